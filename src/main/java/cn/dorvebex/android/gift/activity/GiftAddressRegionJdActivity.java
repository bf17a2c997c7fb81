/*
 * Lets the user pick one region level from a GiftApi area list, for up to four levels, with one
 * screen per level. The intent supplies the region built so far, the current level and
 * "level_need" (4 by default). The parent id is null at level 1 and the province, city or district
 * id at levels 2 to 4. LoadJdRegionsTask fetches that level's areas; if none come back, the region
 * built so far is returned under "giftAddressRegionBean" and the screen closes. A RESULT_OK from a
 * deeper screen is passed up unchanged, so the whole chain closes together.
 */
package cn.dorvebex.android.gift.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import cn.dorvebex.android.api.GiftApi;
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
 * 添加收货地址-所在地区选择（最多四级）
 */
public class GiftAddressRegionJdActivity extends BaseCompatActivity {

    private ListView listView;
    private View progressView;

    ArrayList<Region> regions;
    Region region;
    int level = 1;
    /**
     * A Long rather than a long, so it can stay null for the top level.
     */
    private Long parentId;
    private SimpleTextAdapter regionAdapter;
    /**
     * Read from "level_need" and defaults to 4 when that extra is absent.
     */
    int levelNeeded;
    private LoadJdRegionsTask loadTask;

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
            // Extras must be present, or the next line throws. At levels 2 to 4 region must also
            // be non-null.
            Bundle bundle = intent.getExtras();
            region = (Region) bundle.getSerializable("giftAddressRegionBean");
            levelNeeded = bundle.getInt("level_need", 4);
            level = bundle.getInt("level", 1);
            if (level == 1) {
                parentId = null;
            } else {
                // A level above 4 matches no case and leaves parentId null, as at level 1.
                switch (level) {
                    case 2:
                        parentId = region.provinceId;
                        break;
                    case 3:
                        parentId = region.cityId;
                        break;
                    case 4:
                        parentId = region.districtId;
                        break;
                }
            }
        }
        if (region == null) {
            region = new Region();
        }

        initViews();
        bindListeners();

        // Set up after initViews so that listView exists. `regions` is still null, so the list
        // starts blank until the task fills it.
        regionAdapter = new SimpleTextAdapter(mContext, regions);
        listView.setAdapter(regionAdapter);
        // The task copies level and parentId when it is constructed, and these go to getAreaList
        // along with a null first argument.
        loadTask = new LoadJdRegionsTask(level,parentId);
        loadTask.execute();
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
        // Taps on list rows go to GiftAddressRegionJdItemClickListener.
        this.listView.setOnItemClickListener(new GiftAddressRegionJdItemClickListener(this));
    }

    private void initViews() {
        //Title bar text
        setHeaderTitle("所在地区");

        initBackButton();

        initHeader();
        this.progressView = findViewById(R.id.progress);
        this.listView = findViewById(R.id.list_view);
    }

    @Override
    protected void initBackButton() {
        View btnBack = findViewById(R.id.header_back);
        if (btnBack != null) {
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(new GiftAddressRegionJdCloseListener(this));
        }
    }

    /**
     * 从服务器端获取地区列表，无下级地区时返回当前选择
     */
    private class LoadJdRegionsTask extends AsyncTask<Object, Integer, String> {

        private Exception error;
        private Integer level;
        private Long parentId;
        private boolean networkAvailable = false;

        LoadJdRegionsTask(Integer level, Long parentId) {
            this.level = level;
            this.parentId = parentId;
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(mContext) != 0;
            if (networkAvailable) {
                progressView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    result = GiftApi.getAreaList(null, level, parentId);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progressView.setVisibility(View.GONE);
            if (!networkAvailable) {
                // Offline, the progress view is hidden and nothing else happens. No message
                // appears and the screen stays blank.
                return;
            }
            if (error != null) {
                ToastUtil.showToast(GiftAddressRegionJdActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) return;
            try {
                regions = ShopResponseParser.parseSkuInfos(result);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // An empty or missing list means there is no lower level. The region built so far is
            // returned and this screen closes. Each earlier region screen then closes too, through
            // onActivityResult. A parse failure returns early and does not end up here.
            if (regions == null || regions.size() <= 0) {
                Bundle bundle = new Bundle();
                // The region is returned as it arrived in the intent, or a blank Region if none
                // came; this screen adds nothing to it.
                bundle.putSerializable("giftAddressRegionBean", region);

                Intent intent = new Intent();
                intent.putExtras(bundle);

                setResult(RESULT_OK, intent);
                finish();
            } else {
                // A non-empty list replaces the adapter's items, and the user picks from this
                // level.
                regionAdapter.setItems(regions);
                regionAdapter.notifyDataSetChanged();
            }

        }
    }
}
