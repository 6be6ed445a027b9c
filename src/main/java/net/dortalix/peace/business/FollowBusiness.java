/*
 * Sends the follow requests: the paged following and fans lists, and follow or unfollow of a user.
 * The two lists share one body builder that differs only in endpoint, and both decode into
 * FansListResultEntity. The two actions share another builder that sends the target user_id and
 * expects a plain BaseReplyEntity. follow and unfollow forward to followUser and unfollowUser, so
 * either name reaches the same request.
 */
package net.dortalix.peace.business;

import com.google.gson.JsonObject;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.ApiUrls;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.result.FansListResultEntity;

/**
 * 关注与粉丝
 */
public class FollowBusiness {

    /**
     * 我关注的人，每页 20 条
     */
    public void loadFollowing(int page, ResponseCallback<FansListResultEntity> callback) {
        loadList(ApiUrls.followListUrl, page, callback);
    }

    /**
     * 我的粉丝，每页 20 条
     */
    public void loadFans(int page, ResponseCallback<FansListResultEntity> callback) {
        loadList(ApiUrls.fansListUrl, page, callback);
    }

    private void loadList(String url, int pageIndex, ResponseCallback<FansListResultEntity> callback) {
        JsonObject root = new JsonObject();
        // An empty "data" object is still sent alongside "page"; for page 1 the body is
        // {"data":{},"page":{"page":1,"size":20}}.
        root.add("data", new JsonObject());

        JsonObject page = new JsonObject();
        page.addProperty("page", pageIndex);
        page.addProperty("size", 20);
        root.add("page", page);

        // Both lists deserialize into the same result type, so changing that type affects the
        // following list and the fans list alike.
        new ApiRequest().send(HappyApp.getInstance(), url, root, FansListResultEntity.class, callback);
    }

    /**
     * 关注用户
     */
    public void followUser(int userId, ResponseCallback<BaseReplyEntity> callback) {
        sendUserAction(ApiUrls.followUrl, userId, callback);
    }

    /**
     * 取消关注
     */
    public void unfollowUser(int userId, ResponseCallback<BaseReplyEntity> callback) {
        sendUserAction(ApiUrls.unfollowUrl, userId, callback);
    }

    public void follow(int userId, ResponseCallback<BaseReplyEntity> callback) {
        // This is only a second name for followUser; both send the same request.
        followUser(userId, callback);
    }

    public void unfollow(int userId, ResponseCallback<BaseReplyEntity> callback) {
        unfollowUser(userId, callback);
    }

    private void sendUserAction(String url, int userId, ResponseCallback<BaseReplyEntity> callback) {
        JsonObject root = new JsonObject();
        JsonObject data = new JsonObject();
        // The body is {"data":{"user_id":userId}}; only the url decides between follow and
        // unfollow.
        data.addProperty("user_id", userId);
        root.add("data", data);

        new ApiRequest().send(HappyApp.getInstance(), url, root, BaseReplyEntity.class, callback);
    }
}
