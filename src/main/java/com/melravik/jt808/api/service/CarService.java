/*
 * Imports spreadsheet rows of cars into a group, keyed by the numeric id in column 0. Each row
 * either inserts a new tgps_car record with default tracking values or updates the descriptive
 * columns of an existing one. The car's group link is then replaced, and its channel rows are
 * rebuilt from column 7. After all rows, every car's group_name is refreshed, and a summary of
 * insert and update counts is returned.
 */
package com.melravik.jt808.api.service;

import com.alibaba.fastjson.JSON;
import com.melravik.jt808.core.service.JT808CommonService;
import com.melravik.jt808.core.utils.Utils;
import com.melravik.service.MelravikService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component("CarService")
public class CarService {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private JT808CommonService jt808CommonService;
	@Autowired
	private MelravikService melravikService;
	
	public String importCar(List<Map<Integer, Object>> list,String groupId){
		int insertCount = 0,updateCount=0;
		String time = Utils.getTime();
		try{
			for (Map<Integer, Object> map : list) {
				String id = map.get(0).toString();
				if(Utils.isNumber(id)){
					// Columns 2 to 7 default to "-", so the map.get(7).toString() below never
					// meets null and blank cells are stored as "-".
					for(int i = 2;i<=7;i++){
						if(map.get(i)==null) map.put(i, "-");
					}
					System.out.println(JSON.toJSONString(map));
					int count = melravikService.queryForInt("select count(*) from tgps_car where id=?", id);
					// New cars get fixed defaults (offline, preset coordinates, placeholder
					// timestamps, status 1); existing cars have only the six descriptive columns
					// overwritten.
					if(count==0){
						int t = jdbcTemplate.update("insert into tgps_car"
								+ "(id,carno,sim,cjh,czxm,tel,pinpai,online,stime,etime,lat,lng,speed,direction,location,acc,gpstime,systime,status,remark,create_time,modify_time) "
								+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", 
								id,
								map.get(1),
								map.get(2),
								map.get(3),
								map.get(4),
								map.get(5),
								map.get(6),
								0,
								"",
								"",
								39.916385,
								116.396621,
								0,
								0,
								0,
								0,
								"20000101010101",
								"20000101010101",
								1,
								"",
								time,
								time
						);
						insertCount+=t;
					}else{
						int t =jdbcTemplate.update("update tgps_car "
							+ "set carno=?,sim=?,cjh=?,czxm=?,tel=?,pinpai=? where id=?",
							map.get(1),
							map.get(2),
							map.get(3),
							map.get(4),
							map.get(5),
							map.get(6),
							id
						);
						updateCount+=t;
					}
					
					// Deleting first leaves the car linked only to the given group.
					jdbcTemplate.update("delete from tgps_group_car where car_id=?",id);
					jdbcTemplate.update("insert into tgps_group_car(group_id,car_id) values(?,?)", groupId,id);
					//更新关联通道
					String tdhs = map.get(7).toString();
					if(Utils.isNotNull(tdhs)){
						// A "-", including the placeholder for an empty cell, keeps the existing
						// channels; otherwise "1，2" becomes rows (1, CH-1) and (2, CH-2).
						if(tdhs.indexOf("-") ==-1){
							tdhs = tdhs.replace("，", ",");
							String[] tdh = tdhs.split(",");
							jdbcTemplate.update("delete from tgps_car_tdh where car_id=?", id);							
							for(int j=0;j<tdh.length;j++){
								if(!Utils.isNull(tdh[j])){
									jdbcTemplate.update("insert into tgps_car_tdh"
										+ "(car_id,tdh,name) "
										+ "values(?,?,?)"
										, id
										,tdh[j]
										,"CH-"+tdh[j]
									); 
								}
							}
							//更新channelNum
							jdbcTemplate.update("update tgps_car set channel_num=(select count(*) from tgps_car_tdh where car_id=?) where id=?",id,id);
						}
					}
				}
			}
			// Runs once over all cars and takes the name of the highest group_id each car is
			// linked to.
			jdbcTemplate.update("update tgps_car t set group_name=(select name from tgps_group where id =(select max( group_id) from tgps_group_car where car_id=t.id)) ");
			return String.format("导入%s条数据，更新%s条数据，合计：%s。", insertCount,updateCount,insertCount+updateCount);
		}catch(Exception e){
			e.printStackTrace();
			return e.getMessage();
		}
	}
}
