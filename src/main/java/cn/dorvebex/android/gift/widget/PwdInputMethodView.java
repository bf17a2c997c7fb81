/*
 * An on-screen numeric keypad that inflates its key layout into itself. Each digit or delete press
 * is turned into the key view's string tag and passed to one KeyInputListener. The tags are not
 * set here, so they must already be on the key views; PayPwdInputListener treats "-1" as delete
 * and every other tag as a character. The hide key has its own listener and never reaches the
 * input listener.
 */
package cn.dorvebex.android.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 模拟的键盘
 */
public class PwdInputMethodView extends LinearLayout implements View.OnClickListener{

    //键盘输入监听器
    public interface KeyInputListener{

        //键盘输入时回调
        void onKeyInput(String tag);
    }

    /**
     * Must be set through setInputReceiver before the first key press, because onClick calls it
     * without a check.
     */
    private KeyInputListener inputListener;

    /**
     * Only the attribute-set constructor exists, so the keypad is meant to be created from XML.
     */
    public PwdInputMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached directly to this LinearLayout, so the keys become its
        // descendants.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_pwd_input_method, this);
        bindKeys();
    }


    /**
     * 绑定键盘上的键 响应点击事件
     */
    private void bindKeys() {
        findViewById(R.id.tv_key_0).setOnClickListener(this);
        findViewById(R.id.tv_key_1).setOnClickListener(this);
        findViewById(R.id.tv_key_2).setOnClickListener(this);
        findViewById(R.id.tv_key_3).setOnClickListener(this);
        findViewById(R.id.tv_key_4).setOnClickListener(this);
        findViewById(R.id.tv_key_5).setOnClickListener(this);
        findViewById(R.id.tv_key_6).setOnClickListener(this);
        findViewById(R.id.tv_key_7).setOnClickListener(this);
        findViewById(R.id.tv_key_8).setOnClickListener(this);
        findViewById(R.id.tv_key_9).setOnClickListener(this);
        // Delete shares the digit handler and is told apart only by its tag.
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.iv_key_hide).setOnClickListener(new PwdHideClickListener(this));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each key's tag must be a String or null; any other type makes this cast throw.
        String tag = (String) v.getTag();
        inputListener.onKeyInput(tag);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setInputReceiver(KeyInputListener inputListener){
        this.inputListener = inputListener;
    }
}
