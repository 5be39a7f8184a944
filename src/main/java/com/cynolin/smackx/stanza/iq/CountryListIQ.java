/*
 * Holds a list of country entries that travel as item elements inside a query. The Provider
 * collects the text of each item into items. The builder writes them back in the same order, and
 * getJSON flattens the values into a JSON array string.
 */
package com.cynolin.smackx.stanza.iq;

import com.cynolin.utils.logs.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CountryListIQ extends IQ {

    private static final String TAG = "CountryListIQExt";

    /**
     * Public and mutable; parse appends to it, and both serialisers walk it in insertion order.
     */
    public ArrayList<Item> items = new ArrayList<Item>();

    public CountryListIQ() {
        super("query", "com.cynolin.user/account#country_list");
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("version", 2);
        xml.rightAngleBracket();
        for(Item item : items) {
            xml.append(item.toXML());
        }
        return xml;
    }

    public static class Item {
        private String value;

        public String toXML() {
            // e.g. a value ES gives <item>ES</item>.
            return "<item>" + this.getValue() + "</item>";
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public String getJSON() {
        JSONArray jsonArray = new JSONArray();
        for(Item item : items) {
            // JSONArray keeps insertion order, so items ES and FR give ["ES","FR"].
            jsonArray.put(item.getValue());
        }
        Log.d(TAG, jsonArray.toString());
        return jsonArray.toString();
    }

    public static class Provider extends IQProvider<CountryListIQ> {

        private static final String TAG = "CountryListIQProvider";

        @Override
        public CountryListIQ parse(XmlPullParser parser, int initialDepth) throws org.xmlpull.v1.XmlPullParserException, IOException, org.jivesoftware.smack.SmackException {
            CountryListIQ iq = new CountryListIQ();
            boolean eof = false;
            // This loop calls next() first, so the query start tag the parser stands on is
            // skipped. It ends on </query>.
            while (!eof) {
                int eventType = parser.next();
                if(eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if(name.equals("item")){
                        Item item = new Item();
                        // nextText leaves the parser on </item>, and the next pass's next() moves
                        // past it. An element named item at any depth is collected.
                        String value = parser.nextText();
                        item.setValue(value);
                        iq.items.add(item);
                    }
                } else if(eventType == XmlPullParser.END_TAG ) {
                    // Matched by name only, so a nested element also named query would end the
                    // loop early.
                    if(parser.getName().equals("query")) {
                        eof = true;
                    }
                }
            }
            Log.d(TAG, "parseIQ iq="+iq.toXML());
            return iq;
        }
    }
}
