/*
 * Receives the parsed hot list together with the JSON it came from, or a failure message.
 */
package cn.dorvebex.android.learning.presenter;

import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.learning.model.HotList;

import java.util.ArrayList;

public interface HotListView extends BaseView {

    void showHotList(ArrayList<HotList> list, String json);

    void onLoadFailed(String error);
}
