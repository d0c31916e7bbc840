/*
 * Holds the tracker's settings (paths, queue sizes and intervals, heartbeat and query periods,
 * disk limits, zone, version) and keeps the server-driven ones current. The constructor calls
 * init, which reads version and zone from agnes.properties. ConfigThread calls getConfigInfo, then
 * sleeps out the rest of queryInterval minutes and repeats. getConfigInfo fetches JSON from the
 * config URL, but only while query is true and Agnes reports it can send high-priority data. It
 * reparses only when the response text changed, applying queue, heartbeat and sync settings
 * through the setters. It then replaces priorityMap and blackMap with newly built maps; those
 * fields are volatile, so readers see whole maps. stopConfigThread and startConfigThread toggle
 * query rather than ending the thread.
 */
package com.letv.tracker2.agnes;

import com.letv.tracker.env.SimCard;
import com.letv.tracker.msg.recorder.MessageUtil;
import com.letv.tracker.util.ConnectionUtil;
import com.letv.tracker.util.TrackerLog;
import com.letv.tracker2.enums.ReportServer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Configuration {

    /**
     * Default config URL; the system property "agnes.home", when set, is used instead.
     */
    protected static final String AGNES_HOME = "https://agneshome.tracker.example/agnes_home/config/query";
    private static final String TAG = "AgnesTracker_Configuration";
    /**
     * The single polling thread; startConfigThread reuses it while it has not terminated.
     */
    private ConfigThread confTr;
    private ReportServer repServer = ReportServer.PROD;
    /**
     * Becomes true after the first fetch cycle that reaches the end of processing, whether or not
     * the configuration changed.
     */
    private volatile boolean cfgReady = false;
    /**
     * Default 2 until the server's "ext" value is read.
     */
    private volatile int ext = 2;

        //cfg
    private String cachePath;
    private String localPath;

    private String agnesVersion;

    //cfg: batch
    private static final int DEFAULT_BLOCK = 100 * 1024;
    private int blockSize = DEFAULT_BLOCK;

    //cfg: queues
    private static final int DEFAULT_MSGINT = 10;
    private int msgProcessInterval = DEFAULT_MSGINT;
    private int highQueueNum = 50;
    private int highQueueInterval = 1;
    private int mediumQueueNum = 30;
    private int mediumQueueInterval = 1;
    private int lowQueueNum = 20;
    private int lowQueueInterval = 1;


    //cfg: period
    private static final int DEFAULT_CONFIG_INT = 60;
    private static final int DEFAULT_HBINT = 15;
    /**
     * ConfigThread multiplies this by 60,000, so the default 60 gives a 3,600,000 ms cycle.
     */
    private int queryInterval = DEFAULT_CONFIG_INT;            // in minutes
    private int heartbeatInterval = DEFAULT_HBINT;

    //cfg: disk
    private static final int DEFAULT_REC_FILE_SIZE = 100 * 1024;
    private static final int DEFAULT_REC_FOLDER_SIZE = 50;
    private static final int DEFAULT_CLEAN_INT = 10;
    private int recFileSize = DEFAULT_REC_FILE_SIZE;          // default 100KB
    private int recFiles = DEFAULT_REC_FOLDER_SIZE;
    private int cleanDiskInterval = DEFAULT_CLEAN_INT;

    // location
    private int zone = 0;

    /**
     * Last raw response text; an identical response skips parsing entirely.
     */
    protected String default_control = "";
    /**
     * Keys are "app_widget_event" or "app_action" joined with underscores, mapped to the priority
     * from the server.
     */
    protected volatile Map<String, Integer> priorityMap = new TreeMap<String, Integer>();
    /**
     * Keys are "name_version_widget" or a bare app name; every value is -1.
     */
    protected volatile Map<String, Integer> blackMap = new TreeMap<String, Integer>();
    /**
     * Checked on each polling cycle; clearing it makes cycles skip the fetch while the thread
     * keeps running.
     */
    protected volatile boolean query = true;
    /**
     * Appends the strings of array pdim in order, so a position in the JSON array equals the index
     * used by the "values" rows; a missing key throws JSONException.
     */
    private final void fn_GetDims(JSONObject pjobj,String pdim,List<String> pres) throws JSONException {
        JSONArray arrj = pjobj.getJSONArray(pdim);
        for(int i = 0; i < arrj.length();i++){
            pres.add(arrj.getString(i));
        }
    }

    private void needLog(boolean needLog){
        TrackerLog.setNeedLog(needLog);
    }

    public void enableLog(){
        needLog(true);
    }

    public void disableLog(){
        needLog(false);
    }


    public void getConfigInfo() {
        try {
            TrackerLog.log(TAG,"","ConfigThread run,qeury:" + this.query + ",canSendHigh:" + Agnes.getInstance().canSendHigh());
            if(this.query && Agnes.getInstance().canSendHigh()){
                // The IMEI comes from the first card of the environment's phone, cast to SimCard.
                String imei = ((SimCard)Agnes.getInstance().getEnv().getPhone().getCards().get(0)).getIMEI();
                String param = "";
                // The query string is "imei=" followed by the IMEI, or "imei=" with no value when
                // it is null.
                if (imei != null) {
                    param = "imei="+imei;
                }else{
                    param = "imei=";
                }
                String res = ConnectionUtil.sendGet(System.getProperty("agnes.home", AGNES_HOME), param);
                if(!res.equals(default_control)){
                    // Stored before parsing, so if this same text later fails to parse it is not
                    // parsed again on the next cycle.
                    default_control = res;
                    
                    // All settings live under res.value in the response.
                    JSONObject json = new JSONObject(res).getJSONObject("res").getJSONObject("value");
                    
                    // Each section has its own try, so one malformed section keeps its previous
                    // values without blocking the others; within this block, setters that already
                    // ran stay applied if a later key is missing.
                    try {
                        setHighQueueNum(json.getJSONObject("queues").getJSONObject("count").getInt("a"));
                        setMediumQueueNum(json.getJSONObject("queues").getJSONObject("count").getInt("b"));
                        setLowQueueNum(json.getJSONObject("queues").getJSONObject("count").getInt("c"));
                        
                        setHighQueueInterval(json.getJSONObject("queues").getJSONObject("interval").getInt("a"));
                        setMediumQueueInterval(json.getJSONObject("queues").getJSONObject("interval").getInt("b"));
                        setLowQueueInterval(json.getJSONObject("queues").getJSONObject("interval").getInt("c"));
                    } catch (Exception e) {
                        TrackerLog.error(TAG, "", "Failed to get queues' configuration", e);
                    }
                    
                    try {
                        setHeartbeatInterval(json.getJSONObject("heartbeat").getInt("interval"));
                    } catch (Exception e) {
                        TrackerLog.error(TAG, "", "Failed to get heartbeat configuration", e);
                    }

                    try {
                        setQueryInterval(json.getJSONObject("sync").getInt("interval"));
                    } catch (Exception e) {
                        TrackerLog.error(TAG, "", "Failed to get sync configuration", e);
                    }
                    
                    
                    List<String> apps = new ArrayList<String>();
                    List<String> wdgs = new ArrayList<String>();
                    List<String> evts = new ArrayList<String>();
                    List<String> acts = new ArrayList<String>();
                    
                    // Built fresh each update, so priorities absent from the new response are
                    // dropped when it is published.
                    Map<String, Integer> map = new TreeMap<String, Integer>();
                    try{
                        JSONObject jopri = json.getJSONObject("app_priority");
                        try{
                            JSONObject jobj = jopri.getJSONObject("evt_pri");
                            fn_GetDims(jobj,"apps",apps);
                            fn_GetDims(jobj,"widgets",wdgs);
                            fn_GetDims(jobj,"events",evts);
                            String appk,wdgk,evtk;
                            
                            JSONArray arr2 = jobj.getJSONArray("values");
                            // Each row is [appIndex, widgetIndex, eventIndex, priority]; with apps
                            // ["a"], widgets ["w"], events ["e"], row [0,0,0,3] stores "a_w_e" ->
                            // 3.
                            for(int i = 0;i < arr2.length();i++){
                                JSONArray arr3 = arr2.getJSONArray(i);
                                appk = apps.get(arr3.getInt(0));
                                wdgk = wdgs.get(arr3.getInt(1));
                                evtk = evts.get(arr3.getInt(2));
                                map.put(appk + "_" + wdgk + "_" + evtk,arr3.getInt(3));
                                TrackerLog.log(TAG,"",appk + "_" + wdgk + "_" + evtk + ",pri:" + arr3.getInt(3));
                            }
                        } catch (Exception e) {
                             System.out.println("get event priority error:" + e);
                        }

                        try{
                            JSONObject jobj = jopri.getJSONObject("act_pri");
                            // act_pri carries its own apps list, so the event-priority apps are
                            // discarded first.
                            apps.clear();
                            fn_GetDims(jobj, "apps", apps);
                            fn_GetDims(jobj, "acts", acts);
                            JSONArray arr2 = jobj.getJSONArray("values");
                            // Each row is [appIndex, actIndex, priority], stored under "app_act".
                            for (int i = 0; i < arr2.length(); i++) {
                                JSONArray arr3 = arr2.getJSONArray(i);
                                int p1 = arr3.getInt(0);
                                int p2 = arr3.getInt(1);
                                String appk = apps.get(p1);
                                String actk = acts.get(p2);
                                map.put(appk + "_" + actk, arr3.getInt(2));
                            }
                        }catch(Exception e){
                            TrackerLog.error(TAG,"","get action priority error",e);
                        }
                    }catch(Exception e){
                         TrackerLog.error(TAG,"","get priority error:",e);
                    }
                    // Replaced with a single assignment so readers never see a half-built map.
                    this.priorityMap = map;

                    Map<String, Integer> bmap = new TreeMap<String, Integer>();
                    try{
                        // Widget entries are objects whose app_name, app_version and widget_id are
                        // joined into the key.
                        JSONArray ja4 = json.getJSONObject("black_list").getJSONArray("widgets");
                        for(int i = 0; i < ja4.length(); i++){
                            JSONObject tt = ja4.getJSONObject(i);
                            bmap.put(tt.getString("app_name") + "_" + tt.getString("app_version") + "_" + tt.getString("widget_id"),-1);
                        }
                        
                        // Read after widgets, so a failure there skips the app entries too; the
                        // partial map is still published.
                        JSONArray ja3 = json.getJSONObject("black_list").getJSONArray("apps");
                        for(int i = 0; i < ja3.length(); i++){
                            bmap.put(ja3.getString(i),-1);
                        }
                    } catch (Exception e) {
                        TrackerLog.error(TAG, "", "Failed to get black list configuration", e);
                    }
                    this.blackMap = bmap;

                    try {
                        // Kept at its previous value when "ext" is absent.
                        this.ext = json.getInt("ext");
                        TrackerLog.log(TAG,"","imei:" + imei + ",ext:" + ext);
                    } catch (Exception e) {
                        TrackerLog.error(TAG, "", "Failed to get ext info");
                    }
                    
                    TrackerLog.log(TAG, "", "Update configuration");
                }else{
                    TrackerLog.log(TAG, "", "No changes to configuration");
                }
                
                this.cfgReady = true;
            }
        } catch(Throwable e) {
            TrackerLog.error(TAG, "", "Failed to communicating with agnes home", e);
        }
    }

    /**
     * Package-private; settings from agnes.properties are loaded at construction.
     */
    Configuration() {
            init();
    }

    public boolean isCfgReady() {
        return this.cfgReady;
    }

    public int getExt(){
        return this.ext;
    }

    public String getAgnesVersion(){
        return this.agnesVersion;
    }

    public void setAgnesVersion(String agnesVersion) {
        this.agnesVersion = agnesVersion;
    }

     public String getLocalPath(){
         return this.localPath;
     }

    public String getCachePath(){
        return this.cachePath;
    }

    public int getBlockSize() {
        return this.blockSize;
    }
    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }    

    public int getMsgProcessInterval(){
        return this.msgProcessInterval;
    }

    public void setMsgProcessInterval(int msgProcessInterval){
        this.msgProcessInterval = msgProcessInterval;
    }
    
    public int getHighQueueNum() {
        return this.highQueueNum;
    }

    public void setHighQueueNum(int highQueueNum) {
        this.highQueueNum = highQueueNum;
    }

    public int getHighQueueInterval() {
        return this.highQueueInterval;
    }

    public void setHighQueueInterval(int highQueueInterval){
        this.highQueueInterval = highQueueInterval;
    }

    public int getMediumQueueNum() {
        return this.mediumQueueNum;
    }

    public void setMediumQueueNum(int mediumQueueNum) {
        this.mediumQueueNum = mediumQueueNum;
    }

    public int getMediumQueueInterval() {
        return this.mediumQueueInterval;
    }

    public void setMediumQueueInterval(int mediumQueueInterval) {
        this.mediumQueueInterval = mediumQueueInterval;
    }

    public int getLowQueueNum() {
        return this.lowQueueNum;
    }

    public void setLowQueueNum(int lowQueueNum) {
        this.lowQueueNum = lowQueueNum;
    }

    public int getLowQueueInterval() {
        return this.lowQueueInterval;
    }
    
    public void setLowQueueInterval(int lowQueueInterval) {
        this.lowQueueInterval = lowQueueInterval;
    }

    public int getQueryInterval() {
        return this.queryInterval;
    }

    public void setQueryInterval(int queryInterval) {
        this.queryInterval = queryInterval;
    }

    public int getHeartbeatInterval() {
        return this.heartbeatInterval;
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public int getRecFileSize(){
        return this.recFileSize;
    }

    public void setRecFileSize(int recFileSize){
        this.recFileSize = recFileSize;
    }

    public int getRecFiles() {
        return recFiles;
    }
    public void setRecFiles(int recFiles) {
        this.recFiles = recFiles;
    }
    
    public int getCleanDiskInterval(){
        return this.cleanDiskInterval;
    }

    public void setCleanDiskInterval(int cleanDiskInterval) {
        this.cleanDiskInterval = cleanDiskInterval;
    }

    public int getZone(){
        return this.zone;
    }

    /**
     * Maps priority 0, 1 and 2 to the high, medium and low queue intervals; any other value gives
     * 1.
     */
    public int getDealInterval(int pri){
        int ires = 1;
        switch(pri){
            case 0:
                ires = this.highQueueInterval;
                break;
            case 1:
                ires = this.mediumQueueInterval;
                break;
            case 2:
                ires = this.lowQueueInterval;
                break;
            default:
                ;
        }
        return ires;
    }

    /**
     * The resource name is relative, so agnes.properties is looked up in this class's package; if
     * it cannot be read, the error is logged and version and zone keep their defaults.
     */
    public void init(){
        InputStream in = null;
        try {
            in = this.getClass().getResourceAsStream("agnes.properties");
            Properties p = new Properties();
            p.load(in);
            
            String agnesClientV = (String)p.get("agnes_version");
            if (agnesClientV != null && !agnesClientV.isEmpty()){
                setAgnesVersion(agnesClientV);
            }
            // Called even when no version was found, passing the current, possibly null, value.
            TrackerLog.setAgnesVersion(getAgnesVersion());
            
            String agnesZone = (String)p.get("agnes_zone");            
            if (agnesZone != null && !agnesZone.isEmpty()){
                // A non-numeric zone throws, is caught below, and leaves zone at 0.
                zone = Integer.parseInt(agnesZone);
                TrackerLog.log(TAG,"","Configuration zone code:" + zone);
            }
        } catch (Exception e) {
            TrackerLog.error(TAG,"","Faild to read property file!",e);
        }finally{
            if(in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    TrackerLog.error(TAG,"","Faild to close property file!", e);
                }
            }

        }
    }

    public void setServer(ReportServer repServer) {
        this.repServer = repServer;
    }

    public ReportServer getServer() {
        return this.repServer;
    }

    /**
     * Also passes the path to MessageUtil, so both hold the same message path.
     */
    public void setLocalPath(String localPath){
        this.localPath = localPath;
        MessageUtil.setMsgPath(localPath);
    }

     /**
      * The cache path is also used as the log directory.
      */
     public void setCachePath(String path){
         this.cachePath = path;
         MessageUtil.setCachePath(path);
         TrackerLog.setLogPath(path);
     }

    /**
     * A thread that has not terminated is only re-enabled; a new one is started only when there is
     * none or the old one ended.
     */
    public void startConfigThread() {
        if (this.confTr != null && this.confTr.getState() != Thread.State.TERMINATED) {
            this.query = true;
        }else{
            this.confTr = new ConfigThread();
            this.confTr.start();
        }
    }
    /**
     * Only clears the flag; the thread keeps sleeping and waking without fetching.
     */
    public void stopConfigThread() {
        if(this.confTr != null){
            this.query = false;
        }
    }

    class ConfigThread extends Thread {

        public void run() {
            while (true) {
            	long startTime = System.currentTimeMillis();
            	Configuration.this.getConfigInfo();
            	long endTime = System.currentTimeMillis();
                try{
                	// Sleeps the interval minus the time spent fetching; with 60 minutes and a
                	// 2,000 ms fetch that is 3,598,000 ms, and a fetch longer than the interval
                	// means no sleep.
                	long shouldSleep = getQueryInterval()*60L*1000 - endTime + startTime;
                	if (shouldSleep > 0)
                		Thread.sleep(shouldSleep);
                }catch(InterruptedException e){
                	TrackerLog.error(TAG, "", "Sleep Falied!",e);
                }
            }
        }

    }
}
