/*
 * Shows a course's comments with paged load-more, a horizontal strip of members watching the
 * course, and a box for posting a new comment. Creating the view resets pageNo to 1 and starts two
 * background tasks: one loads the first comment page and one loads the member list. Each task puts
 * its parameters in a map, turns them into form pairs, posts them with SimpleClient, and parses
 * the reply on the UI thread. The shared pageNo and totalPages link onLoadMore to LoadCommentTask,
 * and posting a comment resets pageNo to 1 and reloads the list. In every reply, code 1000 updates
 * the views and 1004 calls secondaryLogin(1).
 */
package com.hq88.celsp.activity.learn;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.FragmentBase;
import com.hq88.celsp.activity.mine.ActivityMyPage;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.adapter.AdapterCommemtEmpty;
import com.hq88.celsp.adapter.AdapterComment;
import com.hq88.celsp.adapter.HorizpontalListAdapterFordetail;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.CapitalMemberUser;
import com.hq88.celsp.model.CapitalMemberUserItem;
import com.hq88.celsp.model.LearnCommemt;
import com.hq88.celsp.model.ModelBase;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.utility.StringUtils;
import com.hq88.celsp.view.HorizontalListView;
import com.hq88.celsp.view.pulltorefresh.srcollview.XListView;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FragementLearnBossDetailComment extends FragmentBase implements XListView.IXListViewListener{
	private String mCourseUuid;
	private Dialog dialog;
	private XListView id_stickynavlayout_innerscrollview;
	private EditText et_detail_comment;
	private HorizontalListView member_list;
	/**
	 * pageNo is the 1-based comment page last requested. totalPages comes from the latest
	 * successful comment reply and stays 0 until one arrives, so a load-more before then shows the
	 * no-more message.
	 */
	private int pageNo,totalPages;
	private HorizpontalListAdapterFordetail watcherdAdapter;
	private AdapterComment adapterComment;
	private AdapterCommemtEmpty adapterEmpty;
	/**
	 * Holds the text read when send is tapped; CommitCommentTask posts this field, not the live
	 * contents of the edit box.
	 */
	private String content;
	private TextView tv_watch_count,tv_comment_count;
	/**
	 * The uuid travels in the arguments bundle, which Android keeps when it recreates the
	 * fragment. onCreate reads it back, and without arguments mCourseUuid stays null.
	 */
	public static FragementLearnBossDetailComment newInstance(String courseUuid) {
		FragementLearnBossDetailComment tabFragment = new FragementLearnBossDetailComment();
		Bundle bundle = new Bundle();
		bundle.putString("courseUuid", courseUuid);
		tabFragment.setArguments(bundle);
		return tabFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mCourseUuid = getArguments().getString("courseUuid");
		}
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.fragment_learn_boss_detial_comment, null);
    	View headView = inflater.inflate(R.layout.include_headview_comment, null);
    	// initView must run before bindData, because the tasks' onPostExecute writes into the
    	// views it looks up.
    	initView(view,headView);
    	bindData();
        return view;
    }
    
	private void initView(View view, View headView) {
		id_stickynavlayout_innerscrollview = (XListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
		// Pull-to-refresh is off, so the empty onRefresh is never reached by pulling; only the
		// load-more footer is active.
		id_stickynavlayout_innerscrollview.setPullRefreshEnable(false);
		id_stickynavlayout_innerscrollview.setPullLoadEnable(true);
		// The header holds both counts and the member strip, so it scrolls with the comments. It
		// is added here, before any adapter is set by the load tasks.
		id_stickynavlayout_innerscrollview.addHeaderView(headView);
		id_stickynavlayout_innerscrollview.setXListViewListener(this);
		et_detail_comment = (EditText) view.findViewById(R.id.et_detail_comment);
		tv_watch_count = (TextView) headView.findViewById(R.id.tv_watch_count);
		tv_comment_count = (TextView) headView.findViewById(R.id.tv_comment_count);
		member_list = (HorizontalListView) headView.findViewById(R.id.member_list);
		headView.findViewById(R.id.comment_image).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WatchMemberActivity.class);
				intent.putExtra("tag", "FragementLearnBossDetailComment");
				intent.putExtra("courseUuid", mCourseUuid);
				startActivity(intent);
			}
		});
		view.findViewById(R.id.iv_send_comment).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A tourist is sent to login instead of posting. Text that StringUtils.isEmpty
				// reports as empty shows a message and sends no request.
				if (!AppCelsp.getInstance().isTourist()) {
					content = et_detail_comment.getText().toString();
					if (!StringUtils.isEmpty(content)) {
						// The dialog stays up until CommitCommentTask.onPostExecute dismisses it.
						dialog = createLoadingDialog(getActivity(), "提交中...");
						dialog.show();
						new CommitCommentTask().execute();
					} else {
						showMsg(R.string.message_content_null);
					}
				} else {
					openActivity(ActivityLogin.class);
				}
			}
		});
	}
	private class CommitCommentTask extends
	AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... param) {
			String result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// Session values come from preferences, with an empty string when a key is
				// missing.
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("courseUuid", mCourseUuid);
				map.put("type", "0");
				map.put("content", content);
				String url = AppCelsp.getInstance().getApiHead()
						+ getResources().getString(
								R.string.course_addCourseComment);
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				// 参数
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}

				// Any exception leaves result null, and onPostExecute reports a null result as a
				// network failure.
				result = SimpleClient.doPost(url, paramsPairs);
				Log.i("cxy", "返回：" + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(String result) {
			try {
				if (null != result) {
					ModelBase modelBase = JsonUtil
							.parseModelBaseJson(result);
				
					if (null != modelBase) {
						// On 1000 the box is cleared and page 1 is reloaded, which replaces the
						// list adapter instead of appending. Other codes leave the typed text in
						// place.
						if (modelBase.getCode() == 1000) {
							et_detail_comment.setText("");
							showMsg(modelBase.getMessage());
							pageNo=1;
							new LoadCommentTask().execute();
						} else if (modelBase.getCode() == 1004) {
							secondaryLogin(1);
						} else if (modelBase.getCode() == 1001) {
							showMsg(modelBase.getMessage());
						}
					}
				} else
					showMsg(R.string.message_connection_network_false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This runs outside the try, so the dialog is dismissed even when parsing or a view
			// update throws.
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}
	
	private void bindData(){
		pageNo=1;
		new LoadCommentTask().execute();
		new LoadWatchMemberTask().execute();
		
	}
	
	private class LoadWatchMemberTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... param) {
			String result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("courseUuid", mCourseUuid);
				map.put("type", "0");
				// Only page 1 of members is requested. The strip shows that page, while the count
				// shows totalCount from the reply.
				map.put("pageNo", "1");
				String url = AppCelsp.getInstance().getApiHead()
				+ getResources().getString(R.string.course_courseUserList);
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				// 参数
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				
				result = SimpleClient.doPost(url, paramsPairs);
				Log.i("cxy", "提交：" + paramsPairs.toString());
				Log.i("cxy", "返回：" + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		protected void onPostExecute(String result) {
			try {
				if (null != result) {
					CapitalMemberUser userList = JsonUtil
					.parseCapitalMemberUserJson(result);
				
					if (null != userList) {
						if (userList.getCode() == 1000) {
							// Each successful reply builds a new adapter and click listener for
							// the strip.
							watcherdAdapter = new HorizpontalListAdapterFordetail(getActivity(),
									userList.getUserList());
							member_list.setAdapter(watcherdAdapter);
							tv_watch_count.setText(getResources().getString(R.string.new_watch)
									+"("
									+userList.getTotalCount()
									+")");
							member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The listener reads the watcherdAdapter field at click time,
									// so position indexes the list of the latest adapter.
									CapitalMemberUserItem member = (CapitalMemberUserItem) watcherdAdapter.getList().get(position);
									String objectiveUuid = member.getUserUuid();
									Intent  intent = new Intent();
									intent.putExtra("objectiveUuid", objectiveUuid);
									intent.setClass(getActivity(), ActivityMyPage.class);
									startActivity(intent);
								}
							});
						} else if (userList.getCode() == 1004) {
							secondaryLogin(1);
						}
					}
				} else
					showMsg(R.string.message_connection_network_false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	private class LoadCommentTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... param) {
			String result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("courseUuid", mCourseUuid);
				map.put("type", "0");
				// pageNo is read when the background work runs, so callers set it before execute.
				map.put("pageNo", pageNo + "");
				String url = AppCelsp.getInstance().getApiHead()
				+ getResources().getString(R.string.course_comentlist);
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				// 参数
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				
				result = SimpleClient.doPost(url, paramsPairs);
				Log.i("cxy", "提交：" + paramsPairs.toString());
				Log.i("cxy", "返回：" + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		protected void onPostExecute(String result) {
			boolean loaded = false;
			try {
				if (null != result) {
					LearnCommemt learnCommemt = JsonUtil.parseLearnCommemtJson(result);
					
					if (null != learnCommemt) {
						if (learnCommemt.getCode() == 1000) {
							// totalPages is refreshed on every successful page, so onLoadMore
							// always compares against the newest count.
							totalPages = learnCommemt.getTotalPages();
							tv_comment_count.setText(getResources().getString(R.string.new_comment)
									+"("
									+learnCommemt.getTotalCount()
									+")");
							// Page 1 replaces the adapter. An empty first page gets a placeholder
							// adapter with one dummy item, and load-more is turned off so no
							// further page is requested. Later pages are appended to the existing
							// adapterComment.
							if (pageNo == 1) {
								if (learnCommemt.getCommentList().size() < 1) {
									List<String >list = new ArrayList<String>();
									list.add("1");
									adapterEmpty = new AdapterCommemtEmpty(getActivity(), list);
									id_stickynavlayout_innerscrollview.setPullLoadEnable(false);
									id_stickynavlayout_innerscrollview.setAdapter(adapterEmpty);
								}else {
									
									id_stickynavlayout_innerscrollview.setPullLoadEnable(true);
									adapterComment = new AdapterComment(getActivity(), learnCommemt.getCommentList());
									id_stickynavlayout_innerscrollview.setAdapter(adapterComment);
								}
								
							} else {
								adapterComment.addList(learnCommemt.getCommentList());
								adapterComment.notifyDataSetChanged();
							}
							// loaded becomes true only on code 1000. Other codes, a null parse, a
							// null result or an exception leave it false.
							loaded = true;
							
						} else if (learnCommemt.getCode() == 1004) {
							secondaryLogin(1);
						} else if (learnCommemt.getCode() == 1001) {
							showMsg(learnCommemt.getMessage());
						}
					} else
						showMsg(R.string.message_connection_network_false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed load-more steps the page back, so the next load-more asks for that page again.
			if (!loaded && pageNo > 1) {
				// For example, if the request for page 3 fails, pageNo goes back to 2. The next
				// onLoadMore, while totalPages is above 2, asks for page 3 again. Page 1 is never
				// stepped back.
				pageNo--;
			}
			try {
				if (id_stickynavlayout_innerscrollview != null) {
					// The footer's loading state ends in every outcome, success or failure.
					id_stickynavlayout_innerscrollview.stopLoadMore();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	/**
	 * Left empty, because pull-to-refresh is disabled in initView.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// For example, with totalPages 3 and pageNo 3, no request is sent: the no-more message
		// shows and the footer is stopped here, since no task will stop it.
		if (pageNo < totalPages) {
			pageNo += 1;
			new LoadCommentTask().execute();
		} else {
			showMsg(R.string.message_no_more);
			if (id_stickynavlayout_innerscrollview != null) {
				id_stickynavlayout_innerscrollview.stopLoadMore();
			}
		}
	}

	@Override
	public int secondaryAction(int flag) {
		return 0;
	}
}
