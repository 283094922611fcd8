/*
 * Collects a student's star rating and written comment for an order and submits them. The order,
 * hr and user ids come from the launching intent. Star taps post UI messages whose handler redraws
 * the five stars and stores rating, while tapping a label appends its text to the comment box.
 * Submit checks that a rating and non-empty text exist, then posts a background message;
 * handleBackgroundMessage builds an Evaluate, serialises it to JSON and sends it with PingjiaTask.
 * On success the app returns to CourseActivity, otherwise a toast is shown.
 */
package com.dalvebex.didist.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.entity.Evaluate;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.protocol.PingjiaTask;
import com.dalvebex.didist.utils.JsonUtil;

import java.util.Hashtable;

public class StudentEvaluateActivity extends BaseNavigationFragmentActivity {
    /**
     * log tag
     */
    private static String TAG = "StudentEvaluateAcitity";
    private Button submit;
    private EditText content;
    private ImageView firstStar, secondStar, thirdStar, fourthStar,
            fifthStar;
    private String order_id;
    private TextView lable_01, lable_02, lable_03, lable_04, lable_05, lable_06;
    /**
     * Star count chosen by the user: it stays 0 until a star is tapped, then holds 1 to 5 as set
     * in handleUiMessage, and submit refuses to send while it is 0.
     */
    private int rating;
    /**
     * Text read from the comment box when submit is tapped; the background request reads this
     * field rather than the view.
     */
    private String comment;
    private String hr_id;
    private String uid;
    /**
     * Accumulates the text of each tapped label followed by two spaces; tapping the same label
     * again appends it a second time.
     */
    private StringBuffer label = new StringBuffer("");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evalue);
        setTitle(getString(R.string.evaluation));
        setBackBackground(R.drawable.back);
        // All three extras are read once here and passed unchanged into the Evaluate request; a
        // missing extra leaves its field null.
        order_id = getIntent().getStringExtra("order_id");
        hr_id = getIntent().getStringExtra("hr_id");
        uid = getIntent().getStringExtra("uid");
        submit = (Button) findViewById(R.id.submit);
        content = (EditText) findViewById(R.id.content);
        firstStar = (ImageView) findViewById(R.id.firststar);
        secondStar = (ImageView) findViewById(R.id.secondstar);
        thirdStar = (ImageView) findViewById(R.id.thirdstar);
        fourthStar = (ImageView) findViewById(R.id.fourthstar);
        fifthStar = (ImageView) findViewById(R.id.fifthstar);
        lable_01 = (TextView) findViewById(R.id.label_01);
        lable_02 = (TextView) findViewById(R.id.label_02);
        lable_03 = (TextView) findViewById(R.id.label_03);
        lable_04 = (TextView) findViewById(R.id.label_04);
        lable_05 = (TextView) findViewById(R.id.label_05);
        lable_06 = (TextView) findViewById(R.id.label_06);
        // Each of the six label listeners appends the label's text plus two spaces both to label
        // and to the end of the comment box, so chosen labels become part of the submitted
        // comment; tapping a label reading A twice gives "A  A  " in both.
        lable_01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                label.append(lable_01.getText().toString() + "  ");
                content.append(lable_01.getText().toString() + "  ");

            }
        });

        lable_02.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                label.append(lable_02.getText().toString() + "  ");
                content.append(lable_02.getText().toString() + "  ");

            }
        });

        lable_03.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                label.append(lable_03.getText().toString() + "  ");
                content.append(lable_03.getText().toString() + "  ");

            }
        });

        lable_04.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                label.append(lable_04.getText().toString() + "  ");
                content.append(lable_04.getText().toString() + "  ");

            }
        });

        lable_05.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                label.append(lable_05.getText().toString() + "  ");
                content.append(lable_05.getText().toString() + "  ");

            }
        });

        lable_06.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                label.append(lable_06.getText().toString() + "  ");
                content.append(lable_06.getText().toString() + "  ");

            }
        });
        // UI message ids 1048832..1048836 select one to five stars
        firstStar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendEmptyUiMessage(1048832);

            }
        });
        secondStar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendEmptyUiMessage(1048833);

            }
        });

        thirdStar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendEmptyUiMessage(1048834);

            }
        });

        fourthStar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendEmptyUiMessage(1048835);

            }
        });

        fifthStar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendEmptyUiMessage(1048836);

            }
        });
        content.setText(label.toString());

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The comment is captured in the click handler, so the request later sends the
                // text exactly as it was at the moment of the tap.
                comment = content.getText().toString();
                // Both a star rating and non-empty text are required; with rating 3 and an empty
                // box the toast appears and nothing is sent.
                if (rating == 0 || comment.equals("")) {
                    showToast(R.string.please_rate);
                } else {
                    // Same numeric id as the one-star UI message, but it goes to
                    // handleBackgroundMessage, whose switch treats it as the submit request.
                    sendEmptyBackgroundMessage(1048832);
                }

            }
        });

    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Each case shows img_lm on the stars up to the tapped one and img_ll on the rest, then
        // records the count; for example 1048834 fills the first three stars and sets rating to 3.
        // Ids outside these five change nothing.
        switch (msg.what) {
            case 1048832:
                firstStar.setImageResource(R.drawable.img_lm);
                secondStar.setImageResource(R.drawable.img_ll);
                thirdStar.setImageResource(R.drawable.img_ll);
                fourthStar.setImageResource(R.drawable.img_ll);
                fifthStar.setImageResource(R.drawable.img_ll);
                rating = 1;
                break;
            case 1048833:
                firstStar.setImageResource(R.drawable.img_lm);
                secondStar.setImageResource(R.drawable.img_lm);
                thirdStar.setImageResource(R.drawable.img_ll);
                fourthStar.setImageResource(R.drawable.img_ll);
                fifthStar.setImageResource(R.drawable.img_ll);
                rating = 2;
                break;
            case 1048834:
                firstStar.setImageResource(R.drawable.img_lm);
                secondStar.setImageResource(R.drawable.img_lm);
                thirdStar.setImageResource(R.drawable.img_lm);
                fourthStar.setImageResource(R.drawable.img_ll);
                fifthStar.setImageResource(R.drawable.img_ll);
                rating = 3;
                break;
            case 1048835:
                firstStar.setImageResource(R.drawable.img_lm);
                secondStar.setImageResource(R.drawable.img_lm);
                thirdStar.setImageResource(R.drawable.img_lm);
                fourthStar.setImageResource(R.drawable.img_lm);
                fifthStar.setImageResource(R.drawable.img_ll);
                rating = 4;
                break;
            case 1048836:
                firstStar.setImageResource(R.drawable.img_lm);
                secondStar.setImageResource(R.drawable.img_lm);
                thirdStar.setImageResource(R.drawable.img_lm);
                fourthStar.setImageResource(R.drawable.img_lm);
                fifthStar.setImageResource(R.drawable.img_lm);
                rating = 5;
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        PingjiaTask logtask;
        Hashtable<String, Object> params;
        PingjiaTask.CommonResponse response = null;
        switch (msg.what) {
            case 1048832:
                try {
                    // Curid and tags are sent as empty strings, so the chosen labels reach the
                    // server only as part of the comment text.
                    Evaluate paras = new Evaluate();
                    paras.setHrid(hr_id);
                    paras.setOrder_id(order_id);
                    paras.setUid(uid);
                    paras.setScore(rating);
                    paras.setComment(comment);
                    paras.setCurid("");
                    paras.setTags("");
                    params = new Hashtable<String, Object>();
                    // The whole Evaluate object becomes one JSON string, passed as the single
                    // "json" parameter of the request.
                    String json = JsonUtil.getInstance().toJSON(paras);
                    params.put("json", json);
                    logtask = new PingjiaTask();
                    response = logtask.request(params, this);
                    // A null response and one not reporting ok both count as failure and only show
                    // a toast; an AppException thrown by the request shows the HTTP error instead.
                    if (response != null && response.isOk()) {
                        showToast(getString(R.string.evaluated));
                        Intent intent = new Intent(StudentEvaluateActivity.this,
                                CourseActivity.class);
                        // CLEAR_TOP removes activities stacked above an existing CourseActivity,
                        // position 1 is passed as an extra, and finish then closes this screen
                        // too.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("position", 1);
                        startActivity(intent);
                        finish();
                    } else {
                        showToast("Review not set");
                    }
                } catch (AppException e) {
                    showHttpError();
                }
                break;

            default:
                break;
        }
    }

}
