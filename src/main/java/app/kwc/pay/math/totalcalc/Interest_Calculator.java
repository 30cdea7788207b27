/*
 * Hosts three interest-calculation pages (deposit, savings, loan) in a tabbed pager and colors the
 * tab strip and status bar for each page. onCreate builds the adapter in a fixed order, links the
 * TabLayout and installs icon tabs. It then registers a page listener that records the selected
 * index and starts each fragment's layout animation the first time its page is selected.
 * onBackPressed uses the recorded index to hand the press to the visible fragment if it implements
 * InterestBackHandler.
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class Interest_Calculator extends AppCompatActivity {
    private InterestTabAdapter adapter;
    /**
     * One flag per page. Each is set once that page's animation has been started, so the animation
     * is not replayed on later visits.
     */
    private boolean interest1Shown = false;
    private boolean interest2Shown = false;
    private boolean interest3Shown = false;
    /**
     * Stays -1 until the listener first runs; until then, back presses are ignored.
     */
    private int selectedPage = -1;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Page fragments implement this to receive back presses from the activity.
     */
    public interface InterestBackHandler {
        void onBack();
    }

    /**
     * Parallel fragment and title lists, filled only through addFragment so their sizes always
     * match getCount.
     */
    class InterestTabAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList();
        private final List<String> titles = new ArrayList();

        InterestTabAdapter(FragmentManager fm) {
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
         * Replaces the list entry with the fragment the pager actually uses, which after
         * recreation is the one the fragment manager restored. This way getItem and the animation
         * calls reach the attached instance.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            this.fragments.set(position, fragment);
            return fragment;
        }
    }

    /**
     * Index 0 is DepositFragment, 1 is SavingsCalcFragment and 2 is LoanInterestFragment.
     * setupTabs and the page listener rely on this order.
     */
    private void setupViewPager(ViewPager viewPager) {
        this.adapter = new InterestTabAdapter(getSupportFragmentManager());
        this.adapter.addFragment(new DepositFragment(), getString(R.string.interest_tab_title1));
        this.adapter.addFragment(new SavingsCalcFragment(), getString(R.string.interest_tab_title2));
        this.adapter.addFragment(new LoanInterestFragment(), getString(R.string.interest_tab_title3));
        viewPager.setAdapter(this.adapter);
    }

    /**
     * setStatusBarColor needs API 21. The system-bar flag must be on and the translucent flag off
     * for the color to show.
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
     * All three tabs share one icon and differ only in title. getTabAt needs the tabs made by
     * setupWithViewPager, so this runs after that call.
     */
    private void setupTabs() {
        TextView tab1 = (TextView) TextView.inflate(this, R.layout.custom_white_tab, null);
        tab1.setText(getString(R.string.interest_tab_title1));
        tab1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_interest_white, 0, 0);
        this.tabLayout.getTabAt(0).setCustomView(tab1);
        TextView tab2 = (TextView) TextView.inflate(this, R.layout.custom_white_tab, null);
        tab2.setText(getString(R.string.interest_tab_title2));
        tab2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_interest_white, 0, 0);
        this.tabLayout.getTabAt(1).setCustomView(tab2);
        TextView tab3 = (TextView) TextView.inflate(this, R.layout.custom_white_tab, null);
        tab3.setText(getString(R.string.interest_tab_title3));
        tab3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_interest_white, 0, 0);
        this.tabLayout.getTabAt(2).setCustomView(tab3);
    }

    @Override
    public void onBackPressed() {
        // With no selected page or no handler, the press is dropped. super is not called, so the
        // activity does not close from here.
        if (this.selectedPage >= 0) {
            Fragment frag = this.adapter.getItem(this.selectedPage);
            if (frag != null && (frag instanceof InterestBackHandler)) {
                ((InterestBackHandler) frag).onBack();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interest_calculator);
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
        // Page 0 is blue, 1 green and 2 navy. Each branch checks the fragment type before casting.
        // Any exception thrown while recoloring or animating is logged rather than thrown out of
        // the listener.
        final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Interest_Calculator.this.selectedPage = position;
                Fragment frag = Interest_Calculator.this.adapter.getItem(position);
                try {
                    if (position == 0) {
                        Interest_Calculator.this.tabLayout.setBackgroundColor(Interest_Calculator.this.getResources().getColor(R.color.user_dfn_blue_dark_1));
                        Interest_Calculator.this.applyStatusBarColor(Interest_Calculator.this.getResources().getColor(R.color.user_dfn_blue_dark_2));
                        // The animation runs only on the first selection. For example, opening on
                        // page 0 plays it, but swiping to page 1 and back does not.
                        if (frag instanceof DepositFragment) {
                            if (!Interest_Calculator.this.interest1Shown) {
                                ((DepositFragment) frag).playLayoutAnimation();
                                Interest_Calculator.this.interest1Shown = true;
                            }
                        }
                    } else if (position == 1) {
                        Interest_Calculator.this.tabLayout.setBackgroundColor(Interest_Calculator.this.getResources().getColor(R.color.user_dfn_green_dark_1));
                        Interest_Calculator.this.applyStatusBarColor(Interest_Calculator.this.getResources().getColor(R.color.user_dfn_green_dark_2));
                        if ((frag instanceof SavingsCalcFragment) && !Interest_Calculator.this.interest2Shown) {
                            ((SavingsCalcFragment) frag).restartListAnimation();
                            Interest_Calculator.this.interest2Shown = true;
                        }
                    } else if (position == 2) {
                        Interest_Calculator.this.tabLayout.setBackgroundColor(Interest_Calculator.this.getResources().getColor(R.color.user_dfn_navy_dark_2));
                        Interest_Calculator.this.applyStatusBarColor(Interest_Calculator.this.getResources().getColor(R.color.user_dfn_navy_dark_3));
                        if ((frag instanceof LoanInterestFragment) && !Interest_Calculator.this.interest3Shown) {
                            ((LoanInterestFragment) frag).runLayoutAnimation();
                            Interest_Calculator.this.interest3Shown = true;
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
        // addOnPageChangeListener does not report the page already showing, so the listener is
        // called once by hand. Posting defers this until the pager has been laid out.
        this.viewPager.post(new Runnable() {
            @Override
            public void run() {
                pageChangeListener.onPageSelected(Interest_Calculator.this.viewPager.getCurrentItem());
            }
        });
    }
}
