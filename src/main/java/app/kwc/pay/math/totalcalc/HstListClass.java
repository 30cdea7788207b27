/*
 * Holds one history entry: a calculation string and an integer position, each written and read
 * through its own setter and getter.
 */
package app.kwc.pay.math.totalcalc;

public class HstListClass {

    private String calcstr;
    private Boolean calcflag;
    private int postion;

    public void setCalcStr(String msg)
    {
        calcstr = msg;
    }

    public void setPostion(int wid){
        this.postion = wid;
    }

    public String getCalcStr()
    {
        return this.calcstr;
    }

    public int getPostion(){
        return this.postion;
    }
}
