/*
 * Lists one branch's diseases either as a flat, letter-grouped list with a side letter bar or as a
 * three-level expandable tree, and opens the guideline list for a tapped disease. onCreate reads
 * the token, device id and branch extras, builds the view, wires listeners and requests data for
 * the current mode. showDiseases fills the tree cache or the flat cache, depending on that mode.
 * The header button toggles viewMode and reuses the target mode's cache, requesting again only
 * when it is empty. In flat mode, list scrolling and the letter bar keep each other in step.
 */
package cn.dorvebex.android.guideline.activity;

import cn.dorvebex.android.R;

import presenter.GuidePresenter;
import presenter.GuideView;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.dorvebex.android.databinding.ActivityGuideDiseaseBinding;

import cn.dorvebex.android.base.BaseMvpActivity;
import cn.dorvebex.android.guideline.model.GuideDisease;
import cn.dorvebex.android.learning.widget.SideLetterBar2;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.guideline.model.GuideBranch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapters.DiseaseAdapter;

import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.PrefsHolder;
import util.PinyinHelper;

public class GuideDiseaseActivity extends BaseMvpActivity<GuidePresenter> implements GuideView {

    private ActivityGuideDiseaseBinding binding;

    private String userToken;
    private String deviceId;
    /**
     * Set on the first disease tap and cleared in onResume, so repeated taps before the next
     * screen appears start only one activity.
     */
    private boolean navigating; // 防止快速点击导航
    private int branchId;
    private String branchName;
    /**
     * Either "flat" or "tree"; sent with each request and compared with the mode echoed back in
     * showDiseases.
     */
    private String viewMode = "flat"; // 默认平铺模式

    private DiseaseAdapter adapter;
    /**
     * Filled only by tree-mode responses, while flatItems and letters are filled only by flat-mode
     * ones, so each mode keeps its own cache.
     */
    private List<GuideDisease> diseases = new ArrayList<>(); // 源树形结构
    /**
     * Mixes String headers and GuideDisease entries; findLetterAt tells them apart with
     * instanceof.
     */
    private List<Object> flatItems = new ArrayList<>();      // 平铺列表
    /**
     * One entry per header in flatItems, in the same order; this is what the side bar shows.
     */
    private List<String> letters = new ArrayList<>();        // 字母列表

    /**
     * True while a finger is on the letter bar and for 100 ms after release; onScroll does not
     * sync the bar while it is set.
     */
    private boolean touching = false; // 是否正在触摸字母条
    /**
     * Last letter pushed to the bar by syncLetterBar; reset to empty on every mode switch so the
     * next scroll selects a letter again.
     */
    private String currentLetter = ""; // 当前首字母


    /* ------------------- 生命周期方法区 ------------------- */
    @Override
    protected GuidePresenter createPresenter() {
        return new GuidePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityGuideDiseaseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        mContext = this;
        // 获取用户token
        userToken = PrefsHolder.userPrefs.getString("user_token","");
        // 获取用户deviceId
        deviceId = AppUtils.getDeviceId(mContext.getApplicationContext());

        //获取科室ID
        branchId = getIntent().getIntExtra("branch_id", 0);
        //获取科室名字
        branchName = getIntent().getStringExtra("branch_name");

        // 设置视图
        initView();
        // 设置监听器
        setupListeners();
        // 请求数据
        binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
        // Requests in the default flat mode; the answer arrives in showDiseases or onLoadFailed,
        // and both hide the loading layer.
        mPresenter.loadDiseases(branchId, userToken, deviceId, viewMode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables disease taps when the user comes back from the opened screen.
        navigating = false;
    }

    @Override
    public void showError(Throwable e) {
    }

    @Override
    public void onLoadFailed(Throwable e) {
        binding.layoutLoading.getRoot().setVisibility(View.GONE);
    }

    /**
     * 疾病列表响应
     */
    @Override
    public void showDiseases(ArrayList<GuideDisease> diseases, String mode) {
        // The loading layer is hidden even for a stale response that is then dropped.
        binding.layoutLoading.getRoot().setVisibility(View.GONE);
        // 已切换到另一模式时丢弃此应答；切回该模式且其列表为空时会重新请求
        if (!mode.equals(viewMode)) {
            return;
        }
        // 此处获取服务器端返回的数据，然后进行判断，选择相应的执行方法
        if (diseases.size() > 0) {
            binding.layoutEmpty.getRoot().setVisibility(View.GONE);
            // 树形模式
            if (viewMode.equals("tree")) {
                // Sets hasChildren on the first three levels before the tree is cached and shown.
                markChildrenRecursive(diseases);
                // 更新数据
                this.diseases.clear();
                this.diseases.addAll(diseases);

                // 更新适配器
                adapter.setTreeData(this.diseases);
                adapter.setTreeMode(true);
                binding.sideLetterBar.setVisibility(View.GONE);
            } else {
                // 构建平铺列表
                buildFlatList(diseases);
                // buildFlatList has just rebuilt flatItems and letters from this response; the raw
                // list is not kept in diseases.
                adapter.setFlatData(flatItems);
                adapter.setTreeMode(false);
                binding.sideLetterBar.setVisibility(View.VISIBLE);
                // 更新字母条
                updateLetterBar();
                // 设置字母条
                if (letters != null && !letters.isEmpty()) {
                    // Selects the first letter and scrolls to the top, so the bar and the list
                    // start in step.
                    binding.sideLetterBar.setSelectedPosition(0);
                    // 确保 ListView 也滚动到第一项
                    binding.listView.setSelection(0);
                }
            }
        } else {
            // An empty answer leaves that mode's cache empty, so switching back to this mode later
            // requests again.
            binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showBranches(ArrayList<GuideBranch> branchItems) {
    }


    /* ------------ 自定义方法区 初始化+设置监听 ---------------- */
    private void initView() {
        setWin4TransparentStatusBar();
        //设置标题
        setHeaderTitle(branchName);
        //设置左上角返回按钮
        setHeaderBack();
        // 设置头部的切换视图按钮
        binding.header.btnHeaderRight.setVisibility(View.VISIBLE);
        // The icon shows the current mode, starting with flat to match viewMode's default.
        binding.header.btnHeaderRight.setImageResource(R.drawable.flat_mode_icon);
        binding.header.btnHeaderRight.setPadding(15, 0, 15, 0);
        adapter = new DiseaseAdapter(this);
        binding.listView.setAdapter(adapter);
        // 初始化字母侧边栏
        binding.sideLetterBar.setOverlay(binding.tvLetterOverlay);
        binding.sideLetterBar.setVisibility(View.VISIBLE);
    }

    /**
     * Relies on the adapter created in initView, so it must run after it.
     */
    private void setupListeners() {
        // 头部右侧，切换视图 按钮监听
        binding.header.btnHeaderRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Each branch resets currentLetter and touching, then either shows the cached data
                // for the new mode or, when that cache is empty, shows loading and requests it.
                // That response is accepted by showDiseases because viewMode already holds the new
                // mode.
                if (viewMode.equals("tree")) { // 切换到平铺模式
                    viewMode = "flat";
                    binding.header.btnHeaderRight.setImageResource(R.drawable.flat_mode_icon);
                    currentLetter = "";
                    touching = false;
                    if (flatItems == null || flatItems.size() == 0) {
                        binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
                        mPresenter.loadDiseases(branchId, userToken, deviceId, viewMode);
                    } else {
                        binding.layoutEmpty.getRoot().setVisibility(View.GONE);
                        adapter.setFlatData(flatItems);
                        adapter.setTreeMode(false);
                        binding.sideLetterBar.setVisibility(View.VISIBLE);
                        // letters still holds the last flat build, so the bar is restored without
                        // rebuilding.
                        updateLetterBar();
                    }
                } else { // 切换到树形结构
                    viewMode = "tree";
                    binding.header.btnHeaderRight.setImageResource(R.drawable.tree_mode_icon);
                    currentLetter = "";
                    touching = false;
                    if (diseases == null || diseases.size() == 0) {
                        binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
                        mPresenter.loadDiseases(branchId, userToken, deviceId, viewMode);
                    } else {
                        binding.layoutEmpty.getRoot().setVisibility(View.GONE);
                        adapter.setTreeData(diseases);
                        adapter.setTreeMode(true);
                        binding.sideLetterBar.setVisibility(View.GONE);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // 适配器中监听
        adapter.setOnExpandClickListener(new DiseaseAdapter.OnExpandClickListener() {

            @Override
            public void onExpandClick(GuideDisease disease, int level, int level1Index, int level2Index, int level3Index) {
                handleExpandClick(disease, level, level1Index, level2Index, level3Index);
            }

            @Override
            public void onDiseaseClick(GuideDisease disease) {
                // Taps while navigating is set are ignored.
                if (!navigating) {
                    navigating = true;
                    Bundle bundle = new Bundle();
                    // An entry whose name contains 全部, such as the one buildFlatList adds, sends
                    // no disease name or species id, so the next screen gets only the branch id
                    // and pay flag.
                    if (!disease.species_name.contains("全部")) {
                        bundle.putString("disease", disease.species_name);
                        bundle.putString("species_id", disease.id);
                    }
                    bundle.putInt("branch_id", branchId);
                    bundle.putString("pay_flg", "Y");

                    Intent i = new Intent(mContext, GuideListActivity.class);
                    i.putExtras(bundle);
                    startActivity(i);
                }
            }
        });

        // 字母条触摸状态
        binding.sideLetterBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        touching = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Clearing touching a moment after release keeps scroll callbacks from the
                        // next 100 ms from moving the bar's selection.
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                touching = false;
                            }
                        }, 100);
                        break;
                }
                // Returning false leaves the event to the letter bar itself, so its own touch
                // handling still runs.
                return false;
            }
        });
        // ListView 滚动监听，同步侧边栏
        binding.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 只有在平铺模式且非触摸状态下才通过 ListView 更新侧边栏
                if (viewMode.equals("flat") && !touching) {
                    syncLetterBar(firstVisibleItem);
                }
            }
        });

        // ListView 项目点击事件
        binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // 字母条字母点击监听
        binding.sideLetterBar.setOnLetterChangedListener(new SideLetterBar2.LetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                if (!TextUtils.isEmpty(letter)) {
                    // 根据字母滚动到相应 item
                    int position = adapter.getPositionForLetter(letter);
                    // Jumps the list to the position the adapter reports for that letter; an empty
                    // letter does nothing.
                    binding.listView.setSelection(position);
                }
            }
        });
    }


    /* ------------ 自定义方法区  核心业务逻辑响应点击事件 ---------------- */
    /**
     * 处理展开/收起点击事件
     *
     * @param disease 疾病实体
     * @param level 层级（1、2、3）
     * @param level1Index 1级索引
     * @param level2Index 2级索引
     * @param level3Index 3级索引
     */
    private void handleExpandClick(GuideDisease disease, int level, int level1Index, int level2Index, int level3Index) {
        // 切换展开/收起状态
        boolean wasExpanded = disease.isExpanded();
        // The node is toggled first, so wasExpanded holds the old state. If the indices below are
        // out of range, the toggle stays and the adapter is still refreshed.
        disease.setExpanded(!disease.isExpanded());
        switch (level) {
            // Collapsing a level-1 node clears the expanded flag on every descendant, so reopening
            // it shows its children closed.
            case 1:
                // 1级：切换当前项的展开状态
                if (level1Index >= 0 && level1Index < diseases.size()) {
                    // 如果要收起，递归收拢所有子项
                    if (wasExpanded) {
                        collapseAll(disease);
                    }
                    diseases.set(level1Index, disease);
                }
                break;
            case 2:
                // 2级：收起时收拢其子项，展开时同时展开所在的1级
                if (level1Index >= 0 && level1Index < diseases.size() && diseases.get(level1Index).children != null) {
                    GuideDisease parent1 = diseases.get(level1Index);
                    if (level2Index >= 0 && level2Index < parent1.children.size()) {
                        parent1.children.set(level2Index, disease);
                        // 收起时，收拢其子项
                        if (wasExpanded) {
                            if (disease.children != null) {
                                for (GuideDisease child : disease.children) {
                                    child.setExpanded(false);
                                }
                            }
                        }
                        if (disease.isExpanded()) {
                            parent1.setExpanded(true);
                        }
                        diseases.set(level1Index, parent1);
                    }
                }
                break;
            case 3:
                // 3级：展开时同时展开所在的2级和1级
                if (level1Index >= 0 && level1Index < diseases.size() && diseases.get(level1Index).children != null) {
                    GuideDisease parent1 = diseases.get(level1Index);
                    if (level2Index >= 0 && level2Index < parent1.children.size() && parent1.children.get(level2Index).children != null) {
                        GuideDisease parent2 = parent1.children.get(level2Index);
                        if (level3Index >= 0 && level3Index < parent2.children.size()) {
                            parent2.children.set(level3Index, disease);
                            if (!wasExpanded) {
                                parent2.setExpanded(true);
                            }
                            if (parent2.isExpanded()) {
                                parent1.setExpanded(true);
                            }
                            parent1.children.set(level2Index, parent2);
                            diseases.set(level1Index, parent1);
                        }
                    }
                }
                break;
        }
        // The whole tree is handed back to the adapter and redrawn after every expand click.
        adapter.setTreeData(diseases);
        adapter.notifyDataSetChanged();

        // 添加调试日志
        Log.d("GuideDiseaseActivity", "handleExpandClick: level=" + level +
                ", expanded=" + disease.isExpanded() +
                ", level1Index=" + level1Index +
                ", level2Index=" + level2Index +
                ", level3Index=" + level3Index);
    }
    // 递归收拢所有子项
    private void collapseAll(GuideDisease disease) {
        // Recurses to any depth, unlike the three-level marking in markChildrenRecursive.
        if (disease.children != null && !disease.children.isEmpty()) {
            for (GuideDisease child : disease.children) {
                child.setExpanded(false);
                collapseAll(child);
            }
        }
    }
    /**
     * 递归标记树形结构中每个节点的 hasChildren
     */
    private void markChildrenRecursive(List<GuideDisease> nodes) {
        // Together with markNestedChildren and markHasChildren, this sets hasChildren on levels
        // one, two and three only; nodes below the third level are left unmarked.
        for (GuideDisease node : nodes) {
            node.setHasChildren(node.children != null && node.children.size() > 0);
            if (node.children != null && node.children.size() > 0) {
                markNestedChildren(node.children);
            }
        }
    }
    private void buildFlatList(List<GuideDisease> diseases) {
        // Both caches are rebuilt from scratch, so a second flat response replaces the list
        // instead of appending to it.
        flatItems.clear();
        letters.clear();

        // 部分科室在列表顶部显示“全部”
        if (shouldShowAllItem()) {
            GuideDisease otherDisease = new GuideDisease();
            otherDisease.species_name = "全部";
            flatItems.add(otherDisease);
        }

        // 按字母分组
        List<String> letterKeys = new ArrayList<>();
        List<GuideDisease> otherGroup = new ArrayList<>();
        List<String> otherLetterKeys = new ArrayList<>();
        // First pass: tags each disease with its A–Z initial from the pinyin, or with #, and
        // collects the distinct letters; # entries keep their response order in otherGroup.
        for (GuideDisease disease : diseases) {
            // 通过全拼获取首字母
            String pinyin = PinyinHelper.toPinyin(disease.species_name);
            String firstLetter = pinyin.substring(0, 1).toUpperCase();
            // 保存到model中
            if (firstLetter.matches("[A-Z]")) {
                disease.setSortLetters(firstLetter);
                if (!letterKeys.contains(firstLetter)) {
                    letterKeys.add(firstLetter);
                }
            } else {
                disease.setSortLetters("#");
                otherGroup.add(disease);
                if (!otherLetterKeys.contains("#")) {
                    otherLetterKeys.add("#");
                }
            }
        }
        // 字母排序
        Collections.sort(letterKeys);
        // 生成平铺列表
        for (String letter : letterKeys) {
            // 添加字母标题
            flatItems.add(letter);
            // Second pass rescans the whole response for every letter, so entries keep the
            // response order within each letter. Example: initials F, A and a digit give flatItems
            // [A, a-items, F, f-items, #, digit-item] and letters [A, F, #].
            for (GuideDisease disease : diseases) {
                if (letter.equals(disease.getSortLetters())) {
                    flatItems.add(disease);
                }
            }
            letters.add(letter);
        }
        // The # group always comes last.
        if (otherGroup.size() > 0) {
            // 添加字母标题
            flatItems.add("#");
            flatItems.addAll(otherGroup);
            letters.add("#");
        }
    }
    private void markHasChildren(List<GuideDisease> nodes) {
        for (GuideDisease node : nodes) {
            node.setHasChildren(node.children != null && node.children.size() > 0);
        }
    }
    private void markNestedChildren(List<GuideDisease> nodes) {
        for (GuideDisease node : nodes) {
            node.setHasChildren(node.children != null && node.children.size() > 0);
            if (node.children != null && node.children.size() > 0) {
                markHasChildren(node.children);
            }
        }
    }
    private void updateLetterBar() {
        // 更新字母条，传入字母列表、字体颜色和字体大小
        if (letters != null && letters.size() > 0) {
            // When letters is empty, the bar keeps whatever letters it showed before.
            binding.sideLetterBar.setLetters(letters, R.color.sideBarLetter, R.dimen.letterSize);
            binding.sideLetterBar.requestLayout();
            binding.sideLetterBar.invalidate();
        }
    }
    private void syncLetterBar(int firstVisibleItem) {
        if (adapter != null && flatItems != null && !flatItems.isEmpty()) {
            // 找到当前可见项的字母
            String visibleLetter = findLetterAt(firstVisibleItem);
            // Only a change of letter is pushed to the bar, so it is not updated on every scroll
            // callback.
            if (visibleLetter != null && !visibleLetter.equals(currentLetter)) {
                binding.sideLetterBar.setSelectedLetter(visibleLetter);
                currentLetter = visibleLetter;
            }
        }
    }
    private String findLetterAt(int position) {
        // Treats the position as an index into flatItems and walks back to the nearest header.
        // Example: in [全部, A, a1, a2, B], position 3 gives A, while position 0 gives null.
        if (position < 0 || position >= flatItems.size()) {
            return null;
        }

        for (int i = position; i >= 0; i--) {
            Object item = flatItems.get(i);
            if (item instanceof String) {
                return (String) item;
            }
        }
        return null;
    }
    /**
     * 判断是否显示"全部"选项
     */
    private boolean shouldShowAllItem() {
        // && binds tighter than ||, so this is true for ids 1 to 28 and for 0; any other id, such
        // as 29 or -1, gets no 全部 entry.
        return branchId >= 1 && branchId <= 28 || branchId == 0;
    }
}
