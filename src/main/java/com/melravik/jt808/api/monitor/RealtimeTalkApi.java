/*
 * Reads the talk configuration from Jt1078ClientService and builds a Cmd9101 for the device
 * channel, using the configured push host and port, the fixed value "2" and the stream type. The
 * command is sent on a new thread. The response carries a pull_address that VideoUrlUtils builds
 * from the configured pull address, the device, the channel and the caller's token. A missing
 * configuration entry or malformed input sets code -1.
 */
package com.melravik.jt808.api.monitor;

import com.melravik.jt1078.cmd.Cmd9101;
import com.melravik.jt1078.service.Jt1078ClientService;
import com.melravik.jt808.core.service.JT808CommandService;
import com.melravik.jt808.core.service.thread.JT808SendCommandThread;
import com.melravik.utils.TokenUtils;
import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Description: 实时对讲0x9101
 */
@Component
public class RealtimeTalkApi extends AbstractAuthApi implements IApi {

    @Autowired
    private JT808CommandService commandService;

    @Autowired
    private Jt1078ClientService jt1078ClientService;

    @Override
    public int getApiCode() {
        return 1132;
    }

    @Override
    public String getApiName() {
        return "实时对讲0x9101";
    }

    @Override
    public String getGroupName() {
        return "车载监控";
    }

    @Override
    public Map<String, Object> api(Map<String, Object> params) {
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
            //通道
            String channel = IApi.getParamString(params, "channel", "1");
            //流类型
            String mltype = IApi.getParamString(params, "mltype", "1");

            String uid = TokenUtils.getTokenDataUserId(token);

            // Each toString below throws NullPointerException if its key is missing, and the catch
            // then reports code -1 before any command is sent.
            Map<String, Object> talkConfig = jt1078ClientService.getTalkConfig();
            String api_address = talkConfig.get("api_address").toString();
            String api_secret = talkConfig.get("api_secret").toString();
            String type = talkConfig.get("type").toString();
            // A value "a:b" splits into "a" and "b". A value without ":" leaves one element, so
            // push_value[1] throws ArrayIndexOutOfBoundsException. Any parts after the second are
            // ignored.
            String push_value[] = talkConfig.get("push_address").toString().split(":");

            Cmd9101 cmd = new Cmd9101(deviceId, push_value[0], push_value[1], channel, "2", mltype);
            JT808SendCommandThread thread = new JT808SendCommandThread(cmd, uid, commandService);
            // Started before the pull address is built, so a failure on the next line still leaves
            // the command sent while the response says -1.
            new Thread(thread).start();

            // The token from the request is passed through into the pull address.
            retMap.put("pull_address", VideoUrlUtils.buildPullAddress(talkConfig.get("pull_address").toString(), deviceId, channel, token));

        } catch (Exception e) {
            e.printStackTrace();
            retMap.put("code", -1);
            retMap.put("message", "操作失败，参数无效不能执行！");
        }
        return retMap;
    }

}
