/*
 * Watches system volume broadcasts and turns changes to the music stream into mute or unmute
 * callbacks. setVolumeChangeListener stores the listener and registers an inner receiver. That
 * receiver reads the current music volume from the AudioManager fetched at construction. It calls
 * onMute when the volume is zero and onUnmute when it is above zero. The listener and receiver
 * fields are mutable state shared by the helper and its receiver.
 */
package cn.dorvebex.android.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import cn.dorvebex.android.common.util.BroadcastHelper

/**
 * 监听系统音量变化
 */

class VolumeChangeHelper(private val context: Context) {
    /**
     * Null when the service lookup yields no AudioManager; the receiver then reads a volume of -1
     * and fires neither callback.
     */
    private val audioManager: AudioManager?
    private var listener: VolumeChangeListener? = null
    private var receiver: VolumeBroadCastReceiver? = null

    init {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }

    /**
     * 添加音量变化监听
     */
    fun setVolumeChangeListener(volumeChangeListener: VolumeChangeListener) {
        // Each call builds and registers a new receiver, replacing the one registered before.
        this.listener = volumeChangeListener
        // Drops the earlier receiver first; otherwise each old inner receiver would still read the
        // shared listener field and repeat every callback.
        receiver?.let { context.unregisterReceiver(it) }
        receiver = VolumeBroadCastReceiver()
        val filter = IntentFilter()
        filter.addAction("android.media.VOLUME_CHANGED_ACTION")
        if (receiver != null) {
            BroadcastHelper.registerReceiver(context, receiver!!, "android.media.VOLUME_CHANGED_ACTION")
        }
    }

    companion object {}

    /**
     * 接收系统音量变化的广播：android.media.VOLUME_CHANGED_ACTION
     */
    inner class VolumeBroadCastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            if (intent != null && intent.action == "android.media.VOLUME_CHANGED_ACTION" && intent != null) {
                //"android.media.EXTRA_VOLUME_STREAM_TYPE"其实就是代表音量哪里变化了，音乐就是STREAM_MUSIC,还有STREAM_SYSTEM，STREAM_RING等
                //这里只处理音乐音量
                if (intent.getIntExtra(
                        "android.media.EXTRA_VOLUME_STREAM_TYPE",
                        -1
                    ) == AudioManager.STREAM_MUSIC
                ) {
                    // Reads the live music volume rather than any value carried in the intent.
                    val currentVolume =
                        if (audioManager != null) audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC) else -1
                    //当前音量大于0视为开音，等于0视为静音
                    if (currentVolume > 0) {
                        if (listener != null) {
                            listener!!.onUnmute()
                        }
                    } else if (currentVolume == 0) {
                        if (listener != null) {
                            listener!!.onMute()
                        }
                    }
                }
            }
        }
    }

    interface VolumeChangeListener {
        fun onMute() //静音
        fun onUnmute() //开音
    }
}
