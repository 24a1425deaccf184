/*
 * Serves API code 1158. It lists the files in the device's folder under the JT1078_FTP directory
 * of the configured photo path whose last change falls within the last time seconds. It returns
 * each name as a path relative to the photo path.
 */
package com.melravik.jt808.api.monitor;

import com.melravik.jt808.core.service.DatabaseConfigService;
import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.io.File;
import java.io.FileFilter;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 获取JT1078-Ftp的媒体文件列表
 */
@Component
public class Jt1078MediaFileApi extends AbstractAuthApi implements IApi{
	
	@Autowired
	private DatabaseConfigService configService;

	@Override
	public int getApiCode() {
		return 1158;
	}

	@Override
	public String getApiName() {
		return "获取JT1078媒体文件";
	}

	@Override
	public String getGroupName() {
		return "车载监控";
	}

	@Override
	public Map<String, Object> api(Map<String, Object> params) {
		Map<String, Object> m = IApi.getRetMap(1, "SUCCESS");
		if (checkIsNull(params, "deviceId", m)) {
			return m;
		}
		if (checkIsNull(params, "time", m)) {
			return m;
		}
		String deviceId = IApi.getParamString(params, "deviceId", "");
		String time = IApi.getParamString(params, "time", "");
		String photo_path = this.getPhotoPath();
		
		File f = new File(photo_path + "/JT1078_FTP/" + deviceId);
		//设备号不可跳出JT1078_FTP目录
		if (!f.toPath().normalize().startsWith(Paths.get(photo_path + "/JT1078_FTP").normalize())) {
			m.put("data", new ArrayList<String>());
			return m;
		}
		// time is given in seconds, so "60" becomes 60000 ms and only files changed in the last
		// minute pass the filter.
		int time_index = Integer.valueOf(time) * 1000;
		long now = System.currentTimeMillis();
		File[] list = f.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if ((now - pathname.lastModified()) < time_index) {
					return true;
				}
				return false;
			}
		});
		List<String> list2 = new ArrayList<>();
		// listFiles gives null when the folder does not exist or is not a directory, and an empty
		// list is returned in that case.
		if (list == null) {
			m.put("data", list2);
			return m;
		}
		for (File file : list) {
			// Each entry is prefixed with /JT1078_FTP/ and the device id, matching the folder that
			// was read.
			list2.add("/JT1078_FTP/" + deviceId + "/" + file.getName());
		}
		m.put("data", list2);
		return m;
	}
	
	public String getPhotoPath() {
		// Falls back to "C:/" when the configuration has no photo path.
		return configService.getConfigValue("melravik.jt808.photo.path", "C:/");
	}

}
