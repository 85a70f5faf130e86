package common.dialog;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xoftdesk.L.R;

/**
 * Theme picker that reports a color int to the listener and labels the locked themes from stored
 * flags.
 */
public class ThemeDialog extends DialogFragment {
    private ThemeListener listener;

    public ThemeDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater iInflater, ViewGroup container, Bundle savedInstanceState) {
        // Read once per view creation, so unlock flags changed while the dialog is open are not
        // shown until it is rebuilt.
        SharedPreferences packSettings = getActivity().getSharedPreferences("OLPREF", 0);
        // dialog without title bar
        getDialog().getWindow().requestFeature(1);
        View v = iInflater.inflate(R.layout.dialog_theme, null);
        v.findViewById(R.id.rlWhiteTheme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Each row passes a fixed color int that the listener receives as it stands.
                    listener.onThemeSelected(-1);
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
        // This package name gets plain labels; every other package shows the unlock hint unless
        // the flags below apply.
        if (getContext().getPackageName().equals("com.example.launcher")) {
            txtBlackTheme.setText("Black Theme");
            txtCaraTheme.setText("Cararra Theme");
        } else {
            txtBlackTheme.setText("Black Theme(Watch Video to Unlock)");
            txtCaraTheme.setText("Cararra Theme(Watch Video to Unlock)");
        }
        // An unlock flag overrides the hint from the package check above and hides the premium
        // tag; 8 is View.GONE.
        if (packSettings.getBoolean("BLACKENABLE", false)) {
            txtBlackTheme.setText("Black Theme");
            v.findViewById(R.id.imgPremiumTagThemeBlack).setVisibility(8);
        }
        if (packSettings.getBoolean("CARAENABLE", false)) {
            txtCaraTheme.setText("Cararra Theme");
            v.findViewById(R.id.imgPremiumTagThemeCara).setVisibility(8);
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
        void onThemeSelected(int color);
    }
}
