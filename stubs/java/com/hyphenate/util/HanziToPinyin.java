/*
 * Stand-in for the Easemob (Hyphenate) IM SDK: an in-process IM (no network, no native core).
 * Written from the project's callers; called members only.
 */
package com.hyphenate.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.Locale;

/** Splits a text into Latin runs and Chinese characters with their pinyin (ICU Han-Latin). */
public class HanziToPinyin {
    private static HanziToPinyin sInstance;
    private Transliterator transliterator;

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token() {
        }

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private HanziToPinyin() {
        try {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        } catch (Throwable e) {
            transliterator = null;
        }
    }

    public static synchronized HanziToPinyin getInstance() {
        if (sInstance == null) {
            sInstance = new HanziToPinyin();
        }
        return sInstance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null || input.length() == 0) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                if (latin.length() > 0) {
                    tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
                    latin.setLength(0);
                }
                String source = String.valueOf(c);
                String pinyin = transliterator == null ? null : transliterator.transliterate(source).trim();
                if (pinyin == null || pinyin.length() == 0 || pinyin.equals(source)) {
                    tokens.add(new Token(Token.UNKNOWN, source, source));
                } else {
                    tokens.add(new Token(Token.PINYIN, source, pinyin.toUpperCase(Locale.US)));
                }
            } else {
                latin.append(c);
            }
        }
        if (latin.length() > 0) {
            tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
        }
        return tokens;
    }
}
