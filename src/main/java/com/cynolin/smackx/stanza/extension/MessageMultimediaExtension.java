/*
 * Carries a multimedia attachment inside a message: either a file (name, size, MIME type, URL,
 * thumbnail) or a location (URL, thumbnail), wrapped in a multimedia root element. The
 * six-argument constructor builds outgoing attachments and derives the element name from the media
 * type. The nested Provider fills a blank instance by walking parser events up to the closing
 * multimedia tag. toXML writes the root and one child chosen by typeRichMedia, so that value
 * decides which fields reach the wire.
 */
package com.cynolin.smackx.stanza.extension;

import android.text.TextUtils;

import com.cynolin.database.entities.Message;
import com.cynolin.utils.CommonUtils;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Extension element for multimedia attachments.
 */
// com.cynolin.multimedia
// elements: file (name, size, type, url, thumbnail), location (url, thumbnail)

public class MessageMultimediaExtension implements ExtensionElement {
    public final static String namespace = "com.cynolin.multimedia";
    public final static String tagMultimedia = "multimedia";
    public final static String tagFile = "file";
    public final static String tagImage = "image";
    public final static String tagVideo = "video";
    public final static String tagAudio = "audio";
    public final static String tagLocation = "location";
    public final static String fieldName = "name";
    public final static String fieldSize = "size";
    public final static String fieldType = "type";
    public final static String fieldUrl = "url";
    public final static String fieldThumbnail = "thumbnail";

    public static String TAG_LOG = "MessageMultimediaExtension";
    /**
     * Holds one of the Message.TYPE_ values. It selects the child element in toXML, and for parsed
     * files it is derived from the MIME type.
     */
    private int typeRichMedia;
    private String url;
    private String elementName;
    private String thumbnail;
    private String name;
    private String size;
    /**
     * typeFile is set only by the constructor and mimeType only by the parser. toXML prefers
     * typeFile and falls back to mimeType, so a parsed file writes its type attribute back
     * unchanged.
     */
    private String typeFile;
    private String mimeType;

    public MessageMultimediaExtension(int aTypeRichMedia, String aName, String aSize,
            String aTypeFile, String aUrl, String aThumbnail) {
        typeRichMedia = aTypeRichMedia;
        name = aName;
        size = aSize;
        typeFile = aTypeFile;
        url = aUrl;
        thumbnail = aThumbnail;
        setElementName(parseType(aTypeRichMedia));
    }

    /**
     * Used by the Provider. Every field stays null or 0 until parsing fills it. elementName is
     * never set on this path, so getElementName returns null for parsed instances.
     */
    public MessageMultimediaExtension() {

    }

    public static class Provider extends ExtensionElementProvider<MessageMultimediaExtension> {
        @Override
        public MessageMultimediaExtension parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException, SmackException {
            MessageMultimediaExtension message = new MessageMultimediaExtension();

            try {
                String tagName;
                // Starts from the parser's current event, which is expected to be the multimedia
                // start tag, and moves on with next until the matching end tag.
                int eventType = parser.getEventType();
                do {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            tagName = parser.getName();
                            // Tag and attribute names are matched exactly with compareTo, so a
                            // name that differs only in case does not match. A location is
                            // recognised by its tag and always gets TYPE_LOCATION.
                            if (tagName.compareTo(MessageMultimediaExtension.tagLocation) == 0) {
                                message.typeRichMedia = Message.TYPE_LOCATION;
                                int attrs = parser.getAttributeCount();
                                // On a location, only the url and thumbnail attributes are read;
                                // all others are ignored.
                                for (int t = 0; t < attrs; t++) {
                                    if (parser.getAttributeName(t).compareTo(
                                            MessageMultimediaExtension.fieldUrl) == 0) {
                                        message.url = parser.getAttributeValue(t);
                                    }
                                    if (parser.getAttributeName(t).compareTo(
                                            MessageMultimediaExtension.fieldThumbnail) == 0) {
                                        message.thumbnail = parser.getAttributeValue(t);
                                    }
                                }
                            }

                            // For a file, typeRichMedia is set only from the type attribute via
                            // CommonUtils.getTypeFromMimeTipe. Without that attribute it keeps its
                            // earlier value, which is 0 for a fresh instance.
                            if (tagName.compareTo(MessageMultimediaExtension.tagFile) == 0) {
                                int attrs = parser.getAttributeCount();
                                for (int t = 0; t < attrs; t++) {
                                    if (parser.getAttributeName(t).compareTo(
                                            MessageMultimediaExtension.fieldUrl) == 0) {
                                        message.url = parser.getAttributeValue(t);
                                    }
                                    if (parser.getAttributeName(t).compareTo(
                                            MessageMultimediaExtension.fieldThumbnail) == 0) {
                                        message.thumbnail = parser.getAttributeValue(t);
                                    }
                                    if (parser.getAttributeName(t).compareTo(
                                            MessageMultimediaExtension.fieldName) == 0) {
                                        message.name = parser.getAttributeValue(t);
                                    }
                                    if (parser.getAttributeName(t).compareTo(
                                            MessageMultimediaExtension.fieldSize) == 0) {
                                        message.size = parser.getAttributeValue(t);
                                    }
                                    if (parser.getAttributeName(t).compareTo(
                                            MessageMultimediaExtension.fieldType) == 0) {
                                        message.mimeType = parser.getAttributeValue(t);
                                        message.typeRichMedia =
                                                CommonUtils.getTypeFromMimeTipe(message.mimeType);
                                    }
                                }
                                // Both breaks leave only the switch; control goes on to the
                                // end-tag check below.
                                break;
                            }
                            break;
                    }
                    // Only the multimedia end tag stops the loop. Other end tags, such as the
                    // closing file or location tag, are passed over.
                    if (eventType == XmlPullParser.END_TAG &&
                            MessageMultimediaExtension.tagMultimedia.equals(parser.getName())) {
                        // This break is outside the switch, so it exits the do-while loop.
                        break;
                    }
                    eventType = parser.next();
                } while (true);
            } catch (XmlPullParserException e) {
                // A parser error stops reading, and the instance is returned with whatever fields
                // were filled before the error.
                e.printStackTrace();
            }
            return message;
        }
    }

    @Override
    public String getNamespace() {
        return MessageMultimediaExtension.namespace;
    }

    /**
     * The four file-like media types map to the file tag and location maps to the location tag.
     * Any other value gives null, which the constructor stores as the element name.
     */
    private String parseType(int aType) {
        String tmpType;
        switch (aType) {
            case Message.TYPE_IMAGE:
            case Message.TYPE_AUDIO:
            case Message.TYPE_VIDEO:
            case Message.TYPE_FILE:
                tmpType = MessageMultimediaExtension.tagFile;
                break;
            case Message.TYPE_LOCATION:
                tmpType = MessageMultimediaExtension.tagLocation;
                break;
            default:
                tmpType = null;
                break;
        }
        return tmpType;
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(MessageMultimediaExtension.tagMultimedia);
        buf.append(" xmlns='").append(MessageMultimediaExtension.namespace).append("'>");
        switch (typeRichMedia) {
            case Message.TYPE_IMAGE:
            case Message.TYPE_AUDIO:
            case Message.TYPE_VIDEO:
            case Message.TYPE_FILE:
                buf.append("<").append(MessageMultimediaExtension.tagFile);
                // Empty or null attributes are omitted; name, size, type, url and thumbnail are
                // XML-escaped.
                if (!TextUtils.isEmpty(name)) {
                    buf.append(" ").append(MessageMultimediaExtension.fieldName).append("='").append(
                            StringUtils.escapeForXML(name)).append("'");
                }

                if (!TextUtils.isEmpty(size)) {
                    buf.append(" ").append(MessageMultimediaExtension.fieldSize).append("='").append(
                            StringUtils.escapeForXML(size)).append("'");
                }

                // e.g. with typeFile null and mimeType "image/png", the attribute is written as
                // type='image/png'; if both are null or empty, no type attribute appears.
                String fileType = (typeFile != null) ?typeFile : mimeType;
                if (!TextUtils.isEmpty(fileType)) {
                    buf.append(" ").append(MessageMultimediaExtension.fieldType).append("='").append(
                            StringUtils.escapeForXML(fileType)).append("'");
                }

                if (!TextUtils.isEmpty(url)) {
                    buf.append(" ").append(MessageMultimediaExtension.fieldUrl).append("='").append(
                            StringUtils.escapeForXML(url)).append("'");
                }

                if (!TextUtils.isEmpty(thumbnail)) {
                    buf.append(" ").append(MessageMultimediaExtension.fieldThumbnail).append("='").append(
                            StringUtils.escapeForXML(thumbnail)).append("'");
                }
                buf.append("/>");
                break;
            // A location writes only url and thumbnail; name, size and type are not written even
            // if they are set.
            case Message.TYPE_LOCATION:
                buf.append("<").append(MessageMultimediaExtension.tagLocation);

                if (!TextUtils.isEmpty(url)) {
                    buf.append(" ").append(MessageMultimediaExtension.fieldUrl).append("='").append(
                            StringUtils.escapeForXML(url)).append("'");
                }

                if (!TextUtils.isEmpty(thumbnail)) {
                    buf.append(" ").append(MessageMultimediaExtension.fieldThumbnail).append("='").append(
                            StringUtils.escapeForXML(thumbnail)).append("'");
                }

                buf.append("/>");
                break;
            default:
                break;
        }
        // The root is always closed, so type 0 gives "<multimedia
        // xmlns='com.cynolin.multimedia'></multimedia>".
        buf.append("</").append(MessageMultimediaExtension.tagMultimedia).append(">");

        return buf.toString();
    }

    @Override
    public String getElementName() {
        return elementName;
    }

    public void setElementName(String aElementName) {
        elementName = aElementName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String aUrl) {
        url = aUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }



    public String getName() {
        return name;
    }

    public void setName(String aName) {
        name = aName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String aSize) {
        size = aSize;
    }

    public int getTypeRichMedia() {
        return typeRichMedia;
    }

    public String getMimeType() {
        return mimeType;
    }
}
