/*
 * Shows the gift order list screen, with a row of five header tabs and a banner asking the user to
 * turn on notifications. onCreate first sends a user with no stored token to login and closes the
 * screen. Otherwise it finds the views, attaches the shared tab click listener, and clicks the
 * first tab so that listener runs once at start. selectTab restyles the row so only the tab at the
 * given index looks selected. onResume uses two settings values and the system notification state
 * to decide whether the banner shows, and writes those values back when it does.
 */
package cn.dorvebex.android.gift.activity;

import android.util.TypedValue;
import cn.dorvebex.android.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.base.BaseFragmentActivity;
import cn.dorvebex.android.common.util.PrefsHolder;

import java.util.Date;

public class GiftOrderListActivity extends BaseFragmentActivity {
    Activity activity;
    Dialog dialog;
    androidx.fragment.app.FragmentManager fragmentManager;
    private ImageView headerIcon;
    private long lastPushPromptTime;
    LinearLayout pushTipLayout;
    private TextView pushTipAction;
    private ImageView pushTipClose;
    private boolean pushEnabled;
    private TextView tabFirst;
    private TextView tabSecond;
    private TextView tabThird;
    private TextView tabFourth;
    private TextView tabFifth;
    private ImageView indicatorFirst;
    private ImageView indicatorSecond;
    private ImageView indicatorThird;
    private ImageView indicatorFourth;
    private ImageView indicatorFifth;
    private boolean tipClosed;
    /**
     * Minimum milliseconds between banner showings. It is 0 while the tip has not been closed, so
     * the banner shows on every resume while notifications are off.
     */
    private long promptInterval;
    /**
     * Tab text sizes in pixels, because Resources.getDimension converts the dimen to pixels.
     * selectTab applies them with COMPLEX_UNIT_PX so they are not scaled a second time.
     */
    private float normalTextSize;
    private float selectedTextSize;
    /**
     * Built at field initialization with this activity, before onCreate runs. It only takes effect
     * once setupClickListeners attaches it to the tabs.
     */
    View.OnClickListener tabClickListener = new GiftOrderListTabClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PrefsHolder.userPrefs;
        String userToken = prefs.getString("user_token", "");
        // A missing key reads as empty, so with no stored token the layout is never inflated. The
        // screen finishes right after starting login, and the return keeps the view setup below
        // from running on an activity with no content.
        if (TextUtils.isEmpty(userToken)) {
            Intent intent = LoginHelper.loginIntent(this, null, null, null);
            if (intent != null) {
                startActivityForResult(intent, 1);
            }
            finish();
            return;
        }
        setContentView(R.layout.activity_gift_order_list);
        GiftOrderListActivity giftOrderListActivity = this;
        this.activity = giftOrderListActivity;
        androidx.fragment.app.FragmentManager supportFragmentManager = getSupportFragmentManager();
        this.fragmentManager = supportFragmentManager;
        this.normalTextSize = giftOrderListActivity.getResources().getDimension(R.dimen.gift_header_tab_text_size_n);
        this.selectedTextSize = this.activity.getResources().getDimension(R.dimen.gift_header_tab_text_size_s);
        // initViews must run before setupClickListeners, which dereferences the tab and tip views
        // that initViews finds.
        initViews();
        setupClickListeners();
        // performClick dispatches to the listener attached just above, so the first tab's click
        // handling runs once at start. Called before setupClickListeners, it would do nothing.
        this.tabFirst.performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // dismissed and the reference is dropped.
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
            this.dialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = PrefsHolder.settingPrefs;
        // A missing time reads as 0, so on first run the elapsed time is the whole current epoch
        // time and the banner shows whenever notifications are off.
        this.lastPushPromptTime = prefs.getLong("user_setting_not_receive_push_time_top", 0L);
        this.tipClosed = prefs.getBoolean("user_msg_close_tip_top", false);
        if (!this.tipClosed) {
            this.promptInterval = 0L;
        } else {
            // After the tip was closed, show it again only after two weeks
            this.promptInterval = 1209600000L;
        }
        this.pushEnabled = androidx.core.app.NotificationManagerCompat.from(this).areNotificationsEnabled();
        Date dateNow = new Date();
        long timeNow = dateNow.getTime();
        // Example: with the tip closed and the last prompt 13 days ago, the elapsed time is
        // 1123200000 ms, which is below 1209600000, so the banner stays hidden; at 14 days or more
        // it shows.
        if (!this.pushEnabled && timeNow - this.lastPushPromptTime >= this.promptInterval) {
            this.pushTipLayout.setVisibility(View.VISIBLE);
            // Showing the banner clears the closed flag and stamps the current time. The next
            // resume therefore uses a zero interval and shows the banner again for as long as
            // notifications stay off.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("user_msg_close_tip_top", false);
            editor.putLong("user_setting_not_receive_push_time_top", System.currentTimeMillis());
            editor.apply();
        } else {
            this.pushTipLayout.setVisibility(View.GONE);
        }
    }

    private void setupClickListeners() {
        this.tabFirst.setOnClickListener(this.tabClickListener);
        this.tabSecond.setOnClickListener(this.tabClickListener);
        this.tabThird.setOnClickListener(this.tabClickListener);
        this.tabFourth.setOnClickListener(this.tabClickListener);
        this.tabFifth.setOnClickListener(this.tabClickListener);
        this.headerIcon.setOnClickListener(new HotlineDialogClickListener(this));
        this.pushTipAction.setOnClickListener(new MyGiftOrderClickListener(this));
        this.pushTipClose.setOnClickListener(new TopMessageTipCloseListener(this));
    }

    private void initViews() {
        initHeader();
        setHeaderTitle(getResources().getString(R.string.gift_order_list_activity_text));
        setHeaderBack();
        ImageView imageView = findViewById(R.id.image_view_2);
        this.headerIcon = imageView;
        imageView.setImageResource(R.drawable.gift_header_tel);
        this.headerIcon.setVisibility(View.VISIBLE);
        this.tabFirst = findViewById(R.id.tab_first_2);
        this.tabSecond = findViewById(R.id.tab_second_2);
        this.tabThird = findViewById(R.id.tab_third);
        this.tabFourth = findViewById(R.id.tab_fourth);
        this.tabFifth = findViewById(R.id.tab_fifth);
        this.indicatorFirst = findViewById(R.id.indicator_first_2);
        this.indicatorSecond = findViewById(R.id.indicator_second_2);
        this.indicatorThird = findViewById(R.id.indicator_third);
        this.indicatorFourth = findViewById(R.id.indicator_fourth);
        this.indicatorFifth = findViewById(R.id.indicator_fifth);
        this.pushTipLayout = findViewById(R.id.tip_layout);
        this.pushTipAction = findViewById(R.id.settings_text);
        this.pushTipClose = findViewById(R.id.dialog_close);
    }

    /**
     * Resets all five tabs to unselected, normal size and hidden indicator, then marks the tab at
     * index. An index outside 0 to 4 leaves every tab unselected. Indicators use INVISIBLE rather
     * than GONE, so they keep their space and the row does not shift.
     */
    void selectTab(int index) {
        this.tabFirst.setSelected(false);
        this.tabSecond.setSelected(false);
        this.tabThird.setSelected(false);
        this.tabFourth.setSelected(false);
        this.tabFifth.setSelected(false);
        this.tabFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.normalTextSize);
        this.tabSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.normalTextSize);
        this.tabThird.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.normalTextSize);
        this.tabFourth.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.normalTextSize);
        this.tabFifth.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.normalTextSize);
        this.indicatorFirst.setVisibility(View.INVISIBLE);
        this.indicatorSecond.setVisibility(View.INVISIBLE);
        this.indicatorThird.setVisibility(View.INVISIBLE);
        this.indicatorFourth.setVisibility(View.INVISIBLE);
        this.indicatorFifth.setVisibility(View.INVISIBLE);
        if (index == 0) {
            this.tabFirst.setSelected(true);
            this.tabFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.selectedTextSize);
            this.indicatorFirst.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            this.tabSecond.setSelected(true);
            this.tabSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.selectedTextSize);
            this.indicatorSecond.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            this.tabThird.setSelected(true);
            this.tabThird.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.selectedTextSize);
            this.indicatorThird.setVisibility(View.VISIBLE);
        } else if (index == 3) {
            this.tabFourth.setSelected(true);
            this.tabFourth.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.selectedTextSize);
            this.indicatorFourth.setVisibility(View.VISIBLE);
        } else if (index == 4) {
            this.tabFifth.setSelected(true);
            this.tabFifth.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.selectedTextSize);
            this.indicatorFifth.setVisibility(View.VISIBLE);
        }
    }
}
