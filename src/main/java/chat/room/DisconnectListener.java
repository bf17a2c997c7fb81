/*
 * A disconnect reason of "io server disconnect" ends the session with an error; any other reason
 * logs out, sets RECONNECTING and logs in again with a new token.
 */
package chat.room;

class DisconnectListener implements d.a.c.a_2.a_3 {

    final ChatClient client;

    DisconnectListener(ChatClient client) {
        this.client = client;
    }

    @Override
    public void a(Object... args) {
        if (((String) args[0]).equals("io server disconnect")) {
            client.reportError("服务器断开连接");
        } else {
            client.logout();
            client.state = ConnectionState.RECONNECTING;
            client.startLogin();
        }
    }
}
