/*
 * Intent action names and extra keys shared by PlayAPI, which builds the play intents, and
 * PlayReceiver, which reads the end and interrupt broadcasts.
 */
package com.valsaro.player.plugin;

class Constants {

	/**
	 * ACTION_PLAY starts the player activity; the other two are broadcasts that PlayReceiver
	 * listens for.
	 */
	static final String ACTION_PLAY = "sohu.intent.action.PLAY";
	static final String ACTION_PLAY_END = "sohu.intent.action.PLAY_END";
	static final String ACTION_PLAY_INTERRUPT = "sohu.intent.action.PLAY_INTERRUPT";
	
	static final String EXTRA_APP_KEY = "extra_app_key";
	static final String EXTRA_SUB_PARTNER = "extra_sub_partner";
	/**
	 * Holds each item's own type in a single-video play, or VideoInfo.VIDEO_TYPE_LIST in a list
	 * play.
	 */
	static final String EXTRA_TYPE = "extra_type";
	static final String EXTRA_TITLE = "extra_title";
	static final String EXTRA_POSTER = "extra_poster";
	static final String EXTRA_SUMMARY = "extra_summary";
	static final String EXTRA_KEYWORD = "extra_keyword";
	/**
	 * Also carries the stop position in interrupt broadcasts, where PlayReceiver reads it as an
	 * int.
	 */
	static final String EXTRA_START_POSITION = "extra_start_position";
	static final String EXTRA_ITEM_LIST = "extra_item_list";
	static final String EXTRA_ID = "extra_id";
	static final String EXTRA_URI = "extra_uri";
	static final String EXTRA_SID = "extra_sid";
	static final String EXTRA_VID = "extra_vid";
	static final String EXTRA_TVID = "extra_tvid";
	static final String EXTRA_TASK_ID = "extra_task_id";
	/**
	 * Read as a boolean and passed as the second argument of onPlayEnd.
	 */
	static final String EXTRA_IS_OVER = "extra_is_over";
}
