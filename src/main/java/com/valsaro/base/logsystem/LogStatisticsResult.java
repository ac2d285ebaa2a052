package com.valsaro.base.logsystem;

import java.io.Serializable;

/**
 * LogService 的统计结果，随 BROADCAST_LOG_STATISTICS 广播
 */
public class LogStatisticsResult implements Serializable {

    public final String cause;
    public final int received;
    public final int realtimeSend;
    public final int saved;
    public final int send;
    public final int savedFail;
    public final int logFileNum;

    public LogStatisticsResult(String cause, int received, int realtimeSend, int saved, int send, int savedFail,
            int logFileNum) {
        this.cause = cause;
        this.received = received;
        this.realtimeSend = realtimeSend;
        this.saved = saved;
        this.send = send;
        this.savedFail = savedFail;
        this.logFileNum = logFileNum;
    }
}
