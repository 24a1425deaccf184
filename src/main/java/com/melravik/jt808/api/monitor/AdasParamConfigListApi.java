/*
 * Serves ADAS parameter configuration reads for authenticated calls (API code 1135). With type "2"
 * it returns the items of one parameter in orderindex order; otherwise it returns every row of
 * tsb_param in id order, always under "data" in a status-1 result map.
 */
package com.melravik.jt808.api.monitor;

import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 获取ADAS参数配置列表
 */
@Component
public class AdasParamConfigListApi extends AbstractAuthApi implements IApi {
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public int getApiCode() {
        return 1135;
    }

    @Override
    public String getApiName() {
        return "获取ADAS参数配置列表";
    }

    @Override
    public String getGroupName() {
        return "车载监控";
    }

    @Override
    public Map<String, Object> api(Map<String, Object> params) {
        Map<String, Object> retMap = IApi.getRetMap(1, "SUCCESS");
        String type = IApi.getParamString(params, "type", "");
        List<Map<String, Object>> list = null;

        // Any other type, including a missing one that defaults to an empty string, falls through
        // to the full parameter list.
        if ("2".equals(type)) {
            // There is no null check here: a missing paramid is bound as an empty string rather
            // than rejected.
            String paramid = IApi.getParamString(params, "paramid", "");
            list = jdbcTemplate.queryForList("select * from tsb_param_item where param_id=? order by orderindex asc", paramid);

        } else {
            list = jdbcTemplate.queryForList("select * from tsb_param order by id asc");
        }

        retMap.put("data", list);

        return retMap;
    }

}
