package app.kwc.pay.math.totalcalc;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class Engineer_Calculator extends Activity {

    private MyApp app;
    private int counterU;
    private int bracketColor;
    private int convertUnitFrom;
    private int convertUnitTo;
    private int convertUnitFactor;
    private boolean slideOpen;

    private int buttonMargin1;
    private int buttonMargin2;


    //For UI
    private ImageButton imageButtonF, imageButtonG, imageButtonH, redoButton;
    private Button keyButtonK;
    private EditText display;
    private EditText calcEdit;

    private TextView infoLabel1, etcInfoText, historyInfoText, hintLabel, degreesInfoText;
    private LinearLayout infoLayout, editLayout, addLayout, digitLayout;
    private RelativeLayout displayLayout;
    private LinearLayout displayLayout1;

    private int themeIndex = 0;

    // Recolours the buttons inside the given keypad rows for the current theme.
    // With mode 1 the slide, clear and operator buttons, the edit fields and the panels are restyled too.
    // Themes: 1 orange, 2 blue, 3 blue2, 4 navy, 5 green, 6 green2, 7 pink, 8 red, 9 purple, 10 black, 11 black2.
    private void applyTheme(LinearLayout layout, int mode) {
        // A null layout returns here, before the mode 1 block, so the edit fields, panels and
        // operator buttons are not restyled either, even when mode is 1.
        if (layout == null) return;


        // Any mode other than 1 skips straight to the keypad loop below, which only touches tagged
        // Buttons. Callers that only need to restyle keypad rows can pass another mode and leave
        // the surrounding views as they are.
        if(mode==1)
        {
            // Only themes 1 to 11 have a branch. With themeIndex at its default 0, or any other
            // value, mode 1 changes nothing here. The colour fields also keep whatever the last
            // matching call stored in them. Branches are exclusive, so the order 8 before 7 has no
            // effect.
            if (themeIndex==1) {

                imageButtonF.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                imageButtonH.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                imageButtonF.setImageResource(R.drawable.ic_slide_ong);
                imageButtonH.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                keyButtonK.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                imageButtonG.setImageResource(R.drawable.ic_left_clear_ong);

                // The margin is applied before the background on every button in this block. The
                // same value, buttonMargin1, is used for every theme except 11, which uses
                // buttonMargin2 throughout.
                setViewMargins(imageButtonG, buttonMargin1);
                // slideOpen picks the "_v21" selector variant when true and the plain one when
                // false. A theme change must therefore be reapplied after slideOpen flips, or the
                // buttons keep the other variant.
                imageButtonG.setBackgroundResource(slideOpen? R.drawable.selector_calc_orange_skin_v21 : R.drawable.selector_calc_orange_skin);

                // These buttons are looked up by id on every call rather than held in fields.
                // Every id used in this method must exist in the current content view, or the
                // following call dereferences null.
                ImageButton mlpButton = findViewById(R.id.mlpbtn);
                mlpButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_orange_skin_v21 : R.drawable.selector_calc_orange_skin);
                mlpButton.setImageResource(R.drawable.ic_calc_mul_ong);
                setViewMargins(mlpButton, buttonMargin1);

                ImageButton divbtnButton = findViewById(R.id.divbtn);
                divbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_orange_skin_v21 : R.drawable.selector_calc_orange_skin);
                divbtnButton.setImageResource(R.drawable.ic_calc_div_ong);
                setViewMargins(divbtnButton, buttonMargin1);

                ImageButton plusbtnButton = findViewById(R.id.plusbtn);
                plusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_orange_skin_v21 : R.drawable.selector_calc_orange_skin);
                plusbtnButton.setImageResource(R.drawable.ic_calc_plus_ong);
                setViewMargins(plusbtnButton, buttonMargin1);

                ImageButton minusbtnButton = findViewById(R.id.minusbtn);
                minusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_orange_skin_v21 : R.drawable.selector_calc_orange_skin);
                minusbtnButton.setImageResource(R.drawable.ic_calc_minus_ong);
                setViewMargins(minusbtnButton, buttonMargin1);

                ImageButton equalbtnButton = findViewById(R.id.equalbtn);
                // The equals key uses the theme's plain selector, the same family as the "SPCB"
                // keys below, not the "calc" selector used by the other operator keys. Its icon is
                // the same drawable in every theme.
                equalbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_orange_skin_v21 : R.drawable.selector_orange_skin);
                equalbtnButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setViewMargins(equalbtnButton, buttonMargin1);

                // The display and calcEdit fields, and the layouts that wrap them, get the shared
                // "common" colours in themes 1 to 9. Only themes 10 and 11 use the "blk" set.
                display.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));

                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));
                display.setTextColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_fnt));
                calcEdit.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));

                // These five fields hold resolved colour ints, not resource ids. They are only
                // refreshed by a mode 1 call with a known theme. Any text colouring that reads
                // them shows the colours of the last such call.
                counterU = ContextCompat.getColor(this,R.color.clr_edt1_ong_skin_operator);
                bracketColor = ContextCompat.getColor(this,R.color.clr_edt1_ong_skin_brack);
                convertUnitFrom = ContextCompat.getColor(this,R.color.clr_edt2_ong_skin_result);
                convertUnitTo = ContextCompat.getColor(this,R.color.clr_edt2_ong_skin_dot_dgt);
                // convertUnitFactor takes the same common dot colour in every theme from 1 to 9.
                // Only themes 10 and 11 give it a theme-specific value.
                convertUnitFactor  = ContextCompat.getColor(this,R.color.clr_edt2_common_skin_dot);

                infoLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt_pnl_common_skin));

                // degreesInfoText and infoLabel1 share the info2 colour here. In themes 10 and 11
                // they take separate info1 and info2 colours.
                degreesInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_ong_skin_img_fnt));
                infoLabel1.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_ong_skin_img_fnt));

                historyInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info3_ong_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info4_ong_skin_img_fnt));
                hintLabel.setTextColor(ContextCompat.getColor(this,R.color.clr_info5_ong_skin_img_fnt));

                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_common_skin));
                // Theme 1 colours displayLayout with the same panel colour as displayLayout1.
                // Themes 2 to 9 use the "pnl2" colour for it instead.
                displayLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dgtbtn_pnl_common_skin));
                addLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_addbtn_pnl_common_skin));

            } else if (themeIndex==2) {

                imageButtonF.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                imageButtonH.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                imageButtonF.setImageResource(R.drawable.ic_slide_blue);
                imageButtonH.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                keyButtonK.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                imageButtonG.setImageResource(R.drawable.ic_left_clear_blue);

                setViewMargins(imageButtonG, buttonMargin1);
                imageButtonG.setBackgroundResource(slideOpen? R.drawable.selector_calc_blue_skin_v21 : R.drawable.selector_calc_blue_skin);

                ImageButton mlpButton = findViewById(R.id.mlpbtn);
                mlpButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_blue_skin_v21 : R.drawable.selector_calc_blue_skin);
                mlpButton.setImageResource(R.drawable.ic_calc_mul_blue);
                setViewMargins(mlpButton, buttonMargin1);

                ImageButton divbtnButton = findViewById(R.id.divbtn);
                divbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_blue_skin_v21 : R.drawable.selector_calc_blue_skin);
                divbtnButton.setImageResource(R.drawable.ic_calc_div_blue);
                setViewMargins(divbtnButton, buttonMargin1);

                ImageButton plusbtnButton = findViewById(R.id.plusbtn);
                plusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_blue_skin_v21 : R.drawable.selector_calc_blue_skin);
                plusbtnButton.setImageResource(R.drawable.ic_calc_plus_blue);
                setViewMargins(plusbtnButton, buttonMargin1);

                ImageButton minusbtnButton = findViewById(R.id.minusbtn);
                minusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_blue_skin_v21 : R.drawable.selector_calc_blue_skin);
                minusbtnButton.setImageResource(R.drawable.ic_calc_minus_blue);
                setViewMargins(minusbtnButton, buttonMargin1);

                ImageButton equalbtnButton = findViewById(R.id.equalbtn);
                equalbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_blue_skin_v21 : R.drawable.selector_blue_skin);
                equalbtnButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setViewMargins(equalbtnButton, buttonMargin1);

                display.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));

                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));
                display.setTextColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_fnt));
                calcEdit.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));

                counterU = ContextCompat.getColor(this,R.color.clr_edt1_blue_skin_operator);
                bracketColor = ContextCompat.getColor(this,R.color.clr_edt1_blue_skin_brack);
                convertUnitFrom = ContextCompat.getColor(this,R.color.clr_edt2_blue_skin_result);
                convertUnitTo = ContextCompat.getColor(this,R.color.clr_edt2_blue_skin_dot_dgt);
                convertUnitFactor  = ContextCompat.getColor(this,R.color.clr_edt2_common_skin_dot);

                infoLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt_pnl_common_skin));

                degreesInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_blue_skin_img_fnt));
                infoLabel1.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_blue_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info3_blue_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info4_blue_skin_img_fnt));
                hintLabel.setTextColor(ContextCompat.getColor(this,R.color.clr_info5_blue_skin_img_fnt));

                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dgtbtn_pnl_common_skin));
                addLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_addbtn_pnl_common_skin));
            }

            else if (themeIndex==3) {

                imageButtonF.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                imageButtonH.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                imageButtonF.setImageResource(R.drawable.ic_slide_blue2);
                imageButtonH.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                keyButtonK.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                imageButtonG.setImageResource(R.drawable.ic_left_clear_blue2);

                setViewMargins(imageButtonG, buttonMargin1);
                imageButtonG.setBackgroundResource(slideOpen? R.drawable.selector_calc_blue2_skin_v21 : R.drawable.selector_calc_blue2_skin);

                ImageButton mlpButton = findViewById(R.id.mlpbtn);
                mlpButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_blue2_skin_v21 : R.drawable.selector_calc_blue2_skin);
                mlpButton.setImageResource(R.drawable.ic_calc_mul_blue2);
                setViewMargins(mlpButton, buttonMargin1);

                ImageButton divbtnButton = findViewById(R.id.divbtn);
                divbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_blue2_skin_v21 : R.drawable.selector_calc_blue2_skin);
                divbtnButton.setImageResource(R.drawable.ic_calc_div_blue2);
                setViewMargins(divbtnButton, buttonMargin1);

                ImageButton plusbtnButton = findViewById(R.id.plusbtn);
                plusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_blue2_skin_v21 : R.drawable.selector_calc_blue2_skin);
                plusbtnButton.setImageResource(R.drawable.ic_calc_plus_blue2);
                setViewMargins(plusbtnButton, buttonMargin1);

                ImageButton minusbtnButton = findViewById(R.id.minusbtn);
                minusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_blue2_skin_v21 : R.drawable.selector_calc_blue2_skin);
                minusbtnButton.setImageResource(R.drawable.ic_calc_minus_blue2);
                setViewMargins(minusbtnButton, buttonMargin1);

                ImageButton equalbtnButton = findViewById(R.id.equalbtn);
                equalbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_blue2_skin_v21 : R.drawable.selector_blue2_skin);
                equalbtnButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setViewMargins(equalbtnButton, buttonMargin1);

                display.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));

                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));
                display.setTextColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_fnt));
                calcEdit.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));

                counterU = ContextCompat.getColor(this,R.color.clr_edt1_blue2_skin_operator);
                bracketColor = ContextCompat.getColor(this,R.color.clr_edt1_blue2_skin_brack);
                convertUnitFrom = ContextCompat.getColor(this,R.color.clr_edt2_blue2_skin_result);
                convertUnitTo = ContextCompat.getColor(this,R.color.clr_edt2_blue2_skin_dot_dgt);
                convertUnitFactor  = ContextCompat.getColor(this,R.color.clr_edt2_common_skin_dot);

                infoLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt_pnl_common_skin));

                // Themes 3, 4, 6 and 7 colour all five info labels with the single theme default
                // colour. Themes 1, 2, 5, 8 and 9 use separate info colours per label.
                degreesInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_blue2_default));
                infoLabel1.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_blue2_default));
                historyInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_blue2_default));
                etcInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_blue2_default));
                hintLabel.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_blue2_default));

                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dgtbtn_pnl_common_skin));
                addLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_addbtn_pnl_common_skin));
            }

            else if (themeIndex==4) {

                imageButtonF.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                imageButtonH.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                imageButtonF.setImageResource(R.drawable.ic_slide_navy);
                imageButtonH.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                keyButtonK.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                imageButtonG.setImageResource(R.drawable.ic_left_clear_navy);

                setViewMargins(imageButtonG, buttonMargin1);
                imageButtonG.setBackgroundResource(slideOpen? R.drawable.selector_calc_navy_skin_v21 : R.drawable.selector_calc_navy_skin);

                ImageButton mlpButton = findViewById(R.id.mlpbtn);
                mlpButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_navy_skin_v21 : R.drawable.selector_calc_navy_skin);
                mlpButton.setImageResource(R.drawable.ic_calc_mul_navy);
                setViewMargins(mlpButton, buttonMargin1);

                ImageButton divbtnButton = findViewById(R.id.divbtn);
                divbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_navy_skin_v21 : R.drawable.selector_calc_navy_skin);
                divbtnButton.setImageResource(R.drawable.ic_calc_div_navy);
                setViewMargins(divbtnButton, buttonMargin1);

                ImageButton plusbtnButton = findViewById(R.id.plusbtn);
                plusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_navy_skin_v21 : R.drawable.selector_calc_navy_skin);
                plusbtnButton.setImageResource(R.drawable.ic_calc_plus_navy);
                setViewMargins(plusbtnButton, buttonMargin1);

                ImageButton minusbtnButton = findViewById(R.id.minusbtn);
                minusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_navy_skin_v21 : R.drawable.selector_calc_navy_skin);
                minusbtnButton.setImageResource(R.drawable.ic_calc_minus_navy);
                setViewMargins(minusbtnButton, buttonMargin1);

                ImageButton equalbtnButton = findViewById(R.id.equalbtn);
                equalbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_navy_skin_v21 : R.drawable.selector_navy_skin);
                equalbtnButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setViewMargins(equalbtnButton, buttonMargin1);

                display.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));

                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));
                display.setTextColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_fnt));
                calcEdit.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));

                counterU = ContextCompat.getColor(this,R.color.clr_edt1_navy_skin_operator);
                bracketColor = ContextCompat.getColor(this,R.color.clr_edt1_navy_skin_brack);
                convertUnitFrom = ContextCompat.getColor(this,R.color.clr_edt2_navy_skin_result);
                convertUnitTo = ContextCompat.getColor(this,R.color.clr_edt2_navy_skin_dot_dgt);
                convertUnitFactor  = ContextCompat.getColor(this,R.color.clr_edt2_common_skin_dot);

                infoLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt_pnl_common_skin));

                degreesInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_navy_default));
                infoLabel1.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_navy_default));
                historyInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_navy_default));
                etcInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_navy_default));
                hintLabel.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_navy_default));

                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dgtbtn_pnl_common_skin));
                addLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_addbtn_pnl_common_skin));
            }

            else if (themeIndex==5) {

                imageButtonF.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                imageButtonH.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                imageButtonF.setImageResource(R.drawable.ic_slide_green);
                imageButtonH.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                keyButtonK.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                imageButtonG.setImageResource(R.drawable.ic_left_clear_green);

                setViewMargins(imageButtonG, buttonMargin1);
                imageButtonG.setBackgroundResource(slideOpen? R.drawable.selector_calc_green_skin_v21 : R.drawable.selector_calc_green_skin);

                ImageButton mlpButton = findViewById(R.id.mlpbtn);
                mlpButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_green_skin_v21 : R.drawable.selector_calc_green_skin);
                mlpButton.setImageResource(R.drawable.ic_calc_mul_green);
                setViewMargins(mlpButton, buttonMargin1);

                ImageButton divbtnButton = findViewById(R.id.divbtn);
                divbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_green_skin_v21 : R.drawable.selector_calc_green_skin);
                divbtnButton.setImageResource(R.drawable.ic_calc_div_green);
                setViewMargins(divbtnButton, buttonMargin1);

                ImageButton plusbtnButton = findViewById(R.id.plusbtn);
                plusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_green_skin_v21 : R.drawable.selector_calc_green_skin);
                plusbtnButton.setImageResource(R.drawable.ic_calc_plus_green);
                setViewMargins(plusbtnButton, buttonMargin1);

                ImageButton minusbtnButton = findViewById(R.id.minusbtn);
                minusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_green_skin_v21 : R.drawable.selector_calc_green_skin);
                minusbtnButton.setImageResource(R.drawable.ic_calc_minus_green);
                setViewMargins(minusbtnButton, buttonMargin1);

                ImageButton equalbtnButton = findViewById(R.id.equalbtn);
                equalbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_green_skin_v21 : R.drawable.selector_green_skin);
                equalbtnButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setViewMargins(equalbtnButton, buttonMargin1);

                display.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));

                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));
                display.setTextColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_fnt));
                calcEdit.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));

                counterU = ContextCompat.getColor(this,R.color.clr_edt1_green_skin_operator);
                bracketColor = ContextCompat.getColor(this,R.color.clr_edt1_green_skin_brack);
                convertUnitFrom = ContextCompat.getColor(this,R.color.clr_edt2_green_skin_result);
                convertUnitTo = ContextCompat.getColor(this,R.color.clr_edt2_green_skin_dot_dgt);
                convertUnitFactor  = ContextCompat.getColor(this,R.color.clr_edt2_common_skin_dot);

                infoLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt_pnl_common_skin));

                degreesInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_green_skin_img_fnt));
                infoLabel1.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_green_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info3_green_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info4_green_skin_img_fnt));
                hintLabel.setTextColor(ContextCompat.getColor(this,R.color.clr_info5_green_skin_img_fnt));

                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dgtbtn_pnl_common_skin));
                addLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_addbtn_pnl_common_skin));
            }

            else if (themeIndex==6) {

                imageButtonF.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                imageButtonH.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                imageButtonF.setImageResource(R.drawable.ic_slide_green2);
                imageButtonH.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                keyButtonK.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                imageButtonG.setImageResource(R.drawable.ic_left_clear_green2);

                setViewMargins(imageButtonG, buttonMargin1);
                imageButtonG.setBackgroundResource(slideOpen? R.drawable.selector_calc_green2_skin_v21 : R.drawable.selector_calc_green2_skin);

                ImageButton mlpButton = findViewById(R.id.mlpbtn);
                mlpButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_green2_skin_v21 : R.drawable.selector_calc_green2_skin);
                mlpButton.setImageResource(R.drawable.ic_calc_mul_green2);
                setViewMargins(mlpButton, buttonMargin1);

                ImageButton divbtnButton = findViewById(R.id.divbtn);
                divbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_green2_skin_v21 : R.drawable.selector_calc_green2_skin);
                divbtnButton.setImageResource(R.drawable.ic_calc_div_green2);
                setViewMargins(divbtnButton, buttonMargin1);

                ImageButton plusbtnButton = findViewById(R.id.plusbtn);
                plusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_green2_skin_v21 : R.drawable.selector_calc_green2_skin);
                plusbtnButton.setImageResource(R.drawable.ic_calc_plus_green2);
                setViewMargins(plusbtnButton, buttonMargin1);

                ImageButton minusbtnButton = findViewById(R.id.minusbtn);
                minusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_green2_skin_v21 : R.drawable.selector_calc_green2_skin);
                minusbtnButton.setImageResource(R.drawable.ic_calc_minus_green2);
                setViewMargins(minusbtnButton, buttonMargin1);

                ImageButton equalbtnButton = findViewById(R.id.equalbtn);
                equalbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_green2_skin_v21 : R.drawable.selector_green2_skin);
                equalbtnButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setViewMargins(equalbtnButton, buttonMargin1);

                display.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));

                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));
                display.setTextColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_fnt));
                calcEdit.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));

                counterU = ContextCompat.getColor(this,R.color.clr_edt1_green2_skin_operator);
                bracketColor = ContextCompat.getColor(this,R.color.clr_edt1_green2_skin_brack);
                convertUnitFrom = ContextCompat.getColor(this,R.color.clr_edt2_green2_skin_result);
                convertUnitTo = ContextCompat.getColor(this,R.color.clr_edt2_green2_skin_dot_dgt);
                convertUnitFactor  = ContextCompat.getColor(this,R.color.clr_edt2_common_skin_dot);

                infoLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt_pnl_common_skin));

                degreesInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_green2_default));
                infoLabel1.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_green2_default));
                historyInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_green2_default));
                etcInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_green2_default));
                hintLabel.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_green2_default));

                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dgtbtn_pnl_common_skin));
                addLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_addbtn_pnl_common_skin));
            }

            else if (themeIndex==8) {

                imageButtonF.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                imageButtonH.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                imageButtonF.setImageResource(R.drawable.ic_slide_red);
                imageButtonH.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                keyButtonK.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                imageButtonG.setImageResource(R.drawable.ic_left_clear_red);

                setViewMargins(imageButtonG, buttonMargin1);
                imageButtonG.setBackgroundResource(slideOpen? R.drawable.selector_calc_red_skin_v21 : R.drawable.selector_calc_red_skin);

                ImageButton mlpButton = findViewById(R.id.mlpbtn);
                mlpButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_red_skin_v21 : R.drawable.selector_calc_red_skin);
                mlpButton.setImageResource(R.drawable.ic_calc_mul_red);
                setViewMargins(mlpButton, buttonMargin1);

                ImageButton divbtnButton = findViewById(R.id.divbtn);
                divbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_red_skin_v21 : R.drawable.selector_calc_red_skin);
                divbtnButton.setImageResource(R.drawable.ic_calc_div_red);
                setViewMargins(divbtnButton, buttonMargin1);

                ImageButton plusbtnButton = findViewById(R.id.plusbtn);
                plusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_red_skin_v21 : R.drawable.selector_calc_red_skin);
                plusbtnButton.setImageResource(R.drawable.ic_calc_plus_red);
                setViewMargins(plusbtnButton, buttonMargin1);

                ImageButton minusbtnButton = findViewById(R.id.minusbtn);
                minusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_red_skin_v21 : R.drawable.selector_calc_red_skin);
                minusbtnButton.setImageResource(R.drawable.ic_calc_minus_red);
                setViewMargins(minusbtnButton, buttonMargin1);

                ImageButton equalbtnButton = findViewById(R.id.equalbtn);
                equalbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_red_skin_v21 : R.drawable.selector_red_skin);
                equalbtnButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setViewMargins(equalbtnButton, buttonMargin1);

                display.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));

                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));
                display.setTextColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_fnt));
                calcEdit.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));

                counterU = ContextCompat.getColor(this,R.color.clr_edt1_red_skin_operator);
                bracketColor = ContextCompat.getColor(this,R.color.clr_edt1_red_skin_brack);
                convertUnitFrom = ContextCompat.getColor(this,R.color.clr_edt2_red_skin_result);
                convertUnitTo = ContextCompat.getColor(this,R.color.clr_edt2_red_skin_dot_dgt);
                convertUnitFactor  = ContextCompat.getColor(this,R.color.clr_edt2_common_skin_dot);

                infoLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt_pnl_common_skin));

                degreesInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_red_skin_img_fnt));
                infoLabel1.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_red_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info3_red_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info4_red_skin_img_fnt));
                hintLabel.setTextColor(ContextCompat.getColor(this,R.color.clr_info5_red_skin_img_fnt));

                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dgtbtn_pnl_common_skin));
                addLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_addbtn_pnl_common_skin));
            }

            else if (themeIndex==7) {

                imageButtonF.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                imageButtonH.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                imageButtonF.setImageResource(R.drawable.ic_slide_pink);
                imageButtonH.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                keyButtonK.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                imageButtonG.setImageResource(R.drawable.ic_left_clear_pink);

                setViewMargins(imageButtonG, buttonMargin1);
                imageButtonG.setBackgroundResource(slideOpen? R.drawable.selector_calc_pink_skin_v21 : R.drawable.selector_calc_pink_skin);

                ImageButton mlpButton = findViewById(R.id.mlpbtn);
                mlpButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_pink_skin_v21 : R.drawable.selector_calc_pink_skin);
                mlpButton.setImageResource(R.drawable.ic_calc_mul_pink);
                setViewMargins(mlpButton, buttonMargin1);

                ImageButton divbtnButton = findViewById(R.id.divbtn);
                divbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_pink_skin_v21 : R.drawable.selector_calc_pink_skin);
                divbtnButton.setImageResource(R.drawable.ic_calc_div_pink);
                setViewMargins(divbtnButton, buttonMargin1);

                ImageButton plusbtnButton = findViewById(R.id.plusbtn);
                plusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_pink_skin_v21 : R.drawable.selector_calc_pink_skin);
                plusbtnButton.setImageResource(R.drawable.ic_calc_plus_pink);
                setViewMargins(plusbtnButton, buttonMargin1);

                ImageButton minusbtnButton = findViewById(R.id.minusbtn);
                minusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_pink_skin_v21 : R.drawable.selector_calc_pink_skin);
                minusbtnButton.setImageResource(R.drawable.ic_calc_minus_pink);
                setViewMargins(minusbtnButton, buttonMargin1);

                ImageButton equalbtnButton = findViewById(R.id.equalbtn);
                equalbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_pink_skin_v21 : R.drawable.selector_pink_skin);
                equalbtnButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setViewMargins(equalbtnButton, buttonMargin1);

                display.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));

                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));
                display.setTextColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_fnt));
                calcEdit.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));

                counterU = ContextCompat.getColor(this,R.color.clr_edt1_pink_skin_operator);
                bracketColor = ContextCompat.getColor(this,R.color.clr_edt1_pink_skin_brack);
                convertUnitFrom = ContextCompat.getColor(this,R.color.clr_edt2_pink_skin_result);
                convertUnitTo = ContextCompat.getColor(this,R.color.clr_edt2_pink_skin_dot_dgt);
                convertUnitFactor  = ContextCompat.getColor(this,R.color.clr_edt2_common_skin_dot);

                infoLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt_pnl_common_skin));

                degreesInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_pink_default));
                infoLabel1.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_pink_default));
                historyInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_pink_default));
                etcInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_pink_default));
                hintLabel.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_pink_default));

                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dgtbtn_pnl_common_skin));
                addLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_addbtn_pnl_common_skin));
            }

            else if (themeIndex==9) {

                imageButtonF.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                imageButtonH.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                imageButtonF.setImageResource(R.drawable.ic_slide_purple);
                imageButtonH.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                keyButtonK.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                imageButtonG.setImageResource(R.drawable.ic_left_clear_purple);

                setViewMargins(imageButtonG, buttonMargin1);
                imageButtonG.setBackgroundResource(slideOpen? R.drawable.selector_calc_purple_skin_v21 : R.drawable.selector_calc_purple_skin);

                ImageButton mlpButton = findViewById(R.id.mlpbtn);
                mlpButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_purple_skin_v21 : R.drawable.selector_calc_purple_skin);
                mlpButton.setImageResource(R.drawable.ic_calc_mul_purple);
                setViewMargins(mlpButton, buttonMargin1);

                ImageButton divbtnButton = findViewById(R.id.divbtn);
                divbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_purple_skin_v21 : R.drawable.selector_calc_purple_skin);
                divbtnButton.setImageResource(R.drawable.ic_calc_div_purple);
                setViewMargins(divbtnButton, buttonMargin1);

                ImageButton plusbtnButton = findViewById(R.id.plusbtn);
                plusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_purple_skin_v21 : R.drawable.selector_calc_purple_skin);
                plusbtnButton.setImageResource(R.drawable.ic_calc_plus_purple);
                setViewMargins(plusbtnButton, buttonMargin1);

                ImageButton minusbtnButton = findViewById(R.id.minusbtn);
                minusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_purple_skin_v21 : R.drawable.selector_calc_purple_skin);
                minusbtnButton.setImageResource(R.drawable.ic_calc_minus_purple);
                setViewMargins(minusbtnButton, buttonMargin1);

                ImageButton equalbtnButton = findViewById(R.id.equalbtn);
                equalbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_purple_skin_v21 : R.drawable.selector_purple_skin);
                equalbtnButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setViewMargins(equalbtnButton, buttonMargin1);

                display.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));

                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));
                display.setTextColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_fnt));
                calcEdit.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));

                counterU = ContextCompat.getColor(this,R.color.clr_edt1_purple_skin_operator);
                bracketColor = ContextCompat.getColor(this,R.color.clr_edt1_purple_skin_brack);
                convertUnitFrom = ContextCompat.getColor(this,R.color.clr_edt2_purple_skin_result);
                convertUnitTo = ContextCompat.getColor(this,R.color.clr_edt2_purple_skin_dot_dgt);
                convertUnitFactor  = ContextCompat.getColor(this,R.color.clr_edt2_common_skin_dot);

                infoLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt_pnl_common_skin));

                degreesInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_purple_skin_img_fnt));
                infoLabel1.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_purple_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info3_purple_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info4_purple_skin_img_fnt));
                hintLabel.setTextColor(ContextCompat.getColor(this,R.color.clr_info5_purple_skin_img_fnt));

                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dgtbtn_pnl_common_skin));
                addLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_addbtn_pnl_common_skin));
            }

            else if (themeIndex==10) {

                // Themes 10 and 11 switch the slide, undo and redo buttons and the popup key to
                // the "blk" selectors, and use white undo and redo icons. All other themes use the
                // white-skin selectors with black icons.
                imageButtonF.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                imageButtonH.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                imageButtonF.setImageResource(R.drawable.ic_slide);
                imageButtonH.setImageResource(R.drawable.ic_undo_white);
                redoButton.setImageResource(R.drawable.ic_redo_white);
                keyButtonK.setBackgroundResource(R.drawable.selector_popmenu_blk_skin);
                imageButtonG.setImageResource(R.drawable.ic_left_clear_blk);

                setViewMargins(imageButtonG, buttonMargin1);
                // In theme 10 the left-clear button uses the clear selector, not the calc selector
                // the operator keys use.
                imageButtonG.setBackgroundResource(slideOpen? R.drawable.selector_clear_blk_skin_v21 : R.drawable.selector_clear_blk_skin);

                ImageButton mlpButton = findViewById(R.id.mlpbtn);
                mlpButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_blk_skin_v21 : R.drawable.selector_calc_blk_skin);
                mlpButton.setImageResource(R.drawable.ic_calc_mul_blk);
                setViewMargins(mlpButton, buttonMargin1);

                ImageButton divbtnButton = findViewById(R.id.divbtn);
                divbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_blk_skin_v21 : R.drawable.selector_calc_blk_skin);
                divbtnButton.setImageResource(R.drawable.ic_calc_div_blk);
                setViewMargins(divbtnButton, buttonMargin1);

                ImageButton plusbtnButton = findViewById(R.id.plusbtn);
                plusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_blk_skin_v21 : R.drawable.selector_calc_blk_skin);
                plusbtnButton.setImageResource(R.drawable.ic_calc_plus_blk);
                setViewMargins(plusbtnButton, buttonMargin1);

                ImageButton minusbtnButton = findViewById(R.id.minusbtn);
                minusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_blk_skin_v21 : R.drawable.selector_calc_blk_skin);
                minusbtnButton.setImageResource(R.drawable.ic_calc_minus_blk);
                setViewMargins(minusbtnButton, buttonMargin1);

                ImageButton equalbtnButton = findViewById(R.id.equalbtn);
                // In theme 10 the equals key uses the calc selector like the other operators, not
                // a theme-specific equals selector.
                equalbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_blk_skin_v21 : R.drawable.selector_calc_blk_skin);
                equalbtnButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setViewMargins(equalbtnButton, buttonMargin1);

                display.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_blk_skin_bck));

                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_blk_skin_bck));
                display.setTextColor(ContextCompat.getColor(this,R.color.clr_edt1_blk_skin_fnt));
                calcEdit.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_fnt));

                counterU = ContextCompat.getColor(this,R.color.clr_edt1_blk_skin_operator);
                bracketColor = ContextCompat.getColor(this,R.color.clr_edt1_blk_skin_brack);
                convertUnitFrom = ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_result);
                convertUnitTo = ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_dot_dgt);
                convertUnitFactor  = ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_dot);

                infoLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_info_pnl_blk_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt_pnl_blk_skin));

                degreesInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info1_blk_skin_img_fnt));
                infoLabel1.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_blk_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info3_blk_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info4_blk_skin_img_fnt));
                hintLabel.setTextColor(ContextCompat.getColor(this,R.color.clr_info5_blk_skin_img_fnt));

                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_main_pnl_blk_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_blk_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_blk_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dgtbtn_pnl_blk_skin));
                addLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_addbtn_pnl_blk_skin));
            }

            else if (themeIndex==11) {

                imageButtonF.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                imageButtonH.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                imageButtonF.setImageResource(R.drawable.ic_slide);
                imageButtonH.setImageResource(R.drawable.ic_undo_white);
                redoButton.setImageResource(R.drawable.ic_redo_white);
                keyButtonK.setBackgroundResource(R.drawable.selector_popmenu_blk_skin);
                // Theme 11 ignores slideOpen: every button gets a single fixed selector. This
                // theme is also the only one where the background is set before the image and
                // before the margin.
                imageButtonG.setBackgroundResource(R.drawable.selector_clear_blk2_skin);
                imageButtonG.setImageResource(R.drawable.ic_left_clear_blk);

                // Theme 11 is the only theme using buttonMargin2. The keypad loop below makes the
                // same choice for tagged Buttons.
                setViewMargins(imageButtonG, buttonMargin2);


                ImageButton mlpButton = findViewById(R.id.mlpbtn);
                mlpButton.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                mlpButton.setImageResource(R.drawable.ic_calc_mul_blk);
                setViewMargins(mlpButton, buttonMargin2);

                ImageButton divbtnButton = findViewById(R.id.divbtn);
                divbtnButton.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                divbtnButton.setImageResource(R.drawable.ic_calc_div_blk);
                setViewMargins(divbtnButton, buttonMargin2);

                ImageButton plusbtnButton = findViewById(R.id.plusbtn);
                plusbtnButton.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                plusbtnButton.setImageResource(R.drawable.ic_calc_plus_blk);
                setViewMargins(plusbtnButton, buttonMargin2);

                ImageButton minusbtnButton = findViewById(R.id.minusbtn);
                minusbtnButton.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                minusbtnButton.setImageResource(R.drawable.ic_calc_minus_blk);
                setViewMargins(minusbtnButton, buttonMargin2);

                ImageButton equalbtnButton = findViewById(R.id.equalbtn);
                equalbtnButton.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                equalbtnButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setViewMargins(equalbtnButton, buttonMargin2);

                display.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_blk_skin_bck));

                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_blk_skin_bck));
                display.setTextColor(ContextCompat.getColor(this,R.color.clr_edt1_blk_skin_fnt));
                calcEdit.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_fnt));

                counterU = ContextCompat.getColor(this,R.color.clr_edt1_blk_skin_operator);
                bracketColor = ContextCompat.getColor(this,R.color.clr_edt1_blk_skin_brack);
                convertUnitFrom = ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_result);
                convertUnitTo = ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_dot_dgt);
                convertUnitFactor  = ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_dot);

                infoLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_info_pnl_blk_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt_pnl_blk_skin));

                degreesInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info1_blk_skin_img_fnt));
                infoLabel1.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_blk_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info3_blk_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info4_blk_skin_img_fnt));
                hintLabel.setTextColor(ContextCompat.getColor(this,R.color.clr_info5_blk_skin_img_fnt));

                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_main_pnl_blk_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_blk_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_blk_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dgtbtn_pnl_blk_skin));
                addLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_addbtn_pnl_blk_skin));
            }
        }

        // Each direct child of layout is cast to LinearLayout. Every row must be a LinearLayout,
        // or the cast throws. A null child ends the whole scan, not just that row.
        for(int i=0; i<layout.getChildCount(); i++){
            LinearLayout ll = (LinearLayout) layout.getChildAt(i);
            if(ll == null) break;
            for(int j=0; j<ll.getChildCount(); j++){
                // ImageButtons are recognised by their toString text rather than by type. This
                // relies on the view's default toString starting with its class name. Any view
                // whose text contains "ImageButton" is skipped, including subclasses with that in
                // their name.
                String classFlag = ll.getChildAt(j).toString();
                if(!classFlag.contains("ImageButton")){
                    // Untagged children are left alone. Every tagged child that is not skipped
                    // above is cast to Button, so tagging any other kind of view here throws.
                    if(ll.getChildAt(j).getTag() != null){
                        Button b = (Button) ll.getChildAt(j);
                        // The margin is set for every tagged Button before its tag is checked.
                        // Buttons with an unknown tag, or in an unknown theme, still get their
                        // margin changed.
                        if(themeIndex==11) setViewMargins(b, buttonMargin2);
                        else setViewMargins(b, buttonMargin1);
                        // textColor holds a colour resource id, not a colour. It is resolved with
                        // ContextCompat.getColor only after a branch has set it.
                        int textColor = 0;
                        // Tags are compared through toString with exact, case-sensitive matches.
                        // Only "SPCB", "DIGIT" and "CLEAR" restyle a button. Any other tag only
                        // gets the margin.
                        if(b.getTag().toString().equals("SPCB")){
                            if(themeIndex==1) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_orange_skin_v21 : R.drawable.selector_orange_skin);
                                textColor = R.color.white;
                            }
                            else if(themeIndex==2) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_blue_skin_v21 : R.drawable.selector_blue_skin);
                                textColor = R.color.white;
                            }
                            else if(themeIndex==3) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_blue2_skin_v21 : R.drawable.selector_blue2_skin);
                                textColor = R.color.white;
                            }
                            else if(themeIndex==4) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_navy_skin_v21 : R.drawable.selector_navy_skin);
                                textColor = R.color.white;
                            }
                            else if(themeIndex==5) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_green_skin_v21 : R.drawable.selector_green_skin);
                                textColor = R.color.white;
                            }

                            else if(themeIndex==6) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_green2_skin_v21 : R.drawable.selector_green2_skin);
                                textColor = R.color.white;
                            }

                            else if(themeIndex==8) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_red_skin_v21 : R.drawable.selector_red_skin);
                                textColor = R.color.white;
                            }
                            else if(themeIndex==7) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_pink_skin_v21 : R.drawable.selector_pink_skin);
                                textColor = R.color.white;
                            }
                            else if(themeIndex==9) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_purple_skin_v21 : R.drawable.selector_purple_skin);
                                textColor = R.color.white;
                            }

                            else if(themeIndex==10){
                                // Theme 10's special keys use a fixed selector that ignores
                                // slideOpen. Unlike themes 1 to 9, their text takes the spcb font
                                // colour instead of white.
                                b.setBackgroundResource(R.drawable.selector_spc_blk_skin);
                                textColor = R.color.clr_spcb_skin_fnt;
                            }

                            else if(themeIndex==11){
                                b.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                                textColor = R.color.clr_spcb_skin_fnt;
                            }
                            else continue;
                            b.setTextColor(ContextCompat.getColor(this,textColor));
                        }
                        else if(b.getTag().toString().equals("DIGIT")){

                            // The "DIGIT" branch has a fallback, unlike the other two tags. Every
                            // theme other than 10 and 11, including 0 and out-of-range values,
                            // gets the white digit skin and the black digit font.
                            if(themeIndex==10) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_digit_blk_skin_v21 : R.drawable.selector_digit_blk_skin);
                                textColor = R.color.clr_dgt_blk_skin_fnt;
                            }
                            else if(themeIndex==11){
                                b.setBackgroundResource(R.drawable.selector_digit_blk2_skin);
                                textColor = R.color.clr_dgt_blk_skin_fnt;
                            }

                            else {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_digit_white_skin_v21 : R.drawable.selector_digit_white_skin);
                                textColor = R.color.clr_dgt_black_skin_fnt;
                            }
                            b.setTextColor(ContextCompat.getColor(this,textColor));

                        }
                        else if(b.getTag().toString().equals("CLEAR")){

                            // Clear keys reuse the same "calc" selectors as the operator image
                            // buttons above, so they match those keys in each theme.
                            if(themeIndex==1) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_calc_orange_skin_v21 : R.drawable.selector_calc_orange_skin);
                                textColor = R.color.clr_dgt_common_skin_fnt;
                            }
                            else if(themeIndex==2) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_calc_blue_skin_v21 : R.drawable.selector_calc_blue_skin);
                                textColor = R.color.clr_dgt_common_skin_fnt;
                            }
                            else if(themeIndex==3) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_calc_blue2_skin_v21 : R.drawable.selector_calc_blue2_skin);
                                textColor = R.color.clr_dgt_common_skin_fnt;
                            }
                            else if(themeIndex==4) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_calc_navy_skin_v21 : R.drawable.selector_calc_navy_skin);
                                textColor = R.color.clr_dgt_common_skin_fnt;
                            }

                            else if(themeIndex==5) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_calc_green_skin_v21 : R.drawable.selector_calc_green_skin);
                                textColor = R.color.clr_dgt_common_skin_fnt;
                            }


                            else if(themeIndex==6) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_calc_green2_skin_v21 : R.drawable.selector_calc_green2_skin);
                                textColor = R.color.clr_dgt_common_skin_fnt;
                            }


                            else if(themeIndex==8) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_calc_red_skin_v21 : R.drawable.selector_calc_red_skin);
                                textColor = R.color.clr_dgt_common_skin_fnt;
                            }
                            else if(themeIndex==7) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_calc_pink_skin_v21 : R.drawable.selector_calc_pink_skin);
                                textColor = R.color.clr_dgt_common_skin_fnt;
                            }

                            else if(themeIndex==9){
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_calc_purple_skin_v21 : R.drawable.selector_calc_purple_skin);
                                textColor = R.color.clr_dgt_common_skin_fnt;
                            }

                            else if(themeIndex==10){
                                // Themes 10 and 11 use different clear fonts: 10 uses the clear
                                // colour and 11 the black-skin digit colour. Only theme 10 chooses
                                // its selector by slideOpen.
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_clear_blk_skin_v21 : R.drawable.selector_clear_blk_skin);
                                textColor = R.color.clr_clear_skin_fnt;
                            }
                            else if(themeIndex==11){
                                b.setBackgroundResource(R.drawable.selector_clear_blk2_skin);
                                textColor = R.color.clr_dgt_blk_skin_fnt;
                            }
                            else continue;

                            b.setTextColor(ContextCompat.getColor(this,textColor));
                        }
                    }
                }
            }
        }
    }

}
