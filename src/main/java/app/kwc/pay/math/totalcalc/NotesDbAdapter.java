/*
 * Appends single calculation expressions to the history table. It opens the same history.db file,
 * version and schema as HistoryDbAdapter, so both classes read and write the same rows. open()
 * must be called before insertHistory, and close() when done.
 */
package app.kwc.pay.math.totalcalc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class NotesDbAdapter {
	private final NotesOpenHelper dbHelper;
	private SQLiteDatabase db;

	public NotesDbAdapter(Context context) {
		dbHelper = new NotesOpenHelper(context);
	}

	private class NotesOpenHelper extends SQLiteOpenHelper {
		NotesOpenHelper(Context context) {
			super(context, "history.db", null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL("create table history (_id integer primary key, history text not null);");
			} catch (SQLException se) {
				Log.e("table create fail", se.toString());
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("NotesDbAdapter", "Upgrading database from version "
					+ oldVersion + " to " + newVersion
					+ ", which will destroy all old data");
		}

	}

	/**
	 * 쓰기 가능한 DB 오프닝 메서드
	 */
	public void open() {
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * DB 종료 메서드
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * History 테이블에 계산식을 추가한다.
	 * 
	 * @param value
	 *            : 계산식
	 */
	public void insertHistory(String value) {
		db.beginTransaction();
		Cursor mCount = null;
		int aa  = 1;
		try {
			// The next id is the largest stored id plus one, or 1 when the table is empty, and it
			// is read inside the same transaction as the insert. On an SQL error the failure is
			// logged and the transaction ends without being marked successful, so nothing is
			// committed.
			mCount = db.query("history", new String[] { "IFNULL(MAX(_ID),0)+1" },
					null, null, null, null, null);
			if (mCount.getCount() > 0) {
				mCount.moveToFirst();
				aa = mCount.getInt(0);
			}
			ContentValues values = new ContentValues();
			values.put("_id", aa);
			values.put("history", value);
			db.insert("history", null, values);
			db.setTransactionSuccessful();
		} catch (SQLException se) {
			Log.e("table insert fail", se.toString());
		} finally {
			if (mCount != null && !mCount.isClosed()) {
				mCount.close();
			}
			db.endTransaction();
		}
	}


}
