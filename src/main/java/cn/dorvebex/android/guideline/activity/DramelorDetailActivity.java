/*
 * Shows one guideline document that the DramelorSDK downloads, renders it in a PDF view or an HTML
 * view, and adds reading tools around it: in-page search, a chapter drawer, font size, night mode,
 * collect, share, cloud save and sending the file by email. onCreate reads the intent extras and
 * preferences, then builds the views. initData chains the SDK permission check, the download and
 * the file load, and only the load-finished callback wires the toolbar listeners. An email send
 * goes through the SDK first, guarded by a 20-second timer; on SDK error or timeout it falls back
 * to FetchTokenTask followed by SendGuideTask. Both routes end in getPdfSuccess, and they share
 * the sending flag, the dialog fields and the download dialog's input views.
 */
package cn.dorvebex.android.guideline.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.account.activity.UserLocalDownloadListActivity;
import cn.dorvebex.android.account.model.Collect;
import cn.dorvebex.android.account.model.DorvebexUser;
import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.base.BaseMvpActivity;
import cn.dorvebex.android.drugs.widget.BottomSheetFragment;
import cn.dorvebex.android.model.MedCase;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import cn.dorvebex.android.common.util.ToastUtil;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.admin.OnContentDownLoadListener;
import com.dramelor.sdk.admin.PermissionListener;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Chapters;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.MyCagegory;
import com.dramelor.sdk.inter.ILoadHtmlFileInterface;
import com.dramelor.sdk.inter.OnSendEmailListener;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.TextSizeUtil;
import cn.dorvebex.android.common.util.IntentHelper;
import util.KeyboardUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import util.ThemeHelper;

import adapter.CatalogAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import l3.MedCaseContract;

import cn.dorvebex.android.databinding.ZhyxhDetailBinding;

import cn.dorvebex.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.widget.ShareDialog;

import report.SendTask;

import collect.CollectAddTask;
import collect.CollectDelTask;

import cn.dorvebex.android.common.util.StringUtils;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.analytics.TrackEvents;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.share.model.ShareContent;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.share.ShareHelper;
import request.GuideShareTask;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.intent.LoginHelper;

/**
 * The presenter made in createPresenter answers loadMedCaseList through postMedCaseTypeList and
 * saveToCloudDisk through getCloudDiskSave. As a ThemeListener, applyTheme runs again on each
 * theme change. As a ScreenAutoTracker, it gives the page properties to the analytics helper.
 */
public class DramelorDetailActivity extends BaseMvpActivity<MedCaseContract.MedCasePresenter> implements ThemeHelper.ThemeListener, ScreenAutoTracker, MedCaseContract.MedCaseView {

    /**
     * Inflated first in onCreate; every listener and callback below reads views through it, so
     * nothing may touch it before onCreate sets it.
     */
    private ZhyxhDetailBinding binding;

    /**
     * Read from user preferences in onCreate and handed to the SDK as a string. A stored value
     * that is not numeric makes Long.valueOf throw.
     */
    private long userId;
    /**
     * Login token. onShareClick reads it again so that a login done after onCreate is seen there.
     */
    private String token;
    /**
     * The id this screen acts on: the sub id when it is above zero, otherwise the guideline id.
     * Collect check, collect add and delete, the share URL and the email send all use it.
     */
    private long guideId;
    private long guidelineId;
    private long guidelineSubId;
    /**
     * Volume type from the intent. onCreate turns any value of zero or below into 1.
     */
    private int subType = 1;
    private ShareDialog shareDialog;
    /**
     * Passed unchanged to ShareDialog as its display mode.
     */
    protected int displayMode = 0;
    /**
     * Module name passed to SendTask when a share succeeds.
     */
    private String moduleType = "guide";

    private int sourceType;
    /**
     * Email field of the download dialog, assigned only in showDownloadDialog. sendTimer and
     * getPdfSuccess read it, so they rely on that dialog having been built.
     */
    private EditText emailInput;
    private CheckBox vipCheck;
    /**
     * Name of the platform that last reported a successful share, taken from the share handler
     * message.
     */
    private String platformName;
    /**
     * Zero means not collected; above zero means collected. CollectCheckTask can only raise it to
     * 1, toggleCollect flips it, and the menu chooses its icon and colour from it.
     */
    private int collectState = 0;
    /**
     * Filled by UserInfoTask. The value 1 hides the save-email checkbox and lets the bound email
     * prefill the download dialog.
     */
    private int isBind;
    /**
     * Name used in the message text that SendGuideTask sends; it stays null until UserInfoTask
     * succeeds.
     */
    private String userName;
    /**
     * Kept only when StringUtils.isEmail accepts the account email; otherwise it stays null.
     */
    private String userEmail;

    /**
     * Final list that loadCatalog empties and refills, so its reference never changes after
     * CatalogAdapter is built.
     */
    private final ArrayList<Chapters> chapters = new ArrayList<>();
    private CatalogAdapter catalogAdapter;
    /**
     * Catalog taken from whichever view finished loading. While it is null, loadCatalog shows the
     * no-catalog toast instead of opening the drawer.
     */
    private MyCagegory catalog;
    /**
     * Serializable intent extra. The SDK uses it for the permission check, the download, file
     * loading and email sending.
     */
    private Content content;
    /**
     * File id sent in the cloud-save request built by getRequestParam.
     */
    private String fileId;

    /**
     * Dialogs are made lazily and reused across sends; onDestroy dismisses and clears the ones it
     * holds.
     */
    private Dialog tipDialog;
    private Dialog sendingDialog;
    private Dialog failDialog;
    private Dialog referenceDialog;
    private Dialog popupDialog;
    private Dialog firstDownloadDialog;
    private Dialog downloadDialog;
    /**
     * Send button of the download dialog, reassigned each time that dialog is rebuilt. The async
     * tasks and getPdfSuccess re-enable it.
     */
    private LinearLayout sendButton;
    private CheckBox saveEmailCheck;

    private String title;
    private String fileName;
    private String secId;

    /**
     * Settings editor cached by getEditor, so repeated put and commit calls share one instance.
     */
    private SharedPreferences.Editor editor;
    /**
     * showDownloadDialog sets it to false when a send starts; both SDK callbacks set it to true.
     * sendTimer starts the fallback only while it is still false.
     */
    private boolean sending;
    /**
     * Concept ids from the intent. They go to loadMedCaseList, and onConceptClick does nothing
     * when they are empty.
     */
    private String labelIds = "";
    /**
     * Local collect cache. It stays null if DatabaseManager.getCache throws in onCreate, which is
     * why its removeCollect call is wrapped in a try block.
     */
    private AppDao cacheManager;

    /**
     * Task fields keep the last instance so a new run can cancel the earlier one, and so onDestroy
     * can cancel the share tasks.
     */
    private UserInfoTask userInfoTask;
    private FetchTokenTask fetchTokenTask;
    private SendGuideTask sendGuideTask;
    private SendTask sendTask;
    private SaveEmailTask saveEmailTask;
    private CollectCheckTask collectCheckTask;
    private CollectAddTask collectAddTask;
    private CollectDelTask collectDelTask;
    /**
     * Built once, on the first showShareDialog call, and reused after that.
     */
    private ShareContent shareContent;
    private GuideShareTask shareTask;

    // 20秒内 SDK 未回调发送结果时，改用接口发送
    CountDownTimer  sendTimer = new CountDownTimer(20000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // False here means the SDK gave no result within 20 seconds, so the app's own
            // token-and-send route takes over.
            if(!sending) {
                // The fail dialog is created here because FetchTokenTask and SendGuideTask show it
                // only when it is non-null.
                if (failDialog == null) {
                    failDialog = DialogUtils.createLoadingDialog(mContext, R.layout.loading_tip_dialog, "发送失败，请尝试\n重新发送/当日邮发\n次数已达上限");
                    // Clearing the dim and blur flags keeps the activity behind this small notice
                    // undarkened.
                    failDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND|WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                }
                // The address is read from the field at the moment the timer fires, not at the
                // moment of the click.
                fetchTokenTask = new FetchTokenTask(emailInput.getText().toString().trim());
                fetchTokenTask.execute();
            }

        }
    };

    /**
     * Message code that inputHandler reacts to; showDownloadDialog posts the literal 1, which
     * matches it.
     */
    private final int defaultCode = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on the main thread.
     */
    private Handler inputHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == defaultCode) {
                //自动显示键盘
                InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state. showDownloadDialog posts this message
                // 100 ms after requesting focus, so the field already holds focus when the
                // keyboard opens.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    };


    @Override
    public void setHeaderTitle(String title) {
        // The title goes into the custom title view, and the toolbar's own title is blanked so the
        // text does not appear twice.
        binding.titleText.setText(title);
        if(binding.toolbar != null){
            binding.toolbar.setTitle("");
            // Installing the toolbar as the action bar makes the up arrow arrive as
            // android.R.id.home in onOptionsItemSelected.
            setSupportActionBar(binding.toolbar);
        }
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: the binding must exist before any view access, the intent extras
        // before initView (it uses title) and initData (it uses content), and initView before
        // initData so the loading view and adapter exist when the SDK calls back.
        super.onCreate(savedInstanceState);
        binding = ZhyxhDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        mContext = this;
        // The stored id defaults to "0" when absent and is set on the SDK before any SDK call
        // below.
        userId = Long.valueOf(PrefsHolder.userPrefs.getString("user_id", "0"));
        token = PrefsHolder.userPrefs.getString("user_token", "");
        DramelorSDK.setUserId(userId + "");
        content = (Content) getIntent().getSerializableExtra("content");
        subType = getIntent().getIntExtra("sub_type", 1);
        guidelineId = getIntent().getLongExtra("guideline_id", 0);
        guidelineSubId = getIntent().getLongExtra("guideline_sub_id", 0);
        title = getIntent().getStringExtra("title");
        fileName = getIntent().getStringExtra("file_name");
        fileId = getIntent().getStringExtra("file_id");
        labelIds = getIntent().getStringExtra("label_ids");
        secId = getIntent().getStringExtra("secId");

        //判断是否有分卷
        guideId = guidelineSubId > 0 ? guidelineSubId : guidelineId;
        if (subType <= 0) {
            subType = 1;
        }
        // If the cache fails to open, the error is only printed and the screen still loads with
        // cacheManager null.
        try{
            cacheManager = DatabaseManager.getCache(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
        initData();
        // The collect state is queried only for a logged-in user, so a guest keeps collectState at
        // 0.
        if(!TextUtils.isEmpty(token)){
            collectCheckTask = new CollectCheckTask(mContext, "guide", guideId+"", userId+"");
            collectCheckTask.execute();
        }
        // The theme mode is set from the stored night flag before applyTheme, so the first paint
        // uses the saved theme.
        ThemeHelper.setThemeMode(PrefsHolder.settingPrefs.getBoolean("user_content_night", false) ? ThemeHelper.ThemeMode.NIGHT : ThemeHelper.ThemeMode.DAY);
        applyTheme();
        // A new UserInfoTask replaces any earlier one; the user name and email it fills are needed
        // later by the download and send steps.
        if (userInfoTask != null) {
            userInfoTask.cancel(true);
        }
        userInfoTask = new UserInfoTask();
        userInfoTask.execute();
        // The result comes back through postMedCaseTypeList, which shows or hides the concept
        // button.
        mPresenter.loadMedCaseList(labelIds,2, 1, 3);
    }

    private void initData() {
        // Each step starts inside the previous step's callback: permission result, then download
        // listener, then file load, then load-finished. Nothing after it runs until the SDK
        // answers.
        DramelorSDK.getDramelorApiInstance().toCheckPermission(content, new PermissionListener() {
            @Override
            public void onCheckPermission(int type, String msg) {
                // The type is stored on content first because each loadFile call below passes
                // content.getType().
                content.setType(type);
                DramelorSDK.getDramelorApiInstance().setOnDownLoadListen(content, new OnContentDownLoadListener() {
                    @Override
                    public void onDonnLoadStart() {
                    }

                    @Override
                    public void onDownLoading(long total, long currentByte) {
                        Log.e("",total+":"+currentByte);
                    }

                    @Override
                    public void onDownLoadSucceed() {
                        // Type 2 goes to the PDF view. The search button is hidden because search
                        // drives the HTML view's WebView.
                        if(type == 2){
                            binding.htmlView.setVisibility(View.GONE);
                            binding.pdfView.loadFile(content, content.getType());
                            binding.searchButton.setVisibility(View.GONE);
                            //监听解析结果
                            binding.pdfView.setOnLoadFinishedListener(new ILoadHtmlFileInterface.OnLoadFinishedListener() {
                                @Override
                                public void onLoadFinished() {
                                    // Toolbar listeners are attached only once loading finishes,
                                    // so until then clicks on those buttons have no handler.
                                    initListeners();
                                    binding.loadingView.getRoot().setVisibility(View.GONE);
                                    initFontSize();
                                    // The PDF view's catalog becomes the source for the chapter
                                    // drawer.
                                    catalog = binding.pdfView.getCagegory();
                                    // The font panel button is hidden in this mode because font
                                    // size is applied through the HTML view.
                                    binding.annotationButton.setVisibility(View.GONE);
                                    if (!TextUtils.isEmpty(secId)){
                                        binding.htmlView.moveToId(secId);
                                    }
                                }

                                @Override
                                public void onLoadFailed() {
                                }
                            });

                        }
                        else{
                            //非 PDF 格式，显示 Html 布局
                            binding.pdfView.setVisibility(View.GONE);
                            // Any type other than 2 goes to the HTML view, and the PDF view is
                            // hidden.
                            binding.htmlView.loadFile(content, content.getType());
                            binding.htmlView.setOnLoadFinishedListener(new ILoadHtmlFileInterface.OnLoadFinishedListener() {
                                @Override
                                public void onLoadFinished() {
                                    initListeners();
                                    binding.loadingView.getRoot().setVisibility(View.GONE);
                                    // The cloud tips hint appears only in the HTML path, after
                                    // loading.
                                    showCloudTips();
                                    initFontSize();
                                    catalog = binding.htmlView.getCagegory();
                                    // Night styling has to be applied after the load, since it
                                    // acts on the content that was just rendered.
                                    if (PrefsHolder.settingPrefs.getBoolean("user_content_night", false)) {
                                        binding.htmlView.setBgColor("");
                                        binding.htmlView.setTextStyle("", 0, 0);
                                    }
                                    // The stored text size is applied as an int, so any fraction
                                    // is dropped, for example 17.5 becomes 17.
                                    float size = TextSizeUtil.getContentTextSize();
                                    binding.htmlView.setTextSize((int) size);
                                    // secId from the intent makes the view open at that section
                                    // instead of at the top.
                                    if (!TextUtils.isEmpty(secId)){
                                        binding.htmlView.moveToId(secId);
                                    }
                                }

                                @Override
                                public void onLoadFailed() {
                                    System.out.println("onLoadFailed");
                                }
                            });
                        }
                    }

                    @Override
                    public void onDownLoadError(String msg) {
                        System.out.println("onDownLoadError");
                        // On a download error the spinner is removed and the SDK's message is
                        // shown as a network error.
                        binding.loadingView.getRoot().setVisibility(View.GONE);
                        ToastUtil.showNetError(mContext, msg, MessageType.NET);
                    }

                });

            }
        });
    }

    private void initView(){
        setWin4TransparentStatusBar();
        setHeaderBack();
        setHeaderTitle(title);
        binding.cloudSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The same choice as guideId: the sub id when above zero, otherwise the guideline
                // id.
                long id = 0;
                if(guidelineSubId > 0){
                    id = guidelineSubId;
                }else {
                    id = guidelineId;
                }

                // The request is sent before the dialog opens; its result comes back separately in
                // getCloudDiskSave.
                mPresenter.saveToCloudDisk(token, getRequestParam(id,subType,fileId));
                // A second tap while the cloud dialog is open closes it; otherwise a new dialog is
                // built and shown.
                if (popupDialog != null && popupDialog.isShowing()) {
                    popupDialog.dismiss();
                } else {
                    popupDialog = cloudGuideDialog();
                    popupDialog.show();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        binding.loadingView.getRoot().setVisibility(View.VISIBLE);
        // The drawer is locked closed, so a swipe cannot open it; only loadCatalog opens it, by
        // calling openDrawer.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        binding.catalogList.setLayoutManager(new LinearLayoutManager(mContext));
        catalogAdapter = new CatalogAdapter(mContext, chapters);
        binding.catalogList.setAdapter(catalogAdapter);
        binding.htmlView.setHtmlClickListener(new ILoadHtmlFileInterface.OnHtmlClickListener() {
            @Override
            public void onClickReference(String reference) {
                Log.d("dramelorHtmlView", reference);
                // The reference HTML is reduced to plain text with Html.fromHtml, and the field is
                // replaced on each click so the dismiss listener closes the dialog that is
                // showing.
                referenceDialog = DialogUtils.createAlertDialog(mContext, "", Html.fromHtml(reference).toString(), "", new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        referenceDialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                referenceDialog.show();
            }

            @Override
            public void onClickButton() {

            }

            @Override
            public void onClickContent() {

            }
        });
        catalogAdapter.setOnChapterSelectedListener(new CatalogAdapter.OnChapterSelectedListener() {
            @Override
            public void onChapterSelected(int position, String chapterId) {
                // A negative position is ignored; any other position closes the drawer and scrolls
                // the HTML view to that chapter's id.
                if(position >= 0){
                    binding.drawerLayout.closeDrawers();
                    binding.htmlView.moveToId(chapterId);
                }
            }
        });
        // The theme listener registered here is removed in onDestroy.
        showNewDownloadTip();
        ThemeHelper.registerListener(this);
    }

    // 一周内未点击过下载时，提示新的下载功能
    private void showNewDownloadTip() {
        // Two separate keys are used: onDownloadClick sets the click flag, and this method stores
        // the time the tip was last shown.
        boolean isClickDownload = PrefsHolder.settingPrefs.getBoolean("user_is_click_download", false);
        long lastShowTime = PrefsHolder.settingPrefs.getLong("user_show_new_download_time", 0L);
        // 604800000 ms equals 7 × 24 × 60 × 60 × 1000, one week. With a last-shown time of 0 the
        // difference is the whole epoch time, so the tip shows on the first visit.
        if (!isClickDownload && new Date().getTime() - lastShowTime > 604800000L) {
            binding.newDownloadTip.setVisibility(View.VISIBLE);
            // The tip hides itself after 5000 ms on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    binding.newDownloadTip.setVisibility(View.GONE);
                }
            }, 5000L);
            SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
            // Recording the time here makes the next showing at least a week away, and after the
            // first download click it never shows again.
            editor.putLong("user_show_new_download_time", System.currentTimeMillis());
            editor.apply();
        }
    }

    private void initListeners() {
        // Called from each onLoadFinished, so these listeners exist only after the document has
        // rendered.
        binding.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showMenuPopupWindow(binding.menuButton);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        binding.searchButton.setOnClickListener(v -> onSearchClick(v));

        //设置查找结果回调
        binding.htmlView.mWebView.setFindListener(new WebView.FindListener() {
            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                // 切换图标
                binding.findCount.setVisibility(View.VISIBLE);
                binding.findButton.setVisibility(View.INVISIBLE);
                binding.findNextButton.setVisibility(View.VISIBLE);
                binding.findPrevButton.setVisibility(View.VISIBLE);
                // Zero matches: the counter shows "0/0", a no-result toast appears, and the arrows
                // get their disabled icons.
                if (activeMatchOrdinal == 0 && numberOfMatches == 0) {
                    cn.dorvebex.android.common.util.ToastUtil.showMessage(mContext, "没有搜索到相关关键字");
                    String findText = activeMatchOrdinal + "/" + numberOfMatches;
                    binding.findCount.setText(findText);
                    binding.findNextButton.setImageResource(R.drawable.ic_find_next_disabled);
                    binding.findPrevButton.setImageResource(R.drawable.ic_find_prev_disabled);
                } else {
                    // With matches, the bottom bar comes back and the keyboard closes so the
                    // highlighted result is visible.
                    binding.bottomBar.setVisibility(View.VISIBLE);
                    hideKeyboard(binding.searchInput);
                    binding.findNextButton.setEnabled(true);
                    binding.findPrevButton.setEnabled(true);
                    binding.findNextButton.setImageResource(R.drawable.ic_find_next);
                    binding.findPrevButton.setImageResource(R.drawable.ic_find_prev);
                    // 显示 当前第几个，搜到几个
                    String findTextActive = String.valueOf(activeMatchOrdinal + 1);
                    String findTextNum = "/" + numberOfMatches;
                    // Once the 1-based position passes 999, the count part keeps only its first
                    // three characters: position 1000 of 1200 shows "1000/12...".
                    if(activeMatchOrdinal + 1 > 999){
                        findTextNum = findTextNum.substring(0,3) + "...";
                    }
                    String findText = findTextActive + findTextNum;
                    binding.findCount.setText(findText);
                    // Toasts mark the first and the last match; with exactly one match both show.
                    if(activeMatchOrdinal + 1 == 1){
                        cn.dorvebex.android.common.util.ToastUtil.showToast(DramelorDetailActivity.this, "当前为第一个查找到的内容");
                    }
                    if(activeMatchOrdinal + 1 == numberOfMatches){
                        cn.dorvebex.android.common.util.ToastUtil.showToast(DramelorDetailActivity.this, "当前为最后一个查找到的内容");
                    }
                }
            }
        });
        // 关闭 查询 栏
        binding.closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                hideSearchBar();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 搜索框 键盘 回车
        binding.searchInput.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(v, actionId, event));

        // 监听 输入
        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e(TAG, "beforeTextChanged: 输入前"+s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e(TAG, "beforeTextChanged: 输入中"+s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e(TAG, "beforeTextChanged: 输入后"+s.toString());
                String search = s.toString();
                binding.findCount.setVisibility(View.GONE);
                // With text present, the find button and clear button show and the arrows hide;
                // with an empty field, the arrows show and find is hidden.
                if (!TextUtils.isEmpty(search)) {
                    // 有内容
                    binding.clearSearchButton.setVisibility(View.VISIBLE);
                    binding.findButton.setVisibility(View.VISIBLE);
                    binding.findNextButton.setVisibility(View.GONE);
                    binding.findPrevButton.setVisibility(View.GONE);
                } else {
                    // 内容为空
                    binding.clearSearchButton.setVisibility(View.GONE);
                    binding.findButton.setVisibility(View.INVISIBLE);
                    binding.findNextButton.setVisibility(View.VISIBLE);
                    binding.findPrevButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // 清除搜索框
        binding.clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                binding.searchInput.setText("");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 查找
        binding.findButton.setOnClickListener(v -> onFindClick(v));

        // 查找下一个
        binding.findNextButton.setOnClickListener(v -> onFindNext(v));

        // 查找上一个
        binding.findPrevButton.setOnClickListener(v -> onFindPrevious(v));

        binding.catalogButton.setOnClickListener(v -> onCatalogClick(v));

        binding.downloadButton.setOnClickListener(v -> onDownloadClick(v));

        binding.annotationButton.setOnClickListener(v -> onAnnotationClick(v));

        binding.shareIconButton.setOnClickListener(v -> onShareClick(v));

        binding.conceptButton.setOnClickListener(v -> onConceptClick(v));

        // The bottom bar follows the keyboard: visible while it is shown and gone when it hides.
        KeyboardUtil.register(this, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                binding.bottomBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                binding.bottomBar.setVisibility(View.GONE);
            }
        });
    }

    private void toggleSearchPanel() {
        // 查找面板
        if (binding.searchBar.getVisibility() == View.VISIBLE) {
            hideSearchBar();
        } else {
            binding.searchBar.setVisibility(View.VISIBLE);
            binding.searchInput.setText("");
            binding.findCount.setVisibility(View.GONE);
            binding.clearSearchButton.setVisibility(View.GONE);
            binding.findButton.setVisibility(View.INVISIBLE);
            binding.findPrevButton.setVisibility(View.VISIBLE);
            binding.findNextButton.setVisibility(View.VISIBLE);
            setTextViewCompoundDrawable(R.drawable.ic_search_selected, binding.searchButton);
            binding.searchButton.setTextColor(resId2Color(R.color.accent));
            // This also hides the bottom bar before requesting focus and showing the keyboard.
            focusAndShowKeyboard(binding.searchInput);
        }
        // Runs in both branches, so opening or closing search always closes the font panel too.
        resetNoteIcon();
    }

    /**
     * 重置批注图标。
     */
    private void resetNoteIcon() {
        // Hiding the bar together with resetting the icon keeps applyTheme, which picks the icon
        // from the bar's visibility, in step with what is shown.
        binding.annotationBar.setVisibility(View.GONE);
        setTextViewCompoundDrawable(R.drawable.ic_font, binding.annotationButton);
        binding.annotationButton.setTextColor(resId2Color(R.color.textSecondary));
    }

    /**
     * 关闭搜索框。
     */
    private void hideSearchBar() {
        binding.searchBar.setVisibility(View.GONE);
        setTextViewCompoundDrawable(R.drawable.ic_search, binding.searchButton);
        binding.searchButton.setTextColor(resId2Color(R.color.textSecondary));
        // 清除网页内高亮
        binding.htmlView.mWebView.clearMatches();
        binding.bottomBar.setVisibility(View.VISIBLE);
        hideKeyboard(binding.searchInput);
    }

    // Catalog
    private void loadCatalog(){

        // The drawer opens only for a non-null catalog that has at least one chapter; a null
        // catalog, a null list or an empty list gives the no-catalog toast.
        if(catalog != null && catalog.getList_chapters() != null && catalog.getList_chapters().size() > 0) {
            if (chapters != null) {
                chapters.clear();
            }
            // The field list is refilled, and the adapter is also given the catalog's own list.
            chapters.addAll(catalog.getList_chapters());
            catalogAdapter.setChapters(catalog.getList_chapters());
            binding.drawerLayout.openDrawer(binding.catalogDrawer);
        }else{
            cn.dorvebex.android.common.util.ToastUtil.showMessage(mContext, "此资源不包含目录");
        }
    }


    private void toggleAnnotationBar() {
        // 批注面板
        if ((binding.annotationBar.getVisibility()) == View.VISIBLE) {
            resetNoteIcon();
        } else {
            binding.annotationBar.setVisibility(View.VISIBLE);
            setTextViewCompoundDrawable(R.drawable.ic_font_selected, binding.annotationButton);
            binding.annotationButton.setTextColor(resId2Color(R.color.accent));
        }
        // 查找面板
        hideSearchBar();
    }

    private void initFontSize() {
        String textSize = PrefsHolder.settingPrefs.getString("user_content_text_size", "");
        // The stored size string maps to a level from 1 to 5; the seek bar runs from 0 to 4, so
        // the level is stored minus one. Stored level 3 sets progress 2.
        int progress = TextSizeUtil.textSizeToLevel(textSize);
        binding.fontSeekBar.setMax(4);
        binding.fontSeekBar.setProgress(progress - 1);
        binding.fontSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress goes back to a level with +1: progress 4 becomes level 5, and that
                // level is converted back to the stored string.
                String fontSize = TextSizeUtil.levelToTextSize(seekBar.getProgress() + 1);
                getEditor().putString("user_content_text_size", fontSize);
                // commit writes synchronously, so the stored size is in place before it is read
                // back on the next line.
                getEditor().commit();
                float size = TextSizeUtil.getContentTextSize();
                binding.htmlView.setTextSize((int) size);
                // After a size change the font panel closes, and the button returns to its normal
                // icon.
                resetNoteIcon();
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    /**
     * Builds the cloud dialog but does not show it; each caller decides whether to show it.
     */
    private Dialog cloudGuideDialog() {
        final Dialog dialog = DialogUtils.createDialog(this);
        View v = LayoutInflater.from(this).inflate(R.layout.guide_cloud_dialog,null);
        LinearLayout local = v.findViewById(R.id.cloudLocalDownload);
        LinearLayout cloud = v.findViewById(R.id.cloudLinkCopy);
        TextView link = v.findViewById(R.id.cloudLinkText);
        TextView title = v.findViewById(R.id.cloudFileName);
        title.setText(fileName);
        ImageView close = v.findViewById(R.id.cloudClose);
        close.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        local.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The local option opens the download list screen with argument 1 and then closes
                // the dialog.
                UserLocalDownloadListActivity.start(mContext, 1);
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cloud.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Copies a fixed web address to the clipboard; copyTextToClipboard also shows a
                // toast.
                copyTextToClipboard("https://guide.portal.example/cloud");
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setContentView(v);
        return dialog;
    }

    @SensorsDataInstrumented
    private void onSearchClick(View v) {
        toggleSearchPanel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only the keyboard's search action is handled. Returning true consumes it; any other action
     * returns false so the default handling runs.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String search = binding.searchInput.getText().toString();
            // An empty query is consumed with a toast and no search is started.
            if (TextUtils.isEmpty(search)) {
                cn.dorvebex.android.common.util.ToastUtil.showMessage(mContext, "");
                return true;
            }
            // The results arrive in the FindListener set in initListeners, which updates the
            // counter and the arrows.
            binding.htmlView.mWebView.findAllAsync(search);
            binding.findButton.setVisibility(View.INVISIBLE);
            binding.findNextButton.setVisibility(View.VISIBLE);
            binding.findPrevButton.setVisibility(View.VISIBLE);
            binding.bottomBar.setVisibility(View.VISIBLE);
            hideKeyboard(binding.searchInput);
            return true;
        }
        return false;
    }

    @SensorsDataInstrumented
    private void onFindClick(View v) {
        String search = binding.searchInput.getText().toString();
        if (TextUtils.isEmpty(search)) {
            cn.dorvebex.android.common.util.ToastUtil.showMessage(mContext, "");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        binding.htmlView.mWebView.findAllAsync(search);
        binding.findButton.setVisibility(View.INVISIBLE);
        binding.findNextButton.setVisibility(View.VISIBLE);
        binding.findPrevButton.setVisibility(View.VISIBLE);
        binding.bottomBar.setVisibility(View.VISIBLE);
        hideKeyboard(binding.searchInput);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onFindNext(View v) {
        // true searches forward and false searches backward from the active match; the
        // FindListener then updates the counter.
        binding.htmlView.mWebView.findNext(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onFindPrevious(View v) {
        binding.htmlView.mWebView.findNext(false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCatalogClick(View v) {
        loadCatalog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onDownloadClick(View v) {
        // The first-download confirmation is stored in user preferences by
        // showFirstDownloadDialog. Until it is set, the intro dialog comes first.
        binding.newDownloadTip.setVisibility(View.GONE);
        boolean isClickDownload = PrefsHolder.userPrefs.getBoolean("user_download_tip", false);
        if (isClickDownload) {
            showDownloadDialog();
        } else {
            showFirstDownloadDialog();
        }
        // This setting flag stops showNewDownloadTip from showing the tip again. It is kept apart
        // from the user-preference flag checked above.
        SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
        editor.putBoolean("user_is_click_download", true);
        editor.apply();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onAnnotationClick(View v) {
        toggleAnnotationBar();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onShareClick(View v) {
        // 登录检测
        token = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(token)) {
            Intent intent = LoginHelper.getLoginIntent(mContext, TAG, null, null);
            if (intent != null) {
                // Without a token, the login screen starts with request code 20 and no share page
                // opens.
                startActivityForResult(intent, 20);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // Example: guideId 35 and subType 2 end the address with
        // "&guide_id=35&sub_type=2&thinking=1" after the appended common parameters.
        String shareUrl = IntentHelper.appendParams(mContext, GuidelineApi.guideUrl + "?from=" + AppConstants.appName);
        shareUrl = shareUrl + "&guide_id=" + guideId + "&sub_type=" + subType + "&thinking=1";

        QuickBean quickBean = new QuickBean(shareUrl);
        Intent intent = new Intent(mContext, QuickWebLoader.class);
        intent.putExtra("bean", quickBean);
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onConceptClick(View v) {
        // Without concept ids the click is only recorded for analytics.
        if (TextUtils.isEmpty(labelIds)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The three-flag list, the empty selection, the concept ids and case type 2 are passed to
        // the bottom sheet as its arguments.
        ArrayList<Integer> Titles = new ArrayList<>();
        Titles.add(0);
        Titles.add(1);
        Titles.add(0);
        BottomSheetFragment fragment = new BottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("titlesShow", Titles);
        bundle.putString("selectTitle", "");
        bundle.putString("concept_ids", labelIds);
        bundle.putInt("caseType", 2);
        bundle.putString("from", "guide_detail");
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), fragment.getTag());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void setTextViewCompoundDrawable(int resId, TextView textView) {
        // The drawable is resolved to its theme variant first. setCompoundDrawables draws nothing
        // without bounds, so the intrinsic size is set before placing it on top.
        Drawable sortDrawable = ContextCompat.getDrawable(this, ThemeHelper.resolveThemeResId(this, resId));
        sortDrawable.setBounds(0, 0, sortDrawable.getIntrinsicWidth(), sortDrawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, sortDrawable, null, null);
    }

    public void focusAndShowKeyboard(EditText editText) {
        // The bottom bar is hidden before the keyboard opens.
        binding.bottomBar.setVisibility(View.GONE);
        editText.requestFocusFromTouch();
        showKeyboard(editText);
    }

    private void copyTextToClipboard(String text) {
        // The copy is skipped if the clipboard service is null, but the toast still shows.
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setText(text);
        }
        ToastUtil.toastShort(mContext, "");
    }

    private int resId2Color(int colorId) {
        // Resolves the colour for the current theme through ThemeHelper before looking it up.
        return ContextCompat.getColor(this, ThemeHelper.resolveThemeResId(this, colorId));
    }

    private int resId2Image(int drawableId) {
        // Returns the theme-resolved resource id instead of a drawable, for setters that take an
        // id.
        return ThemeHelper.resolveThemeResId(this, drawableId);
    }

    private void applyTheme() {
        // Runs in onCreate and on every theme change, so it sets every themed colour and icon
        // instead of only the ones that change.
        binding.toolbar.setBackgroundColor(resId2Color(R.color.background));
        binding.toolbar.setNavigationIcon(resId2Image(R.drawable.ic_back));
        getWindow().setStatusBarColor(resId2Color(R.color.background));
        binding.titleText.setTextColor(resId2Color(R.color.textPrimary));
        binding.menuButton.setImageResource(resId2Image(R.drawable.ic_more));
        binding.cloudSaveButton.setImageResource(resId2Image(R.drawable.ic_cloud_save));
        binding.bottomBar.setBackgroundColor(resId2Color(R.color.background));
        setTextViewCompoundDrawable(R.drawable.ic_catalog, binding.catalogButton);
        setTextViewCompoundDrawable(R.drawable.ic_download, binding.downloadButton);
        setTextViewCompoundDrawable(R.drawable.ic_concept, binding.conceptButton);
        setTextViewCompoundDrawable(R.drawable.ic_thinking, binding.shareIconButton);
        binding.catalogButton.setTextColor(resId2Color(R.color.textSecondary));
        binding.downloadButton.setTextColor(resId2Color(R.color.textSecondary));
        binding.conceptButton.setTextColor(resId2Color(R.color.textSecondary));
        binding.shareIconButton.setTextColor(resId2Color(R.color.textSecondary));
        // The font and search buttons take their icon from the current panel visibility, so a
        // theme switch while a panel is open keeps its selected look.
        if (binding.annotationBar.getVisibility() == View.VISIBLE) {
            setTextViewCompoundDrawable(R.drawable.ic_font_selected, binding.annotationButton);
            binding.annotationButton.setTextColor(resId2Color(R.color.accent));
        } else {
            setTextViewCompoundDrawable(R.drawable.ic_font, binding.annotationButton);
            binding.annotationButton.setTextColor(resId2Color(R.color.textSecondary));
        }
        if (binding.searchBar.getVisibility() == View.VISIBLE) {
            setTextViewCompoundDrawable(R.drawable.ic_search_selected, binding.searchButton);
            binding.searchButton.setTextColor(resId2Color(R.color.accent));
        } else {
            setTextViewCompoundDrawable(R.drawable.ic_search, binding.searchButton);
            binding.searchButton.setTextColor(resId2Color(R.color.textSecondary));
        }
        binding.searchBar.setBackgroundColor(resId2Color(R.color.background));
        binding.toolbarDivider.setBackgroundColor(resId2Color(R.color.divider));
        binding.closeSearchButton.setImageResource(resId2Image(R.drawable.ic_close_search));
        binding.clearSearchButton.setImageResource(resId2Image(R.drawable.ic_clear_search));
        binding.findPrevButton.setImageResource(resId2Image(R.drawable.ic_find_prev));
        binding.findNextButton.setImageResource(resId2Image(R.drawable.ic_find_next));
        binding.searchInput.setTextColor(resId2Color(R.color.textPrimary));
        binding.searchInput.setHintTextColor(resId2Color(R.color.textSecondary));
        binding.searchContainer.setBackground(ContextCompat.getDrawable(this, ThemeHelper.resolveThemeResId(this, R.drawable.search_input_bg)));
        binding.annotationBar.setBackgroundColor(resId2Color(R.color.background));
        binding.searchDivider.setBackgroundColor(resId2Color(R.color.divider));
        binding.fontIconLarge.setImageResource(resId2Image(R.drawable.ic_font_large));
        binding.fontIconSmall.setImageResource(resId2Image(R.drawable.ic_font_small));
        // Thumb and progress drawables are replaced so the seek bar matches the theme.
        binding.fontSeekBar.setThumb(ContextCompat.getDrawable(this, ThemeHelper.resolveThemeResId(this, R.drawable.seek_bar_thumb)));
        binding.fontSeekBar.setProgressDrawable(ContextCompat.getDrawable(this, ThemeHelper.resolveThemeResId(this, R.drawable.seek_bar_progress)));
    }

    private void showMenuPopupWindow(final View anchorView) {
        View popupView = getLayoutInflater().inflate(R.layout.detail_menu_popup, null, false);
        final PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // or the back key dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // Measuring with 0, which is UNSPECIFIED, gives the popup's natural width before it is
        // shown.
        popupView.measure(0, 0);
        // The right edges are aligned: a 300 px popup under a 48 px anchor gets x offset -252.
        int xOffset = -popupView.getMeasuredWidth() + anchorView.getWidth();
        popupWindow.showAsDropDown(anchorView, xOffset, 0);

        // The window alpha of 0.7 set below is restored to 1 by resetWindowAlpha when the popup
        // closes, however it closes.
        popupWindow.setOnDismissListener(() -> resetWindowAlpha());
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        TextView menuNight = popupView.findViewById(R.id.menuNight);
        TextView menuShare = popupView.findViewById(R.id.menuShare);
        TextView menuFont = popupView.findViewById(R.id.menuFont);
        TextView menuCollect = popupView.findViewById(R.id.menuCollect);
        View nightDivider = popupView.findViewById(R.id.menuDividerFirst);
        View fontDivider = popupView.findViewById(R.id.menuDividerSecond);
        popupView.setBackground(ContextCompat.getDrawable(this, ThemeHelper.resolveThemeResId(this, R.drawable.popup_menu_bg)));
        nightDivider.setBackgroundColor(resId2Color(R.color.divider));
        fontDivider.setBackgroundColor(resId2Color(R.color.divider));

        setTextViewCompoundDrawable(R.drawable.ic_night, menuNight);
        menuNight.setTextColor(resId2Color(R.color.textPrimary));
        // The night item's label depends on the stored night flag.
        if (PrefsHolder.settingPrefs.getBoolean("user_content_night", false)) {
            menuNight.setText("");
        } else {
            menuNight.setText("");
        }

        setTextViewCompoundDrawable(R.drawable.ic_font, menuFont);
        menuFont.setTextColor(resId2Color(R.color.textPrimary));

        setTextViewCompoundDrawable(R.drawable.ic_share, menuShare);
        menuShare.setTextColor(resId2Color(R.color.textPrimary));

        // Collect state 0 gives the normal themed icon. Otherwise the collected icon is set by raw
        // resource id, without theme resolution, and the text uses the accent colour.
        if (collectState == 0) {
            setTextViewCompoundDrawable(R.drawable.ic_collect, menuCollect);
            menuCollect.setTextColor(resId2Color(R.color.textPrimary));
            menuCollect.setText("");
        } else {
            menuCollect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_collected, 0, 0);
            menuCollect.setTextColor(resId2Color(R.color.accent));
            menuCollect.setText("");
        }

        // Each item closes the popup before acting, so its dismiss listener restores the window
        // alpha first.
        menuNight.setOnClickListener(v -> onMenuNightClick(popupWindow, v));
        menuFont.setOnClickListener(v -> onMenuFontClick(popupWindow, v));
        menuShare.setOnClickListener(v -> onMenuShareClick(popupWindow, v));
        menuCollect.setOnClickListener(v -> onMenuCollectClick(popupWindow, v));
    }

    @SensorsDataInstrumented
    private void onMenuNightClick(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        toggleNightMode();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onMenuFontClick(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        toggleAnnotationBar();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onMenuShareClick(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        showShareDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onMenuCollectClick(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        toggleCollect();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void toggleCollect() {
        // The listener is empty, so the server result does not change collectState; the state
        // flips here as soon as the request starts.
        TaskSuccessListener mListener = new TaskSuccessListener() {
            @Override
            public void onTaskSuccessListener(JSONObject data) {
            }
        };
        // Above zero means collected, so the item is removed on the server and from the local
        // cache.
        if (collectState > 0) {
            if (collectDelTask != null) {
                collectDelTask.cancel(true);
            }
            // Any earlier delete request is cancelled before the new one starts.
            collectDelTask = new CollectDelTask(mContext, null, 8, subType, guideId, mListener);
            collectDelTask.execute();
            collectState = 0;
            // Errors from the local cache, including a null cacheManager, are ignored, so the
            // toggle goes ahead.
            try{
                cacheManager.removeCollect(8, guideId, 0L);
            } catch (Exception e) {
            }
        } else {
            // The collect record has main type 8, the current sub type, guideId and title. The
            // cache is passed to the add task.
            Collect collect = new Collect();
            collect.main_type = 8;
            collect.sub_type = subType;
            collect.resource_id = guideId;
            collect.title = title;
            if (collectAddTask != null) {
                collectAddTask.cancel(true);
            }
            collectAddTask = new CollectAddTask(mContext, null, collect, cacheManager, mListener);
            collectAddTask.execute();
            collectState = 1;
        }
    }

    private void toggleNightMode() {
        boolean isNight = PrefsHolder.settingPrefs.getBoolean("user_content_night", false);
        // The flag is flipped and committed before the view styling and the theme mode change.
        getEditor().putBoolean("user_content_night", !isNight);
        getEditor().commit();
        if (isNight) {
            // 日间
            binding.htmlView.setBgColor("");
            binding.htmlView.setTextStyle("", 0, 0);
        } else {
            // 夜间
            binding.htmlView.setBgColor("");
            binding.htmlView.setTextStyle("", 0, 0);
        }
        // The new mode is the opposite of the old flag: day when it was night, night when it was
        // day.
        ThemeHelper.setThemeMode(isNight ? ThemeHelper.ThemeMode.DAY : ThemeHelper.ThemeMode.NIGHT);
    }


    private void resetWindowAlpha() {
        // Undoes the 0.7 dimming set in showMenuPopupWindow.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    @Override
    protected MedCaseContract.MedCasePresenter createPresenter() {
        return new MedCaseContract.MedCasePresenter();
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The toolbar's up arrow closes the screen; other items go to the superclass.
        if (i == android.R.id.home) {
            finish();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean result = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return result;
    }
    private class UserInfoTask extends AsyncTask<Object, Integer, String>{
        /**
         * The network state is sampled in onPreExecute on the main thread. With no network,
         * doInBackground skips the request and returns null.
         */
        private boolean networkAvailable = false;
        private Exception error;
        @Override
        public void onPreExecute(){
            this.networkAvailable = NetworkUtil.getNetworkType(mContext) != 0;
        }
        @Override
        public String doInBackground(Object... param){
            String retStr = null;
            try{
                if(networkAvailable){
                    retStr = AccountApi.getUserInfo(PrefsHolder.userPrefs.getString("user_token", ""), null);
                }
            }catch(Exception e){
                // The exception is stored instead of thrown so onPostExecute can show its message
                // on the main thread.
                error = e;
            }
            return retStr;
        }

        @Override
        public void onPostExecute(String result){
            if(!networkAvailable){
                // 没有网络连接
                cn.dorvebex.android.common.util.ToastUtil.showNetError(mContext, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            } else if(error != null){
                //抓住了异常
                cn.dorvebex.android.common.util.ToastUtil.showNetError(mContext, error.getMessage(), MessageType.NET);
                return;
            }
            try{
                // A parse failure, including a null result, lands in the catch and shows the
                // generic network error.
                JSONObject json = new JSONObject(result);
                DorvebexUser user = new DorvebexUser(json.optJSONObject("data"));
                isBind = user.isbind;
                // The name is used if set, otherwise the nickname; SendGuideTask builds its
                // message from this value.
                userName = !TextUtils.isEmpty(user.name) ? user.name : user.nick;
                if(StringUtils.isEmail(user.email)){
                    userEmail = user.email;
                }
            }catch(Exception e){
                cn.dorvebex.android.common.util.ToastUtil.showNetError(mContext, "", MessageType.NET);
            }
        }
    }

    /**
     * Saves the email to the user's account; getPdfSuccess starts it only when the save checkbox
     * is ticked and the account is not bound.
     */
    private class SaveEmailTask extends AsyncTask<Object, Integer, String>{

        private boolean networkAvailable = false;
        private Exception error;
        private String email;

        SaveEmailTask(String email){
            this.email = email;
        }

        @Override
        public void onPreExecute(){
            this.networkAvailable = NetworkUtil.getNetworkType(mContext) != 0;
        }

        @Override
        public String doInBackground(Object... param){
            String retStr = null;
            try{
                if(networkAvailable){
                    retStr = AccountApi.saveEmail(Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0")),email);
                }
            }catch(Exception e){
                error = e;
            }
            return retStr;
        }

        @Override
        public void onPostExecute(String result){
            if(!networkAvailable){
                // 没有网络连接
                cn.dorvebex.android.common.util.ToastUtil.showNetError(mContext, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            } else if(error != null){
                //抓住了异常
                cn.dorvebex.android.common.util.ToastUtil.showNetError(mContext, error.getMessage(), MessageType.NET);
                return;
            } else if(TextUtils.isEmpty(result)){
                return;
            }
            try{
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                String resultCode = json.optString("result_code");
                if(!TextUtils.isEmpty(errMsg)){
                    // An error message is shown unless the result code is exactly "10004", in
                    // which case it is dropped.
                    if(TextUtils.isEmpty(resultCode) || !resultCode.equals("10004")){
                        cn.dorvebex.android.common.util.ToastUtil.showMessage(mContext, errMsg);
                    }
                }
            }catch(Exception e){
                //nothing
            }
        }
    }

    /**
     * Asks the server whether this guide is already collected for the given user; onCreate starts
     * it only for a logged-in user.
     */
    public class CollectCheckTask extends AsyncTask<Object, Integer, String>{
        private boolean networkAvailable = false;
        private Exception error;
        private Context context;
        private String type;
        private String guideId;
        private String userId;

        public CollectCheckTask(Context mContext, String type, String guideId, String userId){
            this.context = mContext;
            this.type = type;
            this.guideId = guideId;
            this.userId = userId;
        }

        @Override
        protected void onPreExecute(){
            this.networkAvailable = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        protected String doInBackground(Object... param){
            String retStr = null;
            try{
                if(networkAvailable){
                    retStr = AccountApi.checkCollect(userId, guideId, type);
                }
            }catch(Exception e){
                error = e;
            }
            return retStr;
        }

        @Override
        protected void onPostExecute(String result){
            if(!networkAvailable){
                // 没有网络连接
                cn.dorvebex.android.common.util.ToastUtil.showNetToast(DramelorDetailActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            } else if(error != null){
                //抓住了异常
                cn.dorvebex.android.common.util.ToastUtil.showNetToast(DramelorDetailActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            try{
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                if(!TextUtils.isEmpty(errMsg)){
                    cn.dorvebex.android.common.util.ToastUtil.showToast(DramelorDetailActivity.this, errMsg);
                    return;
                }
                JSONObject data = json.optJSONObject("data");
                boolean collectFlg = false;
                // A missing data object or a missing collect_flg counts as not collected.
                collectFlg = data != null && data.optBoolean("collect_flg", false);
                // Only a true flag sets the state to 1; false leaves collectState unchanged.
                if(collectFlg){
                    collectState = 1;
                }
            }catch(Exception e){
                cn.dorvebex.android.common.util.ToastUtil.showToast(DramelorDetailActivity.this, e.getMessage());
            }
        }
    }

    /**
     * First step of the fallback send: it fetches a token string, which SendGuideTask then sends
     * with the email.
     */
    class FetchTokenTask extends com.artifex.mupdfdemo.AsyncTask<Object, Integer, String>  {
        private boolean networkAvailable = false;
        private Exception error;
        private String email;

        public FetchTokenTask(String email){
            this.email = email;
        }

        @Override
        protected void onPreExecute(){
            this.networkAvailable = NetworkUtil.getNetworkType(mContext) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try{
                if(networkAvailable){
                    // The token is read from preferences again in the background instead of using
                    // the activity field.
                    String token = PrefsHolder.userPrefs.getString("user_token", "");
                    result = GuidelineApi.fetchToken(token);
                }
            } catch(Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String retStr) {
            try{
                // With no network, the send button comes back and the dialogs close, but no
                // failure notice appears.
                if(!networkAvailable){
                    sendButton.setEnabled(true);
                    if (sendingDialog != null && sendingDialog.isShowing()) {
                        sendingDialog.dismiss();
                    }
                    if(tipDialog != null && tipDialog.isShowing()){
                        tipDialog.dismiss();
                    }
                    return;
                }else if(error != null){
                    sendButton.setEnabled(true);
                    if (sendingDialog != null && sendingDialog.isShowing()) {
                        sendingDialog.dismiss();
                    }
                    // Failure notices show only if the fail dialog exists; both the timer and the
                    // SDK error path create it before starting this task.
                    if (failDialog != null && !failDialog.isShowing()) {
                        failDialog.show();
                    }
                    return;
                }else if(TextUtils.isEmpty(retStr)){
                    sendButton.setEnabled(true);
                    if (sendingDialog != null && sendingDialog.isShowing()) {
                        sendingDialog.dismiss();
                    }
                    if (failDialog != null && !failDialog.isShowing()) {
                        failDialog.show();
                    }
                    return;
                }
                JSONObject json = new JSONObject(retStr);
                // get and the String cast throw when data is absent or not a string; the catch
                // then shows the exception message.
                String fetchData = (String) json.get("data");
                String errMsg = json.optString("err_msg");
                if(!TextUtils.isEmpty(errMsg)){
                    if (failDialog != null && !failDialog.isShowing()) {
                        failDialog.show();
                    }
                } else {
                    // Only a response without an error message continues to the actual send.
                    sendGuideTask = new SendGuideTask(fetchData, email);
                    sendGuideTask.execute();
                }
            } catch(Exception e){
                cn.dorvebex.android.common.util.ToastUtil.showMessage(mContext,e.getMessage());
            }finally {
                // In every outcome, fail and tip dialogs still showing are closed 3000 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(failDialog != null && failDialog.isShowing()){
                            failDialog.dismiss();
                        }
                        if(tipDialog != null && tipDialog.isShowing()){
                            tipDialog.dismiss();
                        }
                    }
                }, 3000);
            }
        }
    }
    /**
     * Second step of the fallback: it sends the document to the email using the token from
     * FetchTokenTask; success ends in getPdfSuccess.
     */
    class SendGuideTask extends com.artifex.mupdfdemo.AsyncTask<Object, Integer, String>  {
        private boolean networkAvailable = false;
        private Exception error;
        public String fetchData,email;

        public SendGuideTask(String fetchData, String email){
            this.fetchData = fetchData;
            this.email = email;
        }

        @Override
        protected void onPreExecute(){
            this.networkAvailable = NetworkUtil.getNetworkType(mContext) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            //判断数据有效性
            String result = null;
            try{
                if(networkAvailable){
                    // A zero guideId or subType skips the request, so the result stays null and
                    // the fail dialog is shown.
                    if(guideId != 0 && subType != 0) {
                        String token = PrefsHolder.userPrefs.getString("user_token", "");
                        String requestParam = fetchData;
                        // A null userName becomes the text "null" in this message, because string
                        // concatenation prints null that way.
                        String buffer = ""+userName+
                                "】发送给您一份指南:【"+
                                title+
                                "";
                        result = GuidelineApi.sendGuide(token, requestParam, email, buffer, guideId, subType, "guide",
                                AppUtils.getDeviceId(mContext.getApplicationContext()));
                    }
                }
            } catch(Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String retStr) {
            try {
                // The button and the sending dialog are reset first, so every outcome below leaves
                // the dialog closed.
                sendButton.setEnabled(true);
                if (sendingDialog != null && sendingDialog.isShowing()) {
                    sendingDialog.dismiss();
                }
                if(!networkAvailable){
                    // Unlike FetchTokenTask, the no-network case here shows the tip dialog.
                    if(tipDialog != null && !tipDialog.isShowing()){
                        tipDialog.show();
                    }
                    return;
                }else if(error != null){
                    if (failDialog != null && !failDialog.isShowing()) {
                        failDialog.show();
                    }
                    return;
                }else if(TextUtils.isEmpty(retStr)){
                    if (failDialog != null && !failDialog.isShowing()) {
                        failDialog.show();
                    }
                    return;
                }
                JSONObject json = new JSONObject(retStr);
                String errMsg = json.optString("err_msg");
                if(!TextUtils.isEmpty(errMsg)){
                    if (failDialog != null && !failDialog.isShowing()) {
                        failDialog.show();
                    }
                }else {
                    getPdfSuccess();
                }
            }catch(Exception e){
                cn.dorvebex.android.common.util.ToastUtil.showMessage(mContext,e.getMessage());
            }finally {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(failDialog != null && failDialog.isShowing()){
                            failDialog.dismiss();
                        }
                        if(tipDialog != null && tipDialog.isShowing()){
                            tipDialog.dismiss();
                        }
                    }
                }, 3000);
            }
        }
    }


    protected void showShareDialog() {
        // The share content is built once per screen; later calls reuse it even if the fields it
        // came from change.
        if(null == shareContent){
            String urlTmp = "";
            // Example: subType 2 with sub id 35 gives a path ending "/guide/2/35"; subType 1 uses
            // "/guide/1/" followed by the guideline id.
            if (this.subType > 1){
                urlTmp = "https://m.portal.example/guide/"+this.subType+"/"+this.guidelineSubId;
            } else {
                urlTmp = "https://m.portal.example/guide/1/"+this.guidelineId;
            }

            // 加载分享内容
            String url = ShareHelper.buildShareUrl(this.userId, urlTmp);
            this.shareContent = new ShareContent();
            this.shareContent.titleUrl = url;
            this.shareContent.title = this.shareContent.summary = this.title;
            this.shareContent.text = getString(R.string.shareText);
            this.shareContent.qqText = getString(R.string.shareQqText);
            this.shareContent.wechatText = getString(R.string.shareWechatText);
        }

        //初始化分享弹出窗口
        shareDialog = new ShareDialog(mContext,this.displayMode);
        shareDialog.setCancelListener(new View.OnClickListener(){

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                shareDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        shareDialog.setItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // sType is never changed from the empty string before it is passed to
                // GuideShareTask.
                String sType = "";
                // Positions 0 to 4 each pick one share target and record a share event; any other
                // position only closes the dialog and records the share below.
                switch (position) {
                    case 0:
                        ShareHelper.shareToWechat(shareContent, shareListener);
                        EventTracker.trackShare(mContext, TrackEvents.SHARE_PAGE, "中华医学会-详情", "detail", "wechat");
                        break;
                    case 1:
                        ShareHelper.shareToWechatMoments(shareContent, shareListener);
                        EventTracker.trackShare(mContext, TrackEvents.SHARE_PAGE, "中华医学会-详情", "detail", "wechat-discover");
                        break;
                    case 2:
                        ShareHelper.shareToQQ(shareContent, shareListener);
                        EventTracker.trackShare(mContext, TrackEvents.SHARE_PAGE, "中华医学会-详情", "detail", "QQ");
                        break;
                    case 3:
                        ShareHelper.shareToQZone(shareContent, shareListener);
                        EventTracker.trackShare(mContext, TrackEvents.SHARE_PAGE, "中华医学会-详情", "detail", "QQ-zone");
                        break;
                    case 4:
                        ShareHelper.shareToSinaWeibo(shareContent, shareListener);
                        EventTracker.trackShare(mContext, TrackEvents.SHARE_PAGE, "中华医学会-详情", "detail", "weibo");
                        break;
                    default:
                        break;
                }
                shareDialog.dismiss();
                //统计分享
                long shareSubId = subType > 1 ? guidelineSubId : (guidelineId > 0 ? guidelineId : guidelineSubId);
                //启动线程记录分享动作
                if(shareTask != null){
                    shareTask.cancel(true);
                }
                shareTask = new GuideShareTask(mContext, "guideline", "" + shareSubId, subType,title, sType);
                shareTask.execute();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        EventTracker.trackPage(mContext, TrackEvents.SHARE_PAGE, "中华医学会-详情");
    }

    /**
     * Created while the activity is constructed on the main thread, so share results are handled
     * there whatever thread reports them.
     */
    Handler shareHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            // Only what 1 is acted on: it shows a toast and records the platform through SendTask
            // on the thread pool. Cancel (2) and error (3) messages are ignored.
            if (msg.what == 1) {  //分享成功回调
                cn.dorvebex.android.common.util.ToastUtil.showToast(DramelorDetailActivity.this, "");
                platformName = (String)msg.obj;
                if (sendTask != null) {
                    sendTask.cancel(true);
                }
                sendTask = new SendTask(mContext, moduleType, subType+"", guidelineId, sourceType, platformName, null);
                sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };

    /**
     * Turns each share callback into a handler message: 1 carries the platform name, 2 marks
     * cancel and 3 carries the error text.
     */
    private PlatformActionListener shareListener = new PlatformActionListener(){

        @Override
        public void onCancel(Platform arg0, int arg1) {
            shareHandler.sendEmptyMessage(2);
        }

        @Override
        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
            Message m = new Message();
            m.what = 1;
            m.obj = arg0.getName();
            shareHandler.sendMessage(m);
        }

        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2) {
            arg2.printStackTrace();
            Message m = new Message();
            m.what = 3;
            m.obj = arg2.getMessage();
            shareHandler.sendMessage(m);
        }

    };

    private void showDownloadDialog() {
        // A dialog still showing from an earlier call is closed before a new one is built, so the
        // input views always belong to the newest dialog.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        setTextViewCompoundDrawable(R.drawable.ic_download_selected, binding.downloadButton);
        binding.downloadButton.setTextColor(resId2Color(R.color.accent));
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.email_download_dialog, null);
        ImageView dialogClose = dialogView.findViewById(R.id.downloadClose);
        TextView bookName = dialogView.findViewById(R.id.downloadBookName);
        bookName.setText(title);
        sendButton = dialogView.findViewById(R.id.downloadSend);
        emailInput = dialogView.findViewById(R.id.downloadEmail);
        // Prefill order: the last email used for a download, then the bound account email when
        // isBind is 1, otherwise an empty field with the button disabled.
        String lastEmail = PrefsHolder.userPrefs.getString("user_last_download_email", "");
        if (!TextUtils.isEmpty(lastEmail)) {
            emailInput.setText(lastEmail);
            sendButton.setEnabled(true);
            sendButton.setBackgroundResource(R.drawable.button_active_bg);
        } else if (isBind == 1 && !TextUtils.isEmpty(userEmail)) {
            emailInput.setText(userEmail);
            sendButton.setEnabled(true);
            sendButton.setBackgroundResource(R.drawable.button_active_bg);
        } else {
            sendButton.setEnabled(false);
            sendButton.setBackgroundResource(R.drawable.button_inactive_bg);
        }
        saveEmailCheck = dialogView.findViewById(R.id.downloadSaveEmail);
        // A bound account does not offer to save the email, and getPdfSuccess does not save it
        // either.
        if (isBind == 1) {
            saveEmailCheck.setVisibility(View.GONE);
        }
        vipCheck = dialogView.findViewById(R.id.downloadCloudSave);
        // The cloud-save checkbox appears only when the stored flag equals 1; getPdfSuccess reads
        // its checked state.
        int vip = PrefsHolder.userPrefs.getInt("user_guide_vip_state", 0);
        if (vip == 1) {
            vipCheck.setVisibility(View.VISIBLE);
        } else {
            vipCheck.setVisibility(View.GONE);
        }
        // The bottom-sheet style plus MATCH_PARENT width and BOTTOM gravity make a full-width
        // panel at the foot of the screen.
        downloadDialog = new Dialog(mContext, R.style.bottomDialog);
        Window window = downloadDialog.getWindow();
        window.setContentView(dialogView);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottomDialogAnimation);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                String email = emailInput.getText().toString().trim();
                // The address is checked again on click, even though the text watcher already
                // disables the button for invalid input.
                if (!PhoneValidator.isValidEmail(email)) {
                    cn.dorvebex.android.common.util.ToastUtil.showMessage(mContext, "");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (tipDialog == null) {
                    tipDialog = DialogUtils.createLoadingDialog(mContext, R.layout.loading_tip_dialog, "");
                    tipDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND|WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                }
                // With no network, the tip dialog shows for 3000 ms and nothing is sent.
                if (NetworkUtil.getNetworkType(mContext) == 0) {
                    if (tipDialog != null && !tipDialog.isShowing()) {
                        tipDialog.show();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(tipDialog != null && tipDialog.isShowing()){
                                tipDialog.dismiss();
                            }
                        }
                    }, 3000);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The flag must be false before the timer starts, so the timer knows no SDK result
                // has come yet.
                sending = false;
                sendButton.setEnabled(false);
                hideKeyboard();
                if (sendingDialog == null) {
                    sendingDialog = DialogUtils.createLoadingDialog(mContext, R.layout.loading_send_dialog, "指南发送中…");
                    sendingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND|WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                }
                // However the sending dialog closes, the send button becomes usable again.
                sendingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        sendButton.setEnabled(true);
                    }
                });
                if (sendingDialog != null && !sendingDialog.isShowing()) {
                    sendingDialog.show();
                }
                // The timer starts before the SDK call, so a send with no callback falls back to
                // the app's own route after 20 seconds.
                sendTimer.start();
                DramelorSDK.getDramelorApiInstance().toSendEmail(email, content, new OnSendEmailListener() {
                    @Override
                    public void onSendEmailSucceed() {
                        // Either callback sets sending and cancels the timer, so the timer's
                        // fallback does not start after an answer.
                        sending = true;
                        getPdfSuccess();
                        sendTimer.cancel();
                    }

                    @Override
                    public void onSendEmailError(String msg) {
                        sending = true;
                        if (failDialog == null) {
                            failDialog = DialogUtils.createLoadingDialog(mContext, R.layout.loading_tip_dialog, "发送失败，请尝试\n重新发送/当日邮发\n次数已达上限");
                            failDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND|WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                        }
                        // On an SDK error, the fallback starts at once with the address captured
                        // at click time.
                        fetchTokenTask = new FetchTokenTask(email);
                        fetchTokenTask.execute();
                        sendTimer.cancel();

                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button state follows each edit: enabled with the active background only
                // while the trimmed text is a valid email.
                if (!PhoneValidator.isValidEmail(emailInput.getText().toString().trim())) {
                    sendButton.setEnabled(false);
                    sendButton.setBackgroundResource(R.drawable.button_inactive_bg);
                } else {
                    sendButton.setEnabled(true);
                    sendButton.setBackgroundResource(R.drawable.button_active_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if(downloadDialog != null && downloadDialog.isShowing()){
                    downloadDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // However the panel closes, the keyboard is hidden and the download button gets its normal
        // icon back.
        downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideKeyboard();
                setTextViewCompoundDrawable(R.drawable.ic_download, binding.downloadButton);
                binding.downloadButton.setTextColor(resId2Color(R.color.textSecondary));
            }
        });
        downloadDialog.show();
        // The keyboard opens on its own only when nothing was prefilled from a last email and the
        // account is unbound (isBind 0).
        if (TextUtils.isEmpty(lastEmail) && isBind == 0) {
            emailInput.requestFocus();
            inputHandler.sendEmptyMessageDelayed(1, 100);
        }
    }

    private void showFirstDownloadDialog() {
        // An earlier intro dialog is dismissed before a new one replaces the field.
        if (firstDownloadDialog != null) {
            firstDownloadDialog.dismiss();
        }
        setTextViewCompoundDrawable(R.drawable.ic_download_selected, binding.downloadButton);
        binding.downloadButton.setTextColor(resId2Color(R.color.accent));
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.first_download_dialog, null);
        TextView confirmButton = dialogView.findViewById(R.id.firstDownloadConfirm);
        TextView cancelButton = dialogView.findViewById(R.id.firstDownloadCancel);
        firstDownloadDialog = new Dialog(mContext, R.style.bottomDialog);
        // The content view is set on the window after show(), and the window is then laid out full
        // width at the bottom.
        firstDownloadDialog.show();
        Window window = firstDownloadDialog.getWindow();
        window.setContentView(dialogView);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottomDialogAnimation);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (firstDownloadDialog != null) {
                    firstDownloadDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Confirming opens the real download dialog and stores the flag, so onDownloadClick skips
        // this intro from then on.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (firstDownloadDialog != null) {
                    firstDownloadDialog.dismiss();
                }
                showDownloadDialog();
                SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
                editor.putBoolean("user_download_tip", true);
                editor.apply();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Dismissal by either button restores the download button's normal look.
        firstDownloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setTextViewCompoundDrawable(R.drawable.ic_download, binding.downloadButton);
                binding.downloadButton.setTextColor(resId2Color(R.color.textSecondary));
            }
        });
    }

    /**
     * Returns a one-element JSON array. For example, id 35, subtype 2 and file "f1" give
     * [{"guide_id":35,"guide_sub":2,"file_id":"f1"}].
     */
    private String getRequestParam(long guideId, int subtype, String fileId){
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("guide_id", guideId);
            jsonObject.put("guide_sub", subtype);
            jsonObject.put("file_id", fileId);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }
    /**
     * Both the SDK route and the fallback route end here, so it reads the current download
     * dialog's email field and both checkboxes.
     */
    private void getPdfSuccess() {
        sendButton.setEnabled(true);
        cn.dorvebex.android.common.util.ToastUtil.showMessage(mContext,"指南发送成功，请去接收邮箱中查收");
        if (sendingDialog != null && sendingDialog.isShowing()) {
            sendingDialog.dismiss();
        }
        String email = emailInput.getText().toString().trim();
        // The server-side email save runs only when the box is ticked and the account is not
        // bound.
        if (saveEmailCheck.isChecked() && isBind != 1) {
            saveEmailTask = new SaveEmailTask(email);
            saveEmailTask.execute();
        }
        SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
        // The address is always stored as the last one used, so the next download dialog prefills
        // it.
        editor.putString("user_last_download_email", email);
        editor.apply();
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        // With cloud save ticked, the cloud dialog is toggled 1000 ms after the download dialog
        // closes.
        if (vipCheck.isChecked()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (popupDialog != null && popupDialog.isShowing()) {
                        popupDialog.dismiss();
                    } else {
                        popupDialog = cloudGuideDialog();
                        popupDialog.show();
                    }
                }
            }, 1000);
        }
    }

    private void showCloudTips() {
        // Shows the cloud hint at most twice: once on the first load ever, and once more after a
        // week has passed since then.
        long lastClickTime = PrefsHolder.appPrefs.getLong("lastClickTime", 0);
        //首次显示
        if (lastClickTime == 0) {
            // The first showing stores the time and a count of 1, and the hint disappears after
            // 5000 ms.
            PrefsHolder.appPrefs.edit().putLong("lastClickTime", System.currentTimeMillis()).apply();
            PrefsHolder.appPrefs.edit().putInt("guide_cloud_tips_count", 1).apply();
            binding.cloudTips.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    binding.cloudTips.setVisibility(View.GONE);
                }
            }, 5000);
        } else {
            long currentTime = System.currentTimeMillis();
            int tipsCount = PrefsHolder.appPrefs.getInt("guide_cloud_tips_count", 0);
            // 判断是否超过上次显示
            if ((currentTime - lastClickTime) > 7*24*60*60*1000 && tipsCount < 2){
                binding.cloudTips.setVisibility(View.VISIBLE);
                PrefsHolder.appPrefs.edit().putInt("guide_cloud_tips_count", 2).apply();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        binding.cloudTips.setVisibility(View.GONE);
                    }
                }, 5000);
            } else {
                binding.cloudTips.setVisibility(View.GONE);
            }
        }
    }

    private SharedPreferences.Editor getEditor() {
        // Created once on first use; later calls reuse the same settings editor.
        if (editor == null) {
            editor = PrefsHolder.settingPrefs.edit();
        }
        return editor;
    }

    @Override
    public String getScreenUrl() {
        // Empty screen address for page tracking.
        return "";
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        // Page properties attach the guide id, the sub type and the title to the tracked page.
        JSONObject properties = new JSONObject();
        properties.put("guide_id", guideId);
        properties.put("", subType);
        properties.put("title", title);
        return properties;
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the theme listeners, cancels the send and share recording
        // tasks, and dismisses and clears the dialogs held in fields.
        super.onDestroy();
        ThemeHelper.unregisterListener(this);
        if(sendTask != null){
            sendTask.cancel(true);
            sendTask = null;
        }

        if(firstDownloadDialog != null) {
            firstDownloadDialog.dismiss();
            firstDownloadDialog = null;
        }
        if(downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
        if (sendingDialog != null) {
            sendingDialog.dismiss();
            sendingDialog = null;
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        if(failDialog != null) {
            failDialog.dismiss();
            failDialog = null;
        }
        if(shareTask != null){
            shareTask.cancel(true);
            shareTask = null;
        }
        if(shareDialog != null){
            shareDialog.dismiss();
            shareDialog = null;
        }
    }


    @Override
    public void onThemeChanged() {
        // The theme callback simply re-runs applyTheme.
        applyTheme();
    }

    @Override
    public void postMedCaseTypeList(ArrayList<MedCase> caseTypeList) {
        // The concept button shows only for a non-null, non-empty list; a null or empty list hides
        // it.
        if(caseTypeList != null && caseTypeList.size() > 0) {
            binding.conceptButton.setVisibility(View.VISIBLE);
        } else {
            binding.conceptButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void postMedCaseTypeListFailed(Throwable tr) {

    }

    @Override
    public void getCloudDiskSave(String result) {
        try {
            // A non-empty err_msg is thrown so that the catch shows it; a response that is not
            // JSON also ends in the catch with the parser's message.
            String errMsg = new JSONObject(result).optString("err_msg");
            if (!TextUtils.isEmpty(errMsg)) {
                throw new Exception(errMsg);
            }
            cn.dorvebex.android.common.util.ToastUtil.showMessage(mContext,"已经同步至我的指南-云盘指南");
        }catch(final Exception e){
            cn.dorvebex.android.common.util.ToastUtil.showMessage(mContext,e.getMessage());
        }
    }

    @Override
    public void getCloudDiskSaveFailed(final Throwable tr) {
    }
}
