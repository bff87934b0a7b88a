/*
 * Stores small app values in one private SharedPreferences file named by shareTAG: four per-type
 * chat counters, two refresh flags, a chat id and arbitrary strings. Each write uses commit, which
 * saves synchronously, and each read supplies a default of 0, false or an empty string when the
 * key is absent.
 */
package com.lidroid.xutils.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static SharedPreferencesUtil sharedPreferencesUtil = null;
    String shareTAG = "SharedPreferencesUtil";
    String noticeRefash = "noticeRefash";
    String workRefash = "workRefash";
    String chatFormID = "chatFormID";

    private SharedPreferencesUtil() {

    }

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static SharedPreferencesUtil getInstance() {
        if (sharedPreferencesUtil == null) {
            sharedPreferencesUtil = new SharedPreferencesUtil();
        }
        return sharedPreferencesUtil;
    }

    /**
     * Reads the current count only for the four known keys ImgTYpe, textTYpe, VideoType and
     * AudioType, then stores the count plus one: a stored 2 becomes 3. Any other key is read as 0
     * and so is written as 1 each time.
     */
    public void addChatNetType(Context context, String chatNetType) {
        int nubs = 0;
        SharedPreferences sp = context.getSharedPreferences(shareTAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (chatNetType.equals("ImgTYpe")) {
            nubs = sp.getInt("ImgTYpe", 0);
        } else if (chatNetType.equals("textTYpe")) {
            nubs = sp.getInt("textTYpe", 0);
        } else if (chatNetType.equals("VideoType")) {
            nubs = sp.getInt("VideoType", 0);
        } else if (chatNetType.equals("AudioType")) {
            nubs = sp.getInt("AudioType", 0);
        }
        editor.putInt(chatNetType, nubs + 1);
        editor.commit();
    }

    public void putString(Context context, String ket, String valus) {
        SharedPreferences sp = context.getSharedPreferences(shareTAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ket, valus);
        editor.commit();
    }

    /**
     * Returns an empty string when the key has never been stored.
     */
    public String getString(Context context, String ket) {
        SharedPreferences sp = context.getSharedPreferences(shareTAG, Context.MODE_PRIVATE);
        return sp.getString(ket, "");
    }

    /**
     * Only the four known keys are read; any other type returns 0 even if a value is stored under
     * it.
     */
    public int getChatNetNubs(Context context, String chatNetType) {
        int nubs = 0;
        SharedPreferences sp = context.getSharedPreferences(shareTAG, Context.MODE_PRIVATE);
        if (chatNetType.equals("ImgTYpe")) {
            nubs = sp.getInt("ImgTYpe", 0);
        } else if (chatNetType.equals("textTYpe")) {
            nubs = sp.getInt("textTYpe", 0);
        } else if (chatNetType.equals("AudioType")) {
            nubs = sp.getInt("AudioType", 0);
        } else if (chatNetType.equals("VideoType")) {
            nubs = sp.getInt("VideoType", 0);
        }
        return nubs;
    }

    /**
     * Resets the four counters in one commit.
     */
    public void clearNetNubs(Context context) {
        SharedPreferences sp = context.getSharedPreferences(shareTAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("textTYpe", 0);
        editor.putInt("AudioType", 0);
        editor.putInt("VideoType", 0);
        editor.putInt("ImgTYpe", 0);
        editor.commit();
    }

    public void setNoticeRefash(Context context, boolean isRefash) {
        SharedPreferences sp = context.getSharedPreferences(shareTAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(noticeRefash, isRefash);
        editor.commit();
    }



    /**
     * Defaults to false until setNoticeRefash has stored a value.
     */
    public boolean getNoticeRefash(Context context) {
        SharedPreferences sp = context.getSharedPreferences(shareTAG, Context.MODE_PRIVATE);
        return sp.getBoolean(noticeRefash,false);
    }

    public void setWorkRefash(Context context, boolean isRefash) {
        SharedPreferences sp = context.getSharedPreferences(shareTAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(workRefash, isRefash);
        editor.commit();
    }

    public boolean getWorkRefash(Context context) {
        SharedPreferences sp = context.getSharedPreferences(shareTAG, Context.MODE_PRIVATE);
        return sp.getBoolean(workRefash,false);
    }
    public void setChatId(Context context,String formID){
        SharedPreferences sp = context.getSharedPreferences(shareTAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(chatFormID, formID);
        editor.commit();
    }
    /**
     * Reads back the value saved by setChatId, or an empty string if none was saved.
     */
    public String getChatFromid(Context context){
        SharedPreferences sp = context.getSharedPreferences(shareTAG, Context.MODE_PRIVATE);
        return sp.getString(chatFormID,"");
    }

}
