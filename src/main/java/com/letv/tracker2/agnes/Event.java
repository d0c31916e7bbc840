/*
 * One tracker event, turned into a protobuf EventRequest by bldMsg. Every constructor funnels into
 * the five-argument one, which stamps the creation time; EventType arguments are stored by enum
 * name. Properties gather in a map until bldMsg copies them into the request, adds app_version and
 * app_run_id, and then empties the map.
 */
package com.letv.tracker2.agnes;

import com.letv.tracker.msg.RequestBuilder;
import com.letv.tracker.msg.bean.Version;
import com.letv.tracker.msg.proto.CommonMsgProto;
import com.letv.tracker.msg.proto.EventRequestProto;
import com.letv.tracker.util.TrackerLog;
import com.letv.tracker2.enums.EventType;
import com.letv.tracker2.enums.Key;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个事件，由App或Widget创建，Agnes.report上报
 */
public final class Event {
  private static final String TAG = "AgnesTracker_Event";
  private Version appVer;
  private long timestamp;
  private String appId;
  private String appRunId;
  /**
   * Null from the constructors that take no widget id; bldMsg then leaves the field unset.
   */
  private String widgetId;
  private String type;

  private Map<String, String> props = new HashMap<String, String>();

  Event(final String appId, final String runId, final Version version, final EventType type) {
    this(appId, runId, version, null, type.toString());
  }

  Event(final String appId, final String runId, final Version version, final String type) {
    this(appId, runId, version, null, type);
  }

  Event(final String appId, final String runId, final Version version, final String widgetId,
      final EventType type) {
    this(appId, runId, version, widgetId, type.toString());
  }

  Event(final String appId, final String runId, final Version version, final String widgetId,
      final String type) {
    this.appId = appId;
    this.appRunId = runId;
    this.appVer = version;
    this.widgetId = widgetId;
    this.type = type;
    this.timestamp = System.currentTimeMillis();
  }

  public void addProp(String propName, String propValue) {
    // Reserved Key names are prefixed, so addProp("auid", "x") stores "ERR:auid"; null values
    // become "", and a repeated name overwrites the earlier value.
    if (!Key.isExsited(propName)) {
      props.put(propName, propValue == null ? "" : propValue);
    } else {
      props.put("ERR:" + propName, propValue == null ? "" : propValue);
    }
  }

  public EventRequestProto.EventRequest bldMsg() {
    EventRequestProto.EventRequest er = null;
    try {
      EventRequestProto.EventRequest.Builder eb = EventRequestProto.EventRequest.newBuilder();
      eb.setCurrentTime(timestamp);
      eb.setAppId(appId);
      if (widgetId != null) {
        eb.setWidgetId(widgetId);
      }
      eb.setEventId(type);
      eb.setStartId(RequestBuilder.getStartId());
      eb.setHardwareType(Agnes.getInstance().getHardwareType());

      if (appVer.hasRequiredFields()) {
        props.put("app_version", appVer.toString());
      }
      // Written after the caller's props, so a caller's own app_run_id is replaced.
      props.put("app_run_id", appRunId);
      // HashMap order, so properties land in the request in no fixed order.
      for (Map.Entry<String, String> prop : props.entrySet()) {
        CommonMsgProto.CommonMsg.Property.Builder cp = CommonMsgProto.CommonMsg.Property.newBuilder();
        cp.setKey(prop.getKey());
        cp.setValue(prop.getValue());
        eb.addProps(cp);
      }
      // Cleared only on success, so a second bldMsg sends just app_version and app_run_id.
      props.clear();
      er = eb.build();
    } catch (Exception e) {
      TrackerLog.error(TAG, "", "Failed to build event request", e);
    }
    return er;
  }
}
