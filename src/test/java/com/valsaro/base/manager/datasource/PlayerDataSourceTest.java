package com.valsaro.base.manager.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.valsaro.base.manager.MediaResource;
import com.valsaro.base.manager.PlayInfo;
import com.valsaro.base.manager.datasource.DataSource.LoadingStateListener;
import com.valsaro.base.manager.datasource.DataSource.LoadingStateListener.BizzType;
import com.valsaro.sdk.entity.SohuPlayitemBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlayerDataSourceTest {
    private final List<String> events = new ArrayList<>();
    private PlayerDataSource ds;

    private static SohuPlayitemBuilder item(String url) {
        SohuPlayitemBuilder builder = new SohuPlayitemBuilder();
        builder.setType(2);
        builder.setOriginalUrl(url);
        return builder;
    }

    /** Sends a request and waits until its worker thread has reported to the main looper. */
    private void request(int type, Bundle params) throws InterruptedException {
        int before = events.size();
        ds.request(type, params);
        long deadline = System.currentTimeMillis() + 5000;
        while (events.size() == before && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(50); // the worker clears its loading flag after it has reported
    }

    @Test
    public void nextPreviousAndIndexMoveTheCurrentItem() throws Exception {
        ds = new PlayerDataSource(RuntimeEnvironment.getApplication());
        ds.setPlayerCallback(new DataSource.CallBack() {
            @Override
            public void onStart(PlayItem item, int extra) {
            }

            @Override
            public void onPlayInfo(PlayInfo info) {
                events.add("play " + info.mResultList.getResultByDefinition(MediaResource.Definition.ORIGINAL)
                        .mMediaResource.mUri);
            }
        });
        ds.setOnLoadingstateListener(new LoadingStateListener() {
            @Override
            public void onStartLoading(BizzType type) {
            }

            @Override
            public void onLoadingComplete(BizzType type, Object obj) {
            }

            @Override
            public void onLoadingFailed(BizzType type, int errorCode, String errorMessage, Object failReason) {
                events.add("failed " + errorCode);
            }

            @Override
            public void notifyNextPreviousState(boolean hasNext, boolean hasPrevious) {
            }
        });
        ArrayList<SohuPlayitemBuilder> list = new ArrayList<>();
        list.add(item("a"));
        list.add(item("b"));
        ds.setDataSource(list, 0);
        ds.appendDataSource(item("c"));
        assertEquals(3, ds.getVideoList(0).size());

        request(0, null);
        request(1, null);
        request(1, null);
        request(1, null);
        Bundle index = new Bundle();
        index.putInt("index", 1);
        index.putInt("listtype", 0);
        request(3, index);
        assertSame(ds.getVideoList(0).get(1), ds.getCurrentItem());
        request(2, null);
        request(2, null);
        assertEquals("[play a, play b, play c, failed 4007, play b, play a, failed 4012]", events.toString());
    }

    @Test
    public void aUriItemAndTheListHandedOutPlayTheirLinks() throws Exception {
        ds = new PlayerDataSource(RuntimeEnvironment.getApplication());
        ds.setPlayerCallback((DataSource.CallBack) Proxy.newProxyInstance(DataSource.CallBack.class.getClassLoader(),
                new Class<?>[]{DataSource.CallBack.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPlayInfo")) {
                        MediaResource resource = ((PlayInfo) args[0]).mResultList
                                .getResultByDefinition(MediaResource.Definition.ORIGINAL).mMediaResource;
                        events.add(resource.mUri + " " + resource.mStreamType + " " + resource.mFileType);
                    }
                    return null;
                }));
        // an item with its uri alone: a secure HLS stream
        ArrayList<SohuPlayitemBuilder> list = new ArrayList<>();
        list.add(new SohuPlayitemBuilder().setUri("https://127.0.0.1/a.m3u8"));
        list.add(item("b"));
        ds.setDataSource(list, 0);
        request(0, null);
        // the list as the player hands it out, set again
        ds.setDataSource(PlayItem.PlayItemUtil.itemsToBuilders(ds.getVideoList(0)), 1);
        request(0, null);
        assertEquals("[https://127.0.0.1/a.m3u8 M3U8 SINGLE_NET, b M3U8 SINGLE_NET]", events.toString());
    }

    @Test
    public void aWorkerResumedBetweenItsCheckAndItsWaitGoesOn() throws Exception {
        ds = new PlayerDataSource(RuntimeEnvironment.getApplication());
        ds.pause();
        Thread worker = new Thread(ds::waitPaused);
        synchronized (ds.lockPaused) {
            worker.start();
            while (worker.getState() != Thread.State.BLOCKED) {
                Thread.sleep(5);
            }
            // the resume comes while the worker is on its way to the wait
            ds.setCurrent(new Bundle());
        }
        worker.join(2000);
        boolean waiting = worker.isAlive();
        worker.interrupt();
        assertFalse(waiting);
    }

    @Test
    public void theAlbumListOfAPausedSourceDoesNotBlockTheMainThread() throws Exception {
        ds = new PlayerDataSource(RuntimeEnvironment.getApplication());
        ds.setPlaylistListener(new PlaylistListener() {
            @Override
            public void onPlaylistUpdated(ArrayList<SohuPlayitemBuilder> builders, int currentIndex,
                    boolean hasPrevious, boolean hasNext) {
                events.add("list " + currentIndex);
            }

            @Override
            public void onLoadPlaylistFailed(int errorCode, int sofaErrorCode, String sofaErrorMsg) {
            }
        });
        ds.setDataSource(item("a"));
        ds.pause();
        // a resume from another thread ends the wait if the main thread waits
        ScheduledExecutorService other = Executors.newSingleThreadScheduledExecutor();
        Future<?> resume = other.schedule(() -> ds.setCurrent(new Bundle()), 2, TimeUnit.SECONDS);
        ds.requestAlbumList();
        events.add(resume.isDone() ? "returned after the resume" : "returned");
        other.shutdownNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[list 1, returned]", events.toString());
    }
}
