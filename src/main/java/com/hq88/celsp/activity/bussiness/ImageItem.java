/*
 * Serializable holder for one image's id, thumbnail and full paths, plus whether it is selected.
 */
package com.hq88.celsp.activity.bussiness;

import java.io.Serializable;

/*
 * 图片Item
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 图片的id */
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
