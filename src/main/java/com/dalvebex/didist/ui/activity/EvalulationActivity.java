/*
 * Course evaluation screen, keyed by the cid, course and uid intent extras. The background handler
 * loads tags grouped by title through GetEvaluationTask. A UI message then rebuilds one row per
 * title with EvalueViewManager6, separated by dividers. The add view opens an input panel, and
 * ok() posts the new tag through AddTagTask and then reloads. Tapping a tag greys it out, raises
 * its count, sends SetPreviewTask and removes its title from keys. Once enough titles are rated,
 * onBackPressed clears the stored progress and calls FinishReviewTask, and its success closes
 * CourseActivity and this screen. keys, maxSize, isFirstTime and isFinishView are shared by both
 * handlers.
 */
package com.dalvebex.didist.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.dalvebex.didist.R;
import com.dalvebex.didist.app.MCApplication;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.entity.CourseProgess;
import com.dalvebex.didist.entity.EvaluationEntity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.AddTagTask;
import com.dalvebex.didist.protocol.FinishReviewTask;
import com.dalvebex.didist.protocol.GetEvaluationTask;
import com.dalvebex.didist.protocol.SetPreviewTask;
import com.dalvebex.didist.utils.EvalueViewManager6;
import com.dalvebex.didist.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课程评价
 * 
 */
public class EvalulationActivity extends BaseNavigationFragmentActivity
		implements android.view.View.OnClickListener {

	private LinearLayout commentParent;
	private View laber;
	private EditText input;
	private ScrollView sv;
	private TextView tvCourse;
	private EvalueViewManager6 evalueViewManager;
	/**
	 * Set to keys.size() after each rebuild and compared with the remaining keys to decide when
	 * enough titles are rated.
	 */
	private int maxSize;
	/**
	 * Titles not yet rated: filled on the first rebuild only, and a title is removed when one of
	 * its tags is tapped.
	 */
	private List<String> keys;
	private int cid;
	private int course;
	private String studentId;
	/**
	 * Set only after FinishReviewTask succeeds; it switches onBackPressed from the
	 * check-and-submit path to the closing path.
	 */
	private boolean isFinishView;
	/**
	 * Stops later rebuilds, such as the reload after adding a tag, from adding titles back into
	 * keys.
	 */
	private boolean isFirstTime=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation);
		setTitle(getString(R.string.evaluation));
		setBackBackground(R.drawable.img_sample_back);

		cid = getIntent().getIntExtra("cid", 0);
		course = getIntent().getIntExtra("course", 0);
		studentId = getIntent().getStringExtra("uid");
		initView();
		sendEmptyBackgroundMessage(1048832);
	}

	@Override
	public void onClick(View view) {
	}

	private void initView() {
		commentParent = (LinearLayout) findViewById(R.id.com);
		laber = findViewById(R.id.laber);
		input = (EditText) findViewById(R.id.et);
		sv = (ScrollView) findViewById(R.id.sv);
		tvCourse = (TextView) findViewById(R.id.course);
		evalueViewManager=new EvalueViewManager6(this);
		evalueViewManager.setAddClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A view with no tag is the add button: it shows the input panel and focuses it,
				// and the delayed UI message scrolls the ScrollView to the bottom 200 ms later.
				if (view.getTag() == null) {
					laber.setVisibility(View.VISIBLE);
					input.requestFocus();
					sendEmptyUiMessageDelayed(1048832,
							200);
				} else {// 点击标签的处理
					// Making the tag unclickable means each tag can be counted once per screen.
					view.setClickable(false);
					ViewGroup vp = (ViewGroup) view;
					vp.getChildAt(0).setBackgroundResource(
							R.drawable.shape_left_corner);
					vp.getChildAt(1).setBackgroundResource(
							R.drawable.shape_right_corner);

					vp.setBackgroundColor(Color.parseColor("#FFFFFF"));
					((TextView) vp.getChildAt(0)).setTextColor(Color
							.parseColor("#FFFFFF"));
					((TextView) vp.getChildAt(1)).setTextColor(Color
							.parseColor("#FFFFFF"));
					
					// The tag holds the EvaluationEntity that the background handler sends to the
					// server.
					Message me=obtainBackgroundMessage();
					me.what=1048834;
					me.obj=view.getTag();
					sendBackgroundMessage(me);
					
					TextView tv=(TextView) view.findViewById(R.id.num);
					// The count is raised locally by one, for example "4" becomes "5", without
					// waiting for the server reply.
					tv.setText(""+(Integer.parseInt(getValue(tv))+1));
				}
			}
		});
	}

	public void cancel(View view) {
		laber.setVisibility(View.GONE);
	}

	public void ok(View view) {
		// Text shorter than two characters is ignored without any message.
		if (getValue(input).length() >= 2) {
			sendEmptyBackgroundMessage(1048833);
		}
	}

	public void handleUiMessage(android.os.Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1048832: {
			sv.fullScroll(ScrollView.FOCUS_DOWN);
			break;
		}

		case 1048834: {
			try {
				// Each rebuild starts from an empty container, so a reload after adding a tag
				// shows the full server state again.
				commentParent.removeAllViews();

				Map<String, List<EvaluationEntity>> map = (Map<String, List<EvaluationEntity>>) msg.obj;
				if (map != null && !map.isEmpty()) {
					
					for (String key : map.keySet()) {
						
						if(keys==null){
							keys=new ArrayList<String>();
						}
						// Titles are recorded only on the first rebuild, so a title already rated
						// and removed is not put back by a reload.
						if(isFirstTime){
							keys.add(key);
						}
						List<EvaluationEntity> list1 = new ArrayList<EvaluationEntity>();
						
						for (EvaluationEntity entity : map.get(key)) {
							list1.add(entity);
						}

						View commentView = getLayoutInflater().inflate(
								R.layout.view_evalue_comment, null);
						TextView title = (TextView) commentView
								.findViewById(R.id.title);
						
						StringBuffer sb=new StringBuffer();
						
						// 标题每两个字换一行
						for(int i=0;i<key.length();i++){
							sb.append(key.charAt(i));
							
							// Adds a line break after every second character unless it is the
							// last: "ABCDE" becomes "AB\nCD\nE", and "ABCD" becomes "AB\nCD" with
							// no trailing break.
							if(i!=0&&i%2!=0&&i!=key.length()-1){
								sb.append("\n");
							}
						}
						
						title.setText(sb.toString());
						
						View leftPaddingView=commentView.findViewById(R.id.lt);

						LinearLayout ll1=(LinearLayout) commentView.findViewById(R.id.ll1);
			
						evalueViewManager.dynamicAddView(leftPaddingView, ll1, list1);
						commentParent.addView(commentView);
						
						View v = getLayoutInflater().inflate(
								R.layout.view_divider, null);
						// Each divider is 4 px high with 20 px above and below.
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 4);
						param.bottomMargin = 20;
						param.topMargin = 20;
						v.setLayoutParams(param);

						commentParent.addView(v);
					}
					
					isFirstTime=false;
				}

				maxSize=keys.size();
				
				// The divider added after the last title is taken off, so dividers appear only
				// between titles.
				commentParent.removeViewAt(commentParent.getChildCount() - 1);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}

		default:
			break;
		}
	}

	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 1048832: {
			try {
				Message me = obtainUiMessage();
				me.what = 1048834;
				// The response map goes straight to the UI rebuild.
				me.obj = new GetEvaluationTask().request(cid, this).map;
				sendUiMessage(me);
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
		}

		case 1048833: {
			try {
				AddTagTask.CommonResponse response = new AddTagTask().request(
						getValue(input), this);

				if (response != null && response.isOk() && response.isStatusOk()) {
					showToast(getString(R.string.added_successfully));
					// After a successful add, the whole list is loaded again so the new tag
					// appears.
					sendEmptyBackgroundMessage(1048832);
				} else {
					showHttpError();
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
		}

		case 1048834: {
			try {
				EvaluationEntity entity = (EvaluationEntity) msg.obj;
				
				// The title counts as rated as soon as one of its tags is tapped.
				if(keys.contains(entity.getTitleMsg())){
					keys.remove(entity.getTitleMsg());
				}

				// The intent's uid goes first and the stored "uid" preference second, together
				// with course, the tag's title id, cid and the tag id.
				SetPreviewTask.CommonResponse response = new SetPreviewTask()
						.request(studentId,
								PreferenceUtils.getString(this, "uid"), 
								course, entity.getTitleId(), cid, entity.getId(),
								this);

				if (response != null && response.isOk()) {
					if (response.isStatusOk()) {
						
					}
				}
				
				
				// Done when all titles are rated, if there are three or fewer, or once three
				// titles are rated; with maxSize 5 and two keys left, 5 - 2 = 3 ends the review.
				if((maxSize<=3&&keys.isEmpty())){
					// onBackPressed repeats this check and also needs a showing dialog activity
					// before it submits.
					onBackPressed();
				}else if(maxSize-keys.size()>=3){
					onBackPressed();
				}
			} catch (AppException e) {
				e.printStackTrace();
			}

			break;
		}

		case 1048835: {
			
			try {
				
				FinishReviewTask.CommonResponse response = new FinishReviewTask()
						.request(PreferenceUtils.getString(this,
								"uid"), "" + cid, this);

				// isFinishView is set only when both checks pass, so any other result leaves the
				// screen open.
				if (response != null && response.isOk()) {
					if (response.isStatusOk()) {
						isFinishView=true;
						
						onBackPressed();
					}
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
	protected void onBackClick() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		
		// Closing path: the first CourseActivity found in MCApplication.activities is finished,
		// then this screen.
		if(isFinishView){
			showToast(getString(R.string.added_successfully));
			
			for(Activity act:MCApplication.activities){
				if(act instanceof CourseActivity){
					act.finish();
					break;
				}
			}
			
			finish();
		}else{
			
			// Until the same threshold is reached, and while keys or currentShowingDialogActivity
			// is null, back does nothing. Once it is reached, the CourseProgess rows for the
			// dialog's cid are deleted, the dialog is dismissed and FinishReviewTask is started.
			if(keys != null && currentShowingDialogActivity != null && ((maxSize<=3&&keys.isEmpty())||(maxSize-keys.size()>=3))){
				try {
					DbUtils db = DbUtils.create(this);
					db.delete(
							CourseProgess.class,
								WhereBuilder.b(
										"cid",
										"=",
										currentShowingDialogActivity.evalueDialog
												.getCid()));
					
					if(currentShowingDialogActivity.evalueDialog.isShowing()){
						currentShowingDialogActivity.evalueDialog
								.dismiss();
					}
					
					// Clearing the reference stops a second back press from deleting and
					// submitting again.
					currentShowingDialogActivity = null;
					
					sendEmptyBackgroundMessage(1048835);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
