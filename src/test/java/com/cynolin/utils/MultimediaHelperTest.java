/*
 * Checks MultimediaHelper's mime handling. A generic mime type on a message is replaced from the
 * file's extension or, when there is no file, from the message type, while a specific one is left
 * alone. A mime type also maps to a file extension, with bin as the fallback.
 */
package com.cynolin.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cynolin.database.entities.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultimediaHelperTest {

    private static Message multimedia(int type, String mimeType, String file) {
        Message message = new Message();
        message.setType(type);
        message.setMimeType(mimeType);
        message.setFileImage(file);
        return message;
    }

    @Test
    public void genericMimeTypesAreFixedFromTheFileOrTheType() {
        // The upper-case .PNG still maps to image/png.
        Message named = multimedia(Message.TYPE_FILE, "application/octet-stream", "/sdcard/Upptalk/a.PNG");
        MultimediaHelper.fixGenericMimetypes(named);
        assertEquals("image/png", named.getMimeType());

        // There is no file to look at, so the audio message type decides.
        Message unnamed = multimedia(Message.TYPE_AUDIO, "audio/*", null);
        MultimediaHelper.fixGenericMimetypes(unnamed);
        assertEquals("audio/mp4", unnamed.getMimeType());

        // image/gif is already specific, so the png file name does not override it.
        Message specific = multimedia(Message.TYPE_IMAGE, "image/gif", "/sdcard/a.png");
        MultimediaHelper.fixGenericMimetypes(specific);
        assertEquals("image/gif", specific.getMimeType());
    }

    @Test
    public void extensionsComeFromTheMimeType() {
        assertEquals("jpg", MultimediaHelper.getExtensionFromMimeType("image/jpg"));
        assertEquals("jpg", MultimediaHelper.getExtensionFromMimeType("image/jpeg"));
        assertEquals("png", MultimediaHelper.getExtensionFromMimeType("image/png"));
        // Unknown and null mime types both fall back to bin.
        assertEquals("bin", MultimediaHelper.getExtensionFromMimeType("application/x-unknown+thing"));
        assertEquals("bin", MultimediaHelper.getExtensionFromMimeType(null));
    }
}
