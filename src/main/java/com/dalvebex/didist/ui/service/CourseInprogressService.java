/*
 * Started, unbound service that checks the local database once a minute for a course progress row
 * owned by the current user. A Timer runs the check at once and then every CHECK_PERIOD, skipping
 * a round while the navigation activity reports its dialog open. When the row's end time has
 * passed, a lesson request goes out on a new thread and the navigation activity is asked to show
 * its dialog; with no row the service stops itself, and onDestroy cancels the timer.
 */
package com.dalvebex.didist.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.entity.CourseProgess;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.SetLessonTask;
import com.dalvebex.didist.utils.LogUtils;
import com.dalvebex.didist.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 进行中的课程的服务
 * 
 */
public class CourseInprogressService extends Service {

	/**
	 * 1000 * 60 = 60000 ms, so one check per minute.
	 */
	private static final int CHECK_PERIOD = 1000 * 60;// 每隔一段时间检测一次

	private Timer timer;
	private TimerTask task;
	private DbUtils db;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.e(">>>>课程评价服务已启动...");
		// The DbUtils handle exists before the timer starts, since the first run is scheduled with
		// zero delay and queries it at once.
		db = DbUtils.create(this);
		timer = new Timer();
		task = new TimerTask() {

			@Override
			public void run() {
				LogUtils.e(">>>>正在检测是否有课程未评价...");
				// 确保每次只检测一门课程，如果当前正在弹出课程评价对话框，则暂不检测
				if (!BaseNavigationFragmentActivity.isDialogShow()) {
					findCourseInprogress();
				}
			}
		};
		timer.schedule(task, 0, CHECK_PERIOD);// 每隔一段时间产生一次任务
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.e(">>>>课程评价服务已销毁...");
		if (timer != null)
			timer.cancel();
		if (task != null)
			task.cancel();
	}

	/**
	 * 查询正在进行中的课程
	 * 
	 * @return 是否查到了当前用户的课程
	 */
	private boolean findCourseInprogress() {

		try {
			// Only rows whose uid column equals the uid saved in preferences are read, and only
			// the first of them is examined.
			List<CourseProgess> temp = db.findAll(Selector.from(CourseProgess.class).where("uid", "=",
					PreferenceUtils.getString(this, "uid")));
			if (temp != null && !temp.isEmpty()) {
				final CourseProgess cou = temp.get(0);
				// A course counts as finished once its end time is at or before now; with endTime
				// 5000 and a current time of 5000 this branch is taken.
				if (cou.getEndTime() <= System.currentTimeMillis()) {
					log("检测到  完成的  课程\n开始时间：" + getTime(cou.getStartTime()) + "\n结束时间：" + getTime(cou.getEndTime())
							+ "\n当前时间：" + getTime(System.currentTimeMillis()));

					// The network request runs on its own thread so the timer thread goes straight
					// on to the dialog; the response only reaches the empty branches below.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								SetLessonTask.CommonResponse res = new SetLessonTask().request(cou.getCid() + "", cou.getCourse(),
										cou.getStudentId(), CourseInprogressService.this);
								if (res != null && res.isOk()) {
									if (res.isStatusOk()) {
										// 评价课程成功
									} else {
										// 评价失败
									}
								} else {
									// 网络异常
								}
							} catch (AppException e) {
								e.printStackTrace();
							}
						}
					}).start();
					
					BaseNavigationFragmentActivity.showDialg(cou);// 弹出评价对话框
					return true;
				} else {
					log("检测到  进行中的  课程\n开始时间：" + getTime(cou.getStartTime()) + "\n结束时间：" + getTime(cou.getEndTime())
							+ "\n当前时间：" + getTime(System.currentTimeMillis()));
					return true;
				}

			} else {
				log("没有检测到正在进行中的课程，服务即将结束...");
				// Stopping the service leads to onDestroy, which cancels the timer so no further
				// checks run.
				stopSelf();
				return false;
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	private void log(String msg) {
		LogUtils.e(msg);

	}

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private String getTime(long time) {
		Calendar ca = Calendar.getInstance();// 得到一个Calendar的实例
		ca.clear();
		ca.setTimeInMillis(time);// 设置毫秒数
		return sdf.format(ca.getTime());
	}

}
