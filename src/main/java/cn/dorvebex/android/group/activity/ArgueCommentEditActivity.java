/*
 * A screen where the user writes a comment for one side of a debate and then returns the updated
 * debate to the caller. onCreate reads a DebateInfo under "data" and a stance flag under
 * "user_agree_flg". It closes at once if the debate is missing, labels the heading and skip button
 * for the chosen side, and wires the close, skip and save buttons to listeners built with this
 * activity. SubmitCommentTask checks the network and posts the comment with the stored token. On
 * success it raises the chosen side's count, recomputes both percentages and finishes with
 * RESULT_OK carrying the updated DebateInfo.
 */
package cn.dorvebex.android.group.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.ArgueApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.discuss.model.DebateComment;
import cn.dorvebex.android.discuss.model.DebateInfo;

import org.json.JSONObject;

public class ArgueCommentEditActivity extends BaseCompatActivity {

    private Context context;
    private String userToken;
    EditText commentEdit;
    private TextView skipView;
    /**
     * Held so onDestroy can cancel a submission that is still running.
     */
    SubmitCommentTask submitTask;
    DebateInfo debateInfo;
    String agreeFlag;

    @Override
    public void finish() {
        super.finish();
        // Closing this screen and launching from it all apply the same enter/exit animation pair.
        overridePendingTransition(2130772009, 2130772010);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            debateInfo = (DebateInfo) bundle.getSerializable("data");
            agreeFlag = bundle.getString("user_agree_flg");
        }

        // Checked before setContentView because initViews and the task both dereference
        // debateInfo. Finishing here means the layout is never inflated.
        if (debateInfo == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_argue_comment_edit);
        this.context = this;
        // A missing token is read as an empty string and passed unchanged to the submit call.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");

        //初始化组建以及数据
        initViews();
        bindClickListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (submitTask != null) {
            // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so the
            // result handler never touches the destroyed screen.
            submitTask.cancel(true);
            submitTask = null;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(2130772009, 2130772010);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(2130772009, 2130772010);
    }

    private void bindClickListeners() {
        findViewById(R.id.footbar_btn_close).setOnClickListener(new ArgueCommentCloseListener(this));
        findViewById(R.id.footbar_btn_skip).setOnClickListener(new ArgueCommentSubmitListener(this));
        findViewById(R.id.footbar_btn_save).setOnClickListener(new ArgueCommentSendListener(this));
    }

    private void initViews() {
        initBaseViews();
        commentEdit = findViewById(R.id.etext_content);
        skipView = findViewById(R.id.footbar_btn_skip);
        TextView agreeTextView = findViewById(R.id.go_talk);

        String agreeValue = "发表“" + debateInfo.standpoint1Name + "”观点";
        String skipValue = "仅赞同，跳过评论";

        // Only an exact "N" picks the second side. null, "Y" or any other value keeps the first
        // side's wording.
        if ("N".equals(agreeFlag)) {
            agreeValue = "发表“" + debateInfo.standpoint2Name + "”观点";
            skipValue = "仅反对，跳过评论";
        }

        agreeTextView.setText(agreeValue);
        skipView.setText(skipValue);

    }

    class SubmitCommentTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable = false;
        private Exception exception;
        private DebateComment request;

        SubmitCommentTask(DebateComment comment) {
            request = comment;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. Any nonzero network state counts as
            // connected.
            networkAvailable = NetworkUtil.getNetworkState(context) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String jsonResult = null;
            try {
                // When offline, no request is made and null is returned, and onPostExecute then
                // reports the offline state first.
                if (networkAvailable) {
                    jsonResult = ArgueApi.submitArgue(userToken, request);
                }
            } catch (Exception e) {
                // The exception is kept for onPostExecute, because doInBackground runs off the UI
                // thread and cannot show a toast.
                exception = e;
            }
            return jsonResult;
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            if (!networkAvailable) {
                ToastUtil.showToast(ArgueCommentEditActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (exception != null) {
                ToastUtil.showToast(ArgueCommentEditActivity.this, exception.getMessage(), MessageType.NET);
                return;
            }
            // An empty or null response with no exception ends silently and leaves the screen
            // open.
            if (TextUtils.isEmpty(jsonResult)) {
                return;
            }

            try {
                if (!TextUtils.isEmpty(jsonResult)) {
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    // optString yields "" when the key is absent, so a response without err_msg is
                    // treated as success.
                    String errorMessage = jsonObject.optString("err_msg");
                    if (!TextUtils.isEmpty(errorMessage)) {
                        ToastUtil.showToast(ArgueCommentEditActivity.this, errorMessage);
                        return;
                    }
                    debateInfo.agreeFlg = agreeFlag;
                    // agreeFlag becomes the debate's recorded stance. Anything other than "Y",
                    // including "N" or null, counts toward the second side.
                    if ("Y".equals(debateInfo.agreeFlg)) {
                        //已赞同用户评论数+1
                        debateInfo.standpoint1Num++;
                    } else {
                        //已反对用户评论数+1
                        debateInfo.standpoint2Num++;
                    }
                    // The sum includes the count just raised, so with non-negative counts it is at
                    // least 1. Example: counts 2 and 1 give round(66.67) = 67 and then 33.
                    // Deriving the second as 100 minus the first keeps the pair totalling 100.
                    debateInfo.standpoint1Perc = (int) Math.round(debateInfo.standpoint1Num * 100D / (debateInfo.standpoint1Num + debateInfo.standpoint2Num));
                    debateInfo.standpoint2Perc = 100 - debateInfo.standpoint1Perc;

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", debateInfo);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // The caller gets the modified debate back under the same "data" key it sent.
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                }
            } catch (Exception e) {
                // Catches a response body that is not valid JSON and shows the parser's message.
                ToastUtil.showToast(ArgueCommentEditActivity.this, e.getMessage());
            }

        }

    }
}
