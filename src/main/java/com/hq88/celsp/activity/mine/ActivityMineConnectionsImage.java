/*
 * Lets the user view and replace the front and back images of their business card. On start, a
 * background task posts the session values to the card lookup endpoint, loads any stored image
 * URLs into the two image views and shows the failure cause when audit is 0. Tapping either image
 * sets tag to 1 or 2 and opens a bottom popup. The camera or gallery choice then goes through the
 * system crop activity, and onActivityResult routes each step by request code until the cropped
 * bitmap is scaled, written as a PNG into the cache card folder and wrapped in a FormFile for that
 * side. Commit uploads only the sides marked as edited and closes the screen on code 1000.
 */
package com.hq88.celsp.activity.mine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.FormFile;
import com.hq88.celsp.model.GetNameCard;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.utility.StringUtils;
import com.hq88.celsp.view.RoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.OkHttpClient;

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
import org.json.JSONObject;

/**
 * State passes between the click listener, onActivityResult and the two AsyncTasks through fields;
 * only tag and mCurrentPhotoFile are kept across a restart, through onSaveInstanceState.
 */
public class ActivityMineConnectionsImage extends ActivityFrame {

	private TextView tv_mine_cp_name;
	private TextView tv_set_card;
	private RoundImageViewByXfermode iv_add_business_license;// 上传名片正面的布局
	private RoundImageViewByXfermode iv_add_card;// 上传名片反面的布局
	private Button btn_commit; // 提交按钮
	private Bitmap photo;// 保存图片
	OkHttpClient client = new OkHttpClient();
	private GetNameCard nameCard;

	private final static int NOTIFY_HEAD = 4;

	// 显示照相 界面
	private View view_pop;
	private PopupWindow pop;
	private LayoutInflater inflater;
	private TextView tv_changeIcon_camera;// 照相
	private TextView tv_changeIcon_gallery;// 本地相册选取
	private TextView tv_cancel;// 取消的
	private TextView tv_title; // 标题
	private TextView tv_top_tip; // 提示
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	/**
	 * 1 means the front side and 2 the back; it is set before the popup opens and read when the
	 * crop result arrives, to pick which slot gets the bitmap.
	 */
	private int tag = 0; // 标志，判断选择的哪个按钮
	private String fileName;

	private Bitmap cardPositive; // 保存名片1
	private Bitmap cardBack; // 保存名片2
	private List<String[]> imageFilesAndName = new ArrayList<String[]>();

	private boolean canCommitData = false; // 判断是否可以提交数据

	private boolean isAddCard = false; // 上传名片

	/**
	 * Built only after a successful crop; each points at the PNG written under the cache card
	 * folder and names the multipart field the server receives.
	 */
	private FormFile formfilePositive = null; // 正面图片上传
	private FormFile formfileBack = null; // 反面图片上传
	/**
	 * Set once a crop for that side succeeds; the commit button starts an upload only when at
	 * least one is true, and CommitDataAsTask uses them to size the file array.
	 */
	private boolean isEditPositive = false; // 是否更新了正面照片
	private boolean isEditBack = false; // 是否更新了反面照片
	/**
	 * The three request codes chain: a camera or gallery result leads to a crop request, and only
	 * the crop result changes the images.
	 */
	private static final int PIC_REQUEST_CODE_WITH_DATA = 1; // 裁剪
	private static final int PIC_REQUEST_CODE_SELECT_CAMERA = 2; // 照相
	private static final int PIC_Select_CODE_ImageFromLoacal = 3; // 本地相册选取
	private static final int SHOW_HEADIMAGE_ERRO = 0X04; // 显示名片信息错误
	private static final int UPLOAD_HEADIMAGE_ERRO = 0X05; // 修改头像错误

	private static final String ACTION_UPDATE_HEAD_IMG = "action_update_head"; // 更新名片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a restart while the camera or gallery was open, the photo file and the chosen side
		// come back from the saved state.
		if (savedInstanceState != null) {
			mCurrentPhotoFile = (File) savedInstanceState.getSerializable("photoFile");
			tag = savedInstanceState.getInt("tag");
		}
		// initVariable must run first because it sets the layout and the inflater that initView
		// uses to build the popup, and initListener needs the views that initView finds.
		initVariable();
		initView();
		bindData();
		initListener();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key names must match the ones read back in onCreate.
		outState.putSerializable("photoFile", mCurrentPhotoFile);
		outState.putInt("tag", tag);
	}

	@Override
	public int secondaryAction(int flag) {
		return 0;
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_mine_connections_image);
		inflater = getLayouInflater();

		// 装载名片图片加载配置
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.default_image_02).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	}

	@Override
	protected void initView() {

		tv_mine_cp_name = (TextView) findViewById(R.id.tv_mine_cp_name); // 补填完善信息

		tv_set_card = (TextView) findViewById(R.id.tv_set_card);
		iv_add_business_license = (RoundImageViewByXfermode) findViewById(R.id.iv_add_business_license);
		iv_add_card = (RoundImageViewByXfermode) findViewById(R.id.iv_add_card);
		btn_commit = (Button) findViewById(R.id.btn_commit);

		// 显示照相
		view_pop = inflater.inflate(R.layout.popupwindow_mydata, null);
		tv_changeIcon_camera = (TextView) view_pop
				.findViewById(R.id.tv_changeIcon_camera);
		tv_changeIcon_gallery = (TextView) view_pop
				.findViewById(R.id.tv_changeIcon_gallery);
		tv_cancel = (TextView) view_pop.findViewById(R.id.tv_cancel);
		pop = new PopupWindow(view_pop, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		tv_title = (TextView) findViewById(R.id.tv_title); // 标题
		tv_top_tip = (TextView) findViewById(R.id.tv_top_tip); // 提示语

	}

	@Override
	protected void initListener() {
		findViewById(R.id.back).setOnClickListener(new MyOnClickListener());

		// 补填完善信息
		tv_mine_cp_name.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Visitors in tourist mode are sent to the login screen instead of the profile
				// form.
				if (AppCelsp.getInstance().isTourist()) {
					openActivity(ActivityLogin.class);
					return;
				}

				Intent intent = new Intent();
				intent.setClass(mContext, ActivityComplementData.class);
				intent.putExtra("from", "ActivityMine");
				startActivity(intent);
			}
		});

		// 提交数据
		btn_commit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (isEditPositive || isEditBack) {
					new CommitDataAsTask().execute();
				} else {
					showMsg("没有修改！");
				}

			}
		});

		// 上传名片
		iv_add_business_license.setOnClickListener(new MyOnClickListener());
		iv_add_card.setOnClickListener(new MyOnClickListener());

		tv_changeIcon_camera.setOnClickListener(new MyOnClickListener());
		tv_changeIcon_gallery.setOnClickListener(new MyOnClickListener());
		tv_cancel.setOnClickListener(new MyOnClickListener());

		// 设置名片样式
		tv_set_card.setOnClickListener(new MyOnClickListener());

	}

	/**
	 * 获取名片信息
	 */
	@Override
	protected void bindData() {
		tv_title.setText(title);

		// A stored isComplete of 1 marks the profile data as already filled in, so the link
		// changes its label and colour to the edit form.
		if (pref.getInt("isComplete", 0) == 1) {
			tv_mine_cp_name.setText("去修改");
			tv_mine_cp_name.setTextColor(getResources().getColor(
					R.color.textsize_base_activitymain_menu));
		}

		// The card lookup runs on every creation, including after a restart, so the images always
		// come from the server first.
		new AsyncMyCardTask().execute();
	}

	/**
	 * 弹框消失
	 */
	private void hidPop() {
		// Undoes each change made by showPupWindow: it dismisses the popup, restores full window
		// alpha and enables the buttons again.
		pop.dismiss();
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.alpha = 1.0f;
		getWindow().setAttributes(layoutParams);
		setViewEnable(true);
	}

	/**
	 * 弹出框 从底部弹出，底层置灰
	 */
	private void showPupWindow() {
		// With focus and outside touch off, only the three popup buttons close it; the 0.5 window
		// alpha set here is restored by hidPop and by the crop branch of onActivityResult.
		pop.setFocusable(false);
		// 默认点击空白区域不消失
		pop.setOutsideTouchable(false);
		// 设置popwindow的底层背景
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);

		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.mydata_popupwindow);
		pop.update();
		pop.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM, 0, 0);

		// 将各按钮置灰
		setViewEnable(false);
	}

	/**
	 * 设置各按钮是否可用
	 *
	 */
	private void setViewEnable(boolean b) {
		iv_add_business_license.setEnabled(b);
		iv_add_card.setEnabled(b);
		tv_mine_cp_name.setEnabled(b);
		tv_set_card.setEnabled(b);

	}

	/**
	 * 获得照片文件名
	 * 
	 * @return
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal text, so a shot at 14:05:09 gets IMG_, the date digits,
		// _140509 and .jpg; two shots in the same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 得到Intent
	 * 
	 * @param file
	 * @return
	 */
	public static Intent getTakePickIntent(File file) {
		// EXTRA_OUTPUT makes the camera write the full image to the given file, so the camera
		// result carries no bitmap and the crop step reads that file instead.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than RESULT_OK, such as a cancel, is ignored, so the previous image and
		// the edit flags stay as they were.
		switch (resultCode) {

		case RESULT_OK:
			switch (requestCode) {
			// 裁剪
			case PIC_REQUEST_CODE_WITH_DATA:
				// Repeats what hidPop does, restoring the window alpha and the buttons after the
				// crop activity returns.
				pop.dismiss();
				setViewEnable(true);
				WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
				layoutParams.alpha = 1.0f;
				getWindow().setAttributes(layoutParams);

				// Recycles the previous crop result before the new one is read into photo.
				destoryBimap();
				Uri uri = data.getData();
				// The crop may return a file URI or, because return-data is set, a bitmap under
				// the data extra; the file path is tried first and the extra is the fallback.
				if (uri != null) {
					photo = BitmapFactory.decodeFile(uri.getPath());
				}

				if (photo == null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						photo = extras.getParcelable("data");
					}
				}
				if (photo != null) {
					// tag decides the side, and any other value leaves both slots untouched; the
					// scaled bitmap is shown, while the unscaled photo is what gets written to the
					// cache PNG that is uploaded.
					if (tag == 1) {
						cardPositive = compressBitmap(photo);
						savaPhotoImageToCache(photo, "cardPositive.png");
						formfilePositive = new FormFile("cardPositive.png",
								new File(getCacheDir(), "card/cardPositive.png"),
								"photoPositive.file", "image/png");
						iv_add_business_license.setImageBitmap(cardPositive);
						isEditPositive = true;
					} else if (tag == 2) {
						cardBack = compressBitmap(photo);
						savaPhotoImageToCache(photo, "cardBack.png");
						formfileBack = new FormFile("cardBack.png",
								new File(getCacheDir(), "card/cardBack.png"),
								"photoBack.file", "image/png");
						iv_add_card.setImageBitmap(cardBack);
						isEditBack = true;
					}
				}
				break;
			// 照相
			case PIC_REQUEST_CODE_SELECT_CAMERA:
				// mCurrentPhotoFile was set just before the camera was launched and is restored in
				// onCreate if the activity was recreated in the meantime.
				Intent intent = getCropImageIntent(Uri.fromFile(mCurrentPhotoFile));
				startActivityForResult(intent, PIC_REQUEST_CODE_WITH_DATA);
				break;
			// 从本地相册选取
			case PIC_Select_CODE_ImageFromLoacal:
				// The gallery's chosen image URI is passed to the crop step.
				Intent cropIntent = getCropImageIntent(data.getData());
				startActivityForResult(cropIntent, PIC_REQUEST_CODE_WITH_DATA);
				break;
			}

			break;
		}
	}

	/**
	 * 将Bitmap格式的图片压缩为一定宽高的图片
	 * 
	 * @param bm
	 * @return newbm
	 */
	private Bitmap compressBitmap(Bitmap bm) {
		// Caps the width at 1024 pixels; images at or under that width keep a scale of 1.0.
		int bWidth = bm.getWidth();
		int bHeight = bm.getHeight();
		int rWidth;
		if (bWidth > 1024) {
			rWidth = 1024;
		} else {
			rWidth = bm.getWidth();
		}
		// The height scales with the width, so the aspect stays: a 200x120 crop keeps 200x120 and a
		// 2000x1200 image becomes 1024x614.
		int rHeight = bHeight * rWidth / bWidth;
		float scaleWidth = ((float) rWidth) / bWidth;
		float scaleHeight = ((float) rHeight) / bHeight;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// Integer division truncates rHeight, so scaleHeight can come out slightly below
		// scaleWidth; for 2000x1200 it is 614/1200 against 1024/2000.
		return Bitmap.createBitmap(bm, 0, 0, bWidth, bHeight, matrix, true);
	}

	/**
	 * 将图片名和图片转化成png格式缓存在手机上
	 * 
	 * @param bm
	 * @param fileName
	 * @return
	 */
	public boolean savaPhotoImageToCache(Bitmap bm, String fileName) {
		// Files go under the app cache directory in a card subfolder, the same path that the
		// FormFile objects in onActivityResult point at.
		String SAVA_IMAGES = getCacheDir() + File.separator + "card" + File.separator;

		if (bm != null) {
			File dirFile = new File(SAVA_IMAGES);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			try {
				File myCaptureFile = new File(SAVA_IMAGES + fileName);
				// An existing file is deleted and created again, so each save replaces the earlier
				// crop for that side; both branches then write a PNG, which is lossless, so the
				// quality value of 100 has no effect.
				if (!myCaptureFile.exists()) {
					myCaptureFile.createNewFile();
					BufferedOutputStream bos =
							new BufferedOutputStream(new FileOutputStream(myCaptureFile));
					bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
					bos.flush();
					bos.close();
				} else {
					myCaptureFile.delete();
					myCaptureFile.createNewFile();
					BufferedOutputStream bos =
							new BufferedOutputStream(new FileOutputStream(myCaptureFile));
					bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
					bos.flush();
					bos.close();
				}
			} catch (IOException e) {
				Log.e("mobile", "sava images IOException");
				return false;
			}
		}
		// Also returns true when bm is null, with nothing written.
		return true;
	}

	/**
	 * 清理资源
	 */
	private void destoryBimap() {
		if (photo != null) {
			photo.recycle();
			photo = null;
		}
	}

	/**
	 * 调用系统裁剪
	 * 
	 * @param photoUri
	 * @return
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		// Asks the crop activity for a 5:3 frame scaled to 200x120, which is also 5:3, with the
		// bitmap returned under data, the extra that onActivityResult falls back to.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 5);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 120);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		return intent;
	}


	/**
	 * 点击事件监听
	 */
	private class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回按钮
			case R.id.back:
				finish();
				break;

			// 上传名片1
			case R.id.iv_add_business_license:
				tag = 1;
				showPupWindow();
				break;

			// 上传名片2
			case R.id.iv_add_card:
				tag = 2;
				showPupWindow();
				break;

			// 显示名片
			case R.id.tv_set_card:
				// nameCard stays null until AsyncMyCardTask has parsed a response, so before that
				// a tap does nothing.
				if (nameCard != null) {
					String positivePath = nameCard.getCardPositivePath();
					String backPath = nameCard.getCardBackPath();
					if (StringUtils.isEmpty(positivePath) && StringUtils.isEmpty(backPath)) {
						showMsg("还没有上传名片！");
						return;
					}
					Intent intent = new Intent(mContext, ActivityMineShowNameCard.class);
					intent.putExtra("positivePath", positivePath);
					intent.putExtra("backPath", backPath);
					startActivity(intent);
				}
				break;

			// 照相
			case R.id.tv_changeIcon_camera:
				try {
					if (android.os.Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED)) {
						// The photo goes into a photo folder in the app's external cache; mkdirs
						// just returns false when the folder already exists.
						File PHOTO_DIR = new File(mContext.getExternalCacheDir() + "/photo");
						PHOTO_DIR.mkdirs();// 创建照片的存储目录
						fileName = getPhotoFileName();
						mCurrentPhotoFile = new File(PHOTO_DIR, fileName);
						Intent cIntent = getTakePickIntent(mCurrentPhotoFile);
						startActivityForResult(cIntent, PIC_REQUEST_CODE_SELECT_CAMERA);
					} else {
						showMsg("没有SD卡");
					}
				} catch (ActivityNotFoundException e) {
				}
				// The popup closes whether or not an activity was launched.
				hidPop();
				
				break;

			// 本地相册选取
			case R.id.tv_changeIcon_gallery:
				try {
					if (android.os.Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED)) {

						Intent intent_gallery = new Intent();
						/* 开启Pictures画面Type设定为image */
						intent_gallery.setType("image/*");
						/* 使用Intent.ACTION_GET_CONTENT这个Action */
						intent_gallery.setAction(Intent.ACTION_GET_CONTENT);
						/* 取得相片后返回本画面 */
						startActivityForResult(intent_gallery, PIC_Select_CODE_ImageFromLoacal);
					} else {
						showMsg("没有SD卡");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				hidPop();
				
				break;

			// 取消
			case R.id.tv_cancel:
				hidPop();
				
				break;
			}
		}
	}

	/**
	 * 名片信息
	 * 
	 *
	 */
	private class AsyncMyCardTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = createLoadingDialog(mContext, getString(R.string.dialog_wait));
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				Map<String, String> map = new HashMap<String, String>();

				// The stored uuid is sent both as uuid and as userUuid, so the card fetched is the
				// signed-in user's own.
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("userUuid", pref.getString("uuid", ""));

				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				// HashMap iteration order is not fixed, so the order of the pairs in the request
				// body may vary.
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(
								new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				// Runs on the background thread; any exception makes the task return null, which
				// onPostExecute reports as a network failure.
				String result = SimpleClient.doPost(
						AppCelsp.getInstance().getApiHead() + getString(R.string.contacts_getNameCard),
						paramsPairs);

				// 只记录参数名，不记录会话凭证
				Log.i("card_log", "提交:" + map.keySet().toString());
				Log.i("card_log", "返回" + result);

				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				if (result != null) {

					nameCard = JsonUtil.parseGetNameCardInfoJson(result);
					// Code 1000 loads the images, 1001 shows the server message, and any other
					// code shows nothing.
					if (nameCard.getCode() == 1000) {

						if (!StringUtils.isEmpty(nameCard.getCardPositivePath())) {
							myImageLoader.displayImage(nameCard.getCardPositivePath(), iv_add_business_license,
									options);
						}
						if (!StringUtils.isEmpty(nameCard.getCardBackPath())) {
							myImageLoader.displayImage(nameCard.getCardBackPath(), iv_add_card, options);
						}
						int audit = nameCard.getAudit();
						// An audit value of 0 marks a rejected card, so the server's reason is
						// shown in the top tip.
						if (audit == 0) {
							// 不通过
							tv_top_tip.setText(nameCard.getFailCause());
							tv_top_tip.setVisibility(View.VISIBLE);
						}

					} else if (nameCard.getCode() == 1001) {
						showMsg(nameCard.getMessage());
					}
				} else {
					showMsg(getString(R.string.message_connection_network_false));

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The dialog closes on every path, including parse errors caught above.
			hidDialog();
		}
	}

	/**
	 * 内部类，上传名片
	 * 
	 *
	 */
	private class CommitDataAsTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = createLoadingDialog(mContext, getString(R.string.dialog_wait));
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
			try {
				String url = AppCelsp.getInstance().getApiHead()
						+ getString(R.string.contacts_cardUpload);
				Map<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}

				// 判断file参数实际传了几个，根据实际情况决定数组的大小
				FormFile formfile[] = null;
				// The array size follows the edit flags: with both edited it holds front then
				// back, with one edited only that side; the button handler needs at least one flag
				// set, so the last else is reached only when just the back changed.
				if (isEditPositive) {
					if (isEditBack) {
						formfile = new FormFile[2];
						formfile[0] = formfilePositive;
						if (formfileBack != null) {
							formfile[1] = formfileBack;
						}
					} else {
						formfile = new FormFile[1];
						formfile[0] = formfilePositive;
					}
				} else {
					formfile = new FormFile[1];
					formfile[0] = formfileBack;
				}
				String result = SimpleClient.postFile(url, map, formfile);

				// 只记录参数名，不记录会话凭证
				Log.i("card_log", "提交" + map.keySet().toString() + formfile.toString());
				Log.i("card_log", "返回 " + result);

				return result;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				if (result != null) {
					// The response is split into lines and the first line starting with {" is
					// taken as the JSON body, so any text around it is skipped; if no line
					// matches, nothing is shown.
					String[] lines = result.trim().split("\\r?\\n");
					String json = null;
					for (String line : lines) {
						if (line.startsWith("{\"")) {
							json = line;
							break;
						}
					}

					if (!StringUtils.isEmpty(json) && json != null) {

						JSONObject jsonObj = new JSONObject(json);
						// On 1000 the server message is shown and the screen closes; on 1004 the
						// shared secondaryLoginTimes counter is raised and secondaryLogin is
						// called with 1.
						if (jsonObj.getInt("code") == 1000) {
							showMsg(jsonObj.getString("message"));
							finish();

						} else if (jsonObj.getInt("code") == 1004) {
							secondaryLoginTimes++;
							secondaryLogin(1);

						} else {
							showMsg(jsonObj.getString("message"));

						}
					}
				} else {
					showMsg(getString(R.string.message_connection_network_false));

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Runs after every branch above, so the loading dialog from onPreExecute is always
			// closed.
			hidDialog();
		}
	}

}
