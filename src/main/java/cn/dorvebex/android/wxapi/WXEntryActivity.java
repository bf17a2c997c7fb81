/*
 * Handles callbacks from WeChat for this app: onCreate and onNewIntent pass the launching intent
 * to the open SDK, which calls back onReq or onResp, while the ShareSDK handler superclass calls
 * the two WXMediaMessage callbacks. Extension data arrives as a JSON string, and handleExtMessage
 * turns it into an in-app screen through LinkRouter, reports click and share statistics, and
 * closes the activity. When a subscription result is seen, the openId field is set before
 * GetAccessTokenTask runs. That task then chains into SendSubscribeTask, which reads the field on
 * a background thread.
 */
package cn.dorvebex.android.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import task.ShareRecordTask;

import cn.dorvebex.android.activity.MainTabActivity;
import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import android.os.AsyncTask;
import com.quick.core.net.HttpUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.async.StartStatisticsTask;
import cn.dorvebex.android.common.util.LinkRouter;
import com.baidu.mobstat.StatService;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler{
	
	private static final String TAG = WXEntryActivity.class.getName();
	
	// IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    
    /**
     * Written by whichever subscription callback fires last, and read later by SendSubscribeTask
     * when it builds the request body.
     */
    private String openId;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Must be assigned before any handleIntent call, because onNewIntent uses this field
		// without a null check.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
          
        // If dispatch fails, the exception is only printed and the activity stays open.
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null) {
			// Brings up this app's own launcher activity; a null message is ignored.
			Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
			startActivity(iLaunchMyself);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps later getIntent calls consistent with the intent that
		// is dispatched next.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			finishActivity();
			break;
		// Requests of this type that are not ShowMessageFromWX.Req fall through and do nothing.
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			if (req instanceof ShowMessageFromWX.Req) {
				ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
				com.tencent.mm.opensdk.modelmsg.WXMediaMessage wxMsg = showReq.message;
				String extMsg = wxMsg.messageExt;
				if (!TextUtils.isEmpty(extMsg)) {
					handleExtMessage(extMsg);
				} else {
					// Without extension data the main tab opens, but this activity is not finished
					// here.
					startActivity(new Intent(this, MainTabActivity.class));
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			// The returning mini program's extMsg is routed the same way as a show-message
			// extension, so an empty value leaves the activity open.
			WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
			String extMsg = launchMiniProResp.extMsg;
			handleExtMessage(extMsg);
		} else if (resp.getType() == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE) {
			SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) resp;
            String.format("openid=%s\ntemplate_id=%s\nscene=%d\naction=%s\nreserved=%s",
                    subscribeMsgResp.openId,
                    subscribeMsgResp.templateID,
                    subscribeMsgResp.scene,
                    subscribeMsgResp.action,
                    subscribeMsgResp.reserved);
            // action 为 “confirm” 时，表示用户同意了此次的订阅消息请求
            if (subscribeMsgResp.action.equals("confirm")) {
            	// The openId is stored first, because the token task's follow-up reads it once the
            	// token arrives.
            	openId = subscribeMsgResp.openId;
            	new GetAccessTokenTask().execute();
            }
		}
	}
	
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null) {
			WXMediaMessage.IMediaObject ext = msg.mediaObject;
			if (ext != null && ext instanceof WXAppExtendObject) {
				WXAppExtendObject appExt = (WXAppExtendObject) ext;
				try {
					String extInfo = appExt.extInfo;
					// On this path a subscription result is recognised by a marker inside extInfo
					// rather than by a response type.
					if (extInfo != null && extInfo.contains("wx_internal_resptype=subscribemessage")) {
						openId = msg.openId;
						new GetAccessTokenTask().execute();
					}
				}catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
		}
	}

	private void finishActivity(){
		finish();
	}

	private void handleExtMessage(String extMsg){
		// An empty message returns early, so neither the statistics event nor finish runs.
		if (TextUtils.isEmpty(extMsg)){
			return;
		}
		try {
			JSONObject extJson = new JSONObject(extMsg);
			String id = extJson.optString("id");
			String type = extJson.optString("main_type");
			String mainType = type;
			String pageType = extJson.optString("page_type");
			String url = extJson.optString("url");
			// Checking contains first avoids the exception that getString throws for a missing
			// key. For example, {"main_type":"news","page_type":"detail"} gives sub_type "news".
			String sub_type = (extMsg.contains("sub_type")&&!TextUtils.isEmpty(extJson.getString("sub_type"))?
					extJson.getString("sub_type"):extJson.optString("main_type"));
			Intent intent = null;
			// A missing main_type opens the main tab and returns, which skips the statistics event
			// and finish.
			if (TextUtils.isEmpty(mainType)){
				startActivity(new Intent(WXEntryActivity.this, MainTabActivity.class));
				return;
			}

			// 判断内容类型
			intent = LinkRouter.buildIntent(this, pageType, mainType, sub_type, id, url);

			if (intent != null){
				startActivity(intent);
			}

			// With main "news", sub "video" and page "detail", refer becomes "news_video_detail";
			// when sub_type equals main_type it becomes "news_detail".
			String refer = type + "_";
			if (!TextUtils.equals(type, sub_type)) {
				refer = refer + sub_type + "_";
			}
			refer = refer + pageType;
			// 点击上报
			new StartStatisticsTask(WXEntryActivity.this, "wap", refer, id).execute();

			// A share record is sent only when share_resource is non-empty. If any of the other
			// fields is missing, getString or getLong throws JSONException and the record is
			// skipped.
			if (extMsg.contains("share_resource")&&!TextUtils.isEmpty(extJson.getString("share_resource"))) {
				// The user id comes from preferences and defaults to 0 when none is stored.
				long userId = Long.valueOf(PrefsHolder.userPrefs.getString("user_id", "0"));
				new ShareRecordTask(this, sub_type, id, extJson.getString("title"), userId ,
						extJson.getString("share_way"), extJson.getString("share_resource"),
						extJson.getString("share_app_name"), extJson.getLong("share_datetime"),
						extJson.getLong("share_userid"), extJson.getLong("click_datetime")).execute();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This runs after a successful parse and after a caught JSONException alike, so the screen
		// closes in both cases.
		StatService.onEvent(this, "wx_entry", "WXEntryActivity", 1);
		finishActivity();
	}

	/**
	 * Fetches a client-credential access token with an HTTP GET off the main thread; any exception
	 * yields a null result.
	 */
	class GetAccessTokenTask extends AsyncTask<Object, Integer, String> {

		@Override
		protected String doInBackground(Object... params) {
			final String url = "https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s";
			String secret = "YOUR_WECHAT_APP_SECRET";
			String result = null;
			try {
				result = cn.dorvebex.android.common.util.HttpUtil.httpGet(String.format(url, "YOUR_WECHAT_APP_ID", secret));
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty result, or a response without access_token, ends the chain silently.
			// Otherwise the send task starts from onPostExecute, which runs on the main thread.
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject resultJson = new JSONObject(result);
					String accessToken = resultJson.optString("access_token");
					if (!TextUtils.isEmpty(accessToken)) {
						new SendSubscribeTask(accessToken).execute();
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
		}
	}

	/**
	 * Posts the subscription message with the token in both the query string and the body; the
	 * response is not read.
	 */
	class SendSubscribeTask extends AsyncTask<Object, Integer, Void> {

		private String accessToken;

		SendSubscribeTask(String accessToken) {
			this.accessToken = accessToken;
		}

		@Override
		protected Void doInBackground(Object... params) {
			final String urlFormat = "https://api.weixin.qq.com/cgi-bin/message/template/subscribe?access_token=%s";

			String url = String.format(urlFormat, accessToken);

			try {
				JSONObject thing1 = new JSONObject();
				thing1.put("value", "示例医讯小助手定期为专业的您传递前沿的药品学术信息，有趣有料有用。首次绑定立得30麦粒，麦粒可去麦粒商城兑好礼。速戳详情能变美哦，不信你试试。");
				JSONObject data = new JSONObject();
				data.put("content", thing1);

				JSONObject submitData = new JSONObject();
				submitData.put("access_token", accessToken);
				// The outer openId is read when the task runs, not when it was created.
				submitData.put("touser", openId);
				submitData.put("template_id", "BrSEN__DjhDYRPURQjs9ndY8kKTRibR8OxeVpETZq2M");
				submitData.put("scene", "0");
				submitData.put("url", "https://mp.weixin.qq.com/s?__biz=MzI4ODM4MzY5Ng==&mid=2247483899&idx=1&sn=71f87a67633c7033ee5960b7c11af2ea&chksm=ec3e7644db49ff52a4abcd95ea6085c8e564ad4d44f44d031c90c33f4b06adfaef5cccbdaaa0&token=1388616964&lang=zh_CN#rd");
				submitData.put("title", "首次绑定小助手立得30麦粒");
				submitData.put("data", data);

				HttpUtil.httpPost(url, submitData.toString());
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			return null;
		}
	}
}
