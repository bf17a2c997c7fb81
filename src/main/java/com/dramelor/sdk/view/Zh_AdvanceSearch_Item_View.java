/*
 * One row of an advanced-search form: the user picks a field from a popup list, toggles eq/like
 * matching, types a value, and picks an and/or/not connector from a second popup. Each of these
 * edits is written straight into the bound SearchFiledItem, so setSearchFiled must run before the
 * user interacts. The row and connector labels show an up arrow while their popup is open, and
 * each popup's dismiss listener turns that arrow back down. The parent group calls onAddFromParent
 * after rows change, which syncs the field label and hides the connector on the last row.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.And_Or_Not_Bean;
import com.dramelor.sdk.entry.SearchFiled;
import com.dramelor.sdk.entry.SearchFiledItem;

import cn.dorvebex.android.common.util.DensityUtils;
import adapter.AndOrNotAdapter;
import adapter.SearchFiledAdapter;

import com.dramelor.sdk.admin.ShapeDrawables;

public class Zh_AdvanceSearch_Item_View extends LinearLayout {
    /**
     * Model that receives every edit from this row. The listeners in initView dereference it
     * directly, so it must be set before any typing, toggling or picking.
     */
    public SearchFiledItem searchFiled;
    public Context mContext;
    public EditText et_search;
    public TextView tv_searfiled;
    public TextView tv_eq_or_like;
    public TextView tv_and;
    public View v_cannel;
    public LinearLayout vg_et;

    public SearchFiledAdapter zhSearchFiledAdapter;
    public AndOrNotAdapter zhSearchFiledAdapterAnd;
    /**
     * Arrow and mode flags. isSelectEq starts true, so a new row shows eq mode, but this view
     * writes eq_or_like into the model only when the user toggles it.
     */
    public boolean isSelectField = false;
    public boolean isSelectAnd = false;
    public boolean isSelectEq = true;

    /**
     * Icons are loaded on first use and then reused. arrow_up is shared by the field selector and
     * the connector selector.
     */
    public Drawable tv_searfiled_drawable_arrow_down;
    public Drawable zh_advancesearch_arrow_down1;
    public Drawable zh_advancesearch_arrow_up;
    public Drawable zh_advancesearch_eq;
    public Drawable zh_advancesearch_like;

    /**
     * Each popup is built on its first open and reused after that; later opens only swap the
     * adapter data.
     */
    public PopupWindow popupWindow;
    public PopupWindow popupWindow_and;

    public Zh_AdvanceSearch_Item_View(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public Zh_AdvanceSearch_Item_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public Zh_AdvanceSearch_Item_View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * Inflates the layout, binds the child views and wires the listeners, then applies the initial
     * icon states. Those setters need tv_searfiled, tv_and and tv_eq_or_like already found.
     */
    private void initView() {
        inflate(mContext, R.layout.zh_item_searchview, this);
        et_search = findViewById(R.id.et_search);
        et_search.clearFocus();
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText("") from the clear button, so the model
                // always holds the trimmed text. Typing "  abc " stores "abc", and clearing stores
                // "".
                searchFiled.setFiledvalue(et_search.getText().toString().trim());
                DramelorSDK.Log("字体变化" + et_search.getText().toString().trim());

            }
        });
        tv_searfiled = findViewById(R.id.search_filed);
        tv_eq_or_like = findViewById(R.id.eq_or_like);
        tv_and = findViewById(R.id.and);
        // The connector label starts from And_Or_Not_Bean.getSearchEQ().
        tv_and.setText(And_Or_Not_Bean.getSearchEQ().getFiledname());
        v_cannel = findViewById(R.id.et_search_cannel);
        vg_et = findViewById(R.id.vg_et);
        // Rounded background with a 16dp radius and a #F5F5F5 fill; the last two arguments are
        // passed to ShapeDrawables unchanged.
        vg_et.setBackground(ShapeDrawables.createRoundDrawable(DensityUtils.dpToPx(mContext, 16f), Color.parseColor("#F5F5F5"), true, 1));

        findViewById(R.id.et_search_cannel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This triggers afterTextChanged, which in turn writes "" to the model.
                et_search.setText("");
            }
        });
        setFieldIsChooseing();
        setAndIsChooseing();
        setIsEqOrLike();


        tv_eq_or_like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the mode and writes "eq" when true or "like" when false, then redraws the
                // label and icon to match.
                isSelectEq = !isSelectEq;
                searchFiled.setEq_or_like(isSelectEq ? "eq" : "like");
                setIsEqOrLike();
            }
        });
        tv_searfiled.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopwindow();
            }
        });
        tv_and.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAndPopwindow();
            }
        });

    }

    /**
     * setCompoundDrawables draws nothing unless bounds are set, so each drawable gets bounds equal
     * to its minimum size when it is first loaded.
     */
    private void setAndIsChooseing() {
        if (zh_advancesearch_arrow_down1 == null) {
            zh_advancesearch_arrow_down1 = mContext.getResources().getDrawable(R.drawable.zh_advancesearch_arrow_down1);
            zh_advancesearch_arrow_down1.setBounds(0, 0,
                    zh_advancesearch_arrow_down1.getMinimumWidth(), zh_advancesearch_arrow_down1.getMinimumHeight());
        }
        if (zh_advancesearch_arrow_up == null) {
            zh_advancesearch_arrow_up = mContext.getResources().getDrawable(R.drawable.zh_advancesearch_arrow_up);
            zh_advancesearch_arrow_up.setBounds(0, 0,
                    zh_advancesearch_arrow_up.getMinimumWidth(), zh_advancesearch_arrow_up.getMinimumHeight());
        }
        // Up arrow while the connector popup is open, down1 otherwise, with 15px between the text
        // and the icon.
        if (isSelectAnd) {
            tv_and.setCompoundDrawables(null, null, zh_advancesearch_arrow_up, null);
            tv_and.setCompoundDrawablePadding(15);
        } else {
            tv_and.setCompoundDrawables(null, null, zh_advancesearch_arrow_down1, null);
            tv_and.setCompoundDrawablePadding(15);
        }

    }

    /**
     * Same pattern as the connector selector, but the closed state uses the
     * zh_advancesearch_arrow_down resource, not down1.
     */
    private void setFieldIsChooseing() {
        if (tv_searfiled_drawable_arrow_down == null) {
            tv_searfiled_drawable_arrow_down = mContext.getResources().getDrawable(R.drawable.zh_advancesearch_arrow_down);
            tv_searfiled_drawable_arrow_down.setBounds(0, 0,
                    tv_searfiled_drawable_arrow_down.getMinimumWidth(), tv_searfiled_drawable_arrow_down.getMinimumHeight());
        }
        if (zh_advancesearch_arrow_up == null) {
            zh_advancesearch_arrow_up = mContext.getResources().getDrawable(R.drawable.zh_advancesearch_arrow_up);
            zh_advancesearch_arrow_up.setBounds(0, 0,
                    zh_advancesearch_arrow_up.getMinimumWidth(), zh_advancesearch_arrow_up.getMinimumHeight());
        }
        if (isSelectField) {
            tv_searfiled.setCompoundDrawables(null, null, zh_advancesearch_arrow_up, null);
            tv_searfiled.setCompoundDrawablePadding(15);
        } else {
            tv_searfiled.setCompoundDrawables(null, null, tv_searfiled_drawable_arrow_down, null);
            tv_searfiled.setCompoundDrawablePadding(15);
        }
    }

    /**
     * Sets the left icon and label for the current mode. The eq and like drawables are loaded once
     * and bounded the same way as the arrows.
     */
    private void setIsEqOrLike() {
        if (zh_advancesearch_eq == null) {
            zh_advancesearch_eq = mContext.getResources().getDrawable(R.drawable.zh_advancesearch_eq);
            zh_advancesearch_eq.setBounds(0, 0,
                    zh_advancesearch_eq.getMinimumWidth(), zh_advancesearch_eq.getMinimumHeight());
        }
        if (zh_advancesearch_like == null) {
            zh_advancesearch_like = mContext.getResources().getDrawable(R.drawable.zh_advancesearch_like);
            zh_advancesearch_like.setBounds(0, 0,
                    zh_advancesearch_like.getMinimumWidth(), zh_advancesearch_like.getMinimumHeight());
        }
        if (isSelectEq) {
            tv_eq_or_like.setText("精确");
            tv_eq_or_like.setCompoundDrawables(zh_advancesearch_eq, null, null, null);
            tv_eq_or_like.setCompoundDrawablePadding(15);
        } else {
            tv_eq_or_like.setText("模糊");
            tv_eq_or_like.setCompoundDrawables(zh_advancesearch_like, null, null, null);
            tv_eq_or_like.setCompoundDrawablePadding(15);
        }
    }

    /**
     * The first call builds the popup around a RecyclerView. Later calls refresh the list from
     * And_Or_Not_Bean.getSearchEQList, which is passed the current label text.
     */
    private void showAndPopwindow() {
        if (popupWindow_and == null) {
            popupWindow_and = new PopupWindow();
            RecyclerView recyclerView = new RecyclerView(mContext);
            recyclerView.setBackgroundColor(Color.parseColor("#F4F4F4"));
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            zhSearchFiledAdapterAnd = new AndOrNotAdapter(mContext, And_Or_Not_Bean.getSearchEQList(tv_and.getText().toString()));
            zhSearchFiledAdapterAnd.setOnItemClickListener(new AndOrNotAdapter.AndOrNotItemClickListener() {
                @Override
                public void onClick(int postion, And_Or_Not_Bean searchEQ) {
                    // Dismissing first fires the dismiss listener, which turns the arrow down. The
                    // model then gets the item's code and the label shows its name.
                    popupWindow_and.dismiss();
                    searchFiled.setAnd_Or_Not(searchEQ.getFiledcode());
                    tv_and.setText(searchEQ.getFiledname());
                }
            });
            recyclerView.setAdapter(zhSearchFiledAdapterAnd);
            popupWindow_and.setContentView(recyclerView);
            // Outside-touchable plus focusable lets a tap outside close the popup, and that path
            // also reaches onDismiss.
            popupWindow_and.setOutsideTouchable(true);
            popupWindow_and.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isSelectAnd = false;
                    setAndIsChooseing();
                }
            });
            popupWindow_and.setFocusable(true);
            // The popup is 80dp wide and its height wraps the list.
            popupWindow_and.setWidth(DensityUtils.dpToPxInt(mContext, 80));
            popupWindow_and.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            zhSearchFiledAdapterAnd.setData(And_Or_Not_Bean.getSearchEQList(tv_and.getText().toString()));
        }
        // The flag and icon are set before showing, so the arrow points up for as long as the
        // popup is open.
        isSelectAnd = true;
        setAndIsChooseing();
        // Drops below the connector label, shifted 26dp further down.
        popupWindow_and.showAsDropDown(tv_and, 0, DensityUtils.dpToPxInt(mContext, 26));
    }

    /**
     * Mirrors showAndPopwindow for the field list. The list comes from SearchFiled.getSearchList
     * with the current label text, and the popup anchors to the whole row with no offset.
     */
    private void showPopwindow() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
            RecyclerView recyclerView = new RecyclerView(mContext);
            recyclerView.setBackgroundColor(Color.parseColor("#F4F4F4"));
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            zhSearchFiledAdapter = new SearchFiledAdapter(mContext, SearchFiled.getSearchList(tv_searfiled.getText().toString()));
            zhSearchFiledAdapter.setOnItemClickListener(new SearchFiledAdapter.OnItemClickListener() {
                @Override
                public void onClick(int postion, SearchFiled searchFiled1) {
                    popupWindow.dismiss();
                    // The model takes the whole chosen SearchFiled, and the label shows its name.
                    searchFiled.setSearchFiled(searchFiled1);
                    tv_searfiled.setText(searchFiled1.getFiledname());
                }
            });
            recyclerView.setAdapter(zhSearchFiledAdapter);
            popupWindow.setContentView(recyclerView);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setWidth(DensityUtils.dpToPxInt(mContext, 80));
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isSelectField = false;
                    setFieldIsChooseing();
                }
            });
        } else {
            zhSearchFiledAdapter.setData(SearchFiled.getSearchList(tv_searfiled.getText().toString()));
        }
        isSelectField = true;
        setFieldIsChooseing();
        popupWindow.showAsDropDown(this, 0, 0);

    }

    /**
     * Called by the parent after each add or remove. The cast requires the parent to be a
     * LinearLayout.
     */
    public void onAddFromParent() {
        LinearLayout vg = (LinearLayout) getParent();

        if (searchFiled != null) {
            tv_searfiled.setText(searchFiled.getFiledname());
        }
        // the last row has no following condition, so its and/or/not selector is hidden
        if (vg.getChildAt(vg.getChildCount() - 1) == this) {
            // INVISIBLE rather than GONE keeps the label's space, so the last row's layout does
            // not shift.
            tv_and.setVisibility(INVISIBLE);
            if (searchFiled != null) {
                searchFiled.setAnd_Or_Not("");
            }
        } else {
            tv_and.setVisibility(VISIBLE);
            if (searchFiled != null) {
                // On every refresh, each non-last row's model is reset to "and", whatever
                // connector was picked before.
                searchFiled.setAnd_Or_Not("and");
            }
        }
    }

    /**
     * Only stores the reference; the field label updates on the next onAddFromParent.
     */
    public void setSearchFiled(SearchFiledItem searchFiled) {
        this.searchFiled = searchFiled;
    }
}
