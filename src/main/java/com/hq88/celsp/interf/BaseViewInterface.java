/*
 * Setup contract for screens that find their own views and load their data.
 */
package com.hq88.celsp.interf;

public interface BaseViewInterface {
    void initView();
    void initData();
}
