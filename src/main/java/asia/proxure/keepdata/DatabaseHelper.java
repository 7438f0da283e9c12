package asia.proxure.keepdata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context con) {
        super(con, "OfflineDBdata", null, 1);
    }

    private String getMainFolderSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("create table ");
        sb.append("MainFolderTable");
        sb.append(" (");
        // folderID is not unique, so several rows may share one folder ID; callers that want one
        // row per folder delete before inserting.
        sb.append("tid").append(" integer primary key autoincrement,");
        sb.append("folderID").append(" text not null,");
        sb.append("ObjectJSON").append(" text not null");
        sb.append(")");
        String sql = sb.toString();
        return sql;
    }

    private String getTodoListSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("create table ");
        sb.append("TodoListTable");
        sb.append(" (");
        sb.append("tid").append(" integer primary key autoincrement,");
        sb.append("folderID").append(" text not null,");
        sb.append("ObjectJSON").append(" text not null");
        sb.append(")");
        String sql = sb.toString();
        return sql;
    }

    private String getDoneListSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("create table ");
        sb.append("DoneListTable");
        sb.append(" (");
        sb.append("tid").append(" integer primary key autoincrement,");
        sb.append("folderID").append(" text not null,");
        sb.append("ObjectJSON").append(" text not null");
        sb.append(")");
        String sql = sb.toString();
        return sql;
    }

    @Override
    public void onCreate(SQLiteDatabase sdb) {
        sdb.execSQL(getMainFolderSql());
        sdb.execSQL(getTodoListSql());
        sdb.execSQL(getDoneListSql());
    }

    /**
     * The body is empty, so raising the version passed to the constructor would leave existing
     * tables and rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
