package app.kwc.pay.math.totalcalc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Wraps datecalc.db; open() must be called before any query or insert, or db is still null.
 */
class DateCalcDbAdapter {
	private final DateCalcOpenHelper dbHelper;
	private SQLiteDatabase db;

	public DateCalcDbAdapter(Context context) {
		dbHelper = new DateCalcOpenHelper(context);
	}

	private class DateCalcOpenHelper extends SQLiteOpenHelper {
		DateCalcOpenHelper(Context context) {
			super(context, "datecalc.db", null, 2);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				// 데이터를 저장할 tb_datecalc 테이블 생성
				db.execSQL("create table tb_datecalc (_id integer primary key autoincrement, cgu text, sdate text, edate text, cdate text, year text,month text,day text,result1 text, result2 text, include_yn text, comment text, imsi1 text, imsi2 text); ");
			} catch (SQLException se) {
				Log.e("TABLE CREATE FAIL", se.toString());
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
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
	 * tb_datecalc 테이블에 날짜계산 history데이터를 추가한다. date range 
	 * 
	 * @param strSDate, strEDate : 계산날짜
	 * @param strResult, strResult2 : 계산결과
	 * @param strCDate : 계산시각
	 * @param strInclude : 시작날짜 포함여부
	 */	
	public void insertRangeResult(String strSDate, String strEDate, String strResult, String strResult2, String strCDate, String strInclude) {
		db.beginTransaction();
		Cursor mCount = null;
		int aa  = 1;
		try {
			// Next id is one past the highest existing _id, or 1 on an empty table; read inside
			// the transaction so the id and the insert are committed together.
			mCount = db.query("tb_datecalc", new String[] { "IFNULL(MAX(_ID),0)+1" }, null, null, null, null, null);
			if (mCount.getCount() > 0) {
				mCount.moveToFirst();
				aa = mCount.getInt(0);
			}
			ContentValues values = new ContentValues();
			// The explicit _id overrides autoincrement, so a deleted top id can be handed out
			// again.
			values.put("_id", aa);
			// cgu "1" marks a date-range record; queryByCgu reads records back by this code.
			values.put("cgu", "1");
			values.put("sdate", strSDate);
			values.put("edate", strEDate);
			values.put("result1", strResult);
			values.put("result2", strResult2);
			values.put("cdate", strCDate);
			values.put("include_yn", strInclude);
			db.insert("tb_datecalc", null, values);
			db.setTransactionSuccessful();
		} catch (SQLException se) {
			se.printStackTrace();
			Log.e("table insert fail", se.toString());
		} finally {
			if (mCount != null && !mCount.isClosed()) {
				mCount.close();
			}
			// Without setTransactionSuccessful, reached only when no SQLException was thrown,
			// endTransaction rolls the insert back.
			db.endTransaction();
		}
	}

	/**
	 * tb_datecalc 테이블에 날짜계산 history데이터를 추가한다. ymd 
	 * 
	 * @param strSdate : 계산기준날짜
	 * @param strYear : 더할년
	 * @param strMonth : 더할월
	 * @param strDay : 더할일
	 * @param strResult, strResult2 : 계산결과
	 * @param strCdate : 계산시각
	 * @param strInclude : 시작날짜 포함여부
	 */	
	public void insertYmdResult(String strSdate, String strYear, String strMonth,String strDay,
			String strResult, String strResult2, String strCdate, String strInclude) {
		db.beginTransaction();
		Cursor mCount = null;
		int aa  = 1;
		try {
			mCount = db.query("tb_datecalc", new String[] { "IFNULL(MAX(_ID),0)+1" }, null, null, null, null, null);
			if (mCount.getCount() > 0) {
				mCount.moveToFirst();
				aa = mCount.getInt(0);
			}
			ContentValues values = new ContentValues();
			values.put("_id", aa);
			// cgu "2" marks a year/month/day record; edate stays null for this kind.
			values.put("cgu", "2");
			values.put("sdate", strSdate);
			values.put("year", strYear);
			values.put("month", strMonth);
			values.put("day", strDay);
			values.put("result1", strResult);
			values.put("result2", strResult2);
			values.put("cdate", strCdate);
			values.put("include_yn", strInclude);
			db.insert("tb_datecalc", null, values);
			db.setTransactionSuccessful();
		} catch (SQLException se) {
			se.printStackTrace();
			Log.e("table insert fail", se.toString());
		} finally {
			if (mCount != null && !mCount.isClosed()) {
				mCount.close();
			}
			db.endTransaction();
		}
	}
	
	/**
	 * tb_datecalc 테이블에 날짜계산 history데이터를 추가한다. 
	 * 
	 * @param strCgu : 계산구분
	 * @param strSdate, strEdate : 계산날짜
	 * @param strCdate : 계산시각
	 * @param strYear : 더할년
	 * @param strMonth : 더할월
	 * @param strDay : 더할일
	 * @param strResult, strResult2 : 계산결과
	 * @param strInclude : 시작날짜 포함여부
	 * @param strComment : 비고문구
	 * @param strImsi1,strImsi2 : 빈문자
	 * 
	 */	
	public void insertFullRecord(String strCgu, String strSdate, String strEdate, String strCdate,
			String strYear, String strMonth, String strDay,
			String strResult, String strResult2, String strInclude, String strComment,
			String strImsi1, String strImsi2) {
		// The _id is left out here, so SQLite's autoincrement assigns it.
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("cgu", strCgu);
			values.put("sdate", strSdate);
			values.put("edate", strEdate);
			values.put("cdate", strCdate);
			values.put("year", strYear);
			values.put("month", strMonth);
			values.put("day", strDay);
			values.put("result1", strResult);
			values.put("result2", strResult2);
			values.put("include_yn", strInclude);
			values.put("comment", strComment);
			values.put("imsi1", strImsi1);
			values.put("imsi2", strImsi2);
			db.insert("tb_datecalc", null, values);
			db.setTransactionSuccessful();
		} catch (SQLException se) {
			Log.e("table insert fail", se.toString());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * tb_datecalc 테이블의 데이터를 삭제한다.
	 * 
	 * @param value : 삭제할 데이터를 가진 DB row의 Unique ID
	 */
	public boolean deleteById(long value) {
		// Returns false when at least one row was deleted and true when none matched, the reverse
		// of HistoryDbAdapter.deleteById.
		if (db.delete("tb_datecalc", "_id=" + value, null) > 0) {
			return false;
		} else {
			return true;
		}
	}

	
    public Cursor queryByCgu(String cgu){
        // Newest first, since higher _id values were inserted later.
        Cursor c = db.rawQuery("SELECT * FROM tb_datecalc WHERE cgu = ? ORDER BY _id DESC" , new String[] { String.valueOf(cgu) });
        return c;
	}
	
	/**
	 * tb_datecalc 데이터를 갱신한다.
	 * 
	 * @param value
	 *            : 수정할 데이터를 가진 DB row의 Unique ID
	 * @param value2
	 *            : 비고문구.
	 */
	public boolean updateComment(long value, String value2) {
		ContentValues values = new ContentValues();
		values.put("comment", value2);
		// Returns true only when no row with this _id was updated.
		if (db.update("tb_datecalc", values, "_id=" + value, null) <= 0) {
			return true;
		} else {
			return false;
		}
	}

}
