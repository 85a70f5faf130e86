package common.home;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.xoftdesk.L.R;

import common.TestApps;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        TestApps.pauseBackground();
    }

    static ArrayList<String> gridLabels(Home home) {
        GridView grid = home.findViewById(R.id.gridApps);
        ListAdapter adapter = grid.getAdapter();
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.txtAppName)).getText().toString());
        }
        return labels;
    }

    @Test
    public void startShowsLaunchableAppsSortedByLabel() throws Exception {
        TestApps.install("com.test.zeta", "Zeta");
        TestApps.install("com.test.alpha", "alpha");
        TestApps.install("com.test.mail", "Mail");

        Home home = TestApps.startHome();
        TestApps.runBackground();

        assertEquals(Arrays.asList("   alpha  ", " Launcher ", "   Mail   ", "   Zeta   "), gridLabels(home));
    }
}
