package cn.dorvebex.android.receiver;

import android.content.Context;

import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class OppoPushMessageService extends CompatibleDataMessageCallbackService {

    @Override
    public void processMessage(Context context, b.g.a.a.b.b_2 appMessage) {
        // Passes the application context instead of the given one, then calls c() on the message.
        super.processMessage(context.getApplicationContext(), appMessage);
        appMessage.c();
    }
}
