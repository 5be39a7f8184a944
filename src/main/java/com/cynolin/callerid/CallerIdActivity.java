/*
 * Hosts the caller-ID screen. onCreate sets a blank content frame, binds and installs the toolbar,
 * and sets the title. It then attaches a CallerIdFragment under the tag "callerid", but only when
 * none is attached yet. The static helpers build the Intent that opens this activity.
 */
package com.cynolin.callerid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cynolin.R;
import com.cynolin.baseactivity.UppTalkBaseActivity;

public class CallerIdActivity extends UppTalkBaseActivity {

    @Bind(R.id.my_toolbar)
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame_blank);
        NAME = "CallerId";

        // Binding must come after setContentView so that my_toolbar exists. setSupportActionBar
        // then uses the bound field, which would still be null before this call.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        setTitle(R.string.choose_caller_id_name);

        // After the activity is recreated, the fragment manager restores the earlier fragment
        // under its tag. Looking it up first keeps a second copy from being added on top of it.
        CallerIdFragment callerIdFragment = (CallerIdFragment)getSupportFragmentManager().findFragmentByTag("callerid");
        if (callerIdFragment == null) {
            callerIdFragment = CallerIdFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, callerIdFragment, "callerid").commit();
        }
    }

    public static Intent getStartIntent(final Context context) {
        return new Intent(context, CallerIdActivity.class);
    }
    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
     * not itself an activity. setFlags replaces any flags the base intent had, and it has none.
     */
    public static Intent getStartIntentNewTask(final Context context) {
        Intent intent = getStartIntent(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }
}
