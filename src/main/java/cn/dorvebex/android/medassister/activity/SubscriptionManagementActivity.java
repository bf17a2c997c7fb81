/*
 * Lets a user with a positive stored id edit the departments and diseases they subscribe to, send
 * only the differences to the server, and switch a morning-reminder push on or off. Presenter
 * callbacks fill several shared lists. subscribedItems is the working selection that the main
 * screen, the recommendation list, the department grid and the bottom-sheet dialog all read and
 * change, while pendingChanges and originalSubscriptionCount decide whether Save is enabled. Two
 * counters cap the selection at 5 departments and 15 diseases. Save compares JSON snapshots taken
 * at load time with the current selection, issues subscribe and unsubscribe calls, and then may
 * show a notification prompt before finishing the screen.
 */
package cn.dorvebex.android.medassister.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.account.model.MessagePush;
import cn.dorvebex.android.base.BaseMvpActivity;
import cn.dorvebex.android.medassister.model.DepartmentsAndDiseaseBean;
import cn.dorvebex.android.medassister.model.Subscription;
import cn.dorvebex.android.medassister.model.UserSubscription;
import cn.dorvebex.android.search.widget.FlowListView;
import cn.dorvebex.android.view.ClearableEditText;


import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.DensityUtils;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.analytics.EventTracker;
import j3.NotificationSettingsHelper;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.dorvebex.android.medassister.presenter.SubscriptionPresenter;
import cn.dorvebex.android.medassister.presenter.SubscriptionView;

import cn.dorvebex.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

import cn.dorvebex.android.medassister.adapter.DepartmentDiseaseAdapter;
import cn.dorvebex.android.medassister.adapter.DepartmentGridAdapter;
import cn.dorvebex.android.medassister.adapter.DepartmentSelectAdapter;
import cn.dorvebex.android.medassister.adapter.DepartmentTabAdapter;
import cn.dorvebex.android.medassister.adapter.RecommendedAdapter;
import cn.dorvebex.android.medassister.adapter.SelectedDiseaseAdapter;
import cn.dorvebex.android.medassister.adapter.SubscribedAdapter;

import cn.dorvebex.android.medassister.util.GridSpacingDecoration;
import cn.dorvebex.android.medassister.util.SubscriptionDiffUtils;

/**
 * Keeps all selection state in instance fields, so the dialog, the main-screen lists and the
 * presenter callbacks work on the same lists and counters rather than on copies.
 */
public class SubscriptionManagementActivity extends BaseMvpActivity<SubscriptionPresenter> implements SubscriptionView  {
    /**
     * Parsed from the stored user_id preference in initViews; a value of 0 or less there means no
     * load requests are started.
     */
    private long userId;
    private String deviceId;
    /**
     * Permission prompt raised by the morning-reminder switch; its button handlers read this field
     * to dismiss the prompt.
     */
    private Dialog pushPromptDialog;
    /**
     * Set when the user chooses to open system notification settings from the prompt.
     * onPushSettingsLoaded clears it and re-clicks the switch after the return, or clears it when
     * the server already reports the reminder on.
     */
    private boolean pushOpenPending;
    /**
     * Kept apart from pushPromptDialog because its close button also finishes the activity.
     */
    private Dialog firstTimePushTipDialog;

    private LinearLayout diseaseTabContent;
    private TextView diseaseTab, departmentTab;
    private View diseaseTabIndicator, departmentTabIndicator;
    private RecyclerView departmentTabList, departmentSelectList, departmentDiseaseList;
    private RelativeLayout diseaseSection;
    private TextView resetButton, confirmButton, clearButton, dialogDiseaseCountText,searchConfirmButton;
    private ImageView closeButton;
    /**
     * Main-screen department counter, held within 0..5 and shown as (n/5). Department 33 is left
     * out when the count is loaded and when it is removed.
     */
    private int departmentSelectedCount = 0;
    /**
     * Disease counter capped at 15 and shared by the main screen and the dialog.
     * showSubscriptionDialog and the clear button rebuild it from subscribedItems plus the two
     * dialog lists, while the click handlers move it up or down by one.
     */
    private int diseaseSelectedCount = 0;
    /**
     * True means no save request is outstanding. Each save starts them true, so a save that changes
     * nothing still completes; a failed request leaves its flag false until the next save, so the
     * other request of that save shows no success.
     */
    private boolean diseaseSaved = true;
    /**
     * Cleared by each unsubscribe call that saveSubscriptions issues; diseaseSaved is cleared by
     * each subscribe call.
     */
    private boolean departmentSaved = true;

    /**
     * Size of subscribedItems right after the server list is appended. updateSaveButton compares
     * against it, and it stays 0 until onUserSubscriptionLoaded runs.
     */
    private int originalSubscriptionCount;



    // 弹窗中的科室 tab 数据
    private List<DepartmentsAndDiseaseBean> departmentTabs = new ArrayList<>();
    // 弹窗所需数据
    private List<DepartmentsAndDiseaseBean> allDepartments = new ArrayList<>();   // 弹窗中选中科室下的列表
    private List<DepartmentsAndDiseaseBean> selectedDiseases = new ArrayList<>(); // 弹窗中已选疾病
    /**
     * Picks made from the keyword suggestion list. They are shown in the selected-disease flow
     * list and merged into selectedDiseases on confirm.
     */
    private List<DepartmentsAndDiseaseBean> searchedDiseases = new ArrayList<>();
    /**
     * Backing list of departmentDiseaseList, replaced as a whole by onDepartmentDiseasesLoaded.
     */
    private List<DepartmentsAndDiseaseBean> departmentDiseases = new ArrayList<>();
    private DepartmentTabAdapter departmentTabAdapter;
    private DepartmentSelectAdapter departmentSelectAdapter;
    private DepartmentDiseaseAdapter departmentDiseaseAdapter;
    private SelectedDiseaseAdapter selectedDiseaseAdapter;


    // 埋点时合并的疾病列表
    private List<DepartmentsAndDiseaseBean> mergedDiseases = new ArrayList<>();
    // 已订阅的数据
    private List<DepartmentsAndDiseaseBean> subscribedItems = new ArrayList<>();
    // 推荐列表数据
    private List<DepartmentsAndDiseaseBean> recommendedItems = new ArrayList<>();
    // 选择科室列表数据
    private List<DepartmentsAndDiseaseBean> departmentGridItems = new ArrayList<>();

    /**
     * Recreated by every showSubscriptionDialog call, along with the dialog views and adapters.
     */
    private Dialog subscriptionDialog;
    // 关键词搜索输入框
    private ClearableEditText searchInput;
    // 搜索按钮
    private TextView searchButton;
    // 待处理的变更：累积订阅/取消订阅操作，确定后一次性更新
    private List<DepartmentsAndDiseaseBean> pendingChanges = new ArrayList<>();
    private TextView departmentCountText,diseaseCountText;
    private LinearLayout emptySubscriptionHint;

    private LinearLayout emptyStateLayout;

    private RelativeLayout subscribedContainer,recommendedContainer,selectedDiseaseContainer;
    private RecyclerView departmentGrid;

    private SubscribedAdapter subscribedAdapter;
    private FlowListView subscribedFlowList;
    private FlowListView selectedDiseaseFlowList;
    private FlowListView recommendedFlowList;
    private RecommendedAdapter recommendedAdapter;

    private DepartmentGridAdapter departmentGridAdapter;

    private CheckBox morningRemindSwitch;
    private LinearLayout addDiseaseButton;
    private TextView saveButton;

    /**
     * Must run after setContentView, because each findViewById here searches the activity layout.
     */
    private void initViews() {
        setWin4TransparentStatusBar();
        setHeaderTitle("订阅管理");
        setHeaderBack();
        // Long.parseLong throws NumberFormatException if user_id holds non-numeric text; the
        // default "0" parses to 0 and blocks loading below.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        deviceId = AppUtils.getDeviceId(mContext.getApplicationContext());

        subscribedContainer = findViewById(R.id.subscribed_container);
        emptySubscriptionHint = findViewById(R.id.empty_subscription_hint);
        recommendedContainer = findViewById(R.id.recommended_container);
        departmentGrid = findViewById(R.id.department_grid);
        addDiseaseButton = findViewById(R.id.add_disease_button);
        departmentCountText = findViewById(R.id.department_count_text);
        diseaseCountText = findViewById(R.id.disease_count_text);
        saveButton = findViewById(R.id.save_button);
        emptyStateLayout = findViewById(R.id.empty_state_layout);

        morningRemindSwitch = findViewById(R.id.morning_remind_switch);
        
        // 加载数据
        if (userId > 0) {
            // The two loadDepartments calls differ only in their last argument. Callbacks such as
            // onUserSubscriptionLoaded use subscribedAdapter and the grid adapter, which the init
            // calls below create, so results must not be delivered before this method returns.
            mPresenter.loadDepartments(userId, deviceId,1);
            mPresenter.loadDepartments(userId, deviceId,0);
            mPresenter.loadUserSubscription(userId, deviceId);
        }
        //初始化已订阅列表
        initSubscribedList();
        initDepartmentGrid();
        initRecommendedList();
        bindActionListeners();

    }

    /**
     * Seeds the counters, the subscribed list and the save snapshots from the server state.
     * Example: departments with ids 33, 4 and 9 plus 20 diseases give departmentSelectedCount 3,
     * then 2 after skipping 33, and diseaseSelectedCount 20 clamped to 15, so the labels read
     * (2/5) and (15/15). Items are appended to subscribedItems, not replaced.
     */
    @Override
    public void onUserSubscriptionLoaded(UserSubscription s) {
        List<DepartmentsAndDiseaseBean> subscribedDepartments =s.departments;
        List<DepartmentsAndDiseaseBean> subscribedDiseases = s.diseases;
        // s.departments and s.diseases must both be non-null here. When both are empty, the empty
        // hint is shown in place of the flow list.
        if(subscribedDepartments.isEmpty() && subscribedDiseases.isEmpty()){
            emptySubscriptionHint.setVisibility(View.VISIBLE);
            subscribedContainer.setVisibility(View.GONE);
        }else{
            emptySubscriptionHint.setVisibility(View.GONE);
            subscribedContainer.setVisibility(View.VISIBLE);
        }
        departmentSelectedCount = subscribedDepartments.size();
        diseaseSelectedCount = subscribedDiseases.size();
        for(DepartmentsAndDiseaseBean department : subscribedDepartments){
            // Each entry with id 33 lowers the count by one, but the count never goes below 0.
            if(department.department_id == 33 && departmentSelectedCount > 0)
                departmentSelectedCount--;
        }
        if(departmentSelectedCount > 5){
            departmentSelectedCount = 5;
        }else if(departmentSelectedCount < 1){
            departmentSelectedCount = 0;
        }
        if(diseaseSelectedCount > 15){
            diseaseSelectedCount = 15;
        }else if(diseaseSelectedCount < 1){
            diseaseSelectedCount = 0;
        }
        departmentCountText.setText("订阅感兴趣的科室 ("+departmentSelectedCount+"/5)");
        diseaseCountText.setText("订阅感兴趣的疾病 ("+diseaseSelectedCount+"/15)");
        //初始化已订阅列表
        subscribedItems.addAll(subscribedDepartments);
        subscribedItems.addAll(subscribedDiseases);
        // Taken after both lists are appended, so it includes department 33 and every disease
        // rather than the clamped counters.
        originalSubscriptionCount = subscribedItems.size();
        subscribedAdapter.setItems(subscribedItems);
        // The snapshots depend on having at least one subscribed item, and the department-disease
        // request on having at least one subscribed department.
        if (subscribedDepartments.size()>0 || subscribedDiseases.size()>0){
            String deparmentogram = departmentIdsJson(subscribedDepartments);
            String diseaseogram = diseaseIdsJson(subscribedDiseases);
            lastDepartmentIds = deparmentogram;
            lastDiseaseIds = diseaseogram;
        }
        // joinDepartmentIds drops 33 and non-positive ids. A list holding only department 33
        // therefore sends an empty string, and a list with only diseases sends no request at all.
        if (subscribedDepartments.size()>0){
            String ids = joinDepartmentIds(subscribedDepartments);
            mPresenter.loadDepartmentDiseases(userId, deviceId, ids);
        }
    }

    @Override
    protected SubscriptionPresenter createPresenter() {
        return new SubscriptionPresenter<>();
    }

    /**
     * Load errors are ignored, and whatever lists were already shown stay as they are.
     */
    @Override
    public void onLoadFailed(Throwable error) {
    }

    /**
     * Replaces allDepartments and marks the entries already subscribed or already picked in the
     * dialog; matching goes through HashSet, so it uses the bean's equals and hashCode. Marks are
     * only set here, never cleared. Writes to departmentSelectList and departmentSelectAdapter,
     * which exist only after showSubscriptionDialog has run.
     */
    @Override
    public void onDepartmentsLoaded(Subscription result) {
        List<DepartmentsAndDiseaseBean> departments = result.departments;
        allDepartments.clear();
        allDepartments.addAll(departments);
        
        // 标记已订阅的条目
        Set<DepartmentsAndDiseaseBean> subscribedSet = new HashSet<>(subscribedItems);
        for (DepartmentsAndDiseaseBean dept : allDepartments) {
            if (subscribedSet.contains(dept)) {
                dept.isSelected = true;
            }
        }
        
        // 标记弹窗中已选的疾病
        if (!selectedDiseases.isEmpty()) {
            Set<DepartmentsAndDiseaseBean> selectedSet = new HashSet<>(selectedDiseases);
            for (DepartmentsAndDiseaseBean dept : allDepartments) {
                if (selectedSet.contains(dept)) {
                    dept.isSelected = true;
                }
            }
        }
        
        departmentSelectAdapter.setItems(allDepartments);
        // Returns to the top, since the whole content of the list was replaced.
        departmentSelectList.scrollToPosition(0);
    }
    /**
     * Replaces the suggestion list content and hides the list when the result is empty. Like
     * onDepartmentsLoaded, it needs the dialog views to be bound.
     */
    @Override
    public void onDepartmentDiseasesLoaded(Subscription result) {
        List<DepartmentsAndDiseaseBean> diseases = result.departments;
        departmentDiseases.clear();
        departmentDiseases.addAll(diseases);
        if(departmentDiseases.isEmpty()){
            departmentDiseaseList.setVisibility(View.GONE);
        }else{
            departmentDiseaseList.setVisibility(View.VISIBLE);
        }
        departmentDiseaseAdapter.setItems(departmentDiseases);
    }
    /**
     * Reports success and moves on only when departmentSaved is also true. When a subscribe and an
     * unsubscribe are both outstanding, whichever callback arrives second does this;
     * onDepartmentsSaved mirrors the check.
     */
    @Override
    public void onDiseasesSaved(Object result) {
        diseaseSaved = true;
        if(departmentSaved){
            ToastUtil.show("保存成功~");
            showFirstTimePushTip();
        }

    }

    /**
     * Only informs the user and keeps the screen open. Pressing Save again resets both flags and
     * diffs against the same load-time snapshots.
     */
    @Override
    public void onSaveFailed(Throwable error) {
        ToastUtil.show("保存失败，请稍后再试");
    }

    @Override
    public void onDepartmentsSaved(Object result) {
        departmentSaved = true;
        if(diseaseSaved){
            ToastUtil.show("保存成功~");
            showFirstTimePushTip();
        }
    }

    /**
     * Flattens every group of the map into one list in the map's iteration order, then removes
     * anything already in subscribedItems by equals. Example: groups [A,B] and [C] with B
     * subscribed give [A,C].
     */
    @Override
    public void onRecommendedLoaded(Map<String, List<DepartmentsAndDiseaseBean>> result) {
        recommendedItems.clear();
        //需要过滤数据，将已选择的过滤掉
        for (Map.Entry<String, List<DepartmentsAndDiseaseBean>> entry : result.entrySet()){
            List<DepartmentsAndDiseaseBean> onelevel = entry.getValue();
            recommendedItems.addAll(onelevel);
        }
        recommendedItems.removeAll(subscribedItems);
        recommendedAdapter.setItems(recommendedItems);
    }
    @Override
    public void onRecommendedPageLoaded(Subscription result) {
        // Appends the next page as delivered; unlike the first load, it is not filtered against
        // subscribedItems.
        List<DepartmentsAndDiseaseBean> more = result.departments;
        recommendedItems.addAll(more);
        recommendedAdapter.setItems(recommendedItems);
    }
    /**
     * Each entry toggles between marked and unmarked, and counts against the 15-disease limit
     * rather than the 5-department one.
     */
    private void initDepartmentSelectList() {
        departmentSelectList.setLayoutManager(new LinearLayoutManager(this));
        departmentSelectAdapter = new DepartmentSelectAdapter(this);
        departmentSelectList.setAdapter(departmentSelectAdapter);
        departmentSelectAdapter.setItems(allDepartments);
        departmentSelectAdapter.setOnItemClickListener(new DepartmentSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // On deselect, a pick made in this dialog is taken out of selectedDiseases.
                // Otherwise the entry was marked because it was subscribed, so it is removed from
                // subscribedItems directly, without touching pendingChanges.
                if(allDepartments.get(position).isSelected){
                    allDepartments.get(position).isSelected = false;
                    diseaseSelectedCount--;
                    if(selectedDiseases.contains(allDepartments.get(position))){
                        selectedDiseases.remove(allDepartments.get(position));
                    }else{
                        subscribedItems.remove(allDepartments.get(position));
                    }
                }else{
                    // On select, the counter is raised first and rolled back at 16. With 15
                    // already counted, the entry stays unmarked and the dialog label is not
                    // rewritten.
                    diseaseSelectedCount++;
                    if(diseaseSelectedCount > 15){
                        diseaseSelectedCount = 15;
                        ToastUtil.show("最多可订阅15个疾病");
                        return;
                    }else{
                        allDepartments.get(position).isSelected = true;
                        if(!selectedDiseases.contains(allDepartments.get(position))){
                            selectedDiseases.add(allDepartments.get(position));
                        }
                    }
                }
                dialogDiseaseCountText.setText("订阅感兴趣的疾病 ("+diseaseSelectedCount+"/15)");
                departmentSelectAdapter.setItems(allDepartments);
            }
        });
    }
    /**
     * Builds the flow list by hand inside recommendedContainer, removing earlier children first so
     * that a repeated call still leaves a single list.
     */
    private void initRecommendedList() {
        recommendedAdapter = new RecommendedAdapter(this);
        recommendedContainer.removeAllViews();
        recommendedFlowList = new FlowListView(this);
        recommendedFlowList.setEqually(false);
        recommendedFlowList.setFold(false);
        recommendedAdapter.setItems(recommendedItems);
        if (recommendedItems != null && !recommendedItems.isEmpty()) {
            // max is set only when items already exist at this point; otherwise FlowListView keeps
            // its own value.
            recommendedFlowList.max = recommendedItems.size() - 1;
        }
        recommendedFlowList.setAdapter(recommendedAdapter);
        recommendedContainer.addView(recommendedFlowList,new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        recommendedAdapter.setOnItemClickListener(new RecommendedAdapter.OnRecommendedClickListener() {
            @Override
            public void onItemClick(DepartmentsAndDiseaseBean b) {
                // The click is recorded as pending and tracked before the limit check. A click
                // refused by the limit is therefore still tracked, and its pending entry is then
                // taken back out.
                pendingChanges.add(b);
                updateSaveButton();
                //数据埋点
                JSONObject obj = new JSONObject();
                try {
                    obj.put("disease", b.name);
                    obj.put("name", "Medassister-订阅管理-推荐疾病点击");
                    EventTracker.track(mContext, TrackEvents.RECOMMEND_DISEASE_CLICK, obj);
                }catch (JSONException e){
                    throw new RuntimeException(e);
                }
                // Example: at 14 the click brings the count to 15 and the item moves to the
                // subscribed list; at 15 it would reach 16, is set back to 15, and nothing moves.
                diseaseSelectedCount++;
                if(diseaseSelectedCount > 15){
                    diseaseSelectedCount = 15;
                    ToastUtil.show("最多可订阅15个疾病");
                    pendingChanges.remove(b);
                    updateSaveButton();
                    return;
                }else{
                    diseaseCountText.setText("订阅感兴趣的疾病 ("+diseaseSelectedCount+"/15)");
                }
                // Moves the bean between the two lists by reference; the removal from
                // recommendedItems matches by equals.
                subscribedItems.add(b);
                recommendedItems.remove(b);
                if(subscribedItems.isEmpty()){
                    emptySubscriptionHint.setVisibility(View.VISIBLE);
                    subscribedContainer.setVisibility(View.GONE);
                }else{
                    emptySubscriptionHint.setVisibility(View.GONE);
                    subscribedContainer.setVisibility(View.VISIBLE);
                }
                subscribedAdapter.setItems(subscribedItems);
                recommendedAdapter.setItems(recommendedItems);
            }
        });
    }
    /**
     * JSON snapshots of what the server held at load time: a list of department ids and a map from
     * disease id to name. They are set only in onUserSubscriptionLoaded, and only when at least
     * one department or disease is subscribed.
     */
    private String lastDepartmentIds;
    private String lastDiseaseIds;
    /**
     * Diffs deDiDepartments against the load-time snapshots and issues the server calls. Each
     * unsubscribe clears departmentSaved and each subscribe clears diseaseSaved, so the caller can
     * tell afterwards whether anything was sent. When both JSON strings equal their snapshots, no
     * branch sends anything.
     */
    private void saveSubscriptions(List<DepartmentsAndDiseaseBean> deDiDepartments) {
        // Both strings are built the same way as the snapshots, so an unchanged selection yields
        // equal text. Department ids keep list order, so the same ids in a different order compare
        // unequal and go through the diff helpers.
        String currentDepartmentIds = departmentIdsJson(deDiDepartments);
        String currentDiseaseIds = diseaseIdsJson(deDiDepartments);
        // No snapshot exists when the user had nothing subscribed at load time, because both
        // fields are then still null. In that case the whole current selection is sent in one
        // subscribe call and nothing is unsubscribed.
        if (TextUtils.isEmpty(lastDepartmentIds) && TextUtils.isEmpty(lastDiseaseIds)) {
            String ids = SubscriptionDiffUtils.allIds(currentDepartmentIds);
            String names = SubscriptionDiffUtils.allNames(currentDiseaseIds);
            diseaseSaved = false;
            mPresenter.subscribe(userId, deviceId, ids, names);
        } else if (currentDepartmentIds.equals(lastDepartmentIds) || currentDiseaseIds.equals(lastDiseaseIds)) {
            if (!currentDepartmentIds.equals(lastDepartmentIds)) {
                String removeDepartmentIds = SubscriptionDiffUtils.removedIds(lastDepartmentIds, currentDepartmentIds);
                String addDepartmentIds = SubscriptionDiffUtils.addedIds(lastDepartmentIds, currentDepartmentIds);
                // An empty diff result sends nothing for that direction.
                if(!TextUtils.isEmpty(removeDepartmentIds)){
                    departmentSaved = false;
                    mPresenter.unsubscribe(userId, deviceId, removeDepartmentIds,null);
                }
                if(!TextUtils.isEmpty(addDepartmentIds)){
                    diseaseSaved = false;
                    mPresenter.subscribe(userId, deviceId, addDepartmentIds,null);
                }
            }
            if(!currentDiseaseIds.equals(lastDiseaseIds)){
                String removeDiseaseIds = SubscriptionDiffUtils.removedNames(lastDiseaseIds, currentDiseaseIds);
                String addDiseaseIds = SubscriptionDiffUtils.addedNames(lastDiseaseIds, currentDiseaseIds);
                if(!TextUtils.isEmpty(removeDiseaseIds)){
                    departmentSaved = false;
                    mPresenter.unsubscribe(userId, deviceId,null, removeDiseaseIds);
                }
                if(!TextUtils.isEmpty(addDiseaseIds)) {
                    diseaseSaved = false;
                    mPresenter.subscribe(userId, deviceId, null,addDiseaseIds);
                }
            }
        }else{
            // Both sides changed. Department and disease removals share one unsubscribe when both
            // exist; otherwise whichever exists is sent alone. Additions follow the same rule with
            // subscribe.
            String removeDepartmentIds = SubscriptionDiffUtils.removedIds(lastDepartmentIds, currentDepartmentIds);
            String addDepartmentIds = SubscriptionDiffUtils.addedIds(lastDepartmentIds, currentDepartmentIds);
            String removeDiseaseIds = SubscriptionDiffUtils.removedNames(lastDiseaseIds, currentDiseaseIds);
            String addDiseaseIds = SubscriptionDiffUtils.addedNames(lastDiseaseIds, currentDiseaseIds);
            if(!TextUtils.isEmpty(removeDepartmentIds) && !TextUtils.isEmpty(removeDiseaseIds)){
                departmentSaved = false;
                mPresenter.unsubscribe(userId, deviceId, removeDepartmentIds,removeDiseaseIds);
            }else if(!TextUtils.isEmpty(removeDepartmentIds)){
                departmentSaved = false;
                mPresenter.unsubscribe(userId, deviceId, removeDepartmentIds,null);
            }else if(!TextUtils.isEmpty(removeDiseaseIds)){
                departmentSaved = false;
                mPresenter.unsubscribe(userId, deviceId,null, removeDiseaseIds);
            }
            if(!TextUtils.isEmpty(addDepartmentIds) && !TextUtils.isEmpty(addDiseaseIds)){
                diseaseSaved = false;
                mPresenter.subscribe(userId, deviceId, addDepartmentIds,addDiseaseIds);
            }else if(!TextUtils.isEmpty(addDepartmentIds)){
                diseaseSaved = false;
                mPresenter.subscribe(userId, deviceId, addDepartmentIds,null);
            }else if(!TextUtils.isEmpty(addDiseaseIds)){
                diseaseSaved = false;
                mPresenter.subscribe(userId, deviceId,null,addDiseaseIds);
            }
        }


    }

    /**
     * Three-column grid whose decoration receives the same 16dp value for both of its spacing
     * arguments.
     */
    private void initDepartmentGrid() {
        departmentGrid.setLayoutManager(new GridLayoutManager(this, 3));
        int spacing = DensityUtils.dp2px(this, 16.0F);
        departmentGrid.addItemDecoration(new GridSpacingDecoration(3, spacing, spacing));
        departmentGridAdapter = new DepartmentGridAdapter(departmentGridItems,8);
        departmentGrid.setAdapter(departmentGridAdapter);
        departmentGridAdapter.setOnItemClickListener(new DepartmentGridAdapter.OnDepartmentClickListener() {
            @Override
            public void onItemClick(DepartmentsAndDiseaseBean bean) {
                //科室列表的点击事件是增加订阅感兴趣科室的
                pendingChanges.add(bean);
                updateSaveButton();
                //数据埋点
                JSONObject obj = new JSONObject();
                try {
                    obj.put("department", bean.name);
                    obj.put("name", "Medassister-订阅管理-订阅科室选择");
                    EventTracker.track(mContext, TrackEvents.DEPARTMENT_SELECT, obj);
                }catch (JSONException e){
                    throw new RuntimeException(e);
                }
                // Example: with 5 departments counted, a click reaches 6 and is set back to 5. The
                // bean then stays in the grid and its pending entry is removed.
                departmentSelectedCount++;
                if(departmentSelectedCount > 5){
                    departmentSelectedCount = 5;
                    ToastUtil.show("最多可订阅5个科室");
                    pendingChanges.remove(bean);
                    updateSaveButton();
                }else{
                    departmentCountText.setText("订阅感兴趣的科室 ("+departmentSelectedCount+"/5)");
                    subscribedItems.add(bean);
                    departmentGridItems.remove(bean);
                    if(subscribedItems.isEmpty()){
                        emptySubscriptionHint.setVisibility(View.VISIBLE);
                        subscribedContainer.setVisibility(View.GONE);
                    }else{
                        emptySubscriptionHint.setVisibility(View.GONE);
                        subscribedContainer.setVisibility(View.VISIBLE);
                    }
                    subscribedAdapter.setItems(subscribedItems);
                    departmentGridAdapter.setItems(departmentGridItems);
                }
                // Runs after both outcomes, including a click the limit refused.
                mPresenter.loadDiseases(userId, deviceId, bean.department_id+"",10, null,false);
            }
        });
    }
    /**
     * Removing a chip returns the bean to a place where it can be picked again: a disease goes
     * back to the recommendations, a department back to the grid.
     */
    private void initSubscribedList() {
        subscribedAdapter = new SubscribedAdapter(this);
        subscribedContainer.removeAllViews();
        subscribedFlowList = new FlowListView(this);
        subscribedFlowList.setEqually(false);
        subscribedFlowList.setFold(false);
        subscribedAdapter.setItems(subscribedItems);
        if (subscribedItems != null && !subscribedItems.isEmpty()) {
            subscribedFlowList.max = subscribedItems.size() - 1;
        }
        subscribedFlowList.setAdapter(subscribedAdapter);
        subscribedContainer.addView(subscribedFlowList,new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        subscribedAdapter.setOnRemoveListener(new SubscribedAdapter.OnItemRemoveListener() {
            @Override
            public void onItemRemove(DepartmentsAndDiseaseBean bean) {
                // The bean leaves pendingChanges too. Adding and then removing the same item
                // therefore disables Save again once the size matches originalSubscriptionCount.
                pendingChanges.remove(bean);
                subscribedItems.remove(bean);
                updateSaveButton();
                // disease_id is checked first, so a bean with both ids positive is handled as a
                // disease.
                if(bean.disease_id>0){
                    diseaseSelectedCount--;
                    recommendedItems.add(bean);
                    recommendedAdapter.setItems(recommendedItems);
                    diseaseCountText.setText("订阅感兴趣的疾病 ("+diseaseSelectedCount+"/15)");
                }else if(bean.department_id>0){
                    departmentSelectedCount--;
                    departmentGridItems.add(bean);
                    departmentGridAdapter.setItems(departmentGridItems);
                    // Department 33 was not counted at load, so the decrement is undone. Removing
                    // it leaves the label as it was, for example (2/5) stays (2/5).
                    if(bean.department_id == 33){
                        departmentSelectedCount++;
                    }
                    departmentCountText.setText("订阅感兴趣的科室 ("+departmentSelectedCount+"/5)");
                }
                if(subscribedItems.isEmpty()){
                    emptySubscriptionHint.setVisibility(View.VISIBLE);
                    subscribedContainer.setVisibility(View.GONE);
                }else{
                    emptySubscriptionHint.setVisibility(View.GONE);
                    subscribedContainer.setVisibility(View.VISIBLE);
                }
                subscribedAdapter.setItems(subscribedItems);
                // When joinDepartmentIds yields nothing, the recommendations are emptied.
                // Otherwise the department-disease request is repeated, but only after a
                // department was removed, not a disease.
                String ids = joinDepartmentIds(subscribedItems);
                if(TextUtils.isEmpty(ids)){
                    recommendedItems.clear();
                    recommendedAdapter.setItems(recommendedItems);
                }else if(bean.department_id>0){
                    mPresenter.loadDepartmentDiseases(userId, deviceId, ids);

                }

            }
        });

    }


    /**
     * 统计已订阅数据中疾病的个数，并更新已选疾病数量
     */
    private int countSubscribedDiseases() {
        // Resets the shared counter, so every caller also discards any one-step adjustments made
        // by dialog clicks. showSubscriptionDialog adds the dialog lists back afterwards.
        diseaseSelectedCount = 0;
        for (int i = 0; i < subscribedItems.size(); i++) {
            DepartmentsAndDiseaseBean d = subscribedItems.get(i);
            if (d.disease_id > 0) {
                diseaseSelectedCount++;
            }
        }
        return diseaseSelectedCount;
    }
    /**
     * 将科室集合转换为逗号拼接的ID字符串
     */
    private String joinDepartmentIds(List<DepartmentsAndDiseaseBean> items) {
        // Skips department 33 and non-positive ids, and the regex trims the trailing comma. Ids 4,
        // 33 and 9 give "4,9"; a list where every item is skipped gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (DepartmentsAndDiseaseBean item : items) {
            if (item.department_id == 33 || item.department_id<=0 ){
                continue;
            }else{
                sb.append(item.department_id).append(",");
            }
        }
        return sb.toString().replaceAll(",\\s*$", "");
    }
    /**
     * 将科室集合的ID转换为JSON字符串
     */
    private String departmentIdsJson(List<DepartmentsAndDiseaseBean> items) {
        // Same filter as joinDepartmentIds, but written as a Gson JSON array, for example [4,9],
        // or [] when nothing qualifies.
        List<Integer> list = new ArrayList<>();
        for (DepartmentsAndDiseaseBean item : items) {
            if (item.department_id == 33 || item.department_id<=0 ){
                continue;
            }else{
                list.add(item.department_id);
            }
        }
        Gson gson = new Gson();
        return gson.toJson(list);
    }
    /**
     * Maps each positive disease_id, as a string key, to its name, for example {"12":"name"}. A
     * repeated id keeps the last name, and no diseases give {}. Key order follows HashMap
     * iteration.
     */
    private String diseaseIdsJson(List<DepartmentsAndDiseaseBean> items) {
        Map<String, String> map = new HashMap<>();
        for (DepartmentsAndDiseaseBean item : items) {
            if(item.disease_id > 0){
                map.put(String.valueOf(item.disease_id), item.name);
            }
        }
        Gson gson = new Gson();
        return gson.toJson(map);
    }
    /**
     * 将科室集合转换为逗号拼接的名称字符串
     */
    private String joinDepartmentNames() {
        // Reads subscribedItems directly rather than a parameter, and applies the same id filter
        // as joinDepartmentIds; its only caller is the save tracking.
        StringBuilder sb = new StringBuilder();
        for (DepartmentsAndDiseaseBean item : subscribedItems) {
            if (item.department_id == 33 || item.department_id<=0 ){
                continue;
            }else{
                sb.append(item.name).append(",");
            }
        }
        return sb.toString().replaceAll(",\\s*$", "");
    }
    /**
     * Both null and an empty list fall back to subscribedItems, so an empty argument still returns
     * the subscribed disease names. Only beans with a positive disease_id contribute.
     */
    private String joinDiseaseNames(List<DepartmentsAndDiseaseBean> items) {
        StringBuilder sb = new StringBuilder();
        if (items == null){
            items = subscribedItems;
        }
        if (items.isEmpty()){
            items = subscribedItems;
        }
        for (DepartmentsAndDiseaseBean item : items) {
            if (item.disease_id > 0){
                sb.append(item.name).append(",");
            }
        }
        return sb.toString().replaceAll(",\\s*$", "");
    }



    /**
     * 统一绑定操作按钮点击事件
     */
    private void bindActionListeners() {
        // 早报提醒开关
        morningRemindSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckBox has already toggled when onClick runs, so isChecked holds the new
                // state.
                boolean isChecked = morningRemindSwitch.isChecked();
                if (isChecked) {
                    // 判断通知权限是否开启
                    if (!NotificationManagerCompat.from(mContext).areNotificationsEnabled()) {
                        JSONObject obj = new JSONObject();
                        // 开启弹窗
                        pushPromptDialog = DialogUtils.createPushTipDialog(
                                mContext,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            obj.put("name","Medassister-订阅管理-开启推送消息弹窗点击");
                                            obj.put("detail", "close");
                                            EventTracker.track(mContext, TrackEvents.PUSH_DIALOG_CLICK, obj);
                                            pushPromptDialog.dismiss();
                                            morningRemindSwitch.setChecked(false);
                                        }catch (JSONException e){
                                            throw new RuntimeException(e);
                                        }
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // Set before leaving for settings, because
                                            // onPushSettingsLoaded reads it after the user comes
                                            // back.
                                            pushOpenPending = true;
                                            obj.put("name","Medassister-订阅管理-开启推送消息弹窗点击");
                                            obj.put("detail", "open");
                                            EventTracker.track(mContext, TrackEvents.PUSH_DIALOG_CLICK, obj);
                                            pushPromptDialog.dismiss();
                                            NotificationSettingsHelper.open(mContext);
                                        }catch (JSONException e){
                                            throw new RuntimeException(e);
                                        }
                                    }
                                }
                        );
                        pushPromptDialog.show();
                    } else {
                        // 保存早报提醒开关状态
                        mPresenter.updatePushSwitch(
                                userId,
                                "medassister_morning",
                                isChecked ? 1 : 0);
                    }
                } else {
                    // 保存早报提醒开关状态
                    mPresenter.updatePushSwitch(
                            userId,
                            "medassister_morning",
                            isChecked ? 1 : 0);
                }
                //埋点
                JSONObject obj = new JSONObject();
                // Runs on every path and reads the box as it stands now, so while the prompt is
                // still open the click is tracked as open.
                try {
                    obj.put("detail", morningRemindSwitch.isChecked() ? "open" : "close");
                    obj.put("name","Medassister-订阅管理-早报提醒点击");
                    EventTracker.track(mContext, TrackEvents.MORNING_REMIND_CLICK, obj);
                }catch (JSONException e){
                    throw new RuntimeException(e);
                }

            }
        });

        // 保存按钮
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("department",joinDepartmentNames());
                    obj.put("disease",joinDiseaseNames(null));
                    obj.put("name","Medassister-订阅管理-保存点击");
                    EventTracker.track(mContext, TrackEvents.SAVE_CLICK, obj);
                }catch (JSONException e){
                    throw new RuntimeException(e);
                }

                // Both flags start true so that saveSubscriptions can clear one per request. If it
                // sends nothing, they stay true and the screen proceeds at once; otherwise the
                // save callbacks complete the flow.
                diseaseSaved = true;
                departmentSaved = true;
                saveSubscriptions(subscribedItems);
                if(diseaseSaved && departmentSaved){
                    showFirstTimePushTip();
                }
            }
        });

        // 订阅疾病按钮
        addDiseaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //数据埋点
                EventTracker.trackWithDetail(mContext, TrackEvents.SUBSCRIBE_DISEASE_CLICK,
                        "", "name",
                        "Medassister-订阅管理-订阅疾病点击");
                showSubscriptionDialog();
            }
        });
    }

    /**
     *          弹窗相关逻辑
     */
    private void showSubscriptionDialog() {
        // Inflates a fresh layout on each call and rebinds every dialog field to it, so those
        // fields always point at the newest dialog.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_subscription, null);
        // 绑定弹窗内控件
        diseaseSection = contentView.findViewById(R.id.disease_section);
        diseaseTabContent = contentView.findViewById(R.id.disease_tab_content);
        closeButton = contentView.findViewById(R.id.close_button);
        departmentTabList = contentView.findViewById(R.id.department_tab_list);
        departmentSelectList = contentView.findViewById(R.id.department_select_list);
        dialogDiseaseCountText = contentView.findViewById(R.id.dialog_disease_count_text);
        departmentDiseaseList = contentView.findViewById(R.id.department_disease_list);
        diseaseTab = contentView.findViewById(R.id.disease_tab);
        departmentTab = contentView.findViewById(R.id.department_tab);
        diseaseTabIndicator = contentView.findViewById(R.id.disease_tab_indicator);
        departmentTabIndicator = contentView.findViewById(R.id.department_tab_indicator);
        resetButton = contentView.findViewById(R.id.reset_button);
        confirmButton = contentView.findViewById(R.id.confirm_button);
        clearButton = contentView.findViewById(R.id.clear_button);
        searchConfirmButton = contentView.findViewById(R.id.search_confirm_button);
        selectedDiseaseContainer = contentView.findViewById(R.id.selected_disease_container);
        searchInput = contentView.findViewById(R.id.search_input);
        searchButton = contentView.findViewById(R.id.search_button);


        // The dialog lists survive a close, since only confirming clears them, so reopening counts
        // them again. Example: 3 subscribed diseases, 2 department picks and 1 search pick show
        // (6/15).
        int departmentSelect = selectedDiseases.size();
        int diseaseSelect = searchedDiseases.size();
        diseaseSelectedCount = countSubscribedDiseases() + departmentSelect + diseaseSelect;
        dialogDiseaseCountText.setText("订阅感兴趣的疾病 (" + diseaseSelectedCount + "/15)");

        // 绑定弹窗内的各个点击事件
        bindDiseaseListeners();

        // 初始化科室相关列表
        initDepartmentTabs();
        initDepartmentSelectList();

        // 初始化已选疾病列表和检索结果列表
        initSelectedDiseaseList();
        initDepartmentDiseaseList();

        // 加载选中科室的疾病列表，无选中时加载第一个科室
        if (!departmentTabs.isEmpty()) {
            // Each tab marked selected triggers a load; initDepartmentTabs has already marked the
            // first tab when none was.
            boolean b = false;
            for (int i = 0; i < departmentTabs.size(); i++) {
                if (departmentTabs.get(i).isSelected) {
                    mPresenter.loadDiseases(userId, deviceId, departmentTabs.get(i).department_id + "", 0, null,true);
                    b = true;
                }
            }
            if (!b) {
                mPresenter.loadDiseases(userId, deviceId, departmentTabs.get(0).department_id + "", 0, null,true);
            }
        }
        // 弹窗创建
        subscriptionDialog = new Dialog(this, R.style.AppTheme);
        // Not cancelable, so the back key does not close it; only the close, confirm and
        // search-confirm buttons dismiss it.
        subscriptionDialog.setCancelable(false);
        if (!subscriptionDialog.isShowing()) {
            subscriptionDialog.show();
        }

        // 设置弹窗位置和动画
        Window win = subscriptionDialog.getWindow();
        // Content is set on the window after show, with full width and bottom gravity, so the
        // dialog sits at the bottom of the screen.
        win.setContentView(contentView);
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.dialogWindowAnim);
    }
    private void bindDiseaseListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses the dialog; picks made in it are kept for the next opening.
                subscriptionDialog.dismiss();
            }
        });
        // 疾病tab点击事件
        diseaseTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDiseaseTab();
            }
        });
        //按科室tab点击事件
        departmentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDepartmentTab();
            }
        });
        // 重置按钮
        resetButton.setOnClickListener(resetClickListener);
        /**
         * 清除按钮点击事件
         * 按关键字搜索需要清空
         * 按科室选择不需要清空
         */
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only keyword picks are cleared. Department picks in selectedDiseases stay, and
                // the counter is rebuilt from the lists that remain.
                searchedDiseases.clear();
                selectedDiseaseAdapter.setItems(searchedDiseases);
                int deparmentSelect = selectedDiseases.size();
                int diseaseSelect = searchedDiseases.size();
                diseaseSelectedCount = countSubscribedDiseases() + deparmentSelect + diseaseSelect;
                dialogDiseaseCountText.setText("订阅感兴趣的疾病 ("+diseaseSelectedCount+"/15)");
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject obj = new JSONObject();
                try {
                    // Used for tracking only: chooses a source label and joins the disease names
                    // of subscribed items, department picks and search picks. The first test also
                    // passes when only subscribed diseases exist, because joinDiseaseNames(null)
                    // reads subscribedItems.
                    if(!selectedDiseases.isEmpty() || !joinDiseaseNames(null).isEmpty()){
                        if(!searchedDiseases.isEmpty()){
                            mergedDiseases.clear();
                            mergedDiseases.addAll(subscribedItems);
                            mergedDiseases.addAll(selectedDiseases);
                            mergedDiseases.addAll(searchedDiseases);
                            obj.put("disease", joinDiseaseNames(mergedDiseases));
                            obj.put("detail", "按科室选择"+","+"关键词检索");
                        }else{
                            mergedDiseases.clear();
                            mergedDiseases.addAll(subscribedItems);
                            mergedDiseases.addAll(selectedDiseases);
                            obj.put("disease", joinDiseaseNames(mergedDiseases));
                            obj.put("detail", "按科室选择");
                        }
                    }else{
                        if(!searchedDiseases.isEmpty()){
                            obj.put("disease", joinDiseaseNames(searchedDiseases));
                            obj.put("detail", "关键词检索");
                        }else{
                            obj.put("disease", "");
                            obj.put("detail", "按科室选择");
                        }
                    }
                    obj.put("name","Medassister-订阅管理-订阅疾病-订阅感兴趣的疾病-确定点击");
                    EventTracker.track(SubscriptionManagementActivity.this, TrackEvents.DISEASE_CONFIRM_CLICK, obj);
                }catch (JSONException e){
                    throw new RuntimeException(e);
                }
                subscriptionDialog.dismiss();
                // Search picks are merged into selectedDiseases first so that addSelectedDiseases
                // receives a single list; that method clears both lists afterwards.
                selectedDiseases.addAll(searchedDiseases);
                addSelectedDiseases(selectedDiseases);

            }
        });
        searchConfirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JSONObject obj = new JSONObject();
                try {
                    // Same as confirm, except that an empty selection is tracked under the
                    // keyword-search label.
                    if(!selectedDiseases.isEmpty() || !joinDiseaseNames(null).isEmpty()){
                        if(!searchedDiseases.isEmpty()){
                            mergedDiseases.clear();
                            mergedDiseases.addAll(subscribedItems);
                            mergedDiseases.addAll(selectedDiseases);
                            mergedDiseases.addAll(searchedDiseases);
                            obj.put("disease", joinDiseaseNames(mergedDiseases));
                            obj.put("detail", "按科室选择"+","+"关键词检索");
                        }else{
                            mergedDiseases.clear();
                            mergedDiseases.addAll(subscribedItems);
                            mergedDiseases.addAll(selectedDiseases);
                            obj.put("disease", joinDiseaseNames(mergedDiseases));
                            obj.put("detail", "按科室选择");
                        }
                    }else{
                        if(!searchedDiseases.isEmpty()){
                            obj.put("disease", joinDiseaseNames(searchedDiseases));
                            obj.put("detail", "关键词检索");
                        }else{
                            obj.put("disease", "");
                            obj.put("detail", "关键词检索");
                        }
                    }
                    obj.put("name","Medassister-订阅管理-订阅疾病-订阅感兴趣的疾病-确定点击");
                    EventTracker.track(SubscriptionManagementActivity.this, TrackEvents.DISEASE_CONFIRM_CLICK, obj);
                }catch (JSONException e){
                    throw new RuntimeException(e);
                }

                subscriptionDialog.dismiss();
                selectedDiseases.addAll(searchedDiseases);
                addSelectedDiseases(selectedDiseases);

            }
        });

        /**
         * 关键字搜索按钮点击事件
         */
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is blank after trimming sends no request.
                String searchContent = searchInput.getText().toString().trim();
                if (!TextUtils.isEmpty(searchContent)) {
                    mPresenter.loadDiseases(userId, deviceId, null, 0, searchContent,true);
                }
            }
        });
        //键盘检索按钮的回调处理
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 当用户点击搜索按钮时
                    String searchContent = searchInput.getText().toString().trim();
                    if (!searchContent.isEmpty()) {
                        mPresenter.loadDiseases(userId, deviceId, null, 0, searchContent,true);
                    }
                }
                // Returning false leaves the editor's default action handling in place.
                return false;
            }
        });
        // 搜索实时联想词
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change to non-blank text starts a new keyword request; blank text only
                // hides the suggestion list.
                String keyword = s.toString().trim();
                if (keyword.isEmpty()) {
                    //停止联想词
                    departmentDiseaseList.setVisibility(View.GONE);
                } else {
                    //输入内容不为空时展示联想词列表
                    if (s.length() > 0) {
                        departmentDiseaseList.setVisibility(View.VISIBLE);
                    } else {
                        departmentDiseaseList.setVisibility(View.GONE);
                    }
                    mPresenter.loadDiseases(userId, deviceId, null, 0, keyword,true);

                }
            }
        });


    }

    /**
     * Same test the remove listener uses to tell diseases from departments.
     */
    private static boolean isDiseaseBean(DepartmentsAndDiseaseBean pair) {
        return pair.disease_id > 0;
    }

    /**
     * Kept as a field and attached to the reset button each time the dialog is built.
     */
    View.OnClickListener resetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            resetSubscriptions();
        }
    };
    /**
     * 点击重置按钮时：
     * - 已选疾病数量显示归零
     * - 科室标签：恢复为选中第一个科室，并重新加载其疾病列表
     * - 已订阅数据中移除全部疾病
     * - 清空弹窗中已选疾病和检索选中的疾病
     */
    private void resetSubscriptions() {
        // Requires at least one department tab, since get(0) throws on an empty list. The diseases
        // are dropped from subscribedItems only; the main-screen label and Save button are
        // refreshed later, by addSelectedDiseases, when the user confirms.
        dialogDiseaseCountText.setText("订阅感兴趣的疾病 (0/15)");
        diseaseSelectedCount = 0;
        //科室清空
        for(DepartmentsAndDiseaseBean z:departmentTabs) z.isSelected = false;
        departmentTabs.get(0).isSelected = true;
        departmentTabAdapter.setItems(departmentTabs);
        subscribedItems.removeIf(dept -> isDiseaseBean(dept));
        mPresenter.loadDiseases(userId,deviceId,departmentTabs.get(0).department_id+"", 0, null,true);
        selectedDiseases.clear();
        searchedDiseases.clear();
        selectedDiseaseAdapter.setItems(searchedDiseases);
    }


    /**
     * Hides both tab sections and greys both tabs. showDepartmentTab and showDiseaseTab call it
     * first, so only one section ends up visible.
     */
    private void resetTabIndicators() {
        // 恢复科室和疾病tab的默认样式
        diseaseTab.setTextColor(getResources().getColor(R.color.tab_normal));
        departmentTab.setTextColor(getResources().getColor(R.color.tab_normal));
        diseaseTabIndicator.setVisibility(View.INVISIBLE);
        departmentTabIndicator.setVisibility(View.INVISIBLE);
        diseaseSection.setVisibility(View.GONE);
        diseaseTabContent.setVisibility(View.GONE);

    }

    /**
     * 更新保存按钮的启用/禁用状态
     */
    private void updateSaveButton() {
        // Save stays disabled only while nothing is pending and subscribedItems has its load-time
        // size. Example: with 4 loaded, removing one gives size 3 and enables Save; adding a
        // recommended item and removing it again empties pendingChanges and restores size 4, which
        // disables it.
        if (pendingChanges.isEmpty()&&originalSubscriptionCount==subscribedItems.size()) {
            saveButton.setEnabled(false);
            saveButton.setBackground(getResources().getDrawable(R.drawable.save_button_disabled));
        } else {
            saveButton.setEnabled(true);
            saveButton.setBackground(getResources().getDrawable(R.drawable.save_button_enabled));
        }
    }



    /**
     * Shows searchedDiseases only; picks made in the department list are shown by their marks
     * instead.
     */
    private void initSelectedDiseaseList(){
        selectedDiseaseAdapter = new SelectedDiseaseAdapter(this);
        selectedDiseaseContainer.removeAllViews();
        selectedDiseaseFlowList = new FlowListView(this);
        selectedDiseaseFlowList.setEqually(false);
        selectedDiseaseFlowList.setFold(false);
        selectedDiseaseAdapter.setItems(searchedDiseases);
        if (searchedDiseases != null && !searchedDiseases.isEmpty()) {
            selectedDiseaseFlowList.max = searchedDiseases.size() - 1;
        }
        selectedDiseaseFlowList.setAdapter(selectedDiseaseAdapter);
        selectedDiseaseContainer.addView(selectedDiseaseFlowList,new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        selectedDiseaseAdapter.setOnRemoveListener(new SelectedDiseaseAdapter.OnItemRemoveListener() {
            @Override
            public void onItemRemove(DepartmentsAndDiseaseBean bean) {
                // The counter is rebuilt from the lists only when the dialog reopens or clear is
                // pressed; in between, this handler adjusts it by one.
                diseaseSelectedCount--;
                searchedDiseases.remove(bean);
                selectedDiseaseAdapter.setItems(searchedDiseases);
                dialogDiseaseCountText.setText("订阅感兴趣的疾病 ("+(diseaseSelectedCount)+"/15)");
            }
        });
    }
    private void initDepartmentDiseaseList(){
        departmentDiseaseList.setLayoutManager(new LinearLayoutManager(this));
        departmentDiseaseAdapter = new DepartmentDiseaseAdapter(this);
        departmentDiseaseList.setAdapter(departmentDiseaseAdapter);
        departmentDiseaseAdapter.setItems(departmentDiseases);
        departmentDiseaseAdapter.setOnItemClickListener(new DepartmentDiseaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DepartmentsAndDiseaseBean bean) {
                // A bean already picked is not counted twice, and in either case the list hides
                // and the keyboard closes. At 15, a new pick is refused and the list stays open.
                if(!searchedDiseases.contains(bean)){
                    diseaseSelectedCount++;
                    if(diseaseSelectedCount > 15){
                        diseaseSelectedCount = 15;
                        ToastUtil.show("最多可订阅15个疾病");
                        return;
                    }else {
                        searchedDiseases.add(bean);
                    }
                }
                selectedDiseaseAdapter.setItems(searchedDiseases);
                departmentDiseaseList.setVisibility(View.GONE);
                hideKeyboard(searchInput);
                dialogDiseaseCountText.setText("订阅感兴趣的疾病 ("+(diseaseSelectedCount)+"/15)");
            }
        });
    }


    /**
     * Order matters: clickedList is usually selectedDiseases itself, so it is cleared only after
     * removeItems and pendingChanges.addAll have used it. addAll copies the references, so
     * pendingChanges keeps them. The label is recomputed from subscribedItems as removeItems
     * leaves it.
     */
    public void addSelectedDiseases(List<DepartmentsAndDiseaseBean> clickedList) {
        SubscriptionDiffUtils.removeItems(subscribedItems, clickedList);
        pendingChanges.addAll(clickedList);
        updateSaveButton();

        if(subscribedItems.isEmpty()){
            emptySubscriptionHint.setVisibility(View.VISIBLE);
            subscribedContainer.setVisibility(View.GONE);
        }else{
            emptySubscriptionHint.setVisibility(View.GONE);
            subscribedContainer.setVisibility(View.VISIBLE);
        }
        subscribedAdapter.setItems(subscribedItems);
        diseaseCountText.setText("订阅感兴趣的疾病 ("+countSubscribedDiseases()+"/15)");
        searchedDiseases.clear();
        selectedDiseases.clear();
    }


    /**
     * 按科室选择TAB 的样式切换
     */
    private void showDepartmentTab() {
        resetTabIndicators();
        departmentTab.setTextColor(getResources().getColor(R.color.tab_selected));
        departmentTabIndicator.setVisibility(View.VISIBLE);
        diseaseTabContent.setVisibility(View.VISIBLE);
    }
    /**
     * 疾病TAB 的样式切换
     */
    private void showDiseaseTab() {
        resetTabIndicators();
        diseaseTab.setTextColor(getResources().getColor(R.color.tab_selected));
        diseaseTabIndicator.setVisibility(View.VISIBLE);
        diseaseSection.setVisibility(View.VISIBLE);

    }
    /**
     * Makes sure one tab is marked before the adapter draws the list. A tab click then marks only
     * the clicked tab and loads its diseases.
     */
    private void initDepartmentTabs() {
        // 初始化科室列表，无选中时默认选中第一个科室
        if (!departmentTabs.isEmpty()) {
            boolean b = false;
            for (int i = 0; i < departmentTabs.size(); i++) {
                if (departmentTabs.get(i).isSelected) {
                    b = true;
                }
            }
            if (!b) {
                departmentTabs.get(0).isSelected = true;
            }
        }
        // 初始化科室 tab 列表
        departmentTabList.setLayoutManager(new LinearLayoutManager(this));
        departmentTabAdapter = new DepartmentTabAdapter(this);
        departmentTabList.setAdapter(departmentTabAdapter);
        departmentTabAdapter.setItems(departmentTabs);
        departmentTabAdapter.setOnItemClickListener(new DepartmentTabAdapter.OnTabClickListener() {
            @Override
            public void onItemClick(int position) {
                for (int i = 0; i < departmentTabs.size(); i++) {
                    departmentTabs.get(i).isSelected = false;
                }
                departmentTabs.get(position).isSelected = true;
                departmentTabAdapter.setItems(departmentTabs);
                mPresenter.loadDiseases(userId, deviceId, departmentTabs.get(position).department_id + "", 0, null, true);
            }
        });

    }



    /**
     * 首次展示开启推送消息弹窗，否则直接关闭页面
     */
    private void showFirstTimePushTip() {
        //判断通知权限是否开启
        boolean isOpen = NotificationManagerCompat.from(mContext).areNotificationsEnabled();
        //判断是否首次展示开启推送消息弹窗
        boolean isFirst = PrefsHolder.appPrefs.getBoolean("is_first_time_tip",true);
        // Stored in seconds, with 0 meaning the prompt was never shown. The same-day test relies
        // on DateUtil2.formatDate producing text that contains 今天 for today.
        long tipTime = PrefsHolder.appPrefs.getLong("time_tip_record",0);
        boolean isNewDay = true;
        if(tipTime>0){
            String time = DateUtil2.formatDate(tipTime);
            if(time.contains("今天")){
                isNewDay = false;
            }
        }
        // is_first_time_tip is set false here and nothing shown sets it back, so the prompt
        // appears at most once. Every other case finishes the activity straight away.
        if(!isOpen && isFirst && isNewDay){
            //未开启通知权限，将标识位置为false以及记录当前展示时间
            SharedPreferences.Editor spEdit = PrefsHolder.appPrefs.edit();
            spEdit.putBoolean("is_first_time_tip", false);
            spEdit.putLong("time_tip_record",System.currentTimeMillis()/1000);
            spEdit.apply();
            //展示开启通知权限弹窗
            JSONObject obj = new JSONObject();

                // 开启弹窗
                firstTimePushTipDialog = DialogUtils.createPushTipDialog(
                        mContext,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    obj.put("name","Medassister-订阅管理-开启推送消息弹窗点击");
                                    obj.put("detail", "close");
                                    EventTracker.track(mContext, TrackEvents.PUSH_DIALOG_CLICK, obj);
                                    firstTimePushTipDialog.dismiss();
                                    // Closing the prompt ends the screen, while choosing open
                                    // leaves it running, so the user returns from settings to this
                                    // screen.
                                    finish();
                                }catch (JSONException e){
                                    throw new RuntimeException(e);
                                }
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    obj.put("name","Medassister-订阅管理-开启推送消息弹窗点击");
                                    obj.put("detail", "open");
                                    EventTracker.track(mContext, TrackEvents.PUSH_DIALOG_CLICK, obj);
                                    firstTimePushTipDialog.dismiss();
                                    NotificationSettingsHelper.open(mContext);
                                }catch (JSONException e){
                                    throw new RuntimeException(e);
                                }
                            }
                        }
                );
                firstTimePushTipDialog.show();
        }else{
            finish();
        }
    }

    @Override
    public void onDepartmentGridLoaded(Subscription result) {
        List<DepartmentsAndDiseaseBean> departments = result.departments;
        // Appends to departmentGridItems but hands the adapter the response list itself; the click
        // handlers later pass departmentGridItems.
        departmentGridItems.addAll(departments);
        departmentGridAdapter.setItems(departments);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_management);
        // setContentView must come first, because initViews looks up views in this layout.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and again on return from settings. With permission, the server state
        // is fetched; without it, the box is forced off.
        if (NotificationManagerCompat.from(mContext).areNotificationsEnabled()) {
            mPresenter.loadPushSettings(userId);
        } else {
            morningRemindSwitch.setChecked(false);
        }
    }

    @Override
    public void onPushSwitchChanged(int result) {
        // Any result other than 1 is treated as off.
        if (result == 1) {
            morningRemindSwitch.setChecked(true);
            ToastUtil.showToast(mContext, "提醒已开启");
        } else {
            morningRemindSwitch.setChecked(false);
            ToastUtil.showToast(mContext, "提醒已关闭");
        }
    }

    @Override
    public void onPushSettingsLoaded(ArrayList<MessagePush> data) {
        // Only the entry named 早报提醒 is used. If it is off on the server while pushOpenPending is
        // set, the flag is cleared and performClick toggles the box on, rerunning the click
        // listener; that listener now finds permission granted and sends updatePushSwitch with 1.
        if (!NotificationManagerCompat.from(mContext).areNotificationsEnabled()) {
            morningRemindSwitch.setChecked(false);
        } else if (!data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).switchName.equals("早报提醒")) {
                    if (data.get(i).switchFlg == 1) {
                        morningRemindSwitch.setChecked(true);
                        pushOpenPending = false;
                    } else {
                        morningRemindSwitch.setChecked(false);
                        if (pushOpenPending) {
                            pushOpenPending = false;
                            morningRemindSwitch.performClick();
                        }
                    }
                }
            }
        }
    }

    /**
     * Failures leave the switch as it was.
     */
    @Override
    public void onPushSettingFailed(Throwable e) {
    }

    @Override
    public void onDepartmentTabsLoaded(Subscription result) {
        List<DepartmentsAndDiseaseBean> departments = result.departments;
        // Appended without clearing. The dialog reads this list each time it opens and marks the
        // first tab when none is marked.
        departmentTabs.addAll(departments);
    }

}
