/*
 * Stores and reads back tracker messages as length-prefixed records in files under a configurable
 * root folder. Writes enter through writeReq, which picks a target and hands off to writeRequest.
 * Plain records are appended to the first "name.N" file still under the configured size.
 * Done-marked records go into the first "recN" folder with fewer entries than the configured
 * count, and a "done" marker is dropped beside them. Each record is a 4-byte big-endian length
 * from writeInt followed by the payload; getReq and getReqWithDone parse it back with readInt.
 * Most paths are resolved by prefixing msgPath, so setMsgPath has to run before anything else, and
 * getDir creates folders on demand.
 */
package com.letv.tracker.msg.recorder;

import com.letv.tracker.error.TrackerException;
import com.letv.tracker.util.TrackerLog;
import com.letv.tracker2.agnes.Agnes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息存取工具类，此类对外部屏蔽相关存储细节
 */
public class MessageUtil {
    private static final String TAG = "AgnesTracker_MsgUtl";
    /**
     * Root that is prefixed by plain string concatenation, with no separator added, to every
     * relative name in getDir, getReqFiles, getReq, getReqWithDone, isFileExsited and the
     * non-full-path overloads.
     */
    private static String msgPath;
    private static String cachePath;
    /**
     * Always cachePath plus "/unsent"; both are assigned only by setCachePath.
     */
    private static String unsentPath;

    protected static final String MAKE_DIR_FAILED = "Failed to make directory to save message instance.";
    protected static final String WRITE_MSG_FAILED = "Failed to write message to file.";
    protected static final String DONE_FAILED = "Failed to write a done file";
    protected static final String CLOSE_FILE_FAILED = "Failed to close file";
    protected static final String READ_INT_FAILED = "Failed to read a int value from file, reach the end of the file.";
    protected static final String READ_MSG_FAILED = "Failed to read message from file.";
    protected static final String PARSE_MSG_FAILED = "Failed to parse message from file.";
    protected static final String DELETE_FILE_FAILED = "Failed to delete file.";
    protected static final String CLEAR_FILE_FAILED = "Failed to clear file.";

    MessageUtil() {
    }

    /**
     * The msgPath accessors are synchronized on the class, while the cachePath and unsentPath
     * accessors are not.
     */
    public static synchronized void setMsgPath(String path) {
        msgPath = path;
    }

    public static synchronized String getMsgPath() {
        return msgPath;
    }
    
    /**
     * Byte limit compared against file.length() in writeReq; it is read from the Agnes config on
     * every call, so a config change applies to the next write.
     */
    private static synchronized int getRecFileSize() {
        return Agnes.getInstance().getConfig().getRecFileSize();
    }

    /**
     * Derives unsentPath from the new root and creates it with mkdirs if missing; failure is only
     * logged, never thrown.
     */
    public static void setCachePath(String path) {
        cachePath = path;
        unsentPath = path + "/unsent";
        File fld = new File(unsentPath);
        if(!fld.exists()){
            boolean blnmk = fld.mkdirs();   //创建多级目录。
            if(blnmk){
                TrackerLog.log(TAG, "", "path:"+unsentPath + " create success");
            }
            else{
                TrackerLog.log(TAG, "", "path:"+unsentPath + " create fail");
            }
        }
    }

    public static String getCachePath() {
        return cachePath;
    }

    public static String getUnsentPath() {
        return unsentPath;
    }
    
    /**
     * 获取一个尚不存在的文件名（前缀_序号）
     * 
     * @param pname
     *            文件名前缀
     */    
    public static String getSaveFileName( String pname) {
        // Probes pname_0, pname_1 and so on, and returns the first name with no existing file; for
        // example, if pname_0 and pname_1 exist it returns pname_2. The name is checked as given,
        // without the msgPath prefix.
        int inc=0;
        String sfile = pname+"_"+Integer.toString(inc);
        while(true){
            try{
                File file = new File(sfile);
                if (!file.exists()) {
                    return sfile;
                } else {
                    inc++;
                }
               
            } catch (Exception ex) {
                TrackerLog.error(TAG, "", "failed to get filename");
            }
            sfile = pname+"_"+Integer.toString(inc);
        }
    }
    
    /**
     * Upper bound on the number of entries in one recN folder for done-marked writes.
     */
    private static synchronized int getRecFiles() {
        return Agnes.getInstance().getConfig().getRecFiles();
    }

    protected static void writeReq(String logPath, String fileName, byte[] msg, boolean needDone) {
        if (!needDone) {
            // Plain mode: logPath is a folder relative to msgPath, and the record is appended to
            // fileName.N in it. With a limit of 1000 and fileName "req", where req.0 holds 1000
            // bytes and req.1 holds 400, the scan stops at req.1. Size is checked before
            // appending, so a file can pass the limit by one record.
            String pathPre = logPath;

            // 获取目录名
            String folder = getDir(pathPre);
            int incremental = 0;
            
            
            String realName = fileName +"."+incremental; 
            while (true) {
                try {
                    File file = new File(folder + "/" + realName);
                    if (!file.exists()) {
                        // 文件不存在的情况
                        break;
                    } else {
                        long fileSize = file.length();
                        if (fileSize < getRecFileSize()) {
                            // 文件已经存在且未超过长度
                            break;
                        } else {
                            // 文件超过长度，往下找
                            incremental++;
                            realName = fileName +"."+incremental;
                            
                        }
                    }
                } catch (Exception ex) {
                    // On any error the scan stops and the current candidate name is used.
                    TrackerLog.error(TAG, logPath, "Failed to get file size");
                    break;
                }
            }
            writeRequest( logPath,  realName,  msg,  needDone);
        }
        else {
            // Done mode: logPath is split at its last "/", and a logPath without "/" writes
            // nothing. For "/a/b", pathPre is "/a" and pathSuf is "/b"; "/a/rec0", "/a/rec1" and
            // so on are checked until one is missing or under the limit, and the record lands in
            // "/a/recN/b/fileName".
            int idx = logPath.lastIndexOf("/");
            if (idx > -1) {

                String pathPre = logPath.substring(0, idx);
                String pathSuf = logPath.substring(idx);

                // 获取目录名
                String folder = getDir(pathPre);
                int incremental = 0;
                String mFolder =  String.format("/rec%d", incremental);
                
                
                while (true) {
                    try {
                        File file = new File(folder + mFolder);
                        if (!file.exists() || !file.isDirectory()) {
                            // 目录不存在的情况
                            break;
                        } else {
                            // Counts every entry, folders and files alike, not only request files.
                            int fileCnt = file.listFiles().length;
                            if (fileCnt < getRecFiles()) {
                                // 目录已经存在且文件数未超过上限
                                break;
                            } else {
                                // 文件数超过上限，往下找
                                incremental++;
                                mFolder =  String.format("/rec%d", incremental);
                                
                            }
                        }
                    } catch (Exception ex) {
                        TrackerLog.error(TAG, logPath, "Failed to get file size");
                        break;
                    }
                }
                // The chosen recN folder plus the suffix need not exist yet; writeRequest creates
                // it through getDir.
                writeRequest( pathPre + mFolder + pathSuf,  fileName,  msg,  needDone);
            }
        }
    }
    /**
     * 写入消息
     * 
     * @param logPath
     *            记录目录路径
     * @param fileName
     *            记录文件名
     * @param msg
     *            待记录消息内容
     * @param needDone
     *            是否同时创建done标记文件
     */
    private static void writeRequest(String logPath, String fileName, byte[] msg, boolean needDone) {
        // Opens the file in append mode, so successive records build up in one file. All errors
        // are logged, not rethrown, including a TrackerException from getDir and a null msg.
        OutputStream output = null;
        try {
            String folderP = getDir(logPath);
            output = new FileOutputStream(folderP + "/" + fileName, true);

            int dataLen = msg.length;

            // Length prefix first, so readers know how many payload bytes to take.
            writeInt(output, dataLen);
            output.write(msg);
            if (needDone) {
                File doneFile = new File(folderP + "/done");
                // The marker is created only after the payload is written. createNewFile returns
                // false when the marker already exists, which is logged as a failure.
                boolean isCreated = doneFile.createNewFile();
                if (!isCreated) {
                    TrackerLog.error(TAG, logPath, DONE_FAILED);
                }
            }
        } catch (Exception ex) {
            TrackerLog.error(TAG, logPath, WRITE_MSG_FAILED, ex);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ex) {
                    TrackerLog.error(TAG, logPath, CLOSE_FILE_FAILED, ex);
                }
            }
        }
    }

    /**
     * 获取目录下的文件名列表
     * 
     * @param filePath
     *            目录路径
     * @return
     */
    protected static List<String> getReqFiles(String filePath) {
        // Returns bare names, not paths, for every entry including subfolders, in whatever order
        // listFiles gives. The list is empty when the folder is missing or is not a folder.
        List<String> list = new ArrayList<String>();

        File folder = new File(getMsgPath() + filePath);
        if (folder.exists() && folder.isDirectory()) {
            File[] fileList = folder.listFiles();
            for (File fileEntry : fileList) {
                list.add(fileEntry.getName());
            }
        }
        return list;

    }

    /**
     * 读取消息
     * 
     * @param filePath
     *            文件路径
     * @return
     */

    protected static List<byte[]> getReq(String filePath) {
        // Reads records one after another until available() reports no more bytes.
        List<byte[]> list = new ArrayList<byte[]>();
        InputStream input = null;
        try {
            input = new FileInputStream(getMsgPath() + filePath);
            if (input == null) {
                return list;
            }
            while (input.available() > 0) {
                int len = readInt(input);
                byte[] b = new byte[len];

                int hasLen = input.read(b);
                if (hasLen > -1) {
                    list.add(b);
                } else {
                    TrackerLog.error(TAG, filePath, READ_MSG_FAILED);
                    continue;
                }					

             }
        } catch (Exception ex) {
            TrackerLog.error(TAG, filePath, READ_MSG_FAILED, ex);
            // Any failure, such as a truncated length prefix or a missing file, discards records
            // already read, so callers get an empty list rather than a partial one.
            list = new ArrayList<byte[]>();

        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ex) {
                    TrackerLog.error(TAG, filePath, CLOSE_FILE_FAILED, ex);
                }
            }
        }

        return list;
    }

    /**
     * 读取各子目录中带done标记的消息
     * 
     * @param filePath
     *            目录路径
     * @param fileName
     *            消息文件名
     * @return
     */
    protected static List<byte[]> getReqWithDone(String filePath, String fileName) {
        // Visits each direct subfolder of msgPath plus filePath. It reads the first record of
        // fileName only where a "done" marker exists, so folders still being written are skipped.
        List<byte[]> list = new ArrayList<byte[]>();

        File folder = new File(getMsgPath() + filePath);

        File[] fileList = folder.listFiles();
        // listFiles returns null for a missing path or a non-folder, giving an empty result.
        if (fileList == null) {
            return list;
        }
        for (File fileEntry : fileList) {
            if (fileEntry.isDirectory()) {
                File request = new File(fileEntry.getAbsolutePath() + "/" + fileName);

                File doneFile = new File(fileEntry.getAbsolutePath() + "/done");

                if (doneFile.exists()) {
                    InputStream input = null;

                    try {
                        input = new FileInputStream(request);

                        int len = readInt(input);
                        byte[] b = new byte[len];

                        int hasLen = input.read(b);
                        if (hasLen > -1) {
                            list.add(b);

                        } else {
                            TrackerLog.error(TAG, filePath, READ_MSG_FAILED);

                        }

                    } catch (Exception ex) {
                        // A missing or short request file in one subfolder is logged and the loop
                        // goes on to the next.
                        TrackerLog.error(TAG, filePath, READ_MSG_FAILED, ex);
                    } finally {
                        if (input != null) {
                            try {
                                input.close();
                            } catch (Exception ex) {
                                TrackerLog.error(TAG, filePath, CLOSE_FILE_FAILED, ex);
                            }
                        }
                    }
                }

            }
        }
        return list;
    }

    /**
     * 获取指定的目录
     * 
     * @param name
     * @return
     */
    protected static String getDir(String name) {
        // Resolves name against msgPath and returns the absolute path. Only an exception from
        // mkdirs becomes a TrackerException; a false return is not checked.
        String path = getMsgPath() + name;
        File reqPath = new File(path);
        if (!reqPath.exists()) {
            try {
                reqPath.mkdirs();
            } catch (Exception e) {
                throw new TrackerException(MAKE_DIR_FAILED, e);
            }
        }
        return reqPath.getAbsolutePath();
    }
    
    protected static boolean isFileExsited(String name) {
        String path = getMsgPath() + name;
        File reqPath = new File(path);
        
        return reqPath.exists();
    }

    /**
     * 删除指定的目录
     * 
     * @param name
     */
    protected static void deleteDir(String name) {
        // Deletes depth-first, because File.delete fails on a non-empty folder. name is used as a
        // full path; missing paths are ignored and failures are logged.
        try {
            File toDel = new File(name);
            if (toDel.exists()) {
                if (toDel.isDirectory()) {
                    File[] fileList = toDel.listFiles();
                    for (File fileEntry : fileList) {
                        deleteDir(fileEntry.getAbsolutePath());
                    }
                }
                boolean isDeleted = toDel.delete();
                if (!isDeleted) {
                    TrackerLog.error(TAG, name, DELETE_FILE_FAILED);
                }
            }

        } catch (Exception e) {
            TrackerLog.error(TAG, name, DELETE_FILE_FAILED, e);
        }
    }

    /**
     * 删除指定的目录
     * 
     * @param name
     * @param isFullPath
     */
    protected static void deleteDir(String name, boolean isFullPath) {
        // false means name is relative and gets the msgPath prefix; true means it is used
        // unchanged.
        if (!isFullPath) {
            deleteDir(getMsgPath() + name);
        }
        else {
            deleteDir(name);
        }
    }

    /**
     * Opening a FileOutputStream without append truncates the file to zero bytes, and the empty
     * write adds nothing. Missing paths and folders are left alone.
     */
    protected static void clearFile(String name) {
        File reqPath = new File(name);
        if (reqPath.exists() && !reqPath.isDirectory()) {
            OutputStream output = null;
            try {
                output = new FileOutputStream(reqPath);
                output.write("".getBytes("UTF-8"));
            } catch (Exception ex) {
                TrackerLog.error(TAG, name, CLEAR_FILE_FAILED, ex);
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (Exception ex) {
                        TrackerLog.error(TAG, name, CLOSE_FILE_FAILED, ex);
                    }
                }
            }
        }
    }

    protected static void clearFile(String name, boolean isFullPath) {
        if (!isFullPath) {
            clearFile(getMsgPath() + name);
        }
        else {
            clearFile(name);
        }
    }
    
    /**
     * Writes v big-endian, most significant byte first; for example, 300 becomes 00 00 01 2C.
     */
    public static void writeInt(OutputStream out, int v) throws IOException {
        out.write((v >>> 24) & 0xFF);
        out.write((v >>> 16) & 0xFF);
        out.write((v >>> 8) & 0xFF);
        out.write((v >>> 0) & 0xFF);
    }

    public static int readInt(InputStream in) throws IOException {
        int ch1 = in.read();
        int ch2 = in.read();
        int ch3 = in.read();
        int ch4 = in.read();
        // read() returns 0 to 255 for a byte and -1 at end of stream, so the OR is negative only
        // if some read hit the end.
        if ((ch1 | ch2 | ch3 | ch4) < 0) {
            throw new TrackerException(READ_INT_FAILED);
        }
        // Reassembles the big-endian value; the bytes 00 00 01 2C give 256 + 44 = 300.
        return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
    }
}
