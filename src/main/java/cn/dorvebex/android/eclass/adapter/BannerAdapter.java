/*
 * Feeds the e-class top carousel. Each banner becomes a full-size, center-cropped image, and a tap
 * turns the banner's link into an intent through the shared URL resolver and starts it. The one
 * context held here is used both for image loading and for launching.
 */
package cn.dorvebex.android.eclass.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.eclass.model.EclassBanner;
import cn.dorvebex.android.eclass.util.ImageLoader;

import java.util.List;

/**
 * e脉播 顶部 banner：图片，点击打开 banner 链接
 */
public class BannerAdapter extends com.youth.banner.adapter.BannerAdapter<EclassBanner, BannerAdapter.ImageHolder> {
    private final Context context;

    public BannerAdapter(Context context, List<EclassBanner> banners) {
        super(banners);
        this.context = context;
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Pages are built in code rather than inflated, so each one is a bare ImageView that fills
        // the carousel.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, final EclassBanner banner, int position, int size) {
        // default_banner stays in place when wap_pic does not load.
        ImageLoader.load(context, banner.wap_pic, holder.imageView, R.drawable.default_banner);
        holder.imageView.setContentDescription(banner.title);
        // A new listener is set on every bind, so a reused holder always opens the banner it
        // currently shows.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app link wins when set; a null or empty url_app falls back to url, e.g.
                // url_app "" with url "x" opens "x".
                String url = banner.url_app == null || banner.url_app.isEmpty() ? banner.url : banner.url_app;
                Intent intent = UrlIntentResolver.resolveUrlIntent(context, null, "quick", url, null, "eclass_banner");
                // A link the resolver cannot map gives null, and the tap then does nothing.
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ImageHolder(ImageView view) {
            super(view);
            imageView = view;
        }
    }
}
