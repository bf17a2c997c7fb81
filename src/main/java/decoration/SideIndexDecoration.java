/*
 * Gives each row that begins a group a top offset in getItemOffsets, then paints a header bar with
 * the group name into that space in onDraw. A row begins a group when it is position 0 or its
 * group id differs from the previous row's, and rows with an empty group id never get a header.
 * Both methods apply the same test, so changing one without the other leaves blank gaps or draws
 * headers over rows.
 */
package decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a group title above the first item of each group of an index-sorted list.
 */
public class SideIndexDecoration extends RecyclerView.ItemDecoration {

    public interface IndexCallback {
        String getGroupName(int position);

        String getGroupId(int position);
    }

    private final IndexCallback callback;
    private final Paint bgPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;
    private final int padding;

    public SideIndexDecoration(Context context, IndexCallback callback) {
        this.callback = callback;
        // Sizes are in dp scaled by density; at density 3 the header is 84 px tall, the inset is
        // 45 px and the text is 42 px.
        float density = context.getResources().getDisplayMetrics().density;
        height = (int) (28 * density);
        padding = (int) (15 * density);
        bgPaint.setColor(Color.parseColor("#F5F5F5"));
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(14 * density);
    }

    private boolean isFirstInGroup(int position) {
        if (position == 0) {
            return true;
        }
        // Ids are compared with TextUtils.equals, so two null ids count as the same group.
        return !TextUtils.equals(callback.getGroupId(position - 1), callback.getGroupId(position));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && !TextUtils.isEmpty(callback.getGroupId(position))
                && isFirstInGroup(position)) {
            outRect.top = height;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || TextUtils.isEmpty(callback.getGroupId(position))
                    || !isFirstInGroup(position)) {
                continue;
            }
            // child.getTop() excludes the decoration offset, so the bar fills the gap reserved
            // just above the row.
            int bottom = child.getTop();
            c.drawRect(left, bottom - height, right, bottom, bgPaint);
            String title = callback.getGroupName(position);
            if (title != null) {
                // With height 84 and text size 42, the baseline lands 21 px plus the font descent
                // above the row top, centring the text in the bar.
                c.drawText(title, left + padding, bottom - (height - textPaint.getTextSize()) / 2 - textPaint.descent(), textPaint);
            }
        }
    }
}
