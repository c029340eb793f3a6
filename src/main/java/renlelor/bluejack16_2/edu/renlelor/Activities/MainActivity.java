/*
 * Starts the signed-in session: it stores the user's e-mail in preferences, looks the user up in
 * the "users" node by e-mail and creates that record with level 0 only when none matches, then
 * wires seven buttons to one click handler. Four buttons swap a fresh fragment into
 * fragmentContainer, and the other three start activities. The all-diaries fragment is shown
 * first, but only on a fresh start.
 */
package renlelor.bluejack16_2.edu.renlelor.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import renlelor.bluejack16_2.edu.renlelor.Fragments.InsertAlbumFragment;
import renlelor.bluejack16_2.edu.renlelor.Fragments.ViewAlbumFragment;
import renlelor.bluejack16_2.edu.renlelor.Fragments.ViewAllDiaryFragment;
import renlelor.bluejack16_2.edu.renlelor.Fragments.ViewCategoryDiaryFragment;
import renlelor.bluejack16_2.edu.renlelor.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Launcher. Keeps the signed-in user's e-mail in the "session" preferences, makes the user's record
 * on the first start, and leads to every screen: four fragments here, three activities.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Requires a signed-in FirebaseAuth user, since getCurrentUser() is used directly. The
        // e-mail read here feeds both the stored session value and the database key below.
        final String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        // Mode 0 is Context.MODE_PRIVATE. apply() updates the in-memory preferences at once and
        // writes to disk in the background.
        getSharedPreferences("session", 0).edit().putString("emails", email).apply();

        // The user's key is the e-mail with "@" and "." spelled out, as ViewDataDiaryActivity
        // builds keyEmail.
        final String keyEmail = email.replace("@", "akeong").replace(".", "titikdot");
        final DatabaseReference users = FirebaseDatabase.getInstance().getReference("users");
        // One-shot query: the listener runs once with every user whose email child equals this
        // e-mail, and it does not follow later changes.
        users.orderByChild("email").equalTo(email).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An empty result has a null value, so the record is written only when this e-mail
                // has none yet. An existing record, including its level, is left as it is.
                if (dataSnapshot.getValue() == null) {
                    Map<String, Object> user = new HashMap<>();
                    user.put("id", keyEmail);
                    user.put("email", email);
                    user.put("level", 0);
                    users.child(keyEmail).setValue(user);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // All seven buttons share this activity as listener, and onClick tells them apart by view
        // id. A new button needs both an entry here and a case there.
        int[] buttons = {R.id.btnAllDiary, R.id.btnCategoryDiary, R.id.btnAlbum, R.id.btnInsertAlbum, R.id.btnInsertDiary, R.id.btnCalendar, R.id.btnNotification};
        for (int button : buttons) {
            findViewById(button).setOnClickListener(this);
        }

        // After recreation the fragment manager restores the fragment last shown. Replacing it
        // here would drop that choice and reset the screen to all diaries.
        if (savedInstanceState == null) {
            showFragment(new ViewAllDiaryFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment the container held, and commit() runs the transaction
        // later on the main thread, not before this call returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    @Override
    public void onClick(View view) {
        // Each tap builds a new fragment instance, so the list shown is created afresh on every
        // tap. Ids not listed match no case and do nothing.
        switch (view.getId()) {
            case R.id.btnAllDiary:
                showFragment(new ViewAllDiaryFragment());
                break;
            case R.id.btnCategoryDiary:
                showFragment(new ViewCategoryDiaryFragment());
                break;
            case R.id.btnAlbum:
                showFragment(new ViewAlbumFragment());
                break;
            case R.id.btnInsertAlbum:
                showFragment(new InsertAlbumFragment());
                break;
            case R.id.btnInsertDiary:
                startActivity(new Intent(this, InsertDiaryActivity.class));
                break;
            case R.id.btnCalendar:
                startActivity(new Intent(this, CalendarActivity.class));
                break;
            case R.id.btnNotification:
                startActivity(new Intent(this, NotificationActivity.class));
                break;
        }
    }
}
