/*
 * Splits a list into fixed-size pages and tracks a 1-based current page. The constructor or
 * setItems sets pageSize and pageCount from the list size. The navigation methods move currentPage
 * and clamp it to 1..pageCount. getPageItems then returns a subList view of that page, with the
 * last page running to the end of the list.
 */
package asia.proxure.keepdata.util;

import java.util.List;

/**
 * ページング表示を行う上で必要な機能を提供するclass
 *
 * <p>List内容のページング表示を行い、前後のナビゲーションを行えるロジック.</p>
 */
@SuppressWarnings("rawtypes")
public class Paginator {
    private List items;
    private List pageItems;

    /**
     * Defaults to 50 and shrinks to the list size for shorter lists, so an empty list gives 0.
     */
    private int   pageSize = 50;
    private int   currentPage = 1;
    private int   pageCount = 1;
    private int   itemCount;

    public Paginator() {
    }

    public Paginator(List items, final int pageSize) {
        this.items = items;
        if (pageSize >= 1) {
        	if (pageSize <= items.size()) {
        		this.pageSize = pageSize;
        	} else {
        		this.pageSize = items.size();
        	}
        } else if (items.size() < this.pageSize) {
        	this.pageSize = items.size();
        }
        // 最初の1ページ目を作る
        if (items != null && this.pageSize > 0) {
	        pageItems = items.subList(0, this.pageSize-1);
        }
        itemCount = this.items.size();
        if (this.pageSize > 0) {
	        // The page count rounds up: 120 items at 50 per page is 2 remainder 20, so 3 pages.
	        if (itemCount % this.pageSize == 0) {
	            this.pageCount = itemCount / this.pageSize;
	        } else {
	            this.pageCount = (itemCount / this.pageSize) + 1;
	        }
        } else {
            // A zero page size, from an empty list, still reports one page.
            this.pageCount = 1;
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }
    
    public void setCurrentPage(final int currentPage) {
    	// Values above pageCount are clamped to it; other values are stored as given.
    	if (currentPage > this.pageCount) {
    		this.currentPage = this.pageCount;
    	} else {
    		this.currentPage = currentPage;
    	}
    }

    public void setItems (final List items) {
        this.items = items;
        // setItems always goes back to the 50-item default, dropping any page size given to the
        // constructor, and leaves currentPage as it was.
        if (items.size() < 50) {
        	this.pageSize = items.size();
        } else {
        	this.pageSize = 50;
        }
        itemCount = this.items.size();
        if (this.pageSize > 0) {
	        if (itemCount % this.pageSize == 0) {
	            this.pageCount = itemCount / this.pageSize;
	        } else {
	            this.pageCount = (itemCount / this.pageSize) + 1;
	        }
        } else {
            this.pageCount = 1;
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean nextPage() {
        // Increments first and then clamps back, so on the last page it returns false and
        // currentPage is unchanged.
        currentPage += 1;
        if (currentPage <= pageCount) {
            return true;
        } else {
            currentPage = pageCount;
            return false;
        }
    }

    public boolean previousPage() {
        currentPage -= 1;
        if (currentPage <= 0) {
            currentPage = 1;
            return false;
        } else {
            return true;
        }
    }

    public void firstPage() {
        currentPage = 1;
    }

    public void lastPage() {
        currentPage = pageCount;
    }

    public void skipToNext() {
        nextPage();
    }

    public void skipToPrevious() {
        previousPage();
    }

    public List getPageItems() {
        if (currentPage > pageCount) {
            // つじつまを合わせる
            currentPage = pageCount;
        }
        if (currentPage == pageCount) {
            // With 120 items at 50 per page, page 3 covers indexes 100 to 120 and page 2 covers 50
            // to 100, end exclusive; the result is a view backed by items.
            pageItems = items.subList((currentPage - 1) * pageSize, itemCount);
        } else {
            pageItems = items.subList((currentPage - 1) * pageSize, currentPage * pageSize);
        }
        return pageItems;
    }
}
