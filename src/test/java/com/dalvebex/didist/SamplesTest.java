/*
 * Robolectric tests that drive the app's sample screens and check what they show: a map centred on
 * location data, a date picker that reports a picked pair by toast and closes its dialog form
 * after two picks, tab hosts that swap fragments or follow a ViewPager, the training-ground
 * screen's empty-name check, and a bundled logger's dated file. Most tests build their activity
 * with Robolectric.buildActivity(...).setup(), click views directly and read the outcome from
 * views, toasts, dialogs or files.
 */
package com.dalvebex.didist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.dalvebex.didist.calendar.views.CusDatePicker;
import com.dalvebex.didist.calendar.views.CusDatePickerDialog;
import com.dalvebex.didist.entity.AreaEntity;
import com.dalvebex.didist.ui.activity.SampleCalendarActivity;
import com.dalvebex.didist.ui.activity.SampleMapActivity;
import com.dalvebex.didist.ui.activity.SampleTabhostFragmentActivity;
import com.dalvebex.didist.ui.activity.SampleWyTabhostActivity;
import com.dalvebex.didist.ui.activity.TrainAddUpdateActivity;
import com.tencent.open.a.f;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SamplesTest extends AppTest {

	@Test
	public void mapSampleCentresOnTheLocation() {
		SampleMapActivity map = Robolectric.buildActivity(SampleMapActivity.class).setup().get();
		MapView mapView = (MapView) map.findViewById(R.id.mapview);
		// The location data arrives asynchronously, so the test waits for it before reading it;
		// the 1e-9 tolerance demands the exact coordinates, not nearby ones.
		waitFor("the location on the map", () -> mapView.getMap().getLocationData() != null);
		MyLocationData marked = mapView.getMap().getLocationData();
		assertEquals(22.5431, marked.latitude, 1e-9);
		assertEquals(114.0579, marked.longitude, 1e-9);
		// Checking the map status target as well shows the camera was moved to the location, not
		// only that the marker was set.
		assertEquals(22.5431, mapView.getMap().getMapStatus().target.latitude, 1e-9);
		assertEquals(114.0579, mapView.getMap().getMapStatus().target.longitude, 1e-9);
	}

	private static TextView day(CusDatePicker picker, int day) {
		// Day cells are children of the picker's second child, taken by position, so day n is
		// child n - 1 (day 9 is child 8); this holds only while that child starts with day 1 and
		// has no leading blank cells.
		return (TextView) ((ViewGroup) picker.getChildAt(1)).getChildAt(day - 1);
	}

	@Test
	public void calendarSampleReportsTwoDates() {
		SampleCalendarActivity calendar = Robolectric.buildActivity(SampleCalendarActivity.class).setup().get();
		CusDatePicker picker = (CusDatePicker) calendar.findViewById(R.id.date);
		// The tags are read up front because the expected toast text is built from them, listing
		// the first pick and then the second.
		String first = (String) day(picker, 3).getTag();
		String second = (String) day(picker, 9).getTag();
		day(picker, 3).performClick();
		day(picker, 9).performClick();
		assertEquals("[" + first + ", " + second + "]", ShadowToast.getTextOfLatestToast());
		// Resetting the toast record makes the count below cover only the third click: a lone pick
		// after a finished pair must show nothing.
		ShadowToast.reset();
		day(picker, 12).performClick();
		assertEquals(0, ShadowToast.shownToastCount());

		click(calendar, R.string.pick_in_dialog);
		assertTrue(ShadowDialog.getLatestDialog() instanceof CusDatePickerDialog);
		CusDatePickerDialog dialog = (CusDatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's picker is taken as the first child of the window content frame, so the
		// dialog must set the picker itself as its content view.
		CusDatePicker inDialog = (CusDatePicker) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		day(inDialog, 1).performClick();
		day(inDialog, 2).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void tabSampleShowsEachTabsFragment() {
		SampleTabhostFragmentActivity tabs = Robolectric.buildActivity(SampleTabhostFragmentActivity.class).setup().get();
		// Idling the main looper runs posted work, so the fragment for the current tab is attached
		// before its text is read; each click below is followed by the same step.
		ShadowLooper.idleMainLooper();
		assertEquals("消息", shown(tabs));
		tabs.findViewById(R.id.second).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("联系人", shown(tabs));
		tabs.findViewById(R.id.third).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("动态", shown(tabs));
	}

	private static String shown(Activity tabs) {
		// Reads the tv view inside the content container, which belongs to whichever fragment is
		// attached there; if none is, findViewById returns null and getText throws.
		return ((TextView) tabs.findViewById(R.id.content).findViewById(R.id.tv)).getText().toString();
	}

	/**
	 * The xhdpi qualifier runs the test at twice the base density, so the text size compared below
	 * must match in pixels after scaling, within 0.5 px for rounding.
	 */
	@Test
	@Config(qualifiers = "xhdpi")
	public void scrollingTabsFollowThePager() {
		SampleWyTabhostActivity sample = Robolectric.buildActivity(SampleWyTabhostActivity.class).setup().get();
		ViewPager pager = (ViewPager) sample.findViewById(R.id.viewpager);
		// The title buttons are reached through the child with id 100 inside the tab strip, and
		// its parent is taken as their container, so one generated button must carry that id.
		ViewGroup titles = (ViewGroup) sample.findViewById(R.id.tab).findViewById(100).getParent();
		assertEquals(8, titles.getChildCount());
		assertEquals("Beauty 1", ((RadioButton) titles.getChildAt(0)).getText().toString());
		assertEquals(sample.getResources().getDimension(R.dimen.wy_tab_text_size), ((RadioButton) titles.getChildAt(0)).getTextSize(), 0.5f);

		// Both directions are checked: a title click moves the pager, and moving the pager checks
		// its title and unchecks the previous one.
		titles.getChildAt(3).performClick();
		assertEquals(3, pager.getCurrentItem());
		pager.setCurrentItem(5);
		assertTrue(((RadioButton) titles.getChildAt(5)).isChecked());
		assertFalse(((RadioButton) titles.getChildAt(3)).isChecked());
	}

	@Test
	public void trainingGround() throws Exception {
		logIn();
		AreaEntity area = new AreaEntity();
		area.setId(601);
		area.setName("Qianhai practice yard");
		area.setAddr("3 Qianhai Road, Nanshan");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainAddUpdateActivity.class).putExtra("entity", area);
		TrainAddUpdateActivity ground = Robolectric.buildActivity(TrainAddUpdateActivity.class, intent).setup().get();
		assertEquals("Qianhai practice yard", text(ground, R.id.name));

		// Saving with an emptied name must be refused with a toast and must keep the screen open.
		type(ground, R.id.name, "");
		click(ground, R.string.save);
		assertEquals(string(R.string.please_enter_the_name_of_training_ground), ShadowToast.getTextOfLatestToast());
		assertFalse(ground.isFinishing());
	}

	@Test
	public void tencentLoggerWritesADatedFile() throws Exception {
		// After these four calls, the assertions expect 1.log under
		// files/tencent/logs/<package>/<today as yyyy-MM-dd>, holding each message beside its I/,
		// E/ or V/ tag.
		f.c("Sample", "info line");
		f.e("Sample", "error line");
		f.a("Sample", "verbose line");
		f.b();
		File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tencent/logs/com.dalvebex.didist/"
				+ new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "/1.log");
		String lines = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(lines, lines.contains("I/Sample") && lines.contains("info line"));
		assertTrue(lines, lines.contains("E/Sample") && lines.contains("error line"));
		assertTrue(lines, lines.contains("V/Sample") && lines.contains("verbose line"));
	}
}
