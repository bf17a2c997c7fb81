/*
 * Runs a PollTask heartbeat on a daemon Timer, first at once and then every 60 s. stop() cancels
 * the timer and drops it, so the next start() creates a new one, because a cancelled Timer cannot
 * schedule again.
 */
package chat.room;

import java.util.Timer;
import java.util.TimerTask;

class TaskScheduler {

    private Timer timer = new Timer(true);
    private TimerTask task;

    void start(String url) {
        this.task = new PollTask(this, url);
        if (timer == null) {
            timer = new Timer(true);
        }
        timer.scheduleAtFixedRate(task, 0, 60000);
    }

    void stop() {
        if (this.timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
