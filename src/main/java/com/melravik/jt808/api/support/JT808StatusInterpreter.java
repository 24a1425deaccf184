/*
 * Parses a status value as a long and returns the injected alarm service's result for it, falling
 * back to an empty string; input conversion always yields null.
 */
package com.melravik.jt808.api.support;

import com.melravik.jt808.core.service.JT808AlarmService;
import com.melravik.model.impl.AbstractInterpreter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JT808StatusInterpreter extends AbstractInterpreter {

	private static final long serialVersionUID = -707776362279162551L;

	@Autowired
	private JT808AlarmService alarmService;
	
	public JT808StatusInterpreter() {
		super("JT808StatusInterpreter", "JT808状态消息格式转换");
	}
	
	@Override
	public Object input(Object data) throws Exception {
		return null;
	}

	@Override
	public Object output(Object data) throws Exception {
		try{
			// Null data, non-numeric text such as "abc", or any exception from the service all end
			// in an empty string.
			if(data==null) return "";
			
			long status = Long.parseLong( data.toString() );
			return alarmService.handleStatus(status);
		}catch(Exception e){
			return "";
		}
	}

}
