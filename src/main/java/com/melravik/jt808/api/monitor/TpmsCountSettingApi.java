/*
 * Stores how many tyre-pressure sensors a vehicle has (API code 1139). After checking that tid and
 * tpmsnum are present, it writes the count to Redis under TPMS_NUM_<tid> and then to tpms_num of
 * the tgps_car row with that id.
 */
package com.melravik.jt808.api.monitor;

import com.melravik.jt808.core.service.RedisService;
import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 胎压个数设置
 */
@Component
public class TpmsCountSettingApi extends AbstractAuthApi implements IApi {
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private RedisService redisService;

    @Override
    public int getApiCode() {
        return 1139;
    }

    @Override
    public String getApiName() {
        return "胎压个数设置";
    }

    @Override
    public String getGroupName() {
        return "车载监控";
    }

    @Override
    public Map<String, Object> api(Map<String, Object> params) {
        Map<String, Object> retMap = IApi.getRetMap(1, "SUCCESS");
        // checkIsNull fills retMap, and the method returns it at once, so nothing is written when
        // either parameter is missing.
        if (checkIsNull(params, "tid", retMap)) {
            return retMap;
        }

        if (checkIsNull(params, "tpmsnum", retMap)) {
            return retMap;
        }

        String tid = getParamString(params, "tid", "");
        String tpmsnum = getParamString(params, "tpmsnum", "");

        String key = "TPMS_NUM_" + tid;
        // The Redis write comes first, so the cached value stays set even when the database update
        // below throws.
        redisService.set(key, tpmsnum);

        String sql;
        try {
            sql = "update tgps_car set tpms_num=? where id=?";
            jdbcTemplate.update(sql, tpmsnum, tid);
        } catch (Exception e) {
            //缺字段
            sql = "alter table tgps_car add tpms_num int DEFAULT 0;";
            // Any exception from the first update leads to adding tpms_num with default 0 and
            // retrying once; a failure here propagates out of api.
            jdbcTemplate.update(sql);

            sql = "update tgps_car set tpms_num=? where id=?";
            jdbcTemplate.update(sql, tpmsnum, tid);

        }
        return retMap;
    }
}
