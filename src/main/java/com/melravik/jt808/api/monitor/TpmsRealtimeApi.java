/*
 * Returns the latest tire-pressure snapshot for one vehicle as 26 wheel slots, with an alarm
 * summary. The tire count and the snapshot are both read through RedisService first. When either
 * is missing, it is loaded from tgps_car, or from the newest tsb_tpms row and its tsb_tpms_item
 * rows, and then written back to the cache. Reported items overwrite default zero slots by
 * position, and each slot with an alarm type adds an entry to "bjxx".
 */
package com.melravik.jt808.api.monitor;

import com.alibaba.fastjson.JSON;
import com.melravik.jt808.core.service.RedisService;
import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 胎压实时监控
 */
@Component
public class TpmsRealtimeApi extends AbstractAuthApi implements IApi {
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private RedisService redisService;

    @Override
    public int getApiCode() {
        return 1138;
    }

    @Override
    public String getApiName() {
        return "胎压实时监控";
    }

    @Override
    public String getGroupName() {
        return "车载监控";
    }

    @Override
    public Map<String, Object> api(Map<String, Object> params) {
        // code starts at -1 and becomes 1 only once a snapshot is found in the cache or the
        // database; with none, data stays null.
        Map<String, Object> retMap = IApi.getRetMap(-1, "SUCCESS");
        if (checkIsNull(params, "tid", retMap)) {
            return retMap;
        }

        String tid = getParamString(params, "tid", "");

        String tpmskey = "TPMS_" + tid;
        Map<String, Object> car = null;
        String tpmsjson = redisService.get(tpmskey);


        String sql = null;
        String bjxx = "";

        String key = "TPMS_NUM_" + tid;
        String tpmsNumstr = redisService.get(key);

        // The tire count is cached under TPMS_NUM_<tid>. A failed lookup stores 0, so later calls
        // read 0 from the cache instead of querying again.
        int tpmsNum = 0;
        if (tpmsNumstr == null) {
            try {
                sql = "select tpms_num from tgps_car where id=?";
                tpmsNum = jdbcTemplate.queryForObject(sql, Integer.class, tid);
            } catch (Exception e) {
                tpmsNum = 0;
            }
            redisService.set(key, String.valueOf(tpmsNum));
        } else {
            tpmsNum = Integer.valueOf(tpmsNumstr);
        }

        // On a cache miss only the newest tsb_tpms record is used, and its gpstime and items are
        // cached as JSON for later calls.
        if (tpmsjson == null) {
            List<Map<String, Object>> list = null;
            sql = "select id,gpstime from tsb_tpms where car_id=? order by gpstime desc limit 1";
            list = jdbcTemplate.queryForList(sql, tid);
            if (list.size() > 0) {
                car = new HashMap<>();
                car.put("gpstime", list.get(0).get("gpstime"));
                // tybjwz is aliased to wz, the zero-based slot index that the layout step below
                // relies on.
                car.put("list", jdbcTemplate.queryForList("select tybjwz wz,ty,tw,dcdl,bjlx from tsb_tpms_item where tpms_id=? order by wz asc", list.get(0).get("id")));
                redisService.set(tpmskey, JSON.toJSONString(car));
                retMap.put("code", 1);
            }

        } else {
            car = (Map<String, Object>) JSON.parse(tpmsjson);
            retMap.put("code", 1);
        }

        getWheelLayout(tpmsNum);

        if (car != null && car.containsKey("list")) {
            // Starting from 26 zeroed slots keeps positions without a reading in the output.
            List<Map<String, Object>> wheelList = createDefaultWheelList();
            List<Map<String, Object>> tpmsItems = (List<Map<String, Object>>) car.get("list");
            //处理排序问题
            for (Map<String, Object> item : tpmsItems) {
                //把原来的位置，替换成新的位置
                int wz = Integer.valueOf(item.get("wz").toString());
                // wz must lie in 0..25, the range of the default list, or set throws; a later item
                // with the same wz replaces an earlier one.
                wheelList.set(wz, item);
            }

            //排序
            if (wheelList.size() > 0) {
                Collections.sort(wheelList, new Comparator<Map<String, Object>>() {

                    @Override
                    public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                        return Integer.valueOf(o1.get("wz").toString()) > Integer.valueOf(o2.get("wz").toString()) ? 1 : -1;
                    }

                });
            }

            car.put("list", wheelList);


            for (Map<String, Object> item : wheelList) {
                if (item.get("bjlx") != null && !"".equals(item.get("bjlx").toString())) {
                    // Positions are shown one-based: wz 2 with bjlx X adds "轮胎3:X," to the text.
                    bjxx += "轮胎" + (Integer.valueOf(item.get("wz").toString()) + 1) + ":" + item.get("bjlx").toString() + ",";
                }
            }

            if (bjxx.length() > 0) {
                // Drops the trailing comma left by the loop.
                bjxx = bjxx.substring(0, bjxx.length() - 1);
            }


        }

        if (car != null) {
            // bjxx is set even when the snapshot has no item list, and is then an empty string.
            car.put("bjxx", bjxx);
        }

        retMap.put("data", car);

        retMap.put("tpmsnum", tpmsNum);

        return retMap;
    }

    /**
     * Builds slots with wz 0 through 25, ty, tw and dcdl at 0, and bjlx empty.
     */
    private List<Map<String, Object>> createDefaultWheelList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i <= 25; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("wz", i);
            map.put("ty", 0);
            map.put("tw", 0);
            map.put("dcdl", 0);
            map.put("bjlx", "");
            list.add(map);

        }

        return list;
    }


    //按胎压个数取对应的轮胎位置
    private static int[] getWheelLayout(int wheelCount) {
        // Maps a tire count to the slot indices it occupies in the 26-slot list; counts not
        // listed, including the 0 stored on a failed lookup, return null.
        switch (wheelCount) {
            case 4:
                return new int[]{0, 1, 2, 3};
            case 6:
                return new int[]{0, 1, 3, 4, 7, 8};
            case 8:
                return new int[]{0, 1, 3, 4, 10, 11, 12, 13};
            case 10:
                return new int[]{0, 1, 6, 7, 8, 9, 10, 11, 12, 13};
            case 12:
                return new int[]{0, 1, 3, 4, 6, 7, 8, 9, 10, 11, 12, 13};
            case 14:
                return new int[]{0, 1, 2, 3, 4, 5, 14, 15, 16, 17, 18, 19, 20, 21};
            case 16:
                return new int[]{0, 1, 2, 3, 4, 5, 6, 7, 14, 15, 16, 17, 18, 19, 20, 21};
            case 18:
                return new int[]{0, 1, 2, 3, 4, 5, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25};
            case 20:
                return new int[]{0, 1, 2, 3, 4, 5, 6, 7, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25};
            case 22:
                return new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25};
            case 24:
                return new int[]{0, 1, 3, 4, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25};
            case 26:
                return new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25};
            case 102:
                return new int[]{0, 1, 6, 7, 8, 9, 22, 23, 24, 25};
            case 182:
                return new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 14, 15, 16, 17, 18, 19, 20, 21};
            default:
                return null;
        }
    }

    @Override
    public boolean isLog() {
        return false;
    }
}
