/*
 * Sends the history-video query command 0x9205 to a device for the user named in the request
 * token, and returns whatever the command service replies. Parameters are read with empty-string
 * defaults and are not checked first, so any failure inside the try block becomes code -1 with the
 * invalid-parameter message.
 */
package com.melravik.jt808.api.monitor;

import com.melravik.jt1078.cmd.Cmd9205;
import com.melravik.jt1078.service.Jt1078ClientService;
import com.melravik.jt808.core.service.HttpService;
import com.melravik.jt808.core.service.JT808CommandService;
import com.melravik.utils.TokenUtils;
import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 查询历史视频指令0x9205
 *
 */
@Component
public class QueryHistoryVideoApi extends AbstractAuthApi implements IApi {
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private JT808CommandService commandService;
    @Autowired
    private Jt1078ClientService jt1078ClientService;
    @Autowired
    private HttpService httpService;

    @Override
    public int getApiCode() {
        return 1111;
    }

    @Override
    public String getApiName() {
        return "查询历史视频0x9205";
    }

    @Override
    public String getGroupName() {
        return "车载监控";
    }

    @Override
    public Map<String, Object> api(Map<String, Object> params) {
        Map<String, Object> retMap = IApi.getRetMap(1, "SUCCESS");
        try {
            // The token comes from the lingxtoken parameter and is only used to derive the user id
            // passed to sendCommand.
            String melravikToken = IApi.getParamString(params, "lingxtoken", "");
            String deviceId = IApi.getParamString(params, "deviceId", "");
            String channel = IApi.getParamString(params, "channel", "");
            String stime = IApi.getParamString(params, "stime", "");
            String etime = IApi.getParamString(params, "etime", "");
            String userId = TokenUtils.getTokenDataUserId(melravikToken);
            // The three trailing "0" arguments are fixed for every request; only the device,
            // channel and time range vary.
            Cmd9205 c9205 = new Cmd9205(deviceId, channel, stime, etime, "0", "0", "0");
            // retMap is replaced by the service's result map. The initial map is returned only
            // when an exception occurs, and then it carries code -1.
            retMap = commandService.sendCommand(c9205, userId);
        } catch (Exception e) {
            e.printStackTrace();
            retMap.put("code", -1);
            retMap.put("message", "操作失败，参数无效不能执行！");
        }
        return retMap;
    }
}
