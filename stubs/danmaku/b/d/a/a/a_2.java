// Stand-in for the DanmakuFlameMaster library (master.flame.danmaku): only what this app calls.
package b.d.a.a;

/** Obfuscated cache stuffer: draws a comment on a rounded background (colour, corner radius, padding, offset); nothing draws here, so they are not kept. */
public class a_2 {
    public a_2(int color, float radius, float padding, float offset) {
    }
}
