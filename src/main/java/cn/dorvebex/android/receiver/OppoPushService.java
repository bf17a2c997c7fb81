package cn.dorvebex.android.receiver;

import android.content.Context;

import com.heytap.msp.push.service.DataMessageCallbackService;

public class OppoPushService extends DataMessageCallbackService {

    @Override
    public void processMessage(Context context, com.heytap.msp.push.mode.DataMessage appMessage) {
        // Superclass handling runs first with the given context, and getContent() follows it.
        super.processMessage(context, appMessage);
        appMessage.getContent();
    }

}
