/*
 * A single process-wide floating audio player: one inflated view is added to the window manager at
 * the bottom-right, and a MediaPlayer streams a URL into it. Control runs from open to show to
 * initMediaPlayer; when prepareAsync finishes, the prepared callback clicks play, which goes
 * through playControlStatusSwitch. That method keeps the cover rotation, MediaPlayer, audio focus,
 * play icon and an EventBus message in step. A Runnable on the Handler refreshes progress once a
 * second after preparation. The flags isPlayerActive, isShowing, isExpansion and isPreparedSuc
 * decide which calls take effect, and dragging stores the vertical offset in preferences for the
 * next window.
 */
package com.quick.core.ui.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.PixelFormat
import android.graphics.Rect
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator

import androidx.core.content.ContextCompat

import com.chenenyu.router.Router
import com.quick.core.application.FrmApplication
import com.quick.core.util.device.DensityUtil
import com.quick.core.util.device.DeviceUtil

import java.io.IOException
import java.sql.Date
import java.text.SimpleDateFormat

import kotlin.math.sqrt

import org.greenrobot.eventbus.EventBus
import databinding.TrackConstants
import cn.dorvebex.android.R.color
import cn.dorvebex.android.R.drawable

/**
 * The private constructor means every caller goes through getInstance, and the instance is its own
 * touch listener for dragging.
 */
class FloatPlayer private constructor() : View.OnTouchListener {
    private var bindingFloatPlayer: TrackConstants
    private var audioUrl: String? = ""
    private var audioTitle: String? = ""
    private var windowParams: WindowManager.LayoutParams? = null
    private var isPreparedSuc = false  //播放器是否处于结构完成
    private var isPlaying: Boolean = false //当前是否在播放状态
    private var isExpansion: Boolean = false //播放器当前是否是展开的
    private var isPlayerActive: Boolean = false //播放器是否处于活跃状态
    private var isShowing: Boolean = false //播放器当前是否在显示
    private var mContext: Context? = null
    private var mAudioMgr: AudioManager? = null
    private var windowManager: WindowManager? = null

    private var isSame: Boolean = true //新闻与朗读新闻是否是同一个

    /**
     * These fields are only kept so a click on the title can pass them to the detail route; open
     * overwrites them on every call.
     */
    private var contentId: Long = 0
    private var cat: String = "news"
    private var data_type: Int = 1
    private var position: Int = 0

    companion object {
        @Volatile
        private var instance: FloatPlayer? = null

        @JvmStatic
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: FloatPlayer().also { instance = it }
        }
    }

    private var mediaPlayer: MediaPlayer? = null

    private lateinit var animCoverRotation: ObjectAnimator //封面旋转的动画

    init {
        // The view is inflated from the application rather than from the context given to show,
        // and this block runs once, so the listeners are bound once for the whole process.
        bindingFloatPlayer = TrackConstants.inflate(LayoutInflater.from(FrmApplication.getInstance()))
        bindingFloatPlayer.ivExpand.setOnClickListener {
            playExpansionStatusSwitch(!isExpansion)
        }
        bindingFloatPlayer.ivPlay.setOnClickListener {
            // The play button also retries: after an error, isPreparedSuc is false, so the old
            // player is released and nulled first, because initMediaPlayer returns early while one
            // exists.
            if (isPreparedSuc) {
                playControlStatusSwitch(!isPlaying)
            } else {
                mediaPlayer?.release()
                mediaPlayer = null
                initMediaPlayer()
            }
        }
        bindingFloatPlayer.ivClose.setOnClickListener {
            // Pausing first abandons audio focus and posts the stopped state before close tears
            // everything down.
            playControlStatusSwitch(false)
            close()
        }
        bindingFloatPlayer.tvTitle.setOnClickListener {
            // The title colour serves as a flag: only the colour set by setAudioTitle for a
            // different article, or by show for an empty title, makes a click open the detail
            // page.
            if (bindingFloatPlayer.tvTitle.textColors == ColorStateList.valueOf(ContextCompat.getColor(mContext!!, color.float_player_title_other))) {
                val bundle = Bundle()
                bundle.putLong("content_id", contentId)
                bundle.putString("cat", cat)
                bundle.putInt("data_type", data_type)
                bundle.putInt("from_list_pos", position)
                val intent: Intent =
                    Router.build("news_detail").with(bundle).getIntent(mContext!!)
                mContext!!.startActivity(intent)
            }
        }
        bindingFloatPlayer.rootLayout.setOnTouchListener(this)
        bindingFloatPlayer.ivExpand.setOnTouchListener(this)
        bindingFloatPlayer.ivBackground.setOnTouchListener(this)
        bindingFloatPlayer.llControl.setOnTouchListener(this)
        initRotationAnimator(bindingFloatPlayer.sivPlayerCover)
    }


    /**
     * On permanent or transient loss the close button is clicked, so the player stops and the
     * window goes away. Gaining focus resumes playback, and other focus changes such as ducking
     * are ignored.
     */
    private val mAudioFocusChangeListener =
        AudioManager.OnAudioFocusChangeListener { focusChange ->
            when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    //暂停
                    if (mediaPlayer != null) {
                        bindingFloatPlayer.ivClose.performClick()
                    }
                }
                AudioManager.AUDIOFOCUS_GAIN -> if (mediaPlayer != null) {
                    playControlStatusSwitch(true)
                }
            }
        }

    /**
     * With BOTTOM gravity, y is the pixel distance from the bottom edge. A stored value of 400f
     * places the window 400 px up, and without a stored value it sits 160 px up.
     */
    private fun createLayoutParam(context: Context): WindowManager.LayoutParams {
        val preferences: SharedPreferences = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE)
        var location = 160f
        if (preferences != null) {
            location = preferences.getFloat("user_new_audio_y", 160f)
        }
        val windowParams = WindowManager.LayoutParams()
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION
        windowParams.gravity = Gravity.BOTTOM or Gravity.RIGHT
        windowParams.format = PixelFormat.TRANSPARENT
        // Not focusable, so key input keeps going to the window behind the player.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        windowParams.x = 0
        windowParams.y = location.toInt()
        return windowParams
    }

    private fun destroyMediaPlayer() {
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
        isPreparedSuc = false
        // Removing the ticks matters because run dereferences mediaPlayer with !!, which is null
        // from here on. Abandoning focus needs mAudioMgr, which only open sets.
        handler.removeCallbacks(run)
        mAudioMgr!!.abandonAudioFocus(mAudioFocusChangeListener)
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun doLeftAnimation() {
        bindingFloatPlayer.llControl.visibility = View.VISIBLE
        bindingFloatPlayer.ivClose.visibility = View.VISIBLE
        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(
            ObjectAnimator.ofFloat(
                bindingFloatPlayer.root,
                "translationX",
                390f,
                0f
            )
        )
        animatorSet.start()
        Handler().postDelayed({
            playExpansionStatusSwitch(true)
        }, 5000L)
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun doRightAnimation() {
        // The compact state just hides the controls and the close button, with no animation.
        bindingFloatPlayer.llControl.visibility = View.GONE
        bindingFloatPlayer.ivClose.visibility = View.GONE
    }

    /**
     * 初始化播放器，并且准备好播放，
     */
    private fun initMediaPlayer() {
        if (mediaPlayer != null) return
        bindingFloatPlayer.pbLoading.visibility = View.VISIBLE
        bindingFloatPlayer.ivPlay.visibility = View.GONE
        bindingFloatPlayer.sbProgress.progress = 0
        bindingFloatPlayer.tvTime.text = "00:00" + "/" + "00:00"
        mediaPlayer = MediaPlayer()
        try {
            mediaPlayer!!.setDataSource(
                FrmApplication.getInstance(),
                Uri.parse(audioUrl)
            )
            mediaPlayer!!.prepareAsync()
        } catch (e: IOException) {
            // Only synchronous setup errors arrive here. Failures while preparing asynchronously
            // reach the error listener below.
            throw RuntimeException(e)
        }
        mediaPlayer!!.setOnCompletionListener { mediaPlayCompletion() }
        mediaPlayer!!.setOnErrorListener { _: MediaPlayer?, _: Int, _: Int ->
            mediaPlayError()
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            true
        }
        mediaPlayer!!.setOnPreparedListener { mediaPlayer ->
            isPreparedSuc = true
            bindingFloatPlayer.pbLoading.visibility = View.GONE
            bindingFloatPlayer.ivPlay.visibility = View.VISIBLE
            // Once isPreparedSuc is true, this click takes the toggle branch, so playback starts
            // with no user action.
            bindingFloatPlayer.ivPlay.performClick()
            handler.post(run)
        }
        mediaPlayer!!.setOnBufferingUpdateListener { mp: MediaPlayer?, percent: Int -> }
    }

    /**
     * 初始化旋转动画
     */
    private fun initRotationAnimator(v: View) {
        // One full turn every 6 s, repeated without end at constant speed.
        animCoverRotation = ObjectAnimator.ofFloat(v, "rotation", 0f, 360f)
        animCoverRotation.duration = 6000
        animCoverRotation.repeatMode = ObjectAnimator.RESTART//设置动画重复模式：循环
        animCoverRotation.repeatCount = ObjectAnimator.INFINITE//设置动画重复次数：这里-1代表无限
        animCoverRotation.interpolator = LinearInterpolator()//动画时间线性渐变
    }

    /**
     * 播放结束
     */
    private fun mediaPlayCompletion() {
        // Pausing first stops the animation and posts the stopped state. Clearing isPlayerActive
        // makes the next open build and show a new player.
        playControlStatusSwitch(false)
        destroyMediaPlayer()
        isPlayerActive = false
        isPreparedSuc = false
        bindingFloatPlayer.sbProgress.progress = 0
        bindingFloatPlayer.tvTime.text = "00:00" + "/" + "00:00"
    }

    /**
     * 播放出现错误
     */
    private fun mediaPlayError() {
        ToastUtil.toastShort(mContext, "网络异常，无法进行文章朗读，请稍候重试")
        // reset leaves a non-null idle player. The next play click sees isPreparedSuc false, then
        // releases and rebuilds it.
        mediaPlayer?.reset()
        handler.removeCallbacks(run)
        isPreparedSuc = false
        bindingFloatPlayer.pbLoading.visibility = View.GONE
        bindingFloatPlayer.ivPlay.visibility = View.VISIBLE
        playControlStatusSwitch(false)
    }

    /**
     * 播放暂停
     */
    private fun mediaPlayPause() {
        try {
            // Focus is abandoned only when playback was really running. Exceptions from calling a
            // player in an unusable state are swallowed.
            if (mediaPlayer?.isPlaying == true) {
                mediaPlayer?.pause()
                mAudioMgr!!.abandonAudioFocus(mAudioFocusChangeListener)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * 播放开始
     */
    private fun mediaPlayStart() {
        // Returning early when already playing avoids a second start and a duplicate focus
        // request.
        if (mediaPlayer?.isPlaying == true) return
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
     * Computes an integer percent and reposts itself every 1000 ms until removeCallbacks. For
     * example, 45000 of 180000 ms gives progress 25 and the text 00:45/03:00.
     */
    private val run: Runnable = object : Runnable {
        var currentPosition = 0
        var duration = 0
        override fun run() {
            currentPosition = mediaPlayer!!.currentPosition
            duration = mediaPlayer!!.duration
            val progress = currentPosition * 100 / duration
            bindingFloatPlayer.sbProgress.progress = progress
            bindingFloatPlayer.tvTime.text =
                parseTime(currentPosition) + "/" + parseTime(duration)
            handler.postDelayed(this, 1000)
        }
    }
    /**
     * Created while the singleton is being built. The click listeners in init only use it when
     * they run, after every property has been initialised.
     */
    private val handler: Handler = Handler()

    /**
     * 格式化时间
     */
    private fun parseTime(milliseconds: Int): String {
        // Formats milliseconds as minutes and seconds, so 65000 becomes 01:05.
        val dateFormat = SimpleDateFormat("mm:ss")
        return dateFormat.format(Date(milliseconds.toLong()))
    }

    /**
     * 播放控制状态切换
     */
    private fun playControlStatusSwitch(isPlaying: Boolean) {
        // The EventBus message is the string plus the flag, for example newDetailAudiotrue. It is
        // only posted while the page shown and the article being read match (isSame).
        if (isPlaying) {
            startCoverAnim()
            mediaPlayStart()
        } else {
            stopCoverAnim()
            mediaPlayPause()
        }
        bindingFloatPlayer.ivPlay.setImageResource(if (isPlaying) drawable.ic_float_player_playing else drawable.ic_float_player_paused)
        this.isPlaying = isPlaying

        if (isSame) {
            EventBus.getDefault().post("newDetailAudio" + this.isPlaying)
        }
    }

    /**
     * 切换开始封面转动动画
     */
    private fun startCoverAnim() {
        // Resuming a paused animator keeps the current angle. Otherwise start begins again from 0.
        if (animCoverRotation.isPaused) {
            animCoverRotation.resume()
        } else {
            animCoverRotation.start()
        }
    }

    /**
     * 切换停止封面转动动画
     */
    private fun stopCoverAnim() {
        animCoverRotation.pause()
    }

    /**
     * 关闭悬浮播放器
     */
    fun close() {
        // Does nothing unless the player still holds a context.
        if (mContext == null) return
        // Destroying the player comes before dismiss because dismiss clears mContext. After a
        // dismiss on its own, close would return early and leave the player untouched.
        destroyMediaPlayer()
        dismiss()
        isPlayerActive = false
        isExpansion = false
    }

    /**
     * 消失
     */
    fun dismiss() {
        // The view is removed through the window manager of the stored context, and the context is
        // then dropped. isPlayerActive is left as it is, so show can add the window again.
        if (!isShowing || mContext == null) return
        bindingFloatPlayer.root.visibility = View.INVISIBLE
        val manager = mContext!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        manager.removeView(bindingFloatPlayer.root)
        isShowing = false
        mContext = null
    }

    /**
     * 返回当前状态是否在播放中
     */
    fun getIsPlaying(): Boolean = isPlaying

    /**
     * 新闻与朗读新闻是否是同一个
     */
    fun getIsSame(): Boolean = isSame

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // The allowed vertical band runs from 80 dp plus the status bar down to the screen height
        // minus 50 dp, and h is half the player's height. For example, with a 2000 px screen, a 60
        // px status bar, density 3 and a 200 px root: top is 300, bottom is 1850 and h is 100.
        val statusBarHeight = DeviceUtil.getStatusBarHeight(mContext)
        val rect = Rect()
        rect.left = DeviceUtil.getScreenWidth(mContext) - bindingFloatPlayer.root.width
        rect.top = DensityUtil.dip2px(
            mContext,
            80f
        ) + statusBarHeight
        rect.right = DeviceUtil.getScreenWidth(mContext)
        rect.bottom = DeviceUtil.getScreenHeight(mContext) - DensityUtil.dip2px(mContext, 50f)
        val moveDy = 0f
        val minDis = 1f
        val w = bindingFloatPlayer.root.width
        val h = bindingFloatPlayer.root.height / 2
        when (event!!.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                event.rawX
                event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                val x = event.rawX
                var y = event.rawY
                val deltaY = y - moveDy
                val distance = sqrt((deltaY * deltaY).toDouble())
                if (distance >= minDis) {
                    // Continuing that example, a rawY of 250 becomes 340 (the window sits 1660 px
                    // up), and a rawY of 1900 becomes 1750 (the window sits 250 px up).
                    if (y < rect.top + h) {
                        y = (rect.top + h - statusBarHeight).toFloat()
                    } else if (y > rect.bottom - h) {
                        y = (rect.bottom - h).toFloat()
                    }
                    // Only the vertical position changes. With x fixed at 0, the window stays
                    // against the right edge.
                    windowParams!!.x = 0
                    windowParams!!.y = (DeviceUtil.getScreenHeight(mContext) - y).toInt()
                    windowManager!!.updateViewLayout(bindingFloatPlayer.root, windowParams)
                    // Each move saves the distance from the bottom, and createLayoutParam reads it
                    // back when the window is next added.
                    val preferences: SharedPreferences = mContext!!.getSharedPreferences("user_setting", Context.MODE_PRIVATE)
                    val editor = preferences.edit()
                    editor?.putFloat("user_new_audio_y", DeviceUtil.getScreenHeight(mContext) - y)
                    editor?.apply()
                }
                return true
            }
        }
        return false
    }

    /**
     * 打开悬浮播放器
     */
    fun open(
        context: Context,
        audio_url: String,
        audio_title: String,
        contentId: Long,
        cat: String,
        dataType: Int,
        position: Int
    ) {
        this.contentId = contentId
        this.cat = cat
        this.data_type = dataType
        this.position = position
        //处理显示不同新闻的情况
        if (!TextUtils.isEmpty(audioTitle) && !TextUtils.isEmpty(audio_title) && audioTitle?.contains(audio_title) != true) {
            playControlStatusSwitch(false)
            close()
        }
        this.audioUrl = audio_url
        this.audioTitle = audio_title
        this.isSame = true
        // Opening the same article while the player is active just toggles play and pause.
        if (!isPlayerActive) {
            // Any player left from earlier use is dropped. Clearing it makes
            // initMediaPlayer() in show() build a new one.
            mediaPlayer = null
            isPlayerActive = true
            if (mAudioMgr == null) mAudioMgr = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // isPlayerActive is already true, so this click reaches playExpansionStatusSwitch and,
            // after a close, switches to the compact state.
            bindingFloatPlayer.ivExpand.performClick()
            show(context, audioTitle!!)
            bindingFloatPlayer.tvTitle.text = audioTitle
            // The current colour marks the title as the article being read, so clicking it does
            // nothing.
            bindingFloatPlayer.tvTitle.setTextColor(ContextCompat.getColor(context, color.float_player_title_current))
        } else {
            playControlStatusSwitch(!isPlaying)
        }
    }

    /**
     * 悬浮页面展开状态切换
     */
    fun playExpansionStatusSwitch(isExpansion: Boolean) {
        // Does nothing while the player is neither active nor on screen.
        if (!isPlayerActive && !isShowing) return
        if (isExpansion == this.isExpansion) return //期望状态与当前状态相同，不用继续执行
        if (isExpansion)  {

            bindingFloatPlayer.ivExpand.visibility = View.VISIBLE
            doRightAnimation()
        }
        else {
            bindingFloatPlayer.ivExpand.visibility = View.GONE
            doLeftAnimation()
        }
        this.isExpansion = isExpansion
    }

    /**
     * 设置标题
     */
    fun setAudioTitle(context: Context, audio_title: String) {
        // Uses the same containment rule as open. When the titles differ, the title becomes
        // clickable for navigation and EventBus posts stop. An empty title on either side counts
        // as the same article.
        if (!TextUtils.isEmpty(audioTitle) && !TextUtils.isEmpty(audio_title) && audioTitle?.contains(
                audio_title
            ) != true
        ) {
            bindingFloatPlayer.tvTitle.setTextColor(ContextCompat.getColor(context, color.float_player_title_other))
            isSame = false
        } else {
            bindingFloatPlayer.tvTitle.setTextColor(ContextCompat.getColor(context, color.float_player_title_current))
            isSame = true
        }
    }

    /**
     * 显示，并且启动悬浮播放器
     */
    @SuppressLint("InternalInsetResource")
    fun show(context: Context, audio_title: String) {
        // Only runs after open has set isPlayerActive. The stored context is later used by
        // dismiss, onTouch and the title click.
        if (!isPlayerActive) return
        this.mContext = context
        if (TextUtils.isEmpty(audio_title)) {
            bindingFloatPlayer.tvTitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    color.float_player_title_other
                )
            )
        }
        // The player is prepared before the window is added, so audio setup still runs if addView
        // throws.
        initMediaPlayer()
        bindingFloatPlayer.root.visibility = View.VISIBLE
        // Failures to add the window are ignored, and isShowing stays false then.
        try {
            windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowParams = createLayoutParam(context)
            windowManager!!.addView(bindingFloatPlayer.root, windowParams)
            isShowing = true
        } catch (ignored: Exception) {
        }
    }
}
