/*
 * Relays emoji section load events to one listener through a lazily created process-wide instance.
 * Double-checked locking on a volatile field creates the instance once across threads; a new
 * listener replaces the old one, and notifications with none set are dropped.
 */
package com.cynolin.emojis_v2;

public class EmojiLoaderNotification {

    private static volatile EmojiLoaderNotification emojiLoaderNotification = null;

    private EmojisLoadedListener emojisLoadedListener = null;

    public static EmojiLoaderNotification getInstance() {
        if (emojiLoaderNotification == null) {
            synchronized (EmojiLoaderNotification.class) {
                if (emojiLoaderNotification == null) {
                    emojiLoaderNotification = new EmojiLoaderNotification();
                }
            }
        }
        return emojiLoaderNotification;
    }

    public void setEmojisLoadedListener(EmojisLoadedListener emojisLoadedListener) {
        this.emojisLoadedListener = emojisLoadedListener;
    }

    /**
     * Calls the listener on the caller's thread.
     */
    public void notifyEmojiLoaded(int sectionNr) {
        if (emojisLoadedListener != null) {
            emojisLoadedListener.emojisLoaded(sectionNr);
        }
    }

    public interface EmojisLoadedListener {
        void emojisLoaded(int sectionNr);
    }
}
