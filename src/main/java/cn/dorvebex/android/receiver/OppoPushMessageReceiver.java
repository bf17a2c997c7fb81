/*
 * Receives OPPO/HeyTap push messages by passing each of the three message kinds to the PushService
 * superclass. Only app messages have their content logged, and the SptData content is read into a
 * local.
 */
package cn.dorvebex.android.receiver;

import android.content.Context;
import android.util.Log;

import com.heytap.mcssdk.PushService;

public class OppoPushMessageReceiver extends PushService {
    public static final String TAG = "cn.dorvebex.android.receiver.OppoPushMessageReceiver";
    @Override
    public void processMessage(Context context, com.heytap.mcssdk.mode.CommandMessage commandMessage) {
        super.processMessage(context, commandMessage);
    }

    @Override
    public void processMessage(Context context, com.heytap.mcssdk.mode.AppMessage appMessage) {
        super.processMessage(context, appMessage);
        String content = appMessage.getContent();
        Log.d(TAG, "receive extented notification message: " + content);
    }

    @Override
    public void processMessage(Context context, com.heytap.mcssdk.mode.SptDataMessage sptDataMessage) {
        // The superclass gets the application context here rather than the context passed in.
        super.processMessage(context.getApplicationContext(), sptDataMessage);
        // 收到消息自定义参数
        String customJsonData = sptDataMessage.getContent();
    }
}
