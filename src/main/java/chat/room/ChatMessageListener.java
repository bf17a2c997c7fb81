/*
 * Sends ChatClient.loginPayload as a "message" emission each time the connect event fires.
 */
package chat.room;

class ChatMessageListener implements d.a.c.a_2.a_3 {

    final ChatClient client;

    ChatMessageListener(ChatClient client) {
        this.client = client;
    }

    @Override
    public void a(Object... args) {
        client.socket.a("message", client.loginPayload);
    }
}
