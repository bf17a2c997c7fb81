/*
 * Builds three UnifyUiConfig layouts for the quick-login SDK: a full-screen login page, a
 * full-screen bind-mobile page, and a bind-mobile dialog. Each method inflates its own custom
 * layouts, positions them with RelativeLayout rules and dp margins, and wires their buttons to
 * this package's click listeners. It then hands the views, together with fixed texts, colors and
 * offsets, to UnifyUiConfig.Builder and builds against the given context. The login page also
 * reads shared preferences to decide whether its skip button shows and which privacy-policy link
 * it uses. Nothing here shows a page; callers receive only the built config.
 */
package cn.dorvebex.android.intent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;

/**
 * Holds only static factory methods and no state, so every call inflates fresh views and creates
 * fresh listeners.
 */
public class LoginUiConfigs {


    /**
     * Returns the full-screen quick-login config. from matters in two places: it decides the skip
     * button's visibility and it is passed on to LoginClickListener. For example, from
     * "app_loading" with no stored skip flag hides the skip button, while any other from value, or
     * a stored true flag, shows it with a quit handler.
     */
    public static UnifyUiConfig buildQuickLoginConfig(Context context, String from) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the RelativeLayout params set below are the only layout
        // params the view carries; it is pinned to the top with no margin.
        LinearLayout oneKeyWelcome = (LinearLayout) inflater.inflate(R.layout.activity_verification_to_login_welcome, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 0;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        oneKeyWelcome.setLayoutParams(layoutParams);
        ImageView skipLogin = oneKeyWelcome.findViewById(R.id.iv_to_back);
        // The preference defaults to false, so when no flag has been stored, an app_loading entry
        // shows no skip button.
        boolean isSkip = PrefsHolder.appPrefs.getBoolean("user_skip_login_flg", false);
        if ("app_loading".equals(from) && !isSkip) {
            // INVISIBLE keeps the button's space in the header, so the welcome layout does not
            // shift. No click listener is attached in this branch.
            skipLogin.setVisibility(View.INVISIBLE);
        } else {
            skipLogin.setVisibility(View.VISIBLE);
            // QuitClickListener is attached only when the button is visible, so a hidden button
            // has no handler.
            skipLogin.setOnClickListener(new QuitClickListener(context));
        }
        // This layout holds the alternate-login text link, centred horizontally and placed below
        // the SDK's own widgets.
        LinearLayout otherLayout = (LinearLayout) inflater.inflate(R.layout.activity_verification_to_login_other, null);
        RelativeLayout.LayoutParams ivLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A 284 dp top margin, converted to pixels by NetworkUtil.dpToPx. Keep it in step with the
        // builder's login button offsets (top 236, height 45) so the link stays below the button.
        ivLayoutParam.setMargins(0, NetworkUtil.dpToPx(context, 284.0F), 0, 0);
        ivLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherLayout.setLayoutParams(ivLayoutParam);
        TextView login = otherLayout.findViewById(R.id.tv_to_login);
        // The bottom strip holds the other-login icon and is anchored to the parent's bottom edge
        // with a 96 dp margin. That places it above the privacy text, whose bottom offset is 48.
        LinearLayout layout_bottom = (LinearLayout) inflater.inflate(R.layout.activity_verification_check, null);
        RelativeLayout.LayoutParams phoneLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        phoneLayoutParam.setMargins(0, 0, 0, NetworkUtil.dpToPx(context, 96.0F));
        phoneLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        phoneLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout_bottom.setLayoutParams(phoneLayoutParam);
        ImageView weixinLogin = layout_bottom.findViewById(R.id.iv_other_login_id);
        // from is passed along so the login listener receives the same entry point that decided
        // the skip button's visibility.
        login.setOnClickListener(new LoginClickListener(context,from));
        // The icon found as iv_other_login_id starts WechatLoginClickListener; it is the bottom
        // strip's only wired view.
        weixinLogin.setOnClickListener(new WechatLoginClickListener(context));
        // A privacy link stored in preferences wins. An empty or missing value falls back to the
        // built-in default, so the second protocol link is never empty.
        String privacyUrl = PrefsHolder.appPrefs.getString("privacy_url", "");
        if (TextUtils.isEmpty(privacyUrl)) {
            privacyUrl = "http://m.app.example/nsp/yszc.php";
        }
        boolean isUserLogin = PrefsHolder.settingPrefs.getBoolean("user_is_login", false);

        //一键登录配置
        UnifyUiConfig config = new UnifyUiConfig.Builder()
                .setStatusBarColor(ContextCompat.getColor(context, R.color.color_app_primary0))
                .setStatusBarDarkColor(true)
                .setNavigationTitle("一键登录")
                .setNavigationTitleColor(Color.WHITE)
                .setNavigationBackgroundColor(Color.WHITE)
                .setNavigationIcon("header_btn_back")
                .setNavigationHeight(2)
                .setHideNavigation(true)
                .setHideLogo(true)
                .setSloganSize(12)
                .setSloganColor(ContextCompat.getColor(context, R.color.color_black5))
                .setSloganXOffset(0)
                .setSloganTopYOffset(136)
                .setSloganBottomYOffset(0)
                .setMaskNumberColor(ContextCompat.getColor(context, R.color.color_black))
                .setMaskNumberSize(16)
                .setMaskNumberXOffset(0)
                .setMaskNumberTopYOffset(160)
                .setMaskNumberBottomYOffset(0)
                .setLoginBtnText("本机号码一键登录")
                .setLoginBtnTextColor(Color.WHITE)
                .setLoginBtnBackgroundRes("account_quick_login_btn_onepass")
                .setLoginBtnWidth(188)
                .setLoginBtnHeight(45)
                .setLoginBtnTextSize(16)
                .setLoginBtnXOffset(0)
                .setLoginBtnTopYOffset(236)
                .setLoginBtnBottomYOffset(0)
                .setPrivacyTextStart("未注册的手机号验证后将自动创建康讯账号，登录即同意")
                .setProtocolText("《康讯用户协议》")
                .setProtocolLink("https://m.app.example/nsp")
                .setProtocol2Text("《康讯隐私政策》")
                .setProtocol2Link(privacyUrl)
                .setPrivacyTextEnd("且授权易盾一键登录SDK使用本机号码")
                .setPrivacyTextColor(ContextCompat.getColor(context, R.color.color_black5))
                .setPrivacyProtocolColor(ContextCompat.getColor(context, R.color.color_blue))
                .setPrivacyMarginLeft(16)
                .setPrivacyMarginRight(16)
                .setPrivacyState(false)
                .setCheckBoxGravity(Gravity.TOP)
                .setPrivacyCheckBoxWidth(28)
                .setPrivacyCheckBoxHeight(28)
                .setPrivacySize(12)
                .setPrivacyBottomYOffset(48)
                .setPrivacyTextGravityCenter(true)
                .setCheckedImageName("account_user_info_gender_s")
                .setUnCheckedImageName("account_user_info_gender_n")
                .setProtocolPageNavTitle("易盾一键登录SDK服务条款")
                .setProtocolPageNavBackIcon("yd_checkbox_checked")
                .setProtocolPageNavColor(ContextCompat.getColor(context, R.color.login_ui_configs_color))
                .addCustomView(oneKeyWelcome, "layout_welcome", 0, null)
                .addCustomView(otherLayout, "layout_other", 0, null)
                .addCustomView(layout_bottom, "relative", 0, null)
                .build(context);
        // In this config the SDK navigation bar and logo are hidden, so the top-aligned welcome
        // layout is the only header. The privacy box starts unchecked and uses the two named
        // images. Custom views are added in the order welcome, other-login link, bottom strip,
        // each under its own name string.
        return config;
    }



    /**
     * Returns the full-screen bind-mobile config. Unlike the login page, it keeps the SDK
     * navigation bar with a title, a 17-size title and a 48 by 48 back icon. It has no skip button
     * and no bottom strip. Its alternate link opens the mobile-edit screen through
     * BindMobileClickListener.
     */
    public static UnifyUiConfig buildBindMobileConfig(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The bind welcome layout is pinned to the top with no margin, the same way as on the
        // login page.
        LinearLayout oneKeyWelcome = (LinearLayout) inflater.inflate(R.layout.activity_verification_to_bind_welcome, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 0;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        oneKeyWelcome.setLayoutParams(layoutParams);
        LinearLayout otherLayout = (LinearLayout) inflater.inflate(R.layout.activity_verification_to_bind_other, null);
        RelativeLayout.LayoutParams ivLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Uses the same 284 dp top margin as the login page, because the login button offsets in
        // this builder are the same (top 236, height 45).
        ivLayoutParam.setMargins(0, NetworkUtil.dpToPx(context, 284.0F), 0, 0);
        ivLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherLayout.setLayoutParams(ivLayoutParam);
        TextView login = otherLayout.findViewById(R.id.tv_to_login);
        // BindMobileClickListener casts this context to Activity when the link is clicked, so
        // callers must pass an Activity here even though the parameter type is Context.
        login.setOnClickListener(new BindMobileClickListener(context));
        //一键登录配置
        UnifyUiConfig config = new UnifyUiConfig.Builder()
                .setStatusBarColor(ContextCompat.getColor(context, R.color.color_app_primary0))
                .setStatusBarDarkColor(true)
                .setNavigationTitle("绑定手机号")
                .setNavigationTitleColor(ContextCompat.getColor(context, R.color.color_black))
                .setNavTitleSize(17)
                .setNavigationBackgroundColor(Color.WHITE)
                .setNavigationIcon("header_btn_back")
                .setNavigationBackIconWidth(48)
                .setNavigationBackIconHeight(48)
                .setHideNavigation(false)
                .setHideLogo(true)
                .setSloganSize(12)
                .setSloganColor(ContextCompat.getColor(context, R.color.color_black5))
                .setSloganXOffset(0)
                .setSloganTopYOffset(136)
                .setSloganBottomYOffset(0)
                .setMaskNumberColor(ContextCompat.getColor(context, R.color.color_black))
                .setMaskNumberSize(16)
                .setMaskNumberXOffset(0)
                .setMaskNumberTopYOffset(160)
                .setMaskNumberBottomYOffset(0)
                .setLoginBtnText("一键绑定登录")
                .setLoginBtnTextColor(Color.WHITE)
                .setLoginBtnBackgroundRes("account_quick_login_btn_onepass")
                .setLoginBtnWidth(188)
                .setLoginBtnHeight(45)
                .setLoginBtnTextSize(16)
                .setLoginBtnXOffset(0)
                .setLoginBtnTopYOffset(236)
                .setLoginBtnBottomYOffset(0)
                .setPrivacyTextStart("绑定代表同意")
                .setPrivacyTextEnd("且授权易盾一键登录SDK使用本机号码")
                .setPrivacyTextColor(ContextCompat.getColor(context, R.color.color_black5))
                .setPrivacyProtocolColor(ContextCompat.getColor(context, R.color.color_blue))
                .setHidePrivacyCheckBox(true)
                .setPrivacyMarginLeft(0)
                .setPrivacyMarginRight(16)
                .setPrivacyState(false)
                .setPrivacySize(12)
                .setPrivacyBottomYOffset(48)
                .setPrivacyTextGravityCenter(true)
                .setCheckedImageName("yd_checkbox_checked2")
                .setUnCheckedImageName("yd_checkbox_unchecked2")
                .setProtocolPageNavTitle("易盾一键登录SDK服务条款")
                .setProtocolPageNavBackIcon("yd_checkbox_checked")
                .setProtocolPageNavColor(ContextCompat.getColor(context, R.color.login_ui_configs_color))
                .addCustomView(oneKeyWelcome, "layout_welcome", 0, null)
                .addCustomView(otherLayout, "layout_other", 0, null)
                .build(context);
        // Here the privacy checkbox is hidden, and the privacy text names no protocol links, only
        // its start and end strings. Only two custom views are added: the welcome layout and the
        // alternate-link layout.
        return config;
    }


    /**
     * Returns the bind-mobile config shown as a dialog whose width comes from the screen width.
     * mode is passed to ReturnToMainListener for the close icon, which opens the main tab screen
     * only when mode is 1. The Activity supplies the screen width and is the target of both
     * listeners.
     */
    public static UnifyUiConfig buildBindDialogConfig(Activity activity,int mode) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout oneKeyWelcome = (LinearLayout) inflater.inflate(R.layout.account_bind_dialog_welcome, null);
        RelativeLayout.LayoutParams welComeLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        welComeLayoutParam.setMargins(0, 0, 0, 0);
        welComeLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        welComeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        oneKeyWelcome.setLayoutParams(welComeLayoutParam);
        // The close icon in the header layout quits the quick-login screen through
        // ReturnToMainListener; it is the dialog's only way out that this code wires.
        ImageView closeLogin = oneKeyWelcome.findViewById(R.id.iv_login_close);
        closeLogin.setOnClickListener( new ReturnToMainListener(activity,mode));
        LinearLayout otherLayout = (LinearLayout) inflater.inflate(R.layout.activity_verification_to_bind_other, null);
        RelativeLayout.LayoutParams otherLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A 232 dp top margin, smaller than the full-screen 284, matching the dialog's tighter
        // offsets (login button top 180, height 40).
        otherLayoutParam.setMargins(0, NetworkUtil.dpToPx(activity, 232.0F), 0, 0);
        otherLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherLayout.setLayoutParams(otherLayoutParam);
        TextView login = otherLayout.findViewById(R.id.tv_to_login);
        // This Activity-based variant of the bind listener needs no cast when clicked.
        login.setOnClickListener(new BindMobileActivityListener(activity));
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width from NetworkUtil, used as the basis for the dialog's width.
        int Proportiondialog = NetworkUtil.getScreenWidth(activity);
        // The compound assignment multiplies as a double, then truncates the result back to int.
        // For example, 1080 becomes 918, and 1081 gives 918.85, which is also truncated to 918.
        Proportiondialog *= 0.85;

        //一键登录配置
        UnifyUiConfig config = new UnifyUiConfig.Builder()
                .setNavigationTitle("一键登录/注册")
                .setNavigationTitleColor(Color.WHITE)
                .setNavigationBackgroundColor(Color.WHITE)
                .setNavigationIcon("yd_checkbox_checked")
                .setNavigationHeight(2)
                .setHideNavigation(true)
                .setHideLogo(true)
                .setSloganSize(12)
                .setSloganColor(ContextCompat.getColor(activity, R.color.color_black5))
                .setSloganTopYOffset(108)
                .setSloganXOffset(0)
                .setMaskNumberColor(ContextCompat.getColor(activity, R.color.color_black))
                .setMaskNumberSize(16)
                .setMaskNumberTopYOffset(128)
                .setMaskNumberXOffset(0)
                .setLoginBtnText("一键绑定登录")
                .setLoginBtnTextColor(Color.WHITE)
                .setLoginBtnBackgroundRes("account_quick_login_btn_onepass")
                .setLoginBtnWidth(200)
                .setLoginBtnHeight(40)
                .setLoginBtnTextSize(16)
                .setLoginBtnXOffset(0)
                .setLoginBtnTopYOffset(180)
                .setPrivacyTextStart("绑定代表同意")
                .setPrivacyTextEnd("且授权易盾一键登录SDK使用本机号码")
                .setPrivacyTextColor(ContextCompat.getColor(activity, R.color.color_black5))
                .setPrivacyProtocolColor(ContextCompat.getColor(activity, R.color.color_blue))
                .setHidePrivacyCheckBox(true)
                .setPrivacyMarginLeft(24)
                .setPrivacyMarginRight(24)
                .setPrivacyState(false)
                .setPrivacySize(12)
                .setPrivacyBottomYOffset(24)
                .setPrivacyTextGravityCenter(true)
                .setCheckedImageName("yd_checkbox_checked")
                .setUnCheckedImageName("yd_checkbox_unchecked")
                .setProtocolPageNavTitle("易盾一键登录SDK服务条款")
                .setProtocolPageNavBackIcon("yd_checkbox_checked")
                .setProtocolPageNavColor(Color.BLUE)
                .addCustomView(oneKeyWelcome, "layout_bind_tip", 0, null)
                .addCustomView(otherLayout, "relative", 0, null)
                .setDialogMode(true, Proportiondialog, 360, 0, 0, false)
                .build(activity.getApplicationContext());

        // The computed width goes to setDialogMode, and the config is built with the application
        // context rather than the activity. Custom views are registered as "layout_bind_tip" and
        // "relative".
        return config;
    }
}
