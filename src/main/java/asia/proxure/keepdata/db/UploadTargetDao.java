/*
 * Maps rows of the uploadtarget table, one per file type, to ShareFolderPath objects. index is
 * fileType, mode is istodayFolder, rootLabel is targetPath, path is targetFolderId and subPath is
 * temp. Every lookup and update keys on fileType, the table's integer primary key.
 */
package asia.proxure.keepdata.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class UploadTargetDao extends BaseDao {
    /**
     * findUploadTarget and findAll read these columns by position.
     */
    private static final String[] columns = {"fileType", "istodayFolder", "targetPath", "targetFolderId", "temp"};

    /**
     * fileType is written explicitly from the index, so inserting an index that already exists
     * violates the primary key and SQLiteDatabase.insert returns -1.
     */
    public long insertUploadTarget(SQLiteDatabase sqLiteDatabase, ShareFolderPath path) {
        try {
            ContentValues values = new ContentValues();
            values.put("fileType", Integer.valueOf(path.getIndex()));
            values.put("istodayFolder", Integer.valueOf(path.getMode()));
            values.put("targetPath", path.getRootLabel());
            values.put("targetFolderId", path.getPath());
            values.put("temp", path.getSubPath());
            return sqLiteDatabase.insert("uploadtarget", null, values);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * With no matching row a ShareFolderPath with none of its fields set is returned rather than
     * null. Because fileType is the primary key, at most one row can match.
     */
    public ShareFolderPath findUploadTarget(SQLiteDatabase sqLiteDatabase, int fileType) {
        ShareFolderPath path = new ShareFolderPath();
        try {
            Cursor cur = sqLiteDatabase.query("uploadtarget", columns, "fileType = " + fileType, null, null, null, null);
            while (cur.moveToNext()) {
                path.setIndex(cur.getInt(0));
                path.setMode(cur.getInt(1));
                path.setRootLabel(cur.getString(2));
                path.setPath(cur.getString(3));
                path.setSubPath(cur.getString(4));
            }
            cur.close();
            return path;
        } catch (Exception e) {
            throw e;
        }
    }

    public List findAll(SQLiteDatabase sqLiteDatabase) {
        List<ShareFolderPath> resultList = new ArrayList<ShareFolderPath>();
        try {
            // No order is requested, so the list follows whatever order SQLite returns.
            Cursor cur = sqLiteDatabase.query("uploadtarget", columns, null, null, null, null, null);
            while (cur.moveToNext()) {
                ShareFolderPath path = new ShareFolderPath();
                path.setIndex(cur.getInt(0));
                path.setMode(cur.getInt(1));
                path.setRootLabel(cur.getString(2));
                path.setPath(cur.getString(3));
                path.setSubPath(cur.getString(4));
                resultList.add(path);
            }
            cur.close();
            return resultList;
        } catch (Exception e) {
            throw e;
        }
    }

    public int deleteAll(SQLiteDatabase sqLiteDatabase) {
        return deleteRows(sqLiteDatabase, "uploadtarget", null);
    }

    /**
     * The file type itself is never changed, and the other four columns are overwritten from path.
     * Returns the number of rows updated, which is 0 when the index has no row.
     */
    public int updateUploadTarget(SQLiteDatabase sqLiteDatabase, ShareFolderPath path) {
        try {
            ContentValues values = new ContentValues();
            values.put("istodayFolder", Integer.valueOf(path.getMode()));
            values.put("targetPath", path.getRootLabel());
            values.put("targetFolderId", path.getPath());
            values.put("temp", path.getSubPath());
            return sqLiteDatabase.update("uploadtarget", values, "fileType = " + path.getIndex(), null);
        } catch (Exception e) {
            throw e;
        }
    }
}
