/*
 * Shows one message as a scrolling page: a native header, an optional native video player, and a
 * WebView filled from an HTML asset template. onCreate reads the MessageData and the "from" source
 * from the intent, builds the views and starts StatementCheckTask. When the server reports that no
 * statement is needed, that task starts LoadDetailTask at once; otherwise it shows a statement
 * dialog whose listeners carry the flow on. LoadDetailTask swaps in the parsed server copy of
 * detail, sets up the header, video, reward labels and action bar, rewrites the content HTML and
 * loads the filled template. Script in the page calls back through JsBridge, and the AsyncTasks it
 * starts report results by loading javascript: URLs into the same WebView.
 */
package cn.dorvebex.android.mr.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.ViewImageActivity;
import cn.dorvebex.android.activity.ViewVideoActivity;
import cn.dorvebex.android.api.MrApi;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.TextSizeUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.mr.loader.PopupBoxTask;
import cn.dorvebex.android.mr.model.AwardInfo;
import cn.dorvebex.android.mr.model.CountInfo;
import cn.dorvebex.android.mr.model.MessageBundle;
import cn.dorvebex.android.mr.model.MessageData;
import cn.dorvebex.android.mr.util.DialogFactory;
import cn.dorvebex.android.message.util.MessageParser;
import cn.dorvebex.android.videoplayer.GSYBaseActivityDetail;
import cn.dorvebex.android.videoplayer.builder.GSYVideoOptionBuilder;
import cn.dorvebex.android.videoplayer.video.NormalGSYVideoPlayer;
import cn.dorvebex.android.videoplayer.video.base.GSYBaseVideoPlayer;
import cn.dorvebex.android.widget.CircleImageView;
import cn.dorvebex.android.widget.Vivo5FixedWebView;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MR 消息详情
 */
public class MessageDetailActivity extends GSYBaseActivityDetail {
    /**
     * Log tag shared by the activity and all its inner tasks.
     */
    static final String TAG = MessageDetailActivity.class.getName();
    /**
     * Static, so it is replaced every time initViews runs, and then points at a
     * PlayerMessageHandler bound to the newest instance of this activity.
     */
    public static Handler mainHandler;
    /**
     * Set to this activity in onCreate. The JsBridge constructor assigns it again from its
     * argument, which is this same activity here.
     */
    Context context;
    /**
     * Starts as the MessageData passed in the intent, which may carry little more than an id
     * (openMessageInApp sends only id and from). LoadDetailTask then replaces it with the full
     * parsed copy.
     */
    MessageData detail;
    /**
     * Despite its name, this holds the LoadDetailTask that fetches the message body. onDestroy
     * cancels it with the other tasks.
     */
    LoadDetailTask statementTask;
    private ViewTimeTask viewTimeTask;
    private MarkReadTask markReadTask;
    private StatementCheckTask checkStatementTask;
    /**
     * Each running task is kept in a field so that onDestroy can cancel it and the bridge methods
     * can cancel an older run before starting a new one.
     */
    SendCommentTask sendCommentTask;
    VisitChooseInitTask visitInitTask;
    private VisitChooseCommitTask visitCommitTask;
    private SupportTask supportTask;
    private DebateVoteTask debateVoteTask;
    CommentTask commentTask;
    RecommendTask recommendVisitTask;
    RecommendTask recommendHotTask;
    RecommendTask previousNextTask;
    private PopupBoxTask relatedTask;
    /**
     * One shared listener for the share button. It is bound in bindClickListeners only when the
     * button exists in the layout.
     */
    View.OnClickListener onClickListener = new ShareClickListener(this);
    /**
     * Dialogs are kept in fields so that onDestroy can dismiss them and the show methods can reuse
     * an instance that was already built.
     */
    Dialog rewardDialog;
    Dialog visitChooseDialog;
    Dialog awardDialog;
    Dialog statementDialog;
    Dialog tipDialog;
    /**
     * Assigned the code from NetworkUtil.getNetworkType in StatementCheckTask, then passed to
     * LoadDetailTask as its networkState.
     */
    int screenWidth;
    /**
     * Read once in onCreate from the user preferences, with "" when absent. Every MrApi call in
     * this class sends it.
     */
    String userToken;
    String cachedText;
    /**
     * Comes from the loaded detail. When it is non-empty, onPause reports the viewing time and
     * markRead reports playback for it.
     */
    private String sessionId;
    /**
     * Millisecond timestamp. onResume sets it, and so does LoadDetailTask when a session arrives,
     * so that onPause measures only time spent on the loaded page.
     */
    private long resumeTime = 0L;
    /**
     * Last playback time the page reported through setHtml5VideoTime. ViewTimeTask sends it with
     * each report.
     */
    long videoTime = 0L;
    /**
     * Created during construction on the UI thread. Bridge methods run off the UI thread and post
     * view work here.
     */
    Handler handler = new Handler();
    /**
     * Set to 1 when a child returns result 102. onBackPressed then passes 102 back to the caller.
     */
    int shouldRefresh = 0;
    //弹窗是否显示事件
    int dialogShown = 0;
    /**
     * Set to 1 once the user has answered the mobile-network tip dialog, so later play requests
     * skip the tip.
     */
    int videoShown = 0;
    /**
     * True while FullScreenChromeClient has swapped the page's full-screen video view into the
     * layout. Back then leaves full screen instead of leaving the page.
     */
    boolean fullScreen = false;
    //播放器播放状态
    private int videoPlaying = 0;
    /**
     * Full-screen state of the page's HTML5 video: 1 is full screen, 0 is normal. It is toggled or
     * set from the state strings in setHtml5VideoState.
     */
    private int fullScreenState = 0;
    /**
     * Applied to the native player when it auto-starts. The speed button then shows "1.2X".
     */
    float playbackSpeed = 1.2f;
    //mr头部模式
    int statusBarMode = 0;
    /**
     * Acquired or released by setHtml5VideoState only when it is non-null.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Item templates for the two recommendation lists. Each is read from assets on first use and
     * then reused.
     */
    private String recommendVisitTemplate;
    private String recommendHotTemplate;
    /**
     * Copied from detail in LoadDetailTask before the player is initialised, because
     * getGSYVideoOptionBuilder reads these fields.
     */
    private String videoUrl;
    private String thumbUrl;
    private String videoSize;
    /**
     * Belongs to the visit-choose dialog and stays null until that dialog is first built.
     * CommentTask disables and enables it.
     */
    private TextView sendButton;
    LinearLayout actionLayout;
    private FrameLayout contentFrame;
    LinearLayout titleBarLayout;
    NestedScrollView scrollView;
    LinearLayout headerLayout;
    private View dimView;
    private ImageView backButton;
    private ImageView shareButton;
    private View loadingView;
    private LinearLayout contentLayout;
    /**
     * Main page WebView. It holds the filled template, exposes JsBridge as "newslistener", and
     * receives the javascript: calls made by the tasks.
     */
    Vivo5FixedWebView webView;
    FullScreenChromeClient customViewClient;
    Vivo5FixedWebView relatedWebView;
    Vivo5FixedWebView thirdWebView;
    /**
     * mr 信息
     */
    private LinearLayout authorLayout;
    /**
     * Author header views inside authorLayout. They are filled first from the intent's data and
     * filled again after loading if the name is still empty.
     */
    private CircleImageView avatarView;
    private TextView authorName;
    private TextView companyName;
    private TextView titleView;
    private TextView sourceView;
    /**
     * 点赞 评论 打赏
     */
    private LinearLayout supportLayout;
    /**
     * Action bar buttons under the content. updateActionVisibility hides each one according to the
     * flags in the loaded message.
     */
    private LinearLayout commentLayout;
    private LinearLayout voteLayout;
    TextView creditView;
    private LinearLayout rewardLayout;
    TextView rewardText;
    /**
     * Hint line and comment input of the visit-choose dialog. They are null until that dialog is
     * built; CommentTask writes its reply into the hint.
     */
    private TextView hintText;
    EditText commentInput;
    /**
     * Reward labels in the author area. LoadDetailTask fills them from rewardType, rewardValue and
     * videoReturnState.
     */
    private TextView creditText;
    private TextView separatorText;
    private TextView statusText;
    NormalGSYVideoPlayer videoPlayer;
    private RelativeLayout videoContainer;
    /**
     * Runs PlaybackProgressTask every second once a native video starts. It is cancelled in
     * onDestroy.
     */
    private Timer timer;
    /**
     * "push" or "link" makes back navigation open MainTabActivity. The value is also sent with the
     * detail request as its from parameter.
     */
    String fromSource;

    /**
     * Sets the layout before initViews looks up views. Only after the views exist does the
     * statement check start, and its result decides how the body is loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mr_message_detail);
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        if (data != null) {
            // Later steps read fields such as id, title and source from this object, so callers
            // are expected to supply it under the key "data".
            detail = (MessageData) data.getSerializable("data");
            //消息来源,有push表示是推送消息打开的
            fromSource = data.getString("from");
        }
        // context must be set before initViews, because the bridge and web clients are built
        // there.
        context = this;
        //用户token
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        //初始化控件
        initViews();
        //绑定事件
        bindClickListeners();
        //查询是否显示声明
        if (this.checkStatementTask != null) {
            // Cancels a check that is still pending, so that only one statement check can post its
            // result.
            this.checkStatementTask.cancel(true);
        }
        // First network step. Its onPostExecute either starts LoadDetailTask or shows the
        // statement dialog.
        checkStatementTask = new StatementCheckTask(detail);
        checkStatementTask.execute();
    }

    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        // The thumbnail view is created on each call and its image loads asynchronously. videoUrl,
        // thumbUrl and videoSize must already be copied from detail, which LoadDetailTask does
        // before initVideoBuilderMode.
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(thumbUrl, imageView);
        // Video is not cached while it plays. Touch gestures stay on, rotation is not automatic,
        // full-screen mode has no animation, and the player does not lock in full screen.
        return new GSYVideoOptionBuilder()
                .setThumbImageView(imageView)
                .setUrl(videoUrl)
                .setCacheWithPlay(false)
                .setVideoTitle("视频")
                .setVideoSize(videoSize)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(false);
    }

    @Override
    public GSYBaseVideoPlayer getGSYVideoPlayer() {
        // The base class drives this player. It is null until initViews has run.
        return videoPlayer;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 101 opens the post-video popup once: the visit-choose dialog when popupType is
        // above 0, otherwise the award dialog. dialogShown blocks a second showing.
        if (resultCode == 101) {
            if (this.detail.popupType > 0) {
                if (this.dialogShown == 0) {
                    showVisitChooseDialog();
                }
            } else {
                if (this.dialogShown == 0) {
                    showAwardDialog();
                }
            }
        } else if (resultCode == 102) {
            // Result 102 asks the caller to refresh on back. It also sets videoReturnState to 2,
            // so that later playVideo calls skip the popup checks and play directly.
            shouldRefresh = 1;
            //返回刷新
            detail.videoReturnState = 2;
        }
    }

    @Override
    public void onBackPressed() {
        // While the page's video is in full screen, back only restores the normal layout.
        if (customViewClient != null && fullScreen) {
            customViewClient.onHideCustomView();
        } else {
            // Pages opened from a push or a link have no app screen beneath them, so
            // MainTabActivity is opened with CLEAR_TOP before this page closes.
            if ("push".equals(fromSource) || "link".equals(fromSource)) {
                Intent intent = new Intent(context, MainTabActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            // setResult must run before super.onBackPressed finishes the activity, or the caller
            // never sees 102.
            if (shouldRefresh == 1) {
                setResult(102);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs before the tasks are cancelled. Leaving full screen first puts the WebView back in
        // its parent, and only then is it destroyed.
        releaseWebView();
        //释放定时器任务
        if (timer != null) {
            // The timer thread keeps firing until it is cancelled, so it is stopped and cleared
            // here.
            timer.cancel();
            timer = null;
        }
        // cancel(true) keeps onPostExecute from running, so no task touches views of a destroyed
        // activity.
        if (this.statementTask != null) {
            this.statementTask.cancel(true);
            this.statementTask = null;
        }
        if (this.viewTimeTask != null) {
            this.viewTimeTask.cancel(true);
            this.viewTimeTask = null;
        }
        if (this.markReadTask != null) {
            this.markReadTask.cancel(true);
            this.markReadTask = null;
        }
        if (checkStatementTask != null) {
            checkStatementTask.cancel(true);
            this.checkStatementTask = null;
        }
        if (this.sendCommentTask != null) {
            this.sendCommentTask.cancel(true);
            this.sendCommentTask = null;
        }
        if (this.visitInitTask != null) {
            this.visitInitTask.cancel(true);
            this.visitInitTask = null;
        }
        if (this.visitCommitTask != null) {
            this.visitCommitTask.cancel(true);
            this.visitCommitTask = null;
        }
        if (this.supportTask != null) {
            this.supportTask.cancel(true);
            this.supportTask = null;
        }
        if (this.debateVoteTask != null) {
            this.debateVoteTask.cancel(true);
            this.debateVoteTask = null;
        }
        if (this.commentTask != null) {
            this.commentTask.cancel(true);
            this.commentTask = null;
        }
        if (this.recommendVisitTask != null) {
            this.recommendVisitTask.cancel(true);
            this.recommendVisitTask = null;
        }
        if (this.recommendHotTask != null) {
            this.recommendHotTask.cancel(true);
            this.recommendHotTask = null;
        }
        if (this.previousNextTask != null) {
            this.previousNextTask.cancel(true);
            this.previousNextTask = null;
        }
        if (this.relatedTask != null) {
            this.relatedTask.cancel(true);
            this.relatedTask = null;
        }
        // Dismisses the dialogs that are still held so that their windows do not outlive the
        // activity.
        if (this.statementDialog != null) {
            this.statementDialog.dismiss();
            this.statementDialog = null;
        }
        if (this.awardDialog != null) {
            this.awardDialog.dismiss();
            this.awardDialog = null;
        }
        if (this.guideDialog != null) {
            this.guideDialog.dismiss();
            this.guideDialog = null;
        }
        if (this.rewardDialog != null) {
            this.rewardDialog.dismiss();
            this.rewardDialog = null;
        }
        if (this.visitChooseDialog != null) {
            this.visitChooseDialog.dismiss();
            this.visitChooseDialog = null;
        }
        if (this.tipDialog != null) {
            this.tipDialog.dismiss();
            this.tipDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView's timers and media while the page is hidden.
        setWebViewPaused(true);
        // Example: resumed at 10000 ms and paused at 75500 ms gives 65500 ms, which is sent as 65
        // seconds after the integer division below. The playback time goes along with it.
        long viewMillis = System.currentTimeMillis() - resumeTime;
        // Nothing is reported until the loaded detail supplies a session id. A spell of zero or
        // negative length is skipped.
        if (!TextUtils.isEmpty(this.sessionId) && viewMillis > 0) {
            this.viewTimeTask = new ViewTimeTask(sessionId, viewMillis / 1000, videoTime);
            this.viewTimeTask.execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a new timing span, so every pause reports only the time since the
        // last resume.
        setWebViewPaused(false);
        this.resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        setWebViewPaused(true);
    }

    @Override
    public boolean getDetailOrientationRotateAuto() {
        // Tells the video base class to follow device rotation on this page.
        return true;
    }

    /**
     * 播放视频提示
     */
    private void showTipDialog() {
        // Asks before the page video plays on a non-wifi network. The message text is the
        // video_tip_4g string formatted with detail.videoSize.
        tipDialog = new Dialog(this.context, R.style.dialogWindowAnim);
        android.view.Window window = tipDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f; // 透明度
        window.setAttributes(lp);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, lp.height);
        // 点击外边可取消
        tipDialog.setCanceledOnTouchOutside(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.wifi_tip_dialog, null);

        TextView tipTextView = v.findViewById(R.id.tv_message);
        TextView cancelButton = v.findViewById(R.id.btn_cancel);
        TextView continueButton = v.findViewById(R.id.btn_ok);
        // The size comes from detail, not from the videoSize field, so this works even when no
        // native player was set up.
        tipTextView.setText(getResources().getString(R.string.video_tip_4g, detail.videoSize));

        // Cancelling also sets videoShown, so the user is not asked again on this page.
        cancelButton.setOnClickListener(clicked -> {
            MessageDetailActivity.this.videoShown = 1;
            if (MessageDetailActivity.this.tipDialog != null) {
                tipDialog.dismiss();
                tipDialog = null;
            }
        });
        // Continuing goes through playVideo, which may still open a popup first instead of
        // starting playback when the video mode calls for it.
        continueButton.setOnClickListener(clicked -> {
            MessageDetailActivity.this.videoShown = 1;
            //播放视频
            MessageDetailActivity.this.playVideo(MessageDetailActivity.this.detail.videoUrl);

            if (MessageDetailActivity.this.tipDialog != null) {
                tipDialog.dismiss();
                tipDialog = null;
            }
        });

        tipDialog.setContentView(v);
        tipDialog.show();
    }

    /**
     * Builds a new task on each call, because an AsyncTask runs only once. It reports the current
     * sessionId through reportOnlineTime.
     */
    final void markRead() {
        markReadTask = new MarkReadTask(sessionId);
        markReadTask.execute();
    }

    /**
     * The lottery dialog is built on first use with listeners bound to this message id, then
     * reused. dialogShown is set so that callers which check it do not show it again.
     */
    private void showAwardDialog() {
        if (this.rewardDialog == null) {
            long msgId = this.detail.id;
            DismissQaDialogListener dialogListener = new DismissQaDialogListener(this);
            LotteryStartListener startListener = new LotteryStartListener(this, msgId);
            rewardDialog = DialogFactory.createLotteryDialog(context, startListener, dialogListener);
        }
        rewardDialog.show();
        dialogShown = 1;
    }

    /**
     * 显示访后抽奖弹窗
     */
    final void showVisitChooseDialog() {
        // The local commentLayout shadows the field of the same name. Here it means the dialog's
        // input row, not the comment button in the action bar.
        TextView subTitle = null;
        LinearLayout commentLayout;
        TextView btnRightText;
        // Views are looked up only when the dialog is first built. This also stores hintText,
        // sendButton and commentInput in fields that CommentTask uses later.
        if (this.visitChooseDialog == null) {
            this.visitChooseDialog = new Dialog(context, R.style.dialogWindowAnim);
            android.view.Window window = visitChooseDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 1f; // 透明度
            window.setAttributes(lp);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, lp.height);
            // 点击外边可取消
            visitChooseDialog.setCanceledOnTouchOutside(true);
            View v = LayoutInflater.from(context).inflate(R.layout.message_out_lottery_dialog, null);
            ImageView closeButton = v.findViewById(R.id.close_button);
            commentLayout = v.findViewById(R.id.input_layout);
            subTitle = v.findViewById(R.id.tv_message);
            btnRightText = v.findViewById(R.id.tv_message_sub);
            hintText = v.findViewById(R.id.hint_text);
            sendButton = v.findViewById(R.id.btn_ok);
            commentInput = v.findViewById(R.id.comment_input);
            closeButton.setOnClickListener(new ClosePopupListener(MessageDetailActivity.this));
            btnRightText.setOnClickListener(new CloseRaDialogListener(MessageDetailActivity.this));
            sendButton.setOnClickListener(new SearchListener(MessageDetailActivity.this));
            visitChooseDialog.setContentView(v);
        } else {
            commentLayout = null;
            btnRightText = null;
        }
        // popupType 1 shows the message together with the text button on the right. popupType 2
        // hides that button and shows the comment input instead. Other values leave the layout as
        // it was inflated.
        if (detail.popupType == 1) {
            subTitle.setText(detail.popupMessage);
            btnRightText.setVisibility(View.VISIBLE);
        } else if (detail.popupType == 2) {
            subTitle.setText(detail.popupMessage);
            btnRightText.setVisibility(View.GONE);
            commentLayout.setVisibility(View.VISIBLE);
        }
        // Setting dialogShown stops the video-time and activity-result paths from showing the
        // popup a second time.
        visitChooseDialog.show();
        dialogShown = 1;
    }

    /**
     * 设置事件监听
     */
    private void bindClickListeners() {
        // Must run after initViews, because every view used here is assigned there.
        backButton.setOnClickListener(new CloseClickListener(MessageDetailActivity.this));
        // The share button may be missing from the layout, so it is bound only when present.
        if (shareButton != null) {
            shareButton.setOnClickListener(onClickListener);
        }
        authorLayout.setOnClickListener(new AccountHomeClickListener(MessageDetailActivity.this));
        voteLayout.setOnClickListener(new OpenUserQaListListener(MessageDetailActivity.this));
        supportLayout.setOnClickListener(new LoadSurveyNormalListener(MessageDetailActivity.this));
        commentLayout.setOnClickListener(new LoadSurveyChooseListener(MessageDetailActivity.this));
        rewardLayout.setOnClickListener(new LoadBouncedListener(MessageDetailActivity.this));
        //视频高度
        int videoHeight = this.videoPlayer.getLayoutParams().height;
        scrollView.setOnScrollChangeListener(new ScrollToggleListener(MessageDetailActivity.this, videoHeight));
    }

    /**
     * Runs before any data has loaded. It fills the header from the intent's detail, configures
     * the three WebViews, and hides the content WebView and the video container until
     * LoadDetailTask decides what to show.
     */
    private void initViews() {
        //沉浸式顶栏
        setStatusBarColor(android.R.color.transparent);
        //最底层容器
        contentFrame = findViewById(R.id.layout_content);
        //顶部栏
        headerLayout = findViewById(R.id.layout_header);
        titleBarLayout = findViewById(R.id.layout_title_bar);
        backButton = findViewById(R.id.btn_left);
        shareButton = findViewById(R.id.btn_right);
        //dim背景
        dimView = findViewById(R.id.dim_background);
        //loading
        loadingView = findViewById(R.id.loading_layout);
        contentLayout = findViewById(R.id.content_layout);
        // Kept hidden until LoadDetailTask loads the template; its finally block makes it visible
        // again.
        webView = this.findViewById(R.id.content_webview);
        webView.setVisibility(View.GONE);
        // Page content is served without saved passwords or file access. Script is enabled because
        // the template drives the page through the bridge.
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptEnabled(true);
        JsBridge jsBridge = new JsBridge(context);
        // Script in the page reaches JsBridge under the name "newslistener"; the rewritten links
        // call openMessageInApp and openInMrWeb through it.
        webView.addJavascriptInterface(jsBridge, "newslistener");
        //全屏设置
        customViewClient = new FullScreenChromeClient();
        webView.setWebChromeClient(customViewClient);
        webView.setWebViewClient(new MessageDetailWebViewClient(MessageDetailActivity.this));
        // The second and third WebViews get script, fixed scrollbars and their own clients, but
        // not the bridge.
        relatedWebView = this.findViewById(R.id.related_webview);
        relatedWebView.getSettings().setJavaScriptEnabled(true);
        relatedWebView.setScrollbarFadingEnabled(false);
        relatedWebView.setHorizontalScrollBarEnabled(false);
        relatedWebView.setWebViewClient(new MessageDetailBridgeClient(MessageDetailActivity.this));
        relatedWebView.setWebChromeClient(new JsAlertChromeClient(MessageDetailActivity.this));
        thirdWebView = this.findViewById(R.id.third_webview);
        thirdWebView.getSettings().setJavaScriptEnabled(true);
        thirdWebView.setScrollbarFadingEnabled(false);
        thirdWebView.setHorizontalScrollBarEnabled(false);
        thirdWebView.setWebViewClient(new MessageDetailWebViewClient2(MessageDetailActivity.this));
        thirdWebView.setWebChromeClient(new MessageDetailChromeClient(MessageDetailActivity.this));
        //author
        authorLayout = findViewById(R.id.author_layout);
        avatarView = authorLayout.findViewById(R.id.author_avatar);
        authorName = authorLayout.findViewById(R.id.author_name);
        companyName = authorLayout.findViewById(R.id.author_company_name);
        titleView = authorLayout.findViewById(R.id.author_title);
        sourceView = authorLayout.findViewById(R.id.author_source);
        creditText = authorLayout.findViewById(R.id.credit_text);
        separatorText = authorLayout.findViewById(R.id.separator_text);
        statusText = authorLayout.findViewById(R.id.status_text);
        // Strips sup and sub tags because a TextView shows plain text. For example
        // "H<sub>2</sub>O" becomes "H2O"; other tags stay.
        if (detail != null && !TextUtils.isEmpty(detail.title)) {
            String title = detail.title;
            title = title.replaceAll("<sup>", "");
            title = title.replaceAll("</sup>", "");
            title = title.replaceAll("<sub>", "");
            title = title.replaceAll("</sub>", "");
            titleView.setText(title);
        } else {
            titleView.setText("");
        }
        sourceView.setText(detail.source);
        //action view
        actionLayout = findViewById(R.id.action_layout);
        supportLayout = findViewById(R.id.support_layout);
        commentLayout = findViewById(R.id.comment_layout);
        voteLayout = findViewById(R.id.vote_layout);
        creditView = findViewById(R.id.credits_text);
        rewardLayout = findViewById(R.id.reward_layout);
        rewardText = findViewById(R.id.text_reward);
        //===mr
        if (detail.doctor != null) {
            String thumb = detail.doctor.emrAvatar;
            if (!TextUtils.isEmpty(thumb)) {
                ImageLoader.getInstance().displayImage(thumb, avatarView);
            }
            authorName.setText(detail.doctor.managerName);
            if (detail != null && detail.doctor != null && !TextUtils.isEmpty(detail.doctor.nameCn)) {
                String text = detail.doctor.nameCn;
                text = text.replaceAll("<sup>", "");
                text = text.replaceAll("</sup>", "");
                text = text.replaceAll("<sub>", "");
                text = text.replaceAll("</sub>", "");
                companyName.setText(text);
            } else {
                companyName.setText("");
            }
        }
        videoContainer = findViewById(R.id.video_container);
        videoPlayer = findViewById(R.id.video_player);
        scrollView = findViewById(R.id.scroll_view);
        // INVISIBLE keeps the player's space in the layout until the detail decides between
        // VISIBLE, for a video message, and GONE.
        videoContainer.setVisibility(View.INVISIBLE);
        //隐藏左上角view
        hideVideoTitleAndBack();
        // Replaces the static handler so that posted player messages reach this instance.
        mainHandler = new PlayerMessageHandler(MessageDetailActivity.this);
    }

    //==================================================视频播放================================
    //隐藏标题
    private void hideVideoTitleAndBack() {
        // The page has its own header, so the player's title and back button are hidden.
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
    }

    private void releaseWebView() {
        // Leaves full screen first, so that a WebView swapped out of the hierarchy is back in
        // place before it is destroyed.
        if (customViewClient != null) {
            customViewClient.onHideCustomView();
        }
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
    }

    /**
     * 播放视频
     */
    private void playVideo(String videoUrl) {
        // Either starts ViewVideoActivity with the URL under "url" or, for video mode 1, may show
        // a popup instead. Example: mode 1, return state 0, delay 30 starts the player for a
        // result with "time_video_delay_close" set to 30; with delay 0, popupType 2 and
        // dialogShown 0, the visit-choose dialog appears and nothing plays.
        Bundle data = new Bundle();
        data.putString("url", videoUrl);
        //需要监听返回
        boolean needResult = false;
        // Once videoReturnState is 1 or 2, or after a popup has been shown, these checks fall
        // through and the video plays directly.
        if (detail.videoMode == 1) {
            if (detail.videoReturnState != 1 && detail.videoReturnState != 2) {
                if (detail.videoDelayClose > 0) {
                    data.putInt("time_video_delay_close", detail.videoDelayClose);
                    needResult = true;
                } else if (this.detail.popupType > 0) {
                    if (this.dialogShown == 0) {
                        showVisitChooseDialog();
                        return;
                    }
                } else {
                    if (this.dialogShown == 0) {
                        showAwardDialog();
                        return;
                    }
                }
            }
        }
        Intent intent = new Intent(context, ViewVideoActivity.class);
        intent.putExtras(data);
        // Request code 1 is used only when a delayed close was requested, since only then is a
        // returned result expected.
        if (needResult) {
            // 等待返回
            this.startActivityForResult(intent, 1);
        } else {
            startActivity(intent);
        }
    }

    //分享
    void share(MessageData message) {
        // Share text is the title with its HTML markup turned to plain text by Html.fromHtml, then
        // "~", then the message URL built from the id.
        String url = "http://mr.site.example/show/" + message.id;
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(message.title);
        oks.setTitleUrl(url);
        oks.setText(Html.fromHtml(message.title) + "~" + url);
        oks.setUrl(url);
        oks.setComment(message.title);
        oks.setImageUrl(getString(R.string.app_share_icon));
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(getString(R.string.app_web_site));
        oks.show(MessageDetailActivity.this);
    }

    /**
     * topBar显示样式
     */
    void updateHeaderMode(int mode) {
        // Mode 1 is for video pages: a transparent header over the player, a white back icon and
        // no title. Any other mode uses the normal header background, a dark back icon, a tinted
        // share icon and the title stripped of sup and sub tags.
        String title;
        if (mode == 1) {
            //设置状态栏透明空白
            setStatusBarColor(android.R.color.transparent);
            //透明
            headerLayout.setBackground(ContextCompat.getDrawable(context, android.R.color.transparent));
            dimView.setVisibility(View.GONE);
            backButton.setImageResource(R.drawable.ic_back_white);
            shareButton.clearColorFilter();
            setTitleText("");
        } else {
            // Also shows the dim view, which mode 1 hides.
            setStatusBarColor(R.drawable.header_bg_normal);
            headerLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.header_bg_normal));
            dimView.setVisibility(View.VISIBLE);
            backButton.setImageResource(R.drawable.ic_back2);
            shareButton.setColorFilter(ResourcesCompat.getColor(context.getResources(), R.color.actionbar_color, null));
            if (detail != null && !TextUtils.isEmpty(detail.title)) {
                title = detail.title;
                title = title.replaceAll("<sup>", "");
                title = title.replaceAll("</sup>", "");
                title = title.replaceAll("<sub>", "");
                title = title.replaceAll("</sub>", "");
                setTitleText(title);
            } else {
                setTitleText("");
            }
        }
        //设置图标显示
        titleBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 改变消息的链接地址
     */
    private String rewriteMessageLinks(String content) {
        // Two passes, one for each message link prefix, turn anchors into
        // javascript:openMessageInApp(id,'') calls, so linked messages open inside the app through
        // JsBridge. The non-greedy group stops at the first closing quote.
        Pattern p = Pattern.compile("href=\\\"http://mr.site.example/show/(.*?)\\\"");
        Matcher m = p.matcher(content);
        boolean result = m.find();
        StringBuffer sb = new StringBuffer();
        while (result) {
            String messageId = m.group(1);
            // Drops any query string. For example a captured "123?x=1" has "?" at index 3, which
            // leaves "123". A "?" at index 0 is left in place because pos must be above 0.
            int pos = messageId.indexOf("?");
            if (pos > 0) {
                messageId = messageId.substring(0, pos);
            }
            // Text between matches is copied unchanged by appendReplacement, and appendTail adds
            // the remainder after the last match.
            m.appendReplacement(sb, "href=\"javascript:openMessageInApp(" + messageId + ",'')\"");
            // 继续查找
            result = m.find();
        }
        m.appendTail(sb);
        String newContent = sb.toString();
        // The second pass runs over the output of the first, so links rewritten in the first pass
        // no longer match.
        p = Pattern.compile("href=\\\"http://m.site.example/mr/message/(.*?)\\\"");
        m = p.matcher(newContent);
        result = m.find();
        sb = new StringBuffer();
        while (result) {
            String messageId = m.group(1);
            int pos = messageId.indexOf("?");
            if (pos > 0) {
                messageId = messageId.substring(0, pos);
            }
            m.appendReplacement(sb, "href=\"javascript:openMessageInApp(" + messageId + ",'')\"");
            // 继续查找
            result = m.find();
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Dismissed in onDestroy when it holds a dialog.
     */
    private Dialog guideDialog;

    /**
     * 全屏提示弹窗
     */
    Dialog showGuideDialog() {
        // Full-screen guide shown over video pages. LoadDetailTask shows it once per app version
        // and ignores the returned dialog.
        Dialog dialog = new Dialog(this.context, R.style.AppImageDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.mr_video_guide_dialog, null);
        // Below API 21 the content height is fixed at the status bar height plus 206 dp, converted
        // to pixels.
        if (Build.VERSION.SDK_INT < 21) {
            FrameLayout dialogContent = dialogLayout.findViewById(R.id.dialog_content);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, NetworkUtil.getStatusBarHeight(this.context) + NetworkUtil.dip2px(this.context, 206.0f));
            dialogContent.setLayoutParams(layoutParams);
        }
        ImageView closeButton = dialogLayout.findViewById(R.id.iv_close);
        // The close listener receives this dialog so it can dismiss it.
        closeButton.setOnClickListener(new DismissDialogListener(MessageDetailActivity.this, dialog));
        android.view.Window window = dialog.getWindow();
        // requestFeature must come before setContentView, or the window throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogLayout);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f; // 透明度
        window.setAttributes(lp);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        dialog.show();
        return dialog;
    }

    /**
     * Fetches the full message, then builds the page on the UI thread: header, video, rewards,
     * action bar, and the HTML template loaded into webView. It is started by StatementCheckTask
     * or by the statement dialog's listeners.
     */
    class LoadDetailTask extends AsyncTask<Object, Integer, String> {
        final MessageDetailActivity messageActivity = MessageDetailActivity.this;
        private boolean networkAvailable = false;
        private long messageId;
        private String networkType;
        private String from;
        /**
         * Holds any exception thrown by the API call. onPostExecute reports it as a toast instead
         * of parsing.
         */
        private Exception error;

        /**
         * Maps the network code to the label the API expects: 1 gives "wifi", 2 gives "2G", 3
         * gives "3G", 4 gives "4G", and anything else gives "". defaultValue is sent as the from
         * parameter.
         */
        LoadDetailTask(long messageId, int networkState, String defaultValue) {
            this.messageId = messageId;
            this.from = defaultValue;
            switch (networkState) {
                case 1:
                    networkType = "wifi";
                    break;
                case 2:
                    networkType = "2G";
                    break;
                case 3:
                    networkType = "3G";
                    break;
                case 4:
                    networkType = "4G";
                    break;
                default:
                    networkType = "";
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            // Checked on the UI thread before the request. When offline, no request is made and
            // the loading view is never shown.
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            if (networkAvailable) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            // Returns null when offline or when the call fails; onPostExecute tells these cases
            // apart with networkAvailable and error.
            String jsonString = null;
            try {
                if (networkAvailable) {
                    jsonString = MrApi.getShowMessage(userToken, messageId, networkType,
                            from);
                }
            } catch (Exception e) {
                error = e;
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // The loading view is hidden first, whichever exit below is taken.
            loadingView.setVisibility(View.GONE);
            // Order of exits: offline shows a toast, a thrown exception shows its message, and an
            // empty body returns silently.
            if (!networkAvailable) {
                ToastUtil.showToast(MessageDetailActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(MessageDetailActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(jsonString)) {
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                // When success is false the server's msg is shown, if any, and the page stays
                // empty.
                boolean success = jsonObj.optBoolean("success");
                String msg = jsonObj.optString("msg");
                if (!success) {
                    //错误
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(MessageDetailActivity.this, msg);
                    }
                    return;
                }
                // Replaces the intent's partial detail. Every step below reads the server copy.
                detail = MessageParser.parseMessage(jsonObj.getJSONObject("detail"));
                // A message with a redirect URL opens the resolved screen when one is found, and
                // finishes this page either way.
                if (!TextUtils.isEmpty(detail.emrRedirectUrl)) {
                    Intent intent = UrlIntentResolver.resolveUrlIntent(context, null, null, detail.emrRedirectUrl, null, "emr_focus");
                    if (intent != null) {
                        startActivity(intent);
                    }
                    finish();
                }
                //显示滚动view
                scrollView.setVisibility(View.VISIBLE);
                // The share button is made visible whatever the value of showShare.
                if (detail.showShare == 1) {
                    shareButton.setVisibility(View.VISIBLE);
                } else {
                    shareButton.setVisibility(View.VISIBLE);
                }
                // PopupBoxTask is anchored to the right-hand header anchor, with the author's user
                // id and this message id.
                if (detail.doctor != null) {
                    View anchorRight = findViewById(R.id.anchor_right);
                    relatedTask = new PopupBoxTask(context, anchorRight, detail.doctor.userId, detail.id);
                    relatedTask.execute();
                }
                //自动打开奖励
                if (detail.awardInfo != null && detail.awardInfo.autoOpenFlag == 1) {
                    // autoOpenFlag 1 opens the reward action as if the user had tapped it.
                    rewardLayout.performClick();
                }

                //需要判断视频
                if (!TextUtils.isEmpty(detail.videoUrl)) {
                    //是否显示过
                    int versionCode = AppUtils.getVersionCode(context);
                    // The key carries the app version code, e.g. version 57 uses
                    // "is_showed_mr_detail_page_57", so the guide appears once per installed
                    // version.
                    if (!PrefsHolder.appPrefs.getBoolean("is_showed_mr_detail_page_" + versionCode, false)) {
                        showGuideDialog();
                        SharedPreferences.Editor appEditor = PrefsHolder.appPrefs.edit();
                        appEditor.putBoolean("is_showed_mr_detail_page_" + versionCode, true);
                        appEditor.apply();
                    }
                    //显示视频
                    updateHeaderMode(1);
                    // The video fields must be copied before initVideoBuilderMode, because the
                    // option builder reads them.
                    videoContainer.setVisibility(View.VISIBLE);
                    videoUrl = detail.videoUrl;
                    thumbUrl = detail.thumbUrl;
                    videoSize = detail.videoSize;
                    //初始化播放器
                    initVideoBuilderMode();
                    //播放视频
                    videoPlayer.setSpeedPlaying(playbackSpeed, true);
                    // The speed is set before auto-start so playback begins at 1.2x, and the
                    // button label matches.
                    videoPlayer.getSpeedButton().setText(playbackSpeed + "X");
                    videoPlayer.getStartButton().performClick();
                    //初始化定时器
                    timer = new Timer();
                    // First run after 1 s and then every 1 s, on the timer's own thread, until
                    // onDestroy cancels it.
                    timer.schedule(new PlaybackProgressTask(LoadDetailTask.this), 1000, 1000);
                } else {
                    // Without a video the normal header is used, and its title is set again here
                    // from the loaded detail.
                    updateHeaderMode(0);
                    if (detail != null && !TextUtils.isEmpty(detail.title)) {
                        String title = detail.title;
                        title = title.replaceAll("<sup>", "");
                        title = title.replaceAll("</sup>", "");
                        title = title.replaceAll("<sub>", "");
                        title = title.replaceAll("</sub>", "");
                        setTitleText(title);
                    } else {
                        setTitleText("");
                    }
                    //由于视频View隐藏，所以需要调整文字的位置
                    videoContainer.setVisibility(View.GONE);
                    // Example: a 144 px header and a 72 px status bar give a 216 px top margin,
                    // which keeps the text clear of the header once the video area is gone.
                    int offsetTop = headerLayout.getHeight() + NetworkUtil.getStatusBarHeight(context);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, offsetTop, 0, 0);
                    contentLayout.setLayoutParams(lp);
                }
                // A positive credit value shows "+N" with a star when creditIconType is 1, or a
                // diamond otherwise.
                if (detail.credits > 0) {
                    creditView.setText("+" + detail.credits);
                    if (detail.creditIconType == 1) {
                        creditView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star, 0);
                    } else {
                        creditView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_diamond, 0);
                    }
                }
                // Fills the author area only when the intent carried no author, so a name that is
                // already shown is not replaced.
                if (TextUtils.isEmpty(authorName.getText().toString()) && detail.doctor != null) {
                    String thumb = detail.doctor.emrAvatar;
                    if (!TextUtils.isEmpty(thumb)) {
                        ImageLoader.getInstance().displayImage(thumb, avatarView);
                    }
                    authorName.setText(detail.doctor.managerName);
                    if (detail != null && detail.doctor != null && !TextUtils.isEmpty(detail.doctor.nameCn)) {
                        String text = detail.doctor.nameCn;
                        text = text.replaceAll("<sup>", "");
                        text = text.replaceAll("</sup>", "");
                        text = text.replaceAll("<sub>", "");
                        text = text.replaceAll("</sub>", "");
                        companyName.setText(text);
                    } else {
                        companyName.setText("");
                    }
                }
                //奖励状态
                boolean flag1 = false;
                // flag1 marks that a reward label was written and flag2 marks a finished video
                // return. Either one shows the status text.
                boolean flag2 = false;
                String value = "";
                // Type 1 shows "+value" with a coloured star or diamond; type 2 shows the bare
                // value and adds the icon only when the value is above 0; other types leave the
                // label empty. Example: type 1 with value 5 shows "+5".
                switch (detail.rewardType) {
                    case 1:
                        if (detail.rewardIconFlag == 1) {
                            creditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_color, 0);
                        } else {
                            creditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_diamond_color, 0);
                        }
                        value = "+" + detail.rewardValue;
                        flag1 = true;
                        break;
                    case 2:
                        if (detail.rewardIconFlag == 1) {
                            if (detail.rewardValue > 0) {
                                creditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_color, 0);
                            }
                        } else {
                            if (detail.rewardValue > 0) {
                                creditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_diamond_color, 0);
                            }
                        }
                        value = String.valueOf(detail.rewardValue);
                        flag1 = true;
                        break;
                    default:
                        break;
                }
                creditText.setText(value);
                // The "/" separator is shown only when a reward label exists as well; otherwise it
                // is hidden.
                if (detail.videoReturnState == 2) {
                    if (flag1) {
                        separatorText.setText("/");
                    }
                    flag2 = true;
                } else {
                    separatorText.setVisibility(View.GONE);
                }
                // The status reads as expired when rewardStatus is "invalid", and as claimed for
                // any other value.
                if (flag1 || flag2) {
                    String statusText = "invalid".equals(detail.rewardStatus) ? "（奖励已失效）" : "（已领取）";
                    MessageDetailActivity.this.statusText.setText(statusText);
                }
                // Content passes through three rewrites before it is stored back: image handlers,
                // then message links, then outer links.
                String content = detail.content;
                //处理图片
                if (!TextUtils.isEmpty(content)) {
                    // Only self-closing img tags match. Each gets an onload resizeImage call, and
                    // images whose attributes contain "ppt_pic" also open in the image viewer on
                    // tap. Example: `<img src="a.png" class="ppt_pic"/>` gains both handlers
                    // before the closing "/>".
                    Pattern p = Pattern.compile("<img ([^>]+)/>");
                    Matcher m = p.matcher(content);
                    boolean result = m.find();
                    StringBuffer sb = new StringBuffer();
                    while (result) {
                        String imgContent = m.group(1);
                        if (imgContent.contains("ppt_pic")) {
                            m.appendReplacement(sb, Matcher.quoteReplacement("<img " + imgContent + " onload='resizeImage(this);' onclick='openImage(this.src)' />"));
                        } else {
                            m.appendReplacement(sb, Matcher.quoteReplacement("<img " + imgContent + " onload='resizeImage(this);' />"));
                        }
                        // 继续查找
                        result = m.find();
                    }
                    m.appendTail(sb);
                    // Outer links are rewritten after message links, so an href already turned
                    // into a javascript: call no longer matches the http(s) pattern.
                    content = sb.toString();
                    //改变消息链接
                    content = rewriteMessageLinks(content);
                    //改变外部链接，使其在应用内打开
                    content = rewriteOuterLinks(content);
                    detail.content = content;
                }
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
            //===================================
            //判断是否有session
            if (detail != null) {
                // Runs even after a JSON error, using whichever detail is held at that point.
                MessageDetailActivity.this.sessionId = detail.sessionId;
                if (!TextUtils.isEmpty(sessionId)) {
                    // Timing restarts here so that waiting for the load is not counted as viewing
                    // time.
                    resumeTime = System.currentTimeMillis();
                }
                if (detail.doctor != null) {
                    // Any non-zero flag becomes 1 on the author object, which the question and
                    // prescription screens receive.
                    if (0 == detail.questionFlag) {
                        detail.doctor.showQuestionFlag = 0;
                    } else {
                        detail.doctor.showQuestionFlag = 1;
                    }
                    if (0 == detail.prescriptionFlag) {
                        detail.doctor.showPrescriptionFlag = 0;
                    } else {
                        detail.doctor.showPrescriptionFlag = 1;
                    }
                }
                sourceView.setText(detail.source);
                // Runs before the template is filled, so the native action bar is set even when
                // reading the template fails.
                updateActionVisibility(detail);
                //===================================
                InputStream is = null;
                // The template is read line by line, and each line is checked against several
                // independent placeholder groups. Within one if/else group only the first matching
                // placeholder on a line is replaced.
                InputStreamReader reader = null;
                BufferedReader br = null;
                try {
                    is = MessageDetailActivity.this.getResources().getAssets().open("mr/message_content.html");
                    reader = new InputStreamReader(is);
                    br = new BufferedReader(reader);
                    StringBuilder buffer = new StringBuilder();
                    String line;
                    // readLine drops line breaks and none are added back, so the assembled HTML is
                    // one long line.
                    while ((line = br.readLine()) != null) {
                        if (line.contains("${stat_js}")) {
                            // Inserts doctor.miaozhenCode, or an empty string when it is empty.
                            line = line.replace("${stat_js}", !TextUtils.isEmpty(detail.doctor.miaozhenCode) ? detail.doctor.miaozhenCode : "");
                        } else if (line.contains("${head_title}")) {
                            // The head title gets the same sup and sub stripping as the native
                            // title.
                            if (detail != null && !TextUtils.isEmpty(detail.title)) {
                                line = line.replace("${head_title}", detail.title.replaceAll("<sup>", "").replaceAll("</sup>", "").replaceAll("<sub>", "").replaceAll("</sub>", ""));
                            } else {
                                line = line.replace("${head_title}", "");
                            }
                        } else if (line.contains("${NewsTitle}")) {
                            // These lines are removed, because the title is shown natively.
                            line = "";
                        } else if (line.contains("${NewsContent}")) {
                            // Inserts the content after the image and link rewrites above.
                            line = line.replace("${NewsContent}", detail.content);
                        } else if (line.contains("${MrCustomMsg}")) {
                            // A line holding the custom message placeholder is dropped entirely
                            // when the author has no custom message.
                            String customMsg = detail.doctor.customMsg;
                            if (!TextUtils.isEmpty(customMsg)) {
                                line = line.replace("${MrCustomMsg}", customMsg);
                            } else {
                                line = "";
                            }
                        } else if (line.contains("${credits}") || line.contains("${date}")) {
                            // Credits and date lines are removed from the page.
                            line = "";
                        } else if (line.contains("${AeContent}")) {
                            if (!TextUtils.isEmpty(detail.aeContent)) {
                                line = line.replace("${AeContent}", detail.aeContent);
                            } else {
                                line = "";
                            }
                        } else if (line.contains("${Support}")) {
                            // An unsupported message gets a tappable anchor that calls doSupport.
                            // Once supported, the anchor carries the thumb_icon class and has no
                            // onclick. Both show supportCount.
                            if (detail.supported == 0) {
                                line = line.replace("${Support}", "<a id=\"a_support\" class=\"thumb\" href=\"javascript:void(0)\" onclick=\"doSupport()\"><span id=\"span_support_cnt\">" + detail.supportCount + "</span></a>");
                            } else {
                                line = line.replace("${Support}", "<a id=\"a_support\" class=\"thumb thumb_icon\" href=\"javascript:void(0)\"><span id=\"span_support_cnt\">" + detail.supportCount + "</span></a>");
                            }
                        }
                        // The ad image fills the page width. The line is dropped when no ad
                        // thumbnail exists.
                        if (line.contains("${AD_THUMB}")) {
                            if (!TextUtils.isEmpty(detail.adThumb)) {
                                line = line.replace("${AD_THUMB}", "<img src=\"" + detail.adThumb + "\" width=\"100%\" />");
                            } else {
                                line = "";
                            }
                        } else if (line.contains("${NewsImgVideo}")) {
                            line = "";
                        } else if (line.contains("${CurrentVote}")) {
                            // The vote block is inserted only when voteShown is 1 and its HTML is
                            // non-empty.
                            if (detail.voteShown == 1 && !TextUtils.isEmpty(detail.voteHtml)) {
                                line = line.replace("${CurrentVote}", detail.voteHtml);
                            } else {
                                line = "";
                            }
                        }
                        // Author and linked-list placeholders are filled only when the linked list
                        // has items; otherwise they stay in the text as written.
                        if (detail.linkedList != null && detail.linkedList.size() > 0) {
                            if (line.contains("${MrAvatar}")) {
                                line = line.replace("${MrAvatar}", " <img class=\"d_pic\" src=\"" + detail.doctor.emrAvatar + "\" />");
                            } else if (line.contains("${MrName}")) {
                                line = line.replace("${MrName}", detail.doctor.managerName);
                            } else if (line.contains("${MrCompanyName}")) {
                                line = line.replace("${MrCompanyName}", MessageParser.formatText(detail.doctor.nameCn));
                            } else if (line.contains("${MrLinkList}")) {
                                // Each linked message becomes a box. The label "新" is used when
                                // isNew is 1, otherwise "未读" when unread. Example: id 88, from
                                // null, unread, rewardValue 3 with star icon gives a link calling
                                // openMessageInApp(88,'') and a "+3" prize_icon01 span.
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < detail.linkedList.size(); i++) {
                                    MessageData item = detail.linkedList.get(i);
                                    sb.append("<div class=\"new_box\">");
                                    if (item.isNew == 1) {
                                        sb.append("<div class=\"new_icon\">新</div>");
                                    } else if (item.isRead == 0) {
                                        sb.append("<div class=\"new_icon\">未读</div>");
                                    }
                                    String from = item.from;
                                    if (from == null) {
                                        from = "";
                                    }
                                    sb.append("<div class=\"new_tit\"><a href=\"javascript:openMessageInApp(" + item.id + ",'" + from + "')\">" + item.title + "</a></div>");
                                    if (item.rewardValue > 0) {
                                        if (item.rewardIconFlag == 1) {
                                            sb.append("<span class=\"prize prize_icon01\">+" + item.rewardValue + "</span>");
                                        } else {
                                            sb.append("<span class=\"prize prize_icon02\">+" + item.rewardValue + "</span>");
                                        }
                                    }
                                    if (item.hasAward == 1) {
                                        sb.append("<span class=\"prize prize_icon03\">&nbsp;</span>");
                                    }
                                    sb.append("</div>");
                                }
                                line = line.replace("${MrLinkList}", sb.toString());
                            }
                        }
                        // The debate block is hidden with display "none" when debateShown is 0.
                        // Its percentages come from debateVote's third and fourth values, which
                        // DebateVoteTask fills.
                        if (line.contains("${DebateDisplay}")) {
                            if (detail.debateShown == 0) {
                                line = line.replace("${DebateDisplay}", "none");
                            } else {
                                line = line.replace("${DebateDisplay}", "");
                            }
                        } else if (line.contains("${DebateVotePercLeft}")) {
                            if (detail.debateVote != null) {
                                line = line.replace("${DebateVotePercLeft}", String.valueOf(detail.debateVote.third));
                            } else {
                                line = line.replace("${DebateVotePercLeft}", "");
                            }
                        } else if (line.contains("${DebateVotePercRight}")) {
                            if (detail.debateVote != null) {
                                line = line.replace("${DebateVotePercRight}", String.valueOf(detail.debateVote.fourth));
                            } else {
                                line = line.replace("${DebateVotePercRight}", "");
                            }
                        }
                        // Every line is appended, including the lines blanked above.
                        buffer.append(line);
                    }
                    // A fixed http base URL gives the page an origin for relative paths and for
                    // its script.
                    webView.loadDataWithBaseURL("http://mr.service.site.example", buffer.toString(), "text/html", "utf-8", null);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                } finally {
                    // The WebView is shown even when building the page failed, so the hidden state
                    // set in initViews does not persist.
                    webView.setVisibility(View.VISIBLE);
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                        if (br != null) {
                            br.close();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            }
        }
    }


    /**
     * 网页视频全屏处理
     */
    class FullScreenChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        /**
         * Swaps the page's full-screen video view into the WebView's parent and back. It also
         * replaces script alerts with a native dialog. fullScreen follows the swap.
         */
        private View customView = null;
        private CustomViewCallback customViewCallback = null;

        private FullScreenChromeClient() {
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // If a custom view is already active, its callback is told it was hidden and cleared,
            // and the new view is not added.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
                return;
            }
            // The WebView is removed and the full-screen view takes its place in the same parent.
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            parent.addView(view);
            customView = view;
            customViewCallback = callback;
            fullScreen = true;
        }

        @Override
        public void onHideCustomView() {
            // Puts the WebView back only when a custom view is present. fullScreen is cleared in
            // every case.
            if (this.customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                ViewGroup parent = (ViewGroup) this.customView.getParent();
                parent.removeView(customView);
                parent.addView(webView);
                this.customView = null;
            }
            fullScreen = false;
        }

        /**
         * End of playback leaves full screen, just as an error does.
         */
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.stop();
            onHideCustomView();
        }

        /**
         * Returning true marks the error as handled, so the player does not report it further.
         */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            onHideCustomView();
            return true;
        }

        /**
         * Returning true tells the WebView the alert is handled here. The page waits on the
         * JsResult, which is passed to the OK listener; the dialog cannot be cancelled.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            new AlertDialog.Builder(MessageDetailActivity.this.context).setTitle("提示：").setMessage(message)
                    .setPositiveButton(android.R.string.ok, new JsConfirmClickListener3(FullScreenChromeClient.this, result))
                    .setCancelable(false).create().show();
            return true;
        }
    }

    private void updateActionVisibility(MessageData message) {
        // When none of vote, support, comment or a shown award applies, the action bar keeps its
        // layout visibility and nothing else changes.
        if (!(message.voteFlag == 1 || message.supportFlag == 1 || message.commentFlag == 1 || (message.awardInfo != null && message.awardInfo.showFlag == 1))) {
            return;
        }
        actionLayout.setVisibility(View.VISIBLE);
        //投票
        if (message.voteFlag == 0) {
            // closeQaFlag on the author object mirrors voteFlag: 0 when voting is off, 1 when it
            // is on.
            if (message.doctor != null) {
                message.doctor.closeQaFlag = 0;
            }
            voteLayout.setVisibility(View.GONE);
        } else {
            if (message.doctor != null) {
                message.doctor.closeQaFlag = 1;
            }
            // When voting is the only action, its button is stretched to fill the bar.
            if (message.supportFlag == 0 && message.commentFlag == 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                voteLayout.setLayoutParams(params);
            }
            voteLayout.setVisibility(View.VISIBLE);
        }
        if (message.supportFlag == 0) {
            supportLayout.setVisibility(View.GONE);
        }
        if (message.commentFlag == 0) {
            commentLayout.setVisibility(View.GONE);
        }
        // With no award, or showFlag 0, the reward button is hidden and no credit label is set.
        if (message.awardInfo == null || message.awardInfo.showFlag == 0) {
            rewardLayout.setVisibility(View.GONE);
            return;
        }
        // A positive credit value shows "+N" with a star when iconType is 1, or a diamond
        // otherwise.
        if (message.awardInfo.creditValue > 0) {
            rewardText.setText("+" + message.awardInfo.creditValue);
            if (message.awardInfo.iconType == 1) {
                rewardText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star, 0);
            } else {
                rewardText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_diamond, 0);
            }
        }
    }

    /**
     * 修改content里的a链接，改用app内置浏览器打开
     */
    private String rewriteOuterLinks(String content) {
        // Matches "<a" directly followed, after optional whitespace, by an http or https href. An
        // anchor with another attribute before href is left alone.
        Pattern p = Pattern.compile("<a\\s*href=\\\"(https?://[^\\\"]*)\\\"");
        Matcher m = p.matcher(content);
        boolean result = m.find();
        StringBuffer sb = new StringBuffer();
        // Each matched href becomes a javascript:openInMrWeb call carrying the captured address in
        // single quotes, so it opens through JsBridge.
        while (result) {
            //改为使用app自身webview打开
            m.appendReplacement(sb, "<a href=\"javascript:openInMrWeb('" + m.group(1) + "')\"");
            // 继续查找
            result = m.find();
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * 推荐访的html单元
     */
    private String renderRecommendVisitItem(String template, MessageBundle messageBundle, int index) {
        //渲染
        String trData = template.replace("${recommend_visit_item_id}", String.valueOf(messageBundle.messageInfo.id));
        // Fills one visit-list item from the message and its author. An empty from becomes "", and
        // award spans are added as in the linked list. Example: credits 2, creditType 2,
        // flowPackageFlag 1 gives a "+2" prize_icon02 span followed by a prize_icon03 span.
        trData = trData.replace("${recommend_visit_item_title}", messageBundle.messageInfo.title);
        trData = trData.replace("${recommend_visit_item_thumb}", messageBundle.messageInfo.thumb);
        if (!TextUtils.isEmpty(messageBundle.messageInfo.from)) {
            trData = trData.replace("${recommend_visit_item_from}", messageBundle.messageInfo.from);
        } else {
            trData = trData.replace("${recommend_visit_item_from}", "");
        }
        trData = trData.replace("${recommend_visit_item_emr_avatar}", messageBundle.userInfo.emrAvatar);
        trData = trData.replace("${recommend_visit_item_emr_manager_name}", messageBundle.userInfo.managerName);
        trData = trData.replace("${recommend_visit_item_emr_name_cn}", messageBundle.userInfo.nameCn);
        //奖励
        StringBuilder creditBuilder = new StringBuilder();
        if (messageBundle.awardInfo != null) {
            if (messageBundle.awardInfo.credits > 0) {
                if (messageBundle.awardInfo.creditType == 1) {
                    //星星
                    creditBuilder.append("<span class=\"prize prize_icon01\">+" + messageBundle.awardInfo.credits + "</span>");
                } else {
                    //钻石
                    creditBuilder.append("<span class=\"prize prize_icon02\">+" + messageBundle.awardInfo.credits + "</span>");
                }
            }
            if (messageBundle.awardInfo.flowPackageFlag == 1) {
                //有流量包
                creditBuilder.append("<span class=\"prize prize_icon03\">&nbsp;</span>");
            }
        }
        trData = trData.replace("${recommend_visit_item_award}", creditBuilder.toString());
        return trData;
    }

    /**
     * 推荐阅读的html单元
     */
    private String renderRecommendHotItem(String template, MessageBundle messageBundle, int index) {
        // Like the visit item, but it also fills the hit count and has no author fields.
        String trData = template.replace("${recommend_hot_item_id}", String.valueOf(messageBundle.messageInfo.id));
        trData = trData.replace("${recommend_hot_item_title}", messageBundle.messageInfo.title);
        trData = trData.replace("${recommend_hot_item_thumb}", messageBundle.messageInfo.thumb);
        trData = trData.replace("${recommend_hot_item_hits}", String.valueOf(messageBundle.messageInfo.hits));
        if (!TextUtils.isEmpty(messageBundle.messageInfo.from)) {
            trData = trData.replace("${recommend_hot_item_from}", messageBundle.messageInfo.from);
        } else {
            trData = trData.replace("${recommend_hot_item_from}", "");
        }
        StringBuilder creditBuilder = new StringBuilder();
        if (messageBundle.awardInfo != null) {
            if (messageBundle.awardInfo.credits > 0) {
                if (messageBundle.awardInfo.creditType == 1) {
                    //星星
                    creditBuilder.append("<span class=\"prize prize_icon01\">+" + messageBundle.awardInfo.credits + "</span>");
                } else {
                    //钻石
                    creditBuilder.append("<span class=\"prize prize_icon02\">+" + messageBundle.awardInfo.credits + "</span>");
                }
            }
            if (messageBundle.awardInfo.flowPackageFlag == 1) {
                creditBuilder.append("<span class=\"prize prize_icon03\">&nbsp;</span>");
            }
        }
        trData = trData.replace("${recommend_hot_item_award}", creditBuilder.toString());
        return trData;
    }

    /**
     * Loads one side list, chosen by listType, and hands its result to the page script through
     * webView.loadUrl. The three known types are "previous_and_next", "recommend_hot_except_visit"
     * and "recommend_visit"; any other type is ignored.
     */
    class RecommendTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private long messageId;
        private String listType;
        private Exception error;

        RecommendTask(long messageId, String listType1) {
            this.messageId = messageId;
            this.listType = listType1;
        }

        @Override
        protected void onPreExecute() {
            // As in LoadDetailTask, no request is made when offline, and a toast says so.
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String jsonString = null;
            try {
                if (networkAvailable) {
                    jsonString = MrApi.getContentOther(userToken, messageId, listType);
                }
            } catch (Exception e) {
                error = e;
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            if (!networkAvailable) {
                ToastUtil.showToast(MessageDetailActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(MessageDetailActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(jsonString)) {
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                boolean success = jsonObj.optBoolean("success");
                if (!success) {
                    return;
                }
                //判断类型
                switch (this.listType) {
                    // A missing side is sent as id 0 with an empty from. Example: only a next item
                    // with id 42 and from "push" gives setPageTurn(0,"",42,"push").
                    case "previous_and_next"://前进、后退
                        JSONObject data = jsonObj.optJSONObject("datalist");
                        long previousId = 0;
                        String previousFrom = "";
                        long nextId = 0;
                        String nextFrom = "";
                        JSONObject previousData = data.optJSONObject("previous");
                        JSONObject nextData = data.optJSONObject("next");
                        if (previousData != null) {
                            previousId = previousData.optLong("id");
                            previousFrom = previousData.optString("from");
                        }
                        if (nextData != null) {
                            nextId = nextData.optLong("id");
                            nextFrom = nextData.optString("from");
                        }
                        // JSONObject.quote adds quotes and escapes, so the from values are valid
                        // script strings.
                        MessageDetailActivity.this.webView.loadUrl("javascript:setPageTurn(" + previousId + "," + JSONObject.quote(previousFrom) + "," + nextId + "," + JSONObject.quote(nextFrom) + ")");
                        break;
                    case "recommend_hot_except_visit"://推荐阅读
                        // Each item is built by hand. An AwardInfo is attached only when credits
                        // or the flow-package flag is above 0.
                        JSONArray hotDataList = jsonObj.optJSONArray("datalist");
                        String html4 = "";
                        if (hotDataList != null && hotDataList.length() > 0) {
                            ArrayList<MessageBundle> messageArray = new ArrayList<>();
                            for (int i = 0; i < hotDataList.length(); i++) {
                                JSONObject dataItem = hotDataList.optJSONObject(i);
                                MessageData message = new MessageData();
                                message.id = dataItem.optLong("id");
                                message.title = dataItem.optString("title");
                                message.thumb = dataItem.optString("thumb");
                                message.hits = dataItem.optInt("hits");
                                message.from = dataItem.optString("from");
                                MessageBundle item = new MessageBundle();
                                item.messageInfo = message;
                                int credits = dataItem.optInt("credits");
                                int isFlowFlag = dataItem.optInt("is_flow_package_flag");
                                if (credits > 0 || isFlowFlag > 0) {
                                    AwardInfo awardInfo = new AwardInfo();
                                    awardInfo.creditType = dataItem.optInt("credit_type");
                                    awardInfo.credits = credits;
                                    awardInfo.flowPackageFlag = isFlowFlag;
                                    item.awardInfo = awardInfo;
                                }
                                messageArray.add(item);
                            }
                            if (messageArray.size() > 0) {
                                html4 = MessageDetailActivity.this.renderRecommendHotList(messageArray);
                            }
                        }
                        // Called even with an empty string, so the page always receives a result
                        // for this list.
                        MessageDetailActivity.this.webView.loadUrl("javascript:setRecommendHot(" + JSONObject.quote(html4) + ")");
                        break;
                    case "recommend_visit":
                        JSONArray dataList = jsonObj.optJSONArray("datalist");
                        String html = "";
                        if (dataList != null && dataList.length() > 0) {
                            ArrayList<MessageBundle> messageArray = new ArrayList<>();
                            for (int i = 0; i < dataList.length(); i++) {
                                JSONObject dataItem = dataList.optJSONObject(i);
                                // Visit items are parsed by MessageBundle's JSON constructor.
                                MessageBundle dataJsonObj = new MessageBundle(dataItem);
                                messageArray.add(dataJsonObj);
                            }
                            if (messageArray.size() > 0) {
                                html = MessageDetailActivity.this.renderRecommendVisitList(messageArray);
                            }
                        }
                        MessageDetailActivity.this.webView.loadUrl("javascript:setRecommendVisit(" + JSONObject.quote(html) + ")");
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any failure, including a missing "datalist" object, is logged and shown as a
                // toast.
                Log.e(TAG, e.toString());
                ToastUtil.showToast(MessageDetailActivity.this, e.getMessage());
            }
        }
    }

    //========================================评论==========================================
    class CommentTask extends AsyncTask<Object, Integer, String> {

        /**
         * Sends the visit-choose dialog's comment through getCustomPrize and shows the server's
         * msg in the dialog's hint line.
         */
        private long messageId;
        private String content;
        private Exception error;

        CommentTask(long messageId, String content) {
            this.messageId = messageId;
            this.content = content;
        }

        @Override
        protected void onPreExecute() {
            // Input and send stay disabled while the request runs. They are enabled again only on
            // error or on an empty reply; after a reply that has a msg they stay disabled.
            commentInput.setEnabled(false);
            sendButton.setEnabled(false);
        }

        @Override
        protected String doInBackground(Object... params) {
            String jsonString = null;
            try {
                jsonString = MrApi.getCustomPrize(userToken, messageId, content);
            } catch (Exception e) {
                error = e;
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            if (error != null) {
                ToastUtil.showToast(MessageDetailActivity.this, error.getMessage(), MessageType.NET);
                commentInput.setEnabled(true);
                sendButton.setEnabled(true);
                return;
            }
            if (TextUtils.isEmpty(jsonString)) {
                commentInput.setEnabled(true);
                sendButton.setEnabled(true);
                return;
            }

            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                // The success flag is read but does not change the outcome; the msg is shown
                // either way.
                jsonObj.optBoolean("success");
                String msg = jsonObj.optString("msg");

                // hintText is null when the dialog was never built, so the msg falls back to a
                // toast.
                try {
                    hintText.setText(msg);
                    hintText.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    ToastUtil.showToast(MessageDetailActivity.this, msg);
                }
            } catch (Exception e) {
                ToastUtil.showToast(MessageDetailActivity.this, e.getMessage());
            }
        }
    }

    /**
     * Sends the user's visit choice for this message. On success it shows the server's msg, or
     * "谢谢你的参与" when msg is empty.
     */
    class VisitChooseCommitTask extends AsyncTask<Object, Integer, String> {

        private long messageId;
        private int choice;
        private Exception error;

        VisitChooseCommitTask(long messageId1, int choice1) {
            this.messageId = messageId1;
            this.choice = choice1;
        }

        @Override
        protected String doInBackground(Object... params) {
            String jsonString = null;
            try {
                jsonString = MrApi.chooseVisitV2(userToken, messageId, choice);
            } catch (Exception e) {
                error = e;
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            if (error != null) {
                ToastUtil.showToast(MessageDetailActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(jsonString)) {
                return;
            }

            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                boolean success = jsonObj.optBoolean("success");
                String msg = jsonObj.optString("msg");
                if (!success) {
                    //失败情况
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(MessageDetailActivity.this, msg);
                    }
                    return;
                }
                //成功情况
                if (TextUtils.isEmpty(msg)) {
                    msg = "谢谢你的参与";
                }
                ToastUtil.showToast(MessageDetailActivity.this, msg);
            } catch (Exception e) {
                ToastUtil.showToast(MessageDetailActivity.this, e.getMessage());
            }
        }
    }

    /**
     * Fetches the visit-choose state and passes it to the page's initVisitChoose function.
     */
    class VisitChooseInitTask extends AsyncTask<Object, Integer, String> {

        private MessageData message;
        private Exception error;

        VisitChooseInitTask(MessageData message1) {
            this.message = message1;
        }

        @Override
        protected String doInBackground(Object... params) {
            String jsonString = null;
            try {
                jsonString = MrApi.getVisitV2(userToken, message.id);
            } catch (Exception e) {
                error = e;
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            if (error != null) {
                ToastUtil.showToast(MessageDetailActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(jsonString)) {
                return;
            }

            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                boolean success = jsonObj.optBoolean("success");
                if (!success) {
                    String msg = jsonObj.optString("msg");
                    //失败情况
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(MessageDetailActivity.this, msg);
                    }
                    return;
                }
                // Defaults apply when is_show_visit_flag is not 1. For example, flag 0 gives
                // initVisitChoose("","N",'0',""). isTop is wrapped in single quotes rather than
                // quoted with JSONObject.quote.
                JSONObject data = jsonObj.optJSONObject("datalist");
                String visitMsg = "";
                String userChoose = "N";
                int isTop = 0;
                String visitMsgDetail = "";
                if (data.optInt("is_show_visit_flag", 0) == 1) {
                    visitMsg = data.optString("visit_msg");
                    userChoose = data.optString("user_choose");
                    isTop = data.optInt("is_top");
                    visitMsgDetail = data.optString("visit_msg_detail");
                }
                MessageDetailActivity.this.webView.loadUrl("javascript:initVisitChoose(" + JSONObject.quote(visitMsg) + "," + JSONObject.quote(userChoose) + ",'" + isTop + "'," + JSONObject.quote(visitMsgDetail) + ")");
            } catch (Exception e) {
                ToastUtil.showToast(MessageDetailActivity.this, e.getMessage());
            }
        }
    }

    /**
     * Sends a comment of the given type through agreeStatement. On success it hides the keyboard;
     * on failure it shows the server's msg.
     */
    class SendCommentTask extends AsyncTask<Object, Integer, String> {

        private long messageId;
        private int commentType;
        private String content;
        private Exception error;

        SendCommentTask(long messageId, int commentType, String content) {
            this.messageId = messageId;
            this.commentType = commentType;
            this.content = content;
        }

        @Override
        protected String doInBackground(Object... params) {
            String jsonString = null;
            try {
                jsonString = MrApi.agreeStatement(userToken, messageId, commentType, content);
            } catch (Exception e) {
                error = e;
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            if (error != null) {
                ToastUtil.showToast(MessageDetailActivity.this, error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(jsonString)) {
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                boolean success = jsonObj.optBoolean("success");
                if (success) {
                    // Hides the keyboard only when some view has focus and the window's soft input
                    // mode is not exactly SOFT_INPUT_STATE_HIDDEN.
                    if (MessageDetailActivity.this.getWindow().getAttributes().softInputMode !=
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                            && MessageDetailActivity.this.getCurrentFocus() != null) {
                        ((InputMethodManager) MessageDetailActivity.this.getSystemService(INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(MessageDetailActivity.this.getCurrentFocus()
                                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } else {
                    String msg = jsonObj.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(MessageDetailActivity.this, msg);
                    }
                }
            } catch (Exception e) {
                ToastUtil.showToast(MessageDetailActivity.this, e.getMessage());
            }
        }
    }

    // 查询声明
    class StatementCheckTask extends AsyncTask<Object, Integer, String> {

        /**
         * Decides whether a statement must be accepted before the body loads. With no network
         * nothing is requested and no body load starts from here.
         */
        private MessageData message;
        private boolean networkAvailable = false;
        private Exception error;

        StatementCheckTask(MessageData message1) {
            this.message = message1;
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String jsonString = null;
            try {
                if (networkAvailable) {
                    jsonString = MrApi.getStatement(userToken, message.id);
                }
            } catch (Exception e) {
                error = e;
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            if (!networkAvailable) {
                ToastUtil.showToast(MessageDetailActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(MessageDetailActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(jsonString)) {
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                boolean success = jsonObj.optBoolean("success");
                String msg = jsonObj.optString("msg");
                if (!success) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(MessageDetailActivity.this, msg);
                    }
                    return;
                }
                // The network type code is stored and passed on as the network state of the body
                // request.
                screenWidth = NetworkUtil.getNetworkType(context);
                int hiddenFlag = jsonObj.optInt("show_statement_flag");
                // show_statement_flag 0 loads the body straight away. Any other value shows the
                // statement dialog, and its listeners continue the flow.
                if (hiddenFlag == 0) {
                    //不显示 直接显示正文
                    statementTask = new LoadDetailTask(detail.id, screenWidth, fromSource);
                    statementTask.execute();
                } else {
                    String statementText = msg;
                    String stateType = jsonObj.optString("state_type");
                    String stateFirst = jsonObj.optString("state_first");
                    String stateSecond = jsonObj.optString("state_second");
                    JSONArray specialArray;
                    boolean specialFlag = false;
                    // specialFlag is set when the author's user id is in special_emrid. Example:
                    // [101, 205] with userId 205 passes 1 to the dialog; an absent or empty list
                    // passes 0.
                    if (message.doctor != null) {
                        specialArray = jsonObj.optJSONArray("special_emrid");
                        if (specialArray != null && specialArray.length() > 0) {
                            for (int i = 0; i < specialArray.length(); i++) {
                                long userId = specialArray.optLong(i);
                                if (message.doctor.userId == userId) {
                                    specialFlag = true;
                                    break;
                                }
                            }
                        }
                    }
                    statementDialog = createStatementDialog(context, statementText,
                            specialFlag == true ? 1 : 0, stateType, stateFirst, stateSecond);
                    statementDialog.show();
                }
            } catch (Exception e) {
                ToastUtil.showToast(MessageDetailActivity.this, e.getMessage());
            }
        }
    }

    /**
     * 辩论投票
     */
    class DebateVoteTask extends AsyncTask<Object, Integer, String> {
        /**
         * Sends a debate vote. The returned percentages and counts are stored in detail.debateVote
         * and pushed to the page.
         */
        private long messageId;
        private int vote;
        private Exception error;

        DebateVoteTask(long messageId1, int vote1) {
            this.messageId = messageId1;
            this.vote = vote1;
        }

        @Override
        protected String doInBackground(Object... params) {
            String jsonString = null;
            try {
                jsonString = MrApi.voteDo(userToken, messageId, vote);
            } catch (Exception e) {
                error = e;
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            if (error != null) {
                ToastUtil.showToast(MessageDetailActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(jsonString)) {
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                boolean success = jsonObj.optBoolean("success");
                if (!success) {
                    String msg = jsonObj.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(MessageDetailActivity.this, msg);
                    }
                    return;
                }
                //构建数据
                JSONObject dataObj = jsonObj.optJSONObject("datalist");
                // perc1 and perc2 go to third and fourth, vote1 and vote2 to first and second.
                // Example: perc1 60 and perc2 40 call afterDebateVote('60','40').
                if (dataObj != null) {
                    CountInfo countInfo = new CountInfo();
                    countInfo.third = dataObj.optInt("perc1");
                    countInfo.first = dataObj.optInt("vote1");
                    countInfo.fourth = dataObj.optInt("perc2");
                    countInfo.second = dataObj.optInt("vote2");
                    detail.debateVote = countInfo;
                    ToastUtil.showToast(MessageDetailActivity.this, getString(R.string.successfully));
                    MessageDetailActivity.this.webView.loadUrl("javascript:afterDebateVote('" + countInfo.third + "','" + countInfo.fourth + "')");
                }
            } catch (Exception e) {
                ToastUtil.showToast(MessageDetailActivity.this, e.getMessage());
            }
        }
    }


    /**
     * 点赞
     */
    class SupportTask extends AsyncTask<Object, Integer, String> {

        /**
         * Sends a like for the message. On success it shows a toast and calls the page's
         * afterSupport so the page updates its own counter.
         */
        private long messageId;
        private Exception error;

        SupportTask(long messageId1) {
            this.messageId = messageId1;
        }

        @Override
        protected String doInBackground(Object... params) {
            String jsonString = null;
            try {
                jsonString = MrApi.getMsgSupport(userToken, messageId);
            } catch (Exception e) {
                error = e;
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            if (error != null) {
                ToastUtil.showToast(MessageDetailActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(jsonString)) {
                return;
            }

            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                boolean success = jsonObj.optBoolean("success");
                if (!success) {
                    String msg = jsonObj.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(MessageDetailActivity.this, msg);
                    }
                    return;
                }
                ToastUtil.showToast(MessageDetailActivity.this, getString(R.string.support_succesfully));
                //页面点赞
                MessageDetailActivity.this.webView.loadUrl("javascript:afterSupport()");
            } catch (Exception e) {
                ToastUtil.showToast(MessageDetailActivity.this, e.getMessage());
            }
        }
    }

    // 访问时长记录
    class ViewTimeTask extends AsyncTask<Object, Integer, String> {

        /**
         * Reports viewing seconds and the last video time for a session through reportVideoStart.
         * It starts from onPause, so errors are only logged, with no toast.
         */
        private String sessionId;
        private long duration;
        private long videoTime;
        private Exception error;

        ViewTimeTask(String sessionId1, long duration1, long videoTime1) {
            this.sessionId = sessionId1;
            this.duration = duration1;
            this.videoTime = videoTime1;
        }

        @Override
        protected String doInBackground(Object... params) {
            String jsonString = null;
            try {
                jsonString = MrApi.reportVideoStart(userToken, sessionId, duration, videoTime);
            } catch (Exception e) {
                error = e;
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            if (error != null) {
                Log.e(TAG, error.getMessage());
            }
        }
    }

    /**
     * Reports playback for the session through reportOnlineTime. Errors appear as a network toast.
     */
    class MarkReadTask extends AsyncTask<Object, Integer, String> {

        private String sessionId;
        private Exception error;

        MarkReadTask(String sessionId1) {
            this.sessionId = sessionId1;
        }

        @Override
        protected String doInBackground(Object... params) {
            String jsonString = null;
            try {
                jsonString = MrApi.reportOnlineTime(userToken, sessionId);
            } catch (Exception e) {
                error = e;
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            if (error != null) {
                ToastUtil.showToast(MessageDetailActivity.this, error.getMessage(), MessageType.NET);
            }
        }
    }

    /**
     * 声明view页面
     */
    private Dialog createStatementDialog(Context context, String statementText, int specialFlag, String stateType,
                                         String stateFirst, String stateSecond) {
        // Builds but does not show the statement dialog; StatementCheckTask shows it. The window
        // alpha 0.8 makes the whole dialog 80 percent opaque.
        Dialog dialog = new Dialog(context, R.style.dialogWindowAnim);
        android.view.Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.8f; // 透明度
        window.setAttributes(lp);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, lp.height);
        // 点击外边可取消
        dialog.setCanceledOnTouchOutside(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.statement_dialog, null);
        // 给TextView对象设置滚动
        TextView statementView = v.findViewById(R.id.tv_message);
        // Long statements scroll inside the text view instead of stretching the dialog.
        statementView.setMovementMethod(new ScrollingMovementMethod());

        View closeButton = v.findViewById(R.id.close_button);
        View rightButton = v.findViewById(R.id.btn_ok);
        statementView.setText(statementText);

        CheckBox checkBox = v.findViewById(R.id.agree_checkbox);
        // The agreement checkbox appears only when stateFirst is non-empty, and it starts checked.
        if (TextUtils.isEmpty(stateFirst)) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setText(stateFirst);
            checkBox.setChecked(true);
            checkBox.setVisibility(View.VISIBLE);
        }

        // Close goes to SubmitListener with the special flag. The right button goes to
        // ConfirmSubmitListener with the state type, the checkbox and stateSecond.
        closeButton.setOnClickListener(new SubmitListener(MessageDetailActivity.this, specialFlag));
        rightButton.setOnClickListener(new ConfirmSubmitListener(MessageDetailActivity.this, stateType, checkBox, stateSecond));
        dialog.setContentView(v);
        return dialog;
    }

    /**
     * 评论框
     */
    final Dialog createAlertDialog(Context context, String messageHtml) {
        // Builds a comment dialog with the message set as plain text, with no HTML parsing. The
        // local commentInput shadows the field and is handed to the OK listener together with the
        // dialog.
        Dialog dialog = new Dialog(context, R.style.dialogWindowAnim);
        android.view.Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.8f; // 透明度
        window.setAttributes(lp);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, lp.height);
        // 点击外边可取消
        dialog.setCanceledOnTouchOutside(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.mr_message_alert_dialog, null);
        TextView messageView = v.findViewById(R.id.text_message);
        EditText commentInput = v.findViewById(R.id.et_comment);
        View cancelButton = v.findViewById(R.id.btn_cancel);
        View rightButton = v.findViewById(R.id.btn_ok);
        messageView.setText(messageHtml);
        cancelButton.setOnClickListener(new RetryClickListener(MessageDetailActivity.this, dialog));
        rightButton.setOnClickListener(new MessageDetailCommentClickListener(MessageDetailActivity.this, commentInput, dialog));
        dialog.setContentView(v);
        return dialog;
    }

    /**
     * webview是否暂停
     */
    private void setWebViewPaused(boolean paused) {
        // Calls WebView's public onPause or onResume by reflection. Any exception, such as one
        // from a null or destroyed webView, is swallowed, so lifecycle callbacks never fail here.
        try {
            WebView.class.getMethod(paused ? "onPause" : "onResume").invoke(webView);
        } catch (Exception e) {
        }
    }

    @Override
    public void clickForFullScreen() {

    }

    /**
     * Joins rendered items in list order. The template is cached after its first successful read;
     * a missing asset gives "" and is tried again on the next call.
     */
    private String renderRecommendVisitList(ArrayList<MessageBundle> messageArray) {
        if (messageArray == null || messageArray.size() <= 0) {
            return "";
        }
        //模板赋值
        if (TextUtils.isEmpty(recommendVisitTemplate)) {
            recommendVisitTemplate = readAssetText("mr/message_content_recommend_visit_list_item.html");
        }
        if (TextUtils.isEmpty(recommendVisitTemplate)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < messageArray.size(); i++) {
            MessageBundle item = messageArray.get(i);
            String trData = renderRecommendVisitItem(recommendVisitTemplate, item, i);
            sb.append(trData);
        }
        return sb.toString();
    }

    //推荐阅读
    private String renderRecommendHotList(ArrayList<MessageBundle> messageArray) {
        // Same caching and joining as the visit list, using the hot-list item template.
        if (messageArray == null || messageArray.size() <= 0) {
            return "";
        }
        //模板赋值
        if (TextUtils.isEmpty(recommendHotTemplate)) {
            recommendHotTemplate = readAssetText("mr/message_content_recommend_hot_list_item.html");
        }
        if (TextUtils.isEmpty(recommendHotTemplate)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < messageArray.size(); i++) {
            MessageBundle itemMessage = messageArray.get(i);
            String trData = renderRecommendHotItem(recommendHotTemplate, itemMessage, i);
            sb.append(trData);
        }
        return sb.toString();
    }

    //设置toolbar title
    protected void setTitleText(String text) {
        // Looks up the title view on each call and does nothing when the layout has none.
        TextView textView = findViewById(R.id.text_title);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * 沉浸式顶栏
     */
    protected void setStatusBarColor(int resId) {
        // Looks up the header and title bar itself, because initViews calls this before assigning
        // those fields.
        if (headerLayout == null) {
            headerLayout = this.findViewById(R.id.layout_header);
        }
        if (titleBarLayout == null) {
            titleBarLayout = findViewById(R.id.layout_title_bar);
        }
        // API 21 and up only. Below 21 the status bar is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The second setSystemUiVisibility call replaces the first, so the final flags are
                // a light status bar plus fullscreen layout, without LAYOUT_STABLE.
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(resId));
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                // statusBarMode records whether the transparent colour was applied.
                if (resId == android.R.color.transparent) {
                    statusBarMode = 1;
                } else {
                    statusBarMode = 0;
                }
                // Content draws under the status bar, so the title bar gets a top margin equal to
                // the status bar height.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, NetworkUtil.getStatusBarHeight(this), 0, 0);
                titleBarLayout.setLayoutParams(lp);
            } else {
                // On API 21 and 22 the status bar is simply black and no margin is applied.
                window.setStatusBarColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * Sizes the buffer from available(), reads once and decodes the bytes as UTF-8. Returns null
     * on any failure; callers treat that as empty.
     */
    private String readAssetText(String filename) {
        String result = null;
        try (InputStream is = getAssets().open(filename)) {
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            result = new String(buffer, "utf8");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }

    /**
     * Methods here are called by page script through the name "newslistener", on a WebView
     * background thread. View work is therefore posted to handler, and network work goes to
     * AsyncTasks.
     */
    public class JsBridge {
        final MessageDetailActivity messageActivity = MessageDetailActivity.this;

        public JsBridge(Context c) {
            // Also reassigns the activity's context field to the context passed in.
            context = c;
        }

        /**
         * Opens the linked message as a new page carrying only its id and optional from, then
         * finishes this one, so the two pages do not stack.
         */
        @JavascriptInterface
        public void openMessageInApp(long messageId, String from) {
            MessageData messagedata = new MessageData();
            messagedata.id = messageId;
            Bundle data = new Bundle();
            data.putSerializable("data", messagedata);
            if (!TextUtils.isEmpty(from)) {
                data.putString("from", from);
            }
            Intent intent = new Intent(context, MessageDetailActivity.class);
            intent.putExtras(data);
            context.startActivity(intent);
            //开启一个新页面，同时需要关闭 之前页面
            finish();
        }

        /**
         * Maps the saved text size name to a level for the page, with "中" when no size is saved.
         */
        @JavascriptInterface
        public int getTextSize() {
            return TextSizeUtil.textSizeToLevel(PrefsHolder.settingPrefs.getString("user_content_text_size", "中"));
        }

        /**
         * Opens the author's home with the author object under "mr".
         */
        @JavascriptInterface
        public void goAccountCenter() {
            Bundle data = new Bundle();
            data.putSerializable("mr", detail.doctor);
            Intent intent = new Intent(context, MrAccountHomeActivity.class);
            intent.putExtras(data);
            startActivity(intent);
        }

        /**
         * Opens the author's question list with the author and this message id.
         */
        @JavascriptInterface
        public void goQa() {
            Bundle data = new Bundle();
            data.putSerializable("mr", detail.doctor);
            data.putLong("msgid", detail.id);
            Intent intent = new Intent(context, UserQAListActivity.class);
            intent.putExtras(data);
            context.startActivity(intent);
        }

        /**
         * Resolves the address with the "mr" type and also puts it in the extras under "url".
         */
        @JavascriptInterface
        public void openInMrWeb(String url) {
            Bundle data = new Bundle();
            data.putSerializable("url", url);
            Intent intent = UrlIntentResolver.resolveUrlIntent(context, null,
                    "mr", url, "", "");
            intent.putExtras(data);
            context.startActivity(intent);
        }

        /**
         * Cancels any earlier vote request, so only the latest vote's reply updates the page.
         */
        @JavascriptInterface
        public void doDebateVote(int vote) {
            if (debateVoteTask != null) {
                debateVoteTask.cancel(true);
            }
            debateVoteTask = new DebateVoteTask(detail.id, vote);
            debateVoteTask.execute();
        }

        /**
         * Cancels any earlier like request before sending a new one.
         */
        @JavascriptInterface
        public void goSupport() {
            if (supportTask != null) {
                supportTask.cancel(true);
            }
            supportTask = new SupportTask(detail.id);
            supportTask.execute();
        }

        /**
         * "playing" marks playback and reports it. "play" on wifi (type 1) posts the play runnable
         * and reports; on other networks it shows the tip once. Any other state stops playback and
         * updates full-screen state, e.g. two "fullscreenchange" events go 0 to 1 and back to 0.
         */
        @JavascriptInterface
        public void setHtml5VideoState(String state) {
            if ("playing".equals(state)) {
                videoPlaying = 1;
                //发送视频记录
                markRead();
            } else if ("play".equals(state)) {
                int networkType = NetworkUtil.getNetworkType(context);
                if (networkType != 1) {
                    //除了wifi以外，都提示
                    if (videoShown == 0) {
                        showTipDialog();
                    }
                } else {
                    videoPlaying = 1;
                    //在主线程执行
                    handler.post(new PlayVideoRunnable(JsBridge.this));
                    //发送视频记录
                    markRead();
                }
            } else {
                videoPlaying = 0;
                if ("webkitfullscreenchange".equals(state) || "fullscreenchange".equals(state)) {
                    //切换
                    if (fullScreenState == 0) {
                        fullScreenState = 1;
                    } else {
                        fullScreenState = 0;
                    }
                    //全屏显示
                } else if ("webkitbeginfullscreen".equals(state)) {
                    fullScreenState = 1;
                } else if ("webkitendfullscreen".equals(state)) {
                    fullScreenState = 0;
                }
                // The current window flags are captured here and handed to the full-screen
                // runnable.
                int flag = getWindow().getAttributes().flags;
                if (fullScreenState == 1) {
                    handler.post(new FullscreenRunnable(JsBridge.this, flag));
                } else {
                    handler.post(new ExitFullscreenRunnable(JsBridge.this));
                }
            }
            //======================
            if (videoPlaying == 1) {
                // The wake lock follows videoPlaying after each state change.
                if (wakeLock != null) {
                    wakeLock.acquire();
                }
            } else {
                if (wakeLock != null) {
                    wakeLock.release();
                }
            }
        }

        /**
         * Stores the page's playback time for the next view-time report. When popupType is above
         * 0, reaching exactly videoDelayClose shows the visit-choose popup once, on the UI thread.
         * Example: with 30, reports 29 then 30 trigger it, but a jump from 29 to 31 does not.
         */
        @JavascriptInterface
        public void setHtml5VideoTime(long time) {
            videoTime = time;
            if (detail.popupType > 0) {
                if (detail.videoDelayClose == videoTime) {
                    handler.post(() -> {
                        if (dialogShown == 0) {
                            showVisitChooseDialog();
                        }
                    });
                }
            }
        }

        /**
         * The argument is not used; detail.videoUrl is played. It plays directly when
         * playWithoutPrompt is 1, on wifi, or after the tip was answered; otherwise it shows the
         * tip.
         */
        @JavascriptInterface
        public void openVideo(String videoUrl) {
            if (!TextUtils.isEmpty(detail.videoUrl)) {
                if (detail.playWithoutPrompt == 1) {
                    //播放视频
                    playVideo(detail.videoUrl);
                } else {
                    int networkType = NetworkUtil.getNetworkType(context);
                    if (networkType == 1) {
                        //播放视频
                        playVideo(detail.videoUrl);
                    } else {
                        if (videoShown == 0) {
                            //其他网络  提示
                            showTipDialog();
                        } else {
                            //播放视频
                            playVideo(detail.videoUrl);
                        }
                    }
                }
            }
        }


        /**
         * Opens the tapped content image in the image viewer, with no_download set to 1.
         */
        @JavascriptInterface
        public void openImage(String url) {
            Bundle data = new Bundle();
            data.putString("url", url);
            data.putInt("no_download", 1);
            Intent intent = new Intent(context, ViewImageActivity.class);
            intent.putExtras(data);
            context.startActivity(intent);
        }

        /**
         * Cancels any pending choice request and sends the new choice for this message.
         */
        @JavascriptInterface
        public void doCommitVisitChoose(int choose) {
            if (visitCommitTask != null) {
                visitCommitTask.cancel(true);
            }
            visitCommitTask = new VisitChooseCommitTask(detail.id, choose);
            visitCommitTask.execute();
        }
    }
}
