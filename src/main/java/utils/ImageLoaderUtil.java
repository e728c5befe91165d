/*
 * A new DisplayImageOptions is built on every call, and anything not set on the builder keeps its
 * default.
 */
package utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoaderUtil {

	/** 默认的图片显示选项: 内存和磁盘缓存 */
	public static DisplayImageOptions getDefaultDisplayImageOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
	}
}
