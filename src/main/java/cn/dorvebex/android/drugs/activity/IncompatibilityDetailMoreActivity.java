/*
 * Fetches a fuller compatibility record from four intent extras and shows it in an
 * IncompatibilityListDetailFragment placed in the fgt_detail container. DetailMoreLoadTask does
 * the request in the background, and when the result is null no fragment is added.
 */
package cn.dorvebex.android.drugs.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.drugs.fragment.IncompatibilityListDetailFragment;
import cn.dorvebex.android.drugs.model.Incompatibility;

import cn.dorvebex.android.R;

import org.json.JSONObject;

/**
 * 配伍禁忌详情页(更多)Activity
 */
public class IncompatibilityDetailMoreActivity extends BaseCompatActivity {
    private String patibilityId;
    private String solution;
    private String patibility;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incompatibility_more_detail);
        final Bundle extras = getIntent().getExtras();
        // Assumes extras exist; a null Bundle would throw here.
        patibilityId = extras.getString("patibilityId");
        solution = extras.getString("solution");
        patibility = extras.getString("patibility");
        type = extras.getString("type");

        setWin4TransparentStatusBar();
        setHeaderTitle("配伍禁忌");
        setHeaderBack();
        new DetailMoreLoadTask().execute();
    }

    class DetailMoreLoadTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // The arguments go in the order solution, type, patibility, not the order the
                // fields are declared in.
                return ApiClient.getIncompatibilityDetailMore(patibilityId, solution, type, patibility);
            } catch (org.json.JSONException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            if(json != null) {
                Incompatibility incompatibility = new Incompatibility(json);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // replace removes any fragment already in fgt_detail before adding the new one.
                transaction.replace(R.id.fgt_detail, IncompatibilityListDetailFragment.newInstance(incompatibility, 2));
                // The task can finish after the activity has saved its state, and a plain commit
                // would then throw. This commit goes ahead, but the transaction may be lost if the
                // state is restored.
                transaction.commitAllowingStateLoss();
            }
        }
    }
}
