/*
 * Text cell for one group: it shows the group name and mirrors the checked flag onto the view's
 * selected state, so any styling tied to that state follows whether the group is joined.
 */
package cn.dorvebex.android.group.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 小组格子：显示小组名称。格子不设自己的点击监听，点击交给所在 GridView 的 OnItemClickListener（选择圈子、加入/退出）
 */
public class GroupItemGrid extends AppCompatTextView {

    public interface OnGroupItemClickListener {
        /**
         * @param checked 点击前是否已选中（已加入）
         */
        void onGroupItemClick(View view, boolean checked);
    }

    private boolean isEdit;
    private boolean checked;
    private OnGroupItemClickListener listener;

    public GroupItemGrid(Context context) {
        // Delegates with null attributes, as code-created cells have no XML.
        this(context, null);
    }

    public GroupItemGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGroupTv(String name) {
        setText(name);
    }

    public void setIs_edit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setCheckedGroup(boolean checked) {
        // checked and the selected state are set together, so the field and the drawn look cannot
        // drift apart.
        this.checked = checked;
        setSelected(checked);
    }

    public void setGroupStateListener(OnGroupItemClickListener listener) {
        this.listener = listener;
    }
}
