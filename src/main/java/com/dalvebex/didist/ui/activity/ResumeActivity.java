/*
 * Shows the logged-in student's résumé (introduction, dream, internship experience, skills and
 * major) and hands it to EditResumeActivity for editing. onCreate binds the views and posts
 * background message 1048832. handleBackgroundMessage then requests the résumé for the uid saved
 * in preferences, fetches the major category list, and stores the results in public fields. It
 * then posts the same code as a UI message, and handleUiMessage copies those fields into the text
 * views. The fields are the only state the two handlers share.
 */
package com.dalvebex.didist.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.Get_ResumeTask;
import com.dalvebex.didist.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * 简历界面
 */
public class ResumeActivity extends BaseNavigationFragmentActivity implements View.OnClickListener {

    private static final String TAG = "ResumeActivity";

    private TextView majorText;
    private TextView edit;
    private TextView jieshao;//自我介绍
    private TextView jineng;//技能
    private TextView mengxiang;//梦想
    private TextView jingli;//实习经历
    private ImageView back;

    /**
     * Filled by the category request in the list matching the device language. It stays an empty
     * list if that request fails or is not OK, so the edit screen can still be opened.
     */
    public List<String> majorCategoryList = new ArrayList<>();


    /**
     * Résumé values taken from the server response, written only in the background handler and
     * read in the UI handler. They start as null.
     */
    public String dream;
    public String intern;
    public String introduction;
    public String skill;
    public String major;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_resume);

        back = (ImageView) findViewById(R.id.iv_back);
        jieshao = (TextView) findViewById(R.id.edit_jieshao);
        mengxiang = (TextView) findViewById(R.id.edit_dream);
        jingli = (TextView) findViewById(R.id.edit_jingli);
        jineng = (TextView) findViewById(R.id.edit_jineng);
        majorText = (TextView) findViewById(R.id.edit_major);

        edit = (TextView) findViewById(R.id.tv_right);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the category list and the text the views currently show, so the editor
                // opens with the same content without a new request. This activity then finishes,
                // leaving the editor on top.
                Intent intent = new Intent(ResumeActivity.this, EditResumeActivity.class);
                intent.putStringArrayListExtra("majorCategoryList", (ArrayList<String>) majorCategoryList);
                //添加一个major的intent
                intent.putExtra("major", majorText.getText().toString());
                intent.putExtra("student_dream", mengxiang.getText().toString());
                intent.putExtra("skills", jineng.getText().toString());
                intent.putExtra("introduction", jieshao.getText().toString());
                intent.putExtra("experience", jingli.getText().toString());
                intent.putExtra("major", major);
                startActivity(intent);
                finish();
            }
        });
        //在后台请求简历信息
        sendEmptyBackgroundMessage(1048832);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);

        switch (msg.what) {
            // Runs only after the background step has stored the résumé fields. The code must
            // match the one that handleBackgroundMessage posts.
            case 1048832:
                jieshao.setText(introduction);
                mengxiang.setText(dream);
                jingli.setText(intern);
                jineng.setText(skill);
                majorText.setText(major);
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
                    Hashtable<String, Object> hashtable = new Hashtable<>();

                    Log.d(TAG, "Student_uid:" + PreferenceUtils.getString(this, "uid"));

                    // The server looks up the résumé by student_id, filled from the uid saved in
                    // preferences.
                    hashtable.put("student_id", PreferenceUtils.getString(this, "uid"));

                    // An AppException from this request jumps to showHttpError below, and no UI
                    // update is posted.
                    Get_ResumeTask.CommonResponse response = new Get_ResumeTask().request(hashtable, this);

                    // A null or non-OK response posts nothing, so the views keep whatever they
                    // showed before.
                    if (response != null && response.isOk()) {
                        //尝试读取专业分类列表
                        try {
                            // The category request has its own catch, so a failure there is only
                            // logged and the résumé is still shown.
                            MajorCategoriesListTask.CommonResponse response_category = new MajorCategoriesListTask().request(this);
                            if (response_category != null && response_category.isOk()) {
                                //获取分类列表成功
                                if (Locale.getDefault().getDisplayLanguage().equals("English")) {
                                    // getDisplayLanguage names the default locale's language in
                                    // that same locale. en_US gives "English" and takes this
                                    // branch, while zh_CN gives a Chinese name and falls through
                                    // to the Chinese list.
                                    majorCategoryList = response_category.majorCategoriesEnglish;
                                } else {
                                    majorCategoryList = response_category.majorCategoriesChinese;
                                }

                            }
                        } catch (AppException e) {
                            Log.e(TAG, "APP EXCEPTION:", e);
                        }

                        //获取简历信息成功

                        if (!TextUtils.isEmpty(response.student_dream)) {
                            // TextUtils.isEmpty treats null and "" alike. An empty value from the
                            // server therefore keeps the field's earlier value instead of clearing
                            // it.
                            dream = response.student_dream;
                        }

                        if (!TextUtils.isEmpty(response.intern)) {
                            intern = response.intern;
                        }
                        if (!TextUtils.isEmpty(response.introduction)) {
                            introduction = response.introduction;
                        }
                        if (!TextUtils.isEmpty(response.skill)) {
                            skill = response.skill;
                        }
                        if (!TextUtils.isEmpty(response.major)) {
                            major = response.major;
                        }

                        //进入UI处理程序
                        sendEmptyUiMessage(1048832);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    // After a failed résumé request, the fields and views stay unchanged and the
                    // user sees the HTTP error instead.
                    showHttpError();
                }
                break;
            default:
                break;
        }
    }
}
