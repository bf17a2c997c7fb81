/*
 * A page describing guideline VIP membership. onCreate reads the entry source and expiry value,
 * fills the header, the member card and the avatar, and adds a BranchListFragment created with
 * "Z". The entry source is passed to that fragment as a keyword when present. Each onResume starts
 * a fresh user-info fetch whose result goes to GuideVipMembershipCallback and redraws the avatar.
 * When the page was opened from "quick" and setResultFlag has been called, going back returns
 * RESULT_OK with resultData "success".
 */
package cn.dorvebex.android.guideline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.R;
import cn.dorvebex.android.branch2.BranchListFragment;
import cn.dorvebex.android.branch2.GuideVipPublisherFragment;
import cn.dorvebex.android.article.task.FetchArticleDetailTask;
import cn.dorvebex.android.article.task.FetchUserInfoTask;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.PrefsHolder;

/**
 * 指南会员权益介绍类
 *
 */
public class GuideVipActivity extends BaseCompatActivity {
    private View vipCardView;
    TextView expireView;
    TextView renewView;

    private ImageView avatarView;

    /**
     * Besides deciding the back-press result, a non-empty value becomes the branch fragment's
     * keyword.
     */
    String from; //页面跳转来源
    /**
     * The value is 0 when the intent has no guide_vip_end_time extra, and 0 shows the
     * not-yet-a-member text.
     */
    int endTime;//到期时间

    String token;

    FragmentManager fragmentManager;
    String fragmentTag;
    BranchListFragment branchFragment;
    GuideVipPublisherFragment infoFragment;

    TaskSuccessListener taskListener;
    FetchArticleDetailTask  dataTask;

    private FetchUserInfoTask vipTask;
    private TaskSuccessListener vipTaskListener;

    /**
     * Starts at 0 and becomes 1 only through setResultFlag. Once set, it is never cleared.
     */
    int resultFlag=0;

    @Override
    public void onBackPressed() {
        // Both conditions must hold. A "quick" entry without setResultFlag leaves the result at
        // its default.
        if( "quick".equals(from) && resultFlag==1  ){
            Bundle result = new Bundle();
            result.putString("resultData", "success");
            Intent intent = new Intent();
            intent.putExtras(result);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_guide);

        Bundle extras = getIntent().getExtras();
        if( extras != null ){
            from = extras.getString("from");
            endTime=extras.getInt("guide_vip_end_time",0);
        }

        mContext=this;
        token= PrefsHolder.userPrefs.getString("user_token", "");
        initViews();
        initListener();

        // Matches the tag used in the add call below, so the fragment can be found again by this
        // tag.
        fragmentTag="branch";
        fragmentManager=getSupportFragmentManager();
        branchFragment= BranchListFragment.newInstance("Z");
        if(!TextUtils.isEmpty(from))
            branchFragment.setKeyword(from);
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_layout,branchFragment,"branch");
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback is created once and reused across resumes.
        if( vipTaskListener==null )
            vipTaskListener=new GuideVipMembershipCallback(this);
        // Any fetch still running from an earlier resume is cancelled, so only the newest task is
        // pending.
        if (vipTask != null) vipTask.cancel(true);
        vipTask = new FetchUserInfoTask(mContext, vipTaskListener);
        vipTask.execute();

        String avatar=PrefsHolder.userPrefs.getString("user_avatar", "");
        if(!TextUtils.isEmpty(avatar)){
            // Everything after the last underscore is replaced with "middle", so "abc_large"
            // becomes "abc_middle". With no underscore, lastIndexOf gives -1 and the result is
            // just "middle".
            String thumbnail=avatar.substring(0,avatar.lastIndexOf("_")+1)+"middle";
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(thumbnail, avatarView);
        }
    }

    /**
     * Must run after initViews, which assigns the three views used here.
     */
    private void initListener(){
        vipCardView.setOnClickListener(new GuideVipCloseClickListener(this));
        renewView.setOnClickListener(new GuideVipTabClickListener(this));
        expireView.setOnClickListener(new VipButtonClickListener(this));
    }

    private void initViews(){
        initHeader();
        setHeaderTitle("指南VIP会员");
        vipCardView=findViewById(R.id.guide_vip_card);
        vipCardView.setVisibility(View.VISIBLE);
        String endTimeStr="";

        // An endTime of 0 shows the not-opened text. Any other value is converted by DateUtil2 and
        // shown as a yyyy-MM-dd expiry date.
        if(endTime==0)
        {
            endTimeStr="当前未开通指南VIP";
        }else{
            endTimeStr="您的会员将在"+ DateUtil2.format2(DateUtil2.toDate(endTime),"yyyy-MM-dd")+"到期";
        }
        expireView=findViewById(R.id.vip_title);
        expireView.setText(endTimeStr);
        renewView=findViewById(R.id.vip_renew_text);
        avatarView=findViewById(R.id.avatar_main_image);
        String avatar=PrefsHolder.userPrefs.getString("user_avatar", "");
        if(!TextUtils.isEmpty(avatar)){
            String thumbnail=avatar.substring(0,avatar.lastIndexOf("_")+1)+"middle";
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(thumbnail, avatarView);
        }
        else
            avatarView.setImageResource(R.drawable.ic_default_avatar_40);

    }

    /**
     * Arms the RESULT_OK reply that onBackPressed sends to a "quick" caller.
     */
    public void setResultFlag(){
        resultFlag=1;
    }
}
