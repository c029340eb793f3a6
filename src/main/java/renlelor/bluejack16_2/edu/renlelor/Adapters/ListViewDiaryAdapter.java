/*
 * Backs the diary ListView with parallel lists that hold one entry per diary at the same index in
 * each. ViewDiaryListActivity clears and refills it through removeAll and the six-argument add,
 * then reads the lists back through the getters when a row is tapped. getView shows each row's
 * title on its color background.
 */
package renlelor.bluejack16_2.edu.renlelor.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import renlelor.bluejack16_2.edu.renlelor.R;

import java.util.ArrayList;

public class ListViewDiaryAdapter extends BaseAdapter {
    ArrayList<Integer> colors = new ArrayList<>();
    ArrayList<String> locations = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<String>();
    ArrayList<String> texts = new ArrayList<String>();
    ArrayList<String> ids = new ArrayList<>();
    ArrayList<String> dates = new ArrayList<>();
    /**
     * Filled only by the category overloads and the seven-argument add, and getView never reads
     * it.
     */
    ArrayList<String> categories = new ArrayList<>();

    Context context;

    public ListViewDiaryAdapter (Context context) {
        this.context = context;
    }

    /**
     * This overload and the other two-argument ones leave ids unchanged, so they add no visible
     * rows.
     */
    public void add(String category) {
        categories.add(category);
    }
    public void add(String cat, Integer emot) {
        categories.add(cat);
    }

    /**
     * Appends one value to each of six lists and leaves categories out, so categories can fall out
     * of step with the rest.
     */
    public void add(int color, String id, String location, String title, String text, String date) {
        colors.add(color);
        ids.add(id);
        locations.add(location);
        titles.add(title);
        texts.add(text);
        dates.add(date);
    };

    public void add(String title, String date){
        titles.add(title);
        dates.add(date);
    }

    public void add(int color, String id, String location, String title, String text, String date, String category) {
        colors.add(color);
        ids.add(id);
        locations.add(location);
        titles.add(title);
        texts.add(text);
        dates.add(date);
        categories.add(category);
    };

    /**
     * Clears every list, so a refill starts with no rows left over from the last load.
     */
    public void removeAll() {
        colors.clear();
        locations.clear();
        titles.clear();
        texts.clear();
        ids.clear();
        dates.clear();
        categories.clear();

    }

    // GETTER LIST
    public ArrayList<Integer> getColors() {
        return colors;
    }

    public ArrayList<String> getLocations() {
        return locations;
    }

    public ArrayList<String> getTitles() {
        return titles;
    }

    public ArrayList<String> getTexts() {
        return texts;
    }
    public ArrayList<String> getIds() {
        return ids;
    }
    public ArrayList<String> getDates() {return dates;}

    public ArrayList<String> getCategories() {
        return categories;
    }

    @Override
    public int getCount() {
        // Rows are counted by ids, so only adds that include an id create a row.
        return ids.size();
    }

    @Override
    public Object getItem(int position) {
        // The item for a row is its diary id.
        return ids.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_diary_list, parent, false);
        }

        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        // The stored color is a resource id and is set as the row background.
        relativeLayout.setBackgroundResource(colors.get(position));

        TextView labelID = (TextView) view.findViewById(R.id.tvListID);
        // The row's tvListID view shows the title, not the id.
        labelID.setText(titles.get(position));

        return view;
    }
}
