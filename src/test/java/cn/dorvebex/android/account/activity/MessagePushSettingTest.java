/*
 * A test that a per-type push switch, once turned off, reads off when 消息推送设置 is opened again from
 * 设置. firstSwitch waits for the asynchronously filled list and returns the toggle in its first
 * row.
 */
package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.UserLogin;

import org.junit.Test;

/** Per-type push switches: turning one off is kept for the next visit. */
public class MessagePushSettingTest extends AppTestBase {

    private static CheckBox firstSwitch(MessagePushSettingActivity screen) {
        ListView list = screen.findViewById(R.id.list_view_5);
        // Rows appear only after the settings load, so getChildAt(0) would be null before this.
        waitUntil(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        return row.findViewById(R.id.item_check_toggle);
    }

    @Test
    public void aSwitchTurnedOffStaysOff() {
        UserLogin.doctorWang();
        MainTabActivity main = MyTab.open();
        MessagePushSettingActivity screen = MyTab.tapTo(MyTab.tapTo(main, "设置", SettingActivity.class), "消息推送设置", MessagePushSettingActivity.class);
        CheckBox toggle = firstSwitch(screen);
        // The switch must start on, so the touch below turns it off.
        assertTrue(toggle.isChecked());
        touch(toggle);
        // The second screen is opened only after the save task finishes; otherwise it could read
        // the setting before the change is stored.
        waitUntil(() -> screen.settingTask != null && screen.settingTask.getStatus() == android.os.AsyncTask.Status.FINISHED);

        MessagePushSettingActivity again = MyTab.tapTo(MyTab.tapTo(main, "设置", SettingActivity.class), "消息推送设置", MessagePushSettingActivity.class);
        assertFalse(firstSwitch(again).isChecked());
    }
}
