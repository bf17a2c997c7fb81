/*
 * Hosts one MessageListFragment in "all" mode as this page's message list, with header buttons
 * that open the MR list and the Q&A sessions. The list is reloaded in two cases: after a result
 * with request code 1, and in onResume when both fromMrClick and forceIn == 1 were set before
 * leaving. Both reload flags are reset together in onResume, so one return gives exactly one
 * reload.
 */
package cn.dorvebex.android.mr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.message.fragment.MessageListFragment;

/**
 * e信使：MR 消息列表，入口到我关注的 MR 与问答会话
 */
public class FeedListActivity extends BaseCompatActivity {
    Activity activity;
    // 从问答会话返回时重新加载
    boolean fromMrClick = false;
    /**
     * Works as a second gate next to fromMrClick; only the pair fromMrClick == true and forceIn ==
     * 1 triggers the reload in onResume.
     */
    int forceIn = 0;
    private MessageListFragment listFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mr_feed_list);
        activity = this;
        setHeaderBack();
        setHeaderTitle("e信使");
        findViewById(R.id.btn_mr_list).setOnClickListener(new OpenMrListClickListener(this));
        findViewById(R.id.btn_qa_session).setOnClickListener(new OpenQaSessionClickListener(this));
        // The fragment is created once per onCreate and kept in listFragment, because onResume and
        // onActivityResult both call reload on this same instance.
        listFragment = MessageListFragment.newInstance("all");
        // 列表即本页内容，直接可见（LazyLoadFragment 在可见时加载）
        listFragment.setUserVisibleHint(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.feed_container, listFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags are cleared before reload, so a later onResume without a new click does not
        // reload again.
        if (fromMrClick && forceIn == 1) {
            fromMrClick = false;
            forceIn = 0;
            listFragment.reload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1：从 MR 列表返回，关注可能有变化
        if (requestCode == 1) {
            // Any result code counts here, including a cancelled return, because only requestCode
            // is checked.
            listFragment.reload();
        }
    }
}
