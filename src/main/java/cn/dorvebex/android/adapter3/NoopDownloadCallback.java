/*
 * Implements DownloadCallback with start, finish and failure handlers that all do nothing, so
 * every download event passed to it is dropped.
 */
package cn.dorvebex.android.adapter3;

class NoopDownloadCallback implements cn.dorvebex.android.guideline.download.DownloadCallback {

    final MixedListAdapter adapter;

    NoopDownloadCallback(MixedListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish(String path) {
    }

    @Override
    public void onFailure() {
    }

}
