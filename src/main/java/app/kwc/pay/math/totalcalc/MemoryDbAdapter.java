package app.kwc.pay.math.totalcalc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Stores memory values in memory.db, grouped by a one-character kind; call open() first.
 */
class MemoryDbAdapter {
	private final MemoryOpenHelper dbHelper;
	private SQLiteDatabase db;

	public MemoryDbAdapter(Context context) {
		dbHelper = new MemoryOpenHelper(context);
	}

	private class MemoryOpenHelper extends SQLiteOpenHelper {
		MemoryOpenHelper(Context context) {
			super(context, "memory.db", null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {

				db.execSQL("create table memory (_id integer primary key autoincrement, kind char(1) not null, memory text not null);");
			} catch (SQLException se) {
				Log.e("table create fail", se.toString());
			}
			try {
				// The index on kind serves queryByKind and deleteByKind.
				db.execSQL("create index memory_idx ON memory(kind);");
			} catch (SQLException se) {
				Log.e("index create fail", se.toString());
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("MemoryDbAdapter", "Upgrading database from version "
					+ oldVersion + " to " + newVersion
					+ ", which will destroy all old data");
			try {
				db.execSQL("DROP TABLE IF EXISTS memory");
				onCreate(db);
			} catch (SQLException se) {
				Log.e("table update fail", se.toString());
			}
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
	 * memory 테이블 kind에 해당하는 데이터를 읽는다.
	 * 
	 * @param kind
	 *            : 종류
	 */
	public Cursor queryByKind(String kind) {
		// Ordered by _id, oldest entry first.
		Cursor c = db.rawQuery("SELECT * FROM memory WHERE kind=? order by _id", new String[] { String.valueOf(kind) });
		return c;
	}

	/**
	 * memory 테이블에서 kind에 해당하는 데이터를 삭제한다.
	 * 
	 * @param kind
	 *            : 종류
	 */
	public void deleteByKind(String kind) {
		db.delete("memory", "kind=?", new String[] { String.valueOf(kind) });
	}

	/**
	 * memory 테이블에 kind 에 해당하는 데이터를 추가한다.
	 * 
	 * @param kind
	 *            : 종류
	 * @param value
	 *            : 저장할 값
	 */
	public void insertMemory(String kind, String value) {

		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("kind", kind);
			values.put("memory", value);


			// _id comes from autoincrement, so ids are never reused in this table.
			db.insert("memory", null, values);
			db.setTransactionSuccessful();
		} catch (SQLException se) {
			Log.e("table insert fail", se.toString());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * memory 테이블의 데이터를 삭제한다.
	 * 
	 * @param value
	 *            : db row의 Unique ID
	 */
	public boolean deleteById(long value) {
		// 0보다 큰값이 delete되면 false 그렇지 않으면 true
		if (db.delete("memory", "_id=" + value, null) > 0) {
			// Returns false when a row was deleted and true when none matched.
			return false;
		} else {
			return true;
		}
	}
}
