/*
 * Carries a single sticker identifier as the text body of a sticker element. toXML escapes the
 * identifier for XML and wraps it in the element. The Provider reads it back only when the parser
 * stands on the sticker start tag, followed directly by text and then the closing tag; otherwise
 * it throws IllegalArgumentException.
 */
package com.cynolin.smackx.stanza.extension;

import android.text.TextUtils;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StickerExtension implements ExtensionElement {

    public static final String ELEMENT = "sticker";
    public static final String NAMESPACE = "urn:upptalk:sticker";
    /**
     * Set once; getStickerTag returns it as given, and it is escaped only when written out.
     */
    private final String stickerTag;

    public StickerExtension(final String stickerTag) {
        this.stickerTag = stickerTag;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    public String getStickerTag() {
        return stickerTag;
    }



    @Override
    public CharSequence toXML() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<").append(ELEMENT);
        // NAMESPACE is a non-empty constant, so the xmlns attribute is always written.
        if (!TextUtils.isEmpty(NAMESPACE)) {
            stringBuilder.append(" xmlns=\"").append(NAMESPACE).append("\"");
        }
        stringBuilder.append(">");

        // escapeForXML turns markup characters into entities, so a tag a&b goes out as <sticker
        // ...>a&amp;b</sticker>.
        stringBuilder.append(StringUtils.escapeForXML(stickerTag)).append("</").append(ELEMENT).append(">");

        return stringBuilder.toString();
    }


    public static class Provider extends ExtensionElementProvider<StickerExtension> {
        /**
         * Creates a new {@link ExtensionElement}.
         *
         * @param parser   the parser.
         * @param depth    the depth.
         * @return a new packet extension.
         */
        @Override
        public StickerExtension parse(final XmlPullParser parser, final int depth) throws
                XmlPullParserException, IOException, SmackException {
            String stickerTag = null;
            if (parser.getEventType() == XmlPullParser.START_TAG
                    && ELEMENT.equals(parser.getName())) {
                // Text must come right after the start tag; an empty <sticker/> or a child element
                // leaves stickerTag null, and the check below rejects it.
                if (parser.next() == XmlPullParser.TEXT) {
                    stickerTag = parser.getText();
                    // The event right after the text must be </sticker>; anything else, such as a
                    // nested element, is rejected. On success the parser is left on that end tag.
                    if (XmlPullParser.END_TAG != parser.next() || !ELEMENT.equals(parser.getName())) {
                        throw new IllegalArgumentException("Invalid sticker element format");
                    }
                }
            }
            // Covers both a parser not positioned on the sticker start tag and an element without
            // text.
            if (stickerTag == null) {
                throw new IllegalArgumentException("Bad sticker message format");
            }

            return new StickerExtension(stickerTag);
        }
    }
}
