/*
 * Lets implementers hand out a LoadImageTask through getHolder.
 */
package com.calvoria.music.handler;

import com.calvoria.music.imageloader.LoadImageTask;

public interface HolderProvider {
	
	LoadImageTask getHolder();
}
