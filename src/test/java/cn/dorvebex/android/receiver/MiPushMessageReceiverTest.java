/*
 * Drives the Xiaomi push receiver directly, first with a message that has arrived and then with
 * one that was tapped. Arrival must raise the server's push.delivery counter to exactly one. The
 * tap must start LoadingActivity with the message's type and a MessageData whose id is read from
 * the JSON content.
 */
package cn.dorvebex.android.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.LoadingActivity;
import cn.dorvebex.android.mr.model.MessageData;

import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;

/** A vendor push (Xiaomi): its arrival is logged on the server, a tap opens the page the message names. */
public class MiPushMessageReceiverTest extends AppTestBase {

    @Test
    public void anArrivedPushIsLoggedAndATapOpensItsPage() {
        MiPushMessageReceiver receiver = new MiPushMessageReceiver();
        MiPushMessage arrived = new MiPushMessage();
        arrived.content = "{\"type\":\"emr_msg\",\"id\":5,\"task_id\":\"T5\"}";
        arrived.extra.put("intent_uri", "intent://push/open?task_id=T5#Intent;scheme=dorvebex;end");
        receiver.onNotificationMessageArrived(app(), arrived);
        waitUntil(() -> server.store().counters.getOrDefault("push.delivery", 0) == 1);

        // The tapped message reuses the arrived content, so the type emr_msg and id 5 checked on
        // the started intent come from that JSON.
        MiPushMessage tapped = new MiPushMessage();
        tapped.content = arrived.content;
        tapped.title = "新消息";
        tapped.description = "您有一条新的工作台消息";
        receiver.onNotificationMessageClicked(app(), tapped);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("emr_msg", next.getStringExtra("type"));
        assertEquals(5L, ((MessageData) next.getSerializableExtra("data")).id);
    }
}
