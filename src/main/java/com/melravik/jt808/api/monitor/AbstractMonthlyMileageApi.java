/*
 * Cuts the date key to six characters, yyyyMM, giving monthly totals.
 */
package com.melravik.jt808.api.monitor;

/** 里程统计(月) */
public abstract class AbstractMonthlyMileageApi extends AbstractDailyMileageApi {

	/** 日期键长度：yyyyMM */
	@Override
	protected int getDateLength() {
		return 6;
	}

}
