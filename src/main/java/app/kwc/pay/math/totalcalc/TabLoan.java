/*
 * Builds a monthly loan repayment table and total interest from four inputs: amount, annual rate,
 * loan period and a grace ("hold") period, each in months or years. Touching a field records it in
 * KeyPadApplyEdit and slides up an in-fragment keypad; keypad presses go through setEditText, and
 * stepper buttons and radio groups also edit the inputs, and every path ends in setInterestCalc.
 * setInterestCalc clears and refills the shared arItem list with one ListItem per month, for one
 * of three repayment methods, and ListBtnAdapter renders it. Inputs are saved to SharedPreferences
 * in onDestroyView and restored at the end of onActivityCreated, with the radio listeners muted by
 * _RadioButtonChangeFlag during the restore.
 */
package app.kwc.pay.math.totalcalc;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Fragment for the loan tab; all view wiring happens in onActivityCreated because it needs mView
 * from onCreateView.
 */
public class TabLoan extends Fragment {

    private RelativeLayout tab_loan_layout;
    /**
     * Keypad view inflated at runtime and added as a child of tab_loan_layout; GONE means hidden,
     * VISIBLE means shown, and isPanelShown reads exactly that.
     */
    private View userkeypad;

    private EditText loan_amt_edit;
    private EditText loan_rate_edit;
    private EditText loan_period_edit;
    private EditText hold_period_edit;
    private Button clear1btn;

    private RadioGroup loan_mmyy_rg;
    private RadioGroup hold_mmyy_rg;
    private RadioGroup repayment_method_rg;

    /**
     * While false, the three radio-group listeners return at once, so readPreferences can check
     * restored buttons without converting the restored periods or recalculating on every check.
     */
    private Boolean _RadioButtonChangeFlag = true;

    private TextView interest_amt_txt;
    private ListView listview;
    private RelativeLayout listview_linear;

    /**
     * Its tag, "DOWN" or "UP", is the only record of whether the list area is collapsed or
     * expanded; setExpendWindow and the header swipe handler both read and flip it.
     */
    public ImageButton expend_btn;

    /**
     * Full height of the grace-period row, read from a dimension resource; setHoldLinearHeight
     * restores it after collapsing the row to 0.
     */
    private static int hold_linear_height;
    private LinearLayout hold_linear;

    private ComUtil comutil;
    private CalcFuncBig calcfuncbig;

    /**
     * The same list instance is handed to lsv_dapter, so setInterestCalc updates the table by
     * clearing and adding to it and then calling notifyDataSetChanged.
     */
    private ArrayList<ListItem> arItem;
    private ListItem mi;
    private ListBtnAdapter lsv_dapter;

    private View mView;

    /**
     * Used only by the rate stepper buttons: up to four fraction digits and no trailing zeros, so
     * 3.5 + 0.1 shows as "3.6".
     */
    DecimalFormat df = new DecimalFormat("0.####");

    /**
     * Lets the over-1200-months toast appear only once per fragment instance; later over-limit
     * inputs return silently.
     */
    private boolean f_month_error_message = true;

    /**
     * Sixteen significant digits for every BigDecimal division and multiplication in the schedule,
     * so results like 1/12 terminate instead of throwing.
     */
    private static final MathContext mc = new MathContext(16);

    private static ImageButton loan_rate_minus_btn;
    private static ImageButton loan_rate_plus_btn;

    private static ImageButton loan_ym_minus_btn;
    private static ImageButton loan_ym_plus_btn;

    private static ImageButton hold_ym_minus_btn;
    private static ImageButton hold_ym_plus_btn;

    /**
     * Y positions of the last touch down and up on the header, relative to the header view;
     * compared in the swipe handler.
     */
    private float currentDownY = 0;
    private float currentUpY = 0;

    /**
     * CustomKeypad
     **/
    private String KeyPadApplyEdit;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public TabLoan() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Inflated without attaching; the fragment manager adds it to container.
        mView = inflater.inflate(R.layout.tab_loan, container, false);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // comutil is created here rather than at field init because it needs a Context, which
        // exists only once attached.
        comutil = new ComUtil(getContext());
        // Grouped integer part with up to sixteen fraction digits; every table cell and the total
        // interest text are formatted with it.
        comutil.decimalFormat = new DecimalFormat("#,##0.################");
        calcfuncbig = new CalcFuncBig();

        hold_linear_height = (int) getResources().getDimension(R.dimen.interest_input_view_height);

        listview = (ListView) mView.findViewById(R.id.loan_listview);

        listview_linear = (RelativeLayout) mView.findViewById(R.id.listview_linear);
        // LayoutTransition.enableTransitionType exists only from API 16; the layout may also have
        // no transition, hence the null check.
        if (Build.VERSION.SDK_INT >= 16) {
            // animate the list area when it is expanded or collapsed
            LayoutTransition lt = listview_linear.getLayoutTransition();
            if (lt != null) {
                lt.enableTransitionType(LayoutTransition.CHANGING);
            }
        }

        arItem = new ArrayList<ListItem>();
        // Same arItem instance as the field, so later list edits show after notifyDataSetChanged.
        lsv_dapter = new ListBtnAdapter(mView.getContext(), R.layout.tab_loan_list, arItem);

        listview.setVerticalScrollBarEnabled(true);
        listview.setHorizontalScrollBarEnabled(true);
        listview.setAdapter(lsv_dapter);
        listview.setTextFilterEnabled(false);

        // Stored for setStartAnimate, which replays this left-slide animation on the list rows.
        controller = AnimationUtils
                .loadLayoutAnimation(getActivity(), R.anim.anim_controller_left);

        hold_linear = (LinearLayout) mView.findViewById(R.id.hold_linear);

        loan_amt_edit = (EditText) mView.findViewById(R.id.loan_amt_edit);
        loan_rate_edit = (EditText) mView.findViewById(R.id.loan_rate_edit);
        loan_period_edit = (EditText) mView.findViewById(R.id.loan_period_edit);
        hold_period_edit = (EditText) mView.findViewById(R.id.hold_period_edit);
        loan_mmyy_rg = (RadioGroup) mView.findViewById(R.id.loan_mmyy_rg);
        hold_mmyy_rg = (RadioGroup) mView.findViewById(R.id.hold_mmyy_rg);
        repayment_method_rg = (RadioGroup) mView.findViewById(R.id.repayment_method_rg);
        interest_amt_txt = (TextView) mView.findViewById(R.id.interest_amt_txt);

        // Switching the loan unit rewrites the period so the loan length stays about the same,
        // then recalculates.
        loan_mmyy_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!_RadioButtonChangeFlag) {
                    return;
                }

                if (loan_mmyy_rg.getCheckedRadioButtonId() == R.id.loan_month_rb) {
                    if (!TextUtils.isEmpty(loan_period_edit.getText())) {
                        // 3 years becomes 36 months when switching to months.
                        int valueConvertYMtoYm = Integer.valueOf(loan_period_edit.getText().toString());
                        int valueConvert = valueConvertYMtoYm * 12;
                        loan_period_edit.setText(String.valueOf(valueConvert));
                    }
                } else if (loan_mmyy_rg.getCheckedRadioButtonId() == R.id.loan_year_rb) {
                    if (!TextUtils.isEmpty(loan_period_edit.getText())) {
                        int valueConvertYMtoYm = Integer.valueOf(loan_period_edit.getText().toString());

                        // Integer division truncates before Math.round, so 30 months becomes 2
                        // years and 11 months becomes 0, which is raised to 1 so the loan period
                        // never becomes zero.
                        int valueConvert = Math.round(valueConvertYMtoYm / 12);
                        if (valueConvert == 0) {
                            valueConvert = 1;
                        }
                        loan_period_edit.setText(String.valueOf(valueConvert));
                    }
                }

                // setText moves the cursor to the start; this puts it back at the end for the next
                // keypad digit.
                loan_period_edit.setSelection(loan_period_edit.length());

                setInterestCalc();
            }
        });

        // Same conversion for the grace period, but a result of 0 years is kept, since no grace
        // period is allowed.
        hold_mmyy_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!_RadioButtonChangeFlag) {
                    return;
                }

                if (hold_mmyy_rg.getCheckedRadioButtonId() == R.id.hold_month_rb) {
                    if (!TextUtils.isEmpty(hold_period_edit.getText())) {
                        int valueConvertYMtoYm = Integer.valueOf(hold_period_edit.getText().toString());
                        int valueConvert = valueConvertYMtoYm * 12;
                        hold_period_edit.setText(String.valueOf(valueConvert));
                    }
                } else if (hold_mmyy_rg.getCheckedRadioButtonId() == R.id.hold_year_rb) {
                    if (!TextUtils.isEmpty(hold_period_edit.getText())) {
                        int valueConvertYMtoYm = Integer.valueOf(hold_period_edit.getText().toString());
                        // For example 5 months becomes 0 years and 18 months becomes 1 year.
                        int valueConvert = Math.round(valueConvertYMtoYm / 12);
                        hold_period_edit.setText(String.valueOf(valueConvert));
                    }
                }

                hold_period_edit.setSelection(hold_period_edit.length());

                setInterestCalc();
            }
        });

        repayment_method_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!_RadioButtonChangeFlag) {
                    return;
                }

                // The interest-only method hides the grace-period row, so its height is updated
                // before recalculating.
                setHoldLinearHeight();

                setInterestCalc();
            }
        });

        mView.findViewById(R.id.loan_header_linear).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swipe on the header: the down position is recorded, and on up the travel decides
                // whether to toggle the list.
                final int action = event.getAction();

                switch (action) {

                    case MotionEvent.ACTION_DOWN: {
                        currentDownY = event.getY();
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        // A drag above the header while collapsed, or below it while expanded,
                        // toggles; for example down at Y=50 and up at Y=-300 gives 300-50=250,
                        // which is over 200, so setExpendWindow runs.
                        currentUpY = event.getY();

                        // a long enough swipe toggles the expanded list
                        if ((expend_btn.getTag().equals("DOWN") && currentUpY < 0 && Math.abs(currentUpY) - Math.abs(currentDownY) > 200)
                                || (expend_btn.getTag().equals("UP") && currentUpY > 0 && Math.abs(currentUpY) - Math.abs(currentDownY) > 200)
                                ) {
                            setExpendWindow();
                        }

                    }
                    break;

                }

                // Consuming every event, ACTION_DOWN included, is what makes Android deliver the
                // later ACTION_UP to this listener.
                return true;
            }

        });

        clear1btn = (Button) mView.findViewById(R.id.loan_clear1btn);
        loan_rate_minus_btn = (ImageButton) mView.findViewById(R.id.loan_rate_minus_btn);
        loan_rate_plus_btn = (ImageButton) mView.findViewById(R.id.loan_rate_plus_btn);
        loan_ym_minus_btn = (ImageButton) mView.findViewById(R.id.loan_ym_minus_btn);
        loan_ym_plus_btn = (ImageButton) mView.findViewById(R.id.loan_ym_plus_btn);
        hold_ym_minus_btn = (ImageButton) mView.findViewById(R.id.hold_ym_minus_btn);
        hold_ym_plus_btn = (ImageButton) mView.findViewById(R.id.hold_ym_plus_btn);

        // All six stepper buttons and the clear button share mClickListener, which branches on the
        // view id.
        clear1btn.setOnClickListener(mClickListener);
        loan_rate_minus_btn.setOnClickListener(mClickListener);
        loan_rate_plus_btn.setOnClickListener(mClickListener);
        loan_ym_minus_btn.setOnClickListener(mClickListener);
        loan_ym_plus_btn.setOnClickListener(mClickListener);
        hold_ym_minus_btn.setOnClickListener(mClickListener);
        hold_ym_plus_btn.setOnClickListener(mClickListener);

        tab_loan_layout = (RelativeLayout) mView.findViewById(R.id.tab_loan_layout);//get the layout of root view
        // attachToRoot is false so the view can be added explicitly below; onDestroyView removes
        // it again.
        userkeypad = LayoutInflater.from(mView.getContext().getApplicationContext()).inflate(R.layout.userkeypad, tab_loan_layout, false);
        tab_loan_layout.addView(userkeypad);

        userkeypad.setVisibility(View.GONE);
        // No field targeted yet: setEditText returns without doing anything until a field is
        // touched.
        KeyPadApplyEdit = "";

        //initialize all button of custom keyboard
        mView.findViewById(R.id.kp_0btn).setOnClickListener(mClickKeyPad);
        // Every keypad key shares mClickKeyPad, which forwards to setEditText; the key's id picks
        // the action.
        mView.findViewById(R.id.kp_00btn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_1btn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_2btn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_3btn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_4btn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_5btn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_6btn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_7btn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_8btn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_9btn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_delbtn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_completebtn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_dotbtn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_clearbtn).setOnClickListener(mClickKeyPad);
        // The sign key gets no listener and is disabled here.
        mView.findViewById(R.id.kp_mpbtn).setEnabled(false);

        // When this flag is set, the dot key shows the separator from ComUtil, and input parsing
        // swaps that separator back to "." before building BigDecimals.
        if (ComUtil.vDecimalDotNotFlag) {
            ((Button) mView.findViewById(R.id.kp_dotbtn)).setText(ComUtil.vDecimalSeparatorS);
        }

        expend_btn = (ImageButton) mView.findViewById(R.id.expend_btn);
        // The list starts collapsed.
        expend_btn.setTag("DOWN");
        expend_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setExpendWindow();
            }
        });

        // Touching the amount field opens the keypad and makes it the keypad target; the same
        // pattern repeats for the other three fields.
        loan_amt_edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch event opens the keypad and sets the target, while focus and
                // the end cursor are applied on every event of the gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    slideUp();
                    KeyPadApplyEdit = "loan_amt_edit";
                }

                loan_amt_edit.requestFocus();
                loan_amt_edit.setSelection(loan_amt_edit.length());

                // Returning true consumes the touch, so the EditText's own touch handling does not
                // run; focus and cursor are set by hand instead.
                return true;
            }
        });

        loan_rate_edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    slideUp();
                    KeyPadApplyEdit = "loan_rate_edit";
                }

                loan_rate_edit.requestFocus();
                loan_rate_edit.setSelection(loan_rate_edit.length());

                return true;
            }
        });

        loan_period_edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    slideUp();
                    KeyPadApplyEdit = "loan_period_edit";
                }

                loan_period_edit.requestFocus();
                loan_period_edit.setSelection(loan_period_edit.length());

                return true;
            }
        });

        hold_period_edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    slideUp();
                    KeyPadApplyEdit = "hold_period_edit";
                }

                hold_period_edit.requestFocus();
                hold_period_edit.setSelection(hold_period_edit.length());

                return true;
            }
        });

        // One key listener for all four fields so the back key closes the keypad first.
        loan_amt_edit.setOnKeyListener(mOnKeyListener);
        loan_rate_edit.setOnKeyListener(mOnKeyListener);
        loan_period_edit.setOnKeyListener(mOnKeyListener);
        hold_period_edit.setOnKeyListener(mOnKeyListener);


        readPreferences();

    }

    /**
     * Back on key down hides the keypad if it is shown and otherwise forwards to the activity's
     * back handling.
     */
    View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean flagOn = true;
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (isPanelShown()) {
                            slideDown();
                            flagOn = true;
                        } else {
                            getActivity().onBackPressed();
                        }

                    }
                }
                break;
            }
            // flagOn is never set to false, so every key event on these fields is consumed here.
            return flagOn;
        }
    };

    /**
     * Branches on the clicked view's id; each branch edits one input and then recalculates.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            if (v.getId() == R.id.loan_clear1btn) {
                // Clearing only the amount makes setInterestCalc return early and leave an empty
                // table.
                loan_amt_edit.setText("");
                setInterestCalc();
            } else if (v.getId() == R.id.loan_ym_plus_btn) {
                int valueConvert = 0;

                // An empty period counts as 0, so the first plus press gives 1.
                if (loan_period_edit.getText().toString().equals("")) {
                    valueConvert = 0;
                } else {
                    valueConvert = Integer.valueOf(loan_period_edit.getText().toString());
                }

                // Caps the loan period at 9999 in whatever unit is selected.
                if (valueConvert < 9999) {
                    valueConvert = valueConvert + 1;
                    loan_period_edit.setText(String.valueOf(valueConvert));
                }

                loan_period_edit.setSelection(loan_period_edit.length());
                setInterestCalc();


            } else if (v.getId() == R.id.loan_ym_minus_btn) {
                int valueConvert = 0;

                if (loan_period_edit.getText().toString().equals("")) {
                    // An empty period counts as 1, which fails the check below, so minus on an
                    // empty field changes nothing.
                    valueConvert = 1;
                } else {
                    valueConvert = Integer.valueOf(loan_period_edit.getText().toString());
                }

                // The loan period never drops below 1 through this button.
                if (valueConvert > 1) {
                    valueConvert = valueConvert - 1;
                    loan_period_edit.setText(String.valueOf(valueConvert));
                }

                loan_period_edit.setSelection(loan_period_edit.length());
                setInterestCalc();

            } else if (v.getId() == R.id.hold_ym_plus_btn) {
                int valueConvert = 0;

                // Grace period runs from 0 to 9999; empty counts as 0.
                if (hold_period_edit.getText().toString().equals("")) {
                    valueConvert = 0;
                } else {
                    valueConvert = Integer.valueOf(hold_period_edit.getText().toString());
                }

                if (valueConvert < 9999) {
                    valueConvert = valueConvert + 1;
                    hold_period_edit.setText(String.valueOf(valueConvert));
                }

                hold_period_edit.setSelection(hold_period_edit.length());
                setInterestCalc();

            } else if (v.getId() == R.id.hold_ym_minus_btn) {

                int valueConvert = 0;

                if (hold_period_edit.getText().toString().equals("")) {
                    valueConvert = 0;
                } else {
                    valueConvert = Integer.valueOf(hold_period_edit.getText().toString());
                }

                // Unlike the loan period, the grace period may go down to 0.
                if (valueConvert > 0) {
                    valueConvert = valueConvert - 1;
                    hold_period_edit.setText(String.valueOf(valueConvert));
                }

                hold_period_edit.setSelection(hold_period_edit.length());
                setInterestCalc();

            } else if (v.getId() == R.id.loan_rate_plus_btn) {
                try {

                    BigDecimal valueConvert;

                    // Empty rate counts as 0, so the first plus press shows 0.1.
                    if (loan_rate_edit.getText().toString().equals("")) {
                        valueConvert = new BigDecimal("0");
                    } else {
                        if (!ComUtil.vDecimalDotNotFlag) {
                            valueConvert = new BigDecimal(loan_rate_edit.getText().toString());
                        } else {
                            // With the alternate separator, for example "3,5" becomes "3.5" before
                            // parsing.
                            valueConvert = new BigDecimal(loan_rate_edit.getText().toString().replace(ComUtil.vDecimalSeparatorS, "."));
                        }
                    }

                    // Steps by 0.1 only while the rate is below 9999.
                    if (valueConvert.compareTo(new BigDecimal("9999")) == -1) {
                        valueConvert = valueConvert.add(new BigDecimal("0.1"));
                        loan_rate_edit.setText(df.format(valueConvert));
                    }
                } catch (Exception e) {
                    // A rate that cannot be parsed shows a toast and returns before recalculating.
                    Toast.makeText(getContext(), getString(R.string.operation_not_expression) + " : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                loan_rate_edit.setSelection(loan_rate_edit.length());
                setInterestCalc();

            } else if (v.getId() == R.id.loan_rate_minus_btn) {
                try {
                    BigDecimal valueConvert;
                    if (loan_rate_edit.getText().toString().equals("")) {
                        // Empty counts as 0.1, which is not above 0.1, so nothing changes.
                        valueConvert = new BigDecimal("0.1");
                    } else {
                        if (!ComUtil.vDecimalDotNotFlag) {
                            valueConvert = new BigDecimal(loan_rate_edit.getText().toString());
                        } else {
                            valueConvert = new BigDecimal(loan_rate_edit.getText().toString().replace(ComUtil.vDecimalSeparatorS, "."));
                        }
                    }

                    // The rate only goes down while above 0.1, so 0.1 is the floor; 0.15 becomes
                    // 0.05, still above zero.
                    if (valueConvert.compareTo(new BigDecimal("0.1")) == 1) {
                        valueConvert = valueConvert.subtract(new BigDecimal("0.1"));
                        loan_rate_edit.setText(df.format(valueConvert));
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), getString(R.string.operation_not_expression) + " : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                loan_rate_edit.setSelection(loan_rate_edit.length());
                setInterestCalc();
            }

        }
    };

    // on custom keypad click
    View.OnClickListener mClickKeyPad = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // All key logic lives in setEditText so it can resolve the target field from
            // KeyPadApplyEdit.
            setEditText(v);

        }
    };

    /**
     * Toggles the list area by re-anchoring it: expanded places it below first_linear, collapsed
     * below loan_main_linear; addRule replaces the earlier BELOW anchor, and the tag is flipped to
     * match.
     */
    public void setExpendWindow() {
        RelativeLayout.LayoutParams paramsTitle = (RelativeLayout.LayoutParams) listview_linear.getLayoutParams();
        if (expend_btn.getTag().equals("DOWN")) {
            paramsTitle.addRule(RelativeLayout.BELOW, R.id.first_linear);
            listview_linear.setLayoutParams(paramsTitle);
            expend_btn.setTag("UP");
        } else {
            paramsTitle.addRule(RelativeLayout.BELOW, R.id.loan_main_linear);
            listview_linear.setLayoutParams(paramsTitle);
            expend_btn.setTag("DOWN");
        }
    }

    /**
     * The interest-only method uses no grace period, so its row collapses to 0 height;
     * setInterestCalc also skips the grace value for that method.
     */
    public void setHoldLinearHeight() {
        ViewGroup.LayoutParams layoutParams = hold_linear.getLayoutParams();

        if (repayment_method_rg.getCheckedRadioButtonId() == R.id.repayment_method_3_rb) {
            layoutParams.height = 0;
            hold_linear.setLayoutParams(layoutParams);
            hold_linear.requestLayout();
        } else {
            layoutParams.height = hold_linear_height;
            hold_linear.setLayoutParams(layoutParams);
            hold_linear.requestLayout();
        }

    }

    /**
     * Plays the slide-up animation only when the keypad is hidden, so repeated touches don't
     * restart it.
     */
    public void slideUp() {
        if (!isPanelShown()) {
            Animation bottomUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
            userkeypad.startAnimation(bottomUp);
            userkeypad.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors slideUp: animates and hides only when shown.
     */
    public void slideDown() {
        if (isPanelShown()) {
            Animation bottomDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
            userkeypad.startAnimation(bottomDown);
            userkeypad.setVisibility(View.GONE);
        }
    }

    private boolean isPanelShown() {
        return userkeypad.getVisibility() == View.VISIBLE;
    }

    /**
     * Text 입력
     **/
    public void setEditText(View view) {

        // Maps the KeyPadApplyEdit name to its EditText; any other value, such as the initial "",
        // ignores the key press.
        EditText KeyPadEditTxt = null;

        if (KeyPadApplyEdit.equals("loan_amt_edit")) {
            KeyPadEditTxt = loan_amt_edit;
        } else if (KeyPadApplyEdit.equals("loan_period_edit")) {
            KeyPadEditTxt = loan_period_edit;
        } else if (KeyPadApplyEdit.equals("hold_period_edit")) {
            KeyPadEditTxt = hold_period_edit;
        } else if (KeyPadApplyEdit.equals("loan_rate_edit")) {
            KeyPadEditTxt = loan_rate_edit;
        } else {
            return;
        }

        // str is the live Editable, so delete, insert and replace on it change the field directly.
        Editable str = KeyPadEditTxt.getText();

        if (view.getId() == R.id.kp_clearbtn) {
            KeyPadEditTxt.setText("");
        } else if (view.getId() == R.id.kp_delbtn) {
            boolean go = false;
            // Backspace on an empty field does nothing.
            if (KeyPadEditTxt.length() > 0) {
                go = true;
            }

            if (go) {
                str.delete(KeyPadEditTxt.length() - 1, KeyPadEditTxt.length());
                // After removing the last character the text goes through comutil.setComma, as it
                // does after digits on the amount field.
                comutil.setComma(KeyPadEditTxt.getText(), KeyPadEditTxt.length());

            }
        } else if (view.getId() == R.id.kp_completebtn) {
            // The complete key only hides the keypad; the recalculation below still runs.
            slideDown();

        } else if (view.getId() == R.id.kp_dotbtn) {
            Button str_button = null;
            str_button = (Button) mView.findViewById(view.getId());

            // The decimal key works only in the rate field; for the other fields it returns
            // without recalculating.
            if (KeyPadEditTxt == loan_rate_edit) {
                // comutil.dotCheck must pass before a separator is appended.
                if (comutil.dotCheck(KeyPadEditTxt)) {
                    if (KeyPadEditTxt.getText().toString().length() == 0) {
                        // A leading decimal becomes "0" plus the separator, for example "0.".
                        KeyPadEditTxt.setText("0" + str_button.getText().toString());
                    } else {
                        KeyPadEditTxt.setText(KeyPadEditTxt.getText().toString() + str_button.getText().toString());
                    }

                    KeyPadEditTxt.setSelection(KeyPadEditTxt.length());
                }
            } else {
                return;
            }
        } else if (view.getId() == R.id.kp_mpbtn) {
            // Sign toggle: inside an "E" exponent it swaps the sign right after E; otherwise it
            // adds or removes a leading "-", or sets "-" on an empty field.
            int index = 0;
            String tmpstr = KeyPadEditTxt.getText().toString();
            index = tmpstr.toString().indexOf("E");
            if (index > -1) {
                if (tmpstr.length() > index + 2) {
                    if (tmpstr.charAt(index + 1) == '+') {
                        str.replace(index + 1, index + 2, "-");
                    }
                }

                if (tmpstr.length() > index + 2) {
                    if (tmpstr.charAt(index + 1) == '-') {
                        str.replace(index + 1, index + 2, "+");
                    }
                }
            } else {
                if (KeyPadEditTxt.getText().toString().length() == 0) {
                    KeyPadEditTxt.setText("-");
                } else {
                    if (KeyPadEditTxt.getText().toString().charAt(0) == '-') {
                        str.delete(0, 1);
                    } else {
                        str.insert(0, "-");
                    }
                }
            }

            KeyPadEditTxt.setSelection(KeyPadEditTxt.length());
        } else {
            Button str_button = null;
            str_button = (Button) mView.findViewById(view.getId());

            // "00" is ignored on an empty field or a lone "0", so the value cannot start with a
            // run of zeros.
            if (view.getId() == R.id.kp_00btn) {
                if (TextUtils.isEmpty(KeyPadEditTxt.getText().toString()) || KeyPadEditTxt.getText().toString().equals("0")) {
                    return;
                }
            }

            // A second "0" on a lone "0" is ignored.
            if (view.getId() == R.id.kp_0btn) {
                if (KeyPadEditTxt.getText().toString().equals("0")) {
                    return;
                }
            }

            // For other keys a lone "0" is cleared first, so pressing 5 on "0" gives "5", not
            // "05".
            if (!(view.getId() == R.id.kp_0btn || view.getId() == R.id.kp_0btn)) {
                if (KeyPadEditTxt.getText().toString().equals("0")) {
                    KeyPadEditTxt.getText().clear();
                }
            }

            // Digits are always appended at the end, whatever the cursor position.
            KeyPadEditTxt.setText(KeyPadEditTxt.getText().toString() + str_button.getText().toString());

            // Only the amount field gets the extra setComma pass; periods and rate keep raw
            // digits.
            if (KeyPadEditTxt == loan_amt_edit) {
                comutil.setComma(KeyPadEditTxt.getText(), KeyPadEditTxt.length());
            }

            KeyPadEditTxt.setSelection(KeyPadEditTxt.length());
        }

        // Runs after every key that did not return early, so the table follows each keystroke.
        setInterestCalc();

    }


    /**
     * Rebuilds the whole schedule from the four inputs: parses and validates them, converts both
     * periods to months, computes the flat monthly interest, then fills arItem for interest-only
     * (method 3), equal principal (method 2) or equal installment (otherwise), and shows total
     * interest.
     */
    public void setInterestCalc() {

        // Clearing first means every early return below leaves an empty table and blank total
        // rather than stale rows.
        arItem.clear();

        interest_amt_txt.setText("");
        lsv_dapter.notifyDataSetChanged();

        if (loan_amt_edit.getText().toString().isEmpty() || loan_period_edit.getText().toString().isEmpty() || loan_rate_edit.getText().toString().isEmpty()) {
            return;
        }

        // A lone "-" is a half-typed value from the sign key and would not parse.
        if (loan_amt_edit.getText().toString().equals("-") || loan_period_edit.getText().toString().equals("-") || loan_rate_edit.getText().toString().equals("-")) {
            return;
        }


        try {

            BigDecimal amt = BigDecimal.ZERO;
            BigDecimal rate = BigDecimal.ZERO;
            String outstr_value = "";

            if (!ComUtil.vDecimalDotNotFlag) {
                // Grouping separators are stripped so "1,000,000" parses as 1000000.
                amt = new BigDecimal(loan_amt_edit.getText().toString().replace(ComUtil.vGroupingSeparatorS, ""));
                rate = new BigDecimal(loan_rate_edit.getText().toString().replace(ComUtil.vGroupingSeparatorS, ""));
            } else {
                amt = new BigDecimal(loan_amt_edit.getText().toString().replace(ComUtil.vGroupingSeparatorS, "").replace(ComUtil.vDecimalSeparatorS, "."));
                rate = new BigDecimal(loan_rate_edit.getText().toString().replace(ComUtil.vGroupingSeparatorS, "").replace(ComUtil.vDecimalSeparatorS, "."));
            }

            // A zero rate or zero amount leaves the table empty; the zero-rate exit also keeps the
            // annuity formula from dividing by zero.
            if (rate.compareTo(BigDecimal.ZERO) == 0) return;
            if (amt.compareTo(BigDecimal.ZERO) == 0) return;

            int hold_period_convert = 0;
            // The grace period is only read when the method is not interest-only; for that method
            // it stays 0.
            if (repayment_method_rg.getCheckedRadioButtonId() != R.id.repayment_method_3_rb) {
                if (hold_period_edit.getText().toString().isEmpty()) {
                    // An empty grace field is filled with "0" and counted as 0.
                    hold_period_edit.setText("" + 0);
                } else {
                    if (repayment_method_rg.getCheckedRadioButtonId() != R.id.repayment_method_3_rb) {
                        if (hold_mmyy_rg.getCheckedRadioButtonId() == R.id.hold_month_rb) {
                            hold_period_convert = Integer.valueOf(hold_period_edit.getText().toString());
                        } else if (hold_mmyy_rg.getCheckedRadioButtonId() == R.id.hold_year_rb) {
                            // Years are turned into months, for example 2 years gives 24.
                            hold_period_convert = Integer.valueOf(hold_period_edit.getText().toString()) * 12;
                        }
                    }
                }
            }

            int period_convert = 0;
            if (loan_mmyy_rg.getCheckedRadioButtonId() == R.id.loan_month_rb) {
                period_convert = Integer.valueOf(loan_period_edit.getText().toString());
            } else if (loan_mmyy_rg.getCheckedRadioButtonId() == R.id.loan_year_rb) {
                period_convert = Integer.valueOf(loan_period_edit.getText().toString()) * 12;
            }

            // 1200 months is 100 years; longer loan or grace periods produce no table.
            if (period_convert > 1200 || hold_period_convert > 1200) {
                if (f_month_error_message) {
                    f_month_error_message = false;
                    Toast.makeText(getContext(), getString(R.string.no_input_month), Toast.LENGTH_SHORT).show();
                }

                return;
            }


            // The loan must outlast the grace period; this also keeps the repayment term at 1 or
            // more, so the divisions below never see a zero term.
            if (period_convert <= hold_period_convert) {
                return;
            }

            BigDecimal originalValue = BigDecimal.ZERO;

            BigDecimal incrPriBit = BigDecimal.ZERO;
            BigDecimal incrInsBit = BigDecimal.ZERO;
            BigDecimal incrIntBit = BigDecimal.ZERO;
            BigDecimal incrPriDoBit = BigDecimal.ZERO;
            BigDecimal incrInsDoBit = BigDecimal.ZERO;

            BigDecimal totalInsest = BigDecimal.ZERO;


            BigDecimal rate_bd = rate.divide(new BigDecimal("100"), mc);
            // Monthly interest on the full amount, rounded to whole units: amount 1,000,000 at
            // 3.6% gives 0.036 × 1,000,000 ÷ 12 = 3000.
            BigDecimal interest_round = rate_bd.multiply(amt, mc).divide(new BigDecimal("12"), mc).setScale(0, BigDecimal.ROUND_HALF_UP);


            // Interest-only: each row charges the same interest_round.
            if (repayment_method_rg.getCheckedRadioButtonId() == R.id.repayment_method_3_rb) {

                // interest only, the whole principal is repaid in the last period
                for (int i = 1; i <= period_convert; i++) {

                    if (i == period_convert) {
                        // Only the final row repays principal, so the balance stays at amt until
                        // it drops to 0 in the last row.
                        incrPriBit = amt;
                    } else {
                        incrPriBit = BigDecimal.ZERO;
                    }

                    incrIntBit = interest_round;

                    incrInsDoBit = incrPriBit.add(incrIntBit);
                    // incrInsBit is only interest here, so totalInsest becomes period_convert ×
                    // interest_round.
                    incrInsBit = incrIntBit;

                    incrPriDoBit = incrPriDoBit.add(incrPriBit);
                    originalValue = amt.subtract(incrPriDoBit);

                    totalInsest = totalInsest.add(incrInsBit);


                    // Row columns: period number, principal paid, interest, payment, principal
                    // paid so far, remaining balance, interest paid so far.
                    mi = new ListItem(String.valueOf(i), comutil.decimalFormat.format(incrPriBit), comutil.decimalFormat.format(incrIntBit),
                            comutil.decimalFormat.format(incrInsDoBit), comutil.decimalFormat.format(incrPriDoBit), comutil.decimalFormat.format(originalValue),
                            comutil.decimalFormat.format(totalInsest));
                    arItem.add(mi);

                }

            } else {

                // valueConvert keeps the original amount; decRate_Term and decRate_date hold the
                // loan and grace lengths in months.
                BigDecimal valueConvert = amt;
                int decRate_Term = period_convert;
                int decRate_date = hold_period_convert;

                // grace period: interest only
                for (int i = 1; i <= decRate_date; i++) {
                    totalInsest = totalInsest.add(interest_round);

                    // Grace rows repay no principal: incrPriBit and incrPriDoBit are still zero
                    // here, the payment equals the interest and the balance stays at amt.
                    mi = new ListItem(String.valueOf(i), comutil.decimalFormat.format(incrPriBit), comutil.decimalFormat.format(interest_round),
                            comutil.decimalFormat.format(interest_round), comutil.decimalFormat.format(incrPriDoBit), comutil.decimalFormat.format(amt),
                            comutil.decimalFormat.format(totalInsest));
                    arItem.add(mi);
                }

                if (repayment_method_rg.getCheckedRadioButtonId() == R.id.repayment_method_2_rb) {

                    // equal principal repayment
                    decRate_Term = period_convert - hold_period_convert;

                    // Fixed principal per month: 1,200,000 over 12 months is 100,000.
                    BigDecimal interest_bd = amt.divide(new BigDecimal(decRate_Term), mc);
                    BigDecimal out_value_bd = valueConvert;

                    // The principal is rounded once to whole units, and every row but the last
                    // uses that rounded value.
                    String interest_bit_bit = interest_bd.setScale(0, BigDecimal.ROUND_HALF_UP).toString();

                    for (int i = 1; i <= decRate_Term; i++) {

                        // Interest comes from the current balance, so it falls each month: at
                        // 3.6%, 1,200,000 gives 3600, then 1,100,000 gives 3300.
                        BigDecimal interest_amt = rate_bd.multiply(out_value_bd, mc).divide(new BigDecimal("12"), mc).setScale(0, BigDecimal.ROUND_HALF_UP);


                        BigDecimal decInsertInt_bd = interest_amt.setScale(0, BigDecimal.ROUND_HALF_UP);
                        BigDecimal decInsertPee_bd = new BigDecimal(interest_bit_bit);

                        if (i == decRate_Term) {
                            // The last row repays the whole remaining balance, which absorbs the
                            // rounding of the fixed principal so the balance ends at exactly 0.
                            decInsertPee_bd = out_value_bd;
                        }

                        BigDecimal decInsertTot_bd = decInsertInt_bd.add(decInsertPee_bd);

                        incrPriDoBit = incrPriDoBit.add(decInsertPee_bd);

                        // Balance is recomputed from the original amount minus cumulative
                        // principal, not by subtracting each row.
                        out_value_bd = valueConvert.subtract(incrPriDoBit);

                        totalInsest = totalInsest.add(decInsertInt_bd);


                        // Row numbers continue after the grace rows, so repayment starts at
                        // decRate_date + 1.
                        mi = new ListItem(String.valueOf(decRate_date + i), comutil.decimalFormat.format(decInsertPee_bd),
                                comutil.decimalFormat.format(decInsertInt_bd),
                                comutil.decimalFormat.format(decInsertTot_bd),
                                comutil.decimalFormat.format(incrPriDoBit), comutil.decimalFormat.format(out_value_bd),
                                comutil.decimalFormat.format(totalInsest));
                        arItem.add(mi);

                    }

                } else {

                    // equal installment: fixed monthly payment from the annuity formula
                    String outvalue = "X×R÷12×(1+R÷12)^M÷((1+R÷12)^M-1)".replace("X", amt.toString());
                    // Fills the annuity expression with the amount, the rate as a fraction, and
                    // the repayment months; for example 1200 at 12% over 2 months gives
                    // 1200×0.12÷12×(1+0.12÷12)^2÷((1+0.12÷12)^2-1).
                    outvalue = outvalue.replace("R", rate_bd.toString());
                    outvalue = outvalue.replace("M", Integer.toString(decRate_Term - decRate_date));

                    // The text passes through comutil.setBlank_str, then grouping separators and
                    // line breaks are removed before evaluation.
                    outvalue = comutil.setBlank_str(outvalue);

                    outvalue = outvalue.replace(ComUtil.vGroupingSeparatorS, "");
                    outvalue = outvalue.replace("\n", "");

                    // The expression goes to calcfuncbig.calculation with the shared precision,
                    // and its returned string is parsed below.
                    outvalue = calcfuncbig.calculation(outvalue, mc);

                    if (outvalue.equals(null)) {
                        Toast.makeText(getContext(), getString(R.string.operation_not_expression), Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (!ComUtil.vDecimalDotNotFlag) {
                        // The payment is rounded to whole units: the example above gives about
                        // 609.01, shown as 609.
                        outstr_value = new BigDecimal(outvalue).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
                    } else {
                        outstr_value = new BigDecimal(outvalue.replace(ComUtil.vDecimalSeparatorS, ".")).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
                    }

                    BigDecimal pay_amt = new BigDecimal(outstr_value);
                    BigDecimal out_value_bd = valueConvert;

                    for (int i = 1; i <= decRate_Term - decRate_date; i++) {

                        // The payment stays fixed while interest follows the balance: in the
                        // example, month 1 interest is 12 and principal 597, leaving 603.
                        BigDecimal interest_amt = rate_bd.multiply(out_value_bd, mc).divide(new BigDecimal("12"), mc).setScale(0, BigDecimal.ROUND_HALF_UP);

                        // the last period repays whatever principal is left
                        BigDecimal plan_num_pee = out_value_bd;
                        // Every row but the last gets payment minus interest; the last takes the
                        // remaining balance, so rounding ends the balance at 0, and month 2 of the
                        // example repays 603 with 6 interest.
                        if (i != decRate_Term - decRate_date) {
                            plan_num_pee = pay_amt.subtract(interest_amt);
                        }

                        incrPriDoBit = incrPriDoBit.add(plan_num_pee);
                        // Balance is again the original amount minus cumulative principal.
                        out_value_bd = amt.subtract(incrPriDoBit);

                        totalInsest = totalInsest.add(interest_amt);

                        // The payment column always shows the rounded pay_amt, even in the last
                        // row, whose principal was adjusted.
                        mi = new ListItem(String.valueOf(decRate_date + i), comutil.decimalFormat.format(plan_num_pee), comutil.decimalFormat.format(interest_amt),
                                comutil.decimalFormat.format(pay_amt), comutil.decimalFormat.format(incrPriDoBit), comutil.decimalFormat.format(out_value_bd),
                                comutil.decimalFormat.format(totalInsest));
                        arItem.add(mi);

                    }

                }

            }

            // Set only when the whole schedule was built; earlier returns leave the blank set at
            // the top.
            interest_amt_txt.setText(comutil.decimalFormat.format(totalInsest));

        } catch (NumberFormatException e) {
            // Parsing failures, such as a period too large for int, show the message and keep any
            // rows added so far.
            Toast.makeText(getContext(), getContext().getString(R.string.operation_error) + " : " + e.getMessage(), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(getContext(), getContext().getString(R.string.operation_error) + " : " + e.getMessage(), Toast.LENGTH_SHORT).show();

        } catch (OutOfMemoryError e) {
            // A schedule too large for memory reports the limit instead of crashing.
            Toast.makeText(getContext(), getContext().getString(R.string.amount_exceeding_the_limit) + " : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Runs on every non-returning path, including after an exception, so the list shows what
        // was built.
        lsv_dapter.notifyDataSetChanged();

    }

    /**
     * Saves the raw field texts and the three radio choices as codes "1"/"2"/"3"; readPreferences
     * reads the same keys and codes.
     */
    public void writePreferences() {

        SharedPreferences pref = mView.getContext().getSharedPreferences("LOAN_INTERST_CALC", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();//에디터
        edit.putString("loan_amt_edit", loan_amt_edit.getText().toString());
        edit.putString("loan_period_edit", loan_period_edit.getText().toString());
        edit.putString("hold_period_edit", hold_period_edit.getText().toString());
        edit.putString("loan_rate_edit", loan_rate_edit.getText().toString());

        if (loan_mmyy_rg.getCheckedRadioButtonId() == R.id.loan_month_rb) {
            edit.putString("loan_mmyy_rg", "1");
        } else {
            edit.putString("loan_mmyy_rg", "2");
        }

        if (hold_mmyy_rg.getCheckedRadioButtonId() == R.id.hold_month_rb) {
            edit.putString("hold_mmyy_rg", "1");
        } else {
            edit.putString("hold_mmyy_rg", "2");
        }

        if (repayment_method_rg.getCheckedRadioButtonId() == R.id.repayment_method_1_rb) {
            edit.putString("repayment_method_rg", "1");
        } else if (repayment_method_rg.getCheckedRadioButtonId() == R.id.repayment_method_2_rb) {
            edit.putString("repayment_method_rg", "2");
        } else {
            edit.putString("repayment_method_rg", "3");
        }

        // commit writes synchronously, so the values are stored before the view is torn down.
        edit.commit();
    }

    /**
     * Restores the saved texts, defaulting to empty fields with months and method 1, then rebuilds
     * the table once.
     */
    public void readPreferences() {

        SharedPreferences pref = mView.getContext().getSharedPreferences("LOAN_INTERST_CALC", Context.MODE_PRIVATE);
        loan_amt_edit.setText(pref.getString("loan_amt_edit", ""));
        loan_period_edit.setText(pref.getString("loan_period_edit", ""));
        hold_period_edit.setText(pref.getString("hold_period_edit", ""));
        loan_rate_edit.setText(pref.getString("loan_rate_edit", ""));
        // Muted so each check below does not convert the restored periods, which are already in
        // the saved unit.
        _RadioButtonChangeFlag = false;
        if (pref.getString("loan_mmyy_rg", "1").equals("1")) {
            loan_mmyy_rg.check(R.id.loan_month_rb);
        } else {
            loan_mmyy_rg.check(R.id.loan_year_rb);
        }

        if (pref.getString("hold_mmyy_rg", "1").equals("1")) {
            hold_mmyy_rg.check(R.id.hold_month_rb);
        } else {
            hold_mmyy_rg.check(R.id.hold_year_rb);
        }

        // Any stored value other than "1" or "2" selects interest-only.
        if (pref.getString("repayment_method_rg", "1").equals("1")) {
            repayment_method_rg.check(R.id.repayment_method_1_rb);
        } else if (pref.getString("repayment_method_rg", "1").equals("2")) {
            repayment_method_rg.check(R.id.repayment_method_2_rb);
        } else {
            repayment_method_rg.check(R.id.repayment_method_3_rb);
        }

        loan_amt_edit.setSelection(loan_amt_edit.length());
        // Checking radio buttons with listeners muted skips their side effects, so row height and
        // table are updated here directly before re-enabling the listeners.
        setHoldLinearHeight();
        setInterestCalc();
        _RadioButtonChangeFlag = true;
    }


    /**
     * Animation - ListView
     **/
    LayoutAnimationController controller;

    /**
     * Clears any running animation and replays the row layout animation loaded in
     * onActivityCreated.
     */
    public void setStartAnimate() {
        listview.clearAnimation();
        listview.setLayoutAnimation(controller);
        listview.startLayoutAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Inputs are saved while the views still exist, and the keypad added in onActivityCreated
        // is removed so a recreated view gets a fresh one.
        writePreferences();
        if (userkeypad != null) tab_loan_layout.removeView(userkeypad);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // When the tab is hidden the keypad is closed; getView() is null before the view exists,
        // when userkeypad is not created yet.
        if (!isVisibleToUser) {
            if (getView() != null) {
                slideDown();
            }
        }

    }


    /**
     * Renders arSrc, the shared arItem list, with one inflated row per ListItem; it holds no copy,
     * so changes to the list show after notifyDataSetChanged.
     */
    class ListBtnAdapter extends BaseAdapter {
        LayoutInflater Inflater;
        ArrayList<ListItem> arSrc;
        int layout;

        public ListBtnAdapter(Context context, int alayout, ArrayList<ListItem> aarSrc) {
            Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            arSrc = aarSrc;
            layout = alayout;
        }

        /**
         * Stores the position and refreshes the list; getSelectedPosition returns it.
         */
        public void setSelectedPosition(int position) {
            selectedPos = position;
            /*리스트뷰를 갱신한다*/
            notifyDataSetChanged();
        }

        public void setLongClickPosition(int position) {
            LongClickPos = position;
            /*리스트뷰를 갱신한다*/
            notifyDataSetChanged();
        }

        private int selectedPos = -1;
        private int LongClickPos = -1;

        public int getSelectedPosition() {
            return selectedPos;
        }


        public int getCount() {
            return arSrc.size();
        }

        /**
         * Returns the principal column text of the row, not the ListItem itself.
         */
        public Object getItem(int position) {
            return arSrc.get(position).vText11;
        }

        public long getItemId(int position) {
            return position;
        }


        /**
         * Reuses convertView when given and rebinds all seven text views each time, so recycled
         * rows never keep old values.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = Inflater.inflate(layout, parent, false);
            }

            TextView text00 = (TextView) convertView.findViewById(R.id.loan_text_00);
            TextView text11 = (TextView) convertView.findViewById(R.id.loan_text_11);
            TextView text12 = (TextView) convertView.findViewById(R.id.loan_text_12);
            TextView text21 = (TextView) convertView.findViewById(R.id.loan_text_21);
            TextView text22 = (TextView) convertView.findViewById(R.id.loan_text_22);
            TextView text31 = (TextView) convertView.findViewById(R.id.loan_text_31);
            TextView text32 = (TextView) convertView.findViewById(R.id.loan_text_32);

            text00.setText(arSrc.get(position).vText00);
            text11.setText(arSrc.get(position).vText11);
            text12.setText(arSrc.get(position).vText12);
            text21.setText(arSrc.get(position).vText21);
            text22.setText(arSrc.get(position).vText22);
            text31.setText(arSrc.get(position).vText31);
            text32.setText(arSrc.get(position).vText32);

            return convertView;
        }

    }

    /**
     * One table row of preformatted strings; the constructor calls in setInterestCalc fill them in
     * the column order period, principal, interest, payment, cumulative principal, balance,
     * cumulative interest.
     */
    class ListItem {
        String vText00;
        String vText11;
        String vText12;
        String vText21;
        String vText22;
        String vText31;
        String vText32;


        ListItem(String aText00, String aText11, String aText12, String aText21, String aText22, String aText31, String aText32) {
            vText00 = aText00;
            vText11 = aText11;
            vText12 = aText12;
            vText21 = aText21;
            vText22 = aText22;
            vText31 = aText31;
            vText32 = aText32;
        }
    }

}
