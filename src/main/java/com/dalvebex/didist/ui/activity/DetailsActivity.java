/*
 * Shows one order's details together with the comments left for an HR user, and lets the viewer
 * call or text that person. The order and HR ids come from the launching intent. The last details
 * saved in preferences are drawn at once, and two background requests then fetch fresh details and
 * the comment list. Each background case reads the network into a field and posts a UI message
 * with a matching code, which `handleUiMessage` turns into view updates. The `flag` and `position`
 * extras decide whether the contact controls are shown.
 */
package com.dalvebex.didist.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.entity.DetailsEntity;
import com.dalvebex.didist.entity.HrCommentListEntity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.DetailsTask;
import com.dalvebex.didist.protocol.Details_TalkTask;
import com.dalvebex.didist.protocol.GetCommentTask;
import com.dalvebex.didist.pulltorefresh.PullToRefreshListView;
import com.dalvebex.didist.ui.adapter.HrCommentListAdapter;
import com.dalvebex.didist.ui.widgets.CircleImageView;
import com.dalvebex.didist.utils.AppUtils;
import com.dalvebex.didist.utils.JsonUtil;
import com.dalvebex.didist.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Background and UI handlers are paired by message code: the same code names a fetch in
 * `handleBackgroundMessage` and the redraw in `handleUiMessage`.
 */
public class DetailsActivity extends BaseNavigationFragmentActivity implements View.OnClickListener {

	private static final String TAG = "DetailsActivity";
	/**
	 * Replaced as a whole by the comment request and handed to the adapter only on the UI side.
	 */
	public ArrayList<HrCommentListEntity> list = new ArrayList<HrCommentListEntity>();
	private ImageView back;
	private TextView title, year, starttime, shuoming, endtime, zhiwei, gongsi,
			name, xinzi, place, company_address, wechat, skype, email,
			company_intro, selfIntroduction, bossTitle, educationLevel,
			gender;
	private ImageView call, message;
	private String order_id, hr_id, flag;
	private boolean isMsgNotification = false;
	/**
	 * Starts as an empty entity, then is replaced by the cached copy and later by the server
	 * response; the click listeners and the UI redraw both read whatever is current.
	 */
	private DetailsEntity shixixiangqing = new DetailsEntity();
	private PullToRefreshListView pullToRefreshListView;
	private CircleImageView touxiang;
	private String postName = "";
	private String postDec = "";
	private int position;
	private HrCommentListAdapter hrCommentListAdapter;
	private List<String> eduList = new ArrayList<String>();
	private String eduLevel = "";
	private LinearLayout weChatLayout, skypeLayout, emailLayout;
	private View wechatView, skypeView, emailview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isMsgNotification = getIntent().getBooleanExtra(
				"isMsgNotification", false);
		setContentView(R.layout.activity_details);
		back = (ImageView) findViewById(R.id.iv_back);
		year = (TextView) findViewById(R.id.shixixiangqing_year);
		starttime = (TextView) findViewById(R.id.shixixiangqing_starttime);
		shuoming = (TextView) findViewById(R.id.shixixiangqing_jieshao);
		endtime = (TextView) findViewById(R.id.shixixiangqing_endtime);
		zhiwei = (TextView) findViewById(R.id.shixixiangqing_zhiwei);
		gongsi = (TextView) findViewById(R.id.shixixiangqing_gongsi);
		touxiang = (CircleImageView) findViewById(R.id.shixixiangqing_touxiang);
		name = (TextView) findViewById(R.id.shixixiangqing_name);
		xinzi = (TextView) findViewById(R.id.shixixiangqing_xinzi);
		company_address = (TextView) findViewById(R.id.company_address);
		wechat = (TextView) findViewById(R.id.wechat);
		skype = (TextView) findViewById(R.id.skype);
		company_intro = (TextView) findViewById(R.id.company_intro);
		selfIntroduction = (TextView) findViewById(R.id.selfIntroduction);
		educationLevel = (TextView) findViewById(R.id.level);
		gender = (TextView) findViewById(R.id.gender);
		bossTitle = (TextView) findViewById(R.id.boss_title);
		place = (TextView) findViewById(R.id.shixixiangqing_dizhi);
		call = (ImageView) findViewById(R.id.shixixiangqing_call);
		message = (ImageView) findViewById(R.id.message);
		email = (TextView) findViewById(R.id.email);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		weChatLayout = (LinearLayout) findViewById(R.id.wechat_id);
		skypeLayout = (LinearLayout) findViewById(R.id.skype_id);
		emailLayout = (LinearLayout) findViewById(R.id.email_id);
		wechatView = findViewById(R.id.wechatView);
		skypeView = findViewById(R.id.skypeView);
		emailview = findViewById(R.id.emailView);
		order_id = getIntent().getStringExtra("order_id");
		hr_id = getIntent().getStringExtra("hr_id");
		position = getIntent().getIntExtra("position", 0);
		// A missing extra defaults to 0, which becomes "0" and falls in the hidden group below.
		flag = "" + getIntent().getIntExtra("flag", 0);
		Log.d(TAG, "Position " + position);
		Log.d(TAG, "flag " + flag);
		// Flags 0, 1, 2, 4 and 6 hide every contact control. Other flags show them only when
		// position is 1 or 3; for any other position the visibility set by the layout is kept.
		if (flag.equals("2") || flag.equals("1") || flag.equals("0")
				|| flag.equals("4") || flag.equals("6")) {
			call.setVisibility(View.GONE);
			message.setVisibility(View.GONE);
			weChatLayout.setVisibility(View.GONE);
			skypeLayout.setVisibility(View.GONE);
			emailLayout.setVisibility(View.GONE);
			wechatView.setVisibility(View.GONE);
			skypeView.setVisibility(View.GONE);
			emailview.setVisibility(View.GONE);
		} else {
			if (position ==1 || position== 3) {
				call.setVisibility(View.VISIBLE);
				message.setVisibility(View.VISIBLE);
				weChatLayout.setVisibility(View.VISIBLE);
				skypeLayout.setVisibility(View.VISIBLE);
				emailLayout.setVisibility(View.VISIBLE);
				wechatView.setVisibility(View.VISIBLE);
				skypeView.setVisibility(View.VISIBLE);
				emailview.setVisibility(View.VISIBLE);
			}

		}
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is dialed while the mobile number is empty.
				if (!TextUtils.isEmpty(shixixiangqing.getMobile())) {
					AppUtils.intentDial(DetailsActivity.this,
							shixixiangqing.getMobile());
				}
			}
		});

		message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(shixixiangqing.getMobile())) {
					// The SMS screen opens with the number filled in and a body made of the
					// greeting string, the person's name and a comma.
					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					Log.d(TAG, "Mobile : " + shixixiangqing.getMobile());
					sendIntent.putExtra("address", shixixiangqing.getMobile());
					sendIntent.putExtra("sms_body", DetailsActivity.this
							.getResources().getString(R.string.hi)
							+ shixixiangqing.getName() + ", ");
					sendIntent.setType("vnd.android-dir/mms-sms");
					startActivity(sendIntent);
				}
			}

		});

		// The adapter starts with no data; rows arrive later through `setDatas`.
		hrCommentListAdapter = new HrCommentListAdapter(this, "", "", "");

		pullToRefreshListView.setAdapter(hrCommentListAdapter);

		// The JSON cached under "shixixiangqing" is drawn before any network call, so the screen
		// is not blank while the request runs.
		String json = PreferenceUtils.getString(DetailsActivity.this,
				"shixixiangqing");
		DetailsEntity cached = JsonUtil.getInstance().fromJSON(DetailsEntity.class,
				json);
		if (cached != null) {
			shixixiangqing = cached;
			sendEmptyUiMessage(1048832);
		}
		// load the details and the HR comments
		sendEmptyBackgroundMessage(1048832);
		sendEmptyBackgroundMessage(1048834);
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1048832:
			// All text fields are refreshed from the current entity, so both the cached render and
			// the fresh render go through this one case.
			year.setText(shixixiangqing.getCreate_time());
			starttime.setText(shixixiangqing.getStart_time());
			endtime.setText(shixixiangqing.getEnd_time());
			zhiwei.setText(shixixiangqing.getPost());
			shuoming.setText(shixixiangqing.getDescribe());
			name.setText(shixixiangqing.getName());
			place.setText(shixixiangqing.getCompany_address());
			gongsi.setText(shixixiangqing.getCompany());
			xinzi.setText(shixixiangqing.getSalary());
			company_address.setText(shixixiangqing.getCompany_address());

			String sexStr;
			// Only a sex value of 1 maps to male; every other value, including 0, shows female.
			if (shixixiangqing.getSex() == 1) {
				sexStr = getResources().getString(R.string.male);
			} else {
				sexStr = getResources().getString(R.string.female);

			}
			gender.setText(sexStr);
			eduList = Arrays.asList(getResources().getStringArray(
					R.array.education));
			// The education level is used as an index into the education string array, so it must
			// lie within that array's bounds.
			eduLevel = eduList.get(shixixiangqing.getEduLevel());
			educationLevel.setText(eduLevel);
			selfIntroduction.setText(shixixiangqing.getSelfIntro());
			company_intro.setText(shixixiangqing.getCompanyIntro());
			bossTitle.setText(shixixiangqing.getTitle());
			wechat.setText(shixixiangqing.getWechatId());
			skype.setText(shixixiangqing.getSkypeId());
			email.setText(shixixiangqing.getEmail());

			if (!TextUtils.isEmpty(shixixiangqing.getAvatar())) {
				if (shixixiangqing.getAvatar().contains("://")) {

					ImageLoader.getInstance().displayImage(
							"" + shixixiangqing.getAvatar(), touxiang,
							getDisplayImageOptions());
				} else {

					ImageLoader.getInstance().displayImage(
							"http://" + shixixiangqing.getAvatar(), touxiang,
							getDisplayImageOptions());
				}
			}
			break;

		case 1048833:
			// Pushes whatever `list` holds now, which may still be the previous list if the last
			// request did not succeed.
			hrCommentListAdapter.setDatas(list);
			break;
		default:
			break;
		}

	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 1048832:
			// The new details are written to the cache only when the response holds some, so the
			// next launch can draw them before any request. On an AppException no UI message is
			// sent and the screen keeps its current content.
			try {
				DetailsTask.CommonResponse response = new DetailsTask().request(order_id,
						hr_id, DetailsActivity.this);
				shixixiangqing = response.shixixiangqing;
				if (shixixiangqing != null) {
					String json = JsonUtil.getInstance().toJSON(
							shixixiangqing);
					PreferenceUtils.setString(DetailsActivity.this,
							"shixixiangqing", json);
				}
				sendEmptyUiMessage(1048832);
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;

		case 1048833:
			try {
				// `hr_id` is parsed as an integer here; a non-numeric value throws
				// NumberFormatException, which the AppException catch does not cover.
				new Details_TalkTask()
						.request(Integer.parseInt(hr_id), DetailsActivity.this);
				sendEmptyUiMessage(1048833);
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
		case 1048834:

			try {
				Log.e("hr_id", hr_id + "");
				GetCommentTask.CommonResponse response = new GetCommentTask()
						.request(hr_id, DetailsActivity.this);
				// The list is replaced only when the response is present and both status checks
				// pass; the UI message is sent either way.
				if (response != null && response.isOk() && response.isStatusOk()) {
					list = response.list;

				}
				sendEmptyUiMessage(1048833);
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * The default head icon is shown while the image loads, for an empty URI and on failure.
	 * Images are cached in memory and on disk, and are downsampled by powers of two when decoded.
	 */
	public DisplayImageOptions getDisplayImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_default_headicon)
				.showImageForEmptyUri(R.drawable.img_default_headicon)
				.showImageOnFail(R.drawable.img_default_headicon)
				.resetViewBeforeLoading(false)
				.delayBeforeLoading(0).cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer())
				.handler(new Handler()).build();
		return options;
	}

}
