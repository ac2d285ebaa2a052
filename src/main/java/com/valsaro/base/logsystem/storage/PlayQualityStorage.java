package com.valsaro.base.logsystem.storage;

import com.valsaro.base.logsystem.bean.LogItem;
import com.valsaro.base.logsystem.bean.PlayQualityLogItem;
import com.valsaro.base.parser.JsonTool;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class PlayQualityStorage extends Storage {

    public PlayQualityStorage(int maxCacheCount) {
        super(maxCacheCount);
    }

    @Override
    public String getFileSuffix() {
        return PLAY_QUALITY_FILE_SUFFIX;
    }

    @Override
    public List<LogItem> readLogItemsFromFile(File file) throws Exception {
        String json = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        return new ArrayList<LogItem>(JsonTool.json2List(json, PlayQualityLogItem.class));
    }
}
