/*
 * Orders PageItems by ascending page number: compare returns 1 when the first number is larger and
 * -1 otherwise, including when the numbers are equal.
 */
package asia.proxure.keepdata.pdf;

import java.util.Comparator;

public class PageComparator implements Comparator {
    public int comparePages(final PageItem pageItem, final PageItem pageItem2) {
        if (pageItem.getPageNumber() > pageItem2.getPageNumber()) {
            return 1;
        }
        return -1;
    }

    @Override
    public int compare(final Object o, final Object o2) {
        return this.comparePages((PageItem) o, (PageItem) o2);
    }
}
