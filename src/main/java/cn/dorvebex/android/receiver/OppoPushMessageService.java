package cn.dorvebex.android.receiver;

import android.content.Context;

import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class OppoPushMessageService extends CompatibleDataMessageCallbackService {

    @Override
    public void processMessage(Context context, com.heytap.msp.push.mode.DataMessage appMessage) {
        // Passes the application context instead of the given one, then calls getContent() on the message.
        super.processMessage(context.getApplicationContext(), appMessage);
        appMessage.getContent();
    }
}
