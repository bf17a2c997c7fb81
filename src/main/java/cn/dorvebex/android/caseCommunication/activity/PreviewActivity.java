/*
 * Shows a read-only preview of a post before it is published, built from the title, HTML content,
 * circle name and tag list passed in the intent. onCreate finds the views first. fillViews then
 * cleans the HTML for display, lists linked attachments as separate rows and shows up to three
 * tags. Last, PreviewLoadTask fetches the signed-in user's profile to fill the avatar and
 * nickname. The time shown is the current clock, since nothing has been published yet.
 */
package cn.dorvebex.android.caseCommunication.activity;

import cn.dorvebex.android.R;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.caseCommunication.widget.HtmlView;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.widget.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PreviewActivity extends BaseCompatActivity  {

    /**
     * Token read from user prefs and passed to UserApi for the profile fetch; it is empty when
     * none is stored.
     */
    private String userToken;
    private String title, content, circleName;
    /**
     * Only the first three entries are displayed.
     */
    private List<String> tagList;
	private TextView titleView;
	private TextView circleNameView;
    private TextView timeView;
	private CircleImageView avatarView;
	private TextView nameView;
    private LinearLayout tagContainer;
    private TextView tagView1, tagView2, tagView3;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private HtmlView contentView;

    /**
     * Profile fetch started in onCreate and cancelled in onDestroy, so its result does not land on
     * a destroyed screen.
     */
    private PreviewLoadTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        context = this;
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // 接收传递过来的参数
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.title = extras.getString("title");
            this.content = extras.getString("content");
            this.circleName = extras.getString("circle_name");
            this.tagList = extras.getStringArrayList("tag_list");
		}
        // fillViews relies on the views that initViews finds, and the profile task also needs
        // imageLoader and displayOptions from initViews.
        initViews();
        fillViews();
        loadTask = new PreviewLoadTask();
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

    }

    private void fillViews() {
        titleView.setText(title);
        circleNameView.setText(circleName+">>");
        //获取当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        String dateStr = sdf.format(new Date(System.currentTimeMillis()));
        timeView.setText(dateStr);
        //去掉多余的<p></p>
        if(content.endsWith("<p></p>")){
            // Removes one trailing empty paragraph, so "<p>x</p><p></p>" becomes "<p>x</p>"; the
            // check below likewise removes only one leading empty paragraph.
            int idx = content.lastIndexOf("<p></p>");
            if(idx >= 0){
            content = content.substring(0,idx);
        }}
        if(content.startsWith("<p></p>")){
            content = content.replaceFirst("<p></p>", "");
        }
        //去除超链接标签html，展示内容<a>xxxxx</a>也会继续展示，直接替换为空
        String regex = "<a \\h*[^>]*>(.*?)<\\/a>";
        // Matches whole anchor elements regardless of case, and replaceAll deletes both the tag
        // and its text: 'see <a href="f">doc.pdf</a>' becomes 'see '. The pattern needs a space
        // after "<a".
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(content);
        String b = m.replaceAll("");
        //去除视频的controls属性
        b=b.replaceAll("controls=\"controls\"","");
        //去除默认封面的poster属性
        b=b.replaceAll("poster=\"https://cdn.example/assets/front/images/video_app_cover.png\"","");
        //去除居中样式
        b=b.replaceAll("style=\"clear:both;display:block;margin:auto\"", "");
        // Only the cleaned copy b is rendered; content keeps its anchors for the attachment list
        // below.
        contentView.setHtml(b);


        //网页内的附件，带<a></a>获取name
        String delping = "<a [^>]*>([^<]*)</a>";
        Pattern delpingp = Pattern.compile(delping);
        // Scans content rather than b, because b no longer has anchors. This pattern is
        // case-sensitive and captures only text with no nested tag, so <a href="f"><b>x</b></a>
        // adds nothing.
        Matcher matcher = delpingp.matcher(content);
        List<String> list = new ArrayList<>();
        // 进行循环，获取所有满足条件的字符串
        while (matcher.find()) {
            list.add(matcher.group(1));
        }
        // Each captured name becomes its own row with the PDF icon, appended to tagContainer in
        // link order.
        if(list.size()>0){
            for (int i=0;i<list.size();i++){
                TextView textView = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // This margin and the padding below are raw pixels, not dp.
                params.topMargin = 16;
                textView.setLayoutParams(params);
                textView.setBackgroundResource(R.drawable.shape_f6f7f8_none_round4_bg);
                Drawable drawable = getResources().getDrawable(R.drawable.case_ic_pdf);
                textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                textView.setCompoundDrawablePadding(8);
                textView.setPadding(16, 16, 16, 16);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setText(list.get(i));

                tagContainer.addView(textView);
            }
        }

        //展示标签
        if (tagList != null && tagList.size() > 0) {
            // A list of 1 shows tag 1 and a list of 2 shows tags 1 and 2; a list of 3 or more
            // shows three and ignores the rest, and a null or empty list hides all three.
            tagView1.setVisibility(View.VISIBLE);
            tagView1.setText(tagList.get(0));
            if (tagList.size() > 1) {
                tagView2.setVisibility(View.VISIBLE);
                tagView2.setText(tagList.get(1));
                if (tagList.size() > 2) {
                    tagView3.setVisibility(View.VISIBLE);
                    tagView3.setText(tagList.get(2));
                } else {
                    tagView3.setVisibility(View.GONE);
                }
            } else {
                tagView2.setVisibility(View.GONE);
                tagView3.setVisibility(View.GONE);
            }
        } else {
            tagView1.setVisibility(View.GONE);
            tagView2.setVisibility(View.GONE);
            tagView3.setVisibility(View.GONE);
        }
    }

    private void initViews() {

        initHeader();
        setHeaderTitleRes(R.string.preview_activity_text);
        initBackButton();

        titleView = findViewById(R.id.title_view_4);
        avatarView = findViewById(R.id.avatar_2);
        nameView = findViewById(R.id.author_2);
        timeView = findViewById(R.id.summary_view_3);
        circleNameView = findViewById(R.id.circle_name_view);
        contentView = findViewById(R.id.content_view_2);
		tagContainer = findViewById(R.id.tag_container);


        tagView1 = findViewById(R.id.tag_view1);
        tagView2 = findViewById(R.id.tag_view2);
        tagView3 = findViewById(R.id.tag_view3);

		imageLoader = ImageLoader.getInstance();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// RGB_565 uses two bytes per pixel with no alpha, half of ARGB_8888, and avatars are
		// cached both in memory and on disk.
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		displayOptions = builder.build();

	}

    /**
     * Loads the current user's profile for the author row.
     */
    class PreviewLoadTask extends AsyncTask<Object, Integer, String> {
        private Exception exception;
        private boolean networkAvailable = false;

        @Override
        public void onPostExecute(String result) {
            // A null result, from being offline or from a failed call, makes the JSONObject
            // constructor throw, and the empty catch leaves the avatar and nickname unset.
            try {
                JSONObject json = new JSONObject(result);
                UserInfo userInfo = new UserInfo(json.optJSONObject("data"));
                // 头像
                imageLoader.displayImage(userInfo.thumb, avatarView, displayOptions);
                // 昵称
                nameView.setText(userInfo.nick);
            } catch (Exception e) {
            }
        }

        @Override
        public void onPreExecute() {
            // Network type is read on the UI thread before the background step; a type of 0 skips
            // the request, and the result is then null.
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        public String doInBackground(Object... params) {
            String resultString = null;
            try {
                if (networkAvailable) {
                    resultString = UserApi.getUserInfo(userToken, null);
                }
            } catch (Exception e) {
                exception = e;
            }
            return resultString;
        }
    }



}
