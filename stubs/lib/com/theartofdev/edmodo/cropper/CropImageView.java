// Stand-in for the image cropper's CropImageView: only its ScaleType, which the app hands to the
// CropImage builder. The stand-in does no cropping, so the value has no effect.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    private CropImageView() {
    }

    public enum ScaleType {
        CENTER_INSIDE
    }
}
