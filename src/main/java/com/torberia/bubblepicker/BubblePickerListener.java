/*
 * Called with an item after a tap has already flipped its selected flag.
 */
package com.torberia.bubblepicker;

import com.torberia.bubblepicker.model.PickerItem;

/**
 * 气泡选中、取消选中回调
 */
public interface BubblePickerListener {

    void onBubbleSelected(PickerItem item);

    void onBubbleDeselected(PickerItem item);
}
