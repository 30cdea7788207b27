/*
 * Sets up the history screen as two swipeable pages with tabs. onCreate registers each fragment
 * and its title in a HistoryTabAdapter, attaches the adapter to the ViewPager, and then binds the
 * TabLayout. The tab labels come from the adapter's page titles.
 */
package app.kwc.pay.math.totalcalc;

import android.os.Bundle;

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
 * Hosts the calculation history and the saved entries in two tabs; a tab that transfers an entry
 * sets RESULT_OK with "TRAN_OUT" and finishes.
 */
public class HistoryAct extends AppCompatActivity {

    /**
     * Set by the history tab after saving rows; the saved tab reloads when shown and clears it.
     */
    public boolean savedHistoryChanged = false;

    class HistoryTabAdapter extends FragmentPagerAdapter {
        /**
         * fragments and titles are parallel lists. addFragment always appends to both, so index i
         * of one always pairs with index i of the other.
         */
        private final List<Fragment> fragments = new ArrayList();
        private final List<String> titles = new ArrayList();

        HistoryTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count comes only from what addFragment has appended. Pages must therefore
            // be added before the adapter reaches the ViewPager.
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
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_act);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran on the line
        // above. Both calls hide the title and the up arrow on that toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Position 1 must stay the saved tab: the history tab selects it after a save.
        HistoryTabAdapter adapter = new HistoryTabAdapter(getSupportFragmentManager());
        adapter.addFragment(new HistoryTabFragment(), getString(R.string.history_tab_title1));
        adapter.addFragment(new HistoryTabFragment2(), getString(R.string.history_tab_title2));
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is attached before the TabLayout binds, because setupWithViewPager builds
        // one tab per page from getPageTitle.
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.htabs)).setupWithViewPager(viewPager);
    }
}
