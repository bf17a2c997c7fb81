/*
 * Lets the user pick one level of a region from a server list, with one screen per level. The
 * intent supplies the level and the region built so far. The parent code is null at level 1, the
 * province id at level 2 and the city id at level 3. LoadRegionsTask fetches the children of that
 * code through UserApi and hands the parsed `regions` list to the adapter; item taps go to
 * GiftAddressRegionItemClickListener. When a screen started for result returns RESULT_OK, this one
 * passes the same data up and closes, so a stack of nested level screens unwinds in one go.
 */
package cn.dorvebex.android.gift.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.adapter2.SimpleTextAdapter;
import cn.dorvebex.android.model2.Region;
import cn.dorvebex.android.shop.dialog.ShopResponseParser;

import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;

/**
 * 添加收货地址-所在地区选择
 */
public class GiftAddressRegionActivity extends BaseCompatActivity {

    Context context;
    private ListView listView;
    private View progressView;
    private LinearLayout emptyView;

    ArrayList<Region> regions;
    Region region;
    /**
     * Stays 1 when the intent has no "level" extra.
     */
    int level = 1;
    private String parentCode;
    private SimpleTextAdapter regionAdapter;
    LoadRegionsTask loadTask;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_address_region2_activity);
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            // getExtras() is used without a null check, so callers must send extras. At levels 2
            // and 3, region and its province or city id must also be present.
            region = (Region) intent.getExtras().getSerializable("giftAddressRegionBean");
            level = intent.getIntExtra("level", 1);
            // Any level other than 2 or 3 leaves parentCode null, the same as level 1.
            if (level == 1) {
                parentCode = null;
            } else if (level == 2) {
                parentCode = region.provinceId.toString();
            } else if (level == 3) {
                parentCode = region.cityId.toString();
            }
        }
        if (region == null) {
            // A blank Region stands in when none was passed, as on the first level.
            region = new Region();
        }

        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void bindListeners() {
        this.emptyView.setOnClickListener(new RegionBackClickListener(this));
    }

    /**
     * Builds a fresh adapter over the current `regions`, starts a load for parentCode, and keeps
     * the task in loadTask so onDestroy can cancel it.
     */
    final void loadRegions() {
        // 加载地区信息
        regionAdapter = new SimpleTextAdapter(context, regions);
        listView.setAdapter(regionAdapter);
        loadTask = new LoadRegionsTask(parentCode);
        loadTask.execute();
        this.listView.setOnItemClickListener(new GiftAddressRegionItemClickListener(this));
    }

    private void initViews() {
        //Title bar text
        setHeaderTitle("所在地区");

        initBackButton();

        initHeader();

        this.listView = findViewById(R.id.list_view);
        regionAdapter = new SimpleTextAdapter(context, regions);
        listView.setAdapter(regionAdapter);

        this.progressView = findViewById(R.id.progress);
        this.emptyView = findViewById(R.id.empty);

        //加载地区信息
        loadRegions();
    }

    @Override
    protected void initBackButton() {
        View btnBack = findViewById(R.id.header_back);
        if (btnBack != null) {
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(new RegionHeaderBackListener(this));
        }
    }

    /**
     * 从服务器端获取地区列表
     */
    class LoadRegionsTask extends AsyncTask<Object, Integer, String> {

        private Exception error;
        /**
         * The task keeps its own copy of the parent code, taken when it is constructed.
         */
        private String parentCode;
        private boolean networkAvailable = false;

        LoadRegionsTask(String parentCode) {
            this.parentCode = parentCode;
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            if (networkAvailable) {
                progressView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    // A null parentCode asks for the top level.
                    result = UserApi.getHospitals(parentCode, null);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progressView.setVisibility(View.GONE);
            // Offline, no request runs and the empty view is shown instead of a toast.
            if (!networkAvailable) {
                emptyView.setVisibility(View.VISIBLE);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(GiftAddressRegionActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) return;
            try {
                // If parsing throws, `regions` keeps its earlier value (null on a fresh screen),
                // and that value is what the adapter receives.
                regions = ShopResponseParser.parseSkuInfos(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            regionAdapter.setItems(regions);
            regionAdapter.notifyDataSetChanged();
        }
    }
}
