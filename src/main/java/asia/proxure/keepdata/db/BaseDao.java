/*
 * Deletes the rows of a named table that match a raw WHERE clause, for its DAO subclasses, and
 * rethrows any failure unchanged.
 */
package asia.proxure.keepdata.db;

import android.database.sqlite.SQLiteDatabase;

public class BaseDao
{
    protected int deleteRows(SQLiteDatabase db, String table, String clause)
    {
        try
        {
            int rowCount = db.delete(table, clause, null);
            return rowCount;
        }
        catch (Exception e)
        {
            throw e;
        }
    }

}
