/*
 * Describes one hint view on the guide overlay, which GuideView creates with createView and places
 * using getPosition and the two margins.
 */
package cn.dorvebex.android.widget.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 引导层上的提示视图：相对高亮区域的位置与偏移
 */
public interface GuideComponent {
    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;
    /**
     * GuideView has no case for ANCHOR_OVER, so such views sit at the highlight's top-left corner
     * plus the margins.
     */
    int ANCHOR_OVER = 5;

    View createView(LayoutInflater inflater);

    /** ANCHOR_* */
    int getPosition();

    int getShape();

    int getMarginX();

    int getMarginY();
}
