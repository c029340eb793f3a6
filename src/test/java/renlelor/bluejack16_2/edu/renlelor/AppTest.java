/*
 * Base for the app's Robolectric tests. Before each test it removes the whole database and drains
 * the main looper. The static helpers seed diaries, read paths back synchronously by idling until
 * listeners fire, start MainActivity, follow the intents an activity starts, and check that one
 * notification was both stored and posted.
 */
package renlelor.bluejack16_2.edu.renlelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import renlelor.bluejack16_2.edu.renlelor.Activities.MainActivity;
import renlelor.bluejack16_2.edu.renlelor.Activities.ViewDataDiaryActivity;
import renlelor.bluejack16_2.edu.renlelor.Models.Diary;

import java.text.SimpleDateFormat;
import java.util.Date;

/** What the app's tests share: a cleared database, the main thread's queue, the launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String EMAIL = "diary.user@example.com";
    static final String KEY = "diarytitikdotuserakeongexampletitikdotcom";
    /**
     * Formatted in the default locale when the class loads, in the dd-MMM-yyyy form the app stores
     * diary dates in.
     */
    static final String TODAY = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());

    @Before
    public void clearDatabase() {
        // Removing the root clears every node, so each test starts with no users, diaries, albums
        // or notifications. idle lets the removal finish before the test writes anything.
        FirebaseDatabase.getInstance().getReference().removeValue();
        idle();
    }

    static void idle() {
        // Runs every task queued on the main looper, where database callbacks, fragment commits
        // and toasts land in these tests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DataSnapshot read(String path) {
        // A one-element array is used because the anonymous listener can only capture effectively
        // final locals. It stays null if the listener never fires during idle().
        final DataSnapshot[] result = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return result[0];
    }

    static DataSnapshot only(String path) {
        DataSnapshot found = null;
        int count = 0;
        // The assertion fails unless the node has exactly one child, so zero children or a missing
        // node fail too.
        for (DataSnapshot child : read(path).getChildren()) {
            found = child;
            count++;
        }
        assertEquals(1, count);
        return found;
    }

    static String seedDiary(String email, String title, String mood, int color, String date) {
        // push() makes the key before the write, so the record can hold its own key as its id.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("diaries").push();
        // Every seeded record carries KEY as its user key whatever email is passed, so only the
        // email tells another user's diary apart.
        ref.setValue(new Diary(ref.getKey(), KEY, email, title, "Text of " + title, "Bandung", mood, color, date));
        idle();
        return ref.getKey();
    }

    static MainActivity startMain() {
        // setup() takes the activity through create, start and resume. idle then runs the user
        // lookup and the first fragment commit.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Opens the activity that from started last, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return open(from, type).get();
    }

    /** As next, with the controller that can later close the activity. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call follows a different
        // started activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the captured intent hands its extras, such as the diary id, to the new
        // activity.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    static ViewDataDiaryActivity openFromAllDiaries(MainActivity main, int position) {
        ListView list = (ListView) main.findViewById(R.id.lvAllDiaryList);
        // performItemClick with a null view and id 0 still calls the list's item click listener
        // with this position.
        list.performItemClick(null, position, 0);
        return next(main, ViewDataDiaryActivity.class);
    }

    static android.app.Notification posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification that was posted with id 0.
        return shadowOf(manager).getNotification(0);
    }

    /** The user's one notification record and the posted system notification both carry text. */
    static void assertNotified(String text) {
        DataSnapshot record = only("notifications");
        assertEquals(text, record.child("text").getValue());
        assertEquals(KEY, record.child("userId").getValue());
        assertEquals(text, posted().extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
    }
}
