/*
 * Exposes the emoticon codes as public static string fields named after their drawables, so code
 * that reads the fields by name can turn an image name into the code to insert into a message.
 * Converting text into images and checking whether a string is a code both pass straight through
 * to EmojiParser, which owns the table.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.text.Spannable;

import com.daldeto.R;
import com.daldeto.util.EmojiParser;

/**
 * The emoticon codes by the names of their images, ee_1 to ee_35, which the emoticon panels look
 * up by reflection. The codes and their images are {@link EmojiParser}'s table.
 */
public class SmileUtils {

    /**
     * Each code is computed once, when the class is first loaded, by asking EmojiParser for the
     * code of the drawable with the same name; the field name must match the image name exactly,
     * since a lookup for "ee_1" finds this field.
     */
    public static final String ee_1 = EmojiParser.codeOf(R.drawable.ee_1);
    public static final String ee_2 = EmojiParser.codeOf(R.drawable.ee_2);
    public static final String ee_3 = EmojiParser.codeOf(R.drawable.ee_3);
    public static final String ee_4 = EmojiParser.codeOf(R.drawable.ee_4);
    public static final String ee_5 = EmojiParser.codeOf(R.drawable.ee_5);
    public static final String ee_6 = EmojiParser.codeOf(R.drawable.ee_6);
    public static final String ee_7 = EmojiParser.codeOf(R.drawable.ee_7);
    public static final String ee_8 = EmojiParser.codeOf(R.drawable.ee_8);
    public static final String ee_9 = EmojiParser.codeOf(R.drawable.ee_9);
    public static final String ee_10 = EmojiParser.codeOf(R.drawable.ee_10);
    public static final String ee_11 = EmojiParser.codeOf(R.drawable.ee_11);
    public static final String ee_12 = EmojiParser.codeOf(R.drawable.ee_12);
    public static final String ee_13 = EmojiParser.codeOf(R.drawable.ee_13);
    public static final String ee_14 = EmojiParser.codeOf(R.drawable.ee_14);
    public static final String ee_15 = EmojiParser.codeOf(R.drawable.ee_15);
    public static final String ee_16 = EmojiParser.codeOf(R.drawable.ee_16);
    public static final String ee_17 = EmojiParser.codeOf(R.drawable.ee_17);
    public static final String ee_18 = EmojiParser.codeOf(R.drawable.ee_18);
    public static final String ee_19 = EmojiParser.codeOf(R.drawable.ee_19);
    public static final String ee_20 = EmojiParser.codeOf(R.drawable.ee_20);
    public static final String ee_21 = EmojiParser.codeOf(R.drawable.ee_21);
    public static final String ee_22 = EmojiParser.codeOf(R.drawable.ee_22);
    public static final String ee_23 = EmojiParser.codeOf(R.drawable.ee_23);
    public static final String ee_24 = EmojiParser.codeOf(R.drawable.ee_24);
    public static final String ee_25 = EmojiParser.codeOf(R.drawable.ee_25);
    public static final String ee_26 = EmojiParser.codeOf(R.drawable.ee_26);
    public static final String ee_27 = EmojiParser.codeOf(R.drawable.ee_27);
    public static final String ee_28 = EmojiParser.codeOf(R.drawable.ee_28);
    public static final String ee_29 = EmojiParser.codeOf(R.drawable.ee_29);
    public static final String ee_30 = EmojiParser.codeOf(R.drawable.ee_30);
    public static final String ee_31 = EmojiParser.codeOf(R.drawable.ee_31);
    public static final String ee_32 = EmojiParser.codeOf(R.drawable.ee_32);
    public static final String ee_33 = EmojiParser.codeOf(R.drawable.ee_33);
    public static final String ee_34 = EmojiParser.codeOf(R.drawable.ee_34);
    /**
     * This is the last code defined here, so image names past ee_35 have no field to be found by.
     */
    public static final String ee_35 = EmojiParser.codeOf(R.drawable.ee_35);

    /**
     * Returns the text as a Spannable in which the emoticon codes are drawn as their images, built
     * by EmojiParser with the given context.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return EmojiParser.toSpannable(context, text);
    }

    /**
     * Tells whether key is one of the codes in EmojiParser's table, such as the value held by
     * ee_1.
     */
    public static boolean containsKey(String key) {
        return EmojiParser.containsKey(key);
    }
}
