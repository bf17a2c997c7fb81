/*
 * Install button of the dialog from DownloadPdfHelper.showWebLinkDialog. It closes that dialog,
 * opens GuidelineWebViewActivity with the link, and then logs the click.
 */
package cn.dorvebex.android.guideline.download;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.guideline.activity.GuidelineWebViewActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OpenWebLinkClickListener implements View.OnClickListener {
    final DownloadPdfHelper owner;
    final String link;

    OpenWebLinkClickListener(DownloadPdfHelper helper, String link) {
        this.owner = helper;
        this.link = link;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View view) {
        this.owner.dialog.dismiss();
        // The link is placed in a Bundle under the key web_link, and that Bundle is copied into
        // the intent's extras.
        Bundle bundle = new Bundle();
        bundle.putString("web_link", this.link);
        Intent intent = new Intent(this.owner.context, GuidelineWebViewActivity.class);
        intent.putExtras(bundle);
        this.owner.context.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
