/*
 * Fluent builder for a GuideView. Each setter stores one value in a package-visible field and
 * returns the builder, and build passes the builder itself to GuideView, which reads those fields
 * when it is shown and drawn. targetView must be set before build, because GuideView takes its
 * Context from it.
 */
package cn.dorvebex.android.widget.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导：高亮目标视图，在其周围放置提示视图
 */
public class GuideBuilder {

    public interface OnGuideListener {
        void onShow();

        void onDismiss();
    }

    View targetView;
    int radius;
    int offsetX;
    int offsetY;
    int padding;
    OnGuideListener listener;
    /**
     * Components are shown in insertion order, and adding the same component twice adds it twice.
     */
    final List<GuideComponent> components = new ArrayList<>();

    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public GuideBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public GuideBuilder setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public GuideBuilder setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public GuideBuilder setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public GuideBuilder setListener(OnGuideListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder addComponent(GuideComponent component) {
        components.add(component);
        return this;
    }

    public GuideView build() {
        return new GuideView(this);
    }
}
