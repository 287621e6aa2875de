/*
 * Runs a junk-clean screen with four layouts (start, last clean, scan, result): it shows the
 * last-clean or start layout, and when a clean is started it scans on four background threads.
 * Worker tasks report back through the package-level static helpers here, which add or subtract
 * running sizes or mark one of five scan or clean steps done, and each change posts a message to
 * the CleanHandler built with this fragment. Once all five flags of a kind are set, a delayed done
 * message is posted, unless the fragment is stopped or is showing the start or last-clean layout.
 * The last clean's size, date, day of month and running total are read from preferences through
 * PrefsUtil.
 */
package com.nortator.tvmgrserver.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.cleargarbage.DatabaseHelper;
import com.nortator.tvmgrserver.dao.AppCacheDbService;
import com.nortator.tvmgrserver.entity.CacheInfo;
import com.nortator.tvmgrserver.tools.AssetDbCopier;
import com.nortator.tvmgrserver.tools.PrefsUtil;
import com.nortator.tvmgrserver.tools.ReadJni;
import com.nortator.tvmgrserver.tools.SizeFormatter;
import com.nortator.tvmgrserver.ui.Refreshable;
import com.nortator.tvmgrserver.utils.CacheUtils;
import com.nortator.tvmgrserver.utils.FileUtils;
import com.nortator.tvmgrserver.utils.MemoryUtils;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.views.CleanBubbleView;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class CleanFragment extends Fragment implements View.OnClickListener, CacheUtils.ICacheCallBack, FileUtils.IFindFile
{
    static final String logTag = CleanFragment.class.getSimpleName();
    /**
     * Step flags, each 0 or 1, one per step from 1 (memory) to 5 (uninstall), for scanning and for
     * cleaning; they are static, so every CleanFragment instance shares them, and only
     * resetScanState clears them.
     */
    private static int memoryScanDone = 0;
    private static int cacheScanDone = 0;
    private static int unuseApkScanDone = 0;
    private static int thumbScanDone = 0;
    private static int uninstallScanDone = 0;
    private static int allScanDone = 0;
    private static int memoryCleanDone = 0;
    private static int cacheCleanDone = 0;
    private static int unuseApkCleanDone = 0;
    private static int thumbCleanDone = 0;
    private static int uninstallCleanDone = 0;
    private static int allCleanDone = 0;
    /**
     * Static and set from string resources in onCreateView, so they stay null until a view has
     * been created at least once.
     */
    static String cleanDoneTip;
    static String cleaningTip;
    private static String scanningTip;
    RelativeLayout adScanButton;
    Context appContext;
    AppCacheDbService appCacheDbService;
    CacheUtils cacheUtils;
    long cacheSize;
    RelativeLayout cleanLastLayout;
    RelativeLayout cleanResultLayout;
    RelativeLayout cleanScanLayout;
    RelativeLayout cleanStartLayout;
    CleanBubbleView bubbleView;
    /**
     * Running total of file lengths found by scanThumbSize, even though it is named as a cleaned
     * size.
     */
    long cleanedThumbSize;
    /**
     * Grows through getCache and through single files passed to scanCacheFileSize; cacheCallBack
     * adds it to the scan total.
     */
    long apkSize;
    TextView cleanResultText;
    List<String> cachePaths;
    private RelativeLayout startLastButtonLayout;
    private RelativeLayout startButtonLayout;
    TextView cacheSizeText;
    DatabaseHelper databaseHelper;
    private int scanState;
    TextView resultAddupText;
    private TextView lastResultText;
    private TextView lastAddupText;
    List<String> cachedPackages;
    /**
     * Changed only by the synchronized addScanSize and subtractScanSize, which keep it at zero or
     * above, and zeroed by resetScanState.
     */
    long totalScanSize;
    private boolean viewCreated;
    private long scannedCacheSize;
    TextView scanSizeText;
    TextView scanUnitText;
    TextView scanTipText;
    /**
     * Lowered by deleteJunkFiles as files are removed and clamped at zero.
     */
    long junkSize;
    /**
     * Running total of file lengths found by scanUninstallSize.
     */
    long thumbSize;
    long uninstallSize;
    long memoryScanSize;
    long addupSize;
    long otherSize;
    public long apkFileSize;
    String nativeString;
    /**
     * Created in the constructor; every size or step change posts to it, and onStop, onDestroy and
     * setUserVisibleHint(false) drop pending messages.
     */
    Handler handler;
    MemoryUtils memoryUtils;
    FileUtils fileUtils;
    TextView memorySizeText;
    long memorySize;
    ImageView memoryIcon;
    ImageView cacheIcon;
    ImageView unuseApkIcon;
    ImageView thumbIcon;
    ImageView uninstallIcon;
    private TextView sizeUnitText;
    TextView unuseApkSizeText;
    TextView thumbSizeText;
    TextView uninstallSizeText;
    private BroadcastReceiver resultReceiver;
    /**
     * Values of msg.what that CleanHandler receives; the posted ones carry a running total under
     * the Bundle key SIZE, a Long in msg.obj, or nothing, so each code must stay distinct.
     */
    private final int msgReserved1 = 10033;
    private final int msgReserved2 = 10001;
    private final int msgCacheResult = 10002;
    private final int msgReserved3 = 10003;
    private final int msgReserved4 = 10004;
    private final int msgReserved5 = 10005;
    private final int msgThumbSize = 10006;
    private final int msgJunkSize = 10007;
    private final int msgCleanedThumbSize = 10008;
    private final int msgApkFile = 10009;
    private final int msgCleanDone = 10010;
    private final int msgTotalSize = 10011;
    private final int msgMemorySize = 10012;
    private final int msgScanDone = 10013;
    private final int msgRemoveMessages = 10014;
    private final int msgReserved6 = 10015;
    private final int msgReserved7 = 10021;
    private final int msgReserved8 = 10022;
    private final int msgReserved9 = 10023;
    private final int msgReserved10 = 10024;
    private final int msgReserved11 = 10025;
    /**
     * Set by onStop and cleared by showLastClean; while it is true, markScanStep and markCleanStep
     * post no done message.
     */
    boolean cleanPaused = false;
    Refreshable cleanListener = null;
    /**
     * True while showLastClean has put the start or last-clean layout on screen, false once
     * startScan begins; while true it also blocks done messages.
     */
    boolean cleanShowing = false;

    /**
     * The handler and the receiver each keep a reference to this fragment; the receiver only takes
     * effect once onStart registers it.
     */
    public CleanFragment()
    {
        cacheSize = 0L;
        cleanedThumbSize = 0L;
        apkSize = 0L;
        scanState = 0;
        cachePaths = null;
        fileUtils = null;
        memorySize = 0L;
        cacheSize = 0L;
        apkSize = 0L;
        scannedCacheSize = 0L;
        cleanedThumbSize = 0L;
        junkSize = 0L;
        totalScanSize = 0L;
        apkFileSize = 0L;
        addupSize = 0L;
        cachedPackages = null;
        cleanListener = null;
        viewCreated = false;
        handler = new CleanHandler(this);
        resultReceiver = new CacheBroadcastReceiver(this);
    }

    /**
     * Each of these three helpers starts its task on a new thread and returns at once; nothing
     * here waits for or tracks that thread.
     */
    static void startCacheClean(CleanFragment fragment)
    {
        new Thread(new FileDeleteTask(fragment)).start();
    }

    static void startApkClean(CleanFragment fragment)
    {
        new Thread(new CleanSdCardTask(fragment)).start();
    }

    static void startJunkClean(CleanFragment fragment)
    {
        new Thread(new CacheResultTask(fragment)).start();
    }

    /**
     * Touches the views directly, so it must run on the main thread after onCreateView has set the
     * view fields.
     */
    final void startScan()
    {
        // Clearing the flags first stops step flags left over from an earlier run from completing
        // this one early.
        resetScanState();
        cleanShowing = false;
        cleanStartLayout.setVisibility(View.GONE);
        cleanLastLayout.setVisibility(View.GONE);
        cleanResultLayout.setVisibility(View.GONE);
        cleanScanLayout.setVisibility(View.VISIBLE);
        scanTipText.setText(scanningTip);
        // Zero is formatted once and reused; every size text shows the value and unit joined with
        // no space.
        String sizeAndUnit[] = SizeFormatter.formatSize(0L);
        memorySizeText.setText((new StringBuilder(String.valueOf(sizeAndUnit[0]))).append(sizeAndUnit[1]).toString());
        cacheSizeText.setText((new StringBuilder(String.valueOf(sizeAndUnit[0]))).append(sizeAndUnit[1]).toString());
        unuseApkSizeText.setText((new StringBuilder(String.valueOf(sizeAndUnit[0]))).append(sizeAndUnit[1]).toString());
        thumbSizeText.setText((new StringBuilder(String.valueOf(sizeAndUnit[0]))).append(sizeAndUnit[1]).toString());
        uninstallSizeText.setText((new StringBuilder(String.valueOf(sizeAndUnit[0]))).append(sizeAndUnit[1]).toString());
        memoryIcon.setImageResource(R.drawable.conduct_icon);
        cacheIcon.setImageResource(R.drawable.conduct_icon);
        unuseApkIcon.setImageResource(R.drawable.conduct_icon);
        if(bubbleView != null) {
            bubbleView.setVisibility(View.VISIBLE);
            bubbleView.setAnimDirection(true);
            bubbleView.startAnimation();
        }
        scanState = 1;
        // Runs on the calling thread before any scan thread is started, so the copy is finished
        // before the four tasks begin.
        AssetDbCopier.copyAssetDatabases(appContext, "cleandb", ".jpg", ".db");
        (new Thread(new MemoryTotalTask(this))).start();
        (new Thread(new FileScanTask(this))).start();
        (new Thread(new CleanScanRunnable(this))).start();
        (new Thread(new CacheScanTask(this))).start();
    }

    final void showLastClean()
    {
        cleanPaused = false;
        cleanShowing = true;
        // The presence of nortator_clean_size decides which layout shows: last clean if it exists,
        // start otherwise.
        if(PrefsUtil.containsPreference(getActivity().getApplicationContext(), "nortator_clean_size"))
        {
            cleanStartLayout.setVisibility(View.GONE);
            cleanLastLayout.setVisibility(View.VISIBLE);
            cleanResultLayout.setVisibility(View.GONE);
            cleanScanLayout.setVisibility(View.GONE);
            // The stored value must be a Long, or the cast throws ClassCastException.
            long lastScanSize = ((Long) PrefsUtil.getPreference(appContext, "nortator_clean_size", 0L)).longValue();
            String[] sizeAndUnit = SizeFormatter.formatSize(lastScanSize);
            lastResultText.setText(sizeAndUnit[0]);
            sizeUnitText.setText(sizeAndUnit[1]);
            int cleanDay = ((Integer) PrefsUtil.getPreference(appContext, "nortator_last_clean_day", Integer.valueOf(1))).intValue();
            int thisDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            // A day of month lower than the stored one means a new month began; for example a last
            // clean on day 28 and today day 3 restarts the total at the last scan size.
            if(thisDay < cleanDay)
            {
                addupSize = lastScanSize;
                lastAddupText.setText((new StringBuilder(String.valueOf(sizeAndUnit[0]))).append(sizeAndUnit[1]).toString());
                PrefsUtil.putPreference(appContext, "nortator_addup_size", Long.valueOf(addupSize));
            } else
            {
                addupSize = ((Long) PrefsUtil.getPreference(appContext, "nortator_addup_size", 0L)).longValue();
                // A saved total above 0x1900000000 bytes (107,374,182,400) is also replaced by the
                // last scan size and written back.
                if(addupSize > 0x1900000000L)
                {
                    addupSize = lastScanSize;
                    lastAddupText.setText((new StringBuilder(String.valueOf(sizeAndUnit[0]))).append(sizeAndUnit[1]).toString());
                    PrefsUtil.putPreference(appContext, "nortator_addup_size", Long.valueOf(addupSize));
                } else
                {
                    String[] sizeUnitArray2 = SizeFormatter.formatSize(addupSize);
                    lastAddupText.setText((new StringBuilder(String.valueOf(sizeUnitArray2[0]))).append(sizeUnitArray2[1]).toString());
                }
            }
            // Focus is requested so that a remote's D-pad lands on the button that starts a new
            // clean.
            startLastButtonLayout.setFocusable(true);
            startLastButtonLayout.setFocusableInTouchMode(true);
            startLastButtonLayout.requestFocus();
        } else
        {
            cleanStartLayout.setVisibility(View.VISIBLE);
            cleanLastLayout.setVisibility(View.GONE);
            cleanResultLayout.setVisibility(View.GONE);
            cleanScanLayout.setVisibility(View.GONE);
            startButtonLayout.setFocusable(true);
            startButtonLayout.setFocusableInTouchMode(true);
            startButtonLayout.requestFocus();
        }
    }

    /**
     * Starts MemoryCleanTask on a new thread and returns at once, leaving the layouts as they are.
     */
    public final void startBackgroundScan()
    {
        Thread memoryCleanThread = new Thread(new MemoryCleanTask(this));
        memoryCleanThread.start();
    }

    /**
     * Zeroes every size and all twelve step flags, but leaves the views, scanState, cleanPaused
     * and cleanShowing as they are.
     */
    private void resetScanState() {
        this.scannedCacheSize = 0;
        this.cacheSize = 0;
        this.apkSize = 0;
        this.thumbSize = 0;
        this.uninstallSize = 0;

        this.memoryScanSize = 0;
        this.memorySize = 0;
        this.scannedCacheSize = 0;
        this.cleanedThumbSize = 0;
        this.junkSize = 0;
        this.totalScanSize = 0;
        this.apkFileSize = 0;
        this.addupSize = 0;

        this.memoryScanDone = 0;
        this.cacheScanDone = 0;
        this.unuseApkScanDone = 0;
        this.thumbScanDone = 0;
        this.uninstallScanDone = 0;
        this.allScanDone = 0;

        this.memoryCleanDone = 0;
        this.cacheCleanDone = 0;
        this.unuseApkCleanDone = 0;
        this.thumbCleanDone = 0;
        this.uninstallCleanDone = 0;
        this.allCleanDone = 0;
    }

    /**
     * Returns 0, the value it has just stored.
     */
    static long resetCleanedThumbSize(CleanFragment fragment)
    {
        fragment.cleanedThumbSize = 0L;
        return 0L;
    }

    /**
     * getParentFragment must not be null, so this works only while the fragment is nested in a
     * parent such as CleanScanFragment; the replace swaps this fragment out of the parent's
     * container for a new ScanFragment.
     */
    private void openScanFragment() {
        android.support.v4.app.FragmentTransaction transaction = getParentFragment().getChildFragmentManager().beginTransaction();
        Fragment scanFragment = new ScanFragment();
        transaction.replace(R.id.fragment_container, scanFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Holds the fragment's lock so that concurrent scan threads cannot lose updates; each call
     * posts one msgTotalSize message.
     */
    synchronized void addScanSize(long size)
    {
        totalScanSize += size;
        Message msg = new Message();
        msg.what = msgTotalSize;
        handler.sendMessage(msg);
    }

    /**
     * This static helper and the ones like it forward to private instance methods, giving the
     * worker tasks a way to call them.
     */
    static void onScanStepDone(CleanFragment fragment, int scanStep)
    {
        fragment.markScanStep(scanStep);
    }

    static void onScanSizeRemoved(CleanFragment fragment, long size)
    {
        fragment.subtractScanSize(size);
    }

    // Adds file sizes to apkSize; files found inside a folder are counted through scanThumbSize
    static void scanCacheFileSize(CleanFragment fragment, String path)
    {
        File cacheFolder = new File(path);
        // A missing path adds nothing and posts no message.
        if(!cacheFolder.exists())
            return;
        if(cacheFolder.isDirectory())
        {
            File childFiles[] = cacheFolder.listFiles();
            // listFiles returns null when the folder cannot be read; such a folder is skipped.
            if(childFiles != null)
            {
                for(File childFile : childFiles)
                {
                    fragment.scanThumbSize(childFile.getPath());
                }
            }
        } else
        {
            fragment.apkSize += cacheFolder.length();
        }
    }

    /**
     * Walks the tree depth first and posts one message per file carrying the running total; for
     * files of 10 and 30 bytes the messages carry 10, then 40.
     */
    void scanThumbSize(String s)
    {
        File dbFolder = new File(s);
        if(!dbFolder.exists())
            return;
        if(dbFolder.isDirectory())
        {
            File childFiles[] = dbFolder.listFiles();
            if(childFiles != null)
            {
                File aChildFile[];
                int j = (aChildFile = childFiles).length;
                for(int i = 0; i < j; i++)
                {
                    File dbFile = aChildFile[i];
                    scanThumbSize(dbFile.getPath());
                }

            }
        } else
        {
            cleanedThumbSize += dbFolder.length();
            // The total is copied to a local before the Bundle is built, so each message holds the
            // value at that moment.
            long cleanedThumbSize = this.cleanedThumbSize;
            Message msg = new Message();
            msg.what = msgCleanedThumbSize;
            Bundle size = new Bundle();
            size.putLong("SIZE", cleanedThumbSize);
            msg.setData(size);
            handler.sendMessage(msg);
        }
    }

    /**
     * Case-insensitive linear search over the first packageListSize entries; that count must not
     * exceed the list's size, or get throws, and a count of zero returns false.
     */
    public static boolean containsPackage(List<PackageInfo> listOfPackages, int packageListSize, String packageName)
    {
        int i = 0;
        do
        {
            if(i >= packageListSize)
                break;
            if(packageName.equalsIgnoreCase(listOfPackages.get(i).packageName))
                return true;
            i++;
        } while(true);
        return false;
    }

    /**
     * Codes outside 1 to 5 change no flag but still recompute allScanDone.
     */
    private synchronized void markScanStep(int scanStep)
    {
        switch(scanStep)
        {
            case 1:
                memoryScanDone = 1;
                break;

            case 2:
                cacheScanDone = 1;
                break;

            case 3:
                unuseApkScanDone = 1;
                break;

            case 4:
                thumbScanDone = 1;
                break;

            case 5:
                uninstallScanDone = 1;
                break;

            default:
            case 0:
                break;
        }
        // Bitwise AND of the 0/1 flags, which is 1 only when all five are set; with steps 1 to 4
        // done it is 1&1&1&1&0 = 0.
        allScanDone = memoryScanDone & cacheScanDone & unuseApkScanDone & thumbScanDone & uninstallScanDone;
        if(allScanDone == 1 && !cleanPaused && !cleanShowing)
            handler.sendEmptyMessageDelayed(msgScanDone, 1500L);
    }

    private synchronized void subtractScanSize(long size)
    {
        // Clamped at zero: a total of 100 minus 150 becomes 0, not -50.
        totalScanSize -= size;
        if(totalScanSize < 0L)
            totalScanSize = 0L;
        Message msg = new Message();
        msg.what = msgTotalSize;
        handler.sendMessage(msg);
    }

    static void onCleanStepDone(CleanFragment fragment, int cleanStep)
    {
        fragment.markCleanStep(cleanStep);
    }

    static void scanThumbFiles(CleanFragment fragment, String path)
    {
        fragment.scanThumbSize(path);
    }

    /**
     * Walks the tree like scanThumbSize, but adds into thumbSize and posts msgThumbSize with the
     * running total for each file.
     */
    void scanUninstallSize(String uninstallPath)
    {
        File uninstallFolder = new File(uninstallPath);
        if(!uninstallFolder.exists())
            return;
        if(uninstallFolder.isDirectory())
        {
            File uninstallChilds[] = uninstallFolder.listFiles();
            if(uninstallChilds != null)
            {
                File aUninstallChild[];
                int len = (aUninstallChild = uninstallChilds).length;
                for(int j = 0; j < len; j++)
                {
                    File aChildFile = aUninstallChild[j];
                    scanUninstallSize(aChildFile.getPath());
                }

            }
        } else
        {
            thumbSize += uninstallFolder.length();
            long uninstallSize = thumbSize;
            Message msg = new Message();
            msg.what = msgThumbSize;
            Bundle size = new Bundle();
            size.putLong("SIZE", uninstallSize);
            msg.setData(size);
            handler.sendMessage(msg);
        }
    }

    private synchronized void markCleanStep(int currentScanStep)
    {
        switch(currentScanStep)
        {
            default:
            case 0:
                break;

            case 1:
            memoryCleanDone = 1;
                break;

            case 2:
                cacheCleanDone = 1;
                break;

            case 3:
                unuseApkCleanDone = 1;
                break;

            case 4:
                thumbCleanDone = 1;
                break;

            case 5:
                uninstallCleanDone = 1;
                break;
        }
        // When cacheSize is zero or negative, step 3 counts as done without waiting for a report.
        if(cacheSize <= 0L)
            unuseApkCleanDone = 1;
        allCleanDone = memoryCleanDone & cacheCleanDone & unuseApkCleanDone & thumbCleanDone & uninstallCleanDone;
        // The done message waits 2000 ms, under the same paused and showing conditions as the
        // scan.
        if(allCleanDone == 1 && !cleanPaused && !cleanShowing)
            handler.sendEmptyMessageDelayed(msgCleanDone, 2000L);
    }

    /**
     * Adds into memorySize under the fragment's lock and posts msgMemorySize with no data.
     */
    synchronized void addCleanSize(long size)
    {
        memorySize += size;
        Message msg = new Message();
        msg.what = msgMemorySize;
        handler.sendMessage(msg);
    }

    static void scanUninstallFiles(CleanFragment fragment, String path)
    {
        fragment.scanUninstallSize(path);
    }

    /**
     * Deletes only files; folders are walked but left in place, and each file deleted posts
     * msgJunkSize with the remaining total.
     */
    void deleteJunkFiles(String s)
    {
        File dbFolder = new File(s);
        if(!dbFolder.exists())
            return;
        if(dbFolder.isDirectory())
        {
            File childFiles[] = dbFolder.listFiles();
            if(childFiles != null)
            {
                File aChildFile[];
                int len = (aChildFile = childFiles).length;
                for(int i = 0; i < len; i++)
                {
                    File dbFile = aChildFile[i];
                    deleteJunkFiles(dbFile.getPath());
                }

            }
        } else
        {
            // The length is read before the delete, since a deleted file reports length 0.
            junkSize -= dbFolder.length();
            if(junkSize < 0L)
                junkSize = 0L;
            dbFolder.delete();
            long junkSize = this.junkSize;
            Message msg = new Message();
            msg.what = msgJunkSize;
            Bundle size = new Bundle();
            size.putLong("SIZE", junkSize);
            msg.setData(size);
            handler.sendMessage(msg);
        }
    }

    static void deleteJunk(CleanFragment fragment, String path)
    {
        fragment.deleteJunkFiles(path);
    }

    static void onScanSizeAdded(CleanFragment fragment, long size)
    {
        fragment.addScanSize(size);
    }

    static void onCleanSizeAdded(CleanFragment fragment, long size)
    {
        fragment.addCleanSize(size);
    }

    // Starts a new clean unless the last one finished less than five minutes ago
    static void onStartClicked(CleanFragment fragment)
    {
        // nortator_clean_date holds a time in milliseconds; with no saved date, a clean starts
        // right away.
        if(PrefsUtil.containsPreference(fragment.getActivity().getApplicationContext(), "nortator_clean_date"))
        {
            long lastCleanDate = ((Long) PrefsUtil.getPreference(fragment.appContext, "nortator_clean_date", 0L)).longValue();
            if(System.currentTimeMillis() - lastCleanDate > 300000L)
            {
                StatisticsUtil.onEvent(fragment.getActivity(), "Click_Btn_Clean");
                if(fragment.cleanListener != null)
                    fragment.cleanListener.refresh();
                fragment.startScan();
            } else
            {
                StatisticsUtil.onEvent(fragment.getActivity(), "Click_Btn_Clean_fail");
                // Shown instead of scanning when the last clean finished within the five-minute
                // window.
                Toast.makeText(fragment.getActivity(), "\u5df2\u6e05\u7406\u5e72\u51c0 \u53ef\u653e\u5fc3\u4f7f\u7528", Toast.LENGTH_SHORT).show();
            }
        } else
        {
            StatisticsUtil.onEvent(fragment.getActivity(), "Click_Btn_Clean");
            if(fragment.cleanListener != null)
                fragment.cleanListener.refresh();
            fragment.startScan();
        }
    }

    /**
     * View creation. It calls showLastClean only after every view field is set; onStart registers
     * the result receiver, which onStop unregisters.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        // Inflating with a null root means the container's layout parameters are not applied to
        // the root view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_clean, null);

        appContext = getActivity().getApplicationContext();
        databaseHelper = DatabaseHelper.getInstance(appContext);
        // Set before the views are looked up; setUserVisibleHint checks it so that it does not
        // touch views that do not exist yet.
        viewCreated = true;
        cleanStartLayout = (RelativeLayout) view.findViewById(R.id.rel_clean_start);
        adScanButton = (RelativeLayout) view.findViewById(R.id.rel_btn_ad_scan);
        adScanLastButton = (RelativeLayout) view.findViewById(R.id.rel_ad_scan_last);
        cleanLastLayout = (RelativeLayout) view.findViewById(R.id.rel_clean_last);
        cleanResultLayout = (RelativeLayout) view.findViewById(R.id.rel_clean_result);
        cleanScanLayout = (RelativeLayout) view.findViewById(R.id.rel_clean_scan);
        scanSizeText = (TextView) view.findViewById(R.id.tv_scan_size);
        scanUnitText = (TextView) view.findViewById(R.id.tv_scan_unit);
        scanTipText = (TextView) view.findViewById(R.id.tv_scan_tip);
        memorySizeText = (TextView) view.findViewById(R.id.tv_size_memory);
        cacheSizeText = (TextView) view.findViewById(R.id.tv_size_cache);
        unuseApkSizeText = (TextView) view.findViewById(R.id.tv_size_unuse_apk);
        thumbSizeText = (TextView) view.findViewById(R.id.tv_size_thumb);
        uninstallSizeText = (TextView) view.findViewById(R.id.tv_size_uninstall);
        cleanResultText = (TextView) view.findViewById(R.id.tv_clean_result);
        resultAddupText = (TextView) view.findViewById(R.id.tv_result_addup);
        lastResultText = (TextView) view.findViewById(R.id.tv_last_result);
        sizeUnitText = (TextView) view.findViewById(R.id.tv_size_unit);
        lastAddupText = (TextView) view.findViewById(R.id.tv_size_last_addup);
        memoryIcon = (ImageView) view.findViewById(R.id.iv_scan_memory);
        cacheIcon = (ImageView) view.findViewById(R.id.iv_scan_cache);
        unuseApkIcon = (ImageView) view.findViewById(R.id.iv_scan_unuse_apk);
        thumbIcon = (ImageView) view.findViewById(R.id.iv_scan_thumb);
        uninstallIcon = (ImageView) view.findViewById(R.id.iv_scan_uninstall);

        startButtonLayout = (RelativeLayout) view.findViewById(R.id.rel_btn_start);
        startLastButtonLayout = (RelativeLayout) view.findViewById(R.id.rel_btn_start_last);
        adScanLastButton.setOnClickListener(this);
        adScanButton.setOnClickListener(this);
        // The start button gets its own click and key listeners, rather than the shared onClick
        // used by the two scan buttons.
        startButtonLayout.setOnClickListener(new CleanClickListener(this));
        startButtonLayout.setOnKeyListener(new DpadRightKeyListener(this));
        startLastButtonLayout.setOnClickListener(new CleanButtonClickListener(this));
        bubbleView = (CleanBubbleView) view.findViewById(R.id.cbv_bubble);
        nativeString = ReadJni.stringFromJNI();
        cacheUtils = new CacheUtils(getActivity());
        fileUtils = new FileUtils(getActivity());
        // Routes FileUtils' getAPKFile and getCache callbacks to this fragment.
        fileUtils.setIFindFile(this);
        memoryUtils = new MemoryUtils(getActivity());
        appCacheDbService = AppCacheDbService.getInstance(getActivity());

        cleanDoneTip = getResources().getString(R.string.clean_cleandone_tip);
        cleaningTip = getResources().getString(R.string.clean_cleanning_tip);
        scanningTip = getResources().getString(R.string.clean_scanning_tip);
        showLastClean();
        return view;
    }

    private RelativeLayout adScanLastButton;
    @Override
    public void onClick(View v) {
        // Both buttons open the same ScanFragment and differ only in the statistics event sent.
        switch (v.getId()) {
            case R.id.rel_btn_ad_scan:
                //广告扫描
                StatisticsUtil.onEvent(getActivity(), "U_clean_scan");
                openScanFragment();
                break;
            case R.id.rel_ad_scan_last:
                //广告扫描Last
                StatisticsUtil.onEvent(getActivity(), "U_clean_scan_last");
                openScanFragment();
                break;
        }
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        // Only broadcasts whose action is exactly this string reach CacheBroadcastReceiver.
        getActivity().registerReceiver(resultReceiver, new IntentFilter("com.nortator.tvmgrserver.CleanFragment"));
    }

    @Override
    public final void onStop()
    {
        super.onStop();
        // Blocks further done messages until showLastClean clears it on the next resume.
        cleanPaused = true;
        if(handler != null)
            handler.removeCallbacksAndMessages(null);
        if(resultReceiver != null && getActivity() != null)
            getActivity().unregisterReceiver(resultReceiver);
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            // A ViewPager can report visibility before onCreateView has run, so the layouts are
            // shown only once views exist.
            if (viewCreated) {
                showLastClean();
            }
        }
        else {
            // Hiding the page clears sizes and flags and drops pending done messages, so a run
            // that is still going cannot finish while hidden.
            resetScanState();
            if(viewCreated && bubbleView != null)
                bubbleView.setVisibility(View.GONE);
            if(handler != null) {
                handler.removeMessages(msgScanDone);
                handler.removeMessages(msgCleanDone);
                handler.removeMessages(msgRemoveMessages);
            }
        }
    }

    @Override
    public void cacheCallBack(CacheInfo cacheInfo, String flag) {
        // A null CacheInfo is ignored, even when it comes with the final flag.
        if(cacheInfo != null)
        {
            scannedCacheSize += cacheInfo.getCacheSize();
            // flag must not be null; only the string true adds to the totals, e.g. apkSize 2 MB
            // and scannedCacheSize 5 MB add 7 MB to the scan total and 5 MB to memorySize.
            if(flag.equals("true"))
            {
                addScanSize(apkSize + scannedCacheSize);
                addCleanSize(scannedCacheSize);
                Message msg = new Message();
                msg.obj = Long.valueOf(scannedCacheSize + apkSize);
                msg.what = msgCacheResult;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void getAPKFile(String path)
    {
        // File.length returns 0 for a path that does not exist, so such a path adds nothing but
        // still posts msgApkFile.
        apkFileSize = apkFileSize + (new File(path)).length();
        handler.sendEmptyMessage(msgApkFile);
    }

    @Override
    public void getCache(String cache)
    {
        // Adds to apkSize and posts nothing; the total reaches the screen only through
        // cacheCallBack.
        apkSize = apkSize + (new File(cache)).length();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each resume shows the last-clean or start layout again and clears cleanPaused.
        showLastClean();
        StatisticsUtil.onPageStart(logTag);
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        StatisticsUtil.onPageEnd(logTag);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Stops the bubble animation and drops the three done messages so that none is handled
        // after destruction.
        if(bubbleView != null)
            bubbleView.stopAnimation();
        handler.removeMessages(msgScanDone);
        handler.removeMessages(msgCleanDone);
        handler.removeMessages(msgRemoveMessages);
    }
}
