package app.kwc.pay.math.totalcalc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class HistoryStorage {

	private static final String DATABASE_NAME = "storage.db";
	private static final String DATABASE_TABLE = "storage";
	/**
	 * Raising this number runs onUpgrade on existing installs.
	 */
	private static final int DATABASE_VERSION = 2;

	private SQLiteDatabase database;
	private final DatabaseHelper helper;

	private class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * @param context Context
		 */
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			try {
				// 테이블생성
			    db.execSQL("create table "
			
			                + DATABASE_TABLE + " (_id integer primary key autoincrement, "

			                + "history" + " text not null, "
			
			                + "sdate" + " text,"

			                + "content" + " text);");

			} catch (SQLException e) {
				Log.e("TABLE CREATE FAIL", e.toString());
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			// Despite this message, the upgrade keeps existing rows. From version 1 it only adds
			// the content column.
			Log.w("StorageDbAdapter", "Upgrading database from version " + oldVersion + " to "+ newVersion + ", which will destroy all old data");

			if (oldVersion == 1) {
				try {
					
					//content 컬럼 추가
					db.beginTransaction();
					db.execSQL("ALTER TABLE " + DATABASE_TABLE + " ADD COLUMN content text");
					    
					db.setTransactionSuccessful();
					
				} catch (IllegalStateException e) {
					
					Log.e("table alter fail", e.toString());
					
				} finally {					
					db.endTransaction(); //lock 해제
				}
			}

		}
	}

	/**
	 * Constructor - takes the context to allow the database to be opened/created
	 * 
	 * @param ctx Context
	 */
	public HistoryStorage(Context ctx) {
		this.helper = new DatabaseHelper(ctx);
	}

	/**
	 * Open the storage database. If it cannot be opened, try to create a new instance of the
	 * database. If it cannot be created, throw an exception to signal the failure
	 * 
	 * @throws SQLException if the database could be neither opened or created
	 */
	public void open() {
		this.database = this.helper.getWritableDatabase();
	}

	public void clearStorage() {
		try {
			this.database.delete(DATABASE_TABLE, null, null);
		} catch (SQLException e) {
			Log.e("table delete fail", e.toString());
		}
	}
	
	public void insertHistory(String history, String sdate) {
		
		int _ID = 1; //초기화용
		
		this.database.beginTransaction();
		Cursor cursor = null;

		try {

			// The new id is the largest _id plus 1, or 1 on an empty table. The read and the
			// insert share one transaction so that both see the same state.
			cursor = this.database.query(DATABASE_TABLE, new String[] {"IFNULL(MAX(_ID),0)+1"}, null, null, null, null, null);
			
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				_ID = cursor.getInt(0);
			}

		    ContentValues initialValues = new ContentValues();
		    initialValues.put("_id", _ID); 
		    initialValues.put("history", history); 	
		    initialValues.put("sdate", sdate);
		    
		    this.database.insert(DATABASE_TABLE, null, initialValues);		    
		    // If anything throws before this line, endTransaction rolls the insert back.
		    this.database.setTransactionSuccessful(); //set successful transaction. 
	
		} catch (SQLException e) {
			
			Log.e("table insert fail", e.toString());
			
		} finally {
			
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			
			this.database.endTransaction(); //lock 해제
		}
	}

	/**
	 * Delete the entry with the given rowId
	 * 
	 * @param rowId id of entry to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteById(long rowId) {
		Log.i("Delete called", "value__" + rowId);
		// rowId is a long and is concatenated directly into the where clause. Returns false when
		// no row matched.
		return this.database.delete(DATABASE_TABLE, "_id=" + rowId, null) > 0;
	}

	/**
	 * 해당 id의 content 를 업데이트 한다.
	 */
	public boolean updateContent(long rowId, String content) {

		ContentValues contents = new ContentValues();
		contents.put("content", content);

		return this.database.update(DATABASE_TABLE, contents, "_id=" + rowId,
				null) > 0;
	}

	
    
	/**
	 * Return a Cursor over the list of all entries in the database
	 * 
	 * @return Cursor over all entries
	 */
	public Cursor fetchAll() {
		// Rows come back oldest first, by ascending _id.
		return this.database.query(DATABASE_TABLE, new String[] { "_id","history", "sdate", "content"}, null, null, null, null,
				"_id");
	}	

	/**
	 * Close the database
	 */
	public void close() {
		// The handle from open() becomes unusable afterwards, so call open() again before further
		// use.
		this.helper.close();
	}
}
