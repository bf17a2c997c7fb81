/*
 * Abstract base for detail screens with a video player: subclasses supply the player, its option
 * builder, the full-screen action and the auto-rotate setting, and initVideoBuilderMode applies
 * the builder's options to the player.
 */
package cn.dorvebex.android.videoplayer;

import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.videoplayer.builder.GSYVideoOptionBuilder;
import cn.dorvebex.android.videoplayer.video.base.GSYBaseVideoPlayer;

/**
 * 带视频播放器的详情页基类：子类给出播放器和播放配置
 */
public abstract class GSYBaseActivityDetail extends BaseCompatActivity {

    public abstract GSYBaseVideoPlayer getGSYVideoPlayer();

    public abstract GSYVideoOptionBuilder getGSYVideoOptionBuilder();

    /** 点击全屏 */
    public abstract void clickForFullScreen();

    /** 是否随重力旋转 */
    public abstract boolean getDetailOrientationRotateAuto();

    /** 把播放配置交给播放器 */
    public void initVideoBuilderMode() {
        // getGSYVideoOptionBuilder must return a non-null builder or this throws, while a null
        // player is tolerated because build returns early.
        getGSYVideoOptionBuilder().build(getGSYVideoPlayer());
    }
}
