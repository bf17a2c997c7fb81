/*
 * Shows a single MeetingFragment created with argument 1 under the tag "activity_review" and
 * reloads it with new filters through updateFragment. onCreate also lays the window out behind a
 * status bar with dark icons, making the bar transparent on versions above Q.
 */
package cn.dorvebex.android.meeting.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseFragmentActivity;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.meeting.ui.MeetingFragment;

public class MeetingHomeReviewActivity extends BaseFragmentActivity {

    /**
     * 渲染列表fragment
     */
    public void updateFragment(Integer branchId, String category, String province, String specialty,
                               String price, String orderBy, final String query_key,
                               String meeting_category) {
        FragmentManager fragmentManager;
        fragmentManager = getSupportFragmentManager();
        MeetingFragment meetingFragment = (MeetingFragment) fragmentManager.findFragmentByTag("activity_review");
        // The lookup relies on the tag given in onCreate, so this must run after that transaction
        // has been executed; the same 1 used at creation is passed with the filters unchanged.
        meetingFragment.reload(1, branchId, category, province, specialty, price, orderBy, query_key, meeting_category);
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through
     * getResources().getColor; it also sets the fullscreen layout and dark icon flags and asks the
     * window to draw system bar backgrounds.
     */
    protected void setStatusBarColor(int colorInt) {
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // setDecorFitsSystemWindows exists only from API 30; the one caller in onCreate runs this
        // only above Q, which is API 30 and up.
        window.setDecorFitsSystemWindows(true);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(colorInt));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_fragment);

        // Above Q the status bar is made transparent through setStatusBarColor; older versions
        // only receive the fullscreen layout and dark icon flags.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            setStatusBarColor(android.R.color.transparent);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }

        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        LazyLoadFragment meetingFragment;
        meetingFragment = MeetingFragment.newInstance(1);
        fragmentTransaction.replace(R.id.view_fragment, meetingFragment, "activity_review");
        meetingFragment.setUserVisibleHint(true);
        fragmentTransaction.commit();
    }
}
