/*
 * Handles API code 1116, saving a named point, line or polygon for the user in the token. Required
 * fields are checked first. The coordinates are then converted from the map's offset system to
 * WGS84, and the converted JSON is inserted as a new tgps_pls row or written over an existing one.
 * The converter is chosen by the common service's offset type setting. Exceptions from parsing or
 * the database are not caught here and pass to the caller.
 */
package com.melravik.jt808.api.monitor;

import com.alibaba.fastjson.JSON;
import com.melravik.jt808.core.service.JT808CommonService;
import com.melravik.jt808.core.utils.LatLngUtils;
import com.melravik.jt808.core.utils.Utils;
import com.melravik.utils.TokenUtils;
import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractAuthApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 保存点、线、面几何图形
 */
@Component
public class SavePolylineApi extends AbstractAuthApi implements IApi {
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private JT808CommonService commonService;

    @Override
    public int getApiCode() {
        return 1116;
    }

    @Override
    public String getApiName() {
        return "保存点线面几何图形";
    }

    @Override
    public String getGroupName() {
        return "车载监控";
    }

    @Override
    public Map<String, Object> api(Map<String, Object> params) {
        Map<String, Object> retMap = IApi.getRetMap(1, "数据保存成功");
        // Each check returns retMap at once when checkIsNull reports true, so later fields go
        // unchecked and nothing is saved.
        if (checkIsNull(params, "name", retMap)) {//名称
            return retMap;
        }
        if (checkIsNull(params, "type", retMap)) {//类型
            return retMap;
        }
        if (checkIsNull(params, "num", retMap)) {//编号
            return retMap;
        }
        if (checkIsNull(params, "latlngs", retMap)) {//经纬坐标
            return retMap;
        }
        String id = IApi.getParamString(params, "id", "");
        String melravikToken = IApi.getParamString(params, "lingxtoken", "");
        String userId = TokenUtils.getTokenData(melravikToken).getUserId();
        String name = IApi.getParamString(params, "name", "");//名称
        String type = IApi.getParamString(params, "type", "");//类型
        String num = IApi.getParamString(params, "num", "");//编号
        String latlngs = IApi.getParamString(params, "latlngs", "");//经纬坐标
        String time = Utils.getTime();
        // Conversion happens before either write, so the table holds WGS84 coordinates whether the
        // row is new or updated.
        latlngs = toWgs84Coords(latlngs);//处理偏移经纬度
        if (Utils.isNull(id)) {//保存
            // A new row gets the same time in both create_time and modify_time.
            jdbcTemplate.update("insert into tgps_pls(name,type,num,latlngs,create_time,modify_time,user_id) values(?,?,?,?,?,?,?)", new Object[]{name, type, num, latlngs, time, time, userId});
        } else {//修改
            // The user_id condition limits the update to rows owned by the token's user, so
            // another user's id matches no row. type is not set here, so a shape keeps its
            // original type.
            jdbcTemplate.update("update tgps_pls set name=?,num=?,latlngs=?,modify_time=? where id=? and user_id=?", new Object[]{name, num, latlngs, time, id, userId});
        }
        return retMap;
    }

    /**
     * 转化偏移经纬度类型，转WGS84
     *
     * @param latlngs 单点或多点坐标的JSON数组字符串
     * @return 转换后的WGS84坐标JSON字符串
     */
    public String toWgs84Coords(String latlngs) {
        System.out.println("getOffsetLatlngType:" + commonService.getOffsetLatlngType());
        // Input starting with "[[" is read as a list of coordinate pairs, and anything else as one
        // pair. Elements 0 and 1 of each pair go to the converter in that order. An offset type of
        // "baidu" selects bd09towgs84, and any other value selects gcj02towgs84.
        if (latlngs.startsWith("[[")) {//[[4.9E-324,4.9E-324],[2.1E-45,3.2E-44],[5.0E-45,5.0E-45]]
            List coords = (List) JSON.parse(latlngs);
            List wgs84Coords = new ArrayList<>();
            for (Object coord : coords) {
                List coordList = (List) coord;
                if ("baidu".equals(commonService.getOffsetLatlngType())) {
                    // The converter's result is split on the comma and parsed back into a Double
                    // pair, so [[a,b],[c,d]] comes out as [[x1,y1],[x2,y2]].
                    String coordStr = LatLngUtils.bd09towgs84(Double.parseDouble(coordList.get(0).toString()), Double.parseDouble(coordList.get(1).toString()));
                    String[] coordArr = coordStr.split(",");
                    wgs84Coords.add(new Double[]{Double.parseDouble(coordArr[0]), Double.parseDouble(coordArr[1])});
                } else {//高德
                    String coordStr = LatLngUtils.gcj02towgs84(Double.parseDouble(coordList.get(0).toString()), Double.parseDouble(coordList.get(1).toString()));
                    String[] coordArr = coordStr.split(",");
                    wgs84Coords.add(new Double[]{Double.parseDouble(coordArr[0]), Double.parseDouble(coordArr[1])});
                }
            }
            return JSON.toJSONString(wgs84Coords);
        } else {//[4.9E-324,4.9E-324]
            // A single pair is converted the same way but returned as a flat two-element array
            // rather than a nested one.
            List coord = (List) JSON.parse(latlngs);
            String[] coordArr;
            if ("baidu".equals(commonService.getOffsetLatlngType())) {
                String coordStr = LatLngUtils.bd09towgs84(Double.parseDouble(coord.get(0).toString()), Double.parseDouble(coord.get(1).toString()));
                coordArr = coordStr.split(",");
            } else {//高德
                String coordStr = LatLngUtils.gcj02towgs84(Double.parseDouble(coord.get(0).toString()), Double.parseDouble(coord.get(1).toString()));
                coordArr = coordStr.split(",");
            }
            return JSON.toJSONString(new Double[]{Double.parseDouble(coordArr[0]), Double.parseDouble(coordArr[1])});
        }
    }
}
