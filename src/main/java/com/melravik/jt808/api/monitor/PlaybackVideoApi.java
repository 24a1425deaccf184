/*
 * Handles API code 1112, which starts recorded video playback for a device channel. It first sends
 * a Cmd9202 control command and waits for it. It then builds a Cmd9201 request carrying the push
 * host and port from the 1078 history-video configuration and sends it on a new thread, so the
 * response returns before that send finishes. The response carries a pull address built from the
 * configured pull_address, the device, the channel and the token. verifyTicket separately checks a
 * viewing ticket against an HTTP endpoint.
 */
package com.melravik.jt808.api.monitor;

import com.alibaba.fastjson.JSON;
import com.melravik.jt1078.cmd.Cmd9201;
import com.melravik.jt1078.cmd.Cmd9202;
import com.melravik.jt1078.service.Jt1078ClientService;
import com.melravik.jt808.core.service.HttpService;
import com.melravik.jt808.core.service.JT808CommandService;
import com.melravik.jt808.core.service.thread.JT808SendCommandThread;
import com.melravik.jt808.core.utils.Utils;
import com.melravik.utils.TokenUtils;
import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 接口功能：回放视频
 *
 */
@Component
public class PlaybackVideoApi extends AbstractAuthApi implements IApi {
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
        return 1112;
    }

    @Override
    public String getApiName() {
        return "下发回放视频指令0x9201";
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
            String stime = IApi.getParamString(params, "stime", "");
            String etime = IApi.getParamString(params, "etime", "");
            String type = IApi.getParamString(params, "type", "");
            String mltype = IApi.getParamString(params, "mltype", "");
            String zcqtype = IApi.getParamString(params, "zcqtype", "");
            String userId = TokenUtils.getTokenDataUserId(melravikToken);
            Map<String, Object> config = jt1078ClientService.getVideoHistoryConfig();
            //先下发回放控制指令（控制方式3）
            Cmd9202 c9202 = new Cmd9202(deviceId, Integer.parseInt(channel), 3, 0, Utils.getTime());
            // The result of this control command is not checked; playback is requested whatever it
            // returns.
            commandService.sendCommand(c9202, userId);
            //push_address格式为 ip:端口
            String push = config.get("push_address").toString();
            // Splitting on ':' puts the host in p[0] and the port in p[1]; an address without a
            // colon makes p[1] throw, and the catch returns code -1.
            String[] p = push.split(":");
            Cmd9201 c9201 = new Cmd9201(deviceId, p[0], p[1], channel, type, mltype, zcqtype, stime, etime);//发送下发回放视频指令
            JT808SendCommandThread st = new JT808SendCommandThread(c9201, userId, commandService);
            // Errors raised while the thread sends Cmd9201 never reach retMap, so a success
            // response only means the send was started.
            new Thread(st).start();
            retMap.put("pull_address", VideoUrlUtils.buildPullAddress(config.get("pull_address").toString(), deviceId, channel, melravikToken));
        } catch (Exception e) {
            e.printStackTrace();
            retMap.put("code", -1);
            retMap.put("message", "操作失败，参数无效不能执行！");
        }
        return retMap;
    }

    /**
     * 点播调阅鉴权
     *
     * @param tid    终端编号
     * @param tdh    通道号
     * @param type   多媒体类型
     * @param url    车载鉴权地址
     * @param ticket 调阅凭证
     * @return 鉴权结果result是否为true
     */
    public boolean verifyTicket(String tid, String tdh, String type, String url, String ticket) {
        // These parameters are serialized as one JSON object and appended to the url as the json
        // query parameter, giving url?json= followed by the JSON text.
        Map<String, String> params = new HashMap<String, String>();
        params.put("cmd", "1001");
        params.put("tid", tid);
        params.put("tdh", tdh);
        params.put("type", type);
        params.put("ticket", ticket);
        String jsonStr = JSON.toJSONString(params);
        url += "?json=" + jsonStr;
        String ret = httpService.get(url);
        Map<String, Object> map = (Map<String, Object>) JSON.parseObject(ret);
        // Only a result whose string form is exactly "true" counts as a pass; a reply without a
        // result key throws to the caller.
        return "true".equals(map.get("result").toString());
    }
}
