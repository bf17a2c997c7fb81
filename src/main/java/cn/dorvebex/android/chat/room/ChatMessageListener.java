/*
 * Forwards each online user list update from the chat SDK to the fragment's handler as message
 * code 35, where it is merged into the displayed online user list.
 */
package cn.dorvebex.android.chat.room;

import android.os.Message;

import chat.sdk.core.api.online.users.callback.OnlineListListener;
import chat.sdk.core.api.online.users.model.OnlineUserList;

class ChatMessageListener implements OnlineListListener {

    final ChatFragment owner;

    ChatMessageListener(ChatFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onOnlineList(OnlineUserList webInfo, int clientTotal) {
        Message msg = owner.chatHandler.obtainMessage();
        msg.obj = webInfo;
        msg.what = 35;
        owner.chatHandler.sendMessage(msg);
    }
}
