package cn.dorvebex.android.common.util;

import android.content.Context;

import thirdparty.imageloader.library.cache.disk.impl.FileDiskCache;
import thirdparty.imageloader.library.cache.disk.naming.CacheFileNameGenerator;
import thirdparty.imageloader.library.core.ImageLoaderEngine;
import thirdparty.imageloader.library.core.LoaderConfig;
import thirdparty.imageloader.library.core.assist.ProcessingOrder;
import thirdparty.imageloader.library.core.download.TimeoutImageDownloader;

import java.io.File;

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

        LoaderConfig.Builder config = new LoaderConfig.Builder(context);
        config.threadPoolSize(3);
        config.denyMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new CacheFileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024);
        config.diskCacheFileCount(100);
        config.diskCache(new FileDiskCache(cacheDir));
        config.tasksProcessingOrder(ProcessingOrder.LIFO);
        config.imageDownloader(
                new TimeoutImageDownloader(context, 5 * 1000, 10 * 1000));

        // Initialize ImageLoader with configuration.
        ImageLoaderEngine.getInstance().init(config.build());
    }
}
