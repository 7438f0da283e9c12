/*
 * Persists rows of the offlinelog table and reads them back in insertion order as AnalyticsPayload
 * objects, deleting one row by rowid or all rows through the base helper. The payload's getters
 * and setters line up with the columns by position, not by name, so the write map and the read
 * indexes must match.
 */
package asia.proxure.keepdata.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class OfflineLogDao extends BaseDao
{
    /**
     * Positions used by the cursor reader: 0 is rowid, 1 is actTime, and so on up to 7 for userId.
     */
    private static final String[] columns = {
        "rowid",
        "actTime",
        "type",
        "act",
        "fileName",
        "fullPath",
        "kigyouId",
        "userId"
    };

    public int deleteById(SQLiteDatabase db, int id)
    {
        String clause = "rowid = " + id;
        return deleteRows(db, "offlinelog", clause);
    }

    public long insertOfflineLog(SQLiteDatabase db, AnalyticsPayload info)
    {
        try
        {
            ContentValues values = new ContentValues();
            // Pairing: getLatitude fills actTime, getInfo fileName, getFingerprint fullPath,
            // getKey kigyouId and getUniqueKey userId. rowid is omitted so SQLite assigns it.
            values.put("actTime", info.getLatitude());
            values.put("type", info.getType());
            values.put("act", info.getAction());
            values.put("fileName", info.getInfo());
            values.put("fullPath", info.getFingerprint());
            values.put("kigyouId", info.getKey());
            values.put("userId", info.getUniqueKey());

            // Insert the new row, returning the primary key value of the new row
            long newRowId = db.insert("offlinelog", null, values);

            return newRowId;
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public List listOfflineLogs(SQLiteDatabase db)
    {
        List result = new ArrayList();

        try
        {
            Cursor cursor = db.query(
                "offlinelog",                          // The table to query
                columns,                               // The array of columns to return (pass null to get all)
                null,                                  // The columns for the WHERE clause
                null,                                  // The values for the WHERE clause
                null,                                  // don't group the rows
                null,                                  // don't filter by row groups
                "rowid"                                // The sort order
            );

            while (cursor.moveToNext())
            {
                AnalyticsPayload info = new AnalyticsPayload();
                // The rowid is stored in the version field; deleteById needs this value to remove
                // the row.
                info.setVersion(cursor.getInt(0));
                info.setLatitude(cursor.getString(1));
                info.setType(cursor.getString(2));
                info.setAction(cursor.getString(3));
                info.setInfo(cursor.getString(4));
                info.setFingerprint(cursor.getString(5));
                info.setKey(cursor.getString(6));
                info.setUniqueKey(cursor.getString(7));

                result.add(info);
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
        // A null clause clears the whole table.
        return deleteRows(db, "offlinelog", null);
    }
}
