package com.cynolin.voucher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cynolin.R;
import com.cynolin.baseactivity.UppTalkBaseActivity;

/**
 * Screen for redeeming a voucher code for credits. It hosts a RedeemVoucherFragment in
 * R.id.content_frame, which sets the title and uses this activity's xmppService.
 */
public class RedeemVoucherActivity extends UppTalkBaseActivity {

    private static final String FRAGMENT_TAG = "redeemvoucher";

    @Bind(R.id.my_toolbar)
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame_blank);
        NAME = "RedeemVoucher";

        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        // After a recreation the fragment manager has already restored the fragment.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, RedeemVoucherFragment.newInstance(), FRAGMENT_TAG)
                    .commit();
        }
    }

    public static Intent getStartIntent(final Context context) {
        return new Intent(context, RedeemVoucherActivity.class);
    }
}
