package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;

import cn.dorvebex.android.activity.MyTab;
import org.junit.Test;

/** My collections: the items I collected are listed with their dates, and a tapped one opens. */
public class UserCollectListTest extends AppTestBase {

    @Test
    public void myCollectionsAreListedAndOpen() {
        UserLogin.doctorWang();
        UserCollectListActivity list = MyTab.tapTo(MyTab.open(), "我的收藏", UserCollectListActivity.class);
        waitUntil(() -> texts(list.getWindow().getDecorView()).contains("高血压基层诊疗指南解读"));
        waitUntil(() -> texts(list.getWindow().getDecorView()).contains("急性缺血性脑卒中诊治指南"));
        // each shows the day it was collected (collect.2 in the seed: 1765600000 s)
        assertTrue(texts(list.getWindow().getDecorView()).contains("2025-12-13"));
        // at rest the pull-to-refresh header takes no room and says nothing: the first row sits at the list's top (its divider above it)
        assertFalse(texts(list.getWindow().getDecorView()).contains("下拉刷新"));
        assertEquals(list.listView.getPaddingTop() + list.listView.getDividerHeight(),
                list.listView.getChildAt(list.listView.getHeaderViewsCount()).getTop());
        shadowOf(app()).clearNextStartedActivities();
        View row = null;
        for (int i = 0; i < list.listView.getChildCount(); i++) {
            if (texts(list.listView.getChildAt(i)).contains("急性缺血性脑卒中诊治指南")) {
                row = list.listView.getChildAt(i);
            }
        }
        touch(row.findViewById(R.id.item_resource_container));
        GuidelineDetailActivity guide = startNext(GuidelineDetailActivity.class);
        waitUntil(() -> texts(guide.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("急性缺血性脑卒中诊治指南")));
    }

    /** A press on the empty part of the list below my few collections leaves the list up. */
    @Test
    public void aPressBelowTheLastCollectionKeepsTheList() {
        UserLogin.doctorWang();
        UserCollectListActivity list = MyTab.tapTo(MyTab.open(), "我的收藏", UserCollectListActivity.class);
        waitUntil(() -> texts(list.getWindow().getDecorView()).contains("急性缺血性脑卒中诊治指南"));
        loadsDone(list.getWindow().getDecorView());
        drag(list.listView, 0.5f, 0.95f, 0.5f, 0.95f);
        assertFalse(list.isFinishing());
        assertTrue(texts(list.getWindow().getDecorView()).contains("高血压基层诊疗指南解读"));
    }

    /** Pulled down with no network, my collections say so and the refresh header closes again. */
    @Test
    public void aPullWithoutNetworkClosesTheRefreshHeader() {
        UserLogin.doctorWang();
        UserCollectListActivity list = MyTab.tapTo(MyTab.open(), "我的收藏", UserCollectListActivity.class);
        waitUntil(() -> texts(list.getWindow().getDecorView()).contains("急性缺血性脑卒中诊治指南"));
        loadsDone(list.getWindow().getDecorView());
        online(false);
        drag(list.listView, 0.5f, 0.02f, 0.5f, 0.7f);
        waitUntil(() -> Shown.message("网络连接不可用，请稍后再试"));
        waitUntil(() -> !texts(list.getWindow().getDecorView()).contains("正在刷新…"));
    }

    /** Searching my collections lists the ones whose title matches; a collection type lists my collections of it. */
    @Test
    public void myCollectionsAreSearchedAndListedByType() {
        UserLogin.doctorWang();
        UserCollectListActivity list = MyTab.tapTo(MyTab.open(), "我的收藏", UserCollectListActivity.class);
        shadowOf(app()).clearNextStartedActivities();
        BusinessTabActivity search = MyTab.tapTo(list, "搜索", BusinessTabActivity.class);
        EditText box = search.findViewById(R.id.search_input_2);
        box.setText("脑卒中");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> texts(search.getWindow().getDecorView()).contains("急性缺血性脑卒中诊治指南"));
        assertFalse(texts(search.getWindow().getDecorView()).contains("高血压基层诊疗指南解读"));

        BusinessTabActivity types = MyTab.tapTo(list, "搜索", BusinessTabActivity.class);
        MyCollectListActivity guides = MyTab.tapTo(types, "临床指南", MyCollectListActivity.class);
        waitUntil(() -> texts(guides.getWindow().getDecorView()).contains("临床指南")
                && texts(guides.getWindow().getDecorView()).contains("急性缺血性脑卒中诊治指南"));
        assertFalse(texts(guides.getWindow().getDecorView()).contains("高血压基层诊疗指南解读")); // a collection of another type
    }

    /** My collections show with 编辑 and no no-result text; 编辑 lets me pick a collection and 取消收藏 removes it. */
    @Test
    public void myCollectionsArePickedAndRemoved() throws Exception {
        UserLogin.doctorWang();
        UserCollectListActivity list = MyTab.tapTo(MyTab.open(), "我的收藏", UserCollectListActivity.class);
        String guide = "急性缺血性脑卒中诊治指南";
        waitUntil(() -> texts(list.getWindow().getDecorView()).contains(guide));
        loadsDone(list.getWindow().getDecorView());
        assertFalse(texts(list.getWindow().getDecorView()).contains("没有找到相关收藏"));
        MyTab.tap(list, "编辑");
        waitUntil(() -> texts(list.getWindow().getDecorView()).contains("已选择0个收藏"));
        MyTab.tap(list, guide);
        waitUntil(() -> texts(list.getWindow().getDecorView()).contains("已选择1个收藏"));
        MyTab.tap(list, "取消收藏");
        waitUntil(() -> !texts(list.getWindow().getDecorView()).contains(guide));
        String token = cn.dorvebex.android.common.util.PrefsHolder.userPrefs.getString("user_token", "");
        assertFalse(cn.dorvebex.android.api.UserApi.getCollectListV3(token, 0, 20, null).contains(guide));
    }
}
