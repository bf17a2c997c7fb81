/*
 * Processes the numbered messages that the connection and online-list listeners post, updating the
 * fragment's shared state. Connection changes show toasts. Incoming messages go to the chat
 * adapter and the message callback. Login events adjust the watcher count. Online list updates
 * change the user list, its adapter and the count label. Chat messages reach the callback as HTML,
 * while event messages first have their display text rewritten into values[0]. Online list updates
 * are merged into the current list through removals and appended insertions rather than a full
 * reload.
 */
package cn.dorvebex.android.chat.room;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.Toast;

import chat.sdk.core.api.online.users.model.OnlineUser;
import chat.sdk.core.api.online.users.model.OnlineUserList;
import chat.room.ChatClient;
import chat.room.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 *  message handler
 *
 */
class ChatHandler extends Handler {

    final ChatFragment owner;

    ChatHandler(ChatFragment fragment) {
        owner = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the fragment is detached its context is null, so every pending message is dropped
        // instead of touching views or showing toasts.
        if (owner.getContext() == null) {
            return;
        }
        switch (msg.what) {
            case 30:
                Toast.makeText(owner.getContext(), "重连聊天室成功", Toast.LENGTH_SHORT).show();
                break;
            case 13:
                Toast.makeText(owner.getContext(), "登录聊天室成功", Toast.LENGTH_SHORT).show();
                break;
            case 12:
            case 19:
                break;
            case 6:
                ChatMessage cm = (ChatMessage) msg.obj;
                if (cm.getChatType() == 1) {
                    // chat message
                    owner.chatMessageAdapter.addMessage(cm);
                    // values[0] holds the HTML text; messages without values reach the adapter but
                    // not the callback.
                    if (owner.messageCallback != null && cm.getValues() != null) {
                        owner.messageCallback.onNewMessage(Html.fromHtml(cm.getValues()[0]));
                    }
                } else if (cm.getChatType() == 2) {
                    // event message
                    switch (cm.getEvent()) {
                        case "GONGGAO":
                            String content = cm.getContent();
                            cm.setValues(new String[]{"公告 " + content});
                            break;
                        case "LOGIN":
                            // The first LOGIN event seeds the watcher count from the server
                            // figure. Later logins by other users raise it to the larger of the
                            // server figure and one more than before, so 5 counted with a server
                            // figure of 4 gives 6. The user's own logins leave it unchanged.
                            if (owner.totalWatcher == 0) {
                                owner.totalWatcher = cm.getOnlineUserNumber();
                            } else if (cm.getUser() != null && !owner.userId.equals(cm.getUser().getUserId())) {
                                owner.totalWatcher = Math.max(cm.getOnlineUserNumber(), owner.totalWatcher + 1);
                            }
                            break;
                        case "KICK":
                            String name = cm.getUser().getNick();
                            if (cm.getUser().getUserId().equals(owner.userId)) {
                                name += "(自己)";
                            }
                            cm.setValues(new String[]{name + "被踢"});
                            break;
                        case "SHIELD":
                            String name1 = cm.getUser().getNick();
                            if (cm.getUser().getUserId().equals(owner.userId)) {
                                name1 += "(自己)";
                            }
                            cm.setValues(new String[]{name1 + "被禁言"});
                            break;
                        case "CLOSEROOM":
                            if (cm.getValue().isClosed()) {
                                cm.setValues(new String[]{"聊天室关闭"});
                            } else {
                                cm.setValues(new String[]{"聊天室开启"});
                            }
                            break;
                    }
                    // LOGIN and unlisted events keep the values they arrived with, so they reach
                    // the callback only if those are non-null.
                    if (owner.messageCallback != null && cm.getValues() != null) {
                        owner.messageCallback.onNewMessage((CharSequence) cm.getValues()[0]);
                    }
                }
                break;
            case 5:
                Toast.makeText(owner.getContext(),
                        "连接聊天室失败(" + ((ChatClient.ConnectionState) msg.obj).getDescription() + ")",
                        Toast.LENGTH_SHORT
                ).show();
                break;
            case 35:
                OnlineUserList update = (OnlineUserList) msg.obj;
                List<OnlineUser> users = update.getUsers();
                int onlineCount = update.getOnlineCount();
                if (onlineCount > 0) {
                    int currentCount = owner.onlineUsers.size();
                    // An empty current list takes the new list whole; otherwise the old list is
                    // compared with the new one position by position.
                    if (currentCount == 0) {
                        // add all
                        owner.onlineUsers.addAll(users);
                        owner.onlineCountView.setText(onlineCount + "人在线");
                        owner.onlineUserAdapter.notifyAllChanged();
                    } else {
                        List<Integer> deleteList = new ArrayList<>();
                        List<Integer> existList = new ArrayList<>();
                        int size = 0;
                        int deleteCount = 0;
                        // Each old user is compared with the new user at the same index, shifted
                        // back by the deletions so far. Matches go to existList as indices already
                        // adjusted for earlier removals from the new list. Mismatches, and old
                        // users past the end of the new list, go to deleteList as indices adjusted
                        // for earlier removals from the old list. For old [A,B,C] and new [A,C,D],
                        // deleteList is [1] and existList is [0,0].
                        for (int i = 0; i < owner.onlineUsers.size(); i++) {
                            int newListPos = i + deleteCount;
                            if (newListPos < users.size()) {
                                OnlineUser oldUser = owner.onlineUsers.get(i);
                                OnlineUser newUser = users.get(newListPos);
                                if (oldUser.getUserId().equals(newUser.getUserId())) {
                                    existList.add(newListPos + size);
                                    size--;
                                    continue;
                                } else {
                                    deleteList.add(newListPos);
                                }
                            } else {
                                deleteList.add(newListPos);
                            }
                            deleteCount--;
                        }
                        if (deleteList.size() > 0) {
                            for (int i = 0; i < deleteList.size(); i++) {
                                // The int cast selects removal by index rather than by object; the
                                // indices are applied in order because each already accounts for
                                // the removals before it.
                                owner.onlineUsers.remove((int) deleteList.get(i));
                                owner.onlineUserAdapter.notifyRemoved(deleteList.get(i));
                            }
                        }
                        if (existList.size() > 0 || deleteList.size() > 0) {
                            // New users are appended only when something was removed or the count
                            // changed; in the example, removing index 0 twice leaves [D], which is
                            // appended to give [A,C,D].
                            if (deleteList.size() > 0 || onlineCount != currentCount) {
                                for (int i = 0; i < existList.size(); i++) {
                                    users.remove((int) existList.get(i));
                                }
                                int index = owner.onlineUsers.size();
                                owner.onlineUsers.addAll(users);
                                owner.onlineCountView.setText(onlineCount + "人在线");
                                owner.onlineUserAdapter.notifyInserted(index, users.size());
                            }
                        }
                    }
                } else {
                    owner.onlineCountView.setText("0人在线");
                    // Removing the list from itself empties it.
                    owner.onlineUsers.removeAll(owner.onlineUsers);
                    owner.onlineUserAdapter.notifyAllChanged();
                }
                break;
            default:
                break;
        }
    }
}
