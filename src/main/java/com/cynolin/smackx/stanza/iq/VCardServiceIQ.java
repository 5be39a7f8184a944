package com.cynolin.smackx.stanza.iq;

import com.cynolin.smackx.utils.SmackUtils;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * vcard-temp IQ with the profile fields the app keeps on the server: nickname, email, birthdate
 * (yyyy-MM-dd), gender, address (locality, region, country) and the avatar URL. A get request is an
 * empty vCard; a set request and the server's answer carry the fields that are not null, e.g.
 * <pre>
 * &lt;vCard xmlns='vcard-temp' version='2'&gt;&lt;NICKNAME&gt;Ann&lt;/NICKNAME&gt;
 * &lt;EMAIL&gt;&lt;USERID&gt;ann@mail.example&lt;/USERID&gt;&lt;/EMAIL&gt;&lt;BDAY&gt;1990-05-17&lt;/BDAY&gt;
 * &lt;GENDER&gt;F&lt;/GENDER&gt;&lt;ADR&gt;&lt;LOCALITY&gt;Madrid&lt;/LOCALITY&gt;&lt;REGION&gt;Madrid&lt;/REGION&gt;
 * &lt;CTRY&gt;ES&lt;/CTRY&gt;&lt;/ADR&gt;&lt;PHOTO&gt;&lt;EXTVAL&gt;https://media.example/avatars/a.jpg&lt;/EXTVAL&gt;&lt;/PHOTO&gt;&lt;/vCard&gt;
 * </pre>
 */
public class VCardServiceIQ extends IQ {

    private String nickName;
    private String email;
    private String birthdate;
    private String gender;
    private String locality;
    private String region;
    private String country;
    private String photo;

    public VCardServiceIQ(Type type) {
        super(SmackUtils.TAG_CHILD_VCARD, SmackUtils.NAMESPACE_VCARD);
        setType(type);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute(SmackUtils.TAG_VERSION, "2");
        xml.rightAngleBracket();
        // A get request asks for the whole vCard, so it carries no fields.
        if (getType() != Type.get) {
            xml.optElement(SmackUtils.TAG_NICKNAME, nickName);
            if (email != null) {
                xml.openElement(SmackUtils.TAG_EMAIL);
                xml.element(SmackUtils.TAG_USERID, email);
                xml.closeElement(SmackUtils.TAG_EMAIL);
            }
            xml.optElement(SmackUtils.TAG_BDAY, birthdate);
            xml.optElement(SmackUtils.TAG_GENDER, gender);
            if (locality != null || region != null || country != null) {
                xml.openElement(SmackUtils.TAG_ADR);
                xml.optElement(SmackUtils.TAG_LOCALITY, locality);
                xml.optElement(SmackUtils.TAG_REGION, region);
                xml.optElement(SmackUtils.TAG_CTRY, country);
                xml.closeElement(SmackUtils.TAG_ADR);
            }
            if (photo != null) {
                xml.openElement(SmackUtils.TAG_PHOTO);
                xml.element(SmackUtils.TAG_EXTVAL, photo);
                xml.closeElement(SmackUtils.TAG_PHOTO);
            }
        }
        return xml;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Replaces Smack's vcard-temp provider (see XmppModules.setProviders), so it must also read
     * the vCards of other users. Elements it does not know, such as a binary PHOTO, are skipped.
     */
    public static class Provider extends IQProvider<VCardServiceIQ> {

        @Override
        public VCardServiceIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
            // The IQ type is set by Smack from the iq element after parsing.
            VCardServiceIQ iq = new VCardServiceIQ(Type.result);
            // The parent element of the current one, to tell an EMAIL USERID or a PHOTO EXTVAL
            // apart from the same names elsewhere.
            String parent = null;
            while (true) {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (SmackUtils.TAG_NICKNAME.equals(name)) {
                        iq.setNickName(parser.nextText());
                    } else if (SmackUtils.TAG_BDAY.equals(name)) {
                        iq.setBirthdate(parser.nextText());
                    } else if (SmackUtils.TAG_GENDER.equals(name)) {
                        iq.setGender(parser.nextText());
                    } else if (SmackUtils.TAG_LOCALITY.equals(name)) {
                        iq.setLocality(parser.nextText());
                    } else if (SmackUtils.TAG_REGION.equals(name)) {
                        iq.setRegion(parser.nextText());
                    } else if (SmackUtils.TAG_CTRY.equals(name)) {
                        iq.setCountry(parser.nextText());
                    } else if (SmackUtils.TAG_USERID.equals(name) && SmackUtils.TAG_EMAIL.equals(parent)) {
                        iq.setEmail(parser.nextText());
                    } else if (SmackUtils.TAG_EXTVAL.equals(name) && SmackUtils.TAG_PHOTO.equals(parent)) {
                        iq.setPhoto(parser.nextText());
                    } else if (parser.getDepth() == initialDepth + 1) {
                        parent = name;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (parser.getDepth() == initialDepth) {
                        break;
                    }
                    if (parser.getDepth() == initialDepth + 1) {
                        parent = null;
                    }
                }
            }
            return iq;
        }
    }
}
