package cn.dorvebex.android.account.fragment;

import com.galvovik.listview.PagingListView;

class LinkmanPagingListener implements PagingListView.a_2 {
    final UserEmailLinkmanListFragment fragment;

    LinkmanPagingListener(UserEmailLinkmanListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        if (fragment.hasMore) {
            if (fragment.loadTask != null) {
                fragment.loadTask.cancel(true);
            }
            fragment.loadTask = fragment.new LinkmanLoadTask("load_more");
            fragment.loadTask.execute();
        } else {
            fragment.listView.a(false, null);
        }
    }
}
