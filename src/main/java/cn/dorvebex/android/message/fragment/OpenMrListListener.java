/*
 * Opens the medical record list screen when clicked, using the fragment's activity as context and
 * starting the screen through the fragment. It then reports the click to Sensors analytics.
 */
package cn.dorvebex.android.message.fragment;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.mr.activity.MrListActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OpenMrListListener
    implements android.view.View.OnClickListener
{

    final MessageListFragment fragment;

    OpenMrListListener(MessageListFragment messagelistfragment)
    {
        fragment = messagelistfragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        Intent intent = new Intent(fragment.activity, MrListActivity.class);
        fragment.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
