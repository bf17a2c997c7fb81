/*
 * Handles a tap on a home banner slide by reading the BannerAd stored under "data" in the slide's
 * bundle and choosing where to go. A shared-case link on the cases host opens CaseDetailActivity
 * directly with the numeric case id, and any other link goes to UrlIntentResolver with the ad's
 * open method. An activity is started only when an intent results. The click is then reported to
 * Baidu StatService and Sensors Data, with the jump link as "url".
 */
package cn.dorvebex.android.caseCommunication.listeners;

import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.caseCommunication.activity.CaseDetailActivity;
import cn.dorvebex.android.qa.model.BannerAd;
import cn.dorvebex.android.common.util.UrlIntentResolver;

import com.baidu.mobstat.StatService;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

class BannerSlideClickListener implements BaseSliderView.OnSliderClickListener {
    final CaseCommunicationFragment fragment;

    BannerSlideClickListener(CaseCommunicationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        Bundle extra = slider.getBundle();
        // A slide without a bundle, or without a BannerAd, has nothing to route, so the tap is
        // dropped before any analytics are sent.
        if (extra == null) {
            return;
        }
        BannerAd bn = (BannerAd) extra.getSerializable("data");
        if (bn == null) {
            return;
        }
        Intent intent;
        // a shared case link opens the case detail directly
        Pattern pattern = Pattern.compile("^(http|https)://cases.example/html/app-share\\?qa_id=(\\d+)(.*?)$");
        Matcher matcher = pattern.matcher(bn.jumpLink);
        // Group 2 is the digit run right after "qa_id="; for a query of "?qa_id=123&x=1" it is
        // "123", which becomes the int 123, and the remainder lands in group 3 and is ignored.
        if (matcher.find()) {
            String qaId = matcher.group(2);
            Bundle b = new Bundle();
            b.putInt("qa_id", Integer.parseInt(qaId));
            intent = new Intent(fragment.context, CaseDetailActivity.class);
            intent.putExtras(b);
        } else {
            // For non-case links the resolver builds the intent from the ad's open method and
            // link, tagged "caseexchange"; its result is checked for null below.
            intent = UrlIntentResolver.resolveUrlIntent(fragment.context, bn.openMethod, null, bn.jumpLink, null, "caseexchange");
        }
        if (intent != null) {
            fragment.startActivity(intent);
        }
        // Analytics run whether or not an activity was started.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", bn.jumpLink);
        StatService.onEvent(fragment.context, AnalyticsEvents.caseexchangeHomeBannerClick, "casehome", 1, map);
        // JSONObject.put declares JSONException; if it fails, only the Sensors event is skipped,
        // because the Baidu event has already been sent.
        try {
            JSONObject properties = new JSONObject();
            properties.put("url", bn.jumpLink);
            SensorsDataAPI.sharedInstance(fragment.context).track(AnalyticsEvents.caseexchangeHomeBannerClick, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
