/*
 * Shows a ranked list of guidelines for one top type and lets the user narrow it by publish year,
 * article category and pay flag from a drop-down filter popup. onCreate reads the arguments and
 * the stored user token and builds the adapter, and onCreateView binds the list and wires every
 * listener. Lazy load, pull-to-refresh, a tap on the empty view, a year choice, reset and confirm
 * all go through loadGuidelines, which sends the current filter fields to the presenter. The
 * presenter answers through onGuidelinesLoaded or onLoadError. The popup is built once, on the
 * first filter tap, and reused after that; its radio listeners write the same filter fields that
 * loadGuidelines reads.
 */
package cn.dorvebex.android.guideline.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.guideline.model.Guideline;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhouyou.recyclerview.XRecyclerView;

import e5.ApiErrors;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.ToastUtil;

import j4.GuidelineAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import l3.GuidelinePresenter;
import l3.GuidelineView;

import cn.dorvebex.android.databinding.GuideFilterBinding;
import cn.dorvebex.android.databinding.GuideListBinding;

import androidx.core.view.ViewCompat;

import cn.dorvebex.android.R;

public class GuideTopListFragment extends BaseMvpFragment<GuidelinePresenter> implements GuidelineView {

    /**
     * View binding for the list layout; it is set in onCreateView and cleared in onDestroy, and
     * every method that touches views needs it to be non-null.
     */
    private GuideListBinding binding;
    /**
     * Created lazily by the first showFilterPopup call; a null value means the filter popup has
     * never been opened.
     */
    private PopupWindow popupWindow;
    /**
     * Binding for the popup content, inflated together with popupWindow, so it is non-null
     * whenever popupWindow is.
     */
    private GuideFilterBinding popupBinding;
    private Activity hostActivity;

    private GuidelineAdapter adapter;
    /**
     * Starts as null and is replaced by each response in onGuidelinesLoaded; the item click
     * handler checks indexes against its size.
     */
    private ArrayList<Guideline> guidelines;
    private String userToken;
    /**
     * Default pay filter; onCreate overwrites it from the "pay_flg" argument, and the pay radio
     * buttons set it to "Y", "N" or "Z".
     */
    private String payFlag = "Y";
    /**
     * Default ranking type, overwritten from the "top_type" argument; no code here changes it
     * later.
     */
    private String topType = "download";
    /**
     * An empty string means no year filter; applyPublishTimeFilter then shows the "全部时间" label
     * instead of a year.
     */
    private String publishYear = "";
    /**
     * Category code from 0 to 4, set by the category radio buttons; 0 is the value that reset
     * restores.
     */
    private int categoryType = 0;
    /**
     * List index of the last tapped item, already adjusted for header rows.
     */
    private int selectedPosition;

    /**
     * Stores both values under the keys that onCreate reads back, so a fragment recreated by the
     * system keeps its type and pay filter.
     */
    public static GuideTopListFragment newInstance(String topType, String payFlag) {
        GuideTopListFragment fragment = new GuideTopListFragment();
        Bundle args = new Bundle();
        args.putString("top_type", topType);
        args.putString("pay_flg", payFlag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected GuidelinePresenter createPresenter() {
        return new GuidelinePresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If arguments exist but a key is missing, Bundle.getString returns null and the default
        // is lost; without arguments the field defaults stay.
        Bundle bundle = getArguments();
        if (bundle != null) {
            payFlag = bundle.getString("pay_flg");
            topType = bundle.getString("top_type");
        }
        hostActivity = getActivity();
        //用户登录信息
        SharedPreferences prefs = PrefsHolder.userPrefs;
        // Falls back to an empty token when no login is stored; the token is passed unchanged to
        // every presenter request.
        userToken = prefs.getString("user_token", "");
        // The adapter is created here, before any view exists, so onCreateView can attach it;
        // guidelines is still null at this point, and data arrives later through setData.
        adapter = new GuidelineAdapter(hostActivity, guidelines);
        adapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
    }

    @Override
    protected void onLazyLoad() {
        // Lazy loading can fire before the view is inflated or after onDestroy; the check keeps
        // loadGuidelines from dereferencing a null binding.
        if (binding != null) {
            loadGuidelines();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout inflated here is not attached to the container; the fragment manager attaches
        // the returned root view.
        this.binding = GuideListBinding.inflate(inflater, container, false);
        LinearLayoutManager manager = new LinearLayoutManager(hostActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(manager);
        binding.recyclerView.setRefreshHeader(new CustomRefreshHeader(hostActivity));
        binding.recyclerView.setLoadingMoreFooter(new CustomMoreFooter(hostActivity));
        binding.recyclerView.setAdapter(adapter);
        // The filter bar is shown, but its extra filter slot is hidden, so only the time and type
        // headers can open the popup.
        binding.filterBar.getRoot().setVisibility(View.VISIBLE);
        binding.filterBar.extraFilter.setVisibility(View.GONE);
        // Nested scrolling lets the list cooperate with a scrolling parent layout.
        ViewCompat.setNestedScrollingEnabled(binding.recyclerView, true);
        // Listeners touch binding, so they can only be wired after the inflate above.
        bindListeners();
        return this.binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the binding makes later onLazyLoad calls do nothing.
        this.binding = null;
    }

    private void bindListeners() {
        this.adapter.setOnItemClickListener(new GuidelineAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position received counts the recycler view's header rows; subtracting the
                // header count gives the list index. For example, with one header a position of 3
                // maps to guideline 2.
                int headerCount = GuideTopListFragment.this.binding.recyclerView.getHeadersCount();
                int size = guidelines != null ? GuideTopListFragment.this.guidelines.size() : 0;
                position -= headerCount;
                // Taps on header or footer rows fall outside 0..size-1 and are ignored, so nothing
                // is tracked for them either.
                if (position >= 0 && position < size) {
                    selectedPosition = position;
                    Object[] items = GuideTopListFragment.this.adapter.getItems();
                    Object item;
                    Guideline guideline;
                    // The item is read from the adapter's own array rather than from guidelines,
                    // and is used only if that index exists and actually holds a Guideline.
                    if (items != null && items.length > GuideTopListFragment.this.selectedPosition && (item = items[GuideTopListFragment.this.selectedPosition]) instanceof Guideline) {
                        guideline = (Guideline) item;
                    } else {
                        guideline = null;
                    }
                    if (guideline != null) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("guideline_id", guideline.guideline_id);
                        bundle.putLong("guideline_sub_id", guideline.guideline_sub_id);
                        bundle.putInt("sub_type", guideline.sub_type);
                        bundle.putString("branch_name", guideline.branch_name);
                        // The "from" extra tells the detail screen where the tap came from; with
                        // the "Z" pay filter it is "guide_vip", and otherwise it is
                        // "content_list".
                        if ("Z".equals(payFlag)) {
                            bundle.putString("from", "guide_vip");
                        } else {
                            bundle.putString("from", "content_list");
                        }
                        Intent intent = new Intent(GuideTopListFragment.this.hostActivity, GuidelineDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                    // The click is tracked for any in-range position, even when no Guideline could
                    // be read at that index.
                    EventTracker.track(hostActivity, TrackEvents.GUIDE_ITEM_CLICK, "指南-item点击");
                }
            }
        });
        binding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads with the current filters; refreshComplete in either
                // callback ends the refresh indicator.
                loadGuidelines();
            }

            @Override
            public void onLoadMore() {

            }
        });
        binding.emptyView.getRoot().setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The empty view doubles as a retry button.
                loadGuidelines();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        binding.filterBar.timeFilter.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The popup is shown (or, if it is already open, dismissed) before the header is
                // restyled as active; onDismiss restores the inactive style.
                showFilterPopup(binding.filterBar.timeFilter);
                binding.filterBar.timeFilterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_arrow_up, 0);
                binding.filterBar.timeFilterText.setTextColor(hostActivity.getResources().getColor(R.color.filterTextSelected));
                binding.filterBar.timeFilterText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        binding.filterBar.typeFilter.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Same as the time header, but with the type header as anchor, which selects the
                // category panel.
                showFilterPopup(binding.filterBar.typeFilter);
                binding.filterBar.typeFilterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_arrow_up, 0);
                binding.filterBar.typeFilterText.setTextColor(hostActivity.getResources().getColor(R.color.filterTextSelected));
                binding.filterBar.typeFilterText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        binding.grayMask.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The gray mask is shown only while the popup is open, so tapping it closes the
                // popup, and onDismiss then hides the mask.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }

    /**
     * Public and needs a live binding. Every filter field is sent on every call, so a request
     * always reflects the full current filter state, not only the last change.
     */
    public void loadGuidelines() {
        binding.loadingView.getRoot().setVisibility(View.VISIBLE);
        presenter.loadTopList(userToken, topType, payFlag, publishYear, categoryType);
    }

    @Override
    public void onLoadError(Throwable e) {
        // The cast requires the presenter to deliver only ApiErrors.ApiError instances here; any
        // other Throwable type would fail at this line.
        ApiErrors.ApiError error = (ApiErrors.ApiError) e;
        ToastUtil.show(hostActivity, error.message);
        binding.loadingView.getRoot().setVisibility(View.GONE);
        // On error both the loading view and the empty view are hidden, so the previous list, if
        // any, stays visible.
        binding.emptyView.getRoot().setVisibility(View.GONE);
        binding.recyclerView.refreshComplete();
    }

    @Override
    public void onGuidelinesLoaded(ArrayList<Guideline> data) {
        binding.loadingView.getRoot().setVisibility(View.GONE);
        binding.recyclerView.refreshComplete();
        // All results come in one response, so load-more is marked finished and disabled after
        // each load.
        binding.recyclerView.setNoMore(true);
        binding.recyclerView.setLoadingMoreEnabled(false);

        guidelines = data;
        // A null response is treated like an empty list and shows the empty view.
        if (guidelines == null || guidelines.size() == 0) {
            binding.emptyView.getRoot().setVisibility(View.VISIBLE);
        } else {
            binding.emptyView.getRoot().setVisibility(View.GONE);
        }
        // The adapter receives the same list reference that the fragment keeps, so the item click
        // size check and the adapter's items refer to the same response.
        adapter.setData(guidelines);
        adapter.notifyDataSetChanged();
    }

    /**
     * Toggles the filter popup anchored under parentView and picks which panel it shows. The first
     * call builds the popup and its listeners; later calls reuse it.
     */
    private void showFilterPopup(LinearLayout parentView) {
        if (popupWindow != null) {
            // Tapping a header while the popup is open closes it instead of switching panels.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                final int id = parentView.getId();
                // If the anchor matches none of the branches below, the panels
                // keep whatever visibility they had before.
                if (parentView == binding.filterBar.timeFilter) {
                    popupBinding.yearPanel.setVisibility(View.VISIBLE);
                    popupBinding.categoryPanel.setVisibility(View.GONE);
                    popupBinding.payPanel.setVisibility(View.GONE);
                } else if (parentView == binding.filterBar.typeFilter || id == R.id.categoryFilterLayout) {
                    popupBinding.timePanel.setVisibility(View.GONE);
                    popupBinding.yearPanel.setVisibility(View.GONE);
                    popupBinding.categoryPanel.setVisibility(View.VISIBLE);
                    popupBinding.payPanel.setVisibility(View.GONE);
                } else if (id == R.id.payFilterLayout) {
                    popupBinding.timePanel.setVisibility(View.GONE);
                    popupBinding.categoryPanel.setVisibility(View.GONE);
                    popupBinding.payPanel.setVisibility(View.VISIBLE);
                }
                // The panels above are updated before the popup is shown, so it opens with only
                // the chosen panel visible.
                popupWindow.showAsDropDown(parentView);
                binding.grayMask.setVisibility(View.VISIBLE);
                // A string event on the default EventBus; onDismiss posts the matching "vGrayGone"
                // when the popup closes.
                EventBus.getDefault().post("vGrayVisible");
            }
        } else {
            // First use: everything below runs once, so listeners are not attached again on later
            // openings.
            popupWindow = new PopupWindow(this.hostActivity);
            popupBinding = GuideFilterBinding.inflate(LayoutInflater.from(this.hostActivity), null, false);

            final int id = parentView.getId();
            if (parentView == binding.filterBar.timeFilter) {
                popupBinding.yearPanel.setVisibility(View.VISIBLE);
                popupBinding.categoryPanel.setVisibility(View.GONE);
                popupBinding.payPanel.setVisibility(View.GONE);
            } else if (parentView == binding.filterBar.typeFilter || id == R.id.categoryFilterLayout) {
                popupBinding.timePanel.setVisibility(View.GONE);
                popupBinding.yearPanel.setVisibility(View.GONE);
                popupBinding.categoryPanel.setVisibility(View.VISIBLE);
                popupBinding.payPanel.setVisibility(View.GONE);
            } else if (id == R.id.payFilterLayout) {
                popupBinding.timePanel.setVisibility(View.GONE);
                popupBinding.categoryPanel.setVisibility(View.GONE);
                popupBinding.payPanel.setVisibility(View.VISIBLE);
            }
            // The years are split over three RadioGroups, and a RadioGroup keeps only its own
            // buttons exclusive, so choosing a year clears the other two groups by hand.
            // clearCheck makes those groups report a checkedId of -1, which matches no branch.
            popupBinding.yearGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @SensorsDataInstrumented
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Acts only when the reported button is really checked. publishYear is set
                    // before applyPublishTimeFilter because that method reads it for the label and
                    // the request.
                    if (checkedId == R.id.rbTimeAll) {//全部时间
                        if (popupBinding.rbTimeAll.isChecked()) {
                            publishYear = "";
                            applyPublishTimeFilter();
                            popupBinding.yearGroup2.clearCheck();
                            popupBinding.yearGroup3.clearCheck();
                        }
                    } else if (checkedId == R.id.rbTime2024) {//2024
                        if (popupBinding.rbTime2024.isChecked()) {
                            publishYear = "2024";
                            applyPublishTimeFilter();
                            popupBinding.yearGroup2.clearCheck();
                            popupBinding.yearGroup3.clearCheck();
                        }
                    } else if (checkedId == R.id.rbTime2023) {//2023
                        if (popupBinding.rbTime2023.isChecked()) {
                            publishYear = "2023";
                            applyPublishTimeFilter();
                            popupBinding.yearGroup2.clearCheck();
                            popupBinding.yearGroup3.clearCheck();
                        }
                    }

                    // applyPublishTimeFilter has usually dismissed the popup already; this runs
                    // for any change in the group, including the -1 callbacks caused by
                    // clearCheck.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);

                }
            });
            // The second row of years, handled like the first row; its own buttons clear groups 1
            // and 3.
            popupBinding.yearGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @SensorsDataInstrumented
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rbTime2022) {//2022
                        if (popupBinding.rbTime2022.isChecked()) {
                            publishYear = "2022";
                            applyPublishTimeFilter();
                            popupBinding.yearGroup1.clearCheck();
                            popupBinding.yearGroup3.clearCheck();
                        }
                    } else if (checkedId == R.id.rbTime2021) {//2021
                        if (popupBinding.rbTime2021.isChecked()) {
                            publishYear = "2021";
                            applyPublishTimeFilter();
                            popupBinding.yearGroup1.clearCheck();
                            popupBinding.yearGroup3.clearCheck();
                        }
                    } else if (checkedId == R.id.rbTime2020) {//2020
                        if (popupBinding.rbTime2020.isChecked()) {
                            publishYear = "2020";
                            applyPublishTimeFilter();
                            popupBinding.yearGroup1.clearCheck();
                            popupBinding.yearGroup3.clearCheck();
                        }
                    }

                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
                }
            });
            // The third row of years; a selection here clears groups 1 and 2.
            popupBinding.yearGroup3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @SensorsDataInstrumented
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rbTime2019) {//2019
                        if (popupBinding.rbTime2019.isChecked()) {
                            publishYear = "2019";
                            applyPublishTimeFilter();
                            popupBinding.yearGroup2.clearCheck();
                            popupBinding.yearGroup1.clearCheck();
                        }
                    } else if (checkedId == R.id.rbTime2018) {//2018
                        if (popupBinding.rbTime2018.isChecked()) {
                            publishYear = "2018";
                            applyPublishTimeFilter();
                            popupBinding.yearGroup2.clearCheck();
                            popupBinding.yearGroup1.clearCheck();
                        }
                    } else if (checkedId == R.id.rbTime2017) {//2017
                        publishYear = "2017";
                        applyPublishTimeFilter();
                        popupBinding.yearGroup2.clearCheck();
                        popupBinding.yearGroup1.clearCheck();
                    }

                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
                }
            });
            // Category choices only set categoryType and record the label; nothing reloads until
            // the confirm or reset button calls loadGuidelines.
            popupBinding.categoryGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @SensorsDataInstrumented
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rbCategory0) {
                        if (popupBinding.rbCategory0.isChecked()) {
                            categoryType = 0;
                            popupBinding.categoryGroup2.clearCheck();
                            // The tracked detail is the button's visible text, not the numeric
                            // code.
                            EventTracker.trackWithDetail(hostActivity, TrackEvents.GUIDE_FILTER_CATEGORY, "指南-筛选-文章类别", "detail", popupBinding.rbCategory0.getText().toString());
                        }
                    } else if (checkedId == R.id.rbCategory1) {
                        if (popupBinding.rbCategory1.isChecked()) {
                            categoryType = 1;
                            popupBinding.categoryGroup2.clearCheck();
                            EventTracker.trackWithDetail(hostActivity, TrackEvents.GUIDE_FILTER_CATEGORY, "指南-筛选-文章类别", "detail", popupBinding.rbCategory1.getText().toString());
                        }
                    } else if (checkedId == R.id.rbCategory2) {
                        if (popupBinding.rbCategory2.isChecked()) {
                            categoryType = 2;
                            popupBinding.categoryGroup2.clearCheck();
                            EventTracker.trackWithDetail(hostActivity, TrackEvents.GUIDE_FILTER_CATEGORY, "指南-筛选-文章类别", "detail", popupBinding.rbCategory2.getText().toString());
                        }
                    }
                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);

                }
            });
            // The second row of categories; picking 3 or 4 clears the first row so only one
            // category is checked.
            popupBinding.categoryGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @SensorsDataInstrumented
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rbCategory3) {
                        if (popupBinding.rbCategory3.isChecked()) {
                            categoryType = 3;
                            popupBinding.categoryGroup1.clearCheck();
                            EventTracker.trackWithDetail(hostActivity, TrackEvents.GUIDE_FILTER_CATEGORY, "指南-筛选-文章类别", "detail", popupBinding.rbCategory3.getText().toString());
                        }
                    } else if (checkedId == R.id.rbCategory4) {
                        if (popupBinding.rbCategory4.isChecked()) {
                            categoryType = 4;
                            popupBinding.categoryGroup1.clearCheck();
                            EventTracker.trackWithDetail(hostActivity, TrackEvents.GUIDE_FILTER_CATEGORY, "指南-筛选-文章类别", "detail", popupBinding.rbCategory4.getText().toString());
                        }
                    }
                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
                }
            });
            // Pay choices, like categories, only update the field; payFlag also decides the "from"
            // extra that a later item tap sends.
            popupBinding.payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @SensorsDataInstrumented
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // "Y", "N" and "Z" are the values sent to the presenter; "Z" is the case that
                    // item clicks report as "guide_vip".
                    if (checkedId == R.id.rbPayY) {
                        if (popupBinding.rbPayY.isChecked()) {
                            payFlag = "Y";
                            EventTracker.trackWithDetail(hostActivity, TrackEvents.GUIDE_FILTER_CATEGORY, "指南-筛选-文章类别", "detail", popupBinding.rbPayY.getText().toString());
                        }
                    } else if (checkedId == R.id.rbPayN) {
                        if (popupBinding.rbPayN.isChecked()) {
                            payFlag = "N";
                            EventTracker.trackWithDetail(hostActivity, TrackEvents.GUIDE_FILTER_CATEGORY, "指南-筛选-文章类别", "detail", popupBinding.rbPayN.getText().toString());
                        }
                    } else if (checkedId == R.id.rbPayZ) {//指南VIP
                        if (popupBinding.rbPayZ.isChecked()) {
                            payFlag = "Z";
                            EventTracker.trackWithDetail(hostActivity, TrackEvents.GUIDE_FILTER_CATEGORY, "指南-筛选-文章类别", "detail", popupBinding.rbPayZ.getText().toString());
                        }
                    }
                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
                }
            });
            //重置按钮
            popupBinding.resetButton.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // performClick checks these buttons, so the group listeners above set payFlag
                    // back to "Y" and categoryType back to 0 before the reload; publishYear is
                    // left as it is.
                    popupBinding.rbPayY.performClick();
                    popupBinding.rbCategory0.performClick();
                    loadGuidelines();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            //点击确定按钮
            popupBinding.confirmButton.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // Applies whatever category and pay choices were made since the popup opened.
                    loadGuidelines();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Full screen width under the anchor, and only as tall as the visible panel.
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(popupBinding.getRoot());
            // Outside touches close the popup; a background drawable is set along with this.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.color.popupBackground, null));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Whichever header opened the popup, both headers go back to the down arrow,
                    // normal color and normal weight.
                    binding.grayMask.setVisibility(View.GONE);
                    EventBus.getDefault().post("vGrayGone");
                    binding.filterBar.typeFilterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_arrow_down, 0);
                    binding.filterBar.typeFilterText.setTextColor(hostActivity.getResources().getColor(R.color.filterTextNormal));
                    binding.filterBar.typeFilterText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    binding.filterBar.typeFilterText.setSelected(false);
                    binding.filterBar.timeFilterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_arrow_down, 0);
                    binding.filterBar.timeFilterText.setTextColor(hostActivity.getResources().getColor(R.color.filterTextNormal));
                    binding.filterBar.timeFilterText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    binding.filterBar.timeFilterText.setSelected(false);
                }
            });
            // A focusable popup takes input focus, so the back key closes it before reaching the
            // activity.
            popupWindow.setFocusable(true);
            popupWindow.update();

            // The first opening uses a zero offset right under the anchor, as later openings do.
            popupWindow.showAsDropDown(parentView, 0, 0);
            binding.grayMask.setVisibility(View.VISIBLE);
            EventBus.getDefault().post("vGrayVisible");
        }
    }

    /**
     * Closes the popup, shows the chosen year in the time header and reloads. For example,
     * publishYear "2021" shows "2021", while an empty publishYear shows "全部时间".
     */
    private void applyPublishTimeFilter() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        binding.filterBar.timeFilterText.setText(TextUtils.isEmpty(publishYear) ? "全部时间" : publishYear);
        loadGuidelines();
        // The tracked detail is read back from the header text, so it records "全部时间" for the
        // no-year case instead of an empty string.
        EventTracker.trackWithDetail(hostActivity, TrackEvents.GUIDE_FILTER_TIME, "指南-筛选-发布时间", "detail", binding.filterBar.timeFilterText.getText().toString());

    }

}
