package com.telbetro.xueyi.sdk.response;

/**
 * 视频播放记录
 * 
 */
public class StudyVideoRecordResponse extends BaseResponses {

}
