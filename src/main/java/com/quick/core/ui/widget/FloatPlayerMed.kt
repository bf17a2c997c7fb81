/*
 * Shows a singleton floating audio player as an app-level overlay window, playing one URL or a
 * list of URLs in order with a MediaPlayer. open() stores the playlist and calls show(), which
 * adds the inflated view to the WindowManager and starts asynchronous preparation. Preparation
 * auto-plays through the play button's own click handler, and a Handler refreshes the progress bar
 * every second. playControlStatusSwitch keeps the button icon, the cover rotation, audio focus and
 * isPlaying in step. Completion advances the playlist or tears everything down through close(),
 * which releases the player and then removes the window.
 */
package com.quick.core.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Rect
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.animation.ObjectAnimator
import com.chenenyu.router.IRouter
import com.chenenyu.router.Router
import com.quick.core.application.FrmApplication
import com.quick.core.util.device.DensityUtil
import com.quick.core.util.device.DeviceUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.io.IOException
import java.sql.Date
import java.text.SimpleDateFormat
import kotlin.math.sqrt
import cn.dorvebex.android.R
import binding.ErrorType

@Suppress("PrivatePropertyName", "InflateParams")
class FloatPlayerMed private constructor() : View.OnTouchListener {
    /**
     * True from open() until close() or the final completion; unlike isShowing, it stays true even
     * if adding the window failed.
     */
    private var isPlayerActive: Boolean = false
    private var mediaPlayer: MediaPlayer? = null
    private lateinit var bindingFloatPlayer: ErrorType
    private var audioUrl: String = ""
    private var audioList: MutableList<String> = mutableListOf()
    private var currentIndex: Int = 0
    private var isPlaying: Boolean = false
    /**
     * Set only in the prepared callback and cleared on error, completion and destroy; when it is
     * false, the play button rebuilds the player instead of toggling it.
     */
    private var isPreparedSuc: Boolean = false
    private var mAudioMgr: AudioManager? = null
    /**
     * Set only after addView succeeds, so dismiss() never removes a view that was not added.
     */
    private var isShowing = false
    private var windowManager: WindowManager? = null
    private var mContext: Context? = null
    private var windowParams: WindowManager.LayoutParams? = null
    /**
     * Set once a gesture moves farther vertically from downRawY than the touch slop; ACTION_UP
     * reads it to suppress the click.
     */
    private var isDragging = false
    private var downRawY = 0f
    private lateinit var animCoverRotation: ObjectAnimator

    /**
     * Gaining focus resumes playback, while any loss, including a transient one, clicks the close
     * button, which pauses and then shuts the whole overlay.
     */
    private val mAudioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        if (mediaPlayer == null) return@OnAudioFocusChangeListener
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                // 重新获取音频焦点时的操作
                playControlStatusSwitch(true)
            }

            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                bindingFloatPlayer.closeButton.performClick()
            }
        }
    }

    companion object {
        @Volatile
        private var instance: FloatPlayerMed? = null

        @JvmStatic
        fun getInstance(): FloatPlayerMed {
            // Double-checked locking: the @Volatile read skips the lock once the instance exists,
            // and the second null check inside the lock stops two threads from each building one.
            return instance ?: synchronized(this) {
                instance ?: FloatPlayerMed().also { instance = it }
            }
        }
    }

    /**
     * Kotlin runs initializers in declaration order, so initView() runs before handler and run
     * exist and must not touch them.
     */
    init {
        initView()
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance(), so
     * the progress updates run on that thread.
     */
    private val handler = Handler()
    private val run = object : Runnable {
        var currentPosition: Int = 0
        var duration: Int = 0
        // Progress is a whole-number percent, for example 30000 ms played of 120000 ms gives 25.
        // The task keeps reposting itself until removeCallbacks(run) is called.
        override fun run() {
            currentPosition = mediaPlayer!!.currentPosition
            duration = mediaPlayer!!.duration
            if (duration > 0) {
                bindingFloatPlayer.progressBar.progress = (((currentPosition * 100) / duration))
            }
            //每间隔一秒调用当前方法
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * Gravity is BOTTOM|RIGHT, so x and y are offsets from the right and bottom screen edges, not
     * from the top-left corner.
     */
    private fun createLayoutParam(context: Context): WindowManager.LayoutParams {
        val windowParams = WindowManager.LayoutParams()
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION
        windowParams.gravity = Gravity.BOTTOM or Gravity.RIGHT
        windowParams.format = PixelFormat.TRANSPARENT
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        val screenHeight = DeviceUtil.getScreenHeight(context)
        val statusBarHeight = DeviceUtil.getStatusBarHeight(context)
        // The view is not attached yet, so it is measured unconstrained here to learn its height
        // before placement.
        bindingFloatPlayer.root.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Centres the window vertically below the status bar, for example screen 2400, status bar
        // 80 and view 200 give y = 1160 - 100 = 1060 from the bottom.
        val measuredHeight = bindingFloatPlayer.root.measuredHeight
        windowParams.x = DensityUtil.dip2px(context, 6f)
        // 垂直方向居中显示
        windowParams.y = (screenHeight - statusBarHeight) / 2 - measuredHeight / 2
        return windowParams
    }

    /**
     * Requires mAudioMgr, which only open() sets. It also stops the progress task so the task
     * never reads a null player.
     */
    private fun destroyMediaPlayer() {
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
        isPreparedSuc = false
        handler.removeCallbacks(run)
        mAudioMgr!!.abandonAudioFocus(mAudioFocusChangeListener)
    }

    /**
     * 初始化播放器
     */
    private fun initMediaPlayer() {
        // Keeps at most one player alive. Callers that need a new source must null or destroy the
        // player first, as the play button and switchAudio do.
        if (mediaPlayer != null) return
        bindingFloatPlayer.loading.visibility = View.VISIBLE
        bindingFloatPlayer.progressBar.progress = 0
        mediaPlayer = MediaPlayer()
        try {
            mediaPlayer!!.setDataSource(FrmApplication.getInstance(), Uri.parse(audioUrl))
            mediaPlayer!!.prepareAsync()
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
        mediaPlayer!!.setOnCompletionListener {
            mediaPlayCompletion()
        }
        mediaPlayer!!.setOnErrorListener { _, _, _ ->
            mediaPlayError()
            return@setOnErrorListener true
        }
        // Fires on the main looper after prepareAsync; only then are start() and duration valid.
        mediaPlayer!!.setOnPreparedListener {
            isPreparedSuc = true
            // 准备成功直接开始播放
            bindingFloatPlayer.loading.visibility = View.GONE
            // Clicking the play button while isPreparedSuc is true toggles isPlaying, so playback
            // starts only because isPlaying is false at this point.
            bindingFloatPlayer.playButton.performClick()
            handler.post(run)
        }
        mediaPlayer!!.setOnBufferingUpdateListener { _, _ ->
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun initRotationAnimator(target: View) {
        // 旋转动画
        animCoverRotation = ObjectAnimator.ofFloat(target, "rotation", 0F, 360F)
        // One full turn takes 6 s and repeats forever until it is paused.
        animCoverRotation.duration = 6000
        // 连续旋转
        animCoverRotation.repeatMode = ObjectAnimator.RESTART
        // 旋转次数
        animCoverRotation.repeatCount = ObjectAnimator.INFINITE
        // 匀速旋转
        animCoverRotation.interpolator = LinearInterpolator()
    }

    private fun initView() {
        bindingFloatPlayer =
            ErrorType.inflate(LayoutInflater.from(FrmApplication.getInstance()))
        // 播放/暂停控制按钮点击事件
        bindingFloatPlayer.playButton.setOnClickListener {
            // An unprepared player, whether still loading or after an error, is thrown away and
            // prepared again, so a tap during loading restarts preparation.
            if (isPreparedSuc) {
                playControlStatusSwitch(!isPlaying)
            } else {
                // 初始化播放器
                mediaPlayer?.release()
                mediaPlayer = null
                initMediaPlayer()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // 关闭按钮点击事件处理
        bindingFloatPlayer.closeButton.setOnClickListener {
            // 关闭浮窗
            playControlStatusSwitch(false)
            // The pause runs first so the icon, animation and isPlaying are reset even when
            // close() returns early.
            close()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // 内容区域点击事件跳转到医助主页
        bindingFloatPlayer.contentArea.setOnClickListener {
            // Skips navigation when the top activity is already the home screen, so repeated taps
            // do not stack copies of it; an empty list always navigates.
            val activityList = FrmApplication.activityList ?: emptyList()
            // 只有当前activity与需要跳转的activity不是同一个才进行跳转
            if (activityList.isEmpty() || activityList.last()::class.java.name != "cn.dorvebex.android.medassister.activity.MedassisterHomeActivity") {
                // 医助主页
                val router: IRouter = Router.build("medassister_home")
                val intent: Intent = router.getIntent(
                    mContext!!
                )
                mContext!!.startActivity(intent)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Both areas share onTouch, so a drag can start on either one.
        bindingFloatPlayer.touchArea.setOnTouchListener(this)
        bindingFloatPlayer.contentArea.setOnTouchListener(this)
        initRotationAnimator(bindingFloatPlayer.sivPlayerCover)
    }

    private fun mediaPlayCompletion() {
        // Advances only when a later item exists, for example with 3 items, index 0 goes to 1,
        // while index 2 takes the else branch and closes. The modulo never wraps, given this
        // condition.
        if (audioList.size > 1 && currentIndex < audioList.size - 1) {
            // 自动切换到下一首
            currentIndex = (currentIndex + 1) % audioList.size
            switchAudio(audioList[currentIndex])
        } else {
            playControlStatusSwitch(false)
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
            handler.removeCallbacks(run)
            isPreparedSuc = false
            bindingFloatPlayer.progressBar.progress = 0
            // 播放完自动关闭浮窗
            close()
            isPlayerActive = false
        }
    }

    /**
     * reset() keeps the object but leaves it unprepared, and clearing isPreparedSuc makes the next
     * play tap rebuild it.
     */
    private fun mediaPlayError() {
        ToastUtil.toastShort(mContext, "网络异常，无法进行文章朗读，请稍候重试")
        handler.removeCallbacks(run)
        mediaPlayer?.reset()
        isPreparedSuc = false
        bindingFloatPlayer.loading.visibility = View.GONE
        playControlStatusSwitch(false)
    }

    /**
     * 播放暂停
     */
    private fun mediaPlayPause() {
        try {
            // Focus is abandoned only if audio was actually playing; state exceptions from an
            // unprepared player are swallowed.
            if (mediaPlayer?.isPlaying == true) {
                mediaPlayer?.pause()
                mAudioMgr!!.abandonAudioFocus(mAudioFocusChangeListener)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * 播放开始
     */
    private fun mediaPlayStart() {
        // Focus is requested after every start, including resumes, and the listener's GAIN branch
        // calls back into this method.
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) return
        try {
            mediaPlayer?.start()
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
        mAudioMgr!!.requestAudioFocus(
            mAudioFocusChangeListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
    }

    /**
     * Treats the int as epoch milliseconds, for example 75000 becomes "01:15" in whole-hour time
     * zones. Hours are dropped by the pattern.
     */
    private fun parseTime(duration: Int): String {
        return SimpleDateFormat("mm:ss").format(Date(duration.toLong()))
    }

    /**
     * The icon and isPlaying change even when the player is null or the start or pause call did
     * nothing.
     */
    private fun playControlStatusSwitch(isPlay: Boolean) {
        if (isPlay) {
            startCoverAnim()
            mediaPlayStart()
        } else {
            stopCoverAnim()
            mediaPlayPause()
        }
        bindingFloatPlayer.playButton.setImageResource(if (isPlay) R.drawable.icon_playing else R.drawable.icon_paused)
        isPlaying = isPlay
    }

    /**
     * Resuming keeps the current angle, whereas start() restarts from 0° on the first play or
     * after the animator ends.
     */
    private fun startCoverAnim() {
        // 专辑图片旋转动画
        if (animCoverRotation.isPaused) {
            animCoverRotation.resume()
        } else {
            animCoverRotation.start()
        }
    }

    private fun stopCoverAnim() {
        // 动画暂停
        animCoverRotation.pause()
    }

    /**
     * The order matters: pause first, then destroy to release the player and focus, so
     * initMediaPlayer's null guard passes, then prepare the new URL, which auto-plays when ready.
     */
    private fun switchAudio(newAudioUrl: String) {
        playControlStatusSwitch(false)
        destroyMediaPlayer()
        audioUrl = newAudioUrl
        initMediaPlayer()
    }

    fun close() {
        // Needs mContext, which dismiss() clears. Calling it again after a close is therefore a
        // no-op.
        if (!isPlayerActive || mContext == null) return
        destroyMediaPlayer()
        dismiss()
        isPlayerActive = false
    }

    fun dismiss() {
        // Uses the WindowManager of the context that show() received, the same one the view was
        // added to.
        if (isShowing && mContext != null) {
            bindingFloatPlayer.root.visibility = View.INVISIBLE
            val wm = mContext!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.removeView(bindingFloatPlayer.root)
            isShowing = false
            mContext = null
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // The allowed drag band runs from 80 dp plus the status bar at the top down to 50 dp above
        // the screen bottom.
        val statusBarHeight = DeviceUtil.getStatusBarHeight(mContext)
        val contentAreaBounds = Rect()

        contentAreaBounds.left = DeviceUtil.getScreenWidth(mContext) - bindingFloatPlayer.root.width
        contentAreaBounds.top = DensityUtil.dip2px(mContext, 80f) + statusBarHeight
        contentAreaBounds.right = DeviceUtil.getScreenWidth(mContext)
        contentAreaBounds.bottom = DeviceUtil.getScreenHeight(mContext) -
                DensityUtil.dip2px(mContext, 50f)

        val viewWidth = bindingFloatPlayer.root.width
        val viewHeight = bindingFloatPlayer.root.height
        val centerY = viewHeight / 2

        // DOWN and UP return false, so the view's own click handling still sees them.
        when (event!!.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // 记录触摸开始位置
                val lastX = event.rawX
                val lastY = event.rawY
                // Only the vertical start point is kept, because the window moves only vertically.
                downRawY = lastY
                isDragging = false
            }

            MotionEvent.ACTION_MOVE -> {
                // 获取当前触摸坐标
                var x = event.rawX
                var y = event.rawY

                // 计算触摸点垂直移动距离
                val dy = y - 0f
                // This equals |rawY|, so the block runs for any touch at least 1 px below the
                // screen top.
                val distance = sqrt((dy * dy).toDouble())

                if (distance >= 1) { // 超过1像素移动才处理
                    // Counts as a drag only once the finger leaves the slop band around the DOWN
                    // point, so small jitter still counts as a tap.
                    if (Math.abs(y - downRawY) > ViewConfiguration.get(mContext).scaledTouchSlop) isDragging = true
                    // 阻止浮窗中心点超出上下边界
                    if (y < contentAreaBounds.top + centerY) {
                        // 中心点不能小于contentAreaBounds.top + 浮窗的高度的一半
                        y = (contentAreaBounds.top + centerY - statusBarHeight).toFloat()
                    } else if (y > contentAreaBounds.bottom - centerY) {
                        // 中心点不能大于contentAreaBounds.bottom - 浮窗的高度的一半
                        y = (contentAreaBounds.bottom - centerY).toFloat()
                    }

                    // 设置浮窗位置（考虑窗口gravity为右下角）
                    windowParams!!.x = DensityUtil.dip2px(mContext, 6f)
                    // Converts the finger's rawY into a bottom offset, for example screen 2400 and
                    // y 1000 put the window's bottom edge 1400 px above the screen bottom.
                    windowParams!!.y = (DeviceUtil.getScreenHeight(mContext) - y).toInt()
                    windowManager!!.updateViewLayout(bindingFloatPlayer.root, windowParams)
                }
                // Only MOVE is consumed. DOWN and UP fall through to return false, so taps still
                // reach the contentArea click listener; after a drag, UP is turned into CANCEL.
                return true
            }

            MotionEvent.ACTION_UP -> {
                if (isDragging) {
                    event.action = MotionEvent.ACTION_CANCEL
                }
            }
        }
        return false
    }

    /**
     * Accepts a single String or a List whose non-String items are dropped; any other type leaves
     * the previous playlist in place.
     */
    fun open(context: Context, audios: Any) {
        when (audios) {
            is String -> {
                audioList.clear()
                audioList.add(audios)
                currentIndex = 0
            }

            is List<*> -> {
                audioList = audios.filterIsInstance<String>().toMutableList()
                // This always evaluates to 0; the bounds only matter if the start index changes.
                currentIndex = 0.coerceIn(0, maxOf(audioList.size - 1, 0)) // 确保索引在有效范围内
            }
        }
        // An empty playlist leaves audioUrl empty.
        audioUrl = audioList.getOrNull(currentIndex) ?: ""
        // A first open creates the window and player; an open while active only toggles the
        // existing player's play state.
        if (!isPlayerActive) {
            mediaPlayer = null
            isPlayerActive = true
            if (mAudioMgr == null) {
                mAudioMgr = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            }
            show(context)
        } else {
            playControlStatusSwitch(!isPlaying)
        }
    }

    @SuppressLint("InternalInsetResource")
    fun show(context: Context) {
        // Returns without doing anything unless open() has marked the player active, so callers
        // must go through open().
        if (!isPlayerActive) return
        mContext = context
        // 初始化播放器
        initMediaPlayer()
        // 显示浮窗
        bindingFloatPlayer.root.visibility = View.VISIBLE
        try {
            windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowParams = createLayoutParam(context)
            // A failed addView is swallowed, leaving isShowing false while the player, already
            // being prepared above, still plays.
            windowManager!!.addView(bindingFloatPlayer.root, windowParams)
            isShowing = true
        } catch (_: Exception) {
        }
    }
}
