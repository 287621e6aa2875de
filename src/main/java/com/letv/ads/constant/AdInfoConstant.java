/*
 * Integer and string codes for ads, grouped into nested interfaces by subject: start policy,
 * request and device type, cue point, zone, bit rate, data format, time type and exposure type.
 * Most values are chained as the previous constant plus one, so the real number of a constant must
 * be traced through the chain. Some chains are declared out of numeric order or skip numbers.
 * Constants with the same name in different groups, such as PREROLL, do not share a value.
 */
package com.letv.ads.constant;

public interface AdInfoConstant {

    /**
     * Values are 1, 2 and 3; zero is not used here.
     */
    interface BeginAdPolicy {
        int TV_SPLASH_SCREEN_PRE_LOAD_AD = 1;
        int SPLASH_SCREEN_AD = TV_SPLASH_SCREEN_PRE_LOAD_AD + 1;
        int TV_POLLING_AD = SPLASH_SCREEN_AD + 1;
    }

    /**
     * Values are 0 to 3, in the order they are declared.
     */
    interface AdPolicyType {
        int ONLY_AD = 0;
        int AD_AND_POLICY = ONLY_AD + 1;
        int ONLY_POLICY = AD_AND_POLICY + 1;
        int DEFAULT_AD_AND_POLICY = ONLY_POLICY + 1;
    }

    /**
     * The values run 0 to 8 in steps of one, then BOOT is 9, SHUTDOWN is 10 and BUYWATCH is 11.
     * PREROLL here is 2, while AdZoneType.PREROLL is 5, so the two tables cannot be mixed.
     */
    interface CuePointType {
        int PAGE = 0; // 落地页，弹出页广告
        int DRAWCURTAIN = PAGE + 1;// 开屏广告
        int PREROLL = DRAWCURTAIN + 1;// 贴片广告：前贴
        int STANDARD = PREROLL + 1;// 标准视窗，橱窗推荐
        int MIDROLL = STANDARD + 1;// 贴片广告：中插
        int POSTROLL = MIDROLL + 1;// 贴片广告：后贴
        int PAUSE = POSTROLL + 1;// 暂停广告
        int OVERLAY = PAUSE + 1;// 贴片广告：悬浮贴片
        int SCREENSAVER = OVERLAY + 1;// 屏保
        /**
         * SCREENSAVER plus 2 gives 10 and leaves 9 free, which BOOT takes further down.
         */
        int SHUTDOWN = SCREENSAVER + 2;
        int BUYWATCH = SHUTDOWN + 1;//买看广告
        int BOOT = SCREENSAVER + 1; //开机启动广告
    }

    /**
     * Each value is a distinct power of two, so each has its own bit. For example, BASE_INFO
     * combined with VAST_PATH_INFO gives 9, and either flag can be tested again with a bitwise
     * AND.
     */
    interface AdInfoType {
        int BASE_INFO = 1;// 基本信息
        int ADDITION_INFO = BASE_INFO + 1; // 附加数据（带搜索关键字）
        int POLICY_INFO = 4; // 策略信息
        int VAST_PATH_INFO = 8;// vast路径
        int ERRORCODE_INFO = 16;// 错误码信息
    }

    /**
     * 广告请求类型：0 点播 1 直播 2 轮播 3 离线
     */
    interface AdReqType {
        /**
         * The numbers follow the order given in the comment above: 0 on-demand, 1 live, 2 loop, 3
         * offline.
         */
        int PLAY_VOD = 0;
        int PLAY_LIVE = 1;
        int PLAY_LOOP = 2;
        int PLAY_OFFLINE = 3;
    }



    // 广播类型
    interface TVBroadCastType {
        // 0-CNTV; 2-CIBN; 3-Wasu; 4- OverSea
        int DEFAULT = -1;
        int CNTV = 0;
        /**
         * WASU is 0 plus 3, giving 3. CIBN is 3 minus 1, giving 2, and OVERSEA below is 4, which
         * matches the listing above.
         */
        int WASU = CNTV + 3;
        int CIBN = WASU - 1;
        int OVERSEA = WASU + 1;
    }

    // 移动端设备类型
    interface DeviceType {
        /*
         * 1-Android Pad;
         * 0-Android Phone;
         * 3-TV_TV;
         * 4-TV_box
         */
        int Android_PHONE = 0;
        int Android_PAD = Android_PHONE + 1;
        /**
         * PAD is 1 and TV_TV is 1 plus 2, giving 3. The value 2 is skipped, and TV_BOX is 4.
         */
        int TV_TV = Android_PAD + 2;
        int TV_BOX = TV_TV + 1;
    }

    interface ArkEventType {
        int UNDEFINE = -1;
        int BOOT_ON = 1;
        /**
         * UNDEFINE plus 1 gives 0, so IMPRESSION_SENT is lower than BOOT_ON even though it is
         * declared after it.
         */
        int IMPRESSION_SENT = UNDEFINE + 1;
    }

    interface ArkEventValue {
        int UNDEFINE = -1;
        /**
         * START is 0.
         */
        int START = UNDEFINE + 1;
    }

    /**
     * The values run 0 to 17 in steps of one, from SPLASH_SCREEN to SCREENSAVER. After that, each
     * value is an offset from SCREENSAVER or BOOT and is declared out of order: EXITVOD 20,
     * BUYWATCH 21, OVERLAY_CLOCK 22, EXIT_APP 23, CHANNEL_FEED 24, BOOT 25. The values 18 and 19
     * are not used.
     */
    interface AdZoneType {
        /**
         * 开屏广告
         */
        int SPLASH_SCREEN = 0;
        /**
         * The value -1 lies below every real zone, so a check that a value is at least 0 excludes
         * it.
         */
        int AdZone_UNDEFINE = -1;
        /**
         * 对焦广告
         */
        int FOCUS = SPLASH_SCREEN + 1;
        /**
         * 横幅广告
         */
        int BANNER = FOCUS + 1;
        /**
         * 警告广告
         */
        int ALERT = BANNER + 1;
        /**
         * 关键词广告
         */
        int KEYWORD = ALERT + 1;
        /**
         * 前贴广告
         */
        int PREROLL = KEYWORD + 1;
        /**
         * 暂停广告
         */
        int PAUSE = PREROLL + 1;
        /**
         * 悬浮贴片广告
         */
        int OVERLAY = PAUSE + 1;
        /**
         * 浮球广告
         */
        int FLOATBALL = OVERLAY + 1;
        /**
         * 标准视窗
         */
        int STANDARD = FLOATBALL + 1;
        /**
         * 标题式广告
         */
        int TYPETITLE = STANDARD + 1;
        /**
         * 文字链广告
         */
        int TEXTLINK = TYPETITLE + 1;
        /**
         * 播放页广告
         */
        int PLAY_BANNER = TEXTLINK + 1;
        /**
         * 专题页贴片广告
         */
        int SPECIALPAGE = PLAY_BANNER + 1;
        /**
         * 中插广告(中贴广告)
         */
        int MIDROLL = SPECIALPAGE + 1;
        /**
         * 页面生态广告
         */
        int ECOLOGY = MIDROLL + 1;
        /**
         * 关机广告
         */
        int SHUTDOWN = ECOLOGY + 1;
        /**
         * 屏保广告
         */
        int SCREENSAVER = SHUTDOWN + 1;
        /**
         * 会员买看
         */
        int BUYWATCH = SCREENSAVER + 4;
        /**
         * 悬浮时钟广告
         */
        int OVERLAY_CLOCK = SCREENSAVER + 5;
        /**
         * 退出点播广告
         */
        int EXITVOD = SCREENSAVER + 3;
        /**
         * 频道信息流广告
         */
        int CHANNEL_FEED = SCREENSAVER + 7;
        /**
         * 开机广告
         */
        int BOOT = SCREENSAVER + 8;
        /**
         * 退出应用广告
         */
        int EXIT_APP = SCREENSAVER + 6;
        /**
         * 屏幕轮播广告
         */
        int SCREENSHOWLOOP = BOOT + 2;
        /**
         * BOOT plus 1 gives 26, which places it between BOOT at 25 and SCREENSHOWLOOP at 27.
         */
        int BACKGROUNDWALL = BOOT + 1;
        /**
         * SCREENSHOWLOOP plus 3 gives 30, so 28 and 29 are unused in this table.
         */
        int NINE_PATCH = SCREENSHOWLOOP + 3;
        int VOICE_APPEAR = NINE_PATCH + 1;
        /**
         * VOICE_APPEAR is 31, so POSTROLL is 32, the highest zone value in the table.
         */
        int POSTROLL = VOICE_APPEAR + 1;
    }

    interface AdBitRate {
        /**
         * UNKNOWN is -1, and the rates run from LOW at 0 to _4K at 7 in ascending order, so a
         * higher value means a higher rate.
         */
        int UNKNOWN = -1;
        int LOW = UNKNOWN + 1;
        int FLUENT = LOW + 1;
        int STANDARD = FLUENT + 1;
        int HIGH = STANDARD + 1;
        int ULTRA_HIGH = HIGH + 1;
        int _1080P = ULTRA_HIGH + 1;
        int _2K = _1080P + 1;
        int _4K = _2K + 1;
    }

    interface DataFormat {
        /**
         * These are lower-case text tags compared as strings, not numeric codes.
         */
        String XML = "xml";
        String JSON = "json";
    }

    interface TimeType {
        /**
         * The values are 1 to 3, and no value is 0.
         */
        int VIDEO_CURRENT_TIME = 1; //视频当前时间
        int USER_WATCH_DURATION = VIDEO_CURRENT_TIME + 1;// 用户观看时长
        int SYSTEM_TIME = USER_WATCH_DURATION + 1;// 系统时间
    }

    interface AdExposureType {
        /**
         * These are string identifiers, unlike the integer codes in the other groups.
         */
        String AD_VOTE_CART_ICON ="cart_icon"; // 精彩推荐
        String AD_VOTE_BACKGROUND_IMG ="background_img";//背景图
    }
}
