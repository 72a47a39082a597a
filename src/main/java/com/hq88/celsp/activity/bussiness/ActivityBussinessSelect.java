/*
 * Publishes a supply or demand item. The type list loads from the server in bindData; the user
 * picks a type, writes the content and picks up to nine pictures; then the publish button runs
 * AsyncPublishTask. That task checks the publish right, uploads all pictures in one multipart
 * request to get their uuids, then posts the item. Each step stops and hands back the server reply
 * when its code is not 1000. A 1004 reply calls secondaryLogin, and secondaryAction runs the
 * publish again while fewer than five retries were made. On success it sets isNeedRefreshBussiness
 * in prefs and closes.
 */
package com.hq88.celsp.activity.bussiness;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.adapter.AdapterBussinessPublishPhotoShow;
import com.hq88.celsp.adapter.AdapterBussinessType;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.BussinesType;
import com.hq88.celsp.model.BussinesTypeInfo;
import com.hq88.celsp.model.BussinessListImgPathInfo;
import com.hq88.celsp.model.BussinessPublish;
import com.hq88.celsp.model.CheckPublishPower;
import com.hq88.celsp.model.FormFile;
import com.hq88.celsp.model.GetToloadPic;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.view.MyNestedGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发布业务：类型、内容和最多9张图片 (extra businessType: 1 供给, 2 需求)
 */
public class ActivityBussinessSelect extends ActivityFrame {
	private static final int MAX_PICTURES = 9;
	/**
	 * Example: 10 types show the first 7 plus a "更多..." cell, while 8 types show all 8.
	 */
	private static final int SHOWN_TYPES = 7;
	private static final int REQUEST_PICK_PICTURE = 1;

	private ImageView back;
	private TextView tv_title;
	private TextView tv_publish;
	private EditText et_content;
	private MyNestedGridView gv_type;
	private MyNestedGridView gv_picture;
	private AdapterBussinessType adapterType;
	private int businessType;
	/**
	 * allTypes holds the server's list, and shownTypes is the adapter's list: either a prefix of
	 * allTypes plus the "more" cell, or all of it. Both hold the same objects, so selection flags
	 * set on allTypes show through the adapter.
	 */
	private List<BussinesTypeInfo> allTypes = new ArrayList<BussinesTypeInfo>();
	private List<BussinesTypeInfo> shownTypes = new ArrayList<BussinesTypeInfo>();
	/**
	 * Stays "" until a type is tapped, and the publish request sends it as it is.
	 */
	private String businessTypeUuid = "";
	/**
	 * Kept in picking order. A picture's grid position equals its index here, because showPictures
	 * lists the pictures first.
	 */
	private List<File> pictures = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		initListener();
		bindData();
	}

	@Override
	public int secondaryAction(int flag) {
		// Runs the publish again only while secondaryLoginTimes, raised by onPostExecute on each
		// 1004 reply, is below 5, which bounds the retries.
		if (secondaryLoginTimes < 5) {
			new AsyncPublishTask().execute();
		}
		return 0;
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_bussiness_select);
		// Defaults to 1 when the extra is missing; only 2 selects the demand title.
		businessType = getIntent().getIntExtra("businessType", 1);
	}

	@Override
	protected void initView() {
		back = (ImageView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_publish = (TextView) findViewById(R.id.tv_publish);
		et_content = (EditText) findViewById(R.id.et_content);
		gv_type = (MyNestedGridView) findViewById(R.id.gv_type);
		gv_picture = (MyNestedGridView) findViewById(R.id.gv_picture);
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty or whitespace-only content is rejected before the dialog opens or any
				// request is sent.
				if (et_content.getText().toString().trim().length() == 0) {
					showMsg(R.string.business_content_empty);
					return;
				}
				dialog = createLoadingDialog(mContext, getString(R.string.business_publishing));
				dialog.show();
				new AsyncPublishTask().execute();
			}
		});
		gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BussinesTypeInfo type = shownTypes.get(position);
				// A cell without a uuid is treated as the "more" cell built in AsyncTypeTask.
				// Tapping it swaps in the full list instead of selecting anything.
				if (type.getBusinessTypeUuid() == null) { // 更多...
					shownTypes.clear();
					shownTypes.addAll(allTypes);
				} else {
					for (BussinesTypeInfo t : allTypes) {
						// The identity comparison marks the tapped entry and clears every other,
						// so at most one type is selected.
						t.setSelected(t == type);
					}
					businessTypeUuid = type.getBusinessTypeUuid();
				}
				adapterType.notifyDataSetChanged();
			}
		});
		gv_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions below pictures.size() are pictures, and tapping one removes it. The
				// position after them is the add cell, which opens the system picker.
				if (position < pictures.size()) {
					pictures.remove(position);
					showPictures();
				} else {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, REQUEST_PICK_PICTURE);
				}
			}
		});
	}

	@Override
	protected void bindData() {
		tv_title.setText(businessType == 2 ? R.string.business_publish_need : R.string.business_publish_give);
		adapterType = new AdapterBussinessType(this, shownTypes);
		gv_type.setAdapter(adapterType);
		showPictures();
		new AsyncTypeTask().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without a Uri are ignored.
		if (requestCode == REQUEST_PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				pictures.add(localFile(data.getData()));
				showPictures();
			} catch (Exception e) {
				// A failed copy shows a message and adds nothing.
				showMsg(R.string.business_picture_fail);
			}
		}
	}

	/** The picked picture as a file: file Uris as they are, others copied into the cache folder. */
	private File localFile(Uri uri) throws Exception {
		// file Uris are used in place. Other Uris, such as content ones, are copied, because the
		// upload needs a File.
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		// The current time in milliseconds in the name keeps successive picks in separate cache
		// files.
		File file = new File(getCacheDir(), "publish_" + System.currentTimeMillis() + ".jpg");
		InputStream in = getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		try {
			SimpleClient.copy(in, out);
		} finally {
			out.close();
			in.close();
		}
		return file;
	}

	/** The picked pictures, then an "add" cell while fewer than 9 are picked. */
	private void showPictures() {
		List<BussinessListImgPathInfo> cells = new ArrayList<BussinessListImgPathInfo>();
		for (File f : pictures) {
			BussinessListImgPathInfo cell = new BussinessListImgPathInfo();
			cell.setMinImg(Uri.fromFile(f).toString());
			cells.add(cell);
		}
		// Example: 3 pictures give 4 cells (3 plus add), while 9 pictures give 9 cells with no add
		// cell.
		if (pictures.size() < MAX_PICTURES) {
			BussinessListImgPathInfo add = new BussinessListImgPathInfo();
			add.setMinImg("drawable://" + R.drawable.icon_mood_image_add);
			cells.add(add);
		}
		// A new adapter is set on each change, rebuilding every cell.
		gv_picture.setAdapter(new AdapterBussinessPublishPhotoShow(this, cells));
	}

	/**
	 * Adds the session's uuid and ticket to the given map, changing it, then turns every entry
	 * into a form pair. Pair order follows the HashMap.
	 */
	private List<NameValuePair> sessionPairs(Map<String, String> map) {
		map.put("uuid", pref.getString("uuid", ""));
		map.put("ticket", pref.getString("ticket", ""));
		List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return paramsPairs;
	}

	/** 业务类型 */
	private final class AsyncTypeTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				return SimpleClient.doPost(AppCelsp.getInstance().getApiHead() + getString(R.string.business_type_list),
						sessionPairs(new HashMap<String, String>()));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result == null) {
					showMsg(R.string.message_connection_network_false);
					return;
				}
				BussinesType type = JsonUtil.parseBussinessTypeJson(result);
				// Code 1000 with a list replaces both lists, and 1001 shows the server's message.
				// Other codes, and a missing list, change nothing.
				if (type.getCode() == 1000 && type.getBusinessTypeList() != null) {
					allTypes.clear();
					allTypes.addAll(type.getBusinessTypeList());
					shownTypes.clear();
					if (allTypes.size() > SHOWN_TYPES + 1) {
						shownTypes.addAll(allTypes.subList(0, SHOWN_TYPES));
						BussinesTypeInfo more = new BussinesTypeInfo();
						more.setBusinessTypeName("更多...");
						shownTypes.add(more);
					} else {
						shownTypes.addAll(allTypes);
					}
					adapterType.notifyDataSetChanged();
				} else if (type.getCode() == 1001) {
					showMsg(type.getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 检查发布权限，上传图片，发布 */
	private final class AsyncPublishTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				String apiHead = AppCelsp.getInstance().getApiHead();
				String result = SimpleClient.doPost(apiHead + getString(R.string.business_checkPublishPower),
						sessionPairs(new HashMap<String, String>()));
				CheckPublishPower power = JsonUtil.parseCheckPublishPowerJson(result);
				// A refusal hands back the check's own reply, which onPostExecute parses as a
				// BussinessPublish to act on its code.
				if (power.getCode() != 1000) {
					return result;
				}
				String picUuids = "";
				if (pictures.size() > 0) {
					FormFile[] files = new FormFile[pictures.size()];
					for (int i = 0; i < files.length; i++) {
						String name = pictures.get(i).getName();
						String type = URLConnection.guessContentTypeFromName(name);
						// Each picture becomes a "pictures" form part. guessContentTypeFromName
						// maps the file extension, and names with no known type are sent as
						// image/jpeg.
						files[i] = new FormFile(name, pictures.get(i), "pictures", type == null ? "image/jpeg" : type);
					}
					Map<String, String> map = new HashMap<String, String>();
					// The session fields are set by hand here because postFile takes a map rather
					// than pairs.
					map.put("uuid", pref.getString("uuid", ""));
					map.put("ticket", pref.getString("ticket", ""));
					result = SimpleClient.postFile(apiHead + getString(R.string.business_toloadPic), map, files);
					GetToloadPic upload = JsonUtil.parseGetToloadPicJson(result);
					if (upload.getCode() != 1000) {
						return result;
					}
					// picUuids stays "" when no picture was picked, and the publish call sends it
					// empty.
					picUuids = upload.getPicUuids();
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("businessType", businessType + "");
				map.put("businessTypeUuid", businessTypeUuid);
				map.put("businessContent", et_content.getText().toString().trim());
				map.put("picUuids", picUuids);
				return SimpleClient.doPost(apiHead + getString(R.string.business_publish), sessionPairs(map));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before parsing, so every outcome, including a parse exception, ends with
			// the dialog hidden.
			hidDialog();
			try {
				if (result == null) {
					showMsg(R.string.message_connection_network_false);
					return;
				}
				BussinessPublish publish = JsonUtil.parseBussinessPublishJson(result);
				if (publish.getCode() == 1000) {
					showMsg(publish.getMessage());
					// The flag is stored in the shared prefs for whichever screen reads
					// isNeedRefreshBussiness; commit writes it synchronously.
					editor.putBoolean("isNeedRefreshBussiness", true);
					editor.commit();
					finish();
				} else if (publish.getCode() == 1001) {
					showMsg(publish.getMessage());
				} else if (publish.getCode() == 1004) {
					// Counts toward the limit of five checked in secondaryAction.
					secondaryLoginTimes++;
					secondaryLogin(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
