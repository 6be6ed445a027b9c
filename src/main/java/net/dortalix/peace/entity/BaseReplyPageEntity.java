package net.dortalix.peace.entity;

/**
 * A reply to a paged request; "page" tells the current page and the next one.
 */
public class BaseReplyPageEntity extends BaseReplyEntity {
    private Page page;

    public Page getPage() {
        return page;
    }

    public static class Page {
        private int curr_page;
        /**
         * Below 0 when the current page is the last one.
         */
        private int next_page;

        public int getCurrPage() {
            return curr_page;
        }

        public int getNextPage() {
            return next_page;
        }
    }
}
