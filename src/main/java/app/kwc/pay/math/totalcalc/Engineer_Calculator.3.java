package app.kwc.pay.math.totalcalc;
import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import java.util.ArrayList;

import compat.core.content.ResourceCompat;

public class Engineer_Calculator extends Activity {
	private MyApp app;
	private EditText display;
	private ImageButton redoButton;

	private final ArrayList<HistoryEntry> entries = new ArrayList<>();

	private CalcEngine calcEngine;
	private int historyIndex;
	private boolean busyFlag = false;
	private int themeIndex = 0;

	private void animateIn(ViewGroup group) {
		// true makes fade and slide share one interpolator; both run 700 ms together.
		AnimationSet set = new AnimationSet(true);
		Animation fade = new AlphaAnimation(0.0f, 1.0f);
		fade.setDuration(700L);
		set.addAnimation(fade);
		TranslateAnimation slide;
		// Type 1 is Animation.RELATIVE_TO_SELF, so the group starts one full own-width to the left
		// and slides to its place; a 400px-wide group starts at x = -400.
		slide = new TranslateAnimation(1, -1.0f, 1, 0.0f, 1, 0.0f, 1, 0.0f);
		slide.setDuration(700L);
		set.addAnimation(slide);
		group.startAnimation(set);
	}

	private void handleInput(EditText input, String left, String right, String middle, float decimal) {
		// Runs only when the history cursor points at an older entry, not the newest one; the
		// engine's pending result lines are first saved as a new entry.
		if (busyFlag && entries.size() > 0 && historyIndex != -1 && historyIndex != entries.size() - 1){
			if(calcEngine.resultLines.size()>0) {
				// The list's toString is "[a, b]"; stripping the brackets and turning ", " into
				// newlines gives "a\nb". A line that itself holds ", " is split too.
				String str = calcEngine.resultLines.toString();
				str = str.replace("[", "");
				str = str.replace("]", "");
				str = str.replace(", ", "\n");
				addHistoryEntry(str);
			}
			busyFlag = false;
		}
		// A true return means the engine took the key; on false the selection is restored and a
		// non-empty input is recorded in history.
		if (calcEngine.handleKeyInput(input,left,right,middle,decimal));
		else {
			restoreSelection();
			if (!input.getText().toString().isEmpty()) {
				addHistoryEntry(display.getText().toString());
			}
		}
	}

	private void applySkinToButtons(LinearLayout group) {

		if (group==null)return;

		final int count=group.getChildCount();
		for(int loop=0;loop<count;++loop){
			// Every child must be a Button, otherwise the cast throws.
			final Button button=(Button)group.getChildAt(loop);
			int resID = 0;
			int fontColorRes = R.color.clr_addbtn_common_skin_fnt;

			// theme codes: 1 orange, 2 blue, 3 blue2, 4 navy, 5 green, 6 green2,
			// 7 pink, 8 red, 9 purple, 10 and 11 black
			if(themeIndex==1)
				resID = R.drawable.selector_addbtn_orange_skin;
			else if(themeIndex==2)
				resID = R.drawable.selector_addbtn_blue_skin;
			else if(themeIndex==3)
				resID = R.drawable.selector_addbtn_blue2_skin;
			else if(themeIndex==4)
				resID = R.drawable.selector_addbtn_navy_skin;
			else if(themeIndex==5)
				resID = R.drawable.selector_addbtn_green_skin;
			else if(themeIndex==6)
				resID = R.drawable.selector_addbtn_green2_skin;
			else if(themeIndex==7)
				resID = R.drawable.selector_addbtn_pink_skin;
			else if(themeIndex==8)
				resID = R.drawable.selector_addbtn_red_skin;
			else if(themeIndex==9)
				resID = R.drawable.selector_addbtn_purple_skin;
			else if(themeIndex==10){
				// Themes 10 and 11 share the black drawable and its own font colour.
				resID = R.drawable.selector_addbtn_blk_skin;
				fontColorRes = R.color.clr_addbtn_blk_skin_fnt;
			}
			else if(themeIndex==11){
				resID = R.drawable.selector_addbtn_blk_skin;
				fontColorRes = R.color.clr_addbtn_blk_skin_fnt;
			}
			// unknown theme: leave the button untouched
			if(resID==0)
				continue;
			button.setBackgroundResource(resID);
			button.setTextColor(ResourceCompat.getColor(this,fontColorRes));
		}
	}

}
