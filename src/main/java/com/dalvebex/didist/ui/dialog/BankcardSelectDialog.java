/*
 * Dialog holding a single list that first shows the user's saved cards plus a final add-card row.
 * Tapping a card reports its index through OnItemClick and closes the dialog. Tapping the add row
 * loads bank types on a new thread and swaps them into the same list. Tapping a bank then starts
 * the card-entry screen for result, restores the card list and closes. Whether bankTypes is null
 * decides which list a tap belongs to.
 */
package com.dalvebex.didist.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.entity.BankTypeEntity;
import com.dalvebex.didist.entity.CardEntity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.GetBankTypeTask;
import com.dalvebex.didist.ui.activity.ExchangeCashActivity5;
import com.dalvebex.didist.ui.adapter.BankTypeSelectListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行卡；最后一行添加银行卡：先选银行，再到 ExchangeCashActivity5 填卡号（请求码 101，返回 "card"）
 */
public class BankcardSelectDialog extends Dialog implements AdapterView.OnItemClickListener {
	public interface OnItemClick {
		void click(int position);
	}

	private final Activity activity;
	private final ArrayList<CardEntity> cards;
	private final ListView listView;
	private final ArrayAdapter<String> cardNames;
	private BankTypeSelectListAdapter bankTypes;
	private OnItemClick itemClick;

	public BankcardSelectDialog(Context context, ArrayList<CardEntity> cards) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The context must be an Activity, since the card-entry result returns through its
		// startActivityForResult.
		this.activity = (Activity) context;
		this.cards = cards;
		List<String> names = new ArrayList<String>();
		for (CardEntity card : cards) {
			names.add(card.getBankNameAddNum());
		}
		// The add-card row sits at index cards.size(), just past the last card.
		names.add(context.getString(R.string.add_bank_card));
		listView = new ListView(context);
		cardNames = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names);
		listView.setAdapter(cardNames);
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	public void setItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A non-null bankTypes means the bank list is showing, so position indexes banks rather
		// than cards.
		if (bankTypes != null) {
			BankTypeEntity bank = bankTypes.getItem(position);
			Intent intent = new Intent(activity, ExchangeCashActivity5.class);
			intent.putExtra("bankid", bank.getId());
			intent.putExtra("bankname", bank.getName());
			activity.startActivityForResult(intent, 101);
			// Resets to the card list, so the dialog shows cards again if it is reopened.
			bankTypes = null;
			listView.setAdapter(cardNames);
			dismiss();
		} else if (position < cards.size()) {
			// setItemClick must have been called before a card can be picked.
			itemClick.click(position);
			dismiss();
		} else {
			loadBankTypes();
		}
	}

	private void loadBankTypes() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final ArrayList<BankTypeEntity> types = new GetBankTypeTask().request(activity).list;
					// The adapter is built and swapped in on the UI thread; on a failed request,
					// the error is only logged and the card list stays.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							bankTypes = new BankTypeSelectListAdapter(activity);
							bankTypes.addDatas(types);
							listView.setAdapter(bankTypes);
						}
					});
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
