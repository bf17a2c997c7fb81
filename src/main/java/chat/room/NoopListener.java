/*
 * Receives socket callbacks and ignores them; ChatClient uses it for connection error and timeout
 * events.
 */
package chat.room;

class NoopListener implements d.a.c.a_2.a_3 {

    final ChatClient client;

    NoopListener(ChatClient client) {
        this.client = client;
    }

    @Override
    public void a(Object... args) {
    }
}
