/*
 * Moves the two third-party login layouts to fit the soft keyboard. On each global layout pass it
 * compares the root view's height with the scroll view's height. A gap over 100 pixels sets both
 * top margins to 0, otherwise to 160.
 */
package cn.dorvebex.android.account.activity;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * 软键盘显示状态监听器
 */
class LoginKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
   final AccountLoginActivity activity;

   LoginKeyboardListener(AccountLoginActivity activity){
      this.activity = activity;
   }

   @Override
   public void onGlobalLayout(){
      // Example: root 1920 and scroll view 1100 give a gap of 820, which is over 100, so both
      // margins become 0.
      int heightDiff = this.activity.scrollView.getRootView().getHeight() - this.activity.scrollView.getHeight();
      // A new top margin lays the screen out again, which calls this listener again: set it only when it changes.
      int topMargin = heightDiff > 100 ? 0 : 160;
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.activity.thirdPartyCodeLayout.getLayoutParams();
      if(layoutParams.topMargin != topMargin) {
         layoutParams.topMargin = topMargin;
         this.activity.thirdPartyCodeLayout.setLayoutParams(layoutParams);
      }
      layoutParams = (LinearLayout.LayoutParams)this.activity.thirdPartyPasswordLayout.getLayoutParams();
      if(layoutParams.topMargin != topMargin) {
         layoutParams.topMargin = topMargin;
         this.activity.thirdPartyPasswordLayout.setLayoutParams(layoutParams);
      }
   }
}
