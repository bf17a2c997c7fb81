/*
 * Shows one channel of a site, with its contents grouped into column sections. initView reads the
 * Channel and Site extras, fills the header text and cover image, and shows the loading state.
 * initData queries up to 130 contents of the channel in ascending sort order. It groups them by
 * column name, keeping the order in which each name first appears, and sorts each group. It then
 * appends one ColumuView per group to the scroll layout, all sharing a single RecycledViewPool. An
 * error or an empty result shows the recycler view's empty state instead.
 */
package com.dramelor.sdk.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Channel;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.Site;
import com.dramelor.sdk.http.cnki.OdataBean;
import com.dramelor.sdk.view.ColumuView;
import com.dramelor.sdk.view.ZhRecyclerView;

import api.ContentApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ZhDetialChannelActivity extends ZhBaseActvity {
    public TextView siteModeView, siteNameView, siteDateView;
    /**
     * Contents keyed by column name; filled only by the load callback.
     */
    public Map<String, List<Content>> map = new ConcurrentHashMap<>();

    public List<Content> downloadList;

    /**
     * One pool shared by every ColumuView, so item views can be recycled across columns.
     */
    public RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();

    public Channel channel;
    public Site site;
    /**
     * Keeps column names in order of first appearance, since the map itself has no order.
     */
    public List<String> columnNames = new ArrayList<>();
    public ImageView imageurl;
    public LinearLayout scrollLayout;
    /**
     * Hides the base class field of the same name; assigned in initView.
     */
    public ZhRecyclerView zhRecyclerView;

    @Override
    public int getLayout() {
        return R.layout.zh_activity_detialchannel;
    }


    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // A fresh Content acts only as a template that supplies the field list and database name
        // for the query.
        Content content = new Content();
        OdataBean bean = new OdataBean();
        bean.fields = content.getFiled();
        bean.type = content.getDbname();
        bean.start = 0;
        bean.order = "sort asc";
        bean.length = 130;
        // For example, channel id 42 produces the filter "channel_id eq 42".
        bean.query = String.format("channel_id eq %s", channel.getChannel_id());
        DramelorSDK.getDramelorApiInstance().loadOData(content, new OnLoadListener<Content>() {
            @Override
            public void onLoadError(String error) {
                zhRecyclerView.showEmptyView();
            }

            @Override
            public void onLoadSucceed(List<Content> list, int total) {
                if (list.size() == 0) {
                    zhRecyclerView.showEmptyView();
                } else {
                    // Once results arrive the recycler view is hidden and the column sections in
                    // scrollLayout take its place.
                    zhRecyclerView.setVisibility(View.GONE);

                    for (Content c : list) {
                        // For items in columns A, B, A this leaves columnNames as [A, B] and puts
                        // two items under A.
                        List<Content> temp = map.get(c.getColumn_cn());
                        if (temp == null) {
                            temp = new ArrayList<>();
                            columnNames.add(c.getColumn_cn());
                            map.put(c.getColumn_cn(), temp);
                        }
                        temp.add(c);
                    }
                    for (String name : columnNames) {
                        // Sorts by Content's natural ordering, one column at a time.
                        Collections.sort(map.get(name));
                    }


                    for (String name : columnNames) {
                        ColumuView columuView = new ColumuView(mContext, map.get(name), name, pool);
                        scrollLayout.addView(columuView);
                    }

                }
            }
        }, bean);
    }

    @Override
    public void initView() {
        // Combines the document download list with the guide download list.
        downloadList = ContentApi.getInstance().getMyDocumentDownloadList();
        downloadList.addAll(ContentApi.getInstance().getMyGuideDownloadList());
        channel = (Channel) getIntent().getSerializableExtra("intent_channel");
        site = (Site) getIntent().getSerializableExtra("intent_site");

        siteModeView = findViewById(R.id.tv_site_mode);
        siteNameView = findViewById(R.id.tv_site_name);
        siteDateView = findViewById(R.id.tv_site_date);
        imageurl = findViewById(R.id.imageurl);

        ImageLoader.getInstance().displayImage(site.getImage_url(),imageurl);

        siteNameView.setText(site.getJournal_cn());
        scrollLayout = findViewById(R.id.scrollview);
        // tv_advance was already looked up by the base onCreate before initView, so it can be
        // hidden here.
        tv_advance.setVisibility(View.INVISIBLE);
        siteModeView.setText(TextUtils.isEmpty(channel.getChannel_name()) ? "" : channel.getChannel_name());
        siteDateView.setText("出版日期：" + (TextUtils.isEmpty(channel.getIssue_pub_date()) ? "" : channel.getIssue_pub_date()));
        zhRecyclerView = findViewById(R.id.listview);

        // Stays in the loading state until the initData callback shows either the sections or the
        // empty view.
        zhRecyclerView.showLoadingView();
    }
}
