/*
 * Takes the withdrawal amount for the card chosen on the previous screen and passes the card and
 * amount on to ExchangeCashActivity3. Card picking works as in ExchangeCashActivity: message
 * 1048832 fetches the card list in the background handler, and the UI handler builds
 * BankcardSelectDialog and shows it only when showDialog is set. Leaving by back always returns
 * RESULT_OK with the current card, so the caller picks up a card changed on this screen. The
 * amount is checked against both the cached user balance and a fixed cap of 3000.
 */
package com.dalvebex.didist.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.entity.CardEntity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.GetCardListTask;
import com.dalvebex.didist.ui.dialog.BankcardSelectDialog;
import com.dalvebex.didist.utils.AppUtils;
import com.dalvebex.didist.utils.PreferenceUtils;
import com.dalvebex.didist.utils.UserManager;

import java.util.ArrayList;

public class ExchangeCashActivity2 extends BaseNavigationFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.agree)
    private ImageView agree;

    private TextView tv;
    private EditText money;

    /**
     * Replaced by each background fetch; the item callback reads it at click time.
     */
    private ArrayList<CardEntity> list = new ArrayList<CardEntity>();
    private BankcardSelectDialog dialog;

    private CardEntity card;

    /**
     * Stays false for the prefetch from onCreate, so the dialog is built silently until the user
     * taps the card label.
     */
    private boolean showDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_cash_2);
        ViewUtils.inject(this);
        setTitle(getString(R.string.withdraw));
        setBackBackground(R.drawable.img_sample_back);
        tv = (TextView) findViewById(R.id.tv);
        money = (EditText) findViewById(R.id.money);
        // The card arrives under the key "card"; if it is absent the label keeps whatever text the
        // layout gives it.
        card = (CardEntity) getIntent().getSerializableExtra("card");
        if (card != null) {
            tv.setText(card.getBankNameAddNum());
        }

        int derMoney = UserManager.getInstance().getUser().getMoney();
        // The hint shows the balance capped at 3000: a balance of 5200 shows 3000, a balance of
        // 1200 shows 1200.
        if (derMoney > 3000) {
            derMoney = 3000;
        }
        money.setHint(getString(R.string.maximum_withdrawals) + "" + derMoney + "元");
        AppUtils.bindPhoneEdit(money);
        tv.setOnClickListener(this);
        // Prefetches the card list so a tap on the card label can usually open the dialog at once.
        sendEmptyBackgroundMessage(1048832);
        agree.setSelected(true);
    }

    @OnClick(R.id.agree)
    public void agree(View v) {
        agree.setSelected(!agree.isSelected());
        agree.setImageResource(agree.isSelected() ? R.drawable.img_aw : R.drawable.img_gf);
    }

    @OnClick(R.id.proto)
    public void goAgree(View v) {
        Intent intent = new Intent(this, AboutActivity.class);
        intent.putExtra("id", 5);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv:
                showDialog = true;
                // Without a dialog, a new fetch is started and the UI handler shows the result
                // because showDialog is now true.
                if (dialog == null) {
                    sendEmptyBackgroundMessage(1048832);
                } else {
                    dialog.show();
                }
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1048832:
                // Built once after each null reset; later messages only decide whether to show it.
                if (dialog == null) {
                    dialog = new BankcardSelectDialog(this, list);
                    dialog.setItemClick(new BankcardSelectDialog.OnItemClick() {

                        @Override
                        public void click(int position) {
                            tv.setText(list.get(position).getBankNameAddNum());
                            card = list.get(position);
                        }
                    });
                }
                if (showDialog) {
                    dialog.show();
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
                    // On AppException the old list stays and no UI message is sent.
                    list = new GetCardListTask().request(PreferenceUtils.getString(this, "uid"), this).list;
                    sendEmptyUiMessage(1048832);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            card = (CardEntity) data.getSerializableExtra("card");
            tv.setText(card.getBankNameAddNum());
            // The typed amount is cleared along with the card change.
            money.setText("");
            showDialog = false;
            // Nulling the dialog with showDialog false makes the refetch rebuild it from the new
            // list without showing it.
            dialog = null;
            sendEmptyBackgroundMessage(1048832);
        }
    }

    public void next(View v) {
        if (TextUtils.isEmpty(getValue(tv))) {
            showToast(getString(R.string.select_bank_card));
        } else if (TextUtils.isEmpty(getValue(money))) {
            showToast(getString(R.string.maximum_withdrawal_amount));
        } else if (!getValue(money).matches("\\d{1,9}")) {
            showToast(getString(R.string.maximum_withdrawal_amount));
        } else if (!agree.isSelected()) {
            showToast(getString(R.string.user_agreement));
        } else if (Integer.parseInt(getValue(money)) > UserManager.getInstance().getUser().getMoney()) {
            showToast(getString(R.string.insufficient_fund));
        } else if (Integer.parseInt(getValue(money)) > 3000) {
            showToast("提现额度最高为3000");
        } else {
            AppUtils.hideSoftInput(this);
            Intent intent = new Intent(this, ExchangeCashActivity3.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("card", card);
            bundle.putSerializable("card", card);
            // The amount travels as the validated digit string, not as an int.
            bundle.putString("amount", getValue(money));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackPressed so that the selected card is handed back as the
        // result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("card", card);
        i.putExtras(bundle);
        // RESULT_OK is set even when the card is unchanged, so ExchangeCashActivity redraws its
        // label and refetches on every return.
        setResult(Activity.RESULT_OK, i);
        finish();
    }
}
