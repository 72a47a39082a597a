/*
 * Shows a read-only view of the user's finished certification: the company name from preferences,
 * plus a business number and two photos fetched from the server. onCreate sets the layout, finds
 * the views, builds the image display options, fills in the company name and starts an AsyncTask
 * that posts uuid and ticket. When the reply code is 1000, the task stores isAttestation in
 * preferences, shows the number and loads each remote photo. Once a photo loads, it is saved to
 * the app cache and its view gets a click listener that opens the saved file full size. The two
 * path fields are shared by the task callbacks and the click handler.
 */
package com.hq88.celsp.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.GetAttestation;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.utility.StringUtils;
import com.hq88.celsp.view.RoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityMyCertificationSuss extends ActivityFrame {
	private ImageView back;
	// 申请认证，企业名称
	private TextView tv_mine_cp_name;
	/**
	 * Display-only field, filled with the business number from the server reply.
	 */
	private TextView et_mine_bussi_number;
	private TextView tv_title;
	// 拍摄营业执照副本
	private RoundImageViewByXfermode iv_add_business_license;
	// 身份证正面照
	private RoundImageViewByXfermode iv_add_card;
	// 提交
	private Button btn_commit;
	/**
	 * Holds the remote image URL at first, then the local cache file path once the image has
	 * loaded; null or empty means there is nothing to enlarge.
	 */
	private String businessImgPath;
	private String identityImgPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initVariable sets the content view, so it must run before initView calls findViewById.
		initVariable();
		/** 初始化视图 */
		initView();
		bindData();
		initListener();
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_mine_certification_suss);

	}

	/** 初始化视图 */
	protected void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		back = (ImageView) findViewById(R.id.back);
		tv_title.setText(title);
		iv_add_business_license = (RoundImageViewByXfermode) findViewById(R.id.iv_add_business_license);
		iv_add_card = (RoundImageViewByXfermode) findViewById(R.id.iv_add_card);
		tv_mine_cp_name = (TextView) findViewById(R.id.tv_mine_cp_name);
		et_mine_bussi_number = (TextView) findViewById(R.id.et_mine_bussi_number);

		// Images are cached on disk but not in memory and decoded as RGB_565, which uses two bytes
		// per pixel instead of four for ARGB_8888. A fade of 0 ms shows them at once, and an empty
		// URI or a failed load shows the default drawable.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.service_img_default_big)
				.showImageOnFail(R.drawable.service_img_default_big)
				.cacheInMemory(false).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(0)
				.displayer(new FadeInBitmapDisplayer(0)).build();
	}

	/** 初始化事件监听器 */
	protected void initListener() {
		back.setOnClickListener(new MyOnClickListener());
	}

	/** 绑定数据 */
	protected void bindData() {
		tv_mine_cp_name.setText(pref.getString("company", ""));
		// The business number can only be viewed here, not edited.
		et_mine_bussi_number.setEnabled(false);

		// 判断是否认证
		new AsyncIsCertificationTask().execute();
	}

	/**
	 * Handles the back button and both image views. The image views only get this listener after
	 * their photo has loaded, so tapping one earlier does nothing.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.iv_add_business_license:
				// The path can be empty if saving the bitmap to the cache failed.
				if (!StringUtils.isEmpty(businessImgPath)) {
					showBigImage(businessImgPath);
				}
				break;
			case R.id.iv_add_card:
				if (!StringUtils.isEmpty(identityImgPath)) {
					showBigImage(identityImgPath);
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public int secondaryAction(int flag) {
		// This screen has no secondary action.
		return 0;
	}

	/**
	 * 判断是否被认证
	 */
	private class AsyncIsCertificationTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				String httpUrl = AppCelsp.getInstance().getApiHead()
						+ getString(R.string.attestation_getattestation);
				// Any exception from the request or URL building is caught below and the method
				// returns null.
				String httpResult = SimpleClient.doPost(httpUrl, paramsPairs);
				Log.i("yafend", "提交:" + map.keySet());
				Log.i("yafend", "返回" + httpResult);
				return httpResult;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result leaves the screen as it is, showing only the company name.
			if (result != null) {
				try {
					GetAttestation getAttestation = JsonUtil
							.parseGetAttestationJson(result);
					int code = getAttestation.getCode();
					// Code 1000 fills the screen and 1001 shows the server's message. Any other
					// code, or an exception while parsing, leaves the views unchanged.
					if (code == 1000) {
						editor.putInt("isAttestation",
								getAttestation.getIsAttestation());
						editor.commit();
						et_mine_bussi_number.setText(getAttestation
								.getBusinesNo());
						businessImgPath = getAttestation.getBusinessPath();
						identityImgPath = getAttestation.getIdentityPath();
						// An empty business path leaves that view untouched, while a missing
						// identity path shows a placeholder.
						if (businessImgPath != null
								&& !businessImgPath.equals("")) {
							ImageLoader.getInstance().displayImage(
									businessImgPath,
									iv_add_business_license,
									options,
									new ImageLoadingListener() {
										@Override
										public void onLoadingStarted(
												String imageUri, View view) {

										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {

										}

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											if (loadedImage != null) {
												// Replaces the URL with the local file, so enlarging
												// opens the saved copy. If saving fails the path
												// becomes "", and the click handler then skips it.
												businessImgPath = savaPhotoImageToCache(
														loadedImage,
														"businessImgPath.png");
												// The listener is attached only after a successful
												// load, so the view can be tapped only once there is
												// an image to enlarge.
												iv_add_business_license
														.setOnClickListener(new MyOnClickListener());
											}
										}

										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {

										}
									});
						}

						if (identityImgPath != null
								&& !identityImgPath.equals("")) {
							ImageLoader.getInstance().displayImage(
									identityImgPath,
									iv_add_card,
									options,
									new ImageLoadingListener() {
										@Override
										public void onLoadingStarted(
												String imageUri, View view) {

										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {

										}

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											if (loadedImage != null) {
												identityImgPath = savaPhotoImageToCache(
														loadedImage,
														"identityImgPath.png");
												iv_add_card
														.setOnClickListener(new MyOnClickListener());
											}
										}

										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {

										}
									});
						} else {
							// With no identity photo, the bg_no_image placeholder is shown
							// instead.
							iv_add_card.setImageDrawable(getResources()
									.getDrawable(R.drawable.bg_no_image));
						}

					} else if (code == 1001) {
						showMsg(getAttestation.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 显示照片
	 * 
	 * @param certificationIngImgPath
	 */
	private void showBigImage(String certificationIngImgPath) {
		Intent intent = new Intent();
		intent.setClass(this, ActivityImageShow.class);
		intent.putExtra("certificationIngImgPath", certificationIngImgPath);
		intent.setAction("CertificationIng");
		this.overridePendingTransition(R.anim.buss_image_anim,
				R.anim.buss_image_anim);
		startActivity(intent);
	}

	/**
	 * 将Bitmap保存到文件
	 * 
	 * @param bm
	 * @param fileName
	 * @return 保存后的文件路径，失败时为空字符串
	 */
	private String savaPhotoImageToCache(Bitmap bm, String fileName) {
		// The target directory is <cache dir>/images/, and the file name is appended to it below.
		String SAVA_IMAGES = this.getCacheDir() + File.separator + "images"
				+ File.separator;
		String path = "";
		if (bm != null) {
			File dirFile = new File(SAVA_IMAGES);
			if (!dirFile.exists()) {
				// mkdir creates only the last level; the cache directory above it is the app's
				// own.
				dirFile.mkdir();
			}
			try {
				File myCaptureFile = new File(SAVA_IMAGES + fileName);
				// An existing file is deleted and created again, so the new bitmap replaces the
				// earlier save under the same name.
				if (!myCaptureFile.exists()) {
					myCaptureFile.createNewFile();
				} else {
					myCaptureFile.delete();
					myCaptureFile.createNewFile();
				}
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(myCaptureFile));
				try {
					// Writes JPEG at quality 90. The finally block closes the stream even if
					// compress or flush throws.
					bm.compress(Bitmap.CompressFormat.JPEG, 90, bos);
					bos.flush();
				} finally {
					bos.close();
				}
				// The path is set only after the write finished; an IOException leaves it as "".
				path = SAVA_IMAGES + fileName;
			} catch (IOException e) {
			}
		}
		return path;
	}
}
