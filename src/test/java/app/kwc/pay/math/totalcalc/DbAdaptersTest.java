/*
 * Exercises each SQLite adapter against the Robolectric application context. The adapters are the
 * calculation history, the notes that append to it, memory rows grouped by kind, saved entries
 * with comments, and date results grouped by cgu. Every test opens an adapter, writes rows, and
 * reads one column back through the column helper, which drains and closes the cursor. Ids for
 * update and delete are taken from a first query. The adapters share no state beyond the databases
 * they open.
 */
package app.kwc.pay.math.totalcalc;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Insert, query, update and delete through each database adapter, as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class DbAdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static ArrayList<String> column(Cursor cursor, String name) {
        ArrayList<String> values = new ArrayList<>();
        while (cursor.moveToNext()) values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        cursor.close();
        return values;
    }

    @Test
    public void historyKeepsOnlyTheNewestEntriesUpToTheLimit() {
        HistoryDbAdapter history = new HistoryDbAdapter(context);
        history.open();
        // With a limit of 3, saving four entries across two calls keeps only the newest three:
        // "1+1=2" is dropped.
        history.saveHistory(new ArrayList<>(Arrays.asList("1+1=2", "2+2=4")), 3);
        history.saveHistory(new ArrayList<>(Arrays.asList("3+3=6", "4+4=8")), 3);
        assertEquals(Arrays.asList("2+2=4", "3+3=6", "4+4=8"), column(history.queryAll(), "history"));

        Cursor cursor = history.queryAll();
        cursor.moveToFirst();
        long id = cursor.getLong(0);
        cursor.close();
        // Deleting an existing id reports true, and deleting the same id again reports false.
        assertTrue(history.deleteById(id));
        assertFalse(history.deleteById(id));
        history.clearHistory();
        assertEquals(0, column(history.queryAll(), "history").size());
        history.close();
    }

    @Test
    public void notesAdapterAppendsToTheSameHistoryTable() {
        HistoryDbAdapter history = new HistoryDbAdapter(context);
        history.open();
        history.saveHistory(new ArrayList<>(Arrays.asList("1+1=2")), 20);
        NotesDbAdapter notes = new NotesDbAdapter(context);
        notes.open();
        notes.insertHistory("5×5=25");
        notes.close();
        // A row inserted by NotesDbAdapter is read back through HistoryDbAdapter after the row
        // that adapter saved itself.
        assertEquals(Arrays.asList("1+1=2", "5×5=25"), column(history.queryAll(), "history"));
        history.close();
    }

    @Test
    public void memoryRowsByKindAndDeleteReportsTrueOnlyWhenNothingMatched() {
        MemoryDbAdapter memory = new MemoryDbAdapter(context);
        memory.open();
        memory.insertMemory("1", "+12");
        memory.insertMemory("1", "-3");
        memory.insertMemory("2", "7");
        // queryByKind returns only rows of the given kind, in insertion order.
        assertEquals(Arrays.asList("+12", "-3"), column(memory.queryByKind("1"), "memory"));

        Cursor cursor = memory.queryByKind("2");
        cursor.moveToFirst();
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        cursor.close();
        // This adapter reports false when a row was deleted and true when no row had that id. The
        // two assertions pin that order.
        assertFalse(memory.deleteById(id));
        assertTrue(memory.deleteById(id));
        memory.deleteByKind("1");
        assertEquals(0, column(memory.queryByKind("1"), "memory").size());
        memory.close();
    }

    @Test
    public void memoryUpgradeRecreatesTheMemoryTable() {
        android.database.sqlite.SQLiteDatabase old = context.openOrCreateDatabase("memory.db", 0, null);
        // Creates a version 1 "memory.db" with one row before the adapter opens the database
        // itself.
        old.execSQL("create table memory (_id integer primary key autoincrement, kind char(1) not null, memory text not null);");
        old.execSQL("insert into memory (kind, memory) values ('1', '5')");
        old.setVersion(1);
        old.close();
        MemoryDbAdapter memory = new MemoryDbAdapter(context);
        memory.open();
        // Opening at a newer version runs the adapter's upgrade, which recreates the table, so the
        // old row is gone.
        assertEquals(0, column(memory.queryByKind("1"), "memory").size());
        memory.close();
    }

    @Test
    public void storageUpdatesTheCommentOfASavedEntry() {
        HistoryStorage storage = new HistoryStorage(context);
        storage.open();
        storage.insertHistory("1+2=3", "2024-01-01");
        Cursor cursor = storage.fetchAll();
        cursor.moveToFirst();
        long id = cursor.getLong(0);
        cursor.close();
        // updateContent rewrites the "content" column of the saved entry, and the history text
        // stays as it was.
        assertTrue(storage.updateContent(id, "lunch"));
        assertEquals(Arrays.asList("lunch"), column(storage.fetchAll(), "content"));
        assertTrue(storage.deleteById(id));
        assertEquals(0, column(storage.fetchAll(), "history").size());
        storage.close();
    }

    @Test
    public void dateRowsByKindWithCommentUpdateAndDelete() {
        DateCalcDbAdapter dates = new DateCalcDbAdapter(context);
        dates.open();
        dates.insertRangeResult("2024-01-01", "2024-03-01", "60", "8w 4d", "2024-01-02", "N");
        dates.insertYmdResult("2024-01-01", "1", "2", "3", "2025-03-04", "", "2024-01-02", "N");
        // insertRangeResult stores rows under cgu "1" and insertYmdResult under cgu "2", so each
        // query sees only its own row.
        assertEquals(Arrays.asList("2024-03-01"), column(dates.queryByCgu("1"), "edate"));
        assertEquals(Arrays.asList("1"), column(dates.queryByCgu("2"), "year"));

        Cursor cursor = dates.queryByCgu("1");
        cursor.moveToFirst();
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        cursor.close();
        // updateComment reports false for an existing row whose comment it changed, and true for
        // id 999, which matches nothing.
        assertFalse(dates.updateComment(id, "trip"));
        assertEquals(Arrays.asList("trip"), column(dates.queryByCgu("1"), "comment"));
        assertTrue(dates.updateComment(999, "none"));
        assertFalse(dates.deleteById(id));
        // As with the memory adapter, the first delete reports false and deleting the same id
        // again reports true.
        assertTrue(dates.deleteById(id));
        dates.close();
    }
}
