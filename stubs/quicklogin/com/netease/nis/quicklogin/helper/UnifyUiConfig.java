// Stand-in for the NetEase quicklogin SDK (com.netease.nis.quicklogin): only what this app calls.
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.view.View;
import java.util.LinkedHashMap;
import java.util.Map;

/** The one-pass login screen settings; kept as name/value pairs, since no login screen is shown here. */
public class UnifyUiConfig {
    final Map<String, Object> values;

    UnifyUiConfig(Map<String, Object> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return values.toString();
    }

    public static class Builder {
        private final Map<String, Object> values = new LinkedHashMap<>();

        private Builder put(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Builder setHideLogo(boolean hideLogo) {
            return put("hideLogo", hideLogo);
        }

        public Builder setHideNavigation(boolean hideNavigation) {
            return put("hideNavigation", hideNavigation);
        }

        public Builder setHidePrivacyCheckBox(boolean hidePrivacyCheckBox) {
            return put("hidePrivacyCheckBox", hidePrivacyCheckBox);
        }

        public Builder setPrivacyState(boolean privacyState) {
            return put("privacyState", privacyState);
        }

        public Builder setPrivacyTextGravityCenter(boolean privacyTextGravityCenter) {
            return put("privacyTextGravityCenter", privacyTextGravityCenter);
        }

        public Builder setStatusBarDarkColor(boolean statusBarDarkColor) {
            return put("statusBarDarkColor", statusBarDarkColor);
        }

        public Builder setLoginBtnBottomYOffset(int loginBtnBottomYOffset) {
            return put("loginBtnBottomYOffset", loginBtnBottomYOffset);
        }

        public Builder setLoginBtnHeight(int loginBtnHeight) {
            return put("loginBtnHeight", loginBtnHeight);
        }

        public Builder setLoginBtnTextColor(int loginBtnTextColor) {
            return put("loginBtnTextColor", loginBtnTextColor);
        }

        public Builder setLoginBtnTextSize(int loginBtnTextSize) {
            return put("loginBtnTextSize", loginBtnTextSize);
        }

        public Builder setLoginBtnTopYOffset(int loginBtnTopYOffset) {
            return put("loginBtnTopYOffset", loginBtnTopYOffset);
        }

        public Builder setLoginBtnWidth(int loginBtnWidth) {
            return put("loginBtnWidth", loginBtnWidth);
        }

        public Builder setLoginBtnXOffset(int loginBtnXOffset) {
            return put("loginBtnXOffset", loginBtnXOffset);
        }

        public Builder setMaskNumberBottomYOffset(int maskNumberBottomYOffset) {
            return put("maskNumberBottomYOffset", maskNumberBottomYOffset);
        }

        public Builder setMaskNumberColor(int maskNumberColor) {
            return put("maskNumberColor", maskNumberColor);
        }

        public Builder setMaskNumberSize(int maskNumberSize) {
            return put("maskNumberSize", maskNumberSize);
        }

        public Builder setMaskNumberTopYOffset(int maskNumberTopYOffset) {
            return put("maskNumberTopYOffset", maskNumberTopYOffset);
        }

        public Builder setMaskNumberXOffset(int maskNumberXOffset) {
            return put("maskNumberXOffset", maskNumberXOffset);
        }

        public Builder setNavTitleSize(int navTitleSize) {
            return put("navTitleSize", navTitleSize);
        }

        public Builder setNavigationBackIconHeight(int navigationBackIconHeight) {
            return put("navigationBackIconHeight", navigationBackIconHeight);
        }

        public Builder setNavigationBackIconWidth(int navigationBackIconWidth) {
            return put("navigationBackIconWidth", navigationBackIconWidth);
        }

        public Builder setNavigationBackgroundColor(int navigationBackgroundColor) {
            return put("navigationBackgroundColor", navigationBackgroundColor);
        }

        public Builder setNavigationHeight(int navigationHeight) {
            return put("navigationHeight", navigationHeight);
        }

        public Builder setNavigationTitleColor(int navigationTitleColor) {
            return put("navigationTitleColor", navigationTitleColor);
        }

        public Builder setPrivacyBottomYOffset(int privacyBottomYOffset) {
            return put("privacyBottomYOffset", privacyBottomYOffset);
        }

        public Builder setPrivacyCheckBoxHeight(int privacyCheckBoxHeight) {
            return put("privacyCheckBoxHeight", privacyCheckBoxHeight);
        }

        public Builder setPrivacyCheckBoxWidth(int privacyCheckBoxWidth) {
            return put("privacyCheckBoxWidth", privacyCheckBoxWidth);
        }

        public Builder setPrivacyMarginLeft(int privacyMarginLeft) {
            return put("privacyMarginLeft", privacyMarginLeft);
        }

        public Builder setPrivacyMarginRight(int privacyMarginRight) {
            return put("privacyMarginRight", privacyMarginRight);
        }

        public Builder setPrivacyProtocolColor(int privacyProtocolColor) {
            return put("privacyProtocolColor", privacyProtocolColor);
        }

        public Builder setPrivacySize(int privacySize) {
            return put("privacySize", privacySize);
        }

        public Builder setPrivacyTextColor(int privacyTextColor) {
            return put("privacyTextColor", privacyTextColor);
        }

        public Builder setProtocolPageNavColor(int protocolPageNavColor) {
            return put("protocolPageNavColor", protocolPageNavColor);
        }

        public Builder setSloganBottomYOffset(int sloganBottomYOffset) {
            return put("sloganBottomYOffset", sloganBottomYOffset);
        }

        public Builder setSloganColor(int sloganColor) {
            return put("sloganColor", sloganColor);
        }

        public Builder setSloganSize(int sloganSize) {
            return put("sloganSize", sloganSize);
        }

        public Builder setSloganTopYOffset(int sloganTopYOffset) {
            return put("sloganTopYOffset", sloganTopYOffset);
        }

        public Builder setSloganXOffset(int sloganXOffset) {
            return put("sloganXOffset", sloganXOffset);
        }

        public Builder setStatusBarColor(int statusBarColor) {
            return put("statusBarColor", statusBarColor);
        }

        public Builder setCheckBoxGravity(int checkBoxGravity) {
            return put("checkBoxGravity", checkBoxGravity);
        }

        public Builder setCheckedImageName(String checkedImageName) {
            return put("checkedImageName", checkedImageName);
        }

        public Builder setUnCheckedImageName(String unCheckedImageName) {
            return put("unCheckedImageName", unCheckedImageName);
        }

        public Builder setLoginBtnBackgroundRes(String loginBtnBackgroundRes) {
            return put("loginBtnBackgroundRes", loginBtnBackgroundRes);
        }

        public Builder setLoginBtnText(String loginBtnText) {
            return put("loginBtnText", loginBtnText);
        }

        public Builder setNavigationIcon(String navigationIcon) {
            return put("navigationIcon", navigationIcon);
        }

        public Builder setNavigationTitle(String navigationTitle) {
            return put("navigationTitle", navigationTitle);
        }

        public Builder setPrivacyTextStart(String privacyTextStart) {
            return put("privacyTextStart", privacyTextStart);
        }

        public Builder setPrivacyTextEnd(String privacyTextEnd) {
            return put("privacyTextEnd", privacyTextEnd);
        }

        public Builder setProtocolText(String protocolText) {
            return put("protocolText", protocolText);
        }

        public Builder setProtocolLink(String protocolLink) {
            return put("protocolLink", protocolLink);
        }

        public Builder setProtocol2Text(String protocol2Text) {
            return put("protocol2Text", protocol2Text);
        }

        public Builder setProtocol2Link(String protocol2Link) {
            return put("protocol2Link", protocol2Link);
        }

        public Builder setProtocolPageNavBackIcon(String protocolPageNavBackIcon) {
            return put("protocolPageNavBackIcon", protocolPageNavBackIcon);
        }

        public Builder setProtocolPageNavTitle(String protocolPageNavTitle) {
            return put("protocolPageNavTitle", protocolPageNavTitle);
        }

        /**
         * In this stub the dialog settings are only folded into one text value, and no
         * dialog-style login window is drawn, whereas the SDK shows its login screen as a dialog
         * of that size and place when dialog is true.
         */
        public Builder setDialogMode(boolean dialog, int width, int height, int x, int y, boolean bottom) {
            return put("dialogMode", dialog + " " + width + "x" + height + " at " + x + "," + y + (bottom ? " bottom" : ""));
        }

        /**
         * The position and listener are ignored in this stub, so the view is only recorded and no
         * tap ever reaches the listener; the SDK places the view on its login screen at that
         * position and calls the listener when the view is clicked.
         */
        public Builder addCustomView(View view, String viewId, int position, Object listener) {
            return put("customView." + viewId, view);
        }

        public UnifyUiConfig build(Context context) {
            return new UnifyUiConfig(new LinkedHashMap<>(values));
        }
    }
}
