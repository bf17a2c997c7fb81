/*
 * Draws a horizontal bottom bar of equally wide tabs, each an icon above a label, and tracks which
 * tab is selected. The constructor sets default sizes and colors, adds five fixed entries to the
 * items list, and calls populateItems, which creates one vertical container per entry at the same
 * index. A tap runs onItemClick, which restyles only the old and new tabs by finding their views
 * through index tags, then notifies the listener. addItem and removeItem change only the list, so
 * populateItems must run afterwards; the style setters rebuild the tabs themselves once children
 * exist.
 */
package cn.dorvebex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import cn.dorvebex.android.R;

public class CustomBottomNav extends LinearLayout {
    // 尺寸设置（单位：px）
    private int activeIconSize;
    private int inactiveIconSize;

    // 文字样式配置
    private int activeTextSize;
    private int inactiveTextSize;
    private int activeTextColor;
    private int inactiveTextColor;

    // 布局间距
    private int activeIconTextSpacing;
    private int inactiveIconTextSpacing;

    /**
     * List order is tab order: entry i becomes child i, and its icon and label tags end in i.
     */
    private final List<NavItem> items = new ArrayList<>();
    private OnItemSelectedListener onItemSelectedListener;

    private int itemBackground;

    /**
     * Index into items of the highlighted tab, starting at the first; createIcon and createLabel
     * compare each index against it to choose active or inactive styling.
     */
    private int selectedPosition = 0;

    public CustomBottomNav(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    /**
     * Builds a square icon whose side is the active or inactive size, depending on the selected
     * index; updateSelection later finds it through the "icon_" + index tag.
     */
    private ImageView createIcon(NavItem item, int index) {
        ImageView icon = new ImageView(getContext());
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                index == selectedPosition ? activeIconSize : inactiveIconSize,
                index == selectedPosition ? activeIconSize : inactiveIconSize
        );
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        icon.setLayoutParams(iconParams);
        icon.setImageResource(index == selectedPosition ? item.selectedIconRes : item.iconRes);
        icon.setTag("icon_" + index);
        return icon;
    }

    /**
     * Width 0 with weight 1 gives every tab an equal share of the bar, e.g. five tabs on a 1080 px
     * bar get 216 px each. The click listener captures index when the view is created, so the
     * views must be rebuilt after the list changes for taps to report the right position.
     */
    private LinearLayout createItemLayout(int index) {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(VERTICAL);
        container.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
        container.setBackgroundResource(itemBackground);
        container.setOnClickListener(v ->onItemClick(index, v));

        return container;
    }

    /**
     * The top margin is the gap under the icon and is set only here, so later selection changes
     * keep the margin chosen when the view was built.
     */
    private TextView createLabel(NavItem item, int index) {
        TextView label = new TextView(getContext());
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        labelParams.gravity = Gravity.CENTER_HORIZONTAL;
        labelParams.topMargin = index == selectedPosition ? activeIconTextSpacing : inactiveIconTextSpacing;
        labelParams.bottomMargin = dpToPx(2);
        label.setLayoutParams(labelParams);
        label.setText(item.label);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                index == selectedPosition ? activeTextSize : inactiveTextSize);
        label.setTextColor(index == selectedPosition ? activeTextColor : inactiveTextColor);
        label.setTag("label_" + index);
        return label;
    }

    /**
     * Multiplies by the screen density and truncates, e.g. 35 dp at density 2.75 is 96.25, stored
     * as 96.
     */
    private int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Defaults: selected icons are 35 dp and others 24 dp, both text sizes are 12 sp so only color
     * marks the selected label, and a selected icon has no gap under it while others have 2 dp.
     * populateItems runs at the end, so the bar already has its children when the constructor
     * returns.
     */
    private void setup(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);

        activeIconSize = dpToPx(35);
        inactiveIconSize = dpToPx(24);

        activeTextSize =  spToPx( 12);
        inactiveTextSize = spToPx( 12);
        activeTextColor = ContextCompat.getColor(context, R.color.navTextActive);
        inactiveTextColor = ContextCompat.getColor(context, R.color.navTextInactive);

        activeIconTextSpacing = 0;
        inactiveIconTextSpacing = dpToPx(2);
        itemBackground = android.R.color.transparent;

        // Each call appends, because position equals the current list size.
        addItem(0, R.drawable.nav_home, R.drawable.nav_home_selected, "首页");
        addItem(1, R.drawable.nav_live, R.drawable.nav_live_selected, "e脉播");
        addItem(2, R.drawable.nav_cases, R.drawable.nav_cases_selected, "病例库");
        addItem(3, R.drawable.nav_guide, R.drawable.nav_guide_selected, "指南");
        addItem(4, R.drawable.nav_mine,R.drawable.nav_mine_selected, "我的");

        populateItems();
    }

    /**
     * The selection is updated before the listener runs, so getSelectedPosition already returns
     * the tapped index inside the callback. Tapping the selected tab again still notifies the
     * listener. The click is then passed to the Sensors Data tracking helper.
     */
    @SensorsDataInstrumented
    private void onItemClick(int index, View view) {
        updateSelection(index);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(index);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Having children is the test, so before the first populateItems a setter only stores its
     * value.
     */
    private void rebuildIfAttached() {
        if (getChildCount() > 0) {
            populateItems();
        }
    }

    /**
     * Returns without changes when either view is missing, e.g. when a tag lookup found nothing. A
     * selected icon animates to 1.1 times scale over 200 ms and a deselected one back to 1.0; this
     * scaling comes on top of the larger active size.
     */
    private void updateItemState(ImageView icon, TextView label, NavItem item, boolean isSelected) {
        if (icon == null || label == null) return;

        // 更新图标
        icon.setImageResource(isSelected ? item.selectedIconRes : item.iconRes);

        // 更新尺寸
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
        int size = isSelected ? activeIconSize : inactiveIconSize;
        params.width = size;
        params.height = size;
        icon.setLayoutParams(params);

        // 更新文字样式
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, isSelected ? activeTextSize : inactiveTextSize);
        label.setTextColor(isSelected ? activeTextColor : inactiveTextColor);

        // 添加动画效果
        float scale = isSelected ? 1.1f : 1.0f;
        icon.animate().scaleX(scale).scaleY(scale).setDuration(200).start();
    }

    /**
     * Like dpToPx but uses scaledDensity, so text follows the user's font size setting, e.g. 12 sp
     * at 3.3 gives 39 px.
     */
    private int spToPx( float sp) {
        return (int) (sp * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Only the old and new tabs change. When both positions are equal, the tab is reset and then
     * selected again, which replays the grow animation. selectedPosition is written last because
     * the old index is needed for the first lookup.
     */
    private void updateSelection(int newPosition) {
        // Update previous selection
        int previousPosition = selectedPosition;
        // getChildAt returns null for an index that has no child, so a missing tab is skipped
        // rather than restyled.
        LinearLayout prevLayout = (LinearLayout) getChildAt(previousPosition);
        if (prevLayout != null) {
            ImageView prevIcon = prevLayout.findViewWithTag("icon_" + previousPosition);
            TextView prevLabel = prevLayout.findViewWithTag("label_" + previousPosition);
            updateItemState(prevIcon, prevLabel, items.get(previousPosition), false);
        }

        // Update new selection
        LinearLayout currentLayout = (LinearLayout) getChildAt(newPosition);
        if (currentLayout != null) {
            ImageView currentIcon = currentLayout.findViewWithTag("icon_" + newPosition);
            TextView currentLabel = currentLayout.findViewWithTag("label_" + newPosition);
            updateItemState(currentIcon, currentLabel, items.get(newPosition), true);
        }

        selectedPosition = newPosition;
    }

    // Public methods for configuration
    public void addItem(int position, int iconRes, int selectedIconRes, String label) {
        items.add(position, new NavItem(iconRes, selectedIconRes, label));
    }

    /**
     * Removes every child and rebuilds from the items list in order, so view state such as a
     * running scale animation is lost. The selected tab also goes through updateItemState, which
     * starts its 1.1 scale animation.
     */
    public void populateItems() {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            NavItem item = items.get(i);

            LinearLayout itemLayout = createItemLayout(i);
            itemLayout.setGravity(Gravity.BOTTOM);

            ImageView icon = createIcon( item, i);
            TextView label = createLabel(item,i );

            itemLayout.addView(icon);
            itemLayout.addView(label);
            addView(itemLayout);
            // If selectedPosition is past the end of the list, no tab is highlighted.
            if (i == selectedPosition) {
                updateItemState(icon, label, item, true);
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Removes by index only; selectedPosition and the views stay as they are until populateItems
     * runs.
     */
    public void removeItem(int position) {
        items.remove(position);
    }

    // Size, spacing and color configuration methods
    public void setActiveIconSize(int dp) {
        // Takes dp and stores pixels. Each setter below does the same: convert, store, then
        // rebuild all tabs if any exist.
        activeIconSize = dpToPx(dp);
        rebuildIfAttached();
    }


    public void setActiveIconTextSpacing(int dp) {
        activeIconTextSpacing = dpToPx(dp);
        rebuildIfAttached();
    }


    /**
     * Takes a resolved color int, not a resource id, unlike the defaults read through
     * ContextCompat.
     */
    public void setActiveTextColor(int color) {
        activeTextColor = color;
        rebuildIfAttached();
    }

    public void setActiveTextSize(int sp) {
        activeTextSize = spToPx(sp);
        rebuildIfAttached();
    }

    public void setInactiveIconSize(int dp) {
        inactiveIconSize = dpToPx(dp);
        rebuildIfAttached();
    }


    public void setInactiveIconTextSpacing(int dp) {
        inactiveIconTextSpacing = dpToPx(dp);
        rebuildIfAttached();
    }


    public void setInactiveTextColor(int color) {
        inactiveTextColor = color;
        rebuildIfAttached();
    }

    public void setInactiveTextSize(int sp) {
        inactiveTextSize = spToPx(sp);
        rebuildIfAttached();
    }

    public void setItemBackground(int resId) {
        itemBackground = resId;
        rebuildIfAttached();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Positions out of range are ignored. Unlike a tap, this restyles the tabs without calling the
     * listener.
     */
    public void setSelectedPosition(int position) {
        if (position >= 0 && position < items.size()) {
            updateSelection(position);
        }
    }

    // Internal classes
    private static class NavItem {
        /**
         * Drawable resource ids: iconRes is for the unselected state and selectedIconRes for the
         * selected one.
         */
        int iconRes;
        int selectedIconRes;
        String label;

        NavItem(int iconRes, int selectedIconRes, String label) {
            this.iconRes = iconRes;
            this.selectedIconRes = selectedIconRes;
            this.label = label;
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
