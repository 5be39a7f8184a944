/*
 * Hosts the get-credits screen in a drawerless activity titled by drawer_link_getcredits. It
 * creates the supersonic object in onCreate, and on each resume, pause and destroy it calls that
 * object with this activity when it is not null.
 */
package com.cynolin.topup;

import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.supersonicads.sdk.a_2;
import com.supersonicads.sdk.b_2;
import com.cynolin.R;
import com.cynolin.drawerhelping.BaseFragmentActivityDrawerless;

public class GetCreditsActivity extends BaseFragmentActivityDrawerless {
    /**
     * Read at click time by TopupMenu_Fragment_Drawer, which casts its host to this class.
     */
    protected b_2 supersonic;

    public GetCreditsActivity() {
        super(R.string.drawer_link_getcredits);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.get_credits_activity);
        supersonic = a_2.a(this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean retValue = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The action-bar home button behaves exactly like the back key.
                onBackPressed();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }

        return retValue;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (supersonic != null) {
            supersonic.c(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (supersonic != null) {
            supersonic.b(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (supersonic != null) {
            supersonic.a(this);
        }
    }
}
