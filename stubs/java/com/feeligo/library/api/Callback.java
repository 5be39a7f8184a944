// Stand-in for the Feeligo sticker SDK (com.feeligo, not served by any registry here): only the
// members the app calls. There is no sticker service here: no stickers are listed, recommended or
// recognised in messages.
package com.feeligo.library.api;

/** Result of an API call. */
public interface Callback<T> {
    void success(T result);

    void failure(RuntimeException e);
}
