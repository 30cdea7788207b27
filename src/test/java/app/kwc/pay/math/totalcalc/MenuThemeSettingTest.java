/*
 * Tests the theme picker by tapping a tile in its RecyclerView. It then checks three things: the
 * preferences it writes, that it closes, and what MyApp reads back through loadMenuTheme.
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
public class MenuThemeSettingTest {
    private MenuThemeSetting activity;

    private void tapTile(int position) {
        // A new activity is built for every tap, and the list is scrolled to the wanted position.
        // The looper is then run so that the tile's view holder exists before its image is
        // clicked.
        activity = Robolectric.buildActivity(MenuThemeSetting.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image).performClick();
    }

    @Test
    public void pickedThemeIsStoredAndReturnedByMyApp() {
        tapTile(3);

        SharedPreferences prefs = activity.getSharedPreferences("MENU_THEME_INDEX", 0);
        // Tile position 3 is stored as index 4, so stored indexes are the tile position plus one.
        assertEquals(4, prefs.getInt("MENU_THEME_INDEX", 0));
        assertFalse(prefs.getBoolean("MENU_THEME_RANDOM_AT", true));
        assertTrue(activity.isFinishing());
        MyApp app = (MyApp) activity.getApplication();
        // loadMenuTheme is called by hand so that MyApp rereads the preference the picker just
        // wrote.
        app.loadMenuTheme();
        assertEquals(4, app.getMenuThemeIndex());
        assertFalse(app.isMenuThemeRandom());
    }

    @Test
    public void randomTileDrawsAThemeAndKeepsRandomOn() {
        tapTile(4);

        MyApp app = (MyApp) activity.getApplication();
        assertTrue(app.isMenuThemeRandom());
        // Position 4 is the random tile. It keeps the random flag on and stores a drawn index
        // between 1 and 4.
        assertTrue(app.getMenuThemeIndex() >= 1 && app.getMenuThemeIndex() <= 4);
        assertTrue(activity.getSharedPreferences("MENU_THEME_INDEX", 0).getBoolean("MENU_THEME_RANDOM_AT", false));
        assertEquals(activity.getString(R.string.select_random), ShadowToast.getTextOfLatestToast());
    }
}
