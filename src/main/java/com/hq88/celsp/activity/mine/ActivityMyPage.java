/*
 * Shows a member's profile page for the member named by the "objectiveUuid" and
 * "objectiveUsername" intent extras, and treats an empty uuid as the viewer's own page. onCreate
 * only binds views. Each onResume starts AsyncMyPageMessageTask, whose onPostExecute stores the
 * parsed MyPageMessage and, on code 1000, calls initHeadView. initHeadView fills the header, wires
 * the talk, exchange and collect buttons for the tourist, own-page or other-member case, and ends
 * with initPageBussiness. The collect, uncollect and exchange tasks post the same uuid, ticket and
 * userUuid form, while isCollect and isApply keep button state between clicks.
 */
package com.hq88.celsp.activity.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFragmentFrame;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.adapter.AdapterMypageBussinessImage;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.ModelBase;
import com.hq88.celsp.model.MyPageMessage;
import com.hq88.celsp.utility.CommonTimeUtils;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.utility.StringUtils;
import com.hq88.celsp.view.CircleImageView;
import com.hq88.celsp.view.ContactTipsDialog;
import com.hq88.celsp.view.MyNestedGridView;
import com.hq88.huanxin.chatuidemo.activity.ChatActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人资料（别人）
 */
public class ActivityMyPage extends ActivityFragmentFrame {
    /**
     * Starts as the "objectiveUsername" extra and is replaced by the server's userName after a
     * successful load; the talk button sends it to ChatActivity as both userId and recivePhone.
     */
    private String objectiveUsername;
    /**
     * Target member's uuid. When it is null or empty, or equals the stored "uuid", initHeadView
     * treats the page as the viewer's own; when it is empty, the load task asks for the stored
     * uuid instead.
     */
    private String objectiveUuid;
    private ImageView back;
    private CircleImageView civ_head_image;
    /**
     * Card-exchange state from the server, read by the exchange click handler: 0 and 1 send an
     * exchange request, 2 and 3 open the card viewer, and any other value makes the click do
     * nothing once the completeness check passes.
     */
    private int isApply;
    private TextView txt_talk, tv_mypage_exchange, tv_mypage_mark;
    private TextView tv_username, tv_position, tv_address_company, tv_type, tv_description, tv_company,
            tv_no_bussiness, tv_bussiness_dot;
    private ImageView iv_sex, iv_icon_certification, iv_mine_bussiness_go, iv_cardImage;
    private MyPageMessage myPageMessage;
    private AdapterMypageBussinessImage adapterMypageBussinessImage;
    private MyNestedGridView gv_area;
    /**
     * "1" when the target is collected. The collect button reads it at click time to choose the
     * cancel or collect task, and each task's success flips it, so successful taps alternate.
     * Starts as "0" and is overwritten from the server in initHeadView.
     */
    private String isCollect = "0";
    private DisplayImageOptions optionsCard;

    /**
     * Returns 0 for every flag.
     */
    @Override
    public int secondaryAction(int flag) {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only views and the back listener are set up here; data loading is left to onResume, so
        // the page reloads each time it returns to the foreground.
        initVariable();
        initView();
        initListener();
        bindData();
    }

    @Override
    protected void initVariable() {
        // The layout must be set here, before initView runs, or every findViewById there would
        // return null.
        setContentView(R.layout.activity_mine_mypage);
        objectiveUuid = getIntent().getStringExtra("objectiveUuid");
        // The head image falls back to head_default_big both for an empty URI and for a failed
        // load; the card options built next cache the same way but set no fallback image.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head_default_big)
                .showImageOnFail(R.drawable.head_default_big).cacheInMemory(true).cacheOnDisk(true).build();
        // 加载名片
        optionsCard = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        objectiveUsername = getIntent().getStringExtra("objectiveUsername");
    }

    @Override
    protected void initView() {
        back = (ImageView) findViewById(R.id.back);
        civ_head_image = (CircleImageView) findViewById(R.id.civ_head_image);
        txt_talk = (TextView) findViewById(R.id.tv_mypage_talk);// 交谈
        tv_mypage_exchange = (TextView) findViewById(R.id.tv_mypage_exchange);// 交换名片
        tv_mypage_mark = (TextView) findViewById(R.id.tv_mypage_mark);// 收藏

        // 头部信息
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_position = (TextView) findViewById(R.id.tv_position);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        iv_icon_certification = (ImageView) findViewById(R.id.iv_icon_certification);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_address_company = (TextView) findViewById(R.id.tv_address_company);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_description = (TextView) findViewById(R.id.tv_description);

        // 商务动态
        tv_no_bussiness = (TextView) findViewById(R.id.tv_no_bussiness);
        tv_bussiness_dot = (TextView) findViewById(R.id.tv_bussiness_dot);
        iv_mine_bussiness_go = (ImageView) findViewById(R.id.iv_mine_bussiness_go);
        gv_area = (MyNestedGridView) findViewById(R.id.gv_area);

        iv_cardImage = (ImageView) findViewById(R.id.iv_cardImage);
    }

    @Override
    protected void initListener() {
        // Only the back button is wired here; the talk, exchange and collect listeners depend on
        // loaded data and are set in initHeadView.
        back.setOnClickListener(new MyOnClickListener());
    }

    @Override
    protected void bindData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh load task runs on every resume, so changes made on pages opened from here, such
        // as uploading a card, appear on return; each run shows the loading dialog again.
        new AsyncMyPageMessageTask().execute();
    }

    /**
     * Called only after a code 1000 response, so myPageMessage is set. Listener setup follows
     * three cases checked in order: tourist, own page, another member. The completeness override
     * at the end applies only to the last two.
     */
    private void initHeadView() {
        myImageLoader.displayImage(myPageMessage.getImagePath(), civ_head_image, options);// 用户头像
        myImageLoader.displayImage(myPageMessage.getCardImage(), iv_cardImage, optionsCard);// 名片图片
        tv_username.setText(myPageMessage.getTruename());
        tv_position.setText(myPageMessage.getPosition());
        // Sex "1" shows the man icon, "2" shows the woman icon, and any other value hides the
        // icon.
        if (myPageMessage.getSex().equals("1")) {
            iv_sex.setVisibility(View.VISIBLE);
            iv_sex.setImageResource(R.drawable.mine_icon_man);
        } else if (myPageMessage.getSex().equals("2")) {
            iv_sex.setVisibility(View.VISIBLE);
            iv_sex.setImageResource(R.drawable.mine_icon_woman);
        } else {
            iv_sex.setVisibility(View.GONE);
        }
        // Only "1" and "0" change certification visibility; other values leave it as it was.
        if ("1".equals(myPageMessage.getIsAttestation())) {
            iv_icon_certification.setVisibility(View.VISIBLE);
        } else if ("0".equals(myPageMessage.getIsAttestation())) {
            iv_icon_certification.setVisibility(View.GONE);
        }
        // An empty company, area, industry or introduction leaves the text from the layout or from
        // the previous load unchanged rather than clearing it.
        if (!StringUtils.isEmpty(myPageMessage.getCompanyName())) {// 公司
            tv_company.setText(myPageMessage.getCompanyName());
        }
        if (!StringUtils.isEmpty(myPageMessage.getArea())) {// 详细地址
            tv_address_company.setText(myPageMessage.getArea());
        }
        if (!StringUtils.isEmpty(myPageMessage.getIndustry())) {// 行业类别
            tv_type.setText(myPageMessage.getIndustry());
        }
        if (!StringUtils.isEmpty(myPageMessage.getIntroduction())) {
            tv_description.setText(myPageMessage.getIntroduction());
        }
        // On the success path the fetch task's loading dialog is closed here; the task closes it
        // itself on every other path.
        hidDialog();
        // Tourists get buttons that all lead to the login page, and the completeness check below
        // is skipped for them.
        if (AppCelsp.getInstance().isTourist()) {// 如果是游客
            initBtnIsTourist();
        } else {
            // Own page: collect is greyed out, talk is disabled, and exchange becomes a link to
            // the viewer's own card or to the card upload page.
            if (objectiveUuid == null || objectiveUuid.equals("") || objectiveUuid.equals(pref.getString("uuid", ""))) {
                Drawable nav_up = getResources().getDrawable(R.drawable.btn_mine_page_mark_un);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                tv_mypage_mark.setCompoundDrawables(null, nav_up, null, null);
                tv_mypage_mark.setTextColor(getResources().getColor(R.color.textsize_base_activitymain_menu));

                // The paths are captured as finals for the click handler. A non-empty front path
                // shows check_care text and opens the card viewer with both paths; otherwise the
                // button reads "上传名片" and opens ActivityMineConnectionsImage.
                final String positivePath = myPageMessage.getCardPositivePath();
                final String backPath = myPageMessage.getCardBackPath();
                if (!StringUtils.isEmpty(positivePath)) {
                    tv_mypage_exchange.setText(getString(R.string.check_care));
                } else {
                    tv_mypage_exchange.setText("上传名片");
                }
                tv_mypage_exchange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myPageMessage != null) {
                            if (!StringUtils.isEmpty(positivePath)) { // 我的名片
                                Intent intent = new Intent(mContext, ActivityMineShowNameCard.class);
                                intent.putExtra("positivePath", positivePath);
                                intent.putExtra("backPath", backPath);
                                startActivity(intent);
                            } else {
                                openActivity(ActivityMineConnectionsImage.class);
                            }
                        }
                    }
                });

                Drawable talkIcon = getResources().getDrawable(R.drawable.btn_mine_page_talk_un);
                talkIcon.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                txt_talk.setCompoundDrawables(null, talkIcon, null, null);
                txt_talk.setEnabled(false);
                txt_talk.setTextColor(getResources().getColor(R.color.textsize_base_activitymain_menu));
            } else {
                // Another member's page: talk opens ChatActivity with the target's username, head
                // image, true name and uuid, and re-checks tourist status at click time.
                txt_talk.setOnClickListener(new View.OnClickListener() {// 交谈
                            @Override
                            public void onClick(View v) {
                                if (AppCelsp.getInstance().isTourist()) {
                                    openActivity(ActivityLogin.class);
                                } else {
                                    Intent intent = new Intent(ActivityMyPage.this,
                                            ChatActivity.class);
                                    // 跳到聊天页面 传递用户ID(和用户的uuid)
                                    intent.putExtra("userId", objectiveUsername);
                                    intent.putExtra("recivePhone", objectiveUsername);
                                    intent.putExtra("reciveImage", myPageMessage.getImagePath());
                                    intent.putExtra("reciveTrueName", myPageMessage.getTruename());
                                    intent.putExtra("reciveuuid", myPageMessage.getUserUuid());
                                    startActivity(intent);
                                }
                            }
                        });
                // isCollect is refreshed from the server before the icon is chosen. "1" shows the
                // collected icon and text, "0" shows the uncollected ones, and other values keep
                // the current icon.
                isCollect = myPageMessage.getIsCollect();
                if ("1".equals(myPageMessage.getIsCollect())) {
                    Drawable nav_up = getResources().getDrawable(R.drawable.btn_mine_page_mark_ed);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    tv_mypage_mark.setCompoundDrawables(null, nav_up, null, null);
                    tv_mypage_mark.setText(getString(R.string.isCollect_ed));
                } else if ("0".equals(myPageMessage.getIsCollect())) {
                    Drawable nav_up = getResources().getDrawable(R.drawable.btn_mine_page_mark);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    tv_mypage_mark.setCompoundDrawables(null, nav_up, null, null);
                    tv_mypage_mark.setText(getString(R.string.isCollect));
                }
                tv_mypage_mark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("1".equals(isCollect)) {
                            new AsyncCancelCollectContactTask().execute();
                        } else {
                            new AsyncCollectContactTask().execute();
                        }
                    }
                });
                // States 0 and 1 both show change_care text, and states 2 and 3 show check_care
                // text; the click handler below splits the states the same way.
                isApply = myPageMessage.getIsApply();
                if (isApply == 0) {
                    tv_mypage_exchange.setText(getString(R.string.change_care));
                } else if (isApply == 1) {
                    tv_mypage_exchange.setText(getString(R.string.change_care));
                } else if (isApply == 2) {
                    tv_mypage_exchange.setText(getString(R.string.check_care));
                } else if (isApply == 3) {
                    tv_mypage_exchange.setText(getString(R.string.check_care));
                }
                // In this branch this is the first exchange listener; the completeness override
                // after the if-else may replace it.
                tv_mypage_exchange.setOnClickListener(new View.OnClickListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(View v) {
                        // Clicks flagged by CommonTimeUtils.isFastDoubleClick are dropped.
                        // Tourists then go to login. A viewer whose stored isComplete is 0,
                        // including one where it was never stored, gets a dialog pointing to the
                        // connections-info page instead of sending a request.
                        if (!CommonTimeUtils.isFastDoubleClick()) {
                            if (AppCelsp.getInstance().isTourist()) {
                                openActivity(ActivityLogin.class);
                            } else if ("0".equals(pref.getInt("isComplete", 0) + "")) {// 我是否已经完善过人脉信息
                                // Confirm opens ActivityMineConnectionsImage and then dismisses
                                // the dialog; cancel only dismisses it, and touching outside the
                                // dialog also cancels it.
                                final ContactTipsDialog dialog = new ContactTipsDialog(mContext);
                                dialog.setTitle("请完善人脉信息");
                                dialog.setMessage("你还没完善人脉信息,无法向对方申请名片交换！");
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.setSureListener(new View.OnClickListener() {// 确定
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent();
                                                intent.setClass(mContext,
                                                        ActivityMineConnectionsImage.class);
                                                startActivity(intent);
                                                dialog.dismiss();
                                            }
                                        });
                                dialog.setCancelListener(new View.OnClickListener() {// 取消
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                dialog.show();
                            } else {
                                // States 0 and 1 post an exchange request. The result only shows a
                                // toast, so isApply and the button text stay as they are until the
                                // next reload.
                                if (isApply == 0) {
                                    if (AppCelsp.getInstance().isTourist()) {
                                        openActivity(ActivityLogin.class);
                                    } else {
                                        new AsyncExchangeCardTask().execute();
                                    }
                                } else if (isApply == 1) {
                                    if (AppCelsp.getInstance().isTourist()) {
                                        openActivity(ActivityLogin.class);
                                    } else {
                                        new AsyncExchangeCardTask().execute();
                                    }
                                } else if (isApply == 2 || isApply == 3) {
                                    // States 2 and 3 read the card paths at click time, so they
                                    // reflect the latest loaded myPageMessage.
                                    if (myPageMessage != null) {
                                        String positivePath = myPageMessage.getCardPositivePath();
                                        String backPath = myPageMessage.getCardBackPath();
                                        Intent intent = new Intent(mContext,
                                                ActivityMineShowNameCard.class);
                                        intent.putExtra("positivePath", positivePath);
                                        intent.putExtra("backPath", backPath);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    }
                });
            }
            // Runs for both own and other pages. Example: with stored isComplete 1 and
            // getIsCompleteOther() 0, the exchange icon is greyed out and its listener is replaced
            // by a toast. With isComplete 0 the earlier listener stays, so the viewer still sees
            // the complete-your-info dialog first.
            if (!"0".equals(pref.getInt("isComplete", 0) + "") && myPageMessage.getIsCompleteOther() == 0) {// 对方没有完善人脉信息
                Drawable exchangeIcon = getResources().getDrawable(R.drawable.btn_mine_page_exchange_un);
                exchangeIcon.setBounds(0, 0, exchangeIcon.getMinimumWidth(), exchangeIcon.getMinimumHeight());
                tv_mypage_exchange.setCompoundDrawables(null, exchangeIcon, null, null);
                tv_mypage_exchange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMsg("该会员未完善人脉信息~");
                    }
                });
            }
        }
        // The business section is filled in every case, tourist included.
        initPageBussiness();
    }

    /**
     * Every action button sends a tourist to ActivityLogin; the icons and texts are not changed
     * here.
     */
    private void initBtnIsTourist() {
        tv_mypage_exchange.setOnClickListener(new View.OnClickListener() {// 交换名片
                    @Override
                    public void onClick(View v) {
                        openActivity(ActivityLogin.class);
                    }
                });
        tv_mypage_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ActivityLogin.class);
            }
        });
        txt_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ActivityLogin.class);
            }
        });
    }

    /**
     * 商务动态
     */
    private void initPageBussiness() {
        // A count of 0 shows only the empty text. Otherwise the badge shows the count capped at
        // "99+": 42 gives "42" and 150 gives "99+".
        if (myPageMessage.getDynamicCount() == 0) {// 没有动态
            tv_no_bussiness.setVisibility(View.VISIBLE);
            tv_bussiness_dot.setVisibility(View.GONE);
            gv_area.setVisibility(View.GONE);
            iv_mine_bussiness_go.setVisibility(View.GONE);
        } else {
            tv_no_bussiness.setVisibility(View.GONE);
            String count;
            if (myPageMessage.getDynamicCount() > 99) {
                count = "99+";
            } else {
                count = myPageMessage.getDynamicCount() + "";
            }
            tv_bussiness_dot.setText(count);
            tv_bussiness_dot.setVisibility(View.VISIBLE);
            gv_area.setVisibility(View.VISIBLE);
            iv_mine_bussiness_go.setVisibility(View.VISIBLE);
            // The grid adapter is set only when the list has items; with a positive count but a
            // null or empty list, the grid is made visible without a new adapter.
            if (myPageMessage.getDynamicList() != null && myPageMessage.getDynamicList().size() > 0) {
                adapterMypageBussinessImage = new AdapterMypageBussinessImage(mContext,
                        myPageMessage.getDynamicList(), objectiveUuid);
                gv_area.setAdapter(adapterMypageBussinessImage);
            }
        }
        // 查看更多动态
        findViewById(R.id.rl_mybussiness).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more-dynamics row is re-wired on every load and checks the current
                // myPageMessage's count at click time, so a tap does nothing when the count is 0.
                if (myPageMessage.getDynamicCount() > 0) {
                    Intent intent = new Intent(mContext, ActivityMyPageBussiness.class);
                    intent.putExtra("objectiveUuid", objectiveUuid);// uuid
                    startActivity(intent);
                }
            }
        });
    }

    /*
     * 取消收藏
     */
    private final class AsyncCancelCollectContactTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Posts the viewer's uuid and ticket plus the target uuid to contacts_unCollectCard;
            // any exception is printed and leaves the result null.
            String result = null;
            try {
                String url = AppCelsp.getInstance().getApiHead()
                        + AppCelsp.getInstance().getResources().getString(R.string.contacts_unCollectCard);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("userUuid", objectiveUuid);

                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                // The map is never null or empty here; each entry becomes one form field, in
                // HashMap iteration order.
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
                result = SimpleClient.doPost(url, paramsPairs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result, as left by a failed request, is dropped without any message.
            if (null != result) {
                try {
                    ModelBase baseMessage = JsonUtil.parseModelBaseJson(result);
                    if (null != baseMessage) {
                        // Code 1000 restores the uncollected icon and text, shows the server
                        // message, resets isCollect to "0" and commits isChangeCollect as true.
                        // Any other code only shows the server message.
                        if (baseMessage.getCode() == 1000) {
                            Drawable nav_up = getResources().getDrawable(R.drawable.btn_mine_page_mark);
                            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                            tv_mypage_mark.setCompoundDrawables(null, nav_up, null, null);
                            tv_mypage_mark.setText(getString(R.string.isCollect));
                            showMsg(baseMessage.getMessage());
                            isCollect = "0";
                            editor.putBoolean("isChangeCollect", true);
                            editor.commit();
                        } else {
                            showMsg(baseMessage.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * 收藏
     */
    private final class AsyncCollectContactTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Builds the same form as the cancel task but posts it to contacts_collectCard.
            String result = null;
            try {
                String url = AppCelsp.getInstance().getApiHead()
                        + AppCelsp.getInstance().getResources().getString(R.string.contacts_collectCard);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("userUuid", objectiveUuid);

                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
                result = SimpleClient.doPost(url, paramsPairs);
                Log.i("cxy", "提交：" + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(String result) {
            if (null != result) {
                try {
                    ModelBase baseMessage = JsonUtil.parseModelBaseJson(result);
                    if (null != baseMessage) {
                        // Code 1000 switches to the collected icon and text, shows a fixed "收藏成功"
                        // toast, sets isCollect to "1" and commits isChangeCollect as true. Code
                        // 1001 shows the server message; other codes and null results show
                        // nothing.
                        if (baseMessage.getCode() == 1000) {
                            Drawable nav_up = getResources().getDrawable(R.drawable.btn_mine_page_mark_ed);
                            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                            tv_mypage_mark.setCompoundDrawables(null, nav_up, null, null);
                            tv_mypage_mark.setText(getString(R.string.isCollect_ed));
                            showMsg("收藏成功");
                            isCollect = "1";
                            editor.putBoolean("isChangeCollect", true);
                            editor.commit();
                        } else if (baseMessage.getCode() == 1001) {
                            showMsg(baseMessage.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * 申请人脉交换
     */
    private final class AsyncExchangeCardTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // A loading dialog is shown before the request, and onPostExecute hides it on every
            // path, including a null result or a parse exception.
            super.onPreExecute();
            dialog = createLoadingDialog(mContext, getString(R.string.dialog_wait));
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Builds the same uuid, ticket and userUuid form and posts it to contacts_switchCard.
            String result = null;
            try {
                String url = AppCelsp.getInstance().getApiHead()
                        + AppCelsp.getInstance().getResources().getString(R.string.contacts_switchCard);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("userUuid", objectiveUuid);
                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
                result = SimpleClient.doPost(url, paramsPairs);
                Log.i("cxy", "提交：" + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (null != result) {
                try {
                    ModelBase baseMessage = JsonUtil.parseModelBaseJson(result);
                    if (null != baseMessage) {
                        // Both branches show the server message; the outcome changes no local
                        // state.
                        if (baseMessage.getCode() == 1000) {// 成功
                            showMsg(baseMessage.getMessage());
                        } else {
                            showMsg(baseMessage.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            hidDialog();
        }
    }

    /**
     * 获取数据
     */
    private class AsyncMyPageMessageTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // The dialog shown here is closed in onPostExecute, either directly or, on code 1000,
            // through initHeadView.
            super.onPreExecute();
            dialog = createLoadingDialog(mContext, getString(R.string.dialog_wait));
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                // An empty target uuid loads the viewer's own page by sending the stored uuid as
                // userUuid.
                if (StringUtils.isEmpty(objectiveUuid)) {
                    map.put("userUuid", pref.getString("uuid", ""));// userUuid
                } else {
                    map.put("userUuid", objectiveUuid);
                }
                // pageNo is always "1" in this request.
                map.put("pageNo", "1");// pageNo
                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
                result = SimpleClient.doPost(
                        AppCelsp.getInstance().getApiHead() + getString(R.string.user_getHome), paramsPairs);
                Log.i("cxy", "返回" + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (null != result) {
                    // myPageMessage is replaced before the code is checked, so after a failure
                    // code it holds that response until the next load.
                    myPageMessage = JsonUtil.parseMyPageMessageJson(result);
                    // Only code 1000 fills the page. Code 1001 shows the server message, and 1004
                    // or any other code just closes the dialog.
                    if (myPageMessage.getCode() == 1000) {
                        objectiveUsername = myPageMessage.getUserName();
                        initHeadView();
                    } else if (myPageMessage.getCode() == 1001) {
                        showMsg(myPageMessage.getMessage());
                        hidDialog();
                    } else if (myPageMessage.getCode() == 1004) {
                        hidDialog();
                    } else {
                        hidDialog();
                    }
                } else {
                    // A null result, from a failed request or an exception in doInBackground,
                    // shows the network-failure message.
                    showMsg(getString(R.string.message_connection_network_false));
                    hidDialog();
                }
            } catch (Exception e) {
                // This catch covers parse failures and exceptions thrown from initHeadView, so the
                // dialog is still closed when they happen.
                e.printStackTrace();
                hidDialog();
            }
        }
    }

    /**
     * Only the back button is handled; tapping it finishes the activity.
     */
    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
            }
        }
    }

}
