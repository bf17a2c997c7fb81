package cn.dorvebex.android.receiver;

import android.content.Context;
import android.util.Log;

import com.heytap.mcssdk.PushService;

/**
 * Receives OPPO push callbacks. Each one delegates to PushService first.
 */
public class OppoPushMessageReceiver extends PushService {
    public static final String TAG = "cn.dorvebex.android.receiver.OppoPushMessageReceiver";
    @Override
    public void processMessage(Context context, com.heytap.mcssdk.d.b_2 cAppMessage) {
        super.processMessage(context, cAppMessage);
    }

    @Override
    public void processMessage(Context context, com.heytap.mcssdk.d.a_2 cNotification) {
        super.processMessage(context, cNotification);
        String content = cNotification.e();
        Log.d(TAG, "receive extented notification message: " + content);
    }

    @Override
    public void processMessage(Context context, com.heytap.mcssdk.d.e_2 cDataMessage) {
        // The superclass gets the application context rather than this service's context.
        super.processMessage(context.getApplicationContext(), cDataMessage);
        // 收到消息自定义参数
        String customJsonData = cDataMessage.e();
    }
}
