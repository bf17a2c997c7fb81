/*
 * Drives the signed-in user's account home screen. It reads the login token and user id from the
 * stored user preferences on view creation and on every resume, then loads user info, VIP status,
 * the message count and certification status through AsyncTasks and the presenter, and draws each
 * result into the view binding on the main thread. A shared click listener routes each row either
 * to its screen or to login, which returns as request code 21 and reloads the user. A popup task
 * can open a lack-info dialog or, through the presenter, a doctor-info dialog whose picker screens
 * return as code 2 into the dialog's fields. The tasks are cancelled and the dialogs dismissed in
 * onDestroyView.
 */
package cn.dorvebex.android.account.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.android.account.activity.ScanQrLoginWebActivity;
import cn.dorvebex.android.account.activity.SettingActivity;
import cn.dorvebex.android.account.activity.UserBrowsingHistoryActivity;
import cn.dorvebex.android.account.activity.UserCollectListActivity;
import cn.dorvebex.android.account.activity.UserCommentListActivity;
import cn.dorvebex.android.account.activity.UserFriendListActivity;
import cn.dorvebex.android.account.activity.UserInfoActivity;
import cn.dorvebex.android.account.activity.UserLocalDownloadListActivity;
import cn.dorvebex.android.account.activity.UserMessageActivity;
import cn.dorvebex.android.account.activity.UserTopicActivity;
import cn.dorvebex.android.account.activity.userinfo.UserInfoCarclass1Activity;
import cn.dorvebex.android.account.activity.userinfo.UserInfoCompany1Activity;
import cn.dorvebex.android.account.activity.userinfo.UserInfoProfession1Activity;
import cn.dorvebex.android.account.activity.userinfo.UserInfoProfession2Activity;
import cn.dorvebex.android.account.activity.userinfo.UserInfoSchool1Activity;
import cn.dorvebex.android.account.certify.PerfectUserInfoActivity;
import cn.dorvebex.android.account.model.Carclass;
import cn.dorvebex.android.account.model.CertifyEnum;
import cn.dorvebex.android.account.model.Company;
import cn.dorvebex.android.account.model.DorvebexUser;
import cn.dorvebex.android.account.model.PopupThirdDoctor;
import cn.dorvebex.android.account.model.Profession;
import cn.dorvebex.android.account.model.School;
import cn.dorvebex.android.account.vip.activity.VipCenterActivity;
import cn.dorvebex.android.account.vip.model.VipTime;
import cn.dorvebex.android.activity.FeedbackActivity;
import cn.dorvebex.android.activity.ScanActivity;
import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.goldcoin.activity.GoldCoinTaskListActivity;
import cn.dorvebex.android.widget.RefreshHeaderView;

import com.quick.core.util.common.RuntimeUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.dorvebex.android.analytics.TrackEvents;
import i3.WebUrls;

import in.srain.cube.views.ptr.PtrFrameLayout;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.StringUtils;
import cn.dorvebex.android.common.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.dorvebex.android.common.util.error.MessageType;

import l3.AccountHomeView;
import l3.AccountPresenter;

import cn.dorvebex.android.databinding.DialogDoctorInfoBinding;
import cn.dorvebex.android.databinding.DialogRoleSelectBinding;
import cn.dorvebex.android.databinding.FragmentAccountHomeBinding;
import cn.dorvebex.android.databinding.ItemVipIconBinding;

import cn.dorvebex.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

import u2.CertifyTask;
import cn.dorvebex.android.intent.LoginHelper;
import com.google.zxing.integration.android.IntentIntegrator;
import cn.dorvebex.android.async.TaskSuccessListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import a4.VipListParser;

/**
 * Implements the AccountHomeView callbacks, which the presenter uses to deliver VIP entries and
 * doctor popup data; the fragment renders those results but leaves the requests to the presenter.
 */
public class AccountHomeFragment extends BaseMvpFragment<AccountPresenter>
        implements AccountHomeView {

    /**
     * Set in onCreateView and read by every task's onPostExecute, so any task that completes must
     * do so while the view exists; onDestroyView cancels them for that reason.
     */
    private FragmentAccountHomeBinding binding;
    /**
     * Assigned from requireActivity() in onViewCreated, so any code that uses it, such as the
     * tasks, the dialogs and the device-info lookups, must run after the view has been created.
     */
    private Activity activity;
    // 判断用户是否登录
    private boolean isLogined = false;
    // token
    private String token;
    /**
     * Parsed from the "user_id" string preference with a default of "0"; Long.parseLong throws
     * NumberFormatException if the stored text is not a plain number.
     */
    private long user_id;
    /**
     * The shared ImageLoader singleton, fetched in onViewCreated and used for both the cached and
     * the freshly loaded avatar.
     */
    private ImageLoader imageLoader;
    // 当前日期 yyyyMMdd
    private String curDate;
    /**
     * Replaced on resume, on a login result and on pull-to-refresh; its onPostExecute is also the
     * point that ends the pull-to-refresh animation.
     */
    private UserInfoTask userInfoTask;
    /**
     * Decides only whether the VIP badge is visible; the VIP rows themselves come from the
     * presenter callbacks.
     */
    private VipListTask vipListTask;
    /**
     * Decides whether the message badge is visible from the sum of four unread counters.
     */
    private MessageCountTask messageCountTask;
    // 已登录用户信息
    private DorvebexUser user;
    // vip时长列表
    private ArrayList<VipTime> vipTimeList = new ArrayList<>();
    // 邀请好友
    private int has_invite_user = 0;
    /**
     * Read only by the invite click, which stops right after its tracking call when this is empty.
     */
    private String inviteUrl;

    /**
     * Re-queries certification after any activity result while a user id is stored; each new task
     * cancels the previous one first.
     */
    private CertifyTask certifyTask;
    /**
     * The re-certify confirm dialog and the "certifying" loading dialog, both opened from the
     * certify row and dismissed in onDestroyView.
     */
    private Dialog confirmCertifyDialog, certifyingDialog;
    /**
     * Filled by onDoctorInfoLoaded; picker results, the name watcher and the role dialog all write
     * into this object, and the Update button sends it to the presenter.
     */
    private PopupThirdDoctor popupDoctor;
    /**
     * popupDialog is rebuilt each time the lack-info dialog opens; infoDialog is built once and
     * reused; roleDialog is rebuilt each time the role row is tapped.
     */
    private Dialog popupDialog, infoDialog, roleDialog, scanPermissionDialog;
    /**
     * Created together with infoDialog and kept for its lifetime, so picker results in
     * onActivityResult can write straight into the open dialog's text views.
     */
    private DialogDoctorInfoBinding infoDialogBinding;
    /**
     * Replaced every time showRoleDialog runs; updateRoleSelection reads the current instance.
     */
    private DialogRoleSelectBinding roleBinding;
    /**
     * The role being picked in the role dialog. It starts from popupDoctor.job_type when the role
     * row opens and is copied back into popupDoctor on Update only when it is non-empty.
     */
    private String jobType = "";

    /**
     * At most one popup request runs at a time, because onLazyLoad cancels the earlier task before
     * it starts a new one.
     */
    private PopupTask popupTask;

    @Override
    protected AccountPresenter createPresenter() {
        // Called by the MVP base class to create the presenter that this fragment's callbacks are
        // wired to.
        return new AccountPresenter();
    }

    /**
     * The given bundle becomes the fragment arguments, so it survives re-creation the way fragment
     * arguments do.
     */
    public static AccountHomeFragment newInstance(Bundle bundle) {
        AccountHomeFragment fragment = new AccountHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Loads the popup only after the base class reports the view as created and the lazy load as
     * due, and only for a signed-in user. It uses the token from the last onViewCreated or
     * onResume.
     */
    @Override
    protected void onLazyLoad() {
        if (!created || !lazyLoaded) return;
        if (isLogined) {
            // Cancelling first keeps only the newest popup request, so a repeated lazy load does
            // not show two dialogs.
            if (popupTask != null) {
                popupTask.cancel(true);
            }
            popupTask = new PopupTask(activity, token);
            popupTask.execute();
        }
    }

    /**
     * Appends the entry and asks the presenter to refresh the VIP times; this callback does not
     * redraw anything itself.
     */
    @Override
    public void onVipAdded(VipTime vipTime) {
        vipTimeList.add(vipTime);
        presenter.refreshVipTimes(user_id, AppUtils.getDeviceInfo(activity.getApplicationContext()));
    }

    /**
     * Appends the entry and redraws the VIP area right away; sortVipTime picks the icon or list
     * layout from how many entries are expired.
     */
    @Override
    public void onVipAddedAndSort(VipTime vipTime) {
        vipTimeList.add(vipTime);
        sortVipTime();
    }

    /**
     * Behaves like onVipAdded: the entry is appended and the presenter is asked for a refresh
     * without a redraw here.
     */
    @Override
    public void onVipAddedToCache(VipTime vipTime) {
        vipTimeList.add(vipTime);
        presenter.refreshVipTimes(user_id, AppUtils.getDeviceInfo(activity.getApplicationContext()));
    }

    /**
     * Behaves like onVipAddedAndSort: the entry is appended and the VIP area is redrawn at once.
     */
    @Override
    public void onVipRenewed(VipTime vipTime) {
        vipTimeList.add(vipTime);
        sortVipTime();
    }

    /**
     * Appends the entry and asks the presenter to update the VIP times; the redraw waits for a
     * later callback that sorts.
     */
    @Override
    public void onVipUpdated(VipTime vipTime) {
        vipTimeList.add(vipTime);
        presenter.updateVipTime(user_id, AppUtils.getDeviceInfo(activity.getApplicationContext()));
    }

    /**
     * Appends the expired entry and asks the presenter for an update, in the same way as
     * onVipUpdated.
     */
    @Override
    public void onVipExpired(VipTime vipTime) {
        vipTimeList.add(vipTime);
        presenter.updateVipTime(user_id, AppUtils.getDeviceInfo(activity.getApplicationContext()));
    }

    /**
     * Stores the doctor data in the field before showing the dialog, because the dialog's role,
     * name and Update listeners read the field and not the argument.
     */
    @Override
    public void onDoctorInfoLoaded(PopupThirdDoctor doctor) {
        popupDoctor = doctor;
        showDoctorInfoDialog(doctor);
        EventTracker.trackClick(activity, TrackEvents.INFO_POPUP_SHOW, "个人信息更新弹窗曝光");
    }

    /**
     * Shows presenter errors as a network-type error toast on the host activity.
     */
    @Override
    public void showError(String error) {
        ToastUtil.showError(activity, error, MessageType.NET);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment framework adds the returned root view to
        // the container itself.
        binding = FragmentAccountHomeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // AsyncTask.cancel(true) keeps onPostExecute from running, so cancelling here stops late
        // results from writing into a binding whose views are gone; the fields are nulled so later
        // null checks see no task.
        super.onDestroyView();
        if (userInfoTask != null) {
            userInfoTask.cancel(true);
            userInfoTask = null;
        }
        if (messageCountTask != null) {
            messageCountTask.cancel(true);
            messageCountTask = null;
        }
        if (null != vipListTask) {
            vipListTask.cancel(true);
            vipListTask = null;
        }
        // Open dialogs are dismissed so they do not outlive the view they were shown from.
        if (confirmCertifyDialog != null) {
            confirmCertifyDialog.dismiss();
            confirmCertifyDialog = null;
        }
        if (certifyingDialog != null) {
            certifyingDialog.dismiss();
            certifyingDialog = null;
        }
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
        if (infoDialog != null) {
            infoDialog.dismiss();
            infoDialog = null;
        }
        if (roleDialog != null) {
            roleDialog.dismiss();
            roleDialog = null;
        }
        if (popupTask != null) {
            popupTask.cancel(true);
            popupTask = null;
        }
        if (certifyTask != null) {
            certifyTask.cancel(true);
            certifyTask = null;
        }
    }

    /**
     * Reads the token again on each resume so a login or logout made on another screen shows up
     * here. A signed-in user gets the user-info, VIP-list and message-count requests plus a
     * VIP-time load from the presenter.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 获取user token信息
        token = PrefsHolder.userPrefs.getString("user_token", "");
        // A non-empty token is the only sign of being signed in; with no token the id is set to 0
        // so nothing from a previous user is kept.
        if (!TextUtils.isEmpty(token)) {
            isLogined = true;
            user_id = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        } else {
            isLogined = false;
            user_id = 0L;
        }
        // 更新用户登录状态
        updateLoginStatus(isLogined);
        // 判断用户有没有登录，登录后方可获取用户信息
        if (isLogined) {
            // executeOnExecutor with THREAD_POOL_EXECUTOR lets the three requests run side by side
            // instead of queueing on AsyncTask's default serial executor.
            userInfoTask = new UserInfoTask();
            userInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // The earlier VIP and message tasks are cancelled so a quick pause and resume cannot
            // leave two of them drawing badges.
            if (null != vipListTask) {
                vipListTask.cancel(true);
            }
            vipListTask = new VipListTask();
            vipListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            if (null != messageCountTask) {
                messageCountTask.cancel(true);
            }
            // Receives the encoded user id from LoginHelper, not the login token; the task stores
            // it in its own field that is named token.
            messageCountTask = new MessageCountTask(LoginHelper.encodeUserId(user_id));
            messageCountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // Cleared right before the presenter load so the callbacks rebuild the VIP entries
            // from empty and do not append onto the previous resume's list.
            vipTimeList.clear();
            presenter.loadVipTimes(user_id, AppUtils.getDeviceInfo(activity.getApplicationContext()));
        }
    }

    /**
     * Sets up state that every later step relies on, namely activity, the token, the user id, the
     * image loader and today's date, and then attaches the refresh header and the click handlers
     * once per view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getArguments();
        activity = requireActivity();
        token = PrefsHolder.userPrefs.getString("user_token", "");
        user_id = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        if (!TextUtils.isEmpty(token)) {
            isLogined = true;
        } else {
            isLogined = false;
        }
        imageLoader = ImageLoader.getInstance();
        // 当前日期，用于记录邀请好友的日期
        curDate = DateUtil2.formatDate(new Date(), "yyyyMMdd");
        initRefreshHeader();
        bindClickListeners();

    }

    /**
     * Handles the results of login, the info-dialog pickers, certification and QR scan. After the
     * switch it always starts a certification refresh when a user id is stored, except on the
     * certification path with result 101, which returns early.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK || (requestCode == 24 && resultCode == 101)) {
            // Request codes used in this fragment: 21 login, 2 the info-dialog pickers, 24
            // certification, 28 QR scan. Only RESULT_OK results, and code 24 with result 101,
            // reach these cases.
            switch (requestCode) {
                // The login screen is expected to have written the new token and id into the user
                // preferences before it returns; they are read back and the user info is reloaded.
                case 21:
                    // 用户登录成功
                    isLogined = true;
                    token = PrefsHolder.userPrefs.getString("user_token", "");
                    user_id = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                    updateLoginStatus(isLogined);
                    // execute() puts this request on AsyncTask's serial executor, not on the
                    // thread pool that onResume uses.
                    userInfoTask = new UserInfoTask();
                    userInfoTask.execute();
                    break;
                // Every picker started from the info dialog uses request code 2 and reports which
                // field it edited through the "edit_type" extra: 5 school, 6 company, 8
                // profession, 9 car class. This relies on popupDoctor and infoDialogBinding having
                // been set when the dialog was opened.
                case 2:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        int editType = extras.getInt("edit_type", 0);
                        switch (editType) {
                            case 5:
                                // The school ids are turned into strings by concatenation with "",
                                // and the "other" name wins over the catalogue name on screen when
                                // it is non-empty.
                                School school = (School) extras.getSerializable("school");
                                if (school != null) {
                                    popupDoctor.original.school = school.school1 + "";
                                    popupDoctor.original.school2 = school.school2 + "";
                                    popupDoctor.original.school_other = school.school_other;
                                    if (!TextUtils.isEmpty(school.school_other)) {
                                        infoDialogBinding.tvSchool.setText(school.school_other);
                                    } else {
                                        infoDialogBinding.tvSchool.setText(school.name);
                                    }
                                }
                                break;
                            case 6:
                                Company company = (Company) extras.getSerializable("company");
                                if (company != null) {
                                    // The stored company name is copied back from the text view,
                                    // so it is the "other" name when one was typed and the
                                    // catalogue name otherwise.
                                    if (!TextUtils.isEmpty(company.company_other)) {
                                        infoDialogBinding.tvCompany.setText(company.company_other);
                                    } else {
                                        infoDialogBinding.tvCompany.setText(company.name);
                                    }
                                    popupDoctor.original.company = infoDialogBinding.tvCompany.getText().toString();
                                    // Keeps the most specific non-zero code in the order code,
                                    // company4, company3, company2, company1. For example code 0,
                                    // company4 null and company3 120 give 120; if every level is
                                    // null or 0, the earlier company_code stays unchanged.
                                    if (company.code != null && company.code != 0) {
                                        popupDoctor.original.company_code = company.code;
                                    } else if (company.company4 != null && company.company4 != 0) {
                                        popupDoctor.original.company_code = company.company4;
                                    } else if (company.company3 != null && company.company3 != 0) {
                                        popupDoctor.original.company_code = company.company3;
                                    } else if (company.company2 != null && company.company2 != 0) {
                                        popupDoctor.original.company_code = company.company2;
                                    } else if (company.company1 != null && company.company1 != 0) {
                                        popupDoctor.original.company_code = company.company1;
                                    }
                                }
                                break;
                            case 8:
                                // The profession name is always stored, but the code is stored
                                // only when some level is set.
                                Profession profession = (Profession) extras.getSerializable("profession");
                                if (profession != null) {
                                    popupDoctor.original.profession_name = profession.name;
                                    // Keeps the deepest non-zero level as a string. profession3 0,
                                    // profession2 205 and profession1 200 give "205"; with all
                                    // three null or 0 the old profession_code is kept.
                                    if (profession.profession3 == null || profession.profession3 == 0) {
                                        if (profession.profession2 == null || profession.profession2 == 0) {
                                            if (profession.profession1 != null && profession.profession1 != 0) {
                                                popupDoctor.original.profession_code = "" + profession.profession1;
                                            }
                                        } else {
                                            popupDoctor.original.profession_code = "" + profession.profession2;
                                        }
                                    } else {
                                        popupDoctor.original.profession_code = "" + profession.profession3;
                                    }
                                    infoDialogBinding.tvProfession.setText(profession.name);
                                }
                                break;
                            case 9:
                                // The display prefers title2, then title1, then name, while both
                                // stored fields copy the titles directly, so an entry with only a
                                // name shows text but stores no car class.
                                Carclass carclassItem = (Carclass) extras.getSerializable("car_class");
                                if (carclassItem != null) {
                                    if (!TextUtils.isEmpty(carclassItem.title2)) {
                                        infoDialogBinding.tvCarclass.setText(carclassItem.title2);
                                    } else if (!TextUtils.isEmpty(carclassItem.title1)) {
                                        infoDialogBinding.tvCarclass.setText(carclassItem.title1);
                                    } else {
                                        infoDialogBinding.tvCarclass.setText(carclassItem.name);
                                    }
                                    popupDoctor.original.carclass = carclassItem.title1;
                                    popupDoctor.original.carclass2 = carclassItem.title2;
                                }
                                break;
                        }
                    }
                    break;
                // Result 101 from certification marks the user as being certified at once and
                // returns, which skips the certification refresh at the end of this method; other
                // results fall through to that refresh.
                case 24:
                    // from certify
                    if (resultCode == 101) {
                        // Depends on user having been loaded by UserInfoTask before certification
                        // could be started.
                        user.is_certifing = "Y";
                        user.certifyEnum = CertifyEnum.CERTIFYING;
                        binding.ivCertify.setImageResource(R.drawable.ic_certify_gray);
                        if (user.certifyEnum.getName().equals(CertifyEnum.UN_CERTIFY)) {
                            binding.tvCertifyStatus.setText(R.string.uncertified);
                        } else {
                            binding.tvCertifyStatus.setText(user.certifyEnum.getName());
                        }
                        binding.layoutCertifyTip.setVisibility(View.GONE);
                        binding.certifyHint.setVisibility(View.GONE);
                        return;
                    }
                    break;
                case 28:
                    // IntentIntegrator reads the scanned text out of the result intent that code
                    // 28 returns.
                    String content = IntentIntegrator.parseActivityResult(resultCode, data).getContents();
                    if (!TextUtils.isEmpty(content)) {
                        Intent intent;
                        // A code that holds either QR-login address opens the QR-login web screen
                        // with the raw content; any other text is handed to IntentHelper.openUrl.
                        if (content.contains(AccountApi.QR_LOGIN_URL)
                                || content.contains(AccountApi.QR_LOGIN_URL_ALT)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("qrContent", content);
                            intent = new Intent(activity, ScanQrLoginWebActivity.class);
                            intent.putExtras(bundle);
                        } else {
                            intent = IntentHelper.openUrl(activity, content, "");
                        }
                        // A null intent means openUrl could not handle the content, and the user
                        // is told to scan a login QR code instead.
                        if (intent != null) {
                            startActivity(intent);
                        } else {
                            ToastUtil.show(activity, "请扫描康讯登录二维码");
                        }
                    }
                    break;
            }
        }
        // Reads the stored id afresh instead of the user_id field, so a login that has just
        // finished is picked up as well.
        long userId = Long.valueOf(PrefsHolder.userPrefs.getString("user_id", "0"));
        if (0L != userId) {
            if (certifyTask != null) {
                certifyTask.cancel(true);
            }
            // The listener writes the server's is_certify flag to preferences and then redraws the
            // certification row: "Y" shows certified, "N" shows uncertified with the tip, and any
            // other non-empty value shows certifying.
            certifyTask = new CertifyTask(activity, new TaskSuccessListener() {
                @Override
                public void onTaskSuccessListener(JSONObject jsonObject) {
                    try {
                        JSONObject temp = jsonObject.getJSONObject("data");
                        String isCertify = temp.optString("is_certify");
                        // An empty or missing flag leaves both the preference and the screen
                        // unchanged.
                        if (TextUtils.isEmpty(isCertify)) {
                            return;
                        }
                        // The flag is saved before the screen is updated, so it stays stored even
                        // if the UI update below throws.
                        SharedPreferences.Editor mEdit = PrefsHolder.userPrefs.edit();
                        mEdit.putString("is_user_certify", isCertify);
                        mEdit.apply();
                        if (isCertify.equals("Y")) {
                            user.is_certifing = "N";
                            user.certifyEnum = CertifyEnum.CERTIFIED;
                            binding.ivCertify.setImageResource(R.drawable.ic_certified);
                            binding.tvCertifyStatus.setText(user.certifyEnum.getName());
                            binding.layoutCertifyTip.setVisibility(View.GONE);
                            binding.certifyHint.setVisibility(View.GONE);
                        } else if (isCertify.equals("N")) {
                            user.is_certifing = "N";
                            user.certifyEnum = CertifyEnum.UN_CERTIFY;
                            binding.ivCertify.setImageResource(R.drawable.ic_certify_gray);
                            binding.tvCertifyStatus.setText(R.string.uncertified);
                            binding.layoutCertifyTip.setVisibility(View.VISIBLE);
                        } else {
                            user.is_certifing = "Y";
                            user.certifyEnum = CertifyEnum.CERTIFYING;
                            binding.ivCertify.setImageResource(R.drawable.ic_certify_gray);
                            binding.tvCertifyStatus.setText(user.certifyEnum.getName());
                            binding.layoutCertifyTip.setVisibility(View.GONE);
                            binding.certifyHint.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Any exception here, including one from reading data or from a user that
                        // has not been loaded yet, is only logged, and the certification row keeps
                        // its earlier state.
                        Log.e(className, e.toString());
                    }
                }
            });
            certifyTask.execute();
        }
    }

    // 更新用户登录状态
    private void updateLoginStatus(boolean isLogined) {
        // Switches between the signed-in header with nickname, avatar and id and the login prompt;
        // it reads nickname and avatar from preferences, so it works before the user-info request
        // returns.
        if (isLogined) {
            binding.layoutUserInfo.setVisibility(View.VISIBLE);
            binding.layoutMailiExchange.setVisibility(View.VISIBLE);
            binding.layoutLogin.setVisibility(View.GONE);
            String name = PrefsHolder.userPrefs.getString("user_nick", "");
            binding.tvNick.setText(name);
            String avatar = PrefsHolder.userPrefs.getString("user_avatar", "");
            if (!TextUtils.isEmpty(avatar)) {
                // Keeps everything up to and including the last underscore and appends "big".
                // "a/p_120" becomes "a/p_big"; a URL that already ends in "_big" stays the same.
                // With no underscore, lastIndexOf gives -1 and the result is just "big".
                int p = avatar.lastIndexOf("_");
                String prefix = avatar.substring(0, p + 1);
                avatar = prefix + "big";
                imageLoader.displayImage(avatar, binding.ivAvatar);
            } else {
                binding.ivAvatar.setImageResource(R.drawable.default_avatar);
            }
            binding.tvUserId.setText(PrefsHolder.userPrefs.getString("user_id", "0"));
        } else {
            // Logged-out state also hides both VIP layouts, because VIP entries only exist for a
            // signed-in user.
            binding.layoutUserInfo.setVisibility(View.GONE);
            binding.layoutMailiExchange.setVisibility(View.GONE);
            binding.layoutVip.layoutVipIcons.setVisibility(View.GONE);
            binding.layoutVip.layoutVipList.setVisibility(View.GONE);
            binding.layoutLogin.setVisibility(View.VISIBLE);
            binding.ivAvatar.setImageResource(R.drawable.default_avatar);
            binding.tvNick.setText("");
            binding.tvUserId.setText("");
        }
    }

    /**
     * Fetches the user profile in the background with the fragment's token field as it is when the
     * thread runs. On the main thread it redraws the certification row, the maili total and the
     * avatar, and it hands server error messages to handleLoginError.
     */
    class UserInfoTask extends AsyncTask<Object, Integer, String> {
        private Exception error;

        @Override
        protected String doInBackground(Object... args) {
            String response = null;
            try {
                // Exceptions are kept in error and reported in onPostExecute, because
                // doInBackground must not touch the UI.
                response = AccountApi.fetchUserInfo(token, null);
            } catch (Exception e) {
                error = e;
            }

            return response;
        }

        @Override
        protected void onPostExecute(final String result) {
            // refreshComplete() runs before any error check, on success and on failure alike. The
            // pull-to-refresh handler calls the same refreshComplete() itself only when logged out, and
            // otherwise waits for this call.
            if (null != binding.ptrFrame) {
                binding.ptrFrame.refreshComplete();
            }
            // A network failure shows a toast and stops, so the user field and the header keep
            // their previous values.
            if (null != error) {
                ToastUtil.showError(activity, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                // A non-empty err_msg means the server rejected the request; the result code
                // decides whether the login has expired.
                if (!TextUtils.isEmpty(errMsg)) {
                    String resultCode = json.optString("result_code");
                    handleLoginError(errMsg, resultCode);
                    return;
                }
                // Replaces the user field, which the certify, comment, setting and dialog handlers
                // read later.
                user = new DorvebexUser(json.optJSONObject("data"));
                // Uncertified shows the tip; certifying hides tip and hint; any other state shows
                // certified unless is_certifing is "Y", in which case it still reads as
                // certifying.
                if (user.certifyEnum == CertifyEnum.UN_CERTIFY) {
                    binding.ivCertify.setImageResource(R.drawable.ic_certify_gray);
                    binding.tvCertifyStatus.setText(getString(R.string.uncertified));
                    binding.layoutCertifyTip.setVisibility(View.VISIBLE);
                } else if (user.certifyEnum == CertifyEnum.CERTIFYING) {
                    binding.ivCertify.setImageResource(R.drawable.ic_certify_gray);
                    binding.tvCertifyStatus.setText(user.certifyEnum.getName());
                    binding.layoutCertifyTip.setVisibility(View.GONE);
                    binding.certifyHint.setVisibility(View.GONE);
                } else {
                    if ("Y".equals(user.is_certifing)) {
                        binding.tvCertifyStatus.setText("认证中");
                        binding.ivCertify.setImageResource(R.drawable.ic_certify_gray);
                    } else {
                        binding.tvCertifyStatus.setText("已认证");
                        binding.ivCertify.setImageResource(R.drawable.ic_certified);
                    }
                    binding.layoutCertifyTip.setVisibility(View.GONE);
                    binding.certifyHint.setVisibility(View.GONE);
                }
                // Shows the sum of this year's and last year's maili unless both are zero or less.
                // For example 30 and 12 show "42", and -5 with 10 shows "5".
                if (user.maili <= 0 && user.maili_lastyear <= 0) {
                    binding.tvMaili.setText("0");
                } else {
                    binding.tvMaili.setText("" + (user.maili + user.maili_lastyear));
                }
                // The large avatar URL is built the same way as in updateLoginStatus and saved, so
                // the next cached display starts from the large URL.
                String avatar = user.thumb;
                if (!TextUtils.isEmpty(avatar)) {
                    int p = avatar.lastIndexOf("_");
                    String prefix = avatar.substring(0, p + 1);
                    avatar = prefix + "big";
                    imageLoader.displayImage(avatar, binding.ivAvatar);
                    // 保存头像地址
                    SharedPreferences.Editor mEdit = PrefsHolder.userPrefs.edit();
                    mEdit.putString("user_avatar", avatar);
                    mEdit.apply();
                }
            } catch (Exception e) {
                // A parse failure also ends the refresh; refreshComplete ran at the top of this
                // method already, so this second call only repeats it.
                ToastUtil.showError(activity, "获取用户信息失败", MessageType.NET);
                if (null != binding.ptrFrame) {
                    binding.ptrFrame.refreshComplete();
                }
            }
        }
    }

    /**
     * Checks whether the user has any VIP records and sets the VIP badge from that alone; it skips
     * the request when there is no network.
     */
    class VipListTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable = false;
        private Exception error;

        /**
         * onPreExecute runs on the main thread, so the network check is done there and the result
         * is carried to the worker thread in a field.
         */
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(activity) != 0;
        }

        @Override
        protected String doInBackground(Object... args) {
            String response = null;
            try {
                if (networkAvailable) {
                    // The two numeric arguments are passed through to AccountApi unchanged.
                    response = AccountApi.fetchVipList(token, 0, 3);
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(final String result) {
            // With no network, an error or an empty body the method returns early and the badge
            // keeps whatever state it had.
            if (!networkAvailable) {
                Log.e(className, "网络连接不可用，请稍后再试");
                return;
            }
            if (null != error) {
                Log.e(className, error.toString());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            List userVipList = null;
            try {
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    String resultCode = json.optString("result_code");
                    handleLoginError(errMsg, resultCode);
                    return;
                }
                // If parsing throws, userVipList stays null and the code below hides the badge.
                userVipList = VipListParser.parse(result);
            } catch (Exception e) {
                Log.e(className, e.toString());
            }

            // Any non-empty parsed list shows the badge and an empty or missing list hides it.
            if (null != userVipList && userVipList.size() > 0) {
                binding.ivVipBadge.setVisibility(View.VISIBLE);
            } else {
                binding.ivVipBadge.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Fetches the unread counters and shows the message badge when any of them is above zero.
     */
    class MessageCountTask extends AsyncTask<Object, Integer, String> {

        /**
         * Shadows the fragment's token field; it holds the encoded user id passed in from
         * onResume.
         */
        private String token;
        private Exception error;

        MessageCountTask(String token) {
            this.token = token;
        }

        @Override
        protected String doInBackground(Object... args) {
            String response = null;
            try {
                // Runs on a worker thread; the exception is kept for onPostExecute to log.
                response = AccountApi.fetchMessageCount(token);
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(final String result) {
            if (null != error) {
                Log.e(className, error.toString());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                // Server errors are shown as a plain toast here, with no expired-login handling,
                // unlike the other two tasks.
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.show(activity, errMsg);
                    return;
                }
                // getJSONObject throws when "data" is missing, which the catch below only logs, so
                // the badge keeps its earlier state.
                json = json.getJSONObject("data");
                // optInt gives 0 for a missing key, so an absent counter adds nothing to the sum.
                int newNoticeCnt = json.optInt("new_notice_cnt");
                int newActivityCnt = json.optInt("new_activity_cnt");
                int newInteractiveCnt = json.optInt("new_interactive_cnt");
                int newEmailCnt = json.optInt("new_email_cnt");
                // For example 0 notices, 2 activities, 0 interactive messages and 1 email sum to
                // 3, and the badge is shown.
                if (newNoticeCnt + newActivityCnt + newInteractiveCnt + newEmailCnt > 0) {
                    binding.ivMessageBadge.setVisibility(View.VISIBLE);
                } else {
                    binding.ivMessageBadge.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.e(className, e.toString());
            }
        }
    }

    /**
     * Builds a new lack-info dialog on each call and replaces popupDialog. The OK button either
     * opens certification or the profile-completion screen with the items the server listed.
     */
    private void showLackInfoDialog(final String type, final ArrayList completeInfo) {
        // The field is overwritten without dismissing an earlier dialog, so onDestroyView can only
        // dismiss the newest one.
        popupDialog = DialogUtils.createDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_lack_info, null);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        TextView tvOk = view.findViewById(R.id.tv_ok);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //取消
                popupDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //更新
                popupDialog.dismiss();
                Intent intent = null;
                Bundle args = new Bundle();
                // The type compared here is the popup_type string from the server; any value other
                // than "certify" goes to profile completion.
                if (type.equals("certify")) {
                    intent = IntentHelper.openCertify(activity, user, "my_popup");
                } else {
                    // Reads user.job_type, so the user must have been loaded before this button is
                    // tapped.
                    args.putStringArrayList("complete_info", completeInfo);
                    args.putString("job_type", user.job_type);
                    intent = new Intent(activity, PerfectUserInfoActivity.class);
                    intent.putExtras(args);
                }
                if (intent != null) {
                    startActivity(intent);
                }
                EventTracker.trackClickWithDetail(activity, TrackEvents.LACK_POPUP_UPDATE, "我的-小e弹窗-更新", "detail", "lack");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The show event is tracked in the show listener, so it fires when the dialog actually
        // appears and not when it is built.
        popupDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                EventTracker.trackClickWithDetail(activity, TrackEvents.LACK_POPUP_SHOW, "我的-小e弹窗-显示", "detail", "lack");
            }
        });
        //设置弹窗风格
        popupDialog.setContentView(view);
        Window window = popupDialog.getWindow();
        //设置弹窗显示布局样式
        WindowManager.LayoutParams params = window.getAttributes();
        // A full-width window with gravity BOTTOM makes the dialog sit as a sheet along the bottom
        // edge.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        //显示弹窗
        popupDialog.show();
    }

    // Popup task
    class PopupTask extends AsyncTask<Object, Integer, String> {

        /**
         * Requests the popup decision for the current token. On is_show 1 it opens the lack-info
         * dialog, and otherwise it asks the presenter to check for the doctor-info popup.
         */
        private String token;
        /**
         * A weak reference so that a pending task does not keep a finished activity alive;
         * onPostExecute gives up when it has been cleared.
         */
        private WeakReference<Activity> activityWeakReference;
        private boolean networkAvailable = false;
        private Exception error;

        /**
         * The token is copied in at creation, so a login change while the task runs does not alter
         * this request.
         */
        PopupTask(Activity activity, String token) {
            activityWeakReference = new WeakReference<>(activity);
            this.token = token;
        }

        /**
         * Network availability is measured once on the main thread, before the worker starts.
         */
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(activityWeakReference.get()) != 0;
        }

        @Override
        protected String doInBackground(Object... args) {
            String response = null;
            try {
                if (networkAvailable) {
                    // Device info comes from the fragment's activity field, not from the weak
                    // reference.
                    response = AccountApi.fetchPopup(token, AppUtils.getDeviceInfo(activity.getApplicationContext()));
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        /**
         * Returns quietly when the activity is gone or finishing, or when the network was down,
         * the request failed or the body was empty. These returns happen before the try block, so
         * none of them reach the presenter fallback.
         */
        @Override
        protected void onPostExecute(final String result) {
            Activity activity = activityWeakReference.get();
            if (null == activity || activity.isFinishing()) {
                return;
            }
            if (!networkAvailable) {
                Log.e(className, "网络连接不可用，请稍后再试");
                return;
            }
            if (null != error) {
                Log.e(className, error.toString());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            // Starts at 0, so every path that leaves without reading is_show, including an err_msg
            // or a parse error, counts as "not shown".
            int isShow = 0;
            try {
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                // A non-empty err_msg skips the parsing but still reaches the finally block, which
                // asks the presenter to check the popup.
                if (TextUtils.isEmpty(errMsg)) {
                    json = json.optJSONObject("data");
                    // This return is inside try, so finally still runs and calls checkPopup with
                    // isShow at 0.
                    if (null == json) {
                        return;
                    }
                    String popupType = json.optString("popup_type");
                    // 1 means show the lack-info dialog; any other value or a missing key leads to
                    // the presenter check.
                    isShow = json.optInt("is_show", 0);
                    if (1 == isShow) {
                        // The whole body is parsed again because data_list sits at the top level,
                        // next to data, not inside it.
                        json = new JSONObject(result);
                        // A missing or empty data_list gives an empty list, and the dialog is
                        // still shown.
                        JSONArray jsonArray = json.optJSONArray("data_list");
                        ArrayList completeInfo = new ArrayList();
                        if (null != jsonArray && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                completeInfo.add(jsonArray.optString(i));
                            }
                        }
                        showLackInfoDialog(popupType, completeInfo);
                    }
                }
            } catch (Exception e) {
                Log.e(className, e.toString());
            } finally {
                // The presenter check uses the fragment's token field, which may differ from the
                // token this task was created with.
                if (1 != isShow) {
                    presenter.checkPopup(AccountHomeFragment.this.token);
                }
            }
        }
    }

    /**
     * Result code "20002" means the login has expired: the stored login is cleared and the screen
     * is reset to logged out. Any other code only shows the server message.
     */
    private void handleLoginError(String errMsg, String resultCode) {
        if (TextUtils.equals(resultCode, "20002")) {
            LoginHelper.clearLoginInfo();
            ToastUtil.show(activity, "登录状态过期，请重新登录");
            clearUserState();
        } else {
            ToastUtil.show(activity, errMsg);
        }
    }

    /**
     * Resets the screen to its logged-out state without reloading anything; counts show a dash or
     * blank and all badges and certification hints are hidden.
     */
    private void clearUserState() {
        isLogined = false;
        // Setting the token to null makes openVipCenter and other token checks treat the user as
        // logged out until the next resume reads the preferences.
        token = null;
        updateLoginStatus(isLogined);
        binding.tvFansNum.setText("－");
        binding.tvFocusNum.setText("－");
        binding.tvMaili.setText("0");
        binding.tvCommentNum.setText("");
        binding.tvGuideNum.setText("");
        binding.tvTopicNum.setText("");
        binding.tvCourseNum.setText("");
        binding.tvCollectNum.setText("");
        binding.ivMessageBadge.setVisibility(View.GONE);
        binding.ivVipBadge.setVisibility(View.GONE);
        binding.tvCertifyStatus.setText(getString(R.string.uncertified));
        binding.layoutCertifyTip.setVisibility(View.GONE);
        binding.certifyHint.setVisibility(View.GONE);
        binding.ivInviteBadge.setVisibility(View.GONE);
    }

    /**
     * Sets up the pull-to-refresh header; it is added both as the header view and as a UI handler
     * so it follows the pull and release states.
     */
    private void initRefreshHeader() {
        RefreshHeaderView header = new RefreshHeaderView(activity);
        // A top padding of 15dp, converted to pixels for the current screen density.
        header.setPadding(0, NetworkUtil.dpToPx(activity, 15.0F), 0, 0);
        // Ties the header's last-update time to this fragment.
        header.setLastUpdateTimeRelateObject(this);
        binding.ptrFrame.setHeaderView(header);
        binding.ptrFrame.addPtrUIHandler(header);
    }

    /**
     * Sends every tappable row to the single clickListener, which branches on the view id, and
     * sets the pull-to-refresh handler.
     */
    private void bindClickListeners() {
        binding.ivScan.setOnClickListener(clickListener);
        binding.layoutMessage.setOnClickListener(clickListener);
        binding.ivAvatar.setOnClickListener(clickListener);
        binding.layoutUserInfo.setOnClickListener(clickListener);
        binding.layoutLogin.setOnClickListener(clickListener);
        binding.layoutTopic.setOnClickListener(clickListener);
        binding.layoutMailiExchange.setOnClickListener(clickListener);
        binding.layoutVip.layoutVipFirst.setOnClickListener(clickListener);
        binding.layoutVip.layoutVipSecond.setOnClickListener(clickListener);
        binding.layoutVip.layoutVipThird.setOnClickListener(clickListener);
        binding.layoutComment.setOnClickListener(clickListener);
        binding.layoutFans.setOnClickListener(clickListener);
        binding.layoutCardCenter.setOnClickListener(clickListener);
        binding.miniProgramMore.setOnClickListener(clickListener);
        binding.layoutHelp.setOnClickListener(clickListener);
        binding.layoutCollect.setOnClickListener(clickListener);
        binding.layoutStudio.setOnClickListener(clickListener);
        binding.layoutSetting.setOnClickListener(clickListener);
        binding.layoutCertify.setOnClickListener(clickListener);
        binding.layoutFeedback.setOnClickListener(clickListener);
        binding.layoutInvite.setOnClickListener(clickListener);
        binding.layoutFocus.setOnClickListener(clickListener);
        binding.layoutFocusColumn.setOnClickListener(clickListener);
        binding.miniProgramExtra.setOnClickListener(clickListener);
        binding.layoutBrowseHistory.setOnClickListener(clickListener);
        binding.layoutAbout.setOnClickListener(clickListener);
        binding.copyUserId.setOnClickListener(clickListener);
        binding.miniProgramNeuro.setOnClickListener(clickListener);
        binding.miniProgramKnowledge.setOnClickListener(clickListener);
        binding.miniProgramLiterature.setOnClickListener(clickListener);
        binding.miniProgramFormula.setOnClickListener(clickListener);
        binding.layoutInvoice.setOnClickListener(clickListener);
        binding.layoutMall.setOnClickListener(clickListener);
        binding.layoutGuide.setOnClickListener(clickListener);
        binding.layoutCourse.setOnClickListener(clickListener);
        binding.layoutMailiTask.setOnClickListener(clickListener);
        binding.ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh starts only when the content cannot scroll further up, so a pull in the
                // middle of the list scrolls and does not refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // When logged out there is nothing to reload, so refreshComplete() is called at once. When
                // logged in, the running user-info request is replaced, and its completion makes
                // the same call.
                if (!isLogined) {
                    binding.ptrFrame.refreshComplete();
                } else {
                    if (userInfoTask != null) {
                        userInfoTask.cancel(true);
                    }
                    userInfoTask = new UserInfoTask();
                    userInfoTask.execute();
                }
            }
        });
    }

    /**
     * Handles every row in one else-if chain on the view id. Rows that need an account start login
     * for result 21 when the user is logged out. The click tracker at the end runs for every
     * branch, and the two branches that return early call it themselves.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Ids with no matching branch, such as a VIP slot whose index is past the end of the
            // list, do nothing beyond the final tracking call.
            int id = v.getId();
            if (id == R.id.iv_scan) {
                //扫一扫
                EventTracker.trackClick(activity, TrackEvents.ACCOUNT_SCAN, "我的-扫一扫");
                // Scanning requires login first; the login result comes back as request code 21.
                if (!isLogined) {
                    Intent intent = LoginHelper.createLoginIntent(activity, className, "我的-扫描二维码点击", null, null);
                    if (intent != null) {
                        startActivityForResult(intent, 21);
                    }
                } else {
                    // 扫描二维码登录
                    if (ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            && !PrefsHolder.appPrefs.getBoolean("scan_permission_dialog", false)) {
                        // The explanation dialog appears only while the camera permission is
                        // missing and the one-time flag is not yet set; after that the scanner
                        // starts and the capture screen handles the permission itself.
                        showScanPermissionDialog();
                    } else {
                        // Started from this fragment, so request code 28 comes back to its onActivityResult.
                        IntentIntegrator.forSupportFragment(AccountHomeFragment.this)
                                .setCaptureActivity(ScanActivity.class)
                                .setRequestCode(28)
                                .setPrompt("")
                                .setBeepEnabled(false)
                                .initiateScan();
                    }
                }

            } else if (id == R.id.layout_message) {
                // 站内信
                if (isLogined) {
                    Intent intent = new Intent(activity, UserMessageActivity.class);
                    startActivity(intent);
                } else {
                    // createLoginIntent can return null, so every login start in this listener
                    // checks for null before starting.
                    Intent intent = LoginHelper.createLoginIntent(activity, className, "我的-我的消息点击", null, null);
                    if (intent != null) {
                        startActivityForResult(intent, 21);
                    }
                }
                EventTracker.trackClick(activity, TrackEvents.ACCOUNT_MESSAGE, "我的-我的消息");
            } else if (id == R.id.layout_login) {
                // 登录
                Intent intent = LoginHelper.createLoginIntentWithFlag(activity, className, "我的-登录点击", null, null, false);
                if (intent != null) {
                    startActivityForResult(intent, 21);
                }
                EventTracker.trackClick(activity, TrackEvents.ACCOUNT_LOGIN, "我的-登录");
            } else if (id == R.id.user_avatar || id == R.id.layout_user_info) {
                // 个人信息
                if (isLogined) {
                    Intent intent = new Intent(activity, UserInfoActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = LoginHelper.createLoginIntent(activity, className, "我的-个人详细点击", null, null);
                    if (intent != null) {
                        startActivityForResult(intent, 21);
                    }
                }
                EventTracker.trackClick(activity, TrackEvents.ACCOUNT_USER_INFO, "我的-个人信息");
            } else if (id == R.id.copy_user_id) {
                // 复制用户号
                RuntimeUtil.clipboard(activity, String.valueOf(user_id));
                // Copies the user_id field, which is 0 after a logout in onResume, so a logged-out
                // copy gives "0".
                showToast("内容已复制到粘贴板");
            } else if (id == R.id.layout_fans) {
                // 粉丝
                if (!isLogined) {
                    Intent intent = LoginHelper.createLoginIntent(activity, className, "我的-粉丝点击", null, null);
                    if (intent != null) {
                        startActivityForResult(intent, 21);
                    }
                } else {
                    Intent intent = new Intent(activity, UserFriendListActivity.class);
                    Bundle args = new Bundle();
                    // Uses the stored user id and is_mine so the list screen shows the signed-in
                    // user's own followers; the focus branch below sends "focus" for people
                    // followed.
                    args.putLong("userid", user_id);
                    args.putString("friend_type", "funs");
                    args.putBoolean("is_mine", true);
                    intent.putExtras(args);
                    startActivity(intent);
                }
            } else if (id == R.id.layout_focus) {
                // 关注
                if (!isLogined) {
                    Intent intent = LoginHelper.createLoginIntent(activity, className, "我的-关注点击", null, null);
                    if (intent != null) {
                        startActivityForResult(intent, 21);
                    }
                } else {
                    Intent intent = new Intent(activity, UserFriendListActivity.class);
                    Bundle args = new Bundle();
                    args.putLong("userid", user_id);
                    args.putString("friend_type", "focus");
                    args.putBoolean("is_mine", true);
                    intent.putExtras(args);
                    startActivity(intent);
                }
            } else if (id == R.id.layout_vip_first && vipTimeList.size() > 0) {
                openVipCenter(vipTimeList.get(0).title);
            } else if (id == R.id.layout_vip_second && vipTimeList.size() > 1) {
                openVipCenter(vipTimeList.get(1).title);
            } else if (id == R.id.layout_vip_third && vipTimeList.size() > 2) {
                openVipCenter(vipTimeList.get(2).title);
            } else if (id == R.id.layout_collect) {
                //收藏
                if (!isLogined) {
                    Intent intent = LoginHelper.createLoginIntent(activity, className, "我的-收藏点击", null, null);
                    if (intent != null) {
                        startActivityForResult(intent, 21);
                    }
                } else {
                    Intent intent = new Intent(activity, UserCollectListActivity.class);
                    startActivity(intent);
                }
                EventTracker.trackClick(activity, TrackEvents.ACCOUNT_COLLECT, "我的-我的收藏");
            } else if (id == R.id.layout_browse_history) {
                //浏览历史
                if (!isLogined) {
                    Intent intent = LoginHelper.createLoginIntent(activity, className, "我的-浏览历史点击", null, null);
                    if (intent != null) {
                        startActivityForResult(intent, 21);
                    }
                } else {
                    Intent intent = new Intent(activity, UserBrowsingHistoryActivity.class);
                    startActivity(intent);
                }
                EventTracker.trackClick(activity, TrackEvents.ACCOUNT_HISTORY, "我的-浏览历史");
            } else if (id == R.id.layout_course) {
                //我的课程
                if (!isLogined) {
                    Intent intent = LoginHelper.createLoginIntent(activity, className, "我的-我的课程点击", null, null);
                    if (intent != null) {
                        startActivityForResult(intent, 21);
                    }
                } else {
                    // Reads the token again from preferences and overwrites the fragment's token
                    // field before building the URL.
                    token = PrefsHolder.userPrefs.getString("user_token", "");
                    String url = i3.WebUrls.courseUrl;
                    if (!TextUtils.isEmpty(token)) {
                        // Adds the token with "&" when the URL already has a query and with "?"
                        // when it does not; "…/course?a=1" becomes "…/course?a=1&token=…".
                        if (url.contains("?")) {
                            url = url + "&" + "token=" + token;
                        } else {
                            url = url + "?" + "token=" + token;
                        }
                    }
                    Intent intent = IntentHelper.openWebPage(activity, url, className);
                    if (null != intent) {
                        startActivity(intent);
                    }
                }
                EventTracker.trackClick(activity, TrackEvents.ACCOUNT_COURSE, "我的-我的课程");
            } else if (id == R.id.layout_guide) {
                //我的指南
                if (isLogined) {
                    Intent intent = new Intent(activity, UserLocalDownloadListActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = LoginHelper.createLoginIntent(activity, className, "我的-我的指南点击", null, null);
                    if (intent != null) {
                        startActivityForResult(intent, 21);
                    }
                }
                EventTracker.trackClick(activity, TrackEvents.ACCOUNT_GUIDE, "我的-我的指南");
            } else if (id == R.id.layout_studio) {
                //工作室
                if (!isLogined) {
                    Intent intent = LoginHelper.createLoginIntent(activity, className, "我的-工作室点击", null, null);
                    if (intent != null) {
                        startActivityForResult(intent, 21);
                    }
                } else {
                    Intent intent = IntentHelper.openUrl(activity, "https://studio.example/d", className);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            } else if (id == R.id.layout_topic) {
                // 帖子
                if (!isLogined) {
                    Intent intent = LoginHelper.createLoginIntent(activity, className, "我的-帖子点击", null, null);
                    if (intent != null) {
                        startActivityForResult(intent, 21);
                    }
                } else {
                    Intent intent = new Intent(activity, UserTopicActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("userid", user_id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                EventTracker.trackClick(activity, TrackEvents.ACCOUNT_TOPIC, "我的-我的帖子");
            } else if (id == R.id.layout_comment) {
                // 评论
                if (!isLogined) {
                    Intent intent = LoginHelper.createLoginIntent(activity, className, "我的-评论点击", null, null);
                    if (intent != null) {
                        startActivityForResult(intent, 21);
                    }
                } else {
                    Intent intent = new Intent(activity, UserCommentListActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes the whole loaded user object; it is null if user info has not arrived
                    // yet.
                    bundle.putSerializable("user_info", user);
                    bundle.putBoolean("is_mine", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                EventTracker.trackClick(activity, TrackEvents.ACCOUNT_COMMENT, "account_home");
            } else if (id == R.id.layout_focus_column) {
                //关注专栏
                if (!isLogined) {
                    Intent intent = LoginHelper.createLoginIntent(activity, className, "我的-关注专栏点击", null, null);
                    if (intent != null) {
                        startActivityForResult(intent, 21);
                    }
                } else {
                    // A local token shadows the field here, and the URL always gets "?" because
                    // this base address has no query.
                    String token = PrefsHolder.userPrefs.getString("user_token", "");
                    String url = "https://m.healthapp.example/subject/app/focus.php";
                    if (!TextUtils.isEmpty(token)) {
                        url += "?token=" + token;
                    }
                    Intent intent = IntentHelper.openWebPage(activity, url, className);
                    if (null != intent) {
                        startActivity(intent);
                    }
                }
                EventTracker.trackClick(activity, TrackEvents.ACCOUNT_FOCUS_COLUMN, "我的-关注专栏");
            } else if (id == R.id.layout_invoice) {
                //发票中心
                if (!isLogined) {
                    Intent intent = LoginHelper.createLoginIntent(activity, className, "我的-发票中心点击", null, null);
                    if (intent != null) {
                        startActivityForResult(intent, 21);
                    }
                } else {
                    Intent intent = IntentHelper.openUrl(activity, "https://pay.healthapp.example/invoice/m/index", "");
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                EventTracker.trackClick(activity, TrackEvents.ACCOUNT_INVOICE, "我的--发票中心");
            } else if (id == R.id.layout_mall) {
                //麦粒商城
                Intent intent = IntentHelper.openUrl(activity, "https://gift.healthapp.example/app/", "");
                if (intent != null) {
                    startActivity(intent);
                }
                EventTracker.trackClick(activity, TrackEvents.ACCOUNT_MALL, "我的-麦粒商城");
            } else if (id == R.id.maili_exchange) {
                //麦粒 去兑换
                Intent intent = IntentHelper.openUrl(activity, "https://gift.healthapp.example/app/", "");
                if (intent != null) {
                    startActivity(intent);
                }
                EventTracker.trackClick(activity, TrackEvents.ACCOUNT_MAILI_EXCHANGE, "我的-麦粒去兑换点击");
            } else if (id == R.id.layout_maili_task) {
                //麦粒任务
                if (!isLogined) {
                    Intent intent = LoginHelper.createLoginIntent(activity, className, "我的-麦粒任务", null, null);
                    if (intent != null) {
                        startActivityForResult(intent, 21);
                    }
                } else {
                    Intent intent = new Intent(activity, GoldCoinTaskListActivity.class);
                    startActivity(intent);
                }
                EventTracker.trackClick(activity, TrackEvents.ACCOUNT_MAILI_TASK, "我的-麦粒任务");
            } else if (id == R.id.layout_card_center) {
                //卡券中心
                if (!isLogined) {
                    Intent intent = LoginHelper.createLoginIntent(activity, className, "我的-卡券中心点击", null, null);
                    if (intent != null) {
                        startActivityForResult(intent, 21);
                    }
                } else {
                    // Same token handling as the course row: the field is refreshed from
                    // preferences, then appended with "&" or "?".
                    token = PrefsHolder.userPrefs.getString("user_token", "");
                    String url = i3.WebUrls.cardUrl;
                    if (!TextUtils.isEmpty(token)) {
                        if (url.contains("?")) {
                            url += "&" + "token=" + token;
                        } else {
                            url += "?" + "token=" + token;
                        }
                    }
                    Intent intent = IntentHelper.openWebPage(activity, url, className);
                    if (null != intent) {
                        startActivity(intent);
                    }
                }
                EventTracker.trackClick(activity, TrackEvents.ACCOUNT_CARD_CENTER, "我的-卡券中心");
            } else if (id == R.id.layout_certify) {
                //成为认证用户
                if (!isLogined) {
                    Intent intent = LoginHelper.createLoginIntent(activity, className, "我的-成为认证用户点击", null, null);
                    if (intent != null) {
                        startActivityForResult(intent, 21);
                    }
                } else {
                    // With no user loaded the certification state is unknown, so the click ends
                    // after tracking it.
                    if (user == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Uncertified starts certification for result 24; certified and not
                    // re-certifying asks for confirmation first; re-certifying only shows a
                    // loading dialog with the status text.
                    if (user.certifyEnum == CertifyEnum.UN_CERTIFY) {
                        Intent intent = IntentHelper.openCertify(activity, user, "my_button");
                        if (intent != null) {
                            startActivityForResult(intent, 24);
                        }
                        EventTracker.trackClick(activity, TrackEvents.ACCOUNT_CERTIFY, "我的-认证");
                    } else if (user.certifyEnum == CertifyEnum.CERTIFIED
                            && !TextUtils.equals(user.is_certifing, "Y")) {
                        // The confirm button opens the same certification flow for result 24; the
                        // dialog is kept in a field so onDestroyView can dismiss it.
                        confirmCertifyDialog = DialogUtils.createConfirmDialog(activity, "是否重新认证？",
                                null, null, "确定", "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmCertifyDialog.dismiss();
                                        Intent intent = IntentHelper.openCertify(activity, user, "my_button");
                                        if (intent != null) {
                                            startActivityForResult(intent, 24);
                                        }
                                        EventTracker.trackClick(activity, TrackEvents.ACCOUNT_CERTIFY, "我的-认证");
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                }, null);
                        confirmCertifyDialog.show();
                    } else if (TextUtils.equals(user.is_certifing, "Y")) {
                        // A new loading dialog is created on each tap and replaces the field,
                        // leaving only the newest one for onDestroyView to dismiss.
                        certifyingDialog = DialogUtils.createLoadingDialog(activity, "认证中");
                        certifyingDialog.show();
                    }
                }
            } else if (id == R.id.mini_program_neuro) {
                // 神经站
                IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
                // Builds a launch request for the release build of the mini program at the given
                // page path and sends it through the IWXAPI instance made for this activity.
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID_1"; // 填小程序原始id
                req.path = "/pages/topic/topic";                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
                // The send result is not checked, so nothing here tells whether the mini program
                // actually opened.
                api.sendReq(req);
                EventTracker.trackClickWithDetail(activity, TrackEvents.ACCOUNT_MINI_PROGRAM
                        , "我的-康讯神经站", "type", "康讯神经站");
            } else if (id == R.id.mini_program_knowledge) {
                // 医知源
                IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID_2"; // 填小程序原始id
                req.path = "/pages/index/index";                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
                api.sendReq(req);
                EventTracker.trackClickWithDetail(activity, TrackEvents.ACCOUNT_MINI_PROGRAM
                        , "我的-医知源", "type", "医知源");
            } else if (id == R.id.mini_program_literature) {
                // 医学文献王
                IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");

                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID_3"; // 填小程序原始id
                req.path = "/pages/search/searchHome";                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
                api.sendReq(req);
                EventTracker.trackClickWithDetail(activity, TrackEvents.ACCOUNT_MINI_PROGRAM
                        , "我的-医学文献王", "type", "医学文献王");
            } else if (id == R.id.mini_program_formula) {
                // 医学公式
                IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");

                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID_4"; // 填小程序原始id
                req.path = "/pages/index/index";                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
                api.sendReq(req);
                EventTracker.trackClickWithDetail(activity, TrackEvents.ACCOUNT_MINI_PROGRAM
                        , "我的-医学公式", "type", "医学公式");
            } else if (id == R.id.mini_program_more) {
                // Same launch pattern as the rows above, but no tracking event is sent for this
                // row or for the extra row.
                IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");

                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID_5"; // 填小程序原始id
                req.path = "/pages/index/index";                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
                api.sendReq(req);
            } else if (id == R.id.mini_program_extra) {
                IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");

                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID_6"; // 填小程序原始id
                req.path = "/pages/index/index";                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
                api.sendReq(req);
            } else if (id == R.id.layout_setting) {
                // 设置
                Intent intent = new Intent(activity, SettingActivity.class);
                // Passes the mobile number and bind flag from the loaded user; before user info
                // loads it sends an empty number and 0.
                Bundle args = new Bundle();
                // The settings screen opens whether or not the user is logged in.
                if (user != null) {
                    args.putString("mobile", user.mobile);
                    args.putInt("ismobilebind", user.ismobilebind);
                } else {
                    args.putString("mobile", "");
                    args.putInt("ismobilebind", 0);
                }
                intent.putExtras(args);
                startActivity(intent);
                EventTracker.trackClick(activity, TrackEvents.ACCOUNT_SETTING, "我的-设置");
            } else if (id == R.id.layout_help) {
                // 帮助
                Intent intent = IntentHelper.openWebPage(activity, WebUrls.helpUrl(activity), className);
                if (intent != null) {
                    startActivity(intent);
                }
                EventTracker.trackClick(activity, TrackEvents.ACCOUNT_HELP, "我的-帮助中心");
            } else if (id == R.id.layout_feedback) {
                //意见反馈
                Intent intent = new Intent(activity, FeedbackActivity.class);
                startActivity(intent);
                EventTracker.trackClick(activity, TrackEvents.ACCOUNT_FEEDBACK, "我的-意见反馈");
            } else if (id == R.id.layout_about) {//关于软件
                // Uses openSimpleUrl instead of openWebPage and passes no source class name.
                Intent intent_about = IntentHelper.openSimpleUrl(activity, "https://app.healthapp.example/");
                if (null != intent_about) {
                    startActivity(intent_about);
                }
            } else if (id == R.id.layout_invite) {
                //邀请好友
                if (!isLogined) {
                    Intent intent = LoginHelper.createLoginIntent(activity, className, "我的-邀请好友点击", null, null);
                    if (intent != null) {
                        startActivityForResult(intent, 21);
                    }
                } else {
                    // With no invite URL the click ends after tracking; the badge and the stored
                    // invite date stay untouched.
                    if (TextUtils.isEmpty(inviteUrl)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    Intent intent = IntentHelper.openWebPage(activity, inviteUrl, className);
                    if (intent != null) {
                        startActivity(intent);
                    }
                    // has_invite_user works as a once-per-instance guard: the first invite click
                    // stores today's date under "user_invite_user_day" and hides the badge, and
                    // later clicks only track.
                    if (has_invite_user == 0) {
                        //记录当前邀请好友日期
                        SharedPreferences.Editor mEdit = PrefsHolder.userPrefs.edit();
                        mEdit.putString("user_invite_user_day", curDate);
                        mEdit.apply();
                        has_invite_user = 1;
                        binding.ivInviteBadge.setVisibility(View.GONE);
                    }
                    EventTracker.trackClick(activity, TrackEvents.ACCOUNT_INVITE, "我的-邀请好友点击");
                }
            }
            // Runs for every branch that did not return early, so each tap is reported to the
            // auto-track click helper exactly once.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    //打开会员中心
    private void openVipCenter(String type) {
        // Without a token it starts login with a plain startActivity, so no code-21 result comes
        // back here to reload the user.
        if (TextUtils.isEmpty(token)) {
            Intent intent = LoginHelper.createLoginIntentSimple(activity, className, "我的-VIP点击", null);
            if (intent != null) {
                activity.startActivity(intent);
            }
        } else {
            Bundle args = new Bundle();
            // The first keyword found in the title picks the VIP type, checked in the order guide,
            // drug, knowledge base. A title with none of them opens the VIP center with empty
            // arguments.
            if (type.contains("指南")) {
                args.putString("type", "guide");
                EventTracker.trackClickWithDetail(activity, TrackEvents.VIP_CENTER_GUIDE, "会员中心-指南VIP进入", "detail_from", "account_home_guideVIP");
            } else if (type.contains("用药")) {
                args.putString("type", "drug");
                EventTracker.trackClickWithDetail(activity, TrackEvents.VIP_CENTER_DRUG, "会员中心-用药VIP进入", "detail_from", "account_home_drugVIP");
            } else if (type.contains("知识库")) {
                args.putString("type", "wiki");
                EventTracker.trackClickWithDetail(activity, TrackEvents.VIP_CENTER_WIKI, "会员中心-诊疗知识库VIP进入", "detail_from", "account_home_diseaseVIP");
            }
            Intent intent = new Intent(activity, VipCenterActivity.class);
            intent.putExtras(args);
            startActivity(intent);
        }
    }

    //展示三个Vip icon
    private void showThreeVipIcon() {
        // The three-icon layout is drawn only when the list holds exactly three entries; otherwise
        // this method changes nothing.
        if (vipTimeList.size() == 3) {
            binding.layoutVip.layoutVipIcons.setVisibility(View.VISIBLE);
            binding.layoutVip.layoutVipList.setVisibility(View.GONE);
            // Each index fills its own slot: index 0 the first views, index 1 the second and index
            // 2 the third, with the icon taken from the title keyword.
            for (int i = 0; i < vipTimeList.size(); i++) {
                if (i == 0) {
                    if (vipTimeList.get(i).title.contains("指南")) {
                        binding.layoutVip.ivVipFirst.setImageResource(R.drawable.ic_vip_guide);
                    } else if (vipTimeList.get(i).title.contains("用药")) {
                        binding.layoutVip.ivVipFirst.setImageResource(R.drawable.ic_vip_drug);
                    } else if (vipTimeList.get(i).title.contains("知识库")) {
                        binding.layoutVip.ivVipFirst.setImageResource(R.drawable.ic_vip_wiki);
                    }
                    binding.layoutVip.tvVipTitleFirst.setText(vipTimeList.get(i).title);
                    binding.layoutVip.tvVipTimeFirst.setText(vipTimeList.get(i).time);
                } else if (i == 1) {
                    if (vipTimeList.get(i).title.contains("指南")) {
                        binding.layoutVip.ivVipSecond.setImageResource(R.drawable.ic_vip_guide);
                    } else if (vipTimeList.get(i).title.contains("用药")) {
                        binding.layoutVip.ivVipSecond.setImageResource(R.drawable.ic_vip_drug);
                    } else if (vipTimeList.get(i).title.contains("知识库")) {
                        binding.layoutVip.ivVipSecond.setImageResource(R.drawable.ic_vip_wiki);
                    }
                    binding.layoutVip.tvVipTitleSecond.setText(vipTimeList.get(i).title);
                    binding.layoutVip.tvVipTimeSecond.setText(vipTimeList.get(i).time);
                } else if (i == 2) {
                    if (vipTimeList.get(i).title.contains("指南")) {
                        binding.layoutVip.ivVipThird.setImageResource(R.drawable.ic_vip_guide);
                    } else if (vipTimeList.get(i).title.contains("用药")) {
                        binding.layoutVip.ivVipThird.setImageResource(R.drawable.ic_vip_drug);
                    } else if (vipTimeList.get(i).title.contains("知识库")) {
                        binding.layoutVip.ivVipThird.setImageResource(R.drawable.ic_vip_wiki);
                    }
                    binding.layoutVip.tvVipTitleThird.setText(vipTimeList.get(i).title);
                    binding.layoutVip.tvVipTimeThird.setText(vipTimeList.get(i).time);
                }
            }
        }
    }

    //展示Vip list
    private void showVipList() {
        // Shows the list layout instead of the three icons and clears the old rows so repeated
        // calls do not stack duplicates.
        binding.layoutVip.layoutVipIcons.setVisibility(View.GONE);
        binding.layoutVip.layoutVipList.setVisibility(View.VISIBLE);
        binding.layoutVip.layoutVipList.removeAllViews();
        for (int i = 0; i < vipTimeList.size(); i++) {
            // Inflated with a null parent, so the row gets the default layout parameters of
            // layoutVipList when it is added.
            ItemVipIconBinding itemVipBinding = ItemVipIconBinding.inflate(LayoutInflater.from(activity), null, false);
            VipTime vip = vipTimeList.get(i);
            itemVipBinding.tvTitle.setText(vip.title);
            itemVipBinding.tvTime.setText(vip.time);
            // An entry is treated as expired when its time text contains "过期"; expired rows get
            // the expired background, status icon and label.
            if (vipTimeList.get(i).time.contains("过期")) {
                itemVipBinding.layoutItem.setBackgroundResource(R.drawable.bg_vip_expired);
                itemVipBinding.ivStatus.setImageResource(R.drawable.ic_vip_status_expired);
                itemVipBinding.tvExpired.setVisibility(View.VISIBLE);
                if (vipTimeList.get(i).title.contains("指南")) {
                    itemVipBinding.ivIcon.setImageResource(R.drawable.ic_vip_guide);
                } else if (vipTimeList.get(i).title.contains("用药")) {
                    itemVipBinding.ivIcon.setImageResource(R.drawable.ic_vip_drug);
                } else if (vipTimeList.get(i).title.contains("知识库")) {
                    itemVipBinding.ivIcon.setImageResource(R.drawable.ic_vip_wiki);
                }
            } else {
                itemVipBinding.layoutItem.setBackgroundResource(R.drawable.bg_vip_normal);
                itemVipBinding.ivStatus.setImageResource(R.drawable.ic_vip_status_normal);
                itemVipBinding.tvExpired.setVisibility(View.GONE);
                if (vipTimeList.get(i).title.contains("指南")) {
                    itemVipBinding.ivIcon.setImageResource(R.drawable.ic_vip_guide);
                } else if (vipTimeList.get(i).title.contains("用药")) {
                    itemVipBinding.ivIcon.setImageResource(R.drawable.ic_vip_drug);
                } else if (vipTimeList.get(i).title.contains("知识库")) {
                    itemVipBinding.ivIcon.setImageResource(R.drawable.ic_vip_wiki);
                }
            }
            // The listener keeps the row's VipTime, so a tap opens the VIP center for that row's
            // title even after the list has been reordered.
            itemVipBinding.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openVipCenter(vip.title);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            binding.layoutVip.layoutVipList.addView(itemVipBinding.getRoot());
        }
    }

    //排序会员到期时间
    private void sortVipTime() {
        // Counts the expired entries by the same "过期" check that showVipList uses.
        int count = 0;
        for (int i = 0; i < vipTimeList.size(); i++) {
            if (vipTimeList.get(i).time.contains("过期")) {
                count++;
            }
        }
        // Exactly three expired entries use the icon layout, none expired use the list, and a mix
        // is reordered before the list is drawn.
        if (count == 3) {
            //三条都已过期
            showThreeVipIcon();
        } else if (count == 0) {
            //都未过期
            showVipList();
        } else {
            //有的过期，有的未过期
            for (int i = 0, n = vipTimeList.size(); n > 0; n--, i++) {
                // Moves each active entry to the end while keeping the order inside each group. [A
                // active, B expired, C active] becomes [B, A, C]: expired entries come first and
                // active ones follow in their earlier order.
                if (!vipTimeList.get(i).time.contains("过期")) {
                    // After add and remove the next element has moved into index i, so i-- keeps
                    // the loop on it, while n limits the loop to the original size so moved
                    // entries are not visited again.
                    vipTimeList.add(vipTimeList.get(i));
                    vipTimeList.remove(i);
                    i--;
                }
            }
            showVipList();
        }
    }

    /**
     * Builds the info-update dialog once and reuses it after that. The click listeners are
     * attached only on that first build; the role, name and Update listeners read the popupDoctor
     * field, and the pickers keep the object passed in then. On later calls,
     * a visible dialog is redrawn in place; the role confirm relies on this after it rewrites
     * task_id. A hidden dialog is shown again without redrawing.
     */
    private void showDoctorInfoDialog(final PopupThirdDoctor popupDoctor) {
        // The first call builds the dialog and binding, draws it from the popupDoctor field and
        // attaches all listeners; later calls reuse them.
        if (infoDialog == null) {
            infoDialog = DialogUtils.createDialog(activity);
            infoDialogBinding = DialogDoctorInfoBinding.inflate(LayoutInflater.from(activity), null, false);
            refreshDoctorInfoView();
            infoDialogBinding.layoutRole.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    // The role dialog starts from the job type currently stored on the popup data,
                    // not from a role picked earlier and not confirmed.
                    jobType = AccountHomeFragment.this.popupDoctor.job_type;
                    if (roleDialog != null) {
                        roleDialog.dismiss();
                    }
                    showRoleDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // The name is cleaned with StringUtils.filterName as it is typed and mirrored into the
            // popup data on each change.
            infoDialogBinding.etName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    String name = infoDialogBinding.etName.getText().toString().trim();
                    String filteredName = StringUtils.filterName(name);
                    // When filtering changed the text it is written back, which fires this watcher
                    // again; on that second pass the text already matches the filtered value, so
                    // the loop stops.
                    if (!TextUtils.equals(name, filteredName)) {
                        infoDialogBinding.etName.setText(filteredName);
                        infoDialogBinding.etName.setSelection(filteredName.length());
                        // The filtered name is stored too, so the saved name never holds
                        // characters the filter removed.
                        AccountHomeFragment.this.popupDoctor.original.name = filteredName;
                    } else {
                        AccountHomeFragment.this.popupDoctor.original.name = name;
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            infoDialogBinding.layoutSchool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle args = new Bundle();
                    School school = new School();
                    // Seeds the picker with the current school name, with the "other" name winning
                    // over the catalogue name; with no original data it starts empty.
                    if (popupDoctor.original != null) {
                        if (!TextUtils.isEmpty(popupDoctor.original.school_other)) {
                            school.name = popupDoctor.original.school_other;
                        } else {
                            school.name = popupDoctor.original.school2_name;
                        }
                    }
                    args.putSerializable("school", school);
                    Intent intent = new Intent(activity, UserInfoSchool1Activity.class);
                    intent.putExtras(args);
                    startActivityForResult(intent, 2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            infoDialogBinding.layoutCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The company picker starts with the current company name, or with "" when
                    // there is no original data.
                    String original_company_name = "";
                    if (popupDoctor.original != null) {
                        original_company_name = popupDoctor.original.company;
                    }
                    Bundle args = new Bundle();
                    Company company = new Company();
                    company.name = original_company_name;
                    args.putSerializable("company", company);
                    Intent intent = new Intent(activity, UserInfoCompany1Activity.class);
                    intent.putExtras(args);
                    startActivityForResult(intent, 2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            infoDialogBinding.layoutProfession.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    Bundle args = new Bundle();
                    Profession profession = new Profession();
                    profession.name = popupDoctor.original != null ? popupDoctor.original.profession_name : "";
                    // Pharmacists are sent to the second-level profession picker with profession1
                    // preset; every other role uses the first-level picker.
                    if (!TextUtils.isEmpty(popupDoctor.job_type) && TextUtils.equals(popupDoctor.job_type, "apothecary")) {
                        profession.profession1 = 30000L;
                        args.putSerializable("profession", profession);
                        args.putString("job_type", popupDoctor.job_type);
                        intent = new Intent(activity, UserInfoProfession2Activity.class);
                    } else {
                        args.putSerializable("profession", profession);
                        // An empty job type is sent as "doctor", so the picker always gets a role.
                        if (TextUtils.isEmpty(popupDoctor.job_type)) {
                            args.putString("job_type", "doctor");
                        } else {
                            args.putString("job_type", popupDoctor.job_type);
                        }
                        intent = new Intent(activity, UserInfoProfession1Activity.class);
                    }
                    intent.putExtras(args);
                    startActivityForResult(intent, 2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            infoDialogBinding.layoutCarclass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle args = new Bundle();
                    Carclass carclass = new Carclass();
                    if (popupDoctor.original != null) {
                        if (!TextUtils.isEmpty(popupDoctor.original.carclass2)) {
                            carclass.name = popupDoctor.original.carclass2;
                        } else {
                            carclass.name = popupDoctor.original.carclass;
                        }
                    }
                    args.putSerializable("carclass", carclass);
                    Intent intent = new Intent(activity, UserInfoCarclass1Activity.class);
                    intent.putExtras(args);
                    startActivityForResult(intent, 2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            infoDialogBinding.ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    infoDialog.dismiss();
                    EventTracker.trackClick(activity, TrackEvents.INFO_POPUP_CLOSE, "个人信息更新弹窗-关闭点击");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            infoDialogBinding.tvSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    infoDialog.dismiss();
                    EventTracker.trackClick(activity, TrackEvents.INFO_POPUP_SKIP, "个人信息更新弹窗-跳过点击");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            infoDialogBinding.tvUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    infoDialog.dismiss();
                    // A role that was tapped in the role dialog, even without confirming, is
                    // copied into the popup data before it is saved.
                    if (!TextUtils.isEmpty(jobType)) {
                        AccountHomeFragment.this.popupDoctor.job_type = jobType;
                    }
                    // The popup data that is saved holds every edit made through the name watcher
                    // and the picker results since the dialog opened.
                    presenter.saveDoctorInfo(AccountHomeFragment.this.popupDoctor, AppUtils.getDeviceInfo(activity.getApplicationContext()));
                    // The tracking detail joins the five displayed field values with commas, in
                    // the order name, school, company, profession, car class.
                    String name = infoDialogBinding.etName.getText() + "," + infoDialogBinding.tvSchool.getText() + ","
                            + infoDialogBinding.tvCompany.getText() + "," + infoDialogBinding.tvProfession.getText() + ","
                            + infoDialogBinding.tvCarclass.getText();
                    EventTracker.trackClickWithDetail(activity, TrackEvents.INFO_POPUP_UPDATE, "个人信息更新弹窗-更新资料点击", "detail", name);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            infoDialogBinding.btnCertify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    infoDialog.dismiss();
                    Intent intent = IntentHelper.openCertify(activity, user, "my_button");
                    // Both certify buttons dismiss the dialog and open certification for result 24
                    // from the "my_button" source.
                    startActivityForResult(intent, 24);
                    EventTracker.trackClick(activity, TrackEvents.INFO_POPUP_CERTIFY, "个人信息更新弹窗-去认证点击");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            infoDialogBinding.btnCertifyConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    infoDialog.dismiss();
                    Intent intent = IntentHelper.openCertify(activity, user, "my_button");
                    startActivityForResult(intent, 24);
                    EventTracker.trackClick(activity, TrackEvents.INFO_POPUP_CERTIFY, "个人信息更新弹窗-去认证点击");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            infoDialog.setContentView(infoDialogBinding.getRoot());
            Window window = infoDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Full width with gravity BOTTOM, matching the lack-info and role dialogs.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            infoDialog.show();
        } else {
            // A dialog that is still visible is redrawn from the current popupDoctor; a hidden one
            // is just shown with its last content.
            if (infoDialog.isShowing()) {
                refreshDoctorInfoView();
            } else {
                infoDialog.show();
            }
        }
    }

    /**
     * Draws the dialog fields for popupDoctor.task_id. It first hides the two section groups and
     * the school row; other rows and buttons keep the visibility they got on earlier draws and are
     * only switched on here.
     */
    private void refreshDoctorInfoView() {
        infoDialogBinding.layoutWorkInfo.setVisibility(View.GONE);
        infoDialogBinding.layoutStudentInfo.setVisibility(View.GONE);
        infoDialogBinding.layoutSchool.setVisibility(View.GONE);
        infoDialogBinding.dividerSchool.setVisibility(View.GONE);
        // task_id must be non-null here; an id that matches no branch leaves only the hidden
        // groups.
        if (popupDoctor.task_id.equals("1_1")) {
            infoDialogBinding.layoutWorkInfo.setVisibility(View.VISIBLE);
            infoDialogBinding.layoutProfession.setVisibility(View.VISIBLE);
            infoDialogBinding.dividerProfession.setVisibility(View.VISIBLE);
            infoDialogBinding.tvProfession.setText(popupDoctor.original.profession_name);
            infoDialogBinding.layoutCarclass.setVisibility(View.VISIBLE);
            infoDialogBinding.dividerCarclass.setVisibility(View.VISIBLE);
            infoDialogBinding.tvCarclass.setText(TextUtils.isEmpty(popupDoctor.original.carclass2) ? popupDoctor.original.carclass : popupDoctor.original.carclass2);
            // Task "1_1" shows the profession and car class rows; when certify_flg is "N" it adds
            // the certify button, otherwise name and company are shown read-only beside the
            // confirm button.
            if (popupDoctor.certify_flg.equals("N")) {
                infoDialogBinding.btnCertify.setVisibility(View.VISIBLE);
            } else {
                infoDialogBinding.btnCertifyConfirm.setVisibility(View.VISIBLE);
                infoDialogBinding.layoutName.setVisibility(View.VISIBLE);
                infoDialogBinding.dividerName.setVisibility(View.VISIBLE);
                // Read-only fields are disabled and drawn in the disabled text color; the company
                // row also loses its arrow so it does not look tappable.
                infoDialogBinding.etName.setEnabled(false);
                infoDialogBinding.etName.setText(popupDoctor.original.name);
                infoDialogBinding.etName.setTextColor(getResources().getColor(R.color.text_disabled));
                infoDialogBinding.layoutCompany.setVisibility(View.VISIBLE);
                infoDialogBinding.dividerCompany.setVisibility(View.VISIBLE);
                infoDialogBinding.layoutCompany.setEnabled(false);
                infoDialogBinding.tvCompany.setText(popupDoctor.original.company);
                infoDialogBinding.tvCompany.setTextColor(getResources().getColor(R.color.text_disabled));
                infoDialogBinding.ivCompanyArrow.setVisibility(View.GONE);
            }
        } else if (popupDoctor.task_id.equals("1_2_1") || popupDoctor.task_id.equals("2_1")) {
            infoDialogBinding.layoutWorkInfo.setVisibility(View.VISIBLE);
            infoDialogBinding.layoutName.setVisibility(View.VISIBLE);
            infoDialogBinding.dividerName.setVisibility(View.VISIBLE);
            infoDialogBinding.etName.setEnabled(false);
            infoDialogBinding.etName.setText(popupDoctor.original.name);
            infoDialogBinding.etName.setTextColor(getResources().getColor(R.color.text_disabled));
            infoDialogBinding.layoutCompany.setVisibility(View.VISIBLE);
            infoDialogBinding.dividerCompany.setVisibility(View.VISIBLE);
            infoDialogBinding.layoutCompany.setEnabled(false);
            infoDialogBinding.tvCompany.setText(popupDoctor.original.company);
            infoDialogBinding.tvCompany.setTextColor(getResources().getColor(R.color.text_disabled));
            infoDialogBinding.ivCompanyArrow.setVisibility(View.GONE);
            infoDialogBinding.layoutProfession.setVisibility(View.VISIBLE);
            infoDialogBinding.dividerProfession.setVisibility(View.VISIBLE);
            infoDialogBinding.tvProfession.setText(popupDoctor.original.profession_name);
            infoDialogBinding.layoutCarclass.setVisibility(View.VISIBLE);
            infoDialogBinding.dividerCarclass.setVisibility(View.VISIBLE);
            infoDialogBinding.tvCarclass.setText(TextUtils.isEmpty(popupDoctor.original.carclass2) ? popupDoctor.original.carclass : popupDoctor.original.carclass2);
            infoDialogBinding.btnCertifyConfirm.setVisibility(View.VISIBLE);
        } else if (popupDoctor.task_id.equals("1_2_2") || popupDoctor.task_id.equals("2_2")) {
            infoDialogBinding.layoutStudentInfo.setVisibility(View.VISIBLE);
            infoDialogBinding.layoutName.setVisibility(View.VISIBLE);
            infoDialogBinding.dividerName.setVisibility(View.VISIBLE);
            infoDialogBinding.etName.setEnabled(false);
            infoDialogBinding.etName.setText(popupDoctor.original.name);
            infoDialogBinding.etName.setTextColor(getResources().getColor(R.color.text_disabled));
            infoDialogBinding.layoutSchool.setVisibility(View.VISIBLE);
            infoDialogBinding.dividerSchool.setVisibility(View.VISIBLE);
            infoDialogBinding.layoutSchool.setEnabled(false);
            // The "other" school name wins over the catalogue name, in the same way as the school
            // picker seed.
            infoDialogBinding.tvSchool.setText(TextUtils.isEmpty(popupDoctor.original.school_other) ? popupDoctor.original.school2_name : popupDoctor.original.school_other);
            infoDialogBinding.tvSchool.setTextColor(getResources().getColor(R.color.text_disabled));
            infoDialogBinding.ivSchoolArrow.setVisibility(View.GONE);
            infoDialogBinding.layoutProfession.setVisibility(View.VISIBLE);
            infoDialogBinding.dividerProfession.setVisibility(View.VISIBLE);
            infoDialogBinding.tvProfession.setText(popupDoctor.original.profession_name);
            infoDialogBinding.btnCertifyConfirm.setVisibility(View.VISIBLE);
        } else if (popupDoctor.task_id.equals("1_2_3") || popupDoctor.task_id.equals("2_3")) {
            infoDialogBinding.layoutWorkInfo.setVisibility(View.VISIBLE);
            infoDialogBinding.layoutName.setVisibility(View.VISIBLE);
            infoDialogBinding.dividerName.setVisibility(View.VISIBLE);
            infoDialogBinding.etName.setText(popupDoctor.original.name);
            infoDialogBinding.layoutCompany.setVisibility(View.VISIBLE);
            infoDialogBinding.dividerCompany.setVisibility(View.VISIBLE);
            infoDialogBinding.tvCompany.setText(popupDoctor.original.company);
            infoDialogBinding.layoutProfession.setVisibility(View.VISIBLE);
            infoDialogBinding.dividerProfession.setVisibility(View.VISIBLE);
            infoDialogBinding.tvProfession.setText(popupDoctor.original.profession_name);
            infoDialogBinding.layoutCarclass.setVisibility(View.VISIBLE);
            infoDialogBinding.dividerCarclass.setVisibility(View.VISIBLE);
            infoDialogBinding.tvCarclass.setText(TextUtils.isEmpty(popupDoctor.original.carclass2) ? popupDoctor.original.carclass : popupDoctor.original.carclass2);
            infoDialogBinding.btnCertify.setVisibility(View.VISIBLE);
        } else if (popupDoctor.task_id.equals("1_2_4") || popupDoctor.task_id.equals("2_4")) {
            infoDialogBinding.layoutStudentInfo.setVisibility(View.VISIBLE);
            infoDialogBinding.layoutName.setVisibility(View.VISIBLE);
            infoDialogBinding.dividerName.setVisibility(View.VISIBLE);
            infoDialogBinding.etName.setText(popupDoctor.original.name);
            infoDialogBinding.layoutSchool.setVisibility(View.VISIBLE);
            infoDialogBinding.dividerSchool.setVisibility(View.VISIBLE);
            infoDialogBinding.tvSchool.setText(TextUtils.isEmpty(popupDoctor.original.school_other) ? popupDoctor.original.school2_name : popupDoctor.original.school_other);
            infoDialogBinding.layoutProfession.setVisibility(View.VISIBLE);
            infoDialogBinding.dividerProfession.setVisibility(View.VISIBLE);
            infoDialogBinding.tvProfession.setText(popupDoctor.original.profession_name);
            infoDialogBinding.btnCertify.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh bottom-sheet role picker on each call; taps only move the check mark, and
     * Confirm applies the role to the info dialog.
     */
    private void showRoleDialog() {
        roleDialog = new Dialog(activity, R.style.bottom_dialog);
        roleBinding = DialogRoleSelectBinding.inflate(LayoutInflater.from(activity), null, false);
        // Draws the check for the jobType that the role row seeded, before any tap.
        updateRoleSelection();
        roleBinding.layoutDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each role tap only updates jobType and the check marks; nothing is applied until
                // Confirm.
                jobType = "doctor";
                updateRoleSelection();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        roleBinding.layoutStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jobType = "student";
                updateRoleSelection();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        roleBinding.layoutNurse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jobType = "nurse";
                updateRoleSelection();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        roleBinding.layoutApothecary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jobType = "apothecary";
                updateRoleSelection();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        roleBinding.layoutTechnician.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jobType = "technician";
                updateRoleSelection();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        roleBinding.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                roleDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        roleBinding.tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no role selected Confirm only closes the picker.
                if (!TextUtils.isEmpty(jobType)) {
                    if (TextUtils.equals(jobType, "doctor")) {
                        infoDialogBinding.tvRole.setText("医生");
                    } else if (TextUtils.equals(jobType, "student")) {
                        infoDialogBinding.tvRole.setText("医学生");
                    } else if (TextUtils.equals(jobType, "nurse")) {
                        infoDialogBinding.tvRole.setText("护士");
                    } else if (TextUtils.equals(jobType, "apothecary")) {
                        infoDialogBinding.tvRole.setText("药师");
                    } else if (TextUtils.equals(jobType, "technician")) {
                        infoDialogBinding.tvRole.setText("技师");
                    }
                    // Choosing student only changes the label; any other role either turns a
                    // student form into the matching work form or leaves the dialog for
                    // certification.
                    if (!TextUtils.equals(jobType, "student")) {
                        // "1_2_4" becomes "1_2_3" and "2_4" becomes "2_3"; because the info dialog
                        // is still showing, showDoctorInfoDialog redraws it in place as the work
                        // form.
                        if (popupDoctor.task_id.equals("1_2_4")) {
                            popupDoctor.task_id = "1_2_3";
                            showDoctorInfoDialog(popupDoctor);
                        } else if (popupDoctor.task_id.equals("2_4")) {
                            popupDoctor.task_id = "2_3";
                            showDoctorInfoDialog(popupDoctor);
                        } else {
                            // Any other task closes the info dialog and goes to certification for
                            // result 24.
                            if (infoDialog != null) {
                                infoDialog.dismiss();
                            }
                            infoDialog.dismiss();
                            Intent intent = IntentHelper.openCertify(activity, user, "my_button");
                            if (intent != null) {
                                startActivityForResult(intent, 24);
                            }
                        }
                    }
                }
                // The picker closes after every Confirm, whether or not a role was applied.
                roleDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        roleDialog.setContentView(roleBinding.getRoot());
        // Tapping outside closes the picker without applying anything, but jobType keeps the last
        // tapped role.
        roleDialog.setCanceledOnTouchOutside(true);
        Window window = roleDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        // The bottom-dialog animation is applied to the window before the attributes are set and
        // the dialog is shown.
        window.setWindowAnimations(R.style.bottom_dialog_anim);
        window.setAttributes(layoutParams);
        roleDialog.show();
    }

    /**
     * Shows exactly one check mark for a known role; an empty or unknown jobType leaves the marks
     * as they were.
     */
    private void updateRoleSelection() {
        if (!TextUtils.isEmpty(jobType)) {
            if (TextUtils.equals(jobType, "doctor")) {
                roleBinding.ivDoctorCheck.setVisibility(View.VISIBLE);
                roleBinding.ivStudentCheck.setVisibility(View.GONE);
                roleBinding.ivNurseCheck.setVisibility(View.GONE);
                roleBinding.ivApothecaryCheck.setVisibility(View.GONE);
                roleBinding.ivTechnicianCheck.setVisibility(View.GONE);
            } else if (TextUtils.equals(jobType, "student")) {
                roleBinding.ivDoctorCheck.setVisibility(View.GONE);
                roleBinding.ivStudentCheck.setVisibility(View.VISIBLE);
                roleBinding.ivNurseCheck.setVisibility(View.GONE);
                roleBinding.ivApothecaryCheck.setVisibility(View.GONE);
                roleBinding.ivTechnicianCheck.setVisibility(View.GONE);
            } else if (TextUtils.equals(jobType, "nurse")) {
                roleBinding.ivDoctorCheck.setVisibility(View.GONE);
                roleBinding.ivStudentCheck.setVisibility(View.GONE);
                roleBinding.ivNurseCheck.setVisibility(View.VISIBLE);
                roleBinding.ivApothecaryCheck.setVisibility(View.GONE);
                roleBinding.ivTechnicianCheck.setVisibility(View.GONE);
            } else if (TextUtils.equals(jobType, "apothecary")) {
                roleBinding.ivDoctorCheck.setVisibility(View.GONE);
                roleBinding.ivStudentCheck.setVisibility(View.GONE);
                roleBinding.ivNurseCheck.setVisibility(View.GONE);
                roleBinding.ivApothecaryCheck.setVisibility(View.VISIBLE);
                roleBinding.ivTechnicianCheck.setVisibility(View.GONE);
            } else if (TextUtils.equals(jobType, "technician")) {
                roleBinding.ivDoctorCheck.setVisibility(View.GONE);
                roleBinding.ivStudentCheck.setVisibility(View.GONE);
                roleBinding.ivNurseCheck.setVisibility(View.GONE);
                roleBinding.ivApothecaryCheck.setVisibility(View.GONE);
                roleBinding.ivTechnicianCheck.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Explains the camera permission before the first scan. The preference flag is set as soon as
     * the dialog is shown, so the dialog appears at most once for as long as that preference is
     * kept.
     */
    protected void showScanPermissionDialog() {
        scanPermissionDialog = DialogUtils.createTwoButtonDialog(activity, getString(R.string.scan_permission_title), getString(R.string.scan_permission_message),
                getString(R.string.scan_permission_ok), getString(R.string.scan_permission_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scanPermissionDialog.dismiss();
                        // Clicking the scan button again re-enters the scan branch; the flag is
                        // already set then, so it goes straight to the scanner.
                        binding.ivScan.performClick();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        scanPermissionDialog.show();
        // The flag is written whether the user later confirms or cancels, so cancelling does not
        // bring the dialog back.
        SharedPreferences.Editor mEdit = PrefsHolder.appPrefs.edit();
        mEdit.putBoolean("scan_permission_dialog", true);
        mEdit.apply();
    }
}
