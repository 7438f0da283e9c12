/*
 * Orders FolderItem objects by name for sorting, converting both names with
 * CommonUtils.toHalfWidth and then comparing them case-insensitively.
 */
package asia.proxure.shareserver;

import java.util.Comparator;

import asia.proxure.keepdata.util.CommonUtils;

class NameComparator implements Comparator {

    /**
     * コンストラクタ。
     *
     * @param client
     *            ShareServerClientオブジェクト
     */
    NameComparator(ShareServerClient client) {
        mClient = client;
    }

    /**
     * 名前でソート。
     * 
     * @param con1
     *            FolderItemオブジェクト
     * @param con2
     *            FolderItemオブジェクト
     * @return integer 比較結果
     */
    public int compareByName(final FolderItem con1, final FolderItem con2) {
        // Both names go through the same toHalfWidth conversion before the compare, so only the
        // converted forms decide the order.
        String name1 = CommonUtils.toHalfWidth(con1.getName());
        String name2 = CommonUtils.toHalfWidth(con2.getName());
        return name1.compareToIgnoreCase(name2);
    }

    @Override
    public int compare(Object o1, Object o2) {
        // The raw Comparator casts both arguments, so sorting a list that holds anything other
        // than FolderItem throws ClassCastException.
        return compareByName((FolderItem) o1, (FolderItem) o2);
    }

    private final ShareServerClient mClient;
}
