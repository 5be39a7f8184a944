// Stand-in for the Feeligo sticker SDK (com.feeligo, not served by any registry here): only the
// members the app calls. There is no sticker service here: no stickers are listed, recommended or
// recognised in messages.
package com.feeligo.ui.packs;

import android.app.Activity;
import android.util.Log;

/** The sticker library screen. There is no library here, so showing it does nothing. */
public final class PackListActivity {

    private PackListActivity() {
    }

    public static void showLibrary(Activity activity) {
        Log.d("Feeligo", "sticker library not available (stand-in)");
    }
}
