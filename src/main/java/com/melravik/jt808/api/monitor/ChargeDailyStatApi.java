/*
 * Computes, for a set of vehicles and a day range, each vehicle's total charging time in hours.
 * Vehicle ids come from the given groups through GroupService, plus any ids listed in tids. For
 * each id, the car number is read from tgps_car and the charge durations in tgps_charge_record are
 * summed. The result is a list with one map per vehicle, holding the car number under "date" and
 * the hours, to one decimal, under "count".
 */
package com.melravik.jt808.api.monitor;

import com.alibaba.fastjson.JSON;
import com.melravik.jt808.core.service.GroupService;
import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 充电统计(天)
 */
@Component
public class ChargeDailyStatApi extends AbstractAuthApi implements IApi {
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private GroupService groupService;

    @Override
    public int getApiCode() {
        return 1137;
    }

    @Override
    public String getApiName() {
        return "充电统计(天)";
    }

    @Override
    public String getGroupName() {
        return "车载监控";
    }

    @Override
    public Map<String, Object> api(Map<String, Object> params) {
        Map<String, Object> retMap = IApi.getRetMap(1, "SUCCESS");
        // Both time bounds are required; when checkIsNull reports a missing one, retMap is
        // returned as it stands.
        if (checkIsNull(params, "stime", retMap)) {
            return retMap;
        }
        if (checkIsNull(params, "etime", retMap)) {
            return retMap;
        }

        String tids = getParamString(params, "tids", "");
        String gids = getParamString(params, "gids", "[]");
        String stime = getParamString(params, "stime", "");
        String etime = getParamString(params, "etime", "");

        // tids and gids are JSON arrays of ids; gids defaults to an empty array so the group
        // lookup always gets a list, while tids may parse to null, which the check below covers.
        List tidArr = (List) JSON.parse(tids);
        List gidArr = (List) JSON.parse(gids);

        Set<String> carIds = groupService.getCarIdsByGroupIds(gidArr.toArray());
        if (tidArr != null) {
            carIds.addAll(tidArr);
        }

        List<Map<String, Object>> retList = new ArrayList<>();

        List<Map<String, Object>> list = null;

        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
        // stime and etime are epoch milliseconds, and only their calendar day in the default time
        // zone is used below.
        Date stimeDate = new Date(Long.parseLong(stime));
        Date etimeDate = new Date(Long.parseLong(etime));

        //一个时间段内的，所有车辆的，充电统计
        for (String tid : carIds) {
            Map<String, Object> map = new HashMap<>();
            try {
                // The car number goes under the "date" key, and a tid with no tgps_car row shows
                // "-".
                map.put("date", jdbcTemplate.queryForObject("select carno from tgps_car where id=?", String.class, tid));
            } catch (EmptyResultDataAccessException e) {
                map.put("date", "-");
            }
            String sql = "select sum(time) seconds from tgps_charge_record where tid=? and stime>=? and stime<=?";
            // The bounds widen to whole days as 14-digit yyyyMMddHHmmss strings, so every record
            // starting on either end day is included.
            list = jdbcTemplate.queryForList(sql, tid, sf.format(stimeDate) + "000000", sf.format(etimeDate) + "235959");
            // SUM over no matching rows gives one row with a null value, so both empty cases
            // report "0".
            if (list.size() == 0) {
                map.put("count", "0");
            } else if (list.get(0).get("seconds") == null) {
                map.put("count", "0");

            } else {
                Integer seconds = Integer.parseInt(list.get(0).get("seconds").toString());
                // Integer division cuts the seconds to whole minutes before dividing by 60.0: 5430
                // s gives 90 min and then "1.5".
                map.put("count", String.format("%.1f", seconds / 60 / 60.0f));

            }

            retList.add(map);
        }

        retMap.put("data", retList);

        return retMap;
    }

}
