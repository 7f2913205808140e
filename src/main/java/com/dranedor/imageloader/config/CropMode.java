/*
 * Int constants that Android lint checks on setCropMode; the annotation is kept only in source.
 * RIGHT is 3 and BOTTOM is 4, so the values do not follow the declaration order.
 */
package com.dranedor.imageloader.config;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({
        CropMode.NONE,
        CropMode.ALL,
        CropMode.TOP,
        CropMode.LEFT,
        CropMode.BOTTOM,
        CropMode.RIGHT,
        CropMode.LEFT_TOP,
        CropMode.RIGHT_TOP,
        CropMode.LEFT_BOTTOM,
        CropMode.RIGHT_BOTTOM
})
public @interface CropMode {

    int NONE = -1;
    int ALL = 0;
    int TOP = 1;
    int LEFT = 2;
    int BOTTOM = 4;
    int RIGHT = 3;
    int LEFT_TOP = 5;
    int RIGHT_TOP = 6;
    int LEFT_BOTTOM = 7;
    int RIGHT_BOTTOM = 8;
}
