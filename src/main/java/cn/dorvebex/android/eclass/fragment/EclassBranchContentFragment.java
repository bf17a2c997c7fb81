/*
 * Shows one department channel's paged list of videos or topics, with a type, time and label
 * filter popup, pull-to-refresh, load-more and a recommendations block, all fed by a presenter.
 * onCreateView fills the list from a local cache, wires the adapter and listeners and asks for
 * labels. Every later load goes through onLazyLoad, which sends the current type, time filter,
 * label and pageCount to the presenter. The presenter answers through the View callbacks:
 * onGetBranchContents clears the list when pageCount is 0, appends the result, advances pageCount
 * and decides whether more can load. Order and attention taps record clickedPosition before their
 * request; the matching result callback updates that row and posts an EventBus string.
 */
package cn.dorvebex.android.eclass.fragment;

import org.greenrobot.eventbus.EventBus;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.eclass.model.BranchContent;
import cn.dorvebex.android.eclass.model.BranchRecommend;
import cn.dorvebex.android.eclass.model.EclassLabel;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.NetworkUtil;
import j3.NotificationSettingsHelper;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import cn.dorvebex.android.eclass.contract.ActivityContract;

import cn.dorvebex.android.databinding.EclassBranchContentBinding;
import cn.dorvebex.android.databinding.FilterPopupBinding;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import cn.dorvebex.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.intent.LoginHelper;

import cn.dorvebex.android.eclass.adapter.BranchContentAdapter;
import cn.dorvebex.android.eclass.adapter.LabelAdapter;

import com.google.gson.reflect.TypeToken;
import cn.dorvebex.android.common.util.JsonUtil;

/**
 * e脉播 首页 - 分科频道信息 Fragment
 */
public class EclassBranchContentFragment extends BaseMvpFragment<ActivityContract.Presenter>
        implements ActivityContract.View {

    private EclassBranchContentBinding binding;
    /**
     * Captured in onCreate and used as the context for every intent, dialog, toast and window
     * change below.
     */
    private Activity activity;

    /**
     * Read from user prefs in onCreate; the order and attention listeners re-read it, and
     * onLazyLoad and the recommendation request send whatever value it holds at that moment.
     */
    private String token;
    /**
     * Read from the arguments in onCreateView, or set directly by setBranchInfo; sent with every
     * presenter request and built into cacheKey.
     */
    private int branchId;
    private String branchName;

    // 当前Tab: 1=视频, 2=专题
    private int page = 1;
    // 时间筛选: 0=全部, 1=近期直播, 7=最近一周, 30=最近一月, 365=最近一年
    private String dayFilter = "0";
    // 标签列表
    private List<EclassLabel> labels = new ArrayList<>();
    /**
     * An empty label means no label filter, which isNoLabelFilter detects by its empty tag_name.
     * Its type and concept_id go with each content request. After a popup choice it is the same
     * object as one entry in labels.
     */
    private EclassLabel selectedLabel = new EclassLabel();

    private BranchContentAdapter adapter;
    /**
     * Shared with the adapter: the same list is passed at construction and in each updateData.
     * Once it exists it is cleared and refilled in place, not replaced.
     */
    private ArrayList<BranchContent> branchContents;
    private LabelAdapter labelAdapter;
    /**
     * Created on the first showFilterPopup and reused afterwards, with new content inflated each
     * time.
     */
    private PopupWindow popupWindow;
    private FilterPopupBinding popupBinding;

    /**
     * Set by onLazyLoad from NetworkUtil; a network type of 0 counts as offline and skips the
     * request.
     */
    private boolean networkConnected = false;
    /**
     * Doubles as the zero-based index of the next page to request and the number of pages already
     * appended. Refresh and every filter change reset it to 0, and it advances only when a
     * response brings at least one item.
     */
    private int pageCount = 0;
    /**
     * True only when the last response held a full page of 10 items; onLoadMore requests nothing
     * while it is false.
     */
    private boolean hasMore = false;
    /**
     * Row index of the last order or attention tap. The result callbacks apply their state to this
     * row, so it must point at the row whose request is pending.
     */
    private int clickedPosition;
    /**
     * Recommendation batch index, raised by one on each more-tap and reset to 0 whenever a first
     * page of videos arrives.
     */
    private int offset = 0;

    private ArrayList<BranchRecommend> recommends;
    /**
     * Spins the refresh icon while a recommendation request is pending; both recommendation
     * callbacks stop it.
     */
    private ObjectAnimator rotateAnimator;

    /**
     * Holds the notification-permission prompt from showSubscribeDialog; built on first use and
     * reused afterwards.
     */
    private Dialog loadingDialog;

    /**
     * Passed with each recommendation list to the adapter by onGetRecommends.
     */
    private int recommendLimit = 5;

    // 缓存
    private AppDao cache;
    private String cacheKey;

    // 1: 首次加载，显示加载中并从第一页请求；0: 已加载过
    private int initialLoad;

    /**
     * Stores the id and name under the keys that onCreateView reads back, so they survive the
     * system recreating the fragment.
     */
    public static EclassBranchContentFragment newInstance(int id, String name) {
        EclassBranchContentFragment f = new EclassBranchContentFragment();
        Bundle args = new Bundle();
        args.putInt("branch_id", id);
        args.putString("branch_name", name);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        token = PrefsHolder.userPrefs.getString("user_token", "");
        // 标记首次加载
        initialLoad = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = EclassBranchContentBinding.inflate(inflater, container, false);
        View rootView = binding.getRoot();

        Bundle args = getArguments();
        if (args != null) {
            branchId = args.getInt("branch_id");
            branchName = getArguments().getString("branch_name");
        }

        // 获取本地缓存
        try {
            cache = DatabaseManager.getInstance(activity.getApplicationContext());
            // The key is built once, from the page value at view creation. Later writes in
            // onGetBranchContents reuse it, and happen only for videos with no time or label filter.
            cacheKey = "e_class_home_branch_" + branchId + "_" + page;
            String json = cache.get(cacheKey);
            // Whatever was last saved under this key, the latest first page of unfiltered videos,
            // is shown until the first response replaces it.
            branchContents = JsonUtil.fromJson(json, new TypeToken<ArrayList<BranchContent>>() {});
        } catch (Exception e) {
            // On any failure the list stays null and is replaced by an empty one below, so the
            // screen simply starts empty.
            Log.e(TAG, e.toString());
        }

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        binding.recyclerView.setLoadingMoreFooter(new CustomMoreFooter(activity));
        binding.recyclerView.setLoadingMoreEnabled(true);
        binding.recyclerView.setRefreshHeader(new CustomRefreshHeader(activity));
        binding.recyclerView.setPullRefreshEnabled(true);

        if (branchContents == null) {
            branchContents = new ArrayList<>();
        }
        // The adapter receives page+1, which is 2 for videos and 3 for topics; every updateData
        // call passes the same derived value.
        adapter = new BranchContentAdapter(activity, page+1, branchContents);
        binding.recyclerView.setAdapter(adapter);

        // Bound only after the adapter exists, because bindListeners registers click callbacks on
        // it.
        bindListeners();

        // Labels are requested up front so the label popup has entries; the content itself waits
        // for onLazyLoad.
        presenter.getLabels(branchId);
        return rootView;
    }

    private void bindListeners() {
        // Tab 切换
        binding.typeTab.setOnClickListener(v -> {
            // showFilterPopup first dismisses any open popup, and that popup's dismiss listener
            // resets all three tab texts to gray, so this highlight is applied afterwards.
            showFilterPopup(binding.typeTab);
            binding.typeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_eclass_triangle_up_cyan, 0);
            binding.typeText.setTextColor(activity.getResources().getColor(R.color.eclass_text_blue));
            binding.typeText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        });

        binding.timeTab.setOnClickListener(v -> {
            showFilterPopup(binding.timeTab);
            binding.timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_eclass_triangle_up_cyan, 0);
            binding.timeText.setTextColor(activity.getResources().getColor(R.color.eclass_text_blue));
            binding.timeText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        });

        binding.labelTab.setOnClickListener(v -> {
            showFilterPopup(binding.labelTab);
            binding.labelText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_eclass_triangle_up_cyan, 0);
            binding.labelText.setTextColor(activity.getResources().getColor(R.color.eclass_text_blue));
            binding.labelText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        });

        // Tapping the dimmed mask closes the popup, and the dismiss listener then hides the mask
        // again.
        binding.filterMask.setOnClickListener(v -> {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });

        // Taps branch on the current tab: topics open the item's project_url, while videos load
        // live detail. Both then send a tracking event naming the department and item.
        adapter.setOnItemClickListener(position -> {
            BranchContent data = branchContents.get(position);
            if (page == 2) {
                Intent intent = IntentHelper.createIntent(activity, null, null, data.project_url, null, "content_hp");
                if (intent != null) {
                    activity.startActivity(intent);
                }
                // e脉播-科室页点击专题信息后收集
                JSONObject property = new JSONObject();
                try {
                    property.put("department", branchName);
                    property.put("product_id", data.id + "");
                    property.put("title", data.title);
                    property.put("sub_type", "e脉播专题");
                    property.put("name", "e脉播科室页-专题详情点击");
                    property.put("AppName", "classe");
                } catch (JSONException e) {
                    // A JSONException from these puts is rethrown unchecked, so the event is never
                    // sent with only some of its fields.
                    throw new RuntimeException(e);
                }
                EventTracker.track(activity, TrackEvents.ECLASS_TOPIC_DETAIL_CLICK, property);
            }else {
                // 查询视频信息
                data.loadLiveDetail(activity, data);
                // e脉播-科室页点击视频信息后收集
                JSONObject property = new JSONObject();
                try {
                    property.put("department", branchName);
                    property.put("product_id", data.id + "");
                    property.put("title", data.title);
                    property.put("sub_type", "e脉播视频");
                    // type values 0, 1 and 2 each map to one route label; any other value sends an
                    // empty string.
                    property.put("road", data.type == 0 ? "直播" : data.type == 1 ? "回放" : data.type == 2 ? "预告" : "");
                    property.put("name", "e脉播科室页-视频详情点击");
                    property.put("AppName", "classe");
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                EventTracker.track(activity, TrackEvents.ECLASS_VIDEO_DETAIL_CLICK, property);
            }
        });

        adapter.setOnOrderClickListener((BranchContentAdapter.OnOrderClickListener) position -> {
            // Re-read on every tap so a login made after onCreate is picked up.
            token = PrefsHolder.userPrefs.getString("user_token", "");
            // Without a token the login screen opens and the tap stops here, leaving
            // clickedPosition and the row untouched.
            if (TextUtils.isEmpty(token)) {
                Intent intent = LoginHelper.getLoginIntent(activity, "Eclass", null, null);
                if (intent != null) {
                    activity.startActivity(intent);
                }
                return;
            }

            // Recorded before the request because onOrderResult finds the row only through this
            // field.
            clickedPosition = position;
            BranchContent content = branchContents.get(clickedPosition);
            // order_state 0 means not yet ordered, so the tap orders; any other value cancels.
            // Example: a row with order_state 1 sends cancelOrder, and a non-zero result state
            // then sets it back to 0.
            if (content.order_state == 0) {
                presenter.order((int) content.id, token);
            } else {
                presenter.cancelOrder((int) content.id, token);
            }

            // e脉播-收集频道列表预约点击埋点
            JSONObject property = new JSONObject();
            try {
                property.put("detail", branchName);
                property.put("product_id", content.id + "");
                property.put("title", content.title);
                property.put("sub_type", "e脉播视频");
                property.put("road", content.type == 0 ? "直播" : content.type == 1 ? "回放" : content.type == 2 ? "预告" : "");
                // Read before the result arrives, so it names the action just requested rather
                // than the new state.
                property.put("type", content.order_state == 0 ? "预约" : "取消预约");
                property.put("name", "e脉播-频道列表-预约点击");
                property.put("AppName", "classe");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            EventTracker.track(activity, TrackEvents.ECLASS_ORDER_CLICK, property);
        });

        adapter.setOnAttentionClickListener((BranchContentAdapter.OnAttentionClickListener) position -> {
            token = PrefsHolder.userPrefs.getString("user_token", "");
            if (TextUtils.isEmpty(token)) {
                Intent intent = LoginHelper.getLoginIntent(activity, "Eclass", null, null);
                if (intent != null) {
                    activity.startActivity(intent);
                }
                return;
            }
            clickedPosition = position;
            BranchContent content = branchContents.get(clickedPosition);
            // Sends the current attention_state and leaves the follow or unfollow choice to the
            // presenter; onAttentionResult then sets the row at clickedPosition.
            presenter.changeAttention(content.attention_state, (int) content.id, token);
        });

        // Each tap asks for the next recommendation batch: offset goes 0, 1, 2 and so on until the
        // next first page of videos resets it. The icon spins until a recommendation callback
        // stops it.
        adapter.setOnMoreClickListener((BranchContentAdapter.OnMoreClickListener) ivRefresh -> {
            startRotateAnimation(ivRefresh);
            offset++;
            presenter.getRecommends(token, branchId, offset);
        });
        binding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                binding.loadingLayout.getRoot().setVisibility(View.GONE);
                // Resetting pageCount makes onGetBranchContents clear the list and reload
                // recommendations before appending the fresh first page.
                pageCount = 0;
                onLazyLoad();
            }

            @Override
            public void onLoadMore() {
                // Once the last page is reached, load-more requests nothing.
                if (hasMore) {
                    binding.loadingLayout.getRoot().setVisibility(View.GONE);
                    onLazyLoad();
                }
            }
        });
    }

    private void startRotateAnimation(View view) {
        // One turn every 500 ms at constant speed, restarting without end until
        // stopRotateAnimation ends it. Each call builds a new animator and replaces the stored
        // one.
        rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        rotateAnimator.setDuration(500);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

    private void showFilterPopup(LinearLayout anchor) {
        // One window is reused; if it is showing, it is dismissed, which runs its reset listener,
        // before its content is swapped.
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            popupWindow = new PopupWindow(activity);
        }

        // Inflated fresh for each opening, so the checked states and listeners are rebuilt from
        // the current page, dayFilter and labels.
        popupBinding = FilterPopupBinding.inflate(LayoutInflater.from(activity), null, false);
        int anchorId = anchor.getId();
        // Only one of the three sections is made visible, chosen by the anchor's id.
        if (anchorId == R.id.type_tab) {
            popupBinding.typeLayout.setVisibility(View.VISIBLE);
            popupBinding.timeLayout.setVisibility(View.GONE);
            popupBinding.labelRecycler.setVisibility(View.GONE);
            // 视频-专题选中状态
            if (page == 1) {
                popupBinding.typeVideoRadio.setChecked(true);
                popupBinding.typeTopicRadio.setChecked(false);
            } else if (page == 2) {
                popupBinding.typeVideoRadio.setChecked(false);
                popupBinding.typeTopicRadio.setChecked(true);
            }

            popupBinding.typeVideoRadio.setOnClickListener(v -> {
                if (popupWindow != null) popupWindow.dismiss();
                // Switching type resets pageCount so the new list replaces the old one, starting
                // from the first page.
                page = 1;
                binding.typeText.setText("视频");
                pageCount = 0;
                onLazyLoad();

                // Re-enables the filters that choosing topics greys out.
                binding.timeTab.setClickable(true);
                binding.timeText.setAlpha(1.0f);
                binding.labelTab.setClickable(true);
                binding.labelText.setAlpha(1.0f);

                // e脉播-科室页-频道视频点击
                EventTracker.trackProperty(getContext(), TrackEvents.ECLASS_BRANCH_VIDEO_CLICK, "e脉播-分科-视频点击", "detail_from", branchName);
            });
            popupBinding.typeTopicRadio.setOnClickListener(v -> {
                if (popupWindow != null) popupWindow.dismiss();
                page = 2;
                binding.typeText.setText("专题");
                pageCount = 0;
                onLazyLoad();

                // Topics disable the time and label tabs, but dayFilter and selectedLabel keep
                // their values and onLazyLoad still sends them.
                binding.timeTab.setClickable(false);
                binding.timeText.setAlpha(0.5f);
                binding.labelTab.setClickable(false);
                binding.labelText.setAlpha(0.5f);

                // e脉播-科室页-频道专题点击
                EventTracker.trackProperty(getContext(), TrackEvents.ECLASS_BRANCH_TOPIC_CLICK, "e脉播-分科-专题点击", "detail_from", branchName);
            });
        } else if (anchorId == R.id.filter_time) {
            // A dayFilter value outside the five handled below leaves every radio unchecked.
            popupBinding.typeLayout.setVisibility(View.GONE);
            popupBinding.timeLayout.setVisibility(View.VISIBLE);
            popupBinding.labelRecycler.setVisibility(View.GONE);

            // 时间选中状态
            if (dayFilter.equals("0")) {
                popupBinding.timeAllRadio.setChecked(true);
                popupBinding.timeLiveRadio.setChecked(false);
                popupBinding.timeWeekRadio.setChecked(false);
                popupBinding.timeMonthRadio.setChecked(false);
                popupBinding.timeYearRadio.setChecked(false);
            } else if (dayFilter.equals("1")) {
                popupBinding.timeAllRadio.setChecked(false);
                popupBinding.timeLiveRadio.setChecked(true);
                popupBinding.timeWeekRadio.setChecked(false);
                popupBinding.timeMonthRadio.setChecked(false);
                popupBinding.timeYearRadio.setChecked(false);
            } else if (dayFilter.equals("7")) {
                popupBinding.timeAllRadio.setChecked(false);
                popupBinding.timeLiveRadio.setChecked(false);
                popupBinding.timeWeekRadio.setChecked(true);
                popupBinding.timeMonthRadio.setChecked(false);
                popupBinding.timeYearRadio.setChecked(false);
            } else if (dayFilter.equals("30")) {
                popupBinding.timeAllRadio.setChecked(false);
                popupBinding.timeLiveRadio.setChecked(false);
                popupBinding.timeWeekRadio.setChecked(false);
                popupBinding.timeMonthRadio.setChecked(true);
                popupBinding.timeYearRadio.setChecked(false);
            } else if (dayFilter.equals("365")) {
                popupBinding.timeAllRadio.setChecked(false);
                popupBinding.timeLiveRadio.setChecked(false);
                popupBinding.timeWeekRadio.setChecked(false);
                popupBinding.timeMonthRadio.setChecked(false);
                popupBinding.timeYearRadio.setChecked(true);
            }

            // Each radio stores its day count as a string, updates the tab text and reloads from
            // page 0. Example: the week option sets "7" and sends it with pageCount 0.
            popupBinding.timeAllRadio.setOnClickListener(v -> {
                if (popupWindow != null) popupWindow.dismiss();
                dayFilter = "0";
                binding.timeText.setText("时间不限");
                pageCount = 0;
                onLazyLoad();
            });
            popupBinding.timeLiveRadio.setOnClickListener(v -> {
                if (popupWindow != null) popupWindow.dismiss();
                dayFilter = "1";
                binding.timeText.setText("近期直播");
                pageCount = 0;
                onLazyLoad();
            });
            popupBinding.timeWeekRadio.setOnClickListener(v -> {
                if (popupWindow != null) popupWindow.dismiss();
                dayFilter = "7";
                binding.timeText.setText("最近一周");
                pageCount = 0;
                onLazyLoad();
            });
            popupBinding.timeMonthRadio.setOnClickListener(v -> {
                if (popupWindow != null) popupWindow.dismiss();
                dayFilter = "30";
                binding.timeText.setText("最近一月");
                pageCount = 0;
                onLazyLoad();
            });
            popupBinding.timeYearRadio.setOnClickListener(v -> {
                if (popupWindow != null) popupWindow.dismiss();
                dayFilter = "365";
                binding.timeText.setText("最近一年");
                pageCount = 0;
                onLazyLoad();
            });
        } else if (anchorId == R.id.filter_label) {
            popupBinding.typeLayout.setVisibility(View.GONE);
            popupBinding.timeLayout.setVisibility(View.GONE);
            popupBinding.labelRecycler.setVisibility(View.VISIBLE);
            // With no labels yet, the popup is not shown. Labels are requested again, and the user
            // must tap once more after onGetLabels has filled the list.
            if (labels == null || labels.size() == 0) {
                presenter.getLabels(branchId);
                if (popupWindow != null) popupWindow.dismiss();
                return;
            }
            // Labels are laid out three to a row.
            popupBinding.labelRecycler.setLayoutManager(new GridLayoutManager(activity, 3));

            labelAdapter = new LabelAdapter(activity, labels, 0);
            // Exactly one label is marked selected, the one whose index equals sectionPosition;
            // position is not used. Picking index 0, the entry that onGetLabels adds, counts as no
            // filter in isNoLabelFilter.
            labelAdapter.setOnLabelClickListener((sectionPosition, position) -> {
                for (int i = 0; i < labels.size(); i++) {
                    labels.get(i).isSelected = sectionPosition == i;
                    if (labels.get(i).isSelected) {
                        selectedLabel = labels.get(i);
                    }
                }
                // Rebinds so the highlight follows the new selection.
                labelAdapter.setData(labels);
                if (popupWindow != null) popupWindow.dismiss();
                binding.labelText.setText(selectedLabel.tag_name);
                pageCount = 0;
                onLazyLoad();
            });
            popupBinding.labelRecycler.setAdapter(labelAdapter);
            if (labelAdapter != null) {
                labelAdapter.setData(labels);
            }
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupBinding.getRoot());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.color.mask_bg, null));
        // Undoes the showing steps: it clears the dim flag, restores full alpha and hides the
        // mask. It also resets all three tab texts to the unselected look, whichever tab opened
        // the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(lp);
                binding.filterMask.setVisibility(View.GONE);
                binding.typeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_eclass_triangle_down_cyan_line, 0);
                binding.typeText.setTextColor(activity.getResources().getColor(R.color.text_gray));
                binding.typeText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                binding.typeText.setSelected(false);

                binding.timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_eclass_triangle_down_cyan_line, 0);
                binding.timeText.setTextColor(activity.getResources().getColor(R.color.text_gray));
                binding.timeText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                binding.timeText.setSelected(false);

                binding.labelText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_eclass_triangle_down_cyan_line, 0);
                binding.labelText.setTextColor(activity.getResources().getColor(R.color.text_gray));
                binding.labelText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                binding.labelText.setSelected(false);
            }
        });

        // Focusable, with outside touches enabled, so touching outside the popup dismisses it and
        // runs the reset listener.
        popupWindow.setFocusable(true);
        popupWindow.update();
        popupWindow.showAsDropDown(anchor, 0, 0);
        binding.filterMask.setVisibility(View.VISIBLE);
        // The window attributes are reapplied unchanged, with FLAG_DIM_BEHIND added; alpha is only
        // set on dismiss.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    private void showSubscribeDialog() {
        // The positive button opens notification settings and the negative one shows a toast; both
        // dismiss the dialog first.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createConfirmDialog(activity, "会议预约成功", "开启通知权限，不错过精彩直播通知", null, "立即开启", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                    // 跳转到通知权限设置
                    NotificationSettingsHelper.openSettings(activity);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                    ToastUtil.show(activity, "未开启通知权限");
                }
            });
        }
        // Shown only if it is not already visible.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    protected ActivityContract.Presenter createPresenter() {
        return new ActivityContract.Presenter();
    }

    @Override
    protected void onLazyLoad() {
        // Makes no request until the base class has set both created and lazyLoaded; every reload
        // path passes through here.
        if (!this.created || !this.lazyLoaded) {
            return;
        } else {
            // When offline, nothing is requested, and the list, loading view and pageCount stay as
            // they are.
            networkConnected = NetworkUtil.getNetworkType(activity) != 0;
            if (networkConnected) {
                binding.emptyLayout.getRoot().setVisibility(View.GONE);
                // On the first load the loading view shows and pageCount is forced to 0;
                // onGetBranchContents clears the flag.
                if (initialLoad == 1) {
                    binding.loadingLayout.getRoot().setVisibility(View.VISIBLE);
                    pageCount = 0;
                }
                // Pages hold 10 items. pageCount is the page index, page selects videos (1) or
                // topics (2), and the label adds its type and concept_id.
                presenter.getBranchContents(token, pageCount, 10, branchId, page, dayFilter, selectedLabel.type, selectedLabel.concept_id);
            }
        }
    }

    @Override
    public void onGetBranchContents(ArrayList<BranchContent> result) {
        binding.loadingLayout.getRoot().setVisibility(View.GONE);
        // pageCount is checked before it advances below, so a value above 0 means this response
        // answers a load-more.
        if (pageCount > 0) {
            binding.recyclerView.loadMoreComplete();
        } else {
            binding.recyclerView.refreshComplete();
        }

        // 首次加载完成
        initialLoad = 0;

        // 第一页时清空原有数据
        if (pageCount == 0) {
            // A first page, whether from refresh, a filter change or the initial load, scrolls to
            // the top and drops the old rows, including any cached ones shown at start.
            binding.recyclerView.smoothScrollToPosition(0);
            if (branchContents != null) {
                branchContents.clear();
            } else {
                branchContents = new ArrayList<>();
            }
            // Recommendations are refreshed only for the video tab, starting again from batch 0.
            if (page == 1) {
                // 重置offset，并刷新推荐数据
                offset = 0;
                presenter.getRecommends(token, branchId, offset);
            }
        }

        if (result != null && result.size() > 0) {
            // Fewer than 10 items marks the last page. Example: 10 items set hasMore and raise
            // pageCount from 0 to 1, so the next load-more asks for page 1; 4 items end paging.
            if (result.size() < 10) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            branchContents.addAll(result);
            pageCount++;
        } else {
            // An empty or null result leaves pageCount where it was.
            hasMore = false;
        }

        binding.recyclerView.setNoMore(!hasMore);
        if (hasMore) {
            binding.recyclerView.setLoadingMoreEnabled(true);
        } else {
            binding.recyclerView.setLoadingMoreEnabled(false);
        }

        adapter.updateData(page+1, branchContents);

        // The empty view reflects the whole list, not just this response.
        if (branchContents == null || branchContents.size() == 0) {
            binding.emptyLayout.getRoot().setVisibility(View.VISIBLE);
        } else {
            binding.emptyLayout.getRoot().setVisibility(View.GONE);
        }
        if (cache != null) {
            // Only a first page of unfiltered videos is saved, checked after pageCount has
            // advanced. Example: a first page of 10 gives pageCount 1 and is saved. An empty first
            // page leaves pageCount 0 and saves an empty list. Later pages have pageCount 2 or
            // more and are skipped.
            if (page == 1 && "0".equals(dayFilter) && isNoLabelFilter() && result != null
                    && (pageCount == 0 || (pageCount == 1 && result.size() > 0))) {
                cache.put(cacheKey, JsonUtil.toJson(result));
            }
        }
    }

    /**
     * True when no label was chosen, or when the chosen label is the very object at index 0 of
     * labels. The comparison is by identity, so it matches only an entry from the current labels
     * list.
     */
    private boolean isNoLabelFilter() {
        return TextUtils.isEmpty(selectedLabel.tag_name)
                || (labels != null && !labels.isEmpty() && selectedLabel == labels.get(0));
    }

    @Override
    public void onGetBranchContentsError(Throwable e) {
        // Only the indicators are ended; pageCount and the list are unchanged, so the next
        // load-more asks for the same page again.
        binding.loadingLayout.getRoot().setVisibility(View.GONE);
        if (pageCount > 0) {
            binding.recyclerView.loadMoreComplete();
        } else {
            binding.recyclerView.refreshComplete();
        }
    }

    @Override
    public void onGetLabels(ArrayList<EclassLabel> result) {
        // Replaces the whole list and prepends a synthetic entry at index 0, which isNoLabelFilter
        // treats as no filter.
        labels = result;
        labels.add(0, new EclassLabel("全部标签"));
    }

    @Override
    public void onOrderError(Throwable e) {

    }

    @Override
    public void onGetLabelsError(Throwable e) {
        // Each failure immediately issues the same request again.
        presenter.getLabels(branchId);
    }

    @Override
    public void onOrderResult(int state) {
        // A state of 0 is taken as a completed order and any other value as a completed cancel;
        // the row at clickedPosition gets order_state 1 or 0 to match.
        if (state == 0) {
            branchContents.get(clickedPosition).order_state = 1;
            adapter.updateData(page+1, branchContents);

            // After an order, a toast confirms it when notifications are allowed; otherwise the
            // prompt offers to open notification settings.
            if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {//判断通知权限是否打开
                ToastUtil.show(activity, "成功预约");
            } else {
                //打开自定义的Dialog
                showSubscribeDialog();
            }
        } else {
            branchContents.get(clickedPosition).order_state = 0;
            adapter.updateData(page+1, branchContents);
            ToastUtil.show(activity, "成功取消预约");
        }
        // 更新预约成功和取消成功后刷新我的预约页面
        EventBus.getDefault().post("MyAppointmentTask");
    }

    @Override
    public void onAttentionResult(int state) {
        // Same pattern as onOrderResult for attention_state: 0 marks the row followed, any other
        // value unfollowed.
        if (state == 0) {
            branchContents.get(clickedPosition).attention_state = 1;
            adapter.updateData(page+1, branchContents);
            ToastUtil.show(activity, "成功关注");
        } else {
            branchContents.get(clickedPosition).attention_state = 0;
            adapter.updateData(page+1, branchContents);
            ToastUtil.show(activity, "成功取消关注");
        }
        // 关注状态变化后发送刷新通知
        EventBus.getDefault().post("SpecialRecommendTask");
    }

    @Override
    public void onGetRecommends(BranchRecommend result) {
        stopRotateAnimation();
        // Nothing changes when the response is missing or empty or has is_show 0; the adapter
        // keeps whatever recommendations it already had.
        if (result == null || result.data_list == null || result.data_list.size() == 0 || result.is_show == 0) {
            return;
        }
        recommends = result.data_list;
        adapter.setRecommends(recommends, recommendLimit);
    }

    @Override
    public void onAttentionError(Throwable e) {

    }

    public void stopRotateAnimation() {
        // Does nothing if no spin has been created yet.
        if (rotateAnimator == null) {
            return;
        }
        if (rotateAnimator.isStarted()) {
            // end() jumps to the final value of 360 degrees, which looks the same as the start.
            rotateAnimator.end();
        }
    }

    @Override
    public void onGetRecommendsError(String message) {
        stopRotateAnimation();
        ToastUtil.show(activity, "网络异常");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is dropped along with the view, and any running spin is ended.
        binding = null;
        if (rotateAnimator != null) {
            rotateAnimator.end();
        }
    }

    /**
     * Overwrites the id and name directly. If arguments are set, onCreateView later replaces these
     * values with them, and a cacheKey that is already built is not rebuilt here.
     */
    public void setBranchInfo(int id, String name) {
        this.branchId = id;
        this.branchName = name;
    }
}
