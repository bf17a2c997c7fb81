/*
 * Supplies rows to an adapter view from three lists: position 0 shows recently viewed names as
 * tags, position 1 shows common conditions as tags, and each later position shows one wiki item,
 * with a letter header where its initial differs from the row above. setData must run before rows
 * are drawn, because it creates the inflater, inserts the two placeholder items that reserve
 * positions 0 and 1, and builds the initial-to-position index read by findSectionPosition.
 */
package cn.dorvebex.android.feed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.learning.model.WikiItem;
import cn.dorvebex.android.widget.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SectionAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * recentItems and commonItems are read in getView without null checks, so both must be
     * non-null by the time rows are drawn.
     */
    List<WikiItem> recentItems;
    List<WikiItem> commonItems;
    /**
     * After setData this holds the two placeholders at 0 and 1 followed by the wiki items, so
     * getCount and getItem include the placeholders.
     */
    List<WikiItem> items;
    /**
     * Maps an initial to the position where its run of items starts; if the same initial appears
     * in two separate runs, the later run overwrites the earlier one.
     */
    private HashMap<String, Integer> sectionIndex;
    private String[] sectionTitles;
    OnItemSelectListener itemClickListener;

    public SectionAdapter(Context context)
    {
        this.context=context;
    }

    @Override
    public int getCount() {
        if(items==null)return 0;
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public WikiItem getItem(int p) {
        if(items==null)return null;
        return items.get(p);
    }

    @Override
    public View getView(int p, View view, ViewGroup parent) {
        int type=getItemViewType(p);
        switch (type)
        {
            case 0:
                // With no recent items the plain d_item_tab_a layout is used instead of a tag row,
                // and the refresh icon moves to the common row in case 1.
                if(recentItems.size()<=0) {
                    view = inflater.inflate(R.layout.d_item_tab_a, parent, false);
                }else{
                    view = inflater.inflate(R.layout.d_item_tab_b, parent, false);
                    TextView titleView=view.findViewById(R.id.d_txt_tab_c_title);
                    titleView.setText("最近浏览");
                    view.findViewById(R.id.d_img_refresh).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.d_txt_clear).setVisibility(View.VISIBLE);

                    FlowLayout flowLayout = view.findViewById(R.id.flow_layout_keywords);
                    List<String> list=new ArrayList<>();
                    for(int i=0;i< recentItems.size();i++) list.add(recentItems.get(i).getWikiName());
                    flowLayout.setItemClickListener(new TabATagClickListener(this));
                    flowLayout.setViews(list);

                }
                break;
            case 1:
                // Both tag rows ignore the recycled view and are inflated and filled anew on every
                // call.
                view = inflater.inflate(R.layout.d_item_tab_b, parent, false);
                TextView titleView=view.findViewById(R.id.d_txt_tab_c_title);
                titleView.setText("常见病症");
                // Only one refresh icon is shown: here when the recent list is empty, otherwise on
                // the recent row.
                if(recentItems.size()<=0)view.findViewById(R.id.d_img_refresh).setVisibility(View.VISIBLE);
                else view.findViewById(R.id.d_img_refresh).setVisibility(View.GONE);

                view.findViewById(R.id.d_txt_clear).setVisibility(View.GONE);

                FlowLayout flowLayout = view.findViewById(R.id.flow_layout_keywords);
                List<String> list=new ArrayList<>();
                for(int i=0;i<commonItems.size();i++) list.add(commonItems.get(i).getWikiName());
                flowLayout.setItemClickListener(new TabBTagClickListener(this));
                flowLayout.setViews(list);
                break;
            case 2:
                ViewHolder holder;
                // Only item rows recycle views, through the ViewHolder kept in the tag; the three
                // view types keep a tag row's view from being handed to this case.
                if (view == null) {
                    view = inflater.inflate(R.layout.d_item_tab_c, parent, false);
                    holder = new ViewHolder();
                    holder.titleView=view.findViewById(R.id.d_txt_section);
                    holder.contentView = view.findViewById(R.id.d_txt_cell);
                    view.setTag(holder);
                } else holder = (ViewHolder) view.getTag();

                if(p<1)break;
                String listItem = items.get(p).getWikiName();
                holder.contentView.setText(listItem);

                String section=items.get(p).getInitials();
                String oldSection=p>=1?items.get(p-1).getInitials():"";
                // Example: items at 3 and 4 both have initial B; row 3 shows header B if row 2's
                // initial differs, and row 4 hides its header.
                if(!TextUtils.equals(section,oldSection)) {
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.titleView.setText(section);
                }else {
                    holder.titleView.setVisibility(View.GONE);
                }


                // A new listener bound to p is set on each bind, replacing the one left from the
                // view's previous position.
                holder.contentView.setOnClickListener(new TabItemClickListener(this,p));
                break;
        }


        return view;
    }

    @Override
    public int getItemViewType(int p) {
        // Position 0 gives type 0, position 1 gives type 1, and positions 2 and above give type 2.
        if(p>=2)return 2;
        return p;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    public void setData(List<WikiItem> t1,List<WikiItem> t2,List<WikiItem> t3)
    {
        this.recentItems=t1;
        this.commonItems=t2;
        this.items=t3;

        this.inflater = LayoutInflater.from(context);

        // two placeholder rows for the recent and common sections
        if(t3==null)this.items=t3=new ArrayList<>();
        // The given list is changed in place, so calling setData again with the same list inserts
        // two more placeholders.
        t3.add(0,new WikiItem("置顶"));
        t3.add(1,new WikiItem("置顶"));

        // remember the first position of each initial
        int size=t3.size();
        sectionIndex=new HashMap<>();
        sectionTitles=new String[size];
        String section;
        String oldSection;
        // Example: initials A, A, B at positions 2, 3, 4 record A at 2 and B at 4, with a start
        // recorded only where the initial differs from the previous one.
        for (int i = 0; i < size; i++) {
            section=t3.get(i).getInitials();
            oldSection=i>=1?t3.get(i-1).getInitials():"";
            if (!TextUtils.equals(section,oldSection)) {
                sectionIndex.put(section,i);
                sectionTitles[i] = section;
            }
        }

        // Redraw only after the lists, inflater and index are all in place.
        notifyDataSetChanged();

    }

    public int findSectionPosition(String section)
    {
        // Returns -1 before setData has run or when no item has this initial.
        if(sectionIndex==null)return -1;
        Integer p=sectionIndex.get(section);
        if(p==null)return -1;
        return p;
    }

    public void setOnItemClickListener(OnItemSelectListener listener) {
        itemClickListener=listener;
    }

    public interface OnItemSelectListener {
        void onItemSelect(String section,String item);
    }


    public static class ViewHolder {
        TextView titleView;
        TextView contentView;
    }

}
