/*
 * Backs a calendar day's list with three parallel lists of title, date and colour that add()
 * appends to together, so index i of each describes row i. getCount and getItem read the titles.
 * getView fills a row_calendar_list row and reuses a recycled row when one is passed.
 */
package renlelor.bluejack16_2.edu.renlelor.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import renlelor.bluejack16_2.edu.renlelor.R;

import java.util.ArrayList;

/**
 * Lists the diaries of one calendar day, each row on the diary's colour.
 */
public class ListViewCalendarAdapter extends BaseAdapter {
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<String> dates = new ArrayList<>();
    ArrayList<Integer> colors = new ArrayList<>();
    Context context;

    public ListViewCalendarAdapter (Context context) {
        this.context = context;
    }

    /**
     * Appending to all three lists in one call keeps them the same length, which matters because
     * getView indexes all three by the same position.
     */
    public void add(String title, String date, Integer color) {
        titles.add(title);
        dates.add(date);
        colors.add(color);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is rebound in full below, so nothing from its previous position survives.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_calendar_list, parent, false);
        }
        // The colour is a resource id, as stored in the "color" child.
        view.setBackgroundResource(colors.get(position));
        ((TextView) view.findViewById(R.id.tvCalendarTitle)).setText(titles.get(position));
        ((TextView) view.findViewById(R.id.tvCalendarDate)).setText(dates.get(position));

        return view;
    }
}
