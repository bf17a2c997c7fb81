/*
 * Shows one paged list of specialty items for a branch; the kind of list (1 news, 2 guidelines, 3
 * videos, 4 cases, 5 meetings, 6 experts, 7 brands) is picked by the pageIndex argument.
 * newInstance stores the branch and index, onCreate reads them back along with the saved token and
 * user id, and onCreateView sets up the XRecyclerView and calls lazyLoad. fetchData sends the
 * request that matches pageIndex to the presenter. The reply comes back in showSpecializations or
 * onLoadError, which use loadType to end the right spinner and to decide whether the shared list
 * is cleared or appended to. Taps on an item open a detail screen chosen by typeid, while order,
 * attention and focus taps record clickedPosition so that the presenter's reply updates the flag
 * on that item.
 */
package cn.dorvebex.android.learning.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.learning.model.HomeSpecialization;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.zhouyou.recyclerview.XRecyclerView;

import constant.EventConstants;
import constant.ApiUrls;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import util.ClickTracker;
import cn.dorvebex.android.common.util.DialogUtils;
import util.IntentRouter;
import cn.dorvebex.android.common.util.NotificationPermissionUtil;
import cn.dorvebex.android.common.util.AppUtils;

import mvp.SpecializationPresenter2;
import mvp.SpecializationView;

import cn.dorvebex.android.databinding.FragmentSpecializationIndexBinding;

import java.util.ArrayList;

import list.SpecializationAdapter2;

import ui.RecyclerViewUtils;

import cn.dorvebex.android.intent.LoginHelper;

// 专科化tab下的资讯、指南、视频、病例、会议、专家、相关品牌列表
public class HomeSpecializationTypeFragment extends BaseMvpFragment<SpecializationPresenter2> implements SpecializationView {
    private Context context;
    private FragmentSpecializationIndexBinding binding;
    private SpecializationAdapter2 adapter;

    /**
     * The single list the adapter shows. It stays null until the first result or error arrives, is
     * cleared and refilled on a first load or refresh, and is appended to on load-more.
     */
    private ArrayList<HomeSpecialization> specializations;
    /**
     * Read in onCreate and read again before each order, attention or focus tap, so a login made
     * after the fragment was created is picked up; an empty value means no one is logged in.
     */
    private String token;
    private long userId;
    // 专科类型
    private int branchId;
    /**
     * Selects the list type used by fetchData and by click tracking; the value comes from the
     * arguments, and the default of 1 applies only when there are none.
     */
    private int pageIndex = 1;
    /**
     * Only loadContentList uses this, so only pages 1 and 4 read it.
     */
    private String category = "research";
    /**
     * Count of pages loaded so far, raised only after a non-empty result. For example, after two
     * full pages it is 2, so pages 1, 2 and 4 ask for offset 40 with size 20.
     */
    private int pageNum = 0;
    /**
     * One of "load_first", "load_pull_refresh" or "load_more", set before each fetch and read by
     * the reply callbacks to know which indicator to stop.
     */
    private String loadType;
    /**
     * True only when the last reply held a full page of 20; onLoadMore does nothing while it is
     * false.
     */
    private boolean hasMore = false;
    /**
     * Index of the last item whose button was tapped; the order, attention and focus callbacks
     * change the item at this index, so a second tap before a reply arrives moves their target.
     */
    private int clickedPosition;
    /**
     * Set at the end of onCreateView so that lazyLoad never touches the binding before it has been
     * inflated.
     */
    private boolean viewCreated;
    /**
     * Built on first use in showSubscribeDialog and reused after that, so its click handlers can
     * dismiss it.
     */
    private Dialog notifyDialog;

    public HomeSpecializationTypeFragment() {

    }

    /**
     * The keys "branch_id" and "pageIndex" must match the ones onCreate reads back.
     */
    public static HomeSpecializationTypeFragment newInstance(int branchId, int pageIndex) {
        HomeSpecializationTypeFragment fragment = new HomeSpecializationTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("branch_id", branchId);
        bundle.putInt("pageIndex", pageIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected SpecializationPresenter2 createPresenter() {
        return new SpecializationPresenter2();
    }

    @Override
    protected void lazyLoad() {
        if (viewCreated && isVisibleToUser) {
            binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
            loadType = "load_first";
            pageNum = 0;
            fetchData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        token = PrefsHolder.userPrefs.getString("user_token", "");
        // With no saved user the default "0" gives a userId of 0.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        Bundle bundle = getArguments();
        if (bundle != null) {
            branchId = bundle.getInt("branch_id");
            pageIndex = bundle.getInt("pageIndex");
        }
        // Created before the view exists so that onCreateView can attach it; the list is still
        // null at this point.
        adapter = new SpecializationAdapter2(context, specializations);
        adapter.setDisplayConfig(AppUtils.getDisplayConfig(context));
        // A negative branch id returns early and leaves category at "research".
        if (branchId < 0) {
            return;
        }
        // Only pages 1 and 4 need a category; the other pages keep the default but never send it.
        if (pageIndex == 1) {
            category = "research";
        } else if (pageIndex == 4) {
            category = "case";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentSpecializationIndexBinding.inflate(inflater, container, false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setRefreshHeader(new CustomRefreshHeader(context));
        binding.recyclerView.setLoadingMoreFooter(new CustomMoreFooter(context));
        binding.recyclerView.setAdapter(adapter);
        RecyclerViewUtils.setNestedScrollingEnabled(binding.recyclerView, true);

        setListeners();
        // Must be set before lazyLoad below, or the first load cannot start even when the page is
        // already visible.
        viewCreated = true;
        lazyLoad();
        return binding.getRoot();
    }

    /**
     * Pages 1, 2 and 4 send an item offset of pageNum*20, page 3 sends pageNum itself, and pages
     * 5–7 send a page number that starts at 1.
     */
    private void fetchData() {
        if (pageIndex == 1) {
            presenter.loadContentList(branchId, category, pageNum * 20, 20);
        } else if (pageIndex == 2) {
            presenter.loadGuidelineList(token, branchId, "Y", pageNum * 20, 20);
        } else if (pageIndex == 3) {
            presenter.loadVideoList(userId, branchId, pageNum, 20);
        } else if (pageIndex == 4) {
            presenter.loadContentList(branchId, category, pageNum * 20, 20);
        } else if (pageIndex == 5) {
            // For pages 5–7, a pageNum of 0 becomes 1 before the request. A full first page then
            // raises it to 2, so the next load-more asks for page 2.
            if (pageNum == 0) {
                pageNum += 1;
            }
            presenter.loadMeetingList(branchId, pageNum, 20);
        } else if (pageIndex == 6) {
            if (pageNum == 0) {
                pageNum += 1;
            }
            presenter.loadExpertList(userId, branchId, pageNum, 20);
        } else if (pageIndex == 7) {
            if (pageNum == 0) {
                pageNum += 1;
            }
            presenter.loadBrandList(userId, branchId, pageNum, 20);
        }
    }

    @Override
    public void showSpecializations(ArrayList<HomeSpecialization> resultList) {
        // A reply with exactly 20 items keeps paging open, while 19 or fewer, an empty list or
        // null closes it. For example, 20 items and then 5 items allow one load-more and then show
        // no more.
        hasMore = false;
        if ("load_first".equals(loadType)) {
            binding.layoutLoading.getRoot().setVisibility(View.GONE);
        } else if ("load_more".equals(loadType)) {
            binding.recyclerView.loadMoreComplete();
        } else {
            binding.recyclerView.refreshComplete();
        }
        // Only a first load or a refresh throws away the old items; a load-more keeps them and
        // appends.
        if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
            if (specializations != null) {
                specializations.clear();
            } else {
                specializations = new ArrayList<>();
            }
        }
        if (resultList != null && resultList.size() > 0) {
            // 返回数据不足一页，则没有更多
            if (resultList.size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            specializations.addAll(resultList);
            // Advanced only when items came back, so an empty load-more does not skip a page.
            pageNum++;
        } else {
            hasMore = false;
        }
        // The no-more footer and the load-more switch are both driven by hasMore.
        binding.recyclerView.setNoMore(!hasMore);
        if (!hasMore)
            binding.recyclerView.setLoadingMoreEnabled(false);
        else
            binding.recyclerView.setLoadingMoreEnabled(true);
        adapter.setData(specializations);
        updateEmptyView();
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onLoadError(Throwable e) {
        if ("load_first".equals(loadType)) {
            binding.layoutLoading.getRoot().setVisibility(View.GONE);
        } else if ("load_more".equals(loadType)) {
            binding.recyclerView.setLoadingMoreEnabled(false);
            binding.recyclerView.loadMoreComplete();
        } else {
            binding.recyclerView.refreshComplete();
        }
        if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
            // 第一次加载，或者刷新，清空列表
            if (specializations != null) {
                specializations.clear();
            } else {
                specializations = new ArrayList<>();
            }
            adapter.setData(specializations);
        }
        updateEmptyView();
    }

    /**
     * 列表为空时显示空页面
     */
    private void updateEmptyView() {
        // A null list and an empty list both count as empty.
        if (specializations != null && specializations.size() != 0) {
            binding.layoutEmpty.getRoot().setVisibility(View.GONE);
        } else {
            binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOrderResult(int result) {
        if (result == 0) {
            specializations.get(clickedPosition).order_state = 1;
            adapter.setData(specializations);
            boolean noti = NotificationManagerCompat.from(context).areNotificationsEnabled();
            if (noti) {
                ToastUtil.show(context, "成功预约");
            } else {
                showSubscribeDialog();
            }
        } else {
            specializations.get(clickedPosition).order_state = 0;
            adapter.setData(specializations);
            ToastUtil.show(context, "成功取消预约");
        }
    }

    /**
     * 弹出预约成功引导Dialog
     */
    private void showSubscribeDialog() {
        if (notifyDialog == null) {
            notifyDialog = DialogUtils.createConfirmDialog(context, "会议预约成功", "开启通知权限，不错过精彩直播通知", null, "立即开启", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDialog.dismiss();
                    NotificationPermissionUtil.openNotificationSettings(context);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDialog.dismiss();
                    ToastUtil.show(context, "未开启通知权限");
                }
            });
        }
        // The check keeps a second show call from stacking on a dialog that is already visible.
        if (!notifyDialog.isShowing()) {
            notifyDialog.show();
        }
    }

    @Override
    public void onAttentionResult(String result) {
        if (!result.contains("成功")) {
            ToastUtil.show(context, result);
        } else {
            if (specializations.get(clickedPosition).is_attention == 0) {
                specializations.get(clickedPosition).is_attention = 1;
                ToastUtil.show(context, "成功关注");
            } else {
                specializations.get(clickedPosition).is_attention = 0;
                ToastUtil.show(context, "成功取消关注");
            }
            adapter.setData(specializations);
        }
    }

    @Override
    public void onFocusResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            ToastUtil.show(context, result);
        } else {
            if (specializations.get(clickedPosition).is_focus == 0) {
                specializations.get(clickedPosition).is_focus = 1;
                ToastUtil.show(context, "成功关注");
            } else {
                specializations.get(clickedPosition).is_focus = 0;
                ToastUtil.show(context, "成功取消关注");
            }
            adapter.setData(specializations);
        }
    }

    private void setListeners() {
        adapter.setOnItemClickListener(new SpecializationAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                clickedPosition = position;
                HomeSpecialization specialization = specializations.get(position);
                Intent intent = null;
                // A typeid not listed below leaves intent null, so nothing opens, but the click is
                // still tracked.
                switch (specialization.typeid) {
                    case 3:
                        Bundle bundle = new Bundle();
                        bundle.putLong("guideline_id", specialization.id);
                        bundle.putInt("sub_type", specialization.sub_type);
                        intent = new Intent(context,
                                GuidelineDetailActivity.class);
                        intent.putExtras(bundle);
                        break;
                    case 4:
                    case 7:
                        Bundle bundle2 = new Bundle();
                        bundle2.putLong("content_id", specialization.contentid);
                        // typeid 7 opens the detail screen as "news" and typeid 4 opens it as
                        // "classical".
                        if (specialization.typeid == 7) {
                            bundle2.putString("cat", "news");
                        } else {
                            bundle2.putString("cat", "classical");
                        }
                        intent = new Intent(context,
                                NewsDetailActivity.class);
                        intent.putExtras(bundle2);
                        break;
                    case 16:
                        // Opens a web page at the base URL plus id plus ".html".
                        intent = IntentRouter.buildWebIntent(context, ApiUrls.CONTENT_PAGE_URL + specialization.id + ".html", "");
                        break;
                    case 19:
                    case 20:
                        String url;
                        // is_mdk 0 selects LIVE_URL and any other value selects MDK_LIVE_URL; the
                        // item id is then appended.
                        if (specialization.is_mdk == 0) {
                            url = ApiUrls.LIVE_URL;
                        } else {
                            url = ApiUrls.MDK_LIVE_URL;
                        }
                        intent = IntentRouter.buildWebIntent(context, url + specialization.id, "");
                        break;
                    case 28:
                        intent = IntentRouter.buildWebIntent(context, "https://m.portal.example/subject/app/view?id=" + specialization.id, "");
                        break;
                    case 99:
                        // Expert pages are keyed by userid, not by id.
                        intent = IntentRouter.buildWebIntent(context, ApiUrls.EXPERT_HOME_URL + specialization.userid, "");
                        break;
                }
                if (intent != null) {
                    context.startActivity(intent);
                }
                // The tracking event depends only on the list type, not on the typeid of the item
                // that was tapped.
                if (pageIndex == 1) {
                    ClickTracker.track(context, EventConstants.SPECIALTY_NEWS_DETAIL_CLICK, "专科化tab-资讯tab详情点击");
                } else if (pageIndex == 2) {
                    ClickTracker.track(context, EventConstants.SPECIALTY_GUIDELINE_DETAIL_CLICK, "专科化tab-指南tab详情点击");
                } else if (pageIndex == 3) {
                    ClickTracker.track(context, EventConstants.SPECIALTY_VIDEO_DETAIL_CLICK, "专科化tab-视频tab详情点击");
                } else if (pageIndex == 4) {
                    ClickTracker.track(context, EventConstants.SPECIALTY_CASE_DETAIL_CLICK, "专科化tab-病例tab详情点击");
                } else if (pageIndex == 5) {
                    ClickTracker.track(context, EventConstants.SPECIALTY_MEETING_DETAIL_CLICK, "专科化tab-会议tab详情点击");
                } else if (pageIndex == 6) {
                    ClickTracker.track(context, EventConstants.SPECIALTY_EXPERT_DETAIL_CLICK, "专科化tab-专家tab详情点击");
                } else if (pageIndex == 7) {
                    ClickTracker.track(context, EventConstants.SPECIALTY_BRAND_DETAIL_CLICK, "专科化tab-相关品牌tab详情点击");
                }
            }
        });

        adapter.setOnOrderClickListener(new SpecializationAdapter2.OnOrderClickListener() {
            @Override
            public void onOrderClick(int position) {
                // Logged-out users are sent to login instead, and no request is made.
                token = PrefsHolder.userPrefs.getString("user_token", "");
                if (TextUtils.isEmpty(token)) {
                    Intent intent = LoginHelper.getLoginIntent(context, loginTarget, null, null);
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                    return;
                }
                clickedPosition = position;
                HomeSpecialization specialization = specializations.get(position);
                // order_state 0 asks to book the meeting; any other state asks to cancel it.
                if (specialization.order_state == 0) {
                    presenter.orderMeeting(specialization.id, token);
                } else {
                    presenter.cancelOrderMeeting(specialization.id, token);
                }
            }
        });
        adapter.setOnAttentionClickListener(new SpecializationAdapter2.OnAttentionClickListener() {
            @Override
            public void onAttentionClick(int position) {
                token = PrefsHolder.userPrefs.getString("user_token", "");
                if (TextUtils.isEmpty(token)) {
                    Intent intent = LoginHelper.getLoginIntent(context, loginTarget, null, null);
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                    return;
                }
                clickedPosition = position;
                HomeSpecialization specialization = specializations.get(position);
                if (specialization.is_attention == 0) {
                    // Acts on the item's userid, sending "add" when the item is not yet followed
                    // and "cancel" when it is.
                    presenter.attentionExpert(userId, specialization.userid, "add");
                } else {
                    presenter.attentionExpert(userId, specialization.userid, "cancel");
                }
            }
        });
        adapter.setOnFocusClickListener(new SpecializationAdapter2.OnFocusClickListener() {
            @Override
            public void onFocusClick(int position) {
                token = PrefsHolder.userPrefs.getString("user_token", "");
                if (TextUtils.isEmpty(token)) {
                    Intent intent = LoginHelper.getLoginIntent(context, loginTarget, null, null);
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                    return;
                }
                clickedPosition = position;
                HomeSpecialization specialization = specializations.get(position);
                if (specialization.is_focus == 0) {
                    // Acts on the item's id, unlike attention, which uses userid.
                    presenter.focusBrand(userId, specialization.id, "add");
                } else {
                    presenter.focusBrand(userId, specialization.id, "cancel");
                }
            }
        });

        binding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Starting again from 0 makes showSpecializations replace the list; for pages 5–7,
                // fetchData then turns this into page 1.
                pageNum = 0;
                loadType = "load_pull_refresh";
                fetchData();
            }

            @Override
            public void onLoadMore() {
                // Without this check, a scroll past the no-more footer would request pages beyond
                // the end.
                if (hasMore) {
                    loadType = "load_more";
                    fetchData();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view binding once the fragment itself is destroyed.
        binding = null;
    }
}
