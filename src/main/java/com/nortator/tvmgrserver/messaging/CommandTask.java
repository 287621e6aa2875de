/*
 * Executes one command received from the connected client, chosen by an integer code and carrying
 * a string payload. Query commands build a reply (app list, storage info, app icon, version) and
 * pass it to sendPacket. sendPacket prefixes a header from HandlerRegistry.buildHeader and writes
 * the frame to SocketServer2.clientChannel through TVManagerService.serviceHelper. Action commands
 * inject keys, start services or activities, or send a broadcast. Media commands are forwarded as
 * Messages to the Handler registered in HandlerRegistry under 100 or 120, and are dropped if none
 * is registered yet. A code with no case does nothing.
 */
package com.nortator.tvmgrserver.messaging;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.nortator.tvmgrserver.TVManagerService;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.control.RemoteService;
import com.nortator.tvmgrserver.launcher.appinfo.AppInfo;
import com.nortator.tvmgrserver.launcher.applist.AppListManager;
import com.nortator.tvmgrserver.launcher.applist.AppManager;
import com.nortator.tvmgrserver.service.AKeyCleanService;
import com.nortator.tvmgrserver.ui.PushMusicActivity;
import com.nortator.tvmgrserver.ui.SysVideoPlayerActivity;
import com.nortator.tvmgrserver.utils.MemoryUtils;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance holds a single command and its payload, both fixed at construction, and run() acts
 * on them once.
 */
public final class CommandTask implements Runnable
{
  private int extraCode;
  private int command;
  private String payload;

  /**
   * Cases 7 and 102 call methods on payload outside any try, so a null payload makes them throw;
   * case 2 catches that inside its try.
   */
  public CommandTask(final int command, final String payload)
  {
    this.command = command;
    this.payload = payload;
  }

  /**
   * Packs one icon reply. "length" is the character count of the Base64 text, not of the PNG
   * bytes, and the versionName argument goes under the key "classname". If iconBytes is null,
   * length() throws and the empty catch returns the object holding only the fields put before it.
   */
  private static JSONObject buildAppIconJson(final String pkgName,
    final String versionCode, final String versionName, final String iconBytes)
  {
    final JSONObject responseJson = new JSONObject();

    try
    {
      responseJson.put("pkgName", pkgName);
      responseJson.put("versionCode", versionCode);
      responseJson.put("length", iconBytes.length());
      responseJson.put("classname", versionName);
      responseJson.put("iconBytes", iconBytes);
    }
    catch (final Exception localException)
    {
    }

    return responseJson;
  }

  /**
   * Turns each AppInfo into a JSON object, pairing each key with the getter written beside it.
   * Null strings become "" and the numeric getters are stored as JSON numbers. Storage info is
   * added under "sdInfo". A null list throws inside the try, so the stack trace is printed and an
   * empty object is returned.
   */
  public static JSONObject buildAppListJson(final List<AppInfo> appList)
  {
    final JSONObject reponseJson = new JSONObject();
    try
    {
      final JSONArray appArray = new JSONArray();
      for (int index = 0; index < appList.size(); index++)
      {
        final AppInfo appInfo = appList.get(index);
        final JSONObject packageJson = new JSONObject();

        final String appnameString = (appInfo.getPackageName() != null) ? appInfo.getPackageName() : "";
        packageJson.put("appname", appnameString);

        final String packagenameStr = (appInfo.getAppName() != null) ? appInfo.getAppName() : "";
        packageJson.put("packagename", packagenameStr);

        final String classnameStr = (appInfo.getVersionName() != null) ? appInfo.getVersionName() : "";
        packageJson.put("classname", classnameStr);

        final String positionStr = (appInfo.getApkPath() != null) ? appInfo.getApkPath() : "";
        packageJson.put("position", positionStr);

        final String iconurlStr = (appInfo.getDeveloper() != null) ? appInfo.getDeveloper() : "";
        packageJson.put("iconurl", iconurlStr);

        final String apkurlStr = (appInfo.getCategory() != null) ? appInfo.getCategory() : "";
        packageJson.put("apkurl", apkurlStr);

        final int countStr = appInfo.getVersionCode();
        packageJson.put("count", countStr);

        final String versionnameStr = (appInfo.getSignature() != null) ? appInfo.getSignature() : "";
        packageJson.put("versionname", versionnameStr);

        final String versioncodeStr = (appInfo.getIconUrl() != null) ? appInfo.getIconUrl() : "";
        packageJson.put("versioncode", versioncodeStr);

        final long sizeStr = appInfo.getInstallTime();
        packageJson.put("size", sizeStr);

        final long lasttimeStr = appInfo.getUpdateTime();
        packageJson.put("lasttime", lasttimeStr);

        final long installtimeStr = appInfo.getSize();
        packageJson.put("installtime", installtimeStr);

        final String newversionnameStr = (appInfo.getLaunchActivity() != null) ? appInfo.getLaunchActivity() : "";
        packageJson.put("newversionname", newversionnameStr);

        final String newversioncodeStr = (appInfo.getDescription() != null) ? appInfo.getDescription() : "";
        packageJson.put("newversioncode", newversioncodeStr);

        final String appsuiteidStr = (appInfo.getIconPath() != null) ? appInfo.getIconPath() : "";
        packageJson.put("appsuiteid", appsuiteidStr);

        appArray.put(packageJson);
      }

      // "apps" is added only after every entry has been built, so an exception in any entry leaves
      // the reply without it.
      reponseJson.put("apps", appArray);
      reponseJson.put("sdInfo", MemoryUtils.getInternalSDInfo());
    }
    catch (final Exception exception)
    {
      exception.printStackTrace();
    }

    return reponseJson;
  }

  /**
   * Frames messageContent as header plus body and sends it to the single connected client. The
   * header length counts body bytes in the platform default charset, matching the getBytes() used
   * for the whole frame. With no channel, no socket or no service helper, the message is dropped
   * rather than queued.
   */
  public static void sendPacket(final int messageType, final String messageContent)
  {
    final String outputMessage =
                HandlerRegistry.buildHeader(messageType, messageContent.getBytes().length)
                + messageContent;

    if ((SocketServer2.clientChannel == null)
      || (SocketServer2.clientChannel.socket() == null)
      || (TVManagerService.serviceHelper == null))
    {
      return;
    }

    TVManagerService.serviceHelper.send(SocketServer2.clientChannel, outputMessage.getBytes());
  }

  /**
   * Dispatches on command. Each case reads payload itself, and the only effects are what it sends,
   * starts or posts.
   */
  public final void run()
  {
      switch (this.command)
      {
        case 60: //('<')
            // Concatenating onto "" turns the version code into its decimal text; reply type 61
            // answers request 60.
            String versionCode = "";
            versionCode+=Tools.getVersionCode(TVMgrApplication.appContext);
            if(versionCode != null) sendPacket(61, versionCode);
            break;

        case 1://('\001')
        {
          // Reply type 1 answers request 1 with the list AppListManager returns sorted with its
          // stats.
          List<AppInfo> list_apps = new AppListManager().getSortedAppsWithStats();
          JSONObject json_appList = CommandTask.buildAppListJson(list_apps);
          sendPacket(1, json_appList.toString());
          break;
        }
        case 6:

            // Reply type 6 carries the internal storage info object as JSON text.
            JSONObject responseJson = MemoryUtils.getInternalSDInfo();
            sendPacket(6, responseJson.toString());

            break;
      case 2://('\002')
          String strFlag = payload;
          int versionFlag = extraCode;
          Drawable iconDrawable = null;
          String appInfoPackage = "";
          String appInfoVersion = "";
          String classname = "";
          // Payload is "package:version:classname". If it has fewer than three colon parts, the
          // index exception is caught before getAppIcon runs, so iconDrawable stays null and no
          // reply is sent.
          try{
            appInfoPackage = payload.split(":")[0];
            appInfoVersion = payload.split(":")[1];
            classname = payload.split(":")[2];
            iconDrawable = AppManager.getAppIcon(TVMgrApplication.appContext, appInfoPackage);
          }catch(Exception e){
        	  e.printStackTrace();
          }

        Bitmap bitmap=null;
        if (iconDrawable !=null){
          if(iconDrawable instanceof BitmapDrawable)
          {	BitmapDrawable bd = (BitmapDrawable)iconDrawable;
            bitmap = bd.getBitmap();
          }else{
          	// Drawables that are not bitmaps are drawn onto a new ARGB_8888 bitmap of their
          	// intrinsic size. A drawable that reports -1 or 0 for its size makes createBitmap
          	// throw here.
          	Bitmap bit =  Bitmap.createBitmap(iconDrawable.getIntrinsicWidth(),iconDrawable.getIntrinsicHeight(),Bitmap.Config.ARGB_8888);
          	Canvas canvas = new Canvas(bit);
          	iconDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
          	iconDrawable.draw(canvas);

          	bitmap = bit;
          }

          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          // PNG is lossless, so the quality value 100 has no effect.
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
          Log.d("echo", "pkg:"+appInfoPackage+"\tsize:"+baos.toByteArray().length);
          // Flag 0 is Base64.DEFAULT, which inserts line breaks into the encoded text.
          String iconString = Base64.encodeToString(baos.toByteArray(), 0);

          // Reply type 2 echoes package, version and classname from the request so the client can
          // match the icon to its query.
          JSONObject jsonObject = buildAppIconJson( appInfoPackage , appInfoVersion , classname, iconString);
          sendPacket(2, jsonObject.toString());

          try{
        	  baos.close();
          }catch(Exception e){
        	  e.printStackTrace();
          }
        }
        break;
      case 5://('\005')
          String cmdString = payload;
          // The payload is passed unchanged as a key name, in the same form as the "BACK" used by
          // case 7.
          TVManagerService.sendKey(cmdString);
        break;

      case 7://( '7' ) //应用加速
          String result = payload;
          String packagename = "";
          String classnameStr = "";
          // Payload is "package" or "package:classname", and only the first two colon parts are
          // used; for example "com.a.b:com.a.b.Main" gives package com.a.b and class com.a.b.Main.
          if(result.split(":").length > 1){
        	  packagename = result.split(":")[0];
              classnameStr = result.split(":")[1];
          }else{
        	  packagename = result.split(":")[0];
          }

          // An app that is not installed gets no reply. One already in the foreground gets "2011"
          // and is not relaunched. Otherwise BACK is sent when the screen is on, the app is
          // started, and "2010" is replied.
          if(AppManager.isPackageInstalled(TVMgrApplication.appContext, packagename)){
        	  if(AppManager.isAppForeground(packagename)){
        		  sendPacket( 7, "2011" );
        	  }else {
        		  // With no class name, startApp gets only the package; otherwise launchApp gets
        		  // both the package and the class.
        		  if(classnameStr == null || classnameStr.equals("")){
        			  /**
        			   * 从桌面返回再执行命令
        			   */
        			  if(Tools.isScreenOn(TVMgrApplication.appContext))
        			  TVManagerService.sendKey("BACK"); //执行back命令
        			  AppManager.startApp(TVMgrApplication.appContext, packagename);
        		  }else {
        			  if(Tools.isScreenOn(TVMgrApplication.appContext))
        			  TVManagerService.sendKey("BACK"); //执行back命令
        			  AppManager.launchApp(TVMgrApplication.appContext, packagename, classnameStr);
        		  }
            	  StatisticsUtil.onEvent(TVMgrApplication.appContext, "AKeyAcceleration");
        		  sendPacket( 7, "2010" );
        	  }

          }
       	  break;
        case 22: // input.data.str
            // Broadcasts the payload as the "content" extra under a custom action; only receivers
            // registered for that action get it.
            Intent intent22 = new Intent();
            intent22.setAction("com.example.input.ime.keyevent");
            Bundle inputData = new Bundle();
            String dataStr = payload;
            inputData.putString("content", dataStr);
            intent22.putExtras(inputData);
            TVMgrApplication.appContext.sendBroadcast(intent22);
            break;
        case 25: //input.str
            String inputData1 = payload;
            System.out.println("EchoRemoteService1111============");
            Bundle bundle = new Bundle();
            bundle.putString("content", inputData1);
            // startService delivers the "content" extra to RemoteService; if the service is
            // already running, Android passes the intent to the existing instance instead of
            // creating a new one.
            Intent intent1 = new Intent(TVMgrApplication.appContext, RemoteService.class);
            intent1.putExtras(bundle);
            TVMgrApplication.appContext.startService(intent1);
            System.out.println("EchoRemoteService22222============");
            break;

        case 9://( "9" )   一键清理
        	String aKeyClean = payload;
        	// The payload is ignored; starting AKeyCleanService is the whole action, and it is
        	// logged under the same statistics event as case 7.
        	Intent intentStartService = new Intent(TVMgrApplication.appContext, AKeyCleanService.class);
        	TVMgrApplication.appContext.startService(intentStartService);
        	StatisticsUtil.onEvent(TVMgrApplication.appContext, "AKeyAcceleration");
        	break;

        case 21://('\025')
        	// Sends a start intent with download=show to TVManagerService; a running service
        	// receives it as another start command.
        	Intent intent21 = new Intent(TVMgrApplication.appContext, TVManagerService.class);
        	intent21.putExtra("download", "show");
        	TVMgrApplication.appContext.startService(intent21);
        	StatisticsUtil.onEvent(TVMgrApplication.appContext, "DownloadFileMgr");
            break;
        case 101://('e')
            String albuminfo = payload;
            // Forwards the payload unparsed to handler 100 as what 5001.
            Handler handler101 = HandlerRegistry.getHandler( 100 );
            Message message101 = new Message();
            message101.what = 5001;
            message101.obj = albuminfo;
            if(handler101!=null){
            	handler101.sendMessage(message101);
            }
            break;
        case 102://('f')    推送音乐
            String pushMusicInfo = payload;

          //stat
        	StatisticsUtil.onEvent(TVMgrApplication.appContext, "MusicPlayerActivity");

          Intent intent102 = new Intent(TVMgrApplication.appContext, PushMusicActivity.class);
          intent102.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

          // Payload layout is
          // "<streamid>,file-name:<f>,singer-name:<s>,album-name:<a>,has-albumart:<d>,albumart-bitmap:<data>".
          // Each field runs from the end of its marker to the start of the next marker. For
          // example, "7,file-name:a.mp3,singer-name:X,album-name:Y,has-albumart:0" gives streamid
          // "7", file "a.mp3", singer "X" and album "Y". A missing marker makes indexOf return -1
          // and substring throw, ending run before anything is started.
          String streamid102 = pushMusicInfo.substring(0, pushMusicInfo.indexOf(",file-name:"));
          // Marker byte lengths equal their character lengths because the markers are ASCII, so
          // they work as character offsets.
          String fileName102 = pushMusicInfo.substring( pushMusicInfo.indexOf(",file-name:")+",file-name:".getBytes().length  , pushMusicInfo.indexOf(",singer-name:"));
          String singerName102 = pushMusicInfo.substring( pushMusicInfo.indexOf(",singer-name:")+",singer-name:".getBytes().length  , pushMusicInfo.indexOf(",album-name:"));
          String albumName102 = pushMusicInfo.substring( pushMusicInfo.indexOf(",album-name:")+",album-name:".getBytes().length  , pushMusicInfo.indexOf(",has-albumart:"));
          // Only the single character after "has-albumart:" is read, so the flag is either "1" or
          // treated as no art.
          String has_albumart102 = pushMusicInfo.substring( pushMusicInfo.indexOf(",has-albumart:")+",has-albumart:".getBytes().length  , pushMusicInfo.indexOf(",has-albumart:")+",has-albumart:".getBytes().length+1);
          intent102.putExtra("streamid", streamid102);
          intent102.putExtra("file-name", fileName102);
          intent102.putExtra("singer-name", singerName102);
          intent102.putExtra("album-name", albumName102);

          if(has_albumart102.equals("1")){
            // Everything after "albumart-bitmap:" up to the end becomes the icon string. Without
            // art, an empty string is put under the same key, so the extra is always present.
            String iconString102 = pushMusicInfo.substring( pushMusicInfo.indexOf(",albumart-bitmap:")+",albumart-bitmap:".getBytes().length);
            intent102.putExtra("album-hasart", has_albumart102);
            intent102.putExtra("album-iconstr", iconString102);
          }else{
        	intent102.putExtra("album-hasart", has_albumart102);
            intent102.putExtra("album-iconstr", "");
          }

          // A running PushMusicActivity receives the raw payload through handler 100 as what 5002.
          // Otherwise a new activity is started with the parsed extras, which needs
          // FLAG_ACTIVITY_NEW_TASK because the application context is not an activity.
          if( PushMusicActivity.isActive != true){
            TVMgrApplication.appContext.startActivity(intent102);
          }else {
              Handler handler102 = HandlerRegistry.getHandler( 100 );
              Message message102 = new Message();
              message102.what = 5002;
              message102.obj = pushMusicInfo;
              if(handler102!=null){
              	handler102.sendMessage(message102);
              }
          }

        	break;
        // Cases 106, 105 and 104 post empty messages 5005, 5004 and 5003 to handler 100; their
        // payload is read but not passed on.
        case 106:
        	String contentString106 = payload;
            Handler handler106 = HandlerRegistry.getHandler( 100 );
            Message message106 = new Message();
            message106.what = 5005;
            if(handler106 != null){
            	handler106.sendMessage(message106);
            }
        	break;
        case 105:
        	String contentString105 = payload;
            Handler handler105 = HandlerRegistry.getHandler( 100 );
            Message message105 = new Message();
            message105.what = 5004;
            if(handler105 != null){
            	handler105.sendMessage(message105);
            }
        	break;
        case 104:
        	String contentString104 = payload;
            Handler handler104 = HandlerRegistry.getHandler( 100 );
            Message message104 = new Message();
            message104.what = 5003;
            if(handler104 != null){
            	handler104.sendMessage(message104);
            }
        	break;
        case 122:

        	String showvideoInfo122 = payload;
        	StatisticsUtil.onEvent(TVMgrApplication.appContext, "VideoPlayerActivity");

        	Intent videoshowIntent = new Intent(TVMgrApplication.appContext, SysVideoPlayerActivity.class);
        	videoshowIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	videoshowIntent.putExtra("video-info", showvideoInfo122);

        	// If the video activity is running, the info goes to handler 120 as 5022 and the
        	// intent built above is not used; otherwise the activity is started with the info
        	// under "video-info".
        	if(SysVideoPlayerActivity.running == true){
                Handler videoHandler = HandlerRegistry.getHandler( 120 );
                Message videoMessage = new Message();
                videoMessage.what = 5022;
                videoMessage.obj = showvideoInfo122;
                if(videoHandler!=null){
                	videoHandler.sendMessage(videoMessage);
                }
        	}else {
        		TVMgrApplication.appContext.startActivity(videoshowIntent);
        	}

        	break;
        // The remaining video cases only relay to handler 120. Codes 124→5023, 125→5024, 130→5028,
        // 131→5029, 132→5026, 133→5027 and 134→5031 send no payload, while 139→5032 and 121→5021
        // send it. Unlike 122, case 121 never starts the activity, so it has an effect only while
        // a handler is registered under 120.
        case 124:
        	String videoheartbeatString = payload;
            Handler videoHandler_heartbeat = HandlerRegistry.getHandler( 120 );
            Message videoMessage_heartbeat = new Message();
            videoMessage_heartbeat.what = 5023;
            if(videoHandler_heartbeat!=null){
            	videoHandler_heartbeat.sendMessage(videoMessage_heartbeat);
            }
        	break;
        case 125:
        	String videoendString = payload;
            Handler videoHandler_end = HandlerRegistry.getHandler( 120 );
            Message videoMessage_end = new Message();
            videoMessage_end.what = 5024;
            if(videoHandler_end!=null){
            	videoHandler_end.sendMessage(videoMessage_end);
            }
        	break;
        case 130:
        	String videofullString = payload;
            Handler videoHandler_full = HandlerRegistry.getHandler( 120 );
            Message videoMessage_full = new Message();
            videoMessage_full.what = 5028;
            if(videoHandler_full!=null){
            	videoHandler_full.sendMessage(videoMessage_full);
            }
        	break;
        case 131:
        	String videoshrinkedString = payload;
            Handler videoHandler_shrinked = HandlerRegistry.getHandler( 120 );
            Message videoMessage_shrinked = new Message();
            videoMessage_shrinked.what = 5029;
            if(videoHandler_shrinked!=null){
            	videoHandler_shrinked.sendMessage(videoMessage_shrinked);
            }
        	break;
        case 132:
        	String pauseString = payload;
            Handler videoHandler_pause = HandlerRegistry.getHandler( 120 );
            Message videoMessage_pause = new Message();
            videoMessage_pause.what = 5026;
            if(videoHandler_pause!=null){
            	videoHandler_pause.sendMessage(videoMessage_pause);
            }
          break;
        case 133:
          String playString = payload;
          Handler videoHandler_play = HandlerRegistry.getHandler( 120 );
          Message videoMessage_play = new Message();
          videoMessage_play.what = 5027;
          if(videoHandler_play!=null){
              videoHandler_play.sendMessage(videoMessage_play);
          }
          break;
        case 134:
          String _playString = payload;

          Handler _videoHandler_play = HandlerRegistry.getHandler( 120 );
          Message _videoMessage_play = new Message();
          _videoMessage_play.what = 5031;
          if(_videoHandler_play!=null){
              _videoHandler_play.sendMessage(_videoMessage_play);
          }
          break;
        case 139:
        	String nextVideoInfo139 = payload;
            Handler videoHandler_next = HandlerRegistry.getHandler( 120 );
            Message videoMessage_next = new Message();
            videoMessage_next.what = 5032;
            videoMessage_next.obj = nextVideoInfo139;
            if(videoHandler_next!=null){
            	videoHandler_next.sendMessage(videoMessage_next);
            }
          break;
        case 121:

          String showvideoInfo121 = payload;
          Handler videoHandler121 = HandlerRegistry.getHandler( 120 );
          Message videoMessage121 = new Message();
          videoMessage121.what = 5021;
          videoMessage121.obj = showvideoInfo121;
          if(videoHandler121!=null) videoHandler121.sendMessage(videoMessage121);
          break;
    }
    return;
  }
}
