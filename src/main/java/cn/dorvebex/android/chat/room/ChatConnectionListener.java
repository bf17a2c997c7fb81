/*
 * Relays chat client connection events into the fragment's handler as numbered messages, so the
 * toasts and updates they trigger run on the handler's thread. Each connection state becomes code
 * 19, 12, 13, 5 or 30, and each incoming chat message becomes code 6 carrying the message object.
 */
package cn.dorvebex.android.chat.room;

import android.os.Message;

import chat.room.ChatClient;
import chat.room.ChatMessage;

class ChatConnectionListener implements ChatClient.Listener {

    final ChatFragment owner;

    ChatConnectionListener(ChatFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onStateChanged(ChatClient.ConnectionState state) {
        switch (state) {
            case RECONNECTING: {
                owner.chatHandler.sendEmptyMessage(19);
                break;
            }
            case LOGINING: {
                owner.chatHandler.sendEmptyMessage(12);
                break;
            }
            case LOGINSUCCESS: {
                owner.chatHandler.sendEmptyMessage(13);
                break;
            }
            case DISCONNECT: {
                // Only the disconnect case attaches its state, because the handler reads that
                // state to build the failure text.
                owner.chatHandler.sendMessage(owner.chatHandler.obtainMessage(5,
                        ChatClient.ConnectionState.DISCONNECT));
                break;
            }
            case RECONNECTSUCCESS: {
                owner.chatHandler.sendEmptyMessage(30);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onMessage(ChatMessage cm) {
        Message msg = owner.chatHandler.obtainMessage();
        msg.obj = cm;
        msg.what = 6;
        owner.chatHandler.sendMessage(msg);
    }
}
