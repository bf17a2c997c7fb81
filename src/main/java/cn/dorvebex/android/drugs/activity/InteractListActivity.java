/*
 * Lets the user search drugs by name, collect up to five of them, and run either an interaction
 * check or an incompatibility check, chosen by the "type" extra. Text typed into the search box
 * starts SearchTask, which fills searchResults. Tapping a result moves it into selectedList, and
 * tapping a selected drug removes it again. The check button passes the selection to
 * dispatchCheck, which starts a single-drug query task or a multi-drug detail task according to
 * the count and type. When nothing is selected and the box is empty, past checks are read from
 * AppDao, can be replayed, and updateEmptyView recomputes the empty view from the panels'
 * visibility.
 */
package cn.dorvebex.android.drugs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.drugs.model.Incompatibility;
import cn.dorvebex.android.drugs.model.Interact;
import cn.dorvebex.android.drugs.model.InteractCheck;
import cn.dorvebex.android.drugs.model.InteractDetail;
import cn.dorvebex.android.drugs.model.InteractResult;

import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.AesDecryptUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.dorvebex.android.databinding.ActivityInteractListBinding;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import cn.dorvebex.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.CheckResultAdapter;
import adapter.InteractListAdapter;

public class InteractListActivity extends BaseCompatActivity {

    /**
     * History category codes passed to AppDao: 0 for interaction checks and 1 for incompatibility
     * checks. The code is chosen from type wherever history is read, cleared or written.
     */
    public static int interactType = 0;
    public static int incompatType = 1;

    private ActivityInteractListBinding binding;
    private InteractQueryTask queryTask;
    private IncompatibilityQueryTask incompatQueryTask;
    private CheckResultAdapter resultAdapter;
    private InteractListAdapter searchAdapter, selectedAdapter;
    private List<Interact> searchResults = new ArrayList<>(), selectedList = new ArrayList<>();
    private AppDao dataManager;
    private SearchTask searchTask = null;
    private InteractDetailTask detailTask;
    private IncompatibilityDetailTask incompatDetailTask;
    /**
     * Every branch compares this with "相互作用" or "配伍禁忌". Any other value makes dispatchCheck do
     * nothing and sends history reads to the incompatibility category.
     */
    private String type = "相互作用";// 列表类型，默认相互作用

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        binding = ActivityInteractListBinding.inflate(getLayoutInflater());
        View rootView = binding.getRoot();
        setContentView(rootView);
        mContext = this;

        try {
            // A failure to open the store is rethrown unchecked, so creation stops here instead of
            // running on with a null dataManager, which the history and task code dereference.
            dataManager = DatabaseManager.getCacheStore(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        Intent intent = getIntent();
        if (intent.hasExtra("type")) {
            // Read before initView so the header title, the button text and both adapters get the
            // requested type.
            type = intent.getStringExtra("type");
        }

        // initView must run before setListeners because the watcher's empty-text branch uses
        // searchAdapter. loadInteractList needs both dataManager and the binding.
        initView();
        setListeners();

        loadInteractList();
    }

    /**
     * 绑定事件
     */
    private void setListeners() {

        binding.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A single character shows the search list and hides history but sends no query;
                // searching starts at two characters. For example, typing "a" only switches
                // panels, and "ab" starts a SearchTask for "ab".
                if (s != null && s.length() == 1) {
                    binding.lvSearch.setVisibility(View.VISIBLE);
                    binding.layoutSelected.setVisibility(View.GONE);
                    hideResultList();
                } else if (s != null && s.length() >= 2) {
                    binding.lvSearch.setVisibility(View.VISIBLE);
                    binding.layoutSelected.setVisibility(View.GONE);
                    // cancel(false) lets a running request finish, but AsyncTask then skips
                    // onPostExecute for that task, so an older keyword's results cannot overwrite
                    // a newer one's.
                    if (searchTask != null) {
                        searchTask.cancel(false);
                    }
                    // Every new keyword starts at offset 0, so SearchTask replaces the list rather
                    // than appending to it.
                    searchTask = new SearchTask(s.toString(), 0);
                    searchTask.execute();
                    hideResultList();
                } else {
                    // Empty text clears the results, switches back to the selection panel and
                    // reloads history. loadInteractList itself returns early while any drug is
                    // selected.
                    searchResults.clear();
                    searchAdapter.setHasMore(false);
                    searchAdapter.notifyDataSetChanged();
                    binding.lvSearch.setVisibility(View.GONE);
                    binding.layoutSelected.setVisibility(View.VISIBLE);
                    loadInteractList();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // updateSelectionUi then disables both buttons and resets the search box for the now empty
        // selection.
        binding.btnClear.setOnClickListener(v -> {
            selectedList.clear();
            updateSelectionUi();
            if (type.equals("相互作用")) {
            } else if (type.equals("配伍禁忌")) {
            }
        });

        binding.btnCheck.setOnClickListener(v -> {
            // The button is already disabled for an empty selection; this guard also keeps checks
            // to at most five drugs.
            if (selectedList.size() >= 1 && selectedList.size() <= 5) {
                binding.etSearch.clearFocus();
                hideKeyboard(binding.etSearch);
                // Parallel arrays: index i of drugIds and of drugNames describe the same selected
                // drug, in the order the drugs were selected.
                String[] drugIds = new String[selectedList.size()];
                String[] drugNames = new String[selectedList.size()];
                for (int i = 0; i < selectedList.size(); i++) {
                    drugIds[i] = selectedList.get(i).getDsDrugId();
                    drugNames[i] = selectedList.get(i).generic_name;
                }
                dispatchCheck(drugIds, drugNames, type);
            }
        });

        // 清除历史记录
        binding.btnClearHistory.setOnClickListener(v -> {
            // Only the current type's history category is cleared, then the visible adapter is
            // emptied to match.
            int queryType = "相互作用".equals(type) ? interactType : incompatType;
            dataManager.clearInteractChecks(queryType);
            resultAdapter.clear();
        });

        // listView上下滚动隐藏键盘
        binding.lvSearch.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state drops focus and hides the keyboard, so results under
                // it become reachable.
                binding.etSearch.clearFocus();
                hideKeyboard(binding.etSearch);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * 判断跳转
     */
    private void dispatchCheck(String[] drugIds, String[] drugNames, String type) {
        // One drug gets a single-drug query covering everything recorded for it, and two or more
        // get a combined detail check. For example, {"12"} with "相互作用" goes to InteractQueryTask,
        // and {"12","34"} goes to InteractDetailTask.
        if (type.equals("相互作用")) {
            if (drugIds.length == 1) {
                startInteractQuery(drugIds[0], drugNames[0]);
            } else {
                startDetailCheck(drugIds, drugNames, type);
            }
        } else if (type.equals("配伍禁忌")) {
            if (drugIds.length == 1) {
                startIncompatQuery(drugIds[0], drugNames[0]);
            } else {
                startDetailCheck(drugIds, drugNames, type);
            }
        }
    }

    private void startInteractQuery(String id, String name) {
        // A fresh task is built for every check because an AsyncTask instance can execute only
        // once; the field keeps the latest one.
        queryTask = new InteractQueryTask(id, name);
        queryTask.execute();
    }

    private void startIncompatQuery(String id, String name) {
        incompatQueryTask = new IncompatibilityQueryTask(id, name);
        incompatQueryTask.execute();
    }

    private void startDetailCheck(String[] drugIds, String[] drugNames, String type) {
        if (type.equals("相互作用")) {
            detailTask = new InteractDetailTask(drugIds, drugNames, type);
            // The arrays go both to the constructor and to execute. doInBackground reads them from
            // params, and onPostExecute uses the constructor copies for the Intent extras.
            detailTask.execute(drugIds, drugNames);
        } else if (type.equals("配伍禁忌")) {
            incompatDetailTask = new IncompatibilityDetailTask(drugIds, drugNames, type);
            incompatDetailTask.execute(drugIds, drugNames);
        }
    }

    private void handleCheckClick(InteractCheck check, int position) {
        if (check != null) {
            // Replays a stored check: ids are split on commas and names on "-", and the two arrays
            // are expected to align by index. For example, "12,34" with "A-B" gives {"12","34"}
            // and {"A","B"}, which takes the multi-drug path, while a record with one id takes the
            // single-drug path.
            String[] drugIds = check.generalIds.split(",");
            String[] drugNames = check.dgDrugNames.split("-");
            dispatchCheck(drugIds, drugNames, type);
        }
    }

    /**
     * 加载历史记录
     */
    private void loadInteractList() {
        // 若已选中药物，则不加载历史记录
        if (selectedList != null && selectedList.size() > 0) {
            return;
        }
        int queryType = "相互作用".equals(type) ? interactType : incompatType;
        // Load-more and pull-to-refresh are switched off because the whole history for the
        // category is read at once.
        binding.rvHistory.setLayoutManager(new LinearLayoutManager(InteractListActivity.this));
        binding.rvHistory.setLoadingMoreEnabled(false);
        binding.rvHistory.setPullRefreshEnabled(false);
        List<InteractCheck> interactChecks = dataManager.getInteractChecks(queryType);
        // Each call builds a new adapter over the current category's records. The click listener
        // is attached afterwards so tapping a record replays it through handleCheckClick.
        resultAdapter = new CheckResultAdapter(InteractListActivity.this, queryType, interactChecks);
        binding.rvHistory.setAdapter(resultAdapter);
        resultAdapter.notifyDataSetChanged();
        resultAdapter.setOnItemClickListener((check, position) -> handleCheckClick(check, position));
        binding.layoutHistory.setVisibility(View.VISIBLE);
        // The clear-history button is shown only when there is something to clear.
        if (interactChecks.size() == 0) {
            binding.btnClearHistory.setVisibility(View.GONE);
        } else {
            binding.btnClearHistory.setVisibility(View.VISIBLE);
        }
        updateEmptyView();
    }

    /**
     * 更新已选择药品视图列表
     */
    private void updateSelectionUi() {
        // The list is notified first, so adds and removes show before the buttons and hint are
        // recomputed.
        selectedAdapter.notifyDataSetChanged();
        // Both buttons are enabled first, and the branches below disable them again for an empty
        // selection.
        binding.btnClear.setEnabled(true);
        binding.btnClear.setTextColor(getResources().getColor(R.color.enabledText));
        binding.btnCheck.setEnabled(true);
        binding.btnCheck.setTextColor(getResources().getColor(R.color.enabledText));
        if (selectedList.isEmpty()) {
            binding.etSearch.setHint("请输入药物名称");
            binding.lvSearch.setVisibility(View.VISIBLE);
            binding.layoutSelected.setVisibility(View.GONE);
            binding.btnClear.setEnabled(false);
            binding.btnClear.setTextColor(getResources().getColor(R.color.disabledText));
            binding.btnCheck.setEnabled(false);
            binding.btnCheck.setTextColor(getResources().getColor(R.color.disabledText));
        } else if (selectedList.size() == 1) {
            binding.etSearch.setHint("请输入药物名称");
        } else if (selectedList.size() > 1) {
            binding.etSearch.setHint("请输入药物名称");
            // The search click appends a drug before calling here, so a sixth drug sits at index
            // 5. Removing that index drops the newest drug: size 6 becomes 5, and a toast explains
            // the limit.
            if (selectedList.size() > 5) {
                selectedList.remove(5);
                showToast("最多只允许添加5种药物");
            }
        }
        // Clearing the text fires the TextWatcher with empty text, whose branch switches panels
        // and reloads history.
        binding.etSearch.setText("");
        binding.tvSelectedCount.setText("已选择 " + selectedList.size() + " 种药物");
        SpannableStringBuilder ssb = new SpannableStringBuilder(binding.tvSelectedCount.getText());
        // "已选择 " is four characters long, so offsets 4 to 6 cover the count digit and the space
        // after it. For example, in "已选择 3 种药物" the "3 " is coloured, and the five-drug cap keeps
        // the count to one digit.
        ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.accent)), 4, 6,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        binding.tvSelectedCount.setMovementMethod(LinkMovementMethod.getInstance());
        binding.tvSelectedCount.setText(ssb);
        updateEmptyView();
    }

    /**
     * 隐藏结果列表
     */
    private void hideResultList() {
        // Only history is hidden here; the caller's later visibility changes feed updateEmptyView.
        binding.layoutHistory.setVisibility(View.GONE);
    }

    /**
     * Counts null as zero, because optJSONArray gives null for a missing key and the four list
     * sizes are summed.
     */
    private static int lengthOf(JSONArray array) {
        return array == null ? 0 : array.length();
    }

    /**
     * 更新空视图
     */
    private void updateEmptyView() {
        // The empty view is hidden when at least one visible area has content: history rows,
        // search results, or selected drugs. It is shown otherwise, for example with the search
        // list visible but no results yet.
        if ((binding.layoutHistory.getVisibility() == View.VISIBLE && resultAdapter != null && resultAdapter.getItemCount() > 0) || (binding.lvSearch.getVisibility() == View.VISIBLE && searchResults.size() > 0) || (binding.lvSelected.getVisibility() == View.VISIBLE && selectedList.size() > 0)) {
            binding.layoutEmpty.setVisibility(View.GONE);
        } else {
            binding.layoutEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        // 沉浸式状态栏
        setStatusBar4FitsSystemWindows(true);

        setHeaderBack();
        setHeaderTitle(type);

        // The label joins a fixed prefix with the type, so each mode names its own check.
        binding.btnCheck.setText("查看" + type);

        // searchAdapter is backed by searchResults itself, so SearchTask edits that list and then
        // only notifies. A tapped result is added once, with duplicates detected through Interact
        // equality, and the view then switches to the selection panel.
        searchAdapter = new InteractListAdapter(InteractListActivity.this, searchResults, true, new InteractListAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(Interact interact) {
                binding.lvSearch.setVisibility(View.GONE);
                binding.layoutSelected.setVisibility(View.VISIBLE);
                if (!selectedList.contains(interact)) {
                    selectedList.add(interact);
                }
                updateSelectionUi();
            }
        }, type);
        binding.lvSearch.setAdapter(searchAdapter);

        // selectedAdapter shares selectedList, so removing the tapped drug and calling
        // updateSelectionUi refreshes both the list and the buttons.
        selectedAdapter = new InteractListAdapter(InteractListActivity.this, selectedList, false, new InteractListAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(Interact interact) {
                selectedList.remove(interact);
                updateSelectionUi();
            }
        }, type);
        binding.lvSelected.setAdapter(selectedAdapter);

    }

    /**
     * 药品名称搜索task
     */
    private class SearchTask extends AsyncTask<Object, Integer, String> {

        /**
         * This object first carries the request fields. doInBackground then replaces it with the
         * response, which holds list, total and start.
         */
        InteractResult result;
        boolean failed;

        public SearchTask(String keyword, int start) {
            result = new InteractResult();
            // The keyword is trimmed, pages hold 20 rows, and rows are grouped by general_id so
            // each drug appears once.
            result.keyword = keyword.trim();
            result.start = start;
            result.limit = 20;
            result.type = type;
            result.groupByField = "general_id";
        }

        @Override
        protected void onPreExecute() {
            binding.layoutProgress.getRoot().setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Object... arg0) {
            try {
                result = ApiClient.searchInteractDrugs(result);
            } catch (Exception e) {
                e.printStackTrace();
                // failed is set on the worker thread and read in onPostExecute, where it shows a
                // toast and leaves the current results untouched.
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String re) {
            binding.layoutProgress.getRoot().setVisibility(View.GONE);
            if (failed) {
                ToastUtil.show(mContext, "查询失败，请稍后重试");
                return;
            }
            // Offset 0 means a new keyword, so old rows are dropped; any other offset appends.
            if (result.start == 0) {
                searchResults.clear();
            }
            if (result != null) {
                if (result.list != null && result.list.size() != 0) {
                    searchResults.addAll(result.list);
                }
            }
            // More pages are offered while fewer rows are loaded than the server total and the
            // list is under 500. For example, with a total of 35, the first 20 rows give true, and
            // 35 loaded rows give false.
            searchAdapter.setHasMore(
                    searchResults.size() < result.total
                    && searchResults.size() < 500);
            searchAdapter.notifyDataSetChanged();
            updateEmptyView();
        }
    }

    /**
     * 加载药物相互作用task
     */
    class InteractQueryTask extends AsyncTask<Void, Void, String> {

        String drugId, drugName;

        public InteractQueryTask(String mId, String name) {
            this.drugId = mId;
            this.drugName = name;
        }

        @Override
        protected void onPreExecute() {
            binding.layoutProgress.getRoot().setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String result = null;
            try {
                // Any exception leaves result null, which onPostExecute treats as no data and
                // returns without a message.
                result = ApiClient.getInteractEachOther(drugId, AppUtils.getToken(mContext));
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            binding.layoutProgress.getRoot().setVisibility(View.GONE);
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                // The response is decrypted and then parsed. A decrypt or parse failure falls into
                // the empty catch below and shows nothing.
                String decryptResponse = AesDecryptUtil.decrypt(result, "YOUR_DECRYPT_KEY");
                JSONObject root = new JSONObject(decryptResponse);
                JSONObject data = root.optJSONObject("data");
                if (data != null) {
                    JSONArray serious = data.optJSONArray("seriousList");
                    JSONArray cautious = data.optJSONArray("cautiousList");
                    JSONArray attention = data.optJSONArray("attentionList");
                    JSONArray contraindications = data.optJSONArray("contraindicationsList");
                    // The sizes of the four severity lists are summed, and any entry at all opens
                    // the detail screen. For example, lists of sizes 0, 2, 0 and 0 give 2, so the
                    // screen opens.
                    if (lengthOf(serious) + lengthOf(cautious) + lengthOf(attention) + lengthOf(contraindications) > 0) {
                        Intent intent = new Intent(mContext, DrugInteractEachOtherActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("mId", drugId);
                        bundle.putSerializable("type", type);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // History is written only when something was found, so empty results never
                        // appear in the list.
                        dataManager.addInteractCheck(drugId, drugName, interactType);
                    } else {
                        ToastUtil.show(mContext, "在资料库中，未发现本组用药的不妥之处，但并不表示本组药一定是安全的。");
                    }
                } else {
                    ToastUtil.show(mContext, "在资料库中，未发现本组用药的不妥之处，但并不表示本组药一定是安全的。");
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 方法说明：配伍禁忌查询
     */
    class IncompatibilityQueryTask extends AsyncTask<Void, Void, JSONObject> {

        String drugId;

        String drugName;

        boolean failed;

        public IncompatibilityQueryTask(String drugId, String drugName) {
            this.drugId = drugId;
            this.drugName = drugName;
        }

        @Override
        protected void onPreExecute() {
            binding.layoutProgress.getRoot().setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            JSONObject result = null;
            try {
                // Only a JSONException sets failed. A null result without one falls through to the
                // "not found" message instead.
                result = ApiClient.getIncompatibilityList(drugId);
            } catch (JSONException e) {
                result = null;
                failed = true;
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            binding.layoutProgress.getRoot().setVisibility(View.GONE);
            if (failed) {
                ToastUtil.show(mContext, "查询失败，请稍后重试");
                return;
            }
            if (result != null) {
                JSONObject items = result.optJSONObject("items");
                // An "items" object with at least one key counts as found.
                if (items != null && items.keys().hasNext()) {
                    // 有信息，跳转
                    Intent intent = new Intent(mContext, IncompatibilityListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detailId", drugId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    dataManager.addInteractCheck(drugId, drugName, incompatType);
                } else {
                    ToastUtil.show(mContext, "在资料库中，未发现本组用药 的配伍禁忌，但并不表示一定 不存在配伍禁忌。");
                }
            } else {
                ToastUtil.show(mContext, "在资料库中，未发现本组用药 的配伍禁忌，但并不表示一定 不存在配伍禁忌。");
            }
        }
    }

    /**
     * 相互作用详细
     */
    protected class InteractDetailTask extends AsyncTask<Object, Integer, List<InteractDetail>> {

        String[] drugIds;
        String[] drugNames;
        String type;

        boolean failed;

        public InteractDetailTask(String[] drugIds, String[] drugNames, String type) {
            this.drugIds = drugIds;
            this.drugNames = drugNames;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            binding.layoutProgress.getRoot().setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected List<InteractDetail> doInBackground(Object... params) {
            List<InteractDetail> detailList = null;
            try {
                // Ids and names come from the execute parameters in that order. The activity's
                // type is passed, which has the same value as this task's copy.
                detailList = ApiClient.getInteractDetails((String[]) params[0],
                        (String[]) params[1], dataManager, InteractListActivity.this.type, true);
            } catch (JSONException e) {
                e.printStackTrace();
                failed = true;
            }
            return detailList;
        }

        @Override
        protected void onPostExecute(List<InteractDetail> detailList) {
            binding.layoutProgress.getRoot().setVisibility(View.GONE);
            if (failed) {
                ToastUtil.show(mContext, "查询失败，请稍后重试");
                return;
            }
            if (detailList != null && detailList.size() > 0) {
                StringBuilder name = new StringBuilder();
                int count = 0;
                // Counts the entries whose base ingredient name is non-empty. When every entry has
                // one, a same-ingredient warning replaces the detail screen; for example, "X" and
                // "Y" build "X,Y,", and the trailing comma is removed to give "X,Y". If any entry
                // lacks a name, the full list opens in the detail screen instead.
                for (InteractDetail detail : detailList) {
                    if (!TextUtils.isEmpty(detail.base.ingredientsName)) {
                        name.append(detail.base.ingredientsName);
                        name.append(",");
                        count++;
                    }
                }
                if (detailList.size() == count) {
                    if (name.length() > 0) {
                        name.deleteCharAt(name.length() - 1);
                        ToastUtil.show(mContext, "药品中存在相同成分”" + name.toString() + "“，可能有过量的危险，谨慎合用");
                    }
                } else {
                    Intent intent = new Intent(mContext, InteractDetailActivity.class);
                    intent.putExtra("drugs", drugIds);
                    intent.putExtra("drugNames", drugNames);
                    intent.putExtra("type", InteractListActivity.this.type);
                    intent.putExtra("isAddRecord", true);
                    // The full detail list travels with the Intent, so the detail screen can show
                    // it without querying again.
                    intent.putExtra("result", (Serializable) detailList);
                    startActivity(intent);
                }
            } else {
                ToastUtil.show(mContext, "在资料库中，未发现本组用药的不妥之处，但并不表示本组药一定是安全的。");
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled task never reaches onPostExecute, so the progress overlay is hidden here
            // as well.
            binding.layoutProgress.getRoot().setVisibility(View.GONE);
            super.onCancelled();
        }
    }

    /**
     * 配伍禁忌详情
     */
    @SuppressLint("StaticFieldLeak")
    protected class IncompatibilityDetailTask extends AsyncTask<Object, Integer, String> {

        String[] drugIds;
        String[] drugNames;
        String type;

        public IncompatibilityDetailTask(String[] drugIds, String[] drugNames, String type) {
            this.drugIds = drugIds;
            this.drugNames = drugNames;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            binding.layoutProgress.getRoot().setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            String result;
            try {
                // A JSONException returns null, and onPostExecute then only hides the progress
                // overlay.
                result = ApiClient.getIncompatibilityDetail((String[]) params[0], (String[]) params[1], dataManager, true);
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            binding.layoutProgress.getRoot().setVisibility(View.GONE);
            if (!TextUtils.isEmpty(result)) {
                List<Incompatibility> incompatibilityList = new ArrayList<>();
                try {
                    JSONObject root = new JSONObject(result);
                    // getJSONObject throws when "data" is missing, which lands in the catch below
                    // and shows the failure toast.
                    JSONObject data = root.getJSONObject("data");
                    int sameIngredient = data.optInt("sameIngredient");
                    String sameIngredientName = data.optString("sameIngredientName");
                    JSONArray items = data.optJSONArray("items");
                    // A missing "items" array is treated as empty.
                    for (int i = 0; items != null && i < items.length(); i++) {
                        JSONObject object = items.optJSONObject(i);
                        Incompatibility incompatibilityBean = new Incompatibility(object);
                        incompatibilityList.add(incompatibilityBean);
                    }
                    // There are three outcomes. With no shared ingredient and no items, a "not
                    // found" toast is shown. A sameIngredient of 1 always gives the warning toast,
                    // even when items exist. Anything else opens the detail screen with the ids,
                    // names and type.
                    if (sameIngredient == 0 && incompatibilityList.size() == 0) {
                        ToastUtil.show(mContext, "在资料库中，未发现本组用药 的配伍禁忌，但并不表示一定 不存在配伍禁忌。");
                        return;
                    } else if (sameIngredient == 1) {
                        ToastUtil.show(mContext, "药品中存在相同成分”" + sameIngredientName + "“，可能有过量的危险，谨慎合用");
                    } else {
                        Intent intent = new Intent(mContext, IncompatibilityListDetailActivity.class);
                        intent.putExtra("drugs", drugIds);
                        intent.putExtra("drugNames", drugNames);
                        intent.putExtra("type", type);
                        intent.putExtra("isAddRecord", true);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    // A malformed response body shows a message.
                    ToastUtil.show(mContext, "查询失败，请稍后重试");
                }
            }
        }

        @Override
        protected void onCancelled() {
            binding.layoutProgress.getRoot().setVisibility(View.GONE);
            super.onCancelled();
        }
    }

}
