/*
 * Sends a follow request for a record and handles the reply, prompting for certification when the
 * server asks for it. onPreExecute reads the saved token and disables anchorView, and
 * doInBackground calls MrApi.getAddAttention, storing any exception in error. onPostExecute turns
 * the error, an empty reply or the JSON into a toast, a dialog or a listener call. The context and
 * dialog fields are package-private because the two dialog click listeners read them.
 */
package cn.dorvebex.android.mr.loader;

import cn.dorvebex.android.R;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.dorvebex.android.api.MrApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.DialogUtils;

import org.json.JSONObject;

/**
 * 关注
 */
public class CertifyTask extends AsyncTask<Object, Integer, String> {

    private TaskSuccessListener listener;
    Context context;
    private Exception error;

    private String userToken;

    private long recordId;

    private View anchorView;

    Dialog dialog;

    public CertifyTask(Context c, long rId, View av, Dialog dialog, TaskSuccessListener s) {
        listener = s;
        context = c;
        recordId = rId;
        anchorView = av;
        this.dialog = dialog;
    }

    @Override
    protected void onPreExecute() {
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        anchorView.setEnabled(false);
    }

    /**
     * Only a successful reply, or one with success false and an empty msg, reaches the listener,
     * and then anchorView stays disabled. The msg value "gocertify" opens the certification dialog
     * instead of a toast. Because the listener call is inside the try, any exception it throws
     * ends in the network-error toast.
     */
    @Override
    protected void onPostExecute(String result) {
        if (error != null) {
            anchorView.setEnabled(true);
            Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(result)) {
            anchorView.setEnabled(true);
            Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject json = new JSONObject(result);
                if (!json.optBoolean("success")) {
                    String msg = json.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        if (msg.equals("gocertify")) {
                            showCertifyDialog();
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                        anchorView.setEnabled(true);
                        return;
                    }
                }
                listener.onTaskSuccessListener(null);
            } catch (Exception e) {
                anchorView.setEnabled(true);
                Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        try {
            result = MrApi.getAddAttention(userToken, recordId);
        } catch (Exception e) {
            error = e;
        }
        return result;
    }

    /**
     * 提示认证
     */
    private void showCertifyDialog() {
        // Replaces the dialog given to the constructor, so the click listeners, which read
        // owner.dialog only when clicked, dismiss this new dialog.
        dialog = DialogUtils.createTwoButtonDialog(
            context, "友情提醒", context.getString(R.string.certify_task_text_2), context.getString(R.string.certify_task_text), null,
                new CertifyConfirmClickListener(CertifyTask.this),
                new DismissClickListener(CertifyTask.this)
        );
        dialog.show();
    }

}
