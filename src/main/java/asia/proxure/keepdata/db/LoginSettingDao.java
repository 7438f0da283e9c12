/*
 * Reads and writes rows of the loginsetting table as SubscriberInfo objects whose field names
 * differ from the column names. name is corp_code, kana is user_id and address is password. email
 * is login_server_ip, count is login_server_port, url is server_ip and level is server_port. flag
 * is useProxy, sort is proxy_server_ip, limit is proxy_server_port, owner is proxy_user_id, host
 * is proxy_psw and path is device_id. Rows are matched on rowid, which is row_id itself because
 * that column is the integer primary key. Every method takes an open database from its caller and
 * rethrows whatever the database call throws.
 */
package asia.proxure.keepdata.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class LoginSettingDao extends BaseDao {
    /**
     * The order matters: findLoginSetting reads these columns by position, from 0 for row_id to 13
     * for device_id.
     */
    private static final String[] columns = {"row_id", "corp_code", "user_id", "password", "login_server_ip", "login_server_port", "server_ip", "server_port", "useProxy", "proxy_server_ip", "proxy_server_port", "proxy_user_id", "proxy_psw", "device_id"};

    /**
     * Rewrites only the login and data server addresses and ports, plus the five proxy columns
     * when allFlag is true; credentials and device_id are left alone. Returns the number of rows
     * changed, which is 0 when no row has info's id.
     */
    public int updateServerInfo(SQLiteDatabase sqLiteDatabase, SubscriberInfo info, boolean allFlag) {
        try {
            ContentValues values = new ContentValues();
            values.put("login_server_ip", info.getEmail());
            values.put("login_server_port", Integer.valueOf(info.getCount()));
            values.put("server_ip", info.getUrl());
            values.put("server_port", Integer.valueOf(info.getLevel()));
            if (allFlag) {
                values.put("useProxy", Integer.valueOf(info.getFlag()));
                values.put("proxy_server_ip", info.getSort());
                values.put("proxy_server_port", Integer.valueOf(info.getLimit()));
                values.put("proxy_user_id", info.getOwner());
                values.put("proxy_psw", info.getHost());
            }
            return sqLiteDatabase.update("loginsetting", values, "rowid = " + info.getId(), null);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * row_id comes from info's id, so inserting an id that already exists violates the primary
     * key. In that case SQLiteDatabase.insert returns -1 instead of the new row id.
     */
    public long insertLoginSetting(SQLiteDatabase sqLiteDatabase, SubscriberInfo info) {
        try {
            ContentValues values = new ContentValues();
            values.put("row_id", Integer.valueOf(info.getId()));
            values.put("corp_code", info.getName());
            values.put("user_id", info.getKana());
            values.put("password", info.getAddress());
            values.put("login_server_ip", info.getEmail());
            values.put("login_server_port", Integer.valueOf(info.getCount()));
            values.put("server_ip", info.getUrl());
            values.put("server_port", Integer.valueOf(info.getLevel()));
            values.put("useProxy", Integer.valueOf(info.getFlag()));
            values.put("proxy_server_ip", info.getSort());
            values.put("proxy_server_port", Integer.valueOf(info.getLimit()));
            values.put("proxy_user_id", info.getOwner());
            values.put("proxy_psw", info.getHost());
            values.put("device_id", info.getPath());
            return sqLiteDatabase.insert("loginsetting", null, values);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Returns a blank SubscriberInfo rather than null when no row matches. When a row matches, the
     * loop replaces info with one built from that row.
     */
    public SubscriberInfo findLoginSetting(SQLiteDatabase sqLiteDatabase, int id) {
        SubscriberInfo info = new SubscriberInfo();
        try {
            Cursor cur = sqLiteDatabase.query("loginsetting", columns, "rowid = " + id, null, null, null, null);
            while (cur.moveToNext()) {
                info = new SubscriberInfo();
                info.setId(cur.getInt(0));
                info.setName(cur.getString(1));
                info.setKana(cur.getString(2));
                info.setAddress(cur.getString(3));
                info.setEmail(cur.getString(4));
                info.setCount(cur.getInt(5));
                info.setUrl(cur.getString(6));
                info.setLevel(cur.getInt(7));
                info.setFlag(cur.getInt(8));
                info.setSort(cur.getString(9));
                info.setLimit(cur.getInt(10));
                info.setOwner(cur.getString(11));
                info.setHost(cur.getString(12));
                info.setPath(cur.getString(13));
            }
            cur.close();
            return info;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * With passwdOnly true only the password column changes; otherwise corp_code and user_id are
     * rewritten as well. Returns the number of rows changed.
     */
    public int updateLoginAccount(SQLiteDatabase sqLiteDatabase, SubscriberInfo info, boolean passwdOnly) {
        try {
            ContentValues values = new ContentValues();
            if (!passwdOnly) {
                values.put("corp_code", info.getName());
                values.put("user_id", info.getKana());
            }
            values.put("password", info.getAddress());
            return sqLiteDatabase.update("loginsetting", values, "rowid = " + info.getId(), null);
        } catch (Exception e) {
            throw e;
        }
    }
}
