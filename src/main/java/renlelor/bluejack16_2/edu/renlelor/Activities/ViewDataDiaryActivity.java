/*
 * Shows one diary entry passed in through intent extras and lets the user edit its text or delete
 * it. onCreate reads the extras, fills the views and picks an icon from the category. onClick
 * switches the update button between edit and save modes and calls updateDiary or deleteDiary.
 * Each of those writes a notification record under "notifications", changes the entry under
 * "diaries", sets Session.notif and calls showNotification, which posts a system notice and draws
 * a fresh notification key for the next write. Both paths end by starting MainActivity.
 */
package renlelor.bluejack16_2.edu.renlelor.Activities;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.NotificationCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import renlelor.bluejack16_2.edu.renlelor.Models.Notification;
import renlelor.bluejack16_2.edu.renlelor.R;
import renlelor.bluejack16_2.edu.renlelor.Session;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

// view data on chosen id
public class ViewDataDiaryActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnUpdate, btnDelete;
    private TextView date, judul, lokasi;
    private EditText kata, warna;
    private String email, keyEmail, emot, notifId;
    private Drawable img;
    /**
     * False while viewing, true while the text is editable and the update button reads SAVE.
     */
    private boolean isClick = false;
    DatabaseReference database, databaseNotif;
    String idDiary = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_data_diary);

        database = FirebaseDatabase.getInstance().getReference("diaries");
        databaseNotif = FirebaseDatabase.getInstance().getReference("notifications");
        // A push key is drawn up front so the first update already has an id for its notification
        // record.
        notifId = databaseNotif.push().getKey();

        // The extra keys end in a doubled letter and must match the keys the list screen puts in
        // the intent.
        idDiary = getIntent().getStringExtra("idd");
        int color = getIntent().getExtras().getInt("colorr");
        String location = getIntent().getStringExtra("locationn");
        String title = getIntent().getStringExtra("titleDiaryy");
        String text = getIntent().getStringExtra("textt");
        String dateString = getIntent().getStringExtra("datee");
        email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        keyEmail = email.replace("@", "akeong").replace(".", "titikdot");


        btnUpdate = (Button) findViewById(R.id.btnUpdate);
        btnDelete = (Button) findViewById(R.id.btnDelete);
        warna = (EditText) findViewById(R.id.txtColor);
        lokasi = (TextView) findViewById(R.id.tvLocation);
        judul = (TextView) findViewById(R.id.tvTitle);
        kata = (EditText) findViewById(R.id.tvText);
        date = (TextView) findViewById(R.id.tvDate);

        // color holds a resource id rather than a color value, so it is applied as a background
        // resource.
        warna.setBackgroundResource(color);
        lokasi.setText(location);
        judul.setText(title);
        kata.setText(text);
        date.setText(dateString);

        // Each known category puts its icon below the text box, and any other value leaves no
        // icon. The bounds are set by hand because setCompoundDrawables draws with the drawable's
        // own bounds, which start empty.
        emot = getIntent().getStringExtra("categoryy");
        if (emot.equals("Happy")) {
            img = this.getApplicationContext().getResources().getDrawable(R.drawable.happy);
            img.setBounds(0, 0, 100, 100);
            kata.setCompoundDrawables(null, null, null, img);
        } else if (emot.equals("Love")) {
            Toast.makeText(this, emot, Toast.LENGTH_SHORT).show();
            img = this.getApplicationContext().getResources().getDrawable(R.drawable.love);
            img.setBounds(0, 0, 100, 100);
            kata.setCompoundDrawables(null, null, null, img);
        } else if (emot.equals("Sad")) {
            Toast.makeText(this, emot, Toast.LENGTH_SHORT).show();
            img = this.getApplicationContext().getResources().getDrawable(R.drawable.sad);
            img.setBounds(0, 0, 100, 100);
            kata.setCompoundDrawables(null, null, null, img);
        } else if (emot.equals("Angry")) {
            img = this.getApplicationContext().getResources().getDrawable(R.drawable.angry);
            img.setBounds(0, 0, 100, 100);
            kata.setCompoundDrawables(null, null, null, img);
            Toast.makeText(this, emot, Toast.LENGTH_SHORT).show();
        } else if (emot.equals("Afraid")) {
            img = this.getApplicationContext().getResources().getDrawable(R.drawable.afraid);
            img.setBounds(0, 0, 100, 100);
            kata.setCompoundDrawables(null, null, null, img);
            Toast.makeText(this, emot, Toast.LENGTH_SHORT).show();
        } else if (emot.equals("Confused")) {
            img = this.getApplicationContext().getResources().getDrawable(R.drawable.confused);
            img.setBounds(0, 0, 100, 100);
            kata.setCompoundDrawables(null, null, null, img);
            Toast.makeText(this, emot, Toast.LENGTH_SHORT).show();
        }

        // Both fields start read-only, and only the update button's edit mode turns the text back
        // on.
        kata.setEnabled(false);
        warna.setEnabled(false);

        btnUpdate.setOnClickListener(ViewDataDiaryActivity.this);
        btnDelete.setOnClickListener(ViewDataDiaryActivity.this);

    }

    // updating a chosen diary
    void updateDiary() {
        idDiary = getIntent().getStringExtra("idd");

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(c.getTime());
        // The record uses the key in notifId, drawn by onCreate or by the last showNotification,
        // and a date with a two-digit day, short month name and four-digit year.
        Notification notif = new Notification(notifId, keyEmail, "You update a Diary '" + judul.getText() + "'", formattedDate);

        databaseNotif.child(notifId).setValue(notif);

        Map<String, Object> childUpdates = new HashMap<>();
        // Only the "text" child is listed, so updateChildren leaves the entry's other fields as
        // they are.
        childUpdates.put("text", kata.getText().toString());

        database.child(idDiary).updateChildren(childUpdates);

        // Session.notif is set before showNotification because that method reads it as the notice
        // text.
        Session.notif = "You update a Diary '" + judul.getText() + "'";
        showNotification();
    }

    // deleting a chosen diary
    void deleteDiary() {
        idDiary = getIntent().getStringExtra("idd");
        // Delete draws its own key here before building the record.
        notifId = databaseNotif.push().getKey();

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(c.getTime());
        Notification notif = new Notification(notifId, keyEmail, "You delete a Diary '" + judul.getText() + "'", formattedDate);

        databaseNotif.child(notifId).setValue(notif);
        database.child(idDiary).removeValue();

        Session.notif = "You delete a Diary '" + judul.getText() + "'";
        showNotification();
    }

    // going to main activity
    void goToMain() {
        Intent intent = new Intent(ViewDataDiaryActivity.this, MainActivity.class);
        startActivity(intent);
    }

    // onlick function for button update or button delete
    @Override
    public void onClick(View v) {
        // The first tap enables the text and disables delete, so an entry in edit mode cannot be
        // deleted. The second tap restores the buttons and saves.
        if(v == btnUpdate && isClick == false) {
            kata.setEnabled(true);
            btnUpdate.setText("SAVE");
            btnDelete.setEnabled(false);
            isClick = true;
        }else if (v == btnUpdate && isClick == true) {
            btnUpdate.setText("UPDATE");
            btnDelete.setEnabled(true);
            kata.setEnabled(false);
            isClick = false;
            // Saving runs after the widgets are reset, and goToMain then opens MainActivity on top
            // of this screen.
            updateDiary();
            goToMain();
        }else if (v == btnDelete) {
            deleteDiary();
            goToMain();
            // The deleted diary's screen closes, so Back cannot save into the removed record.
            finish();
        }
    }

    public void showNotification() {
        // A new key is drawn after each notice so the next record goes to a new child instead of
        // overwriting this one.
        databaseNotif = FirebaseDatabase.getInstance().getReference("notifications");
        notifId = databaseNotif.push().getKey();
        NotificationCompat.Builder notif = new NotificationCompat.Builder(this);
        notif.setSmallIcon(R.drawable.notif);
        notif.setContentTitle("New Notification");
        notif.setContentText(Session.notif);
        notif.setAutoCancel(true);

        Intent intent = new Intent(this, NotificationActivity.class);
        // The task stack places NotificationActivity's declared parent beneath it, so Back from
        // the notice leads there.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(NotificationActivity.class);
        stackBuilder.addNextIntent(intent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and updates it each
        // time.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        notif.setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is shared, so each new notice replaces the previous one in the tray, and
        // setAutoCancel clears it once tapped.
        manager.notify(0, notif.build());
    }
}
