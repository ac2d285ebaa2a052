package com.valsaro.base.logsystem.bean;

import com.valsaro.base.logsystem.LogService;

/**
 * 用户行为统计，类型 0
 */
public class UserActionLogItem extends LogItem {

    /** 行为 id，不为 null */
    public String getActionId() {
        return get("url");
    }

    public String getExtraInfo() {
        return get("memo");
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public String toUrl() {
        return LogService.DOMAIN_API_OTT_ACTION + toQuery();
    }
}
