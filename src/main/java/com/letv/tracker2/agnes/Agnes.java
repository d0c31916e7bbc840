package com.letv.tracker2.agnes;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.letv.tracker.error.TrackerException;
import com.letv.tracker.msg.RequestBuilder;
import com.letv.tracker.msg.proto.AppRequestProto;
import com.letv.tracker.msg.proto.BatchRequestProto;
import com.letv.tracker.msg.proto.EventRequestProto;
import com.letv.tracker.msg.proto.MusicPlayRequestProto;
import com.letv.tracker.msg.proto.PlayRequestProto;
import com.letv.tracker.msg.proto.WidgetRequestProto;
import com.letv.tracker.util.TrackerLog;
import com.letv.tracker2.enums.AppType;
import com.letv.tracker2.enums.LeUIApp;
import com.letv.tracker2.enums.MsgType;

import java.util.Map;
import java.util.TreeMap;

/**
 * <p> Agnes is the tracker SDK for Android platform. This SDK is used to report the statistics information on Android devices and upload it to the tracker platform.</p>
 * <p> An general use of Agnes could be described as below</p>
 * <pre class="prettyprint">
 * Agnes.getInstance().setContext(context);
 * App letvApp = Agnes.getInstance().getApp("0");
 * letvApp.addProp("test", "TestIt");
 * letvApp.run();
 * Agnes.getInstance().report(letvApp);
 * </pre>
 * <p> Agnes.getInstance() will return an Agnes instance. And Agnes.getInstance().setContext() will finish essential initialazation. Then a com.letv.tracker2.agnes.App
 * instance is used to monitor the operations of a specific application defined by app id. A text property is set to a letvApp
 * object by "letvApp.addProp("test", "TestIt")". letvApp is reported a "run" action just follows. Finally, we can use
 * the method Agnes.getInstance().report(letvApp) to drive the report of information to the tracker plaform.
 * </p>
 * <p> The comsumer terminal device is also reported to the tracker platform by the use of Agnes.getInstance().reportEnv().
 * Whether messages can be sent is checked by canSendHigh(), canSendMedium() and canSendLow().
 * </p>
 */
public final class Agnes {
	/**
	 * Created once, by whichever getInstance overload runs first.
	 */
	private static volatile Agnes mags;
	private static final String PUT_FAILED = "Failed to send msgque, save file : ";
	private static final String REC_FAILED = "Failed to record message to file : ";
	private static final String TAG = "AgnesTracker_Agnes";
	/**
	 * Caches one App per key, so repeated getApp calls return the same App with the same run id.
	 * The TreeMap keeps keys sorted, which decides the App that getPlaySDK picks.
	 */
	private Map<String, App> appList = new TreeMap<String, App>();
	private Configuration conf;
	private Environment env;
	/**
	 * Defaults to 1, which getHardwareType maps to "phone".
	 */
	private byte hwType=1;
	/**
	 * With 0, medium and low priority follow canSendHigh. Any other value requires a wifi or
	 * ethernet connection.
	 */
	private int sendCond=0;
	/**
	 * Created in setContext. All queueing goes through its mHandler.
	 */
	private MessageProcessor procTr;
	private PlaySDK playSDK;
	
	public Configuration getConf() {
		return conf;
	}

	public byte getHwType() {
		return hwType;
	}

	public void setSendCond(final int sendCond) {
		this.sendCond = sendCond;
	}

	private Agnes() {
		// Set before Configuration and Environment are created, so requests built afterwards carry
		// this hardware type.
		RequestBuilder.setHWType(hwType);
		conf = new Configuration();
		Log.i(TAG,"agens ctor,hwtype:"+hwType);
		env = new Environment();
	}
	
	private Agnes(final byte phwtype) {
		hwType=phwtype;
		RequestBuilder.setHWType(hwType);
		conf = new Configuration();
		Log.i(TAG,"agens ctor,hwtype:"+hwType);
		env = new Environment();
	}

	/**
	 * Return the configuration set.
	 * 
	 * @return the configuration used by Agnes
	 */
	public Configuration getConfig() {
		return conf;
	}

	/**
	 * Return the environment of this android.consumer terminal device.
	 * 
	 * @return the Environment
	 */
	public Environment getEnv() {
		return env;
	}

	/**
	 * 
	 * Check if you can report high priority Message for events.
	 * 
	 * @return if the network is available and battery level is enough, return
	 *         true. Otherwise, return false.
	 * @see Environment#getNetwork()
	 * @see Network#isNetworkAvaiable()
	 * @see Environment#getBatteryAvailable()
	 */
	public boolean canSendHigh() {
		return env.getNetwork().isNetworkAvaiable()
				&& env.getBatteryAvailable();
	}

	/**
	 * 
	 * Check if you can report medium priority Message for events.
	 * 
	 * @return with the default send condition, the same as canSendHigh().
	 *         Otherwise, true if wifi or ethernet is connected and the battery
	 *         is available.
	 * @see Environment#getNetwork()
	 * @see Network#isWifiConnected()
	 * @see Environment#getBatteryAvailable()
	 */
	public boolean canSendMedium() {
		boolean blnres=false;
		if (sendCond==0) {
			blnres = this.canSendHigh();
		}
		else {
			// For any non-zero sendCond, a wifi or ethernet connection plus available battery is
			// required. General network availability is not enough.
			if (env.getNetwork().isWifiConnected() || env.getNetwork().isEthernetConnected()) {
				if (env.getBatteryAvailable()) {
					blnres = true;					}
			}	
		}
		return blnres;
	}

	/**
	 * 
	 * Check if you can report low priority Message for events.
	 * 
	 * @return with the default send condition, the same as canSendHigh().
	 *         Otherwise, true if wifi or ethernet is connected and the battery
	 *         is available.
	 * @see Environment#getNetwork()
	 * @see Network#isWifiConnected()
	 * @see Environment#getBatteryAvailable()
	 */
	public boolean canSendLow() {
		// Uses the same rules as canSendMedium.
		boolean blnres=false;
		if (sendCond==0) {
			blnres = this.canSendHigh();
		}
		else {
			if (env.getNetwork().isWifiConnected() || env.getNetwork().isEthernetConnected()) {
				if (env.getBatteryAvailable()) {
					blnres = true;					}
			}	
		}
		return blnres;
	}

	/**
	 * 
	 * This method is to report the environment information of the android.consumer terminal device, and is
	 * invoked by sending a message to the handler of MessageProcessor when the battery is available.
	 * Otherwise, or if sending fails, the environment is saved locally.
	 * 
	 * @see MessageProcessor#mHandler
	 */
	public void reportEnv(){
		if (env.getBatteryAvailable()) {
			// 放入消息队列，消息处理线程则会执行其处理函数进行处理
			try {
				// Queued as what 0, with the Environment as the payload.
				Message m= procTr.mHandler.obtainMessage(0, 0, 0, env);
				m.sendToTarget();
				// Returning here skips the local save once queueing has succeeded.
				return;
			} catch (TrackerException e) {
				TrackerLog.error(TAG, "Env", "Failed to send msgque, save file : ", e);
			}
		}
		{
			try {
				if (!env.isReported()) {
					env.setReported(true);
				}
				//向本地文件中写入信息
				env.saveToLocal(0);
			} catch (TrackerException ce) {
				TrackerLog.error(TAG, "Env", "Failed to record message to file : ", ce);
			}
		}
	}

	/**
	 * Put said message into the message processor queue according to passed in priority
	 * @param priority 
	 * @param ext
	 * @param msg
	 * @return false if the message was not put into the queue
	 */
	private boolean sendMessage(final int priority, final int ext, final com.letv.tracker.msg.sbean.Message msg) {
		// Priorities 0, 1 and 2 become Message.what for the high, medium and low queues. -2 queues
		// nothing but still returns true; -1 and any other value return false.
		boolean result=true;
		switch(priority){
		case 1:
			try {
				//调用agnes，即向消息队列添加消息；
				Message m= procTr.mHandler.obtainMessage(1, 0, 0, msg);
				m.sendToTarget();
			} catch (Exception e) {
				TrackerLog.error(TAG, "MediumQueue", "Failed to send msgque, save file : ", e);
				result = false;
			}
			break;
		case 2:
			try {
				//调用agnes，向msgque添加消息；
				Message m= procTr.mHandler.obtainMessage(2, 0, 0, msg);
				m.sendToTarget();
			} catch (Exception e) {
				TrackerLog.error(TAG, "LowQueue", "Failed to send msgque, save file : ", e);
				result = false;
			}
			break;
		case 0:
			try {
				//调用agnes，向消息队列添加消息；
				Message m= procTr.mHandler.obtainMessage(0, 0, 0, msg);
				m.sendToTarget();
			} catch (Exception e) {
				TrackerLog.error(TAG, "HighMsg", "Failed to send msgque, save file : ", e);
				result = false;
			}
			break;
		case -2:
			break;
		default:
			// -1 and unknown priorities are not sent
			result = false;
			break;
		}
		return result;
	}

	/**
	 * Retrive an instance of Agnes. Singleton mode is used, mags will be
	 * initialized only once.
	 * @return an instance of Agnes
	 */
	public static Agnes getInstance() {
		// The first call fixes the instance. A later getInstance(phwtype) returns that instance
		// unchanged and ignores its hardware type.
		if (mags == null) {
			synchronized (Agnes.class) {
				if (mags == null) {
					mags = new Agnes();
				}
			}
		}
		return mags;
	}
	
	/**
	 * Retrive an instance of Agnes. Singleton mode is used, mags will be
	 * initialized only once.
	 * @param phwtype the hardware type
	 * @return an instance of Agnes
	 */
	public static Agnes getInstance(final byte phwtype) {
		// phwtype only takes effect if no instance exists yet.
		if (mags == null) {
			synchronized (Agnes.class) {
				if (mags == null) {
					mags = new Agnes(phwtype);
				}
			}
		}
		return mags;
	}
	

	/**
	 * Set up the local paths, start the message processor, initialize the
	 * environment and start the configuration thread.
	 * @param context 
	 */
	public void setContext(final Context context) {
		try {
			// Order matters here. The processor must be started before obtainMessage is called on
			// its handler. The init message (what 0, arg1 3) is sent last, after the Environment
			// and the configuration thread have started.
			conf.setLocalPath(context.getFilesDir().getCanonicalPath());
			conf.setCachePath(context.getCacheDir().getCanonicalPath());
			// 初始化消息处理线程并启动
			procTr = new MessageProcessor();
			procTr.start();
			// env.init ends by queueing the environment report on procTr.mHandler
			while (procTr.mHandler == null) {
				Thread.sleep(1);
			}
			// 初始化Environment，启动配置信息加载线程
			env.init(context);
			conf.startConfigThread();
			//向消息处理线程发送初始化消息
			Message m= procTr.mHandler.obtainMessage(0, 3, 0, null);
			m.sendToTarget();
			
			Log.i(TAG,"setContext:"+context.getFilesDir().getCanonicalPath());
		}
		catch (Exception e) {
			// Any failure is only logged, and the steps after the failing one are skipped.
			Log.e(TAG,"setContext error:"+e.getMessage());
		}
		
	}

	/**
	 * Retrieve the Agnes version from the configuration.
	 * 
	 * @return the version information of Agnes
	 */
	public String getVersion() {
		return conf.getAgnesVersion();
	}

	/**
	 * Retrive an App instance. appList is used to cache App instances in a
	 * map according to its identification.
	 * 
	 * @param appKey
	 *            The application's identification.
	 * @return the com.letv.tracker2.agnes.App instance.
	 */
	public synchronized App getApp(final String appKey) {
		App app;
		// The first App created for a key is kept.
		if (appList.containsKey(appKey)) {
			app = appList.get(appKey);
		} else {
			app = new App(appKey);
			appList.put(appKey, app);
		}
		return app;
	}

	/**
	 * Retrive an App instance. appList is used to cache App instances in a
	 * map according to its identification.
	 * 
	 * @param type
	 *            The application's type.
	 * @return the App instance.
	 */
	public synchronized App getApp(final AppType type) {
		// Keyed by the type's app id, so getApp(String) with that same id shares this cache entry
		// and gets whichever App was created first.
		String appKey = type.getAppId();
		App app;
		if (appList.containsKey(appKey)) {
			app = appList.get(appKey);
		} else {
			app = new App(type);
			appList.put(appKey, app);
		}
		return app;
	}

	/**
	 * Retrive an App instance. appList is used to cache App instances in a
	 * map according to its identification.
	 * 
	 * @param type
	 *            The application's type.
	 * @return the App instance.
	 */
	public synchronized App getApp(final LeUIApp type) {
		String appKey = type.getId();
		App app;
		if (appList.containsKey(appKey)) {
			app = appList.get(appKey);
		} else {
			app = new App(type);
			appList.put(appKey, app);
		}
		return app;
	}
	
	/**
	 * Retrive an PlaySDK instance. playSDK is used to cache PlaySDK instances
	 * @return the PlaySDK instance.
	 */
	public synchronized PlaySDK getPlaySDK() {
		// Built once from the first App in key order and then kept. Returns null while no App has
		// been requested yet.
		if(playSDK == null && !appList.isEmpty()){
			for (Map.Entry<String, App> t : appList.entrySet()) {
				App app = t.getValue();
				playSDK = new PlaySDK(app.getId(),app.getRunId(),app.getVersion());
				break;
			}
		}
		return playSDK;
	}

	/**
	 * Report the message of an App. It is put into the medium priority queue.
	 * If that fails, it is handed to the message processor again, or saved
	 * locally when there is no handler.
	 * 
	 * @param app
	 *            the App object to be reported
	 */
	public void report(final App app) {
		if (app != null) {
			// bldMsg drains the App's pending actions and properties, so each report sends them
			// once. A null request from a failed build is dropped.
			AppRequestProto.AppRequest ar = app.bldMsg();
			if (ar != null) {
				int cCode = conf.getExt();
				// App reports always go to the medium queue.
				int priority=1;
				com.letv.tracker.msg.sbean.App sapp= new com.letv.tracker.msg.sbean.App(cCode, ar);
				boolean putSucceed = sendMessage(priority,cCode, sapp);
				if (!putSucceed) {
					// In the fallback, what is the same priority, arg1 is 1 and arg2 is the
					// MsgType ordinal that identifies the payload kind.
					if(procTr != null && procTr.mHandler != null){
						try {
							Message m = procTr.mHandler.obtainMessage(priority, 1, MsgType.App.ordinal(), sapp);
							m.sendToTarget();
						}
						catch (Exception e) {
							 TrackerLog.error(TAG,"App","Failed to record message to file : "+ar.getAppId()+","+e.getMessage());
						}
					}
					else{
						// Saved locally at priority 1 when the processor has no handler.
						sapp.saveToLocal(priority);
					}
				}
			}
		}
	}

	/**
	 * Report the message of an Event. It is put into the medium priority queue.
	 * If that fails, it is handed to the message processor again, or saved
	 * locally when there is no handler.
	 * 
	 * @param eve
	 *            the Event object to be reported
	 */
	public void report(final Event eve) {
		// Same flow as report(App), with MsgType.Event as arg2.
		if (eve != null) {
			EventRequestProto.EventRequest er=eve.bldMsg();
			if (er!=null) {
				int cCode = conf.getExt();
				int priority=1;
				com.letv.tracker.msg.sbean.Event seve = new com.letv.tracker.msg.sbean.Event(cCode, er);
				boolean putSucceed = sendMessage(priority,cCode, seve);
				if (!putSucceed) {
					if(procTr != null && procTr.mHandler != null){
						try {
							Message m = procTr.mHandler.obtainMessage(priority, 1, MsgType.Event.ordinal(), seve);
							m.sendToTarget();
						}
						catch (Exception e) {
							 TrackerLog.error(TAG,"Widget","Failed to record message to file : "+er.getEventId()+e.getMessage());
						}
					}
					else{
						seve.saveToLocal(priority);
					}
				}
			}
		}
	}

	/**
	 * Report the message of a Widget. It is put into the medium priority queue.
	 * If that fails, it is handed to the message processor again, or saved
	 * locally when there is no handler.
	 * 
	 * @param eve
	 *            the Widget object to be reported
	 */
	public void report(final Widget eve) {
		// Same flow as report(App), with MsgType.Widget as arg2.
		if (eve != null) {
			WidgetRequestProto.WidgetRequest data=eve.bldMsg();
			if (data!=null) {
				int cCode = conf.getExt();
				int priority=1;
				com.letv.tracker.msg.sbean.Widget swid= new com.letv.tracker.msg.sbean.Widget(cCode, data);
				boolean putSucceed = sendMessage(priority,cCode, swid);
				if(putSucceed){
					
				}else{
					if(procTr != null && procTr.mHandler != null){
						try {
							Message m = procTr.mHandler.obtainMessage(priority, 1, MsgType.Widget.ordinal(), swid);
							m.sendToTarget();
						}
						catch (Exception e) {
							 TrackerLog.error(TAG,"Widget","Failed to record message to file : "+data.getWidgetId()+e.getMessage());
						}
					}
					else {
						swid.saveToLocal(priority);
					}
				}
			}
		}
	}

	/**
	 * Report the message of a VideoPlay. It is put into the medium priority
	 * queue. If that fails, it is handed to the message processor again, or
	 * saved locally when there is no handler.
	 * 
	 * @param videoPlay
	 *            the VideoPlay object to be reported
	 */
	public void report(final VideoPlay videoPlay) {
		// Same flow as report(App), with MsgType.VideoPlay as arg2.
		if (videoPlay != null) {
			PlayRequestProto.PlayRequest data = videoPlay.bldMsg();
			if (data != null) {
				int cCode = conf.getExt();
				int priority = 1;
				com.letv.tracker.msg.sbean.VideoPlay pl = new com.letv.tracker.msg.sbean.VideoPlay(cCode,data);
				boolean putSucceed = sendMessage(priority, cCode, pl);
				if (!putSucceed) {
					if (procTr != null && procTr.mHandler != null) {
						try {
							Message m = procTr.mHandler.obtainMessage(priority, 1, MsgType.VideoPlay.ordinal(), pl);
							m.sendToTarget();
						}
						catch (Exception e) {
							TrackerLog.error(TAG,"Widget","Failed to record message to file : "+ data.getPlayId() + e.getMessage());
						}
					} else {
						pl.saveToLocal(priority);
					}
				}
			}
		}
	}

	/**
	 * Report the message of a MusicPlay. It is put into the medium priority
	 * queue. If that fails, it is handed to the message processor again, or
	 * saved locally when there is no handler.
	 * 
	 * @param musicPlay
	 *            the MusicPlay object to be reported
	 */
	public void report(MusicPlay musicPlay) {
		// Same flow as report(App), with MsgType.MusicPlay as arg2.
		if (musicPlay != null) {
			MusicPlayRequestProto.MusicPlayRequest data = musicPlay.bldMsg();
			if (data != null) {
				int cCode = conf.getExt();
				int priority = 1;
				com.letv.tracker.msg.sbean.MusicPlay pl = new com.letv.tracker.msg.sbean.MusicPlay(cCode,data);
				boolean putSucceed = sendMessage(priority, cCode, pl);
				if (!putSucceed) {
					if (procTr != null && procTr.mHandler != null) {
						try {
							Message m = procTr.mHandler.obtainMessage(priority, 1, MsgType.MusicPlay.ordinal(), pl);
							m.sendToTarget();
						}
						catch (Exception e) {
							TrackerLog.error(TAG,"Widget","Failed to record message to file : "+data.getPlayId() + e.getMessage());
						}
					} 
					else {
						pl.saveToLocal(priority);
					}
				}
			}
		}
	}
	

	/**
	 * Report the batch information of a report of underlying message.
	 * It is put into the medium priority queue. If that fails, it is handed to
	 * the message processor again, or saved locally when there is no handler.
	 * 
	 * @param batchMsg
	 *            the Batch object to be reported
	 */
	public void report(final Batch batchMsg) {
		// Same flow as report(App), with MsgType.Batch as arg2.
		if (batchMsg != null) {
			BatchRequestProto.BatchRequest data=batchMsg.bldMsg();
			if (data!=null) {
				int cCode = conf.getExt();
				int priority=1;
				com.letv.tracker.msg.sbean.Batch bct= new com.letv.tracker.msg.sbean.Batch(cCode, data);
				boolean putSucceed = sendMessage(priority,cCode, bct);
				if(putSucceed){
					
				}else{
					if(procTr != null && procTr.mHandler != null){
						try {
							Message m = procTr.mHandler.obtainMessage(priority, 1, MsgType.Batch.ordinal(), bct);
							m.sendToTarget();
						}
						catch (Exception e) {
							 TrackerLog.error(TAG,"Batch","Failed to record message to file : "+data.getCurrentTime()+e.getMessage());
						}
					}
					else {
						bct.saveToLocal(priority);
					}
				}
			}
		}
	}
	
	/**
	 * Send the message to the server.
	 */
	public void sendMessage() {
		try {
			// 放入消息队列，消息处理线程则会执行其处理函数进行处理
			Message m= procTr.mHandler.obtainMessage(0, 2, 0, null);
			m.sendToTarget();
		}
		catch (Exception e) {
			TrackerLog.error(TAG,"sendMessage","sendMessage error:"+e.getMessage());
		}
	}
	
	/**
	 * Map the hardware type to "phone" (0-15), "TV" (16-31) or an empty string.
	 * @return the hardware type name
	 */
	public String getHardwareType(){
		String type = "";
		// hwType is a signed byte, so negative values and 32 to 127 give "".
		if (hwType >= 0 && hwType <= 15){
			type = "phone";
		} else if(hwType >= 16 && hwType <= 31){
			type = "TV";
		}
		return type;
        
	}
	
}
