package com.cynolin.emojis_v2;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji are Unicode characters drawn by the platform's emoji font. Text emoticons such as ":)" or
 * "<3" are written as the matching emoji, in received and sent messages alike, so every client
 * shows the same picture. An emoticon is only replaced when it stands alone, i.e. has no other
 * non-blank character right before or after it (so "http://" or "f(x)" are left as they are).
 */
public class Emoji {

    /** Emoticon and its emoji. */
    private static final String[][] EMOTICONS = {
            {":-)", "\uD83D\uDE0A"}, {":)", "\uD83D\uDE0A"},
            {":-(", "\uD83D\uDE1E"}, {":(", "\uD83D\uDE1E"},
            {";-)", "\uD83D\uDE09"}, {";)", "\uD83D\uDE09"},
            {":-D", "\uD83D\uDE03"}, {":D", "\uD83D\uDE03"},
            {":-P", "\uD83D\uDE1B"}, {":P", "\uD83D\uDE1B"}, {":-p", "\uD83D\uDE1B"}, {":p", "\uD83D\uDE1B"},
            {":-O", "\uD83D\uDE2E"}, {":O", "\uD83D\uDE2E"}, {":-o", "\uD83D\uDE2E"}, {":o", "\uD83D\uDE2E"},
            {":-*", "\uD83D\uDE18"}, {":*", "\uD83D\uDE18"},
            {":'(", "\uD83D\uDE22"},
            {"<3", "\u2764"},
    };

    private static final Map<String, String> EMOJI_BY_EMOTICON = new HashMap<>();

    private static final Pattern EMOTICON_PATTERN;

    static {
        StringBuilder alternatives = new StringBuilder();
        for (String[] pair : EMOTICONS) {
            EMOJI_BY_EMOTICON.put(pair[0], pair[1]);
            if (alternatives.length() > 0) {
                alternatives.append('|');
            }
            // Longer forms come first in the table, so ":-)" wins over ":)" where both could match.
            alternatives.append(Pattern.quote(pair[0]));
        }
        EMOTICON_PATTERN = Pattern.compile("(?<!\\S)(?:" + alternatives + ")(?!\\S)");
    }

    private Emoji() {
    }

    /**
     * Replaces the emoticons of text from index start on. An Editable (e.g. the text being typed)
     * is changed in place and returned; any other text is copied. Null gives an empty text.
     */
    public static Spannable replaceEmoji(CharSequence text, int start) {
        if (text == null) {
            return new SpannableStringBuilder();
        }
        Editable editable = text instanceof Editable ? (Editable) text : new SpannableStringBuilder(text);
        Matcher matcher = EMOTICON_PATTERN.matcher(editable.toString());
        if (start > 0) {
            matcher.region(Math.min(start, editable.length()), editable.length());
            matcher.useTransparentBounds(true);
        }
        // Replaced from the end backwards, so the offsets of earlier matches stay valid.
        List<int[]> matches = new ArrayList<>();
        while (matcher.find()) {
            matches.add(new int[]{matcher.start(), matcher.end()});
        }
        for (int i = matches.size() - 1; i >= 0; i--) {
            int[] match = matches.get(i);
            String emoticon = editable.subSequence(match[0], match[1]).toString();
            editable.replace(match[0], match[1], EMOJI_BY_EMOTICON.get(emoticon));
        }
        return editable;
    }

    /**
     * The text of a message to send, with its emoticons written as emoji. Null stays null.
     */
    public static String replaceEmojiV2(String text) {
        return text == null ? null : replaceEmoji(text, 0).toString();
    }

    /**
     * The body of a received message, with its emoticons written as emoji. Null stays null.
     */
    public static String replaceEmoticonsToEmoji(String text) {
        return replaceEmojiV2(text);
    }
}
