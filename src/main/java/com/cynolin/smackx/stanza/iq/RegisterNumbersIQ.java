/*
 * Handles the registration form query. The constructors build a request with a given IQ type,
 * optionally with a DataForm appended inside the query element, and a version 2 attribute is
 * always sent. Provider turns the response's fields into a new DataForm, renaming birthday to age,
 * folding several field types into text-single and marking every field required. It attaches the
 * form when the x element closes and returns at the query end tag.
 */
package com.cynolin.smackx.stanza.iq;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.xdata.FormField;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.jivesoftware.smackx.xdata.provider.DataFormProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RegisterNumbersIQ extends IQ
{
    public static String TAG = RegisterNumbersIQ.class.getName();
    private String packetId;
    DataForm form = null;
    public String lang;
    /**
     * Mirrors the IQ type passed to a constructor; null for instances built by the no-argument
     * constructor, as Provider does.
     */
    public Type typeRequest;
    
    public RegisterNumbersIQ() {
        super("query", "com.cynolin.user/registration_form");
    }

    /**
     * Sets the IQ type and typeRequest to the same value; the language is only stored for getLang.
     */
    public RegisterNumbersIQ(String _lang, Type _type, String to) {
        super("query", "com.cynolin.user/registration_form");
        this.lang = _lang;
        this.typeRequest = _type;
        this.setTo(to);
        this.setType(_type);
    }

    public RegisterNumbersIQ(Type _type, DataForm _form, String to) {
        super("query", "com.cynolin.user/registration_form");
        this.typeRequest = _type;
        this.setTo(to);
        this.form = _form;
        this.setType(_type);
    }

    public String getLang()
    {
        return lang;
    }
    
    public DataForm getForm()
    {
        return form;
    }

    public void addForm(DataForm form)
    {
        this.form = form;
    }

    /**
     * The form is appended only when typeRequest is set. When it is null, building the XML sets it
     * to result, so a later call appends any form added in the meantime.
     */
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {

        xml.attribute("version", "2");
        xml.rightAngleBracket();

        if(this.typeRequest != null) {
            if(form!=null) {
                xml.append(form.toXML());
            }
        } else {
            typeRequest = Type.result;
        }

        return xml;
    }

    public String getPacketId()
    {
        return packetId;
    }

    public static class Provider extends IQProvider<RegisterNumbersIQ> {

        @Override
        public RegisterNumbersIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {

            StringBuilder element = new StringBuilder();
            DataFormProvider provider=new DataFormProvider();

            RegisterNumbersIQ iq = new RegisterNumbersIQ();
            // Fields from the response go into this form of type form, whatever type the response
            // declares.
            DataForm form= new DataForm(DataForm.Type.form);
            FormField field;

            String name;
            String nameSpace;

            try
            {
                // Runs from the current event and leaves only by returning at the query end tag or
                // by an exception.
                while (true)
                {
                    switch(parser.getEventType())
                    {
                        case XmlPullParser.START_TAG:

                            name = parser.getName();
                            nameSpace = parser.getNamespace();
                            if(name.compareTo("iq") == 0){
                                int count = parser.getAttributeCount();
                                for(int aux = 0; aux<count; aux++)
                                {
                                    if(parser.getAttributeName(aux).compareTo("to") == 0){
                                        String to = parser.getAttributeValue(aux);
                                        iq.setTo(to);
                                    }
                                    if(parser.getAttributeName(aux).compareTo("from") == 0){
                                        String from = parser.getAttributeValue(aux);
                                        iq.setFrom(from);
                                    }
                                }
                            }

                            if(name.equals("x")  && nameSpace.equals("jabber:x:data")){
                            }
                            if (name.equals("title")) {
                                // nextText moves the parser onto the title end tag, so the
                                // following next steps past it.
                                form.setTitle(parser.nextText());
                            }
                            if(name.equals("field")){

                                // var must be present; a missing var throws
                                // NullPointerException. var is matched case-insensitively, label
                                // exactly.
                                String var = parser.getAttributeValue("", "var");

                                // the birthday field is exposed to the user as age
                                if(var.toLowerCase().equals("birthday")){
                                    var = "age";
                                }
                                field = new FormField(var);
                                String label = parser.getAttributeValue("", "label");
                                // Example: var BirthDay with label birthday gives var age but
                                // keeps label birthday.
                                if("Birthday".equals(label)){
                                    label = "Age";
                                }
                                field.setLabel(label);
                                // date and email fields are treated as text-single
                                String type = parser.getAttributeValue("", "type");
                                // A missing type is also treated as text-single; other values go
                                // through FormField.Type.fromString.
                                if (type == null || type.equals("text-single") || type.equals("date") || type.equals("email") ) {
                                    field.setType(FormField.Type.text_single);
                                } else {
                                    field.setType(FormField.Type.fromString(type));
                                }
                                //TODO: see if there is any field not required
                                field.setRequired(true);
                                form.addField(field);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            name = parser.getName();
                            // Because the form is attached only on the x end tag, a response
                            // without an x element yields a null getForm().
                            if(name.equals("x")){
                                iq.addForm(form);
                            }
                            // Returns with the parser left on the query end tag.
                            if( "query".equals(parser.getName()))
                                return iq;
                            break;
                    }

                    parser.next();
                }
            }
            catch (XmlPullParserException e) {
                // A parse error is printed and passed on; no partially filled IQ is returned.
                e.printStackTrace();
                throw e;
            }
        }
    }
}
