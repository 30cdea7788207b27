/*
 * Keeps a bounded list of calculation expressions in the history table of history.db. Callers must
 * call open() before any other method and close() afterwards. saveHistory trims the incoming list,
 * removes the oldest stored rows so that stored plus new entries stay within the limit, then
 * appends the new entries with ids continuing after the current largest one. queryAll returns the
 * rows in id order.
 */
package app.kwc.pay.math.totalcalc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

class HistoryDbAdapter {
	private final HistoryOpenHelper dbHelper;
	private SQLiteDatabase db;

	public HistoryDbAdapter(Context context) {
		dbHelper = new HistoryOpenHelper(context);
	}

	private class HistoryOpenHelper extends SQLiteOpenHelper {
		HistoryOpenHelper(Context context) {
			super(context, "history.db", null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				// 데이터를 저장할 History 테이블 생성
				db.execSQL("create table history (_id integer primary key, history text not null);");
			} catch (SQLException se) {
				Log.e("TABLE CREATE FAIL", se.toString());
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("HistoryDbAdapter", "Upgrading database from version "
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
	 * @param arryValue
	 *            : 계산식 목록
	 * @param nMaxPage
	 *            : 최대 저장개수
	 */
	public void saveHistory(ArrayList<String> arryValue, int nMaxPage) {

		int nVALUE = arryValue.size();
		
		// 히스토리 최대저장개수 도달했는지 여부
		if ( nVALUE > nMaxPage) {
			// Keeps only the newest nMaxPage entries: with 12 entries and a limit of 10, the first
			// two are removed from the caller's list.
			for (int i = arryValue.size() - nMaxPage; i > 0; i--) {
				arryValue.remove(0);
			}
		}

		Cursor tmpCount = null;
		int delnum = 0;

		nVALUE = arryValue.size();

		if (nVALUE > 0) {

			// 최대 저장개수 검증
			try {
				tmpCount = db.query("history",
						new String[] { "COUNT(*)" }, null, null,
						null, null, null);
				
				if(tmpCount.getCount() > 0) {
					tmpCount.moveToFirst();
					// Counts the rows to drop so that stored plus new rows fit the limit: 3 new
					// entries with 9 stored and a limit of 10 gives 3 + 9 - 10 = 2.
					delnum = nVALUE + tmpCount.getInt(0) - nMaxPage;
					if (delnum > 0) {
						deletePastData(delnum);
					}
				} else {
					return;
				}
			} catch (SQLException se) {
				Log.e("data delete fail", se.toString());
			} finally {
				if (tmpCount != null && !tmpCount.isClosed()) {
					tmpCount.close();
				}
			}
				
			int ii = 1;
			db.beginTransaction();
			try {
				// New ids start after the largest stored id, or at 1 for an empty table, and rise
				// by one per entry; all inserts share one transaction.
				tmpCount = db.query("history", new String[] { "IFNULL(MAX(_ID),0)+1" },
						null, null, null, null, null);
				
				if (tmpCount.getCount() > 0) {
					tmpCount.moveToFirst();
					ii = tmpCount.getInt(0);
				}
				for (int i = 0; i < arryValue.size(); i++) {
					
				ContentValues values = new ContentValues();
				values.put("_id", ii);
				values.put("history", arryValue.get(i));
				db.insert("history", null, values);
				ii++;
				}
				
				db.setTransactionSuccessful();
			} catch (SQLException se) {
				Log.e("table insert fail", se.toString());
			} finally {
				if (tmpCount != null && !tmpCount.isClosed()) {
					tmpCount.close();
				}
				db.endTransaction();
				// The caller's list is emptied here even when the insert fails, so those entries
				// are not kept for another attempt.
				arryValue.clear();
			}
		}
	}

	/**
	 * 지정개수만큼 과거데이터 삭제
	 * 
	 * @param delnum
	 */
	private void deletePastData(int delnum) {
		Cursor tmpCount = null;
		int ii = 0;
		try {
			tmpCount = db.query("history", new String[] { "_id", "history" }, null,
					null, null, null, "_id", "1");
			// The first row by _id is the oldest. Adding delnum to its id and deleting every id
			// below the sum removes delnum rows when the ids have no gaps; for example, a smallest
			// id of 5 with delnum 2 deletes ids 5 and 6.
			tmpCount.moveToFirst();
			ii = tmpCount.getInt(0);
			ii = ii + delnum;
			db.delete("history", "_id" + "<" + ii, null);
		} catch (SQLException se) {
			Log.e("table delete fail", se.toString());
		} finally {
			if (tmpCount != null && !tmpCount.isClosed()) {
				tmpCount.close();
			}
		}
	}

	/**
	 * History 데이터를 삭제한다.
	 * 
	 * @param value : History테이블의 PK
	 */
	public boolean deleteById(long value) {
		Log.i("Delete called", "value__" + value);
		// 0보다 큰값이 delete되면 true 그렇지 않으면 false
		if (db.delete("history", "_id=" + value, null) > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Deletes every row; an SQL failure is logged and not rethrown.
	 */
	public void clearHistory() {
		try {
			db.delete("history", null, null);
		} catch (SQLException se) {
			Log.e("table delete fail", se.toString());
		}
	}

	/**
	 * history 테이블에서 저장된 모드 데이터를 읽는다.
	 * 
	 * @return Cursor
	 */
	public Cursor queryAll() {
		return db.query("history", new String[] { "_id", "history" }, null,
				null, null, null, "_id");
	}
}
