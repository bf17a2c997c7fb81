// Stand-in for the TagCloudView library (com.moxun.tagcloudlib): only what this app calls.
package com.moxun.tagcloudlib.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Supplies the tags of a tag cloud. */
public abstract class TagsAdapter {
    public abstract int getCount();

    public abstract View getView(Context context, int position, ViewGroup parent);

    public abstract int getPopularity(int position);

    public abstract void onThemeColorChanged(View view, int themeColor);
}
