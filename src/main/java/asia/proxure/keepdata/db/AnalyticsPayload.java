/*
 * Holds one analytics event as eight plain fields and turns six of them into a flat JSON string
 * through toJson. Every String field starts as an empty string and version starts at 0, so unset
 * fields serialize as empty values rather than being left out.
 */
package asia.proxure.keepdata.db;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsPayload {

    private String latitude = "";
    private String type = "";
    private String action = "";
    private String info = "";
    private int version;
    private String fingerprint = "";
    private String key = "";
    private String uniqueKey = "";

    public AnalyticsPayload() {
        // Empty
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    /**
     * Writes key, unique key, type, action, fingerprint and latitude under the short keys KK, UK,
     * Type, Act, FP and LAT; info and version are never written. A setter given null makes
     * JSONObject.put drop that key instead of failing.
     */
    public String toJson() {
        String json = "";

        try {
            JSONObject jo = new JSONObject();

            jo.put("KK", getKey());
            jo.put("UK", getUniqueKey());
            jo.put("Type", getType());
            jo.put("Act", getAction());
            jo.put("FP", getFingerprint());
            jo.put("LAT", getLatitude());

            json = jo.toString();
        } catch (JSONException e) {
            // On a JSONException the method returns the empty string it started with, so callers
            // get "" rather than an exception.
            e.printStackTrace();
        }

        return json;
    }
}
