/*
 * Collects the bank card and phone number for a withdrawal and hands the chosen card to
 * ExchangeCashActivity2. Message code 1048832 drives the card picker in two stages. Sent to the
 * background handler, it fetches the user's cards with GetCardListTask under the stored "uid". The
 * UI handler then builds BankcardSelectDialog from that list and shows it only while showDialog is
 * set. The next screen is started with request code 101, and its result replaces the card label
 * and starts a fresh fetch.
 */
package com.dalvebex.didist.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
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
import com.dalvebex.didist.utils.RegexUtils;

import java.util.ArrayList;

public class ExchangeCashActivity extends BaseNavigationFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.agree)
    private ImageView agree;

    private TextView tvBanktypeSelect;
    private EditText phone;

    /**
     * Replaced wholesale by each background fetch; the dialog's item callback reads this field at
     * click time to pick the card.
     */
    private ArrayList<CardEntity> list = new ArrayList<CardEntity>();
    private BankcardSelectDialog dialog;

    private CardEntity card;

    /**
     * False for the fetch made in onCreate, so that fetch builds the dialog without showing it; a
     * tap on the card label sets it so that a dialog built afterwards opens at once.
     */
    private boolean showDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_cash);
        ViewUtils.inject(this);
        setTitle(getString(R.string.withdraw));
        setBackBackground(R.drawable.img_sample_back);
        tvBanktypeSelect = (TextView) findViewById(R.id.tv_banktype);
        phone = (EditText) findViewById(R.id.phone);
        AppUtils.bindPhoneEdit(phone);
        tvBanktypeSelect.setOnClickListener(this);
        // Prefetches the card list so the first tap on the card label can usually open the dialog
        // without a wait.
        sendEmptyBackgroundMessage(1048832);
        // The agreement box starts checked; agree() toggles this selection, and next() requires
        // it.
        agree.setSelected(true);
    }

    @OnClick(R.id.agree)
    public void agree(View v) {
        agree.setSelected(!agree.isSelected());
        // The icon follows the new selection: img_aw when checked, img_gf when not.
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
            case R.id.tv_banktype:
                showDialog = true;
                // If no dialog exists yet, another fetch is started; the UI handler then shows the
                // dialog because showDialog is now true.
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
                // The dialog is built once after each null reset; later UI messages reuse it and
                // only decide whether to show it.
                if (dialog == null) {
                    dialog = new BankcardSelectDialog(this, list);
                    dialog.setItemClick(new BankcardSelectDialog.OnItemClick() {

                        @Override
                        public void click(int position) {
                            tvBanktypeSelect.setText(list.get(position).getBankNameAddNum());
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
                    // On AppException the list keeps its previous contents and no UI message is
                    // sent, so no dialog is built or shown.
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
            tvBanktypeSelect.setText(card.getBankNameAddNum());
            // Clearing the flag and the dialog makes the refetch rebuild the dialog from the new
            // list without popping it up.
            showDialog = false;
            dialog = null;
            sendEmptyBackgroundMessage(1048832);
        }
    }

    public void next(View v) {
        // Checks stop at the first failure, in this order: card label text, phone present, phone
        // format, agreement checked.
        if (TextUtils.isEmpty(getValue(tvBanktypeSelect))) {
            showToast(getString(R.string.select_bank_card));
        } else if (TextUtils.isEmpty(getValue(phone))) {
            showToast(getString(R.string.please_enter_phone_number));
        } else if (!RegexUtils.checkMobile(getValue(phone))) {
            showToast(getString(R.string.incorrect_phone_format));
        } else if (!agree.isSelected()) {
            showToast(getString(R.string.user_agreement));
        } else {
            Intent intent = new Intent(this, ExchangeCashActivity2.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("card", card);
            intent.putExtras(bundle);
            // Request code 101 is what onActivityResult matches when the amount screen returns.
            startActivityForResult(intent, 101);
        }
    }
}
