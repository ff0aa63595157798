package com.miterix.pay3rd;

public final class R {

    public static final class color {
        public static final int pp_black = 2130968641;
        public static final int pp_gray = 2130968642;
        public static final int pp_gray1 = 2130968643;

        private color() {
        }
    }

    public static final class drawable {
        public static final int phoenix_support = 2131099761;

        public static final int phoenixpay_paybtn_alipay = 2131099763;
        public static final int phoenixpay_paybtn_alipay_enable = 2131099764;
        public static final int phoenixpay_paybtn_close = 2131099765;
        public static final int phoenixpay_paybtn_d_alipay = 2131099766;
        public static final int phoenixpay_paybtn_d_wechat = 2131099767;
        public static final int phoenixpay_paybtn_wechat = 2131099768;
        public static final int phoenixpay_paybtn_wechat_enable = 2131099769;
        public static final int phoenixpay_paydlg_bg = 2131099770;
        public static final int phoenixpay_paydlg_color = 2131099771;

        private drawable() {
        }
    }

    public static final class id {
        public static final int order_btn_close = 2131165298;
        public static final int order_listview = 2131165299;
        public static final int orderlist_item = 2131165300;
        public static final int phoenixpay_btn_alipay = 2131165305;
        public static final int phoenixpay_btn_close = 2131165306;
        public static final int phoenixpay_btn_wechat = 2131165307;
        public static final int phoenixpay_text_amount = 2131165308;
        public static final int phoenixpay_text_itemname = 2131165309;

        private id() {
        }
    }

    public static final class layout {
        public static final int phoenixpay_orderdlg = 2131296318;
        public static final int phoenixpay_orderitem = 2131296319;
        public static final int phoenixpay_paydlg = 2131296320;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131361849;
        public static final int phoenixpay_text_alipay = 2131361899;
        public static final int phoenixpay_text_amount = 2131361900;
        public static final int phoenixpay_text_itemname = 2131361901;
        public static final int phoenixpay_text_itemtitle = 2131361902;
        public static final int phoenixpay_text_online = 2131361903;
        public static final int phoenixpay_text_ordertip = 2131361904;
        public static final int phoenixpay_text_ordertitle = 2131361905;
        public static final int phoenixpay_text_paytitle = 2131361906;
        public static final int phoenixpay_text_sms = 2131361907;
        public static final int phoenixpay_text_wechat = 2131361908;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131427333;
        public static final int AppTheme = 2131427334;
        public static final int PhoenixPayChooseDlgTheme = 2131427492;

        private style() {
        }
    }

    private R() {
    }
}
