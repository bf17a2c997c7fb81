/*
 * ListView adapter for the diseases of a branch, in one of two modes chosen by setTreeMode. Flat
 * mode shows flatData as it is: String entries are letter headers and all other entries are
 * GuideDisease rows. Tree mode shows treeRows, which setTreeData builds from the expansion flags
 * of up to three levels of GuideDisease, so the caller must rebuild the rows and notify after
 * expanding or collapsing a node. A tap on a tree node that has children goes to onExpandClick
 * with the node's level and indexes; every other disease tap goes to onDiseaseClick.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.guideline.model.GuideDisease;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室下的疾病：平铺模式为字母分组（String 为组头），树形模式按展开状态列出三级节点。
 * 有下级的节点点击时展开/收起，其余点击打开疾病。
 */
public class DiseaseAdapter extends BaseAdapter {

    public interface OnExpandClickListener {
        /**
         * level is 1, 2 or 3. Each index is the node's place among its siblings at that level, and
         * -1 stands for levels deeper than the node. For example, the third child of the first top
         * node is level 2 with indexes 0, 2, -1.
         */
        void onExpandClick(GuideDisease disease, int level, int level1Index, int level2Index, int level3Index);

        void onDiseaseClick(GuideDisease disease);
    }

    private final LayoutInflater inflater;
    private boolean treeMode;
    /**
     * Every element must be a String header or a GuideDisease, because getView casts any
     * non-String to GuideDisease.
     */
    private List<Object> flatData = new ArrayList<>();
    /** 树形模式下可见的行：{节点, 级别, 一级下标, 二级下标, 三级下标} */
    private final List<Object[]> treeRows = new ArrayList<>();
    private OnExpandClickListener listener;

    public DiseaseAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setTreeMode(boolean treeMode) {
        this.treeMode = treeMode;
        notifyDataSetChanged();
    }

    public void setFlatData(List<Object> flatData) {
        // Held without copying and without notifying the view.
        this.flatData = flatData;
    }

    public void setTreeData(List<GuideDisease> diseases) {
        // Rows are rebuilt from scratch on each call, so a change to any node's expansion shows
        // only after calling this again.
        treeRows.clear();
        for (int i = 0; i < diseases.size(); i++) {
            GuideDisease d1 = diseases.get(i);
            // Every top node is listed; its second and third indexes are -1.
            treeRows.add(new Object[]{d1, 1, i, -1, -1});
            // Children are walked only when a node is expanded and has a child list, so a
            // collapsed node hides its whole subtree whatever the children's own flags say. For
            // example, if top node n0 is expanded with children c0 and c1, and only c1 is expanded
            // with child g0, the rows are {n0,1,0,-1,-1}, {c0,2,0,0,-1}, {c1,2,0,1,-1},
            // {g0,3,0,1,0}.
            if (d1.isExpanded() && d1.children != null) {
                for (int j = 0; j < d1.children.size(); j++) {
                    GuideDisease d2 = d1.children.get(j);
                    treeRows.add(new Object[]{d2, 2, i, j, -1});
                    if (d2.isExpanded() && d2.children != null) {
                        for (int k = 0; k < d2.children.size(); k++) {
                            treeRows.add(new Object[]{d2.children.get(k), 3, i, j, k});
                        }
                    }
                }
            }
        }
    }

    public void setOnExpandClickListener(OnExpandClickListener listener) {
        this.listener = listener;
    }

    /** 平铺模式下字母组头所在的行，没有时为 -1 */
    public int getPositionForLetter(String letter) {
        // indexOf compares with equals and always searches flatData, even in tree mode.
        return flatData.indexOf(letter);
    }

    @Override
    public int getCount() {
        return treeMode ? treeRows.size() : flatData.size();
    }

    @Override
    public Object getItem(int position) {
        // In tree mode the row's first element, the node itself, is returned rather than the whole
        // array.
        return treeMode ? treeRows.get(position)[0] : flatData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.guide_disease_item, parent, false);
        }
        TextView letterView = convertView.findViewById(R.id.tv_letter);
        TextView nameView = convertView.findViewById(R.id.tv_disease_name);
        Object item = getItem(position);
        // Only flat mode can yield a String here; tree rows always hold a GuideDisease.
        if (item instanceof String) {
            letterView.setVisibility(View.VISIBLE);
            letterView.setText((String) item);
            nameView.setVisibility(View.GONE);
            // Clearing the listener left by a recycled disease row means a tap on a header
            // triggers no callback.
            convertView.setOnClickListener(null);
            return convertView;
        }
        letterView.setVisibility(View.GONE);
        nameView.setVisibility(View.VISIBLE);
        final GuideDisease disease = (GuideDisease) item;
        final Object[] row = treeMode ? treeRows.get(position) : null;
        // Flat rows indent as level 1; tree rows use their stored level.
        int level = row == null ? 1 : (Integer) row[1];
        // Left padding is 30 pixels per level: 30, 60 or 90 for levels 1, 2 and 3. The other
        // paddings are kept as they are.
        nameView.setPadding(level * 30, nameView.getPaddingTop(), nameView.getPaddingRight(), nameView.getPaddingBottom());
        // The marker appears only in tree mode and only on nodes with children: "- " when expanded
        // and "+ " when collapsed. Flat rows show the plain name.
        nameView.setText(row != null && disease.isHasChildren() ? (disease.isExpanded() ? "- " : "+ ") + disease.species_name
                : disease.species_name);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // In flat mode row is null, so every disease tap goes to onDiseaseClick, even for
                // a disease that has children.
                if (row != null && disease.isHasChildren()) {
                    // Passes the stored level and the three indexes, unboxed from the row array.
                    listener.onExpandClick(disease, (Integer) row[1], (Integer) row[2], (Integer) row[3], (Integer) row[4]);
                } else {
                    listener.onDiseaseClick(disease);
                }
            }
        });
        return convertView;
    }
}
