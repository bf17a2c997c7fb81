/*
 * Caps and floors a LinearLayout's measured size using four pixel limits read from XML or set in
 * code. onMeasure first narrows the parent's specs to the maximums and measures once. It then
 * checks the measured result against the minimums. Only if a floor was not met does it measure
 * again with an enlarged exact spec. Changing any limit requests a new layout pass.
 */
package cn.dorvebex.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import cn.dorvebex.android.R

class AdaptiveLinearLayout @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0,
                                                     defStyleRes: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * A value of 0 disables the matching limit, because maxima only apply above 0 and no measured
     * size is below 0.
     */
    var minWidth = 0 // 最小宽度数值
        set(minWidth) {
            field = minWidth
            requestLayoutAndInvalidate()
        }
    var maxWidth = 0 // 最大宽度数值
        set(maxWidth) {
            field = maxWidth
            requestLayoutAndInvalidate()
        }
    var minHeight = 0 // 最小高度数值
        set(minHeight) {
            field = minHeight
            requestLayoutAndInvalidate()
        }
    var maxHeight = 0 // 最大高度数值
        set(maxHeight) {
            field = maxHeight
            requestLayoutAndInvalidate()
        }

    init {
        // 从属性集合中获取 自定义，最大宽度、高度；最小宽度、高度
        val a = context.obtainStyledAttributes(attrs, R.styleable.AdaptiveLinearLayout)
        // Dimensions arrive in pixels and are truncated; each assignment runs its setter, so
        // construction itself requests layout.
        minWidth = a.getDimension(R.styleable.AdaptiveLinearLayout_minWidth, 0f).toInt()
        maxWidth = a.getDimension(R.styleable.AdaptiveLinearLayout_maxWidth, 0f).toInt()
        minHeight = a.getDimension(R.styleable.AdaptiveLinearLayout_minHeight, 0f).toInt()
        maxHeight = a.getDimension(R.styleable.AdaptiveLinearLayout_maxHeight, 0f).toInt()
        a.recycle()
    }

    /**
     * 根据最大宽高的数值，控制宽高模式
     */
    private fun applyMaxSize(measureSpec: Int, maxSize: Int): Int {
        // Example: AT_MOST 500 with maxSize 300 becomes AT_MOST 300, and EXACTLY 500 becomes
        // EXACTLY 300; a size at or below the cap is returned unchanged.
        var ms = measureSpec
        if (maxSize > 0) {
            val size = MeasureSpec.getSize(ms)
            if (size > maxSize) {
                if (MeasureSpec.getMode(ms) != MeasureSpec.EXACTLY)
                // 超出最大值
                // 最大或未指定计算模式
                    ms = MeasureSpec.makeMeasureSpec(maxSize, MeasureSpec.AT_MOST)
                else
                // 精确计算模式：按maxSize精确测量
                    ms = MeasureSpec.makeMeasureSpec(maxSize, MeasureSpec.EXACTLY)
            }
        }
        return ms
    }

    /**
     * 根据最小高度的数值，控制高度计算模式
     */
    private fun applyMinHeight(measureSpec: Int): Int {
        var ms = measureSpec
        // Reads measuredHeight, so it only gives meaningful results after the first
        // super.onMeasure. Example: measured 40, minHeight 60 and AT_MOST 300 give EXACTLY 60.
        if (MeasureSpec.getMode(ms) != MeasureSpec.EXACTLY && measuredHeight < minHeight) {
            // 不是精确模式，且测量高度比最小高度还小
            ms = MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY)
        }
        return ms
    }

    /**
     * 根据最小宽度的数值，控制宽度计算模式
     */
    private fun applyMinWidth(measureSpec: Int): Int {
        var ms = measureSpec
        // Mirrors applyMinHeight for width; an EXACTLY spec from the parent is never widened.
        if (MeasureSpec.getMode(ms) != MeasureSpec.EXACTLY && measuredWidth < minWidth) {
            // 不是精确模式，且测量宽度比最小宽度还小
            ms = MeasureSpec.makeMeasureSpec(minWidth, MeasureSpec.EXACTLY)
        }
        return ms
    }

    /**
     * 重新测量和绘制
     */
    private fun requestLayoutAndInvalidate() {
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 按最大宽度、高度限制测量规格
        val widthSpec = applyMaxSize(widthMeasureSpec, maxWidth)
        val heightSpec = applyMaxSize(heightMeasureSpec, maxHeight)
        super.onMeasure(widthSpec, heightSpec)
        val widthSpec2 = applyMinWidth(widthSpec)
        val heightSpec2 = applyMinHeight(heightSpec)
        // Because floors are applied after caps, a minimum larger than its maximum wins in this
        // second pass.
        if (widthSpec != widthSpec2 || heightSpec != heightSpec2// 测量结果小于最小宽度、高度时重新测量
        ) {
            super.onMeasure(widthSpec2, heightSpec2)
        }
    }
}
