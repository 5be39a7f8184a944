/*
 * Opens one GIF full screen. Callers build the launch Intent with one of the getStartIntent
 * overloads, which store the GIF URL under ARG_GIF_URL and a title under ARG_TITLE. onCreate then
 * reads the URL back and passes it to a GifFullScreenFragment, which does the loading and display.
 */
package com.cynolin.conversationscreen.gif;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.cynolin.R;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.database.entities.Message;
import com.cynolin.utils.Gif;

public class GifFullScreenActivity extends UppTalkBaseActivity {

    public static final String ARG_GIF_URL = "gif_url";
    public static final String ARG_TITLE = "title";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_full_screen);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        // Hides the text title and shows the up arrow. This setup is skipped if no support action
        // bar is attached.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        GifFullScreenFragment gifFullScreenFragment = GifFullScreenFragment.newInstance(getIntent().getStringExtra(ARG_GIF_URL));
        // replace, not add, so that when onCreate runs again after recreation, any fragment
        // already in the gif_fragment container is swapped out rather than stacked.
        getSupportFragmentManager().beginTransaction().replace(R.id.gif_fragment, gifFullScreenFragment).commit();
    }

    public static Intent getStartIntent(Context context, Gif gif, String title){
        Intent intent = new Intent(context, GifFullScreenActivity.class);
        intent.putExtra(ARG_GIF_URL, gif.getUrl());
        intent.putExtra(ARG_TITLE, title);
        return intent;
    }

    public static Intent getStartIntent(Context context, Message message){
        Intent intent = new Intent(context, GifFullScreenActivity.class);
        // The message body is treated as the GIF source; the Gif is built with a null second
        // argument only so its URL can be read.
        Gif gif = new Gif(message.getBody(), null);
        intent.putExtra(ARG_GIF_URL, gif.getUrl());
        // The message must have a non-null conversation, or building the intent throws.
        intent.putExtra(ARG_TITLE, message.getConversation().getTitle());
        return intent;
    }
}
