/*
 * Paging wrapper shared by requests: pageInfo stays null until set, and PageInfo holds a page
 * number plus a page size.
 */
package app.base;

import com.garletix.qsbase.common.model.QsModel;

public class BaseRequest extends QsModel {

    public PageInfo pageInfo;

    public static class PageInfo extends QsModel {
        public int pageNum;
        public int pageSize;

        /**
         * Delegates to the two-argument constructor, so new PageInfo(3) means page 3 with 10 items
         * per page.
         */
        public PageInfo(int pageNum) {
            this(pageNum, 10);
        }

        public PageInfo(int pageNum, int pageSize) {
            this.pageNum = pageNum;
            this.pageSize = pageSize;
        }
    }
}
