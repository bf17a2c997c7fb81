package util;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Pinyin sort names of drug names, for the index-sorted lists.
 */
public class PinyinHelper {

    /**
     * The name in lower-case pinyin letters; "*" when it does not begin with a letter.
     */
    public static String toPinyin(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "*";
        }
        String latin = Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(name.trim());
        String pinyin = latin.replace(" ", "").toLowerCase(Locale.ROOT);
        if (pinyin.isEmpty() || pinyin.charAt(0) < 'a' || pinyin.charAt(0) > 'z') {
            return "*";
        }
        return pinyin;
    }
}
