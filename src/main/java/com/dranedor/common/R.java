package com.dranedor.common;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static int mn_barColor = 0x7f0403c8;
        public static int mn_barSpinCycleTime = 0x7f0403c9;
        public static int mn_barWidth = 0x7f0403ca;
        public static int mn_circleRadius = 0x7f0403cb;
        public static int mn_fillRadius = 0x7f0403cc;
        public static int mn_linearProgress = 0x7f0403cd;
        public static int mn_progressIndeterminate = 0x7f0403ce;
        public static int mn_rimColor = 0x7f0403cf;
        public static int mn_rimWidth = 0x7f0403d0;
        public static int mn_spinSpeed = 0x7f0403d1;
    }

    public static final class color {
        private color() {
        }

        public static int color333 = 0x7f06008e;
        public static int color666 = 0x7f06008f;
        public static int color999 = 0x7f060090;
        public static int colorDefaultBg = 0x7f060097;
        public static int colorRefreshBlue = 0x7f06009b;
        public static int colorRefreshGreen = 0x7f06009c;
        public static int colorRefreshOrange = 0x7f06009d;
        public static int colorRefreshYellow = 0x7f06009e;
        public static int colorTextBlack = 0x7f0600a1;
        public static int colorTextDark = 0x7f0600a2;
        public static int colorTextWhite = 0x7f0600a3;
        public static int colorTitleLine = 0x7f0600a4;
        public static int color_translucent = 0x7f0600a9;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int actionBarHeight = 0x7f070051;
        public static int actionBarIconWidth = 0x7f070052;
        public static int actionBarTitleLineHeight = 0x7f070053;
        public static int actionBarTitleSize = 0x7f070054;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_back_black = 0x7f080213;
        public static int ic_back_white = 0x7f080214;
        public static int shape_common_dialog_bg = 0x7f0804ec;
        public static int shape_load_dialog_bg = 0x7f0804f2;
    }

    public static final class id {
        private id() {
        }

        public static int mContentContainer = 0x7f09078c;
        public static int mLoadDialogProgressView = 0x7f09079f;
        public static int mOutSideView = 0x7f0907a2;
        public static int mRootContainer = 0x7f0907a5;
        public static int mTvLeft = 0x7f0907ac;
        public static int mTvMessage = 0x7f0907ae;
        public static int mTvRight = 0x7f0907b4;
        public static int mTvShow = 0x7f0907b5;
        public static int mTvTitle = 0x7f0907b6;
        public static int mViewBtnLine = 0x7f0907ba;
        public static int mViewMessageLine = 0x7f0907bb;
        public static int statusbarutil_fake_status_bar_view = 0x7f0909ec;
        public static int statusbarutil_translucent_view = 0x7f0909ed;
    }

    public static final class layout {
        private layout() {
        }

        public static int dialog_common = 0x7f0c00b0;
        public static int dialog_load = 0x7f0c00b3;
        public static int layout_base_dialog = 0x7f0c0222;
    }

    public static final class style {
        private style() {
        }

        public static int ActionBarGrayBackgroundTheme = 0x7f120000;
        public static int ActionBarTheme = 0x7f120001;
        public static int BaseActionBar = 0x7f1200ea;
        public static int BaseActionBarTheme = 0x7f1200eb;
        public static int BaseDialogStyle = 0x7f1200ec;
        public static int BaseSplashTheme = 0x7f1200ed;
        public static int BottomPopupStyle = 0x7f1200f6;
        public static int LoadDialogStyle = 0x7f12011c;
        public static int NoActionBarGrayBackgroundTheme = 0x7f12012a;
        public static int NoActionBarTheme = 0x7f12012b;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int[] LoadDialogProgressView = {0x7f0403c8, 0x7f0403c9, 0x7f0403ca, 0x7f0403cb, 0x7f0403cc, 0x7f0403cd, 0x7f0403ce, 0x7f0403cf, 0x7f0403d0, 0x7f0403d1};
        public static int LoadDialogProgressView_mn_barColor = 0;
        public static int LoadDialogProgressView_mn_barSpinCycleTime = 1;
        public static int LoadDialogProgressView_mn_barWidth = 2;
        public static int LoadDialogProgressView_mn_circleRadius = 3;
        public static int LoadDialogProgressView_mn_fillRadius = 4;
        public static int LoadDialogProgressView_mn_linearProgress = 5;
        public static int LoadDialogProgressView_mn_progressIndeterminate = 6;
        public static int LoadDialogProgressView_mn_rimColor = 7;
        public static int LoadDialogProgressView_mn_rimWidth = 8;
        public static int LoadDialogProgressView_mn_spinSpeed = 9;
    }

    public static final class anim {
        private anim() {
        }

        public static int popup_bottom_dismiss = 0x7f01004e;
        public static int popup_bottom_show = 0x7f01004f;
    }

    public static final class xml {
        private xml() {
        }

        public static int file_paths_app = 0x7f140004;
        public static int network_security_config = 0x7f14000a;
    }
}
