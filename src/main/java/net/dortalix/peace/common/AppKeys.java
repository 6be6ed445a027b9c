/*
 * Gathers the string keys used to put and read Intent extras, so the sender and the receiving
 * component share one name. Each value equals its field name. CommonConstants.Extras refers to
 * several of these fields, so changing a value here changes those aliases too.
 */
package net.dortalix.peace.common;

/**
 * 应用内使用的键
 */
public class AppKeys {

    /**
     * Intent 附加数据的键
     */
    public static class IntentExtras {
        /**
         * Carries the task code ManagerService should run; LaunchBusiness sends
         * ManagerService.TASK_SYNC under this key.
         */
        public static final String managerService = "managerService";
        /**
         * Values must stay distinct, because two keys with the same string would overwrite each
         * other when put in the same Intent.
         */
        public static final String localFileList = "localFileList";
        public static final String localFileSize = "localFileSize";
        /**
         * Carries a UrlEntity; LaunchBusiness.openUrl uses it to pass the page address to
         * CommonWebActivity, and CommonConstants.Extras.URL_ENTITY has the same value.
         */
        public static final String toUrlShow = "toUrlShow";
        public static final String bitmapGallery = "bitmapGallery";
        public static final String cityEntity = "cityEntity";
        public static final String fromMain = "fromMain";
        public static final String mainhomeIndex = "mainhomeIndex";
        public static final String mainhomeIndexChild = "mainhomeIndexChild";
        public static final String showStoreId = "showStoreId";
        public static final String showUserId = "showUserId";
        public static final String showWorksId = "showWorksId";
        public static final String showDiaryId = "showDiaryId";
        public static final String showQuestionId = "showQuestionId";
        public static final String showInfoId = "showInfoId";
        public static final String showActivityCategory = "showActivityCategory";
        public static final String showPersonalHomepageTab = "showPersonalHomepageTab";
        public static final String questionCategory = "questionCategory";
        public static final String workId = "workId";
        public static final String editWorksEntities = "editWorksEntities";
        public static final String worksCategoryEntities = "worksCategoryEntities";
        public static final String worksTagEntities = "worksTagEntities";
        public static final String joinArtistEntity = "joinArtistEntity";
        public static final String updateArtistExtraEntity = "updateArtistExtraEntity";
        public static final String searchStoreArtist = "searchStoreArtist";
        public static final String newStoreEntity = "newStoreEntity";
    }
}
