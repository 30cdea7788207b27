/*
 * Plain holder pairing a text string with an integer index; until set, text is null and index is
 * 0.
 */
package app.kwc.pay.math.totalcalc;

class DataItem {

    private String text;
    private int index;

    public DataItem() { }

    public String getText() {
        return text;
    }


    public void setIndex(int index) {
        this.index = index;
    }
    public void setText(String message) {
        this.text = message;
    }
    public int getIndex() {
        return index;
    }

}
