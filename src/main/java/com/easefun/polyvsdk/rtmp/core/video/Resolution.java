package com.easefun.polyvsdk.rtmp.core.video;

/** Width and height of a push profile. */
class Resolution {
    private final int width;
    private final int height;

    Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
