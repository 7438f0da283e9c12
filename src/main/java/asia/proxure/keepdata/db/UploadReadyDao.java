/*
 * Keeps pending uploads in the uploadready table and maps each row to a VersionInfo. level is
 * rowid, name is localpath, build is cloudpath, date is applytype, state is timestamp and version
 * is uptype. saveUploadReady uses cloudpath to decide between updating and inserting, while
 * findAll, updateUploadReady and deleteById address rows by rowid.
 */
package asia.proxure.keepdata.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class UploadReadyDao extends BaseDao {
    /**
     * findAll and saveUploadReady read these columns by position, so their order matters.
     */
    private static final String[] columns = {"rowid", "localpath", "cloudpath", "applytype", "timestamp", "uptype"};

    public int deleteById(SQLiteDatabase sqLiteDatabase, int id) {
        return deleteRows(sqLiteDatabase, "uploadready", "rowid = " + id);
    }

    /**
     * If a row with the same cloudpath exists, only its localpath is replaced and the other
     * columns are written back with their stored values; otherwise a new row is inserted. Returns
     * the number of rows updated in the first case, and the new rowid (or -1 on error) in the
     * second.
     */
    public long saveUploadReady(SQLiteDatabase sqLiteDatabase, VersionInfo info) {
        try {
        	// Ordering by rowid makes the lowest-rowid row the one updated when several share a
        	// cloudpath.
        	Cursor cur = sqLiteDatabase.query("uploadready", columns, "cloudpath = ?", new String[]{info.getBuild()}, null, null, "rowid");
        	 if (cur.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("localpath", info.getName());
                values.put("cloudpath", cur.getString(2));
                values.put("applytype", cur.getString(3));
                values.put("timestamp", cur.getString(4));
                values.put("uptype", cur.getString(5));
                long returnValue = sqLiteDatabase.update("uploadready", values, "rowid = " + cur.getInt(0), null);
                cur.close();
                return returnValue;
            } else {
                cur.close();
                ContentValues values = new ContentValues();
                values.put("localpath", info.getName());
                values.put("cloudpath", info.getBuild());
                values.put("applytype", info.getDate());
                values.put("timestamp", info.getState());
                values.put("uptype", info.getVersion());
                return sqLiteDatabase.insert("uploadready", null, values);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Rows come back in rowid order, and an empty table gives an empty list.
     */
    public List findAll(SQLiteDatabase sqLiteDatabase) {
        List<VersionInfo> resultList = new ArrayList<VersionInfo>();
        try {
            Cursor cur = sqLiteDatabase.query("uploadready", columns, null, null, null, null, "rowid");
            while (cur.moveToNext()) {
                VersionInfo info = new VersionInfo();
                info.setLevel(cur.getInt(0));
                info.setName(cur.getString(1));
                info.setBuild(cur.getString(2));
                info.setDate(cur.getString(3));
                info.setState(cur.getString(4));
                info.setVersion(cur.getString(5));
                resultList.add(info);
            }
            cur.close();
            return resultList;
        } catch (Exception e) {
            throw e;
        }
    }

    public int deleteAll(SQLiteDatabase sqLiteDatabase) {
        return deleteRows(sqLiteDatabase, "uploadready", null);
    }

    /**
     * The uptype column is written from getVersion here, as inserts also write it.
     */
    public int updateUploadReady(SQLiteDatabase sqLiteDatabase, VersionInfo info) {
        // Every column, cloudpath included, is overwritten from info. The row is chosen by info's
        // level as rowid, which findAll fills from the rowid column.
        try {
            ContentValues values = new ContentValues();
            values.put("localpath", info.getName());
            values.put("cloudpath", info.getBuild());
            values.put("applytype", info.getDate());
            values.put("timestamp", info.getState());
            values.put("uptype", info.getVersion());
            return sqLiteDatabase.update("uploadready", values, "rowid = " + info.getLevel(), null);
        } catch (Exception e) {
            throw e;
        }
    }
}
