package com.valsaro.base.logsystem.storage;

import com.valsaro.base.logsystem.bean.LogItem;
import com.valsaro.base.logsystem.bean.UserActionLogItem;
import com.valsaro.base.parser.JsonTool;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class UserActionStorage extends Storage {

    public UserActionStorage(int maxCacheCount) {
        super(maxCacheCount);
    }

    @Override
    public String getFileSuffix() {
        return USER_ACTION_FILE_SUFFIX;
    }

    @Override
    public List<LogItem> readLogItemsFromFile(File file) throws Exception {
        String json = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        return new ArrayList<LogItem>(JsonTool.json2List(json, UserActionLogItem.class));
    }
}
