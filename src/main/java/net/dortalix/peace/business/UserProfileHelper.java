/*
 * Answers questions about the signed-in user and sends the profile requests. The local checks read
 * getLoginInfo() or getUserInfo() from LoginManager on every call and treat a missing record as a
 * negative answer, so none of them makes a network call. The request methods each build a
 * {"data":...} body and post it through a new ApiRequest; storing what comes back is left to the
 * caller.
 */
package net.dortalix.peace.business;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.ApiUrls;
import net.dortalix.peace.entity.LoginInfoEntity;
import net.dortalix.peace.entity.UserInfoEntity;
import net.dortalix.peace.entity.result.EditProfileResultEntity;
import net.dortalix.peace.entity.result.GetUserInfoResultEntity;
import net.dortalix.peace.entity.result.StoreDetailResultEntity;
import net.dortalix.peace.entity.result.UserDetailResultEntity;
import net.dortalix.peace.manager.LoginManager;

/**
 * 当前用户的资料：本地判断和资料相关的请求
 */
public class UserProfileHelper {

    /**
     * 登录时记录的手机号，没有时为 ""
     */
    public String getPhone() {
        LoginInfoEntity loginInfo = LoginManager.getInstance().getLoginInfo();
        // The login record is checked first, and its phone wins whenever it is non-empty. Login
        // phone "" with profile phone "p" returns "p"; with both empty, or both records null, the
        // result is "".
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getPhone())) {
            return loginInfo.getPhone();
        }
        UserInfoEntity userInfo = LoginManager.getInstance().getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhone())) {
            return userInfo.getPhone();
        }
        return "";
    }

    /**
     * 当前用户的性别，女为 "F"，其余为 "M"
     */
    public String getGender2() {
        UserInfoEntity userInfo = LoginManager.getInstance().getUserInfo();
        // Only the exact string "F" counts: a null user, a null gender, "f" or "" all give "M".
        // Calling equals on the literal keeps a null gender from throwing.
        if (userInfo != null && "F".equals(userInfo.getGender())) {
            return "F";
        }
        return "M";
    }

    /**
     * 昵称、头像、性别都已填写
     */
    public boolean isProfileComplete() {
        UserInfoEntity userInfo = LoginManager.getInstance().getUserInfo();
        // All three fields must be non-empty, and a null user counts as incomplete.
        return userInfo != null
                && !TextUtils.isEmpty(userInfo.getNickname())
                && !TextUtils.isEmpty(userInfo.getAvatar())
                && !TextUtils.isEmpty(userInfo.getGender());
    }

    public boolean isPhoneBound() {
        LoginInfoEntity loginInfo = LoginManager.getInstance().getLoginInfo();
        // The flag must be exactly "Y"; any other value, or no login record, means not bound.
        return loginInfo != null && "Y".equals(loginInfo.getIs_bind_phone());
    }

    public boolean isPasswordSet() {
        LoginInfoEntity loginInfo = LoginManager.getInstance().getLoginInfo();
        // Follows the same rule as isPhoneBound, applied to is_pwd_exist.
        return loginInfo != null && "Y".equals(loginInfo.getIs_pwd_exist());
    }

    public boolean hasTags() {
        UserInfoEntity userInfo = LoginManager.getInstance().getUserInfo();
        // A null tag list and an empty one both give false.
        return userInfo != null && userInfo.getTags() != null && !userInfo.getTags().isEmpty();
    }

    /**
     * 当前用户的资料和计数
     */
    public void fetchSelfInfo(ResponseCallback<GetUserInfoResultEntity> callback) {
        JsonObject root = new JsonObject();
        // No user id is sent here, unlike fetchUserDetail, which names the user explicitly.
        root.add("data", new JsonObject());
        new ApiRequest().send(HappyApp.getInstance(), ApiUrls.selfInfoUrl, root,
                GetUserInfoResultEntity.class, callback);
    }

    /**
     * 某个用户的主页资料
     */
    public void fetchUserDetail(int userId, ResponseCallback<UserDetailResultEntity> callback) {
        JsonObject root = new JsonObject();
        JsonObject data = new JsonObject();
        // For userId 12 the body is {"data":{"user_id":12}}.
        data.addProperty("user_id", userId);
        root.add("data", data);
        new ApiRequest().send(HappyApp.getInstance(), ApiUrls.userDetailUrl, root,
                UserDetailResultEntity.class, callback);
    }

    /**
     * 门店详情
     */
    public void getStoreDetail(int storeId, ResponseCallback<StoreDetailResultEntity> callback) {
        JsonObject root = new JsonObject();
        JsonObject data = new JsonObject();
        // The body is {"data":{"store_id":storeId}}, decoded into the same result type
        // DiaryBusiness uses for diary detail.
        data.addProperty("store_id", storeId);
        root.add("data", data);
        new ApiRequest().send(HappyApp.getInstance(), ApiUrls.storeDetailUrl, root,
                StoreDetailResultEntity.class, callback);
    }

    /**
     * 修改资料，birthday 为 "yyyy-MM-dd"
     */
    public void editProfile(String avatar, String gender, String nickname, String birthday,
                            ResponseCallback<EditProfileResultEntity> callback) {
        JsonObject root = new JsonObject();
        JsonObject data = new JsonObject();
        // All four fields are added on every call, so the request always carries the full set. A
        // null argument still becomes a member, as JSON null through Gson's addProperty.
        data.addProperty("avatar", avatar);
        data.addProperty("gender", gender);
        data.addProperty("nickname", nickname);
        data.addProperty("birthday", birthday);
        root.add("data", data);
        new ApiRequest().send(HappyApp.getInstance(), ApiUrls.editProfileUrl, root,
                EditProfileResultEntity.class, callback);
    }

    /**
     * 修改个人标签
     */
    public void editTags(List<String> tags, ResponseCallback<EditProfileResultEntity> callback) {
        JsonObject root = new JsonObject();
        JsonObject data = new JsonObject();
        // The list becomes a JSON array under "tags"; ["a","b"] gives {"data":{"tags":["a","b"]}}.
        data.add("tags", new Gson().toJsonTree(tags));
        root.add("data", data);
        new ApiRequest().send(HappyApp.getInstance(), ApiUrls.editTagsUrl, root,
                EditProfileResultEntity.class, callback);
    }
}
