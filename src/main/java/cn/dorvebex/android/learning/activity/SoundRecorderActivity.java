/*
 * Drives a screen where the user records a spoken answer, sees it turned into text, replays it and
 * uploads it with a written description. onCreate reads the question, doctor and expiry extras.
 * initViews, initRecorder and bindListeners then set up the widgets, a 16 kHz 16-bit PCM recorder
 * and all callbacks, and a first-run tip dialog may appear. Starting and stopping a take both go
 * through toggleRecording, which switches panels, the chronometers and the speech-to-text client,
 * whose messages are handled through the static speechHandler and uploadHandler. Playback uses one
 * MediaPlayer that is created lazily and released by stopPlayback or resetRecording, while submit
 * hands the recording to UploadTask.
 */
package cn.dorvebex.android.learning.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.dorvebex.android.AppApplication;
import cn.dorvebex.android.R;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.api.WendaApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.learning.widget.CircularProgressView;

import com.baidu.mobstat.StatService;
import cn.dorvebex.android.common.util.DateUtil2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zlw.main.recorderlib.AudioView;

import iflyrec.asr.TranscribeClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音提问页面
 */

public class SoundRecorderActivity extends BaseCompatActivity {

    /**
     * Holds this same instance; it is passed wherever a Context or Activity is needed, such as
     * dialogs, analytics and network checks, including from the inner task classes.
     */
    Activity activity;
    private TextView submitButton;      //提交
    ImageView recordButton;    //开始、停止
    Chronometer recordChronometer;  //时间
    Chronometer countdownChronometer;
    private TextView statusText;   //文字
    TextView tipView;  //倒计时提示
    private ImageView rerecordButton;    //重录
    private TextView listenButton;  //试听

    private RelativeLayout startPanel;
    private RelativeLayout donePanel;   //录音完成后可操作的布局
    private TextView totalDurationText; //总时长
    TextView durationText;    //已播放时长
    SeekBar playSeekBar = null;    //播放进度条

    /**
     * 语音转文字提示
     */
    TextView voiceToTextHint;

    private LinearLayout recordingPanel;    //录音布局

    AudioView audioView;    //震荡效果
    RelativeLayout tipLayout;   //倒计时提示
    TextView hintView; //操作提示
    TextView limitText;   //条件限制
    CircularProgressView recordProgress;    //录音进度
    CircularProgressView playProgress;
    TextView tipText;   //提示词语
    EditText descriptionEdit;    //详细描述
    EditText textEdit; //文字描述
    TextView textHint;
    TextView wordCountView;    //字数
    private String voiceToText;

    /**
     * 模式
     */
    String mode;
    // 问题ID
    int questionId;
    // 医生ID
    int doctorId;
    // 关联医生ID
    int claimId;
    /**
     * 过期时间
     */
    private String expireTime = "";
    /**
     * 是否提示
     */
    String alertTip = "voice_rate_tip";
    /**
     * 有效期
     */
    private long expireMillis = 0;

    /**
     * 最大录制时长
     */
    long maxRecordMillis = 120000;  //120秒即2分钟
    /**
     * Sixty seconds in milliseconds, half of maxRecordMillis.
     */
    long warningMillis = 60000;  //60秒
    /**
     * 倒计时
     */
    CountDownTimer tipCountDown;
    /**
     * 录音倒计时
     */
    CountDownTimer limitCountDown;
    /**
     * 当前录制音频的文件路径
     */
    String recordPath;
    /**
     * Path the MediaPlayer reads in preparePlayer and preparePlayerAt; submit and UploadTask check
     * and send recordPath instead.
     */
    String playPath;
    /**
     * 来源
     */
    String uploadSource;
    private String questionTitle;

    /**
     * Created during construction on the main thread, so its callbacks, including progressTicker,
     * run on the UI thread; removing progressTicker from it is how progress updates are halted.
     */
    Handler uiHandler = new Handler();

    /**
     * 试听
     */
    MediaPlayer mediaPlayer = null;

    /**
     * Built lazily in the permission callback and reused on later calls; dismissed in onDestroy.
     */
    Dialog permissionDialog;

    /**
     * Read in the request code 1 branch of onRequestPermissionsResult: while true, the
     * pre-recording countdown or a dialog is shown; otherwise toggleRecording(false) runs and the
     * flag flips back to true.
     */
    boolean firstRun = true;
    /**
     * Inverted, not cleared, by stopPlayback and set to false by resetRecording; togglePlayback
     * receives the playing state as an argument rather than reading this field.
     */
    boolean isPlaying = false;


    /**
     * 涉及到录音部分
     **/
    boolean isRecording = false;
    /**
     * True until the first toggleRecording(true) clears it; it decides between the "start" and
     * "restart" analytics status and, in the permission callback, between the 3-second countdown
     * and permissionDialog.
     */
    boolean isFirstRecording = true;
    /**
     * 录音控制器
     **/
    final com.zlw.main.recorderlib.RecordManager recorder = com.zlw.main.recorderlib.RecordManager.getInstance();
    /**
     * 倒计时3秒
     */
    int countdownSeconds = 3;
    /**
     * 语音转文字
     **/
    TranscribeClient fileHelper = TranscribeClient.getInstance(this);

    /**
     * 录音文件
     **/
    List<File> recordFiles = new ArrayList<>();
    /**
     * Static, so the value belongs to whichever instance last assigned it: stopRecording replaces
     * uploadHandler when it reaches the upload dialog, and startRecording replaces speechHandler
     * on every take.
     */
    public static Handler uploadHandler;
    public static Handler speechHandler;
    /**
     * 是否已录音
     */
    boolean hasRecorded = false;

    /**
     * 判断是否是第一次试听
     */
    boolean isFirstPlay = true;

    /**
     * Each dialog is kept in a field so onDestroy can dismiss it; discardDialog, permissionDialog,
     * uploadDialog and progressDialog are built once and reused, while emptyDialog and
     * promptDialog are rebuilt each time they are shown.
     */
    Dialog discardDialog;
    Dialog promptDialog;  //提醒对话框
    Dialog tipDialog;   //系统提醒对话框
    Dialog emptyDialog;
    Dialog uploadDialog;
    private Dialog progressDialog;   //上传录音进度对话框

    /**
     * 创建一个单线程的ExecutorService
     */
    ExecutorService executor;
    /**
     * 异步提交任务对象
     */
    private UploadTask uploadTask;
    /**
     * Cancelled and cleared in onDestroy, like uploadTask.
     */
    TipFetchTask tipTask;

    /**
     * Removing progressTicker before restarting and posting it again means a repeated resume does
     * not leave a second update posted from here.
     */
    private void resumePlayback() {
        uiHandler.removeCallbacks(progressTicker);
        mediaPlayer.start();
        scheduleProgress();
    }

    /**
     * Cancels the pending progress update so the seek bar stops moving; the player itself is kept,
     * so resumePlayback continues from the same position.
     */
    private void pausePlayback() {
        uiHandler.removeCallbacks(progressTicker);
        mediaPlayer.pause();
    }

    /**
     * Request code 200 is the app-settings screen opened after a denied permission; on RESULT_OK
     * the permissions are checked again, which may prompt the user once more.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                checkPermissions();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_recorder);
        activity = SoundRecorderActivity.this;

        checkPermissions();
        initBaseView();

        // Missing keys fall back to the given defaults, but alert_tip and voice_to_text may come
        // back null. With no extras at all, alertTip keeps "voice_rate_tip" and expireTime stays
        // empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            questionId = bundle.getInt("question_id", 0);
            doctorId = bundle.getInt("doctor_id", 0);
            claimId = bundle.getInt("claim_id", 0);
            expireTime = bundle.getString("expire_time", "");
            mode = bundle.getString("mode", "0");
            questionTitle = bundle.getString("question_title", "");
            alertTip = bundle.getString("alert_tip");
            voiceToText = bundle.getString("voice_to_text");

        }

        //过期时间
        if (!expireTime.equals("")) {
            // The timestamp is treated as seconds, matching currentTimeMillis() / 1000, and the
            // difference is turned into milliseconds minus one second. For example, an expiry 90 s
            // ahead gives 90 * 1000 - 1000 = 89000 ms. An empty expireTime leaves the value at 0.
            long date = Long.parseLong(DateUtil2.date2TimeStamp(expireTime, DateUtil2.DateFormat_24));
            long min = System.currentTimeMillis() / 1000;
            expireMillis = (date - min) * 1000 - 1000L;
        }

        // Order matters here: initViews finds audioView, which initRecorder styles, and
        // bindListeners attaches to widgets and the recorder that both of those set up.
        initViews();
        initRecorder();
        bindListeners();
        showTipIfNeeded();
    }

    /**
     * Teardown stops capture, releases the player, drops the transcription connection and cancels
     * both tasks and both timers. It then dismisses each dialog so that none outlives the window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (recorder != null) {
            recorder.stop();
        }

        // stopPlayback needs a non-null player, hence the check; it also resets the listen button
        // and the seek bar.
        if (mediaPlayer != null) {
            stopPlayback();
        }
        if (fileHelper != null) {
            TranscribeClient.disconnect();
        }

        if (uploadTask != null) {
            // cancel(true) interrupts doInBackground, and a cancelled AsyncTask skips
            // onPostExecute, so no toast or finish task follows.
            uploadTask.cancel(true);
            uploadTask = null;
        }

        if (tipTask != null) {
            tipTask.cancel(true);
            tipTask = null;
        }

        if (tipCountDown != null) {
            tipCountDown.cancel();
            tipCountDown = null;
        }
        if (limitCountDown != null) {
            limitCountDown.cancel();
            limitCountDown = null;
        }

        if (discardDialog != null) {
            discardDialog.dismiss();
            discardDialog = null;
        }

        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        if (emptyDialog != null) {
            emptyDialog.dismiss();
            emptyDialog = null;
        }

        if (uploadDialog != null) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        if (promptDialog != null) {
            promptDialog.dismiss();
            promptDialog = null;
        }

    }

    /**
     * 强制暂停时调用
     */
    @Override
    public void onPause() {
        super.onPause();
        // Playback is released rather than paused, so on return the next listen builds a new
        // player through preparePlayer.
        if (mediaPlayer != null) {
            stopPlayback();
        }
    }

    /**
     * 申请权限回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 200 comes from checkPermissions. The first denied entry sends the user to this
        // app's settings page and stops the scan, and onActivityResult checks again on return. If
        // every entry is granted, nothing else happens here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == 200) {
            for (int i = 0; i < permissions.length; ++i) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    //被拒绝
                    Intent settingsIntent = new Intent();
                    settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", this.getPackageName(), null);
                    settingsIntent.setData(uri);
                    this.startActivityForResult(settingsIntent, 200);
                    return;
                }
            }
        } else if (requestCode == 1) {
            // Code 1 reads the first two results and needs both granted; firstRun then picks the
            // next step as described on that field.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (firstRun) {
                    if (isFirstRecording) {
                        // Shows the 3-second pre-recording countdown, the same pair of steps that
                        // resetRecording uses.
                        tipLayout.setVisibility(View.VISIBLE);
                        countdownSeconds = 3;
                        startLimitTimer(3000);

                    } else {
                        if (permissionDialog == null) {
                            permissionDialog = DialogUtils.createDualButtonDialog(activity, activity.getString(R.string.microphone_msg_2), null, null, activity.getString(R.string.sure), activity.getString(R.string.cancel), new SoundRecorderDismissClickListener(this), null);
                        }
                        permissionDialog.show();
                    }
                } else {
                    toggleRecording(firstRun);
                    firstRun = !firstRun;
                }
            }
        }
    }

    /**
     * 系统权限检测方法
     */
    final boolean checkPermissions() {
        // Android 6.0 以上动态权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Requests both permissions together as soon as either is missing and returns false;
            // the answer arrives in onRequestPermissionsResult with code 200. Below Android 6.0
            // permissions are granted at install, so the method returns true.
            for (String perm : perms) {
                int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, perm);
                if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, perms, 200);
                    return false;
                }
            }
        }
        return true;
    }

    //试听进度条设置
    final void initSeekBar() {
        // The total-duration label copies whatever the recording chronometer shows at the moment
        // this runs.
        playSeekBar.setOnSeekBarChangeListener(new SoundRecorderSeekListener(this));
        //初始化显示总时长
        totalDurationText.setText(recordChronometer.getText().toString());
    }


    /**
     * 初始化录音控制器
     */
    private void initRecorder() {
        //初始化
        recorder.init(AppApplication.instance, false);
        // Sets PCM at 16000 Hz with 16-bit samples. The config is fetched, changed and set back
        // once per setting, so the second set call also carries the sample rate.
        recorder.changeFormat(com.zlw.main.recorderlib.recorder.RecordConfig.RecordFormat.PCM); // 设置录音格式

        com.zlw.main.recorderlib.recorder.RecordConfig format = recorder.getRecordConfig();
        format.setSampleRate(16000); //设置录音采样率
        recorder.setRecordConfig(format);

        com.zlw.main.recorderlib.recorder.RecordConfig format1 = recorder.getRecordConfig();
        format1.setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT);
        recorder.setRecordConfig(format1);

        String mFilePath = String.format(Locale.getDefault(), "%s/record/", getExternalFilesDir(null));

        /**
         * 路径: /mnt/sdcard/Android/data/包名/files/record/
         */
        recorder.changeRecordDir(mFilePath); //设置文件的保存路径

        // The first call changes the up style and keeps the down style, and the second does the
        // reverse, so both sides end up hollow lumps.
        audioView.setStyle(AudioView.ShowStyle.getStyle("STYLE_HOLLOW_LUMP"), audioView.getDownStyle());
        audioView.setStyle(audioView.getUpStyle(), AudioView.ShowStyle.getStyle("STYLE_HOLLOW_LUMP"));

        executor = Executors.newSingleThreadExecutor();

    }

    /**
     * Only 0 and 1 hide the expiry countdown, and 0 is what an absent expire_time leaves. Any
     * other value starts a RecordCountdownTimer of that length that ticks every 1000 ms.
     */
    private void startTipTimer() {
        if (expireMillis == 0 || expireMillis == 1) {
            tipView.setVisibility(View.INVISIBLE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipCountDown = new RecordCountdownTimer(this, expireMillis, 1000L);
            tipCountDown.start();
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        ((TextView) findViewById(R.id.text_question_title)).setText(questionTitle);    //提问标题
        playSeekBar = findViewById(R.id.seek_bar);

        // Uses the primary colour as both the multiply and the add colour, which tints the
        // seek-bar thumb toward it.
        LightingColorFilter lightingColorFilter = new LightingColorFilter(getResources().getColor(R.color.sk_primary), getResources().getColor(R.color.sk_primary));
        playSeekBar.getThumb().setColorFilter(lightingColorFilter);

        recordButton = findViewById(R.id.record_button);
        recordChronometer = findViewById(R.id.chronometer);
        countdownChronometer = findViewById(R.id.countdown_chronometer);
        statusText = findViewById(R.id.status_text);

        tipView = findViewById(R.id.text_tip);   //追问倒计时时间
        rerecordButton = findViewById(R.id.rerecord_button);
        voiceToTextHint = findViewById(R.id.hint_text);  //语音转文字提示

        listenButton = findViewById(R.id.listen_button);     //试听
        submitButton = findViewById(R.id.button_submit);     //提交问题
        startPanel = findViewById(R.id.start_panel);
        donePanel = findViewById(R.id.done_panel);     //结束后显示布局
        totalDurationText = findViewById(R.id.total_duration_text);  //结束后显示时间
        durationText = findViewById(R.id.duration_text); //试听时间

        recordingPanel = findViewById(R.id.recording_panel);     //录音时显示布局
        audioView = findViewById(R.id.audio_view);   //波状图布局
        tipLayout = findViewById(R.id.tip_layout); //倒计时提示布局
        hintView = findViewById(R.id.hint_text_2);       //录音时的提示
        limitText = findViewById(R.id.left_down_tip);    //提示词语
        recordProgress = findViewById(R.id.record_progress);     //录音进度条
        playProgress = findViewById(R.id.play_progress);
        tipText = findViewById(R.id.left_down_tip_2); //提示词语
        descriptionEdit = findViewById(R.id.text_description);    //描述edit
        textEdit = findViewById(R.id.text_edit); //语音输入的Text
        textHint = findViewById(R.id.text_hint);
        wordCountView = findViewById(R.id.text_word_count_tip);  //字数统计

        //初始化语音"Text"
        if (!TextUtils.isEmpty(voiceToText)) {
            voiceToTextHint.setVisibility(View.VISIBLE);
            textEdit.setText(voiceToText);
        }
        // The expiry countdown starts here, so expireMillis must already be computed, which
        // onCreate does before calling initViews.
        startTipTimer();
    }

    /**
     * 处理录音完成后的试听，播放，暂停等
     */
    void togglePlayback(boolean isPlaying) {
        // The argument is the current state: false means idle or paused, so playback starts; true
        // pauses it. A first start builds a player through preparePlayer and logs an audition
        // event to both analytics services, while an existing player resumes where it stopped.
        // Pausing changes the label and icon but keeps the player and its position.
        if (!isPlaying) {
            listenButton.setText("暂停");
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_playing);
            listenButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

            if (mediaPlayer == null) {
                preparePlayer();

                //百度统计，播放录音
                StatService.onEvent(this, AnalyticsEvents.questionAuditionClick, "39录音-试听", 1);
                SensorsDataAPI.sharedInstance(this).track(AnalyticsEvents.questionAuditionClick, null);
            } else {
                resumePlayback();
            }
        } else {
            listenButton.setText("试听");
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_listen);
            listenButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            if (mediaPlayer != null) {
                pausePlayback();
            }

        }

    }

    /**
     * Releases the player and sets the field to null, so the next listen builds a new one; callers
     * must make sure mediaPlayer is non-null. The UI is left showing a finished take, with the
     * elapsed label equal to the total and the seek bar at its maximum, and isPlaying is inverted.
     */
    final void stopPlayback() {
        uiHandler.removeCallbacks(progressTicker);
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
        isPlaying = !isPlaying;
        listenButton.setText("试听");
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_listen);
        listenButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        durationText.setText(totalDurationText.getText());
        //试听时进度
        playSeekBar.setProgress(playSeekBar.getMax());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * prepare() is synchronous, so the duration in milliseconds is known right away and becomes
     * the seek-bar maximum. If the file cannot be opened, only a log line is written, and the
     * completion listener, the first progress post and keep-screen-on are still applied. Nothing
     * in this method starts the player.
     */
    private void preparePlayer() {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(playPath);
            mediaPlayer.prepare();
            int time = mediaPlayer.getDuration();
            playSeekBar.setMax(time);
            mediaPlayer.setOnPreparedListener(new SoundRecorderPreparedListener(this));
        } catch (IOException e) {
            Log.e("SoundRecorderActivity", "prepare() failed");
        }

        mediaPlayer.setOnCompletionListener(new SoundRecorderCompletionListener(this));
        scheduleProgress();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 从指定位置准备试听
     */
    void preparePlayerAt(int position) {
        // Same setup as preparePlayer, but it seeks to position in milliseconds, uses a different
        // completion listener and posts no progress update.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(playPath);
            mediaPlayer.prepare();
            playSeekBar.setMax(mediaPlayer.getDuration());
            mediaPlayer.seekTo(position);
            mediaPlayer.setOnCompletionListener(new SoundRecorderPlaybackListener(this));
        } catch (IOException e) {
            Log.e("SoundRecorderActivity", "prepare() failed");
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * A single shared Runnable, so each removeCallbacks(progressTicker) cancels exactly what
     * scheduleProgress posted.
     */
    Runnable progressTicker = new SoundRecorderProgressUpdater(this);

    final void scheduleProgress() {
        // Posts one update after 1000 ms; any further updates depend on the runnable itself.
        uiHandler.postDelayed(progressTicker, 1000);
    }

    /**
     * 提交录音
     */
    final void submit() {

        // A recording and a non-empty description are both required before anything is disabled or
        // shown, so a rejected tap leaves the button enabled.
        if (TextUtils.isEmpty(recordPath)) {
            ToastUtil.showToast(this, "请先完成录音");
            return;
        }
        if (descriptionEdit.getText().toString().length() <= 0) {

            ToastUtil.showToast(this, getString(R.string.voice_tip_edit_content));
            return;
        }
        // The button stays disabled until onPostExecute re-enables it, which keeps a second tap
        // from starting a parallel upload.
        submitButton.setEnabled(false);
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(activity, "上传中");
        }
        progressDialog.show();

        //百度统计，提交录音
        StatService.onEvent(activity, AnalyticsEvents.questionUploadClick, "39录音-上传", 1);
        SensorsDataAPI.sharedInstance(activity).track(AnalyticsEvents.questionUploadClick, null);

        File f = new File(recordPath);
        final Uri fileUri;
        // From Android 7.0 a content URI under the app's FileProvider authority is built; older
        // versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(getApplicationContext(), "cn.dorvebex.android.provider", f);
        } else {
            fileUri = Uri.fromFile(f);
        }

        // 开启异步任务去提交录音
        if (uploadTask != null) {
            uploadTask.cancel(true);
        }

        uploadTask = new UploadTask(fileUri);
        uploadTask.execute();
    }

    //过滤不能上传的字符
    public static String removePunctuation(String desc) {
        // Deletes every character in the bracket class, which covers ASCII and full-width
        // punctuation plus the space, and keeps everything else. For example, "你好，世界! 123" becomes
        // "你好世界123". Null or empty input returns an empty string.
        if (!TextUtils.isEmpty(desc)) {
            String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& ;*（）——+|{}【】‘；：”“’。，、？|-]"; //正则表达式的特殊字符
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(desc);
            desc = m.replaceAll("");
        } else {
            desc = "";
        }
        return desc;
    }

    /**
     * class:提交录音任务
     */
    class UploadTask extends AsyncTask<Object, Integer, String> {

        /**
         * networkAvailable is sampled on the UI thread before the work starts, and uploadError
         * carries a background failure over to onPostExecute.
         */
        private boolean networkAvailable = false;
        private Exception uploadError;
        private Uri uploadUri;

        public UploadTask(Uri fileUri) {
            this.uploadUri = fileUri;
        }

        /**
         * A network type of 0 counts as no connection.
         */
        @Override
        protected void onPreExecute() {
            //判断当前网络是否可用
            networkAvailable = NetworkUtil.getNetworkType(SoundRecorderActivity.this.activity) != 0;
        }

        @Override
        protected String doInBackground(Object... objects) {
            String json = null;
            try {
                if (!TextUtils.isEmpty(recordPath)) {
                    // Publishes 1 through 100 in one burst. The counter is compared before it is
                    // incremented, so 100 is the last value sent and the loop ends when the
                    // counter reaches 101.
                    int progress = 0;
                    while (progress++ != 100) {
                        publishProgress(progress);
                    }

                    // Sends the ids, mode, file path, the chronometer text as the duration, the
                    // source, the description and the app version name.
                    json = WendaApi.uploadVoice(
                            SoundRecorderActivity.this.questionId,
                            SoundRecorderActivity.this.doctorId,
                            SoundRecorderActivity.this.claimId,
                            SoundRecorderActivity.this.mode,
                            recordPath,
                            recordChronometer.getText().toString(),
                            uploadSource,
                            descriptionEdit.getText().toString(),
                            AppUtils.getVersionName(activity.getApplicationContext())
                    );
                }
            } catch (InterruptedException e) {
                // An interrupt, such as one from cancel(true) in submit or onDestroy, marks the
                // task cancelled so onPostExecute does not run; any other exception is shown there
                // as a toast.
                uploadError = e;
                cancel(true);
            } catch (Exception e) {
                uploadError = e;
            }

            return json;
        }


        @Override
        protected void onPostExecute(String result) {
            // Checks run in a fixed order: offline first, even if a result came back, then a
            // background error, then an empty reply, which ends silently.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            submitButton.setEnabled(true);
            if (!networkAvailable) {
                ToastUtil.showToast(
                        SoundRecorderActivity.this,
                        "网络连接不可用，请稍后再试",
                        MessageType.NET
                );
                return;
            }

            if (uploadError != null) {
                ToastUtil.showToast(
                        SoundRecorderActivity.this,
                        uploadError.getMessage(),
                        MessageType.NET
                );
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                // Code 0 means success: a toast is shown, then UploadFinishTask runs on a
                // java.util.Timer thread 2000 ms later. Any other code shows the server's msg.
                if (json.optInt("code") == 0) {  //成功
                    ToastUtil.showToast(SoundRecorderActivity.this, "上传成功！");
                    UploadFinishTask uploadFinishTask = new UploadFinishTask(SoundRecorderActivity.this);
                    Timer timer = new Timer();
                    timer.schedule(uploadFinishTask, 2000);
                } else {
                    ToastUtil.showToast(
                            SoundRecorderActivity.this,
                            json.optString("msg"),
                            MessageType.NET
                    );
                }
            } catch (Exception e) {
                Log.e("SoundRecorderActivity", e.getMessage());
            }
        }
    }

    /**
     * 停止录音
     */
    private void stopRecording() {
        // Capture stops first; the countdown timer is cancelled and its tip hidden only if one was
        // ever started.
        recorder.stop();
        if (limitCountDown != null) {
            limitCountDown.cancel();
            tipLayout.setVisibility(View.GONE);
        }

        // startRecording empties descriptionEdit, so this checks whether any text reached it since
        // then. If none did, a dialog that ignores outside taps is shown and no upload handler is
        // created.
        if (TextUtils.isEmpty(descriptionEdit.getText().toString().trim())) {
            emptyDialog = DialogUtils.createDialogWithButton(this.activity, getString(R.string.voice_tip_edit_content), getString(R.string.microphone_msg_4), getString(R.string.sure), new RecorderDismissListener(this));

            emptyDialog.setCanceledOnTouchOutside(false);
            emptyDialog.show();
            return;
        } else {
            // Otherwise the wait dialog, created once, is shown and a new handler replaces the
            // static uploadHandler.
            if (uploadDialog == null) {
                uploadDialog = DialogUtils.createProgressDialog(activity, activity.getString(R.string.upload_voice_tip));
            }
            uploadDialog.show();
            uploadHandler = new SoundRecorderHandler(this);
        }
    }

    /**
     * 开始录音
     */
    private void startRecording() {
        // Capture starts before the UI changes. A JSONException while building the analytics
        // properties only prints a trace, and recording goes on.
        recorder.start();
        try {
            JSONObject properties = new JSONObject();
            properties.put("state", "开始录音");
            SensorsDataAPI.sharedInstance(activity).track(AnalyticsEvents.questionClick, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each take starts with no collected files and a fresh transcription connection: the
        // client is disconnected, connected again, and its reconnect flag is set.
        recordFiles.clear();
        TranscribeClient.disconnect();
        TranscribeClient.connect();
        TranscribeClient.reconnect = true;

        // The description is hidden, cleared and locked for the whole take.
        descriptionEdit.setVisibility(View.GONE);
        textHint.setVisibility(View.GONE);
        descriptionEdit.setText("");
        textHint.setText("");

        descriptionEdit.setEnabled(false);

        // Each take gets a new StringBuffer, which is handed to the RecordHandler that becomes the
        // static speechHandler.
        final StringBuffer sb = new StringBuffer();

        //语音识别转文字
        speechHandler = new RecordHandler(this, sb);
    }


    /**
     * Every listener receives this activity and calls back into its package-private fields and
     * methods; the four recorder callbacks cover state, raw data, the finished result and volume.
     */
    private void bindListeners() {
        //返回 键
        findViewById(R.id.text_back).setOnClickListener(new SoundRecorderCloseClickListener(this));

        voiceToTextHint.setOnClickListener(new AnswerToggleClickListener(this));

        submitButton.setOnClickListener(new SoundRecorderSubmitClickListener(this));

        //开始、停止录音
        recordButton.setOnClickListener(new RecordToggleClickListener(this));
        //试听功能
        listenButton.setOnClickListener(new ListenButtonClickListener(this));
        //录音计时
        recordChronometer.setOnChronometerTickListener(new RecordChronometerTickListener(this));

        //倒计时
        countdownChronometer.setOnChronometerTickListener(new CountdownChronometerTickListener(this));
        /**
         * 字数统计
         */
        descriptionEdit.addTextChangedListener(new DescriptionTextWatcher(this));
        descriptionEdit.setOnFocusChangeListener(new DescriptionFocusChangeListener(this));
        /**
         * 重录
         */
        rerecordButton.setOnClickListener(new RerecordButtonClickListener(this));

        /*
         * 录音状态回调
         * */
        recorder.setRecordStateListener(new RecorderStateCallback(this));

        /*
         * 获取录音数据回调
         * */
        recorder.setRecordDataListener(new RecordWaveListener(this));

        /*
         * 语音转文字
         * */
        recorder.setRecordResultListener(new RecordingFinishListener(this));
        /*
         * 录音音量变化回调
         * */
        recorder.setRecordSoundSizeListener(new VolumeChangeCallback(this));
    }

    /**
     * 录音前倒计时
     *
     * @param time 倒计时时长（毫秒）
     */
    void startLimitTimer(long time) {
        // Each call creates a new RecordCountdownTimer2 that ticks every 1000 ms; callers set
        // countdownSeconds to 3 and pass 3000 ms.
        limitCountDown = new RecordCountdownTimer2(this, time, 1000L);
        limitCountDown.start();
    }

    /**
     * Reports one status to both analytics services, as an item map to the Baidu event and as a
     * JSON property to Sensors; a JSON error only prints a trace.
     */
    private void trackRecordStatus(String status) {
        HashMap<String, String> itemInfo = new HashMap<>();
        itemInfo.put("status", status);

        //百度统计，状态录音
        StatService.onEvent(activity, AnalyticsEvents.questionEditClick, "39录音-", 1, itemInfo);
        //百度统计，状态录音
        try {
            JSONObject properties = new JSONObject();
            properties.put("status", status);//开始或者完成
            SensorsDataAPI.sharedInstance(activity).track(AnalyticsEvents.questionEditClick, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * true starts a take and false ends it. Starting stops the recorder first so any earlier
     * session ends before startRecording, then resets the chronometer base to now. Stopping hands
     * off to stopRecording, shows the done panels, halts both chronometers and lets the screen
     * sleep again. The record button ends up enabled either way.
     */
    private void toggleRecording(boolean recordingStatus) {
        if (recordingStatus) {
            //停止录音
            recorder.stop();
            startRecording();
            recordChronometer.setBase(SystemClock.elapsedRealtime());
            recordChronometer.start();

            //开始录音后输入框不显示
            descriptionEdit.setVisibility(View.GONE);
            textHint.setVisibility(View.GONE);

            // 录音时按钮禁用
            rerecordButton.setEnabled(false);
            // "02:00" matches maxRecordMillis of 120000 ms.
            countdownChronometer.setText("02:00");
            recordProgress.setVisibility(View.VISIBLE);
            recordProgress.setProgress(0);

            recordButton.setBackgroundResource(R.mipmap.btn_stop);
            statusText.setText(R.string.stop);
            startPanel.setVisibility(View.GONE);
            donePanel.setVisibility(View.GONE);
            recordingPanel.setVisibility(View.VISIBLE);
            isRecording = true;

            // The saved audio_path and elapsed values are cleared to "" and 0 at the start of
            // every take.
            SharedPreferences.Editor editor = getSharedPreferences("sp_name_audio", MODE_PRIVATE).edit();
            editor.putString("audio_path", "");
            editor.putLong("elpased", 0);
            editor.apply();
            // 保持屏幕常亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            String status;
            // The first take reports "start" and clears isFirstRecording; later takes report
            // "restart".
            if (isFirstRecording) {
                isFirstRecording = false;
                status = "start";

            } else {
                status = "restart";

            }
            trackRecordStatus(status);

        } else {
            // 录音结束后，重录和听功能可用
            stopRecording();
            rerecordButton.setEnabled(true);
            recordButton.setBackgroundResource(R.mipmap.btn_start);
            statusText.setText(R.string.record_again);
            startPanel.setVisibility(View.VISIBLE);
            donePanel.setVisibility(View.VISIBLE);
            recordProgress.setVisibility(View.GONE);
            playProgress.setVisibility(View.GONE);
            recordChronometer.stop();
            countdownChronometer.stop();
            recordingPanel.setVisibility(View.INVISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            trackRecordStatus("finish");
        }
        recordButton.setEnabled(true);
    }

    /**
     * 清空录音
     */
    final void resetRecording() {
        //清空录音文件
        recordFiles.clear();
        // Marks the transcription client idle and reconnects only when it has no state or is not
        // OPEN, so a socket that is already open is reused.
        TranscribeClient.idle = true;
        if (TranscribeClient.getState() == null
                || !TranscribeClient.getState().equals(org.java_websocket.enums.ReadyState.OPEN)) {
            TranscribeClient.disconnect();
            TranscribeClient.connect();
        }
        // togglePlayback(true) puts the listen button back to its idle label and pauses any player
        // before it is released below.
        togglePlayback(true);
        //重新录音清空试听内容，设置isPlaying为false
        isPlaying = false;
        durationText.setText("00:00");
        playSeekBar.setProgress(0);
        // The player is released directly rather than through stopPlayback, so the elapsed label
        // and seek bar keep the zero values just set.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Rerecording restarts the same 3-second countdown used after the first permission grant.
        tipLayout.setVisibility(View.VISIBLE);
        countdownSeconds = 3;
        startLimitTimer(3000);
    }

    /**
     * 中止本次录音提示
     */
    final void showDiscardDialog() {
        // Built once and reused; dismissed in onDestroy.
        if (discardDialog == null) {
            discardDialog = DialogUtils.createDualButtonDialog(this.activity, activity.getString(R.string.discard), null, null, this.activity.getString(R.string.discard_2), this.activity.getString(R.string.cancel), new SoundRecorderCancelListener(this), null);
        }
        discardDialog.show();
    }


    /**
     * 问题是否录音提示
     */
    private void showTipIfNeeded() {
        // "voice_tip" shows the recording tip and "voice_rate_tip" the commission tip; null, empty
        // or any other value shows nothing.
        if (!TextUtils.isEmpty(alertTip) && alertTip.equals("voice_tip")) {
            showTipDialog(activity.getString(R.string.record), activity.getString(R.string.record_tip));

        } else if (!TextUtils.isEmpty(alertTip) && alertTip.equals("voice_rate_tip")) {
            showTipDialog(activity.getString(R.string.tip), activity.getString(R.string.commission_tip));

        }

    }

    /**
     * 显示提示对话框
     */
    private void showTipDialog(String title, String content) {
        // Each call builds a new dialog and overwrites promptDialog; the close label gets a "（5）"
        // suffix, and all three listeners receive this activity.
        promptDialog = DialogUtils.createTimedDialog(this.activity, title, activity.getString(R.string.tip_know), content, null, activity.getString(R.string.close) + "（5）", new SoundRecorderStartClickListener(this), new SoundRecorderRateClickListener(this), new SoundRecorderAnswerSecretClickListener(this));
        promptDialog.show();
    }


    /**
     * 关闭提示
     */
    class TipFetchTask extends AsyncTask<Object, Integer, String> {
        /**
         * Same pattern as UploadTask: the network is checked before the call, and an exception is
         * carried over to onPostExecute.
         */
        private boolean networkAvailable = false;
        private Exception fetchError;

        public TipFetchTask() {
        }

        @Override
        protected String doInBackground(Object... objects) {
            String json = null;
            //关闭提示
            try {
                json = WendaApi.closeTip(SoundRecorderActivity.this.doctorId, SoundRecorderActivity.this.alertTip);
            } catch (Exception e) {
                fetchError = e;
            }
            return json;
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(SoundRecorderActivity.this.activity) != 0;
        }

        @Override
        protected void onPostExecute(String result) {
            // Offline takes priority over any result, then a background error, then an empty
            // reply; success shows nothing, and only a non-zero code brings up the server's msg.
            if (!networkAvailable) {
                //网络不可用
                ToastUtil.showToast(SoundRecorderActivity.this,
                        "网络连接不可用，请稍后再试",
                        MessageType.NET);
                return;
            }

            if (fetchError != null) {
                //服务器错误
                ToastUtil.showToast(SoundRecorderActivity.this, fetchError.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(result);
                if (json.optInt("code") != 0) {
                    ToastUtil.showToast(SoundRecorderActivity.this, json.optString("msg"), MessageType.NET);
                    return;
                }
            } catch (Exception e) {
                Log.e("SoundRecorderActivity", e.getMessage());
            }
        }
    }
}
