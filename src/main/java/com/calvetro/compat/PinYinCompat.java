/*
 * Turns Chinese text into pinyin initials through PinYin.getLeadingLo, falling back when the input
 * is empty or the conversion throws. It also checks whether a string starts with an uppercase
 * ASCII letter.
 */
package com.calvetro.compat;

import com.calvetro.lib_tools.PinYin;

public class PinYinCompat {

    /**
     * 转首字母(pinyin)
     *
     * @param chines
     *            汉字串
     * @return 转换成拼音
     */
    public static String converterToFirstSpell(String chines) {
        String pinyinName = "";
        // Null or empty input returns "" without calling the converter.
        if (chines == null || chines.equals(""))
            return pinyinName;
        // falls back to the original text if conversion fails
        pinyinName = chines;
        try {
            pinyinName = PinYin.getLeadingLo(chines);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return pinyinName;
    }

    /**
     * 判断字符串是否在A~Z之间
     *
     * @param s
     * @return true
     *         是在A-Z之间，不是返回false
     */
    public static boolean betweemAandZ(String s) {
        char[] strChar = s.toCharArray();
        int code = 0;
        // Only the first character is tested. Codes 65 to 90 are 'A' to 'Z', so lowercase or
        // non-ASCII characters give false. s must be non-null and non-empty.
        code =  strChar[0];
        if (code >= 65 && code <= 90)
            return true;
        else
            return false;
    }

    public static String getFirstLetter(String chines) {
        if(chines == null || chines.equals(""))
            return "";
        try{
            String _copy = chines;
            if (StringCompat.isNotNull(_copy)) {
                // Returns the first character of the converted initials, or "#" when the
                // conversion throws or yields nothing.
                String _pinyin = PinYin.getLeadingLo(chines);
                if(StringCompat.isNotNull(_pinyin)){
                    if(_pinyin.length()>0){
                        return _pinyin.substring(0,1);
                    }
                }
            }
        }catch (Exception e){
            return "#";
        }
        return "#";
    }
}
