/*
 * Gates the hidden apps behind the PIN that PinHelper keeps in OLPREF. With no PIN saved, showAuth
 * calls the listener at once. Otherwise it shows a numeric password field and calls the listener
 * only when the entry matches. A wrong entry shows a message and calls nothing back, and Cancel
 * simply closes the dialog.
 */
package common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import common.cv.UiHelper;

/**
 * Asks for the PIN that PinHelper saved before the hidden apps are shown; with no PIN saved it goes
 * straight on.
 */
public class HiddenAppsAuthDialog {

    public void showAuth(Activity activity, final OnAuthSucceededListener listener) {
        final String pin = PinHelper.getPin(activity);
        if (pin == null) {
            listener.onAuthSucceeded();
            return;
        }
        final EditText pinField = PinHelper.pinField(activity, "PIN");
        new AlertDialog.Builder(activity)
                .setTitle("Enter PIN")
                .setView(pinField)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This is an exact string comparison, so leading zeros count: "0123" does
                        // not match a saved "123".
                        if (pin.equals(pinField.getText().toString())) {
                            listener.onAuthSucceeded();
                        } else {
                            UiHelper.showMessage("Wrong PIN");
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public interface OnAuthSucceededListener {
        void onAuthSucceeded();
    }
}
