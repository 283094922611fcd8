/*
 * Screen for rating an order, fed by intent extras (order_id, hr_id, position, company name) and
 * the stored uid. On start it asks GetCommentTask for the rating items of hr_id on the background
 * handler, then a UI message passes the result to HrCommentListAdapter. Tapping a row attaches
 * click listeners to that row's three title views; each highlights its pair of views and calls
 * adapter.pick with the matching name. The submit button and the back arrow both wait until the
 * adapter's listEntities holds at least five entries. Submitting sends PingJiaButtonTask for
 * order_id, and on success records the position and finishes.
 */
package com.dalvebex.didist.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.constants.CommonConstants;
import com.dalvebex.didist.entity.AreaEntity;
import com.dalvebex.didist.entity.CommentEntity;
import com.dalvebex.didist.entity.CommentListEntity;
import com.dalvebex.didist.entity.HrCommentListEntity;
import com.dalvebex.didist.entity.User;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.GetCommentTask;
import com.dalvebex.didist.protocol.PingJiaButtonTask;
import com.dalvebex.didist.ui.adapter.CommentListAdapter;
import com.dalvebex.didist.ui.adapter.HrCommentListAdapter;
import com.dalvebex.didist.ui.adapter.TagGridAdapter;
import com.dalvebex.didist.utils.AppUtils;
import com.dalvebex.didist.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价订单
 * 
 */
public class EvaluateActivity extends BaseNavigationFragmentActivity implements View.OnClickListener {

	String addrServer;
	private TextView tv_schoolname;
	private Button btn_resume, btn_workserver, tijiao;
	private ImageView iv, iv_comment1, iv_comment2, iv_comment3, iv_comment4, iv_comment5;
	private TextView tvName, tvHours, gongsi;
	private GridView gridView;
	private User user;
	private int position;
	private String photoPath, student_id, hr_id, order_id;

	public CommentEntity commentEntity;
	public List<CommentListEntity> commentListEntitys;
	/**
	 * Rating items returned by the server. The list is replaced as a whole on a successful load
	 * and also handed to the adapter, so a row position indexes the same items the adapter shows.
	 */
	public ArrayList<HrCommentListEntity> list = new ArrayList<>();
	public ArrayList<HrCommentListEntity> setlist = new ArrayList<>();
	private ListView lv;

	private boolean iscomment;
	private CommentListAdapter adapter;
	private TagGridAdapter tagGridAdapter;
	private Context context;
	private AreaEntity areaEntity;
	private AreaEntity entity;
	private HrCommentListAdapter hrCommentListAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		setTitle(getString(R.string.evaluation));
		setBackBackground(R.drawable.back);
		tijiao = (Button) findViewById(R.id.pingjia_tijiao);
		gongsi = (TextView) findViewById(R.id.pingjia_gongsi);
		lv = (ListView) findViewById(R.id.pingjia_listview);

		order_id = getIntent().getStringExtra("order_id");
		hr_id = getIntent().getStringExtra("hr_id");
		// -1 means the caller passed no position; the success path checks for it before writing
		// CommonConstants.POSITION.
		position = getIntent().getIntExtra("position", -1);
		student_id = PreferenceUtils.getString(this, "uid");
		gongsi.setText(getIntent().getStringExtra("gongsi"));

		// String concatenation turns each id into text, so a missing extra reaches the adapter as
		// the string "null".
		hrCommentListAdapter = new HrCommentListAdapter(this, "" + hr_id, "" + order_id, "" + student_id);
		lv.setAdapter(hrCommentListAdapter);
		tijiao.setOnClickListener(this);
		// 获取所有评论内容
		sendEmptyBackgroundMessage(1048832);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View row,
					int position, long id) {
				// The title listeners are attached only inside this row click, so the three titles
				// react only after their row has been tapped once; tapping the row again replaces
				// the listeners.
				final HrCommentListEntity commentListEntity = list.get(position);
				TextView tv_title1 = AppUtils.getViewHolder(row,R.id.tv_title1);
				TextView tv_title2 = AppUtils.getViewHolder(row,R.id.tv_titie2);
				TextView tv_title3 = AppUtils.getViewHolder(row,R.id.tv_title3);

				tv_title1.setOnClickListener(new android.view.View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// isIsadd() gates the pick: when it is false, the tap changes neither the
						// backgrounds nor the adapter.
						if(commentListEntity.isIsadd()){
							RelativeLayout rl_ms_my = (RelativeLayout)row.findViewById(R.id.rl_ms_my);
							RelativeLayout rl_number1 = (RelativeLayout)row.findViewById(R.id.rl_number1);
							rl_ms_my.setBackgroundResource(R.drawable.praice_item_s_l);
							rl_number1.setBackgroundResource(R.drawable.praice_item_s_r);
							hrCommentListAdapter.pick(commentListEntity, commentListEntity.getName1());
						}
					}
				});

				// Same as the first title, using the second view pair and getName2().
				tv_title2.setOnClickListener(new android.view.View.OnClickListener(){
					@Override
					public void onClick(View v) {
						if(commentListEntity.isIsadd()){
							RelativeLayout rl_ms_my1 = (RelativeLayout)row.findViewById(R.id.rl_ms_my1);
							RelativeLayout rl_number2 = (RelativeLayout)row.findViewById(R.id.rl_number2);
							rl_ms_my1.setBackgroundResource(R.drawable.praice_item_s_l);
							rl_number2.setBackgroundResource(R.drawable.praice_item_s_r);
							hrCommentListAdapter.pick(commentListEntity, commentListEntity.getName2());
						}
					}
				});

				// Same again for the third view pair and getName3().
				tv_title3.setOnClickListener(new android.view.View.OnClickListener(){
					@Override
					public void onClick(View v) {
						if(commentListEntity.isIsadd()){
							RelativeLayout rl_ms_my2 = (RelativeLayout)row.findViewById(R.id.rl_ms_my2);
							RelativeLayout rl_number3 = (RelativeLayout)row.findViewById(R.id.rl_number3);
							rl_ms_my2.setBackgroundResource(R.drawable.praice_item_s_l);
							rl_number3.setBackgroundResource(R.drawable.praice_item_s_r);
							hrCommentListAdapter.pick(commentListEntity, commentListEntity.getName3());
						}
					}
				});


			}
		});
		// ivBack is checked for null because the base class may not supply it; when it exists, its
		// listener replaces the default back behaviour with the completeness check below.
		if (ivBack != null) {
			ivBack.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 未完成全部评论时不允许返回
					if(hrCommentListAdapter!=null){

						// Leaving needs at least five entries in the adapter's listEntities; with
						// four, a toast asks for all comments, and nothing happens at all while
						// the adapter is null.
						if(hrCommentListAdapter.listEntities.size()<5){
							showToast(getString(R.string.please_complete_all_comments_again));
						}else{
							finish();
						}
					}
				}
			});
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
			case 1048833:{
				// This message is sent after every load attempt that throws no exception, so after
				// a failed load the adapter receives the initial empty list.
				hrCommentListAdapter.setDatas(list);
				break;
			}
			default:
				break;
		}

	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
			case 1048832: {
				try {
					GetCommentTask.CommonResponse response = new GetCommentTask().request(hr_id,this);
					if (response != null && response.isOk()) {
						// list is replaced only when both isOk() and isStatusOk() hold; otherwise
						// the earlier contents are kept.
						if (response.isStatusOk()) {
							list = response.list;
						}
					}
					sendEmptyUiMessage(1048833);
				} catch (AppException e) {
					e.printStackTrace();
					// Here the UI message is skipped, so the adapter is not given any list.
					showHttpError();
				}
				break;
			}

			case 1048833: {
				try {
					// 提交评价
					PingJiaButtonTask.CommonResponse response = new PingJiaButtonTask().request(order_id, this);
					if (response != null && response.isOk() && response.isStatusOk()) {
						showToast(getString(R.string.evaluation_success));
						// CommonConstants.POSITION is written only when the intent supplied a
						// position; otherwise the old value stays.
						if (position != -1) {
							CommonConstants.POSITION = position;
						}
						finish();
					} else {
						// Shows the server message; with a null response the concatenation makes
						// the toast read "null".
						showToast(""+(response != null ? response.getMsg() : null));
					}
				} catch (AppException e) {
					e.printStackTrace();
				}

				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pingjia_tijiao:
			if(hrCommentListAdapter!=null){
				// Same five-entry threshold as the back arrow, so submitting and leaving both need
				// the same number of picks.
				if(hrCommentListAdapter.listEntities.size()<5){
					showToast("请完成全部评论再提交!");
				}else{
					sendEmptyBackgroundMessage(1048833);
				}
			}
			break;
		default:
			break;
		}
	}

}
