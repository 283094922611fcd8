/*
 * Shows the user's wallet figures and controls entry to the cash-withdrawal screen. The wallet is
 * requested in onCreate and again in every onResume, so the first display fetches it twice. The
 * background handler sends the wallet JSON to the UI handler, which fills four text views and
 * stores the amount on the shared user object. exchangeCash later reads that stored amount,
 * together with a "last_exchange" timestamp kept in preferences, to decide whether withdrawal is
 * allowed.
 */
package com.dalvebex.didist.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.GetWalletTask;
import com.dalvebex.didist.utils.PreferenceUtils;
import com.dalvebex.didist.utils.UserManager;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包页面
 */
public class MyWalletActivity extends BaseNavigationFragmentActivity implements View.OnClickListener {

    private TextView withdraw, amount, soonAmount, income;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
        setTitle(getString(R.string.my_wallet));
        setBackBackground(R.drawable.img_sample_back);
        TextView detail = (TextView) findViewById(R.id.tv_right);
        // Sets the right-hand title text; its click goes to onClick, whose switch has no cases.
        detail.setText("明细");
        detail.setOnClickListener(this);
        amount = (TextView) findViewById(R.id.amount);
        soonAmount = (TextView) findViewById(R.id.soon_amount);
        income = (TextView) findViewById(R.id.income);
        withdraw = (TextView) findViewById(R.id.withdraw);
        sendEmptyBackgroundMessage(1048832);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1048832:
                // msg.obj is response.wallet as posted by the background case below.
                JSONObject obj = (JSONObject) msg.obj;
                try {
                    // The (int) cast truncates toward zero, so 12.99 displays as "￥12".
                    withdraw.setText("￥" + (int) obj.getDouble("withdraw"));
                    amount.setText("￥" + (int) obj.getDouble("amount"));
                    soonAmount.setText("￥" + (int) obj.getDouble("soonAmount"));
                    income.setText("￥" + (int) obj.getDouble("income"));
                    // Stores the truncated amount on the user object. exchangeCash relies on this,
                    // so before the first successful load it sees whatever value the user object
                    // already held.
                    UserManager.getInstance().getUser().setMoney((int) obj.getDouble("amount"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 1048832:
                try {
                    GetWalletTask.CommonResponse response = new GetWalletTask().request(PreferenceUtils.getString(this, "uid"), this);
                    // The UI is updated only when the response is OK and actually carries a
                    // wallet; otherwise nothing is sent.
                    if (response != null && response.isOk() && response.wallet != null) {
                        Message me = obtainUiMessage();
                        me.what = 1048832;
                        me.obj = response.wallet;
                        sendUiMessage(me);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendEmptyBackgroundMessage(1048832);
    }

    public void exchangeCash(View v) {
        // A stored balance of 0 blocks withdrawal before the weekly check.
        if (UserManager.getInstance().getUser().getMoney() == 0) {
            showToast(getString(R.string.insufficient_cash_balance));
        } else {
            Calendar lastTime = Calendar.getInstance();
            // clear() resets all fields so the following time fully defines the date. The default
            // of 0L is the epoch, whose year differs from the current one, so a user with no
            // stored timestamp is always let through.
            lastTime.clear();
            lastTime.setTimeInMillis(PreferenceUtils.getLong(this, "last_exchange", 0L));
            // Withdrawal is blocked only when year, month and week of month all match today. For
            // example, a last exchange in week 2 of this month blocks withdrawals for the rest of
            // week 2, but week 3 is allowed. WEEK_OF_MONTH follows the calendar's locale-dependent
            // first day of week.
            if (lastTime.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR) || lastTime.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)
                    || lastTime.get(Calendar.WEEK_OF_MONTH) != Calendar.getInstance().get(Calendar.WEEK_OF_MONTH)) {
                startActivity(new Intent(this, ExchangeCashActivity2.class));
            } else {
                showToast(getString(R.string.withdrawals_once_per_week));
            }
        }
    }

    public void rule(View v) {
        Intent intent = new Intent(this, AboutActivity.class);
        // Opens AboutActivity with id 3.
        intent.putExtra("id", 3);
        startActivity(intent);
    }

    public void course(View v) {
        finish();
    }


}
