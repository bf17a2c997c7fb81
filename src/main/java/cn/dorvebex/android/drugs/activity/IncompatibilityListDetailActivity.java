/*
 * Shows the incompatibility records for a set of drugs as swipeable pages in a ViewPager. onCreate
 * binds the views and calls processIntent. processIntent reads the type label and the drug arrays
 * from the Intent, starts a LoadTask and sets up the pager. The task fetches records through
 * ApiClient off the main thread. Back on the main thread it fills drugList, builds one fragment
 * per record, sets the adapter and, for more than one record, builds dot indicators that the
 * page-change listener keeps in step. onDestroy cancels the task if it is still running.
 */
package cn.dorvebex.android.drugs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.drugs.fragment.IncompatibilityListDetailFragment;
import cn.dorvebex.android.drugs.model.Incompatibility;

import java.util.ArrayList;
import java.util.List;

import cn.dorvebex.android.branch.AppDao;

import cn.dorvebex.android.R;

import org.json.JSONException;

import q3.InteractionTabAdapter;

/**
 * 配伍禁忌列表详情页面
 */
public class IncompatibilityListDetailActivity extends BaseCompatActivity {

    private ViewPager viewPager;
    private ProgressBar progressBar;
    private TextView emptyView;
    private LinearLayout indicatorLayout;

    /**
     * Default label, used when the Intent carries no "type" extra; it also feeds the header title
     * and the empty and failure messages.
     */
    protected String typeName = "配伍禁忌"; // 配伍禁忌类型
    /**
     * Built by initIndicators only when more than one record loads, with one dot per page.
     */
    private ImageView[] indicatorImages;    // 轮播点
    private List<Incompatibility> drugList;

    protected LoadTask loadTask;
    /**
     * Read from the "isAddRecord" extra and passed to ApiClient together with dbHelper.
     */
    private boolean addRecord;
    private AppDao dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_detail);
        setWin4TransparentStatusBar();
        dbHelper = new AppDao(getApplicationContext());

        viewPager = findViewById(R.id.vp_list_detail);
        progressBar = findViewById(R.id.progressBar);
        emptyView = findViewById(R.id.tv_empty_list);
        indicatorLayout = findViewById(R.id.ll_list_detail_indicator);

        drugList = new ArrayList<Incompatibility>();
        // 处理请求
        processIntent();
    }

    @Override
    protected void onDestroy() {
        // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so no views are
        // updated after the activity is gone.
        if (loadTask != null && loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    protected void processIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("type")) {
            typeName = intent.getStringExtra("type");
        }
        emptyView.setText("没有药物的" + typeName + "信息");
        setHeaderTitle(typeName);
        setHeaderBack();

        // Without a "drugs" extra no task starts and the pager is not configured.
        if (!intent.hasExtra("drugs")) return;

        // The array order here must match the casts of param[0] and param[1] in doInBackground.
        Object[] params = {intent.getStringArrayExtra("drugs"), intent.getStringArrayExtra("drugNames")};
        addRecord = intent.getBooleanExtra("isAddRecord", false);
        loadTask = new LoadTask();
        loadTask.execute(params);
        // A negative margin of 42dp pulls neighbouring pages together; at density 2.0 this is 84
        // px, giving a margin of -84.
        int margin = -1 * (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                42,
                getResources().getDisplayMetrics()
        );
        viewPager.setPageMargin(margin);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Gives the selected dot image to the entry at the new position and the plain dot
                // to all others.
                for (int j = 0; j < indicatorImages.length; j++) {
                    indicatorImages[j].setImageResource(j == position ? R.drawable.ic_view_pager_dot_selected : R.drawable.ic_view_pager_dot);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    protected class LoadTask extends AsyncTask<Object, Integer, List<Incompatibility>> {

        /**
         * Set only when the fetch throws JSONException; onPostExecute reads it to choose the
         * failure text.
         */
        private boolean loadFailed;

        @Override
        protected List<Incompatibility> doInBackground(Object... param) {
            List<Incompatibility> result = null;
            try {
                result = ApiClient.getIncompatibilityList(
                        (String[]) param[0],
                        (String[]) param[1],
                        dbHelper,
                        addRecord
                );
            } catch (JSONException e) {
                e.printStackTrace();
                loadFailed = true;
            }
            return result;
        }


        @Override
        protected void onPostExecute(List<Incompatibility> result) {
            progressBar.setVisibility(View.GONE);
            // A null result, which is what a JSONException leaves behind, shows a load failure
            // message in the empty view.
            if (result != null) {
                drugList.addAll(result);
            }

            // An empty list shows the empty view, with the failure text if loading failed;
            // otherwise the pager becomes visible.
            if (drugList.size() == 0) {
                if (loadFailed) {
                    emptyView.setText(typeName + "信息加载失败");
                }
                emptyView.setVisibility(View.VISIBLE);
            } else {
                viewPager.setVisibility(View.VISIBLE);
            }

            // Every record but the last gets flag 1, and the last (or only) record gets 0. For
            // example, three records give 1, 1, 0.
            List<Fragment> fragments = new ArrayList<Fragment>();
            for (int i = 0; i < drugList.size(); i++) {
                if (drugList.size() == 1) {
                    fragments.add(IncompatibilityListDetailFragment.newInstance(drugList.get(i), 0));
                } else {
                    if (i != drugList.size() - 1) {
                        fragments.add(IncompatibilityListDetailFragment.newInstance(drugList.get(i), 1));
                    } else {
                        fragments.add(IncompatibilityListDetailFragment.newInstance(drugList.get(i), 0));
                    }
                }
            }
            InteractionTabAdapter mAdapter = new InteractionTabAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(mAdapter);
            //初始化轮播点
            if (drugList.size() > 1) {
                // A single page needs no dots, so indicatorImages stays unset in that case.
                initIndicators();
            }
        }

        @Override
        protected void onCancelled() {
            // After cancellation the pager is shown and the empty view hidden, whatever was
            // loaded.
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            // Clearing first keeps a repeated load from appending duplicates to drugList.
            drugList.clear();
            progressBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            super.onPreExecute();
        }
    }

    private void initIndicators() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // These margins are raw pixels, not dp.
        params.setMargins(10, 0, 10, 0);
        indicatorImages = new ImageView[drugList.size()];
        for (int i = 0; i < drugList.size(); i++) {
            // Every dot shares the same LayoutParams object.
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.ic_view_pager_dot);
            if (i == 0) {
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }
            indicatorImages[i] = imageView;
            // This sets the first dot's image on each pass, so dot 0 starts with the selected
            // drawable, matching page 0.
            indicatorImages[0].setImageResource(R.drawable.ic_view_pager_dot_selected);
            indicatorLayout.addView(imageView);
        }
    }
}
