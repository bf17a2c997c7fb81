/*
 * Turns a click on GiftListFragment's filter popup into a new gift load. It reads the minimum and
 * maximum gold coin inputs into the fragment's goldCoinStart and goldCoinEnd, and then either
 * clamps the range to the user's gold or checks that it is ordered. It then closes the popup and
 * replaces any running LoadGiftsTask with a fresh first-page load that uses the fragment's current
 * sortKey and sortAsc.
 */
package cn.dorvebex.android.gift.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ApplyFilterClickListener implements View.OnClickListener {
    final EditText minInput;
    final EditText maxInput;
    final GiftListFragment owner;

    ApplyFilterClickListener(GiftListFragment owner, EditText minInput, EditText maxInput) {
        this.owner = owner;
        this.minInput = minInput;
        this.maxInput = maxInput;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // An empty or non-numeric minimum becomes 0. The try also catches overflow from parseInt,
        // for example "99999999999".
        try {
            if (TextUtils.isEmpty(minInput.getText())) {
                owner.goldCoinStart = 0;
            } else {
                owner.goldCoinStart = Integer.parseInt(minInput.getText().toString());
            }
        } catch (Exception e) {
            owner.goldCoinStart = 0;
        }

        // The maximum is parsed the same way, so an empty or invalid entry also becomes 0.
        try {
            if (TextUtils.isEmpty(maxInput.getText())) {
                owner.goldCoinEnd = 0;
            } else {
                owner.goldCoinEnd = Integer.parseInt(maxInput.getText().toString());
            }
        } catch (Exception e) {
            owner.goldCoinEnd = 0;
        }

        // When sortDesc is off and the user holds gold, the typed range is overridden and never
        // validated. With userGold 500, an ascending selection sets goldCoinEnd to 500. Any other
        // selection sets goldCoinStart to 501.
        if (!owner.sortDesc && owner.userGold > 0) {
            if (owner.sortAscOption.isSelected()) {
                owner.goldCoinEnd = owner.userGold;
            } else {
                owner.goldCoinStart = owner.userGold + 1;
            }
        } else if (owner.goldCoinEnd < owner.goldCoinStart) {
            ToastUtil.showToast(owner.getActivity(), "最高麦粒数不得小于最低麦粒数");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        owner.sortPopup.dismiss();
        // Cancels the previous load before replacing it, so an older request's results don't race
        // the new one.
        if (owner.loadTask != null) {
            owner.loadTask.cancel(true);
        }

        // LoadGiftsTask is an inner class of GiftListFragment, so it is created through the owner
        // instance.
        owner.loadTask = owner.new LoadGiftsTask("load_first", owner.sortKey, owner.sortAsc);
        owner.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
