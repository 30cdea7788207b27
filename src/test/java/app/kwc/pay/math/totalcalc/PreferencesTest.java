/*
 * Drives the settings screen under Robolectric and checks each change three ways: what the
 * preference stores, what its row or summary shows, and what a freshly loaded CalcEngine reads
 * back. openSettings builds the activity and fetches its PreferenceFragment and default
 * SharedPreferences before every test. position, row and click find a preference's row through the
 * fragment's list adapter and simulate taps on it. The main looper is idled after each action, so
 * dialogs and listeners posted to it have run before anything is asserted.
 */
package app.kwc.pay.math.totalcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private Preferences activity;
    private PreferenceFragment fragment;
    private SharedPreferences prefs;

    @Before
    public void openSettings() {
        activity = Robolectric.buildActivity(Preferences.class).setup().get();
        // Idling lets the fragment transaction queued during setup finish, so findFragmentById
        // below finds the fragment and its list view exists.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        // The screen's preferences write to these default shared preferences, so the tests read
        // stored values from here.
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Finds the adapter index whose item is the very Preference object for the key. The loop has
     * no end test of its own, so it is meant only for keys present on the screen.
     */
    private int position(String key) {
        ListAdapter adapter = ((ListView) fragment.getView().findViewById(android.R.id.list)).getAdapter();
        for (int i = 0; ; i++) if (adapter.getItem(i) == fragment.findPreference(key)) return i;
    }

    private View row(String key) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // A null convertView makes the adapter inflate a new, unattached row, which is enough to
        // read its views or to pass to performItemClick.
        return list.getAdapter().getView(position(key), null, list);
    }

    private void click(String key) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        list.performItemClick(row(key), position(key), 0);
        // Idling runs whatever the click posted, such as showing the preference's dialog, so
        // ShadowDialog.getLatestDialog can find it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A new engine sees stored values only after loadPreferences, so the engine fields asserted in
     * the tests reflect what the screen wrote.
     */
    private CalcEngine engine() {
        CalcEngine engine = new CalcEngine(activity);
        engine.loadPreferences(activity);
        return engine;
    }

    @Test
    public void listChoiceIsStoredShownAndReadByEngine() {
        // This key is expected not to appear on the screen at all.
        assertNull(fragment.findPreference("lotto_app_down_key"));
        assertEquals("6 seconds", fragment.findPreference("list_slide_button_auto_close").getSummary());

        // Opens the list dialog, then its entry at index 3 is chosen; the assertions expect that
        // to store the string "10" and relabel the summary "10 seconds".
        click("list_slide_button_auto_close");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("10", prefs.getString("list_slide_button_auto_close", null));
        assertEquals("10 seconds", fragment.findPreference("list_slide_button_auto_close").getSummary());
        // The engine reads the stored string as the int 10.
        assertEquals(10, engine().slideCloseTime);
    }

    @Test
    public void baseColourCheckBoxUnlocksPickerAndPickedColourIsStored() {
        Preference picker = fragment.findPreference("dialog_color_piker1");
        // The picker starts disabled while the checkbox keeps its default state.
        assertFalse(picker.isEnabled());

        click("chk_base_color");
        // Reading with a default of true proves the click actually wrote false; unchecking the box
        // is what enables both pickers.
        assertFalse(prefs.getBoolean("chk_base_color", true));
        assertTrue(picker.isEnabled());
        assertTrue(fragment.findPreference("dialog_color_piker2").isEnabled());

        click("dialog_color_piker1");
        // The touch target is the first child of the dialog's widget_frame; two tap sequences at
        // fixed coordinates follow, and the test expects them to leave Color.RED stored.
        View ring = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.widget_frame)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 300, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 540, 300, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 300, 0));

        // The colour is stored as an int under the picker's own key; the default 0 would only come
        // back if nothing was written.
        assertEquals(Color.RED, prefs.getInt("dialog_color_piker1", 0));
        CalcEngine engine = engine();
        // The engine mirrors both the unchecked box and the picked colour.
        assertFalse(engine.baseColorEnabled);
        assertEquals(Color.RED, engine.baseColor1);

        // Ticking the box again disables the picker once more.
        click("chk_base_color");
        assertFalse(picker.isEnabled());
    }

    @Test
    public void unsetPickerShowsTheColourTheEngineUses() {
        // With no colour stored, each picker's summary text is drawn in a fixed colour: green for
        // the first picker, magenta for the second.
        assertEquals(Color.GREEN, ((TextView) row("dialog_color_piker1").findViewById(R.id.summary)).getCurrentTextColor());
        assertEquals(Color.MAGENTA, ((TextView) row("dialog_color_piker2").findViewById(R.id.summary)).getCurrentTextColor());
    }

    @Test
    public void keySoundSamplePlaysAndChoiceIsStored() throws Exception {
        click("custom_btn_sound_key");
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.getAdapter().getView(1, null, list).findViewById(R.id.playbtn).performClick();
        // soundPool is a private field of BtnSoundListPref, so reflection reaches this
        // preference's instance, and its Robolectric shadow reports which resource the play button
        // in row 1 played.
        Field field = BtnSoundListPref.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        assertTrue(shadowOf((SoundPool) field.get(fragment.findPreference("custom_btn_sound_key"))).wasResourcePlayed(R.raw.btn_sound_1));

        // Clicking the row itself, not its play button, picks the sound; the choice is stored as
        // the string "2" and the engine reads it as the int 2.
        list.getAdapter().getView(2, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2", prefs.getString("custom_btn_sound_key", null));
        assertEquals(2, engine().buttonSoundKey);
    }

    @Test
    public void volumeStartsAtReadersDefaultAndDragIsStored() {
        View row = row("custom_sound_volume");
        // Before any value is stored, the row's value label already shows 10.
        assertEquals("10", ((TextView) row.findViewById(R.id.seekBarPrefValue)).getText().toString());

        ((SeekBar) ((ViewGroup) row.findViewById(R.id.seekBarPrefBarContainer)).getChildAt(0)).setProgress(15);

        // The SeekBar is the first child of the bar container; setProgress alone, with no idle, is
        // enough for 15 to be stored and read by the engine.
        assertEquals(15, prefs.getInt("custom_sound_volume", 0));
        assertEquals(15, engine().soundVolume);
    }

    @Test
    public void keySoundRowShowsThePickedSound() {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // getChildAt returns the row actually laid out in the list, unlike row(), which builds a
        // detached copy; its index equals the adapter position only while the list shows from its
        // first item, as it does here.
        list.performItemClick(list.getChildAt(position("custom_btn_sound_key")), position("custom_btn_sound_key"), 0);
        ListView sounds = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        sounds.getAdapter().getView(2, null, sounds).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reading the summary from the live row after idling checks that the list itself was
        // refreshed with the picked sound's label.
        TextView summary = list.getChildAt(position("custom_btn_sound_key")).findViewById(android.R.id.summary);
        assertEquals("Sound 2", summary.getText().toString());
        assertEquals(View.VISIBLE, summary.getVisibility());
    }

    @Test
    public void volumeBarTakesItsRowAndFollowsADragAcrossIt() {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        View row = list.getChildAt(position("custom_sound_volume"));
        View bar = row.findViewById(R.id.seekBarPrefBarContainer);
        // r and b receive the window coordinates of the row and of the bar container.
        int[] r = new int[2], b = new int[2];
        row.getLocationInWindow(r);
        bar.getLocationInWindow(b);
        // The difference of the two tops plus half the bar height gives the bar's vertical centre
        // in the row's own coordinates, which are the ones MotionEvents sent to the row use.
        float y = b[1] - r[1] + bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The touches go to the row, not the bar, so the drag reaches the SeekBar only if the row
        // passes it on; moving from mid-row to the right edge is expected to set 20.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, row.getWidth(), y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, row.getWidth(), y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(20, prefs.getInt("custom_sound_volume", 0));
        // The label on the live row shows the newly stored value.
        assertEquals("20", ((TextView) list.getChildAt(position("custom_sound_volume")).findViewById(R.id.seekBarPrefValue)).getText().toString());
    }
}
