/*
 * ListView adapter with exactly one row. Each time that row is requested, it inflates a fresh
 * layout whose WebView loads the introduction page for the capitalUuid passed to the constructor.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;

import com.hq88.celsp.R;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.web.MyWebViewClient;

/**
 * 基金会详情的适配器
 */
public class AdapterCapitalDetail extends BaseAdapter {

	private Context mContext;
	private String capitalUuid;
	private String introductionUrl;

	public AdapterCapitalDetail(Context pContext,String capitalUuid) {
		mContext = pContext;
		this.capitalUuid=capitalUuid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup pViewGroup) {
		// convertView is ignored, so each call creates and loads a new WebView rather than reusing
		// the previous row.
		View view=LayoutInflater.from(mContext).inflate(R.layout.item_capital_detail,null);
		WebView web_capital_presentation=(WebView) view.findViewById(R.id.web_capital_presentation);
		web_capital_presentation.getSettings().setJavaScriptEnabled(true);
		web_capital_presentation.getSettings().setBuiltInZoomControls(false);
		web_capital_presentation.getSettings().setUseWideViewPort(true);
		web_capital_presentation.setWebViewClient(new MyWebViewClient(null));
		// The URL is the API head, then a path from resources, then capitalUuid appended directly.
		introductionUrl=AppCelsp.getInstance().getApiHead()+mContext.getString(R.string.get_activity_introduction_url)+capitalUuid ;
		web_capital_presentation.loadUrl(introductionUrl);
		return view;
	}

	@Override
	public int getCount() {
		// Always exactly one row, whatever the data.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return "detail";
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
