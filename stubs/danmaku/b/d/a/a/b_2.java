// Stand-in for the DanmakuFlameMaster library (master.flame.danmaku): only what this app calls.
package b.d.a.a;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** Obfuscated image span: a drawable in the comment text, aligned as given (the left/right padding is not applied). */
public class b_2 extends ImageSpan {
    public b_2(Drawable drawable, int align) {
        this(drawable, align, 0, 0);
    }

    public b_2(Drawable drawable, int align, int paddingLeft, int paddingRight) {
        super(drawable, align);
    }
}
