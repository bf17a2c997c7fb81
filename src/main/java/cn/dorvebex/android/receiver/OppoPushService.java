package cn.dorvebex.android.receiver;

import android.content.Context;

import com.heytap.msp.push.service.DataMessageCallbackService;

public class OppoPushService extends DataMessageCallbackService {

    @Override
    public void processMessage(Context context, b.g.a.a.b.b_2 appMessage) {
        // Superclass handling runs first with the given context, and c() follows it.
        super.processMessage(context, appMessage);
        appMessage.c();
    }

}
