/*
 * Adds a resource to the user's collection on the server. On success it records the new collect
 * entry locally through the DAO and updates the collect button. onPreExecute checks the network,
 * disables the button and reads the token, and doInBackground sends the request. onPostExecute
 * re-enables the button and either toasts an error (no network, an exception, or a non-empty
 * err_msg) or saves the local record and notifies the caller. A supplied callback replaces the
 * default button update.
 */
package cn.dorvebex.android.login.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.learning.model.CollectItem;
import cn.dorvebex.android.model.ResourceItem;

import java.util.Date;

import org.json.JSONObject;

public class AddCollectTask extends AsyncTask<Object, Integer, String> {
	//网络是否可用
	private boolean networkAvailable = false;
	private Context context;
	private View view;
	private Exception error;
	private String userToken;
	private ResourceItem collectInfo;
	private AppDao dataListener;
	private TaskSuccessListener callback;
	
	/**
	 * @param context
	 * @param view 收藏按钮
	 * @param collectInfo 收藏资源实体类
	 * @param dataListener 资源DAO对象
	 * @param callback 回调
	 */
	public AddCollectTask(Context context, View view, ResourceItem collectInfo,
			AppDao dataListener, TaskSuccessListener callback){
		this.context = context;
		this.view = view;
		this.dataListener = dataListener;
		this.collectInfo = collectInfo;
		this.callback = callback;
	}
	
	@Override
	protected void onPostExecute(String result) {
		// The button was disabled only when the network was up, so this path leaves it untouched.
		if(!networkAvailable){
			ToastUtil.showToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
			return;
		}
		if(view != null){
			view.setEnabled(true);
		}
		if(error != null){
			ToastUtil.showToast(context, error.getMessage(), MessageType.NET);
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			String msg = json.optString("err_msg");
			if(!TextUtils.isEmpty(msg)){
				ToastUtil.showToast(context, msg);
			}else{
				if (dataListener != null) {
					CollectItem collect = new CollectItem();
					// Maps the resource type to the local collect type: main type 1 copies sub
					// types 1 to 3 (main 1 with sub 2 gives 2), and main types 4 and 8 keep their
					// own number. Any other combination leaves collect.type unassigned.
					if(collectInfo.resourceMainType == 1){
						if(collectInfo.resourceSubType == 1){
							collect.type = 1;
						}else if(collectInfo.resourceSubType == 2){
							collect.type = 2;
						}else if(collectInfo.resourceSubType == 3){
							collect.type = 3;
						}
					}else if(collectInfo.resourceMainType == 4){
						collect.type = 4;
					}else if(collectInfo.resourceMainType == 8){
						collect.type = 8;
					}
					// A response without a data object throws here, which skips both the local
					// save and the callback; the catch then shows the exception message.
					collect.collectId = json.optJSONObject("data").optLong("collect_id");
					collect.resourceId = collectInfo.resourceId;
					collect.title = collectInfo.title;
					collect.description = collectInfo.description;
					// The saved time is the device's current time, formatted as text.
					collect.time = DateUtil2.format2(new Date(), "yyyy-MM-dd HH:mm:ss");
					dataListener.saveMark(collect);
			    }
				if(null != callback){
					callback.onTaskSuccessListener(json);
				}else{
					// Without a callback the button is switched to its collected state: a TextView
					// gets the cancel label, and any other view gets the selected icon as its
					// background.
					if(view != null){
						if(view instanceof TextView){
							((TextView)view).setText("取消收藏");
						}else{
							view.setBackgroundResource(R.drawable.msg_article_icon_collet_selected);
						}
					}
				}
			}
		} catch (Exception e) {
			ToastUtil.showToast(context,e.getMessage());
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
			userToken = PrefsHolder.userPrefs.getString("user_token", "");
		}
	}
	@Override
	protected String doInBackground(Object... arg0) {
		String result = null;
		try {
			if (this.networkAvailable) {
				return UserApi.addCollect(userToken, collectInfo);
			}
		} catch (Exception e1) {
			this.error = e1;
		}
		return result;
	}

}
