/*
 * Issues a login token for the open API after a chain of checks, each returning early with its own
 * code: shared apitoken, IP whitelist, software authorization, non-empty credentials, account
 * existence, enabled status, then salted MD5 password match. On success it increments the user's
 * login count, stores the login time and IP, and puts a TokenUtils token in the response.
 * Unknown-account and wrong-password failures are also written to tlingx_login_log.
 */
package com.melravik.jt808.api.query;

import com.melravik.service.AuthorizationService;
import com.melravik.service.MelravikService;
import com.melravik.service.UserService;
import com.melravik.utils.TokenUtils;
import com.melravik.utils.Utils;
import com.melravik.web.api.IApi;
import com.melravik.web.api.impl.AbstractApi;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/*
 * 接口编号：1200
 * 接口名称：获取token
 */
@Component
public class TokenApi extends AbstractApi{
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private UserService userService;
	@Autowired
	private MelravikService melravikService;
	@Autowired
	private AuthorizationService authService;

	@Override
	public Map<String, Object> api(Map<String, Object> params) {
		Map<String, Object> retMap = IApi.getRetMap(1, "SUCCESS");
		if(checkIsNull(params, retMap, new String[] {"account","password","apitoken"})) {
			return retMap;
		}
		
		String account = IApi.getParamString(params, "account", "");
	   	String password = IApi.getParamString(params, "password", "");
	   	String strIps = melravikService.getConfigValue("melravik.login.white.ips", "");
	   	String loginIp = IApi.getParamString(params, "X-Real-IP", "");

	   	String apitoken = IApi.getParamString(params, "apitoken", "");
	   	// When gps.api.apitoken is not configured, the supplied apitoken is compared against
	   	// whatever melravikService.uuid() returns instead.
	   	String configApitoken=melravikService.getConfigValue("gps.api.apitoken",melravikService.uuid());
	   	if(!apitoken.equals(configApitoken)) {
	   		retMap.put("code", -1);
			retMap.put("message", "登录失败，参数apicode无效！");
			return retMap;
	 	}
	   	
	 	if(Utils.isNotNull(strIps)&&!(","+strIps+",").contains(","+loginIp+",")&&!",127.0.0.1,localhost,".contains(","+loginIp+",")) {
			retMap.put("code", -91);
			retMap.put("message", "登录失败，IP不在白名单之内！");
			return retMap;
		}
	 	
		if(!authService.isAuthorized()) {
			retMap.put("code", -92);
			retMap.put("message", "登录失败，软件未授权！");
			return retMap;
		}
		
	
		//参数不可以为空
		if("".equals(account)||"".equals(password)) {
			retMap.put("code", -1);
			retMap.put("message", "登录失败，参数不可为空！");
			return retMap;
		}
		
		// Trimming happens after the empty check, so a value of only spaces passes that check and
		// is then looked up as an empty string.
		account=account.trim();
		password=password.trim();
		
		String sql;
		//判断用户信息是否正确
		sql="select * from tlingx_user where account=?";
		// Counting first lets an unknown account return a normal failure, because
		// JdbcTemplate.queryForMap throws when no row matches; the log row stores the typed
		// account in its userid column.
		if(melravikService.queryForInt("select count(*) from tlingx_user where account=?", new Object[] {account})==0) {
			retMap.put("code", -1);
			retMap.put("message", "登录失败，账号或密码错误！");
			jdbcTemplate.update("insert into tlingx_login_log(userid,ip,message,ts) values(?,?,?,?)",
					new Object[]{account,loginIp,"账号或密码错误",Utils.getTime()});
			return retMap;
		}
		
		Map<String, Object> user = jdbcTemplate.queryForMap(sql, new Object[] {account.trim()});
		if(user!=null) {
			// status is compared as text, so only a value whose toString is 1 may log in; a
			// disabled user gets no login-log row.
			if(!"1".equals(user.get("status").toString())) {
				retMap.put("code", -1);
				retMap.put("message", "登录失败，用户已被禁止登录！");
				return retMap;
			}
			String oldPassword=user.get("password").toString();
			//数据库密码为32位MD5值后接盐值
			String salt=oldPassword.substring(32);
			StringBuilder ss = new StringBuilder();
			ss.append(Utils.md5(password)).append(salt);
			if(!ss.toString().equals(oldPassword)) {
				retMap.put("code", -1);
				retMap.put("message", "登录失败，账号或密码错误！");
				jdbcTemplate.update("insert into tlingx_login_log(userid,ip,message,ts) values(?,?,?,?)",
						new Object[]{account,loginIp,"账号或密码错误",Utils.getTime()});
				return retMap;
			}
			//账号密码验证成功，更新登录时间、登录次数、登录IP
			jdbcTemplate.update("update tlingx_user set login_count=login_count+1,last_login_time=?,last_login_ip=? where account=?",
	   				new Object[] {Utils.getTime(),loginIp,account});
			// The token is built from the bean userService returns for the trimmed account, with
			// 604800000L as the second argument.
			retMap.put("token",  TokenUtils.getToken(userService.getTokenBean(account),604800000L));
		}
		return retMap;
	}

	@Override
	public int getApiCode() {
		return 1200;
	}

	@Override
	public String getApiName() {
		return "获取TOKEN";
	}

	@Override
	public String getGroupName() {
		return "API-开放接口";
	}

}
