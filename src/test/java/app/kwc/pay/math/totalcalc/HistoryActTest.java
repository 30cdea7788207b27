/*
 * Tests HistoryAct through its own views, against a history database that is seeded the same way
 * the calculators seed it before opening the screen. Each test calls start first, because the
 * activity reads its rows from that database when it is set up. The helpers lay out a list before
 * touching its rows, and they run the main looper after each action, so that queued list updates
 * and dialogs have taken effect before anything is asserted. A transfer is checked through the
 * activity's result: the activity must be finishing with RESULT_OK and the chosen line in the
 * TRAN_OUT extra.
 */
package app.kwc.pay.math.totalcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HistoryActTest {

    /**
     * Set by start and shared by all the helpers, so start must run before any of them.
     */
    private HistoryAct act;

    /** Seeds history.db as the calculators do before they open HistoryAct, then starts it. */
    private void start(String... lines) {
        Context ctx = RuntimeEnvironment.getApplication();
        // The adapter is opened, written and closed before the activity is built, so the rows are
        // already stored when HistoryAct loads them.
        HistoryDbAdapter db = new HistoryDbAdapter(ctx);
        db.open();
        db.saveHistory(new ArrayList<>(Arrays.asList(lines)), 30);
        db.close();
        act = Robolectric.buildActivity(HistoryAct.class, new Intent(ctx, HistoryAct.class)).setup().get();
        // Running the looper lets any list fill that HistoryAct posts during setup finish before
        // the test reads the adapter.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list(int id) {
        ListView list = act.findViewById(id);
        // Measuring with zero specs and laying out 2000 pixels tall attaches every row of these
        // short lists, so getChildAt finds the row for each position.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private String text(int listId, int pos, int textId) {
        ListView list = list(listId);
        // Adapter positions are turned into child indexes by subtracting the first visible
        // position. Child indexes count only the rows currently attached.
        View row = list.getChildAt(pos - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    private void check(int listId, int pos) {
        ListView list = list(listId);
        // performItemClick runs the list's item click listener, which is how a row becomes checked
        // for the save, transfer and delete buttons.
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
    }

    private void longPressMenu(int listId, int pos, int item) {
        ListView list = list(listId);
        // The long-click listener is called directly. The item index picks an entry in the dialog
        // that opens: on the history tab 1 is transfer, and on the saved tab 0 to 3 are copy,
        // transfer, edit comment and delete.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    private void click(int id) {
        act.findViewById(id).performClick();
        idle();
    }

    private void confirm() {
        // Dialogs that only act after confirmation, such as delete all, need the positive button
        // pressed before anything changes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String transferred() {
        // A transfer must close the screen with RESULT_OK. If either is missing, the assertion
        // fails before the extra is read.
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        return shadowOf(act).getResultIntent().getStringExtra("TRAN_OUT");
    }

    /** Saves the first two history rows to the saved tab. */
    private void saveTwo() {
        check(R.id.historyview, 0);
        check(R.id.historyview, 1);
        click(R.id.historysave);
    }

    @Test
    public void historyListShowsTheCalculatorsLines() {
        start("1+2=3", "4*5=20");
        assertEquals(2, list(R.id.historyview).getAdapter().getCount());
        // A stored line such as "4*5=20" is split at "=": the expression goes in the first text
        // and the result, prefixed with "= ", in the second.
        assertEquals("4*5", text(R.id.historyview, 1, R.id.historytext1));
        assertEquals("= 20", text(R.id.historyview, 1, R.id.historytext2));
    }

    @Test
    public void savingCheckedRowsShowsThemOnTheSavedTab() {
        start("1+2=3", "4*5=20", "9-1=8");
        saveTwo();
        // After a save the screen switches to tab 1, the saved tab, and the saved rows keep their
        // history order.
        assertEquals(1, ((TabLayout) act.findViewById(R.id.htabs)).getSelectedTabPosition());
        assertEquals(2, list(R.id.storageview).getAdapter().getCount());
        assertEquals("4*5", text(R.id.storageview, 1, R.id.storagetext1));
    }

    @Test
    public void transferReturnsTheCheckedRow() {
        start("1+2=3", "4*5=20");
        check(R.id.historyview, 1);
        click(R.id.historytrans);
        assertEquals("4*5=20", transferred());
    }

    @Test
    public void longPressTransferReturnsThePressedRow() {
        start("1+2=3", "4*5=20");
        longPressMenu(R.id.historyview, 0, 1);
        // Position 0 was pressed, so the first line comes back even though no row was checked.
        assertEquals("1+2=3", transferred());
    }

    @Test
    public void transferWithNoRowCheckedShowsTheMessage() {
        start("1+2=3");
        click(R.id.historytrans);
        // With no checked row, transfer shows a toast and does not finish the screen.
        assertEquals(act.getString(R.string.history_trans_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesCheckedRows() {
        start("1+2=3", "4*5=20", "9-1=8");
        check(R.id.historyview, 1);
        click(R.id.historydel);
        assertEquals(2, list(R.id.historyview).getAdapter().getCount());
        // Deleting position 1 of three rows leaves "9-1" at position 1.
        assertEquals("9-1", text(R.id.historyview, 1, R.id.historytext1));
    }

    @Test
    public void deleteAllEmptiesTheHistory() {
        start("1+2=3", "4*5=20");
        click(R.id.historyalldel);
        confirm();
        assertEquals(0, list(R.id.historyview).getAdapter().getCount());
    }

    @Test
    public void savedTabCopiesThePressedRow() {
        start("1+2=3", "4*5=20");
        saveTwo();
        longPressMenu(R.id.storageview, 0, 0);
        ClipboardManager cb = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1+2=3", cb.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void savedTabTransfersThePressedRow() {
        start("1+2=3", "4*5=20");
        saveTwo();
        longPressMenu(R.id.storageview, 0, 1);
        assertEquals("1+2=3", transferred());
    }

    @Test
    public void savedTabCommentEditedInTheEditorShowsInTheList() {
        start("1+2=3", "4*5=20");
        saveTwo();
        longPressMenu(R.id.storageview, 0, 2);
        Intent toEditor = shadowOf(act).getNextStartedActivityForResult().intent;
        // The editor is built from the intent HistoryAct started for a result and must show the
        // pressed row's line.
        TabStroageComment editor = Robolectric.buildActivity(TabStroageComment.class, toEditor).setup().get();
        assertEquals("1+2=3", ((TextView) editor.findViewById(R.id.s_text1)).getText().toString());
        ((EditText) editor.findViewById(R.id.commentEdit)).setText("rent");
        editor.findViewById(R.id.savebtn).performClick();
        // The editor's result is fed back by hand, because Robolectric does not return results
        // between activities.
        shadowOf(act).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle();
        assertEquals("rent", text(R.id.storageview, 0, R.id.storagetext4));
    }

    @Test
    public void savedTabDeletesThePressedRow() {
        start("1+2=3", "4*5=20");
        saveTwo();
        longPressMenu(R.id.storageview, 0, 3);
        assertEquals(1, list(R.id.storageview).getAdapter().getCount());
        // Deleting saved row 0 moves "4*5" up to position 0.
        assertEquals("4*5", text(R.id.storageview, 0, R.id.storagetext1));
    }
}
