/*
 * Evaluates calculator expressions given as space-separated tokens and returns the result as a
 * string, or one of the error strings "", "ZERO_DIV", "FACT_LEN_ERROR", "Infinity" or "NaN".
 * calculation first calls Postfix, which reorders the tokens into postfix form with
 * operator-precedence stacks. It then walks that list with a stack of strings and computes each
 * operator in BigDecimal, in double, or in BigInteger using the radix in calculation_jinsu_value.
 * The public fields set the angle unit, the arithmetic mode, the radix and the output scale; they
 * are read on every call, so they must be set before calculation runs. UnitDigitRound, RoundYnChk,
 * fact2 and bigSqrt are helpers that trim runs of 0s and 9s, compute factorials and take
 * BigDecimal square roots.
 */
package app.kwc.pay.math.totalcalc;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

/**
 * Apart from the public settings fields, instances keep no state between calls, so one instance
 * can evaluate many expressions in turn.
 */
public class CalcFuncBig {
    //-----------------------------------------------------------------------
    //	変数定義
    //-----------------------------------------------------------------------
    ArrayList<String> math_func_list = new ArrayList<>(Arrays.asList("sqrt", "sinh", "sin", "cosh", "cos", "tanh", "tan", "Exp", "log", "sqr", "cube", "Int", "ln", "asinh", "asin", "acosh", "acos", "atan", "atanh", "powe", "dms", "deg", "frac", "fact", "Not", "abs", "√"));
    /**
     * Membership is tested with indexOf, so any token that is a substring of this text counts, for
     * example "-", "Mod" or "nCr", while "%", "/" and ")" do not. An empty token, from two
     * adjacent spaces, also matches, because indexOf of an empty string returns 0. Postfix uses
     * this text only to decide whether a "%" is followed by an operator.
     */
    static final String oprator_s = "-+×÷^yrootModnCrnPrOrXorAndRshLsh";
    /**
     * Only the sin, cos, tan, asin, acos and atan branches read this field; any value other than
     * 1, 2 or 3 makes all six of them yield 0.
     */
    public Integer math_func_kind = 1; // 三角関数の角度単位 1=Deg, 2=Rad, 3=Grad
    /**
     * 0 selects BigDecimal arithmetic for ×, ÷, +, - and Mod and rejects operands containing
     * lowercase letters; any other value makes those operators parse and print in the radix held
     * in calculation_jinsu_value.
     */
    public Integer calculation_method = 0;
    /**
     * This radix is passed to BigInteger parsing and toString. Or, Xor, And, Lsh, Rsh and Not
     * always use it whatever calculation_method holds, so it must lie between 2 and 36 whenever
     * those tokens appear, or the BigInteger constructor throws NumberFormatException.
     */
    public Integer calculation_jinsu_value = 0;

    //小数点以下桁数値処理用
    public Integer decimal_place = 0;   //計算結果の小数点以下桁数.




    //総計計算共通Classオブジェクト
    private ComUtil comutil = new ComUtil();

    /**
     * Keeps the field defaults: degrees, BigDecimal mode, radix 0 and no fixed result scale.
     */
    public CalcFuncBig(){

    }



    //----------------------------------------------------------
    //	数式後置記法配列変換処理
    //----------------------------------------------------------
    public  ArrayList<String> Postfix(String str_exp) {
        // st holds operators met outside parentheses, and stof_nest holds "(", operators and
        // function names inside one parenthesised group. Operands go straight to alof_postfix in
        // input order, so only the two operator stacks decide the evaluation order.
        Stack<String> st = new Stack<>();
        Stack<String> stof_nest = new Stack<>();
        ArrayList<String> alof_postfix = new ArrayList<>();
        // Tokens are split on single spaces, so the caller must put a space between every number,
        // operator, parenthesis and function name.
        ArrayList<String> alof_wk_exp = new ArrayList<>(); //変換用の計算式新配列積み込み.
        String exp_wk, oprator_wk;
        // wk_i indexes the token just added and starts at -1 so the first pass makes it 0;
        // wk_start_idx is where the next token begins in exp_wk.
        int wk_i = -1, wk_idx, wk_start_idx = 0;
        int wk_p, wk_c;

        //前後の空白を除去.
        exp_wk = str_exp.trim();
        //小数点区切り文字を”.”へ変換.
        if(ComUtil.vDecimalDotNotFlag == true){
            // Operands must reach BigDecimal with "." as the decimal point, so the ComUtil
            // separator string is swapped for "." when ComUtil.vDecimalDotNotFlag is true;
            // calculation swaps it back on the result.
            exp_wk = exp_wk.replace(ComUtil.vDecimalSeparatorS, ".");
        }

        // Cuts exp_wk at each space; two adjacent spaces yield an empty token.
        while (true) {
            wk_idx = exp_wk.indexOf(" ", wk_start_idx);

            // indexOf returns -1 once no space is left. A space at index 0 would also stop the
            // loop, but the trim above rules that out.
            if(wk_idx <= 0){
                break;
            }

            alof_wk_exp.add(exp_wk.substring( wk_start_idx , wk_idx ));
            wk_start_idx = wk_idx + 1;

            //"%"の直後の要素が演算子または")"であれば、
            //その"%"を"$"へ置き換える.
            ++wk_i;

            // A "%" followed by an operator or ")" is a postfix percent of the value before it and
            // is renamed "$"; a "%" followed by a number stays the binary operator. In "200 + 10 %
            // - 5" the "%" becomes "$" because "-" is found in oprator_s, while "200 % 5" keeps
            // its "%".
            if( wk_i != 0){
                if( alof_wk_exp.get(wk_i -1).toString().equals("%")
                        && ( oprator_s.indexOf(alof_wk_exp.get(wk_i).toString()) != -1
                                || alof_wk_exp.get(wk_i).toString().equals(")"))){
                    alof_wk_exp.set( wk_i - 1, "$");
                }
            }
        }


        //配列要素内の最終要素分処理を行う.
        if(wk_start_idx < exp_wk.length()){
            // The text after the last space, or the whole expression when it has no space, becomes
            // the final token. The loop above never checks the last pair of tokens, so the two
            // checks below do that.
            alof_wk_exp.add(exp_wk.substring( wk_start_idx , exp_wk.length()));

            //最終要素が"%"であれば"$"へ置き換える.
            wk_p = alof_wk_exp.size() - 1;
            // A trailing "%" has nothing after it, so it is always the postfix percent: "50 %"
            // becomes "50 $".
            if( alof_wk_exp.get( wk_p ).toString().equals("%")){
                alof_wk_exp.set(wk_p, "$");

            }else if( wk_p >= 1){

                //"%"の直後の要素が演算子または")"であれば、
                //その"%"を"$"へ置き換える.
                wk_c = wk_p - 1;
                // Applies the loop's rule to the second-to-last token against the final one; "( 10
                // % )" renames the "%" because ")" follows it.
                if( alof_wk_exp.get(wk_c).toString().equals("%")
                        && ( oprator_s.indexOf(alof_wk_exp.get(wk_c + 1).toString()) != -1
                        || alof_wk_exp.get(wk_c + 1).toString().equals(")"))){
                    alof_wk_exp.set( wk_c, "$");
                }

            }
        }


        //配列要素ごとに後置記法へ変換する.
        int wk_nest_cnt = 0;
        // Shunting-yard conversion. From lowest to highest rank: Or and Xor; And; + and -; ×, ÷,
        // Mod, Lsh and Rsh; ^, yroot, nCr and nPr; % and $. An incoming operator pops every
        // stacked operator of equal or higher rank, so equal ranks run left to right: "2 ^ 3 ^ 2"
        // becomes "2 3 ^ 2 ^" and gives 64.
        for(int i=0;  i < alof_wk_exp.size(); i++){
            oprator_wk = String.valueOf(alof_wk_exp.get(i));

            //数学の関数を含む数式ネスト処理.
            wk_idx = math_func_list.indexOf(oprator_wk);
            // A function name is pushed on stof_nest only when that stack is empty, and the loop
            // then moves to the next token. That token must be "(" for the function to be emitted
            // after its argument, so "sin ( 30 )" gives "30 sin".
            if(wk_idx != -1){
                if(stof_nest.empty()){
                    stof_nest.push(oprator_wk);
                }

                i++;
                //空白スペースで区切られた配列要素がfinal
                //elementとなった際の処理.
                if(alof_wk_exp.size() <= i ){
                    // A function name as the last token has no argument; the for loop ends there,
                    // and only the operators on st are still flushed.
                    break;
                }
                oprator_wk = String.valueOf(alof_wk_exp.get(i));
            }

            // The inner loop converts the whole group up to its matching ")" with stof_nest. When
            // control returns to the outer loop, the group is already a complete postfix
            // subexpression and i points at its closing ")".
            if(oprator_wk.equals("(")) {
                //ネストカウント追加
                wk_nest_cnt++;

                // wk_nest_cnt counts the open parentheses not yet closed, starting with this one.
                stof_nest.push(oprator_wk);

                // Looks ahead at i + 1 and advances i only after that token is handled, so i
                // always names the last token consumed.
                while(  true ){

                    //空白スペースで区切られた配列要素がfinal elementとなった際の処理.
                    if(  alof_wk_exp.size() <= i + 1 ){
                        // The input ended before the matching ")". The empty token is skipped by
                        // the outer operator test and the operand append, and the stacked
                        // operators are still flushed below.
                        oprator_wk = "";
                        break;
                    }
                    oprator_wk = String.valueOf(alof_wk_exp.get( i + 1 ));

                    //対応する閉じカッコに達した時点でネスト終了.
                    if(oprator_wk.equals(")") && --wk_nest_cnt <= 0){
                        i++;
                        break;
                    }

                    //数学の関数を含む数式ネスト処理.
                    wk_idx = math_func_list.indexOf(oprator_wk);
                    // A function name inside a group sits on the stack below its own "(" and is
                    // emitted when that group's ")" arrives.
                    if(wk_idx != -1){
                        stof_nest.push(oprator_wk);
                    }

                    // 演算子の場合
                    else if(oprator_wk.equals("+") || oprator_wk.equals("-") || oprator_wk.equals("÷")
                            || oprator_wk.equals("/")|| oprator_wk.equals("×") || oprator_wk.equals("%")
                            || oprator_wk.equals("$")|| oprator_wk.equals("^") || oprator_wk.equals("yroot")
                            || oprator_wk.equals("nCr")|| oprator_wk.equals("nPr") || oprator_wk.equals("Mod")
                            || oprator_wk.equals("Or")|| oprator_wk.equals("Xor") || oprator_wk.equals("And")
                            || oprator_wk.equals("Lsh")|| oprator_wk.equals("Rsh")){


                        // Inside a group the precedence rules match those used with st below,
                        // except that "(" acts as a floor that no operator pops past.
                        if(stof_nest.empty()){
                            stof_nest.push(oprator_wk);

                        }else if(oprator_wk.equals("+") || oprator_wk.equals("-")) {
                            // For "( 2 × 3 + 1 )", the "+" pops ×, so the output reads "2 3 ×";
                            // then "+" is stacked and flushed after "1", giving "2 3 × 1 +".
                            if(!stof_nest.empty() && (!stof_nest.peek().equals("Or") && !stof_nest.peek().equals("Xor") && !stof_nest.peek().equals("And")
                                    && !stof_nest.peek().equals("("))){

                                while(!stof_nest.empty()
                                        && ( !stof_nest.peek().equals("Or") && !stof_nest.peek().equals("Xor") && !stof_nest.peek().equals("And") && !stof_nest.peek().equals("(")
                                )){
                                    alof_postfix.add(stof_nest.pop());

                                }
                                stof_nest.push(oprator_wk);
                            }else{

                                stof_nest.push(oprator_wk);
                            }

                        }else if(oprator_wk.equals("%") || oprator_wk.equals("$")){
                            // Percent operators bind tightest, so only another "%" or "$" is
                            // popped before one is stacked.
                            if(!stof_nest.empty() && (stof_nest.peek().equals("%") || stof_nest.peek().equals("$"))){

                                while(!stof_nest.empty() && (stof_nest.peek().equals("%") || stof_nest.peek().equals("$")
                                )){
                                    alof_postfix.add(stof_nest.pop());
                                }
                                stof_nest.push(oprator_wk);
                            }else{
                                stof_nest.push(oprator_wk);
                            }

                        }else if(oprator_wk.equals("yroot") || oprator_wk.equals("^") || oprator_wk.equals("nCr") || oprator_wk.equals("nPr")){
                            // Power-type operators pop each other and any pending percent, which
                            // makes them left-associative.
                            if(!stof_nest.empty() && (stof_nest.peek().equals("yroot")
                                    || stof_nest.peek().equals("nPr") || stof_nest.peek().equals("nCr")
                                    || stof_nest.peek().equals("%") || stof_nest.peek().equals("$")
                                    || stof_nest.peek().equals("^")) ){
                                while(!stof_nest.empty() && (stof_nest.peek().equals("yroot")
                                        || stof_nest.peek().equals("nPr") || stof_nest.peek().equals("nCr")
                                        || stof_nest.peek().equals("%") || stof_nest.peek().equals("$")
                                        || stof_nest.peek().equals("^"))){
                                    alof_postfix.add(stof_nest.pop());
                                }
                                stof_nest.push(oprator_wk);
                            }else{
                                stof_nest.push(oprator_wk);
                            }

                        } else if(oprator_wk.equals("×") || oprator_wk.equals("÷") || oprator_wk.equals("Mod")
                                || oprator_wk.equals("Lsh") || oprator_wk.equals("Rsh")){
                            // Multiplicative operators pop every stacked operator that is
                            // multiplicative or ranks higher.
                            if(!stof_nest.empty() && (stof_nest.peek().equals("÷") || stof_nest.peek().equals("×") || stof_nest.peek().equals("Mod")
                                    || stof_nest.peek().equals("%") || stof_nest.peek().equals("$") ||stof_nest.peek().equals("^")
                                    || stof_nest.peek().equals("Lsh") || stof_nest.peek().equals("Rsh")
                                    || stof_nest.peek().equals("nPr") || stof_nest.peek().equals("nCr") || stof_nest.peek().equals("yroot"))){

                                while(!stof_nest.empty() && (stof_nest.peek().equals("÷") || stof_nest.peek().equals("×")  || stof_nest.peek().equals("Mod")
                                        || stof_nest.peek().equals("%") || stof_nest.peek().equals("$") ||stof_nest.peek().equals("^")
                                        || stof_nest.peek().equals("Lsh") || stof_nest.peek().equals("Rsh")
                                        || stof_nest.peek().equals("nPr") || stof_nest.peek().equals("nCr") || stof_nest.peek().equals("yroot")
                                )){
                                    alof_postfix.add(stof_nest.pop());
                                }

                                stof_nest.push(oprator_wk);
                            }else{
                                stof_nest.push(oprator_wk);
                            }

                        } else if(oprator_wk.equals("Or") || oprator_wk.equals("Xor")){
                            // Or and Xor rank lowest, so everything back to the group's "(" is
                            // emitted first.
                            while(!stof_nest.empty()
                                    && !stof_nest.peek().equals("(")
                            ) {
                                alof_postfix.add(stof_nest.pop());
                            }
                            stof_nest.push(oprator_wk);

                        } else if(oprator_wk.equals("And") ){
                            // And pops everything that ranks above it and stops at Or, Xor or "(",
                            // which keeps And above Or and Xor.
                            if(stof_nest.empty() || stof_nest.peek().equals("Or")
                                    || stof_nest.peek().equals("Xor") || stof_nest.peek().equals("(")
                            ) {
                                stof_nest.push(oprator_wk);
                            }else {
                                while (!stof_nest.empty() && !stof_nest.peek().equals("Or")
                                        && !stof_nest.peek().equals("Xor") && !stof_nest.peek().equals("(")
                                ) {
                                    alof_postfix.add(stof_nest.pop());
                                }
                                stof_nest.push(oprator_wk);
                            }
                        }
                    }
                    else if(oprator_wk.equals(")")){

                        while(!stof_nest.empty()  ){
                            String oprator = stof_nest.pop();

                            if(oprator.equals("(")){
                                // Below an inner "(" there is always at least the group's outer
                                // "(", so peek has an element to inspect.
                                if(math_func_list.indexOf(stof_nest.peek()) != -1) {
                                    alof_postfix.add(stof_nest.pop());

                                }
                                break;
                            }
                            alof_postfix.add(oprator);
                        }

                    }
                    else if(oprator_wk.equals("(")) {

                        //ネストカウント追加
                        wk_nest_cnt++;

                        stof_nest.push(oprator_wk);
                    }
                    else {
                        // Numbers and constants go to the output as soon as they are read.
                        alof_postfix.add(oprator_wk);
                    }

                    // Consumes the token just handled, so the next look-ahead reads the one after
                    // it.
                    i++;
                }

                //カッコ内の残りの演算子を積み込み.
                while(!stof_nest.empty()){
                    String oprator = stof_nest.pop();
                    if(!oprator.equals("(")) {
                        alof_postfix.add(oprator);
                    }
                }
            }


            // 演算子の場合
            if(oprator_wk.equals("+") || oprator_wk.equals("-") || oprator_wk.equals("÷")
                    || oprator_wk.equals("/")|| oprator_wk.equals("×") || oprator_wk.equals("%")
                    || oprator_wk.equals("^")|| oprator_wk.equals("nCr") || oprator_wk.equals("nPr")
                    || oprator_wk.equals("yroot")|| oprator_wk.equals("Mod") || oprator_wk.equals("$")
                    || oprator_wk.equals("Or") || oprator_wk.equals("Xor") || oprator_wk.equals("And")
                    || oprator_wk.equals("Lsh") || oprator_wk.equals("Rsh")){


                // Outside parentheses the same precedence is applied with st. No "(" ever reaches
                // st, because the inner loop finishes every group.
                if(st.empty()){
                    st.push(oprator_wk);

                }else if(oprator_wk.equals("+") || oprator_wk.equals("-")) {

                    // For "1 Or 2 + 3", the Or stays stacked when "+" arrives, so "+" sits above
                    // it and is emitted first, giving "1 2 3 + Or".
                    if(!st.empty() && (!st.peek().equals("Or") && !st.peek().equals("Xor")
                            && !st.peek().equals("And"))){
                        while(!st.empty()
                                && (!st.peek().equals("Or") && !st.peek().equals("Xor") && !st.peek().equals("And")
                        )){
                            alof_postfix.add(st.pop());
                        }
                        st.push(oprator_wk);
                    }else{

                        st.push(oprator_wk);
                    }

                }else if(oprator_wk.equals("%") || oprator_wk.equals("$")){
                    // As inside a group, a percent pops only earlier percents.
                    if(!st.empty() && (st.peek().equals("%") || st.peek().equals("$"))){

                        while(!st.empty() && (st.peek().equals("%") || st.peek().equals("$")
                        )){
                            alof_postfix.add(st.pop());
                        }
                        st.push(oprator_wk);

                    }else{
                        st.push(oprator_wk);
                    }

                }else if(oprator_wk.equals("yroot") || oprator_wk.equals("^") || oprator_wk.equals("nCr") || oprator_wk.equals("nPr")){

                    if(!st.empty() && (st.peek().equals("yroot") || st.peek().equals("nPr") || st.peek().equals("nCr")
                            || st.peek().equals("$") ||  st.peek().equals("^") || st.peek().equals("%")) ) {

                        while (!st.empty() && (st.peek().equals("yroot") || st.peek().equals("nPr") || st.peek().equals("nCr")
                                || st.peek().equals("$") || st.peek().equals("^") || st.peek().equals("%"))) {
                            alof_postfix.add(st.pop());
                        }
                        st.push(oprator_wk);
                    }else{

                        st.push(oprator_wk);
                    }

                } else if(oprator_wk.equals("×") || oprator_wk.equals("÷") || oprator_wk.equals("Mod")
                        || oprator_wk.equals("Lsh") ||oprator_wk.equals("Rsh")){
                    if(  !st.empty() && (st.peek().equals("÷") || st.peek().equals("×") || st.peek().equals("Mod")
                            || st.peek().equals("%") || st.peek().equals("$")|| st.peek().equals("^")
                            || st.peek().equals("Lsh") || st.peek().equals("Rsh")
                            || st.peek().equals("nCr") || st.peek().equals("nPr") || st.peek().equals("yroot") )
                    ) {

                        while (!st.empty() && (st.peek().equals("÷") || st.peek().equals("×") || st.peek().equals("Mod")
                                || st.peek().equals("%") || st.peek().equals("$") || st.peek().equals("^")
                                || st.peek().equals("Lsh") || st.peek().equals("Rsh")
                                || st.peek().equals("nCr") || st.peek().equals("nPr") || st.peek().equals("yroot")
                        )
                        ) {
                            alof_postfix.add(st.pop());
                        }
                        st.push(oprator_wk);
                    }else{

                        st.push(oprator_wk);

                    }

                } else if(oprator_wk.equals("Or") || oprator_wk.equals("Xor") ){
                    // Nothing outside a group ranks below Or and Xor, so st is emptied before they
                    // are stacked.
                    while(!st.empty() ) {
                        alof_postfix.add(st.pop());
                    }
                    st.push(oprator_wk);

                } else if(oprator_wk.equals("And") ){
                    // And is stacked directly on Or or Xor; otherwise it first pops the
                    // higher-ranked operators. "1 And 2 + 3" gives "1 2 3 + And".
                    if(st.empty() || st.peek().equals("Or") || st.peek().equals("Xor")

                    ) {
                        st.push(oprator_wk);
                    }else {
                        while (!st.empty() && !st.peek().equals("Or") && !st.peek().equals("Xor")

                        ) {
                            alof_postfix.add(st.pop());
                        }
                        st.push(oprator_wk);
                    }
                }



            }else if (!oprator_wk.equals(")") && !oprator_wk.equals("")) {
                // Operands pass straight through; a ")" and the empty token left after a group are
                // not output.
                alof_postfix.add(oprator_wk);
            }
        }

        // Operators still stacked at the end are emitted last, highest on the stack first, so "2 +
        // 3 × 4" ends as "2 3 4 × +".
        while(!st.empty() ){
            oprator_wk  = st.pop();
            if(!oprator_wk.equals("(")) {
                alof_postfix.add(oprator_wk);
            }
        }
        // The list is in evaluation order, with each operator following the operands it consumes.
        return alof_postfix;
    }



    //----------------------------------------------------
    //	計算処理
    //----------------------------------------------------
    // str_wk：計算式
    public String calculation(String str_wk, MathContext mc ) {
        // st holds operands and intermediate results as strings. Every operator pops its operands
        // and pushes one result, so a well-formed expression leaves exactly one entry.
        Stack<String> st = new Stack<>();
        ArrayList<String> alof_postfix = new ArrayList<>();
        String oprator, value, value2, result = "";
        Double value_wk;

        // π and "#" are replaced by the text of the double constants before conversion, so they
        // carry only the digits of Double.toString, such as "3.141592653589793".
        String str_wk2 = str_wk.replace("π", Double.toString(Math.PI));
        str_wk2 = str_wk2.replace("#", Double.toString(Math.E));

        //----------------------------------------------------------
        //	数式後置記法配列変換処理
        //----------------------------------------------------------
        alof_postfix = Postfix(str_wk2);
        //----------------------------------------------------------
        //  計算処理
        //----------------------------------------------------------
        for(int i=0; i < alof_postfix.size(); i++){
            // value is the right operand (the top of the stack) and value2 the left one. Both are
            // reset for each token, so an operator that finds the stack empty is left with "".
            value = "";
            value2 = "";
            oprator = String.valueOf(alof_postfix.get(i));

            // 小数点区切り文字のみの要素の場合、エラーを返す.
            if(oprator.equals(ComUtil.vDecimalSeparatorS)){
                return "";
            }

            // Binary operators pop two operands; "$" is included because it may also consume a
            // preceding value.
            if((oprator.equals("×") || oprator.equals("%") || oprator.equals("$") || oprator.equals("÷") || oprator.equals("/")
                    || oprator.equals("+") || oprator.equals("-") || oprator.equals("^") || oprator.equals("yroot")
                    || oprator.equals("$")|| oprator.equals("Mod") || oprator.equals("nCr") || oprator.equals("nPr")
                    || oprator.equals("Or") || oprator.equals("Xor") || oprator.equals("And")
                    || oprator.equals("Lsh") || oprator.equals("Rsh"))){

                //オペランド不足の場合はエラー.
                if(st.size() == 1 && oprator.equals("$") == false){
                    return "";
                }
                if(!st.empty()){
                    // In decimal mode a lowercase letter means the operand is not a decimal number
                    // (for example a radix digit such as "a"), so the calculation returns "".
                    // BigDecimal's exponent form uses an uppercase "E" and passes.
                    value = String.valueOf(st.pop());

                    if(calculation_method == 0 && value.matches(".*[a-z]+.*")){
                        return "";
                    }
                }
                if(!st.empty()){
                    value2 = String.valueOf(st.pop());

                    if(calculation_method == 0 && value2.matches(".*[a-z]+.*")){
                        return "";
                    }
                }

                //BigDecimalにより処理.
                if(oprator.equals("%") ){
                    //BigDecimal変数設定（value)
                    BigDecimal value_bd = new BigDecimal(value);
                    // Binary percent computes value2 × value ÷ 100, so "200 % 5" gives 200 × 0.05
                    // = 10.00.
                    st.push(new BigDecimal(value2).multiply(value_bd.divide(new BigDecimal("100"), mc ), mc).toString());

                } else if(oprator.equals("$") ) {
                    //BigDecimal変数設定（value)
                    BigDecimal value_bd = new BigDecimal(value);
                    // value2 is empty when the percent value was the only entry on the stack; it
                    // is then read as zero.
                    BigDecimal value_bd2;
                    if (value2.isEmpty() == false) {
                        value_bd2 = new BigDecimal(value2);
                    } else {
                        value_bd2 = BigDecimal.ZERO;
                    }

                    //演算子がつづく場合の計算.
                    if ((i + 1) <= alof_postfix.size() - 1
                            && (alof_postfix.get(i + 1).toString().equals("+")
                            || alof_postfix.get(i + 1).toString().equals("-"))) {

                        BigDecimal rate = value_bd.divide(new BigDecimal("100"), mc);

                        if (value2.isEmpty() == false) {
                            st.push(value2);
                            st.push(value_bd2.multiply(rate, mc).toString());
                        }
                    } else {

                        // Otherwise the left value is pushed back untouched and the percent
                        // becomes value ÷ 100, so "200 × 10 %" runs as 200 × 0.1 = 20.0.
                        if (value2.isEmpty() == false) {
                            st.push(value2);
                        }
                        st.push(value_bd.divide(new BigDecimal("100"), mc).toString());
                    }
                } else if(oprator.equals("×")){
                    if(calculation_method == 0){
                        //BigDecimal変数設定（value)
                        BigDecimal value_bd = new BigDecimal(value);
                        BigDecimal value_bd2 = new BigDecimal(value2);
                        // The product is rounded to the precision of mc.
                        st.push(value_bd2.multiply( value_bd, mc ).toString());

                    }else{
                        // Both operands are parsed in the radix and the product is printed back in
                        // it; in radix 16, "a × 2" gives "14".
                        st.push( new BigInteger(value, calculation_jinsu_value).multiply(new BigInteger(value2, calculation_jinsu_value)).toString(calculation_jinsu_value));
                    }

                }else if(oprator.equals("^")){
                    // An exponent without a decimal point goes to BigDecimal.pow with mc, which
                    // also accepts negative integers when mc has nonzero precision;
                    // Integer.valueOf requires the exponent to fit an int. An exponent with a
                    // point, as in "2 ^ 0.5", goes through Math.pow, so the result carries only
                    // double precision.
                    if(value.indexOf(".") == -1){

                        //BigDecimal変数設定（value)
                        BigDecimal value_bd2 = new BigDecimal(value2);
                        st.push( value_bd2.pow(Integer.valueOf(value), mc).toString());
                    }else {

                        Double value_wk1 = Double.valueOf(value2);
                        Double value_wk2 = Double.valueOf(value);
                        value_wk = Math.pow(value_wk1, value_wk2);
                        st.push( Double.toString(value_wk));
                    }

                }else if(oprator.equals("yroot")){
                    //右オペランド=乗根の次数, 左オペランド=底
                    Double value_wk1 = Double.parseDouble(value);
                    // value2 is the radicand and value the root degree, computed in double as
                    // value2 to the power 1/value; a degree of zero makes that exponent infinite.
                    Double value_wk2 = Double.parseDouble(value2);
                    value_wk = Math.pow(value_wk2, (double)1/value_wk1);
                    if(Double.isInfinite(value_wk)) {
                        return "Infinity";
                    }
                    if(Double.isNaN(value_wk)) {
                        return "NaN";
                    }
                    // UnitDigitRound with a run length of 3 removes binary noise: if the double
                    // came out as 3.9999999999999996, the run "999" after the point rounds it up
                    // to 4.000.
                    st.push( UnitDigitRound( new BigDecimal(String.valueOf(value_wk), mc), 3  ).toString() );

                }else if(oprator.equals("nCr")){
                    //nCr:nC r = n!/r!(n-r)!
                    Double value_wk1 = Double.parseDouble(value);
                    // value is r and value2 is n. "FACT_LEN_ERROR" is returned when r exceeds n,
                    // when either number has more than four integer digits, or when either has
                    // fraction digits (even "5.0"), so n can be at most 9999.
                    Double value_wk2 = Double.parseDouble(value2);
                    BigDecimal bd_wk = new BigDecimal(value);
                    if(value_wk2 < value_wk1){
                        return "FACT_LEN_ERROR";
                    }else{
                        //階乗変換判定.
                        if (bd_wk.toBigInteger().toString().length() > 4 || bd_wk.scale() > 0) {
                            return "FACT_LEN_ERROR";
                        }
                        bd_wk = new BigDecimal(value2);
                        if (bd_wk.toBigInteger().toString().length() > 4 || bd_wk.scale() > 0) {
                            return "FACT_LEN_ERROR";
                        }
                    }
                    // Computes n! ÷ (r! × (n − r)!), with each factorial and the division rounded
                    // to mc; 5 nCr 2 = 120 ÷ (2 × 6) = 10.
                    st.push(fact2(value_wk2, mc).divide(fact2(value_wk1, mc)
                            .multiply(fact2(value_wk2 - value_wk1, mc), mc), mc).toString());

                }else if(oprator.equals("nPr")) {
                    //nPr:nP r = n!/(n-r)!
                    Double value_wk1 = Double.parseDouble(value);
                    // Same operand order and the same limits as nCr.
                    Double value_wk2 = Double.parseDouble(value2);

                    if (value_wk2 < value_wk1) {
                        return "FACT_LEN_ERROR";
                    } else {

                        //階乗変換判定.
                        BigDecimal bd_wk = new BigDecimal(value);
                        if (bd_wk.toBigInteger().toString().length() > 4 || bd_wk.scale() > 0) {
                            return "FACT_LEN_ERROR";
                        }
                        bd_wk = new BigDecimal(value2);
                        if (bd_wk.toBigInteger().toString().length() > 4 || bd_wk.scale() > 0) {
                            return "FACT_LEN_ERROR";
                        }
                    }
                    // Computes n! ÷ (n − r)!; 5 nPr 2 = 120 ÷ 6 = 20.
                    st.push(fact2(value_wk2, mc).divide(fact2((value_wk2 - value_wk1), mc), mc).toString());

                }else if(oprator.equals("÷") || oprator.equals("/")){
                    if(calculation_method == 0){
                        BigDecimal value_bd = new BigDecimal(value);
                        BigDecimal value_bd2 = new BigDecimal(value2);

                        // compareTo treats 0, 0.0 and 0E+3 alike, so any zero divisor returns
                        // "ZERO_DIV" before divide is reached.
                        if(value_bd.compareTo(BigDecimal.ZERO) == 0){
                            return  "ZERO_DIV";

                        }else{
                            // mc must have nonzero precision here: with unlimited precision,
                            // BigDecimal.divide throws ArithmeticException for a non-terminating
                            // result such as 1 ÷ 3.
                            st.push(value_bd2.divide( value_bd, mc ).toString());
                        }

                    }else{
                        BigInteger value_bi = new BigInteger(value, calculation_jinsu_value);
                        BigInteger value_bi2 = new BigInteger(value2, calculation_jinsu_value);

                        if(value_bi.compareTo(BigInteger.ZERO) == 0){
                            return  "ZERO_DIV";

                        }else {
                            // BigInteger division truncates toward zero, so in radix 10 "7 ÷ 2"
                            // gives "3" and "-7 ÷ 2" gives "-3".
                            st.push(value_bi2.divide(value_bi).toString(calculation_jinsu_value));
                        }
                    }

                } else if(oprator.equals("+")) {

                    if(calculation_method == 0){
                        //BigDecimal変数設定（value)
                        BigDecimal value_bd = new BigDecimal(value);
                        BigDecimal value_bd2 = new BigDecimal(value2);
                        // Addition is exact; mc is not applied.
                        st.push( value_bd.add( value_bd2 ).toString());

                    }else{
                        st.push( new BigInteger( value, calculation_jinsu_value ).add(new BigInteger(value2, calculation_jinsu_value)).toString(calculation_jinsu_value));
                    }

                }else if(oprator.equals("-")){

                    if(calculation_method == 0){
                        //BigDecimal変数設定（value)
                        BigDecimal value_bd = new BigDecimal(value);
                        BigDecimal value_bd2 = new BigDecimal(value2);
                        // Computes left minus right, value2 − value.
                        st.push( value_bd2.subtract( value_bd ).toString());

                    }else{
                        // Computes value − value2 and negates it, which equals value2 − value; in
                        // radix 10, "8 - 3" gives -(3 − 8) = "5".
                        st.push( new BigInteger( value, calculation_jinsu_value ).subtract(new BigInteger(value2, calculation_jinsu_value)).negate().toString(calculation_jinsu_value));
                    }



                }else if(oprator.equals("Mod")) {
                    //modulo (%)
                    if(calculation_method == 0){
                        //BigDecimal変数設定（value)
                        BigDecimal value_bd = new BigDecimal(value);
                        BigDecimal value_bd2 = new BigDecimal(value2);

                        // The result takes the divisor's sign by computing ((a rem b) + b) rem b:
                        // -7 Mod 3 = (-1 + 3) rem 3 = 2, and 7 Mod -3 = (1 − 3) rem -3 = -2. A
                        // zero divisor makes remainder throw ArithmeticException.
                        st.push(value_bd2.remainder(value_bd).add(value_bd).remainder(value_bd, mc).toString());
                    }else{
                        BigInteger value_bi = new BigInteger(value, calculation_jinsu_value);
                        // The same sign rule, applied with BigInteger in the radix.
                        st.push(new BigInteger(value2, calculation_jinsu_value).remainder(value_bi).add(value_bi).remainder(value_bi).toString(calculation_jinsu_value));
                    }

                } else if(oprator.equals("Or")) {
                    // Bitwise operators always use BigInteger in the radix, whatever
                    // calculation_method holds. Negative numbers behave as two's complement with
                    // infinite sign extension, as BigInteger defines.
                    BigInteger value_bi = new BigInteger(value, calculation_jinsu_value);
                    st.push( new BigInteger(value2, calculation_jinsu_value).or(value_bi).toString(calculation_jinsu_value));

                } else if(oprator.equals("Xor")) {
                    BigInteger value_bi = new BigInteger(value, calculation_jinsu_value);

                    st.push( new BigInteger(value2, calculation_jinsu_value).xor(value_bi).toString(calculation_jinsu_value));

                } else if(oprator.equals("And")) {

                    BigInteger value_bi = new BigInteger(value, calculation_jinsu_value);
                    st.push( new BigInteger(value2, calculation_jinsu_value).and(value_bi).toString(calculation_jinsu_value));

                } else if(oprator.equals("Lsh")) {

                    BigInteger value_bi = new BigInteger(value, calculation_jinsu_value);
                    // intValue keeps only the low 32 bits of the shift count; shifting left by n
                    // multiplies the left operand by 2 to the n.
                    int n = value_bi.intValue();

                    st.push( new BigInteger(value2, calculation_jinsu_value).shiftLeft(n).toString(calculation_jinsu_value) );

                } else if(oprator.equals("Rsh")){

                    BigInteger value_bi = new BigInteger(value, calculation_jinsu_value);
                    // shiftRight rounds toward negative infinity, so in radix 10 "-5 Rsh 1" gives
                    // "-3".
                    int n = value_bi.intValue();

                    st.push( new BigInteger(value2, calculation_jinsu_value).shiftRight(n).toString(calculation_jinsu_value) );
                }

            }else if(oprator.equals("Not")) {

                if(!st.empty()){
                    value = String.valueOf(st.pop());
                }

                // BigInteger.not returns −x − 1, so in radix 10 "5" becomes "-6".
                st.push(new BigInteger(value, calculation_jinsu_value).not().toString(calculation_jinsu_value));

            }else if(oprator.equals("sqrt") || oprator.equals("√")) {

                // Functions take one operand; an empty stack is read as 0.0.
                if(!st.empty()){
                    //算術計算処理.有効桁数16桁_三角関数用.
                    value_wk = Double.parseDouble(String.valueOf(st.pop()));

                }else{value_wk = 0.0;}
                value_wk = Math.sqrt(value_wk);
                // Math.sqrt of a negative number is NaN, which ends the calculation with "NaN".
                if(Double.isInfinite(value_wk)) {
                    return "Infinity";
                }
                if(Double.isNaN(value_wk)) {
                    return "NaN";
                }
                // The double is cut to 16 significant digits, then RoundYnChk trims a trailing run
                // of three 0s or 9s. Math.sqrt(2) = 1.4142135623730951 has no such run and is
                // pushed as 1.414213562373095.
                st.push(RoundYnChk(new BigDecimal(String.valueOf(value_wk), new MathContext(16)), 6, 3, true).toString());


            }else if(oprator.equals("sinh")){

                if(!st.empty()){
                    //算術計算処理.有効桁数16桁_三角関数用.
                    value_wk = Double.parseDouble(String.valueOf(st.pop()));

                }else{value_wk = 0.0;}
                value_wk =  Math.sinh(value_wk);

                // sinh overflows to infinity for arguments beyond about 710, and that is returned
                // as "Infinity".
                if(Double.isInfinite(value_wk)) {
                    return "Infinity";
                }
                if(Double.isNaN(value_wk)) {
                    return "NaN";
                }
                st.push(
                        RoundYnChk(new BigDecimal(String.valueOf(value_wk), new MathContext(16)), 6, 3, true).toString()
                );

            }else if(oprator.equals("asinh")){

                if(!st.empty()){
                    //算術計算処理.有効桁数16桁_三角関数用.
                    value_wk = Double.parseDouble(String.valueOf(st.pop()));

                }else{value_wk = 0.0;}
                //Ln(x+SQRT(x^2+1))
                BigDecimal bd = bigSqrt(new BigDecimal(String.valueOf(value_wk)).pow(2).add(BigDecimal.ONE), new MathContext(16));
                // Adds x to the root at 16 digits; the logarithm of that sum is then taken in
                // double, so x = 0 gives ln 1 = 0.
                bd = bd.add(new BigDecimal(String.valueOf(value_wk)), new MathContext(16));

                st.push(
                        RoundYnChk(new BigDecimal(Math.log(bd.doubleValue()), new MathContext(16)), 6, 3, true).toString()
                );

            }else if(oprator.equals("cosh")){

                if(!st.empty()){
                    //算術計算処理.有効桁数16桁_三角関数用.
                    value_wk = Double.parseDouble(String.valueOf(st.pop()));

                }else{value_wk = 0.0;}
                value_wk =  Math.cosh(value_wk);

                if(Double.isInfinite(value_wk)) {
                    return "Infinity";
                }
                if(Double.isNaN(value_wk)) {
                    return "NaN";
                }
                // new BigDecimal(double, mc) starts from the exact binary value of the double, not
                // from its shortest decimal text as in the sinh branch, so the last digits can
                // differ before the 16-digit rounding.
                st.push(
                        RoundYnChk(new BigDecimal(value_wk, new MathContext(16)), 6, 3, true).toString()
                );

            }else if(oprator.equals("acosh")){

                if(!st.empty()){
                    //算術計算処理.有効桁数16桁_三角関数用.
                    value_wk = Double.parseDouble(String.valueOf(st.pop()));

                }else{value_wk = 0.0;}
                //Ln(x+SQRT(x^2-1))
                if(value_wk < 1) {
                    // acosh is defined only from 1 upward. Smaller arguments end with "NaN" before
                    // bigSqrt, which would throw for a negative x² − 1.
                    return "NaN";
                }
                BigDecimal bd = bigSqrt(new BigDecimal(String.valueOf(value_wk)).pow(2).subtract(BigDecimal.ONE), new MathContext(16));
                bd = bd.add(new BigDecimal(String.valueOf(value_wk)), new MathContext(16));
                st.push(
                        RoundYnChk(new BigDecimal(Math.log(bd.doubleValue()), new MathContext(16)), 6, 3, true).toString()
                );

            }else if(oprator.equals("tanh")){

                if(!st.empty()){
                    //算術計算処理.有効桁数16桁_三角関数用.
                    value_wk = Double.parseDouble(String.valueOf(st.pop()));

                }else{value_wk = 0.0;}
                // tanh stays within -1 to 1, so no Infinity check follows.
                value_wk =  Math.tanh(value_wk);

                st.push(
                        RoundYnChk(new BigDecimal(value_wk, new MathContext(16)), 6, 3, true).toString()
                );

            }else if(oprator.equals("atanh")){

                if(!st.empty()){
                    //算術計算処理.有効桁数16桁_三角関数用.
                    value_wk = Double.parseDouble(String.valueOf(st.pop()));

                }else{value_wk = 0.0;}
                //Ln((1+x)/(1-x))/2
                double v = Math.log((1 + value_wk)/(1 - value_wk))/ 2;
                // At x = 1 the ratio is 2/0, which is infinite, and at x = -1 the log of 0 is
                // -Infinity; both return "Infinity". Beyond ±1 the ratio is negative and the log
                // is NaN.
                if(Double.isInfinite(v)) {
                    return "Infinity";
                }
                if(Double.isNaN(v)) {
                    return "NaN";
                }

                st.push(
                        RoundYnChk(new BigDecimal(v, new MathContext(16)), 6, 3, true).toString()
                );

            } else if(oprator.equals("deg")){

                // deg reads the value as degrees before the point, two digits of minutes, then two
                // digits of seconds with any further digits as the seconds' fraction, and converts
                // it to decimal degrees.
                if(!st.empty()){
                    value = String.valueOf(st.pop());

                }else{value = "";}


                //value = 12.345
                int int_pos = value.indexOf(".");
                String str1, str2, str3;
                BigDecimal bd1, bd2, bd3;

                // For 12.345 the minutes are "34" and the seconds "5", padded to "50", giving 12 +
                // 34/60 + 50/3600 = 12.580555…; 12.345678 gives seconds of "56.78".
                if(int_pos > -1){
                    str1 = value.substring(0, int_pos);

                    if(int_pos + 3 <=  value.length() - 1) {
                        str2 = value.substring(int_pos + 1, int_pos + 3);

                        if(int_pos + 5 <=  value.length() - 1) {
                            //秒の小数部分も残す.
                            str3 = value.substring(int_pos + 3, int_pos + 5) + "."
                                    + value.substring(int_pos + 5, value.length());
                        }else{
                            str3 = value.substring(int_pos + 3, value.length());
                            if(str3.length() == 1) {
                                str3 += "0";
                            }
                        }
                    }else{
                        str2 = value.substring(int_pos + 1, value.length());
                        // A single digit after the point is a tens digit of minutes, so "12.3"
                        // means 30 minutes and yields 12.5.
                        if(str2.length() == 1) {
                            str2 += "0";
                        }
                        str3 = "0";
                    }

                }else{
                    str1 = value;
                    str2 = "0";
                    str3 = "0";
                }

                if(str2.isEmpty()){ str2 = "0";}
                if(str3.isEmpty()){ str3 = "0";}
                bd1 = new BigDecimal(str1);
                bd2 = new BigDecimal(str2);
                bd3 = new BigDecimal(str3);

                // The integer part is added exactly; only the two divisions use mc, which needs
                // nonzero precision because 34/60 does not terminate.
                value = bd1.add(bd2.divide(new BigDecimal("60"), mc)).add(bd3.divide(new BigDecimal("3600"), mc)).toString();

                st.push(value);

            }else if(oprator.equals("dms")){

                // dms reverses deg. It splits off the fraction and multiplies it by 60 for
                // minutes, multiplies what is left by 60 for seconds, and writes the degrees, a
                // point, two minute digits and the seconds digits with their point removed.
                if(!st.empty()){
                    value = String.valueOf(st.pop());

                }else{value = "";}

                //value = 12.345
                int int_pos = value.indexOf(".");
                String str1, str2, str3 = "";
                str1 = value;
                // For 12.5, 0.5 × 60 = 30.0 gives the minutes "30". The leftover 0.0 × 60 gives
                // "0.0", which is padded to "00.0", and the text becomes "12" + ".30" + "000" =
                // "12.30000".
                if(int_pos > -1){
                    str1 = value.substring(0, int_pos);
                    str2 = value.substring(int_pos, value.length());
                    str2 = "0" + str2;
                }else{
                    str2 = "0";
                }

                // A whole-number input has no minutes or seconds and is pushed as its integer text
                // alone.
                if(str2.equals("0") == false){
                    BigDecimal bd = new BigDecimal(str2);
                    str2 = bd.multiply(new BigDecimal("60"), mc).toString();

                    int_pos = str2.indexOf(".");
                    if(int_pos > -1){
                        str3 = str2.substring(0, int_pos);
                        str2 = str2.substring(int_pos, str2.length());
                        str2 = "0" + str2;
                    }else{
                        str3 = str2;
                        str2 = "0";
                    }

                    if(str2.equals("0") == false) {
                        bd = new BigDecimal(str2);
                        str2 = bd.multiply(new BigDecimal("60"), mc).toString();
                    }else{
                        str2 = "";
                    }

                }else{
                    str2 = "";
                }

                // Minutes below 10 get a leading zero so they always take two digits.
                if(str3.length() == 1){
                    str3 = "0" + str3;
                }

                // Seconds below 10 also get a leading zero ("5.4" becomes "05.4"), so once the
                // point is removed the seconds start at the third digit after the degrees' point.
                if(str2.indexOf(".") == 1){
                    str2 = "0" + str2;
                }

                if(TextUtils.isEmpty(str3) == false){
                    str3 = "." + str3;
                }

                // Removing the point from the seconds lets their fraction continue the digit
                // string, which matches how deg reads the digits after the fifth.
                str2 = str2.replace(".", "");
                value = str1 + str3 + str2;

                st.push(value);

            }else if(oprator.equals("frac")){

                if(!st.empty()){
                    value = String.valueOf(st.pop());

                }else{value = "";}

                //value = 12.345
                int int_pos = value.indexOf(".");
                // Takes the fractional part from the text: "12.345" gives "0.345", and an integer
                // gives "0".
                String str1 = "0";
                BigDecimal bd1;

                //小数部分を取得
                if(int_pos > -1){
                    str1 = "0" + value.substring(int_pos, value.length());
                }

                bd1 = new BigDecimal(str1);

                value = bd1.toString();

                st.push(value);

            }else if(oprator.equals("fact")){

                if(!st.empty()){
                    value = String.valueOf(st.pop());

                }else{value = "";}

                //階乗変換判定.
                BigDecimal bd_wk = new BigDecimal(value);

                // fact accepts only whole numbers of up to four digits written without fraction
                // digits. "0" gives 1 because fact2's loop does not run, and "5" gives 120.
                if (bd_wk.toBigInteger().toString().length() > 4 || bd_wk.scale() > 0){
                    return "FACT_LEN_ERROR";
                }

                value = fact2(Double.valueOf(value), mc).toString();

                st.push(value);

            }else if(oprator.equals("abs")){

                if (!st.empty()) {
                    value = String.valueOf(st.pop());
                }
                // abs keeps the operand's scale, so -2.50 becomes 2.50.
                BigDecimal bd = new BigDecimal(value);

                st.push(bd.abs().toString());

            }else if(oprator.equals("log")){

                if(!st.empty()){
                    //算術計算処理.有効桁数16桁_三角関数用.
                    value_wk = Double.parseDouble(String.valueOf(st.pop()));

                }else{value_wk = 0.0;}
                // The log of 0 is -Infinity and is reported as "Infinity"; a negative argument is
                // reported as "NaN".
                value_wk =  Math.log10((double)value_wk);
                if(Double.isInfinite(value_wk)) {
                    return "Infinity";
                }
                if(Double.isNaN(value_wk)) {
                    return "NaN";
                }

                // The double text is pushed without the RoundYnChk trim that ln applies.
                st.push(Double.toString(value_wk));

            }else if(oprator.equals("ln")){

                if(!st.empty()){
                    //算術計算処理.有効桁数16桁_三角関数用.
                    value_wk = Double.parseDouble(String.valueOf(st.pop()));

                }else{value_wk = 0.0;}
                value_wk =  Math.log((double)value_wk);
                if(Double.isInfinite(value_wk)) {
                    return "Infinity";
                }
                if(Double.isNaN(value_wk)) {
                    return "NaN";
                }

                // Uses the same 16-digit rounding and trim as the other double-based functions.
                st.push(RoundYnChk(new BigDecimal(value_wk, new MathContext(16)), 6, 3, true).toString());

            }else if(oprator.equals("Exp")){

                if(!st.empty()){
                    //算術計算処理.有効桁数16桁_三角関数用.
                    value_wk = Double.parseDouble(String.valueOf(st.pop()));

                }else{value_wk = 0.0;}

                // Arguments above about 709 make e to the power x overflow, which ends with
                // "Infinity".
                value_wk =  Math.exp((double)value_wk);
                if(Double.isInfinite(value_wk)) {
                    return "Infinity";
                }
                if(Double.isNaN(value_wk)) {
                    return "NaN";
                }

                st.push(RoundYnChk(new BigDecimal(value_wk, new MathContext(16)), 6, 3, true).toString());

            }else if(oprator.equals("powe")){

                if(!st.empty()){
                    //算術計算処理.有効桁数16桁_三角関数用.
                    value_wk = Double.parseDouble(String.valueOf(st.pop()));

                }else{value_wk = 0.0;}

                // powe computes the same e to the power x as the Exp branch.
                value_wk =  Math.exp((double)value_wk);

                if(Double.isInfinite(value_wk)) {
                    return "Infinity";
                }
                if(Double.isNaN(value_wk)) {
                    return "NaN";
                }
                st.push(RoundYnChk(new BigDecimal(value_wk, new MathContext(16)), 6, 3, true).toString());

            }else if(oprator.equals("sqr")){

                if(!st.empty()){
                    value = String.valueOf(st.pop());

                }else{value = "";}

                // Squares the decimal value with mc, so no double rounding happens before the
                // trim; cube does the same with exponent 3.
                st.push(RoundYnChk(new BigDecimal(value).pow(2, mc), 6, 3, true).toString());

            }else if(oprator.equals("cube")){

                if(!st.empty()){
                    value = String.valueOf(st.pop());

                }else{value = "";}

                st.push(RoundYnChk(new BigDecimal(value).pow(3, mc), 6, 3, true).toString());

            }else if(oprator.equals("Int")){
                //整数部分のみ取得(小数部切り捨て).
                if(!st.empty()){

                    value = String.valueOf(st.pop());

                }else{value = "";}

                // toBigInteger truncates toward zero, so -2.7 becomes -2 and 2.7 becomes 2.
                BigDecimal bd = new BigDecimal(value);
                st.push(new BigDecimal(bd.toBigInteger()).toString());

            }else if(oprator.equals("sin")){

                double value_in;
                if(!st.empty()){
                    value_in = Double.parseDouble(String.valueOf(st.pop()));

                }else{ value_in = 0.0;}

                //1=Deg, 2=Rad, 3=Grad
                if(this.math_func_kind == 1){
                    // Degrees are converted with Math.toRadians before the sine is taken.
                    value_wk =  Math.sin( Math.toRadians(value_in));

                }else if(this.math_func_kind == 2){
                    value_wk =  Math.sin(value_in);

                }else if(this.math_func_kind == 3){
                    //Grad to Rad (π/200)
                    value_wk =  Math.sin( 0.015707963267948967 * value_in);
                }else{
                    // An unknown unit code yields 0.
                    value_wk = 0.0;
                }
                if(Double.isInfinite(value_wk)) {
                    return "Infinity";
                }
                if(Double.isNaN(value_wk)) {
                    return "NaN";
                }

                BigDecimal bd_wk = new BigDecimal( String.valueOf(value_wk), new MathContext(16));

                // At multiples of 90° the double sine carries a tiny residue, such as sin(180°) ≈
                // 1.22E-16. Calling RoundYnChk with round_kt 0 truncates it at the run of zeros
                // that follows the point.
                if(this.math_func_kind == 1
                        && (value_in % 90) == 0){
                    st.push(RoundYnChk(bd_wk, 0, 3, true).toString());

                }else {
                    // For a value below 1, scale − precision counts the zeros between the point
                    // and the first significant digit; 0.000123 gives 6 − 3 = 3.
                    int len_int = bd_wk.scale() - bd_wk.precision();

                    // Fifteen or more such zeros means the value is below 1E-15; setScale to that
                    // count with ROUND_DOWN truncates it to zero at that scale.
                    if (len_int >= 15) {
                        bd_wk = bd_wk.setScale(bd_wk.scale() - bd_wk.precision(), BigDecimal.ROUND_DOWN);
                        st.push(bd_wk.toString());

                    } else {
                        // Other results keep their 16 digits apart from the trim. Because flag_int
                        // is false, a value whose integer part is 0 is trimmed only when every
                        // fraction digit before the run is 0 and the run starts at index 10 or
                        // later.
                        st.push(RoundYnChk(bd_wk, 10, 3, false).toString());

                    }
                }

            }else if(oprator.equals("asin")){

                double value_in;
                if(!st.empty()){
                    value_in = Double.parseDouble(String.valueOf(st.pop()));

                }else{value_in = 0.0;}

                // Starts at 0 so that an unknown unit code yields 0.
                value_wk = 0.0;
                //1=Deg, 2=Rad, 3=Grad
                if(this.math_func_kind == 1){
                    // Converts radians to degrees with the factor 180/π; arguments outside -1 to 1
                    // make Math.asin NaN, which ends with "NaN".
                    value_wk = Math.asin(value_in) * (180/Math.PI);

                }else if(this.math_func_kind == 2){
                    value_wk =  Math.asin(value_in);

                }else if(this.math_func_kind == 3){
                    //Rad to Grad
                    value_wk =  Math.asin(value_in) * (200/Math.PI);
                }
                if(Double.isInfinite(value_wk)) {
                    return "Infinity";
                }
                if(Double.isNaN(value_wk)) {
                    return "NaN";
                }


                st.push( RoundYnChk(new BigDecimal(String.valueOf(value_wk), new MathContext(16) ), 6, 3, true).toString());

            }else if(oprator.equals("cos")){

                double value_in;
                if(!st.empty()){
                    value_in = Double.parseDouble(String.valueOf(st.pop()));

                }else{value_in = 0.0;}

                //1=Deg, 2=Rad, 3=Grad
                if(this.math_func_kind == 1){
                    // Unit handling and rounding are the same as for sin.
                    value_wk =  Math.cos( Math.toRadians(value_in));


                }else if(this.math_func_kind == 2){
                    value_wk =  Math.cos(value_in);

                }else if(this.math_func_kind == 3){
                    //Grad to Rad (π/200)
                    value_wk =  Math.cos(0.015707963267948967 * value_in);
                }else{
                    value_wk = 0.0;
                }
                if(Double.isInfinite(value_wk)) {
                    return "Infinity";
                }
                if(Double.isNaN(value_wk)) {
                    return "NaN";
                }

                BigDecimal bd_wk = new BigDecimal( String.valueOf(value_wk), new MathContext(16));

                if(this.math_func_kind == 1
                        && (value_in % 90) == 0){
                    // cos(90°) comes out as about 6.12E-17 and is truncated in the same way as in
                    // the sin branch.
                    st.push(RoundYnChk(bd_wk, 0, 3, true).toString());

                }else{

                    int len_int = bd_wk.scale() - bd_wk.precision();
                    if(len_int >= 15){
                        bd_wk = bd_wk.setScale(bd_wk.scale() - bd_wk.precision(), BigDecimal.ROUND_DOWN);
                        st.push(bd_wk.toString());

                    }else{
                        st.push( RoundYnChk(bd_wk, 10, 3, false).toString());
                    }
                }


            }else if(oprator.equals("acos")){

                double value_in;
                if(!st.empty()){
                    value_in = Double.parseDouble(String.valueOf(st.pop()));

                }else{value_in = 0.0;}

                value_wk = 0.0;
                //1=Deg, 2=Rad, 3=Grad
                if(this.math_func_kind == 1){
                    // toDegrees applies the same 180/π conversion that the asin branch writes out
                    // by hand.
                    value_wk = Math.toDegrees(Math.acos(value_in));

                }else if(this.math_func_kind == 2){
                    value_wk =  Math.acos(value_in);

                }else if(this.math_func_kind == 3){
                    //Rad to Grad
                    value_wk =  Math.acos(value_in) * (200/Math.PI);
                }
                if(Double.isInfinite(value_wk)) {
                    return "Infinity";
                }
                if(Double.isNaN(value_wk)) {
                    return "NaN";
                }

                st.push( RoundYnChk(new BigDecimal(String.valueOf(value_wk), new MathContext(16) ), 6, 3, true).toString());

            }else if(oprator.equals("tan")){

                double value_in;
                if(!st.empty()){
                    value_in = Double.parseDouble(String.valueOf(st.pop()));

                }else{value_in = 0.0;}

                //1=Deg, 2=Rad, 3=Grad
                if(this.math_func_kind == 1){
                    //90度の奇数倍は無限大
                    if( (value_in % 90) == 0 && (value_in / 90 % 2) != 0){
                        // Odd multiples of 90°, such as 90 or 270, are set to infinity, so they
                        // end with "Infinity" instead of producing a huge finite double; even
                        // multiples go through Math.tan.
                        value_wk = Double.POSITIVE_INFINITY;
                    }else{
                        value_wk =  Math.tan( Math.toRadians(value_in));
                    }

                }else if(this.math_func_kind == 2){
                    value_wk =  Math.tan(value_in);

                }else if(this.math_func_kind == 3){
                    //Grad to Rad (π/200)
                    value_wk =  Math.tan(0.015707963267948967 * value_in);
                }else{
                    value_wk = 0.0;
                }
                if(Double.isInfinite(value_wk)) {
                    return "Infinity";
                }
                if(Double.isNaN(value_wk)) {
                    return "NaN";
                }

                BigDecimal bd_wk = new BigDecimal( String.valueOf(value_wk), new MathContext(16));
                String str2 = bd_wk.toPlainString();

                int len_int = bd_wk.scale() -  bd_wk.precision();

                // precision − scale counts the integer digits, and 16 or more ends with "NaN". In
                // radians, Math.tan(π/2) gives 1.633123935319537E16, which has 17 integer digits.
                if(bd_wk.scale() <  bd_wk.precision()
                        && bd_wk.precision() -  bd_wk.scale() >= 16){
                    return "NaN";
                }

                // Even multiples of 90° arrive here with a residue, such as tan(180°) ≈ -1.22E-16,
                // and are truncated as in the sin branch.
                if(this.math_func_kind == 1
                        && (value_in % 90) == 0){
                    st.push(RoundYnChk(bd_wk, 0, 3, true).toString());

                }else if(len_int >= 15){
                    bd_wk = bd_wk.setScale(bd_wk.scale() - bd_wk.precision(), BigDecimal.ROUND_DOWN);
                    st.push(bd_wk.toString());

                }else{
                    st.push(RoundYnChk(bd_wk, 10, 3, false).toString());
                }

            }else if(oprator.equals("atan")){

                double value_in;
                if(!st.empty()){
                    value_in = Double.parseDouble(String.valueOf(st.pop()));

                }else{value_in = 0.0;}

                value_wk = 0.0;
                //1=Deg, 2=Rad, 3=Grad
                if(this.math_func_kind == 1){
                    // Converts radians to degrees with 180/π, or to grads with 200/π.
                    value_wk = Math.atan(value_in) * (180/Math.PI);

                }else if(this.math_func_kind == 2){
                    value_wk =  Math.atan(value_in);

                }else if(this.math_func_kind == 3){
                    //Rad to Grad
                    value_wk =  Math.atan(value_in) * (200/Math.PI);
                }
                if(Double.isInfinite(value_wk)) {
                    return "Infinity";
                }
                if(Double.isNaN(value_wk)) {
                    return "NaN";
                }

                st.push( RoundYnChk(new BigDecimal(String.valueOf(value_wk), new MathContext(16) ), 6, 3, true).toString());

            }else{
                // Any other token is an operand and is pushed as text; it is parsed only when an
                // operator uses it.
                st.push(oprator);

            }
        }

        // Exactly one entry means every operator found its operands; leftover entries or an empty
        // stack give "".
        if(st.size() == 1){
            result = String.valueOf(st.pop());

            //小数点以下桁数処理の場合.
            if(this.decimal_place != 0){
                // In radix mode the result may contain letters, which BigDecimal cannot parse, so
                // decimal_place must stay 0 there.
                BigDecimal bd = new BigDecimal(result);
                //RoundingMode.HALF_UP
                bd = bd.setScale(this.decimal_place, BigDecimal.ROUND_HALF_UP);
                result = bd.toString();
            }

            //"."から小数点区切り文字へ変換.
            if(ComUtil.vDecimalDotNotFlag == true){
                // Restores the ComUtil separator, undoing the swap made in Postfix.
                result = result.replace(".", ComUtil.vDecimalSeparatorS);
            }

        }else{
            result ="";
        }

        return result;
    }

    //指定桁数の連続する9は切り上げ、連続する0は切り捨てる.
    //UnitDigitRound(値, 連続判定桁数)
    public BigDecimal UnitDigitRound(BigDecimal  value_bd, int l_round){
        // Works on the toString text; a value whose text has no "." is returned unchanged.
        String str2 = value_bd.toString();

        int l_pos = 0;



        int int_pos = str2.indexOf(".");
        if (int_pos > -1) {
            // l_pos marks where the search begins: the point itself or, when the integer part is
            // "0", the first nonzero fraction digit, so leading zeros such as those in 0.0001 are
            // not taken for a run.
            l_pos = int_pos;
            //0.0001 => 先頭の0以外の桁から検索
            if(str2.substring(0, int_pos).equals("0")){
                for (int i = int_pos + 1; i < str2.length(); i++) {
                    if(str2.charAt(i) != '0') {
                        l_pos = i;
                        break;
                    }
                }

            }

            int l_scale;
            // The first run of l_round 9s after l_pos puts the rounding position at the end of
            // that run; l_round must not exceed 16. For 0.00019992 with 3, the first nonzero digit
            // is at index 5 and the run starts at 6, so the scale is 6 − 1 + 3 − 1 = 7 and
            // ROUND_UP gives 0.0002000.
            int pos_9 = str2.indexOf("9999999999999999".substring(0, l_round), l_pos + 1);
            if (pos_9 > -1){
                //連続する9 = 切り上げ
                l_scale = pos_9 - int_pos + l_round - 1;
                if (l_scale > 0) {
                    value_bd = value_bd.setScale(l_scale, BigDecimal.ROUND_UP);
                }

            } else {
                //連続する0 = 切り捨て
                int pos_0 = str2.indexOf("0000000000000000".substring(0, l_round), l_pos + 1);
                // With no run of 9s, the first run of 0s truncates at the end of that run:
                // 2.5000001 with 3 finds the run at index 3, and setScale(4, DOWN) gives 2.5000.
                if (pos_0 > -1) {
                    l_scale = pos_0 - int_pos + l_round - 1;
                    if (l_scale > 0) {
                        value_bd = value_bd.setScale(l_scale, BigDecimal.ROUND_DOWN);
                    }
                }
            }
        }

        return value_bd;
    }


    //----------------------------------------------------
    //  	階乗計算＆数学の関数.
    //----------------------------------------------------
    public BigDecimal fact2(double n, MathContext mc) {

        // A negative n gives 0, and n = 0 gives 1 because the loop does not run. A fractional n is
        // multiplied up to its floor, so 4.5 gives 24.
        if (n < 0) return BigDecimal.ZERO;
        if (n == 1) return BigDecimal.ONE;

        BigDecimal fac = BigDecimal.ONE;
        // Each product is rounded to mc, so for large n only the leading mc-precision digits are
        // kept; at 16 digits, 25! is already rounded.
        for(int i=1; i<=n;i++) {
            fac = fac.multiply(BigDecimal.valueOf(i), mc);
        }
        return fac;
    }




    //----------------------------------------------------
    //  	整数判定処理
    //----------------------------------------------------
    public Boolean intChk(BigDecimal value_bd){
        // Looks for ComUtil.vDecimalSeparatorS in the BigDecimal text and returns true when it is
        // absent or only zeros follow it. With "." as the separator, 5.000 gives true and 5.010
        // gives false. The zero string holds 31 characters, so a longer fraction makes substring
        // throw.
        BigDecimal bd = value_bd;
        int int_pos = bd.toString().indexOf(ComUtil.vDecimalSeparatorS);
        if(int_pos == -1){
            return true;
        }else{

            if(bd.toString().substring( int_pos + 1, bd.toString().length() ).equals("0000000000000000000000000000000".substring(0, bd.toString().substring( int_pos + 1, bd.toString().length() ).length()) )){
                return true;
            }else{
                return false;
            }
        }
    }

    //-----------------------------------------------------------------------
    //	小数部に指定桁数の0・9が連続する場合、その位置で切り捨て・切り上げを行う
    //  必要性を判断する共通処理
    //-----------------------------------------------------------------------
    public BigDecimal RoundYnChk(BigDecimal value_bd, int round_kt, int str_pos, Boolean flag_int){

        // Looks at the fraction digits of the value with trailing zeros removed. It finds the last
        // run of str_pos 0s and the last run of str_pos 9s and acts on whichever starts later: 0s
        // truncate and 9s round up, keeping the digits before the run. round_kt and flag_int
        // matter only when the integer part is 0.
        int int_pos;

        //末尾の0を除いた文字列.
        String bd_wk = value_bd.stripTrailingZeros().toPlainString();

        //小数点が存在する場合処理を行う.
        int_pos = bd_wk.indexOf(".");

        // A whole number, even one written with trailing zeros such as 2.000, is returned as
        // given.
        if(int_pos == -1 ){
            return value_bd;
        }

        String str1 = bd_wk.substring(int_pos + 1, bd_wk.length());

        int str_sktk_0 = 0, str_sktk2_9 = 0;
        Boolean l_round_flag = false;

        // lastIndexOf finds the last run, so inside a long run the cut falls near its end; str_pos
        // must not exceed 10.
        str_sktk_0 = str1.lastIndexOf(("0000000000").substring(0, str_pos));
        str_sktk2_9 = str1.lastIndexOf(("9999999999").substring(0, str_pos));

        if(str_sktk_0 != -1 || str_sktk2_9 != -1 ){

            //後ろ側に現れる連続桁で判定する(1=0の連続:切り捨て, 2=9の連続:切り上げ).
            int str_sktk_flg = 0;
            long lng_str1;
            long i_cnt;

            // If both runs occur, the later one wins; they cannot start at the same index.
            if(str_sktk_0 != -1 && str_sktk2_9 == -1){
                str_sktk_flg = 1;

            }else if(str_sktk_0 == -1 && str_sktk2_9 != -1){
                str_sktk_flg = 2;

            }else if(str_sktk_0 != -1 && str_sktk2_9 != -1 && str_sktk_0 < str_sktk2_9){
                str_sktk_flg = 2;

            }else if(str_sktk_0 != -1 && str_sktk2_9 != -1 && str_sktk_0 > str_sktk2_9){
                str_sktk_flg = 1;

            }

            // longValue truncates toward zero, so it is 0 for any value between -1 and 1.
            lng_str1 = value_bd.longValue();

            if(str_sktk_flg == 1 ){

                if(lng_str1 == 0){
                    l_round_flag = false;

                    //整数部が0のときのみ検定.
                    if(lng_str1 == 0 && str_sktk_0 != 0){
                        // Scans the digits before the zero run; l_round_flag becomes true if any
                        // of them is nonzero, meaning a significant digit precedes the run.
                        for ( i_cnt = str_sktk_0 - 1; i_cnt >= 0; i_cnt--){
                            if(str1.toString().charAt((int) i_cnt) != '0'){
                                l_round_flag = true;
                                break;
                            }
                        }
                        // With flag_int true, the value is cut when a significant digit precedes
                        // the run or the run starts at index round_kt or later. With flag_int
                        // false, it is cut only when nothing but zeros precedes the run and the
                        // run starts at round_kt or later. So 0.1230001 (str_pos 3, round_kt 6) is
                        // cut to 0.123 when flag_int is true and kept when it is false.
                        if(flag_int == true &&
                                (l_round_flag == true || (l_round_flag == false && str_sktk_0 >= round_kt))){
                            l_round_flag = true;
                        }else if(flag_int == false && l_round_flag == false && str_sktk_0 >= round_kt ){
                            l_round_flag = true;
                        }else{
                            l_round_flag = false;
                        }

                    }else if(lng_str1 == 0 && str_sktk_0 == 0 && round_kt == 0){
                        // A run starting right after the point is cut only when round_kt is 0, as
                        // the sin, cos and tan calls at multiples of 90° request; it truncates to
                        // zero at scale 0.
                        l_round_flag = true;
                    }

                }else{
                    l_round_flag = true;
                }

                // setScale at the run's start index keeps exactly the fraction digits before the
                // run.
                if(l_round_flag == true){
                    //小数点以下str_sktk_0桁で切り捨て
                    value_bd = value_bd.setScale(str_sktk_0, BigDecimal.ROUND_DOWN);
                }

            } else if(str_sktk_flg == 2){

                // With a nonzero integer part the value is always rounded: 2.9999999999999996 with
                // str_pos 3 finds the last "999" at fraction index 12, and ROUND_UP at scale 12
                // gives 3.000000000000.
                if(lng_str1 == 0){
                    l_round_flag = false;

                    // Mirrors the 0s branch, scanning for a digit other than 9 before the run.
                    if(lng_str1 == 0 && str_sktk2_9 != 0){
                        for ( i_cnt = str_sktk2_9 - 1; i_cnt >= 0; i_cnt--){
                            if(str1.toString().charAt((int) i_cnt) != '9'){
                                l_round_flag = true;
                                break;
                            }
                        }
                        if(flag_int == true &&
                                (l_round_flag == true || (l_round_flag == false && str_sktk2_9 >= round_kt))){
                            l_round_flag = true;
                        }else if(flag_int == false && l_round_flag == false && str_sktk2_9 >= round_kt ){
                            l_round_flag = true;
                        }else{
                            l_round_flag = false;
                        }

                    }else if(lng_str1 == 0 && str_sktk2_9 == 0 && round_kt == 0){
                        l_round_flag = true;
                    }

                }else{
                    l_round_flag = true;
                }

                // ROUND_UP at the run's start index drops the run and adds one unit in the last
                // kept place: 0.4999999 with str_pos 3 finds the last run at index 4 and gives
                // 0.5000.
                if(l_round_flag == true){
                    //小数点以下str_sktk2_9桁で切り上げ
                    value_bd = value_bd.setScale(str_sktk2_9, BigDecimal.ROUND_UP);

                }

            }
        }
        return value_bd;
    }



    //----------------------------------------------------
    //   平方根計算関数.
    //----------------------------------------------------
    public static BigDecimal bigSqrt(BigDecimal val, MathContext mc) {

        // Finds the square root by Newton's method: it starts from a double estimate, then runs
        // stages of rising precision that correct y by the residual times x ≈ 1/(2y), refining x
        // along the way.
        BigDecimal TWO     = new BigDecimal(2);

        // A negative input throws ArithmeticException; zero is returned rounded to mc.
        final int signum = val.signum();
        if (signum == -1) {
            throw new ArithmeticException("\nSquare root of a negative number: " + val);
        } else if (signum == 0) {
            return val.round(mc);
        }

        final int mcp = mc.getPrecision();
        // A precision of 0 is rejected because the stages below need a finite target.
        if (mcp == 0) throw new IllegalArgumentException("\nMost roots won't have infinite precision = 0");
        // The starting estimate and the early corrections work at 18 digits, a little above double
        // precision.
        final MathContext mc2 = new MathContext(18, RoundingMode.HALF_DOWN);

        final BigInteger unscaled = val.unscaledValue();

        final int needBits = 62;
        // Shifts the unscaled value right by an even number of bits so that about 62 bits remain
        // for doubleValue; the even shift lets the root be restored by half as many bits. A bit
        // length of 70 shifts by 8 and the root is later scaled by 2^4; a bit length of 71 shifts
        // by 10 and scales by 2^5.
        final int bitsm    = unscaled.bitLength() - needBits;
        final int bits     = Math.max(0, bitsm + (bitsm % 2 == 0 ? 0 : 1));

        final double d = Math.sqrt(unscaled.shiftRight(bits).doubleValue());  // most significant digits of the square root

        BigDecimal scl = new BigDecimal(BigInteger.ONE.shiftLeft(bits/2)); // scale to revert
        final int scals = val.scale();
        // The estimate is moved floor(scale / 2) places left, after a multiplication by √10 when
        // the scale is odd. For 2.25 the unscaled value is 225 with scale 2, so √225 = 15 moved
        // one place left gives 1.5.
        final boolean scalOdd = scals % 2 == 1;
        final double f = scalOdd ? d*Math.sqrt(10) : d;
        final double s = (double) scals;
        int    bsv2i = (int) Math.floor(s / 2.0);

        BigDecimal y = new BigDecimal(f, mc2).multiply(scl, mc2);

        if (bsv2i != 0) y = y.movePointLeft(bsv2i);

        // Below 16 digits of precision, the double-based estimate is taken as the answer.
        if (mcp < 16)   return y.round(mc);

        // x approximates 1/(2y), the factor that turns the residual into a correction of y.
        BigDecimal x = BigDecimal.ONE.divide(TWO.multiply(y), mc2);

        // Set up iteration stages
        int precision = mcp + 1;
        // Target precisions are halved from mcp + 1 until they reach about 16, and the stages run
        // from the smallest up: mcp 50 gives stages 51 and 27, run as 27 then 51, and mcp 16 gives
        // a single stage of 17.
        ArrayList<Integer> stage  = new ArrayList<>();
        while (precision > 16) {
            stage.add(precision);
            precision = precision / 2 + (precision > 100 ? 1 : 2);
        }

        // Newton法による反復計算(段ごとに精度を上げる).
        for ( int i = stage.size() - 1 ; i > -1 ; i--) {
            // The rounding mode alternates between HALF_UP and HALF_DOWN by stage index.
            MathContext mci = new MathContext(stage.get(i),i % 2 == 1 ? RoundingMode.HALF_UP : RoundingMode.HALF_DOWN);
            BigDecimal R    = val.subtract(y.multiply(y, mci), mci);  // residual

            // The last stage rounds to the caller's mc and skips the reciprocal update, since x is
            // not used again.
            if (i == 0) {
                y = y.add(R.multiply(x, mc), mc);
            } else {
                y = y.add(R.multiply(x, mci));
                // 1/(2y) の近似値 x も更新
                BigDecimal t = BigDecimal.ONE.subtract(TWO.multiply(y).multiply(x, mci));
                x            = x.add(t.multiply(x, mci));
            }
        }
        return y;
    }

}
