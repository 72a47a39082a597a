/*
 * Shows a pull-to-refresh list of articles fetched page by page from a server and opens a detail
 * screen for a tapped article. onCreate calls initVariable, initView, bindData and initListener;
 * bindData starts the first page load behind a loading dialog. Pulling down runs onRefresh, which
 * reloads page 1. Pulling up runs onLoadMore, which fetches the next page. Both run
 * AsyncLearnListTask, and its onPostExecute either replaces the adapter or appends to it depending
 * on isUpdata. pageNo, pageCount, isUpdata and myAdapter are shared between the UI callbacks and
 * the task.
 */
package com.hq88.celsp.activity.learn;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.adapter.AdapterLearnOffline;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.NetWorkHelper;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.view.pulltorefresh.XListView;
import com.hq88.huanxin.applib.model.ArticleNewList;
import com.hq88.huanxin.applib.model.ArticleNewListInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 整站资讯
 *
 */
public class ActivityLearnAllNews extends ActivityFrame implements XListView.IXListViewListener {
    private XListView lv_fragment_learen_item;
    /**
     * Set from the response's total count and compared against the adapter's item count to decide
     * whether another page exists.
     */
    private int pageCount;
    /**
     * 1-based page number sent as the "page" parameter; reset to 1 on first load and refresh, and
     * advanced by onLoadMore.
     */
    private int pageNo;
    private AdapterLearnOffline myAdapter;
    private TextView tv_title;
    private List<ArticleNewListInfo> list;
    /**
     * True while a load-more request is pending, so the result is appended instead of replacing
     * the adapter; it is cleared after a code-1000 response.
     */
    private boolean isUpdata;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set in initVariable before initView looks up views, so this
        // call order matters.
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
        setContentView(R.layout.activity_learn_news_all);
    }

    @Override
    protected void initView() {
        lv_fragment_learen_item = (XListView) findViewById(R.id.lv_fragment_learen_item);
        // Enables both list gestures; their callbacks go to this activity once initListener
        // registers it.
        lv_fragment_learen_item.setPullLoadEnable(true);
        lv_fragment_learen_item.setPullRefreshEnable(true);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // title is a field inherited from ActivityFrame and is not assigned in this class.
        tv_title.setText(title);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initListener() {
        lv_fragment_learen_item.setXListViewListener(this);
        lv_fragment_learen_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one from the adapter list, so the article is read at
                // position - 1; the checks drop clicks on the header row and past the last loaded item.
                if (position > 0 && myAdapter.getList().size() > position - 1) {
                    ArticleNewListInfo info = (ArticleNewListInfo) myAdapter.getList().get(position - 1);
                    // A gotoUrl longer than one character sends the detail screen that URL;
                    // otherwise the article's uuid is sent under "articleUuid" for the detail
                    // screen to load.
                    if (info.getGotoUrl() != null && info.getGotoUrl().length() > 1) {
                        Intent intent = new Intent(ActivityLearnAllNews.this, ActivityLearnDetail.class);
                        intent.putExtra("title", info.getTitle());
                        intent.putExtra("gotoUrl", info.getGotoUrl());
                        intent.putExtra("imgMinSrc", info.getImgMinSrc());
                        intent.putExtra("introduce", info.getIntroduce());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ActivityLearnAllNews.this, ActivityLearnDetail.class);
                        intent.putExtra("title", info.getTitle());
                        intent.putExtra("articleUuid", info.getUuid());
                        intent.putExtra("imgMinSrc", info.getImgMinSrc());
                        intent.putExtra("introduce", info.getIntroduce());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void bindData() {
        // The dialog field is inherited, and the task's finally block dismisses it after every
        // load, not only this first one.
        dialog = createLoadingDialog(this, getString(R.string.dialog_wait));
        dialog.show();
        pageNo = 1;
        new AsyncLearnListTask().execute();
    }

    @Override
    public void onRefresh() {
        // Without a network no request is made; stopping both indicators here ends the pull
        // gesture that triggered this call.
        if (NetWorkHelper.isNetworkAvailable(this)) {
            pageNo = 1;
            isUpdata = false;
            new AsyncLearnListTask().execute();
        } else {
            showMsg(R.string.can_not_service);
            lv_fragment_learen_item.stopRefresh();
            lv_fragment_learen_item.stopLoadMore();
        }
    }

    @Override
    public void onLoadMore() {
        // A null adapter means no first page has loaded yet, so this also reports no more items.
        // For example, with 20 items shown and a total count of 35, page 2 becomes page 3 and is
        // requested.
        if (myAdapter != null && myAdapter.getCount() < pageCount) {
            isUpdata = true;
            pageNo++;
            new AsyncLearnListTask().execute();
        } else {
            showMsg("没有更多课程了");
            lv_fragment_learen_item.stopRefresh();
            lv_fragment_learen_item.stopLoadMore();
        }
    }

    // Loads one page of the article list
    private class AsyncLearnListTask extends AsyncTask<Void, Void, String> {
        protected String doInBackground(Void... params) {
            // The endpoint is the app's API head followed by the article_newlist string resource.
            String url = new StringBuilder().append(AppCelsp.getInstance().getApiHead())
                    .append(getResources().getString(R.string.article_newlist)).toString();
            String result = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("page", "" + pageNo);
                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
                // Any exception here leaves result null, which onPostExecute reports as a service
                // error.
                result = SimpleClient.doPost(url, paramsPairs);
                Log.i("cxy", "学习UUID提交:" + paramsPairs.toString());
                Log.i("cxy", "学习UUID返回：" + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (null != result) {
                    ArticleNewList articleNewList = JsonUtil.parseArticleNewListJson(result);
                    // Only code 1000 updates pageCount and the list. Any other code leaves
                    // isUpdata set, so the finally block steps a failed load-more back.
                    if (articleNewList.getCode() == 1000) {
                        pageCount = articleNewList.getTotalCount();
                        List<ArticleNewListInfo> list = articleNewList.getList();
                        if (list != null && list.size() > 0) {
                            if (isUpdata) {
                                // Passes the new page to the existing adapter. myAdapter is
                                // non-null here because onLoadMore only sets isUpdata when an
                                // adapter exists.
                                myAdapter.updata(list);
                                lv_fragment_learen_item.stopRefresh();
                                lv_fragment_learen_item.stopLoadMore();
                            } else {
                                // A refresh or first load discards the old adapter and shows only
                                // this page.
                                myAdapter = new AdapterLearnOffline(ActivityLearnAllNews.this, list);
                                lv_fragment_learen_item.setAdapter(myAdapter);
                                lv_fragment_learen_item.stopRefresh();
                                lv_fragment_learen_item.stopLoadMore();
                            }
                        } else if (!isUpdata) {
                            // An empty first page installs an empty adapter so myAdapter is never
                            // null after a successful response; an empty later page keeps the list.
                            myAdapter = new AdapterLearnOffline(ActivityLearnAllNews.this,
                                    new ArrayList<ArticleNewListInfo>());
                            lv_fragment_learen_item.setAdapter(myAdapter);
                            lv_fragment_learen_item.stopRefresh();
                            lv_fragment_learen_item.stopLoadMore();
                        }
                        // Clearing here means a successful load-more, even one that returned an
                        // empty page, keeps its advanced pageNo.
                        isUpdata = false;
                    } else if (articleNewList.getCode() == 1002) {
                        // Code 1002 shows the server's message to the user.
                        showMsg(articleNewList.getMessage());
                    } else {
                        articleNewList.getCode();
                    }
                } else {
                    // A null result comes from a failed request in doInBackground. For example, a
                    // failed load-more from page 2 to 3 reports this message and the finally block
                    // returns pageNo to 2.
                    showMsg(getResources().getString(R.string.can_not_service));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // isUpdata is still set only when a load-more failed: step the page back for the retry.
                if (isUpdata) {
                    pageNo--;
                }
                lv_fragment_learen_item.stopLoadMore();
                lv_fragment_learen_item.stopRefresh();
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        }
    }
}
