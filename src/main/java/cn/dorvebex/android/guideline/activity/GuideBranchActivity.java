/*
 * Shows the list of branches and opens the disease screen for a tapped one. onCreate builds the
 * view and adapter, registers the click handler, shows the loading layer and asks the presenter
 * for branches. The presenter answers through showBranches, which fills the adapter, or through
 * showError, which closes the screen after a toast.
 */
package cn.dorvebex.android.guideline.activity;

import presenter.GuidePresenter;
import presenter.GuideView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.databinding.ActivityGuideBranchBinding;

import cn.dorvebex.android.base.BaseMvpActivity;
import cn.dorvebex.android.guideline.model.GuideDisease;

import cn.dorvebex.android.guideline.model.GuideBranch;

import java.util.ArrayList;
import java.util.List;

import adapters.BranchAdapter;

import cn.dorvebex.android.common.util.ToastUtil;

public class GuideBranchActivity extends BaseMvpActivity<GuidePresenter> implements GuideView {

    private ActivityGuideBranchBinding binding;

    private BranchAdapter adapter;

    /**
     * Starts empty so the adapter built in initView has a list; showBranches replaces it, and the
     * click handler reads whichever list is current.
     */
    private List<GuideBranch> branches = new ArrayList<>();

    /* ------------------- 生命周期方法区 ------------------- */

    @Override
    protected GuidePresenter createPresenter() {
        return new GuidePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityGuideBranchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        mContext = this;
        // 设置视图
        initView();
        // 设置监听器
        setItemClickListener();
        // 请求数据
        binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
        mPresenter.loadBranches();
    }

    @Override
    public void showError(Throwable e) {
        binding.layoutLoading.getRoot().setVisibility(View.GONE);
        ToastUtil.show(mContext,e.getMessage());
        // Any load error ends this screen, after hiding the loading layer and showing the message.
        finish();
    }

    @Override
    public void onLoadFailed(Throwable e) {
    }

    @Override
    public void showDiseases(ArrayList<GuideDisease> diseases, String viewMode) {
    }

    @Override
    public void showBranches(ArrayList<GuideBranch> branches) {
        binding.layoutLoading.getRoot().setVisibility(View.GONE);
        // Stored before setData so that click positions index into the same list the adapter now
        // shows.
        this.branches = branches;
        adapter.setData(branches);
    }


    /* ------------ 自定义方法区 初始化+设置监听 ---------------- */

    private void setItemClickListener() {
        adapter.setOnItemClickListener(new BranchAdapter.OnBranchClickListener() {
            @Override
            public void onBranchClick(GuideBranch branch, int position) {
                Intent intent = new Intent(mContext, GuideDiseaseActivity.class);
                Bundle bundle = new Bundle();
                // The branch is looked up by position in the field rather than taken from the
                // callback argument; these two keys are the extras GuideDiseaseActivity reads.
                bundle.putInt("branch_id", branches.get(position).branch_id);
                bundle.putString("branch_name", branches.get(position).name);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        // Must run before setItemClickListener, which uses the adapter created here.
        setWin4TransparentStatusBar();
        //设置标题
        setHeaderTitle("按科室/疾病筛选");
        //设置左上角返回按钮
        setHeaderBack();
        binding.listView.setHasMoreItems(false);
        //自定义适配器
        adapter = new BranchAdapter(this,branches);
        //设置适配器
        binding.listView.setAdapter(adapter);
    }

}
