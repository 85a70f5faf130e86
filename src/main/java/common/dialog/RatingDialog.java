/*
 * Shows a five-star rating dialog. Each time its view is built, it records the current time under
 * RATING_LAST_SHOWN in the OLPREF preferences. Star taps go through onClick to setRating, which
 * fills stars up to the tapped one and remembers the choice; the done button then acts on that
 * choice. Only a rating above three marks the rating as done in preferences, closes the dialog and
 * opens the rate page.
 */
package common.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.xoftdesk.L.R;

import common.cv.UiHelper;
import common.util.AppLinks;

public class RatingDialog extends DialogFragment implements View.OnClickListener {
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    /**
     * Number of filled stars: 1 to 5 once a star is tapped, the int default 0 until then.
     */
    private int rating;
    /**
     * False until the first star tap; the done button checks this rather than rating.
     */
    private boolean selected;

    public RatingDialog() {
    }

    /**
     * Each case sets all five images, so tapping a lower star after a higher one empties the stars
     * above it; tapping 4 then 2 leaves stars 3 to 5 hollow. A value outside 1 to 5 still sets
     * selected and rating but changes no image.
     */
    private void setRating(int stars) {
        selected = true;
        rating = stars;
        switch (rating) {
            case 1:
                star1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                star2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_hollow));
                star3.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_hollow));
                star4.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_hollow));
                star5.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_hollow));
                break;
            case 2:
                star1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                star2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                star3.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_hollow));
                star4.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_hollow));
                star5.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_hollow));
                break;
            case 3:
                star1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                star2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                star3.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                star4.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_hollow));
                star5.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_hollow));
                break;
            case 4:
                star1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                star2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                star3.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                star4.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                star5.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_hollow));
                break;
            case 5:
                star1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                star2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                star3.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                star4.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                star5.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater iInflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every view creation, including a rebuild after a configuration change, so the
        // stored time is that of the latest showing; commit writes it synchronously.
        SharedPreferences.Editor eSettingsEditor = getContext().getSharedPreferences("OLPREF", Context.MODE_PRIVATE).edit();
        eSettingsEditor.putLong("RATING_LAST_SHOWN", System.currentTimeMillis());
        eSettingsEditor.commit();
        // dialog without title bar
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflated with a null parent, so the layout root's own layout parameters are not applied.
        View v = iInflater.inflate(R.layout.dialog_rating, null);
        star1 = (ImageView) v.findViewById(R.id.imgRatingStar1);
        star2 = (ImageView) v.findViewById(R.id.imgRatingStar2);
        star3 = (ImageView) v.findViewById(R.id.imgRatingStar3);
        star4 = (ImageView) v.findViewById(R.id.imgRatingStar4);
        star5 = (ImageView) v.findViewById(R.id.imgRatingStar5);
        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
        // The done text shares this listener with the stars, and onClick tells them apart by view
        // id.
        v.findViewById(R.id.txtRatingDone).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Cases are view ids from the dialog layout; only the five stars and the done text lead to
        // an action.
        switch (v.getId()) {
            case R.id.imgRatingStar1:
                setRating(1);
                break;
            case R.id.imgRatingStar2:
                setRating(2);
                break;
            case R.id.imgRatingStar3:
                setRating(3);
                break;
            case R.id.imgRatingStar4:
                setRating(4);
                break;
            case R.id.imgRatingStar5:
                setRating(5);
                break;
            case R.id.txtRatingDone:
                if (selected) {
                    // With three stars or fewer, a done tap does nothing: no preference is written
                    // and the dialog stays open.
                    if (rating > 3) {
                        SharedPreferences.Editor eSettingsEditor = getContext().getSharedPreferences("OLPREF", Context.MODE_PRIVATE).edit();
                        // Only the fact that a rating above three was given is stored, not the
                        // rating value, and it is written before the dialog closes.
                        eSettingsEditor.putBoolean("RATING_DONE1.9", true);
                        eSettingsEditor.commit();
                        dismiss();
                        AppLinks.openRatePage(getContext());
                    }
                } else {
                    // Shown when done is tapped before any star, through the custom toast helper.
                    UiHelper.showMessage("Please select rating");
                }
                break;
        }
    }
}
