/*
 * Sends the diary requests: detail, delete, fetch-for-edit, save, publish and paged list. Every
 * call builds a Gson JsonObject body whose "data" member holds the request fields. It hands that
 * body to a new ApiRequest with the app instance, the endpoint and the result class, and replies
 * arrive only through the caller's ResponseCallback. The id-based calls share one body builder and
 * the two write calls share another, so each endpoint gets the same diary_id or entity layout.
 */
package net.dortalix.peace.business;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.ApiUrls;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.EditDiaryEntity;
import net.dortalix.peace.entity.result.ApplyUpdateDiaryResultEntity;
import net.dortalix.peace.entity.result.DiaryListResultEntity;
import net.dortalix.peace.entity.result.EditDiaryResultEntity;
import net.dortalix.peace.entity.result.StoreDetailResultEntity;

/**
 * 日记：列表、详情、发布、修改、删除
 */
public class DiaryBusiness {

    /**
     * 日记详情（H5 地址、分享信息等）
     */
    public void getDiaryDetail(int diaryId, ResponseCallback<StoreDetailResultEntity> callback) {
        // The body is {"data":{"diary_id":id}}; for diaryId 7 that is {"data":{"diary_id":7}}.
        new ApiRequest().send(HappyApp.getInstance(), ApiUrls.diaryDetailUrl, buildIdParam(diaryId),
                StoreDetailResultEntity.class, callback);
    }

    public void deleteDiary(int diaryId, ResponseCallback<BaseReplyEntity> callback) {
        new ApiRequest().send(HappyApp.getInstance(), ApiUrls.deleteDiaryUrl, buildIdParam(diaryId),
                BaseReplyEntity.class, callback);
    }

    /**
     * 申请修改日记，返回原来的内容
     */
    public void applyUpdateDiary(int diaryId, ResponseCallback<ApplyUpdateDiaryResultEntity> callback) {
        // Sends the same id-only body as detail and delete; only the endpoint and the result type
        // differ.
        new ApiRequest().send(HappyApp.getInstance(), ApiUrls.requestUpdateDiaryUrl, buildIdParam(diaryId),
                ApplyUpdateDiaryResultEntity.class, callback);
    }

    /**
     * 保存修改后的日记
     */
    public void saveDiary(EditDiaryEntity diary, ResponseCallback<EditDiaryResultEntity> callback) {
        // Uses the same body builder as editDiary, so publishing and updating send identical field
        // layouts; only the endpoint differs.
        new ApiRequest().send(HappyApp.getInstance(), ApiUrls.updateDiaryUrl, buildDiaryParam(diary),
                EditDiaryResultEntity.class, callback);
    }

    /**
     * 发布新日记
     */
    public void editDiary(EditDiaryEntity diary, ResponseCallback<EditDiaryResultEntity> callback) {
        new ApiRequest().send(HappyApp.getInstance(), ApiUrls.publicDiaryUrl, buildDiaryParam(diary),
                EditDiaryResultEntity.class, callback);
    }

    /**
     * 日记列表，每页 20 条
     */
    public void getDiaryList(int pageIndex, ResponseCallback<DiaryListResultEntity> callback) {
        JsonObject root = new JsonObject();
        // The list takes no filters, but an empty "data" object is still sent so the body keeps
        // the same shape as the other requests.
        root.add("data", new JsonObject());

        JsonObject page = new JsonObject();
        page.addProperty("page", pageIndex);
        // For pageIndex 2 the body is {"data":{},"page":{"page":2,"size":20}}.
        page.addProperty("size", 20);
        root.add("page", page);

        new ApiRequest().send(HappyApp.getInstance(), ApiUrls.diaryListUrl, root,
                DiaryListResultEntity.class, callback);
    }

    private JsonObject buildIdParam(int diaryId) {
        JsonObject root = new JsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("diary_id", diaryId);
        root.add("data", data);
        return root;
    }

    private JsonObject buildDiaryParam(EditDiaryEntity diary) {
        JsonObject root = new JsonObject();
        // Gson turns the entity's fields into JSON members named after those fields, leaving out
        // null fields by default, so adding or renaming a field in EditDiaryEntity changes the
        // request.
        root.add("data", new Gson().toJsonTree(diary));
        return root;
    }
}
