/*
 * Shows the detail screen for one guideline article. It reads ids from the launching intent and
 * loads the detail JSON in the background. It then fills a list header with title, date,
 * introduction, author and source, and starts the related-guide, original-text, version-list and
 * attached-content loads only when the detail's flags call for them. PDF downloads go through a
 * download helper, and a local broadcast receiver updates the progress button only for URLs this
 * screen put in downloadingItems. Network work runs in AsyncTasks whose results are applied on the
 * main thread; onDestroy cancels the tasks held in fields and dismisses the screen's dialogs.
 */
package cn.dorvebex.android.guideline.activity;

import android.util.TypedValue;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.adapter3.CategoryAdapter;
import cn.dorvebex.android.adapter3.PdfDownloadAdapter;
import cn.dorvebex.android.adapter3.PdfListAdapter;
import cn.dorvebex.android.adapter3.PdfSimpleListAdapter;
import cn.dorvebex.android.adapter3.SectionAdapter;
import cn.dorvebex.android.adapter3.SingleItemAdapter;
import cn.dorvebex.android.article.model.ArticleDetail;
import cn.dorvebex.android.article.model.ArticleFile;
import cn.dorvebex.android.article.model.Guideline;
import cn.dorvebex.android.article.task.FetchArticleDetailTask;
import cn.dorvebex.android.article.task.FetchArticleTask;
import cn.dorvebex.android.article.task.FetchUserDetailTask;
import cn.dorvebex.android.article.task.FetchUserTokenTask;
import cn.dorvebex.android.document.DocumentHelper;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.TextSizeUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.guideline.download.DownloadPdfHelper;
import cn.dorvebex.android.task.ListLoadTask;
import cn.dorvebex.android.login.task.AddCollectTask;
import cn.dorvebex.android.login.task.RemoveCollectTask;
import cn.dorvebex.android.login.task.UserInfoCompleteTask;
import cn.dorvebex.android.share.model.ShareContent;
import cn.dorvebex.android.share.ShareHelper;
import cn.dorvebex.android.widget.ShareDialog;
import cn.dorvebex.android.widget.progressbutton.RectDownloadProgressButton;
import cn.sharesdk.framework.PlatformActionListener;

import com.chenenyu.router.annotation.Route;
import com.galvovik.listview.PagingListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指南详情
 */
@Route(value = {"guide_detail"})
public class GuidelineDetailActivity extends BaseCompatActivity {

    private final static String TAG = GuidelineDetailActivity.class.getName();
    static final Interpolator interpolator = new androidx.interpolator.view.animation.FastOutSlowInInterpolator();

    // Created anew on every showFontSizeDialog call and dismissed in onDestroy, so only the latest
    // instance is held.
    protected Dialog fontSizeDialog;

    private LinearLayout pdfLayout;

    LinearLayout downloadLayout;
    private RectDownloadProgressButton downloadButton;
    ImageView collectButton;
    private CollectStatusTask collectTask;
    private CheckDownloadTask checkDownloadTask;
    private Dialog progressDialog;
    private LinearLayout shareDialogView;
    private XRecyclerView recyclerView;
    private ListView branchListView;
    protected SeekBar fontSizeSeekBar;
    private View loadingView;
    private LinearLayout recommendLayout;
    private ListView recommendListView;
    private LinearLayout relatedTitleLayout;
    private TextView relatedTitleView;
    private ListView referenceListView;
    private ListView relatedListView;
    private ListView relatedFileListView;
    private LinearLayout relatedLayout;
    private LinearLayout referenceLayout;
    private LinearLayout contentLayout;
    private LinearLayout bottomLayout;
    private LinearLayout collectLayout;
    private LinearLayout shareLayout;

    // pagingListAdapter backs the outer list under its two header views; recommendAdapter is
    // created by the detail task only when the detail has a version list, and RecommendTask fills
    // it.
    private CategoryAdapter pagingListAdapter, recommendAdapter;
    private PdfListAdapter referenceAdapter;
    private PdfSimpleListAdapter relatedFileAdapter;
    private SectionAdapter relatedAdapter;
    // branchAdapter shows, in the header, the files after the first one; branchDialogAdapter shows
    // all files, the first one included, in the bottom file-choice dialog built by
    // initBranchDialog.
    private SingleItemAdapter branchAdapter;
    private PdfDownloadAdapter branchDialogAdapter;
    Dialog branchDialog;
    private ImageView backButton, menuButton;
    private TaskSuccessListener contentCallback;
    private TaskSuccessListener relatedCallback;
    private TaskSuccessListener fileDetailCallback;
    FetchArticleDetailTask contentTask;
    private FetchArticleTask collectUpdateTask;
    private FetchUserTokenTask relatedTask;
    private FetchUserDetailTask fileDetailTask;
    AddCollectTask addCollectTask;
    RemoveCollectTask removeCollectTask;
    GuidelineDetailTask detailTask;
    private RelatedGuidesTask relatedGuidesTask;
    private RecommendTask recommendTask;
    private ReferenceTask referenceTask;
    TextView titleView, titleTextView, introView;
    private TextView subtitleView, subtypeView, summaryView, remarkView;
    private RelativeLayout headerLayout;
    private DownloadReceiver downloadReceiver;

    // Counts header views added to pagingListView; initViews adds two.
    private int headerCount = 0;
    boolean pageLoaded = false;
    int reserved3 = 0;
    int reserved4 = 0;

    PagingListView pagingListView;
    int relatedCp = 0;
    int contentPresentCp = 0;
    // Result lists of the background tasks. relatedItems and relatedFileItems are replaced by
    // fresh empty lists each time a RelatedGuidesTask is constructed, and filled in its
    // onPostExecute.
    ArrayList<ArticleDetail> recommendItems;
    ArrayList<ArticleDetail> referenceItems;
    ArrayList<ArticleDetail> relatedFileItems;
    ArrayList<ArticleDetail> relatedItems;
    long guidelineSubId; // 子指南文章ID
    long guidelineId; // 指南文章ID
    private ArticleDetail originalGuideline;
    ArticleDetail guideline;
    // Set only when the launching intent carries extras; onCreate derives it from the sub-guide id
    // and the guideline id.
    Long bizId;
    String bizTypeName = "guide";
    String shareUrl;
    String shareTitle;
    String shareText;
    // Built once by showShareDialog and reused on later calls, so the share link and text come
    // from the state seen on the first call.
    ShareContent shareContent;
    Activity activity;
    AppDao dbHelper;
    int subType = 1;
    boolean resumed;
    // Cleared in onResume and in onRestart; while true, a restart posts a delayed runnable.
    private boolean resumedFromRestart;
    // CollectStatusTask only ever sets this to 1, when the server reports the item as collected.
    int collected = 0;
    String fromSource;
    private String recommendType;
    String userToken;
    // Read from settings in onCreate and re-read before each detail parse. Every ArticleDetail
    // construction and every parseDocumentList call in this class receives it.
    private int downloadAppSetting;
    private int textSizeSetting = 0;
    protected static int shareType = 0;
    // Maps a file URL to its file for downloads started from this screen. DownloadReceiver drops
    // every broadcast while the map is empty, and drops any broadcast whose url is not a key.
    Map<String, ArticleFile> downloadingItems = new HashMap<String, ArticleFile>();
    Dialog confirmDialog;
    private UserInfoCompleteTask userProfileTask;
    // When 1, onBackPressed hands result 1 back to the caller before finishing.
    int resultCode = 0;
    // First entry of the detail's file list. It is set both when the detail has one file and when
    // it has several.
    ArticleFile firstFile;
    Dialog downloadDialog;

    int branchId;
    String branchName = "";
    ListLoadTask collectTaskRef;
    // Full file list, first file included, for the file-choice dialog. It stays null until a
    // detail with more than one file arrives.
    ArrayList<ArticleFile> branchItems;
    // Set true only for a priced guideline whose downloadFlg is "Y" while a user id is present.
    // When true, a completed download starts CheckDownloadTask to record it on the server.
    boolean vipDownloadAllowed;
    static int shareSource = 0; // 分享来源
    String unusedText, unusedText2;
    ShareDialog shareDialog; // 自定义分享面板
    private long userId;
    DownloadPdfHelper downloadManager;
    // Both are built with this instance when the activity object is constructed, before onCreate
    // runs.
    PlatformActionListener platformListener = new ShareActionListener(this);
    Handler uiHandler = new ShareResultHandler(this);

    // Request 1 re-reads the stored user id after an OK result. The token is replaced only when
    // that id is positive, so a stored id of "0" keeps the old token. Request 3 re-enables the
    // download layout for any result, and refreshes the article for OK or cancel.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    userId = Long.valueOf(PrefsHolder.userPrefs.getString("user_id", "0"));
                    if (userId > 0) {
                        userToken = PrefsHolder.userPrefs.getString("user_token", "");
                    }
                }
                break;
            case 3:
                downloadLayout.setEnabled(true);
                if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                    TaskSuccessListener callback=new GuidelinePaySuccessListener(this);

                    // Keeps one FetchArticleTask in flight: the previous one is cancelled, so only
                    // the new task's result is delivered. Cancelled AsyncTasks get onCancelled
                    // instead of onPostExecute.
                    if (collectUpdateTask != null) {
                        collectUpdateTask.cancel(true);
                    }
                    collectUpdateTask = new FetchArticleTask(activity, bizId, subType, callback);
                    collectUpdateTask.execute(true);
                }

                break;
            default:
                break;
        }
    }

    // Result 1 is passed back only when resultCode was set to 1 elsewhere. Entries from push, link
    // or launch ad additionally open the main tabs before this screen finishes.
    @Override
    public void onBackPressed() {
        if (resultCode == 1) {
            setResult(1);
        }
        // 从推送、链接或启动广告进入时返回首页
        if ("push".equals(fromSource) || "link".equals(fromSource) || "ad_loading".equals(fromSource)) {
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing main-tab activity forward and closes
            // activities above it, so back leads to the main tabs instead of leaving the app.
            Intent intent = new Intent(activity, MainTabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    // The ids, token and user id are read before the views and tasks that use them. initViews runs
    // before bindListeners because the listeners attach to views found there. Without a token the
    // screen only shows a toast. In that case no collection query, detail load, broadcast receiver
    // or download helper is created. The collection query sends type "guide", bizId and the user
    // id, all as strings.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guideline_detail);
        EventBus.getDefault().register(this);
        // 取参数
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            guidelineId = bundle.getLong("guideline_id");
            guidelineSubId = bundle.getLong("guideline_sub_id");
            subType = bundle.getInt("sub_type");
            // The sub-guide id wins when positive. For example, sub id 42 with guideline id 7
            // gives 42, and sub id 0 with id 7 gives 7.
            bizId = guidelineSubId > 0 ? guidelineSubId : guidelineId;
            branchName = bundle.getString("branch_name");
            // Bundle.getInt returns 0 for a missing key, so a missing or non-positive sub_type
            // becomes 1.
            subType = subType > 0 ? subType : 1;
            fromSource = bundle.getString("from");
            recommendType = bundle.getString("recommend_type");
        }

        activity = this;
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        userId = Long.valueOf(PrefsHolder.userPrefs.getString("user_id", "0"));

        // 取当前系统设置的指南内容下载哪个客户端配置
        downloadAppSetting = PrefsHolder.settingPrefs.getInt("setting_guideline_download_app", 1);

        initViews();
        bindListeners();

        // If getting the database manager throws, dbHelper stays null. The direct calls on it
        // later in this class are guarded by null checks and then skip the offline bookkeeping.
        try {
            dbHelper = DatabaseManager.getInstance(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(userToken)) {
            ToastUtil.showToast(this, "请先登录账号");
        } else {
            // 查询收藏状态
            collectTask = new CollectStatusTask(activity, bizTypeName, String.valueOf(bizId), String.valueOf(userId));
            collectTask.execute();

            // 查询详情内容
            detailTask = new GuidelineDetailTask(guidelineId, guidelineSubId, subType);
            // The task receives the raw ids and chooses the sub id itself when it is positive.
            detailTask.execute();

            // Progress broadcasts arrive on the local manager under this action, and
            // DownloadReceiver filters them by URL. The receiver is unregistered in onDestroy.
            downloadReceiver = new DownloadReceiver();
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(downloadReceiver, new IntentFilter("cn.dorvebex.download.adapter.to.detail.BROADCAST"));
            // 创建pdf下载类
            downloadManager = new DownloadPdfHelper(activity, new GuidelineDownloadCallback(this));

            // The profile-completion task starts once per screen, and only when the stored flag is
            // 0.
            int isUserProfileComplete = PrefsHolder.userPrefs.getInt("is_user_profile_complete", 0);
            if (!TextUtils.isEmpty(userToken) && isUserProfileComplete == 0) {
                userProfileTask = new UserInfoCompleteTask(activity, null);
                userProfileTask.execute();
            }
        }
    }

    // EventBus is unregistered first, so no posted String reaches a screen being torn down. Each
    // held task is cancelled with interruption and its field cleared. Adapter receivers are
    // unregistered through Context.unregisterReceiver, apart from the local manager. Each one is
    // skipped when its adapter was never created or has no receiver. Dialogs are dismissed so
    // their windows do not outlive the activity.
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

        // 取消异步任务
        if (detailTask != null) {
            detailTask.cancel(true);
            detailTask = null;
        }
        if (relatedGuidesTask != null) {
            relatedGuidesTask.cancel(true);
            relatedGuidesTask = null;
        }
        if (recommendTask != null) {
            recommendTask.cancel(true);
            recommendTask = null;
        }
        if (referenceTask != null) {
            referenceTask.cancel(true);
            referenceTask = null;
        }
        if (collectUpdateTask != null) {
            collectUpdateTask.cancel(true);
            collectUpdateTask = null;
        }
        if (contentTask != null) {
            contentTask.cancel(true);
            contentTask = null;
        }
        if (relatedTask != null) {
            relatedTask.cancel(true);
            relatedTask = null;
        }
        if (fileDetailTask != null) {
            fileDetailTask.cancel(true);
            fileDetailTask = null;
        }

        // 取消注册本地广播
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(downloadReceiver);

        // 取消注册适配器的下载广播
        if (recommendAdapter != null && recommendAdapter.getReceiver() != null) {
            unregisterReceiver(recommendAdapter.getReceiver());
        }
        if (relatedFileAdapter != null && relatedFileAdapter.getReceiver() != null) {
            unregisterReceiver(relatedFileAdapter.getReceiver());
        }
        if (relatedAdapter != null && relatedAdapter.getReceiver() != null) {
            unregisterReceiver(relatedAdapter.getReceiver());
        }
        if (referenceAdapter != null && referenceAdapter.getReceiver() != null) {
            unregisterReceiver(referenceAdapter.getReceiver());
        }
        if (branchAdapter != null && branchAdapter.getReceiver() != null) {
            unregisterReceiver(branchAdapter.getReceiver());
        }

        if (userProfileTask != null) {
            userProfileTask.cancel(true);
            userProfileTask = null;
        }
        if (collectTaskRef != null) {
            collectTaskRef.cancel(true);
            collectTaskRef = null;
        }

        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
        if (branchDialog != null) {
            branchDialog.dismiss();
            branchDialog = null;
        }
        if (fontSizeDialog != null) {
            fontSizeDialog.dismiss();
            fontSizeDialog = null;
        }
    }

    // The guideline web page's close (CloseClickListener) posts an empty String on the default
    // EventBus; other screens post their own texts there (the disease search's tab states, the
    // audio player's state), which are not this screen's. The download flag is set before the
    // click so the re-run download listener sees it, and the layout is left enabled for later taps.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String s) {
        if (!s.isEmpty()) return;
        //设置下载标识
        guideline.copyrightMethod = 1;
        downloadLayout.setEnabled(true);
        downloadLayout.performClick();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume: resumed is false from onPause until the next onResume.
        resumed = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("TAG", "onRestart");
        // onRestart runs before onResume. A flag that is still true at restart therefore posts the
        // runnable once, 200 ms later, and is cleared at once so a second restart does not repost.
        if (resumedFromRestart) {
            resumedFromRestart = false;
            int delay = 200;
            // The no-argument Handler binds to the current thread's looper. That is the main
            // thread here, because lifecycle callbacks run there.
            Handler handler = new Handler();
            handler.postDelayed(new WechatShareTimeoutRunnable(this), delay);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumedFromRestart = false;
        resumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Creates the callback on the first call and reuses it afterwards. Any running token task is
    // cancelled before a new one starts, so only the newest result is delivered.
    // fetchArticleDetail and fetchFileDetail follow the same pattern.
    final void fetchUserToken() {
        if (relatedCallback == null) {
            relatedCallback = new CouponCountCallback(this);
        }
        if (relatedTask != null) {
            relatedTask.cancel(true);
        }
        relatedTask = new FetchUserTokenTask(activity, relatedCallback);
        relatedTask.execute();
    }

    // Requests the article by this screen's bizId and subType; the result goes to the shared
    // content callback.
    final void fetchArticleDetail() {
        if (contentCallback == null) {
            contentCallback = new VipTaskResultListener(this);
        }
        if (contentTask != null) {
            contentTask.cancel(true);
        }
        contentTask = new FetchArticleDetailTask(activity, bizId, subType, contentCallback);
        contentTask.execute();
    }

    // Static entry point that lets listener classes holding this activity start the private
    // file-detail fetch.
    static void startFileDetail(GuidelineDetailActivity activity, ArticleFile file) {
        activity.fetchFileDetail(file);
    }

    // Keys the request by the screen's bizId and subType, the same pair as the article fetch.
    private void fetchFileDetail(ArticleFile file) {
        if (fileDetailCallback == null) {
            fileDetailCallback = new GuidelineDownloadCallback2(this);
        }
        if (fileDetailTask != null) {
            fileDetailTask.cancel(true);
        }
        fileDetailTask = new FetchUserDetailTask(activity, bizId, subType, fileDetailCallback);
        fileDetailTask.execute();
    }

    /**
     * 相关指南列表
     */
    class ReferenceTask extends AsyncTask<Object, Integer, String> {
        /**
         * Loads related guides for the sub id when it is positive, otherwise for the guideline id,
         * with arguments 0 and 20. On success it passes them to the database helper, reveals the
         * reference section and sizes the list to its rows.
         */
        private Exception error;
        private long guidelineId;
        private long guidelineSubId;
        private int subType;

        ReferenceTask(long guidelineId, long guidelineSubId, int subType) {
            this.guidelineId = guidelineId;
            this.guidelineSubId = guidelineSubId;
            this.subType = subType;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                long id = guidelineSubId > 0 ? guidelineSubId : guidelineId;
                response = GuidelineApi.getRelatedList(id, subType, 0, 20);
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String response) {
            // An error or an empty response returns before the adapter is touched, so the
            // section's visibility stays as it was.
            if (error != null) {
                ToastUtil.showTypedToast(activity, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                referenceItems = DocumentHelper.parseDocumentList(response, downloadAppSetting);
                if (referenceItems != null) {
                    // 将列表数据插入数据表中
                    if (dbHelper != null) {
                        dbHelper.attachOfflineGuidelines(referenceItems);
                    }
                    //显示 相关指南
                    referenceLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This also runs after a parse exception; the adapter then receives referenceItems'
            // previous value.
            referenceAdapter.setItems(referenceItems);
            referenceAdapter.notifyDataSetChanged();
            // The list sits inside a header view of pagingListView. It gets an explicit height
            // that fits all rows instead of scrolling inside the outer list.
            setListViewHeight(referenceListView);
        }
    }

    /**
     * 附属内容列表
     */
    class RelatedGuidesTask extends AsyncTask<Object, Integer, String> {
        /**
         * Loads attached content and splits it by subType: 2 goes to the section list, 3 to the
         * file list, and other values are dropped. For example, items with subTypes 2, 3, 3 and 5
         * give one section and two files.
         */
        private Exception error;
        private long guidelineId;
        private long guidelineSubId;

        RelatedGuidesTask(long guidelineId, long guidelineSubId) {
            this.guidelineId = guidelineId;
            this.guidelineSubId = guidelineSubId;
            // Replacing both activity lists here means a newer task discards what an earlier one
            // collected, and its onPostExecute starts from empty lists.
            relatedItems = new ArrayList<ArticleDetail>();
            relatedFileItems = new ArrayList<ArticleDetail>();
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                long id = guidelineSubId > 0 ? guidelineSubId : guidelineId;
                response = GuidelineApi.getSubInfoList(null, id, 0, 20);
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String response) {
            if (error != null) {
                ToastUtil.showTypedToast(activity, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                for (ArticleDetail relatedItem : DocumentHelper.parseDocumentList(response, downloadAppSetting)) {
                    if (relatedItem.subType == 2) {
                        relatedItems.add(relatedItem);
                    }
                    if (relatedItem.subType == 3) {
                        relatedFileItems.add(relatedItem);
                    }
                }
                if (relatedItems != null && dbHelper != null) {
                    // 将列表数据插入数据表中
                    dbHelper.attachOfflineGuidelines(relatedItems);
                }
                if (relatedFileItems != null && dbHelper != null) {
                    // 将列表数据插入数据表中
                    dbHelper.attachOfflineGuidelines(relatedFileItems);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A list that received no items keeps its adapter's current contents and height.
            if (relatedFileItems != null && relatedFileItems.size() > 0) {
                relatedFileAdapter.setItems(relatedFileItems);
                relatedFileAdapter.notifyDataSetChanged();
                setListViewHeight(relatedFileListView);
            }
            if (relatedItems != null && relatedItems.size() > 0) {
                relatedAdapter.setItems(relatedItems);
                relatedAdapter.notifyDataSetChanged();
                setListViewHeight(relatedListView);
            }
        }
    }

    /**
     * 版本回退列表
     */
    class RecommendTask extends AsyncTask<Object, Integer, String> {
        /**
         * Loads the version list for the guideline id alone; the sub id is not used. The arguments
         * 0 and 20 are the same ones used by the other list tasks.
         */
        private Exception error;
        private long guidelineId;

        RecommendTask(long guidelineId) {
            this.guidelineId = guidelineId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                response = GuidelineApi.getBackVersionList(null, guidelineId, 0, 20);
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String response) {
            if (error != null) {
                ToastUtil.showTypedToast(activity, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                recommendItems = DocumentHelper.parseDocumentList(response, downloadAppSetting);
                if (recommendItems != null) {
                    // 将列表数据插入数据表中
                    if (dbHelper != null) {
                        dbHelper.attachOfflineGuidelines(recommendItems);
                    }
                    //显示 版本回退
                    recommendLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Like ReferenceTask, this runs after a parse exception too, passing recommendItems'
            // previous value to the adapter.
            recommendAdapter.setItems(recommendItems);
            recommendAdapter.notifyDataSetChanged();
            setListViewHeight(recommendListView);
        }
    }

    // Loads and applies the main detail. Network availability is sampled once in onPreExecute.
    // Without a network the request is skipped, and onPostExecute shows the content layout again
    // with a toast. On success it parses the detail into guideline, fills the header, sets the
    // download button and starts the follow-up tasks the detail's flags select.
    class GuidelineDetailTask extends AsyncTask<Object, Integer, String> {
        final GuidelineDetailActivity activity = GuidelineDetailActivity.this;
        private Exception error;
        private boolean networkAvailable = false;
        private long guidelineId;
        private long guidelineSubId;
        private int subType;
        private String fromSource;
        private String recommendType;

        GuidelineDetailTask(long guidelineId, long guidelineSubId, int subType) {
            this.guidelineId = guidelineId;
            this.guidelineSubId = guidelineSubId;
            this.subType = subType;
            // Both strings are copied at construction, so later reassignment of the activity's
            // fields does not reach this task.
            this.fromSource = GuidelineDetailActivity.this.fromSource;
            this.recommendType = GuidelineDetailActivity.this.recommendType;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            if (this.networkAvailable) {
                try {
                    long id;
                    if (guidelineSubId > 0){
                        id = guidelineSubId;
                    }else{
                        id = guidelineId;
                    }
                    // userId and userToken are read from the activity when the request runs, not
                    // copied at construction.
                    response = GuidelineApi.getDetail(userId,id, subType, this.recommendType,userToken);
                } catch (Exception e) {
                    error = e;
                }
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground reads it. A getNetworkType result of 0
            // counts as no network.
            this.networkAvailable = NetworkUtil.getNetworkType(activity) != 0;
            if (this.networkAvailable) {
                // 显示转圈控件
                loadingView.setVisibility(View.VISIBLE);
                // The content layout is shown again only on the no-network path, where tapping it
                // reloads. On success it stays hidden and the header becomes visible instead.
                contentLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecute(String response) {
            loadingView.setVisibility(View.GONE);
            if (!networkAvailable) {
                contentLayout.setVisibility(View.VISIBLE);
                ToastUtil.showTypedToast(activity, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showTypedToast(activity, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(response);
                // A non-empty err_msg is shown and ends processing before guideline is replaced or
                // any view changes.
                if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                    ToastUtil.showToast(activity, json.getString("err_msg"));
                    return;
                }

                // 系统设置中的指南下载AppID
                downloadAppSetting = PrefsHolder.settingPrefs.getInt("setting_guideline_download_app", 1);
                guideline = new ArticleDetail(json.getJSONObject("data"), downloadAppSetting);
                // A missing or empty branch name from the server is replaced by the one passed in
                // the intent.
                if (guideline.branchName == null || guideline.branchName.equals("")) {
                    guideline.branchName = branchName;
                }
                // Free items get the plain download label and reveal the bottom bar. Priced items
                // get the VIP label and leave the bar's visibility as it was. vipDownloadAllowed
                // is only ever set to true here.
                if (DocumentHelper.isFreePrice(guideline.payMoney)){
                    downloadButton.setCurrentText("下载");
                    bottomLayout.setVisibility(View.VISIBLE);
                }else{
                    downloadButton.setCurrentText("VIP下载");
                    if (userId > 0 && "Y".equals(guideline.downloadFlg)){
                        vipDownloadAllowed = true;
                    }
                }

                // 显示指南标题
                if (guideline.fileList.size() > 1) {
                    // With several files the title is the first file name between "】" and the last
                    // ".pdf", so "【X】Title.pdf" gives "Title". A name without "】" is used from its
                    // start, and a name without ".pdf" is used to its end.
                    String pdfFileName = guideline.fileList.get(0).fileName;
                    int end = pdfFileName.lastIndexOf(".pdf");
                    String title = pdfFileName.substring(pdfFileName.indexOf("】")+1, end < 0 ? pdfFileName.length() : end);
                    titleTextView.setText(title);
                } else {
                    // With zero or one file, the trimmed title is used, falling back to titleCn
                    // when the title is blank.
                    String title = guideline.title.trim();
                    if (TextUtils.isEmpty(title)) {
                        titleTextView.setText(guideline.titleCn);
                    } else {
                        titleTextView.setText(title);
                    }
                }
                subtitleView.setText(guideline.publishDate.trim());
                // 显示指南简介
                String filterHtml = formatHtml(guideline.content);
                if (filterHtml != null) {
                    // Three tab characters indent the first line. LinkMovementMethod lets the text
                    // view handle link taps and scrolling.
                    introView.setText("\t\t\t" + filterHtml);
                    introView.setMovementMethod(LinkMovementMethod.getInstance());
                    findViewById(R.id.synopsisTextView).setVisibility(View.VISIBLE);
                    introView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getContentTextSize());
                }
                // 显示指南作者（编者）
                if (TextUtils.isEmpty(guideline.author)) {
                    findViewById(R.id.summaryLayout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.summaryLayout).setVisibility(View.VISIBLE);
                    summaryView.setText(guideline.author.trim());
                    // For subType above 1, the author label switches to the tv_title_compile
                    // string.
                    if (GuidelineDetailActivity.this.subType > 1){
                        subtypeView.setText(R.string.tv_title_compile);
                    }
                }
                // 显示指南出处
                if (TextUtils.isEmpty(guideline.reference)) {
                    findViewById(R.id.remarkLayout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.remarkLayout).setVisibility(View.VISIBLE);
                    remarkView.setText(guideline.reference.trim());
                }
                // 查询相关指南
                if ("Y".equals(guideline.hasRelate)) {
                    // Related guides and the original text are exclusive. The original-text row is
                    // loaded only when the detail has no related guides and this screen was opened
                    // with a positive sub-guide id.
                    relatedTitleView.setText("相关指南");
                    referenceAdapter = new PdfListAdapter(activity, dbHelper, referenceItems);
                    referenceListView.setAdapter(referenceAdapter);
                    // Passes the parsed detail's guideline id and article id, so ReferenceTask
                    // asks by article id when that id is positive.
                    referenceTask = new ReferenceTask(guideline.guidelineId, guideline.articleId, guideline.subType);
                    referenceTask.execute();
                } else {
                    // 原文指南，查询原文内容
                    if (GuidelineDetailActivity.this.guidelineSubId > 0){
                        relatedTitleView.setText("原文");
                        OriginalTextTask textTask = new OriginalTextTask(guideline.guidelineId, guideline.articleId, 1);
                        textTask.execute();
                    }
                }
                // 查询版本回退列表
                if ("Y".equals(guideline.hasBackVer)) {
                    // The adapter is attached before the task starts, so the task's onPostExecute
                    // only has to set items and remeasure.
                    recommendAdapter = new CategoryAdapter(activity, dbHelper, recommendItems);
                    recommendListView.setAdapter(recommendAdapter);
                    recommendTask = new RecommendTask(guideline.guidelineId);
                    recommendTask.execute();
                }
                // 查询附属内容
                if ("Y".equals(guideline.hasSubInfo)) {
                    // The flag pair chooses the sections. Trans Y with inter N shows only the file
                    // list, and trans N with inter Y only the section list. Any other pair, both Y
                    // or both N included, shows both.
                    if ("Y".equals(guideline.hasTrans) && "N".equals(guideline.hasInter)){
                        relatedFileAdapter = new PdfSimpleListAdapter(activity, dbHelper, relatedFileItems);
                        relatedFileListView.setAdapter(relatedFileAdapter);
                        relatedTitleLayout.setVisibility(View.VISIBLE);
                    }else if ("N".equals(guideline.hasTrans) && "Y".equals(guideline.hasInter)){
                        relatedAdapter = new SectionAdapter(activity, dbHelper, relatedItems);
                        relatedListView.setAdapter(relatedAdapter);
                        relatedLayout.setVisibility(View.VISIBLE);
                    } else {
                        relatedFileAdapter = new PdfSimpleListAdapter(activity, dbHelper, relatedFileItems);
                        relatedFileListView.setAdapter(relatedFileAdapter);
                        relatedTitleLayout.setVisibility(View.VISIBLE);

                        relatedAdapter = new SectionAdapter(activity, dbHelper, relatedItems);
                        relatedListView.setAdapter(relatedAdapter);
                        relatedLayout.setVisibility(View.VISIBLE);
                    }
                    relatedGuidesTask = new RelatedGuidesTask(guideline.guidelineId, guideline.articleId);
                    relatedGuidesTask.execute();
                }

                // The file list decides the download button. No files hides it. Several files keep
                // the first as firstFile and list the others. A single file is checked against
                // stored download records.
                ArrayList<ArticleFile> list = guideline.fileList;
                if (list.isEmpty()) {
                    downloadLayout.setVisibility(View.GONE);
                } else {
                    if (list.size() > 1) {
                        firstFile = list.get(0);
                        ArrayList<ArticleFile> branchFileList = new ArrayList<ArticleFile>();
                        branchFileList.addAll(list);
                        // The first file is dropped from the header list but kept in branchItems.
                        // For example, files A, B and C show B and C in the header and A, B and C
                        // in the dialog.
                        branchFileList.remove(0);
                        for (int i = 0; i < branchFileList.size(); i++) {
                            // 设置指南ID
                            branchFileList.get(i).fileKey = guideline.guidelineId;
                            // 设置指南文章ID
                            branchFileList.get(i).version = guideline.articleId;
                        }

                        if (dbHelper != null) {
                            dbHelper.attachOfflineGuidelineFiles(branchFileList);
                        }
                        branchAdapter = new SingleItemAdapter(activity, dbHelper, branchFileList, guideline);
                        branchListView.setAdapter(branchAdapter);
                        // pdf下载弹出列表
                        branchItems = new ArrayList<ArticleFile>();
                        branchItems.addAll(list);
                        branchDialogAdapter.setItems(branchItems);
                        branchDialogAdapter.notifyDataSetChanged();
                    } else {
                        firstFile = list.get(0);
                        String fileUrl;
                        // The single file is registered in downloadingItems only when a database
                        // helper exists. Without it, DownloadReceiver ignores that file's
                        // broadcasts.
                        if (dbHelper != null) {
                            fileUrl = firstFile.url;
                            if (!TextUtils.isEmpty(fileUrl)) {
                                // 记录本页的下载地址
                                downloadingItems.put(fileUrl, firstFile);
                                // 查询PDF下载记录
                                Guideline gl = dbHelper.findGuidelineByUrl(firstFile.url);
                                if (gl != null) {
                                    firstFile.guideline = gl;
                                    // 已下载完成，显示打开
                                    if (gl.downloadFlag == 2) {
                                        downloadButton.setProgress(100f);
                                        downloadButton.setCurrentText("打开");
                                        downloadButton.setState(0);
                                    }
                                }
                            }
                        }
                    }
                    // The same listener class receives the whole list, whether the detail has one
                    // file or several.
                    downloadLayout.setOnClickListener(new BranchListClickListener(this, list));
                }
                headerLayout.setVisibility(View.VISIBLE);

                // The branch name falls back to the department table when the branch id is
                // positive but the name is empty. The analytics event carries biz type, id,
                // source, recommend type and is_free as 1 or 0; branch fields are added only for a
                // positive branch id.
                try {
                    branchId = guideline.branchId;
                    branchName = guideline.branchName;
                    if (branchId > 0 && TextUtils.isEmpty(branchName)) {
                        branchName = AppConstants.departments.get(branchId);
                    }
                    JSONObject properties = new JSONObject();
                    properties.put("biz_type", GuidelineDetailActivity.this.subType);
                    properties.put("biz_id", bizId);
                    if (branchId > 0) {
                        properties.put("branch_id", branchId);
                        properties.put("branch_name", branchName);
                    }
                    properties.put("detail_from", fromSource);
                    properties.put("recommend_type", recommendType);
                    if (DocumentHelper.isFreePrice(guideline.payMoney)) {
                        properties.put("is_free", 1);
                    } else {
                        properties.put("is_free", 0);
                    }
                    SensorsDataAPI.sharedInstance(activity).track(AnalyticsEvents.guideDetailView,properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Any failure during parsing or view setup is only logged, so whatever was applied
                // before it stays on screen.
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * 原文指南
     */
    class OriginalTextTask extends AsyncTask<Object, Integer, String> {
        /**
         * Loads the original guideline for a sub-guide screen. Unlike the other tasks, it prefers
         * guidelineId over the sub id: ids 7 and 42 request 7. It always asks with view type 1.
         * The result becomes one tappable row in the reference layout.
         */
        final GuidelineDetailActivity activity = GuidelineDetailActivity.this;
        private Exception error;
        private long guidelineId;
        private long guidelineSubId;
        private int viewType;

        OriginalTextTask(long guidelineId, long guidelineSubId, int viewType) {
            this.guidelineId = guidelineId;
            this.guidelineSubId = guidelineSubId;
            this.viewType = viewType;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                long id = guidelineId > 0 ? guidelineId : guidelineSubId;
                response = GuidelineApi.getDetail(userId, id, viewType, null,userToken);
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String response) {
            if (error != null) {
                ToastUtil.showTypedToast(activity, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(response);
                if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                    ToastUtil.showToast(activity, json.getString("err_msg"));
                    return;
                }

                // 系统设置中的指南下载AppID
                downloadAppSetting = PrefsHolder.settingPrefs.getInt("setting_guideline_download_app", 1);
                originalGuideline = new ArticleDetail(json.getJSONObject("data"), downloadAppSetting);

                // The row is inflated without a parent, so its layout params come from
                // referenceLayout when it is added.
                View referenceView = View.inflate(activity, R.layout.list_item_file2, null);
                TextView guidelineTitleTextView = referenceView.findViewById(R.id.fileTitleTextView);
                View divider = referenceView.findViewById(R.id.divider);
                // 移除分割线
                divider.setVisibility(View.GONE);
                // 显示指南标题
                if (null != originalGuideline) {
                    // Same title rule as the main detail, except that a single file is already
                    // enough here to take the title from the file name.
                    if (originalGuideline.fileList.size() > 0) {
                        String pdfFileName = originalGuideline.fileList.get(0).fileName;
                        int end = pdfFileName.lastIndexOf(".pdf");
                        String title = pdfFileName.substring(pdfFileName.indexOf("】")+1, end < 0 ? pdfFileName.length() : end);
                        guidelineTitleTextView.setText(title);
                    } else {
                        String title = originalGuideline.title.trim();
                        if (TextUtils.isEmpty(title)) {
                            guidelineTitleTextView.setText(originalGuideline.titleCn);
                        } else {
                            guidelineTitleTextView.setText(title);
                        }
                    }
                    ArticleFile originalFile = originalGuideline.fileList.isEmpty() ? null : originalGuideline.fileList.get(0);
                    // The row is added only when a database helper exists. The layout is still
                    // made visible, and the click listener is still set, either way.
                    if (dbHelper != null) {
                        String fileUrl = originalFile != null ? originalFile.url : null;
                        referenceLayout.addView(referenceView);
                    }
                    referenceLayout.setVisibility(View.VISIBLE);
                    referenceView.setOnClickListener(new RelationClickListener(this));
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    // Applies download broadcasts to this screen's button. The checks run in order: nothing
    // registered, URL not registered, error flag, finish -1 failure, finish 0 progress, and any
    // other finish value as completion. Each failure path re-enables the download layout so the
    // user can retry.
    class DownloadReceiver extends BroadcastReceiver {
        final GuidelineDetailActivity activity = GuidelineDetailActivity.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            // 本页没有下载中的文件，不处理
            if (downloadingItems.size()==0){
                return;
            }
            String fileUrl = intent.getStringExtra("url");
            // 检查是否是本页的下载地址
            if (!downloadingItems.containsKey(fileUrl)) {
                return;
            }
            boolean isError = intent.getBooleanExtra("error", false);
            int errorCode = intent.getIntExtra("code", 0);
            if (isError) {
                // Codes 55000 and 55001 open the shared confirm dialog, whose button uses a
                // web-link listener. Other errors show a toast only when a message is present.
                String usualError = intent.getStringExtra("msg");
                //判断会员级别
                if (errorCode == 55000 || errorCode == 55001){
                    //提示弹框
                    showConfirmDialog(activity, "下载受限", usualError, "开通VIP", new WebLinkClickListener(this));
                }else{
                    // 设置错误提示
                    if (!TextUtils.isEmpty(usualError)) {
                        ToastUtil.showToast(GuidelineDetailActivity.this, usualError);
                    }
                }
                // 下载失败，启用下载按钮
                downloadLayout.setEnabled(true);
                return;
            }
            ArticleFile articleFile = downloadingItems.get(fileUrl);
            int downloadFinish = intent.getIntExtra("finish", 0);
            // Finish -1 shows the sent message or a default one. It then replaces the layout's
            // click handler with a listener for this single file, which supersedes the list
            // listener set by the detail task.
            if (downloadFinish == -1) {
                // 显示错误提示
                String downloadError = intent.getStringExtra("err_msg");
                if (!TextUtils.isEmpty(downloadError)) {
                    ToastUtil.showToast(GuidelineDetailActivity.this, downloadError);
                } else {
                    ToastUtil.showToast(GuidelineDetailActivity.this, "下载错误，请稍候重试");
                }
                // 下载失败，启用下载按钮
                downloadLayout.setEnabled(true);
                // 重新设置下载按钮的点击事件
                downloadLayout.setOnClickListener(new BranchItemClickListener(this,articleFile));

                return;
            }
            // 下载中，更新进度
            if (downloadFinish == 0) {
                // Progress arrives as a numeric string under "key". For example, "37.5" moves the
                // button to 37.5 and shows it in progress state 1. An empty value leaves the
                // button unchanged.
                String downloadProgress = intent.getStringExtra("key");
                if (!TextUtils.isEmpty(downloadProgress)) {
                    downloadButton.setState(1);
                    downloadButton.setProgress(Float.valueOf(downloadProgress));
                    downloadButton.setProgressText("", downloadButton.getProgress());
                }
            } else {
                // 下载完成，启用下载按钮
                downloadLayout.setEnabled(true);
                // Completion sets the button to state 0 with the open label and re-reads the
                // stored record for the file. Only VIP-allowed downloads then record the download
                // on the server.
                downloadButton.setEnabled(true);
                downloadButton.setState(0);
                downloadButton.setCurrentText("打开");

                if (dbHelper != null) {
                    // 读取下载记录
                    articleFile.guideline = dbHelper.findGuidelineByUrl(fileUrl);
                }

                if (vipDownloadAllowed) {
                    if (checkDownloadTask != null) {
                        checkDownloadTask.cancel(true);
                    }
                    if (articleFile.guideline != null){
                        // The id sent is the record's sub id when positive, otherwise its
                        // guideline id. A negative subType is sent as 0, so -1 gives 0 and 2 gives
                        // 2. Any earlier record task is cancelled first.
                        long downloadId = articleFile.guideline.guidelineSubId > 0? articleFile.guideline.guidelineSubId : articleFile.guideline.guidelineId;
                        int copyrightMethod = articleFile.guideline.subType >= 0? articleFile.guideline.subType : 0;
                        checkDownloadTask = new CheckDownloadTask(activity, userToken, downloadId, copyrightMethod, articleFile.id);
                        checkDownloadTask.execute();
                    }
                }
            }
        }
    }

    // Records a completed download on the server, sampling the network on the main thread first
    // like the other tasks. A missing network or an exception shows a toast, and so does a
    // response that fails to parse, with the exception message. A parsed response shows nothing.
    private class CheckDownloadTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkAvailable = false;
        private long downloadId;
        private int fileType;
        private Context context;
        private String userToken;
        private String fileCode;

        CheckDownloadTask(Context context, String userToken, long downloadId, int fileType, String fileCode) {
            this.context = context;
            this.userToken = userToken;
            this.downloadId = downloadId;
            this.fileType = fileType;
            this.fileCode = fileCode;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (this.networkAvailable) {
                    response = GuidelineApi.addDownloadRecord(this.userToken, downloadId, fileType, fileCode);
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            this.networkAvailable = NetworkUtil.getNetworkType(this.context) != 0;
        }

        @Override
        protected void onPostExecute(String response) {
            if (!networkAvailable) {
                ToastUtil.showTypedToast(GuidelineDetailActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showTypedToast(GuidelineDetailActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            try {
                JSONObject json = new JSONObject(response);
                String successMsg = json.optString("success_msg");
            } catch (Exception e) {
                ToastUtil.showToast(GuidelineDetailActivity.this, e.getMessage());
            }
        }
    }

    /**
     * 查询是否收藏
     */
    public class CollectStatusTask extends AsyncTask<Object, Integer, String> {
        /**
         * Queries whether the item is collected. A missing data object, or a false or absent
         * collect_flg, counts as not collected and changes nothing. Only a true flag sets
         * collected to 1 and switches to the filled icon.
         */
        private Exception error;
        private boolean networkAvailable = false;
        private Context context;
        private String type;
        private String userId;
        private String guidelineId;

        public CollectStatusTask(Context context, String type, String guidelineId, String userId) {
            this.context = context;
            this.type = type;
            this.guidelineId = guidelineId;
            this.userId = userId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (this.networkAvailable) {
                    response = UserApi.getCollectStatus(userId, guidelineId, type);
                }
            } catch (Exception ex) {
                this.error = ex;
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            this.networkAvailable = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        protected void onPostExecute(String response) {
            if (!this.networkAvailable) {
                ToastUtil.showTypedToast(GuidelineDetailActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showTypedToast(GuidelineDetailActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            try {
                JSONObject json = new JSONObject(response);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(GuidelineDetailActivity.this, errMsg);
                    return;
                }
                JSONObject data = json.optJSONObject("data");
                boolean collectFlg = data != null ? data.optBoolean("collect_flg",false) : false;
                if (collectFlg) {
                    collected = 1;
                    collectButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_menu_collect_on));
                }
            } catch (Exception ex) {
                ToastUtil.showToast(GuidelineDetailActivity.this, ex.getMessage());
            }
        }
    }

    // Must run after initViews, because every view used here except the exit view is found there.
    // Each listener is constructed with this activity.
    private void bindListeners() {
        pagingListView.setOnTouchListener(new GuidelineScrollListener(this));

        ImageView guidelineExitView = findViewById(R.id.guidelineExitView);
        guidelineExitView.setOnClickListener(new GuidelineExitClickListener(this));
        backButton.setOnClickListener(new GuidelineDialogToggleListener(this));
        // 无网络时点击重新加载
        contentLayout.setOnClickListener(new GuidelineRefreshClickListener(this));

        // 分享 收藏
        shareLayout.setOnClickListener(new GuidelineItemClickListener(this));
        collectLayout.setOnClickListener(new FavoriteClickListener(this));

        recommendListView.setOnItemClickListener(new RecommendItemClickListener(this));
        branchListView.setOnItemClickListener(new RelatedHeaderClickListener(this));
        relatedListView.setOnItemClickListener(new RelatedItemClickListener(this));
        relatedFileListView.setOnItemClickListener(new RelatedFileItemClickListener(this));
        // 相关指南点击
        referenceListView.setOnItemClickListener(new ReferenceItemClickListener(this));
    }

    /**
     * 初始化pdf下载文件选择dialog
     */
     private void initBranchDialog() {
         // Called from initViews, and again from showBranchDialog if the dialog field is null. The
         // adapter starts with branchItems, usually still null here, and receives real items later
         // through setItems. Pull refresh and load-more are off and noMore is set, because the
         // full list is handed over at once.
         View dialogView = LayoutInflater.from(activity).inflate(R.layout.share_dialog_download_view, null, false);
         shareDialogView = dialogView.findViewById(R.id.dialogView);
         recyclerView = dialogView.findViewById(R.id.xr_recyclerView);
         LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(activity);
         mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
         recyclerView.setLayoutManager(mLinearLayoutManager);
         recyclerView.setNoMore(true);
         recyclerView.setPullRefreshEnabled(false);
         // 关闭加载功能
         recyclerView.setLoadingMoreEnabled(false);

        // Tapping outside dismisses the dialog; item taps go to the file-selection listener.
        branchDialogAdapter = new PdfDownloadAdapter(this, branchItems);
        recyclerView.setAdapter(branchDialogAdapter);
        branchDialog = new Dialog(activity, R.style.dialog_transparent_background);
        branchDialog.setContentView(dialogView);
        // 点击外部关闭Dialog
        branchDialog.setCanceledOnTouchOutside(true);
        // 文件选择监听器
        branchDialogAdapter.setOnItemClickListener(new BranchSelectListener(this));
    }

    // Both header views are added before setAdapter, because older ListView releases reject
    // addHeaderView once an adapter is set. Views that live inside the detail header are found
    // through headerView, not the activity.
    private void initViews() {
        initHeader();

        titleView = findViewById(R.id.titleTextView);

        backButton = findViewById(R.id.backImageView);
        loadingView = findViewById(R.id.progress);
        pagingListView = findViewById(R.id.pagingListView);
        pagingListView.setHasMoreItems(false);

        // The title header is inflated with the list as parent but not attached, so it gets list
        // layout params before addHeaderView.
        titleTextView = (TextView) LayoutInflater.from(activity).inflate(R.layout.list_header_pdf_title, pagingListView, false);
        pagingListView.addHeaderView(titleTextView);
        headerCount++;

        View headerView = LayoutInflater.from(activity).inflate(R.layout.list_header_pdf_detail, pagingListView, false);
        pagingListView.addHeaderView(headerView);
        headerCount++;

        pagingListAdapter = new CategoryAdapter(activity, dbHelper, null);
        pagingListView.setAdapter(pagingListAdapter);

        headerLayout = headerView.findViewById(R.id.headerLayout);
        subtitleView = headerView.findViewById(R.id.subtitleTextView);
        subtypeView = headerView.findViewById(R.id.subtypeTextView);
        summaryView = headerView.findViewById(R.id.summaryTextView);
        remarkView = headerView.findViewById(R.id.remarkTextView);
        introView = headerView.findViewById(R.id.introTextView);

        // 底部工具栏
        menuButton = findViewById(R.id.menuImageView);
        collectButton = findViewById(R.id.collectImageView);
        collectLayout = findViewById(R.id.collectLayout);
        shareLayout = findViewById(R.id.shareLayout);
        downloadLayout = findViewById(R.id.downloadLayout);
        downloadButton = findViewById(R.id.rectDownloadProgressButton);
        downloadButton.setCurrentText("下载");
        // -1 is the button's starting state. DownloadReceiver later sets 1 while downloading and 0
        // when done.
        downloadButton.setState(-1);

        pdfLayout = headerView.findViewById(R.id.pdfLayout);
        referenceLayout = headerView.findViewById(R.id.referenceLayout);
        recommendLayout = headerView.findViewById(R.id.recommendLayout);
        relatedLayout = headerView.findViewById(R.id.relatedLayout);
        relatedTitleLayout = headerView.findViewById(R.id.relateTitleLayout);
        relatedTitleView = headerView.findViewById(R.id.relateTitleTextView);


        branchListView = headerView.findViewById(R.id.branchListView);
        relatedListView = headerView.findViewById(R.id.relatedListView);
        relatedFileListView = headerView.findViewById(R.id.relatedFileListView);
        recommendListView = headerView.findViewById(R.id.recommendListView);
        //相关指南列表
        referenceListView = headerView.findViewById(R.id.referenceListView);

        //内容布局
        contentLayout = findViewById(R.id.contentLayout);

        // pdf下载dialog
        initBranchDialog();

        bottomLayout = findViewById(R.id.bottomLayout);
    }

    // 部分系统版本上列表高度需要额外留白
    private boolean needsListPadding() {
        // Returns false from API 23 on. For API 20 to 22 it returns true unless the brand or
        // manufacturer matches one of two excluded values. API 19 and below returns true. For
        // example, API 21 on any other device gives true, adding 20 px to each fitted list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return false;
        } else if (Build.VERSION.SDK_INT > 19 && Build.VERSION.SDK_INT <= 22) {
            return !Build.BRAND.equals("Meizu") && !Build.MANUFACTURER.equals("Xiaomi");
        } else {
            return true;
        }
    }

    // 显示下载文件选择对话框
    final void showBranchDialog() {
        // Titles the dialog, refreshes the offline state of branchItems when both the database
        // helper and the list exist, and shows the dialog at the bottom at full width.
        if (null == branchDialog) {
            initBranchDialog();
        }
        TextView shareTitle = shareDialogView.findViewById(R.id.dialogTitleTextView);
        String title = null;
        if (guideline != null){
             title = guideline.title.trim();
        }
        // Before the detail has loaded, guideline is null and the title falls back to an empty
        // string.
        if (TextUtils.isEmpty(title)) {
            String sdkOldTitle = guideline != null ? guideline.titleCn : "";
            shareTitle.setText(sdkOldTitle);
        } else {
            shareTitle.setText(title);
        }

        if (dbHelper != null && branchItems != null){
            // 检查下载状态并设置对应的下载按钮标签
            dbHelper.attachOfflineGuidelineFiles(branchItems);
            branchDialogAdapter.setItems(branchItems);
            branchDialogAdapter.notifyDataSetChanged();
        }

        Window dialogWindow = branchDialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;

        // 清除对话框父级内边距,否则背景与容器之间会出现缝隙
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(params);
        branchDialog.show();
    }

    /**
     * 字号设置对话框
     */
    protected void showFontSizeDialog() {
        // The stored size name maps to a level from 1 to 5, shown as seek-bar positions 0 to 4.
        // For example, level 3 selects the third label and sets progress 2. The settings editor is
        // handed to the save listener.
        SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
        // 当前字号等级
        int textSizeLevel = TextSizeUtil.textSizeToLevel(PrefsHolder.settingPrefs.getString("user_content_text_size", "中"));
        shareUrl = TextSizeUtil.levelToTextSize(textSizeLevel);

        // A new dialog is built on every call, replacing the previous reference in fontSizeDialog.
        fontSizeDialog = new Dialog(activity, R.style.dialog_transparent_background);
        RelativeLayout dialogLayout = findViewById(R.id.fonts_sizeContainerView);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.window_font_size, dialogLayout, false);
        fontSizeSeekBar = dialogView.findViewById(R.id.fonts_seekBar);
        Button saveButton = dialogView.findViewById(R.id.btnOk);
        Button canelButton = dialogView.findViewById(R.id.fonts_canelButton);
        TextView smallFontTextView = dialogView.findViewById(R.id.fonts_samllTextView);
        TextView mediumFontTextView = dialogView.findViewById(R.id.fonts_mediumTextView);
        TextView bigFontTextView = dialogView.findViewById(R.id.fonts_bigTextView);
        TextView biggerFontTextView = dialogView.findViewById(R.id.fonts_biggerTextView);
        TextView biggestFontTextView = dialogView.findViewById(R.id.fonts_biggestTextView);

        switch (textSizeLevel) {
            case 1:
                smallFontTextView.setSelected(true);
                break;
            case 2:
                mediumFontTextView.setSelected(true);
                break;
            case 3:
                bigFontTextView.setSelected(true);
                break;
            case 4:
                biggerFontTextView.setSelected(true);
                break;
            case 5:
                biggestFontTextView.setSelected(true);
                break;
            default:
                break;
        }

        // 设置SeekBar最大值
        fontSizeSeekBar.setMax(4);

        // 设置SeekBar拖动监听器
        fontSizeSeekBar.setOnSeekBarChangeListener(new TextSizeSeekBarListener(this, smallFontTextView, mediumFontTextView, bigFontTextView, biggerFontTextView, biggestFontTextView));

        canelButton.setOnClickListener(new DismissDialogClickListener(this));

        // 保存按钮点击事件
        saveButton.setOnClickListener(new SaveTextSizeClickListener(this, editor));

        fontSizeDialog.setContentView(dialogView);
        // 设置点击屏幕关闭Dialog
        fontSizeDialog.setCanceledOnTouchOutside(true);

        // 字号等级减一即进度
        fontSizeSeekBar.setProgress(textSizeLevel - 1);
        fontSizeDialog.show();

        // The window is adjusted after show(); setAttributes updates a window that is already
        // shown.
        Window dialogWindow = fontSizeDialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;

        // 清除对话框父级内边距,否则背景与容器之间会出现缝隙
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(params);
    }

    /**
     * 字符转义
     *
     * @param content
     */
    private String formatHtml(String content) {
        // Returns null for null or empty input. The patterns contain no regex metacharacters, so
        // replaceAll acts as plain text replacement here.
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        // CRLF is normalised before collapsing so CRLF blank lines are caught too. Each "\n\n"
        // pass is non-overlapping, so four newlines become two, not one. Entities become plain
        // characters: "&lt;5&gt;" gives "<5>" and "&ge;" gives ">=".
        String formatContent = content.trim().replaceAll("\r\n", "\n")
                .replaceAll("\n\n", "\n").replaceAll("&nbsp;", " ").replaceAll("&ldquo;", "“")
                .replaceAll("&rdquo;", "”").replaceAll("&Oslash;", "Φ").replaceAll("&middot;", ".")
                .replaceAll("&gt;", ">").replaceAll("&lt;", "<").replaceAll("&ge;", ">=")
                .replaceAll("&le;", "<=").replaceAll("&mdash;", "—");
        // Content that is only whitespace after replacement also yields null. For example,
        // "&nbsp;" becomes " " and then nothing, so the intro views stay unchanged.
        if (TextUtils.isEmpty(formatContent.trim().replaceAll("\n", ""))) {
            return null;
        } else {
            return formatContent;
        }
    }

    /**
     * 显示分享面板
     */
    protected void showShareDialog(ArticleDetail detail) {
        // For subType above 1 the link path uses that subType and guidelineSubId; otherwise it
        // uses 1 and guidelineId. share_from is appended, and userid too when a user id is
        // present. For example, subType 2, sub id 42 and user 9 end in
        // "/2/42?share_from=…&userid=9".
        if (shareContent == null) {

            String shareUrl;
            if (guideline.subType > 1) {
                shareUrl = "http://m.guide-site.example/guide/" + guideline.subType + "/" + guidelineSubId;
            } else {
                shareUrl = "http://m.guide-site.example/guide/1/" + guidelineId;
            }

            // The base built above has no "?", so the query always starts with "?" here.
            if (shareUrl.contains("?")) {
                shareUrl += "&";
            } else {
                shareUrl += "?";
            }
            shareUrl += "share_from=" + AppConstants.appName;

            //拼上用户id
            if (userId > 0) {
                shareUrl += "&userid=" + userId;
            }
            // 包装url，增加分享埋点
           String backflowUrl = ShareHelper.buildBackflowUrl(bizTypeName, String.valueOf(subType), bizId, shareSource, shareUrl);

            // The share text takes the first non-empty of titleCn, titleEn and title from the
            // detail argument, while the link uses this screen's ids. The wrapped backflow link,
            // not the raw one, becomes titleUrl.
            String contentText = detail.titleCn;
            if (TextUtils.isEmpty(contentText)) {
                contentText = detail.titleEn;
            }
            if (TextUtils.isEmpty(contentText)) {
                contentText = detail.title;
            }

            shareContent = new ShareContent();
            shareContent.titleUrl = backflowUrl;
            shareContent.title = contentText;
            shareContent.text = contentText;
            shareContent.imageUrl = getString(R.string.guideline_share_url);
            shareContent.site = getString(R.string.app_name);
            shareContent.siteUrl = getString(R.string.dorvebex_url);
        }

        // A new ShareDialog is created on each call, using the static shareType shared by all
        // instances of this screen.
        shareDialog = new ShareDialog(activity, shareType);
        shareDialog.setCancelListener(new ShareDialogClickListener(this));
        shareDialog.setItemClickListener(new ShareChannelItemClickListener(this));
    }


    /**
     * 公共dialog
     */
    private void showConfirmDialog(Context context, String title, String content, String positionText, View.OnClickListener clickListener) {
        // The dialog is built on the first call only; later calls reshow it with the first call's
        // title, text, button label and listener. An empty title or empty content hides that view.
        // Non-empty content gets scrolling movement so long text stays inside the dialog.
        if (confirmDialog == null) {
            confirmDialog = DialogUtils.createDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
            TextView btnText = view.findViewById(R.id.btnOk);
            TextView tvTitle = view.findViewById(R.id.tvDialogTitle);
            TextView tvContent = view.findViewById(R.id.tvDialogContent);
            // 显示标题
            if (TextUtils.isEmpty(title)){
                tvTitle.setVisibility(View.GONE);
            }else{
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            }
            // 显示错误
            if (!TextUtils.isEmpty(content)) {
                tvContent.setText(content);
                // 内容可滚动
                tvContent.setMovementMethod(new ScrollingMovementMethod());
            }else {
                tvContent.setVisibility(View.GONE);
            }


            btnText.setText(positionText);
            btnText.setOnClickListener(clickListener);
            view.findViewById(R.id.reset).setOnClickListener(new CloseDialogClickListener(this));
            confirmDialog.setContentView(view);
        }
        confirmDialog.show();
    }

    /**
     * 按内容设置列表高度
     */
    private void setListViewHeight(ListView listView) {
        // Sums the measured height of every row plus one divider between each pair of rows. For
        // example, three rows of 40 px with 1 px dividers give 120 + 2 = 122, or 142 when
        // needsListPadding adds 20. A null list or a null adapter leaves the height as it is.
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View itemView = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
            // regardless of the list's width.
            itemView.measure(0, 0);
            totalHeight += itemView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (needsListPadding()) {
            params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1) + 20;
        } else {
            params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        }
        listView.setLayoutParams(params);
    }

}
