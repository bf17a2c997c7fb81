// Stand-in for the DanmakuFlameMaster library (master.flame.danmaku): only what this app calls.
package master.flame.danmaku.danmaku.parser;

/** Source of comments loaded before showing; the app's parser adds none (comments are added live). */
public abstract class BaseDanmakuParser {
}
