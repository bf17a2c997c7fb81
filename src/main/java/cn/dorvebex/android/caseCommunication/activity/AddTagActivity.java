/*
 * Lets the user pick tags for a case: tags passed in under "selectedTagList" are shown in one flow
 * layout, each with a removal mark added, while a keyword search run by TagLoadTask fills a second
 * flow layout with recommended tags. onCreate must call initViews before bindListeners and before
 * filling the selected layout, because both use the views it looks up. The listener objects
 * receive this activity and work on its package-visible fields. TagLoadTask rewrites
 * recommendedTags and switches between the recommended and empty-result views, and onDestroy
 * cancels any task still held in tagLoadTask.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.CommunityApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.view.ClearableEditText;
import cn.dorvebex.android.widget.FlowLayout;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 为病例添加标签的界面
 * 
 */
public class AddTagActivity extends BaseCompatActivity {

	/**
	 * Fetched in onCreate and passed to hideKeyboard when each search completes.
	 */
	InputMethodManager inputMethodManager;

	ClearableEditText tagEditText;
	FlowLayout selectedTagsLayout;
	FlowLayout recommendedTagsLayout;
	private LinearLayout emptyTagsLayout;
	private Button confirmButton;

	/**
	 * Starts empty and is replaced by the list from the intent extras when a bundle exists; its
	 * entries hold display text with the "  ×" suffix, not bare tag names.
	 */
	ArrayList<String> selectedTags = new ArrayList<String>();
	/**
	 * Rebuilt from scratch only when a search returns a non-empty array.
	 */
	ArrayList<String> recommendedTags = new ArrayList<String>();

	View progressView;
	TagLoadTask tagLoadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_tag);

		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Extras are optional; without them the empty list from the field initializer is kept.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			ArrayList<String> originSaveList = bundle.getStringArrayList("selectedTagList");
			selectedTags = originSaveList;
		}
		// Appends two spaces and a multiplication sign to each tag in place, so "lung" becomes
		// "lung  ×"; removing and adding at the same index keeps size and order unchanged, so each
		// original entry is visited exactly once.
		for (int i = 0; i < selectedTags.size(); i++) {
			String tagName = selectedTags.get(i) + "  " + "×";
			selectedTags.remove(i);
			selectedTags.add(i, tagName);
		}
		initViews();
		bindListeners();
		// Must follow initViews, which assigns selectedTagsLayout.
		selectedTagsLayout.setViews(selectedTags);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling with interruption means AsyncTask skips onPostExecute, so a search that
		// finishes late does not touch the views of a destroyed activity.
		if (tagLoadTask != null) {
			tagLoadTask.cancel(true);
			tagLoadTask = null;
		}
	}

	private void bindListeners() {

		// Each listener gets this activity so it can reach the fields above.
		tagEditText.setOnEditorActionListener(new TagSearchEditorListener(this));

		confirmButton.setOnClickListener(new ConfirmButtonListener(this));

		recommendedTagsLayout.setItemClickListener(new TagSelectListener(this));
		selectedTagsLayout
				.setItemClickListener(new TagDeselectListener(this));
	}

	private void initViews() {

		initToolbar();
		initToolbarTitle(R.string.compose_tag);
		initToolbarBack();

		tagEditText = findViewById(R.id.tag_input);
		selectedTagsLayout = findViewById(R.id.selected_tags);
		recommendedTagsLayout = findViewById(R.id.recommended_tags);
		emptyTagsLayout = findViewById(R.id.empty_tag);
		confirmButton = findViewById(R.id.b_confirm);
		progressView = findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
	}

	/**
	 * 加载标签task
	 *
	 */
	class TagLoadTask extends AsyncTask<Object, Integer, String> {

		/**
		 * Search text passed to CommunityApi.searchLabel; fixed for the lifetime of the task.
		 */
		private String keyword;

		TagLoadTask(String keyword) {
			this.keyword = keyword;
		}

		/**
		 * Set on the UI thread in onPreExecute and then read by both later steps; a network type
		 * of 0 counts as no connection.
		 */
		private boolean networkAvailable = false;
		/**
		 * Captured on the worker thread so the failure is reported on the UI thread in
		 * onPostExecute.
		 */
		private Exception exception;

		@Override
		protected void onPreExecute() {
			networkAvailable = NetworkUtil.getNetworkType(AddTagActivity.this) != 0;
		}

		@Override
		protected String doInBackground(Object... params) {
			// Stays null both when offline and when the call throws; onPostExecute tells these
			// apart through networkAvailable and exception.
			String respStr = null;
			try {
				if (networkAvailable) {
					respStr = CommunityApi.searchLabel(keyword);
				}
			} catch (Exception e) {
				exception = e;
			}
			return respStr;
		}

		@Override
		protected void onPostExecute(String result) {

			// 隐藏加载动画
			progressView.setVisibility(View.GONE);

			// Runs before any of the early returns below, so the input is usable again whatever
			// the outcome.
			tagEditText.clearFocus();
			tagEditText.setEnabled(true);

			// 隐藏键盘
			AddTagActivity.this.hideKeyboard(inputMethodManager);

			// Checks run in order: offline, then request failure, then empty body; each ends the
			// method and leaves the recommendations as they were.
			if (!networkAvailable) {
				ToastUtil.showToast(AddTagActivity.this,
						"网络连接不可用，请稍后再试",
						MessageType.NET);
				return;
			}
			if (exception != null) {
				ToastUtil.showToast(AddTagActivity.this,
						exception.getMessage(),
						MessageType.NET);
				return;
			}
			if (TextUtils.isEmpty(result)) {
				return;
			}
			try {
				// Each array element becomes tag text through toString, so non-string elements are
				// kept as text too.
				JSONArray datas = new JSONArray(result);

				if (datas.length() > 0) {
					emptyTagsLayout.setVisibility(View.GONE);
					recommendedTagsLayout.setVisibility(View.VISIBLE);
					// Cleared only on this branch, so an empty result keeps old entries in the
					// list while the layout is hidden.
					recommendedTags.clear();
					for (int i = 0; i < datas.length(); i++) {
						recommendedTags.add(datas.get(i).toString());
					}
					recommendedTagsLayout.setViews(recommendedTags);
				} else {
					emptyTagsLayout.setVisibility(View.VISIBLE);
					recommendedTagsLayout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// Reached when the body is not a valid JSON array.
				ToastUtil.showToast(AddTagActivity.this,
						"网络异常",
						MessageType.NET);
			}

		}
	}
}
