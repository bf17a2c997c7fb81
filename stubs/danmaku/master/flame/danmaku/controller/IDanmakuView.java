// Stand-in for the DanmakuFlameMaster library (master.flame.danmaku): only what this app calls.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/** A view that shows bullet comments. */
public interface IDanmakuView {
    void showFPS(boolean showFps);

    void enableDanmakuDrawingCache(boolean drawingCache);

    void setCallback(DrawHandler.Callback callback);

    void prepare(BaseDanmakuParser parser, DanmakuContext context);

    long getCurrentTime();

    void addDanmaku(BaseDanmaku danmaku);

    void show();

    void hide();

    void release();
}
