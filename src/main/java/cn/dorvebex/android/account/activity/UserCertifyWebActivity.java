/*
 * Loads a certification web page in a JavaScript-enabled WebView with the stored user token, and
 * connects the page's file inputs to a native picker. FileChooserChromeClient keeps the page's
 * callback and offers camera capture into a timestamped file next to a gallery picker, both under
 * request code 1. onActivityResult then sends the chosen Uri back and clears the stored callback.
 * Page alerts are shown as toasts.
 */
package cn.dorvebex.android.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.log.DebugLog;
import cn.dorvebex.android.common.util.FileUtils;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.base.BaseActivity;

import java.io.File;
import java.io.IOException;

public class UserCertifyWebActivity extends BaseActivity{
	
	private static final String TAG = UserCertifyWebActivity.class.getName();
	
	View progressView;
	
	private Activity activity;
	
	private ValueCallback<Uri>  filePathCallback;
	
	private ValueCallback<Uri[]> filePathCallbacks; //5.0以上的回调
	
	/**
	 * Holds the "file:"-prefixed path of the last capture file, used when the result carries no
	 * data.
	 */
	private String cameraPhotoPath; // 获取摄像头拍照后的本地照片路径
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_user_profile_complete_web);
		
		activity = this;
		
		setHeaderTitle("医师认证");
		setHeaderBack();
		
		// Falls back to an empty token when none is stored.
		String token = PrefsHolder.userPrefs.getString("user_token", "");
		
		progressView = findViewById(R.id.progress);
		
		WebView wv = findViewById(R.id.wv_content);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl("https://m.portal.example/certify?token=" + token);
		wv.setWebViewClient(new CertifyWebViewClient(UserCertifyWebActivity.this));
		wv.setWebChromeClient(new FileChooserChromeClient());
	}
	
	/*
	 * 上传图片回调
	 * */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The single-Uri callback is checked before the array callback. Results with any other
		// request code go to super.
		if (requestCode == 1 && filePathCallback != null) {
			/*
			 * Returns the URL for picked document. Generally the returned
			 * scheme is 'file' or 'content'.
			 */
			Uri imageUri = null;
			// A cancelled pick or a result without data leaves imageUri null, and null is still
			// delivered so the page's request ends.
			if (data != null && resultCode == RESULT_OK) {
				imageUri = data.getData();
			}
			// 转换为本地文件路径的Uri
			if (imageUri != null) {
				String imageFilePath = FileUtils.getRealPathFromUri(this, imageUri);
				if (!TextUtils.isEmpty(imageFilePath)) {
					// When FileUtils resolves a local path, the content Uri is replaced by a file
					// Uri. Otherwise the original Uri is kept.
					imageUri = Uri.parse("file:///" + imageFilePath);
				}
			}
			
			filePathCallback.onReceiveValue(imageUri);
			// Cleared so that a later result cannot answer the same request twice.
			filePathCallback = null;
		} else if (requestCode == 1 && filePathCallbacks != null) {
			// 5.0+
			// Check that the response is a good one
			Uri[] results = null;
			// Any result other than RESULT_OK leaves results null, so the page receives no file.
			if (resultCode == RESULT_OK) {
				if (data == null) {
					// If there is not data, then we may have taken a photo
					if (cameraPhotoPath != null) {
						DebugLog.debug("camera_photo_path=" + cameraPhotoPath);
						results = new Uri[] { Uri.parse(cameraPhotoPath) };
					}
				} else {
					String dataString = data.getDataString();
					Log.d("camera_dataString", "" + dataString);
					if (dataString != null) {
						results = new Uri[] { Uri.parse(dataString) };
					} else if (cameraPhotoPath != null) {
						results = new Uri[] { Uri.parse(cameraPhotoPath) };
					}
				}
			}
			filePathCallbacks.onReceiveValue(results);
			filePathCallbacks = null;
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	protected class FileChooserChromeClient extends WebChromeClient {
		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams) {
			// A request still pending from an earlier chooser is answered with null before it is
			// replaced, so it is not left waiting.
			if (UserCertifyWebActivity.this.filePathCallbacks != null) {
				UserCertifyWebActivity.this.filePathCallbacks.onReceiveValue(null);
			}
			UserCertifyWebActivity.this.filePathCallbacks = filePathCallback;

			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 首先检查以下是否能够开启Camera来执行操作
			if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
				File photoFile = null;
				try {
					photoFile = createImageFile();
					takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
				} catch (IOException ex) {
					// Error occurred while creating the File
					Log.e("WebViewSetting", "Unable to create Image File", ex);
				}
				// 如果存在,将File对象转换为Uri
				if (photoFile != null) {
					// The "file:" prefix makes Uri.parse in onActivityResult yield a file Uri for
					// the photo.
					cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				} else {
					// Without a capture file the camera option is dropped, and the chooser offers
					// only the gallery.
					takePictureIntent = null;
				}
			}
			// 创建File Chooser Intent 选择文件的的Intent
			Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
			contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
			contentSelectionIntent.setType("image/*");

			Intent[] intentArray;
			if (takePictureIntent != null) {
				intentArray = new Intent[] { takePictureIntent };
			} else {
				intentArray = new Intent[0];
			}

			Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
			chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
			chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
			// These extra intents are listed alongside the apps that handle the image-picking
			// intent.
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

			/*
			 * Invokes an intent allowing the user to pick a photo from
			 * the photos library or to take a picture from the camera.
			 */
			startActivityForResult(chooserIntent, 1);
			// Returning true tells the WebView that the app owns the request and will call the
			// callback.
			return true;
		}

		/*
		 * 网页 alert 的消息交给原生提示显示
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			if (!TextUtils.isEmpty(message)) {
				UserCertifyWebActivity.this.showToast(message);
			}
			// confirm releases the page's blocked alert() call, and returning true suppresses the
			// default dialog.
			result.confirm();
			return true;
		}
	}
	
	private File createImageFile() throws IOException {
		// Only a path is built here, with the current milliseconds as the name; nothing is
		// written, because the camera app writes to it through EXTRA_OUTPUT.
		String imageFileName = System.currentTimeMillis() + ".jpg";
		File image = new File(cn.dorvebex.android.common.util.StorageDirs.getImageDir() + File.separator + imageFileName);
        return image;
    }
}
