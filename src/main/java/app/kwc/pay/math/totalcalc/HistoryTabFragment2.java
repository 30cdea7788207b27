/*
 * Shows the saved calculation history from HistoryStorage as a list with a checkbox on each row.
 * From this list the user can copy a row, send its expression back to the calling activity, edit
 * its comment in TabStroageComment, or delete single rows, checked rows or all rows.
 * onActivityCreated loads the display preferences, opens storage, fetches a cursor and binds it
 * through HistoryAdapter. The checkedItems flags follow cursor positions and are rebuilt each time
 * the cursor is reloaded. Comment edits carry the row id in selectedId across a
 * startActivityForResult round trip with request code 5, and onDestroy closes the cursor and
 * storage.
 */
package app.kwc.pay.math.totalcalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.Fragment;

public class HistoryTabFragment2 extends Fragment {
    /**
     * Opened in onActivityCreated and closed in onDestroy; every fetch, update, delete and clear
     * goes through it.
     */
    private HistoryStorage storageDb;
    /**
     * Holds every stored row from fetchAll. reloadCursor replaces it after closing the previous
     * one, and its positions are the indices used by checkedItems and by the list.
     */
    private Cursor cursor = null;
    private HistoryAdapter adapter;

    private Activity activity;
    private CalcEngine settings;

    private View rootView;
    private ListView listView;
    private LayoutAnimationController layoutAnimation;
    private Typeface typeface;
    /**
     * Size in dp, found by dividing the pixel dimension by the screen density; for example 48px at
     * density 3.0 gives 16. bindView applies it with COMPLEX_UNIT_DIP.
     */
    private Integer fontSize;
    private int operatorColor;
    private int bracketColor;
    /**
     * Holds one flag per cursor row, indexed by cursor position. Item clicks toggle the flags and
     * bindView reads them to draw the checkbox; the ListView's own checked state is not consulted.
     */
    private Boolean[] checkedItems;
    /**
     * The _id of the row whose comment is being edited, kept so onActivityResult knows which row
     * to update; -1 means no row.
     */
    private Integer selectedId; // for comment

    /**
     * One listener serves all four buttons and dispatches on the clicked view's id.
     */
    private final View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.storagealldel) {
                confirmDeleteAll();
            } else if (v.getId() == R.id.storagedel) {
                deleteChecked();
            } else if (v.getId() == R.id.storagetrans) {
                returnSelected();
            } else if(v.getId() == R.id.storagecomment) {
                openSelectedComment();
            }
        }
    };

    @Override
    public void onDestroy() {
        // The adapter is detached first so the list stops holding the cursor that is closed on the
        // next line.
        listView.setAdapter(null);
        if (cursor != null && !cursor.isClosed()) cursor.close();
        if (storageDb != null) storageDb.close();
        super.onDestroy();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it is no longer attached to.
        activity = null;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the edited row id survives recreation; the checked flags are rebuilt from the
        // cursor instead.
        if (selectedId != null) outState.putInt("selectedId", selectedId);
    }
    //_______________________________________________________________________________
    // HistoryTabFragment2 onCreateView
    //_______________________________________________________________________________
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.hst_tab2, container, false);
        return rootView;
    }
    //_______________________________________________________________________________
    // HistoryTabFragment2 view setup
    //_______________________________________________________________________________
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Init Values
        //___________________________________________________________
        settings = new CalcEngine(rootView.getContext());
        // Preferences are loaded before calcWindowFont here and the color fields in bindView are
        // read.
        settings.loadPreferences(activity);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Font setting 0 keeps the system typeface (null) with the font1 size, while settings 1
        // and 2 load a bundled digital font with the font2 size.
        if(settings.calcWindowFont == 0) { // default
            typeface = null;
            fontSize = (int)(getResources().getDimension(R.dimen.history_result_view_font1_size) / metrics.density);
        } else if(settings.calcWindowFont == 1) {
            typeface = Typeface.createFromAsset(activity.getAssets(), "digital_font1.ttf");
            fontSize = (int)(getResources().getDimension(R.dimen.history_result_view_font2_size) / metrics.density);
        } else if(settings.calcWindowFont == 2) {
            typeface = Typeface.createFromAsset(activity.getAssets(), "digital_font1_ital.ttf");
            fontSize = (int)(getResources().getDimension(R.dimen.history_result_view_font2_size) / metrics.density);
        }
        operatorColor = ContextCompat.getColor(activity, R.color.clr_edt1_blk_skin_operator);
        bracketColor = ContextCompat.getColor(activity, R.color.clr_edt1_blk_skin_brack);
        //___________________________________________________________
        storageDb = new HistoryStorage(activity);
        storageDb.open();
        reloadCursor();
        String[] db_columns = new String[] {
                "history",
                "sdate" };
        int[] layout_ids =  new int[] {
                R.id.storagetext1,
                R.id.storagetext2,
                R.id.storagetext3 };
        //___________________________________________________________
        adapter = new HistoryAdapter(activity, R.layout.calc_storage_list,
                cursor, db_columns, layout_ids, 0);
        listView = (ListView) rootView.findViewById(R.id.storageview);
        listView.setAdapter(adapter);
        // The color integer is packed ARGB; each divider is a solid color band two pixels high.
        listView.setDivider(new ColorDrawable(-9868951));
        listView.setDividerHeight(2);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        //___________________________________________________________
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Toggles the flag for the tapped row. No header views are added, so the list
                // position equals the cursor position, and notifyDataSetChanged rebinds the
                // visible rows so their checkboxes update.
                checkedItems[position] = !checkedItems[position];
                adapter.notifyDataSetChanged();
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showItemMenu(view, position);
                // Returning true consumes the long press, so the row's checked flag is not also
                // toggled by onItemClick.
                return true;
            }
        });
        //___________________________________________________________
        if(listView.getAdapter().getCount() > 0)
            listView.setSelection(listView.getAdapter().getCount()-1);
        // Loaded once here and replayed by animateList whenever the tab is reshown with changed
        // history.
        layoutAnimation = AnimationUtils.loadLayoutAnimation( getContext(),
                R.anim.anim_controller_left);
        //___________________________________________________________
        rootView.findViewById(R.id.storagealldel).setOnClickListener(buttonListener);
        rootView.findViewById(R.id.storagedel).setOnClickListener(buttonListener);
        rootView.findViewById(R.id.storagetrans).setOnClickListener(buttonListener);
        rootView.findViewById(R.id.storagecomment).setOnClickListener(buttonListener);
        // Restores the row id if an edit was under way before recreation, and otherwise starts at
        // -1.
        selectedId = (savedInstanceState != null) ? savedInstanceState.getInt("selectedId", -1) : (-1);
    }
    //_______________________________________________________________________________
    // result from the comment edit window
    //_______________________________________________________________________________
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 5 is used by both showItemMenu and openSelectedComment to launch the
        // comment editor.
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                // The edited comment comes back in "TRAN_STR_OUT" and is written to row
                // selectedId. On success, refresh reloads the rows so the new comment shows;
                // otherwise a toast reports the failure.
                String outputString = data.getStringExtra("TRAN_STR_OUT");
                boolean result = storageDb.updateContent(selectedId, outputString);
                if (result) {
                    refresh();
                } else {
                    Toast.makeText(activity, getString(R.string.faile_update),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    //_______________________________________________________________________________
    // stores the host activity
    //_______________________________________________________________________________
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept, since activity is used for dialogs, assets, results
        // and finish.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }
    //_______________________________________________________________________________
    // reloads and animates the list when shown after the history changed
    //_______________________________________________________________________________
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reloads only when the view exists and the host HistoryAct has flagged a history change.
        // The flag is cleared afterwards so later visits to this tab do not reload again.
        if (getView() != null && isVisibleToUser && ((HistoryAct) activity).savedHistoryChanged) {
            refresh();
            listView.setSelection(listView.getAdapter().getCount()-1);
            animateList();
            ((HistoryAct) activity).savedHistoryChanged = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    //_______________________________________________________________________________
    // custom method
    //_______________________________________________________________________________
    private void showItemMenu(View anchor, final int position) {
        // The dialog items come from clipboard_storage_items, and their indices 0 to 3 match the
        // switch cases below.
        AlertDialog.Builder mDialog = new AlertDialog.Builder(anchor.getContext());
        mDialog.setTitle(getString(R.string.text_copy));

        mDialog.setItems(R.array.clipboard_storage_items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                // act on the row that was long-pressed
                cursor.moveToPosition(position);
                String outTxt;
                switch (pos) {
                    case 0: // copy
                        // The text is copied only when the history column is not null.
                        outTxt = cursor.getString(cursor.getColumnIndex("history"));
                        if(outTxt != null)
                            settings.copyToClipboard(rootView.getContext(), outTxt);
                        break;
                    case 1: // return selected history
                        outTxt = cursor.getString(cursor.getColumnIndex("history"));
                        // Sets "TRAN_OUT" as the host's result and then finishes the host, so the
                        // caller receives the chosen expression.
                        returnResult(outTxt);
                        if(activity != null) activity.finish();
                        break;
                    case 2: // update content
                        // The row id is stored before launching the editor so onActivityResult can
                        // update this same row.
                        selectedId = cursor.getInt(cursor.getColumnIndex("_id"));
                        String tranInfo = cursor.getString(cursor.getColumnIndex("history"));
                        String oldComment = cursor.getString(cursor.getColumnIndex("content"));
                        // goto comment edit window
                        Intent intent = new Intent(activity, TabStroageComment.class);
                        intent.putExtra("TRAN_INFO_STR", tranInfo);
                        intent.putExtra("TRAN_COMMENT_STR", oldComment);
                        startActivityForResult(intent, 5);
                        break;
                    case 3: // delete
                        // The _id is read as an int and widened to long for deleteById.
                        long id = cursor.getInt(cursor.getColumnIndex("_id"));
                        // A failed delete only shows a toast; a successful one refreshes, which
                        // removes the row and resets every checked flag.
                        boolean result = storageDb.deleteById(id);
                        if(!result) {
                            Toast.makeText(activity, getString(R.string.faile_delete),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            refresh();
                        }
                        break;
                }
            }
        });

        AlertDialog alert = mDialog.create();
        alert.show();
    }

    private void returnResult(String outTxt) {
        // Builds a result intent with a single "TRAN_OUT" extra. Callers finish the activity
        // themselves after calling this.
        Intent intent = new Intent();
        intent.putExtra("TRAN_OUT", outTxt);
        activity.setResult(Activity.RESULT_OK, intent);
    }

    private void confirmDeleteAll() {
        // With no stored rows, the confirmation dialog is never shown.
        if (cursor.getCount() == 0) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Warning!!");
        builder.setMessage(R.string.all_delete_msg)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        storageDb.clearStorage();
                        refresh();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    private void openSelectedComment() {
        // The flags stay null until a reload finds at least one row.
        if (checkedItems == null) return;
        // Reset first, so a failed search or move leaves no earlier row id behind.
        selectedId = -1;
        int pos = -1;
        // Only the first checked row in list order is used, and it is unchecked. For example,
        // flags [false, true, true] pick position 1 and leave position 2 checked.
        for (int i = 0; i < checkedItems.length; i++) {
            if (checkedItems[i]) {
                pos = i;
                checkedItems[pos] = false;
                break;
            }
        }
        if (pos != -1) {
            // read the row at pos
            if (cursor.moveToPosition(pos)) {
                selectedId = cursor.getInt(
                        cursor.getColumnIndex("_id"));
                String tranInfo = cursor.getString(
                        cursor.getColumnIndex("history"));
                String oldComment = cursor.getString(
                        cursor.getColumnIndex("content"));
                // goto comment edit window
                Intent intent = new Intent(activity, TabStroageComment.class);
                intent.putExtra("TRAN_INFO_STR", tranInfo);
                intent.putExtra("TRAN_COMMENT_STR", oldComment);
                startActivityForResult(intent, 5);
            }
        } else {
            // No row is checked, so the user is shown a hint instead of the editor.
            Toast.makeText(activity, getString(R.string.history_trans_msg),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same first-checked-row rule as openSelectedComment, but sends that row's expression
     * back and finishes the host.
     */
    private void returnSelected() {
        if (checkedItems == null) return;
        int pos = -1;
        for (int i = 0; i < checkedItems.length; i++) {
            if (checkedItems[i]) {
                pos = i;
                checkedItems[pos] = false;
                break;
            }
        }
        if (pos != -1) {
            // read the row at pos
            if (cursor.moveToPosition(pos)) {
                String tranStr = cursor.getString(
                        cursor.getColumnIndex("history"));
                returnResult(tranStr);
                activity.finish();
            }
        } else {
            Toast.makeText(activity, getString(R.string.history_trans_msg),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteChecked() {
        if (checkedItems == null) return;
        // Counts the checked rows so the confirmation dialog only appears when at least one row is
        // checked.
        int count = 0;
        for (int i = 0; i < checkedItems.length; i++)
            if (checkedItems[i]) count++;
        if (count == 0) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Warning!!");
        builder.setMessage(R.string.delete_msg)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Boolean updated = false;
                        // Each checked row is deleted by the _id found at its position. refresh
                        // runs once after the loop, and only if at least one row was deleted.
                        for (int i = 0; i < checkedItems.length; i++) {
                            if (checkedItems[i]) {
                                // read the row at pos
                                if (cursor.moveToPosition(i)) {
                                    long rowid = cursor.getInt(
                                            cursor.getColumnIndex("_id"));
                                    storageDb.deleteById(rowid);
                                    updated = true;
                                }
                                // The flag is cleared whether or not the move to that position
                                // succeeded.
                                checkedItems[i] = false;
                            }
                        }
                        if (updated) refresh();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }
    //_______________________________________________________________________________
    private void reloadCursor () {
        int count;
        try {
            // The old cursor is closed before a new one is fetched, so reloads do not leave
            // cursors open.
            if(cursor != null && !cursor.isClosed()) cursor.close();
            cursor = storageDb.fetchAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        count = cursor.getCount();
        // Builds a fresh all-false flag array sized to the new row count so the indices match the
        // new cursor. With zero rows the array is left as it was.
        if(count > 0) {
            checkedItems = new Boolean[count];
            for (int i = 0; i < checkedItems.length; i++)
                checkedItems[i] = false;
        }
    }

    private void refresh () {
        reloadCursor();
        // Hands the new cursor to the adapter, which redraws the rows from it.
        adapter.changeCursor(cursor);
    }

    private void animateList () {
        // Stops any running animation so the slide-in animation restarts from the beginning.
        listView.clearAnimation();
        listView.setLayoutAnimation(layoutAnimation);
        listView.startLayoutAnimation();
    }
    //_______________________________________________________________________________
    // inner classes
    //_______________________________________________________________________________
    private class HistoryAdapter extends SimpleCursorAdapter {
        private final LayoutInflater inflater;

        // Custom constructor with extra params
        HistoryAdapter(Context context, int mLayout, Cursor c,
                       String[] from, int[] to, int flags) {
            super(context, mLayout, c, from, to, flags);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Inflate a view template
        @Override
        public View newView(Context ctx, Cursor cur, ViewGroup parent) {
            // Each row is inflated without attaching it to the parent; bindView fills it
            // afterwards.
            return inflater.inflate(R.layout.calc_storage_list, parent, false);
        }

        //  Bind data in the specified cursor to existing view
        @Override
        public void bindView(View v, Context ctx, Cursor cur) {
            // Only the expression view (text1) and the result view (text2) get the chosen typeface
            // and size; the date and comment keep the layout's style.
            TextView storageseq = (TextView) v.findViewById(R.id.seq);
            TextView storagetext1 = (TextView) v.findViewById(R.id.storagetext1);
            TextView storagetext2 = (TextView) v.findViewById(R.id.storagetext2);
            TextView storagetext3 = (TextView) v.findViewById(R.id.storagetext3);
            TextView storagetext4 = (TextView) v.findViewById(R.id.storagetext4);
            storagetext1.setTypeface(typeface);
            storagetext2.setTypeface(typeface);
            storagetext1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            storagetext2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

            String columnValue;
            columnValue = cur.getString(cur.getColumnIndex(
                    "history"));
            String tranDate = cur.getString(cur.getColumnIndex(
                    "sdate"));
            String commentText = cur.getString(cur.getColumnIndex(
                    "content"));

            // The sequence number is 1-based, so cursor position 0 shows "1.".
            storageseq.setText(String.format("%s.",
                    Integer.toString(cur.getPosition() + 1)));
            storagetext3.setText(tranDate);
            storagetext4.setText(commentText);
            // split the expression from its result at '='
            int pidx = columnValue.indexOf("=");
            storagetext1.setText("");
            storagetext2.setText("");
            if(pidx > -1) {
                storagetext1.setText(columnValue.substring(0, pidx));
                storagetext2.setText(String.format("%s %s",
                        columnValue.substring(pidx, pidx + 1), columnValue.substring(pidx + 1)));
            }
            // Uses the skin's operator and bracket colors when baseColorEnabled is set, and
            // otherwise the stored baseColor1 and baseColor2; either way only the expression text
            // is passed to styleOperators.
            if (settings.baseColorEnabled) {
                settings.styleOperators(storagetext1, operatorColor, bracketColor);
            } else {
                settings.styleOperators(storagetext1, settings.baseColor1, settings.baseColor2);
            }
            CheckBox ckBox = (CheckBox) v.findViewById(R.id.storage_list_chk);
            // The checkbox neither takes focus nor handles clicks, so a tap reaches the list row
            // and toggles the flag through onItemClick.
            ckBox.setFocusable(false);
            ckBox.setClickable(false);
            if (checkedItems.length > 0) { // on (count == 0) : cursor.getPosition() invalid
                // The checkbox shows the flag stored at the row's cursor position.
                ckBox.setChecked(checkedItems[cur.getPosition()]);
            }
        }
    }
}
