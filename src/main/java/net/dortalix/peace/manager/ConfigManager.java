/*
 * Singleton over the server configuration, upgrade information and last update-check time, all
 * kept in shared preferences via DataHelper. The configuration is stored as one entity whose map
 * of keyed URLs feeds buildUrl and getValue, and buildUrl also appends city parameters taken from
 * CityManager's current city. When no usable map is stored, getConfigMap starts the launch service
 * but still returns what it found, so callers get null or an empty map on that call.
 */
package net.dortalix.peace.manager;

import android.text.TextUtils;

import com.peace.help.DataHelper;

import java.util.List;
import java.util.Map;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.business.LaunchBusiness;
import net.dortalix.peace.common.PreferenceKeys;
import net.dortalix.peace.common.TypeCom;
import net.dortalix.peace.entity.CityEntity;
import net.dortalix.peace.entity.result.CheckUpgradeResultEntity.CheckUpgradeDataEntity;
import net.dortalix.peace.entity.result.ConfigResultEntity.ConfigDataEntity;
import net.dortalix.peace.entity.result.ConfigResultEntity.SplashEntity;

/**
 * 配置管理
 */
public class ConfigManager {

    private volatile static ConfigManager instance = null;

    /**
     * Public list of area nodes; nothing in this class reads or fills it.
     */
    public List<AppUtils.Area> areas;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    private ConfigManager() {
    }

    public void saveConfig(ConfigDataEntity entity) {
        // A null entity is ignored, so the previously stored configuration stays.
        if (entity != null)
            DataHelper
                    .getInstance()
                    .getSharedPreference(HappyApp.getInstance())
                    .saveDao(PreferenceKeys.configEntity, entity);

    }

    public ConfigDataEntity getConfig() {
        ConfigDataEntity entity = DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .getDao(PreferenceKeys.configEntity, ConfigDataEntity.class);
        return entity;
    }

    /**
     * Returns null for a null key, for a missing or empty config map, or for an empty value under
     * key.toString().
     */
    public String buildUrl(TypeCom.UrlType key) {
        if (key == null)
            return null;
        Map<String, String> urlMap = getConfigMap();
        if (urlMap == null || urlMap.isEmpty())
            return null;
        String value = urlMap.get(key.toString());
        if (TextUtils.isEmpty(value))
            return null;

        String url = value;
        // Appending after "?" leaves an empty first parameter: with no current city, "/list"
        // becomes "/list?&city_code=0000&city_user_in=0000", while "/list?a=1" becomes
        // "/list?a=1&city_code=...".
        if (!url.contains("?"))
            url += "?";

        CityEntity entity = CityManager.getInstance().getCurrentCity();
        // Both parameters carry the same code, and "0000" is used when there is no current city or
        // it has no code.
        if (entity == null || TextUtils.isEmpty(entity.getCode()))
            url += "&city_code=0000&city_user_in=0000";
        else
            url += "&city_code=" + entity.getCode() + "&city_user_in=" + entity.getCode();
        return url;
    }

    public Map<String, String> getConfigMap() {
        Map<String, String> map = null;
        ConfigDataEntity entity = getConfig();
        if (entity != null)
            map = entity.getConfig();

        // The load is only started here; the null or empty map is still returned, and every call
        // made in this state starts the service again.
        if (map == null || map.isEmpty()) {
            LaunchBusiness launchBusiness = new LaunchBusiness();
            launchBusiness.startManagerService(HappyApp.getInstance());
        }

        return map;
    }

    /**
     * A config value by key; withCity appends the city parameters as buildUrl does.
     */
    public String getValue(TypeCom.UrlType key, boolean withCity) {
        if (withCity)
            return buildUrl(key);
        Map<String, String> urlMap = getConfigMap();
        return urlMap == null ? null : urlMap.get(key.toString());
    }

    public void initConfig() {
        // getConfigMap starts the config load when no config is stored yet.
        getConfigMap();
    }

    //////////////////////////////////升级

    public CheckUpgradeDataEntity getUpgradeInfo() {
        CheckUpgradeDataEntity data = DataHelper.getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .getDao(PreferenceKeys.checkUpgradeDataEntity,
                        CheckUpgradeDataEntity.class);
        return data;
    }

    public void saveUpgradeInfo(CheckUpgradeDataEntity data) {
        DataHelper.getInstance().getSharedPreference(HappyApp.getInstance())
                .saveDao(PreferenceKeys.checkUpgradeDataEntity, data);
    }

    //////////////////////////////////开屏底图

    public List<SplashEntity> getSplashScreens() {
        // Null when no configuration is stored.
        ConfigDataEntity list = getConfig();
        if (list != null)
            return list.getSplash_screen();
        return null;
    }

    //////////////////////////////////最后一次检测版本时间

    public long getLastCheckTime() {
        // Reads the long stored under timeUpdateLater, the same key that saveLastCheckTime writes.
        return DataHelper.getInstance().getSharedPreference(HappyApp.getInstance())
                .getLong(PreferenceKeys.timeUpdateLater);
    }

    public void saveLastCheckTime(long time) {
        DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .put(PreferenceKeys.timeUpdateLater, time);
    }
}
