/*
 * One local image's id, thumbnail path, full path and selection flag, serializable so lists of
 * images can go into intent extras.
 */
package com.hq88.celsp.certification.cache;

import java.io.Serializable;

/**
 * 封装本地图片数据
 */
public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;

}
