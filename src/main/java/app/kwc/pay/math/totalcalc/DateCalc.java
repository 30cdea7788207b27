/*
 * Hosts two date-calculation pages in a swipeable tab pager and keeps the window colors in step
 * with the selected page. onCreate builds the adapter, ties the TabLayout to the ViewPager and
 * swaps in icon tabs. It then registers a page listener that recolors the tab strip and status bar
 * and records the selected index. onBackPressed uses that index to send back presses to the
 * visible fragment. onActivityResult forwards results with request codes 10 and 11 to the first or
 * second page's fragment, found by its tag.
 */
package app.kwc.pay.math.totalcalc;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class DateCalc extends AppCompatActivity {

    /**
     * Filled in setupViewPager. Its fragment list is also what back-press and result routing read,
     * so it must exist before either can run.
     */
    private DateTabAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Index of the page last reported by the page listener. It stays -1 until the first report,
     * which makes onBackPressed do nothing.
     */
    private int selectedPage = -1;
    /**
     * Same value as the request code that onActivityResult sends to the first page.
     */
    public static final int REQ_COMMENT = 10;

    /**
     * A page fragment implements this to receive the back press, which onBackPressed hands to it
     * in place of the default handling.
     */
    public interface DateBackHandler {
        void onBack();
    }


    /**
     * The order here fixes the indices used everywhere else: 0 is DateCalcFragment and 1 is
     * DateCalcFragment2. The tab views, the colors and the request-code routing all follow this
     * order.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new DateTabAdapter(getSupportFragmentManager());
        adapter.addFragment(new DateCalcFragment(), getString(R.string.date_tab_title1));
        adapter.addFragment(new DateCalcFragment2(), getString(R.string.date_tab_title2));
        viewPager.setAdapter(adapter);
    }


    /**
     * setStatusBarColor exists only from API 21, hence the check. The bar-background flag must be
     * set and the translucent flag cleared, or the color has no effect.
     */
    private void applyStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }


    /**
     * Keeps fragments and titles in two parallel lists. addFragment is the only way pages are
     * added, so both lists stay the same length as getCount.
     */
    class DateTabAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList();
        private final List<String> titles = new ArrayList();

        DateTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        /**
         * After recreation the pager returns the fragment the manager restored, not the one from
         * getItem. Writing it back into the list keeps getItem pointing at the live fragment that
         * holds the tag and state.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            this.fragments.set(position, fragment);
            return fragment;
        }
    }

    /**
     * Each flag is set true the first time its page is selected and is not reset afterwards.
     */
    private boolean datePage1Shown = false;
    private boolean datePage2Shown = false;

    /**
     * Needs the two tabs created by setupWithViewPager, because getTabAt returns null for a
     * missing tab. It must therefore run after that call and after two pages have been added.
     */
    private void setupTabs() {
        TextView tab1 = (TextView) TextView.inflate(this, R.layout.custom_white_tab, null);
        tab1.setText(getString(R.string.date_tab_title1));
        tab1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_white_datecalc1, 0, 0);
        this.tabLayout.getTabAt(0).setCustomView(tab1);

        TextView tab2 = (TextView) TextView.inflate(this, R.layout.custom_white_tab, null);
        tab2.setText(getString(R.string.date_tab_title2));
        tab2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_white_datecalc2, 0, 0);
        this.tabLayout.getTabAt(1).setCustomView(tab2);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { // hands the result on to the fragment of the requesting tab
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 10 and 11 map to pages 0 and 1. Any other code is ignored after the super call.
        final int calcMode1 = 10, calcMode2 = 11;
        String activeFragTag;
        switch (requestCode) {
            case calcMode1:
            case calcMode2:
                if (requestCode == calcMode1) {   // first tab receives the result
                    activeFragTag = this.adapter.getItem(0).getTag();
                } else { // second tab receives the result
                    activeFragTag = this.adapter.getItem(1).getTag();
                }
                // Looks the fragment up again by the tag the pager gave it, so the result reaches
                // the instance that is attached now.
                getSupportFragmentManager().findFragmentByTag(activeFragTag).onActivityResult(requestCode, resultCode, data);
                return;
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // The press goes only to the selected page's fragment, and only when it implements
        // DateBackHandler. super.onBackPressed is not called, so closing the activity is left to
        // that handler.
        if (this.selectedPage >= 0) {
            Fragment frag = this.adapter.getItem(this.selectedPage);
            if (frag != null && (frag instanceof DateBackHandler)) {
                ((DateBackHandler) frag).onBack();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datecalc);
        // Created with this activity; the instance is not kept.
        new CalcEngine(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(this.viewPager);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        this.tabLayout.setupWithViewPager(this.viewPager);


        setupTabs();

        // Selecting page 0 makes the tab strip and status bar blue, and page 1 makes them green.
        // The try block logs any exception from the color lookups instead of letting it propagate.
        final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                DateCalc.this.selectedPage = position;
                Fragment frag = DateCalc.this.adapter.getItem(position);
                try {
                    if (position == 0) {
                        DateCalc.this.tabLayout.setBackgroundColor(DateCalc.this.getResources().getColor(R.color.user_dfn_blue_dark_1));
                        DateCalc.this.applyStatusBarColor(DateCalc.this.getResources().getColor(R.color.user_dfn_blue_dark_2));
                        if ((frag instanceof DateCalcFragment) && !datePage1Shown) {
                            DateCalc.this.datePage1Shown = true;
                        }
                    } else if (position == 1) {
                        DateCalc.this.tabLayout.setBackgroundColor(DateCalc.this.getResources().getColor(R.color.user_dfn_green_dark_1));
                        DateCalc.this.applyStatusBarColor(DateCalc.this.getResources().getColor(R.color.user_dfn_green_dark_2));
                        if ((frag instanceof DateCalcFragment2) && !DateCalc.this.datePage2Shown) {
                            DateCalc.this.datePage2Shown = true;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        this.viewPager.addOnPageChangeListener(pageChangeListener);
        // The listener fires only on later changes, so the current page is applied once by hand.
        // Posting waits until the pager is laid out and has its current item, for example 0 on a
        // fresh start.
        this.viewPager.post(new Runnable() {
            @Override
            public void run() {
                pageChangeListener.onPageSelected(DateCalc.this.viewPager.getCurrentItem());
            }
        });
    }
}
