/*
 * Walks through the course list's three tabs and the screens its rows lead to: course details,
 * rating an internship, order information, choosing a site and the order's map. Each test opens
 * the list from the home menu after logging in and waits for the booked course. It then reads the
 * views and the server's records. Some steps set TOKEN to null, as after a restart, or point the
 * server property at an unreachable address to run the app without a network.
 */
package com.dalvebex.didist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dalvebex.didist.app.MCApplication;
import com.dalvebex.didist.constants.CommonConstants;
import com.dalvebex.didist.ui.activity.AddMapActivity;
import com.dalvebex.didist.ui.activity.CourseActivity;
import com.dalvebex.didist.ui.activity.DetailsActivity;
import com.dalvebex.didist.ui.activity.EvaluateActivity;
import com.dalvebex.didist.ui.activity.OrderInformationActivity;
import com.dalvebex.didist.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;

public class CoursesTest extends AppTest {

	private CourseActivity openCourses() throws Exception {
		CourseActivity courses = openFromMenu(R.string.my_courses, CourseActivity.class);
		// The tab shown on opening holds one booked course.
		waitFor("the booked courses", () -> list(courses).getCount() == 1);
		return courses;
	}

	/**
	 * The adapter is fetched on each call, so it reflects whichever tab is currently shown.
	 */
	private static ListAdapter list(Activity activity) {
		return ((ListView) activity.findViewById(R.id.list)).getAdapter();
	}

	private static void showTab(CourseActivity courses, int tab, String date) {
		courses.findViewById(tab).performClick();
		// Rows are built fresh with no parent; the wait ends when the list has one row whose date
		// starts with the given day.
		waitFor("the course on " + date, () -> list(courses).getCount() == 1
				&& ((TextView) list(courses).getView(0, null, null).findViewById(R.id.date)).getText().toString().startsWith(date));
	}

	/** Taps a button of the course's row. */
	private static void tapRow(CourseActivity courses, int button) {
		// The row is built with the ListView as its parent, then the given button inside it is
		// clicked.
		list(courses).getView(0, null, (ListView) courses.findViewById(R.id.list)).findViewById(button).performClick();
	}

	@Test
	public void seeMyCoursesOfEachType() throws Exception {
		CourseActivity courses = openCourses();
		View booked = list(courses).getView(0, null, null);
		assertEquals("Assistant engineer · Pengcheng Design", ((TextView) booked.findViewById(R.id.title)).getText().toString());
		// Date and time share one field, with the time shown as a range.
		assertEquals("2027-01-11 14:00-16:00", ((TextView) booked.findViewById(R.id.date)).getText().toString());
		assertEquals("Zhang Wei", ((TextView) booked.findViewById(R.id.name)).getText().toString());
		// The other two tabs are each checked by the date at the start of their single row.
		showTab(courses, R.id.tab_1, "2026-01-05");
		showTab(courses, R.id.tab_2, "2026-12-01");
	}

	@Test
	public void openACoursesDetails() throws Exception {
		CourseActivity courses = openCourses();
		showTab(courses, R.id.tab_1, "2026-01-05");
		((ListView) courses.findViewById(R.id.list)).performItemClick(null, 0, 0);

		// The details screen gets the order id as a String extra.
		DetailsActivity details = next(courses, DetailsActivity.class);
		assertEquals("301", details.getIntent().getStringExtra("order_id"));
		waitFor("the internship", () -> "Assistant engineer".equals(text(details, R.id.shixixiangqing_zhiwei)));
		// Once the details load, the contact field is visible and the gender is shown from the
		// app's strings.
		assertEquals(View.VISIBLE, details.findViewById(R.id.wechat_id).getVisibility());
		assertEquals(string(R.string.male), text(details, R.id.gender));

		// no details kept from before, and no network: call and message do nothing
		PreferenceUtils.setString(details, "shixixiangqing", "");
		System.setProperty("didist.server", "http://127.0.0.1:1");
		// A new screen built from the same intent finds neither cached details nor a server.
		DetailsActivity offline = Robolectric.buildActivity(DetailsActivity.class, details.getIntent()).setup().get();
		offline.findViewById(R.id.shixixiangqing_call).performClick();
		offline.findViewById(R.id.message).performClick();
		// Neither the call button nor the message button started anything without the order's
		// details.
		assertNull(shadowOf(offline).getNextStartedActivity());
	}

	@Test
	public void rateAnInternship() throws Exception {
		CourseActivity courses = openCourses();
		tapRow(courses, R.id.evaluate);
		EvaluateActivity evaluate = next(courses, EvaluateActivity.class);
		assertEquals("Pengcheng Design", text(evaluate, R.id.pingjia_gongsi));
		ListView rows = (ListView) evaluate.findViewById(R.id.pingjia_listview);
		// The rating screen loads five comment dimensions, and each row offers two tags, tv_title1
		// and tv_titie2.
		waitFor("the comment dimensions", () -> rows.getAdapter().getCount() == 5);

		for (int i = 0; i < 2; i++) {
			rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_title1).performClick();
		}
		// Submitting with only two of the five rows picked is refused with a toast, and the screen
		// stays open.
		evaluate.findViewById(R.id.pingjia_tijiao).performClick();
		assertEquals("请完成全部评论再提交!", ShadowToast.getTextOfLatestToast());

		for (int i = 2; i < 5; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (i == 4) {
				// a tap on the row first puts the row's own listeners on its tags
				rows.performItemClick(row, i, i);
			}
			row.findViewById(R.id.tv_titie2).performClick();
		}
		evaluate.findViewById(R.id.pingjia_tijiao).performClick();
		waitFor("the screen to close", evaluate::isFinishing);
		waitForToast(string(R.string.evaluation_success));
		// With one pick in every row, the submit closes the screen and the server marks order 301
		// rated.
		assertTrue(server.record("orders", "order_id", "301").get("rated").getAsBoolean());
		for (String tag : new String[] { "Patient", "Professional", "Helpful", "Flexible", "Hands-on" }) {
			// Each picked tag can reach the server's hr_tags after the screen has closed, so each
			// one is awaited.
			waitFor("the pick " + tag, () -> server.record("hr_tags", "tag", tag) != null);
		}

		// A second rating screen for the same order shows the counts, which now include this
		// rating's picks.
		EvaluateActivity again = Robolectric.buildActivity(EvaluateActivity.class, evaluate.getIntent()).setup().get();
		ListView counted = (ListView) again.findViewById(R.id.pingjia_listview);
		waitFor("the comment dimensions", () -> counted.getAdapter().getCount() == 5);
		assertEquals("2", ((TextView) counted.getAdapter().getView(0, null, counted).findViewById(R.id.tv_number1)).getText().toString());
		assertEquals("1", ((TextView) counted.getAdapter().getView(4, null, counted).findViewById(R.id.tv_number2)).getText().toString());
		for (int i = 0; i < 5; i++) {
			counted.getAdapter().getView(i, null, counted).findViewById(R.id.tv_title1).performClick();
		}
		// The server refuses a second rating; the screen reports this in a toast and stays open.
		again.findViewById(R.id.pingjia_tijiao).performClick();
		waitForToast("this internship is already rated");
		assertFalse(again.isFinishing());

		System.setProperty("didist.server", "http://127.0.0.1:1");
		// Opening the screen with no server reachable shows the HTTP error toast.
		Robolectric.buildActivity(EvaluateActivity.class, evaluate.getIntent()).setup();
		waitForToast(string(R.string.http_error));
	}

	@Test
	public void orderInformationAndChoosingASite() throws Exception {
		CourseActivity courses = openCourses();
		tapRow(courses, R.id.order);
		OrderInformationActivity order = next(courses, OrderInformationActivity.class);
		// The order's fields load in the background, so the wait is on the name before the other
		// fields are read.
		waitFor("the order", () -> "Zhang Wei".equals(text(order, R.id.name)));
		assertEquals("Assistant engineer", text(order, R.id.course));
		assertEquals("88 Keji Road, Nanshan, Shenzhen", text(order, R.id.addr));
		assertEquals("2027-01-11", text(order, R.id.date));
		assertEquals("14:00-16:00", text(order, R.id.time));
		assertEquals(string(R.string.already_paid), text(order, R.id.status));
		LinearLayout evaluation = (LinearLayout) order.findViewById(R.id.comment_parent);
		// The course's evaluation fills comment_parent with four children.
		waitFor("the course's evaluation", () -> evaluation.getChildCount() == 4);
		assertEquals("Assistant engineer progress", text(order, R.id.course_tv));

		// A nonzero city code is set before the site button is tapped; startServer resets it to
		// zero for each test.
		MCApplication.cityCode = 1;
		tapRow(courses, R.id.site);
		ShadowActivity.IntentForResult forResult = shadowOf(courses).getNextStartedActivityForResult();
		// The site button starts the order screen for a result, with the showAddr flag set.
		assertTrue(forResult.intent.getBooleanExtra("showAddr", false));
		OrderInformationActivity site = Robolectric.buildActivity(OrderInformationActivity.class, forResult.intent).setup().get();
		GridView sites = (GridView) site.findViewById(R.id.grid);
		waitFor("the recommended sites", () -> sites.getAdapter().getCount() == 2);
		// Picks the second of the two recommended sites.
		sites.performItemClick(null, 1, 1);
		// as after a restart, the token is only in the preferences
		CommonConstants.TOKEN = null;
		site.findViewById(R.id.go).performClick();

		waitFor("the site to be set", site::isFinishing);
		// The course record's area_id becomes the chosen site's id, and the screen returns
		// RESULT_OK with position 0.
		assertEquals(502, server.record("courses", "id", "402").get("area_id").getAsInt());
		Intent result = shadowOf(site).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(site).getResultCode());
		assertEquals(0, result.getIntExtra("position", -1));
	}

	@Test
	public void theOrdersMap() throws Exception {
		CourseActivity courses = openCourses();
		tapRow(courses, R.id.order);
		OrderInformationActivity booked = next(courses, OrderInformationActivity.class);
		waitFor("the order", () -> "Zhang Wei".equals(text(booked, R.id.name)));
		// The booked order has no coordinates, so tapping the location shows a toast and opens no
		// map.
		booked.findViewById(R.id.loc_ll).performClick();
		waitForToast(string(R.string.coordinate_set_unable_to_locate));
		assertNull(shadowOf(booked).getNextStartedActivity());

		showTab(courses, R.id.tab_1, "2026-01-05");
		tapRow(courses, R.id.order);
		OrderInformationActivity done = next(courses, OrderInformationActivity.class);
		// The finished order's address confirms that it is the order now loaded.
		waitFor("the order", () -> "1 Qianhai Road, Nanshan".equals(text(done, R.id.addr)));
		done.findViewById(R.id.loc_ll).performClick();

		AddMapActivity map = next(done, AddMapActivity.class);
		MapView mapView = (MapView) map.findViewById(R.id.mv);
		LatLng centre = mapView.getMap().getMapStatus().target;
		// The map centres on the order's coordinates, checked to within 1e-9 degrees.
		assertEquals(22.5316, centre.latitude, 1e-9);
		assertEquals(113.8986, centre.longitude, 1e-9);
		assertEquals("Zhang Wei", text(map, R.id.name));
		assertEquals("2026-01-05 08:00-10:00", text(map, R.id.date));
		assertEquals("1 Qianhai Road, Nanshan", text(map, R.id.addr));

		// a call before the order is known
		OrderInformationActivity unknown = Robolectric.buildActivity(OrderInformationActivity.class, new Intent().putExtra("id", 999)).setup().get();
		// Calling with a null view on an order that never loaded starts nothing.
		unknown.call(null);
		assertNull(shadowOf(unknown).getNextStartedActivity());
	}
}
