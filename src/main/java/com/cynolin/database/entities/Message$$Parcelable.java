/*
 * Turns a Message into an Android Parcel and builds it back again, following the Parcelable
 * contract. writeToParcel and the Creator each start with an empty identity set or map. They pass
 * it to the static write and read, which also hand it to the Network and Conversation serializers.
 * Because of this, an object reached twice in one pass is written once and rebuilt as one
 * instance. Fields go out and come back in one fixed order with no tags, and nullable boxed
 * numbers get a presence int in front of them: -1 for null, 1 for a value.
 */
package com.cynolin.database.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Message$$Parcelable
    implements Parcelable, ParcelWrapper<com.cynolin.database.entities.Message>
{

  /**
   * The wrapped message, possibly null. writeToParcel serializes it and getParcel returns it.
   */
  private com.cynolin.database.entities.Message message$$0;

  /**
   * Android finds this field reflectively by the name CREATOR when it unmarshals the wrapper, so
   * it must stay public, static and named this way.
   */
  public static final Message$$Parcelable.Creator$$4 CREATOR = new Message$$Parcelable.Creator$$4();

  public Message$$Parcelable(com.cynolin.database.entities.Message message$$2) {
    message$$0 = message$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$4, int flags) {
    // A new set for each top-level write keeps identity tracking from carrying over between
    // separate parcel operations.
    write(message$$0, parcel$$4, flags, new HashSet<>());
  }

  /**
   * Always writes an identity int first. After that it writes nothing more for an object already
   * written in this pass, -1 for null, or 1 followed by every field. set$$1 is shared with the
   * nested Network and Conversation writes so they can point back to objects already written.
   */
  public static void write(com.cynolin.database.entities.Message message$$3, Parcel parcel$$5, int flags, Set<Integer> set$$1) {
    int identity$$1 = System.identityHashCode(message$$3);
    parcel$$5 .writeInt(identity$$1);
    // A repeated identity writes only the id. read() finds that id in its map and returns the
    // instance it built earlier, which ends recursion when the graph loops back.
    if (set$$1.contains(identity$$1)) {
      return;
    } else {
      set$$1 .add(identity$$1);
    }
    // System.identityHashCode gives 0 for null, so a second null in the same pass is caught by the
    // set check above and written as the bare id.
    if (message$$3 == null) {
      parcel$$5 .writeInt( -1);
      return;
    } else {
      parcel$$5 .writeInt( 1);
    }
    // From here on, the order must match read() field by field. A write added, removed or moved
    // without the same change there shifts every later value.
    parcel$$5 .writeString(message$$3.getPacketId());
    // The link preview getters turn null into "", so a null preview field comes back as an empty
    // string.
    parcel$$5 .writeString(message$$3.getLinkPreviewTitle());
    parcel$$5 .writeString(message$$3.getMimeType());
    parcel$$5 .writeInt(message$$3.getType());
    parcel$$5 .writeString(message$$3.getBody());
    // Presence flag, then value: a creditsUsed of 5 writes 1 and then 5, while null writes only
    // -1, which read() rejects with its >= 0 test.
    if (message$$3.getCreditsUsed() == null) {
      parcel$$5 .writeInt( -1);
    } else {
      parcel$$5 .writeInt( 1);
      parcel$$5 .writeInt(message$$3.getCreditsUsed());
    }
    // On a message with no DAO session, getNetwork() and getConversation() throw DaoException
    // unless the relation was set earlier. A message must therefore be attached, or have both
    // relations set, before it is written.
    Network$$Parcelable.write(message$$3.getNetwork(), parcel$$5, flags, set$$1);
    parcel$$5 .writeString(message$$3.getFileThumbnail());
    if (message$$3.getNetworkId() == null) {
      parcel$$5 .writeInt( -1);
    } else {
      parcel$$5 .writeInt( 1);
      parcel$$5 .writeLong(message$$3.getNetworkId());
    }
    if (message$$3.getId() == null) {
      parcel$$5 .writeInt( -1);
    } else {
      parcel$$5 .writeInt( 1);
      parcel$$5 .writeLong(message$$3.getId());
    }
    parcel$$5 .writeString(message$$3.getLinkPreviewDesc());
    Conversation$$Parcelable.write(message$$3.getConversation(), parcel$$5, flags, set$$1);
    parcel$$5 .writeLong(message$$3.getTimestamp());
    parcel$$5 .writeString(message$$3.getUrlImage());
    parcel$$5 .writeString(message$$3.getStickerTag());
    parcel$$5 .writeLong(message$$3.getConversationId());
    // Booleans travel as 1 or 0, and read() treats only 1 as true.
    parcel$$5 .writeInt(message$$3.isReceived()
      ?  1 :  0
    );
    if (message$$3.getBytesSent() == null) {
      parcel$$5 .writeInt( -1);
    } else {
      parcel$$5 .writeInt( 1);
      parcel$$5 .writeLong(message$$3.getBytesSent());
    }
    parcel$$5 .writeString(message$$3.getFileImage());
    parcel$$5 .writeString(message$$3.getLinkPreviewUrl());
    if (message$$3.getBytesReceived() == null) {
      parcel$$5 .writeInt( -1);
    } else {
      parcel$$5 .writeInt( 1);
      parcel$$5 .writeLong(message$$3.getBytesReceived());
    }
    if (message$$3.getSize() == null) {
      parcel$$5 .writeInt( -1);
    } else {
      parcel$$5 .writeInt( 1);
      parcel$$5 .writeFloat(message$$3.getSize());
    }
    if (message$$3.getTimestampHangup() == null) {
      parcel$$5 .writeInt( -1);
    } else {
      parcel$$5 .writeInt( 1);
      parcel$$5 .writeLong(message$$3.getTimestampHangup());
    }
    parcel$$5 .writeString(message$$3.getUrlThumbnail());
    parcel$$5 .writeString(message$$3.getLinkPreviewImage());
    parcel$$5 .writeInt(message$$3.getDeliveryStatus());
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  @Override
  public com.cynolin.database.entities.Message getParcel() {
    return message$$0;
  }

  /**
   * Reverses write(). It reads the identity and then returns a cached instance, null, or a newly
   * built message. map$$2 maps identities to objects already rebuilt in this pass and is shared
   * with the Network and Conversation readers.
   */
  public static com.cynolin.database.entities.Message read(Parcel parcel$$6, Map<Integer, Object> map$$2) {
    int identity$$2 = parcel$$6 .readInt();
    if (map$$2.containsKey(identity$$2)) {
      // A null entry under a non-zero identity is reported as an instance loop. Identity 0 is the
      // null message and is allowed to map to null.
      if (map$$2.get(identity$$2) == null && identity$$2 != 0) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.cynolin.database.entities.Message) map$$2.get(identity$$2);
    }
    // Reads the presence flag written by write(). On -1 it records the identity as null so later
    // references to it also resolve to null.
    if (parcel$$6 .readInt() == -1) {
      map$$2.put(identity$$2, null);
      return null;
    }
    // The new instance goes into the map before any field is read, so a nested reader that comes
    // back to this identity gets this same object.
    map$$2.put(identity$$2, null);
    com.cynolin.database.entities.Message message$$1 = new com.cynolin.database.entities.Message();
    map$$2.put(identity$$2, message$$1);
    message$$1.setPacketId(parcel$$6 .readString());
    message$$1.setLinkPreviewTitle(parcel$$6 .readString());
    message$$1.setMimeType(parcel$$6 .readString());
    message$$1.setType(parcel$$6 .readInt());
    message$$1.setBody(parcel$$6 .readString());
    Integer integer$$2 = null;
    if (parcel$$6 .readInt() >= 0) {
      integer$$2 = parcel$$6 .readInt();
    }
    message$$1.setCreditsUsed(integer$$2);
    // The network is read before networkId, and setNetwork overwrites networkId with the network's
    // id. The setNetworkId call below then sets the final value from the parcel.
    com.cynolin.database.entities.Network network$$0 = Network$$Parcelable.read(parcel$$6, map$$2);
    message$$1.setNetwork(network$$0);
    message$$1.setFileThumbnail(parcel$$6 .readString());
    Long long$$1 = null;
    if (parcel$$6 .readInt() >= 0) {
      long$$1 = parcel$$6 .readLong();
    }
    message$$1.setNetworkId(long$$1);
    Long long$$2 = null;
    if (parcel$$6 .readInt() >= 0) {
      long$$2 = parcel$$6 .readLong();
    }
    message$$1.setId(long$$2);
    message$$1.setLinkPreviewDesc(parcel$$6 .readString());
    // setConversation throws DaoException on null, so reading fails if the conversation was
    // written as null. It also sets conversationId, which setConversationId below replaces with
    // the written value.
    com.cynolin.database.entities.Conversation conversation$$0 = Conversation$$Parcelable.read(parcel$$6, map$$2);
    message$$1.setConversation(conversation$$0);
    message$$1.setTimestamp(parcel$$6 .readLong());
    message$$1.setUrlImage(parcel$$6 .readString());
    message$$1.setStickerTag(parcel$$6 .readString());
    message$$1.setConversationId(parcel$$6 .readLong());
    message$$1.setReceived(parcel$$6 .readInt() == 1);
    // write() puts a presence flag before the value
    if (parcel$$6 .readInt() >= 0) {
      // When the flag is -1 this setter is skipped, and bytesSent keeps its primitive default of
      // 0.
      message$$1.setBytesSent(parcel$$6 .readLong());
    }
    message$$1.setFileImage(parcel$$6 .readString());
    message$$1.setLinkPreviewUrl(parcel$$6 .readString());
    if (parcel$$6 .readInt() >= 0) {
      message$$1.setBytesReceived(parcel$$6 .readLong());
    }
    Float float$$1 = null;
    if (parcel$$6 .readInt() >= 0) {
      float$$1 = parcel$$6 .readFloat();
    }
    message$$1.setSize(float$$1);
    Long long$$3 = null;
    if (parcel$$6 .readInt() >= 0) {
      long$$3 = parcel$$6 .readLong();
    }
    message$$1.setTimestampHangup(long$$3);
    message$$1.setUrlThumbnail(parcel$$6 .readString());
    message$$1.setLinkPreviewImage(parcel$$6 .readString());
    message$$1.setDeliveryStatus(parcel$$6 .readInt());
    com.cynolin.database.entities.Message message$$0 = message$$1;
    return message$$0;
  }

  public static final class Creator$$4
      implements Parcelable.Creator<Message$$Parcelable>
  {


    @Override
    public Message$$Parcelable createFromParcel(Parcel parcel$$3) {
      // Each createFromParcel starts with an empty identity map, matching the empty set that
      // writeToParcel uses.
      return new Message$$Parcelable(read(parcel$$3, new HashMap<>()));
    }

    @Override
    public Message$$Parcelable[] newArray(int size) {
      return new Message$$Parcelable[size];
    }

  }

}
