/*
 * Shows drug-interaction results for a member id passed in the intent as tabs, one tab per
 * non-empty severity list. initViews starts LoadInteractionsTask, which fetches an encrypted
 * response in the background. On the main thread the task then decrypts the response, parses four
 * arrays into SingleDrugNameCheck lists, builds a fragment for each non-empty list, and hands the
 * fragments to a ViewPager with an icon tab strip. An empty response, missing data, any failure or
 * a result with no non-empty list shows the empty view in place of the content.
 */
package cn.dorvebex.android.drugs.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.drugs.fragment.DrugInteractEachOtherFragment;
import cn.dorvebex.android.drugs.model.SingleDrugNameCheck;
import cn.dorvebex.android.widget.HorizontalScrollTabView2;

import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.AesDecryptUtil;

import java.util.ArrayList;
import java.util.List;

import cn.dorvebex.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

import q3.InteractionTabAdapter;

/**
 * 相互作用查询结果页
 */
public class DrugInteractEachOtherActivity
extends BaseCompatActivity {
    /**
     * tabTitles and tabTypes are parallel: index i of each describes the same tab, in the same
     * order as the fragments given to the pager.
     */
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Drawable resource ids for the tab icons.
     */
    private List<Integer> tabTypes = new ArrayList<>();
    private String extraText = "";

    private ViewPager viewPager;
    private HorizontalScrollTabView2 tabView;
    private View emptyView, contentView;
    private LinearLayout loadingView;
    private TextView titleView;

    private String memberId;
    /**
     * Passed unchanged to every fragment; nothing here changes it from -1.
     */
    private int currentTab = -1;
    /**
     * Replaced by the intent's type extra whenever extras are present.
     */
    private String headerTitle = "相互作用";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.y0);
        // The task reads mContext to get the token for the request.
        mContext = this;

        Bundle bd = getIntent().getExtras();
        // memberId comes only from the mId extra and is sent as is to the interaction request.
        if (bd != null) {
            headerTitle = bd.getString("type");
            memberId = bd.getString("mId");
        } else {
            //缺少必要参数
            finish();
        }

        initViews();
    }

    private void initViews() {
        setWin4TransparentStatusBar();
        setHeaderTitle(headerTitle);
        setHeaderBack();

        loadingView = findViewById(R.id.h2);
        titleView = findViewById(R.id.jm);
        viewPager = findViewById(R.id.PD);
        tabView = findViewById(R.id.ml);
        emptyView = findViewById(R.id.Mc);
        contentView = findViewById(R.id.l1);

        // The load starts once all views are bound, because its callbacks use them.
        new LoadInteractionsTask().execute();
    }

    /**
     * 查询数据
     */
    class LoadInteractionsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... view) {
            try {
                // Any exception becomes null, which onPostExecute handles like an empty response:
                // it hides the loading view and shows the empty view instead of the content view.
                return ApiClient.fetchInteractEachOther(
                        memberId,
                        AppUtils.getToken(mContext));
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingView.setVisibility(View.GONE);
            // An empty or null body hides the content view and shows the empty view.
            if(TextUtils.isEmpty(result)){
                emptyView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                return;
            }
            try {
                // The body must be decrypted before JSON parsing. A decrypt or parse failure falls
                // into the catch, which shows the empty view instead of the content view.
                String decoded = AesDecryptUtil.decryptText(result,"RESPONSE_KEY_PLACEHOLDER");
                JSONObject obj = new JSONObject(decoded);
                JSONObject jsonData = obj.optJSONObject("data");
                if (jsonData != null) {
                    List<SingleDrugNameCheck> contraindicationsList = new ArrayList<>();
                    List<SingleDrugNameCheck> seriousList = new ArrayList<>();
                    List<SingleDrugNameCheck> cautiousList = new ArrayList<>();
                    List<SingleDrugNameCheck> attentionList = new ArrayList<>();

                    // Each of the four arrays is optional, and a missing or empty one leaves its
                    // list empty. getJSONObject throws on a non-object entry, which fails the
                    // whole parse and shows the empty view.
                    JSONArray jsonArray = jsonData.optJSONArray("contraindicationsList");
                    if (jsonArray != null && jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject s = jsonArray.getJSONObject(i);
                            SingleDrugNameCheck singleDrugEachOther = new SingleDrugNameCheck(s);
                            contraindicationsList.add(singleDrugEachOther);
                        }
                    }

                    jsonArray = jsonData.optJSONArray("seriousList");
                    if (jsonArray != null && jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject s = jsonArray.getJSONObject(i);
                            SingleDrugNameCheck singleDrugEachOther = new SingleDrugNameCheck(s);
                            seriousList.add(singleDrugEachOther);
                        }
                    }
                    jsonArray = jsonData.optJSONArray("cautiousList");
                    if (jsonArray != null && jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject s = jsonArray.getJSONObject(i);
                            SingleDrugNameCheck singleDrugEachOther = new SingleDrugNameCheck(s);
                            cautiousList.add(singleDrugEachOther);
                        }
                    }

                    jsonArray = jsonData.optJSONArray("attentionList");
                    if (jsonArray != null && jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject s = jsonArray.getJSONObject(i);
                            SingleDrugNameCheck singleDrugEachOther = new SingleDrugNameCheck(s);
                            attentionList.add(singleDrugEachOther);
                        }
                    }

                    DrugInteractEachOtherFragment fragment;
                    // Tab order is fixed as 禁忌, 严重, 谨慎, 注意, skipping empty categories. For
                    // example, a result with only serious and attention items gives two tabs, 严重
                    // then 注意.
                    tabTitles = new ArrayList<String>();
                    List<Fragment> fragments = new ArrayList<Fragment>();

                    if (contraindicationsList.size() > 0) {
                        fragment = new DrugInteractEachOtherFragment();
                        // Every fragment gets the same currentTab and header title, together with
                        // its own list.
                        fragment.setDrugList(contraindicationsList, currentTab, headerTitle);
                        fragments.add(fragment);
                        tabTitles.add("禁忌");
                        tabTypes.add(R.drawable.k1);
                    }
                    if (seriousList.size() > 0) {
                        fragment = new DrugInteractEachOtherFragment();
                        fragment.setDrugList(seriousList, currentTab, headerTitle);
                        fragments.add(fragment);
                        tabTitles.add("严重");
                        tabTypes.add(R.drawable.j1);
                    }
                    if (cautiousList.size() > 0) {
                        fragment = new DrugInteractEachOtherFragment();
                        fragment.setDrugList(cautiousList, currentTab, headerTitle);
                        tabTitles.add("谨慎");
                        tabTypes.add(R.drawable.l0);
                        fragments.add(fragment);
                    }
                    if (attentionList.size() > 0) {
                        fragment = new DrugInteractEachOtherFragment();
                        fragment.setDrugList(attentionList, currentTab, headerTitle);
                        tabTitles.add("注意");
                        tabTypes.add(R.drawable.x0);
                        fragments.add(fragment);
                    }

                    // The adapter is set even with no fragments, so the pager always has one.
                    InteractionTabAdapter adapter = new InteractionTabAdapter(getSupportFragmentManager(),fragments);
                    viewPager.setAdapter(adapter);
                    // With no tabs, the tab strip is never bound, and the empty view replaces the
                    // content.
                    if (tabTitles.size() > 0) {
                        tabView.setTitlesWithIcons(tabTitles, tabTypes);
                        tabView.setViewPager(viewPager);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        contentView.setVisibility(View.GONE);
                    }
                } else {
                    // A response without a data object is shown the same way as an empty one.
                    emptyView.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                }
            }catch (Exception e){
                emptyView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);

            }

        }

    }
}
