/*
 * Callback for the quick-login phone-number prefetch: on success it asks the home fragment to
 * request the one-pass token, and errors are ignored.
 */
package cn.dorvebex.android.home;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;

class MobileNumberListener extends QuickLoginPreMobileListener {

	final HomeFragment owner;

	MobileNumberListener(HomeFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onGetMobileNumberError(String token, String msg) {
	}

	@Override
	public void onGetMobileNumberSuccess(String result, String msg) {
		owner.requestOnePass(owner.activity);
	}
}
