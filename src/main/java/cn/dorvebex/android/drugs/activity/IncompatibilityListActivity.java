/*
 * Loads the compatibility records for the drug in "detailId" and shows them as tabs. The "items"
 * JSON object is read on two levels: each top-level key becomes a tab title, and its value maps
 * sub-keys to arrays of records. Each tab gets an IncompatibilityTypeFragment wrapping an
 * Incompatibility that carries that group as its type map. The fragments go into a ViewPager
 * adapter that the tab view is bound to. ListLoadTask shows the loading view during the fetch and
 * swaps in the empty view when there is nothing to show.
 */
package cn.dorvebex.android.drugs.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.drugs.fragment.IncompatibilityTypeFragment;
import cn.dorvebex.android.drugs.model.Incompatibility;
import cn.dorvebex.android.widget.HorizontalScrollTabView2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.dorvebex.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q3.InteractionTabAdapter;

/**
 * 药品配伍禁忌列表
 */
public class IncompatibilityListActivity extends BaseCompatActivity {

    private ViewPager viewPager;
    private HorizontalScrollTabView2 tabView;
    private LinearLayout loadingView;
    private View contentView;
    private View emptyView;

    /**
     * Overwritten in onCreate, which assumes the intent has extras.
     */
    private String detailId = "";
    /**
     * Tab title to (sub-key to records), in JSON iteration order.
     */
    private LinkedHashMap<String, Map<String, ArrayList<Incompatibility>>> groupedIncompatibilities = new LinkedHashMap<>();

    /**
     * Kept parallel to the fragment list, so title i labels fragment i.
     */
    private List<String> groupTitles = new ArrayList<>(); // 药品组

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_incompatiblity);
        mContext = this;
        final Bundle extras = getIntent().getExtras();
        detailId = extras.getString("detailId");

        initViews();
    }

    private void initViews() {
        setWin4TransparentStatusBar();
        setHeaderTitle("配伍禁忌");
        setHeaderBack();

        loadingView = findViewById(R.id.loading);
        viewPager = findViewById(R.id.drug_incompatiblity_pager);
        tabView = findViewById(R.id.htab_view);
        emptyView = findViewById(R.id.empty);
        contentView = findViewById(R.id.content);

        // Started from initViews so that loadingView is assigned before onPreExecute uses it.
        new ListLoadTask().execute();
    }

    class ListLoadTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            try {
                return ApiClient.getIncompatibilityList(detailId);

            } catch (JSONException e) {
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            loadingView.setVisibility(View.GONE);
            // Resets the shared collections so a second load does not add to the first.
            groupedIncompatibilities.clear();
            groupTitles = new ArrayList<>();
            List<Fragment> fragmentList = new ArrayList<>();
            if (result != null) {
                try {
                    JSONObject objSonItems = result.optJSONObject("items");
                    if (objSonItems == null) {
                        objSonItems = new JSONObject();
                    }
                    Iterator<String> it = objSonItems.keys();
                    while (it.hasNext()) {
                        final String key = it.next();
                        // The casts assume each value is an object and each group value an array.
                        // Any other type raises ClassCastException, which the JSONException
                        // handler below does not catch.
                        JSONObject value = (JSONObject) objSonItems.get(key);
                        final Iterator<String> valueKeys = value.keys();
                        final LinkedHashMap<String, ArrayList<Incompatibility>> group = new LinkedHashMap<>();
                        while (valueKeys.hasNext()) {
                            final String groupKey = valueKeys.next();
                            JSONArray children = (JSONArray) value.get(groupKey);
                            final ArrayList<Incompatibility> categories = new ArrayList<>();
                            for (int i = 0; i < children.length(); i++) {
                                JSONObject objSonItem = children.optJSONObject(i);
                                // optJSONObject yields null for entries that are not objects, and
                                // that null is passed to the constructor.
                                categories.add(new Incompatibility(objSonItem));
                            }
                            group.put(groupKey, categories);
                        }

                        groupedIncompatibilities.put(key, group);

                        Incompatibility incompatibility = new Incompatibility();
                        // This Incompatibility only carries the group to the fragment; its other
                        // fields stay unset.
                        incompatibility.setTypeMap(group);

                        Fragment fragment = IncompatibilityTypeFragment.newInstance(incompatibility);
                        fragmentList.add(fragment);
                        groupTitles.add(key);
                    }

                    // The adapter is set even when the list is empty, so the pager always has an
                    // adapter.
                    InteractionTabAdapter itAdapter = new InteractionTabAdapter(getSupportFragmentManager(), fragmentList);

                    viewPager.setAdapter(itAdapter);

                    // A missing items object or one with no keys shows the empty view, as does a
                    // null response. A parse failure only hides the loading view.
                    if (groupTitles.size() > 0) {
                        // Titles are set before setViewPager binds the tab view to the pager.
                        tabView.setAllTitle(groupTitles);

                        tabView.setViewPager(viewPager);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        contentView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
            }
        }
    }
}
