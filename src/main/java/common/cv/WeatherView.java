/*
 * Provides a weather panel. Every constructor chains to the three-argument one, which inflates the
 * weather layout into this view. It keeps the icon, temperature and description children in public
 * fields, and callers fill them; the view sets no content itself.
 */
package common.cv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xoftdesk.L.R;

public class WeatherView extends RelativeLayout {
    public ImageView iconView;
    public TextView temperatureView;
    public TextView descriptionView;

    public WeatherView(Context context) {
        this(context, null);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.weather_layout, this, true);
        iconView = (ImageView) view.findViewById(R.id.imgWeather);
        temperatureView = (TextView) view.findViewById(R.id.txtTemperature);
        descriptionView = (TextView) view.findViewById(R.id.txtWeather);
    }
}
