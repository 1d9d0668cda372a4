package com.garvalio.leaseclothes.photountils;

import com.garvalio.leaseclothes.bean.photo.ImageItem;

import java.util.ArrayList;

/**
 * 选中的图片（整个进程共用）
 */
public class Bimp {
	/** 已处理的图片数，清空选择时归零 */
	public static int max = 0;
	/** 已选好的图片 */
	public static ArrayList<ImageItem> selectBitmap = new ArrayList<ImageItem>();
	/** 相册里正在勾选、尚未点完成的图片 */
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
