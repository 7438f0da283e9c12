/*
 * Holds version metadata for an item, keeping the version as a "major:minor" string that defaults
 * to "2:0" and is split on each read.
 */
package asia.proxure.keepdata.db;

public class VersionInfo {

    private int level;
    private String name = "";
    private String build = "";
    private String date = "";
    private String state = "0";
    private String version = "2:0";

    public VersionInfo() {
        // Empty
    }

    public int getLevel() {
        return level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public String getBuild() {
        return build;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Needs exactly two parts: "3:1" gives "3", while "3", "3:" or "1:2:3" give the default "2".
     */
    public String getMajor() {
        String[] cols = version.split(":");

        return cols.length == 2 ? cols[0] : "2";
    }

    /**
     * Follows the same split rule as getMajor but falls back to "0"; "3:1" gives "1".
     */
    public String getMinor() {
        String[] cols = version.split(":");

        return cols.length == 2 ? cols[1] : "0";
    }
}
