/*
 * Builds a list dialog of the activities that answer the org.adw.launcher.THEMES intent, each row
 * showing the pack's label beside its icon, followed by one extra row that hands on NO_ICON_PACK.
 * Three parallel lists hold the package, the label and the icon at the same index. A click at
 * position which therefore reads the matching entry from each list. The listener must be set with
 * setListener before a row is tapped, or the tap does nothing.
 */
package common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import common.application.MyApp;
import common.constants.IconPackConstants;

import java.util.ArrayList;

/**
 * Lists the installed icon packs, each with its icon and label, and last an entry that hands on
 * NO_ICON_PACK to ask for more packs.
 */
public class IconPackDialog extends DialogFragment {
    /**
     * Null until setListener is called; a row tapped while it is null is ignored.
     */
    private OnIconPackSelectedListener listener;

    /**
     * The empty constructor lets the framework create the fragment again by reflection.
     */
    public IconPackDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PackageManager packageManager = getActivity().getPackageManager();
        final ArrayList<String> packs = new ArrayList<>();
        final ArrayList<String> labels = new ArrayList<>();
        final ArrayList<Drawable> icons = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 0)) {
            packs.add(info.activityInfo.packageName);
            labels.add(info.loadLabel(packageManager).toString());
            icons.add(info.loadIcon(packageManager));
        }
        // The extra row keeps all three lists the same length, so index which stays valid for
        // every row; its null icon means the row shows text only.
        packs.add(IconPackConstants.NO_ICON_PACK);
        labels.add("Get more icon packs");
        icons.add(null);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, android.R.id.text1, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Drawable icon = icons.get(position);
                // Each icon is drawn at the launcher icon size, with a gap to its text of a
                // quarter of that: 48 px gives a 12 px gap.
                int size = MyApp.getIconSize();
                if (icon != null) {
                    // setCompoundDrawables draws with the bounds as given, so they must be set
                    // first. The last row's null icon skips this step, and passing null on the
                    // next line clears any drawable left on a recycled view.
                    icon.setBounds(0, 0, size, size);
                }
                view.setCompoundDrawables(icon, null, null, null);
                view.setCompoundDrawablePadding(size / 4);
                return view;
            }
        };
        return new AlertDialog.Builder(getActivity())
                .setTitle("Icon Pack")
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onIconPackSelected(packs.get(which), icons.get(which));
                        }
                    }
                })
                .create();
    }

    public void setListener(OnIconPackSelectedListener listener) {
        this.listener = listener;
    }

    public void closeDialog() {
        dismiss();
    }

    public interface OnIconPackSelectedListener {
        void onIconPackSelected(String packInfo, Drawable packIcon);
    }
}
