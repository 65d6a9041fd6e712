package com.alvara.aghani_khalijia.config;

/**
 * Compile-time settings shared across the app. Most members are static final, so a new value needs
 * a rebuild.
 */
public class MyConfig {

    // لتنظيم تكرار اظهار الاعلانات البينية
    public static final int NUM_CLICK_TO_SHOW_INTER_IN_RINGTONES = 7;
    public static final int NUM_CLICK_TO_SHOW_INTER_OTHER_APPS_IN_RINGTONES = 10;
    public static final int NUM_CLICK_TO_SHOW_INTER_IN_CATEGORIES = 2;

    // ظهور المساحة في الأصناف ونمط ظهور العناوين والالوان
    public static final boolean SHOW_TITLE_IN_CATEGORIES = true;    // اظهار عنوان الصنف
    public static final boolean USE_COLOR_BG_IN_CATEGORIES = false;  // اظهار لون الخلفية داخل الصنف
    public static final boolean USE_COLOR_BY_CATEGORY = false;   // يستعمل لون خاص لكل صنف إذا كانت القيمة على true ( سيؤخذ مفعول فقط إذا كان متغير USE_COLOR_BG_IN_CATEGORIES على true )

    /**
     * Every AdMob request built in Ads registers this device as a test device, for native, banner
     * and interstitial alike. That device then receives test ads.
     */
    public static final String DEVICE_KEY = "0E81AF871B55AD04A7DE08DF051F9015";
    public static final String LINK_OTHER_APP = "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID";
    public static final String LINK_ABOUT = "https://play.google.com/store/apps/details?id=com.alvara.aghani_khalijia";


    // تحديد الخط
    public static final String FONT_ARABIC = "ZahraBold.otf";   // يسثعمل في حالة التطبيق عربي فقط

    // url of my contents
    public static String URL_CONTENT_JSON = "https://content.example/khalalij/khalijia.json";
    /**
     * Unlike the other settings, these two URLs are not final, so any code can reassign them at
     * runtime.
     */
    public static String URL_OTHER_APPS_JSON = "https://content.example/khalalij/khalalij.json";

    // عدد الاعمدة
    public static final int NUMBER_COLUMN_CATEGORIES = 3;
    /**
     * A single column, combined with the span size of 1 in RingtonesGridLayoutManager, lays
     * ringtones out one per row.
     */
    public static final int NUMBER_COLUMN_RINGTONES = 1;

    // في صفحة البحث
    public static final boolean SEARCH_IN_TITLE = true;
    public static final boolean SEARCH_IN_KEYWORD = true;
    public static final boolean SEARCH_IN_DESCRIPTION = false;  // لا تستعمل إلا إذا كان الوصف قصير جدا
    public static final boolean SEARCH_IN_AUDIO_FILE_NAME = false;
    public static final boolean SEARCH_IN_TAG = false;  // لا تستعمل 
    public static final boolean SEARCH_IN_CATEGORY = true;

    // type items
    public static final int TYPE_ITEM_RINGTONES = 1;
    /**
     * This numbering is separate from the TYPE_ constants in Variables. There, 1 means
     * TYPE_CATEGORY, so never compare values across the two sets.
     */
    public static final int TYPE_ITEM_CATEGORIES = 2;


    // activer RTL or not .
    public static final boolean USE_RTL_VERSION = true;
    // activer ringtones option .
    public static final boolean USE_RINGTONES = true;
    // create your ads publicity in admob.com && facebook.com .
    public static final boolean USE_PUB = true;   //  true for show ad banner and native and interstitiel
    public static final String ADS_ADMOB_ID = "YOUR_ADMOB_APP_ID";
    public static final String ADS_ADMOB_BANNER_KEY = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static final String ADS_ADMOB_NATIF_KEY = "";
    public static final String ADS_ADMOB_INTERSTITIEL_KEY = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public static final String ADS_FACEBOOK_BANNER_KEY = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
    public static final String ADS_FACEBOOK_INTERSTITIEL_KEY = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";


    public static final String FOLDER_NAME = "khalij"; // name of folder in phone will be created to download files 
    // notification id
    public static final int NOTIFICATION_ID = 1019780001;

}
