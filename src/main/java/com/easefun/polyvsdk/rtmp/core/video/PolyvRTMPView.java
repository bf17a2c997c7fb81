/*
 * Wraps a camera preview surface and runs a live push on it. `init` must run first: it sets the
 * surface as delegate and creates the single-thread executor, the echo/noise processor and both
 * effects. `startLiving` builds the stream profile and passes the camera, audio, packer and
 * listener setup to the base view. `play` and `startPlayback` check the channel and get auth info
 * or log in, then `startSession` queues a `StartLiveTask`. That task records a `SessionInfo` in
 * `session`, may fetch a session id over HTTP, picks the final URL and starts `streamer`. `stop`
 * cancels or waits out pending futures, and `cleanup` also shuts the executor down and clears the
 * shared state.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import live.push.stream.sdk.account.login.AuthManager;
import live.push.stream.sdk.core.utils.HttpUtil;
import live.push.stream.sdk.account.login.AuthInfo;
import live.push.stream.sdk.core.audio.AudioDenoiseListener;
import live.push.stream.sdk.core.camera.CameraData;
import live.push.stream.sdk.core.camera.CameraOpenListener;
import live.push.stream.sdk.core.configuration.AudioConfiguration;
import live.push.stream.sdk.core.configuration.CameraConfiguration;
import live.push.stream.sdk.core.configuration.CameraConfiguration.CameraFacing;
import live.push.stream.sdk.core.configuration.VideoConfiguration;
import live.push.stream.sdk.core.stream.packer.Packer;
import live.push.stream.sdk.core.stream.sender.Sender;
import live.push.stream.sdk.core.stream.sender.rtmp.EncoderSender;
import live.push.stream.sdk.core.device.DeviceFlags;
import live.push.stream.sdk.core.render.TakePictureListener;
import live.push.stream.sdk.core.render.effect.AlternateEffect;
import live.push.stream.sdk.core.render.effect.DefaultEffect;
import live.push.stream.sdk.core.render.effect.EffectFilter;

import com.easefun.polyvrtmp.RtmpClient;
import com.easefun.polyvrtmp.audioaec.AudioAEC;
import com.easefun.polyvsdk.rtmp.sopcast.stream.StreamController.LivingStartListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PolyvRTMPView extends BaseRtmpView implements RtmpVideoMarker {

	/**
	 * True while `alternateEffect` is the active filter, so `toggleEffect` knows which effect to
	 * switch to next.
	 */
	private boolean effectToggled;
	boolean reconnecting;
	int mode;
	GestureDetector gestureDetector;
	VideoConfiguration videoConfig;
    boolean pushStarted;
	private Context context = null;
	/**
	 * Single-threaded, so queued start and URL tasks run one at a time in the order they were
	 * submitted.
	 */
	ExecutorService executor=null;
	private Future startTask = null;
	Future urlFuture=null;
	StreamConfig profile=null;
	View bufferingView=null;
	EncoderSender streamer;
	AudioAEC audioAec=null;
	private CameraFacing cameraFacing = CameraFacing.BACK;//默认后置
	SessionInfo session =null;
	private DefaultEffect defaultEffect;
	private AlternateEffect alternateEffect;

	/**
	 * Bound to the thread that built the view; visibility changes requested from executor tasks
	 * are posted here instead of touching the indicator directly.
	 */
	private Handler handler=new Handler();
	EncoderSender.SenderListener streamListener=new StreamListener(this);

	static final String TAG=PolyvRTMPView.class.getSimpleName();

	public PolyvRTMPView(Context context) {
		this(context,null);
	}
	public PolyvRTMPView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	/**
	 * The surface starts its preview in `prepare` before it is attached, then becomes the
	 * `StreamControl` delegate passed to `init`.
	 */
	public PolyvRTMPView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final RtmpSurfaceView surface=new RtmpSurfaceView(context,attrs,defStyle);
		surface.prepare();
		addView(surface);
		init(context, surface);
	}
	public void toggleEffect() {
		if(effectToggled){
			super.setEffect(defaultEffect);
		}else{
			super.setEffect(alternateEffect);
		}
		effectToggled=!effectToggled;
	}
	@Override
	public void setEffect(EffectFilter effect) {
		super.setEffect(effect);
		// Keeps the flag in step when an effect is set directly, so the next `toggleEffect`
		// switches to the other one.
		if(effect instanceof AlternateEffect)
			effectToggled=true;
		else
			effectToggled=false;
	}

	/**
	 * Tries to interrupt an unfinished task; if cancel fails, it blocks on `get` until that run
	 * ends, so a new task never overlaps the old one. Any failure of the old task is ignored.
	 */
	private void cancelStartTask(){
		if(startTask!=null&&!startTask.isDone()){
			if(!startTask.cancel(true)){
				try {
					startTask.get();
				} catch (Exception ignore) {
				}
			}
		}
	}
	final void cancelUrlFuture(){
		if(urlFuture!=null&&!urlFuture.isDone()){
			if(!urlFuture.cancel(true)){
				try {
					urlFuture.get();
				} catch (Exception ignore) {
				}
			}
		}
	}

	/**
	 * Does nothing until an indicator is set. Posting through `handler` lets executor tasks call
	 * this safely off the view's thread.
	 */
	final void setPlayerBufferingViewVisibility(final int visibility){
		if(bufferingView !=null&&handler!=null)
			handler.post(new VisibilityRunnable(this,visibility));
	}

	final boolean isHuawei(){
		return "HUAWEI".equals(Build.MANUFACTURER);
	}
	/**
	 * Returns an empty string before a session exists or after `cleanup`; the getters below
	 * likewise return 0 until `profile` or `videoConfig` is set.
	 */
	public String getSessionId(){
		return session==null?"":session.getSessionId();
	}
	public int getVFPS(){
		return profile==null?0:profile.getFrameRate();
	}
	public int getVGOP() {
		return videoConfig ==null?0: videoConfig.gop;
	}
	public int getVHEIGHT() {
		return videoConfig ==null?0: videoConfig.height;
	}
	public int getVWIDTH() {
		return videoConfig ==null?0: videoConfig.width;
	}
	public int getVbitrateKBPS() {
		return profile==null?0:profile.getVideoBitrate();
	}
	public int getVbitrate_kbps() { return getVbitrateKBPS(); }
	/**
	 * These setters have no effect; frame rate, GOP, size and bitrate come only from the
	 * `StreamConfig` profile chosen in `startLiving`.
	 */
	public void setVFPS(int VFPS) {}
	public void setVGOP(int VGOP) {}
	public void setVWIDTH(int VWIDTH) {}
	public void setVbitrate_kbps(int vbitrate_kbps) {}
	@Deprecated
	@Override
	public void setAspectRatio(int aspectRatio) {
		setRenderScreenSize(aspectRatio);
	}
	public void setDefaultCamera(boolean isBackCamera){
		this.cameraFacing=isBackCamera? CameraFacing.BACK:CameraFacing.FRONT;
	}
	public void setPlayerBufferingIndicator(View indicator) {
		this.bufferingView = indicator;
	}
	public void setRenderScreenSize(int mode) {
		super.setAspectRatio(mode);
	}
	/**
	 * Mode 1 skips the session-id fetch, which `StartLiveTask` does only for mode 2.
	 */
	public void play(String channelId){
		startPlayback(channelId, 1);
	}
	@Override
	public void start(){
		super.start();
	}
	@Override
	public void stop() {
	    super.stop();
		cancelStartTask();
		cancelUrlFuture();
	}
	@Override
	public void resumePreview(){
		super.resumePreview();
	}
	@Deprecated
	@Override
	public void stopPreview(){}
	public void resume(){
		resumePreview();
	}
	@Override
	public void release(){
		super.release();
	}
	public void destroy(){
		cleanup();
	}
	/**
	 * Stops and releases first so pending tasks end before the fields they read are cleared.
	 * `shutdown` lets already queued tasks finish but takes no new ones. Afterwards `init` must
	 * run again before another session can start.
	 */
	public void cleanup(){
		stop();
		release();
		clearListeners();
		context =null;
		startTask =null;
		urlFuture=null;
		if(executor !=null) {
			executor.shutdown();
			executor =null;
		}
		session=null;
		profile=null;
		bufferingView =null;
		videoConfig =null;
		gestureDetector=null;
		streamer=null;
		audioAec.ExitAudioDeNose();
	}

	@Override
	protected void notifyError(PlayerError error) {
		super.notifyError(error);
		setPlayerBufferingViewVisibility(View.GONE);
	}

	@Deprecated
	@Override
	public void setCameraOpenListener(CameraOpenListener listener){}
	@Deprecated
	@Override
	public void setLivingStartListener(LivingStartListener listener){}
	@Deprecated
	@Override
	public void setCameraConfiguration(CameraConfiguration configuration){}
	@Deprecated
	@Override
	public void setAudioConfiguration(AudioConfiguration configuration){}
	@Deprecated
	@Override
	public void setVideoConfiguration(VideoConfiguration configuration){}
	@Deprecated
	@Override
	public void setPacker(Packer packer){}
	@Deprecated
	@Override
	public void setOnAudioDenoiseListener(AudioDenoiseListener listener){}
	@Deprecated
	@Override
	public void setTakePictureListener(TakePictureListener listener){}
	@Deprecated
	@Override
	public CameraData getCameraData(){
		return null;
	}
	@Deprecated
	@Override
	public void setSender(Sender sender) {
	}
	public void setClient(RtmpClient client){}

	/**
	 * Must be called before `startSession`, `toggleEffect` or `cleanup`, since they use the
	 * executor, the effects and `audioAec` created here.
	 */
	public void init(final Context context, final StreamControl delegate){
		this.context =context;
		setDelegate(delegate);
	    executor= Executors.newSingleThreadExecutor();
		audioAec=new AudioAEC();
		defaultEffect=new DefaultEffect(this.context);
		alternateEffect=new AlternateEffect(this.context);
	}
	/**
	 * Without auth info it hides the indicator, reports error 10015 and queues nothing. Otherwise
	 * it cancels any earlier start task, so at most one is in flight, before submitting the new
	 * one.
	 */
	final void startSession(String channelId,final String appId,final String liveTemplateId,final int playMode){
		final AuthInfo authInfo=AuthManager.getAuthInfo();
		if(authInfo==null){
			setPlayerBufferingViewVisibility(View.GONE);
			notifyError(new PlayerError(10015));
			return;
		}
		cancelStartTask();
		startTask = executor.submit(new StartLiveTask(channelId,appId,liveTemplateId,playMode,authInfo));
	}
	/**
	 * Both checks run before any configuration, so a device without a camera, or with no network,
	 * reports an error and leaves the view unchanged.
	 */
	public void startLiving(int liveMode, int visualMode) {
		if(!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
			notifyError(new PlayerError(10001));
			return;
		}
		if (!HttpUtil.isNetworkAvailable(context)) {
			notifyError(new PlayerError(10002));
			return;
		}
		profile=StreamConfig.createConfig(liveMode);
		// The first argument is the sample rate over 100, times two: a 44100 Hz rate gives 441 × 2
		// = 882 (10 ms of samples, doubled). Integer division drops any remainder.
		audioAec.InitAudioDeNose(profile.getAudioSampleRate()/100*2,profile.getAudioSampleRate(),1);
		DeviceFlags.setEnabled(true);
		// This calls `super` because this class overrides `stopPreview` as a no-op. Stopping the
		// preview here lets the camera be reconfigured below.
		super.stopPreview();

		CameraConfiguration.Builder camera = new CameraConfiguration.Builder();
		// 0 selects landscape and 1 portrait; any other value leaves the builder's default
		// orientation.
		switch (visualMode) {
			case 0:
				camera.setOrientation(CameraConfiguration.Orientation.LANDSCAPE);
				break;
			case 1:
				camera.setOrientation(CameraConfiguration.Orientation.PORTRAIT);
				break;
		}
		// Devices matched by `isHuawei` keep the builder's default resolution instead of the
		// profile's.
		if(!isHuawei()){
			camera.setResolution(profile.getResolution().getWidth(), profile.getResolution().getHeight());
		}
		camera.setFacing(cameraFacing);
		camera.setFrameRate(profile.getFrameRate());
		// The setters here and below go through `super` because this class overrides them as empty
		// deprecated stubs, which would drop the configuration.
		super.setCameraConfiguration(camera.build());

		AudioConfiguration.Builder audio = new AudioConfiguration.Builder();
		audio.setBitrate(profile.getAudioBitrate(),profile.getAudioBufferSize());
		audio.setSampleRate(profile.getAudioSampleRate());
		super.setAudioConfiguration(audio.build());

		super.setCameraOpenListener(new CameraOpenHandler(this ,visualMode,liveMode));

		gestureDetector = new GestureDetector(context,new SwipeGestureListener());
		super.setOnTouchListener(new TouchForwarder(this));

		Packer.Builder pack= new Packer.Builder();
		pack.configure(profile.getAudioSampleRate(),16,false);
		super.setPacker(pack);

		super.setLivingStartListener(new LivingStartHandler(this));
		super.setOnAudioDenoiseListener(new AudioDenoiseProcessor(this));
		super.setTakePictureListener(new TakePictureHandler(this));
	}
	@Deprecated
	public void startPlaybackWithAuth(String channelId,String appId,String appSecret, int PLAY_MODE) {
		if(PLAY_MODE==2
				&&(TextUtils.isEmpty(channelId)||TextUtils.isEmpty(appId)||TextUtils.isEmpty(appSecret))){
			notifyError(new PlayerError(10017));
			return;
		}
		session=null;
		setPlayerBufferingViewVisibility(View.VISIBLE);
		AuthInfo authInfo=AuthManager.getAuthInfo();
		if(authInfo==null)
			AuthManager.login(new ReloginCallback(this, channelId, PLAY_MODE), context);
		else
			startSession(channelId, appId, appSecret, PLAY_MODE);
	}
	/**
	 * Takes `appId` and `appSecret` from the current auth info, or empty strings without it. In
	 * mode 2, empty values then fail with 10017 in `startPlaybackWithAuth`.
	 */
	public void startPlayback(String channelId,int PLAY_MODE) {
		if(TextUtils.isEmpty(channelId)){
			notifyError(new PlayerError(10017));
			return;
		}
		String appId="";
		String appSecret="";
		final AuthInfo auth=AuthManager.getAuthInfo();
		if(auth!=null){
			appId=auth.getAppId();
			appSecret =auth.getAppSecret();
		}
		startPlaybackWithAuth(channelId, appId,appSecret,PLAY_MODE);
	}
	public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener{
		private static final int SWIPE_MIN_DISTANCE = 100;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;
		/**
		 * Velocities from `GestureDetector` are in pixels per second. A horizontal move over 100
		 * px at more than 200 px/s matches a branch, and the result always comes from the base
		 * class.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Right to Left
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

			}
			// Left to Right
			else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}
	/**
	 * Returns an empty string at once if any argument is empty. Otherwise each endpoint gets up to
	 * three requests and the first non-empty response wins. If all three return empty or "0", the
	 * result is an empty string, which callers treat as failure.
	 */
	private String fetchPushUrl(String groupId,String templateId,String sessionId,String checksum){
		if(TextUtils.isEmpty(groupId)||TextUtils.isEmpty(templateId)||TextUtils.isEmpty(sessionId)||TextUtils.isEmpty(checksum))
			return "";
		final String API[]={"https://push.service.example/api/v2/sdk_notify.json"};
		ArrayList<String> apiList = new ArrayList<String>(2);
		for (String anAPI : API) {
			apiList.add(anAPI);
		}
		String apiUrl;
		for (String anApiList : apiList) {
			apiUrl = anApiList;
			for (int j = 0; j < 3; j++) {
				String response = requestPushUrl(apiUrl, groupId, templateId, sessionId, checksum);
				if (!TextUtils.isEmpty(response)) {
					return response;
				}
			}
		}
		return "";
	}
	/**
	 * The sign is the SHA-256 hex of `sessionId` + `groupId` + timestamp + `sessionId`. The
	 * `sessionId` query value is a base-36 rendering of the millisecond time times 1000, plus a
	 * random remainder modulo 1000. This makes each request's value differ even within one
	 * millisecond.
	 */
	private String requestPushUrl(String apiUrl,String groupId,String templateId,String sessionId,String checksum){
		Random rand = new Random();
		long utime = System.currentTimeMillis();
		long rand_num = (utime * 1000 + (rand.nextInt(Integer.MAX_VALUE) + 1000) % 1000);
		String url = apiUrl + "?";
		url += "number=" + groupId;
		url += "&stream=" + checksum;
		url += "&timestamp=" + utime;
		url += "&sign=" + HashUtil.sha256Hex(sessionId + groupId + utime + sessionId);
		url += "&logoPc=alone";
		url += "&sessionId=" + Long.toString(rand_num, 36);
		url += "&appId=" + templateId;

		String body = HttpUtil.request(url, 5000, 5000, null, null);
		// Newlines and tabs are stripped so the body can be used directly as an id. A body of
		// exactly "0" counts as failure, so `fetchPushUrl` retries.
		if (!TextUtils.isEmpty(body)) {
			body = body.replace("\n", "").replace("\t", "");
		}
		if ("0".equals(body))
			return "";
		return body;
	}
	/**
	 * Runs on the executor. When started from `startPlaybackWithAuth`, `streamName` holds the app
	 * secret passed as the template id.
	 */
	private class StartLiveTask implements Runnable{
		private final String channelId;
		private final String appId;
		private final String streamName;
		private final int playMode;
		private final AuthInfo options;

		private StartLiveTask(String channelId, String appId, String streamName, int playMode, AuthInfo options) {
			this.channelId = channelId;
			this.appId = appId;
			this.streamName = streamName;
			this.playMode = playMode;
			this.options = options;
		}

		/**
		 * Sends `originalUrl` in request headers to a fixed resolver host and reads the whole 200
		 * body as the new URL, without newlines or tabs. A non-200 code or any exception is logged
		 * and yields an empty string.
		 */
		private String getNgbUrl(String originalUrl){
			String ngbUrl="http://sdkoptedge.chinanetcenter.com";
			String url="";
			HttpURLConnection conn = null;
			InputStream input=null;
			ReadableByteChannel inChannel=null;
			ByteArrayOutputStream output=null;
			WritableByteChannel outChannel=null;
			try {
				URL object=new URL(ngbUrl);
				conn=(HttpURLConnection)object.openConnection();
				conn.setRequestProperty("WS_URL", originalUrl);
				conn.setRequestProperty("WS_RETIP_NUM", "1");
				conn.setRequestProperty("WS_URL_TYPE", "3");
				conn.setReadTimeout(5000);
				conn.setConnectTimeout(5000);
				conn.connect();
				int resCode=conn.getResponseCode();
				if (resCode == HttpURLConnection.HTTP_OK) {
					input = conn.getInputStream();
					inChannel = Channels.newChannel(input);
					output = new ByteArrayOutputStream();
					outChannel = Channels.newChannel(output);
					ByteBuffer buffer = ByteBuffer.allocate(1024);
					// `flip` exposes the bytes just read for writing, and `clear` resets the
					// buffer for the next read, so 1 KB chunks are copied until end of stream.
					while (inChannel.read(buffer) != -1) {
						buffer.flip();
						outChannel.write(buffer);
						buffer.clear();
					}
					buffer.clear();
					url = output.toString();
					url = url.replace("\n", "").replace("\t", "");
				}else{
					Log.e(TAG,"get ngb push url response code = "+resCode);
				}
			}catch (Exception e){
				Log.e(TAG,HttpUtil.formatError(e,-1));
			}finally {
				// Resources are closed in reverse order of opening, and each close failure is
				// logged separately so the remaining ones still close.
				if (outChannel != null) try {outChannel.close();} catch (IOException e) {Log.e(TAG,HttpUtil.formatError(e,-1));}
				if (output != null) try {output.close();} catch (IOException e) {Log.e(TAG,HttpUtil.formatError(e,-1));}
				if (inChannel != null) try {inChannel.close();} catch (IOException e) {Log.e(TAG,HttpUtil.formatError(e,-1));}
				if (input != null) try {input.close();} catch (IOException e) {Log.e(TAG,HttpUtil.formatError(e,-1));}
				if (conn != null) conn.disconnect();
			}
			return url;
		}
		/**
		 * Tries the resolver up to three times. If every try is empty, it hides the indicator and
		 * reports error 10003. A missing `streamer` makes it return silently without starting a
		 * push.
		 */
		private void playNgbUrl(String originalUrl) {
			String url="";
			for(int i=0;i<3;i++){
				url=getNgbUrl(originalUrl);
				if(!TextUtils.isEmpty(url)){
					break;
				}
			}

			if(TextUtils.isEmpty(url)){
				setPlayerBufferingViewVisibility(View.GONE);
				notifyError(new PlayerError(10003));
			}else{
				final EncoderSender sender=streamer;
				if(sender==null)
					return;
				sender.setUrl(url);
				sender.start();
    			pushStarted = true;
				Log.d(TAG,"NGB url resolved");
			}
		}
		@Override
		public void run() {
			// `session` is set before the network fetch, so `getSessionId` and `SessionUrlTask`
			// see this session while the fetch runs.
			final SessionInfo current=new SessionInfo(channelId,appId,streamName,options.getToken());
			session=current;
			if(playMode==2){
				final String sessionId=fetchPushUrl(channelId, appId, streamName, options.getToken());
				if(TextUtils.isEmpty(sessionId)){
					setPlayerBufferingViewVisibility(View.GONE);
					notifySessionIdError();
					return;
				}
				current.setSessionId(sessionId);
			}

			// The push URL is the base URL joined with the token. Base B, token T and suffix S
			// give BTS on the suffix branch.
			final String originalUrl =options.getBaseUrl()+options.getToken();
			final EncoderSender sender=streamer;
			if(sender==null)
				return;
            // Picks one of three paths: resolve through the resolver host, append the configured
            // suffix, or push to the plain URL.
            if(options.isNgb()){
                //直播适配转寄宝步骤
                playNgbUrl(originalUrl);
            }else if(options.hasSuffix()){
                sender.setUrl(String.format("%s%s",originalUrl,options.getSuffix()));
                sender.start();
                pushStarted = true;
            }else{
                sender.setUrl(originalUrl);//不适用转寄宝
                sender.start();
                pushStarted = true;
            }
		}
	}

	/**
	 * Re-fetches the session id for the current session, passing its server URL, publish path,
	 * stream key and token as the four request values.
	 */
	class SessionUrlTask implements Runnable{
		@Override
		public void run() {
			final SessionInfo current=session;
			if(current==null)
				return;
			final String pushUrl=fetchPushUrl(current.getServerUrl(),current.getPublishPath(),current.getStreamKey(),current.getToken());
			if(TextUtils.isEmpty(pushUrl)){
				notifySessionIdError();
				return;
			}
			// `cleanup` may clear `session` during the network call, so the result is dropped and
			// no notification is sent in that case.
			if(session==null)
				return;
			current.setSessionId(pushUrl);
			notifySessionId(pushUrl);
		}
	}

}
