/*
 * Describes one folder location by index, mode, root label, path and sub-path. It turns the stored
 * path into display text by swapping a root marker for a label from ResourceHelper.
 */
package asia.proxure.keepdata.db;

import android.content.Context;

import asia.proxure.keepdata.util.ResourceHelper;

public class ShareFolderPath {

    private int index = 0;
    private int mode = 1;
    private String rootLabel = "";
    private String path = "";
    private String subPath = "";

    public ShareFolderPath() {
        // Empty
    }

    public int getIndex() {
        return index;
    }

    /**
     * An empty path in shared mode returns "". A path starting with /SHAREFOLDER gets the share
     * label. Otherwise the first /FOLDER found anywhere is replaced, so "/FOLDER/docs" becomes the
     * personal label plus "/docs", and a path with neither marker comes back unchanged.
     */
    public String resolvePath(Context context) {
        if (isShared() && "".equals(getPath())) {
            return "";
        } else if (getPath().startsWith("/SHAREFOLDER")) {
            return getPath().replaceFirst("/SHAREFOLDER", ResourceHelper.getShareRootLabel(context));
        } else {
            return getPath().replaceFirst("/FOLDER", ResourceHelper.getPersonalRootLabel(context));
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setRootLabel(String rootLabel) {
        this.rootLabel = rootLabel;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSubPath(String subPath) {
        this.subPath = subPath;
    }

    /**
     * Mode 1, the default, is the only value treated as shared.
     */
    public boolean isShared() {
        return mode == 1;
    }

    public String getRootLabel() {
        return rootLabel;
    }

    public String getPath() {
        return path;
    }

    public String getSubPath() {
        return subPath;
    }
}
