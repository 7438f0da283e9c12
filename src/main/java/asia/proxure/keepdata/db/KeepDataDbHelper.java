/*
 * Creates and upgrades the app's SQLite database "data" at schema version 3 through
 * SQLiteOpenHelper. onCreate runs the CREATE statements assembled by the build*Sql methods and
 * seeds default rows right after the tables that need them. onUpgrade adds only the tables a
 * version 1 or 2 database lacks; for any other old version it drops everything and reruns
 * onCreate. migrateLoginSetting copies login details from an older "setting" table into
 * "loginsetting" through LoginSettingDao, and falls back to default server values when nothing can
 * be read.
 */
package asia.proxure.keepdata.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class KeepDataDbHelper extends SQLiteOpenHelper {
    public KeepDataDbHelper(Context context) {
        // Raising this number is what makes Android call onUpgrade on an existing install, and the
        // branches there handle old versions 1 and 2 specifically.
        super(context, "data", null, 3);
    }

    private String buildCameraFilenameSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append("camerafilename");
        builder.append(" (");
        builder.append("rowid integer primary key,");
        builder.append("name integer");
        builder.append(")");
        return builder.toString();
    }

    /**
     * "if exists" lets the drop run whether or not the table was ever created, which dropAllTables
     * relies on for databases of any age.
     */
    private String dropTableSql(String table) {
        return "drop table if exists " + table;
    }

    /**
     * Both tables are created before migrateLoginSetting runs, because its insert targets
     * loginsetting.
     */
    private void createLoginTables(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(buildOfflineLogSql());
        sqLiteDatabase.execSQL(buildLoginSettingSql());
        migrateLoginSetting(sqLiteDatabase, true);
    }

    /**
     * 旧 setting テーブルの内容を loginsetting へ移行する。移行元が無い場合は初期値を登録する。
     */
    private void migrateLoginSetting(SQLiteDatabase sqLiteDatabase, boolean fromOldSetting) {
        LoginSettingDao dao = new LoginSettingDao();
        SubscriberInfo info = null;
        if (fromOldSetting) {
            try {
                // Only the row with rowid 1 is requested, and if several came back the loop would
                // keep the last. If the setting table does not exist the query throws, the catch
                // below logs it, and info stays null so the defaults are used.
                Cursor cur = sqLiteDatabase.query("setting",
                        new String[]{"rowid", "aid", "password", "loginserverip", "loginserverport", "serverip",
                        "serverport", "maxcachesize", "useProxy", "proxyserverip", "proxyserverport", "proxyaid",
                        "proxypsw"}, "rowid = 1", null, null, null, null);
                while (cur.moveToNext()) {
                    info = new SubscriberInfo();
                    info.setId(cur.getInt(0));
                    try {
                        // aid を "/" で企業コードとユーザIDに分割
                        String[] parts = cur.getString(1).split("/");
                        // Example: aid "ABC/user1" gives corp code "ABC" and user id "user1". An
                        // aid with no "/" sets the name to the whole aid and then throws on
                        // parts[1], leaving the user id unset.
                        info.setName(parts[0]);
                        info.setKana(parts[1]);
                    } catch (Exception e) {
                        // 分割できない場合は未設定のまま
                    }
                    info.setAddress(cur.getString(2));
                    info.setEmail(cur.getString(3));
                    info.setCount(cur.getInt(4));
                    info.setUrl(cur.getString(5));
                    info.setLevel(cur.getInt(6));
                    // Column 7 of the old table (maxcachesize) is stored as path, which
                    // insertLoginSetting writes to device_id.
                    info.setPath(cur.getString(7));
                    info.setFlag(cur.getInt(8));
                    info.setSort(cur.getString(9));
                    info.setLimit(cur.getInt(10));
                    info.setOwner(cur.getString(11));
                    info.setHost(cur.getString(12));
                }
                cur.close();
                // The old table is dropped only after its row has been read and the cursor closed.
                // If the drop throws, info keeps the values already read and those are inserted.
                sqLiteDatabase.execSQL(dropTableSql("setting"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when there was nothing to migrate, when the read failed before any row was
        // built, or always when fromOldSetting is false, as from onCreate. Both ports default to
        // 443.
        if (info == null) {
            info = new SubscriberInfo();
            info.setId(1);
            info.setName("");
            info.setKana("");
            info.setAddress("");
            info.setEmail("a01.login-server.example");
            info.setCount(443);
            info.setUrl("s01.data-server.example");
            info.setLevel(443);
            info.setFlag(0);
            info.setSort("");
            info.setLimit(0);
            info.setOwner("");
            info.setHost("");
        }
        // Any exception from the insert is logged and swallowed, so creation or upgrade carries on
        // even without a loginsetting row.
        try {
            dao.insertLoginSetting(sqLiteDatabase, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String buildCacheTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append("cachetable");
        builder.append(" (");
        builder.append("rowid integer primary key autoincrement,");
        builder.append("resoucename text not null,");
        builder.append("resoucegettime text not null,");
        builder.append("timestamp text not null,");
        builder.append("resoucesize text not null,");
        builder.append("localpath text not null");
        builder.append(")");
        return builder.toString();
    }

    /**
     * Covers every table this helper creates plus the legacy setting table, so the onCreate that
     * follows starts from an empty schema.
     */
    private void dropAllTables(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(dropTableSql("setting"));
        sqLiteDatabase.execSQL(dropTableSql("uploadready"));
        sqLiteDatabase.execSQL(dropTableSql("callhistory"));
        sqLiteDatabase.execSQL(dropTableSql("camerafilename"));
        sqLiteDatabase.execSQL(dropTableSql("cachetable"));
        sqLiteDatabase.execSQL(dropTableSql("uploadtarget"));
        sqLiteDatabase.execSQL(dropTableSql("offlinelog"));
        sqLiteDatabase.execSQL(dropTableSql("loginsetting"));
    }

    private String buildUploadReadySql() {
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append("uploadready");
        builder.append(" (");
        builder.append("rowid integer primary key autoincrement,");
        builder.append("localpath text not null,");
        builder.append("cloudpath text not null,");
        builder.append("applytype text not null,");
        builder.append("timestamp text not null,");
        builder.append("uptype text not null");
        builder.append(")");
        return builder.toString();
    }

    private String buildUploadTargetSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append("uploadtarget");
        builder.append(" (");
        // As an integer primary key, fileType is SQLite's rowid alias. UploadTargetDao writes it
        // explicitly so that each row is keyed by its file type.
        builder.append("fileType integer primary key autoincrement,");
        builder.append("istodayFolder integer,");
        builder.append("targetPath text not null,");
        builder.append("targetFolderId text not null,");
        builder.append("temp text not null");
        builder.append(")");
        return builder.toString();
    }

    private String buildCallHistorySql() {
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append("callhistory");
        builder.append(" (");
        builder.append("rowid integer primary key autoincrement,");
        builder.append("date text not null,");
        builder.append("number text not null,");
        builder.append("name text,");
        builder.append("flag integer default 0");
        builder.append(")");
        return builder.toString();
    }

    private String buildOfflineLogSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append("offlinelog");
        builder.append(" (");
        builder.append("rowid integer primary key autoincrement,");
        builder.append("actTime text not null,");
        builder.append("type text not null,");
        builder.append("act text not null,");
        builder.append("fileName text not null,");
        builder.append("fullPath integer,");
        builder.append("kigyouId text not null,");
        builder.append("userId text not null");
        builder.append(")");
        return builder.toString();
    }

    private String buildLoginSettingSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append("loginsetting");
        builder.append(" (");
        // row_id is an integer primary key and therefore the rowid alias, which is why
        // LoginSettingDao can match rows with "rowid = id".
        builder.append("row_id integer primary key,");
        builder.append("corp_code text not null,");
        builder.append("user_id text not null,");
        builder.append("password text not null,");
        builder.append("login_server_ip text not null,");
        builder.append("login_server_port integer,");
        builder.append("server_ip text not null,");
        builder.append("server_port integer,");
        builder.append("useProxy integer,");
        builder.append("proxy_server_ip text not null,");
        builder.append("proxy_server_port integer,");
        builder.append("proxy_user_id text not null,");
        builder.append("proxy_psw text not null,");
        builder.append("device_id text not null");
        builder.append(")");
        return builder.toString();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // This method is called when database is created
        sqLiteDatabase.execSQL(buildUploadReadySql());
        sqLiteDatabase.execSQL(buildCacheTableSql());
        sqLiteDatabase.execSQL(buildCallHistorySql());
        sqLiteDatabase.execSQL(buildCameraFilenameSql());
        // Each default-row insert runs right after its own table is created, since it writes into
        // that table. callhistory and cachetable start empty.
        StorageManager.insertDefaultCameraFileName(sqLiteDatabase);
        sqLiteDatabase.execSQL(buildUploadTargetSql());
        StorageManager.insertDefaultFolders(sqLiteDatabase);
        sqLiteDatabase.execSQL(buildLoginSettingSql());
        // Passing false skips the old setting table, so a fresh database always gets the default
        // login row.
        migrateLoginSetting(sqLiteDatabase, false);
        sqLiteDatabase.execSQL(buildOfflineLogSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    	// This method is called when database needs to be upgraded
    	if (oldVersion == 1) {
        	// An old version 1 gets the upload target table with its default folders and then the
        	// login tables. Version 2 needs only the login tables, whose creation also migrates
        	// and drops the old setting table.
        	sqLiteDatabase.execSQL(buildUploadTargetSql());
        	StorageManager.insertDefaultFolders(sqLiteDatabase);
        	createLoginTables(sqLiteDatabase);
        } else if (oldVersion == 2) {
        	createLoginTables(sqLiteDatabase);
        } else {
            // drop all the tables, and re-created new version of database objects
            dropAllTables(sqLiteDatabase);
            // Any other old version loses all stored data, because every table is dropped and the
            // schema and default rows are rebuilt from scratch.
            onCreate(sqLiteDatabase);
        }
    }
}
