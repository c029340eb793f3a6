/*
 * Lets the signed-in user write a diary entry with a title, a chosen mood, an optional background
 * color and an optional location, and then saves it to Firebase. Mood and color handlers set the
 * emoticon and colorId fields. The location button works only after location permission is held;
 * it starts GPS and network updates, and their listener reverse-geocodes each fix into "state,
 * country" in txtLocation. Saving checks the body, title and mood, looks up the user by email in
 * "users" and raises their level. It then writes a Diary under "diaries" and a Notification under
 * "notifications", keyed by push keys, and posts a system notification that opens
 * NotificationActivity. Session.notif carries the message text into showNotification.
 */
package renlelor.bluejack16_2.edu.renlelor.Activities;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import renlelor.bluejack16_2.edu.renlelor.Models.Diary;
import renlelor.bluejack16_2.edu.renlelor.Models.Notification;
import renlelor.bluejack16_2.edu.renlelor.R;
import renlelor.bluejack16_2.edu.renlelor.Session;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InsertDiaryActivity extends AppCompatActivity implements View.OnClickListener{

    private Button btnSaveInsert, btnHappy, btnLove, btnSad, btnAngry, btnAfraid, btnConfused, btnLocation;
    private EditText txtInsertDiary, txtLocation, txtTitleDiary;

    private DatabaseReference databaseDiary, databaseUser, databaseNotif;

    private FirebaseAuth firebaseAuth;

    /**
     * An empty string means no mood has been chosen; addDiary refuses to save until a mood handler
     * sets it.
     */
    private String emoticon = "";
    private String id;
    private Drawable img;

    private String txtInsertDiaryAdd, txtTitleDiaryAdd;

    /**
     * Holds an R.color resource id, not an ARGB value. Zero means no color was chosen, and
     * addDiary replaces it with R.color.white at save time.
     */
    private int colorId;

    private Geocoder geocoder;
    private List<Address> addresses;
    private LocationListener locationListener;
    private LocationManager locationManager;
    private String fullAddress = null;

    /**
     * Boxed values that stay null until the first location fix arrives.
     */
    private Double latitude, longitude;

    /**
     * Filled by the users query in addDiary; userId then becomes the owner id on the Diary and the
     * Notification.
     */
    private Integer level;
    private String userId;
    private String notifId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_diary);

        firebaseAuth = FirebaseAuth.getInstance();

        txtInsertDiary = (EditText) findViewById(R.id.txtInsertDiary);
        btnSaveInsert = (Button) findViewById(R.id.btnSaveInsert);
        txtLocation = (EditText) findViewById(R.id.txtLocation);
        txtTitleDiary = (EditText) findViewById(R.id.txtTitleDiary);

        databaseDiary = FirebaseDatabase.getInstance().getReference("diaries");
        databaseUser = FirebaseDatabase.getInstance().getReference("users");
        databaseNotif = FirebaseDatabase.getInstance().getReference("notifications");

        btnHappy = (Button) findViewById(R.id.btnHappy);
        btnLove = (Button) findViewById(R.id.btnLove);
        btnSad = (Button) findViewById(R.id.btnSad);
        btnAngry = (Button) findViewById(R.id.btnAngry);
        btnAfraid = (Button) findViewById(R.id.btnAfraid);
        btnConfused = (Button) findViewById(R.id.btnConfused);
        btnLocation = (Button) findViewById(R.id.btnLocation);

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        geocoder = new Geocoder(this, Locale.getDefault());

        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Every fix from either provider overwrites the previous coordinates and address.
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                try{
                    // Asks for at most one address. If the geocoder fails or returns an empty
                    // list, the get(0) calls throw, the exception is swallowed, and txtLocation
                    // keeps its text.
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);

                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();

                    // Only region and country are kept, for example "California, United States".
                    fullAddress = state + ", " + country;
                    txtLocation.setText(fullAddress);
                }
                catch (Exception e){

                }
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

                // When a provider is switched off, the system location settings screen opens so
                // the user can switch it back on.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        };

        // Runtime permission prompts exist from API 23 on; on older versions permissions are
        // granted at install, so the button is configured at once.
        if(Build.VERSION.SDK_INT >= 23)
        {
            // The app asks only when neither fine nor coarse location is granted; either one is
            // enough to configure the button.
            if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                // Request code 10 is what onRequestPermissionsResult matches on.
                requestPermissions(new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.INTERNET}, 10);
            }
            else
            {
                configureButton();
            }
        }
        else
        {
            configureButton();
        }

        btnSaveInsert.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode)
        {
            case 10:
                // Only the first result, fine location, is checked. If it is denied,
                // configureButton never runs and the location button has no click handler.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    configureButton();
                }

                return;
        }
    }

    /**
     * Until this runs, btnLocation has no listener, so tapping it does nothing.
     */
    private void configureButton()
    {
        btnLocation.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Checked again at click time, because requestLocationUpdates needs one of these
                // two permissions held.
                if(ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                {
                    // Both providers report to the same listener about every 5000 ms with no
                    // minimum distance, so whichever fix arrives last sets the location text.
                    locationManager.requestLocationUpdates("gps", 5000, 0, locationListener);
                    locationManager.requestLocationUpdates("network", 5000, 0, locationListener);
                }
            }
        });
    }

    /**
     * This has the public void (View) signature that an android:onClick layout attribute needs,
     * and no Java code calls it. Each mood handler shows the "1" drawable on its own button
     * and resets the other five buttons.
     */
    public void goHappy(View view){
        emoticon = "Happy";
        btnHappy.setBackgroundResource(R.drawable.happy1);
        btnLove.setBackgroundResource(R.drawable.love);
        btnSad.setBackgroundResource(R.drawable.sad);
        btnAngry.setBackgroundResource(R.drawable.angry);
        btnAfraid.setBackgroundResource(R.drawable.afraid);
        btnConfused.setBackgroundResource(R.drawable.confused);
        img = getApplicationContext().getResources().getDrawable(R.drawable.happy);
        img.setBounds( 0, 0, 100, 100 );
        txtInsertDiary.setCompoundDrawables( null, null, null, img);
    }

    public void goLove(View view){
        emoticon = "Love";
        btnHappy.setBackgroundResource(R.drawable.happy);
        btnLove.setBackgroundResource(R.drawable.love1);
        btnSad.setBackgroundResource(R.drawable.sad);
        btnAngry.setBackgroundResource(R.drawable.angry);
        btnAfraid.setBackgroundResource(R.drawable.afraid);
        btnConfused.setBackgroundResource(R.drawable.confused);
        img = getApplicationContext().getResources().getDrawable(R.drawable.love);
        img.setBounds( 0, 0, 100, 100 );
        txtInsertDiary.setCompoundDrawables( null, null, null, img);
    }

    public void goSad(View view){
        emoticon = "Sad";
        btnHappy.setBackgroundResource(R.drawable.happy);
        btnLove.setBackgroundResource(R.drawable.love);
        btnSad.setBackgroundResource(R.drawable.sad1);
        btnAngry.setBackgroundResource(R.drawable.angry);
        btnAfraid.setBackgroundResource(R.drawable.afraid);
        btnConfused.setBackgroundResource(R.drawable.confused);
        img = getApplicationContext().getResources().getDrawable(R.drawable.sad);
        img.setBounds( 0, 0, 100, 100 );
        txtInsertDiary.setCompoundDrawables( null, null, null, img);
    }

    public void goAngry(View view){
        emoticon = "Angry";
        btnHappy.setBackgroundResource(R.drawable.happy);
        btnLove.setBackgroundResource(R.drawable.love);
        btnSad.setBackgroundResource(R.drawable.sad);
        btnAngry.setBackgroundResource(R.drawable.angry1);
        btnAfraid.setBackgroundResource(R.drawable.afraid);
        btnConfused.setBackgroundResource(R.drawable.confused);
        img = getApplicationContext().getResources().getDrawable(R.drawable.angry);
        img.setBounds( 0, 0, 100, 100 );
        txtInsertDiary.setCompoundDrawables( null, null, null, img);
    }

    public void goAfraid(View view){
        emoticon = "Afraid";
        btnHappy.setBackgroundResource(R.drawable.happy);
        btnLove.setBackgroundResource(R.drawable.love);
        btnSad.setBackgroundResource(R.drawable.sad);
        btnAngry.setBackgroundResource(R.drawable.angry);
        btnAfraid.setBackgroundResource(R.drawable.afraid1);
        btnConfused.setBackgroundResource(R.drawable.confused);
        img = getApplicationContext().getResources().getDrawable(R.drawable.afraid);
        img.setBounds( 0, 0, 100, 100 );
        txtInsertDiary.setCompoundDrawables( null, null, null, img);
    }

    /**
     * Does the same work as the other mood handlers in a different order, setting the drawable
     * before the buttons; the end state is the same.
     */
    public void goConfused(View view){
        emoticon = "Confused";
        img = getApplicationContext().getResources().getDrawable(R.drawable.confused);
        img.setBounds( 0, 0, 100, 100 );
        txtInsertDiary.setCompoundDrawables( null, null, null, img);

        btnHappy.setBackgroundResource(R.drawable.happy);
        btnLove.setBackgroundResource(R.drawable.love);
        btnSad.setBackgroundResource(R.drawable.sad);
        btnAngry.setBackgroundResource(R.drawable.angry);
        btnAfraid.setBackgroundResource(R.drawable.afraid);
        btnConfused.setBackgroundResource(R.drawable.confused1);
    }

    /**
     * Each color handler stores the resource id that is saved with the diary and tints the body
     * field with it straight away.
     */
    public void goOrange(View view){
        colorId = R.color.orange;
        txtInsertDiary.setBackgroundResource(colorId);
    }

    public void goPurple(View view){
        colorId = R.color.purple;
        txtInsertDiary.setBackgroundResource(colorId);
    }

    public void goYellow(View view){
        colorId = R.color.yellow;
        txtInsertDiary.setBackgroundResource(colorId);
    }

    public void goGreen(View view){
        colorId = R.color.green;
        txtInsertDiary.setBackgroundResource(colorId);
    }

    public void goBlue(View view){
        colorId = R.color.blue;
        txtInsertDiary.setBackgroundResource(colorId);
    }

    public void goRed(View view){
        colorId = R.color.red;
        txtInsertDiary.setBackgroundResource(colorId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        int PICK_IMAGE_REQUEST = 111;

        if(requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null)
        {
            Uri uri = data.getData();
        }
    }

    /**
     * The checks run in order: body, then title, then mood. The first one that fails shows a toast
     * and nothing is written; the first save attempt goes on only when all three pass.
     */
    public void addDiary()
    {
        txtInsertDiaryAdd = txtInsertDiary.getText().toString();
        txtTitleDiaryAdd = txtTitleDiary.getText().toString();

        if(TextUtils.isEmpty(txtInsertDiaryAdd)) {
            Toast.makeText(this, "Insert Diary!", Toast.LENGTH_SHORT).show();
        }
        else if(TextUtils.isEmpty(txtTitleDiaryAdd)) {
            Toast.makeText(this, "Insert Title!", Toast.LENGTH_SHORT).show();
        }
        else if(emoticon.equals("")) {
            Toast.makeText(this, "Choose Your Feeling!", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Push keys are generated on the client, so both ids exist before the user lookup
            // below returns.
            id = databaseDiary.push().getKey();
            notifId = databaseNotif.push().getKey();
            // Needs a signed-in user; the "users" node is searched by the same email that is
            // stored on the diary.
            Query query = databaseUser.orderByChild("email").equalTo(firebaseAuth.getCurrentUser().getEmail());
            query.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // Each new diary raises the user's level by one
                    for(DataSnapshot dataSnap: dataSnapshot.getChildren())
                    {
                        // The stored level is read through toString and parsed. For example, a
                        // stored 4 becomes 5 and is written back.
                        level = Integer.parseInt(dataSnap.child("level").getValue().toString());
                        userId = dataSnap.child("id").getValue().toString();

                        if(level == null)
                            level = 1;
                        else
                            level = level + 1;

                        Map<String, Object> childUpdates = new HashMap<>();
                        childUpdates.put("level", level);
                        // updateChildren changes only the "level" key and leaves the user's other
                        // fields as they are.
                        databaseUser.child(userId).updateChildren(childUpdates);
                    }

                    // Zero is the default for an unset int field, so a diary saved without a
                    // chosen color is stored as white.
                    if(colorId == 0)
                        colorId = R.color.white;

                    Calendar calendar = Calendar.getInstance();
                    // The same "dd-MMM-yyyy" pattern that CalendarActivity parses and slices by
                    // position, for example "05-Mar-2017".
                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                    String date = df.format(calendar.getTime());

                    // userId comes from the last user record matched above. If none matched, it
                    // keeps its earlier value, which is null on the first save.
                    Diary diary = new Diary(id, userId, firebaseAuth.getCurrentUser().getEmail(), txtTitleDiaryAdd, txtInsertDiaryAdd, txtLocation.getText().toString(), emoticon, colorId, date);
                    databaseDiary.child(id).setValue(diary);

                    Notification notif = new Notification(notifId, userId, "You insert new Diary '" + txtTitleDiaryAdd + "'", date);
                    databaseNotif.child(notifId).setValue(notif);

                    // showNotification reads Session.notif for its content text, so it has to be
                    // set before the call below.
                    Session.notif = "You insert new Diary '" + txtTitleDiaryAdd + "'";

                    showNotification();
                    // Success is told only once the diary has been written.
                    Toast.makeText(InsertDiaryActivity.this, "Success!", Toast.LENGTH_SHORT).show();
                    Toast.makeText(InsertDiaryActivity.this, Session.notif, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Toast.makeText(InsertDiaryActivity.this, "Failed to save diary", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onDestroy()
    {
        // Location updates that the button started stop with the screen.
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    @Override
    public void onClick(View view)
    {
        // Only the save button is routed through this listener; the mood and color buttons use
        // their own handlers, and the location button has its own listener.
        if(view == btnSaveInsert)
        {
            addDiary();
        }
    }

    public void showNotification()
    {
        databaseNotif = FirebaseDatabase.getInstance().getReference("notifications");
        notifId = databaseNotif.push().getKey();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setSmallIcon(R.drawable.notif);
        builder.setContentTitle("New Notification");
        builder.setContentText(Session.notif);
        builder.setAutoCancel(true);

        Intent intent = new Intent(this, NotificationActivity.class);

        // Building a back stack from NotificationActivity's declared parent means Back from the
        // opened screen goes to that parent instead of leaving the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(NotificationActivity.class);
        stackBuilder.addNextIntent(intent);

        // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent is
        // reused and its extras are replaced.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new diary's notification replace the previous one instead of
        // stacking up.
        notificationManager.notify(0, builder.build());
    }
}
