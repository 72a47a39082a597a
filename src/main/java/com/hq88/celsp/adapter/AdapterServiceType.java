/*
 * Reuses the business-type label rows for service types by building a BussinesTypeInfo from each
 * ServiceTypeItem's name and selected state whenever the parent asks for a position.
 */
package com.hq88.celsp.adapter;

import android.content.Context;

import com.hq88.celsp.model.BussinesTypeInfo;
import com.hq88.celsp.model.ServiceTypeItem;

import java.util.List;

/**
 * The service types as selectable labels: AdapterBussinessType's rows, filled from ServiceTypeItems.
 */
public class AdapterServiceType extends AdapterBussinessType {

	public AdapterServiceType(Context pContext, List<ServiceTypeItem> pList) {
		super(pContext, pList);
	}

	@Override
	protected BussinesTypeInfo info(int position) {
		// A fresh BussinesTypeInfo is built on each call, so changes made to it do not reach the
		// ServiceTypeItem.
		ServiceTypeItem item = (ServiceTypeItem) getList().get(position);
		BussinesTypeInfo info = new BussinesTypeInfo();
		info.setBusinessTypeName(item.getServiceTypeName());
		info.setSelected(item.isSelected());
		return info;
	}
}
