/*
 * Turns the text typed into an Android calculator into display and evaluation forms: it groups
 * digits with the locale's separators, spaces and brackets operators for evaluation, colours
 * operators with spans, and shrinks or wraps text to fit the input fields. The decimal and
 * grouping separators are static and are captured by whichever constructor ran last, and most
 * parsing depends on them. For the multi-line calculation field, aCalcLineText is the line model.
 * setFontSizeMLine, setCalcInputComma2 and the setValueToEditText methods rebuild it and write it
 * back joined with line breaks, and setFontSizeMLine reads cLastStrHolder, which getCalcLastStrPos
 * fills with the token before the cursor. The formatting methods read decimalFormat, which neither
 * constructor assigns, and the sizing methods return early until calcEditWidth or
 * calcInputEditWidth is positive.
 */
package app.kwc.pay.math.totalcalc;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class ComUtil {
    /**
     * Context used for the error Toasts in setQuot and setFontSizeMLine. Only the Context
     * constructor assigns it, so it stays null after the no-argument constructor.
     */
    private Context pContext;
    private static final String TEST_DEVICE_ID = "D1111111111111111111111111111111";
    final int list_digit_input_method = 1;
    static final int HISTORY_TRAN = 1;
    static final int CALCULATOR_MENU_TRAN = 3;
    static final int MEMORY_TRAN = 4;
    static final int STORAGE_COMMENT_TRAN = 5;
    /**
     * Both constructors read these from a default DecimalFormatSymbols. They are static, so every
     * instance sees the values from the most recent construction. Each char field has a
     * one-character String copy for replace and indexOf calls.
     */
    static Character vDecimalSeparatorC;
    static String vDecimalSeparatorS;
    static Character vGroupingSeparatorC;
    static String vGroupingSeparatorS;  
    static final int list_func_input_method=1;
    /**
     * Set only by the Context constructor from the display metrics. pixelsToSp divides by it and
     * SpTopixels multiplies by it, so both need one ComUtil to have been built with a Context.
     */
    static float scaledDensity;
    DisplayMetrics displayMetrics;
    /**
     * Largest number of digits, grouping separators not counted, that setCalcInputComma2 and
     * setFontSizeMLine let one number reach; a keystroke that would make an 18th digit is refused.
     */
    int cmm_digit_input_max_cnt=17;    
    /**
     * getOptions fills this field and the option fields below from the default shared preferences;
     * until then they keep Java defaults.
     */
    boolean chk_auto_calculation;  
    int list_touch_vibrate_strength;
    int list_history_write_size;
    int list_decimal_place;
    String list_operater_auto_add;
    int list_slide_button_auto_close;
    Boolean chk_screen_on_keep;
    int list_first_execute_screen;
    int list_result_animation_effect;
    int list_calculation_window_font;
    int list_button_skin;
    int list_calc_btn_sound;
    boolean chk_button_sound;
    boolean chk_button_ripple_effect;
    int seekbar_calc_btn_volume;
    boolean chk_shake_clear;   
    /**
     * Scientific pattern with one integer digit, up to 29 optional fraction digits and a signed
     * exponent; setQuot switches to it for values whose plain form is too long.
     */
    android.icu.text.DecimalFormat decimalFormat_quot = new android.icu.text.DecimalFormat("0.#############################E+0");
    boolean chk_base_color;
    int dialog_color_piker1;
    int dialog_color_piker2;
     
    static final String oprator_s="-+×÷(/^yrootModnCrnPr%OrXorAndRshLsh";
    /**
     * The spacing and colouring methods scan this table in array order, so "-" is handled before
     * every other token. Matches are plain substring searches, so "(" also matches the bracket
     * inside a function name such as "sin(".
     */
    static final String[] oprator_a={"-","×","+","÷","√","(",")","^","Mod","nPr","nCr","%","Or","Xor","And","Rsh","Lsh","yroot"};  
    /**
     * Smaller table for setBlank_se: the arithmetic operators and "/", without brackets, the root
     * sign or the bitwise words.
     */
    static final String[] oprator_b={"-","+","×","÷","/","^","yroot","Mod","nPr","nCr","%"};

    /**
     * True when the locale decimal separator is not '.'. setQuot then swaps the separator for '.'
     * before parsing, because BigDecimal accepts only '.'.
     */
    static Boolean vDecimalDotNotFlag = false;

    /**
     * Width in pixels of the multi-line calculation field (and, below, of the single-line input
     * field). The fitting methods measure text against these widths and return without changes
     * while they are 0 or less.
     */
    static int calcEditWidth = 0;
    static int calcInputEditWidth = 0;
    /**
     * Lower bound for every shrink loop below; it is 0 unless assigned from outside.
     */
    float DEFAULT_TEXT_SIZE_MIN_PX;

    /**
     * Sixteen significant digits, used when setFontSizeMLine evaluates the base of a percentage.
     */
    public static MathContext com_mc=new MathContext(16);

    DecimalFormat decimalFormat;

    /**
     * One entry per displayed line of the multi-line field. Writers join it with toString and turn
     * "[", "]" and ", " into line breaks, so the joined text matches the field only while no line
     * contains those characters.
     */
    ArrayList<String> aCalcLineText = new ArrayList<String>();
    /**
     * Shared result of getCalcLastStrPos. Each call overwrites every field, so readers must use
     * the values before the next call.
     */
    CalcLastStrHolder cLastStrHolder=new CalcLastStrHolder();

    /**
     * Captures only the separators. pContext, displayMetrics and scaledDensity stay unset, so
     * Toasts and unit conversions need the Context constructor.
     */
    public ComUtil() {
        DecimalFormatSymbols vDFS = new DecimalFormatSymbols();

        vDecimalSeparatorC = vDFS.getDecimalSeparator(); 
        vGroupingSeparatorC = vDFS.getGroupingSeparator();
        vDecimalSeparatorS = String.valueOf(vDecimalSeparatorC);
        vGroupingSeparatorS = String.valueOf(vGroupingSeparatorC);    
        if (vDecimalSeparatorC!='.') vDecimalDotNotFlag = true;
    }

    /**
     * Returns true when the field text has neither the decimal separator nor an 'E', meaning a
     * decimal point may still be typed: "12" gives true, while "1.5" and "1E+5" give false.
     */
    public Boolean dotCheck(EditText pCal) {
        Boolean retValue = true;
        int vDot=pCal.getText().toString().indexOf(vDecimalSeparatorC,0);
        int ei = pCal.getText().toString().indexOf('E', 0);
        if(vDot!=-1 || ei!=-1) retValue = false;
        return retValue;
    }

    /**
     * Counts the trailing '0' characters of a decimal number, stopping at the first other
     * character, which is the separator at the latest. "1.2500" gives 2; "100" gives 0 because it
     * has no separator, and any value containing 'E' gives 0.
     */
    public int dotZeroCnt(String vStrVal) {
        int vStrLen=0;
        int vDCnt=0;
        if(vStrVal.indexOf(vDecimalSeparatorS)==-1) return 0;
        if(vStrVal.indexOf("E")>-1) return 0;
        vStrLen=vStrVal.length()-1;
        for(int i=vStrLen;i>=0;i--) {
            if(vStrVal.charAt(i)=='0') ++vDCnt;
            else break;
        }              
        return vDCnt;
    }    
     
    /**
     * Parses a displayed number with grouping removed and rounded to tmc, then formats it with
     * decimalFormat or in scientific form. Null or empty input, and any parse failure, return "0".
     * Parse failures and memory exhaustion also show a Toast through pContext.
     */
    public String setQuot(String vStrVal,String vFlag,MathContext tmc) {
        String strReturn="0";

        if(vStrVal==null || vStrVal.equals("")) return strReturn;
        int tDlen=tmc.getPrecision();
        // Only precision 34, the precision of MathContext.DECIMAL128, keeps its own threshold; any
        // other precision is judged against 16 digits.
        if(tDlen!=34) tDlen=16;

        try {
            BigDecimal bigRet;
            int vDlen=0;
            if(vDecimalDotNotFlag){
                // In a non-dot locale, grouping separators are stripped first and the decimal
                // separator then becomes '.', so "1.234,5" in a ',' locale becomes "1234.5".
                vStrVal = vStrVal.replace(vGroupingSeparatorS, "").replace(vDecimalSeparatorS, ".");
                bigRet = new BigDecimal(vStrVal,tmc);
            }else {
                vStrVal = vStrVal.replace(vGroupingSeparatorS, "");
                bigRet = new BigDecimal(vStrVal, tmc);
            }
            // Counts the characters of the plain form once the locale separator and '-' are
            // removed; the formatting choice below compares this count with the threshold.
            vDlen=(bigRet.toPlainString().replace(vDecimalSeparatorS, "").replace("-","").length());

            if(vFlag=="20") strReturn=decimalFormat_quot.format(bigRet);
            else if ((bigRet.scale()>tDlen && bigRet.scale()-bigRet.precision()>3) || bigRet.scale()<=0 ){
                if(vDlen>tDlen) strReturn=decimalFormat_quot.format(bigRet);
                else strReturn=decimalFormat.format(bigRet);
            }else strReturn=decimalFormat.format(bigRet);
        } catch (NumberFormatException e1) {
            Toast.makeText(pContext, pContext.getString(R.string.operation_error) + " : " + e1.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e2) {
            Toast.makeText(pContext, pContext.getString(R.string.operation_error) + " : " + e2.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (OutOfMemoryError e) {
            Toast.makeText(pContext, pContext.getString(R.string.amount_exceeding_the_limit) + " : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return strReturn;
    }

    /**
     * Deletes the last character of the field. When the text ends in an exponent with one digit
     * after 'E' and its sign, the digit first becomes 0, and the next delete removes 'E', sign and
     * 0 together: "1.5E+7" becomes "1.5E+0", then "1.5". An empty field is left as it is.
     */
    public void setCharDelete(Editable s){
        String vStrVal=s.toString();
        if(vStrVal.equals("")) return;
        int ei=vStrVal.toString().indexOf("E");
        if(ei>-1 && s.toString().length()-(ei+2) == 1){
            if(s.toString().charAt(ei+2)=='0') s.delete(ei,ei+3);
            else s.replace(ei+2,ei+3,"0");
        }else s.delete(vStrVal.length() - 1, vStrVal.length());
    }
    
    /**
     * Builds a spaced form of the expression. It first adds implicit × signs around π and e, then
     * puts spaces around each operator token, leaving exponent signs and unary minus joined to
     * their numbers. Line breaks from wrapping are removed first, so tokens split across lines are
     * still found.
     */
    public String setBlank(Editable s) {  
        StringBuilder buffer = new StringBuilder(s.toString().replace("\n",""));
        int pos1,offset=0,pos2;
        int step=0;
        boolean inserted;
        
        do {
            pos1 = buffer.toString().indexOf("π", offset);
            if (pos1 >= 0) {
                inserted=false;
                step=0;
                if(pos1<(buffer.length()-1)) {
                    // A π followed by a digit, '(', π or e gets a × after it, and one preceded by
                    // a digit, ')', π or e gets a × before it. step counts the inserted characters
                    // so the next search starts past them: "2π3" becomes "2×π×3" and the search
                    // resumes at index 5.
                    if((buffer.toString().charAt(pos1+1)>='0' && buffer.toString().charAt(pos1+1)<='9') || buffer.toString().charAt(pos1+1)=='(' || buffer.toString().charAt(pos1+1)=='π' || buffer.toString().charAt(pos1+1)=='e') {
                        buffer.insert(pos1+1,"×");
                        inserted=true;
                        step=2;
                    }
                }
                if(pos1>0){
                    if((buffer.toString().charAt(pos1-1)>='0' && buffer.toString().charAt(pos1-1)<='9') || buffer.toString().charAt(pos1-1)==')' || buffer.toString().charAt(pos1-1)=='π' || buffer.toString().charAt(pos1-1)=='e') {
                        buffer.insert(pos1,"×");
                        inserted=true;
                        step=step+2;
                    }
                }                
                // When nothing was inserted, the search moves one past the π; otherwise it would
                // find the same π again forever.
                if(!inserted) step++;
                offset = pos1 + step;
            }
        } while (pos1 != -1);
            
        // the step carries over from the previous search
        offset=0;
        do {
            pos2 = buffer.toString().indexOf("e", offset);
            if (pos2 >= 0) {
                // An e directly after w, d, b, t or r belongs to a word and is skipped. Any other
                // e gets × signs and additional e characters inserted next to it, and step covers
                // all the inserted text.
                if(pos2>0 && (buffer.toString().charAt(pos2-1)=='w' || buffer.toString().charAt(pos2-1)=='d' || buffer.toString().charAt(pos2-1)=='b' || buffer.toString().charAt(pos2-1)=='t' || buffer.toString().charAt(pos2-1)=='r')) {
                    step++;
                }else{
                    inserted=false;
                    step=0;
                    if(pos2<(buffer.length()-1)) {
                        if((buffer.toString().charAt(pos2+1)>='0' && buffer.toString().charAt(pos2+1)<='9') || buffer.toString().charAt(pos2+1)=='(' || buffer.toString().charAt(pos2+1)=='π' || buffer.toString().charAt(pos2+1)=='e') {
                            buffer.insert(pos2+1,"e×");
                            inserted=true;
                            step=3;
                        }
                    }
                    if(pos2>0){
                        if((buffer.toString().charAt(pos2-1)>='0' && buffer.toString().charAt(pos2-1)<='9') || buffer.toString().charAt(pos2-1)==')' || buffer.toString().charAt(pos2-1)=='π' || buffer.toString().charAt(pos2-1)=='e') {
                            buffer.insert(pos2,"×e");
                            inserted=true;
                            step=step+3;
                        }
                    }
                    if(!inserted) {
                        buffer.insert(pos2,"e");
                        step=step+2;
                    }
                }
                offset = pos2 + step;
            }
        } while (pos2 != -1);        
        
        int index=0;    
        // Each operator in oprator_a is spaced in turn. A match right after 'E' is an exponent
        // sign: it is skipped and offset moves past it.
        for (int i = 0; i < oprator_a.length; i++) {
            index=0;
            offset=0;
            while(index != -1){
                index=buffer.toString().indexOf(oprator_a[i],offset);
                if(index != -1){
                    if(index>0){
                        if(buffer.toString().charAt(index-1)=='E'){
                            offset=index+oprator_a[i].length()+1;
                            continue;
                        }
                    }
                    char preChar=' ';
                    if(index>0) {
                        preChar=buffer.toString().charAt(index-1);
                    }
                    // The literal is used as a set of single characters, so any of its letters
                    // before a '-' marks that '-' as a sign: in "Mod-3" the 'd' qualifies and the
                    // '-' stays joined to 3. A '-' at the start or after a space is also a sign.
                    if(oprator_a[i]=="-" && (index==0 || "-+×÷(/^yrootModnCrnPr%OrXorAndRshLsh".indexOf(preChar)>-1 || preChar==' ')) {
                        offset=index+oprator_a[i].length()+1;
                        continue;
                    }
                    // A root sign right after a number or ')' is rewritten as the binary " yroot
                    // ". offset lands on its trailing space, so the √ search does not meet it
                    // again.
                    if(oprator_a[i]=="√" && ((preChar>='0' && preChar<='9') || preChar==')')){
                        buffer.delete(index,index+1);
                        buffer.insert(index," yroot ");
                        offset=index+7-1;
                        continue;
                    }                    

                    int added=0;
                    
                    // Spaces are added only where missing, so text that is already spaced is not
                    // padded twice. added counts the insertions so offset skips past the token and
                    // them; "3-4" becomes "3 - 4".
                    if(index==buffer.length()-1 || buffer.toString().charAt(index+1)!=' '){
                        buffer.insert(index+oprator_a[i].length()," ");
                        added=1;
                    }
                    
                    if(index==0 || buffer.toString().charAt(index-1)!=' '){
                        buffer.insert(index," ");
                        added=added+1;
                    }

                    offset=index+oprator_a[i].length()+added;
                }
            }
        }                
        
        return buffer.toString();
    }
   
    /**
     * Produces the string that setFontSizeMLine passes to CalcFuncBig.calculation. It adds
     * implicit × around π and e, writes e as '#', writes unary minus as '&' during processing,
     * then puts single spaces around operators. A StringIndexOutOfBoundsException is logged, and
     * the text processed so far is still returned.
     */
    public String setBlank_str(String vCalStr) {
        StringBuilder buffer = new StringBuilder(vCalStr);
        boolean aft_blank=false,bef_blank=false;     
        int pos=0,offset=0;
        int bStart=0;
        try{
            do {
                pos = buffer.toString().indexOf("π", offset);
                if (pos >= 0) {
                    aft_blank=false;
                    bef_blank=false;                
                    // getCalcOperatorPos returns "" for an in-range character that is not an
                    // operator and "NONE" past either end. isEmpty() is therefore true only for a
                    // real neighbour that is not an operator. With ')' and '%' also excluded, "2π"
                    // becomes "2×π" while "π+1" is unchanged.
                    if(getCalcOperatorPos(buffer.toString(),pos+1).isEmpty() && (pos+1)<buffer.length() && buffer.charAt(pos+1)!=')' && buffer.charAt(pos+1)!='%'){
                        buffer.insert(pos+1,"×");
                        aft_blank=true;
                    }
                
                    if(getCalcOperatorPos(buffer.toString(),pos-1).isEmpty() && pos-1>=0 && buffer.charAt(pos-1)!='(' && buffer.charAt(pos-1)!='%'){
                        buffer.insert(pos,"×");
                        bef_blank=true;
                    }
                
                    // offset skips the π plus any inserted × signs, 1 to 3 characters in all, and
                    // the search stops once offset reaches the end.
                    if(aft_blank && bef_blank) offset=pos+3;
                    else if(!aft_blank && !bef_blank) offset=pos+1;
                    else offset=pos+2;
                    if(offset>=buffer.length()) break;
                }
            } while (pos != -1);

            offset=0;
            do {
                pos = buffer.toString().indexOf("e", offset);
                if (pos >= 0) {
                    int step;
                    // An e after 'w' or 'b' is skipped by two characters, and the e of "deg" by
                    // three, so these letter runs are not treated as the constant.
                    if((pos-1>=0 && buffer.charAt(pos-1)=='w') || (pos-1>=0 && buffer.charAt(pos-1)=='b')){
                        step=2;
                    }else if(pos-1>=0 && buffer.charAt(pos-1)=='d' && pos+1<buffer.length() && buffer.charAt(pos+1)=='g') {
                        step=3;
                    }else{
                        aft_blank=false;
                        bef_blank=false;                
                        if(getCalcOperatorPos(buffer.toString(),pos+1).isEmpty() && pos+1<buffer.length() && buffer.charAt(pos+1)!=')' && buffer.charAt(pos+1)!='%'){
                            // Any other e becomes '#', with × placed on each side where an operand
                            // touches it: "2e" becomes "2×#", and a lone "e" becomes "#".
                            buffer.replace(pos,pos+1,"#×");
                            aft_blank=true;
                        }
                    
                        if(getCalcOperatorPos(buffer.toString(),pos-1).isEmpty() && pos-1>=0 && buffer.charAt(pos-1)!='(' && buffer.charAt(pos-1)!='%'){
                            if(aft_blank) buffer.insert(pos,"×");
                            else buffer.replace(pos,pos+1,"×#");
                            bef_blank=true;
                        }
                        if(aft_blank && bef_blank) step=3;
                        else if(!aft_blank && !bef_blank) {
                            buffer.replace(pos,pos+1,"#");
                            step=1;
                        }
                        else step=2;
                    }
                    offset=pos+step;
                    if(offset>=buffer.length()) break;
                }
            } while (pos != -1);

            // mark unary minus signs with '&'
            pos=0;
            while(true){
                pos = buffer.indexOf("-", pos);
                if(pos==-1) break;
                int next=pos+1;
                // A '-' is a sign at the start or after an operator, '(' or space. A sign before a
                // bracket or function becomes multiplication by -1, wrapped up to the end of that
                // group: "-(2+3)" becomes "(&1×(2+3))" and finally "( -1 × ( 2 + 3 ) )". A sign
                // before a digit, π or '#' simply becomes '&'.
                if(next< buffer.length() && (buffer.charAt(next) <'0' || buffer.charAt(next)>'9') && (pos==0 || (pos>=1 && !(getCalcOperator(buffer.substring(0,pos),0).isEmpty())) || (pos>=1 && buffer.charAt(pos-1)=='(' ) || (pos>=1 && buffer.charAt(pos-1)==' '))){
                    if(buffer.charAt(next) !='π' && buffer.charAt(next) !='#'){
                        bStart=getbrackinsertpos(buffer.toString(),next);
                        if(bStart<=pos) break;
                        buffer.insert(bStart,")");
                        buffer.replace(pos,next,"(&1×");
                        // pos skips the four inserted characters "(&1×", so the scan continues
                        // inside the wrapped group.
                        pos=pos+4;
                        continue;
                    }
                    buffer.replace(pos,next,"&");
                }else if((next< buffer.length() && buffer.charAt(next) >='0' && buffer.charAt(next)<='9') && (pos==0 || (pos>=1 && !(getCalcOperator(buffer.substring(0,pos),0).isEmpty())) || (pos>=1 && buffer.charAt(pos-1)=='(' ) || (pos>=1 && buffer.charAt(pos-1)==' '))) {
                    buffer.replace(pos,next,"&");
                }else if(pos==0) {
                    buffer.replace(pos,next,"&");
                }
                pos=next;
            }

            // Second spacing pass: every token gets a space on both sides without checking, and
            // the final replaceAll collapses doubled spaces. A root sign after a number or ')'
            // gets " × " in front of it, making the multiplication explicit.
            for (int i = 0; i < oprator_a.length; i++) {
                pos=0;
                while(pos < buffer.length()){
                    pos=buffer.indexOf(oprator_a[i],pos);
                    if(pos==-1) break;
                    if(oprator_a[i].equals("√")) {
                        if(pos>=1 && (buffer.charAt(pos-1)==')' || (buffer.charAt(pos-1)>='0' && buffer.charAt(pos-1)<='9'))){                            
                            buffer.insert(pos," × ");
                            pos = pos + 4;
                        }else pos = pos + 1;
                    }else if((oprator_a[i].equals("+") || oprator_a[i].equals("-")) && pos>=1 && buffer.charAt(pos-1)=='E'){
                        pos=pos+1;
                    }else {
                        buffer.insert(pos+oprator_a[i].length()," ");
                        buffer.insert(pos," ");
                        pos=pos+2;
                        pos=pos+oprator_a[i].length();
                    }
                }
            }
        }catch(StringIndexOutOfBoundsException e){
            Log.e("setBlank_str",e.getMessage());
        }
        // Trimming and collapsing leave exactly one space between tokens. '&' then turns back into
        // '-' with no space after it, so the result holds signed numbers.
        return buffer.toString().trim().replaceAll(" +"," ").replace("&","-");
    }
    
    /**
     * Returns the index just after the ')' that balances the first '(' found from spos, or the
     * text length when no bracket closes. A ')' met before any '(' is counted but cannot end the
     * search. For "(2+3)×4" from 0 the result is 5.
     */
    public int getbrackinsertpos(String vCalcStr,int spos){
        boolean allbrack=true; 
        int cnt1=0;
        int cnt2=0;
        int rtn=0;
        while(spos < vCalcStr.length()){
            if(vCalcStr.charAt(spos)=='('){
                cnt1=cnt1+1;
            }else if(vCalcStr.charAt(spos)==')'){
                cnt2=cnt2+1;
            }

            if(cnt1!=0 && cnt1==cnt2){
                rtn=spos+1;
                allbrack=false;
                break;                
            }
            spos=spos+1;
        }        
        if(allbrack) rtn=vCalcStr.length();
        
        return rtn;
    } 
    
    /**
     * Spaces every oprator_a token on both sides without checking existing spaces. A '-' counts as
     * binary only after a digit, a letter A to F, or ')'. 'E' is such a letter, so the '-' in
     * "1E-5" gets spaces just as in "A-3", while in "×-3" it does not.
     */
    public String setBlank2(Editable s) {  
        StringBuilder buffer = new StringBuilder(s.toString());
        int pos;
        boolean opchar=false;
        
        for (int i = 0; i < oprator_a.length; i++) {
            pos=0;
            int toffset=0;
            while(pos != -1){
                pos=buffer.toString().indexOf(oprator_a[i],toffset);
                if(pos != -1){
                    char preChar=' ';
                    if(pos>0) {
                        preChar=buffer.toString().charAt(pos-1);
                        if((preChar>='0' && preChar<='9') || (preChar>='A' && preChar<='F') ||  preChar==')' ) opchar=false;
                        else opchar=true;
                    }
                    if(oprator_a[i]=="-" && (pos==0 || opchar ||  preChar==' ' )) {
                        toffset=pos+oprator_a[i].length()+1;
                        continue;
                    }
                    buffer.insert(pos," ");
                    buffer.insert(pos+oprator_a[i].length()+1," ");
                    toffset=pos+oprator_a[i].length()+2;
                }
            }
        }               
        return buffer.toString();
    }

    /**
     * Spaces each oprator_b token on both sides, skipping exponent signs and unary minus as
     * setBlank does. In text without spaces, each binary operator ends up with exactly one space
     * on either side, and the bracket methods below count those spaces to find operand boundaries.
     */
    public String setBlank_se(Editable se){
        StringBuilder buffer = new StringBuilder(se.toString().replace("\n",""));
        int spos=0;
        char preChar=' ';
        for (int i=0; i<oprator_b.length; i++){
            spos=0;
            while(spos!=-1){
                spos=buffer.toString().indexOf(oprator_b[i],spos);
                if(spos!=-1){
                    if(spos>0 && buffer.toString().charAt(spos-1)=='E'){
                        spos=spos+oprator_b[i].length()+1;
                        continue;
                    }
                    if(spos>0) preChar=buffer.toString().charAt(spos-1);

                    // preChar keeps its value from earlier matches when spos is 0, but a '-' at
                    // index 0 is already treated as a sign by the spos==0 test.
                    if(oprator_b[i]=="-" && (spos==0 || "-+×÷(/^yrootModnCrnPr%OrXorAndRshLsh".indexOf(preChar)>-1 || preChar==' ')){
                        spos=spos+oprator_b[i].length()+1;
                        continue;
                    }

                    buffer.insert(spos," ");
                    buffer.insert(spos+oprator_b[i].length()+1," ");
                    spos=spos+oprator_b[i].length()+2;
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Counts operator tokens, stepping length+2 past each match as if the text were spaced. With
     * more than one token, it wraps the text in brackets with ')' placed before the final
     * operator. That operator's length comes from its last character: 't' gives 5, 'd' gives 3,
     * anything else 1, so "2+3+" becomes "(2+3)+".
     */
    public String setSbrack(Editable s) {  
        StringBuilder buffer = new StringBuilder(s.toString());
        int pos=0;
        int opCnt=0;
        for(int i=0; i < oprator_a.length; i++){
            pos=0;
            int toffset=0;
            while(pos!=-1){
                pos=buffer.toString().indexOf(oprator_a[i],toffset);
                if(pos!=-1){
                    ++opCnt;
                    toffset=pos+oprator_a[i].length()+2;
                }
            }
        }
        if(opCnt > 1){
            char preChar=' ';
            preChar=buffer.toString().charAt(buffer.length()-1);
            int pCnt=0;
            if(preChar=='t') pCnt=5;
            else if(preChar=='d') pCnt=3;
            else pCnt=1;
            buffer.insert(buffer.length()-pCnt,")");
            buffer.insert(0,"(");
        }
        return buffer.toString();
    }
    

    /**
     * Scans back from the end to the start of the last operand and deletes that operand. The start
     * is just after an unmatched '(', or after a top-level - + × ÷ ^ or %. It can also be just
     * after a top-level "nPr", "nCr", "Mod" or "yroot", or index 0 once the brackets balance.
     * "12+(3×4)" becomes "12+", because the '×' inside the brackets is skipped. Returns false on
     * empty text or when no start is found, leaving the field unchanged.
     */
    public boolean setBrackDataDel(Editable s) {
        StringBuilder buffer = new StringBuilder(s.toString());
        String strSrc=s.toString();        
        int index=0;
        int index2=0;
        int cntbr1=0;
        int cntbr2=0;
        index=strSrc.length();
        if(index<1) return false;

        index2=index-1;
        index=-1;
        while(index2>=0){
            // cntbr1 counts ')' and cntbr2 counts '(' passed while walking back. Operators count
            // as boundaries only while the two are equal, that is, outside any bracket group.
            if(strSrc.charAt(index2)==')'){
                cntbr1=cntbr1+1;
            }else if(strSrc.charAt(index2)=='('){
                if(cntbr1==cntbr2){
                    index=index2+1;
                    break;
                }
                cntbr2=cntbr2+1;
            }else if((strSrc.charAt(index2)=='-' || strSrc.charAt(index2)=='+' || strSrc.charAt(index2)=='×' || strSrc.charAt(index2)=='÷' || strSrc.charAt(index2)=='^' || strSrc.charAt(index2)=='%') && cntbr1==cntbr2) {
                index=index2+1;
                break;
            }else if(strSrc.charAt(index2)=='r' && cntbr1==cntbr2 && index2-1>=0 && (strSrc.charAt(index2-1)=='P' || strSrc.charAt(index2-1)=='C')) {
                index=index2+1;
                break;
            }else if(strSrc.charAt(index2)=='d' && cntbr1==cntbr2 && index2-1>=0 && strSrc.charAt(index2-1)=='o') {
                index=index2+1;
                break;
            }else if(strSrc.charAt(index2)=='t' && cntbr1==cntbr2 && index2-4>=0 && strSrc.charAt(index2-4)=='y') {
                index=index2+1;
                break;
            }
            // At index 0 with balanced brackets, the whole text is the last operand.
            if(index2==0 && cntbr1==cntbr2){
                index=index2;
                break;
            }
            index2=index2-1;
        }        
        if(index>=0) {
            buffer.delete(index,strSrc.length());
            s.clear();
            s.append(buffer);
        }else return false;
        
        return true;
    }
    
    /**
     * Runs the same backward scan as setBrackDataDel, then applies the function name strdgt to the
     * last operand. An operand that already starts with '(' just gets the name in front of it;
     * otherwise the operand is wrapped: "2+9" with "sqr" becomes "2+sqr(9)".
     */
    public boolean setBrackMath(Editable s,String strdgt) {
        StringBuilder buffer = new StringBuilder(s.toString());
        String strSrc=s.toString();        
        int index=0;
        int index2=0;
        int cntbr1=0;
        int cntbr2=0;
        index=strSrc.length();
        if(index<1) return false;

        index2=index-1;
        index=-1;
        while(index2>=0){
            if(strSrc.charAt(index2)==')'){
                cntbr1=cntbr1+1;
            }else if(strSrc.charAt(index2)=='('){
                if(cntbr1==cntbr2){
                    index=index2+1;
                    break;
                }
                cntbr2=cntbr2+1;
            }else if((strSrc.charAt(index2)=='-' || strSrc.charAt(index2)=='+' || strSrc.charAt(index2)=='×' || strSrc.charAt(index2)=='÷' || strSrc.charAt(index2)=='^' || strSrc.charAt(index2)=='%') && cntbr1==cntbr2) {
                index=index2+1;
                break;
            }else if(strSrc.charAt(index2)=='r' && cntbr1==cntbr2 && index2-1>=0 && (strSrc.charAt(index2-1)=='P' || strSrc.charAt(index2-1)=='C')) {
                index=index2+1;
                break;
            }else if(strSrc.charAt(index2)=='d' && cntbr1==cntbr2 && index2-1>=0 && strSrc.charAt(index2-1)=='o') {
                index=index2+1;
                break;
            }else if(strSrc.charAt(index2)=='t' && cntbr1==cntbr2 && index2-4>=0 && strSrc.charAt(index2-4)=='y') {
                index=index2+1;
                break;
            }
            if(index2==0 && cntbr1==cntbr2){
                index=index2;
                break;
            }
            index2=index2-1;
        }
        if(index>=0){
            if(strSrc.charAt(index)=='(') buffer.insert(index,strdgt);
            else{
                // The closing bracket is inserted at the end first, because inserting it after the
                // name and '(' would shift the end position.
                buffer.insert(strSrc.length(),")");
                buffer.insert(index,strdgt +"(");
            }
            s.clear();
            s.append(buffer);
        }else return false;
        
        return true;
    }
    
    /**
     * Does what setBrackMath does on the text with line breaks removed, but returns the result
     * instead of changing the Editable. Returns null on empty text or when no operand start is
     * found.
     */
    public String setBrackMathStr(Editable s,String strdgt) {
        StringBuilder buffer = new StringBuilder(s.toString().replace("\n","")); 
        String strSrc=buffer.toString();        
        int index=0;
        int index2=0;
        int cntbr1=0;
        int cntbr2=0;
        index=strSrc.length();
        if(index<1) return null;

        index2=index-1;
        index=-1;
        while(index2>=0){
            if(strSrc.charAt(index2)==')'){
                cntbr1=cntbr1+1;
            }else if(strSrc.charAt(index2)=='('){
                if(cntbr1==cntbr2){
                    index=index2+1;
                    break;
                }
                cntbr2=cntbr2+1;
            }else if((strSrc.charAt(index2)=='-' || strSrc.charAt(index2)=='+' || strSrc.charAt(index2)=='×' || strSrc.charAt(index2)=='÷' || strSrc.charAt(index2)=='^' || strSrc.charAt(index2)=='%') && cntbr1==cntbr2) {
                index=index2+1;
                break;
            }else if(strSrc.charAt(index2)=='r' && cntbr1==cntbr2 && index2-1>=0 && (strSrc.charAt(index2-1)=='P' || strSrc.charAt(index2-1)=='C')) {
                index=index2+1;
                break;
            }else if(strSrc.charAt(index2)=='d' && cntbr1==cntbr2 && index2-1>=0 && strSrc.charAt(index2-1)=='o') {
                index=index2+1;
                break;
            }else if(strSrc.charAt(index2)=='t' && cntbr1==cntbr2 && index2-4>=0 && strSrc.charAt(index2-4)=='y') {
                index=index2+1;
                break;
            }
            if(index2==0 && cntbr1==cntbr2){
                index=index2;
                break;
            }
            index2=index2-1;
        }
        if(index>=0){
            if(strSrc.charAt(index)=='(') buffer.insert(index,strdgt);
            else{
                buffer.insert(strSrc.length(),")");
                buffer.insert(index,strdgt +"(");
            }
        }else return null;
        return buffer.toString();
    }

    /**
     * Returns as many ')' as there are unclosed '(' characters: "((2+3" gives "))". With more
     * closing than opening brackets the loop does not run and the result is "".
     */
    public String setbracket(Editable s) {
        String strReturn="";
        int gbracket=0;
        int rbracket=0;
        for (int i=0; i<s.length(); i++) {
            if (s.toString().charAt(i) == '(') {
                gbracket=gbracket+1;
            }else if (s.toString().charAt(i) == ')') {
                rbracket=rbracket+1;
            }
        }
        for (int i=0; i<gbracket-rbracket; i++) {
            strReturn=strReturn+")";
        }
        return strReturn;
    }    
       
    /**
     * Wraps part of the expression in brackets and writes it back with all spaces removed. With
     * vSCD 1 the whole expression is wrapped; a trailing operator is cut off first and returned,
     * so "2+3×" leaves "(2+3)" and returns "×". "" comes back both from a wrap with no trailing
     * operator and when there is nothing to wrap. The field is left unchanged only in the second
     * case.
     */
    public String setbrack_se2(Editable vCalSe,int vSCD){
        String buffer_sub="";
        int last_sel=0;
        int last_sel_brack=0;
        int blankCnt=0;
        
        StringBuilder buffer=new StringBuilder(setBlank_se(vCalSe));

        if(buffer.length()==0){
            return "";
        }

        // With vSCD 2, the backward scan looks for the last ')' whose '(' is not part of a
        // function name. A '(' preceded by a letter clears the candidate and the scan goes on.
        if(vSCD==2){
            for(int i=buffer.length()-1;i>=0;i--){
                if(buffer.charAt(i)==')'){
                    if(last_sel_brack!=0) break;
                    last_sel_brack=i;
                }
                if(buffer.charAt(i)=='('){
                    if(i<=0) break;
                    char preChar=buffer.charAt(i-1);
                    if((preChar<'a' || preChar>'z') && (preChar<'A' || preChar>'Z')) break;
                    last_sel_brack=0;
                }
            }
            if(last_sel_brack==buffer.length()-1) last_sel_brack=0;

            // The new bracket opens after the operator that follows that ')' and closes at the
            // end. "(2+3)×4+5" is spaced as "(2 + 3) × 4 + 5", so ')' is at 6, the second space
            // after it is at 9, and the result is "(2+3)×(4+5)". When the ')' is the last
            // character, the whole-expression wrap below is used instead.
            if(last_sel_brack>0){
                int v1stEnd=last_sel_brack+1;
                while(true){
                    if(v1stEnd>=buffer.length()){
                        v1stEnd=0;
                        break;
                    }
                    // blankCnt counts spaces; the second space after the ')' marks the end of the
                    // operator that follows it.
                    if(buffer.charAt(v1stEnd)==' ' && ++blankCnt==2){
                        blankCnt=0;
                        break;
                    }
                    v1stEnd++;
                }
                if(v1stEnd==buffer.length()-1) v1stEnd=0;

                last_sel=buffer.length()-1;
                while(true){
                    if(last_sel<0){
                        last_sel=0;
                        break;
                    }
                    // Walking back from the end, a non-space before any space means there is no
                    // trailing operator, so the bracket closes at the end. Reaching a second space
                    // means there is a trailing operator, which is cut off into buffer_sub.
                    if(buffer.charAt(last_sel)!=' ' && blankCnt==0){
                        last_sel++;
                        break;
                    }
                    if(buffer.charAt(last_sel)==' ' && ++blankCnt==2){
                        buffer_sub = buffer.substring(last_sel,buffer.length());
                        buffer.delete(last_sel,buffer.length());
                        blankCnt=0;
                        break;
                    }
                    last_sel--;
                }
                if(v1stEnd==last_sel) return "";
                buffer.insert(last_sel,")");
                buffer.insert(v1stEnd,"(");
            }
        }

        // && binds tighter than ||, so this runs for vSCD 1, or for vSCD 2 when no suitable ')'
        // was found.
        if(vSCD==1 || vSCD==2 && last_sel_brack==0 ){
            for (int i=buffer.length()-1; i >= 0; i--){
                if(buffer.charAt(i)!=' ' && blankCnt==0){
                    last_sel=i+1;
                    break;
                }
                if(buffer.charAt(i)==' ' && ++blankCnt==2){
                    buffer_sub = buffer.substring(i,buffer.length());
                    buffer.delete(i,buffer.length());
                    last_sel=i;
                    break;
                }
            }
            if(last_sel==0) return "";
            buffer.insert(last_sel,")");
            buffer.insert(0,"(");
        }
        vCalSe.clear();
        vCalSe.append(buffer.toString().replace(" ",""));
        return buffer_sub.replace(" ","");
    }    
    
    /**
     * Wraps brackets the same way as setbrack_se2, but the vSCD 2 search tracks bracket depth. It
     * returns "false" for empty text, for text ending in '(', or when there is nothing to wrap. On
     * success the field is rewritten without spaces, and the return value is the cut-off trailing
     * operator or "".
     */
    public String setbrack_se(Editable vCalSe,int vSCD){
        String buffer_sub="";
        int last_sel=0;
        int last_sel_brack1=0;
        int blankCnt2=0;
        
        StringBuilder buffer=new StringBuilder(setBlank_se(vCalSe));

        if(buffer.length()==0 || buffer.charAt(buffer.length()-1)=='('){
            return "false";
        }

        if(vSCD==2) {
            int lastIdx=buffer.length()-1;
            int brackCnt=0;
            int brackCnt_2=0;
            int blankCnt = 0;
            boolean brack_in=false;
            boolean brack_in_be=false;
            int i=lastIdx;
            // Walking back, blankCnt counts spaces outside brackets and last_sel_brack1 first
            // records the last ')'. When its matching '(' is at the start or after a space, that
            // '(' becomes the candidate, unless more than four top-level spaces, or four with no
            // trailing space, lie behind it. A '(' after a letter belongs to a function, so the
            // search continues. The first balanced '(' after a space within two spaces of the end
            // is passed over once.
            while(true){
                if(i<0){
                    last_sel_brack1=0;
                    break;
                }
                if(buffer.charAt(i)==' ' && brackCnt==brackCnt_2) blankCnt=blankCnt+1;
                if(buffer.charAt(i)==')'){
                    brackCnt=brackCnt+1;
                    if(!brack_in) {
                        last_sel_brack1 = i;
                        brack_in=true;
                    }
                }
                else if(buffer.charAt(i)=='(' && ++brackCnt_2==brackCnt){
                    if(i>0 && buffer.charAt(i-1)==' ' && blankCnt<=2 && !brack_in_be){
                        brack_in_be=true;
                        brack_in=false;
                    }else{
                        if(i==0) {
                            if(!(blankCnt>4 || blankCnt==4 && buffer.charAt(lastIdx)!=' ')) last_sel_brack1=i;
                            break;
                        }
                        if(buffer.charAt(i-1)==' ') {
                            if(!(blankCnt>4 || blankCnt==4 && buffer.charAt(lastIdx)!=' ')) last_sel_brack1=i;
                            break;
                        }
                        brack_in=false;
                    }
                }
                i--;
            }

            if(last_sel_brack1==buffer.length()-1) last_sel_brack1=0;

            if(last_sel_brack1 >0){
                int v1stEnd;
                // With that many top-level spaces, the bracket opens after the operator following
                // the recorded ')'; otherwise it opens at the recorded position itself.
                if(blankCnt>4 || blankCnt==4 && buffer.charAt(lastIdx)!=' '){
                    v1stEnd=last_sel_brack1+1;
                    while(true){
                        if(v1stEnd>=buffer.length()){
                            v1stEnd=0;
                            break;
                        }
                        if(buffer.charAt(v1stEnd)==' ' && ++blankCnt2==2){
                            blankCnt2=0;
                            break;
                        }
                        v1stEnd++;
                    }
                }else v1stEnd=last_sel_brack1;

                if(v1stEnd==buffer.length()-1) v1stEnd=0;

                last_sel=buffer.length()-1;
                while(true){
                    if(last_sel<0){
                        last_sel=0;
                        break;
                    }
                    if(buffer.charAt(last_sel)!=' ' && blankCnt2==0){
                        last_sel++;
                        break;
                    }
                    if(buffer.charAt(last_sel)==' ' && ++blankCnt2==2){
                        buffer_sub = buffer.substring(last_sel,buffer.length());
                        buffer.delete(last_sel,buffer.length());
                        blankCnt2=0;
                        break;
                    }
                    last_sel--;
                }
                // Equal start and end would produce an empty pair of brackets, so the call reports
                // "false" and the field is not touched.
                if(v1stEnd==last_sel) return "false";
                buffer.insert(last_sel,")");
                buffer.insert(v1stEnd,"(");
            }
        }
        if(vSCD==1 || vSCD==2 && last_sel_brack1==0){
            for(int i=buffer.length()-1;i>=0;i--){
                if(buffer.charAt(i)!=' ' && blankCnt2==0){
                    last_sel=i+1;
                    break;
                }
                if(buffer.charAt(i)==' ' && ++blankCnt2==2){
                    buffer_sub = buffer.substring(i,buffer.length());
                    buffer.delete(i,buffer.length());
                    last_sel=i;
                    break;
                }
            }
            if(last_sel==0) return "false";
            buffer.insert(last_sel,")");
            buffer.insert(0,"(");
        }
        vCalSe.clear();
        vCalSe.append(buffer.toString().replace(" ",""));
        return buffer_sub.replace(" ","");
    }

    /**
     * Uses the same search as setbrack_se, but leaves the Editable untouched and returns the
     * wrapped text without spaces, or "false". Spaced, "2+5%" ends in "% ", so ')' goes before the
     * final space and the result is "(2+5%)". Any other trailing operator stays outside the
     * bracket: "2+3×" gives "(2+3)×".
     */
    public String setbrack_str(Editable vCalSe,int vSCD){
        int last_sel_brack1=0;
        int blankCnt2=0;
        int brackend=0;
        
        StringBuilder buffer=new StringBuilder(setBlank_se(vCalSe));

        if(buffer.length()==0 || buffer.charAt(buffer.length()-1)=='('){
            return "false";
        }
        
        if(vSCD==2) {
            int lastIdx=buffer.length()-1;
            int brackCnt=0;
            int brackCnt_2=0;
            int blankCnt = 0;
            boolean brack_in=false;
            boolean brack_in_be=false;
            int i=lastIdx;
            while(true){
                if(i<0){
                    last_sel_brack1=0;
                    break;
                }
                if(buffer.charAt(i)==' ' && brackCnt==brackCnt_2) blankCnt=blankCnt+1;
                if(buffer.charAt(i)==')'){
                    brackCnt=brackCnt+1;
                    if(!brack_in) {
                        last_sel_brack1 = i;
                        brack_in=true;
                    }
                }
                else if(buffer.charAt(i)=='(' && ++brackCnt_2==brackCnt){
                    if(i>0 && buffer.charAt(i-1)==' ' && blankCnt<=2 && !brack_in_be){
                        brack_in_be=true;
                        brack_in=false;
                    }else{
                        if(i==0) {
                            if(!(blankCnt>4 || blankCnt==4 && buffer.charAt(lastIdx)!=' ')) last_sel_brack1=i;
                            break;
                        }
                        if(buffer.charAt(i-1)==' ') {
                            if(!(blankCnt>4 || blankCnt==4 && buffer.charAt(lastIdx)!=' ')) last_sel_brack1=i;
                            break;
                        }
                        brack_in=false;
                    }
                }
                i--;
            }

            if(last_sel_brack1==buffer.length()-1) last_sel_brack1=0;

            if(last_sel_brack1 >0){
                int v1stEnd;
                if(blankCnt>4 || blankCnt==4 && buffer.charAt(lastIdx)!=' '){
                    v1stEnd=last_sel_brack1+1;
                    while(true){
                        if(v1stEnd>=buffer.length()){
                            v1stEnd=0;
                            break;
                        }
                        if(buffer.charAt(v1stEnd)==' ' && ++blankCnt2==2){
                            blankCnt2=0;
                            break;
                        }
                        v1stEnd++;
                    }
                }else v1stEnd=last_sel_brack1;

                if(v1stEnd==buffer.length()-1) v1stEnd=0;

                // When the text ends in a percent sign, the bracket closes just before the
                // trailing space so the '%' stays inside; otherwise the two-space scan below finds
                // the end of the last operand.
                if(buffer.length()>1 && buffer.charAt(buffer.length()-2)=='%')
                    brackend=buffer.length()-1;
                else {
                    brackend=buffer.length()-1;
                    while(true){
                        if(brackend<0){
                            brackend=0;
                            break;
                        }
                        if(buffer.charAt(brackend)!=' ' && blankCnt2==0){
                            brackend++;
                            break;
                        }
                        if(buffer.charAt(brackend)==' ' && ++blankCnt2==2){
                            blankCnt2=0;
                            break;
                        }
                        brackend--;
                    }
                }

                if(v1stEnd==brackend) return "false";
                buffer.insert(brackend,")");
                buffer.insert(v1stEnd,"(");
            }
        }
        if(vSCD==1 || vSCD==2 && last_sel_brack1==0){
            if(buffer.length()>1 && buffer.charAt(buffer.length()-2)=='%') {
                brackend=buffer.length()-1;
            }else {
                for (int i = buffer.length() - 1; i >= 0; i--) {
                    if (buffer.charAt(i) != ' ' && blankCnt2 == 0) {
                        brackend = i + 1;
                        break;
                    }
                    if (buffer.charAt(i) == ' ' && ++blankCnt2 == 2) {
                        brackend = i;
                        break;
                    }
                }
            }

            // brackend 0 means no closing position was found, so nothing is wrapped.
            if (brackend == 0) return "false";
            buffer.insert(brackend,")");
            buffer.insert(0,"(");
        }
        return buffer.toString().replace(" ","");
    }    
    
    /**
     * Returns the text from the last unclosed '(' to the end when a bracket is still open, otherwise
     * "NONE".
     */
    public String getPartCalculation(String vStrfull){
        String rtnStr="NONE";
        int ei = 0;
        if(vStrfull.length()==0) return rtnStr;
        else if(chkbracketStr(vStrfull)==0) return rtnStr;

        int depth=0;
        // depth counts ')' seen from the end, so a '(' that is closed later is skipped. For
        // "5+(10+(2)" the bracket counts differ by one; the scan passes "(2)" and stops at index
        // 2, returning "(10+(2)".
        for(ei=vStrfull.length()-1; ei>=0; ei--){
            if(vStrfull.charAt(ei)==')') depth++;
            else if(vStrfull.charAt(ei)=='('){ if(depth==0) break; depth--; }
        }
        if(ei==-1) return "NONE";
        rtnStr=vStrfull.substring(ei,vStrfull.length());
        if(rtnStr.isEmpty()) return "NONE";

        return rtnStr;
    }

    /**
     * Returns the number of '(' minus the number of ')': 2 for "((1" and -1 for "1)".
     */
    public int chkbracketStr(String s){
        int rcnt=0;
        int lcnt=0;
        for (int i=0; i<s.length(); i++) {
            if (s.charAt(i) == '(') {
                rcnt = rcnt + 1;
            } else if (s.charAt(i) == ')') {
                lcnt = lcnt + 1;
            }
        }
        return rcnt-lcnt;
    }

    /**
     * Same count as chkbracketStr, read from an Editable; cntbracket below is identical.
     */
    public int chkbracket(Editable s){
        int rcnt=0;
        int lcnt=0;
        for (int i=0; i<s.length(); i++) {
            if (s.toString().charAt(i) == '(') {
                rcnt = rcnt + 1;
            } else if (s.toString().charAt(i) == ')') {
                lcnt = lcnt + 1;
            }
        }
        return rcnt-lcnt;
    }    
    public int cntbracket(Editable s){
        int rcnt=0;
        int lcnt=0;
        for (int i=0; i<s.length(); i++) {
            if (s.toString().charAt(i) == '(') {
                rcnt = rcnt + 1;
            } else if (s.toString().charAt(i) == ')') {
                lcnt = lcnt + 1;
            }
        }
        return rcnt-lcnt;
    }
    public int getAmountLen(String s){
        return s.length();
    }    
         
    /**
     * Colours operator tokens in the field's own text: brackets with brackColor, a unary minus in
     * opaque red, and other operators with operColor. Root signs are left uncoloured, and any
     * match directly after 'E' is an exponent sign and keeps its colour. A unary minus is
     * recognised with the same character-set test as in setBlank.
     */
    public void setCalcSpann(EditText v,int operColor,int brackColor) {
        int found = 0;
        int offset = 0;
        boolean ext=false;

        Spannable sb = v.getText();
        int length = sb.length();
        if(length <= 0) return;

        for (int i = 0; i < oprator_a.length; i++) {
            offset = 0;
            found=0;
            while (found != -1) {
                found = sb.toString().indexOf(oprator_a[i], offset);
                if (found != -1) {
                    ext=false;
                    if(found>0){
                        if(sb.toString().charAt(found-1)=='E') ext=true;
                    }
                    if(!ext){
                        if (oprator_a[i] == "(" || oprator_a[i] == ")") sb.setSpan(new ForegroundColorSpan(brackColor), found, found + oprator_a[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        else if (oprator_a[i] != "√") {
                            char preChar = ' ';
                            if (found > 0) preChar = sb.toString().charAt(found - 1);
                            if (oprator_a[i] == "-" && (found == 0 || "-+×÷(/^yrootModnCrnPr%OrXorAndRshLsh".indexOf(preChar) > -1 || preChar == ' '))
                                sb.setSpan(new ForegroundColorSpan(0xFFFF0000), found, found + oprator_a[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            else
                                sb.setSpan(new ForegroundColorSpan(operColor), found, found + oprator_a[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    offset = found + oprator_a[i].length();
                }
            }
        }
    }

    /**
     * Same colouring as setCalcSpann, for a TextView. The cast requires the view to hold Spannable
     * text, otherwise a ClassCastException is thrown.
     */
    public void setCalcTextSpann(TextView v,int operColor,int brackColor) {
        int found = 0;
        int offset = 0;
        boolean ext=false;

        Spannable sb = (Spannable) v.getText();
        int length = sb.length();
        if(length <= 0) return;

        for (int i = 0; i < oprator_a.length; i++) {
            offset = 0;
            found=0;
            while (found != -1) {
                found = sb.toString().indexOf(oprator_a[i], offset);
                if (found != -1) {
                    ext=false;
                    if(found>0){
                        if(sb.toString().charAt(found-1)=='E') ext=true;
                    }
                    if(!ext){
                        if (oprator_a[i] == "(" || oprator_a[i] == ")") sb.setSpan(new ForegroundColorSpan(brackColor), found, found + oprator_a[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        else if (oprator_a[i] != "√") {
                            char preChar = ' ';
                            if (found > 0) preChar = sb.toString().charAt(found - 1);
                            if (oprator_a[i] == "-" && (found == 0 || "-+×÷(/^yrootModnCrnPr%OrXorAndRshLsh".indexOf(preChar) > -1 || preChar == ' '))
                                sb.setSpan(new ForegroundColorSpan(0xFFFF0000), found, found + oprator_a[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            else
                                sb.setSpan(new ForegroundColorSpan(operColor), found, found + oprator_a[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    offset = found + oprator_a[i].length();
                }
            }
        }
    }

    /**
     * Like setCalcTextSpann, but brackets and binary operators are also set in bold, and root
     * signs are coloured too.
     */
    public void setCalcSpann2(TextView v,int operColor,int brackColor) {
        int found = 0;
        int offset = 0;
        boolean ext=false;

        Spannable sb = (Spannable) v.getText();
        int length = sb.length();
        if(length <= 0) return;

        for (int i = 0; i < oprator_a.length; i++) {
            offset = 0;
            found=0;
            while (found != -1) {
                found = sb.toString().indexOf(oprator_a[i], offset);
                if (found != -1) {
                    ext=false;
                    if(found>0){
                        if(sb.toString().charAt(found-1)=='E') ext=true;
                    }
                    if(!ext){
                        if (oprator_a[i] == "(" || oprator_a[i] == ")") {
                            sb.setSpan(new ForegroundColorSpan(brackColor), found, found + oprator_a[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sb.setSpan(new StyleSpan(Typeface.BOLD), found, found + oprator_a[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            char preChar = ' ';
                            if (found > 0) preChar = sb.toString().charAt(found - 1);
                            if (oprator_a[i] == "-" && (found == 0 || "-+×÷(/^yrootModnCrnPr%OrXorAndRshLsh".indexOf(preChar) > -1 || preChar == ' '))
                                sb.setSpan(new ForegroundColorSpan(0xFFFF0000), found, found + oprator_a[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            else {
                                sb.setSpan(new ForegroundColorSpan(operColor), found, found + oprator_a[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                sb.setSpan(new StyleSpan(Typeface.BOLD), found, found + oprator_a[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    offset = found + oprator_a[i].length();
                }
            }
        }
    }

    /**
     * Hex-aware variant: there is no 'E' exception, and a '-' counts as unary unless it follows a
     * digit, a letter A to F, or ')', the same rule as setBlank2.
     */
    public void setCalcSpann3(EditText v,int operColor,int brackColor) {
        int found = 0;
        int offset = 0;
        char preChar=' ';
        boolean opchar=false;

        Spannable sb = v.getText();

        int length = sb.length();
        if(length <= 0) return;
        for (int i = 0; i < oprator_a.length; i++) {
            offset = 0;
            found=0;
            while (found != -1) {
                found = sb.toString().indexOf(oprator_a[i], offset);
                if (found != -1) {
                    if (oprator_a[i] == "(" || oprator_a[i] == ")") {
                        sb.setSpan(new ForegroundColorSpan(brackColor), found, found + oprator_a[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sb.setSpan(new StyleSpan(Typeface.BOLD), found, found + oprator_a[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        if(found>0) {
                            preChar=sb.toString().charAt(found-1);
                            if((preChar>='0' && preChar<='9') || (preChar>='A' && preChar<='F') ||  preChar==')' ) opchar=false;
                            else opchar=true;
                        }else preChar=' ';
                        if (oprator_a[i] == "-" && (found == 0 || opchar ||  preChar==' ' ) )
                            sb.setSpan(new ForegroundColorSpan(0xFFFF0000), found, found + oprator_a[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        else {
                            sb.setSpan(new ForegroundColorSpan(operColor), found, found + oprator_a[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sb.setSpan(new StyleSpan(Typeface.BOLD), found, found + oprator_a[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    offset = found + oprator_a[i].length();
                }
            }
        }
    }    
    
    /**
     * Re-groups the digit run that ends at the cursor. The walk back crosses digits and grouping
     * separators. A decimal separator means the cursor is in the fraction, and the method returns
     * false without changes. Any other character sets the run start just after it. Runs of fewer
     * than three digits also return false. With a grouping pattern, "x12345" and cursor 6 become
     * "x12,345". Cursor 0 returns true with no change.
     */
    public boolean setComma(Editable s,int vCursorPos){
        boolean vNoBreak=true;
        int vCnt=vCursorPos-1;
        StringBuilder vstrcalctmp = new StringBuilder(s.toString());
        if(vCursorPos!=0){
            int iCursur=0;
            boolean vDotIn=false;
            while(vNoBreak){
                if(vstrcalctmp.charAt(vCnt) >='0' && vstrcalctmp.charAt(vCnt)<='9'){
                    iCursur=iCursur+1;
                    if(vCnt==0) {
                        vNoBreak=false;
                        continue;
                    }
                    vCnt=vCnt-1;
                    continue;
                }
                if(vstrcalctmp.charAt(vCnt) ==vGroupingSeparatorC){
                    if(vCnt==0) {
                        vNoBreak=false;
                        continue;
                    }
                    vCnt=vCnt-1;
                    continue;
                }
                if(vstrcalctmp.charAt(vCnt) ==vDecimalSeparatorC){
                    vNoBreak=false;
                    vDotIn=true;
                    continue;
                }
                vNoBreak=false;
                vCnt=vCnt+1;
            }
            if(iCursur==0 || iCursur<3 || vDotIn) return false;
            String vGetString = vstrcalctmp.subSequence(vCnt, vCursorPos).toString();
            vstrcalctmp.delete(vCnt,vCursorPos);
            vstrcalctmp.insert(vCnt, decimalFormat.format(new BigDecimal(vGetString.replace(vGroupingSeparatorS,""))));
            s.clear();
            s.append(vstrcalctmp);
        }
        return true;
    }
    
    /**
     * Groups the integer part of a number string. Old grouping separators are stripped, and a
     * leading '-' is copied as is. The digits before the decimal separator are formatted with
     * decimalFormat, and the separator and fraction are appended unchanged. With a #,##0 pattern,
     * "-1234.50" gives "-1,234.50", "12." keeps its separator, and "" gives "".
     */
    public String setCommaStr(String vStamount){
        vStamount = vStamount.replace(vGroupingSeparatorS,"");
        if(vStamount.isEmpty()) return "";
        int vstrLen=vStamount.length();
        int vLen1=0;
        boolean vLenBool=false;
        int vDToffset=0;
        StringBuffer vStrBuff1 = new StringBuffer("");
        int cCursur1=0;
        int cCursur2=0;
        try{            
            if(vStamount.charAt(0) == '-') {
                vStrBuff1.append("-");
                cCursur1=1;
            }
            for(int j=0; j < vstrLen; j++) {
                if(vStamount.charAt(j) >='0' && vStamount.charAt(j)<='9'){
                    if(!vLenBool) ++vLen1;
                    else         ++vDToffset;
                }else if(vStamount.charAt(j) ==vDecimalSeparatorC){
                    cCursur2=j;
                    vLenBool=true;
                }
            }
            if(vLen1>0){
                String vIntPart=vStamount.substring(cCursur1,vLen1+cCursur1);
                vStrBuff1.append(decimalFormat.format(new BigDecimal(vIntPart)));
            }
            if(vLenBool){
                vStrBuff1.append(vDecimalSeparatorS);
            }
            if(vDToffset>0){
                vStrBuff1.append(vStamount.substring(cCursur2+1));
            }
        }catch (StringIndexOutOfBoundsException e){
            Log.e("setCommaStr",e.getMessage());
        }
        return vStrBuff1.toString();
    }
    
    /**
     * Applies digit input or a deletion to the number around the cursor in the joined lines of
     * aCalcLineText, re-grouping that number. The field itself is not written. "PM", "DEL",
     * "CEDEL" and "" insert nothing; any other input counts as new digits only if every character
     * is a digit, a separator or 'E'. Returns "FAIL" when the digit limit would be exceeded,
     * otherwise "" after rebuilding aCalcLineText.
     */
    public String setCalcInputComma2(EditText vStrCalin,String vPlusMinus){
        String vInput=vPlusMinus;
        String vStrBfInputVal = aCalcLineText.toString().replace("[","").replace("]","").replace(", ","\n");
        String vStrNew="";
        int tEh_position = vStrCalin.getSelectionStart();
        boolean vStrEnd = tEh_position == vStrCalin.length();
        boolean vNewdgtFlag;
        boolean vPmFlag;
        if (!vPlusMinus.equals("PM") && !vPlusMinus.equals("DEL") && !vPlusMinus.equals("CEDEL") && !vPlusMinus.isEmpty()) {
            vNewdgtFlag=true;
            for (int i = 0; i < vPlusMinus.length(); i++) {
                if (!(vPlusMinus.charAt(i) >= '0' && vPlusMinus.charAt(i) <= '9' || vPlusMinus.charAt(i) == vDecimalSeparatorC || vPlusMinus.charAt(i) == vGroupingSeparatorC || vPlusMinus.charAt(i) == 'E')) {
                    vNewdgtFlag = false;
                    break;
                }
            }
            vPmFlag=false;
        } else {
            vPmFlag=vPlusMinus.equals("PM");
            vInput="";
            vNewdgtFlag=false;
        }
        
        int strLen = vStrBfInputVal.length()-1;
        StringBuffer buffer1 = new StringBuffer(vStrBfInputVal);
        int strDelCnt=0;
        // Walks back from the character before the cursor over digits, separators and line breaks.
        // A number split by wrapping is treated as one run, and strSkipcnt ends on its first
        // character.
        int strSkipcnt=tEh_position-1;
        if(strSkipcnt>=0){
            while(true){
                char c=buffer1.charAt(strSkipcnt);
                if(!(c >='0' && c<='9' || c==vDecimalSeparatorC || c==vGroupingSeparatorC) && c!='\n'){
                    strSkipcnt++;
                    break;
                }
                ++strDelCnt;
                if(--strSkipcnt<0){
                    strSkipcnt++;
                    break;
                }
            }
        }

        // Extends the run forward from the cursor to strSkipcnt2, exclusive. strDelCnt holds the
        // total run length.
        int strSkipcnt2=tEh_position;
        if(tEh_position<=strLen) {
            do{
                char c=buffer1.charAt(strSkipcnt2);
                if(!(c >='0' && c<='9' || c==vDecimalSeparatorC || c==vGroupingSeparatorC) && c!='\n') break;
                strDelCnt++;
            }while(++strSkipcnt2<=strLen);
        }

        if(strSkipcnt<0) strSkipcnt=0;
        if(strDelCnt>0) {
            if(vNewdgtFlag) {
                // At the end of the text the input is appended to the run; elsewhere it goes in at
                // the cursor. In "12+1234" with the cursor at 7, typing 5 gives run 3..7, so
                // "12345" is grouped and the text becomes "12+12,345".
                if (vStrEnd) vStrNew = buffer1.substring(strSkipcnt, strSkipcnt2) + vInput;
                else  vStrNew = buffer1.substring(strSkipcnt, tEh_position) + vInput + buffer1.substring(tEh_position, strSkipcnt2);
            }
            else
                vStrNew=buffer1.substring(strSkipcnt, strSkipcnt2);
        }
        else if(vNewdgtFlag) vStrNew = vInput;
        else if(vPmFlag) vStrNew="";
        String vstrZero=vStrNew.replace("\n","");
        // A run reading "00" collapses to "0", and a trailing decimal separator is dropped unless
        // digits were just typed.
        if(vstrZero.equals("00")) vstrZero="0";
        if(vstrZero.length()>0 && vstrZero.charAt(vstrZero.length() - 1) == vDecimalSeparatorC && !vNewdgtFlag) {
            vstrZero = vstrZero.substring(0, vstrZero.length() - 1);
        }
        String vStrComma=setCommaStr(vstrZero);

        if(vNewdgtFlag && strDelCnt>0 && vstrZero.replace(vGroupingSeparatorS,"").length()>cmm_digit_input_max_cnt) return "FAIL";
        buffer1.delete(strLen+1,strLen+1+strDelCnt);

        // With no number around the cursor the run start and end coincide, so the grouped text is
        // appended to the end of the text.
        if(strSkipcnt!=strSkipcnt2) {
            buffer1.delete(strSkipcnt, strSkipcnt2);
            buffer1.insert(strSkipcnt, vStrComma);
        }
        else buffer1.append(vStrComma);
        strSkipcnt=0;
        // Splits the rebuilt text at line breaks back into aCalcLineText, one entry per line.
        int strSkipcnt3=buffer1.indexOf("\n",strSkipcnt);
        aCalcLineText.clear();
        if(strSkipcnt3!=-1){
            while(strSkipcnt3!=-1){
                aCalcLineText.add(buffer1.substring(strSkipcnt,strSkipcnt3));
                strSkipcnt=strSkipcnt3+1;
                strSkipcnt3=buffer1.indexOf("\n",strSkipcnt);
                if(strSkipcnt3==-1) aCalcLineText.add(buffer1.substring(strSkipcnt,buffer1.toString().length()));
            }
        }else aCalcLineText.add(buffer1.toString());

        return "";
    }

    /**
     * Returns the trailing run of digits and separators at the end of the text, such as "1,234"
     * from "3×1,234", or "" when the text ends in any other character.
     */
    public String getBeforeInputValue(Editable s){
        String strCalcStr=s.toString();
        String vStrReturn="";
        int vStr = strCalcStr.length();
        boolean vDCntLoop=true;
        int vDgitCnt=0;
        int strSkipcnt1=0;
        strSkipcnt1=vStr-1;
        while(vDCntLoop){
            if(strSkipcnt1>=0 && (strCalcStr.charAt(strSkipcnt1) >='0' && strCalcStr.charAt(strSkipcnt1)<='9') || (strSkipcnt1>=0 && strCalcStr.charAt(strSkipcnt1)==vDecimalSeparatorC) || (strSkipcnt1>=0 && strCalcStr.charAt(strSkipcnt1)==vGroupingSeparatorC) ){
                ++vDgitCnt;
                --strSkipcnt1;
            }
            else {
                if (vDgitCnt>0) {
                    strSkipcnt1=strSkipcnt1+1;
                    vStrReturn = strCalcStr.substring(strSkipcnt1, strSkipcnt1+vDgitCnt);
                }
                vDCntLoop=false;
            }
        }
         return  vStrReturn;
    }
        
    /**
     * Colours a number in three parts around its first decimal separator: the integer part with
     * firstColor, the separator in opaque white, and the fraction with lastColor. Without a
     * separator the whole text takes firstColor.
     */
    public void setSpann(EditText v,int firstColor,int lastColor) {
        Spannable sb = v.getText();
        int startPos = sb.toString().indexOf(vDecimalSeparatorS);
        if(startPos!=-1){
            sb.setSpan(new ForegroundColorSpan(firstColor), 0, startPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(0xFFFFFFFF), startPos, startPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(lastColor), startPos + 1, sb.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else sb.setSpan(new ForegroundColorSpan(firstColor), 0, v.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }   
    
    /**
     * Same as setSpann, but the separator colour is passed in as dotColor.
     */
    public void setSpann2(EditText v,int firstColor,int dotColor,int lastColor) {
        Spannable sb = v.getText();
        int startPos = sb.toString().indexOf(vDecimalSeparatorS);
        if(startPos!=-1){
            sb.setSpan(new ForegroundColorSpan(firstColor), 0, startPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(dotColor), startPos, startPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(lastColor), startPos + 1, sb.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else sb.setSpan(new ForegroundColorSpan(firstColor), 0, v.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }   
    
    /**
     * List preferences are stored as strings and parsed to int here. Any exception is logged, and
     * fields after the failing one keep their earlier values while those before it are already
     * updated.
     */
    public void getOptions(Context pContext) {
        try{
            list_touch_vibrate_strength=Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(pContext).getString("list_touch_vibrate_strength", "10"));
            list_history_write_size=Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(pContext).getString("list_history_write_size", "20"));
            list_decimal_place=Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(pContext).getString("list_decimal_place", "0"));
            // Decimal places 1 to 6 are reset to 0, so only 0 or values outside that range are
            // kept.
            if(list_decimal_place>=1 && list_decimal_place<=6) list_decimal_place=0;
            list_operater_auto_add=PreferenceManager.getDefaultSharedPreferences(pContext).getString("list_operater_auto_add", "×");
            list_slide_button_auto_close=Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(pContext).getString("list_slide_button_auto_close", "6"));
            list_first_execute_screen = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(pContext).getString("list_first_execute_screen", "0"));
            list_result_animation_effect = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(pContext).getString("list_result_animation_effect", "1"));
            list_calculation_window_font = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(pContext).getString("list_calculation_window_font", "0"));
            list_button_skin = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(pContext).getString("list_button_skin", "7"));

            list_calc_btn_sound = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(pContext).getString("custom_btn_sound_key", "0"));
            seekbar_calc_btn_volume = PreferenceManager.getDefaultSharedPreferences(pContext).getInt("custom_sound_volume", 10);
            chk_screen_on_keep = PreferenceManager.getDefaultSharedPreferences(pContext).getBoolean("chk_screen_on_keep", false);
            chk_button_sound = PreferenceManager.getDefaultSharedPreferences(pContext).getBoolean("chk_button_sound", true);
            chk_button_ripple_effect = PreferenceManager.getDefaultSharedPreferences(pContext).getBoolean("chk_button_ripple_effect", true);
            chk_auto_calculation = PreferenceManager.getDefaultSharedPreferences(pContext).getBoolean("chk_auto_calculation", true);
            chk_shake_clear=PreferenceManager.getDefaultSharedPreferences(pContext).getBoolean("chk_shake_clear",false);
            chk_base_color = PreferenceManager.getDefaultSharedPreferences(pContext).getBoolean("chk_base_color",true);
            dialog_color_piker1 = PreferenceManager.getDefaultSharedPreferences(pContext).getInt("dialog_color_piker1",0xFF00FF00);
            dialog_color_piker2 = PreferenceManager.getDefaultSharedPreferences(pContext).getInt("dialog_color_piker2",0xFFFF00FF);
            }catch(Exception ex){Log.e("option","preference error",ex);}
    }

    /**
     * Math.random() lies in [0,1), so the product truncates to 0 to 10, and the result is 1 to 11
     * inclusive with equal chances.
     */
    public int setRandomTheme(){
        int theme = (int)(Math.random() * 11) + 1;
        return theme;
    }

    /**
     * Walks two levels deep: every child of v is cast to ViewGroup, and its Button and ImageButton
     * children get sound effects switched by flag. A null child stops the whole walk. Buttons are
     * recognised by the class name at the front of View.toString(), and "ImageButton" is tested
     * first because it also contains "Button".
     */
    public void setSoundEffects(ViewGroup v,boolean flag){
        if(v==null) return;
        for(int i=0; i<v.getChildCount(); i++){
            ViewGroup       vParentLayout   = (ViewGroup)v.getChildAt(i);
            if(vParentLayout==null) return;
            for(int j=0; j<vParentLayout.getChildCount(); j++){
                String sView=vParentLayout.getChildAt(j).toString();
                if(sView.indexOf("ImageButton",0)>0){
                    ((ImageButton)vParentLayout.getChildAt(j)).setSoundEffectsEnabled(flag);
                }else if(sView.indexOf("Button",0)>0){
                    ((Button)vParentLayout.getChildAt(j)).setSoundEffectsEnabled(flag);
                }
            }
        }
    }

    /**
     * One-level version of setSoundEffects for a layout that holds the buttons directly.
     */
    public void setSoundEffects2(ViewGroup v,boolean flag){
        if(v==null) return;
        for(int j=0; j<v.getChildCount(); j++){
            String sView=v.getChildAt(j).toString();
            if(sView.indexOf("ImageButton",0)>0){
                ((ImageButton)v.getChildAt(j)).setSoundEffectsEnabled(flag);
            }else if(sView.indexOf("Button",0)>0){
                ((Button)v.getChildAt(j)).setSoundEffectsEnabled(flag);
            }
        }
    }
    
    /**
     * Fits the field's own text into its width minus 30 pixels, changing the size in 2-pixel steps
     * and then trying one pixel more. It shrinks down to DEFAULT_TEXT_SIZE_MIN_PX when the text is
     * too wide, and grows back toward normalTextSize when it is narrower. Nothing happens when the
     * width is 0 or less, or when the text exactly fills it.
     */
    public void setFontSize(EditText v,float normalTextSize,int animationMS) {

        float textSize = v.getTextSize();
        float resetTextSize = normalTextSize;
        final EditText vnEh=v;
        float vWidth = v.getWidth() - 30;

        Paint textPaint = new Paint();
        textPaint.setTypeface(v.getTypeface());
        textPaint.setTextSize(textSize);

        float textWidth = textPaint.measureText(v.getText().toString());
        String vStrData=v.getText().toString();

        if (vWidth <= 0) return;

        if (vWidth < textWidth) {
            if (textSize <= DEFAULT_TEXT_SIZE_MIN_PX) return;
            // Shrinks in steps of 2 until the text fits or the minimum is reached. Then one pixel
            // is added back if the text still fits at that size, e.g. stopping at 30 tries 31.
            while (vWidth < textWidth) {
                if (textSize == DEFAULT_TEXT_SIZE_MIN_PX) return;
                textSize = textSize - 2;
                if (textSize <= DEFAULT_TEXT_SIZE_MIN_PX) {
                    textSize = DEFAULT_TEXT_SIZE_MIN_PX;
                    break;
                }
                textPaint.setTextSize(textSize);
                textWidth = textPaint.measureText(vStrData);
            }
            textSize += 1;
            textPaint.setTextSize(textSize);
            if (vWidth >= textPaint.measureText(vStrData)) {
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else v.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 1);
        } else if (vWidth > textWidth) {
            if (textSize >= resetTextSize) return;
            // Grows in steps of 2 while the text fits. If it overflows at 36 from a start of 30,
            // resetTextSize becomes 36, and 34 or 35 is used; if it fits all the way to a normal
            // size of 40, 38 or 39 is used.
            while (true) {
                if (!(vWidth > textWidth)) {
                    resetTextSize = textSize;
                    break;
                }
                if (textSize == resetTextSize) return;
                textSize = textSize + 2;
                if (textSize >= resetTextSize) break;
                textPaint.setTextSize(textSize);
                textWidth = textPaint.measureText(vStrData);
            }
            textSize = resetTextSize - 2;
            float nextSize = textSize + 1;
            textPaint.setTextSize(nextSize);
            if (vWidth >= textPaint.measureText(vStrData)) textSize = nextSize;

            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (textSize != textSize) {
                ValueAnimator textanimate = ValueAnimator.ofFloat(textSize, textSize);
                textanimate.setDuration(200L);
                textanimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animatedValue = (Float) animation.getAnimatedValue();
                        vnEh.setTextSize(TypedValue.COMPLEX_UNIT_PX, animatedValue);
                    }
                });
                textanimate.start();
            }
        }
    }
    
    /**
     * Writes strCalcStr to the single-line input field after fitting its size to
     * calcInputEditWidth in 1-pixel steps, then optionally starts an entry animation.
     * list_result_animation_effect values 1 to 4 choose slide-in from the right, left, bottom or
     * top; 0 or other values play none.
     */
    public void setFontSizeSLine(Context pContext,EditText v,String strCalcStr,float normalTextSize,Boolean animation) {
        float textSize = v.getTextSize();
        float resetTextSize = normalTextSize;
        boolean recal=false;
        final int vWidth = calcInputEditWidth;
        final String vStrData=strCalcStr;
        
        if (vWidth <= 0) return;
        
        Paint textPaint = new Paint();
        textPaint.setTypeface(v.getTypeface());
        textPaint.setTextSize(textSize);
        float textWidth = textPaint.measureText(vStrData);
       
        // Shrinks one pixel at a time while the text fills or overflows the width, stopping at
        // DEFAULT_TEXT_SIZE_MIN_PX.
        if (textSize > DEFAULT_TEXT_SIZE_MIN_PX && vWidth <= textWidth) {            
            while( vWidth <= textWidth) {
                textSize = textSize - 1;
                if (textSize <= DEFAULT_TEXT_SIZE_MIN_PX) {
                    textSize = DEFAULT_TEXT_SIZE_MIN_PX;
                    break;
                }     
                textPaint.setTextSize(textSize);
                textWidth = textPaint.measureText(vStrData);
            }
            recal=true;
        }else if (textSize < resetTextSize && vWidth > textWidth) {            
            while (true) {
                if (!(vWidth > textWidth)) {
                    resetTextSize = textSize;
                    break;
                }
                textSize = textSize + 1;
                if (textSize >= resetTextSize) break;
                textPaint.setTextSize(textSize);
                textWidth = textPaint.measureText(vStrData);
            }
                    
            // After growing, the size backs off one pixel unless the measured width equals the
            // field width exactly.
            if (vWidth != textWidth) resetTextSize = resetTextSize - 1;
            textSize = resetTextSize;
            recal=true;
        }
        
        if(recal){
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            textPaint.setTextSize(textSize);
        }
        
        v.setText(vStrData);
        if(animation && list_result_animation_effect !=0){
            if (list_result_animation_effect == 1) v.startAnimation(AnimationUtils.loadAnimation(pContext, R.anim.textanimation_right));
            else if (list_result_animation_effect == 2) v.startAnimation(AnimationUtils.loadAnimation(pContext, R.anim.textanimation_left));
            else if (list_result_animation_effect == 3) v.startAnimation(AnimationUtils.loadAnimation(pContext, R.anim.textanimation_bottom));
            else if (list_result_animation_effect == 4) v.startAnimation(AnimationUtils.loadAnimation(pContext, R.anim.textanimation_top));
        }
    }

    /**
     * Applies one key press of kind typeKind to the multi-line field at the cursor, returning
     * false when the key is refused. Kinds include DIGIT, DEL, CEDEL, DGT_OPER, DOT, OPER, SBRACK,
     * EBRACK, FUNC, ROOT, PI, NE, PI2, PPM, PM and PERSENT. The token before the cursor decides
     * whether the number around the cursor is rebuilt or the text is inserted at the cursor. Input
     * at the end of the text is appended to the line model; elsewhere the whole text is re-wrapped
     * and the cursor is found again.
     */
    public boolean setFontSizeMLine(EditText v,String vDigitIn,String vOperIn,String typeKind,float normalTextSize){
        String vDigit=vDigitIn;
        String vFSel=vOperIn;
        String vEQC=typeKind;
        float textSize = v.getTextSize();
        int vWidth = calcEditWidth;
        String vKind="";
        int tEh_position = v.getSelectionStart();
        boolean vEndPos = tEh_position == v.length();

        StringBuffer buffer = new StringBuffer(aCalcLineText.toString().replace("[","").replace("]","").replace(", ","\n"));
        // The joined line model must match the field length. A mismatch means the two are out of
        // step, and the key is ignored.
        if(v.length() != buffer.length()) return false;

        // a trailing decimal separator is dropped unless a digit or a delete follows
        if (buffer.length() > 0 && tEh_position>0) {
            int vDotPos=tEh_position-1;
            if(buffer.charAt(vDotPos)==vDecimalSeparatorC && !typeKind.equals("DIGIT") && !typeKind.equals("DEL") && !typeKind.equals("CEDEL")){
                if(typeKind.equals("OPER") && buffer.length()==1) return false;
                if(vDotPos<0) return false;
                buffer.delete(vDotPos,tEh_position);
                --tEh_position;
            }
        }
        // Classifies the token before the cursor into cLastStrHolder. If that character is a line
        // break from wrapping, the cursor steps back one so the real token is read.
        getCalcLastStrPos(buffer.toString(),tEh_position);
        if (cLastStrHolder.vLastChar == '\n'){
            if(tEh_position-1<0) return false;
            --tEh_position;
            getCalcLastStrPos(buffer.toString(),tEh_position);
        }

        boolean vOperRep=false;
        boolean vRepTF=false;
        boolean vScan=false;
        boolean vCommaFlag=false;
        int vSCD1of3=0;

        // DEL removes the token before the cursor: one operator word, one function name with its
        // '(', or one character. It is refused at the start of the text and right after a grouping
        // separator.
        if (typeKind.equals("DEL")){
            if (tEh_position==0 || cLastStrHolder.vlen==0 || tEh_position - cLastStrHolder.vlen < 0
                    || tEh_position > buffer.length() || cLastStrHolder.vLastChar==vGroupingSeparatorC) return false;

            buffer.delete(tEh_position - cLastStrHolder.vlen, tEh_position);
            if(cLastStrHolder.vlen==-1) return false;
            tEh_position-=cLastStrHolder.vlen;

            if(tEh_position < 0) return false;
            if(tEh_position < 0) tEh_position = 0;

            // Deleting a decimal separator that follows a 0 sets vCommaFlag, which keeps the
            // cursor where the rebuilt number places it.
            if(cLastStrHolder.vLastChar==vDecimalSeparatorC && tEh_position-1>=0 && buffer.charAt(tEh_position - 1) == '0') {
                vCommaFlag = true;
            }

            // If the deletion leaves the text starting with an operator, that operator goes too:
            // deleting the 5 of "5+3" leaves "3".
            if (tEh_position==0) {
                vKind=getCalcOperatorPos(buffer.toString(),tEh_position);
                if(!vKind.isEmpty() && !vKind.equals("NONE")) {
                    buffer.delete(tEh_position, vKind.length()+tEh_position);
                    tEh_position = 0;
                }
            }
            vScan=true;
        }else if (typeKind.equals("CEDEL")){
            if (tEh_position == 0 || tEh_position>buffer.length() || cLastStrHolder.vLastChar==vGroupingSeparatorC) return false;

            int vDelLen;
            // CEDEL removes the whole number before the cursor, including an exponent sign counted
            // by getCalcLastStrPos. Without a number it removes the single token, as DEL does.
            if(tEh_position-cLastStrHolder.vDigitAllLen>=0 && (cLastStrHolder.vDigitAllLen>0 || cLastStrHolder.VDgtJisuFlag)){
                buffer.delete(tEh_position - cLastStrHolder.vDigitAllLen, tEh_position);
                vDelLen=cLastStrHolder.vDigitAllLen;
            }else{
                if (tEh_position - cLastStrHolder.vlen < 0) return false;
                buffer.delete(tEh_position - cLastStrHolder.vlen, tEh_position);
                vDelLen=cLastStrHolder.vlen;
            }
            if(vDelLen==-1) return false;
            tEh_position-=vDelLen;

            if(tEh_position < 0) return false;
            if(tEh_position < 0) tEh_position = 0;

            if (tEh_position==0) {
                vKind=getCalcOperatorPos(buffer.toString(),tEh_position);
                if(!vKind.isEmpty() && !vKind.equals("NONE")) {
                    buffer.delete(tEh_position, vKind.length()+tEh_position);
                    tEh_position = 0;
                }
            }
            vScan=true;
        }else if (typeKind.equals("DIGIT")){
            // A 0 or 00 typed at the very start is refused. After ')', the preset operator from
            // list_operater_auto_add goes in first, unless the preset is "NO_SET".
            if(tEh_position==0 && (vDigitIn.equals("00") || vDigitIn.equals("0"))) return false;

            if(cLastStrHolder.vLastChar==')') {
                if(list_operater_auto_add.equals("NO_SET")) return false;
                vFSel = list_operater_auto_add;
                vEQC = "OPER_DGT";
            }else vScan=true;
        }else if (typeKind.equals("DGT_OPER")){
            // DGT_OPER after an ordinary character becomes an operator replacing the current run.
            // After an operator, '(' or at the start it is inserted at the cursor as given.
            if(cLastStrHolder.vLastChar!='(' && cLastStrHolder.vKind.equals("ETC")){
                vEQC="OPER";
                vRepTF=true;
                vDigit="";
                vScan=true;
            }else if(cLastStrHolder.vLastChar!='(' && !cLastStrHolder.vKind.equals("OPER") && !cLastStrHolder.vKind.equals("NONE")) return false;
            vSCD1of3=tEh_position;
        }else if (typeKind.equals("DOT")){
            // A decimal point is refused after ')', π or e. After a digit the separator alone is
            // added, elsewhere "0" plus the separator, so typing it after "+" gives "0.".
            if(cLastStrHolder.vLastChar==')' || cLastStrHolder.vLastChar=='π' || cLastStrHolder.vLastChar=='e') return false;
            if(cLastStrHolder.vKind.equals("ETC") && !cLastStrHolder.vKind.isEmpty()) vDigit=vDecimalSeparatorS;
            else vDigit="0"+vDecimalSeparatorS;
            vEQC="DIGIT";
            vScan=true;
        }else if (typeKind.equals("OPER")){
            // An operator is refused at the start, after '(' or as a second '%'. It is also
            // refused after a '-' that itself follows an operator, such as the '-' in "3×-".
            if(cLastStrHolder.vKind.equals("NONE") || cLastStrHolder.vLastChar=='(') return false;
            if(cLastStrHolder.vLastChar=='%' && vOperIn.equals("%")) return false;
            if(cLastStrHolder.vLastChar=='-'){
                String vPrevOper = getCalcOperatorPos(buffer.toString(),tEh_position-2);
                if(!vPrevOper.isEmpty() && !vPrevOper.equals("NONE")) return false;
            }
            vKind = getCalcOperatorPos(buffer.toString(),tEh_position);
            if(vEndPos && !vKind.isEmpty() && !vKind.equals("NONE")) return false;
            // After an operator, the old operator is deleted and replaced: "3+" then "×" gives
            // "3×". After '%', any other operator is inserted directly behind it.
            if(cLastStrHolder.vLastChar!='%' || vOperIn.equals("%")) {
                if(cLastStrHolder.vKind.equals("OPER")) {
                    buffer.delete(tEh_position - cLastStrHolder.vlen, tEh_position);
                    tEh_position-=cLastStrHolder.vlen;
                    getCalcLastStrPos(buffer.toString(),tEh_position);
                    vOperRep=true;
                    vRepTF=true;
                    vScan=true;
                }else if(cLastStrHolder.vKind.equals("ETC") && !vEndPos){
                    vRepTF=true;
                    vScan=true;
                }
            }else vSCD1of3=tEh_position;
        }else if (typeKind.equals("SBRACK")){
            if (cLastStrHolder.vLastChar == vDecimalSeparatorC)  return false;
            // An opening bracket is refused after a decimal separator; after ')' or a digit, the
            // preset operator goes in first.
            if (cLastStrHolder.vLastChar == ')' || cLastStrHolder.vLastChar >= '0' && cLastStrHolder.vLastChar <= '9') {
                if(list_operater_auto_add.equals("NO_SET")) return false;
                vFSel = list_operater_auto_add;
                vEQC = "OPER_FUNC";
            }
            vSCD1of3=tEh_position;
        }else if (typeKind.equals("EBRACK")){
            // A closing bracket is refused after '(' and, mid-text, after an operator. At the end
            // of the text a trailing operator other than '%' is removed first, so "3+" then ')'
            // works on "3".
            if(!vEndPos && cLastStrHolder.vKind.equals("OPER") || cLastStrHolder.vLastChar=='(') return false;
            if(vEndPos && cLastStrHolder.vKind.equals("OPER") && cLastStrHolder.vLastChar!='%'){
                buffer.delete(tEh_position - cLastStrHolder.vlen, tEh_position);
                if(cLastStrHolder.vlen==-1) return false;
                tEh_position-=cLastStrHolder.vlen;
                if(tEh_position < 0) return false;
            }
            vKind = "";
            vSCD1of3=tEh_position;
            vRepTF=true;
            vScan=true;
        }else if (typeKind.equals("FUNC")){
            // A function after a digit or ')' gets the preset operator in front, as SBRACK does.
            if (cLastStrHolder.vLastChar>='0' && cLastStrHolder.vLastChar<='9' || cLastStrHolder.vLastChar==')') {
                if(list_operater_auto_add.equals("NO_SET")) return false;
                vFSel = list_operater_auto_add;
                vEQC="OPER_FUNC";
            }
            vSCD1of3=tEh_position;
        }else if (typeKind.equals("ROOT")){
            if(!vEndPos) {
                vRepTF=true;
                vScan=true;
            }
        }else if (typeKind.equals("PI") || typeKind.equals("NE")){
            // π and e are refused right after a decimal separator.
            if (cLastStrHolder.vLastChar == vDecimalSeparatorC)  return false;
            vRepTF=true;
            vScan=true;
        }else if (typeKind.equals("PI2")){
            // PI2 is accepted only after an operator, after '(' or at the start; PPM below is
            // accepted only in the other places.
            if(!cLastStrHolder.vKind.equals("OPER") && cLastStrHolder.vLastChar!='(' && !cLastStrHolder.vKind.equals("NONE")) return false;
            vSCD1of3=tEh_position;
        }else if(typeKind.equals("PPM")){
            if(cLastStrHolder.vKind.equals("OPER") || cLastStrHolder.vLastChar=='(' || cLastStrHolder.vKind.equals("NONE")) return false;
            vSCD1of3=tEh_position;
        }else if(typeKind.equals("PM")){
            // The sign toggle is refused right after ')'; otherwise it rebuilds the number at the
            // cursor.
            if (cLastStrHolder.vLastChar == ')') return false;
            vRepTF=true;
            vScan=true;
        }else if(typeKind.equals("PERSENT")){
            vRepTF=true;
            vScan=true;
        }

        // When a preset operator is added, the number at the cursor is always rebuilt so the
        // operator lands in the right place.
        if(vEQC.equals("OPER_DGT") || vEQC.equals("OPER_FUNC")){
            vRepTF=true;
            vScan=true;
        }

        int len = buffer.length();
        int vDigitEStr=0;
        int vSCD2of3=0;
        int vscd_kind=0;
        String vstrfind="";
        String vNewStrOrg="";
        String vStrBfInputVal="";
        String vStrAfinputVal="";

        try{
            // find the run of digits around the cursor
            if(vScan){
                // vSCD1of3 ends as the run start and vSCD2of3 as its exclusive end, with
                // vDigitEStr counting the run's characters. Line breaks count as run characters
                // because wrapping can split a number.
                vSCD1of3=tEh_position-1;
                if(vSCD1of3>=0) {
                    while(true){
                        char c=buffer.charAt(vSCD1of3);
                        if((c >='0' && c<='9') || c==vDecimalSeparatorC || c==vGroupingSeparatorC || c=='\n'){
                            ++vDigitEStr;
                            if(--vSCD1of3<0){
                                ++vSCD1of3;
                                break;
                            }
                        }
                        else{
                            ++vSCD1of3;
                            break;
                        }
                    }
                }

                if(tEh_position<len) {
                    vSCD2of3=tEh_position;
                    do{
                        if(vSCD2of3>=len) break;
                        char c=buffer.charAt(vSCD2of3);
                        if((c<'0' || c>'9') && c!=vDecimalSeparatorC && c!=vGroupingSeparatorC && c!='\n') break;
                        ++vDigitEStr;
                    }while(++vSCD2of3<len);
                }else vSCD2of3=tEh_position;
                if(vSCD1of3<0) vSCD1of3=0;
            }

            if (vEQC.equals("OPER")){
                vDigit=vFSel;
            }else if (vEQC.equals("DGT_OPER")){
                vDigit=vDigit+vFSel;
                if(!vFSel.isEmpty()) vstrfind=vFSel;
            }

            // A second decimal point in the same run is refused.
            if((vDigit.equals(vDecimalSeparatorS) || vDigit.equals("0"+vDecimalSeparatorS)) && vSCD2of3>vSCD1of3 && buffer.substring(vSCD1of3,vSCD2of3).indexOf(vDecimalSeparatorS)!=-1) return false;

            if(vDigitEStr>0) {
                if(!vEQC.equals("DEL") && !vEQC.equals("CEDEL")) {
                    if (vEndPos) {
                        if (vEQC.equals("OPER_DGT") || vEQC.equals("OPER_FUNC"))
                            vDigit = vFSel + vDigit;

                        if (vSCD2of3 > vSCD1of3)
                            vNewStrOrg = buffer.substring(vSCD1of3, vSCD2of3) + vDigit;
                        else vNewStrOrg = vDigit;
                    } else {
                        // Before the run is re-grouped, the last inserted character and how often
                        // it already occurs before the cursor are kept in vstrfind and vscd_kind.
                        // The cursor is found again by that count afterwards. Typing 5 at index 3
                        // of "1,234" gives count 0; after grouping to "12,534" the first "5" ends
                        // at 4, where the cursor goes.
                        if (vEQC.equals("OPER_DGT") || vEQC.equals("OPER_FUNC") || vEQC.equals("DIGIT")) {
                            if (tEh_position != 0 || vFSel.isEmpty()) {
                                int vFindCnt;
                                if(vDigit.length()>1){
                                    vstrfind =vDigit.substring(vDigit.length()-1);
                                    vFindCnt = getSpcStrCnt(vDigit, vstrfind);
                                }else {
                                    vstrfind = vDigit;
                                    vFindCnt = 1;
                                }
                                vscd_kind=getSpcStrCnt(buffer.substring(vSCD1of3,tEh_position),vstrfind)+vFindCnt-1;
                            }else {
                                vstrfind = vFSel;
                            }
                        }
                        // Mid-run, an operator or function splits the run into the part before and
                        // the part after the cursor. Each half is re-grouped separately further
                        // down.
                        if (tEh_position != 0 && tEh_position != vSCD1of3) {
                            if (tEh_position > vSCD1of3) {
                                if (vEQC.equals("DIGIT"))
                                    vNewStrOrg = buffer.substring(vSCD1of3, tEh_position) + vDigit + buffer.substring(tEh_position, vSCD2of3);
                                else if (vEQC.equals("OPER_DGT")) {
                                    vStrBfInputVal = buffer.substring(vSCD1of3, tEh_position);
                                    vStrAfinputVal = vDigit + buffer.substring(tEh_position, vSCD2of3);
                                } else if (vEQC.equals("OPER_FUNC")) {
                                    vStrBfInputVal = buffer.substring(vSCD1of3, tEh_position);
                                    vStrAfinputVal = buffer.substring(tEh_position, vSCD2of3);
                                } else if (vEQC.equals("PM") || vEQC.equals("PERSENT")) {
                                    vNewStrOrg = buffer.substring(vSCD1of3, vSCD2of3);
                                } else if (vEQC.equals("OPER") && vOperRep) {
                                    vscd_kind = getSpcStrCnt(buffer.substring(vSCD1of3, tEh_position), vDigit);
                                    vNewStrOrg = buffer.substring(vSCD1of3, tEh_position) + vDigit + buffer.substring(tEh_position, vSCD2of3);
                                } else if (vRepTF && cLastStrHolder.vKind.equals("ETC")) {
                                    vscd_kind = getSpcStrCnt(buffer.substring(vSCD1of3, tEh_position), vDigit);
                                    vStrBfInputVal = buffer.substring(vSCD1of3, tEh_position);
                                    vStrAfinputVal = buffer.substring(tEh_position, vSCD2of3);
                                }
                            } else vNewStrOrg = vDigit;
                        } else {
                            // At the run start, 0 or 00 would become a leading zero and is
                            // refused.
                            if (vDigit.equals("00") || vDigit.equals("0")) return false;

                            if (vEQC.equals("PM")){
                                vNewStrOrg = vDigit + buffer.substring(vSCD1of3, vSCD2of3);
                            }else{
                                if (vEQC.equals("OPER_DGT") || vEQC.equals("OPER_FUNC")) {
                                    vDigit = vFSel + vDigit;
                                }
                                vNewStrOrg = vDigit + buffer.substring(vSCD1of3, vSCD2of3);
                            }
                        }
                    }
                }else {
                    // For deletions the run is re-grouped as a whole. The last non-separator
                    // character before the cursor and its count up to the cursor are kept to
                    // restore the cursor.
                    vNewStrOrg = buffer.substring(vSCD1of3, vSCD2of3);
                    if (tEh_position > 0 && !vEndPos && !vCommaFlag && tEh_position > vSCD1of3) {
                        vstrfind=getLastPos(buffer.toString(),tEh_position-1,vSCD1of3);
                        vscd_kind=getSpcStrPosCnt(vNewStrOrg,vstrfind,tEh_position-vSCD1of3);
                    }
                }
            }else{
                if(vEQC.equals("OPER_DGT") || vEQC.equals("OPER_FUNC")) vNewStrOrg = vFSel + vDigit;
                else vNewStrOrg = vDigit;
            }
        }catch (StringIndexOutOfBoundsException e){
            Log.e("DIGIT_CNT_LOOP",e.getMessage());
            return false;
        }

        if(!vNewStrOrg.isEmpty()) {
            if ((vEQC.equals("DEL") || vEQC.equals("DEL")) && getSpcStrCnt(vNewStrOrg, vDecimalSeparatorS) > 1)
                return false;

            vNewStrOrg = vNewStrOrg.replace("\n", "");
        }

        if(!vStrBfInputVal.isEmpty()) {
            if ((vEQC.equals("DEL") || vEQC.equals("DEL")) && getSpcStrCnt(vStrBfInputVal, vDecimalSeparatorS) > 1)
                return false;

            vStrBfInputVal=vStrBfInputVal.replace("\n","");
        }

        if(!vStrAfinputVal.isEmpty()) {
            if ((vEQC.equals("DEL") || vEQC.equals("DEL")) && getSpcStrCnt(vStrAfinputVal, vDecimalSeparatorS) > 1)
                return false;
            vStrAfinputVal=vStrAfinputVal.replace("\n","");
        }
        // Typed digits or a deletion inside a number re-group the run, and more than
        // cmm_digit_input_max_cnt digits is refused. A non-empty run is then replaced rather than
        // inserted into.
        if(vEQC.equals("DIGIT") || ((vEQC.equals("DEL") || vEQC.equals("CEDEL")) && vDigitEStr>0)){
            vNewStrOrg=setCommaStr(vNewStrOrg);
            if(vDigitEStr>0 && vEQC.equals("DIGIT") && vNewStrOrg.replace(vGroupingSeparatorS,"").length()>cmm_digit_input_max_cnt) return false;
            if(vDigitEStr>0) vRepTF=true;
        }else if (vEQC.equals("PERSENT")) {
            if(vNewStrOrg.isEmpty()) return false;
            String vStrBfCal;
            if(vSCD1of3>0){
                int vFindPos=vSCD1of3-1;
                vKind=getCalcOperatorPos(buffer.toString(),vFindPos);
                if(vKind.isEmpty() && buffer.charAt(vFindPos)!='%' && buffer.charAt(vFindPos)!='(') return false;
                if(vSCD1of3>1 && buffer.charAt(vSCD1of3-2)=='E') return false;
                vStrBfCal= buffer.substring(0,vSCD1of3-vKind.length());
            }else vStrBfCal="";
            // Grouping is stripped and the separator becomes '.' before parsing; the division uses
            // 34-digit precision.
            BigDecimal perConver=new BigDecimal(vNewStrOrg.replace(vGroupingSeparatorS,"").replace(vDecimalSeparatorS,".")).divide(new BigDecimal("100"),MathContext.DECIMAL128);
            // for + and - the percentage is taken of the preceding value
            if(vKind.equals("+") || vKind.equals("-")){
                // The base is the open bracket part from getPartCalculation when a bracket is
                // still open, otherwise all the text before the operator. A run of 10 after "200+"
                // becomes 10/100 × 200 = 20, while after "200×" it stays 0.1.
                String vPart = getPartCalculation(vStrBfCal);
                String vCalcStr;
                if (vPart.equals("NONE")) vCalcStr = setBlank_str(vStrBfCal.replace("\n",""));
                else vCalcStr = setBlank_str(vPart.replace("\n",""));

                CalcFuncBig vcalcfunc=new CalcFuncBig();
                String vResult;
                try{
                    vResult = vcalcfunc.calculation(vCalcStr.replace(vGroupingSeparatorS,""),com_mc);
                }catch (NumberFormatException e1) {
                    Toast.makeText(pContext, pContext.getString(R.string.operation_error) + " : " + e1.getMessage(), Toast.LENGTH_SHORT).show();
                    return false;
                }catch (Exception e2) {
                    Toast.makeText(pContext, pContext.getString(R.string.operation_error) + " : " + e2.getMessage(), Toast.LENGTH_SHORT).show();
                    return false;
                } catch (OutOfMemoryError e) {
                    Toast.makeText(pContext, pContext.getString(R.string.amount_exceeding_the_limit) + " : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    return false;
                }
                if (vResult.isEmpty()) return false;
                perConver=new BigDecimal(vResult.replace(vDecimalSeparatorS,".")).multiply(perConver);
            }

            vNewStrOrg = decimalFormat.format(perConver);
            if(vNewStrOrg.isEmpty()) return false;

            // vDigit becomes the first character of the result so the cursor search below can find
            // it.
            vDigit=vNewStrOrg.substring(0,1);
        }else if (vEQC.equals("PM")) {
            // A '-' just before the run is removed when it starts the text, or follows an operator
            // or '('. The run start moves back one so the replacement also covers the old '-'.
            // Otherwise '-' is put in front of the run.
            int tStPos=vSCD1of3-1;
            boolean vRemoveSign;
            if(tStPos==0 && buffer.charAt(tStPos)=='-'){
                vRemoveSign=true;
            }else if(tStPos>=0 && buffer.charAt(tStPos)=='-' && (!getCalcOperatorPos(buffer.toString(),vSCD1of3-2).isEmpty() || getLastPosChar(buffer.toString(),vSCD1of3-2)=='(')) {
                vRemoveSign=true;
            }else vRemoveSign=false;

            if(vRemoveSign){
                if (tEh_position != 0 && tEh_position != vSCD1of3) {
                    vstrfind = getLastPos(buffer.toString(), tEh_position - 1, vSCD1of3);
                    vscd_kind = getSpcStrPosCnt(vNewStrOrg, vstrfind, tEh_position - vSCD1of3);
                } else {
                    vstrfind = "";
                    vscd_kind = 0;
                }
                if(vSCD1of3!=0) --vSCD1of3;
                if(tEh_position!=0) --tEh_position;
            }else {
                if (tEh_position != 0 && tEh_position != vSCD1of3) {
                    vstrfind = getLastPos(buffer.toString(), tEh_position - 1, vSCD1of3);
                    vscd_kind = getSpcStrPosCnt(vNewStrOrg, vstrfind, tEh_position - vSCD1of3);
                } else {
                    vstrfind = "-";
                    vscd_kind = 1;
                }
                vNewStrOrg = "-" + vNewStrOrg;
            }
        } else if(!vEQC.equals("DEL") && !vEQC.equals("CEDEL") && (!vStrBfInputVal.isEmpty() || !vStrAfinputVal.isEmpty())){
            String StrBfCal = setCommaStr(vStrBfInputVal);
            String StrAfCal = setCommaStr(vStrAfinputVal);

            if(vEQC.equals("OPER") || vEQC.equals("OPER_DGT")){
                vNewStrOrg=StrBfCal+vFSel+StrAfCal;
            }else if(vEQC.equals("OPER_FUNC")) {
                vNewStrOrg = StrBfCal+vFSel+vDigit+StrAfCal;
            }else vNewStrOrg=StrBfCal+vDigit+StrAfCal;
        }

        // At the end of the text the old run is cut out, aCalcLineText is rebuilt from the
        // remaining lines, and the font size is fitted to the whole text including the new part.
        if(vEndPos){
            if(vRepTF && vSCD1of3<vSCD2of3) buffer.delete(vSCD1of3,vSCD2of3);

            int strSkipcnt1=buffer.indexOf("\n",0);
            aCalcLineText.clear();
            if(strSkipcnt1!=-1){
                int strSkipcnt=0;
                while(strSkipcnt1!=-1){
                    aCalcLineText.add(buffer.substring(strSkipcnt,strSkipcnt1));
                    strSkipcnt=strSkipcnt1+1;
                    strSkipcnt1=buffer.indexOf("\n",strSkipcnt);
                    if(strSkipcnt1==-1) aCalcLineText.add(buffer.substring(strSkipcnt,buffer.toString().length()));
                }
            }else aCalcLineText.add(buffer.toString());

            String vStrFull=aCalcLineText.toString().replace("[","").replace("]","").replace(", ","\n")+vNewStrOrg;

            boolean ischanged = false;
            Paint textPaint = new Paint();
            textPaint.setTypeface(v.getTypeface());
            textPaint.setTextSize(textSize);

            float textWidth = textPaint.measureText(vStrFull);

            if (vWidth <= 0) return false;

            // Shrinks one pixel at a time while the full text fills or overflows the width, down
            // to DEFAULT_TEXT_SIZE_MIN_PX.
            if(textSize > DEFAULT_TEXT_SIZE_MIN_PX && vWidth <= textWidth) {
                while( vWidth <= textWidth){
                    textSize = textSize- 1;
                    if(textSize<= DEFAULT_TEXT_SIZE_MIN_PX) {
                        textSize = DEFAULT_TEXT_SIZE_MIN_PX;
                        break;
                    }
                    textPaint.setTextSize(textSize);
                    textWidth = textPaint.measureText(vStrFull);
                }
                ischanged = true;
            }else if(textSize < normalTextSize && vWidth > textWidth) {
                float vMaxSize=normalTextSize;
                while(true){
                    if(!(vWidth > textWidth)){
                        vMaxSize=textSize;
                        break;
                    }
                    textSize++;
                    if(textSize >= vMaxSize) break;
                    textPaint.setTextSize(textSize);
                    textWidth = textPaint.measureText(vStrFull);
                }
                textSize = vWidth != textWidth ? vMaxSize-1 : vMaxSize;
                ischanged = true;
            }
            if(ischanged){
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textPaint.setTextSize(textSize);
            }

            String vStrOld = v.getText().toString();
            int vaLen=aCalcLineText.size();
            if(vaLen>0) {
                int vLastIdx=vaLen-1;
                int vLastLen = aCalcLineText.get(vLastIdx).length();
                String vLastLine=aCalcLineText.get(vLastIdx);
                String vJoined=aCalcLineText.get(vLastIdx)+vNewStrOrg;
                // If the new text would overflow the last line, it starts a new line. When the
                // last line ends in '(', the part from just after the last operator in that line's
                // second half moves down with it, so an opening bracket is not left alone at a
                // line end.
                if(vWidth<textPaint.measureText(vJoined)){
                    if (vLastLen>0 && vLastLine.charAt(vLastLen-1)=='(') {
                        int vOperPos = getLastOperatorPos(vLastLine,vLastLen);
                        if (vOperPos != -1) {
                            aCalcLineText.set(vLastIdx,vLastLine.substring(0,vOperPos));
                            aCalcLineText.add(vLastLine.substring(vOperPos, vLastLen)+vNewStrOrg);
                        } else aCalcLineText.add(vNewStrOrg);
                    } else aCalcLineText.add(vNewStrOrg);
                }else aCalcLineText.set(aCalcLineText.size()-1,vJoined);
            }else{
                String vJoined=vStrOld+vNewStrOrg;
                if(vWidth<textPaint.measureText(vJoined)){
                    if(!vStrOld.isEmpty()) aCalcLineText.add(vStrOld);
                    aCalcLineText.add(vNewStrOrg);
                }else aCalcLineText.add(vJoined);
            }
            if(aCalcLineText.size()>0) {
                v.setText(aCalcLineText.toString().replace("[","").replace("]","").replace(", ","\n"));
                v.setSelection(v.length());
            }
            return true;
        }
        // Mid-text input replaces the rebuilt run or is inserted at the cursor, and then the whole
        // text is re-wrapped into lines.
        if(vRepTF){
            buffer.replace(vSCD1of3,vSCD2of3, vNewStrOrg);
        }
        else if(!vEQC.equals("DEL")){
            buffer.insert(tEh_position, vNewStrOrg);
        }

        setValueToEditText_Ae_Fs(v,buffer.toString(),normalTextSize);

        if(aCalcLineText.isEmpty()){
            v.setSelection(0);
            return true;
        }
        String vstrFull = aCalcLineText.toString().replace("[","").replace("]","").replace(", ","\n");
        int tStartPos;
        // The cursor is placed after the vscd_kind+1-th occurrence of vstrfind from the run start,
        // counted in the re-wrapped text. If the search fails it moves by the length of vstrfind
        // instead.
        if(!vEQC.equals("DEL") && !vEQC.equals("CEDEL") && !vEQC.equals("PM")){
            if(vEQC.equals("PERSENT")) {
                tStartPos=getSpcStrPos(vstrFull.substring(vSCD1of3),vstrfind,vscd_kind+1);
                if(tStartPos<0) tStartPos=vNewStrOrg.length();
                else if(vNewStrOrg.length()>1) tStartPos = tStartPos+ vNewStrOrg.length()-1;
                vSCD1of3+=tStartPos;
            }else {
                if(vstrfind.isEmpty()) vstrfind=vDigit;
                tStartPos=getSpcStrPos(vstrFull.substring(vSCD1of3),vstrfind,vscd_kind+1);
                vSCD1of3+= tStartPos<0 ? vstrfind.length() : tStartPos;
            }
        }else if (vscd_kind>0) {
            tStartPos = getSpcStrPos(vstrFull.substring(vSCD1of3),vstrfind,vscd_kind);
            if(tStartPos!=-1) vSCD1of3+=tStartPos;
        }else if(!vCommaFlag) vSCD1of3=tEh_position;

        // A cursor outside the text is clamped to its end.
        v.setSelection(vSCD1of3<0 || vSCD1of3>vstrFull.length() ? vstrFull.length() : vSCD1of3);
        return true;
    }

    
    /**
     * Searches back from sval-1 to sval/2 for a - + × ÷ % or ^ and returns the index after it, or
     * -1. Only the second half of the line is searched, so at most half of it moves. For "12+34×("
     * with sval 7, the '×' at 5 gives 6.
     */
    public int getLastOperatorPos(String vStrbf,int sval){
        int vgetval=-1;
        int vval=sval/2;
        if(sval==vval) return vgetval;
        for(int i=sval-1;i>=vval;i--){
            if(vStrbf.charAt(i)=='-' ||vStrbf.charAt(i)=='+' || vStrbf.charAt(i)=='×' || vStrbf.charAt(i)=='÷' || vStrbf.charAt(i)=='%' || vStrbf.charAt(i)=='^') {
                vgetval=i+1;
                break;
            }
        }
        return vgetval;
    }

    
    /**
     * Splits the text at line breaks, trims each line into aCalcLineText, writes the lines back
     * and puts the cursor at the end. A trailing line break adds no empty line, and empty text
     * clears the list without touching the field.
     */
    public void  setValueToEditText_Lf(EditText EditCal,String vStrBfCal){
        String vStrAfCal="";

        aCalcLineText.clear();
        if(!vStrBfCal.isEmpty()){
            int al = 0;
            int al2=0;
            while(al2!=-1){
                al2=vStrBfCal.indexOf("\n",al);
                if(al2!=-1){
                    vStrAfCal=vStrBfCal.substring(al,al2).trim();
                    aCalcLineText.add(vStrAfCal);
                    al = al2+1;
                }else{
                    int vLen=vStrBfCal.length();
                    if(vLen>0 && al<vLen){
                        vStrAfCal=vStrBfCal.substring(al,vLen).trim();
                        aCalcLineText.add(vStrAfCal);
                    }
                }
            }
        }
        if(aCalcLineText.size()>0){
            String vStrRtn = aCalcLineText.toString();
            vStrRtn=aCalcLineText.toString().replace("[","").replace("]","").replace(", ","\n");
            EditCal.setText(vStrRtn);
            EditCal.setSelection(EditCal.length());
        }
    }

    
    /**
     * Fits the font size of the multi-line field to calcEditWidth in 1-pixel steps, then splits
     * and writes the text line by line as setValueToEditText_Lf does. Empty input uses the field's
     * current text.
     */
    public void  setValueToEditText_Lf_Fs(EditText EditCal,String vStrBfCal,float normalTextSize){

        int vWidth=calcEditWidth;
        String vStrAfCal="";

        if (vWidth <= 0) return;

        float textSize = EditCal.getTextSize();
        if(vStrBfCal.isEmpty()) vStrBfCal=EditCal.getText().toString();

        Paint textPaint = new Paint();
        textPaint.setTypeface(EditCal.getTypeface());
        textPaint.setTextSize(textSize);
        float textWidth = textPaint.measureText(vStrBfCal);
        if(textSize > DEFAULT_TEXT_SIZE_MIN_PX && vWidth <= textWidth ){
            while (vWidth <= textWidth) {
                textSize = textSize - 1;
                if (textSize <= DEFAULT_TEXT_SIZE_MIN_PX) {
                    textSize = DEFAULT_TEXT_SIZE_MIN_PX;
                    break;
                }
                textPaint.setTextSize(textSize);
                textWidth = textPaint.measureText(vStrBfCal);
            }
        }else if(textSize < normalTextSize && vWidth > textWidth){
            while(vWidth > textWidth){
                textSize += 1;
                if(textSize >= normalTextSize) {
                    textSize = normalTextSize;
                    break;
                }
                textPaint.setTextSize(textSize);
                textWidth = textPaint.measureText(vStrBfCal);
            }
            // After growing, the size backs off one pixel unless the text fills the width exactly.
            if(vWidth != textWidth) textSize=textSize-1;
        }

        EditCal.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textPaint.setTextSize(textSize);

        aCalcLineText.clear();
        if(!vStrBfCal.isEmpty()){
            int al = 0;
            int al2=0;
            while(al2!=-1){
                al2=vStrBfCal.indexOf("\n",al);
                if(al2!=-1){
                    vStrAfCal=vStrBfCal.substring(al,al2).trim();
                    aCalcLineText.add(vStrAfCal);
                    al = al2+1;
                }else{
                    int vLen=vStrBfCal.length();
                    if(vLen>0 && al<vLen){
                        vStrAfCal=vStrBfCal.substring(al,vLen).trim();
                        aCalcLineText.add(vStrAfCal);
                    }
                }
            }
        }
        if(aCalcLineText.size()>0) {
            EditCal.setText(aCalcLineText.toString().replace("[","").replace("]","").replace(", ","\n"));
        }
    }

    /**
     * Re-wraps a whole expression into the multi-line field: it fits the size to the text without
     * line breaks, then breaks greedily into lines no wider than calcEditWidth. Empty input clears
     * both the field and aCalcLineText.
     */
    public void setValueToEditText_Ae_Fs(EditText EditCal,String vStrBfCal,float normalTextSize){
        if(vStrBfCal.isEmpty()){
            EditCal.getText().clear();
            aCalcLineText.clear();
            return;
        }

        int vWidth=calcEditWidth;
        if (vWidth <= 0) return;

        float textSize = EditCal.getTextSize();
        String vStrBfInputVal=vStrBfCal.replace("\n","");
        Paint textPaint = new Paint();
        textPaint.setTypeface(EditCal.getTypeface());
        textPaint.setTextSize(textSize);
        float textWidth = textPaint.measureText(vStrBfInputVal);

        boolean ischanged=true;
        if(textSize > DEFAULT_TEXT_SIZE_MIN_PX && vWidth <= textWidth ){
            while (vWidth <= textWidth) {
                textSize -= 1;
                if (textSize <= DEFAULT_TEXT_SIZE_MIN_PX) {
                    textSize = DEFAULT_TEXT_SIZE_MIN_PX;
                    break;
                }
                textPaint.setTextSize(textSize);
                textWidth = textPaint.measureText(vStrBfInputVal);
            }
        }else if(textSize < normalTextSize && vWidth > textWidth){
            while(true){
                if(!(vWidth > textWidth)){
                    normalTextSize = textSize;
                    break;
                }
                textSize += 1;
                if(textSize >= normalTextSize) break;
                textPaint.setTextSize(textSize);
                textWidth = textPaint.measureText(vStrBfInputVal);
            }

            if(vWidth != textWidth) normalTextSize=normalTextSize-1;
            textSize=normalTextSize;
        }else ischanged=false;
        if(ischanged){
            EditCal.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textPaint.setTextSize(textSize);
        }

        aCalcLineText.clear();

        // break lines after operators or brackets so that each line fits the width
        int al = 0;
        int al2=0;
        int tpos=0;
        int vStrLen=vStrBfInputVal.length();

        for(int vCnt=0;vCnt<vStrLen;vCnt++){
            char c=vStrBfInputVal.charAt(vCnt);
            if((c=='+' || c=='-' || c=='×' || c=='÷' || c=='%' || c=='^') && vCnt>0 && vStrBfInputVal.charAt(vCnt-1)!='E')
            {
                int vNext=vCnt+1;
                // If the line still fits up to this operator it becomes the new break candidate;
                // otherwise the line is closed at the previous candidate.
                if (vWidth >= textPaint.measureText(vStrBfInputVal.substring(al, vNext))) al2=vNext;
                else if(al2>0 && al2>al){
                    aCalcLineText.add(vStrBfInputVal.substring(al,al2));
                    al=al2;
                    al2=vNext;
                    tpos=0;
                }
            }else if(c =='(' ||  c==')') {
                int vNext=vCnt+1;
                if(vWidth>=textPaint.measureText(vStrBfInputVal.substring(al, vNext))) tpos=vNext;
                else {
                    // For brackets the later of the two candidates closes the line, so an operator
                    // break after the last bracket is preferred.
                    int vBreak = al2>tpos ? al2 : tpos;
                    if(vBreak>0 && vBreak>al){
                        aCalcLineText.add(vStrBfInputVal.substring(al,vBreak));
                        tpos=vNext;
                        al=vBreak;
                        al2=0;
                    }
                }
            }
        }

        int vLen=vStrBfInputVal.length();
        // The rest goes on a last line if it fits; otherwise it is split once at the latest
        // candidate, and what follows may still be wider than the field.
        if(al<vLen){
            if(vWidth>=textPaint.measureText(vStrBfInputVal.substring(al, vLen))){
                aCalcLineText.add(vStrBfInputVal.substring(al,vLen));
            }else{
                if(al2>0 && al<al2){
                    aCalcLineText.add(vStrBfInputVal.substring(al,al2));
                    al=al2;
                }else if(tpos>0 && al<tpos){
                    aCalcLineText.add(vStrBfInputVal.substring(al,tpos));
                    al=tpos;
                }
                if(al<vLen) aCalcLineText.add(vStrBfInputVal.substring(al,vLen));
            }
        }

        if(aCalcLineText.size()>0) {
            EditCal.setText(aCalcLineText.toString().replace("[","").replace("]","").replace(", ","\n"));
        }
    }
    
    /**
     * Same greedy wrapping as setValueToEditText_Ae_Fs, but without size fitting. The width is the
     * view's own width minus 20, and the lines are built in a local list, so aCalcLineText is left
     * unchanged.
     */
    public void setValueToEditText_Ae(EditText EditCal,String vStrBfCal){
        int vWidth=EditCal.getWidth()-20;

        float textSize = EditCal.getTextSize();
        Paint textPaint = new Paint();
        textPaint.setTypeface(EditCal.getTypeface());
        textPaint.setTextSize(textSize);

        String vStrBfInputVal=vStrBfCal.replace("\n","");

        if (vWidth <= 0) return;

        ArrayList<String> alstDisp = new ArrayList<String>();
        alstDisp.clear();

        int al = 0;
        int al2=0;
        int tpos=0;
        int vStrLen=vStrBfInputVal.length();

        for(int vCnt=0;vCnt<vStrLen;vCnt++){
            char c=vStrBfInputVal.charAt(vCnt);
            if((c=='+' || c=='-' || c=='×' || c=='÷' || c=='%' || c=='^') && vCnt>0 && vStrBfInputVal.charAt(vCnt-1)!='E')
            {
                int vNext=vCnt+1;
                String strtemp=vStrBfInputVal.substring(al, vNext);
                if (!(vWidth >= textPaint.measureText(strtemp))) {
                    if(al2>0 && al2>al){
                        alstDisp.add(vStrBfInputVal.substring(al,al2));
                        al=al2;
                        tpos=0;
                    }else vNext=al2;
                }
                al2=vNext;
            }else if(c =='(' ||  c==')') {
                int vNext=vCnt+1;
                if(vWidth>=textPaint.measureText(vStrBfInputVal.substring(al, vNext))) tpos=vNext;
                else {
                    int vBreak = al2>tpos ? al2 : tpos;
                    if(vBreak>0 && vBreak>al){
                        alstDisp.add(vStrBfInputVal.substring(al,vBreak));
                        tpos=vNext;
                        al=vBreak;
                        al2=0;
                    }
                }
            }
        }

        int vLen=vStrBfInputVal.length();
        if(al<vLen){
            if(vWidth>=textPaint.measureText(vStrBfInputVal.substring(al, vLen))){
                alstDisp.add(vStrBfInputVal.substring(al,vLen));
            }else{
                if(al2>0 && al<al2){
                    alstDisp.add(vStrBfInputVal.substring(al,al2));
                    al=al2;
                }else if(tpos>0 && al<tpos){
                    alstDisp.add(vStrBfInputVal.substring(al,tpos));
                    al=tpos;
                }
                if(al<vLen) alstDisp.add(vStrBfInputVal.substring(al,vLen));
            }
        }

        if(alstDisp.size()>0) {
            EditCal.setText(alstDisp.toString().replace("[","").replace("]","").replace(", ","\n"));
        }
    }  
    
    /**
     * Converts pixels to scaled pixels by dividing by scaledDensity, so 30 px at a density of 3
     * gives 10.
     */
    public static float pixelsToSp(Float px) {
        return px / scaledDensity;
    }
    
    /**
     * Multiplies by scaledDensity and rounds to the nearest pixel: 10 sp at 2.625 gives 26.25,
     * rounded to 26.
     */
    public int SpTopixels(float sp) {
        float scale = scaledDensity;
        return (int) Math.round(sp * scale);
    }

    /**
     * Uses the physical horizontal xdpi rather than the density bucket: at 420 dpi, 30 px / 2.625
     * gives 11.43, rounded to 11.
     */
    public int pxToDp(int px) {
        float dpi=displayMetrics.xdpi;
        float dp=dpi/160;
        return Math.round(px /dp);
    }
    
    /**
     * Uses the densityDpi bucket over the 160 dpi baseline: at 480 dpi, 10 dp gives 30 px.
     */
    public int dpToPx(float dp) {
        int dpi=displayMetrics.densityDpi;
        float px=dpi/(float)160;
        return Math.round(dp * px);
    } 
    
    /**
     * Appends vPad until the string reaches size bytes in the platform default charset, so a
     * character that encodes to several bytes counts several times. "ab", 5, "*" gives "ab***",
     * and a string already at size or longer is returned unchanged.
     */
    public String rPad(String vStr, int size,String vPad) {
        int vByte =  (vStr.getBytes()).length;
        int vRest =0;
        vRest = size - vByte;
        for (int i=0;i<vRest;i++) {
            vStr = vStr+vPad;
        }
        return vStr;
    }
        
    /**
     * Mirror of rPad: the padding is prepended, so "ab", 5, "0" gives "000ab".
     */
    public String lPad(String vStr, int size,String vPad) {
        int vByte =  (vStr.getBytes()).length;
        int vRest =0;
        vRest = size - vByte;
        for (int i=0;i<vRest;i++) {
            vStr = vPad+vStr;
        }
        return vStr;
    }       

    /**
     * Replaces the bytes from inStinx up to inEnindx of the default-charset encoding with sWord.
     * The indexes are byte offsets, not character offsets: "abcdef", "XY", 2, 4 gives "abXYef".
     */
    public String strChg(String vStr,String sWord,int inStinx,int inEnindx) {       
        byte[] var_bytes = vStr.getBytes();
        int vListLen =  var_bytes.length;
        String strChg = new String(var_bytes, 0, inStinx) + sWord + new String(var_bytes, inEnindx, vListLen - inEnindx);
        return strChg;        
    }
   
    @SuppressLint("NewApi")
    public void cb_copy(Context con,String cpy) {
        // Below API 11 the old text-only clipboard is used; newer systems get a plain-text
        // ClipData labelled "text". Nothing happens when the clipboard service is unavailable.
        if (Build.VERSION.SDK_INT < 11) {
            ClipboardManager clipboard = (ClipboardManager) con.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) 
                clipboard.setText(cpy);
        }else{
            android.content.ClipboardManager clipboard= (android.content.ClipboardManager) con.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) 
                clipboard.setPrimaryClip(ClipData.newPlainText("text", cpy));
        }    
    }

    @SuppressLint("NewApi")
    public String cb_paste(Context con) {
        if (Build.VERSION.SDK_INT < 11) {
            ClipboardManager clipboard = (ClipboardManager) con.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null && clipboard.getText() != null)
                return clipboard.getText().toString();
        }else{
            android.content.ClipboardManager clipboard= (android.content.ClipboardManager) con.getSystemService(Context.CLIPBOARD_SERVICE);
            if(clipboard!=null && clipboard.getPrimaryClip() != null && clipboard.getPrimaryClip().getItemCount() > 0 && clipboard.getPrimaryClip().getItemAt(0).getText() != null)
                return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        }
        return null;
    }   
   
    /**
     * True for the large and xlarge screen size classes, read from the masked size bits of
     * screenLayout.
     */
    public boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Classifies the text just before the cursor into cLastStrHolder. It resets every field first,
     * so empty text or cursor 0 leave vKind "NONE" and vLastChar ' '. vLastChar is always the
     * character before the cursor, and vlen the length of the recognised token.
     */
    public void getCalcLastStrPos(String vCalcStr,int vCursorPos) {
        int vLastPos = 0;
        boolean loopflag = true;
        int strSkipcnt1=0;

        cLastStrHolder.vFindStr ="";
        cLastStrHolder.vlen =0;
        cLastStrHolder.vKind ="NONE";
        cLastStrHolder.vEloper="";
        cLastStrHolder.vDigitAllLen=0;
        cLastStrHolder.VDgtJisuFlag=false;
        cLastStrHolder.vLastChar=' ';

        if(vCalcStr.isEmpty()) return;

        if(vCursorPos<=0) return;
        vLastPos = vCursorPos - 1;

        try {            
            // A single operator character, or an "nPr", "nCr", "Mod" or "yroot" word, gives kind
            // "OPER", and vEloper holds the text before the operator.
            if (vLastPos>=0 && (vCalcStr.charAt(vLastPos) == '+' ||
                    vCalcStr.charAt(vLastPos) == '-' ||
                    vCalcStr.charAt(vLastPos) == '÷' ||
                    vCalcStr.charAt(vLastPos) == '×' ||
                    vCalcStr.charAt(vLastPos) == '%' ||
                    vCalcStr.charAt(vLastPos) == '^')) {
                cLastStrHolder.vFindStr = vCalcStr.substring(vLastPos,vCursorPos);
                cLastStrHolder.vlen = cLastStrHolder.vFindStr.length();
                cLastStrHolder.vKind = "OPER";
                cLastStrHolder.vEloper = vCalcStr.substring(0,vLastPos);
            }else if (vCursorPos-3>=0 && (vCalcStr.substring(vCursorPos-3,vCursorPos).equals("nPr") ||
                    vCalcStr.substring(vCursorPos-3,vCursorPos).equals("nCr") ||
                    vCalcStr.substring(vCursorPos-3,vCursorPos).equals("Mod"))) {
                cLastStrHolder.vFindStr = vCalcStr.substring(vCursorPos-3,vCursorPos);
                cLastStrHolder.vlen = cLastStrHolder.vFindStr.length();
                cLastStrHolder.vKind = "OPER";
                cLastStrHolder.vEloper = vCalcStr.substring(0,vCursorPos-3);
            }else if (vCursorPos-5>=0 && vCalcStr.substring(vCursorPos-5,vCursorPos).equals("yroot")) {
                cLastStrHolder.vFindStr = vCalcStr.substring(vCursorPos-5,vCursorPos);
                cLastStrHolder.vlen = cLastStrHolder.vFindStr.length();
                cLastStrHolder.vKind = "OPER";
                cLastStrHolder.vEloper = vCalcStr.substring(0,vCursorPos-5);
            }else if (vCursorPos-6>=0 && (vCalcStr.substring(vCursorPos-6,vCursorPos).equals("asinh(") || vCalcStr.substring(vCursorPos-6,vCursorPos).equals("acosh(") || vCalcStr.substring(vCursorPos-6,vCursorPos).equals("atanh("))) {
                cLastStrHolder.vFindStr = vCalcStr.substring(vCursorPos-6,vCursorPos);
                cLastStrHolder.vlen = cLastStrHolder.vFindStr.length();
                cLastStrHolder.vKind ="FUNC";
                cLastStrHolder.vEloper = vCalcStr;
            }else if(vCursorPos-5>=0 && (vCalcStr.substring(vCursorPos-5,vCursorPos).equals("cube(") || vCalcStr.substring(vCursorPos-5,vCursorPos).equals("asin(")
                                         || vCalcStr.substring(vCursorPos-5,vCursorPos).equals("acos(") || vCalcStr.substring(vCursorPos-5,vCursorPos).equals("atan(")
                                         || vCalcStr.substring(vCursorPos-5,vCursorPos).equals("sinh(") || vCalcStr.substring(vCursorPos-5,vCursorPos).equals("cosh(")
                                         || vCalcStr.substring(vCursorPos-5,vCursorPos).equals("tanh(") || vCalcStr.substring(vCursorPos-5,vCursorPos).equals("fact(")
                                         || vCalcStr.substring(vCursorPos-5,vCursorPos).equals("powe(") || vCalcStr.substring(vCursorPos-5,vCursorPos).equals("frac("))) {
                cLastStrHolder.vFindStr=vCalcStr.substring(vCursorPos-5,vCursorPos);
                cLastStrHolder.vlen = cLastStrHolder.vFindStr.length();
                cLastStrHolder.vKind ="FUNC";
                cLastStrHolder.vEloper = vCalcStr;
            }else if(vCursorPos-4>=0 && ( vCalcStr.substring(vCursorPos-4,vCursorPos).equals("log(") || vCalcStr.substring(vCursorPos-4,vCursorPos).equals("dms(")
                                        || vCalcStr.substring(vCursorPos-4,vCursorPos).equals("Int(") || vCalcStr.substring(vCursorPos-4,vCursorPos).equals("abs(")
                                        || vCalcStr.substring(vCursorPos-4,vCursorPos).equals("sin(") || vCalcStr.substring(vCursorPos-4,vCursorPos).equals("cos(")
                                        || vCalcStr.substring(vCursorPos-4,vCursorPos).equals("sqr(") || vCalcStr.substring(vCursorPos-4,vCursorPos).equals("tan(")
                                        || vCalcStr.substring(vCursorPos-4,vCursorPos).equals("deg("))) {
                cLastStrHolder.vFindStr=vCalcStr.substring(vCursorPos-4,vCursorPos);
                cLastStrHolder.vlen = cLastStrHolder.vFindStr.length();
                cLastStrHolder.vKind ="FUNC";
                cLastStrHolder.vEloper = vCalcStr;
            }else if(vCursorPos-3>=0 && ( vCalcStr.substring(vCursorPos-3,vCursorPos).equals("ln(")) ) {
                cLastStrHolder.vFindStr=vCalcStr.substring(vCursorPos-3,vCursorPos);
                cLastStrHolder.vlen = cLastStrHolder.vFindStr.length();
                cLastStrHolder.vKind ="FUNC";
                cLastStrHolder.vEloper = vCalcStr;
            }else if(vCursorPos-2>=0 && ( vCalcStr.substring(vCursorPos-2,vCursorPos).equals("√(")) ) {
                cLastStrHolder.vFindStr=vCalcStr.substring(vCursorPos-2,vCursorPos);
                cLastStrHolder.vlen = cLastStrHolder.vFindStr.length();
                cLastStrHolder.vKind ="FUNC";
                cLastStrHolder.vEloper = vCalcStr;
            }else {
                // Anything else gives kind "ETC" with a one-character token. vDigitAllLen then
                // measures the whole number ending at the cursor. An exponent sign after 'E' adds
                // 2 for sign and 'E' and sets VDgtJisuFlag, so "2+1.5E+12" gives 7 for "1.5E+12".
                cLastStrHolder.vFindStr = (vCalcStr.substring(vLastPos,vCursorPos));
                cLastStrHolder.vlen = cLastStrHolder.vFindStr.length();
                cLastStrHolder.vKind = "ETC";
                cLastStrHolder.vEloper = vCalcStr;

                // count the whole number before the cursor, including an exponent sign after 'E'
                strSkipcnt1 = vLastPos;
                while (loopflag && strSkipcnt1 >= 0) {
                    char c = vCalcStr.charAt(strSkipcnt1);
                    if ((c >= '0' && c <= '9') || c == vDecimalSeparatorC || c == vGroupingSeparatorC || c == '\n') {
                        cLastStrHolder.vDigitAllLen = cLastStrHolder.vDigitAllLen + 1;
                    } else if ((c == '+' || c == '-') && strSkipcnt1 - 1 >= 0 && vCalcStr.charAt(strSkipcnt1 - 1) == 'E') {
                        cLastStrHolder.vDigitAllLen = cLastStrHolder.vDigitAllLen + 2;
                        --strSkipcnt1;
                        cLastStrHolder.VDgtJisuFlag = true;
                    } else {
                        loopflag = false;
                        continue;
                    }
                    --strSkipcnt1;
                }
            }
            if(vLastPos<0 || vLastPos>=vCalcStr.length()) cLastStrHolder.vLastChar=' ';
            else cLastStrHolder.vLastChar=vCalcStr.charAt(vLastPos);
        }catch (StringIndexOutOfBoundsException e){
            Log.e("getCalcLastStrPos",e.getMessage());
        }
    }
    
    /**
     * Ignoring line breaks and spaces, returns the operator ending backCursorPos characters before
     * the end (0 means the last character). Operators are + - ÷ × ^ (not '%'), "nPr", "nCr", "Mod"
     * and "yroot"; anything else, or a position before the text, gives "". getCalcOperator below
     * is identical.
     */
    public String getCalcOperatorLastPos(String vCalcStr,int backCursorPos) {
        int vLastPos = 0;
        int vstrlen = 0;
        String chkString="";
        vCalcStr=vCalcStr.replace("\n","").replace(" ","");
        vstrlen = vCalcStr.length();
        vLastPos=vstrlen-backCursorPos;
        if(vLastPos<0) return "";
        vLastPos = vLastPos-1;
        try {
            if (vLastPos >= 0 && (vCalcStr.charAt(vLastPos) == '+' ||
                    vCalcStr.charAt(vLastPos) == '-' ||
                    vCalcStr.charAt(vLastPos) == '÷' ||
                    vCalcStr.charAt(vLastPos) == '×' ||
                    vCalcStr.charAt(vLastPos) == '^')) {
                chkString = String.valueOf(vCalcStr.charAt(vLastPos));
            } else if ((vLastPos - 2) >= 0) {
                if (vCalcStr.substring(vLastPos - 2, vLastPos + 1).equals("nPr") ||
                        vCalcStr.substring(vLastPos - 2, vLastPos + 1).equals("nCr") ||
                        vCalcStr.substring(vLastPos - 2, vLastPos + 1).equals("Mod")) {
                    chkString = vCalcStr.substring(vLastPos - 2, vLastPos + 1);
                }else if ((vLastPos - 4) >= 0) {
                    if (vCalcStr.substring(vLastPos - 4, vLastPos + 1).equals("yroot")) {
                        chkString = vCalcStr.substring(vLastPos - 4,vLastPos + 1 );
                    }
                }
            }
        }catch (StringIndexOutOfBoundsException e){
            Log.e("getCalcOperatorLastPos",e.getMessage());
        }
        return chkString;
    }    
    
    /**
     * Returns the operator that starts at vLastPos. The result is "NONE" for a position below 0 or
     * equal to the length, and "" for any other non-operator. A line break at the position moves
     * the check one character back. A word operator is recognised only when at least one character
     * follows it.
     */
    public String getCalcOperatorPos(String vCalcStr,int vLastPos) {
        int vstrlen = vCalcStr.length();
        if((vLastPos<0 || vLastPos==vstrlen)) return "NONE";

        String chkString = "";
        if(vCalcStr.charAt(vLastPos)=='\n'){
            if(vLastPos-1<0) return "NONE";
            else vLastPos=vLastPos-1;
        }

        try {
            if (vLastPos<vstrlen && (vCalcStr.charAt(vLastPos) == '+' ||
                    vCalcStr.charAt(vLastPos) == '-' ||
                    vCalcStr.charAt(vLastPos) == '÷' ||
                    vCalcStr.charAt(vLastPos) == '×' ||
                    vCalcStr.charAt(vLastPos) == '^')) {
                chkString = String.valueOf(vCalcStr.charAt(vLastPos));
            } else if ((vLastPos + 3) < vstrlen) {
                if ((vCalcStr.substring(vLastPos, vLastPos + 3).equals("nPr") ||
                        vCalcStr.substring(vLastPos, vLastPos + 3).equals("nCr") ||
                        vCalcStr.substring(vLastPos, vLastPos + 3).equals("Mod"))) {
                    chkString = vCalcStr.substring(vLastPos, vLastPos + 3);
                }else if ((vLastPos + 5) < vstrlen) {
                    if (vCalcStr.substring(vLastPos, vLastPos + 5).equals("yroot")) {
                        chkString = vCalcStr.substring(vLastPos, vLastPos + 5);
                    }
                }
            }
        }catch (StringIndexOutOfBoundsException e){
            Log.e("getCalcOperatorPos",e.getMessage());
        }
        return chkString;
    }

    /**
     * Used by setBlank_str on the text before a '-' to tell whether that text ends in an operator.
     */
    public String getCalcOperator(String vCalcStr,int backCursorPos) {
        int vLastPos = 0;
        int vstrlen = 0;
        String chkString="";
        vCalcStr=vCalcStr.replace("\n","").replace(" ","");
        vstrlen = vCalcStr.length();
        vLastPos=vstrlen-backCursorPos;
        if(vLastPos<0) return "";
        vLastPos = vLastPos-1;
        try {
            if (vLastPos >= 0 && (vCalcStr.charAt(vLastPos) == '+' ||
                    vCalcStr.charAt(vLastPos) == '-' ||
                    vCalcStr.charAt(vLastPos) == '÷' ||
                    vCalcStr.charAt(vLastPos) == '×' ||
                    vCalcStr.charAt(vLastPos) == '^')) {
                chkString = String.valueOf(vCalcStr.charAt(vLastPos));
            } else if ((vLastPos - 2) >= 0) {
                if (vCalcStr.substring(vLastPos - 2, vLastPos + 1).equals("nPr") ||
                        vCalcStr.substring(vLastPos - 2, vLastPos + 1).equals("nCr") ||
                        vCalcStr.substring(vLastPos - 2, vLastPos + 1).equals("Mod")) {
                    chkString = vCalcStr.substring(vLastPos - 2, vLastPos + 1);
                }else if ((vLastPos - 4) >= 0) {
                    if (vCalcStr.substring(vLastPos - 4, vLastPos + 1).equals("yroot")) {
                        chkString = vCalcStr.substring(vLastPos - 4,vLastPos + 1 );
                    }
                }
            }
        }catch (StringIndexOutOfBoundsException e){
            Log.e("getCalcOperator",e.getMessage());
        }
        return chkString;
    }
    
    /**
     * True when the text holds as many '(' as ')', regardless of order, so ")(" also gives true.
     */
    public boolean getBrackCntEqual(String vStr){
        int vBrackCnt1=-1;
        int vBrackCnt2=-1;
        int vBrackCnt_=0;
        boolean vBool=false;
        boolean bloop=true;
        while(bloop){
            vBrackCnt1=vStr.indexOf("(",vBrackCnt1+1);
            if(vBrackCnt1<0) break;
            ++vBrackCnt_;
        }
        vBrackCnt1=0;
        while(bloop){
            vBrackCnt2=vStr.indexOf(")",vBrackCnt2+1);
            if(vBrackCnt2<0){
                if(vBrackCnt_==vBrackCnt1) vBool=true;
                break;
            }
            ++vBrackCnt1;
        }
        return vBool;
    }

    /**
     * Counts matches of pStr that start before maxlen. Each search restarts one past the previous
     * match, so overlapping matches count: "1,212", "2", 3 gives 1.
     */
    public int getSpcStrPosCnt(String vStrPrgBar, String pStr,int maxlen) {
        int vcnt=0;
        if(pStr.isEmpty()) return 0;
        int tempstrinx=-1;
        while (true) {
            tempstrinx = vStrPrgBar.indexOf(pStr, tempstrinx+1);
            if (tempstrinx >= 0 && tempstrinx<maxlen) ++vcnt;
            else break;
        }
        return vcnt;
    }
    
    /**
     * Counts all matches, overlapping ones included ("aaa" holds "aa" twice); an empty pattern
     * gives 0.
     */
    public int getSpcStrCnt(String vStrPrgBar, String pStr) {
        int vcnt=0;
        if(pStr.isEmpty()) return 0;
        int tempstrinx=-1;
        while (true) {
            tempstrinx = vStrPrgBar.indexOf(pStr, tempstrinx+1);
            if (tempstrinx >= 0) ++vcnt;
            else break;
        }
        return vcnt;
    }
    
    /**
     * Returns the index just after the getVal-th non-overlapping match, or -1 when there are fewer
     * matches. An empty pattern gives 0: "12,534", "5", 1 gives 4.
     */
    public int getSpcStrPos(String vStrPrgBar, String pStr,int getVal) {
        int vcnt=0;
        if(pStr.isEmpty()) return 0;
        int inx=-1;
        int totallen=0;
        boolean bchk=true;
        while (bchk) {
            try{
                inx=vStrPrgBar.indexOf(pStr, totallen);
                if (inx != -1) {
                    ++vcnt;
                    if ((getVal>0 && vcnt == getVal) || getVal==1) return inx+pStr.length();
                    totallen = inx+ pStr.length();
                } else bchk = false;
            }catch (StringIndexOutOfBoundsException e){
                Log.e("getSpcStrPos",e.getMessage());
                return -1;
            }
        }
        return -1;
    }

    /**
     * Walks back from vcnt down to vcntsave over grouping separators and line breaks and returns
     * the first other character as a string, or "" if none is found.
     */
    public String getLastPos(String vStrfull,int vcnt,int vcntsave){
        String rtnStr="";
        while(vcnt>=vcntsave){
            if(vStrfull.charAt(vcnt)==vGroupingSeparatorC || vStrfull.charAt(vcnt)=='\n') --vcnt;
            else {
                rtnStr = String.valueOf(vStrfull.charAt(vcnt));
                break;
            }
        }
        return rtnStr;
    }
    
    /**
     * Returns the character at vcnt, stepping back one over a line break; out-of-range positions
     * give ' '.
     */
    public Character getLastPosChar(String vStrfull,int vcnt){
             
        if(vcnt<0 || vcnt >= vStrfull.length())  return ' ';
        if(vStrfull.charAt(vcnt)=='\n') --vcnt;
        if(vcnt<0) return ' ';
        else return vStrfull.charAt(vcnt);
    }

    public void setEditTextLastPos(EditText ET){
        if(ET.length()>0) ET.setSelection(ET.length());
    }

    public static String getTestDeviceId(){
        return TEST_DEVICE_ID;
    }

    /**
     * Besides the separators, this constructor keeps the display metrics, the scaled density and
     * the context for Toasts. The density is static and so shared by all instances.
     */
    public ComUtil(Context pcontext) {
        super();

        scaledDensity = pcontext.getResources().getDisplayMetrics().scaledDensity;
        displayMetrics = pcontext.getResources().getDisplayMetrics();

        DecimalFormatSymbols vDFS = new DecimalFormatSymbols();

        vDecimalSeparatorC = vDFS.getDecimalSeparator();
        vGroupingSeparatorC = vDFS.getGroupingSeparator();
        vDecimalSeparatorS = String.valueOf(vDecimalSeparatorC);
        vGroupingSeparatorS = String.valueOf(vGroupingSeparatorC);

        if (vDecimalSeparatorC != '.') vDecimalDotNotFlag = true;

        pContext = pcontext;
    }   

    /**
     * Result record of getCalcLastStrPos. vLastChar is the character before the cursor, and
     * vFindStr the token ending there with vlen its length. vKind is "OPER", "FUNC", "ETC" or
     * "NONE". vEloper is the text before an operator, otherwise the whole text. vDigitAllLen is
     * the length of the number at the cursor, and VDgtJisuFlag is set when it includes an exponent
     * sign.
     */
    public static class CalcLastStrHolder{
        protected Character vLastChar;
        protected String vFindStr;
        protected int vlen;
        protected String vKind;
        protected String vEloper;
        protected int vDigitAllLen;
        protected boolean VDgtJisuFlag;
    }

}
