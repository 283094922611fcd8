/*
 * Adds a new training ground or updates the one passed in as the entity extra, then hands the
 * server's saved entity back to the caller. onCreate pre-fills the name and address fields when an
 * entity is present. next validates both fields and posts a background message, whose handler
 * sends SetTrainAreaTask and returns RESULT_OK with the response entity.
 */
package com.dalvebex.didist.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.entity.AreaEntity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.SetTrainAreaTask;

/**
 * 新增or更新训练场
 */
public class TrainAddUpdateActivity extends BaseNavigationFragmentActivity implements View.OnClickListener {
    private TextView name, addr;
    /**
     * Null when adding; when present, its id selects the record to update and its fields pre-fill
     * the form.
     */
    private AreaEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_train_addr);
        setTitle(getString(R.string.training_course));
        setBackBackground(R.drawable.img_sample_back);
        entity = (AreaEntity) getIntent().getSerializableExtra("entity");
        name = (TextView) findViewById(R.id.name);
        addr = (TextView) findViewById(R.id.addr);
        if (entity != null) {
            name.setText(entity.getName());
            addr.setText(entity.getAddr());
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 校验名称和地址后发送后台消息
     */
    public void next(View v) {
        // Name is checked before address, so with both fields blank only the name prompt appears.
        if (TextUtils.isEmpty(getValue(name))) {
            showToast(getString(R.string.please_enter_the_name_of_training_ground));
            return;
        }
        if (TextUtils.isEmpty(getValue(addr))) {
            showToast(getString(R.string.please_enter_the_address_of_training_ground));
            return;
        }
        sendEmptyBackgroundMessage(1048832);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 1048832:
                try {
                    // Without an entity the request is sent with id 0 instead of an existing
                    // record's id.
                    SetTrainAreaTask.CommonResponse response = new SetTrainAreaTask().request(entity == null ? 0 : entity.getId(),
                            getValue(name), getValue(addr), this);
                    // Success needs a non-null response that is ok and has an ok status; any other
                    // outcome, including an exception, shows the HTTP error and keeps the screen
                    // open.
                    if (response != null && response.isOk() && response.isStatusOk()) {
                        setResult(Activity.RESULT_OK, new Intent().putExtra("entity", response.entity));
                        finish();
                    } else {
                        showHttpError();
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    showHttpError();
                }
                break;
        }
    }
}
