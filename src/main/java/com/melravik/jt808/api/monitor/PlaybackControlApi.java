/*
 * Handles API code 1113: it adds a duration in seconds to a start time to get an end time, then
 * sends a Cmd9202 playback control command for one device channel through the JT808 command
 * service. The command service's result map becomes the response, and any parsing or sending error
 * gives a fixed failure response instead.
 */
package com.melravik.jt808.api.monitor;

import com.melravik.jt1078.cmd.Cmd9202;
import com.melravik.jt1078.service.Jt1078ClientService;
import com.melravik.jt808.core.service.HttpService;
import com.melravik.jt808.core.service.JT808CommandService;
import com.melravik.utils.TokenUtils;
import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 接口功能：回放控制
 *
 */
@Component
public class PlaybackControlApi extends AbstractAuthApi implements IApi {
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
        return 1113;
    }

    @Override
    public String getApiName() {
        return "下发回放控制指令0x9202";
    }

    @Override
    public String getGroupName() {
        return "车载监控";
    }

    @Override
    public Map<String, Object> api(Map<String, Object> params) {
        Map<String, Object> retMap = IApi.getRetMap(1, "SUCCESS");
        try {
            String melravikToken = IApi.getParamString(params, "lingxtoken", "");
            String deviceId = IApi.getParamString(params, "deviceId", "");
            String channel = IApi.getParamString(params, "channel", "");
            String stime = IApi.getParamString(params, "stime", "");//开始时间
            String time = IApi.getParamString(params, "time", "");//时长（秒）
            String userId = TokenUtils.getTokenDataUserId(melravikToken);
            String etime = "";//结束时间
            // Start and end times share this year-to-second pattern, so the end time comes back in
            // the same form as stime.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            System.out.println("下发回放视频控制指令：" + deviceId);
            Date d1 = format.parse(stime);
            long t1 = d1.getTime();
            // End time is the start plus the duration in milliseconds; for example, a start ending
            // in 120000 with time 90 adds 90000 ms and ends in 120130. A non-numeric time or an
            // unparseable stime throws and lands in the catch.
            long t = t1 + Integer.parseInt(time) * 1000;
            etime = format.format(t);
            // The control value here is 5, unlike the 3 that PlaybackVideoApi sends before
            // requesting playback.
            Cmd9202 c9202 = new Cmd9202(deviceId, Integer.parseInt(channel), 5, 0, etime);
            retMap = commandService.sendCommand(c9202, userId);
            // A code of 0 from the command service is reported as 1, the same success code as the
            // default response.
            if ("0".equals(retMap.get("code").toString())) {
                retMap.put("code", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            retMap.put("code", -1);
            retMap.put("message", "操作失败，参数无效不能执行！");
        }
        return retMap;
    }
}
