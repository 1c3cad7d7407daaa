/*
 * Shows the current user's nickname, sex and signature, lets the user edit the signature and sex
 * in child screens, and replaces the avatar. Editing the avatar follows a chain of result codes: a
 * bottom dialog opens the album picker, the chosen image is cropped to a 300 by 300 JPEG at a
 * fixed temporary path, and that file is checked and uploaded. responseResult then stores the
 * returned URL on the user, shows the new image and saves the user locally. onStart re-reads the
 * text fields each time the screen becomes visible.
 */
package com.telbetro.xueyi.ui.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.dialog.DlgGetAvatarImage;
import com.telbetro.xueyi.modle.daos.UserDAO;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.protocol.ICallback;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.MyUploadAvatarRequest;
import com.telbetro.xueyi.sdk.response.MyUploadAvatarResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.utils.FileManagerUtils;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.utils.StringUtils;
import com.telbetro.xueyi.utils.UiLogicUtls;

import java.io.File;

/**用户信息
 * 
 */
public class ActivityUserInfo extends ActivityBase {

	private TextView nick, sign, sex;
	private ImageView usreIc;
	private final String TAG = ActivityUserInfo.class.getSimpleName();
	private final String IMAGE_TYPE = "image/*";

	/**
	 * Request codes that onActivityResult dispatches on; they must stay distinct.
	 */
	private final int GET_IMAGE_CODE = 1000;

	/**
	 * Shared by the signature and sex editors, so a result from either simply re-reads the user.
	 */
	private final int MODIFY_USER_REQUESTCODE = 1002;

	private final int PHOTO_REQUEST_CUT = 1001; // 结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the screen, so edits saved elsewhere show up without a reload.
		setUserInfo();
	}

	private void setUserInfo() {
		UserMo user = PBGlobal.getGlobal().getCurUser();
		nick.setText(StringUtils.isEmpty(user.getNick()) ? getResources().getString(R.string.not_set) : user.getNick());
		String sexStr;
		// A null sex is shown as "not set"; only a non-null value picks male or female.
		if (user.getIsMan()==null) {
			sexStr = getResources().getString(R.string.not_set);
		} else if (user.getIsMan()) {
			sexStr = getResources().getString(R.string.male);
		} else{
			sexStr = getResources().getString(R.string.female);
		}
		sex.setText(sexStr);
		sign.setText(StringUtils.isEmpty(user.getSign()) ? getResources().getString(R.string.not_set) : user.getSign());
	}

	private void initView() {
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView) findViewById(R.id.topbar_title_txt)).setText(R.string.user_info);
		nick = (TextView) findViewById(R.id.nick);
		sign = (TextView) findViewById(R.id.sign);
		sex = (TextView) findViewById(R.id.sex);
		usreIc = (ImageView) findViewById(R.id.user_ic);
		findViewById(R.id.sign_layout).setOnClickListener(this);
		findViewById(R.id.sex_layout).setOnClickListener(this);
		findViewById(R.id.user_ic).setOnClickListener(this);
		UserMo user = PBGlobal.getGlobal().getCurUser();
		// The avatar is drawn here only once, from the stored URL; after that it changes only when
		// an upload reply arrives.
		UiLogicUtls.setImage(this, usreIc, null, user.getAvatarURL());
	}

	private void getImageFromAlbum() {
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		getAlbum.setType(IMAGE_TYPE);
		// The picked image's Uri returns in onActivityResult under GET_IMAGE_CODE.
		startActivityForResult(getAlbum, GET_IMAGE_CODE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.back_layout) {
			finish();
		} else if (v.getId() == R.id.sign_layout) {
			Intent i = new Intent(this, ActivityMyEditFix.class);
			i.putExtra("type", "CUSTOM");
			i.putExtra("orgContent", PBGlobal.getGlobal().getCurUser().getSign());
			startActivityForResult(i, MODIFY_USER_REQUESTCODE);
		} else if(v.getId() == R.id.sex_layout) {
			Intent i = new Intent(this, ActivityMyModifySex.class);
			startActivityForResult(i, MODIFY_USER_REQUESTCODE);
		} else if (v.getId() == R.id.user_ic) {
			showDialog();
		}
	}

	private String getImgFilePath() {
		// The one path used as the crop output, the decode check and the upload source; all three
		// steps depend on it being the same.
		return FileManagerUtils.getAvatarFilePath("tmpAvatarFile.jpg");
	}

	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_TYPE);
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		// A 1:1 aspect ratio with a 300 by 300 output gives a square avatar.
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// The cropped image is written to the temporary file rather than returned in the result
		// intent.
		intent.putExtra("output", Uri.fromFile(new File(getImgFilePath())));
		intent.putExtra("outputFormat", "JPEG");
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private void showDialog() {
		DlgGetAvatarImage dlg = new DlgGetAvatarImage(this);
		Window window = dlg.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// 设置弹出窗体动画
		window.setWindowAnimations(R.style.get_class_bill_dlg_animation);
		dlg.show();
		// The callback ignores its argument and always opens the album.
		dlg.setCallBack(new ICallback() {
			@Override
			public void callback(Object t) {
				getImageFromAlbum();
			}
		});
	}

	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		if (response.isError()) {
			LeHandler.getInstance().toastShow(this, response.errMsg());
		} else {
			if (response instanceof MyUploadAvatarResponse) {
				MyUploadAvatarResponse resp = (MyUploadAvatarResponse) response;
				UserMo user = PBGlobal.getGlobal().getCurUser();
				// Updates the in-memory user first, so setUserInfo and later screens see the new
				// URL.
				user.setAvatarURL(resp.imgUrl);
				UiLogicUtls.setImage(this, usreIc,null,  resp.imgUrl);
				//更新本地数据库
				UserDAO.addOrUdpdateData(user);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results of any request are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == GET_IMAGE_CODE) {
				// Passes the picked content Uri straight to the crop step.
				startPhotoZoom(data.getData());
			} else if (requestCode == PHOTO_REQUEST_CUT) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decodes at half width and height, for example 300 by 300 to 150 by 150. The
					// bitmap only proves that the file decodes; the upload sends the file at its
					// path.
					options.inSampleSize = 2;
					Bitmap bitmap = null;

					bitmap = BitmapFactory.decodeFile(getImgFilePath(), options);

					// If the file is missing or cannot be decoded, nothing is uploaded and no
					// message is shown.
					if (bitmap != null) {
						UserMo user=PBGlobal.getGlobal().getCurUser();
						MyUploadAvatarRequest request = new MyUploadAvatarRequest(user.getUserid(), getImgFilePath());
						HttpEngine.getEngine().executeHttp(this, request, MyUploadAvatarResponse.class, this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == MODIFY_USER_REQUESTCODE) {
				setUserInfo();
			}

		}
	}

}
