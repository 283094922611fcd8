/*
 * Fragment that shows the "value" string from its arguments in the tv text view, or shows a toast
 * instead when it has no arguments.
 */
package com.dalvebex.didist.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvebex.didist.R;
import com.dalvebex.didist.base.MCWorkerFragment;
import com.dalvebex.didist.utils.ToastUtils;

public class SampleFragmentThird extends MCWorkerFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		Log.e("Log",  "SampleFragmentThird:onCreateView");
		
		View view = inflater.inflate(R.layout.fragment_sample, container, false);
		// With no arguments, the text view keeps whatever text the layout gives it.
		if(getArguments()==null){
			ToastUtils.show("--------null--------");
		}else{
			TextView textView = (TextView) view.findViewById(R.id.tv);
			textView.setText(getArguments().getString("value"));
		}
		return view;
	}
}
