package com.letv.tracker2.agnes;

import com.letv.tracker.msg.RequestBuilder;
import com.letv.tracker.msg.bean.Action;
import com.letv.tracker.msg.bean.Version;
import com.letv.tracker.msg.proto.AppRequestProto;
import com.letv.tracker.msg.proto.CommonMsgProto;
import com.letv.tracker.util.TrackerLog;
import com.letv.tracker2.enums.AppStore;
import com.letv.tracker2.enums.AppType;
import com.letv.tracker2.enums.EventType;
import com.letv.tracker2.enums.Key;
import com.letv.tracker2.enums.LeUIApp;
import com.letv.tracker2.enums.TriggerSourceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * <b> An app is</b> a package of a set of UI widgets used together by human to finish a well designed task.
 * In agnes SDK for android platform, An app is driven by a set of actions by end user,
 * i.e. run, ready, deactive, exit, login and login out action.
 * Run is to start the app. Ready is to
 * activite and show the UI to user. Deactive is to make the UI invisible to user
 * but not exit completely. login and login out action can be used to binds the
 * app to a user's identification.
 * Each run link contains a run id to represent the same multi action link.
 *
 * <b> Each an instance of App</b>  could be called an app instance.
 * It can be used to monitor the operations of a specific application defined by app id.
 * A text property is set to a letvApp object by "letvApp.addProp("test", "TestIt")".
 * letvApp is reported a "run" action just follows.
 * Finally, we can use the method Agnes.getInstance().report(letvApp)
 * to drive the report of information to the tracker plaform.
 *
 */
public final class App {
	private String id;
	private String runId;
    private String userId;
	private Map<String, String> props = new HashMap<String, String>();
    private List<Action> acts = new ArrayList<Action>();
    private long timestamp;
	private Version version;
	/**
	 * Pending flags. The user id and the app store go into the next bldMsg only, and the flags are
	 * then cleared.
	 */
	private boolean userHolder = false;
	private boolean storeHolder = false;
    private AppStore appStore;
	private static final String TAG = "Agnes_TrackerApp";

	/**
	 * 使用自定义id创建App，已注册的id会加上"ERR:"前缀
	 * @param ID
	 */
	App(final String ID) {
		// A custom id equal to a registered AppType or LeUIApp id gets the "ERR:" prefix, so it
		// stays distinct from the registered app.
		if (AppType.isExsited(ID) || LeUIApp.isExsited(ID)) {
			version = new Version();
			id = "ERR:" + ID;
			// A UUID string has 36 characters. Dropping its 4 hyphens leaves a 32-character hex
			// run id, which is new for each App object.
			runId = UUID.randomUUID().toString().replace("-", "");
		} else {
			version = new Version();
			id = ID;
			runId = UUID.randomUUID().toString().replace("-", "");
		}
		// Records the creation time of this App.
		timestamp = System.currentTimeMillis();
	}

	/**
	 * 这些AppType都已经在agnes框架中注册了
	 * @param appType
	 */
	App(final AppType appType) {
		version = new Version();
		id = appType.getAppId();
		runId = UUID.randomUUID().toString().replace("-", "");
		timestamp = System.currentTimeMillis();
	}


	/**
	 * 这些LeUIApp都已经在agnes框架中注册了
	 * @param leApp
	 */
	App(final LeUIApp leApp) {
		version = new Version();
		id = leApp.getId();
		runId = UUID.randomUUID().toString().replace("-", "");
		timestamp = System.currentTimeMillis();
	}
    public String getId() {
        return id;
    }

	public String getRunId() {
		return runId;
	}

	public Version getVersion() {
		return version;
	}

	/**
	 * Set signed in user id. If the user id is set, then it will be used in
	 * the next built message.
	 * 
	 * @param uid
	 *            the user id of this application
	 */
	public void setSignedUserId(final String uid) {
		userId = uid;
		// A null id clears the flag, so no user id is sent in the next message.
		if(uid==null){
			userHolder =false;
        }else{
            userHolder =true;
        }
	}

    public String getSignedUserId(){
        return userId;
    }
	/**
	 * Set the app store this application is released to. 
	 * 
	 * @param store
	 *            the app store this application is released to
	 * @see AppStore
	 */   
      public void setAppStore(final AppStore store){
    	  	appStore =store;
            storeHolder =true;
      }
      
      public String getAppStore(){
    	  // Requires that setAppStore was called with a non-null store.
    	  return appStore.toString();
      }

    /**
     * Set channel this application is installed through.
     *
     * @param ch
     *            channel from which this application is installed
     */
    public void setChannel(final String ch) {
        if(ch!=null) {
            props.put("channel", ch);
        }
    }
    public void setStartFrom(final String from) {
        if (from != null) {
            props.put("startFrom", from);
        }
    }

    public void setTriggerSource(final TriggerSourceType trsrc){
        // trsrc must be non-null.
        props.put("agnes_triggersource",trsrc.getId());
    }

	/**
	 * Add a customized property into app. 
	 * 
	 * @param propName
	 *            the property name
	 * @param propValue
	 *            the property value
	 */
	public void addProp(final String propName, final String propValue) {
		// Names reserved by Key get the "ERR:" prefix, and a null value is stored as "". Only
		// addProp(Key, ...) writes the real key id.
		if (!Key.isExsited(propName)) {
			props.put(propName, propValue == null ? "" : propValue);
		} else {
			props.put("ERR:" + propName, propValue == null ? "" : propValue);
		}
	}

	/**
	 * Add a customized property into app.
	 * 
	 * @param propName
	 *            the property name
	 * @param propValue
	 *            the property value
	 */
	public void addProp(final Key propName,final String propValue){
		props.put(propName.getKeyId(), propValue == null ? "" : propValue);
	}

	public void addStats(final String propName, final String propValue) {
		if (!Key.isExsited(propName)) {
			// Stored under "stats_" + name, or under "ERR:stats_" + name for names reserved by
			// Key.
			props.put("stats_"+propName, propValue == null ? "" : propValue);
		} else {
			props.put("ERR:stats_" + propName, propValue == null ? "" : propValue);
		}
	}

	public void addStats(final  Key propName, final String propValue){
		props.put("stats_"+propName.getKeyId(), propValue == null ? "" : propValue);
	}

	/**
	 * Return the properties of an app.
	 * 
	 * @return the properties of an app
	 */
	public Map<String, String> getProps(){
		// Returns the live map. Changes made through it go into the next message, and bldMsg
		// clears it.
		return props;
	}

	/*
	 * Add a run action to app. The run action describe the application start.
	 */
	public void run() {
        Action action=new Action("run");
		acts.add(action);
	}

	/*
	 * Add a ready action to app. The ready action describe the application is visible and active. 
	 */
	public void ready() {
		Action action=new Action("ready");
		acts.add(action);
	}

	/*
	 * Add a deactive action to app. The deactive action describe the application is temporarily not active and not visible. 
	 */
	public void deactive() {
		Action action=new Action("deactive");
		acts.add(action);
	}

    public void deactive(final String location) {
        Action action=new Action("deactive");
        action.setDes(location);
        acts.add(action);
    }

	/*
	 * Add an exit action to app. The exit action describe the application exit and will not be active in the foreground. 
	 */
	public void exit() {
		Action action=new Action("exit");
		acts.add(action);
	}

    public void exit(final String location) {
        Action action=new Action("exit");
        action.setDes(location);
        acts.add(action);
    }
    /**
     * mark user login action in an app
     * @param username of app user
     */
    public void login(final String username) {
        Action action=new Action("login");
        action.setDes(username);
        acts.add(action);
        // The next built message carries this user id.
        setSignedUserId(username);
    }

    /**
     * mark user logout action in an app
     */
    public void logout() {
        Action action=new Action("logout");
        // The description records the user being logged out before the id is cleared.
        action.setDes(getSignedUserId());
        acts.add(action);
        setSignedUserId(null);
    }

	/**
	 * Create an Event.
	 * 
	 * @param type The type of the Event.
	 * @return the Event instance.
	 * @see EventType
	 */
	public Event createEvent(final EventType type) {
		return new Event(id, runId, version, type);
	}

	/**
	 * Create an Event.
	 */
	public Event createEvent(final String type){
		// Names matching a registered EventType get the "ERR:" prefix, as app ids do.
		if(!EventType.isExsited(type)){
			return new Event(id, runId, version, type);
		}else{
			return new Event(id, runId, version, "ERR:"+type);
		}
		
	}
	
	/**
	 * Create a Widget.
	 * 
	 * @param widgetId The unique identification of a Widget.
	 * @return the Widget instance.
	 */
	public Widget createWidget(final String widgetId) {
		return new Widget(id, runId, version, widgetId);
	}

	/**
	 * Create a VideoPlay.
	 * 
	 * @return the VideoPlay instance.
	 */
	public VideoPlay createVideoPlay() {
		return new VideoPlay(id, runId, version);
	}

	/**
	 * Create a MusicPlay.
	 * 
	 * @return the MusicPlay instance.
	 */
	public MusicPlay createMusicPlay() {
		return new MusicPlay(id, runId, version);
	}

	/**
	 * Drains the pending user id, app store, actions and properties. Returns null only when
	 * building throws.
	 */
	public AppRequestProto.AppRequest bldMsg() {
		AppRequestProto.AppRequest ar= null;
		try {
			AppRequestProto.AppRequest.Builder ab = AppRequestProto.AppRequest.newBuilder();

            boolean anyUpdate =false;
			if(userHolder){
                ab.setUserId(userId);
                userHolder =false;
                anyUpdate =true;
			}

            if(storeHolder){
                ab.setAppStore(getAppStore());
                storeHolder=false;
                anyUpdate =true;
            }

            if(!acts.isEmpty()){
                for(Action ac: acts){
                    CommonMsgProto.CommonMsg.Action ca=RequestBuilder.buildAction(ac);
					ab.addActions(ca);
                }
                acts.clear();
				anyUpdate =true;
            }

            if(!props.isEmpty()) {
            	for (Map.Entry<String, String> prop: props.entrySet()) {
                    CommonMsgProto.CommonMsg.Property.Builder cp=CommonMsgProto.CommonMsg.Property.newBuilder();
                    cp.setKey(prop.getKey());
                    cp.setValue(prop.getValue());
					ab.addProps(cp);
                }
                props.clear();
				anyUpdate =true;
            }

            // A version with its required fields forces a full message even if nothing else is
            // pending. Without it and without pending data, an empty request with no app id or
            // time is returned.
            if(version.hasRequiredFields()){
                anyUpdate =true;
            }

            if(anyUpdate){
                if(version.hasRequiredFields()) {
					CommonMsgProto.CommonMsg.Version ver = RequestBuilder.buildVersion(version);
					ab.setAppVersion(ver);
				}

				ab.setCurrentTime(System.currentTimeMillis());
                ab.setAppId(id);
				// always add run id to any reported message
				CommonMsgProto.CommonMsg.Property.Builder cp = CommonMsgProto.CommonMsg.Property.newBuilder();
				cp.setKey("app_run_id");
				cp.setValue(runId);
				ab.addProps(cp);
                String startid= RequestBuilder.getStartId();
                // If no Agnes instance exists yet, this call creates one with the default hardware
                // type.
                String type = Agnes.getInstance().getHardwareType();
                ab.setStartId(startid);
                ab.setHardwareType(type);
            }
			ar = ab.build();
		}
		catch(Exception e){
			TrackerLog.error(TAG,"","failed to build app request",e);
		}
		return ar;
	}

	
}
