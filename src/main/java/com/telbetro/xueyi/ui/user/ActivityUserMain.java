/*
 * Hosts the user flow's fragments in the sub_fragment container, starting with FragmentUserGuide,
 * through a MyFragmentManager that reports to this activity's callback. The fragments reach that
 * manager and the isTriggerLogin flag through the getters here.
 */
package com.telbetro.xueyi.ui.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.manager.MyFragmentManager;
import com.telbetro.xueyi.protocol.ICallback;
import com.telbetro.xueyi.ui.ActivityBase;

public class ActivityUserMain extends ActivityBase implements ICallback {
	private MyFragmentManager myFrgManager;
	private boolean isTriggerLogin;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_main);
		// False when the intent lacks the extra; login and profile completion then open
		// ActivityMain rather than only finishing.
		isTriggerLogin=getIntent().getBooleanExtra("isTriggerLogin", false);
		myFrgManager=new MyFragmentManager();
		myFrgManager.setCallback(this);
		
		myFrgManager.navigationView(new FragmentUserGuide());
		
	}

	@Override
	public void callback(Object value) {
		// A Fragment replaces the container's content; null or any non-Fragment value closes the
		// activity.
		if(value!=null&&value instanceof Fragment) {
			getSupportFragmentManager().beginTransaction().replace(R.id.sub_fragment, (Fragment)value).commit();
		}else {
			finish();
		}
		
	}

	public MyFragmentManager getMyFrgManager() {
		return myFrgManager;
	}

	public boolean isTriggerLogin() {
		return isTriggerLogin;
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		boolean flag=true;
		// Back goes to the fragment manager and returns false. Every other key goes to super.
		if(keyCode==KeyEvent.KEYCODE_BACK){   
			myFrgManager.gotoBlack();
			flag=false;
		}else{
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
