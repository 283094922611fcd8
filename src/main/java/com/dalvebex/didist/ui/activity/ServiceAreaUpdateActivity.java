/*
 * Lets the user choose a service area: a city from a grid, then one of its districts from a
 * dialog, and sends that choice to the server. On create it posts background message 1048832,
 * which requests the district list and fills lists and entities, then posts the same code to the
 * UI side to load the grid adapter. Tapping a city stores its entity and id and opens a dialog of
 * its children. Tapping a district sets districtCode and posts 1048833, whose background branch
 * sends the user id, city and district through SetWorkRangeTask. The fields entities,
 * positionEntity and positionEntities are shared by these callbacks, so the city tap must come
 * before the district tap.
 */
package com.dalvebex.didist.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.entity.PositionEntity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.GetDistrictListTask;
import com.dalvebex.didist.protocol.SetWorkRangeTask;
import com.dalvebex.didist.ui.adapter.CityListAdapter;
import com.dalvebex.didist.ui.adapter.YearsListAdapter;
import com.dalvebex.didist.utils.LogUtils;
import com.dalvebex.didist.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class ServiceAreaUpdateActivity extends BaseNavigationFragmentActivity
		implements View.OnClickListener {

	/**
	 * City names in the same order as entities, so one grid position indexes both lists.
	 */
	ArrayList<String> lists = new ArrayList<String>();
	/**
	 * Names of the tapped city's children shown in the district dialog; rebuilt on every city tap.
	 */
	List<String> dislists = new ArrayList<String>();
	List<PositionEntity> entities = new ArrayList<PositionEntity>();
	List<PositionEntity> positionEntities = new ArrayList<PositionEntity>();
	/**
	 * The last tapped city; the district dialog reads its name and children from here.
	 */
	PositionEntity positionEntity = new PositionEntity();
	/**
	 * Read only by getMaxLength: 0 selects listProvince, any other value selects listCity.
	 */
	private int type;
	private ArrayList<String> listProvince = new ArrayList<String>();
	private ArrayList<String> listCity = new ArrayList<String>();
	private PopupWindow pop;
	private CityListAdapter adapter;
	private GridView gridview;
	/**
	 * Both codes are sent by the 1048833 background branch; districtCode becomes -1 when the
	 * tapped city has no children.
	 */
	private int cityCode;
	private int districtCode;
	private TextView tv_addrServer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_service_area);
		setTitle(getString(R.string.place));
		setBackBackground(R.drawable.back);
		adapter = new CityListAdapter(this);
		tv_addrServer = (TextView) findViewById(R.id.tv_addrServer);
		// A non-empty "addrServer" extra pre-fills the area label; a null or empty extra leaves
		// the layout's own text.
		String addrServer = getIntent().getStringExtra("addrServer");
		if (!TextUtils.isEmpty(addrServer)) {
			tv_addrServer.setText("" + addrServer);
		}
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is valid for entities because the adapter was filled from lists,
				// which was built in the same loop order.
				positionEntity = entities.get(position);
				cityCode = Integer.parseInt(positionEntity.getId());
				if (positionEntity != null) {
					tv_addrServer.setText(positionEntity.getName());
					positionEntities = positionEntity.getPositionEntities();

				}
				// Cleared first so that district names from a previously tapped city do not
				// remain.
				dislists.clear();
				for (PositionEntity p : positionEntities) {
					dislists.add(p.getName());
				}
				// A city with no children opens no dialog, so nothing is sent to the server and
				// only the city name is shown.
				if (dislists.size() > 0) {
					initCityDialog(dislists);
				}

			}
		});
		  // Starts the load; the grid stays empty until the UI branch of the same code runs.
		  sendEmptyBackgroundMessage(1048832);
	}

	/**
	 * Returns the longest string, keeping the first one on ties, and returns "" for an empty list;
	 * for example, ["ab","cde","fgh"] gives "cde".
	 */
	private String getMaxLength() {
		String maxValue = "";
		List<String> list = null;
		if (type == 0) {
			list = listProvince;
		} else {
			list = listCity;
		}
		for (String s : list) {
			if (s.length() > maxValue.length()) {
				maxValue = s;
			}
		}

		return maxValue;
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1048832:
			adapter.setDatas(lists);
			adapter.notifyDataSetChanged();
			break;
		// Shows the first city's name, followed by its first district when positionEntities holds
		// any.
		case 1048833:
			tv_addrServer.setText(entities.get(0).getName());
			if (positionEntities.size() > 0) {
				tv_addrServer.setText(entities.get(0).getName() + " "
						+ positionEntities.get(0).getName());

			}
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
			try {
				Hashtable<String, Object> p = new Hashtable<String, Object>();
				// getDisplayLanguage names the language in the default locale itself, so only a
				// device set to English yields "English"; every other language requests Chinese.
				String language = Locale.getDefault().getDisplayLanguage();
				if (language.equals("English")) {
					p.put("language", "English");
				} else {
					p.put("language", "Chinese");
				}
				GetDistrictListTask.CommonResponse response = new GetDistrictListTask().request(p,
						ServiceAreaUpdateActivity.this);
				if (response != null && response.isOk()) {
					// Replaces entities but appends names to lists without clearing it, so the two
					// lists stay aligned only while this runs once.
					entities = response.list;
					if (entities != null && entities.size() > 0) {
						for (PositionEntity positionEntity : entities) {
							lists.add(positionEntity.getName());
						}
						// Defaults the district list to the first city's children, which the
						// 1048833 UI branch reads.
						positionEntities = entities.get(0)
								.getPositionEntities();
						// Posted only for a non-empty list, so an empty response leaves the grid
						// empty without any message.
						sendEmptyUiMessage(1048832);
					}
				} else {
					showToast(response.getMsg());
					LogUtils.e(response.getMsg());
				}
			} catch (AppException e) {
				e.printStackTrace();
				showHttpError();
			}
			break;
		case 1048833:
			try {
				Hashtable<String, Object> table = new Hashtable<String, Object>();
				table.put("student_id",
						PreferenceUtils.getString(ServiceAreaUpdateActivity.this, "uid"));
				// Sent as ints; district is -1 when the chosen city has no children.
				table.put("city", cityCode);
				table.put("district", districtCode);
				SetWorkRangeTask.CommonResponse response = new SetWorkRangeTask().request(table,
						ServiceAreaUpdateActivity.this);
				// Success needs no further action; on failure the server message is shown as a
				// toast.
				if (response != null && response.isOk()) {
				} else {
					showToast("" + response.getMsg());
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the given names in a centered dialog; the parameter lists hides the field of the same
	 * name, and a tapped row's position indexes the current city's children.
	 */
	public void initCityDialog(List<String> lists) {
		final Dialog dialog = new Dialog(this, R.style.MCTheme_Widget_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View contentView = View.inflate(this, R.layout.popu_starelist, null);
		dialog.setContentView(contentView);
		ListView listView = (ListView) contentView.findViewById(R.id.list);
		YearsListAdapter adapter = new YearsListAdapter(this, lists);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (positionEntity != null) {
					// Re-read from the tapped city so the row position matches the order used to
					// build dislists.
					positionEntities = positionEntity.getPositionEntities();
				}
				tv_addrServer.setText(positionEntity.getName());
				if (positionEntities.size() > 0) {
					tv_addrServer.setText(positionEntity.getName() + " "
							+ positionEntities.get(position).getName());
					districtCode = Integer.parseInt(positionEntities.get(
							position).getId());
				} else {
					districtCode = -1;
				}
				sendEmptyBackgroundMessage(1048833);
				dialog.dismiss();
			}
		});

		// Screen metrics are read before show(), and the size is applied after it: 80% of the
		// width and 70% of the height, so a 1080x1920 screen gives 864x1344.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		int parentWidth = dm.widthPixels;
		int parentHeight = dm.heightPixels;
		int width = parentWidth;
		params.width = width * 8 / 10;
		params.height = parentHeight * 7 / 10;
		params.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(params);
	}
}
