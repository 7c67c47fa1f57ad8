/*
 * Runs one TimerTask once, after a delay in milliseconds, on its own java.util.Timer: construct
 * the object, then call startTask, and stopTask cancels both the timer and the task. A cancelled
 * Timer throws IllegalStateException on schedule, so a stopped object cannot be started again.
 */
package com.belreza.sdk.utils;

import java.util.Timer;
import java.util.TimerTask;

public class TimeTaskUtils {
    private Timer timer;
    private TimerTask timerTask;
    private long  time;

    public TimeTaskUtils(long time,TimerTask timerTask){
        this.time=time;
        this.timerTask=timerTask;
        if(null==timer)
            timer=new Timer();
    }

    /**
     *开始定时任务
     */
    public void startTask( ){
        LogUtils.d("start oaid task");
        // This is a one-shot schedule. Calling startTask a second time with the same TimerTask
        // throws IllegalStateException.
        timer.schedule(timerTask, time );
    }

    /**
     * 结束定时任务
     */
    public void stopTask(){
        LogUtils.d("stop oaid task");
        if(timer!=null){
            timer.cancel();
            if(timerTask!=null){
                timerTask.cancel();
            }
        }
    }
}
