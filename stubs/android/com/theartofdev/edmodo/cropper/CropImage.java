// Stand-in for com.theartofdev.edmodo:android-image-cropper (not served here). Compile-time skeleton; the partner
// work makes it pick, crop and hand back the image.
package com.theartofdev.edmodo.cropper;

import android.content.Context;

import androidx.fragment.app.Fragment;

public final class CropImage {

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    public static final class ActivityBuilder {

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            return this;
        }

        public ActivityBuilder setRequestedSize(int reqWidth, int reqHeight) {
            return this;
        }

        public void start(Context context, Fragment fragment) {
        }
    }
}
