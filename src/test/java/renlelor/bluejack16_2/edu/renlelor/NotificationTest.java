/*
 * Deleting the only diary from the all-diaries screen must post a notification whose tap opens
 * NotificationActivity above MainActivity. That screen must then list just the user's own deletion
 * notice and leave out the record seeded for someone else.
 */
package renlelor.bluejack16_2.edu.renlelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;

import renlelor.bluejack16_2.edu.renlelor.Activities.MainActivity;
import renlelor.bluejack16_2.edu.renlelor.Activities.NotificationActivity;
import renlelor.bluejack16_2.edu.renlelor.Models.Notification;

public class NotificationTest extends AppTest {

    @Test
    public void aNotificationOpensOverMainAndListsOnlyTheUsersRecords() {
        // This record is not the signed-in user's, so the count of one checked below shows the
        // list filters it out.
        FirebaseDatabase.getInstance().getReference("notifications/other").setValue(new Notification("other", "someoneakeongexampletitikdotcom", "Not mine", TODAY));
        seedDiary(EMAIL, "Morning", "Happy", R.color.green, TODAY);
        openFromAllDiaries(startMain(), 0).findViewById(R.id.btnDelete).performClick();
        idle();

        Intent[] stack = shadowOf(posted().contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(NotificationActivity.class.getName(), stack[1].getComponent().getClassName());
        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class, stack[1]).setup().get();
        // The stubbed database calls its listeners on the main looper after the write returns, so
        // the list fills only once the looper is idled.
        idle();

        ListView list = (ListView) notifications.findViewById(R.id.lvNotification);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("You delete a Diary 'Morning'\n" + TODAY, list.getAdapter().getItem(0));
    }
}
