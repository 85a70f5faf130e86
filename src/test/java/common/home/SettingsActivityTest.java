/*
 * Checks the Settings screen row by row. For each row the tests cover its click, the preference it
 * saves, the icon or switch that shows it, the dialog fragments it opens and closes, and any
 * effect on a running home screen. Dialog rows are found through their fragments' tags, and icons
 * are compared by the resource id their drawable was made from.
 */
package common.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.xoftdesk.L.R;

import common.TestApps;
import common.cv.ClkSimple;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SettingsActivity settings;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestApps.freshProcess();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        prefs = settings.getSharedPreferences("OLPREF", 0);
    }

    private void click(int id) {
        settings.findViewById(id).performClick();
        TestApps.idle();
    }

    /**
     * Looks the view up inside the dialog fragment with the given tag. The fragment must be
     * showing, or the lookup returns null and this throws a NullPointerException.
     */
    private View dialogRow(String tag, int id) {
        return settings.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    /**
     * Gives the resource id the image's drawable was loaded from, which is how the tests tell one
     * icon from another.
     */
    private int iconOf(int imageId) {
        return shadowOf(((ImageView) settings.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    private boolean checked(int switchId) {
        return ((Switch) settings.findViewById(switchId)).isChecked();
    }

    @Test
    public void opensWithTheSavedState() {
        // Saved before the activity is rebuilt, since a new activity reads them as it is created.
        prefs.edit().putInt("SEARCH_ENGINE", 2).putBoolean("CLOCK_ENABLE", false).putBoolean("WEATHER_ENABLE", true)
                .putInt("THEME_COLOR", -14671315).commit();
        // Making Home the preferred home activity is what the default home switch reflects.
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        settings.getPackageManager().addPreferredActivity(home, 0, null,
                new ComponentName(settings, Home.class));
        // Rebuilt so the screen opens with the state saved above, not the state it read in setUp.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        assertEquals(R.mipmap.ic_bing, iconOf(R.id.imgSearchEngine));
        assertEquals(R.drawable.ic_theme_black, iconOf(R.id.imgTheme));
        assertFalse(checked(R.id.switchClock));
        assertTrue(checked(R.id.switchWeather));
        assertTrue(checked(R.id.switchHomeDefault));
    }

    @Test
    public void themeIsSavedAnnouncedAndDrawnOnHome() throws Exception {
        // Home is running before the theme changes, so the test shows the change reaching a live
        // home screen.
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        click(R.id.rlTheme);
        dialogRow("THEME_COLOR DIALOG", R.id.rlBlackTheme).performClick();
        TestApps.idle();

        // The black row saves this colour value, and home uses it as its background.
        // Home.textColor is static, shared by every home instance, and becomes white for this
        // theme.
        assertEquals(-14671315, prefs.getInt("THEME_COLOR", 0));
        assertEquals(R.drawable.ic_theme_black, iconOf(R.id.imgTheme));
        assertTrue(prefs.getBoolean("MENU_CHANGED", false));
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("THEME_COLOR DIALOG"));
        assertEquals(-14671315, ((ColorDrawable) home.get().findViewById(R.id.homeLayout).getBackground()).getColor());
        assertEquals(Color.WHITE, Home.textColor);

        click(R.id.rlTheme);
        dialogRow("THEME_COLOR DIALOG", R.id.rlWhiteTheme).performClick();
        TestApps.idle();
        // The white row saves -1, and the shared text colour turns black for it.
        assertEquals(-1, prefs.getInt("THEME_COLOR", 0));
        assertEquals(R.drawable.ic_theme_white, iconOf(R.id.imgTheme));
        assertEquals(Color.BLACK, Home.textColor);
    }

    @Test
    public void themeDialogLabelsFollowTheUnlockFlags() {
        // Only BLACKENABLE is set, so the black theme shows as unlocked while the Cararra theme
        // keeps its unlock text and premium tag.
        prefs.edit().putBoolean("BLACKENABLE", true).commit();
        click(R.id.rlTheme);

        assertEquals("Black Theme", ((TextView) dialogRow("THEME_COLOR DIALOG", R.id.txtBlackThemeDialog)).getText());
        assertEquals(View.GONE, dialogRow("THEME_COLOR DIALOG", R.id.imgPremiumTagThemeBlack).getVisibility());
        assertEquals("Cararra Theme(Watch Video to Unlock)",
                ((TextView) dialogRow("THEME_COLOR DIALOG", R.id.txtCaraThemeDialog)).getText());
        assertEquals(View.VISIBLE, dialogRow("THEME_COLOR DIALOG", R.id.imgPremiumTagThemeCara).getVisibility());
    }

    @Test
    public void searchEngineIsSavedAndShown() {
        click(R.id.rlSearchEngine);
        dialogRow("SEARCH ENGINE DIALOG", R.id.rlDuck).performClick();
        TestApps.idle();

        // The rlDuck row saves 3; the saved-state test shows that 2 gives the Bing icon.
        assertEquals(3, prefs.getInt("SEARCH_ENGINE", 0));
        assertEquals(R.mipmap.ic_duck, iconOf(R.id.imgSearchEngine));
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("SEARCH ENGINE DIALOG"));
    }

    @Test
    public void clockRowHidesTheClockOnHome() {
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        // One click turns the clock off, since it starts enabled.
        click(R.id.rlClock);

        assertFalse(prefs.getBoolean("CLOCK_ENABLE", true));
        assertFalse(checked(R.id.switchClock));
        // The clock only disappears from home after a pause and resume, so home applies this
        // setting when it resumes.
        home.pause().resume();
        assertEquals(View.GONE, ((ClkSimple) home.get().findViewById(R.id.clock)).getVisibility());
    }

    @Test
    public void weatherAsksForLocationAndFollowsTheAnswer() {
        // Seeded with a non-zero time so the test can see that granting the permission resets it
        // to 0.
        prefs.edit().putLong("WEATHER_LAST_UPDATE", 5).commit();
        // Turning weather on first shows a message and asks for fine location with request code
        // 109.
        click(R.id.rlWeather);

        assertEquals("Weather needs location access. Please grant permission.", TestApps.lastMessage());
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(settings).getLastRequestedPermission().requestedPermissions);
        assertEquals(109, shadowOf(settings).getLastRequestedPermission().requestCode);

        // The permission result is delivered by hand, as the system would after the user answers.
        settings.onRequestPermissionsResult(109, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(prefs.getBoolean("WEATHER_ENABLE", false));
        assertTrue(checked(R.id.switchWeather));
        assertEquals(0, prefs.getLong("WEATHER_LAST_UPDATE", 5));

        // A second click, with weather now enabled, turns it off.
        click(R.id.rlWeather);
        assertFalse(prefs.getBoolean("WEATHER_ENABLE", true));
    }

    @Test
    public void deniedLocationLeavesWeatherOff() {
        click(R.id.rlWeather);
        settings.onRequestPermissionsResult(109, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});

        assertFalse(prefs.getBoolean("WEATHER_ENABLE", true));
        assertFalse(checked(R.id.switchWeather));
        assertEquals("Weather needs location access. Permission denied!", TestApps.lastMessage());
    }

    @Test
    public void defaultHomeShowsTheChooserAndDisablesFHomeAgain() {
        click(R.id.rlHomeDefault);

        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, chooser.getAction());
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                settings.getPackageManager().getComponentEnabledSetting(new ComponentName(settings, FHome.class)));
        assertFalse(checked(R.id.switchHomeDefault));
    }

    @Test
    public void linkRowsStartTheirIntents() {
        // Rows are clicked in this order and their intents read back by index, so the two must
        // stay in step.
        int[] rows = {R.id.rlShare, R.id.rlHelp, R.id.rlWallpaper, R.id.rlDevPage, R.id.rlSocialTracker, R.id.rlTetra};
        ArrayList<Intent> started = new ArrayList<>();
        for (int row : rows) {
            click(row);
            started.add(shadowOf(settings).getNextStartedActivity());
        }

        // The share and wallpaper rows start a chooser, so the intent they build sits in the
        // chooser's EXTRA_INTENT.
        Intent share = started.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.xoftdesk.L"));
        assertEquals("https://www.youtube.com/watch?v=Lqotd0eHM4s", started.get(1).getDataString());
        assertEquals(Intent.ACTION_SET_WALLPAPER, ((Intent) started.get(2).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(Arrays.asList("market://search?q=pub:Xoftdesk", "market://search?q=Social+Tracker", "market://search?q=Tetra"),
                Arrays.asList(started.get(3).getDataString(), started.get(4).getDataString(), started.get(5).getDataString()));
    }

    @Test
    public void ratingSavesOnlyFourOrFiveStars() {
        click(R.id.rlRating);
        Fragment rating = settings.getSupportFragmentManager().findFragmentByTag("RATING DIALOG");
        // Opening the dialog records when it was shown, so the saved time is above zero.
        assertTrue(prefs.getLong("RATING_LAST_SHOWN", 0) > 0);

        // Done with no star chosen only shows a message.
        rating.getView().findViewById(R.id.txtRatingDone).performClick();
        assertEquals("Please select rating", TestApps.lastMessage());

        // The tapped star shows filled while the next one stays hollow.
        rating.getView().findViewById(R.id.imgRatingStar3).performClick();
        ImageView star3 = rating.getView().findViewById(R.id.imgRatingStar3);
        ImageView star4 = rating.getView().findViewById(R.id.imgRatingStar4);
        assertEquals(R.mipmap.ic_star, shadowOf(star3.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.ic_star_hollow, shadowOf(star4.getDrawable()).getCreatedFromResId());
        // Three stars save nothing and leave the dialog open. Four stars save the flag, close the
        // dialog and open the store page.
        rating.getView().findViewById(R.id.txtRatingDone).performClick();
        TestApps.idle();
        assertFalse(prefs.getBoolean("RATING_DONE1.9", false));
        assertTrue(rating.isAdded());

        star4.performClick();
        rating.getView().findViewById(R.id.txtRatingDone).performClick();
        TestApps.idle();
        assertTrue(prefs.getBoolean("RATING_DONE1.9", false));
        assertFalse(rating.isAdded());
        assertEquals("market://details?id=com.xoftdesk.L", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void backReturnsHome() {
        // Back starts Home and finishes Settings, rather than only closing it.
        settings.onBackPressed();

        assertEquals(Home.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
