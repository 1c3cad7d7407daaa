/*
 * Default IServiceRequest that the other request classes extend, overriding only what differs from
 * it. By default it has a null URL, uses POST, sends an empty JSON body, always passes validation,
 * and builds headers from the global session.
 */
package com.telbetro.xueyi.sdk.request;

import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.sdk.protocol.HttpMethod;
import com.telbetro.xueyi.sdk.protocol.IServiceRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseRequest implements IServiceRequest {
    /**
     * const for the header
     */
    private static final String DEVICEID = "DEVICEID";
    private static final String MEMBERID = "MEMBERID";

    public BaseRequest() {
    }

    @Override
    public String getURL() {
        // Null until a subclass supplies its endpoint.
        return null;
    }

    /**
     * 验证参数是否有效
     *
     * @return
     */
    @Override
    public boolean validateParams() {

        return true;
    }

    @Override
    public String getMethod() {
        return HttpMethod.POST.getMethod();
    }

    /**
     * 获取消息的body
     *
     * @return
     */
    @Override
    public Object getEntity() {
        JSONObject jsonbody = new JSONObject();
        return jsonbody;
    }

    /**
     * 获取headers
     *
     * @return
     */

    @Override
    public Map<String, String> getHeader() {
        // Stays null when PBGlobal has no current user, so such requests carry no headers. With a
        // user, the map holds the device id and the user id as a decimal string, so user 42 gives
        // MEMBERID "42".
        Map<String, String> params = null;

        if (PBGlobal.getGlobal().getCurUser() != null) {
            params = new HashMap<String, String>();
            params.put(DEVICEID, PBGlobal.getGlobal().getDeviceId());
            params.put(MEMBERID, String.valueOf(PBGlobal.getGlobal().getCurUser().getUserid()));
        }

        return params;
    }

}
