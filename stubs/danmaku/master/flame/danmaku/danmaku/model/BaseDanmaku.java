// Stand-in for the DanmakuFlameMaster library (master.flame.danmaku): only what this app calls.
package master.flame.danmaku.danmaku.model;

/** One comment. Obfuscated fields: c text, n padding, o priority, g text colour, l text size; c(long) sets its time. */
public class BaseDanmaku {
    public final int type;
    public CharSequence c;
    public int n;
    public int o;
    public int g;
    public float l;
    public long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public void c(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "danmaku type " + type + " at " + time + "ms: " + c;
    }
}
