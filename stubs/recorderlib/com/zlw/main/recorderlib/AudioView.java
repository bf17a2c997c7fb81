// Stand-in for RecorderLib's AudioView (com.zlw.main.recorderlib): keeps the chosen up/down drawing styles; draws nothing itself.
package com.zlw.main.recorderlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AudioView extends View {
    /** Drawing styles; getStyle(name) looks one up by name. */
    public enum ShowStyle {
        STYLE_HOLLOW_LUMP;

        public static ShowStyle getStyle(String name) {
            return valueOf(name);
        }
    }

    private ShowStyle upStyle = ShowStyle.STYLE_HOLLOW_LUMP;
    private ShowStyle downStyle = ShowStyle.STYLE_HOLLOW_LUMP;

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(ShowStyle upStyle, ShowStyle downStyle) {
        this.upStyle = upStyle;
        this.downStyle = downStyle;
    }

    public ShowStyle getUpStyle() {
        return upStyle;
    }

    public ShowStyle getDownStyle() {
        return downStyle;
    }

    /** Takes the latest recorded buffer and asks for a redraw. */
    public void setWaveData(byte[] data) {
        postInvalidate();
    }
}
