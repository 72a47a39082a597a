/*
 * Base class for the app's fragments that opens the "celsp" preferences in onCreate, configures
 * the universal image loader on request, and offers toast, loading-dialog and activity-launch
 * helpers. Its main path is a silent re-login. A subclass calls secondaryLogin with an action
 * flag, and AsyLoginTask posts the stored username and password plus device details to the login
 * endpoint off the main thread. On success the task stores the new uuid, ticket and isComplete in
 * preferences and hands the flag back through secondaryAction; other result codes either retry or
 * send the user to ActivityLogin. pref and editor are set in onCreate, so anything using them must
 * run after it.
 */
package com.hq88.celsp.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.UserRegister;
import com.hq88.celsp.utility.ActivityHolder;
import com.hq88.celsp.utility.GestureUtils;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.utility.ToastHelper;
import com.hq88.celsp.utility.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class FragmentBase extends Fragment {
	
	/**
	 * Called after a successful background re-login with the flag given to secondaryLogin, so the
	 * subclass can redo whatever needed the refreshed session; the returned int is not read here.
	 */
	public abstract int secondaryAction(int actionFlag);

	protected SharedPreferences pref;
	protected SharedPreferences.Editor editor;
	/**
	 * Counts consecutive 1004 replies from the login task; reset to 0 on success and when the
	 * retry limit sends the user to login.
	 */
	protected int secondaryLoginTimes = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same preferences file the login task reads credentials from and writes the session
		// values into.
		pref = getActivity().getSharedPreferences("celsp", Context.MODE_PRIVATE);
		editor = pref.edit();
	}
	
	protected DisplayImageOptions options;
	protected ImageLoader myImageLoader;
	/**
	 * Must be called before options or myImageLoader are used, since both stay null until then;
	 * defaultImage is shown while loading, on failure and for an empty URI. Each call runs init
	 * again on the shared ImageLoader singleton.
	 */
	protected void setImageLoading(int defaultImage) {
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(getActivity());
		myImageLoader = ImageLoader.getInstance();
		myImageLoader.init(configuration);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage)
				.showImageForEmptyUri(defaultImage)
				.showImageOnLoading(defaultImage)//加载中显示的啊图片
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.displayer(new RoundedBitmapDisplayer(15))
				.build();
	}
	
	/**
	 * The flag is only carried through the task and handed to secondaryAction on a 1000 reply.
	 */
	public void secondaryLogin(int actionflag) {
		new AsyLoginTask(actionflag).execute();
	}
	
	/**
	 * Result codes handled: 1000 success, 1001 return to login, 1004 retry; any other code or a
	 * null result does nothing.
	 */
	private class AsyLoginTask extends AsyncTask<Void, Void, String> {
		private String result;
		private int flag;
		
		public AsyLoginTask(int flag) {
			this.flag = flag;
		}		

		@Override
		protected String doInBackground(Void... params) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				// Falls back to empty strings when no credentials were saved, so the request is
				// still sent.
				map.put("username", pref.getString("username", ""));
				map.put("password", pref.getString("password", ""));
				map.put("clientType", "android");
				map.put("brand", android.os.Build.BRAND);
				map.put("os", "android");
				// Sent as width*height, for example 1080*1920.
				map.put("resolution", GestureUtils.getScreenPix(getActivity()).widthPixels+"*"+ GestureUtils.getScreenPix(getActivity()).heightPixels);
				map.put("version", Utils.getOSVersion(getActivity()));
				map.put("appVersion",Utils.getAppVersionName(getActivity()));
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				// map was filled just above, so this guard always passes; each entry becomes one
				// form field of the POST.
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				// Any exception is only printed, leaving result null, which onPostExecute then
				// ignores.
				result = SimpleClient.doPost(AppCelsp.getInstance().getApiHead() + getString(R.string.login), paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					// If parsing throws, the catch below prints it and nothing else happens.
					UserRegister _Info = JsonUtil.parseUserRegisterJson(result);
					if (_Info.getCode() == 1000) {
						// Success clears the retry counter so a later 1004 starts counting from
						// zero again.
						secondaryLoginTimes = 0;
						editor.putString("uuid", _Info.getUuid());
						editor.putString("ticket", _Info.getTicket());
						editor.putInt("isComplete", _Info.getIsComplete());
						// Committed before secondaryAction runs so the new uuid and ticket are
						// already in preferences when the subclass repeats its request.
						editor.commit();
						
						secondaryAction(flag);
						
					} else if (_Info.getCode() == 1001) {
						// Opens the login screen with the "AsyLogin" tag, then finishes the
						// activities held by ActivityHolder and clears app state through AppCelsp.
						openActivity(ActivityLogin.class, "AsyLogin");
						showMsg("登陆失败，请重新登陆！");
						ActivityHolder activityHolder = ActivityHolder.getInstance();
						activityHolder.finishAllActivity();
						AppCelsp.getInstance().clear();
					} else if (_Info.getCode() == 1004) {
						// retry the login up to 5 times before sending the user back to the login screen
						if (secondaryLoginTimes < 5) {
							// With the counter at 0 through 4 a new task is launched, so five
							// retries run; the sixth consecutive 1004 reply, seeing 5, takes the
							// else branch.
							new AsyLoginTask(flag).execute();
							secondaryLoginTimes ++;
						}else {
							secondaryLoginTimes = 0;
							// Same exit as the 1001 branch, but starts the login screen directly,
							// without the "activity" extra or the slide animation.
							Intent intent = new Intent(getActivity(), ActivityLogin.class);
							startActivity(intent);					
							Toast.makeText(getActivity(), "登陆失败，请重新登陆！", Toast.LENGTH_LONG).show();
							ActivityHolder activityHolder = ActivityHolder.getInstance();
							activityHolder.finishAllActivity();
							AppCelsp.getInstance().clear();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	protected static final int ShOW_TIME = 0;
	/**
	 * Returns quietly when the fragment is detached, since the toast needs an activity context.
	 */
	protected void showMsg(String pMsg) {
		if (getActivity() == null) {
			return;
		}
		ToastHelper.makeText(getActivity(), pMsg, 2000).setAnimation(R.style.PopToast).show();
	}

	protected void showMsg(int pResID) {
		if (getActivity() == null) {
			return;
		}
		ToastHelper.makeText(getActivity(), pResID, 2000).setAnimation(R.style.PopToast).show();
	}
	
	/**
	 * Builds but does not show a cancelable dialog from progressdialog_no_deal, with msg as its
	 * text and R.anim.anim running on its image; the caller shows and dismisses it.
	 */
	public Dialog createLoadingDialog(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.progressdialog_no_deal, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.anim);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);//创建自定义样式dialog
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;
	}
	
	/**
	 * Without an attached activity nothing is started; opening ActivityLogin also swaps in the
	 * slide-up transition.
	 */
	protected void openActivity(Class<?> pClass) {
		Intent _Intent = new Intent();
		if (getActivity() != null) {
			_Intent.setClass(getActivity(), pClass);
			startActivity(_Intent);
		}
		if(pClass.equals(ActivityLogin.class) && getActivity() != null) {
			this.getActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		}
	}
	/**
	 * Adds tag under the "activity" extra; the login task passes "AsyLogin" here.
	 */
	protected void openActivity(Class<?> pClass, String tag) {
		Intent _Intent = new Intent();
		if (getActivity() != null) {
			_Intent.setClass(getActivity(), pClass);
			_Intent.putExtra("activity", tag);
			startActivity(_Intent);
			if(pClass.equals(ActivityLogin.class)) {
				this.getActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			}
		}
	}
}
