/*
 * Lists the collection categories as six tappable rows and opens the matching list screen for the
 * row tapped. onCreate inflates the layout, stores the activity in mContext, sets up the header
 * and then attaches one shared click listener to every row. That listener maps the row id to a
 * target activity and, for five of the rows, passes a category key and a display name as extras.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseActivity;

/**
 * 显示收藏分类列表页
 */
public class UserCollectTypeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_collect_type);

        // The click listener builds its Intents from mContext, so this must be set before any row
        // can be tapped.
        mContext = this;

        //初始化界面显示
        initViews();
        //绑定监听函数
        bindClickListeners();
    }

    private void initViews() {
        initHeader();

        setHeaderTitle(R.string.account_collect);
        setHeaderBack();
    }

    /**
     * Runs after setContentView, because each findViewById must find its row in
     * account_collect_type before a listener can be attached.
     */
    private void bindClickListeners() {
        LinearLayout layout_news = findViewById(R.id.layout_news);
        LinearLayout layout_research = findViewById(R.id.layout_research);
        LinearLayout layout_case = findViewById(R.id.layout_case);
        LinearLayout layout_eclass = findViewById(R.id.layout_eclass);
        LinearLayout layout_topic = findViewById(R.id.layout_topic);
        LinearLayout layout_meeting = findViewById(R.id.layout_meeting);
        layout_news.setOnClickListener(clickListener);
        layout_research.setOnClickListener(clickListener);
        layout_case.setOnClickListener(clickListener);
        layout_eclass.setOnClickListener(clickListener);
        layout_topic.setOnClickListener(clickListener);
        layout_meeting.setOnClickListener(clickListener);
    }

    /**
     * One listener serves all six rows and is created with the activity, so it already exists when
     * bindClickListeners runs.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = null;
            Intent intent = null;
            String type_name = null;
            // Five rows open the same list screen with different collect_type values, and the
            // e-class row sends "school" rather than its row name. An id outside these cases
            // leaves intent null, so nothing starts.
            switch (v.getId()){
                case R.id.layout_news:
                    type_name = getString(R.string.account_collect_type_news);
                    intent = new Intent(mContext, UserCollectListActivity.class);
                    bundle = new Bundle();
                    bundle.putString("collect_type", "news");
                    break;
                case R.id.layout_research:
                    type_name = getString(R.string.account_collect_type_research);
                    intent = new Intent(mContext, UserCollectListActivity.class);
                    bundle = new Bundle();
                    bundle.putString("collect_type", "research");
                    break;
                case R.id.layout_case:
                    type_name = getString(R.string.account_collect_type_case);
                    intent = new Intent(mContext, UserCollectListActivity.class);
                    bundle = new Bundle();
                    bundle.putString("collect_type", "case");
                    break;
                case R.id.layout_eclass:
                    type_name = getString(R.string.account_collect_type_eclass);
                    intent = new Intent(mContext, UserCollectListActivity.class);
                    bundle = new Bundle();
                    bundle.putString("collect_type", "school");
                    break;
                case R.id.layout_topic:
                    type_name = getString(R.string.account_collect_type_group_topic);
                    intent = new Intent(mContext, UserCollectListActivity.class);
                    bundle = new Bundle();
                    bundle.putString("collect_type", "topic");
                    break;
                case R.id.layout_meeting:
                    // The meeting row opens its own screen and creates no Bundle, so it gets
                    // neither collect_type nor a display name.
                    intent = new Intent(mContext, UserCollectMeetingListActivity.class);
                    break;
            }
            if(intent != null){
                // Example: tapping layout_topic sends collect_type "topic" and
                // collect_type_name_view set to the account_collect_type_group_topic string.
                if(bundle != null){
                    bundle.putString("collect_type_name_view", type_name);
                    intent.putExtras(bundle);
                }
                startActivity(intent);
            }

        }
    };


}
