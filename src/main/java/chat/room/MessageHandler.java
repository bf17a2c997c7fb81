/*
 * Message 12, sent after a non-empty token arrives, runs connect(); any other code, such as the 13
 * sent for a null token, reports a network error.
 */
package chat.room;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {

    final ChatClient client;

    MessageHandler(ChatClient client) {
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 12) {
            client.connect();
        } else {
            client.reportError("网络异常");
        }
    }
}
