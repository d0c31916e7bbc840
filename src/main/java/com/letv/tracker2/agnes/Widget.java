/*
 * Describes one widget within an app and creates the events and play trackers bound to it.
 * Properties gathered with addProp are sent by bldMsg in a WidgetRequest message, together with
 * the widget's creation time, app id, start id and hardware type, and the map is then emptied.
 * Event, VideoPlay and MusicPlay objects made here share this widget's app id, run id, version and
 * id.
 */
package com.letv.tracker2.agnes;

import com.letv.tracker.msg.RequestBuilder;
import com.letv.tracker.msg.bean.Version;
import com.letv.tracker.msg.proto.CommonMsgProto;
import com.letv.tracker.msg.proto.WidgetRequestProto;
import com.letv.tracker.util.TrackerLog;
import com.letv.tracker2.enums.EventType;
import com.letv.tracker2.enums.Key;

import java.util.HashMap;
import java.util.Map;

/**
 *　组件埋点服务类
 */
public final class Widget {
  private static final String TAG = "AgnesTracker_Widget";
  private Version appVer;
  private long timestamp;
  private String appId;
  private String id;
  private String appRunId;

  private Map<String, String> props;

  Widget(final String appId, final String runId, final Version verison,
      final String wid) {
    super();
    props = new HashMap<String, String>();

    this.appId = appId;
    this.appVer = verison;
    this.id = wid;
    this.appRunId = runId;
    // Creation time, sent as the current time of every message from this widget.
    this.timestamp = System.currentTimeMillis();
  }

  public String getId() {
    return id;
  }

  public String getAppId() {
    return appId;
  }

  /**
   * @return app version, or null if incomplete
   */
  public String getAppVersion() {
    // Requires a non-null appVer. Returns null when its required fields are missing.
    return appVer.hasRequiredFields() ? appVer.toString() : null;
  }

  /**
   * add prop
   * @param propName
   * @param propValue
   */
  public void addProp(String propName, String propValue) {
    if (!Key.isExsited(propName)) {
      props.put(propName, propValue == null ? "" : propValue);
    } else {
      props.put("ERR:" + propName, propValue == null ? "" : propValue);
    }
  }

  public void addProp(Key propName, String propValue) {
    props.put(propName.getKeyId(), propValue == null ? "" : propValue);
  }

  public Map<String, String> getProps() {
    return props;
  }

  public Event createEvent(EventType type) {
    return new Event(appId, appRunId, appVer, id, type);
  }

  public Event createEvent(String type) {
    // As in addProp, names for which EventType.isExsited returns true get an "ERR:" prefix; for
    // example, such a name x yields an event of type "ERR:x".
    return !EventType.isExsited(type) ? new Event(appId, appRunId, appVer, id,
        type) : new Event(appId, appRunId, appVer, id, "ERR:" + type);
  }

  public VideoPlay createVideoPlay() {
    return new VideoPlay(appId, appRunId, appVer, id);
  }

  /**
   * 音频播放
   * @return
   */
  public MusicPlay createMusicPlay() {
    return new MusicPlay(appId, appRunId, appVer, id);
  }

  /**
   * 组装组件信息请求消息
   * @return 
   */
  public WidgetRequestProto.WidgetRequest bldMsg() {
    WidgetRequestProto.WidgetRequest wr = null;
    try {
      WidgetRequestProto.WidgetRequest.Builder wb = WidgetRequestProto.WidgetRequest.newBuilder();
      wb.setCurrentTime(timestamp);
      wb.setAppId(appId);
      wb.setWidgetId(id);

      String startid = RequestBuilder.getStartId();
      String type = Agnes.getInstance().getHardwareType();
      wb.setStartId(startid);
      wb.setHardwareType(type);

      // app_version and app_run_id are added just before sending and are removed again by the
      // clear below.
      if (getAppVersion() != null) {
        props.put("app_version", getAppVersion());
      }
      props.put("app_run_id", appRunId);

      for (Map.Entry<String, String> prop : props.entrySet()) {
        CommonMsgProto.CommonMsg.Property.Builder cp = CommonMsgProto.CommonMsg.Property.newBuilder();
        cp.setKey(prop.getKey());
        cp.setValue(prop.getValue());
        wb.addProps(cp);
      }
      // Nothing is kept between calls, so each call sends only the props added since the previous
      // one plus the app fields. A message is built even when there are no custom props.
      props.clear();
      wr = wb.build();
    } catch (Exception e) {
      TrackerLog.error(TAG, "", "Failed to build widget request", e);
    }
    return wr;
  }

}
