/*
 * Shows a paged feed of business posts in a pull-to-refresh list, fetched by posting the stored
 * uuid and ticket to a server endpoint and rendered through AdapterBussinessCircle. onCreateView
 * sets up preferences, the shared image loader, views and listeners, starts the first page request
 * and registers a connectivity receiver that onDestroy unregisters. Pull-to-refresh, load-more,
 * onResume and the receiver all start the same list task, steered by the shared fields pageNo and
 * isLoadMore; its result either replaces the adapter or appends to it. The
 * "isNeedRefreshBussiness" preference flag asks for a reload on resume, and a handled list
 * response clears it. Image taps open ActivityBussinessPhotoView, and the praise callbacks post a
 * praise or its cancellation.
 */
package com.hq88.celsp.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.FragmentBase;
import com.hq88.celsp.activity.bussiness.ActivityBussinessPhotoView;
import com.hq88.celsp.adapter.AdapterBussinessCircle;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.BussinesList;
import com.hq88.celsp.model.BussinesListInfo;
import com.hq88.celsp.model.BussinesTypeInfo;
import com.hq88.celsp.model.ModelBase;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.NetWorkHelper;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.view.pulltorefresh.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 商界界面
 */
public class FragmentBusiness extends FragmentBase
    implements AdapterBussinessCircle.CallBack, XListView.IXListViewListener {

    /**
     * Taken from the inflated view; used for the preferences and for the network checks in
     * onResume.
     */
    private Context context;
    private XListView mlv_bussiness_content;
    private AdapterBussinessCircle adapterCircle;
    /**
     * Set to true by onLoadMore and to false by onRefresh and onResume. onPostExecute reads it to
     * decide between appending to the adapter and replacing it.
     */
    private boolean isLoadMore;
    protected SharedPreferences pref;
    protected SharedPreferences.Editor editor;
    /**
     * One-based page sent by the next list request. It is reset to 1 for every refresh and raised
     * by onLoadMore only while more pages remain.
     */
    private int pageNo;
    private List<BussinesTypeInfo> wholeList;
    private ImageView iv_back_top;
    /**
     * Both 500 ms fades are built once in onCreate, so each show or hide of the back-to-top button
     * reuses the same objects.
     */
    private AlphaAnimation toTopAnimation_hide;
    private AlphaAnimation toTopAnimation_show;
    private ImageLoader myImageLoader;
    /**
     * In-memory copy of the preference flag. When it is true at response time, the list is
     * scrolled back to row 0.
     */
    private boolean isNeedRefreshBussiness;
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Sent as the businessTypeUuid parameter of every list request; starts out empty.
     */
    private String bussinessTypeUuid = "";
    private NetChangeReceiver myReceiver;
    /**
     * Both totals come from the last list response with code 1000 and gate onLoadMore. Example:
     * with 25 posts over 3 pages, 20 shown and pageNo 2, the next load asks for page 3; after that
     * pageNo 3 is not below 3, so no further request is made.
     */
    private int totalCount;
    private int totalPageCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The animations are created here, before onCreateView, so they exist by the time the
        // listeners can use them.
        super.onCreate(savedInstanceState);
        toTopAnimation_hide = new AlphaAnimation(1, 0);
        toTopAnimation_hide.setDuration(500);
        toTopAnimation_show = new AlphaAnimation(0, 1);
        toTopAnimation_show.setDuration(500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business, null);
        context = view.getContext();
        // The same "celsp" file holds the login uuid, the ticket and the refresh flag.
        pref = context.getSharedPreferences("celsp", Context.MODE_PRIVATE);
        editor = pref.edit();
        //头像和圈子图片相关
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(getActivity());
        myImageLoader = ImageLoader.getInstance();
        myImageLoader.init(config);
        //默认图片（无url或图片加载出错）
        options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.head_default)
            .showImageOnFail(R.drawable.head_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
        // Views must be found before the listeners attach. The first request is started before the
        // receiver registers, and the receiver skips the initial sticky broadcast so that request
        // is not duplicated.
        initView(view);
        bindData();
        initListener();
        myReceiver = new NetChangeReceiver();
        registerNetChangeReceiver();
        return view;
    }

    /**
     * 控件事件
     */
    private void initListener() {
        // 回到顶部
        iv_back_top.setOnClickListener(new MyOnClickListener());
        // The fragment itself receives the onRefresh and onLoadMore calls from the pull-to-refresh
        // list.
        mlv_bussiness_content.setXListViewListener(this);
        mlv_bussiness_content.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused while the list moves and resumed once it settles. The
                // back-to-top button is re-evaluated only at rest.
                if (scrollState == SCROLL_STATE_IDLE) {
                    // ----重新打开图片加载
                    myImageLoader.resume();
                    // The button appears once the first visible position is 3 or more and hides
                    // again at positions 0 to 2.
                    if (view.getFirstVisiblePosition() > 2) {
                        // 显示回到顶部按钮
                        if (iv_back_top != null) {
                            // Checking the current visibility makes the fade run only on a real
                            // change, not on every idle event.
                            if (iv_back_top.getVisibility() == View.GONE) {
                                iv_back_top.startAnimation(toTopAnimation_show);
                                iv_back_top.setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        // 隐藏回到顶部按钮
                        if (iv_back_top != null) {
                            if (iv_back_top.getVisibility() == View.VISIBLE) {
                                iv_back_top.startAnimation(toTopAnimation_hide);
                                iv_back_top.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // ----停止图片加载
                    myImageLoader.pause();
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void bindData() {
        // isLoadMore is still false here, so the first response builds a new adapter instead of
        // appending.
        pageNo = 1;
        // The flag is read before the request so that the first response can scroll to the top if
        // a reload was asked for.
        isNeedRefreshBussiness = pref.getBoolean("isNeedRefreshBussiness", false);
        new AsyncBussinessListTask().execute();
    }

    private void initView(View view) {
        iv_back_top = (ImageView) view.findViewById(R.id.iv_totop);
        mlv_bussiness_content = (XListView) view.findViewById(R.id.mlv_bussiness_content);
        // Enables the load-more footer, which is what calls onLoadMore.
        mlv_bussiness_content.setPullLoadEnable(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preference is re-read on each resume so another screen can ask for a reload by
        // setting it.
        isNeedRefreshBussiness = pref.getBoolean("isNeedRefreshBussiness", false);
        if (isNeedRefreshBussiness) {
            if (NetWorkHelper.isNetworkAvailable(context)) {
                // A reload happens only once an adapter with a list exists. Before the first
                // response arrives, that response clears the flag itself.
                if (adapterCircle != null && adapterCircle.getList() != null) {
                    isLoadMore = false;
                    pageNo = 1;
                    new AsyncBussinessListTask().execute();
                }
            } else {
                // Offline, the flag is cleared instead of kept, so the reload is dropped rather
                // than retried on a later resume.
                isNeedRefreshBussiness = false;
                editor.putBoolean("isNeedRefreshBussiness", isNeedRefreshBussiness);
                editor.commit();
                showMsg("网络连接异常！");
            }
        }
    }

    @Override
    public void click(View view) {
    }

    @Override
    public void executPutOrDeleteLikeTask(View v) {

    }

    @Override
    public void executonImageGridClick(View view, int pisitionPicture) {
        // The tapped view carries its post under R.id.tag_first. The full and small image URLs are
        // copied into two parallel arrays of the same length, and the position picks the starting
        // picture.
        BussinesListInfo bussinesItem = (BussinesListInfo) view.getTag(R.id.tag_first);
        Intent intent = new Intent();
        String[] pictureList = new String[bussinesItem.getImgList().size()];
        String[] pictureListMin = new String[bussinesItem.getImgList().size()];
        for (int i = 0; i < bussinesItem.getImgList().size(); i++) {
            pictureList[i] = bussinesItem.getImgList().get(i).getImg();
            pictureListMin[i] = bussinesItem.getImgList().get(i).getMinImg();
        }
        intent.putExtra("pictureListMin", pictureListMin);
        intent.putExtra("pictureList", pictureList);
        intent.putExtra("position", pisitionPicture);
        intent.setClass(getActivity(), ActivityBussinessPhotoView.class);
        startActivity(intent);
    }

    @Override
    public void executPutCommentTask(View v) {

    }

    @Override
    public void executPutMoodTask(View v) {

    }

    @Override
    public void executDeleteMoodTask(View v) {

    }

    @Override
    public void executToHomePage(View v) {

    }

    @Override
    public void executonLongClick(View v) {

    }

    @Override
    public void executonCommentClick(View v, int position) {

    }

    @Override
    public void executonCommentLongClick(View v, int position) {

    }

    @Override
    public void executonZhankai(View v) {

    }

    @Override
    public void executonShouqi(View v, boolean isLongSign) {

    }

    @Override
    public void executOpenBigPicture(View view) {
        BussinesListInfo bussinesItem = (BussinesListInfo) view.getTag(R.id.tag_first);
        Intent intent = new Intent();
        // Only the first image is passed, with no position extra. This path needs an image list
        // with at least one entry.
        String[] pictureList = {bussinesItem.getImgList().get(0).getImg()};
        String[] pictureListMin = {bussinesItem.getImgList().get(0).getMinImg()};
        intent.putExtra("pictureListMin", pictureListMin);
        intent.putExtra("pictureList", pictureList);
        intent.setClass(getActivity(), ActivityBussinessPhotoView.class);
        startActivity(intent);
    }

    @Override
    public void executonOneImageClick(View view, String path, String pathMin) {
    }

    @Override
    public int secondaryAction(int position) {
        // Returns 0 for every position.
        return 0;
    }

    @Override
    public void executTalk(int position) {

    }

    @Override
    public void executPraise(String businessUuid) {
        // Fire and forget: the response only decides whether a message is shown, and the list is
        // not updated.
        new AsyncBussinessPraiseTask(businessUuid).execute();
    }

    @Override
    public void executPraiseCancel(String businessUuid) {
        new AsyncBussinessPraiseCancelTask(businessUuid).execute();
    }

    @Override
    public void executDeleteIten(String uuid) {

    }


    /**
     * Posts uuid, ticket, pageNo, myBusiness=1 and businessTypeUuid. pageNo is read on the
     * background thread, so it takes the value current when the task runs.
     */
    private final class AsyncBussinessListTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                // The URL is the application's API head followed by the endpoint path kept in a
                // string resource.
                String url = AppCelsp.getInstance().getApiHead() + AppCelsp.getInstance().getResources().getString(R.string.bussiness_list);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("pageNo", pageNo + "");
                map.put("myBusiness", "1");
                map.put("businessTypeUuid", bussinessTypeUuid);
                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    // The parameters come from a HashMap, so their order in the request body
                    // follows hash order, not insertion order.
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
                // Any exception leaves result null, which onPostExecute reports as a network
                // error.
                result = SimpleClient.doPost(url, paramsPairs);
                // 日志中不输出登录凭证
                Map<String, String> logged = new HashMap<String, String>(map);
                logged.remove("ticket");
                Log.i("cxy", "提交" + logged);
                Log.i("cxy", "返回" + result);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    BussinesList businessList = JsonUtil.parseBussinessListJson(result);
                    if (businessList.getCode() == 1000) {
                        totalCount = businessList.getTotalCount();
                        totalPageCount = businessList.getTotalPages();
                        // Load-more appends the new page to the existing adapter. Otherwise a
                        // fresh adapter replaces the old one, so page 1 discards everything shown
                        // before.
                        if (isLoadMore) {
                            if (businessList.getBusinessList() != null) {
                                adapterCircle.addList(businessList.getBusinessList());
                                adapterCircle.notifyDataSetChanged();
                            }
                        } else {
                            // The fragment is passed as the adapter's CallBack, which routes
                            // image, praise and other item events back to this class.
                            adapterCircle = new AdapterBussinessCircle(getActivity(), businessList.getBusinessList(), FragmentBusiness.this, "FragmentBusiness");
                            mlv_bussiness_content.setAdapter(adapterCircle);
                        }
                        // After a flag-driven reload, the list jumps back to row 0.
                        if (isNeedRefreshBussiness && mlv_bussiness_content != null) {
                            mlv_bussiness_content.setSelection(0);
                        }
                    } else if (businessList.getCode() == 1001) {
                        isNeedRefreshBussiness = false;
                        editor.putBoolean("isNeedRefreshBussiness", isNeedRefreshBussiness);
                        editor.commit();
                    } else if (businessList.getCode() == 1004) {
                        // Code 1004 stops both indicators, and onLoad below stops them again.
                        mlv_bussiness_content.stopLoadMore();
                        mlv_bussiness_content.stopRefresh();
                    }
                    // Every parsed response reaches this point, whatever its code, and clears the
                    // flag in memory and in preferences.
                    isNeedRefreshBussiness = false;
                    editor.putBoolean("isNeedRefreshBussiness", isNeedRefreshBussiness);
                    editor.commit();
                } else {
                    showMsg("网络连接异常！");
                    isNeedRefreshBussiness = false;
                    editor.putBoolean("isNeedRefreshBussiness", isNeedRefreshBussiness);
                    editor.commit();
                }
            } catch (Exception e) {
                // Parse errors and other failures are swallowed here. Because onLoad sits after
                // the catch, the header and footer indicators still stop.
                e.printStackTrace();
            }
            onLoad();
        }
    }

    /**
     * Posts uuid, ticket and the post uuid to the praise endpoint. Code 1001 shows the server's
     * message; other codes change nothing on screen.
     */
    private class AsyncBussinessPraiseTask extends AsyncTask<Void, Void, String> {
        private String businessUuid;

        public AsyncBussinessPraiseTask(String businessUuid) {
            this.businessUuid = businessUuid;

        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                String url = AppCelsp.getInstance().getApiHead() + AppCelsp.getInstance().getResources().getString(R.string.bussiness_zan);
                HashMap<String, String> map = new HashMap<String, String>();

                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("businessUuid", businessUuid);

                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
                result = SimpleClient.doPost(url, paramsPairs);
                // 日志中不输出登录凭证
                Map<String, String> logged = new HashMap<String, String>(map);
                logged.remove("ticket");
                Log.i("cxy", "提交" + logged);
                Log.i("cxy", "返回" + result);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    ModelBase model = JsonUtil.parseModelBaseJson(result);
                    if (model.getCode() == 1000) {
                    } else if (model.getCode() == 1001) {
                        showMsg(model.getMessage());
                    }
                } else {
                    showMsg("网络连接异常！");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the same three parameters as the praise task to the cancel endpoint. Code 1004
     * additionally calls secondaryLogin(1).
     */
    private class AsyncBussinessPraiseCancelTask extends AsyncTask<Void, Void, String> {
        private String businessUuid;

        public AsyncBussinessPraiseCancelTask(String businessUuid) {
            this.businessUuid = businessUuid;

        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                String url = AppCelsp.getInstance().getApiHead() + AppCelsp.getInstance().getResources().getString(R.string.bussiness_zan_cancel);
                HashMap<String, String> map = new HashMap<String, String>();

                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("businessUuid", businessUuid);

                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
                result = SimpleClient.doPost(url, paramsPairs);
                // 日志中不输出登录凭证
                Map<String, String> logged = new HashMap<String, String>(map);
                logged.remove("ticket");
                Log.i("cxy", "提交" + logged);
                Log.i("cxy", "返回" + result);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    ModelBase model = JsonUtil.parseModelBaseJson(result);
                    if (model.getCode() == 1000) {

                    } else if (model.getCode() == 1001) {
                        showMsg(model.getMessage());
                    } else if (model.getCode() == 1004) {
                        secondaryLogin(1);
                    }
                } else {
                    showMsg("网络连接异常！");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends both the pull-to-refresh and the load-more animations; called after every list response
     * and when no more pages remain.
     */
    private void onLoad() {
        mlv_bussiness_content.stopRefresh();
        mlv_bussiness_content.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // Always restarts at page 1 and replaces the adapter, whatever paging state was left.
        isLoadMore = false;
        pageNo = 1;
        new AsyncBussinessListTask().execute();
    }

    @Override
    public void onLoadMore() {
        // The flag is set even when no request follows, so the next response still appends unless
        // a refresh resets it.
        isLoadMore = true;
        // All three conditions must hold. Before the first response the adapter is null, so this
        // falls through to the no-more branch.
        if (adapterCircle != null && adapterCircle.getCount() < totalCount && pageNo < totalPageCount) {
            pageNo += 1;
            new AsyncBussinessListTask().execute();
        } else {
            showMsg(R.string.message_no_more);
            onLoad();
            // Switches the footer to its no-more state.
            mlv_bussiness_content.setNoMoreState();
        }
    }

    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the back-to-top button is handled; any other id falls to default.
            switch (v.getId()) {
                case R.id.iv_totop:
                    if (mlv_bussiness_content != null) {
                        // 隐藏回到顶部
                        if (iv_back_top != null) {
                            if (iv_back_top.getVisibility() == View.VISIBLE) {
                                iv_back_top.startAnimation(toTopAnimation_hide);
                                iv_back_top.setVisibility(View.GONE);
                            }
                        }
                        // Scrolls to the first row with a one-millisecond duration after hiding
                        // the button.
                        mlv_bussiness_content.smoothScrollToPositionFromTop(0, 0, 1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //网络连接变化广播接收
    private class NetChangeReceiver extends BroadcastReceiver {
        /**
         * Mirrors the outer constant and is used in the registration log message.
         */
        public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

        @Override
        public void onReceive(Context context, Intent intent) {
            // 得到广播中的Action
            String action = intent.getAction();
            // 收到网络连接改变的广播
            // The sticky broadcast delivered at registration is skipped: bindData's request is
            // already under way.
            if (TextUtils.equals(action, CONNECTIVITY_CHANGE_ACTION) && !isInitialStickyBroadcast()) {
                // The availability check uses the receiver's own context, not the fragment field.
                if (NetWorkHelper.isNetworkAvailable(context)) {
                    // A connectivity change triggers a fetch only while the adapter is missing or
                    // empty, so a list already loaded is not reloaded when the network returns.
                    // The fetch is a refresh from page 1, whatever paging state was left.
                    if (adapterCircle == null || adapterCircle.getCount() <= 0) {
                        onRefresh();
                    }
                }
            }
        }
    }

    //注册动态广播
    private void registerNetChangeReceiver() {
        // The filter matches only the connectivity-change action.
        Log.i("cxy", "register receiver " + NetChangeReceiver.CONNECTIVITY_CHANGE_ACTION);
        IntentFilter filt = new IntentFilter();
        filt.addAction(CONNECTIVITY_CHANGE_ACTION);
        filt.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY); // 设置优先级
        // The receiver is registered on the host activity, so it must be unregistered from that
        // same activity in onDestroy.
        getActivity().registerReceiver(myReceiver, filt);
    }

    //注销动态广播
    private void unregisterReceiver() {
        getActivity().unregisterReceiver(myReceiver);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView; the host activity must still be reachable
        // through getActivity at this point.
        super.onDestroy();
        unregisterReceiver();
    }

}
