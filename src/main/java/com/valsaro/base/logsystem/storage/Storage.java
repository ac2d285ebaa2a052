/*
 * Buffers log entries in memory and writes each full batch as one JSON string to a new file under
 * a base directory. store adds to a shared Vector; when its size reaches the constructor's limit,
 * flushCacheToFile takes the batch, converts it with JsonTool, names a file from the current time
 * plus the subclass suffix and hands both to saveToFile. saveLogItemsToFile writes a given list to
 * a given file through the same writer. Without setBaseDir, generateSaveFile throws and the
 * flushed batch is not written.
 */
package com.valsaro.base.logsystem.storage;

import android.text.TextUtils;

import com.valsaro.base.log.SdkLogger;
import com.valsaro.base.logsystem.bean.LogItem;
import com.valsaro.base.logsystem.bean.Logable;
import com.valsaro.base.parser.JsonTool;
import com.valsaro.base.utils.FileUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Vector;

public abstract class Storage {
    protected static final String VIDEO_PLAY_FILE_SUFFIX = ".vp";
    protected static final String USER_ACTION_FILE_SUFFIX = ".ua";
    protected static final String PLAY_QUALITY_FILE_SUFFIX = ".pq";
    
	protected String mBaseDir;
	/**
	 * A limit of 0 or 1 flushes on every store call, since the size check runs after the add.
	 */
	protected int mMaxCacheCount = 0;
	protected Vector<Logable> mItems = new Vector<Logable>();

    private OnLogSavedListener mOnLogSavedListener;
    private OnFailLogSavedListener mOnFailLogSavedListener;

	public Storage(int maxCacheCount) {
		mMaxCacheCount = maxCacheCount;
	}
	
	public void setBaseDir(String baseDir) {
		mBaseDir = baseDir;
	}
	
	/**
	 * Synchronized so the add, the check and the flush act as one step; with a limit of 3, the
	 * third call writes all three entries and leaves the cache empty.
	 */
	public synchronized void store(Logable item) {
		mItems.add(item);
		
		if (mItems.size() >= mMaxCacheCount) {
			flushCacheToFile();
		}
	}
	
    File generateSaveFile() throws Exception {
        if (!FileUtil.makesureMakeDir(new File(mBaseDir))) {
            throw new RuntimeException("Parent dir isnot exist");
        }
        
        String suffix = getFileSuffix();
        // The name is the current milliseconds plus the suffix, e.g. 1234.ua; an existing file of
        // that name is returned as it is and its contents are later replaced.
        File file = new File(mBaseDir + File.separator + System.currentTimeMillis() + suffix);
        if (file.exists()) {
            return file;
        } else {
            boolean created = FileUtil.makesureCreateFile(file);
            if (created) { return file; }
        }
        
        return null;
	}
	
	private void flushCacheToFile() {		
    	// The cache is emptied before conversion, so a batch that fails to convert or to get a
    	// file is not kept for a later flush.
    	List<Logable> items = new Vector<Logable>();
    	items.addAll(mItems);
		mItems.clear();
    	
    	String json = convertToJson(items);
    	if (TextUtils.isEmpty(json)) { return; }
    	
		File file = null;
        try {
            file = generateSaveFile();
        } catch (Exception e) {
            SdkLogger.e("can not generate save file");
        }
    	
        if (file == null) { return; }
        
		// The saved listener fires only after a successful write, on the thread that called store.
		saveToFile(json, file, new OnSaveResultListener() {
		    
            @Override
            public void onSave(boolean succeed) {
                if (mOnLogSavedListener != null && succeed) {
                    mOnLogSavedListener.onSaved();
                }
            }
        });
	}
	
	/**
	 * Success is reported to the fail-log listener rather than the saved listener, and the JSON is
	 * not checked for null or empty first.
	 */
	public void saveLogItemsToFile(List<Logable> items, File file) throws Exception {
		String json = convertToJson(items);
		
		saveToFile(json, file, new OnSaveResultListener() {
            
            @Override
            public void onSave(boolean succeed) {
                if (mOnFailLogSavedListener != null && succeed) {
                    mOnFailLogSavedListener.onFailLogSaved();
                }
            }
        });
	}
	
	public abstract String getFileSuffix();
	
	public abstract List<LogItem> readLogItemsFromFile(File file) throws Exception;
	
    /**
     * The return in finally yields null after any exception from list2Json has been logged.
     */
    private String convertToJson(List<Logable> items) {
    	String ret = null;
    	try {
    		ret = JsonTool.list2Json(items);
    		SdkLogger.d("ret:" + ret);
    	} catch (Exception ex) {
    		SdkLogger.e("convertToJson:" + ex.toString(), ex);
    	} finally {
    		return ret;
    	}
    }
 
    private void saveToFile(String itemJson, File file, OnSaveResultListener listener) {
    	SdkLogger.d("saveLog, content:" + itemJson);
    	SdkLogger.d("saveLog, file:" + file.getAbsolutePath());
        
        boolean succeed = true;
        
    	BufferedWriter writer = null;
	    try {
        	FileUtil.makesureCreateFile(file);
        	// FileOutputStream opens without append, so earlier contents of the file are replaced
        	// by itemJson.
        	writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
			writer.write(itemJson);
        } catch (Exception e) {
            succeed = false;
        	SdkLogger.e(e.toString(), e);
        } finally {
			if (writer != null) {
				try {
			    	writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	    // On failure the file is deleted, and the listener then gets false.
	    if(!succeed){
	    	try {
		    	if(writer != null){
		    		writer.close();
		    	}
		    	file.delete();
	    	} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    if (null != listener) {
            listener.onSave(succeed);
        }
    }
    
    public void setOnLogSavedListener(OnLogSavedListener listener) {
        mOnLogSavedListener = listener;
    }
    
    public void setOnFailLogSavedListener(OnFailLogSavedListener listener) {
        mOnFailLogSavedListener = listener;
    }
    
    public interface OnLogSavedListener {
        
        void onSaved();
    }
    
    public interface OnFailLogSavedListener {
        
        void onFailLogSaved();
    }
    
    private interface OnSaveResultListener {
        
        void onSave(boolean succeed);
    }
}
