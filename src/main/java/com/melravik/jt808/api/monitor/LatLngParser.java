/*
 * Converts WGS84 coordinates given as JSON text into the offset system the common service reports:
 * BD-09 when it reports baidu, GCJ-02 otherwise. parse takes either one point or a line of points
 * and sends each pair through toOffset.
 */
package com.melravik.jt808.api.monitor;

import com.alibaba.fastjson.JSON;
import com.melravik.jt808.core.service.JT808CommonService;
import com.melravik.jt808.core.utils.LatLngUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/** WGS84坐标转地图偏移坐标，SavePolylineApi.toWgs84Coords 的逆转换 */
@Component
public class LatLngParser {
	@Autowired
	private JT808CommonService commonService;

	/** [lng,lat] 转为 [lng,lat]，[[lng,lat],...] 转为 Double[]{lng,lat} 的列表 */
	public List parse(String latlngs) {
		List coords = (List) JSON.parse(latlngs);
		// The shape is decided from the raw text: text starting with [[ is a list of points,
		// anything else one [lng,lat] pair, wrapped so both return a list.
		if (!latlngs.startsWith("[[")) {
			return Arrays.asList(toOffset(coords));
		}
		List<Double[]> line = new ArrayList<Double[]>();
		for (Object coord : coords) {
			line.add(toOffset((List) coord));
		}
		return line;
	}

	private Double[] toOffset(List coord) {
		double lng = Double.parseDouble(coord.get(0).toString());
		double lat = Double.parseDouble(coord.get(1).toString());
		String s = "baidu".equals(commonService.getOffsetLatlngType()) ? LatLngUtils.wgs84tobd09(lng, lat)
				: LatLngUtils.wgs84togcj02(lng, lat);
		// The converter's result is read as comma-separated text, first field then second.
		String[] arr = s.split(",");
		return new Double[] { Double.parseDouble(arr[0]), Double.parseDouble(arr[1]) };
	}

}
