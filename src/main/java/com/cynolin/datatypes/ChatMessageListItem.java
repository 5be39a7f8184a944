/*
 * Holds the fields of one chat message and flattens them into an Android Parcel, so the item can
 * be passed between components and rebuilt through CREATOR. A Parcel carries no field names and is
 * read in sequence. writeToParcel and the private Parcel constructor must therefore handle the
 * same fields, in the same order, with the same primitive types. A new field has to go in at the
 * same position in both.
 */
package com.cynolin.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatMessageListItem implements Parcelable {

    // basic properties

    private String conversationId = null;

    private String senderId = null;

    private String senderName = null;

    private long timestamp = 0l;

    private long deliveredAt = 0l;

    private int type = -1;

    private int status = -1;

    private boolean incoming = false;


    // extra properties

    private String body = null;

    private long serverId = -1l;

    private String unused = null;

    private long expiresAt = -1l;

    private String mimeType = null;

    private String mediaUrl = null;

    private String localPath;

    private int mediaType = -1;

    private String previewText = null;

    private String thumbnailPath;

    private boolean read = false;
    // constructor

    public ChatMessageListItem() {
    }


    /**
     * Reads the values back in the order writeToParcel wrote them: three strings, two longs, two
     * ints, the incoming flag, then the extra properties. Reading one value out of place shifts
     * every read after it.
     */
    private ChatMessageListItem(Parcel source) {
        conversationId = source.readString();
        senderId = source.readString();
        senderName = source.readString();
        timestamp = source.readLong();
        deliveredAt = source.readLong();
        type = source.readInt();
        status = source.readInt();
        // Booleans travel as ints. Any nonzero value, not only 1, comes back as true.
        int temp = source.readInt();
        if (temp == 0)
            incoming = false;
        else
            incoming = true;
        serverId = source.readLong();
        body = source.readString();
        mediaType = source.readInt();
        mediaUrl = source.readString();
        previewText = source.readString();
        mimeType = source.readString();
        // temp is reused for the read flag. This int sits between mimeType and expiresAt, exactly
        // where writeToParcel puts it.
        temp = source.readInt();
        if (temp == 0)
            read = false;
        else
            read = true;
        expiresAt = source.readLong();
        localPath = source.readString();
        thumbnailPath = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(conversationId);
        out.writeString(senderId);
        out.writeString(senderName);
        out.writeLong(timestamp);
        out.writeLong(deliveredAt);
        out.writeInt(type);
        out.writeInt(status);
        // Writes 1 or 0 so the constructor can read the flag back with readInt.
        if (incoming)
            out.writeInt(1);
        else
            out.writeInt(0);
        out.writeLong(serverId);
        out.writeString(body);
        out.writeInt(mediaType);
        out.writeString(mediaUrl);
        out.writeString(previewText);
        out.writeString(mimeType);
        if (read)
            out.writeInt(1);
        else
            out.writeInt(0);
        out.writeLong(expiresAt);
        out.writeString(localPath);
        out.writeString(thumbnailPath);
    }

    /**
     * Android calls createFromParcel to rebuild an item, which hands the Parcel to the private
     * constructor. newArray only allocates an array of the requested size with every slot null.
     */
    public static final Parcelable.Creator<ChatMessageListItem> CREATOR = new Parcelable.Creator<ChatMessageListItem>() {
        @Override
        public ChatMessageListItem createFromParcel(Parcel source) {
            return new ChatMessageListItem(source);
        }

        @Override
        public ChatMessageListItem[] newArray(int size) {
            return new ChatMessageListItem[size];
        }
    };


}
