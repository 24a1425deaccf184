/*
 * Looks up a city by name prefix in the tgps_city table and returns the first match's id, name, cp
 * and latlngs columns as the response data. The text parameter is checked, passed through
 * SQLUtils.getValue, and used in a LIKE prefix pattern.
 */
package com.melravik.jt808.api.monitor;

import com.melravik.jt1078.service.Jt1078ClientService;
import com.melravik.jt808.core.service.HttpService;
import com.melravik.jt808.core.service.JT808CommandService;
import com.melravik.utils.SQLUtils;
import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class CityLookupApi extends AbstractAuthApi implements IApi {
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
        return 1115;
    }

    @Override
    public String getApiName() {
        return "查找城市并返回经纬坐标";
    }

    @Override
    public String getGroupName() {
        return "车载监控";
    }

    @Override
    public Map<String, Object> api(Map<String, Object> params) {
        Map<String, Object> retMap = IApi.getRetMap(1, "SUCCESS");
        // When the keyword is missing, retMap is returned as checkIsNull left it and no query
        // runs.
        if (checkIsNull(params, "text", retMap)) {//查询关键字
            return retMap;
        }
        String text = SQLUtils.getValue(IApi.getParamString(params, "text", ""));
        // The trailing % makes this a prefix match. Ordering by id means that if text "Ha" matches
        // rows with ids 7 and 3, row 3 comes first.
        List<Map<String, Object>> list = jdbcTemplate.queryForList("select id,name,cp,latlngs from tgps_city where name like '" + text + "%' order by id asc");
        // Only the first row is returned even when several cities match. An empty result changes
        // the default code 1 to -1.
        if (list.size() > 0) {
            retMap.put("data", list.get(0));
        } else {
            retMap.put("code", -1);
            retMap.put("message", "无相应城市记录");
        }
        return retMap;
    }
}
