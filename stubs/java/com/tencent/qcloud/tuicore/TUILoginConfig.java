// Stand-in for the Tencent UI kit core (com.tencent.qcloud.tuicore): login options, only the log level.
package com.tencent.qcloud.tuicore;

public class TUILoginConfig {

    private int logLevel;

    public TUILoginConfig() {
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public int getLogLevel() {
        return logLevel;
    }
}
