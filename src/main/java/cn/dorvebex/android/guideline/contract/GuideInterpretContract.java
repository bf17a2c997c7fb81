/*
 * Defines the callbacks a guide-interpretation screen receives and a Presenter that runs each API
 * call through a one-shot Request task. Request calls the API off the main thread. Back on the
 * main thread it parses the body, rejects a non-empty err_msg, and passes the result to onSuccess
 * or onFailure. Each Presenter method maps these onto View callbacks and checks the presenter's
 * view for null before each callback.
 */
package cn.dorvebex.android.guideline.contract;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.guideline.model.GuideInterpretInfo;
import cn.dorvebex.android.guideline.model.GuideInterpretWord;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 指南解读详情页与其 Presenter：Presenter 在后台请求 GuidelineApi，解析后回调页面
 */
public interface GuideInterpretContract {

    /**
     * Each error callback serves set methods: onMenuError serves loadInfo, onContentError
     * loadContent, onCollectError setCollection, and onStatusError the three reporting methods.
     */
    interface View extends BaseView {
        void onStatusError(Throwable throwable);

        void onInfoLoaded(GuideInterpretInfo info);

        void onContentError(Throwable throwable);

        void onMenuError(Throwable throwable);

        void onWordsLoaded(ArrayList<GuideInterpretWord> list);

        void onCollectToggled();

        void onCollectError(Throwable throwable);
    }

    /** 一次请求：后台取 JSON，err_msg 非空即失败 */
    abstract class Request extends AsyncTask<Object, Integer, Object> {
        abstract String call() throws Exception;

        abstract void onSuccess(JSONObject json) throws Exception;

        abstract void onFailure(Throwable e);

        @Override
        protected Object doInBackground(Object... params) {
            try {
                // An exception is returned as the result instead of thrown, so onPostExecute on
                // the main thread can tell it apart from a response string.
                return call();
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                if (result instanceof Throwable) {
                    // Rethrowing sends background failures into the same catch as parse errors,
                    // err_msg and exceptions from onSuccess, so all of them reach onFailure.
                    throw (Throwable) result;
                }
                JSONObject json = new JSONObject((String) result);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    throw new Exception(errMsg);
                }
                onSuccess(json);
            } catch (Throwable e) {
                onFailure(e);
            }
        }
    }

    class Presenter extends BasePresenter<View> {

        /** 解读基本信息：标题、专家、目录、收藏状态 */
        public void loadInfo(final String token, final int id, final String appVersion) {
            // execute() runs on AsyncTask's default serial executor, so requests from this
            // presenter run one after another.
            new Request() {
                String call() throws Exception {
                    return GuidelineApi.getInterpretInfo(token, id, appVersion);
                }

                void onSuccess(JSONObject json) {
                    // A missing data object makes toString throw here, which Request turns into
                    // onMenuError instead of onInfoLoaded.
                    GuideInterpretInfo info = new Gson().fromJson(json.optJSONObject("data").toString(), GuideInterpretInfo.class);
                    if (view != null) {
                        view.onInfoLoaded(info);
                    }
                }

                void onFailure(Throwable e) {
                    if (view != null) {
                        view.onMenuError(e);
                    }
                }
            }.execute();
        }

        /** 解读正文：按章节的内容 */
        public void loadContent(final int id) {
            new Request() {
                String call() throws Exception {
                    return GuidelineApi.getInterpretContent(id);
                }

                void onSuccess(JSONObject json) {
                    // Likewise, a missing data_list ends in onContentError.
                    ArrayList<GuideInterpretWord> words = new Gson().fromJson(json.optJSONArray("data_list").toString(),
                            new TypeToken<ArrayList<GuideInterpretWord>>() { }.getType());
                    if (view != null) {
                        view.onWordsLoaded(words);
                    }
                }

                void onFailure(Throwable e) {
                    if (view != null) {
                        view.onContentError(e);
                    }
                }
            }.execute();
        }

        /** 收藏（state 为要设成的状态：1 收藏，0 取消） */
        public void setCollection(final String token, final int id, final int state) {
            new Request() {
                String call() throws Exception {
                    // A state of 1 sends "add"; any other value, not only 0, sends "del".
                    return GuidelineApi.setInterpretCollection(token, id, state == 1 ? "add" : "del");
                }

                void onSuccess(JSONObject json) {
                    if (view != null) {
                        view.onCollectToggled();
                    }
                }

                void onFailure(Throwable e) {
                    if (view != null) {
                        view.onCollectError(e);
                    }
                }
            }.execute();
        }

        /** 浏览记录 */
        public void saveBrowseHistory(final String id, final String title, final String profile, final String cover,
                                      final String expert, final String network, final String time, final String from,
                                      final String expertImage) {
            new Request() {
                String call() throws Exception {
                    return GuidelineApi.addInterpretBrowse(id, title, profile, cover, expert, network, time, from, expertImage);
                }

                // The three reporting calls ignore a successful reply; only their failures reach
                // the view.
                void onSuccess(JSONObject json) {
                }

                void onFailure(Throwable e) {
                    if (view != null) {
                        view.onStatusError(e);
                    }
                }
            }.execute();
        }

        /** 分享成功统计 */
        public void reportShareSuccess(final String token, final int shareType, final String shareKey, final int id,
                                       final int shareSource, final String shareTo) {
            new Request() {
                String call() throws Exception {
                    return GuidelineApi.reportInterpretShare(token, shareType, shareKey, id, shareSource, shareTo);
                }

                void onSuccess(JSONObject json) {
                }

                void onFailure(Throwable e) {
                    if (view != null) {
                        view.onStatusError(e);
                    }
                }
            }.execute();
        }

        /** 分享动作统计 */
        public void reportShare(final String type, final String id, final int subType, final String title,
                                final String channel, final long userId) {
            new Request() {
                String call() throws Exception {
                    return GuidelineApi.reportShare(type, id, subType, title, channel, userId);
                }

                void onSuccess(JSONObject json) {
                }

                void onFailure(Throwable e) {
                    if (view != null) {
                        view.onStatusError(e);
                    }
                }
            }.execute();
        }
    }
}
