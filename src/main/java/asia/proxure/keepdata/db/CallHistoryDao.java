/*
 * Stores and lists rows of the callhistory table as CallLogData objects, and deletes by rowid or
 * deletes all rows through the base helper. Listing returns rows in rowid order and turns the
 * numeric flag column back into a call-type string.
 */
package asia.proxure.keepdata.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class CallHistoryDao extends BaseDao
{
    /**
     * The cursor readers use these positions, 0 for rowid to 4 for flag, so the array order and
     * the read indexes must stay in step.
     */
    private static final String[] columns = {
        "rowid",
        "date",
        "number",
        "name",
        "flag"
    };

    public int deleteById(SQLiteDatabase db, int id)
    {
        // The id is an int, so plain concatenation gives a valid numeric clause such as rowid =
        // 12.
        String clause = "rowid = " + id;
        return deleteRows(db, "callhistory", clause);
    }

    public long insertCallHistory(SQLiteDatabase db, CallLogData data)
    {
        try
        {
            ContentValues values = new ContentValues();
            values.put("date", data.getDate());
            values.put("number", data.getNumber());
            values.put("name", data.getName());
            // flag holds getTypeCode as an integer; listCallHistory maps it back to text when
            // reading.
            values.put("flag", Integer.valueOf(data.getTypeCode()));

            // Insert the new row, returning the primary key value of the new row
            long newRowId = db.insert("callhistory", null, values);

            return newRowId;
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public List listCallHistory(SQLiteDatabase db)
    {
        List result = new ArrayList();

        try
        {
            Cursor cursor = db.query(
                "callhistory",                         // The table to query
                columns,                               // The array of columns to return (pass null to get all)
                null,                                  // The columns for the WHERE clause
                null,                                  // The values for the WHERE clause
                null,                                  // don't group the rows
                null,                                  // don't filter by row groups
                "rowid"                                // The sort order
            );

            while (cursor.moveToNext())
            {
                CallLogData data = new CallLogData();
                // The rowid is stored in the status field of the result.
                data.setStatus(cursor.getInt(0));
                data.setDate(cursor.getString(1));
                data.setNumber(cursor.getString(2));
                data.setName(cursor.getString(3));
                int callType = cursor.getInt(4);

                // Flag 99 becomes CALLIN and 98 becomes CALLIN_EXT. Any other value, such as 3, is
                // returned as its decimal text 3.
                if (callType == 99)
                {
                    data.setCallType("CALLIN");
                }
                else if (callType == 98)
                {
                    data.setCallType("CALLIN_EXT");
                }
                else
                {
                    data.setCallType(String.valueOf(callType));
                }

                result.add(data);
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
        return deleteRows(db, "callhistory", null);
    }

}
