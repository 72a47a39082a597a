/*
 * Shows the user's submitted certification read-only: the company name from preferences, plus a
 * business number and two images (business licence and identity card) fetched from the attestation
 * endpoint. onCreate runs initView before bindData, so the image options exist when bindData
 * starts AsyncIsCertificationTask. On code 1000 the task stores isAttestation in preferences,
 * fills the number and loads each image URL through ImageLoader. When a bitmap arrives, it is
 * written to the cache directory and the path field is replaced with that local file. Only after
 * that does the image view get a click listener that opens ActivityImageShow with the path.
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

public class ActivityMyCertificationIng extends ActivityFrame {

	private ImageView back;
	private TextView tv_title;
	/**
	 * Holds the remote URL from the server until the image loads, then the local cache file path,
	 * or an empty string if writing the file failed.
	 */
	private String businessImgPath;// 营业执照图片路径
	private String identityImgPath;// 身份证图片路径
	private TextView tv_mine_cp_name;
	private TextView et_mine_bussi_number;
	private RoundImageViewByXfermode iv_add_business_license;
	private RoundImageViewByXfermode iv_add_card;
	private ImageView iv_del_license;
	private ImageView iv_del_card;
	private Button btn_commit;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		bindData();
		initListener();
	}

	@Override
	public int secondaryAction(int flag) {
		return 0;
	}

	@Override
	protected void initVariable() {
		this.setContentView(R.layout.activity_mine_certification_ing);
	}

	@Override
	protected void initView() {

		tv_title = (TextView) findViewById(R.id.tv_title);
		back = (ImageView) findViewById(R.id.back);
		
		tv_title.setText(title);

		// 营业执照图片
		iv_add_business_license = (RoundImageViewByXfermode) findViewById(R.id.iv_add_business_license);
		// 身份证图片
		iv_add_card = (RoundImageViewByXfermode) findViewById(R.id.iv_add_card);
		
		tv_mine_cp_name = (TextView) findViewById(R.id.tv_mine_cp_name);
		et_mine_bussi_number = (TextView) findViewById(R.id.et_mine_bussi_number);
		// Images are cached on disk but not in memory, and decoded as RGB_565, which uses 2 bytes
		// per pixel instead of 4 for ARGB_8888; the fade-in has zero duration.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.service_img_default_big)
				.showImageOnFail(R.drawable.service_img_default_big).cacheInMemory(false).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(0).displayer(new FadeInBitmapDisplayer(0))
				.build();
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(new MyOnClickListener());
	}

	@Override
	protected void bindData() {
		tv_mine_cp_name.setText(pref.getString("company", ""));
		// The business number is display-only on this screen.
		et_mine_bussi_number.setEnabled(false);
		new AsyncIsCertificationTask().execute();
	}
	
	/**
	 * Shared by the back button and both image views; the image views are registered only after
	 * their bitmap has been cached, and an empty path (failed cache write) makes a click do
	 * nothing.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.iv_add_business_license:
				if (!StringUtils.isEmpty(businessImgPath)) {
					showBigImage(businessImgPath);
				}
				break;
			case R.id.iv_add_card:
				if (!StringUtils.isEmpty(identityImgPath)) {
					showBigImage(identityImgPath);
				}
				break;
			}
		}
	}
	
	private void showBigImage(String certificationIngImgPath) {
		Intent intent = new Intent();
		intent.setClass(ActivityMyCertificationIng.this, ActivityImageShow.class);
		// The viewer receives the path under this extra key together with the action string set on
		// the next line.
		intent.putExtra("certificationIngImgPath", certificationIngImgPath);
		intent.setAction("CertificationIng");
		overridePendingTransition(R.anim.buss_image_anim, R.anim.buss_image_anim);
		startActivity(intent);
	}
	
	/**
	 * Writes the bitmap as JPEG at quality 90 to <cacheDir>/images/<filename> and returns that
	 * path. It returns an empty string for a null bitmap or on an IOException. For example,
	 * "identityImgPath.png" becomes <cacheDir>/images/identityImgPath.png, whatever the extension
	 * says.
	 */
	private String savaPhotoImageToCache(Bitmap bitmap, String filename) {
		String SAVA_IMAGES = getCacheDir() + File.separator + "images" + File.separator;
		String path = "";
		if (bitmap != null) {
			File filedir = new File(SAVA_IMAGES);
			if (!filedir.exists()) {
				filedir.mkdir();
			}
			BufferedOutputStream bos;
			try {
				File myCaptureFile = new File(SAVA_IMAGES + filename);
				// Both branches write the same bytes; an existing file is deleted and recreated
				// first, so each load replaces the previous copy under the same name.
				if (!myCaptureFile.exists()) {
					myCaptureFile.createNewFile();
					bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
					bos.flush();
					bos.close();
				} else {
					myCaptureFile.delete();
					myCaptureFile.createNewFile();
					bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
					bos.flush();
					bos.close();
				}
			} catch (IOException e) {
				return "";
			}
			path = SAVA_IMAGES + filename;
		}
		return path;
	}
	
	private class AsyncIsCertificationTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				String result = SimpleClient.doPost(AppCelsp.getInstance().getApiHead()
						+ getString(R.string.attestation_getattestation), paramsPairs);
				Log.i("yafend", "返回" + result);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only after an exception; a null result makes onPostExecute do nothing, with
			// no message shown.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					GetAttestation getAttestation = JsonUtil.parseGetAttestationJson(result);
					if (getAttestation.getCode() == 1000) {
						// Saves the server's attestation state in shared preferences so it
						// persists beyond this screen.
						editor.putInt("isAttestation", getAttestation.getIsAttestation());
						editor.commit();

						et_mine_bussi_number.setText(getAttestation.getBusinesNo());
						businessImgPath = getAttestation.getBusinessPath();
						identityImgPath = getAttestation.getIdentityPath();
						// A null or empty business path leaves the view's layout image and
						// registers no click listener.
						if (businessImgPath != null && !businessImgPath.equals("")) {
							ImageLoader.getInstance().displayImage(businessImgPath, iv_add_business_license,
									options, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									if (loadedImage != null) {
										// Replacing the URL with the local path means a later
										// click opens the cached copy rather than downloading
										// again.
										businessImgPath = savaPhotoImageToCache(loadedImage, "businessImgPath.png");
										iv_add_business_license.setOnClickListener(new MyOnClickListener());
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
								}
							});
						}

						if (identityImgPath != null && !identityImgPath.equals("")) {
							ImageLoader.getInstance().displayImage(identityImgPath, iv_add_card, options,
									new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									if (loadedImage != null) {
										identityImgPath = savaPhotoImageToCache(loadedImage, "identityImgPath.png");
										iv_add_card.setOnClickListener(new MyOnClickListener());
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
								}
							});
						} else {
							// Unlike the licence image, a missing identity image is replaced with
							// an explicit placeholder drawable.
							iv_add_card.setImageDrawable(getResources().getDrawable(R.drawable.bg_no_image));
						}
					} else if (getAttestation.getCode() == 1001) {
						showMsg(getAttestation.getMessage());
					} else if (getAttestation.getCode() == 1004) {
						// Code 1004 is passed to secondaryAction with flag 1, which in this class
						// only returns 0.
						secondaryAction(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
