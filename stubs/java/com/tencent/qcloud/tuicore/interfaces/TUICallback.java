// Stand-in for the Tencent UI kit core (com.tencent.qcloud.tuicore): result of login / logout.
package com.tencent.qcloud.tuicore.interfaces;

public abstract class TUICallback {

    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorMessage);
}
