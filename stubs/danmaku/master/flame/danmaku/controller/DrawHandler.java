// Stand-in for the DanmakuFlameMaster library (master.flame.danmaku): only what this app calls.
package master.flame.danmaku.controller;

public class DrawHandler {
    /** Told when the view has been prepared and its clock runs. */
    public interface Callback {
        void prepared();
    }
}
