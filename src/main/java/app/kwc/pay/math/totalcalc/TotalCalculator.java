/*
 * The main menu screen: ten buttons each open a calculator screen or the preferences screen, and
 * on every resume they are restyled if the menu theme index held by the application object has
 * changed. On first start, a preference flag gates a check for another installed package; if it
 * has a launch intent and version code 80 or higher, a Handler walks a chain of delayed messages
 * that copies four data sets from that package's content provider into local databases behind a
 * progress dialog, then offers to uninstall it. onCreate can also open a calculator screen
 * straight away according to a stored preference. Each onDestroy deletes the app_webview directory
 * under the app's data directory.
 */
package app.kwc.pay.math.totalcalc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;

public class TotalCalculator extends AppCompatActivity {
    // Main menu screen

    private MyApp app;
    /**
     * Container of the menu buttons; the layout animation is replayed on it whenever the theme
     * changes after the first resume.
     */
    private LinearLayout mainLayout;
    private LayoutAnimationController layoutAnimation;
    /**
     * previousStyle starts at -1 to mean "no style applied yet", so the first onResume applies the
     * current theme without animating; later resumes restyle only when the index differs from the
     * one last applied.
     */
    private int currentStyle = 0;
    private int previousStyle = -1;
    /**
     * Created by handler message 0 and dismissed by message 5 or by onDestroy, whichever comes
     * first.
     */
    private ProgressDialog progressDialog;

    /**
     * Margins in pixels for left-column buttons under menu themes 1 to 3, read from dimension
     * resources in onCreate; they must be loaded before the first applyButtonStyle call in
     * onResume.
     */
    private int leftBtnStyle1MarginLeft;
    private int leftBtnStyle1MarginRight;
    private int leftBtnStyle1MarginBottom;

    /**
     * Right-column margins under menu themes 1 to 3, paired with the left-column set above.
     */
    private int rightBtnStyle1MarginLeft;
    private int rightBtnStyle1MarginRight;
    private int rightBtnStyle1MarginBottom;

    /**
     * Left-column margins used for any theme index outside 1 to 3.
     */
    private int leftBtnStyle2MarginLeft;
    private int leftBtnStyle2MarginRight;
    private int leftBtnStyle2MarginBottom;

    /**
     * Right-column margins used for any theme index outside 1 to 3.
     */
    private int rightBtnStyle2MarginLeft;
    private int rightBtnStyle2MarginRight;
    private int rightBtnStyle2MarginBottom;

    /**
     * Content URI of the other package's provider; each copy method queries this same URI and
     * tells the data sets apart only by the selection string it passes ("1" to "4").
     */
    private static final Uri providerUri = Uri
            .parse("content://app.kwc.math.totalcalc.contentproviderdata/DATABASE_GET");

    /**
     * A step machine on the main thread: each case does its work and posts the next message 1500
     * ms later. Traced from message 0 at t=0: history at 1.5 s, storage at 3 s, memory at 4.5 s,
     * dates at 6 s, and the end step at 7.5 s. Each copy runs synchronously inside handleMessage.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // The four-argument show builds an indeterminate dialog with an empty title; it stays
            // up for the whole chain.
            case 0: // copy start message
                progressDialog = ProgressDialog.show(TotalCalculator.this, "",
                        getResources().getString(R.string.free_data_copy_wait),
                        true);

                // Only this delayed post advances the chain; dropping any sendEmptyMessageDelayed
                // in a case stops every later step, including the final dismissal.
                handler.sendEmptyMessageDelayed(1, 1500);
                break;

            case 1: // history copy message
                Toast.makeText(getApplicationContext(), "history copy......",
                        Toast.LENGTH_SHORT).show();
                // copyHistory catches its own exceptions, so a failed copy still lets the chain go
                // on to the storage step.
                copyHistory();
                handler.sendEmptyMessageDelayed(2, 1500);
                break;

            case 2: // storage copy message
                Toast.makeText(getApplicationContext(), "storage copy......",
                        Toast.LENGTH_SHORT).show();
                copyStorage();
                handler.sendEmptyMessageDelayed(3, 1500);
                break;

            case 3: // memory copy messaage
                Toast.makeText(getApplicationContext(), "memory copy.......",
                        Toast.LENGTH_SHORT).show();
                copyMemory();
                handler.sendEmptyMessageDelayed(4, 1500);
                break;

            case 4: // date copy message
                Toast.makeText(getApplicationContext(), "date copy.........",
                        Toast.LENGTH_SHORT).show();
                copyDateHistory();
                handler.sendEmptyMessageDelayed(5, 1500);
                break;

            case 5: // end message
                // The isShowing guard covers a dialog already dismissed, for example by onDestroy,
                // before this step ran.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Clears any still-queued step numbers 0 to 5 on this handler, so nothing queued
                // behind the end message can run a copy or the prompt a second time.
                if (handler.hasMessages(0))
                    handler.removeMessages(0);

                if (handler.hasMessages(1))
                    handler.removeMessages(1);

                if (handler.hasMessages(2))
                    handler.removeMessages(2);

                if (handler.hasMessages(3))
                    handler.removeMessages(3);

                if (handler.hasMessages(4))
                    handler.removeMessages(4);

                if (handler.hasMessages(5))
                    handler.removeMessages(5);

                // The uninstall prompt comes only after all four copies, so the other package is
                // removed only once its data has been read. An activity destroyed meanwhile, for
                // example by a rotation, has no window left to show it on.
                if (!isDestroyed())
                    showDeleteDialog();
                break;

            default:
                break;
            }
        }
    };

    /**
     * The cast requires the view's parent to be a LinearLayout; any other parent's params would
     * throw ClassCastException. The top margin is always forced to 0, and setting the params back
     * is what makes the view lay out again with the new margins.
     */
    private void setButtonMargins(View v, int left, int right, int bottom) {
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) v
                .getLayoutParams();

        p.setMargins(left, 0, right, bottom);

        v.setLayoutParams(p);
    }

    /**
     * Depth first: every child is removed before its directory, because File.delete fails on a
     * non-empty directory. For a directory holding a.txt and sub/b.txt, the calls delete b.txt,
     * then sub, then a.txt, then the directory itself. The first child that fails makes the whole
     * call return false at once, leaving the remaining entries in place. A null argument returns
     * false.
     */
    private static boolean deleteRecursive(File fileOrDirectory) {
        // Recursively delete all contents.
        boolean result = false;
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] files = fileOrDirectory.list();
            for (int i = 0; i < files.length; i++) {
                File file = new File(fileOrDirectory, files[i]);
                if (deleteRecursive(file) == false)
                    return false;
            }
        }

        try {
            if (fileOrDirectory != null) {
                result = fileOrDirectory.delete();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sets the background of all ten buttons and then their margins. Theme 1 gives every button
     * style1_u1; theme 2 mixes style1_u1 with five style1_c drawables; theme 3 does the same with
     * the style2 set; any other value, such as 0 or 5, falls to the last branch, which gives every
     * button style3_u1. Example: style 2 gives gen_calc_btn the c1 drawable and btnPreference the
     * c5 drawable, and the other u1 buttons keep the plain look.
     */
    private void applyButtonStyle(int style) {
        if (style == 1) {
            // Menu theme 1

            // Button background
            findViewById(R.id.simple_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style1_u1);
            findViewById(R.id.gen_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style1_u1);
            findViewById(R.id.engineer_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style1_u1);
            findViewById(R.id.stats_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style1_u1);
            findViewById(R.id.programmer_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style1_u1);
            findViewById(R.id.date_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style1_u1);
            findViewById(R.id.unit_cvt_btn).setBackgroundResource(
                    R.drawable.menu_selector_style1_u1);
            findViewById(R.id.percent_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style1_u1);
            findViewById(R.id.interest_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style1_u1);
            findViewById(R.id.btnPreference).setBackgroundResource(
                    R.drawable.menu_selector_style1_u1);
        } else if (style == 2) { // menu theme 2
            // Button background
            findViewById(R.id.simple_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style1_u1);
            findViewById(R.id.gen_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style1_c1);
            findViewById(R.id.engineer_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style1_c2);
            findViewById(R.id.stats_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style1_u1);
            findViewById(R.id.programmer_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style1_u1);
            findViewById(R.id.date_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style1_c3);
            findViewById(R.id.unit_cvt_btn).setBackgroundResource(
                    R.drawable.menu_selector_style1_c4);
            findViewById(R.id.percent_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style1_u1);
            findViewById(R.id.interest_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style1_u1);
            findViewById(R.id.btnPreference).setBackgroundResource(
                    R.drawable.menu_selector_style1_c5);
        } else if (style == 3) { // Menu Theme 3
            // Button background
            findViewById(R.id.simple_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style2_u1);
            findViewById(R.id.gen_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style2_c1);
            findViewById(R.id.engineer_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style2_c2);
            findViewById(R.id.stats_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style2_u1);
            findViewById(R.id.programmer_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style2_u1);
            findViewById(R.id.date_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style2_c3);
            findViewById(R.id.unit_cvt_btn).setBackgroundResource(
                    R.drawable.menu_selector_style2_c4);
            findViewById(R.id.percent_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style2_u1);
            findViewById(R.id.interest_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style2_u1);
            findViewById(R.id.btnPreference).setBackgroundResource(
                    R.drawable.menu_selector_style2_c5);
        } else { // menu theme 4
            findViewById(R.id.simple_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style3_u1);
            findViewById(R.id.gen_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style3_u1);
            findViewById(R.id.engineer_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style3_u1);
            findViewById(R.id.stats_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style3_u1);
            findViewById(R.id.programmer_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style3_u1);
            findViewById(R.id.date_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style3_u1);
            findViewById(R.id.unit_cvt_btn).setBackgroundResource(
                    R.drawable.menu_selector_style3_u1);
            findViewById(R.id.percent_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style3_u1);
            findViewById(R.id.interest_calc_btn).setBackgroundResource(
                    R.drawable.menu_selector_style3_u1);
            findViewById(R.id.btnPreference).setBackgroundResource(
                    R.drawable.menu_selector_style3_u1);
        }

        // setting margins
        if (style == 1 || style == 2 || style == 3) {
            setButtonMargins(findViewById(R.id.simple_calc_btn),
                    leftBtnStyle1MarginLeft, leftBtnStyle1MarginRight,
                    leftBtnStyle1MarginBottom);
            setButtonMargins(findViewById(R.id.gen_calc_btn),
                    rightBtnStyle1MarginLeft, rightBtnStyle1MarginRight,
                    rightBtnStyle1MarginBottom);
            setButtonMargins(findViewById(R.id.engineer_calc_btn),
                    leftBtnStyle1MarginLeft, leftBtnStyle1MarginRight,
                    leftBtnStyle1MarginBottom);
            setButtonMargins(findViewById(R.id.stats_calc_btn),
                    rightBtnStyle1MarginLeft, rightBtnStyle1MarginRight,
                    rightBtnStyle1MarginBottom);
            setButtonMargins(findViewById(R.id.programmer_calc_btn),
                    leftBtnStyle1MarginLeft, leftBtnStyle1MarginRight,
                    leftBtnStyle1MarginBottom);
            setButtonMargins(findViewById(R.id.date_calc_btn),
                    rightBtnStyle1MarginLeft, rightBtnStyle1MarginRight,
                    rightBtnStyle1MarginBottom);
            setButtonMargins(findViewById(R.id.unit_cvt_btn),
                    leftBtnStyle1MarginLeft, leftBtnStyle1MarginRight,
                    leftBtnStyle1MarginBottom);
            setButtonMargins(findViewById(R.id.percent_calc_btn),
                    rightBtnStyle1MarginLeft, rightBtnStyle1MarginRight,
                    rightBtnStyle1MarginBottom);
            setButtonMargins(findViewById(R.id.interest_calc_btn),
                    leftBtnStyle1MarginLeft, leftBtnStyle1MarginRight,
                    leftBtnStyle1MarginBottom);
            setButtonMargins(findViewById(R.id.btnPreference),
                    rightBtnStyle1MarginLeft, rightBtnStyle1MarginRight,
                    rightBtnStyle1MarginBottom);
        } else {
            setButtonMargins(findViewById(R.id.simple_calc_btn),
                    leftBtnStyle2MarginLeft, leftBtnStyle2MarginRight,
                    leftBtnStyle2MarginBottom);
            setButtonMargins(findViewById(R.id.gen_calc_btn),
                    rightBtnStyle2MarginLeft, rightBtnStyle2MarginRight,
                    rightBtnStyle2MarginBottom);
            setButtonMargins(findViewById(R.id.engineer_calc_btn),
                    leftBtnStyle2MarginLeft, leftBtnStyle2MarginRight,
                    leftBtnStyle2MarginBottom);
            setButtonMargins(findViewById(R.id.stats_calc_btn),
                    rightBtnStyle2MarginLeft, rightBtnStyle2MarginRight,
                    rightBtnStyle2MarginBottom);
            setButtonMargins(findViewById(R.id.programmer_calc_btn),
                    leftBtnStyle2MarginLeft, leftBtnStyle2MarginRight,
                    leftBtnStyle2MarginBottom);
            setButtonMargins(findViewById(R.id.date_calc_btn),
                    rightBtnStyle2MarginLeft, rightBtnStyle2MarginRight,
                    rightBtnStyle2MarginBottom);
            setButtonMargins(findViewById(R.id.unit_cvt_btn),
                    leftBtnStyle2MarginLeft, leftBtnStyle2MarginRight,
                    leftBtnStyle2MarginBottom);
            setButtonMargins(findViewById(R.id.percent_calc_btn),
                    rightBtnStyle2MarginLeft, rightBtnStyle2MarginRight,
                    rightBtnStyle2MarginBottom);
            setButtonMargins(findViewById(R.id.interest_calc_btn),
                    leftBtnStyle2MarginLeft, leftBtnStyle2MarginRight,
                    leftBtnStyle2MarginBottom);
            setButtonMargins(findViewById(R.id.btnPreference),
                    rightBtnStyle2MarginLeft, rightBtnStyle2MarginRight,
                    rightBtnStyle2MarginBottom);
        }
    }

    /**
     * Writes to the same preferences file and key that checkOldAppInstalled reads. apply() writes
     * to disk in the background, but the new value is visible to later reads in this process right
     * away.
     */
    private void saveFirstFlag(int flag) {
        SharedPreferences sp = getSharedPreferences("FIRST_EXECUTE_FLAG",
                MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();

        e.putInt("FIRST_FLAG", flag);
        e.apply();
    }

    /**
     * getCacheDir's parent is the app's own data directory; only the entry named exactly
     * app_webview is removed, recursively, and other entries are left alone. If the parent
     * directory does not exist, nothing happens.
     */
    private void clearWebViewCache() {
        File webKit = getCacheDir();

        File parent = new File(webKit.getParent());

        if (parent.exists()) {
            String[] list = parent.list();

            for (String s : list) {
                if (s.equals("app_webview")) {
                    deleteRecursive(new File(parent, s));
                    Log.i("TAG", "**************** File /data/data/APP_PACKAGE/" + s
                            + " DELETED *******************");
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled by Back or by touching outside it, so it closes only through
     * Yes or No.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.free_app_del_info);
        builder.setMessage(R.string.free_app_delete)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // A package: URI with ACTION_DELETE asks the system to start uninstalling
                        // that package; the system, not this code, asks the user to confirm.
                        Uri uri = Uri
                                .parse("package:app.kwc.math.totalcalc");
                        // NEW_TASK together with CLEAR_TOP and SINGLE_TOP starts the system
                        // uninstall screen in its own task and reuses an instance already on top
                        // instead of stacking a new one.
                        Intent intent = new Intent(Intent.ACTION_DELETE, uri)
                                .setFlags(
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(intent);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // No only closes the dialog; the flag written in checkOldAppInstalled
                        // still stops the check and the copy from ever running again.
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Queries the provider with selection "4" and copies every row's thirteen string columns, by
     * column name, into the local date calculation database through insertFullRecord.
     */
    private void copyDateHistory() {
        ContentResolver cr = getContentResolver();
        Cursor dateHistoryCursor = null;

        try {
            dateHistoryCursor = cr.query(providerUri, null, "4", null, null);

            if (dateHistoryCursor != null) {
                // The count check matters because the do-while reads the first row before it tests
                // anything; with zero rows no adapter is opened and only the cursor is closed.
                if (dateHistoryCursor.getCount() > 0) {
                    DateCalcDbAdapter dateCalcDbAdapter = new DateCalcDbAdapter(
                            this);

                    dateCalcDbAdapter.open();
                    dateHistoryCursor.moveToFirst();

                    do {
                        // getColumnIndex returns -1 for a missing column, and reading index -1
                        // throws; the outer catch then ends the copy, and rows already inserted
                        // stay in place.
                        String cgu = dateHistoryCursor.getString(dateHistoryCursor
                                .getColumnIndex("cgu"));

                        String sdate = dateHistoryCursor.getString(dateHistoryCursor
                                .getColumnIndex("sdate"));

                        String edate = dateHistoryCursor.getString(dateHistoryCursor
                                .getColumnIndex("edate"));

                        String cdate = dateHistoryCursor.getString(dateHistoryCursor
                                .getColumnIndex("cdate"));

                        String year = dateHistoryCursor.getString(dateHistoryCursor
                                .getColumnIndex("year"));

                        String month = dateHistoryCursor.getString(dateHistoryCursor
                                .getColumnIndex("month"));

                        String day = dateHistoryCursor.getString(dateHistoryCursor
                                .getColumnIndex("day"));

                        String result1 = dateHistoryCursor.getString(dateHistoryCursor
                                .getColumnIndex("result1"));

                        String result2 = dateHistoryCursor.getString(dateHistoryCursor
                                .getColumnIndex("result2"));

                        String includeYn = dateHistoryCursor.getString(dateHistoryCursor
                                .getColumnIndex("include_yn"));

                        String comment = dateHistoryCursor.getString(dateHistoryCursor
                                .getColumnIndex("comment"));

                        String imsi1 = dateHistoryCursor.getString(dateHistoryCursor
                                .getColumnIndex("imsi1"));

                        String imsi2 = dateHistoryCursor
                                .getString(dateHistoryCursor.getColumnIndex("imsi2"));

                        // Arguments go in the same order as the columns read above; reordering
                        // either list stores values under the wrong fields.
                        dateCalcDbAdapter.insertFullRecord(cgu, sdate, edate,
                                cdate, year, month, day, result1, result2,
                                includeYn, comment, imsi1, imsi2);

                    } while (dateHistoryCursor.moveToNext());

                    dateCalcDbAdapter.close();
                }

                dateHistoryCursor.close();
            }

        } catch (Exception e) {
            // Every failure is only logged, so the handler's chain always goes on to the next
            // step.
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Selection "1": each row's history column becomes one local history entry through
     * NotesDbAdapter; an empty result inserts nothing.
     */
    private void copyHistory() {
        ContentResolver cr = getContentResolver();
        Cursor history_cursor = null;

        try {
            history_cursor = cr.query(providerUri, null, "1", null, null);

            if (history_cursor != null) {
                if (history_cursor.getCount() > 0) {
                    NotesDbAdapter mDbHelper = new NotesDbAdapter(this);

                    mDbHelper.open();
                    history_cursor.moveToFirst();

                    do {
                        String history = history_cursor.getString(history_cursor
                                .getColumnIndex("history"));

                        mDbHelper.insertHistory(history);

                    } while (history_cursor.moveToNext());

                    mDbHelper.close();
                }

                history_cursor.close();
            }

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Selection "3": each row's kind and memory columns are stored locally as one (kind, value)
     * pair; an empty result inserts nothing.
     */
    private void copyMemory() {
        ContentResolver cr = getContentResolver();
        Cursor memory_cursor = null;

        try {
            memory_cursor = cr.query(providerUri, null, "3", null, null);

            if (memory_cursor != null) {
                if (memory_cursor.getCount() > 0) {
                    MemoryDbAdapter memoryDbAdapter = new MemoryDbAdapter(this);

                    memoryDbAdapter.open();
                    memory_cursor.moveToFirst();

                    do {
                        String kind = memory_cursor.getString(memory_cursor
                                .getColumnIndex("kind"));

                        String value = memory_cursor.getString(memory_cursor
                                .getColumnIndex("memory"));

                        memoryDbAdapter.insertMemory(kind, value);
                    } while (memory_cursor.moveToNext());

                    memoryDbAdapter.close();
                }

                memory_cursor.close();
            }

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Selection "2": each row's history text and its sdate are stored together in HistoryStorage;
     * an empty result inserts nothing.
     */
    private void copyStorage() {
        ContentResolver cr = getContentResolver();
        Cursor storage_cursor = null;

        try {
            storage_cursor = cr.query(providerUri, null, "2", null, null);

            if (storage_cursor != null) {
                if (storage_cursor.getCount() > 0) {
                    HistoryStorage historyStorage = new HistoryStorage(this);

                    historyStorage.open();
                    storage_cursor.moveToFirst();

                    do {
                        String storageHistory = storage_cursor
                                .getString(storage_cursor
                                        .getColumnIndex("history"));

                        String sdate = storage_cursor.getString(storage_cursor
                                .getColumnIndex("sdate"));

                        historyStorage.insertHistory(storageHistory, sdate);

                    } while (storage_cursor.moveToNext());

                    historyStorage.close();
                }

                storage_cursor.close();
            }

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Runs at most one copy chain per install. Flag 0 means unchecked. When the other package has
     * no launch intent the method returns without writing the flag, so the check repeats on every
     * later onCreate. Once that intent exists, the flag is set to 1 before the version test, so a
     * version below 80 is never checked again. Example: version 79 saves the flag and copies
     * nothing; version 80 saves the flag and starts the chain.
     */
    private void checkOldAppInstalled() {
        SharedPreferences savedPref = getSharedPreferences(
                "FIRST_EXECUTE_FLAG", MODE_PRIVATE);
        int flag = savedPref.getInt("FIRST_FLAG", 0);

        if (flag > 0) {
            return;
        }

        Intent intent = getPackageManager().getLaunchIntentForPackage(
                "app.kwc.math.totalcalc");

        if (intent != null) {
            // flag write
            saveFirstFlag(1);
        } else {
            return;
        }

        PackageInfo packageInfo = null;
        int versionCode = 0;

        try {
            // If the lookup fails, versionCode stays 0, which then fails the version test below
            // and ends the method.
            packageInfo = getPackageManager().getPackageInfo(
                    "app.kwc.math.totalcalc", 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (versionCode < 80) {
            return;
        }

        // Even with a zero delay the message is only queued, so the progress dialog is built after
        // onCreate has returned and the window exists.
        handler.sendEmptyMessageDelayed(0, 0);
    }

    /**
     * clearAnimation stops any animation still running, so a second quick theme change starts the
     * layout animation again from the beginning.
     */
    private void runLayoutAnimation() {
        mainLayout.clearAnimation();
        mainLayout.setLayoutAnimation(layoutAnimation);// controller
        mainLayout.startLayoutAnimation();
    }
    /**
     * Called when the activity is first created.
     */
    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before any findViewById, and the preferences must be loaded
        // before rippleEffectEnabled and firstExecuteScreen are read below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);

        CalcEngine calcTextFormatter = new CalcEngine(this);

        calcTextFormatter.loadPreferences(this);

        app = (MyApp) this.getApplication();
        app.loadPreferences(calcTextFormatter.rippleEffectEnabled);

        // getDimension returns pixels as a float, and the cast truncates: for example 7.5 px
        // becomes a 7 px margin.
        leftBtnStyle1MarginLeft = (int) getResources().getDimension(
                R.dimen.menu_leftbtn_style1_marginLeft);
        leftBtnStyle1MarginRight = (int) getResources().getDimension(
                R.dimen.menu_leftbtn_style1_marginRight);
        leftBtnStyle1MarginBottom = (int) getResources().getDimension(
                R.dimen.menu_leftbtn_style1_marginBottom);

        rightBtnStyle1MarginLeft = (int) getResources().getDimension(
                R.dimen.menu_rightbtn_style1_marginLeft);
        rightBtnStyle1MarginRight = (int) getResources().getDimension(
                R.dimen.menu_rightbtn_style1_marginRight);
        rightBtnStyle1MarginBottom = (int) getResources().getDimension(
                R.dimen.menu_rightbtn_style1_marginBottom);

        leftBtnStyle2MarginLeft = (int) getResources().getDimension(
                R.dimen.menu_leftbtn_style2_marginLeft);
        leftBtnStyle2MarginRight = (int) getResources().getDimension(
                R.dimen.menu_leftbtn_style2_marginRight);
        leftBtnStyle2MarginBottom = (int) getResources().getDimension(
                R.dimen.menu_leftbtn_style2_marginBottom);

        rightBtnStyle2MarginLeft = (int) getResources().getDimension(
                R.dimen.menu_rightbtn_style2_marginLeft);
        rightBtnStyle2MarginRight = (int) getResources().getDimension(
                R.dimen.menu_rightbtn_style2_marginRight);
        rightBtnStyle2MarginBottom = (int) getResources().getDimension(
                R.dimen.menu_rightbtn_style2_marginBottom);

        mainLayout = (LinearLayout) findViewById(R.id.main_linear);
        layoutAnimation = AnimationUtils.loadLayoutAnimation(this,
                R.anim.anim_controller_left);

        // The toolbar must be installed as the action bar before getSupportActionBar, which would
        // otherwise return null here and make the next lines throw.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);

        // Assigning the cast result to a LinearLayout variable compiles only because
        // CustomMenuButton is a LinearLayout subtype; performClick at the end of onCreate goes
        // through these same listeners.
        LinearLayout simple_calc_btn = (CustomMenuButton) findViewById(R.id.simple_calc_btn);
        simple_calc_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                intent = new Intent(TotalCalculator.this,
                        Simple_Calculator.class);
                startActivity(intent);
            }
        });

        LinearLayout gen_calc_btn = (CustomMenuButton) findViewById(R.id.gen_calc_btn);
        gen_calc_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                intent = new Intent(TotalCalculator.this, Gen_Calculator.class);
                startActivity(intent);
            }
        });

        LinearLayout engineerCalcBtn = (CustomMenuButton) findViewById(R.id.engineer_calc_btn);
        engineerCalcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                intent = new Intent(TotalCalculator.this,
                        Engineer_Calculator.class);
                startActivity(intent);
            }
        });

        LinearLayout statsCalcBtn = (CustomMenuButton) findViewById(R.id.stats_calc_btn);
        statsCalcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                intent = new Intent(TotalCalculator.this,
                        Stats_Calculator.class);
                startActivity(intent);
            }
        });

        CustomMenuButton btnPreference = (CustomMenuButton) findViewById(R.id.btnPreference);
        btnPreference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                intent = new Intent(TotalCalculator.this, Preferences.class);
                startActivity(intent);
            }
        });

        LinearLayout dateCalcBtn = (CustomMenuButton) findViewById(R.id.date_calc_btn);
        dateCalcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                intent = new Intent(TotalCalculator.this, DateCalc.class);
                startActivity(intent);
            }
        });

        LinearLayout unitCvtBtn = (CustomMenuButton) findViewById(R.id.unit_cvt_btn);
        unitCvtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                intent = new Intent(TotalCalculator.this, UnitConverter.class);
                startActivity(intent);
            }
        });

        LinearLayout programmerCalcBtn = (CustomMenuButton) findViewById(R.id.programmer_calc_btn);
        programmerCalcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                intent = new Intent(TotalCalculator.this,
                        Programmer_Calculator.class);
                startActivity(intent);
            }
        });

        LinearLayout percentCalcBtn = (CustomMenuButton) findViewById(R.id.percent_calc_btn);
        percentCalcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                intent = new Intent(TotalCalculator.this,
                        Percent_Calculator.class);
                startActivity(intent);
            }
        });

        CustomMenuButton interestCalcBtn = (CustomMenuButton) findViewById(R.id.interest_calc_btn);
        interestCalcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                intent = new Intent(TotalCalculator.this,
                        Interest_Calculator.class);
                startActivity(intent);
            }
        });

        // The first-run check comes before the auto-open below, so its message 0 is already queued
        // when a calculator screen is started.
        checkOldAppInstalled();

        // A non-null savedInstanceState means the activity was recreated, for example after a
        // rotation, so 0 is used and no screen opens again. Values 1 to 8 map to simple, gen,
        // engineer, percent, stats, programmer, unit and date; any other value opens nothing.
        // Example: a stored 4 clicks the percent button. The interest and preference buttons are
        // not reachable this way.
        final int firstExecScrnIdx = savedInstanceState == null ? calcTextFormatter.firstExecuteScreen : 0;

        if (firstExecScrnIdx == 1) {
            simple_calc_btn.performClick();
        } else if (firstExecScrnIdx == 2) {
            gen_calc_btn.performClick();
        } else if (firstExecScrnIdx == 3) {
            engineerCalcBtn.performClick();
        } else if (firstExecScrnIdx == 4) {
            percentCalcBtn.performClick();
        } else if (firstExecScrnIdx == 5) {
            statsCalcBtn.performClick();
        } else if (firstExecScrnIdx == 6) {
            programmerCalcBtn.performClick();
        } else if (firstExecScrnIdx == 7) {
            unitCvtBtn.performClick();
        } else if (firstExecScrnIdx == 8) {
            dateCalcBtn.performClick();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the menu; its items are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing progress dialog from outliving its window. The web view
        // directory is deleted on every destroy, including a recreation caused by rotation.
        super.onDestroy();

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // clear web view cache
        clearWebViewCache();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        // Home finishes the menu, because the up arrow is enabled in onCreate. The two theme items
        // open settings screens; when the user comes back, onResume picks up a changed menu theme
        // index.
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        case R.id.calc_theme:
            intent = new Intent(this, ThemeSetting.class);
            startActivity(intent);
            return true;
        case R.id.menu_theme:
            intent = new Intent(this, MenuThemeSetting.class);
            startActivity(intent);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: first resume with index 2 finds previousStyle -1, so it applies style 2 without
        // animation and stores 2. After the user picks 3 in the menu theme screen and returns, 2
        // differs from 3, so style 3 is applied and the animation runs; a resume with an unchanged
        // index does nothing.
        currentStyle = app.getMenuThemeIndex();

        if (previousStyle != currentStyle) { // menu style changed?
            applyButtonStyle(currentStyle);

            if (previousStyle != -1) {
                runLayoutAnimation();
            }

            previousStyle = currentStyle;
        }
    }
}
