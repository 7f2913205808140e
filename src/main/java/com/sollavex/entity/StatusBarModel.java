package com.sollavex.entity;

/**
 * Data of the page's setStatusBar call, e.g. {"full":false,"dark":true,"color":"#ffffff"}.
 */
public class StatusBarModel {
    /**
     * true: the page draws under the status bar, so the bar view is hidden.
     */
    private boolean full;
    /**
     * true: black status bar text; false: white.
     */
    private boolean dark;
    /**
     * Background of the bar view like "#rrggbb".
     */
    private String color;

    public boolean isFull() {
        return full;
    }

    public boolean isDark() {
        return dark;
    }

    public String getColor() {
        return color;
    }
}
