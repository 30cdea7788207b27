/*
 * Tests the help screens from end to end, starting the way a calculator's menu does: MenuNavigator
 * turns the help menu item into an intent, that intent is replayed into HelpItemListActivity, and
 * a tapped row's intent is replayed into HelpItemDetailActivity. Robolectric records each started
 * intent, so every step reads it with getNextStartedActivity and builds the next screen from it.
 * No real navigation happens. The tests then check the list rows, the page and title each detail
 * screen loads, the up button, and the intents that the two floating buttons send.
 */
package app.kwc.pay.math.totalcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    // A calculator's help menu item, handled by MenuNavigator as the calculators do.
    private HelpItemListActivity openHelpFromMenu() {
        // A bare Activity is enough to host MenuNavigator, because the screen it starts is only
        // recorded by the shadow and never launched.
        Activity calculator = Robolectric.buildActivity(Activity.class).setup().get();
        // Every calculator loads its theme from MyApp before its menu can be used.
        ((MyApp) calculator.getApplication()).getThemeIndex();
        // onMenuItemSelected must report the help id as handled. If it does not, the test stops
        // here instead of failing later on a null intent.
        assertTrue(new MenuNavigator(calculator, "12").onMenuItemSelected(new RoboMenuItem(R.id.menu_help)));
        Intent started = shadowOf(calculator).getNextStartedActivity();
        // The recorded intent is passed on unchanged, so HelpItemListActivity sees exactly the
        // component and extras the navigator set.
        return Robolectric.buildActivity(HelpItemListActivity.class, started).setup().get();
    }

    private RecyclerView list(Activity a) {
        RecyclerView list = a.findViewById(R.id.helpitem_list);
        // The RecyclerView is measured and laid out explicitly at 480 by 800 pixels. Until that
        // happens it has attached no rows, so getChildCount would return 0 and getChildAt would
        // return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private HelpItemDetailActivity tapItem(int position) {
        HelpItemListActivity help = openHelpFromMenu();
        // The child index is used as the adapter position. This holds because all three rows fit
        // inside the 800 pixel height, so none is scrolled off.
        list(help).getChildAt(position).performClick();
        Intent started = shadowOf(help).getNextStartedActivity();
        return Robolectric.buildActivity(HelpItemDetailActivity.class, started).setup().get();
    }

    @Test
    public void listShowsTheItemsAndTapOpensTheDetailScreen() {
        HelpItemListActivity help = openHelpFromMenu();
        RecyclerView list = list(help);
        // The help list always has three rows. Row 1 shows id "2", so the shown ids start at 1
        // rather than 0.
        assertEquals(3, list.getChildCount());
        assertEquals("2", ((TextView) list.getChildAt(1).findViewById(R.id.id_text)).getText().toString());
        assertEquals("Memory", ((TextView) list.getChildAt(1).findViewById(R.id.content)).getText().toString());

        list.getChildAt(1).performClick();
        Intent started = shadowOf(help).getNextStartedActivity();
        assertEquals(HelpItemDetailActivity.class.getName(), started.getComponent().getClassName());
        // The extra carries the row's shown id as a string, not its position: tapping position 1
        // sends "2".
        assertEquals("2", started.getStringExtra("item_id"));
    }

    @Test
    public void eachItemLoadsItsOwnPage() {
        // Both arrays are indexed by the tapped position, so position 0 must load the first page
        // and show the title "Percent".
        String[] pages = {"persent_help.html", "memory_help.html", "bracket_help.html"};
        String[] titles = {"Percent", "Memory", "Brackets"};
        for (int i = 0; i < 3; i++) {
            HelpItemDetailActivity detail = tapItem(i);
            WebView page = detail.findViewById(R.id.helpitem_detail2);
            assertEquals("file:///android_asset/" + pages[i], shadowOf(page).getLastLoadedUrl());
            assertEquals(titles[i], ((CollapsingToolbarLayout) detail.findViewById(R.id.toolbar_layout)).getTitle().toString());
        }
    }

    @Test
    public void upIsShownAndHandledByTheDetailScreen() {
        // NavUtils.navigateUpTo goes to the system's task manager, which Robolectric does not record.
        HelpItemDetailActivity detail = tapItem(0);
        // DISPLAY_HOME_AS_UP is one bit in the action bar's option mask, so it is tested with a
        // bitwise AND rather than compared for equality.
        assertTrue((detail.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // clickMenuItem returns whether the activity handled the home item, which is the only part
        // of up navigation this test can see.
        assertTrue(shadowOf(detail).clickMenuItem(android.R.id.home));
    }

    @Test
    public void listButtonOpensAnEmailChooser() {
        HelpItemListActivity help = openHelpFromMenu();
        help.findViewById(R.id.fab).performClick();
        Intent chooser = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual mail intent in its EXTRA_INTENT extra. The test unwraps
        // it to check the SENDTO action and the mailto address.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());
    }

    @Test
    public void detailButtonOpensTheItemsVideo() {
        // Position 1 is tapped, so the video intent checked below belongs to the second help item.
        HelpItemDetailActivity detail = tapItem(1);
        detail.findViewById(R.id.fab).performClick();
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://youtu.be/EdXwqjFy5NY", video.getDataString());
    }
}
