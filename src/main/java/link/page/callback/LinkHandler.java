package link.page.callback;

import android.content.Intent;

import com.microquation.linkedme.android.util.LinkProperties;

import link.page.log.LinkPageInfo;

/**
 * Subclasses get results through two callbacks: parsed link properties, or the received intent
 * with its link info.
 */
public abstract class LinkHandler {


    /**
     * linkme跳转后，通过该方法将结果返回
     * linkProperties 跳转参数
     */
    public abstract void handleLinkProperties(LinkProperties linkProperties);

    /**
     *deepActivity 为deeplink 或者 deeplinking 收到的 intent
     * LinkPageInfo linkPageInfo 和linkme 相关的附带参数
     */
    public abstract void handleIntent(Intent deepActivity, LinkPageInfo linkPageInfo);
}
