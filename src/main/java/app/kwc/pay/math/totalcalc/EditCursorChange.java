package app.kwc.pay.math.totalcalc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;

@SuppressLint("AppCompatCustomView")
public class EditCursorChange extends EditText {

    Character groupingSeparator;

    private final ArrayList<String> functionNames = new ArrayList<>(Arrays.asList(
            "sqrt",
            "sinh",
            "sin",
            "cosh",
            "cos",
            "tanh",
            "tan",
            "Exp",
            "log",
            "sqr",
            "cube",
            "Int",
            "ln",
            "asinh",
            "asin",
            "acosh",
            "acos",
            "atan",
            "atanh",
            "powe",
            "dms",
            "deg",
            "frac",
            "fact",
            "Not",
            "abs",
            "√"

    ));


    public EditCursorChange(Context context) {
        super(context);
        disableSelectionMenu();
        // Separator comes from the default locale, so the check matches numbers formatted for that
        // locale.
        groupingSeparator = new DecimalFormatSymbols().getGroupingSeparator();
    }

    public EditCursorChange(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableSelectionMenu();
        groupingSeparator = new DecimalFormatSymbols().getGroupingSeparator();
    }

    public EditCursorChange(Context context, AttributeSet attrs,
                            int defStyLe) {
        super(context, attrs, defStyLe);
        disableSelectionMenu();
        groupingSeparator = new DecimalFormatSymbols().getGroupingSeparator();
    }

    private void disableSelectionMenu() { // disable text selection
        // Installs a callback with an empty menu only when none is set yet.
        setCustomSelectionActionModeCallback(getCustomSelectionActionModeCallback() != null ?
                null : new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                menu.clear();
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    /**
     * Finds the letter run around pos. If the run starts at the text start the cursor goes to 0;
     * otherwise it jumps to the run start when the run is a known function or the cursor is inside
     * it.
     */
    private void snapSelectionToWord(int pos) {
        int start = pos - 1;
        boolean startFound = false;
        int startPos = 0;
        int endPos = 0;

        //search backwards for the start of the word
        while (start >= 0) {
            //any character but a letter ends the word
            if ((getText().toString().charAt(start) < 'a' || getText().toString().charAt(start) > 'z') &&
                    (getText().toString().charAt(start) < 'A' || getText().toString().charAt(start) > 'Z')) {
                startFound = true;
                startPos = start + 1;
                break;
            }
            start--;
        }
        // Clamp so a run reaching index 0 is treated as starting there.
        if (start < 0) {
            start = 0;
        }

        //the word reaches the beginning of the text
        if (!startFound && (start == 0)) {
            setSelection(0);
            return;
        }

        // Forward scan; if letters run to the end of text, endPos stays 0 and no jump happens.
        int end = pos;

        //search forwards for the end of the word
        while (end < getText().toString().length()) {
            //any character but a letter ends the word
            if ((getText().toString().charAt(end) < 'a' || getText().toString().charAt(end) > 'z') &&
                    (getText().toString().charAt(end) < 'A' || getText().toString().charAt(end) > 'Z')) {
                endPos = end;
                break;
            }
            end++;
        }

        // Modified starting position (if necessary)
        if (startFound) {
            start += 1;
        }

        // Example: text "2+sin(" with cursor at 4 gives run "sin" from 2 to 5, and the cursor
        // moves to 2.
        if (endPos > start) {
            String s = getText().toString().substring(start, endPos);
            //jump to the word start if it is a known function or the cursor is inside the word
            if ((functionNames.indexOf(s) != -1) || (end != pos)) {
                setSelection(startPos);
            }
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) { // Method of text selection change
        //to prevent move cursor when selecting text, by long press
        if (getSelectionStart() != getSelectionEnd()) {
            // A range selection collapses to its start, so long press cannot select text.
            setSelection(getSelectionStart());
        }
        //to avoid an index error or when the text is empty
        if (getText().length() == 0 || selStart == 0 || (selStart == getText().length()))
            return;

        // keep the cursor out of function names and in front of a grouping separator
        if ((getText().toString().charAt(selStart - 1) >= 'a' && getText().toString().charAt(selStart - 1) <= 'z') || (getText().toString().charAt(selStart - 1) >= 'A' && getText().toString().charAt(selStart - 1) <= 'Z')) {
            snapSelectionToWord(selStart);
        } else if (getText().toString().charAt(selStart - 1) == groupingSeparator){
            setSelection(selStart - 1);
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) { // text selection trigger
        // Every context menu action is refused and a notice is shown.
        Toast.makeText(getContext(),getResources().getString(R.string.no_text_selection), Toast.LENGTH_SHORT).show();
        return false;
    }
}
