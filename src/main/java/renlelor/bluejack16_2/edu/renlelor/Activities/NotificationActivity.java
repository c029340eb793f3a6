/*
 * Lists the signed-in user's notification records. It derives the user's key from the e-mail the
 * same way MainActivity does, and it queries the "notifications" node once for records whose
 * userId equals that key. Each record becomes one line of text, a newline and the date in a simple
 * list. A failed read shows a short toast instead.
 */
package renlelor.bluejack16_2.edu.renlelor.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import renlelor.bluejack16_2.edu.renlelor.R;

/**
 * Opened by every system notification; lists the signed-in user's notification records, found by
 * the user's key.
 */
public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        final ListView listView = (ListView) findViewById(R.id.lvNotification);
        // The adapter is attached while empty. ArrayAdapter.add notifies the list by default, so
        // rows appear as the callback fills it.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);

        String keyEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail().replace("@", "akeong").replace(".", "titikdot");
        FirebaseDatabase.getInstance().getReference("notifications").orderByChild("userId").equalTo(keyEmail)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot dataSnap : dataSnapshot.getChildren()) {
                            // A missing text or date child gives null, which string concatenation
                            // prints as "null". The read runs only once, so records added while
                            // the screen is open do not appear.
                            adapter.add(dataSnap.child("text").getValue() + "\n" + dataSnap.child("date").getValue());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Toast.makeText(NotificationActivity.this, "Failed to load notifications", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
