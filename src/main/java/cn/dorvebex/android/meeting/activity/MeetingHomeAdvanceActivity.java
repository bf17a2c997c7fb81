/*
 * Shows a single MeetingFragment created with argument 2 under the tag "activity_advance", and
 * reloads that same fragment with new filters when a caller invokes updateFragment.
 */
package cn.dorvebex.android.meeting.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseFragmentActivity;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.meeting.ui.MeetingFragment;

public class MeetingHomeAdvanceActivity extends BaseFragmentActivity {

    /**
     * 渲染列表fragment
     */
    public void updateFragment(Integer branchId, String category, String province, String specialty,
                               String price, String orderBy, final String query_key, String meeting_category) {
        FragmentManager fragmentManager;
        fragmentManager = getSupportFragmentManager();
        // The lookup relies on the tag given in onCreate; before that transaction has run it
        // returns null and the reload call throws.
        MeetingFragment meetingFragment = (MeetingFragment) fragmentManager.findFragmentByTag("activity_advance");
        // The same 2 used at creation is passed along with the caller's filters unchanged.
        meetingFragment.reload(2, branchId, category, province, specialty, price, orderBy, query_key, meeting_category);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_fragment);
        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        LazyLoadFragment meetingFragment;
        meetingFragment = MeetingFragment.newInstance(2);
        fragmentTransaction.replace(R.id.view_fragment, meetingFragment, "activity_advance");
        // No pager sets the visibility hint here, so it is set by hand before the commit.
        meetingFragment.setUserVisibleHint(true);
        fragmentTransaction.commit();
    }
}
