/*
 * Shows a course series' summary from the details object passed in the fragment arguments, a strip
 * of recent viewers, a paged comment list and a box for posting a comment. onCreate reads the
 * arguments and the preferences; onCreateView binds the views, fills the summary, then loads
 * comment page 1. The fields pageNo and pageCount are shared by the comment-loading task, the
 * footer pull-to-load and the posting task. A footer pull moves to the next page only while pageNo
 * is below pageCount, and a successful post resets to page 1 and reloads. Page 1 replaces the
 * comment adapter; later pages append to it.
 */
package com.hq88.celsp.activity.learn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.mine.ActivityMyPage;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.adapter.AdapterComment;
import com.hq88.celsp.adapter.HorizontalListAdapter;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.CourserListDetailsInfo;
import com.hq88.celsp.model.LearnCommemt;
import com.hq88.celsp.model.ModelBase;
import com.hq88.celsp.model.UserList;
import com.hq88.celsp.parallaxviewpager.NotifyingScrollView;
import com.hq88.celsp.parallaxviewpager.ScrollViewFragment;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.utility.StringUtils;
import com.hq88.celsp.view.HorizontalListView;
import com.hq88.celsp.view.NoScrollListView;
import com.hq88.celsp.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 课程简介 
 *
 */
public class FragmentCourseInfo extends ScrollViewFragment implements PullToRefreshView.OnFooterRefreshListener {

	// 视图组件
	private TextView tv_title, tv_time, tv_browse, tv_chapter, editor_note, comment_num, watcher_num;
	private ImageView comment_image;
	/**
	 * Sent as courseUuid in both the comment requests and the watcher-list intent.
	 */
	private String seriesUuid;
	private CourserListDetailsInfo  courserListDetailsInfo;
	private HorizontalListView member_list;
	private HorizontalListAdapter watcherdAdapter;
	private RelativeLayout line_show;
	private EditText et_detail_comment;
	private NoScrollListView comment_list;
	private AdapterComment mAdapterComment;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * pageNo is the 1-based comment page last requested; pageCount is the total from the last
	 * successful response and stays 0 until then, so a footer pull before any load only shows the
	 * no-more message.
	 */
	private int pageNo,  pageCount;
	/**
	 * Created on each send click and dismissed when CommitCommentTask finishes.
	 */
	private Dialog dialog;
    private LinearLayout line_comment;
    private SharedPreferences pref;	
    /**
     * Captured on the UI thread at click time and read by CommitCommentTask in the background, so
     * edits made after the click are not sent.
     */
    private String content;

	/**
	 * The argument keys must match the ones onCreate reads, and the details object travels as a
	 * Serializable.
	 */
	public static Fragment newInstance(int position, String seriesUuid, 
			CourserListDetailsInfo courserListDetailsInfo) {

		FragmentCourseInfo fragment = new FragmentCourseInfo();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putString("seriesUuid", seriesUuid);
		args.putSerializable("CourserListDetailsInfo", courserListDetailsInfo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			seriesUuid = getArguments().getString("seriesUuid");
			mPosition = getArguments().getInt("position");
			courserListDetailsInfo = (CourserListDetailsInfo) getArguments().getSerializable("CourserListDetailsInfo");
		}
		// This preferences file supplies the uuid and ticket that CommitCommentTask sends.
		pref = getActivity().getSharedPreferences("celsp", Context.MODE_PRIVATE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: initView(view) assigns mScrollView before setScrollViewOnScrollListener
		// uses it, and the summary text views must exist before initView() fills them.
		View view = inflater.inflate(R.layout.fragment_course_details, null);
		initView(view);
		setScrollViewOnScrollListener();
		initView();	
	    bindData();
		return view;
	}

	/**
	 * 
	 * 初始化视图组件
	 * 
	 */
	private void initView(View view) {

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_browse = (TextView) view.findViewById(R.id.tv_browse);
		tv_chapter = (TextView) view.findViewById(R.id.tv_chapter);
		editor_note = (TextView) view.findViewById(R.id.editor_note);
		comment_num = (TextView) view.findViewById(R.id.comment_num);
		watcher_num = (TextView) view.findViewById(R.id.watcher_num);
		comment_image = (ImageView) view.findViewById(R.id.comment_image);
		line_show = (RelativeLayout) view.findViewById(R.id.line_show);
		et_detail_comment = (EditText) view.findViewById(R.id.et_detail_comment);
		comment_list = (NoScrollListView) view.findViewById(R.id.comment_list);
		comment_list.setFocusable(false);
		member_list = (HorizontalListView) view.findViewById(R.id.member_list);
		line_comment = (LinearLayout) view.findViewById(R.id.line_comment);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
		mScrollView = (NotifyingScrollView) view.findViewById(R.id.scrollview);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Only load-more at the footer is supported; no header listener is set.
		mPullToRefreshView.setOnHeaderRefreshListener(null);

		comment_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到观看人员页面
				Intent intent = new Intent(getActivity(),WatchMemberActivity.class);
				intent.putExtra("courseUuid", seriesUuid);
				startActivity(intent);
			}
		});

		view.findViewById(R.id.iv_send_comment).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tourists are sent to the login screen instead of posting.
				if (!AppCelsp.getInstance().isTourist()) {
					content= et_detail_comment.getText().toString();
					if (!StringUtils.isEmpty(content)) {
						// The dialog is shown before the task starts and is dismissed in the
						// task's onPostExecute, whatever the result.
						dialog = createLoadingDialog(FragmentCourseInfo.this.getActivity(), "提交中...");
				        dialog.show(); 
						new CommitCommentTask().execute();
					}else {
						showMsg(R.string.message_content_null);
					}
				}else {
					openActivity(ActivityLogin.class);
				}
			}
		});
		
		line_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (line_comment != null) {
					if (line_comment.getVisibility() == View.GONE) {
						line_comment.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		// Touching the list reveals the hidden comment bar; returning false lets the list still
		// handle the touch.
		comment_list.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (line_comment != null) {
					if (line_comment.getVisibility() == View.GONE) {
						line_comment.setVisibility(View.VISIBLE);
					}
				}
				return false;
			}
		});   
	}
      
	private void bindData() {
		// Resetting to 1 makes the result replace the adapter instead of appending.
		pageNo = 1;
		new AsyncGetCommentListTask().execute();
		
	}

	private void initView() {
		if (courserListDetailsInfo != null) {
			int code = courserListDetailsInfo.getCode();
			// Only code 1000 fills the views; 1004 is ignored and 1001 shows the server's message.
			if (code == 1000) {
				tv_title.setText(courserListDetailsInfo.getSeriesName());
				tv_time.setText(courserListDetailsInfo.getCourseTotalTimeLength());
				tv_chapter.setText(courserListDetailsInfo.getChapterCount());
				tv_browse.setText(courserListDetailsInfo.getBrowseCount());
				editor_note.setText(courserListDetailsInfo.getSketch());
				// This count is later overwritten by totalCount from the comment list response.
				comment_num.setText("最新评论("+courserListDetailsInfo.getCommentCount()+")");
				watcher_num.setText("最近观看("+courserListDetailsInfo.getUsersCount()+")");
				watcherdAdapter = new HorizontalListAdapter(getActivity(), courserListDetailsInfo.getUserList());
		        member_list.setAdapter(watcherdAdapter);
		        member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

						// The position indexes the adapter's own list, which was built from
						// getUserList().
						UserList user = (UserList) watcherdAdapter.getList().get(position);
						String objectiveUuid = user.getUserUuid();
					
						Intent intent = new Intent( );
						intent.putExtra("objectiveUuid", objectiveUuid);
						intent.setClass(getActivity(), ActivityMyPage.class);
						startActivity(intent);
						
					
					}
				});
			}else if (code == 1004) {

			}else if (code == 1001) {
				Toast.makeText(getActivity(), courserListDetailsInfo.getMessage(), Toast.LENGTH_SHORT).show();
			}
		} 
	}
	
    public Dialog createLoadingDialog(Context context, String msg) {  
        LayoutInflater inflater = LayoutInflater.from(context);  
        View v = inflater.inflate(R.layout.progressdialog_no_deal, null);// 得到加载view  
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局              
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);  
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字  
        // 加载动画  
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(  
                context, R.anim.anim);  
        // 使用ImageView显示动画  
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);  
        tipTextView.setText(msg);// 设置加载信息  
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog  
        // The dialog is cancelable, so the back key can close it before the post finishes.
        loadingDialog.setCancelable(true);// 可以用“返回键”取消  
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(  
                LinearLayout.LayoutParams.FILL_PARENT,  
                LinearLayout.LayoutParams.FILL_PARENT)); // 设置布局  
        return loadingDialog;  
    }  

	/**
	 * 
	 * 异步网络访问，获取课程评论
	 * 
	 */
	private final class AsyncGetCommentListTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			String result=null;
			try {
				String url = AppCelsp.getInstance().getApiHead()+ getResources().getString(R.string.course_comentlist);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("courseUuid", seriesUuid);
				map.put("type", "1");
				// pageNo is read here on the background thread after onFooterRefresh or
				// CommitCommentTask has set it.
				map.put("pageNo", pageNo + "");
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				result=SimpleClient.doPost(url, paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Stays null on any exception, and onPostExecute treats null as a failed load.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Set to true only on code 1000, so any other code, parse failure or null result
			// counts as a failure.
			boolean loaded = false;
			if (result != null) {
				try {
					LearnCommemt learnCommemt = JsonUtil.parseLearnCommemtJson(result);
					int code = learnCommemt.getCode();
					if (code == 1000) {
						pageCount = learnCommemt.getTotalPages();
						comment_num.setText("最新评论("+learnCommemt.getTotalCount()+")");
						// Page 1 builds a fresh adapter, which drops any earlier list, for example
						// after a post. An empty page shows the line_show placeholder and the
						// comment bar instead of the list.
						if (pageNo == 1) {
							mAdapterComment = new AdapterComment(getActivity(), learnCommemt.getCommentList());
							comment_list.setAdapter(mAdapterComment);
							if (learnCommemt.getCommentList().size() > 0) {
								line_show.setVisibility(View.GONE);
								comment_list.setVisibility(View.VISIBLE);
							}else {
								line_show.setVisibility(View.VISIBLE);
								comment_list.setVisibility(View.GONE);
								if (line_comment != null) {
									if (line_comment.getVisibility() == View.GONE) {
										line_comment.setVisibility(View.VISIBLE);
									}
								}
							}
						} else {
							// Reached only after page 1 has succeeded, because pageCount stays 0
							// until then, so mAdapterComment is already set.
							mAdapterComment.addList(learnCommemt.getCommentList());
							mAdapterComment.notifyDataSetChanged();
						}
						loaded = true;
						mPullToRefreshView.onFooterRefreshComplete();
					} else if (code == 1004) {

					} else if (code == 1001) {
						Toast.makeText(getActivity(), learnCommemt.getMessage(),Toast.LENGTH_SHORT).show();
					}
					mPullToRefreshView.onFooterRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
					mPullToRefreshView.onFooterRefreshComplete();
				}
			}
			// A failed load-more steps the page back, so the next pull asks for that page again.
			if (!loaded && pageNo > 1) {
				pageNo--;
			}
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}


	/**
	 * 上拉加载
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
		// Example: with pageNo 2 and pageCount 3, page 3 is requested. If it fails, onPostExecute
		// steps pageNo back to 2. With pageNo 3, only the no-more message appears.
		if (pageNo < pageCount) {
			pageNo++;
			new AsyncGetCommentListTask().execute();
		} else {
			mPullToRefreshView.onFooterRefreshComplete();
			Toast.makeText(getActivity(), R.string.message_no_more, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 
	 * 异步网络访问，发表评论
	 * 
	 */
	private class CommitCommentTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result=null;
			try {
			
				HashMap<String, String> map = new HashMap<String, String>();
				// Missing preferences are sent as empty strings.
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("courseUuid", seriesUuid);
				map.put("type", "1");
				map.put("content",content);

				String url = AppCelsp.getInstance().getApiHead()
						+ getResources().getString(R.string.course_addCourseComment);
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				result=SimpleClient.doPost(url, paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					ModelBase modelBase = JsonUtil.parseModelBaseJson(result);
					if (modelBase != null) {
						int code = modelBase.getCode();
						if (code == 1000) {
							et_detail_comment.setText("");
							Toast.makeText(getActivity(), modelBase.getMessage(), Toast.LENGTH_SHORT).show();
							// After a successful post, the first page is reloaded so the list and
							// its count include the new comment.
							pageNo = 1;
							new AsyncGetCommentListTask().execute();
						} else if (code == 1004) {
						} else if (code == 1001) {
							Toast.makeText(getActivity(), modelBase.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// A null result, from a request that threw, is reported as a network failure.
					Toast.makeText(getActivity(), R.string.message_connection_network_false, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after every outcome, including a caught exception, so the loading dialog never
			// stays open.
			if (dialog != null) {
				dialog.dismiss();
			}
			
		}
	}
	
}
