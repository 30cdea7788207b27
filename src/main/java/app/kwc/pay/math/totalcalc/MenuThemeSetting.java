/*
 * Shows a two-column grid of menu-theme previews and lets the user pick one. onCreate builds a
 * list of items, each pairing a preview drawable with a theme id, and hands it to the adapter. The
 * adapter highlights the entry that matches the current state in the shared MyApp object. A tap
 * updates MyApp, persists the choice through saveSelection, then closes the activity. Ids 1 to 4
 * are fixed themes, the same range MyApp accepts when it loads the menu theme, and 99 is the
 * random entry.
 */
package app.kwc.pay.math.totalcalc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

public class MenuThemeSetting extends AppCompatActivity {
    private MyApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_theme_setting);
        Context context = getApplicationContext();

        // The cast requires the running Application to be a MyApp. Both the click handler and
        // saveSelection read and write theme state only through this field.
        app = (MyApp) getApplication();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // The item list is complete before the adapter is set and is never changed afterwards.
        recyclerView.setHasFixedSize(true);

        ArrayList<MenuThemeItem> imageList = new ArrayList<>();

        imageList.add(new MenuThemeItem(R.drawable.main_menu_theme1, 1));
        imageList.add(new MenuThemeItem(R.drawable.main_menu_theme2, 2));
        imageList.add(new MenuThemeItem(R.drawable.main_menu_theme3, 3));
        imageList.add(new MenuThemeItem(R.drawable.main_menu_theme4, 4));
        // 99 marks the "random menu theme" entry
        imageList.add(new MenuThemeItem(R.drawable.main_menu_themer, 99));

        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter keeps a reference to imageList rather than a copy, so positions in the grid
        // are indexes into this list.
        MenuThemeAdapter menuThemeAdapter = new MenuThemeAdapter(imageList, context);
        recyclerView.setAdapter(menuThemeAdapter);

    }

    /**
     * Pairs a preview drawable with the id that bind and click compare against MyApp's menu-theme
     * state.
     */
    class MenuThemeItem {
        final int imageRes;
        final int themeId;

        MenuThemeItem(int imageRes, int themeId) {
            this.imageRes = imageRes;
            this.themeId = themeId;
        }
    }

    public class MenuThemeAdapter extends RecyclerView.Adapter<MenuThemeAdapter.MenuThemeViewHolder> {
        private final ArrayList<MenuThemeItem> items;

        MenuThemeAdapter(ArrayList<MenuThemeItem> imageList, Context context) {
            this.items = imageList;
        }

        public class MenuThemeViewHolder extends RecyclerView.ViewHolder {
            final ImageView image;

            MenuThemeViewHolder(View view) {
                super(view);
                this.image = view.findViewById(R.id.image);
                this.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition() is the holder's position in items, so the click reads that
                        // item's theme id.
                        int themeId = items.get(getAdapterPosition()).themeId;
                        // randomizeMenuTheme stores a drawn index from 1 to 4 and sets the flag,
                        // so getMenuThemeIndex still yields a concrete theme while random mode is
                        // on.
                        if (themeId == 99) {
                            app.randomizeMenuTheme();
                            app.setMenuThemeRandom(true);
                            Toast.makeText(getBaseContext(), getString(R.string.select_random), Toast.LENGTH_SHORT).show();
                        } else {
                            // A fixed theme's id is stored directly as the index. The flag is
                            // cleared so that bind highlights this entry by its index and not the
                            // random entry.
                            app.setMenuThemeIndex(themeId);
                            app.setMenuThemeRandom(false);
                        }
                        // Must follow the MyApp update, because saveSelection reads the values it
                        // writes from app; finish comes last.
                        saveSelection();
                        finish();
                    }
                });
            }
        }

        @Override
        public MenuThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_cardview, parent, false);
            return new MenuThemeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MenuThemeViewHolder holder, int position) {
            holder.image.setImageResource(items.get(position).imageRes);
            int themeId = items.get(position).themeId;
            // With random on, only the id-99 entry is highlighted. Otherwise the entry whose id
            // equals the current index is highlighted; for example, random off with index 3
            // selects the third preview and gives all others the default background.
            if (app.isMenuThemeRandom() && themeId == 99) {
                holder.image.setBackgroundResource(R.drawable.selector_menu_theme_selected);
            } else if (!app.isMenuThemeRandom() && themeId == app.getMenuThemeIndex()) {
                holder.image.setBackgroundResource(R.drawable.selector_menu_theme_selected);
            } else {
                holder.image.setBackgroundResource(R.drawable.selector_menu_theme_default);
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }

    /**
     * Writes to the same file and keys that MyApp.loadMenuTheme reads; mode 0 is MODE_PRIVATE. In
     * random mode the drawn index is saved too, but on load the random flag makes MyApp draw a new
     * one.
     */
    private void saveSelection() {
        SharedPreferences preferences = getSharedPreferences("MENU_THEME_INDEX", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("MENU_THEME_INDEX", app.getMenuThemeIndex());
        editor.putBoolean("MENU_THEME_RANDOM_AT", app.isMenuThemeRandom());
        editor.apply();
    }
}
