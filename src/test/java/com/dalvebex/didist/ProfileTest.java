/*
 * Tests the profile screen and the screens it opens: viewing it, changing the avatar, editing the
 * profile and resume, setting a training ground, and changing the service area. openProfile logs
 * in, follows the home menu to the profile and keeps its ActivityController in the controller
 * field; reopen and several tests pause and resume that same activity to make it reload. Results
 * the profile asked for are passed back by hand with ShadowActivity.receiveResult, chaining the
 * gallery pick, the crop screen and the upload. Assertions also read the test server's stored
 * account, so each test checks both what is shown and what was saved.
 */
package com.dalvebex.didist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.dalvebex.didist.constants.CommonConstants;
import com.dalvebex.didist.ui.activity.AddMapActivity;
import com.dalvebex.didist.ui.activity.CropActivity;
import com.dalvebex.didist.ui.activity.EditProfileActivity;
import com.dalvebex.didist.ui.activity.EditResumeActivity;
import com.dalvebex.didist.ui.activity.HomeActivity;
import com.dalvebex.didist.ui.activity.OrderInformationActivity;
import com.dalvebex.didist.ui.activity.ResumeActivity;
import com.dalvebex.didist.ui.activity.SelfInformationActivity;
import com.dalvebex.didist.ui.activity.ServiceAreaUpdateActivity;
import com.dalvebex.didist.ui.activity.TrainAddUpdateActivity;
import com.dalvebex.didist.utils.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

public class ProfileTest extends AppTest {
	/**
	 * Controller of the profile built by openProfile; set only once openProfile has run in the
	 * same test.
	 */
	private ActivityController<SelfInformationActivity> controller;

	/** Logs in and opens my profile from the home screen's menu. */
	private SelfInformationActivity openProfile() throws Exception {
		// Logs in before HomeActivity is built, so the home screen starts with the session already
		// stored.
		logIn();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.iv_menu).performClick();
		click(home, R.string.my_profile);
		// The menu click only records an intent; the profile is built from that intent so any
		// extras the home screen passes are kept.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SelfInformationActivity.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(SelfInformationActivity.class, intent).setup();
		SelfInformationActivity profile = controller.get();
		// Profile data arrives asynchronously after setup, so the name is awaited before
		// returning.
		waitFor("the profile", () -> "Li Lei".equals(text(profile, R.id.name)));
		return profile;
	}


	private static int imageRes(Activity activity, int id) {
		// Returns the drawable resource id the image view was built from, which tells a filled
		// star from an empty one.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private void reopen(SelfInformationActivity profile, String name) {
		// Pausing then resuming the same activity makes it reload; waiting on the expected name
		// confirms the reload finished.
		controller.pause().resume();
		waitFor("the profile to show " + name, () -> text(profile, R.id.name).equals(name));
	}

	@Test
	public void viewMyProfile() throws Exception {
		SelfInformationActivity profile = openProfile();
		// tv_name only has to start with the name, since more text may follow it.
		assertTrue(text(profile, R.id.tv_name).startsWith("Li Lei"));
		assertEquals("Shenzhen University", text(profile, R.id.tv_schoolname));
		assertEquals("Civil Engineering", text(profile, R.id.major));
		assertEquals(string(R.string.m), text(profile, R.id.sex));
		assertEquals("2000-01-01", text(profile, R.id.birthday));
		assertEquals("lilei@example.com", text(profile, R.id.email));
		assertEquals("lilei_wx", text(profile, R.id.wechat));
		assertEquals("lilei.skype", text(profile, R.id.skype));
		assertEquals("Undergraduate", text(profile, R.id.edu_level));
		assertEquals("To build bridges", text(profile, R.id.mengxiang));
		assertEquals("Shenzhen Nanshan", text(profile, R.id.hope_place));
		ListAdapter tags = ((GridView) profile.findViewById(R.id.gv)).getAdapter();
		// The tag grid holds two tags, the first being Careful with count 2.
		assertEquals(2, tags.getCount());
		assertEquals("Careful", ((TextView) tags.getView(0, null, null).findViewById(R.id.name)).getText().toString());
		assertEquals("2", ((TextView) tags.getView(0, null, null).findViewById(R.id.num)).getText().toString());

		// average of the HR scores 5 and 3: four stars
		waitFor("the HR stars", () -> imageRes(profile, R.id.iv_comment4) == R.drawable.dahuangxing_yes);
		// The fifth small star stays empty, so the rating stops at four.
		assertEquals(R.drawable.xiaohuangxing_no, imageRes(profile, R.id.iv_comment5));
		ListAdapter comments = ((ListView) profile.findViewById(R.id.lv)).getAdapter();
		waitFor("the HR comments", () -> comments.getCount() == 2);
		TextView first = (TextView) comments.getView(0, null, null).findViewById(R.id.tv_comment);
		assertEquals("Careful and on time; drawings were clean.", first.getText().toString());
	}

	private File picture() throws Exception {
		File file = new File(profileDir(), "picture.png");
		// Writes a real 40 by 20 PNG into the app's cache dir so the gallery result points at a
		// readable file.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	private static File profileDir() {
		return org.robolectric.RuntimeEnvironment.getApplication().getCacheDir();
	}

	/** Chooses a picture from the gallery, crops it, and hands the result back to the profile. */
	private void changeAvatar(SelfInformationActivity profile) throws Exception {
		// Tapping the avatar opens a chooser dialog whose neutral button picks the gallery.
		profile.findViewById(R.id.iv).performClick();
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		pick.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
		// The gallery is started for result with request code 102 on the external images URI; the
		// test answers it with the file URI of the generated PNG.
		assertEquals(102, gallery.requestCode);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
		shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));

		// Receiving the gallery result makes the profile start the crop screen for result with
		// request code 1110.
		ShadowActivity.IntentForResult cropIntent = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(1110, cropIntent.requestCode);
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent.intent).setup().get();
		// Confirming the crop finishes CropActivity with a result whose result extra is the path
		// of a non-empty file; that result goes back to the profile, which uploads it.
		click(crop, R.string.sure);
		assertTrue(crop.isFinishing());
		Intent result = shadowOf(crop).getResultIntent();
		assertTrue(new File(result.getStringExtra("result")).length() > 0);
		shadowOf(profile).receiveResult(cropIntent.intent, Activity.RESULT_OK, result);
	}

	@Test
	public void changeMyAvatar() throws Exception {
		SelfInformationActivity profile = openProfile();
		changeAvatar(profile);

		waitForToast(string(R.string.avatar_modified_successfully));
		String avatar = server.account(MOBILE).get("avatar").getAsString();
		// The server stores the avatar as a path under the uploads directory; the value is the
		// assertion message when it fails.
		assertTrue(avatar, avatar.contains("/internserver11/Uploads/"));
		reopen(profile, "Li Lei");
		// After the reload the user held by UserManager must carry the same avatar path.
		waitFor("the new avatar in the profile", () -> avatar.equals(UserManager.getInstance().getUser().getAvatar()));
	}

	@Test
	public void failedUploadShowsTheError() throws Exception {
		SelfInformationActivity profile = openProfile();
		// Replacing the token makes the upload request fail, so the HTTP error toast shows and the
		// server's avatar stays empty.
		CommonConstants.TOKEN = "expired";
		changeAvatar(profile);

		waitForToast(string(R.string.http_error));
		assertEquals("", server.account(MOBILE).get("avatar").getAsString());
	}

	@Test
	public void editMyProfile() throws Exception {
		SelfInformationActivity profile = openProfile();
		// tv_right opens the edit screen prefilled with the current name and email.
		profile.findViewById(R.id.tv_right).performClick();
		EditProfileActivity edit = next(profile, EditProfileActivity.class);
		assertEquals("Li Lei", text(edit, R.id.name));
		assertEquals("lilei@example.com", text(edit, R.id.email));

		type(edit, R.id.name, "Li Lei Jr");
		type(edit, R.id.email, "junior@example.com");
		type(edit, R.id.dob, "1999-05-20");
		click(edit, R.string.save);
		waitForToast(string(R.string.profile_updated));
		waitFor("the screen to close", edit::isFinishing);
		assertEquals("Li Lei Jr", server.account(MOBILE).get("name").getAsString());
		assertEquals("junior@example.com", server.account(MOBILE).get("email").getAsString());
		// Degree must be 1 after the save even though it was not edited.
		assertEquals(1, server.account(MOBILE).get("degree").getAsInt());

		// The reloaded profile shows the new name, email and birthday.
		reopen(profile, "Li Lei Jr");
		assertEquals("junior@example.com", text(profile, R.id.email));
		assertEquals("1999-05-20", text(profile, R.id.birthday));
	}

	@Test
	public void myTrainingGroundIsMyOwnPlaceOnAnOrder() throws Exception {
		SelfInformationActivity profile = openProfile();
		// btn_train opens the training ground editor for result with request code 103, prefilled
		// with the existing ground.
		profile.findViewById(R.id.btn_train).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(103, edit.requestCode);
		TrainAddUpdateActivity ground = Robolectric.buildActivity(TrainAddUpdateActivity.class, edit.intent).setup().get();
		assertEquals("Qianhai practice yard", text(ground, R.id.name));
		type(ground, R.id.addr, "5 Qianhai Road, Nanshan");
		click(ground, R.string.save);
		waitFor("the training ground to be saved", ground::isFinishing);
		// The editor's result intent is handed back by hand, then the profile resumes so the
		// stored user picks up the new address.
		shadowOf(profile).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(ground).getResultIntent());
		controller.pause().resume();
		waitFor("the saved ground in the profile", () -> UserManager.getInstance().getUser().getAreaEntity() != null
				&& "5 Qianhai Road, Nanshan".equals(UserManager.getInstance().getUser().getAreaEntity().getAddr()));

		// Order 402 is opened twice: first with showAddr to choose one's own place, then plainly
		// to show the chosen address.
		Intent course = new Intent(profile, OrderInformationActivity.class).putExtra("id", 402);
		OrderInformationActivity site = Robolectric.buildActivity(OrderInformationActivity.class,
				new Intent(course).putExtra("showAddr", true)).setup().get();
		waitFor("my own place", () -> site.findViewById(R.id.lcl).getVisibility() == View.VISIBLE);
		assertEquals("5 Qianhai Road, Nanshan", text(site, R.id.tv));
		site.findViewById(R.id.lcl).performClick();
		site.findViewById(R.id.go).performClick();
		waitFor("my own place to be set", site::isFinishing);
		// The choice is written to course 402's area_id on the server.
		assertEquals(601, server.record("courses", "id", "402").get("area_id").getAsInt());

		OrderInformationActivity order = Robolectric.buildActivity(OrderInformationActivity.class, course).setup().get();
		waitFor("the order at my own place", () -> "5 Qianhai Road, Nanshan".equals(text(order, R.id.addr)));
		order.findViewById(R.id.loc_ll).performClick();
		AddMapActivity map = next(order, AddMapActivity.class);
		// The order's location opens the map centred on that place; latitude is compared within
		// 1e-9.
		assertEquals(22.5262, ((MapView) map.findViewById(R.id.mv)).getMap().getMapStatus().target.latitude, 1e-9);
	}

	@Test
	public void viewAndEditMyResume() throws Exception {
		SelfInformationActivity profile = openProfile();
		profile.findViewById(R.id.btn_resume).performClick();
		ResumeActivity resume = next(profile, ResumeActivity.class);
		// The resume loads asynchronously, so the dream is awaited before other fields are read.
		waitFor("the resume", () -> "To build bridges".equals(text(resume, R.id.edit_dream)));
		assertEquals("Civil Engineering", text(resume, R.id.edit_major));
		assertEquals("Two months at a design institute", text(resume, R.id.edit_jingli));

		resume.findViewById(R.id.tv_right).performClick();
		EditResumeActivity edit = next(resume, EditResumeActivity.class);
		type(edit, R.id.dream, "To build tunnels");
		click(edit, R.string.save);

		// Saving starts ResumeActivity again rather than returning to the old one, and the new
		// screen shows the new dream.
		ResumeActivity shown = next(edit, ResumeActivity.class);
		waitFor("the new dream", () -> "To build tunnels".equals(text(shown, R.id.edit_dream)));
		assertEquals("To build tunnels", server.account(MOBILE).getAsJsonObject("resume").get("student_dream").getAsString());
		// Major is unchanged, so the edit left alone the fields it did not touch.
		assertEquals("Civil Engineering", server.account(MOBILE).get("major").getAsString());
	}

	@Test
	public void changeMyServiceArea() throws Exception {
		SelfInformationActivity profile = openProfile();
		profile.findViewById(R.id.btn_workserver).performClick();
		ServiceAreaUpdateActivity area = next(profile, ServiceAreaUpdateActivity.class);
		assertEquals("Shenzhen Nanshan", text(area, R.id.tv_addrServer));
		GridView cities = (GridView) area.findViewById(R.id.gridview);
		// Four cities load into the grid; tapping index 1 opens a dialog of its districts, where
		// index 0 is chosen.
		waitFor("the cities", () -> cities.getAdapter().getCount() == 4);
		cities.performItemClick(null, 1, 1);
		ListView districts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		districts.performItemClick(null, 0, 0);

		// No save button follows the choice, so the test waits on the server's district to see
		// that it was sent.
		waitFor("the new area on the server", () -> "Haidian".equals(server.account(MOBILE).get("district").getAsString()));
		assertEquals("Beijing", server.account(MOBILE).get("city").getAsString());
		assertEquals("Beijing Haidian", text(area, R.id.tv_addrServer));
		controller.pause().resume();
		// Resuming the profile makes hope_place show the new area.
		waitFor("the new area in the profile", () -> "Beijing Haidian".equals(text(profile, R.id.hope_place)));
	}

	@Test
	public void editScreensCheckTheirFields() throws Exception {
		SelfInformationActivity profile = openProfile();
		profile.findViewById(R.id.tv_right).performClick();
		EditProfileActivity edit = next(profile, EditProfileActivity.class);
		// Empty fields are checked in turn: name first, then address once the name is restored,
		// each toast read right after the click.
		type(edit, R.id.name, "");
		click(edit, R.string.save);
		assertEquals(string(R.string.name_empty), ShadowToast.getTextOfLatestToast());
		type(edit, R.id.name, "Li Lei");
		type(edit, R.id.address, "");
		click(edit, R.string.save);
		assertEquals(string(R.string.address_empty), ShadowToast.getTextOfLatestToast());

		// The resume editor is built from an intent with an empty student_dream extra; saving
		// shows the professional-introduction toast and starts no screen.
		Intent resumeIntent = new Intent(edit, EditResumeActivity.class)
				.putStringArrayListExtra("majorCategoryList", new java.util.ArrayList<String>(java.util.Arrays.asList("Accounting")))
				.putExtra("introduction", "intro").putExtra("student_dream", "").putExtra("experience", "x").putExtra("skills", "y");
		EditResumeActivity resume = Robolectric.buildActivity(EditResumeActivity.class, resumeIntent).setup().get();
		click(resume, R.string.save);
		assertEquals(string(R.string.professional_introduction_can_not_be_empty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(resume).getNextStartedActivity());
		// The server's address is still the original, since neither refused save changed it.
		assertEquals("1 Xuefu Road", server.account(MOBILE).get("address").getAsString());
	}
}
