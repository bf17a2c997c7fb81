package cn.dorvebex.android.account.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.model.CodeName;

class CarClassItemClickListener implements AdapterView.OnItemClickListener {
    final UserInfoCarclass1Activity activity;

    CarClassItemClickListener(UserInfoCarclass1Activity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        activity.selectedCarclass.code = ((CodeName) activity.carclasses.get(i)).code;
        activity.selectedCarclass.carClass = ((CodeName) activity.carclasses.get(i)).name;
        Bundle bundle = new Bundle();
        bundle.putSerializable("carclass", activity.selectedCarclass);
        Intent intent = new Intent(activity.mContext, UserInfoCarclass2Activity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 2);
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
    }
}
