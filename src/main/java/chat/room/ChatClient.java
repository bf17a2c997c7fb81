/*
 * Connects one user to a chat room over a socket and passes room events to a single Listener.
 * login() validates its arguments and, only from DISCONNECT, stores the identity and calls
 * startLogin(), which fetches a signed token on a single-thread executor. TokenFetchTask then
 * posts to the Handler, and its message 12 runs connect() to build the socket and the login
 * payload and to hand over the event listeners. Those listener objects update state and loggedIn
 * and call back into notifyState and notifyMessage. close() undoes connect() and stops the
 * heartbeat and the executor, while reportError() forces DISCONNECT with a description before
 * notifying.
 */
package chat.room;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;

import chat.room.util.CryptoUtil;

import d.a.b.J;

import java.net.URISyntaxException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatClient implements ChatRoom {

    /**
     * Static, so it is shared by every ChatClient; setAppCredentials must run before login, or
     * fetchToken reports an error.
     */
    private static String appSecret;
    private static String appId;

    private String nickName;
    private String imageUrl;
    String userId;
    private String roomId;
    /**
     * Set true on onSliceID; cleared by close, by a KICK or SHIELD aimed at this user, or by
     * CLOSEROOM for a closed room; sendMessage refuses while it is false.
     */
    boolean loggedIn;
    J socket;
    /**
     * login only proceeds while this is DISCONNECT.
     */
    ConnectionState state = ConnectionState.DISCONNECT;
    private Listener listener;
    private ExecutorService executor;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the ChatClient; close() removes any pending 12 or 13.
     */
    Handler handler = new MessageHandler(this);
    private d.a.c.a_2.a_3
            connectListener = new ChatMessageListener(this);
    private d.a.c.a_2.a_3
            disconnectListener = new DisconnectListener(this);
    /**
     * The same no-op listener serves both connect_error and connect_timeout.
     */
    private d.a.c.a_2.a_3
            errorListener = new NoopListener(this);
    private d.a.c.a_2.a_3
            messageListener = new SocketEventListener(this);
    TaskScheduler scheduler = new TaskScheduler();
    /**
     * Built in connect() and sent by ChatMessageListener when "connect" fires.
     */
    String loginPayload;
    /**
     * Written by TokenFetchTask on the executor thread and read by connect() on the handler
     * thread.
     */
    String token;

    /**
     * Runs after a token arrives and puts it into the options as the query "token=...", with
     * "websocket" as the only transport. A URI or JSON failure goes through reportError, which
     * closes and notifies DISCONNECT. The payload is built before any listener is handed to the
     * socket, because the connect listener sends it; e.g.
     * {"EVENT":"LOGIN","values":[nickName,imageUrl,userId],"roomId":roomId,"type":"slice"}.
     */
    final void connect() {
        try {
            d.a.b.b_2.a_2
                    options = new d.a.b.b_2.a_2();
            options.s = "token=" + token;
            options.o = new String[]{"websocket"};
            this.socket = d.a.b.b_2.a("http://chat.polyv.net:8000", options);
        } catch (URISyntaxException e1) {
            reportError("socket异常");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        JSONArray values = new JSONArray();
        try {
            jsonObject.put("EVENT", "LOGIN");
            values.put(0, nickName);
            values.put(1, imageUrl);
            values.put(2, userId);
            jsonObject.put("values", values);
            jsonObject.put("roomId", roomId);
            jsonObject.put("type", "slice");
            loginPayload = jsonObject.toString();
        } catch (JSONException e) {
            reportError("json异常");
            return;
        }

        // Each listener is paired with an event name here, and close() passes the same pairs to
        // socket.a.
        socket.b("connect", connectListener);
        socket.b("disconnect", disconnectListener);
        socket.b("connect_error", errorListener);
        socket.b("connect_timeout", errorListener);
        socket.b("message", messageListener);
        socket.d();
    }

    /**
     * From DISCONNECT the state moves to LOGINING and is announced; RECONNECTING, set by
     * DisconnectListener, is only re-announced; any other state fetches a token silently.
     */
    final void startLogin() {
        if (state == ConnectionState.DISCONNECT) {
            state = ConnectionState.LOGINING;
            notifyState(state);
        } else if (state == ConnectionState.RECONNECTING) {
            notifyState(state);
        }
        fetchToken();
    }

    private void fetchToken() {
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret)) {
            long timestamp = System.currentTimeMillis();
            // The digest input is appId, timestamp and secret joined, e.g. "a1" + 1000 + "s" gives
            // "a11000s"; the result is lowercased.
            String signature = CryptoUtil.digest(appId + timestamp + appSecret).toLowerCase();
            StringBuilder url = new StringBuilder()
                    .append("https://api.polyv.net/live/watchtoken/get?")
                    .append("appId=").append(appId)
                    .append("&ts=").append(timestamp)
                    .append("&sign=").append(signature);
            // Created lazily, because close() shuts the executor down and sets it to null.
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            executor.submit(new TokenFetchTask(this, url));
        } else {
            reportError("appId or appSecret is empty");
        }
    }

    public static void setAppCredentials(String appId, String appSecret) {
        ChatClient.appId = appId;
        ChatClient.appSecret = appSecret;
    }

    /**
     * Returns false before login or on JSON failure, and only values[0] is sent. Newlines become a
     * literal backslash-n and each double quote becomes two single quotes, so `say "hi"` followed
     * by a newline and "ok" is sent as `say ''hi''\nok`. The message is marked successful once it
     * has been passed to socket.a, with no acknowledgement awaited.
     */
    public boolean sendMessage(ChatMessage message) {
        if (!loggedIn) {
            return false;
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray values = new JSONArray();
        try {
            jsonObject.put("EVENT", "SPEAK");
            values.put(0, message.getValues()[0]
                    .replaceAll("\n", "\\\\n")
                    .replaceAll("\"", "''"));
            jsonObject.put("values", values);
            jsonObject.put("roomId", roomId);
        } catch (JSONException e) {
            return false;
        }
        long ts = System.currentTimeMillis();
        socket.a("message", jsonObject.toString());
        message.setTime(ts);
        message.setSendSuccess(true);
        return true;
    }

    /**
     * Checks run in order and stop at the first failure. The description is written on the shared
     * DISCONNECT constant, which is then notified, while the state field is left unchanged.
     */
    private boolean validateParams(String userId, String roomId, String nickName, String imageUrl) {
        boolean valid = true;
        if (TextUtils.isEmpty(userId)) {
            ConnectionState.DISCONNECT.setDescription("invalid parameter userId is empty");
            valid = false;
        } else if (TextUtils.isEmpty(roomId)) {
            ConnectionState.DISCONNECT.setDescription("invalid parameter roomId is empty");
            valid = false;
        } else if (TextUtils.isEmpty(nickName)) {
            ConnectionState.DISCONNECT.setDescription("invalid parameter nickName is empty");
            valid = false;
        } else if (TextUtils.isEmpty(imageUrl)) {
            ConnectionState.DISCONNECT.setDescription("invalid parameter imageUrl is empty");
            valid = false;
        } else if (!Patterns.WEB_URL.matcher(imageUrl).matches()) {
            ConnectionState.DISCONNECT.setDescription("invalid parameter imageUrl is " + imageUrl);
            valid = false;
        }
        if (!valid) {
            notifyState(ConnectionState.DISCONNECT);
            return false;
        }
        return true;
    }

    public void logout() {
        close(true);
    }

    /**
     * Pending handler messages are removed so that a token fetched late cannot reconnect after
     * logout. reportError passes false because it has already set the state. resetTimes clears the
     * shared showTime tracking.
     */
    private void close(boolean changeState) {
        scheduler.stop();
        handler.removeMessages(13);
        handler.removeMessages(12);
        loggedIn = false;
        if (changeState) {
            state = ConnectionState.DISCONNECT;
        }
        ChatMessage.resetTimes();
        if (socket != null) {
            socket.e();
            socket.a("connect", connectListener);
            socket.a("disconnect", disconnectListener);
            socket.a("connect_error", errorListener);
            socket.a("connect_timeout", errorListener);
            socket.a("message", messageListener);
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    final void notifyMessage(ChatMessage message) {
        if (listener != null) {
            listener.onMessage(message);
        }
    }

    /**
     * Unlike notifyMessage, drops messages whose values is null.
     */
    final void relayMessage(ChatMessage message) {
        if (listener != null && message.getValues() != null) {
            listener.onMessage(message);
        }
    }

    /**
     * The state is set before close(false), and the description replaces the DISCONNECT constant's
     * text for every reader.
     */
    void reportError(String errMessage) {
        state = ConnectionState.DISCONNECT;
        state.setDescription(errMessage);
        close(false);
        notifyState(state);
    }

    public void login(String userId, String roomId, String nickName) {
        login(userId, roomId, nickName,
                "http://www.polyv.net/images/effect/effect-device.png");
    }

    /**
     * In any state other than DISCONNECT, this notifies DISCONNECT with a description but neither
     * changes the state nor reconnects, so callers must logout() first.
     */
    public void login(String userId, String roomId, String nickName, String imageUrl) {
        boolean valid = validateParams(userId, roomId, nickName, imageUrl);
        if (!valid) {
            return;
        }
        if (state != ConnectionState.DISCONNECT) {
            ConnectionState.DISCONNECT.setDescription("未注销");
            notifyState(ConnectionState.DISCONNECT);
        } else {
            this.userId = userId;
            this.roomId = roomId;
            this.nickName = nickName;
            this.imageUrl = imageUrl;
            startLogin();
        }
    }

    void handleJson(JSONObject json) {
        // chatType 2 marks a non-chat event for the listener.
        ChatMessage chatMessage = ChatMessage.fromJson(json);
        chatMessage.setChatType(2);
        notifyMessage(chatMessage);
    }

    void notifyState(ConnectionState state) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 连接状态
     */
    public enum ConnectionState {
        DISCONNECT("未连接"),

        LOGINING("登录中"),

        LOGINSUCCESS("登录成功"),

        RECONNECTING("重连中"),

        RECONNECTSUCCESS("重连成功");

        /**
         * Mutable on a shared enum constant, so setDescription changes the text everywhere it is
         * read.
         */
        private String description;

        ConnectionState(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * 监听
     */
    public interface Listener {

        void onStateChanged(ConnectionState state);

        void onMessage(ChatMessage message);
    }
}
