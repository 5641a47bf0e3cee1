package com.selsavan.lryx.vivo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class color {
        public static final int colorAccent=0x7f010000;
        public static final int colorPrimary=0x7f010001;
        public static final int colorPrimaryDark=0x7f010002;

        private color() {}
    }
    public static final class drawable {
        public static final int button_shape=0x7f020000;
        public static final int dialog_privacy_shape=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int logosuoxiao=0x7f020003;

        private drawable() {}
    }
    public static final class id {
        public static final int btn_agree=0x7f030000;
        public static final int btn_disagree=0x7f030001;
        public static final int ll_btn_bottom=0x7f030002;
        public static final int tv_content=0x7f030003;
        public static final int tv_title=0x7f030004;

        private id() {}
    }
    public static final class layout {
        public static final int dialog_privacy_show=0x7f040000;

        private layout() {}
    }
    public static final class string {
        public static final int app_name=0x7f050000;

        private string() {}
    }
}
