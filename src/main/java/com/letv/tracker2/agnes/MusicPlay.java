/*
 * Collects one song playback's metadata and an ordered log of player events, then turns the
 * pending state into a protobuf request through bldMsg. Setters and addProp only store values, and
 * each event method appends an Action to a list. bldMsg drains that state: each field it sends is
 * cleared, so the next call sends only what changed in the meantime. The song ID is the exception:
 * it is re-sent once after each startPlay. A caller is expected to call bldMsg repeatedly during
 * playback and ship each non-null result.
 */
package com.letv.tracker2.agnes;

import com.letv.tracker.msg.RequestBuilder;
import com.letv.tracker.msg.bean.Action;
import com.letv.tracker.msg.bean.Version;
import com.letv.tracker.msg.proto.CommonMsgProto;
import com.letv.tracker.msg.proto.MusicPlayRequestProto;
import com.letv.tracker.util.TrackerLog;
import com.letv.tracker2.enums.BufferCause;
import com.letv.tracker2.enums.Key;
import com.letv.tracker2.enums.MusicPlayMode;
import com.letv.tracker2.enums.NetworkModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 描述一次音乐播放的基本数据, 播放记录数据应该随着播放进程中的各种事件, 尽快反应在其中
 */
public final class MusicPlay {

	private static final String TAG = "AgnesTracker_MusicPlay";
	/**
	 * Stops the song ID from being repeated in every message; bldMsg sets it after sending, and
	 * startPlay clears it so the next message carries the ID again.
	 */
	private boolean songIdReported = false;
	private String  appId;
	private Version appVer;
	private String  appRunId;
	private String  songId;
	private String  preMusicId;
	private String  albumId;
	private String  widgetId;
	/**
	 * Counts heartbeats for this object's whole life and is never reset, so the first
	 * sendHeartbeat reports 1, the second 2, and so on.
	 */
	private int     heartCount;
	private String  bitStream;
	private String  from;
	private String  station;
	/**
	 * bldMsg sets this to -1 after sending it, and only positive values are sent, so a zero or
	 * negative length is never reported.
	 */
	private int     musicLength;
	private NetworkModel           networkModel;
	private String                 id;
	/**
	 * Creation time, not build time: every message built from this object carries this same value
	 * as its current time.
	 */
	private long                   timestamp;
	/**
	 * Pending properties; bldMsg empties the map after each message, so a property is sent once
	 * unless it is set again.
	 */
	private Map<String, String>    props = new HashMap<String, String>();
	/**
	 * Pending actions in call order; bldMsg converts them in this order and then clears the list.
	 */
	private List<Action>           acts  = new ArrayList<Action>();

    /**
     * Run ID and version are attached to the properties of every built message, but the widget ID
     * stays unset on this path.
     */
    MusicPlay(String appId, String runId, Version verison) {
        this.appId = appId;
        this.appVer = verison;
        this.appRunId = runId;
        // A random UUID with its four hyphens removed, giving a 32-character hex play ID that
        // bldMsg sends as the play ID.
        this.id = UUID.randomUUID().toString().replace("-", "");
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Same as the three-argument constructor, but every built message also carries the widget ID.
     */
    MusicPlay(String appId, String runId, Version verison, String widgetId) {
        this.appId = appId;
        this.appVer = verison;
        this.appRunId = runId;
        this.widgetId = widgetId;
        this.id = UUID.randomUUID().toString().replace("-", "");
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * 返回播放对象的ID
     */
    public String getId() {
        return this.id;
    }

    public String getAppVersion() {
        // Returns null when the version lacks required fields, and bldMsg then omits the
        // app_version property.
        return appVer.hasRequiredFields() ? appVer.toString() : null;
    }

    /**
     * 设置正在播放的音乐ID
     */
    public void setSongId(String songId) {
        this.songId = songId;
    }

    /**
     * 设置正在播放的专辑ID
     */
    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    /**
     * 设置正在播放的音乐时长
     */
    public void setMusicLength(int musicLength) {
        this.musicLength = musicLength;
    }

    /**
     * 设置播放码流
     */
    public void setBitStream(String bitStream) {
        this.bitStream = bitStream;
    }

    /**
     * 设置播放来源
     */
    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * 设置电台信息
     */
    public void setStation(String station) {
        this.station = station;
    }

    /**
     * 设置正在播放时的网络模式
     */
    public void setNetworkModel(NetworkModel networkModel) {
        this.networkModel = networkModel;
    }

    /**
     * 设置对前一首歌的ID的引用
     */
    public void setPreMusic(MusicPlay preOne) {
        // Stores only the other play's ID, which is sent once and then cleared; passing null
        // throws NullPointerException here.
        this.preMusicId = preOne.getId();
    }

    /**
     * 设置正在播放的播放模式
     */
    public void setPlayMode(MusicPlayMode mode) {
        if (null != mode) {
            // Goes into the shared property map, so the mode is sent in the next message only;
            // switchPlayMode records the change as an action instead.
            props.put("playMode", mode.toString());
        }
    }

    /**
     * <p>
     * 添加可以被动态捕获到的一些上下文信息, 以{@code key/value}对的形式保存, 空value按空字符串记录
     * </p>
     * 如果与预先定义的Key存在冲突, 将添加上"ERR:"的前缀
     */
    public void addProp(String propName, String propValue) {
        // Only names that Key does not recognize are stored as given. For example, a free name
        // colliding with a predefined key is stored under "ERR:" plus that name, so it cannot
        // overwrite the checked value.
        if (!Key.isExsited(propName)) {
            props.put(propName, propValue == null ? "" : propValue);
        } else {
            props.put("ERR:" + propName, propValue == null ? "" : propValue);
        }
    }

    /**
     * 添加预定义的经过检查的Key值和Value
     */
    public void addProp(Key propName, String propValue) {
        // The Key's ID is used as the map key, and a later call with the same Key replaces the
        // earlier value before the next build.
        props.put(propName.getKeyId(), propValue == null ? "" : propValue);
    }

    /**
     * 执行了启动播放器的操作
     */
    public void launch() {
        Action action = new Action("launch");
        acts.add(action);
    }

    /**
     * 准备开始初始化播放器
     */
    public void startInit() {
        Action action = new Action("start_init");
        acts.add(action);
    }

    /**
     * 完成播放器初始化
     */
    public void endInit() {
        Action action = new Action("end_init");
        acts.add(action);
    }

    /**
     * 开始加载音乐
     */
    public void startLoad() {
        Action action = new Action("start_load");
        acts.add(action);
    }

    /**
     * 完成音乐加载
     */
    public void endLoad() {
        Action action = new Action("end_load");
        acts.add(action);
    }

    /**
     * 开始播放歌曲
     */
    public void startPlay() {
        Action action = new Action("start_play");
        acts.add(action);
        // Marks the song ID as unsent, so the next bldMsg includes it for the new playback.
        songIdReported = false;
    }

    /**
     * 切换播放码流
     */
    public void switchBitStream(String bitStream) {
        Action action = new Action("switch_bit_stream");
        action.addProp("bitStream", bitStream);
        acts.add(action);
    }

    /**
     * 切换电台
     */
    public void switchStation(String stationId) {
        Action action = new Action("switch_station");
        action.addProp("stationId", stationId);
        acts.add(action);
    }

    /**
     * <p>
     * 切换网络模式
     * </p>
     * 切换多次即产生多条记录
     */
    public void switchNetworkModel(NetworkModel networkModel) {
        Action action = new Action("switch_network_model");
        if (null != networkModel) {
            action.addProp("networkModel", networkModel.getId());
        }
        acts.add(action);
    }

    /**
     * 发送播放心跳数据包
     *
     * @param prg
     *         播放进度
     * @param interval
     *         时间间隔
     */
    public void sendHeartbeat(int prg, int interval) {
        Action action = new Action("heartbeat");
        action.addProp("prg", String.valueOf(prg));
        action.addProp("interval", String.valueOf(interval));
        // Pre-increment, so the count stored with this heartbeat already includes it.
        String heartCountStr = String.valueOf(++heartCount);
        action.addProp("heartCount", heartCountStr);
        acts.add(action);
    }

    /**
     * 切换播放模式
     */
    public void switchPlayMode(MusicPlayMode playMode) {
        Action action = new Action("switch_play_mode");
        if (null != playMode) {
            action.addProp("playMode", playMode.toString());
        }
        acts.add(action);
    }

    /**
     * 播放位置切换
     */
    public void moveTo(int prg, int moment) {
        Action action = new Action("move_to");
        action.addProp("from", String.valueOf(prg));
        action.addProp("to", String.valueOf(moment));
        acts.add(action);
    }

    /**
     * 开始缓冲
     */
    public void beginBuffer(int prg, BufferCause cause) {
        Action action = new Action("begin_buffer");
        action.addProp("prg", String.valueOf(prg));
        if (null != cause) {
            action.addProp("cause", cause.getId());
        }
        acts.add(action);
    }

    /**
     * 结束缓冲
     */
    public void endBuffer() {
        Action action = new Action("end_buffer");
        acts.add(action);
    }

    /**
     * <p>
     * 取消播放
     * </p>
     * 没有播放到歌曲尾部
     */
    public void cancel(int prg) {
        Action action = new Action("cancel");
        action.addProp("prg", String.valueOf(prg));
        acts.add(action);
    }

    /**
     * 播放完成歌曲
     */
    public void finish() {
        Action action = new Action("finish");
        acts.add(action);
    }

    /**
     * 播放失败
     *
     * @param prg      播放进度
     * @param errorMessage 错误信息
     */
    public void failed(int prg, String errorMessage) {
        Action action = new Action("failed");
        action.addProp("prg", String.valueOf(prg));
        action.addProp("errMsg", errorMessage);
        acts.add(action);
    }

    /**
     * 暂停播放歌曲
     */
    public void pause(int prg) {
        Action action = new Action("pause");
        action.addProp("prg", String.valueOf(prg));
        acts.add(action);
    }

    /**
     * 继续播放歌曲
     */
    public void resume(int prg) {
        Action action = new Action("resume");
        action.addProp("prg", String.valueOf(prg));
        acts.add(action);
    }

    /**
     * 记录一次非预定义行为
     *
     * @param acName 自定义行为名称
     * @param duration 持续时间
     */
    public void addAction(int prg, String acName, int duration) {
        // Custom action names get an "ext_" prefix, so "seek" is recorded as "ext_seek" and cannot
        // clash with the built-in action names.
        Action action = new Action("ext_" + acName);
        action.addProp("prg", String.valueOf(prg));
        action.addProp("duration", String.valueOf(duration));
        acts.add(action);
    }

    /**
     * 记录一次非预定义行为, 并附带属性
     *
     * @param acName
     *         自定义行为名称
     * @param duration
     *         持续时间
     * @see #addAction(int, String, int)
     */
    public void addAction(int prg, String acName, int duration, HashMap<String, String> props) {
        Action action = new Action("ext_" + acName);
        action.addProp("prg", String.valueOf(prg));
        action.addProp("duration", String.valueOf(duration));
        // Caller entries are added after prg and duration, in the map's own iteration order; a
        // null map throws NullPointerException.
        for (Map.Entry<String, String> entry : props.entrySet()) {
            action.addProp(entry.getKey(), entry.getValue());
        }
        acts.add(action);
    }

    public MusicPlayRequestProto.MusicPlayRequest bldMsg() {
        MusicPlayRequestProto.MusicPlayRequest mr = null;
        try {
            MusicPlayRequestProto.MusicPlayRequest.Builder mpb = MusicPlayRequestProto.MusicPlayRequest.newBuilder();
            // Tracks whether any field or action was added, because a message with nothing new and
            // no properties is not built.
            boolean anyUpdate = false;
            // 构建歌曲ID
            if (null != songId && false == songIdReported) {
                mpb.setSongId(songId);
                songIdReported = true;
                anyUpdate = true;
            }
            // 构建专辑ID
            if (null != albumId) {
                mpb.setAlbumId(albumId);
                // Clearing after sending makes each field a one-time delta, and the same applies
                // to every field below.
                albumId = null;
                anyUpdate = true;
            }
            // 构建歌曲时长
            if (musicLength > 0) {
                mpb.setLength(musicLength);
                // Resets to -1 rather than 0; either value fails the positive check, so the length
                // is not sent again until it is set anew.
                musicLength = -1;
                anyUpdate = true;
            }
            // 构建播放码流
            if (null != bitStream) {
                mpb.setBitStream(bitStream);
                bitStream = null;
                anyUpdate = true;
            }
            // 播放来源
            if (null != from) {
                mpb.setFrom(from);
                from = null;
                anyUpdate = true;
            }
            // 电台信息
            if (null != station) {
                mpb.setStationId(station);
                station = null;
                anyUpdate = true;
            }
            // 网络模式
            if (null != networkModel) {
                mpb.setNetwork(networkModel.getId());
                networkModel = null;
                anyUpdate = true;
            }
            // 前一首歌ID的引用
            if (null != preMusicId) {
                mpb.setPrePlayId(preMusicId);
                preMusicId = null;
                anyUpdate = true;
            }

            // 行为列表
            if (!acts.isEmpty()) {
                for (Action ac : acts) {
                    CommonMsgProto.CommonMsg.Action ca = RequestBuilder.buildAction(ac);
                    mpb.addActions(ca);
                }
                acts.clear();
                anyUpdate = true;
            }
            // props数组
            if (anyUpdate || !props.isEmpty()) {
                //每次都设置一个AppVersion的属性
                {
                    // These two properties are added only when a message will be built, so they
                    // make no message by themselves. They are also removed by the clear below and
                    // added again on each build.
                    if (null != getAppVersion()) {
                        props.put("app_version", getAppVersion());
                    }
                    props.put("app_run_id", appRunId);
                }
                // Copies every pending property, including app_version and app_run_id, into the
                // request as key/value pairs.
                for (Map.Entry<String, String> prop : props.entrySet()) {
                    CommonMsgProto.CommonMsg.Property.Builder cp = CommonMsgProto.CommonMsg.Property.newBuilder();
                    cp.setKey(prop.getKey());
                    cp.setValue(prop.getValue());
                    mpb.addProps(cp);
                }
                // Emptied only after copying, so properties added between builds go into the next
                // message.
                props.clear();

                // Play ID and creation time are set on every message, so separate messages from
                // one playback can be joined by ID.
                mpb.setCurrentTime(timestamp);
                mpb.setPlayId(id);
                if (null != appId) {
                    mpb.setAppId(appId);
                }
                //带widgetId
                if (null != widgetId) {
                    mpb.setWidgetId(widgetId);
                }
                // 公用部分
                String startid = RequestBuilder.getStartId();
                // Takes the hardware type from the shared Agnes instance at build time, not from
                // this object's state.
                String type = Agnes.getInstance().getHardwareType();
                mpb.setStartId(startid);
                mpb.setHardwareType(type);

                // Reached only when something was pending. Otherwise mr stays null, and the caller
                // must treat a null result as nothing to send.
                mr = mpb.build();
            }
        } catch (Exception e) {
            // Any exception while building is logged and swallowed, and the method then returns
            // null.
            TrackerLog.error(TAG, "", "Failed to build music play request", e);
        }
        // Null means either nothing new to report or a failed build, and the caller cannot tell
        // which.
        return mr;
    }

}
