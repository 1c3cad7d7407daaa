// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.WeiboMultiMessage): what a Weibo share sends.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
}
