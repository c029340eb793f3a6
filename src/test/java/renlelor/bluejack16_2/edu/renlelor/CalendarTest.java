/*
 * Checks the calendar screen end to end. Seeded diaries for this month put a dot under their day,
 * tapping a day lists that day's diaries for the signed-in user, and a horizontal swipe moves the
 * title to the next month. Pixel checks need native graphics, and day positions come from
 * dayCentre's grid arithmetic rather than from the view.
 */
package renlelor.bluejack16_2.edu.renlelor;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import renlelor.bluejack16_2.edu.renlelor.Activities.CalendarActivity;
import renlelor.bluejack16_2.edu.renlelor.Activities.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarTest extends AppTest {

    @Test
    public void aDayTapListsThatDaysDiariesAndASwipeChangesTheMonth() {
        Calendar month = Calendar.getInstance();
        // Pinning the date to the 1st makes DAY_OF_WEEK give the month's first weekday. It also
        // keeps the later add(MONTH, 1) from clamping a day such as the 31st.
        month.set(Calendar.DAY_OF_MONTH, 1);
        String monthText = new SimpleDateFormat("-MMM-yyyy").format(month.getTime());
        seedDiary(EMAIL, "Eleventh", "Happy", R.color.orange, "11" + monthText);
        seedDiary(EMAIL, "Thirteenth", "Sad", R.color.blue, "13" + monthText);
        seedDiary("someone@example.com", "Theirs", "Sad", R.color.red, "13" + monthText);
        seedDiary(EMAIL, "Twentieth", "Angry", R.color.red, "20" + monthText);
        MainActivity main = startMain();
        main.findViewById(R.id.btnCalendar).performClick();
        CalendarActivity calendar = next(main, CalendarActivity.class);
        assertEquals(new SimpleDateFormat("MMM-yyyy").format(month.getTime()), calendar.getSupportActionBar().getTitle());

        View days = calendar.findViewById(R.id.compactcalendar_view);
        Bitmap drawn = Bitmap.createBitmap(days.getWidth(), days.getHeight(), Bitmap.Config.ARGB_8888);
        days.draw(new Canvas(drawn));
        float[] eleventh = dayCentre(days, month, 11), twelfth = dayCentre(days, month, 12);
        // The view is split into seven rows: a weekday header plus six weeks. The checked dot
        // position is a quarter of a row below a day's centre, which is height/28.
        float dot = days.getHeight() / 28f;
        assertEquals(Color.RED, drawn.getPixel((int) eleventh[0], (int) (eleventh[1] + dot)));
        assertEquals(Color.TRANSPARENT, drawn.getPixel((int) twelfth[0], (int) (twelfth[1] + dot)));

        float[] thirteenth = dayCentre(days, month, 13);
        float y = thirteenth[1];
        // Down and up at the same x make a tap on the 13th, which has two diaries but only one of
        // them belongs to this user.
        touch(days, thirteenth[0], y, thirteenth[0]);
        idle();

        ListView list = (ListView) calendar.findViewById(R.id.calendarList);
        assertEquals("only the 13th's own diary, not the 20th's", 1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Thirteenth", ((TextView) row.findViewById(R.id.tvCalendarTitle)).getText().toString());
        assertEquals("13" + monthText, ((TextView) row.findViewById(R.id.tvCalendarDate)).getText().toString());

        // A swipe from 90% to 10% of the width within 100 ms moves forward one month.
        touch(days, days.getWidth() * 0.9f, y, days.getWidth() * 0.1f);
        month.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("MMM-yyyy").format(month.getTime()), calendar.getSupportActionBar().getTitle());
    }

    private static float[] dayCentre(View days, Calendar month, int day) {
        // Assumes weeks start on Sunday. If the 1st is a Wednesday, DAY_OF_WEEK is 4, so the 13th
        // is cell 3 + 12 = 15: column 1, week 2, centred at x = 1.5·w/7 and y = (2 + 1.5)·h/7,
        // where the extra row is the header.
        int cell = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
        return new float[]{(cell % 7 + 0.5f) * days.getWidth() / 7, (cell / 7 + 1.5f) * days.getHeight() / 7};
    }

    private static void touch(View view, float downX, float y, float upX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, downX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, upX, y, 0));
    }
}
