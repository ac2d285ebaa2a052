package com.valsaro.partner;

import com.valsaro.base.logsystem.bean.UserActionLogItem;

/**
 * 频道/分类访问行为统计
 */
public class ActionLogItem extends UserActionLogItem {

    public void setType(String type) {
        put("type", type);
    }

    public void setStype(String stype) {
        put("stype", stype);
    }
}
