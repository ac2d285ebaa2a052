package com.sohu.adsdk.upload.lock;

/**
 * 进程信息库的锁对象（synchronized (DbLock.class)）
 */
public final class DbLock {
    private DbLock() {
    }
}
