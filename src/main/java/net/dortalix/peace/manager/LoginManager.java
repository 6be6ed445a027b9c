/*
 * Singleton that reads and writes the signed-in user's data in shared preferences through
 * DataHelper: two stored entities (login info and user info) and a set of string values, each
 * under its own PreferenceKeys constant. Login state comes only from the stored token, so
 * isLoggedIn is true once setToken stores a non-empty value and false whenever the stored token is
 * null or empty. The getters and setters keep no cached copies and go to preferences on every
 * call, except worksType, which lives only in memory.
 */
package net.dortalix.peace.manager;

import android.text.TextUtils;

import com.peace.help.DataHelper;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.common.PreferenceKeys;
import net.dortalix.peace.entity.LoginInfoEntity;
import net.dortalix.peace.entity.UserInfoEntity;

/**
 * 登录管理
 */
public class LoginManager {
    /**
     * Created lazily by getInstance under a class lock.
     */
    static LoginManager instance;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the token is checked; stored login or user entities do not count.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * The whole entity is stored under loginInfoEntityData, and saveLoginInfo replaces it in one
     * write.
     */
    public LoginInfoEntity getLoginInfo() {
        LoginInfoEntity loginInfoEntity = DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .getDao(PreferenceKeys.loginInfoEntityData, LoginInfoEntity.class);
        return loginInfoEntity;
    }

    public void saveLoginInfo(LoginInfoEntity entity) {
        DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .saveDao(PreferenceKeys.loginInfoEntityData, entity);
    }

    /**
     * Kept apart from the login info under userInfoEntityData, so saving one leaves the other
     * untouched.
     */
    public UserInfoEntity getUserInfo() {
        UserInfoEntity userEntity = DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .getDao(PreferenceKeys.userInfoEntityData, UserInfoEntity.class);
        return userEntity;
    }

    public void saveUserInfo(UserInfoEntity entity) {
        DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .saveDao(PreferenceKeys.userInfoEntityData, entity);
    }

    /**
     * Stored under PreferenceKeys.sidData. Each string getter shares its key constant with the
     * matching setter, e.g. getUid and setUid both use worksNumberEntity, so changing a constant
     * moves the value for both.
     */
    public String getToken() {
        String token = DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .getString(PreferenceKeys.sidData);
        return token;
    }

    /**
     * isLoggedIn follows whatever is written here, so storing an empty string makes it report
     * false.
     */
    public void setToken(String token) {
        DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .put(PreferenceKeys.sidData, token);
    }

    public String getUid() {
        String uid = DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .getString(PreferenceKeys.worksNumberEntity);
        return uid;
    }

    public void setUid(String uid) {
        DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .put(PreferenceKeys.worksNumberEntity, uid);
    }

    public String getPhone() {
        String phone = DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .getString(PreferenceKeys.diaryNumberEntity);
        return phone;
    }

    public void setPhone(String phone) {
        DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .put(PreferenceKeys.diaryNumberEntity, phone);
    }

    public String getAvatarUrl() {
        String url = DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .getString(PreferenceKeys.questionNumberEntity);
        return url;
    }

    public void setAvatarUrl(String avatarUrl) {
        DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .put(PreferenceKeys.questionNumberEntity, avatarUrl);
    }

    public String getNickname() {
        String nickname = DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .getString(PreferenceKeys.followNumberEntity);
        return nickname;

    }

    public void setNickname(String nickname) {
        DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .put(PreferenceKeys.followNumberEntity, nickname);
    }

    public String getSecretKey() {
        String secretKey = DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .getString(PreferenceKeys.fansNumberEntity);
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .put(PreferenceKeys.fansNumberEntity, secretKey);
    }

    public String getSignature() {
        String signature = DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .getString(PreferenceKeys.isArtisanEntity);
        return signature;
    }

    public void setSignature(String signature) {
        DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .put(PreferenceKeys.isArtisanEntity, signature);
    }

    public String getAddress() {
        String address = DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .getString(PreferenceKeys.isAuditingEntity);
        return address;
    }

    public void setAddress(String address) {
        DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .put(PreferenceKeys.isAuditingEntity, address);
    }

    /**
     * "Y" once the work schedule has been saved, kept under PreferenceKeys.scheduleFlag.
     */
    public boolean hasSchedule() {
        // Only the exact string "Y" counts as true; any other value, including "y", null or empty,
        // gives false.
        return "Y".equals(DataHelper.getInstance().getSharedPreference(HappyApp.getInstance()).getString(PreferenceKeys.scheduleFlag));
    }

    /**
     * Pass "Y" to make hasSchedule report true.
     */
    public void setScheduleFlag(String flag) {
        DataHelper.getInstance().getSharedPreference(HappyApp.getInstance()).put(PreferenceKeys.scheduleFlag, flag);
    }

    /**
     * Landline of the last open-appointment application, kept under PreferenceKeys.telNumber.
     */
    public String getTelNumber() {
        return DataHelper.getInstance().getSharedPreference(HappyApp.getInstance()).getString(PreferenceKeys.telNumber);
    }

    public void setTelNumber(String telNumber) {
        DataHelper.getInstance().getSharedPreference(HappyApp.getInstance()).put(PreferenceKeys.telNumber, telNumber);
    }

    /**
     * Held only on this singleton and never written to preferences, so it is null again in a new
     * process.
     */
    private String worksType;

    public String getWorksType() {
        return worksType;
    }

    public void setWorksType(String worksType) {
        this.worksType = worksType;
    }


}
