package com.blog.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.blog.base.db.BlogDatabaseManager;
import com.blog.base.volley.RequestParser;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Base for screens. Each onCreate builds a new Gson, database manager and request parser, and
 * points the shared static appContext at the newest activity.
 */
public abstract class BaseActivity extends AppCompatActivity {

	protected static Context appContext = null;

	/** Gson */
	public Gson mGson;
	/** Database */
	public BlogDatabaseManager mDatabase;
	/** Volley Parser */
	public RequestParser VolleyParser;

	public static void bindContext(Context context) {
		appContext = context;
	}

	/**
	 * Builds one transaction. With show false, it hides every listed fragment and adds the new one
	 * under the fixed tag "Morgan". With show true, it shows the listed fragment that is the same
	 * object and hides the rest. Stack true lets Back undo the whole transaction.
	 */
	public void FragmentAdd(int id, Fragment fragment, ArrayList<Fragment> fragments, boolean show, boolean Stack){

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (!show) {
			for (int i = 0; i < fragments.size(); i++) {
				transaction.hide(fragments.get(i));
			}
			transaction.add(id, fragment, "Morgan");
		} else {
			for (int i = 0; i < fragments.size(); i++) {
				if (fragments.get(i) == fragment){
					transaction.show(fragment);
				} else {
					transaction.hide(fragments.get(i));
				}
			}
		}

		  if(Stack){
			  transaction.addToBackStack(null);
		  }
		  transaction.commit();
	}


	public void FragmentReplace(int id, Fragment fragment, String tag, boolean Stack){

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(id, fragment, tag);

		if(Stack){
			transaction.addToBackStack(null);
		}

		transaction.commit();
	}

	/**
	 * Returns null when parsing fails, when _response is null or when mGson is not yet set, so
	 * callers must check for null.
	 */
	public <T> T GsonObject(Object _response, Class<T> clazz) {
		try {
			return mGson.fromJson(_response.toString(), clazz);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the shared static context, which is the most recently created activity or whatever
	 * bindContext set last, not necessarily this activity.
	 */
	public Context getContext() {
		return appContext;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * onCreate() - 액티비티가 생성될 때 호출 (필수)
	 * onStart() - Activity가 사용자에게 출력될 때 호출
	 * onResume() - Activity가 사용자와 상호작용을 할 준비가 되었을 때 호출
	 * onPause() - 현재 실행 중인 액티비티가 다른 액티비티를 실행시키기 위해서 잠시 멈추어 질 때 호출 (필수)
	 * onStop() - Activity가 사용자에게 보이지 않을 때 호출
	 * onRestart() - Activity가 재시작될 때 호출
	 * onDestroy() - Activity가 사라질 때 호출
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces any context set earlier through bindContext.
		appContext = this;
		mGson = new Gson();
		mDatabase = new BlogDatabaseManager(getApplicationContext());
		VolleyParser = new RequestParser();
	}
}
