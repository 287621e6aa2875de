/*
 * Turns ad playback events into Android Messages for the ad SDK's event listener. Each method sets
 * its own what code, puts the ad under the "adInfo" key of a Bundle, adds any event-specific value
 * under its own key, and passes the message to MessageUtil.sendMessage. The what codes used here
 * are all distinct: 102, 201 to 206, 208 to 214, and 217, so a new event needs a code outside that
 * set.
 */
package com.nortator.tvmgrserver.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.letv.ads.bean.AdElementMime;
import com.letv.ads.utils.LogInfo;

public class PatchStatisticsUtil {
	private static final String TAG = "PatchStatisticsUtil";

	/**
	 * 贴片广告段结束
	 * 
	 * @param ctx
	 * @param ad
	 */
	public static void onAdBlockEnd(Context ctx, AdElementMime ad) {
		Message msg = new Message();
		// 211 closes the block that onAdBlockStarted opens with 210.
		msg.what = 211;
		Bundle data = new Bundle();
		data.putParcelable("adInfo", ad);
		msg.setData(data);
		MessageUtil.sendMessage(ctx, msg);
	}

	/**
	 * 贴片广告段开始
	 * 
	 * @param ctx
	 * @param ad
	 */
	public static void onAdBlockStarted(Context ctx, AdElementMime ad) {
		Message msg = new Message();
		msg.what = 210;
		Bundle data = new Bundle();
		data.putParcelable("adInfo", ad);
		msg.setData(data);
		MessageUtil.sendMessage(ctx, msg);
	}

	/**
	 * 用户点击广告关闭按钮
	 * 
	 * @param ctx
	 * @param ad
	 * @param adPlayTime
	 */
	public static void onAdCloseClicked(Context ctx, AdElementMime ad,
			int adPlayTime) {
		Message msg = new Message();
		msg.what = 208;
		Bundle data = new Bundle();
		data.putParcelable("adInfo", ad);
		// The played time is passed through unchanged, in whatever unit the caller uses.
		data.putInt("key_ad_played_time", adPlayTime);
		msg.setData(data);
		MessageUtil.sendMessage(ctx, msg);
	}

	/**
	 * 用户点击广告内容
	 * 
	 * @param ctx
	 * @param ad
	 */
	public static void onAdContentClicked(Context ctx, AdElementMime ad) {
		Message msg = new Message();
		// 102 is the only code here outside the 2xx range.
		msg.what = 102;
		Bundle data = new Bundle();
		data.putParcelable("adInfo", ad);
		msg.setData(data);
		MessageUtil.sendMessage(ctx, msg);
	}

	/**
	 * 贴片广告加载完成
	 * 
	 * @param ctx
	 * @param ad
	 * @param loadTime
	 */
	public static void onAdLoadComplete(Context ctx, AdElementMime ad,
			int loadTime) {
		Message msg = new Message();
		msg.what = 212;
		Bundle data = new Bundle();
		data.putParcelable("adInfo", ad);
		// The load time is stored as given, under its own key, alongside the ad.
		data.putInt("key_ad_load_time_consuming", loadTime);
		msg.setData(data);
		MessageUtil.sendMessage(ctx, msg);
	}

	/**
	 * 广告加载失败
	 * 
	 * @param ctx
	 * @param ad
	 */
	public static void onAdLoadError(Context ctx, AdElementMime ad) {
		Message msg = new Message();
		// Unlike most events, 213 carries no extra beyond the ad itself.
		msg.what = 213;
		Bundle data = new Bundle();
		data.putParcelable("adInfo", ad);
		msg.setData(data);
		MessageUtil.sendMessage(ctx, msg);
	}

	/**
	 * 广告视频与内容视频合并结果
	 * 
	 * @param ctx
	 * @param ad
	 * @param result
	 *            合并结果
	 */
	public static void onAdMergeError(Context ctx, AdElementMime ad,
			String result) {
		Message msg = new Message();
		msg.what = 214;
		Bundle data = new Bundle();
		data.putParcelable("adInfo", ad);
		// The merge result travels as a string under key_ad_merge_video_result; null is stored as
		// given.
		data.putString("key_ad_merge_video_result", result);
		msg.setData(data);
		MessageUtil.sendMessage(ctx, msg);
	}

	/**
	 * 用户点击返回按钮
	 * 
	 * @param ctx
	 * @param ad
	 */
	public static void onAdPageBack(Context ctx, AdElementMime ad) {
		Message msg = new Message();
		msg.what = 209;
		Bundle data = new Bundle();
		data.putParcelable("adInfo", ad);
		msg.setData(data);
		MessageUtil.sendMessage(ctx, msg);
	}

	/**
	 * 广告播放完成
	 * 
	 * @param ctx
	 * @param ad
	 */
	public static void onAdPlayComplete(Context ctx, AdElementMime ad) {
		// This is the only event here that writes a log entry before sending.
		LogInfo.log(TAG, "onAdPlayComplete ");
		Message msg = new Message();
		// 204 marks normal completion; an abnormal stop sends 205 instead.
		msg.what = 204;
		Bundle data = new Bundle();
		data.putParcelable("adInfo", ad);
		msg.setData(data);
		MessageUtil.sendMessage(ctx, msg);
	}

	/**
	 * 广告播放暂停
	 * 
	 * @param ctx
	 * @param ad
	 */
	public static void onAdPlayPause(Context ctx, AdElementMime ad) {
		Message msg = new Message();
		msg.what = 202;
		Bundle data = new Bundle();
		data.putParcelable("adInfo", ad);
		msg.setData(data);
		MessageUtil.sendMessage(ctx, msg);
	}

	/**
	 * 广告当前播放进度
	 * 
	 * @param ctx
	 * @param ad
	 * @param progress
	 */
	public static void onAdPlayProgress(Context ctx, AdElementMime ad,
			int progress) {
		Message msg = new Message();
		msg.what = 217;
		Bundle data = new Bundle();
		data.putParcelable("adInfo", ad);
		// Progress is sent as an int under key_ad_current_play_progress, once per call, with no
		// throttling here.
		data.putInt("key_ad_current_play_progress", progress);
		msg.setData(data);
		MessageUtil.sendMessage(ctx, msg);
	}

	/**
	 * 广告恢复播放
	 * 
	 * @param ctx
	 * @param ad
	 */
	public static void onAdPlayResume(Context ctx, AdElementMime ad) {
		Message msg = new Message();
		// 203 follows the pause code 202 and the start code 201 in sequence.
		msg.what = 203;
		Bundle data = new Bundle();
		data.putParcelable("adInfo", ad);
		msg.setData(data);
		MessageUtil.sendMessage(ctx, msg);
	}

	/**
	 * 广告开始播放
	 * 
	 * @param ctx
	 * @param ad
	 */
	public static void onAdPlayStarted(Context ctx, AdElementMime ad) {
		Message msg = new Message();
		msg.what = 201;
		Bundle data = new Bundle();
		data.putParcelable("adInfo", ad);
		msg.setData(data);
		MessageUtil.sendMessage(ctx, msg);
	}

	/**
	 * 广告播放异常停止
	 * 
	 * @param ctx
	 * @param ad
	 */
	public static void onAdPlayStoppedAbnormal(Context ctx, AdElementMime ad) {
		Message msg = new Message();
		msg.what = 205;
		Bundle data = new Bundle();
		data.putParcelable("adInfo", ad);
		msg.setData(data);
		MessageUtil.sendMessage(ctx, msg);
	}

	/**
	 * 用户点击广告跳过按钮
	 * 
	 * @param ctx
	 * @param ad
	 */
	public static void onAdSkipClicked(Context ctx, AdElementMime ad) {
		Message msg = new Message();
		// 206 is used for skipping, while 208 is used for closing, which also carries the played
		// time.
		msg.what = 206;
		Bundle data = new Bundle();
		data.putParcelable("adInfo", ad);
		msg.setData(data);
		MessageUtil.sendMessage(ctx, msg);
	}
}
