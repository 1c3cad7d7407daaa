package com.telbetro.xueyi.sdk.response;

/**
 * 视频收藏
 * 
 */
public class VideoCollectResponse extends BaseResponses {

}
