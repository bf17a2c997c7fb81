/*
 * Shows search results for one data source in a fragment and lets the user switch source from a
 * drop-down under the title. The source and query come from intent extras; if no source is given,
 * the first DbFrom entry is used, and if no query is given, a fresh one is built from Content
 * defaults. syncDbFrom keeps the Where code and the title in step with dbFrom, and each popup
 * selection calls it and then reloads the fragment. The title arrow turns blue while the popup is
 * open and goes back when it is dismissed.
 */
package com.dramelor.sdk.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.common.util.DensityUtils;

import cn.dorvebex.android.R;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.DbFrom;
import com.dramelor.sdk.entry.SearchData;
import com.dramelor.sdk.entry.Where;
import com.dramelor.sdk.fragment.ZhSearchFragment;
import com.dramelor.sdk.http.cnki.OdataBean;

import adapter.DbFromPopupAdapter;

import java.util.List;

public class ZhSearchGuideCaseJournalActivity extends ZhBaseActvity {
    public DbFrom dbFrom;
    public ZhSearchFragment searchFragment;
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;

    public final String guideTitle = "指南库";
    public final String caseTitle = "病例库";
    /**
     * 0指南，1病例，
     */
    public int type = 0;
    public List<DbFrom> dbFromList = DbFrom.getList();
    public Where where;
    public DbFromPopupAdapter dbFromAdapter;
    public PopupWindow popupWindow;

    public OdataBean odataBean;

    /**
     * Call this after where is set in initView; it runs on start and after each popup selection.
     */
    public final void syncDbFrom(){
        where.setDbFrom(dbFrom.getCode());
        tv_title.setText(dbFrom.getTitle());
    }

    @Override
    public int getLayout() {
        return R.layout.zh_activity_searchcaseguide;
    }

    @Override
    public void initView() {
        dbFrom = (DbFrom) getIntent().getSerializableExtra("intent_dbfrom");
        odataBean = (OdataBean)getIntent().getSerializableExtra("intent_odata");
        if(dbFrom==null){
            dbFrom = DbFrom.getList().get(0);
        }

        findViewById(R.id.toorbar).setBackgroundColor(DramelorSDK.getTingColor());
        // This title is replaced by the DbFrom title when syncDbFrom runs at the end of initView.
        tv_title.setText(type==0?guideTitle:caseTitle);

        setDrawDown();

        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopwindow();
                setDrawUp();
            }
        });

        // Without a passed query, start 0, length 10 and empty order and query are set; both
        // branches give the Where a SearchData on "art_pub_date" before the fragment is created
        // from odataBean.
        if(odataBean==null){
            odataBean = new OdataBean();
            where = odataBean.getWhere();
            Content content = new Content();

            odataBean.fields = content.getFiled();
            odataBean.type = content.getDbname();
            odataBean.start=0;
            odataBean.order = "";
            odataBean.length=10;
            odataBean.query ="";

            where.setSearchData(new SearchData("art_pub_date"));
            searchFragment = ZhSearchFragment.newInstance(odataBean);
        }else {
            where = odataBean.getWhere();
            where.setSearchData(new SearchData("art_pub_date"));
            searchFragment = ZhSearchFragment.newInstance(odataBean);
        }

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.framelayout,searchFragment);
        // Allowing state loss means the replace is dropped rather than throwing if the activity
        // state has already been saved.
        fragmentTransaction.commitAllowingStateLoss();

        syncDbFrom();
    }

    @Override
    public void initData() {

    }

    public final void setDrawDown(){
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.zh_arrow_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_title.setCompoundDrawables(null, null, drawable, null);
        tv_title.setCompoundDrawablePadding(10);
    }

    public final void setDrawUp(){
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.zh_arrow_down_blue);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_title.setCompoundDrawables(null, null, drawable, null);
        tv_title.setCompoundDrawablePadding(10);
    }

    /**
     * The popup is built once and reused, so the adapter keeps the dbFrom it was first given. The
     * x offset centers the 131 dp popup under the title: with a 300 px title and 393 px popup it
     * is 150 - 196 = -46 px, and y drops it 20 px lower.
     */
    public final void showPopwindow(){
        if(popupWindow==null) {
            popupWindow = new PopupWindow();
            RecyclerView recyclerView = new RecyclerView(mContext);
            dbFromAdapter = new DbFromPopupAdapter(mContext, dbFromList, dbFrom);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(dbFromAdapter);

            dbFromAdapter.setOnSelectListener(new DbFromPopupAdapter.OnSelectListener() {
                @Override
                public void onSelect(DbFrom dbFrom) {
                    // The field is set through the outer this because the parameter has the same
                    // name; the order update, sync, dismiss, then reload means the fragment
                    // reloads after the Where has the new code.
                    ZhSearchGuideCaseJournalActivity.this.dbFrom = dbFrom;
                    syncDbFrom();
                    popupWindow.dismiss();
                    searchFragment.reload();
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setDrawDown();
                }
            });
            popupWindow.setContentView(recyclerView);
            // With focus and outside touches on, a tap outside closes the popup, and the dismiss
            // listener then restores the down arrow.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setWidth(DensityUtils.dpToPx(mContext, 131.0F));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        popupWindow.showAsDropDown(tv_title,tv_title.getWidth()/2 - DensityUtils.dpToPx(mContext, 131.0F)/2, 20);
    }
}
