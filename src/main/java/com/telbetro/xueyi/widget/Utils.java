/*
 * Keeps the download list as static parallel lists and relays handler messages to a UI handler.
 * Entry i of each list is a map keyed by vidList.get(i). getDowning joins these entries into one
 * row per video, and clearList empties every list. mHandler forwards messages 1 and 100 to
 * uiHandler when one is set.
 */
package com.telbetro.xueyi.widget;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 系统中的一些工具
 */
public class Utils {
    public static List<HashMap<String, Async>> downTasks = new ArrayList<>();
    public static List<String> vidList = new ArrayList<>();
    public static List<HashMap<String, String>> nameList = new ArrayList<>();
    public static List<HashMap<String, String>> imgList = new ArrayList<>();
    public static List<HashMap<String, String>> curSize = new ArrayList<>();
    public static List<HashMap<String, String>> isStart = new ArrayList<>();
    public static List<HashMap<String, String>> maxSize = new ArrayList<>();
    public static List<HashMap<String, String>> urlList = new ArrayList<>();

    /**
     * 获取当前下载列表
     */
    public static List<HashMap<String, Object>> getDowning() {
        // Every list must hold at least vidList.size() entries, or get(i) throws. A map without
        // the vid key puts null in the row.
        List<HashMap<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < vidList.size(); i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("movie_name", nameList.get(i).get(vidList.get(i)));
            map.put("movie_vid", vidList.get(i));
            map.put("image_url", imgList.get(i).get(vidList.get(i)));
            map.put("size_is_down", curSize.get(i).get(vidList.get(i)));
            map.put("isstart", isStart.get(i).get(vidList.get(i)));
            map.put("size", maxSize.get(i).get(vidList.get(i)));
            map.put("movie_url", urlList.get(i).get(vidList.get(i)));
            data.add(map);
        }
        return data;
    }

    /**
     * 清除下载列表等信息
     */
    public static void clearList() {
        downTasks.clear();
        vidList.clear();
        nameList.clear();
        imgList.clear();
        curSize.clear();
        isStart.clear();
        maxSize.clear();
        urlList.clear();
    }

    /**
     * Created when the class loads, so it uses the looper of the thread that first touches Utils.
     */
    private static Handler mHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void dispatchMessage(Message msg) {
            // Because dispatchMessage is overridden, Runnables posted here never run and codes
            // other than 1 and 100 are dropped.
            if (msg.what == 1) {
                // A new message is built because the one being dispatched is still in use. Only
                // obj and arg1 are copied.
                Message m = this.obtainMessage();
                m.what = 1;
                m.obj = msg.obj;
                m.arg1 = msg.arg1;
                if (uiHandler != null) {
                    uiHandler.sendMessage(m);
                }
            } else if (msg.what == 100) {
                Message m = this.obtainMessage();
                m.what = 100;
                m.obj = msg.obj;
                m.arg1 = msg.arg1;
                if (uiHandler != null) {
                    uiHandler.sendMessage(m);
                }
            }
        }
    };

    public static Handler getmHandler() {
        return mHandler;
    }

    /**
     * After replacement, getmHandler returns the new handler and callers no longer reach the relay
     * above.
     */
    public static void setmHandler(Handler mHandler) {
        Utils.mHandler = mHandler;
    }

    private static Handler uiHandler;

    public static Handler getUiHandler() {
        return uiHandler;
    }

    public static void setUiHandler(Handler uiHandler) {
        Utils.uiHandler = uiHandler;
    }
}
