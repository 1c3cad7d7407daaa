/*
 * Completes the profile of PBGlobal's current user: gender taps set isMale and the selected state
 * of two layouts, and finish sends a PerfectUserRequest with the nick, sign text and a numeric
 * sex. The sent values are kept in sentNick, sentSign and sentIsMale so the success reply can copy
 * them onto the current user and save it with UserDAO. The activity then finishes or opens
 * ActivityMain, depending on isTriggerLogin.
 */
package com.telbetro.xueyi.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.modle.daos.UserDAO;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.PerfectUserRequest;
import com.telbetro.xueyi.sdk.response.PerfectUserResponse;
import com.telbetro.xueyi.ui.ActivityMain;
import com.telbetro.xueyi.ui.FragmentBase;
import com.telbetro.xueyi.utils.LeHandler;

public class FragmentUserPerfect extends FragmentBase {
	private EditText nick, selfDefinition;
	/**
	 * Null until a gender is tapped; it then holds the last choice.
	 */
	private Boolean isMale=null;
	private View maleLayout, femaleLayout;
	private String sentNick, sentSign;
	private Boolean sentIsMale;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_user_perfect, container,
				false);
		nick = (EditText) mView.findViewById(R.id.nick);
		selfDefinition = (EditText) mView.findViewById(R.id.self_definition);
		maleLayout = mView.findViewById(R.id.male);
		femaleLayout = mView.findViewById(R.id.female);
		maleLayout.setOnClickListener(this);
		femaleLayout.setOnClickListener(this);
		mView.findViewById(R.id.finish).setOnClickListener(this);
		mView.findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView) mView.findViewById(R.id.topbar_title_txt)).setText(R.string.user_info);
		return mView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.male) {
			isMale=true;
			// Both layouts are updated so only the tapped one shows as selected.
			femaleLayout.setSelected(false);
			maleLayout.setSelected(true);
		} else if (v.getId() == R.id.female) {
			femaleLayout.setSelected(true);
			maleLayout.setSelected(false);
			isMale=false;
		} else if (v.getId() == R.id.finish) {
			UserMo curUser=PBGlobal.getGlobal().getCurUser();
			String nickStr=nick.getText().toString();
			String customStr=selfDefinition.getText().toString();
			// Stays null when no gender was chosen; otherwise false maps to 0 and true to 1.
			Integer sex=null;
			if (isMale!=null) {
				sex=(!isMale)?0:1;
			}
			
			sentNick=nickStr;
			sentSign=customStr;
			sentIsMale=isMale;
	 		// Reads the user id from PBGlobal's current user, which the register fragment sets
	 		// before opening this screen.
	 		PerfectUserRequest request=new PerfectUserRequest(curUser.getUserid(), nickStr, sex, customStr);
			HttpEngine.getEngine().executeHttp(getActivity(), request, PerfectUserResponse.class, this);
		}else if(v.getId()==R.id.back_layout) {
			((ActivityUserMain)getActivity()).getMyFrgManager().gotoBlack();
		}
	}
	
	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		if(response instanceof PerfectUserResponse) {
			PerfectUserResponse res=(PerfectUserResponse) response;
			if(res.isError()) {
				LeHandler.getInstance().toastShow(getActivity(), res.errMsg());
			}else {
				// The login flag is set only when the profile update succeeds; registration itself
				// does not set it.
				PBGlobal.getGlobal().setLogin(true);
				// The values saved are the ones sent with the request.
				UserMo curUser=PBGlobal.getGlobal().getCurUser();
				curUser.setNick(sentNick);
				curUser.setSign(sentSign);
				curUser.setIsMan(sentIsMale);
				// Saves the updated user through UserDAO before leaving.
				UserDAO.addOrUdpdateData(curUser);
				// Same exit as login: finish only when isTriggerLogin, else open ActivityMain
				// first.
				if(((ActivityUserMain)getActivity()).isTriggerLogin()) {
					getActivity().finish();
				}else {
					Intent i=new Intent(getActivity(), ActivityMain.class);
					startActivity(i);
					getActivity().finish();
				}
			}
		}
	}
}
