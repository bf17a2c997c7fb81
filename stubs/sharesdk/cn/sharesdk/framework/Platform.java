// Stand-in for the ShareSDK / MobSDK share and sign-in SDK (cn.sharesdk, com.mob): only what this app calls.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A share/sign-in platform. No platform client is reachable here: every share and user-info request
 * is logged and answered with onError on the main thread.
 */
public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_WXMINIPROGRAM = 11;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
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
        return false;
    }

    public boolean isClientValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
        Log.d("ShareSDK", name + " removeAccount");
    }

    public void share(ShareParams params) {
        Log.i("ShareSDK", name + " share " + params);
        fail(ACTION_SHARE, "cannot share to " + name + ": no share client here");
    }

    public void showUser(String account) {
        Log.i("ShareSDK", name + " showUser " + account);
        fail(ACTION_USER_INFOR, "cannot sign in with " + name + ": no client here");
    }

    private void fail(final int action, final String message) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, action, new Throwable(message));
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
