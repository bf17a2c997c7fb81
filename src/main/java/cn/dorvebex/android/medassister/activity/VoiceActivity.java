/*
 * Push-to-talk speech input: while the mic button is held, microphone audio is streamed through
 * NativeNui for recognition, and on release the transcript is returned to the calling activity as
 * the extra "key". onCreate asks the presenter for a voice token, and onVoiceTokenLoaded
 * initializes the recognizer with a config built from it. A press posts setParams and startDialog
 * to a HandlerThread; a successful start submits a 60-second countdown to a single-thread
 * executor, and dragging above a threshold computed after layout marks the press as cancelled.
 * Release, touch cancel or countdown expiry call finishRecording, which sends, reports
 * cancellation or no text, then stops the dialog. Recognizer callbacks store the latest text and
 * update the views on the UI thread.
 */
package cn.dorvebex.android.medassister.activity;

import cn.dorvebex.android.R;

import cn.dorvebex.android.medassister.presenter.VoicePresenter;
import cn.dorvebex.android.medassister.presenter.VoiceView;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.dorvebex.android.base.BaseMvpActivity;
import cn.dorvebex.android.medassister.model.VoiceBean;
import cn.dorvebex.android.medassister.util.VibrateUtil;

import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;
import com.bumptech.glide.Glide;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import cn.dorvebex.android.common.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.medassister.util.TokenFetcher;

import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.PrefsHolder;
import com.quick.core.util.device.DeviceUtil;

public class VoiceActivity extends BaseMvpActivity<VoicePresenter> implements INativeNuiCallback, VoiceView {
    private NativeNui nativeNui;
    private static String gatewayUrl = "wss://nls-gateway-cn-beijing.aliyuncs.com/ws/v1";
    private ExecutorService executor;

    private ImageView micButton;
    private ImageView recordingIcon;
    private ImageView idleIcon;
    private TextView hintText;
    private TextView cancelText;
    private TextView countdownText;
    private TextView partialText;
    private TextView transcriptText;
    private LinearLayout panelLayout;
    private RelativeLayout contentLayout;//dialog布局内容
    private RelativeLayout closeLayout;//dialog布局close点击
    private TextView sendText;

    //标识变量
    private int cancelThresholdY;
    /**
     * Volatile because it is set on the process thread when the dialog starts, read in the
     * countdown loop on the executor thread, and cleared on the UI thread in stopRecording.
     */
    private volatile boolean isCounting = false;
    /**
     * True between a press and the matching finishRecording; it guards updateCancelState and keeps
     * finishRecording from running twice for one press.
     */
    private boolean isActive = false;
    private boolean isCancelled = false;
    private long userId;
    private String sessionKey;
    private Context context;

    private AudioRecord audioRecord;
    private HandlerThread processThread;
    private Handler processHandler;
    private int initCode;
    /**
     * Each partial or sentence-end result replaces this value; finishRecording only checks it for
     * emptiness.
     */
    private String recognizedText;
    /**
     * Kept so stopRecording can interrupt the sleeping countdown; volatile because it is written
     * on the process thread and read on the UI thread.
     */
    private volatile Future<?> countdownFuture;

    /**
     * Both are built at construction, before onCreate; the single-thread executor runs countdown
     * tasks one at a time.
     */
    public VoiceActivity() {
        this.nativeNui = new NativeNui();
        this.executor = Executors.newSingleThreadExecutor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置activity布局
        setContentView(R.layout.activity_voice);
        context = this;
        // A missing user_id falls back to "0"; a stored value that is not a number makes parseLong
        // throw NumberFormatException.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        sessionKey = AppUtils.getUserToken(context.getApplicationContext());
        //请求服务器获取临时token
        mPresenter.requestVoiceToken(userId, sessionKey);
        initViews();
        bindTouchListener();
        // setParams and startDialog run on this thread through processHandler, which startNui
        // needs by the first press.
        processThread = new HandlerThread("process_thread");
        processThread.start();
        processHandler = new Handler(processThread.getLooper());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running countdown, quitSafely still runs messages already due
        // on the process thread, and the recognizer is released last.
        executor.shutdownNow();
        processThread.quitSafely();
        nativeNui.release();
    }


    /**
     * 在用户松开手指、触摸被取消或倒计时结束时调用。
     * 结束语音输入，隐藏录音面板，并将收集的识别结果通过Intent返回给请求的Activity。
     */
    private void finishRecording() {
        // A repeat call is a no-op: the countdown can post finishRecording after the finger has
        // lifted, and by then isActive is already false.
        if (!isActive) return;
        panelLayout.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
        sendText.setVisibility(View.VISIBLE);
        micButton.setVisibility(View.VISIBLE);
        recordingIcon.setVisibility(View.GONE);
        hintText.setText("按住 说话");

        // isCancelled is read here, before it is reset below. Emptiness is judged on the latest
        // recognition result, while the sent text is the partial view, which holds the accumulated
        // transcript plus any pending partial result.
        if (isCancelled) {
            showSendCancelled();
        } else if (TextUtils.isEmpty(recognizedText)) {
            ToastUtil.show("未识别到文字信息");
        } else {
            sendVoiceResult();
        }
        isActive = false;
        isCancelled = false;
        // finish does not end the method, so when sendVoiceResult has already called it, the
        // dialog is still stopped here.
        stopRecording();
    }


    /**
     * 初始化UI组件。
     * 包括找到并设置文本、图标视图，绑定事件监听器，配置文本框滚动方式，
     * 并计算取消阈值以决定是否拖动取消操作生效。
     */
    private void initViews() {
        micButton = findViewById(R.id.mic_button);
        recordingIcon = findViewById(R.id.recording_icon);
        idleIcon = findViewById(R.id.idle_icon);
        hintText = findViewById(R.id.hint_text);
        cancelText = findViewById(R.id.cancel_text);
        countdownText = findViewById(R.id.countdown_text);
        partialText = findViewById(R.id.partial_text);
        transcriptText = findViewById(R.id.transcript_text);
        panelLayout = findViewById(R.id.panel_layout);
        contentLayout = findViewById(R.id.content_layout);
        closeLayout = findViewById(R.id.close_layout);
        sendText = findViewById(R.id.send_text);
        partialText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Posted so the height is read after layout. The threshold is the screen height plus 150
        // minus the dialog height: for a 2000 px screen and an 800 px dialog it is 1350, so a
        // finger above y = 1350 counts as cancelling.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                int dialogHeight = contentLayout.getHeight();
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenHeight = metrics.heightPixels;
                int dialogBottomY = screenHeight + 150;
                cancelThresholdY = dialogBottomY - dialogHeight;
            }
        });
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here sets no result, so the caller receives RESULT_CANCELED with no
                // data.
                finish();
            }
        });
    }

    /**
     * 设置长按按钮的触摸监听器。
     * 根据不同的触摸动作（按下、移动、释放）来控制录音状态及取消录音的逻辑。
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindTouchListener() {
        micButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    // Returning true on ACTION_DOWN is what lets the view receive the following
                    // MOVE, UP and CANCEL events of this gesture.
                    case MotionEvent.ACTION_DOWN:
                        startRecording();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        updateCancelState(e.getRawY());
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        finishRecording();
                        return true;
                }
                // Any other action is left unhandled.
                return false;
            }
        });
    }

    /**
     * 开始录音操作。
     * 重置相关UI元素状态，初始化录音面板与按钮显示逻辑，
     * 并触发震动反馈，最后启动语音识别流程。
     */
    private void startRecording() {
        // Clearing the views and recognizedText keeps text from an earlier press out of this
        // press's result.
        transcriptText.setText("");
        partialText.setText("");
        recognizedText = null;
        isActive = true;
        isCancelled = false;
        panelLayout.setVisibility(View.VISIBLE);
        cancelText.setText("向上移动 取消");
        cancelText.setTextColor(ContextCompat.getColor(this, R.color.cancel_hint_normal));
        cancelText.setVisibility(View.VISIBLE);
        sendText.setVisibility(View.GONE);
        hintText.setText("松开 发送");
        micButton.setVisibility(View.GONE);
        recordingIcon.setVisibility(View.VISIBLE);
        // 按钮样式（压住试试）
        Glide.with(context).d().load(R.drawable.voice_recording).into(recordingIcon);
        Glide.with(context).d().load(R.drawable.voice_idle).into(idleIcon);
        VibrateUtil.vibrate(this, 100);
        // Runs after the UI has switched, so the panel shows even if permission is missing and the
        // recognizer never starts.
        startNui();
    }

    /**
     * 停止语音录制并处理相关状态。
     * 该方法会将倒计时标志设为false，停止与Nui对话，并通过日志输出结束语音的消息。
     */
    private void stopRecording() {
        // Clearing the flag and cancelling the task make runCountdown leave its loop at once
        // without calling finishRecording again.
        isCounting = false;
        // Null until the first countdown has been submitted.
        if (countdownFuture != null) {
            countdownFuture.cancel(true);
        }
        nativeNui.stopDialog();
        Log.d("AIGC", "结束语音");
    }


    /**
     * 发送语音识别结果。
     * 显示一个Toast提示，并将语音文本添加到Intent中发送给父Activity，然后关闭当前Activity。
     */
    private void sendVoiceResult() {
        Log.d("VoiceRecord", "发送语音");
        Toast.makeText(this, "语音发送成功", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        // The caller reads the text under the extra name "key"; setResult comes before finish so
        // the result is delivered when this activity closes.
        intent.putExtra("key", partialText.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 显示取消发送录音的提示信息。
     */
    private void showSendCancelled() {
        Log.d("VoiceRecord", "取消发送");
        Toast.makeText(this, "已取消发送", Toast.LENGTH_SHORT).show();
    }


    /**
     * 向上滑动时的提示效果，表示用户意图取消发送语音。
     * 将isCancelled置为真，并更新界面上的指示文字和颜色以反映当前处于取消状态。
     */
    private void showReleaseToCancel() {
        isCancelled = true;
        cancelText.setText("松开 取消语音发送");
        cancelText.setTextColor(ContextCompat.getColor(this, R.color.cancel_hint_active));
    }


    /**
     * 显示向上滑动以取消语音的提示。
     * 将isCancelled重置为假，并更新UI界面中的提示文字和字体颜色来反映当前应执行的操作。
     */
    private void showSlideToCancel() {
        isCancelled = false;
        cancelText.setText("向上移动 取消");
        cancelText.setTextColor(ContextCompat.getColor(this, R.color.cancel_hint_normal));
    }


    /**
     * 更新录音状态下取消操作的状态。
     * 此方法在用户拖动时被调用，根据Y坐标决定是显示取消提示还是恢复正常状态的取消提示。
     */
    private void updateCancelState(float rawY) {
        // Move events that arrive outside a press are ignored.
        if (!isActive) return;
        // Screen y grows downward, so a smaller rawY means the finger is above the threshold.
        // Vibration and the text change happen only when the state flips, not on every move event.
        if (rawY < cancelThresholdY) {
            if (!isCancelled) {
                VibrateUtil.vibrate(this, 100);
                showReleaseToCancel();
            }
        } else {
            if (isCancelled) {
                VibrateUtil.vibrate(this, 100);
                showSlideToCancel();
            }
        }
    }


    /**
     * 启动语音识别的初始化流程
     */
    private void startNui() {
        int hasAudioPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (hasAudioPermission == PackageManager.PERMISSION_GRANTED) {
            // 构造audioRecorder。
            if (audioRecord == null) {
                int channelConfig = AudioFormat.CHANNEL_IN_MONO;
                int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                int bufferSize = 2560;
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 16000, channelConfig, audioFormat, bufferSize);
            }
            // setParams and startDialog run on the process thread rather than the UI thread; the
            // countdown starts only when startDialog returns 0.
            processHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 此处最好参数设置均放至startDialog前。
                    String params = buildNuiParams();
                    Log.i(TAG, "nui set params " + params);
                    nativeNui.setParams(params);
                    int status = nativeNui.startDialog(Constants.VadMode.TYPE_P2T, "");
                    Log.i(TAG, "start done with " + status);
                    if (status == 0) {
                        startCountdownTask();
                    }
                }
            });
        } else {
            // Without the permission nothing is recorded and no countdown runs; releasing the
            // button then goes through finishRecording with no recognized text.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show("未获得录音权限，无法正常运行。请通过设置界面重新开启权限。");
                }
            });
        }
    }

    @Override
    protected VoicePresenter createPresenter() {
        return new VoicePresenter();
    }

    @Override
    public void onVoiceTokenLoaded(VoiceBean voiceBean) {
        // A null bean leaves nativeNui uninitialized, with no message to the user.
        if (voiceBean != null) {
            String token = voiceBean.token;
            String config = buildConfigJson(token); //构建配置参数
            initCode = nativeNui.initialize(this, config, Constants.LogLevel.LOG_LEVEL_VERBOSE, false);
        }
    }

    @Override
    public void onVoiceTokenError(Throwable e) {
        Log.e(TAG, "voice token error", e);
        // runOnUiThread puts the toast and finish on the main thread, whichever thread delivers
        // the error.
        runOnUiThread(() -> {
            ToastUtil.show("获取语音服务授权失败");
            finish();
        });
    }

    /**
     * 构建用于语音识别服务的JSON配置字符串。
     * 若提供的token为空，则会尝试自动获取新的token（最多等待5秒）。
     *
     * @param token 可选的身份验证令牌。如果为空字符串或null，则会尝试从外部源获取新token。
     * @return 包含所有必要配置项的JSON格式字符串，适用于后续处理步骤。
     */
    private String buildConfigJson(String token) {

        JSONObject configObj = new JSONObject();

        try {
            configObj.put("app_key", "YOUR_APP_KEY"); //appkey
            // With no token, TokenFetcher runs on a new thread and the calling thread waits up to
            // 5000 ms; whatever getToken returns after the wait is used, even if the fetch has not
            // finished or failed with an IOException that is only printed.
            if (TextUtils.isEmpty(token)) {
                final TokenFetcher fetcher = new TokenFetcher();
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            fetcher.fetch();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
                try {
                    thread.join(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                token = fetcher.getToken();
            }
            configObj.put("token", token);//从服务器获取的token
            String deviceId = DeviceUtil.getDeviceId(this);
            configObj.put("device_id", deviceId); //设备号
            configObj.put("url", gatewayUrl); //请求云端地址
            configObj.put("service_mode", "1");

        } catch (JSONException e) {
            // Rethrown unchecked, so initialize is never reached with a partly built config.
            throw new RuntimeException(e);
        }
        return configObj.toString();
    }

    /**
     * 生成语音识别所需的参数JSON字符串。
     *
     * @return 返回一个JSON格式的字符串，包含如中间结果是否启用、标点预测是否开启、音频采样率、音频格式以及特定的服务类型等配置信息。
     */
    private String buildNuiParams() {
        String params = "";
        try {
            // 构建nls_config对象
            JSONObject nls = new JSONObject();
            nls.put("enable_intermediate_result", true);
            nls.put("enable_punctuation_prediction", true);
            nls.put("sample_rate", 16000);
            nls.put("sr_format", "pcm");

            // 构建根JSON对象
            JSONObject root = new JSONObject();
            root.put("nls_config", nls);
            root.put("service_type", 4);

            params = root.toString();
        } catch (JSONException e) {
            // On failure the exception is only printed and the empty params string goes back to
            // startNui, which still passes it to setParams.
            e.printStackTrace();
        }
        return params;
    }


    /**
     * 显示录音倒计时的信息。
     * 根据传入的秒数，在界面上展示相应的倒计时提示。
     * 如果秒数小于或等于5秒，则特别提醒用户即将停止语音转写。
     */
    private void showCountdown(int seconds) {
        // With the countdown starting at 60, only the last five ticks (5 down to 1) show the stop
        // warning; earlier ticks show just the seconds.
        if (seconds <= 5) {
            countdownText.setText(seconds + " s后将停止语音转写");
        } else {
            countdownText.setText(seconds + " s");
        }
    }

    /**
     * 在后台执行倒计时逻辑。
     * 该方法会在一个独立的线程中运行，计数从60秒倒数到0秒，并定期更新UI显示剩余时间。
     * 当倒计时结束时，如果isCounting仍为true，则完成录音操作；无论如何，最终都会设置isCounting为false。
     */
    private void runCountdown() {
        // Each pass shows the current value and then sleeps one second, so 60 to 1 are displayed
        // and the loop ends after about 60 s with seconds at 0.
        int seconds = 60;
        while (seconds > 0 && isCounting) {
            int display = seconds;
            runOnUiThread(() -> showCountdown(display));
            try {
                Thread.sleep(1000);
                seconds--;
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the method returns without finishRecording,
                // because only stopRecording and shutdownNow interrupt this task, and both run
                // when the recording is already over.
                Thread.currentThread().interrupt();
                isCounting = false;
                return;
            }
        }
        // If isCounting is still true here, the time ran out rather than the user releasing;
        // finishRecording is posted because it changes views.
        if (isCounting) {
            runOnUiThread(this::finishRecording);
        }
        isCounting = false;
    }

    /**
     * 启动倒计时任务。
     * 如果当前没有正在进行的倒计时任务，则会开启一个新的任务，并将其提交给执行器进行处理。
     */
    private void startCountdownTask() {
        // isCounting also stops a second countdown from being submitted while one is running.
        if (isCounting) return;
        isCounting = true;
        countdownFuture = executor.submit(this::runCountdown);
    }


    /**
     * 接收音频相关的回调。
     * 根据音频状态进行相应的处理，包括音频录制的打开、关闭与暂停操作。
     *
     * @param state 音频状态
     */
    @Override
    public void onNuiAudioStateChanged(Constants.AudioState state) {
        Log.i(TAG, "onNuiAudioStateChanged");
        // These state changes come from nativeNui: open starts capture, pause stops it and close
        // releases the recorder.
        if (state == Constants.AudioState.STATE_OPEN) {
            if (audioRecord != null) {
                audioRecord.startRecording();
            }
        } else if (state == Constants.AudioState.STATE_CLOSE) {
            if (audioRecord != null) {
                audioRecord.release();
            }
        } else if (state == Constants.AudioState.STATE_PAUSE) {
            if (audioRecord != null) {
                audioRecord.stop();
            }
        }
    }

    /**
     * @param volume 音频采集音量的监听。
     */
    @Override
    public void onNuiAudioRMSChanged(float volume) {
    }

    /**
     * 接收音频数据的回调
     *
     * @param targetAudioBuffer       获取音频数据的buffer
     * @param targetAudioBufferLength buffer的大小
     * @return 读取音频数据的buffer大小, < 0 时 通知底层录音读取状态为错误
     */
    @Override
    public int onNuiNeedAudioData(byte[] targetAudioBuffer, int targetAudioBufferLength) {
        // A negative return reports a failed read; -1 covers a missing or uninitialized recorder.
        if (audioRecord == null) {
            return -1;
        }
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "audio recorder not init");
            return -1;
        }

        // AudioRecord.read returns the number of bytes read or a negative error code, which is
        // passed on as is.
        return audioRecord.read(targetAudioBuffer, 0, targetAudioBufferLength);
    }

    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent nuiVprEvent) {

    }

    /**
     * 接收识别结果的回调。
     * 中间结果追加到部分文本框，句子结束时追加到最终文本框。
     *
     * @param nuiEvent   当前回调对应的事件
     * @param resultCode 对应返回的结果码
     * @param arg2       附加参数
     * @param kwsResult  唤醒结果
     * @param asrResult  asr的返回结果，从allResponse中解析payload.result
     */
    @Override
    public void onNuiEventCallback(Constants.NuiEvent nuiEvent, int resultCode, int arg2, KwsResult kwsResult, AsrResult asrResult) {
        // Both branches read payload.result from the raw response JSON, and a response without
        // payload makes the chain throw. A partial result is shown after the finished sentences,
        // while a sentence end is appended to them. Other events are ignored.
        if (nuiEvent == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT) {
            recognizedText = JsonParser.parseString(asrResult.allResponse).getAsJsonObject()
                    .getAsJsonObject("payload").get("result").getAsString();
            appendPartialText(partialText, recognizedText);
        } else if (nuiEvent == Constants.NuiEvent.EVENT_SENTENCE_END) {
            recognizedText = JsonParser.parseString(asrResult.allResponse).getAsJsonObject()
                    .getAsJsonObject("payload").get("result").getAsString();
            appendFinalText(transcriptText, recognizedText);
        }
    }

    /**
     * 在主线程中追加最终文本到TextView。
     */
    private void appendFinalText(TextView textView, String text) {
        // Posted to the main thread because it changes views. The view passed in is
        // transcriptText, and the partial view gets the same text, so the pending partial is
        // dropped once its sentence ends: transcript "Hello." plus sentence " How are you?" gives
        // "Hello. How are you?" in both views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty sentence leaves both views unchanged and only shows the toast.
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.show("未识别到文字信息");
                } else {
                    String newString = transcriptText.getText().toString();
                    textView.setText(newString + text);
                    partialText.setText(newString + text);
                }
            }
        });
    }

    /**
     * 在主线程中追加部分文本到TextView，并处理滚动。
     */
    private void appendPartialText(TextView textView, String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 在主线程中更新 UI
                String newString = transcriptText.getText().toString();
                Log.d("VoiceRecord-", "newString-" + newString + "--" + text);
                textView.setText(newString + text);

                // 滚动处理
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        int lineCount = textView.getLineCount();
                        if (lineCount > 3) {
                            int lineTop = textView.getLayout().getLineTop(lineCount);
                            int maxScroll = lineTop - textView.getHeight();
                            if (maxScroll > 0) {
                                textView.scrollTo(0, maxScroll);
                            }
                        }
                    }
                });
            }
        });
    }

}
