/*
 * Backs a ListView of diary categories, one row per category with its name beside an icon. Names
 * and icon resource ids are kept in two lists that getView reads at the same position.
 */
package renlelor.bluejack16_2.edu.renlelor.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import renlelor.bluejack16_2.edu.renlelor.R;

import java.util.ArrayList;

public class ListViewCategoryAdapter extends BaseAdapter {  // untuk menghandle data ketika di tampilkan di UI
    ArrayList<String> categories = new ArrayList<>();
    ArrayList<Integer> emots = new ArrayList<>();
    Context context;

    public ListViewCategoryAdapter (Context context) {
        this.context = context;
    }
    public void add(String category) { categories.add(category); }
    /**
     * Appends a name and its icon resource id together, which keeps the two lists aligned by
     * position.
     */
    public void add(String category, Integer emot) {
        categories.add(category);
        emots.add(emot);

    }
    public ArrayList<String> getCategories(){
        return categories;
    }
    public ArrayList<Integer> getEmots() {
        return emots;
    }

    @Override
    public int getCount() {
        // The row count follows the names list alone.
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is, and only a missing one is inflated from
        // row_category_diary.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_category_diary, parent, false);
        }
        ImageView ivEmots = (ImageView) view.findViewById(R.id.ivEmot);
        TextView labelCategory = (TextView) view.findViewById(R.id.tvListCategory);

        ivEmots.setImageResource(emots.get(position));
        labelCategory.setText(categories.get(position));

        return view;
    }
}
