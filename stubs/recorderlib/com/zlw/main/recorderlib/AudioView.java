// Stand-in for RecorderLib's AudioView (com.zlw.main.recorderlib): keeps the chosen up/down drawing styles; draws nothing itself.
package com.zlw.main.recorderlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AudioView extends View {
    /** Drawing styles; a(name) looks one up by name. */
    public enum a_2 {
        STYLE_HOLLOW_LUMP;

        public static a_2 a(String name) {
            return valueOf(name);
        }
    }

    private a_2 upStyle = a_2.STYLE_HOLLOW_LUMP;
    private a_2 downStyle = a_2.STYLE_HOLLOW_LUMP;

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(a_2 upStyle, a_2 downStyle) {
        this.upStyle = upStyle;
        this.downStyle = downStyle;
    }

    public a_2 getUpStyle() {
        return upStyle;
    }

    public a_2 getDownStyle() {
        return downStyle;
    }

    /** Takes the latest recorded buffer and asks for a redraw. */
    public void setWaveData(byte[] data) {
        postInvalidate();
    }
}
