/*
 * Collects a correction report about a drug interaction entry and sends it to the presenter. The
 * calling intent supplies a type and a drug name. The user picks one feedback category from a
 * three-column grid built from a string-array resource and types a description. showHintForTab
 * keeps selectedTabTitle and the input hint in step with the chosen tab. On submit, the category,
 * name and text are joined into one string; the presenter answers through onSubmitSuccess or
 * onError, and both hide the loading overlay.
 */
package cn.dorvebex.android.drugs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.dorvebex.android.base.BaseMvpActivity;
import cn.dorvebex.android.drugs.model.DrugNoticeTab;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import l3.DrugsErrorPresenter;
import l3.DrugsErrorView;

import cn.dorvebex.android.databinding.ActivityInteractFeedbackBinding;

import cn.dorvebex.android.R;

import q3.TabAdapter;

/**
 * 药物纠错
 */
public class InteractFeedbackActivity extends BaseMvpActivity<DrugsErrorPresenter> implements DrugsErrorView {

    /**
     * Taken from the "type" extra and sent as type + "纠错", so a missing extra is sent as "null纠错".
     */
    private String type;
    private String name;
    /**
     * First part of the submitted content; only showHintForTab sets it.
     */
    private String selectedTabTitle;
    /**
     * One entry per resource title, with exactly one entry marked isSelect.
     */
    private List<DrugNoticeTab> tabs = new ArrayList<>();
    private TabAdapter adapter;
    private ActivityInteractFeedbackBinding binding;

    @Override
    protected DrugsErrorPresenter createPresenter() {
        return new DrugsErrorPresenter();
    }

    /**
     * 初始化分类
     */
    private void initTabs() {
        // Final so the tab listener below can rebuild the list from the same titles.
        final String[] names = getResources().getStringArray(R.array.array_drug_feedback_title);
        for (int i = 0; i < names.length; i++) {
            DrugNoticeTab tab = new DrugNoticeTab();
            tab.tabTitle = names[i];
            if (i == 0) {
                tab.isSelect = true;
            } else {
                tab.isSelect = false;
            }
            tabs.add(tab);
        }
        // Runs after the list is filled because showHintForTab reads tabs.get(0); an empty array
        // resource would throw here.
        showHintForTab(0);
        binding.rvTabs.setLayoutManager(new GridLayoutManager(this, 3));
        binding.rvTabs.setPullRefreshEnabled(false);
        binding.rvTabs.setLoadingMoreEnabled(false);
        adapter = new TabAdapter(mContext, tabs, new TabAdapter.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Rebuilds every entry instead of toggling flags, so choosing index 2 of five
                // titles leaves only the third entry selected; the same list instance is handed
                // back to the adapter.
                tabs.clear();
                for (int i = 0; i < names.length; i++) {
                    DrugNoticeTab tab = new DrugNoticeTab();
                    tab.tabTitle = names[i];
                    if (i == index) {
                        tab.isSelect = true;
                    } else {
                        tab.isSelect = false;
                    }
                    tabs.add(tab);
                }
                adapter.setData(tabs);
                showHintForTab(index);
            }
        });

        binding.rvTabs.setAdapter(adapter);
    }

    /**
     * Hints exist only for indexes 0 to 4; a higher index still updates selectedTabTitle but keeps
     * the previous hint.
     */
    private void showHintForTab(int index) {
        selectedTabTitle = tabs.get(index).tabTitle;
        if (index == 0) {
            binding.etContent.setHint("请描述作用等级划分存在的问题，如：等级划分不正确，正确的内容应为...");
        } else if (index == 1) {
            binding.etContent.setHint("请描述作用临床指导存在的问题，如：临床指导内容不正确，正确的内容应为...");
        } else if (index == 2) {
            binding.etContent.setHint("请描述作用资料来源存在的问题，如：内容与资料来源不相符，正确内容应为...");
        } else if (index == 3) {
            binding.etContent.setHint("请描述作用资料说明存在的问题，如：资料说明内容与资料不符，正确内容应为...");
        } else if (index == 4) {
            binding.etContent.setHint("请描述作用机制说明存在的问题，如：机制说明内容不正确，正确内容应为...");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityInteractFeedbackBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Assigned before initView and initTabs, which pass mContext to the adapter and the
        // utility calls.
        mContext = this;

        //从上一页面获取传值
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
            name = intent.getStringExtra("name");
        }

        initView();

        //初始化分类
        initTabs();
    }

    private void initView() {
        //状态栏设置
        setWin4TransparentStatusBar();

        //标题信息设定
        setHeaderTitle("纠错");

        //上一页返回按钮
        setHeaderBack();

        binding.tvDrugName.setText(name);

        binding.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected; text made of spaces is accepted.
                if (binding.etContent.getText().toString().length() == 0) {
                    showToast("请填写描述信息");
                    return;
                }

                binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);

                // Falls back to "0" when no user id is stored.
                String user_id = PrefsHolder.userPrefs.getString("user_id", "0");
                String network = NetworkUtil.getNetworkTypeName(mContext);
                String version = AppUtils.getAppVersion(mContext.getApplicationContext());

                // For example, tab "临床指导", name "X" and text "abc" give "临床指导-X-abc".
                String content = selectedTabTitle + "-" + name + "-" + binding.etContent.getText().toString();

                mPresenter.submitFeedback(user_id, type + "纠错", content, version, network);
            }
        });
    }

    @Override
    public void onError(Throwable throwable) {
        binding.layoutLoading.getRoot().setVisibility(View.GONE);
        // Casts the throwable to the API error type to read its message for the toast.
        ToastUtil.show(mContext, ((e5.ApiErrors.ApiError) throwable).message);
    }

    @Override
    public void onSubmitSuccess() {
        binding.layoutLoading.getRoot().setVisibility(View.GONE);
        ToastUtil.show(mContext, "反馈成功");
        // Hides the keyboard before finish() closes the screen.
        hideKeyboard();
        finish();
    }
}
