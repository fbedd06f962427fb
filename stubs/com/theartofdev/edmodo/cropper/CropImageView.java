// Stand-in for Android-Image-Cropper, which no registry here serves: the crop options the app
// passes (the interactive crop view itself is not rebuilt).
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        ON
    }

    public enum CropShape {
        RECTANGLE
    }
}
