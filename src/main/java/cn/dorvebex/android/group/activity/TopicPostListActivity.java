/*
 * Shows one discussion topic as a pull-to-refresh paged list, with three header views (title, main
 * post, and reply header with its sort label) above the reply rows that a PostAdapter draws.
 * onCreate reads the topic from the intent extras, builds the headers and the bottom action
 * dialog, attaches listeners and starts a TopicLoadTask. Each load either replaces or extends the
 * shared posts list, re-parses the topic, updates paging, binds the main post once, and may start
 * a FollowStatusTask that sets the follow button. Activity results for replies, login and edits
 * reload the list or patch it in place, and onDestroy cancels every task and dismisses every
 * dialog and popup.
 */
package cn.dorvebex.android.group.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import cn.dorvebex.android.R;
import cn.dorvebex.android.task.DeleteTask;
import cn.dorvebex.android.task.ListLoadTask;
import cn.dorvebex.android.task.ShareTask;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.ViewImageActivity;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.api.GroupApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.StringUtils;
import cn.dorvebex.android.common.util.TextSizeUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.group.adapter.PostAdapter;
import cn.dorvebex.android.discuss.model.Attachment;
import cn.dorvebex.android.discuss.model.Post;
import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.discuss.task.CommentVoteTask;
import cn.dorvebex.android.discuss.task.DebateSubmitTask;
import cn.dorvebex.android.discuss.task.GroupJoinTask;
import cn.dorvebex.android.html.ResponseParser;
import cn.dorvebex.android.group.widget.GroupActionDialog;
import cn.dorvebex.android.group.widget.ReportDialog;
import cn.dorvebex.android.learning.model.PageInfo;
import cn.dorvebex.android.login.task.AddBlacklistTask;
import cn.dorvebex.android.share.model.ShareContent;
import cn.dorvebex.android.widget.ShareDialog;
import cn.sharesdk.framework.PlatformActionListener;

import com.chenenyu.router.annotation.Route;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with the router under the path group_topic, so it can be opened by that name as well
 * as by an explicit intent.
 */
@Route(value = "group_topic")
public class TopicPostListActivity extends BaseCompatActivity {
    /**
     * Set to this in onCreate, and used as the Context for inflating views, building dialogs and
     * starting activities, including from the inner task classes.
     */
    Activity activity;
    private View bottomBar;
    private ImageView backButton;
    private ImageView moreButton;
    ImageView essenceIcon;

    /**
     * Passed with targetId and extraTag to the ShareTask that is run again after a successful
     * login when loginRefreshFlag is 1.
     */
    protected int actionType;
    protected String subtitle;
    protected String extraTag;
    protected ShareContent shareContent;

    /**
     * One instance serves the bottom bar, the essence icon, the three sort options and the collect
     * and share options of the more menu.
     */
    private View.OnClickListener clickListener = new TopicPostClickListener(this);


    private LinearLayout headerPostLayout;

    /**
     * Built at the end of onCreate, after the first load has started. bindFirstPost still sees it
     * set, because bindFirstPost runs from the load's onPostExecute or from onActivityResult, and
     * both reach the main thread only after onCreate returns.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;

    long targetId;
    /**
     * Created lazily by showSortPopup, so the three option views below stay null until the sort
     * popup has been shown once.
     */
    PopupWindow sortPopup;
    PopupWindow morePopup;
    TextView sortLatestView;
    TextView sortDescView;
    TextView sortAscView;
    TextView sortLabel;

    /**
     * The most recent topic load. A new one replaces it on each reload, the old one is cancelled
     * first, and onDestroy cancels whatever is left.
     */
    TopicLoadTask loadTask;
    CommentVoteTask voteTask;
    DebateSubmitTask debateTask;
    AddBlacklistTask blacklistTask;
    GroupJoinTask joinTask;
    Dialog confirmDialog;
    ShareTask actionTask;
    ListLoadTask reportTask;


    /**
     * Stays null if DatabaseManager.getInstance throws; the exception is only logged.
     */
    AppDao userCache;
    InputMethodManager inputMethodManager;

    /**
     * Comes from the intent extra, or is a stub holding only the id. Each successful load replaces
     * it with the parsed topic.
     */
    Topic topic;

    private ImageView topicIconView;
    private TextView headerTitleView;
    TextView titleView;
    private TextView replyCountLabel;
    private TextView replyCountView;
    private TextView footerButton;

    View loadingView;
    private LinearLayout contentLayout;

    /**
     * Created in initBottomBar and handed to the adapter, so it must exist before the adapter is
     * built.
     */
    GroupActionDialog actionBar;
    ReportDialog moreWidget;
    /**
     * Null until the first successful load. Index 0 holds the main post, and the same list
     * instance is handed to the adapter through setItems.
     */
    ArrayList<Post> posts;
    private PostAdapter adapter;

    protected Dialog promptDialog;
    Dialog tipDialog;

    /**
     * Parsed from the stored user_id string, which defaults to "0". The follow-status lookup only
     * runs when this is above 0.
     */
    long userId;
    String userToken;
    long topicId;
    private ImageButton backTopButton;
    private FrameLayout bottomFrame;

    /**
     * The main post. It is set once from the first loaded page, and showMorePopup does nothing
     * while it is null.
     */
    Post firstPost;
    /**
     * The values push, link and ad_loading make onBackPressed open MainTabActivity before
     * finishing.
     */
    String fromSource;//帖子来自哪里
    /**
     * When non-empty, onBackPressed returns it to the caller under the key giveUp with RESULT_OK.
     */
    String giveUp;
    /**
     * Passed unchanged, together with groupKey, to DeleteTask and ShareTask.
     */
    String groupType = "group";
    String groupKey = null;

    /**
     * From the topic_level extra. Any value above 0 makes each load land on the first row after
     * the headers, and a value above 20 sets the order to desc before the first load.
     */
    private int topicLevel;

    private DeleteTask actionStatusTask;
    ShareDialog progressView;

    PullToRefreshPagingListView listView;
    /**
     * One-shot flag set after a reply result (request codes 1003 and 1005); the next completed
     * load uses it to pick its scroll target and then clears it.
     */
    private boolean scrollToBottom = false;
    /**
     * One-shot flag: the next completed load scrolls to the first row after the headers and clears
     * it.
     */
    boolean keepPosition = false;

    boolean hasMoreItems = false;
    /**
     * Sort order sent to every load, one of desc or asc as compared in the code; desc is the
     * default.
     */
    String sortOrder = "desc";
    boolean isFollowing = false;  // 当前用户是否已关注主帖作者

    protected int offset = 0;
    protected int marginPx = 0;

    // 列表头部视图的数量
    int headerCount = 0;

    /**
     * Third header view. It holds the reply count and the sort label and is hidden until a load
     * finds replies.
     */
    LinearLayout replyHeaderLayout;

    TextView followView;
    /**
     * Tracks whether the toolbar title is showing; each load resets it to false along with the
     * title view.
     */
    boolean isTitleVisible = false;
    int pageIndex = 0;
    int loadedCount = 0;
    /**
     * Rebuilt after each load from the reply count plus one (for the main post) and the loaded
     * page. Its page_next decides whether paging continues.
     */
    PageInfo pagingInfo;
    /**
     * When 1, a successful login result (1004) runs the share-reward ShareTask again with the
     * stored action values.
     */
    protected int loginRefreshFlag = 0;
    protected int scrollFlag = 0;

    TaskSuccessListener followCallback = new FollowToggleCallback(this);

    /**
     * Shared by all instances, since the interpolator keeps no per-view state.
     */
    static final Interpolator interpolator = new androidx.interpolator.view.animation.FastOutSlowInInterpolator();

    final TaskSuccessListener deleteCallback = new TopicPostLikeListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_topic_detail_main);
        activity = this;
        // An empty token and a zero id stand for no signed-in user. parseLong throws if the stored
        // id is not a decimal number.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Needs either a serializable topic or a positive topic_id extra. With neither, the
        // activity finishes at once.
        Bundle b = getIntent().getExtras();

        if (b != null) {
            topic = (Topic) b.getSerializable("topic");
            topicId = b.getLong("topic_id");
            if (topic == null && topicId <= 0) {
                finish();
                return;
            }

            // Builds a stub topic holding only the id, so later code can read topic.topicId before
            // the first load fills it in.
            if (topic == null){
                topic = new Topic();
                topic.topicId = topicId;
            }

            topicLevel = b.getInt("topic_level");
            // Reads the id back from the topic, so a passed topic wins over topic_id. For example,
            // a topic with id 42 and an extra of 7 leaves topicId at 42.
            topicId = topic.topicId;  //将topic的id赋值给topicId

            fromSource = b.getString("from");
        }

        try {
            userCache = DatabaseManager.getInstance(getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        // Order matters here. setupActionBar finds the views that bindListeners uses, and
        // initBottomBar creates actionBar before the adapter receives it.
        setupActionBar();
        initBottomBar();

        bindListeners();

        // 附件不能打开的提示
        if (tipDialog == null) {
            tipDialog = DialogUtils.createConfirmDialog(activity, "附件不能打开，请在电脑端下载",
                    "我知道了", null);
        }

        // posts is still null at this point; the list reaches the adapter later through setItems
        // in TopicLoadTask.
        adapter = new PostAdapter(activity, posts, topic, tipDialog, actionBar);
        adapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
        adapter.setItemId(userId);

        listView.setAdapter(adapter);

        if (topicLevel > 20){
            sortOrder = "desc";
        }

        // Loads page 1 on the thread pool executor, so it does not wait behind other AsyncTasks on
        // the default serial executor.
        loadTask = new TopicLoadTask("load_first", topicId, 1, sortOrder);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // 显示图片的配置
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and drops alpha, halving the
        // memory used by cached bitmaps.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        imageOptions = builder.build();

        TopicPostCountListener statusListener = new TopicPostCountListener(this);
        // Started once per screen with the topic id and the group type and key; its result is
        // delivered to TopicPostCountListener.
        actionStatusTask = new DeleteTask(activity, groupType, groupKey, topic.topicId, statusListener);
        actionStatusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For codes 1003 and 1005 with RESULT_OK, the list reloads from page 1 in desc order and
        // lands on the first row after the headers, which in desc order is the newest reply.
        switch (requestCode) {
            case 1003:
            case 1005:
                if (resultCode == Activity.RESULT_OK) {
                    scrollToBottom = true;
                    // Forces desc and syncs the popup's selected option and the sort label text.
                    // The popup views must already exist for this branch.
                    if (!"desc".equals(sortOrder)) {
                        sortOrder = "desc";
                        sortDescView.setSelected(true);
                        sortLatestView.setSelected(false);
                        sortAscView.setSelected(false);
                        sortLabel.setText("最新");
                    }
                    // Cancels any load still running, so that its result cannot arrive after this
                    // reload's and overwrite it; a cancelled AsyncTask skips onPostExecute.
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    loadTask = new TopicLoadTask("load_first", topicId, 1, sortOrder);
                    loadTask.execute();
                    // The hint for a topic with only its main post no longer applies once a reply
                    // has been posted.
                    if (singleReplyHint != null && singleReplyHint.isShown()) {
                        singleReplyHint.setVisibility(View.GONE);
                    }
                }
                break;
            case 1004:
                if (resultCode == Activity.RESULT_OK) {
                    // After login, reloads the credentials and shows the follow button only when
                    // the viewer is not the author and the author id is not 0.
                    userToken = PrefsHolder.userPrefs.getString("user_token", "");
                    userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                    adapter.setItemId(userId);
                    if (userId != topic.user.userId && topic.user.userId != 0) {
                        followView.setVisibility(View.VISIBLE);
                    } else {
                        followView.setVisibility(View.GONE);
                    }

                    // Runs the share action again now that a token exists, reporting back to
                    // actionCallback.
                    if (loginRefreshFlag == 1) {
                        actionTask = new ShareTask(activity, targetId, groupType, groupKey, topic.topicId, actionType, extraTag, actionCallback);
                        actionTask.execute(true);
                    }
                }
                break;
            case 1006:
                if (resultCode == Activity.RESULT_OK) {
                    // The edited post comes back under data, with its list position under
                    // index_edit.
                    Bundle b = data.getExtras();
                    Post p = (Post) b.getSerializable("data");
                    if (p != null) {
                        int index = b.getInt("index_edit");
                        posts.set(index, p);
                        // firstPost is re-read from index 0 whichever index was edited. Index 0
                        // also rebinds the header and both titles, while other positions only
                        // refresh the rows.
                        firstPost = posts.get(0);
                        adapter.setItems(posts);
                        if (index == 0) {
                            bindFirstPost();
                            titleView.setText(p.subject);
                            headerTitleView.setText(p.subject);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Scrolls to the edited row past the headers; for example, index 2 with 3
                        // headers selects list position 5.
                        listView.setSelection(index + headerCount);
                    }
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Screens opened from push, link or ad_loading first launch MainTabActivity, so back leads
        // into the app's main tabs rather than straight out.
        if ("push".equals(fromSource) || "link".equals(fromSource) || "ad_loading".equals(fromSource)) {
            startActivity(new Intent(activity, MainTabActivity.class));
        } else if (!TextUtils.isEmpty(giveUp)) {
            Bundle bundle = new Bundle();
            bundle.putString("giveUp", giveUp);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Each task is cancelled with interruption and each dialog or popup is dismissed and
        // nulled, so that no onPostExecute touches views of the destroyed activity and no window
        // leaks.
        super.onDestroy();

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (voteTask != null) {
            voteTask.cancel(true);
            voteTask = null;
        }

        if (debateTask != null) {
            debateTask.cancel(true);
            debateTask = null;
        }

        if (followStatusTask != null) {
            followStatusTask.cancel(true);
            followStatusTask = null;
        }

        if (blacklistTask != null) {
            blacklistTask.cancel(true);
            blacklistTask = null;
        }

        if (joinTask != null) {
            joinTask.cancel(true);
            joinTask = null;
        }

        if (sortPopup != null) {
            sortPopup.dismiss();
            sortPopup = null;
        }

        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        if (actionStatusTask != null) {
            actionStatusTask.cancel(true);
            actionStatusTask = null;
        }

        if (actionTask != null) {
            actionTask.cancel(true);
            actionTask = null;
        }

        if (reportTask != null) {
            reportTask.cancel(true);
            reportTask = null;
        }

        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }

        if (promptDialog != null) {
            promptDialog.dismiss();
            promptDialog = null;
        }

        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }

        if (actionBar != null) {
            actionBar.dismiss();
            actionBar = null;
        }

        if (moreWidget != null) {
            moreWidget.dismiss();
            moreWidget = null;
        }

        if (morePopup != null) {
            morePopup.dismiss();
            morePopup = null;
        }
    }

    /**
     * 绑定主帖内容
     */
    private void bindFirstPost() {
        // Nothing is bound until a load has picked the main post.
        if (firstPost == null) {
            return;
        }

        // 显示主帖子
        headerPostLayout.setVisibility(View.VISIBLE);

        // Falls back to the main post's author when the parsed topic carries no user.
        if (topic.user == null) {
            topic.user = firstPost.user;
        }

        LinearLayout groupNameLayout = headerPostLayout.findViewById(R.id.group_layout);
        //判断是否为某个小组内设置成话题的帖子
        if (topic.group.name != null) {
            TextView groupNameView = headerPostLayout.findViewById(R.id.group_name);

            final String groupName = topic.group.name;
            if (!TextUtils.isEmpty(groupName)) {
                groupNameView.setText(groupName);
            }
            groupNameView.setOnClickListener(new GroupEntryClickListener(this));
        } else {
            groupNameLayout.setVisibility(View.GONE);
        }

        headerTitleView.setText(topic.title);

        // 显示主帖
        TextView last_update = headerPostLayout.findViewById(R.id.last_update);
        last_update.setText(firstPost.dateCreate);
        ImageView thumb = headerPostLayout.findViewById(R.id.img_thumb);
        TextView nick = headerPostLayout.findViewById(R.id.nick);
        if (firstPost.user != null){
            ImageView certify = headerPostLayout.findViewById(R.id.img_certify);
            if (!TextUtils.isEmpty(firstPost.user.certifyFlg)) {
                // Maps the author's certification flag to a badge icon and shows it. The value
                // other, or any value not listed, leaves the badge as the layout defines it.
                switch (firstPost.user.certifyFlg) {
                    case "expert":
                        certify.setImageResource(R.drawable.icon_certify_ancy);
                        certify.setVisibility(View.VISIBLE);
                        break;
                    case "doctor":
                        certify.setImageResource(R.drawable.icon_certify_doc);
                        certify.setVisibility(View.VISIBLE);
                        break;
                    case "student":
                        certify.setImageResource(R.drawable.icon_certify_med_std);
                        certify.setVisibility(View.VISIBLE);
                        break;
                    case "nurse":
                        certify.setImageResource(R.drawable.icon_certify_nurse);
                        certify.setVisibility(View.VISIBLE);
                        break;
                    case "apothecary":
                        certify.setImageResource(R.drawable.icon_certify_pharma);
                        certify.setVisibility(View.VISIBLE);
                        break;
                    case "technician":
                        certify.setImageResource(R.drawable.icon_certify_techn);
                        certify.setVisibility(View.VISIBLE);
                        break;
                    case "other":
                        break;
                }
            }
        }
        followView = headerPostLayout.findViewById(R.id.btn_follow);
        // Hidden for the viewer's own post and for author id 0. Otherwise FollowStatusTask later
        // sets its text and selected state.
        if (userId == topic.user.userId || topic.user.userId == 0) {
            followView.setVisibility(View.GONE);
        }
        TextView content = headerPostLayout.findViewById(R.id.content);
        LinearLayout attach_layout = headerPostLayout.findViewById(R.id.attach_photos_layout);
        LinearLayout layout_footer = headerPostLayout.findViewById(R.id.layout_footer);
        TextView commend_thumb = headerPostLayout.findViewById(R.id.commend_thumb);
        // The like callback and the click listener both receive the count view, so either can
        // update the number and icon.
        TopicLikeCallback callback = new TopicLikeCallback(this, commend_thumb);
        layout_footer.setVisibility(View.VISIBLE);
        // A count of zero or below is shown as 0.
        if (firstPost.goodNumber > 0) {
            commend_thumb.setText(String.valueOf(firstPost.goodNumber));
        } else {
            commend_thumb.setText("0");
        }
        // isZan 0 shows the plain grey thumb. Any other value shows the selected icon in orange.
        if (firstPost.isZan == 0) {
            commend_thumb.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_topic_discuss_commend_thumb, 0, 0);
            commend_thumb.setTextColor(ContextCompat.getColor(activity, R.color.middle_color));
        } else {
            commend_thumb.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_topic_discuss_commend_thumb_selected, 0, 0);
            commend_thumb.setTextColor(ContextCompat.getColor(activity, R.color.middle_orange));
        }

        commend_thumb.setOnClickListener(new TopicLikeClickListener(this, commend_thumb, callback));

        // 作者id为0时显示已锁定
        if (firstPost.user.userId == 0) {
            nick.setText("已锁定");
        } else {
            nick.setText(firstPost.user.nick);
        }

        // Needed so that link spans produced by the parser respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        String sanitized = StringUtils.sanitize(firstPost.content);
        // The parser gets the screen width minus 32dp of margin, converted to pixels, as the width
        // it can use for inline content.
        int displayWidthInPx = activity.getResources().getDisplayMetrics().widthPixels - NetworkUtil.dpToPx(activity, 32.0F);
        CharSequence text = ResponseParser.toSpannable(activity, sanitized, topic, content, displayWidthInPx);
        //删除帖子内容末尾的\n\n
        if(text.toString().endsWith("\n\n")) {
            int index = text.toString().lastIndexOf("\n\n");
            if(index >= 0) {
                text = text.subSequence(0, index);
            }
        }
        content.setText(text);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        content.setLayoutParams(layoutParams);

        String avatar = firstPost.user.thumb;
        com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

        if (!TextUtils.isEmpty(avatar)) {
            // Keeps everything up to and including the last underscore and appends small, so
            // a_b_big becomes a_b_small. A URL with no underscore becomes just small.
            String avatarUrl = avatar.substring(0, avatar.lastIndexOf("_") + 1) + "small";
            imageLoader.displayImage(avatarUrl, thumb, imageOptions);
        }

        // The same instance serves both the avatar and the nickname, so both open the same target.
        TopicAuthorClickListener authorListener = new TopicAuthorClickListener(this);
        new TopicReplyClickListener(this);

        thumb.setOnClickListener(authorListener);
        nick.setOnClickListener(authorListener);

        content.setOnClickListener(new TopicReplyButtonListener(this));

        // 展示主贴的附件
        if (firstPost.articles != null) {
            LinearLayout layout_content = attach_layout.findViewById(R.id.layout_content);
            layout_content.removeAllViews();
            for (Attachment attachment : firstPost.articles) {
                if (attachment.isPhoto) {
                    ImageView imageView = new ImageView(activity);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    imageLoader.displayImage(attachment.previewUrl, imageView, imageOptions);
                    imageView.setOnClickListener(new ViewImageClickListener(attachment.previewUrl));
                    layout_content.addView(imageView);
                } else if (!TextUtils.isEmpty(attachment.fileType)) {
                    LinearLayout item = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.view_topic_attachment_item, listView, false);
                    ImageView type = item.findViewById(R.id.attach_type);
                    TextView name = item.findViewById(R.id.attach_name);
                    TextView size = item.findViewById(R.id.attach_size);
                    name.setText(attachment.fileName);
                    size.setText(attachment.size);
                    if (attachment.fileType.equalsIgnoreCase("pdf")) {
                        type.setImageResource(R.drawable.icon_attach_pdf_list);
                    } else {
                        type.setImageResource(R.drawable.icon_attach_word_list);
                    }
                    //只有可下载的附件才能点击
                    if (StringUtils.isDownloadable(attachment.downloadUrl)) {
                        item.setOnClickListener(new DownloadClickListener(this, attachment, item));
                    }
                    layout_content.addView(item);
                }
            }
            attach_layout.setVisibility(View.VISIBLE);
        }

        content.setTextSize(TextSizeUtil.getContentTextSize());

        followView.setOnClickListener(new JoinGroupClickListener2(this));

        // 只有主帖时显示回复提示
        if (topic.replyCount == 0 && posts != null && posts.size() == 1) {
            singleReplyHint = headerPostLayout.findViewById(R.id.reply_hint);
            singleReplyHint.setVisibility(View.VISIBLE);
            singleReplyHint.setOnClickListener(new PostEditClickListener(this));
        }

    }

    private View singleReplyHint;

    /**
     * Relies on views found in setupActionBar and must run after it.
     */
    private void bindListeners() {
        bottomBar.setOnClickListener(clickListener);
        essenceIcon.setOnClickListener(clickListener);
        backButton.setOnClickListener(new TopicPostBackClickListener(this));
        moreButton.setOnClickListener(new TopicPostPopupClickListener(this));
        footerButton.setOnClickListener(new TopicPostListNewPostClickListener(this));
        sortLabel.setOnClickListener(new TopicPostListScrollToTopClickListener(this));
        listView.setPagingableListener(new TopicPostListLoadMoreListener(this));
        listView.setOnRefreshListener(new TopicPostListPullRefreshListener(this));
        backTopButton.setOnClickListener(new TopicPostListJumpToBottomClickListener(this));
        listView.setOnTouchListener(new TopicPostListScrollListener(this));
    }

    /**
     * Finds the toolbar and list views and adds the three list headers. After this, headerCount is
     * 3, and every post row sits that many positions below its index in posts.
     */
    private void setupActionBar() {
        initHeaderBar();

        titleView = findViewById(R.id.title);
        titleView.setText(topic.title);
        // INVISIBLE keeps the title's space in the toolbar while hiding it, and isTitleVisible
        // mirrors this state.
        titleView.setVisibility(View.INVISIBLE);
        isTitleVisible = false;
        backButton = findViewById(R.id.btn_back);
        moreButton = findViewById(R.id.btn_more);
        moreButton.setImageResource(R.drawable.icon_more_button);
        moreButton.setVisibility(View.VISIBLE);
        loadingView = findViewById(R.id.progress);
        listView = findViewById(R.id.listview_post);
        listView.setHasMoreItems(false);

        // 帖子标题内容
        headerTitleView = (TextView) LayoutInflater.from(activity).inflate(R.layout.view_topic_header_title, listView, false);
        // Headers are added before onCreate calls setAdapter, which older ListView versions
        // require.
        listView.addHeaderView(headerTitleView);
        headerCount++;

        // 主帖子内容
        headerPostLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.view_topic_post_main, listView, false);
        // Hidden until bindFirstPost has content for it.
        headerPostLayout.setVisibility(View.GONE);
        listView.addHeaderView(headerPostLayout);
        headerCount++;
        // 回复头部信息
        replyHeaderLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.view_topic_post_header, listView, false);
        replyCountLabel = replyHeaderLayout.findViewById(R.id.reply_count);
        sortLabel = replyHeaderLayout.findViewById(R.id.sort_label);
        replyHeaderLayout.setVisibility(View.GONE);
        listView.addHeaderView(replyHeaderLayout);
        headerCount++;

        topicIconView = findViewById(R.id.topic_icon);
        backTopButton = findViewById(R.id.backtop_button);
        bottomFrame = findViewById(R.id.bottom_frame);
        bottomFrame.setVisibility(View.VISIBLE);
        contentLayout = findViewById(R.id.content_layout);
        footerButton = findViewById(R.id.more_button);
        replyCountView = findViewById(R.id.post_count);
        bottomBar = findViewById(R.id.bottom_layout);
        if (topic != null) {
            replyCountView.setText(String.valueOf(topic.replyCount));
        }
        essenceIcon = findViewById(R.id.essence_icon);
    }


    /**
     * Builds the sort popup once, with desc preselected, then drops it 24px below the sort label
     * and dims the window to alpha 0.7; its dismiss listener receives this activity.
     */
    final void showSortPopup() {
        if (sortPopup == null) {
            sortPopup = new PopupWindow(activity);
            View view = LayoutInflater.from(activity).inflate(R.layout.activity_topic_post_list_2, null);
            sortLatestView = view.findViewById(R.id.popup_sort_hot_text);
            sortDescView = view.findViewById(R.id.popup_sort_latest_text);
            sortAscView = view.findViewById(R.id.popup_sort_top_text);
            sortDescView.setSelected(true);
            sortLatestView.setOnClickListener(clickListener);
            sortDescView.setOnClickListener(clickListener);
            sortAscView.setOnClickListener(clickListener);
            sortPopup.setContentView(view);
            sortPopup.setOutsideTouchable(true);
            sortPopup.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_white_none_round8_bg, null));
            sortPopup.setOnDismissListener(new PopupDismissListener(this));
        }
        sortPopup.setFocusable(true);
        sortPopup.update();
        sortPopup.showAsDropDown(sortLabel, 0, 24);
        // 弹出时背景变暗
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.7F;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(attributes);
    }

    /**
     * Does nothing until the main post is loaded. Otherwise it builds the more-menu popup once,
     * shows it under the more button and dims the window the same way as the sort popup.
     */
    final void showMorePopup() {
        if (firstPost == null) {
            return;
        }
        if (morePopup == null) {
            morePopup = new PopupWindow(activity);
            View view = LayoutInflater.from(activity).inflate(R.layout.activity_topic_post_list, null);
            TextView optionView1 = view.findViewById(R.id.collect_option_text);
            TextView optionView2 = view.findViewById(R.id.share_option_text);
            ((TextView) view.findViewById(R.id.report_option_text)).setOnClickListener(new ShowOptionPopupClickListener(this));
            morePopup.setContentView(view);
            morePopup.setOutsideTouchable(true);
            morePopup.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_white_none_round8_bg, null));
            morePopup.setOnDismissListener(new WindowDimResetListener(this));
            optionView1.setOnClickListener(clickListener);
            optionView2.setOnClickListener(clickListener);
        }
        morePopup.setFocusable(true);
        morePopup.update();
        morePopup.showAsDropDown(moreButton);
        // 弹出时背景变暗
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.7F;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(attributes);
    }

    /**
     * Creates the bottom reply dialog and attaches its three callbacks. It must run before the
     * adapter is created in onCreate.
     */
    private void initBottomBar() {
        actionBar = new GroupActionDialog(activity);
        actionBar.setOnDelClickListener(new TopicPostListReplyEditClickListener(this));
        actionBar.setOnFocusListener(new TopicPostListQuoteReplyClickListener(this));
        actionBar.setOnUnFocusListener(new TopicPostListReplyPanelClickListener(this));
    }

    protected void showPromptDialog() {
        promptDialog = DialogUtils.createDialog(activity, R.layout.activity_topic_post_list_3, "", getString(R.string.topic_post_list_activity_text_4), getString(R.string.topic_post_list_activity_text_3),
                getString(R.string.gift_order_edit_activity_text), new NewsDetailClickListener(this), new TopicPostDismissListener(this));
        promptDialog.show();
    }

    /**
     * The delete listener receives the view, id and callback given here, and acts on them when the
     * confirm button is pressed.
     */
    void showConfirmDialog(View view, long id, TaskSuccessListener listener) {
        confirmDialog = DialogUtils.createDialog(activity, getString(R.string.topic_post_list_activity_text), null, null, getString(R.string.topic_post_list_activity_text_2),
                getString(R.string.gift_order_edit_activity_text), new DeleteGroupClickListener(this, view, id, listener), null);
        confirmDialog.show();
    }

    /**
     * Checks whether the current user follows the main post's author, and sets the follow button's
     * text, selected state and the isFollowing flag from the answer.
     */
    class FollowStatusTask extends AsyncTask<Object, Integer, String> {

        private long topicUserId;
        private long currentUserId;
        private Exception error = null;

        FollowStatusTask(long topicUserId, long currentUserId) {
            this.topicUserId = topicUserId;
            this.currentUserId = currentUserId;
        }

        @Override
        protected String doInBackground(Object... objects) {
            String response = null;
            try {
                // Uses the outer token, read at creation or refreshed after login.
                response = UserApi.checkFollowed(userToken, topicUserId, currentUserId);
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                ToastUtil.showToast(TopicPostListActivity.this, error.getMessage());
                return;
            }

            // An empty answer leaves the button as it is.
            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                // A non-empty err_msg is thrown so that it reaches the same toast as a parse
                // error.
                if (!TextUtils.isEmpty(errMsg)) {
                    throw new Exception(errMsg);
                }

                JSONObject root = json.optJSONObject("data");
                // Without a data object the button keeps its state and is not re-enabled.
                if (root != null) {
                    String isFollow = root.optString("is_follow");
                    if ("Y".equals(isFollow)) {
                        isFollowing = true;
                        followView.setText(getString(R.string.txt_btn_follow_added));
                        followView.setSelected(true);
                    } else {
                        isFollowing = false;
                        followView.setText(getString(R.string.txt_btn_follow));
                        followView.setSelected(false);
                    }
                    followView.setEnabled(true);
                }
            } catch (Exception e) {
                ToastUtil.showToast(TopicPostListActivity.this, e.getMessage());
            }
        }
    }

    /**
     * Loads one page of 20 posts for the topic, in the given order. The mode load_first or
     * load_pull_refresh replaces the list, and any other mode (load_more) appends to it.
     */
    class TopicLoadTask extends AsyncTask<Object, Integer, String> {

        private boolean loaded = false;
        private String loadMode;
        private long topicId;
        private int page;
        private String order;
        private Exception error = null;

        TopicLoadTask(String loadMode, long topicId, int page, String order) {
            this.loadMode = loadMode;
            this.topicId = topicId;
            this.page = page;
            this.order = order;
        }

        @Override
        protected void onPreExecute() {
            // The network check runs on the main thread before the request. When it fails,
            // doInBackground sends nothing and onPostExecute only shows a toast.
            loaded = NetworkUtil.getNetworkType(activity) != 0;
            if (loaded) {
                if ("load_first".equals(loadMode)) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if ("load_pull_refresh".equals(loadMode)) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected String doInBackground(Object... objects) {
            String response = null;
            try {
                if (loaded) {
                    // The offset is counted in posts: page 1 asks from 0 and page 3 from 40, 20 at
                    // a time.
                    response = GroupApi.getTopicInfo(userId, topicId, (page - 1) * 20, 20, order);
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!loaded) {
                ToastUtil.showToast(TopicPostListActivity.this, "网络连接不可用，请稍后再试",
                        MessageType.NET);
                // Stops the pull-to-refresh spinner even though no request was made.
                listView.onRefreshComplete();
                return;
            }

            contentLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);

            if ("load_pull_refresh".equals(loadMode)) {
                listView.onRefreshComplete();
            }

            if (error != null) {
                ToastUtil.showToast(TopicPostListActivity.this, error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }

            // Clearing the existing list, rather than replacing it, keeps the same instance the
            // adapter already holds.
            if ("load_first".equals(loadMode) || "load_pull_refresh".equals(loadMode)) {
                if (posts != null) {
                    posts.clear();
                } else {
                    posts = new ArrayList<>();
                }
            }

            try {
                // Replaces the topic with the parsed one, falling back to the activity's id when
                // the response gives 0.
                topic = ResponseParser.parseDetailItem(result);
                if(topic.topicId == 0) {
                    topic.topicId = TopicPostListActivity.this.topicId;
                }
                if (topic.user == null && firstPost != null) {
                    topic.user = firstPost.user;
                }
                titleView.setText(topic.title);
                titleView.setVisibility(View.INVISIBLE);

                isTitleVisible = false;

                // Only sets the collected icon; a topic that is not collected leaves the current
                // icon alone.
                if (topic.isCollected == 1) {
                    essenceIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_collected));
                }

                ArrayList<Post> list = ResponseParser.parseProfileList(result);
                if (list != null) {
                    posts.addAll(list);
                }
                listView.loadComplete(true, list);

            } catch (Exception e) {
                // A parse failure hides the whole content area and skips paging, binding and
                // scrolling.
                contentLayout.setVisibility(View.GONE);
                ToastUtil.showToast(TopicPostListActivity.this, e.getMessage());
                return;
            }

            // The total counts the main post along with the replies. A page_next of 0 turns off
            // further paging.
            pagingInfo = new PageInfo(topic.replyCount + 1, page);
            if (pagingInfo.page_next == 0) {
                hasMoreItems = false;
            } else {
                hasMoreItems = true;
            }
            listView.setHasMoreItems(hasMoreItems);

            // The main post is taken once, and only while the list holds at most one page.
            if (firstPost == null && posts.size() <= 20) {
                firstPost = posts.size() > 0 ? posts.get(0) : null;
                bindFirstPost();
            }

            // 查询当前用户是否已关注主帖作者
            if ("load_first".equals(loadMode) && userId > 0 && firstPost != null && firstPost.user.userId > 0 && userId != firstPost.user.userId) {
                followStatusTask = new FollowStatusTask(firstPost.user.userId, userId);
                followStatusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            // The adapter gets the order, the topic and the list together before it redraws.
            adapter.setFilter(order);
            adapter.setThread(topic);
            adapter.setItems(posts);
            adapter.notifyDataSetChanged();

            replyCountView.setText(String.valueOf(topic.replyCount));
            replyCountView.setVisibility(View.VISIBLE);
            // Item 0 is the main post, so with replyCount 0 and 4 loaded items the label reads
            // (3). With nothing to show, the reply header is hidden but stays in the list, so
            // headerCount holds.
            if (topic.replyCount > 0 || (posts != null && posts.size() > 1)) {
                //回复数为0时使用posts.size()-1
                int count = topic.replyCount == 0 ? posts.size() - 1 : topic.replyCount;
                replyCountLabel.setText("(" + count + ")");
                replyHeaderLayout.setVisibility(View.VISIBLE);
            } else {
                replyHeaderLayout.setVisibility(View.GONE);
            }

            // Picks one scroll target. After a reply, asc goes past the last row (3 headers and 10
            // posts give position 13) and desc goes to the first row after the headers. Then come
            // keepPosition, then a positive topicLevel, and otherwise the top. A load_more with no
            // flag set keeps the current position.
            if (scrollToBottom) {
                if ("asc".equals(order)) {
                    listView.setSelection(headerCount + posts.size());
                } else {
                    listView.setSelection(headerCount);
                }
                scrollToBottom = false;
            } else if (keepPosition) {
                keepPosition = false;
                listView.setSelection(headerCount);
            } else if (topicLevel > 0) {
                listView.requestFocusFromTouch();
                listView.setSelection(headerCount);
            } else if (!"load_more".equals(loadMode)) {
                listView.setSelection(0);
            }

            // Analytics are sent only for the first load, with the topic id, the branch when there
            // is one, and the entry source when it is known.
            if ("load_first".equals(loadMode)) {
                String event = AnalyticsEvents.groupTopicDetailView;
                JSONObject properties = new JSONObject();
                try {
                    properties.put("biz_id", topic.topicId);
                    if (topic.branch != null) {
                        properties.put("branch_id", topic.branch.categoryId);
                        properties.put("branch_name", topic.branch.name);
                    }
                    if (!TextUtils.isEmpty(fromSource)) {
                        properties.put("detail_from", fromSource);
                    }

                    SensorsDataAPI.sharedInstance(activity).track(event, properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    // 分享框
    protected ShareDialog shareDialog;

    protected PlatformActionListener shareListener = new TopicShareListener(this);

    Handler uiHandler = new ShareResultHandler(this);

    /**
     * Receives the result of the ShareTask run again after login.
     */
    TaskSuccessListener actionCallback = new TopicPostShareRewardListener(this);

    /**
     * Opens ViewImageActivity with the attachment's preview URL under the key url.
     */
    private class ViewImageClickListener implements View.OnClickListener {

        private String url;

        ViewImageClickListener(String url) {
            this.url = url;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            Bundle b = new Bundle();
            b.putString("url", url);
            Intent intent = new Intent(activity, ViewImageActivity.class);
            intent.putExtras(b);
            startActivity(intent);
            // Reports the click to the analytics SDK, matching the SensorsDataInstrumented marker
            // on this method.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * The latest follow-state lookup, started from TopicLoadTask and cancelled in onDestroy.
     */
    private TopicPostListActivity.FollowStatusTask followStatusTask;
}
