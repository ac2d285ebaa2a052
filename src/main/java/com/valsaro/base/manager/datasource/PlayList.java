package com.valsaro.base.manager.datasource;

import java.util.ArrayList;

/**
 * 播放列表，记录当前播放位置和分页信息
 */
public class PlayList<T> extends ArrayList<T> {
    private int playOrder = 0;
    private int total;
    private int currentPage;
    private int pageSize;

    public int getPlayOrder() {
        return playOrder;
    }

    public void setPlayOrder(int playOrder) {
        this.playOrder = playOrder;
    }

    public int getPlayOrderType() {
        return 0;
    }

    public T getCurrentItem() {
        return playOrder >= 0 && playOrder < size() ? get(playOrder) : null;
    }

    public boolean hasNext() {
        return playOrder + 1 < size();
    }

    public T getNextItem() {
        return hasNext() ? get(++playOrder) : null;
    }

    public boolean hasPreviouse() {
        return playOrder > 0;
    }

    public T getPreviousItem() {
        return hasPreviouse() ? get(--playOrder) : null;
    }

    /**
     * 当前位置之后剩余的个数
     */
    public int leftOver() {
        return size() - 1 - playOrder;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean needLoadMore() {
        return total > size();
    }

    @Override
    public void clear() {
        super.clear();
        playOrder = 0;
    }
}
