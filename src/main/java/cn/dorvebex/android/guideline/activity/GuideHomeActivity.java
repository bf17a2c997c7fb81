/*
 * The clinical guideline home screen. It reads an optional branch_id from the intent, sets the
 * header title and back button, and shows a search icon in the header image slot. It hosts a
 * GuidelineTabFragment for that branch. initViews must run before initListener because the banner
 * view is looked up there.
 */
package cn.dorvebex.android.guideline.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.R;
import cn.dorvebex.android.branch2.GuidelineTabFragment;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.base.BaseFragment;

/**
 * 临床指南首页
 *
 */
public class GuideHomeActivity extends BaseCompatActivity {
    /**
     * The branch id stays 0 when the intent has no extras or no branch_id key.
     */
    private int branchId;
    private ImageView bannerView;


    private void initListener(){
        bannerView.setOnClickListener(new GuideSearchClickListener(this));
    }

    private void initViews(){
        initHeader();
        setHeaderTitle("临床指南");
        setHeaderBack();

        bannerView = findViewById(R.id.image_view_2);
        bannerView.setImageResource(R.drawable.ic_guide_search);
        // Padding is applied in raw pixels, not dp.
        bannerView.setPadding(20,2,20,2);
        bannerView.setVisibility(View.VISIBLE);

        FragmentManager fragmentManager= getSupportFragmentManager();
        // After recreation the restored fragment is already in the container, so adding another
        // one here would stack a duplicate.
        if (fragmentManager.findFragmentById(R.id.main_container) != null) return;
        BaseFragment fragment = GuidelineTabFragment.newInstance(branchId, null);
        fragment.setUserVisibleHint(true);
        FragmentTransaction transaction= fragmentManager.beginTransaction();
        transaction.add( R.id.main_container, fragment);
        transaction.commit();
    }

    /**
     * branchId is read before initViews because the fragment is created with it there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_guideline);
        mContext = this;

        Bundle bundle = getIntent().getExtras();
        if( bundle != null ){
            branchId = bundle.getInt("branch_id");
        }

        initViews();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
