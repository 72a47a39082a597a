/*
 * Fetches the signed-in user's contact list from the server each time the fragment resumes and
 * shows it as swipeable, zoom-transformed pages in a ViewPager. onCreateView inflates the layout
 * and onActivityCreated wires the pager through init, both before onResume starts the background
 * request. Each reload reads the current page from the existing adapter, then on success builds a
 * new adapter and moves back to that page. Touches on the surrounding layout are passed on to the
 * pager.
 */
package com.hq88.celsp.activity.fragment;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.FragmentBase;
import com.hq88.celsp.activity.contacts.ContactsCarPageAdapter;
import com.hq88.celsp.activity.contacts.ZoomOutPageTransformer;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.ContactsInfo;
import com.hq88.celsp.model.ContactsList;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 找人
 */
public class FragmentFindContacts extends FragmentBase implements ViewPager.OnPageChangeListener {
	 
	/**
	 * Root of the inflated layout; init looks up the pager and layout inside it, so onCreateView
	 * must have run first.
	 */
	private View ContactsView;
	private ViewPager viewPager;
	private ContactsCarPageAdapter adapter;
	private ArrayList<ContactsList> contactsList;
	/**
	 * Page index carried across reloads; it starts at 0 and stays 0 until an adapter exists.
	 */
	private int postion=0;
	private LinearLayout ll_layout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ContactsView = inflater.inflate(R.layout.fragment_contacts, container,
				false);
		return ContactsView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	@Override
	public int secondaryAction(int flag) {
		return 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(adapter!=null){
			postion=adapter.getPostion();
		}
		new AsyncContactListTask().execute();
	}

	private void init() {
		viewPager = (ViewPager) ContactsView.findViewById(R.id.view_pager);
		ll_layout = (LinearLayout) ContactsView.findViewById(R.id.ll_layout);
		// Keeps two pages on each side of the current one attached, so neighbouring pages stay
		// built while the transformer scales them.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(this);
		viewPager.setPageTransformer(false, new ZoomOutPageTransformer());
		
		// forward touches on the surrounding layout to the pager
		ll_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Lets a swipe that starts on the outer layout move the pager; the pager's result
				// tells the layout whether the event was consumed.
				return viewPager.dispatchTouchEvent(event);
			}
		});
		contactsList = new ArrayList<ContactsList>();
		
	}

	private final class AsyncContactListTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				String url = AppCelsp.getInstance().getApiHead()
				+ AppCelsp.getInstance().getResources().getString(R.string.contacts_contactsList);
				Map<String, String> map = new HashMap<String, String>();
				// Missing credentials are sent as empty strings rather than left out.
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();

				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				// Any exception leaves result null, and onPostExecute then does nothing.
				result = SimpleClient.doPost(url, paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					ContactsInfo contactsInfo = JsonUtil.parseContactsInfoJson(result);
					if (contactsInfo != null) {
						// Code 1000 loads the list, 1004 calls secondaryLogin(1) and 1001 shows
						// the server message; any other code is ignored.
						if (contactsInfo.getCode() == 1000) {
							 contactsList=contactsInfo.getContactsList(); 
							// A null or empty list keeps the old adapter and page on screen,
							// although the field is still overwritten.
							if(contactsList!=null && contactsList.size()>0){
								adapter= new ContactsCarPageAdapter(getActivity(), contactsList);
								viewPager.setAdapter(adapter);
								// ViewPager clamps an out-of-range index, so a saved page 5 with
								// only 3 contacts now shows the last page.
								viewPager.setCurrentItem(postion);
							}
						} else if (contactsInfo.getCode() == 1004) {
							secondaryLogin(1);
						}else if(contactsInfo.getCode() == 1001)
						{
							showMsg(contactsInfo.getMessage());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Before KitKat the outer layout is redrawn on every scroll step; later versions skip
		// this.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			ll_layout.invalidate();
		}
	}

	/**
	 * The selected page isn't tracked here; onResume reads it from the adapter instead.
	 */
	@Override
	public void onPageSelected(int arg0) {
	}
}
