/*
 * Collects the state of one video playback and turns it into PlayRequest protobuf messages.
 * Callers set video attributes through setters and record events through the action methods, each
 * of which appends an Action to a pending list. bldMsg copies the set fields, pending actions and
 * properties into a builder, clears what it sent, and returns a message only when something new is
 * present; otherwise it returns null. Video id, length, type, bit stream and URL are resent on
 * every call but count as new only when they differ from their rpt_ copies. The other optional
 * fields are sent once and reset to null, while a fixed set of property keys stays in props across
 * messages.
 */
package com.letv.tracker2.agnes;

import com.letv.tracker.msg.RequestBuilder;
import com.letv.tracker.msg.bean.Action;
import com.letv.tracker.msg.bean.Version;
import com.letv.tracker.msg.proto.CommonMsgProto;
import com.letv.tracker.msg.proto.PlayRequestProto;
import com.letv.tracker.util.TrackerLog;
import com.letv.tracker2.enums.BufferCause;
import com.letv.tracker2.enums.FailedCause;
import com.letv.tracker2.enums.Key;
import com.letv.tracker2.enums.NetworkModel;
import com.letv.tracker2.enums.Operation;
import com.letv.tracker2.enums.PlayStart;
import com.letv.tracker2.enums.PlayType;
import com.letv.tracker2.enums.StreamType;
import com.letv.tracker2.enums.UserType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 视频播放埋点服务类
 */
public final class VideoPlay {
  /**
   * Log tag passed to TrackerLog when building a message throws.
   */
  private static final String TAG = "Agnes_TrackerVideoPlay";

  private String widgetId;
  private String appId;
  private String caller;
  private String appRunId;
  /**
   * Playback id: a random UUID with its hyphens removed, so 32 hex characters. It is sent as the
   * play id of every message from this instance.
   */
  private String id;
  private PlayType type;
  private String videoId;
  private String url;
  private String bitStream;
  private String from;
  private String playerVersion;
  private String productcode;
  private String auid;
  private String channelid;
  private String albumid;
  private String subjectid;
  private String adtype;
  private String membertype;
  private String paytype;
  private String push;
  private String cdeappid;
  private String cdeversion;
  private String ivkplaytype;
  private Version appVer;
  /**
   * Creation time in milliseconds. It is fixed in the constructor and sent as the current time of
   * every message, so it is not the build time.
   */
  private long timestamp;
  private String station;
  private String liveId;
  private UserType userType;
  private NetworkModel networkModel;
  /**
   * -1 means unset. bldMsg sends a length only when it is above -1, so a length of 0 is still
   * sent.
   */
  private int videoLength = -1;

  /**
   * Extra key/value properties. bldMsg sends all of them and afterwards keeps only the sticky keys
   * listed there.
   */
  private Map<String, String> props;
  /**
   * Actions recorded since the last built message, in call order. bldMsg converts them and then
   * clears the list.
   */
  private List<Action> acts;
  /**
   * Running heartbeat number. It is never reset, so it keeps counting across messages.
   */
  private int heartCount;

  // values last reported, used to detect changes between messages
  private String rpt_videoId;
  /**
   * Starts at -1, so the first length above -1 counts as a change.
   */
  private int rpt_videoLength = -1;
  private String rpt_type;
  private String rpt_bitStream;
  private String rpt_url;

  /**
   * videoPlay的构造函数
   * @param appId
   * @param runId
   * @param verison
   */
  VideoPlay(final String appId, final String runId, final Version verison) {
    super();
    props = new HashMap<String, String>();
    acts = new ArrayList<Action>();

    this.appId = appId;
    this.appVer = verison;
    this.appRunId = runId;
    this.id = UUID.randomUUID().toString().replace("-", "");
    this.timestamp = System.currentTimeMillis();

    // The rpt_ strings start empty rather than null so bldMsg can call equals on them directly.
    // Any non-null value that differs from the stored copy marks an update.
    this.rpt_videoId = "";
    this.rpt_type = "";
    this.rpt_bitStream = "";
    this.rpt_url = "";

  }

  /**
   * Same as the first constructor but also records a widget id, which bldMsg sends when it is
   * non-null. Widget.createVideoPlay uses this form.
   */
  VideoPlay(final String appId, final String runId, final Version verison,
      String widgetId) {
    super();
    props = new HashMap<String, String>();
    acts = new ArrayList<Action>();

    this.appId = appId;
    this.appVer = verison;
    this.appRunId = runId;
    this.widgetId = widgetId;
    this.id = UUID.randomUUID().toString().replace("-", "");
    this.timestamp = System.currentTimeMillis();

    this.rpt_videoId = "";
    this.rpt_type = "";
    this.rpt_bitStream = "";
    this.rpt_url = "";

  }

  /**
   * videoplay的id
   * @return
   */
  public String getId() {
    return id;
  }

  /**
   * app的id
   * @return
   */
  public String getAppId() {
    return appId;
  }

  /**
   * 视频播放的widget id
   * @return
   */
  public String getWidgetId() {
    return widgetId;
  }

  /**
   * 获取播放视频的视频id
   * @return
   */
  public String getVideoId() {
    return videoId;
  }

  /**
   * 设置播放视频的id
   * @param videoId
   */
  public void setVideoId(String videoId) {
    this.videoId = videoId;
  }

  /**
   * @param caller set the caller
   */
  public void setCaller(String caller) {
    this.caller = caller;
  }

  /**
   * @return the length of the video
   */
  public int getVideoLength() {
    return this.videoLength;
  }

  /**
   * @param videoLength set the length of the video
   */
  public void setVideoLength(int videoLength) {
    this.videoLength = videoLength;
  }

  /**
   * @param type set the type of the video
   */
  public void setType(PlayType type) {
    this.type = type;
  }

  /**
   * 获取视频播放类型
   * @return
   */
  public String getType() {
    // Returns the enum's id, not its name. bldMsg uses this form both to send the type and to
    // compare it with rpt_type.
    return this.type == null ? null : this.type.getId();
  }

  /**
   * 获取视频码流类型
   * @return
   */
  public String getBitStream() {
    return bitStream;
  }

  /**
   * 获取视频地址
   * @return
   */
  public String getUrl() {
    return url;
  }

  /**
   * @param url set the url of the video
   */
  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * 获取视频来源
   * @return
   */
  public String getFrom() {
    return from;
  }

  /**
   * @param from set from info
   */
  public void setFrom(String from) {
    this.from = from;
  }

  /**
   * set player version
   */
  public void setPlayerVersion(String playerVersion) {
    this.playerVersion = playerVersion;
  }

  /**
   * get player version
   */
  public String getPlayerVersion() {
    return this.playerVersion;
  }

  /**
   * @return app version, or null if not set or incomplete
   */
  public String getAppVersion() {
    return (appVer == null || !appVer.hasRequiredFields()) ? null : appVer
        .toString();
  }

  /**
   * @return props
   */
  public Map<String, String> getProps() {
    // Returns the field itself, so entries put through it are sent by the next bldMsg like those
    // added with addProp.
    return props;
  }

  /**
   * @return station
   */
  public String getStation() {
    return station;
  }

  /**
   * @param station
   */
  public void setStation(String station) {
    this.station = station;
  }

  /**
   * @return liveId
   */
  public String getLiveId() {
    return liveId;
  }

  /**
   * @param liveId
   */
  public void setLiveId(String liveId) {
    this.liveId = liveId;
  }

  /**
   * @return userType
   */
  public String getUserType() {
    return this.userType != null ? this.userType.getId() : null;
  }

  /**
   * @param userType
   */
  public void setUserType(UserType userType) {
    this.userType = userType;
  }

  /**
   * @return networkModel
   */
  public String getNetworkModel() {
    return this.networkModel != null ? this.networkModel.getId() : null;
  }

  /**
   * @param networkModel
   */
  public void setNetworkModel(NetworkModel networkModel) {
    this.networkModel = networkModel;
  }

  /**
   * set product code
   * @param pcode
   */
  public void setProductCode(final String pcode) {
    // Null is ignored here and in the setters below, so they cannot clear a value. Only bldMsg
    // clears it, after sending it once.
    if (pcode != null) {
      productcode = pcode;
    }
  }

  /**
   * set auid
   * @param pauid
   */
  public void setAuid(final String pauid) {
    if (pauid != null) {
      auid = pauid;
    }
  }

  /**
   * set channel_id
   * @param pid
   */
  public void setChannelId(final String pid) {
    if (pid != null) {
      channelid = pid;
    }
  }

  /**
   * set album_id
   * @param pid
   */
  public void setAlbumId(final String pid) {
    if (pid != null) {
      albumid = pid;
    }
  }

  /**
   * set subject_id
   * @param pid
   */
  public void setSubjectId(final String pid) {
    if (pid != null) {
      subjectid = pid;
    }
  }

  /**
   * set is ad
   * @param ptype
   */
  public void setAdType(final String ptype) {
    if (ptype != null) {
      adtype = ptype;
    }
  }

  /**
   * set vip_type
   * @param ptype
   */
  public void setMemberType(final String ptype) {
    if (ptype != null) {
      membertype = ptype;
    }
  }

  /**
   * set payment
   * @param ptype
   */
  public void setPayType(final String ptype) {
    if (ptype != null) {
      paytype = ptype;
    }
  }

  /**
   * set push type
   * @param ispush
   */
  public void setPush(final String ispush) {
    if (ispush != null) {
      push = ispush;
    }
  }

  /**
   * set cde id
   * @param pid
   */
  public void setCdeAppId(final String pid) {
    if (pid != null) {
      cdeappid = pid;
    }
  }

  /**
   * set cde version
   * @param pver
   */
  public void setCdeVersion(final String pver) {
    if (pver != null) {
      cdeversion = pver;
    }
  }

  /**
   * set invoke play type
   * @param ptype
   */
  public void setInvokePlayType(final String ptype) {
    if (ptype != null) {
      ivkplaytype = ptype;
    }
  }

  /**
   * set bit_stream
   * @param stream
   */
  public void setBitStream(final StreamType stream) {
    if (stream != null) {
      // Stores the enum's toString(), whereas setType and setUserType go through getId(). The
      // String overload stores the text as given.
      bitStream = stream.toString();
    }
  }

  /**
   * set bit_stream
   * @param stream
   */
  public void setBitStream(final String stream) {
    if (stream != null) {
      bitStream = stream;
    }
  }

  /**
   * 添加property
   * @param propName 属性名称
   * @param propValue 属性值
   */
  public void addProp(String propName, String propValue) {
    // Names for which Key.isExsited returns true are stored under an "ERR:" prefix; for example,
    // such a name x is kept as "ERR:x". A null value is stored as an empty string.
    if (!Key.isExsited(propName)) {
      props.put(propName, propValue == null ? "" : propValue);
    } else {
      props.put("ERR:" + propName, propValue == null ? "" : propValue);
    }
  }

  /**
   * Stores the value under the key's id with no check. propName must not be null, because getKeyId
   * is called on it.
   */
  public void addProp(Key propName, String propValue) {
    props.put(propName.getKeyId(), propValue == null ? "" : propValue);
  }

  //***************Predefined Actions***************//

  public void launch() {
    // Each predefined action appends one Action with a fixed name and no props. Nothing is sent
    // until bldMsg runs.
    Action action = new Action("launch");
    acts.add(action);

  }

  public void startInit() {
    Action action = new Action("start_init");
    acts.add(action);
  }

  public void midstartInit() {
    Action action = new Action("mid_start_init");
    acts.add(action);
  }

  public void endInit() {
    Action action = new Action("end_init");
    acts.add(action);
  }

  public void startUserCenter() {
    Action action = new Action("start_user_center");
    acts.add(action);
  }

  public void endUserCenter() {
    Action action = new Action("end_user_center");
    acts.add(action);
  }

  public void startTheatreChain() {
    Action action = new Action("start_theatre_chain");
    acts.add(action);
  }

  public void endTheatreChain() {
    Action action = new Action("end_theatre_chain");
    acts.add(action);
  }

  public void startAD() {
    Action action = new Action("start_ad");
    acts.add(action);
  }

  public void endAD() {
    Action action = new Action("end_ad");
    acts.add(action);
  }

  public void startMediaSource() {
    Action action = new Action("start_media_source");
    acts.add(action);
  }

  public void endMediaSource() {
    Action action = new Action("end_media_source");
    acts.add(action);
  }

  public void startGslb() {
    Action action = new Action("start_gslb");
    acts.add(action);
  }

  public void endGslb() {
    Action action = new Action("end_gslb");
    acts.add(action);
  }

  public void startCload() {
    Action action = new Action("start_cload");
    acts.add(action);
  }

  public void endCload() {
    Action action = new Action("end_cload");
    acts.add(action);
  }

  /**
   * @param startType
   */
  public void startPlay(final PlayStart startType) {
    // A null startType records nothing.
    if (startType != null) {
      Action action = new Action("start_play");
      action.addProp("startType", startType.toString());
      acts.add(action);
    }
  }

  /**
   * @param prg
   * @param startType
   */
  public void midPlay(final int prg, final PlayStart startType) {
    // Recorded when at least one part is given: a progress of 0 or more, or a non-null startType.
    // For example, midPlay(-1, null) adds nothing, and midPlay(-1, s) adds only startType.
    if (prg >= 0 || startType != null) {
      Action action = new Action("mid_play");
      if (prg >= 0)
        action.addProp("progress", Integer.toString(prg));
      if (startType != null)
        action.addProp("startType", startType.toString());
      acts.add(action);
    }
  }

  /**
   * @param bitStream
   */
  public void switchBitStream(final StreamType bitStream) {
    if (bitStream != null) {
      Action action = new Action("switch_bitStream");
      action.addProp("bitStream", bitStream.toString());
      // Also updates bitStream, so the next bldMsg sends the new stream. Because it differs from
      // rpt_bitStream, that call counts it as a change.
      setBitStream(bitStream);
      acts.add(action);
    }
  }

  /**
   * @param bitStream
   */
  public void switchBitStream(final String bitStream) {
    if (bitStream != null) {
      Action action = new Action("switch_bitStream");
      action.addProp("bitStream", bitStream);
      setBitStream(bitStream);
      acts.add(action);
    }
  }

  /**
   * @param stationId
   */
  public void switchStation(final String stationId) {
    if (stationId != null) {
      Action action = new Action("switch_station");
      action.addProp("stationId", stationId);
      // Sets station, so the next bldMsg also adds a stationId property, which then stays in
      // props.
      this.station = stationId;
      acts.add(action);
    }
  }

  /**
   * @param networkModel
   */
  public void switchNetworkModel(final NetworkModel networkModel) {
    // Unlike the other switch methods, this records the action even for null, just without a
    // networkModel prop. The prop takes getId(), not toString().
    Action action = new Action("switch_network_model");
    if (networkModel != null) {
      action.addProp("networkModel", networkModel.getId());
      this.networkModel = networkModel;
    }
    acts.add(action);
  }

  /**
   * @param prg
   * @param interval
   */
  public void sendHeartbeat(int prg, int interval) {
    Action action = new Action("heartbeat");
    action.addProp("prg", String.valueOf(prg));
    action.addProp("interval", String.valueOf(interval));
    // Pre-increment, so the first heartbeat carries heartCount 1.
    action.addProp("heartCount", String.valueOf(++heartCount));
    acts.add(action);
  }

  /**
   * @param from
   * @param to
   * @param op
   */
  public void moveTo(int from, int to, Operation op) {
    Action action = new Action("move_to");
    action.addProp("from", String.valueOf(from));
    action.addProp("to", String.valueOf(to));
    if (op != null) {
      action.addProp("op", op.getId());
    }
    acts.add(action);
  }

  /**
   * @param prg
   * @param cause
   */
  public void beginBuffer(int prg, BufferCause cause) {
    Action action = new Action("beginBuffer");
    action.addProp("prg", String.valueOf(prg));
    if (cause != null)
      action.addProp("cause", cause.getId());
    acts.add(action);
  }

  public void endBuffer() {
    Action action = new Action("endBuffer");
    acts.add(action);
  }

  /**
   * @param prg
   */
  public void cancel(int prg) {
    Action action = new Action("cancel");
    action.addProp("prg", String.valueOf(prg));
    acts.add(action);
  }

  public void finish() {
    Action action = new Action("finish");
    acts.add(action);
  }

  /**
   * @param prg
   * @param cause
   */
  public void failed(int prg, FailedCause cause) {
    Action action = new Action("failed");
    action.addProp("prg", String.valueOf(prg));
    if (cause != null)
      action.addProp("cause", cause.getId());
    acts.add(action);
  }

  /**
   * @param prg
   * @param cause
   */
  public void failed(int prg, String cause) {
    Action action = new Action("failed");
    action.addProp("prg", String.valueOf(prg));
    if (cause != null)
      action.addProp("cause", cause);
    acts.add(action);
  }

  /**
   * @param prg
   * @param cause
   * @param errorMessage
   */
  public void failed(int prg, FailedCause cause, String errorMessage) {
    Action action = new Action("failed");
    action.addProp("prg", String.valueOf(prg));
    if (cause != null)
      action.addProp("cause", cause.getId());
    if (errorMessage != null)
      action.addProp("errMsg", errorMessage);
    acts.add(action);
  }

  /**
   * @param prg
   * @param cause
   * @param errorMessage
   */
  public void failed(int prg, String cause, String errorMessage) {
    Action action = new Action("failed");
    action.addProp("prg", String.valueOf(prg));
    if (cause != null)
      action.addProp("cause", cause);
    if (errorMessage != null)
      action.addProp("errMsg", errorMessage);
    acts.add(action);
  }

  /**
   * @param prg
   */
  public void pause(int prg) {
    Action action = new Action("pause");
    action.addProp("prg", String.valueOf(prg));
    acts.add(action);
  }

  /**
   * @param prg
   */
  public void resume(int prg) {
    Action action = new Action("resume");
    action.addProp("prg", String.valueOf(prg));
    acts.add(action);
  }

  // extended actions
  /**
   * @param prg
   * @param acName
   * @param duration
   */
  public void addAction(int prg, String acName, int duration) {
    // The name gets an "ext_" prefix; for example, acName "seek" becomes "ext_seek".
    Action action = new Action("ext_" + acName);
    action.addProp("prg", String.valueOf(prg));
    action.addProp("duration", String.valueOf(duration));
    acts.add(action);
  }

  /**
   * @param prg
   * @param acName
   * @param duration
   * @param props
   */
  public void addAction(int prg, String acName, int duration,
      HashMap<String, String> props) {
    Action action = new Action("ext_" + acName);
    action.addProp("prg", String.valueOf(prg));
    action.addProp("duration", String.valueOf(duration));
    // props must not be null. Its entries are added after prg and duration.
    for (Map.Entry<String, String> entry : props.entrySet()) {
      action.addProp(entry.getKey(), entry.getValue());
    }
    acts.add(action);
  }

  /**
   * @param phaseName
   */
  public void startPhase(String phaseName) {
    // A phase name "load" gives "ext_start_load", and endPhase gives "ext_end_load" for the same
    // name.
    Action action = new Action("ext_start_" + phaseName);
    acts.add(action);
  }

  /**
   * @param phaseName
   */
  public void endPhase(String phaseName) {
    Action action = new Action("ext_end_" + phaseName);
    acts.add(action);
  }

  // ***************bld one playrequest
  // message***************//
  public PlayRequestProto.PlayRequest bldMsg() {
    // Returns null in two cases: when nothing new has happened since the last call, and when
    // building throws.
    PlayRequestProto.PlayRequest pr = null;
    try {
      PlayRequestProto.PlayRequest.Builder prb = PlayRequestProto.PlayRequest.newBuilder();
      // Decides whether a message is built at all. Each branch below sets it when it contributes
      // something new.
      boolean anyUpdate = false;

      // Tracked fields are sent whenever set but count as new only when they differ from the last
      // reported copy. For example, the same videoId on two calls is sent both times, yet on the
      // second call it alone does not produce a message.
      if (videoId != null) {
        prb.setVid(videoId);
        if (!rpt_videoId.equals(videoId)) {
          anyUpdate = true;
          rpt_videoId = videoId;
        }
      }
      if (videoLength > -1) {
        prb.setLength(videoLength);
        if (videoLength != rpt_videoLength) {
          anyUpdate = true;
          rpt_videoLength = videoLength;
        }
      }
      if (type != null) {
        prb.setType(getType());
        if (!rpt_type.equals(getType())) {
          anyUpdate = true;
          rpt_type = getType();
        }
      }
      if (bitStream != null) {
        prb.setStream(getBitStream());
        if (!rpt_bitStream.equals(bitStream)) {
          anyUpdate = true;
          rpt_bitStream = bitStream;
        }
      }
      if (url != null) {
        prb.setUrl(url);
        if (!rpt_url.equals(url)) {
          anyUpdate = true;
          rpt_url = url;
        }
      }
      // One-shot fields are sent once, always count as new, and are then reset to null, so the
      // next message omits them unless they are set again.
      if (from != null) {
        prb.setFrom(from);
        anyUpdate = true;
        from = null;
      }
      if (playerVersion != null) {
        // These go through addProp, so they land in props and are sent by the property loop below.
        // "version" is not a sticky key, so it is dropped after this message.
        addProp("version", playerVersion);
        anyUpdate = true;
        playerVersion = null;
      }
      if (station != null) {
        addProp("stationId", station);
        anyUpdate = true;
        station = null;
      }
      if (liveId != null) {
        addProp("liveId", liveId);
        anyUpdate = true;
        liveId = null;
      }
      if (userType != null) {
        addProp("userType", userType.toString());
        anyUpdate = true;
        userType = null;
      }
      if (networkModel != null) {
        // Uses the Key overload, which stores the value under Key.networkType's id.
        addProp(Key.networkType, getNetworkModel());
        anyUpdate = true;
        networkModel = null;
      }
      if (productcode != null) {
        addProp("pcode", productcode);
        anyUpdate = true;
        productcode = null;
      }
      if (auid != null) {
        addProp(Key.auid, auid);
        anyUpdate = true;
        auid = null;
      }
      if (channelid != null) {
        addProp("channel_id", channelid);
        anyUpdate = true;
        channelid = null;
      }
      if (albumid != null) {
        addProp("album_id", albumid);
        anyUpdate = true;
        albumid = null;
      }
      if (subjectid != null) {
        addProp("subject_id", subjectid);
        anyUpdate = true;
        subjectid = null;
      }
      if (adtype != null) {
        addProp("is_ad", adtype);
        anyUpdate = true;
        adtype = null;
      }
      if (membertype != null) {
        addProp("vip_type", membertype);
        anyUpdate = true;
        membertype = null;
      }
      if (paytype != null) {
        addProp("payment", paytype);
        anyUpdate = true;
        paytype = null;
      }
      if (push != null) {
        addProp("push_type", push);
        anyUpdate = true;
        push = null;
      }
      if (cdeappid != null) {
        addProp("cde_id", cdeappid);
        anyUpdate = true;
        cdeappid = null;
      }
      if (cdeversion != null) {
        addProp("cde_version", cdeversion);
        anyUpdate = true;
        cdeversion = null;
      }
      if (ivkplaytype != null) {
        addProp("ipt", ivkplaytype);
        anyUpdate = true;
        ivkplaytype = null;
      }
      // RequestBuilder.buildAction converts each pending action in the order recorded. The list is
      // then cleared so the actions are not sent twice.
      if (!acts.isEmpty()) {
        for (Action ac : acts) {
          CommonMsgProto.CommonMsg.Action ca = RequestBuilder.buildAction(ac);
          prb.addActions(ca);
        }
        acts.clear();
        anyUpdate = true;
      }
      // whether have other prop
      if (props.size() > 0
          && !(props.containsKey("stationId") || props.containsKey("liveId")
              || props.containsKey("networkType")
              || props.containsKey("pcode") || props.containsKey("auid")
              || props.containsKey("channel_id")
              || props.containsKey("album_id")
              || props.containsKey("subject_id") || props.containsKey("is_ad")
              || props.containsKey("vip_type")
              || props.containsKey("payment")
              || props.containsKey("push_type")
              || props.containsKey("cde_id")
              || props.containsKey("cde_version") || props.containsKey("ipt"))) {
        // Props alone count as new only when none of the sticky keys is present. For example,
        // {a=1} sets anyUpdate, but {a=1, pcode=x} does not.
        anyUpdate = true;
      }
      if (anyUpdate) {
        // app_version, app_run_id and caller are put into props only when a message is about to be
        // built. They go out with it and are then removed by the loop below.
        if (getAppVersion() != null) {
          props.put("app_version", getAppVersion());
        }
        props.put("app_run_id", appRunId);
        if (caller != null) {
          props.put("caller", caller);
        }
        // Every entry, sticky or not, becomes a Property in HashMap iteration order, which is
        // undefined.
        for (Map.Entry<String, String> prop : props.entrySet()) {
          CommonMsgProto.CommonMsg.Property.Builder cp = CommonMsgProto.CommonMsg.Property.newBuilder();
          cp.setKey(prop.getKey());
          cp.setValue(prop.getValue());
          prb.addProps(cp);
        }
        // keep only the sticky props for following messages
        Iterator<String> iter = props.keySet().iterator();

        // Removal goes through the iterator, because removing from props directly while iterating
        // its key set risks a ConcurrentModificationException. Custom props, app_version,
        // app_run_id and caller are dropped; the sticky keys are resent with every later message.
        while (iter.hasNext()) {
          String key = iter.next();
          if (!(key.equals("stationId") || key.equals("liveId")
              || key.equals("networkType") || key.equals("pcode")
              || key.equals("auid") || key.equals("channel_id")
              || key.equals("album_id") || key.equals("subject_id")
              || key.equals("is_ad") || key.equals("vip_type")
              || key.equals("payment") || key.equals("push_type")
              || key.equals("cde_id") || key.equals("cde_version") || key
                .equals("ipt"))) {
            iter.remove();
          }
        }

        // Identity fields are set only when a message is actually built.
        prb.setCurrentTime(timestamp);
        prb.setPlayId(id);

        if (appId != null) {
          prb.setAppId(appId);
        }

        if (widgetId != null) {
          prb.setWidgetId(widgetId);
        }

        // Start id and hardware type are read at build time, so they reflect the values current
        // when bldMsg runs rather than when this object was created.
        String startid = RequestBuilder.getStartId();
        String type = Agnes.getInstance().getHardwareType();
        prb.setStartId(startid);
        prb.setHardwareType(type);
        pr = prb.build();
      }
    } catch (Exception e) {
      // On any exception the error is logged and null is returned. State cleared before the throw,
      // such as acts or one-shot fields, stays cleared.
      TrackerLog.error(TAG, "", "Failed to build video play request", e);
    }
    return pr;
  }
}
