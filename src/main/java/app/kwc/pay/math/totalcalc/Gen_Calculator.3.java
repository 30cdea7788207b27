package app.kwc.pay.math.totalcalc;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import java.util.ArrayList;

public class Gen_Calculator extends Activity {
    private int historyIndex;
    private MyApp myApp;
    private LayoutAnimationController layoutAnimation;
    private EditText display;
    private Button actionButton;
    private CalcEngine calcEngine;
    private final ArrayList<HistoryEntry> historyEntries = new ArrayList<>();
    private boolean editedFromHistory = false; // flag to check if editing from history
    private int themeIndex = 0;

    private void playFadeSlide(ViewGroup group) {
        // Passing true makes both animations share one interpolator, and each runs for 800 ms.
        AnimationSet animationSet = new AnimationSet(true);

        Animation fadeOut = new AlphaAnimation(2.0F, 0.0F);
        fadeOut.setDuration(800);
        animationSet.addAnimation(fadeOut);

        // The view slides up by its own full height while it fades.
        Animation slideUp = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, -1.0F);
        slideUp.setDuration(800);
        animationSet.addAnimation(slideUp);

        group.startAnimation(animationSet);
    }

    private void applyInput(EditText input, String type, String regx, String typx, float zer) {
        // A pending edit of an older history entry (not the last one) is saved once before new
        // input is applied, and the flag is then reset so it is saved only once.
        if (editedFromHistory && historyEntries.size() > 0 && historyIndex != -1 && historyIndex != historyEntries.size() - 1) {
            if (calcEngine.resultLines.size() > 0) {
                // if currently editing a history entry, save the current result lines to history
                String currentText = calcEngine.resultLines.toString().replace("[", "").replace("]", "").replace(", ", "\n");
                saveHistoryEntry(currentText);
            }
            editedFromHistory = false;
        }

        // Input the engine handles itself ends the method here, so the field is not cleared and no
        // history entry is saved.
        if (calcEngine.handleKeyInput(input, type, regx, typx, zer)) {
            return;
        }

        clearInput();

        // An empty input field adds nothing to history.
        if(!input.getText().toString().isEmpty())
            saveHistoryEntry(display.getText().toString());
    }

    /**
     * Every child of the layout is cast to Button, so any other view type in it throws
     * ClassCastException.
     */
    private void applySkin(LinearLayout layout) {
        if (layout == null) return;
        for (int i = 0; i < layout.getChildCount(); i++) {
            Button btn = (Button) layout.getChildAt(i);
            int bgResId = 0;
            int textColor = 0;
            if (themeIndex == 1) {
                bgResId = R.drawable.selector_addbtn_orange_skin;
            } else if (themeIndex == 2) {
                bgResId = R.drawable.selector_addbtn_blue_skin;
            } else if (themeIndex == 3) {
                bgResId = R.drawable.selector_addbtn_blue2_skin;
            } else if (themeIndex == 4) {
                bgResId = R.drawable.selector_addbtn_navy_skin;
            } else if (themeIndex == 5) {
                bgResId = R.drawable.selector_addbtn_green_skin;
            } else if (themeIndex == 6) {
                bgResId = R.drawable.selector_addbtn_green2_skin;
            } else if (themeIndex == 7) {
                bgResId = R.drawable.selector_addbtn_pink_skin;
            } else if (themeIndex == 8) {
                bgResId = R.drawable.selector_addbtn_red_skin;
            } else if (themeIndex == 9) {
                bgResId = R.drawable.selector_addbtn_purple_skin;
            } else if (themeIndex == 10) {
                bgResId = R.drawable.selector_addbtn_blk_skin;
                textColor = a.f.d.a_2.a(this, R.color.clr_addbtn_blk_skin_fnt);
            } else if (themeIndex == 11) {
                bgResId = R.drawable.selector_addbtn_blk_skin;
                textColor = a.f.d.a_2.a(this, R.color.clr_addbtn_blk_skin_fnt);
            } else {
                continue;
            }
            btn.setBackgroundResource(bgResId);
            // Themes 10 and 11 share the black skin and its own text colour, and every other theme
            // uses the common text colour.
            if (themeIndex != 10 && themeIndex != 11) {
                textColor = a.f.d.a_2.a(this, R.color.clr_addbtn_common_skin_fnt);
            }
            btn.setTextColor(textColor);
        }
    }

}
