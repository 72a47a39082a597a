/*
 * Runs a certification screen where the user enters a company name and registration number and
 * attaches a business-license picture (slot tag 1) and an ID-card picture (slot tag 2), then
 * uploads them. A bottom popup offers the camera or a gallery activity. For the camera,
 * onActivityResult records the photo path in the shared static Bimp.drr list. When the screen
 * restarts, update() decodes that path on a worker thread into Bimp.bmp and posts to handler,
 * which shows the thumbnail and sets canCommitData or isAddCard. The field tag names the slot
 * being worked on and must be set before the popup, delete() or the preview runs. Commit copies
 * the Bimp.drr entries into imageFilesAndName and CommitDataAsTask posts them as a multipart
 * request.
 */
package com.hq88.celsp.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.certification.cache.ActivityMyGallery;
import com.hq88.celsp.certification.cache.Bimp;
import com.hq88.celsp.certification.cache.FileUtils;
import com.hq88.celsp.model.FormFile;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.utility.StringUtils;
import com.hq88.celsp.view.RoundImageViewByXfermode;
import com.hq88.huanxin.chatuidemo.activity.AlertDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 描述：我的认证
 */
public class ActivityMyCertification extends ActivityFrame {

    private TextView tv_title;
    private ImageView back;
    /**
     * The two picture slots; each one shows a placeholder until a picture is loaded, then the
     * thumbnail.
     */
    private RoundImageViewByXfermode iv_add_business_license, iv_add_card;
    /**
     * Delete icons for the two slots; handler makes each one visible only while its slot holds a
     * bitmap.
     */
    private ImageView iv_del_license, iv_del_card;
    private Button btn_commit;
    private EditText et_mine_cp_name, et_mine_bussi_number, et_register_id;

    private LayoutInflater inflater;
    private View view_pop;
    /**
     * Chooser popup, built once in initView and shown again by showPupWindow each time a slot is
     * tapped while empty.
     */
    private PopupWindow pop;
    private TextView tv_changeIcon_camera, tv_changeIcon_gallery, tv_cancel;
    /**
     * Cache directory path ending in a separator, set in onCreate; file names are appended
     * directly to it, as in SAVA_IMAGES + "moodimage1.png".
     */
    private String SAVA_IMAGES;
    /**
     * Target file of the last camera capture; photo() sets it before launching the camera and
     * onActivityResult records it under the current tag.
     */
    private String path = "";
    /**
     * Slot being worked on: 1 for the license, 2 for the ID card. The same number is the key in
     * Bimp maps, the handler message code and the suffix of the cached file moodimage<tag>.png.
     */
    private int tag = 0; //选择图片的标识
    /**
     * Request code for the camera; the gallery uses 1 and the success dialog uses 102.
     */
    private static final int TAKE_PICTURE = 0;
    private Dialog dialog;

    /**
     * Each element is {filePath, fileName, tagKey}, rebuilt from Bimp.drr on every commit tap.
     */
    private List<String[]> imageFilesAndName = new ArrayList<String[]>();

    /**
     * Set by handler once a license thumbnail is shown and cleared on license delete; commit is
     * refused while false, and it also decides whether tapping the license slot previews or opens
     * the chooser.
     */
    private boolean canCommitData = false;//判断能否提交数据
    /**
     * Card counterpart of canCommitData; it only chooses preview versus chooser, since commit does
     * not check it.
     */
    private boolean isAddCard = false;//判断是否已添加身份证

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SAVA_IMAGES = getCacheDir() + File.separator + "images" + File.separator;
        // Order matters: initVariable sets the layout and inflater that initView needs, and
        // initListener needs the views that initView looked up.
        initVariable();
        initView();
        bindData();
        initListener();
    }

    @Override
    protected void initVariable() {
        setContentView(R.layout.activity_mine_certification);
        // The inflater is kept because initView inflates the popup content with it.
        inflater = getLayouInflater();
    }

    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        // title is inherited from ActivityFrame.
        tv_title.setText(title);
        back = (ImageView) findViewById(R.id.back);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        iv_add_business_license = (RoundImageViewByXfermode) findViewById(R.id.iv_add_business_license);
        iv_add_card = (RoundImageViewByXfermode) findViewById(R.id.iv_add_card);
        iv_del_license = (ImageView) findViewById(R.id.iv_del_license);
        iv_del_card = (ImageView) findViewById(R.id.iv_del_card);
        // The registration-number field is found by the id et_mine_bussi_number and held in
        // et_register_id, which both the commit check and the upload read.
        et_register_id = (EditText) findViewById(R.id.et_mine_bussi_number);

        view_pop = inflater.inflate(R.layout.popupwindow_mydata, null);
        tv_changeIcon_camera = (TextView) view_pop.findViewById(R.id.tv_changeIcon_camera);
        tv_changeIcon_gallery = (TextView) view_pop.findViewById(R.id.tv_changeIcon_gallery);
        tv_cancel = (TextView) view_pop.findViewById(R.id.tv_cancel);
        // Full width, content height; showPupWindow anchors it at the bottom of ll_root.
        pop = new PopupWindow(view_pop, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        et_mine_cp_name = (EditText) findViewById(R.id.et_mine_cp_name);
        // Company name is prefilled from preferences, or left empty when none is stored.
        et_mine_cp_name.setText(pref.getString("company", ""));

    }

    @Override
    protected void initListener() {
        // Every view gets its own MyOnClickListener instance; the one class dispatches on the view
        // id.
        back.setOnClickListener(new MyOnClickListener());
        btn_commit.setOnClickListener(new MyOnClickListener());
        iv_add_business_license.setOnClickListener(new MyOnClickListener());
        iv_add_card.setOnClickListener(new MyOnClickListener());
        iv_del_license.setOnClickListener(new MyOnClickListener());
        iv_del_card.setOnClickListener(new MyOnClickListener());

        tv_changeIcon_camera.setOnClickListener(new MyOnClickListener());
        tv_changeIcon_gallery.setOnClickListener(new MyOnClickListener());
        tv_cancel.setOnClickListener(new MyOnClickListener());
    }

    @Override
    protected void bindData() {
        // Bimp lists are static and outlive earlier screens, so they are reset here; the reset
        // only runs when bmp has entries, so drr entries without any decoded bitmap are kept.
        if (Bimp.bmp != null && Bimp.bmp.size() > 0) {
            Bimp.drr.clear();
            Bimp.bmp.clear();
            Bimp.max = 0;
        }
    }

    @Override
    public int secondaryAction(int flag) {
        // No secondary action is handled; it always returns 0.
        return 0;
    }

    @Override
    protected void onRestart() {
        // onRestart runs when the user comes back from the camera or gallery, so update() starts
        // loading the newly recorded path for the current tag.
        update();
        super.onRestart();
    }

    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //返回
                case R.id.back:
                    finish();
                    break;
                //添加营业执照图片
                case R.id.iv_add_business_license:
                    // tag is set before branching so the chooser result or the preview targets the
                    // license slot.
                    tag = 1;
                    if (canCommitData) {
                        // With a license shown, a tap previews the cached moodimage1.png instead
                        // of choosing again.
                        executOpenBigPicture();
                    } else {
                        showPupWindow();
                    }
                    break;
                //删除营业执照图片
                case R.id.iv_del_license:
                    // tag must be set before delete(), which finds the entries by this key;
                    // clearing the flag blocks commit until a new license is loaded.
                    tag = 1;
                    canCommitData = false;
                    delete();
                    break;
                //添加身份证图片
                case R.id.iv_add_card:
                    tag = 2;
                    if (isAddCard) {
                        executOpenBigPicture();
                    } else {
                        showPupWindow();
                    }
                    break;
                //删除身份证图片
                case R.id.iv_del_card:
                    // Same as the license delete, but it only clears isAddCard, which commit does
                    // not check.
                    tag = 2;
                    isAddCard = false;
                    delete();
                    break;
                //提交信息
                case R.id.btn_commit:
                    final String registerId = et_register_id.getText().toString();
                    // Refuses when no picture path is recorded, the registration number is empty,
                    // or the company name is empty.
                    if (Bimp.drr.size() < 1 || StringUtils.isEmpty(registerId) || StringUtils.isEmpty(et_mine_cp_name.getText().toString())) {
                        showMsg("请先选择需要上传的图片和填写注册号！");
                    } else {
                        // Even with pictures recorded, a displayed license is required; an ID card
                        // alone is rejected.
                        if (!canCommitData) {
                            showMsg("请选择营业执照图片！");
                        } else {
                            // Cleared first so repeated taps do not append the same pictures
                            // twice.
                            imageFilesAndName.clear();
                            for (int i = 0; i < Bimp.drr.size(); i++) {
                                HashMap<String, String> map = Bimp.drr.get(i);
                                String fileName = "";
                                String filePath = "";
                                String tagKey = "";
                                // Each drr map holds the slot key and path added by
                                // onActivityResult, so the loop keeps its single entry: {"1":
                                // "/sd/.myimage/123.png"} becomes {"/sd/.myimage/123.png",
                                // "123.png", "1"}.
                                for (String key : map.keySet()) {
                                    System.out.println("key= " + key + " and value= " + map.get(key));
                                    fileName = map.get(key).substring(map.get(key).lastIndexOf("/") + 1);
                                    filePath = map.get(key);
                                    tagKey = key;
                                }
                                imageFilesAndName.add(new String[]{filePath, fileName, tagKey});
                            }
                            // The upload only starts when at least one picture was collected.
                            if (imageFilesAndName != null && imageFilesAndName.size() > 0) {
                                new CommitDataAsTask().execute();
                            }
                        }
                    }
                    break;
                //取消提交
                case R.id.btn_cancel:
                    finish();
                    break;
                case R.id.tv_changeIcon_camera://拍照
                    // The popup is dismissed here, but the dim and disabled controls stay until
                    // onActivityResult restores them.
                    photo();
                    pop.dismiss();
                    break;
                case R.id.tv_changeIcon_gallery://相册
                    Intent intent = new Intent(ActivityMyCertification.this, ActivityMyGallery.class);
                    // The gallery receives the slot as a string extra; on return onActivityResult
                    // only restores the window, and the picture is picked up later by update() in
                    // onRestart.
                    intent.putExtra("tag", tag + "");
                    startActivityForResult(intent, 1);
                    pop.dismiss();
                    break;
                case R.id.tv_cancel:
                    // Cancel must undo both the half-transparent window and the disabled controls
                    // that showPupWindow set.
                    pop.dismiss();
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                    setViewEnable(true);
                    break;
            }
        }
    }

    /**
     * 异步提交认证信息
     */
    private class CommitDataAsTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is kept in a field so onPostExecute can dismiss it on every path.
            dialog = createLoadingDialog(mContext, getString(R.string.dialog_wait));
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String res = null;
            List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();

            try {
                // URL is the API head from the application singleton followed by the attestation
                // path resource.
                String url = AppCelsp.getInstance().getApiHead() + getString(R.string.attestation_attestation);
                HashMap<String, String> map = new HashMap<String, String>();
                // uuid and ticket come from preferences, and are empty strings if never stored;
                // the server answers 1004 when the ticket is out of date.
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("businesNo", et_register_id.getText().toString().trim());
                map.put("companyName", et_mine_cp_name.getText().toString().trim());

                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }

                FormFile[] formFiles;
                // The array has one slot per collected picture.
                formFiles = new FormFile[imageFilesAndName.size()];
                for (int i = 0; i < imageFilesAndName.size(); i++) {
                    //通过BitmapFactory.decodeFile(imagePath)拿到bitmap
                    Bitmap bit = BitmapFactory.decodeFile(imageFilesAndName.get(i)[0]);
                    Bitmap newBitmap = compressBitmap(bit);
                    savaPhotoImageToCache(newBitmap, "moodimage" + i + ".png");
                    int degree = getBitmapDegree(getCacheDir() + File.separator + "images" + File.separator + "moodimage" + i + ".png");
                    if (imageFilesAndName.get(i)[2].equals("1")) {
                        formFiles[i] = new FormFile("moodimage" + i + ".png", new File(getCacheDir() + File.separator + "images" + File.separator + "moodimage" + i + ".png"), "photoBusiness", "image/png");
                    }
                }
                // The license pictures are uploaded under the form field "photoBusiness", along
                // with the text fields in map.
                res = SimpleClient.postFile(url, map, formFiles);
                Log.i("mycert", "提交" + map.keySet().toString() + formFiles.toString());
                Log.i("mycert", "返回 " + res);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    // The body may have extra lines; the first line starting with {" is taken as
                    // JSON, for example "ok\n{\"code\":1000}" gives {"code":1000}.
                    String[] lines = result.trim().split("\\r?\\n");
                    String json = null;
                    for (String line : lines) {
                        if (line.startsWith("{\"")) {
                            json = line;
                            break;
                        }
                    }
                    if (!StringUtils.isEmpty(json) && json != null) {
                        JSONObject jsonObj = new JSONObject(json);
                        // Code 1000 opens the success dialog with request code 102; when it
                        // closes, onActivityResult finishes this screen.
                        if (jsonObj.getInt("code") == 1000) {
                            startActivityForResult(new Intent(ActivityMyCertification.this, AlertDialog.class)
                                    .putExtra("msg", "平台运营中心审核后，会通知您。")
                                    .putExtra("title", "认证提交成功！")
                                    .putExtra("cancel", true), 102);
                        } else if (jsonObj.getInt("code") == 1004) {//如果票据过期
                            // The retry count is raised before the base class secondaryLogin(1)
                            // renews the ticket.
                            secondaryLoginTimes++;
                            secondaryLogin(1);
                        }
                    }
                } else {
                    // A null result shows the network failure message; codes other than 1000 and
                    // 1004 show nothing.
                    showMsg(getString(R.string.message_connection_network_false));
                }
                // The dialog is dismissed on every path, including JSON errors handled by the
                // catch.
                dialog.dismiss();
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * Created as a field of the activity, so it runs on the main thread; worker threads in
     * update() post 1 or 2 to refresh that slot and 3 when decoding failed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Searches bmp for a bitmap keyed "1"; if one is found it is shown with its
                    // delete icon and the method returns early, otherwise the slot falls through
                    // to the placeholder, which is how delete() clears it.
                    if (iv_add_business_license != null && Bimp.drr != null && Bimp.drr.size() >= 1) {
                        for (int i = 0; i < Bimp.bmp.size(); i++) {
                            HashMap<String, Bitmap> map = Bimp.bmp.get(i);
                            if (map.containsKey("1")) {
                                iv_add_business_license.setImageBitmap(map.get("1"));
                                iv_del_license.setVisibility(View.VISIBLE);
                                canCommitData = true;//标记营业执照图片存在
                                return;
                            }
                        }
                    }
                    iv_add_business_license.setImageDrawable(getResources().getDrawable(R.drawable.add_image));
                    iv_del_license.setVisibility(View.GONE);
                    break;
                case 2:
                    // Same as case 1 for the ID-card slot and key "2".
                    if (iv_add_card != null && Bimp.drr != null && Bimp.drr.size() >= 1) {
                        for (int i = 0; i < Bimp.bmp.size(); i++) {
                            HashMap<String, Bitmap> map = Bimp.bmp.get(i);
                            if (map.containsKey("2")) {
                                iv_add_card.setImageBitmap(map.get("2"));
                                iv_del_card.setVisibility(View.VISIBLE);
                                isAddCard = true;
                                return;
                            }
                        }
                    }
                    iv_add_card.setImageDrawable(getResources().getDrawable(R.drawable.add_image));
                    iv_del_card.setVisibility(View.GONE);
                    break;
                case 3:
                    // Sent by update() when the decoded bitmap is null.
                    showMsg(R.string.image_save_fail);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 显示选择图片PopUpWindow
     */
    @SuppressWarnings("deprecation")
    private void showPupWindow() {
        // Not focusable and ignoring outside touches, so the user must pick camera, gallery or
        // cancel; the other controls are also disabled below.
        pop.setFocusable(false);
        pop.setOutsideTouchable(false);
        //设置背景半透明
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole window to half opacity; cancel or onActivityResult sets it back to 1.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

        // An empty BitmapDrawable background is set before showing.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setAnimationStyle(R.style.mydata_popupwindow);
        pop.update();
        pop.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM, 0, 0);

        setViewEnable(false);
    }

    /**
     * 拍照
     */
    public void photo() {
        // 跳转到系统的拍照界面
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定照片保存路径（SD卡），当前时间戳为照片文件名
        File file = new File(Environment.getExternalStorageDirectory()
                + "/.myimage/");
        if (!file.exists()) {
            file.mkdirs();// 创建文件夹
        }
        File fileImage = new File(file, String.valueOf(System.currentTimeMillis()) + ".png");
        // The path is stored before launching because the camera only writes to the Uri and
        // onActivityResult needs the path to record it.
        path = fileImage.getPath();
        Uri imageUri = Uri.fromFile(fileImage);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * 删除选中的图片
     */
    private void delete() {
        // Removes the first drr entry keyed by tag, then the first bmp entry with the same key.
        // Only when a bitmap is also found does it lower max and post tag to handler, which resets
        // the slot to the placeholder.
        if (Bimp.drr.size() != 0) {
            for (int i = 0; i < Bimp.drr.size(); i++) {
                HashMap<String, String> map = Bimp.drr.get(i);
                if (map.containsKey(tag + "")) {
                    Bimp.drr.remove(i);
                    for (int j = 0; j < Bimp.bmp.size(); j++) {
                        HashMap<String, Bitmap> m = Bimp.bmp.get(j);
                        if (m.containsKey(tag + "")) {
                            Bimp.bmp.get(j).clear();
                            Bimp.bmp.remove(j);
                            Bimp.max--;
                            Message msg = new Message();
                            msg.what = tag;
                            handler.sendMessage(msg);
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Same reset as bindData, because the static lists would otherwise carry these pictures
        // into the next screen.
        if (Bimp.bmp != null && Bimp.bmp.size() > 0) {
            Bimp.drr.clear();
            Bimp.bmp.clear();
            Bimp.max = 0;
        }
        super.onDestroy();
    }

    /**
     * Polls on a background thread for up to 5 seconds. Each pass drops any bitmap already stored
     * for tag, keeping max at 0 or above, then reads drr[max]. If that entry has a path for tag,
     * the picture is decoded, cached as moodimage<tag>.png for the preview, added to bmp, and the
     * loop ends; otherwise it tries again. With tag 0 no case matches, so it just runs until the
     * time is up.
     */
    private void update() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 循环直到选中的图片加载完成 (at most 5 s)
                for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
                    switch (tag) {
                        case 1:
                            try {
                                for (int j = 0; j < Bimp.bmp.size(); j++) {
                                    HashMap<String, Bitmap> m = Bimp.bmp.get(j);
                                    if (m.containsKey(tag + "")) {
                                        Bimp.bmp.get(j).clear();
                                        Bimp.bmp.remove(j);
                                        if (Bimp.max > 0) {
                                            Bimp.max--;
                                        }
                                    }
                                }
                                // Example: drr = [{"1": p}], bmp empty, max 0 gives 1 > 0, so
                                // drr[0] is read; on success bmp holds {"1": bm} and max becomes
                                // 1.
                                if (Bimp.drr.size() > Bimp.max) {
                                    HashMap<String, String> pathEntry = Bimp.drr.get(Bimp.max);
                                    String tempImagePathStr = pathEntry.get(tag + "");

                                    if (tempImagePathStr != null) {
                                        System.out.println(tempImagePathStr);
                                        // A null bitmap is still added to bmp, but handler gets
                                        // code 3 instead of the slot refresh.
                                        Bitmap bm = Bimp.revitionImageSize(tempImagePathStr);
                                        ActivityMyCertification.this.savaPhotoImageToCache(bm, "moodimage" + tag + ".png");
                                        HashMap<String, Bitmap> bitmapEntry = new HashMap<String, Bitmap>();
                                        bitmapEntry.put("1", bm);
                                        Bimp.bmp.add(bitmapEntry);
                                        // newStr is the file name without folder or extension, for
                                        // example "/sd/.myimage/123.png" gives "123".
                                        String newStr = tempImagePathStr.substring(tempImagePathStr.lastIndexOf("/") + 1, tempImagePathStr.lastIndexOf("."));
                                        if (bm != null) {
                                            Bimp.max++;
                                            Message msg = new Message();
                                            msg.what = 1;
                                            handler.sendMessage(msg);
                                            System.out.println("=================当前图片集List大小为================" + Bimp.bmp.size());
                                        } else {
                                            Message msg = new Message();
                                            msg.what = 3;
                                            handler.sendMessage(msg);
                                        }
                                        return;
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            try {
                                for (int j = 0; j < Bimp.bmp.size(); j++) {
                                    HashMap<String, Bitmap> m = Bimp.bmp.get(j);
                                    if (m.containsKey(tag + "")) {
                                        Bimp.bmp.get(j).clear();
                                        Bimp.bmp.remove(j);
                                        if (Bimp.max > 0) {
                                            Bimp.max--;
                                        }
                                    }
                                }
                                if (Bimp.drr.size() > Bimp.max) {
                                    HashMap<String, String> pathEntry = Bimp.drr.get(Bimp.max);
                                    String tempImagePathStr = pathEntry.get(tag + "");
                                    if (tempImagePathStr != null) {
                                        System.out.println(tempImagePathStr);
                                        Bitmap bm = Bimp.revitionImageSize(tempImagePathStr);
                                        ActivityMyCertification.this.savaPhotoImageToCache(bm, "moodimage" + tag + ".png");
                                        HashMap<String, Bitmap> bitmapEntry = new HashMap<String, Bitmap>();
                                        bitmapEntry.put("2", bm);
                                        Bimp.bmp.add(bitmapEntry);
                                        String newStr = tempImagePathStr.substring(tempImagePathStr.lastIndexOf("/") + 1, tempImagePathStr.lastIndexOf("."));
                                        if (bm != null) {
                                            // For the card only, the bitmap is also saved through
                                            // FileUtils under that base name.
                                            FileUtils.saveBitmap(bm, newStr);
                                            Bimp.max++;
                                            Message msg = new Message();
                                            msg.what = 2;
                                            handler.sendMessage(msg);
                                            System.out.println("=================当前图片集List大小为================" + Bimp.bmp.size());
                                        } else {
                                            Message msg = new Message();
                                            msg.what = 3;
                                            handler.sendMessage(msg);
                                        }
                                        return;
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning activity, including camera, gallery and the success dialog, restores full
        // opacity and re-enables the controls that showPupWindow disabled.
        setViewEnable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PICTURE) {
            // A camera result is recorded only when it succeeded and fewer than 3 paths are
            // stored; older entries for the same slot are removed first so each slot keeps one
            // path.
            if (resultCode == RESULT_OK && Bimp.drr.size() < 3) {
                if (resultCode == RESULT_OK) {

                    for (int i = 0; i < Bimp.drr.size(); i++) {
                        HashMap<String, String> map = Bimp.drr.get(i);
                        if (map.containsKey(tag + "")) {
                            Bimp.drr.remove(i);
                        }
                    }

                    HashMap<String, String> map = new HashMap<String, String>();
                    // The entry maps the slot key to the photo path, for example {"2": path},
                    // which update() and the commit loop read back.
                    map.put(tag + "", path);
                    Bimp.drr.add(map);
                }
            }
        }
        // 102 is the success dialog opened after upload code 1000, so closing it leaves this
        // screen.
        if (requestCode == 102) {
            finish();
        }

    }

    /**
     * 设置弹出pupupwindow后控件不可使用
     *
     * @param flag
     */
    private void setViewEnable(boolean flag) {
        // The delete icons are not included, only the back, slot and commit buttons.
        back.setEnabled(flag);
        iv_add_card.setEnabled(flag);
        iv_add_business_license.setEnabled(flag);
        btn_commit.setEnabled(flag);
    }

    /**
     * 保存到指定目录SAVA_IMAGES
     *
     * @param bm
     * @param picName
     */
    private boolean savaPhotoImageToCache(Bitmap bm, String picName) {
        // A null bitmap writes nothing but still returns true; only an IOException gives false.
        if (bm != null) {
            File dirFile = new File(SAVA_IMAGES);
            if (!dirFile.exists()) {// 判断文件是否存在
                // mkdir creates just the last folder level, so the cache directory itself must
                // already exist.
                dirFile.mkdir();
            }
            try {
                File myCaptureFile = new File(SAVA_IMAGES + picName);
                if (!myCaptureFile.exists()) {//判断文件是否存在，若不存在，则
                    myCaptureFile.createNewFile();//创建文件
                    BufferedOutputStream bos = new BufferedOutputStream(
                            new FileOutputStream(myCaptureFile));
                    // The data is JPEG at quality 90 whatever extension picName has; existing
                    // files are deleted and recreated so the new picture replaces them.
                    bm.compress(Bitmap.CompressFormat.JPEG, 90, bos);//压缩
                    bos.flush();//刷新
                    bos.close();//关闭
                } else {
                    myCaptureFile.delete();//1.若文件存在，删除文件
                    myCaptureFile.createNewFile();//2.创建文件
                    BufferedOutputStream bos = new BufferedOutputStream(
                            new FileOutputStream(myCaptureFile));
                    bm.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                    bos.flush();
                    bos.close();
                }
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    private Bitmap compressBitmap(Bitmap bm) {
        int bWidth = bm.getWidth();
        int bHeight = bm.getHeight();
        int rWidth = bWidth;
        int rHeight = bHeight;
        float scaleWidth = 0;//1、宽度缩放比例
        float scaleHeight = 0;//2、高度缩放比例

        // Only wider pictures shrink, keeping the aspect ratio: 4000x3000 gives 1080 wide and
        // 3000*1080/4000 = 810 high, a scale of 0.27 on both axes; pictures up to 1080 wide keep a
        // scale of 1.
        if (bWidth > 1080) {
            rWidth = 1080;//最大宽度为1080
            rHeight = bHeight * rWidth / bWidth; //按比例压缩后的高度
        }
        scaleWidth = (float) rWidth / bWidth;//宽度压缩比率:压缩后的宽度/原图宽度
        scaleHeight = (float) rHeight / bHeight;//高度压缩比率

        Matrix matrix = new Matrix();//3、创建Matrix对象
        matrix.postScale(scaleWidth, scaleHeight);//设置宽高比例
        // A new bitmap is created from the full source through the scale matrix with filtering on.
        return Bitmap.createBitmap(bm, 0, 0, bWidth, bHeight, matrix, true);//3、按照宽高比例和宽高创建bitmap
    }

    /**
     * 获取指定路径中图片的旋转角度
     *
     * @param path
     * @return
     */
    private int getBitmapDegree(String path) {
        // Maps the EXIF orientation to 90, 180 or 270 degrees; any other value, or a file whose
        // EXIF data cannot be read, gives 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger press the keyboard is hidden if the focused view is a text field and the
        // touch lies outside it; the event is always passed on afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 屏幕点击隐藏键盘
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // The field's bounds in window coordinates are compared with the touch point. A touch
        // inside the field, or in a 100 by 60 pixel strip just right of its top edge, keeps the
        // keyboard open; focus on anything other than an EditText never hides it.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else if (event.getX() > right && event.getX() < right + 100
                    && event.getY() > top && event.getY() < top + 60) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏软键盘
     * @param token
     */
    private void hideSoftInput(IBinder token) {
        // A null token, when the focused view is not attached to a window, is ignored.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 跳转到显示大图，传递图片位置
     */
    public void executOpenBigPicture() {
        // Opens ActivityImageShow on moodimage<tag>.png in the cache, the file that update() wrote
        // for this slot; callers set tag first.
        Intent intent = new Intent();
        intent.putExtra("imagePath", SAVA_IMAGES + "moodimage" + tag + ".png");
        intent.setClass(this, ActivityImageShow.class);
        startActivity(intent);
    }
}
