/*
 * Runs the home screen. onCreate wires up the grid, the settings button, a double-tap detector and
 * a receiver for HOME_MENU_BROADCAST. showHome repaints everything from OLPREF and runs on each
 * resume and each broadcast. A change made in another screen therefore appears when the user
 * returns, or at once if it is broadcast. showHome also sets the static textColor that
 * AppGridAdapter uses for its labels, so it runs before the new adapter is built.
 */
package common.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.xoftdesk.L.R;

import common.AppGridAdapter;
import common.apps.AppList;
import common.cv.ClkSimple;
import common.cv.WeatherView;
import common.data.AppInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The home screen: the clock, the weather and the grid of launchable apps on the theme's colour. It
 * redraws whenever the menu changes (HOME_MENU_BROADCAST), as when the app list has loaded.
 */
public class Home extends AppCompatActivity {
    /**
     * The text colour that reads on the current theme's background.
     */
    public static int textColor = Color.BLACK;
    private SharedPreferences prefs;
    private View homeLayout;
    private ClkSimple clock;
    private WeatherView weather;
    private GridView appGrid;
    /**
     * The filtered list the grid shows; click positions index into it, so it must be the same list
     * that was handed to the adapter.
     */
    private ArrayList<AppInfo> apps;
    private GestureDetector gestureDetector;
    private final BroadcastReceiver menuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showHome();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        prefs = getSharedPreferences("OLPREF", MODE_PRIVATE);
        homeLayout = findViewById(R.id.homeLayout);
        clock = (ClkSimple) findViewById(R.id.clock);
        weather = (WeatherView) findViewById(R.id.weather);
        appGrid = (GridView) findViewById(R.id.gridApps);
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // apps is the filtered list from the latest showHome, so position matches the row
                // that was tapped.
                AppInfo app = apps.get(position);
                try {
                    // Starts the exact activity by package and class; a failure, such as an app
                    // that has since been removed, is only logged.
                    startActivity(new Intent(Intent.ACTION_MAIN)
                            .addCategory(Intent.CATEGORY_LAUNCHER)
                            .setClassName(app.getPackageName(), app.getClassName())
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.btnSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, SettingsActivity.class));
            }
        });
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The setting is read on every double tap, so a change made in GesturesActivity
                // applies without restarting Home.
                if (prefs.getInt("DOUBLE_TAP_ACTION", GesturesActivity.DO_NOTHING) == GesturesActivity.OPEN_SETTINGS) {
                    startActivity(new Intent(Home.this, SettingsActivity.class));
                }
                return true;
            }
        });
        // Registered in onCreate and unregistered in onDestroy, so the screen keeps redrawing on
        // broadcasts while it is in the background.
        registerReceiver(menuReceiver, new IntentFilter("HOME_MENU_BROADCAST"));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch goes to the detector first and then on to the views, so a double tap is seen
        // anywhere, even over the grid.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showHome();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(menuReceiver);
        super.onDestroy();
    }

    /**
     * Draws the saved theme colour, clock and weather, and the apps that are not hidden.
     */
    private void showHome() {
        int themeColor = prefs.getInt("THEME_COLOR", Color.WHITE);
        // A luminance above 0.5 means a light background and black text. The default white has
        // luminance 1.0, so its text is black, while pure blue at about 0.07 gets white text.
        textColor = ColorUtils.calculateLuminance(themeColor) > 0.5 ? Color.BLACK : Color.WHITE;
        homeLayout.setBackgroundColor(themeColor);
        clock.setVisibility(prefs.getBoolean("CLOCK_ENABLE", true) ? View.VISIBLE : View.GONE);
        weather.setVisibility(prefs.getBoolean("WEATHER_ENABLE", false) ? View.VISIBLE : View.GONE);
        clock.hourView.setTextColor(textColor);
        clock.minuteView.setTextColor(textColor);
        clock.dateView.setTextColor(textColor);
        weather.temperatureView.setTextColor(textColor);
        weather.descriptionView.setTextColor(textColor);

        Set<String> hiddenApps = prefs.getStringSet("HIDDEN_APPS", new HashSet<String>());
        apps = AppList.getApps();
        // Hidden packages are removed in place through the iterator; removing inside a for-each
        // loop would throw a ConcurrentModificationException.
        for (Iterator<AppInfo> iterator = apps.iterator(); iterator.hasNext(); ) {
            if (hiddenApps.contains(iterator.next().getPackageName())) {
                iterator.remove();
            }
        }
        // A new adapter each time, so the grid picks up both the filtered list and the current
        // text colour.
        appGrid.setAdapter(new AppGridAdapter(apps, this));
    }
}
