/*
 * Handles app messages. It fetches message lists and unread markers from the server, parses push
 * payload JSON into typed message entities, counts and broadcasts incoming messages, and maps a
 * message to the screen that shows it. Each request is a root JsonObject with a data member, sent
 * through ApiRequest. parseMessageType yields a general or a system structure. handleMessageAction
 * updates MessageCounter and posts on EventBus. buildMessageIntent picks the activity to open.
 * syncNewPoint keeps the last fetched message ids in shared preferences, so each sync starts where
 * the previous one ended.
 */
package net.dortalix.peace.business;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peace.help.DataHelper;

import de.greenrobot.event.EventBus;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.ApiUrls;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.common.PreferenceKeys;
import net.dortalix.peace.entity.MessageTypeDataEntity;
import net.dortalix.peace.entity.UrlEntity;
import net.dortalix.peace.entity.result.MessageListResultEntity;
import net.dortalix.peace.entity.result.MessageNewPointResultEntity;
import net.dortalix.peace.manager.MessageCounter;
import net.dortalix.peace.ui.activity.CommonWebActivity;
import net.dortalix.peace.ui.activity.DiaryDetailActivity;
import net.dortalix.peace.ui.activity.EditDiaryActivity;
import net.dortalix.peace.ui.activity.EditHelpActivity;
import net.dortalix.peace.ui.activity.EditWorksActivity;
import net.dortalix.peace.ui.activity.MessageNotifyListActivity;
import net.dortalix.peace.ui.activity.QuestionDetailActivity;
import net.dortalix.peace.ui.activity.WorksDetailsActivity;

import org.json.JSONObject;

/**
 * 消息业务类
 *
 */
public class MessageBusiness {

    /**
     * 消息列表
     *
     * @param type     消息类型
     * @param listener 监听器
     */
    public void fetchMessageList(String type, ResponseCallback<MessageListResultEntity> listener) {
        JsonObject root = new JsonObject();
        
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        root.add("data", data);
        
        String url = ApiUrls.messageListUrl;
        // The request body has the shape {data:{type}}.
        new ApiRequest().send(HappyApp.getInstance(), url, root, MessageListResultEntity.class, listener);
    }

    /**
     * 同步最新的消息状态
     *
     * @param type     消息类型(未使用)
     * @param listener 监听器(未使用)
     */
    public void syncNewPoint(String type, final ResponseCallback<MessageNewPointResultEntity> listener) {
        DataHelper dm = DataHelper.getInstance();
        // Reads back the last ids saved by an earlier successful sync. On the first run nothing is
        // stored yet, so a new MessageLastIdEntity with default field values is sent instead.
        MessageNewPointResultEntity.MessageLastIdEntity messageLastIdEntity = dm.getSharedPreference(HappyApp.getInstance()).getDao(PreferenceKeys.messageLastId, MessageNewPointResultEntity.MessageLastIdEntity.class);
        if (messageLastIdEntity == null) {
            // MessageLastIdEntity is an inner class, so an outer MessageNewPointResultEntity is
            // created just to build it.
            messageLastIdEntity = new MessageNewPointResultEntity().new MessageLastIdEntity();
        }
        
        JsonObject root = new JsonObject();
        
        JsonObject common = new JsonObject();
        JsonElement commonElement = new Gson().toJsonTree(messageLastIdEntity);
        root.add("data", commonElement);
        
        String url = ApiUrls.messageNewPointUrl;
        new ApiRequest().send(HappyApp.getInstance(), url, root, MessageNewPointResultEntity.class, new ResponseCallback<MessageNewPointResultEntity>() {
            
            // Saving the returned ids here is what moves the next sync forward.
            @Override
            public void onSuccess(MessageNewPointResultEntity result) {
                //更新消息点最后拉取到的消息id
                DataHelper.getInstance().getSharedPreference(HappyApp.getInstance()).saveDao(PreferenceKeys.messageLastId, result.getData().getMsg_last_ids());
                
                cacheNewStatus(result.getData().getNew_msg_status());
            }
            
            // Failures are ignored, so the stored ids stay the same and the next call sends them
            // again.
            @Override
            public void onFailure(StateException se) {
            }
        });
    }

    /**
     * 读取已缓存的消息状态, 为空时创建默认值(结果未使用)
     *
     * @param dao 最新消息状态
     */
    private void cacheNewStatus(MessageNewPointResultEntity.MessageNewStatusEntity dao) {
        DataHelper dm = DataHelper.getInstance();
        MessageNewPointResultEntity.MessageNewStatusEntity messageNewStatusDao = dm.getSharedPreference(HappyApp.getInstance()).getDao(PreferenceKeys.messageNewStatus, MessageNewPointResultEntity.MessageNewStatusEntity.class);
        if (messageNewStatusDao == null) {
            messageNewStatusDao = new MessageNewPointResultEntity().new MessageNewStatusEntity();
        }
        
    }

    /**
     * 启动对应消息的activity
     *
     * @param context 环境上下文
     * @param data    消息类型
     * @return 是否成功启动
     */
    public boolean startMessageActivity(Context context, MessageTypeDataEntity.MessageDataEntity data) {
        // Returns false, and starts nothing, when data is null or no intent matches its business
        // type.
        boolean ret = false;
        if (data != null) {
            Intent intent = buildMessageIntent(context, data);
            if (intent != null) {
                context.startActivity(intent);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 构建消息对应activity的intent
     *
     * @param context 环境上下文
     * @param data    消息类型
     * @return intent
     */
    public Intent buildMessageIntent(Context context, MessageTypeDataEntity.MessageDataEntity data) {
        Intent intent = null;
        if (data != null) {
            // Business types are matched ignoring case, and an unknown type leaves intent null.
            // Every branch passes the id as a String except work_edit, which puts getBusiness_id()
            // under workId with its own type. EditWorksActivity must read it with the matching
            // getter.
            if ("work".equalsIgnoreCase(data.getBusiness_type())) {
                //作品消息
                intent = new Intent(context, WorksDetailsActivity.class).putExtra(AppKeys.IntentExtras.showWorksId, String.valueOf(data.getBusiness_id()));
            }
            else if ("question".equalsIgnoreCase(data.getBusiness_type())) {
                //疑问
                intent = new Intent(context, QuestionDetailActivity.class).putExtra(AppKeys.IntentExtras.showQuestionId, String.valueOf(data.getBusiness_id()));
            }
            else if ("diary".equalsIgnoreCase(data.getBusiness_type())) {
                //日记消息
                intent = new Intent(context, DiaryDetailActivity.class).putExtra(AppKeys.IntentExtras.showDiaryId, String.valueOf(data.getBusiness_id()));
            }
            else if ("work_edit".equalsIgnoreCase(data.getBusiness_type())) {
                //编辑作品消息
                intent = new Intent(context, EditWorksActivity.class).putExtra(AppKeys.IntentExtras.workId, data.getBusiness_id());
            }
            else if ("diary_edit".equalsIgnoreCase(data.getBusiness_type())) {
                //编辑日记消息
                intent = new Intent(context, EditDiaryActivity.class).putExtra(AppKeys.IntentExtras.showDiaryId, String.valueOf(data.getBusiness_id()));
            }
            else if ("question_edit".equalsIgnoreCase(data.getBusiness_type())) {
                //编辑疑问消息
                intent = new Intent(context, EditHelpActivity.class).putExtra(AppKeys.IntentExtras.showQuestionId, String.valueOf(data.getBusiness_id()));
            }
            else if ("open_system_list".equalsIgnoreCase(data.getBusiness_type())) {
                //系统消息列表
                intent = new Intent(context, MessageNotifyListActivity.class);
            }
            
            //针对系统消息
            if (data instanceof MessageTypeDataEntity.MessageSystemDataEntity) {
                // For a system message, a non-empty action_url replaces any intent chosen above
                // and opens CommonWebActivity on that URL. For example, business type work with an
                // action_url opens the web page, not the works screen.
                String openUrl = ((MessageTypeDataEntity.MessageSystemDataEntity) data).getAction_url();
                if (!TextUtils.isEmpty(openUrl)) {
                    UrlEntity urlEntity = new UrlEntity();
                    urlEntity.setUrl_show(openUrl);

                    intent = new Intent(context, CommonWebActivity.class);
                    intent.putExtra(AppKeys.IntentExtras.toUrlShow, urlEntity);
                }
            }
        }
        return intent;
    }

    /**
     * 解析消息类型
     *
     * @param custom 消息json
     * @return 消息体
     */
    public MessageTypeDataEntity parseMessageType(String custom) {
        MessageTypeDataEntity entity = null;
        // Returns null for empty input, malformed JSON, a missing msg_type or msg_structure, an
        // unknown msg_type, or a structure that Gson maps to null.
        if (!TextUtils.isEmpty(custom)) {
            try {
                entity = new MessageTypeDataEntity();
                
                JSONObject jObject = new JSONObject(custom);
                //先解析出类型
                entity.setMsg_type(jObject.getString("msg_type"));
                //根据消息类型解析出特定的消息结构
                if ("msg_type_general".equalsIgnoreCase(entity.getMsg_type())) {
                    entity.setMsg_structure((new Gson()).fromJson(jObject.getString("msg_structure"), MessageTypeDataEntity.MessageGeneralDataEntity.class));
                }
                else if ("msg_type_system".equalsIgnoreCase(entity.getMsg_type())) {
                    entity.setMsg_structure((new Gson()).fromJson(jObject.getString("msg_structure"), MessageTypeDataEntity.MessageSystemDataEntity.class));
                }
                
                //判空
                if (entity.getMsg_structure() == null) {
                    // An unknown msg_type leaves the structure null, so it is rejected here in the
                    // same way as a bad one.
                    entity = null;
                }
            } catch (Exception e) {
                //异常了, 代表消息格式不对, 直接忽略
                entity = null;
            }
        }
        return entity;
    }

    /**
     * 处理该消息带来的额外的动作
     *
     * @param data 消息
     * @return 是否已处理
     */
    public boolean handleMessageAction(MessageTypeDataEntity.MessageDataEntity data) {
        // Each recognised message increments its own MessageCounter bucket and then the total.
        // Returns false without counting or posting for null data, or for a general message whose
        // type is not comment, favorite or thumb_up.
        boolean ret = false;
        if (data != null) {
            if (data instanceof MessageTypeDataEntity.MessageSystemDataEntity) {
                //系统消息处理
                MessageCounter.getInstance().incrementSystem();
                MessageCounter.getInstance().incrementTotal();

                // The posted event is the message entity itself, so EventBus delivers it to
                // subscribers of MessageSystemDataEntity or MessageGeneralDataEntity.
                EventBus.getDefault().post(data);
                ret = true;
            }
            else if (data instanceof MessageTypeDataEntity.MessageGeneralDataEntity) {
                //互动消息类型
                MessageTypeDataEntity.MessageGeneralDataEntity temp = (MessageTypeDataEntity.MessageGeneralDataEntity) data;
                if ("comment".equalsIgnoreCase(temp.getType())) {
                    //评论
                    MessageCounter.getInstance().incrementComment();
                    MessageCounter.getInstance().incrementTotal();

                    EventBus.getDefault().post(data);
                    ret = true;
                }
                else if ("favorite".equalsIgnoreCase(temp.getType())) {
                    //收藏
                    MessageCounter.getInstance().incrementSave();
                    MessageCounter.getInstance().incrementTotal();

                    EventBus.getDefault().post(data);
                    ret = true;
                }
                else if ("thumb_up".equalsIgnoreCase(temp.getType())) {
                    //点赞
                    MessageCounter.getInstance().incrementThumb();
                    MessageCounter.getInstance().incrementTotal();

                    EventBus.getDefault().post(data);
                    ret = true;
                }
            }
        }
        return ret;
    }
}
