/*
 * Shows the signed-in user's profile, avatar, review tags, star rating and comment list, and lets
 * the user edit the profile, change the avatar or open related editors. Each onResume queues three
 * background messages; the background handler makes server calls, stores results in fields, and
 * then posts a UI message with the same code family, so the UI handler fills the views. A login
 * refresh leads to loadData, which copies the cached UserManager user into the text views and tag
 * grid. The rating request fills commentEntity for the stars, and the comment-list request fills
 * commentListEntitys for the list adapter. Avatar changes run from a picker through a crop screen,
 * an upload and a cache purge before the image is shown again.
 */
package com.dalvebex.didist.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.constants.CommonConstants;
import com.dalvebex.didist.entity.AreaEntity;
import com.dalvebex.didist.entity.CommentEntity;
import com.dalvebex.didist.entity.CommentListEntity;
import com.dalvebex.didist.entity.EvaluationEntity;
import com.dalvebex.didist.entity.User;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.framework.base.LogUtil;
import com.dalvebex.didist.protocol.AudoLoginTask;
import com.dalvebex.didist.protocol.GetCommentListTask;
import com.dalvebex.didist.ui.adapter.CommentListAdapter;
import com.dalvebex.didist.ui.adapter.TagGridAdapter;
import com.dalvebex.didist.ui.dialog.PickPhotoDialog;
import com.dalvebex.didist.ui.widgets.CircleImageView;
import com.dalvebex.didist.ui.widgets.ExGridView;
import com.dalvebex.didist.ui.widgets.ScrollListView;
import com.dalvebex.didist.utils.FileUtils;
import com.dalvebex.didist.utils.JsonUtil;
import com.dalvebex.didist.utils.PreferenceUtils;
import com.dalvebex.didist.utils.ToastUtils;
import com.dalvebex.didist.utils.UserManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfInformationActivity extends BaseNavigationFragmentActivity implements View.OnClickListener {


    /**
     * Local copy of the UserManager user, read again in findViews and loadData, so edits made
     * elsewhere show after the next loadData.
     */
    private User user;

    private CircleImageView iv;
    /**
     * Temp file path for a camera capture; handed to PickPhotoDialog and read back when request
     * 101 returns.
     */
    private String photoPath;

    private ScrollListView lv;
    private TextView tvName, name, tvHours, weChatId, address, skypeId, email, education, sex, major, birthday, mengxiang, edit;
    private TextView hope_place;
    private LinearLayout btn_resume, btn_workserver, lineargongsipingjia, lineargridview;
    private ExGridView gridView;
    private Button ok;
    private ImageView iv_comment1, iv_comment2, iv_comment3, iv_comment4, iv_comment5;
    private ImageView menuIv;
    private LinearLayout linearzhengtipingjia;
    /**
     * Written by the rating HTTP callback and read by the UI handler for REQUEST_COMMENT; it stays
     * null until a response with non-empty data arrives.
     */
    public CommentEntity commentEntity;
    /**
     * Set by the REQUEST_COMMENT background work and read by the UI handler for REQUEST_COMMENT_2
     * to refill the list adapter.
     */
    public List<CommentListEntity> commentListEntitys;
    private List<EvaluationEntity> list;
    private TagGridAdapter tagGridAdapter;
    private CommentListAdapter adapter;
    private TextView tv_schoolname;

    private List eduList = new ArrayList();
    /**
     * addrServer is built in loadData as "city district" and stays null until loadData has run, so
     * an early click on the work-area button passes null.
     */
    private String addrServer, eduLevel = "";

    private AreaEntity entity;
    private AreaEntity areaEntity;

    /**
     * Wires up the views and the edit button; no data is loaded here because onResume queues the
     * requests each time the screen shows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_self_information);
        setBackBackground(R.drawable.back);
        setTitle("");

        findViews();

        photoPath = FileUtils.getTakePhotoTempPath();
        if (!isLogin() || UserManager.getInstance().getUser().getVerified() == 1) {
        }
        // Passes the texts currently on screen, plus the raw degree and sex codes from the user
        // object, to the profile editor; on return onResume queues the requests again, and a
        // successful login refresh redraws the fields.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelfInformationActivity.this, EditProfileActivity.class);
                intent.putExtra("name", name.getText());
                intent.putExtra("degree", user.getDegree());
                intent.putExtra("sex", user.getSex());
                intent.putExtra("resident", address.getText());
                intent.putExtra("email", email.getText());
                intent.putExtra("weChatId", weChatId.getText());
                intent.putExtra("skypeId", skypeId.getText());
                intent.putExtra("schoolname",tv_schoolname.getText());
                intent.putExtra("birthday",birthday.getText());
                startActivity(intent);
            }
        });
    }

    @SuppressLint("CutPasteId")
    private void findViews() {
        user = UserManager.getInstance().getUser();
        tvName = (TextView) findViewById(R.id.tv_name);//姓名
        name = (TextView) findViewById(R.id.name);
        hope_place = (TextView) findViewById(R.id.hope_place);
        tvHours = (TextView) findViewById(R.id.tv_hours);
        weChatId = (TextView) findViewById(R.id.wechat);//微信
        address = (TextView) findViewById(R.id.address);//live
        skypeId = (TextView) findViewById(R.id.skype);//skype
        email = (TextView) findViewById(R.id.email);//email
        iv = (CircleImageView) findViewById(R.id.iv);//头像
        education = (TextView) findViewById(R.id.edu_level);//学历
        sex = (TextView) findViewById(R.id.sex);//性别
        birthday = (TextView) findViewById(R.id.birthday);//生日
        lv = (ScrollListView) findViewById(R.id.lv);
        mengxiang = (TextView) findViewById(R.id.mengxiang);
        lineargongsipingjia = (LinearLayout) findViewById(R.id.lineargongsipingjia);
        lineargridview = (LinearLayout) findViewById(R.id.lineargridview);
        iv.setOnClickListener(this);
        tv_schoolname = (TextView) findViewById(R.id.tv_schoolname);//毕业院校
        major = (TextView) findViewById(R.id.major);
        btn_resume = (LinearLayout) findViewById(R.id.btn_resume);
        btn_workserver = (LinearLayout) findViewById(R.id.btn_workserver);
        gridView = (ExGridView) findViewById(R.id.gv);
        edit = (TextView) findViewById(R.id.tv_right);
        edit.setText(getString(R.string.edit));
        edit.setTextColor(getResources().getColor(R.color.c_white));
        iv_comment1 = (ImageView) findViewById(R.id.iv_comment1);
        iv_comment2 = (ImageView) findViewById(R.id.iv_comment2);
        iv_comment3 = (ImageView) findViewById(R.id.iv_comment3);
        iv_comment4 = (ImageView) findViewById(R.id.iv_comment4);
        iv_comment5 = (ImageView) findViewById(R.id.iv_comment5);
        tagGridAdapter = new TagGridAdapter(this);
        adapter = new CommentListAdapter(this);

        if (tagGridAdapter == null) {
            lineargongsipingjia.setVisibility(View.GONE);
            lineargridview.setVisibility(View.GONE);
            linearzhengtipingjia.setVisibility(View.GONE);
            lv.setVisibility(View.GONE);
            ok.setVisibility(View.GONE);
        } else {
            gridView.setAdapter(tagGridAdapter);
        }
        if (adapter == null) {
            linearzhengtipingjia.setVisibility(View.GONE);
            lv.setVisibility(View.GONE);
            ok.setVisibility(View.GONE);
        } else {
            lv.setAdapter(adapter);
        }

        btn_resume.setOnClickListener(this);
        btn_workserver.setOnClickListener(this);
        findViewById(R.id.btn_train).setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        sendEmptyBackgroundMessage(REQUEST_RESUME);
        sendEmptyBackgroundMessage(REQUEST_ROUND_AGETN);
        LogUtil.d("评价:", "onresume");
        sendEmptyBackgroundMessage(REQUEST_COMMENT);
    }

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Fills the profile views from the current UserManager user and rebuilds the review tag grid.
     * It is called from the UI handler for REQUEST_ROUND_AGETN.
     */
    private void loadData() {

        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");

        user = UserManager.getInstance().getUser();
        String birthday_ = user.getBirthday();

        // birthday is stored in seconds
        String lastbirthday = "";
        // The stored value is in seconds and Date wants milliseconds, so 86400 becomes 86400000
        // ms, one day after the epoch; an empty value leaves the birthday blank, and a non-numeric
        // value makes parseLong throw.
        if (!TextUtils.isEmpty(birthday_)) {
            Long birthdays = Long.parseLong(birthday_) * 1000L;
            Date dt = new Date(birthdays);
            lastbirthday = sd.format(dt);
        }

        tvName.setText(user.getName() + "      " + user.getAge() + getResources().getString(R.string.years));
        mengxiang.setText(user.getStudent_dream());
        hope_place.setText(user.getCity() + " " + user.getDistrict());
        tv_schoolname.setText(user.getSchoolname());
        major.setText(user.getMajor());
        // A sex code of 1 shows the male string; any other value, including 0, shows the female
        // string.
        sex.setText(user.getSex() == 1 ? getString(R.string.m) : getString(R.string.f));//性别
        birthday.setText(lastbirthday);
        name.setText(user.getName());
        address.setText(user.getAddress());
        email.setText(user.getEmail());
        weChatId.setText(user.getWeChatId());
        skypeId.setText(user.getSkypeId());
        education.setText(user.getDegree() == 1 ? getString(R.string.undergraduate_course) : getString(R.string.postgraduate_course));
        // The degree code is used as an index into the education string array, so it must be
        // between 0 and the array length minus one or get throws; this text is what the view
        // finally shows.
        eduList = Arrays.asList(getResources().getStringArray(R.array.education));
        eduLevel = (String) eduList.get(user.getDegree());
        education.setText(eduLevel);
        list = user.getReviews();
        // The old tags are cleared before the new review list is added, so repeated resumes do not
        // stack duplicate tags.
        tagGridAdapter.getDatas().clear();
        tagGridAdapter.addDatas(list);


        if (UserManager.getInstance().getUser().getAvatar().contains("://")) {
            imageLoader.displayImage("" + UserManager.getInstance().getUser().getAvatar(), iv, getDisplayImageOptions());
        } else {
            imageLoader.displayImage("http://" + UserManager.getInstance().getUser().getAvatar(), iv, getDisplayImageOptions());
        }

        // Saved for the work-area editor opened by btn_workserver.
        addrServer = user.getCity() + " " + user.getDistrict();

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        Intent i = null;
        switch (v.getId()) {
            //头像更新
            case R.id.iv:
                new PickPhotoDialog(this, photoPath).show();
                break;
            case R.id.btn_resume: {
                intent = new Intent(this, ResumeActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.btn_workserver: {
                i = new Intent(this, ServiceAreaUpdateActivity.class);
                i.putExtra("addrServer", addrServer);
                startActivity(i);
            }
            break;

            case R.id.btn_train: {
                i = new Intent(this, TrainAddUpdateActivity.class);
                // The user's current area entity is handed over; the edited one returns in
                // onActivityResult under code 103.
                i.putExtra("entity", user.getAreaEntity());
                startActivityForResult(i, 103);
            }
            break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {//拍照
            File file = new File(photoPath);
            // The capture writes to photoPath, so the crop step is skipped when no file was
            // written there.
            if (file.exists()) {
                goCrop(file.getAbsolutePath());
            }
        } else if (requestCode == 102 && resultCode == RESULT_OK) {//本地
            // The gallery URI is passed as a string path to the crop screen.
            goCrop(data.getData().toString());
        } else if (requestCode == 103 && resultCode == RESULT_OK) {//工作地点毕业
            // Both messages below go to the UI handler, not the background one, so they redraw
            // from the cached user without calling the server again.
            areaEntity = (AreaEntity) data.getSerializableExtra("entity");
            sendEmptyUiMessage(REQUEST_RESUME);
            sendEmptyUiMessage(REQUEST_ROUND_AGETN);
        } else if (requestCode == 1110 && resultCode == RESULT_OK) {
            String stringExtra = data.getStringExtra("result");
            uploadPhoto(stringExtra);
        }
    }

    /**
     * Starts the crop screen with the source path; "backPath" true asks it to return a result
     * path, which comes back under 1110 in the "result" extra.
     */
    private void goCrop(String path) {
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("path",path);
        intent.putExtra("backPath",true);
        startActivityForResult(intent,1110);

    }

    public void uploadPhoto(String path) {
        // The loading indicator shown here is dismissed in uploadPhotoCall on both the success and
        // the error path; 7 is passed through to the base upload.
        showLoading();
        super.uploadPhoto(path, 7);
    }

    @Override
    public void uploadPhotoCall(int msgId, int status, String msg) {
        super.uploadPhotoCall(msgId, status, msg);
        if (status == 1) {
            try {
                JSONObject jsonObject = new JSONObject(msg);

                if (jsonObject.getInt("status") == 1) {
                    String url = jsonObject.getJSONObject("data").getString("avatar");

                    // The new avatar URL goes into the shared user so every screen reading
                    // UserManager sees it, and REQUEST_RESUME redraws the avatar.
                    UserManager.getInstance().getUser().setAvatar(url);
                    sendEmptyUiMessage(REQUEST_RESUME);
                    // Both caches are cleared so the loader fetches the new image, even if the
                    // server reuses the same URL.
                    imageLoader.clearMemoryCache();
                    imageLoader.clearDiskCache();
                    showToast(getString(R.string.avatar_modified_successfully));
                    dismiss();

                    // Returning here keeps the shared error path below from running after a
                    // successful upload.
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        showHttpError();
        dismiss();
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case REQUEST_RESUME://头像

                if (UserManager.getInstance().getUser().getAvatar().contains("://")) {
                    imageLoader.displayImage("" + UserManager.getInstance().getUser().getAvatar(), iv, getDisplayImageOptions());
                } else {
                    imageLoader.displayImage("http://" + UserManager.getInstance().getUser().getAvatar(), iv, getDisplayImageOptions());
                }

                break;
            case REQUEST_ROUND_AGETN:
                loadData();
                break;
            case REQUEST_COMMENT:
                LogUtil.d("进入ui,msg03");
                // The score arrives as a string and must parse as an integer. Values above 5 are
                // capped, so 7 shows five stars, while 0 or a negative value falls to setComment's
                // default and shows none.
                if (commentEntity != null && !TextUtils.isEmpty(commentEntity.getScore())) {
                    int cmt = Integer.parseInt(commentEntity.getScore());
                    int five=5;
                    Log.e("---cmt---", cmt + "");
                    setComment(cmt <= five ? cmt : five);
                    LogUtil.d("评价",""+cmt+"uimsg");
                }
                break;//评论
            case REQUEST_COMMENT_2:
                // The list is replaced as a whole and the adapter is told to redraw; a null result
                // leaves the previous list on screen.
                if (commentListEntitys != null) {
                    adapter.setData(commentListEntitys);
                    adapter.notifyDataSetChanged();
                }
                break;//显示列表
            default:
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        LogUtil.d("进入后台处理");

        switch (msg.what) {
            case REQUEST_RESUME://刷新头像
                try {
                    Hashtable<String, Object> table = new Hashtable<String, Object>();
                    table.put("student_id", PreferenceUtils.getString( SelfInformationActivity.this, "uid"));
                    Log.e("uid", PreferenceUtils.getString(SelfInformationActivity.this, "uid"));
                    // The login task is sent the stored uid as student_id; only a non-null OK
                    // response triggers loadData, so the view keeps its old values after a failure
                    // or an AppException.
                    AudoLoginTask.CommonResponse response = new AudoLoginTask().request(table, this);
                    if (null != response && response.isOk()) {
                        sendEmptyUiMessage(REQUEST_ROUND_AGETN);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_ROUND_AGETN:
                LogUtil.d("进入bgmsg02");
                // The rating is fetched with an async GET keyed by the stored uid; the callback
                // fills commentEntity and posts REQUEST_COMMENT only when the "data" field is
                // non-empty.
                HttpUtils_2 http = new HttpUtils_2();
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("uid", PreferenceUtils.getString(SelfInformationActivity.this, "uid"));
                http.send(HttpRequest.HttpMethod.GET, CommonConstants.url("http://203.0.113.10:9090/internserver11/Home/Hr/get_hr_comment"), params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String result = responseInfo.result;
                                LogUtil.d("请求结果" + result);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // getString throws JSONException when "data" is missing, and
                                    // the catch below then drops the response without updating the
                                    // stars.
                                    String data = jsonObject.getString("data");
                                    LogUtil.d("数据:", data);
                                    {
                                        if (!TextUtils.isEmpty(data)) {
                                            commentEntity = JsonUtil.getInstance().fromJSON(CommentEntity.class, data);
                                            sendEmptyUiMessage(REQUEST_COMMENT);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // A failed rating request only shows a toast; the stars keep what
                                // they last showed.
                                ToastUtils.show("网络请求失败");
                            }
                        });
                break;
            case REQUEST_COMMENT: {

                try {
                    Hashtable<String, Object> table = new Hashtable<String, Object>();
                    table.put("uid", PreferenceUtils.getString(SelfInformationActivity.this, "uid"));
                    // Besides an OK status, the response must carry a non-null list before it
                    // replaces commentListEntitys.
                    GetCommentListTask.CommonResponse response = new GetCommentListTask().request(table, this);
                    if (null != response && response.isOk() && response.commentListEntitys != null) {
                        commentListEntitys = response.commentListEntitys;
                        sendEmptyUiMessage(REQUEST_COMMENT_2);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
            break;//请求评论
            default:
                break;
        }
    }

    /**
     * Message codes shared by both handlers; each code means the fetch step in
     * handleBackgroundMessage and the view step in handleUiMessage.
     */
    private static final int REQUEST_RESUME = 1048832;
    private static final int REQUEST_ROUND_AGETN = 1048833;
    private static final int REQUEST_COMMENT = 1048834;
    private static final int REQUEST_COMMENT_2 = 1048835;

    /**
     * Builds new options on each call: the default head icon while loading, for an empty URI and
     * on failure, memory and disk caching, power-of-two downsampling, and RGB_565 at 2 bytes per
     * pixel instead of 4. The second displayer call replaces the first, so the fade-in displayer
     * with zero duration is used.
     */
    public DisplayImageOptions getDisplayImageOptions() {
        DisplayImageOptions options;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_default_headicon)
                .showImageForEmptyUri(R.drawable.img_default_headicon)
                .showImageOnFail(R.drawable.img_default_headicon)
                .resetViewBeforeLoading(false)
                .delayBeforeLoading(0)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .displayer(new FadeInBitmapDisplayer(0)).handler(new Handler())
                .build();
        return options;
    }

    //设置职信星级
    public void setComment(int cmt) {
        LogUtil.d("评价:", cmt + "分数为:");
        for (ImageView star : new ImageView[] { iv_comment1, iv_comment2, iv_comment3, iv_comment4, iv_comment5 }) {
            star.setImageResource(R.drawable.xiaohuangxing_no);
        }
        switch (cmt) {
            case 1:
                iv_comment1.setImageResource(R.drawable.dahuangxing_yes);
                break;
            case 2:
                iv_comment1.setImageResource(R.drawable.dahuangxing_yes);
                iv_comment2.setImageResource(R.drawable.dahuangxing_yes);
                break;
            case 3:
                iv_comment1.setImageResource(R.drawable.dahuangxing_yes);
                iv_comment2.setImageResource(R.drawable.dahuangxing_yes);
                iv_comment3.setImageResource(R.drawable.dahuangxing_yes);
                break;
            case 4:
                iv_comment1.setImageResource(R.drawable.dahuangxing_yes);
                iv_comment2.setImageResource(R.drawable.dahuangxing_yes);
                iv_comment3.setImageResource(R.drawable.dahuangxing_yes);
                iv_comment4.setImageResource(R.drawable.dahuangxing_yes);
                break;
            case 5:
                iv_comment1.setImageResource(R.drawable.dahuangxing_yes);
                iv_comment2.setImageResource(R.drawable.dahuangxing_yes);
                iv_comment3.setImageResource(R.drawable.dahuangxing_yes);
                iv_comment4.setImageResource(R.drawable.dahuangxing_yes);
                iv_comment5.setImageResource(R.drawable.dahuangxing_yes);
                break;
            default:
                iv_comment1.setImageResource(R.drawable.xiaohuangxing_no);
                iv_comment2.setImageResource(R.drawable.xiaohuangxing_no);
                iv_comment3.setImageResource(R.drawable.xiaohuangxing_no);
                iv_comment4.setImageResource(R.drawable.xiaohuangxing_no);
                iv_comment5.setImageResource(R.drawable.xiaohuangxing_no);
                break;
        }
    }
}
