/*
 * Checks icon packs chosen from the Settings dialog. Choosing a pack saves it, changes the
 * Settings row image and swaps mapped app icons on home. The tests also cover picking the same
 * pack again, the dialog's last entry that searches the store, and loading a saved pack when the
 * application starts. The pack is a fake package whose resources come from PackResources: an
 * appfilter XML and one drawable for every mapped icon.
 */
package common.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Xml;
import android.widget.GridView;
import android.widget.ImageView;

import com.xoftdesk.L.R;

import common.TestApps;
import common.util.IconLoader;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class IconPackTest {
    /**
     * Fixed instances, so assertSame can tell which source an icon came from.
     */
    private static final Drawable MAIL_PACK_ICON = new ColorDrawable(Color.GREEN);
    private static final Drawable NOTES_ICON = new ColorDrawable(Color.BLUE);
    private SharedPreferences prefs;
    private SettingsActivity settings;

    /** The pack's resources: its res/xml/appfilter.xml comes from the test resources. */
    private static class PackResources extends Resources {
        PackResources(Resources base) {
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        }

        @Override
        public int getIdentifier(String name, String type, String packageName) {
            // Resolves only two names: the appfilter XML as id 1 and the mail_icon drawable as id
            // 2. Any other name gives 0, which Android treats as not found.
            return name.equals("appfilter") && type.equals("xml") ? 1 : name.equals("mail_icon") && type.equals("drawable") ? 2 : 0;
        }

        @Override
        public XmlResourceParser getXml(int id) {
            // The id is ignored, and a new parser is opened on the file each time this is called.
            try {
                final XmlPullParser parser = Xml.newPullParser();
                parser.setInput(IconPackTest.class.getResourceAsStream("/appfilter.xml"), "UTF-8");
                // XmlResourceParser is an interface, so a dynamic proxy implements it, passing
                // each call to the pull parser method with the same name and parameter types.
                return (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(),
                        new Class<?>[] {XmlResourceParser.class},
                        (proxy, method, args) -> XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes()).invoke(parser, args));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public Drawable getDrawable(int id, Theme theme) {
            // Every drawable id returns the same icon, so any app the filter maps shows
            // MAIL_PACK_ICON.
            return MAIL_PACK_ICON;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestApps.freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        TestApps.install("com.test.mail", "Mail");
        TestApps.install("com.test.notes", "Notes");
        // Notes gets its own activity icon, so a test can see an unmapped app keep it.
        shadowOf(app.getPackageManager()).addActivityIcon(new ComponentName("com.test.notes", "com.test.notes.Main"), NOTES_ICON);
        // Installed with the THEMES intent filter so it is offered as a pack. Its resources are
        // then registered under the package name, so loading from the pack reads PackResources.
        TestApps.install("com.test.pack", "Pack", new IntentFilter("org.adw.launcher.THEMES"));
        ShadowPackageManager.resources.put("com.test.pack", new PackResources(app.getResources()));
        prefs = app.getSharedPreferences("OLPREF", 0);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Opens the icon pack dialog from its Settings row and picks the entry at the position. */
    private void choose(int position) {
        // Idling after the click lets the dialog fragment appear, and idling after the pick lets
        // the choice take effect.
        settings.findViewById(R.id.rlIconPack).performClick();
        TestApps.idle();
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("ICON PACK DIALOG");
        ((AlertDialog) dialog.getDialog()).getListView().performItemClick(null, position, 0);
        TestApps.idle();
    }

    private Drawable homeIcon(Home home, int position) {
        GridView grid = home.findViewById(R.id.gridApps);
        // Builds a new item view for the position instead of reading one on screen, so the icon
        // reflects the adapter's current data.
        return ((ImageView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.imgAppIcon)).getDrawable();
    }

    @Test
    public void choosingAPackChangesTheIconsOnHome() throws Exception {
        Home home = TestApps.startHome();
        TestApps.runBackground();
        Drawable before = ((ImageView) settings.findViewById(R.id.imgIconPack)).getDrawable();

        choose(0);

        assertEquals("com.test.pack", prefs.getString("ICON_PACK_PACKAGE", null));
        assertNotSame(before, ((ImageView) settings.findViewById(R.id.imgIconPack)).getDrawable());
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("ICON PACK DIALOG"));
        assertTrue(IconLoader.isIconPackReady(settings));
        // Launcher, Mail, Notes: Mail is mapped by the pack, Notes keeps its own icon
        assertSame(MAIL_PACK_ICON, homeIcon(home, 1));
        assertSame(NOTES_ICON, homeIcon(home, 2));
    }

    @Test
    public void theSamePackAgainLoadsNothing() {
        choose(0);
        // Cleared after the first choice, so the check below shows the identical second choice
        // sends nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();

        choose(0);

        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void theLastEntrySavesNothingAndSearchesTheStore() {
        // Position 1 is the entry after the only pack; it saves nothing and opens a store search.
        choose(1);

        assertNull(prefs.getString("ICON_PACK_PACKAGE", null));
        assertEquals("market://search?q=icon+pack", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void theSavedPackIsInUseAfterARestart() {
        prefs.edit().putString("ICON_PACK_PACKAGE", "com.test.pack").commit();
        // Saving the preference alone does not load the pack; the application's onCreate does.
        assertFalse(IconLoader.isIconPackReady(settings));

        RuntimeEnvironment.getApplication().onCreate();

        assertTrue(IconLoader.isIconPackReady(settings));
        assertSame(MAIL_PACK_ICON, IconLoader.loadIcon(settings, settings.getPackageManager(), "com.test.mail", "com.test.mail.Main"));
    }
}
