/*
 * Robolectric tests of the wallet: reading the balances, adding a bank card, withdrawing, setting
 * and recovering the payment password, and the checks on amount, card and phone input. Each test
 * drives screens through helpers inherited from AppTest. Robolectric only records an activity
 * started for a result, so those tests build the next screen themselves from the recorded intent
 * and hand its result back with receiveResult. Outcomes are read from views, toasts and dialogs,
 * and from the wallet record of user "1" held by server, which starts with an amount of 800.
 */
package com.dalvebex.didist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.didist.entity.CardEntity;
import com.dalvebex.didist.protocol.AddCardTask;
import com.dalvebex.didist.ui.activity.AboutActivity;
import com.dalvebex.didist.ui.activity.ExchangeCashActivity;
import com.dalvebex.didist.ui.activity.ExchangeCashActivity2;
import com.dalvebex.didist.ui.activity.ExchangeCashActivity3;
import com.dalvebex.didist.ui.activity.ExchangeCashActivity4;
import com.dalvebex.didist.ui.activity.ExchangeCashActivity5;
import com.dalvebex.didist.ui.activity.ForgetPasswordActivity;
import com.dalvebex.didist.ui.activity.MyWalletActivity;
import com.dalvebex.didist.ui.adapter.BankTypeSelectListAdapter;
import com.dalvebex.didist.ui.dialog.BankcardSelectDialog;
import com.dalvebex.didist.protocol.SetPayPasswordTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTest {
	/**
	 * Sixteen digits, so it passes the card format check that a fifteen-digit number fails; its
	 * last four digits show up in the label "ICBC (1234)".
	 */
	private static final String CARD = "6222020200001234";

	/**
	 * Returns only once the amount reads ￥800, so assertions on the other fields run against
	 * loaded data rather than an empty screen.
	 */
	private MyWalletActivity openWallet() throws Exception {
		MyWalletActivity wallet = openFromMenu(R.string.my_wallet, MyWalletActivity.class);
		waitFor("the wallet", () -> "￥800".equals(text(wallet, R.id.amount)));
		return wallet;
	}

	/**
	 * Puts CARD into the wallet of user "1" directly, so a test can start with a saved card
	 * without going through the picker and the card screen.
	 */
	private CardEntity addCard() throws Exception {
		return new AddCardTask().request("1", 1, CARD, "13800000001", RuntimeEnvironment.getApplication()).card;
	}

	/** Opens the card picker of this row and returns its list. */
	private static ListView picker(Activity activity, int row) {
		// The click may not show the dialog at once, so the wait lasts until the latest dialog is
		// the card picker and it is showing; the list is then found by walking its window's views.
		activity.findViewById(row).performClick();
		waitFor("the card picker", () -> ShadowDialog.getLatestDialog() instanceof BankcardSelectDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		return findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/**
	 * Depth-first search that returns the first ListView found, the view itself before its
	 * children, or null when there is none; a view that is not a ViewGroup ends the loop at once.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = findList(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Picks the first card, types the amount and goes on. */
	private static void withdraw(ExchangeCashActivity2 step2, String amount) {
		ListView cards = picker(step2, R.id.tv);
		// Two rows are one saved card plus the add row; the card is row 0, which is the row
		// clicked next.
		waitFor("the cards", () -> cards.getAdapter().getCount() == 2);
		cards.performItemClick(null, 0, 0);
		type(step2, R.id.money, amount);
		click(step2, R.string.next);
	}

	private static void typePassword(ExchangeCashActivity3 step3, String password) {
		// No button is pressed: the tests expect the screen to go on by itself once the password
		// is typed.
		type(step3, R.id.et, password);
	}

	@Test
	public void seeMyWallet() throws Exception {
		MyWalletActivity wallet = openWallet();
		assertEquals("￥200", text(wallet, R.id.soon_amount));
		assertEquals("￥1300", text(wallet, R.id.income));
		assertEquals("￥500", text(wallet, R.id.withdraw));
		click(wallet, R.string.wallet_rules);
		AboutActivity rules = next(wallet, AboutActivity.class);
		// The rules are shown by AboutActivity, selected by the int extra "id", which is 3 here.
		assertEquals(3, rules.getIntent().getIntExtra("id", 0));
	}

	@Test
	public void addABankCard() throws Exception {
		MyWalletActivity wallet = openWallet();
		click(wallet, R.string.withdraw);
		ExchangeCashActivity2 step2 = next(wallet, ExchangeCashActivity2.class);
		// The hint names the whole balance of 800 as the most that can be withdrawn.
		assertEquals("At most 800元", ((TextView) step2.findViewById(R.id.money)).getHint().toString());
		ListView picker = picker(step2, R.id.tv);
		// With no saved card, the only row is the one for adding a card.
		waitFor("the add row", () -> picker.getAdapter().getCount() == 1);
		picker.performItemClick(null, 0, 0);
		// Choosing the add row swaps the same list's adapter for the bank types, of which there
		// are four.
		waitFor("the banks", () -> picker.getAdapter() instanceof BankTypeSelectListAdapter);
		assertEquals(4, picker.getAdapter().getCount());
		picker.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult backedOut = shadowOf(step2).getNextStartedActivityForResult();
		// Cancelling the card screen must add nothing, so reopening the picker still shows the add
		// row first.
		shadowOf(step2).receiveResult(backedOut.intent, Activity.RESULT_CANCELED, null);
		assertEquals(string(R.string.add_bank_card), picker(step2, R.id.tv).getAdapter().getItem(0));
		picker.performItemClick(null, 0, 0);
		waitFor("the banks", () -> picker.getAdapter() instanceof BankTypeSelectListAdapter);
		picker.performItemClick(null, 0, 0);

		ShadowActivity.IntentForResult addCard = shadowOf(step2).getNextStartedActivityForResult();
		// The card screen is started for a result with request code 101; it is built by hand from
		// that intent.
		assertEquals(101, addCard.requestCode);
		ExchangeCashActivity5 step5 = Robolectric.buildActivity(ExchangeCashActivity5.class, addCard.intent).setup().get();
		type(step5, R.id.et_card, CARD);
		type(step5, R.id.phone, "13800000001");
		click(step5, R.string.next);
		waitFor("the card to be added", step5::isFinishing);
		assertEquals(CARD, server.walletOf("1").getAsJsonArray("cards").get(0).getAsJsonObject().get("number").getAsString());

		// Feeding back the card screen's result selects the new card on step 2 and adds it to the
		// picker ahead of the add row.
		shadowOf(step2).receiveResult(addCard.intent, Activity.RESULT_OK, shadowOf(step5).getResultIntent());
		assertEquals("ICBC (1234)", text(step2, R.id.tv));
		ListView again = picker(step2, R.id.tv);
		waitFor("the picker to offer the card", () -> again.getAdapter().getCount() == 2);
		assertEquals("ICBC (1234)", again.getAdapter().getItem(0));
	}

	@Test
	public void withdrawOncePerWeek() throws Exception {
		MyWalletActivity wallet = openWallet();
		addCard();
		click(wallet, R.string.withdraw);
		ExchangeCashActivity2 step2 = next(wallet, ExchangeCashActivity2.class);
		// No payment password is set yet, so the first withdrawal leads to the screen that sets
		// one and then back to step 2.
		withdraw(step2, "300");
		ExchangeCashActivity3 setPassword = next(step2, ExchangeCashActivity3.class);
		typePassword(setPassword, "123456");
		ExchangeCashActivity2 again = next(setPassword, ExchangeCashActivity2.class);
		assertEquals("123456", server.walletOf("1").get("pay_password").getAsString());

		withdraw(again, "300");
		ExchangeCashActivity3 verify = next(again, ExchangeCashActivity3.class);
		typePassword(verify, "123456");
		next(verify, ExchangeCashActivity4.class);
		// Withdrawing 300 takes the amount from 800 to 500 and the withdrawn total from 500, as
		// seeMyWallet reads it, to 800.
		assertEquals(500, server.walletOf("1").get("amount").getAsInt());
		assertEquals(800, server.walletOf("1").get("withdraw").getAsInt());

		// A fresh wallet screen loads the new balance; its withdraw button is now refused with the
		// weekly limit toast.
		MyWalletActivity walletAgain = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		waitFor("the lower balance", () -> "￥500".equals(text(walletAgain, R.id.amount)));
		click(walletAgain, R.string.withdraw);
		waitForToast(string(R.string.withdrawals_once_per_week));
	}

	private ExchangeCashActivity3 passwordScreen(CardEntity card) {
		// Opens the password check with a saved card and an amount of "100", skipping the steps
		// before it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeCashActivity3.class)
				.putExtra("card", card).putExtra("amount", "100");
		return Robolectric.buildActivity(ExchangeCashActivity3.class, intent).setup().get();
	}

	@Test
	public void forgotMyPaymentPassword() throws Exception {
		logIn();
		CardEntity card = addCard();
		// The password is set through the task rather than the UI, so the wrong guess below meets
		// an existing password.
		new SetPayPasswordTask().request("1", "123456", RuntimeEnvironment.getApplication());
		logIn();
		ExchangeCashActivity3 verify = passwordScreen(card);
		typePassword(verify, "000000");
		waitFor("the wrong password dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the click's queued work so that the started activity has been recorded.
		ShadowLooper.idleMainLooper();
		ShadowActivity.IntentForResult forgot = shadowOf(verify).getNextStartedActivityForResult();
		assertEquals(101, forgot.requestCode);

		ForgetPasswordActivity identity = Robolectric.buildActivity(ForgetPasswordActivity.class, forgot.intent).setup().get();
		type(identity, R.id.name, "Li Lei");
		type(identity, R.id.number, "440301200001019999");
		type(identity, R.id.card, CARD);
		click(identity, R.string.submit);
		// The first identity number is refused with a toast; only the changed number lets the
		// screen finish with RESULT_OK.
		waitForToast(string(R.string.authentication_failed));
		type(identity, R.id.number, "440301200001011234");
		click(identity, R.string.submit);
		waitFor("the identity check", identity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(identity).getResultCode());

		shadowOf(verify).receiveResult(forgot.intent, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		// After the identity check succeeds, the same screen turns into one for setting a new
		// password, which the server then stores.
		assertEquals(string(R.string.set_payment_password), text(verify, R.id.tv_title));
		typePassword(verify, "654321");
		waitFor("the new password", () -> "654321".equals(server.walletOf("1").get("pay_password").getAsString()));
	}

	@Test
	public void withdrawalAndCardErrors() throws Exception {
		MyWalletActivity wallet = openWallet();
		click(wallet, R.string.withdraw);
		ExchangeCashActivity2 step2 = next(wallet, ExchangeCashActivity2.class);
		click(step2, R.string.next);
		// Next with no card chosen stops at the card check before any amount check.
		assertEquals(string(R.string.select_bank_card), ShadowToast.getTextOfLatestToast());

		addCard();
		step2.finish();
		// Step 2 is rebuilt so it loads the card just added.
		ExchangeCashActivity2 withCard = Robolectric.buildActivity(ExchangeCashActivity2.class).setup().get();
		withdraw(withCard, "");
		// An empty amount, and below a non-numeric "1#", give the same toast; 900 is above the
		// balance of 800 and gives the funds toast instead.
		assertEquals(string(R.string.maximum_withdrawal_amount), ShadowToast.getTextOfLatestToast());
		type(withCard, R.id.money, "900");
		click(withCard, R.string.next);
		assertEquals(string(R.string.insufficient_fund), ShadowToast.getTextOfLatestToast());
		type(withCard, R.id.money, "1#");
		click(withCard, R.string.next);
		assertEquals(string(R.string.maximum_withdrawal_amount), ShadowToast.getTextOfLatestToast());
		type(withCard, R.id.money, "100");
		// The earlier attempts reach the amount checks without touching agree, so clicking it here
		// is what makes Next stop at the agreement; no step is started.
		withCard.findViewById(R.id.agree).performClick();
		click(withCard, R.string.next);
		assertEquals(string(R.string.user_agreement), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(withCard).getNextStartedActivity());

		// The card screen is opened straight, with a bank id extra instead of a pick from the bank
		// list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeCashActivity5.class).putExtra("bankid", 2);
		ExchangeCashActivity5 step5 = Robolectric.buildActivity(ExchangeCashActivity5.class, intent).setup().get();
		type(step5, R.id.et_card, "622202020000123");
		click(step5, R.string.next);
		assertEquals(string(R.string.incorrect_bank_card_number_format), ShadowToast.getTextOfLatestToast());
		type(step5, R.id.et_card, "6222020200005678");
		type(step5, R.id.phone, "12345");
		click(step5, R.string.next);
		assertEquals(string(R.string.incorrect_phone_format), ShadowToast.getTextOfLatestToast());
		type(step5, R.id.et_card, CARD);
		type(step5, R.id.phone, "13800000001");
		click(step5, R.string.next);
		waitForToast("this card is already added");
		// The refused duplicate leaves one card on record and the amount at 800.
		assertEquals(1, server.walletOf("1").getAsJsonArray("cards").size());
		assertEquals(800, server.walletOf("1").get("amount").getAsInt());
	}

	@Test
	public void theCardGoesOnFromTheFirstStepAndBack() throws Exception {
		logIn();
		addCard();
		ExchangeCashActivity first = Robolectric.buildActivity(ExchangeCashActivity.class).setup().get();
		ListView cards = picker(first, R.id.tv_banktype);
		waitFor("the cards", () -> cards.getAdapter().getCount() == 2);
		cards.performItemClick(null, 0, 0);
		type(first, R.id.phone, "13800000001");
		click(first, R.string.next);
		ShadowActivity.IntentForResult amount = shadowOf(first).getNextStartedActivityForResult();
		ExchangeCashActivity2 second = Robolectric.buildActivity(ExchangeCashActivity2.class, amount.intent).setup().get();
		assertEquals("ICBC (1234)", text(second, R.id.tv));
		second.onBackPressed();
		// Going back sets a result that still carries the chosen card; it is fed back by hand so
		// the first screen shows that card again.
		shadowOf(first).receiveResult(amount.intent, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
		assertEquals("ICBC (1234)", text(first, R.id.tv_banktype));
	}
}
