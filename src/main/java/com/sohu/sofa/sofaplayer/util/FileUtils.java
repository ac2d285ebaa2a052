/*
 * File-system helpers for the player's preload cache and its log file: creating, sizing and
 * emptying the cache directory, appending log lines, and copying files or assets. clearCache,
 * getCacheSize and saveLog do their disk work on the RxJava io scheduler and hand any callback to
 * the Android main thread; the other methods run synchronously on the caller's thread. The cache
 * methods all work under Constants.CACHE_PATH, and getCachePath names each entry by
 * Utils.string2MD5 of its URL.
 */
package com.sohu.sofa.sofaplayer.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.sohu.sofa.sofaplayer.bean.SVRequestItem;
import com.sohu.sofa.sofaplayer.listener.OnClearCacheListener;
import com.sohu.sofa.sofaplayer.listener.OnGetCacheSizeListener;
import com.valsaro.base.log.SdkLogger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.List;

public enum FileUtils {
    INSTANCE;
    public enum Path{
        FILE,
        CACHE
    }

    /**
     * 100*1024*1024 = 104,857,600 bytes, well inside int range.
     */
    public static final int VIDEO_CACHE_LIMIT = 100*1024*1024;

    private static List<SVRequestItem> sSVRequestItems;
    /**
     * 创建文件夹
     * @param path      路径
     */
    public static boolean createDirs(String path){
        // TextUtils.isEmpty also covers null, so a null or empty path returns false without
        // touching the disk.
        if(TextUtils.isEmpty(path)){
            return false;
        }
        File file = new File(path);
        //文件夹是否已经存在
        if(!file.exists()){
            // mkdirs also creates missing parents and returns false on failure. An existing path
            // returns true even if it is a regular file.
            return file.mkdirs();
        }
        return true;
    }

    public static String getCachePath(String url){
        // The path is CACHE_PATH, a slash, then Utils.string2MD5 of the url; nothing on disk is
        // created here.
        return Constants.CACHE_PATH +"/" +Utils.string2MD5(url);
    }

    /**创建缓存文件夹*/
    public static void checkCacheDir(){
        // A regular file already at CACHE_PATH counts as existing, so in that case no directory is
        // created.
        if(!FileUtils.exist(Constants.CACHE_PATH)){
            FileUtils.createDirs(Constants.CACHE_PATH);
        }
    }



    public static void clearCache(final OnClearCacheListener listener){
        // Empties the cache folder: deleteFolder removes files at every depth but keeps the
        // folders, including CACHE_PATH itself.
        Observable.just(Constants.CACHE_PATH)
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // deleteFolder catches its own exceptions, so a failure inside it does not
                        // reach onError and still ends in onClearCacheSuccess.
                        FileUtils.deleteFolder(new File(s));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onClearCacheError();
                    }

                    @Override
                    public void onComplete() {
                        listener.onClearCacheSuccess();
                    }
                });
    }

    public static void getCacheSize(final OnGetCacheSizeListener listener){
        Observable.just(0)
                .map(new Function<Integer, Float>() {
                    @Override
                    public Float apply(Integer integer) throws Exception {
                        long size = getCacheSize();
                        float sizeM = 0;
                        if(size != 0){
                            // Converts bytes to megabytes, e.g. 3,145,728 / 1024 / 1024 = 3.0; an
                            // empty or missing folder yields 0.
                            sizeM = (float)size / 1024f/1024f;
                        }
                        return sizeM;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Float>() {
                    @Override
                    public void accept(Float aFloat) throws Exception {
                        listener.onGetCacheSize(aFloat);
                    }
                });
    }

    /**
     * Returns 0 if the folder is missing; exceptions are printed and not rethrown.
     */
    private static long getCacheSize(){
        long size = 0;
        File file = new File(Constants.CACHE_PATH);
        try{
            if (file.exists()) {
                size = getFolderSize(file);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 判断是否有SD卡
     */
    public static boolean isSdcardAvaliable(){
        String sdStatus = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        if(sdStatus.equals(Environment.MEDIA_MOUNTED)){
            return true;
        }
        return false;
    }

    /**
     * 是否存在可用空间
     * @param size          数据的大小（byte）
     */
    public static boolean isAvaiableSpace(long size){
        boolean ishasSpace = false;
        if(isSdcardAvaliable()) {
            String sdcard = Environment.getExternalStorageDirectory().getPath();
            StatFs statFs = new StatFs(sdcard);
            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            // Free bytes are available blocks times block size, e.g. 1,000 blocks of 4,096 bytes
            // give 4,096,000. Because the comparison is strict, a request of exactly that size
            // returns false.
            long availableSpare = (blocks * blockSize);
            if (availableSpare > size) {
                ishasSpace = true;
            }
        }

        return ishasSpace;
    }

    /**
     * 文件是否存在
     * @param path
     * @return      true:存在
     */
    public static boolean exist(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Deletes every regular file below folder, recursing into subfolders, but leaves every
     * directory in place, folder included. If folder is missing or not a directory, listFiles
     * returns null and the resulting exception is caught, so nothing happens.
     */
    public static void deleteFolder(File folder) {
        try {
            File[] files = folder.listFiles();     //声明目录下所有的文件 files[];

            for (int i = 0; i < files.length; i++) { //遍历目录下所有的文件
                if (files[i].isDirectory()) { //判断是否文件夹
                    deleteFolder(files[i]);   //递归删除目录中的子目录下
                } else {
                    files[i].delete();         //删除
                }
            }

        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(String pathUrl) {
        if (TextUtils.isEmpty(pathUrl)) {
            return;
        } else {
            File mFile = new File(pathUrl);
            deleteFile(mFile);
        }
    }

    /**
     * Unlike deleteFolder, this also removes directories, children first, since File.delete cannot
     * remove a non-empty directory. A missing file is a no-op.
     */
    public static void deleteFile(File mFile) {
        if (mFile.exists()) {
            if (mFile.isFile()) {
                mFile.delete();
            } else if (mFile.isDirectory()) {
                File files[] = mFile.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            mFile.delete();
        }
    }


    /**
     * Sums the lengths of all regular files below folder recursively. A listing that fails throws
     * inside the try and is caught, so that level returns what it had summed so far (0 for a
     * missing folder), while parent levels keep counting.
     */
    public static long getFolderSize(File folder){
        long folderSize = 0;
        try{
            File fileList[] = folder.listFiles();
            for(int i=0;i<fileList.length;i++){
                if(fileList[i].isDirectory()){
                    folderSize += getFolderSize(fileList[i]);
                }else{
                    folderSize += fileList[i].length();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return folderSize;
    }

    /**
     * synchronized covers only building and subscribing the chain; the write itself runs later on
     * an io thread, outside this lock.
     */
    public synchronized static void  saveLog(String msg){
        Observable.just(msg)
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        try{
                            SdkLogger.i("write log");
                            StringBuilder sb = new StringBuilder();
                            // Each entry is the time from Utils.timeStampToTime, one space, then
                            // the message.
                            sb.append(Utils.timeStampToTime(System.currentTimeMillis())).append(" ").append(s);
                            File file = new File(Constants.LOG_PATH);
                            if(!file.exists()){
                                file.createNewFile();
                            }
                            // FileWriter is opened with append true, so earlier entries are kept.
                            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(Constants.LOG_PATH, true));
                            try{
                                // The line break is written before the entry, so a new log file
                                // starts with a blank line.
                                bufferedWriter.newLine();
                                bufferedWriter.write(sb.toString());
                                bufferedWriter.flush();
                            }finally {
                                bufferedWriter.close();
                            }
                        }catch (IOException e){
                            e.printStackTrace();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**字符串保存到文件*/
    public static void bufferSave(String data, String filePath){
        // Replaces any existing file: it is deleted, recreated and written with append false.
        // IOExceptions are only printed, so callers get no signal of failure.
        try{
            File file = new File(filePath);
            if(file.exists()){
                file.delete();
            }
            file.createNewFile();
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(filePath, false));
            bufferedWriter.write(data);
            bufferedWriter.flush();
            bufferedWriter.close();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Instance method, reached through FileUtils.INSTANCE. transferTo copies from position 0 for
     * the size of src into des, which FileOutputStream creates or truncates; IOExceptions
     * propagate to the caller.
     */
    public void copyFile(File src, File des) throws IOException {

        FileChannel inputChannel = new FileInputStream(src).getChannel();
        FileChannel outputChannel = new FileOutputStream(des).getChannel();
        try {
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
        } finally {
            if (inputChannel != null) {
                inputChannel.close();
            }
            if (outputChannel != null) {
                outputChannel.close();
            }
        }
    }

    /**
     * Creates path with its parents if needed, then copies the asset named filename to
     * path/filename in 8,192-byte chunks, overwriting an existing file. Returns false if the
     * folder cannot be made or on any IOException, such as a missing asset.
     */
    public static boolean copyAssets(Context context, String path, String filename) {
        File fileDir = new File(path);
        if (!fileDir.exists()) {
            if (!fileDir.mkdirs()) {
                SdkLogger.e("cannot create directory.");
                return false;
            }
        }

        try {
            InputStream inputStream = context.getResources().getAssets().open(filename);
            File outFile = new File(fileDir, filename);
            OutputStream outputStream = new FileOutputStream(outFile);
            byte[] buffer = new byte[8192];
            int rc;
            while ((rc = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, rc);
            }
            inputStream.close();
            outputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

}
