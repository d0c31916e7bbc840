/*
 * Turns tracker data into protobuf request messages. Device state gathered in an Environment
 * becomes an EnvironmentRequest made of typed fields and string properties. SIM cards, versions
 * and actions are converted into CommonMsg parts. The addAgnesFields overloads stamp already-built
 * app, widget, event, play and music-play requests with a send time, the encrypted IMEI, the
 * tracker version and the user account. The shared static start id and hardware type are set
 * through setters and read later by build and buildUpdate, so they should be set before those are
 * called.
 */
package com.letv.tracker.msg;

import com.letv.tracker.env.Bootup;
import com.letv.tracker.env.CameraBean;
import com.letv.tracker.env.ExternalStorage;
import com.letv.tracker.env.Hardware;
import com.letv.tracker.env.Network;
import com.letv.tracker.env.OS;
import com.letv.tracker.env.Phone;
import com.letv.tracker.env.Screen;
import com.letv.tracker.env.SimCard;
import com.letv.tracker.env.Storage;
import com.letv.tracker.error.TrackerException;
import com.letv.tracker.msg.bean.Action;
import com.letv.tracker.msg.bean.Version;
import com.letv.tracker.msg.proto.AppRequestProto.AppRequest;
import com.letv.tracker.msg.proto.CommonMsgProto.CommonMsg;
import com.letv.tracker.msg.proto.EnvironmentRequestProto.EnvironmentRequest;
import com.letv.tracker.msg.proto.EventRequestProto.EventRequest;
import com.letv.tracker.msg.proto.MusicPlayRequestProto.MusicPlayRequest;
import com.letv.tracker.msg.proto.PlayRequestProto.PlayRequest;
import com.letv.tracker.msg.proto.WidgetRequestProto.WidgetRequest;
import com.letv.tracker.util.Algorithm;
import com.letv.tracker.util.TrackerLog;
import com.letv.tracker2.agnes.Agnes;
import com.letv.tracker2.agnes.Environment;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stateless apart from its static fields. Every builder is a static method, and each call starts
 * from a fresh protobuf builder or from a toBuilder copy of its argument.
 */
public class RequestBuilder {

    private static final String TAG = "AgnesTracker_RequestBuilder";

    /**
     * Shared by every EnvironmentRequest that build and buildUpdate produce. It stays the empty
     * string until setStartId is called.
     */
    private static String startId = "";

    private static boolean firstError = true;

    /**
     * Only the static field changes; requests that were already built keep the value they
     * captured.
     */
    public static void setStartId(String startId) {
        RequestBuilder.startId = startId;
    }

    public static String getStartId() {
        return RequestBuilder.startId;
    }

    /**
     * The hardware type written by build. setHWType changes it; buildUpdate leaves it out.
     */
    private static String type = "phone";// default phone

    // DES key used to encrypt the IMEI
    private static final String key = "CHANGEME";

    /**
     * Messages wrapped into a TrackerException when a builder below fails.
     */
    protected static final String BUILD_SIMCARD_FAILED = "Fail to build simcard";

    protected static final String BUILD_VERSION_FAILED = "Fail to build version";

    protected static final String BUILD_AD_FAILED = "Fail to build ad";

    protected static final String BUILD_ACTION_FAILED = "Fail to build action";

    /**
     * Maps a hardware type code to a label. Codes 0 through 0xF give "phone" and 0x10 through 0x1F
     * give "TV". Any other code leaves the previous label in place. For example, 0x12 sets "TV",
     * while 0x25 or any negative byte changes nothing.
     */
    public static void setHWType(byte hwtype) {
        if (0 <= hwtype && hwtype <= 0xF) {
            RequestBuilder.type = "phone";
        } else if (0x10 <= hwtype && hwtype <= 0x1F) {
            RequestBuilder.type = "TV";
        }
    }

    private static void setFirstError(boolean firstError) {
        RequestBuilder.firstError = firstError;
    }

    /**
     * Copies the non-empty SIM fields into a CommonMsg.SimCard. Any exception, including one from
     * a null card, is rethrown as a TrackerException carrying BUILD_SIMCARD_FAILED, so a failure
     * here ends the caller's build.
     */
    public static CommonMsg.SimCard buildSimCard(SimCard sc) {
        try {
            CommonMsg.SimCard.Builder es = CommonMsg.SimCard.newBuilder();
            // Both null and empty strings count as absent, so the message field stays unset
            // instead of holding "".
            if (sc.getIMEI() != null && !sc.getIMEI().equals("")) {
                es.setImei(sc.getIMEI());
            }

            // The second IMEI has no field of its own in the message, so it goes into the property
            // list under the key "fimei".
            if (sc.getFIMEI() != null && !sc.getFIMEI().equals("")) {
                es.addProps(CommonMsg.Property.newBuilder().setKey("fimei").setValue(sc.getFIMEI()));
            }

            if (sc.getNumber() != null && !sc.getNumber().equals("")) {
                es.setNumber(sc.getNumber());
            }

            if (sc.getOperator() != null && !sc.getOperator().equals("")) {
                es.setCarrierOperator(sc.getOperator());
            }

            // Only null is checked here; any non-null network type is copied as is.
            if (sc.getNetworkType() != null) {
                es.setNetworkType(sc.getNetworkType());
            }

            return es.build();
        } catch (Exception e) {
            throw new TrackerException(BUILD_SIMCARD_FAILED, e);
        }
    }

    /**
     * Builds a version message in one of two forms. When the bean holds a whole version string,
     * only that string is sent. Otherwise major, minor and patch are sent, plus build if it is
     * present. Errors are wrapped with BUILD_VERSION_FAILED.
     */
    public static CommonMsg.Version buildVersion(Version ver) {
        try {
            CommonMsg.Version.Builder evb = CommonMsg.Version.newBuilder();
            if (ver.getVersion() != null) {
                evb.setVersion(ver.getVersion());
            } else {
                evb.setMajor(ver.getMajor());
                evb.setMinor(ver.getMinor());
                evb.setPatch(ver.getPatch());
                if (ver.getBuild() != null) {
                    evb.setBuild(ver.getBuild());
                }
            }
            return evb.build();
        } catch (Exception e) {
            throw new TrackerException(BUILD_VERSION_FAILED, e);
        }
    }

    /**
     * Has no try block, so any exception from the action bean or the protobuf builder goes
     * straight to the caller, unlike the other build helpers.
     */
    public static CommonMsg.Action buildAction(Action ac) {
        CommonMsg.Action.Builder cab = CommonMsg.Action.newBuilder();
        cab.setCurrentTime(ac.getTime());
        cab.setActionName(ac.getAction());
        if (ac.getDes() != null) {
            cab.setActionDes(ac.getDes());
        }

        // Each map entry becomes one key/value property, in the map's iteration order. A null map
        // adds no properties.
        Map<String, String> props = ac.getProps();
        if (props != null) {
            for (Iterator<Map.Entry<String, String>> iter = props.entrySet().iterator(); iter
                    .hasNext();) {
                Map.Entry<String, String> prop = iter.next();
                CommonMsg.Property.Builder cp = CommonMsg.Property.newBuilder();
                cp.setKey(prop.getKey());
                cp.setValue(prop.getValue());
                cab.addProps(cp);
            }
        }

        CommonMsg.Action ca = cab.build();
        return ca;
    }

    /**
     * Returns the IMEI of the first SIM card as a hex string of its DES-encrypted bytes. Lookup
     * failures and encryption failures are logged, not thrown. In every failure case, and when no
     * IMEI is found, the result is the empty string, which callers test to decide whether to add
     * the property.
     */
    public static String getEncIMEI() {
        String sIMEI = "";
        String senc = "";
        try {
            Environment env = Agnes.getInstance().getEnv();
            // Only index 0 is read. A phone with no cards throws here and is treated as having no
            // IMEI.
            SimCard card1 = (SimCard) env.getPhone().getCards().get(0);
            sIMEI = card1.getIMEI();
        } catch (Exception ex) {
            TrackerLog.error(TAG, "", "getIMEI err:" + ex);
        }

        if (sIMEI != null && !sIMEI.equals("")) {
            try {
                // The key constant and the IMEI are both turned into bytes as UTF-8 before the
                // cipher runs, so the output depends on that charset.
                byte[] rawKeydata = key.getBytes("UTF-8");
                byte[] enc = Algorithm.desEncrypt(sIMEI.getBytes("UTF-8"), rawKeydata);
                senc = Algorithm.byteArr2HexStr(enc);
            } catch (Exception ex) {
                TrackerLog.error(TAG, "", "encode imei error:" + ex);
            }
        }
        return senc;
    }

    /**
     * Returns a copy of the request with extra properties appended after those already present. If
     * anything throws, the partly filled builder is dropped and the untouched input is returned,
     * so the request is either fully stamped or not stamped at all.
     */
    public static AppRequest addAgnesFields(AppRequest ar) {
        AppRequest rr = ar;
        try {
            AppRequest.Builder ab = ar.toBuilder();
            // send_time is the current epoch time in milliseconds, written as a decimal string,
            // for example "1500000000000".
            ab.addProps(CommonMsg.Property.newBuilder().setKey("send_time")
                    .setValue(Long.toString(System.currentTimeMillis())));

            // The encrypted IMEI property is added only when getEncIMEI returns something other
            // than its empty-string failure value.
            String sIMEI = getEncIMEI();
            if (!sIMEI.equals("")) {
                ab.addProps(CommonMsg.Property.newBuilder().setKey("agnes_jnfj").setValue(sIMEI));
            }

            String sver = "";
            sver = Agnes.getInstance().getConfig().getAgnesVersion();
            // Java string concatenation turns a null version into the text "null", so this
            // property is always added, even when no version is configured.
            sver = "agnes_tracker_" + sver;
            ab.addProps(CommonMsg.Property.newBuilder().setKey("agnes_version").setValue(sver));

            // An unset account is skipped. An exception from the environment lookup, though, falls
            // into the catch and cancels all of the fields added above.
            String suid = Agnes.getInstance().getEnv().getPhone().getUserAccount();
            if (suid != null) {
                ab.addProps(CommonMsg.Property.newBuilder().setKey("letv_uid").setValue(suid));
            }

            rr = ab.build();
        } catch (Exception ex) {
            TrackerLog.error(TAG, "", "apprq add agnes field error:" + ex);
        }
        return rr;
    }

    /**
     * Adds the same properties in the same order as the AppRequest overload and uses the same
     * all-or-nothing fallback; only the message type differs.
     */
    public static WidgetRequest addAgnesFields(WidgetRequest wr) {
        WidgetRequest rr = wr;
        try {
            WidgetRequest.Builder wb = wr.toBuilder();

            wb.addProps(CommonMsg.Property.newBuilder().setKey("send_time")
                    .setValue(Long.toString(System.currentTimeMillis())));
            String sIMEI = getEncIMEI();
            if (!sIMEI.equals("")) {
                wb.addProps(CommonMsg.Property.newBuilder().setKey("agnes_jnfj").setValue(sIMEI));
            }

            String sver = "";
            sver = Agnes.getInstance().getConfig().getAgnesVersion();
            sver = "agnes_tracker_" + sver;
            wb.addProps(CommonMsg.Property.newBuilder().setKey("agnes_version").setValue(sver));

            String suid = Agnes.getInstance().getEnv().getPhone().getUserAccount();
            if (suid != null) {
                wb.addProps(CommonMsg.Property.newBuilder().setKey("letv_uid").setValue(suid));
            }

            rr = wb.build();
        } catch (Exception ex) {
            TrackerLog.error(TAG, "", "evtrq add agnes field error:" + ex);
        }
        return rr;
    }

    /**
     * Adds the same send time, encrypted IMEI, tracker version and user account to event requests.
     * On failure the caller gets the original request.
     */
    public static EventRequest addAgnesFields(EventRequest er) {
        EventRequest rr = er;
        try {
            EventRequest.Builder eb = er.toBuilder();

            eb.addProps(CommonMsg.Property.newBuilder().setKey("send_time")
                    .setValue(Long.toString(System.currentTimeMillis())));
            String sIMEI = getEncIMEI();
            if (!sIMEI.equals("")) {
                eb.addProps(CommonMsg.Property.newBuilder().setKey("agnes_jnfj").setValue(sIMEI));
            }

            String sver = "";
            sver = Agnes.getInstance().getConfig().getAgnesVersion();
            sver = "agnes_tracker_" + sver;
            eb.addProps(CommonMsg.Property.newBuilder().setKey("agnes_version").setValue(sver));

            String suid = Agnes.getInstance().getEnv().getPhone().getUserAccount();
            if (suid != null) {
                eb.addProps(CommonMsg.Property.newBuilder().setKey("letv_uid").setValue(suid));
            }

            rr = eb.build();
        } catch (Exception ex) {
            TrackerLog.error(TAG, "", "evtrq add agnes field error:" + ex);
        }
        return rr;
    }

    /**
     * Same property stamping for play requests. Calling it twice appends a second set of
     * properties instead of replacing the first, because addProps only ever adds.
     */
    public static PlayRequest addAgnesFields(PlayRequest pr) {
        PlayRequest rr = pr;
        try {
            PlayRequest.Builder pb = pr.toBuilder();

            pb.addProps(CommonMsg.Property.newBuilder().setKey("send_time")
                    .setValue(Long.toString(System.currentTimeMillis())));
            String sIMEI = getEncIMEI();
            if (!sIMEI.equals("")) {
                pb.addProps(CommonMsg.Property.newBuilder().setKey("agnes_jnfj").setValue(sIMEI));
            }

            String sver = "";
            sver = Agnes.getInstance().getConfig().getAgnesVersion();
            sver = "agnes_tracker_" + sver;
            pb.addProps(CommonMsg.Property.newBuilder().setKey("agnes_version").setValue(sver));

            String suid = Agnes.getInstance().getEnv().getPhone().getUserAccount();
            if (suid != null) {
                pb.addProps(CommonMsg.Property.newBuilder().setKey("letv_uid").setValue(suid));
            }

            rr = pb.build();
        } catch (Exception ex) {
            TrackerLog.error(TAG, "", "apprq add agnes field error:" + ex);
        }

        return rr;
    }

    /**
     * Same property stamping for music-play requests, with the input returned unchanged on any
     * error.
     */
    public static MusicPlayRequest addAgnesFields(MusicPlayRequest mpr) {
        MusicPlayRequest rr = mpr;
        try {
            MusicPlayRequest.Builder mb = mpr.toBuilder();

            mb.addProps(CommonMsg.Property.newBuilder().setKey("send_time")
                    .setValue(Long.toString(System.currentTimeMillis())));
            String sIMEI = getEncIMEI();
            if (!sIMEI.equals("")) {
                mb.addProps(CommonMsg.Property.newBuilder().setKey("agnes_jnfj").setValue(sIMEI));
            }

            String sver = "";
            sver = Agnes.getInstance().getConfig().getAgnesVersion();
            sver = "agnes_tracker_" + sver;
            mb.addProps(CommonMsg.Property.newBuilder().setKey("agnes_version").setValue(sver));

            String suid = Agnes.getInstance().getEnv().getPhone().getUserAccount();
            if (suid != null) {
                mb.addProps(CommonMsg.Property.newBuilder().setKey("letv_uid").setValue(suid));
            }

            rr = mb.build();
        } catch (Exception ex) {
            TrackerLog.error(TAG, "", "apprq add agnes field error:" + ex);
        }

        return rr;
    }

    /**
     * Builds the full device snapshot. Optional values are added only when present. Any exception
     * inside the try is logged and turns into a null return, so callers must check for null.
     */
    public static EnvironmentRequest build(Environment env) {
        // These getters run outside the try, so a null env throws to the caller instead of
        // returning null.
        Bootup bootup = env.getBootup();
        Hardware hardware = env.getHardware();
        OS os = env.getOS();
        Network network = env.getNetwork();
        Phone phone = env.getPhone();
        String appInfo = env.getAppInfo();

        try {
            EnvironmentRequest.Builder eb = EnvironmentRequest.newBuilder();

            // The static startId and type are read at build time, so calls to setStartId or
            // setHWType must come first to be reflected.
            eb.setCurrentTime(System.currentTimeMillis()).setStartId(startId).setHardwareType(type);

            eb.addProps(CommonMsg.Property.newBuilder().setKey("send_time")
                    .setValue(Long.toString(System.currentTimeMillis())));

            // A missing bootup, or a time of -1, leaves the start time unset.
            if (bootup != null) {
                if (bootup.getTime() != -1) {
                    eb.setStartTime(bootup.getTime());
                }
            }

            if (hardware.getVendor().getName() != null) {
                eb.setProductVendor(hardware.getVendor().getName());
            }

            // hardware, os and network are not null-checked. A null one causes an exception that
            // the catch turns into a null request.
            if (hardware.getVendor().getVersion().hasRequiredFields()) {
                eb.setBuildVersion(buildVersion(hardware.getVendor().getVersion()));
            }

            if (hardware.getModel() != null) {
                eb.setProductModel(hardware.getModel());
            }

            if (hardware.getVersion().hasRequiredFields()) {
                eb.setHardwareVersion(buildVersion(hardware.getVersion()));
            }

            if (network.getMacAddress() != null) {
                eb.setMacAddress(network.getMacAddress());
            }

            if (os.getType() != null) {
                eb.setOsType(os.getType());
            }

            // isRoot is always set, unlike the optional fields around it.
            eb.setIsRoot(os.getIsRoot());

            if (os.getVersion().hasRequiredFields()) {
                eb.setOsVersion(buildVersion(os.getVersion()));
            }

            if (os.getBaseBandVersion() != null) {
                eb.setCpVersion(os.getBaseBandVersion());
            }

            // Kernel and UI versions can be null, so they are null-checked before
            // hasRequiredFields is called; the other versions are assumed to be present.
            if (os.getKernelVersion() != null && os.getKernelVersion().hasRequiredFields()) {
                eb.setKernelVersion(buildVersion(os.getKernelVersion()));
            }

            if (os.getUIVersion() != null && os.getUIVersion().hasRequiredFields()) {
                eb.setUiVersion(buildVersion(os.getUIVersion()));
            }

            if (os.getReleaseBranch() != null) {
                eb.addProps(CommonMsg.Property.newBuilder().setKey("letv_release_branch")
                        .setValue(os.getReleaseBranch()));
            }

            if (network.getIpAddress() != null) {
                eb.setIpAddress(network.getIpAddress());
            }

            if (network.getWifiName() != null) {
                eb.addProps(CommonMsg.Property.newBuilder().setKey("wifi_ssid")
                        .setValue(network.getWifiName()));
            }
            if (network.getNetworkType() != null) {
                eb.setNetworkType(network.getNetworkType());
            }

            // Without a phone, the location, SIM cards, user account and zone are all omitted.
            if (phone != null) {
                if (phone.getLocation() != null) {
                    eb.setLocation(phone.getLocation());
                }

                // A SIM card that fails throws a TrackerException from buildSimCard, which the
                // catch below turns into a null request.
                for (SimCard sc : phone.getCards()) {
                    eb.addCards(buildSimCard(sc));
                }

                if (phone.getUserAccount() != null) {
                    eb.addProps((CommonMsg.Property.newBuilder().setKey("letv_uid").setValue(phone
                            .getUserAccount())));
                }

                // zone is always added when a phone is present, with no null check.
                eb.addProps((CommonMsg.Property.newBuilder().setKey("zone").setValue(phone.getZone())));

            }

            if (hardware.getCpu().getArchit() != null) {
                eb.addProps(CommonMsg.Property.newBuilder().setKey("cpu_version")
                        .setValue(hardware.getCpu().getArchit()));
            }

            // A core count of zero or less is treated as unknown and skipped; the count is sent as
            // an int value, not a string.
            if (hardware.getCpu().getCoreNum() > 0) {
                eb.addProps(CommonMsg.Property.newBuilder().setKey("cpu_cores")
                        .setIntValue(hardware.getCpu().getCoreNum()));
            }

            // The units are appended as text, so a max frequency of 1800000 is sent as
            // "1800000KHz".
            if (hardware.getCpu().getMaxfreq() != null) {
                eb.addProps(CommonMsg.Property.newBuilder().setKey("cpu_maxFrequency")
                        .setValue(hardware.getCpu().getMaxfreq() + "KHz"));
            }

            int i, scListSize;
            List<Screen> scList = hardware.getScreenList();
            scListSize = scList.size();

            // Keys carry the list index, so the first screen gives screen_0_widthPixel and
            // screen_0_heightPixel, and the second gives screen_1_….
            for (i = 0; i < scListSize; i++) {
                Screen scObj = scList.get(i);
                if (scObj.getWidthPixel() != null) {
                    eb.addProps(CommonMsg.Property.newBuilder()
                            .setKey("screen_" + i + "_widthPixel")
                            .setValue(scObj.getWidthPixel()));
                }
                if (scObj.getHeightPixel() != null) {
                    eb.addProps(CommonMsg.Property.newBuilder()
                            .setKey("screen_" + i + "_heightPixel")
                            .setValue(scObj.getHeightPixel()));
                }
            }

            Storage sto = hardware.getStorage();

            // Sizes are sent with a "KB" suffix, for example "2048000KB".
            if (sto.getMemory().getCapacity() != null) {
                eb.addProps(CommonMsg.Property.newBuilder().setKey("memory_capacity")
                        .setValue(sto.getMemory().getCapacity() + "KB"));
            }

            if (sto.getInnerStorage().getCapacity() != null) {
                eb.addProps(CommonMsg.Property.newBuilder().setKey("innerStorage_capacity")
                        .setValue(sto.getInnerStorage().getCapacity() + "KB"));
            }

            if (sto.getInnerStorage().getTotalUsed() != null) {
                eb.addProps(CommonMsg.Property.newBuilder().setKey("innerStorage_totalUsed")
                        .setValue(sto.getInnerStorage().getTotalUsed() + "KB"));
            }

            int esListSize;
            List<ExternalStorage> esList = sto.getExternalStorage();
            esListSize = esList.size();

            // i is reused from the screen loop and reset to 0, so external storages are numbered
            // externalStorage_0, externalStorage_1, and so on.
            for (i = 0; i < esListSize; i++) {
                ExternalStorage esObj = esList.get(i);
                if (esObj.getCapacity() != null) {
                    eb.addProps(CommonMsg.Property.newBuilder()
                            .setKey("externalStorage_" + i + "_capacity")
                            .setValue(esObj.getCapacity() + "KB"));
                }
                if (esObj.getTotalUsed() != null) {
                    eb.addProps(CommonMsg.Property.newBuilder()
                            .setKey("externalStorage_" + i + "_totalUsed")
                            .setValue(esObj.getTotalUsed() + "KB"));
                }
            }

            int cmListSize;
            List<CameraBean> cmList = hardware.getCameraList();

            cmListSize = cmList.size();
            // Camera keys are numbered the same way, and each pixel value gets the suffix "WPixel"
            // appended.
            for (i = 0; i < cmListSize; i++) {
                CameraBean cmObj = cmList.get(i);
                if (cmObj.getCameraLoc() != null) {
                    eb.addProps(CommonMsg.Property.newBuilder()
                            .setKey("camera_" + i + "_Loc").setValue(cmObj.getCameraLoc()));
                }
                if (cmObj.getPixel() != null) {
                    eb.addProps(CommonMsg.Property.newBuilder()
                            .setKey("camera_" + i + "_Pixel")
                            .setValue(cmObj.getPixel() + "WPixel"));
                }
            }

            // The battery status and charging flag are always written; the charging flag is sent
            // as the text "true" or "false".
            eb.setBatteryStatus(hardware.getBattery().getStatus());

            if (hardware.getBattery().getTemperature() != null) {
                eb.addProps(CommonMsg.Property.newBuilder().setKey("battery_temperature")
                        .setValue(hardware.getBattery().getTemperature()));
            }

            eb.addProps(CommonMsg.Property.newBuilder().setKey("battery_charging")
                    .setValue(String.valueOf(hardware.getBattery().isCharging())));

            // app_info is added without a null check, so the property appears whatever getAppInfo
            // returned.
            eb.addProps(CommonMsg.Property.newBuilder().setKey("app_info").setValue(appInfo));
            TrackerLog.log(TAG, "", "environment request build,appInfo:" + appInfo);

            String sver = "";
            sver = Agnes.getInstance().getConfig().getAgnesVersion();
            sver = "agnes_tracker_" + sver;
            eb.addProps(CommonMsg.Property.newBuilder().setKey("agnes_version").setValue(sver));

            return eb.build();
        } catch (Exception e) {
            TrackerLog.error(TAG, "", "Failed to build environment request", e);
            return null;
        }
    }

    /**
     * Builds a lighter request that carries only the time, the start id, send_time and the
     * environment's update map as properties. No hardware type or device fields are included. On
     * failure it logs and returns null.
     */
    public static EnvironmentRequest buildUpdate(Environment env) {
        try {
            EnvironmentRequest.Builder eb = EnvironmentRequest.newBuilder();

            eb.setCurrentTime(System.currentTimeMillis()).setStartId(startId);

            eb.addProps(CommonMsg.Property.newBuilder().setKey("send_time")
                    .setValue(Long.toString(System.currentTimeMillis())));

            // Keys and values are copied unchanged, so an update key that matches a built-in
            // property such as send_time creates a second property instead of replacing the first.
            Map<String, String> props = env.getUpdateInfo();
            if (props != null) {
                for (Iterator<Map.Entry<String, String>> iter = props.entrySet().iterator(); iter
                        .hasNext();) {
                    Map.Entry<String, String> entry = iter.next();
                    eb.addProps(CommonMsg.Property.newBuilder().setKey(entry.getKey())
                            .setValue(entry.getValue()));
                }
            }
            return eb.build();
        } catch (Exception e) {
            TrackerLog.error(TAG, "", "Failed to build environment update request", e);
            return null;
        }
    }

    /**
     * Refreshes only the network type of an existing request from the current environment. It has
     * no try, so lookup errors reach the caller.
     */
    public static EnvironmentRequest updateNetWorkType(EnvironmentRequest envreq) {
        Environment env = Agnes.getInstance().getEnv();
        EnvironmentRequest.Builder evb = envreq.toBuilder();
        Network network = env.getNetwork();
        // When the current type is null, the original request object is returned unchanged instead
        // of a rebuilt copy.
        if (network.getNetworkType() != null) {
            evb.setNetworkType(network.getNetworkType());
            envreq = evb.build();
        }
        return envreq;
    }

}
