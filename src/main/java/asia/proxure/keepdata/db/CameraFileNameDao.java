package asia.proxure.keepdata.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stores a single counter row: the rowid comes from the attempts field, and the last used photo
 * index is stored in the name column and held in limit.
 */
public class CameraFileNameDao extends BaseDao
{
    private static final String[] columns = {
        "rowid",
        "name"
    };

    public long insertCameraFileName(SQLiteDatabase db, RetryCounter rc)
    {
        try
        {
            ContentValues values = new ContentValues();
            // The rowid is written explicitly so the counter always lives at rowid 1. Inserting
            // the same rowid again fails.
            values.put("rowid", Integer.valueOf(rc.getAttempts()));
            values.put("name", Integer.valueOf(rc.getLimit()));

            // Insert the new row, returning the primary key value of the new row
            long newRowId = db.insert("camerafilename", null, values);

            return newRowId;
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * If the row is missing, an empty RetryCounter with default values is returned instead of
     * null.
     */
    public RetryCounter findCameraFileName(SQLiteDatabase db, int id)
    {
        RetryCounter result = new RetryCounter();
        try
        {
        String clause = "rowid = " + id;

        Cursor cursor = db.query(
            "camerafilename",                      // The table to query
            columns,                               // The array of columns to return (pass null to get all)
            clause,                                // The columns for the WHERE clause
            null,                                  // The values for the WHERE clause
            null,                                  // don't group the rows
            null,                                  // don't filter by row groups
            null                                   // The sort order
        );

        while (cursor.moveToNext())
        {
            result = new RetryCounter();
            result.setAttempts(cursor.getInt(0));
            result.setLimit(cursor.getInt(1));
        }

            cursor.close();
        }
        catch (Exception e)
        {
            throw e;
        }

        return result;
    }

    /**
     * The update is keyed by rc's attempts value, so rc must carry the rowid read earlier.
     */
    public int updateCameraFileName(SQLiteDatabase db, RetryCounter rc)
    {
        try
        {
            ContentValues values = new ContentValues();
            values.put("name", Integer.valueOf(rc.getLimit()));

            // Which row to update, based on the ID
            String selection = "rowid = " + rc.getAttempts();

            int count = db.update(
                "camerafilename",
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
}
