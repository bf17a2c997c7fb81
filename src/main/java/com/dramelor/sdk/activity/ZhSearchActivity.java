/*
 * Drives a four-tab search landing screen whose selected tab decides which edit view is shown,
 * where odataBean takes its type and fields from, and which rows the suggestion grid lists. The
 * grid list is rebuilt in one place from header rows, hot words (every tab but index 3), stored
 * history and a clear-history row, and the shared adapter is handed the new list. Tapping a hot
 * word or history row writes a search field into the Where held by odataBean and opens a results
 * screen; the edit views ask for the same launch through mHandler. initView must run first because
 * it creates the Where, views and adapter that every other method uses.
 */
package com.dramelor.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.AuthorBean;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.DbFrom;
import com.dramelor.sdk.entry.Event;
import com.dramelor.sdk.entry.SearchFiled;
import com.dramelor.sdk.entry.SearchFiledItem;
import com.dramelor.sdk.entry.Site;
import com.dramelor.sdk.entry.Where;
import com.dramelor.sdk.http.cnki.OdataBean;
import com.dramelor.sdk.view.Zh_Search_Edit_Site_View;
import com.dramelor.sdk.view.Zh_Search_Edit_View;

import adapter.SearchItemAdapter;
import dao.ContentDao;
import tracker.EventTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import reference.WeakContextHolder;

public class ZhSearchActivity extends ZhBaseActvity {
    public TextView tv_guide,tv_case,tv_alldb,tv_site;
    public WeakContextHolder<Context> weakHandler;
    public Zh_Search_Edit_View zh_search_edit_view;
    public Zh_Search_Edit_Site_View zh_search_edit_site_view;
    public int selectIndex = 0;
    public TextView[] tabViews;
    public int bigsize=20,smallsize=16;
    public String selectedColor = "#333333",unselectedColor = "#666666";
    public Where where;
    public OdataBean odataBean = new OdataBean();
    public List<AuthorBean> list = new ArrayList<>();

    /**
     * Any message opens the results screen, and what == 1 also refreshes the grid first;
     * rebuildItems needs resultAdapter, so messages must not arrive before initView has created
     * it.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            // what == 1: rebuild the list before opening the results
            if (msg.what==1){
                rebuildItems();
            }
            startSearchActivity();
        }
    };

    public RecyclerView listview;
    public SearchItemAdapter resultAdapter;
    /**
     * 热词
     */
    public List<String> hotWords;


    /**
     * 加载热词
     */
    public final void loadHotWords(){
        // The request runs asynchronously, so the grid first shows only headers and history, and
        // the hot words appear when this callback rebuilds it; errors leave hotWords unchanged.
        DramelorSDK.getDramelorApiInstance().getHotWords(new OnLoadListener<String>() {
            @Override
            public void onLoadError(String errInfo) {

            }

            @Override
            public void onLoadSucceed(List<String> data, int type) {
                hotWords = data;
                rebuildItems();
            }
        });
    }
    public String[] dbFromNames = {"指南","病例报告","",""};
    public Content content = new Content();
    public Site siteConfig = new Site();

    /**
     * Tab 3 opens the site list without a DbFrom extra; tabs 0 to 2 pass
     * DbFrom.getList().get(selectIndex), so that list needs at least selectIndex + 1 entries. The
     * odataBean sent along carries the Where filled in by the edit views or a row tap.
     */
    public final void startSearchActivity() {
        Intent intent = new Intent();
        if(selectIndex==3) {
            intent.setClass(mContext, ZhSiteListActivity.class);
        } else {
            intent.setClass(mContext, ZhSearchGuideCaseJournalActivity.class);
            intent.putExtra("intent_dbfrom", (Serializable) DbFrom.getList().get(selectIndex));
        }
        intent.putExtra("intent_odata", odataBean);
        mContext.startActivity(intent);
    }

    /**
     * Item types used by the grid and click handler: 0 is a header, 1 a hot word, 3 the
     * clear-history row; history rows are treated as type 2. Example on tab 0 with four hot words:
     * header, 4 words, header, the history entries, then the clear row.
     */
    public final void rebuildItems() {
        list.clear();
        //热门搜索
        if(selectIndex!=3) {
            list.add(new AuthorBean() {
                @Override
                public String getItemTitle() {
                    return "热门搜索";
                }
                @Override
                public int getItemType() {
                    return 0;
                }
            });

            if (hotWords != null && hotWords.size() > 0) {
                for (int i = 0; i < hotWords.size(); i++) {
                    // Each row reads hotWords.get(index) when its title is asked for, so it shows
                    // the word in the current hotWords list rather than a copy.
                    final int index = i;
                    list.add(new AuthorBean() {
                        @Override
                        public String getItemTitle() {
                            return hotWords.get(index);
                        }

                        @Override
                        public int getItemType() {
                            return 1;
                        }
                    });
                }
            }
        }

        list.add(new AuthorBean() {
            @Override
            public String getItemTitle() {
                return "搜索历史";
            }

            @Override
            public int getItemType() {
                return 0;
            }
        });

        List<AuthorBean> hs = ContentDao.getInstance().getHistory();
        list.addAll(hs);
        list.add(new AuthorBean() {
            @Override
            public String getItemTitle() {
                return "清除搜索记录";
            }

            @Override
            public int getItemType() {
                return 3;
            }
        });

        // Everything above goes into the same list that the span lookup and click handler read by
        // position, so adapter positions and list indexes stay equal.
        resultAdapter.setData(list);
    }

    @Override
    public int getLayout() {
        return R.layout.zh_activity_search;
    }

    @Override
    public void initView() {
        // The Where, start 0 and length 10 are set before the edit views get the Where, and both
        // edit views receive this same Where.
        weakHandler = new WeakContextHolder<>(mContext);
        where = odataBean.getWhere();
        odataBean.start=0;
        odataBean.length=10;


        tv_guide = findViewById(R.id.tv_guide);
        tv_case = findViewById(R.id.tv_case);
        tv_alldb = findViewById(R.id.tv_alldb);
        tv_site = findViewById(R.id.tv_site);
        tabViews = new TextView[]{tv_guide,tv_case,tv_alldb,tv_site};


        zh_search_edit_view = findViewById(R.id.et_view);
        zh_search_edit_view.setWhere(where);
        zh_search_edit_view.setmHandler(mHandler);

        zh_search_edit_site_view = findViewById(R.id.et_site_view);
        zh_search_edit_site_view.setWhere(where);
        zh_search_edit_site_view.setmHandler(mHandler);

        tv_advance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, ZhAdvancedSearchActivity.class));
            }
        });
        findViewById(R.id.advance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, ZhAdvancedSearchActivity.class));
            }
        });

        // The tag holds the tab's index so one listener serves all four tabs; tapping the already
        // selected tab does nothing.
        for (int i = 0; i< tabViews.length; i++){
            tabViews[i].setTag(i);
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer)v.getTag();
                    if(selectIndex!=index){
                        selectIndex = index;
                        initHotContent();
                    }
                }
            });
        }

        listview = findViewById(R.id.listview);
        // Six spans per row: headers and the clear row fill all six, hot words take two, so three
        // words sit side by side and a fourth starts a new row.
        GridLayoutManager ms = new GridLayoutManager(weakHandler.getContext(),6,GridLayoutManager.VERTICAL,false);
        ms.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(list.get(position).getItemType()==0){//头部
                    return 6;
                }else if(list.get(position).getItemType()==1){//热点
                    return 2;
                }
                return 6;
            }
        });
        listview.setLayoutManager(ms);

        resultAdapter = new SearchItemAdapter(null,weakHandler.getContext(),list);
        resultAdapter.setOnItemClickListener(new SearchItemAdapter.OnItemClickListener() {
            @Override
            public void onClickItem(int index) {
                // On the site tab the old fields are cleared and one "or" field per site search
                // field is added, all with the tapped text; other tabs add one field with the
                // default search field.
                if(list.get(index).getItemType()==1 || list.get(index).getItemType()==2){
                    if(selectIndex==3) {
                        where.ClearSearchField();
                        List<SearchFiled> sw = SearchFiled.getListSearchSiteWhere();
                        for(SearchFiled s:sw){
                            SearchFiledItem item = new SearchFiledItem(s);
                            item.setAnd_Or_Not("or");
                            item.setFiledvalue(list.get(index).getItemTitle());
                            where.addSearchField(item);
                        }
                    }else {
                        SearchFiledItem item = new SearchFiledItem(SearchFiled.getSearchFiled());
                        item.setFiledvalue(list.get(index).getItemTitle());
                        where.addOneSearchField(item);
                    }
                    startSearchActivity();
                    // Only hot-word taps are tracked, as event type 4 with the word as third id,
                    // after the results screen has been asked to start.
                    if (list.get(index).getItemType()==1) {
                        Event event = new Event();
                        event.setType(4);
                        event.setThirdId(list.get(index).getItemTitle());
                        event.setCreateTime(new Date(System.currentTimeMillis()));
                        EventTracker.track(event);
                    }
                } else if(list.get(index).getItemType()==3){
                    // History and clear rows leave the list before the stored history is cleared,
                    // and rebuildItems then builds the list again from the emptied store.
                    Iterator<AuthorBean> beans = list.iterator();
                    while (beans.hasNext()){
                        AuthorBean auth = beans.next();
                        if(auth.getItemType()==2 || auth.getItemType()==3){
                            beans.remove();
                        }
                    }
                    ContentDao.getInstance().clearHistory();
                    rebuildItems();
                }
            }
        });
        listview.setAdapter(resultAdapter);

        // initHotContent sets up the first tab before the hot-word request, so the grid has rows
        // and tab styles while that request is pending.
        initHotContent();
        loadHotWords();
    }

    @Override
    public void initData() {

    }

    /**
     * Applies selectIndex to the Where, odataBean and both edit views, then rebuilds the grid and
     * restyles the tabs; every tab click that changes the selection calls it.
     */
    public final void initHotContent(){
        where.setDbFrom(dbFromNames[selectIndex]);

        if(selectIndex==3) {
            odataBean.type = siteConfig.getDbname();
            odataBean.fields = siteConfig.getFiled();

            zh_search_edit_view.setVisibility(View.GONE);
            zh_search_edit_site_view.setVisibility(View.VISIBLE);
        } else {
            odataBean.type = content.getDbname();
            odataBean.fields = content.getFiled();

            zh_search_edit_view.setVisibility(View.VISIBLE);
            zh_search_edit_site_view.setVisibility(View.GONE);
        }

        rebuildItems();

        Drawable drawable = getResources().getDrawable(R.drawable.zh_advancesearch_zhishiqi);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size here.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        for (int i = 0; i< tabViews.length; i++){
            // The selected tab gets 20 sp, the darker color and the indicator below its text; the
            // other tabs get 16 sp, the lighter color and no drawable.
            if(selectIndex==i) {
                tabViews[i].setTextSize(Dimension.SP, bigsize);
                tabViews[i].setTextColor(Color.parseColor(selectedColor));
                tabViews[i].setCompoundDrawables(null, null, null, drawable);
                tabViews[i].setCompoundDrawablePadding(10);
            }else {
                tabViews[i].setTextSize(Dimension.SP, smallsize);
                tabViews[i].setTextColor(Color.parseColor(unselectedColor));
                tabViews[i].setCompoundDrawables(null, null, null, null);
            }
        }
    }

}
