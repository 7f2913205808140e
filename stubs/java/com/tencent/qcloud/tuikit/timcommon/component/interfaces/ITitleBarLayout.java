// Stand-in for the Tencent UI kit (timcommon): title bar interface, only the title positions.
package com.tencent.qcloud.tuikit.timcommon.component.interfaces;

public interface ITitleBarLayout {

    enum Position {
        LEFT, MIDDLE, RIGHT
    }
}
