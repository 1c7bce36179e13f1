/*
 * Callback that receives batches of download beans from the download manager.
 */
package com.calvoria.music.download;

import java.util.List;

public interface BeanListCallback {
	public abstract void onBeansReceived(List<MulitDownloadBean> beans);
}
