/*
 * Calculates interest on a savings plan of fixed monthly deposits from three fields: the deposit,
 * a period counted in months or years, and an annual rate in percent. An in-layout keypad and
 * stepper buttons edit those fields, and their edits end in recalculate. That method builds a
 * simple or compound formula string, evaluates it with ExpressionEvaluator at 16 digits, and fills
 * a four-row list plus the principal and interest totals. Three percentages read from the
 * INTEREST_RATE_SETTING preferences are each taken off the gross interest for the first three
 * rows, and they are reread when the rate settings activity returns OK. Field texts and radio
 * choices are saved to preferences in onDestroyView and restored at the end of onActivityCreated,
 * after all views and listeners exist, with the radio listeners muted meanwhile. Back presses
 * close the keypad first and only otherwise finish the host activity.
 */
package app.kwc.pay.math.totalcalc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Implements InterestBackHandler so the host can route back presses to onBack, which closes the
 * keypad before leaving the screen.
 */
public class SavingsCalcFragment extends Fragment implements Interest_Calculator.InterestBackHandler {
    private View TabView;
    private View UserKeypad;
    private EditText Value1Edit;
    private EditText Value2Edit;
    private EditText Value3Edit;
    private RadioGroup VsYsRateRb;
    private RadioGroup VsYsRb;
    private ResultAdapter aAdpt;
    private Activity mActivity;
    private ArrayList<ResultRow> mDataArray;
    private RelativeLayout mDrawerContent;
    private TextView mInterestAmt;
    private ListView mListView;
    private TextView mPrincipalAmt;
    /**
     * Formats stepped rates with at most four decimals and no trailing zeros. Built from a
     * pattern, it uses the default locale's symbols, so in comma-decimal locales it writes a
     * comma, which the rate parsing below turns back into a point.
     */
    private final DecimalFormat percentFotmat = new DecimalFormat("0.####");
    /**
     * Three percentages, kept as strings, that recalculate removes from the gross interest to
     * produce the first three result rows; loaded by localk_restore_key.
     */
    private String rate1;
    private String rate2;
    private String rate3;
    /**
     * Holds "value1edit", "value2edit", "value3edit", or the empty string set at startup;
     * handleKeypadClick ignores every key while it matches none of the three.
     */
    private String sKeypadText;
    private CalcEngine m_tf = null;
    private ExpressionEvaluator operatorEvaluator = null;
    /**
     * Sixteen significant digits, used both for the expression evaluation and for the percentage
     * divisions in recalculate.
     */
    private final MathContext mc = new MathContext(16);
    private LayoutAnimationController controller = null;
    /**
     * While false, both radio listeners return at once; localk_restoreState clears it so that
     * restoring the saved radio choice neither rescales the period nor recalculates early.
     */
    private Boolean b_radio_changed = true;
    /**
     * Cleared at the first period over 1200 months, so the toast appears only that time and later
     * overflows return silently.
     */
    private boolean toast_month = true;
    /**
     * Handles the clear button and the two pairs of stepper buttons. Each branch that changes a
     * field falls through to recalculate, while a rate parse failure or an unknown id returns
     * before it.
     */
    private final View.OnClickListener mBtnClick = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            int iValueOf;
            if (v.getId() == R.id.savings_clear1btn) {
                SavingsCalcFragment.this.Value1Edit.setText("");
            } else if (v.getId() == R.id.savings_ym_plus_btn) {
                // An empty period counts as 0, so plus turns it into 1; increments stop at 9999.
                int ym_value = SavingsCalcFragment.this.Value2Edit.getText().toString().equals("") ? 0 : Integer.valueOf(SavingsCalcFragment.this.Value2Edit.getText().toString()).intValue();
                if (ym_value < 9999) {
                    SavingsCalcFragment.this.Value2Edit.setText(String.valueOf(ym_value + 1));
                }
                SavingsCalcFragment.this.Value2Edit.setSelection(SavingsCalcFragment.this.Value2Edit.length());
            } else if (v.getId() == R.id.savings_ym_minus_btn) {
                // An empty period counts as 1, so minus leaves it empty; otherwise the count never
                // drops below 1.
                if (SavingsCalcFragment.this.Value2Edit.getText().toString().equals("")) {
                    iValueOf = 1;
                } else {
                    iValueOf = Integer.valueOf(SavingsCalcFragment.this.Value2Edit.getText().toString()).intValue();
                }
                if (iValueOf > 1) {
                    SavingsCalcFragment.this.Value2Edit.setText(String.valueOf(iValueOf - 1));
                }
                SavingsCalcFragment.this.Value2Edit.setSelection(SavingsCalcFragment.this.Value2Edit.length());
            } else if (v.getId() == R.id.savings_rate_plus_btn) {
                try {
                    // In comma-decimal locales the separator is swapped for a point because
                    // BigDecimal parses only a point. An empty field starts from 0, so plus gives
                    // 0.1.
                    BigDecimal rate = SavingsCalcFragment.this.Value3Edit.getText().toString().equals("") ? new BigDecimal("0") : !SavingsCalcFragment.this.m_tf.commaDecimal ? new BigDecimal(SavingsCalcFragment.this.Value3Edit.getText().toString()) : new BigDecimal(SavingsCalcFragment.this.Value3Edit.getText().toString().replace(SavingsCalcFragment.this.m_tf.decimalSeparatorText, "."));
                    // Steps of 0.1 stop once the rate reaches 9999; for example 3.5 becomes 3.6.
                    if (rate.compareTo(new BigDecimal("9999")) < 0) {
                        rate = rate.add(new BigDecimal("0.1"));
                        SavingsCalcFragment.this.Value3Edit.setText(SavingsCalcFragment.this.percentFotmat.format(rate));
                    }
                } catch (Exception e) {
                    Toast.makeText(SavingsCalcFragment.this.getContext(), SavingsCalcFragment.this.getString(R.string.operation_not_expression) + " : " + e.getMessage(), 0).show();
                    return;
                }
                SavingsCalcFragment.this.Value3Edit.setSelection(SavingsCalcFragment.this.Value3Edit.length());
            } else if (v.getId() == R.id.savings_rate_minus_btn) {
                try {
                    // An empty field starts at 0.1, which is not above 0.1, so minus leaves it
                    // empty.
                    BigDecimal rate2 = SavingsCalcFragment.this.Value3Edit.getText().toString().equals("") ? new BigDecimal("0.1") : !SavingsCalcFragment.this.m_tf.commaDecimal ? new BigDecimal(SavingsCalcFragment.this.Value3Edit.getText().toString()) : new BigDecimal(SavingsCalcFragment.this.Value3Edit.getText().toString().replace(SavingsCalcFragment.this.m_tf.decimalSeparatorText, "."));
                    // Subtraction happens only above 0.1, keeping the rate positive: 0.1 stays as
                    // it is and 0.15 becomes 0.05.
                    if (rate2.compareTo(new BigDecimal("0.1")) > 0) {
                        BigDecimal rate22 = rate2.subtract(new BigDecimal("0.1"));
                        SavingsCalcFragment.this.Value3Edit.setText(SavingsCalcFragment.this.percentFotmat.format(rate22));
                    }
                } catch (Exception e2) {
                    Toast.makeText(SavingsCalcFragment.this.getContext(), SavingsCalcFragment.this.getString(R.string.operation_not_expression) + " : " + e2.getMessage(), 0).show();
                    return;
                }
                SavingsCalcFragment.this.Value3Edit.setSelection(SavingsCalcFragment.this.Value3Edit.length());
            } else {
                return;
            }
            SavingsCalcFragment.this.recalculate();
        }
    };
    private final View.OnClickListener onKeypadClick = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            SavingsCalcFragment.this.handleKeypadClick(v);
        }
    };

    /**
     * Applies one key of the in-layout keypad to the field chosen by sKeypadText. Unless a branch
     * returns early, it recalculates afterwards, so the results track each keystroke.
     */
    private void handleKeypadClick(View v) {
        EditText editText;
        // the keypad types into whichever field was touched last
        switch (this.sKeypadText) {
            case "value1edit":
                editText = this.Value1Edit;
                break;
            case "value2edit":
                editText = this.Value2Edit;
                break;
            case "value3edit":
                editText = this.Value3Edit;
                break;
            default:
                return;
        }
        // The Editable is live, so deleting from it changes the field in place.
        Editable text_value = editText.getText();
        Button btn;
        if (v.getId() == R.id.kp_clearbtn) {
            editText.setText("");
        } else if (v.getId() == R.id.kp_delbtn) {
            // Delete removes the last character whatever the cursor position.
            if (editText.length() > 0) {
                text_value.delete(editText.length() - 1, editText.length());
                // Grouping separators are reapplied to the deposit field after deletion so its
                // digits stay grouped.
                if (editText == this.Value1Edit)
                    this.m_tf.formatGroupingBefore(editText.getText(), editText.length());
            }
        } else if (v.getId() == R.id.kp_completebtn) {
            // Complete only hides the keypad, but it still reaches the recalculate at the end.
            hideKeypad();
        } else if (v.getId() == R.id.kp_dotbtn) {
            // The button label is read rather than a fixed point, because onActivityCreated
            // relabels this key with the locale's decimal separator.
            btn = (Button) this.TabView.findViewById(v.getId());
            // The deposit and period fields take whole numbers only, so the decimal key is ignored
            // for them.
            if (editText == this.Value2Edit || editText == this.Value1Edit) {
                return;
            }
            if (this.m_tf.isIntegerText(editText)) {
                // On an empty field a leading zero is added, giving for example "0." rather than a
                // bare separator.
                if (editText.getText().toString().length() == 0) {
                    editText.setText(String.format("0%s", btn.getText().toString()));
                } else {
                    editText.setText(String.format("%s%s", editText.getText().toString(), btn.getText().toString()));
                }
                editText.setSelection(editText.length());
            }
        } else if (v.getId() == R.id.kp_mpbtn) {
            String Expoint = editText.getText().toString();
            int index = Expoint.indexOf("E");
            if (index > -1) {
                if (Expoint.length() > index + 2 && Expoint.charAt(index + 1) == '+') {
                    text_value.replace(index + 1, index + 2, "-");
                    editText.setSelection(editText.length());
                    recalculate();
                    return;
                } else {
                    if (Expoint.length() > index + 2 && Expoint.charAt(index + 1) == '-') {
                        text_value.replace(index + 1, index + 2, "+");
                    }
                    editText.setSelection(editText.length());
                }
            } else {
                if (editText.getText().toString().length() == 0) {
                    editText.setText("-");
                } else if (editText.getText().toString().charAt(0) == '-') {
                    text_value.delete(0, 1);
                } else {
                    text_value.insert(0, "-");
                }
                editText.setSelection(editText.length());
            }
        } else {
            // Every remaining key is a digit button whose label is appended.
            btn = (Button) this.TabView.findViewById(v.getId());
            // "00" is dropped on an empty field or a lone "0", so leading zeros cannot build up.
            if (v.getId() == R.id.kp_00btn && (TextUtils.isEmpty(editText.getText().toString()) || editText.getText().toString().equals("0"))) {
                return;
            }
            if (v.getId() == R.id.kp_0btn && editText.getText().toString().equals("0")) {
                return;
            }
            // A lone "0" is cleared first so the next digit replaces it: "0" then "7" gives "7",
            // not "07".
            if (v.getId() != R.id.kp_0btn && v.getId() != R.id.kp_0btn && editText.getText().toString().equals("0")) {
                editText.getText().clear();
            }
            editText.setText(String.format("%s%s", editText.getText().toString(), btn.getText().toString()));
            // Only the deposit field gets grouping separators, which recalculate strips again
            // before parsing.
            if (editText == this.Value1Edit) {
                this.m_tf.formatGroupingBefore(editText.getText(), editText.length());
            }
            editText.setSelection(editText.length());
        }
        recalculate();
    }

    private boolean isKeypadVisible() {
        return this.UserKeypad.getVisibility() == View.VISIBLE;
    }

    /**
     * Reads the field texts and radio choices saved by localk_savestate. Missing or empty radio
     * values fall back to "1", meaning months and the simple formula.
     */
    private void localk_restoreState() {
        // Mode 0 is Context.MODE_PRIVATE; the file name must match the one in localk_savestate.
        SharedPreferences P = this.TabView.getContext().getSharedPreferences("SAVINGS_INTERST_CALC", 0);
        this.Value1Edit.setText(P.getString("SAVINGS_VALUE1", ""));
        this.Value2Edit.setText(P.getString("SAVINGS_VALUE2", ""));
        this.Value3Edit.setText(P.getString("SAVINGS_VALUE3", ""));
        // Muting the listeners matters here. Otherwise checking the year button would divide the
        // restored period by 12, and each check would recalculate on half-restored input.
        this.b_radio_changed = false;
        String state = P.getString("SAVINGS_VALUE4", "1");
        if ((state == null || state.isEmpty() ? "1" : state).equals("1")) {
            this.VsYsRb.check(R.id.savings_month_rb);
        } else {
            this.VsYsRb.check(R.id.savings_year_rb);
        }
        String state2 = P.getString("SAVINGS_VALUE5", "1");
        if ((state2 == null || state2.isEmpty() ? "1" : state2).equals("1")) {
            this.VsYsRateRb.check(R.id.savings_rate_rb_1);
        } else {
            this.VsYsRateRb.check(R.id.savings_rate_rb_2);
        }
        // One explicit recalculation replaces the ones the muted listeners skipped.
        recalculate();
        this.Value1Edit.setSelection(this.Value1Edit.length());
        this.b_radio_changed = true;
    }

    /**
     * Called from onDestroyView. Radio choices are stored as "1" for months or the simple formula
     * and "2" otherwise, mirroring localk_restoreState; apply updates memory at once and writes to
     * disk in the background.
     */
    private void localk_savestate() {
        SharedPreferences.Editor editor = this.TabView.getContext().getSharedPreferences("SAVINGS_INTERST_CALC", 0).edit();
        editor.putString("SAVINGS_VALUE1", this.Value1Edit.getText().toString());
        editor.putString("SAVINGS_VALUE2", this.Value2Edit.getText().toString());
        editor.putString("SAVINGS_VALUE3", this.Value3Edit.getText().toString());
        if (this.VsYsRb.getCheckedRadioButtonId() == R.id.savings_month_rb) {
            editor.putString("SAVINGS_VALUE4", "1");
        } else {
            editor.putString("SAVINGS_VALUE4", "2");
        }
        if (this.VsYsRateRb.getCheckedRadioButtonId() == R.id.savings_rate_rb_1) {
            editor.putString("SAVINGS_VALUE5", "1");
        } else {
            editor.putString("SAVINGS_VALUE5", "2");
        }
        editor.apply();
    }

    /**
     * Loads the three percentages saved by the rate settings screen; a missing or empty stored
     * value falls back to 15.4, 9.5 or 1.4.
     */
    private void localk_restore_key() {
        SharedPreferences P = this.TabView.getContext().getSharedPreferences("INTEREST_RATE_SETTING", 0);
        this.rate1 = P.getString("RATE_VALUE1", "15.4");
        this.rate2 = P.getString("RATE_VALUE2", "9.5");
        this.rate3 = P.getString("RATE_VALUE3", "1.4");
        if (TextUtils.isEmpty(this.rate1)) {
            this.rate1 = "15.4";
        }
        if (TextUtils.isEmpty(this.rate2)) {
            this.rate2 = "9.5";
        }
        if (TextUtils.isEmpty(this.rate3)) {
            this.rate3 = "1.4";
        }
    }

    /**
     * Clears the outputs, then rebuilds them only when all three fields hold more than a lone
     * minus sign. If parsing or evaluation throws, a toast shows and the outputs stay empty.
     */
    private void recalculate() {
        BigDecimal bd_ym;
        BigDecimal bd_period;
        String ExpressionToEvaluate;
        String Result;
        BigDecimal bd_result;
        BigDecimal bd_result2;
        BigDecimal bd_rate = new BigDecimal("100");
        int period_ym = 0;
        // Outputs are cleared first so any early return leaves blanks rather than stale figures.
        this.mPrincipalAmt.setText("");
        this.mInterestAmt.setText("");
        this.mDataArray.clear();
        this.aAdpt.notifyDataSetChanged();
        if (!TextUtils.isEmpty(this.Value1Edit.getText()) && !TextUtils.isEmpty(this.Value2Edit.getText()) && !TextUtils.isEmpty(this.Value3Edit.getText()) && !this.Value1Edit.getText().toString().equals("-") && !this.Value2Edit.getText().toString().equals("-") && !this.Value3Edit.getText().toString().equals("-")) {
            try {
                if (!this.m_tf.commaDecimal) {
                    // Grouping separators are removed so "1,000,000" parses as 1000000; the
                    // comma-decimal branch also turns the locale's decimal separator into a point.
                    bd_ym = new BigDecimal(this.Value1Edit.getText().toString().replace(this.m_tf.groupingSeparatorText, ""));
                    bd_period = new BigDecimal(this.Value3Edit.getText().toString().replace(this.m_tf.groupingSeparatorText, ""));
                } else {
                    bd_ym = new BigDecimal(this.Value1Edit.getText().toString().replace(this.m_tf.groupingSeparatorText, "").replace(this.m_tf.decimalSeparatorText, "."));
                    bd_period = new BigDecimal(this.Value3Edit.getText().toString().replace(this.m_tf.groupingSeparatorText, "").replace(this.m_tf.decimalSeparatorText, "."));
                }
                // A zero deposit or rate gives no result; a zero rate would also make the compound
                // formula's divisor 1-(1+Y÷100÷12) zero.
                if (bd_period.compareTo(BigDecimal.ZERO) != 0 && bd_ym.compareTo(BigDecimal.ZERO) != 0) {
                    if (this.VsYsRb.getCheckedRadioButtonId() == R.id.savings_month_rb) {
                        period_ym = Integer.valueOf(this.Value2Edit.getText().toString()).intValue();
                    } else if (this.VsYsRb.getCheckedRadioButtonId() == R.id.savings_year_rb) {
                        // Years are turned into months; for example 3 years gives Z = 36.
                        period_ym = Integer.valueOf(this.Value2Edit.getText().toString()).intValue() * 12;
                    }
                    // Periods above 1200 months leave the outputs empty.
                    if (period_ym > 1200) {
                        if (this.toast_month) {
                            this.toast_month = false;
                            Toast.makeText(getContext(), getString(R.string.no_input_month), 0).show();
                            return;
                        }
                        return;
                    }
                    // X = monthly deposit, Y = annual rate in percent, Z = number of months
                    if (this.VsYsRateRb.getCheckedRadioButtonId() == R.id.savings_rate_rb_1) {
                        // Simple interest on monthly deposits: the deposit of month k earns for k
                        // months, and summing k from 1 to Z gives Z(Z+1)/2. A deposit of 100000 at
                        // 12% for 12 months gives 100000×0.01×78 = 78000.
                        ExpressionToEvaluate = "X×(Y÷100÷12)×Z×(Z+1)÷2".replace("X", bd_ym.toString()).replace("Y", bd_period.toString()).replace("Z", String.valueOf(period_ym));
                    } else {
                        // Geometric sum of X(1+r)^k for k = 1..Z with r = Y÷100÷12, so each
                        // deposit compounds monthly to the end, including the month it was made.
                        ExpressionToEvaluate = "(X×(1+Y÷100÷12)×(1-(1+Y÷100÷12)^Z))÷(1-(1+Y÷100÷12))".replace("X", bd_ym.toString()).replace("Y", bd_period.toString()).replace("Z", String.valueOf(period_ym));
                    }
                    // Principal is the deposit times the months, e.g. 100000×12 = 1200000.
                    BigDecimal bd_principal_amount = bd_ym.multiply(new BigDecimal(period_ym));
                    String ExpressionToEvaluate2 = this.m_tf.normalizeExpression(ExpressionToEvaluate).replace("\n", "");
                    // The evaluator works at mc's 16 digits; an empty result is reported as an
                    // invalid expression instead of being parsed.
                    Result = this.operatorEvaluator.evaluate(ExpressionToEvaluate2, this.mc);
                    if (Result.isEmpty()) {
                        Toast.makeText(getContext(), getString(R.string.operation_not_expression), 1).show();
                        return;
                    }
                    if (this.m_tf.commaDecimal) {
                        bd_result = new BigDecimal(Result.replace(this.m_tf.decimalSeparatorText, "."));
                    } else {
                        bd_result = new BigDecimal(Result);
                    }
                    // the compound formula yields principal plus interest, so subtract the principal
                    if (this.VsYsRateRb.getCheckedRadioButtonId() == R.id.savings_rate_rb_2) {
                        bd_result2 = bd_result.subtract(bd_principal_amount);
                    } else {
                        bd_result2 = bd_result;
                    }
                    // Gross interest rounded half up to a whole unit; this figure is shown as the
                    // total interest and in the last row.
                    BigDecimal bd_balance3 = bd_result2.setScale(0, RoundingMode.HALF_UP);
                    // Net interest is the gross minus rate1 percent of it, rounded separately.
                    // With gross 78000 and rate1 15.4: 78000 − 12012 = 65988, so the row shows
                    // total 1265988, interest 65988 and (12012), the deduction taken as rounded
                    // gross minus rounded net.
                    BigDecimal bd_scount_rate1 = bd_result2.subtract(bd_result2.multiply(new BigDecimal(this.rate1).divide(bd_rate, this.mc)));
                    BigDecimal bd_interest1 = bd_scount_rate1.setScale(0, RoundingMode.HALF_UP);
                    BigDecimal bd_pl = bd_principal_amount.add(bd_interest1);
                    // The X placeholder in the row title is replaced by the percentage string,
                    // e.g. 15.4.
                    ResultRow rdo = new ResultRow(getString(R.string.interest_listview_gu_name1).replace("X", this.rate1), this.m_tf.resultFormat.format(bd_pl), this.m_tf.resultFormat.format(bd_interest1), this.m_tf.resultFormat.format(bd_balance3.subtract(bd_interest1)));
                    this.mDataArray.add(rdo);
                    // Same computation as the first row, using rate2.
                    BigDecimal bd_scount_rate2 = bd_result2.subtract(bd_result2.multiply(new BigDecimal(this.rate2).divide(bd_rate, this.mc)));
                    BigDecimal bd_interest2 = bd_scount_rate2.setScale(0, RoundingMode.HALF_UP);
                    BigDecimal bd_pl2 = bd_principal_amount.add(bd_interest2);
                    ResultRow rdo2 = new ResultRow(getString(R.string.interest_listview_gu_name2).replace("X", this.rate2), this.m_tf.resultFormat.format(bd_pl2), this.m_tf.resultFormat.format(bd_interest2), this.m_tf.resultFormat.format(bd_balance3.subtract(bd_interest2)));
                    this.mDataArray.add(rdo2);
                    // Same computation again, using rate3.
                    BigDecimal bd_scount_rate3 = bd_result2.subtract(bd_result2.multiply(new BigDecimal(this.rate3).divide(bd_rate, this.mc)));
                    BigDecimal bd_interest3 = bd_scount_rate3.setScale(0, RoundingMode.HALF_UP);
                    BigDecimal bd_pl3 = bd_principal_amount.add(bd_interest3);
                    ResultRow rdo3 = new ResultRow(getString(R.string.interest_listview_gu_name3).replace("X", this.rate3), this.m_tf.resultFormat.format(bd_pl3), this.m_tf.resultFormat.format(bd_interest3), this.m_tf.resultFormat.format(bd_balance3.subtract(bd_interest3)));
                    this.mDataArray.add(rdo3);
                    // The last row applies no percentage: principal plus gross interest, the gross
                    // interest itself, and a deduction of 0.
                    ResultRow rdo4 = new ResultRow(getString(R.string.interest_listview_gu_name4), this.m_tf.resultFormat.format(bd_principal_amount.add(bd_balance3)), this.m_tf.resultFormat.format(bd_balance3), this.m_tf.resultFormat.format(BigDecimal.ZERO));
                    this.mDataArray.add(rdo4);
                    // The summary fields show the principal and the rounded gross interest, not a
                    // net figure.
                    this.mPrincipalAmt.setText(this.m_tf.resultFormat.format(bd_principal_amount));
                    this.mInterestAmt.setText(this.m_tf.resultFormat.format(bd_balance3));
                    // The adapter reads mDataArray directly, so it is told to refresh once all
                    // four rows are in.
                    this.aAdpt.notifyDataSetChanged();
                }
            } catch (Exception e4) {
                Toast.makeText(getContext(), (getString(R.string.operation_not_expression) + " : ") + e4.getMessage(), 0).show();
            } catch (OutOfMemoryError error3) {
                Toast.makeText(getContext(), (getString(R.string.amount_exceeding_the_limit) + " : ") + error3.toString(), 0).show();
            }
        }
    }

    /**
     * One list row of formatted strings: the title, principal plus interest, the interest, and the
     * amount deducted from the interest.
     */
    class ResultRow {
        final String balance;
        final String interest;
        final String title;
        final String total;

        ResultRow(String type, String Total, String Interest, String Balance) {
            this.title = type;
            this.total = Total;
            this.interest = Interest;
            this.balance = Balance;
        }
    }

    /**
     * The adapter shows the same list that recalculate fills, because it keeps the reference it is
     * given.
     */
    class ResultAdapter extends BaseAdapter {
        final int listLayout;
        final ArrayList<ResultRow> lst;
        final LayoutInflater mInflater;

        ResultAdapter(Context context, int _id, ArrayList<ResultRow> data) {
            // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
            this.mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
            this.lst = data;
            this.listLayout = _id;
        }

        @Override // android.widget.Adapter
        public int getCount() {
            return this.lst.size();
        }

        @Override // android.widget.Adapter
        public Object getItem(int position) {
            // getItem returns only the row title, not the ResultRow.
            return this.lst.get(position).title;
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            return position;
        }

        @Override // android.widget.Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Recycled row views are reused; only new ones are inflated, with attachToRoot false
            // so the ListView adds them itself.
            if (v == null) {
                v = this.mInflater.inflate(this.listLayout, parent, false);
            }
            TextView textType = (TextView) v.findViewById(R.id.savings_text_1);
            TextView textTotal = (TextView) v.findViewById(R.id.savings_text_2);
            TextView textInterest = (TextView) v.findViewById(R.id.savings_text_3);
            TextView textBalance = (TextView) v.findViewById(R.id.savings_text_4);
            textType.setText(this.lst.get(position).title);
            textTotal.setText(this.lst.get(position).total);
            textInterest.setText(this.lst.get(position).interest);
            // The deduction is shown in parentheses, e.g. "(12012)".
            textBalance.setText(String.format("(%s)", this.lst.get(position).balance));
            return v;
        }
    }

    /**
     * Returns whether the keypad was showing, which onBack uses to decide whether closing it uses
     * up the back press.
     */
    private boolean hideKeypad() {
        if (!isKeypadVisible()) {
            return false;
        }
        Animation slideDown = AnimationUtils.loadAnimation(this.TabView.getContext(), R.anim.slide_down);
        this.UserKeypad.startAnimation(slideDown);
        // The slide animation still plays on the view while it is hidden.
        this.UserKeypad.setVisibility(View.GONE);
        return true;
    }

    private void showKeypad() {
        if (!isKeypadVisible()) {
            // The slide-up runs only when the keypad is hidden, so touching another field while it
            // is open does not replay it.
            Animation slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
            this.UserKeypad.startAnimation(slideDown);
            this.UserKeypad.setVisibility(View.VISIBLE);
        }
    }

    /**
     * State is saved before the views go away. The keypad was added by hand in onCreateView, so it
     * is removed by hand here.
     */
    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        localk_savestate();
        if (this.UserKeypad != null) {
            this.mDrawerContent.removeView(this.UserKeypad);
        }
        super.onDestroyView();
    }

    @Override // androidx.fragment.app.Fragment
    public void onDetach() {
        super.onDetach();
        this.mActivity = null;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater arg, ViewGroup group, Bundle arg2) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        this.TabView = arg.inflate(R.layout.tab_savings, group, false);
        this.mDrawerContent = (RelativeLayout) this.TabView.findViewById(R.id.tab_savings_layout);
        // The keypad is inflated against mDrawerContent for its RelativeLayout parameters, then
        // added to it so it overlays the tab; it stays hidden until a field is touched.
        this.UserKeypad = arg.inflate(R.layout.userkeypad, this.mDrawerContent, false);
        this.mDrawerContent.addView(this.UserKeypad);
        this.UserKeypad.setVisibility(View.GONE);
        return this.TabView;
    }

    @Override // app.kwc.pay.math.totalcalc.Interest_Calculator.InterestBackHandler
    public void onBack() {
        // Back first closes an open keypad; only when none was open does it finish the host
        // activity, if the fragment is still attached.
        if (!hideKeypad()) {
            Activity activity = this.mActivity;
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 matches the request started from the rate button, and -1 is Activity.RESULT_OK;
        // the percentages are then reread and the rows rebuilt.
        if (requestCode == 1 && resultCode == -1) {
            localk_restore_key();
            recalculate();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
    }

    /**
     * Wires views and listeners. localk_restoreState runs last because it calls recalculate, which
     * needs the engine, the adapter, the text views and the radio groups set up above it.
     */
    @Override // androidx.fragment.app.Fragment
    @SuppressLint({"ClickableViewAccessibility"})
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.m_tf = new CalcEngine(this.TabView.getContext());
        // Grouping with up to 16 fraction digits; since recalculate rounds to whole units, results
        // appear as grouped integers.
        this.m_tf.resultFormat = new DecimalFormat("#,##0.################");
        this.operatorEvaluator = new ExpressionEvaluator();
        this.mListView = (ListView) this.TabView.findViewById(R.id.savings_listview);
        this.mDataArray = new ArrayList<>();
        this.aAdpt = new ResultAdapter(this.TabView.getContext(), R.layout.tab_savings_list, this.mDataArray);
        this.mListView.setVerticalScrollBarEnabled(true);
        this.mListView.setHorizontalScrollBarEnabled(true);
        this.mListView.setAdapter(this.aAdpt);
        this.mListView.setTextFilterEnabled(false);
        // controller is used only by restartListAnimation.
        this.controller = AnimationUtils.loadLayoutAnimation(this.mActivity, R.anim.anim_controller_left);
        this.Value1Edit = (EditText) this.TabView.findViewById(R.id.savings_value1edit);
        this.Value2Edit = (EditText) this.TabView.findViewById(R.id.savings_value2edit);
        this.Value3Edit = (EditText) this.TabView.findViewById(R.id.savings_value3edit);
        this.VsYsRb = (RadioGroup) this.TabView.findViewById(R.id.savings_mmyy_rg);
        this.VsYsRb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override // android.widget.RadioGroup.OnCheckedChangeListener
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int value;
                if (!SavingsCalcFragment.this.b_radio_changed.booleanValue()) {
                    return;
                }
                if (SavingsCalcFragment.this.VsYsRb.getCheckedRadioButtonId() == R.id.savings_month_rb) {
                    if (!TextUtils.isEmpty(SavingsCalcFragment.this.Value2Edit.getText())) {
                        // Switching to months multiplies the count by 12, e.g. 3 years becomes 36.
                        SavingsCalcFragment.this.Value2Edit.setText(String.valueOf(Integer.valueOf(SavingsCalcFragment.this.Value2Edit.getText().toString()).intValue() * 12));
                    }
                } else if (SavingsCalcFragment.this.VsYsRb.getCheckedRadioButtonId() == R.id.savings_year_rb && !TextUtils.isEmpty(SavingsCalcFragment.this.Value2Edit.getText())) {
                    // Switching to years divides by 12 and rounds half up: 18 months gives 2 and
                    // 30 months gives 3. Anything under 6 months rounds to 0 and is raised to 1.
                    float B2 = Math.round(Float.parseFloat(SavingsCalcFragment.this.Value2Edit.getText().toString()) / 12.0f);
                    if (B2 == 0.0f) {
                        value = 1;
                    } else {
                        value = (int) B2;
                    }
                    SavingsCalcFragment.this.Value2Edit.setText(String.valueOf(value));
                }
                SavingsCalcFragment.this.recalculate();
            }
        });
        this.VsYsRateRb = (RadioGroup) this.TabView.findViewById(R.id.savings_rate_rg);
        this.VsYsRateRb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override // android.widget.RadioGroup.OnCheckedChangeListener
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The rate type changes only the formula, so the fields are left as they are and
                // the rows are simply rebuilt.
                if (!SavingsCalcFragment.this.b_radio_changed.booleanValue()) {
                    return;
                }
                SavingsCalcFragment.this.recalculate();
            }
        });
        this.mPrincipalAmt = (TextView) this.TabView.findViewById(R.id.principal_amt_txt);
        this.mInterestAmt = (TextView) this.TabView.findViewById(R.id.interest_amt_txt);
        Button mbClear1 = (Button) this.TabView.findViewById(R.id.savings_clear1btn);
        ImageButton mbYtoM = (ImageButton) this.TabView.findViewById(R.id.savings_ym_minus_btn);
        ImageButton mbMtoY = (ImageButton) this.TabView.findViewById(R.id.savings_ym_plus_btn);
        ImageButton mbRateP = (ImageButton) this.TabView.findViewById(R.id.savings_rate_minus_btn);
        ImageButton mbRateM = (ImageButton) this.TabView.findViewById(R.id.savings_rate_plus_btn);
        mbClear1.setOnClickListener(this.mBtnClick);
        mbYtoM.setOnClickListener(this.mBtnClick);
        mbMtoY.setOnClickListener(this.mBtnClick);
        mbRateP.setOnClickListener(this.mBtnClick);
        mbRateM.setOnClickListener(this.mBtnClick);
        // Empty until a field is touched, so keypad presses before that do nothing.
        this.sKeypadText = "";
        this.TabView.findViewById(R.id.kp_0btn).setOnClickListener(this.onKeypadClick);
        this.TabView.findViewById(R.id.kp_00btn).setOnClickListener(this.onKeypadClick);
        this.TabView.findViewById(R.id.kp_1btn).setOnClickListener(this.onKeypadClick);
        this.TabView.findViewById(R.id.kp_2btn).setOnClickListener(this.onKeypadClick);
        this.TabView.findViewById(R.id.kp_3btn).setOnClickListener(this.onKeypadClick);
        this.TabView.findViewById(R.id.kp_4btn).setOnClickListener(this.onKeypadClick);
        this.TabView.findViewById(R.id.kp_5btn).setOnClickListener(this.onKeypadClick);
        this.TabView.findViewById(R.id.kp_6btn).setOnClickListener(this.onKeypadClick);
        this.TabView.findViewById(R.id.kp_7btn).setOnClickListener(this.onKeypadClick);
        this.TabView.findViewById(R.id.kp_8btn).setOnClickListener(this.onKeypadClick);
        this.TabView.findViewById(R.id.kp_9btn).setOnClickListener(this.onKeypadClick);
        this.TabView.findViewById(R.id.kp_delbtn).setOnClickListener(this.onKeypadClick);
        this.TabView.findViewById(R.id.kp_completebtn).setOnClickListener(this.onKeypadClick);
        this.TabView.findViewById(R.id.kp_dotbtn).setOnClickListener(this.onKeypadClick);
        this.TabView.findViewById(R.id.kp_clearbtn).setOnClickListener(this.onKeypadClick);
        this.TabView.findViewById(R.id.kp_mpbtn).setEnabled(false);
        // In comma-decimal locales the decimal key is relabelled, and handleKeypadClick copies
        // that label into the rate field.
        if (this.m_tf.commaDecimal) {
            Button bSem = (Button) this.TabView.findViewById(R.id.kp_dotbtn);
            bSem.setText(this.m_tf.decimalSeparatorText);
        }
        this.TabView.findViewById(R.id.taxratebtn).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Request code 1 is the one onActivityResult checks for.
                SavingsCalcFragment.this.startActivityForResult(new Intent(SavingsCalcFragment.this.TabView.getContext(), (Class<?>) InterestRateSetting.class), 1);
            }
        });
        // ACTION_DOWN (0) opens the keypad and makes this field its target, and ACTION_UP (1) is
        // passed on as a click. Returning true consumes every event, so the EditText's own touch
        // handling does not run; the cursor is therefore placed at the end here.
        this.Value1Edit.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == 0) {
                    SavingsCalcFragment.this.showKeypad();
                    SavingsCalcFragment.this.sKeypadText = "value1edit";
                    SavingsCalcFragment.this.Value1Edit.requestFocus();
                    SavingsCalcFragment.this.Value1Edit.setSelection(SavingsCalcFragment.this.Value1Edit.length());
                } else if (action == 1) {
                    v.performClick();
                }
                return true;
            }
        });
        // Same handling for the period field, making it the keypad's target.
        this.Value2Edit.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == 0) {
                    SavingsCalcFragment.this.showKeypad();
                    SavingsCalcFragment.this.sKeypadText = "value2edit";
                    SavingsCalcFragment.this.Value2Edit.requestFocus();
                    SavingsCalcFragment.this.Value2Edit.setSelection(SavingsCalcFragment.this.Value2Edit.length());
                } else if (action == 1) {
                    v.performClick();
                }
                return true;
            }
        });
        // Same handling for the rate field, making it the keypad's target.
        this.Value3Edit.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == 0) {
                    SavingsCalcFragment.this.showKeypad();
                    SavingsCalcFragment.this.sKeypadText = "value3edit";
                    SavingsCalcFragment.this.Value3Edit.requestFocus();
                    SavingsCalcFragment.this.Value3Edit.setSelection(SavingsCalcFragment.this.Value3Edit.length());
                } else if (action == 1) {
                    v.performClick();
                }
                return true;
            }
        });
        // The percentages are loaded before the state is restored, since the restore recalculates
        // with them.
        localk_restore_key();
        localk_restoreState();
    }

    @Override // androidx.fragment.app.Fragment
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hides the keypad when the page stops being visible, but only if the condition on getView() is
        // met.
        if (!isVisibleToUser && getView() != null) {
            hideKeypad();
        }
    }

    /**
     * Clears any running animation on the list, then replays the layout animation loaded in
     * onActivityCreated.
     */
    public void restartListAnimation() {
        this.mListView.clearAnimation();
        this.mListView.setLayoutAnimation(this.controller);
        this.mListView.startLayoutAnimation();
    }
}
