package cn.dorvebex.android.meeting;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.meeting.activity.MeetingDetailActivity;
import cn.dorvebex.android.meeting.activity.MeetingHomeReviewActivity;
import cn.dorvebex.android.meeting.activity.MeetingSearchResultActivity;
import cn.dorvebex.android.meeting.activity.MyFollowMeetingActivity;
import cn.dorvebex.android.meeting.model.Meeting;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Meetings: the list of the review page, a keyword search, following a meeting and the meetings I follow. */
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class MeetingTest extends AppTestBase {

    @Test
    public void theReviewPageListsTheMeetings() {
        MeetingHomeReviewActivity review = Robolectric.buildActivity(MeetingHomeReviewActivity.class).setup().get();
        waitFor(() -> shows(review, "2024中国心血管病大会") && shows(review, "第十八届全国高血压论坛"));
    }

    @Test
    public void theBranchFilterKeepsOnlyThatBranch() {
        MeetingHomeReviewActivity review = Robolectric.buildActivity(MeetingHomeReviewActivity.class).setup().get();
        waitFor(() -> shows(review, "2024中国心血管病大会"));
        // as MeetingMedicalActivity.applyFilters does after a branch (肿瘤科, id 3) is picked
        review.updateFragment(3, null, null, null, null, null, null, null);
        waitFor(() -> shows(review, "中国临床肿瘤学会年会") && !shows(review, "2024中国心血管病大会"));
    }

    @Test
    public void aKeywordFindsOnlyMatchingMeetings() {
        Intent intent = new Intent(app(), MeetingSearchResultActivity.class).putExtra("keyword", "高血压");
        MeetingSearchResultActivity result = Robolectric.buildActivity(MeetingSearchResultActivity.class, intent).setup().get();
        waitFor(() -> shows(result, "第十八届全国高血压论坛"));
        assertFalse(shows(result, "中国临床肿瘤学会年会"));
    }

    @Test
    public void aFollowedMeetingIsAmongMyMeetings() {
        UserLogin.doctorWang();
        Meeting meeting = new Meeting();
        meeting.meetingId = 2;
        Bundle extras = new Bundle();
        extras.putSerializable("data", meeting);
        Intent intent = new Intent(app(), MeetingDetailActivity.class).putExtras(extras);
        MeetingDetailActivity detail = Robolectric.buildActivity(MeetingDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.findViewById(R.id.meeting_collect) != null && shows(detail, "第十八届全国高血压论坛"));
        detail.findViewById(R.id.meeting_collect).performClick();
        waitFor(() -> shows(detail, "已关注"));

        MyFollowMeetingActivity mine = Robolectric.buildActivity(MyFollowMeetingActivity.class).setup().get();
        waitFor(() -> shows(mine, "第十八届全国高血压论坛"));
    }
}
