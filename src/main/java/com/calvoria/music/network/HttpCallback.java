package com.calvoria.music.network;

public interface HttpCallback {
	
	/**
	 * http返回结果，子类解析并且强转成响应的entity类型
	 * resultCode 0:成功，其他值为网络、http状态码或解析错误
	 * @param resultCode
	 * @param result
	 */
	void onResult(int resultCode, Object result);

	/**
	 * 子类解析返回的字符串
	 * @param content
	 * @return
	 */
	Object parseResponse(String content);

}
