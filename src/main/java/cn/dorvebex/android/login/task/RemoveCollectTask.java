/*
 * Removes collected resources on the server, then mirrors the change locally and resets the
 * collect button. Two modes share one flow. The constructor taking comma-separated ids also takes
 * a DAO and deletes the matching local marks. The constructor taking type, sub type and id removes
 * a single item and leaves local data alone. onPreExecute checks the network, disables the button
 * and reads the token. doInBackground picks the request by whether ids is empty, and onPostExecute
 * re-enables the button, then toasts any failure or applies the result.
 */
package cn.dorvebex.android.login.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;

import org.json.JSONObject;

public class RemoveCollectTask extends AsyncTask<Object, Integer, String> {
	//网络是否可用
	private boolean networkAvailable = false;
	private Context context;
	private View view;
	private Exception error;
	private String userToken;
	private String ids;
	private AppDao dataListener;
	private TaskSuccessListener callback;
	//单个删除,资源类别
	private int type;
	//单个删除,具体资源类别
	private int subType;
	//资源ID
	private long id;

	/**
	 * @param context
	 * @param view 收藏按钮
	 * @param ids 资源ID
	 * @param dataListener 资源DAO对象
	 * @param callback 回调
	 */
	public RemoveCollectTask(Context context, View view,String ids,
			AppDao dataListener, TaskSuccessListener callback){
		this.context = context;
		this.view = view;
		this.ids = ids;
		this.dataListener = dataListener;
		this.callback = callback;
	}

	/**
	 * @param context
	 * @param view 收藏按钮
	 * @param type 资源类别
	 * @param subType 具体资源类别
	 * @param sourceId 资源ID
	 * @param callback 回调
	 */
	public RemoveCollectTask(Context context, View view,int type,
							 int subType,long sourceId, TaskSuccessListener callback){
		this.context = context;
		this.view = view;
		this.type = type;
		this.subType = subType;
		this.id = sourceId;
		this.callback = callback;
	}

	@Override
	protected void onPostExecute(String result) {
		// The button was disabled only when the network was up, so it is left as it is here.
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
				// Each comma-separated id is parsed with Integer.parseInt, so "12,15" deletes
				// marks 12 and 15. A non-numeric piece throws after the earlier ids have already
				// been deleted, and the throw ends in the toast below.
				if(dataListener != null && !TextUtils.isEmpty(ids)){
					String[] collect_ids = ids.split(",");
					for (String collect_id : collect_ids) {
						dataListener.deleteMarkById(Integer.parseInt(collect_id));
					}
				}
				// A callback replaces the default button reset.
				if(null != callback){
					callback.onTaskSuccessListener(json);
				}else{
					if(view != null){
						// An ImageView gets the normal icon as both image and background, a
						// TextView gets the collect label, and any other view gets the background
						// only.
						if(view instanceof ImageView){
							((ImageView)view).setImageResource(R.drawable.msg_article_icon_collet_normal);
							view.setBackgroundResource(R.drawable.msg_article_icon_collet_normal);
						}else if(view instanceof TextView){
							((TextView)view).setText("收藏");
						}else{
							view.setBackgroundResource(R.drawable.msg_article_icon_collet_normal);
						}
					}
				}
			}
		} catch (Exception e) {
			ToastUtil.showToast(context, e.getMessage());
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
			if (networkAvailable) {
				// An empty ids value selects the single-item request, which is the only place the
				// type, subType and id fields are read.
				if(!TextUtils.isEmpty(ids)){
					return UserApi.delCollect(userToken, ids);
				}else{
					return UserApi.deleteCollectByLong(userToken, type, subType, id);
				}
			}
		} catch (Exception e1) {
			error = e1;
		}
		return result;
	}
}
