package com.velranor.client.eventapp;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int _333333 = 0x7f050000;
        public static int _dark_blue = 0x7f050001;
        public static int _dark_brown = 0x7f050002;
        public static int _dark_gray = 0x7f050003;
        public static int _dark_red = 0x7f050004;
        public static int _info_color = 0x7f050005;
        public static int _secondary_color = 0x7f050006;
        public static int _success_color = 0x7f050007;
        public static int _table_danger = 0x7f050008;
        public static int _table_info = 0x7f050009;
        public static int _table_warning = 0x7f05000a;
        public static int _warning_color = 0x7f05000b;
        public static int bg_color = 0x7f05002d;
        public static int black = 0x7f05002e;
        public static int blue1 = 0x7f05002f;
        public static int blue_500 = 0x7f05000c;
        public static int color1 = 0x7f05003e;
        public static int color2 = 0x7f05003f;
        public static int color3 = 0x7f050040;
        public static int color_btn1 = 0x7f050041;
        public static int color_btn2 = 0x7f050042;
        public static int light_grey = 0x7f050073;
        public static int off_white_blue = 0x7f050304;
        public static int second_color = 0x7f05030f;
        public static int table_primary = 0x7f05031a;
        public static int white = 0x7f05031f;
    }

    public static final class dimen {
        private dimen() {}

        public static int _100dp = 0x7f060000;
        public static int _10dp = 0x7f060001;
        public static int _10sp = 0x7f060002;
        public static int _120dp = 0x7f060003;
        public static int _12dp = 0x7f060004;
        public static int _12sp = 0x7f060005;
        public static int _140dp = 0x7f060006;
        public static int _14dp = 0x7f060007;
        public static int _14sp = 0x7f060008;
        public static int _150dp = 0x7f060009;
        public static int _15dp = 0x7f06000a;
        public static int _160dp = 0x7f06000b;
        public static int _16dp = 0x7f06000c;
        public static int _16sp = 0x7f06000d;
        public static int _180dp = 0x7f06000e;
        public static int _18sp = 0x7f06000f;
        public static int _200dp = 0x7f060010;
        public static int _20dp = 0x7f060011;
        public static int _20sp = 0x7f060012;
        public static int _24dp = 0x7f060013;
        public static int _24sp = 0x7f060014;
        public static int _250dp = 0x7f060015;
        public static int _25dp = 0x7f060016;
        public static int _28sp = 0x7f060017;
        public static int _2dp = 0x7f060018;
        public static int _30dp = 0x7f060019;
        public static int _40dp = 0x7f06001a;
        public static int _4dp = 0x7f06001b;
        public static int _500dp = 0x7f06001c;
        public static int _50dp = 0x7f06001d;
        public static int _5dp = 0x7f06001e;
        public static int _60dp = 0x7f06001f;
        public static int _80dp = 0x7f060020;
        public static int _8dp = 0x7f060021;
        public static int fab_margin = 0x7f0600b2;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_spinner = 0x7f07007a;
        public static int bin = 0x7f07007b;
        public static int bordered_background = 0x7f07007c;
        public static int edittext_background = 0x7f07008c;
        public static int events = 0x7f07008d;
        public static int events_icon = 0x7f07008e;
        public static int hotel_icon = 0x7f07008f;
        public static int ic_launcher_background = 0x7f07009a;
        public static int ic_launcher_foreground = 0x7f07009b;
        public static int ic_menu = 0x7f07009f;
        public static int ic_menu_2_background = 0x7f0700a0;
        public static int list = 0x7f0700a8;
        public static int people = 0x7f0700f1;
        public static int person_icon = 0x7f0700f2;
        public static int placeholder = 0x7f0700f3;
        public static int right_arrow = 0x7f0700f4;
        public static int right_arrow_2 = 0x7f0700f5;
        public static int rounded_corners = 0x7f0700f6;
        public static int school = 0x7f0700f7;
        public static int splash_1 = 0x7f0700f8;
        public static int splash_2 = 0x7f0700f9;
        public static int splash_2_1 = 0x7f0700fa;
        public static int summary_icon = 0x7f0700fb;
        public static int trash = 0x7f0700ff;
        public static int user_avator_2 = 0x7f070100;
        public static int waste = 0x7f070101;
    }

    public static final class id {
        private id() {}

        public static int action_align_center = 0x7f080034;
        public static int action_align_left = 0x7f080035;
        public static int action_align_right = 0x7f080036;
        public static int action_bg_color = 0x7f08003e;
        public static int action_blockquote = 0x7f08003f;
        public static int action_bold = 0x7f080040;
        public static int action_heading1 = 0x7f080044;
        public static int action_heading2 = 0x7f080045;
        public static int action_heading3 = 0x7f080046;
        public static int action_heading4 = 0x7f080047;
        public static int action_heading5 = 0x7f080048;
        public static int action_heading6 = 0x7f080049;
        public static int action_indent = 0x7f08004b;
        public static int action_insert_audio = 0x7f08004c;
        public static int action_insert_bullets = 0x7f08004d;
        public static int action_insert_checkbox = 0x7f08004e;
        public static int action_insert_image = 0x7f08004f;
        public static int action_insert_link = 0x7f080050;
        public static int action_insert_numbers = 0x7f080051;
        public static int action_insert_video = 0x7f080052;
        public static int action_insert_youtube = 0x7f080053;
        public static int action_italic = 0x7f080054;
        public static int action_outdent = 0x7f08005a;
        public static int action_redo = 0x7f08005b;
        public static int action_strikethrough = 0x7f08005c;
        public static int action_subscript = 0x7f08005d;
        public static int action_superscript = 0x7f08005e;
        public static int action_txt_color = 0x7f080060;
        public static int action_underline = 0x7f080061;
        public static int action_undo = 0x7f080062;
        public static int attendance_tv = 0x7f080073;
        public static int autoCompleteCondition = 0x7f080076;
        public static int bottom_navigation = 0x7f080082;
        public static int btnBack = 0x7f080087;
        public static int btnEditEvent = 0x7f080088;
        public static int btnLogin = 0x7f080089;
        public static int btnPickImage = 0x7f08008a;
        public static int btnReadMore = 0x7f08008b;
        public static int btnRegister = 0x7f08008c;
        public static int btnRequest = 0x7f08008d;
        public static int btnSelectImages = 0x7f08008e;
        public static int btnSubmit = 0x7f08008f;
        public static int buttonSubmit = 0x7f080091;
        public static int cardIcon = 0x7f080095;
        public static int cardIcon1 = 0x7f080096;
        public static int cardIcon2 = 0x7f080097;
        public static int cardIcon3 = 0x7f080098;
        public static int cardIcon4 = 0x7f080099;
        public static int cardIcon5 = 0x7f08009a;
        public static int cardIcon6 = 0x7f08009b;
        public static int cardTitle = 0x7f08009c;
        public static int cardTitle2 = 0x7f08009d;
        public static int cardTitle3 = 0x7f08009e;
        public static int cardTitle4 = 0x7f08009f;
        public static int cardTitle5 = 0x7f0800a0;
        public static int cardTitle6 = 0x7f0800a1;
        public static int cardValue = 0x7f0800a2;
        public static int card_five = 0x7f0800a3;
        public static int card_four = 0x7f0800a4;
        public static int card_one = 0x7f0800a5;
        public static int card_seven = 0x7f0800a6;
        public static int card_six = 0x7f0800a7;
        public static int card_three = 0x7f0800a8;
        public static int card_two = 0x7f0800a9;
        public static int customCategoryContainer = 0x7f0800cf;
        public static int download_btn = 0x7f0800e6;
        public static int drawer_layout = 0x7f0800ef;
        public static int editCustomCategory = 0x7f0800f6;
        public static int editDate = 0x7f0800f7;
        public static int editDate1 = 0x7f0800f8;
        public static int editDate2 = 0x7f0800f9;
        public static int editDescription = 0x7f0800fa;
        public static int editEmail = 0x7f0800fb;
        public static int editPassword = 0x7f0800fc;
        public static int editPhoneNumber = 0x7f0800fd;
        public static int editTextDateCollected = 0x7f0800fe;
        public static int editTextDescription = 0x7f0800ff;
        public static int editTextLocation = 0x7f080100;
        public static int editTextTitle = 0x7f080101;
        public static int editTitle = 0x7f080102;
        public static int editTotalItemCollected = 0x7f080103;
        public static int editType = 0x7f080104;
        public static int editWeight = 0x7f080105;
        public static int editorContainer = 0x7f080108;
        public static int etEmail = 0x7f080110;
        public static int etName = 0x7f080111;
        public static int etPassword = 0x7f080112;
        public static int etPhone = 0x7f080113;
        public static int event_number_tv = 0x7f080114;
        public static int fabAddCollectionItem = 0x7f080118;
        public static int fabAddEvent = 0x7f080119;
        public static int fetch_summary_btn = 0x7f08011b;
        public static int fragment_container = 0x7f080129;
        public static int hotel_collection_tv = 0x7f080140;
        public static int imageEvent = 0x7f080147;
        public static int imageView = 0x7f080148;
        public static int image_view = 0x7f080149;
        public static int imagesRecyclerView = 0x7f08014a;
        public static int imgDelete = 0x7f08014b;
        public static int imgSelected = 0x7f08014c;
        public static int imgSender = 0x7f08014d;
        public static int individual_collection_tv = 0x7f080151;
        public static int item_four = 0x7f080158;
        public static int item_three = 0x7f080159;
        public static int labelContainer = 0x7f08015d;
        public static int layoutCondition = 0x7f080160;
        public static int layoutDateCollected = 0x7f080161;
        public static int layoutDescription = 0x7f080162;
        public static int layoutLocation = 0x7f080163;
        public static int layoutTitle = 0x7f080164;
        public static int list_item_one = 0x7f08016d;
        public static int list_item_two = 0x7f08016e;
        public static int main = 0x7f080170;
        public static int nav_Summary = 0x7f0801ac;
        public static int nav_collection = 0x7f0801ad;
        public static int nav_events = 0x7f0801ae;
        public static int nav_my_event = 0x7f0801af;
        public static int nav_view = 0x7f0801b0;
        public static int phone_text_view = 0x7f0801e2;
        public static int printable_report = 0x7f0801e8;
        public static int radioAvailable = 0x7f0801ec;
        public static int radioCollected = 0x7f0801ed;
        public static int radioGroupStatus = 0x7f0801ee;
        public static int radioReserved = 0x7f0801ef;
        public static int readMoreDate = 0x7f0801f1;
        public static int readMoreDescription = 0x7f0801f2;
        public static int readMoreDetails = 0x7f0801f3;
        public static int readMoreImage = 0x7f0801f4;
        public static int readMoreTitle = 0x7f0801f5;
        public static int recyclerEvents = 0x7f0801f7;
        public static int recyclerView = 0x7f0801f8;
        public static int richEditor = 0x7f0801fb;
        public static int school_collection_tv = 0x7f080206;
        public static int scrollView = 0x7f08020b;
        public static int selectedImage = 0x7f080219;
        public static int side_nav_events = 0x7f080221;
        public static int side_nav_logout = 0x7f080222;
        public static int side_nav_my_collection = 0x7f080223;
        public static int side_nav_my_requests = 0x7f080224;
        public static int side_nav_profile = 0x7f080225;
        public static int side_nav_profilec = 0x7f080226;
        public static int side_nav_profilen = 0x7f080227;
        public static int side_nav_profilepp = 0x7f080228;
        public static int side_nav_profileq = 0x7f080229;
        public static int side_nav_received_requests = 0x7f08022a;
        public static int spinnerCategory = 0x7f080236;
        public static int spinnerUserCategory = 0x7f080237;
        public static int summary_title = 0x7f08024d;
        public static int textDescription = 0x7f080261;
        public static int textTitle = 0x7f080266;
        public static int textView = 0x7f080268;
        public static int title = 0x7f080273;
        public static int toolbar = 0x7f080277;
        public static int toolbar1 = 0x7f080278;
        public static int totalWasteTitle = 0x7f08027b;
        public static int total_Event_monthly = 0x7f08027c;
        public static int total_hotel_item_collected = 0x7f08027d;
        public static int total_individual_item_collected = 0x7f08027e;
        public static int total_school_item_collected = 0x7f08027f;
        public static int total_waste_monthly = 0x7f080280;
        public static int tvCategory = 0x7f08028d;
        public static int tvCondition = 0x7f08028e;
        public static int tvCopyright = 0x7f08028f;
        public static int tvDate = 0x7f080290;
        public static int tvDescription = 0x7f080291;
        public static int tvLocation = 0x7f080292;
        public static int tvSenderName = 0x7f080293;
        public static int tvTitle = 0x7f080294;
        public static int txtForgotPassword = 0x7f080295;
        public static int txtRegister = 0x7f080296;
        public static int unread_indicator = 0x7f08029a;
        public static int update_btn = 0x7f08029c;
        public static int user_list_img_tv = 0x7f08029e;
        public static int username_text_view = 0x7f08029f;
        public static int viewMoreBtn = 0x7f0802a2;
        public static int view_event_btn = 0x7f0802a3;
        public static int viw = 0x7f0802ae;
        public static int waste = 0x7f0802af;
        public static int wastes_tv = 0x7f0802b0;
    }

    public static final class layout {
        private layout() {}

        public static int activity_collect_items = 0x7f0b001c;
        public static int activity_collected_item_details = 0x7f0b001d;
        public static int activity_create_event = 0x7f0b001e;
        public static int activity_edit_event = 0x7f0b001f;
        public static int activity_event_list_by_date_range = 0x7f0b0020;
        public static int activity_home = 0x7f0b0021;
        public static int activity_login = 0x7f0b0022;
        public static int activity_main = 0x7f0b0023;
        public static int activity_read_more = 0x7f0b0024;
        public static int activity_register = 0x7f0b0025;
        public static int activity_summary_filter = 0x7f0b0026;
        public static int activity_tewst = 0x7f0b0027;
        public static int activity_update_event = 0x7f0b0028;
        public static int collection_list_items = 0x7f0b0029;
        public static int fragment_collect_item = 0x7f0b003a;
        public static int fragment_collection = 0x7f0b003b;
        public static int fragment_events = 0x7f0b003c;
        public static int fragment_my_collection_list = 0x7f0b003d;
        public static int fragment_my_event_fragement = 0x7f0b003e;
        public static int fragment_profile = 0x7f0b003f;
        public static int fragment_received_request_list = 0x7f0b0040;
        public static int fragment_summary = 0x7f0b0041;
        public static int item_event = 0x7f0b0044;
        public static int item_image = 0x7f0b0045;
        public static int item_my_event = 0x7f0b0046;
        public static int nav_footet = 0x7f0b007a;
        public static int nav_header = 0x7f0b007b;
        public static int splash_screen_layout = 0x7f0b0085;
    }

    public static final class menu {
        private menu() {}

        public static int bottom_nav_menu = 0x7f0d0000;
        public static int sidenav_menu = 0x7f0d0001;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int bg = 0x7f0e0000;
        public static int bg_color = 0x7f0e0001;
        public static int blockquote = 0x7f0e0002;
        public static int bold = 0x7f0e0003;
        public static int bullets = 0x7f0e0004;
        public static int h1 = 0x7f0e0005;
        public static int h2 = 0x7f0e0006;
        public static int h3 = 0x7f0e0007;
        public static int h4 = 0x7f0e0008;
        public static int h5 = 0x7f0e0009;
        public static int h6 = 0x7f0e000a;
        public static int html_edit = 0x7f0e000b;
        public static int ic_launcher = 0x7f0e000c;
        public static int ic_launcher_background = 0x7f0e000d;
        public static int ic_launcher_foreground = 0x7f0e000e;
        public static int ic_launcher_round = 0x7f0e000f;
        public static int ic_menu_2 = 0x7f0e0010;
        public static int ic_menu_2_foreground = 0x7f0e0011;
        public static int ic_menu_2_round = 0x7f0e0012;
        public static int indent = 0x7f0e0013;
        public static int insert_image = 0x7f0e0014;
        public static int insert_link = 0x7f0e0015;
        public static int italic = 0x7f0e0016;
        public static int justify_center = 0x7f0e0017;
        public static int justify_left = 0x7f0e0018;
        public static int justify_right = 0x7f0e0019;
        public static int music = 0x7f0e001a;
        public static int numbers = 0x7f0e001b;
        public static int outdent = 0x7f0e001c;
        public static int redo = 0x7f0e001d;
        public static int strikethrough = 0x7f0e001e;
        public static int subscript = 0x7f0e001f;
        public static int superscript = 0x7f0e0020;
        public static int txt_color = 0x7f0e0021;
        public static int underline = 0x7f0e0022;
        public static int undo = 0x7f0e0023;
        public static int video = 0x7f0e0024;
        public static int youtube = 0x7f0e0025;
    }

    public static final class string {
        private string() {}

        public static int already_have_account_login = 0x7f10001b;
        public static int app_name = 0x7f10001d;
        public static int attendance = 0x7f10001f;
        public static int availabe_from_date = 0x7f100021;
        public static int category = 0x7f10002f;
        public static int collect_your_items_here = 0x7f100036;
        public static int collected_item_on_hotel_category = 0x7f100037;
        public static int collected_item_on_individual_category = 0x7f100038;
        public static int collected_item_on_school_category = 0x7f100039;
        public static int collected_waste = 0x7f10003a;
        public static int collected_wastes_in_kg = 0x7f10003b;
        public static int condition = 0x7f10003c;
        public static int copyright_2025_hudefo = 0x7f10003d;
        public static int date_collected = 0x7f10003e;
        public static int description = 0x7f100041;
        public static int event_registered_this_month = 0x7f100045;
        public static int event_summaries = 0x7f100046;
        public static int filter_summary = 0x7f10004a;
        public static int first_fragment_label = 0x7f10004b;
        public static int from_date = 0x7f10004c;
        public static int hello_blank_fragment = 0x7f10004d;
        public static int hotel_category_collection = 0x7f10004f;
        public static int icon = 0x7f100050;
        public static int individual_category_collection = 0x7f100054;
        public static int item_condition = 0x7f100055;
        public static int item_status = 0x7f100056;
        public static int item_title = 0x7f100057;
        public static int like_new = 0x7f100059;
        public static int location = 0x7f10005a;
        public static int lorem_ipsum = 0x7f10005b;
        public static int mention_category = 0x7f1000c4;
        public static int my_collections = 0x7f100103;
        public static int my_phone_number = 0x7f100104;
        public static int navigation_drawer_close = 0x7f100105;
        public static int navigation_drawer_open = 0x7f100106;
        public static int needs_repair = 0x7f100108;
        public static int next = 0x7f100109;
        public static int null_ = 0x7f10010b;
        public static int number_of_events = 0x7f10010c;
        public static int post_items = 0x7f100112;
        public static int previous = 0x7f100113;
        public static int registered_event = 0x7f100116;
        public static int registered_event_this_month = 0x7f100117;
        public static int registered_event_this_period = 0x7f100118;
        public static int save_item = 0x7f100119;
        public static int school_category_collection = 0x7f10011a;
        public static int second_fragment_label = 0x7f10011f;
        public static int select_images = 0x7f100120;
        public static int status = 0x7f100128;
        public static int summaries = 0x7f10012a;
        public static int total_item_collected = 0x7f100130;
        public static int total_waste_collected_this_month = 0x7f100131;
        public static int total_waste_collected_this_period = 0x7f100132;
        public static int used = 0x7f100133;
        public static int user_category = 0x7f100134;
        public static int view_more_summary = 0x7f100135;
        public static int welcome_to_shiriki = 0x7f100136;
    }

    public static final class style {
        private style() {}

        public static int Base_Theme_EventApp = 0x7f110059;
        public static int Theme_CustomSplashScreenTheme = 0x7f1103dd;
        public static int Theme_EventApp = 0x7f1103e4;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 0x7f130000;
        public static int data_extraction_rules = 0x7f130001;
    }
}
