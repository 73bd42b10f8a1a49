/*
 * Base fragment that caches its host cast to BaseActivity in onCreate; hosting it in any other
 * activity type makes that cast throw.
 */
package com.blog.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

	protected BaseActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
