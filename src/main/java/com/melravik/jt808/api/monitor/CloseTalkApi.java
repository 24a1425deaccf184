/*
 * Accepts an authenticated request with a device ID and a channel, builds a Cmd9102 from them plus
 * the fixed value 4, and sends it through JT808SendCommandThread on a new thread. The response
 * comes back as soon as that thread is started, so code 1 means only that the command was handed
 * off.
 */
package com.melravik.jt808.api.monitor;

import com.melravik.jt1078.cmd.Cmd9102;
import com.melravik.jt808.core.service.JT808CommandService;
import com.melravik.jt808.core.service.thread.JT808SendCommandThread;
import com.melravik.utils.TokenUtils;
import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Description: 关闭对讲0x9102_4
 */
@Component
public class CloseTalkApi extends AbstractAuthApi implements IApi {

    /**
     * Handed to each send thread together with the command and the caller's user ID.
     */
    @Autowired
    private JT808CommandService commandService;

    @Override
    public int getApiCode() {
        return 1133;
    }

    @Override
    public String getApiName() {
        return "关闭对讲0x9102_4";
    }

    @Override
    public String getGroupName() {
        return "车载监控";
    }

    @Override
    public Map<String, Object> api(Map<String, Object> params) {
        // Starts as success; checkIsNull receives this map, so when a check fails the same map is
        // returned unchanged.
        Map<String, Object> retMap = IApi.getRetMap(1, "SUCCESS");
        //参数检查 --------------------------------------------------------------------------------start
        if( checkIsNull(params, "deviceId", retMap) ||
                checkIsNull(params, "channel", retMap)
                ) {
            return retMap;
        }
        //参数检查 --------------------------------------------------------------------------------end
        try {
            String token = IApi.getParamString(params, "lingxtoken", "");
            //设备ID
            String deviceId = IApi.getParamString(params, "deviceId", "");
            // Integer.valueOf throws NumberFormatException for a non-numeric channel such as "a",
            // which the catch turns into code -1.
            String channel = IApi.getParamString(params, "channel", "1");

            // With no lingxtoken parameter an empty token is passed here.
            String uid = TokenUtils.getTokenDataUserId(token);

            Cmd9102 cmd = new Cmd9102(deviceId,Integer.valueOf(channel),4);
            JT808SendCommandThread thread = new JT808SendCommandThread(cmd, uid, commandService);
            // Fire-and-forget: nothing waits for the thread, so send errors never reach retMap.
            new Thread(thread).start();

        } catch (Exception e) {
            e.printStackTrace();
            retMap.put("code", -1);
            retMap.put("message", "操作失败，参数无效不能执行！");
        }
        return retMap;
    }

}
