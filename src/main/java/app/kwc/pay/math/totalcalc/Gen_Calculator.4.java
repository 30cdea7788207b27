package app.kwc.pay.math.totalcalc;
import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import compat.core.content.ColorCompat;


public class Gen_Calculator extends Activity   {

	private ViewFlipper viewFlipper;

	private LinearLayout displayPanel;
	private RelativeLayout displayPanel2;
	private LinearLayout digitPanel;
	private LinearLayout digitPanel2;
	private LinearLayout addButtonRow;

	private boolean useLollipopStyle;

	private int buttonMargin1;
	private int buttonMargin2;

	private int defaultFontColor;
	private int resultFontColor;
	private int bolanaRefColor;
	private int dotColor;
	private int constNumColor;

	/* Layout Variables */
	private MyApp app;

	private ImageButton clearBtn;
	private ImageButton nextBtn;
	private ImageButton previousBtn;
	private ImageButton spreadBtn;

	private ImageButton slideButton;
	private ImageButton btnHistoryIcon; //undo
	private ImageButton btnSettingsIcon; //redo
	private Button popMenuButton;

	private EditText display;

	private LinearLayout infoPanel;
	private LinearLayout editPanel;
	private LinearLayout mainPanel;

	private EditText calcEdit;
	private TextView angleModeLabel;
	private TextView historyLabel;
	private TextView etcInfoText;
	private TextView historyInfoText;

	private TextView historyCountText;

	private EditText calcTextEdit;

	private int themeIndex = 0;

	/**
	 * Restyles the calculator for the current themeIndex. A null pnl returns before anything
	 * changes, the fixed buttons and panels included. With ptr == 1, the fixed buttons, edit
	 * fields, labels and panels are restyled first; any other ptr only restyles the text buttons
	 * inside pnl. themeIndex 1 to 9 are light themes and 10 and 11 are dark; any other value, 0
	 * included, matches no branch below.
	 */
	private void applyTheme(LinearLayout pnl, int ptr) {

		if( pnl == null )return;
		// Only ptr == 1 touches the fixed views, so the fields below must already hold their views
		// by then. Every findViewById id cast here must exist in the current layout, or the call
		// returns null and the next line throws.
		if( ptr==1 ){

			// The light branches (1 to 9) differ only in the accent drawables and colors. Their
			// panel backgrounds are set once in the shared block after the chain, so a new light
			// theme index must also fall within that range check.
			if( themeIndex==1 )	{
				slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnHistoryIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnSettingsIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				slideButton.setImageResource(R.drawable.ic_slide_ong);
				btnHistoryIcon.setImageResource(R.drawable.ic_undo_black);
				btnSettingsIcon.setImageResource(R.drawable.ic_redo_black);

				spreadBtn.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				spreadBtn.setImageResource(R.drawable.ic_spread);
				popMenuButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);

				clearBtn.setImageResource(R.drawable.ic_left_clear_ong);
				setViewMargins(clearBtn, buttonMargin1);
				nextBtn.setImageResource(R.drawable.ic_next_black);
				previousBtn.setImageResource(R.drawable.ic_previous_black);
				setViewMargins(nextBtn, buttonMargin1);
				setViewMargins(previousBtn, buttonMargin1);
				if( useLollipopStyle ){
					clearBtn.setBackgroundResource(R.drawable.selector_calc_orange_skin_v21);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
				}else{
					clearBtn.setBackgroundResource(R.drawable.selector_calc_orange_skin);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
				}

				// btnA and btnB are reused for each operator key. Each reassignment replaces the
				// previous button, so its background, image and margin must be set before moving
				// on.
				ImageButton btnA = (ImageButton)findViewById(R.id.mlpbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_orange_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_orange_skin);
				btnA.setImageResource(R.drawable.ic_calc_mul_ong);
				setViewMargins(btnA, buttonMargin1);
				ImageButton btnB = (ImageButton)findViewById(R.id.divbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_orange_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_orange_skin);
				btnB.setImageResource(R.drawable.ic_calc_div_ong);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.plusbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_orange_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_orange_skin);
				btnA.setImageResource(R.drawable.ic_calc_plus_ong);
				setViewMargins(btnA, buttonMargin1);
				btnB = (ImageButton)findViewById(R.id.minusbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_orange_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_orange_skin);
				btnB.setImageResource(R.drawable.ic_calc_minus_ong);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.equalbtn);
				// The equals key uses the plain accent skin rather than the calc accent skin used
				// by the other operator keys.
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_orange_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_orange_skin);
				btnA.setImageResource(R.drawable.ic_calc_equeal_blk);
				setViewMargins(btnA, buttonMargin1);

				display.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				findViewById(R.id.calcedit_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				display.setTextColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcTextEdit.setTextColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
				calcTextEdit.setBackgroundResource(R.drawable.textview_border);

				calcEdit.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				findViewById(R.id.calc_Input_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				calcEdit.setTextColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));

				// These five colors are stored in fields rather than applied to a view, so they
				// only show once something reads them after this call. Every theme branch must
				// assign all five, or a theme switch leaves the previous theme's values in place.
				defaultFontColor = ColorCompat.getColor(this, R.color.clr_calc_ong_skin_prs);
				resultFontColor = ColorCompat.getColor(this, R.color.clr_edt1_ong_skin_brack);
				bolanaRefColor= ColorCompat.getColor(this, R.color.clr_edt2_ong_skin_result);
				dotColor = ColorCompat.getColor(this, R.color.clr_edt2_ong_skin_dot_dgt);
				// constNumColor uses the same common resource in every light theme; only the dark
				// themes 10 and 11 use their own.
				constNumColor  = ColorCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

				infoPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_info_pnl_common_skin));
				editPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
				mainPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_main_pnl_common_skin));

				angleModeLabel.setTextColor(ColorCompat.getColor(this,  R.color.clr_info2_ong_skin_img_fnt));
				historyLabel.setTextColor(ColorCompat.getColor(this, R.color.clr_info2_ong_skin_img_fnt));
				historyInfoText.setTextColor(ColorCompat.getColor(this, R.color.clr_info3_ong_skin_img_fnt));
				etcInfoText.setTextColor(ColorCompat.getColor(this, R.color.clr_info4_ong_skin_img_fnt));
				historyCountText.setTextColor(ColorCompat.getColor(this, R.color.clr_info5_ong_skin_img_fnt));

			} else if( themeIndex==2 )	{
				slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnHistoryIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnSettingsIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				slideButton.setImageResource(R.drawable.ic_slide_blue);
				btnHistoryIcon.setImageResource(R.drawable.ic_undo_black);
				btnSettingsIcon.setImageResource(R.drawable.ic_redo_black);

				popMenuButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
				spreadBtn.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				spreadBtn.setImageResource(R.drawable.ic_spread);

				clearBtn.setImageResource(R.drawable.ic_left_clear_blue);
				setViewMargins(clearBtn, buttonMargin1);
				nextBtn.setImageResource(R.drawable.ic_next_black);
				previousBtn.setImageResource(R.drawable.ic_previous_black);
				setViewMargins(nextBtn, buttonMargin1);
				setViewMargins(previousBtn, buttonMargin1);
				if( useLollipopStyle ){
					clearBtn.setBackgroundResource(R.drawable.selector_calc_blue_skin_v21);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
				}else{
					clearBtn.setBackgroundResource(R.drawable.selector_calc_blue_skin);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
				}

				ImageButton btnA = (ImageButton)findViewById(R.id.mlpbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_blue_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_blue_skin);
				btnA.setImageResource(R.drawable.ic_calc_mul_blue);
				setViewMargins(btnA, buttonMargin1);
				ImageButton btnB = (ImageButton)findViewById(R.id.divbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_blue_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_blue_skin);
				btnB.setImageResource(R.drawable.ic_calc_div_blue);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.plusbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_blue_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_blue_skin);
				btnA.setImageResource(R.drawable.ic_calc_plus_blue);
				setViewMargins(btnA, buttonMargin1);
				btnB = (ImageButton)findViewById(R.id.minusbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_blue_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_blue_skin);
				btnB.setImageResource(R.drawable.ic_calc_minus_blue);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.equalbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_blue_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_blue_skin);
				btnA.setImageResource(R.drawable.ic_calc_equeal_blk);
				setViewMargins(btnA, buttonMargin1);

				display.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				findViewById(R.id.calcedit_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				display.setTextColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcTextEdit.setBackgroundResource(R.drawable.textview_border);
				calcTextEdit.setTextColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcEdit.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				findViewById(R.id.calc_Input_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				calcEdit.setTextColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));

				defaultFontColor = ColorCompat.getColor(this, R.color.clr_edt1_blue_skin_operator);
				resultFontColor = ColorCompat.getColor(this, R.color.clr_edt1_blue_skin_brack);
				bolanaRefColor= ColorCompat.getColor(this, R.color.clr_edt2_blue_skin_result);
				dotColor = ColorCompat.getColor(this, R.color.clr_edt2_blue_skin_dot_dgt);
				constNumColor  = ColorCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

				infoPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_info_pnl_common_skin));
				editPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
				mainPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_main_pnl_common_skin));

				angleModeLabel.setTextColor(ColorCompat.getColor(this,  R.color.clr_info2_blue_skin_img_fnt));
				historyLabel.setTextColor(ColorCompat.getColor(this, R.color.clr_info2_blue_skin_img_fnt));
				historyInfoText.setTextColor(ColorCompat.getColor(this, R.color.clr_info3_blue_skin_img_fnt));
				etcInfoText.setTextColor(ColorCompat.getColor(this, R.color.clr_info4_blue_skin_img_fnt));
				historyCountText.setTextColor(ColorCompat.getColor(this, R.color.clr_info5_blue_skin_img_fnt));


			} else if( themeIndex==3 )	{
				slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnHistoryIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnSettingsIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				slideButton.setImageResource(R.drawable.ic_slide_blue2);
				btnHistoryIcon.setImageResource(R.drawable.ic_undo_black);
				btnSettingsIcon.setImageResource(R.drawable.ic_redo_black);

				popMenuButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
				spreadBtn.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				spreadBtn.setImageResource(R.drawable.ic_spread);

				clearBtn.setImageResource(R.drawable.ic_left_clear_blue2);
				setViewMargins(clearBtn, buttonMargin1);
				nextBtn.setImageResource(R.drawable.ic_next_black);
				previousBtn.setImageResource(R.drawable.ic_previous_black);
				setViewMargins(nextBtn, buttonMargin1);
				setViewMargins(previousBtn, buttonMargin1);
				if( useLollipopStyle ){
					clearBtn.setBackgroundResource(R.drawable.selector_calc_blue2_skin_v21);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
				}else{
					clearBtn.setBackgroundResource(R.drawable.selector_calc_blue2_skin);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
				}

				ImageButton btnA = (ImageButton)findViewById(R.id.mlpbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_blue2_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_blue2_skin);
				btnA.setImageResource(R.drawable.ic_calc_mul_blue2);
				setViewMargins(btnA, buttonMargin1);
				ImageButton btnB = (ImageButton)findViewById(R.id.divbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_blue2_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_blue2_skin);
				btnB.setImageResource(R.drawable.ic_calc_div_blue2);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.plusbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_blue2_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_blue2_skin);
				btnA.setImageResource(R.drawable.ic_calc_plus_blue2);
				setViewMargins(btnA, buttonMargin1);
				btnB = (ImageButton)findViewById(R.id.minusbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_blue2_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_blue2_skin);
				btnB.setImageResource(R.drawable.ic_calc_minus_blue2);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.equalbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_blue2_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_blue2_skin);
				btnA.setImageResource(R.drawable.ic_calc_equeal_blk);
				setViewMargins(btnA, buttonMargin1);

				display.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				findViewById(R.id.calcedit_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				display.setTextColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcTextEdit.setBackgroundResource(R.drawable.textview_border);
				calcTextEdit.setTextColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcEdit.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				findViewById(R.id.calc_Input_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				calcEdit.setTextColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));

				defaultFontColor = ColorCompat.getColor(this, R.color.clr_edt1_blue2_skin_operator);
				resultFontColor = ColorCompat.getColor(this, R.color.clr_edt1_blue2_skin_brack);
				bolanaRefColor= ColorCompat.getColor(this, R.color.clr_edt2_blue2_skin_result);
				dotColor = ColorCompat.getColor(this, R.color.clr_edt2_blue2_skin_dot_dgt);
				constNumColor  = ColorCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

				infoPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_info_pnl_common_skin));
				editPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
				mainPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_main_pnl_common_skin));

				// Theme 3 gives all five info labels one color, where themes 1, 2, 5, 8 and 9 use
				// a separate resource per label.
				angleModeLabel.setTextColor(ColorCompat.getColor(this,  R.color.clr_theme_blue2_default));
				historyLabel.setTextColor(ColorCompat.getColor(this, R.color.clr_theme_blue2_default));
				historyInfoText.setTextColor(ColorCompat.getColor(this, R.color.clr_theme_blue2_default));
				etcInfoText.setTextColor(ColorCompat.getColor(this, R.color.clr_theme_blue2_default));
				historyCountText.setTextColor(ColorCompat.getColor(this, R.color.clr_theme_blue2_default));


			} else if( themeIndex==4 )	{
				slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnHistoryIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnSettingsIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				slideButton.setImageResource(R.drawable.ic_slide_navy);
				btnHistoryIcon.setImageResource(R.drawable.ic_undo_black);
				btnSettingsIcon.setImageResource(R.drawable.ic_redo_black);

				popMenuButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
				spreadBtn.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				spreadBtn.setImageResource(R.drawable.ic_spread);

				clearBtn.setImageResource(R.drawable.ic_left_clear_navy);
				setViewMargins(clearBtn, buttonMargin1);
				nextBtn.setImageResource(R.drawable.ic_next_black);
				previousBtn.setImageResource(R.drawable.ic_previous_black);
				setViewMargins(nextBtn, buttonMargin1);
				setViewMargins(previousBtn, buttonMargin1);
				if( useLollipopStyle ){
					clearBtn.setBackgroundResource(R.drawable.selector_calc_navy_skin_v21);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
				}else{
					clearBtn.setBackgroundResource(R.drawable.selector_calc_navy_skin);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
				}

				ImageButton btnA = (ImageButton)findViewById(R.id.mlpbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_navy_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_navy_skin);
				btnA.setImageResource(R.drawable.ic_calc_mul_navy);
				setViewMargins(btnA, buttonMargin1);
				ImageButton btnB = (ImageButton)findViewById(R.id.divbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_navy_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_navy_skin);
				btnB.setImageResource(R.drawable.ic_calc_div_navy);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.plusbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_navy_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_navy_skin);
				btnA.setImageResource(R.drawable.ic_calc_plus_navy);
				setViewMargins(btnA, buttonMargin1);
				btnB = (ImageButton)findViewById(R.id.minusbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_navy_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_navy_skin);
				btnB.setImageResource(R.drawable.ic_calc_minus_navy);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.equalbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_navy_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_navy_skin);
				btnA.setImageResource(R.drawable.ic_calc_equeal_blk);
				setViewMargins(btnA, buttonMargin1);

				display.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				findViewById(R.id.calcedit_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				display.setTextColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcTextEdit.setBackgroundResource(R.drawable.textview_border);
				calcTextEdit.setTextColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcEdit.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				findViewById(R.id.calc_Input_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				calcEdit.setTextColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));

				defaultFontColor = ColorCompat.getColor(this, R.color.clr_edt1_navy_skin_operator);
				resultFontColor = ColorCompat.getColor(this, R.color.clr_edt1_navy_skin_brack);
				bolanaRefColor= ColorCompat.getColor(this, R.color.clr_edt2_navy_skin_result);
				dotColor = ColorCompat.getColor(this, R.color.clr_edt2_navy_skin_dot_dgt);
				constNumColor  = ColorCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

				infoPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_info_pnl_common_skin));
				editPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
				mainPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_main_pnl_common_skin));

				angleModeLabel.setTextColor(ColorCompat.getColor(this,  R.color.clr_theme_navy_default));
				historyLabel.setTextColor(ColorCompat.getColor(this, R.color.clr_theme_navy_default));
				historyInfoText.setTextColor(ColorCompat.getColor(this, R.color.clr_theme_navy_default));
				etcInfoText.setTextColor(ColorCompat.getColor(this, R.color.clr_theme_navy_default));
				historyCountText.setTextColor(ColorCompat.getColor(this, R.color.clr_theme_navy_default));


			} else if( themeIndex==5 )	{
				slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnHistoryIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnSettingsIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				slideButton.setImageResource(R.drawable.ic_slide_green);
				btnHistoryIcon.setImageResource(R.drawable.ic_undo_black);
				btnSettingsIcon.setImageResource(R.drawable.ic_redo_black);

				popMenuButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
				spreadBtn.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				spreadBtn.setImageResource(R.drawable.ic_spread);


				clearBtn.setImageResource(R.drawable.ic_left_clear_green);
				setViewMargins(clearBtn, buttonMargin1);
				nextBtn.setImageResource(R.drawable.ic_next_black);
				previousBtn.setImageResource(R.drawable.ic_previous_black);
				setViewMargins(nextBtn, buttonMargin1);
				setViewMargins(previousBtn, buttonMargin1);
				if( useLollipopStyle ){
					clearBtn.setBackgroundResource(R.drawable.selector_calc_green_skin_v21);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
				}else{
					clearBtn.setBackgroundResource(R.drawable.selector_calc_green_skin);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
				}

				ImageButton btnA = (ImageButton)findViewById(R.id.mlpbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_green_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_green_skin);
				btnA.setImageResource(R.drawable.ic_calc_mul_green);
				setViewMargins(btnA, buttonMargin1);
				ImageButton btnB = (ImageButton)findViewById(R.id.divbtn);

				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_green_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_green_skin);
				btnB.setImageResource(R.drawable.ic_calc_div_green);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.plusbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_green_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_green_skin);
				btnA.setImageResource(R.drawable.ic_calc_plus_green);
				setViewMargins(btnA, buttonMargin1);
				btnB = (ImageButton)findViewById(R.id.minusbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_green_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_green_skin);
				btnB.setImageResource(R.drawable.ic_calc_minus_green);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.equalbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_green_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_green_skin);
				btnA.setImageResource(R.drawable.ic_calc_equeal_blk);
				setViewMargins(btnA, buttonMargin1);

				display.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				findViewById(R.id.calcedit_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				display.setTextColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcTextEdit.setBackgroundResource(R.drawable.textview_border);
				calcTextEdit.setTextColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcEdit.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				findViewById(R.id.calc_Input_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				calcEdit.setTextColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));

				defaultFontColor = ColorCompat.getColor(this, R.color.clr_edt1_green_skin_operator);
				resultFontColor = ColorCompat.getColor(this, R.color.clr_edt1_green_skin_brack);
				bolanaRefColor= ColorCompat.getColor(this, R.color.clr_edt2_green_skin_result);
				dotColor = ColorCompat.getColor(this, R.color.clr_edt2_green_skin_dot_dgt);
				constNumColor  = ColorCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

				infoPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_info_pnl_common_skin));
				editPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
				mainPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_main_pnl_common_skin));

				angleModeLabel.setTextColor(ColorCompat.getColor(this,  R.color.clr_info2_green_skin_img_fnt));
				historyLabel.setTextColor(ColorCompat.getColor(this, R.color.clr_info2_green_skin_img_fnt));
				historyInfoText.setTextColor(ColorCompat.getColor(this, R.color.clr_info3_green_skin_img_fnt));
				etcInfoText.setTextColor(ColorCompat.getColor(this, R.color.clr_info4_green_skin_img_fnt));
				historyCountText.setTextColor(ColorCompat.getColor(this, R.color.clr_info5_green_skin_img_fnt));

			} else if( themeIndex==6 ) {
				slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnHistoryIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnSettingsIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				slideButton.setImageResource(R.drawable.ic_slide_green2);
				btnHistoryIcon.setImageResource(R.drawable.ic_undo_black);
				btnSettingsIcon.setImageResource(R.drawable.ic_redo_black);

				popMenuButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
				spreadBtn.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				spreadBtn.setImageResource(R.drawable.ic_spread);

				clearBtn.setImageResource(R.drawable.ic_left_clear_green2);
				setViewMargins(clearBtn, buttonMargin1);
				nextBtn.setImageResource(R.drawable.ic_next_black);
				previousBtn.setImageResource(R.drawable.ic_previous_black);
				setViewMargins(nextBtn, buttonMargin1);
				setViewMargins(previousBtn, buttonMargin1);
				if( useLollipopStyle ){
					clearBtn.setBackgroundResource(R.drawable.selector_calc_green2_skin_v21);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
				}else{
					clearBtn.setBackgroundResource(R.drawable.selector_calc_green2_skin);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
				}

				ImageButton btnA = (ImageButton)findViewById(R.id.mlpbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_green2_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_green2_skin);
				btnA.setImageResource(R.drawable.ic_calc_mul_green2);
				setViewMargins(btnA, buttonMargin1);
				ImageButton btnB = (ImageButton)findViewById(R.id.divbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_green2_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_green2_skin);
				btnB.setImageResource(R.drawable.ic_calc_div_green2);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.plusbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_green2_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_green2_skin);
				btnA.setImageResource(R.drawable.ic_calc_plus_green2);
				setViewMargins(btnA, buttonMargin1);
				btnB = (ImageButton)findViewById(R.id.minusbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_green2_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_green2_skin);
				btnB.setImageResource(R.drawable.ic_calc_minus_green2);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.equalbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_green2_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_green2_skin);
				btnA.setImageResource(R.drawable.ic_calc_equeal_blk);
				setViewMargins(btnA, buttonMargin1);

				display.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				findViewById(R.id.calcedit_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				display.setTextColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcTextEdit.setBackgroundResource(R.drawable.textview_border);
				calcTextEdit.setTextColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcEdit.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				findViewById(R.id.calc_Input_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				calcEdit.setTextColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));

				defaultFontColor = ColorCompat.getColor(this, R.color.clr_edt1_green2_skin_operator);
				resultFontColor = ColorCompat.getColor(this, R.color.clr_edt1_green2_skin_brack);
				bolanaRefColor= ColorCompat.getColor(this, R.color.clr_edt2_green2_skin_result);
				dotColor = ColorCompat.getColor(this, R.color.clr_edt2_green2_skin_dot_dgt);
				constNumColor  = ColorCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

				infoPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_info_pnl_common_skin));
				editPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
				mainPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_main_pnl_common_skin));

				angleModeLabel.setTextColor(ColorCompat.getColor(this,  R.color.clr_theme_green2_default));
				historyLabel.setTextColor(ColorCompat.getColor(this, R.color.clr_theme_green2_default));
				historyInfoText.setTextColor(ColorCompat.getColor(this, R.color.clr_theme_green2_default));
				etcInfoText.setTextColor(ColorCompat.getColor(this, R.color.clr_theme_green2_default));
				historyCountText.setTextColor(ColorCompat.getColor(this, R.color.clr_theme_green2_default));


			}else if( themeIndex==8 ){
				// Index 8 is tested before 7. The tests are exact matches, so the order has no
				// effect on the result.
				slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnHistoryIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnSettingsIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				slideButton.setImageResource(R.drawable.ic_slide_red);
				btnHistoryIcon.setImageResource(R.drawable.ic_undo_black);
				btnSettingsIcon.setImageResource(R.drawable.ic_redo_black);

				popMenuButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
				spreadBtn.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				spreadBtn.setImageResource(R.drawable.ic_spread);


				clearBtn.setImageResource(R.drawable.ic_left_clear_red);
				setViewMargins(clearBtn, buttonMargin1);
				nextBtn.setImageResource(R.drawable.ic_next_black);
				previousBtn.setImageResource(R.drawable.ic_previous_black);
				setViewMargins(nextBtn, buttonMargin1);
				setViewMargins(previousBtn, buttonMargin1);
				if( useLollipopStyle ){
					clearBtn.setBackgroundResource(R.drawable.selector_calc_red_skin_v21);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
				}else{
					clearBtn.setBackgroundResource(R.drawable.selector_calc_red_skin);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
				}

				ImageButton btnA = (ImageButton)findViewById(R.id.mlpbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_red_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_red_skin);
				btnA.setImageResource(R.drawable.ic_calc_mul_red);
				setViewMargins(btnA, buttonMargin1);
				ImageButton btnB = (ImageButton)findViewById(R.id.divbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_red_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_red_skin);
				btnB.setImageResource(R.drawable.ic_calc_div_red);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.plusbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_red_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_red_skin);
				btnA.setImageResource(R.drawable.ic_calc_plus_red);
				setViewMargins(btnA, buttonMargin1);
				btnB = (ImageButton)findViewById(R.id.minusbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_red_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_red_skin);
				btnB.setImageResource(R.drawable.ic_calc_minus_red);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.equalbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_red_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_red_skin);
				btnA.setImageResource(R.drawable.ic_calc_equeal_blk);
				setViewMargins(btnA, buttonMargin1);

				display.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				findViewById(R.id.calcedit_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				display.setTextColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcTextEdit.setBackgroundResource(R.drawable.textview_border);
				calcTextEdit.setTextColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcEdit.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				findViewById(R.id.calc_Input_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				calcEdit.setTextColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));

				defaultFontColor = ColorCompat.getColor(this, R.color.clr_edt1_red_skin_operator);
				resultFontColor = ColorCompat.getColor(this, R.color.clr_edt1_red_skin_brack);
				bolanaRefColor= ColorCompat.getColor(this, R.color.clr_edt2_red_skin_result);
				dotColor = ColorCompat.getColor(this, R.color.clr_edt2_red_skin_dot_dgt);
				constNumColor  = ColorCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

				infoPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_info_pnl_common_skin));
				editPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
				mainPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_main_pnl_common_skin));

				angleModeLabel.setTextColor(ColorCompat.getColor(this,  R.color.clr_info2_red_skin_img_fnt));
				historyLabel.setTextColor(ColorCompat.getColor(this, R.color.clr_info2_red_skin_img_fnt));
				historyInfoText.setTextColor(ColorCompat.getColor(this, R.color.clr_info3_red_skin_img_fnt));
				etcInfoText.setTextColor(ColorCompat.getColor(this, R.color.clr_info4_red_skin_img_fnt));
				historyCountText.setTextColor(ColorCompat.getColor(this, R.color.clr_info5_red_skin_img_fnt));

			}else if( themeIndex==7 ){
				slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnHistoryIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnSettingsIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				slideButton.setImageResource(R.drawable.ic_slide_pink);
				btnHistoryIcon.setImageResource(R.drawable.ic_undo_black);
				btnSettingsIcon.setImageResource(R.drawable.ic_redo_black);

				popMenuButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
				spreadBtn.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				spreadBtn.setImageResource(R.drawable.ic_spread);


				clearBtn.setImageResource(R.drawable.ic_left_clear_pink);
				setViewMargins(clearBtn, buttonMargin1);
				nextBtn.setImageResource(R.drawable.ic_next_black);
				previousBtn.setImageResource(R.drawable.ic_previous_black);
				setViewMargins(nextBtn, buttonMargin1);
				setViewMargins(previousBtn, buttonMargin1);
				if( useLollipopStyle ){
					clearBtn.setBackgroundResource(R.drawable.selector_calc_pink_skin_v21);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
				}else{
					clearBtn.setBackgroundResource(R.drawable.selector_calc_pink_skin);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
				}

				ImageButton btnA = (ImageButton)findViewById(R.id.mlpbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_pink_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_pink_skin);
				btnA.setImageResource(R.drawable.ic_calc_mul_pink);
				setViewMargins(btnA, buttonMargin1);
				ImageButton btnB = (ImageButton)findViewById(R.id.divbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_pink_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_pink_skin);
				btnB.setImageResource(R.drawable.ic_calc_div_pink);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.plusbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_pink_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_pink_skin);
				btnA.setImageResource(R.drawable.ic_calc_plus_pink);
				setViewMargins(btnA, buttonMargin1);
				btnB = (ImageButton)findViewById(R.id.minusbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_pink_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_pink_skin);
				btnB.setImageResource(R.drawable.ic_calc_minus_pink);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.equalbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_pink_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_pink_skin);
				btnA.setImageResource(R.drawable.ic_calc_equeal_blk);
				setViewMargins(btnA, buttonMargin1);

				display.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				findViewById(R.id.calcedit_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				display.setTextColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcTextEdit.setBackgroundResource(R.drawable.textview_border);
				calcTextEdit.setTextColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcEdit.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				findViewById(R.id.calc_Input_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				calcEdit.setTextColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));

				defaultFontColor = ColorCompat.getColor(this, R.color.clr_edt1_pink_skin_operator);
				resultFontColor = ColorCompat.getColor(this, R.color.clr_edt1_pink_skin_brack);
				bolanaRefColor= ColorCompat.getColor(this, R.color.clr_edt2_pink_skin_result);
				dotColor = ColorCompat.getColor(this, R.color.clr_edt2_pink_skin_dot_dgt);
				constNumColor  = ColorCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

				infoPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_info_pnl_common_skin));
				editPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
				mainPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_main_pnl_common_skin));

				angleModeLabel.setTextColor(ColorCompat.getColor(this,  R.color.clr_theme_pink_default));
				historyLabel.setTextColor(ColorCompat.getColor(this, R.color.clr_theme_pink_default));
				historyInfoText.setTextColor(ColorCompat.getColor(this, R.color.clr_theme_pink_default));
				etcInfoText.setTextColor(ColorCompat.getColor(this, R.color.clr_theme_pink_default));
				historyCountText.setTextColor(ColorCompat.getColor(this, R.color.clr_theme_pink_default));


			}else if( themeIndex==9 ){ //9 purple
				slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnHistoryIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnSettingsIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				slideButton.setImageResource(R.drawable.ic_slide_purple);
				btnHistoryIcon.setImageResource(R.drawable.ic_undo_black);
				btnSettingsIcon.setImageResource(R.drawable.ic_redo_black);

				popMenuButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
				spreadBtn.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				spreadBtn.setImageResource(R.drawable.ic_spread);


				clearBtn.setImageResource(R.drawable.ic_left_clear_purple);
				setViewMargins(clearBtn, buttonMargin1);

				nextBtn.setImageResource(R.drawable.ic_next_black);
				previousBtn.setImageResource(R.drawable.ic_previous_black);
				setViewMargins(nextBtn, buttonMargin1);
				setViewMargins(previousBtn, buttonMargin1);
				if( useLollipopStyle ){
					clearBtn.setBackgroundResource(R.drawable.selector_calc_purple_skin_v21);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
				}else{
					clearBtn.setBackgroundResource(R.drawable.selector_calc_purple_skin);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
				}

				ImageButton btnA = (ImageButton)findViewById(R.id.mlpbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_purple_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_purple_skin);
				btnA.setImageResource(R.drawable.ic_calc_mul_purple);
				setViewMargins(btnA, buttonMargin1);
				ImageButton btnB = (ImageButton)findViewById(R.id.divbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_purple_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_purple_skin);
				btnB.setImageResource(R.drawable.ic_calc_div_purple);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.plusbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_purple_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_purple_skin);
				btnA.setImageResource(R.drawable.ic_calc_plus_purple);
				setViewMargins(btnA, buttonMargin1);
				btnB = (ImageButton)findViewById(R.id.minusbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_purple_skin_v21);
				else  btnB.setBackgroundResource(R.drawable.selector_calc_purple_skin);
				btnB.setImageResource(R.drawable.ic_calc_minus_purple);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.equalbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_purple_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_purple_skin);
				btnA.setImageResource(R.drawable.ic_calc_equeal_blk);
				setViewMargins(btnA, buttonMargin1);

				display.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				findViewById(R.id.calcedit_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				display.setTextColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcTextEdit.setBackgroundResource(R.drawable.textview_border);
				calcTextEdit.setTextColor(ColorCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcEdit.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				findViewById(R.id.calc_Input_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				calcEdit.setTextColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));

				defaultFontColor = ColorCompat.getColor(this, R.color.clr_edt1_purple_skin_operator);
				resultFontColor = ColorCompat.getColor(this, R.color.clr_edt1_purple_skin_brack);
				bolanaRefColor= ColorCompat.getColor(this, R.color.clr_edt2_purple_skin_result);
				dotColor = ColorCompat.getColor(this, R.color.clr_edt2_purple_skin_dot_dgt);
				constNumColor  = ColorCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

				infoPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_info_pnl_common_skin));
				editPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
				mainPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_main_pnl_common_skin));

				angleModeLabel.setTextColor(ColorCompat.getColor(this,  R.color.clr_info2_purple_skin_img_fnt));
				historyLabel.setTextColor(ColorCompat.getColor(this, R.color.clr_info2_purple_skin_img_fnt));
				historyInfoText.setTextColor(ColorCompat.getColor(this, R.color.clr_info3_purple_skin_img_fnt));
				etcInfoText.setTextColor(ColorCompat.getColor(this, R.color.clr_info4_purple_skin_img_fnt));
				historyCountText.setTextColor(ColorCompat.getColor(this, R.color.clr_info5_purple_skin_img_fnt));


			}else if( themeIndex==10 )	{
				// Themes 10 and 11 set main_linear, popup_linear and the display and digit panels
				// inside their own branch, because the shared block below only covers indexes 1 to
				// 9.
				slideButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
				btnHistoryIcon.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
				btnSettingsIcon.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
				slideButton.setImageResource(R.drawable.ic_slide);
				btnHistoryIcon.setImageResource(R.drawable.ic_undo_white);
				btnSettingsIcon.setImageResource(R.drawable.ic_redo_white);
				popMenuButton.setBackgroundResource(R.drawable.selector_popmenu_blk_skin);


				spreadBtn.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
				spreadBtn.setImageResource(R.drawable.ic_spread_white);


				clearBtn.setImageResource(R.drawable.ic_left_clear_blk);
				setViewMargins(clearBtn, buttonMargin1);
				nextBtn.setImageResource(R.drawable.ic_next_white);
				previousBtn.setImageResource(R.drawable.ic_previous_white);
				setViewMargins(nextBtn, buttonMargin1);
				setViewMargins(previousBtn, buttonMargin1);
				if( useLollipopStyle ) {
					clearBtn.setBackgroundResource(R.drawable.selector_clear_blk_skin_v21);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_blk_skin_v21);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_blk_skin_v21);
				}else {
					clearBtn.setBackgroundResource(R.drawable.selector_clear_blk_skin);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_blk_skin);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_blk_skin);
				}

				ImageButton btnA = (ImageButton)findViewById(R.id.mlpbtn);
				if( useLollipopStyle ) btnA.setBackgroundResource(R.drawable.selector_calc_blk_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_blk_skin);
				btnA.setImageResource(R.drawable.ic_calc_mul_blk);
				setViewMargins(btnA, buttonMargin1);
				ImageButton btnB = (ImageButton)findViewById(R.id.divbtn);
				if( useLollipopStyle ) btnB.setBackgroundResource(R.drawable.selector_calc_blk_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_blk_skin);
				btnB.setImageResource(R.drawable.ic_calc_div_blk);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.plusbtn);
				if( useLollipopStyle ) btnA.setBackgroundResource(R.drawable.selector_calc_blk_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_blk_skin);
				btnA.setImageResource(R.drawable.ic_calc_plus_blk);
				setViewMargins(btnA, buttonMargin1);
				btnB = (ImageButton)findViewById(R.id.minusbtn);
				if( useLollipopStyle ) btnB.setBackgroundResource(R.drawable.selector_calc_blk_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_blk_skin);
				btnB.setImageResource(R.drawable.ic_calc_minus_blk);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.equalbtn);
				// Unlike the light themes, the dark equals key takes the same calc skin as the
				// other operator keys.
				if( useLollipopStyle ) btnA.setBackgroundResource(R.drawable.selector_calc_blk_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_blk_skin);
				btnA.setImageResource(R.drawable.ic_calc_equeal_blk);
				setViewMargins(btnA, buttonMargin1);

				display.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));
				findViewById(R.id.calcedit_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));
				display.setTextColor(ColorCompat.getColor(this, R.color.clr_edt1_blk_skin_fnt));

				calcTextEdit.setBackgroundResource(R.drawable.textview_blk_border);
				calcTextEdit.setTextColor(ColorCompat.getColor(this, R.color.clr_edt1_blk_skin_fnt));
				calcEdit.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
				findViewById(R.id.calc_Input_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
				calcEdit.setTextColor(ColorCompat.getColor(this, R.color.clr_edt2_blk_skin_fnt));


				defaultFontColor = ColorCompat.getColor(this, R.color.clr_edt1_blk_skin_operator);
				resultFontColor = ColorCompat.getColor(this, R.color.clr_edt1_blk_skin_brack);
				bolanaRefColor= ColorCompat.getColor(this, R.color.clr_edt2_blk_skin_result);
				dotColor = ColorCompat.getColor(this, R.color.clr_edt2_blk_skin_dot_dgt);
				constNumColor  = ColorCompat.getColor(this, R.color.clr_edt2_blk_skin_dot);

				infoPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_info_pnl_blk_skin));
				editPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt_pnl_blk_skin));
				mainPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_main_pnl_blk_skin));

				angleModeLabel.setTextColor(ColorCompat.getColor(this,  R.color.clr_info1_blk_skin_img_fnt));
				historyLabel.setTextColor(ColorCompat.getColor(this, R.color.clr_info2_blk_skin_img_fnt));
				historyInfoText.setTextColor(ColorCompat.getColor(this, R.color.clr_info3_blk_skin_img_fnt));
				etcInfoText.setTextColor(ColorCompat.getColor(this, R.color.clr_info4_blk_skin_img_fnt));
				historyCountText.setTextColor(ColorCompat.getColor(this, R.color.clr_info5_blk_skin_img_fnt));



				// Theme 10 (and 11 below) colors main_linear with the main panel color and
				// popup_linear with the edit-field background color, the same pairing the shared
				// light block uses.
				findViewById(R.id.main_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_main_pnl_blk_skin));
				findViewById(R.id.popup_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));




				displayPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));
				displayPanel2.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));
				digitPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));
				digitPanel2.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));
				addButtonRow.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_addbtn_pnl_blk_skin));
				viewFlipper.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));

			}else if( themeIndex==11 )	{
				// Theme 11 never reads useLollipopStyle: it always uses the blk2 drawables, and it
				// uses buttonMargin2 instead of buttonMargin1 for every button margin.
				slideButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
				btnHistoryIcon.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
				btnSettingsIcon.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
				slideButton.setImageResource(R.drawable.ic_slide);
				btnHistoryIcon.setImageResource(R.drawable.ic_undo_white);
				btnSettingsIcon.setImageResource(R.drawable.ic_redo_white);
				popMenuButton.setBackgroundResource(R.drawable.selector_popmenu_blk_skin);


				spreadBtn.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
				spreadBtn.setImageResource(R.drawable.ic_spread_white);

				// In theme 11 the clear key gets its background before its image and margin; the
				// other branches set it after. Both orders end in the same state.
				clearBtn.setBackgroundResource(R.drawable.selector_clear_blk2_skin);

				clearBtn.setImageResource(R.drawable.ic_left_clear_blk);
				setViewMargins(clearBtn, buttonMargin2);
				nextBtn.setImageResource(R.drawable.ic_next_white);
				previousBtn.setImageResource(R.drawable.ic_previous_white);
				setViewMargins(nextBtn, buttonMargin2);
				setViewMargins(previousBtn, buttonMargin2);

				nextBtn.setBackgroundResource(R.drawable.selector_digit_blk2_skin);
				previousBtn.setBackgroundResource(R.drawable.selector_digit_blk2_skin);

				ImageButton btnA = (ImageButton)findViewById(R.id.mlpbtn);
				btnA.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
				btnA.setImageResource(R.drawable.ic_calc_mul_blk);
				setViewMargins(btnA, buttonMargin2);
				ImageButton btnB = (ImageButton)findViewById(R.id.divbtn);
				btnB.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
				btnB.setImageResource(R.drawable.ic_calc_div_blk);
				setViewMargins(btnB, buttonMargin2);
				btnA = (ImageButton)findViewById(R.id.plusbtn);
				btnA.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
				btnA.setImageResource(R.drawable.ic_calc_plus_blk);
				setViewMargins(btnA, buttonMargin2);
				btnB = (ImageButton)findViewById(R.id.minusbtn);
				btnB.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
				btnB.setImageResource(R.drawable.ic_calc_minus_blk);
				setViewMargins(btnB, buttonMargin2);
				btnA = (ImageButton)findViewById(R.id.equalbtn);
				btnA.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
				btnA.setImageResource(R.drawable.ic_calc_equeal_blk);
				setViewMargins(btnA, buttonMargin2);

				display.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));
				findViewById(R.id.calcedit_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));
				display.setTextColor(ColorCompat.getColor(this, R.color.clr_edt1_blk_skin_fnt));

				calcTextEdit.setBackgroundResource(R.drawable.textview_blk_border);
				calcTextEdit.setTextColor(ColorCompat.getColor(this, R.color.clr_edt1_blk_skin_fnt));
				calcEdit.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
				findViewById(R.id.calc_Input_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
				calcEdit.setTextColor(ColorCompat.getColor(this, R.color.clr_edt2_blk_skin_fnt));


				defaultFontColor = ColorCompat.getColor(this, R.color.clr_edt1_blk_skin_operator);
				resultFontColor = ColorCompat.getColor(this, R.color.clr_edt1_blk_skin_brack);
				bolanaRefColor= ColorCompat.getColor(this, R.color.clr_edt2_blk_skin_result);
				dotColor = ColorCompat.getColor(this, R.color.clr_edt2_blk_skin_dot_dgt);
				constNumColor  = ColorCompat.getColor(this, R.color.clr_edt2_blk_skin_dot);

				infoPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_info_pnl_blk_skin));
				editPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt_pnl_blk_skin));
				mainPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_main_pnl_blk_skin));

				angleModeLabel.setTextColor(ColorCompat.getColor(this,  R.color.clr_info1_blk_skin_img_fnt));
				historyLabel.setTextColor(ColorCompat.getColor(this, R.color.clr_info2_blk_skin_img_fnt));
				historyInfoText.setTextColor(ColorCompat.getColor(this, R.color.clr_info3_blk_skin_img_fnt));
				etcInfoText.setTextColor(ColorCompat.getColor(this, R.color.clr_info4_blk_skin_img_fnt));
				historyCountText.setTextColor(ColorCompat.getColor(this, R.color.clr_info5_blk_skin_img_fnt));



				findViewById(R.id.main_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_main_pnl_blk_skin));
				findViewById(R.id.popup_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));




				displayPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));
				displayPanel2.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));
				digitPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));
				digitPanel2.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));
				addButtonRow.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_addbtn_pnl_blk_skin));
				viewFlipper.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));

			}

			// panels shared by the light themes 1 to 9
			if( themeIndex>=1 && themeIndex<=9 ){
				// The light themes share these panel colors; only displayPanel2 takes a separate
				// pnl2 color.
				findViewById(R.id.main_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_main_pnl_common_skin));
				findViewById(R.id.popup_linear).setBackgroundColor(ColorCompat.getColor(this, R.color.clr_edt2_common_skin_bck));

				displayPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
				displayPanel2.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));
				digitPanel.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
				digitPanel2.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
				addButtonRow.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
				viewFlipper.setBackgroundColor(ColorCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
			}
		}



		// restyle the text buttons of each row by their tag
		for( int i=0 ; i<pnl.getChildCount() ; i++ ) {
			// Every direct child of pnl is treated as a row. A child that is not a LinearLayout
			// throws ClassCastException. getChildAt returns null only past the end, so this break
			// is only a guard.
			LinearLayout pll = (LinearLayout)pnl.getChildAt(i);
			if( pll==null )break;
			for( int j=0 ; j<pll.getChildCount() ; j++ ) {
				// ImageButton keys are already styled above, and they are recognised here by the
				// class name in their toString text. Any subclass whose toString also contains
				// "ImageButton" is skipped the same way.
				if( pll.getChildAt(j).toString().contains("ImageButton")) continue;
				// Untagged children are left completely untouched, margins included. Every tagged
				// child is cast to Button, so a tagged view of another type throws here.
				if( pll.getChildAt(j).getTag()==null ) continue;
				Button btn = (Button)pll.getChildAt(j);

				// The margin is applied to every tagged button before its tag is checked. A button
				// with an unknown tag, or a CLEAR or SPCB button in a theme with no match, still
				// gets the new margin but keeps its old background and text color.
				int mn = buttonMargin1;
				if( themeIndex== 11 ) mn = buttonMargin2;
				setViewMargins(btn, mn);

				int btnBackground;
				int btnFontColor;
				// Tags are compared exactly and case-sensitively against "DIGIT", "CLEAR" and
				// "SPCB".
				if( pll.getChildAt(j).getTag().toString().equals("DIGIT") ) {

					if( themeIndex== 10 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_digit_blk_skin_v21 :
								R.drawable.selector_digit_blk_skin;
						btnFontColor = R.color.clr_dgt_blk_skin_fnt;
					} else if( themeIndex== 11 ){
						btnBackground =  R.drawable.selector_digit_blk2_skin;
						btnFontColor = R.color.clr_dgt_blk_skin_fnt;
					}else{
						btnBackground = useLollipopStyle ?
								R.drawable.selector_digit_white_skin_v21 :
								R.drawable.selector_digit_white_skin;
						btnFontColor = R.color.clr_dgt_black_skin_fnt;
					}

				} else if( pll.getChildAt(j).getTag().toString().equals("CLEAR") ){

					if( themeIndex== 1 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_calc_orange_skin_v21 :
								R.drawable.selector_calc_orange_skin;
						btnFontColor = R.color.clr_dgt_common_skin_fnt;
					} else if( themeIndex== 2 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_calc_blue_skin_v21 :
								R.drawable.selector_calc_blue_skin;
						btnFontColor = R.color.clr_dgt_common_skin_fnt;
					} else if( themeIndex== 3 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_calc_blue2_skin_v21 :
								R.drawable.selector_calc_blue2_skin;
						btnFontColor = R.color.clr_dgt_common_skin_fnt;
					} else if( themeIndex== 4 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_calc_navy_skin_v21 :
								R.drawable.selector_calc_navy_skin;
						btnFontColor = R.color.clr_dgt_common_skin_fnt;
					} else if( themeIndex== 5 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_calc_green_skin_v21 :
								R.drawable.selector_calc_green_skin;
						btnFontColor = R.color.clr_dgt_common_skin_fnt;
					} else if( themeIndex== 6 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_calc_green2_skin_v21 :
								R.drawable.selector_calc_green2_skin;
						btnFontColor = R.color.clr_dgt_common_skin_fnt;
					} else if( themeIndex== 8 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_calc_red_skin_v21 :
								R.drawable.selector_calc_red_skin;
						btnFontColor = R.color.clr_dgt_common_skin_fnt;
					} else if( themeIndex== 7 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_calc_pink_skin_v21 :
								R.drawable.selector_calc_pink_skin;
						btnFontColor = R.color.clr_dgt_common_skin_fnt;
					} else if( themeIndex== 9 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_calc_purple_skin_v21 :
								R.drawable.selector_calc_purple_skin;
						btnFontColor = R.color.clr_dgt_common_skin_fnt;
					} else if( themeIndex== 10 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_clear_blk_skin_v21 :
								R.drawable.selector_clear_blk_skin;
						btnFontColor = R.color.clr_clear_skin_fnt;
					} else if( themeIndex== 11 ){
						btnBackground = R.drawable.selector_clear_blk2_skin;
						btnFontColor = R.color.clr_dgt_blk_skin_fnt;
					} else continue;

				} else if(pll.getChildAt(j).getTag().toString().equals("SPCB") ) {

					if( themeIndex== 1 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_orange_skin_v21 :
								R.drawable.selector_orange_skin;
						// SPCB buttons in light themes always get white text on the theme's plain
						// accent skin, the same skin as the equals key.
						btnFontColor = R.color.white;
					} else if( themeIndex== 2 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_blue_skin_v21 :
								R.drawable.selector_blue_skin;
						btnFontColor = R.color.white;
					} else if( themeIndex== 3 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_blue2_skin_v21 :
								R.drawable.selector_blue2_skin;
						btnFontColor = R.color.white;
					} else if( themeIndex== 4 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_navy_skin_v21 :
								R.drawable.selector_navy_skin;
						btnFontColor = R.color.white;
					} else if( themeIndex== 5 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_green_skin_v21 :
								R.drawable.selector_green_skin;
						btnFontColor = R.color.white;
					} else if( themeIndex== 6 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_green2_skin_v21 :
								R.drawable.selector_green2_skin;
						btnFontColor = R.color.white;
					} else if( themeIndex== 8 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_red_skin_v21 :
								R.drawable.selector_red_skin;
						btnFontColor = R.color.white;
					} else if( themeIndex== 7 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_pink_skin_v21 :
								R.drawable.selector_pink_skin;
						btnFontColor = R.color.white;
					} else if( themeIndex== 9 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_purple_skin_v21 :
								R.drawable.selector_purple_skin;
						btnFontColor = R.color.white;
					} else if( themeIndex== 10 ){
						btnBackground =  R.drawable.selector_spc_blk_skin;
						btnFontColor = R.color.clr_spcb_skin_fnt;
					} else if( themeIndex== 11 ){
						btnBackground = R.drawable.selector_calc_blk2_skin;
						btnFontColor = R.color.clr_spcb_skin_fnt;
					} else continue;
				} else continue;

				// btnFontColor holds a color resource id, not a color value, so it is resolved
				// through ColorCompat before being applied. Both variables are always assigned on
				// every path that reaches here, since every other path continues first.
				btn.setBackgroundResource(btnBackground);
				btn.setTextColor(ColorCompat.getColor(this, btnFontColor));
			}
		}
	}


}
