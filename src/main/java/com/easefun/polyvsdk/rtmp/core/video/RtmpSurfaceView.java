package com.easefun.polyvsdk.rtmp.core.video;

import android.content.Context;
import android.util.AttributeSet;

import com.easefun.polyvsdk.rtmp.sopcast.ui.LivingView;

/**
 * Living view that implements {@link StreamControl}.
 */
class RtmpSurfaceView extends LivingView implements StreamControl {
		/**
		 * Receives the same attrs and defStyle the hosting PolyvRTMPView was constructed with.
		 */
		public RtmpSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
		}

		/** Starts the camera preview before the view is shown. */
		void prepare() {
			startPreview();
		}
    }
