/*
 * Loads a Spring XML context from the classpath and starts every IJT808ThreadService bean it
 * defines, giving each as many threads as it reports. All threads of a service share that one bean
 * instance.
 */
package com.melravik.jt808.api;

import com.melravik.jt808.core.IJT808ThreadService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class App 
{
	private final static Logger logger = LoggerFactory.getLogger(App.class);
	public static void main( String[] args )
	{
		String configFileName="spring.xml";
		// Only the first argument is used, replacing the default config name.
		if(args!=null&&args.length>0){
			configFileName=args[0];
		}
		ApplicationContext ac=
				new ClassPathXmlApplicationContext(new String[]{configFileName});
		Map<String,IJT808ThreadService> services=ac.getBeansOfType(IJT808ThreadService.class);
		for(IJT808ThreadService service:services.values()){
			logger.info("正在启动【"+service.getName()+",线程数:"+service.getThreadNum()+"】...");
			System.out.println("正在启动【"+service.getName()+",线程数:"+service.getThreadNum()+"】...");
			for(int i=0;i<service.getThreadNum();i++){
				// The cast fails with ClassCastException if a service bean does not also implement
				// Runnable.
				Thread th=new Thread((Runnable)service, service.getName());
				th.start();
			}
		}
	}
}
