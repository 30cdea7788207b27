package app.kwc.pay.math.totalcalc;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;

import compat.core.content.ResourceColors;

public class Gen_Calculator extends Activity {
    /**
     * Sixteen significant digits. The same context is used to parse the result field and to hand
     * it to formatResult, so both round alike.
     */
    private final MathContext mathContext = new MathContext(16);
    private android.database.Cursor historyCursor = null;

    private int historyStep = 0;
    private boolean resultShown = false;
    private boolean operandReady = false, autoClear = true, displayReset = false;
    private boolean editedFromHistory = false;
    private boolean inputEnabled = true;

    private int cursorPosition = 0, themeIndex = 0;

    private Boolean cursorAtEnd = true;
    private Boolean operatorPending, animationsEnabled, active;

    private char lastChar;

    private Button btnDigitThree, btnSpecial, ansButton;
    private Button operatorButton, angleModeButton, secondaryButton, actionButton;
    private Button btnOpDivide, btnOpMultiply, btnSoundToggle, tanButton, tanhButton, bracketButton;
    private TextView historyCountText;
    private EditText calcEdit, display;
    private LayoutAnimationController layoutAnimation;
    private Animation flipInNext, flipOutNext;
    private ImageButton slideButton;
    private ViewFlipper viewFlipper;
    private MyApp app;
    private HistoryDbAdapter historyDb;
    private CalcTextFormatter calcEngine;

    private int historyIndex;
    private float baseTextSize, resultBaseTextSize;
    private int decimalPlaces, decimalStyle, digitDotColor;
    private String pendingOperator = "";
    private String pendingInput = "";
    private String lastOperand = "";
    private final java.util.ArrayList<DataItem> historyEntries = new java.util.ArrayList<>();
    private final java.util.ArrayList<String> historyEntries2 = new java.util.ArrayList<String>();

    private void handleClick(View v, Object obj) {
        // checks which key was pressed and applies its action
        cursorPosition = display.getSelectionStart();
        // cursorAtEnd is true only when the caret sits after the last character. Later keys start
        // a fresh expression after a result only in that case.
        cursorAtEnd = cursorPosition == display.length();
        int tagValue = 0;
        // Only these buttons carry an integer tag. For every other button tagValue stays 0. A tag
        // here that is not an integer throws NumberFormatException.
        if (v.getId() == R.id.pmbtn
                || v.getId() == R.id.msbtn
                || v.getId() == R.id.msbtn
                || v.getId() == R.id.mplusbtn
                || v.getId() == R.id.mminusbtn
                || v.getId() == R.id.rootbtn || v.getId() == R.id.onexbtn)
            tagValue = Integer.valueOf(v.getTag().toString());
        // Any key except ans and the two history arrows clears the history counter. Those three
        // keep it while stepping through entries.
        if ((v.getId() != R.id.ansbtn && v.getId() != R.id.hleftbtn && v.getId() != R.id.hrightbtn)
                && displayReset) {
            displayReset = false;
            historyCountText.setText("");
        }
        if (v.getId() == R.id.nextbtn) {
            viewFlipper.setInAnimation(flipInNext);
            viewFlipper.setOutAnimation(flipOutNext);
            viewFlipper.showNext();
            return;
        } else if (v.getId() == R.id.previousbtn) {
            showPreviousPage();
            return;
        }

        Editable etext = display.getText();
        // remember the pressed key, except for action and operator keys
        if (v.getId() != R.id.slidebtn
                && v.getId() != R.id.delbtn
                && v.getId() != R.id.undobtn
                && v.getId() != R.id.redobtn
                && v.getId() != R.id.plusbtn
                && v.getId() != R.id.minusbtn
                && v.getId() != R.id.mlpbtn
                && v.getId() != R.id.divbtn
                && v.getId() != R.id.equalbtn)
            btnOpDivide = findViewById(v.getId());
        int tlen = calcEdit.length();
        int disLen = display.length();
        // get the last character
        if (disLen > 0) {
            // When the expression ends in 'r', the character before it decides how '=' treats the
            // ending.
            lastChar = display.getText().toString().charAt(disLen - 1);
            if (lastChar == 'r' && disLen > 1)
                lastChar = display.getText().toString().charAt(disLen - 2);
        } else
            lastChar = ' ';

        if (v.getId() == R.id.delbtn) { // Del
            if (display.getText().toString().isEmpty())
                return;
            // Once DEL empties the display, historyIndex points one past the newest entry, so undo
            // starts from the latest state.
            evaluateInput("", "", "DEL", false, true, true);
            if (display.getText().toString().isEmpty()) {
                historyIndex = historyEntries.size();
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultBaseTextSize);
            }
            resultShown = false;
            operandReady = false;

        } else if (v.getId() == R.id.clearbtn) {

            // Clear presses are ignored while the fade runs. onAnimationStart sets inputEnabled to
            // false and onAnimationEnd sets it back to true.
            if(!inputEnabled) {
                return;
            }
            // nothing to clear when both fields are empty
            if (display.getText().toString().isEmpty()
                    && calcEdit.getText().toString().isEmpty())
                return;
            /*
             * / if this clear operation clear something from the window .. add
             * it components to the history .. and shows it in the calcEdit
             */
            int x = display.getText().toString().length();
            // A finished expression is added to history before clearing only when it ends in a
            // digit, or in a ')' that closes every open bracket. The isEmpty test comes before the
            // charAt calls, so x - 1 is never negative there.
            if (calcEngine.historySize > 0 && !editedFromHistory && !resultShown && !operatorPending 
                    && !TextUtils.isEmpty(display.getText().toString())
                    && (display.getText().toString().charAt(x - 1) >= '0' && display.getText().toString().charAt(x - 1) <= '9' || (display.getText().toString().charAt(x - 1) == ')' && calcEngine.bracketBalance(display.getText()) == 0))){
                evaluateInput("", "", "", false, true, false);
                if (active)
                    // add the lines to the history
                    historyEntries2.add(display.getText().toString() + "=" + calcEdit.getText().toString());

            }

            Animation animationHide = new AlphaAnimation(1.0f, 0.0f);
            animationHide.setDuration(200);
            animationHide.setRepeatMode(Animation.REVERSE);
            animationHide.setInterpolator(AnimationUtils.loadInterpolator(
                    this, android.R.anim.decelerate_interpolator));
            animationHide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    inputEnabled = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // / reset the calculator to zero
                    display.setText("");
                    display.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultBaseTextSize);
                    calcEngine.resultLines.clear();
                    clearHistory();
                    lastChar = ' ';
                    resultShown = false;
                    operandReady = false;
                    operatorPending = false;
                    inputEnabled = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    //do nothing
                }
            });
            // / start the animation
            display.startAnimation(animationHide);
            // One animation instance drives both fields. Its end listener therefore runs the reset
            // for both.
            calcEdit.startAnimation(animationHide);

        } else if (v.getId() == R.id.invbtn) {
            toggleInverseLabels();
        } else if (v.getId() == R.id.degreesbtn) {
            toggleAngleMode();

        } else if (v.getId() == R.id.cebtn) { // ce
            if (display.getText().toString().isEmpty())
                return;
            evaluateInput("", "", "CEDEL", false, true, true);
            if (display.getText().toString().isEmpty()) {
                historyIndex = historyEntries.size();
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultBaseTextSize);
            }
            resultShown = false;
            operandReady = false;

        } else if (v.getId() == R.id.ppmbtn) {
            // press on ppm
            if (resultShown)
                clearInput(); 
            if((resultShown || operandReady) && !calcEdit.getText().toString().isEmpty()){
                // apply ppm to the shown result
                if(!evaluateInput(calcEdit.getText().toString() + "×0.000001", "", "PPM", false, true, true))
                    return;            
            } else {
                if(!evaluateInput("×0.000001", "", "PPM", false, true, true))
                    return;
            }
            showPreviousPage();

        }else if (v.getId() == R.id.ebtn) {  
            // press the exponential e
            if (resultShown)
                clearInput();
            pendingInput = "e";   
            if(!evaluateInput("e", "", "NE", true, true, true))
                return;
            showPreviousPage();

        } else if (v.getId() == R.id.pibtn) {
            // press on  ==== pi
            if (resultShown)
                clearInput();
            pendingInput = "π";
            if(!evaluateInput("π", "", "PI", true, true, true))
                return;
            showPreviousPage();

        } else if (v.getId() == R.id.pi2btn) {
            // /2π
            if (resultShown)
                clearInput(); 
            pendingInput = "2π";
            if(!evaluateInput("2π", "", "PI2", true, true, true))
                return;
            showPreviousPage();

        } else if (v.getId() == R.id.sbrackbtn) {
            // /case ==============> (
            if (obj == "99") {
                // the button was long pressed
                if (TextUtils.isEmpty(display.getText().toString()))
                    return;
                String sText = calcEngine.suggestBrackets(display.getText(), 1);
                // suggestBrackets returns the text "false" when it has no bracket suggestion.
                // Nothing changes in that case.
                if (sText.equals("false"))
                    return;
                // When an older history entry is being edited, the current lines are saved as a
                // new entry before the brackets rewrite them.
                if (editedFromHistory && historyEntries.size() > 0
                        && historyIndex != -1 && historyIndex != historyEntries.size() - 1) {
                    if (calcEngine.resultLines.size() > 0)
                        saveHistoryEntry(calcEngine.resultLines.toString().replace("[", "").replace("]", "").replace(", ", "\n"));
                }

                calcEngine.replaceWrappedText(display, sText, baseTextSize);
                refreshDisplay();
                display.setSelection(display.length());
                editedFromHistory = false;
                if(!evaluateInput("", "", "SBRACK", false, true, false))
                    return;

                resultShown = false;
                pendingOperator = "";
                lastOperand = "";
                display.setSelection(display.length());   
            } else {
                if (resultShown)
                    clearInput();
                applyInput(display, "(", "", "SBRACK", baseTextSize);
            }
        } else if (v.getId() == R.id.ebrackbtn) {
            // )
            if (obj == "99") {
                if (TextUtils.isEmpty(display.getText().toString()))
                    return;
                String sText = calcEngine.suggestBrackets(display.getText(), 2);
                if (sText.equals("false"))
                    return;
                if (editedFromHistory && historyEntries.size() > 0
                        && historyIndex != -1 && historyIndex != historyEntries.size() - 1) {
                    if (calcEngine.resultLines.size() > 0)
                        saveHistoryEntry(calcEngine.resultLines.toString().replace("[", "").replace("]", "").replace(", ", "\n"));
                }

                calcEngine.replaceWrappedText(display, sText, baseTextSize);
                refreshDisplay();
                display.setSelection(display.length());
                editedFromHistory = false;
                if(!evaluateInput("", "", "EBRACK", false, true, false))
                    return;

                resultShown = false;
                display.setSelection(display.length());
            } else {
                // )
                if (calcEngine.countBracketBalance(display.getText()) == 0)
                    return; 
                // A lone "-" result cannot be closed by a bracket.
                if (calcEdit.getText().toString().equals("-"))
                    return;
                if ((resultShown || operandReady) && !calcEdit.getText().toString().isEmpty()) {
                    // A result already in E notation is passed as it stands. Any other result is
                    // reformatted first, then closed with ')'.
                    if(!evaluateInput((calcEdit.getText().toString().contains("E+") || calcEdit.getText().toString().contains("E-")) ? calcEdit.getText().toString() + ")" : calcEngine.formatResult(calcEdit.getText().toString(), angleModeButton.getTag().toString(), mathContext) + ")", "", "", true, true, true))
                        return;                    

                } else {
                    if(!evaluateInput(")", "", "EBRACK", false, true, true))
                        return;
                    
                }
            }
            pendingOperator = "";
            lastOperand = "";
        } else if (v.getId() == R.id.fmebtn) {
            // press on FE

            if (angleModeButton.getTag() == "10") {
                angleModeButton.setTag("20");
                calcEngine.fitTextToWidth(this, calcEdit, calcEngine.formatResult
                        (calcEdit.getText().toString(), angleModeButton.getTag().toString(), mathContext), resultBaseTextSize, false);
                // color the button according to the theme
                int k=themeIndex;    if (k == 1) {
                    angleModeButton.setTextColor(ResourceColors.getColor(this,R.color.clr_edt2_ong_skin_result));}
                else if (themeIndex ==2) {
                    angleModeButton.setTextColor(ResourceColors.getColor(this,R.color.clr_edt2_blue_skin_result));}
                else if (themeIndex ==3) {
                    angleModeButton.setTextColor(ResourceColors.getColor(this,R.color.clr_edt2_blue2_skin_result));}
               else if (themeIndex ==4) {
                    angleModeButton.setTextColor(ResourceColors.getColor(this,R.color.clr_edt2_navy_skin_result));}
               else if (themeIndex ==5) {
                    angleModeButton.setTextColor(ResourceColors.getColor(this,R.color.clr_edt2_green_skin_result));}
               else if (themeIndex ==6) {
                    angleModeButton.setTextColor(ResourceColors.getColor(this,R.color.clr_edt2_green2_skin_result));}
              else if (themeIndex ==10) {
                    angleModeButton.setTextColor(ResourceColors.getColor(this,R.color.clr_etc_blk_skin_fnt2));}
              else if (themeIndex ==11) {
                    angleModeButton.setTextColor(ResourceColors.getColor(this,R.color.clr_etc_blk_skin_fnt2));}
               else  if (themeIndex ==8) {
                    angleModeButton.setTextColor(ResourceColors.getColor(this,R.color.clr_edt2_red_skin_result));}
               else if (themeIndex ==7) {
                    angleModeButton.setTextColor(ResourceColors.getColor(this,R.color.clr_edt2_pink_skin_result));}
              else if (themeIndex ==9) {
                    angleModeButton.setTextColor(ResourceColors.getColor(this,R.color.clr_edt2_purple_skin_result));}
             else  {
                    calcEngine.colorizeDecimalParts(calcEdit, decimalPlaces, decimalStyle, digitDotColor);
                    return;
                }
            } else {
                angleModeButton.setTag("10");
               int k=themeIndex;    if (k == 10) {
                      angleModeButton.setTextColor(ResourceColors.getColor(this,R.color.clr_dgt_blk_skin_fnt));}
                 else  if (themeIndex ==11) {
                       angleModeButton.setTextColor(ResourceColors.getColor(this,R.color.clr_dgt_blk_skin_fnt));}
                    else {
                       angleModeButton.setTextColor(ResourceColors.getColor(this,R.color.clr_dgt_common_skin_fnt)); }
                if (!TextUtils.isEmpty(calcEdit.getText().toString())) {
                    // Grouping separators are removed so that BigDecimal can parse the shown
                    // result.
                    BigDecimal inputObj = new BigDecimal(calcEdit.getText().toString().replace(calcEngine.groupingSeparatorText, ""), mathContext);
                    int zerotail = calcEngine.countTrailingZeros(inputObj.toPlainString());
                    // Scientific form is used when there are more than 34 decimals after trailing
                    // zeros are dropped and more than two leading zeros after the point. For
                    // example, 1E-40 has scale 40 and precision 1, and 40 - 0 - 1 = 39 > 2. It is
                    // also used for a whole number whose plain form has more than 34 digits. For
                    // example, 1E+40 has scale -40 and prints 41 digits. Every other value takes
                    // resultFormat.
                    String result = (((inputObj.scale() - zerotail) > 34 && (inputObj.scale() - zerotail - inputObj.precision()) > 2) || ((inputObj.scale() - zerotail) <= 0 && inputObj.toPlainString().replace(calcEngine.decimalSeparatorText, "").length() > 34)) ? calcEngine.scientificFormat.format(inputObj) : calcEngine.resultFormat.format(inputObj);
                    calcEngine.fitTextToWidth(this, calcEdit, result, resultBaseTextSize, false);
                }
            }
            calcEngine.colorizeDecimalParts(calcEdit, decimalPlaces, decimalStyle, digitDotColor);
        } else if (v.getId() == R.id.root2btn || tagValue == 10) {
            // normal..root2
            if (resultShown)
                clearInput();
            pendingInput = "√(";
            if(!evaluateInput("√(", "", "ROOT", false, true, true))
                return;

            // tagValue 0 means the key itself was pressed, not the pad shortcut, so the pad is
            // closed afterwards.
            if (tagValue == 0) {
                // //close the pad immediately
                showPreviousPage();
            }
            refreshDisplay();

        } else if (v.getId() == R.id.sinhbtn
                || v.getId() == R.id.sinbtn
                || v.getId() == R.id.coshbtn
                || v.getId() == R.id.cosbtn
                || v.getId() == R.id.tanhbtn
                || v.getId() == R.id.tanbtn
                || v.getId() == R.id.factbtn
                || v.getId() == R.id.xsquarebtn
                || v.getId() == R.id.x3squarebtn
                || v.getId() == R.id.tennsquarebtn
                || v.getId() == R.id.logbtn
                || v.getId() == R.id.lnbtn
                || v.getId() == R.id.intbtn
                || v.getId() == R.id.dmsbtn
                || v.getId() == R.id.absbtn
                || tagValue == 4
                || tagValue == 5
                || tagValue == 9
                || tagValue == 11) {
            Button pressedButton = findViewById(v.getId());
            String functionName = null;
            if (v.getId() == R.id.xsquarebtn
                    || tagValue == 4) {
                functionName = "sqr";
            } else if (v.getId() == R.id.x3squarebtn
                    || tagValue == 5) {
                functionName = "cube";
            } else if (v.getId() == R.id.tennsquarebtn
                    || tagValue == 9) {
                functionName = "10^";
            } else if (v.getId() == R.id.onexbtn
                    || tagValue == 11) {
                functionName = "1÷";
            } else if (v.getId() == R.id.factbtn) {
                functionName = "fact";
            } else if (v.getId() == R.id.absbtn) {
                functionName = "abs";
            } else if (v.getId() == R.id.sinbtn) {
                // obj "20" selects the inverse function and "10" the normal one. Both are compared
                // by reference.
                if (obj == "20")
                    functionName = "asin";
                else if (obj == "10")
                    functionName = "sin";
            } else if (v.getId() == R.id.cosbtn){
                if (obj == "20")
                    functionName = "acos";
                else if (obj == "10")
                    functionName = "cos";
            } else if (v.getId() == R.id.tanbtn){
                if (obj == "20")
                    functionName = "atan";
                else if (obj == "10")
                    functionName = "tan";
            } else if (v.getId() == R.id.sinhbtn
                    && obj == "20")
                functionName = "asinh";
            else if (v.getId() == R.id.coshbtn
                    && obj == "20")
                functionName = "acosh";
            else if (v.getId() == R.id.tanhbtn
                    && obj == "20")
                functionName = "atanh";
            else if (v.getId() == R.id.lnbtn
                    && obj == "20")
                functionName = "powe";   
            else if (v.getId() == R.id.dmsbtn
                    && obj == "20")
                functionName = "deg";   
            else if (v.getId() == R.id.intbtn
                    && obj == "20")
                functionName = "frac";  
            else
                functionName = pressedButton.getText().toString();

            // After a result, the function starts a new expression instead of wrapping the old
            // one.
            if (resultShown)
                clearInput();
            pendingInput =functionName+ "(";
            evaluateInput(pendingInput, "", "FUNC", false, true, true);
            if (tagValue == 0) {
                // // close the pup
                showPreviousPage();
            }

        } else if (v.getId() != R.id.msbtn
                && v.getId() != R.id.mplusbtn
                && v.getId() != R.id.mminusbtn
                && v.getId() != R.id.rootbtn
                && v.getId() != R.id.onexbtn
                || tagValue != 19
                && tagValue != 15
                && tagValue != 14
                && tagValue != 16
                && tagValue != 17
                && tagValue != 18) {
            if (v.getId() == R.id.ansbtn) {
                historyStep = 0;
                // // recall the last answer
                recallAnswer(ansButton.getTag().toString());

            } else if (v.getId() == R.id.hleftbtn){
                historyStep = 0;
                if (historyEntries2.size() > 0) {
                    try {
                        // Pending lines are written first, so that the re-queried cursor includes
                        // them.
                        historyDb.saveHistory(historyEntries2, calcEngine.historySize);
                        if (historyCursor != null && !historyCursor.isClosed()) {
                            historyCursor.close();
                        }
                        historyCursor = historyDb.queryAll();
                        if (historyCursor.getCount() > 0) {
                            historyCursor.moveToLast();
                            animationsEnabled = true;
                        }
                    } catch (SQLException ex) {
                        Log.e("history fail", ex.toString());
                    }
                }
                if (historyCursor.getCount() > 0) {
                    // animationsEnabled marks a cursor that was just re-queried and moved to its
                    // last row. The first arrow press then shows that row without stepping past
                    // it.
                    if (historyCursor.isFirst() || animationsEnabled) {
                        restoreHistoryText(historyCursor.getString(historyCursor.getColumnIndex("history")));
                        animationsEnabled = false;
                        return;

                    } else {
                        // Stepping back stops at the first row. moveToPrevious returns false there
                        // and the shown text stays as it is.
                        if (historyCursor.moveToPrevious()) {
                            restoreHistoryText(historyCursor.getString(historyCursor.getColumnIndex("history")));
                        }
                        // With the "20" tag, a recalled entry counts as a ready operand for the
                        // next operator.
                        if (ansButton.getTag().equals("20")) {
                            operandReady = true;
                        }

                    }

                } else
                    // show empty list .. toast
                    Toast.makeText(this, getString(R.string.no_history), Toast.LENGTH_SHORT).show();
                return;


            } else if (v.getId() == R.id.historybtn) {
                // // pull up history
                historyStep = 0;
                openHistory();
            } else if (v.getId() == R.id.hrightbtn) {
                historyStep = 0;
                if(historyEntries2.size()>0){
                try {
                    historyDb.saveHistory(historyEntries2, calcEngine.historySize);
                    if (historyCursor != null && !historyCursor.isClosed()) {
                        historyCursor.close();
                    }
                    historyCursor = historyDb.queryAll();
                    if (historyCursor.getCount() > 0) {
                        historyCursor.moveToLast();
                        animationsEnabled = true;
                    }
                } catch (SQLException ex) {
                    Log.e("history fail", ex.toString());
                }
                }
                if (historyCursor.getCount() > 0) {
                    if (historyCursor.isLast() || animationsEnabled) {
                        restoreHistoryText(historyCursor.getString(historyCursor.getColumnIndex("history")));
                        animationsEnabled = false;
                        return;

                    } else {
                        // Stepping forward stops at the last row in the same way.
                        if (historyCursor.moveToNext()) {
                            restoreHistoryText(historyCursor.getString(historyCursor.getColumnIndex("history")));
                        }
                        if (ansButton.getTag().equals("20")) {
                            operandReady = true;
                        }

                    }

                } else
                    // show empty list .. toast
                    Toast.makeText(this, getString(R.string.no_history), Toast.LENGTH_SHORT).show();
                return;

            } else if (v.getId() == R.id.undobtn) {
                historyStep = 0;

                // historyIndex is decremented before the read and never goes below 0. Undo at
                // index 0 does nothing.
                if (historyEntries.size() > 0 && historyIndex > 0) {
                    String hContent = historyEntries.get(--historyIndex).getText();
                    int resStart = historyEntries.get(historyIndex).getIndex();

                    display.setText("");
                    calcEngine.resultLines.clear();
                    calcEngine.wrapTextToWidth(display, hContent, baseTextSize);

                    refreshDisplay();
                    // The recalled text is evaluated only when auto calculation is on, or it
                    // contains an operator, or it ends in '%' or ')'.
                    if (calcEngine.autoCalculation || !calcEngine.getLastOperator(hContent, 0).isEmpty()
                            || (hContent.length() >= 1 && (hContent.charAt(hContent.length() - 1) == '%'
                            || hContent.charAt(hContent.length() - 1) == ')'))) {
                        evaluateInput("", "", "",  false, false, false);
                    }
                    // The saved caret position is used only when it still fits the rebuilt text.
                    // Otherwise the caret goes to the end.
                    if (resStart >= 0 && resStart <= display.length())
                        display.setSelection(resStart);
                    else
                        display.setSelection(display.length());
                    resultShown=false;
                    operandReady =false;
                    // editedFromHistory stops Clear from recording this expression. It also makes
                    // the bracket long press save the lines first.
                    editedFromHistory=true;
                }
            } else if (v.getId() == R.id.redobtn) {
                historyStep = 0;

                // Redo advances only while a later entry exists.
                if (historyEntries.size() > 0 && historyIndex + 1 <= historyEntries.size() - 1) {
                    String hContent = historyEntries.get(++historyIndex).getText();
                    int resStart = historyEntries.get(historyIndex).getIndex();
                    display.setText("");
                    calcEngine.resultLines.clear();
                    calcEngine.wrapTextToWidth(display, hContent, baseTextSize);

                    refreshDisplay();
                    if (calcEngine.autoCalculation || !calcEngine.getLastOperator(hContent, 0).isEmpty()
                            || (hContent.length() >= 1 && (hContent.charAt(hContent.length() - 1) == '%'
                            || hContent.charAt(hContent.length() - 1) == ')'))) {
                        evaluateInput( "", "", "",  false,false, false);
                    }
                    if (resStart >= 0 && resStart <= display.length())
                        display.setSelection(resStart);
                    else
                        display.setSelection(display.length());
                    resultShown=false;
                    operandReady =false;
                    editedFromHistory=true;
                }
            } else if (v.getId() == R.id.equalbtn) {
                // make cursor at end
                calcEngine.moveCursorToEnd(display);
                pendingInput="";
                operatorPending=false;
                if (resultShown) {
                    // case .. there is a operator waiting to apply as the first operand as replace
                    if ((pendingOperator.equals("+")) || (pendingOperator.equals("-")) || (pendingOperator.equals("×")) || (pendingOperator.equals("÷"))) {
                        display.setText("");
                        display.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                        calcEngine.resultLines.clear();
                        display.setText(String.format("%s%s", calcEngine.formatResult(calcEdit.getText().toString(), angleModeButton.getTag().toString(), mathContext), pendingOperator));
                        calcEngine.resultLines.add(display.getText().toString());
                        calcEngine.moveCursorToEnd(display);
                        evaluateInput( lastOperand, "", "", true, true, true);
                    }
                    // A line is added to history only when history is enabled (historySize > 0)
                    // and a result exists.
                    if (active && calcEngine.historySize > 0 && !TextUtils.isEmpty(calcEdit.getText().toString()))
                        historyEntries2.add(display.getText().toString() + "=" + calcEdit.getText().toString());
                }
                else {
                    if (TextUtils.isEmpty(display.getText().toString()))
                        return;
                   if (lastChar == '+' || lastChar == '-' || lastChar == '÷' || lastChar == '×' || lastChar == '^'
                                || lastChar == 't' || lastChar == 'C' || lastChar == 'P' || lastChar == 'd' || lastChar == '(' || lastChar=='%' || lastChar=='π' || lastChar=='e') {
                        // '=' right after an opening bracket with no result has nothing to
                        // evaluate.
                        if(lastChar=='(' && tlen == 0)
                            return;
				String tempString = (calcEdit.getText().toString().contains("E+") || calcEdit.getText().toString().contains("E-")) ? calcEdit.getText().toString()
                                : calcEngine.formatResult(calcEdit.getText().toString(), angleModeButton.getTag().toString(), mathContext);
                        // pending input will be an suitable operation to be continued on
                        if (operandReady ) {
                            pendingInput=tempString;
                        } else {
                            String Operator = calcEngine.getOperatorBefore(display.getText().toString(), 0);
                            String Operator2 = calcEngine.getOperatorBefore(display.getText().toString(), 1);
                            // A single trailing operator is dropped before evaluating, so "5+" is
                            // evaluated as "5". A two-part operator, where Operator2 is not empty,
                            // is kept.
                            if (!Operator.isEmpty() && Operator2.isEmpty()) {
                                etext.delete(disLen - Operator.length(), disLen);
                                calcEngine.splitTextLines(display, etext.toString());
                            }
                        }

                    }
                    // With no operand to supply, an expression ending in '(' is left alone.
                    if (pendingInput.isEmpty() && lastChar == '(')
                        return;
                    operandReady = true;
                    resultShown = true;

                    // Missing closing brackets are appended, so "(2+3" is evaluated as "(2+3)".
                    if(!evaluateInput(pendingInput + calcEngine.getMissingClosingBrackets(display.getText()), "", "", true, true, true))
                        return;
                    // lastOperand must be assigned here
                    lastOperand = calcEngine.getTrailingNumber(display.getText());

                    if (active && calcEngine.historySize > 0 && !TextUtils.isEmpty(calcEdit.getText().toString()))
                        historyEntries2.add(display.getText().toString() + "=" + calcEdit.getText().toString());

                }
            }

            else if (v.getId() == R.id.persentbtn && obj.equals("99")) {
                if (display.getText().toString().isEmpty()) {
                    return;
                }
                if(!evaluateInput("", "", "PERSENT", false, true, true))
                    return;
                operandReady = false;
                resultShown = false;

            } else if (v.getId() != R.id.plusbtn
                    && v.getId() != R.id.minusbtn
                    && v.getId() != R.id.mlpbtn
                    && v.getId() != R.id.divbtn
                    && v.getId() != R.id.xysquarebtn
                    && v.getId() != R.id.yrootxbtn
                    && v.getId() != R.id.trootxbtn
                    && v.getId() != R.id.modbtn
                    && v.getId() != R.id.ncrbtn
                    && v.getId() != R.id.nprbtn
                    && (v.getId() != R.id.persentbtn || obj.equals("99"))
                    && tagValue != 3
                    && tagValue != 6
                    && tagValue != 7
                    && tagValue != 8) {
                // digits, dot and the +/- key
                if (v.getId() == R.id.pmbtn
                        && Integer.valueOf(v.getTag().toString()) != 13) {
                    // the +/- key carries a memory action
                    handleMemoryAction(Integer.valueOf(v.getTag().toString()));
                    if (autoClear)
                        refreshDisplay();
                    refreshDisplay();
                    return;
                }
                // A digit typed after a result, with the caret at the end, replaces the whole
                // expression. The sign key instead works on the result.
                if (resultShown && v.getId() != R.id.pmbtn && cursorAtEnd) {
                    // start a new expression after a result
                    calcEngine.resultLines.clear();
                    display.setText("");
                    display.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultBaseTextSize);
                    lastChar = ' ';
                    resultShown = false;
                }
                // The dot passes pendingInput, so a value left there from a constant or function
                // is handed on with it.
                if (v.getId() == R.id.dotbtn) {
                    evaluateInput(pendingInput, "", "DOT", false, true, true);
                    return;
                }
                if (v.getId() == R.id.pmbtn) {
                    pendingInput = calcEdit.getText().toString();
                    // After a result, the sign flips on the result text itself. For example, "-5"
                    // becomes "5" and "5" becomes "-5".
                    if (resultShown && !pendingInput.isEmpty() && cursorAtEnd) {
                        calcEngine.resultLines.clear();
                        display.setText("");
                        display.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                        pendingInput = pendingInput.charAt(0) == '-' ? pendingInput.substring(1) : "-" + pendingInput;
                        if(!evaluateInput(pendingInput, "", "DIGIT", false, true, true))
                            return;

                    } else {
                        evaluateInput("", "", "PM", false, true, true);
                    }
                } else
                    evaluateInput(btnOpDivide.getText().toString(), "", "DIGIT", false, true, true);
                resultShown = false;
                operandReady = false;

            } else {
                // operators
                operatorPending = false;
                if (v.getId() == R.id.xysquarebtn
                        || tagValue == 6) {
                    pendingOperator = "^";
                } else if (v.getId() == R.id.yrootxbtn
                        || tagValue == 7) {
                    pendingOperator = "yroot";
                } else if (v.getId() == R.id.trootxbtn
                        || tagValue == 8) {
                    pendingOperator = "yroot3";
                } else if (v.getId() == R.id.modbtn
                        || tagValue == 3) {
                    pendingOperator = "Mod";
                } else if (v.getId() == R.id.ncrbtn) {
                    pendingOperator = "nCr";
                } else if (v.getId() == R.id.nprbtn) {
                    pendingOperator = "nPr";
                } else if (v.getId() == R.id.plusbtn) {
                    pendingOperator = "+";
                } else if (v.getId() == R.id.minusbtn) {
                    pendingOperator = "-";
                } else if (v.getId() == R.id.mlpbtn) {
                    pendingOperator = "×";
                } else if (v.getId() == R.id.divbtn) {
                    pendingOperator = "÷";
                } else {
                    pendingOperator = btnOpDivide.getText().toString();
                }
                // After a result, with the caret at the end, the display is cleared so that the
                // result re-enters as the first operand.
                if (resultShown && cursorAtEnd) {
                    calcEngine.resultLines.clear();
                    display.setText("");
                    display.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                    lastChar = ' ';
                }
                // A shown or ready result becomes the left operand of the new operator.
                if (!calcEdit.getText().toString().isEmpty() && (resultShown || operandReady)) {
                    if (calcEdit.getText().toString().contains("E+") || calcEdit.getText().toString().contains("E-")) {
                        // The cube-root operator is typed onto the operand text itself. Other
                        // operators are passed separately.
                        if (v.getId() == R.id.trootxbtn
                                || tagValue == 8) {
                            if(!evaluateInput(calcEdit.getText().toString() + pendingOperator, "", "DGT_OPER", false, true, true))
                                return;
                        } else {
                            if(!evaluateInput(calcEdit.getText().toString(), pendingOperator, "DGT_OPER", false, true, true))
                                return;
                        }
                    } else {
                        if (v.getId() == R.id.trootxbtn
                                || tagValue == 8) {
                            if(!evaluateInput(calcEngine.formatResult(calcEdit.getText().toString(), angleModeButton.getTag().toString(), mathContext) + pendingOperator, "", "DGT_OPER", false, true, true))
                                return;
                        } else {
                            if(!evaluateInput(calcEngine.formatResult(calcEdit.getText().toString(), angleModeButton.getTag().toString(), mathContext), pendingOperator, "DGT_OPER", false, true, true))
                                return;
                        }
                    }
                } else {
                    if(!evaluateInput("", pendingOperator, "OPER", false, true, true))
                        return; 

                }
                resultShown = false;
                operandReady = false;
                if (v.getId() == R.id.xysquarebtn
                        || v.getId() == R.id.yrootxbtn
                        || v.getId() == R.id.trootxbtn
                        || v.getId() == R.id.modbtn
                        || v.getId() == R.id.ncrbtn
                        || v.getId() == R.id.nprbtn) {
                    // Operators taken from the secondary pad close the pad afterwards.
                    showPreviousPage();
                }
                refreshDisplay();
            }
        } else {
            // Memory-family keys with tags 14 to 19 end here. The display is refreshed only when
            // autoClear is set.
            handleMemoryAction(tagValue);
            if (!autoClear)
                return;
            refreshDisplay();
        }
    }
}
