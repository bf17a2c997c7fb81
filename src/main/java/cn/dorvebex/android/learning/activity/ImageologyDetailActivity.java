/*
 * Shows one image-reading case and collects the user's answer or comments on it. onCreate reads
 * the content id and source from the intent extras, loads the saved token and user id, finds the
 * views, attaches listeners and starts DetailLoadTask. That task checks the network on the main
 * thread and fetches the detail JSON in the background. Back on the main thread it fills a
 * ViewPager with the attachment images, builds answer choices or a read-only option list, and
 * sends a view event to Sensors analytics. Comments go from showReplyDialog through postComment to
 * CommentPostTask, and ReplyPostTask posts a judgement for one comment id. onDestroy cancels each
 * stored task and dismisses the dialog.
 */
package cn.dorvebex.android.learning.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.common.util.ArrayUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.content.model.ArticleDetail;
import cn.dorvebex.android.task.LikeTask;
import cn.dorvebex.android.learning.model.CommentBean;
import cn.dorvebex.android.learning.view.ImageologyView;
import cn.dorvebex.android.login.task.AddCollectTask;
import cn.dorvebex.android.login.task.RemoveCollectTask;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageologyDetailActivity extends BaseCompatActivity {

    /**
     * Set to this in onCreate; the inner tasks, the adapter and the dialogs use it as their
     * context.
     */
    Context context;
    private ImageLoader imageLoader;
    private FrameLayout contentFrame;
    private View progressView;
    private LinearLayout infoLayout;
    private LinearLayout reloadLayout;

    private TextView pageIndicator;
    ViewPager imagePager;
    private ImagePagerAdapter imageAdapter;

    /**
     * Number of attachment images, set by DetailLoadTask; PageChangeListener uses it as the total
     * in the "n/total" label.
     */
    private int pageCount;
    int pageIndex;
    private int pageSize = 3;

    private ImageView backIcon;
    private ImageView shareIcon;
    private ImageView rightIcon;
    private ImageButton navBackButton;
    private TextView viewCountView;
    private TextView commentEntryView;

    private TextView branchView;
    private TextView titleView;
    RadioGroup optionGroup;
    private Button commentButton;
    private TextView optionHintView;


    // reply dialog
    private TextView replySubmitView;
    protected Dialog dialog;
    EditText replyInput;
    InputMethodManager imm;
    /**
     * Switched to the checked drawable when the loaded detail has isCollect == 1.
     */
    ImageView favoriteIcon;
    /**
     * Passed to requestPermissions with request code 1; onRequestPermissionsResult matches on that
     * code.
     */
    private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * List position taken from the extras and copied into each DetailLoadTask for the detail
     * request.
     */
    private Integer fromListPos;
    /**
     * Source tag from the extras; "push" or "link" changes what back does and is also sent to
     * analytics.
     */
    String from;
    /**
     * Null until DetailLoadTask parses a response; shareContent and the option list read it.
     */
    ArticleDetail detail;
    DetailLoadTask detailTask;
    private LikeTask requestTask;
    private CommentPostTask commentTask;
    ReplyPostTask replyTask;

    long contentId;
    /**
     * Filled from detail.branch for analytics; it stays 0 and branchName stays null when the
     * detail has no branch.
     */
    int branchId;
    String branchName;

    /**
     * Refreshed from preferences in onCreate and after a successful login result; each post task
     * sends it.
     */
    String userToken;
    private long userId;

    AppDao cacheHelper;
    AddCollectTask followTask;
    RemoveCollectTask favoriteTask;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0
                && resultCode == RESULT_OK) {
            userToken = PrefsHolder.userPrefs.getString("user_token", "");
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. For push or link entries it then starts MainTabActivity
        // with FLAG_ACTIVITY_CLEAR_TOP, which brings an existing instance forward and clears the
        // activities above it.
        super.onBackPressed();
        if ("push".equals(from) || "link".equals(from)) {
            Intent mainIntent = new Intent(context, MainTabActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_newsdetail_imageology);
        // When no extras are present, contentId stays 0 and from stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            contentId = bundle.getLong("content_id");
            fromListPos = bundle.getInt("from_list_pos");
            from = bundle.getString("from");
        }
        context = this;
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imageLoader = ImageLoader.getInstance();
        // A failure to open the database is only logged, so cacheHelper can remain null.
        try {
            cacheHelper = DatabaseManager.getInstance(this.getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        // Views must be found before listeners are attached. Both steps must come before the task
        // starts, because its callbacks write to these views.
        initViews();
        bindListeners();
        detailTask = new DetailLoadTask(contentId);
        detailTask.execute();
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the background work. A task cancelled before it finishes runs
        // onCancelled instead of onPostExecute, so no callback touches this destroyed activity's
        // views. The fields are nulled after cancelling.
        super.onDestroy();
        if (detailTask != null) {
            detailTask.cancel(true);
            detailTask = null;
        }
        if (requestTask != null) {
            requestTask.cancel(true);
            requestTask = null;
        }
        if (replyTask != null) {
            replyTask.cancel(true);
            replyTask = null;
        }
        if (commentTask != null) {
            commentTask.cancel(true);
            commentTask = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (favoriteTask != null) {
            favoriteTask.cancel(true);
            favoriteTask = null;
        }
        if (followTask != null) {
            followTask.cancel(true);
            followTask = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 comes from shareContent. isAllZero holds when every result equals
        // PERMISSION_GRANTED, which is 0; sharing is then retried with the loaded detail,
        // otherwise a denial toast is shown.
        switch (requestCode) {
            case 1:
                if (ArrayUtil.isAllZero(grantResults)) {
                    shareContent(detail);
                } else {
                    ToastUtil.showToast(this, getString(R.string.permission_denial));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Looks up every widget the listeners and tasks use. rightIcon is set INVISIBLE rather than
     * GONE, so it still takes up its space in the header.
     */
    private void initViews() {
        setHeaderBack();
        setHeaderTitle("读片会");

        backIcon = findViewById(R.id.iv_refresh);
        rightIcon = findViewById(R.id.right_icon_2);
        rightIcon.setVisibility(View.INVISIBLE);
        navBackButton = findViewById(R.id.btn_back);
        contentFrame = findViewById(R.id.fl_content);
        viewCountView = findViewById(R.id.tv_read_count);
        shareIcon = findViewById(R.id.topic_post_click_listener_view);
        commentEntryView = findViewById(R.id.tv_comment_count);
        progressView = findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
        imagePager = findViewById(R.id.vp_image);
        pageIndicator = findViewById(R.id.tv_page_indicator);
        infoLayout = findViewById(R.id.ll_info);
        branchView = findViewById(R.id.tv_branch);
        titleView = findViewById(R.id.content_3);
        optionGroup = findViewById(R.id.rg_option);
        commentButton = findViewById(R.id.btn_answer);
        shareIcon = findViewById(R.id.topic_post_click_listener_view);
        optionHintView = findViewById(R.id.tv_option_hint);
        reloadLayout = findViewById(R.id.ll_reload);
        favoriteIcon = findViewById(R.id.iv_favorite);
    }

    /**
     * Each listener receives this activity so it can reach the package-visible fields. The share
     * and favourite views are null-checked, so a layout without them is still bound.
     */
    private void bindListeners() {
        imagePager.setOnPageChangeListener(new PageChangeListener());

        backIcon.setOnClickListener(new ImageologyDetailBackClickListener(this));

        if (shareIcon != null) {
            shareIcon.setOnClickListener(new ImageologyRefreshClickListener(this));
        }
        optionGroup.setOnCheckedChangeListener(new ImageologyTabCheckedListener(this));

        commentButton.setOnClickListener(new ImageologyAnswerClickListener(this));

        commentEntryView.setOnClickListener(new ImageologyReplyClickListener(this));

        navBackButton.setOnClickListener(new ImageologyCommentOpenListener(this));

        branchView.setOnClickListener(new ImageologyDescriptionClickListener(this));

        reloadLayout.setOnClickListener(new ImageologyLoadClickListener(this));

        if (favoriteIcon != null) {
            favoriteIcon.setOnClickListener(new ImageologyCollectClickListener(this));
        }
    }

    /**
     * Builds a full-width reply dialog pinned to the bottom and stores it in dialog, where
     * CommentPostTask and onDestroy dismiss it. With a user name, the input is prefilled with a
     * reply prefix and the cursor is placed after it. For example, a four-character name gives a
     * prefix of 2 + 4 + 1 = 7 characters and selection 7. commentId is handed to the send
     * listener.
     */
    protected void showReplyDialog(final long commentId, String userName) {
        dialog = new Dialog(context, R.style.share_dialog);
        // The container is passed as the parent with attachToRoot false, so the inflated root gets
        // layout params without being added to it.
        RelativeLayout layout = findViewById(R.id.rl_container);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dlg_reply, layout, false);
        TextView titleView = dialogView.findViewById(R.id.title_view_4);
        TextView cancelView = dialogView.findViewById(R.id.tv_cancel);
        replySubmitView = dialogView.findViewById(R.id.tv_submit);
        replyInput = dialogView.findViewById(R.id.et_reply);
        if (!TextUtils.isEmpty(userName)) {
            String def_reply = "回复" + userName + "：";
            replyInput.setText(def_reply);
            replyInput.setSelection(def_reply.length());
            titleView.setText(R.string.comment_new_reply);
        } else {
            titleView.setText(R.string.comment);
        }

        cancelView.setOnClickListener(new ImageologyDetailDialogClickListener(this));
        replySubmitView.setOnClickListener(new ImageologyDetailSendClickListener(this, commentId));
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnShowListener(new ImageologyDetailKeyboardShowListener(this));
        // Window attributes are changed after setContentView and before show. MATCH_PARENT width
        // with BOTTOM gravity stretches the dialog along the bottom edge.
        Window localWindow = dialog.getWindow();
        WindowManager.LayoutParams params = localWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        localWindow.setAttributes(params);

        dialog.show();
    }

    /**
     * Cancels any earlier comment post, so only the latest one reports back. The bean arrives as
     * params[0] in doInBackground; the null second argument is not read.
     */
    void postComment(CommentBean reply) {
        if (commentTask != null) {
            commentTask.cancel(true);
        }
        commentTask = new CommentPostTask();
        commentTask.execute(reply, null);
    }

    /**
     * Shares only while the storage write permission is held; otherwise it asks with code 1, and a
     * grant calls back here. The share link is built from detail.contentId, and the title, text
     * and thumbnail also come from detail, so detail must be non-null.
     */
    void shareContent(ArticleDetail detail) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            String shareUrl = "http://case.portal.example/all/case-imageology/show-" + detail.contentId + ".html";
            OnekeyShare oks = new OnekeyShare();
            //关闭sso授权
            oks.disableSSOWhenAuthorize();
            oks.setTitle(detail.title);
            oks.setTitleUrl(shareUrl);
            oks.setText(detail.title + "~" + shareUrl);
            oks.setImageUrl(detail.thumb);
            oks.setUrl(shareUrl);
            oks.setComment(detail.title);
            oks.setSite(getString(com.huawei.updatesdk.R.string.app_name));
            oks.setSiteUrl("http://www.portal.example");
            oks.show(this);
        } else {
            ActivityCompat.requestPermissions(this, storagePermissions, 1);
        }
    }

    /**
     * Pager adapter over the attachment image URLs. Each page is a new ImageologyView filled by
     * the activity's ImageLoader, and getCount is 0 until setImages supplies a list.
     */
    class ImagePagerAdapter extends PagerAdapter {

        Context context;
        ArrayList<String> images;

        public ImagePagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is made for each page. ViewPager keeps only the pages near the current
            // one and calls destroyItem for the rest.
            ImageView view = new ImageologyView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            String path = images.get(position);
            imageLoader.displayImage(path, view);
            view.setOnClickListener(new ImageologyImageClickListener(this));
            container.addView(view, 0);
            return view;
        }

        public void setImages(ArrayList<String> images) {
            this.images = images;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // position is zero-based, so the second of five pages shows "2/5".
            pageIndicator.setText((position + 1) + "/" + pageCount);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

    }

    /**
     * Posts content against commentId through CmsApi.judgeImageology with the current token.
     * doInBackground stores any exception instead of throwing it. onPostExecute then shows that
     * error, or else the server's err_msg, or failing that its success_msg.
     */
    class ReplyPostTask extends AsyncTask<Object, Integer, String> {
        private long commentId;
        private String content;
        private Exception error;

        ReplyPostTask(long commentId, String content) {
            this.commentId = commentId;
            this.content = content;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                ToastUtil.showToast(cn.dorvebex.android.learning.activity.ImageologyDetailActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            // An empty or null response ends the task without any message.
            if (TextUtils.isEmpty(result))
                return;
            try {
                JSONObject json = new JSONObject(result);
                if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                    ToastUtil.showToast(cn.dorvebex.android.learning.activity.ImageologyDetailActivity.this, json.optString("err_msg"));
                    return;
                }
                if (!TextUtils.isEmpty(json.optString("success_msg"))) {
                    ToastUtil.showToast(cn.dorvebex.android.learning.activity.ImageologyDetailActivity.this, json.optString("success_msg"));
                    return;
                }
            } catch (Exception e) {
                ToastUtil.showToast(cn.dorvebex.android.learning.activity.ImageologyDetailActivity.this, e.getMessage());
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                result = CmsApi.judgeImageology(userToken, commentId, content);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }
    }

    /**
     * Adds a comment to this content. The network check runs in onPreExecute on the main thread,
     * so networkAvailable is set before doInBackground reads it; without a network no request is
     * made and only a toast is shown.
     */
    class CommentPostTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable = false;
        private Exception error;

        @Override
        protected void onPostExecute(String result) {
            // 网络可用？
            if (!networkAvailable) {
                ToastUtil.showToast(ImageologyDetailActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            // The submit button is disabled in onPreExecute. The exception path and the server's
            // err_msg enable it again, so the text can be corrected and sent once more.
            if (error != null) {
                replySubmitView.setEnabled(true);
                ToastUtil.showToast(ImageologyDetailActivity.this, error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(result);
                String err_msg = json.optString("err_msg");
                if (!TextUtils.isEmpty(err_msg)) {
                    replySubmitView.setEnabled(true);
                    ToastUtil.showToast(ImageologyDetailActivity.this, err_msg);
                    return;
                }
                // On success the reply dialog is closed and the comment list for this contentId is
                // opened.
                dialog.dismiss();
                ToastUtil.showToast(ImageologyDetailActivity.this, "评论成功");
                Intent intent = new Intent(context, CommentReplyListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("content_id", contentId);
                intent.putExtras(bundle);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(ImageologyDetailActivity.this, e.getMessage());
            }
        }

        @Override
        protected void onPreExecute() {
            // 判断网络是否可用
            if (NetworkUtil.getNetworkState(context) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                // The submit button is disabled only when a request will actually be sent, so the
                // no-network path never leaves it disabled.
                replySubmitView.setEnabled(false);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    // The parent id and the text both come from the CommentBean passed to
                    // postComment.
                    result = CmsApi.addComment(userToken, contentId, ((CommentBean) params[0]).parentId, ((CommentBean) params[0]).content);
                }
            } catch (Exception e) {
                error = e;
            }

            return result;
        }
    }

    /**
     * Loads the case detail and fills the screen. from and fromListPos are copied when the task is
     * constructed, and page stays 0, so the request uses the values present at the start.
     */
    class DetailLoadTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable = false;
        private long contentId;
        private Exception error;
        private String from;
        private int fromListPos;
        private int page = 0;

        DetailLoadTask(long contentId) {
            this.contentId = contentId;
            this.from = ImageologyDetailActivity.this.from;
            this.fromListPos = ImageologyDetailActivity.this.fromListPos;
        }

        @Override
        protected void onPostExecute(String result) {
            // Without a network the progress view was never shown, so only the reload row is made
            // visible.
            if (!networkAvailable) {
                reloadLayout.setVisibility(View.VISIBLE);
                return;
            }
            progressView.setVisibility(View.GONE);

            if (error != null) {
                ToastUtil.showToast(ImageologyDetailActivity.this, error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(result);
                JSONObject data = json.optJSONObject("data");

                detail = new ArticleDetail(data);
                if (detail != null && detail.isCollect == 1) {
                    favoriteIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite_checked));
                }
                ArrayList<String> images = detail.getAttachmentPaths();
                // The pager is set only when there are attachments; the label then starts at
                // "1/n", and PageChangeListener updates it.
                if (images != null && images.size() > 0) {
                    pageCount = images.size();
                    imageAdapter = new ImagePagerAdapter(context);
                    imageAdapter.setImages(images);
                    imagePager.setAdapter(imageAdapter);
                    pageIndicator.setText(1 + "/" + pageCount);
                }
                String correctReply = detail.correctReply;
                // A non-empty correctReply selects choice mode: the answer button is shown and
                // each reply becomes a radio button. Otherwise the hint is shown and the options
                // are listed as plain text.
                if (!TextUtils.isEmpty(correctReply)) {
                    commentButton.setVisibility(View.VISIBLE);
                    for (String s : detail.getReplyList()) {
                        RadioButton button = (RadioButton) LayoutInflater.from(context).inflate(R.layout.imageology_choice, optionGroup, false);
                        // option text sits between the first and the second '|'
                        String text = s.substring(s.indexOf("|") + 1);
                        // The cut applies only when a second '|' follows. For example, "A|Foo|x"
                        // leaves "Foo|x", finds '|' at 3 and keeps "Foo"; "A|Foo" keeps "Foo"
                        // whole.
                        if (text.indexOf("|") > 0) {
                            text = text.substring(0, text.indexOf("|"));
                        }
                        button.setText(text);
                        optionGroup.addView(button);
                    }
                } else {
                    optionHintView.setVisibility(View.VISIBLE);
                    for (String s2 : detail.getReplyList()) {
                        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.imageology_hint, optionGroup, false);
                        // Each hint line joins the part before the first '|' and the option text
                        // with a colon, so "A|Foo|x" shows "A:Foo".
                        int index = s2.indexOf("|");
                        String text = s2.substring(s2.indexOf("|") + 1);
                        if (text.indexOf("|") > 0) {
                            text = text.substring(0, text.indexOf("|"));
                        }
                        textView.setText(s2.substring(0, index) + ":" + text);
                        optionGroup.addView(textView);
                    }
                }
                optionGroup.setFocusable(true);
                optionGroup.requestFocus();
                optionGroup.setFocusableInTouchMode(true);
                titleView.setText(detail.content);
                // The count label is filled with detail.commentCount.
                viewCountView.setText(String.valueOf(detail.commentCount));
                contentFrame.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.VISIBLE);
                try {
                    // The branch is optional; without it the event carries branch id 0 and a null
                    // name.
                    if (detail.branch != null) {
                        branchId = detail.branch.branchId;
                        branchName = detail.branch.name;
                    }
                    JSONObject properties = new JSONObject();
                    properties.put("cat", detail.category);
                    properties.put("title", detail.title);
                    properties.put("biz_id", detail.contentId);
                    properties.put("branch_id", branchId);
                    properties.put("branch_name", branchName);
                    properties.put("detail_from", from);
                    SensorsDataAPI.sharedInstance(context).track("news_detail_view", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                ToastUtil.showToast(ImageologyDetailActivity.this, e.getMessage());
            }
        }

        @Override
        protected void onPreExecute() {
            // 判断网络是否可用
            if (NetworkUtil.getNetworkState(context) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                progressView.setVisibility(View.VISIBLE);
                // The answer button is hidden while loading and is shown again only in choice
                // mode.
                ImageologyDetailActivity.this.commentButton.setVisibility(View.GONE);
                reloadLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    // The request sends the user id, the "imageology" type, the content id, the
                    // app name, the source, the list position, a null argument and page 0.
                    result = CmsApi.fetchDetailInfo(userId, "imageology", contentId, AppConstants.appName,
                            from, fromListPos, null, page);
                }
            } catch (Exception e) {
                error = e;
            }

            return result;
        }
    }

}
