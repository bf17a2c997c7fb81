/*
 * Fetches popup content for a box id and, when the reply has both an image and a link, wires up
 * the popup views under rootView. The token is read in onPreExecute, and doInBackground passes it
 * with boxId and userId to MrApi.getFlyBox. onPostExecute parses the reply, and the popup becomes
 * visible only later, when PopupImageLoadListener finishes loading the image. Any failure is
 * silent apart from a log line.
 */
package cn.dorvebex.android.mr.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.MrApi;
import cn.dorvebex.android.common.util.PrefsHolder;

import org.json.JSONObject;

/**
 * 弹出窗
 */
public class PopupBoxTask extends AsyncTask<Object, Integer, String> {
    private static String TAG = "cn.dorvebex.android.p.d.e";
    // 弹出窗口ID
    private long boxId;
    /**
     * May be null, and is passed to getFlyBox as it is.
     */
    private Long userId;
    private Exception error;
    private String userToken;
    /**
     * Package-private so the click and image listeners can reach the popup root and the context.
     */
    View rootView;
    Context context;

    public PopupBoxTask(Context context, View rootView, long boxId, Long userId) {
        this.context = context;
        this.boxId = boxId;
        this.userId = userId;
        this.rootView = rootView;
    }

    @Override
    protected void onPreExecute() {
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
    }

    @Override
    protected void onPostExecute(String json) {
        if (error == null && !TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (!jsonObject.optBoolean("success")) {
                    String msg = jsonObject.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        // Throwing here jumps to the catch below, so a server error message is
                        // only logged. A reply with success false and no msg still goes on to read
                        // datalist.
                        throw new Exception(msg);
                    }
                }
                JSONObject data = jsonObject.optJSONObject("datalist");
                if (data != null) {
                    String boxImage = data.optString("box_image");
                    String boxUrl = data.optString("box_url");
                    // A missing flag defaults to 0, which shows the close button; any other value
                    // leaves the close view untouched.
                    int boxCloseFlag = data.optInt("box_close_flag", 0);
                    if (!TextUtils.isEmpty(boxImage) && !TextUtils.isEmpty(boxUrl)) {
                        ImageView boxImage1 = rootView.findViewById(R.id.image);
                        ImageLoader.getInstance().loadImage(boxImage, new PopupImageLoadListener(this, boxImage1));
                        if (boxCloseFlag == 0) {
                            ImageView boxClose = rootView.findViewById(R.id.image_close);
                            boxClose.setVisibility(View.VISIBLE);
                            boxClose.setOnClickListener(new HidePopupClickListener(this));
                        }
                        boxImage1.setOnClickListener(new OpenLinkClickListener(this, boxUrl));
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        String result;
        try {
            result = MrApi.getFlyBox(userToken, boxId, userId);
        } catch (Exception e) {
            result = null;
            error = e;
        }
        return result;
    }
}
