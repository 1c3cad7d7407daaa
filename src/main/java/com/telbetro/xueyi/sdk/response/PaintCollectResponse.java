package com.telbetro.xueyi.sdk.response;

/**
 * 功能描述 收藏画廊素材接口解析
 */
public class PaintCollectResponse extends BaseResponses {

}
