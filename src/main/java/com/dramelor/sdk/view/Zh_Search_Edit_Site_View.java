/*
 * Gives a search box that, when the keyboard submits non-empty text, saves that text to search
 * history and rebuilds a shared Where so the text is matched against every field from
 * SearchFiled.getListSearchSiteWhere, joined by "or". The owner must pass the Where through
 * setWhere before any search, and may pass a Handler through setmHandler. The history lookup and
 * the Where update run on a background task through ShapeDrawables.runInBackground. When the
 * update is done, the handler gets an empty message with what = 1.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import b.InputMethodUtils;
import cn.dorvebex.android.common.util.ToastUtil;

import cn.dorvebex.android.R;
import com.dramelor.sdk.entry.DbHistory;
import com.dramelor.sdk.entry.SearchFiled;
import com.dramelor.sdk.entry.SearchFiledItem;
import com.dramelor.sdk.entry.Where;
import com.dramelor.sdk.http.cnki.OdataBean;

import dao.ContentDao;

import java.util.List;

import com.dramelor.sdk.admin.ShapeDrawables;

/**
 * Field buttons are public and are set once in initView, so callers may read them directly.
 */
public class Zh_Search_Edit_Site_View extends LinearLayout {

    public EditText et_search;

    public TextView tv_searfiled;

    public OdataBean odataBean;
    public Context mContext;

    /**
     * Optional; when null, a search still fills the Where but tells no one.
     */
    public Handler mHandler;

    /**
     * Shared with the owner and written in place by each search; it is never created here.
     */
    public Where where;



    public Zh_Search_Edit_Site_View(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public Zh_Search_Edit_Site_View(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public Zh_Search_Edit_Site_View(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.zh_search_edit_site_view, this);
        et_search = findViewById(R.id.et_search);
        et_search.clearFocus();
        // Two ShapeDrawables filters and a 50-character cap apply to typed and pasted text before
        // the listener ever sees it.
        et_search.setFilters(new InputFilter[]{ShapeDrawables.noSpaceFilter,ShapeDrawables.specialCharFilter,new InputFilter.LengthFilter(50)});

        tv_searfiled = findViewById(R.id.tv_searfiled);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key and IME_ACTION_SEARCH covers the keyboard's search
                // button; other actions are ignored.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A null KeyEvent (soft keyboard) or the key down of a hardware key starts one search.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        //点击搜索按钮的业务逻辑
                        if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {

                            ShapeDrawables.runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    DbHistory dbHistory = new DbHistory();
                                    dbHistory.history = et_search.getText().toString().trim();
                                    // A row is stored only when findHistory returns no match, so
                                    // repeating the same term adds no duplicate.
                                    List<DbHistory> dbHistoryList = ContentDao.getInstance().findHistory(dbHistory);
                                    if (dbHistoryList == null || dbHistoryList.size() == 0) {
                                        dbHistory.creat = System.currentTimeMillis();
                                        dbHistory.dbform = "杂志";
                                        ContentDao.getInstance().saveHistory(dbHistory);
                                    }
                                    where.ClearSearchField();
                                    // Clearing the Where first means its fields hold only this
                                    // search. Each site field gets its own item with the same
                                    // untrimmed text, so any single field matching is enough.
                                    List<SearchFiled> list = SearchFiled.getListSearchSiteWhere();
                                    for (SearchFiled searchFiled : list) {
                                        SearchFiledItem searchFiledItem = new SearchFiledItem(searchFiled);
                                        searchFiledItem.setAnd_Or_Not("or");
                                        searchFiledItem.setFiledvalue(et_search.getText().toString());
                                        where.addSearchField(searchFiledItem);
                                    }
                                    // Message 1 is posted only after the Where is complete, so the
                                    // receiver can read it at once.
                                    if (mHandler != null) {
                                        mHandler.sendEmptyMessage(1);
                                    }
                                }
                            });


                            //收起键盘
                            et_search.clearFocus();
                            // The keyboard is hidden right away, while the background task may
                            // still be running.
                            InputMethodUtils.hideSoftInput(et_search, mContext);
                        } else {
                            ToastUtil.showToast(mContext, "搜索不能为空");
                        }
                    }

                    // Returning false leaves the event unconsumed, so the editor's default action
                    // still runs.
                    return false;
                }
                return false;
            }
        });

    }

    public void setOdataBean(OdataBean odataBean) {
        this.odataBean = odataBean;
    }

    public void setWhere(Where where) {
        this.where = where;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }




}
