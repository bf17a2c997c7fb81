/*
 * Shows one news item picked from lists passed in the intent extras, and lets the user step to the
 * previous or next item. The type, id and recommend-id lists run in parallel and share the index
 * sourcePos. initData reads all three at that index and asks NewsDetailPresenter for the detail,
 * the statistics and the recommendations; the results come back through the NewsDetailView
 * callbacks. Paging to a "wechat" item reloads this screen in place, while any other type hands
 * the lists and the new index to MedassisterReferDetailActivity and closes this screen. Sharing
 * opens a dialog whose first item shares the current item as a WeChat mini-program page.
 */
package cn.dorvebex.android.medassister.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.base.BaseMvpActivity;
import cn.dorvebex.android.medassister.model.Medassister;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.DateUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.dorvebex.android.medassister.presenter.NewsDetailView;
import cn.dorvebex.android.medassister.presenter.NewsDetailPresenter;

import cn.dorvebex.android.databinding.ActivityMedassisterNewsDetailBinding;
import cn.dorvebex.android.share.model.ShareContent;
import cn.dorvebex.android.share.ShareHelper;

import cn.dorvebex.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.widget.ShareDialog;
import com.chenenyu.router.Router;
import cn.dorvebex.android.analytics.TrackEvents;

/**
 * Medassister 资讯详情 Activity
 */
public class MedassisterNewsDetailActivity extends BaseMvpActivity<NewsDetailPresenter>
        implements NewsDetailView {
    private ActivityMedassisterNewsDetailBinding binding;
    /**
     * Parsed from the stored user_id preference in onCreate; it is 0 when nothing is stored.
     */
    private long userId;
    /**
     * Parallel lists from the extras, where entry i of each list describes the same item.
     * sourceTypeList and recommendIdList must hold at least as many entries as sourceIdList,
     * because all three are indexed by sourcePos.
     */
    private ArrayList<String> sourceTypeList, sourceIdList, recommendIdList;
    /**
     * Index of the shown item in the lists. It is read from the extras without a range check and
     * changed only by the prev and next handlers.
     */
    private int sourcePos;
    /**
     * Caller tag from the "from" extra; the value "finding" makes back navigation open the home
     * route first.
     */
    private String sourceFrom;
    /**
     * Share payload, created on the first share and reused on every later one.
     */
    private ShareContent shareContent;
    //分享窗口
    private ShareDialog shareDialog;

    @Override
    protected NewsDetailPresenter createPresenter() {
        return new NewsDetailPresenter<>();
    }

    @Override
    protected boolean shouldInterceptBackPressed() {
        // 拦截返回，由 onBackPressedHandled 处理
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMedassisterNewsDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Extras may be absent. The lists then stay null and the check below closes the screen.
        Bundle bd = getIntent().getExtras();
        if (null != bd) {
            sourceTypeList = bd.getStringArrayList("sourceTypeList");
            sourceIdList = bd.getStringArrayList("sourceIdList");
            recommendIdList = bd.getStringArrayList("recommendIdList");
            sourcePos = bd.getInt("sourcePos", 0);
            sourceFrom = bd.getString("from", "");
        }
        // A missing or empty id list leaves nothing to show, so the activity finishes before any
        // view setup or load runs.
        if (null == sourceIdList || sourceIdList.size() == 0) {
            finish();
            return;
        }
        // A stored value that is not a number makes parseLong throw; the default "0" gives user id
        // 0.
        this.userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        initViews();
        bindListeners();

        // Runs after the views and listeners are set up, because it updates the nav buttons and
        // the loading view through the binding.
        initData();
    }

    @Override
    protected void onBackPressedHandled() {
        // getString with a default returns "" when "from" is missing, and extras must exist to get
        // past onCreate, so this comparison does not receive null.
        if (sourceFrom.equals("finding")) {
            Intent intent = Router.build("medassister_home").getIntent(mContext);
            startActivity(intent);
        }
        super.onBackPressedHandled();
    }

    private void bindListeners() {
        binding.headerBar.backButton.setOnClickListener(this::onBackClick);
        // 分享资讯
        binding.headerBar.shareButton.setOnClickListener(this::onShareClick);
        // 上一篇
        binding.prevButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // At the first item, prev only shows a toast. updateNavButtons normally disables
                // the button at that position.
                if (sourcePos == 0) {
                    ToastUtil.show(mContext, "暂无上一篇");
                } else {
                    sourcePos--;
                    // 微信类型在本页刷新，无需跳转详情页
                    if (sourceTypeList.get(sourcePos).equals("wechat")) {
                        initData();
                    } else {
                        // Any non-wechat type opens the refer-detail screen with the full lists
                        // and the new index, and this screen finishes instead of staying behind
                        // it.
                        Intent intent = new Intent(mContext, MedassisterReferDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("sourceTypeList", sourceTypeList);
                        bundle.putStringArrayList("sourceIdList", sourceIdList);
                        bundle.putStringArrayList("recommendIdList", recommendIdList);
                        bundle.putInt("sourcePos", sourcePos);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                    // Tracking runs after either branch. A JSON error is rethrown as unchecked,
                    // but only after the click has been reported to the auto-track helper.
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("detail", "上篇");
                        obj.put("name", "Medassister-资讯详情-翻页点击");
                        EventTracker.track(mContext, TrackEvents.PREV_NEXT, obj);
                    } catch (JSONException e) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        throw new RuntimeException(e);
                    }
                }

                // Reports the click on the normal path. The catch blocks report it themselves
                // before throwing, because this line is then skipped.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 下一篇
        binding.nextButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // Example: with three ids, positions 0 to 2 exist and position 2 shows the toast.
                // With one id, position 0 is both ends, so updateNavButtons leaves next enabled
                // and tapping it reaches this toast.
                if (sourcePos == sourceIdList.size() - 1) {
                    ToastUtil.show(mContext, "暂无下一篇");
                } else {
                    // Mirrors the prev handler: a wechat target reloads in place, and any other
                    // type hands off and finishes.
                    sourcePos++;
                    // 微信类型在本页刷新，无需跳转详情页
                    if (sourceTypeList.get(sourcePos).equals("wechat")) {
                        initData();
                    } else {
                        Intent intent = new Intent(mContext, MedassisterReferDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("sourceTypeList", sourceTypeList);
                        bundle.putStringArrayList("sourceIdList", sourceIdList);
                        bundle.putStringArrayList("recommendIdList", recommendIdList);
                        bundle.putInt("sourcePos", sourcePos);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("detail", "下篇");
                        obj.put("name", "Medassister-资讯详情-翻页点击");
                        EventTracker.track(mContext, TrackEvents.PREV_NEXT, obj);
                    } catch (JSONException e) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        throw new RuntimeException(e);
                    }
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void initViews() {
        setWin4TransparentStatusBar();
        setHeaderTitle("内容详情");
        setHeaderBack();
        // Padding values are raw pixels, not dp, and apply only to the left and right sides of the
        // share icon.
        binding.headerBar.shareButton.setImageResource(R.drawable.medassister_ic_share_grey);
        binding.headerBar.shareButton.setPadding(
                15,
                0,
                15,
                0
        );
    }

    private void initData() {
        // Buttons are refreshed first, so in-place wechat paging keeps their state in step with
        // sourcePos.
        updateNavButtons();
        // The device id is sent as the client hash with each of the three loads.
        String clientHash = AppUtils.getDeviceId(mContext.getApplicationContext());
        // 资讯详情、资讯访问量等信息、推荐资讯
        binding.loadingView.getRoot().setVisibility(View.VISIBLE);
        // The three loads are started independently for the item at sourcePos. The loading view
        // shown just before is hidden only by showNewsDetail or onLoadFailed, so statistics or
        // recommend failures do not hide it.
        mPresenter.loadDetail(userId, sourceTypeList.get(sourcePos), sourceIdList.get(sourcePos),
                clientHash);
        mPresenter.loadStatistics(userId, sourceTypeList.get(sourcePos), sourceIdList.get(sourcePos),
                clientHash);
        mPresenter.loadRecommend(userId, sourceTypeList.get(sourcePos), sourceIdList.get(sourcePos),
                recommendIdList.get(sourcePos), clientHash);
    }

    @Override
    public void onLoadFailed(Throwable throwable) {
        // Only the loading view is hidden on failure; texts from a previously shown item stay on
        // screen.
        binding.loadingView.getRoot().setVisibility(View.GONE);
    }

    @Override
    public void showNewsDetail(Medassister medassist) {
        binding.loadingView.getRoot().setVisibility(View.GONE);
        // When is_dorvebex is "1" the original title is shown. Any other value shows the AI title.
        if (medassist.is_dorvebex.equals("1")) {
            binding.titleText.setText(medassist.title);
        } else {
            binding.titleText.setText(medassist.title_ai);
        }
        binding.dateText.setText(DateUtil2.format(medassist.publish_date, "yyyy-MM-dd"));
        // The summary always uses the AI field, whichever title was picked above.
        binding.summaryText.setText(medassist.summary_ai);
    }

    @Override
    public void onSourceListLoaded(ArrayList<Medassister> data) {

    }

    @Override
    public void showRecommendList(ArrayList<Medassister> data) {
        // Cleared first, so a reload after in-place paging replaces the earlier recommendations
        // instead of appending to them.
        binding.recommendContainer.removeAllViews();
        if (data != null && data.size() > 0) {
            binding.recommendContainer.setVisibility(View.VISIBLE);
            binding.recommendContainer.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < data.size(); i++) {
                Medassister medassist = data.get(i);
                // Inflated with a null parent, so layout params declared on the item's root in XML
                // are not applied.
                LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.medassister_item_recommend, null);
                TextView txtTitle = layout.findViewById(R.id.txt_title);
                txtTitle.setText(medassist.title);

                TextView txtName = layout.findViewById(R.id.txt_name);

                txtName.setText(medassist.name);
                // The lambda captures this row's item and title view, so each row opens its own
                // content_url and tracks its own title.
                layout.setOnClickListener(v -> openContentUrl(medassist, txtTitle, v));
                binding.recommendContainer.addView(layout);
            }
        } else {
            // A null or empty list hides the whole recommendation area.
            binding.recommendContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showStatistics(Map<String, Map<String, Integer>> data) {

    }

    @Override
    public void onRecommendFailed(Throwable throwable) {

    }

    @Override
    public void onStatisticsFailed(Throwable throwable) {

    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        // The header back button goes through the same handler as system back, so the "finding"
        // redirect applies to both.
        onBackPressedHandled();

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 分享资讯详情
     */
    @SensorsDataInstrumented
    private void onShareClick(View v) {
        showShareDialog();

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void updateNavButtons() {
        // 根据当前位置更新上一篇、下一篇按钮状态
        if (this.sourcePos == 0) {
            binding.prevButton.setAlpha(0.5f);
            binding.prevButton.setEnabled(false);
            binding.nextButton.setAlpha(1f);
            binding.nextButton.setEnabled(true);
        } else if (this.sourcePos == this.sourceIdList.size() - 1) {
            binding.prevButton.setAlpha(1f);
            binding.prevButton.setEnabled(true);
            binding.nextButton.setAlpha(0.5f);
            binding.nextButton.setEnabled(false);
        } else {
            binding.prevButton.setAlpha(1f);
            binding.prevButton.setEnabled(true);
            binding.nextButton.setAlpha(1f);
            binding.nextButton.setEnabled(true);
        }
    }

    @SensorsDataInstrumented
    private void openContentUrl(Medassister medassist, TextView txtTitle, View v) {
        // Opens the item's content_url in the web loader. The URL travels in a QuickBean under the
        // "bean" extra, and the extra Bundle added here is empty.
        Intent intent = new Intent(mContext, QuickWebLoader.class);
        QuickBean quickBean = new QuickBean(medassist.content_url);
        Bundle bundle = new Bundle();
        intent.putExtra("bean", quickBean);
        intent.putExtras(bundle);
        startActivity(intent);

        try {
            JSONObject obj2 = new JSONObject();
            // The tracked title is read from the row's text view, which holds the recommended
            // item's title.
            obj2.put("title", txtTitle.getText().toString());
            obj2.put("name", "Medassister-资讯详情-来源点击");
            EventTracker.track(mContext, TrackEvents.OPEN_SOURCE, obj2);
        } catch (JSONException e) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            throw new RuntimeException(e);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Result callback passed to the mini-program share; onError prints the throwable's stack
     * trace.
     */
    private PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onCancel(Platform platform, int i) {
        }

        @Override
        public void onComplete(Platform platform, int i,
                               HashMap<String, Object> stringObjectHashMap) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = platform.getName();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            throwable.printStackTrace();
            Message msg = new Message();
            msg.what = 3;
            msg.obj = throwable.getMessage();
        }
    };

    private void showShareDialog() {
        // Built only on the first share, so its text keeps the title shown at that moment;
        // in-place paging does not rebuild it.
        if (shareContent == null) {
            shareContent = new ShareContent();
            shareContent.title = getString(R.string.medassister_share_qq_default_title);
            shareContent.text = binding.titleText.getText().toString();
            shareContent.summary = "每日更新 AI推荐好内容";
            shareContent.imageUrl = getString(R.string.medassister_share_home_qq_imageurl);
            shareContent.imagePath = getString(R.string.medassister_share_home_qq_img);
            shareContent.title = getString(R.string.medassister_share_qq_default_title);
        }
        // A new dialog is created on each tap and stored in the field so its own listeners can
        // dismiss it.
        shareDialog = new ShareDialog(mContext,
                0, "Wechat");
        shareDialog.setCancelListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        shareDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only position 0, WeChat, performs a share; any other item just closes the
                // dialog.
                if (position == 0) {//微信
                    shareContent.imageUrl = "https://res.example/app/share_icon.png";
                    shareContent.wxUserName = "YOUR_MINIPROGRAM_ORIGINAL_ID";
                    // The mini-program path is built at click time from the current sourcePos, so
                    // it follows in-place paging even though shareContent is reused.
                    shareContent.wxPath = "pages/details/details?id=" + sourceIdList.get(sourcePos) + "&type=" + sourceTypeList.get(sourcePos);
                    ShareHelper.shareToWechatMiniProgram(shareContent, shareListener);
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("detail", "微信");
                        obj.put("name", "Medassister-资讯详情-分享渠道点击");
                        EventTracker.track(mContext, TrackEvents.SHARE_CHANNEL, obj);
                    } catch (JSONException e) {
                        // As with the paging handlers, the list click is reported before the JSON
                        // error is rethrown, because the line after the if block is then skipped.
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        throw new RuntimeException(e);
                    }
                }
                shareDialog.dismiss();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }
}
