/*
 * Fills in or edits the user's profile: real name, sex, position, company, industry, area,
 * description and a head photo. The caller's "from" extra picks the mode. After registration the
 * screen holds the phone number and password and submits a registration together with the profile.
 * From the personal center it first loads the stored profile and then submits an update. Industry,
 * area and photo are chosen in other activities and come back through onActivityResult, which
 * stores the chosen uuids in fields that validation and the upload tasks read later. A reply code
 * of 1004 makes a task call secondaryLogin, after which secondaryAction reruns that task.
 */
package com.hq88.celsp.activity.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.activity.base.ActivityMain;
import com.hq88.celsp.activity.other.ActivityAlertDialog;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.FormFile;
import com.hq88.celsp.model.PersonalDetails;
import com.hq88.celsp.model.UpdateDataReturn;
import com.hq88.celsp.model.UserRegister;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.utility.StringUtils;
import com.hq88.celsp.utility.Utils;
import com.hq88.celsp.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 补全资料页
 */
public class ActivityComplementData extends ActivityFrame{
	private TextView tv_title,tv_commit,tv_toselect_industry,tv_toselect_address,tv_phone;
	private ImageView back;
	private EditText et_username,et_position,et_company,et_company_description;
	private CircleImageView civ_head_image;
	private Spinner sp_sex;
	private View view_pop;
	private TextView tv_changeIcon_camera,tv_changeIcon_gallery,tv_cancel;
    private PopupWindow pop;
	private Dialog dialog;
	/**
	 * newbm holds the 500x500 scaled copy shown in the head image view, while photo holds the
	 * bitmap returned by the crop step; destoryBimap recycles only photo.
	 */
	private Bitmap newbm;
	private Bitmap photo;  
	/**
	 * Set just before the camera is launched and read again when the camera returns, to build the
	 * crop request.
	 */
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
    private String fileName;
	/**
	 * industryUuid and province stay null until a picker answers or the profile is loaded, and
	 * checkDataComplete refuses to submit while either is null; city and district are sent only
	 * when non-null; from decides between register and update mode.
	 */
	private String username,password,sex,industryUuid=null,province=null,city=null,district=null,from;
    /**
     * Request codes 1 to 3 are handled only with RESULT_OK; camera (2) and gallery (3) results
     * both lead to a crop request under code 1, whose result carries the final bitmap.
     */
    private static final int PIC_REQUEST_CODE_WITH_DATA = 1; 
    private static final int PIC_REQUEST_CODE_SELECT_CAMERA = 2;
    private static final int PIC_Select_CODE_ImageFromLoacal = 3; 
	/**
	 * Set once a camera or gallery image returns; the update task then posts formfile as multipart
	 * instead of a plain form post.
	 */
	private boolean isChangeImage;
	private FormFile formfile=null;
	/**
	 * Sent after a successful update so receivers elsewhere can refresh the head image and
	 * profile.
	 */
	private static final String ACTION_UPDATE_HEAD_IMG="action_update_head";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: initVariable sets the content view, initView looks views up in it,
		// initListener needs those views, and bindData may start the profile load.
		initVariable();
		initView();
		initListener();
		bindData();
	}
	@SuppressLint("SdCardPath")
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 100, 101 and 106 match the industry picker, the area picker and the
        // leave-confirmation dialog started by this screen; each is acted on only with its own
        // result code.
        if (requestCode == 100 && resultCode == 1000) {
            industryUuid = data.getStringExtra("IndustryUuid");
            tv_toselect_industry.setText(data.getStringExtra("IndustryName"));
        } else if (requestCode == 101 && resultCode == 1001) {
            province = data.getStringExtra("areaUuid_f");
            city = data.getStringExtra("areaUuid_s");
            district = data.getStringExtra("areaUuid_t");
            // Missing names become empty and the later parts get a "-" prefix, so province "A",
            // city "B" and no district show as "A-B".
            String areastr_f = data.getStringExtra("areaName_f") == null ? "" : data.getStringExtra("areaName_f");
            String areastr_s = data.getStringExtra("areaName_s") == null ? "" : "-" + data.getStringExtra("areaName_s");
            String areastr_t = data.getStringExtra("areaName_t") == null ? "" : "-" + data.getStringExtra("areaName_t");
            String str_toselect_address = areastr_f + areastr_s + areastr_t;
            tv_toselect_address.setText(str_toselect_address);
        } else if (requestCode == 106 && resultCode == 1006) {
            // The confirmation dialog answered with 1006, so the user leaves without completing
            // the data.
            finish();
        }

        // This switch runs after the chain above as well; the picker result codes are not
        // RESULT_OK, so both branches never act on the same result.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case PIC_REQUEST_CODE_WITH_DATA:
                        // Crop result: close the photo popup and undo the dimming and disabling
                        // applied when it was shown.
                        pop.dismiss();
                        setViewEnable(true);
                        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                        layoutParams.alpha=1f;
                        getWindow().setAttributes(layoutParams);
                        // The previous bitmap is recycled before a new one is assigned, so
                        // repeated picks don't keep old bitmaps alive.
                        destoryBimap();
                        Uri imageUri=data.getData();
                        // A file Uri in the result is tried first; otherwise the bitmap requested
                        // by return-data is read from the "data" extra.
                        if(imageUri!=null){
                        	photo= BitmapFactory.decodeFile(imageUri.getPath());
                        }
                        if (photo == null) {  
                            Bundle extra = data.getExtras();  
                            if (extra != null) {  
                            	photo = extra.getParcelable("data");   
                            }  
                        }  
                        if (photo != null) {
                        	// The scaled copy is displayed while the unscaled crop result is
                        	// written to cache; the FormFile must point at the same
                        	// cacheDir/head/head.png path that savaPhotoImageToCache writes.
                        	newbm=compressBitmap(photo);
                        	savaPhotoImageToCache(photo,"head.png");
							formfile = new FormFile("head.png", new File(getCacheDir() + "/head/head.png"),"photo.file","image/png");
							civ_head_image.setImageBitmap(newbm);
                        }  
                        break;
                    case PIC_REQUEST_CODE_SELECT_CAMERA:
                    	isChangeImage=true;
                        // The camera wrote its picture into mCurrentPhotoFile through
                        // EXTRA_OUTPUT, so the crop starts from that file's Uri rather than from
                        // the returned intent.
                        Intent intent = getCropImageIntent(Uri.fromFile(mCurrentPhotoFile));
                        startActivityForResult(intent, PIC_REQUEST_CODE_WITH_DATA);         
                        break;
                    case PIC_Select_CODE_ImageFromLoacal://从图库选择
                    	isChangeImage=true;
                    	// A gallery result carries the picked image's content Uri as the intent
                    	// data.
                    	Intent cropIntent = getCropImageIntent(data.getData());
                        startActivityForResult(cropIntent, PIC_REQUEST_CODE_WITH_DATA);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
	@Override
	public void onBackPressed() {
		// In register mode leaving goes through a confirmation dialog under request 106; the
		// actual finish happens in onActivityResult.
		if("ActivityRegister".equals(from)){
			Intent intent_dialog_update = new Intent(ActivityComplementData.this, ActivityAlertDialog.class);
			intent_dialog_update.putExtra("activity",getString(R.string.message_complete_data_ask));
			intent_dialog_update.putExtra("tag",6);
			startActivityForResult(intent_dialog_update, 106);
		}else{
			super.onBackPressed();
		}
	}
	/**
     * 捕获屏幕触摸事件，用于点击输入框外面隐藏输入法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on so the touched view still
        // handles it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断输入框以外的区域，是否需要隐藏键盘
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // True only when the focused view is an EditText and the touch falls outside it; for a
        // 300x80 field at (100,200), a touch at (450,230) lies in the strip right of the field (x
        // below 500, y below 260) and keeps the keyboard.
        boolean shouldHide = true;
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                shouldHide = false;
            } else if (event.getX() > right && event.getX() < (right + 100) && event.getY() > top && event.getY() < (top + 60)) {
                shouldHide = false;
            }
        }else {
            // No focus, or focus on something other than an EditText: there is no keyboard to
            // hide.
            shouldHide = false;
        }
        return shouldHide;
    }

    /**
     * 隐藏系统键盘
     * @param token
     */
    private void hideSoftInput(IBinder token) {
        // getWindowToken gives null for a view not attached to a window, so nothing is hidden
        // then.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 二次登录返回后执行的方法
     */
	@Override
    public int secondaryAction(int flag) {
    	// Flag 1 reruns the profile load and flag 2 reruns the update, matching the flags the two
    	// tasks pass to secondaryLogin; once secondaryLoginTimes reaches 5 nothing is rerun, so a
    	// repeated 1004 stops looping.
    	switch (flag) {
        case 1:
        	 if (secondaryLoginTimes < 5) {
        		 new AsyncGetDataTask().execute();
             }
            break;
        case 2:
        	if (secondaryLoginTimes < 5) {
        		new AsyncUpdateUserDataTask().execute();
        	}
            break;
    	}
    	return 0;
    }
	/**
	 * 初始化变量
	 */
	@Override
	protected void initVariable() {
		// The layout is set here because initView runs next and looks its views up; the head image
		// options fall back to the default drawable on an empty Uri or a load failure.
		setContentView(R.layout.activity_complement_data);
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.mine_icon_head_image)
		.showImageOnFail(R.drawable.mine_icon_head_image)  
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}
	@Override
	/**
	 * 初始化控件
	 */
	protected void initView() {
		back=(ImageView) findViewById(R.id.back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_commit=(TextView) findViewById(R.id.tv_commit);//提交
		civ_head_image=(CircleImageView) findViewById(R.id.civ_head_image);//头像
		et_username=(EditText) findViewById(R.id.et_username);
		et_position=(EditText) findViewById(R.id.et_position);
		et_company=(EditText) findViewById(R.id.et_company);
		et_company_description=(EditText) findViewById(R.id.et_company_description);
		sp_sex=(Spinner) findViewById(R.id.sp_sex);
		tv_toselect_industry=(TextView) findViewById(R.id.tv_toselect_industry);
		tv_toselect_address=(TextView) findViewById(R.id.tv_toselect_address);
		tv_phone=(TextView) findViewById(R.id.tv_phone);
		//pop
		view_pop = getLayouInflater().inflate(R.layout.popupwindow_mydata, null);
		tv_changeIcon_camera = (TextView) view_pop.findViewById(R.id.tv_changeIcon_camera);//拍照
        tv_changeIcon_gallery = (TextView) view_pop.findViewById(R.id.tv_changeIcon_gallery);//从相册中选择
		tv_cancel=(TextView) view_pop.findViewById(R.id.tv_cancel);//取消
		pop = new PopupWindow(view_pop, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
	/**
	 * 初始化监听器
	 */
	@Override
	protected void initListener() {
		// One listener class dispatches on view id, covering the popup's buttons as well.
		back.setOnClickListener(new MyOnClickListener());
		tv_commit.setOnClickListener(new MyOnClickListener());//提交
		civ_head_image.setOnClickListener(new MyOnClickListener());//头像
		tv_toselect_industry.setOnClickListener(new MyOnClickListener());
		tv_toselect_address.setOnClickListener(new MyOnClickListener());
		tv_changeIcon_camera.setOnClickListener(new MyOnClickListener());//拍照上传
		tv_changeIcon_gallery.setOnClickListener(new MyOnClickListener());//从图库选
		tv_cancel.setOnClickListener(new MyOnClickListener());
		// Spinner positions map to the sex codes sent to the server: 0 gives "3", 1 gives "1" and
		// 2 gives "2"; AsyncGetDataTask applies the reverse mapping when it loads a profile.
		sp_sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					sex="3";
					break;
				case 1:
					sex="1";
					break;
				case 2:
					sex="2";
					break;
				default:
					break;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// With no selection the code "3" is used, the same as position 0.
				sex="3";
			}
		});
	}
	@Override
	/**
	 * 给控件绑定数据
	 */
	protected void bindData() {
		tv_title.setText(title);
		String[] items = getResources().getStringArray(R.array.other_spinner_array_sex_item_);
		ArrayAdapter<String> adapter =new ArrayAdapter<>(this, 
				R.layout.adapter_spinner_sex,R.id.tv_sex,items);
		sp_sex.setAdapter(adapter);//设置adapter 
		Intent intent=getIntent();
		// "ActivityRegister" takes credentials from the intent, "ActivityMine" shows the loading
		// dialog and loads the stored profile, and any other value leaves the form empty, after
		// which commit runs the registration task.
		from=intent.getStringExtra("from");
		if("ActivityRegister".equals(from)){//注册
			username = intent.getStringExtra("phoneNumber");
			password = intent.getStringExtra("password");
		}else if("ActivityMine".equals(from)){//个人中心
			dialog = Utils.createLoadingDialog(ActivityComplementData.this,getString(R.string.dialog_wait));
			dialog.show();
			new AsyncGetDataTask().execute();
		}
	}

	 /**
     * Constructs an intent for image cropping.调用系统的裁剪功能
     */
     public static Intent getCropImageIntent(Uri photoUri) {  
         // A generic crop request asking for a square 1:1 crop scaled to 200x200 and returned as a
         // bitmap in the result extras.
         Intent intent = new Intent("com.android.camera.action.CROP");  
         intent.setDataAndType(photoUri, "image/*");  
         intent.putExtra("crop", "true");  
         intent.putExtra("aspectX", 1);  
         intent.putExtra("aspectY", 1);  
         intent.putExtra("outputX", 200);  
         intent.putExtra("outputY", 200);  
         intent.putExtra("noFaceDetection", true);
         intent.putExtra("return-data", true);
         return intent;  
     }
	/**
	 * A single listener for every clickable view, switching on the view id.
	 */
	private class MyOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				if("ActivityRegister".equals(from)){
					Intent intent_dialog_update = new Intent(ActivityComplementData.this, ActivityAlertDialog.class);
					intent_dialog_update.putExtra("activity",getString(R.string.message_complete_data_ask));
					intent_dialog_update.putExtra("tag",6);
					startActivityForResult(intent_dialog_update, 106);
				}else{
					finish();
				}
				break;
			case R.id.tv_commit:
				// Validation has to pass before the loading dialog appears; each task dismisses it
				// in onPostExecute.
				if(checkDataComplete()){
					if("ActivityMine".equals(from)){
						dialog = Utils.createLoadingDialog(ActivityComplementData.this,getString(R.string.dialog_wait));
						dialog.show();
						new AsyncUpdateUserDataTask().execute();
					}else{
						dialog = Utils.createLoadingDialog(ActivityComplementData.this,getString(R.string.dialog_wait));
						dialog.show();
						new AsyncRegisterTask().execute();
					}
				}
				break;
				case R.id.civ_head_image:
					 // The popup is neither focusable nor closed by outside touches, so the screen
					 // is dimmed to half alpha and its views are disabled until cancel or a crop
					 // result restores them.
					 if(!pop.isShowing()){
						 pop.setFocusable(false);
						 pop.setOutsideTouchable(false);
						 WindowManager.LayoutParams lp= getWindow().getAttributes();
						 // 设置背景颜色变暗
						 lp.alpha = 0.5f;
						 getWindow().setAttributes(lp);
						 pop.setBackgroundDrawable(new BitmapDrawable());
						 pop.setAnimationStyle(R.style.mydata_popupwindow);
						 pop.update();
						 pop.showAtLocation((View) findViewById(R.id.civ_head_image), Gravity.BOTTOM, 0, 0);
						 setViewEnable(false);
					 }
				break;
			case R.id.tv_toselect_industry:
				Intent intent = new Intent(ActivityComplementData.this, ActivityFirstIndustry.class);
		        startActivityForResult(intent, 100);
				break;
			case R.id.tv_toselect_address://选择地址
			    Intent intentAddress = new Intent(ActivityComplementData.this, ActivityAddressList.class);
			    startActivityForResult(intentAddress, 101);
			    break;
			case R.id.tv_changeIcon_camera://拍照
			try {
        		// Photos go to a "photo" folder under the external cache dir with a time-based
        		// name; an ActivityNotFoundException, thrown when no app handles the capture, is
        		// swallowed.
        		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        			// 用户照的照片都存在此目录下
                    final File PHOTO_DIR = new File(getExternalCacheDir() + "/photo");
                    PHOTO_DIR.mkdirs();
                    fileName=getPhotoFileName();
                    mCurrentPhotoFile = new File(PHOTO_DIR, fileName);
                    Intent cIntent = getTakePickIntent(mCurrentPhotoFile);
					startActivityForResult(cIntent, PIC_REQUEST_CODE_SELECT_CAMERA);
        		}else{
        			showMsg("没有SD卡");
                }
        	} catch (ActivityNotFoundException e) {}
				break;
			case R.id.tv_changeIcon_gallery://从相册中选择
		        try {
		        	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			            Intent intent_gallery = new Intent();  
			            intent_gallery.setType("image/*");  
			            intent_gallery.setAction(Intent.ACTION_GET_CONTENT);  
			            startActivityForResult(intent_gallery, PIC_Select_CODE_ImageFromLoacal);  
	        		}else{
	        			showMsg("没有SD卡");
	                }
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
				break;
			case R.id.tv_cancel://取消
				// The same restore as after a crop result: full alpha and enabled views.
				pop.dismiss();
                 WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                 layoutParams.alpha=1f;
                 getWindow().setAttributes(layoutParams);
                 setViewEnable(true);
				break;
			default:
				break;
			}
			
		}
	}
	/**
	 * Toggles every input and button on the main screen; used while the photo popup is open.
	 */
	private void setViewEnable(boolean b) {
		back.setEnabled(b);
		tv_commit.setEnabled(b);
		civ_head_image.setEnabled(b);
		et_username.setEnabled(b);
		et_position.setEnabled(b);
		et_company.setEnabled(b);
		et_company_description.setEnabled(b);
		sp_sex.setEnabled(b);
		tv_toselect_industry.setEnabled(b);
		tv_toselect_address.setEnabled(b);
	}
	  /**
     * 压缩图片
     */
	private Bitmap compressBitmap(Bitmap bitmap) {
		// Each axis is scaled to 500 px on its own, so the aspect ratio holds only for square
		// input: a 200x200 crop gets factor 2.5 on both axes, while a 400x200 bitmap gets 1.25 and
		// 2.5.
		int bWidth = bitmap.getWidth();
		int bHeight =bitmap.getHeight();
		int rWidth=500;
		int rHeight=500;
		float scaleWidth = (float)rWidth/bWidth;
		float scaleHeight = (float)rHeight/bHeight;
		Matrix matrix=new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, bWidth, bHeight, matrix,true);
	}
	 /**
     * sava图片到缓存
     */
    public boolean savaPhotoImageToCache(Bitmap bm, String fileName) {
        // The head folder is created with a single mkdir under the app cache dir; an existing file
        // is deleted and recreated so head.png always holds the latest photo; the result is false
        // only on IOException, and true also when bm is null.
        String SAVA_IMAGES = getCacheDir() + File.separator + "head" + File.separator;
        if (bm != null) {
            File dirFile = new File(SAVA_IMAGES);
            if (!dirFile.exists()) {
                dirFile.mkdir();// 自动检测目录并创建
            }
            try {
                File myCaptureFile = new File(SAVA_IMAGES+fileName);
                if (!myCaptureFile.exists()) {
                    myCaptureFile.createNewFile();
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                    bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    bos.flush();
                    bos.close();
                }else{
                	myCaptureFile.delete();
                	myCaptureFile.createNewFile();
                	BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
	                bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
	                bos.flush();
	                bos.close();
                }
            } catch (IOException e) {
                Log.e("mobile", "sava images IOException");
                return false;
            }
        }
        return true;
    }
    /**
     * 回收头像Bitmap
     */
    private void destoryBimap() {
        // Recycling frees the pixel memory; nulling the field afterwards keeps a recycled bitmap
        // from being used and lets the null checks in onActivityResult work.
        if (photo != null) {
        	photo.recycle();
        	photo = null;
        }
    }
    /**
     * 用当前时间给取得的图片命名
     */
    @SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		// The quotes make IMG a literal; names are unique only down to the second.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
    /**
     *调起系统相机
     */
    public static Intent getTakePickIntent(File f) {
        // With EXTRA_OUTPUT the camera app writes the full picture into f instead of returning a
        // thumbnail.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }
    /**
     * 完善资料时候的校验 true 通过
     */
	private boolean checkDataComplete() {
		// Checks run in a fixed order and only the first failure is shown; the trimmed name must
		// be 2 to 5 characters and pass StringUtils.checkNameChese, position 2 to 10 and company 2
		// to 20, so a name "  A  " trims to one character and fails; city and district are
		// optional.
		if(et_username.getText().toString()==null || et_username.getText().toString().trim().equals("")){//用户名不能为空
			showMsg(R.string.message_mydata_not_complete);
		}else if(!(et_username.getText().toString().trim().length()>=2 && et_username.getText().toString().trim().length()<=5)|| !StringUtils.checkNameChese(et_username.getText().toString().trim())){//用户名不正确
			showMsg(R.string.message_mydata_username);
		}else if(et_position.getText().toString()==null || et_position.getText().toString().trim().equals("")){//职位不能为空
			showMsg(R.string.message_mydata_not_complete);
		}else if(!(et_position.getText().toString().trim().length()>=2 && et_position.getText().toString().trim().length()<=10)){//职位不正确
			showMsg(R.string.message_mydata_position);
		}else if(et_company.getText().toString()==null || et_company.getText().toString().trim().equals("")){//公司名称不能为空
			showMsg(R.string.message_mydata_not_complete);
		}else if(!(et_company.getText().toString().trim().length()>=2 && et_company.getText().toString().trim().length()<=20)){//公司名称不正确
			showMsg(R.string.message_mydata_company);
		}else if(industryUuid==null){//行业不能为空
			showMsg(R.string.message_mydata_not_complete);
		}else if(province==null){//地址不能为空
			showMsg(R.string.message_mydata_not_complete);
		}else{
			return true;
		}
		return false;
	}
	private class AsyncRegisterTask extends AsyncTask<Void,Void,String> {
        @Override
        protected String doInBackground(Void... voids) {
        	// result stays null when the request throws, which onPostExecute reports as a network
        	// failure.
        	String result =null ;
            try {
            	HashMap<String, String> map = new HashMap<String, String>();
        		map.put("username", username);
        		map.put("password", password);
        		// Field text is sent untrimmed, although validation checked the trimmed length.
        		map.put("truename",et_username.getText().toString());
    			map.put("sex", sex);
    			map.put("position", et_position.getText().toString());
    			map.put("company", et_company.getText().toString());
    			map.put("industryUuid", industryUuid);
    			map.put("province", province);//必有
	    		if(city!=null){//没有市就不传
	    			map.put("city", city);
	    		}
	    		if(district!=null){//没有区就不传
	    			map.put("district", district);
	    		}
	    		map.put("description", et_company_description.getText().toString());
	    		// Sent as multipart together with formfile, which is still null when no photo was
	    		// cropped.
	    		result = SimpleClient.postFile(AppCelsp.getInstance().getApiHead()+getString(R.string.user_register), map, formfile);
	    		Log.i("devlog", "返回"+result);
            } catch (Exception e) {
                 e.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
        	String json=""; 
			if (result != null) {
				// The reply may carry extra lines, so the first line starting with {" is taken as
				// the JSON: "ok\r\n{\"code\":1000}" yields the second line.
				String[] lines = result.trim().split("\\r?\\n"); 
				for(String line : lines){  
					if (line.startsWith("{\"")) {
						json = line.trim();
						break;
					}
				}
			}
			UserRegister userRegister = null;
			try {
				if (!StringUtils.isEmpty(json) && json != null) {
					Log.i("devlog", "shiti:"+json);
					userRegister = JsonUtil.parseUserRegisterJson(json);
				}
				// Null here means no JSON line was found or parsing gave nothing.
				if (userRegister == null) {
					showMsg(getString(R.string.message_connection_network_false));
				} else if (userRegister.getCode()==1000) {
		    		editor.putString("username",username);
		    		editor.putString("password",password);
		    		editor.putString("uuid", userRegister.getUuid());
                    editor.putString("ticket", userRegister.getTicket());
                    editor.putString("truename", userRegister.getTruename());
                    editor.putString("photo", userRegister.getImagePath());
                    editor.putString("sex", userRegister.getSex());
                    editor.putString("position", userRegister.getPosition());
                    editor.putString("company", userRegister.getCompany());
                    editor.putString("publishPower", userRegister.getPublishPower());
                    editor.putBoolean("isLogin", true);
                    editor.commit();
                    // A publish power of "1" maps to 1; anything else, null included, maps to 2.
                    if (userRegister.getPublishPower() != null && userRegister.getPublishPower().equals("1")) {//发布权限
                        AppCelsp.getInstance().setPublishPower(1);
                    }else {
                        AppCelsp.getInstance().setPublishPower(2);
                    }
                    AppCelsp.getInstance().setTourist(false);
                    openActivity(ActivityMain.class);
            		finish();
				}else if(userRegister.getCode()==1001){
					showMsg(userRegister.getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        	// Dismissed whether or not parsing threw.
        	dialog.dismiss();
        }
    }
	private class AsyncUpdateUserDataTask extends AsyncTask<Void,Void,String> {
        @Override
        protected String doInBackground(Void... voids) {
            try {
            	HashMap<String, String> map = new HashMap<String, String>();
	    		// The session uuid and ticket come from preferences and are empty strings when
	    		// absent.
	    		map.put("uuid", pref.getString("uuid", ""));
	    		map.put("ticket",pref.getString("ticket", ""));
	    		map.put("truename", et_username.getText().toString());
	    		map.put("sex", sex);
	    		map.put("position", et_position.getText().toString());
	    		map.put("company", et_company.getText().toString());
	    		map.put("industryUuid", industryUuid);
	    		map.put("province", province);//必有
	    		if(city!=null){//没有市就不传
	    			map.put("city", city);
	    		}
	    		if(district!=null){//没有区就不传
	    			map.put("district", district);
	    		}
	    		map.put("introduction", et_company_description.getText().toString());
	    		// The same fields sit in map for the multipart post and in paramsPairs for the
	    		// plain post; isChangeImage decides which one is sent.
	    		List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
					}
				}
				String result="";
				if(isChangeImage){
					result = SimpleClient.postFile(AppCelsp.getInstance().getApiHead()+getString(R.string.user_updateUserDetail), map,formfile);
				}else{
					result = SimpleClient.doPost(AppCelsp.getInstance().getApiHead()+getString(R.string.user_updateUserDetail), paramsPairs);
				}
				Log.i("devlog", "提交:"+map.keySet());
				Log.i("devlog", "返回"+result);
                return result;
            } catch (Exception e) {
                 e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
        	String json=""; 
			if (result != null) {
				String[] lines = result.trim().split("\\r?\\n"); 
				for(String line : lines){  
					if (line.startsWith("{\"")) {
						json = line.trim();
						break;
					}
				}
			}
			UpdateDataReturn updateDataReturn = null;
			try {
				if (!StringUtils.isEmpty(json)  && json != null) {
					updateDataReturn = JsonUtil.parseUpdateDataReturnJson(json);
				}
				if (updateDataReturn == null) {
					showMsg(getString(R.string.message_connection_network_false));
				} else if (updateDataReturn.getCode()==1000) {
		    		showMsg(updateDataReturn.getMessage());
		    		// The stored photo is replaced only when the server returns a non-empty path,
		    		// so an update without a new image keeps the old one.
		    		if(updateDataReturn.getImagePath()!=null && !updateDataReturn.getImagePath().equals("")){
		    			editor.putString("photo", updateDataReturn.getImagePath());
		    		}
		    		editor.putString("truename", updateDataReturn.getTruename());
		    		editor.putString("sex", updateDataReturn.getSex());
		    		editor.putString("position", updateDataReturn.getPosition());
		    		editor.putString("company", updateDataReturn.getCompanyName());
		    		editor.putInt("isComplete",updateDataReturn.getIsComplete());
                    editor.commit();
                    //sendBroadcast
                    Intent intent=new Intent(ACTION_UPDATE_HEAD_IMG);
                    sendBroadcast(intent);
            		finish();
				}else if(updateDataReturn.getCode()==1001){
					showMsg(updateDataReturn.getMessage());
				}else if(updateDataReturn.getCode()==1004){// 重新登录后再提交
					++secondaryLoginTimes;
					ActivityComplementData.super.secondaryLogin(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        	dialog.dismiss();
        }
    }
	private class AsyncGetDataTask extends AsyncTask<Void,Void,String> {
        @Override
        protected String doInBackground(Void... voids) {
            try {
            	HashMap<String, String> map = new HashMap<String, String>();
	    		map.put("uuid", pref.getString("uuid", ""));
	    		map.put("ticket",pref.getString("ticket", ""));
	    		List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
					}
				}
				String result = SimpleClient.doPost(AppCelsp.getInstance().getApiHead()+getString(R.string.user_userDetail), paramsPairs);
				Log.i("devlog", "提交:"+map.keySet());
				Log.i("devlog", "返回"+result);
				return result;
            } catch (Exception e) {
                 e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
			try {
				// This reply is parsed whole, unlike the line scan the other two tasks apply.
				if (result != null) {
					PersonalDetails personalDetails = JsonUtil.parsePersonalDetailsJson(result);
					if (personalDetails.getCode() == 1000) {
						// Credentials come from the stored login so these fields are set in update
						// mode too.
						username = pref.getString("username", "");
						password = pref.getString("password", "");
						// Loaded uuids fill the same fields the pickers set, so validation passes
						// without choosing again.
						industryUuid = personalDetails.getIndustryUuid();
						province = personalDetails.getProvinceUuid();
						city = personalDetails.getCityUuid();
						district = personalDetails.getDistrictUuid();
                        myImageLoader.displayImage(personalDetails.getImagePath(), civ_head_image,options);
						et_username.setText(personalDetails.getTruename());
						if(personalDetails.getTruename()!=null && personalDetails.getTruename().length()>=1){
							// Moves the cursor to the end of the loaded name.
							et_username.setSelection(personalDetails.getTruename().length());
						}
						sex = personalDetails.getSex();
						// The reverse of the spinner mapping: "1" selects position 1, "2" position
						// 2, any other code position 0.
						if(sex.equals("1")){//男
							sp_sex.setSelection(1);
						}else if(sex.equals("2")){//女
							sp_sex.setSelection(2);
						}else{//保密
							sp_sex.setSelection(0);
						}
						tv_phone.setText(personalDetails.getPhoneNum());
						et_position.setText(personalDetails.getPosition());
						et_company.setText(personalDetails.getCompanyName());
						tv_toselect_industry.setText(personalDetails.getIndustryName());
						tv_toselect_address.setText(personalDetails.getArea());
						et_company_description.setText(personalDetails.getIntroduction());
					} else if (personalDetails.getCode()==1001) {
						showMsg(personalDetails.getMessage());
					} else if (personalDetails.getCode() == 1004) { // 重新登录后再获取
						++secondaryLoginTimes;
						ActivityComplementData.super.secondaryLogin(1);
					}
				} else {
					showMsg(getString(R.string.message_connection_network_false));
				}
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
        	dialog.dismiss();
        }

    }
}
