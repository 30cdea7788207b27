/*
 * Shows a percent page and a VAT page in a ViewPager. Each page change recolours the tab strip and
 * the status bar. onCreate fills the adapter, binds the tabs, and replaces the tab labels with
 * custom white views. It then installs a page listener that records the selected page.
 * onBackPressed uses that recorded page to find the fragment that receives back presses. The
 * listener is also run once by hand for the starting page, because the pager fires no event for
 * it.
 */
package app.kwc.pay.math.totalcalc;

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
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the percent and VAT calculator tabs in a ViewPager; back is handed to the shown tab.
 */
public class Percent_Calculator extends AppCompatActivity {

    private PercentTabAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * -1 until the first page callback runs, so a back press before then is ignored.
     */
    private int selectedPage = -1;

    /**
     * Implemented by a page fragment that wants to handle back itself. A fragment that does not
     * implement it gets no back event at all.
     */
    public interface BackPressListener {
        void onBack();
    }

    class PercentTabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList();
        private final List<String> titles = new ArrayList();

        PercentTabAdapter(FragmentManager fm) {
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
         * FragmentPagerAdapter reuses a fragment it finds already in the FragmentManager, for
         * example after the activity is recreated. Storing whatever instance comes back keeps
         * getItem and onBackPressed pointed at the fragment that is actually shown, not at the one
         * created in onCreate.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            this.fragments.set(position, fragment);
            return fragment;
        }
    }

    /**
     * setStatusBarColor exists from API 21 and only takes effect when the window draws its own
     * system bar backgrounds and the status bar is not translucent. That is why both flags are set
     * first. Below API 21 the status bar keeps its colour.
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
     * Must run after setupWithViewPager, which creates the tabs. Before that, getTabAt(0) and
     * getTabAt(1) would return null. The label is set again here because a custom view replaces
     * the tab's own text.
     */
    private void setupTabs() {
        TextView tab1 = (TextView) TextView.inflate(this, R.layout.custom_white_tab, null);
        tab1.setText(getString(R.string.percent_tab_title1));
        this.tabLayout.getTabAt(0).setCustomView(tab1);
        TextView tab2 = (TextView) TextView.inflate(this, R.layout.custom_white_tab, null);
        tab2.setText(getString(R.string.percent_tab_title2));
        this.tabLayout.getTabAt(1).setCustomView(tab2);
    }

    @Override
    public void onBackPressed() {
        // The super call is never made, so this screen does not close on back by itself. Closing
        // happens only if the shown fragment's onBack does it. Before the first page callback, a
        // back press does nothing.
        if (this.selectedPage >= 0) {
            Fragment frag = this.adapter.getItem(this.selectedPage);
            if (frag != null && (frag instanceof BackPressListener)) {
                ((BackPressListener) frag).onBack();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.percent_calculator);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        this.adapter = new PercentTabAdapter(getSupportFragmentManager());
        this.adapter.addFragment(new PercentFragment(), getString(R.string.percent_tab_title1));
        this.adapter.addFragment(new VatCalculatorFragment(), getString(R.string.percent_tab_title2));
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.viewPager.setAdapter(this.adapter);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        this.tabLayout.setupWithViewPager(this.viewPager);
        setupTabs();

        final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Percent_Calculator.this.selectedPage = position;
                // Page 0 gets the blue pair and every other page the green pair. The darker shade
                // of each pair is used for the status bar.
                int bar = position == 0 ? R.color.user_dfn_blue_dark_1 : R.color.user_dfn_green_dark_1;
                int status = position == 0 ? R.color.user_dfn_blue_dark_2 : R.color.user_dfn_green_dark_2;
                Percent_Calculator.this.tabLayout.setBackgroundColor(getResources().getColor(bar));
                Percent_Calculator.this.applyStatusBarColor(getResources().getColor(status));
            }
        };
        this.viewPager.addOnPageChangeListener(pageChangeListener);
        // The starting page fires no selection event, so it is applied once after layout.
        this.viewPager.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers the call until after the first layout pass, when getCurrentItem
                // reports the page actually shown. On a fresh start that is 0, which gives the
                // blue colours.
                pageChangeListener.onPageSelected(Percent_Calculator.this.viewPager.getCurrentItem());
            }
        });
    }
}
