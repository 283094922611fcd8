/*
 * Robolectric tests of the settings menu and the screens it leads to, run against the in-process
 * server object; the tests read back its recorded SMS codes, feedback, accounts and sessions to
 * confirm that each action reached it. A typical test opens a screen from the side menu, clicks a
 * row and takes the started activity with next. It then fills fields with type and waits for a
 * toast or for the screen to finish. Share results come from the social service's shared list,
 * whose size is taken before each share because the list is not cleared here.
 */
package com.dalvebex.didist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvebex.didist.constants.CommonConstants;
import com.dalvebex.didist.protocol.LoginTask;
import com.dalvebex.didist.ui.activity.AboutActivity;
import com.dalvebex.didist.ui.activity.FeedbackActivity;
import com.dalvebex.didist.ui.activity.HomeActivity;
import com.dalvebex.didist.ui.activity.ImageActivity;
import com.dalvebex.didist.ui.activity.InviteActivity;
import com.dalvebex.didist.ui.activity.LoginActivity;
import com.dalvebex.didist.ui.activity.PhoneUpdateActivity;
import com.dalvebex.didist.ui.activity.PhoneUpdateActivity_Second;
import com.dalvebex.didist.ui.activity.ReferralCodeActivity;
import com.dalvebex.didist.ui.activity.SettingActivity;
import com.dalvebex.didist.ui.activity.ShareActivity;
import com.dalvebex.didist.ui.activity.VoteActivity;
import com.dalvebex.didist.utils.PreferenceUtils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.List;

import javax.imageio.ImageIO;

import cn.jpush.android.api.JPushInterface;

public class SettingsTest extends AppTest {

	private SettingActivity openSettings() throws Exception {
		// Every settings test starts here, so a change to the set_up menu entry affects all of
		// them.
		return openFromMenu(R.string.set_up, SettingActivity.class);
	}

	private static List<BaseShareContent> shared() {
		return UMServiceFactory.getUMSocialService("com.umeng.share").getShared();
	}

	@Test
	public void pushSwitchAndCustomerService() throws Exception {
		SettingActivity settings = openSettings();
		// The switch shows its state through isSelected, and each click must flip both the stored
		// "message" flag and the push service's stopped state; the two reads use opposite
		// defaults, so each result must come from the stored value, not the fallback.
		ImageView push = (ImageView) settings.findViewById(R.id.bt);
		assertTrue(push.isSelected());
		push.performClick();
		assertFalse(PreferenceUtils.getBoolean(settings, "message", true));
		assertTrue(JPushInterface.isPushStopped(settings));
		push.performClick();
		assertTrue(PreferenceUtils.getBoolean(settings, "message", false));
		assertFalse(JPushInterface.isPushStopped(settings));

		// The customer service row only opens the dialer with the number filled in, so ACTION_DIAL
		// is expected rather than a call.
		settings.findViewById(R.id.ll3).performClick();
		Intent dial = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000123456", dial.getDataString());
	}

	@Test
	public void changeMyPhone() throws Exception {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.ll1).performClick();
		// Step one is prefilled with the account's number MOBILE and needs a valid SMS code for
		// it; the code is taken from what the server recorded for that number.
		PhoneUpdateActivity first = next(settings, PhoneUpdateActivity.class);
		assertEquals(MOBILE, text(first, R.id.et_phone));
		first.findViewById(R.id.code).performClick();
		waitFor("the SMS code", () -> server.smsCode(MOBILE) != null);
		type(first, R.id.et_code, server.smsCode(MOBILE));
		first.findViewById(R.id.the_next_xiugai).performClick();

		PhoneUpdateActivity_Second second = next(first, PhoneUpdateActivity_Second.class);
		((Spinner) second.findViewById(R.id.sp_country)).setSelection(0);
		// With the first country entry selected, the server is then queried under +86 plus the
		// typed digits, so the test relies on that entry supplying the +86 prefix.
		type(second, R.id.et_phone, "13700000007");
		second.findViewById(R.id.code).performClick();
		waitFor("the SMS code", () -> server.smsCode("+8613700000007") != null);
		type(second, R.id.et_code, server.smsCode("+8613700000007"));
		click(second, R.string.sure);
		waitForToast(string(R.string.phone_number_updated));
		waitFor("the screen to close", second::isFinishing);
		// The last code sent to the new number is kept so the wait below can tell a newly issued
		// code from it; reopening the flow must now show the new number.
		String firstCode = server.smsCode("+8613700000007");
		settings.findViewById(R.id.ll1).performClick();
		PhoneUpdateActivity again = next(settings, PhoneUpdateActivity.class);
		assertEquals("+8613700000007", text(again, R.id.et_phone));
		again.findViewById(R.id.code).performClick();
		waitFor("the SMS code at the new number", () -> !firstCode.equals(server.smsCode("+8613700000007")));

		// Logging in with the new number and the unchanged PASSWORD must succeed, showing that the
		// server accepts the change and not only the screen.
		Hashtable<String, Object> table = new Hashtable<String, Object>();
		table.put("mobile", "+8613700000007");
		table.put("password", PASSWORD);
		assertTrue(new LoginTask().request(table, RuntimeEnvironment.getApplication()).isOk());
	}

	@Test
	public void aboutAndTheWalletArticles() throws Exception {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.ll4).performClick();
		AboutActivity about = next(settings, AboutActivity.class);
		// Article text shows up after the screen opens, so each page is awaited by its opening
		// words; the loop opens articles 3 and 5 directly through the "id" extra.
		waitFor("article 1", () -> text(about, R.id.content).startsWith("About Didist"));

		for (int id : new int[] { 3, 5 }) {
			Intent intent = new Intent(about, AboutActivity.class).putExtra("id", id);
			AboutActivity article = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
			String title = id == 3 ? "Wallet rules" : "Withdrawal agreement";
			waitFor("article " + id, () -> text(article, R.id.content).startsWith(title));
		}
	}

	@Test
	public void feedback() throws Exception {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.ll5).performClick();
		FeedbackActivity feedback = next(settings, FeedbackActivity.class);
		// Submitting with no text must show the prompt toast, and the server must hold no advice.
		click(feedback, R.string.submit);
		waitForToast(string(R.string.please_enter_feedback_content));
		assertEquals(0, server.advice().size());

		type(feedback, R.id.feed, "Please add a dark theme");
		click(feedback, R.string.submit);
		waitForToast(string(R.string.thank_you_for_your_valuable_views));
		waitFor("the screen to close", feedback::isFinishing);
		assertEquals("Please add a dark theme", server.advice().get(0).getAsJsonObject().get("message").getAsString());
	}

	@Test
	public void checkForUpdates() throws Exception {
		SettingActivity settings = openSettings();
		// Before anything is published, the check must report the latest version;
		// publishVersion(2, ...) then offers version 2 with a three-byte file.
		settings.findViewById(R.id.check_update).performClick();
		waitForToast(string(R.string.is_the_latest_version));

		server.publishVersion(2, "Faster course list", new byte[] { 1, 2, 3 });
		settings.findViewById(R.id.check_update).performClick();
		// The dialog is awaited until its description view shows the published text, since it
		// appears some time after the click.
		waitFor("the update dialog with its description", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.umeng_update_content) != null && "Faster course list".equals(
						((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.umeng_update_content)).getText().toString()));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// the file is no app of ours: the download screen closes (the dialog lives on the screen's background thread)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The update dialog is kept so the wait below can spot when another dialog, the download
		// progress, becomes the latest one.
		Dialog update = ShadowDialog.getLatestDialog();
		settings.postBackground(() -> update.findViewById(R.id.umeng_update_id_ok).performClick());
		waitFor("the download screen", () -> ShadowDialog.getLatestDialog() != update);
		Dialog progress = ShadowDialog.getLatestDialog();
		// The download must end with the update_failed toast and with the progress dialog closed,
		// not left on screen.
		waitForToast(string(R.string.update_failed));
		assertFalse(progress.isShowing());
	}

	@Test
	public void logOutWithoutNetwork() throws Exception {
		SettingActivity settings = openSettings();
		// Pointing didist.server at an unreachable local port makes the logout request fail;
		// logout must still clear the stored uid and open the login screen.
		System.setProperty("didist.server", "http://127.0.0.1:1");
		settings.findViewById(R.id.logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		next(settings, LoginActivity.class);
		assertEquals("", PreferenceUtils.getString(settings, "uid"));
	}

	@Test
	public void logOut() throws Exception {
		SettingActivity settings = openSettings();
		String token = CommonConstants.TOKEN;
		settings.findViewById(R.id.logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();

		next(settings, LoginActivity.class);
		// home here is a field inherited from AppTest; logout must finish that screen as well.
		assertTrue(home.isFinishing());
		assertEquals("", PreferenceUtils.getString(settings, "uid"));
		assertFalse(server.isLoggedIn(token));
		// A raw form POST to get_person with the old token must be answered with status -100,
		// showing that the server itself rejects the token, not just that the app dropped it.
		HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("didist.server")
				+ "/internserver11/Home/Student/get_person").openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(("student_id=1&token=" + token).getBytes(StandardCharsets.UTF_8));
		out.close();
		String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(answer, answer.contains("\"status\":-100"));
	}

	@Test
	public void useAReferralCode() throws Exception {
		ReferralCodeActivity referral = openFromMenu(R.string.use_referral_code, ReferralCodeActivity.class);
		// Three submissions in order: empty input brings the enter prompt, code 999 is rejected as
		// invalid, and code 2 is accepted, closes the screen and is stored on the account under
		// "usedReferrelCode".
		referral.findViewById(R.id.submit_referralcode).performClick();
		waitForToast(string(R.string.enter_refferal_code));

		type(referral, R.id.enter_referral_code, "999");
		referral.findViewById(R.id.submit_referralcode).performClick();
		waitForToast(string(R.string.invalid_referral_code));

		type(referral, R.id.enter_referral_code, "2");
		referral.findViewById(R.id.submit_referralcode).performClick();
		waitForToast(string(R.string.referral_code_successfully_added));
		waitFor("the screen to close", referral::isFinishing);
		assertEquals("2", server.account(MOBILE).get("usedReferrelCode").getAsString());
	}

	@Test
	public void inviteAFriend() throws Exception {
		InviteActivity invite = openFromMenu(R.string.invite_a_friend, InviteActivity.class);
		// The invite screen shows this account's own referral code, 1, and a QR image held as a
		// bitmap.
		assertEquals("1", text(invite, R.id.referral_code));
		assertTrue(((ImageView) invite.findViewById(R.id.iv_qr)).getDrawable() instanceof BitmapDrawable);
		int before = shared().size();

		invite.findViewById(R.id.share_1).performClick();
		waitForToast(string(R.string.share_success));
		// The share is recorded after the success toast, so the test sleeps briefly and idles the
		// looper before counting.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertEquals(before + 1, shared().size());
		BaseShareContent content = shared().get(before);
		assertEquals(string(R.string.content), content.getShareContent());
		assertEquals("http://share-app.example/app/?code=1", content.getTargetUrl());
	}

	@Test
	public void pushedEventImageVoteAndShare() throws Exception {
		logIn();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "event.png");
		ImageIO.write(new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
		// A message-received broadcast whose extra JSON holds a "url" must make the home screen
		// open ImageActivity with that picture.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "Open day vote").putExtra(JPushInterface.EXTRA_EXTRA, "{\"url\":\"file://" + picture + "\"}"));
		ImageActivity image = next(home, ImageActivity.class);
		// the same action from outside the app opens nothing
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.exc.xue.MESSAGE_RECEIVED_ACTION")
				.putExtra("message", "Elsewhere").putExtra("extras", "{\"url\":\"http://elsewhere.example/x.png\"}"));
		// The looper is idled so the second broadcast is delivered; next already took the
		// ImageActivity start, so a null here means the second broadcast started nothing.
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(home).getNextStartedActivity());
		ImageView iv = (ImageView) image.findViewById(R.id.iv);
		waitFor("the picture", () -> iv.getDrawable() instanceof BitmapDrawable);

		iv.performClick();
		VoteActivity vote = next(image, VoteActivity.class);
		// The vote page is loaded with a uid query, while the shared link below drops that query
		// and takes the pushed message as its title.
		String page = shadowOf((android.webkit.WebView) vote.findViewById(R.id.wb_vote)).getLastLoadedUrl();
		assertEquals("http://www.vote-host.example:8080/vote/idea/vote.html?uid=1", page);

		vote.findViewById(R.id.iv_share).performClick();
		ShareActivity share = next(vote, ShareActivity.class);
		int before = shared().size();
		share.findViewById(R.id.share_4).performClick();
		waitForToast(string(R.string.share_success));
		assertEquals(before + 1, shared().size());
		assertEquals("http://www.vote-host.example:8080/vote/idea/vote.html", shared().get(before).getTargetUrl());
		assertEquals("Open day vote", shared().get(before).getTitle());
	}
}
