package com.miterix.sdk;

public final class R {
    private R() {}
    public static final class anim {
        public static final int dialog_enter = 2130771980;
        public static final int dialog_exit = 2130771981;
        private anim() {}
    }
    public static final class color {
        public static final int dlgBKColor = 2130968619;
        private color() {}
    }
    public static final class drawable {
        public static final int list_selector = 2131099742;
        public static final int phoenix_close = 2131099758;
        public static final int phoenix_select_btn = 2131099760;
        public static final int phoenix_tableselect = 2131099762;
        public static final int rank_dk_award_top_bg_land = 2131099773;
        public static final int rank_dk_henggang_left = 2131099774;
        public static final int rank_dk_henggang_right = 2131099775;
        public static final int rank_dk_icon_competition_cup = 2131099776;
        public static final int rank_dk_icon_competition_cup_bg = 2131099777;
        public static final int rank_dk_my_competition_icon = 2131099778;
        public static final int rank_dk_rank_normal_bg = 2131099779;
        public static final int rank_dk_sdk_red_bg1 = 2131099780;
        public static final int rank_dk_sdk_red_bg_top = 2131099781;
        public static final int rank_dlg_btn_0 = 2131099782;
        public static final int rank_dlg_btn_1 = 2131099783;
        public static final int rank_dlg_dk = 2131099784;
        public static final int rank_listview_title = 2131099785;
        public static final int rank_listview_titledown = 2131099786;
        public static final int rank_paihangbang = 2131099787;
        public static final int rank_tab_bg = 2131099788;
        public static final int rank_title_bg = 2131099789;
        public static final int rank_viewlist_bg = 2131099791;
        public static final int third_rank_dlg_bg = 2131099800;
        public static final int third_rank_dlg_btn = 2131099801;
        public static final int third_rank_dlg_icon = 2131099802;
        public static final int third_ranklist_bg = 2131099803;
        private drawable() {}
    }
    public static final class id {
        public static final int activeNoticeList = 2131165212;
        public static final int activityContent = 2131165213;
        public static final int activityContentImage = 2131165214;
        public static final int awardList = 2131165221;
        public static final int btnAccountSet = 2131165225;
        public static final int btnActivityInfo = 2131165226;
        public static final int btnModify = 2131165228;
        public static final int btnNoticeClose = 2131165229;
        public static final int btnRankClose = 2131165230;
        public static final int btnSelect = 2131165231;
        public static final int buttonClose = 2131165232;
        public static final int buttonCode = 2131165233;
        public static final int buttonMy = 2131165234;
        public static final int buttonSend = 2131165236;
        public static final int buttonTop = 2131165237;
        public static final int codePutIn = 2131165246;
        public static final int colorlayout = 2131165248;
        public static final int competition_cup = 2131165249;
        public static final int competition_cup_bg = 2131165250;
        public static final int downloadbar = 2131165258;
        public static final int imgLeft = 2131165275;
        public static final int imgRight = 2131165276;
        public static final int linearLayout1 = 2131165282;
        public static final int loadLayout = 2131165285;
        public static final int loadText = 2131165286;
        public static final int myCompetitionTitle = 2131165291;
        public static final int param1 = 2131165301;
        public static final int param2 = 2131165302;
        public static final int param3 = 2131165303;
        public static final int playerNickname = 2131165310;
        public static final int playerPhone = 2131165311;
        public static final int progressBar = 2131165312;
        public static final int rankList = 2131165316;
        public static final int rankName = 2131165317;
        public static final int rankTitle = 2131165318;
        public static final int ranking = 2131165319;
        public static final int subListView = 2131165349;
        public static final int tab1 = 2131165352;
        public static final int tab2 = 2131165353;
        public static final int tab3 = 2131165354;
        public static final int tab4 = 2131165355;
        public static final int tab5 = 2131165356;
        public static final int tab6 = 2131165357;
        public static final int tab_label = 2131165359;
        public static final int tabhost = 2131165360;
        public static final int textview = 2131165368;
        public static final int thirdRankList = 2131165369;
        public static final int tipText = 2131165371;
        public static final int titleLayout = 2131165374;
        public static final int txtPlayerScore = 2131165378;
        public static final int userInfoLayout = 2131165382;
        public static final int userLeftName = 2131165383;
        public static final int winmoneytab1 = 2131165385;
        public static final int winmoneytab2 = 2131165386;
        public static final int winmoneytab3 = 2131165387;
        public static final int winmoneytabhost = 2131165388;
        private id() {}
    }
    public static final class layout {
        public static final int phoenix_playerinfo_input = 2131296299;
        public static final int phoenix_sdk_activitylist = 2131296300;
        public static final int phoenix_sdk_activitylist_image = 2131296301;
        public static final int phoenix_sdk_download = 2131296302;
        public static final int phoenix_sdk_image_notice = 2131296303;
        public static final int phoenix_sdk_main = 2131296304;
        public static final int phoenix_sdk_myadpter = 2131296305;
        public static final int phoenix_sdk_newmainlistview = 2131296306;
        public static final int phoenix_sdk_notice = 2131296307;
        public static final int phoenix_sdk_rank = 2131296308;
        public static final int phoenix_sdk_ranklist = 2131296309;
        public static final int phoenix_sdk_setup = 2131296310;
        public static final int phoenix_sdk_subadapter = 2131296311;
        public static final int phoenix_sdk_thirdrank = 2131296312;
        public static final int phoenix_sdk_thirdranklist = 2131296313;
        public static final int phoenix_tabmini = 2131296314;
        public static final int phoenix_winmoney_dlg = 2131296315;
        public static final int phoenix_winmoney_rank = 2131296316;
        public static final int phoenix_winmoney_ranklist = 2131296317;
        private layout() {}
    }
    public static final class string {
        public static final int alert0 = 2131361833;
        public static final int alert1 = 2131361834;
        public static final int alert10 = 2131361835;
        public static final int alert11 = 2131361836;
        public static final int alert12 = 2131361837;
        public static final int alert13 = 2131361838;
        public static final int alert2 = 2131361839;
        public static final int alert3 = 2131361840;
        public static final int alert4 = 2131361841;
        public static final int alert5 = 2131361842;
        public static final int alert6 = 2131361843;
        public static final int alert7 = 2131361844;
        public static final int alert8 = 2131361845;
        public static final int alert9 = 2131361846;
        public static final int alertDefault = 2131361847;
        public static final int btn_activity_info = 2131361850;
        public static final int btn_close = 2131361851;
        public static final int btn_code = 2131361852;
        public static final int btn_myrank = 2131361853;
        public static final int btn_ok = 2131361854;
        public static final int btn_setup = 2131361855;
        public static final int btn_toprank = 2131361856;
        public static final int btn_tuxiang = 2131361857;
        public static final int btn_xize = 2131361858;
        public static final int downloadError = 2131361861;
        public static final int downloadSuccess = 2131361862;
        public static final int duihuanName = 2131361865;
        public static final int duihuanPrompt = 2131361866;
        public static final int duihuanTitle = 2131361867;
        public static final int duihuanWait = 2131361868;
        public static final int inputPhone = 2131361882;
        public static final int patch_title = 2131361895;
        public static final int phoneLongError = 2131361909;
        public static final int playerInfo = 2131361912;
        public static final int playerPrompt = 2131361913;
        public static final int prompt_code_putin = 2131361914;
        public static final int prompt_load = 2131361915;
        public static final int prompt_load_text = 2131361916;
        public static final int prompt_notice = 2131361917;
        public static final int sdcarderror = 2131361926;
        public static final int title_namenick = 2131361947;
        public static final int title_param1 = 2131361948;
        public static final int title_rank = 2131361949;
        private string() {}
    }
    public static final class style {
        public static final int AppBaseTheme = 2131427333;
        public static final int AppTheme = 2131427334;
        public static final int dlgNoticeStyle = 2131427684;
        public static final int downloadDlgStyle = 2131427685;
        public static final int mystyle = 2131427686;
        public static final int rankingDlgStyle = 2131427687;
        private style() {}
    }
}
