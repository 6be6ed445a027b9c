/*
 * Holds Intent extra keys. Many Extras fields point at AppKeys.IntentExtras fields, so both names
 * write and read the same key.
 */
package net.dortalix.peace.common;

/**
 * 常量
 */
public class CommonConstants {

    /**
     * Intent 附加数据的键。与 AppKeys.IntentExtras 中同一用途的键取相同的值，
     * 因为读取的页面用的是 AppKeys.IntentExtras 的键。
     */
    public static class Extras {
        public static final String URL_ENTITY = AppKeys.IntentExtras.toUrlShow;
        public static final String BITMAP_DETAIL = AppKeys.IntentExtras.bitmapGallery;
        public static final String USER_ID = AppKeys.IntentExtras.showUserId;
        /**
         * PAGE holds the personal homepage tab key, not a general page number.
         */
        public static final String PAGE = AppKeys.IntentExtras.showPersonalHomepageTab;
        public static final String STORE_ID = AppKeys.IntentExtras.showStoreId;
        public static final String WORK_ID = AppKeys.IntentExtras.showWorksId;
        public static final String DIARY_ID = AppKeys.IntentExtras.showDiaryId;
        public static final String QUESTION_ID = AppKeys.IntentExtras.showQuestionId;
        public static final String INFO_ID = AppKeys.IntentExtras.showInfoId;
        /**
         * ORDER_ID and the keys after it are plain literals with no AppKeys counterpart, so the
         * sender and the receiver both have to use these fields.
         */
        public static final String ORDER_ID = "orderId";
        public static final String ORDER_TYPE = "orderType";
        public static final String COMMENT_ID = "commentId";
        public static final String END_DATE = "endDate";
        public static final String IS_SHOW_TIP = "isShowTip";
        public static final String WORK_SERVICE_LIST = "workServiceList";
    }
}
