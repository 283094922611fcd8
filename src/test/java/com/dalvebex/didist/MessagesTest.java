/*
 * Tests the message center: the notification list, opening a notification to see an internship or
 * rate an employer, and handling JPush broadcasts. openMessages opens the screen from the menu and
 * waits until the list holds three notifications, and tap clicks a row and returns the activity it
 * started, so most tests run as open, tap, then check the new screen. patientCount asks the server
 * through GetCommentTask for the count of HR 201's Patient tag, letting the rating tests compare
 * it before and after a submission. push sends a broadcast shaped like a JPush notification and
 * idles the main looper so the app's receiver has run before anything is checked.
 */
package com.dalvebex.didist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.didist.entity.HrCommentListEntity;
import com.dalvebex.didist.protocol.GetCommentTask;
import com.dalvebex.didist.ui.activity.CourseActivity;
import com.dalvebex.didist.ui.activity.DetailsActivity;
import com.dalvebex.didist.ui.activity.HomeActivity;
import com.dalvebex.didist.ui.activity.MessageListActivity;
import com.dalvebex.didist.ui.activity.StudentEvaluateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

public class MessagesTest extends AppTest {

	private MessageListActivity openMessages() throws Exception {
		MessageListActivity messages = openFromMenu(R.string.message_center, MessageListActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.messagelistview);
		// Returns only once the adapter holds exactly three rows, so tap positions 0 to 2 all
		// exist.
		waitFor("the notifications", () -> list.getAdapter().getCount() == 3);
		return messages;
	}

	private static <T extends android.app.Activity> T tap(MessageListActivity messages, int position, Class<T> type) {
		ListView list = (ListView) messages.findViewById(R.id.messagelistview);
		// performItemClick with a null view still fires the list's item listener for that
		// position; next then returns the started activity of the given type.
		list.performItemClick(null, position, position);
		return next(messages, type);
	}

	/**
	 * Returns the server's count string for the first dimension named Patient, or null when none
	 * matches.
	 */
	private String patientCount() throws Exception {
		for (HrCommentListEntity dimension : new GetCommentTask().request("201", RuntimeEnvironment.getApplication()).list) {
			if ("Patient".equals(dimension.getName1())) {
				return dimension.getCount1();
			}
		}
		return null;
	}

	@Test
	public void readMyMessages() throws Exception {
		MessageListActivity messages = openMessages();
		ListAdapter adapter = ((ListView) messages.findViewById(R.id.messagelistview)).getAdapter();
		// getView with a null convertView and parent builds a fresh row just to read its text.
		View first = adapter.getView(0, null, null);
		assertEquals("Interview booked", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
	}

	@Test
	public void noMessagesShowsTheEmptyImage() throws Exception {
		// Logs in as a second account with no notifications and opens the list directly instead of
		// through the menu.
		logIn("+8613800000002");
		MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		waitFor("the empty image", () -> messages.findViewById(R.id.imageView).getVisibility() == View.VISIBLE);
		// With no messages the image shows and the list is hidden entirely, not just empty.
		assertEquals(View.GONE, messages.findViewById(R.id.messagelistview).getVisibility());
	}

	@Test
	public void openAMessage() throws Exception {
		MessageListActivity messages = openMessages();
		DetailsActivity details = tap(messages, 0, DetailsActivity.class);
		// Details load asynchronously, so the position title is awaited before the other fields
		// are read.
		waitFor("the internship", () -> "Assistant engineer".equals(text(details, R.id.shixixiangqing_zhiwei)));
		assertEquals("2026-01-05", text(details, R.id.shixixiangqing_year));
		assertEquals("Pengcheng Design", text(details, R.id.shixixiangqing_gongsi));
		assertEquals("Zhang Wei", text(details, R.id.shixixiangqing_name));
		assertEquals("3000 a month", text(details, R.id.shixixiangqing_xinzi));
		assertEquals("88 Keji Road, Nanshan, Shenzhen", text(details, R.id.shixixiangqing_dizhi));
		assertEquals("Fifteen years on bridge sites.", text(details, R.id.selfIntroduction));
		assertEquals("A civil design institute.", text(details, R.id.company_intro));
		ListAdapter tags = ((ListView) details.findViewById(R.id.listview)).getAdapter();
		// The comment tags load separately and get their own wait: five tags, with Patient first
		// at count 1.
		waitFor("the HR's comment tags", () -> tags.getCount() == 5);
		View attitude = tags.getView(0, null, null);
		assertEquals("Patient", ((TextView) attitude.findViewById(R.id.tv_title1)).getText().toString());
		assertEquals("1", ((TextView) attitude.findViewById(R.id.tv_number1)).getText().toString());
		// flag 2: no contacts
		assertEquals(View.GONE, details.findViewById(R.id.wechat_id).getVisibility());

		// Row 1 is a confirmed booking, so its contact row and the call, message, WeChat, Skype
		// and email controls are all visible.
		DetailsActivity confirmed = tap(messages, 1, DetailsActivity.class);
		waitFor("the internship", () -> "zw_site".equals(text(confirmed, R.id.wechat)));
		for (int id : new int[] { R.id.shixixiangqing_call, R.id.message, R.id.wechat_id, R.id.skype_id, R.id.email_id }) {
			assertEquals(View.VISIBLE, confirmed.findViewById(id).getVisibility());
		}
		confirmed.findViewById(R.id.message).performClick();
		// The message button starts an SMS intent whose sms_body opens with a greeting to the
		// contact's name.
		assertEquals("Hi Zhang Wei, ", shadowOf(confirmed).getNextStartedActivity().getStringExtra("sms_body"));
	}

	@Test
	public void rateAnEmployer() throws Exception {
		MessageListActivity messages = openMessages();
		// Baseline before rating: the Patient tag for HR 201 has count 1.
		assertEquals("1", patientCount());
		StudentEvaluateActivity rate = tap(messages, 2, StudentEvaluateActivity.class);
		rate.findViewById(R.id.fourthstar).performClick();
		// Idling the main looper runs whatever the star click posted before the comment is typed.
		ShadowLooper.idleMainLooper();
		type(rate, R.id.content, "Kind ");
		rate.findViewById(R.id.label_01).performClick();
		// Tapping label_01 appends its tag, so "Kind " becomes "Kind Patient  " with two trailing
		// spaces.
		assertEquals("Kind Patient  ", text(rate, R.id.content));
		rate.findViewById(R.id.submit).performClick();

		Intent course = next(rate, CourseActivity.class).getIntent();
		assertEquals(1, course.getIntExtra("position", 0));
		// After submit the app goes back to CourseActivity with position 1 and
		// FLAG_ACTIVITY_CLEAR_TOP set.
		assertTrue((course.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		waitForToast(string(R.string.evaluated));
		// The submitted tag raised the server's Patient count from 1 to 2.
		assertEquals("2", patientCount());
	}

	@Test
	public void ratingNeedsStarsAndAComment() throws Exception {
		logIn();
		// Builds the rating screen straight from an intent for order 301, HR 201 and user 1,
		// skipping the message list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentEvaluateActivity.class)
				.putExtra("order_id", "301").putExtra("hr_id", "201").putExtra("uid", "1");
		StudentEvaluateActivity rate = Robolectric.buildActivity(StudentEvaluateActivity.class, intent).setup().get();
		type(rate, R.id.content, "Patient");
		rate.findViewById(R.id.submit).performClick();
		// A comment without stars is refused with the please-rate toast.
		waitForToast(string(R.string.please_rate));

		rate.findViewById(R.id.thirdstar).performClick();
		ShadowLooper.idleMainLooper();
		type(rate, R.id.content, "");
		// Clearing ShadowToast drops the earlier toast, so the next wait can only pass on a new
		// one raised for the empty comment.
		ShadowToast.reset();
		rate.findViewById(R.id.submit).performClick();
		waitForToast(string(R.string.please_rate));
		// Neither refused submit starts a screen or changes the Patient count.
		assertNull(shadowOf(rate).getNextStartedActivity());
		assertEquals("1", patientCount());
	}

	private static void push(String action, String extras) {
		// Uses the extra keys a JPush broadcast carries: EXTRA holds the JSON payload, with an
		// alert text and a notification title beside it.
		Intent intent = new Intent(action).putExtra("cn.jpush.android.EXTRA", extras)
				.putExtra("cn.jpush.android.ALERT", "Open day on Saturday")
				.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "Campus event");
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void receiveAPush() throws Exception {
		// A received notification with TYPE 2 is stored as an event, so it later appears in the
		// message center's event list under its title.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"URL\":\"http://events.example/open-day\",\"TYPE\":2}");

		MessageListActivity messages = openMessages();
		// The event tab shows its own list; exactly one event is expected, the one pushed above.
		messages.findViewById(R.id.event).performClick();
		ListView events = (ListView) messages.findViewById(R.id.event_listvie);
		assertEquals(View.VISIBLE, events.getVisibility());
		assertEquals(1, events.getAdapter().getCount());
		View event = events.getAdapter().getView(0, null, null);
		assertEquals("Campus event", ((TextView) event.findViewById(android.R.id.text1)).getText().toString());
	}

	@Test
	public void openAPush() {
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"1\"}");
		// Opening a notification with type "1" starts CourseActivity from the application context.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CourseActivity.class.getName(), opened.getComponent().getClassName());

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"2\",\"URL\":\"http://events.example/x\",\"TYPE\":2}");
		List<String> screens = new ArrayList<String>();
		// Drains every activity the second broadcast started and resolves each intent to its
		// class, since an intent may name an action rather than a component.
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			screens.add(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0).activityInfo.name);
		}
		// the message center action, and the message list for type 2
		assertEquals(Arrays.asList(MessageListActivity.class.getName(), MessageListActivity.class.getName()), screens);
	}
}
