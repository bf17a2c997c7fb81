/*
 * Hosts a DrugsDosagesFragment for one drug, using the name extra as the header title and passing
 * both name and id to the fragment.
 */
package cn.dorvebex.android.drugs.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.drugs.fragment.DrugsDosagesFragment;

import cn.dorvebex.android.R;

public class DrugsDosagesActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drugs_dosages);

        // The intent must carry extras, or the next line throws.
        Bundle bundle = getIntent().getExtras();
        String title = bundle.getString("name");
        String drugId = bundle.getString("id");
        setWin4TransparentStatusBar();
        setHeaderTitle(title);
        setHeaderBack();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, DrugsDosagesFragment.newInstance(title, drugId));
        // commitAllowingStateLoss commits even after state has been saved, and the transaction is
        // lost if that state is later restored.
        ft.commitAllowingStateLoss();
    }
}
