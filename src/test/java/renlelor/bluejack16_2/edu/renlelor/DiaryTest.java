/*
 * Covers the diary flow from MainActivity. It tests writing a diary with mood, colour and a
 * geocoded location, and the order of the save checks. It also tests the all-diaries and per-mood
 * lists, including whether they keep following the database, plus viewing, editing and deleting a
 * diary. Each test starts from AppTest's cleared database, seeds what it needs, and checks the
 * stored records, the user's level and the single notification.
 */
package renlelor.bluejack16_2.edu.renlelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import renlelor.bluejack16_2.edu.renlelor.Activities.InsertDiaryActivity;
import renlelor.bluejack16_2.edu.renlelor.Activities.MainActivity;
import renlelor.bluejack16_2.edu.renlelor.Activities.ViewDataDiaryActivity;
import renlelor.bluejack16_2.edu.renlelor.Activities.ViewDiaryListActivity;

import java.util.Collections;
import java.util.Locale;

public class DiaryTest extends AppTest {

    @Test
    public void writeDiarySavesItWithMoodColourAndLocationRaisesTheLevelAndNotifies() {
        // Granted before the screen opens, so the insert screen's location permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = startMain();
        main.findViewById(R.id.btnInsertDiary).performClick();
        // open keeps the controller so the screen can be destroyed at the end.
        ActivityController<InsertDiaryActivity> screen = open(main, InsertDiaryActivity.class);
        InsertDiaryActivity insert = screen.get();

        ((EditText) insert.findViewById(R.id.txtTitleDiary)).setText("Trip");
        ((EditText) insert.findViewById(R.id.txtInsertDiary)).setText("A long walk");
        insert.findViewById(R.id.btnSad).performClick();
        insert.findViewById(R.id.btnBlue).performClick();
        Address address = new Address(Locale.getDefault());
        address.setAdminArea("Jawa Barat");
        address.setCountryName("Indonesia");
        // The Geocoder is read from the activity's private geocoder field and made to return one
        // address. The app joins its admin area and country as "Jawa Barat, Indonesia".
        shadowOf((Geocoder) ReflectionHelpers.getField(insert, "geocoder")).setFromLocation(Collections.singletonList(address));
        insert.findViewById(R.id.btnLocation).performClick();
        Location fix = new Location("network");
        fix.setLatitude(-6.9);
        fix.setLongitude(107.6);
        ShadowLocationManager location = shadowOf((LocationManager) insert.getSystemService(Context.LOCATION_SERVICE));
        // Delivers the fix to the listeners the location button registered, and idle puts the
        // geocoded text on the screen.
        location.simulateLocation(fix);
        idle();
        assertEquals("Jawa Barat, Indonesia", ((EditText) insert.findViewById(R.id.txtLocation)).getText().toString());

        insert.findViewById(R.id.btnSaveInsert).performClick();
        idle();

        DataSnapshot diary = only("diaries");
        // The stored idDiary equals the record's own key.
        assertEquals(diary.getKey(), diary.child("idDiary").getValue());
        assertEquals("Trip", diary.child("titleDiary").getValue());
        assertEquals("A long walk", diary.child("text").getValue());
        assertEquals("Sad", diary.child("stiker").getValue());
        // Numbers come back from the database as Long, which is why the colour resource id is
        // cast.
        assertEquals((long) R.color.blue, diary.child("color").getValue());
        assertEquals("Jawa Barat, Indonesia", diary.child("location").getValue());
        assertEquals(EMAIL, diary.child("email").getValue());
        assertEquals(KEY, diary.child("userId").getValue());
        assertEquals(TODAY, diary.child("date").getValue());
        // MainActivity created the user with level 0, and saving one diary raises it to 1.
        assertEquals(1L, read("users/" + KEY + "/level").getValue());
        assertNotified("You insert new Diary 'Trip'");
        screen.destroy();
        assertTrue("location updates stop with the screen", location.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void saveChecksBodyThenTitleThenMoodAndWritesNothingUntilAllAreSet() {
        // startMain creates the users record with level 0, which the final check reads. The insert
        // screen is then built directly.
        startMain();
        InsertDiaryActivity insert = Robolectric.buildActivity(InsertDiaryActivity.class).setup().get();
        Button save = (Button) insert.findViewById(R.id.btnSaveInsert);

        ((EditText) insert.findViewById(R.id.txtTitleDiary)).setText("Title only");
        // With only a title set, the body check fires first, so the order is body, then title,
        // then mood. Toasts are shown at once, so no idle is needed between taps.
        save.performClick();
        assertEquals("Insert Diary!", ShadowToast.getTextOfLatestToast());
        ((EditText) insert.findViewById(R.id.txtTitleDiary)).setText("");
        ((EditText) insert.findViewById(R.id.txtInsertDiary)).setText("Body");
        save.performClick();
        assertEquals("Insert Title!", ShadowToast.getTextOfLatestToast());
        ((EditText) insert.findViewById(R.id.txtTitleDiary)).setText("Title");
        save.performClick();
        assertEquals("Choose Your Feeling!", ShadowToast.getTextOfLatestToast());
        idle();

        // The idle above flushes any pending write, so a write made by any tap would show up in
        // these reads.
        assertNull(read("diaries").getValue());
        assertNull(read("notifications").getValue());
        assertEquals(0L, read("users/" + KEY + "/level").getValue());
    }

    @Test
    public void allDiariesListsTheUsersDiariesOnTheirColoursAndATapOpensOne() {
        String mine = seedDiary(EMAIL, "Morning", "Happy", R.color.green, TODAY);
        // This diary belongs to another user on the same day. It carries KEY too, so only its
        // email keeps it off this user's list.
        seedDiary("someone@example.com", "Theirs", "Happy", R.color.red, TODAY);
        MainActivity main = startMain();

        ListView list = (ListView) main.findViewById(R.id.lvAllDiaryList);
        assertEquals(1, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvListID);
        assertEquals("Morning", row.getText().toString());
        // The colour is painted on the row's layout, tvListID's parent, as a ColorDrawable of the
        // resource colour.
        assertEquals(main.getResources().getColor(R.color.green), ((ColorDrawable) ((android.view.View) row.getParent()).getBackground()).getColor());
        // The tap passes the diary's key to ViewDataDiaryActivity as the "idd" extra.
        assertEquals(mine, openFromAllDiaries(main, 0).getIntent().getStringExtra("idd"));
        main.findViewById(R.id.btnAlbum).performClick();
        idle();
        seedDiary(EMAIL, "Later", "Happy", R.color.green, TODAY);
        // The test still holds the old list view after switching to the album fragment, but its
        // database listener is gone, so a later diary adds no row.
        assertEquals("a list left behind no longer follows the database", 1, list.getAdapter().getCount());
    }

    @Test
    public void diariesByMoodListOnlyTheUsersDiariesOfThatMood() {
        seedDiary(EMAIL, "Sunny", "Happy", R.color.yellow, TODAY);
        seedDiary(EMAIL, "Rain", "Sad", R.color.blue, TODAY);
        seedDiary("someone@example.com", "Theirs", "Sad", R.color.blue, TODAY);
        MainActivity main = startMain();
        main.findViewById(R.id.btnCategoryDiary).performClick();
        idle();

        ListView moods = (ListView) main.findViewById(R.id.lvCategoryDiaryList);
        // Six moods are listed, and position 2 is the one that opens the Sad list.
        assertEquals(6, moods.getAdapter().getCount());
        moods.performItemClick(null, 2, 0);
        ActivityController<ViewDiaryListActivity> screen = open(main, ViewDiaryListActivity.class);
        ViewDiaryListActivity sad = screen.get();
        ListView list = (ListView) sad.findViewById(R.id.listViewDiary);
        assertEquals(1, list.getAdapter().getCount());
        seedDiary(EMAIL, "Storm", "Sad", R.color.blue, TODAY);
        // While the screen is open its list follows the database, so the newly seeded Storm
        // appears without reopening.
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is Rain, which was seeded before Storm.
        list.performItemClick(null, 0, 0);
        ViewDataDiaryActivity view = next(sad, ViewDataDiaryActivity.class);

        assertEquals("Rain", ((TextView) view.findViewById(R.id.tvTitle)).getText().toString());
        assertIcon(R.drawable.sad, view);
        screen.destroy();
        seedDiary(EMAIL, "Hail", "Sad", R.color.blue, TODAY);
        assertEquals("a closed list no longer follows the database", 2, list.getAdapter().getCount());
    }

    @Test
    public void viewShowsTheDiaryWithItsColourAndMoodIcon() {
        seedDiary(EMAIL, "Morning", "Love", R.color.purple, "05-Mar-2017");
        // Only one diary exists, so row 0 of the all-diaries list is that diary.
        ViewDataDiaryActivity view = openFromAllDiaries(startMain(), 0);

        assertEquals("Morning", ((TextView) view.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Text of Morning", ((EditText) view.findViewById(R.id.tvText)).getText().toString());
        assertEquals("Bandung", ((TextView) view.findViewById(R.id.tvLocation)).getText().toString());
        assertEquals("05-Mar-2017", ((TextView) view.findViewById(R.id.tvDate)).getText().toString());
        assertEquals(view.getResources().getColor(R.color.purple), ((ColorDrawable) view.findViewById(R.id.txtColor).getBackground()).getColor());
        assertIcon(R.drawable.love, view);
        // The body field starts disabled until the edit button is pressed.
        assertFalse(view.findViewById(R.id.tvText).isEnabled());
    }

    @Test
    public void editUnlocksTheTextThenSavesOnlyTheTextNotifiesAndReturnsToMain() {
        String id = seedDiary(EMAIL, "Morning", "Happy", R.color.green, "05-Mar-2017");
        ViewDataDiaryActivity view = openFromAllDiaries(startMain(), 0);
        Button update = (Button) view.findViewById(R.id.btnUpdate);

        // The first tap switches to edit mode: the body is enabled, delete is disabled and the
        // label reads SAVE. The second tap saves.
        update.performClick();
        assertTrue(view.findViewById(R.id.tvText).isEnabled());
        assertFalse(view.findViewById(R.id.btnDelete).isEnabled());
        assertEquals("SAVE", update.getText().toString());
        ((EditText) view.findViewById(R.id.tvText)).setText("Changed my mind");
        update.performClick();
        idle();

        // Only the text changed, and the title, date and colour keep their seeded values.
        DataSnapshot diary = read("diaries/" + id);
        assertEquals("Changed my mind", diary.child("text").getValue());
        assertEquals("Morning", diary.child("titleDiary").getValue());
        assertEquals("05-Mar-2017", diary.child("date").getValue());
        assertEquals((long) R.color.green, diary.child("color").getValue());
        assertNotified("You update a Diary 'Morning'");
        next(view, MainActivity.class);
    }

    @Test
    public void deleteRemovesTheDiaryNotifiesAndReturnsToMain() {
        String id = seedDiary(EMAIL, "Morning", "Happy", R.color.green, TODAY);
        seedDiary(EMAIL, "Evening", "Happy", R.color.green, TODAY);
        // Row 0 is Morning, the first diary seeded.
        ViewDataDiaryActivity view = openFromAllDiaries(startMain(), 0);

        view.findViewById(R.id.btnDelete).performClick();
        idle();

        assertNull(read("diaries/" + id).getValue());
        assertEquals("Evening", only("diaries").child("titleDiary").getValue());
        assertNotified("You delete a Diary 'Morning'");
        next(view, MainActivity.class);
    }

    private static void assertIcon(int drawable, ViewDataDiaryActivity view) {
        // getCompoundDrawables returns left, top, right and bottom, so index 3 is the icon under
        // the body text. The shadow records the resource the icon was loaded from.
        Drawable icon = ((EditText) view.findViewById(R.id.tvText)).getCompoundDrawables()[3];
        assertEquals(drawable, shadowOf(icon).getCreatedFromResId());
    }
}
