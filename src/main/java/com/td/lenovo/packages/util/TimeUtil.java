/*
 * Formats times given in epoch seconds, either as a rough age relative to now or as a month, day,
 * hour and minute string.
 */
package com.td.lenovo.packages.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    public static String converTime(long dataOfTime) {
        String timestr = null;
        long nowTime = System.currentTimeMillis() / 1000;
        long timeDiffer = nowTime - dataOfTime;
        // Each band uses integer division and a strict greater-than, so a difference of 7200 gives
        // "2小时前" and exactly 86400 gives "24小时前"; differences of 60 or less, future times
        // included, give "1分钟内".
        if (timeDiffer > 86400) {
            timestr = timeDiffer / 86400 + "天前";
        } else if (timeDiffer > 3600) {
            timestr = timeDiffer / 3600 + "小时前";
        } else if (timeDiffer > 60) {
            timestr = timeDiffer / 60 + "分钟前";
        } else {
            timestr = "1分钟内";
        }
        return timestr;
    }
    
    /**
     * 转换成 "MM月dd日 HH:mm" 的时间样式（参数为秒）
     */
    public static String getStandardTime(long times){
    	SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
    	// Seconds are scaled to milliseconds for Date; the format uses the device's default time
    	// zone.
    	Date date = new Date(times*1000);
    	return sdf.format(date);
    	
    }
}
