/*
 * Shows a month calendar that marks the days on which the signed-in user wrote diaries, and lists
 * that day's diaries when the user taps a day. onCreate reads the "diaries" node once, filtered by
 * the current user's email, parses each stored "dd-MMM-yyyy" date and adds one red event per
 * diary. A tap runs the same query again, keeps the entries whose stored date matches the tapped
 * day, and fills a new ListViewCalendarAdapter with title, date and color. Scrolling to another
 * month sets the action bar title to "MMM-yyyy". Both listeners share the dateList, titleList and
 * colorList lists and the dateString, titleString and colorId fields.
 */
package renlelor.bluejack16_2.edu.renlelor.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import renlelor.bluejack16_2.edu.renlelor.Adapters.ListViewCalendarAdapter;
import renlelor.bluejack16_2.edu.renlelor.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarActivity extends AppCompatActivity {

    CompactCalendarView calendar;
    ListView calendarList;

    ListViewCalendarAdapter listViewCalendarAdapter;
    DatabaseReference database;
    Query query;

    /**
     * Scratch fields written by the query callbacks; each pass of a snapshot loop overwrites them,
     * so after a loop they hold only the last entry read.
     */
    String dateString = "";
    String titleString = "";
    Integer colorId = 0;

    private FirebaseAuth firebaseAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        // All reads start at the root of "diaries"; the query below narrows them to the signed-in
        // user's entries.
        database = FirebaseDatabase.getInstance().getReference("diaries");
        firebaseAuth = FirebaseAuth.getInstance();

        Calendar currentCalendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MMM-yyyy");
        // Gives the first title, for example "Mar-2017"; onMonthScroll later uses the dateFormat
        // field with the same pattern.
        final String currentDate = df.format(currentCalendar.getTime());

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(currentDate);

        calendarList = (ListView) findViewById(R.id.calendarList);

        calendar = (CompactCalendarView) findViewById(R.id.compactcalendar_view);
        calendar.setUseThreeLetterAbbreviation(true);

        listViewCalendarAdapter = new ListViewCalendarAdapter(getApplicationContext());

        // These lists live for the whole activity: the initial load appends to them, and so does
        // every later day tap.
        final ArrayList<String> dateList = new ArrayList<>();
        final ArrayList<String> titleList = new ArrayList<>();
        final ArrayList<Integer> colorList = new ArrayList<>();

        // Needs a signed-in user, because getCurrentUser() is dereferenced without a check.
        query = database.orderByChild("email").equalTo(firebaseAuth.getCurrentUser().getEmail());
        // A single-value listener fires once with the data as it stands and then detaches, so the
        // markers reflect the diaries present when the screen opened.
        query.addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                for(DataSnapshot dataSnap: dataSnapshot.getChildren())
                {
                    // The stored "date" is expected in "dd-MMM-yyyy", the pattern
                    // InsertDiaryActivity writes.
                    dateString = dataSnap.child("date").getValue().toString();
                    dateList.add(dateString);

                    titleString = dataSnap.child("titleDiary").getValue().toString();
                    titleList.add(titleString);
                }

                DateFormat diaryDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                ArrayList<Date> diaryDates = new ArrayList<Date>();

                // The try wraps the whole loop, so the first unparseable date stops parsing of the
                // rest; dates parsed before it are still marked.
                try
                {
                    for(int i = 0; i < dateList.size(); ++i)
                    {
                        diaryDates.add(diaryDateFormat.parse(dateList.get(i)));
                    }
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }

                // Mark every diary day on the calendar
                ArrayList<Event> events = new ArrayList<Event>();
                for(int i = 0; i < diaryDates.size(); ++i)
                {
                    // The event time is the parsed local midnight in milliseconds plus 76 ms,
                    // which still falls on the same day.
                    events.add(new Event(Color.RED, diaryDates.get(i).getTime() + 76));
                    // The event index matches diaryDates because both lists grow together in this
                    // loop.
                    calendar.addEvent(events.get(i));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(CalendarActivity.this, "Failed to load diaries", Toast.LENGTH_SHORT).show();
            }
        });

        calendar.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(final Date dateClicked) {

                // Queries again rather than reusing the first load, so a tap also sees diaries
                // written since the screen opened.
                query = database.orderByChild("email").equalTo(firebaseAuth.getCurrentUser().getEmail());
                query.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // A fresh adapter for each tap keeps the previous day's rows out of the
                        // list.
                        listViewCalendarAdapter = new ListViewCalendarAdapter(getApplicationContext());

                        for(DataSnapshot dataSnap: dataSnapshot.getChildren())
                        {
                            // Slices the stored date by position. For example, "05-Mar-2017" gives
                            // month "Mar" (3..6), day "05" (0..2) and year "2017" (7..11).
                            String tempMonth = dataSnap.child("date").getValue().toString().substring(3, 6);
                            String tempDate = dataSnap.child("date").getValue().toString().substring(0, 2);
                            String tempYear = dataSnap.child("date").getValue().toString().substring(7, 11);

                            // Date.toString() gives text such as "Sun Mar 05 00:00:00 GMT 2017".
                            // The month and year are found by containment in that text; the day
                            // must stand between spaces, so it matches only the day field.
                            if(dateClicked.toString().contains(tempMonth) && dateClicked.toString().contains(" " + tempDate + " ") && dateClicked.toString().contains(tempYear))
                            {
                                dateString = dataSnap.child("date").getValue().toString();
                                dateList.add(dateString);

                                titleString = dataSnap.child("titleDiary").getValue().toString();
                                titleList.add(titleString);

                                // The color is stored as an integer resource id and parsed back
                                // from its text form here.
                                colorId = Integer.parseInt(dataSnap.child("color").getValue().toString());
                                colorList.add(colorId);

                                listViewCalendarAdapter.add(titleString, dateString, colorId);
                            }

                            // Runs once for every child, so the list shows all matches once the
                            // loop ends; with no children, the previous adapter stays on screen.
                            calendarList.setAdapter(listViewCalendarAdapter);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Toast.makeText(CalendarActivity.this, "Failed to load diaries", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // For example, a scroll to April 2017 shows "Apr-2017", with month names from the
                // default locale.
                actionBar.setTitle(dateFormat.format(firstDayOfNewMonth));
            }
        });
    }

    /**
     * This field initializer runs when the activity is constructed, before onCreate, so the format
     * is ready when the first month scroll arrives.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM-yyyy", Locale.getDefault());
}
