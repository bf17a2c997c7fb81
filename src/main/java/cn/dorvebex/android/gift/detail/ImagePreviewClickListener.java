/*
 * Click handler for a carousel slide that opens the full-screen image list at the slide the pager
 * is showing.
 */
package cn.dorvebex.android.gift.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.activity.ViewImageListActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ImagePreviewClickListener
  implements View.OnClickListener
{
  final GiftDetailFragment2.ImagePagerAdapter adapter;

  ImagePreviewClickListener(GiftDetailFragment2.ImagePagerAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v)
  {
    // Passes the adapter's whole URL list and the pager's current index, so the viewer opens on
    // the tapped image with every slide reachable.
    Bundle bundle = new Bundle();
    bundle.putStringArrayList("urls", adapter.imageUrls);
    bundle.putInt("pageIndex", adapter.getFragment().imagePager.getCurrentItem());
    Intent intent = new Intent(adapter.context, ViewImageListActivity.class);
    intent.putExtras(bundle);
    adapter.getFragment().startActivity(intent);
    // The tap is tracked after the viewer activity is started.
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }
}
