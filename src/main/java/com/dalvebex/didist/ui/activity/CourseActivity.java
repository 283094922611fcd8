/*
 * Lists the signed-in user's courses for one of three tabs. The chosen tab index lives in the
 * shared static CommonConstants.POSITION, which is also passed on to every screen this one opens.
 * Each resume or tab tap posts a background message that fetches courses for the stored "uid" and
 * current tab. On success, a UI message with the same code recolors the tabs and hands the list to
 * the adapter. For tab index 2, the fetched courses are also saved to the local database and the
 * in-progress service is started.
 */
package com.dalvebex.didist.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.constants.CommonConstants;
import com.dalvebex.didist.entity.CourseEntity;
import com.dalvebex.didist.entity.CourseProgess;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.CourseListTask;
import com.dalvebex.didist.ui.adapter.CourseListAdapter;
import com.dalvebex.didist.ui.service.CourseInprogressService;
import com.dalvebex.didist.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程：按类型（"position"：0 已预约，1 已完成，2 进行中）列出课程。
 * 点一行看实习详情，行内按钮看订单、选上课地点、评价实习。
 */
public class CourseActivity extends BaseNavigationFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Tab view ids in order; a tab's index in this array is the value stored in
	 * CommonConstants.POSITION and highlighted by handleUiMessage.
	 */
	private static final int[] TABS = { R.id.tab_0, R.id.tab_1, R.id.tab_2 };
	private CourseListAdapter adapter;
	/**
	 * Replaced as a whole on the background thread by handleBackgroundMessage and read on the UI
	 * thread by handleUiMessage.
	 */
	private List<CourseEntity> courses = new ArrayList<CourseEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course);
		setTitle(getString(R.string.my_courses));
		setBackBackground(R.drawable.back);
		// Takes the tab from the launching intent, defaulting to 0 when the extra is absent; this
		// runs before onResume, so the first load uses it.
		CommonConstants.POSITION = getIntent().getIntExtra("position", 0);
		adapter = new CourseListAdapter(this, this);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		for (int tab : TABS) {
			findViewById(tab).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from the order, evaluate or details screens
		// refreshes the current tab.
		sendEmptyBackgroundMessage(1048832);
	}

	@Override
	public void onClick(View v) {
		// Tabs are matched first and return early, because the code after this loop reads an
		// Integer row index from the tag, which only the adapter's row buttons set.
		for (int i = 0; i < TABS.length; i++) {
			if (v.getId() == TABS[i]) {
				CommonConstants.POSITION = i;
				sendEmptyBackgroundMessage(1048832);
				return;
			}
		}
		// The tag is the row position set in CourseListAdapter.getView, e.g. evaluate on the third
		// row has tag 2 and gives the third course.
		CourseEntity course = adapter.getItem((Integer) v.getTag());
		switch (v.getId()) {
		case R.id.order:
		case R.id.site:
			Intent order = new Intent(this, OrderInformationActivity.class);
			order.putExtra("id", course.getId());
			// The order and site buttons open the same screen; showAddr is true only for the site
			// button.
			order.putExtra("showAddr", v.getId() == R.id.site);
			order.putExtra("position", CommonConstants.POSITION);
			// Request code 1 is the one onActivityResult checks to pick up a tab index sent back
			// by that screen.
			startActivityForResult(order, 1);
			break;
		case R.id.evaluate:
			Intent evaluate = new Intent(this, EvaluateActivity.class);
			evaluate.putExtra("order_id", "" + course.getOrder_id());
			evaluate.putExtra("hr_id", course.getHr_id());
			evaluate.putExtra("position", CommonConstants.POSITION);
			evaluate.putExtra("gongsi", course.getCompany());
			startActivity(evaluate);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CourseEntity course = adapter.getItem(position);
		Intent intent = new Intent(this, DetailsActivity.class);
		intent.putExtra("order_id", "" + course.getOrder_id());
		intent.putExtra("hr_id", course.getHr_id());
		intent.putExtra("flag", course.getFlag());
		intent.putExtra("position", CommonConstants.POSITION);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Keeps the current tab when the result carries no position; onResume runs after this
			// and reloads with whatever tab is set.
			CommonConstants.POSITION = data.getIntExtra("position", CommonConstants.POSITION);
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 1048832:
			try {
				CourseListTask.CommonResponse response = new CourseListTask().request(
						PreferenceUtils.getString(this, "uid"), CommonConstants.POSITION, 20, 1, this);
				// On a null or not-ok response, or an AppException, both courses and the screen
				// stay as they were.
				if (response != null && response.isOk()) {
					courses = response.list;
					if (CommonConstants.POSITION == 2) {
						saveCoursesInProgress();
					}
					sendEmptyUiMessage(1048832);
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/** 记下进行中的课程，由 CourseInprogressService 在课程结束时请学生评价 */
	private void saveCoursesInProgress() {
		String uid = PreferenceUtils.getString(this, "uid");
		try {
			DbUtils db = DbUtils.create(this);
			for (CourseEntity course : courses) {
				// Skips courses whose id is already stored under cid, so reloading the tab adds no
				// duplicate rows.
				if (db.findAll(Selector.from(CourseProgess.class).where("cid", "=", course.getId())).isEmpty()) {
					// Start and end times arrive as strings of seconds and are stored as
					// milliseconds, e.g. "1500000000" becomes 1500000000000; both strings must
					// parse as longs.
					db.save(new CourseProgess(uid, course.getId(), course.getLesson(), uid,
							Long.parseLong(course.getStart_time()) * 1000, Long.parseLong(course.getEnd_time()) * 1000));
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Started even when saving threw, so the service runs against whatever rows are stored.
		startService(new Intent(this, CourseInprogressService.class));
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1048832:
			for (int i = 0; i < TABS.length; i++) {
				((TextView) findViewById(TABS[i])).setTextColor(i == CommonConstants.POSITION ? Color.WHITE : 0x78FFFFFF);
			}
			// setDatas also calls notifyDataSetChanged, so the list redraws here on the UI thread.
			adapter.setDatas(courses);
			break;
		default:
			break;
		}
	}
}
