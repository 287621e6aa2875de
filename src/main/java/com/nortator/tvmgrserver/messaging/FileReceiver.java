/*
 * Receives one pushed file into TVMgrApplication.picDirPath and reports progress to the handler
 * registered under 20. The constructor checks that the name stays inside that directory, opens an
 * output channel, starts PictureShowActivity with the path and expected length, and starts a
 * one-second timer that posts the percentage through ProgressTask. The caller then feeds data
 * through writeChunk; once the counted bytes reach the expected length, the file is closed,
 * transferActive is cleared and completion is posted. close() ends a transfer early.
 * transferActive and currentFilePath are static, so they reflect only the most recently created
 * receiver.
 */
package com.nortator.tvmgrserver.messaging;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.ui.PictureShowActivity;
import com.nortator.tvmgrserver.utils.StatisticsUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Timer;
import java.util.TimerTask;

public final class FileReceiver
{
  int bufferSize;
  byte[] buffer;

  private FileChannel channel;
  private String fileName;
  private int expectedLength;
  private FileOutputStream outputStream;
  private int bytesWritten;
  private String saveDir;
  private int taskId;

  private TimerTask progressTask;
  private Timer progressTimer;

  int percent;
  public int startNotified;
  public static int transferActive = 0;
  public int reserved;
  public int alreadyComplete;
  public static String currentFilePath = null;

  public FileReceiver(final int taskId, final int expectedLength_param, final String fileName_param)
  {
    this.taskId = 0;
    this.expectedLength = 0;
    this.bytesWritten = 0;
    this.bufferSize = 8192;
    this.buffer = new byte[bufferSize];
    this.reserved = 0;
    this.alreadyComplete = 0;
    this.progressTask = null;
    this.progressTimer = null;
    this.percent = 0;
    this.startNotified = 0;

    this.taskId = taskId;
    this.expectedLength = expectedLength_param;
    this.fileName = fileName_param;
    this.alreadyComplete = 0;
    this.saveDir = TVMgrApplication.picDirPath;
    currentFilePath = saveDir + File.separator + fileName;
    // A name such as "../x" or an absolute path that resolves outside saveDir makes this false.
    // Then no stream is opened, channel stays null and writeChunk ignores all data, while the
    // activity and timer still start.
    final boolean insideDir = isInsideDir(saveDir, fileName);

    //查询文件信息，判断是否需要重新下载
    File complete = new File(saveDir + File.separator + fileName);
    // alreadyComplete only decides whether createNewFile is called below.
    if(insideDir && complete.exists() && complete.length() == this.expectedLength){
    	alreadyComplete = 1;
    }

    File tempFile = null;
    if(alreadyComplete == 0 && insideDir){
    	tempFile = new File(saveDir + File.separator + fileName);
    	try {
			tempFile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
    }

    if(insideDir){
    try {
    	tempFile = new File(saveDir + File.separator + fileName);
		// FileOutputStream without append truncates any existing file, so writing always starts at
		// offset 0.
		outputStream = new FileOutputStream(tempFile);
		channel = outputStream.getChannel();
	} catch (FileNotFoundException e1) {
		e1.printStackTrace();
	}
    }
    if(progressTimer != null) progressTimer.cancel();
    transferActive = 1;

    //display foreground
    Intent picture_show_intent = new Intent(TVMgrApplication.appContext, PictureShowActivity.class);
    picture_show_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    picture_show_intent.putExtra("filepath", saveDir+File.separator + fileName);
    picture_show_intent.putExtra("fileLength", expectedLength);
    TVMgrApplication.appContext.startActivity(picture_show_intent);
    StatisticsUtil.onEvent(TVMgrApplication.appContext, "PictureShowActivity");

    progressTask = new ProgressTask(this);
    progressTimer = new Timer();
    // The first progress post comes after one second, then one every second until completion, a
    // write failure or close() cancels the timer.
    progressTimer.schedule( progressTask , 1000, 1000);
  }

  /**
   * Compares canonical paths, which resolve "..", "." and symbolic links. A separator is appended
   * to the base so that a sibling such as "pics2" does not pass as inside "pics". For example, dir
   * /sd/pics with name ../a.jpg resolves to /sd/a.jpg, which does not start with /sd/pics/, so the
   * result is false. An IOException while resolving also returns false.
   */
  private static boolean isInsideDir(final String dir, final String name)
  {
    try {
      String basePath = new File(dir + File.separator).getCanonicalPath();
      if (!basePath.endsWith(File.separator)) basePath += File.separator;
      final String targetPath = new File(dir + File.separator + name).getCanonicalPath();
      return targetPath.startsWith(basePath);
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Polls every 40 ms for about one second for handler 20, because the activity started in the
   * constructor may not have registered yet. If it is still missing, message 1003 with the file
   * path is not sent.
   */
  private void notifyComplete()
  {
    Handler progressHandler = HandlerRegistry.getHandler(20);

    Message updateMsg = new Message();
    updateMsg.what = 1003;
    updateMsg.obj = this.saveDir + File.separator + fileName;
    long sl = System.currentTimeMillis();
    while(progressHandler == null){
    	try {
			Thread.sleep(40);
		} catch (InterruptedException e) {
				e.printStackTrace();
		}
		progressHandler = HandlerRegistry.getHandler(20);
    	if(progressHandler == null){
    		if(System.currentTimeMillis() - sl < 1000){
            	continue;
            }
        }
    	break;
    }
    if(progressHandler != null) progressHandler.sendMessage(updateMsg);
  }

  /**
   * The stream is closed only while the channel is still open, so calling this after writeChunk
   * has already closed both only cancels the timer again.
   */
  public final void close()
  {
      try{
        progressTimer.cancel();
        if ((channel != null) && (channel.isOpen())){
        	channel.close();
        	if(outputStream != null){
        		outputStream.close();
        	}
        }
      }catch (final IOException ioException){
        ioException.printStackTrace();
      }
  }

  /**
   * bytesWritten grows by bufferLength, not by the count channel.write returns, so the caller must
   * pass the number of bytes remaining in inputBuffer.
   */
  public final void writeChunk(final ByteBuffer inputBuffer, final int bufferLength)
  {
    if ((bufferLength > 0) && (channel != null)){
      try {
    	channel.write(inputBuffer);
        bytesWritten += bufferLength;
        // Multiplying as long keeps bytesWritten*100 from overflowing int on files above about 21
        // MB; for example, 4,000 of 8,000 bytes gives 50. An expectedLength of 0 makes this
        // division throw ArithmeticException, which the IOException handler below does not catch.
        percent = (int) ((long) bytesWritten * 100 / expectedLength);
        if(percent > 100) percent = 100;
        if(bytesWritten >= expectedLength) percent = 100;
        // Message 1005 is posted once, on the first chunk, and is dropped if handler 20 is not
        // registered yet.
        if(startNotified == 0){//开启文件传输
        	startNotified = 1;
             Handler progressHandler = HandlerRegistry.getHandler(20);

             Message updateMsg = new Message();
             updateMsg.what = 1005;
             if(progressHandler != null) progressHandler.sendMessage(updateMsg);
        }
        // Any count at or above expectedLength finishes the transfer, including a sender that
        // delivers more than announced.
        if(bytesWritten >= expectedLength){
        	progressTimer.cancel();
        	channel.close();
        	outputStream.close();
        	transferActive = 0;
        	notifyComplete();
        }
      }
     catch (final IOException ioException){
        // On a write error, handler 20 gets message 1002 with a failure text, then the timer,
        // channel and stream are closed.
        try {
			Handler progressHandler = HandlerRegistry.getHandler(20);

			Message updateMsg = new Message();
			updateMsg.what = 1002;
			updateMsg.obj = "传输失败" ;
			if(progressHandler != null) progressHandler.sendMessage(updateMsg);

			progressTimer.cancel();
			channel.close();
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        ioException.printStackTrace();
      }
    }
  }
}
