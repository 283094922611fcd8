/*
 * Loads one order by the "id" extra and shows the student's details. The "showAddr" extra picks
 * one of two modes. In normal mode, evaluations are fetched after the order loads and one comment
 * block is added per group. In area-setting mode, a paid order's recommended areas are loaded into
 * a grid, and the user's own area can be offered as an extra choice marked -2. go() submits the
 * choice and, on success, returns RESULT_OK with the caller's "position" and leaves. Control runs
 * background 1048832, then UI 1048832, then background 1048833 or 1048835, then the matching UI
 * case; go() runs background 1048834, which leads to UI 1048836.
 */
package com.dalvebex.didist.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.app.MCApplication;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.constants.CommonConstants;
import com.dalvebex.didist.entity.AreaEntity;
import com.dalvebex.didist.entity.EvaluationEntity;
import com.dalvebex.didist.entity.Student;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.GetEvaluationTask;
import com.dalvebex.didist.protocol.GetOrderTask;
import com.dalvebex.didist.protocol.GetorderAreasTask;
import com.dalvebex.didist.protocol.SetAreasTask;
import com.dalvebex.didist.ui.adapter.AreaGridAdapter;
import com.dalvebex.didist.utils.AppUtils;
import com.dalvebex.didist.utils.EvalueViewManager5;
import com.dalvebex.didist.utils.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 学生订单信息界面
 */
public class OrderInformationActivity extends BaseNavigationFragmentActivity implements View.OnClickListener {

    /**
     * Filled from the loaded student in the UI handler.
     */
    private TextView name, course, addr, date, status, time;
    private ImageView headicon;
    private int id;
    /**
     * Null until the order request succeeds. Every UI case that reads it is only reached after the
     * background handler has set it.
     */
    private Student student;
    private EvalueViewManager5 evalueViewManager;
    private LinearLayout commentParent;
    private GridView gridView;
    private AreaGridAdapter gridAdapter;

    /**
     * Holds the grid position the user last tapped; -1 means none. go() falls back to simply
     * leaving while it stays negative.
     */
    private int pos = -1;

    /**
     * True when the caller passed "showAddr". This selects area-setting mode instead of showing
     * evaluations.
     */
    private boolean isSetArea = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_information);
        isSetArea = getIntent().getBooleanExtra("showAddr", false);
        if (!isSetArea) {
            setTitle(getString(R.string.order_details));
        } else {
            setTitle(getString(R.string.configuration_space));
        }
        setBackBackground(R.drawable.img_sample_back);
        // Defaults to 0 when the caller passes no id.
        id = getIntent().getIntExtra("id", 0);
        evalueViewManager = new EvalueViewManager5(this);
        name = (TextView) findViewById(R.id.name);
        course = (TextView) findViewById(R.id.course);
        addr = (TextView) findViewById(R.id.addr);
        date = (TextView) findViewById(R.id.date);
        status = (TextView) findViewById(R.id.status);
        time = (TextView) findViewById(R.id.time);
        headicon = (ImageView) findViewById(R.id.iv);
        commentParent = (LinearLayout) findViewById(R.id.comment_parent);
        gridView = (GridView) findViewById(R.id.grid);
        gridAdapter = new AreaGridAdapter(this);
        // The adapter starts with an empty list; fetched areas are later appended to getDatas()
        // instead of replacing it.
        gridAdapter.addDatas(new ArrayList<AreaEntity>());
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the tapped position and selection, then refreshes the grid through UI
                // code 1048835. Hiding tv2 inside lcl clears the own-area choice; go() reads tv2's
                // visibility to decide which choice to submit.
                pos = position;
                gridAdapter.setSelectId(gridAdapter.getItem(position).getId());
                sendEmptyUiMessage(1048835);
                findViewById(R.id.lcl).findViewById(R.id.tv2).setVisibility(View.INVISIBLE);
            }
        });
        sendEmptyBackgroundMessage(1048832);
        findViewById(R.id.loc_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A latitude or longitude of exactly 0 is treated as "not set", as is a student
                // that has not loaded yet.
                if (student != null && student.getLatitude() != 0 && student.getLongitude() != 0) {
                    try {
                        Intent intent = new Intent(OrderInformationActivity.this,
                                AddMapActivity.class);
                        intent.putExtra("url", student.getHeadIcon());
                        intent.putExtra("date", student.getDate());
                        // The stored time is a 1-based index into timesAll, so "3" maps to
                        // timesAll[2]. A non-numeric or out-of-range value throws, and the
                        // surrounding catch logs it, so the map screen does not open.
                        intent.putExtra("time", CommonConstants.timesAll[Integer.parseInt(student.getTime()) - 1]);
                        intent.putExtra("name", student.getName());
                        intent.putExtra("addr", student.getAddr());
                        intent.putExtra("latitude", student.getLatitude());
                        intent.putExtra("longitude", student.getLongitude());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(getString(R.string.coordinate_set_unable_to_locate));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1048832:
                name.setText(student.getName());
                String c = student.getCourse();
                // A null, empty or whitespace-only course is shown as the two-subjects string.
                if (TextUtils.isEmpty(c) || "".equals(c.trim())) {
                    c = getString(R.string.two_subjects);
                }
                course.setText(c);
                addr.setText(student.getAddr());
                date.setText(student.getDate());
                String value = "";
                // Status 1 is paid, 2 is taught, -1 is a withdrawn lesson, and anything else is
                // unpaid. Only a paid order in area-setting mode shows the area section and the go
                // button, and requests the recommended areas.
                if (student.getStatus() == 1) {
                    value += getString(R.string.already_paid);
                    if (isSetArea) {
                        findViewById(R.id.ll_2).setVisibility(View.VISIBLE);
                        sendEmptyBackgroundMessage(1048833);
                        findViewById(R.id.go).setVisibility(View.VISIBLE);
                    }
                } else if (student.getStatus() == 2) {
                    value += getString(R.string.he_has_taught);
                } else if (student.getStatus() == -1) {
                    value += getString(R.string.lesson_retreat);
                } else {
                    value += getString(R.string.unpaid);
                }
                // The status text goes through Html.fromHtml, so markup in the string resources is
                // rendered.
                status.setText(Html.fromHtml(value));
                int t = Integer.parseInt(student.getTime()) - 1;
                // Guards the 1-based index: a time of "0" gives t = -1 and an empty label instead
                // of an array error.
                if (t >= CommonConstants.timesAll.length || t < 0) {
                    time.setText("");
                } else {
                    time.setText(CommonConstants.timesAll[t]);
                }
                loadImage(student.getHeadIcon(), headicon, R.drawable.img_default_headicon,
                        true);
                // Evaluations are requested only in normal mode, so the two modes never load both
                // sections.
                if (!isSetArea) {
                    findViewById(R.id.ll_1).setVisibility(View.VISIBLE);
                    sendEmptyBackgroundMessage(1048835);
                }
                break;
            case 1048833:
                ((ViewGroup) gridView.getParent()).setVisibility(View.VISIBLE);
                gridAdapter.getDatas().addAll((List<AreaEntity>) msg.obj);
                // Preselects the student's current area among the fetched ones.
                gridAdapter.setSelectId(student.getAreaId());
                gridAdapter.notifyDataSetChanged();
                AreaEntity selfEntity = UserManager.getInstance().getUser().getAreaEntity();
                // When the user has their own area, it is offered in the lcl row. Tapping the row
                // shows its tv2 mark and sets the selection id to -2, which go() turns into a
                // submission of the user's own area.
                if (selfEntity != null) {
                    findViewById(R.id.lcl).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv2).setVisibility(View.INVISIBLE);
                    TextView tv = (TextView) findViewById(R.id.tv);
                    tv.setText(selfEntity.getAddr());
                    findViewById(R.id.lcl).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            findViewById(R.id.lcl).findViewById(R.id.tv2).setVisibility(View.VISIBLE);
                            gridAdapter.setSelectId(-2);
                            sendEmptyUiMessage(1048835);
                        }
                    });
                }
                break;
            case 1048835:
                gridAdapter.notifyDataSetChanged();
                break;
            case 1048834:
                Map<String, List<EvaluationEntity>> map = (Map<String, List<EvaluationEntity>>) msg.obj;
                // The course heading is set only when at least one evaluation group exists.
                if (map != null && !map.isEmpty()) {
                    TextView course_tv = (TextView) findViewById(R.id.course_tv);
                    String cou = student.getCourse();
                    if (TextUtils.isEmpty(cou) || "".equals(cou.trim())) {
                        cou = getString(R.string.two_subjects);
                    }
                    course_tv.setText(cou + getString(R.string.schedule));
                }
                if (map != null && !map.isEmpty()) {
                    // Each map key becomes the title of one inflated view_comment block, and its
                    // entries are laid out by EvalueViewManager5. Each delivery appends blocks and
                    // does not clear commentParent.
                    for (String key : map.keySet()) {
                        View commentView = getLayoutInflater().inflate(
                                R.layout.view_comment, null);
                        ((TextView) commentView.findViewById(R.id.title)).setText(key);
                        evalueViewManager.dynamicAddView(commentView.findViewById(R.id.lt),
                                (LinearLayout) commentView.findViewById(R.id.ll), map.get(key));
                        commentParent.addView(commentView);
                    }
                }
                break;
            case 1048836:
                onBackPressed();
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 1048832:
                try {
                    // The order request runs here, and the UI is told only when a student came
                    // back.
                    student = new GetOrderTask().request(id, this).student;
                    if (student != null) {
                        sendEmptyUiMessage(1048832);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
                break;
            case 1048835:
                try {
                    Message me = obtainUiMessage();
                    me.what = 1048834;
                    // Evaluations are requested by the student's cid. A null map is passed on as
                    // is, and the UI case skips it.
                    me.obj = new GetEvaluationTask().request(student.getCid(), this).map;
                    sendUiMessage(me);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                break;
            case 1048833:
                try {
                    // Recommended areas depend on both the order id and the application's current
                    // cityCode. Any failure, including a thrown AppException, shows the same
                    // toast.
                    GetorderAreasTask.CommonResponse response = new GetorderAreasTask().request(student.getOrderId(), MCApplication.cityCode, this);
                    if (response != null && response.isOk() && response.isStatusOk()) {
                        Message me = obtainUiMessage();
                        me.what = 1048833;
                        me.obj = response.list;
                        sendUiMessage(me);
                    } else {
                        showToast(getString(R.string.get_recommended_site_failure));
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.get_recommended_site_failure));
                }
                break;
            case 1048834:
                try {
                    // msg.obj is the boxed int that go() put there, either a grid position or -2.
                    int pos = Integer.parseInt(msg.obj.toString());
                    int id;
                    if (pos == -2) {
                        // -2 is only sent while tv2 is visible. tv2 is only made visible by the
                        // listener registered when the user's area exists, so getAreaEntity is
                        // non-null on this path.
                        id = UserManager.getInstance().getUser().getAreaEntity().getId();
                    } else {
                        id = gridAdapter.getItem(pos).getId();
                    }
                    SetAreasTask.CommonResponse response = new SetAreasTask().request("" + student.getCid(), id, this);
                    if (response != null && response.isOk() && response.isStatusOk()) {
                        Intent intent = new Intent();
                        // Echoes the caller's "position" extra back with RESULT_OK so the caller
                        // can tell which row changed.
                        intent.putExtra("position", getIntent().getIntExtra("position", 0));
                        setResult(Activity.RESULT_OK, intent);
                        // Leaving goes through UI code 1048836, which calls onBackPressed.
                        sendEmptyUiMessage(1048836);
                    } else if (response != null && response.getMsg() != null) {
                        showToast(response.getMsg());
                    } else {
                        showToast(getString(R.string.site_setup_failed));
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.site_setup_failed));
                }
                break;
        }
    }

    @Override
    protected void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void go(View view) {
        // The last choice wins. A grid tap hides tv2 and an own-area tap shows it, so a visible
        // tv2 means the own area was picked last. If neither was chosen, go() just leaves without
        // saving.
        if (findViewById(R.id.lcl).findViewById(R.id.tv2).getVisibility() == View.VISIBLE) {
            Message me = new Message();
            me.what = 1048834;
            me.obj = -2;
            sendBackgroundMessage(me);
        } else if (pos >= 0) {
            Message me = new Message();
            me.what = 1048834;
            me.obj = pos;
            sendBackgroundMessage(me);
        } else {
            onBackPressed();
        }
    }

    /**
     * Does nothing until the order has loaded. An empty mobile number shows a toast instead of
     * dialing.
     */
    public void call(View view) {
        if (student == null) {
            return;
        }
        String mobile = student.getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            AppUtils.intentDial(this, mobile);
        } else {
            showToast(getString(R.string.students_not_bound_phone_number));
        }
    }
}
