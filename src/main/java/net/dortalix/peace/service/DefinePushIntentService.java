/*
 * Takes the push message body from the intent's "body" extra, parses it as JSON into an a, and
 * acts only when its k field equals "notification" ignoring case. In that case the "json" entry of
 * B is parsed into a MessageTypeDataEntity, and its message structure goes to MessageBusiness for
 * handling. A notification is then shown from fields m, n and o. Any exception along the way is
 * logged and the push is dropped.
 */
package net.dortalix.peace.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peace.help.LogHelp;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.a.a;

import net.dortalix.peace.business.MessageBusiness;
import net.dortalix.peace.business.NotificationHelper;
import net.dortalix.peace.entity.MessageTypeDataEntity;

import org.json.JSONObject;

/**
 * 处理友盟推送消息的 IntentService
 */
public class DefinePushIntentService extends UmengBaseIntentService {
  private final static String TAG = DefinePushIntentService.class
      .getSimpleName();

  @Override
  protected void a(Context context, Intent intent) {
    super.a(context, intent);
    try {
      String message = intent.getStringExtra("body");
      LogHelp.d(TAG, "message=" + message);

      // A body that is not valid JSON throws here and lands in the catch below, so neither the
      // action nor the notification happens.
      a msg = new a(new JSONObject(message));

      if ("notification".equalsIgnoreCase(msg.k)) {
        // Parsing comes first because both the action handling and the notification use the same
        // parsed entity.
        MessageTypeDataEntity messageTypeData = new MessageBusiness()
            .parseMessageType(msg.B.get("json"));

        // 消息处理
        new MessageBusiness().handleMessageAction(messageTypeData.getMsg_structure());

        new NotificationHelper().showNotification(context, msg.m,
                            msg.n, msg.o, messageTypeData);
      }

    } catch (Exception e) {
      // Failures are only logged; nothing retries the message.
      Log.e(TAG, e.getMessage());
    }
  }
}
