/*
 * Shows one CMS article and its comments, and handles the reader's actions on it. onCreate reads
 * the intent extras and starts three loads in parallel: the article body, an advert and extra
 * relation data. ContentLoadTask fills the asset HTML template into the WebView and then starts
 * CommentListTask. Scripts in the page call back through JsBridge for likes, favorites, images and
 * navigation. The tasks and bridge share the fields detail, detailAd, relateData, comments,
 * pageIndex, hasMore and the cached userId and userToken. Every login screen is started with
 * request code 1, so onActivityResult is where a returning login is picked up.
 */
package cn.dorvebex.android.learning.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.AccountHomeActivity;
import cn.dorvebex.android.account.activity.AccountHomeOtherActivity;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.ViewImageActivity;
import cn.dorvebex.android.activity.ViewImageListActivity;
import cn.dorvebex.android.activity.ViewVideoActivity;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.TextSizeUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.content.model.Advert;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.content.model.ArticleRelations;
import cn.dorvebex.android.content.model.RelatedItem;
import cn.dorvebex.android.content.parser.ArticleParser;
import cn.dorvebex.android.feed.adapter.NewsDetailView;
import cn.dorvebex.android.feed.adapter.SubjectAdapter;
import cn.dorvebex.android.task.DeleteTask;
import cn.dorvebex.android.task.LikeTask;
import cn.dorvebex.android.task.ListLoadTask;
import cn.dorvebex.android.task.RemoveFavoriteTask;
import cn.dorvebex.android.task.ShareTask;
import cn.dorvebex.android.task.SubmitTask;
import cn.dorvebex.android.learning.model.CommentBean;
import cn.dorvebex.android.learning.model.TagItem;
import cn.dorvebex.android.learning.widget.ActionDialog;
import cn.dorvebex.android.learning.widget.InputDialog;
import cn.dorvebex.android.learning.widget.ReportDialog;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.model.ResourceItem;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.login.task.AddCollectTask;
import cn.dorvebex.android.login.task.RemoveCollectTask;
import cn.dorvebex.android.search.activity.SearchResultActivity;
import cn.dorvebex.android.share.model.ShareContent;
import cn.dorvebex.android.share.ShareHelper;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.ShareDialog;
import cn.dorvebex.android.widget.Vivo5FixedWebView;
import cn.sharesdk.framework.PlatformActionListener;

import com.baidu.mobstat.StatService;
import com.chenenyu.router.annotation.Route;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhouyou.recyclerview.XRecyclerView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import android.view.animation.AccelerateDecelerateInterpolator;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Registered under the route key news_detail, so the router library can open this screen as well
 * as an explicit Intent with the same extras.
 */
@Route(value = "news_detail")
public class NewsDetailActivity extends BaseCompatActivity {

	private static final String TAG = NewsDetailActivity.class.getName();
	//数据来源
	protected String category;
	//数据id
	long contentId;
	/**
	 * Read from the comment_id extra; getLong gives 0 when the extra is absent.
	 */
	private long commentId;
	//来自列表页的位置
	private Integer fromListPos;
	//来源
	String from;
	//推荐类型
	private String recommendType;
	//数据类型，1：新闻，2：文献新闻
	int dataType = 1;
	protected int mode = 0;
	protected int shareScene = 0;
	/**
	 * When this is 1 at the time a login returns to onActivityResult, a ShareTask is started right
	 * away with the stored share fields.
	 */
	protected int pendingAction = 0;
	protected int extraFlag = 0;

	Context context;
	protected long userId;
	protected String userToken;

	//数据
	Article detail;//详情页面数据主体
	/**
	 * Set by DetailAdTask; openDetailAd does nothing until it is non-null.
	 */
	Advert detailAd;
	/**
	 * Set by AdLoadTask. isSubjectUrl and showMoreSubjects read its fromSubjects and
	 * relateSubjects lists.
	 */
	ArticleRelations relateData;
	//加载数据的异步任务
	ContentLoadTask contentLoadTask;
	DetailAdTask detailAdTask;
	AdLoadTask adLoadTask;
	private SupportTask supportTask;
	private LikeTask likeTask;
	CommentSubmitTask commentSubmitTask;
	AddCollectTask addCollectTask;
	RemoveCollectTask removeCollectTask;
	CommentListTask commentListTask;
	RemoveFavoriteTask removeFavoriteTask;
	RelateListTask relateListTask;
	SubmitTask submitTask;
	//删除任务
	private DeleteTask deleteTask;
	//分享内容
	protected ShareContent shareInfo;
	//分享窗体
	protected ShareDialog shareWidget;
	protected String shareUrl;
	protected String extraTitle;
	protected int shareType;
	long timestamp;
	/**
	 * The four template fields cache asset HTML snippets. Each build method loads its template on
	 * first use and loads it again only while the cached value is empty.
	 */
	private String keywordTemplate;
	private String relateTemplate;
	private String subjectTemplate;
	private String adTemplate;

	PopupWindow moreMenu;
	//图片加载对象
	private ImageLoader imageLoader;
	//用户行为数据
	AppDao appDao;//db操作类
	int branchId;
	String branchName;
	protected Dialog confirmDialog;
	String sourceUrl;
	//工具栏
	private ImageView supportButton;
	TextView bottomCommentCountView;
	private ImageView shareButton;
	protected TextView commentButton;
	ImageView collectButton;
	private LinearLayout errorView;//加载失败所显示的错误提示页面。
	private View backView;
	TextView toolbarTitle;
	protected ImageButton menuButton;
	NestedScrollView scrollView;
	Vivo5FixedWebView contentWebView;
	//loading-progress
	private View loadingView;
	//分享结果回调
	protected PlatformActionListener shareListener = new ShareResultListener(this);
	//异步任务回调
	TaskSuccessListener taskSuccessListener = new NewsDetailTaskSuccessListener(this);
	Handler handler = new NewsDetailHandler(this);

	//评论列表
	LinearLayout commentHeader;
	TextView commentCountView;
	TextView sortView;
	View commentEmptyView;//空评论显示
	TextView titleText;
	LinearLayout commentSection;
	private View loadMoreView;
	private XRecyclerView commentList;
	/**
	 * Set to null by CommentListTask on a first load, cleared on refresh, grown by paging, and
	 * given new entries by CommentSubmitTask.
	 */
	ArrayList<CommentBean> comments;
	NewsDetailView commentAdapter;
	//分页
	private int pageIndex = 0;
	/**
	 * True only when the last comment page came back full (20 items), which keeps the load-more
	 * footer enabled.
	 */
	boolean hasMore = false;
	boolean bottomBarShown = true;
	/**
	 * CommentSubmitTask redraws the list in place only while this is desc; with any other order it
	 * switches the sort through the menu's desc item instead.
	 */
	String sortOrder = "desc";//评论排序
	TextView ascItem;
	TextView descItem;
	TextView hotItem;
	View.OnClickListener sortClickListener = new SortOptionClickListener(this);
	//评论窗体
	protected InputDialog commentDialog;
	protected ActionDialog actionDialog;
	protected ReportDialog reportDialog;
	//分栏dialog
	protected Dialog subjectDialog;
	/**
	 * contentReady is reset by ContentLoadTask; while adLoaded or relateLoaded is false, a
	 * finished ad or relation load reloads the WebView so the page can pick the new data up.
	 */
	boolean contentReady = false;
	boolean adLoaded = false;
	boolean relateLoaded = false;
	//字体大小对话框相关变量
	protected Dialog textSizeDialog;
	protected SeekBar textSizeSeekBar;
	String textSizeValue;

	static final Interpolator interpolator = new AccelerateDecelerateInterpolator();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one every login intent in this class uses, so any successful login
		// lands here.
		if (resultCode == RESULT_OK && requestCode == 1) {
			// Login may have changed the stored account, so the id is read from preferences again;
			// "0" is the logged-out default.
			userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
			if (userId > 0) {
				QuickWebLoader.isAppLogin = true;
				userToken = PrefsHolder.userPrefs.getString("user_token", "");
				// Gives the new user id to the comment adapter and redraws it, so the list
				// reflects the logged-in user.
				commentAdapter.setUserId(userId);
				commentAdapter.refresh();
				// A share that was waiting on login is resumed here, using the fields saved before
				// the login screen opened.
				if (this.pendingAction == 1) {
					shareTask = new ShareTask(context, timestamp, category, null, contentId, shareType, shareUrl, taskSuccessListener);
					shareTask.execute(true);
				}
			}
		}
	}

	/**
	 * 更新默认返回键跳转
	 */
	@Override
	public void onBackPressed() {
		// The default back handling runs first. For entries from push, link or the loading ad, the
		// main tab screen is then started with FLAG_ACTIVITY_CLEAR_TOP, so back lands in the app's
		// main screen.
		super.onBackPressed();
		if ("push".equals(from) || "link".equals(from) || "ad_loading".equals(from)) {
			Intent intent = new Intent(context, MainTabActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

	}

	/**
	 * 创建页面
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cms_news_detail);
		Bundle bundle = this.getIntent().getExtras();
		// Without extras every field keeps its default. Bundle getters return 0 or null for
		// missing keys, so from_list_pos is boxed to 0 and data_type to 0.
		if (bundle != null) {
			this.contentId = bundle.getLong("content_id");
			this.category = bundle.getString("cat");
			this.dataType = bundle.getInt("data_type");
			this.commentId = bundle.getLong("comment_id");
			this.fromListPos = bundle.getInt("from_list_pos");
			//来源
			this.from = bundle.getString("from");
			//推荐类型
			this.recommendType = bundle.getString("recommend_type");
		}
		// A missing or non-positive data_type becomes 1. For example, extras without data_type
		// give 0, which becomes 1.
		if (dataType <= 0) {
			dataType = 1;
		}
		// An empty category falls back to news, which prepareShare and goCmsDetail depend on.
		if (TextUtils.isEmpty(this.category)) {
			this.category = "news";
		}
		// The classical category always uses data type 2, whatever the extras said.
		if ("classical".equals(this.category)) {
			dataType = 2;
		}

		this.context = this;
		// "0" stands for a logged-out user. Long.parseLong throws if the stored value is not
		// numeric.
		userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
		userToken = PrefsHolder.userPrefs.getString("user_token", "");
		//db
		try {
			// If the database cannot be opened, appDao stays null. goMark and the history write in
			// ContentLoadTask check for that.
			appDao = DatabaseManager.getInstance(getApplicationContext());
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
		imageLoader = ImageLoader.getInstance();
		//初始化View
		initViews();
		//初始化评论对话框
		initCommentDialog();
		initBottomBar();

		bindListeners();
		//加载数据
		contentLoadTask = new ContentLoadTask("load_first", this.category, this.contentId);
		contentLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		//查询广告请求
		detailAdTask = new DetailAdTask("load_first", contentId);
		detailAdTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		//查询引导请求
		adLoadTask = new AdLoadTask("load_first", contentId);
		adLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		// Starts DeleteTask on the default serial executor, and DeleteListener receives its
		// result.
		DeleteListener deleteListener = new DeleteListener(this);
		deleteTask = new DeleteTask(context, category, null, contentId, deleteListener);
		deleteTask.execute();

	}

	private void initViews() {
		initToolbar();
		//主标题
		toolbarTitle = findViewById(R.id.toolbar_title);
		backView = findViewById(R.id.back);
		menuButton = findViewById(R.id.btn_more);

		bottomCommentCountView = findViewById(R.id.comment_count);
		// The progress view id comes from the video player library's resources, not from this
		// app's R.
		loadingView = findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
		collectButton = findViewById(R.id.collect_button);
		commentButton = findViewById(R.id.comment_button);
		shareButton = findViewById(R.id.share_button);
		supportButton = findViewById(R.id.support_button);
		errorView = findViewById(R.id.loading_error);
		scrollView = findViewById(R.id.scroll_view);
		commentEmptyView = findViewById(R.id.comment_empty_view);
		commentSection = findViewById(R.id.laySection_comment);
		loadMoreView = findViewById(R.id.load_more);
		commentList = findViewById(R.id.comment_list_view);
		LinearLayoutManager manager = new LinearLayoutManager(context);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		commentList.setLayoutManager(manager);
		commentList.setLoadingMoreFooter(new CustomMoreFooter(context));
		//加载评论的组件
		commentList.setLoadingMoreEnabled(false);
		commentList.setPullRefreshEnabled(false);
		commentHeader = findViewById(R.id.comment_header);
		this.commentCountView = commentHeader.findViewById(R.id.comment_count);
		this.sortView = commentHeader.findViewById(R.id.comment_sort);

		titleText = findViewById(R.id.title_text);
		contentWebView = findViewById(R.id.news_content_webview);
		// File access is turned off for the WebView while JavaScript stays on, because the page
		// calls jsbridge and this class runs javascript: calls such as setRelateList and
		// afterSupport.
		contentWebView.getSettings().setSavePassword(false);
		contentWebView.getSettings().setAllowFileAccessFromFileURLs(false);
		contentWebView.getSettings().setAllowFileAccess(false);
		contentWebView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach JsBridge as window.jsbridge. Its @JavascriptInterface methods are
		// called on the WebView's bridge thread, not the main thread.
		contentWebView.addJavascriptInterface(new JsBridge(context), "jsbridge");
		contentWebView.setWebViewClient(new DetailWebViewClient(this));
		contentWebView.setWebChromeClient(new DetailWebChromeClient(this));
	}

	/**
	 * Methods the article page's scripts can call. Each method reads or changes the activity's
	 * fields directly and starts screens or tasks for the reader's action.
	 */
	public class JsBridge {
		final NewsDetailActivity activity = NewsDetailActivity.this;
		//上下文
		public JsBridge(Context context) {
			// Stores the given context into the activity's own context field; onCreate passes the
			// activity itself.
			NewsDetailActivity.this.context = context;
		}

		@JavascriptInterface
		public void expandMoreSubject() {
			// A second call while the subject dialog is open closes it instead of opening it
			// again.
			if (NewsDetailActivity.this.subjectDialog != null && NewsDetailActivity.this.subjectDialog.isShowing()) {
				NewsDetailActivity.this.subjectDialog.dismiss();
			} else {
				showMoreSubjects();
			}
		}

		@JavascriptInterface
		public int getTextSize() {
			// Returns the saved reading size as a level, with 中 as the default when nothing has
			// been saved.
			String size = PrefsHolder.settingPrefs.getString("user_content_text_size", "中");
			return TextSizeUtil.textSizeToLevel(size);
		}

		@JavascriptInterface
		public void goAccountHome(long uid, String nick, String thumb) {
			Intent intent;
			// The reader's own id opens their own home page. Any other id opens the other-user
			// page with a UserInfo serialized under user_info, and the thumbnail is set only when
			// non-empty.
			if (uid == userId) {
				intent = new Intent(context, AccountHomeActivity.class);
			} else {
				UserInfo user = new UserInfo();
				user.userId = uid;
				user.nick = nick;
				if (!TextUtils.isEmpty(thumb)) {
					user.thumb = thumb;
				}
				Bundle b = new Bundle();
				b.putSerializable("user_info", user);
				intent = new Intent(context, AccountHomeOtherActivity.class);
				intent.putExtras(b);
			}
			startActivity(intent);
		}

		@JavascriptInterface
		public void goCmsDetail(long contentId, int dataType) {
			Bundle b = new Bundle();
			b.putLong("content_id", contentId);
			// The linked item keeps the current category when its data type matches this screen's.
			// Otherwise type 2 maps to classical and any other type to news. For example, on a
			// research page, a link of type 1 stays research and a link of type 2 becomes
			// classical.
			b.putString("cat", dataType == NewsDetailActivity.this.dataType ? NewsDetailActivity.this.category : (dataType == 2 ? "classical" : "news"));
			b.putInt("data_type", dataType);
			b.putString("from", "detail_relation");
			Intent intent = new Intent(context, NewsDetailActivity.class);
			intent.putExtras(b);
			startActivity(intent);
		}

		@JavascriptInterface
		public void goFromSubjectDeatil(String intent) {
			// Only URLs listed among relateData's subjects get the user token. It is appended with
			// &, so for example "...?id=5" becomes "...?id=5&token=abc".
			String url = isSubjectUrl(intent) ? intent + "&token=" + userToken : intent;
			Intent webIntent = new Intent(context, QuickWebLoader.class);
			webIntent.putExtra("bean", new QuickBean(url));
			startActivity(webIntent);
			//事件统计
			HashMap<String, String> subject = new HashMap<String, String>();
			subject.put(AnalyticsEvents.columnTypes, "show");
			StatService.onEvent(context, AnalyticsEvents.articleColumnClick, "new_detail", 1, subject);
			try {
				JSONObject properties = new JSONObject();
				properties.put(AnalyticsEvents.columnTypes, "show");
				SensorsDataAPI.sharedInstance(context).track(AnalyticsEvents.articleColumnClick, properties);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void goMark() {
			if (detail == null) {
				return;
			}
			// The token is read again because a login can have finished since onCreate; an empty
			// token sends the user to login with request code 1.
			userToken = PrefsHolder.userPrefs.getString("user_token", "");
			if (TextUtils.isEmpty(userToken)) {
				Intent intent = LoginHelper.loginIntent(context, "horizon_news_detail", null, null);
				if (intent != null) {
					startActivityForResult(intent, 1);
				}
				return;
			}
			// Resource sub-type by category: classical is 2, research is 4, everything else is 1.
			int type;
			if ("classical".equals(category)) {
				type = 2;
			} else if ("research".equals(category)) {
				type = 4;
			} else {
				type = 1;
			}
			NewsDetailCollectCallback callback = new NewsDetailCollectCallback(this);
			// isCollect above 0 means the item is already saved, so it is removed; otherwise it is
			// added. Any earlier task of the same kind is cancelled first.
			if (detail.isCollect > 0) {
				if (removeCollectTask != null) {
					removeCollectTask.cancel(true);
				}
				removeCollectTask = new RemoveCollectTask(context, null, 1, type, detail.contentId, callback);
				removeCollectTask.execute();
			} else {
				//保存用户收藏数据
				if (appDao == null) {
					ToastUtil.showMessage(NewsDetailActivity.this, NetworkUtil.getNetworkErrorMessage());
					return;
				}
				ResourceItem r = new ResourceItem();
				r.resourceMainType = 1;
				r.resourceSubType = type;
				r.resourceId = contentId;
				r.title = detail.title;
				if (addCollectTask != null) {
					addCollectTask.cancel(true);
				}
				addCollectTask = new AddCollectTask(context, null, r, appDao, callback);
				addCollectTask.execute();
			}

			String key = AnalyticsEvents.newsCollect;
			HashMap<String, String> subject = new HashMap<String, String>();
			subject.put("cat", category);
			StatService.onEvent(context, key, "cms", 1, subject);
			try {
				JSONObject properties = new JSONObject();
				properties.put("biz_id", contentId);
				// Branch fields are only added when the article has a branch. branchId and
				// branchName were set by ContentLoadTask.
				if (detail.branch != null) {
					properties.put("branch_id", branchId);
					properties.put("branch_name", branchName);
				}
				SensorsDataAPI.sharedInstance(context).track(key, properties);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void goReplyComment(long uid, String nick) {
			// This method only opens the login screen when there is no token; a logged-in call
			// does nothing here.
			userToken = PrefsHolder.userPrefs.getString("user_token", "");
			if (TextUtils.isEmpty(userToken)) {
				Intent intent = LoginHelper.loginIntent(context, "horizon_news_detail_reply", null, null);
				if (intent != null) {
					startActivityForResult(intent, 1);
				}
			}
		}

		@JavascriptInterface
		public void goSearchList(String keyword) {
			Intent intent = new Intent(context,
					SearchResultActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("keyword", keyword);
			bundle.putString("search_type", "research");
			intent.putExtras(bundle);
			startActivity(intent);
			StatService.onEvent(context,
					AnalyticsEvents.giftOrderListAll, "new_detail", 1);
			SensorsDataAPI.sharedInstance(context).track(AnalyticsEvents.giftOrderListAll, null);
		}

		@JavascriptInterface
		public void goSupport() {
			if (detail == null) {
				return;
			}
			userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
			// A user id of 0 means logged out, so login opens with request code 1 and no vote is
			// sent.
			if (userId == 0) {
				Intent intent = LoginHelper.loginIntent(context, "horizon_news_detail", null, null);
				if (intent != null) {
					startActivityForResult(intent, 1);
				}
				return;
			}
			if (supportTask != null) {
				supportTask.cancel(true);
			}
			int type;
			// A current like is withdrawn (type 0) and anything else is liked (type 1). A like
			// with a count of 0 or less is left alone, so an unlike can never push the count below
			// zero.
			if (detail.isZan == 1) {
				if (detail.zanCount <= 0) {
					//不做处理
					return;
				}
				type = 0;
			} else {
				type = 1;
			}
			supportTask = new SupportTask(category, detail.contentId, type);
			supportTask.execute();

			String key = AnalyticsEvents.newsSupport;
			HashMap<String, String> subject = new HashMap<String, String>();
			subject.put("cat", category);
			StatService.onEvent(context, key, "cms", 1, subject);
			try {
				JSONObject properties = new JSONObject();
				properties.put("cat", category);
				properties.put("biz_id", contentId);
				if (detail.branch != null) {
					properties.put("branch_id", branchId);
					properties.put("branch_name", branchName);
				}
				SensorsDataAPI.sharedInstance(context).track(key, properties);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void goSupportComment(final String type, final int listPosition, final long commentId, final int parentId) {
			userToken = PrefsHolder.userPrefs.getString("user_token", "");
			if (TextUtils.isEmpty(userToken)) {
				Intent intent = LoginHelper.loginIntent(context, "horizon_news_detail_reply", null, null);
				if (intent != null) {
					startActivityForResult(intent, 1);
				}
				return;
			}
			// listPosition indexes the activity's comments list, which has to hold the comment
			// shown at that row.
			final CommentBean comment = comments.get(listPosition);

			NewsDetailSupportCallback callback = new NewsDetailSupportCallback(this, comment, commentId);
			// liked == 1 sends cancel, and any other state sends likes. NewsDetailSupportCallback
			// receives the result together with the comment and its id.
			String postType = (comment.liked == 1) ? "cancel" : "likes";
			likeTask = new LikeTask(context, null, postType, commentId, callback);
			likeTask.execute();
		}

		@JavascriptInterface
		public void openApplet(String appId, String appPath) {
			IWXAPI api = WXAPIFactory.createWXAPI(NewsDetailActivity.this, "YOUR_WX_APP_ID");
			WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
			req.userName = appId;
			if (!TextUtils.isEmpty(appPath)) {
				req.path = appPath;
			}
			req.miniprogramType = 0;
			api.sendReq(req);
		}

		@JavascriptInterface
		public void openDetailAd() {
			if (detailAd == null) {
				return;
			}
			Intent intent = null;
			//判断是否需要登录
			if (detailAd.requireLogin == 1) {
				if (userId <= 0) {
					Intent miniProgramIntent = LoginHelper.loginIntent(context, "horizon_news_detail", null, null);
					if (miniProgramIntent != null) {
						startActivityForResult(miniProgramIntent, 1);
					}
					return;
				}
			}
			// openType 1 opens adUrl in an outside browser. openType 4 sends a mini program
			// request with adUrl as its path and makes no Intent. Any other type is turned into an
			// Intent by UrlIntentResolver.
			if (detailAd.openType == 1) {//外部浏览器
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(detailAd.adUrl));
			} else if (detailAd.openType == 4) {
				String mpAppId = detailAd.miniProgramAppId;
				if (!TextUtils.isEmpty(mpAppId)) {
					IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
					WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
					req.userName = mpAppId;
					if (!TextUtils.isEmpty(detailAd.adUrl)) {
						req.path = detailAd.adUrl;
					}
					req.miniprogramType = 0;
					api.sendReq(req);
				}
			} else {
				intent = UrlIntentResolver.openUrl(context, detailAd.adUrl, "article");
			}
			if (intent != null) {
				startActivity(intent);
			}

			// The click is logged with the ad URL whenever the method gets past the login check,
			// even if no Intent could be made.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("url", detailAd.adUrl);
			StatService.onEvent(context, AnalyticsEvents.articleAdClick, "NewsDetailActivity", 1, map);
			try {
				JSONObject properties = new JSONObject();
				properties.put("url", detailAd.adUrl);
				SensorsDataAPI.sharedInstance(context).track(AnalyticsEvents.articleAdClick, properties);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void openImage(String url) {
			// Taps on this one fixed decorative image are ignored.
			if (url.contains("m.news-site.example/images/magnifier-pick.png")) {
				return;
			}
			Bundle b = new Bundle();
			Intent intent;
			// With more than one image, the gallery opens at the tapped image's index. For
			// example, with images [a, b, c] and a tap on b, pageIndex is 1; a URL not in the list
			// opens at 0.
			if (detail.imgList != null && detail.imgList.size() > 1) {
				//多张图片获取点击图片的位置
				int current = 0;
				for (int i = 0; i < detail.imgList.size(); i++) {
					String item = detail.imgList.get(i);
					if (item.equals(url)) {
						current = i;
						break;
					}
				}
				b.putStringArrayList("urls", detail.imgList);
				b.putInt("pageIndex", current);
				intent = new Intent(context, ViewImageListActivity.class);
			} else {
				//单张图片
				b.putString("url", url);
				intent = new Intent(context, ViewImageActivity.class);
			}
			intent.putExtras(b);
			startActivity(intent);
		}

		@JavascriptInterface
		public void openMessageInApp(long messageId) {
			Bundle b = new Bundle();
			b.putLong("content_id", messageId);
			Intent intent = new Intent(context, NewsDetailActivity.class);
			intent.putExtras(b);
			startActivity(intent);
		}

		@JavascriptInterface
		public void openVideo(String videoId) {
			Bundle b = new Bundle();
			b.putString("url", videoId);
			Intent intent = new Intent(context, ViewVideoActivity.class);
			intent.putExtras(b);
			startActivity(intent);
		}
	}

	private boolean isSubjectUrl(String url) {
		// Without a URL or relation data, nothing counts as a subject URL, so goFromSubjectDeatil
		// adds no token.
		if (TextUtils.isEmpty(url) || relateData == null) {
			return false;
		}
		return containsSubjectUrl(relateData.fromSubjects, url) || containsSubjectUrl(relateData.relateSubjects, url);
	}

	/**
	 * Exact string match against each non-null item's url in the given list; a null list matches
	 * nothing.
	 */
	private static boolean containsSubjectUrl(ArrayList<RelatedItem> subjects, String url) {
		if (subjects == null) {
			return false;
		}
		for (RelatedItem item : subjects) {
			if (item != null && url.equals(item.url)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the advert HTML asset into one buffer sized from available() and decodes it as UTF-8.
	 * On any error it logs and returns null, which callers treat as having no template.
	 */
	private String loadContentTemplate() {
		String content = null;
		InputStream in = null;
		try {
			in = getAssets().open("learning/news_content_ad.html");
			byte[] b = new byte[in.available()];
			in.read(b);
			content = new String(b, "utf-8");
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
					Log.e(TAG, ex.toString());
				}
			}
		}
		return content;

	}

	/**
	 * Same reading steps as the other template loaders, for the from-subject snippet; null on
	 * failure.
	 */
	private String loadSubjectTemplate() {
		String content = null;
		InputStream in = null;
		try {
			in = getAssets().open("learning/news_content_from_subject.html");
			byte[] b = new byte[in.available()];
			in.read(b);
			content = new String(b, "utf-8");
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
					Log.e(TAG, ex.toString());
				}
			}
		}
		return content;
	}

	/**
	 * Loads the keyword item snippet that buildKeywordHtml repeats once per keyword; null on
	 * failure.
	 */
	private String loadKeywordTemplate() {
		String content = null;
		InputStream in = null;
		try {
			in = getAssets().open("learning/news_content_keyword_list_item.html");
			byte[] b = new byte[in.available()];
			in.read(b);
			content = new String(b, "utf-8");
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
					Log.e(TAG, ex.toString());
				}
			}
		}
		return content;

	}

	/**
	 * Loads the related-article item snippet that buildRelateHtml repeats once per article; null
	 * on failure.
	 */
	private String loadRelateTemplate() {
		String content = null;
		InputStream in = null;
		try {
			in = getAssets().open("learning/news_content_relate_list_item.html");
			byte[] b = new byte[in.available()];
			in.read(b);
			content = new String(b, "utf-8");
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
					Log.e(TAG, ex.toString());
				}
			}
		}
		return content;
	}

	/**
	 * 初始化评论对话框
	 */
	private void initCommentDialog() {
		// The dialog starts with id 0 and position 0. NewsDetailPostClickListener handles its
		// submit.
		commentDialog = new InputDialog(context, 0L, 0);
		commentDialog.setSubmitListener(new NewsDetailPostClickListener(this));
	}

	private void initBottomBar() {
		// One ActionDialog serves comment actions. The owner button, first button and second
		// button each get their own listener.
		actionDialog = new ActionDialog(context);
		actionDialog.setOwnerClickListener(new NewsDetailCommentDeleteClickListener(this));
		actionDialog.setFirstClickListener(new NewsDetailCommentClickListener(this));
		actionDialog.setSecondClickListener(new NewsDetailPanelOpener(this));
	}

	private void bindListeners() {
		sortView.setOnClickListener(sortClickListener);
		//注册后退点击事件
		backView.setOnClickListener(new NewsDetailBackListener(this));
		supportButton.setOnClickListener(new NewsDetailDialogClickListener(this));
		//scrollview滚动监听
		scrollView.setOnScrollChangeListener(new NewsDetailScrollListener(this));
		menuButton.setOnClickListener(new NewsDetailJumpClickListener(this));
		collectButton.setOnClickListener(new NewsDetailActionListener(this));
		// The share button is optional in the layout, so its listener is bound only when the view
		// exists.
		if (shareButton != null) {
			shareButton.setOnClickListener(new NewsDetailFavoriteClickListener(this));
		}
		commentButton.setOnClickListener(new NewsDetailReplyClickListener(this));
		errorView.setOnClickListener(new NewsDetailRefreshClickListener(this));
	}

	/**
	 * 菜单列表dialog
	 */
	final void showMoreMenu() {
		// The popup and its three sort items are built once and kept. ascItem, descItem and
		// hotItem stay null until the first call, and desc starts selected.
		if (moreMenu == null) {
			moreMenu = new PopupWindow(context);
			View menuLayout = LayoutInflater.from(context).inflate(R.layout.reading_list_float_view, null);
			ascItem = menuLayout.findViewById(R.id.item_two);
			descItem = menuLayout.findViewById(R.id.item_one);
			hotItem = menuLayout.findViewById(R.id.item_three);
			descItem.setSelected(true);
			ascItem.setOnClickListener(sortClickListener);
			descItem.setOnClickListener(sortClickListener);
			hotItem.setOnClickListener(sortClickListener);

			moreMenu.setContentView(menuLayout);
			moreMenu.setOutsideTouchable(true);
			moreMenu.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_favorite_dropdown, null));
			moreMenu.setOnDismissListener(new NewsDetailPopupDismissListener(this));
		}
		// Focusable is set again before each show so the popup takes touches while open; it sits
		// 24 pixels below the sort label.
		moreMenu.setFocusable(true);
		moreMenu.update();
		//显示
		moreMenu.showAsDropDown(sortView, 0, 24);
		//设置背景变暗
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}

	/**
	 * 显示所有栏目
	 */
	protected void showMoreSubjects() {
		// The dialog is built once, so its list reflects relateData as it was at the first call;
		// later relation loads do not change it.
		if (subjectDialog == null) {
			subjectDialog = new Dialog(context, R.style.BottomListDialogStyle);
			RelativeLayout contentView = findViewById(R.id.content);
			View layout = LayoutInflater.from(context).inflate(R.layout.cms_news_detail_subject_all_dialog, contentView, false);
			ListView list = layout.findViewById(R.id.subject_list);
			TextView empty = layout.findViewById(R.id.subject_empty);
			ArrayList<RelatedItem> relateSubjects = null;
			if (relateData != null) {
				relateSubjects = relateData.relateSubjects;
				ArrayList<RelatedItem> fromSubjects = relateData.fromSubjects;
				// With no from-subjects, the first relate subject is removed from relateData's own
				// list. For example, [A, B, C] becomes [B, C], so the dialog shows B and C.
				if ((fromSubjects == null || fromSubjects.size() <= 0) && (relateSubjects != null && relateSubjects.size() > 0)) {
					relateSubjects.remove(0);
				}
			}
			if (relateSubjects != null && relateSubjects.size() > 0) {
				list.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
			} else {
				list.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
			}
			SubjectAdapter adapter = new SubjectAdapter(context, relateSubjects);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new WebLinkClickListener(this, relateSubjects));
			subjectDialog.setContentView(layout);
			subjectDialog.setCanceledOnTouchOutside(true);
		}
		subjectDialog.show();

		// The window is given full width, bottom gravity and zero decor padding after show().
		Window window = subjectDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.gravity = Gravity.BOTTOM;
		// 以下这两句是为了保证按钮可以水平满屏
		window.getDecorView().setPadding(0, 0, 0, 0);
		// 设置显示位置
		window.setAttributes(wl);

		//事件统计
		HashMap<String, String> subject = new HashMap<String, String>();
		subject.put(AnalyticsEvents.columnTypes, "more");
		StatService.onEvent(context, AnalyticsEvents.articleColumnClick, "new_detail", 1, subject);
		try {
			JSONObject properties = new JSONObject();
			properties.put(AnalyticsEvents.columnTypes, "more");
			SensorsDataAPI.sharedInstance(context).track(AnalyticsEvents.articleColumnClick, properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置字体大小
	 */
	protected void showTextSizeDialog() {
		SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
		// A new dialog is built on each call. The level comes from the saved size, with 中 as the
		// default, and only levels 1 to 5 mark a size label as selected.
		int level = TextSizeUtil.textSizeToLevel(PrefsHolder.settingPrefs.getString("user_content_text_size", "中"));
		textSizeValue = TextSizeUtil.levelToTextSize(level);
		textSizeDialog = new Dialog(context, R.style.BottomListDialogStyle);
		RelativeLayout contentView = findViewById(R.id.content);
		View layout = LayoutInflater.from(context).inflate(R.layout.text_size_selector_dialog, contentView, false);
		textSizeSeekBar = layout.findViewById(R.id.seek_bar);
		Button submitButton = layout.findViewById(R.id.btn_submit);
		Button cancelButton = layout.findViewById(R.id.btn_cancel);

		TextView sizeItem1 = layout.findViewById(R.id.text_size_item_1);
		TextView sizeItem2 = layout.findViewById(R.id.text_size_item_2);
		TextView sizeItem3 = layout.findViewById(R.id.text_size_item_3);
		TextView sizeItem4 = layout.findViewById(R.id.text_size_item_4);
		TextView sizeItem5 = layout.findViewById(R.id.text_size_item_5);
		switch (level) {
			case 1:
				sizeItem1.setSelected(true);
				break;
			case 2:
				sizeItem2.setSelected(true);
				break;
			case 3:
				sizeItem3.setSelected(true);
				break;
			case 4:
				sizeItem4.setSelected(true);
				break;
			case 5:
				sizeItem5.setSelected(true);
				break;
		}

		// The seek bar runs 0 to 4 and matches levels 1 to 5, so level 3 becomes progress 2.
		// setProgress comes after the listener is attached, so the listener sees the starting
		// position.
		textSizeSeekBar.setMax(4);
		textSizeSeekBar.setOnSeekBarChangeListener(new TextSizeSeekBarListener(this, sizeItem1, sizeItem2, sizeItem3, sizeItem4, sizeItem5));
		cancelButton.setOnClickListener(new NewsDetailDismissClickListener(this));
		// The editor is handed to the save listener, which decides what to write; opening the
		// dialog writes nothing.
		submitButton.setOnClickListener(new TextSizeSaveClickListener(this, editor));
		textSizeDialog.setContentView(layout);
		textSizeDialog.setCanceledOnTouchOutside(true);

		textSizeSeekBar.setProgress(level - 1);
		textSizeDialog.show();
		Window window = textSizeDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.gravity = Gravity.BOTTOM;
		// 以下这两句是为了保证按钮可以水平满屏
		window.getDecorView().setPadding(0, 0, 0, 0);
		// 设置显示位置
		window.setAttributes(wl);
	}

	/**
	 * 显示确认对话框。
	 */
	protected void showConfirmDialog() {
		// Builds a custom dialog with the app's share title, message and button text;
		// NewsDetailShareClickListener handles the button and NewsDetailDismissListener handles
		// dismissal.
		confirmDialog = DialogUtils.createCustomDialog(context, R.layout.home_guide_qr_dialog, "", getString(R.string.dialog_guide_share_app_qr_title), getString(R.string.dialog_guide_share_app_message), getString(R.string.dialog_share_text), new NewsDetailShareClickListener(this), new NewsDetailDismissListener(this));
		confirmDialog.show();
	}

	/**
	 * 准备分享内容并创建分享窗体
	 */
	protected void prepareShare(Article article) {
		// shareInfo is built only once and reused, while shareWidget is made again on every call.
		// An unknown category leaves both untouched and returns.
		if (shareInfo == null) {
			String url = null;
			if ("news".equals(category)) {
				url = "http://m.news-site.example/cms/news/" + article.contentId;
			} else if ("research".equals(category)) {
				url = "http://m.news-site.example/cms/research/" + article.contentId;
			} else if ("classical".equals(category)) {
				url = "http://m.news-site.example/cms/classical/" + article.contentId;
			}
			if (TextUtils.isEmpty(url)) {
				return;
			}
			// The query gets share_from plus userid when logged in. For example, news item 42 with
			// user 7 ends in cms/news/42?share_from=<appName>&userid=7, and ShareHelper then wraps
			// that into the shared link.
			String urlWithFrom = (url.contains("?") ? url + "&" : url + "?") + "share_from=" + AppConstants.appName;
			String fullUrl = userId > 0 ? urlWithFrom + "&userid=" + userId : urlWithFrom;
			String shareLink = ShareHelper.buildBackflowUrl(category, null, shareType, article.contentId, fullUrl);
			shareInfo = new ShareContent();
			ShareContent content = shareInfo;
			// Title, description and image come from the loaded detail, while the id in the link
			// comes from the article argument.
			Article current = detail;
			content.title = current.title;
			content.text = current.description;
			content.titleUrl = shareLink;
			content.imageUrl = current.thumb;
			content.site = getString(R.string.app_name);
			// The text just copied from the description is replaced by a fixed string resource.
			shareInfo.text = getString(R.string.gift_detail_activity_text_4);
		}
		shareWidget = new ShareDialog(context, shareScene, "News");
		shareWidget.setItemClickListener(new NewsDetailShareItemClickListener(this));
	}

	/**
	 * 页面暂停回调
	 */
	@Override
	public void onPause() {
		super.onPause();
		// The WebView is paused with the activity, and the comment-count receiver is unregistered
		// so broadcasts only arrive while the screen is in front.
		setWebViewPaused(true);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(commentCountReceiver);
	}

	/**
	 * Created once in onResume and kept, so onPause unregisters the same instance that was
	 * registered.
	 */
	private CommentCountReceiver commentCountReceiver;

	@Override
	public void onResume() {
		super.onResume();
		setWebViewPaused(false);
		if (commentCountReceiver == null) {
			commentCountReceiver = new CommentCountReceiver();
		}
		// Listens on the app's local broadcast for comment changes, so only broadcasts sent
		// through LocalBroadcastManager in this app arrive.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(commentCountReceiver, new IntentFilter("cn.dorvebex.android.broadcast.COMMENT_CHANGED"));
	}

	/**
	 * 接受广播
	 */
	private class CommentCountReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra data is a change to the comment count, with 0 as the default. The count is
			// clamped at zero; for example, 3 plus -5 gives 0.
			int n = 0;
			try {
				n = intent.getIntExtra("data", 0);
			} catch (Exception ex) {
				Log.e(TAG, ex.toString());
			}
			if (detail != null) {
				detail.commentCount += n;
				if (detail.commentCount < 0) {
					detail.commentCount = 0;
				}
				bottomCommentCountView.setText(String.valueOf(detail.commentCount));
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Every task is cancelled with interruption and set to null. A cancelled AsyncTask runs
		// onCancelled instead of onPostExecute, so no late callback reaches the views after this.
		super.onDestroy();
		if (likeTask != null) {
			likeTask.cancel(true);
			likeTask = null;
		}
		if (removeFavoriteTask != null) {
			removeFavoriteTask.cancel(true);
			removeFavoriteTask = null;
		}
		if (contentLoadTask != null) {
			contentLoadTask.cancel(true);
			contentLoadTask = null;
		}
		if (detailAdTask != null) {
			detailAdTask.cancel(true);
			detailAdTask = null;
		}
		if (adLoadTask != null) {
			adLoadTask.cancel(true);
			adLoadTask = null;
		}
		if (addCollectTask != null) {
			addCollectTask.cancel(true);
			addCollectTask = null;
		}
		if (removeCollectTask != null) {
			removeCollectTask.cancel(true);
			removeCollectTask = null;
		}
		if (commentListTask != null) {
			commentListTask.cancel(true);
			commentListTask = null;
		}
		if (supportTask != null) {
			supportTask.cancel(true);
			supportTask = null;
		}
		if (relateListTask != null) {
			relateListTask.cancel(true);
			relateListTask = null;
		}
		if (deleteTask != null) {
			deleteTask.cancel(true);
			deleteTask = null;
		}
		if (shareTask != null) {
			shareTask.cancel(true);
			shareTask = null;
		}
		if (listLoadTask != null) {
			listLoadTask.cancel(true);
			listLoadTask = null;
		}
		if (submitTask != null) {
			submitTask.cancel(true);
			submitTask = null;
		}
		if (wikiJumpTask != null) {
			wikiJumpTask.cancel(true);
			wikiJumpTask = null;
		}
		// Open dialogs and the popup are dismissed and dropped together with the activity.
		if (textSizeDialog != null) {
			textSizeDialog.dismiss();
			textSizeDialog = null;
		}
		if (subjectDialog != null) {
			subjectDialog.dismiss();
			subjectDialog = null;
		}
		if (commentDialog != null) {
			commentDialog.dismiss();
			commentDialog = null;
		}
		if (actionDialog != null) {
			actionDialog.dismiss();
			actionDialog = null;
		}
		if (reportDialog != null) {
			reportDialog.dismiss();
			reportDialog = null;
		}
		if (shareWidget != null) {
			shareWidget.dismiss();
			shareWidget = null;
		}
		if (confirmDialog != null) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
		if (moreMenu != null) {
			moreMenu.dismiss();
			moreMenu = null;
		}
	}

	ShareTask shareTask;
	ListLoadTask listLoadTask;
	WikiJumpTask wikiJumpTask;

	/**
	 * 跳转到wiki任务
	 */
	class WikiJumpTask extends AsyncTask<Object, Integer, String> {

		private int typeId;
		private boolean networkAvailable = false;
		private Exception error;

		/**
		 * typeId is the tag type sent to fetchTag.
		 */
		WikiJumpTask(int typeId) {
			this.typeId = typeId;
		}

		@Override
		protected void onPostExecute(String result) {
			// When there is no network, the request was never made; the network toast is shown and
			// the method stops.
			if (!networkAvailable) {
				ToastUtil.showToast(NewsDetailActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
				return;
			}
			if (error != null) {
				ToastUtil.showToast(NewsDetailActivity.this, error.getMessage(), MessageType.NET);
				return;
			}
			if (TextUtils.isEmpty(result)) {
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				// A non-empty err_msg from the server wins over any data; a missing or empty data
				// object gets a not-found toast.
				String msg = json.optString("err_msg");
				if (!TextUtils.isEmpty(msg)) {
					Toast.makeText(NewsDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
					return;
				}
				JSONObject data = json.optJSONObject("data");
				if (data == null || data.length() == 0) {
					Toast.makeText(NewsDetailActivity.this, "未找到相关内容", Toast.LENGTH_SHORT).show();
					return;
				}
				TagItem item = new TagItem(data);
				// Tag type 1 opens the wiki detail page in a mini program using the tag's
				// originalId. Every other type goes to jumpUrl through UrlIntentResolver.
				if (item.typeId == 1) {
					IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
					WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
					req.userName = "YOUR_MINI_PROGRAM_ID";
					req.path = "pages/wiki/wholeDetail?id=" + item.originalId;
					req.miniprogramType = 0;
					api.sendReq(req);
				} else {
					//其他暂处理为h5
					Intent intent = UrlIntentResolver.resolveUrlIntent(context, null, null, item.jumpUrl, null, "");
					if (intent != null) {
						startActivity(intent);
					}
				}
			} catch (Exception ex) {
				ToastUtil.showMessage(NewsDetailActivity.this, ex.getMessage());
			}
		}

		@Override
		protected void onPreExecute() {
			// The network check runs on the main thread before doInBackground, and doInBackground
			// only calls the API when it passed.
			networkAvailable = NetworkUtil.getNetworkType(context) != 0;
		}

		@Override
		protected String doInBackground(Object... params) {
			String result = null;
			try {
				if (networkAvailable) {
					result = CmsApi.fetchTag(userId, typeId);
				}
			} catch (Exception ex) {
				error = ex;
			}
			return result;
		}
	}

	/**
	 * 评论列表异步任务
	 */
	class CommentListTask extends AsyncTask<Object, Integer, String> {

		private String action;
		private long userId;
		private long contentId;
		private String sortOrder;
		private boolean networkAvailable = false;
		private Exception error;

		/**
		 * User, content id and sort are copied at creation, so changes to the activity's fields do
		 * not affect a request already in progress.
		 */
		CommentListTask(String action, long userId, long contentId, String sortOrder) {
			this.action = action;
			this.userId = userId;
			this.contentId = contentId;
			this.sortOrder = sortOrder;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!this.networkAvailable) {
				//网络不可用状态
				ToastUtil.showToast(NewsDetailActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
				return;
			}
			// The load-more footer is hidden for load_more as soon as there is a network result,
			// before errors are checked.
			if ("load_more".equals(action)) {
				loadMoreView.setVisibility(View.GONE);
			}
			if (error != null) {
				//数据请求异常
				ToastUtil.showToast(NewsDetailActivity.this, error.getMessage(), MessageType.NET);
				return;
			}
			if (TextUtils.isEmpty(result)) {
				//无数据
				return;
			}
			// First load and pull refresh replace the list, while load_more appends to it. On a
			// first load, onPreExecute has set comments to null, so a new list is made here.
			if ("load_first".equals(action) || "load_pull_refresh".equals(action)) {
				if (comments != null) {
					comments.clear();
				} else {
					comments = new ArrayList<CommentBean>();
				}
			}
			//解析返回数据
			ArrayList<CommentBean> result_comments;
			try {
				result_comments = ArticleParser.parseArticleDetails(result);
			} catch (Exception e) {
				ToastUtil.showMessage(NewsDetailActivity.this, e.getMessage());
				return;
			}
			//否有分页数据
			if (result_comments != null && result_comments.size() > 0) {
				//判断是否还有更多页
				if (result_comments.size() < 20) {
					hasMore = false;
				} else {
					hasMore = true;
				}
				comments.addAll(result_comments);
				//页码+1
				pageIndex++;
			} else {
				//没有更多数据
				hasMore = false;
			}
			commentList.setNoMore(!hasMore);
			commentList.setLoadingMoreEnabled(hasMore);
			commentAdapter.setComments(comments);
			commentAdapter.refresh();
			//判断没有更多数据
			if (hasMore) {
				loadMoreView.setVisibility(View.VISIBLE);
			} else {
				loadMoreView.setVisibility(View.GONE);
				// When no comments are left after loading, the section is hidden and the article's
				// comment count is reset to zero.
				if (comments == null || comments.size() == 0) {
					//无更多评论，则隐藏评论分区
					commentSection.setVisibility(View.GONE);
					//如果有评论，重置评论数量
					if (detail.commentCount != 0) {
						detail.commentCount = 0;
						bottomCommentCountView.setText(String.valueOf(detail.commentCount));
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// Paging state is only reset when the network is up. A first load also drops the list
			// so onPostExecute starts a new one.
			this.networkAvailable = NetworkUtil.getNetworkType(context) != 0;
			if (this.networkAvailable) {
				if ("load_first".equals(action)) {
					pageIndex = 0;
					comments = null;
				} else if ("load_pull_refresh".equals(action)) {
					pageIndex = 0;
				}
			}
		}

		@Override
		protected String doInBackground(Object... params) {
			String result = null;
			try {
				if (this.networkAvailable) {
					//有网络连接才进行网络请求
					result = CmsApi.fetchCommentList(this.userId, this.contentId, pageIndex * 20, 20, this.sortOrder);
				}
			} catch (Exception ex) {
				this.error = ex;
			}
			return result;
		}
	}


	/**
	 * 提交数据异步任务
	 */
	class CommentSubmitTask extends AsyncTask<Object, Integer, String> {
		final NewsDetailActivity activity = NewsDetailActivity.this;
		private CommentBean comment;
		private int position;
		private boolean networkAvailable = false;
		private Exception error;

		/**
		 * position is the row of the parent comment for a reply; a top-level comment does not use
		 * it.
		 */
		CommentSubmitTask(CommentBean comment, int position) {
			this.comment = comment;
			this.position = position;
		}

		@Override
		protected void onPostExecute(String result) {
			// Progress is hidden and submit enabled again first, so the dialog recovers whatever
			// the outcome.
			if (commentDialog != null) {
				commentDialog.hideProgress();
				if (commentDialog.submitButton != null) {
					commentDialog.submitButton.setEnabled(true);
				}
			}
			if (!this.networkAvailable) {
				//网络不可用状态
				ToastUtil.showToast(NewsDetailActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
				return;
			}
			if (this.error != null) {
				//数据请求异常
				ToastUtil.showToast(NewsDetailActivity.this, error.getMessage(), MessageType.NET);
				return;
			}
			//解析返回值
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject json = new JSONObject(result);
					String errMessage = json.optString("err_msg");
					if (!TextUtils.isEmpty(errMessage)) {
						ToastUtil.showMessage(NewsDetailActivity.this, errMessage);
						return;
					}
					//获取评论id
					this.comment.commentId = json.optLong("data");
				} catch (Exception e) {
					ToastUtil.showMessage(NewsDetailActivity.this, e.getMessage());
					return;
				}
			}
			if (commentDialog != null) {
				//评论发表成功，关闭对话框
				commentDialog.dismiss();
				ToastUtil.showMessage(NewsDetailActivity.this, "评论成功");
				commentDialog.inputField.setText(null);
				commentDialog.inputField.clearFocus();
			}
			// The count shown in the toolbar and in the comment header is raised by one, and a
			// hidden comment section or empty view is switched.
			detail.commentCount++;
			//更新评论数量显示
			bottomCommentCountView.setText(String.valueOf(detail.commentCount));
			commentCountView.setText("（" + detail.commentCount + "）");
			//显示评论分区
			if (commentSection.getVisibility() != View.VISIBLE) {
				commentSection.setVisibility(View.VISIBLE);
			}
			if (commentEmptyView != null && commentEmptyView.getVisibility() == View.VISIBLE) {
				commentEmptyView.setVisibility(View.GONE);
			}
			//如果没有评论列表，则新建一个评论list
			if (comments == null) {
				comments = new ArrayList<CommentBean>();
			}
			//为新评论添加信息
			comment.userId = userId;
			comment.username = PrefsHolder.userPrefs.getString("user_nick", "");
			comment.thumb = PrefsHolder.userPrefs.getString("user_avatar", "");
			comment.date = DateUtil2.format2(new Date(), "yyyy-MM-dd");
			// A top-level comment goes to the front of the list. A reply is placed first in its
			// parent's replies at position and raises replyCount; a position outside the list adds
			// nothing.
			if (comment.parentId == 0) {
				comments.add(0, comment);
			} else {
				if (comments.size() > 0 && comments.size() > position) {
					CommentBean thread = comments.get(position);
					ArrayList<CommentBean> replies = new ArrayList<CommentBean>();
					replies.add(comment);
					if (thread.replies != null && thread.replies.size() > 0) {
						replies.addAll(thread.replies);
					}
					thread.replies = replies;
					thread.replyCount++;
					comments.set(position, thread);
				}
			}
			// With desc order, or one comment or none, the list is redrawn in place. Otherwise the
			// desc menu item is clicked and sortClickListener handles the re-sort.
			if ("desc".equals(sortOrder) || comments == null || comments.size() <= 1) {
				commentAdapter.setComments(comments);
				commentAdapter.refresh();
				loadMoreView.setVisibility(View.GONE);
			} else {
				descItem.performClick();
			}
			if (comment.parentId == 0) {
				//移动到评论区域
				menuButton.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							menuButton.performClick();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 100);
			}
		}

		@Override
		protected void onPreExecute() {
			// Progress is shown and submit disabled only when a request will really be sent.
			this.networkAvailable = NetworkUtil.getNetworkType(context) != 0;
			if (this.networkAvailable) {
				commentDialog.showProgress();
				if (commentDialog != null && commentDialog.submitButton != null) {
					commentDialog.submitButton.setEnabled(false);
				}
			}
		}

		@Override
		protected String doInBackground(Object... params) {
			String result = null;
			try {
				if (this.networkAvailable) {
					//有网络连接才进行网络请求
					result = CmsApi.addComment(NewsDetailActivity.this.userToken, NewsDetailActivity.this.contentId, comment.parentId, comment.content);
				}
			} catch (Exception ex) {
				this.error = ex;
			}
			return result;
		}
	}

	/**
	 * 加载数据异步任务
	 */
	class ContentLoadTask extends AsyncTask<Object, Integer, String> {
		final NewsDetailActivity activity = NewsDetailActivity.this;

		private int flag = 0;
		private String action;
		private String category;
		private long contentId;
		private String from;
		private int fromListPos;
		private String recommendType;
		private boolean networkAvailable = false;
		private Exception error;

		/**
		 * from, fromListPos and recommendType are copied from the activity when the task is made;
		 * the activity's fromListPos is unboxed here.
		 */
		ContentLoadTask(String action, String category, long contentId) {
			this.action = action;
			this.category = category;
			this.contentId = contentId;
			this.from = NewsDetailActivity.this.from;
			this.fromListPos = NewsDetailActivity.this.fromListPos;
			this.recommendType = NewsDetailActivity.this.recommendType;
		}

		@Override
		protected void onPostExecute(String result) {
			// Without a network the error view is shown, and tapping it goes to
			// NewsDetailRefreshClickListener.
			if (!this.networkAvailable) {
				//网络不可用状态
				errorView.setVisibility(View.VISIBLE);
				ToastUtil.showToast(NewsDetailActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
				return;
			}
			loadingView.setVisibility(View.GONE);
			if (this.error != null) {
				//数据请求异常
				ToastUtil.showToast(NewsDetailActivity.this, error.getMessage(), MessageType.NET);
				return;
			}
			if (TextUtils.isEmpty(result)) {
				//无数据
				return;
			}
			//解析返回值
			try {
				JSONObject json = new JSONObject(result);
				String errMessage = json.optString("err_msg");
				//判断是否请求异常
				if (!TextUtils.isEmpty(errMessage)) {
					ToastUtil.showMessage(NewsDetailActivity.this, errMessage);
					return;
				}
				//获取数据主体对象
				detail = new Article(json.getJSONObject("data"));
				//更新标题
				titleText.setText(detail.title);
				String noNewLineContent = detail.content;
				if (!TextUtils.isEmpty(noNewLineContent)) {
					// Strips one exact target/title attribute pair from links, then rewrites every
					// self-closing img tag to call openImage on tap after removing its title
					// attributes.
					noNewLineContent = noNewLineContent.replaceAll(" target=\"_blank\" title=\"\"", "");
					Pattern p = Pattern.compile("<img ([^>]+)/>");
					Matcher m = p.matcher(noNewLineContent);
					boolean result1 = m.find();
					StringBuffer sb = new StringBuffer();
					while (result1) {
						String src = m.group(1);
						src = src.replaceAll("title=\"(.*?)\"", "");
						// For example, <img src="a.jpg" title="x"/> becomes <img src="a.jpg"
						// onclick='openImage(this.src)' />. quoteReplacement keeps any $ or \ in
						// the tag from being read as a group reference.
						m.appendReplacement(sb, Matcher.quoteReplacement("<img " + src + " onclick='openImage(this.src)' />"));
						result1 = m.find();
					}
					m.appendTail(sb);
					noNewLineContent = sb.toString();
					detail.content = noNewLineContent;
				}

			} catch (JSONException e) {
				Log.e(TAG, e.toString());
				errorView.setVisibility(View.VISIBLE);
			}
			//判断是否获取数据
			if (detail != null) {
				toolbarTitle.setText(detail.title);
				//隐藏title
				toolbarTitle.setVisibility(View.INVISIBLE);
				// The toolbar title is set but kept invisible; NewsDetailScrollListener is bound
				// to the same scroll view.
				contentReady = false;
				//更新评论数量显示
				bottomCommentCountView.setText(String.valueOf(detail.commentCount));
				bottomCommentCountView.setVisibility(View.VISIBLE);

				//设置收藏按钮
				if (detail.isCollect == 1) {
					collectButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite_blue_24dp));
				}
				//加载新闻内容html字符串
				InputStreamReader isr = null;
				BufferedReader br = null;
				try {
					// The page template is read line by line and its placeholders are filled from
					// detail. readLine removes line breaks, so the lines are joined without them.
					isr = new InputStreamReader(getResources().getAssets().open("learning/news_content.html"));
					br = new BufferedReader(isr);

					String line = "";
					StringBuilder content_build = new StringBuilder();
					while ((line = br.readLine()) != null) {
						//替换${news_content}
						if (line.indexOf("${news_content}") > 0) {
							line = line.replace("${news_content}", detail.content);
						}
						//替换${from}
						if (line.indexOf("${from}") > 0) {
							// Without a copy source, the whole template line holding ${from} is
							// dropped rather than left empty.
							if (!TextUtils.isEmpty(detail.copyFrom)) {
								line = line.replace("${from}", detail.copyFrom);
							} else {
								line = "";
							}
						}
						//替换${date}
						if (line.indexOf("${date}") > 0) {
							String dateStr = DateUtil2.format2(detail.inputTime, "yyyy-MM-dd");
							line = line.replace("${date}", dateStr);
						}
						if (line.contains("${support_count}")) {
							line = line.replace("${support_count}", String.valueOf(detail.zanCount));
						}
						if (line.contains("${relate_title}")) {
							line = line.replace("${relate_title}", "为您推荐");
						}
						//替换封面视频地址
						if (line.indexOf("${NewsImgVideo}") > 0) {
							// A video shows its cover image, falling back to the article thumb,
							// with a play overlay from the assets; both call openVideo. With no
							// video, the line is dropped.
							if (!TextUtils.isEmpty(detail.mobileVideoUrl)) {
								//判断是否有封面图
								String vimg = detail.mobileVideoThumb;
								if (TextUtils.isEmpty(vimg)) {
									vimg = detail.thumb;
								}
								String v = "<img src='" +
										vimg + "' width='270' height='200' onclick=\"openVideo('" + detail.mobileVideoUrl + "')\" />";
								line = line.replace("${NewsImgVideo}", v + "<img style='top:60px; left:100px; z-index:2;' src='file:///android_asset/video_cover.png'  onclick=\"openVideo('" + detail.mobileVideoUrl + "')\" />");
							} else {
								line = "";
							}
						}
						//替换CMS相关链接列表
						if (line.indexOf("${CmsLinkList}") > 0) {
							// Related links become one paragraph anchor each; with none, the line
							// is dropped.
							if (detail.relatedInfo == null || detail.relatedInfo.size() == 0) {
								//如果没有相关链接的话，就不显示相关链接了。
								line = "";
							} else {
								StringBuilder linkListSb = new StringBuilder();
								for (int i = 0; i < detail.relatedInfo.size(); i++) {
									RelatedItem item = detail.relatedInfo.get(i);
									linkListSb.append("<p><a href=\"" + item.url + "\">" + item.title + "</a></p>");
								}
								line = line.replace("${CmsLinkList}", linkListSb.toString());
							}
						}
						content_build.append(line);
					}

					//webview加载正文
					String content = content_build.toString();

					StringBuffer text = new StringBuffer();
					// Every inline height:...; becomes height:auto;, and then the exact
					// height:auto; position: relative; pair is fixed at 200px. For example,
					// height:300px; position: relative; ends as height:200px; position: relative;.
					Pattern pat = Pattern.compile("height:(.*?);");
					Matcher match = pat.matcher(content);
					while (match.find()) {
						match.appendReplacement(text, "height:" + "auto;");
					}
					match.appendTail(text);
					content = text.toString().replaceAll("height:auto; position: relative;", "height:200px; position: relative;");
					contentWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

					//初始化评论dialog
					if (commentDialog == null) {
						commentDialog = new InputDialog(context, 0L, 0);
					}
					if (actionDialog == null) {
						actionDialog = new ActionDialog(context);
					}
					if (detail.commentCount == 0) {
						commentEmptyView.setOnClickListener(new NewsDetailReplyClickListener2(this));
					}
					//设置评论适配器
					commentAdapter = new NewsDetailView(NewsDetailActivity.this, commentDialog, actionDialog, null);
					commentAdapter.setImageLoader(imageLoader);
					if (userId > 0) {
						commentAdapter.setUserId(userId);
					}
					commentAdapter.setDetail(detail);
					//如果评论数为0
					if (detail.commentCount == 0) {
						commentList.setAdapter(commentAdapter);
						commentSection.setVisibility(View.GONE);
					} else {
						commentCountView.setText("（" + detail.commentCount + "）");
						commentList.setAdapter(commentAdapter);
						if (commentListTask != null) {
							commentListTask.cancel(true);
						}
						commentListTask = new CommentListTask("load_first", NewsDetailActivity.this.userId, NewsDetailActivity.this.contentId, sortOrder);
						commentListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}

					//判断认领信息
					try {
						// Articles without a branch are reported with id 0 and a fixed default
						// name; goMark and goSupport reuse these fields for analytics.
						if (detail.branch != null) {
							branchId = detail.branch.branchId;
							branchName = detail.branch.branchName;
						} else {
							branchId = 0;
							branchName = "热门资讯";
						}
						JSONObject properties = new JSONObject();
						properties.put("cat", detail.category);
						properties.put("title", detail.title);
						properties.put("biz_id", detail.contentId);
						properties.put("branch_id", branchId);
						properties.put("branch_name", branchName);
						properties.put("detail_from", from);//来源activity
						properties.put("recommend_type", recommendType);//推荐位
						SensorsDataAPI.sharedInstance(context).track(AnalyticsEvents.newsDetailView, properties);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					//用户行为数据
					if ("push".equals(NewsDetailActivity.this.from) || "link".equals(NewsDetailActivity.this.from)) {
						if (appDao != null) {
							//取guideline_id
							String guidelineId;
							if (detail.branch == null) {
								guidelineId = "news_9999";
							} else {
								guidelineId = "news_" + detail.branch.branchId;
							}
							ArrayList<String> fromList = new ArrayList<String>();
							fromList.add(String.valueOf(detail.contentId));
							ArrayList<FavoriteRecord> viewedList = appDao.getViewedHistory(guidelineId, fromList);
							if (viewedList == null || viewedList.size() == 0) {
								try {
									FavoriteRecord history = new FavoriteRecord();
									history.title = guidelineId;
									history.url = String.valueOf(detail.contentId);
									appDao.save(history);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}
					}
				} catch (Exception ex) {
					Log.e(TAG, ex.toString());
				} finally {
					try {
						if (isr != null) {
							isr.close();
						}
						if (br != null) {
							br.close();
						}
					} catch (Exception ex) {
						Log.e(TAG, ex.toString());
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			this.networkAvailable = NetworkUtil.getNetworkType(context) != 0;
			if (this.networkAvailable) {
				// Only a first load shows the spinner and hides the error view.
				if ("load_first".equals(action)) {
					//载入初始数据，显示进度条
					loadingView.setVisibility(View.VISIBLE);
					errorView.setVisibility(View.GONE);
				}
			}
		}

		@Override
		protected String doInBackground(Object... params) {
			String result = null;
			try {
				if (this.networkAvailable) {
					//有网络连接才进行网络请求
					result = CmsApi.fetchDetailInfo(userId, this.category, this.contentId,
							AppConstants.appName, this.from, this.fromListPos, this.recommendType, flag);
				}
			} catch (Exception ex) {
				this.error = ex;
			}
			return result;
		}
	}

	/**
	 * 检索html模板关键词，并做相应的替换
	 */
	private String fillKeywordTemplate(String template, String keyword, int index) {
		// Fills the keyword placeholder with the keyword.
		return template.replace("${keyword_title}", keyword);
	}

	/**
	 * 填充关联CMS的信息替换
	 */
	private String fillRelateTemplate(String template, Article article, int index) {
		String title = article.title;
		// Strips font tags from the title; for example, <font color="red">AI</font> news becomes
		// AI news. Then the id, thumb, title, publish date and list index are filled in.
		title = title.replaceAll("<font[\\s\\S]*?>", "").replace("</font>", "");
		return template.replace("${item_contentid}", String.valueOf(article.contentId)).replace("${item_thumb}", article.thumb).replace("${item_title}", title).replace("${item_time}", article.publishDate).replace("${item_list_index}", String.valueOf(index));

	}

	private String fillSubjectTemplate(String template, RelatedItem subject, int index) {
		// Fills the subject's title and URL into the from-subject snippet.
		return template.replace("${from_subject_title}", subject.title).replace("${from_subject_url}", subject.url);
	}

	private String fillAdTemplate(String template, Advert ad) {
		// Fills the ad image and ad URL into the ad snippet.
		return template.replace("${detail_ad_img}", ad.adImg).replace("${detail_ad_url}", ad.adUrl);
	}

	private String buildKeywordHtml(ArrayList<String> keywords) {
		// Returns "" for an empty list or when the template asset cannot be loaded, so callers can
		// insert the result as it is.
		if (keywords == null || keywords.size() <= 0) {
			return "";
		}
		if (TextUtils.isEmpty(keywordTemplate)) {
			keywordTemplate = loadKeywordTemplate();
		}
		if (TextUtils.isEmpty(keywordTemplate)) {
			return "";
		}
		StringBuilder content = new StringBuilder();
		for (int i = 0; i < keywords.size(); i++) {
			String item = keywords.get(i);
			String itemHtml = fillKeywordTemplate(keywordTemplate, item, i);
			content.append(itemHtml);
		}
		return content.toString();
	}

	private String buildAdHtml(Advert ad) {
		// Returns "" without an ad or template; otherwise returns exactly one filled ad snippet.
		if (ad == null) {
			return "";
		}
		if (TextUtils.isEmpty(adTemplate)) {
			adTemplate = loadContentTemplate();
		}
		if (TextUtils.isEmpty(adTemplate)) {
			return "";
		}
		String content = "";
		String itemHtml = fillAdTemplate(adTemplate, ad);
		content += itemHtml;
		return content;
	}

	private String buildSubjectHtml(ArrayList<RelatedItem> list) {
		if (list == null || list.size() <= 0) {
			return "";
		}
		if (TextUtils.isEmpty(subjectTemplate)) {
			subjectTemplate = loadSubjectTemplate();
		}
		if (TextUtils.isEmpty(subjectTemplate)) {
			return "";
		}
		StringBuilder content = new StringBuilder();
		// Only the first subject in the list is rendered, however many there are.
		for (int i = 0; i < 1; i++) {
			RelatedItem item = list.get(i);
			String itemHtml = fillSubjectTemplate(subjectTemplate, item, i);
			content.append(itemHtml);
		}
		return content.toString();
	}

	/**
	 * 关联CMS构建列表
	 */
	private String buildRelateHtml(ArrayList<Article> list) {
		// Builds one filled snippet per article, in list order, with each article's index in the
		// list.
		if (list == null || list.size() <= 0) {
			return "";
		}
		if (TextUtils.isEmpty(relateTemplate)) {
			relateTemplate = loadRelateTemplate();
		}
		if (TextUtils.isEmpty(relateTemplate)) {
			return "";
		}
		StringBuilder content = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			Article item = list.get(i);
			String itemHtml = fillRelateTemplate(relateTemplate, item, i);
			content.append(itemHtml);
		}
		return content.toString();
	}

	/**
	 * 加载内容
	 */
	class RelateListTask extends AsyncTask<Object, Integer, String> {

		private int relateType;
		private long contentId;
		private boolean networkAvailable = false;
		private Exception error;

		RelateListTask(int type, long contentId) {
			this.relateType = type;
			this.contentId = contentId;
		}

		/**
		 * Every failure is silent here: no network, an exception or an empty body just return.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (!this.networkAvailable) {
				//网络不可用状态
				return;
			}
			//异常
			if (error != null) {
				return;
			}
			//判断是否有数据返回
			if (TextUtils.isEmpty(result)) {
				return;
			}
			// Parse errors are swallowed, so the page is then given an empty string.
			ArrayList<Article> relateList = null;
			try {
				relateList = ArticleParser.parseArticleSummaries(result);
			} catch (Exception ex) {
			}
			String html = "";
			if (relateList != null && relateList.size() > 0) {
				html = buildRelateHtml(relateList);
			}
			// The HTML is passed to the page's setRelateList inside a single-quoted JavaScript
			// string; an empty string is passed when there is nothing to show.
			contentWebView.loadUrl("javascript:setRelateList('" + html + "')");
		}

		@Override
		protected void onPreExecute() {
			this.networkAvailable = NetworkUtil.getNetworkType(context) != 0;
		}

		@Override
		protected String doInBackground(Object... params) {
			String result = null;
			try {
				if (this.networkAvailable) {
					// Requests relations of the given type for this content, with null and 3 as
					// the remaining arguments.
					result = CmsApi.fetchRelate(userId, relateType, contentId, null, 3);
				}
			} catch (Exception ex) {
				this.error = ex;
			}
			return result;
		}
	}

	class SupportTask extends AsyncTask<Object, Integer, String> {

		private String category;
		private long contentId;
		private int support;
		private boolean networkAvailable = false;
		private Exception error;

		/**
		 * support is 1 to like and 0 to withdraw a like, as chosen by goSupport.
		 */
		SupportTask(String category, long contentId, int support) {
			this.category = category;
			this.contentId = contentId;
			this.support = support;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!this.networkAvailable) {
				//网络不可用状态
				ToastUtil.showToast(NewsDetailActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
				return;
			}
			//异常
			if (error != null) {
				//数据请求异常
				ToastUtil.showToast(NewsDetailActivity.this, error.getMessage(), MessageType.NET);
				return;
			}
			//判断是否有数据返回
			if (TextUtils.isEmpty(result)) {
				return;
			}
			//解析返回值
			try {
				JSONObject json = new JSONObject(result);
				String errMessage = json.optString("err_msg");
				//判断是否请求异常
				if (!TextUtils.isEmpty(errMessage)) {
					ToastUtil.showMessage(NewsDetailActivity.this, errMessage);
					return;
				}
				// Only a server reply without err_msg changes the local state: a like sets isZan
				// and raises the count, and a withdrawal clears it and lowers the count. The page
				// is then told the new state through afterSupport.
				if (support == 1) {
					detail.isZan = 1;
					//更新赞数
					detail.zanCount++;
				} else {
					detail.isZan = 0;
					//更新赞数
					detail.zanCount--;
				}
				AppUtils.evaluateScript(contentWebView, "javascript:afterSupport(" + detail.isZan + ")", null);
			} catch (Exception ex) {
				// Any parse failure shows a generic network-error toast.
				ToastUtil.showToast(NewsDetailActivity.this, "网络异常", MessageType.NET);
			}
		}

		@Override
		protected void onPreExecute() {
			this.networkAvailable = NetworkUtil.getNetworkType(context) != 0;
		}

		@Override
		protected String doInBackground(Object... params) {
			String result = null;
			try {
				if (this.networkAvailable) {
					result = CmsApi.addZanLog(NewsDetailActivity.this.userId, this.category, this.contentId, this.support);
				}
			} catch (Exception ex) {
				this.error = ex;
			}
			return result;
		}
	}

	/**
	 * 加载引导
	 */
	class AdLoadTask extends AsyncTask<Object, Integer, String> {

		private String action;
		private long contentId;
		private boolean networkAvailable = false;
		private Exception error;

		/**
		 * Loads the article's extra relation data, which becomes relateData.
		 */
		AdLoadTask(String action, long contentId) {
			this.action = action;
			this.contentId = contentId;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!this.networkAvailable) {
				//网络不可用状态
				errorView.setVisibility(View.VISIBLE);
				ToastUtil.showToast(NewsDetailActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
				return;
			}
			// The loading view is hidden whether or not this task succeeds.
			loadingView.setVisibility(View.GONE);
			//异常
			if (error != null) {
				//数据请求异常
				ToastUtil.showToast(NewsDetailActivity.this, error.getMessage(), MessageType.NET);
				return;
			}
			//判断是否有数据返回
			if (TextUtils.isEmpty(result)) {
				return;
			}
			//解析返回值
			try {
				JSONObject json = new JSONObject(result);
				String errMessage = json.optString("err_msg");
				//判断是否请求异常
				if (!TextUtils.isEmpty(errMessage)) {
					ToastUtil.showMessage(NewsDetailActivity.this, errMessage);
					return;
				}
				// The WebView is reloaded while relateLoaded is false, so the page is rendered
				// again once the relation data is there.
				relateData = new ArticleRelations(json.getJSONObject("data"));
				if (relateData != null && !relateLoaded) {
					contentWebView.reload();
				}
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
		}

		@Override
		protected void onPreExecute() {
			this.networkAvailable = NetworkUtil.getNetworkType(context) != 0;
			if (this.networkAvailable) {
				if ("load_first".equals(action)) {
					//载入初始数据，显示进度条
					loadingView.setVisibility(View.VISIBLE);
					errorView.setVisibility(View.GONE);
				}
			}
		}

		@Override
		protected String doInBackground(Object... params) {
			String result = null;
			try {
				if (this.networkAvailable) {
					//有网络连接才进行网络请求
					result = CmsApi.fetchDetailExt(this.contentId);
				}
			} catch (Exception ex) {
				this.error = ex;
			}
			return result;
		}
	}

	/**
	 * 加载广告
	 */
	class DetailAdTask extends AsyncTask<Object, Integer, String> {

		private String action;
		private long contentId;
		private boolean networkAvailable = false;
		private Exception error;

		/**
		 * Loads the detail-page advert, which becomes detailAd.
		 */
		DetailAdTask(String action, long contentId) {
			this.action = action;
			this.contentId = contentId;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!this.networkAvailable) {
				//网络不可用状态
				errorView.setVisibility(View.VISIBLE);
				ToastUtil.showToast(NewsDetailActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
				return;
			}
			loadingView.setVisibility(View.GONE);
			//异常
			if (error != null) {
				//数据请求异常
				ToastUtil.showToast(NewsDetailActivity.this, error.getMessage(), MessageType.NET);
				return;
			}
			//判断是否有数据返回
			if (TextUtils.isEmpty(result)) {
				return;
			}
			//解析返回值
			try {
				JSONObject json = new JSONObject(result);
				String errMessage = json.optString("err_msg");
				//判断是否请求异常
				if (!TextUtils.isEmpty(errMessage)) {
					ToastUtil.showMessage(NewsDetailActivity.this, errMessage);
					return;
				}
				// A parsed advert reloads the page while adLoaded is false; a JSON error only
				// logs.
				detailAd = new Advert(json.getJSONObject("data"));
				if (detailAd != null && !adLoaded) {
					contentWebView.reload();
				}
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
		}

		@Override
		protected void onPreExecute() {
			this.networkAvailable = NetworkUtil.getNetworkType(context) != 0;
			if (this.networkAvailable) {
				if ("load_first".equals(action)) {
					//载入初始数据，显示进度条
					loadingView.setVisibility(View.VISIBLE);
					errorView.setVisibility(View.GONE);
				}
			}
		}

		@Override
		protected String doInBackground(Object... params) {
			String result = null;
			try {
				if (this.networkAvailable) {
					//有网络连接才进行网络请求
					result = CmsApi.fetchDetailAd(NewsDetailActivity.this.userToken, this.contentId);
				}
			} catch (Exception ex) {
				this.error = ex;
			}
			return result;
		}
	}

	/**
	 * 设置webview paused
	 */
	private void setWebViewPaused(boolean pause) {
		try {
			// Looks up WebView's onPause or onResume by name and calls it with no arguments. Any
			// exception is swallowed, so the activity lifecycle continues even if the call fails.
			Class.forName("android.webkit.WebView").getMethod(pause ? "onPause" : "onResume", (Class[]) null).invoke(contentWebView, (Object[]) null);
		} catch (Exception ignored) {
		}
	}
}
