package cn.dorvebex.android.common.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * ImageLoader 配置
 */
public class ImageLoaderInit {

    /**
     * This method will initialize the default image loader
     *  @param context Context
     */
    public static void initImageLoader(Context context) {
        File cacheDir = StorageDirs.getCacheDir();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPoolSize(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024);
        config.diskCacheFileCount(100);
        try {
            config.diskCache(new LruDiskCache(cacheDir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100));
        } catch (IOException e) {
            // the builder then uses its default disk cache, which keeps the limits above
        }
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.imageDownloader(
                new BaseImageDownloader(context, 5 * 1000, 10 * 1000) {
                    // pictures come from the server that the app's other requests go to
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        return super.getStreamFromNetwork(HttpUtil.serverUrl(imageUri), extra);
                    }
                });

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }
}
