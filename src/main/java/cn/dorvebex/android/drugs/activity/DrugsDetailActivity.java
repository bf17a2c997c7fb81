/*
 * Shows one drug's package insert. onCreate reads the drug id and display name from the intent
 * extras, sets the header, wires the share icon, and on a fresh start adds a DrugsDetailFragment
 * carrying the id. Sharing builds a ShareContent once from the name and id and hands a new
 * ShareDialog a click listener bound to this activity.
 */
package cn.dorvebex.android.drugs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.R;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.drugs.fragment.DrugsDetailFragment;
import cn.dorvebex.android.share.model.ShareContent;
import cn.dorvebex.android.widget.ShareDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

/**
 * 药品详情：detailId 的药品说明书（DrugsDetailFragment），可分享
 */
public class DrugsDetailActivity extends BaseCompatActivity {

    String detailId;
    String name;
    ShareContent shareInfo;
    ShareDialog shareDialog;
    /**
     * Every share callback is empty, so completion, failure and cancel produce no feedback here.
     */
    PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(Platform platform, int action) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drugs_detail);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            detailId = bundle.getString("detailId");
            name = bundle.getString("collect_name");
            // collect_name is preferred; name is used only when collect_name is null or empty.
            if (TextUtils.isEmpty(name)) {
                name = bundle.getString("name");
            }
        }
        initHeader();
        setHeaderBack();
        setHeaderTitle(TextUtils.isEmpty(name) ? "药品详情" : name);
        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showShareDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            DrugsDetailFragment fragment = new DrugsDetailFragment();
            Bundle args = new Bundle();
            args.putString("detailId", detailId);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window, and clearing the
        // reference drops it with the activity.
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    private void showShareDialog() {
        // Share content is built once and reused. Its link embeds detailId and the app name, so a
        // null detailId appears in the URL as "null".
        if (shareInfo == null) {
            shareInfo = new ShareContent();
            shareInfo.title = name;
            shareInfo.titleUrl = "https://drugs.clinic-portal.example/drug_info.do?detailId=" + detailId + "&from=" + AppConstants.appName;
            shareInfo.imageUrl = getString(R.string.share_image_url);
            shareInfo.siteUrl = getString(R.string.share_site_url);
        }
        // A new dialog is created on each call and replaces the previous reference; onDestroy
        // dismisses only the most recent one.
        shareDialog = new ShareDialog(this, 0);
        shareDialog.setItemClickListener(new DrugsDetailShareItemClickListener(this));
    }
}
