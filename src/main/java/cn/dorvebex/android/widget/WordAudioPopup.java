/*
 * Shows a popup with a looked-up word and its definition at a screen position, and can stream the
 * word's pronunciation. show2 stores the entry, fills the title and description views, turns the
 * audio button on or off, shows the window again and queues a delayed message to the handler.
 * playAudio builds an audio URL from the stored entry's first token and prepares a shared
 * MediaPlayer asynchronously, so it relies on show2 having set the entry first.
 */
package cn.dorvebex.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.course.model.WordEntry;

/**
 * 屏幕取词显示词义
 * 
 *
 */
public class WordAudioPopup {

	// 创建弹窗显示
	private PopupWindow popupWindow;
	/**
	 * Set to the current time in milliseconds each time show2 reaches the display step.
	 */
	protected long lastShowTime = 0;
	private MediaPlayer mediaPlayer;
	private WordEntry word;

	private Handler handler = new AutoHideHandler(this);
	private View.OnTouchListener touchListener = new PlayerTouchListener(this);

	private Context context;
	public WordAudioPopup(Context context) {
		this.context = context;
		this.mediaPlayer = new MediaPlayer();
		this.mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));

		this.initPopup(context);
	}

	final void playAudio() {
		// A network type of 0 is treated as no connection, so no audio is requested.
		if( NetworkUtil.getNetworkType(context)==0 ){
			Toast.makeText(context, "没有网络，请先连接网络！", Toast.LENGTH_SHORT).show();
			return;
		}
		String word = this.word.text;
		String prefix = word;
		// Only the text before the first space is used, and only when that space is past index 0;
		// "Hello world" gives the prefix "hello" and the path "/h/hello.mp3".
		if(prefix.indexOf(" ")>0){
			prefix = prefix.substring(0, prefix.indexOf(" "));
		}
		prefix = prefix.toLowerCase();
		char alpha = prefix.charAt(0);

		// 按首字母分目录，非字母开头的放在 0 目录下
		StringBuilder url = new StringBuilder("http://audio.dictionary.example/");
		if('a'<=alpha && alpha<='z'){
			url.append(alpha);
		}else{
			url.append('0');
		}
		url.append("/" + prefix + ".mp3");
		try {
			// reset puts the shared player back in its idle state so a new source can be set after
			// an earlier play; completion of prepareAsync is reported to the listener set in the
			// constructor.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url.toString());
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private void initPopup(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_word_audio_popup, null);
		popupWindow = new PopupWindow(view);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(dw);
		Drawable background = view.getBackground();
		// Alpha 230 out of 255 makes the layout's own background slightly see-through.
		background.setAlpha(230);
	}


	public void hidePopup() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public String getInfoText(Activity act, int x, int y) {
		return null;
	}

	public boolean show2(View act, WordEntry word, boolean updateZDB, int x, int y){
		if(word==null) {
			hidePopup();
			return false;
		}
		
		this.word = word;
		TextView titleText = (TextView) popupWindow.getContentView().findViewById(R.id.tvWord);
		TextView description = (TextView) popupWindow.getContentView().findViewById(R.id.tvDescription);
		description.setMovementMethod(ScrollingMovementMethod.getInstance());

		titleText.setText(word.text);

		if(TextUtils.isEmpty(word.definition)){
			description.setText("Not Found");
		}else{
			// Each br tag, with any attributes, becomes a space, so the definition's line breaks
			// collapse into one run of text.
			description.setText(word.definition.replaceAll("<br(.*?)>", " "));
		}

		ImageButton ib = (ImageButton) popupWindow.getContentView().findViewById(R.id.btnAudioPlay);
		String name = this.word.text;
		// The first token must be ASCII letters only; "it's" fails, so the button shows the off
		// icon and loses its touch listener.
		if(isAlphaWord((name.indexOf(" ") > 0 ? name.substring(0, name.indexOf(" ")) : name))){
			ib.setBackgroundResource(R.drawable.ic_audio_on);
			ib.setOnTouchListener(this.touchListener);
		}else{
			ib.setBackgroundResource(R.drawable.ic_audio_off);
			ib.setOnTouchListener(null);
		}
		hidePopup();

		try{
			// The window is placed 20 pixels above y; a failure to show is swallowed, and the
			// delayed message below is still queued.
			popupWindow.showAtLocation(act, Gravity.LEFT|Gravity.TOP, x, y-20);
		}catch(Exception ex){
			// 显示失败时忽略
		}


		this.lastShowTime = System.currentTimeMillis();
		// Message 1 reaches the handler five seconds later.
		handler.sendEmptyMessageDelayed(1, 5*1000);
		return true;
	}

	private Boolean isAlphaWord(String word){
		return word.matches("^[a-zA-Z]*");
	}
}
