// Stand-in for the Easemob IM SDK (com.easemob.util): splits a name into tokens, each Chinese
// character spelled in upper-case pinyin, runs of other characters kept as they are.
package com.easemob.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.Locale;

public class HanziToPinyin {

    public static class Token {
        public String source;
        public String target;

        Token(String source, String target) {
            this.source = source;
            this.target = target;
        }
    }

    private static HanziToPinyin instance;

    private final Transliterator toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) {
            instance = new HanziToPinyin();
        }
        return instance;
    }

    /**
     * Null input throws here, while the SDK's get returns an empty list for null or empty input.
     */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        StringBuilder other = new StringBuilder();
        for (int i = 0; i < input.length(); ) {
            int cp = input.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            i += Character.charCount(cp);
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                if (other.length() > 0) {
                    tokens.add(new Token(other.toString(), other.toString()));
                    other.setLength(0);
                }
                tokens.add(new Token(ch, toLatin.transliterate(ch).trim().toUpperCase(Locale.US)));
            } else {
                other.append(ch);
            }
        }
        if (other.length() > 0) {
            tokens.add(new Token(other.toString(), other.toString()));
        }
        return tokens;
    }
}
