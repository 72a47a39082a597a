/*
 * Callback for a download's reported size and its successful completion.
 */
package com.hq88.celsp.downfile;

public interface DownloadProgressListener {
        /**
         * 下载进度回调
         */
        public void onDownloadSize(int size);
        
        public void onDownloadSuss();
    }
