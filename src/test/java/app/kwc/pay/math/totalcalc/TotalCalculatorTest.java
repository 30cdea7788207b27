/*
 * Tests the main menu: its ten buttons, their themed backgrounds, the screens the buttons and the
 * options menu open, the first-screen setting, and the one-time copy of data from the older
 * edition. start launches the menu with a MAIN/LAUNCHER intent. storeMenuTheme writes the menu
 * theme preferences before start, so the activity reads them as it is created. background and
 * nextStarted inspect what the activity drew and started. The older-edition tests register a
 * package and a content provider with Robolectric, let the main looper run, and then read the
 * app's own database adapters.
 */
package app.kwc.pay.math.totalcalc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import oldedition.OldEditionProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** The main menu, launched as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class TotalCalculatorTest {
    private static final String OLD_PACKAGE = "app.kwc.math.totalcalc";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The order here must match the titles and screens arrays in the tests, entry by entry.
     */
    private static final int[] BUTTONS = {R.id.simple_calc_btn, R.id.gen_calc_btn, R.id.engineer_calc_btn,
            R.id.stats_calc_btn, R.id.programmer_calc_btn, R.id.date_calc_btn, R.id.unit_cvt_btn,
            R.id.percent_calc_btn, R.id.interest_calc_btn, R.id.btnPreference};
    private ActivityController<TotalCalculator> controller;
    private TotalCalculator activity;

    private void start() {
        controller = Robolectric.buildActivity(TotalCalculator.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        activity = controller.get();
    }

    private void storeMenuTheme(int index) {
        context.getSharedPreferences("MENU_THEME_INDEX", 0).edit()
                .putInt("MENU_THEME_INDEX", index).putBoolean("MENU_THEME_RANDOM_AT", false).commit();
    }

    private int background(int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private String nextStarted() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void menuShowsTheTenButtonsInTheStoredMenuTheme() {
        // Menu theme 2 gives style1 backgrounds: u1 on the first button, c1 on the second and c5
        // on the settings button.
        storeMenuTheme(2);
        start();
        String[] titles = {"Simple", "General", "Engineering", "Statistics", "Programmer", "Date", "Unit converter",
                "Percent", "Interest", "Settings"};
        for (int i = 0; i < BUTTONS.length; i++) {
            assertTrue(activity.findViewById(BUTTONS[i]).isShown());
            assertEquals(titles[i], ((TextView) activity.findViewById(BUTTONS[i])
                    .findViewById(R.id.menu_title)).getText().toString());
        }
        assertEquals(R.drawable.menu_selector_style1_u1, background(R.id.simple_calc_btn));
        assertEquals(R.drawable.menu_selector_style1_c1, background(R.id.gen_calc_btn));
        assertEquals(R.drawable.menu_selector_style1_c5, background(R.id.btnPreference));
    }

    @Test
    public void eachButtonOpensItsScreen() {
        start();
        Class<?>[] screens = {Simple_Calculator.class, Gen_Calculator.class, Engineer_Calculator.class,
                Stats_Calculator.class, Programmer_Calculator.class, DateCalc.class, UnitConverter.class,
                Percent_Calculator.class, Interest_Calculator.class, Preferences.class};
        for (int i = 0; i < BUTTONS.length; i++) {
            // getNextStartedActivity takes each started intent off the queue, so every click is
            // checked against the one intent it produced.
            activity.findViewById(BUTTONS[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted());
        }
    }

    @Test
    public void optionsMenuOpensThemeScreensAndAChangedMenuThemeReskinsOnReturn() {
        storeMenuTheme(1);
        start();
        shadowOf(activity).clickMenuItem(R.id.calc_theme);
        assertEquals(ThemeSetting.class.getName(), nextStarted());
        shadowOf(activity).clickMenuItem(R.id.menu_theme);
        assertEquals(MenuThemeSetting.class.getName(), nextStarted());
        // With menu theme 1, the General button shows style1 u1.
        assertEquals(R.drawable.menu_selector_style1_u1, background(R.id.gen_calc_btn));

        // The index changes between pause and resume, as it would on return from MenuThemeSetting.
        // Resume must re-skin the buttons, so for index 3 the General button becomes style2 c1.
        controller.pause();
        ((MyApp) activity.getApplication()).setMenuThemeIndex(3);
        controller.resume();
        assertEquals(R.drawable.menu_selector_style2_c1, background(R.id.gen_calc_btn));
    }

    @Test
    public void firstScreenSettingOpensThatCalculatorAtStart() {
        // The value "4" for list_first_execute_screen makes the menu start Percent_Calculator as
        // soon as it starts.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("list_first_execute_screen", "4").commit();
        start();
        assertEquals(Percent_Calculator.class.getName(), nextStarted());
    }

    @Test
    public void dataOfTheOlderEditionIsCopiedAndItsUninstallOffered() {
        // The older edition is registered as an installed package with a launchable activity. The
        // last test runs without it, and there nothing is copied and no prompt appears.
        PackageInfo old = new PackageInfo();
        old.packageName = OLD_PACKAGE;
        old.versionCode = 80;
        old.applicationInfo = new ApplicationInfo();
        old.applicationInfo.packageName = OLD_PACKAGE;
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.installPackage(old);
        ComponentName launcher = new ComponentName(OLD_PACKAGE, OLD_PACKAGE + ".Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);

        // The provider is registered under the authority the menu copies from, and one row goes
        // into each of its four tables, named by the last path segment of the uri.
        OldEditionProvider provider = Robolectric.setupContentProvider(OldEditionProvider.class,
                OLD_PACKAGE + ".contentproviderdata");
        Uri base = Uri.parse("content://" + OLD_PACKAGE + ".contentproviderdata/");
        ContentValues row = new ContentValues();
        row.put("history", "1+1=2");
        provider.insert(Uri.withAppendedPath(base, "history"), row);
        // The same ContentValues still holds history, so the storage row gets both history and
        // sdate.
        row.put("sdate", "2020-05-05");
        provider.insert(Uri.withAppendedPath(base, "storage"), row);
        row = new ContentValues();
        row.put("kind", "1");
        row.put("memory", "+7");
        provider.insert(Uri.withAppendedPath(base, "memory"), row);
        row = new ContentValues();
        // Every datecalc column first gets an empty string, so only cgu and edate carry data.
        for (String column : new String[]{"sdate", "edate", "cdate", "year", "month", "day", "result1", "result2",
                "include_yn", "comment", "imsi1", "imsi2"}) row.put(column, "");
        row.put("cgu", "1");
        row.put("edate", "2020-03-01");
        provider.insert(Uri.withAppendedPath(base, "datecalc"), row);

        start();
        // Ten seconds of looper time let delayed and posted main-thread work run before the
        // databases are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        HistoryDbAdapter history = new HistoryDbAdapter(context);
        history.open();
        Cursor cursor = history.queryAll();
        assertTrue(cursor.moveToFirst());
        // History text is read from column 1, the storage date from column 2 and the memory value
        // from column 2. The datecalc row is read by column name.
        assertEquals("1+1=2", cursor.getString(1));
        cursor.close();
        history.close();
        HistoryStorage storage = new HistoryStorage(context);
        storage.open();
        cursor = storage.fetchAll();
        assertTrue(cursor.moveToFirst());
        assertEquals("2020-05-05", cursor.getString(2));
        cursor.close();
        storage.close();
        MemoryDbAdapter memory = new MemoryDbAdapter(context);
        memory.open();
        cursor = memory.queryByKind("1");
        assertTrue(cursor.moveToFirst());
        assertEquals("+7", cursor.getString(2));
        cursor.close();
        memory.close();
        DateCalcDbAdapter dates = new DateCalcDbAdapter(context);
        dates.open();
        cursor = dates.queryByCgu("1");
        assertTrue(cursor.moveToFirst());
        assertEquals("2020-03-01", cursor.getString(cursor.getColumnIndex("edate")));
        cursor.close();
        dates.close();

        // After the copy the menu offers to remove the older edition. Its positive button starts
        // an ACTION_DELETE intent whose data is that package.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + OLD_PACKAGE, uninstall.getDataString());
    }

    @Test
    public void withoutTheOlderEditionNothingIsCopiedAndTheFlagStaysUnset() {
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With no older edition, no dialog appears, FIRST_FLAG keeps its default of 0 and the
        // history table stays empty.
        assertEquals(0, context.getSharedPreferences("FIRST_EXECUTE_FLAG", 0).getInt("FIRST_FLAG", 0));
        HistoryDbAdapter history = new HistoryDbAdapter(context);
        history.open();
        Cursor cursor = history.queryAll();
        assertEquals(0, cursor.getCount());
        cursor.close();
        history.close();
    }
}
