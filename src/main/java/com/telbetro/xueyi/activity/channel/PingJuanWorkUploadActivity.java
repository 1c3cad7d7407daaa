/*
 * Lets a user pick one picture from the camera or the gallery, crop it, and upload it with a title
 * to the server. Tapping the grid's add position opens a dialog whose buttons start the camera or
 * gallery; onActivityResult then sends the image through the crop activity, and getImageToView
 * saves the result to the work directory and shows it. The chain shares imageUri and
 * TMP_IMAGE_FILE_NAME across the calls. Submit checks the title and photo, then toUploadFile posts
 * the saved file. The upload callback passes the server code to mHandler, which shows a toast and
 * closes the screen on success.
 */
package com.telbetro.xueyi.activity.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.adapter.GvPingJuanInfoPhotoAdapter;
import com.telbetro.xueyi.view.NoSlideGridView;
import com.telbetro.xueyi.widget.UploadUtil;
import com.telbetro.xueyi.widget.comFunction;
import com.telbetro.xueyi.widget.sPreferences;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能描述:评卷作品上传
 * 
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class PingJuanWorkUploadActivity extends Activity implements UploadUtil.OnUploadProcessListener,View.OnClickListener {
	
	private EditText edt_title;
	private Button btn_submit,btn_exit;
	private Button btn_alter_pic_camera, btn_alter_pic_photo, btn_alter_pic_exit;
	
	private NoSlideGridView gv_pingjuan_info_photo_upload; 
	private GvPingJuanInfoPhotoAdapter photoAdapter;
	
	private sPreferences iSPreferences;
	private ProgressDialog iPDialog;
	
	// Server status code that onUploadDone treats as success; any other code string counts as a
	// failure.
	private String SERVICES_SUCCESS = "200";
	// Bare file name, not a path, of the current temp image under app_path_image_temp; it is set
	// again for each camera or gallery pick and is used later to check for and delete that file.
	private String TMP_IMAGE_FILE_NAME = "";
	private String IMAGE_FILE_NAME = "";
	// Full path of the cropped JPEG in the work directory; getImageToView sets it, and submit
	// hands it to the upload.
	private String mapSavePath;
	
	private String teacher_id;
	
	private static final int IMAGE_REQUEST_CODE = 6;
	private static final int CAMERA_REQUEST_CODE = 7;
	private static final int RESULT_REQUEST_CODE = 8;
	// Shared by the camera output, the crop's input and output, and the read-back in
	// getImageToView.
	private Uri imageUri = null;
	
	// Holds at most one bitmap, because getImageToView clears it before adding; submit checks its
	// size to know a photo was chosen.
	private List<Bitmap> list = new ArrayList<Bitmap>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pingjuan_work_upload);
		
		initVar();
		initView();
	}
	private void initVar(){
		try {
			// teacher_id stays null when the starting intent did not carry it.
			teacher_id = getIntent().getStringExtra("teacher_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		iPDialog = new ProgressDialog(PingJuanWorkUploadActivity.this);
		iSPreferences = new sPreferences(PingJuanWorkUploadActivity.this);
	}
	
	public void initView(){
		gv_pingjuan_info_photo_upload = (NoSlideGridView) findViewById(R.id.gv_pingjuan_info_photo_upload); 
		edt_title = (EditText) findViewById(R.id.edt_upload_title);
		
		btn_submit = (Button) findViewById(R.id.btn_upload_submit);
		btn_exit = (Button) findViewById(R.id.btn_upload_exit);
		
		btn_exit.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		
		gv_pingjuan_info_photo_upload.setSelector(new ColorDrawable(Color.TRANSPARENT));
		photoAdapter = new GvPingJuanInfoPhotoAdapter(PingJuanWorkUploadActivity.this);
		gv_pingjuan_info_photo_upload.setAdapter(photoAdapter);
		
		gv_pingjuan_info_photo_upload.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 点击末尾的添加项时弹出选图对话框
				if(position == photoAdapter.getList().size()){
					showDialog(0);	
				}
			}
		});
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is not read; the Activity keeps the dialog returned for id 0, so this runs on the
		// first showDialog(0) and later calls reuse the same dialog and its listeners.
		final View view = getLayoutInflater().inflate(R.layout.dialog_alter_icon, null);

		Dialog customDialog = new Dialog(this);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customDialog.setContentView(view);

		btn_alter_pic_camera = (Button) view
				.findViewById(R.id.btn_alter_pic_camera);
		btn_alter_pic_photo = (Button) view
				.findViewById(R.id.btn_alter_pic_photo);
		btn_alter_pic_exit = (Button) view.findViewById(R.id.btn_alter_exit);
		customDialog.show();
		
		// Each listener holds this dialog so it can dismiss it after acting; the exit button has
		// no case in onClick and only dismisses.
		btn_alter_pic_camera.setOnClickListener(new dialogClick(customDialog));
		btn_alter_pic_photo.setOnClickListener(new dialogClick(customDialog));
		btn_alter_pic_exit.setOnClickListener(new dialogClick(customDialog));
		return customDialog;
	}
	
	private class dialogClick implements View.OnClickListener {
		Dialog customDialog;

		public dialogClick(Dialog customDialog) {
			this.customDialog = customDialog;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_alter_pic_camera: {// 拍照
					
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	
					// 判断存储卡是否可以用，可用进行存储
					if (comFunction.hasSdcard()) {
						File file = new File(getString(R.string.app_path_image_temp));
						if (!file.exists()) {
							file.mkdirs();
						}
						
						// Named after the current second, fourteen digits plus .jpg; the camera
						// branch of onActivityResult looks for this exact file before cropping.
						TMP_IMAGE_FILE_NAME = getTempName();
						File fileImage = new File(getString(R.string.app_path_image_temp)
								+ TMP_IMAGE_FILE_NAME);
	
						imageUri = Uri.fromFile(fileImage);
	
						intentFromCapture
								.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					}
	
					// Without a card the capture intent has no EXTRA_OUTPUT, and the result branch
					// then only shows the no-card toast.
					startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
					break;
				}
				case R.id.btn_alter_pic_photo: { // 相册获取
					Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT,null);
					// 如果限制上传到服务器的图片类型时可以直接写如：image/jpeg 、 image/png等的类型
					intentFromGallery.setType("image/*");
					startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
					break;
				}
			}
			// Dismissal runs after the picker starts, for every button.
			customDialog.dismiss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not read; each branch instead checks the returned data or the temp file,
		// so a pick or capture that returns neither leads to no crop.
		switch (requestCode) {

			case IMAGE_REQUEST_CODE://相册
				if (data != null && data.getData() != null) {
					if (!data.getData().equals("")
							|| !data.getData().equals("null")) {
						// The crop writes over its input, so it gets a temp copy and the gallery's
						// picture stays as it was.
						TMP_IMAGE_FILE_NAME = getTempName();
						comFunction.mkFilePath(getString(R.string.app_path_image_temp));
						String tmpPath = getString(R.string.app_path_image_temp) + TMP_IMAGE_FILE_NAME;
						// Decoding and saving again as JPEG gives the crop a local file Uri it can
						// write over.
						Bitmap bitmap = comFunction.decodeUriAsBitmap(this, data.getData());
						if (bitmap != null) {
							comFunction.saveBitmapForJPEG(bitmap, tmpPath);
						}
						imageUri = Uri.fromFile(new File(tmpPath));
						startPhotoZoom(imageUri);
					}
				}
				break;
			case CAMERA_REQUEST_CODE://相机
				if (comFunction.hasSdcard()) {
					// The camera writes straight to the temp file named in dialogClick, so the
					// file's presence shows a picture was taken.
					if (comFunction.isFileExist(getString(R.string.app_path_image_temp)
							+ TMP_IMAGE_FILE_NAME)) {
						startPhotoZoom(imageUri);
					}
					
				} else {
					comFunction.toastMsg(
							getString(R.string.err_nosdcard_for_save),
							PingJuanWorkUploadActivity.this);
				}
				break;
			case RESULT_REQUEST_CODE://截图
				// Only a non-null result moves on; getImageToView reads the picture from imageUri.
				if (data != null) {
					System.out.println("getImageToView");
					if (imageUri != null) {
						getImageToView();
					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// Uses the same Uri as input and output, so the cropped JPEG replaces the content it was given.
	// return-data is false, so the bitmap must be read back from the Uri.
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);// 图像保存到指定Uri中
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}
	
	private void getImageToView() {
		// The mlogo_ prefix keeps this name apart from a temp name made in the same second.
		IMAGE_FILE_NAME = "mlogo_" + getTempName();
		mapSavePath = getString(R.string.app_path_image_work) + IMAGE_FILE_NAME;
		File file = new File(getString(R.string.app_path_image_work));
		if (!file.exists()) {
			file.mkdirs();
		}
		if (imageUri != null) {
			Bitmap bitmap = comFunction.decodeUriAsBitmap(this, imageUri);
			if (bitmap != null) {
				comFunction.saveBitmapForJPEG(bitmap, mapSavePath);
			}
			File dir = new File(getString(R.string.app_path_image_temp));
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The temp capture or gallery copy is deleted once its cropped content has been copied
			// into the work directory.
			File tmpfile = new File(getString(R.string.app_path_image_temp)
					+ TMP_IMAGE_FILE_NAME);
			if (tmpfile.exists()) {
				tmpfile.delete();
			}
			// Replacing the entry instead of appending keeps one photo per upload.
			list.clear();
			list.add(bitmap);
			photoAdapter.setList(list);
			photoAdapter.notifyDataSetChanged();
		}
	}
	 
	private void toUploadFile(String mapsavepath) {
		// Cancelable, so the user can hide the dialog; onUploadDone dismisses it if it is still
		// showing.
		iPDialog.setIndeterminate(true);
		iPDialog.setMessage(getString(R.string.pdialog_map_upload));
		iPDialog.setCancelable(true);
		if (!iPDialog.isShowing())
			iPDialog.show();

		// 设置需要上传地址
		String requestURL = getString(R.string.app_web_url)+"/?c=api&a=addopus";
		// This activity becomes the listener of the shared UploadUtil instance, so onUploadDone,
		// onUploadProcess and initUpload are called back here.
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态
		
		Map<String, String> params = new HashMap<String, String>();
		// member_id comes from the stored c_id preference and is an empty string when none is
		// saved.
		params.put("member_id", iSPreferences.getSp().getString("c_id", ""));		
		params.put("teacher_id", teacher_id);		
		params.put("title", edt_title.getText().toString().trim());	
		// The saved file goes under the field name imageUrl, together with the three text params.
		uploadUtil.uploadFile(mapsavepath, "imageUrl", requestURL, params);
	}
	
	@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
	private String getTempName() {
		// The resolution is one second, so two calls within the same second give the same name.
		final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHH:mm:ss");
		final Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
		String str = formatter.format(curDate);
		
		return str.replace(":", "") + ".jpg";
	}
	
	public void onBack(View v) {
		finish();
	}
	
	/** 上传完毕 */
	@Override
	public void onUploadDone(int responseCode, String message) {		
		// Both code and message must be read; a reply that is not JSON or lacks a key throws, is
		// caught, and posts no toast, though the progress dialog is still dismissed.
		String []result=new String[2];		
		try {
			JSONObject jobj=new JSONObject(message);
			if(jobj!=null){
				result[0] = jobj.getString("code");			
				result[1] = jobj.getString("message");
				
				// Posting to mHandler makes the toast and finish run on the thread that created
				// the handler, not in the upload callback.
				Message msg = new Message();
				msg.what = netDataHandler;
				if(result[0].equals(SERVICES_SUCCESS)){
					msg.arg1 = netDataMessageSuc;
				}else{
					msg.arg1 = netDataMessageFail;
				}
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (iPDialog.isShowing())
			iPDialog.dismiss();
		
	}
	
	@Override
	public void onUploadProcess(int uploadSize) {
		
	}
	
	@Override
	public void initUpload(int fileSize) {
		
	}
	
	// netDataHandler is compared with msg.what and the other two with msg.arg1, so sharing the
	// value 0x01 does not clash.
	private final int netDataHandler = 0x01;
	private final int netDataMessageSuc = 0x01;
	private final int netDataMessageFail = 0x02;
	/** 主线程Handler */
	private Handler mHandler = new Handler() {	
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case netDataHandler:
					if (msg.arg1 == netDataMessageSuc) {
						comFunction.toastMsg(getString(R.string.toast_upload_succeed), PingJuanWorkUploadActivity.this);
						// Only success closes the screen; on failure the title and photo stay, so
						// the user can submit again.
						finish();
					} else if(msg.arg1 == netDataMessageFail) {
						comFunction.toastMsg(getString(R.string.toast_upload_fail), PingJuanWorkUploadActivity.this);
					} 
					break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_upload_submit:
				// The title and then the photo are checked, with one toast per tap; a non-empty
				// list means getImageToView has already set mapSavePath.
				if(edt_title.getText().toString().equals("")){
					comFunction.toastMsg(getString(R.string.err_no_title), PingJuanWorkUploadActivity.this);
				}
				else if(list.size() == 0){
					comFunction.toastMsg(getString(R.string.err_no_photo), PingJuanWorkUploadActivity.this);
				}
				else{
					toUploadFile(mapSavePath);
				}
				break;
				
			case R.id.btn_upload_exit:
				finish();
				break;
		}
	}
}
