/*
 * Shows the withdrawal success screen, saves the current time in epoch milliseconds under
 * "last_exchange" and finishes the other tracked activities except home and wallet. Its button
 * only closes this screen.
 */
package com.dalvebex.didist.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dalvebex.didist.R;
import com.dalvebex.didist.app.MCApplication;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.utils.PreferenceUtils;

public class ExchangeCashActivity4 extends BaseNavigationFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_cash_4);
        setTitle(getString(R.string.withdraw));
        setBackBackground(R.drawable.img_sample_back);
        PreferenceUtils.setLong(this, "last_exchange", System.currentTimeMillis());

        // Close every other screen of the withdrawal flow, keeping home and wallet
        for (Activity activity : MCApplication.activities) {
            if (activity instanceof HomeActivity) {

            } else if (activity instanceof MyWalletActivity) {

            } else if (activity instanceof ExchangeCashActivity4) {

            } else {
                activity.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void next(View v) {
        finish();
    }
}
