/*
 * Parses each "message" payload as JSON and dispatches on its EVENT field. onSliceID completes
 * login: it starts the heartbeat with client.socket.f() appended to the URL, sets loggedIn and
 * advances the state. SPEAK from other users is relayed; CLOSEROOM, GONGGAO and LOGIN become
 * type-2 messages. KICK and SHIELD clear loggedIn when they target this user. Invalid JSON is
 * dropped silently, and unlisted events are ignored.
 */
package chat.room;

import org.json.JSONException;
import org.json.JSONObject;

class SocketEventListener implements d.a.c.a_2.a_3 {

    final ChatClient client;

    SocketEventListener(ChatClient client) {
        this.client = client;
    }

    @Override
    public void a(Object... args) {
        String message = (String) args[0];
        try {
            JSONObject json = new JSONObject(message);
            String event = json.optString("EVENT");
            JSONObject user = json.optJSONObject("user");
            if (event.equals("onSliceID")) {
                client.scheduler.start("https://apichat.polyv.net/front/heartbeat?uid="
                        + client.socket.f());
                client.loggedIn = true;
                // DISCONNECT or LOGINING becomes LOGINSUCCESS and RECONNECTING becomes
                // RECONNECTSUCCESS; an onSliceID in a success state changes nothing and sends no
                // notification.
                if (client.state == ConnectionState.DISCONNECT
                        || client.state == ConnectionState.LOGINING) {
                    client.state = ConnectionState.LOGINSUCCESS;
                    client.notifyState(client.state);
                } else if (client.state == ConnectionState.RECONNECTING) {
                    client.state = ConnectionState.RECONNECTSUCCESS;
                    client.notifyState(client.state);
                }
            } else if (event.equals("SPEAK")) {
                if (user != null) {
                    String uid = user.optString("userId");
                    // The client's own SPEAK events are skipped, since sendMessage already marks
                    // those locally.
                    if (!client.userId.equals(uid)) {
                        client.relayMessage(ChatMessage.fromJson(json));
                    }
                }
            } else if (!event.equals("KICK") && !event.equals("SHIELD")) {
                if (event.equals("CLOSEROOM")) {
                    ChatMessage chatMessage = ChatMessage.fromJson(json);
                    chatMessage.setChatType(2);
                    // Requires a "value" object; a closed room clears loggedIn, so sendMessage
                    // then returns false.
                    client.loggedIn = !chatMessage.getValue().isClosed();
                    client.notifyMessage(chatMessage);
                } else if (event.equals("GONGGAO")) {
                    client.handleJson(json);
                } else if (event.equals("LOGIN")) {
                    client.handleJson(json);
                }
            } else {
                if (user != null) {
                    String uid = user.optString("userId");
                    if (client.userId.equals(uid)) {
                        client.loggedIn = false;
                    }
                }
                client.handleJson(json);
            }
        } catch (JSONException ignored) {
        }
    }
}
