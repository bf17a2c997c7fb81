/*
 * Lets the user pick expertise areas from two flow layouts. One shows the chosen areas, each
 * labelled with a trailing "  ×"; the other shows suggestions, which either arrive in the intent
 * extras or are fetched by LoadAreasTask using the profession code. Both suggestion paths drop any
 * entry whose suffixed label is already in selectedAreas, so the two lists do not overlap at load
 * time. Tag clicks and the confirm button are handled by listener classes that receive this
 * activity, and selectedAreas and suggestedAreas are package-visible fields.
 */
package cn.dorvebex.android.account.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.widget.FlowLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreasExpertiseActivity extends BaseCompatActivity {
    /**
     * Sent to UserApi.getProfessions when no suggestions come in the extras.
     */
    private String professionCode;
    LinearLayout selectedContainer;
    FlowLayout selectedFlow, suggestionFlow;
    private LoadAreasTask loadTask;
    private View progressView;
    private LinearLayout emptyView;
    private Button confirmButton;
    ArrayList<String> selectedAreas = new ArrayList<>();
    ArrayList<String> suggestedAreas = new ArrayList<>();
    private boolean showSelected; //是否显示已选择的擅长领域

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_expertise_areas);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            showSelected = extras.getBoolean("isShowSelected");
            professionCode = extras.getString("professionCode");
            selectedAreas = extras.getStringArrayList("mAreasData");
            suggestedAreas = extras.getStringArrayList("areasData");
        }
        // Missing lists become empty ones, so the loops and setViews below never see null. When
        // showSelected is false, earlier selections are dropped.
        if (selectedAreas == null) selectedAreas = new ArrayList<>();
        if (suggestedAreas == null) suggestedAreas = new ArrayList<>();
        if (!showSelected) selectedAreas.clear();
        // Each label is replaced in place with its suffixed form, keeping size and order: "A"
        // becomes "A  ×". Both suggestion filters compare against this form.
        for (int i = 0; i < selectedAreas.size(); i++) {
            String text = selectedAreas.get(i) + "  " + "\u00d7";
            selectedAreas.remove(i);
            selectedAreas.add(i, text);
        }
        initViews();
        bindListeners();
        //init selected expertise_areas
        if (selectedAreas == null || selectedAreas.size() == 0) {
            selectedContainer.setVisibility(View.GONE);
        } else {
            selectedContainer.setVisibility(View.VISIBLE);
        }
        selectedFlow.setViews(selectedAreas);
        //get suggested expertise_areas
        if (suggestedAreas == null || suggestedAreas.size() == 0) {
            // With no suggestions in the extras, the progress view is shown and the list is
            // fetched; LoadAreasTask then fills and filters suggestedAreas itself.
            progressView.setVisibility(View.VISIBLE);
            //获取推荐专业研究领域
            loadTask = new LoadAreasTask();
            loadTask.execute();
        } else {
            //过滤已选中的领域
            for (int m = 0; m < suggestedAreas.size(); m++) {
                for (int n = 0; n < selectedAreas.size(); n++) {
                    String tagName = selectedAreas.get(n);
                    // Selected labels carry the "  ×" suffix, so the suggestion is compared with
                    // that suffix appended.
                    if (tagName.equals(suggestedAreas.get(m) + "  " + "\u00d7")) {
                        //已选中的领域不再推荐
                        suggestedAreas.remove(m);
                        // Lowering m makes the loop check index m again, which now holds the next
                        // suggestion. For example, [A, B, C] with selected ["B  ×"] gives [A, C],
                        // and C is still checked.
                        m--;
                        break;
                    }
                }
            }
            suggestionFlow.setViews(suggestedAreas);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super keeps onPostExecute from touching the views of a destroyed
        // screen.
        if (loadTask != null) loadTask.cancel(true);
        super.onDestroy();
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new AreasExpertiseConfirmListener(this));
        suggestionFlow.setItemClickListener(new ExpertiseTagAddListener(this));
        selectedFlow.setItemClickListener(new ExpertiseTagRemoveListener(this));
    }

    private void initViews() {
        initHeader();
        setHeaderTitle("选择擅长领域");
        initHeaderBack();
        selectedContainer = findViewById(R.id.linearChosen);
        selectedFlow = findViewById(R.id.chosenTypesFlow);
        suggestionFlow = findViewById(R.id.recommendFlow);
        // The progress view is found with an id from the video player library's R class.
        progressView = findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
        //无数据时显示的页面
        emptyView = findViewById(R.id.empty_view);
        confirmButton = findViewById(R.id.complete_selection_button);
    }

    /**
     * 获取专业领域
     */
    class LoadAreasTask extends AsyncTask<Object, Integer, String> {
        /**
         * error and networkAvailable carry state from the background and pre-execute steps to
         * onPostExecute on the UI thread.
         */
        private Exception error;
        private boolean networkAvailable = false;

        @Override
        protected void onPostExecute(String result) {
            // The progress view is hidden on every outcome. Being offline returns with no message,
            // while a caught exception is toasted.
            progressView.setVisibility(View.GONE);
            if (!networkAvailable) {
                return;
            }

            if (error != null) {
                ToastUtil.showToast(AreasExpertiseActivity.this, error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                // suggestedAreas is replaced before parsing. A parse failure, such as a missing
                // data object, lands in the catch, which only prints the stack trace.
                suggestedAreas = new ArrayList<>();
                JSONObject rootObj = new JSONObject(result);
                JSONObject dataObj = rootObj.optJSONObject("data");
                JSONArray array = dataObj.optJSONArray("research");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        suggestedAreas.add(array.getString(i));
                    }
                    emptyView.setVisibility(View.GONE);
                    suggestionFlow.setVisibility(View.VISIBLE);
                    for (int m = 0; m < suggestedAreas.size(); m++) {
                        for (int n = 0; n < selectedAreas.size(); n++) {
                            String tagName = selectedAreas.get(n);
                            if (tagName.equals(suggestedAreas.get(m) + "  " + "\u00d7")) {
                                //已选中的领域不再推荐
                                suggestedAreas.remove(m);
                                m--;
                                break;
                            }
                        }
                    }
                    suggestionFlow.setViews(suggestedAreas);
                } else {
                    // An empty or missing research array shows emptyView in place of the
                    // suggestion flow.
                    emptyView.setVisibility(View.VISIBLE);
                    suggestionFlow.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // Read on the UI thread before doInBackground, which skips the request when this is
            // false.
            networkAvailable = NetworkUtil.getNetworkState(AreasExpertiseActivity.this) != 0;
            if (networkAvailable) {
                progressView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    result = UserApi.getProfessions(professionCode);
                }
            } catch (Exception e) {
                error = e;
            }

            return result;
        }
    }
}
