/*
 * Shows a dialog without a title that lists four search engine rows, and reports a tap to a
 * listener as a fixed number. The dialog does not close itself on a selection; the owner calls
 * closeDialog when it is done. Taps made before setListener are ignored.
 */
package common.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.xoftdesk.L.R;

public class SearchEngineDialog extends DialogFragment {
    private EngineListener listener;

    public SearchEngineDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater iInflater, ViewGroup container, Bundle savedInstanceState) {
        // dialog without title bar
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = iInflater.inflate(R.layout.dialog_search_engine, null);
        // Row rlGoogle reports 0, rlYahoo 1, rlBing 2 and rlDuck 3; these numbers are the only
        // engine identity the listener receives.
        v.findViewById(R.id.rlGoogle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEngineSelected(0);
                }
            }
        });
        v.findViewById(R.id.rlYahoo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEngineSelected(1);
                }
            }
        });
        v.findViewById(R.id.rlBing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEngineSelected(2);
                }
            }
        });
        v.findViewById(R.id.rlDuck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEngineSelected(3);
                }
            }
        });
        return v;
    }

    /**
     * Setting null makes every row tap do nothing, since each handler checks the listener first.
     */
    public void setListener(EngineListener listener) {
        this.listener = listener;
    }

    public void closeDialog() {
        dismiss();
    }

    public interface EngineListener {
        /**
         * engineId is always one of 0 to 3 when this dialog calls it.
         */
        void onEngineSelected(int engineId);
    }
}
