/*
 * Strategies that answer, through shouldSend(urgent), whether data may be sent now. The base class
 * and AlwaysSendStrategy always say yes, PassThroughStrategy says yes only for urgent calls, and
 * NetworkStrategy says yes only while Wi-Fi is connected. The interval, daily and three-hour
 * strategies compare the current time with lastRequestTime of the RequestTracker they were built
 * with, so their answer changes only as that recorded time changes.
 */
package com.m4399.stat;

import android.content.Context;

import com.m4399.stat.dispatch.DeviceInfo;
import com.m4399.stat.dispatch.RequestTracker;

/** 发送策略实现类 */
public class SendStrategies{

    /** 发送策略父类 */
    public static class DefaultStrategy{

        public boolean shouldSend(boolean urgent){
            return true;    
        }
    }

    /** 紧急发送策略 */
    public static class PassThroughStrategy extends DefaultStrategy{

        @Override
        public boolean shouldSend(boolean urgent){
            return urgent;
        }
    }
    
    /**
     * 始终发送策略
     */
    public static class AlwaysSendStrategy extends DefaultStrategy{

        @Override
        public boolean shouldSend(boolean urgent){
            return true;
        }
    }

    /** 间隔发送策略 */
    public static class IntervalStrategy extends DefaultStrategy{

        /** 发送时间间隔 */
        private long interval;
        /** 间隔超出上限时使用的发送时间间隔 */
        private static long minInterval = 90 * 1000;
        /** 最大发送时间间隔 */
        private static long maxInterval = 24 * 60 * 60 * 1000;
        /** 发送记录器 */
        private RequestTracker timeRecord;
        
        public IntervalStrategy(RequestTracker timeRecord, long interval){
            this.timeRecord = timeRecord;
            setInterval(interval);
        }

        /** 设置发送间隔时间 */
        public void setInterval(long interval){
            // Intervals above one day are replaced by 90 seconds rather than clamped. For example,
            // two days (172800000 ms) becomes 90000 ms, while one day or less, including zero, is
            // kept as given.
            if(interval <= maxInterval){
                this.interval = interval;
            }else{
                this.interval = minInterval;
            }
        }

        @Override
        public boolean shouldSend(boolean urgent){

            // 紧急情况、直接发送
            if(urgent){
                return true;
            }

            // 判断时间间隔是否满足
            long l = System.currentTimeMillis() - timeRecord.lastRequestTime;
            // This is the elapsed time since the last recorded request. With an interval of 60000
            // and a last request 45 s ago, 45000 < 60000 gives false until 60 s have passed.
            if(l >= interval){
                return true;
            }
            return false;
        }

    }
    
    /**
     * 网络策略
     */
    public static class NetworkStrategy extends DefaultStrategy{
        private Context context = null;

        public NetworkStrategy(Context context){
            this.context = context;
        }

        @Override
        public boolean shouldSend(boolean urgent){
            // The urgent flag is ignored here; only the Wi-Fi state decides.
            return DeviceInfo.isWifiConnected(this.context);
        }
    }

    public static class DailyStrategy extends DefaultStrategy{
        private long interval = 24 * 60 * 60 * 1000;
        private RequestTracker timeRecord;

        public DailyStrategy(RequestTracker timeRecord){
            this.timeRecord = timeRecord;
        }

        @Override
        public boolean shouldSend(boolean urgent){
            // Unlike IntervalStrategy, urgent calls get no bypass; the result is true only once
            // 86400000 ms have passed since the last request.
            long l = System.currentTimeMillis() - timeRecord.lastRequestTime;
            if(l >= interval){
                return true;
            }
            return false;
        }

    }

    public static class ThreeHourStrategy extends DefaultStrategy{
        private final long interval = 3 * 60 * 60 * 1000;
        private RequestTracker timeRecord;

        public ThreeHourStrategy(RequestTracker timeRecord){
            this.timeRecord = timeRecord;
        }

        @Override
        public boolean shouldSend(boolean urgent){
            // The window is 3 × 60 × 60 × 1000 = 10800000 ms, and urgent calls are ignored as in
            // DailyStrategy.
            long l = System.currentTimeMillis() - timeRecord.lastRequestTime;
            if(l >= interval){
                return true;
            }
            return false;
        }
    }
}
