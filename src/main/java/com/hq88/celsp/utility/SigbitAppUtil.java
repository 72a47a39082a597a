package com.hq88.celsp.utility;

import android.content.Context;

public class SigbitAppUtil {
	
	/**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpTopx(Context context, float fdp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5f before the int cast rounds to the nearest pixel: 7dp at density 1.5 gives
        // 10.5 + 0.5 = 11px. Negative input truncates toward zero instead.
        return (int) (fdp * scale + 0.5f);
    }
    
    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxTodp(Context context, float fpx) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (fpx / scale + 0.5f);
    }
    
    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int spTopx(Context context, float fsp) {
        // scaledDensity also applies the user's font-size setting, so sp results follow it while
        // dp results do not.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (fsp * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    public static int pxTosp(Context context, float fpx) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (fpx / scale + 0.5f);
    }
}
