/*
 * Shows one featured eclass project: its banner, name, branch, live count, a follow button, and up
 * to three live rows, each with a "recent" tag. newInstance puts the project into the arguments,
 * onCreateView reads it back, and refreshViews paints it through the view binding; showProject can
 * swap it later. The follow click goes to the presenter, and onAttentionToggled, the contract's
 * view callback, flips the local follow state. Clicks on the project card or a live row open a web
 * page or the live flow and send a tracking event. Every handler reads the shared project field at
 * click time.
 */
package cn.dorvebex.android.eclass.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.eclass.model.BranchContent;
import cn.dorvebex.android.eclass.model.EclassProject;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.eclass.util.ImageLoader;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import cn.dorvebex.android.eclass.contract.ActivityContract;

import cn.dorvebex.android.databinding.EclassSpecialBinding;

import cn.dorvebex.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.intent.LoginHelper;

public class EclassSpecialFragment  extends BaseMvpFragment<ActivityContract.Presenter> implements ActivityContract.SpecialView {
    /**
     * Captured in onCreate and used as the Context for toasts, image loading, tracking and
     * starting activities.
     */
    private Activity activity;
    private EclassProject project;
    /**
     * Cached login token, re-read from prefs on every follow click so that a login finished after
     * the view was built is picked up.
     */
    private String token;
    /**
     * Valid only between onCreateView and onDestroyView, and null outside that window.
     */
    private EclassSpecialBinding binding;

    /**
     * The project must travel in the arguments Bundle under the "dataBean" key, which onCreateView
     * reads back; arguments set this way are restored when the fragment is re-created.
     */
    public static EclassSpecialFragment newInstance(EclassProject project) {
        EclassSpecialFragment fragment = new EclassSpecialFragment();
        Bundle args = new Bundle();
        args.putSerializable("dataBean", project);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onError(Throwable e) {
    }

    /**
     * Shows newTag1 when the first live entry was edited less than 14 days ago, comparing
     * date_edit in seconds. 14 * 24 * 3600 = 1,209,600, so an entry edited 10 days ago (864,000 s)
     * gets the tag, while date_edit 0 (key missing in JSON) does not. A future date_edit gives a
     * negative gap and also shows the tag. Needs at least one entry in live_list.
     */
    private void updateFirstLiveVisibility() {
        long secondsNow = System.currentTimeMillis() / 1000;
        long latest_date = secondsNow - project.live_list.get(0).date_edit;
        if (latest_date < 14 * 24 * 3600) {
            binding.newTag1.setVisibility(View.VISIBLE);
        } else {
            binding.newTag1.setVisibility(View.GONE);
        }
    }
    /**
     * Same 14-day rule for the second entry and newTag2; refreshViews calls it only when live_list
     * has at least two entries.
     */
    private void updateSecondLiveVisibility() {
        long secondsNow = System.currentTimeMillis() / 1000;
        long latest_date = secondsNow - project.live_list.get(1).date_edit;
        if (latest_date < 14 * 24 * 3600) {
            binding.newTag2.setVisibility(View.VISIBLE);
        } else {
            binding.newTag2.setVisibility(View.GONE);
        }
    }
    /**
     * Same 14-day rule for the third entry and newTag3; refreshViews calls it only when live_list
     * has three or more entries.
     */
    private void updateThirdLiveVisibility() {
        long secondsNow = System.currentTimeMillis() / 1000;
        long latest_date = secondsNow - project.live_list.get(2).date_edit;
        if (latest_date < 14 * 24 * 3600) {
            binding.newTag3.setVisibility(View.VISIBLE);
        } else {
            binding.newTag3.setVisibility(View.GONE);
        }
    }
    /**
     * Flips attention_state between 0 and 1, restyles the button to match, then toasts the
     * outcome. Any nonzero state counts as followed and becomes 0. The String posted at the end
     * reaches default-bus subscribers that accept a String event.
     */
    @Override
    public void onAttentionToggled() {
        if (project.attention_state == 0) {
            project.attention_state = 1;
            binding.tvAttention.setText("已关注");
            binding.tvAttention.setTextColor(getResources().getColor(R.color.attendedText));
            binding.tvAttention.setBackgroundResource(R.drawable.attended_bg);
            ToastUtil.showToast(activity, "成功关注");
        } else {
            project.attention_state = 0;
            binding.tvAttention.setText("关注");
            binding.tvAttention.setTextColor(getResources().getColor(R.color.attentionText));
            binding.tvAttention.setBackgroundResource(R.drawable.attention_bg);
            ToastUtil.showToast(activity, "成功取消关注");
        }
        EventBus.getDefault().post("SpecialRecommendTask");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is non-null here because onCreate runs after the fragment is attached.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        this.binding = EclassSpecialBinding.inflate(inflater, container, false);
        LinearLayout rootView = binding.getRoot();
        token = PrefsHolder.userPrefs.getString("user_token", "");
        project = (EclassProject) getArguments().getSerializable("dataBean");
        // refreshViews needs both project and binding set. The listeners wired next read the
        // project field at click time, so they see any project later passed to showProject.
        refreshViews();
        setClickListeners();
        return rootView;
    }

    @Override
    protected void onLazyLoad() {
    }

    /**
     * Replaces the shown project and repaints. Only valid while the view exists, because
     * refreshViews dereferences binding.
     */
    public void showProject(EclassProject project) {
        this.project = project;
        refreshViews();
    }

    /**
     * Lets loadLiveDetail on the entry at position choose between login, certification and
     * playback, then tracks a detail click with the entry's id, title and a road label from its
     * type. The click is tracked even when loadLiveDetail routes to login instead of playback.
     * position must be below live_list.size().
     */
    private void openLive(int position) {
        BranchContent bc = project.live_list.get(position);
        bc.loadLiveDetail(activity, bc);
        JSONObject prop = new JSONObject();
        try {
            // Concatenating with "" stores the id as a string rather than a number.
            prop.put("product_id", "" + bc.id);
            prop.put("title", bc.title);
            prop.put("sub_type", "e脉播视频");
            // Any type value other than 0 or 1 is reported as a preview.
            String type = "";
            if (bc.type == 0) {
                type = "直播";
            } else if (bc.type == 1) {
                type = "回放";
            } else {
                type = "预告";
            }
            prop.put("road", type);
            prop.put("name", "e脉播-精选专题-详情点击");
            prop.put("AppName", "classe");
        } catch (JSONException e) {
            // Wraps the checked JSONException so no throws clause is needed; if it fires, nothing
            // is tracked.
            throw new RuntimeException(e);
        }
        EventTracker.track(activity, TrackEvents.ECLASS_DETAIL_CLICK, prop);
    }

    /**
     * Paints every view from project and fills the live rows by list size. With three or more
     * entries, rows 1 to 3 show the first three and any extras are ignored; with two, row 3 is
     * hidden; with one, rows 2 and 3; with none, all three. INVISIBLE rather than GONE keeps the
     * hidden rows' space, so the layout height does not change.
     */
    private void refreshViews() {
        // 加载图片
        ImageLoader.load(activity, project.banner, binding.ivBanner, R.drawable.default_banner);
        binding.tvName.setText(project.name);
        binding.tvBranchName.setText("#" + project.branch_name);
        binding.tvLivePv.setText(project.live_pv);
        // live_pv is written to the view but the view is kept hidden.
        binding.tvLivePv.setVisibility(View.GONE);
        // Prefixing "" turns the int into text; passing the int alone would call the setText
        // overload that takes a string resource id.
        binding.tvLiveNum.setText("" + project.live_num);
        // Any nonzero attention_state renders as followed, matching the rule in
        // onAttentionToggled.
        if (project.attention_state == 0) {
            binding.tvAttention.setText("关注");
            binding.tvAttention.setTextColor(getResources().getColor(R.color.attentionText));
            binding.tvAttention.setBackgroundResource(R.drawable.attention_bg);
        } else {
            binding.tvAttention.setText("已关注");
            binding.tvAttention.setTextColor(getResources().getColor(R.color.attendedText));
            binding.tvAttention.setBackgroundResource(R.drawable.attended_bg);
        }
        if (project.live_list.size() >= 3) {
            binding.layoutLive1.setVisibility(View.VISIBLE);
            binding.layoutLive2.setVisibility(View.VISIBLE);
            binding.layoutLive3.setVisibility(View.VISIBLE);
            binding.tvLiveTitle1.setText(project.live_list.get(0).title);
            binding.tvLiveTitle2.setText(project.live_list.get(1).title);
            binding.tvLiveTitle3.setText(project.live_list.get(2).title);
            updateFirstLiveVisibility();
            updateSecondLiveVisibility();
            updateThirdLiveVisibility();
        } else if (project.live_list.size() == 2) {
            binding.layoutLive1.setVisibility(View.VISIBLE);
            binding.layoutLive2.setVisibility(View.VISIBLE);
            binding.layoutLive3.setVisibility(View.INVISIBLE);
            binding.tvLiveTitle1.setText(project.live_list.get(0).title);
            binding.tvLiveTitle2.setText(project.live_list.get(1).title);
            updateFirstLiveVisibility();
            updateSecondLiveVisibility();
        } else if (project.live_list.size() == 1) {
            binding.layoutLive1.setVisibility(View.VISIBLE);
            binding.layoutLive2.setVisibility(View.INVISIBLE);
            binding.layoutLive3.setVisibility(View.INVISIBLE);
            binding.tvLiveTitle1.setText(project.live_list.get(0).title);
            updateFirstLiveVisibility();
        } else {
            binding.layoutLive1.setVisibility(View.INVISIBLE);
            binding.layoutLive2.setVisibility(View.INVISIBLE);
            binding.layoutLive3.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so the destroyed view hierarchy is not held while the fragment
        // instance lingers, for example on the back stack.
        binding = null;
    }

    /**
     * Wires the follow button, the project card and the three live rows. Each handler ends with
     * trackViewOnClick, and the error paths call it before rethrowing, so the autotrack click is
     * recorded on every exit.
     */
    private void setClickListeners() {
        binding.tvAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                EclassSpecialFragment.this.token = PrefsHolder.userPrefs.getString("user_token", "");
                // Without a token the user is sent to login, and neither the presenter call nor
                // the tracking event happens.
                if (TextUtils.isEmpty(token)) {
                    Intent intent = LoginHelper.getLoginIntent(activity, "Eclass", null, null);
                    if (intent != null) {
                        startActivity(intent);
                    }
                } else {
                    // Passes the state as it was before toggling; the long id is cast to int for
                    // the presenter.
                    presenter.toggleAttention(project.attention_state, (int) project.id, token);
                    //埋点
                    JSONObject prop = new JSONObject();
                    try {
                        prop.put("name", "e脉播-精选专题-关注点击");
                        prop.put("AppName", "classe");
                        // The detail label is read from attention_state right after
                        // toggleAttention is called: 0 reports a follow, and anything else an
                        // unfollow.
                        if (project.attention_state == 0) {
                            prop.put("detail", "关注");
                        } else {
                            prop.put("detail", "取消关注");
                        }
                    } catch (JSONException e) {
                        RuntimeException wrapped = new RuntimeException(e);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        throw wrapped;
                    }
                    EventTracker.track(activity, TrackEvents.ECLASS_ATTENTION_CLICK, prop);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        binding.layoutProject.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Opens project_url in the web container; a null intent skips navigation, but the
                // click is still tracked below.
                Intent intent = IntentHelper.createWebIntent(activity, null, null, project.project_url, null, "content_hp");
                if (intent != null) {
                    activity.startActivity(intent);
                }
                JSONObject prop = new JSONObject();
                try {
                    prop.put("product_id", "" + project.id);
                    prop.put("title", project.name);
                    prop.put("sub_type", "e脉播专题");
                    prop.put("name", "e脉播-精选专题-详情点击");
                    prop.put("AppName", "classe");
                } catch (JSONException e) {
                    RuntimeException wrapped = new RuntimeException(e);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    throw wrapped;
                }
                EventTracker.track(activity, TrackEvents.ECLASS_DETAIL_CLICK, prop);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        binding.layoutLive1.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Row 1 maps to live_list index 0, and rows 2 and 3 below map to indexes 1 and 2.
                openLive(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        binding.layoutLive2.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                openLive(1);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        binding.layoutLive3.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                openLive(2);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
    @Override
    protected ActivityContract.Presenter createPresenter() {
        // Creates the contract presenter; the follow click calls toggleAttention on the base
        // class's presenter field.
        return new ActivityContract.Presenter();
    }
}
