/*
 * Checks Emoji's text conversions. replaceEmoticonsToEmoji and replaceEmojiV2 turn emoticons that
 * stand alone into emoji and leave those attached to other characters. replaceEmoji edits an
 * Editable in place starting from a given index.
 */
package com.cynolin.emojis_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.text.Editable;
import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmojiTest {

    /**
     * The expected replacement for the smiley emoticons used below.
     */
    private static final String SMILE = "\uD83D\uDE0A";

    @Test
    public void standaloneEmoticonsBecomeEmoji() {
        assertEquals("hi " + SMILE, Emoji.replaceEmoticonsToEmoji("hi :)"));
        // replaceEmojiV2 also converts the form with a nose and a second kind of emoticon in the
        // same string.
        assertEquals(SMILE + " \u2764", Emoji.replaceEmojiV2(":-) <3"));
        // A null input is passed through as null rather than throwing.
        assertNull(Emoji.replaceEmoticonsToEmoji(null));
    }

    @Test
    public void emoticonsInsideWordsAreKept() {
        // The colon and slashes inside the link must stay as they are.
        assertEquals("see http://example.com", Emoji.replaceEmoticonsToEmoji("see http://example.com"));
        // The smiley directly follows other characters, so it is not replaced.
        assertEquals("f(x):)", Emoji.replaceEmojiV2("f(x):)"));
    }

    @Test
    public void typedTextIsChangedInPlaceFromStart() {
        Editable typed = new SpannableStringBuilder(":) and :)");
        // assertSame: the Editable passed in is changed and returned, not copied.
        assertSame(typed, Emoji.replaceEmoji(typed, 0));
        assertEquals(SMILE + " and " + SMILE, typed.toString());

        // With start 3, the first smiley at positions 0 and 1 lies before the start and is kept;
        // only the second is replaced. A String input is accepted too, and null yields an empty
        // result.
        assertEquals(":) and " + SMILE, Emoji.replaceEmoji(":) and :)", 3).toString());
        assertEquals("", Emoji.replaceEmoji(null, 0).toString());
    }
}
