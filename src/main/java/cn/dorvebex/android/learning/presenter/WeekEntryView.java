/*
 * One callback contract for entry and drug lists: it carries the items, the server total, and the
 * caller's type echoed back.
 */
package cn.dorvebex.android.learning.presenter;

import cn.dorvebex.android.base.BaseView;

import java.util.ArrayList;

/** 每周更新的词条页与用药页：type 为 week 或 month */
public interface WeekEntryView<T> extends BaseView {

    void onDataLoaded(ArrayList<T> items, int total, String type);

    void onLoadFailed(Throwable error, String type);
}
