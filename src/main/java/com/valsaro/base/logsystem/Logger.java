package com.valsaro.base.logsystem;

import com.valsaro.base.logsystem.bean.Logable;

/**
 * 统计入口：所有 log 经此交给 LogService
 */
public class Logger {

    public static void log(Logable item) {
        LogService.getInstance().sendItem(LogService.CMD_LOG_RECEIVED, item);
    }
}
