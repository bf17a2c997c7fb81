/*
 * Runs on ChatClient's executor and routes the result: an error string from HttpUtil is reported
 * as it stands; a non-empty token posts 12 so the handler thread connects; null posts 13, a
 * network error; an empty string reports a token error.
 */
package chat.room;

import android.text.TextUtils;

import chat.room.util.HttpUtil;

class TokenFetchTask implements Runnable {

    final ChatClient client;
    final StringBuilder url;

    TokenFetchTask(ChatClient client, StringBuilder url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void run() {
        // Stored on the client before any checks, because connect() reads it later.
        client.token = HttpUtil.request(url.toString(), "GET",
                12, false, true).body();
        if (HttpUtil.isError(client.token)) {
            client.reportError(client.token);
        } else if (!TextUtils.isEmpty(client.token)) {
            client.handler.sendEmptyMessage(12);
        } else if (client.token == null) {
            client.handler.sendEmptyMessage(13);
        } else {
            client.reportError("token异常");
        }
    }
}
