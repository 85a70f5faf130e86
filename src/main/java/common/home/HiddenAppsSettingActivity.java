/*
 * Shows every app from AppList as a checkable row, checked when its package is in the HIDDEN_APPS
 * set in OLPREF. Each tap updates that set and saves it with MENU_CHANGED set to true. It then
 * sends HOME_MENU_BROADCAST so Home rebuilds its grid. The rows, labels and check states all share
 * the index of the apps list.
 */
package common.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import common.apps.AppList;
import common.data.AppInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Lists the launchable apps; a checked app is hidden from the home screen. The choice is saved as
 * HIDDEN_APPS (package names) and announced like other menu changes.
 */
public class HiddenAppsSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = getSharedPreferences("OLPREF", MODE_PRIVATE);
        // Copied into a new set because the set returned by getStringSet must not be modified; the
        // copy is changed and written back whole on each tap.
        final Set<String> hiddenApps = new HashSet<>(prefs.getStringSet("HIDDEN_APPS", new HashSet<String>()));
        final ArrayList<AppInfo> apps = AppList.getApps();
        ArrayList<String> labels = new ArrayList<>();
        for (AppInfo app : apps) {
            labels.add(app.getLabel());
        }
        final ListView appList = new ListView(this);
        appList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        appList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        for (int i = 0; i < apps.size(); i++) {
            // Hiding works by package, so two launchable activities from one package are hidden
            // together.
            appList.setItemChecked(i, hiddenApps.contains(apps.get(i).getPackageName()));
        }
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String packageName = apps.get(position).getPackageName();
                // In multiple-choice mode the list toggles the row before calling this listener,
                // so isItemChecked already gives the new state.
                if (appList.isItemChecked(position)) {
                    hiddenApps.add(packageName);
                } else {
                    hiddenApps.remove(packageName);
                }
                prefs.edit().putStringSet("HIDDEN_APPS", hiddenApps).putBoolean("MENU_CHANGED", true).commit();
                sendBroadcast(new Intent("HOME_MENU_BROADCAST"));
            }
        });
        setContentView(appList);
    }
}
