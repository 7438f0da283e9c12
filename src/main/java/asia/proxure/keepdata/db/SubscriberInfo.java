/*
 * Carries one subscriber record as a flat set of fields with getters and setters and no other
 * logic. Strings start empty and ints start at zero, so an unset field never reads as null. Most
 * setters store their argument unchanged, so passing null does make the matching getter return
 * null. Name and kana are the exceptions: they pass through CommonUtils.trimOrEmpty before being
 * stored.
 */
package asia.proxure.keepdata.db;

import asia.proxure.keepdata.util.CommonUtils;

public class SubscriberInfo {

    /**
     * Has no initializer, so the id is 0 until setId runs.
     */
    private int id;
    /**
     * name and kana are the only fields that are normalized on write.
     */
    private String name = "";
    private String kana = "";
    private String address = "";
    private String email = "";
    private int count = 0;
    private String url = "";
    private int level = 0;
    /**
     * Starts false and is read back through isEnabled.
     */
    private boolean enabled = false;
    private String tag = "";
    private String status = "";
    private String version = "";
    private String comment = "";
    private String region = "";
    private String zone = "";
    /**
     * key and token are stored and returned exactly as set, with no check or encoding here.
     */
    private String key = "";
    private String token = "";
    private String label = "";
    private String code = "";
    private String memo = "";
    private String note = "";
    private String extra = "";
    /**
     * Kept as an int but also read as a boolean through isFlag.
     */
    private int flag = 0;
    private String sort = "";
    private int limit = 0;
    private String owner = "";
    private String host = "";
    private String path = "";

    /**
     * Leaves every field at its declared default.
     */
    public SubscriberInfo() {
        // Empty
    }

    public String getMemo() {
        return memo;
    }

    public String getNote() {
        return note;
    }

    public String getExtra() {
        return extra;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Unlike the plain setters, the value goes through CommonUtils.trimOrEmpty, so getName returns
     * that helper's result rather than the raw argument.
     */
    public void setName(String name) {
        this.name = CommonUtils.trimOrEmpty(name);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Normalized the same way as setName.
     */
    public void setKana(String kana) {
        this.kana = CommonUtils.trimOrEmpty(kana);
    }

    public String getKana() {
        return kana;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCount() {
        return count;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getUrl() {
        return url;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getLevel() {
        return level;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * True only when flag is exactly 1, so 0, 2 and -1 all give false, while getFlag still returns
     * the raw number.
     */
    public boolean isFlag() {
        return flag == 1;
    }

    public int getFlag() {
        return flag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSort() {
        return sort;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getLimit() {
        return limit;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOwner() {
        return owner;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getHost() {
        return host;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPath() {
        return path;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTag() {
        return tag;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStatus() {
        return status;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getVersion() {
        return version;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getComment() {
        return comment;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getRegion() {
        return region;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getZone() {
        return zone;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }
}
