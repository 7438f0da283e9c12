/*
 * Wraps the shared SQLite database from DatabaseHelper with per-table operations that store and
 * read JSON strings keyed by folder ID. Each instance opens a writable handle in its constructor
 * and is closed with close() after use, as FolderInfo does around each batch of work. Every data
 * method first polls, sleeping between checks, until neither another thread nor the calling thread
 * holds the database lock. It then runs its insert, update, delete or query and rethrows any
 * exception. MainFolderTable carries folder records and DoneListTable carries any number of item
 * records per folder.
 */
package asia.proxure.keepdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class FolderDatabase {
    /**
     * One helper is kept for the whole process, built from the first Context passed to getHelper;
     * later contexts are not used.
     */
    private static DatabaseHelper dbHelper = null;
    private Context context = null;
    /**
     * Stays null if opening fails in the constructor.
     */
    private SQLiteDatabase database = null;

    public FolderDatabase(Context con) {
        context = con;
        try {
            DatabaseHelper databaseHelper = FolderDatabase.getHelper(con);
            // Opening is serialized on the shared helper, so two instances created at the same
            // moment do not open the file concurrently.
            synchronized (databaseHelper) {
                database = databaseHelper.getWritableDatabase();
            }
        } catch (Exception e) {
            // The failure is only printed, and the instance is still returned with database left
            // null.
            e.printStackTrace();
        }
    }

    /**
     * The unlocked test skips the lock once the helper exists, and the second test inside the lock
     * stops two racing threads from each building a helper.
     */
    public static DatabaseHelper getHelper(Context c) {
        if (dbHelper == null) {
            synchronized (DatabaseHelper.class) {
                if (dbHelper == null) {
                    dbHelper = new DatabaseHelper(c);
                }
            }
        }
        return dbHelper;
    }

    public void close() {
        try {
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteMainFolder(String folderId) {
        // Waits in 10 ms steps until the lock is free; the same loop precedes every data method,
        // and clearAll uses 100 ms steps.
        while (true) {
            if (database.isDbLockedByOtherThreads() || database.isDbLockedByCurrentThread()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        try {
            // Removes every row with this folder ID, so duplicate rows left by repeated inserts go
            // away together.
            database.delete("MainFolderTable", " folderID = ? ", new String[]{folderId});
        } catch (Exception e) {
            throw e;
        }
    }

    public void insertMainFolder(String folderId, String json) {
        while (true) {
            if (database.isDbLockedByOtherThreads() || database.isDbLockedByCurrentThread()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        try {
            ContentValues values = new ContentValues();
            values.put("folderID", folderId);
            values.put("ObjectJSON", json);
            // A plain insert adds a new row even if one with this folder ID already exists, which
            // is why replaceInDatabase deletes first.
            database.insert("MainFolderTable", null, values);
        } catch (Exception e) {
            throw e;
        }
    }

    public ArrayList getMainFolderJsons() {
        while (true) {
            if (database.isDbLockedByOtherThreads() || database.isDbLockedByCurrentThread()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        try {
            ArrayList arrayList = new ArrayList();
            // No selection or ordering is given, so every folder row comes back in whatever order
            // SQLite yields; an empty table gives an empty list.
            Cursor cus = database.query("MainFolderTable", new String[] {"ObjectJSON"}, null, null, null, null, null);
            while (cus.moveToNext()) {
                String objectJSON = cus.getString(0);
                arrayList.add(objectJSON);
            }
            cus.close();
            return arrayList;
        } catch (Exception e) {
            throw e;
        }
    }

    public void deleteDoneList(String folderId) {
        while (true) {
            if (database.isDbLockedByOtherThreads() || database.isDbLockedByCurrentThread()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        try {
            database.delete("DoneListTable", " folderID = ? ", new String[]{folderId});
        } catch (Exception e) {
            throw e;
        }
    }

    public void updateMainFolder(String folderId, String json) {
        while (true) {
            if (database.isDbLockedByOtherThreads() || database.isDbLockedByCurrentThread()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        try {
            ContentValues values = new ContentValues();
            values.put("ObjectJSON", json);
            // Only existing rows are changed; if no row has this folder ID the call affects
            // nothing and no row is added.
            database.update("MainFolderTable", values, " folderID = ? ", new String[]{folderId});
        } catch (Exception e) {
            throw e;
        }
    }

    public ArrayList getDoneListJsons(String folderId) {
        while (true) {
            if (database.isDbLockedByOtherThreads() || database.isDbLockedByCurrentThread()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        try {
            ArrayList arrayList = new ArrayList();
            // Only the JSON column of this folder's rows is read; the strings are returned
            // unparsed, in query order.
            Cursor cursor = database.query("DoneListTable",
                    new String[] {"ObjectJSON"}, " folderID = ? ", new String[]{folderId}, null, null, null);
            while (cursor.moveToNext()) {
                String str = cursor.getString(0);
                arrayList.add(str);
            }
            cursor.close();
            return arrayList;
        } catch (Exception e) {
            throw e;
        }
    }

    public void clearAll() {
        while (true) {
            if (database.isDbLockedByOtherThreads() || database.isDbLockedByCurrentThread()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        try {
            // Each delete runs as its own statement, so a failure partway leaves the earlier
            // tables already emptied.
            database.execSQL("delete from MainFolderTable");
            database.execSQL("delete from TodoListTable");
            database.execSQL("delete from DoneListTable");
        } catch (Exception e) {
            throw e;
        }
    }

    public void insertDoneList(String FolderID, String jsonData) {
        while (true) {
            if (database.isDbLockedByOtherThreads() || database.isDbLockedByCurrentThread()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        try {
            ContentValues values = new ContentValues();
            values.put("folderID", FolderID);
            values.put("ObjectJSON", jsonData);
            // Each call appends one item row and keeps existing ones, so code that rewrites a
            // folder's whole list calls deleteDoneList first.
            database.insert("DoneListTable", null, values);
        } catch (Exception e) {
            throw e;
        }
    }
}
