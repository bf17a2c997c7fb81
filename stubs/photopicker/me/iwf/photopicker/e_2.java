// Stand-in for the PhotoPicker library (me.iwf.photopicker): only what this app calls.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

/** Obfuscated PhotoPicker: a() builder(). */
public class e_2 {
    public static a_2 a() {
        return new a_2();
    }

    /**
     * Obfuscated PhotoPicker.PhotoPickerBuilder: a(int) photo count, b(boolean) show camera,
     * c(boolean) show gif, a(boolean) preview enabled, a(activity, requestCode) start.
     */
    public static class a_2 {
        private final Intent options = new Intent();

        public a_2 a(int photoCount) {
            options.putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
            return this;
        }

        public a_2 b(boolean showCamera) {
            options.putExtra("SHOW_CAMERA", showCamera);
            return this;
        }

        public a_2 c(boolean showGif) {
            options.putExtra("SHOW_GIF", showGif);
            return this;
        }

        public a_2 a(boolean previewEnabled) {
            options.putExtra("PREVIEW_ENABLED", previewEnabled);
            return this;
        }

        /** Opens the picker; the activity gets the chosen files' paths under "SELECTED_PHOTOS". */
        public void a(Activity activity, int requestCode) {
            Intent intent = new Intent(options);
            intent.setClass(activity, PhotoPickerActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
