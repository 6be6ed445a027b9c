/*
 * Reads and saves the stylist's working schedule. The read sends an empty "data" object, and the
 * save sends the schedule entity, serialised by Gson, under "data"; each goes through a new
 * ApiRequest.
 */
package net.dortalix.peace.business;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.ApiUrls;
import net.dortalix.peace.entity.ScheduleEnitty;
import net.dortalix.peace.entity.result.GetScheduleResultEntity;
import net.dortalix.peace.entity.result.SetScheduleResultEntity;

/**
 * 手艺人的接单日程：读取与保存
 */
public class ScheduleBusiness {

    public void getSchedule(ResponseCallback<GetScheduleResultEntity> callback) {
        JsonObject param = new JsonObject();
        // An empty "data" object is still sent so the body has the same shape as the save request.
        param.add("data", new JsonObject());
        new ApiRequest().send(HappyApp.getInstance(), ApiUrls.getScheduleUrl, param, GetScheduleResultEntity.class, callback);
    }

    public void setSchedule(ScheduleEnitty schedule, ResponseCallback<SetScheduleResultEntity> callback) {
        JsonObject param = new JsonObject();
        // The entity's field names become the JSON keys, so renaming a field in ScheduleEnitty
        // changes the request the server receives.
        param.add("data", new Gson().toJsonTree(schedule));
        new ApiRequest().send(HappyApp.getInstance(), ApiUrls.setScheduleUrl, param, SetScheduleResultEntity.class, callback);
    }
}
