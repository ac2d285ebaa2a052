package com.valsaro.base.manager.datasource;

/**
 * mkey 变更监听
 */
public interface MkeyListener {
    void onMkeyChanged(String uid, String mkey, long aid, long vid);
}
