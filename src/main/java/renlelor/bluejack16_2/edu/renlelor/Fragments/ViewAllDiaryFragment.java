/*
 * Lists the diaries whose email field matches the login email saved in the "session" preferences,
 * and opens a tapped one in ViewDataDiaryActivity. A lasting query listener rebuilds the adapter
 * from the full result on every change. The adapter keeps parallel lists of ids, colors, titles,
 * locations, texts, dates and categories, and a row's position indexes all of them. onDestroyView
 * removes the listener.
 */
package renlelor.bluejack16_2.edu.renlelor.Fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import renlelor.bluejack16_2.edu.renlelor.Activities.ViewDataDiaryActivity;
import renlelor.bluejack16_2.edu.renlelor.Adapters.ListViewDiaryAdapter;
import renlelor.bluejack16_2.edu.renlelor.R;

public class ViewAllDiaryFragment extends Fragment {

    private ListView listView;
    private Query q;
    private ValueEventListener diaryListener;
    int color;
    /**
     * Scratch values that the loop overwrites for each diary; they hold nothing useful between
     * callbacks.
     */
    String id, location, titleDiary,text, date,category;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_view_all_diary, container, false);
        listView = (ListView) v.findViewById(R.id.lvAllDiaryList);

        final ListViewDiaryAdapter listViewDiaryAdapter = new ListViewDiaryAdapter(getContext());

        SharedPreferences pref = getContext().getSharedPreferences("session", 0);
        String loginMail = pref.getString("emails","");

        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("diaries");
        // An exact string match on the email child, so the saved email must equal the stored one
        // character for character.
        q = dbRef.orderByChild("email").equalTo(loginMail);

        // Kept in a field together with q so onDestroyView can remove exactly this listener.
        diaryListener = q.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each callback carries the complete matching set rather than a change, so
                // clearing first keeps rows from being duplicated.
                listViewDiaryAdapter.removeAll();
                for(DataSnapshot dataSnap : dataSnapshot.getChildren()){
                    // Every matched diary must have all seven children, because getValue() returns
                    // null for an absent one and toString() then throws.
                    id = dataSnap.child("idDiary").getValue().toString();
                    // Color is stored as text and parsed back, so "-16776961" becomes the int
                    // -16776961; a non-numeric value throws NumberFormatException.
                    color = Integer.parseInt(dataSnap.child("color").getValue().toString());
                    titleDiary = dataSnap.child("titleDiary").getValue().toString();
                    location = dataSnap.child("location").getValue().toString();
                    text = dataSnap.child("text").getValue().toString();
                    date = dataSnap.child("date").getValue().toString();
                    // The "stiker" child is the value passed to the adapter as the category.
                    category = dataSnap.child("stiker").getValue().toString();
                    listViewDiaryAdapter.add(color, String.valueOf(id), String.valueOf(location), String.valueOf(titleDiary),String.valueOf(text), String.valueOf(date), category);
                }
                // Set again on every update, always with the same adapter instance.
                listView.setAdapter(listViewDiaryAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(getContext(), "Failed to load diaries", Toast.LENGTH_SHORT).show();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getContext(), ViewDataDiaryActivity.class);

                // The same position indexes every adapter list, so each extra comes from the
                // tapped diary's row.
                i.putExtra("idd", listViewDiaryAdapter.getIds().get(position));
                i.putExtra("colorr", listViewDiaryAdapter.getColors().get(position));
                i.putExtra("titleDiaryy", listViewDiaryAdapter.getTitles().get(position));
                i.putExtra("locationn", listViewDiaryAdapter.getLocations().get(position));
                i.putExtra("textt", listViewDiaryAdapter.getTexts().get(position));
                i.putExtra("datee", listViewDiaryAdapter.getDates().get(position));
                i.putExtra("categoryy", listViewDiaryAdapter.getCategories().get(position));

                startActivity(i);
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        // The lasting listener goes with the view, so it no longer fills an old list.
        q.removeEventListener(diaryListener);
        super.onDestroyView();
    }

}
