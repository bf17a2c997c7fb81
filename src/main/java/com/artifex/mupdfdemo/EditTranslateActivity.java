/*
 * Lets the user edit a source text and its translation, ask EditTranslatePresenter for a new
 * translation, copy either side to the clipboard, and close with a result. The source and
 * destination text arrive as the "src" and "dst" extras, both on creation and through onNewIntent.
 * The translate button shows a progress bar and calls the presenter, which answers through
 * postParagraphTranslation or postParagraphTranslationFailed; both hide the bar again. Each close
 * path sets RESULT_OK with a boolean SHOW_CAPTURE extra: true when leaving through
 * onBackPressedHandled, false when leaving through tv_select_text.
 */
package com.artifex.mupdfdemo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.base.BaseMvpActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.StringUtils;
import cn.dorvebex.android.common.util.ToastUtil;

import presenter.EditTranslatePresenter;
import presenter.ParagraphTranslationView;

import cn.dorvebex.android.databinding.ActivityEditTranslateBinding;

import cn.dorvebex.android.R;

public class EditTranslateActivity extends BaseMvpActivity<EditTranslatePresenter>
                                   implements ParagraphTranslationView, View.OnClickListener {

    /**
     * Key of the boolean extra put into every result this activity sets.
     */
    public static final String SHOW_CAPTURE = "show_capture";

    private ActivityEditTranslateBinding binding;


    @Override
    protected void onBackPressedHandled() {
        // The result is set before delegating to the base class, so a back through this method
        // always carries SHOW_CAPTURE true.
        Intent intent = new Intent();
        intent.putExtra(SHOW_CAPTURE, true);
        setResult(RESULT_OK, intent);
        super.onBackPressedHandled();
    }

    private void copy(String content) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("示例应用", content));
        showToast("内容已复制到粘贴板");
    }

    private void initViews() {
        binding.header.ivBack.setVisibility(View.VISIBLE);
        // The source pane starts selected; the ll_src and ll_dst clicks keep exactly one of the
        // two selected.
        binding.llDst.setSelected(false);
        binding.llSrc.setSelected(true);

        binding.llDst.setOnClickListener(this);
        binding.ivDstCopy.setOnClickListener(this);
        binding.llSrc.setOnClickListener(this);
        binding.ivSrcCopy.setOnClickListener(this);
        binding.btnTranslate.setOnClickListener(this);
        binding.header.ivBack.setOnClickListener(this);
        binding.tvSelectText.setOnClickListener(this);
    }

    @Override
    protected EditTranslatePresenter createPresenter() {
        return new EditTranslatePresenter();
    }

    @Override
    protected boolean shouldInterceptBackPressed() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEditTranslateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initViews();
        processIntent();
        mContext = this;
    }

    private void processIntent() {
        Intent intent = getIntent();
        String src = intent.getStringExtra("src");
        String dst = intent.getStringExtra("dst");
        // A missing extra gives null, which the text fields show as empty text.
        binding.etSrc.setText(src);
        binding.etDst.setText(dst);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because processIntent reads getIntent(); without it the extras of
        // the first intent would be shown again.
        setIntent(intent);
        processIntent();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // The header back icon gives the same result as a back press: SHOW_CAPTURE true.
            onBackPressedHandled();
        } else if (v.getId() == R.id.ll_dst) {
            binding.llSrc.setSelected(false);
            binding.llDst.setSelected(true);
        } else if (v.getId() == R.id.ll_src) {
            binding.llSrc.setSelected(true);
            binding.llDst.setSelected(false);
        } else if (v.getId() == R.id.iv_dst_copy) {
            copy(binding.etDst.getText().toString());
        } else if (v.getId() == R.id.iv_src_copy) {
            copy(binding.etSrc.getText().toString());
        } else if (v.getId() == R.id.btn_translate) {
            translateByDorvebex();
        } else if (v.getId() == R.id.tv_select_text) {
            // 不显示截图,直接返回
            Intent intent = new Intent();
            // Unlike back, this finishes directly and reports SHOW_CAPTURE false.
            intent.putExtra(SHOW_CAPTURE, false);
            setResult(RESULT_OK, intent);
            finish();
        }
        // Runs after every branch, including the finishing one, so each click is recorded by the
        // analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void postParagraphTranslation(String dst) {
        binding.progress.setVisibility(View.GONE);
        // Null or empty text counts as a failed request: a toast is shown and the previous
        // destination text is kept.
        if (TextUtils.isEmpty(dst)) {
            ToastUtil.show(mContext, "请求出错,请重试");
            return;
        }
        binding.etDst.setText(dst);
    }

    @Override
    public void postParagraphTranslationFailed(Throwable e) {
        // Only hides the progress bar; no message is shown and the destination text stays
        // unchanged.
        binding.progress.setVisibility(View.GONE);
    }

    /**
     * 执行段落翻译
     */
    private void translateByDorvebex() {
        String src = binding.etSrc.getText().toString();
        String from = "en";
        String to = "en";
        // Text with Chinese is sent zh to en, anything else en to zh; e.g. "你好 world" gives
        // from=zh, to=en, while "hello" gives from=en, to=zh.
        if (StringUtils.hasChinese(src)) {
            from = "zh";
        }
        if (!"zh".equals(from)) {
            to = "zh";
        }
        // Falls back to uid "0" when no user_id is stored; the progress bar stays visible until
        // the presenter calls one of the post methods.
        String uid = PrefsHolder.userPrefs.getString("user_id", "0");
        binding.progress.setVisibility(View.VISIBLE);
        mPresenter.translateParagraph(uid, src, from, to);
    }
}
