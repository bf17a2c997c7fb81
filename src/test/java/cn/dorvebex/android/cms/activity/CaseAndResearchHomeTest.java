package cn.dorvebex.android.cms.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertFalse;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.content.parser.ArticleParser;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Browse classical cases and the latest research: the "全部" tab lists what the server holds of each kind. */
public class CaseAndResearchHomeTest extends AppTestBase {

    @Test
    public void classicalCasesAreListed() throws Exception {
        // the case screen builds its tabs (and the "全部" page) only from the user's subscribed specialties
        UserLogin.doctorWang();
        // the login keeps the user's specialties in the local database once the server has answered
        AppDao dao = DatabaseManager.getInstance(app());
        waitFor(() -> {
            java.util.List<?> mine = ArticleParser.getBranches(dao, 0);
            return mine != null && !mine.isEmpty();
        });
        CaseHomeActivity page = Robolectric.buildActivity(CaseHomeActivity.class).setup().get();
        waitFor(() -> shows(page, "急性缺血性卒中溶栓一例"));
        assertFalse(shows(page, "心衰患者的血压管理新进展"));
        // a case opens its article
        cn.dorvebex.android.gift.GiftSteps.tap(page, "急性缺血性卒中溶栓一例");
        startNext(cn.dorvebex.android.learning.activity.NewsDetailActivity.class);
    }

    @Test
    public void researchIsListed() {
        ResearchHomeActivity page = Robolectric.buildActivity(ResearchHomeActivity.class).setup().get();
        waitFor(() -> shows(page, "房颤导管消融术后复发的危险因素"));
    }
}
