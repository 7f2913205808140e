/*
 * Int constants that Android lint checks on setPriority, ordered from 1 for the lowest to 4 for
 * the most urgent; 0, the unset default, is not among them.
 */
package com.dranedor.imageloader.config;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({
        PriorityMode.PRIORITY_LOW,
        PriorityMode.PRIORITY_NORMAL,
        PriorityMode.PRIORITY_HIGH,
        PriorityMode.PRIORITY_IMMEDIATE
})
public @interface PriorityMode {

    int PRIORITY_LOW = 1;
    int PRIORITY_NORMAL = 2;
    int PRIORITY_HIGH = 3;
    int PRIORITY_IMMEDIATE = 4;
}
