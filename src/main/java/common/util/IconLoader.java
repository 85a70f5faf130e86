/*
 * Caches an icon pack's appfilter.xml as a map from component string to drawable name, along with
 * the pack's Resources and package name. load fills this shared static state and reset clears it.
 * isIconPackReady compares the loaded pack with the one saved in OLPREF. loadIcon looks the
 * component up in the map and falls back to the activity's own icon.
 */
package common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

/**
 * Icons of the chosen icon pack. A pack maps "ComponentInfo{package/class}" to one of its own
 * drawables in its res/xml/appfilter.xml; apps it does not map keep their own icon.
 */
public final class IconLoader {
    /**
     * load adds to this map without clearing it; only reset empties it.
     */
    private static final HashMap<String, String> packDrawables = new HashMap<>();
    private static Resources packResources;
    private static String packName;

    public static void reset() {
        packDrawables.clear();
        packResources = null;
        packName = null;
    }

    public static void load(Context context, String iconPack) {
        try {
            Resources resources = context.getPackageManager().getResourcesForApplication(iconPack);
            XmlPullParser parser = resources.getXml(resources.getIdentifier("appfilter", "xml", iconPack));
            // Walks every parser event and keeps each item tag that has both a component and a
            // drawable attribute; an item missing either one is skipped.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                    String component = parser.getAttributeValue(null, "component");
                    String drawable = parser.getAttributeValue(null, "drawable");
                    if (component != null && drawable != null) {
                        packDrawables.put(component, drawable);
                    }
                }
            }
            // Set only after the whole file has parsed, so a failure leaves packName unchanged and
            // isIconPackReady false for the new pack.
            packResources = resources;
            packName = iconPack;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True while the pack saved in ICON_PACK_PACKAGE is the one loaded.
     */
    public static boolean isIconPackReady(Context context) {
        return packName != null
                && packName.equals(context.getSharedPreferences("OLPREF", Context.MODE_PRIVATE).getString("ICON_PACK_PACKAGE", "-1"));
    }

    public static Drawable loadIcon(Context context, PackageManager packageManager, String packageName, String className) {
        // The key follows appfilter's format, e.g.
        // ComponentInfo{com.test.calc/com.test.calc.Main}.
        String drawable = packDrawables.get("ComponentInfo{" + packageName + "/" + className + "}");
        if (drawable != null) {
            int id = packResources.getIdentifier(drawable, "drawable", packName);
            // getIdentifier returns 0 when the pack names a drawable it does not contain; the
            // activity's own icon is then used.
            if (id != 0) {
                return ResourcesCompat.getDrawable(packResources, id, null);
            }
        }
        try {
            return packageManager.getActivityIcon(new ComponentName(packageName, className));
        } catch (PackageManager.NameNotFoundException e) {
            // an entry no package answers to, such as AppList's "zzz"
            return packageManager.getDefaultActivityIcon();
        }
    }
}
