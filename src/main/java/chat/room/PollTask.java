/*
 * Timer task that sends a GET to its URL on each run and discards the body; TaskScheduler runs it
 * every minute as the heartbeat.
 */
package chat.room;

import chat.room.util.HttpUtil;

import java.util.TimerTask;

class PollTask extends TimerTask {

    final TaskScheduler owner;
    final String url;

    PollTask(TaskScheduler owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        HttpUtil.request(url, "GET", 1).body();
    }
}
