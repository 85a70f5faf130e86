/*
 * Stores the PIN that guards the hidden apps under HIDDEN_APPS_PIN in OLPREF, and asks for it.
 * getPin and pinField are package-private and shared with HiddenAppsAuthDialog. showPinSetup
 * builds a dialog with a new-PIN field, and when a PIN is already saved it adds a current-PIN
 * field above it.
 */
package common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import common.cv.UiHelper;

/**
 * The PIN that guards the hidden apps, kept in OLPREF. Setting a new one asks for the current one
 * first when one is set.
 */
public final class PinHelper {
    private static final String PIN_KEY = "HIDDEN_APPS_PIN";

    /**
     * The saved PIN, or null when none is set.
     */
    static String getPin(Context context) {
        return context.getSharedPreferences("OLPREF", Context.MODE_PRIVATE).getString(PIN_KEY, null);
    }

    static EditText pinField(Context context, String hint) {
        EditText field = new EditText(context);
        // Offers a numeric keypad and masks what is typed.
        field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        field.setHint(hint);
        return field;
    }

    public static void showPinSetup(final Activity activity) {
        // Read once, when the dialog opens; the Save check compares the entry against this value.
        final String pin = getPin(activity);
        final EditText currentPin = pinField(activity, "Current PIN");
        final EditText newPin = pinField(activity, "New PIN");
        LinearLayout fields = new LinearLayout(activity);
        fields.setOrientation(LinearLayout.VERTICAL);
        // The current-PIN field is always created but is added only when a PIN exists, so with
        // none saved it stays empty and is never checked.
        if (pin != null) {
            fields.addView(currentPin);
        }
        fields.addView(newPin);
        new AlertDialog.Builder(activity)
                .setTitle(pin == null ? "Set PIN" : "Change PIN")
                .setView(fields)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String entered = newPin.getText().toString();
                        // The current PIN is checked before the new one, so a wrong current PIN is
                        // reported even when the new field is empty as well.
                        if (pin != null && !pin.equals(currentPin.getText().toString())) {
                            UiHelper.showMessage("Wrong PIN");
                        } else if (entered.isEmpty()) {
                            UiHelper.showMessage("PIN can not be empty");
                        } else {
                            // commit writes synchronously, so the PIN is stored before the "PIN
                            // saved" message appears.
                            activity.getSharedPreferences("OLPREF", Context.MODE_PRIVATE).edit().putString(PIN_KEY, entered).commit();
                            UiHelper.showMessage("PIN saved");
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
