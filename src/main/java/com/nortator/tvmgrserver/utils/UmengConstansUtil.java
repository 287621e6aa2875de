/*
 * String constants that serve as statistics keys and event identifiers. They are grouped by screen
 * or feature: combination key, clean, speed, network, detail page, exit, loading, store, ad scan
 * and app manager. Each value is the exact case-sensitive string that callers pass on, and it
 * often differs from the constant's name. For example, U_SERVICE_DESTROY holds
 * "TVManagerServerDestroy". Renaming a constant is local to the code, but changing a value changes
 * the reported identifier. The value styles are mixed (lowercase "u_", "U_" and CamelCase), so a
 * new value cannot be inferred from its neighbours.
 */
package com.nortator.tvmgrserver.utils;

/**
 * 
 * @ClassName: UmengConstansUtil
 * @Description: 友盟相关常量
 * 
 */
public class UmengConstansUtil {
	
	/** 渠道名称 **/
	public static final String CHANNELNAME = "channelName";
	/** 版本号 **/	
	public static final String VERSIONCODE = "versionCode";
	/**来源**/
	public static final String FROM = "from";
	
	/**
	 * The values in this and the next group start with a lowercase "u_", unlike the "U_" prefix
	 * used further down.
	 */
	public static final String U_ACTIVE_EVENT = "u_active_event" ;		/** 活跃用户 */
	
	public static final String U_SERVICE_DESTROY = "TVManagerServerDestroy" ; 	/** Service销毁 */
	
	/**
	 * The four combination-key events share the "u_combination_key_" prefix, so they can be told
	 * apart by suffix alone.
	 */
	public static final String U_COMBINATION_KEY_COUNT = "u_combination_key_count" ; /** 组合键使用次数*/
	public static final String U_COMBINATION_KEY_OPEN_STORE = "u_combination_key_open_store" ; /** 组合键打开应用商店次数*/
	public static final String U_COMBINATION_KEY_DOWNLOAD_STORE = "u_combination_key_download_store" ;/** 组合键下载应用商店*/
	public static final String U_COMBINATION_KEY_NETWORK_ANOMALY = "u_combination_key_network_anomaly" ;/** 组合键回报网络异常*/
	
	/**
	 * The clean group mixes "U_clean_" values with button-style values such as "Click_Btn_Clean",
	 * so the group cannot be matched by a prefix.
	 */
	public static final String U_CLEAN_SCAN = "U_clean_scan" ;	/** 开始扫描 */
	public static final String U_CLEAN_SCAN_LAST = "U_clean_scan_last" ;/** 最近扫描 */
	public static final String U_CLEAN_BTN = "Click_Btn_Clean" ; /** 清理按钮 */
	public static final String U_CLEAN_LETV_HOTMOVIE = "ClickCleanShortcutIcon" ;/** 清理快捷图标**/
	public static final String U_CLEAN_FAIL = "Click_Btn_Clean_fail" ; /** 清理失败 **/
	
	/**
	 * None of the speed-group values share the U_SPEED_ prefix of their constant names.
	 */
	public static final String U_SPEED_ONE_KEY = "Click_Accelerate_Box_Btn" ; 	/** 一键加速 */
	public static final String U_SPEED_LETV_ACCELERATE = "Click_Btn_Accelerate" ;/** 加速按钮 */
	public static final String U_SPEED_LETV_HOTMOVIE = "Click_Btn_HotMovie" ;	/** 热门电影 */
	public static final String U_SPEED_LETV_SHORTCUTICON = "ClickAccelerateShortcutIcon" ;/** 加速快捷图标 */
	
	/**
	 * The network values carry the prefix of the page that raises them ("HomePage_" or
	 * "NetworkUp_"), not the constant's own prefix.
	 */
	public static final String U_NETWORK_UP_SPEED = "HomePage_NetworkUp" ;		/** 网络提速 */
	public static final String U_NETWORK_TEST_SPEED = "HomePage_NetworkTestSpeed" ;/** 网络提速-网络测速 */
	public static final String U_NETWORK_DETAILOFNET = "HomePage_NetworkDetail" ;/** 网络提速-详情按钮 */
	public static final String U_NETWORK_WATCHTV = "Click_Btn_ViewLive" ;		/** 看电视 */
	public static final String U_NETWORK_LETV_TEST = "NetworkUp_NetworkTest" ;	/** 网络测试 **/
	public static final String U_NETWORK_LETV_CONFIRM = "NetworkUp_Confirm" ;	/** 弹窗上的按钮点击统计 **/

	/**
	 * Every detail-page value begins with "ZJBB_", so this group can be filtered by that prefix.
	 */
	public static final String U_ZJBB_DETAIL_IN = "ZJBB_Into_AppDetail" ; 		/** 详情页 */
	public static final String U_ZJBB_DETAIL_IN_FAIL = "ZJBB_Into_AppDetail_Fail"; 	/** 打开详情页失败 **/
	public static final String U_ZJBB_DETAIL_IN_STORE = "ZJBB_Into_AppDetail_store" ; 	/** 通过应用商店 */
	public static final String U_ZJBB_DETAIL_DOWNLOAD = "ZJBB_Click_Download" ; /** 下载 */
	public static final String U_ZJBB_DETAIL_INSTALL = "ZJBB_Click_Install" ;	/** 安装 */
	public static final String U_ZJBB_DETAIL_OPEN = "ZJBB_Click_Open" ;			/** 打开 */
	public static final String U_ZJBB_DETAIL_RELATEDAPP = "ZJBB_Click_RelatedApp" ;/** 详情页-相关应用 **/
	
	/**
	 * U_EXIT_NOW ends in an uppercase "NOW" while its siblings are lowercase, and the strings are
	 * compared exactly.
	 */
	public static final String U_EXIT = "U_exit" ;				/** 退出 */
	public static final String U_EXIT_INTO_DETAIL = "U_exit_into_detail" ; 	/** 退出到详情 */
	public static final String U_EXIT_NOW = "U_exit_NOW" ;		/** 下次再说 */
	
	public static final String U_LOADING = "U_loading" ; 			/** 加载次数 */
	public static final String U_LOADING_IMAGE = "U_loading_image" ; /** 加载图片数 */
	public static final String U_LOADING_OK_CLICK = "U_loading_ok_click" ;/**图片点击次数 */
	
	/**
	 * U_OPEN_STORE and U_DOWNLOAD_STORE are separate from the combination-key store events above,
	 * which carry their own identifiers.
	 */
	public static final String U_OPEN_STORE = "U_open_store" ; 		/** 打开应用商店 */
	public static final String U_DOWNLOAD_STORE = "U_download_store" ;/** 回报下载应用商店统计 */
	
	public static final String U_UNINSTALL_NORTATOR_STORE = "U_uninstall_nortator_store" ; /** 卸载应用商店 */
	
	/**
	 * The ad-scan group shares the "U_ad_" prefix; U_AD_UNINSTALL and U_AD_UNINSTALL_ALL differ
	 * only by the "_all" suffix.
	 */
	public static final String U_AD_CLEAN = "U_ad_clean" ;				/** 清除数 */
	public static final String U_AD_RETURN_CLEAN = "U_ad_return_clean" ; /** 返回 */
	public static final String U_AD_UNINSTALL = "U_ad_unintall" ;		/** 卸载 */
	public static final String U_AD_JUMP = "U_ad_jump" ;				/** 广告点击数 */
	public static final String U_AD_SCAN_DANGER_APP = "U_ad_scan_danger_app" ;/** 扫出危险应用数 */
	public static final String U_AD_UNINSTALL_ALL = "U_ad_unintall_all" ;/** 全部卸载 */
	public static final String U_AD_SCAN_AGAIN = "U_ad_scan_again" ;		/** 重新扫描 */
		
	/**
	 * Only the first three app-manager values carry the "AppMgr_" prefix; the push-dialog values
	 * use "Show_" and "Click_".
	 */
	public static final String U_APPMANAGER_UNINSTALL = "AppMgr_UninstallApp";/** 卸载APP */
	public static final String U_APPMANAGER_UPGRADEDIALOG = "AppMgr_UpgradeDialog";/** 应用升级 **/
	public static final String U_APPMANAGER_REPLACEDINSTALL = "AppMgr_ReplacedInstall";/** 覆盖安装 **/
	public static final String U_APPMANAGER_SHOW_PUSH_DIALOG = "Show_PushAppDialog";	/** 推送弹窗 **/
	public static final String U_APPMANAGER_PUSH = "Click_PushAppDialog_Btn" ;			/** 点击推送弹窗的按钮数 */
	
}
