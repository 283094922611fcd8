package com.dalvebex.didist.base;

import android.support.v4.app.Fragment;

/**
 * 界面中的 Fragment 的基类
 */
public class MCWorkerFragment extends Fragment {
}
