/*
 * Turns bracketed emoticon codes in text into inline images. A static map, filled once when the
 * class loads, pairs 35 literal codes such as "[:D]" with the drawables ee_1 to ee_35. toSpannable
 * wraps the text in a Spannable, and replaceEmoticons lays an ImageSpan over each occurrence of
 * every code. containsKey and codeOf use the same map: the first tests whether a string is exactly
 * one code, and the second recovers a code from its drawable.
 */
package com.daldeto.util;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.daldeto.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiParser {
    private static final Spannable.Factory SPANNABLE_FACTORY = Spannable.Factory
            .getInstance();

    /**
     * Keys are compiled literal patterns held in a HashMap, which has no fixed order, so codes are
     * tried in no particular order; this matters when two matches overlap (see replaceEmoticons).
     */
    private static final Map<Pattern, Integer> EMOTICON_PATTERNS;

    static {
        EMOTICON_PATTERNS = new HashMap<Pattern, Integer>();
        // Every code goes through Pattern.quote, so brackets, parentheses, '|', '*', '+' and '$'
        // match as plain characters rather than as regex syntax.
        addEmoticonPattern(EMOTICON_PATTERNS, "[):]", R.drawable.ee_1);
        addEmoticonPattern(EMOTICON_PATTERNS, "[:D]", R.drawable.ee_2);
        addEmoticonPattern(EMOTICON_PATTERNS, "[;)]", R.drawable.ee_3);
        addEmoticonPattern(EMOTICON_PATTERNS, "[:-o]", R.drawable.ee_4);
        addEmoticonPattern(EMOTICON_PATTERNS, "[:p]", R.drawable.ee_5);
        addEmoticonPattern(EMOTICON_PATTERNS, "[(H)]", R.drawable.ee_6);
        addEmoticonPattern(EMOTICON_PATTERNS, "[:@]", R.drawable.ee_7);
        addEmoticonPattern(EMOTICON_PATTERNS, "[:s]", R.drawable.ee_8);
        addEmoticonPattern(EMOTICON_PATTERNS, "[:$]", R.drawable.ee_9);
        addEmoticonPattern(EMOTICON_PATTERNS, "[:(]", R.drawable.ee_10);
        addEmoticonPattern(EMOTICON_PATTERNS, "[:'(]", R.drawable.ee_11);
        addEmoticonPattern(EMOTICON_PATTERNS, "[:|]", R.drawable.ee_12);
        addEmoticonPattern(EMOTICON_PATTERNS, "[(a)]", R.drawable.ee_13);
        addEmoticonPattern(EMOTICON_PATTERNS, "[8o|]", R.drawable.ee_14);
        addEmoticonPattern(EMOTICON_PATTERNS, "[8-|]", R.drawable.ee_15);
        addEmoticonPattern(EMOTICON_PATTERNS, "[+o(]", R.drawable.ee_16);
        addEmoticonPattern(EMOTICON_PATTERNS, "[<o)]", R.drawable.ee_17);
        addEmoticonPattern(EMOTICON_PATTERNS, "[|-)]", R.drawable.ee_18);
        addEmoticonPattern(EMOTICON_PATTERNS, "[*-)]", R.drawable.ee_19);
        addEmoticonPattern(EMOTICON_PATTERNS, "[:-#]", R.drawable.ee_20);
        addEmoticonPattern(EMOTICON_PATTERNS, "[:-*]", R.drawable.ee_21);
        addEmoticonPattern(EMOTICON_PATTERNS, "[^o)]", R.drawable.ee_22);
        addEmoticonPattern(EMOTICON_PATTERNS, "[8-)]", R.drawable.ee_23);
        addEmoticonPattern(EMOTICON_PATTERNS, "[(|)]", R.drawable.ee_24);
        addEmoticonPattern(EMOTICON_PATTERNS, "[(u)]", R.drawable.ee_25);
        addEmoticonPattern(EMOTICON_PATTERNS, "[(S)]", R.drawable.ee_26);
        addEmoticonPattern(EMOTICON_PATTERNS, "[(*)]", R.drawable.ee_27);
        addEmoticonPattern(EMOTICON_PATTERNS, "[(#)]", R.drawable.ee_28);
        addEmoticonPattern(EMOTICON_PATTERNS, "[(R)]", R.drawable.ee_29);
        addEmoticonPattern(EMOTICON_PATTERNS, "[({)]", R.drawable.ee_30);
        addEmoticonPattern(EMOTICON_PATTERNS, "[(})]", R.drawable.ee_31);
        addEmoticonPattern(EMOTICON_PATTERNS, "[(k)]", R.drawable.ee_32);
        addEmoticonPattern(EMOTICON_PATTERNS, "[(F)]", R.drawable.ee_33);
        addEmoticonPattern(EMOTICON_PATTERNS, "[(W)]", R.drawable.ee_34);
        addEmoticonPattern(EMOTICON_PATTERNS, "[(D)]", R.drawable.ee_35);
    }

    /**
     * 用法 :
     * <p>
     * tv.setText(EmojiParser.toSpannable(context, text));
     */
    public static Spannable toSpannable(Context context, CharSequence text) {
        Spannable spannable = SPANNABLE_FACTORY
                .newSpannable(text);
        replaceEmoticons(context, spannable);
        return spannable;
    }

    /**
     * Whether text is exactly one of the codes, such as "[:D]".
     */
    public static boolean containsKey(String text) {
        // Uses matches(), so the whole string must be the code: "[:D]" gives true but "hi [:D]"
        // gives false; the scan walks all 35 patterns.
        for (Pattern pattern : EMOTICON_PATTERNS.keySet()) {
            if (pattern.matcher(text).matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The code that the image drawableId stands for, such as "[:D]" for R.drawable.ee_2; null if
     * the image is none of the emoticons.
     */
    public static String codeOf(int drawableId) {
        for (Map.Entry<Pattern, Integer> entry : EMOTICON_PATTERNS.entrySet()) {
            // The Integer map value unboxes and is compared numerically; each drawable appears
            // once in the map, so at most one entry can match. For "[:D]" the pattern string is
            // \Q[:D]\E, which has 8 characters, and substring(2, 6) gives back [:D].
            if (entry.getValue() == drawableId) {
                // the pattern is the code quoted as \Q...\E
                String quoted = entry.getKey().pattern();
                return quoted.substring(2, quoted.length() - 2);
            }
        }
        return null;
    }

    private static void addEmoticonPattern(Map<Pattern, Integer> map, String regex,
                                           int id) {
        // Pattern.quote wraps the text in \Q and \E, which codeOf later strips off.
        map.put(Pattern.compile(Pattern.quote(regex)), id);
    }

    /**
     * Returns true if at least one image span was set; the spannable is changed in place.
     */
    public static boolean replaceEmoticons(Context context, Spannable spannable) {
        boolean hasChanges = false;
        for (Map.Entry<Pattern, Integer> entry : EMOTICON_PATTERNS
                .entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            // find() walks every occurrence of the current code from left to right.
            while (matcher.find()) {

                boolean set = true;
                // An existing ImageSpan that lies wholly inside the match, for example one left by
                // an earlier call on the same text, is removed so the new span replaces it. An
                // ImageSpan that reaches outside the match means another code already claimed
                // overlapping text, so this match is left alone.
                for (ImageSpan span : spannable.getSpans(matcher.start(),
                        matcher.end(), ImageSpan.class))
                    if (spannable.getSpanStart(span) >= matcher.start()
                            && spannable.getSpanEnd(span) <= matcher.end())
                        spannable.removeSpan(span);
                    else {
                        set = false;
                        break;
                    }

                if (set) {
                    hasChanges = true;
                    // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the code outside
                    // the image span.
                    spannable.setSpan(new ImageSpan(context, entry.getValue()),
                            matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return hasChanges;
    }

}
