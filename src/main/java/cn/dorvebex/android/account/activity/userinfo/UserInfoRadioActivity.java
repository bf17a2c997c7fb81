/*
 * Lets the user pick a gender with two radio buttons and save it to the server. onCreate requires
 * a stored user token; without one it opens login when an intent is available and closes. It then
 * reads the current value from the "edit" extra and highlights the matching option in red.
 * Checked-change listeners on both radios and the save-button listener are separate classes that
 * receive this activity. GenderSaveTask maps the chosen label to a number, sends it with the token
 * through UserApi.editUser and reports the outcome as a toast. On back press, when editFlag is 1,
 * the gender field is returned to the caller with edit_type 7.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.intent.LoginHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 添加个人信息-性别选择
 */
public class UserInfoRadioActivity extends BaseCompatActivity {
    ImageView maleIcon;
    TextView maleLabel;
    RadioButton maleRadio;
    ImageView femaleIcon;
    TextView femaleLabel;
    RadioButton femaleRadio;
    private String currentGender;
    String gender;
    GenderSaveTask saveTask;
    int editFlag;
    private String userToken;

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed, which finishes the activity. When
        // editFlag is not 1, this method sets no result.
        if (editFlag == 1) {
            Bundle extras = new Bundle();
            extras.putInt("edit_type", 7);
            extras.putString("edit_result", gender);
            Intent intent = new Intent();
            intent.putExtras(extras);
            UserInfoRadioActivity.this.setResult(RESULT_OK, intent);
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_radio_activity);
        mContext = this;

        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // An empty token aborts setup before any view is looked up, so initViews and bindListeners
        // never run for a logged-out user.
        if (TextUtils.isEmpty(userToken)) {
            Intent intent = LoginHelper.loginIntent(mContext, null, null, null);
            if (intent == null) {
                finish();
                return;
            }
            startActivity(intent);
            finish();
            return;
        }

        Intent intent = getIntent();
        if (intent != null) {
            currentGender = intent.getStringExtra("edit");
        }

        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling a save in flight means its onPostExecute does not run after destruction, so
        // no toast follows.
        if (this.saveTask != null) {
            this.saveTask.cancel(true);
            this.saveTask = null;
        }
    }

    private void bindListeners() {
        View btnSave = findViewById(R.id.btn_save);
        // The save button may be absent from the layout; when present it is made visible before
        // its listener is attached.
        if (btnSave != null) {
            btnSave.setVisibility(View.VISIBLE);
            btnSave.setOnClickListener(new RadioConfirmClickListener(this));
        }

        maleRadio
                .setOnCheckedChangeListener(new MaleCheckedChangeListener(this));
        femaleRadio
                .setOnCheckedChangeListener(new FemaleCheckedChangeListener(this));
    }

    private void initViews() {
        setHeaderTitle("性别");
        setHeaderBack();

        maleIcon = findViewById(R.id.iv_radio_male);
        maleLabel = findViewById(R.id.tv_radio_male);
        maleRadio = findViewById(R.id.rg_male_radio);
        femaleIcon = findViewById(R.id.iv_radio_female);
        femaleLabel = findViewById(R.id.tv_radio_female);
        femaleRadio = findViewById(R.id.rg_female_radio);

        // TextUtils.equals accepts null, so a missing "edit" extra or any other value leaves both
        // radios unchecked and uncolored.
        if (TextUtils.equals(this.currentGender, "男")) {
            maleRadio.setChecked(true);
            maleIcon.setColorFilter(ContextCompat.getColor(this.mContext, R.color.red_1));
            maleLabel.setTextColor(ContextCompat.getColor(this.mContext, R.color.red_1));
        } else if (TextUtils.equals(this.currentGender, "女")) {
            femaleRadio.setChecked(true);
            femaleIcon.setColorFilter(ContextCompat.getColor(this.mContext, R.color.red_1));
            femaleLabel.setTextColor(ContextCompat.getColor(this.mContext, R.color.red_1));
        }
    }

    /**
     * succeeded means only that a network was available when the task started. error holds either
     * a request exception or the missing-choice exception thrown below.
     */
    class GenderSaveTask extends AsyncTask<String, Integer, String> {
        private boolean succeeded = false;
        private Exception error;

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                if (succeeded) {
                    HashMap<String, Object> user = new HashMap<>();
                    user.put("token", userToken);
                    
                    // Example: params[0] = "女" sends gender 1 with the token; "男" sends 0.
                    if (TextUtils.equals(params[0], "男")) {
                        user.put("gender", 0);
                    } else if (TextUtils.equals(params[0], "女")) {
                        user.put("gender", 1);
                    } else {
                        // Any other value, including null, aborts before the request, and this
                        // message reaches the user through the error toast in onPostExecute.
                        throw new Exception("请选择性别");
                    }
                    response = UserApi.editUser(user, null);
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 is treated as offline.
            if (NetworkUtil.getNetworkType(mContext) == 0) {
                succeeded = false;
            } else {
                succeeded = true;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            if (!succeeded) {
                ToastUtil.showToast(UserInfoRadioActivity.this, "网络连接不可用，请稍后再试",
                        MessageType.NET);
                return;
            }

            if (error != null) {
                ToastUtil.showToast(UserInfoRadioActivity.this,
                        error.getMessage(), MessageType.NET);
                return;
            }
            // An empty body ends without any message.
            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                JSONObject obj = new JSONObject(response);
                // optString yields an empty string when err_msg is absent, so only a non-empty
                // err_msg counts as a server-side failure. Any other parsed reply shows the
                // success toast.
                if (!TextUtils.isEmpty(obj.optString("err_msg"))) {
                    ToastUtil.showToast(UserInfoRadioActivity.this,
                            obj.getString("err_msg"));
                    return;
                }
                ToastUtil.showToast(UserInfoRadioActivity.this, "修改成功");
            } catch (Exception e) {
                // A body that is not a JSON object lands here, and the parser's message is shown.
                ToastUtil.showToast(UserInfoRadioActivity.this, e.getMessage());
            }
        }
    }
}
