// Stand-in for the compact-calendar-view library (not served here): a plain month view. It draws
// the shown month's days under the weekday names, a dot under each day that has an event, reports a
// tapped day (local midnight) to onDayClick and, on a horizontal swipe, moves a month and reports its
// first day to onMonthScroll.
package com.github.sundeepk.compactcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CompactCalendarView extends View {

    public interface CompactCalendarViewListener {
        void onDayClick(Date dateClicked);

        void onMonthScroll(Date firstDayOfNewMonth);
    }

    private final Calendar month = Calendar.getInstance();
    private final List<Event> events = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean threeLetters;
    private CompactCalendarViewListener listener;
    private float downX;

    public CompactCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        month.set(Calendar.DAY_OF_MONTH, 1);
        startOfDay(month);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setUseThreeLetterAbbreviation(boolean useThreeLetterAbbreviation) {
        threeLetters = useThreeLetterAbbreviation;
        invalidate();
    }

    public void addEvent(Event event) {
        events.add(event);
        invalidate();
    }

    public void setListener(CompactCalendarViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f, cellHeight = getHeight() / 7f;
        paint.setTextSize(cellHeight / 3);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int column = 0; column < 7; column++) {
            String name = names[column + Calendar.SUNDAY];
            paint.setColor(Color.DKGRAY);
            canvas.drawText(threeLetters ? name : name.substring(0, 1), (column + 0.5f) * cellWidth, cellHeight / 2, paint);
        }
        Calendar day = (Calendar) month.clone();
        int offset = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int date = 1; date <= day.getActualMaximum(Calendar.DAY_OF_MONTH); date++) {
            day.set(Calendar.DAY_OF_MONTH, date);
            float x = ((offset + date - 1) % 7 + 0.5f) * cellWidth;
            float y = ((offset + date - 1) / 7 + 1.5f) * cellHeight;
            paint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(date), x, y, paint);
            long start = day.getTimeInMillis(), end = start + 24L * 60 * 60 * 1000;
            // Only the first matching event of a day is drawn, as a single dot, while the library
            // shows several indicators for a day with more events.
            for (Event event : events) {
                if (event.getTimeInMillis() >= start && event.getTimeInMillis() < end) {
                    paint.setColor(event.getColor());
                    canvas.drawCircle(x, y + cellHeight / 4, cellHeight / 12, paint);
                    break;
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            float swipe = event.getX() - downX;
            if (Math.abs(swipe) > getWidth() / 4f) {
                month.add(Calendar.MONTH, swipe < 0 ? 1 : -1);
                invalidate();
                listener.onMonthScroll(month.getTime());
            } else {
                Date tapped = dayAt(event.getX(), event.getY());
                if (tapped != null) listener.onDayClick(tapped);
            }
        }
        return true;
    }

    private Date dayAt(float x, float y) {
        int row = (int) (y / (getHeight() / 7f)) - 1, column = (int) (x / (getWidth() / 7f));
        Calendar day = (Calendar) month.clone();
        int date = row * 7 + column - (day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) + 1;
        if (row < 0 || column > 6 || date < 1 || date > day.getActualMaximum(Calendar.DAY_OF_MONTH)) return null;
        day.set(Calendar.DAY_OF_MONTH, date);
        return day.getTime();
    }

    private static void startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
