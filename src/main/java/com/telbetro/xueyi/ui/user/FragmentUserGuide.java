/*
 * Offers three entry points: login and register push their fragments through the activity's
 * MyFragmentManager, while look enters the main screen directly.
 */
package com.telbetro.xueyi.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.ui.ActivityMain;
import com.telbetro.xueyi.ui.FragmentBase;

public class FragmentUserGuide extends FragmentBase {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_user_guide, container, false);
		mView.findViewById(R.id.login).setOnClickListener(this);
		mView.findViewById(R.id.register).setOnClickListener(this);
		mView.findViewById(R.id.look).setOnClickListener(this);
		return mView;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each case casts the host to ActivityUserMain, so this fragment only works inside that
		// activity.
		if(v.getId()==R.id.login) {
			((ActivityUserMain)getActivity()).getMyFrgManager().navigationView(new FragmentUserLogin());
		}else if(v.getId()==R.id.register) {
			((ActivityUserMain)getActivity()).getMyFrgManager().navigationView(new FragmentUserRegister());
		}else if(v.getId()==R.id.look) {
			// Marks the app as logged in without setting a current user, then opens ActivityMain
			// and finishes this activity so Back does not return to the guide.
			PBGlobal.getGlobal().setLogin(true);
			Intent i=new Intent(getActivity(), ActivityMain.class);
			startActivity(i);
			getActivity().finish();
		}
	}
}
