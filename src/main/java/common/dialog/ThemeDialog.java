/*
 * Shows a theme chooser without a title, with three rows, and passes the tapped row's color int to
 * a listener. Row labels and premium tags depend on the app's package name and on the BLACKENABLE
 * and CARAENABLE flags in the OLPREF preferences. It does not dismiss itself on a choice; the
 * owner calls closeDialog.
 */
package common.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.xoftdesk.L.R;

public class ThemeDialog extends DialogFragment {
    private ThemeListener listener;

    public ThemeDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater iInflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the two unlock flags are read from here, once per view creation, so a flag set
        // while the dialog is open shows only after the view is rebuilt.
        SharedPreferences packSettings = getActivity().getSharedPreferences("OLPREF", Context.MODE_PRIVATE);
        // dialog without title bar
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = iInflater.inflate(R.layout.dialog_theme, null);
        v.findViewById(R.id.rlWhiteTheme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The first row passes white; the other two pass fixed ARGB ints written as
                    // negative decimals.
                    listener.onThemeSelected(Color.WHITE);
                }
            }
        });
        v.findViewById(R.id.rlBlackTheme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onThemeSelected(-14671315);
                }
            }
        });
        v.findViewById(R.id.rlBeigeTheme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onThemeSelected(-1056096);
                }
            }
        });
        TextView txtBlackTheme = (TextView) v.findViewById(R.id.txtBlackThemeDialog);
        TextView txtCaraTheme = (TextView) v.findViewById(R.id.txtCaraThemeDialog);
        // On the matching package both labels drop the unlock hint, but the premium tag images
        // stay as the layout defines them.
        if (getContext().getPackageName().equals("com.example.launcher")) {
            txtBlackTheme.setText("Black Theme");
            txtCaraTheme.setText("Cararra Theme");
        } else {
            txtBlackTheme.setText("Black Theme(Watch Video to Unlock)");
            txtCaraTheme.setText("Cararra Theme(Watch Video to Unlock)");
        }
        // An unlock flag overrides the hint from the package check above and hides the premium
        // tag.
        if (packSettings.getBoolean("BLACKENABLE", false)) {
            txtBlackTheme.setText("Black Theme");
            v.findViewById(R.id.imgPremiumTagThemeBlack).setVisibility(View.GONE);
        }
        if (packSettings.getBoolean("CARAENABLE", false)) {
            txtCaraTheme.setText("Cararra Theme");
            v.findViewById(R.id.imgPremiumTagThemeCara).setVisibility(View.GONE);
        }
        return v;
    }

    public void setListener(ThemeListener listener) {
        this.listener = listener;
    }

    public void closeDialog() {
        dismiss();
    }

    public interface ThemeListener {
        /**
         * color is a packed ARGB int of the kind android.graphics.Color uses.
         */
        void onThemeSelected(int color);
    }
}
