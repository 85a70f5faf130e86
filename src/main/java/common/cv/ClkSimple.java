/*
 * Shows a live clock as separate hour, minute and date text views inflated from a layout. Once
 * attached, a runnable that reposts itself on the view's handler reads the current time at each
 * whole uptime second. It formats that time with the current 12- or 24-hour pattern and rewrites
 * only the fields whose value changed. A content observer on system settings recomputes the
 * pattern, so the next tick picks up a change of the time setting. Detaching sets a flag that
 * stops the ticking and unregisters the observer; attaching again registers a new one.
 */
package common.cv;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xoftdesk.L.R;

import java.util.Calendar;

public final class ClkSimple extends RelativeLayout {
    /**
     * Both time patterns put a single space between hour and minute; the tick splits the formatted
     * time on that space, so any new pattern must keep it.
     */
    private final String format12h = "h mm";
    private final String format24h = "k mm";
    private final String dateFormat = "EEEE | MMM dd";
    public TextView dateView;
    public TextView hourView;
    public TextView minuteView;
    Calendar calendar;
    String timeFormat;
    private Handler handler;
    private Runnable tickRunnable;
    private boolean detached = false;
    private String lastDate;
    private SettingsObserver observer;
    /**
     * -1 matches no real hour or minute, so the first tick always writes both views; lastDate
     * starts null to the same effect for the date.
     */
    private int lastHour = -1;
    private int lastMinute = -1;

    public ClkSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.clk, this, true);
        this.dateView = (TextView) view.findViewById(R.id.txtDate);
        this.hourView = (TextView) view.findViewById(R.id.txtHr);
        this.minuteView = (TextView) view.findViewById(R.id.txtMin);
        registerObserver();
    }

    private void registerObserver() {
        // The calendar survives re-registration and is reused by every tick, which only resets its
        // time.
        if (this.calendar == null) {
            this.calendar = Calendar.getInstance();
        }
        this.observer = new SettingsObserver();
        // Watching the whole system settings tree with descendants means any settings change, not
        // only the time format, triggers updateFormat, which reads the mode fresh from the
        // context.
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, observer);
        updateFormat();
    }

    private void updateFormat() {
        if (get24HourMode()) {
            this.timeFormat = this.format24h;
        } else {
            this.timeFormat = this.format12h;
        }
    }

    private boolean get24HourMode() {
        return DateFormat.is24HourFormat(getContext());
    }

    protected void onAttachedToWindow() {
        // The constructor registers the first observer; a view attached again after a detach
        // watches the settings anew.
        if (this.detached) {
            registerObserver();
        }
        this.detached = false;
        super.onAttachedToWindow();
        // A Handler built without a looper binds to the thread running this callback, so the ticks
        // run there and can touch the views.
        this.handler = new Handler();
        this.tickRunnable = new Runnable() {
            public void run() {
                if (!ClkSimple.this.detached) {
                    ClkSimple.this.calendar.setTimeInMillis(System.currentTimeMillis());
                    String time = DateFormat.format(ClkSimple.this.timeFormat, ClkSimple.this.calendar).toString();
                    String date = DateFormat.format(ClkSimple.this.dateFormat, ClkSimple.this.calendar).toString();
                    if (!date.equals(ClkSimple.this.lastDate)) {
                        ClkSimple.this.lastDate = date;
                        ClkSimple.this.dateView.setText(date);
                    }
                    // With pattern h mm at 9:05 pm the text is "9 05", giving hour 9 and minute 5,
                    // which the minute view shows as 05.
                    String[] hourMinSplits = time.split(" ");
                    int hour = Integer.parseInt(hourMinSplits[0]);
                    int minute = Integer.parseInt(hourMinSplits[1]);
                    if (ClkSimple.this.lastHour != hour) {
                        ClkSimple.this.lastHour = hour;
                        ClkSimple.this.hourView.setText(hour + "");
                    }
                    if (ClkSimple.this.lastMinute != minute) {
                        ClkSimple.this.lastMinute = minute;
                        ClkSimple.this.minuteView.setText(String.format("%02d", minute));
                    }
                    // schedule the next tick at the start of the next second
                    long now = SystemClock.uptimeMillis();
                    // With now at 12345 ms this posts at 13000; when now is exactly 13000 it adds
                    // a full second.
                    ClkSimple.this.handler.postAtTime(ClkSimple.this.tickRunnable, now + (1000 - (now % 1000)));
                }
            }
        };
        // The first tick runs synchronously here, so the fields are filled on attach without
        // waiting for the handler.
        this.tickRunnable.run();
    }

    /**
     * The flag is checked only by the next tick; the tick already posted still runs once. The
     * settings observer is released, so it no longer holds this view and its context.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.detached = true;
        getContext().getContentResolver().unregisterContentObserver(this.observer);
    }

    private class SettingsObserver extends ContentObserver {
        public SettingsObserver() {
            super(new Handler());
        }

        /**
         * Only the pattern changes here; the shown time keeps its old form until the next tick
         * formats it again.
         */
        public void onChange(boolean selfChange) {
            ClkSimple.this.updateFormat();
        }
    }
}
