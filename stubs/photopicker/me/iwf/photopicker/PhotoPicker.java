// Stand-in for the PhotoPicker library (me.iwf.photopicker): only what this app calls.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {
    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private final Intent options = new Intent();

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            options.putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
            return this;
        }

        /**
         * The picker activity in this stub never reads this flag, nor the GIF and preview ones; it
         * opens the system picker instead.
         */
        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            options.putExtra("SHOW_CAMERA", showCamera);
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            options.putExtra("SHOW_GIF", showGif);
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            options.putExtra("PREVIEW_ENABLED", previewEnabled);
            return this;
        }

        /** Opens the picker; the activity gets the chosen files' paths under "SELECTED_PHOTOS". */
        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(options);
            intent.setClass(activity, PhotoPickerActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
