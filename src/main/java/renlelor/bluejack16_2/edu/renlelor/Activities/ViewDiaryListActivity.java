/*
 * Lists the signed-in user's diaries of one category and opens the chosen one for viewing.
 * onCreate builds a query on "diaries" filtered by the email saved in the "session" preferences. A
 * lasting listener refills a ListViewDiaryAdapter on every change and keeps only entries whose
 * "stiker" child matches the category extra. A row tap copies that row's fields from the adapter's
 * parallel lists into extras for ViewDataDiaryActivity, and onDestroy detaches the listener.
 */
package renlelor.bluejack16_2.edu.renlelor.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import renlelor.bluejack16_2.edu.renlelor.Adapters.ListViewDiaryAdapter;
import renlelor.bluejack16_2.edu.renlelor.R;

public class ViewDiaryListActivity extends AppCompatActivity {
    /**
     * Scratch fields that the listener overwrites for each matching entry before passing them to
     * the adapter.
     */
    String titleDiary, location, text, date, category, emot;
    int color;
    String id;
    private ListView listView;
    private Query q;
    /**
     * Kept together with q so onDestroy can detach exactly this listener.
     */
    private ValueEventListener diaryListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_diary_list);
        String loginMail = getApplication().getSharedPreferences("session", 0).getString("emails", "");

        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("diaries");
        listView = (ListView) findViewById(R.id.listViewDiary);
        final ListViewDiaryAdapter listViewDiaryAdapter = new ListViewDiaryAdapter(getApplicationContext());

        // The email filter runs in the database query, while the category filter is applied to
        // each child in onDataChange.
        q = dbRef.orderByChild("email").equalTo(loginMail);
        Intent i = getIntent();
        category = i.getStringExtra("categoryy");
        emot = i.getStringExtra("emott");

        // loading the user's diaries of the chosen category into the listview diary adapter
        diaryListener = q.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The listener fires again on each change, so the rows are cleared first.
                listViewDiaryAdapter.removeAll();
                for (DataSnapshot dtSnapshot : dataSnapshot.getChildren()) {
                    // The match ignores case, so a stored "happy" is kept for the category
                    // "Happy".
                    if (dtSnapshot.child("stiker").getValue().toString().equalsIgnoreCase(category)) {

                        id = dtSnapshot.child("idDiary").getValue().toString();
                        // The stored color comes back as text and is parsed into the resource id
                        // that the adapter later sets as a row background.
                        color = Integer.parseInt(dtSnapshot.child("color").getValue().toString());
                        titleDiary = dtSnapshot.child("titleDiary").getValue().toString();
                        location = dtSnapshot.child("location").getValue().toString();
                        text = dtSnapshot.child("text").getValue().toString();
                        date = dtSnapshot.child("date").getValue().toString();

                        listViewDiaryAdapter.add(color, String.valueOf(id), String.valueOf(location), String.valueOf(titleDiary), String.valueOf(text), String.valueOf(date));
                    }
                }
                // Setting the adapter again after each refill makes the list redraw from the new
                // data.
                listView.setAdapter(listViewDiaryAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(ViewDiaryListActivity.this, "Failed to load diaries", Toast.LENGTH_SHORT).show();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ViewDiaryListActivity.this, ViewDataDiaryActivity.class);
                // position indexes the adapter's parallel lists, which stay aligned because the
                // six-argument add appends once to each of them.
                intent.putExtra("idd", listViewDiaryAdapter.getIds().get(position));
                intent.putExtra("colorr", listViewDiaryAdapter.getColors().get(position));
                intent.putExtra("titleDiaryy", listViewDiaryAdapter.getTitles().get(position));
                intent.putExtra("locationn", listViewDiaryAdapter.getLocations().get(position));
                intent.putExtra("textt", listViewDiaryAdapter.getTexts().get(position));
                intent.putExtra("datee", listViewDiaryAdapter.getDates().get(position));
                // The category is forwarded so the detail screen can choose its icon.
                intent.putExtra("categoryy", category);

                startActivity(intent);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The lasting listener goes with the screen, so it no longer fills a closed list.
        q.removeEventListener(diaryListener);
        super.onDestroy();
    }
}
