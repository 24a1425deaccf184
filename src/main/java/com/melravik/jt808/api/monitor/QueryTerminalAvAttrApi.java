/*
 * Sends a Cmd9003 for the terminal tid, then polls Redis for its reply under the key tid +
 * "_1003". If a value arrives it is parsed as JSON and added under "data" to the map the command
 * service returned. If the value never arrives or cannot be parsed, that map is returned without
 * data.
 */
package com.melravik.jt808.api.monitor;

import com.alibaba.fastjson.JSON;
import com.melravik.jt1078.cmd.Cmd9003;
import com.melravik.jt808.core.service.JT808CommandService;
import com.melravik.jt808.core.service.RedisService;
import com.melravik.utils.TokenUtils;
import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Description: 查询终端音视频属性
 */
@Component
public class QueryTerminalAvAttrApi extends AbstractAuthApi implements IApi {

    @Autowired
    private JT808CommandService commandService;

    @Autowired
    private RedisService redisService;

    @Override
    public int getApiCode() {
        return 1131;
    }

    @Override
    public String getApiName() {
        return "查询终端音视频属性";
    }

    @Override
    public String getGroupName() {
        return "车载监控";
    }

    @Override
    public Map<String, Object> api(Map<String, Object> params) {
        Map<String, Object> retMap = IApi.getRetMap(1, "SUCCESS");
        //参数检查 --------------------------------------------------------------------------------start
        if (checkIsNull(params, "tid", retMap)) return retMap;

        String tid = getParamString(params, "tid", "");

        Cmd9003 cmd = new Cmd9003(tid);
        String token = IApi.getParamString(params, "lingxtoken", "");
        String userId = TokenUtils.getTokenData(token).getUserId();
        // From here on, the response is this map from sendCommandNoRet rather than retMap, so its
        // code and message describe the send.
        Map<String, Object> result = commandService.sendCommandNoRet(cmd, userId);
        // For example, tid "123" gives the key "123_1003".
        String key = tid+"_1003";
        try {
            String val = null;
            //轮询终端应答，最多10秒
            for(int i=0; i<10; i++) {
                val = redisService.get(key);
                if(val != null)
                    break;
                else
                    Thread.sleep(1000L);
            }
            if(val!=null) {
                // A parse error or a non-map JSON value is caught below, and the result then goes
                // out without "data".
                Map valMap = (Map) JSON.parse(val);
                result.put("data", valMap);
            }
        }catch(Exception e) {
            // Exceptions, including InterruptedException from the sleep, are only printed.
            e.printStackTrace();
        }
        return result;
    }

}
