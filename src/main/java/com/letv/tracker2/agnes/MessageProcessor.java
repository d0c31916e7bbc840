/*
 * Runs a looper thread that handles tracker work posted to its handler one message at a time:
 * sending a single message, storing one locally, draining the on-disk unsent cache, or re-storing
 * records found in older folder layouts. A send is tried only when the Agnes singleton opens the
 * gate for that priority; a closed gate or a failed send falls back to the message's own
 * saveToLocal. After each live send the thread sleeps for the configured interval and then, if
 * high priority may be sent, replays cached files and deletes each one the server accepts. Folder
 * migration runs on its own thread but shares this object's monitor with the cache drain, so the
 * two never overlap. mHandler is null until run has created it, so nothing can be posted before
 * that.
 */
package com.letv.tracker2.agnes;

import android.os.Handler;
import android.os.Looper;

import com.letv.tracker.error.TrackerException;
import com.letv.tracker.error.TrackerServerException;
import com.letv.tracker.msg.proto.AppRequestProto;
import com.letv.tracker.msg.proto.BatchRequestProto;
import com.letv.tracker.msg.proto.EnvironmentRequestProto;
import com.letv.tracker.msg.proto.EventRequestProto;
import com.letv.tracker.msg.proto.MusicPlayRequestProto;
import com.letv.tracker.msg.proto.PlayRequestProto;
import com.letv.tracker.msg.proto.WidgetRequestProto;
import com.letv.tracker.msg.recorder.MessageUtil;
import com.letv.tracker.msg.sbean.Message;
import com.letv.tracker.util.TrackerLog;
import com.letv.tracker2.enums.MsgType;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

final class MessageProcessor extends Thread
{
    private static final String TAG = "AgnesTracker_MessageProcessor";
    private static final String SEND_SUCCESSED = "Send cached msg success : ";
    private static final String SEND_FAILED = "Send cached msg failed : ";
    private static final String MSG_FAILED_AGAIN = "Message was failed to be sent again : ";
    private static final String SLEEP_FAILED = "Some exception occurs when try to sleep specified interval";
    private static final String DEL_FAILED = "Failed to delete sent message from list";
    private static final String PUT_FAILED = "Failed to put this error into message queue.";
    private static final String TAKE_FAILED = "Failed to take a message from queue.";
    private static final String PROCCESS_FAILED = "Some exception occurs when try to send message";
    private static final long SECOND_TO_MS = 1000;

    /**
     * Volatile so that a thread posting work sees the handler once run has assigned it on this
     * thread.
     */
    public volatile Handler mHandler;
    private List<String> logResend = new ArrayList();
    private List<String> logRemove = new ArrayList();
    private boolean blnNoPriDone = false;

    public void addLogResend(String strLog)
    {
        logResend.add(strLog);
    }

    public void removeLog(String strLog)
    {
        logRemove.add(strLog);
    }

    /**
     * Splits the file into records, rebuilds each record as a message of the type named in its
     * path, and stores it again through saveToLocal. The file itself is left for the caller to
     * delete.
     */
    private void procFile(String strFile)
    {
        // path segment 6 names the message type, segments 7 and 8 hold priority and extra value
        String[] aryStr = strFile.split("/");
        TrackerLog.log(TAG,"","procFile:" + strFile + "," + "msgtype:" + aryStr[6]);
        String strMsgType = aryStr[6];
        // For example, a segment "PlayRequest" becomes "Play" here and then "VideoPlay" on the
        // next step, which matches the enum constant.
        strMsgType = strMsgType.replaceFirst("Request","");
        if (strMsgType.equals("Play"))
        {
            strMsgType = "Video" + strMsgType;
        }
        // A path with fewer than seven segments, or a segment that matches no MsgType constant,
        // throws before the try blocks, so the exception reaches procCached_0's handler instead of
        // being logged here.
        MsgType msgType = MsgType.valueOf(strMsgType);

        InputStream in = null;
        try
        {
            in = new FileInputStream(strFile);
        }
        catch (Exception e)
        {
            TrackerLog.error(TAG,"","read file err:" + strFile,e);
            return;
        }
        if (in == null)
        {
            return;
        }
        try
        {
            Message oMsg = null;
            // each record is a length-prefixed serialized request
            while (in.available() > 0)
            {
                oMsg = null;
                // The length read here sizes the buffer, so a negative length throws, and the
                // outer catch then abandons the rest of the file.
                int iLen = MessageUtil.readInt(in);
                byte[] tmp = new byte[iLen];
                // Only an end-of-stream result of -1 is handled as an error; the loop then checks
                // available() again.
                int iRead = in.read(tmp);
                if (iRead <= -1)
                {
                    TrackerLog.error(TAG,"","procFile read msg err");
                    continue;
                }
                // Reset for each record because Environment records carry no priority in their
                // path and are always stored at priority 0.
                int iPri = 0;
                switch (msgType)
                {
                    case App:
                        // Segments 7 and 8 are parsed for every record, so a non-numeric segment
                        // aborts the whole file through the outer catch.
                        iPri = Integer.parseInt(aryStr[7]);
                        int iExt = Integer.parseInt(aryStr[8]);
                        AppRequestProto.AppRequest ar = AppRequestProto.AppRequest.parseFrom(tmp);
                        com.letv.tracker.msg.sbean.App oapp = new com.letv.tracker.msg.sbean.App(iExt,ar);
                        oMsg = oapp;
                        // Each decoded record is stored again at the priority taken from the path,
                        // which is the same local fallback dealMsg uses after a failed send.
                        oMsg.saveToLocal(iPri);
                        break;

                    case Event:
                        iPri = Integer.parseInt(aryStr[7]);
                        iExt = Integer.parseInt(aryStr[8]);
                        EventRequestProto.EventRequest er = EventRequestProto.EventRequest.parseFrom(tmp);
                        com.letv.tracker.msg.sbean.Event oevt = new com.letv.tracker.msg.sbean.Event(iExt,er);
                        oMsg = oevt;
                        oMsg.saveToLocal(iPri);
                        break;

                    case Widget:
                        iPri = Integer.parseInt(aryStr[7]);
                        iExt = Integer.parseInt(aryStr[8]);
                        WidgetRequestProto.WidgetRequest wr = WidgetRequestProto.WidgetRequest.parseFrom(tmp);
                        com.letv.tracker.msg.sbean.Widget owid = new com.letv.tracker.msg.sbean.Widget(iExt,wr);
                        oMsg = owid;
                        oMsg.saveToLocal(iPri);
                        break;

                    case MusicPlay:
                        iPri = Integer.parseInt(aryStr[7]);
                        iExt = Integer.parseInt(aryStr[8]);
                        MusicPlayRequestProto.MusicPlayRequest mpr = MusicPlayRequestProto.MusicPlayRequest.parseFrom(tmp);
                        com.letv.tracker.msg.sbean.MusicPlay omp = new com.letv.tracker.msg.sbean.MusicPlay(iExt,mpr);
                        oMsg = omp;
                        oMsg.saveToLocal(iPri);
                        break;

                    case VideoPlay:
                        iPri = Integer.parseInt(aryStr[7]);
                        iExt = Integer.parseInt(aryStr[8]);
                        PlayRequestProto.PlayRequest vpr = PlayRequestProto.PlayRequest.parseFrom(tmp);
                        com.letv.tracker.msg.sbean.VideoPlay ovp = new com.letv.tracker.msg.sbean.VideoPlay(iExt,vpr);
                        oMsg = ovp;
                        oMsg.saveToLocal(iPri);
                        break;

                    case Environment:
                        iPri = 0;
                        EnvironmentRequestProto.EnvironmentRequest enr = EnvironmentRequestProto.EnvironmentRequest.parseFrom(tmp);
                        Environment oen = new Environment(enr);
                        oMsg = oen;
                        oMsg.saveToLocal(iPri);
                        break;

                }
            }
        } catch (Exception e) {
            // A decoding failure ends processing at the current record; records already stored
            // stay stored.
            TrackerLog.error(TAG,"","read file err:" + strFile,e);
        } finally { if (in != null)
                try {
                    in.close();
                } catch (Exception e) {
                    TrackerLog.error(TAG,"","close file err:" + strFile,e); }
        }
    }

    /**
     * Walks a folder depth first, processing record files and then deleting every file and, last,
     * the folder itself.
     */
    private void procCached_0(String strFld)
    {
        try {
            File fldSelf = new File(strFld);
            File[] lsfiles = fldSelf.listFiles();
            if (lsfiles == null)
            {
                return;
            }
            for (File fe : lsfiles) {
                boolean fIsFolder = fe.isDirectory();
                if (fIsFolder)
                {
                    // Subfolders are emptied and removed before this level continues, so the
                    // parent can be deleted once its own files are gone.
                    procCached_0(fe.getAbsolutePath());
                }
                else {
                    String spath = fe.getAbsolutePath();
                    String sname = fe.getName();
                    // Only names containing these markers are decoded; every other file is deleted
                    // without being read.
                    if ((sname.indexOf("Requests.log") >= 0) || (sname.indexOf("Last.log") >= 0))
                    {
                        procFile(spath);
                    }
                    // Runs after procFile returns, so an exception thrown out of procFile skips
                    // this delete and ends the walk of this folder, leaving the file and folder on
                    // disk.
                    fe.delete();
                }
            }

            TrackerLog.log(TAG,"","procCached_0:del folder:" + strFld);
            // File.delete removes only empty folders, which is why this comes after all children
            // have been handled.
            fldSelf.delete();
        }
        catch (Exception ec) {
            TrackerLog.error(TAG,"","procCached_0 error",ec);
        } catch (Throwable ex) {
            TrackerLog.error(TAG,"","procCached_0 error",ex);
        }
    }

    /**
     * Turns this thread into the single consumer of posted work; each message runs to completion,
     * sleeps included, before the next is handled.
     */
    public void run()
    {
        // Must come before the Handler is built, because the no-argument Handler binds to the
        // current thread's Looper.
        Looper.prepare();
        this.mHandler = new Handler()
        {
            public void handleMessage(android.os.Message msg)
            {
                super.handleMessage(msg);

                // what = priority, arg1 = operation: 0 send, 1 save locally, 2 send cached, 3 migrate old folders
                int iPri = msg.what;
                Message oMsg = (Message)msg.obj;
                int iOpt = msg.arg1;
                int iExt = msg.arg2;
                Agnes oAgnes = Agnes.getInstance();
                if (iOpt == 0)
                {
                    TrackerLog.log(TAG,"","hdl_msg@" + Integer.toHexString(oMsg.hashCode()) + ",pri:" + iPri);
                    dealMsg(iPri,oMsg);
                }
                else
                if (iOpt == 1)
                {
                    oMsg.saveToLocal(iPri);
                }
                else
                if (iOpt == 2)
                {
                    // Drains the cache using the queue sizes from the configuration rather than a
                    // single priority's.
                    MessageProcessor.this.dealMsg();
                }
                else if (iOpt == 3)
                {
                    // Migration runs off the looper thread so that walking the old folders does
                    // not hold up queued sends.
                    new Thread(new Runnable()
                    {
                        public void run()
                        {
                            MessageProcessor.this.procOgnFlds();
                        }
                    }).start();
                }
            }
        };
        // Blocks for the rest of the thread's life while dispatching messages to mHandler.
        Looper.loop();
    }

    /**
     * Synchronized on this object, the same monitor procCached uses, so migration and a cache
     * drain never run at once.
     */
    private synchronized void procOgnFlds()
    {
        String spath = MessageUtil.getMsgPath();
        spath += "/TrackerLog.log";
        File flog = new File(spath);

        if (flog.exists())
        {
            TrackerLog.log(TAG,"","procOgnFlds del file:" + spath);
            // The old log file is only deleted, never decoded.
            flog.delete();
        }
        spath = MessageUtil.getMsgPath();
        spath += "/Unsent";
        TrackerLog.log(TAG,"","procOgnFlds move folder:" + spath);
        // Unsent comes before Sent; each folder's records are re-stored locally and the folder is
        // then removed.
        procCached_0(spath);
        spath = MessageUtil.getMsgPath();
        spath += "/Sent";
        TrackerLog.log(TAG,"","procOgnFlds move folder:" + spath);
        procCached_0(spath);
    }

    /**
     * Sends one live message if its priority's gate is open, stores it locally otherwise, then
     * paces the thread and may replay cached files.
     */
    private void dealMsg(int iPri,Message oMsg)
    {
        boolean bSucc = false;
        Agnes oAgnes = Agnes.getInstance();
        Configuration oConfiguration = oAgnes.getConfig();

        try
        {
            // Priorities 0, 1 and 2 map to the high, medium and low gates; any other value never
            // sends and falls through to saveToLocal.
            if (((oAgnes.canSendHigh()) && (iPri == 0)) || ((oAgnes.canSendMedium()) && (iPri == 1)) || ((oAgnes.canSendLow()) && (iPri == 2)))
            {
                oMsg.sendToServer(iPri);
                bSucc = true;
            }
        }
        catch (TrackerServerException ttse)
        {
            TrackerLog.error(TAG,"","sendfail putinque:" + oMsg,ttse);
        }
        catch (TrackerException tte)
        {
            TrackerLog.error(TAG,"","sendfail save:" + oMsg,tte);
        }
        catch (Throwable e)
        {
            TrackerLog.error(TAG,"","Unknown Exception",e);
        }
        // Reached with bSucc false when the gate was closed or any exception was caught, so a
        // message is either sent or stored. For example, priority 1 with the medium gate closed is
        // stored without a send attempt.
        if (!bSucc) {
            oMsg.saveToLocal(iPri);
        }
        // This interval is in seconds and serves both as the pause after this message and as the
        // pause between cached files below.
        int iQueueLastTime = oConfiguration.getDealInterval(iPri);
        int iQueueLowNum = oConfiguration.getLowQueueNum();

        // An int times a long gives a long, so a large interval does not overflow. For example, 5
        // seconds becomes 5000 ms, and 0 or less skips the sleep.
        sleepMillion(iQueueLastTime * SECOND_TO_MS);
        // The cached replay after a live send is limited to getLowQueueNum files.
        if (oAgnes.canSendHigh())
            procCached(iQueueLowNum,iQueueLastTime);
    }

    private void dealMsg()
    {
        Agnes oAgnes = Agnes.getInstance();
        Configuration oConfiguration = oAgnes.getConfig();
        // The file limit is the high queue number plus the medium and low queue interval values.
        int iQueueNum = oConfiguration.getHighQueueNum();
        iQueueNum += oConfiguration.getMediumQueueInterval();
        iQueueNum += oConfiguration.getLowQueueInterval();
        // The pause between files is the high queue interval, in seconds.
        int iQueueLastTime = oConfiguration.getHighQueueInterval();
        procCached(iQueueNum,iQueueLastTime);
    }

    /**
     * Reads cache/unsent/ in listFiles order, which is unspecified, and handles at most iFileCnt
     * files. A file is deleted after a successful send or when it cannot be read. A closed gate or a false result
     * leaves it for a later pass.
     */
    private synchronized void procCached(int iFileCnt,int iQueueLastTime)
    {
        Agnes oAgnes = null;

        String strPath = null;

        File[] fileList = null;
        try
        {
            oAgnes = Agnes.getInstance();
            // The trailing slash lets the plain concatenation with a file name further down form a
            // full path.
            strPath = MessageUtil.getCachePath() + "/unsent/";
            fileList = new File(strPath).listFiles();
        }
        catch (Exception ee)
        {
            TrackerLog.error(TAG,"","procCached get filelist error",ee);
        } catch (Throwable ee) {
            TrackerLog.error(TAG,"","procCached get filelist error",ee);
        }
        Message oMsg = null;
        if (fileList != null)
        {
            long lCnt = 0L;
            for (File fe : fileList)
            {
                lCnt += 1L;
                // The count rises before the check, so a limit of 2 handles two files and stops on
                // the third, and a limit of 0 or less handles none. Files removed as unreadable
                // still count.
                if (lCnt > iFileCnt) break;
                boolean bResult = false;
                InputStream in = null;
                try
                {
                    oMsg = null;
                    // cached file names are <type>_<priority>_<extra>...
                    String strFile = fe.getName();
                    String[] aryStrs = strFile.split("_");
                    // An unknown type name or a non-numeric field throws here. That lands in the
                    // Exception catch, which deletes the unreadable file and moves on.
                    MsgType msgtype = MsgType.valueOf(aryStrs[0]);
                    // Priority and retry value come from the file name, so a renamed file changes
                    // how and whether it is sent.
                    int iPri = Integer.parseInt(aryStrs[1]);
                    oMsg = null;
                    int iRetry = Integer.parseInt(aryStrs[2]);
                    strFile = strPath + strFile;
                    in = new FileInputStream(strFile);


                    switch (msgtype)
                    {
                        case App:
                            AppRequestProto.AppRequest ar = AppRequestProto.AppRequest.parseFrom(in);
                            com.letv.tracker.msg.sbean.App oapp = new com.letv.tracker.msg.sbean.App(iRetry,ar);
                            oMsg = oapp;
                            break;

                        case Event:
                            EventRequestProto.EventRequest er = EventRequestProto.EventRequest.parseFrom(in);
                            com.letv.tracker.msg.sbean.Event oevt = new com.letv.tracker.msg.sbean.Event(iRetry,er);
                            oMsg = oevt;
                            break;

                        case Widget:
                            WidgetRequestProto.WidgetRequest wr = WidgetRequestProto.WidgetRequest.parseFrom(in);
                            com.letv.tracker.msg.sbean.Widget owid = new com.letv.tracker.msg.sbean.Widget(iRetry,wr);
                            oMsg = owid;
                            break;

                        case MusicPlay:
                            MusicPlayRequestProto.MusicPlayRequest mr = MusicPlayRequestProto.MusicPlayRequest.parseFrom(in);
                            com.letv.tracker.msg.sbean.MusicPlay omsg = new com.letv.tracker.msg.sbean.MusicPlay(iRetry,mr);
                            oMsg = omsg;
                            break;

                        case VideoPlay:
                            PlayRequestProto.PlayRequest pr = PlayRequestProto.PlayRequest.parseFrom(in);
                            com.letv.tracker.msg.sbean.VideoPlay ovido = new com.letv.tracker.msg.sbean.VideoPlay(iRetry,pr);
                            oMsg = ovido;
                            break;

                        case Environment:
                            EnvironmentRequestProto.EnvironmentRequest enr = EnvironmentRequestProto.EnvironmentRequest.parseFrom(in);
                            Environment oen = new Environment(enr);
                            oMsg = oen;
                            break;

                        case Batch:
                            BatchRequestProto.BatchRequest br = BatchRequestProto.BatchRequest.parseFrom(in);
                            com.letv.tracker.msg.sbean.Batch om = new com.letv.tracker.msg.sbean.Batch(iRetry,br);
                            oMsg = om;
                            break;
                    }
                    // The same per-priority gate as the live send; with the gate closed, or a type
                    // that has no case above and leaves oMsg null, the file stays for a later
                    // pass.
                    if (((oAgnes.canSendHigh()) && (iPri == 0)) || ((oAgnes.canSendMedium()) && (iPri == 1)) || ((oAgnes.canSendLow()) && (iPri == 2)))
                    {
                        if (oMsg != null)
                            bResult = oMsg.sendToServer(iPri);
                    }
                    if (bResult)
                    {
                        fe.delete();

                        TrackerLog.log(TAG,"","procCached:" + strFile + " send success");
                    }
                }
                catch (TrackerServerException ttse)
                {
                    TrackerLog.error(TAG,"","procCachedSend cached msg failed : " + "," + "read err," + oMsg,ttse);

                    // A send failure ends the pass rather than skipping one file, so the remaining
                    // files wait for the next drain.
                    break;
                } catch (TrackerException tte) {
                    TrackerLog.error(TAG,"","procCachedSend cached msg failed : " + "," + "tracker err," + oMsg,tte);

                    break;
                } catch (Exception ce) {
                    TrackerLog.error(TAG,"","procCachedSend cached msg failed : " + "," + "exception," + oMsg,ce);

                    // A null oMsg means the name or contents could not be turned into a message,
                    // so the file is removed; a failure after decoding keeps the file and ends the
                    // pass.
                    if (oMsg == null)
                    {
                        fe.delete();
                        continue;
                    }
                    break;
                } finally {
                    if (in != null)
                        try {
                            in.close();
                        } catch (Exception e) {
                            TrackerLog.error(TAG,"","close file err:" + fe.getName(),e);
                        }
                }
                // Reached after each file that did not break out or continue, including one held
                // back by a closed gate, so the pass takes at least the interval per handled file.
                sleepMillion(iQueueLastTime * SECOND_TO_MS);
            }
        }
    }

    /**
     * Sleeps only for a positive duration and returns early if interrupted, with the interrupt
     * only logged.
     */
    private void sleepMillion(long time)
    {
        if (time > 0L)
            try
            {
                Thread.sleep(time);
            }
            catch (InterruptedException e)
            {
                // Thread.sleep clears the interrupt flag when it throws, and it is not set again
                // here.
                TrackerLog.error(TAG,"","Some exception occurs when try to sleep specified interval",e);
            }
    }
}
