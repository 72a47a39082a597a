/*
 * Shows one image file full screen, with zoom from PhotoViewAttacher, and closes on a tap on the
 * photo. The path comes from the intent: the extra certificationIngImgPath when the action is
 * CertificationIng, and the extra imagePath otherwise.
 */
package com.hq88.celsp.activity.mine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.hq88.celsp.R;
import com.hq88.celsp.photoview.PhotoViewAttacher;

/**
 * @Description: 大图查看
 * @ClassName: ActivityImageShow
 */
public class ActivityImageShow extends FragmentActivity {

	/** 大图 **/
	private ImageView image;
	/** 路径 **/
	private String imagePath;
	private PhotoViewAttacher mAttacher;
	/**从认证中进入大图查看*/
	private static final String ACTION="CertificationIng";
	/** 从认证中跳转传过来的 路径 **/
	private String certificationIngImgPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_image_show);

		image = (ImageView) findViewById(R.id.image);
		mAttacher = new PhotoViewAttacher(image);

		// 接收传送过来的数据
		if (getIntent() != null) {
			if (getIntent().getAction()!=null && getIntent().getAction().equals(ACTION)) {// 认证中跳转进来的
				try {
					certificationIngImgPath=getIntent().getStringExtra("certificationIngImgPath");
					// An empty path shows a failure toast and finishes the activity. finish does
					// not stop the rest of onCreate, so the tap listener below is still attached.
					if (certificationIngImgPath.equals("")) {
						Toast.makeText(ActivityImageShow.this, "图片加载失败", Toast.LENGTH_SHORT).show();
						finish();
					}else {
						//解析生成Bitmap
						Bitmap bitmap = BitmapFactory.decodeFile(certificationIngImgPath);
						// BitmapFactory.decodeFile returns null for a file it cannot decode rather
						// than throwing, so a bad path here or below leaves the view blank without
						// a toast.
						image.setImageBitmap(bitmap);
					}
				} catch (Exception e) {
					Toast.makeText(ActivityImageShow.this, "图片加载失败", Toast.LENGTH_SHORT).show();
				}
			}else {// 按传入的路径加载图片
				try {
					imagePath = getIntent().getStringExtra("imagePath");
					//解析生成Bitmap
					Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
					image.setImageBitmap(bitmap);
				} catch (Exception e) {
					Toast.makeText(ActivityImageShow.this, "图片加载失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// 为 mAttacher 图片添加点击事件
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// 图片被单击，查看图片完成
				finish();
			}
		});
	}
}
