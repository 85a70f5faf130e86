/*
 * Builds the launcher's settings screen, where each row toggles or picks a setting and saves it to
 * the "OLPREF" preferences. initViews, called from onCreate, binds the views, creates the one
 * shared preferences editor and attaches every click handler, so it must run before any handler or
 * onResume touches prefs or prefsEditor. Changes that other screens must redraw for set *_CHANGED
 * flags and then send the HOME_MENU_BROADCAST or HOME_FOLDER_BROADCAST intents. Turning weather on
 * goes through a runtime location-permission request whose answer comes back in
 * onRequestPermissionsResult. onResume reads the stored values again and refreshes the switches
 * and icons, so returning from a dialog or another screen shows the current state.
 */
package common.home;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.xoftdesk.L.R;

import common.constants.IconPackConstants;
import common.cv.UiHelper;
import common.dialog.HiddenAppsAuthDialog;
import common.dialog.IconPackDialog;
import common.dialog.PinHelper;
import common.dialog.RatingDialog;
import common.dialog.SearchEngineDialog;
import common.dialog.ThemeDialog;
import common.util.AppLinks;
import common.util.IconLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {

  /**
   * Read handle for "OLPREF"; every write goes through prefsEditor below, which is created from
   * it.
   */
  private SharedPreferences prefs;
  private ImageView themeImage, iconPackImage, searchEngineImage;
  private Switch homeDefaultSwitch, weatherSwitch, clockSwitch;
  private RelativeLayout homeDefaultLayout,
      themeLayout,
      iconPackLayout,
      searchEngineLayout,
      clockLayout,
      weatherLayout,
      gesturesLayout,
      hiddenAppsLayout,
      changePinLayout,
      shareLayout,
      ratingLayout,
      helpLayout,
      wallpaperLayout,
      devPageLayout,
      socialTrackerLayout,
      tetraLayout;
  /**
   * One editor shared by all handlers; each write is followed by commit(), which saves
   * synchronously, so values are stored before any broadcast that follows.
   */
  private SharedPreferences.Editor prefsEditor;

  /**
   * Clears IconLoader's state before loading the new pack, then marks the menu and all folders as
   * changed so they rebuild with the new icons.
   */
  private void reloadIcons(String packName) {
    IconLoader.reset();
    UiHelper.showMessage("Loading icons, Please wait", true);
    IconLoader.load(this, packName);
    broadcastMenuChanged();
    broadcastFolderChanged();
  }

  /**
   * Saves the last-update time as 0 together with the flag in one commit, then sets the switch so
   * the UI matches what was saved.
   */
  private void setWeatherEnabled(boolean enable) {
    prefsEditor.putLong("WEATHER_LAST_UPDATE", 0);
    prefsEditor.putBoolean("WEATHER_ENABLE", enable);
    prefsEditor.commit();
    weatherSwitch.setChecked(enable);
  }

  /**
   * Ids 1, 2 and 3 pick their own mipmaps; any other id, including the default 0 used in onResume,
   * falls to ic_google. Example: id 7 gives ic_google.
   */
  private Drawable getSearchEngineIcon(int engineId) {
    Drawable icon;
    switch (engineId) {
      case 1:
        icon = ContextCompat.getDrawable(this, R.mipmap.ic_yahoo);
        break;
      case 2:
        icon = ContextCompat.getDrawable(this, R.mipmap.ic_bing);
        break;
      case 3:
        icon = ContextCompat.getDrawable(this, R.mipmap.ic_duck);
        break;
      default:
        icon = ContextCompat.getDrawable(this, R.mipmap.ic_google);
    }
    return icon;
  }

  /**
   * Saves the color, then picks the icon: -14671315 gives ic_theme_black and any other value gives
   * ic_theme_cara. White never reaches here, because the dialog handler deals with it separately.
   */
  private void applyThemeColor(int color) {
    prefsEditor.putInt("THEME_COLOR", color);
    prefsEditor.commit();
    Drawable icon =
        ContextCompat.getDrawable(
            this,
            color == -14671315
                ? R.drawable.ic_theme_black
                : R.drawable.ic_theme_cara);
    themeImage.setImageDrawable(icon);
    broadcastMenuChanged();
    UiHelper.showMessage("Theme has been changed", true);
  }

  /**
   * Delegates unchanged, so light and dark choices behave exactly like applyThemeColor.
   */
  private void applyLightThemeColor(int color) {
    applyThemeColor(color);
  }

  private void applyDarkThemeColor(int color) {
    applyThemeColor(color);
  }

  private void initViews() {
    // Must come first: every listener set up below writes through prefsEditor.
    prefs = getSharedPreferences("OLPREF", MODE_PRIVATE);
    prefsEditor = prefs.edit();
    themeImage = (ImageView) findViewById(R.id.imgTheme);
    iconPackImage = (ImageView) findViewById(R.id.imgIconPack);
    searchEngineImage = (ImageView) findViewById(R.id.imgSearchEngine);
    homeDefaultSwitch = (Switch) findViewById(R.id.switchHomeDefault);
    weatherSwitch = (Switch) findViewById(R.id.switchWeather);
    clockSwitch = (Switch) findViewById(R.id.switchClock);

    helpLayout = (RelativeLayout) findViewById(R.id.rlHelp);
    wallpaperLayout = (RelativeLayout) findViewById(R.id.rlWallpaper);
    homeDefaultLayout = (RelativeLayout) findViewById(R.id.rlHomeDefault);
    themeLayout = (RelativeLayout) findViewById(R.id.rlTheme);
    iconPackLayout = (RelativeLayout) findViewById(R.id.rlIconPack);
    searchEngineLayout = (RelativeLayout) findViewById(R.id.rlSearchEngine);
    clockLayout = (RelativeLayout) findViewById(R.id.rlClock);
    weatherLayout = (RelativeLayout) findViewById(R.id.rlWeather);
    gesturesLayout = (RelativeLayout) findViewById(R.id.rlGestures);
    hiddenAppsLayout = (RelativeLayout) findViewById(R.id.rlHiddenAppsSettings);
    changePinLayout = (RelativeLayout) findViewById(R.id.rlChangePin);
    shareLayout = (RelativeLayout) findViewById(R.id.rlShare);
    ratingLayout = (RelativeLayout) findViewById(R.id.rlRating);
    devPageLayout = (RelativeLayout) findViewById(R.id.rlDevPage);
    socialTrackerLayout = (RelativeLayout) findViewById(R.id.rlSocialTracker);
    tetraLayout = (RelativeLayout) findViewById(R.id.rlTetra);

    socialTrackerLayout.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            AppLinks.openSocialTracker(SettingsActivity.this);
          }
        });

    tetraLayout.setOnClickListener(
        new View.OnClickListener() {

          public void onClick(View v) {
            AppLinks.openTetra(SettingsActivity.this);
          }
        });

    wallpaperLayout.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            AppLinks.openWallpaper(SettingsActivity.this);
          }
        });

    // Any exception from startActivity, such as no app able to open the link, is caught and logged
    // so the tap does nothing instead of crashing.
    helpLayout.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            try {
              Intent intent =
                  new Intent(
                      Intent.ACTION_VIEW,
                      android.net.Uri.parse("https://www.youtube.com/watch?v=Lqotd0eHM4s"));
              startActivity(intent);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });

    // FHome is enabled only for the length of the startActivity call and disabled again straight
    // after; DONT_KILL_APP keeps this process running through both state changes.
    homeDefaultLayout.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            PackageManager pm = getPackageManager();
            ComponentName cn = new ComponentName(SettingsActivity.this, FHome.class);
            pm.setComponentEnabledSetting(
                cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            SettingsActivity.this.startActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
            pm.setComponentEnabledSetting(
                cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            // Checked right away, before the user has chosen in the home screen that opens, so the
            // switch may lag; onResume checks it again when the user comes back.
            homeDefaultSwitch.setChecked(isDefaultHome());
          }
        });

    themeLayout.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            final ThemeDialog dialog = new ThemeDialog();
            dialog.setListener(
                new ThemeDialog.ThemeListener() {
                  // Any color other than white is saved through applyThemeColor, either directly
                  // when the app's package name matches the literal, or through the light/dark
                  // helpers, which do the same thing. closeDialog runs on every path.
                  public void onThemeSelected(final int themeColor) {
                    if (themeColor != Color.WHITE) {
                      if (SettingsActivity.this.getPackageName().equals("com.xoftdesk.L")) {
                        applyThemeColor(themeColor);
                      } else {
                        if (themeColor != -14671315) {
                          applyLightThemeColor(themeColor);
                        } else {
                          applyDarkThemeColor(themeColor);
                        }
                      }
                    } else {
                      // White is stored as-is so onResume shows the white theme icon.
                      // applyThemeColor is skipped because it would pick the cara icon for white.
                      prefsEditor.putInt("THEME_COLOR", themeColor);
                      prefsEditor.commit();
                      themeImage.setImageDrawable(
                          ContextCompat.getDrawable(SettingsActivity.this, R.drawable.ic_theme_white));
                      broadcastMenuChanged();
                    }
                    dialog.closeDialog();
                  }
                });
            dialog.show(getSupportFragmentManager(), "THEME_COLOR DIALOG");
          }
        });

    iconPackLayout.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            final IconPackDialog dialog = new IconPackDialog();
            dialog.setListener(
                new IconPackDialog.OnIconPackSelectedListener() {

                  @Override
                  public void onIconPackSelected(final String packInfo, final Drawable packIcon) {
                    if (packInfo.equals(IconPackConstants.NO_ICON_PACK)) {
                      dialog.closeDialog();
                      AppLinks.openIconPackStore(SettingsActivity.this);
                    } else {
                      final String currentIconPack = prefs.getString("ICON_PACK_PACKAGE", "-1");
                      iconPackImage.setImageDrawable(packIcon);
                      prefsEditor.putString("ICON_PACK_PACKAGE", packInfo);
                      prefsEditor.commit();
                      dialog.closeDialog();
                      // reload only if different icon pack selected
                      if (!currentIconPack.equals(packInfo)) {
                        reloadIcons(packInfo);
                      }
                    }
                  }
                });

            dialog.show(getSupportFragmentManager(), "ICON PACK DIALOG");
          }
        });

    searchEngineLayout.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            final SearchEngineDialog dialog = new SearchEngineDialog();
            dialog.setListener(
                new SearchEngineDialog.EngineListener() {
                  // The id is saved before the icon is set, so the icon and the stored engine stay
                  // in step; the id is not range-checked here, and unknown ids show ic_google.
                  public void onEngineSelected(final int engineId) {
                    prefsEditor.putInt("SEARCH_ENGINE", engineId);
                    prefsEditor.commit();
                    searchEngineImage.setImageDrawable(getSearchEngineIcon(engineId));
                    dialog.closeDialog();
                  }
                });
            dialog.show(getSupportFragmentManager(), "SEARCH ENGINE DIALOG");
          }
        });

    clockLayout.setOnClickListener(
        new View.OnClickListener() {
          // Flips based on the switch, not the stored value. Example: switch checked gives
          // CLOCK_ENABLE=false and the switch unchecked.
          public void onClick(View v) {
            boolean enabled = clockSwitch.isChecked();
            prefsEditor.putBoolean("CLOCK_ENABLE", !enabled);
            prefsEditor.commit();
            clockSwitch.setChecked(!enabled);
          }
        });

    weatherLayout.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            // Turning weather off is immediate; turning it on needs the permission check, so the
            // switch only turns on once access is confirmed.
            if (weatherSwitch.isChecked()) {
              setWeatherEnabled(false);
            } else {
              requestLocationForWeather();
            }
          }
        });

    gesturesLayout.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            startActivity(new Intent(SettingsActivity.this, GesturesActivity.class));
          }
        });

    hiddenAppsLayout.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            // HiddenAppsSettingActivity opens only from the success callback; a failed or
            // cancelled check leaves the user here.
            HiddenAppsAuthDialog auth = new HiddenAppsAuthDialog();
            auth.showAuth(
                SettingsActivity.this,
                new HiddenAppsAuthDialog.OnAuthSucceededListener() {
                  public void onAuthSucceeded() {
                    startActivity(new Intent(SettingsActivity.this, HiddenAppsSettingActivity.class));
                  }
                });
          }
        });

    changePinLayout.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            PinHelper.showPinSetup(SettingsActivity.this);
          }
        });

    shareLayout.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            shareApp();
          }
        });

    ratingLayout.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            new RatingDialog().show(getSupportFragmentManager(), "RATING DIALOG");
          }
        });

    devPageLayout.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            AppLinks.openDevPage(SettingsActivity.this);
          }
        });
  }

  /**
   * The flag is committed before the broadcast, so a receiver that reads preferences on receipt
   * sees MENU_CHANGED=true. The extra carries THEME_COLOR=true.
   */
  private void broadcastMenuChanged() {
    prefsEditor.putBoolean("MENU_CHANGED", true);
    prefsEditor.commit();
    final Intent menuIntent = new Intent("HOME_MENU_BROADCAST");
    menuIntent.putExtra("THEME_COLOR", true);
    sendBroadcast(menuIntent);
  }

  private void broadcastFolderChanged() {
    // Runs i = 1 to 10, setting FOLDER_CHANGED1 through FOLDER_CHANGED10 (ten keys), then saves
    // them all in one commit before the broadcast.
    for (int i = 1; i < 11; i++) {
      prefsEditor.putBoolean("FOLDER_CHANGED" + i, true);
    }
    prefsEditor.commit();
    sendBroadcast(new Intent("HOME_FOLDER_BROADCAST"));
  }

  private void requestLocationForWeather() {
    // When access is missing, the switch stays off; code 109 ties the request to the branch in
    // onRequestPermissionsResult that finishes enabling or disabling weather.
    if (ContextCompat.checkSelfPermission(
            SettingsActivity.this,
            Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
      UiHelper.showMessage("Weather needs location access. Please grant permission.", true);

      String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
      ActivityCompat.requestPermissions(SettingsActivity.this, perms, 109);
    } else {
      setWeatherEnabled(true);
    }
  }

  /**
   * getPreferredActivities fills activities with this package's preferred activities for the
   * MAIN/HOME filter. The loop returns true at the first entry whose package is ours, and false
   * once the list runs out, including when it is empty.
   */
  private boolean isDefaultHome() {
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_HOME);

    List<IntentFilter> filters = new ArrayList<>();
    filters.add(filter);

    String myPackageName = getPackageName();
    List<ComponentName> activities = new ArrayList<>();
    PackageManager packageManager = getPackageManager();

    packageManager.getPreferredActivities(filters, activities, myPackageName);

    Iterator<ComponentName> iterator = activities.iterator();
    ComponentName activity;
    do {
      if (!iterator.hasNext()) {
        return false;
      }

      activity = iterator.next();
    } while (!myPackageName.equals(activity.getPackageName()));

    return true;
  }

  /**
   * Shares a fixed text plus a store link built from getPackageName(), through a chooser so the
   * user picks the target app.
   */
  private void shareApp() {
    final String adText =
        "Hey I'm using O Launcher as my default home. It is amazing.\n https://play.google.com/store/apps/details?id="
            + getPackageName();

    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_TEXT, adText);

    startActivity(Intent.createChooser(shareIntent, "Share with Friends"));
  }

  @Override
  public void onBackPressed() {
    startActivity(new Intent(this, Home.class));
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The layout must be set before initViews, because findViewById there only finds views in the
    // content view.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);
    initViews();
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    // Granted only if the result array is non-empty and its first entry is granted; an empty
    // array, as from a cancelled dialog, counts as denied and turns weather off.
    if (requestCode == 109) {
      boolean granted =
          grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
      if (granted) {
        try {
          setWeatherEnabled(true);
        } catch (NullPointerException e) {
          e.printStackTrace();
          setWeatherEnabled(false);
        }
      } else {
        UiHelper.showMessage("Weather needs location access. Permission denied!");
        setWeatherEnabled(false);
      }
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The pack icon is shown only when IconLoader reports a ready pack; if the stored package is
    // no longer installed, the lookup fails, the error is logged and the image stays unchanged.
    if (IconLoader.isIconPackReady(this)) {
      final SharedPreferences sharedPreferences = getSharedPreferences("OLPREF", MODE_PRIVATE);
      final String packName = sharedPreferences.getString("ICON_PACK_PACKAGE", "-1");
      Drawable packIcon;
      try {
        packIcon = getPackageManager().getApplicationIcon(packName);
        iconPackImage.setImageDrawable(packIcon);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }
    // Defaults when a key is missing: engine 0 (shows ic_google), weather off, clock on.
    int searchEngineId = prefs.getInt("SEARCH_ENGINE", 0);
    boolean weatherEnabled = prefs.getBoolean("WEATHER_ENABLE", false);
    boolean clockEnabled = prefs.getBoolean("CLOCK_ENABLE", true);

    homeDefaultSwitch.setChecked(isDefaultHome());
    clockSwitch.setChecked(clockEnabled);
    weatherSwitch.setChecked(weatherEnabled);
    searchEngineImage.setImageDrawable(getSearchEngineIcon(searchEngineId));

    // A missing THEME_COLOR counts as white and shows ic_theme_white. With another package name,
    // the black icon needs BLACKENABLE. Otherwise the cara icon needs CARAENABLE, and with neither
    // flag set the image is left as it was. Example: -14671315 with BLACKENABLE false falls
    // through to the CARAENABLE check.
    int themeColor = prefs.getInt("THEME_COLOR", Color.WHITE);
    if (themeColor != Color.WHITE) {
      if (getPackageName().equals("com.xoftdesk.L")) {
        Drawable icon =
            ContextCompat.getDrawable(
                this,
                themeColor == -14671315
                    ? R.drawable.ic_theme_black
                    : R.drawable.ic_theme_cara);
        themeImage.setImageDrawable(icon);
      } else if (themeColor == -14671315
          && prefs.getBoolean("BLACKENABLE", false)) {
        Drawable icon =
            ContextCompat.getDrawable(this, R.drawable.ic_theme_black);
        themeImage.setImageDrawable(icon);
      } else if (prefs.getBoolean("CARAENABLE", false)) {
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_theme_cara);
        themeImage.setImageDrawable(icon);
      }
    } else {
      themeImage.setImageDrawable(ContextCompat.getDrawable(this,
              R.drawable.ic_theme_white));
    }
  }
}
