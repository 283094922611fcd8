/*
 * Receiver for push SDK broadcasts that routes each action: it stores the registration id, relays
 * custom messages as a local broadcast, and opens screens when a notification is tapped. For every
 * broadcast it also tries to parse an EventEntity from the extras and, unless the broadcast was a
 * tap, prepends it to a serialized list in the app cache directory.
 */
package com.dalvebex.didist.ui.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.dalvebex.didist.app.MCApplication;
import com.dalvebex.didist.entity.EventEntity;
import com.dalvebex.didist.framework.base.LogUtil;
import com.dalvebex.didist.ui.activity.CourseActivity;
import com.dalvebex.didist.ui.activity.MessageListActivity;
import com.dalvebex.didist.utils.DateUtils;
import com.dalvebex.didist.utils.LogUtils;
import com.dalvebex.didist.utils.PreferenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		showData(bundle);
		// Parsing happens before the action is checked, so any action type, including registration
		// or connection changes, can yield a message to save.
		EventEntity msg = getMsg(bundle);
		boolean isTouch = false;
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			showData(bundle);
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtils.e("极光推送设备号：" + regId);
			PreferenceUtils.setString(context, "registrationid", regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			showData(bundle);
			LogUtils.e("极光", bundle.toString());
			Intent msgIntent = new Intent();
			// LocalBroadcastManager delivers only to receivers registered in this process,
			// carrying the raw message text and the extras JSON.
			msgIntent.setAction("com.exc.xue.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", bundle.getString(JPushInterface.EXTRA_MESSAGE));
			msgIntent.putExtra("extras", bundle.getString(JPushInterface.EXTRA_EXTRA));
			LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			showData(bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			showData(bundle);
			// Marks a tap so the message parsed from this broadcast is not written to the cache at
			// the end.
			isTouch = true;
			// 打开消息中心
			if (msg != null) {
				String yepAction = "com.dalvebex.sisist.MESSAGE_CENTER";
				Intent yep = new Intent();
				yep.setAction(yepAction);
				yep.addCategory(Intent.CATEGORY_DEFAULT);
				yep.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MCApplication.getContext().startActivity(yep);
			}

			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			LogUtils.e("extra=" + extras);
			if (!TextUtils.isEmpty(extras)) {
				try {
					JSONObject obj = new JSONObject(extras);
					// The lowercase "type" key is read as a string and parsed, so {"type":"3"}
					// opens CourseActivity, {"type":"2"} opens MessageListActivity, and a missing
					// or non-numeric value throws and opens neither.
					int type = Integer.parseInt(obj.getString("type"));

					// type 为 1 或 3 时打开课程页，其余打开消息列表
					if (type == 1 || type == 3) {
						Intent data = new Intent(context, CourseActivity.class);
						data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(data);
					} else {
						Intent data = new Intent(context, MessageListActivity.class);
						data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(data);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

			showData(bundle);

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			showData(bundle);

		} else {
			showData(bundle);
		}

		if (msg != null) {
			if (!isTouch)
				saveMsg(msg);
		}
	}

	/**
	 * 把消息加到缓存目录下的消息列表最前面
	 */
	private void saveMsg(EventEntity msg) {
		String dir = MCApplication.getContext().getCacheDir().getAbsolutePath();
		// The cache file holds one serialized ArrayList of EventEntity with the newest first,
		// followed by a null object.
		File file = new File(dir, "ojb");
		LogUtil.d("缓存目录", dir);
		ArrayList<EventEntity> date = new ArrayList<EventEntity>();

		try {
			// A missing file starts a one-element list; otherwise the stored list is read, the new
			// message inserted at index 0, and the whole file rewritten.
			if (!file.exists()) {
				ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
				if (file.exists()) {
					LogUtil.d("文件存在");
				}
				date.add(0, msg);
				out.writeObject(date);
				out.writeObject(null);
				out.flush();
				LogUtil.e("保存消息", msg.msg + msg.url);
				out.close();
			} else {
				if (file.exists()) {
					LogUtil.d("文件存在11");

				}
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
				// Only the first object is read, so the trailing null is ignored; any read failure
				// lands in the catch and the message is not saved.
				date = (ArrayList<EventEntity>) in.readObject();

				date.add(0, msg);
				ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
				out.writeObject(date);
				out.writeObject(null);
				out.flush();
				out.close();
				in.close();

				LogUtil.e("保存消息", msg.msg + msg.url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	// 从推送数据中解析消息
	private EventEntity getMsg(Bundle bu) {

		EventEntity event;
		try {
			event = new EventEntity();
			// Both keys are read by literal string; an empty or absent extras value yields null
			// without parsing.
			String source = bu.getString("cn.jpush.android.EXTRA");
			String test = bu.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
			if (TextUtils.isEmpty(source))
				event = null;
			else {

				JSONObject o = new JSONObject(source);
				// getString and getInt throw JSONException when URL or TYPE is missing or TYPE
				// cannot become an int, which the catch turns into a null result.
				String url = o.getString("URL");
				int type = o.getInt("TYPE");
				if (url == null) {
					event = null;
				} else {
					event.url = url;
					event.msg = bu.getString("cn.jpush.android.ALERT");
					event.type = type;
					event.time = DateUtils.getYear() + "." + DateUtils.getToday();
					event.title = test;
					System.out.println("解析" + url + event.msg);
				}
			}

		} catch (JSONException e) {
			event = null;
			e.printStackTrace();
		}

		return event;
	}

	// 打印所有的 intent extra数据
	private void showData(Bundle bundle) {
		LogUtils.e("------------->showData");
		// Logs every extra's key and value to standard output.
		for (String key : bundle.keySet()) {
			System.out.println("极光消息" + key + ":" + bundle.get(key).toString());
		}
	}
}
