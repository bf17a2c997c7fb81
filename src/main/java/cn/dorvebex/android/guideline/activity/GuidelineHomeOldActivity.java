/*
 * An older guideline home screen. It shows the "最新指南" header, a search text view, a "more" link
 * and the user's avatar. It adds an unfiltered GuideListFragment tagged "new". Every onResume
 * cancels the previous user-info fetch and starts a new one reporting to MembershipCallback.
 * onDestroy cancels both tasks so they don't report to a destroyed screen.
 */
package cn.dorvebex.android.guideline.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.R;
import cn.dorvebex.android.branch2.GuideListFragment;
import cn.dorvebex.android.article.task.FetchArticleDetailTask;
import cn.dorvebex.android.article.task.FetchUserInfoTask;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.common.util.PrefsHolder;

/**
 * 临床指南首页
 *
 */
public class GuidelineHomeOldActivity extends BaseCompatActivity {
    int pageIndex;

    private TextView titleView;
    TextView moreView;
    TextView expireView;

    TaskSuccessListener taskListener;
    FetchArticleDetailTask dataTask;
    private TaskSuccessListener homeTaskListener;
    private FetchUserInfoTask statusTask;

    /**
     * Must run after initViews, which assigns titleView and moreView.
     */
    private void initListener(){
        titleView.setOnClickListener(new SearchClickListener(this));
        moreView.setOnClickListener(new TaskClickListener(this));
    }

    private void initViews(){
        initHeader();
        setHeaderTitle("最新指南");
        setHeaderBack();
        titleView=findViewById(R.id.search_input_text);
        expireView= findViewById(R.id.vip_title);
        moreView=findViewById(R.id.guide_more_text);
        ImageView imageView=findViewById(R.id.avatar_main_image);
        String avatar=PrefsHolder.userPrefs.getString("user_avatar", "");
        if(!TextUtils.isEmpty(avatar)){
            // The avatar URL's suffix after the last underscore becomes "middle", so "abc_large"
            // becomes "abc_middle". An empty avatar shows the default 40 image instead.
            String thumbnail=avatar.substring(0,avatar.lastIndexOf("_")+1)+"middle";
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(thumbnail, imageView);
        }
        else
            imageView.setImageResource(R.drawable.ic_default_avatar_40);


        FragmentManager fragmentManager= getSupportFragmentManager();
        // All four arguments are null, so the list is not limited to a branch, publisher or pay
        // flag.
        LazyLoadFragment fragment = GuideListFragment.newBranchInstance(null, null, null, null);
        fragment.setUserVisibleHint(true);
        FragmentTransaction transaction= fragmentManager.beginTransaction();
        transaction.add( R.id.main_container, fragment,"new");
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_guideline2);
        mContext=this;
        initViews();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each task is cancelled and nulled only if it exists.
        if( dataTask!=null ) {
            dataTask.cancel(true);
            dataTask=null;
        }
        if(statusTask!=null) {
            statusTask.cancel(true);
            statusTask=null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The callback is built on the first resume and reused afterwards.
        if( homeTaskListener==null )
            homeTaskListener=new MembershipCallback(this);

        // A fetch still pending from an earlier resume is cancelled before the new one starts.
        if(statusTask!=null)
            statusTask.cancel(true);
        statusTask = new FetchUserInfoTask(mContext,homeTaskListener);
        statusTask.execute();
    }
}
