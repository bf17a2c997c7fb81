/*
 * A translation panel that shows a source text, fetches a translation into the destination field,
 * and offers copying and a handoff to the editor. setContent fills the source and translate starts
 * DorvebexTranslateTask; clicking the destination pane instead runs GoogleTranslateTask on the
 * current source text. Both tasks check the network and call TranslateApi in the background, then
 * parse the JSON result on the main thread into tvDst, showing the shared progress bar meanwhile.
 * tv_add passes source and destination to EditTranslateActivity, then clears and hides the panel.
 */
package com.artifex.mupdfdemo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.dorvebex.android.api.TranslateApi;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.StringUtils;
import cn.dorvebex.android.common.util.ToastUtil;

import cn.dorvebex.android.databinding.ViewTranslateBinding;

import cn.dorvebex.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 翻译界面View
 */
public class TranslateView extends LinearLayout implements View.OnClickListener {

    /**
     * Context given at construction; used for the clipboard, toasts and network checks, and to
     * start the editor when it is a DorvebexPDFActivity.
     */
    private Context mContext;
    /**
     * Last text passed to setContent; tv_add sends this as "src", not the current tvSrc text, so
     * it survives reset.
     */
    private String mContent;

    /**
     * Field initializers run after the super constructor and before the rest of the constructor
     * body, so binding exists when initViews runs; inflating with attach true makes the layout the
     * children of this LinearLayout.
     */
    private ViewTranslateBinding binding = ViewTranslateBinding.inflate(LayoutInflater.from(getContext()), this, true);

    /**
     * All constructors chain into the three-argument one, which stores the context and wires the
     * views.
     */
    public TranslateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslateView(Context context) {
        this(context, null);
    }

    public TranslateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initViews();
    }

    private void copy(String content) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("临床指南", content);
        // The toast appears only when the clipboard service was obtained.
        if (null != cmb) {
            cmb.setPrimaryClip(clip);
            Toast.makeText(mContext, "内容已复制到粘贴板", Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews() {
        // Only a non-empty mContent overwrites the source text the layout starts with.
        if (!TextUtils.isEmpty(mContent)) {
            binding.tvSrc.setText(mContent);
        }
        binding.llDst.setSelected(false);
        binding.llSrc.setSelected(true);
        binding.llDst.setOnClickListener(this);
        binding.llSrc.setOnClickListener(this);
        binding.ivDstCopy.setOnClickListener(this);
        binding.ivSrcCopy.setOnClickListener(this);
        binding.tvAdd.setOnClickListener(this);
    }

    /**
     * 执行谷歌翻译
     */
    private void translateFromGoogle() {
        // Translates whatever tvSrc shows now, which may differ from mContent.
        String src = binding.tvSrc.getText().toString();
        GoogleTranslateTask googleTranslateTask = new GoogleTranslateTask(src);
        googleTranslateTask.execute();
    }

    /**
     * 执行段落翻译
     */
    private void translateByDorvebex() {
        String src = binding.tvSrc.getText().toString();
        DorvebexTranslateTask task = new DorvebexTranslateTask(src);
        task.execute();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Selecting the destination pane also requests a translateByGoogle translation of the
        // current source text, which replaces tvDst when it returns.
        if (v.getId() == R.id.ll_dst) {
            binding.llSrc.setSelected(false);
            binding.llDst.setSelected(true);

            // 此时执行谷歌翻译
            translateFromGoogle();
        } else if (v.getId() == R.id.ll_src) {
            binding.llSrc.setSelected(true);
            binding.llDst.setSelected(false);
        } else if (v.getId() == R.id.tv_add) {
            // "src" is the text given to setContent, while "dst" is the translation currently
            // shown.
            Intent intent = new Intent(mContext, EditTranslateActivity.class);
            intent.putExtra("src", mContent);
            intent.putExtra("dst", binding.tvDst.getText().toString());
            // The editor opens with request code 2 only when hosted by DorvebexPDFActivity. This
            // view is still cleared and hidden either way.
            if (mContext instanceof DorvebexPDFActivity) {
                ((DorvebexPDFActivity) mContext).startActivityForResult(intent, 2);
            }
            reset();
            this.setVisibility(GONE);
        } else if (v.getId() == R.id.iv_dst_copy) {
            copy(binding.tvDst.getText().toString());
        } else if (v.getId() == R.id.iv_src_copy) {
            copy(binding.tvSrc.getText().toString());
        }
        // Recorded for every click, after its branch has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 复位TranslateView值
     */
    public void reset() {
        // Only the two text fields are cleared; mContent and the pane selection stay as they were.
        binding.tvSrc.setText("");
        binding.tvDst.setText("");
    }

    /**
     * 设置翻译内容
     */
    public void setContent(String content) {
        // Sets the source only; translate must be called separately to fetch a result.
        this.mContent = content;
        binding.tvSrc.setText(mContent);
    }

    /**
     * 执行段落翻译
     */
    public void translate() {
        translateByDorvebex();
    }

    /**
     * 调用段落翻译接口
     */
    private class DorvebexTranslateTask extends AsyncTask<String, Integer, String> {

        private Exception mException;
        private String mContent;
        /**
         * Stays false when the network check returns 0, which ends the task before any request.
         */
        private boolean hasNetwork = false;

        public DorvebexTranslateTask(String content) {
            this.mContent = content;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            binding.progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // A type of 0 is treated as no network: the request is skipped and onPostExecute
                // shows the error toast.
                int ret = NetworkUtil.getNetworkType(mContext);
                if (ret == 0) {
                    hasNetwork = false;
                    return null;
                } else {
                    hasNetwork = true;
                }
                String from = "en";
                String to = "en";
                // Same pair rule as the editor, but decided by StringUtils.isChinese: zh to en
                // when it returns true, otherwise en to zh.
                if (StringUtils.isChinese(mContent)) {
                    from = "zh";
                }
                if (!"zh".equals(from)) {
                    to = "zh";
                }
                // user_id from preferences, or "0" if none is stored.
                String uid = PrefsHolder.userPrefs.getString("user_id", "0");
                return TranslateApi.translateParagraph(uid, mContent, from, to);
            } catch (Exception e) {
                // Any failure, including one from the network check, is kept for onPostExecute
                // instead of being thrown.
                mException = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // With no network or an exception, this hides the progress bar and shows a message.
            binding.progress.setVisibility(View.GONE);
            // Checks run in order: no network, then an exception, then the response body; a null
            // or empty body ends quietly.
            if (!hasNetwork) {
                ToastUtil.show(mContext, "请求出错,请重试");
                return;
            }
            if (mException != null) {
                ToastUtil.show(mContext, "请求出错,请重试");
                return;
            }
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A code other than 2000 leaves tvDst unchanged without any message.
                    if (jsonObject.optInt("code") != 2000) {
                        return;
                    }
                    String trans_result = jsonObject.optString("trans_result");
                    // On an empty trans_result the toast is shown and tvDst is then set to that
                    // empty text.
                    if (TextUtils.isEmpty(trans_result)) {
                        ToastUtil.show(mContext, "请求出错,请重试");
                    }
                    binding.tvDst.setText(trans_result);
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and tvDst keeps its text.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 调用Google接口翻译
     */
    private class GoogleTranslateTask extends AsyncTask<String, Integer, String> {

        private Exception mException;
        private String mContent;
        private boolean hasNetwork = false;

        public GoogleTranslateTask(String content) {
            this.mContent = content;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            binding.progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                int ret = NetworkUtil.getNetworkType(mContext);
                if (ret == 0) {
                    hasNetwork = false;
                    return null;
                } else {
                    hasNetwork = true;
                }
                // Unlike the paragraph task, no language pair or uid is sent; only the text goes
                // to translateByGoogle.
                return TranslateApi.translateByGoogle(mContent);
            } catch (Exception e) {
                mException = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            binding.progress.setVisibility(View.GONE);
            if (!hasNetwork) {
                ToastUtil.show(mContext, "请求出错,请重试");
                return;
            }
            if (mException != null) {
                ToastUtil.show(mContext, "请求出错,请重试");
                return;
            }
            // The builder is set into tvDst in every case that reaches here, so a null, empty or
            // unparsable result clears the destination, and a parse failure midway leaves the
            // segments joined so far.
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(result)) {
                try {
                    // Expects an array whose first element lists segments, each with its
                    // translated text first; e.g. [[["Hi ","a"],["there","b"]]] becomes "Hi
                    // there".
                    JSONArray global = new JSONArray(result);
                    if (global.length() > 0) {
                        JSONArray dst = global.getJSONArray(0);
                        for (int i = 0; i < dst.length(); i++) {
                            JSONArray jsonArray = dst.getJSONArray(i);
                            stringBuilder.append(jsonArray.getString(0));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    binding.progress.setVisibility(View.GONE);
                }
            }
            binding.tvDst.setText(stringBuilder);
        }
    }
}
