/*
 * Tells a device to upload recorded video for a channel and time range to the upload server
 * configured in Jt1078ClientService, using command 0x9206. The four required parameters are
 * checked first. The command is then built and sent on a new thread, so the response reports
 * SUCCESS once the thread starts, not when the device answers.
 */
package com.melravik.jt808.api.monitor;

import com.melravik.jt1078.cmd.Cmd9206;
import com.melravik.jt1078.service.Jt1078ClientService;
import com.melravik.jt808.core.service.HttpService;
import com.melravik.jt808.core.service.JT808CommandService;
import com.melravik.jt808.core.service.thread.JT808SendCommandThread;
import com.melravik.utils.TokenUtils;
import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 接口功能：上传视频
 *
 */
@Component
public class UploadVideoApi extends AbstractAuthApi implements IApi {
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
		return 1114;
	}

	@Override
	public String getApiName() {
		return "下发上传视频指令0x9206";
	}

	@Override
    public String getGroupName() {
		return "车载监控";
	}

	@Override
	public Map<String, Object> api(Map<String, Object> params) {
		Map<String, Object> retMap = IApi.getRetMap(1, "SUCCESS");
        // The checks run in the order deviceId, channel, stime, etime and each returns early with
        // retMap as checkIsNull left it, so only the first missing field is reported.
        if (checkIsNull(params,"deviceId",retMap)) {
            return retMap;
        }
        if (checkIsNull(params,"channel",retMap)) {
            return retMap;
        }
        if (checkIsNull(params,"stime",retMap)) {
            return retMap;
        }
        if (checkIsNull(params,"etime",retMap)) {
            return retMap;
        }
		try {
			String melravikToken = IApi.getParamString(params, "lingxtoken", "");
			String deviceId = IApi.getParamString(params, "deviceId", "");
			String channel = IApi.getParamString(params, "channel", "");
			String stime = IApi.getParamString(params, "stime", "");
			String etime = IApi.getParamString(params, "etime", "");
			// type, mltype and zcqtype are optional and default to "0" when absent.
			String type = IApi.getParamString(params, "type", "0");
			String mltype = IApi.getParamString(params, "mltype", "0");
            String zcqtype = IApi.getParamString(params, "zcqtype", "0");
			String userId = TokenUtils.getTokenDataUserId(melravikToken);
			System.out.println(jt1078ClientService.getUploadIp());
			System.out.println(jt1078ClientService.getUploadUsername());
			// For deviceId 123 the upload directory becomes /123/. The server address, port and
			// credentials come from Jt1078ClientService.
			Cmd9206 c9206 = new Cmd9206(deviceId, jt1078ClientService.getUploadIp(), jt1078ClientService.getUploadPort(), jt1078ClientService.getUploadUsername(), jt1078ClientService.getUploadPassword(), "/"+deviceId+"/", channel, stime, etime, type, mltype, zcqtype);//发送下发上传视频指令
            JT808SendCommandThread st = new JT808SendCommandThread(c9206, userId, commandService);
            // Exceptions thrown inside the thread are not caught here, so the catch below only
            // covers building the command and starting the thread.
            new Thread(st).start();
		} catch (Exception e) {
			e.printStackTrace();
			retMap.put("code", -1);
			retMap.put("message", "操作失败，参数无效不能执行！");
		}
		return retMap;
	}
}
