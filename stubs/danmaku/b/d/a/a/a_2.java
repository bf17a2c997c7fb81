// Stand-in for the DanmakuFlameMaster library (master.flame.danmaku): only what this app calls.
package b.d.a.a;

/** Obfuscated cache stuffer: draws a comment on a rounded background (colour, corner radius, padding, offset); kept as given. */
public class a_2 {
    public final int color;
    public final float radius;
    public final float padding;
    public final float offset;

    public a_2(int color, float radius, float padding, float offset) {
        this.color = color;
        this.radius = radius;
        this.padding = padding;
        this.offset = offset;
    }
}
