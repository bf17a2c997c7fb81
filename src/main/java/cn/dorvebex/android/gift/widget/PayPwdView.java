/*
 * Draws a row of maxLength square cells with a dot in each cell that has an entry in passwordList.
 * Once the list reaches maxLength, the joined entries go to a PayPasswordCallback. Entries arrive
 * through the PayPwdInputListener that setInputMethodView installs on a PwdInputMethodView.
 */
package cn.dorvebex.android.gift.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 支付密码输入框：maxLength 个格子，每输入一位画一个圆点；输满后交给回调提交
 */
public class PayPwdView extends View {

    //密码输满时回调
    public interface PayPasswordCallback {
        void submitPayPassword(String password);
    }

    /**
     * One entry per typed character; its size decides how many cells get a dot.
     */
    ArrayList<String> passwordList = new ArrayList<String>();
    int maxLength = 6;
    private PayPasswordCallback inputCallBack;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PayPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.LTGRAY);
        dotPaint.setColor(Color.BLACK);
    }

    public void setInputMethodView(PwdInputMethodView inputMethodView) {
        inputMethodView.setInputReceiver(new PayPwdInputListener(this));
    }

    public void setInputCallBack(PayPasswordCallback inputCallBack) {
        this.inputCallBack = inputCallBack;
    }

    final void onPasswordAdded() {
        // Fires only when the size equals maxLength exactly; for example, entries "1" to "6"
        // submit "123456".
        if (passwordList.size() == maxLength && inputCallBack != null) {
            inputCallBack.submitPayPassword(TextUtils.join("", passwordList));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is width / maxLength so the cells are square: a width of 600 gives 600x100, six
        // cells of 100 px.
        setMeasuredDimension(width, width / maxLength);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / maxLength;
        for (int i = 0; i < maxLength; i++) {
            canvas.drawRect(i * cell, 0, (i + 1) * cell, getHeight(), borderPaint);
            if (i < passwordList.size()) {
                // The dot is centred in its cell with a radius of one eighth of the cell width,
                // 12.5 px for a 100 px cell.
                canvas.drawCircle(i * cell + cell / 2, getHeight() / 2f, cell / 8, dotPaint);
            }
        }
    }
}
