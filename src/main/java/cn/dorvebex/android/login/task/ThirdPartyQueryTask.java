/*
 * Queries third-party data for a user through the server while a progress dialog is shown, then
 * passes the raw JSON to the callback. onPreExecute disables the trigger view and shows the dialog
 * only when the network is up. onPostExecute undoes both before reporting a missing network, an
 * exception or an empty result by toast. The err_msg field is not examined here, so server errors
 * reach the callback as ordinary JSON.
 */
package cn.dorvebex.android.login.task;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyQueryTask extends AsyncTask<Object, Integer, String>{
	//网络是否可用
	private boolean networkAvailable = false;
	private Exception error;
	private Context context;
	private View view;
	private UserInfo model;
	private int type;
	private String param;
	private String userToken;
	private TaskSuccessListener callback;
	private Dialog progressDialog;

	public ThirdPartyQueryTask(Context context,View view,UserInfo model,int type,String param, TaskSuccessListener callback){
		this.context = context;
		this.view = view;
		this.model = model;
		this.type = type;
		this.param = param;
		this.callback = callback;
	}
	@Override
	protected void onPostExecute(String result) {
		// The dialog and view were touched only when the network was up, so nothing needs
		// restoring on this path.
		if(!networkAvailable){
			ToastUtil.showToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
			return;
		}
		if(view != null){
			view.setEnabled(true);
		}
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		if(error != null){
			ToastUtil.showToast(context, error.getMessage(), MessageType.NET);
			return;
		}
		// Separates an empty response from the exception case, which has already returned above.
		if (TextUtils.isEmpty(result)) {
			ToastUtil.showToast(context, "网络异常", MessageType.NET);
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			if (null != callback){
				callback.onTaskSuccessListener(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPreExecute() {
		//检查网络是否可用
		networkAvailable = NetworkUtil.getNetworkType(this.context) != 0;
		if(networkAvailable){
			if(view != null){
				view.setEnabled(false);
			}
			if(progressDialog == null){
				progressDialog = DialogUtils.createProgressDialog(context,"第三方数据查询中");
			}
			progressDialog.dismiss();
			progressDialog.show();
		}
	}
	@Override
	protected String doInBackground(Object... params) {
		String result = null;
		try {
			if (this.networkAvailable) {
				// The token is read on the background thread, just before the request that needs
				// it.
				userToken = PrefsHolder.userPrefs.getString("user_token", "");
				return UserApi.checkUserInfo(userToken,model,type,param);
			}
		} catch (Exception e) {
			this.error = e;
		}
		return result;
	}
}
