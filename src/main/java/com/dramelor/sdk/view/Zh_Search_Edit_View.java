/*
 * Gives a search box paired with a field label: tapping the label opens a dropdown to pick which
 * single field the term is matched against. One SearchFiledItem is kept for the life of the view,
 * and the label, the dropdown, setWhere and reFrershdata all write its name and code. When the
 * keyboard submits non-empty text, the text is saved to history on a background task, the trimmed
 * text goes into that item, and the item is added through addOneSearchField. The registered
 * Handler then gets an empty message with what = 1. setWhere must be called before the label is
 * tapped or a search runs, because both use the Where.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.common.util.DensityUtils;
import b.InputMethodUtils;
import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import cn.dorvebex.android.R;
import com.dramelor.sdk.entry.DbHistory;
import com.dramelor.sdk.entry.SearchFiled;
import com.dramelor.sdk.entry.SearchFiledItem;
import com.dramelor.sdk.entry.Where;
import com.dramelor.sdk.http.cnki.OdataBean;

import adapter.SearchFiledAdapter;

import dao.ContentDao;

import java.util.List;

import com.dramelor.sdk.admin.ShapeDrawables;

public class Zh_Search_Edit_View extends LinearLayout {

    public EditText et_search;

    public TextView tv_searfiled;

    public OdataBean odataBean;
    public Context mContext;
    /**
     * Rebuilt each time the dropdown opens; it holds the list shown in that popup.
     */
    public SearchFiledAdapter zhSearchFiledAdapter;
    public Handler mHandler;

    public Where where;

    /**
     * One shared instance with matching "eq"; its value is refilled on each search and its name
     * and code on each field change.
     */
    public SearchFiledItem searchFiledItem = new SearchFiledItem();



    public Zh_Search_Edit_View(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public Zh_Search_Edit_View(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public Zh_Search_Edit_View(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.zh_search_edit_view, this);
        et_search = findViewById(R.id.et_search);
        et_search.clearFocus();
        // The same two ShapeDrawables filters and 50-character cap as the site search box.
        et_search.setFilters(new InputFilter[]{ShapeDrawables.noSpaceFilter,ShapeDrawables.specialCharFilter,new InputFilter.LengthFilter(50)});

        tv_searfiled = findViewById(R.id.tv_searfiled);

        // The label starts at SearchFiled.getSearchFiled's name and shows a down arrow until the
        // dropdown opens.
        tv_searfiled.setText(SearchFiled.getSearchFiled().getFiledname());
        setDrawDown();

        tv_searfiled.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // The arrow turns blue after the popup is shown; the popup's dismiss listener sets
                // it back to the down arrow.
                showPopwindow();
                setDrawUp();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The item's default name and code come from the first entry of getSearchList, so that
        // list must not be empty.
        searchFiledItem.setFiledname(SearchFiled.getSearchList().get(0).getFiledname());
        searchFiledItem.setFiledcode(SearchFiled.getSearchList().get(0).getFiledcode());
        searchFiledItem.setEq_or_like("eq");
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A null KeyEvent comes from the soft keyboard; a hardware key acts on its down
                    // event only.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        //点击搜索按钮的业务逻辑
                        if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {

                            ShapeDrawables.runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    DbHistory dbHistory = new DbHistory();
                                    dbHistory.history = et_search.getText().toString().trim();
                                    // History is written only for a term not already stored,
                                    // tagged with its own source label.
                                    List<DbHistory> dbHistoryList = ContentDao.getInstance().findHistory(dbHistory);
                                    if (dbHistoryList == null || dbHistoryList.size() == 0) {
                                        dbHistory.creat = System.currentTimeMillis();
                                        dbHistory.dbform = "指南";
                                        ContentDao.getInstance().saveHistory(dbHistory);
                                    }
                                    // Here the value is trimmed before it goes into the item,
                                    // unlike the history check, which also trims.
                                    // addOneSearchField receives the same item object on every
                                    // search.
                                    searchFiledItem.setFiledvalue(et_search.getText().toString().trim());
                                    where.addOneSearchField(searchFiledItem);
                                    if (mHandler != null) {
                                        mHandler.sendEmptyMessage(1);
                                    }
                                }
                            });
                            //收起键盘
                            et_search.clearFocus();
                            InputMethodUtils.hideSoftInput(et_search, mContext);
                        } else {
                            ToastUtil.showToast(mContext, "搜索不能为空");
                        }
                    }
                    return false;
                }
                return false;
            }
        });

    }




    private void setDrawDown() {

        Drawable drawable = mContext.getResources().getDrawable(R.drawable.zh_arrow_down);

        // setCompoundDrawables draws a drawable at its own bounds, so without explicit bounds the
        // arrow would have zero size and not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        tv_searfiled.setCompoundDrawables(null, null, drawable, null);

        // The padding is in raw pixels (15), not dp, so its on-screen size varies with screen
        // density.
        tv_searfiled.setCompoundDrawablePadding(15);

    }

    private void setDrawUp() {

        Drawable drawable = mContext.getResources().getDrawable(R.drawable.zh_arrow_down_blue);

        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        tv_searfiled.setCompoundDrawables(null, null, drawable, null);
        tv_searfiled.setCompoundDrawablePadding(15);

    }


    private void showPopwindow() {
        final PopupWindow popupWindow = new PopupWindow();
        // Opening the dropdown adds the shared item to the Where with "eq" before any choice is
        // made, so where must already be set.
        searchFiledItem.setEq_or_like("eq");
        where.addSearchField(searchFiledItem);
        RecyclerView view = new RecyclerView(mContext);
        view.setBackgroundColor(Color.parseColor("#F4F4F4"));
        view.setLayoutManager(new LinearLayoutManager(mContext));

        // The adapter gets the field list for the name now on the label.
        zhSearchFiledAdapter = new SearchFiledAdapter(mContext, SearchFiled.getSearchList(tv_searfiled.getText().toString()));
        zhSearchFiledAdapter.setOnItemClickListener(new SearchFiledAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, SearchFiled searchFiled) {

                // Choosing a row closes the popup and copies the chosen name and code into the
                // shared item. The next search then uses that field.
                popupWindow.dismiss();
                tv_searfiled.setText(searchFiled.getFiledname());
                searchFiledItem.setFiledname(searchFiled.getFiledname());
                searchFiledItem.setFiledcode(searchFiled.getFiledcode());
                searchFiledItem.setEq_or_like("eq");
            }
        });
        view.setAdapter(zhSearchFiledAdapter);
        popupWindow.setContentView(view);

        //    设置弹出窗口外可点击
        popupWindow.setOutsideTouchable(true);

        //    popupWindow能否获得焦点
        popupWindow.setFocusable(true);

        //    设置弹出窗口的宽高，也可设置固定宽高
        popupWindow.setWidth(DensityUtils.dip2px(mContext, 80));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setDrawDown();
            }
        });
        // The popup hangs below this whole view, shifted 20 dp to the right.
        popupWindow.showAsDropDown(this, DensityUtils.dip2px(mContext, 20), 0);

    }


    public void reFrershdata() {
        // odataBean and its type must be non-null. "content" picks one label and any other type
        // picks the other, and the shared item takes the shown name with its field code. The term
        // is cleared in both cases.
        if (odataBean.type.equals("content")) {
            tv_searfiled.setText("篇名");
            searchFiledItem.setFiledcode(SearchFiled.getSearchFiled().getFiledcode());
            et_search.setText("");
        } else {
            tv_searfiled.setText("中英刊名");
            searchFiledItem.setFiledcode(SearchFiled.getListSearchSiteWhere().get(0).getFiledcode());
            et_search.setText("");
        }
        // The item's name is copied from the label after either branch, so name and code stay
        // together.
        searchFiledItem.setFiledname(tv_searfiled.getText().toString());
    }

    public void setOdataBean(OdataBean odataBean) {
        this.odataBean = odataBean;
    }

    public void setWhere(Where where) {
        this.where = where;
        // Only the first stored field is restored, filling the term (cursor at its end), the label
        // and the item's name and code. An empty or null list leaves all three unchanged.
        if (where.getListSearchField() != null && where.getListSearchField().size() > 0) {
            et_search.setText(where.getListSearchField().get(0).getFiledvalue());
            et_search.setSelection(et_search.getText().toString().length());
            tv_searfiled.setText(where.getListSearchField().get(0).getFiledname());
            searchFiledItem.setFiledname(where.getListSearchField().get(0).getFiledname());
            searchFiledItem.setFiledcode(where.getListSearchField().get(0).getFiledcode());
        }

    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }



}
