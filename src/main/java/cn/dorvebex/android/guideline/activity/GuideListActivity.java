/*
 * Shows a guideline list filtered either by branch or by publisher, depending on the intent
 * extras. The header title comes from the publisher's Chinese name, then its English name, and
 * otherwise falls back to "指南". If the extras name neither a branch nor a publisher, no fragment
 * is added.
 */
package cn.dorvebex.android.guideline.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.R;
import cn.dorvebex.android.branch2.GuideListFragment;
import cn.dorvebex.android.article.model.Organization;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.base.LazyLoadFragment;

/**
 * 指南列表
 *
 */
public class GuideListActivity extends BaseCompatActivity {
    private String branchIds;
    /**
     * Bundle.getInt stores 0 when the key is missing, so this field is null only when the intent
     * has no extras at all.
     */
    private Integer branchId;
    private String payFlag;
    private Organization publisher;

    protected void initHeaderViews(){
        initHeader();
        String title="指南";
        // The title starts as "指南". A publisher with an empty nameCn uses nameEn instead, which
        // may itself be empty.
        if( publisher!=null){
            title = publisher.nameCn;
            if(TextUtils.isEmpty(title))
                title = publisher.nameEn;
        }
        setHeaderTitle(title);
        setHeaderBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guideline_list);
        Bundle bundle = getIntent().getExtras();
        if( bundle != null ){
            branchIds = bundle.getString("branch_ids");
            branchId = bundle.getInt("branch_id");
            payFlag=bundle.getString("pay_flg");
            publisher=(Organization)bundle.getSerializable("publisher");
        }
        initHeaderViews();

        LazyLoadFragment fragment=null;
        // The fragment is chosen as follows. A non-empty branch_ids gives a branch list. Otherwise
        // a branch_id above 0 gives a branch list. Otherwise a publisher gives a publisher list.
        // For example, with no branch_ids, branch_id 5 and a publisher set, the branch list wins.
        if( TextUtils.isEmpty(branchIds) ){
            if (branchId !=null && branchId>0){
                fragment= GuideListFragment.newBranchInstance(branchIds, branchId, payFlag, null);
            }
            else if(publisher!=null ){
                fragment=GuideListFragment.newPublisherInstance(publisher.orgId,payFlag,null);
            }
        }else{
            fragment= GuideListFragment.newBranchInstance(branchIds, branchId, payFlag, null);
        }
        if(fragment!=null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // replace, not add, so any fragment already in main_container is swapped out rather
            // than stacked.
            ft.replace(R.id.main_container, fragment);
            fragment.setUserVisibleHint(true);
            ft.commit();
        }
    }
}
