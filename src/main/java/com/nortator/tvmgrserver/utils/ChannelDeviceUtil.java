/*
 * Maps raw device and model strings reported by TV hardware to localized display names, classifies
 * model strings as Letv variants, and finds the local broadcast and LAN addresses. A static map
 * from device keys to string resources and a static list of exact Letv model strings are both
 * filled once when the class loads. getDeviceName reads the map, while getLetvManager and
 * isAirDevice read the list and the instance model fields. The static initializer dereferences
 * TVMgrApplication.appContext, so that field must be set before the class is first used. The two
 * network methods only walk the platform's interface list and share no state with the rest.
 */
package com.nortator.tvmgrserver.utils;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.TVMgrApplication;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChannelDeviceUtil {

	public final String TAG = ChannelDeviceUtil.class.getSimpleName();
	
	/**
	 * Most keys are lowercase because lookups fall back to the lowercased name. Mixed-case keys
	 * such as "Letv X3-55" are only hit by an exact, case-matching name, since neither later pass
	 * compares against the original casing. The map is raw, so values are read back through
	 * toString().
	 */
	private static HashMap deviceMap = new HashMap();
	/**
	 * Resolves a reported name in three passes: exact key, then lowercased key, then the first key
	 * that contains the lowercased name or is contained in it. Example: "MIBOX2" misses the exact
	 * pass, lowercases to "mibox2" and returns the mi_box_3g string. HashMap iteration order is
	 * unspecified, so when several keys fit the substring pass (for "my mibox1s", both "mibox" and
	 * "mibox1s"), which one wins is not fixed. A name that matches nothing is returned unchanged.
	 */
	public static String getDeviceName(String deviceName){
		String channelDevice =deviceName;
		if(deviceMap.get(channelDevice) !=null){
			channelDevice = deviceMap.get(channelDevice).toString();
		}else{
			String lowerDevice = deviceName.toLowerCase();
			if(deviceMap.get(lowerDevice) !=null){
				channelDevice = deviceMap.get(lowerDevice).toString();
			}else{
				Set<String> deviceSet = deviceMap.keySet();			
				for(String oDevice:deviceSet){
					// Short keys such as "h7", "kbe" or "i71" match inside any longer name
					// containing those letters, and the reverse test lets a short input such as
					// "le" match a longer key like "letv".
					if(oDevice.contains(lowerDevice) || lowerDevice.contains(oDevice)){
						channelDevice = deviceMap.get(oDevice).toString();
						break;
					}
				}
			}
		}
		return channelDevice;
	}
	
	/**
	 * Exact model strings, each also present in letvList. getLetvManager compares against the
	 * amber, S40 and S50 ones and isAirDevice against the C2 and MStar ones, all case-sensitively.
	 */
	private String amberModelName = "Android TV on MStar Amber3";
	private String letvS40Model ="Letv S40";
	private String letvS50Model ="Letv S50";
	private String letvX60Model = "LeTVX60";
	private String amlogicC1sModel ="AMLOGIC8726MX";
	private String letvC1sModel ="Letv C1S";
	private String refk02Model = "REFK02";
	private String c2Model ="C2";
	private String mstarAndroidTvModel ="MStar Android TV";
	/**
	 * Exact model strings that getLetvManager treats as Letv. Matching uses List.contains, so case
	 * and spacing must agree exactly. The list is independent of deviceMap; for instance "Letv U4"
	 * has a display name there but is not listed here.
	 */
	private static List<String> letvList;
	static{
		// Every display name is read from resources once at class load, so it stays in the locale
		// active at that moment.
		deviceMap.put("mibox", TVMgrApplication.appContext.getResources().getString(R.string.mi_box));
		deviceMap.put("mitv", TVMgrApplication.appContext.getResources().getString(R.string.mi_tv));
		deviceMap.put("letvx", TVMgrApplication.appContext.getResources().getString(R.string.letv_tv));
		deviceMap.put("letv_tv", TVMgrApplication.appContext.getResources().getString(R.string.letv_tv));
		deviceMap.put("letv", TVMgrApplication.appContext.getResources().getString(R.string.letv_tv));
		deviceMap.put("letv x3-55", TVMgrApplication.appContext.getResources().getString(R.string.letv_tv));
		deviceMap.put("Letv X3-55", TVMgrApplication.appContext.getResources().getString(R.string.letv_tv));
		deviceMap.put("Letv X3-50 UHD", TVMgrApplication.appContext.getResources().getString(R.string.letv_tv));
		deviceMap.put("Letv Max3-65", TVMgrApplication.appContext.getResources().getString(R.string.letv_tv));
		deviceMap.put("Letv Max4-70", TVMgrApplication.appContext.getResources().getString(R.string.letv_tv));
		deviceMap.put("amlogic", TVMgrApplication.appContext.getResources().getString(R.string.letv_tv));
		deviceMap.put("letv g1", TVMgrApplication.appContext.getResources().getString(R.string.letv_g1));
		deviceMap.put("s40c789", TVMgrApplication.appContext.getResources().getString(R.string.letv_tv));
		deviceMap.put("android tv on mstar amber3", TVMgrApplication.appContext.getResources().getString(R.string.letv_tv));
		deviceMap.put("mstar android tv", TVMgrApplication.appContext.getResources().getString(R.string.letv_tv));
		deviceMap.put("himedia", TVMgrApplication.appContext.getResources().getString(R.string.haimeidi_box));
		deviceMap.put("10moons", TVMgrApplication.appContext.getResources().getString(R.string.tianmin_box));
		deviceMap.put("smart tvbox", TVMgrApplication.appContext.getResources().getString(R.string.diyomate_box));
		deviceMap.put("diyomate", TVMgrApplication.appContext.getResources().getString(R.string.diyomate_box));
		deviceMap.put("dual core tv box", TVMgrApplication.appContext.getResources().getString(R.string.diyomate_box));
		deviceMap.put("huawei", TVMgrApplication.appContext.getResources().getString(R.string.huawei_box));
		deviceMap.put("inphic", TVMgrApplication.appContext.getResources().getString(R.string.inphic_box));
		deviceMap.put("kaiboer", TVMgrApplication.appContext.getResources().getString(R.string.kaiboer_box));
		deviceMap.put("kiui", TVMgrApplication.appContext.getResources().getString(R.string.kaiboer_box));
		deviceMap.put("kbe", TVMgrApplication.appContext.getResources().getString(R.string.kaiboer_box));
		deviceMap.put("mangguo", TVMgrApplication.appContext.getResources().getString(R.string.mangguo_box));
		deviceMap.put("skyworth", TVMgrApplication.appContext.getResources().getString(R.string.skyworth_iqiyi_box));
		deviceMap.put("i71", TVMgrApplication.appContext.getResources().getString(R.string.skyworth_iqiyi_box));
        deviceMap.put("i71s", TVMgrApplication.appContext.getResources().getString(R.string.skyworth_iqiyi_box));
		deviceMap.put("magicbox", TVMgrApplication.appContext.getResources().getString(R.string.tmall_box));
		deviceMap.put("mele", TVMgrApplication.appContext.getResources().getString(R.string.mele_box));
		deviceMap.put("histbandroidv5", TVMgrApplication.appContext.getResources().getString(R.string.mangohi_box));
		deviceMap.put("moonshining", TVMgrApplication.appContext.getResources().getString(R.string.aigo_box));
		deviceMap.put("bba22", TVMgrApplication.appContext.getResources().getString(R.string.ider_box));

		deviceMap.put("b202",TVMgrApplication.appContext.getResources().getString(R.string.baidu_shadowbar));
		deviceMap.put("magicd",TVMgrApplication.appContext.getResources().getString(R.string.wobo_magic_box));
		deviceMap.put("i5d",TVMgrApplication.appContext.getResources().getString(R.string.wobo_i5_box));
		deviceMap.put("tvbox",TVMgrApplication.appContext.getResources().getString(R.string.wobo_i6_box));
		deviceMap.put("q5d",TVMgrApplication.appContext.getResources().getString(R.string.wobo_q5_box));

		deviceMap.put("inphic_16",TVMgrApplication.appContext.getResources().getString(R.string.inphic_box));
        deviceMap.put("himedia q5iiemc",TVMgrApplication.appContext.getResources().getString(R.string.mangohi_box));

		deviceMap.put("10moons_d6q",TVMgrApplication.appContext.getResources().getString(R.string.tianmin_d6_box));
		deviceMap.put("kbe_k610i",TVMgrApplication.appContext.getResources().getString(R.string.kaiboer_k610i_box));
		deviceMap.put("hiui",TVMgrApplication.appContext.getResources().getString(R.string.kaiboer_c2s_box));
		deviceMap.put("b-202",TVMgrApplication.appContext.getResources().getString(R.string.baidu_shadowbar));
		deviceMap.put("diyomate_20",TVMgrApplication.appContext.getResources().getString(R.string.diyomate_k6_box));
		deviceMap.put("m310",TVMgrApplication.appContext.getResources().getString(R.string.huawei_m310_box));
		deviceMap.put("mygica_v8",TVMgrApplication.appContext.getResources().getString(R.string.meiruhua_box));
		deviceMap.put("mibox_icntv",TVMgrApplication.appContext.getResources().getString(R.string.mi_box_1g));
		deviceMap.put("mibox1s",TVMgrApplication.appContext.getResources().getString(R.string.mi_box_2g));
		deviceMap.put("mibox2",TVMgrApplication.appContext.getResources().getString(R.string.mi_box_3g));

		deviceMap.put("amlogic8726mx",TVMgrApplication.appContext.getResources().getString(R.string.letv_box));
		deviceMap.put("letv c1s",TVMgrApplication.appContext.getResources().getString(R.string.letv_box));
		deviceMap.put("mele-htpc",TVMgrApplication.appContext.getResources().getString(R.string.mele_box));
		deviceMap.put("himeidia_q2ii",TVMgrApplication.appContext.getResources().getString(R.string.haimeidi_box));

		deviceMap.put("letvx60",TVMgrApplication.appContext.getResources().getString(R.string.letv_tv));
		deviceMap.put("sld3",TVMgrApplication.appContext.getResources().getString(R.string.aoc_tv));
		deviceMap.put("hisense led40k360x3d",TVMgrApplication.appContext.getResources().getString(R.string.hisense_tv));
		deviceMap.put("led32k600x3d",TVMgrApplication.appContext.getResources().getString(R.string.hisense_tv));
		deviceMap.put("hd300",TVMgrApplication.appContext.getResources().getString(R.string.thtf_box));

		deviceMap.put("h7",TVMgrApplication.appContext.getResources().getString(R.string.mangohi_h7_box));
        deviceMap.put("Letv U4",TVMgrApplication.appContext.getResources().getString(R.string.letv_u4));

		// Several models appear both with and without the "Letv " prefix (for example "U3" and
		// "Letv U3") because the check against this list is an exact match.
		letvList = new ArrayList<String>();
		letvList.add("Letv C1");
		letvList.add("Letv C1S");
        letvList.add("Letv T1S");
		letvList.add("Letv New C1S");
		letvList.add("C2");
		letvList.add("Letv U1");
		letvList.add("Letv G1");
		letvList.add("Letv U2");
		letvList.add("Letv U3");
		letvList.add("U3");
		letvList.add("Letv S50");
		letvList.add("Letv S40");
		letvList.add("Letv X50 Air");
		letvList.add("Letv X3-55");
		letvList.add("X3-55 Pro");
		letvList.add("Letv X3-55 Pro");
		letvList.add("Letv X3-50 UHD");
		letvList.add("Letv Max3-65");
		letvList.add("Max3-65");
		letvList.add("Letv X3-65");
		letvList.add("Letv S50 Air");
		letvList.add("Letv S40 Air");
		letvList.add("Letv S43 Air");
		letvList.add("Letv S40 Air L");
		letvList.add("Letv X3-43");
		letvList.add("Letv GS39");
		letvList.add("LeTVX60");
		letvList.add("Letv Max4-70");
		letvList.add("Letv Max3-120");
		letvList.add("Letv X3-40");
		letvList.add("Android TV on MStar Amber3");
		letvList.add("AMLOGIC8726MX");
		letvList.add("REFK02");
		letvList.add("MStar Android TV");
	}
	
	/**
	 * True only for the exact strings "MStar Android TV" and "C2". The constant is the receiver of
	 * equals, so a null model gives false rather than an exception.
	 */
	public boolean isAirDevice(String modelStr){
		return (mstarAndroidTvModel.equals(modelStr) || c2Model.equals(modelStr));
	}
	
	/**
	 * Returns string flags: "isletv" is always present, while "isamber" and "isx3-55" are added
	 * only for listed models. Examples: "Letv S40" gives yes, yes, no. "Letv X3-55" gives yes, no,
	 * yes. "Letv X3-55 Pro" gives yes, no, no. An unlisted or null model gives only isletv=no.
	 */
	public Map<String,String> getLetvManager(String modelStr){
		Map<String,String> result = new HashMap<String,String>();
		if(letvList.contains(modelStr)){
			result.put("isletv", "yes");
			
			if(modelStr.equals(amberModelName) || modelStr.equals(letvS40Model) || modelStr.equals(letvS50Model)){
				result.put("isamber", "yes");	
				result.put("isx3-55", "no");
			}else{
				result.put("isamber", "no");
				if(modelStr.equals("Letv X3-55")){
					result.put("isx3-55", "yes");
				}else{
					result.put("isx3-55", "no");
				}
			}
			
		}else{
			result.put("isletv", "no");
		}
		return result;
	}

	/*
	 * -------------------------------------------------
	 * Description:获取广播地址
	 * -------------------------------------------------
	 */ 
	public static String getBroadcast() throws SocketException {
		
		// Returns the broadcast address of the first non-loopback interface that reports one, or
		// null when none does. IPv6 addresses report no broadcast, so only IPv4 entries can end
		// the search. Which interface is picked follows the platform's enumeration order.
		String broadcast = null;
		
		// 必须手动设置， 让其运行在IPv4环境下
        System.setProperty("java.net.preferIPv4Stack", "true");  
      
		Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces();
		while (niEnum.hasMoreElements()) 
		{			
			
			NetworkInterface ni = niEnum.nextElement();		
			if(!ni.isLoopback())
			{				
				for(InterfaceAddress interfaceAddress : ni.getInterfaceAddresses()) 
				{					
					if(interfaceAddress.getBroadcast() != null)
					{
						// 去掉地址中的"/"
						broadcast = interfaceAddress.getBroadcast().toString().substring(1);					
						
						return broadcast;
					}
				}
			}			
		}
		
		return broadcast;
	}
	
	/**
	 *  获取本机ip地址
	 */
	public String getLocalIpAddress() throws UnknownHostException {  
		
	    // Returns the first site-local address (IPv4 10/8, 172.16/12, 192.168/16, or IPv6
	    // fec0::/10) in enumeration order, skipping loopback and link-local ones. The result is
	    // null if there is none or the interface list cannot be read. The getLocalHost call runs
	    // first, and its UnknownHostException propagates to the caller.
	    String hostIP = null;
	    
	    InetAddress ia = InetAddress.getLocalHost(); // 特定环境下，可会取回127.0.0.1
	    
	    try 
	    {  
	        Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
	                
	        while(nis.hasMoreElements()) 
	        {  
	            NetworkInterface ni = nis.nextElement();              
	            	                 
	            Enumeration<InetAddress> ias = ni.getInetAddresses(); 
	            
	            while(ias.hasMoreElements()) 
	            {  
	                ia= ias.nextElement();  	
	                
	                if (ia.isLoopbackAddress()) // 如果是环回地址, 则继续检索
	                	continue;
	                if (ia.isLinkLocalAddress()) // 如果是link-local地址, 则继续检索
	                    continue;
	                if (ia.isSiteLocalAddress())  // 站点本地地址(一般为局域网地址) 
	                {  
	                    hostIP = ia.getHostAddress().toString();
	                    return hostIP;
	                }
	                else // 遇到非站点本地地址, 则继续检索
	                    continue;
	            }  
	        }  
	    } 
	    catch (SocketException e) 
	    {  
	        // A SocketException is only printed, and the method then returns whatever hostIP
	        // holds, which is null here.
	        e.printStackTrace();  
	    }  
	    
	    return hostIP;
	}  

}
