package com.valsaro.base.manager;

import com.valsaro.base.manager.strategy.Result;
import com.valsaro.base.player.BasePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 各清晰度、码率的播放资源列表
 */
public class ResultList {
    private final List<Result> mResults = new ArrayList<>();
    private Result mCurResult;

    public void add(String uri, MediaResource.StreamType streamType, MediaResource.Definition definition,
            MediaResource.PlayRate playRate, MediaResource.FileType fileType) {
        MediaResource mr = new MediaResource(streamType, definition, playRate, fileType, uri);
        add(new Result(mr.supportedBy() == MediaResource.SUPPORT_BY_SYSTEM ? BasePlayer.TYPE_SYSTEM
                : BasePlayer.TYPE_SOFA, mr));
    }

    public void add(Result result) {
        mResults.add(result);
    }

    public void clear() {
        mResults.clear();
        mCurResult = null;
    }

    public boolean isEmpty() {
        return mResults.isEmpty();
    }

    /**
     * 按清晰度排序
     */
    public void sort() {
        Collections.sort(mResults, new Comparator<Result>() {
            @Override
            public int compare(Result a, Result b) {
                return a.mMediaResource.mDefinition.compareTo(b.mMediaResource.mDefinition);
            }
        });
    }

    public Result getCurResult() {
        return mCurResult;
    }

    /**
     * 取指定清晰度；没有时取低于它的最近清晰度，再取高于它的，最后取第一个
     */
    public Result getResultByDefinition(MediaResource.Definition definition) {
        Result lower = null;
        Result higher = null;
        for (Result r : mResults) {
            int diff = r.mMediaResource.mDefinition.compareTo(definition);
            if (diff == 0) {
                mCurResult = r;
                return r;
            }
            if (diff < 0 && (lower == null || r.mMediaResource.mDefinition.compareTo(lower.mMediaResource.mDefinition) > 0)) {
                lower = r;
            } else if (diff > 0 && (higher == null || r.mMediaResource.mDefinition.compareTo(higher.mMediaResource.mDefinition) < 0)) {
                higher = r;
            }
        }
        Result result = lower != null ? lower : higher != null ? higher : mResults.isEmpty() ? null : mResults.get(0);
        if (result != null) {
            mCurResult = result;
        }
        return result;
    }

    public Result getResultByDefinitionAndType(MediaResource.Definition definition, int type) {
        for (Result r : mResults) {
            if (r.mType == type && r.mMediaResource.mDefinition == definition) {
                return r;
            }
        }
        return null;
    }

    public Result getResultForDlnaByDefinition(MediaResource.Definition definition) {
        for (Result r : mResults) {
            if (r.mMediaResource.mDefinition == definition) {
                return r;
            }
        }
        return null;
    }

    public List<MediaResource.Definition> getSupportDefinitions() {
        List<MediaResource.Definition> list = new ArrayList<>();
        for (Result r : mResults) {
            if (!list.contains(r.mMediaResource.mDefinition)) {
                list.add(r.mMediaResource.mDefinition);
            }
        }
        return list;
    }

    public List<MediaResource.Definition> getDlnaSupportDefinitions() {
        List<MediaResource.Definition> list = new ArrayList<>();
        for (Result r : mResults) {
            if (r.mType == BasePlayer.TYPE_DLNA && !list.contains(r.mMediaResource.mDefinition)) {
                list.add(r.mMediaResource.mDefinition);
            }
        }
        return list;
    }

    public List<MediaResource.PlayRate> getSupportPlayRates() {
        List<MediaResource.PlayRate> list = new ArrayList<>();
        for (Result r : mResults) {
            if (!list.contains(r.mMediaResource.mPlayRate)) {
                list.add(r.mMediaResource.mPlayRate);
            }
        }
        return list;
    }
}
