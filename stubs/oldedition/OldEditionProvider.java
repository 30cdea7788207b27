/*
 * Stand-in for the data provider of the older free edition (package app.kwc.math.totalcalc), an
 * outside app that can't be had here. TotalCalculator's first start copies its data through
 * content://app.kwc.math.totalcalc.contentproviderdata/DATABASE_GET; tests register this class under
 * that authority with Robolectric. It keeps the four tables in its own SQLite database and answers
 * the selections "1" history, "2" saved entries, "3" memory and "4" date rows from them; insert
 * takes the table name as the last path segment of the uri.
 */
package oldedition;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class OldEditionProvider extends ContentProvider {
    private static final String[] TABLES = {"history", "storage", "memory", "datecalc"};
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "oldedition.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table history (_id integer primary key autoincrement, history text)");
                db.execSQL("create table storage (_id integer primary key autoincrement, history text, sdate text)");
                db.execSQL("create table memory (_id integer primary key autoincrement, kind text, memory text)");
                db.execSQL("create table datecalc (_id integer primary key autoincrement, cgu text, sdate text, edate text,"
                        + " cdate text, year text, month text, day text, result1 text, result2 text, include_yn text,"
                        + " comment text, imsi1 text, imsi2 text)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int table = Integer.parseInt(selection) - 1;
        if (table < 0 || table >= TABLES.length) return null;
        return helper.getReadableDatabase().query(TABLES[table], projection, null, null, null, null, "_id");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(uri.getLastPathSegment(), null, values);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
