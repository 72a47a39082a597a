/*
 * Holds one album: its name, image count and the images it contains.
 */
package com.hq88.celsp.certification.cache;

import java.util.List;

/**
 * 本地照片视图数据模型
 */
public class ImageBucket {
    public int count = 0;  	   //照片数量
    public String bucketName;  //照片视图名称
    public List<ImageItem> imageList;

}
