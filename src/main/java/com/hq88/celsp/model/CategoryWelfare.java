/*
 * Welfare items for a list that may show one extra row. With isShow true, getItemCount is the item
 * count plus one, and position p reads index p-1, except position 0, which also reads index 0. For
 * 3 items, positions 0 to 3 read indices 0, 0, 1 and 2. With isShow false, positions map one to
 * one.
 */
package com.hq88.celsp.model;

import java.util.ArrayList;
import java.util.List;

public class CategoryWelfare {

    private boolean isShow = true;

    private List<WelfareItemModel> mCategoryItem = new ArrayList<WelfareItemModel>();

    public void addItem(WelfareItemModel pItem) {
        mCategoryItem.add(pItem);
    }

    public WelfareItemModel getItem(int pPosition) {
        if (!isShow) {
            return mCategoryItem.get(pPosition);
        } else {
            if (pPosition == 0) {
                return mCategoryItem.get(pPosition);
            } else {
                return mCategoryItem.get(pPosition - 1);
            }
        }

    }

    public int getItemCount() {
        if (!isShow) {
            return mCategoryItem.size();
        } else {
            return mCategoryItem.size() + 1;
        }
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }
    
    public boolean getShow(){
    	return this.isShow;
    }
    
    /**
     * Returns the stored count without the extra row, unlike getItemCount.
     */
    public int getLenght() {
        return mCategoryItem.size();
    }
}
