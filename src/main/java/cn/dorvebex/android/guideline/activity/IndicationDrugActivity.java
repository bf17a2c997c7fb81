/*
 * Shows a titled list of drugs passed in through the Intent extras and opens a drug detail screen
 * when one is tapped. The title and serialized drugList come from the extras. If the list is
 * missing or empty, the layout is shown without setting up the header or the list.
 */
package cn.dorvebex.android.guideline.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.drugs.activity.DrugsDetailMoreActivity;
import cn.dorvebex.android.search.model.MedicalSearch;

import j4.MedicalSearchAdapter2;

import java.util.ArrayList;

import cn.dorvebex.android.databinding.ActivityIndicationDrugBinding;

public class IndicationDrugActivity extends BaseCompatActivity {

    private ActivityIndicationDrugBinding binding;
    private String title;
    private ArrayList<MedicalSearch> drugList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityIndicationDrugBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent mIntent = getIntent();
        Bundle extras = mIntent.getExtras();
        // With no extras, both title and drugList stay null, which leads to the early return
        // below.
        if (extras != null) {
            title = extras.getString("title");
            drugList = (ArrayList<MedicalSearch>) extras.getSerializable("drugList");
        }
        // Returning here skips initViews, so the header title, the back button and the adapter are
        // never set.
        if (drugList == null || drugList.size() == 0) {
            return;
        }

        initViews();
    }

    private void initViews() {
        setWin4TransparentStatusBar();
        setHeaderTitle(title);
        setHeaderBack();

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        MedicalSearchAdapter2 adapter = new MedicalSearchAdapter2(mContext, drugList);
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MedicalSearchAdapter2.OnMedicalSearchItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle b = new Bundle();
                // The tapped position indexes drugList, the same list given to the adapter, and
                // that drug's detailId and genericName become the detail screen's extras.
                b.putString("detailId", drugList.get(position).drug.detailId);
                b.putString("name", drugList.get(position).drug.genericName);
                Intent i = new Intent(mContext, DrugsDetailMoreActivity.class);
                i.putExtras(b);
                startActivity(i);
            }
        });
    }
}
