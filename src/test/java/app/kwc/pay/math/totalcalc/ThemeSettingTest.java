/*
 * Checks the theme picker. tapTile builds the activity, scrolls the RecyclerView so the tile has a
 * bound view holder, and clicks the tile's image. The tests then read the THEME_INDEX preferences
 * and the state MyApp loads from them.
 */
package app.kwc.pay.math.totalcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemeSettingTest {
    private ThemeSetting activity;

    private void tapTile(int position) {
        activity = Robolectric.buildActivity(ThemeSetting.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A RecyclerView binds only the positions it lays out. Without scrolling and idling, a far
        // position such as 11 could have no holder, and the lookup would return null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image).performClick();
    }

    @Test
    public void pickedThemeIsStoredAndReturnedByMyApp() {
        // The tile at position 2 stores theme index 3. It also turns random off, and the picker
        // finishes itself.
        tapTile(2);

        SharedPreferences prefs = activity.getSharedPreferences("THEME_INDEX", 0);
        assertEquals(3, prefs.getInt("THEME_INDEX", 0));
        assertFalse(prefs.getBoolean("THEME_RANDOM_AT", true));
        assertTrue(activity.isFinishing());
        MyApp app = (MyApp) activity.getApplication();
        app.loadTheme();
        assertEquals(3, app.getThemeIndex());
        assertFalse(app.isThemeRandom());
    }

    @Test
    public void randomTileDrawsAThemeAndKeepsRandomOn() {
        // The tile at position 11 is the random choice: it keeps random on, stores a drawn index
        // from 1 to 11 and shows the select_random toast.
        tapTile(11);

        MyApp app = (MyApp) activity.getApplication();
        assertTrue(app.isThemeRandom());
        assertTrue(app.getThemeIndex() >= 1 && app.getThemeIndex() <= 11);
        assertTrue(activity.getSharedPreferences("THEME_INDEX", 0).getBoolean("THEME_RANDOM_AT", false));
        assertEquals(activity.getString(R.string.select_random), ShadowToast.getTextOfLatestToast());
    }
}
