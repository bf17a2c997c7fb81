/*
 * Finishes a deferred image share, as started by ShareHelper.shareToQQ, once the image loader
 * delivers the bitmap. It writes the bitmap into the app's image directory under a name derived
 * from the URI's hash code. It then sets that file's path on the held ShareParams and shares it on
 * the held platform. A failed or cancelled load does nothing, so no share is sent.
 */
package cn.dorvebex.android.share;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import cn.dorvebex.android.common.util.FileUtils;
import cn.dorvebex.android.common.util.StorageDirs;
import cn.sharesdk.framework.Platform;

import java.io.File;

final class ShareImageListener implements ImageLoadingListener {
    final Platform.ShareParams shareParams;
    final Platform platform;

    ShareImageListener(Platform.ShareParams shareParams, Platform platform) {
        this.shareParams = shareParams;
        this.platform = platform;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // 判断图片类型，如果是jpg结尾保存成jpg
        String basename = ".png";
        // The file extension follows the URI's ending, ignoring case: "A.GIF" gets ".gif", while
        // an unknown ending such as ".webp" falls back to ".jpg".
        if (imageUri.toLowerCase().endsWith(".jpg")) {
            basename = ".jpg";
        } else if (imageUri.toLowerCase().endsWith(".png")) {
            basename = ".png";
        } else if (imageUri.toLowerCase().endsWith(".gif")) {
            basename = ".gif";
        } else {
            basename = ".jpg";
        }
        // The name comes from the URI's hash code, so the same URI always maps to the same file
        // name.
        HashCodeFileNameGenerator generator = new HashCodeFileNameGenerator();
        final String uuid = generator.generate(imageUri);
        final String filename = uuid + basename;

        File dirDCIM = StorageDirs.getImageDir();
        // The share is sent only when saveBitmap returns non-null. A failed save, like a failed
        // load, ends with no share and no listener callback.
        if (FileUtils.saveBitmap(bitmap, filename, dirDCIM.toString()) != null) {
            shareParams.setImagePath(dirDCIM + File.separator + filename);
            platform.share(shareParams);
        }
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }
}
