/*
 * Shows the featured list for one branch: a pull-to-refresh list of content items and promotion
 * ads, first filled from a local cache and then refreshed through the presenter. onCreate reads
 * the user id and token from preferences and loads any cached list under a per-branch key.
 * onCreateView builds the adapter over that list, wires the click, follow, refresh and scroll
 * listeners, and lazyLoad requests content and ads once the view is ready and visible.
 * showContentList replaces the list and writes it back to the cache, showPromotions hands the ads
 * to the adapter, and onFollowResult flips the follow flag of the item saved in currentPosition.
 * Clicks route by content type to detail screens, web pages, or a WeChat mini program for ads.
 */
package cn.dorvebex.android.learning.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.learning.model.HomeSpecialization;
import cn.dorvebex.android.model.PromotionAd;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.baidu.mobstat.StatService;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhouyou.recyclerview.XRecyclerView;

import c3.ContentItem;

import e3.ApiUrls;
import e3.EventConstants;

import cn.dorvebex.android.common.util.AppUtils;
import g3.ClickTracker;
import g3.IntentRouter;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.PrefsHolder;

import i3.SpecializationIndexPresenter;
import i3.SpecializationIndexView;

import i5.a_2;
import i5.n_2;

import cn.dorvebex.android.databinding.FragmentSpecializationIndexBinding;

import java.util.ArrayList;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import k4.SpecializationAdapter;

import org.greenrobot.eventbus.EventBus;

import cn.dorvebex.android.intent.LoginHelper;

public class HomeSpecializationIndexFragment extends BaseMvpFragment<SpecializationIndexPresenter> implements SpecializationIndexView {

    private FragmentSpecializationIndexBinding binding;

    private SpecializationAdapter adapter;

    private Activity activity;
    /**
     * Re-read from preferences before each action that needs login, so a login made after onCreate
     * is picked up.
     */
    private String userToken;
    /**
     * Parsed once in onCreate; "0" is used when no id is stored.
     */
    private long userId;

    private int branchId;
    private boolean ready;
    private AppDao cache;
    /**
     * Built from the branch id so each branch caches its own list; showContentList writes under
     * the same key.
     */
    private String cacheKey;
    /**
     * Stays null if the cache lookup in onCreate throws, and is replaced only by a non-empty
     * server response.
     */
    private ArrayList<HomeSpecialization> specializations;
    private ArrayList<PromotionAd> promotionAds;

    /**
     * Set by the follow click and read back in onFollowResult, so it must still point at the item
     * whose follow request is pending.
     */
    private int currentPosition;

    public static HomeSpecializationIndexFragment newInstance(int branchId) {
        HomeSpecializationIndexFragment fragment = new HomeSpecializationIndexFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("branch_id", branchId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected SpecializationIndexPresenter createPresenter() {
        return new SpecializationIndexPresenter();
    }

    /**
     * Needs adapter and binding to exist, so it runs after initRecyclerView in onCreateView.
     */
    private void setListeners() {
        adapter.setOnItemClickListener(new SpecializationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int type, int position) {
                HomeSpecialization contentInfo = null;
                ContentItem adInfo = null;
                Intent intent = null;

                Object object;
                // The first callback argument indexes the adapter's items; when it is out of range
                // or the entry is neither type, the click does nothing.
                Object[] objects = adapter.getItems();
                if (objects != null && objects.length > type) {
                    object = objects[type];
                    if (object instanceof HomeSpecialization) {
                        contentInfo = (HomeSpecialization) object;
                    } else if (object instanceof ContentItem) {
                        adInfo = (ContentItem) object;
                    }
                }

                if (adInfo != null) {
                    handleAdClick(adInfo);
                } else if (contentInfo != null) {
                    // typeid 4 opens the news detail with cat "classical" and typeid 7 with cat
                    // "news"; the item's list index goes along as from_list_pos.
                    if (contentInfo.typeid == 4 || contentInfo.typeid == 7) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("content_id", contentInfo.contentid);
                        String cat = "news";
                        if (contentInfo.typeid == 7) {
                            cat = "news";
                        } else if (contentInfo.typeid == 4) {
                            cat = "classical";
                        }
                        bundle.putString("cat", cat);
                        bundle.putString("from", "content_list");
                        bundle.putInt("from_list_pos", type);
                        intent = new Intent(activity, NewsDetailActivity.class);
                        intent.putExtras(bundle);
                    }
                    else if (contentInfo.typeid == 19 || contentInfo.typeid == 20) {
                        // is_mdk 0 selects ITEM_URL and any other value MDK_ITEM_URL, with the
                        // item id appended to form the link.
                        String url = contentInfo.is_mdk == 0 ? ApiUrls.ITEM_URL : ApiUrls.MDK_ITEM_URL;
                        intent = IntentRouter.buildIntent(activity, url + contentInfo.id, "");
                    } else if (contentInfo.typeid == 3) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("guideline_id", contentInfo.id);
                        // Guideline items pass their id and sub_type so GuidelineDetailActivity
                        // can open the right kind of guideline.
                        bundle.putInt("sub_type", contentInfo.sub_type);
                        intent = new Intent(activity, GuidelineDetailActivity.class);
                        intent.putExtras(bundle);
                    } else if (contentInfo.typeid == 16) {
                        // The page link is the item id with ".html" appended, e.g. id 52 gives
                        // PAGE_URL + "52.html".
                        String url = ApiUrls.PAGE_URL + contentInfo.id + ".html";
                        intent = IntentRouter.buildIntent(activity, url, "");
                    } else if (contentInfo.typeid == 28) {
                        String url = "https://m.portal.example/subject/app/view?id=" + contentInfo.id;
                        intent = IntentRouter.buildIntent(activity, url, "");
                    } else if (contentInfo.typeid == 99) {
                        // For typeid 99 the second argument picks a record from the item's
                        // emrList, and the link is built from that record's userid.
                        contentInfo = contentInfo.emrList.get(position);
                        String url = ApiUrls.EMR_USER_URL + contentInfo.userid;
                        intent = IntentRouter.buildIntent(activity, url, "");
                    }
                    // Other typeids leave intent null, so nothing opens, but the click is still
                    // tracked.
                    if (intent != null) activity.startActivity(intent);
                    ClickTracker.track(activity, EventConstants.BRANCH_INDEX_DETAIL_CLICK, "肿瘤科疾病库-精选tab详情点击");
                }
            }
        });
        adapter.setOnSpecializationClickListener(new SpecializationAdapter.OnSpecializationClickListener() {
            @Override
            public void onSpecializationClick(HomeSpecialization contentInfo) {
                Intent intent = null;
                // A specialization tile always opens its item link, choosing the base URL by
                // is_mdk the same way as the list click.
                String url = contentInfo.is_mdk == 0 ? ApiUrls.ITEM_URL : ApiUrls.MDK_ITEM_URL;
                intent = IntentRouter.buildIntent(activity, url + contentInfo.id, "");
                if (intent != null) activity.startActivity(intent);
                ClickTracker.track(activity, EventConstants.BRANCH_INDEX_DETAIL_CLICK, "肿瘤科疾病库-精选tab详情点击");
            }
        });
        adapter.setOnFollowClickListener(new SpecializationAdapter.OnFollowClickListener() {
            // 点击关注
            @Override
            public void onFollowClick(int position) {
                // Without a stored token the user is sent to login instead of toggling the follow.
                userToken = PrefsHolder.userPrefs.getString("user_token", "");
                if (TextUtils.isEmpty(userToken)) {
                    Intent intent = LoginHelper.getLoginIntent(activity, TAG, null, null);
                    if (intent != null) activity.startActivity(intent);
                } else {
                    // 减去HeaderView所占位置
                    if (position - 1 < 0) {
                        position = 0;
                    } else {
                        position = position - 1;
                    }
                    currentPosition = position;
                    HomeSpecialization contentInfo = specializations.get(position);
                    // is_focus 0 sends an "add" request and any other value a "cancel"; the flag
                    // itself changes only in onFollowResult.
                    if (contentInfo.is_focus == 0) {
                        // 关注操作
                        presenter.changeFocus(userId, contentInfo.id, "add");
                    } else {
                        // 取消关注操作
                        presenter.changeFocus(userId, contentInfo.id, "cancel");
                    }
                }
            }
        });
        adapter.setOnMoreClickListener(new SpecializationAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick() {
                // Consumed by HomeSpecializationFragment, which switches its tabs to the second
                // page.
                EventBus.getDefault().post("showMoreNewsTab");
            }
        });
        binding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh requests both the content list and the ads again; load more
                // does nothing because setNoMore(true) is kept on.
                presenter.getContentList(userId, branchId, "");
                presenter.getPromotionAds(userId, branchId);
            }

            @Override
            public void onLoadMore() {

            }
        });
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int pos1 = recyclerView.getAdapter().getItemCount();
                int pos2 = linearLayoutManager.findLastVisibleItemPosition();
                int chileCount = recyclerView.getChildCount();
                // Fires only when scrolling stops with the last visible position one past the
                // adapter's item count, e.g. count 10 and last visible 11; the tab switch is then
                // posted after 3000 ms.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && pos2 == (pos1 + 1) && chileCount > 0) {
                    new Handler(Looper.getMainLooper())
                            .postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post("showMoreNewsTab");
                                }
                            }, 3000);
                }
            }
        });
    }

    /**
     * Without a token, login is started from the parent activity with request code 4 and the
     * method returns before any tracking.
     */
    private void handleAdClick(ContentItem adInfo) {
        if (adInfo == null) {
            return;
        }

        Intent intent = null;
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(userToken)) {
            Intent loginIntent = LoginHelper.getLoginIntent(activity, TAG, "首页分科-广告推广", null);
            if (loginIntent != null) {
                activity.getParent().startActivityForResult(loginIntent, 4);
            }
            return;
        } else {
            // linkType 1 opens the URL with ACTION_VIEW; linkType 4 launches the mini program
            // named by miniProgramId and leaves intent null; any other type goes through
            // IntentRouter as an article.
            if (adInfo.linkType == 1) {
                intent = new Intent(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(adInfo.url);
                intent.setData(content_url);
            } else if (adInfo.linkType == 4) {
                String userName = adInfo.miniProgramId;
                // With no miniProgramId nothing opens, but the click is still tracked below.
                if (!TextUtils.isEmpty(userName)) {
                    IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = userName; // 填小程序原始id
                    // The ad url becomes the page path inside the mini program only when it is
                    // present.
                    if (!TextUtils.isEmpty(adInfo.url)) {
                        req.path = adInfo.url;
                    }
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                }
            } else {
                intent = IntentRouter.buildIntent(activity, adInfo.url, "article");
            }
        }
        if (intent != null) {
            startActivity(intent);
        }
        // Tracked for each logged-in click, including those that opened nothing.
        ClickTracker.trackWithParam(activity, EventConstants.AD_CLICK, TAG, "url", adInfo.url);
    }

    private void initRecyclerView() {
        /* layout */
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        /* header */
        binding.recyclerView.setRefreshHeader(new CustomRefreshHeader(activity));
        /* footer */
        binding.recyclerView.setNoMore(true);
        /* adapter */
        adapter = new SpecializationAdapter(activity, specializations, branchId);
        // The display mode is read once when the adapter is built.
        adapter.setDisplayMode(AppUtils.getDisplayMode(activity));
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        branchId = getArguments().getInt("branch_id");

        /* user */
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // This parse sits outside the try below, so a stored id that is not a number throws
        // NumberFormatException from onCreate.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        /* data */
        try {
            cache = DatabaseManager.getCacheStore(activity.getApplicationContext());
            cacheKey = "home_branch_content_list_" + branchId;
            // The cached value and a type token for ArrayList<HomeSpecialization> go to a_2.o,
            // whose result becomes the initial list.
            specializations = a_2.o(cache.getValue(cacheKey),
                    new n_2<ArrayList<HomeSpecialization>>() {});
        } catch (Exception e) {
            // On failure cache may stay null, and showContentList then skips writing the cache.
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSpecializationIndexBinding.inflate(inflater, container, false);
        initRecyclerView();
        setListeners();
        // ready is set only after the adapter and listeners exist, since lazyLoad's results are
        // drawn into them.
        ready = true;
        lazyLoad();
        // Registers the list with StatService under a name that carries the branch id.
        StatService.enableListTrack(binding.recyclerView);
        StatService.setListName(binding.recyclerView, "首页分科内容列表："
                + branchId);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is created in onCreateView, so these lifecycle calls rely on the view having
        // been built first.
        adapter.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        adapter.stop();
    }

    @Override
    public void showContentList(ArrayList<HomeSpecialization> specializations) {
        binding.layoutLoading.getRoot().setVisibility(View.GONE);
        binding.recyclerView.refreshComplete();
        // 没有更多了
        binding.recyclerView.setNoMore(true);
        // A null or empty response keeps the previous list in the adapter and shows the empty
        // layout.
        if (specializations != null && specializations.size() > 0) {
            this.specializations = specializations;
            binding.layoutEmpty.getRoot().setVisibility(View.GONE);
            // 更新视图信息
            adapter.setData(specializations);
            adapter.notifyDataSetChanged();
            if (cache != null) {
                // Saved as a_2.x of the new list under cacheKey, so the next onCreate starts from
                // this list.
                cache.putValue(cacheKey, a_2.x(specializations));
            }
        } else {
            binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showPromotions(ArrayList<PromotionAd> promotions) {
        // The list is handed to the adapter as received, null included.
        promotionAds = promotions;
        adapter.setPromotionAds(promotionAds);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String errMsg) {
        ToastUtil.show(activity, errMsg);
    }

    @Override
    protected void lazyLoad() {
        // The loading layout stays visible until showContentList hides it.
        if (ready && isVisibleToUser) {
            binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
            // 获取内容列表及推广信息
            presenter.getContentList(userId, branchId, "");
            presenter.getPromotionAds(userId, branchId);
        }
    }

    @Override
    public void onFollowResult(String msg) {
        // A non-empty message is shown as a failure; an empty one means the follow request
        // succeeded.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(activity, msg);
        } else {
            HomeSpecialization contentInfo = specializations.get(currentPosition);
            // On success the saved item's flag is flipped, 0 to 1 after an add and 1 to 0 after a
            // cancel, and the list is redrawn.
            if (contentInfo.is_focus == 0) {
                // add success
                specializations.get(currentPosition).is_focus = 1;
                ToastUtil.show(activity, "成功关注");
            } else {
                // cancel success
                specializations.get(currentPosition).is_focus = 0;
                ToastUtil.show(activity, "成功取消关注");
            }
            adapter.setData(specializations);
            adapter.notifyDataSetChanged();
        }
    }

}
