/*
 * Holds one callback interface that hands a clicked item on as a plain Object.
 */
package cn.dorvebex.android.widget;

/**
 * 列表条目点击回调，传出被点的数据项
 */
public class ClickListener {

    public interface OnItemClickListener {
        void onItemClick(Object object);
    }
}
