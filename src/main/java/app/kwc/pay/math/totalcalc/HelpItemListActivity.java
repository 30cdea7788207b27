/*
 * Lists the help entries and opens the chosen one either in a side pane or in
 * HelpItemDetailActivity. onCreate picks the mode from whether the layout has a detail container,
 * then passes that flag and HelpItems.items to HelpItemAdapter. The adapter binds each entry's id
 * and title, tags the row view with its item, and shares one click listener that reads the tag
 * back. A floating button opens a chooser for sending a support email.
 */
package app.kwc.pay.math.totalcalc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class HelpItemListActivity extends AppCompatActivity {

    /**
     * True only when the inflated layout contains the detail container, as in a two-pane layout.
     */
    private boolean twoPane;

    public class HelpItemAdapter extends RecyclerView.Adapter<HelpItemAdapter.HelpItemViewHolder> {
        private final HelpItemListActivity activity;
        private final List<HelpItems.HelpItem> items;
        /**
         * One listener serves all rows. The item comes from the row's tag, which onBindViewHolder
         * sets before attaching the listener, so a click always finds the item of the row it was
         * bound to.
         */
        private final View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelpItems.HelpItem item = (HelpItems.HelpItem) view.getTag();
                if (HelpItemAdapter.this.twoPane) { // two-pane layout
                    Bundle arguments = new Bundle();
                    arguments.putString("item_id", item.id);
                    HelpDetailFragment fragment = new HelpDetailFragment();
                    fragment.setArguments(arguments);
                    FragmentTransaction transaction = HelpItemAdapter.this.activity.getSupportFragmentManager().beginTransaction();
                    // replace rather than add, so choosing another entry swaps out the previous
                    // detail fragment instead of stacking on top of it.
                    transaction.replace(R.id.helpitem_detail_container, fragment);
                    transaction.commit();
                } else { // single pane
                    Context context = view.getContext();
                    // In single-pane mode the id travels as the item_id extra, which
                    // HelpItemDetailActivity reads back.
                    Intent intent = new Intent(context, HelpItemDetailActivity.class);
                    intent.putExtra("item_id", item.id);
                    context.startActivity(intent);
                }

            }
        };
        /**
         * Copied at construction, so later changes to the activity's flag do not reach an existing
         * adapter.
         */
        private final boolean twoPane;

        HelpItemAdapter(HelpItemListActivity parent, List<HelpItems.HelpItem> items, boolean twoPane) {
            this.items = items;
            this.activity = parent;
            this.twoPane = twoPane;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(HelpItemViewHolder holder, int position) {
            holder.idText.setText(this.items.get(position).id);
            holder.contentText.setText(this.items.get(position).title);
            holder.itemView.setTag(this.items.get(position));
            holder.itemView.setOnClickListener(this.itemClickListener);
        }

        @Override
        public HelpItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { //View Holder Recycler

            // attachToRoot is false because the RecyclerView attaches row views itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.helpitem_list_content, parent, false);
            return new HelpItemViewHolder(view);
        }

        class HelpItemViewHolder extends RecyclerView.ViewHolder {
            final TextView contentText;
            final TextView idText;

            HelpItemViewHolder(View view) {
                super(view);
                this.idText = (TextView) view.findViewById(R.id.id_text);
                this.contentText = (TextView) view.findViewById(R.id.content);
            }
        }
    }

    /**
     * Must run after twoPane has been decided in onCreate, since the adapter keeps the value it
     * receives.
     */
    private void setupList(RecyclerView RecyclerView) {
        RecyclerView.setAdapter(new HelpItemAdapter(this, HelpItems.items, this.twoPane));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) { //onCreate Method for HelpPanel
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpitem_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getTitle());
        ((FloatingActionButton) findViewById(R.id.fab)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SENDTO with a mailto URI limits the chooser to apps that handle email.
                Uri uri = Uri.parse("mailto:support@mail.example");
                Intent sendto = new Intent("android.intent.action.SENDTO");
                sendto.setData(uri);
                HelpItemListActivity.this.startActivity(Intent.createChooser(sendto, "Send email"));
            }
        });
        // The container id exists only in the two-pane layout, so finding it selects that mode;
        // otherwise twoPane keeps its default false.
        if (findViewById(R.id.helpitem_detail_container) != null) {
            this.twoPane = true;
        }
        setupList((RecyclerView) findViewById(R.id.helpitem_list));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
