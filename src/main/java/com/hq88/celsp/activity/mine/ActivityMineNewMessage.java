/*
 * Shows the signed-in user's system notifications as a paged list with pull-to-refresh and
 * pull-to-load-more. onCreate sets the layout, finds views, shows a loading dialog and loads page
 * 1, then wires listeners. Each load runs an AsyncTask that posts uuid, ticket and pageNo, then
 * parses the JSON reply on the UI thread. pageNo and totalPage are shared between the pull
 * callbacks and the task: a refresh resets the page to 1 and replaces the adapter, and a load-more
 * bumps the page and appends to it.
 */
package com.hq88.celsp.activity.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.adapter.AdapterMineNewMessage;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.MineNewMessage;
import com.hq88.celsp.model.MineNewMessageInfo;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.view.pulltorefresh.XListView;
import com.hq88.celsp.web.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的系统消息
 */
public class ActivityMineNewMessage extends ActivityFrame implements XListView.IXListViewListener {

	private XListView lv_new_message;
	private ImageView back; // 返回
    private TextView tv_no_newmessage;
    private TextView tv_title; // 通知标题
    /**
     * Current 1-based page; the background task reads it when it runs, so it must be set before
     * loadMessageList is called.
     */
    private int pageNo;
    /**
     * Stays 0 until a reply with code 1000 arrives, so a load-more before that falls into the
     * no-more branch.
     */
    private int totalPage;
    private MineNewMessage message;
    /**
     * Built only from a non-empty first page, so it is still null if page 1 came back empty.
     */
    private AdapterMineNewMessage adapterMineNewMessage;
    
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
        // No secondary action is handled here; 0 is returned for every flag.
        return 0;
    }


	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_mine_new_message);

	}

	/**
	 * # UI初始化
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {

        lv_new_message = (XListView) findViewById(R.id.lv_new_message);
        // 允许上拉加载更多
        lv_new_message.setPullLoadEnable(true);
        back = (ImageView) findViewById(R.id.back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_no_newmessage = (TextView)findViewById(R.id.tv_no_newmessage);

	}

	/**
	 * # 初始化点击事件
	 */
	@Override
	protected void initListener() {
		lv_new_message.setXListViewListener(this);
		back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // title is not set in this class; it is taken from the base activity.
        tv_title.setText(title);
		lv_new_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View viewItem, int position, long idItem) {
				try {
					// The list position is one ahead of the adapter index (row 1 maps to item 0),
					// so the index is checked against the list size before get.
					if (adapterMineNewMessage.getList() != null && (position - 1) < adapterMineNewMessage.getList().size()) {
						MineNewMessageInfo minenewmessage = (MineNewMessageInfo) adapterMineNewMessage.getList().get(position - 1);
						// Only type "2" notifications open their link in the web view; a tap on
						// any other type does nothing.
						if ("2".equals(minenewmessage.getType())){
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("url", minenewmessage.getLink());
                            startActivity(intent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMsg(R.string.message_connection_network_false);
				}
			}
		});
	}

	/**
	 * # 初始化数据
	 */
	@Override
	protected void bindData() {
        // Always starts from the first page, which also makes onPostExecute build a fresh adapter.
        pageNo = 1;
        dialog = createLoadingDialog(mContext, getString(R.string.dialog_wait));
        dialog.show();
        //获取系统消息
        loadMessageList();
	}

    /**
     * 加载消息列表
     */
	private void loadMessageList(){

        new AsyncNewMessageTask().execute();
		
	}

    /**
     * 异步 列表获取系统消息
     */
    private class AsyncNewMessageTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null if the post throws, which onPostExecute treats as a network failure.
            String messageStr = null;
            try {
                Map<String,String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid",""));
                map.put("ticket", pref.getString("ticket",""));
                map.put("pageNo",String.valueOf(pageNo));
                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
                // The endpoint is the app's API base followed by a path held in string resources;
                // the call blocks, which is why it runs off the UI thread.
                messageStr = SimpleClient.doPost(AppCelsp.getInstance().getApiHead() + getString(R.string.contacts_notifyMsg), paramsPairs);
                Log.i("cxy", "返回" + messageStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return messageStr;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    message = new Gson().fromJson(result, MineNewMessage.class);
                    // 1000 is handled as success and 1001 as a server-side error whose message is
                    // shown; any other code changes nothing.
                    if (message.getCode() == 1000) {
                        totalPage = message.getTotalPages();
                        // Page 1 replaces whatever was shown; an empty first page swaps the list
                        // for the "no messages" text.
                        if (pageNo == 1) {
                            if (message.getNotifyList() == null || message.getNotifyList().size() < 1) {
                                tv_no_newmessage.setVisibility(View.VISIBLE);
                                lv_new_message.setVisibility(View.GONE);
                            } else {
                                tv_no_newmessage.setVisibility(View.GONE);
                                lv_new_message.setVisibility(View.VISIBLE);
                                adapterMineNewMessage = new AdapterMineNewMessage(mContext, message.getNotifyList());
                                lv_new_message.setAdapter(adapterMineNewMessage);
                            }

                        } else {
                            // Later pages are appended to the adapter built for page 1.
                            adapterMineNewMessage.addList(message.getNotifyList());
                            adapterMineNewMessage.notifyDataSetChanged();
                        }
                    } else if (message.getCode() == 1001) {
                        showMsg(message.getMessage());
                    }
                } else {
                    showMsg(getString(R.string.message_connection_network_false));
                    // A failed load-more steps the page back, so the next pull asks for it again.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                hidDialog();
            }
            // Runs on every outcome, so the dialog closes and both pull indicators reset even
            // after an error.
            hidDialog();
            lv_new_message.stopRefresh();
            lv_new_message.stopLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadMessageList();
    }
    @Override
    public void onLoadMore() {
        // With pageNo 2 and totalPage 3, this loads page 3; the next pull finds 3 not below 3 and
        // shows the no-more state.
        if (pageNo < totalPage) {
            pageNo ++;
            loadMessageList();

        } else {
            showMsg(R.string.message_no_more);
            lv_new_message.setNoMoreState();
        }
    }
}
