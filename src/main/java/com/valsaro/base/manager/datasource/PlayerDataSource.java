/*
 * Supplies the player with play items and their play info. Callers fill an input list through
 * setDataSource or appendDataSource, then request(type, extras) starts one worker thread that
 * loads the current, next, previous or indexed item, checks member access and posts the result.
 * Worker threads never call listeners directly: each threadNotify* method waits while paused, then
 * posts a Message to internalHandler, whose handleMessage turns it into a listener or callback
 * call on the handler's thread. The input, album, relative and keyword lists and currentItem are
 * shared between these threads, and the atomic flags gate loading, pausing, cancelling and
 * release.
 */
package com.valsaro.base.manager.datasource;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sohu.ott.ad.AdPlayerManager;
import com.valsaro.base.api.RequestParam;
import com.valsaro.base.api.exception.SohuParseException;
import com.valsaro.base.api.exception.SohuPlayerException;
import com.valsaro.base.api.exception.SohuSecurityException;
import com.valsaro.base.log.SdkLogger;
import com.valsaro.base.manager.PlayInfo;
import com.valsaro.base.manager.datasource.DataSource.LoadingStateListener.BizzType;
import com.valsaro.base.utils.AppContext;
import com.valsaro.sdk.entity.SohuPlayitemBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 错误的分类	4000未知错误 4001非法的AppKey 4002解析错误 4003数据连接错误
 * 4006playinfo不能为空
 */
public final class PlayerDataSource implements DataSource {
    /**
     * Cached current item. getCurrentPlayItem fills it lazily from inputItems, setDataSource
     * clears it, and getNearBy or getVideoAt replace it when they switch to another item.
     */
    private PlayItem currentItem;
    /**
     * Delay in milliseconds before MSG_LOAD_ALBUM asks for another album page, used when the
     * current item was not found in the pages loaded so far.
     */
    private static final int DELAY_LOAD_ALBUM = 2000;
    /**
     * listener
     */
    protected CallBack mCallback;
    /**
     * Receives start, complete and failed loading events plus the next/previous state; release
     * sets it to null, so every notify path checks it first.
     */
    protected LoadingStateListener mLoadingListener;
    protected PlaylistListener playlistListener;
    protected PlayItemListener playitemListener;

    /**
     * 列表数据
     */
    protected PlayList<PlayItem> inputItems;
    /**
     * Album episode list, grown one page at a time by requestAlbumList; it stays null until the
     * first page arrives.
     */
    protected PlayList<PlayItem> albumItems;
    /**
     * The relative and keyword lists are only read here: as fallbacks in getNextItem and as list
     * type 2 in getVideoList, where a non-empty relative list always wins.
     */
    protected PlayList<PlayItem> relativeItems;
    protected PlayList<PlayItem> keywordItems;
    /**
     * Set by setKeyword; starts empty.
     */
    protected String keyword = "";

    /**
     * Monitor for waitPaused: worker threads wait on it while bPaused is true, and request,
     * setCurrent, both setDataSource variants and release clear the flag and call notifyAll under
     * it.
     */
    protected Object lockPaused = new Object();
    /**
     * Monitor that getNextItem waits on while the relative list is still loading.
     */
    private final Object lockWaitRelative = new Object();

    protected Context mContext;
    /**
     * 用于子线程和主线程之间的数据以及UI控制操作,
     */
    protected Handler internalHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Workers woken by release may still post afterwards, so the flag is checked here as
            // well as the queue being cleared in release.
            if (bReleased.get() || msg == null) {
                return;
            }
            internalHandleMessage(msg);
            super.handleMessage(msg);
        }
    };

    /**
     * 加载、暂停、释放、取消等状态标志
     */
    protected AtomicBoolean isLoadingPlayinfo;
    /**
     * Like isLoadingPlayinfo, which lets only one of getCurrent, getNearBy or getVideoAt run at a
     * time, this flag allows only one album page load at a time.
     */
    protected AtomicBoolean isLoadingAlbumList;
    /**
     * While this is true, getNextItem blocks for the relative list instead of falling through to
     * the other fallbacks.
     */
    protected AtomicBoolean isLoadingRelativeVideoList;
    protected AtomicBoolean isLoadingSearchVideoList;
    /**
     * bPaused holds worker threads in waitPaused. bReleased turns every later request and message
     * into a no-op. bCanceled is set by setCurrent and setDataSource and cleared by the next
     * request; while it is set, internalHandleMessage discards results of work started for the old
     * source.
     */
    protected AtomicBoolean bPaused;
    protected AtomicBoolean bReleased;
    protected AtomicBoolean bCanceled;
    /**
     * True only while getNextItem is blocked on lockWaitRelative.
     */
    protected AtomicBoolean isWaitingRelative;

    /*
     * Internal signals.
     */
    protected static final int MSG_LOAD_ALBUM = 992;
    /**
     * The codes run consecutively from 992: success 993, failed 994, start 995, video list 996,
     * next/previous 997; play info is 999 and user is 1000.
     */
    protected static final int MSG_NOTIFY_SUCCESS = MSG_LOAD_ALBUM + 1;
    protected static final int MSG_NOTIFY_FAILED = MSG_NOTIFY_SUCCESS + 1;
    protected static final int MSG_NOTIFY_START = MSG_NOTIFY_FAILED + 1;
    protected static final int MSG_NOTIFY_VIDEOLIST = MSG_NOTIFY_START + 1;
    protected static final int MSG_NOTIFY_NEXTPREVIOUS = MSG_NOTIFY_VIDEOLIST + 1;
    protected static final int MSG_NOTIFY_PLAYINFO = 999;
    protected static final int MSG_NOTIFY_USER = MSG_NOTIFY_PLAYINFO + 1;

    /**
     * handleException only logs this one, so neither success nor failure reaches the listener for
     * it.
     */
    public static class GetMKeyException extends Exception {
    }

    /**
     * All flags start false, and no list exists until setDataSource or appendDataSource creates
     * inputItems.
     */
    public PlayerDataSource(Context mContext) {
        this.mContext = mContext;
        isLoadingPlayinfo = new AtomicBoolean(false);
        isLoadingAlbumList = new AtomicBoolean(false);
        isLoadingRelativeVideoList = new AtomicBoolean(false);
        isLoadingSearchVideoList = new AtomicBoolean(false);
        bPaused = new AtomicBoolean(false);
        bReleased = new AtomicBoolean(false);
        bCanceled = new AtomicBoolean(false);
        isWaitingRelative = new AtomicBoolean(false);
    }

    /**
     * Called on worker threads before each post, so a paused source holds its results on the
     * worker instead of queuing them. The check is a single if rather than a loop, so one
     * notifyAll releases the thread even if pause was set again meanwhile; an interrupt also ends
     * the wait.
     */
    protected void waitPaused() {
        synchronized (lockPaused) {
            if (bPaused.get()) {
                try {
                    SdkLogger.d("threadGet wait lockPaused");
                    lockPaused.wait();
                    SdkLogger.d("threadGet wait lockResumed");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the handler thread and returns whether msg.what was a known code. Once released, or
     * while canceled, messages are consumed with false and never delivered, so results of work
     * started before setCurrent or setDataSource are lost.
     */
    protected boolean internalHandleMessage(Message msg) {
        SdkLogger.d("INTERNAL:what?" + msg.what + ",arg1:" + msg.arg1 + ",arg2:" + msg.arg2);
        if (bReleased.get()) {
            SdkLogger.w("INTERNAL:released? true");
            return false;
        }

        if (bCanceled.get()) {
            SdkLogger.w("INTERNAL:canceled? true");
            return false;
        }

        boolean bProceed = true;
        switch (msg.what) {
            case MSG_NOTIFY_PLAYINFO:
                // A play-info result that arrives while paused is dropped, not kept for the
                // resume.
                if (bPaused.get()) {
                    SdkLogger.w("try to notify playinfo, but bPaused");
                } else {
                    // arg2 carries the BizzType ordinal set by threadNotifyPlayer; arg1 carried
                    // only the delay.
                    BizzType type = BizzType.valueOf(msg.arg2);
                    PlayItem item = (PlayItem) msg.obj;
                    PlayInfo info = item.createPlayInfo();
                    // Every delivered play info is marked as having a next item, whatever the
                    // lists hold.
                    if(info != null) info.putNextExist(true);
                    notifyPlayer(type, item, info);
                }
                break;
            case MSG_NOTIFY_SUCCESS:
                // Success carries its type as an ordinal in arg1, whereas failed and start
                // messages carry the BizzType object itself in obj.
                notifySuccess(BizzType.valueOf(msg.arg1), msg.obj);
                break;
            case MSG_NOTIFY_FAILED:
                // The text given to threadNotifyFailed is not carried in the Message, so the
                // listener always receives an empty string here.
                notifyFailed((BizzType) msg.obj, msg.arg1, "");
                break;
            case MSG_NOTIFY_START:
                notifyStart((BizzType) msg.obj);
                break;
            case MSG_NOTIFY_VIDEOLIST:
                notifyPlayerList(msg.arg1, (PlayList<PlayItem>) msg.obj);
                break;
            case MSG_NOTIFY_NEXTPREVIOUS:
                // 1 means true and 0 means false, as threadNotifyNextPrevious packs them.
                boolean next = msg.arg1 == 1;
                boolean previous = msg.arg2 == 1;
                notifyNextPreviousState(next, previous);
                break;
            case MSG_LOAD_ALBUM:
                // Delayed album retry scheduled by loadAlbumListDelay; requestAlbumList itself
                // returns early if a page load is still running.
                requestAlbumList();
                break;
            default:
                bProceed = false;
        }
        return bProceed;
    }

    /**
     * Passed into the PlayItem runnable* loaders, which run on worker threads. Start and failure
     * events go through the handler, while onPlayflowStart calls mCallback directly on the calling
     * thread.
     */
    protected BizzListener bizzListener = new BizzListener() {

        @Override
        public void onStart(BizzType type) {
            threadNotifyStart(type);

        }

        @Override
        public void onFailed(BizzType type, int errorCode, String msg) {
            SdkLogger.e("onFailed type:[" + type + "]" + errorCode + ",msg:" + msg);
            threadNotifyFailed(type, errorCode, msg);
        }

        @Override
        public void onPlayflowStart(PlayItem item, int order) {
            mCallback.onStart(item, order);

        }

    };

    /*
     * internal methords
     */

    private void loadAlbumListDelay() {
        // Scheduled through the handler, so the retry runs on its thread after 2000 ms and is
        // dropped if the source was released or canceled by then.
        internalHandler.sendEmptyMessageDelayed(MSG_LOAD_ALBUM, DELAY_LOAD_ALBUM);
    }

    /**
     * Converts the list to builders for the playlist listener. hasMore is true for a null list or
     * one that still needs loading; the downloadable flag comes from the current item only for
     * page 1 and is false otherwise.
     */
    private void notifyPlayerList(int pageNo, PlayList<PlayItem> list){
        if (playlistListener != null) {
            
            playlistListener.onPlaylistUpdated(PlayItem.PlayItemUtil.itemsToBuilders(list),
                    pageNo, (list == null || list.needLoadMore()),
                             pageNo == 1 && getCurrentPlayItem().canDownload());
        }
    }

    /**
     * Delivers one loaded item. The item listener first gets the item's builder, index and current
     * list type, then mCallback gets the play info, then the loading listener gets success.
     * Without a callback, the item listener is skipped but success is still reported. A null or
     * empty info becomes failure 4006 instead.
     */
    private void notifyPlayer(BizzType type, PlayItem item, PlayInfo info) {
        if (info != null && !info.isEmpty()) {
            if (mCallback != null) {
                if (playitemListener != null) {
                    SdkLogger.d("item: " + item.debug() + ",next?" + isNextExist() + ",prev?"
                            + isPreviousExist() + ",item.index:" + item.index + "item.hasAlbum()："
                            + item.hasAlbum() + ",albumItems.leftOver():"
                            + (albumItems == null ? 0 : albumItems.leftOver()));
                    SohuPlayitemBuilder builder = item.toBuilder();
                    playitemListener.onPlayItemChanged(builder, item.index,
                            getCurrentListType());
                    SdkLogger.d("notifyPlayer " + ((item.hasAlbum() && (albumItems == null || albumItems.size() == 0)) ? true : false));
                }
                mCallback.onPlayInfo(info);
            } else {
                SdkLogger.d("mCallback == null");
            }
            notifySuccess(type, info);
            // Reset after delivery, so the start position given with this item is used only once.
            item.startPosition = 0;
        } else {
            SdkLogger.w("notifyCallback detail:info.isEmpty()");
            notifyFailed(type, 4006, "info empty");
        }
    }

    /**
     * Blocking call on the shared player client from AppContext. Its parse, security, player and
     * IO exceptions propagate so that handleException can map them to error codes.
     */
    protected <T> T syncRequest(RequestParam<T> param) throws SohuParseException,
            SohuSecurityException,
            SohuPlayerException, IOException {
        return AppContext.getInstance().getPlayerClient().request(param);
    }

    protected void notifyNextPreviousState(boolean next, boolean previous) {
        if (mLoadingListener != null) {
            mLoadingListener.notifyNextPreviousState(next, previous);
        }

    }

    /**
     * Each threadNotify* method runs on a worker thread: it first waits out a pause, then posts to
     * internalHandler, so listener calls happen on the handler's thread.
     */
    protected void threadNotifyVideoList(int pageno, PlayList<PlayItem> list) {
        SdkLogger.d("threadNotifyVideoList:" + pageno + ",list total:"
                + (list == null ? 0 : list.getTotal()));
        waitPaused();
        Message msg = Message.obtain();
        msg.what = MSG_NOTIFY_VIDEOLIST;
        msg.arg1 = pageno;
        msg.obj = list;
        internalHandler.sendMessage(msg);
    }

    /**
     * 用于在切换视频的时候能把预约的任务去掉。
     */
    protected final void removeScheduledPlayerNotify() {
        SdkLogger.d("removeScheduledPlayerNotify");
        if (internalHandler != null) {
            // Covers delayed messages too, so a pending delayed delivery of the earlier item
            // cannot fire after a switch.
            internalHandler.removeMessages(MSG_NOTIFY_PLAYINFO);
        }
    }

    protected final void threadNotifyNextPrevious(boolean next, boolean previous) {
        SdkLogger.d("threadNotifyNextPrevious:" + next + "," + previous);
        waitPaused();
        Message msg = Message.obtain();
        msg.what = MSG_NOTIFY_NEXTPREVIOUS;
        msg.arg1 = next ? 1 : 0;
        msg.arg2 = previous ? 1 : 0;
        if (internalHandler != null) {
            internalHandler.sendMessage(msg);
        }
    }

    protected final void notifyStart(BizzType type) {
        if (mLoadingListener != null) {
            mLoadingListener.onStartLoading(type);
            SdkLogger.d("notify start:" + type);
        }
    }
    
    protected final void notifySuccess(BizzType type, Object obj) {
        // After release, both notify methods return silently, and release has also set the
        // listener to null.
        if (bReleased.get()) {
            return;
        }
        SdkLogger.w("notifySuccess : type = " + type);
        if (mLoadingListener != null) {
            mLoadingListener.onLoadingComplete(type, obj);
        } else {
            SdkLogger.w("notifySuccess : listener == null");
        }
    }

    protected final void notifyFailed(BizzType type, int errorCode, String msg) {
        if (bReleased.get()) {
            return;
        }

        if (mLoadingListener != null) {
            SdkLogger
                    .w("notifyFailed : (" + type + ")" + errorCode + "(" + msg + ")");
            // The fourth argument is always null on this path.
            mLoadingListener.onLoadingFailed(type, errorCode, msg, null);
        } else {
            SdkLogger.w("notifyFailed : listener == null(" + type + ")" + errorCode +
                        "(" + msg + ")");
        }
    }

    protected final void threadNotifySuccess(BizzType type, Object obj) {
        SdkLogger.d("threadNotifySuccess : (" + type + ")");
        waitPaused();
        Message msg = Message.obtain();
        msg.what = MSG_NOTIFY_SUCCESS;
        msg.obj = obj;
        // Encoded as an ordinal and decoded with BizzType.valueOf(int) in internalHandleMessage.
        msg.arg1 = type.ordinal();
        if (internalHandler != null) {
            internalHandler.sendMessage(msg);
        }
    }

    protected final void threadNotifyFailed(BizzType type, int errorCode) {
        threadNotifyFailed(type, errorCode, "");
    }

    protected final void threadNotifyStart(BizzType type) {
        SdkLogger.d("threadNotifyStart : " + type);
        waitPaused();
        Message msg = Message.obtain();
        msg.what = MSG_NOTIFY_START;
        msg.obj = type;
        if (internalHandler != null) {
            internalHandler.sendMessage(msg);
        }
    }

    protected final void threadNotifyFailed(BizzType type, int errorCode, String msg) {
        SdkLogger.w("threadNotifyFailed : (" + type + ")" + errorCode + "(" + msg + ")");
        waitPaused();
        Message message = Message.obtain();
        message.what = MSG_NOTIFY_FAILED;
        message.obj = type;
        message.arg1 = errorCode;
        if (internalHandler != null) {
            internalHandler.sendMessage(message);
        }
    }

    protected Handler getRequestHandler() {
        return internalHandler;
    }

    /**
     * Maps a worker-thread exception to an error code and posts a failure: parse 4002, security
     * 4001, player exception 4002 with its message, IOException 4003, unsupported operation 4011,
     * and anything else 4000 with its message. GetMKeyException is only logged, so the listener
     * gets no result at all for it.
     */
    protected void handleException(BizzType type, Exception e) {
        SdkLogger.e("type:[" + type + "]" + e.toString());
        e.printStackTrace();
        if (e instanceof SohuParseException) {
            SdkLogger.e(e.toString());
            threadNotifyFailed(type, 4002, "parse error");
        } else if (e instanceof SohuSecurityException) {
            SdkLogger.e(e.toString());
            threadNotifyFailed(type, 4001, "illegal appkey");
        } else if (e instanceof SohuPlayerException) {
            SdkLogger.e(e.toString());
            threadNotifyFailed(type, 4002, e.getMessage());
        } else if (e instanceof IOException) {
            SdkLogger.e(e.toString());
            threadNotifyFailed(type, 4003, e.getMessage());
        } else if (e instanceof UnsupportedOperationException) {
            SdkLogger.e(e.toString());
            threadNotifyFailed(type, 4011, "not surport"); //$NON-NLS-1$
        } else if (e instanceof GetMKeyException) {
            SdkLogger.e(e.toString());
        } else {
            threadNotifyFailed(type, 4000, e.getMessage());
        }
    }

    /**
     * Lazily caches the current item of inputItems, so setDataSource or appendDataSource must have
     * created the input list first. The cache lasts until setDataSource clears it or a switch
     * replaces it.
     */
    private PlayItem getCurrentPlayItem(){
        if(currentItem == null){
            currentItem = inputItems.getCurrentItem();
        }
        return currentItem;
    }
    /**
     * Posts the play info for item and replaces any delivery still queued. With a delay of 0 or
     * less it is queued at once; otherwise it fires after that many milliseconds, for example 500
     * ms later on the handler thread, unless another call or release removes it first.
     */
    protected final void threadNotifyPlayer(final BizzType type, final PlayItem item,
                                            int delay) {
        SdkLogger.d("threadNotifyPlayer:" + type + ",delayMillis:" + delay);
        waitPaused();
        removeScheduledPlayerNotify(); // 只保留最后一个任务。其他的都会被去掉
        Message message = Message.obtain();
        message.what = MSG_NOTIFY_PLAYINFO;
        message.arg1 = delay;
        message.arg2 = type.ordinal();
        message.obj = item;
        if (internalHandler != null) {
            if (delay > 0) {
                internalHandler.sendMessageDelayed(message, delay);
            } else {
                internalHandler.sendMessage(message);
            }
        }else{
            SdkLogger.w("threadNotifyPlayer: internalHandler == null");
        }

    }

    /**
     * Plays item unless member checks block it; with isPlayNow false it returns without posting
     * anything. When an ad player proxy exists, or the item is not a partner item, the item plays.
     * It is blocked only when it has no mKey, fee is not 2 and tvSetIsFee is 1. In that case
     * TVMKEYFAILED is reported as a success with null data and nothing is posted to the player.
     */
    private void checkAdvertAndPlay(PlayItem item, boolean isPlayNow) throws Exception {
        SdkLogger.d("checkAdvert?" + isPlayNow);
        boolean isPartner = item instanceof PartnerItem;
        if (!isPlayNow) {
            return;
        }
        boolean isPlay = true;
        // Single-pass loop used as a breakable block; each break keeps isPlay true.
        do {
            if(item == null) break;
            if(AdPlayerManager.getInstance().getAdPlayerProxy() != null){
                break;
            }
            PartnerItem partnerItem = null;
            try {
                // A non-partner item makes the cast throw. The catch leaves partnerItem null, and
                // the check below then lets the item play.
                partnerItem = (PartnerItem) item;
            } catch (Exception e) {
                SdkLogger.d("checkAdvertAndPlay PlayItem2PartnerItem invalid");
            }

            // 会员播放，鉴权失败
            if (partnerItem == null || partnerItem.getmKey() != null || partnerItem.fee == 2
                    || partnerItem.tvSetIsFee != 1) {
                break;
            }
            SdkLogger.d("会员电视剧鉴权失败"); //$NON-NLS-1$
            threadNotifySuccess(BizzType.TVMKEYFAILED, null);
            isPlay = false;
        } while (false);

        if (isPlay) {
            threadNotifyPlayer(BizzType.PLAYINFO, item, 0);
        }
    }

    /**
     * Loads play info for the current input item on a new thread. While another getCurrent,
     * getNearBy or getVideoAt is running it returns false and does nothing. Otherwise it notifies
     * start on the calling thread and returns true at once; the result arrives later through the
     * handler.
     */
    protected final boolean getCurrent(final boolean isPlayNow) {
        if (isLoadingPlayinfo.get()) {
            SdkLogger.w("getCurrent is already loading state. Waiting...");
            return false;
        }

        isLoadingPlayinfo.set(true);
        notifyStart(BizzType.PLAYINFO);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    PlayItem item = getCurrentPlayItem();
                    if (item == null) {
                        SdkLogger.w("current PlayItem: null");
                        // 4006: there is nothing to play, because the input list gave no current
                        // item.
                        threadNotifyFailed(BizzType.PLAYINFO, 4006, "");
                    } else {
                        // Fills the item's play data before the member check, so a failure here
                        // reaches handleException as a PLAYINFO error.
                        item.runnableGetCurrent(bizzListener);
                        checkAdvertAndPlay(item, isPlayNow);
                    }
                } catch (Exception e) {
                    handleException(BizzType.PLAYINFO, e);
                }
                // Cleared after the catch, so a failed load still frees the slot for the next
                // request.
                isLoadingPlayinfo.set(false);
            }
        }, "getCurrent").start();

        return true;
    }

    /**
     * While the input list still has items left (leftOver >= 0), the previous input item is used,
     * with its play order as index. Past the input list, it tries the positioned album list, then
     * asks the current item to load its previous episode. Exceptions from that load are swallowed
     * and give null, which getNearBy reports as 4012.
     */
    private PlayItem getPreviousItem(boolean isFromServer, BizzListener runnableListener) {
        PlayItem previous = null;
        if (inputItems.leftOver() >= 0) {
            previous = inputItems.getPreviousItem();
            if(previous!= null) previous.index = inputItems.getPlayOrder();
        } else {
            PlayItem current = getCurrentPlayItem();
            //1.album
            if (albumItems != null && albumItems.getPlayOrder() > -1 && albumItems.hasPreviouse()) {
                // 获取当前Playitem所在剧集列表的上一播放项
                SdkLogger.d("getNextItem previous within album list");
                // The album list counts only once checkIndexofCurrent has placed the current item
                // in it, giving a play order above -1.
                previous = albumItems.getPreviousItem();
            }else if (current.hasPreviousWithinAlbum() ) {
                SdkLogger.d("getPreviousItem previous within album");
                try {
                    if (current.runnableGetNearBy(false, runnableListener)) {
                        //获取到前一个视频了
                        previous = current;
                    }
                } catch (Exception e) {

                }
            }
        }
        return previous;
    }

    /**
     * Called on every switch in getNearBy, but it has no body, so no list is cleared.
     */
    private void clearListWhenPlayitemChange(PlayItem old, PlayItem cur){
    }

    /**
     * Looks for the next item in a fixed order: the input list, the positioned album list, the
     * next episode loaded onto the current item from the server, a wait for a still-loading
     * relative list, a random relative entry, and finally the keyword list's current item. It
     * returns null when none applies, which getNearBy reports as 4007.
     */
    private PlayItem getNextItem(BizzListener runnableListener) {
        PlayItem next = null;
        if (inputItems.hasNext()) {
            next = inputItems.getNextItem();
            next.index = inputItems.getPlayOrder();
        } else {
            // Play order is pushed past the last input index, so later calls skip the input list
            // and go straight to the fallbacks below.
            inputItems.setPlayOrder(inputItems.size());
            SdkLogger.d("getNextItem null from inputs");
            // 1. album
            PlayItem current = getCurrentPlayItem();
            if (albumItems != null && albumItems.getPlayOrder() > -1 && albumItems.hasNext()) {
                // 获取当前Playitem所在剧集列表的下一播放项
                SdkLogger.d("getNextItem next within album list");
                next = albumItems.getNextItem();
            } else if (current.hasNextWithinAlbum()) {
                try {
                    SdkLogger.d("getNextItem next from server");
                    if (!current.runnableGetNearBy(true, runnableListener)) {
                        // A failed server lookup returns null at once; an exception is printed and
                        // also leaves next null.
                        return next;
                    }
                    next = current;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (isLoadingRelativeVideoList.get()) {
                // 等待相关视频列表中视频的返回
                synchronized (lockWaitRelative) {
                    try {
                        isWaitingRelative.set(true);
                        SdkLogger.d("getNextItem lockWaitRelative.wait()");
                        // Blocks this worker, with no timeout, until another thread notifies
                        // lockWaitRelative. The whole lookup then runs again from the top and can
                        // now see the loaded relative list.
                        lockWaitRelative.wait();
                        isWaitingRelative.set(false);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                next = getNextItem(runnableListener);
            } else if (relativeItems != null && relativeItems.size() > 0) {
                // Picks a random relative entry and stores its position as the index; for example,
                // a list of size 8 gives an index from 0 to 7.
                int nextInt = new Random().nextInt(relativeItems.size());
                SdkLogger.d("getNextItem next within relative  nextInt:" + nextInt);
                next = relativeItems.get(nextInt);
                next.index = nextInt;
            } else if (keywordItems != null && keywordItems.size() > 0) {
                SdkLogger.d("getNextItem next within keyword");
                // Uses the keyword list's current item without advancing it, with the list's play
                // order as the index.
                next = keywordItems.getCurrentItem();
                next.index = keywordItems.getPlayOrder();
            } else {
                SdkLogger.d("getNextItem no next item found");
            }
        }
        return next;
    }

    /**
     * Switches to the next or previous item on a new thread, sharing the single loading slot with
     * getCurrent and getVideoAt. isAuto chooses between two channel strings set on the item. On
     * success the item becomes currentItem, is loaded and is always played; when no item is found,
     * next fails with 4007 and previous with 4012.
     */
    protected boolean getNearBy(final boolean isNext, final boolean isAuto) {
        if (isLoadingPlayinfo.get()) {
            SdkLogger.w("getNearBy is already loading state. Waiting...");
            return false;
        }
        isLoadingPlayinfo.set(true);
        notifyStart(BizzType.NEXTPREVIOUS);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    PlayItem item = null;
                    if (isNext) {
                        item = getNextItem(bizzListener);
                    } else {
                        item = getPreviousItem(false, bizzListener);
                    }

                    if (item == null) {
                        SdkLogger.e("getNearBy item = null");
                        threadNotifyFailed(BizzType.NEXTPREVIOUS, isNext ? 4007 : 4012);
                    } else {
                        SdkLogger.d("getNearBy item != null");
                        item.setChanneled(isAuto ? "1300010001" : "1300020001");
                        clearListWhenPlayitemChange(currentItem, item);
                        currentItem = item;
                        item.runnableGetCurrent(bizzListener);
                        checkAdvertAndPlay(item, true);

                    }
                } catch (Exception e) {
                    handleException(BizzType.NEXTPREVIOUS, e);
                }
                isLoadingPlayinfo.set(false);
            }
        }, "getNearBy").start();

        return true;

    }

    /**
     * Finds currentItem among the loaded album pages by vid and moves the album play order to its
     * position; for example, a match in the third entry sets the order to 2. Returns false when
     * there is no current item, no album page or no match.
     */
    private boolean checkIndexofCurrent() {
        if (currentItem != null && albumItems != null && albumItems.size() > 0) {
            int index = -1;
            for (PlayItem video : albumItems) {
                ++index;
                SdkLogger.d("checkIndexofCurrent:checking " + index);
                if (currentItem.getVid() == video.getVid()) {
                    albumItems.setPlayOrder(index);
                    SdkLogger
                            .d("checkIndexofCurrent:" + index + ",order:"
                               + albumItems.getPlayOrder()
                               + ",ordertype:" + albumItems.getPlayOrderType());
                    return true;
                }
            }
        }

        SdkLogger.d("checkIndexofCurrent: not found");
        return false;
    }

    /**
     * Loads the next album page on a new thread when the current item has an album and the list is
     * missing or needs more. Otherwise it just sends the album list it already holds. Returns
     * false only while a page load is already running.
     */
    public boolean requestAlbumList() {
        if (this.isLoadingAlbumList.get()) {
            SdkLogger.w("requestAlbumVideoList is already loading state. Waiting...");
            return false;
        }
        SdkLogger.d("requestAlbumList currentItem.hasAlbum():"
                    + (currentItem != null && currentItem.hasAlbum()) + " needloadmore?"
                    + (albumItems == null || albumItems.needLoadMore()));

        if (currentItem != null && currentItem.hasAlbum()
                && (albumItems == null || albumItems.needLoadMore())) {
            isLoadingAlbumList.set(true);
            SdkLogger.d("requestAlbumList start");
            notifyStart(BizzType.ALBUMVIDEOLIST);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Page numbers start at 1: with pages 1 and 2 loaded, currentPage is 2 and
                        // page 3 is fetched.
                        int page = (albumItems == null) ? 1 : (albumItems.getCurrentPage() + 1);
                        final int pageSize = 20;
                        PlayList<PlayItem> data = currentItem
                                .runnableGetAlbumList(page, pageSize, bizzListener);
                        SdkLogger.d("requestAlbumList :page=" + page +
                                    " vid:" + currentItem.getVid()
                                    + " sid:" + currentItem.getSid());
                        if (data != null) {
                            if (albumItems == null) {
                                albumItems = new PlayList<PlayItem>();
                            }
                            // Pages are appended, so albumItems only grows, and its total is taken
                            // from the latest page.
                            albumItems.addAll(data);
                            albumItems.setCurrentPage(page);
                            albumItems.setPageSize(pageSize);
                            albumItems.setTotal(data.getTotal());

                            // If the current item is not among the loaded episodes, another page
                            // is requested 2000 ms later. This repeats until the item is found or
                            // the list no longer needs loading.
                            if (!checkIndexofCurrent()) {
                                loadAlbumListDelay();
                            }
                        }
                        // Always sent as page 1 with the whole accumulated list, even when this
                        // fetch returned null.
                        threadNotifyVideoList(1, albumItems);
                    } catch (Exception e) {
                        handleException(BizzType.ALBUMVIDEOLIST, e);
                    }
                    SdkLogger.d("after albumlist :result size=" + (albumItems == null ? 0
                            : albumItems.size()));
                    isLoadingAlbumList.set(false);
                }
            }, "getAlbumVideoList").start();
        } else {
            // 不需要加载数据了，直接通知当前获取到的数据
            notifyPlayerList(1, albumItems);
        }
        return true;
    }

    /**
     * Switches to the entry at index of list type 0 (input), 1 (album) or 2 (relative or keyword)
     * on a new thread that shares the loading slot. The list's play order moves to index only
     * after the item has been loaded and checked. A null list or entry only logs a warning; no
     * failure is sent.
     */
    protected boolean getVideoAt(final int index, final int type, boolean isAuto) {
        SdkLogger.d("getVideoAt starting..." + type);
        if (isLoadingPlayinfo.get()) {
            SdkLogger.w("getVideoAt is already loading state. Waiting...");
            return false;
        }
        isLoadingPlayinfo.set(true);
        notifyStart(BizzType.VIDEOAT);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    final PlayList<PlayItem> list = getVideoList(type);
                    if (list == null) {
                        SdkLogger.w("list == null");
                    }
                    PlayItem item = list == null ? null : list.get(index);
                    if (item != null) {
                        item.setChanneled(isAuto ? "1300010001" : "1300020001");
                        currentItem = item;
                        item.runnableGetCurrent(bizzListener);
                        // Set after runnableGetCurrent but before the play info is posted, so the
                        // delivered item carries the requested position.
                        item.index = index;
                        checkAdvertAndPlay(item, true);
                        list.setPlayOrder(index);
                    } else {
                        SdkLogger.w("getVideoAt item == null");
                    }

                } catch (Exception e) {
                    handleException(BizzType.VIDEOAT, e);
                }
                isLoadingPlayinfo.set(false);
            }
        }, "getVideoAt").start();
        return true;
    }

    /*
     * interface methords
     */

    @Override
    public void setCurrent(Bundle extras) throws IllegalArgumentException {
        // Only null extras are rejected. The call then cancels queued deliveries and wakes paused
        // workers.
        if (extras == null) {
            throw new IllegalArgumentException("params should not be null");
        }
        this.bCanceled.set(true);
        if (bPaused.get()) {
            synchronized (lockPaused) {
                bPaused.set(false);
                lockPaused.notifyAll();
                SdkLogger.d("bPaused resume in setCurrent");
            }
        }
    }

    @Override
    public final void request(int type, Bundle params) {
        if (isReleased()) {
            SdkLogger.w("request after bReleased. Type:" + type);
            return;
        }
        SdkLogger.w("request Type:" + type);
        this.bCanceled.set(false);
        if (bPaused.get()) {
            synchronized (lockPaused) {
                bPaused.set(false);
                lockPaused.notifyAll();
                SdkLogger.d("bPaused resume by type:" + type);
            }
        }
        boolean isAuto = true;
        if (params != null) {
            isAuto = params.getBoolean("is_auto", true);
        }

        switch (type) {
            case 0:
                boolean isPlay = true;
                if (params != null) {
                    isPlay = params.getBoolean("refresh", true);
                }
                getCurrent(isPlay);
                break;
            case 1:
                getNearBy(true, isAuto);
                break;
            case 2:
                getNearBy(false, isAuto);
                break;
            case 3:
                if (params != null) {
                    int id = params.getInt("index", -1);
                    if (id == -1) {
                        SdkLogger.w("REQUEST_TYPE_INDEX with an invalid ID");
                    } else {
                        int listType = params.getInt("listtype", -1);
                        if (listType == -1) {
                            SdkLogger.w("REQUEST_EXTRA_LISTTYPE with an invalid ID");
                        } else {
                            getVideoAt(id, listType, isAuto);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void release() {
        if (bReleased.get()) {
            return;
        }
        bReleased.set(true);

        if (bPaused.get()) {
            synchronized (lockPaused) {
                bPaused.set(false);
                lockPaused.notifyAll();
            }
        }

        mCallback = null;
        mLoadingListener = null;
        if (internalHandler != null) {
            internalHandler.removeCallbacksAndMessages(null);
        }

        internalRelease();

    }

    @Override
    public void requestVideoList(int type) {

    }

    @Override
    public boolean isNextExist() {
        return inputItems != null && inputItems.hasNext();
    }

    @Override
    public boolean isPreviousExist() {
        return false;
    }

    @Override
    public final void pause() {
        bPaused.set(true);
        SdkLogger.d("bPaused");
    }

    @Override
    public final void setPlayerCallback(CallBack callback) {
        this.mCallback = callback;
    }

    @Override
    public final void setOnLoadingstateListener(LoadingStateListener listener) {
        this.mLoadingListener = listener;
    }

    protected void internalRelease() {

    }

    protected final boolean isReleased() {
        return bReleased != null && bReleased.get();
    }

    @Override
    public boolean isExpired(int positionInSec) {
        // False when there is no current item; otherwise the item decides for the given position
        // in seconds.
        PlayItem item = getCurrentPlayItem();
        return item != null ? item.isExpired(positionInSec) : false;
    }

    @Override
    public void setDataSource(SohuPlayitemBuilder currentItem) {
        bCanceled.set(true);
        if (bPaused.get()) {
            synchronized (lockPaused) {
                bPaused.set(false);
                lockPaused.notifyAll();
                SdkLogger.d("bPaused resume in setCurrent");
            }
        }
        PlayItem item = PlayItem.PlayItemUtil.valueOf(currentItem);
        if (this.inputItems == null) {
            this.inputItems = new PlayList<PlayItem>();
        } else {
            this.inputItems.clear();
        }
        this.inputItems.add(item);
        this.currentItem = null;
    }

    @Override
    public void appendDataSource(SohuPlayitemBuilder currentItem) {
        if (this.inputItems == null) {
            this.inputItems = new PlayList<PlayItem>();
        }
        PlayItem item = PlayItem.PlayItemUtil.valueOf(currentItem);
        this.inputItems.add(item);
    }

    @Override
    public void setDataSource(ArrayList<SohuPlayitemBuilder> lists, int index) {
        bCanceled.set(true);
        if (bPaused.get()) {
            synchronized (lockPaused) {
                bPaused.set(false);
                lockPaused.notifyAll();
                SdkLogger.d("bPaused resume in setCurrent");
            }
        }
        ArrayList<PlayItem> items = PlayItem.PlayItemUtil.buildersToItems(lists);
        if (this.inputItems == null) {
            this.inputItems = new PlayList<PlayItem>();
        } else {
            this.inputItems.clear();
        }
        this.inputItems.addAll(items);
        this.inputItems.setPlayOrder(index);
        this.currentItem = null;
    }

    @Override
    public void appendDataSource(ArrayList<SohuPlayitemBuilder> lists) {
        if (this.inputItems == null) {
            this.inputItems = new PlayList<PlayItem>();
        }
        ArrayList<PlayItem> items = PlayItem.PlayItemUtil.buildersToItems(lists);
        this.inputItems.addAll(items);
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if ("KTEST".equals(keyword)) {
            this.keyword = "";
        }
    }

    @Override
    public void setPlaylistListener(PlaylistListener listener) {
        this.playlistListener = listener;
    }

    @Override
    public void setPlayItemlistener(PlayItemListener listener) {
        this.playitemListener = listener;
    }

    /**
     * List type for the item listener, matching getVideoList: 0 while the input list still has
     * items left, 1 when the current item or the album list has neighbours, and otherwise 2 for
     * relative or keyword.
     */
    private int getCurrentListType() {
        int type = 2;
        if (inputItems.leftOver() < 0 ) {
            PlayItem current = getCurrentPlayItem();
            SdkLogger.d("getVideoList: albumItems != null?" + (albumItems != null) + ",albumItems.hasNext()?"
                        + (albumItems != null && albumItems.hasNext()) + ",albumItems.hasPreviouse()?"
                        + (albumItems != null && albumItems.hasPreviouse()));
            if (current.hasNextWithinAlbum() || current.hasPreviousWithinAlbum()
                    || (albumItems != null && (albumItems.hasNext() || albumItems.hasPreviouse()))) {
                SdkLogger.d("getVideoList: album:next?" + current.hasNextWithinAlbum() + ",previous?"
                            + current.hasPreviousWithinAlbum());
                type = 1;
            } else if (relativeItems != null && relativeItems.size() > 0) {
                SdkLogger.d("getVideoList: relative");
                type = 2;
            } else {
                SdkLogger.d("getVideoList: keywordItems");
            }
        } else {
            type = 0;
        }
        return type;
    }

    @Override
    public PlayList<PlayItem> getVideoList(int listType) {
        switch (listType) {
            case 1:
                return albumItems;
            case 0:
                return inputItems;
            case 2:

                return (relativeItems != null && relativeItems.size() > 0) ?
                        relativeItems : keywordItems;
            default:
        }
        return null;
    }

    @Override
    public PlayItem getCurrentItem() {
        return currentItem;
    }

}
