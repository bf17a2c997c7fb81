// Stand-in for the ShareSDK / MobSDK share and sign-in SDK (cn.sharesdk, com.mob): a platform signs in the stand-in's
// own account of it and shares by logging what it was given; both answer onComplete on the main thread.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

/**
 * A share/sign-in platform, as on a phone with the platform's app signed in to the stand-in's own account of it
 * (PlatformDb). showUser signs that account in (isAuthValid until removeAccount) and answers
 * onComplete(ACTION_USER_INFOR) with its profile; a platform with no account here answers onError. share logs what
 * it was given and answers onComplete(ACTION_SHARE).
 */
public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_WXMINIPROGRAM = 11;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
        Log.d("ShareSDK", name + " SSOSetting " + disable);
    }

    public boolean isAuthValid() {
        return PlatformDb.SIGNED_IN.contains(name);
    }

    public boolean isClientValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
        Log.d("ShareSDK", name + " removeAccount");
        PlatformDb.SIGNED_IN.remove(name);
    }

    public void share(ShareParams params) {
        Log.i("ShareSDK", name + " share " + params);
        answer(ACTION_SHARE, new HashMap<String, Object>(), null);
    }

    /** Signs in the platform's account and gives its profile in the platform's own field names. */
    public void showUser(String account) {
        Log.i("ShareSDK", name + " showUser " + account);
        if (!PlatformDb.hasAccount(name)) {
            answer(ACTION_USER_INFOR, null, "cannot sign in with " + name + ": no account of it here");
            return;
        }
        PlatformDb.SIGNED_IN.add(name);
        HashMap<String, Object> profile = new HashMap<>();
        profile.put("nickname", db.getUserName());
        if (Wechat.NAME.equals(name)) {
            profile.put("openid", db.getUserId());
            profile.put("unionid", db.getUnionId());
            profile.put("headimgurl", db.getUserIcon());
        } else {
            // QQ's profile holds no unionid: the app asks graph.qq.com for it with the token
            profile.put("figureurl_qq_2", db.getUserIcon());
            profile.put("figureurl_2", db.getUserIcon());
        }
        answer(ACTION_USER_INFOR, profile, null);
    }

    /** onComplete with the result, or onError with the message when there is one, on the main thread. */
    private void answer(final int action, final HashMap<String, Object> result, final String error) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    l.onError(Platform.this, action, new Throwable(error));
                } else {
                    l.onComplete(Platform.this, action, result);
                }
            }
        });
    }

    public static class ShareParams {
        private int shareType;
        private String title, text, url, titleUrl, imageUrl, imagePath, site, siteUrl, comment, wxUserName, wxPath;
        private Bitmap imageData;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getShareType() {
            return shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setWxUserName(String wxUserName) {
            this.wxUserName = wxUserName;
        }

        public void setWxPath(String wxPath) {
            this.wxPath = wxPath;
        }

        @Override
        public String toString() {
            return "type=" + shareType + " title=" + title + " text=" + text + " url=" + (url != null ? url : titleUrl)
                    + " image=" + (imageData != null ? "bitmap" : imagePath != null ? imagePath : imageUrl)
                    + " site=" + site + " " + siteUrl + " comment=" + comment + " wx=" + wxUserName + " " + wxPath;
        }
    }
}
