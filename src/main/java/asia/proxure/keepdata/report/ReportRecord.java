/*
 * Mutable bean describing one report entry, with its paths, counters and two optional linked
 * objects: a ReportFieldSpec group and a ReportFileInfo detail. Nothing is validated, and setters
 * store exactly what they receive.
 */
package asia.proxure.keepdata.report;

public class ReportRecord {

    /**
     * Title, group and detail start as null, while the two paths and the remote name start empty.
     * Callers therefore need null checks only on those first three.
     */
    private String title = null;
    /**
     * Kind and count read as 0 until set.
     */
    private int kind = 0;
    private String sourcePath = "";
    private String targetPath = "";
    private String remoteName = "";
    private int count = 0;
    private ReportFieldSpec group = null;
    private ReportFileInfo detail = null;

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setGroup(final ReportFieldSpec group) {
        this.group = group;
    }

    public void setDetail(final ReportFileInfo detail) {
        this.detail = detail;
    }

    public void setKind(final int kind) {
        this.kind = kind;
    }

    public int getKind() {
        return kind;
    }

    public void setSourcePath(final String path) {
        this.sourcePath = path;
    }

    public void setCount(final int count) {
        this.count = count;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setTargetPath(final String path) {
        this.targetPath = path;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setRemoteName(final String name) {
        this.remoteName = name;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public int getCount() {
        return count;
    }

    public ReportFieldSpec getGroup() {
        return group;
    }

    public ReportFileInfo getDetail() {
        return detail;
    }

}
