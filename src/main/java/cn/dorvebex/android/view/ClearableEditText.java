/*
 * Text field that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when that icon is tapped. init registers the view as its own focus, touch and
 * text listener. The overridden listener setters only store the caller's listeners, and
 * onFocusChange and onTouch forward to those after their own handling. The icon's visibility is
 * worked out again on every focus change and after every text change.
 */
package cn.dorvebex.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.dorvebex.android.R;

/**
 * @ClassName: ClearableEditText
 * @Description: 删除内容
 */

public class ClearableEditText extends EditText implements TextWatcher, View.OnFocusChangeListener,
        View.OnTouchListener {

    //产生点击动作的clear图标
    private Drawable clearDrawable;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Uses the right-hand compound drawable as the icon, so a drawableRight set in the layout wins
     * over the bundled resource. Bounds are set explicitly because setCompoundDrawables draws with
     * the drawable's own bounds. The listeners are attached through super because the overrides
     * below would only store this view as a user listener and attach nothing.
     */
    private void init() {
        //先获取EditText的上左下右的drawable，看是否有设置clear的图标
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.ic_edit_clear);
        }
        //设置大小
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.margin_small));
        super.setOnFocusChangeListener(this);
        super.setOnTouchListener(this);
        addTextChangedListener(this);
    }

    /**
     * 因本类封装，需要设置监听时，使用一下方法替代setOnFocusChangeListener
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        this.userFocusListener = l;
    }

    /**
     * 因本类封装，需要设置监听时，使用一下方法替代setOnTouchListener
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        this.userTouchListener = l;
    }

    private OnFocusChangeListener userFocusListener;
    private OnTouchListener userTouchListener;

    /**
     * 设置clear图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     * @param visible true 显示，false 隐藏
     */
    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        // Keeps the left, top and bottom drawables as they are and swaps only the right slot.
        Drawable drawables[] = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    /**
     * 焦点发生变化的时候，主要是失去焦点的时候，
     * 调用setClearIconVisible方法隐藏clear图标
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setClearIconVisible(hasFocus && !TextUtils.isEmpty(getText()));
        if (userFocusListener != null) {
            userFocusListener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * 处理删除事件，因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
     * 当我们按下的位置在 EditText的宽度 - 图标到控件右边的间距 - 图标的宽度 的右侧时，我们就算点击了图标，
     * 抬起时清空内容。注意：这里的setText("")会触发下面的文本变化回调
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The hit test runs only while the icon is showing. When it is hidden the right slot is
        // null and every touch goes to the user listener. Example: width 600, right padding 20 and
        // a 48 px icon make x > 532 the tappable area.
        if (getCompoundDrawables()[2] != null) {
            boolean touchable = event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) ;
            if (touchable) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setText("");
                }
                // Every event in the icon area is consumed, so down and move events there never
                // reach the user listener or the widget's own touch handling.
                return true;
            }
        }
        return userTouchListener != null && userTouchListener.onTouch(v, event);
    }

    /**
     * 输入框内容变化的时候回调的方法
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing through the icon lands here with empty text, which hides the icon again.
        setClearIconVisible(isFocused() && !TextUtils.isEmpty(s));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This signature also overrides TextView's own onTextChanged, so calling super keeps the
        // base widget's handling.
        super.onTextChanged(s, start, before, count);
    }
}
