/*
 * Tests the path from a course in progress to its evaluation. The shared setup views the ongoing
 * courses so the app records one locally. It then creates the course service, as after a restart,
 * whose check shows a rating dialog on the courses screen and reports the lesson to the server.
 * From there the tests open the evaluation screen, tap tag chips, add a tag or press back early.
 * They check both the screens and the server's records.
 */
package com.dalvebex.didist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.constants.CommonConstants;
import com.dalvebex.didist.entity.CourseProgess;
import com.dalvebex.didist.ui.activity.CourseActivity;
import com.dalvebex.didist.ui.activity.EvalulationActivity;
import com.dalvebex.didist.ui.service.CourseInprogressService;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

public class CourseEvaluationTest extends AppTest {
	/**
	 * Kept so that the service the setup created is destroyed after each test; tests that never
	 * create it leave it null.
	 */
	private ServiceController<CourseInprogressService> service;

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	private static List<CourseProgess> rows() throws Exception {
		// Reads every CourseProgess row from the database that DbUtils.create opens for the
		// application.
		return DbUtils.create(RuntimeEnvironment.getApplication()).findAll(Selector.from(CourseProgess.class));
	}

	/** Views the ongoing courses (which records them), then runs the service's check: the dialog shows on top. */
	private CourseActivity finishedCourseAsksForItsEvaluation() throws Exception {
		// This static is reset so that no activity from an earlier test is left in it.
		BaseNavigationFragmentActivity.currentShowingDialogActivity = null;
		CourseActivity courses = openFromMenu(R.string.my_courses, CourseActivity.class);
		// The second tab lists the ongoing courses, and viewing it stores the course in progress.
		courses.findViewById(R.id.tab_2).performClick();
		waitFor("the course in progress to be recorded", () -> {
			try {
				return rows().size() == 1;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		assertEquals(403, rows().get(0).getCid());
		// started once by the home screen after login, and again once the course is recorded
		List<Intent> started = new ArrayList<Intent>();
		waitFor("the course service to start again", () -> {
			// Drains every started-service intent seen so far, since the two starts may arrive in
			// separate rounds.
			for (Intent intent; (intent = shadowOf(courses).getNextStartedService()) != null;) {
				started.add(intent);
			}
			return started.size() >= 2;
		});
		// Only the latest start is checked to be the course service.
		assertEquals(CourseInprogressService.class.getName(), started.get(started.size() - 1).getComponent().getClassName());

		// as after a restart, the token is only in the preferences
		CommonConstants.TOKEN = null;
		// Only create is called on the service; the waits below observe what its check then does.
		service = Robolectric.buildService(CourseInprogressService.class).create();
		waitFor("the course finished dialog", () -> courses.evalueDialog != null && courses.evalueDialog.isShowing());
		assertEquals(string(R.string.please_rate), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The report shows once the course's type becomes 1, and the server then holds
		// lesson_reported 3.
		waitFor("the lesson report", () -> server.record("courses", "id", "403").get("type").getAsInt() == 1);
		assertEquals(3, server.record("courses", "id", "403").get("lesson_reported").getAsInt());
		return courses;
	}

	private EvalulationActivity evaluate(CourseActivity courses) {
		// The positive button leads to the evaluation screen, and idling runs the work that the
		// click posted.
		courses.evalueDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		EvalulationActivity evaluation = next(courses, EvalulationActivity.class);
		LinearLayout dimensions = (LinearLayout) evaluation.findViewById(R.id.com);
		// Dimension n is the child at index 2n, so seven children hold dimensions 0 to 3.
		waitFor("the dimensions and their tags", () -> dimensions.getChildCount() == 7);
		return evaluation;
	}

	/** The tag chips (name, count) of one dimension, and its add chip if it has one. */
	private static List<ViewGroup> chips(EvalulationActivity evaluation, int dimension) {
		// Each dimension's ll1 holds rows and each row holds chips, so the list runs across the
		// rows in order.
		ViewGroup rows = (ViewGroup) ((LinearLayout) evaluation.findViewById(R.id.com)).getChildAt(dimension * 2).findViewById(R.id.ll1);
		List<ViewGroup> chips = new ArrayList<ViewGroup>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				chips.add((ViewGroup) row.getChildAt(j));
			}
		}
		return chips;
	}

	private static String chip(ViewGroup chip) {
		// A chip's first text is the tag name and its second the count, joined by a space, as in
		// Practical 0.
		return ((TextView) chip.getChildAt(0)).getText() + " " + ((TextView) chip.getChildAt(1)).getText();
	}

	@Test
	public void aFinishedCourseAsksForItsEvaluation() throws Exception {
		CourseActivity courses = finishedCourseAsksForItsEvaluation();
		courses.evalueDialog.dismiss();
		// a second finished course while the same screen is on top
		BaseNavigationFragmentActivity.showDialg(new CourseProgess(null, 404, 0, null, 0, 0));
		// Idling lets the dialog for the second course, cid 404, appear on the screen that is
		// already on top.
		ShadowLooper.idleMainLooper();
		courses.evalueDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The started intent carries the second course's cid, not 403.
		assertEquals(404, shadowOf(courses).getNextStartedActivity().getIntExtra("cid", 0));
	}

	@Test
	public void evaluateACourse() throws Exception {
		CourseActivity courses = finishedCourseAsksForItsEvaluation();
		EvalulationActivity evaluation = evaluate(courses);
		assertEquals("Practical 0", chip(chips(evaluation, 0).get(0)));

		// The first chip of each of dimensions 0 to 2 goes from 0 to 1 when tapped.
		for (int dimension = 0; dimension < 3; dimension++) {
			ViewGroup tag = chips(evaluation, dimension).get(0);
			tag.performClick();
			assertEquals("1", ((TextView) tag.getChildAt(1)).getText().toString());
		}
		// one more tap before the screens close
		chips(evaluation, 0).get(1).performClick();

		// Both the evaluation screen and the courses screen finish once the evaluation is saved.
		waitFor("the screens to close", () -> evaluation.isFinishing() && courses.isFinishing());
		waitForToast(string(R.string.added_successfully));
		// The server marks the course evaluated, and the local progress record is gone.
		assertTrue(server.record("courses", "id", "403").get("evaluated").getAsBoolean());
		assertTrue(rows().isEmpty());
		assertFalse(courses.evalueDialog.isShowing());
	}

	@Test
	public void backBeforeTheEvaluationHasLoaded() throws Exception {
		logIn();
		// With the unknown cid 999, the evaluation has not loaded when back is pressed.
		EvalulationActivity evaluation = Robolectric.buildActivity(EvalulationActivity.class, new Intent().putExtra("cid", 999)).setup().get();
		evaluation.onBackPressed();
		// Back is ignored until the evaluation has loaded, so the screen stays open.
		assertFalse(evaluation.isFinishing());
	}

	@Test
	public void addATag() throws Exception {
		EvalulationActivity evaluation = evaluate(finishedCourseAsksForItsEvaluation());
		List<ViewGroup> other = chips(evaluation, 3);
		// The fourth dimension starts with only its add chip.
		assertEquals(1, other.size());
		other.get(0).performClick();
		assertEquals(View.VISIBLE, evaluation.findViewById(R.id.laber).getVisibility());

		// A one-letter tag is confirmed first; the checks that follow expect one new chip, placed
		// before the add chip.
		type(evaluation, R.id.et, "a");
		click(evaluation, R.string.sure);
		type(evaluation, R.id.et, "On time");
		click(evaluation, R.string.sure);
		waitForToast(string(R.string.added_successfully));
		waitFor("the new tag", () -> chips(evaluation, 3).size() == 2);
		assertEquals("On time 0", chip(chips(evaluation, 3).get(0)));
		// Adding a tag keeps the evaluation screen open.
		assertFalse(evaluation.isFinishing());
	}
}
