/*
 * Shared constant table for ad events: integer message codes in two nested groups, plus string
 * keys for values that go with them. Each code is a group base plus an offset, so the general
 * group spans 101 to 103 and the patch group spans 201 to 221. The two ranges do not overlap, so a
 * code alone tells which group it belongs to. Keys match by exact text only.
 */
package com.letv.ads.constant;

public interface ADEventConstant {

    interface BaseEventConstant {

        /**
         * Base 100 is only an offset origin and is not itself a message; the codes are 101, 102
         * and 103.
         */
        int MSG_BASE = 100;
        int MSG_AD_PLAYSTATE = MSG_BASE + 1;
        int MSG_AD_CLICK = MSG_BASE + 2;
        int MSG_AD_INIT_COMPLETE = MSG_BASE + 3;
    }

    interface PatchAdEventConstant {

        /**
         * Offsets run in steps of one from 201 (play start) to 221 (ark destroy), with no gaps. A
         * new code should take the next offset, 22, so that it does not collide with an existing
         * one.
         */
        int MSG_BASE = 200;
        int MSG_AD_PLAY_START = MSG_BASE + 1;
        int MSG_AD_PLAY_PAUSED = MSG_BASE + 2;
        int MSG_AD_PLAY_RESUMED = MSG_BASE + 3;
        int MSG_AD_PLAY_COMPLETE = MSG_BASE + 4;
        int MSG_AD_ABNORMAL_STOPPED = MSG_BASE + 5;
        int MSG_AD_SKIP_CLICK = MSG_BASE + 6;
        int MSG_AD_CONTENT_CLICK = MSG_BASE + 7;
        int MSG_AD_CLOSE_CLICK = MSG_BASE + 8;
        int MSG_AD_PAGE_BACK = MSG_BASE + 9;
        int MSG_AD_BLOCK_START = MSG_BASE + 10;
        int MSG_AD_BLOCK_END = MSG_BASE + 11;
        //广告加载完成
        int MSG_AD_LOAD_COMPLETE = MSG_BASE + 12;
        int MSG_AD_LOAD_ERROR = MSG_BASE + 13;
        int MSG_AD_MERGE_ERROR = MSG_BASE + 14;
        //请求第三方监测数据
        int MSG_AD_THIRD_PARTY_DATA_REQUEST = MSG_BASE + 15;
        //第三方监测数据返回
        int MSG_AD_THIRD_PARTY_DATA_BACK = MSG_BASE + 16;
        //广告播放进度回调
        int MSG_AD_CURRENT_PLAY_PROGRESS = MSG_BASE + 17;
        /**
         * Video start and end use 218 and 219, so they sit in the same numeric range as the ad
         * codes.
         */
        int MSG_VIDEO_START = MSG_BASE + 18;
        int MSG_VIDEO_END = MSG_BASE + 19;
        //广告是否展示出来
        int MSG_AD_IS_SHOWING = MSG_BASE + 20;
        //方舟系统广告销毁事件
        int MSG_ARK_AD_DESTROY = MSG_BASE + 21;

    }

    /**
     * Zone-type keys come in two spellings: "adZoneType" here and "ad_zone_type" below. A reader
     * must use the same constant as the writer, or the lookup misses.
     */
    String KEY_AD = "adInfo";

    String ADZONE_TYPE = "adZoneType";

    String PLAYTIME = "playTime";

    String KEY_AD_OIID = "ad_oiid";

    String KEY_AD_VAST_PATH = "ad_vast_path";

    String KEY_AD_ZONETYPE = "ad_zone_type";

    /**
     * 广告播放状态
     * */
    String KEY_AD_PLAYSTATE = "ad_play_state";
    /**
     * 广告播放位置
     */
    String KEY_AD_PLAY_POSITION = "ad_play_position";
    /**
     * 广告日期
     */
    String KEY_AD_DATE = "ad_date";
    /**
     * 是否为默认广告
     */
    String KEY_AD_IS_DEFAULT = "is_ad_default";

    /**
     * 视频时间相关数据信息
     */
    String KEY_AD_PARCELABLE_MAPMSG = "ad_parcelable_mapmsg";

    /**
     * 节目单里面所需的广告数据
     */
    String KEY_AD_LIST = "ad_LIST";

    /**
     * 广告索引
     */
    String KEY_AD_INDEX = "ad_index";
    //广告曝光类型
    String KEY_AD_EXPOSURE_TYPE = "key_ad_exposure_type";
    //广告请求耗时
    String KEY_AD_LOAD_TIME_CONSUMING = "key_ad_load_time_consuming";
    //串联单合并状态
    String KEY_AD_MERGE_VIDEO_RESULT = "key_ad_merge_video_result";
    //广告已播放时长
    String KEY_AD_PLAYED_TIME = "key_ad_played_time";

    // 点击广告位
    String KEY_AD_CLICK_FROM = "key_ad_click_from";
    //当前播放进度
    String KEY_AD_CURRENT_PLAY_PROGRESS = "key_ad_current_play_progress";
    //广告是否显示
    String KEY_AD_IS_SHOWING = "ad_is_showing";
}
