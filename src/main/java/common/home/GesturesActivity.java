/*
 * Shows a radio group for the double-tap action and writes the choice to DOUBLE_TAP_ACTION in
 * OLPREF whenever it changes. Home reads that key on every double tap, so no save step is needed.
 */
package common.home;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.xoftdesk.L.R;

/**
 * Sets what a double tap on the home screen does, saved as DOUBLE_TAP_ACTION.
 */
public class GesturesActivity extends AppCompatActivity {
    public static final int DO_NOTHING = 0;
    public static final int OPEN_SETTINGS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gestures);
        final SharedPreferences prefs = getSharedPreferences("OLPREF", MODE_PRIVATE);
        RadioGroup doubleTap = (RadioGroup) findViewById(R.id.rgDoubleTap);
        // Any stored value other than OPEN_SETTINGS, a missing key included, checks the do-nothing
        // button.
        doubleTap.check(prefs.getInt("DOUBLE_TAP_ACTION", DO_NOTHING) == OPEN_SETTINGS ? R.id.rbDoubleTapSettings : R.id.rbDoubleTapNothing);
        // The listener is attached after the initial check, so restoring the saved choice does not
        // write it straight back.
        doubleTap.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                prefs.edit().putInt("DOUBLE_TAP_ACTION", checkedId == R.id.rbDoubleTapSettings ? OPEN_SETTINGS : DO_NOTHING).commit();
            }
        });
    }
}
