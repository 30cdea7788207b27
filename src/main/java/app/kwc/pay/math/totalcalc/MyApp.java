/*
 * Holds the app's two theme selections: the main theme, with indexes 1 to 11, and the menu theme,
 * with indexes 1 to 4. Each is kept as an index plus a random flag, alongside a ready flag and a
 * static instance. loadPreferences, or loadTheme and loadMenuTheme separately, read these from
 * SharedPreferences and replace a random or invalid fixed choice with a freshly drawn index. The
 * index getters reload lazily while the index is still below 1. The setting activities change
 * state through the setters and then persist it under the same keys.
 */
package app.kwc.pay.math.totalcalc;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class MyApp extends Application {
    /**
     * Assigned only by loadPreferences, loadTheme and loadMenuTheme, so getAppContext depends on
     * one of them having run first.
     */
    private static MyApp instance;

    private boolean themeRandom;
    private int themeIndex;
    private boolean menuThemeRandom;
    private int menuThemeIndex;
    private boolean ready;


    /**
     * An index of 0 means "not loaded yet"; the getters detect this with a check for less than 1.
     */
    public MyApp() {
        themeRandom = false;
        menuThemeRandom = false;
        themeIndex = 0;
        menuThemeIndex = 0;
        ready = false;
    }

    public static Context getAppContext() {
        return MyApp.instance.getApplicationContext();
    }

    private int randomMenuThemeIndex() {
        // Math.random() is in [0,1), so times 4 it gives [0,4); the cast truncates this to 0 to 3,
        // and adding 1 gives 1 to 4. For example, 0.99 gives 3.96, which becomes 3 and then 4.
        return (int) (Math.random() * 4.0) + 1;
    }

    private int randomThemeIndex() {
        // The same scaling gives 1 to 11; for example, 0.5 gives 5.5, which becomes 5 and then 6.
        return (int) (Math.random() * 11.0) + 1;
    }

    public int getMenuThemeIndex() {
        // Lazy load on first read, so a caller that runs before loadPreferences still gets an
        // index that was validated or drawn.
        if (this.menuThemeIndex < 1){
            loadMenuTheme();
        }
        return this.menuThemeIndex;
    }

    public void setMenuThemeIndex(int i) {
        this.menuThemeIndex = i;
    }

    /**
     * Loads both the main theme and the menu theme. The ready flag is set only after both have
     * been resolved.
     */
    public void loadPreferences(boolean readyState) {
        instance = this;

        SharedPreferences preferences = getSharedPreferences("THEME_INDEX", 0);

        // With nothing stored, the defaults are index 99 and random on, so a first run takes the
        // random branch.
        this.themeIndex = preferences.getInt("THEME_INDEX", 99);
        this.themeRandom = preferences.getBoolean("THEME_RANDOM_AT", true);

        // A fixed choice outside 1 to 11 falls back to random. If the bad index is the 99
        // sentinel, the random flag is also written back, so later loads take the random branch
        // directly. For example, a stored index of 99 with random off becomes random on, and a new
        // index is drawn.
        if (!this.themeRandom && (this.themeIndex < 1 || this.themeIndex > 11)) {
            this.themeRandom = true;
            if (this.themeIndex == 99) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("THEME_RANDOM_AT", true);
                editor.apply();
            }
            this.randomizeTheme();
        } else if (this.themeRandom) {
            this.randomizeTheme();
        }

        preferences = getSharedPreferences("MENU_THEME_INDEX", 0);
        this.menuThemeIndex = preferences.getInt("MENU_THEME_INDEX", 99);
        this.menuThemeRandom = preferences.getBoolean("MENU_THEME_RANDOM_AT", true);

        // Same validation as the main theme, but with the menu range of 1 to 4.
        if (!this.menuThemeRandom && (this.menuThemeIndex < 1 || this.menuThemeIndex > 4)) {
            this.menuThemeRandom = true;
            if (this.menuThemeIndex == 99) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("MENU_THEME_RANDOM_AT", true);
                editor.apply();
            }
            this.randomizeMenuTheme();
        } else if(this.menuThemeRandom) {
            this.randomizeMenuTheme();
        }

        this.ready = readyState;
    }

    /**
     * Returns a boxed Boolean, which callers unbox in conditions.
     */
    public Boolean isMenuThemeRandom() {
        return this.menuThemeRandom;
    }

    public void setThemeIndex(int i) {
        this.themeIndex = i;
    }

    public void setMenuThemeRandom(boolean state) {
        this.menuThemeRandom = state;
    }

    public Boolean isThemeRandom() {
        return this.themeRandom;
    }

    public void setThemeRandom(boolean state) {
        this.themeRandom = state;
    }

    public Boolean isReady() {
        return this.ready;
    }

    public void setReady(boolean state) {
        this.ready = state;
    }

    public int getThemeIndex() {
        if (this.themeIndex < 1){
            loadTheme();
        }
        return this.themeIndex;
    }

    /**
     * Repeats the menu half of loadPreferences without touching the ready flag; getMenuThemeIndex
     * calls it when the index is below 1.
     */
    public void loadMenuTheme() {
        instance = this;

        SharedPreferences preferences = getSharedPreferences("MENU_THEME_INDEX", 0);

        this.menuThemeIndex = preferences.getInt("MENU_THEME_INDEX", 99);
        this.menuThemeRandom = preferences.getBoolean("MENU_THEME_RANDOM_AT", true);

        if (!this.menuThemeRandom && (this.menuThemeIndex < 1 || this.menuThemeIndex > 4)) {
            this.menuThemeRandom = true;
            if (this.menuThemeIndex == 99) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("MENU_THEME_RANDOM_AT", true);
                editor.apply();
            }
            this.randomizeMenuTheme();
        } else if(this.menuThemeRandom) {
            this.randomizeMenuTheme();
        }
    }

    /**
     * Repeats the main-theme half of loadPreferences; getThemeIndex calls it when the index is
     * below 1.
     */
    public void loadTheme() {
        instance = this;

        SharedPreferences preferences = getSharedPreferences("THEME_INDEX", 0);

        this.themeIndex = preferences.getInt("THEME_INDEX", 99);
        this.themeRandom = preferences.getBoolean("THEME_RANDOM_AT", true);

        if (!this.themeRandom && (this.themeIndex < 1 || this.themeIndex > 11)) {
            this.themeRandom = true;
            if (this.themeIndex == 99) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("THEME_RANDOM_AT", true);
                editor.apply();
            }
            this.randomizeTheme();
        } else if (this.themeRandom) {
            this.randomizeTheme();
        }
    }

    /**
     * Sets the random flag as well as the index, so a call to this method alone fully switches the
     * menu theme to random mode.
     */
    public void randomizeMenuTheme() {
        this.menuThemeIndex = randomMenuThemeIndex();
        this.menuThemeRandom = true;
    }

    public void randomizeTheme() {
        this.themeIndex = randomThemeIndex();
        this.themeRandom = true;
    }

}
