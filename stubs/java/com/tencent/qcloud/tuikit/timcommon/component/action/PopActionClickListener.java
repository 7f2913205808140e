// Stand-in for the Tencent UI kit (timcommon): tap on a pop-menu row.
package com.tencent.qcloud.tuikit.timcommon.component.action;

public interface PopActionClickListener {

    void onActionClick(int position, Object data);
}
