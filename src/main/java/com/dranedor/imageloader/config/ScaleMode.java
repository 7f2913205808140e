/*
 * Lint-checked int constants for setScaleMode, choosing centre-crop (1) or fit-centre (2) scaling.
 */
package com.dranedor.imageloader.config;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({
        ScaleMode.CENTER_CROP,
        ScaleMode.FIT_CENTER
})
public @interface ScaleMode {

    int CENTER_CROP = 1;
    int FIT_CENTER = 2;
}
