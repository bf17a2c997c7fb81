/*
 * Edits one user profile field, chosen by the integer "type" extra (1 to 6), sends the new value
 * to the server and hands it back to the caller. onCreate reads the stored user token; when there
 * is none it launches login and finishes, otherwise it reads the starting value (or, for types 5
 * and 6, a serialized school or company object) and sets up the input field for that type. The
 * header commit view gets a save listener, and SaveInfoTask does the request: onPreExecute checks
 * the network and locks the button, doInBackground builds a request map keyed by editType, and
 * onPostExecute reads the JSON reply. On success it also stores the nick locally for type 1, then
 * returns edit_type and edit_result with RESULT_OK and finishes.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.model.CompanyInfo;
import cn.dorvebex.android.model.SchoolInfo;
import cn.dorvebex.android.view.ClearableEditText;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 编辑用户信息（用户名、姓名、邮箱、手机、学校、医院）
 */
public class UserInfoEditActivity extends BaseCompatActivity {

    // 编辑项类型,1为编辑昵称,2真实姓名,3邮箱,4手机,5学校,6医院
    int editType;
    // 原值
    private String editValue;
    // 提示字符串
    private String hintText;
    // 编辑输入框
    ClearableEditText inputField;
    // 保存的任务
    SaveInfoTask saveTask;
    /**
     * Header commit view, used by SaveInfoTask as a busy indicator: it shows loading text and is
     * disabled while a request runs, and it gets btn_save text and is re-enabled on every failure
     * path after a request was sent.
     */
    private TextView tvSubmit;
    // 当前选中学校
    SchoolInfo school;
    // 医院
    CompanyInfo company;
    /**
     * Read once in onCreate and sent as "token" in every save request.
     */
    private String userToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_edit);
        mContext = this;
        // 取本地的user token
        SharedPreferences sp = PrefsHolder.userPrefs;
        // The default "" makes a missing key count as logged out through the isEmpty check below.
        userToken = sp.getString("user_token", "");
        if (TextUtils.isEmpty(userToken)) {
            Intent loginIntent = LoginHelper.loginIntent(mContext, null, null, null, null);
            if (loginIntent != null) {
                startActivity(loginIntent);
            }
            // Finishes whether or not a login intent was returned, and skips all setup below, so
            // inputField is never assigned on this path.
            finish();
        } else {
            // 获取传递的参数
            Intent intent = getIntent();
            if (intent != null) {
                // Integer.MAX_VALUE matches no case in setupInputField or doInBackground, so a
                // missing type gives a field with no title or hint, and a save sends nothing
                // (hasEdit stays false, result stays null, and the button is re-enabled silently).
                editType = intent.getIntExtra("type", Integer.MAX_VALUE);
                // Types 5 and 6 carry an object instead of text, so editValue stays null and the
                // field starts empty.
                if (editType == 5) {
                    school = (SchoolInfo) intent.getSerializableExtra("school");
                } else if (editType == 6) {
                    company = (CompanyInfo) intent.getSerializableExtra("company");
                } else {
                    editValue = intent.getStringExtra("edit");
                }
            }
            // 设置编辑输入框
            setupInputField();
            // Must follow setupInputField, which assigns inputField.
            setupTextWatcher();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the background call, and a cancelled AsyncTask does not run
        // onPostExecute, so no result is posted to a destroyed activity.
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
    }

    private void setupTextWatcher() {
        // Only the real-name field (type 2) gets the extra text watcher.
        if (editType == 2) {
            inputField.addTextChangedListener(new FilterTextWatcher(this));
        }
    }

    private void setupInputField() {
        // 设置页面标题工具条
        setHeader();
        initStatusBar();
        inputField = findViewById(R.id.user_info_edit);
        switch (editType) {
            // 1为编辑昵称
            case 1: {
                setHeaderTitle("用户名");
                inputField.setHint("请输入您的用户名");
                inputField.setText(editValue);
                hintText = "请输入用户名";
                // setText runs before setFilters, so a stored nick longer than 20 characters is
                // shown in full; the limit applies only to later edits. setFilters replaces any
                // filters already set.
                InputFilter[] nickFilters = {new InputFilter.LengthFilter(20)};
                inputField.setFilters(nickFilters);
                break;
            }
            // 2为编辑真实姓名
            case 2: {
                setHeaderTitle("姓名");
                inputField.setHint("请输入您的真实姓名");
                inputField.setText(editValue);
                hintText = "请输入姓名";
                // Same order as the nick case, with a 10-character limit on names.
                InputFilter[] nameFilters = {new InputFilter.LengthFilter(10)};
                inputField.setFilters(nameFilters);
                break;
            }
            // 3为编辑邮箱
            case 3:
                setHeaderTitle("邮箱");
                inputField.setHint("请输入您的真实邮箱");
                inputField.setText(editValue);
                hintText = "请输入邮箱";
                break;
            // 4为编辑手机
            case 4:
                setHeaderTitle("手机");
                inputField.setHint("请输入您的手机号");
                inputField.setText(editValue);
                hintText = "请输入手机号";
                break;
            // 5为编辑学校
            case 5:
                // Types 5 and 6 set neither text nor hintText, so hintText stays null for them.
                setHeaderTitle("学校");
                inputField.setHint("请输入您的学校");
                break;
            // 6为编辑医院
            case 6:
                setHeaderTitle("医院");
                inputField.setHint("请输入您的医院");
                break;
        }
        // 光标移到文本末尾
        Editable etext = inputField.getText();
        // Puts the cursor after the existing text so typing appends to it; for empty text this is
        // position 0.
        if (etext instanceof Spannable) {
            Selection.setSelection(etext, etext.length());
        }
    }

    /**
     * 设置页面标题
     */
    @Override
    public void setHeaderTitle(String title) {
        // The null check lets layouts without a header_title view skip the title instead of
        // crashing.
        TextView headerTitle = findViewById(R.id.header_title);
        if (headerTitle != null) {
            headerTitle.setText(title);
        }
    }

    @Override
    protected void setHeader() {
        ImageView backImg = findViewById(R.id.header_back);
        if (backImg != null) {
            // Both listeners receive this activity; the back view gets a cancel listener and the
            // commit view a save listener.
            backImg.setOnClickListener(new EditCancelClickListener(this));
        }
        tvSubmit = findViewById(R.id.header_commit);
        if (tvSubmit != null) {
            tvSubmit.setOnClickListener(new EditSaveClickListener(this));
        }
    }

    /**
     * 保存修改
     */
    class SaveInfoTask extends AsyncTask<String, Integer, String> {
        /**
         * Set on the UI thread in onPreExecute, then read by doInBackground and onPostExecute;
         * AsyncTask runs these three in that order.
         */
        private boolean networkAvailable = false;
        private Exception error;
        // 修改值
        private String value;

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // With no network nothing is sent and null is returned; onPostExecute then reports
                // the offline state.
                if (networkAvailable) {
                    // Kept so onPostExecute can store it and return it to the caller.
                    value = params[0];
                    // 请求参数
                    HashMap<String, Object> objectMap = new HashMap<String, Object>();
                    objectMap.put("token", userToken);
                    boolean hasEdit = false;
                    switch (editType) {
                        case 1:    // 用户名
                            objectMap.put("nick", params[0]);
                            hasEdit = true;
                            break;
                        case 2:    // 姓名
                            objectMap.put("name", params[0]);
                            hasEdit = true;
                            break;
                        case 3:    // 邮箱
                            objectMap.put("email", params[0]);
                            hasEdit = true;
                            break;
                        case 4:    // 手机号
                            objectMap.put("mobile", params[0]);
                            hasEdit = true;
                            break;
                        case 5:    // 学校
                            // For types 5 and 6 the typed text is sent as the "other" field next
                            // to the codes of the object from the intent; if that extra was
                            // absent, the NullPointerException is caught below and shown as a
                            // toast.
                            objectMap.put("school", school.school);
                            objectMap.put("school_other", params[0]);
                            hasEdit = true;
                            break;
                        case 6:    // 医院
                            objectMap.put("company1", company.level1Code);
                            objectMap.put("company2", company.level2Code);
                            objectMap.put("company3", company.level3Code);
                            objectMap.put("company_other", params[0]);
                            hasEdit = true;
                            break;
                    }
                    // hasEdit is false only for an unknown type, which leaves result null.
                    if (hasEdit) {
                        // Type 1 uses the separate editNick call; every other type goes through
                        // editUser.
                        if (1 == editType) {
                            // 编辑用户名
                            result = UserApi.editNick(objectMap);
                        } else {
                            // 编辑其他信息
                            result = UserApi.editUser(objectMap, null);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, network or otherwise, is kept and its message shown in
                // onPostExecute.
                error = e;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Network type 0 counts as no connection. In that case the button is left enabled, so
            // the offline path has nothing to restore.
            if (NetworkUtil.getNetworkType(mContext) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                tvSubmit.setText(R.string.btn_loading);
                tvSubmit.setEnabled(false);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (!networkAvailable) {
                ToastUtil.showToast(UserInfoEditActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                tvSubmit.setEnabled(true);
                tvSubmit.setText(R.string.btn_save);
                ToastUtil.showToast(UserInfoEditActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            // An empty reply restores the button without any message.
            if (TextUtils.isEmpty(result)) {
                tvSubmit.setEnabled(true);
                tvSubmit.setText(R.string.btn_save);
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(result);
                // optString returns "" for a missing key, so a reply counts as failed only when
                // err_msg has text.
                String errMsg = jsonObj.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    tvSubmit.setEnabled(true);
                    tvSubmit.setText(R.string.btn_save);
                    ToastUtil.showToast(UserInfoEditActivity.this, jsonObj.getString("err_msg"));
                    return;
                }
                // Success is just the absence of err_msg; nothing else in the reply is read.
                ToastUtil.showToast(UserInfoEditActivity.this, "修改成功");
                // 修改昵称，同时修改本地 user
                if (editType == 1) {
                    // apply() writes in the background; the activity finishes without waiting for
                    // it.
                    SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
                    editor.putString("user_nick", value);
                    editor.apply();
                }
                Bundle data = new Bundle();
                data.putInt("edit_type", editType);
                // value is the raw typed text; for types 5 and 6 that is the "other" text, not the
                // school or company object.
                data.putString("edit_result", value);
                Intent intent = new Intent();
                intent.putExtras(data);
                setResult(RESULT_OK, intent);
                finish();
            } catch (Exception e) {
                // A reply that is not valid JSON lands here and restores the button.
                tvSubmit.setEnabled(true);
                tvSubmit.setText(R.string.btn_save);
                ToastUtil.showToast(UserInfoEditActivity.this, e.getMessage());
            }
        }
    }
}
