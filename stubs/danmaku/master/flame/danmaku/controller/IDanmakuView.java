// Stand-in for the DanmakuFlameMaster library (master.flame.danmaku): only what this app calls.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * A view that shows bullet comments. Obfuscated names the app uses: a(boolean) showFPS,
 * b(boolean) enableDanmakuDrawingCache, a(parser, context) prepare, a(BaseDanmaku) addDanmaku.
 */
public interface IDanmakuView {
    void a(boolean showFps);

    void b(boolean drawingCache);

    void setCallback(DrawHandler.Callback callback);

    void a(BaseDanmakuParser parser, DanmakuContext context);

    long getCurrentTime();

    void a(BaseDanmaku danmaku);

    void show();

    void hide();

    void release();
}
