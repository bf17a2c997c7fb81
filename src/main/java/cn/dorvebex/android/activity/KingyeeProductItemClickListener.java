/*
 * Opens the product tapped in a product list. The tapped position indexes the activity's products
 * list, and the product's jump type decides whether it opens in the app market or in a browser.
 */
package cn.dorvebex.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.common.util.NetworkUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class KingyeeProductItemClickListener implements AdapterView.OnItemClickListener {

    final KingyeeProductActivity activity;

    KingyeeProductItemClickListener(KingyeeProductActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KingyeeProductActivity.Product product = activity.products.get(position);
        // Calling equals on the MARKET constant keeps a null jumpType from throwing, and any type
        // other than MARKET, null included, takes the browser branch.
        if (KingyeeProductActivity.ProductJumpType.MARKET.equals(product.jumpType)) {
            NetworkUtil.openAppMarket(activity.context, product.packageName);
        } else {
            // 从浏览器访问
            Uri uri = Uri.parse(product.packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.context.startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
