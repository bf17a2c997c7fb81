/*
 * Shows a search result list for a query passed in the intent_odata extra, with the
 * advanced-search entry hidden. The title follows the Where's source code: 0, 1 and 2 map to the
 * guide, case and literature library titles, and any other value to the advanced search label. If
 * the container already holds a ZhSearchFragment, as after the activity is recreated, that one is
 * kept rather than adding a second.
 */
package com.dramelor.sdk.activity;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.R;
import com.dramelor.sdk.fragment.ZhSearchFragment;
import com.dramelor.sdk.http.cnki.OdataBean;

public class ZhSearchResultActivity extends ZhBaseActvity  {
    public OdataBean odataBean = new OdataBean();
    public ZhSearchFragment searchFragment;
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;

    @Override
    public int getLayout() {
        return R.layout.zh_activity_searchresult;
    }

    @Override
    public void initView() {
        // The extra is required here: the default instance is overwritten, and getWhere is called
        // on the result right away.
        odataBean = (OdataBean) getIntent().getSerializableExtra("intent_odata");

        findViewById(R.id.advancesearch).setVisibility(View.GONE);

        if(odataBean.getWhere().getDbFromCode()==0){
            tv_title.setText("指南库");
        }else if(odataBean.getWhere().getDbFromCode()==1){
            tv_title.setText("病例库");
        }else if(odataBean.getWhere().getDbFromCode()==2){
            tv_title.setText("文献库");
        }else {
            tv_title.setText(mContext.getString(R.string.zh_advance_search));
        }

        fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.framelayout) instanceof ZhSearchFragment) {
            searchFragment = (ZhSearchFragment) fragmentManager.findFragmentById(R.id.framelayout);
        } else {
            // The second argument sets a mode in the fragment that the single-argument newInstance
            // used by the other search screen does not pass.
            searchFragment = ZhSearchFragment.newInstance(odataBean,1);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.framelayout,searchFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

    }

    @Override
    public void initData() {

    }
}
