/*
 * Public entry point of the player plugin. Both play overloads turn VideoInfo data into extras
 * under the Constants keys and start the activity for ACTION_PLAY; the list form wraps each item
 * as a Bundle and marks the type as a list. registerPlayListener hooks one static PlayReceiver to
 * the end and interrupt broadcasts, so only the most recently registered listener gets callbacks.
 * convert(Bundle) is the reverse mapping, which PlayReceiver uses to rebuild VideoInfo from
 * broadcast extras.
 */
package com.valsaro.player.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类是 sohu 播放器 plugin 的所有接口 所有上层应用请通过该类提供的接口，实现视频播放，直播，以及 播放相关 信息的回调
 * 
 * 使用说明 :
 * 
 * 1、如果上层应用需要播放本地或者在线视频，请使用 play() 接口。
 * 
 * 2、如果上层应用需要获得播放结束或者中断时的回调， 请使用 registerPlayListener()接口。
 * 并且在释放页面的时候调用 unregisterPlayListener() 移除监听。
 */
public final class PlayAPI {

	/**
	 * A single instance is shared by all callers. It is created on the first registration and kept
	 * after unregistering, so later registrations reuse it.
	 */
	private static PlayReceiver mReceiver;

	/**
	 * 播放视频接口
	 * 
	 * @param context
	 *            不能为空，应用程序上下文
	 * @param vInfo
	 *            视频的具体信息，封装于 VideoInfo，详见该类的具体字段说明
	 * 
	 * @param appKey
	 *            上层应用的 key ，不能为空
	 * 
	 * 
	 * @param partner
	 *            上层应用的合作商编号
	 * 
	 * 
	 * @return 接口调用 是否成功的标志位，如果 context 为 null 或者 VideoInfo为空，返回否， 否则返回是
	 * 
	 */
	public static final boolean play(Context context, VideoInfo vInfo,
			String appKey, int partner) {
		// Nothing is started in this case; appKey and partner are passed on without checks.
		if (null == context || null == vInfo) {
			return false;
		}
		Intent intent = new Intent(Constants.ACTION_PLAY);
		// putExtras copies the bundle keys to the intent's top level, so EXTRA_TYPE here is the
		// item's own type.
		intent.putExtras(convert(vInfo));
		intent.putExtra(Constants.EXTRA_APP_KEY, appKey);
		intent.putExtra(Constants.EXTRA_SUB_PARTNER, partner);
		// Lets a non-Activity context, such as the application context, start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// If no installed activity handles ACTION_PLAY, Android throws ActivityNotFoundException,
		// and it is not caught here.
		context.startActivity(intent);
		return true;
	}

	/**
	 * 播放视频接口
	 * 
	 * @param context
	 *            不能为空，应用程序上下文
	 * @param eList
	 *            VideoInfo 具体信息的列表
	 * 
	 * @param appKey
	 *            上层应用的 key ，不能为空
	 * 
	 * 
	 * @param partner
	 *            上层应用的合作商编号
	 * 
	 * 
	 * @return 接口调用 是否成功的标志位，如果 context 为 null 或者 eList为空，返回否， 否则返回是
	 * 
	 */

	public static final boolean play(Context context, List<VideoInfo> eList,
			String appKey, int partner) {

		// An empty list is rejected as well as a null one.
		if (null == context || null == eList || eList.size() <= 0) {
			return false;
		}

		Intent intent = new Intent(Constants.ACTION_PLAY);
		// Marks the intent as a list play; each item keeps its own type inside its bundle.
		intent.putExtra(Constants.EXTRA_TYPE, VideoInfo.VIDEO_TYPE_LIST);
		intent.putParcelableArrayListExtra(Constants.EXTRA_ITEM_LIST,
				convert(eList));
		intent.putExtra(Constants.EXTRA_APP_KEY, appKey);
		intent.putExtra(Constants.EXTRA_SUB_PARTNER, partner);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		return true;
	}

	/**
	 * 注册回调事件监听器
	 * 
	 * @param context
	 *            该值不能为空，应用程序的上下文
	 * @param l
	 *            该值不能为空，每次播放视频要注册监听事件
	 * 
	 * 
	 */
	public static final void registerPlayListener(Context context,
			IPlayListener l) {
		if (mReceiver == null) {
			mReceiver = new PlayReceiver();
		}
		// Replaces any listener set earlier on the shared receiver.
		mReceiver.setPlayListener(l);
		IntentFilter filter = new IntentFilter(Constants.ACTION_PLAY_END);
		filter.addAction(Constants.ACTION_PLAY_INTERRUPT);
		context.registerReceiver(mReceiver, filter);

	}

	/**
	 * 移除回调事件监听器
	 * 
	 * @param context 不能为空，应用程序的上下文
	 */
	public static final void unregisterPlayListener(Context context) {
		// Expects an earlier registerPlayListener on the same context; Android's
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered.
		context.unregisterReceiver(mReceiver);
	}

	// ================================================================================
	// internal methods
	// ================================================================================

	private static Bundle convert(VideoInfo vInfo) {
		// The keys must mirror convert(Bundle), so any new VideoInfo field has to be added to both
		// methods.
		Bundle bundle = new Bundle();
		bundle.putString(Constants.EXTRA_ID, vInfo.getId());
		bundle.putString(Constants.EXTRA_POSTER, vInfo.getPoster());
		bundle.putInt(Constants.EXTRA_START_POSITION,
				vInfo.getStartPosition());
		bundle.putString(Constants.EXTRA_SUMMARY, vInfo.getSummary());
		bundle.putString(Constants.EXTRA_TITLE, vInfo.getTitle());
		bundle.putString(Constants.EXTRA_URI, vInfo.getUri());
		bundle.putInt(Constants.EXTRA_TYPE, vInfo.getType());
		bundle.putLong(Constants.EXTRA_SID, vInfo.getSid());
		bundle.putLong(Constants.EXTRA_VID, vInfo.getVid());
		bundle.putInt(Constants.EXTRA_TVID, vInfo.getTvId());
		bundle.putLong(Constants.EXTRA_TASK_ID, vInfo.getTaskId());
		bundle.putString(Constants.EXTRA_KEYWORD, vInfo.getKeyword());
		return bundle;
	}

	/**
	 * Keys missing from the bundle yield Bundle's defaults: null for strings and 0 for numbers.
	 */
	static VideoInfo convert(Bundle bundle) {
		VideoInfo vInfo = new VideoInfo();
		vInfo.setId(bundle.getString(Constants.EXTRA_ID));
		vInfo.setPoster(bundle.getString(Constants.EXTRA_POSTER));
		vInfo.setStartPosition(bundle
				.getInt(Constants.EXTRA_START_POSITION));
		vInfo.setSummary(bundle.getString(Constants.EXTRA_SUMMARY));
		vInfo.setTitle(bundle.getString(Constants.EXTRA_TITLE));
		vInfo.setUri(bundle.getString(Constants.EXTRA_URI));
		vInfo.setType(bundle.getInt(Constants.EXTRA_TYPE));
		vInfo.setSid(bundle.getLong(Constants.EXTRA_SID));
		vInfo.setVid(bundle.getLong(Constants.EXTRA_VID));
		vInfo.setTvId(bundle.getInt(Constants.EXTRA_TVID));
		vInfo.setTaskId(bundle.getLong(Constants.EXTRA_TASK_ID));
		vInfo.setKeyword(bundle.getString(Constants.EXTRA_KEYWORD));
		return vInfo;
	}

	/**
	 * Bundle implements Parcelable, so the list of Bundles fits the intent's parcelable-list
	 * extra.
	 */
	private static ArrayList<? extends Parcelable> convert(
			List<VideoInfo> vList) {
		ArrayList<Bundle> bList = new ArrayList<Bundle>();
		for (VideoInfo vInfo : vList) {
			bList.add(convert(vInfo));
		}
		return bList;
	}

}
