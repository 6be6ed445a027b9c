/*
 * Builds question requests and sends them through ApiRequest. One looks up by question id and
 * parses the reply as StoreDetailResultEntity; the other fetches a paged question list by
 * category.
 */
package net.dortalix.peace.business;

import com.google.gson.JsonObject;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.ApiUrls;
import net.dortalix.peace.entity.result.QuestionResultEntity;
import net.dortalix.peace.entity.result.StoreDetailResultEntity;

public class QuestionBusiness {

    public void fetchStoreDetail(int questionId, ResponseCallback<StoreDetailResultEntity> listener) {
        // The body is {data:{question_id}}, posted to bridgeQuestionUrl.
        JsonObject root = new JsonObject();
        
        JsonObject data = new JsonObject();
        data.addProperty("question_id", questionId);
        root.add("data", data);
        
        String url = ApiUrls.bridgeQuestionUrl;
        new ApiRequest().send(HappyApp.getInstance(), url, root, StoreDetailResultEntity.class, listener);
    }

    public void fetchQuestionList(String type, int pageIndex, ResponseCallback<QuestionResultEntity> listener) {
        JsonObject root = new JsonObject();
        
        JsonObject data = new JsonObject();
        data.addProperty("category", type);
        root.add("data", data);
        
        JsonObject page = new JsonObject();
        page.addProperty("page", pageIndex);
        // Page size is fixed at 20, so callers choose only the page index.
        page.addProperty("size", 20);
        root.add("page", page);
        
        String url = ApiUrls.communityQuestionsUrl;
        new ApiRequest().send(HappyApp.getInstance(), url, root, QuestionResultEntity.class, listener);
    }
}
