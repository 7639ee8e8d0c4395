package com.my.lock;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        
        public static int logo = 0x7f040006;
        
        public static int btn_primary_bg = 0x7f040001;
        public static int btn_secondary_bg = 0x7f040002;
        public static int edit_text_bg = 0x7f040003;
        
        public static int ic_launcher_background = 0x7f040004;
        public static int ic_launcher_foreground = 0x7f040005;
    }

    public static final class layout {
        private layout() {}
        public static int view_overlay = 0x7f070009;
        public static int view_overlay_finished = 0x7f07000a;
        public static int dialog_time_picker = 0x7f070002;
        public static int dialog_finish = 0x7f070001;
        
        public static int view_status_bar_block = 0x7f07000b;
    }

    public static final class id {
        private id() {}
        public static int overlayRoot = 0x7f05004d;
        public static int tvTimer = 0x7f050066;
        public static int btnContinue = 0x7f050029;
        public static int btnExit = 0x7f05002b;
        public static int etPassword = 0x7f05003a;
        public static int btnDelete = 0x7f05002a;
        public static int tvError = 0x7f050063;
        public static int tvLockCountdown = 0x7f050065;
        public static int tvTip = 0x7f050067;
        public static int btnNum0 = 0x7f05002c;
        public static int btnNum1 = 0x7f05002d;
        public static int btnNum2 = 0x7f05002e;
        public static int btnNum3 = 0x7f05002f;
        public static int btnNum4 = 0x7f050030;
        public static int btnNum5 = 0x7f050031;
        public static int btnNum6 = 0x7f050032;
        public static int btnNum7 = 0x7f050033;
        public static int btnNum8 = 0x7f050034;
        public static int btnNum9 = 0x7f050035;
        public static int npHour = 0x7f050049;
        public static int npMinute = 0x7f05004a;
        public static int npSecond = 0x7f05004b;
        public static int tvFinishedTip = 0x7f050064;
        public static int overlayFinishedRoot = 0x7f05004c;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_round = 0x7f080001;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f090001;
    }

    public static final class style {
        private style() {}
        public static int Theme_LOCK = 0x7f0a0008;
    }
    
    public static final class color {
        private color() {}
        public static int white = 0x7f02000c;
        public static int black = 0x7f020002;
        
        public static int teal_200 = 0x7f020008;
        public static int teal_700 = 0x7f020009;
        public static int purple_200 = 0x7f020005;
        public static int purple_500 = 0x7f020006;
        public static int purple_700 = 0x7f020007;
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules = 0x7f0c0000;
        public static int data_extraction_rules = 0x7f0c0001;
    }
}
