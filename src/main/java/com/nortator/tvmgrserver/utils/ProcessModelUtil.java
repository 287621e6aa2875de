/*
 * Runs shell commands through Runtime.exec and returns their standard output as a string. The
 * result is either all lines joined, the value after '=' on the first line matching a key, or all
 * of standard output after also draining standard error. Each runner opens the process streams and
 * reads until end of stream or a match. Its finally block then closes every stream through
 * closeAllStream and hands the process to processDestroy, which kills it if it is still running or
 * ended with a non-zero code, using a pid parsed from the Process's string form. Exceptions are
 * printed or swallowed, not rethrown, so callers get a string, empty if nothing was read.
 */
package com.nortator.tvmgrserver.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class ProcessModelUtil {
	private static byte[] BUFFER = new byte[32];
	private static final String BREAK_LINE = "\n";
	public static final String TAG = "ProcessModelUtil";
	private static final byte[] COMMAND_EXIT = (BREAK_LINE + "exit" + BREAK_LINE)
	        .getBytes();

	/**
	 * Each stream is closed in its own try, so a failing close is printed and the remaining
	 * streams are still closed; null arguments are skipped.
	 */
	private static void closeAllStream(OutputStream os, InputStream es, InputStream is, BufferedReader reader) {
		if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
	    if (es != null) {
            try {
                es.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
		
		if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
		
		if (reader != null) {
		    try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
		}
	}
	
	/**
	 * Returns stdout lines joined with no separator, e.g. output "a\nb\n" gives "ab"; on an
	 * exception, whatever was read so far (possibly "") is returned.
	 */
	public static String do_exec(String cmd){
		String data = "";
		OutputStream os = null;
		InputStream is = null;
		InputStream es = null;
		Process process = null;
		BufferedReader reader = null;
		try{
		    process = Runtime.getRuntime().exec(cmd);
			os = process.getOutputStream();
			is = process.getInputStream();
			
			es = process.getErrorStream();
			
			reader = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = reader.readLine()) != null) {
				data += line;
			}

			// Reached only after stdout hits end of stream; waiting here lets processDestroy find
			// the process finished, so it kills it only on a non-zero exit code.
			process.waitFor();
		} catch(Exception e){
		    e.printStackTrace();	
		} finally {
		    closeAllStream(os, es, is, reader);
            if (process != null) {
                processDestroy(process);
            }
        }
		return data;
	}
	
	
	/**
	 * Returns the text after the first '=' on the first output line containing catKey, e.g.
	 * "ro.x=abc" gives "abc". A matching line without '=' is returned whole, because indexOf gives
	 * -1 and the substring starts at 0; no match returns "".
	 */
	public static String do_exec_cat(String cmd,String catKey){
		String data = "";
		OutputStream os = null;
		InputStream is = null;
		InputStream es = null;
		Process process = null;
		BufferedReader reader = null;
		try{
	        process = Runtime.getRuntime().exec(cmd);
			os = process.getOutputStream();
			is = process.getInputStream();
			es = process.getErrorStream();
			reader = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = reader.readLine()) != null) {
				if(line.indexOf(catKey) != -1){
					data = line.substring(line.indexOf("=")+1);
					break;
				}
			}
			process.waitFor();
		} catch(Exception e){
		    e.printStackTrace();	
		} finally {
		    closeAllStream(os, es, is, reader);
            if (process != null) {
                processDestroy(process);
            }
        }
		return data;
	}
	
	/**
	 * Like do_exec, but also reads standard error to its end after standard output; any exception,
	 * including the one from exitValue, is ignored so the collected stdout is still returned.
	 */
	public static String do_exec_nonwait(String cmd) {
		String outString = "";
		BufferedReader outReader = null;
		OutputStream os = null;
		InputStream is = null;
		InputStream es = null;
		Process process = null;
		BufferedReader reader = null;
		try {
			process = Runtime.getRuntime().exec(cmd);
			os = process.getOutputStream();
			is = process.getInputStream();
			es = process.getErrorStream();
			reader = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = reader.readLine()) != null) {
				outString += line;
			}
	
			outReader = new BufferedReader(new InputStreamReader(es));
			String outLine ;
			String err = "";
			while ((outLine = outReader.readLine()) != null) {
				err += outLine;
			}
	
			// throws if the process has not finished yet
			process.exitValue();
	
		} catch (Exception e) {
	
		} finally {
		    closeAllStream(os, es, is, reader);
		    if (process != null) {
                processDestroy(process);
            }
		}
	
		return outString;
	}
	
	/**
	 * Parses the digits between the first '=' and the first ']' of Process.toString(); any parse
	 * failure leaves 0, which killProcess treats as having no pid.
	 */
	private static int getProcessId(Process p) {
        String str = p.toString();
        int pid = 0;
        try {
            int start = str.indexOf("=") + 1;
            int end = str.indexOf("]");
            str = str.substring(start, end);
            pid = Integer.parseInt(str);
        } catch (Exception e) {}
        return pid;
    }
    
    /**
     * With pid 0 nothing is done; p.destroy() is tried only if the Android kill call throws.
     */
    private static void killProcess(Process p) {
        int pid = getProcessId(p);
        if (0 != pid) {
            try {
                android.os.Process.killProcess(pid);
            } catch (Exception e) {
                try {
                    p.destroy();
                } catch (Exception e1) {
                }
            }
        }
    }
    
    /**
     * exitValue throws IllegalThreadStateException while the process still runs, which sends that
     * case to killProcess too; a process that exited with 0 is left alone.
     */
    private static void processDestroy(Process p) {
        try {
            if (p != null && p.exitValue() != 0) {
                killProcess(p);
            }
        } catch (IllegalThreadStateException ex) {
            killProcess(p);
        }
    }
}
