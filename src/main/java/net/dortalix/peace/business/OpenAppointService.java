/*
 * Submits an application to open customer appointments. It remembers the entered landline number
 * in LoginManager, then sends the whole request entity, serialised by Gson, under "data".
 */
package net.dortalix.peace.business;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.ApiUrls;
import net.dortalix.peace.entity.ApplyOpenAppointRequestEntity;
import net.dortalix.peace.entity.result.ApplyOpenAppointResultEntity;
import net.dortalix.peace.manager.LoginManager;

/**
 * 申请开通顾客预约服务
 */
public class OpenAppointService {

    public void applyOpenAppoint(ApplyOpenAppointRequestEntity entity, ResponseCallback<ApplyOpenAppointResultEntity> callback) {
        // 记下座机号，下次申请时预填
        LoginManager.getInstance().setTelNumber(entity.getFixed_tel());
        // The number is stored before the request goes out, so it is kept even when the
        // application fails.
        JsonObject param = new JsonObject();
        param.add("data", new Gson().toJsonTree(entity));
        new ApiRequest().send(HappyApp.getInstance(), ApiUrls.applyOpenAppointUrl, param, ApplyOpenAppointResultEntity.class, callback);
    }
}
