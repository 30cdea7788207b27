/*
 * Shows a two-column grid of main-theme previews and lets the user pick one. onCreate builds a
 * list of items, each pairing a drawable with a theme id, and hands it to the adapter. The adapter
 * highlights the entry matching the current state in MyApp, and it slides each entry in from the
 * left the first time its position is reached. A tap updates MyApp, persists the choice through
 * saveSelection, then closes the activity. Ids 1 to 11 are fixed themes, the range MyApp accepts
 * when it loads the main theme, and 99 is the random entry.
 */
package app.kwc.pay.math.totalcalc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

public class ThemeSetting extends AppCompatActivity {
    private MyApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_setting);
        Context context = getApplicationContext();

        // The cast requires the running Application to be a MyApp; the adapter and saveSelection
        // read and write theme state through this field.
        app = (MyApp) getApplication();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        ArrayList<ThemeItem> imageList = new ArrayList<>();

        imageList.add(new ThemeItem(R.drawable.theme_orange_1, 1));
        imageList.add(new ThemeItem(R.drawable.theme_blue_1, 2));
        imageList.add(new ThemeItem(R.drawable.theme_blue_2, 3));
        imageList.add(new ThemeItem(R.drawable.theme_navy_1, 4));
        imageList.add(new ThemeItem(R.drawable.theme_green_1, 5));
        imageList.add(new ThemeItem(R.drawable.theme_green_2, 6));
        imageList.add(new ThemeItem(R.drawable.theme_pink_1, 7));
        imageList.add(new ThemeItem(R.drawable.theme_red_1, 8));
        imageList.add(new ThemeItem(R.drawable.theme_purple_1, 9));
        imageList.add(new ThemeItem(R.drawable.theme_black_1, 10));
        imageList.add(new ThemeItem(R.drawable.theme_black_2, 11));
        // 99 marks the "random theme" entry
        imageList.add(new ThemeItem(R.drawable.theme_random, 99));

        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The application context passed here is the one animateItem uses to load the animation.
        ThemeAdapter themeAdapter = new ThemeAdapter(imageList, context);
        recyclerView.setAdapter(themeAdapter);

    }

    /**
     * Pairs a preview drawable with the id that bind and click compare against MyApp's main-theme
     * state.
     */
    class ThemeItem {
        final int imageRes;
        final int themeId;

        ThemeItem(int imageRes, int themeId) {
            this.imageRes = imageRes;
            this.themeId = themeId;
        }
    }

    public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
        private final ArrayList<ThemeItem> items;
        private final Context context;
        /**
         * The highest position animated so far. It starts at -1 so that position 0 animates on its
         * first bind.
         */
        private int lastAnimatedPosition = -1;

        ThemeAdapter(ArrayList<ThemeItem> imageList, Context context) {
            this.items = imageList;
            this.context = context;
        }

        public class ThemeViewHolder extends RecyclerView.ViewHolder {
            final ImageView image;

            ThemeViewHolder(View view) {
                super(view);
                this.image = view.findViewById(R.id.image);
                this.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition() is the holder's position in items. Items are keyed by theme
                        // id, not by position.
                        int themeId = items.get(getAdapterPosition()).themeId;
                        // randomizeTheme stores a drawn index from 1 to 11 and sets the flag, so
                        // getThemeIndex still returns a concrete theme in random mode.
                        if (themeId == 99) {
                            app.randomizeTheme();
                            app.setThemeRandom(true);
                            Toast.makeText(getBaseContext(), getString(R.string.select_random), Toast.LENGTH_SHORT).show();
                        } else {
                            // The theme id becomes the stored index directly, and clearing the
                            // flag makes bind highlight this entry.
                            app.setThemeIndex(themeId);
                            app.setThemeRandom(false);
                        }
                        // Must follow the MyApp update, because saveSelection reads the values it
                        // persists from app; finish comes last.
                        saveSelection();
                        finish();
                    }
                });
            }
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_cardview, parent, false);
            return new ThemeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ThemeViewHolder holder, int position) {
            holder.image.setImageResource(items.get(position).imageRes);
            int themeId = items.get(position).themeId;
            // With random on, only the id-99 entry is highlighted; otherwise the entry whose id
            // equals the current index is. For example, random off with index 5 selects the fifth
            // preview. All three branches pass the view on to animateItem.
            if (app.isThemeRandom() && themeId == 99) {
                holder.image.setBackgroundResource(R.drawable.selector_theme_selected);
                animateItem(holder.image, position);
            } else if (!app.isThemeRandom() && themeId == app.getThemeIndex()) {
                holder.image.setBackgroundResource(R.drawable.selector_theme_selected);
                animateItem(holder.image, position);
            } else {
                holder.image.setBackgroundResource(R.drawable.selector_theme_default);
                animateItem(holder.image, position);
            }
        }

        /**
         * Animates only positions beyond the highest one animated so far, so scrolling back up
         * does not replay the slide. For example, once positions 0 to 7 have been bound, rebinding
         * position 3 skips the animation.
         */
        private void animateItem(View view,int position) {
            if (position > lastAnimatedPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                view.startAnimation(animation);

                lastAnimatedPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }

    /**
     * Writes to the same file and keys that MyApp.loadTheme reads; mode 0 is MODE_PRIVATE. In
     * random mode the drawn index is stored too, but on load the random flag makes MyApp draw a
     * new one.
     */
    private void saveSelection() {
        SharedPreferences preferences = getSharedPreferences("THEME_INDEX", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("THEME_INDEX", app.getThemeIndex());
        editor.putBoolean("THEME_RANDOM_AT", app.isThemeRandom());
        editor.apply();
    }
}
