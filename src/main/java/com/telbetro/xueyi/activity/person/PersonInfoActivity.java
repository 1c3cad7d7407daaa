/*
 * Shows the member's profile from sPreferences, opens an edit screen for each field, and replaces
 * the avatar. onResume reloads the texts on every return, so values saved by
 * PersonInfoAlterActivity appear when the user comes back. Tapping the avatar opens a dialog
 * offering camera or gallery; either path targets a temp file named by getTempName, whose name and
 * Uri are held in TMP_IMAGE_FILE_NAME and imageUri. onActivityResult sends that file to the system
 * crop screen, and the crop result is decoded, saved under the logo path, shown and uploaded
 * through UploadUtil. onUploadDone stores the local path and the server's url, which initIcon
 * reads the next time the screen is created.
 */
package com.telbetro.xueyi.activity.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.cache.CommonUtil;
import com.telbetro.xueyi.cache.ImageLoader;
import com.telbetro.xueyi.widget.IntentToOther;
import com.telbetro.xueyi.widget.UploadUtil;
import com.telbetro.xueyi.widget.comFunction;
import com.telbetro.xueyi.widget.sPreferences;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人信息界面
 * @function	功能0002：详见dialogClick注释  
 *
 */
@SuppressLint("SimpleDateFormat")
public class PersonInfoActivity extends Activity implements View.OnClickListener,UploadUtil.OnUploadProcessListener {
	private LinearLayout ll_Back;				//返回
	private LinearLayout ll_Card;				//我的名片
	private LinearLayout ll_User;				//昵称
	private LinearLayout ll_Sex;				//性别
	private LinearLayout ll_Phone;				//手机号
	private LinearLayout ll_Email;				//邮箱
	private LinearLayout ll_Address;			//地址
	
	private Button btn_alter_pic_camera;		//相机
	private Button btn_alter_pic_photo;			//相册
	private Button btn_alter_pic_exit;			//取消
	
	private TextView txt_User;					//账号
	private TextView txt_Name;					//昵称
	private TextView txt_Sex;					//性别
	private TextView txt_PhoneNumber;			//电话
	private TextView txt_Email;					//邮箱
	private TextView txt_Address;				//地址
	
	private ImageView iv_person_info_icon;		//用户头像
	private RelativeLayout re_person_info_icon;	//用户头像布局
	
	private sPreferences sPreferences; 			//操作公共参数
	private ImageLoader mImageLoader;			//图片
	private ProgressDialog iPDialog;			//进度条
	
	private static final int INFO_REQUEST_CODE = 9;		//请求界面跳转编号
	private int type;									//字段类型
	private String typeName;							//字段信息
	private String content;								//字段显示文字信息
	private static final int NICKNAME_CODE = 1;			//昵称
	private static final int SEX_CODE = 2;				//性别
	private static final int PHONE_CODE = 3;			//电话
	private static final int EMAIL_CODE = 4;			//邮箱
	private static final int ADDRESS_CODE = 5;			//地址	
	
	private String SERVICES_SUCCESS = "200";	//成功返回标志
	
	private String[] result;
	
	private static final int IMAGE_REQUEST_CODE = 6;
	private static final int CAMERA_REQUEST_CODE = 7;
	private static final int RESULT_REQUEST_CODE = 8;
	private String TMP_IMAGE_FILE_NAME = "";
	private String IMAGE_FILE_NAME = "";
	private Uri imageUri = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		// initView must bind iv_person_info_icon and initVar must create sPreferences and
		// mImageLoader before initIcon uses them.
		initVar();
		initView();
		initIcon();
	
	}
	
	private void initIcon() {
		// When isNullorSpace accepts the stored m_logo value, the bundled icon_person2 image is
		// shown; otherwise that value is handed to ImageLoader as the image source.
		if(comFunction.isNullorSpace(sPreferences.getSp().getString("m_logo", ""))){
			Bitmap bmBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.icon_person2);			
			iv_person_info_icon.setImageBitmap(bmBitmap);	
		}else{			
			mImageLoader.DisplayImage(sPreferences.getSp().getString("m_logo", ""), iv_person_info_icon, false);
			System.out.println(sPreferences.getSp().getString("m_logo", "")+"---->"+sPreferences.getSp().getString("m_logo", ""));
		}
		
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again each time the screen comes back to the front, which is how
		// edits made on the alter screen show up.
		initInfo();
	}
	/**
	 * 变量初始化
	 */
	private void initVar(){
		sPreferences = new sPreferences(PersonInfoActivity.this);
		iPDialog = new ProgressDialog(PersonInfoActivity.this);
		mImageLoader  = new ImageLoader(PersonInfoActivity.this);
		type = 0;
		typeName = null;
		content = null;
	}
	/**
	 * 获取个人信息
	 */
	private void initInfo(){
		txt_Address.setText(sPreferences.getSp().getString("c_address", ""));
		sPreferences.getSp().getString("c_address", "");
		txt_Email.setText(sPreferences.getSp().getString("c_email", ""));
		sPreferences.getSp().getString("c_email", "");
		txt_Name.setText(sPreferences.getSp().getString("c_nickname", ""));
		sPreferences.getSp().getString("c_nickname", "");
		txt_PhoneNumber.setText(sPreferences.getSp().getString("c_phone", ""));
		sPreferences.getSp().getString("c_phone", "");
		// "1" shows tv_nan and "0" shows tv_nv; any other value, including the empty default,
		// leaves the sex text unchanged.
		if(sPreferences.getSp().getString("c_sex", "").equals("1")){
			txt_Sex.setText(getString(R.string.tv_nan));
		}else if(sPreferences.getSp().getString("c_sex", "").equals("0")){
			txt_Sex.setText(getString(R.string.tv_nv));
		}
		txt_User.setText(sPreferences.getSp().getString("c_name", ""));
	}
	/**
	 * 初始化控件将控件绑定点击事件
	 */
	private void initView(){
		ll_Back = (LinearLayout) findViewById(R.id.ll_person_info_back);
		
		txt_Address = (TextView) findViewById(R.id.tv_person_info_address);
		txt_Email = (TextView) findViewById(R.id.tv_person_info_email);
		txt_Name = (TextView) findViewById(R.id.tv_person_info_nickname);
		txt_PhoneNumber = (TextView) findViewById(R.id.tv_person_info_phone);
		txt_User = (TextView) findViewById(R.id.txt_person_info_name);
		txt_Sex = (TextView) findViewById(R.id.tv_person_info_sex);
		
		ll_Card = (LinearLayout) findViewById(R.id.ll_person_info_card);
		ll_Address = (LinearLayout) findViewById(R.id.ll_person_info_address);
		ll_Email = (LinearLayout) findViewById(R.id.ll_person_info_email);
		ll_Phone = (LinearLayout) findViewById(R.id.ll_person_info_phone);
		ll_Sex = (LinearLayout) findViewById(R.id.ll_person_info_sex);
		ll_User = (LinearLayout) findViewById(R.id.ll_person_info_user);
		
		re_person_info_icon = (RelativeLayout) findViewById(R.id.re_person_info_icon);
		iv_person_info_icon = (ImageView) findViewById(R.id.iV_person_info_icon);
	
		// Back, card and avatar go to this class's onClick; the five editable rows each get an
		// InfoAlterClick instead.
		ll_Back.setOnClickListener(this);
		ll_Card.setOnClickListener(this);
		ll_Address.setOnClickListener(new InfoAlterClick());
		ll_Email.setOnClickListener(new InfoAlterClick());
		ll_Phone.setOnClickListener(new InfoAlterClick());
		ll_Sex.setOnClickListener(new InfoAlterClick());
		ll_User.setOnClickListener(new InfoAlterClick());
		re_person_info_icon.setOnClickListener(this);
	}
	/**
	 * 点击事件（返回，头像，我的名片）
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_person_info_back:
			finish();
			break;
		case R.id.re_person_info_icon:
			// onCreateDialog does not read the id 0; the Activity creates the dialog on the first
			// call and shows the same instance on later calls.
			showDialog(0);
			break;
		case R.id.ll_person_info_card:
			// Opens PersonCardActivity with no extras, because that screen reads what it needs
			// from sPreferences itself.
			new IntentToOther(PersonInfoActivity.this,
					PersonCardActivity.class, null);
			break;

		default:
			break;
		}
	}
	/**
	 * 用于将要修改的字段类型及信息传递给信息修改界面
	 *
	 */
	private class InfoAlterClick implements View.OnClickListener{
		/**
		 * Codes 1 to 5 match NICKNAME_CODE through ADDRESS_CODE. content is the text currently on
		 * screen, so the edit screen starts from it.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.ll_person_info_user:	
					type = 1;
					typeName = getString(R.string.nickname);	
					content = txt_Name.getText().toString();
					break;
				case R.id.ll_person_info_sex:
					type = 2;
					typeName = getString(R.string.tv_sex);
					content = txt_Sex.getText().toString();
					break;
				case R.id.ll_person_info_phone:
					type = 3;
					typeName = getString(R.string.tv_phone);
					content = txt_PhoneNumber.getText().toString();
					break;
				case R.id.ll_person_info_email:
					type = 4;
					typeName = getString(R.string.tv_email);
					content = txt_Email.getText().toString();					
					break;
				case R.id.ll_person_info_address:
					type = 5;
					typeName = getString(R.string.tv_address);
					content = txt_Address.getText().toString();
					break;
				default:
					break;
			}
			// All three values travel as strings under the keys type, typeName and content, with
			// type sent as "1" to "5".
			Bundle bundle = new Bundle();
			bundle.putString("type", String.valueOf(type));
			bundle.putString("typeName", String.valueOf(typeName));
			bundle.putString("content", String.valueOf(content));
			new IntentToOther(PersonInfoActivity.this,
					PersonInfoAlterActivity.class, bundle);			
		}		
	}
	/**
	 * 加载dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_alter_icon, null);
		// A dialog with no title, using dialog_alter_icon as its whole content.
		final Dialog customDialog = new Dialog(this);
		
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customDialog.setContentView(layout);
		btn_alter_pic_camera = (Button) layout.findViewById(R.id.btn_alter_pic_camera);
		btn_alter_pic_photo = (Button) layout.findViewById(R.id.btn_alter_pic_photo);
		btn_alter_pic_exit = (Button) layout.findViewById(R.id.btn_alter_exit);

		customDialog.show();
		// Each button gets its own dialogClick holding this dialog, so any choice, including
		// cancel, dismisses it after acting.
		btn_alter_pic_camera.setOnClickListener(new dialogClick(customDialog));
		btn_alter_pic_photo.setOnClickListener(new dialogClick(customDialog));
		btn_alter_pic_exit.setOnClickListener(new dialogClick(customDialog));
		return customDialog;
	
	}
	/**
	 *  <b>功能0002</b><br>
	 *  #当点击相机标签时使得相机可用
	 *  #当点击相册标签时使得相册可用
	 *  #点击退出取消该dialog显示
	 */
	private class dialogClick implements View.OnClickListener {
		Dialog customDialog;
		
		public dialogClick(Dialog customDialog) {
			super();
			this.customDialog = customDialog;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_alter_pic_camera:
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Without external storage no output Uri is given; for the camera,
				// onActivityResult then only toasts the no-sdcard message.
				if (comFunction.hasSdcard()) {
					// A fresh name is made on each tap; onActivityResult checks for this exact
					// file to tell whether the camera saved a photo.
					TMP_IMAGE_FILE_NAME = getTempName();
					imageUri = Uri.fromFile(new File( 
							CommonUtil.getRootFilePath() +
							getString(R.string.app_path_image_temp_person) +
							TMP_IMAGE_FILE_NAME));					
					intentFromCapture.putExtra(
							MediaStore.EXTRA_OUTPUT, 
							imageUri);
				}
				startActivityForResult(intentFromCapture,
						CAMERA_REQUEST_CODE);
				break;
			case R.id.btn_alter_pic_photo:
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*"); // 设置文件类型
				intentFromGallery
						.setAction(Intent.ACTION_GET_CONTENT);
				
				// The gallery returns a content Uri instead of writing here; onActivityResult
				// copies the picked image into this temp file so cropping works on a local file.
				TMP_IMAGE_FILE_NAME = getTempName();
				imageUri = Uri.fromFile(new File( 
						CommonUtil.getRootFilePath() +
						getString(R.string.app_path_image_temp_person) +
						TMP_IMAGE_FILE_NAME));		
				intentFromGallery.putExtra(
						MediaStore.EXTRA_OUTPUT, 
						imageUri);
				
				startActivityForResult(intentFromGallery,
						IMAGE_REQUEST_CODE);
				break;
			default:
				break;
			}
			// Runs for every button, so cancel just falls through to here.
			customDialog.dismiss();
		}
		
	}
	/**
	 * 获取系统拍照
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not read. A cancelled gallery pick is caught by the null data check, and a
		// cancelled camera shot by the missing temp file.
		switch (requestCode) {			
			case IMAGE_REQUEST_CODE:
				if(data != null && data.getData() != null && !data.getData().equals("") && !data.getData().equals("null")) {
					// Decodes the picked image, makes sure the temp directory exists, then writes
					// the image as JPEG to the same path imageUri points at.
					Bitmap bitmap = comFunction.decodeUriAsBitmap(this, data.getData());	
					/** 准备大图终图临时路径 */
					comFunction.mkFilePath(CommonUtil.getRootFilePath()+getString(R.string.app_path_image_temp_person));
					if(bitmap!=null){
						comFunction.saveBitmapForJPEG(bitmap, CommonUtil.getRootFilePath()+getString(R.string.app_path_image_temp_person)+TMP_IMAGE_FILE_NAME);
					}
				startPhotoZoom(imageUri);
				}
				break;
			case CAMERA_REQUEST_CODE:
				if (comFunction.hasSdcard()) {
					// The file is absent when the camera saved nothing, and then no crop starts.
					if (!comFunction.isFileExist(CommonUtil.getRootFilePath()+getString(R.string.app_path_image_temp_person)+TMP_IMAGE_FILE_NAME)){						
						break;
					}
					startPhotoZoom(imageUri);
				} else {
					comFunction.toastMsg( getString(R.string.err_nosdcard_for_save),this);
				}
				break;
			case RESULT_REQUEST_CODE:
				// A crop with no returned Intent ends the flow; otherwise the cropped file behind
				// imageUri is loaded.
				if (data == null) {
					
				} else {
					System.out.println("getImageToView");
					if (imageUri != null) {
						getImageToView();
					}
				}
				break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	/**
	 * 启动裁剪
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop screen for a square 400 by 400 JPEG written back over uri itself.
		// With return-data false the image stays out of the result Intent, so getImageToView reads
		// it from that file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 400);
		intent.putExtra("scale", true);// 去黑边
		intent.putExtra("scaleUpIfNeeded", true);// 去黑边
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		startActivityForResult(intent, RESULT_REQUEST_CODE);// 发送裁剪信息
	}
	
	/**
	 * 将图片显示出来
	 */
	private void getImageToView() {
		/** 准备大图终图路径 */
		IMAGE_FILE_NAME = "mlogo_"+getTempName();
		// The save path is app_path_image_logo taken as it is, not joined to
		// CommonUtil.getRootFilePath as the temp path is.
		String mapSavePath = getString(R.string.app_path_image_logo)+IMAGE_FILE_NAME;
		
		File file = new File(getString(R.string.app_path_image_logo));  
        if (!file.exists()) {
            file.mkdirs();
        }
        
		if (imageUri != null) {			
			// Decodes the cropped temp file, saves a copy at the logo path, shows it at once and
			// uploads that copy, all before the server has confirmed anything.
			Bitmap bitmap = comFunction.decodeUriAsBitmap(this, imageUri);
			if(bitmap!=null){
				comFunction.saveBitmapForJPEG(bitmap, mapSavePath);				
			}			
			Drawable drawable = new BitmapDrawable(bitmap);
			iv_person_info_icon.setImageDrawable(drawable);
			//上传图片					
			toUploadFile(mapSavePath);			
		} 
	}

	/**
	 * 图片上传到服务器
	 * @param mapSavePath 要上传的图片路径
	 */
	private void toUploadFile(String mapSavePath)
	{
		// The dialog is indeterminate and cancellable; onUploadDone dismisses it.
		iPDialog.setIndeterminate(true);
		iPDialog.setMessage(getString(R.string.pdialog_map_upload));
		iPDialog.setCancelable(true);
		if (!iPDialog.isShowing()) {
			iPDialog.show();
		}
		String fileKey = "imageUrl";

		// The file is sent under the form key imageUrl, with member_id from c_id as the only other
		// field.
		String requestUrl = getString(R.string.app_web_url)+"/?c=api&a=addmemberimage";
		UploadUtil uploadUtil = UploadUtil.getInstance();
		// UploadUtil is shared through getInstance, so the listener is set again on each upload to
		// point back at this screen.
		uploadUtil.setOnUploadProcessListener(this);  //设置监听器监听上传状态

		Map<String, String> params = new HashMap<String, String>();
		params.put("member_id", sPreferences.getSp().getString("c_id", ""));

		uploadUtil.uploadFile( 
				mapSavePath,
				fileKey, 
				requestUrl,
				params);
	}
	/**
	 * 获取系统时间
	 * @return
	 */
	private String getTempName() {
		// Colons are removed after formatting, so the name is fourteen digits, from year down to
		// second, plus ".jpg"; two calls in the same second give the same name.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyyMMddHH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str.replace(":", "") + ".jpg";
	}
	/**
	 * 上传完成返回获取的服务器数据
	 */
	@Override
	public void onUploadDone(int responseCode, String message) {
		// Only a "200" code updates the stored paths. Bad JSON or a missing code, message or url
		// key throws into the empty catch, and the progress dialog is dismissed in every case.
		result = new String[2];
		try {
			JSONObject jobj = new JSONObject(message);
			if (jobj != null) {
				result[0] = jobj.getString("code");
				result[1] = jobj.getString("message");
			}
			
			if (result[0].equals(SERVICES_SUCCESS)) {
				sPreferences.updateSp("m_logo_path", getString(R.string.app_path_image_logo)+IMAGE_FILE_NAME);
				// m_logo now holds the server url, which initIcon passes to ImageLoader the next
				// time the screen is created.
				sPreferences.updateSp("m_logo", jobj.getString("url"));
			}
		} catch (Exception e) {
		}
		iPDialog.dismiss();		
	}


	/**
	 * The dialog is indeterminate, so there is nothing to update here and the progress and size
	 * callbacks are ignored.
	 */
	@Override
	public void onUploadProcess(int uploadSize) {	
		
	}


	@Override
	public void initUpload(int fileSize) {
	
		
	}
}
