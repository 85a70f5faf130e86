package common.application;

import android.app.Application;
import android.content.Context;

import common.util.IconLoader;

/**
 * The launcher's application: keeps the instance that background work and toasts reach, and brings
 * the saved icon pack back into use on start.
 */
public class MyApp extends Application {
    /**
     * Set in onCreate before IconLoader.load runs; getAppContext and getIconSize throw
     * NullPointerException if called before the application's onCreate.
     */
    private static MyApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // "-1" means no icon pack is saved. IconLoader.isIconPackReady uses the same default, so
        // the two must stay in step.
        String packName = getSharedPreferences("OLPREF", MODE_PRIVATE).getString("ICON_PACK_PACKAGE", "-1");
        if (!packName.equals("-1")) {
            IconLoader.load(this, packName);
        }
    }

    public static MyApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * The launcher icon size of this screen, in pixels.
     */
    public static int getIconSize() {
        return instance.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
    }
}
