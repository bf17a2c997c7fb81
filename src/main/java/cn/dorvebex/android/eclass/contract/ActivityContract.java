/*
 * Defines the callback interfaces for the e-class pages and the presenters that fill them. Each
 * presenter method starts a one-shot Request that calls EclassApi on a background thread. Back on
 * the main thread, it parses the JSON reply, treats a non-empty err_msg as failure, and hands the
 * parsed models or the error to the attached view. Presenter serves several page kinds: every
 * callback is guarded by an instanceof check, so a view receives only the callbacks of the
 * interfaces it implements, and a missing view receives nothing.
 */
package cn.dorvebex.android.eclass.contract;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dorvebex.android.api.EclassApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.eclass.model.BranchContent;
import cn.dorvebex.android.eclass.model.BranchRecommend;
import cn.dorvebex.android.eclass.model.EclassBanner;
import cn.dorvebex.android.eclass.model.EclassLabel;
import cn.dorvebex.android.eclass.model.EclassProject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * e脉播 页面与其 Presenter：Presenter 在后台请求 EclassApi，解析后回调所挂的页面
 */
public interface ActivityContract {

    /** e脉播 首页：用户的学科 Tab */
    interface View2 extends BaseView {
        /**
         * Receives one Category per entry of data_list, or an empty list if the key is absent.
         */
        void onBranchListSuccess(ArrayList<Category> branches);

        void onLoadError(Throwable e);
    }

    /** 学科频道 */
    interface View extends BaseView {
        void onGetBranchContents(ArrayList<BranchContent> result);

        void onGetBranchContentsError(Throwable e);

        void onGetLabels(ArrayList<EclassLabel> result);

        void onGetLabelsError(Throwable e);

        /**
         * state is the cancel flag sent with the request: 0 after booking, 1 after cancelling.
         */
        void onOrderResult(int state);

        void onOrderError(Throwable e);

        /**
         * 1 when the request was made with state 1, otherwise 0.
         */
        void onAttentionResult(int state);

        void onAttentionError(Throwable e);

        /**
         * A container whose data_list holds the parsed items and whose is_show defaults to 1.
         */
        void onGetRecommends(BranchRecommend result);

        /**
         * Gets only the exception message, which can be null.
         */
        void onGetRecommendsError(String message);
    }

    /** 发现：banner、我的预约、近期直播、编辑推荐、精选专题 */
    interface Listener extends BaseView {
        void onBannersLoaded(ArrayList<EclassBanner> banners);

        void onAppointmentsLoaded(ArrayList<BranchContent> items);

        void onAppointmentsError(Throwable throwable);

        void onRecentLivesLoaded(ArrayList<BranchContent> items);

        void onRecentLivesError(Throwable throwable);

        void onRecommendsLoaded(BranchRecommend recommend);

        void onRecommendsError(Throwable throwable);

        void onProjectsLoaded(ArrayList<EclassProject> projects);

        void onProjectsError(Throwable throwable);

        /**
         * Same cancel flag as onOrderResult: 0 after booking, 1 after cancelling.
         */
        void onBookingResult(int cancelType);

        void onCancelError(Throwable throwable);

        /**
         * Banner failures arrive here as a message only.
         */
        void onNetworkError(String message);
    }

    /** 专题 */
    interface SpecialView extends BaseView {
        /**
         * Carries no state; the reply body is not read before this is called.
         */
        void onAttentionToggled();

        void onError(Throwable e);
    }

    /** 精彩回顾 */
    interface ReviewView extends BaseView {
        /**
         * loadState echoes the loadType given to loadReviewList unchanged.
         */
        void onReviewListLoaded(String loadState, ArrayList<BranchContent> items);

        void onReviewListError(Throwable e);
    }

    /** 一次请求：后台取 JSON，err_msg 非空即失败 */
    abstract class Request extends AsyncTask<Object, Integer, Object> {
        /**
         * Runs on the background thread and returns the raw reply text.
         */
        abstract String call() throws Exception;

        /**
         * Runs on the main thread; an exception thrown here also ends up in onFailure.
         */
        abstract void onSuccess(JSONObject json) throws Exception;

        abstract void onFailure(Throwable e);

        /**
         * A caught exception becomes the return value, because only onPostExecute runs on the main
         * thread where the views are called.
         */
        @Override
        protected Object doInBackground(Object... params) {
            try {
                return call();
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // A single try covers the stored exception, unparsable JSON, a server error and
            // failures inside onSuccess, so each of them reaches onFailure.
            try {
                if (result instanceof Throwable) {
                    throw (Throwable) result;
                }
                JSONObject json = new JSONObject((String) result);
                // optString gives "" when the key is missing, so a reply without err_msg counts as
                // success.
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    throw new Exception(errMsg);
                }
                onSuccess(json);
            } catch (Throwable e) {
                onFailure(e);
            }
        }

        /**
         * A missing data_list yields an empty list rather than null.
         */
        static ArrayList<BranchContent> contents(JSONObject json) {
            ArrayList<BranchContent> list = new ArrayList<>();
            JSONArray array = json.optJSONArray("data_list");
            for (int i = 0; array != null && i < array.length(); i++) {
                list.add(new BranchContent(array.optJSONObject(i)));
            }
            return list;
        }

        /**
         * Example: {"data_list":[a,b]} with no is_show gives is_show 1 and two parsed entries.
         */
        static BranchRecommend recommend(JSONObject json) {
            BranchRecommend recommend = new BranchRecommend(null);
            recommend.is_show = json.optInt("is_show", 1);
            recommend.data_list = new ArrayList<>();
            JSONArray array = json.optJSONArray("data_list");
            for (int i = 0; array != null && i < array.length(); i++) {
                recommend.data_list.add(new BranchRecommend(array.optJSONObject(i)));
            }
            return recommend;
        }
    }

    /**
     * A single presenter for the home, channel, discovery and special pages; its generic type is
     * BaseView, so any of them can attach.
     */
    class Presenter extends BasePresenter<BaseView> {

        /** 用户的学科 */
        public void loadBranchList(final String token) {
            new Request() {
                String call() throws Exception {
                    return EclassApi.getBranchList(token);
                }

                void onSuccess(JSONObject json) {
                    ArrayList<Category> branches = new ArrayList<>();
                    JSONArray array = json.optJSONArray("data_list");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        branches.add(new Category(array.optJSONObject(i)));
                    }
                    if (view instanceof View2) ((View2) view).onBranchListSuccess(branches);
                }

                void onFailure(Throwable e) {
                    if (view instanceof View2) ((View2) view).onLoadError(e);
                }
            }.execute();
        }

        /** 登录后重新读取用户的学科 */
        public void loadUserData(long userId) {
            // Ids of zero or below skip the reload; the token comes from the user prefs, or "" if
            // none is stored.
            if (userId > 0) {
                loadBranchList(cn.dorvebex.android.common.util.PrefsHolder.userPrefs.getString("user_token", ""));
            }
        }

        public void getLabels(final int branchId) {
            new Request() {
                String call() throws Exception {
                    return EclassApi.getLabels(branchId);
                }

                void onSuccess(JSONObject json) {
                    ArrayList<EclassLabel> labels = new ArrayList<>();
                    JSONArray array = json.optJSONArray("data_list");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        labels.add(new EclassLabel(array.optJSONObject(i)));
                    }
                    if (view instanceof View) ((View) view).onGetLabels(labels);
                }

                void onFailure(Throwable e) {
                    if (view instanceof View) ((View) view).onGetLabelsError(e);
                }
            }.execute();
        }

        public void getBranchContents(final String token, final int start, final int number, final int branchId, final int page,
                                      final String day, final String type, final String conceptId) {
            new Request() {
                String call() throws Exception {
                    // All paging and filter values pass through to the API unchanged.
                    return EclassApi.getBranchContents(token, start, number, branchId, page, day, type, conceptId);
                }

                void onSuccess(JSONObject json) {
                    if (view instanceof View) ((View) view).onGetBranchContents(contents(json));
                }

                void onFailure(Throwable e) {
                    if (view instanceof View) ((View) view).onGetBranchContentsError(e);
                }
            }.execute();
        }

        public void getRecommends(final String token, final int branchId, final int offset) {
            new Request() {
                String call() throws Exception {
                    return EclassApi.getRecommends(token, branchId, offset);
                }

                void onSuccess(JSONObject json) {
                    if (view instanceof View) ((View) view).onGetRecommends(recommend(json));
                }

                void onFailure(Throwable e) {
                    // Only the message is forwarded, unlike the other channel errors.
                    if (view instanceof View) ((View) view).onGetRecommendsError(e.getMessage());
                }
            }.execute();
        }

        /** 学科频道预约（结果 0）与取消预约（结果 1） */
        public void order(int classId, String token) {
            orderRequest(classId, token, 0);
        }

        public void cancelOrder(int classId, String token) {
            orderRequest(classId, token, 1);
        }

        /**
         * cancel 0 books and 1 cancels. The channel methods and the discovery booking methods all
         * share this one request, and each page kind gets its own callback for it.
         */
        private void orderRequest(final int classId, final String token, final int cancel) {
            new Request() {
                String call() throws Exception {
                    return EclassApi.order(classId, token, cancel);
                }

                void onSuccess(JSONObject json) {
                    // A view implementing both interfaces receives both callbacks.
                    if (view instanceof View) ((View) view).onOrderResult(cancel);
                    if (view instanceof Listener) ((Listener) view).onBookingResult(cancel);
                }

                void onFailure(Throwable e) {
                    if (view instanceof View) ((View) view).onOrderError(e);
                    if (view instanceof Listener) ((Listener) view).onCancelError(e);
                }
            }.execute();
        }

        /** 发现页的预约与取消预约 */
        public void bookAppointment(int classId, String token) {
            orderRequest(classId, token, 0);
        }

        public void cancelAppointment(int classId, String token) {
            orderRequest(classId, token, 1);
        }

        /** 关注：state 为当前状态，结果 0 为已关注、1 为已取消 */
        public void changeAttention(final int state, final int projectId, final String token) {
            new Request() {
                String call() throws Exception {
                    return EclassApi.changeAttention(state, projectId, token);
                }

                void onSuccess(JSONObject json) {
                    // Example: state 1 reports 1, while state 0 or 2 reports 0.
                    if (view instanceof View) ((View) view).onAttentionResult(state == 1 ? 1 : 0);
                    if (view instanceof SpecialView) ((SpecialView) view).onAttentionToggled();
                }

                void onFailure(Throwable e) {
                    if (view instanceof View) ((View) view).onAttentionError(e);
                    if (view instanceof SpecialView) ((SpecialView) view).onError(e);
                }
            }.execute();
        }

        /**
         * Same request as changeAttention.
         */
        public void toggleAttention(int state, int projectId, String token) {
            changeAttention(state, projectId, token);
        }

        /** 发现页：banner */
        public void reloadAll() {
            // Requests only the banners; the other discovery sections load through their own
            // methods.
            new Request() {
                String call() throws Exception {
                    return EclassApi.getBanners();
                }

                void onSuccess(JSONObject json) {
                    ArrayList<EclassBanner> banners = new ArrayList<>();
                    JSONArray array = json.optJSONArray("data_list");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        banners.add(new EclassBanner(array.optJSONObject(i)));
                    }
                    if (view instanceof Listener) ((Listener) view).onBannersLoaded(banners);
                }

                void onFailure(Throwable e) {
                    // Only the message is passed on.
                    if (view instanceof Listener) ((Listener) view).onNetworkError(e.getMessage());
                }
            }.execute();
        }

        /** 我的预约 */
        public void loadMyAppointments(final String token) {
            new Request() {
                String call() throws Exception {
                    return EclassApi.getMyAppointments(token);
                }

                void onSuccess(JSONObject json) {
                    if (view instanceof Listener) ((Listener) view).onAppointmentsLoaded(contents(json));
                }

                void onFailure(Throwable e) {
                    if (view instanceof Listener) ((Listener) view).onAppointmentsError(e);
                }
            }.execute();
        }

        /** 近期直播（未登录也可看） */
        public void loadGuestAppointments(final String token) {
            new Request() {
                String call() throws Exception {
                    return EclassApi.getRecentLives(token);
                }

                void onSuccess(JSONObject json) {
                    if (view instanceof Listener) ((Listener) view).onRecentLivesLoaded(contents(json));
                }

                void onFailure(Throwable e) {
                    if (view instanceof Listener) ((Listener) view).onRecentLivesError(e);
                }
            }.execute();
        }

        /** 编辑推荐，每页 10 条 */
        public void loadRecommends(final String token, final int page) {
            new Request() {
                String call() throws Exception {
                    // Uses branch id 0 and an offset of ten per page, so page 2 starts at item 20.
                    return EclassApi.getRecommends(token, 0, page * 10);
                }

                void onSuccess(JSONObject json) {
                    if (view instanceof Listener) ((Listener) view).onRecommendsLoaded(recommend(json));
                }

                void onFailure(Throwable e) {
                    if (view instanceof Listener) ((Listener) view).onRecommendsError(e);
                }
            }.execute();
        }

        /** 精选专题 */
        public void loadSpecialRecommends(final String token) {
            new Request() {
                String call() throws Exception {
                    return EclassApi.getProjects(token);
                }

                void onSuccess(JSONObject json) {
                    ArrayList<EclassProject> projects = new ArrayList<>();
                    JSONArray array = json.optJSONArray("data_list");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        projects.add(new EclassProject(array.optJSONObject(i)));
                    }
                    if (view instanceof Listener) ((Listener) view).onProjectsLoaded(projects);
                }

                void onFailure(Throwable e) {
                    if (view instanceof Listener) ((Listener) view).onProjectsError(e);
                }
            }.execute();
        }
    }

    /**
     * Typed to ReviewView, so its callbacks need only a null check instead of instanceof.
     */
    class ReviewPresenter extends BasePresenter<ReviewView> {

        /** 精彩回顾：page 从 0 起，每页 count 条 */
        public void loadReviewList(final String loadType, final int page, final int count, final String token) {
            new Request() {
                String call() throws Exception {
                    // The start index is page times count: page 3 with count 20 starts at item 60.
                    return EclassApi.getReviews(page * count, count, token);
                }

                void onSuccess(JSONObject json) {
                    // If no view is attached when the reply arrives, nothing is called.
                    if (view != null) view.onReviewListLoaded(loadType, contents(json));
                }

                void onFailure(Throwable e) {
                    if (view != null) view.onReviewListError(e);
                }
            }.execute();
        }
    }
}
