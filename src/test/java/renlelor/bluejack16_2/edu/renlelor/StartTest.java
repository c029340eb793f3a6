/*
 * Launching MainActivity must keep EMAIL under "emails" in the "session" preferences and create
 * users/KEY holding the id, the e-mail and level 0. A user record that already exists must keep
 * its level.
 */
package renlelor.bluejack16_2.edu.renlelor;

import static org.junit.Assert.assertEquals;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;

import renlelor.bluejack16_2.edu.renlelor.Activities.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class StartTest extends AppTest {

    @Test
    public void startKeepsTheSessionEmailAndMakesTheUserRecord() {
        MainActivity main = startMain();

        assertEquals(EMAIL, main.getSharedPreferences("session", 0).getString("emails", ""));
        DataSnapshot user = read("users/" + KEY);
        assertEquals(KEY, user.child("id").getValue());
        assertEquals(EMAIL, user.child("email").getValue());
        // The in-memory database turns whole numbers into Long, so level 0 is read back as 0L.
        assertEquals(0L, user.child("level").getValue());
    }

    @Test
    public void startKeepsAnExistingUserRecord() {
        Map<String, Object> user = new HashMap<>();
        user.put("id", KEY);
        user.put("email", EMAIL);
        user.put("level", 4);
        FirebaseDatabase.getInstance().getReference("users").child(KEY).setValue(user);

        startMain();

        // The int 4 written above is stored as a Long, so the untouched level reads back as 4L.
        assertEquals(4L, read("users/" + KEY + "/level").getValue());
    }
}
