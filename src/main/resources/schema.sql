create table if not exists tgps_car (
	id varchar(32) not null primary key,
	carno varchar(50), sim varchar(50), cjh varchar(50), czxm varchar(50), tel varchar(50), pinpai varchar(50),
	online int default 0, stime varchar(14), etime varchar(14),
	lat decimal(10,6), lng decimal(10,6), speed decimal(10,1), direction int, location varchar(200), acc int,
	gpstime varchar(14), systime varchar(14), status bigint, remark varchar(200),
	create_time varchar(14), modify_time varchar(14),
	channel_num int default 0, group_name varchar(100), tpms_num int default 0
);
create table if not exists tgps_group (id bigint not null auto_increment primary key, name varchar(100));
create table if not exists tgps_group_car (group_id bigint, car_id varchar(32));
create table if not exists tgps_car_tdh (car_id varchar(32), tdh varchar(10), name varchar(50));
create table if not exists tgps_car_photo (
	id bigint not null auto_increment primary key, tid varchar(32), tdh varchar(10), mid varchar(32), path varchar(500),
	speed decimal(10,1), gpstime varchar(14), systime varchar(14)
);
create table if not exists tgps_xcjl (
	id bigint not null auto_increment primary key, car_id varchar(32), type varchar(2), stime varchar(14),
	speed decimal(10,1), lc decimal(12,2), time2 bigint
);
create table if not exists tgps_mileage (car_id varchar(32), dtlc decimal(12,2), create_time varchar(8));
create table if not exists tgps_charge_record (tid varchar(32), time bigint, stime varchar(14));
create table if not exists tgps_pls (
	id bigint not null auto_increment primary key, name varchar(100), type int, num varchar(50), latlngs text,
	user_id varchar(32), is_map int, color varchar(20), radius varchar(20), create_time varchar(14), modify_time varchar(14)
);
create table if not exists tgps_pls_instance (
	id bigint not null auto_increment primary key, name varchar(100), car_ids text, group_ids text, fence_ids varchar(200),
	group_ids2 text, is_all int, type int, status int, exe_class varchar(200),
	create_time varchar(14), modify_time varchar(14), user_id varchar(32)
);
create table if not exists tgps_city (id bigint not null auto_increment primary key, name varchar(100), cp varchar(100), latlngs text);
create table if not exists tgps_mark_html (
	id bigint not null auto_increment primary key, text varchar(500), style varchar(500), status varchar(2),
	lat varchar(20), lng varchar(20), create_time varchar(14), modify_time varchar(14), user_id varchar(32)
);
create table if not exists tsb_bsd (id varchar(32) not null primary key, car_id varchar(32), bjlx varchar(50), speed decimal(10,1), gpstime varchar(14));
create table if not exists tsb_tpms (id varchar(32) not null primary key, car_id varchar(32), bjlx varchar(50), speed decimal(10,1), gpstime varchar(14));
create table if not exists tsb_tpms_item (tpms_id varchar(32), tybjwz int, ty decimal(10,1), tw decimal(10,1), dcdl decimal(10,1), bjlx varchar(100));
create table if not exists tsb_adas_file (adas_id varchar(32), file_name varchar(200), file_type varchar(10), file_length bigint, path varchar(500));
create table if not exists tsb_param (id bigint not null auto_increment primary key);
create table if not exists tsb_param_item (param_id bigint, orderindex int);
create table if not exists tlingx_user (
	id varchar(32) not null primary key, account varchar(50), password varchar(100), status int,
	login_count int default 0, last_login_time varchar(14), last_login_ip varchar(50)
);
create table if not exists tlingx_login_log (userid varchar(50), ip varchar(50), message varchar(200), ts varchar(14));
create table if not exists tlingx_config (code varchar(100) not null primary key, value varchar(1000));
create table if not exists tgps_alarm (car_id varchar(32), bjlx varchar(50), gpstime varchar(14));
create table if not exists tgps_video_traffic (car_id varchar(32), ll decimal(14,2), create_time varchar(14));
create table if not exists tgps_video_server (
	type varchar(2), push_address varchar(200), pull_address varchar(200), api_address varchar(200), api_secret varchar(100)
);
