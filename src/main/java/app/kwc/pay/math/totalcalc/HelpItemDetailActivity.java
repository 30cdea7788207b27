/*
 * Shows one help entry on its own screen. It reads the item id from the launching intent and adds
 * a HelpDetailFragment with that id on first creation. A floating button opens a video link for
 * items 1 to 3, and the Up button returns to HelpItemListActivity.
 */
package app.kwc.pay.math.totalcalc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class HelpItemDetailActivity extends AppCompatActivity {

    /**
     * Set from the intent's item_id extra in onCreate, before any button click can read it.
     */
    private String itemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) { // onCreate Method
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpitem_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.detail_toolbar));
        ((FloatingActionButton) findViewById(R.id.fab)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                // Only ids 1, 2 and 3 have a link; any other id, or a null one, makes the click do
                // nothing.
                if ("1".equals(itemId)) {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://youtu.be/z337oSCPlWc")));
                } else if ("2".equals(itemId)) {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://youtu.be/EdXwqjFy5NY")));
                } else if ("3".equals(itemId)) {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://youtu.be/e0IV_Dp8G9g")));
                }

            }
        });
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        this.itemId = getIntent().getStringExtra("item_id");
        // On recreation the fragment manager restores the fragment it already holds, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            // the detail fragment is only added on first creation

            Bundle arguments = new Bundle();
            // The fragment receives the id through its arguments, so it can rebuild the same entry
            // after recreation.
            arguments.putString("item_id", getIntent().getStringExtra("item_id"));

            HelpDetailFragment fragment = new HelpDetailFragment();
            fragment.setArguments(arguments);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.helpitem_detail_container, fragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {  // Up navigation back to the list
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        // navigateUpTo brings back the list activity and removes this screen from above it, rather
        // than only finishing.
        NavUtils.navigateUpTo(this, new Intent(this, HelpItemListActivity.class));
        return true;
    }
}
