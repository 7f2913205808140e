/*
 * Lint-checked int constants for setShapeMode: 0 for the default shape, 1 for oval, 2 for crop.
 */
package com.dranedor.imageloader.config;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({
        ShapeMode.DEFAULT,
        ShapeMode.OVAL,
        ShapeMode.CROP
})
public @interface ShapeMode {

    int DEFAULT = 0;
    int OVAL = 1;
    int CROP = 2;

}
