/*
 * Handles JPush broadcasts: any extra payload is first saved to the "celsp" preferences, and when
 * the user opens a notification that saved JSON is read back and split into a "type" code and a
 * "data" object parsed by JsonUtil. If a model results, the main screen is started, then a detail
 * screen chosen by type. Registration, message and notification-received actions only get the
 * payload saved, while rich-push, connection-change and unknown actions are only logged.
 */
package com.hq88.celsp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.hq88.celsp.activity.base.ActivityMain;
import com.hq88.celsp.activity.capital.CapitalDetailImpWebActivity;
import com.hq88.celsp.activity.learn.ActivityLearnBossDetail;
import com.hq88.celsp.activity.learn.ActivityLearnDetail;
import com.hq88.celsp.activity.learn.SeriesCoursesDetailsActivity;
import com.hq88.celsp.activity.welfare.LinkWelfareActivity;
import com.hq88.celsp.activity.welfare.SpecialCardWelfareActivity;
import com.hq88.celsp.activity.welfare.WelfareDetailsActivity;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.JpushDetailModel;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.web.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JpushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";
    /**
     * Relative roadshow endpoint; for type 4 it is appended to the API head and followed by the
     * capitalUuid query.
     */
    private static String DETAIL_URL = "api/capital_livePre.do?";

    /**
     * Fetched again on every broadcast; it also supplies the ticket and uuid for the type 4 post
     * body.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    /**
     * Set only when both "type" and "data" parse, so after a JSON failure it keeps whatever this
     * instance already held, which is null on a fresh instance.
     */
    private JpushDetailModel jpushInfo;

    @Override
    public void onReceive(Context context, Intent intent) {
        pref = context.getSharedPreferences("celsp", Context.MODE_PRIVATE);
        editor = pref.edit();

        if (null == intent) {
            return;
        }

        Bundle bundle = intent.getExtras();
        String jpush_message = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // The payload is saved before the action is checked, so the notification-opened branch
        // reads back this same payload. An intent without the extra leaves the older saved payload
        // in place, and an open would then use that one.
        if (jpush_message != null) {
            editor.putString("jpush_message", jpush_message);
            editor.commit();
        }
        // These three actions need nothing beyond the payload saved above.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

            String type = "";
            // A missing key gives "", which JSONObject rejects with a JSONException, so type stays
            // "" and nothing opens unless jpushInfo already held a model.
            String jpushInfo_jsonStr = pref.getString("jpush_message", "");
            if (jpushInfo_jsonStr != null) {
                try {
                    JSONObject jpush_info = new JSONObject(jpushInfo_jsonStr);
                    // "type" is read before "data", so a missing or bad "data" leaves type set
                    // while jpushInfo is not replaced.
                    type = jpush_info.getString("type");
                    String jpush_detail = jpush_info.getString("data");
                    jpushInfo = JsonUtil.parseJpushInfoDetailInfoJson(jpush_detail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (jpushInfo != null) {
                Intent mainIntent = new Intent(context, ActivityMain.class);
                // NEW_TASK is required because the receiver's context is not an Activity;
                // CLEAR_TOP removes screens stacked above an existing main instance.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
                // 推送（学习）
                if (type.equals("1")) {
                    // Type 1 has two launches of the same screen: a gotoUrl longer than one
                    // character passes the URL, while null, "" or a single character such as "#"
                    // passes the article uuid instead.
                    if (jpushInfo.getGotoUrl() != null && jpushInfo.getGotoUrl().length() > 1) {
                        Intent intent_jpush = new Intent(context, ActivityLearnDetail.class);
                        intent_jpush.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent_jpush.putExtra("title", jpushInfo.getTitle());
                        intent_jpush.putExtra("gotoUrl", jpushInfo.getGotoUrl());
                        intent_jpush.putExtra("imgMinSrc", jpushInfo.getImgMinSrc());
                        intent_jpush.putExtra("introduce", jpushInfo.getIntroduce());
                        context.startActivity(intent_jpush);
                    } else {
                        Intent intent_jpush = new Intent(context, ActivityLearnDetail.class);
                        intent_jpush.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent_jpush.putExtra("title", jpushInfo.getTitle());
                        intent_jpush.putExtra("articleUuid", jpushInfo.getUuid()); // 文章id
                        intent_jpush.putExtra("imgMinSrc", jpushInfo.getImgMinSrc());
                        intent_jpush.putExtra("introduce", jpushInfo.getIntroduce());
                        context.startActivity(intent_jpush);
                    }
                } else if (type.equals("2")) {
                    // 推送（学习--学堂）
                    Intent intent_jpush = new Intent(context, ActivityLearnBossDetail.class);
                    intent_jpush.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Only the course uuid is forwarded; the model's title and image are not.
                    intent_jpush.putExtra("courseUuid", jpushInfo.getCourseUuid()); // 课程id
                    context.startActivity(intent_jpush);
                } else if (type.equals("3")) {
                    // 推送（系列课程）
                    Intent intent_jpush = new Intent(context, SeriesCoursesDetailsActivity.class);
                    intent_jpush.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent_jpush.putExtra("seriesUuid", jpushInfo.getSeriesUuid()); // 系列课程id
                    context.startActivity(intent_jpush);
                } else if (type.equals("4")) {
                    // 推送（资本）
                    Intent intent_jpush = new Intent(context, CapitalDetailImpWebActivity.class);
                    intent_jpush.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 路演详情
                    StringBuilder url = new StringBuilder(AppCelsp.getInstance().getApiHead() + DETAIL_URL);
                    // For example, capitalUuid "abc" gives the API head +
                    // "api/capital_livePre.do?capitalUuid=abc".
                    url.append("capitalUuid=").append(jpushInfo.getCapitalUuid());
                    intent_jpush.putExtra("url", url.toString());
                    // Built from the saved preferences; missing keys give empty values, e.g.
                    // "ticket=&uuid=".
                    intent_jpush.putExtra("postData", "ticket=" + pref.getString("ticket", "") + "&uuid=" + pref.getString("uuid", ""));
                    intent_jpush.putExtra("capitalUuid", jpushInfo.getCapitalUuid()); // 资本id
                    context.startActivity(intent_jpush);
                } else if (type.equals("5")) {
                    // 推送（福利）
                    if (jpushInfo.getIdentifying().equals("0")) {
                        // 普通福利
                        Intent intent_jpush = new Intent(context, WelfareDetailsActivity.class);
                        intent_jpush.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent_jpush.putExtra("welfareUuid", jpushInfo.getUuid()); // 福利id
                        context.startActivity(intent_jpush);
                    } else if (jpushInfo.getIdentifying().equals("1")) {
                        // 普通福利
                        Intent intent_jpush = new Intent(context, WelfareDetailsActivity.class);
                        // Codes "0" and "1" open the same welfare screen with the same extras; any
                        // code other than "0" to "3" opens nothing beyond the main screen.
                        intent_jpush.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent_jpush.putExtra("welfareUuid", jpushInfo.getUuid()); // 福利id
                        context.startActivity(intent_jpush);
                    } else if (jpushInfo.getIdentifying().equals("2")) {
                        // 特约福利
                        Intent intent_jpush = new Intent(context, SpecialCardWelfareActivity.class);
                        intent_jpush.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent_jpush.putExtra("welfareUuid", jpushInfo.getUuid()); // 福利id
                        context.startActivity(intent_jpush);
                    } else if (jpushInfo.getIdentifying().equals("3")) {
                        //礼包福利
                        Intent intent_jpush = new Intent(context, LinkWelfareActivity.class);
                        intent_jpush.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent_jpush.putExtra("welfareUuid", jpushInfo.getUuid()); // 福利id
                        context.startActivity(intent_jpush);
                    }
                } else if (type.equals("6")) {
                    // 推送（网页）
                    Intent intent_jpush = new Intent(context, WebViewActivity.class);
                    intent_jpush.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A type outside 1 to 6 leaves only the main screen open.
                    intent_jpush.putExtra("url", jpushInfo.getLink());
                    context.startActivity(intent_jpush);
                }
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }


}
