package com.dordetor.joint;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 2131034145;

    public static int white = 2131034712;

    private color() {}
  }

  public static final class drawable {
    public static int baseline_history_24 = 2131165272;

    public static int baseline_settings_24 = 2131165273;

    public static int baseline_share_24 = 2131165274;

    public static int ic_launcher_background = 2131165311;

    public static int ic_launcher_foreground = 2131165312;

    public static int ic_left = 2131165313;

    public static int ic_location = 2131165314;

    public static int ic_no = 2131165322;

    public static int ic_person = 2131165323;

    public static int ic_right = 2131165324;

    public static int ic_time = 2131165325;

    public static int ic_undo = 2131165326;

    public static int ic_yes = 2131165327;

    public static int logo = 2131165328;

    public static int stars_extra_large_0 = 2131165370;

    public static int stars_extra_large_1 = 2131165371;

    public static int stars_extra_large_1_half = 2131165372;

    public static int stars_extra_large_2 = 2131165373;

    public static int stars_extra_large_2_half = 2131165374;

    public static int stars_extra_large_3 = 2131165375;

    public static int stars_extra_large_3_half = 2131165376;

    public static int stars_extra_large_4 = 2131165377;

    public static int stars_extra_large_4_half = 2131165378;

    public static int stars_extra_large_5 = 2131165379;

    public static int yelp_logo_dark_bg = 2131165384;

    private drawable() {}
  }

  public static final class id {
    public static int allToggle = 2131230797;

    public static int americanToggle = 2131230799;

    public static int asianToggle = 2131230806;

    public static int bbqToggle = 2131230814;

    public static int bkgView = 2131230818;

    public static int breakfastToggle = 2131230825;

    public static int buffetToggle = 2131230826;

    public static int burgerToggle = 2131230827;

    public static int categoryTxt = 2131230833;

    public static int chineseToggle = 2131230842;

    public static int chooseBtn = 2131230848;

    public static int codeTxt = 2131230856;

    public static int codeTxtField = 2131230857;

    public static int createBtn = 2131230871;

    public static int createPollBtn = 2131230872;

    public static int currLocBtn = 2131230873;

    public static int distanceTxt = 2131230899;

    public static int doneBtn = 2131230900;

    public static int easternToggle = 2131230914;

    public static int ffToggle = 2131230925;

    public static int fishchipsToggle = 2131230930;

    public static int frenchToggle = 2131230937;

    public static int greekToggle = 2131230944;

    public static int hotpotToggle = 2131230955;

    public static int imageView = 2131230963;

    public static int imageView2 = 2131230964;

    public static int imageView3 = 2131230965;

    public static int imageView4 = 2131230966;

    public static int imageView5 = 2131230967;

    public static int imgView = 2131230968;

    public static int italianToggle = 2131230974;

    public static int japaneseToggle = 2131230977;

    public static int joinBtn = 2131230978;

    public static int joinPollBtn = 2131230979;

    public static int koreanToggle = 2131230982;

    public static int kosherToggle = 2131230983;

    public static int latToggle = 2131230985;

    public static int lessDistanceBtn = 2131230990;

    public static int lessMaxBtn = 2131230991;

    public static int lessMinBtn = 2131230992;

    public static int lessNumBtn = 2131230993;

    public static int linearLayout2 = 2131230998;

    public static int locationTxtField = 2131231001;

    public static int maxDistanceTxt = 2131231024;

    public static int maxTxt = 2131231025;

    public static int medToggle = 2131231026;

    public static int mexToggle = 2131231028;

    public static int mideasternToggle = 2131231030;

    public static int minTxt = 2131231031;

    public static int moreDistanceBtn = 2131231039;

    public static int moreMaxBtn = 2131231040;

    public static int moreMinBtn = 2131231041;

    public static int moreNumBtn = 2131231042;

    public static int nameTxt = 2131231068;

    public static int nameTxtField = 2131231069;

    public static int nicknameTxtField = 2131231080;

    public static int noBtn = 2131231081;

    public static int nowBtn = 2131231090;

    public static int numRatingTxt = 2131231091;

    public static int numTxt = 2131231092;

    public static int openPollBtn = 2131231096;

    public static int pizzaToggle = 2131231112;

    public static int popupToggle = 2131231113;

    public static int progressTxt = 2131231116;

    public static int rCodeTxt = 2131231119;

    public static int rNameTxt = 2131231120;

    public static int rVotesTxt = 2131231121;

    public static int randomBtn = 2131231123;

    public static int ratingImageView = 2131231124;

    public static int ratingTxt = 2131231125;

    public static int recentPollTable = 2131231127;

    public static int recentsBtn = 2131231128;

    public static int restaurantBtn = 2131231130;

    public static int saladToggle = 2131231138;

    public static int sandwichToggle = 2131231139;

    public static int scrollView2 = 2131231149;

    public static int seafoodToggle = 2131231151;

    public static int settingsBtn = 2131231165;

    public static int shareBtn = 2131231166;

    public static int soupToggle = 2131231181;

    public static int spanishToggle = 2131231184;

    public static int steakToggle = 2131231202;

    public static int sushiToggle = 2131231208;

    public static int textView = 2131231234;

    public static int textView10 = 2131231235;

    public static int textView11 = 2131231236;

    public static int textView12 = 2131231237;

    public static int textView13 = 2131231238;

    public static int textView14 = 2131231239;

    public static int textView15 = 2131231240;

    public static int textView2 = 2131231241;

    public static int textView3 = 2131231242;

    public static int textView4 = 2131231243;

    public static int textView5 = 2131231244;

    public static int textView6 = 2131231245;

    public static int textView7 = 2131231246;

    public static int textView8 = 2131231247;

    public static int textView9 = 2131231248;

    public static int thaiToggle = 2131231258;

    public static int titleTxt = 2131231262;

    public static int titleTxt2 = 2131231263;

    public static int undoBtn = 2131231278;

    public static int vBkgView = 2131231283;

    public static int vCategoryTxt = 2131231284;

    public static int vDistanceTxt = 2131231285;

    public static int vImgView = 2131231286;

    public static int vNameTxt = 2131231287;

    public static int vNumRatingTxt = 2131231288;

    public static int vRatingImageView = 2131231289;

    public static int vRatingTxt = 2131231290;

    public static int vYelpBtn = 2131231291;

    public static int vYelpImageView = 2131231292;

    public static int voteBtn = 2131231301;

    public static int voteNameTxt = 2131231302;

    public static int voteNumTxt = 2131231303;

    public static int votePollTable = 2131231304;

    public static int votesTxt = 2131231305;

    public static int yelpBtn = 2131231315;

    public static int yelpImageView = 2131231316;

    public static int yesBtn = 2131231317;

    private id() {}
  }

  public static final class layout {
    public static int activity_main = 2131427356;

    public static int activity_settings = 2131427357;

    public static int choose_poll = 2131427358;

    public static int create_restaurant = 2131427359;

    public static int join_poll = 2131427376;

    public static int poll_menu = 2131427429;

    public static int recents = 2131427430;

    public static int table_cell = 2131427435;

    public static int vote_table_cell = 2131427451;

    public static int votes = 2131427452;

    public static int voting = 2131427453;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131492864;

    public static int ic_launcher_background = 2131492865;

    public static int ic_launcher_foreground = 2131492866;

    public static int ic_launcher_round = 2131492867;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131689500;

    public static int default_web_client_id = 2131689527;

    public static int firebase_database_url = 2131689532;

    public static int gcm_defaultSenderId = 2131689533;

    public static int google_api_key = 2131689534;

    public static int google_app_id = 2131689535;

    public static int google_crash_reporting_api_key = 2131689536;

    public static int google_storage_bucket = 2131689537;

    public static int project_id = 2131689627;

    public static int yelp_api_url = 2131689628;

    private string() {}
  }

  public static final class style {
    public static int Base_Theme_Joint = 2131755098;

    public static int Theme_Joint = 2131755509;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 2131886080;

    public static int data_extraction_rules = 2131886081;

    private xml() {}
  }
}
