/*
 * Singleton that serves the reader's data and content requests against server paths built on
 * DramelorManager.HOST_PATH_API. Each network call runs on a background thread through
 * ShapeDrawables.runInBackground, sends the form built by params() through post(), and delivers
 * its outcome to the listener on the main thread through handler. List requests share loadList,
 * which turns data_list into typed rows with Gson and takes total from the answer, or from the row
 * count when the answer has none. Downloads write files under the content's folder and record the
 * content in ContentDao. The two download lists and getMySiteList run synchronously on the calling
 * thread.
 */
package api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.dorvebex.android.common.util.HttpUtil;

import com.dramelor.sdk.admin.DramelorApi;
import com.dramelor.sdk.admin.DramelorManager;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.admin.OnAddBookListener;
import com.dramelor.sdk.admin.OnAddSiteListener;
import com.dramelor.sdk.admin.OnContentDownLoadListener;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.admin.OnShareListener;
import com.dramelor.sdk.admin.PermissionListener;
import com.dramelor.sdk.admin.ShapeDrawables;
import com.dramelor.sdk.entry.AbsOdataBean;
import com.dramelor.sdk.entry.Advertisement;
import com.dramelor.sdk.entry.Buy_Subject_Data;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.Recommend;
import com.dramelor.sdk.entry.Site;
import com.dramelor.sdk.entry.Site_Subject;
import com.dramelor.sdk.http.cnki.OdataBean;
import com.dramelor.sdk.inter.OnSendEmailListener;
import com.dramelor.sdk.inter.SDKApi;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dao.ContentDao;
import util.ZipUtils;

/**
 * The reader's server requests. Lists come back as {"data_list":[...],"total":n}, failures as
 * {"err_msg":"..."}; answers are handed to the listener on the main thread.
 */
public class ContentApi implements DramelorApi, SDKApi {
    /**
     * Every path below hangs off this base, so the server host is set in one place.
     */
    private static final String apiUrl = DramelorManager.HOST_PATH_API;
    private static final String permissionUrl = apiUrl + "/content/permission";
    private static final String downloadUrl = apiUrl + "/content/download";
    private static final String sendEmailUrl = apiUrl + "/content/send_email";
    private static final String contentDetailUrl = apiUrl + "/content/detail";
    private static final String odataUrl = apiUrl + "/odata";
    private static final String siteListUrl = apiUrl + "/site/list";
    private static final String mySiteListUrl = apiUrl + "/site/mine";
    private static final String siteSubjectUrl = apiUrl + "/site/subjects";
    private static final String subjectListUrl = apiUrl + "/subject/list";
    private static final String hotWordsUrl = apiUrl + "/search/hot_words";
    private static final String recommendUrl = apiUrl + "/content/recommend";
    private static final String rankingUrl = apiUrl + "/content/ranking";
    private static final String advertisementUrl = apiUrl + "/advertisement/list";

    /**
     * Created once when the class loads; getInstance always returns this object.
     */
    private static final ContentApi instance = new ContentApi();

    /**
     * Set by the host app; the reader's screens read them by reflection and hide the bookshelf,
     * follow and share buttons while they are null.
     */
    private OnAddBookListener onAddBookListener;
    private OnAddSiteListener onAddSiteListener;
    private OnShareListener onShareListener;

    /**
     * Gson is thread-safe, so one instance serves every background parse.
     */
    private final Gson gson = new Gson();
    /**
     * Bound to the main looper, so each listener callback posted through it runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ContentApi getInstance() {
        return instance;
    }

    /**
     * Each call builds a new map, so a caller can add its own keys without affecting other
     * requests.
     */
    private static HashMap<String, Object> params() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appid", DramelorManager.getAppid());
        params.put("user_id", DramelorSDK.getUserId());
        return params;
    }

    /**
     * Turns every failure into an exception: an empty reply, a body that is not a JSON object, or
     * a non-empty err_msg. For example, {"err_msg":""} passes, while {"err_msg":"x"} throws with
     * the message x.
     */
    private static JsonObject post(String url, Map<String, Object> params) throws Exception {
        String res = HttpUtil.postWithParams(url, params);
        // An empty or null body is treated as a network failure.
        if (TextUtils.isEmpty(res)) throw new Exception("网络异常");
        JsonObject json = JsonParser.parseString(res).getAsJsonObject();
        if (json.has("err_msg") && !TextUtils.isEmpty(json.get("err_msg").getAsString())) {
            throw new Exception(json.get("err_msg").getAsString());
        }
        return json;
    }

    /**
     * A missing data_list yields an empty list. Gson maps each element to rowType, so a String
     * rowType reads an array of JSON strings.
     */
    private <T> List<T> rows(JsonObject json, Type rowType) {
        List<T> list = new ArrayList<>();
        JsonArray array = json.has("data_list") ? json.getAsJsonArray("data_list") : new JsonArray();
        for (JsonElement row : array) {
            list.add(gson.<T>fromJson(row, rowType));
        }
        return list;
    }

    /**
     * Runs the request off the main thread and then calls exactly one of onLoadSucceed or
     * onLoadError on the main thread, since every Exception is caught. Failures are also logged
     * together with the url.
     */
    private <T> void loadList(final String url, final Map<String, Object> params, final Type rowType, final OnLoadListener<T> listener) {
        ShapeDrawables.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject json = post(url, params);
                    final List<T> list = rows(json, rowType);
                    // total tells paging callers the full count. Without it the row count is
                    // reported instead: for example, 10 rows and no total give a total of 10.
                    final int total = json.has("total") ? json.get("total").getAsInt() : list.size();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadSucceed(list, total);
                        }
                    });
                } catch (final Exception e) {
                    DramelorSDK.Log(url + ": " + e.getMessage());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadError(e.getMessage());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void toCheckPermission(final Content content, final PermissionListener listener) {
        ShapeDrawables.runInBackground(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> params = params();
                params.put("content_id", content.getContent_id());
                // Stays -1 when the request fails or the reply has no type field, because json.get
                // then returns null and the unboxing throws inside the try. The listener then gets
                // -1 together with the error message.
                int type = -1;
                String msg;
                try {
                    JsonObject json = post(permissionUrl, params);
                    type = json.get("type").getAsInt();
                    msg = json.has("msg") ? json.get("msg").getAsString() : "";
                } catch (Exception e) {
                    msg = e.getMessage();
                }
                final int finalType = type;
                final String finalMsg = msg;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCheckPermission(finalType, finalMsg);
                    }
                });
            }
        });
    }

    /**
     * Downloads the content in the form its type names: a pdf (type 2) is kept as the zip
     * ZhPdfView opens; an html package (types 0, 1, 3: the article and catalog.json) is unpacked
     * into the content's folder. The content is then kept among the user's downloads.
     */
    @Override
    public void setOnDownLoadListen(final Content content, final OnContentDownLoadListener listener) {
        // Runs on the calling thread before the background work starts, so the start callback
        // fires synchronously, unlike the others.
        listener.onDonnLoadStart();
        ShapeDrawables.runInBackground(new Runnable() {
            @Override
            public void run() {
                String id = content.getContent_id();
                Integer type = content.getType();
                // Here the parameters travel in the URL query, not in a posted form.
                String url = downloadUrl + "?" + HttpUtil.buildQueryString(params()) + "&content_id=" + id + "&type=" + type;
                try {
                    File file;
                    // type is an Integer, so the null check guards the unboxing in the comparison.
                    if (type != null && type == 2) {
                        String[] pdfPaths = content.getArt_pdf_path().split("/");
                        // The local name is the last path segment of art_pdf_path with .pdf
                        // replaced by .zip, so ".../a/b.pdf" is saved as "b.zip" in the content
                        // folder.
                        file = HttpUtil.downloadFile(url, ShapeDrawables.getContentDir(id) + "/" + pdfPaths[pdfPaths.length - 1].replace(".pdf", ".zip"), null);
                    } else {
                        // Types 1 and 3 unpack into the web folder; every other type, null
                        // included, goes to the content folder.
                        String dir = type != null && (type == 1 || type == 3) ? ShapeDrawables.getWebDir(id) : ShapeDrawables.getContentDir(id);
                        file = HttpUtil.downloadFile(url, dir + "/package.zip", null);
                        // A missing or empty file is not unzipped, and the check below then
                        // reports the failure.
                        if (file != null && file.length() > 0) {
                            ZipUtils.unzip(file, null, dir);
                        }
                    }
                    // One check serves both branches.
                    if (file == null || file.length() == 0) throw new Exception("下载失败");
                    // Progress is not streamed: the full length is reported once, as both the
                    // amount done and the total, right before success.
                    final long total = file.length();
                    Content wh = new Content();
                    wh.setContent_id(id);
                    // A Content that holds only the id serves as the query, and content is
                    // inserted only when that query comes back empty.
                    if (ContentDao.getInstance().query(wh).isEmpty()) {
                        ContentDao.getInstance().insert(content);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownLoading(total, total);
                            listener.onDownLoadSucceed();
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownLoadError(e.getMessage());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void toSendEmail(final String email, final Content content, final OnSendEmailListener listener) {
        ShapeDrawables.runInBackground(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> params = params();
                params.put("email", email);
                params.put("content_id", content.getContent_id());
                try {
                    // Only success or failure matters; the reply body is discarded once post has
                    // checked err_msg.
                    post(sendEmailUrl, params);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSendEmailSucceed();
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSendEmailError(e.getMessage());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void getContentById(OnLoadListener<Content> listener, String contentId) {
        HashMap<String, Object> params = params();
        params.put("content_id", contentId);
        // The detail request goes through loadList, so the content arrives as a list in
        // onLoadSucceed.
        loadList(contentDetailUrl, params, Content.class, listener);
    }

    /**
     * Rows of bean.type matching its query and where, read as records of type's class.
     */
    @Override
    public <T> void loadOData(AbsOdataBean type, OnLoadListener<T> listener, OdataBean bean) {
        HashMap<String, Object> params = params();
        params.put("type", bean.type);
        params.put("fields", bean.fields);
        params.put("query", bean.query);
        // where is sent as its toString() text; the other fields are sent as they are.
        params.put("where", bean.getWhere().toString());
        params.put("group", bean.group);
        params.put("order", bean.order);
        params.put("start", bean.start);
        params.put("length", bean.length);
        // Rows are parsed to the runtime class of type, so the passed object only chooses the
        // class and none of its field values are sent.
        loadList(odataUrl, params, type.getClass(), listener);
    }

    @Override
    public void getListSite(OnLoadListener<Site> listener, String where, String order, int start, int length) {
        HashMap<String, Object> params = params();
        params.put("where", where);
        params.put("order", order);
        params.put("start", start);
        params.put("length", length);
        loadList(siteListUrl, params, Site.class, listener);
    }

    @Override
    public void getListSite_Subject(OnLoadListener<Site_Subject> listener) {
        loadList(siteSubjectUrl, params(), Site_Subject.class, listener);
    }

    @Override
    public void getHotWords(OnLoadListener<String> listener) {
        // Hot words arrive as plain JSON strings in data_list.
        loadList(hotWordsUrl, params(), String.class, listener);
    }

    public void getBuyAllSubject(OnLoadListener<Buy_Subject_Data> listener) {
        loadList(subjectListUrl, params(), Buy_Subject_Data.class, listener);
    }

    public void getListRecommend(OnLoadListener<Recommend> listener) {
        loadList(recommendUrl, params(), Recommend.class, listener);
    }

    public void getMonthlyRankingList(OnLoadListener<Content> listener) {
        HashMap<String, Object> params = params();
        // Monthly and quarterly rankings use the same path and differ only in period.
        params.put("period", "month");
        loadList(rankingUrl, params, Content.class, listener);
    }

    public void getQuarterlyRankingList(OnLoadListener<Content> listener) {
        HashMap<String, Object> params = params();
        params.put("period", "quarter");
        loadList(rankingUrl, params, Content.class, listener);
    }

    public void getAdvertisementHomeList(OnLoadListener<Advertisement> listener) {
        HashMap<String, Object> params = params();
        // place picks the ad slot: home here, read in getAdvertisementRead.
        params.put("place", "home");
        loadList(advertisementUrl, params, Advertisement.class, listener);
    }

    public void getAdvertisementRead(OnLoadListener<Advertisement> listener) {
        HashMap<String, Object> params = params();
        params.put("place", "read");
        loadList(advertisementUrl, params, Advertisement.class, listener);
    }

    /**
     * Downloaded guideline contents (is_inguide 1). Reads the local database: call off the main
     * thread.
     */
    public List<Content> getMyGuideDownloadList() {
        List<Content> list = new ArrayList<>();
        // Walks every stored Content in memory. A null is_inguide counts as not a guideline, so
        // this list and getMyDocumentDownloadList split the stored contents between them with no
        // overlap.
        for (Content content : ContentDao.getInstance().getAll()) {
            if (content.getIs_inguide() != null && content.getIs_inguide() == 1) list.add(content);
        }
        return list;
    }

    /**
     * Downloaded contents that are no guideline.
     */
    public List<Content> getMyDocumentDownloadList() {
        List<Content> list = new ArrayList<>();
        for (Content content : ContentDao.getInstance().getAll()) {
            if (content.getIs_inguide() == null || content.getIs_inguide() != 1) list.add(content);
        }
        return list;
    }

    /**
     * Journals the user follows, asked synchronously: call off the main thread. Empty on failure.
     */
    public List<Site> getMySiteList() {
        try {
            // Any failure, network or parse, is logged and becomes an empty list, so an empty
            // result can also mean the request failed.
            return rows(post(mySiteListUrl, params()), Site.class);
        } catch (Exception e) {
            DramelorSDK.Log(mySiteListUrl + ": " + e.getMessage());
            return new ArrayList<>();
        }
    }
}
