package app.kwc.pay.math.totalcalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Locale;

public class Gen_Calculator extends Activity {

	private Button angleModeButton;
	private Button secondaryButton;
	private Button yrootxButton;
	private Button xySquareButton;
	private Button x3SquareButton;
	private int decimalPlaces;
	private Button operatorButton;
	private int digitDotColor;
	private Button tenPowerSquareButton;
	private int decimalStyle;
	private Button angleModeButton2;
	private Button startBracketButton;
	private Button endBracketButton;

	/** input expression text size */
	private float baseTextSize;

	/** calculated results text size */
	private float resultTextSize;

	private MyApp app;

	// Input/display
	private EditText display;
	private EditText calcEdit;

	private Button operatorButton2;
	private Button operatorButton3;

	/** Main panel showing the results */
	private LinearLayout mainPanel;

	/** Button currently being set up with its configurable function */
	private Button functionButton;

	private ImageButton slideButton;
	private ImageButton btnHistoryIcon;
	private ImageButton btnSettingsIcon;
	private Button ansButton;
	private Button actionButton;

	/** Memory count label */
	private TextView historyLabel;

	/** Memory instance */
	private MemoryDbAdapter dbHelper;

	/** number label text */
	private TextView historyCountText;

	/** DEG angle mode label */
	private TextView angleModeLabel;

	private ExpressionEvaluator angleSettings;
	private CalcEngine calcEngine;
	private Button btnSoundToggle;
	private Boolean operatorPending;
	/**
	 * Results are rounded to 16 significant digits.
	 */
	private final MathContext mathContext = new MathContext(16);
	private boolean resultShown = false;
	private boolean ansSelected = false;

	/** arraylist to Hold Database value */
	private final ArrayList<String> memoryList = new ArrayList<String>();

	private Cursor historyCursor = null;
	private boolean displayReset = false;

	/** Cursor position move at end */
	private Boolean cursorAtEnd = true;

	/** Cursor position */
	private int cursorPosition = 0;

	private int themeIndex = 0;
	private int dialogTheme = 0;
	private boolean inputEnabled = true;

	/**
	 * Fades the view in while sliding it down from one full height above its place, over 800 ms.
	 */
	private void fadeSlideIn(ViewGroup root) {
		AnimationSet set = new AnimationSet(true);
		Animation fade = new AlphaAnimation(0.0f, 1.0f);
		fade.setDuration(800L);
		set.addAnimation(fade);
		Animation slide = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, -1.0f, 1, 0.0f);
		slide.setDuration(800L);
		set.addAnimation(slide);
		root.startAnimation(set);
	}

	/**
	 * Toggles Ans between tag "10" (off) and "20" (on). Theme indexes outside 1–11 leave the text
	 * colour as it was but still switch the state.
	 */
	private void applyAnsState(String tag) {
		// Tag "10" means Ans is off: switch it on with the skin's pressed colour
		if (tag.equals("10")) {
			if (themeIndex == 1) {
				ansButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_addbtn_ong_skin_ans_prs));
			} else if (themeIndex == 2) {
				ansButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_addbtn_blue_skin_ans_prs));
			} else if (themeIndex == 3) {
				ansButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_addbtn_blue2_skin_ans_prs));
			} else if (themeIndex == 4) {
				ansButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_addbtn_navy_skin_ans_prs));
			} else if (themeIndex == 5) {
				ansButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_addbtn_green_skin_ans_prs));
			} else if (themeIndex == 6) {
				ansButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_addbtn_green2_skin_ans_prs));
			} else if (themeIndex == 10 || themeIndex == 11) {
				ansButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_addbtn_blk_skin_ans_prs));
			} else if (themeIndex == 8) {
				ansButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_addbtn_red_skin_ans_prs));
			} else if (themeIndex == 7) {
				ansButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_addbtn_pink_skin_ans_prs));
			} else if (themeIndex == 9) {
				ansButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_addbtn_purple_skin_ans_prs));
			}
			this.ansSelected = true;
			this.ansButton.setTag("20");
		} else {
			this.ansButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_addbtn_common_skin_fnt));
			this.ansSelected = false;
			this.ansButton.setTag("10");
		}
	}

	/**
	 * Kind "1" is the same kind refreshMemoryLabel counts, so this clears what that label reports.
	 * Failures are only logged.
	 */
	private void clearMemory() {
		try {
			this.dbHelper.deleteByKind("1");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showHistoryEntry(String entry) {
		if (TextUtils.isEmpty(entry)) {
			return;
		}
		// A history entry without "=" is ignored; only the text after the first "=" is treated as
		// the stored result.
		int pos = entry.indexOf("=");
		if (pos <= -1) {
			return;
		}

		this.display.setTextSize(0, this.baseTextSize);
		this.calcEdit.setTextSize(0, this.resultTextSize);

		String result;
		// The Ans tag "10" means Ans is off, so the entry's expression replaces the input and the
		// result lines are cleared; with Ans on, the expression already shown is kept and only the
		// result is refreshed.
		if (this.ansButton.getTag().equals("10")) {
			this.display.setText("");
			this.calcEngine.resultLines.clear();
			this.display.setText(entry.substring(0, pos));
			this.calcEdit.setText("");
			result = this.calcEngine.formatResult(
				entry.substring(pos + 1),
				this.angleModeButton.getTag().toString(),
				this.mathContext
			);
			this.resultShown = false;
		} else {
			this.calcEdit.setText("");
			result = this.calcEngine.formatResult(
				entry.substring(pos + 1),
				this.angleModeButton.getTag().toString(),
				this.mathContext
			);
		}

		this.operatorPending = true;
		this.calcEngine.autoSizeTextWith(this.display, "", this.baseTextSize);
		refreshDisplay();

		// Expressions containing sin(, cos( or tan( are evaluated again instead of showing the
		// stored result, so the current angle mode applies. If that evaluation fails, the history
		// counter is left unchanged.
		if (!this.display.getText().toString().contains("sin(")
			&& !this.display.getText().toString().contains("cos(")
			&& !this.display.getText().toString().contains("tan(")) {
			this.calcEngine.fitTextToWidth(this, this.calcEdit, result, this.resultTextSize, false);
			this.calcEngine.colorizeDecimalParts(
				this.calcEdit, this.decimalPlaces, this.decimalStyle, this.digitDotColor);
		} else if (!evaluateInput("", "", "", false, true, false)) {
			return;
		}

		this.displayReset = true;
		// The counter reads total/position with a one-based position, e.g. "5/2" for the second of
		// five entries. It needs historyCursor to be non-null and positioned on a row.
		this.historyCountText.setText(String.format(Locale.getDefault(), "%d%s%d",
			this.historyCursor.getCount(), "/", this.historyCursor.getPosition() + 1));

		if (this.mainPanel.getVisibility() == View.VISIBLE) {
			copyDisplayToResult();
		}
		this.display.setSelection(this.display.length());
	}

	private void refreshMemoryLabel() {
		try {
			this.memoryList.clear();
			Cursor c = this.dbHelper.queryByKind("1");
			// The loop is bounded by both the row count and moveToNext, so a cursor that ends
			// early stops the loop cleanly. Column 2 holds the stored value.
			if (c.getCount() > 0 && c.moveToFirst()) {
				for (int i = 0; i < c.getCount(); i++) {
					this.memoryList.add(c.getString(2));
					if (!c.moveToNext()) {
						break;
					}
				}
			}
			// The cursor is closed only on the success path. An SQLException thrown before this
			// line skips the close.
			c.close();
			if (this.memoryList.size() > 0) {
				Object[] args = new Object[1];
				args[0] = String.valueOf(this.memoryList.size());
				// The label shows the number of stored values, e.g. "M(3)", and is blank when
				// there are none.
				this.historyLabel.setText(String.format("M(%s)", args));
			} else {
				this.historyLabel.setText("");
			}
		} catch (SQLException e) {
			Log.e("memory data read fail", e.toString());
			e.printStackTrace();
		}
	}

	private void showOperatorDialog(String digit) {
		CharSequence[] operatorValues = {"+", "-", "\u00d7", "\u00f7"};
		new AlertDialog.Builder(this, this.dialogTheme)
			.setTitle(getResources().getString(R.string.select_operator))
			.setItems(R.array.operater_list, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int position) {
					// The list position picks the operator symbol, so R.array.operater_list must
					// keep the same four entries in the same order as operatorValues.
					String operator = (String) operatorValues[position];
					if (!operator.isEmpty()) {
						evaluateInput(digit, operator, "OPER_DGT", false, true, true);
					}
				}
			})
			.show();
	}

	/**
	 * Each configurable button is set as functionButton before setFunctionLabel, which labels
	 * whichever button is current. Moving either line breaks the labelling. The stored slot is
	 * keyed by the button's resource id, with a fixed default slot for each button.
	 */
	private void applyButtonIcons() {
		try {
			SharedPreferences prefs = this.getSharedPreferences("BtnChgPref", MODE_PRIVATE);
			int order = prefs.getInt("IMAGE_EXPRESS", 2);
			int slot;

			slot = prefs.getInt(String.valueOf(R.id.msbtn), 14);
			Button msBtn = (Button)findViewById(R.id.msbtn);
			functionButton = msBtn;
			// An IMAGE_EXPRESS value of 1 adds the long-click hint icon below the text. Any other
			// value removes it.
			if (order == 1) {
				msBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
			} else {
				msBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			setFunctionLabel(slot);

			slot = prefs.getInt(String.valueOf(R.id.mplusbtn), 17);
			Button mpBtn = (Button)findViewById(R.id.mplusbtn);
			functionButton = mpBtn;
			if (order == 1) {
				mpBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
			} else {
				mpBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			setFunctionLabel(slot);

			slot = prefs.getInt(String.valueOf(R.id.mminusbtn), 19);
			Button mmBtn = (Button)findViewById(R.id.mminusbtn);
			functionButton = mmBtn;
			if (order == 1) {
				mmBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
			} else {
				mmBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			setFunctionLabel(slot);

			slot = prefs.getInt(String.valueOf(R.id.pmbtn), 13);
			Button pmBtn = (Button)findViewById(R.id.pmbtn);
			functionButton = pmBtn;
			if (order == 1) {
				pmBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
			} else {
				pmBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			setFunctionLabel(slot);

			slot = prefs.getInt(String.valueOf(R.id.rootbtn), 10);
			Button rootBtn = (Button)findViewById(R.id.rootbtn);
			functionButton = rootBtn;
			if (order == 1) {
				rootBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
			} else {
				rootBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			setFunctionLabel(slot);

			slot = prefs.getInt(String.valueOf(R.id.onexbtn), 11);
			Button oneXBtn = (Button)findViewById(R.id.onexbtn);
			functionButton = oneXBtn;
			if (order == 1) {
				oneXBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
			} else {
				oneXBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			setFunctionLabel(slot);
		} catch (Exception e) {
			Log.e("pre", "pre", e);
		}
	}

	private void handleDigitInput(String digit) {
		this.cursorPosition = this.display.getSelectionStart();
		// Pressing a digit right after a result, with the cursor at the end, asks how to combine
		// it with that result instead of editing the expression.
		if (!this.resultShown || !this.cursorAtEnd) {
			int cursorPos = this.cursorPosition;
			// Steps back one character so the check looks at the character just before the cursor.
			if (cursorPos > 0) cursorPos--;
			String operator = this.calcEngine.getOperatorAt(
				this.display.getText().toString(), cursorPos);
			// charAt needs a non-empty text. If the display is empty, cursorPos is 0 and charAt(0)
			// throws when the operator found is blank.
			char nextChar = operator.trim().isEmpty()
				? this.display.getText().toString().charAt(cursorPos)
				: ' ';
			// A digit placed directly after a non-operator character other than "(" would join two
			// operands. The user is asked which operator to put between them.
			if (!this.display.getText().toString().isEmpty()
					&& operator.trim().isEmpty()
					&& nextChar != '(') {
				showOperatorDialog(digit);
			} else {
				evaluateInput(digit, "", "DIGIT", false, true, true);
			}
		} else {
			showOperatorChoices(digit, this.calcEdit.getText().toString());
		}
	}

	private void showCopyDialog() {
		new AlertDialog.Builder(this, this.dialogTheme)
			.setTitle(getString(R.string.text_copy))
			.setItems(R.array.clipboard_items2, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int position) {
					String text;
					// Positions follow R.array.clipboard_items2: 0 copies expression=result, 1 the
					// expression only, 2 the result only. Any other position copies nothing.
					switch (position) {
						case 0:
							text = display.getText().toString() + "=" + calcEdit.getText().toString();
							break;
						case 1:
							text = display.getText().toString();
							break;
						case 2:
							text = calcEdit.getText().toString();
							break;
						default:
							return;
					}
					calcEngine.copyToClipboard(getApplicationContext(), text);
				}
			})
			.show();
	}

	private void restoreState() {
		SharedPreferences prefs = getSharedPreferences("DEG_RAD_GRAD_MODE", MODE_PRIVATE);
		// Mode 1 is DEG, 2 is RAD and 3 is GRAD, with DEG as the default. Any other stored value
		// leaves both labels unchanged.
		this.angleSettings.angleMode = prefs.getInt("MODE_INDEX", 1);

		if (this.angleSettings.angleMode.intValue() == 1) {
			this.angleModeButton2.setText(String.format("%s", "DEG"));
			this.angleModeLabel.setText(String.format("%s", "DEG"));
		} else if (this.angleSettings.angleMode.intValue() == 2) {
			this.angleModeButton2.setText(String.format("%s", "RAD"));
			this.angleModeLabel.setText(String.format("%s", "RAD"));
		} else if (this.angleSettings.angleMode.intValue() == 3) {
			this.angleModeButton2.setText(String.format("%s", "GRAD"));
			this.angleModeLabel.setText(String.format("%s", "GRAD"));
		}

		// A saved expression is restored, sized, evaluated without the final two flags, and the
		// cursor is moved to the end. An empty one leaves the display untouched.
		String savedExpr = prefs.getString("GEN_CALC_EDIT_INDEX", "");
		if (!TextUtils.isEmpty(savedExpr)) {
			this.display.setText(savedExpr);
			this.calcEngine.autoSizeTextWith(this.display, "", this.baseTextSize);
			refreshDisplay();
			evaluateInput("", "", "", false, false, false);
			this.display.setSelection(this.display.length());
		}
	}

	private void setFunctionHtml() {
		x3SquareButton.setText(Html.fromHtml("X<small><sup>3</sup></small>"));
		xySquareButton.setText(Html.fromHtml("X<small><sup>2</sup></small>"));
		operatorButton.setText(Html.fromHtml("X<small><<sup>y</sup></small>"));
		startBracketButton.setText(Html.fromHtml("<b>( </b><small><<sup><i><u>(..)<u><i></sup></small>"));
		endBracketButton.setText(Html.fromHtml("<b>) </b><small><<sup><i><u>.(..)<u><i></sup></small>"));
		yrootxButton.setText(Html.fromHtml("<small><sup>y</sup></small>\u221aX"));
		secondaryButton.setText(Html.fromHtml("<small><sup>3</sup></small>\u221aX"));
		tenPowerSquareButton.setText(Html.fromHtml("10<small><sup>x</sup></small>"));
	}
}
