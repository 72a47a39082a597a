/*
 * Shows contact cards in a pager, one page per ContactsList entry, and sends collect, uncollect
 * and card-exchange requests for the person on a card. instantiateItem inflates a card, fills it
 * and wires its buttons. The collect button stores the target's userUuid and page index in fields
 * that the chosen task copies when it is constructed. A successful collect or uncollect reply
 * flips isCollect in contactsList and calls notifyDataSetChanged; that override, together with
 * getItemPosition, makes the pager rebuild its pages so the new icon shows.
 */
package com.hq88.celsp.activity.contacts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.mine.ActivityMineConnectionsImage;
import com.hq88.celsp.activity.mine.ActivityMyPage;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.ContactsApply;
import com.hq88.celsp.model.ContactsList;
import com.hq88.celsp.model.ModelBase;
import com.hq88.celsp.utility.CommonTimeUtils;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.utility.StringUtils;
import com.hq88.celsp.utility.ToastHelper;
import com.hq88.celsp.view.CircleImageView;
import com.hq88.celsp.view.ContactTipsDialog;
import com.hq88.huanxin.chatuidemo.activity.ChatActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import roundedimageview.RoundedImageView;

public class ContactsCarPageAdapter extends PagerAdapter{
	/**
	 * Page index of the card last acted on. Each collect task copies it when made and updates the
	 * item at that index when it succeeds.
	 */
	private int currentPosition = 0;
	/**
	 * Counts the pages still to be reported as POSITION_NONE after notifyDataSetChanged. At 0,
	 * getItemPosition falls back to the default answer.
	 */
	private int mChildCount = 0;
	private Context context;
	private SharedPreferences pref;
	/**
	 * Holds the caller's list by reference. getCount and instantiateItem read it, and the collect
	 * tasks write isCollect into its items.
	 */
	private ArrayList<ContactsList> contactsList;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private ImageLoader myImageLoader;
	/**
	 * Set just before a collect, uncollect or exchange task starts. All three tasks copy it when
	 * made and send that copy.
	 */
	private String userUuid;

	public ContactsCarPageAdapter(Context context,ArrayList<ContactsList> contactsList) {
		this.context=context;
		this.contactsList=contactsList;
		// ImageLoader.getInstance returns a shared singleton, which each new adapter initialises
		// with the default configuration for this context.
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(context);
		myImageLoader = ImageLoader.getInstance();
		myImageLoader.init(configuration);	
		pref = context.getSharedPreferences("celsp", Context.MODE_PRIVATE);
		// Loading, empty-URL and failed loads all show service_img_default. Images are cached in
		// memory and on disc, decoded as RGB_565 and faded in over 500 ms.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.service_img_default)
		.showImageOnFail(R.drawable.service_img_default)
		.showImageOnLoading(R.drawable.service_img_default)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.resetViewBeforeLoading(true)
		.displayer(new FadeInBitmapDisplayer(500))
		.build();
	}
	@Override
	public int getCount() {
		return contactsList.size();
	}
	/**
	 * Example: with 5 cards, mChildCount becomes 5. The next five getItemPosition calls the pager
	 * makes while handling the change return POSITION_NONE, so those pages are destroyed and
	 * rebuilt from current data.
	 */
	public void notifyDataSetChanged() {
		mChildCount = getCount();
		super.notifyDataSetChanged();
		}
	/**当前操作的页位置 */
	public int getPostion(){
		return currentPosition;	
	}
	@Override
	public int getItemPosition(Object object) {
		if(mChildCount>0){
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Inflated without a parent and added to the container only at the end, after every field
		// and listener is set.
		View view=LayoutInflater.from(context).inflate(R.layout.item_contacts_carview, null);
		final RoundedImageView car_head_image=(RoundedImageView)view.findViewById(R.id.car_head_image);
		final ImageView collection_image=(ImageView)view.findViewById(R.id.collection_image);
		final ImageView chat_image=(ImageView)view.findViewById(R.id.chat_image);
		final CircleImageView car_user_head=(CircleImageView)view.findViewById(R.id.car_user_head);
		final TextView tv_name=(TextView)view.findViewById(R.id.tv_name);
		final TextView tv_postion=(TextView)view.findViewById(R.id.tv_postion);
		final TextView tv_company=(TextView)view.findViewById(R.id.tv_company);
		final TextView tv_major=(TextView)view.findViewById(R.id.tv_major);
		final TextView reason=(TextView)view.findViewById(R.id.reason);
		final TextView tv_address=(TextView)view.findViewById(R.id.tv_address);
		final TextView exchange=(TextView)view.findViewById(R.id.exchange);
		final ContactsList listItem=contactsList.get(position);
		tv_name.setText(listItem.getTruename());
		tv_postion.setText(listItem.getPosition());
		tv_company.setText(listItem.getCompanyName());
		tv_major.setText(listItem.getIndustry());
		tv_address.setText(listItem.getArea());
		reason.setText(listItem.getRecommendReason());
		// Any flag other than "0" shows the collected icon.
		if(listItem.getIsCollect().equals("0")){
			collection_image.setImageResource(R.drawable.contact_collection);
		}else{
			collection_image.setImageResource(R.drawable.has_collected);
		}
		// Only "1" adds the certification badge and only "0" removes it; any other value leaves
		// the compound drawables untouched. setBounds is needed because setCompoundDrawables draws
		// with the drawable's own bounds.
		if("1".equals(listItem.getIsAttestation())){
			Drawable drawable = context.getResources().getDrawable(R.drawable.btn_my_page_certifiction);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_company.setCompoundDrawables(drawable, null, null, null);
		}else if("0".equals(listItem.getIsAttestation())){
			tv_company.setCompoundDrawables(null, null, null, null);
		}
		// An empty URL skips loading and leaves whatever image the layout defines.
		if(!StringUtils.isEmpty(listItem.getCardImage())){
			myImageLoader.displayImage(listItem.getCardImage(), car_head_image,
					options);
		}
		if(!StringUtils.isEmpty(listItem.getImagePath())){
			myImageLoader.displayImage(listItem.getImagePath(), car_user_head,
					options);
		}
		collection_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks for which isFastDoubleClick returns true are dropped. Tourists are sent
				// to the login screen and no request is made.
				if(!CommonTimeUtils.isFastDoubleClick()){
					if(AppCelsp.getInstance().isTourist()){
						 Intent intent=new Intent();
						 intent.setClass(context, ActivityLogin.class);
						 context.startActivity(intent);
					}else{
						 // Both fields must be set before the task is constructed, because its
						 // field initialisers copy them at that moment. The item's current
						 // isCollect flag then decides between collecting and uncollecting.
						 userUuid=listItem.getUserUuid();
						 currentPosition=position;
						 if("0".equals(listItem.getIsCollect())){
							 new AsyncCollectContactTask().execute();
						 }else{
							 new AsyncCancelCollectContactTask().execute();
						 }
						
					}
				 }
			}
		});
		exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!CommonTimeUtils.isFastDoubleClick()){
					if(AppCelsp.getInstance().isTourist()){
						 Intent intent=new Intent();
						 intent.setClass(context, ActivityLogin.class);
						 context.startActivity(intent);
					}else{
						// An exchange needs only userUuid, so currentPosition is left as it was.
						userUuid=listItem.getUserUuid();
						new AsyncExchangeCardTask().execute();
					}
				 }
				
			}
		});
		// Unlike the collect and exchange buttons, chat has no double-click guard, and it records
		// currentPosition before the tourist check.
		chat_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentPosition=position;
				if(AppCelsp.getInstance().isTourist()){
					 Intent intent=new Intent();
					 intent.setClass(context, ActivityLogin.class);
					 context.startActivity(intent);
				}else{
					 Intent intent = new Intent(context, ChatActivity.class);
					 // The user name is passed both as the chat userId and as recivePhone.
					 intent.putExtra("userId", listItem.getUserName());
					 intent.putExtra("recivePhone", listItem.getUserName());
					 intent.putExtra("reciveImage", listItem.getImagePath());
					 intent.putExtra("reciveTrueName", listItem.getTruename());
					 intent.putExtra("reciveuuid", listItem.getUserUuid());
					 context.startActivity(intent);
				 }
		
				
			}
		});
		// Tapping elsewhere on the card opens the profile page without a tourist check.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentPosition=position;
				Intent intent_toMypage = new Intent(context,ActivityMyPage.class);
				intent_toMypage.putExtra("objectiveUuid", listItem.getUserUuid());
				intent_toMypage.putExtra("objectiveUsername", listItem.getUserName());
				context.startActivity(intent_toMypage);
			}
		});
		container.addView(view);
		return view;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison
		// matches a view to its page.
		return view == object;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
	}
	
	private void showMsg(String pMsg) {
		ToastHelper.makeText(context, pMsg, 2000).setAnimation(R.style.PopToast)
				.show();
	}
	
	/**收藏名片**/
	private final class AsyncCollectContactTask extends AsyncTask<Void, Void, String> {
		/**
		 * The final copies keep this request and its reply tied to the card that was tapped, even
		 * if a later tap on another card overwrites the adapter fields.
		 */
		private final String userUuid = ContactsCarPageAdapter.this.userUuid;
		private final int currentPosition = ContactsCarPageAdapter.this.currentPosition;
		@Override
		protected String doInBackground(Void... params) {
			// An exception while building or posting leaves result null. A null result makes
			// onPostExecute do nothing, so no message is shown.
			String result = null;
			try {
				String apiHead = AppCelsp.getInstance().getApiHead();
				String apiURL = AppCelsp.getInstance().getResources().getString(R.string.contacts_collectCard);
				String strUrl = apiHead + apiURL;

				Map<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("userUuid",userUuid);
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				result = SimpleClient.doPost(strUrl, paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}	
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					ModelBase reply = JsonUtil
							.parseModelBaseJson(result);
					if (reply != null) {
						// Any code other than 1000 only shows the server message and leaves the
						// flag unchanged. A null reply is ignored.
						if (reply.getCode() == 1000) {
							showMsg(reply.getMessage());
							// The item is found by currentPosition, not by userUuid.
							contactsList.get(currentPosition).setIsCollect("1");
							// Calls this class's override, which starts the POSITION_NONE
							// countdown so the card is redrawn with the collected icon.
							notifyDataSetChanged();
						} else {
							showMsg(reply.getMessage());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**取消收藏名片**/
	private final class AsyncCancelCollectContactTask extends AsyncTask<Void, Void, String> {
			/**
			 * These copies work as in the collect task, so the reply updates the card that was
			 * tapped.
			 */
			private final String userUuid = ContactsCarPageAdapter.this.userUuid;
			private final int currentPosition = ContactsCarPageAdapter.this.currentPosition;
			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					String apiHead = AppCelsp.getInstance().getApiHead();
					String apiURL = AppCelsp.getInstance().getResources().getString(R.string.contacts_unCollectCard);
					String strUrl = apiHead + apiURL;
					
					Map<String, String> map = new HashMap<String, String>();
					map.put("uuid", pref.getString("uuid", ""));
					map.put("ticket", pref.getString("ticket", ""));
					map.put("userUuid",userUuid);
					List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
					if (map != null && !map.isEmpty()) {
						for (Map.Entry<String, String> entry : map.entrySet()) {
							paramsPairs.add(new BasicNameValuePair(entry.getKey(),
									entry.getValue()));
						}
					}
					result = SimpleClient.doPost(strUrl, paramsPairs);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}	
			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						ModelBase reply = JsonUtil
								.parseModelBaseJson(result);
						if (reply != null) {
							if (reply.getCode() == 1000) {
								showMsg(reply.getMessage());
								// Clears the flag at currentPosition so the uncollected icon returns
								// after the rebuild.
								contactsList.get(currentPosition).setIsCollect("0");
								notifyDataSetChanged();
							} else {							
								showMsg(reply.getMessage());							
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	/**向对方申请交换名片**/
	private final class AsyncExchangeCardTask extends AsyncTask<Void, Void, String> {
		private final String userUuid = ContactsCarPageAdapter.this.userUuid;
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				String apiHead = AppCelsp.getInstance().getApiHead();
				String apiURL = AppCelsp.getInstance().getResources().getString(R.string.contacts_switchCard);
				String strUrl = apiHead + apiURL;

				Map<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("userUuid",userUuid);
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				result = SimpleClient.doPost(strUrl, paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					ContactsApply contactsApply = JsonUtil.parseContactsApplyJson(result);
					if (contactsApply != null) {
						// Only an isCompleteSelf of "0" opens the dialog. Any other value,
						// including null, just shows the reply's message, whatever its code.
						if("0".equals(contactsApply.getIsCompleteSelf())){
							final ContactTipsDialog dialog = new ContactTipsDialog(context);
							dialog.setTitle("请完善人脉信息");
							dialog.setMessage("你还没完善人脉信息,无法向对方申请名片交换！");
							dialog.setCanceledOnTouchOutside(true);
							// Confirming opens ActivityMineConnectionsImage and then dismisses the
							// dialog. Cancelling or touching outside only closes it.
							dialog.setSureListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent=new Intent();
									intent.setClass(context, ActivityMineConnectionsImage.class);
									context.startActivity(intent);
									dialog.dismiss();
								}
							});
							dialog.setCancelListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
						}else{
							showMsg(contactsApply.getMessage());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
