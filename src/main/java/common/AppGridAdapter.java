/*
 * Adapts a list of AppInfo entries to grid cells that show each app's icon and a label cut or
 * padded to ten characters. getView recycles cells through a ViewHolder stored as the view tag. It
 * loads the icon through IconLoader, sets its height from MyApp.getIconSize and colours the text
 * with Home.textColor. The list is held by reference, so changes to it appear once the grid
 * redraws.
 */
package common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xoftdesk.L.R;

import common.application.MyApp;
import common.data.AppInfo;
import common.util.IconLoader;
import common.home.Home;

import java.util.ArrayList;
import java.util.Random;

public class AppGridAdapter extends BaseAdapter {
    ArrayList<AppInfo> apps;
    Activity activity;
    Random random;
    private PackageManager packageManager = null;

    public AppGridAdapter(ArrayList<AppInfo> apps, Activity activity) {
        this.apps = apps;
        this.activity = activity;
        this.random = new Random();
        packageManager = activity.getPackageManager();
    }

    public int getCount() {
        return apps.size();
    }

    public Object getItem(int position) {
        return apps.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }


    /**
     * Recycled cells skip inflation and the findViewById lookups, because the ViewHolder kept in
     * the tag already holds the child views.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.gridchild, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.imgAppIcon);


            viewHolder.label = (TextView) convertView.findViewById(R.id.txtAppName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AppInfo appInfo = apps.get(position);
        viewHolder.icon.setImageDrawable(IconLoader.loadIcon(activity, packageManager, appInfo.getPackageName(), appInfo.getClassName()));

        // Only the height is set; the width keeps whatever the layout gives it.
        viewHolder.icon.getLayoutParams().height = MyApp.getIconSize();
        String label = appInfo.getLabel();
        String shownLabel = label;
        if (shownLabel.length() > 10) {
            shownLabel = shownLabel.substring(0, 10);
        }

        // center short labels by padding them to ten characters
        if (shownLabel.length() < 10) {
            // Padding per side is half the shortfall, capped at three spaces. For example, Setting
            // (7 characters) gets pad 1, which gives 9 characters, and one more leading space
            // below makes 10. Mail (4) gets pad 3, which gives 10. A one-letter label gets pad 4,
            // capped to 3 per side, so it ends at 7 characters.
            int pad = (10 - shownLabel.length()) / 2;
            String pads = "";

            if (pad == 1) {
                pads = " ";
            }
            if (pad == 2) {
                pads = "  ";
            }
            if (pad >= 3) {
                pads = "   ";
            }
            shownLabel = pads + shownLabel + pads;
            if (shownLabel.length() == 9) {
                shownLabel = " " + shownLabel;
            }
        }


        viewHolder.label.setTextColor(Home.textColor);

        // The placeholder entry labelled zzz, which AppList appends, is shown as Developer.
        if (label.equals("zzz") ) {
            shownLabel = "Developer";

        }


        viewHolder.label.setText(shownLabel);
        return convertView;
    }

    private class ViewHolder {
        private ImageView icon;
        private TextView label;

    }

}
