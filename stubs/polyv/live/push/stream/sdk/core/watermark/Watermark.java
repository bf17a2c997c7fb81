// Stand-in for the Polyv live-streaming SDK (push core, renamed live.push.stream.sdk in this tree): only what the code calls; no capture or streaming here.
package live.push.stream.sdk.core.watermark;

import android.graphics.Bitmap;

public class Watermark {
    public final Bitmap bitmap;

    public Watermark(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
