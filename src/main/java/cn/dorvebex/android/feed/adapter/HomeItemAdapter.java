/*
 * Binds home-screen shortcut tiles (MiniAppItem) into rows and routes a tapped tile to a
 * destination. The host must call initImageLoader before rows are bound, because onBindView draws
 * each thumbnail with the loader and options that call stores. Each bind attaches a
 * HomeItemClickListener that carries this adapter, the item and its badge view. handleItemClick
 * reads the stored token and user id and blocks login-only tiles for signed-out users. It then
 * either opens an in-app screen chosen by the item's url key or hands the url to
 * UrlIntentResolver, logging an analytics event for the matched case on the way.
 */
package cn.dorvebex.android.feed.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.caseCommunication.activity.CaseCommunicationActivity;
import cn.dorvebex.android.cms.activity.CaseHomeActivity;
import cn.dorvebex.android.cms.activity.ResearchHomeActivity;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.drugs.activity.DrugsCatHomeActivity;
import cn.dorvebex.android.adapter4.BaseRecyclerAdapter;
import cn.dorvebex.android.gift.activity.GiftHomeActivity;
import cn.dorvebex.android.goldcoin.activity.GoldCoinTaskListActivity;
import cn.dorvebex.android.group.activity.GroupHomeActivity;
import cn.dorvebex.android.guideline.activity.GuideHomeActivity;
import cn.dorvebex.android.learning.activity.HomeFindingActivity;
import cn.dorvebex.android.learning.activity.KnowledgeBaseActivity;
import cn.dorvebex.android.learning.activity.NewsListActivity;
import cn.dorvebex.android.learning.model.MiniAppItem;
import cn.dorvebex.android.meeting.activity.MeetingHomeActivity;
import cn.dorvebex.android.mr.activity.FeedListActivity;
import cn.dorvebex.android.survey.activity.ESurveyListActivity;
import cn.dorvebex.android.survey.activity.ESurveyNotesActivity;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.List;

/**
 * 首页金刚区
 */
public class HomeItemAdapter extends BaseRecyclerAdapter<MiniAppItem> {

    /**
     * Host screen, used as the Context for every Intent, analytics call and screen launch in this
     * adapter.
     */
    private Activity activity;
    private ImageLoader imageLoader;  // 图片加载工具
    private DisplayImageOptions displayOptions;
    /**
     * Login token and numeric user id are re-read from user preferences at the start of each
     * handleItemClick rather than at construction, so they follow the current login state.
     */
    private String userToken;
    private long userId;

    /**
     * Leaves the image loader unset, so initImageLoader has to run before the first onBindView.
     */
    public HomeItemAdapter(int layoutResId, List<MiniAppItem> data, Activity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    public void initImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        // The same drawable shows while an image loads and after a load fails, and images are
        // cached in memory and on disk so tiles redraw without refetching.
        DisplayImageOptions.Builder optionsBuilder =
                new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.ic_tips_loading)
                        .showImageOnFail(R.drawable.ic_tips_loading)
                        .cacheInMemory(true)
                        .cacheOnDisk(true);
        displayOptions = optionsBuilder.build();
    }

    /**
     * 绑定View
     *
     * @param item             item
     * @param itemPosition item position
     */
    @Override
    public void onBindView(View itemView, int itemPosition, MiniAppItem item) {

        // The thumbnail, unread badge and label views are looked up inside the row on every bind.
        ImageView imgMain = itemView.findViewById(R.id.img_main);
        ImageView imgLogo = itemView.findViewById(R.id.img_logo);
        TextView tvName = itemView.findViewById(R.id.tv_name);

        tvName.setText(item.getName());
        // Depends on the loader and options stored by initImageLoader, so that call has to come
        // first.
        imageLoader.displayImage(item.getThumb(), imgMain, displayOptions);

        // 已查看则隐藏提示标记
        if (item.isChecked()) {
            // Visibility is set in both cases so a row view bound earlier for another item keeps
            // none of that item's badge state.
            imgLogo.setVisibility(View.GONE);
        } else {
            imgLogo.setVisibility(View.VISIBLE);
        }

        // A new listener on each bind ties the click to the item now shown and passes along the
        // badge view.
        itemView.setOnClickListener(new HomeItemClickListener(this, item, imgLogo));
    }

    /**
     * 处理条目的点击事件
     */
    public void handleItemClick(MiniAppItem item) {

        // A missing token falls back to the empty string, which the login check below treats as
        // signed out.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        try {
            // A missing id defaults to "0", and any value Long.parseLong rejects also ends as 0;
            // for example "abc" gives userId 0.
            String uid = PrefsHolder.userPrefs.getString("user_id", "0");
            userId = Long.parseLong(uid);
        } catch (Exception ignored) {
            userId = 0L;
        }

        // 不登录不允许访问
        if (item.getLogin() == 1 && TextUtils.isEmpty(userToken)) {
            // Only items whose login flag is 1 are gated, and a signed-out tap builds a login
            // intent tagged with the home screen as its source.
            Intent intent =
                    LoginHelper.loginIntent(activity, "HomeActivity", "首页-金刚区点击", null);
            if (intent != null) {
                // The intent is started from the parent activity with request code 4, so the
                // result goes to the parent. The return below skips all navigation and analytics
                // for this tap.
                activity.getParent().startActivityForResult(intent, 4);
            }
            return;
        }

        // An openType of "app" selects a native screen, using the url field as a key. A key that
        // matches no branch falls through every check and does nothing, not even logging.
        if (item.getOpenType().equals("app")) {   // 应用内页面
            // Keys are compared with equals, so case and spelling must match exactly.
            if (item.getUrl().equals("emr")) {      // app电子病历
                // Some branches also log to Baidu StatService with label "home" and value 1, and
                // every matched key logs to Sensors Data.
                StatService.onEvent(activity, AnalyticsEvents.homeEmrClick, "home", 1);
                SensorsDataAPI.sharedInstance(activity)
                        .track(AnalyticsEvents.homeEmrClick, null);

                // 跳转到电子病历
                Intent intent = new Intent(activity, FeedListActivity.class);
                activity.startActivity(intent);
                HomeFindingActivity.popupLoading = true;
            } else if (item.getUrl().equals("meeting")) {    // app会议直播
                activity.startActivity(new Intent(activity, MeetingHomeActivity.class));
                SensorsDataAPI.sharedInstance(activity)
                        .track(AnalyticsEvents.homeMeetingClick, null);

            } else if (item.getUrl().equals("guide")) {    // app指南库数据
                activity.startActivity(new Intent(activity, GuideHomeActivity.class));
                SensorsDataAPI.sharedInstance(activity)
                        .track(AnalyticsEvents.homeVajraGuideClick,null);

            } else if (item.getUrl().equals("drug")) {   // app药品库
                activity.startActivity(new Intent(activity, DrugsCatHomeActivity.class));
                StatService.onEvent(activity, AnalyticsEvents.homeDrugsClick, "home", 1);
                SensorsDataAPI.sharedInstance(activity)
                        .track(AnalyticsEvents.homeDrugsClick, null);
            } else if (item.getUrl().equals("wiki")) {  // app知识库
                Intent intent = new Intent(activity, KnowledgeBaseActivity.class);
                // Passes the parsed user id, which is 0 when the stored id is absent or not
                // numeric.
                intent.putExtra("userid", userId);
                activity.startActivity(intent);
                SensorsDataAPI.sharedInstance(activity)
                        .track(AnalyticsEvents.homeKbaseClick, null);
            } else if (item.getUrl().equals("task")) {  // app福利
                SensorsDataAPI.sharedInstance(activity)
                        .track(AnalyticsEvents.homeTaskClick,null);
                activity.startActivity(new Intent(activity, GoldCoinTaskListActivity.class));
            } else if (item.getUrl().equals("research")) {  // app研究
                Intent intent = new Intent(activity, ResearchHomeActivity.class);
                activity.startActivity(intent);
                SensorsDataAPI.sharedInstance(activity)
                        .track(AnalyticsEvents.homeProgressClick, null);


            } else if (item.getUrl().equals("classical")) { // app经典病例
                activity.startActivity(new Intent(activity, CaseHomeActivity.class));
                SensorsDataAPI.sharedInstance(activity)
                        .track(AnalyticsEvents.homeCasesClick, null);

            } else if (item.getUrl().equals("group")) {     // app圈子
                activity.startActivity(new Intent(activity, GroupHomeActivity.class));
                SensorsDataAPI.sharedInstance(activity)
                        .track(AnalyticsEvents.homeGroupClick, null);
            } else if (item.getUrl().equals("news")) {      // 行业新闻
                activity.startActivity(new Intent(activity, NewsListActivity.class));
                SensorsDataAPI.sharedInstance(activity)
                        .track(AnalyticsEvents.homeIndustrynewsClick, null);
            } else if(item.getUrl().equals("gift")) {      // 礼品
                activity.startActivity(new Intent(activity, GiftHomeActivity.class));
                SensorsDataAPI.sharedInstance(activity)
                        .track(AnalyticsEvents.homeMailiClick, null);
            } else if (item.getUrl().equals("case_communicate")) { //病例交流
                activity.startActivity(new Intent(activity, CaseCommunicationActivity.class));
                SensorsDataAPI.sharedInstance(activity)
                        .track(AnalyticsEvents.homeCaseexchangeClick, null);
            } else if (item.getUrl().equals("survey")) {   // 调研，未看过须知时先进入调研须知页
                // The key is per user; for example, userId 42 reads "user_e_survey_notes_42". A
                // missing key counts as not yet read, so the notes page opens with isShowBtn set
                // to true.
                boolean is_notice = PrefsHolder.userPrefs
                        .getBoolean("user_e_survey_notes_" + userId, false);
                if (!is_notice) {
                    // 跳转到说明页
                    Intent intent = new Intent(activity, ESurveyNotesActivity.class);
                    Bundle bd = new Bundle();
                    bd.putBoolean("isShowBtn", true);
                    intent.putExtras(bd);
                    activity.startActivity(intent);
                } else {
                    activity.startActivity(new Intent(activity, ESurveyListActivity.class));
                }
                // Tracked whichever of the two pages opened.
                SensorsDataAPI.sharedInstance(activity)
                        .track(AnalyticsEvents.homeSurveyClick, null);
            }
        } else {  // app跳转到H5
            // Any openType other than "app" treats url as a web address. The chain below only
            // picks the analytics event and the first match wins, so a url containing both
            // "zhukao" and "casebook" counts as an exam click.
            String webUrl = item.getUrl();

            if (webUrl.indexOf("zhukao") != -1) {       //主考
                StatService.onEvent(activity, AnalyticsEvents.homeExamClick, "home", 1);
                SensorsDataAPI.sharedInstance(activity)
                        .track(AnalyticsEvents.homeExamClick, null);
            } else if (webUrl.indexOf("calc_tools") != -1 && webUrl.indexOf("huodong.acme") != -1) {
                // 临床计算
                StatService.onEvent(activity, AnalyticsEvents.homeFormulaClick, "home", 1);
                // Reached only when the url holds both required substrings; one of them alone goes
                // on to the later checks.
                SensorsDataAPI.sharedInstance(activity)
                        .track(AnalyticsEvents.homeFormulaClick, null);
            } else if (webUrl.indexOf("casebook") != -1) {       //病历夹
                StatService.onEvent(activity, AnalyticsEvents.homeCasebookClick, "home", 1);
                SensorsDataAPI.sharedInstance(activity)
                        .track(AnalyticsEvents.homeCasebookClick, null);
            } else if (webUrl.indexOf("medhos") != -1) {   //互联网医院
                StatService.onEvent(activity, AnalyticsEvents.homeInternethospitalClick, "home", 1);
                SensorsDataAPI.sharedInstance(activity)
                        .track(AnalyticsEvents.homeInternethospitalClick, null);
            } else if (webUrl.indexOf("wenda") != -1) {   // 医问
                StatService.onEvent(activity, AnalyticsEvents.homeQuestionClick, "home", 1);
                SensorsDataAPI.sharedInstance(activity)
                        .track(AnalyticsEvents.homeQuestionClick, null);
            }

            // 检验指标查询
            else if (webUrl.indexOf("labscience.acme.example") != -1) {
                StatService.onEvent(activity, AnalyticsEvents.homeLabscienceClick, "home", 1);
                SensorsDataAPI.sharedInstance(activity)
                        .track(AnalyticsEvents.homeLabscienceClick, null);
            }

            // 医学教育
            else if (webUrl.indexOf("m.acme.example/college") != -1) {
                // Matches on a host-plus-path fragment, so other pages on that host go on to the
                // later checks or the fallback.
                StatService.onEvent(activity, AnalyticsEvents.homeEcollegeClick, "home", 1);
                SensorsDataAPI.sharedInstance(activity)
                        .track(AnalyticsEvents.homeEcollegeClick, null);
            }

            // 专题库
            else if (webUrl.indexOf("m.acme.example/subject/app") != -1) {
                StatService.onEvent(activity, AnalyticsEvents.homeColumnClick, "home", 1);
                SensorsDataAPI.sharedInstance(activity)
                        .track(AnalyticsEvents.homeColumnClick, null);
            }
            // 打开外链的其他链接
            else {
                // Fallback event for any url that matches none of the substrings above.
                StatService.onEvent(activity, AnalyticsEvents.homeOtherClick, "home", 1);
                SensorsDataAPI.sharedInstance(activity)
                        .track(AnalyticsEvents.homeOtherClick, null);
            }

            // Runs for every web item after logging and passes its openType, appId and the source
            // tag "jingangqu"; a null intent means nothing opens.
            Intent intent = UrlIntentResolver.resolveUrlIntent(activity, item.getOpenType(), null, webUrl, item.getAppId(), "jingangqu");
            if (null != intent) {
                activity.startActivity(intent);
            }
        }
    }
}
