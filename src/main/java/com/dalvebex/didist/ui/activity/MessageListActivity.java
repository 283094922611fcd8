/*
 * Shows two switchable lists: notification messages fetched from the server for the stored "uid",
 * and events read back from a serialized cache file. Work is split by message code: onCreate
 * queues background codes, handleBackgroundMessage does the fetch or file read, and
 * handleUiMessage applies the result to the views. The same number can mean different things on
 * each side; for example, 1048833 re-reads the cache in the background handler but hides the
 * message list in the UI handler. Clicking a message opens a detail or evaluation screen chosen by
 * its flag, and clicking an event opens its URL.
 */
package com.dalvebex.didist.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.app.MCApplication;
import com.dalvebex.didist.base.BaseNavigationFragmentActivity;
import com.dalvebex.didist.entity.EventEntity;
import com.dalvebex.didist.entity.MessageEntity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.framework.base.LogUtil;
import com.dalvebex.didist.protocol.GetNotificationsTask;
import com.dalvebex.didist.ui.adapter.EventListAdapter;
import com.dalvebex.didist.ui.adapter.MessageListAdapter;
import com.dalvebex.didist.utils.PreferenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseNavigationFragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static String TAG = "MessageListActivity";
    /**
     * Replaced wholesale by the background handler with the server's list. onItemClick indexes
     * into this field, so it must stay the same list the adapter was last given in
     * handleUiMessage.
     */
    public List<MessageEntity> list = new ArrayList<MessageEntity>();
    private ListView listview = null;
    private MessageListAdapter adapter = null;
    private Context context = null;
    private ViewPager viewPager;
    private List<ViewGroup> pageViews = new ArrayList<>();
    private EventListAdapter eventAdapter;
    /**
     * The event click listener reads positions from this field, so it is expected to line up with
     * what eventAdapter shows.
     */
    public List<EventEntity> eventData = new ArrayList<>();
    private ListView eventListview;
    private TextView tv_event,tv_message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_message);
        Log.d(TAG, "WithIn OnCreate()");
        this.context = this;
        adapter = new MessageListAdapter(this);
        listview = (ListView) findViewById(R.id.messagelistview);
        imageView = (ImageView) findViewById(R.id.imageView);
        setTitle(getString(R.string.message_center));
        listview.setAdapter(adapter);
        // Queues the notification fetch; the list stays empty until the UI handler receives the
        // result.
        sendEmptyBackgroundMessage(1048832);
        listview.setOnItemClickListener(this);


        eventListview=(ListView)findViewById(R.id.event_listvie);
        eventListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
               // Each event carries a URL that is parsed and opened with ACTION_VIEW, which leaves
               // the choice of app to the system.
               String url=eventData.get(position).url;
                Intent intent=new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        tv_event=(TextView)findViewById(R.id.event);
        tv_message=(TextView)findViewById(R.id.message);
        tv_event.setOnClickListener(this);
        tv_message.setOnClickListener(this);
        eventAdapter=new EventListAdapter(this);

        // getMsg returns an empty list rather than null when the cache cannot be read, so the
        // adapter always gets a list.
        eventData=getMsg();
        eventAdapter.setData(eventData);
        // In the background handler this code reloads the cache into eventData. It does not call
        // eventAdapter.setData again.
        sendEmptyBackgroundMessage(1048833);

        eventListview.setAdapter(eventAdapter);
    }

    private ImageView imageView;
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1048832:
                Log.d(TAG, "WithIn MsgConstants.MSG_01");
                // Hands the list stored by the background fetch to the adapter and redraws it.
                adapter.setData(list);
                adapter.notifyDataSetChanged();
                break;
            case 1048833:
                Log.d(TAG,"WithIn MsgConstants.MSG_02");
                // Sent when the server returned an empty list: the message list is hidden and
                // imageView is shown in its place.
                listview.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 1048832:
                try {
                    Log.d(TAG, "WithIn handleBackgroundMessage MSG_01");
                    String uid = PreferenceUtils.getString(this, "uid");
                    GetNotificationsTask.CommonResponse response = new GetNotificationsTask().request(uid, this);
                    // A null or failed response sends no UI message, so the list keeps its
                    // previous contents, which is empty on first load.
                    if (response != null && response.isOk()) {
                        list = response.list;
                        // The list size decides the UI code: a non-empty list is shown, and an
                        // empty one switches to the image view.
                        if (response.list.size() > 0) {
                            sendEmptyUiMessage(1048832);
                        } else {
                            sendEmptyUiMessage(1048833);
                        }
                    }
                } catch (AppException e) {
                    // A failed request is only logged and the screen is left unchanged.
                    e.printStackTrace();
                }
                break;
            case 1048833:
                eventData=getMsg();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Log.d(TAG, "WithIn handleBackgroundMessage MSG_01");
        MessageEntity msg = list.get(pos);
        String flag = msg.getFlag();
        String uid = msg.getUid();
        String hrid = msg.getHrId();
        String orderId = msg.getOrder_id();
        Log.d(TAG, "WithIn flag : " + flag);
        // Flags "0", "2", "3", "5" and "7" open DetailsActivity, and any other flag opens
        // StudentEvaluateActivity. Because only these five digit strings reach Integer.parseInt,
        // the parse cannot fail here. For example, flag "3" gives an int extra of 3.
        if (flag.equals("0") || flag.equals("2") || flag.equals("3") || flag.equals("5") || flag.equals("7")) {
            Log.d(TAG, "WithIn flag equals 0");
            Intent intent = new Intent(this, DetailsActivity.class);
            intent.putExtra("flag", Integer.parseInt(flag));
            intent.putExtra("isMsgNotification", true);
            // Concatenating with "" turns a null id into the text "null" instead of a null extra.
            intent.putExtra("id", "" + uid);
            intent.putExtra("hr_id", "" + hrid);
            intent.putExtra("order_id", "" + orderId);
            this.startActivity(intent);
        } else {
            Log.d(TAG, "WithIn else");
            Intent intent = new Intent(this, StudentEvaluateActivity.class);
            intent.putExtra("order_id", "" + orderId);
            intent.putExtra("hr_id", "" + hrid);
            intent.putExtra("uid", "" + uid);
            this.startActivity(intent);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.message:
                // The selected tab gets opaque white and the other gets alpha 120 of 255, which
                // dims it. Only the visibility of the two lists changes, and neither is reloaded.
                tv_message.setTextColor(Color.rgb(255, 255, 255));
                tv_event.setTextColor(Color.argb(120 , 255, 255, 255));
                eventListview.setVisibility(View.INVISIBLE);
                listview.setVisibility(View.VISIBLE);
                break;
            case R.id.event:
                tv_message.setTextColor(Color.argb(120 , 255, 255, 255));
                tv_event.setTextColor( Color.rgb(255, 255, 255));
                eventListview.setVisibility(View.VISIBLE);
                listview.setVisibility(View.INVISIBLE);
                break;
        }

    }
    //读取缓存的活动数据
    public ArrayList<EventEntity> getMsg() {
        // Reads the file "ojb" in the application cache directory and expects one serialized
        // ArrayList of EventEntity. Each entry's msg and url are logged before the list is
        // returned.
        String dir = MCApplication.getContext().getCacheDir().getAbsolutePath();
        File f = new File(dir, "ojb");
        ArrayList<EventEntity> ll = new ArrayList<>();
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(
                f))) {
            if (f.exists()) {
                ll = (ArrayList<EventEntity>) ois.readObject();
                for (EventEntity e : ll) {
                    LogUtil.d("取出msg",e.msg+e.url);
                }
                return ll;
            }
        } catch (IOException e) {
            // If the file is missing or unreadable, or the stored class is unknown, the exception
            // is logged and control falls through to return a new empty list.
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        ArrayList<EventEntity> ll2 = new ArrayList<>();

        return ll2;
    }



}
