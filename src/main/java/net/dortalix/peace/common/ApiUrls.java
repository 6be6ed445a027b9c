/*
 * Holds every server endpoint as a string constant formed by appending a path to
 * ServerConfig.BASE. The business classes read these fields and pass them to ApiRequest.send, and
 * the group comments follow the app's feature areas. The paths have no leading slash, so each
 * address is well formed only when BASE ends with one.
 */
package net.dortalix.peace.common;

/**
 * 接口地址，都以 ServerConfig.BASE 开头
 */
public class ApiUrls {

    /**
     * The URLs below are built from this value when the class initialises. If ServerConfig.BASE is
     * a compile-time constant, each URL is one too and is copied into the classes that use it, so
     * changing BASE means rebuilding them.
     */
    private static final String BASE = ServerConfig.BASE;

    // 配置与升级
    public static final String configUrl = BASE + "app/config";
    /**
     * configUrl, just above, is requested by LaunchBusiness.loadConfig with no body.
     */
    public static final String checkUpgradeUrl = BASE + "app/upgrade";
    public static final String cityInServiceUrl = BASE + "app/cities";
    public static final String ossAkTokenUrl = BASE + "app/oss_token";

    // 登录与账号
    public static final String requestMsgCodeUrl = BASE + "user/msg_code";
    public static final String quickLoginUrl = BASE + "user/login/quick";
    public static final String passwordLoginUrl = BASE + "user/login/password";
    public static final String thirdPartyLoginUrl = BASE + "user/login/third_party";
    public static final String bindPhoneUrl = BASE + "user/bind_phone";
    public static final String combinUserUrl = BASE + "user/combine";
    public static final String setPasswordUrl = BASE + "user/password/set";
    public static final String resetPasswordUrl = BASE + "user/password/reset";

    // 用户资料与关注
    public static final String selfInfoUrl = BASE + "user/self";
    /**
     * UserProfileHelper.fetchUserDetail sends {"data":{"user_id":...}} here, while selfInfoUrl
     * above gets an empty data object.
     */
    public static final String userDetailUrl = BASE + "user/detail";
    /**
     * editProfileUrl and editTagsUrl are both decoded into EditProfileResultEntity by
     * UserProfileHelper.
     */
    public static final String editProfileUrl = BASE + "user/profile/edit";
    public static final String editTagsUrl = BASE + "user/tags/edit";
    public static final String addUserTagUrl = BASE + "user/tags/add";
    /**
     * followListUrl and fansListUrl share FollowBusiness.loadList, so both get the same paged body
     * and result type.
     */
    public static final String followListUrl = BASE + "user/follows";
    public static final String fansListUrl = BASE + "user/fans";
    /**
     * followUrl and unfollowUrl receive the same {"data":{"user_id":...}} body; only the path
     * separates the two actions.
     */
    public static final String followUrl = BASE + "user/follow";
    public static final String unfollowUrl = BASE + "user/unfollow";

    // 首页、资讯、门店
    public static final String homepageRecommendUrl = BASE + "home/recommend";
    public static final String bridgeInformationUrl = BASE + "information/detail";
    public static final String nearbyStoresUrl = BASE + "store/nearby";
    public static final String searchStoresUrl = BASE + "store/search";
    /**
     * UserProfileHelper.getStoreDetail sends store_id here.
     */
    public static final String storeDetailUrl = BASE + "store/detail";

    // 发型师
    public static final String searchArtisanUrl = BASE + "artisan/search";
    public static final String canClaimArtisansUrl = BASE + "artisan/claimable";
    public static final String artisanInfoUrl = BASE + "artisan/info";
    public static final String claimArtisanUrl = BASE + "artisan/claim";
    public static final String joinArtisanUrl = BASE + "artisan/join";
    public static final String requestUpdateArtisanUrl = BASE + "artisan/request_update";
    public static final String updateArtisanUrl = BASE + "artisan/update";

    // 接单日程与顾客预约
    public static final String getScheduleUrl = BASE + "schedule/get";
    /**
     * setScheduleUrl receives the Gson form of a ScheduleEnitty, while getScheduleUrl above gets
     * an empty data object.
     */
    public static final String setScheduleUrl = BASE + "schedule/set";
    /**
     * OpenAppointService requests this after storing the landline number.
     */
    public static final String applyOpenAppointUrl = BASE + "appoint/open/apply";

    // 作品
    public static final String worksUrl = BASE + "works/list";
    public static final String worksDetailUrl = BASE + "works/detail";
    public static final String tagsUrl = BASE + "works/tags";
    public static final String applyUrl = BASE + "works/apply";
    public static final String publicWorkUrl = BASE + "works/publish";
    public static final String requestUpdateWorkUrl = BASE + "works/request_update";
    public static final String updateWorkUrl = BASE + "works/update";
    public static final String deleteWorkUrl = BASE + "works/delete";

    // 社区：日记、求助、互动
    public static final String diaryListUrl = BASE + "community/diary/list";
    /**
     * diaryDetailUrl, requestUpdateDiaryUrl and deleteDiaryUrl all get the same
     * {"data":{"diary_id":...}} body from DiaryBusiness.
     */
    public static final String diaryDetailUrl = BASE + "community/diary/detail";
    /**
     * publicDiaryUrl and updateDiaryUrl both receive the serialised EditDiaryEntity.
     */
    public static final String publicDiaryUrl = BASE + "community/diary/publish";
    public static final String requestUpdateDiaryUrl = BASE + "community/diary/request_update";
    public static final String updateDiaryUrl = BASE + "community/diary/update";
    public static final String deleteDiaryUrl = BASE + "community/diary/delete";
    public static final String communityQuestionsUrl = BASE + "community/question/list";
    public static final String bridgeQuestionUrl = BASE + "community/question/detail";
    public static final String publicHelpQuestionUrl = BASE + "community/question/publish";
    public static final String requestUpdateHelpQuestionUrl = BASE + "community/question/request_update";
    public static final String updateHelpQuestionUrl = BASE + "community/question/update";
    public static final String communityInfoUrl = BASE + "community/info";
    public static final String communityCommentsNotifyUrl = BASE + "community/comment/notify";
    public static final String thumbsUpStartUrl = BASE + "community/thumbs_up/start";
    public static final String thumbsUpCancelUrl = BASE + "community/thumbs_up/cancel";

    // 发现
    public static final String discoverCategoryUrl = BASE + "discovery/categories";
    /**
     * discoverListUrl takes category and paging; discoverCategoryUrl above gets no body, and
     * discoverCommentListUrl takes a long topic_id.
     */
    public static final String discoverListUrl = BASE + "discovery/list";
    public static final String discoverCommentListUrl = BASE + "discovery/comments";

    // 收藏
    public static final String favoriteStartUrl = BASE + "favorite/start";
    public static final String favoriteCancelUrl = BASE + "favorite/cancel";
    public static final String favoriteWorksListUrl = BASE + "favorite/works";
    public static final String favoriteDiscoveryListUrl = BASE + "favorite/discovery";
    public static final String favoriteInformationListUrl = BASE + "favorite/information";

    // 消息
    public static final String messageListUrl = BASE + "message/list";
    public static final String messageNewPointUrl = BASE + "message/new_point";

    // 订单
    public static final String orderServiceDatesUrl = BASE + "order/service_dates";
    /**
     * orderListUrl is the only order endpoint sent a "page" object; the others get just "data".
     */
    public static final String orderListUrl = BASE + "order/list";
    /**
     * Receives an array of order ids under appoint_order_ids, not a single id.
     */
    public static final String orderStatusUrl = BASE + "order/status";
    /**
     * orderDetailUrl through orderReplyUrl all receive appoint_order_id.
     */
    public static final String orderDetailUrl = BASE + "order/detail";
    public static final String orderCompleteUrl = BASE + "order/complete";
    public static final String orderRefundDetailUrl = BASE + "order/refund/detail";
    /**
     * Receives agree and reason beside the order id.
     */
    public static final String orderRefundHandleUrl = BASE + "order/refund/handle";
    public static final String orderCommentUrl = BASE + "order/comment";
    /**
     * Receives the reply text as comment beside the order id.
     */
    public static final String orderReplyUrl = BASE + "order/comment/reply";
}
