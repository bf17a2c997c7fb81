// Stand-in for the DanmakuFlameMaster library (master.flame.danmaku): only what this app calls.
package master.flame.danmaku.danmaku.model;

/** One comment. */
public class BaseDanmaku {
    public final int type;
    public CharSequence text;
    public int padding;
    public int priority;
    public int textColor;
    public float textSize;
    public long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "danmaku type " + type + " at " + time + "ms: " + text;
    }
}
