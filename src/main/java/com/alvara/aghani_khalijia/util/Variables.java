/*
 * The integer codes 1 to 6 are all distinct, so a switch can tell each list type apart. The three
 * strings are tag keys that pair with those codes and with category values.
 */
package com.alvara.aghani_khalijia.util;

public class Variables {
    public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_FAVORITE = 2;
    public static final int TYPE_HISTORY = 3;
    public static final int TYPE_SEARCH = 4;
    public static final int TYPE_OFFLINE = 5;
    public static final int TYPE_LAST_CATEGORY = 6;
    public static final String TAG_TYPE_RINGTONE = "tag_type_ringtone";
    public static final String TAG_CATEGORY_POSITION = "tag_category_position";  // pour la position des ringtones in td category
    public static final String TAG_CATEGORY_SEARCH_KEY = "tag_category_search_key";


}
