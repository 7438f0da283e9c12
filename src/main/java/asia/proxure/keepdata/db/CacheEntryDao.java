/*
 * Reads and writes rows of the cachetable table and maps each row to a CallLogEntry, whose setters
 * receive the columns by position. Lookups, updates and deletes by name all match on the
 * resoucename column, with the value quoted by DatabaseUtils.sqlEscapeString. Listing sorts by
 * resoucegettime, so callers walk entries from the lowest stored time text upward. Every method
 * rethrows database errors to its caller.
 */
package asia.proxure.keepdata.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class CacheEntryDao extends BaseDao
{
    /**
     * The cursor readers fetch by index, from 0 for rowid to 5 for localpath, so adding or moving
     * a column means changing every getInt/getString index below.
     */
    private static final String[] columns = {
        "rowid",
        "resoucename",
        "resoucegettime",
        "timestamp",
        "resoucesize",
        "localpath"
    };

    /**
     * Each matching row overwrites the previous result, so with several matches the row returned
     * is the last one the cursor visits. With no match the result stays null. The clause is raw
     * SQL and must already be escaped by the caller.
     */
    private CallLogEntry queryFirst(SQLiteDatabase db, String clause)
    {
        try
        {
            CallLogEntry result = null;

            Cursor cursor = db.query(
                "cachetable",                          // The table to query
                columns,                               // The array of columns to return (pass null to get all)
                clause,                                // The columns for the WHERE clause
                null,                                  // The values for the WHERE clause
                null,                                  // don't group the rows
                null,                                  // don't filter by row groups
                null                                   // The sort order
            );

            while (cursor.moveToNext())
            {
                result = new CallLogEntry();
                result.setCallType(cursor.getInt(0));
                result.setDate(cursor.getString(1));
                result.setName(cursor.getString(2));
                result.setDuration(cursor.getString(3));
                result.setData(cursor.getString(4));
                result.setExtra(cursor.getString(5));
            }

            cursor.close();

            return result;
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public long insertEntry(SQLiteDatabase db, CallLogEntry entry)
    {
        try
        {
            ContentValues values = new ContentValues();
            // The getters map to columns unlike their names: getDate is the resoucename key,
            // getName the resoucegettime text, getDuration the timestamp, getData the size text
            // and getExtra the local path. rowid is left out so SQLite assigns it, and insert
            // returns -1 rather than throwing when the row cannot be added.
            values.put("resoucename", entry.getDate());
            values.put("resoucegettime", entry.getName());
            values.put("timestamp", entry.getDuration());
            values.put("resoucesize", entry.getData());
            values.put("localpath", entry.getExtra());

            // Insert the new row, returning the primary key value of the new row
            long newRowId = db.insert("cachetable", null, values);

            return newRowId;
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public CallLogEntry findByName(SQLiteDatabase db, String name)
    {
        // String.valueOf turns a null name into the text null. sqlEscapeString wraps the value in
        // single quotes and doubles any inner quote, so O'Brien becomes 'O''Brien'.
        String clause = "resoucename = " + DatabaseUtils.sqlEscapeString(String.valueOf(name));
        CallLogEntry result = queryFirst(db, clause);

        return result;
    }

    public List listEntries(SQLiteDatabase db)
    {
        List result = new ArrayList();
        try
        {
            // The sort compares text, so the order follows how the stored time strings compare.
            Cursor cursor = db.query(
                "cachetable",                          // The table to query
                columns,                               // The array of columns to return (pass null to get all)
                null,                                  // The columns for the WHERE clause
                null,                                  // The values for the WHERE clause
                null,                                  // don't group the rows
                null,                                  // don't filter by row groups
                "resoucegettime ASC"                   // The sort order
            );

            while (cursor.moveToNext())
            {
                CallLogEntry entry = new CallLogEntry();
                entry.setCallType(cursor.getInt(0));
                entry.setDate(cursor.getString(1));
                entry.setName(cursor.getString(2));
                entry.setDuration(cursor.getString(3));
                entry.setData(cursor.getString(4));
                entry.setExtra(cursor.getString(5));

                result.add(entry);
            }

            cursor.close();

            return result;
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public int deleteAll(SQLiteDatabase db)
    {
        // A null clause removes every row in cachetable.
        return deleteRows(db, "cachetable", null);
    }

    public int updateEntry(SQLiteDatabase db, CallLogEntry entry)
    {
        try
        {
            // resoucename is not written, so the row's key never changes. The row to update is
            // found by the entry's getDate value instead.
            ContentValues values = new ContentValues();
            values.put("resoucegettime", entry.getName());
            values.put("timestamp", entry.getDuration());
            values.put("resoucesize", entry.getData());
            values.put("localpath", entry.getExtra());

            // Which row to update, based on the resource name
            String selection = "resoucename = " + DatabaseUtils.sqlEscapeString(String.valueOf(entry.getDate()));

            int count = db.update(
                "cachetable",
                values,
                selection,
                null);

            return count;
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public String getNameByLocalPath(SQLiteDatabase db, String path)
    {
        String clause = "localpath = " + DatabaseUtils.sqlEscapeString(String.valueOf(path));
        CallLogEntry e = queryFirst(db, clause);
        String result = e.getNumber();

        return result;
    }

    public int deleteByName(SQLiteDatabase db, String name)
    {
        // Returns the number of rows removed. StorageManager's eviction deletes the cached file
        // only when this is exactly 1.
        String clause = "resoucename = " + DatabaseUtils.sqlEscapeString(String.valueOf(name));
        return deleteRows(db, "cachetable", clause);
    }
}
