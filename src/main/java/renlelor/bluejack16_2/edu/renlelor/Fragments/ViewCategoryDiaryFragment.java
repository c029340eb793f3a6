/*
 * Shows six fixed diary categories, each with its drawable, and opens ViewDiaryListActivity with
 * the tapped category's name and drawable id. It also reads the diaries node once and logs each
 * entry's email; nothing from that read reaches the list.
 */
package renlelor.bluejack16_2.edu.renlelor.Fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import renlelor.bluejack16_2.edu.renlelor.Activities.ViewDiaryListActivity;
import renlelor.bluejack16_2.edu.renlelor.Adapters.ListViewCategoryAdapter;
import renlelor.bluejack16_2.edu.renlelor.R;

public class ViewCategoryDiaryFragment extends Fragment  {

    private ListView listView;
    int color;
    String id, location, titleDiary,text, date,category;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_view_category_diary, container, false);
        listView = (ListView) v.findViewById(R.id.lvCategoryDiaryList);

        final ListViewCategoryAdapter listViewCategoryAdapter = new ListViewCategoryAdapter(getContext());

        SharedPreferences pref = getContext().getSharedPreferences("session", 0);
        // Read from the same "session" preferences and key as ViewAllDiaryFragment.
        String loginMail = pref.getString("emails","");

        final DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("diaries");
        dbRef.orderByChild("email").equalTo(loginMail);

        // Insertion order fixes positions 0–5; for example, position 2 is "Sad" with
        // R.drawable.sad.
        listViewCategoryAdapter.add("Happy", R.drawable.happy);
        listViewCategoryAdapter.add("Love", R.drawable.love);
        listViewCategoryAdapter.add("Sad", R.drawable.sad);
        listViewCategoryAdapter.add("Angry", R.drawable.angry);
        listViewCategoryAdapter.add("Afraid", R.drawable.afraid);
        listViewCategoryAdapter.add("Confused", R.drawable.confused);
        listView.setAdapter(listViewCategoryAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getContext(), ViewDiaryListActivity.class);

                // The adapter lists are parallel, so one position gives the matching name and
                // drawable id.
                i.putExtra("categoryy", listViewCategoryAdapter.getCategories().get(position));
                i.putExtra("emott", listViewCategoryAdapter.getEmots().get(position));

                startActivity(i);
            }
        });

        // dbRef still points at the whole "diaries" node, because the query built above is a new
        // object that is not kept. As a result, the email of every diary is logged under the tag
        // "Namin".
        dbRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for(DataSnapshot dataSnap : dataSnapshot.getChildren()){
                    // An entry without an email child makes getValue() return null, and this call
                    // then throws.
                    Log.d("Namin", dataSnap.child("email").getValue().toString());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        return v;
    }
}
