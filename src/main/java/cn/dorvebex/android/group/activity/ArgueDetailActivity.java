/*
 * Shows one debate item from the launching Intent, refreshes it from the server, shows its two
 * standpoints with vote counts, and lists its comments in pages of 20. onCreate needs a DebateInfo
 * under the "data" extra; it builds the views and starts ArgueDetailTask. When that task gets
 * data, it replaces argue, creates the ReplyAdapter and starts ArgueListTask with "load_first".
 * VoteTask posts a DebateComment choice, updates the counts locally and reloads the comments from
 * the first page. The three tasks share argue, argueList, pageIndex, hasMore and adapter, and each
 * task field holds at most the latest task of its kind.
 */
package cn.dorvebex.android.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.api.ArgueApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.group.adapter.ReplyAdapter;
import cn.dorvebex.android.discuss.model.DebateComment;
import cn.dorvebex.android.discuss.model.DebateInfo;
import cn.dorvebex.android.html.ListResponseParser;
import cn.dorvebex.android.group.widget.VoteDialog;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.share.model.ShareContent;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.ShareDialog;
import cn.sharesdk.framework.PlatformActionListener;

import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each click, scroll, dialog and share callback is a separate class that is given this activity,
 * so the state they reach is the package-visible fields and methods below.
 */
public class ArgueDetailActivity extends BaseCompatActivity {

    private static final String TAG = ArgueDetailActivity.class.getName();

    /**
     * Set to this in onCreate before initViews, because the layout manager and the tasks' network
     * checks use it.
     */
    Context context;

    private ImageLoader imageLoader;

    private View loadingView;
    private View errorView;
    TextView titleView;
    private TextView infoView;
    private TextView toolbarTitle;
    private NestedScrollView scrollView;
    private ImageView coverImage;
    private TextView optionACountView;
    private TextView optionBCountView;
    private TextView optionAView;
    private TextView optionBView;
    private ImageView agreeButton;
    private ImageView disagreeButton;
    private SeekBar voteSeekBar;
    private TextView footerButton;

    private LinearLayout listContainer;
    private XRecyclerView recyclerView;
    private ReplyAdapter adapter;
    private View loadMoreView;
    protected VoteDialog voteDialog;

    /**
     * Stays null until the first list response arrives; "load_first" nulls it again in
     * onPreExecute, and onPostExecute builds a new list.
     */
    private ArrayList<DebateComment> argueList;

    private long userId;
    private String userToken;

    /**
     * Starts as the Intent extra and is replaced by the server copy once the detail loads;
     * VoteTask changes its flag and counts in place.
     */
    DebateInfo argue;
    String fromSource;
    boolean submitted = false;
    /**
     * Becomes true only when the detail response holds a "data" object; onBackPressed returns a
     * result only in that case.
     */
    boolean dataLoaded = false;

    /**
     * Number of pages loaded so far; the request offset is pageIndex * 20, so after two full pages
     * the next request starts at 40.
     */
    private int pageIndex = 0;
    boolean hasMore = false;

    @Override
    public void onBackPressed() {
        // For these three sources, back opens MainTabActivity and finishes instead of returning to
        // the previous screen, and no result is set.
        if ("push".equals(fromSource) || "link".equals(fromSource) || "ad_loading".equals(fromSource)) {
            Intent intent = new Intent(context, MainTabActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Puts the refreshed item, including any vote made here, under "data" with RESULT_OK;
            // if the detail never loaded, no result is set.
            if (dataLoaded) {
                Bundle extras = new Bundle();
                extras.putSerializable("data", argue);
                Intent intent = new Intent();
                intent.putExtras(extras);
                setResult(RESULT_OK, intent);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            fromSource = extras.getString("from");
            argue = (DebateInfo) extras.getSerializable("data");
        }
        // argue is null when there are no extras or no "data" entry; finishing before
        // setContentView keeps initViews from reading fields of a null item.
        if(argue == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_argue_detail);

        context = this;

        userToken = PrefsHolder.userPrefs.getString("user_token","");
        // "0" is the logged-out default, which the userId > 0 checks below depend on; a stored
        // value that is not numeric would throw here.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id","0"));

        imageLoader = ImageLoader.getInstance();
        // initViews must run before bindListeners, which sets listeners on the views it finds
        // (errorView, the vote buttons, the scroll view).
        initViews();
        initVoteDialog();

        bindListeners();

        // Started last because onPreExecute changes the loading and error views, which must
        // already be found.
        detailTask = new ArgueDetailTask(argue.id);
        detailTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the background call, and a cancelled AsyncTask skips
        // onPostExecute, so no task updates views after destroy.
        if (detailTask != null) {
            detailTask.cancel(true);
            detailTask = null;
        }
        if (listTask != null) {
            listTask.cancel(true);
            listTask = null;
        }
        if (voteTask != null) {
            voteTask.cancel(true);
            voteTask = null;
        }
        if(voteDialog != null){
            voteDialog.hideDialog();
            voteDialog = null;
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    private void bindListeners() {
        findViewById(R.id.btn_back).setOnClickListener(new ArgueDetailBackClickListener(this));

        // 发言按钮
        final View postButton = this.findViewById(R.id.btn_post);
        // The post button is the only view checked for null here; a missing one is skipped.
        if (postButton != null) {
            postButton.setOnClickListener(new ArgueDetailPostClickListener(this));
        }

        errorView.setOnClickListener(new ArgueDetailRefreshClickListener(this));
        agreeButton.setOnClickListener(new ArgueDetailAgreeClickListener(this));
        disagreeButton.setOnClickListener(new ArgueDetailDisagreeClickListener(this));
        footerButton.setOnClickListener(new ArgueDetailVoteClearClickListener(this));
        scrollView.setOnScrollChangeListener(new ArgueDetailScrollListener(this));
    }

    private void initViews() {
        initTitleBar();
        initStatusBar();
        toolbarTitle = findViewById(R.id.title);
        toolbarTitle.setText("医辩到底");
        scrollView = findViewById(R.id.scrollView);

        footerButton = findViewById(R.id.footer_btn);

        //加载更多显示的视图
        listContainer = findViewById(R.id.list_container);
        loadMoreView = findViewById(R.id.pager_container);

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingMoreFooter(new CustomMoreFooter(context));
        // Load-more paging stays off until a list response with a full page turns it on;
        // pull-to-refresh is never enabled.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

        loadingView = findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
        errorView = findViewById(R.id.error);
        coverImage = findViewById(R.id.cover_image);
        titleView = findViewById(R.id.title_text);
        infoView = findViewById(R.id.info_text);
        optionACountView = findViewById(R.id.option_a_count_text_view);
        optionBCountView = findViewById(R.id.option_b_count_text_view);
        optionAView = findViewById(R.id.option_a_text_view);
        optionBView = findViewById(R.id.option_b_text_view);
        agreeButton = findViewById(R.id.agree_button);
        disagreeButton = findViewById(R.id.disagree_button);
        voteSeekBar = findViewById(R.id.vote_seek_bar);
        // The bar only shows a percentage: max 100 matches standpoint1Perc, and it is disabled so
        // the user cannot drag it.
        voteSeekBar.setPadding(0,0,0,0);
        voteSeekBar.setMax(100);
        voteSeekBar.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            voteSeekBar.setSplitTrack(false);
        }
        if(PhoneValidator.isValidUrl(argue.images)) {
            imageLoader.displayImage(argue.images, coverImage);
        }

        if(!TextUtils.isEmpty(argue.title)) {
            titleView.setText(argue.title);
        }

        // An empty agreeFlg means no vote yet and both buttons stay active; "Y" selects agree, and
        // any other non-empty value selects disagree, with both buttons disabled.
        if(TextUtils.isEmpty(argue.agreeFlg)){
            agreeButton.setEnabled(true);
            disagreeButton.setEnabled(true);
            agreeButton.setSelected(false);
            disagreeButton.setSelected(false);
        } else {
            agreeButton.setEnabled(false);
            disagreeButton.setEnabled(false);
            if("Y".equals(argue.agreeFlg)){
                agreeButton.setSelected(true);
                disagreeButton.setSelected(false);
            } else {
                agreeButton.setSelected(false);
                disagreeButton.setSelected(true);
            }
        }
    }

    private void initVoteDialog(){
        voteDialog = new VoteDialog(context);
        voteDialog.setReplyListener(new ArgueDetailReplyListener(this));
    }

    /**
     * Fills in both counts and the bar, then applies the same button rules as initViews; a null
     * item changes nothing.
     */
    private void updateVoteStats(DebateInfo data){
        if(data == null) {
            return;
        }
        optionACountView.setText(String.valueOf(data.standpoint1Num));
        optionBCountView.setText(String.valueOf(data.standpoint2Num));
        voteSeekBar.setProgress(data.standpoint1Perc);
        if(TextUtils.isEmpty(data.agreeFlg)){
            agreeButton.setEnabled(true);
            disagreeButton.setEnabled(true);
            agreeButton.setSelected(false);
            disagreeButton.setSelected(false);
        } else {
            agreeButton.setEnabled(false);
            disagreeButton.setEnabled(false);
            if("Y".equals(data.agreeFlg)){
                agreeButton.setSelected(true);
                disagreeButton.setSelected(false);
            } else {
                agreeButton.setSelected(false);
                disagreeButton.setSelected(true);
            }
        }
    }

    /**
     * Has three outcomes: a toast if the item already has a flag, a login screen (request code 1)
     * if there is no token, otherwise the vote dialog opened with flg.
     */
    void submitVote(DebateInfo argue, String flg){
        if(argue == null) {
            return;
        }

        //\u662f\u5426\u5df2\u7ecf\u6295\u8fc7\u7968
        if (!TextUtils.isEmpty(argue.agreeFlg)) {
            ToastUtil.showToast(this,"\u60a8\u5df2\u53d1\u8868\u8fc7\u770b\u6cd5");
        } else{
            // The token is read again because the user may have logged in after onCreate; the
            // field is updated so that later tasks use the new token.
            userToken = PrefsHolder.userPrefs.getString("user_token","");
            if (TextUtils.isEmpty(userToken)) {
                Intent intent = LoginHelper.loginIntent(context, TAG, null, null);
                if(intent != null) {
                    startActivityForResult(intent, 1);
                }
            } else{
                voteDialog.setAgreeFlag(flg);
                voteDialog.showDialog();
            }
        }
    }

    /**
     * Each field holds at most the latest task of its kind; onDestroy cancels whatever they hold.
     */
    ArgueDetailTask detailTask;
    //  获取某一问题的列表信息
    ArgueListTask listTask;
    //提交投票
    VoteTask voteTask;

    /**
     * Builds shareContent only on the first call and reuses it. The base string has no '?', so the
     * share_from parameter always comes first, and a logged-in user adds a userid parameter; for
     * user 7 the address ends with "&userid=7".
     */
    protected void showShareDialog(DebateInfo argue) {
        if (shareContent == null) {
            String url = "http://i.site.example/argue/" + argue.id;
            if(url.contains("?"))
                url += "&";
            else
                url += "?";
            url += "share_from=" + AppConstants.appName;
            if(userId > 0) {
                url += "&userid=" +  userId;
            }

            shareContent = new ShareContent();
            shareContent.title = argue.title;
            shareContent.text = argue.description;
            shareContent.titleUrl = url;
            shareContent.imageUrl = argue.images;
            shareContent.site = getString(com.huawei.updatesdk.R.string.app_name);
            shareContent.summary = getString(R.string.report_find_share_weibo_comment);
        }
        // A new ShareDialog is created on every call, with this activity's item click listener.
        shareDialog = new ShareDialog(context, 0);
        shareDialog.setItemClickListener(new ArgueDetailShareItemClickListener(this));
    }

    /*******************加载某个医辩到底NO.的信息************************************/
    class ArgueDetailTask extends AsyncTask<Object, Integer, String> {

        /**
         * Computed on the UI thread in onPreExecute and read in doInBackground; when it is false,
         * no request is made.
         */
        private boolean connected = false;

        private Exception error;
        private long argueId;

        ArgueDetailTask(long argueId) {
            this.argueId = argueId;
        }

        @Override
        protected void onPostExecute(String result) {
            // With no network, the loading view was never shown, so only the error view and a
            // toast appear.
            if(!connected) {
                errorView.setVisibility(View.VISIBLE);
                ToastUtil.showToast(ArgueDetailActivity.this, "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", MessageType.NET);
                return;
            }
            loadingView.setVisibility(View.GONE);
            // error is set only when ArgueApi throws in doInBackground; its message is shown as
            // is.
            if (error != null) {
                ToastUtil.showToast(ArgueDetailActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                final JSONObject object = new JSONObject(result);
                String errMsg = object.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(ArgueDetailActivity.this, errMsg);
                }
                // A non-empty err_msg is only shown. A present data field is still parsed and
                // replaces argue.
                JSONObject data = object.optJSONObject("data");
                if (data == null) {
                    return;
                }
                // Marks the item as loaded before the new DebateInfo is parsed from data.
                dataLoaded = true;
                argue = new DebateInfo(data);

                // The adapter is created here, before any list response, so ArgueListTask always
                // finds it; argueList may still be null or hold an older list at this point.
                adapter = new ReplyAdapter(ArgueDetailActivity.this,argueList);
                adapter.setCurrentUser(argue);
                adapter.setImageLoader(imageLoader);
                if(userId > 0) {
                    adapter.setTopicId(userId);
                }
                recyclerView.setAdapter(adapter);

                // The previous list task is cancelled so that its result cannot be mixed into the
                // new first page.
                if (listTask != null) {
                    listTask.cancel(true);
                }
                listTask = new ArgueListTask("load_first",argue.id);
                listTask.execute();

                if(PhoneValidator.isValidUrl(argue.images)) {
                    imageLoader.displayImage(argue.images, coverImage);
                }

                titleView.setText(argue.title);
                infoView.setText(argue.description);

                // The standpoint names get "A." and "B." prefixes to match the two vote sides.
                optionAView.setText("A."+argue.standpoint1Name);
                optionBView.setText("B."+argue.standpoint2Name);

                updateVoteStats(argue);

            } catch (JSONException e) {
                ToastUtil.showToast(ArgueDetailActivity.this, "\u7f51\u7edc\u5f02\u5e38", MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            // A state of 0 from NetworkUtil is treated as no connection; any other value counts as
            // connected.
            connected = NetworkUtil.getNetworkState(context) != 0;
            if(connected) {
                loadingView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(Object[] params) {
            String result = null;
            try {
                if(connected) {
                    result = ArgueApi.getArgueView(userToken, argueId);
                }
            }
            catch (Exception e) {
                error = e;
            }
            return result;
        }
    }

    /****************获取观点列表************************************/
    class ArgueListTask extends AsyncTask<Object, Integer, String> {

        private boolean connected = false;

        private Exception error;
        private long argueId;
        private String loadType;

        ArgueListTask(String loadType, long argueId) {
            this.loadType = loadType;
            this.argueId = argueId;
        }

        @Override
        protected void onPostExecute(String result) {
            if(!connected) {
                ToastUtil.showToast(ArgueDetailActivity.this, "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", MessageType.NET);
                return;
            }
            // For "load_more", the footer view is hidden before the result is checked, so it also
            // disappears on errors.
            if("load_more".equals(loadType)) {
                loadMoreView.setVisibility(View.GONE);
            }

            if (error != null) {
                ToastUtil.showToast(ArgueDetailActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }

            // The first load and a refresh replace the list instead of appending to it; after
            // "load_first" nulled argueList, a new list is created here.
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                if(argueList != null) {
                    argueList.clear();
                } else {
                    argueList = new ArrayList<>();
                }
            }

            ArrayList<DebateComment> itemList = null;
            try {
                itemList = ListResponseParser.parseItemList(result);
            } catch (Exception e) {
                ToastUtil.showToast(ArgueDetailActivity.this, e.getMessage());
                return;
            }
            // A full page of 20 means more may follow. For example, 20 items give hasMore true and
            // pageIndex 1, so the next offset is 20; 7 items give hasMore false.
            if (itemList != null && itemList.size() > 0) {
                if (itemList.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                argueList.addAll(itemList);
                pageIndex += 1;
            } else {
                hasMore = false;
            }

            // The footer state and load-more switch follow hasMore, so the list stops asking for
            // pages after a short or empty page.
            recyclerView.setNoMore(!hasMore);
            recyclerView.setLoadingMoreEnabled(hasMore);
            adapter.setItems(argueList);
            adapter.setTopicId(userId);
            adapter.notifyDataSetChanged();
            if(hasMore) {
                loadMoreView.setVisibility(View.VISIBLE);
            } else {
                loadMoreView.setVisibility(View.GONE);
            }
            // The list container is shown once there is at least one comment; this method never
            // hides it again.
            if(argueList != null && argueList.size() > 0) {
                listContainer.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            connected = NetworkUtil.getNetworkState(context) != 0;
            if(connected) {
                // "load_first" resets the page and drops the list; "load_pull_refresh" keeps the
                // old list on screen until its response clears it.
                if ("load_first".equals(loadType)) {
                    pageIndex = 0;
                    argueList = null;
                } else if ("load_pull_refresh".equals(loadType)) {
                    pageIndex = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if(connected) {
                    // Offset is pageIndex * 20 and the limit is 20, matching the full-page test in
                    // onPostExecute.
                    result = ArgueApi.getComments(userToken,
                            argueId, (pageIndex * 20), 20);
                }
            }
            catch (Exception e) {
                error = e;
            }
            return result;
        }
    }

    /*******************提交投票************************************/
    class VoteTask extends AsyncTask<Object, Integer, String> {

        private boolean connected = false;

        private Exception error;
        /**
         * Its extra field becomes the item's agreeFlg on success, so "Y" counts for standpoint 1
         * and anything else for standpoint 2.
         */
        private DebateComment choice;

        VoteTask(DebateComment choice) {
            this.choice = choice;
        }

        @Override
        protected void onPostExecute(String result) {
            if(!connected) {
                ToastUtil.showToast(ArgueDetailActivity.this, "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", MessageType.NET);
                return;
            }

            if (error != null) {
                ToastUtil.showToast(ArgueDetailActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            if (!TextUtils.isEmpty(result)) {
                try {
                    String msg = new JSONObject(result).optString("err_msg");
                    // A non-empty err_msg means failure and is only shown; the dialog stays open
                    // and the counts stay as they were.
                    if(!TextUtils.isEmpty(msg)){
                        ToastUtil.showToast(ArgueDetailActivity.this,msg);
                    } else {
                        // 提交成功
                        ToastUtil.showToast(ArgueDetailActivity.this,"\u63d0\u4ea4\u6210\u529f");
                        voteDialog.hideDialog();
                        voteDialog.resetInput();
                        // The counts are updated locally instead of reloading the detail. Since
                        // the flag is now non-empty, updateVoteStats disables both buttons.
                        argue.agreeFlg = choice.extra;
                        if ("Y".equals(argue.agreeFlg)) {
                            argue.standpoint1Num += 1;
                        } else {
                            argue.standpoint2Num += 1;
                        }
                        // Worked example: with counts 3 and 1 after the vote, 3 * 100.0 / 4 =
                        // 75.0, which rounds to 75. The sum is at least 1 after the increment, so
                        // the division is never by zero.
                        argue.standpoint1Perc = (int)Math.round(argue.standpoint1Num * 100.0/(argue.standpoint1Num + argue.standpoint2Num));
                        updateVoteStats(argue);

                        if(listTask != null) {
                            listTask.cancel(true);
                        }
                        // The comments are reloaded from offset 0, which resets pageIndex and
                        // replaces argueList.
                        listTask = new ArgueListTask("load_first",argue.id);
                        listTask.execute();
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(ArgueDetailActivity.this, e.getMessage());
                }
            }
        }

        @Override
        protected void onPreExecute() {
            connected = NetworkUtil.getNetworkState(context) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if(connected) {
                    result = ArgueApi.submitArgue(userToken, choice);
                }
            }
            catch (Exception e) {
                error = e;
            }
            return result;
        }
    }

    /**
     * The share handler and share callback both receive this activity and use the fields declared
     * below.
     */
    Handler handler = new ArgueDetailShareHandler(this);
    /**
     * Filled on the first showShareDialog call and reused for the rest of the activity's life.
     */
    protected ShareContent shareContent;
    protected String shareTitle;
    protected ShareDialog shareDialog;
    protected PlatformActionListener shareListener = new ArgueDetailShareCallback(this);
}
