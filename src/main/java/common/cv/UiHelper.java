/*
 * Offers two static UI helpers that keep no instance state. One starts a drag of an app or folder
 * item and carries the item's identity in an intent inside the clip data. The other shows a short
 * or long toast built from a custom layout.
 */
package common.cv;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.xoftdesk.L.R;

import common.application.MyApp;
import common.data.AppInfo;
import common.util.AppLinks;

public class UiHelper {
    // with no app info the dragged item is marked as a full folder
    public static void startItemDrag(AppInfo appInfo, View iView, int iFolderInt) {
        Intent intent = new Intent();
        if (appInfo != null) {
            intent.putExtra("APP_NAME", appInfo.getLabel());
            intent.putExtra("APP_PACKAGE", appInfo.getPackageName());
            intent.putExtra("APP_ACTIVITY_CLASS_NAME", appInfo.getClassName());
        } else {
            intent.putExtra("FOLDER_FULL", true);
        }
        // The folder index is sent in both branches, so a drop target can always read it.
        intent.putExtra("FOLDER_INT", iFolderInt);
        ClipData.Item item = new ClipData.Item(intent);
        // The label also serves as the only MIME type string, and the dragged view itself is
        // passed as local state to drop listeners.
        ClipData data = new ClipData("APP_DRAG_LABEL", new String[]{"APP_DRAG_LABEL"}, item);
        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(iView);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            iView.startDrag(data, shadowBuilder, iView, 0);
        } else {
            iView.startDragAndDrop(data, shadowBuilder, iView, 0);
        }
    }

    public static void showMessage(String iMessage) {
        showMessage(iMessage, false);
    }

    public static void showMessage(String iMessage, boolean iLongDuration) {
        // The application context comes from MyApp, so callers need no activity or view reference
        // to show a message.
        Toast toast = new Toast(MyApp.getAppContext());
        LayoutInflater inflater = (LayoutInflater) MyApp.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.simpledialog, null);
        toast.setView(layout);
        ((TextView) layout.findViewById(R.id.simpledialogtextView1)).setText(AppLinks.formatText(iMessage));
        // The boolean picks between the two standard toast lengths; the one-argument overload
        // passes false for the short one.
        toast.setDuration(iLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
