/*
 * Builds a three-tab screen from sample fragments. Each fragment is created by buildFragment with
 * a label in its "value" argument and registered with the tab host under a tab id. initView is
 * called once all three have been added.
 */
package com.dalvebex.didist.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.BaseTabHostFragmentActivity;
import com.dalvebex.didist.ui.fragment.SampleFragmentFirst;
import com.dalvebex.didist.ui.fragment.SampleFragmentSecond;
import com.dalvebex.didist.ui.fragment.SampleFragmentThird;

public class SampleTabhostFragmentActivity extends BaseTabHostFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_tabhost_sample);
        setTitle(getString(R.string.tab));
        setBackBackground(R.drawable.img_sample_back);
        // Unlike the other two tabs, the first is added through addFragmentChecked, so it is the
        // one marked checked.
        addFragmentChecked(buildFragment(0, "消息"), R.id.first);
        addFragment(buildFragment(1, "联系人"), R.id.second);
        addFragment(buildFragment(2, "动态"), R.id.third);
        initView();
    }

    /**
     * position selects the fragment class (0 first, 1 second, 2 third), and value is stored under
     * the key "value" in a new Bundle set as the fragment's arguments. For example,
     * buildFragment(1, "联系人") gives a SampleFragmentSecond whose "value" is "联系人".
     */
    private Fragment buildFragment(int position, String value) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        switch (position) {
            case 0:
                fragment = new SampleFragmentFirst();
                break;
            case 1:
                fragment = new SampleFragmentSecond();
                break;
            case 2:
                fragment = new SampleFragmentThird();
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }
}
