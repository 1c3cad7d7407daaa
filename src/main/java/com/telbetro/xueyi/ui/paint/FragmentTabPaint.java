/*
 * Shows the recommended painting on the painting tab: its image, title, praise count, and praise
 * and collect marks. The recommendation is requested when the view is created, with the current
 * user's id or null when nobody is logged in. Each reply is handled in responseResult, which
 * branches on the response type and updates imgDto and the views. Praising and collecting need a
 * logged-in user and a loaded imgDto. Opening the image starts ActivityPaint for a result, and
 * onActivityResult swaps in the painting it returns.
 */
package com.telbetro.xueyi.ui.paint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.dto.PaintImageDto;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.PaintCollectRequest;
import com.telbetro.xueyi.sdk.request.PaintPraiseRequest;
import com.telbetro.xueyi.sdk.request.PaintRecommendRequest;
import com.telbetro.xueyi.sdk.response.PaintCollectResponse;
import com.telbetro.xueyi.sdk.response.PaintPraiseResponse;
import com.telbetro.xueyi.sdk.response.PaintRecommendResponse;
import com.telbetro.xueyi.ui.FragmentBase;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.utils.LogUtil;
import com.telbetro.xueyi.utils.UiLogicUtls;

public class FragmentTabPaint extends FragmentBase {
	
	/**
	 * Request code for ActivityPaint, matched in onActivityResult.
	 */
	public static final int PaintRequestCode = 1000;
	
	private ImageView imageView,heart, collectImg;
	private TextView imageTitle,praiseNum;
	/**
	 * The collect state asked for in the pending request; it is written to imgDto only when the
	 * reply succeeds.
	 */
	private boolean isCollect;
	/**
	 * Null until the first recommendation reply, and the click handlers check it before using it.
	 */
	private PaintImageDto imgDto;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = (View) inflater.inflate(R.layout.fragment_tab_paint, container,
				false);
		initView();
		UserMo user = PBGlobal.getGlobal().getCurUser();
		// A null user id is sent when no user is logged in.
		PaintRecommendRequest request = new PaintRecommendRequest(user==null?null:user.getUserid());
		HttpEngine.getEngine().executeHttp(
				getActivity(), request,
				PaintRecommendResponse.class, this);
		return mView;
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mView.findViewById(R.id.material_library).setOnClickListener(this);
		imageTitle = ((TextView) mView.findViewById(R.id.image_title));
		praiseNum = ((TextView) mView.findViewById(R.id.recommand_num));
		imageView = ((ImageView) mView
				.findViewById(R.id.imageview));
		heart = ((ImageView) mView.findViewById(R.id.heart));
		collectImg = (ImageView) mView.findViewById(R.id.collect_img);
		imageView.setOnClickListener(this);
		heart.setOnClickListener(this);
		collectImg.setOnClickListener(this);
	}

	/**
	 * 请求数据后加载数据到界面上
	 */
	private void initData(PaintImageDto imgDto){
		UiLogicUtls.setImage(getActivity(), imageView, null, imgDto.imgUrlSD);
		imageTitle.setText(imgDto.imgTitle);
		praiseNum.setText(String.valueOf(imgDto.imgPraiseNum));
		setHeartImage(imgDto.isPraise(),imgDto.isCollect());
	}
	
	@SuppressLint("ResourceAsColor")
	private void setHeartImage(boolean isPraise, boolean isCollect) {
		// Collected shows the blue star, otherwise the grey one.
		if (isCollect) {
			collectImg.setImageResource(R.drawable.star_blue);
		} else {
			collectImg.setImageResource(R.drawable.star_gray);
		}
		
		// Praised shows the red heart with a light grey count; not praised shows the empty grey
		// heart with a brown count.
		if(isPraise){
			heart.setImageResource(R.drawable.prised_red);
			praiseNum.setTextColor(getResources().getColor(R.color.light_grey));
		}else {
			heart.setImageResource(R.drawable.heart_gray_empty);
			praiseNum.setTextColor(getResources().getColor(R.color.brown));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.material_library){
			Intent i = new Intent(getActivity(), ActivityPaintMaterial.class);
			startActivity(i);
		}else if(v.getId() == R.id.imageview){
			// When no painting has loaded yet, the tap sends the recommendation request again
			// instead of opening ActivityPaint.
			if (imgDto != null) {
				Intent i = new Intent(getActivity(), ActivityPaint.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("PaintImageDto", imgDto);
				i.putExtras(bundle);
				// Started for a result so that the painting returned in the result intent can
				// replace the one shown.
				startActivityForResult(i, PaintRequestCode);
			}else {
				LogUtil.e("FragmentTabPaint", "还未请求图片");
				UserMo user = PBGlobal.getGlobal().getCurUser();
				PaintRecommendRequest request = new PaintRecommendRequest(user==null?null:user.getUserid());
				HttpEngine.getEngine().executeHttp(
						getActivity(), request,
						PaintRecommendResponse.class, this);
			}
		}else if(v.getId() == R.id.heart){
			UserMo user = PBGlobal.getGlobal().getCurUser();
			// Logged-out users are sent to the login flow; a logged-in tap before any painting has
			// loaded does nothing.
			if(user == null){
				UiLogicUtls.needUserLogin(getActivity());
			}else if (imgDto != null) {
				// A praise is sent only once; a painting already praised just shows a toast.
				if(!imgDto.isPraise()){
					PaintPraiseRequest request = new PaintPraiseRequest(user.getUserid(), imgDto.imgId);
					HttpEngine.getEngine().executeHttp(getActivity(),
							request, PaintPraiseResponse.class, this);
				}else {
					LeHandler.getInstance().toastShow(getActivity(), "已点赞");
				}
				
			}
		}else if (v.getId() == R.id.collect_img) {
			UserMo user = PBGlobal.getGlobal().getCurUser();
			if (user == null) {
				UiLogicUtls.needUserLogin(getActivity());
			}else if (imgDto != null) {
				// Toggles the state: an already collected painting sends false and any other sends
				// true, and isCollect keeps that value for the reply handler. Example: for a
				// collected painting the request carries false, and on success collectStatus
				// becomes 0.
				if (imgDto.isCollect()) {
					isCollect = false;
					PaintCollectRequest request = new PaintCollectRequest(user.getUserid(), imgDto.imgId, isCollect);
					HttpEngine.getEngine().executeHttp(getActivity(), request, PaintCollectResponse.class, this);
				}else {
					isCollect = true;
					PaintCollectRequest request = new PaintCollectRequest(user.getUserid(), imgDto.imgId, isCollect);
					HttpEngine.getEngine().executeHttp(getActivity(), request, PaintCollectResponse.class, this);
				}
			}
			
		}
	}
	
	public void refreshCollect() {
		Intent intent = new Intent();
		// Broadcasts the collect-change action with no extras, for any receiver that listens for
		// it.
		intent.setAction("com.telbetro.xueyi.update.collect");
		getActivity().sendBroadcast(intent);
	}

	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		// An error from any of the three requests shows the server message and leaves imgDto and
		// the views as they were.
		if(response.isError()){
			LeHandler.getInstance().toastShow(getActivity(), response.errMsg());
		}else {
			if(response instanceof PaintRecommendResponse){
				PaintRecommendResponse resp = (PaintRecommendResponse) response;
				imgDto = resp.imgDto;
				initData(imgDto);
			}else if (response instanceof PaintPraiseResponse) {
				// The praise is applied locally: the status is set to 1 and the count is raised by
				// one rather than fetched again. Example: a count of 12 becomes 13 after a
				// successful praise.
				imgDto.praiseStatus = 1;
				setHeartImage(imgDto.isPraise(),imgDto.isCollect());
				imgDto.imgPraiseNum++;
				praiseNum.setText(String.valueOf(imgDto.imgPraiseNum));
			}else if (response instanceof PaintCollectResponse) {
				// isCollect still holds the value sent with the request, so the stored status
				// matches what the server was asked to set.
				imgDto.collectStatus = isCollect?1:0;
				setHeartImage(imgDto.isPraise(),imgDto.isCollect());
				refreshCollect();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == PaintRequestCode){
			// Only a RESULT_OK return replaces imgDto, using the PaintImageDto extra of the
			// returned intent; any other result keeps the current painting.
			if(resultCode == Activity.RESULT_OK){
				imgDto = (PaintImageDto) data.getSerializableExtra("PaintImageDto");
				initData(imgDto);
			}
		}
	}
}
