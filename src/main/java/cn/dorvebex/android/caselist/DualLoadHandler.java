/*
 * Joins two load results posted to this handler: message 0 sets refreshing and message 2 sets
 * hasFailed, and whichever of the two arrives second calls onFinishLoading with hasMore and then
 * mergeItems.
 */
package cn.dorvebex.android.caselist;

import android.os.Handler;
import android.os.Message;

/**
 * Finishes the list loading once both messages (0 and 2) have arrived.
 */
class DualLoadHandler extends Handler {
    final CaseListFragment caseListFragment;

    DualLoadHandler(CaseListFragment fragment) {
        caseListFragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                return;
            case 0:
                caseListFragment.refreshing = true;
                if (caseListFragment.hasFailed) {
                    caseListFragment.listView.onFinishLoading(caseListFragment.hasMore, null);
                    caseListFragment.mergeItems();
                }
                return;
            // Case 2 has no body and leaves the switch, so only it reaches the code below; other
            // codes have already returned.
            case 2:
        }
        caseListFragment.hasFailed = true;
        if (caseListFragment.refreshing) {
            caseListFragment.listView.onFinishLoading(caseListFragment.hasMore, null);
            caseListFragment.mergeItems();
        }
    }
}
