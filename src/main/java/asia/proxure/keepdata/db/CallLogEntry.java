/*
 * Wraps one call log row whose data string packs a number, a duration in seconds and an optional
 * type, separated by colons, and splits that string again on every read. The separate duration
 * text is formatted through CommonUtils.formatHttpDate.
 */
package asia.proxure.keepdata.db;

import asia.proxure.keepdata.util.CommonUtils;

public class CallLogEntry {

    private String date;
    private String name;
    private String data;
    private String extra;
    private String duration;
    private int callType;

    public CallLogEntry() {
        // Empty
    }

    public String getDate() {
        return date;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Needs at least two parts: "0901234:65" gives "0901234", while "0901234" alone gives "".
     */
    public String getNumber() {
        String[] cols = this.data.split(":");

        return cols.length >= 2 ? cols[0] : "";
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * With two or more parts the second part is parsed, otherwise the whole string; split drops
     * trailing empty parts, so "123:" parses "123:" itself and returns 0.
     */
    public long getSeconds() {
        String[] cols = this.data.split(":");
        String val = this.data;

        if (cols.length >= 2) {
            val = cols[1];
        }

        long seconds = 0;

        try {
            seconds = Long.parseLong(val);
        } catch (Exception e) {
            // Ignoring
        }

        return seconds;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Only exactly three parts yield a type: "0901234:65:2" gives "2", and anything else gives
     * "0".
     */
    public String getType() {
        String[] cols = this.data.split(":");

        return cols.length == 3 ? cols[2] : "0";
    }

    public String getExtra() {
        return extra;
    }

    public String getDuration() {
        return duration;
    }

    public String getFormattedDuration() {
        long secs = 0;

        try {
            // An unparsable or null duration is formatted as 0 seconds.
            secs = Long.parseLong(duration);
        } catch (Exception e) {
            // Ignoring
        }
        return CommonUtils.formatHttpDate(secs);
    }
}
