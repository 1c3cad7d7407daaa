/*
 * Shows the PaintImageDto from the "PaintImageDto" extra full screen in a zoomable
 * GestureImageView, with its comment, praise and coin counts, and offers praise, comments and a
 * download of the high-definition image. A user without an email gets a dialog that opens
 * ActivityMyEditFix for a result, and onActivityResult then clicks download again. Otherwise a
 * bottom DlgImageDownload offers direct download or delivery by email. responseResult dispatches
 * on the reply type: a successful DownloadlImgResponse stores the new coin balance and then
 * requests imgUrlSD, and the DownloadImgResponse that follows saves the file. imgDto is shared
 * state: praise updates it, and the image-tap and back-key paths return it as the result.
 */
package com.telbetro.xueyi.ui.paint;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.dialog.DlgCommon;
import com.telbetro.xueyi.dialog.DlgImageDownload;
import com.telbetro.xueyi.modle.daos.UserDAO;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.protocol.ICallback;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.dto.PaintImageDto;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.DownloadImgRequest;
import com.telbetro.xueyi.sdk.request.DownloadlImgRequest;
import com.telbetro.xueyi.sdk.request.PaintDownloadImgRequest;
import com.telbetro.xueyi.sdk.request.PaintPraiseRequest;
import com.telbetro.xueyi.sdk.response.DownloadImgResponse;
import com.telbetro.xueyi.sdk.response.DownloadlImgResponse;
import com.telbetro.xueyi.sdk.response.PaintDownloadImgResponse;
import com.telbetro.xueyi.sdk.response.PaintPraiseResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.ui.my.ActivityMyEditFix;
import com.telbetro.xueyi.ui.my.ActivityRecharge;
import com.telbetro.xueyi.ui.study.ActivityGetClassBill;
import com.telbetro.xueyi.utils.FileManagerUtils;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.utils.StringUtils;
import com.telbetro.xueyi.utils.UiLogicUtls;
import com.telbetro.xueyi.widget.gestureimageview.GestureImageView;

public class ActivityPaintFullScreen extends ActivityBase {

	private ImageView imageView;
	/**
	 * The painting shown. Praise changes it, and it is returned to the caller with RESULT_OK by
	 * both the image-tap and back-key paths.
	 */
	private PaintImageDto imgDto;
	private TextView commentNum;
	private TextView praisNum;
	private TextView goldNum;
	/**
	 * Request code for the email-setting screen. Only a RESULT_OK reply with this code resumes the
	 * download.
	 */
	private final int SET_EMAIL_REQUESTCODE = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paint_full_screen);
		imgDto = (PaintImageDto) getIntent().getSerializableExtra("PaintImageDto");
		initView();
		initData();
	}

	private void initData() {
		// The counts are joined with "" so setText gets a String; an int passed alone would be
		// taken as a string resource id.
		commentNum.setText("" + imgDto.commentNum);
		praisNum.setText("" + imgDto.imgPraiseNum);
		// E.g. imgCoin 5 shows "5金币".
		goldNum.setText(imgDto.imgCoin + "金币");
		((ImageView) findViewById(R.id.img_praise))
				.setImageResource(imgDto.isPraise() ? R.drawable.prised_red
						: R.drawable.heart_white);
		// Shows imgUrlSD, the same URL the direct download later fetches.
		UiLogicUtls.setImageByOther(this, imageView, null, imgDto.imgUrlSD);
	}

	private void initView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Built in code and added to img_layout with MATCH_PARENT in both directions, so it fills
		// that container.
		imageView = new GestureImageView(this);
		imageView.setLayoutParams(params);
		ViewGroup layout = (ViewGroup) findViewById(R.id.img_layout);
		layout.addView(imageView);
		// A tap on the image closes the screen and returns imgDto with RESULT_OK, so the caller
		// sees the updated praise state.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("PaintImageDto", imgDto);
				i.putExtras(bundle);
				setResult(RESULT_OK, i);
				finish();
			}
		});
		commentNum = (TextView) findViewById(R.id.comment_num);
		praisNum = (TextView) findViewById(R.id.praise_num);
		goldNum = (TextView) findViewById(R.id.gold_num);
		findViewById(R.id.download_layout).setOnClickListener(this);
		findViewById(R.id.praise_layout).setOnClickListener(this);
		findViewById(R.id.comment_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.download_layout) {
			final UserMo user = PBGlobal.getGlobal().getCurUser();
			if (user == null) {
				UiLogicUtls.needUserLogin(this);
			} else if (StringUtils.isEmpty(user.getEmail())) {
				// The left button opens ActivityMyEditFix in "EMAIL" mode for a result. On
				// RESULT_OK, onActivityResult clicks download again, so the user carries on
				// without another tap.
				DlgCommon dlg = new DlgCommon(this, "高清素材通过邮箱下载，您还没有设置邮箱", "设置并下载",
						"取消");
				dlg.setBtnClickListener(new ICallback() {
					@Override
					public void callback(Object args) {
						View v = (View) args;
						if (v.getId() == R.id.leftBtn) {
							Intent i = new Intent(ActivityPaintFullScreen.this,
									ActivityMyEditFix.class);
							i.putExtra("type", "EMAIL");
							startActivityForResult(i, SET_EMAIL_REQUESTCODE);
						}
					}
				});
				dlg.show();
			} else if (!PBGlobal.getGlobal().getCurUser().isVip()
					&& PBGlobal.getGlobal().getCurUser().isVip()) {
				if (imgDto.imgCoin == 0) {
					DlgCommon dlg = new DlgCommon(this, "该素材免费，将发送到您的邮箱中",
							"确定", "取消");
					dlg.setBtnClickListener(new ICallback() {
						@Override
						public void callback(Object args) {
							View v = (View) args;
							if (v.getId() == R.id.leftBtn) {
								PaintDownloadImgRequest request = new PaintDownloadImgRequest(
										user.getUserid(), user.getEmail(),
										imgDto.imgId ,user.getPassword());
								HttpEngine
										.getEngine()
										.executeHttp(
												ActivityPaintFullScreen.this,
												request,
												PaintDownloadImgResponse.class,
												ActivityPaintFullScreen.this);
							}
						}
					});
					dlg.show();
				} else {
					Intent i = new Intent(this,
							ActivityGetClassBill.class);
					i.putExtra("imgId", imgDto.imgId);
					i.putExtra("gold", imgDto.imgCoin);
					i.putExtra("title", imgDto.imgTitle);
					startActivity(i);
				}
			} else {
				final DlgImageDownload dlgImageDownload = new DlgImageDownload(
						this);
				// The dialog is anchored to the bottom of the screen and uses the bill-dialog
				// animation style.
				Window window = dlgImageDownload.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.get_class_bill_dlg_animation);
				dlgImageDownload.setCallBack(new ICallback() {
					@Override
					public void callback(Object args) {
						View v = (View) args;
						// Direct download is two steps: this request comes first, and its reply
						// carries the new coin balance. The file itself is fetched only after that
						// reply succeeds.
						if (v.getId() == R.id.download_image) {
							DownloadlImgRequest request = new DownloadlImgRequest(
									user.getUserid(), imgDto.imgId ,user.getPassword());
							HttpEngine.getEngine().executeHttp(
									ActivityPaintFullScreen.this, request,
									DownloadlImgResponse.class,
									ActivityPaintFullScreen.this);
						}
						// Asks the server to send the image to the user's stored email instead.
						if (v.getId() == R.id.send_email) {
							PaintDownloadImgRequest request = new PaintDownloadImgRequest(
									user.getUserid(), user.getEmail(),
									imgDto.imgId,user.getPassword());
							HttpEngine.getEngine().executeHttp(
									ActivityPaintFullScreen.this, request,
									PaintDownloadImgResponse.class,
									ActivityPaintFullScreen.this);
						}
					}
				});
				dlgImageDownload.show();
			}
		} else if (v.getId() == R.id.praise_layout) {
			final UserMo user = PBGlobal.getGlobal().getCurUser();
			if (user == null) {
				UiLogicUtls.needUserLogin(this);
			} else {
				// Not blocked when already praised. The counter is raised locally when a
				// successful PaintPraiseResponse arrives.
				PaintPraiseRequest request = new PaintPraiseRequest(user.getUserid(),imgDto.imgId);
				HttpEngine.getEngine().executeHttp(this, request, PaintPraiseResponse.class, this);
			}
		} else if (v.getId() == R.id.comment_layout) {
			Intent i = new Intent(this, ActivityPaintComment.class);
			i.putExtra("imgId", imgDto.imgId);
			startActivity(i);

		}
	}

	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		// isNoMoney is tested before isError, so a reply that is both shows the recharge dialog
		// rather than the error toast.
		if (response instanceof PaintDownloadImgResponse) {
			PaintDownloadImgResponse resp = ((PaintDownloadImgResponse) response);
			if (resp.isNoMoney()) {
				DlgCommon dlg = new DlgCommon(this, "余额不足，请先充值", "充值", "我知道了");
				dlg.setBtnClickListener(new ICallback() {
					@Override
					public void callback(Object args) {
						View v = (View) args;
						if (v.getId() == R.id.leftBtn) {
							Intent i = new Intent(ActivityPaintFullScreen.this,
									ActivityRecharge.class);
							startActivity(i);
						}
					}
				});
				dlg.show();
			} else if (response.isError()) {
				LeHandler.getInstance().toastShow(this, response.errMsg());
			} else {
				String email = PBGlobal.getGlobal().getCurUser().getEmail();
				LeHandler.getInstance().toastShow(this,
						"图片已发送到" + email + ", 请注意查收");
				// On success the coin balance from the reply is set on the current user and saved
				// through UserDAO, then the screen closes.
				UserMo mo = PBGlobal.getGlobal().getCurUser();
				mo.setCoin(resp.coin);
				UserDAO.addOrUdpdateData(mo);
				finish();
			}
		} else if (response instanceof PaintPraiseResponse) {
			if (response.isError()) {
				LeHandler.getInstance().toastShow(this, response.errMsg());
				return;
			}
			// On success the local count is raised, e.g. 12 becomes 13, and the praised flag is
			// set. initData then redraws the counts and the red heart and loads the image again.
			imgDto.imgPraiseNum++;
			imgDto.setPraise(true);
			initData();
		} else if (response instanceof DownloadImgResponse) {
			DownloadImgResponse response2 = (DownloadImgResponse) response;
			// getFile returns null when saving fails; the screen then stays open. Otherwise the
			// album is updated, the save folder is shown and the screen closes.
			if (response2.getFile(FileManagerUtils.getDownloadFilePath(),
					imgDto.imgTitle) == null) {
				LeHandler.getInstance().toastShow(this, "图片下载失败");
				return;
			}
			response2.updateAlbum(this);
			LeHandler.getInstance().toastShow(this,
					"图片已下载到" + FileManagerUtils.getDownloadFilePath());
			finish();

		} else if (response instanceof DownloadlImgResponse) {
			DownloadlImgResponse resp = (DownloadlImgResponse) response;
			if (resp.isNoMoney()) {
				DlgCommon dlg = new DlgCommon(this, "余额不足，请先充值", "充值", "我知道了");
				dlg.setBtnClickListener(new ICallback() {
					@Override
					public void callback(Object args) {
						View v = (View) args;
						if (v.getId() == R.id.leftBtn) {
							Intent i = new Intent(ActivityPaintFullScreen.this,
									ActivityRecharge.class);
							startActivity(i);
						}
					}
				});
				dlg.show();
			} else if (response.isError()) {
				LeHandler.getInstance().toastShow(this, response.errMsg());
			} else {
				// First step of the direct download: save the new balance, then request imgUrlSD.
				// The DownloadImgResponse branch above finishes the job.
				UserMo mo = PBGlobal.getGlobal().getCurUser();
				mo.setCoin(resp.coin);
				UserDAO.addOrUdpdateData(mo);
				DownloadImgRequest request = new DownloadImgRequest(imgDto.imgUrlSD);
				HttpEngine.getEngine().executeHttp(this, request,DownloadImgResponse.class, this);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SET_EMAIL_REQUESTCODE && resultCode == RESULT_OK) {
			// Runs onClick's download branch again after the email has been set.
			findViewById(R.id.download_layout).performClick();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the same result as the image tap. The event still goes to super, so the normal back
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			Intent i = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("PaintImageDto", imgDto);
			i.putExtras(bundle);
			setResult(RESULT_OK, i);
		}
		return super.onKeyDown(keyCode, event);
	}
}
