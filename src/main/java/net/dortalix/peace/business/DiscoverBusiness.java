/*
 * Sends the discovery requests for categories, a paged list and the comments of a topic. It also
 * keeps one process-wide flag that discovery screens read and write. The flag is static, so every
 * DiscoverBusiness instance sees the same value; it starts true and changes only through
 * setFirstRun.
 */
package net.dortalix.peace.business;

import com.google.gson.JsonObject;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.ApiUrls;
import net.dortalix.peace.entity.result.CommentListResultEntity;
import net.dortalix.peace.entity.result.DiscoverCategoryResultEntity;
import net.dortalix.peace.entity.result.DiscoverListResultEntity;

/**
 * 发现：分类、列表、弹幕评论
 */
public class DiscoverBusiness {

    /**
     * 是否显示弹幕，所有发现页共用
     */
    private static boolean firstRun = true;

    public boolean isFirstRun() {
        return firstRun;
    }

    public void setFirstRun(boolean firstRun) {
        // The static field is written through the class name because the parameter shadows it. The
        // new value is seen by every instance for the rest of the process.
        DiscoverBusiness.firstRun = firstRun;
    }

    public void loadCategories(ResponseCallback<DiscoverCategoryResultEntity> callback) {
        // Categories take no parameters, so a null body is passed instead of an empty "data"
        // object.
        new ApiRequest().send(HappyApp.getInstance(), ApiUrls.discoverCategoryUrl, null,
                DiscoverCategoryResultEntity.class, callback);
    }

    /**
     * 发现列表，每页 20 条；category 为 -1 时不分类
     */
    public void loadDiscoverList(int pageIndex, int category, ResponseCallback<DiscoverListResultEntity> callback) {
        JsonObject root = new JsonObject();
        JsonObject data = new JsonObject();
        // The category is sent as given, including -1 for no filter. For page 1 and category 3 the
        // body is {"data":{"category":3},"page":{"page":1,"size":20}}.
        data.addProperty("category", category);
        root.add("data", data);

        JsonObject page = new JsonObject();
        page.addProperty("page", pageIndex);
        page.addProperty("size", 20);
        root.add("page", page);

        new ApiRequest().send(HappyApp.getInstance(), ApiUrls.discoverListUrl, root,
                DiscoverListResultEntity.class, callback);
    }

    /**
     * 某个话题下的评论
     */
    public void getCommentList(long topicId, ResponseCallback<CommentListResultEntity> callback) {
        JsonObject root = new JsonObject();
        JsonObject data = new JsonObject();
        // topicId is a long, so ids beyond the int range are sent unchanged.
        data.addProperty("topic_id", topicId);
        root.add("data", data);

        new ApiRequest().send(HappyApp.getInstance(), ApiUrls.discoverCommentListUrl, root,
                CommentListResultEntity.class, callback);
    }
}
