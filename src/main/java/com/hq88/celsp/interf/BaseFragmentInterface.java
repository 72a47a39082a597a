/*
 * Setup contract for fragments: wire views from a supplied root view and load data.
 */
package com.hq88.celsp.interf;

import android.view.View;

public interface BaseFragmentInterface {
    void initView(View view);
    void initData();
}
