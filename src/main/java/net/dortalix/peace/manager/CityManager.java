/*
 * Singleton that resolves city entities from two sources: a bundled JSON array resource parsed
 * with Gson, and values kept in shared preferences through DataHelper (the chosen city, the last
 * location and a saved city list). getCurrentCity prefers the saved city and otherwise matches the
 * saved location's city code against the bundled list. getCityByCode fills a static code-to-city
 * map from the bundled list on first use. findCityByBCode reads and parses the resource again on
 * every call.
 */
package net.dortalix.peace.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peace.help.DataHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.R;
import net.dortalix.peace.common.PreferenceKeys;
import net.dortalix.peace.entity.CityEntity;
import net.dortalix.peace.entity.LocationEntity;

/**
 * 城市
 */
public class CityManager {

    private volatile static CityManager instance = null;

    /**
     * Double-checked locking on a volatile field yields one instance per process.
     */
    public static CityManager getInstance() {
        if (instance == null) {
            synchronized (CityManager.class) {
                if (instance == null) {
                    instance = new CityManager();
                }
            }
        }
        return instance;
    }

    private CityManager() {
    }

    // 全局变量
    public static Map<String, CityEntity> cityCodeMap;
    /**
     * Last city read or saved through this manager; getCurrentCity does not use it and returns its
     * own local value instead.
     */
    CityEntity currentCity;


    /**
     * Falls back to the stored location only when no city entity is stored. Returns null when
     * neither source yields a match.
     */
    public CityEntity getCurrentCity() {
        CityEntity currentCity = readCurrentCity();
        if (currentCity == null) {
            LocationEntity location = getLocation();
            if (location != null)
                currentCity = findCityByBCode(location.getCityCode());
        }
        return currentCity;
    }

    //// 加载城市列表
    public List<CityEntity> loadCities() {
        // Returned as the empty list if reading or parsing throws.
        List<CityEntity> cities = new ArrayList<CityEntity>();
        try {
            InputStream stream = HappyApp.getInstance().getResources().openRawResource(R.raw.cityarray);
            InputStreamReader reader = new InputStreamReader(stream);
            BufferedReader br = new BufferedReader(reader);
            StringBuffer buffer = new StringBuffer();
            String line;
            while ((line = br.readLine()) != null) {
                buffer.append(line);
            }
            Gson gson = new Gson();
            cities = gson
                    .fromJson(buffer.toString(),
                            new TypeToken<ArrayList<CityEntity>>() {
                            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cities;
    }


    ////////////////////////////////////////////////当前城市管理

    public CityEntity findCityByBCode(String code) {
        List<CityEntity> cities = loadCities();
        // A null or empty code gives null, and so does an empty bundled list. Otherwise the code
        // is matched, ignoring case, against each city's b_code.
        if (TextUtils.isEmpty(code) || cities == null || cities.size() < 1) {
            return null;
        }
        for (int i = 0; i < cities.size(); i++) {
            if (code.equalsIgnoreCase(cities.get(i).getB_code()))
                return cities.get(i);
        }
        return null;
    }

    public CityEntity getCityByCode(String code) {
        // Nationwide entry with code "0000". It is returned both for that code and for any code
        // not in the map, so this method never returns null.
        CityEntity cityAll = new CityEntity();
        cityAll.setCode("0000");
        cityAll.setValue("全国");
        cityAll.setPingyin("Q");
        if ("0000".equalsIgnoreCase(code))
            return cityAll;

        if (cityCodeMap == null)
            cityCodeMap = new HashMap<String, CityEntity>();
        // Filled only while empty, keyed by code. Entries without a code are skipped, and a later
        // duplicate code replaces the earlier entry.
        if (cityCodeMap.isEmpty()) {
            List<CityEntity> list = loadCities();
            for (int i = 0; i < list.size(); i++) {
                CityEntity son = list.get(i);
                if (son == null || TextUtils.isEmpty(son.getCode()))
                    continue;
                cityCodeMap.put(son.getCode(), son);
            }
        }
        CityEntity entity = cityCodeMap.get(code);
        return entity != null ? entity : cityAll;
    }

    //////////////////////////////////保存城市管理

    public CityEntity readCurrentCity() {
        // Overwrites the currentCity field with the stored entity on every call.
        currentCity = DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .getDao(PreferenceKeys.locationCityEntity,
                        CityEntity.class);
        return currentCity;
    }

    public void saveCurrentCity(CityEntity city) {
        currentCity = city;
        DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .saveDao(PreferenceKeys.locationCityEntity, city);
    }

    /////////////////////定位

    public void saveLocation(LocationEntity entity) {
        DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .saveDao(PreferenceKeys.locationEntityData, entity);
    }

    public LocationEntity getLocation() {
        LocationEntity entity = DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .getDao(PreferenceKeys.locationEntityData, LocationEntity.class);
        return entity;
    }

    /////////////////////城市列表

    public void saveCityList(List<CityEntity> list) {
        // Saves the whole list as one JSON string. getCityList reverses this and returns null when
        // the stored string is null or empty.
        DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .put(PreferenceKeys.cityServiceList,
                        new Gson().toJson(list, new TypeToken<List<CityEntity>>() {
                        }.getType()));
    }

    public List<CityEntity> getCityList() {
        List<CityEntity> list = null;
        String city = DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .getString(PreferenceKeys.cityServiceList);
        if (!TextUtils.isEmpty(city))
            list = new Gson().fromJson(city,
                    new TypeToken<List<CityEntity>>() {
                    }.getType());
        return list;
    }

}
