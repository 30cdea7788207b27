/*
 * Wraps the "storage" table in storage.db, where each row holds a history text, a date string and
 * an optional content text. open() must be called before the insert, delete, fetch or update
 * methods because mDb is only set there, and close() releases the database. New rows get an id of
 * the current maximum plus one, read and inserted inside a single transaction. Schema version 2
 * includes the content column, and an upgrade from version 1 adds it to the existing table.
 */
package app.kwc.pay.math.totalcalc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class StorageDbAdapter {
    
	         /**
	          * Column names are public instance fields so callers can read cursor columns by name.
	          */
	         public final String KEY_BODY = "history";
	         public final String KEY_SDATE = "sdate";
	                 public final String KEY_CONTENT = "content";
	         public final String KEY_ROWID = "_id";

	         private final String TAG = "StorageDbAdapter"; 

	         private DatabaseHelper mDbHelper;
	         private SQLiteDatabase mDb;
	         /**
	          * The create statement already has the content column, so new installs at version 2
	          * match databases upgraded from version 1.
	          */
	         private static final String STORAGE_TABLE =
	                 "create table storage (_id integer primary key autoincrement, "
	                 + "history text not null, sdate text,content text);";

	         private static final String DATABASE_NAME = "storage.db";
	         private static final String DATABASE_TABLE = "storage";
	         /**
	          * Raising this number needs a matching case in onUpgrade, since only version 1 is
	          * handled there.
	          */
	         private static final int DATABASE_VERSION = 2;

	         private final Context mCtx;
	         private class DatabaseHelper extends SQLiteOpenHelper {

	             DatabaseHelper(Context context) {
	                 super(context, DATABASE_NAME, null, DATABASE_VERSION);
	             }

	             @Override
	             public void onCreate(SQLiteDatabase db) {
	                 try {
	                     // A failure is only logged, leaving no table, so later queries fail.
	                     db.execSQL(STORAGE_TABLE);
	                 } catch (SQLException err) {
	                     Log.e("storage table create fail", err.toString());
	                 }
	             }

	             @Override
	             public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	                 Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
	                         + newVersion + ", which will destroy all old data");
	                 	                 	                 
	                 // Only oldVersion 1 has a step; an upgrade from any other version changes
	                 // nothing.
	                 switch(oldVersion) {
	                 	case 1:
	                 		try{
	                 	                 		
	                 			db.beginTransaction();
	                            // The added column is nullable, so existing rows get NULL content.
	                            db.execSQL("ALTER TABLE " +DATABASE_TABLE+ " ADD COLUMN content text");                 	                 			  
	                 	        // Only IllegalStateException is caught; an SQLException from
	                 	        // execSQL leaves onUpgrade after endTransaction rolls the change
	                 	        // back.
	                 	        db.setTransactionSuccessful(); 
	                 		} catch(IllegalStateException err){
	                 			
	                 			Log.e("table alter fail", err.toString());
	                 			
	                        } finally {
	                           db.endTransaction();  
	                     
	                        }
	                        
	                 }              
	             }
	         }

	        
	         public StorageDbAdapter(Context ctx) {
	             this.mCtx = ctx;
	             mDbHelper = new DatabaseHelper(mCtx);
	         }

	         public StorageDbAdapter open() throws SQLException {
	             // Creates or upgrades the database on first call, and returns this so it can be
	             // chained, as in new StorageDbAdapter(ctx).open().
	             mDb = mDbHelper.getWritableDatabase();
	             return this;
	         }

	         public void close() {
	             // Closes the helper's database; mDb must not be used afterwards until open() runs
	             // again.
	             mDbHelper.close();
	         }

	        
	         public void StorageCreateNote(String history, String sdate) {	        	          	        
	             
	        	 int iID =1;
	        	 Cursor id = null;
	             
	        	 mDb.beginTransaction();
	             try {
	            	 
	             	 // 다음 _id 값 (최대값 + 1) 조회
	             	 id = mDb.query(DATABASE_TABLE, new String[]{"IFNULL(MAX(_ID),0)+1"}, null, null, null, null,null); 	                        	
	                     // An aggregate query always returns one row, so iID only stays 1 if the
	                     // cursor comes back empty.
	                     if(id.getCount() > 0){
	                    	 id.moveToFirst();
	                    	 iID = id.getInt(0);	                    	  
	                     }	        
	        	                          
	                 ContentValues initialValues = new ContentValues();
	                 // The content column is not set, so it stays NULL until StroageupdateNote
	                 // writes it.
	                 initialValues.put(KEY_ROWID, iID);
	                 initialValues.put(KEY_BODY, history);
	                 initialValues.put(KEY_SDATE, sdate);	                 	                 
	                 
	                 // insert() reports failure by returning -1 rather than throwing, and the
	                 // transaction is still marked successful.
	                 mDb.insert(DATABASE_TABLE, null, initialValues);	                 
	                 mDb.setTransactionSuccessful(); 
	        	         
	             } catch(SQLException err){          
	                     Log.e("table insert fail", err.toString());
	             } finally {
	            	 
	                 if (id != null && !id.isClosed()) {    
	                        	id.close();
	                 }
	                 
	            	// Commits only if setTransactionSuccessful was reached; otherwise the insert
	            	// is rolled back.
	            	mDb.endTransaction();
	                
	             }
	             
	         }

	         
	         public boolean StoragedeleteNote(long rowId) {
	        	 Log.i("Delete called","value__"+rowId);
	             // Returns true only when a row with that id was removed.
	             return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	         }

	         public void StoragedeleteAll(){
	            
	        	 try {
	                 // A null where clause removes every row.
	                 mDb.delete(DATABASE_TABLE, null, null);
	            	                 	                 
	             } catch(SQLException err){
	                     Log.e("table delete fail", err.toString());
	             }
	             
	     }
	         
	         public Cursor StoragefetchAllNotes() {

	             // Rows come back ordered by _id ascending; the caller owns the cursor and must
	             // close it.
	             return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_BODY,
	                     KEY_SDATE,KEY_CONTENT}, null, null,
	                     null, null, KEY_ROWID);
	       }

	        
	         public boolean  StroageupdateNote(long rowId, String content) {
	             ContentValues args = new ContentValues();
	             args.put(KEY_CONTENT, content);
	             
	             // Returns false when no row has the given id.
	             return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	         } 
}
