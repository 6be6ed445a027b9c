/*
 * Names the keys under which the app keeps data in SharedPreferences, grouped as login, profile
 * counters and flags, schedule, configuration and upgrade, location, messages and search. Each
 * constant's text is the same as its name. Renaming a constant is harmless, but changing its
 * string makes values saved under the old key unreachable after an update.
 */
package net.dortalix.peace.common;

/**
 * 本地存储（SharedPreferences）的键
 */
public class PreferenceKeys {
    // 登录
    public static final String loginInfoEntityData = "loginInfoEntityData";
    public static final String userInfoEntityData = "userInfoEntityData";
    public static final String sidData = "sidData";
    // 我的页面的数量和状态
    public static final String worksNumberEntity = "worksNumberEntity";
    public static final String diaryNumberEntity = "diaryNumberEntity";
    public static final String questionNumberEntity = "questionNumberEntity";
    public static final String followNumberEntity = "followNumberEntity";
    public static final String fansNumberEntity = "fansNumberEntity";
    public static final String isArtisanEntity = "isArtisanEntity";
    public static final String isAuditingEntity = "isAuditingEntity";
    // 接单日程与顾客预约
    public static final String scheduleFlag = "scheduleFlag";
    public static final String telNumber = "telNumber";
    // 配置与升级
    public static final String configEntity = "configEntity";
    public static final String checkUpgradeDataEntity = "checkUpgradeDataEntity";
    public static final String timeUpdateLater = "timeUpdateLater";
    public static final String guideVersionCode = "guideVersionCode";
    // 城市与定位
    public static final String locationCityEntity = "locationCityEntity";
    public static final String locationEntityData = "locationEntityData";
    public static final String cityServiceList = "cityServiceList";
    // 消息
    public static final String messageLastId = "messageLastId";
    public static final String messageNewStatus = "messageNewStatus";
    public static final String messageNumData = "messageNumData";
    // 搜索
    public static final String searchHistory = "searchHistory";
}
