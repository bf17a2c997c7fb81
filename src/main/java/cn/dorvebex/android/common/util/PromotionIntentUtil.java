/*
 * Turns a promotion advert into the Intent that opens its target, choosing the screen from the
 * advert's business type. Content types get a detail Activity with the business id in the extras.
 * Normal adverts go either to the browser or through UrlIntentResolver, and unknown types fall
 * back to MainTabActivity. The PromotionAd overload only copies fields into an Advert and reuses
 * the same path, and the last three methods are aliases for it. The Advert passed in is changed in
 * place when its realUrl is filled in or given a token.
 */
package cn.dorvebex.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.caseCommunication.activity.CaseCommunicationActivity;
import cn.dorvebex.android.caseCommunication.activity.CaseDetailActivity;
import cn.dorvebex.android.course.model.Advert;
import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.gift.activity.GiftDetailActivity;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.learning.activity.ImageologyDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.model.PromotionAd;
import cn.dorvebex.android.model2.GiftInfo;
import cn.dorvebex.android.mr.model.MessageData;
import cn.dorvebex.android.mr.activity.MessageDetailActivity;

/**
 * 首页推广广告
 */
public class PromotionIntentUtil {

    public static final String TAG = "F";

    /**
     * 跳转到推广页面
     *
     * @param from 从哪里点开
     */
    public static Intent createIntent(Context c, Advert advert, String from) {

        // A null advert gives a null intent. Any exception below is printed, and null is
        // returned.
        if (advert == null) {
            return null;
        }
        Intent it = null;
        try {
            long contentId = advert.bizId;
            String type = advert.bizType;
            Log.d(TAG, "PromotionAdvertisementUtil:type->" + type + ",id->" + contentId);
            it = new Intent();
            // The resolver path always replaces this intent, and the browser path replaces it when
            // there is a URL. In those cases the result carries neither these flags nor the "type"
            // and "from" extras.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // 构建通用的bundle
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            // The "from" extra is always "ad_feed_list"; the from argument reaches only
            // UrlIntentResolver.
            bundle.putString("from", "ad_feed_list");
            // 根据不同类型，打开不同页面
            switch (type) {
                case "guide_guide":
                    // 指南
                    bundle.putLong("guideline_id", contentId);
                    // A main guideline gets sub id 0. Both sub-guideline kinds put the id in
                    // guideline_sub_id and are told apart by sub_type 2 or 3.
                    bundle.putLong("guideline_sub_id", 0);
                    it.putExtras(bundle);
                    it.setClass(c, GuidelineDetailActivity.class);
                    break;
                case "guide_subguide":
                    // 子指南
                    bundle.putLong("guideline_sub_id", contentId);
                    bundle.putInt("sub_type", 2);
                    it.putExtras(bundle);
                    it.setClass(c, GuidelineDetailActivity.class);
                    break;
                case "guide_subguide_trans":
                    // 指南翻译
                    bundle.putLong("guideline_sub_id", contentId);
                    bundle.putInt("sub_type", 3);
                    it.putExtras(bundle);
                    it.setClass(c, GuidelineDetailActivity.class);
                    break;
                // News, classic cases and research papers share NewsDetailActivity and differ only
                // in the "cat" extra.
                case "info":
                    // 资讯新闻
                    bundle.putString("cat", "news");
                    bundle.putLong("content_id", contentId);
                    it.putExtras(bundle);
                    it.setClass(c, NewsDetailActivity.class);
                    break;
                case "case_classical":
                    // 临床案例
                    bundle.putString("cat", "classical");
                    bundle.putLong("content_id", contentId);
                    it.putExtras(bundle);
                    it.setClass(c, NewsDetailActivity.class);
                    break;
                case "case_imageology":
                    // 影像案例
                    bundle.putLong("content_id", contentId);
                    it.putExtras(bundle);
                    it.setClass(c, ImageologyDetailActivity.class);
                    break;
                case "news_research":
                    // 研究论文
                    bundle.putString("cat", "research");
                    bundle.putLong("content_id", contentId);
                    it.putExtras(bundle);
                    it.setClass(c, NewsDetailActivity.class);
                    break;
                // The case list is opened without the bundle, so it receives no id and no "type"
                // or "from" extra.
                case "case_communication_index":
                    // 病例沟通列表
                    it.setClass(c, CaseCommunicationActivity.class);
                    break;
                case "case_communication_detail":
                    // 病例沟通详情
                    bundle.putInt("qa_id", (int) contentId);
                    it.putExtras(bundle);
                    it.setClass(c, CaseDetailActivity.class);
                    break;
                // The message, topic and gift screens each get a new model object that carries
                // only the id, passed as a Serializable extra.
                case "emr_msg":
                    MessageData msg = new MessageData();
                    msg.id = contentId;
                    bundle.putSerializable("data", msg);
                    it.putExtras(bundle);
                    it.setClass(c, MessageDetailActivity.class);
                    break;
                case "group_topic":
                    Topic topic = new Topic();
                    topic.topicId = contentId;
                    bundle.putSerializable("topic", topic);
                    it.putExtras(bundle);
                    it.setClass(c, TopicPostListActivity.class);
                    break;
                case "maili_gift":
                    // 礼品详情
                    GiftInfo gift = new GiftInfo();
                    gift.giftId = contentId;
                    bundle.putSerializable("data", gift);
                    it.putExtras(bundle);
                    it.setClass(c, GiftDetailActivity.class);
                    break;
                case "activity_normal":
                // An empty bizType is handled the same as "activity_normal".
                case "":
                    // 普通广告
                    if ("browser".equals(advert.openType)) {
                        // 通过浏览器打开
                        if (TextUtils.isEmpty(advert.realUrl)) {
                            // realUrl falls back to url when it is empty, and the fallback is
                            // written into the advert itself.
                            advert.realUrl = advert.url;
                        }
                        if (!TextUtils.isEmpty(advert.realUrl)) {
                            // Lowercasing with Locale.ROOT makes the suffix check ignore letter
                            // case, and the result does not depend on the device language.
                            String host = Uri.parse(advert.realUrl).getHost();
                            if (host != null) {
                                host = host.toLowerCase(Locale.ROOT);
                            }
                            // The login token is added only for hosts ending in
                            // .healthnews.example that do not contain the app subdomain, and only
                            // when the URL has no token parameter yet. As a result, calling this
                            // again with the same advert does not add a second token.
                            if (host != null
                                    && host.endsWith(".healthnews.example")
                                    && !host.contains("app.healthnews.example")
                                    && !advert.realUrl.contains("?token=")
                                    && !advert.realUrl.contains("&token=")) {
                                SharedPreferences sp = PrefsHolder.userPrefs;
                                String userToken = sp.getString("user_token", "");
                                // With no stored token, the URL is left as it is. Otherwise a URL
                                // without a query gets "?token=" and one with a query gets
                                // "&token=", followed by the token.
                                if (!TextUtils.isEmpty(userToken)) {
                                    if (!advert.realUrl.contains("?")) {
                                        advert.realUrl = advert.realUrl + "?";
                                    } else {
                                        advert.realUrl = advert.realUrl + "&";
                                    }
                                    advert.realUrl = advert.realUrl + "token=" + userToken;
                                }
                            }
                            // A fresh ACTION_VIEW intent lets the system choose the app that
                            // handles the URL.
                            it = new Intent();
                            it.setAction(Intent.ACTION_VIEW);
                            it.setData(Uri.parse(advert.realUrl));
                        }
                    } else {
                        // 通过url intent打开
                        if (TextUtils.isEmpty(advert.realUrl)) {
                            advert.realUrl = advert.url;
                        }
                        // Any openType other than "browser", including null, goes to
                        // UrlIntentResolver, and the null check below covers a null result.
                        it = UrlIntentResolver.resolveUrlIntent(c, advert.openType, null,
                                advert.realUrl, advert.miniProgram, from);
                        if (it != null) {
                            Bundle extras = it.getExtras();
                            // If the resolved intent has no extras, a new bundle is made with the
                            // url in it. If it already has extras, they are kept as they are, and
                            // only the title is added or replaced.
                            if (extras == null) {
                                extras = new Bundle();
                                extras.putString("url", advert.realUrl);
                            }
                            // 改变标题
                            extras.putString("title", advert.title);
                            it.putExtras(extras);
                        }
                    }
                    break;
                default:
                    // Unknown types open the main tab screen, still with the flags and the "type"
                    // and "from" extras built above.
                    it.setClass(c, MainTabActivity.class);
                    it.putExtras(bundle);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null type, gives null instead of a half-built intent.
            it = null;
        }
        return it;
    }

    /**
     * The same jump for a PromotionAd: its fields are copied into an Advert first.
     */
    public static Intent createIntent(Context c, PromotionAd ad, String from) {
        if (ad == null) {
            return null;
        }
        // Each PromotionAd field maps one to one onto an Advert field, so bizType, openType, url
        // and realUrl drive the jump exactly as they do for an Advert.
        Advert advert = new Advert();
        advert.id = ad.id;
        advert.placeId = ad.place_id;
        advert.placeName = ad.place_name;
        advert.branch = ad.branch;
        advert.title = ad.advert_title;
        advert.description = ad.description;
        advert.image = ad.advert_img;
        advert.banner = ad.advert_banner;
        advert.url = ad.url;
        advert.realUrl = ad.real_url;
        advert.viewType = ad.view_type;
        advert.bizId = ad.biz_id;
        advert.bizType = ad.biz_type;
        advert.payMailiNumber = ad.pay_maili_number;
        advert.loginRequired = ad.login_flg;
        advert.userId = ad.userid;
        advert.openType = ad.open_type;
        advert.repeatViewFlag = ad.repeat_view_flg;
        advert.appearNum = ad.appear_num;
        advert.spaceNum = ad.space_num;
        advert.miniProgram = ad.miniprogram;
        return createIntent(c, advert, from);
    }

    public static Intent buildAdIntent(Context c, PromotionAd ad, String from) {
        return createIntent(c, ad, from);
    }

    public static Intent buildIntent(Context c, PromotionAd ad, String from) {
        return createIntent(c, ad, from);
    }

    public static Intent getAdIntent(Context c, PromotionAd ad, String from) {
        return createIntent(c, ad, from);
    }
}
