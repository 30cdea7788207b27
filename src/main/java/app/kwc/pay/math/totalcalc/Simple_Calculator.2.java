package app.kwc.pay.math.totalcalc;
import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Calculator screen whose skin is switched at run time. The views referenced by the fields must be
 * bound before applyTheme runs.
 */
public class Simple_Calculator extends Activity {
    private MyApp app;
    private int altTint;
    private int themeIndex = 0;
    private int bracketColor;
    private int dotDigitColor;
    private int displayMode;
    private int gravityX;
    private int buttonMarginSmall;
    private int fixedWidth;
    private TextView info2Text;
    private TextView countLabel;
    private TextView historyInfoText;
    private TextView etcInfoText;
    private Button backspaceButton;
    private ImageButton undoButton;
    private ImageButton redoButton;
    private ImageButton spreadButton;
    private ImageButton slideButton;
    private ImageButton clearButton2;
    private RelativeLayout displayLayout;
    private LinearLayout displayLayout1;
    private LinearLayout digitLayout;
    private LinearLayout addButtonLayout;
    private LinearLayout infoLayout;
    private LinearLayout editLayout;
    private LinearLayout calcTextLayout;
    private boolean useMaterialStyle;
    private EditText calcText;
    private EditText calcEdit;
    private EditText calcInputEdit;

    // Applies the selected colour skin to the panels, the operator buttons and the tagged buttons of the given keypad.
    private void applyTheme(LinearLayout layout) {
        // A null keypad returns before anything is themed, including the panels and operator
        // buttons that do not belong to the keypad.
        if (layout == null) {
            return;
        }

        // themeIndex selects the skin. Only 1 to 11 have cases, and 7 comes after 8 in the source
        // with no effect on the result. Any other value, including the default 0, themes none of
        // the views below, leaves the colour fields unchanged and goes straight to the keypad
        // loop.
        switch (themeIndex) {
            case 1: // orange
                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_ong);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                spreadButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                spreadButton.setImageResource(R.drawable.ic_spread);
                backspaceButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                clearButton2.setImageResource(R.drawable.ic_left_clear_ong);
                applyButtonMargin(clearButton2, buttonMarginSmall);
                clearButton2.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_orange_skin_v21 : R.drawable.selector_calc_orange_skin);
                // The operator buttons are looked up by id on every call. This only works once the
                // content view holding mlpbtn, divbtn, plusbtn, minusbtn and equalbtn is set; a
                // missing id returns null and the calls that follow throw.
                ImageButton mlButton = (ImageButton) findViewById(R.id.mlpbtn);
                mlButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_orange_skin_v21 : R.drawable.selector_calc_orange_skin);
                mlButton.setImageResource(R.drawable.ic_calc_mul_ong);
                applyButtonMargin(mlButton, buttonMarginSmall);
                ImageButton divButton = (ImageButton) findViewById(R.id.divbtn);
                divButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_orange_skin_v21 : R.drawable.selector_calc_orange_skin);
                divButton.setImageResource(R.drawable.ic_calc_div_ong);
                applyButtonMargin(divButton, buttonMarginSmall);
                ImageButton plusButton = (ImageButton) findViewById(R.id.plusbtn);
                plusButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_orange_skin_v21 : R.drawable.selector_calc_orange_skin);
                plusButton.setImageResource(R.drawable.ic_calc_plus_ong);
                applyButtonMargin(plusButton, buttonMarginSmall);
                ImageButton minusButton = (ImageButton) findViewById(R.id.minusbtn);
                minusButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_orange_skin_v21 : R.drawable.selector_calc_orange_skin);
                minusButton.setImageResource(R.drawable.ic_calc_minus_ong);
                applyButtonMargin(minusButton, buttonMarginSmall);
                ImageButton equalButton = (ImageButton) findViewById(R.id.equalbtn);
                equalButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_orange_skin_v21 : R.drawable.selector_orange_skin);
                equalButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                applyButtonMargin(equalButton, buttonMarginSmall);
                calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcText.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                // calcText gets a border drawable as its background, not a flat colour like the
                // edit fields. The black skins swap in textview_blk_border.
                calcText.setBackgroundResource(R.drawable.textview_border);
                calcInputEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                calcInputEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));
                // fixedWidth, bracketColor, gravityX, dotDigitColor and displayMode receive colour
                // ints here but are not applied to any view in this method. They only take effect
                // wherever they are read afterwards, so a skin change shows there only once those
                // places draw again.
                fixedWidth = ContextCompat.getColor(this, R.color.clr_edt1_ong_skin_operator);
                bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_ong_skin_brack);
                gravityX = ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result);
                dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_dot_dgt);
                // Every coloured skin shares the common dot colour. Only the black skins, 10 and
                // 11, use their own.
                displayMode = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
                infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                // Skins 1, 2, 5, 8 and 9 colour the four info labels separately. Skins 3, 4, 6 and
                // 7 give all four the single default colour of that theme.
                info2Text.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_ong_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_ong_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_ong_skin_img_fnt));
                countLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_ong_skin_img_fnt));
                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                break;
            case 2: // blue
                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_blue);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                backspaceButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                spreadButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                spreadButton.setImageResource(R.drawable.ic_spread);
                clearButton2.setImageResource(R.drawable.ic_left_clear_blue);
                applyButtonMargin(clearButton2, buttonMarginSmall);
                clearButton2.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blue_skin_v21 : R.drawable.selector_calc_blue_skin);
                ImageButton mulButton = (ImageButton) findViewById(R.id.mlpbtn);
                mulButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blue_skin_v21 : R.drawable.selector_calc_blue_skin);
                mulButton.setImageResource(R.drawable.ic_calc_mul_blue);
                applyButtonMargin(mulButton, buttonMarginSmall);
                ImageButton divBlueButton = (ImageButton) findViewById(R.id.divbtn);
                divBlueButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blue_skin_v21 : R.drawable.selector_calc_blue_skin);
                divBlueButton.setImageResource(R.drawable.ic_calc_div_blue);
                applyButtonMargin(divBlueButton, buttonMarginSmall);
                ImageButton plusBlueButton = (ImageButton) findViewById(R.id.plusbtn);
                plusBlueButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blue_skin_v21 : R.drawable.selector_calc_blue_skin);
                plusBlueButton.setImageResource(R.drawable.ic_calc_plus_blue);
                applyButtonMargin(plusBlueButton, buttonMarginSmall);
                ImageButton minusBlueButton = (ImageButton) findViewById(R.id.minusbtn);
                minusBlueButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blue_skin_v21 : R.drawable.selector_calc_blue_skin);
                minusBlueButton.setImageResource(R.drawable.ic_calc_minus_blue);
                applyButtonMargin(minusBlueButton, buttonMarginSmall);
                ImageButton blueEqualButton = (ImageButton) findViewById(R.id.equalbtn);
                blueEqualButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_blue_skin_v21 : R.drawable.selector_blue_skin);
                blueEqualButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                applyButtonMargin(blueEqualButton, buttonMarginSmall);
                calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcText.setBackgroundResource(R.drawable.textview_border);
                calcText.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcInputEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                calcInputEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));
                fixedWidth = ContextCompat.getColor(this, R.color.clr_edt1_blue_skin_operator);
                bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_blue_skin_brack);
                gravityX = ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result);
                dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_dot_dgt);
                displayMode = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
                infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                info2Text.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_blue_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_blue_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_blue_skin_img_fnt));
                countLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_blue_skin_img_fnt));
                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                // In skins 2 to 9 the two display panels use different colours (pnl and pnl2).
                // Skin 1 and the black skins give both the same colour.
                displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                break;
            case 3: // blue2
                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_blue2);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                backspaceButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                spreadButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                spreadButton.setImageResource(R.drawable.ic_spread);
                clearButton2.setImageResource(R.drawable.ic_left_clear_blue2);
                applyButtonMargin(clearButton2, buttonMarginSmall);
                clearButton2.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blue2_skin_v21 : R.drawable.selector_calc_blue2_skin);
                ImageButton mulBlue2Button = (ImageButton) findViewById(R.id.mlpbtn);
                mulBlue2Button.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blue2_skin_v21 : R.drawable.selector_calc_blue2_skin);
                mulBlue2Button.setImageResource(R.drawable.ic_calc_mul_blue2);
                applyButtonMargin(mulBlue2Button, buttonMarginSmall);
                ImageButton divBlue2Button = (ImageButton) findViewById(R.id.divbtn);
                divBlue2Button.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blue2_skin_v21 : R.drawable.selector_calc_blue2_skin);
                divBlue2Button.setImageResource(R.drawable.ic_calc_div_blue2);
                applyButtonMargin(divBlue2Button, buttonMarginSmall);
                ImageButton plusBlue2Button = (ImageButton) findViewById(R.id.plusbtn);
                plusBlue2Button.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blue2_skin_v21 : R.drawable.selector_calc_blue2_skin);
                plusBlue2Button.setImageResource(R.drawable.ic_calc_plus_blue2);
                applyButtonMargin(plusBlue2Button, buttonMarginSmall);
                ImageButton minusBlue2Button = (ImageButton) findViewById(R.id.minusbtn);
                minusBlue2Button.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blue2_skin_v21 : R.drawable.selector_calc_blue2_skin);
                minusBlue2Button.setImageResource(R.drawable.ic_calc_minus_blue2);
                applyButtonMargin(minusBlue2Button, buttonMarginSmall);
                ImageButton blue2EqualButton = (ImageButton) findViewById(R.id.equalbtn);
                blue2EqualButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_blue2_skin_v21 : R.drawable.selector_blue2_skin);
                blue2EqualButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                applyButtonMargin(blue2EqualButton, buttonMarginSmall);
                calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcText.setBackgroundResource(R.drawable.textview_border);
                calcText.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcInputEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                calcInputEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));
                fixedWidth = ContextCompat.getColor(this, R.color.clr_edt1_blue2_skin_operator);
                bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_blue2_skin_brack);
                gravityX = ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result);
                dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_dot_dgt);
                displayMode = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
                infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                info2Text.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_blue2_default));
                historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_blue2_default));
                etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_blue2_default));
                countLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_blue2_default));
                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                break;
            case 4: // navy
                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_navy);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                backspaceButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                spreadButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                spreadButton.setImageResource(R.drawable.ic_spread);
                clearButton2.setImageResource(R.drawable.ic_left_clear_navy);
                applyButtonMargin(clearButton2, buttonMarginSmall);
                clearButton2.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_navy_skin_v21 : R.drawable.selector_calc_navy_skin);
                ImageButton mulNavyButton = (ImageButton) findViewById(R.id.mlpbtn);
                mulNavyButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_navy_skin_v21 : R.drawable.selector_calc_navy_skin);
                mulNavyButton.setImageResource(R.drawable.ic_calc_mul_navy);
                applyButtonMargin(mulNavyButton, buttonMarginSmall);
                ImageButton divNavyButton = (ImageButton) findViewById(R.id.divbtn);
                divNavyButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_navy_skin_v21 : R.drawable.selector_calc_navy_skin);
                divNavyButton.setImageResource(R.drawable.ic_calc_div_navy);
                applyButtonMargin(divNavyButton, buttonMarginSmall);
                ImageButton plusNavyButton = (ImageButton) findViewById(R.id.plusbtn);
                plusNavyButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_navy_skin_v21 : R.drawable.selector_calc_navy_skin);
                plusNavyButton.setImageResource(R.drawable.ic_calc_plus_navy);
                applyButtonMargin(plusNavyButton, buttonMarginSmall);
                ImageButton minusNavyButton = (ImageButton) findViewById(R.id.minusbtn);
                minusNavyButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_navy_skin_v21 : R.drawable.selector_calc_navy_skin);
                minusNavyButton.setImageResource(R.drawable.ic_calc_minus_navy);
                applyButtonMargin(minusNavyButton, buttonMarginSmall);
                ImageButton navyEqualButton = (ImageButton) findViewById(R.id.equalbtn);
                navyEqualButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_navy_skin_v21 : R.drawable.selector_navy_skin);
                navyEqualButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                applyButtonMargin(navyEqualButton, buttonMarginSmall);
                calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcText.setBackgroundResource(R.drawable.textview_border);
                calcText.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcInputEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                calcInputEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));
                fixedWidth = ContextCompat.getColor(this, R.color.clr_edt1_navy_skin_operator);
                bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_navy_skin_brack);
                gravityX = ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result);
                dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_dot_dgt);
                displayMode = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
                infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                info2Text.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_navy_default));
                historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_navy_default));
                etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_navy_default));
                countLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_navy_default));
                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                break;
            case 5: // green
                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_green);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                backspaceButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                spreadButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                spreadButton.setImageResource(R.drawable.ic_spread);
                clearButton2.setImageResource(R.drawable.ic_left_clear_green);
                applyButtonMargin(clearButton2, buttonMarginSmall);
                clearButton2.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_green_skin_v21 : R.drawable.selector_calc_green_skin);
                ImageButton mulGreenButton = (ImageButton) findViewById(R.id.mlpbtn);
                mulGreenButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_green_skin_v21 : R.drawable.selector_calc_green_skin);
                mulGreenButton.setImageResource(R.drawable.ic_calc_mul_green);
                applyButtonMargin(mulGreenButton, buttonMarginSmall);
                ImageButton divGreenButton = (ImageButton) findViewById(R.id.divbtn);
                divGreenButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_green_skin_v21 : R.drawable.selector_calc_green_skin);
                divGreenButton.setImageResource(R.drawable.ic_calc_div_green);
                applyButtonMargin(divGreenButton, buttonMarginSmall);
                ImageButton plusGreenButton = (ImageButton) findViewById(R.id.plusbtn);
                plusGreenButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_green_skin_v21 : R.drawable.selector_calc_green_skin);
                plusGreenButton.setImageResource(R.drawable.ic_calc_plus_green);
                applyButtonMargin(plusGreenButton, buttonMarginSmall);
                ImageButton minusGreenButton = (ImageButton) findViewById(R.id.minusbtn);
                minusGreenButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_green_skin_v21 : R.drawable.selector_calc_green_skin);
                minusGreenButton.setImageResource(R.drawable.ic_calc_minus_green);
                applyButtonMargin(minusGreenButton, buttonMarginSmall);
                ImageButton greenEqualButton = (ImageButton) findViewById(R.id.equalbtn);
                greenEqualButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_green_skin_v21 : R.drawable.selector_green_skin);
                greenEqualButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                applyButtonMargin(greenEqualButton, buttonMarginSmall);
                calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcText.setBackgroundResource(R.drawable.textview_border);
                calcText.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcInputEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                calcInputEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));
                fixedWidth = ContextCompat.getColor(this, R.color.clr_edt1_green_skin_operator);
                bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_green_skin_brack);
                gravityX = ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result);
                dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_green_skin_dot_dgt);
                displayMode = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
                infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                info2Text.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_green_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_green_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_green_skin_img_fnt));
                countLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_green_skin_img_fnt));
                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                break;
            case 6: // green2
                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_green2);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                backspaceButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                spreadButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                spreadButton.setImageResource(R.drawable.ic_spread);
                clearButton2.setImageResource(R.drawable.ic_left_clear_green2);
                applyButtonMargin(clearButton2, buttonMarginSmall);
                clearButton2.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_green2_skin_v21 : R.drawable.selector_calc_green2_skin);
                ImageButton mulGreen2Button = (ImageButton) findViewById(R.id.mlpbtn);
                mulGreen2Button.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_green2_skin_v21 : R.drawable.selector_calc_green2_skin);
                mulGreen2Button.setImageResource(R.drawable.ic_calc_mul_green2);
                applyButtonMargin(mulGreen2Button, buttonMarginSmall);
                ImageButton divGreen2Button = (ImageButton) findViewById(R.id.divbtn);
                divGreen2Button.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_green2_skin_v21 : R.drawable.selector_calc_green2_skin);
                divGreen2Button.setImageResource(R.drawable.ic_calc_div_green2);
                applyButtonMargin(divGreen2Button, buttonMarginSmall);
                ImageButton plusGreen2Button = (ImageButton) findViewById(R.id.plusbtn);
                plusGreen2Button.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_green2_skin_v21 : R.drawable.selector_calc_green2_skin);
                plusGreen2Button.setImageResource(R.drawable.ic_calc_plus_green2);
                applyButtonMargin(plusGreen2Button, buttonMarginSmall);
                ImageButton minusGreen2Button = (ImageButton) findViewById(R.id.minusbtn);
                minusGreen2Button.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_green2_skin_v21 : R.drawable.selector_calc_green2_skin);
                minusGreen2Button.setImageResource(R.drawable.ic_calc_minus_green2);
                applyButtonMargin(minusGreen2Button, buttonMarginSmall);
                ImageButton green2EqualButton = (ImageButton) findViewById(R.id.equalbtn);
                green2EqualButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_green2_skin_v21 : R.drawable.selector_green2_skin);
                green2EqualButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                applyButtonMargin(green2EqualButton, buttonMarginSmall);
                calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcText.setBackgroundResource(R.drawable.textview_border);
                calcText.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcInputEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                calcInputEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));
                fixedWidth = ContextCompat.getColor(this, R.color.clr_edt1_green2_skin_operator);
                bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_green2_skin_brack);
                gravityX = ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result);
                dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_dot_dgt);
                displayMode = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
                infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                info2Text.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_green2_default));
                historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_green2_default));
                etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_green2_default));
                countLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_green2_default));
                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                break;
            case 8: // red
                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_red);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                backspaceButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                spreadButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                spreadButton.setImageResource(R.drawable.ic_spread);
                clearButton2.setImageResource(R.drawable.ic_left_clear_red);
                applyButtonMargin(clearButton2, buttonMarginSmall);
                clearButton2.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_red_skin_v21 : R.drawable.selector_calc_red_skin);
                ImageButton mulRedButton = (ImageButton) findViewById(R.id.mlpbtn);
                mulRedButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_red_skin_v21 : R.drawable.selector_calc_red_skin);
                mulRedButton.setImageResource(R.drawable.ic_calc_mul_red);
                applyButtonMargin(mulRedButton, buttonMarginSmall);
                ImageButton divRedButton = (ImageButton) findViewById(R.id.divbtn);
                divRedButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_red_skin_v21 : R.drawable.selector_calc_red_skin);
                divRedButton.setImageResource(R.drawable.ic_calc_div_red);
                applyButtonMargin(divRedButton, buttonMarginSmall);
                ImageButton plusRedButton = (ImageButton) findViewById(R.id.plusbtn);
                plusRedButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_red_skin_v21 : R.drawable.selector_calc_red_skin);
                plusRedButton.setImageResource(R.drawable.ic_calc_plus_red);
                applyButtonMargin(plusRedButton, buttonMarginSmall);
                ImageButton minusRedButton = (ImageButton) findViewById(R.id.minusbtn);
                minusRedButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_red_skin_v21 : R.drawable.selector_calc_red_skin);
                minusRedButton.setImageResource(R.drawable.ic_calc_minus_red);
                applyButtonMargin(minusRedButton, buttonMarginSmall);
                ImageButton redEqualButton = (ImageButton) findViewById(R.id.equalbtn);
                redEqualButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_red_skin_v21 : R.drawable.selector_red_skin);
                redEqualButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                applyButtonMargin(redEqualButton, buttonMarginSmall);
                calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcText.setBackgroundResource(R.drawable.textview_border);
                calcText.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcInputEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                calcInputEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));
                fixedWidth = ContextCompat.getColor(this, R.color.clr_edt1_red_skin_operator);
                bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_red_skin_brack);
                gravityX = ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result);
                dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_red_skin_dot_dgt);
                displayMode = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
                infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                info2Text.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_red_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_red_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_red_skin_img_fnt));
                countLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_red_skin_img_fnt));
                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                break;
            case 7: // pink
                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_pink);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                backspaceButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                spreadButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                spreadButton.setImageResource(R.drawable.ic_spread);
                clearButton2.setImageResource(R.drawable.ic_left_clear_pink);
                applyButtonMargin(clearButton2, buttonMarginSmall);
                clearButton2.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_pink_skin_v21 : R.drawable.selector_calc_pink_skin);
                ImageButton mulPinkButton = (ImageButton) findViewById(R.id.mlpbtn);
                mulPinkButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_pink_skin_v21 : R.drawable.selector_calc_pink_skin);
                mulPinkButton.setImageResource(R.drawable.ic_calc_mul_pink);
                applyButtonMargin(mulPinkButton, buttonMarginSmall);
                ImageButton divPinkButton = (ImageButton) findViewById(R.id.divbtn);
                divPinkButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_pink_skin_v21 : R.drawable.selector_calc_pink_skin);
                divPinkButton.setImageResource(R.drawable.ic_calc_div_pink);
                applyButtonMargin(divPinkButton, buttonMarginSmall);
                ImageButton plusPinkButton = (ImageButton) findViewById(R.id.plusbtn);
                plusPinkButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_pink_skin_v21 : R.drawable.selector_calc_pink_skin);
                plusPinkButton.setImageResource(R.drawable.ic_calc_plus_pink);
                applyButtonMargin(plusPinkButton, buttonMarginSmall);
                ImageButton minusPinkButton = (ImageButton) findViewById(R.id.minusbtn);
                minusPinkButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_pink_skin_v21 : R.drawable.selector_calc_pink_skin);
                minusPinkButton.setImageResource(R.drawable.ic_calc_minus_pink);
                applyButtonMargin(minusPinkButton, buttonMarginSmall);
                ImageButton pinkEqualButton = (ImageButton) findViewById(R.id.equalbtn);
                pinkEqualButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_pink_skin_v21 : R.drawable.selector_pink_skin);
                pinkEqualButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                applyButtonMargin(pinkEqualButton, buttonMarginSmall);
                calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcText.setBackgroundResource(R.drawable.textview_border);
                calcText.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcInputEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                calcInputEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));
                fixedWidth = ContextCompat.getColor(this, R.color.clr_edt1_pink_skin_operator);
                bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_pink_skin_brack);
                gravityX = ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result);
                dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_dot_dgt);
                displayMode = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
                infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                info2Text.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_pink_default));
                historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_pink_default));
                etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_pink_default));
                countLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_pink_default));
                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                break;
            case 9: // purple
                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_purple);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                backspaceButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                spreadButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                spreadButton.setImageResource(R.drawable.ic_spread);
                clearButton2.setImageResource(R.drawable.ic_left_clear_purple);
                applyButtonMargin(clearButton2, buttonMarginSmall);
                clearButton2.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_purple_skin_v21 : R.drawable.selector_calc_purple_skin);
                ImageButton mulPurpleButton = (ImageButton) findViewById(R.id.mlpbtn);
                mulPurpleButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_purple_skin_v21 : R.drawable.selector_calc_purple_skin);
                mulPurpleButton.setImageResource(R.drawable.ic_calc_mul_purple);
                applyButtonMargin(mulPurpleButton, buttonMarginSmall);
                ImageButton divPurpleButton = (ImageButton) findViewById(R.id.divbtn);
                divPurpleButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_purple_skin_v21 : R.drawable.selector_calc_purple_skin);
                divPurpleButton.setImageResource(R.drawable.ic_calc_div_purple);
                applyButtonMargin(divPurpleButton, buttonMarginSmall);
                ImageButton plusPurpleButton = (ImageButton) findViewById(R.id.plusbtn);
                plusPurpleButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_purple_skin_v21 : R.drawable.selector_calc_purple_skin);
                plusPurpleButton.setImageResource(R.drawable.ic_calc_plus_purple);
                applyButtonMargin(plusPurpleButton, buttonMarginSmall);
                ImageButton minusPurpleButton = (ImageButton) findViewById(R.id.minusbtn);
                minusPurpleButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_purple_skin_v21 : R.drawable.selector_calc_purple_skin);
                minusPurpleButton.setImageResource(R.drawable.ic_calc_minus_purple);
                applyButtonMargin(minusPurpleButton, buttonMarginSmall);
                ImageButton purpleEqualButton = (ImageButton) findViewById(R.id.equalbtn);
                purpleEqualButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_purple_skin_v21 : R.drawable.selector_purple_skin);
                purpleEqualButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                applyButtonMargin(purpleEqualButton, buttonMarginSmall);
                calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcText.setBackgroundResource(R.drawable.textview_border);
                calcText.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcInputEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                calcInputEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));
                fixedWidth = ContextCompat.getColor(this, R.color.clr_edt1_purple_skin_operator);
                bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_purple_skin_brack);
                gravityX = ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result);
                dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_dot_dgt);
                displayMode = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
                infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                info2Text.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_purple_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_purple_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_purple_skin_img_fnt));
                countLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_purple_skin_img_fnt));
                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                break;
            case 10: // black
                // The black skins swap the white slide-button selector and black icons for dark
                // selectors and white icons, so the icons stay visible on a dark background.
                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                slideButton.setImageResource(R.drawable.ic_slide);
                undoButton.setImageResource(R.drawable.ic_undo_white);
                redoButton.setImageResource(R.drawable.ic_redo_white);
                backspaceButton.setBackgroundResource(R.drawable.selector_popmenu_blk_skin);
                spreadButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                spreadButton.setImageResource(R.drawable.ic_spread_white);
                clearButton2.setImageResource(R.drawable.ic_left_clear_blk);
                applyButtonMargin(clearButton2, buttonMarginSmall);
                // On skin 10 the clear button takes the dedicated clear selector, while the other
                // operators use the calc selector. On the coloured skins all of them share one
                // calc selector.
                clearButton2.setBackgroundResource(useMaterialStyle ? R.drawable.selector_clear_blk_skin_v21 : R.drawable.selector_clear_blk_skin);
                ImageButton mulBlkButton = (ImageButton) findViewById(R.id.mlpbtn);
                mulBlkButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blk_skin_v21 : R.drawable.selector_calc_blk_skin);
                mulBlkButton.setImageResource(R.drawable.ic_calc_mul_blk);
                applyButtonMargin(mulBlkButton, buttonMarginSmall);
                ImageButton divBlkButton = (ImageButton) findViewById(R.id.divbtn);
                divBlkButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blk_skin_v21 : R.drawable.selector_calc_blk_skin);
                divBlkButton.setImageResource(R.drawable.ic_calc_div_blk);
                applyButtonMargin(divBlkButton, buttonMarginSmall);
                ImageButton plusBlkButton = (ImageButton) findViewById(R.id.plusbtn);
                plusBlkButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blk_skin_v21 : R.drawable.selector_calc_blk_skin);
                plusBlkButton.setImageResource(R.drawable.ic_calc_plus_blk);
                applyButtonMargin(plusBlkButton, buttonMarginSmall);
                ImageButton minusBlkButton = (ImageButton) findViewById(R.id.minusbtn);
                minusBlkButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blk_skin_v21 : R.drawable.selector_calc_blk_skin);
                minusBlkButton.setImageResource(R.drawable.ic_calc_minus_blk);
                applyButtonMargin(minusBlkButton, buttonMarginSmall);
                ImageButton blkEqualButton = (ImageButton) findViewById(R.id.equalbtn);
                // On the black skins the equal button uses the same calc selector as the
                // operators. The coloured skins give it the plain skin selector used for SPCB
                // keys.
                blkEqualButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blk_skin_v21 : R.drawable.selector_calc_blk_skin);
                blkEqualButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                applyButtonMargin(blkEqualButton, buttonMarginSmall);
                calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));
                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_fnt));
                calcText.setBackgroundResource(R.drawable.textview_blk_border);
                calcText.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_fnt));
                calcInputEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
                calcInputEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_fnt));
                fixedWidth = ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_operator);
                bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_brack);
                gravityX = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_result);
                dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_dot_dgt);
                displayMode = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_dot);
                infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_blk_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_blk_skin));
                calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_blk_skin));
                info2Text.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_blk_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_blk_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_blk_skin_img_fnt));
                countLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_blk_skin_img_fnt));
                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_blk_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_blk_skin));
                break;
            case 11: // black2
                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                slideButton.setImageResource(R.drawable.ic_slide);
                undoButton.setImageResource(R.drawable.ic_undo_white);
                redoButton.setImageResource(R.drawable.ic_redo_white);
                backspaceButton.setBackgroundResource(R.drawable.selector_popmenu_blk_skin);
                spreadButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                spreadButton.setImageResource(R.drawable.ic_spread_white);
                // On skin 11 the background is set before the icon, whereas the other skins set
                // the icon first. Each call sets a separate property, so the order makes no
                // difference.
                clearButton2.setBackgroundResource(R.drawable.selector_clear_blk2_skin);
                clearButton2.setImageResource(R.drawable.ic_left_clear_blk);
                // Skin 11 passes altTint to applyButtonMargin where every other skin passes
                // buttonMarginSmall. A change to one value does not affect the other skin.
                applyButtonMargin(clearButton2, altTint);
                ImageButton mulBlk2Button = (ImageButton) findViewById(R.id.mlpbtn);
                mulBlk2Button.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                mulBlk2Button.setImageResource(R.drawable.ic_calc_mul_blk);
                applyButtonMargin(mulBlk2Button, altTint);
                ImageButton divBlk2Button = (ImageButton) findViewById(R.id.divbtn);
                divBlk2Button.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                divBlk2Button.setImageResource(R.drawable.ic_calc_div_blk);
                applyButtonMargin(divBlk2Button, altTint);
                ImageButton plusBlk2Button = (ImageButton) findViewById(R.id.plusbtn);
                plusBlk2Button.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                plusBlk2Button.setImageResource(R.drawable.ic_calc_plus_blk);
                applyButtonMargin(plusBlk2Button, altTint);
                ImageButton minusBlk2Button = (ImageButton) findViewById(R.id.minusbtn);
                minusBlk2Button.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                minusBlk2Button.setImageResource(R.drawable.ic_calc_minus_blk);
                applyButtonMargin(minusBlk2Button, altTint);
                ImageButton blk2EqualButton = (ImageButton) findViewById(R.id.equalbtn);
                blk2EqualButton.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                blk2EqualButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                applyButtonMargin(blk2EqualButton, altTint);
                calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));
                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_fnt));
                calcText.setBackgroundResource(R.drawable.textview_blk_border);
                calcText.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_fnt));
                calcInputEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
                calcInputEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_fnt));
                fixedWidth = ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_operator);
                bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_brack);
                gravityX = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_result);
                dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_dot_dgt);
                displayMode = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_dot);
                infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_blk_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_blk_skin));
                calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_blk_skin));
                info2Text.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_blk_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_blk_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_blk_skin_img_fnt));
                countLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_blk_skin_img_fnt));
                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_blk_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_blk_skin));
                break;
        }

        // Each direct child of the keypad is cast to LinearLayout, so every child must be a row
        // layout or the cast throws. A null row ends the whole method, not just this row: later
        // rows keep their old skin.
        for (int i = 0; i < layout.getChildCount(); i++) {
            LinearLayout horizontalLayout = (LinearLayout) layout.getChildAt(i);
            if (horizontalLayout == null) {
                return;
            }

            for (int j = 0; j < horizontalLayout.getChildCount(); j++) {
                // The class-name check on toString() skips ImageButtons, which were already themed
                // above. Untagged children are left alone. Any tagged child that is not an
                // ImageButton must be a Button, or the cast on the next line throws.
                if (!horizontalLayout.getChildAt(j).toString().contains("ImageButton") && horizontalLayout.getChildAt(j).getTag() != null) {
                    Button tempButton = (Button) horizontalLayout.getChildAt(j);
                    // Skin 11 sizes tagged keypad buttons with altTint, while every other index,
                    // including unlisted ones, uses buttonMarginSmall. This matches the operator
                    // buttons above.
                    applyButtonMargin(tempButton, themeIndex == 11 ? altTint : buttonMarginSmall);

                    // Only the tags "DIGIT", "CLEAR" and "SPCB" are recognised, and the match is
                    // exact and case-sensitive. A button with any other tag gets its margin but
                    // keeps its current background and text colour.
                    if (tempButton.getTag().toString().equals("DIGIT")) {
                        // DIGIT is the only tag with a default branch. An index with no skin case,
                        // such as 0, still gets the white digit skin here, while the CLEAR and
                        // SPCB keys keep whatever they had.
                        switch (themeIndex) {
                            case 10:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_digit_blk_skin_v21 : R.drawable.selector_digit_blk_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                                break;
                            case 11:
                                tempButton.setBackgroundResource(R.drawable.selector_digit_blk2_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                                break;
                            default:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_digit_white_skin_v21 : R.drawable.selector_digit_white_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_black_skin_fnt));
                                break;
                        }
                    } else if (tempButton.getTag().toString().equals("CLEAR")) {
                        // Skins 1 to 9 give the CLEAR key the same selector family as the operator
                        // buttons, with the common digit font. The two black skins use dedicated
                        // clear selectors instead.
                        switch (themeIndex) {
                            case 1:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_orange_skin_v21 : R.drawable.selector_calc_orange_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                                break;
                            case 2:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blue_skin_v21 : R.drawable.selector_calc_blue_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                                break;
                            case 3:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blue2_skin_v21 : R.drawable.selector_calc_blue2_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                                break;
                            case 4:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_navy_skin_v21 : R.drawable.selector_calc_navy_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                                break;
                            case 5:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_green_skin_v21 : R.drawable.selector_calc_green_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                                break;
                            case 6:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_green2_skin_v21 : R.drawable.selector_calc_green2_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                                break;
                            case 8:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_red_skin_v21 : R.drawable.selector_calc_red_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                                break;
                            case 7:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_pink_skin_v21 : R.drawable.selector_calc_pink_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                                break;
                            case 9:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_purple_skin_v21 : R.drawable.selector_calc_purple_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                                break;
                            case 10:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_clear_blk_skin_v21 : R.drawable.selector_clear_blk_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_clear_skin_fnt));
                                break;
                            case 11:
                                tempButton.setBackgroundResource(R.drawable.selector_clear_blk2_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                                break;
                        }
                    } else if (horizontalLayout.getChildAt(j).getTag().toString().equals("SPCB")) {
                        // SPCB keys take the equal-button selector family, with white text on the
                        // coloured skins. The black skins use their own selector and the
                        // clr_spcb_skin_fnt colour.
                        switch (themeIndex) {
                            case 1:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_orange_skin_v21 : R.drawable.selector_orange_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                                break;
                            case 2:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_blue_skin_v21 : R.drawable.selector_blue_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                                break;
                            case 3:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_blue2_skin_v21 : R.drawable.selector_blue2_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                                break;
                            case 4:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_navy_skin_v21 : R.drawable.selector_navy_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                                break;
                            case 5:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_green_skin_v21 : R.drawable.selector_green_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                                break;
                            case 6:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_green2_skin_v21 : R.drawable.selector_green2_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                                break;
                            case 8:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_red_skin_v21 : R.drawable.selector_red_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                                break;
                            case 7:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_pink_skin_v21 : R.drawable.selector_pink_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                                break;
                            case 9:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_purple_skin_v21 : R.drawable.selector_purple_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                                break;
                            case 10:
                                // Unlike the other skins, skin 10 uses one drawable here whatever
                                // useMaterialStyle is.
                                tempButton.setBackgroundResource(R.drawable.selector_spc_blk_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_spcb_skin_fnt));
                                break;
                            case 11:
                                // Skin 11 has no v21 variants anywhere, so useMaterialStyle is
                                // ignored for all of its buttons.
                                tempButton.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_spcb_skin_fnt));
                                break;
                        }
                    }
                }
            }
        }
    }
}
