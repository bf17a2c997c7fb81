/*
 * Shows one news article with a swipeable image gallery on top and its HTML body in a WebView.
 * onCreate reads the content id, category and referral extras, fills in defaults, reads the user
 * id from preferences, then finds views, binds listeners and starts LoadNewsPPTDetailTask. The
 * task fetches the detail JSON in the background; on the main thread it builds an Article, feeds
 * its image URLs to NewsImagePagerAdapter, rewrites each self-closed img tag to call page scripts,
 * sends a view event to Sensors Data, and fills the title, time, source and body. NewsPPTJsBridge,
 * exposed to page script as "imagelistener", opens the image or video viewer for a URL.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.ViewImageActivity;
import cn.dorvebex.android.activity.ViewVideoActivity;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.content.model.Article;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情页面
 *
 */

public class NewsPPTDetailActivity extends NewsDetailActivity {

	private static final String TAG = NewsPPTDetailActivity.class.getName();
	/**
	 * Set to this activity in onCreate before findViews, then set again by the NewsPPTJsBridge
	 * constructor; the task, the adapter and the bridge all use it.
	 */
	Context context;
	/**
	 * Null until a detail load parses; the page listener can only fire once the adapter is set,
	 * which happens after this is assigned.
	 */
	Article detail2;
	long contentId2;
	private int dataType = 1;  // 1 普通资讯 2 经典病例
	private String branchName;
	private int branchId;
	String fromSource;
	private String recommendFrom;
	/**
	 * getInt yields 0 when the extra is missing; the value is boxed here and unboxed again by the
	 * task constructor.
	 */
	private Integer fromListPos;
	private Button shareButton;
	private ImageButton sharedImageButton;
	private TextView commentView;
	private FrameLayout likeLayout;
	private TextView likeCount;
	private LinearLayout contentLayout;
	private View progressView;
	private ImageView favoriteIcon;
	ViewPager viewPager;
	private TextView pageIndicator;
	private TextView titleView;
	private TextView timeView;
	private TextView sourceView;
	private WebView webView;
	private EditText commentInput;
	private TextView commentCount;
	private ImageView backIcon;
	private ImageView collectIcon;
	private InputMethodManager inputMethodManager;

	private LoadNewsPPTDetailTask loadTask;
	private NewsImagePagerAdapter imageAdapter;
    private int networkType = 0;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.news_ppt_detail);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// A missing extra gives content id 0.
			contentId2 = bundle.getLong("content_id");
			category = bundle.getString("cat");
			dataType = bundle.getInt("data_type");
			if (dataType <= 0) {
				dataType = 1; // 默认为普通资讯
			}
			fromListPos = bundle.getInt("from_list_pos");
			fromSource = bundle.getString("from");
			recommendFrom = bundle.getString("recommend_from");
		}
		if (TextUtils.isEmpty(category)) {
			// 默认 cat news
			category = "news";
		}
		// The "classical" category forces type 2 whatever the extra said.
		if ("classical".equals(category)) {
			dataType = 2;
		}
		context = this;
		// A missing stored id parses "0" to 0; a stored value that is not a number makes
		// Long.parseLong throw and ends onCreate.
		userId = Long.parseLong(
				PrefsHolder.userPrefs.getString("user_id", "0"));
		networkType = NetworkUtil.getNetworkType(context);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		findViews();
		bindListeners2();

		// The category is passed as the task's loadType argument and is sent to fetchDetailInfo in
		// that position.
		loadTask = new LoadNewsPPTDetailTask(category, contentId2);
		loadTask.execute();
    }

	/**
	 * 绑定监听器
	 */
	private void bindListeners2() {
		viewPager.setOnPageChangeListener(new NewsPPTPageChangeListener());
		shareButton.setOnClickListener(new NewsPPTShareClickListener(this));
		backIcon.setOnClickListener(new NewsPptExitClickListener(this));
	}
	
	/**
	 * 初始化页面元素
	 */
	private void findViews() {
		initHeaderView();
		setHeaderTitle("医学资讯");

		shareButton = findViewById(R.id.btn_other);
		sharedImageButton = findViewById(R.id.ibtnShared);
        likeLayout = findViewById(R.id.flCommentBtn);
		likeCount = findViewById(R.id.tvCommentCount);
		contentLayout = findViewById(R.id.ll_content);

		progressView = findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
		viewPager = findViewById(R.id.vp_horizontal_ltr);
		pageIndicator = findViewById(R.id.tv_page_nember);
		titleView = findViewById(R.id.tvTitle);
		timeView = findViewById(R.id.tvTime);
		sourceView = findViewById(R.id.tvSource);

		webView = findViewById(R.id.wvWeb);
		// JavaScript is enabled for the onload and onclick handlers the task adds to img tags; the
		// bridge is reachable from page script under the name imagelistener.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(
				new NewsPPTJsBridge(context), "imagelistener");

		favoriteIcon = findViewById(R.id.ivDavarit);
		// INVISIBLE hides the icon but keeps its space in the layout.
		favoriteIcon.setVisibility(View.INVISIBLE);

		commentInput = findViewById(R.id.et_comment);

		commentCount = findViewById(R.id.ibtnDingwei);
		backIcon = findViewById(R.id.ivBack2);

		collectIcon = findViewById(R.id.ivDaoshou);
		commentView = findViewById(R.id.tvCommentView);
	}

	private class NewsPPTPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The indicator is 1-based: selecting position 2 of 5 images shows "3/5".
			if (detail2.images != null && detail2.images.size() > 0) {
				pageIndicator.setText((position + 1) + "/" + detail2.images.size());
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	/**
	 * Builds one page per image URL; it has no pages until setImageUrls is called.
	 */
	class NewsImagePagerAdapter extends PagerAdapter {
		
		Context context;
		ArrayList<String> imageUrls;

		public NewsImagePagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page whenever
			// notifyDataSetChanged is called, instead of keeping cached pages.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			container.removeView((View)view);
		}

		@Override
		public int getCount() {
			return imageUrls == null ? 0 : imageUrls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 创建视图
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
			// FIT_XY stretches the image to fill the page, so its aspect ratio is not kept.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// 为视图设置图片资源
			String url = imageUrls.get(position);
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
			// The click listener is given this adapter.
			imageView.setOnClickListener(new ImageViewClickListener(this));
			// 添加到ViewPage中，然后返回该视图
			container.addView(imageView, 0);
			// Returning the view itself is what lets isViewFromObject match pages with ==.
			return imageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void setImageUrls(ArrayList<String> imageUrls) {
			this.imageUrls = imageUrls;
		}
	}
	
	/**
	 * Loads one article detail; the referral fields are copied from the activity when the task is
	 * built, so later changes to the activity's fields do not reach a task already created.
	 */
	class LoadNewsPPTDetailTask extends AsyncTask<Object, Integer, String> {

		private long contentId;
		private String loadType;
		private String fromSource;
		private int fromListPos;
		private String recommendFrom;
		private Exception error;
		private int page = 0;
		
		@Override
		protected void onPostExecute(String detailInfo) {
			// Progress is hidden first so it clears on every outcome.
			progressView.setVisibility(View.GONE);
			if (error != null) {
				ToastUtil.showToast(NewsPPTDetailActivity.this,
						error.getMessage(), MessageType.NET);
				return;
			}
			if (TextUtils.isEmpty(detailInfo)) {
				return;
			}
			try {
				JSONObject json = new JSONObject(detailInfo);
				// The article is read from the "data" key; a missing key or malformed body throws
				// JSONException, which the outer catch shows as a toast.
				detail2 = new Article(json.getJSONObject("data"));
				// 处理幻灯片
				ArrayList<String> urls = detail2.images;
				// The gallery is set up only when images exist, with the indicator starting at
				// "1/n", e.g. "1/4".
				if (urls != null && urls.size() > 0) {
					imageAdapter = new NewsImagePagerAdapter(context);
					imageAdapter.setImageUrls(urls);
					viewPager.setAdapter(imageAdapter);
					pageIndicator.setText("1/" + urls.size());
				}
				// 处理内容 图片大小
				String content = detail2.content;
				if (!TextUtils.isEmpty(content)) {
					// Only tags written as <img .../> match; e.g. <img src="a.png"/> becomes <img
					// src="a.png" onload='resizeImage(this);' onclick='openImage(this.src)' />. A
					// plain <img ...> without the slash is left as it was.
					Matcher m = Pattern.compile("<img ([^>]+)/>").matcher(content);
					boolean result = m.find();
					StringBuffer sb = new StringBuffer();
					while (result) {
						String srcStr = m.group(1);
						srcStr = "<img " + srcStr + " onload='resizeImage(this);'"
								+ " onclick='openImage(this.src)' />";
						// quoteReplacement stops any $ or \ in the tag text from being read as a
						// group reference.
						m.appendReplacement(sb, Matcher.quoteReplacement(srcStr));
						result = m.find();
					}
					// appendTail copies the text after the last match; with no match at all sb
					// ends up holding the whole content unchanged.
					m.appendTail(sb);
					detail2.content = sb.toString();
				}
				// 埋点，查看新闻详情
				try {
					// Tracking errors have their own catch, so a failed property put does not skip
					// filling the page below.
					JSONObject properties = new JSONObject();
					// An article without a branch is reported as branch 0 named "热门资讯".
					if (detail2.branch != null) {
						branchId = detail2.branch.branchId;
						branchName = detail2.branch.name;
					} else {
						branchId = 0;
						branchName = "热门资讯";
					}
					properties.put("cat", detail2.category);
					properties.put("title", detail2.title);
					properties.put("biz_id", detail2.contentId);
					properties.put("branch_id", branchId);
					properties.put("branch_name", branchName);
					properties.put("detail_from", fromSource);
					SensorsDataAPI.sharedInstance(context).track("news_detail_view", properties);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				// On a parse failure detail2 keeps whatever it held before, null on a first load,
				// and the UI block below then does nothing.
				Log.e(TAG, e.getMessage());
				ToastUtil.showToast(NewsPPTDetailActivity.this,
						e.getMessage(), MessageType.NET);
			}
			if (detail2 != null) {
				if (likeCount != null) {
					// The comment count goes into likeCount, and likeLayout is then made visible.
					likeCount.setText(String.valueOf(detail2.commentCount));
				}
				if (likeLayout != null) {
					// 显示 评论
					likeLayout.setVisibility(View.VISIBLE);
				}
				titleView.setText(detail2.title);
				// inputTime is shown in yyyy-MM-dd form.
				timeView.setText("时间：" + DateUtil2.format2(detail2.inputTime, "yyyy-MM-dd"));
				sourceView.setText("来源：" + detail2.copyFrom);
				// The body is loaded from the rewritten HTML string with no base URL.
				webView.loadDataWithBaseURL(null, detail2.content, "text/html", "utf-8", null);
				// The content area is shown only after every field is filled.
				contentLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPreExecute() {
			progressView.setVisibility(View.VISIBLE);
		}

		LoadNewsPPTDetailTask(String loadType, long contentId) {
			this.loadType = loadType;
			this.contentId = contentId;
			// Referral values are read from the activity at construction time.
			this.fromSource = NewsPPTDetailActivity.this.fromSource;
			this.fromListPos = NewsPPTDetailActivity.this.fromListPos;
			this.recommendFrom = NewsPPTDetailActivity.this.recommendFrom;
		}

		@Override
		protected String doInBackground(Object... params) {
			String detailInfo = null;
			try {
				// userId is read from the activity when the fetch runs; any exception is stored
				// and detailInfo stays null.
				detailInfo = CmsApi.fetchDetailInfo(userId, loadType, contentId,
						AppConstants.appName, fromSource, fromListPos,
						recommendFrom, page);
			} catch (Exception e) {
				error = e;
			}
			return detailInfo;
		}
	}

	/**
	 * js 回调对象
	 */
	public class NewsPPTJsBridge {

		/**
		 * Overwrites the activity's context field with the given one; its only caller passes
		 * context, which already holds this activity.
		 */
		public NewsPPTJsBridge(Context context) {
			NewsPPTDetailActivity.this.context = context;
		}

		@JavascriptInterface
		public void openImage(String img) {
			Bundle bundle = new Bundle();
			bundle.putString("url", img); // 路径

			Intent intent = new Intent(NewsPPTDetailActivity.this.context, ViewImageActivity.class);
			intent.putExtras(bundle);
			NewsPPTDetailActivity.this.context.startActivity(intent);
		}

		/**
		 * Works like openImage but starts ViewVideoActivity with the URL under "url".
		 */
		@JavascriptInterface
		public void openVideo(String url) {
			Bundle bundle = new Bundle();
			bundle.putString("url", url); // 路径

			Intent intent = new Intent(NewsPPTDetailActivity.this.context, ViewVideoActivity.class);
			intent.putExtras(bundle);
			NewsPPTDetailActivity.this.context.startActivity(intent);

		}
	}
}
