/*
 * Shows guideline publishers in a list sorted by name_pinyin, with a side letter bar that jumps to
 * a section and with promotion ads passed to the same adapter. It first fills the list from a
 * cached JSON response. PublisherTask then fetches the list, caches the raw text and starts
 * PromotionAdTask. The fetched list is sorted and shown only in PromotionAdTask's final step,
 * which runs whether or not ads load. Tapping a row opens GuideListActivity, and the launching
 * flag blocks repeat launches until the screen resumes.
 */
package cn.dorvebex.android.guideline.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.guideline.model.GuidelinePublisher;
import cn.dorvebex.android.learning.widget.SideLetterBar;
import cn.dorvebex.android.model.PromotionAd;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import j4.PublisherAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import cn.dorvebex.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuidePublisherActivity extends BaseCompatActivity {

    private View backButton;
    private ImageView searchButton;
    private View loadingView;
    private ListView listView;
    private PublisherAdapter adapter;
    /**
     * Set on the first accepted row click and cleared in onResume, so only one GuideListActivity
     * launch starts per visit.
     */
    private boolean launching;
    private PublisherTask publisherTask;
    private PromotionAdTask promotionTask;
    private AppDao cache;
    /**
     * Fixed key under which PublisherTask stores the raw publisher response and initData reads it
     * back.
     */
    private String cacheKey;
    /**
     * Replaced by each successful parse and sorted in place by sortAndRefresh; row click positions
     * index into it.
     */
    private List<GuidelinePublisher> publisherList
            = new ArrayList<GuidelinePublisher>();
    /**
     * Only ever appended to by PromotionAdTask; whether it is non-empty decides if
     * buildSectionTitles adds a leading ad section.
     */
    private ArrayList<PromotionAd> promotionAds = new ArrayList<>();
    private List<String> sectionTitles = new ArrayList<>();
    private SideLetterBar letterBar;

    /**
     * Must run after initView because it uses adapter and letterBar. Any exception while reading
     * or showing the cache is only logged, and the click listener and network fetch below are
     * still set up.
     */
    protected void initData() {
        try {
            this.cache = DatabaseManager.getCache(this);
            this.cacheKey = "guide_publisher_";
            String cacheJson = this.cache.get(this.cacheKey);
            this.publisherList = this.parsePublisherList(cacheJson);
            // Sorting must come before buildSectionTitles, which merges only adjacent equal names.
            this.sortAndRefresh();
            this.sectionTitles = this.buildSectionTitles(this.publisherList);
            this.letterBar.setLetters(this.sectionTitles, R.color.letter_bar_text, R.dimen.letter_bar_text_size);
            this.letterBar.invalidate();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        this.adapter.setOnItemClickListener(new PublisherAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Guards against a second click starting a launch while one is in progress; the
                // flag is cleared when this screen resumes.
                if (!launching) {
                    launching = true;
                    // The adapter position is used directly as an index into publisherList.
                    GuidelinePublisher publisher = publisherList.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("publisher", publisher);
                    bundle.putString("pay_flg", "Y");
                    Intent intent = new Intent(GuidePublisherActivity.this,
                            GuideListActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                // Tracked on every click, including clicks ignored while a launch is pending.
                EventTracker.track(GuidePublisherActivity.this, TrackEvents.GUIDE_PUBLISHER_CLICK, "指南-具体制定者点击");
            }
        });
        // Run on the thread pool rather than the default serial executor, so it does not queue
        // behind other AsyncTasks.
        this.publisherTask = new PublisherTask();
        this.publisherTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Creates the adapter and finds the views, so it must run before bindClickListeners and
     * initData.
     */
    protected void initView() {
        this.setWin4TransparentStatusBar();
        this.setHeaderTitle("按制定者筛选");
        this.backButton = this.findViewById(R.id.header_back);
        this.backButton.setVisibility(View.VISIBLE);
        this.searchButton = this.findViewById(R.id.header_right_image);
        this.searchButton.setVisibility(View.VISIBLE);
        this.searchButton.setImageResource(R.drawable.ic_header_search);
        // Padding is in pixels: 15 on the left and right, none above or below.
        this.searchButton.setPadding(15, 0, 15, 0);
        this.listView = this.findViewById(R.id.publisher_list);
        this.adapter = new PublisherAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.loadingView = this.findViewById(R.id.progress);
        TextView mTextDialog = findViewById(R.id.letter_overlay);
        letterBar = findViewById(R.id.side_letter_bar);
        letterBar.setOverlay(mTextDialog);
        letterBar.setOnLetterChangedListener(
                new SideLetterBar.OnLetterChangedListener() {
                    @Override
                    public void onLetterChanged(String letter) {
                        // Empty letters are ignored; otherwise the adapter maps the letter to a
                        // row and the list jumps to it.
                        if (!TextUtils.isEmpty(letter)) {
                            int position = adapter.getPositionForLetter(letter);
                            listView.setSelection(position);
                        }
                    }
                });
    }

    /**
     * Empty or null input gives null, a non-empty err_msg is thrown as an exception, and a missing
     * data_list gives an empty list.
     */
    private ArrayList<GuidelinePublisher> parsePublisherList(String jsonStr) throws Exception {
        if (TextUtils.isEmpty(jsonStr)) return null;
        JSONObject json = new JSONObject(jsonStr);
        String errMsg = json.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) throw new Exception(errMsg);
        JSONArray dataList = json.optJSONArray("data_list");
        ArrayList<GuidelinePublisher> checkList = new ArrayList<GuidelinePublisher>();
        if (dataList != null) {
            for (int i = 0; i < dataList.length(); i++) {
                JSONObject jsonCheck = dataList.optJSONObject(i);
                // Elements are kept in response order; ordering is left to sortAndRefresh.
                GuidelinePublisher p = new GuidelinePublisher(jsonCheck);
                checkList.add(p);
            }
        }
        return checkList;
    }

    private void bindClickListeners() {
        this.backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                GuidePublisherActivity.this.finish();
                // The click is still recorded because finish() only schedules the close.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(
                        new Intent(
                                GuidePublisherActivity.this,
                                GuidePublisherSearchActivity.class
                        )
                );
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Sorts ascending by String.compareTo on name_pinyin, which compares UTF-16 code units, so
     * uppercase sorts before lowercase: "B","a","A" becomes "A","B","a". It then hands ads and
     * publishers to the adapter and redraws.
     */
    private void sortAndRefresh() {
        Collections.sort(this.publisherList, new Comparator<GuidelinePublisher>() {
            @Override
            public int compare(GuidelinePublisher lhs, GuidelinePublisher rhs) {
                return lhs.name_pinyin.compareTo(rhs.name_pinyin);
            }
        });
        this.adapter.setData(this.promotionAds, this.publisherList);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Keeps each name_pinyin that differs from the one before it, so duplicates collapse only when
     * adjacent and the input must already be sorted. For "A","A","B" the result is "A","B". With
     * any promotion ad loaded, the fixed label is placed before them. An empty list returns null.
     */
    public List<String> buildSectionTitles(List<GuidelinePublisher> list) throws Exception {
        if (list.size() == 0) {
            return null;
        }
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            String pinyin = list.get(i).name_pinyin;
            String previousStr = "";
            if (i >= 1) {
                previousStr = list.get(i - 1).name_pinyin;
            }
            // one entry per distinct pinyin initial of the sorted list
            if (!TextUtils.equals(pinyin, previousStr)) {
                result.add(pinyin);
            }
        }
        // promotion ads are listed first under their own section
        if (this.promotionAds != null && this.promotionAds.size() > 0) {
            result.add(0, "\u70ed");
        }
        return result;
    }


    /**
     * Loads promotion ads after the publisher list arrives and, whatever the outcome, ends by
     * sorting and showing the list.
     */
    class PromotionAdTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable = false;
        private Exception error;
        private String userId;

        @Override
        protected void onPreExecute() {
            int intCurNetType = NetworkUtil.getNetworkType(GuidePublisherActivity.this);
            // Network type 0 counts as no connection; this is checked on the UI thread before the
            // background work starts.
            networkAvailable = intCurNetType != 0;
        }
        @Override
        protected String doInBackground(Object... params) {
            String strResult = null;
            try {
                if (networkAvailable) {
                    // A stored user_id above zero is sent as the user id; otherwise the stored
                    // promotion_ad_userid is used, which may be null. A non-numeric user_id makes
                    // Long.valueOf throw, and that exception is kept in error.
                    long user_id_exist = Long.valueOf(PrefsHolder.userPrefs.getString("user_id", "0"));

                    if(user_id_exist > 0){
                        userId = String.valueOf(user_id_exist);
                    }else {
                        userId = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                    }

                    strResult = PromotionApi.getPromotionAds("dorvebex_app_guide_publisher", null, userId, 0, 5, null,
                            AppUtils.getVersionName(getApplicationContext()));
                }
            } catch (Exception e) {
                error = e;
            }
            return strResult;
        }
        @Override
        protected void onPostExecute(String result) {

            try {
                // Each failure becomes an exception so the catch below logs it and the finally
                // block still refreshes the list.
                if (!networkAvailable) {
                    throw new Exception("网络连接不可用，请稍后再试");
                }
                if (this.error != null) {
                    Log.e(TAG, this.error.getMessage());
                    throw new Exception(this.error.getMessage());
                }
                if (TextUtils.isEmpty(result)){
                    throw new Exception("服务器数据错误，请稍后再试");
                }
                JSONObject json = new JSONObject(result);
                String msg = json.optString("error");
                if ( ! TextUtils.isEmpty(msg)) {
                    throw new Exception(msg);
                }
                JSONArray data = json.optJSONArray("data");
                // New ads are appended to promotionAds. A response without a data array throws
                // here and is logged like any other failure.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonCheck = data.optJSONObject(i);
                    PromotionAd promotionAd = new PromotionAd(jsonCheck);
                    promotionAds.add(promotionAd);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            } finally {
                // Runs on success and on failure, so the list PublisherTask fetched is sorted,
                // shown and given letters here even when no ads load.
                try {
                    sortAndRefresh();
                    sectionTitles = buildSectionTitles(publisherList);
                    letterBar.setLetters(sectionTitles, R.color.letter_bar_text, R.dimen.letter_bar_text_size);
                    letterBar.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the publisher list and shows failures as toasts. On success it caches the raw
     * response and chains PromotionAdTask.
     */
    private class PublisherTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable = false;
        private Exception error;

        @Override
        protected void onPreExecute() {
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Object... params) {
            // Checked on the background thread, unlike PromotionAdTask, which checks in
            // onPreExecute.
            int intCurNetType = NetworkUtil.getNetworkType(GuidePublisherActivity.this);
            networkAvailable = intCurNetType != 0;
            try {
                if (networkAvailable) {
                    return GuidelineApi.getPublisherList("Y");
                }
            } catch (Exception e) {
                this.error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            loadingView.setVisibility(View.GONE);

            // Each early return leaves whatever initData showed and never starts PromotionAdTask.
            if (!networkAvailable) {
                ToastUtil.showError(
                        GuidePublisherActivity.this,
                        "网络连接不可用，请稍后再试",
                        MessageType.NET
                );
                return;
            }

            if (this.error != null) {
                ToastUtil.show(GuidePublisherActivity.this, this.error.getMessage());
                return;
            }

            // An empty response returns silently, without a toast.
            if (TextUtils.isEmpty(result)) return;

            try {
                publisherList = parsePublisherList(result);
                // The raw text is cached only after it parses, so initData can rebuild the list on
                // the next visit.
                if (cache != null) {
                    cache.put(cacheKey, result);
                }

                // The new list is not sorted or shown here; PromotionAdTask's finally block does
                // that.
                promotionTask = new PromotionAdTask();
                promotionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            } catch (Exception e) {
            }
            // Reached only when something in the try throws; the exception itself is dropped.
            ToastUtil.showError(GuidePublisherActivity.this, "网络错误", MessageType.NET);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.guide_publisher);
        this.initView();
        this.bindClickListeners();
        // initView must come first, since bindClickListeners and initData use the views and
        // adapter it creates.
        this.initData();
        EventTracker.track(this, TrackEvents.GUIDE_PUBLISHER_QUERY, "指南-按制定者查询");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables row clicks when returning from a launched screen.
        launching = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.publisherTask != null) {
            // A task cancelled before it completes never reaches onPostExecute, so neither task
            // updates views after destruction.
            this.publisherTask.cancel(true);
            this.publisherTask = null;
        }
        if (this.promotionTask != null) {
            this.promotionTask.cancel(true);
            this.promotionTask = null;
        }
    }

}
