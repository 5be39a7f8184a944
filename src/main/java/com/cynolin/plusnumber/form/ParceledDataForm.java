/*
 * Lets a Smack DataForm travel inside a Bundle or Parcel: writeToParcel turns the form into UTF-8
 * XML bytes, and the private constructor parses them back with Smack's DataFormProvider. The two
 * sides are used as a pair through CREATOR. A null form is written as a null byte array. A null or
 * empty array, or any parse error, reads back as a null form, so getDataForm can return null even
 * after a successful unparcel.
 */
package com.cynolin.plusnumber.form;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

import com.cynolin.utils.logs.Log;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;

import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.jivesoftware.smackx.xdata.provider.DataFormProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParceledDataForm implements Parcelable {

    private static final String TAG = "ParceledDForm";
    /**
     * Null when a null form was wrapped or when unmarshalling failed; callers of getDataForm must
     * handle that case.
     */
    private final DataForm dataForm;

    public ParceledDataForm(DataForm dataForm){
        this.dataForm = dataForm;
    }

    // Unmarshal DataForm from parcel
    private ParceledDataForm(Parcel in, ClassLoader classLoader) {
        // Returns null for the null array that writeToParcel writes when there is no form.
        byte[] dataInBytes = in.createByteArray();
        if (dataInBytes != null && dataInBytes.length > 0) {
            DataForm dForm = null;
            try {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                // As Smack's own parsers: the provider reads attributes with the empty namespace.
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                ByteArrayInputStream xmlInput = new ByteArrayInputStream( dataInBytes );
                DataFormProvider dataFormProvider = new DataFormProvider();
                parser.setInput(xmlInput, "UTF-8");
                // Moves the parser past the document start onto the form's root start tag, where
                // DataFormProvider expects to begin.
                parser.nextTag();
                dForm = dataFormProvider.parse(parser);
            } catch (Exception e) {
                Log.e(TAG, "Error unmarshaling Parceled DataForm" ,e);
            } finally {
                // Set in finally so the final field gets exactly one assignment whether parsing
                // returned or threw; after an exception dForm is still null.
                dataForm = dForm;
            }
        } else {
            dataForm = null;
        }
    }

    public DataForm getDataForm(){
        return dataForm;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Marshal DataForm to Parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dataForm != null) {
            // Serialised as UTF-8 to match the "UTF-8" encoding the constructor hands to the
            // parser when reading the bytes back.
            String dataFormXml = dataForm.toXML().toString();
            dest.writeByteArray(dataFormXml.getBytes(Charset.forName("UTF-8")));
        } else {
            dest.writeByteArray(null);
        }
    }

    // This is used to regenerate your object. All Parcelables must have a CREATOR that implements these two methods
    public static final Creator<ParceledDataForm> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<ParceledDataForm>() {
        public ParceledDataForm createFromParcel(Parcel in, ClassLoader classLoader) {
            return new ParceledDataForm(in, classLoader);
        }

        public ParceledDataForm[] newArray(int size) {
            return new ParceledDataForm[size];
        }
    });
}
