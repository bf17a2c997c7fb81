/*
 * Opens the gold coin task list screen when clicked, using the fragment's activity as context and
 * starting the screen through the fragment. It then reports the click to Sensors analytics.
 */
package cn.dorvebex.android.message.fragment;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.goldcoin.activity.GoldCoinTaskListActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OpenGoldTaskListener implements View.OnClickListener
{

    final MessageListFragment fragment;

    OpenGoldTaskListener(MessageListFragment messagelistfragment)
    {
        fragment = messagelistfragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        Intent intent = new Intent(fragment.activity, GoldCoinTaskListActivity.class);
        fragment.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
