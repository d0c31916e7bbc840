/*
 * Answers the bike app's requests from memory. handle sends each request path to a helper that
 * reads or changes one User's profile, devices, ride logs, joined road books or orders, and wraps
 * the result with ok; it returns null for a path it does not know, and a missing id throws
 * NotFound. A token maps to a user key, and user creates the User on its first lookup, so tokens
 * added with the same uid share one user. Cities, stations, road books, activities, the
 * customer-service phone and each bike's starting state are read once from backend-data.json on
 * the class path. Each bike's state is copied per imei on first use. The methods that reach user
 * state are synchronized on the store, and users, ride logs and orders all take their ids from one
 * shared counter.
 */
package com.ralreren.app.bike.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the bike backend's storage (part of BikeBackend): per user what the app sends
 * (profile, devices, ride logs, road books joined, orders); cities, stations, road books and trips
 * come from backend-data.json. Device commands only set the bike's state and its last command.
 */
class BackendStore {

    static class NotFound extends RuntimeException {
        NotFound(String message) {
            super(message);
        }
    }

    static class User {
        final String id;
        final JsonObject profile = new JsonObject();
        final List<JsonObject> devices = new ArrayList<JsonObject>();
        final Map<String, JsonObject> rideLogs = new LinkedHashMap<String, JsonObject>();
        final Set<String> roadBooks = new LinkedHashSet<String>();
        final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
        byte[] headImage;

        User(String id) {
            this.id = id;
        }
    }

    private static final Pattern INDEXED = Pattern.compile("(\\w+)\\[(\\d+)\\]\\.(.+)");
    private static final long PAY_TIME = 30 * 60 * 1000L; // 未支付订单 30 分钟后过期

    private final JsonObject data;
    /** token → the key of its user. */
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, JsonObject> bikes = new HashMap<String, JsonObject>();
    private int nextId = 1;

    BackendStore() {
        data = new JsonParser().parse(new InputStreamReader(
                BackendStore.class.getResourceAsStream("backend-data.json"))).getAsJsonObject();
    }

    synchronized void addToken(String token) {
        tokens.put(token, token);
    }

    /** A token checked by the login service belongs to its uid: each sign-in finds the same user. */
    synchronized void addToken(String token, String uid) {
        tokens.put(token, "sso:" + uid);
    }

    synchronized boolean knows(String token) {
        return tokens.containsKey(token);
    }

    synchronized User user(String token) {
        String key = token == null ? null : tokens.get(token);
        if (key == null) {
            return null;
        }
        User user = users.get(key);
        if (user == null) {
            user = new User(newId("u"));
            users.put(key, user);
        }
        return user;
    }

    private String newId(String prefix) {
        return prefix + (nextId++);
    }

    private static JsonObject ok(JsonElement data) {
        return BikeBackend.envelope(200, null, null, data);
    }

    private static JsonObject ok(String data) {
        return ok(new JsonPrimitive(data));
    }

    synchronized JsonObject handle(User user, String path, Map<String, String> p, JsonObject body) {
        switch (path) {
            case "user/bindPhone":
                user.profile.addProperty("phoneType", p.get("phoneType"));
                user.profile.addProperty("xgToken", p.get("xgToken"));
                return ok(profile(user));
            case "user/update":
                updateProfile(user, p);
                return ok("success");
            case "user/career":
                return ok(career(user));
            case "device/list":
                return ok(toArray(user.devices));
            case "device/bind":
                return ok(bind(user, p));
            case "device/unbind":
                return ok(unbind(user, body));
            case "bicycle/status": {
                JsonObject bike = bike(user, p.get("bicycleId"));
                JsonObject status = new JsonObject();
                status.add("locked", bike.get("locked"));
                status.add("alarming", bike.get("alarming"));
                status.add("power", bike.get("power"));
                JsonObject reply = new JsonObject();
                reply.add("status", status);
                return ok(reply);
            }
            case "bicycle/lock":
                return ok(command(user, p, "locked", p.get("on")));
            case "bicycle/alert":
                return ok(command(user, p, "alarming", p.get("on")));
            case "bicycle/position":
                return ok(command(user, p, "tracking", p.get("on")));
            case "bicycle/light":
                return ok(command(user, p, "light" + Integer.parseInt(p.get("index")), p.get("on")));
            case "bicycle/power": {
                bike(user, p.get("imei")).addProperty("lastCommand", "power");
                return ok("success");
            }
            case "bicycle/lastPosition": {
                JsonObject bike = bike(user, p.get("imei"));
                JsonObject reply = new JsonObject();
                reply.add("lat", bike.get("lat"));
                reply.add("lan", bike.get("lan"));
                reply.add("alarming", bike.get("alarming"));
                return ok(reply);
            }
            case "ridelog/upload":
                return ok(uploadRideLog(user, p));
            case "ridelog/detail": {
                JsonObject log = user.rideLogs.get(p.get("id"));
                if (log == null) {
                    throw new NotFound("no ride log " + p.get("id"));
                }
                return ok(log);
            }
            case "ridelog/month":
                return ok(rideLogMonths(user, p));
            case "ridelog/delete":
                for (String id : p.get("ids").split("&")) {
                    user.rideLogs.remove(id);
                }
                return ok("200");
            case "roadbook/add":
                user.roadBooks.add(find("roadBooks", p.get("id")).get("id").getAsString());
                return ok("200");
            case "roadbook/delete":
                user.roadBooks.remove(p.get("id"));
                return ok("200");
            case "roadbook/my": {
                JsonArray list = new JsonArray();
                for (String id : user.roadBooks) {
                    list.add(myRoadBook(find("roadBooks", id)));
                }
                return ok(list);
            }
            case "roadbook/detail":
                return ok(find("roadBooks", p.get("id")));
            case "station/city":
                return ok(cities("stations"));
            case "station/list":
                return ok(stations(p));
            case "station/detail": {
                JsonObject station = find("stations", p.get("stationId")).deepCopy();
                station.add("roadBooks", roadBooks(station.getAsJsonArray("roadBooks")));
                return ok(station);
            }
            case "activity/city":
                return ok(cities("activities"));
            case "activity/list":
                return ok(activities(p));
            case "activity/detail":
                return ok(activityDetail(p.get("actId")));
            case "order/confirm":
                return ok(confirmOrder(user, body));
            case "order/pay":
                return ok(payOrder(user, p.get("biuOrderId")));
            case "order/my": {
                JsonArray list = new JsonArray();
                for (JsonObject order : user.orders.values()) {
                    list.add(orderView(order));
                }
                return ok(list);
            }
            case "order/detail": {
                JsonObject order = user.orders.get(p.get("orderId"));
                if (order == null) {
                    throw new NotFound("no order " + p.get("orderId"));
                }
                JsonObject detail = orderView(order);
                detail.add("payer", order.get("payer"));
                detail.add("partner", order.get("partners"));
                detail.addProperty("passenger", order.get("totalPeople").getAsInt());
                detail.addProperty("CSPhone", data.get("CSPhone").getAsString());
                detail.add("biuActivity", activityDetail(order.get("actId").getAsString()));
                return ok(detail);
            }
            default:
                return null;
        }
    }

    // 用户

    private JsonObject profile(User user) {
        JsonObject reply = user.profile.deepCopy();
        reply.addProperty("id", user.id);
        JsonArray bicycleIds = new JsonArray();
        for (JsonObject device : user.devices) {
            if (device.get("deviceType").getAsInt() == 1) {
                bicycleIds.add(device.get("imei"));
            }
        }
        reply.add("bicycleId", bicycleIds);
        if (!reply.has("profilePicture")) {
            reply.addProperty("profilePicture", "");
        }
        return reply;
    }

    /** Keeps the uploaded head image; its address becomes the profile picture. */
    synchronized JsonObject uploadHead(User user, byte[] image, String headBaseUrl) {
        user.headImage = image;
        String url = headBaseUrl + user.id;
        user.profile.addProperty("profilePicture", url);
        return ok(url);
    }

    synchronized byte[] headImage(String userId) {
        for (User user : users.values()) {
            if (user.id.equals(userId)) {
                return user.headImage;
            }
        }
        return null;
    }

    private static void updateProfile(User user, Map<String, String> p) {
        for (String key : new String[]{"measureUnit", "gender", "age"}) {
            if (p.containsKey(key)) {
                user.profile.addProperty(key, Integer.parseInt(p.get(key)));
            }
        }
        for (String key : new String[]{"height", "weight"}) {
            if (p.containsKey(key)) {
                user.profile.addProperty(key, Double.parseDouble(p.get(key)));
            }
        }
        if (p.containsKey("birthDay")) {
            user.profile.addProperty("birthDay", Long.parseLong(p.get("birthDay")));
        }
        if (p.containsKey("nickName")) {
            user.profile.addProperty("nickName", p.get("nickName"));
        }
    }

    // 设备

    private String bind(User user, Map<String, String> p) {
        int deviceType = Integer.parseInt(p.get("deviceType"));
        String key = deviceType == 1 ? "imei" : "mac";
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing " + key);
        }
        removeDevice(user, key, value);
        JsonObject device = new JsonObject();
        device.addProperty("deviceType", deviceType);
        device.addProperty("imei", deviceType == 1 ? value : p.get("imei"));
        device.addProperty("mac", deviceType == 1 ? p.get("mac") : value);
        user.devices.add(device);
        return "success";
    }

    /** A bike (type 1) is named by its imei in bikeId, a scooter by its mac. */
    private String unbind(User user, JsonObject unBind) {
        boolean bike = unBind.get("deviceType").getAsInt() == 1;
        String value = bike ? unBind.get("bikeId").getAsString() : unBind.get("mac").getAsString();
        if (!removeDevice(user, bike ? "imei" : "mac", value)) {
            throw new NotFound("no device " + value);
        }
        return "success";
    }

    private static boolean removeDevice(User user, String key, String value) {
        for (int i = 0; i < user.devices.size(); i++) {
            JsonElement v = user.devices.get(i).get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                user.devices.remove(i);
                return true;
            }
        }
        return false;
    }

    /** A bicycle bound to the user, with its state (new bikes start as the data file says). */
    private JsonObject bike(User user, String id) {
        boolean bound = false;
        for (JsonObject device : user.devices) {
            if (device.get("deviceType").getAsInt() == 1 && device.get("imei").getAsString().equals(id)) {
                bound = true;
            }
        }
        if (!bound) {
            throw new NotFound("no bicycle " + id);
        }
        JsonObject bike = bikes.get(id);
        if (bike == null) {
            bike = data.getAsJsonObject("bike").deepCopy();
            bikes.put(id, bike);
        }
        return bike;
    }

    private String command(User user, Map<String, String> p, String field, String on) {
        JsonObject bike = bike(user, p.get("bicycleId"));
        bike.addProperty(field, Boolean.parseBoolean(on));
        bike.addProperty("lastCommand", field + "=" + on);
        return "success";
    }

    // 骑行日志

    /** Form fields as RideLog.getMaps writes them; list elements are name[index].field. */
    private String uploadRideLog(User user, Map<String, String> p) {
        JsonObject log = new JsonObject();
        String id = newId("r");
        log.addProperty("id", id);
        log.addProperty("name", p.get("name"));
        log.addProperty("bicycleId", p.get("bicycleId"));
        log.addProperty("type", Integer.parseInt(p.get("type")));
        log.addProperty("startTime", Long.parseLong(p.get("startTime")));
        log.addProperty("endTime", Long.parseLong(p.get("endTime")));
        log.addProperty("rideTime", Long.parseLong(p.get("rideTime")));
        log.addProperty("distance", Float.parseFloat(p.get("distance")));
        log.addProperty("avgSpeed", Float.parseFloat(p.get("avgSpeed")));
        log.addProperty("maxSpeed", Float.parseFloat(p.get("maxSpeed")));
        log.addProperty("deviceType", Integer.parseInt(p.get("deviceType")));
        log.addProperty("isDelete", Boolean.parseBoolean(p.get("isDelete")));
        Map<String, TreeMap<Integer, JsonObject>> lists = new HashMap<String, TreeMap<Integer, JsonObject>>();
        for (Map.Entry<String, String> entry : p.entrySet()) {
            Matcher m = INDEXED.matcher(entry.getKey());
            if (!m.matches()) {
                continue;
            }
            TreeMap<Integer, JsonObject> list = lists.get(m.group(1));
            if (list == null) {
                list = new TreeMap<Integer, JsonObject>();
                lists.put(m.group(1), list);
            }
            JsonObject item = list.get(Integer.parseInt(m.group(2)));
            if (item == null) {
                item = new JsonObject();
                list.put(Integer.parseInt(m.group(2)), item);
            }
            String[] names = m.group(3).split("\\.");
            for (int i = 0; i < names.length - 1; i++) {
                if (!item.has(names[i])) {
                    item.add(names[i], new JsonObject());
                }
                item = item.getAsJsonObject(names[i]);
            }
            item.addProperty(names[names.length - 1], Double.parseDouble(entry.getValue()));
        }
        for (String name : new String[]{"gpsPoint", "rideStatus"}) {
            JsonArray array = new JsonArray();
            if (lists.containsKey(name)) {
                for (JsonObject item : lists.get(name).values()) {
                    array.add(item);
                }
            }
            log.add(name, array);
        }
        user.rideLogs.put(id, log);
        return id;
    }

    /**
     * Rides inside [startTime, endTime], newest first, at most pageSize, grouped by month. An
     * empty bicycleId or a deviceType of 0 does not filter.
     */
    private JsonArray rideLogMonths(User user, Map<String, String> p) {
        long start = Long.parseLong(p.get("startTime"));
        long end = Long.parseLong(p.get("endTime"));
        int pageSize = Integer.parseInt(p.get("pageSize"));
        String bicycleId = p.get("bicycleId");
        int deviceType = p.containsKey("deviceType") ? Integer.parseInt(p.get("deviceType")) : 0;
        List<JsonObject> logs = new ArrayList<JsonObject>();
        for (JsonObject log : user.rideLogs.values()) {
            if (log.get("startTime").getAsLong() >= start && log.get("endTime").getAsLong() <= end
                    && (bicycleId == null || bicycleId.isEmpty() || bicycleId.equals(log.get("bicycleId").getAsString()))
                    && (deviceType == 0 || deviceType == log.get("deviceType").getAsInt())) {
                logs.add(log);
            }
        }
        Collections.sort(logs, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("startTime").getAsLong(), a.get("startTime").getAsLong());
            }
        });
        JsonArray months = new JsonArray();
        JsonObject month = null;
        Calendar calendar = Calendar.getInstance();
        for (JsonObject log : logs.subList(0, Math.min(pageSize, logs.size()))) {
            calendar.setTimeInMillis(log.get("startTime").getAsLong());
            int y = calendar.get(Calendar.YEAR);
            int m = calendar.get(Calendar.MONTH) + 1;
            if (month == null || month.get("year").getAsInt() != y || month.get("month").getAsInt() != m) {
                month = new JsonObject();
                month.addProperty("year", y);
                month.addProperty("month", m);
                month.add("rideLog", new JsonArray());
                months.add(month);
            }
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "startTime", "endTime", "distance", "rideTime", "avgSpeed", "deviceType"}) {
                item.add(key, log.get(key));
            }
            month.getAsJsonArray("rideLog").add(item);
        }
        return months;
    }

    /** Totals and records over the stored ride logs: all, bicycles (type 1) and scooters (type 2). */
    private JsonObject career(User user) {
        JsonObject all = summary(user, 0);
        JsonObject reply = new JsonObject();
        reply.add("mileage", all.get("mileage"));
        reply.add("duration", all.get("duration"));
        reply.add("count", all.get("count"));
        reply.add("bikeSummary", summary(user, 1));
        reply.add("scooterSummary", summary(user, 2));
        return reply;
    }

    private JsonObject summary(User user, int deviceType) {
        double mileage = 0, maxSpeed = 0, farthest = 0, climb = 0, maxClimb = 0, maxOneHour = 0;
        long duration = 0, longest = 0, fastest5 = 0, fastest10 = 0, fastest40 = 0;
        int count = 0;
        for (JsonObject log : user.rideLogs.values()) {
            if (deviceType != 0 && log.get("deviceType").getAsInt() != deviceType) {
                continue;
            }
            double distance = log.get("distance").getAsDouble();
            long rideTime = log.get("rideTime").getAsLong();
            count++;
            mileage += distance;
            duration += rideTime;
            maxSpeed = Math.max(maxSpeed, log.get("maxSpeed").getAsDouble());
            farthest = Math.max(farthest, distance);
            longest = Math.max(longest, rideTime);
            JsonArray rows = log.getAsJsonArray("rideStatus");
            double rideClimb = climb(rows);
            climb += rideClimb;
            maxClimb = Math.max(maxClimb, rideClimb);
            maxOneHour = Math.max(maxOneHour, farthestWithin(rows, 3600));
            fastest5 = fewer(fastest5, fastest(rows, 5));
            fastest10 = fewer(fastest10, fastest(rows, 10));
            fastest40 = fewer(fastest40, fastest(rows, 40));
        }
        JsonObject s = new JsonObject();
        s.addProperty("mileage", mileage);
        s.addProperty("duration", duration);
        s.addProperty("count", count);
        s.addProperty("avgSpeed", duration > 0 ? mileage * 3600 / duration : 0);
        s.addProperty("maxSpeed", maxSpeed);
        s.addProperty("farthestSingleRide", farthest);
        s.addProperty("longestSingleRide", longest);
        s.addProperty("climbHeight", (int) climb);
        s.addProperty("maxClimbHeightSinglRide", (int) maxClimb);
        s.addProperty("maxOneHourMileage", maxOneHour);
        s.addProperty("maxSpeedFiveMiles", fastest5);
        s.addProperty("maxSpeedTenMiles", fastest10);
        s.addProperty("maxSpeedfortyMiles", fastest40);
        // maxCadence stays 0: the app sends no cadence
        return s;
    }

    // A ride's status rows (RideTask.recordOrigin): timeline s since the start, mileage km so far,
    // altitude m, pointRecord the position (0 before the first fix, when the altitude is 0 too).

    private static double row(JsonArray rows, int i, String field) {
        return rows.get(i).getAsJsonObject().get(field).getAsDouble();
    }

    /** Metres climbed: the rises in altitude between rows that have a position. */
    private static double climb(JsonArray rows) {
        double climb = 0;
        Double last = null;
        for (int i = 0; i < rows.size(); i++) {
            JsonObject point = rows.get(i).getAsJsonObject().getAsJsonObject("pointRecord");
            if (point == null || point.get("lat").getAsDouble() == 0) {
                continue;
            }
            double altitude = row(rows, i, "altitude");
            if (last != null && altitude > last) {
                climb += altitude - last;
            }
            last = altitude;
        }
        return climb;
    }

    /** The most km ridden within the given seconds (a shorter ride: all of it). */
    private static double farthestWithin(JsonArray rows, int seconds) {
        double best = 0;
        for (int i = 0, j = 0; j < rows.size(); j++) {
            while (row(rows, j, "timeline") - row(rows, i, "timeline") > seconds) {
                i++;
            }
            best = Math.max(best, row(rows, j, "mileage") - row(rows, i, "mileage"));
        }
        return best;
    }

    /** The fewest seconds in which the ride covered km, or 0 if it never did. */
    private static long fastest(JsonArray rows, double km) {
        long best = 0;
        for (int i = 0, j = 0; j < rows.size(); j++) {
            while (i < j && row(rows, j, "mileage") - row(rows, i + 1, "mileage") >= km) {
                i++;
            }
            if (row(rows, j, "mileage") - row(rows, i, "mileage") >= km) {
                best = fewer(best, (long) (row(rows, j, "timeline") - row(rows, i, "timeline")));
            }
        }
        return best;
    }

    /** The smaller of two times, where 0 is none yet. */
    private static long fewer(long a, long b) {
        return a == 0 ? b : b == 0 ? a : Math.min(a, b);
    }

    // 数据文件：城市、站点、路书、活动

    private JsonObject find(String list, String id) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new NotFound("no " + list + " " + id);
    }

    private String cityName(String cityId) {
        return find("cities", cityId).get("name").getAsString();
    }

    /** The cities that have at least one station or activity. */
    private JsonArray cities(String list) {
        Set<String> ids = new HashSet<String>();
        for (JsonElement e : data.getAsJsonArray(list)) {
            ids.add(e.getAsJsonObject().get("cityId").getAsString());
        }
        JsonArray cities = new JsonArray();
        for (JsonElement city : data.getAsJsonArray("cities")) {
            if (ids.contains(city.getAsJsonObject().get("id").getAsString())) {
                cities.add(city);
            }
        }
        return cities;
    }

    private List<JsonObject> inCity(String list, String cityId) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("cityId").getAsString().equals(cityId)) {
                items.add(e.getAsJsonObject());
            }
        }
        return items;
    }

    /** One page (1-based) of the city's items: {"total", "rows"}. */
    private static JsonObject page(List<JsonObject> items, Map<String, String> p, String... fields) {
        int rows = Integer.parseInt(p.get("rows"));
        int from = (Integer.parseInt(p.get("page")) - 1) * rows;
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(items.size(), from + rows); i++) {
            JsonObject row = new JsonObject();
            for (String field : fields) {
                String[] names = field.split("=");
                row.add(names[0], items.get(i).get(names[names.length - 1]));
            }
            page.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("total", String.valueOf(items.size()));
        reply.add("rows", page);
        return reply;
    }

    /** Stations of the city, the nearest first when the location is sent. */
    private JsonObject stations(Map<String, String> p) {
        List<JsonObject> stations = inCity("stations", p.get("cityId"));
        if (p.containsKey("lat") && p.containsKey("lan")) {
            final double lat = Double.parseDouble(p.get("lat"));
            final double lan = Double.parseDouble(p.get("lan"));
            Collections.sort(stations, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(distance(a, lat, lan), distance(b, lat, lan));
                }
            });
        }
        return page(stations, p, "id", "name", "location", "locationName", "restNum");
    }

    private static double distance(JsonObject station, double lat, double lan) {
        JsonObject location = station.getAsJsonObject("location");
        double dLat = location.get("lat").getAsDouble() - lat;
        double dLan = location.get("lan").getAsDouble() - lan;
        return dLat * dLat + dLan * dLan;
    }

    private JsonObject activities(Map<String, String> p) {
        return page(inCity("activities", p.get("cityId")), p, "activityId=id", "name", "durationDay", "tags",
                "onlineDate", "frontPageImgUrl", "videoUrl", "desc");
    }

    /** A trip as its detail page reads it (bean BiuActivityDetail). */
    private JsonObject activityDetail(String actId) {
        JsonObject activity = find("activities", actId).deepCopy();
        activity.addProperty("cityName", cityName(activity.get("cityId").getAsString()));
        activity.add("roadBooks", roadBooks(activity.getAsJsonArray("roadBooks")));
        return activity;
    }

    /** Road book list items (bean RoadBooks) for the ids. */
    private JsonArray roadBooks(JsonArray ids) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject book = find("roadBooks", id.getAsString());
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "name", "mileage", "routeSmallImgUrl", "beginPoint", "endPoint"}) {
                item.add(key, book.get(key));
            }
            item.addProperty("spotsCount", String.valueOf(book.get("spotsCount").getAsInt()));
            list.add(item);
        }
        return list;
    }

    private static JsonObject myRoadBook(JsonObject book) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"id", "name", "mileage", "spots", "spotsCount", "routeImgUrl", "routeSmallImgUrl"}) {
            item.add(key, book.get(key));
        }
        for (String key : new String[]{"beginPoint", "endPoint"}) {
            JsonObject point = book.getAsJsonObject(key);
            JsonObject gps = new JsonObject();
            gps.add("lon", point.get("lon"));
            gps.add("lat", point.get("lat"));
            JsonObject mine = new JsonObject();
            mine.add("name", point.get("name"));
            mine.add("gpsRecord", gps);
            item.add(key, mine);
        }
        return item;
    }

    // 订单

    private JsonObject confirmOrder(User user, JsonObject orderInfo) {
        JsonObject activity = find("activities", orderInfo.get("actId").getAsString());
        JsonObject order = orderInfo.deepCopy();
        String id = newId("o");
        order.addProperty("biuOrderId", id);
        order.addProperty("scheduledDate", System.currentTimeMillis());
        order.addProperty("totalCosts", String.valueOf(
                Double.parseDouble(activity.get("totalCosts").getAsString()) * orderInfo.get("totalPeople").getAsInt()));
        order.addProperty("status", 1);
        user.orders.put(id, order);
        JsonObject reply = new JsonObject();
        reply.addProperty("biuOrderId", id);
        return reply;
    }

    /** 1 未支付（30 分钟内），2 已支付，3 已退款，4 已过期 */
    private static int status(JsonObject order) {
        int status = order.get("status").getAsInt();
        if (status == 1 && System.currentTimeMillis() - order.get("scheduledDate").getAsLong() > PAY_TIME) {
            status = 4;
            order.addProperty("status", status);
        }
        return status;
    }

    private static JsonObject payOrder(User user, String orderId) {
        JsonObject order = user.orders.get(orderId);
        if (order == null) {
            throw new NotFound("no order " + orderId);
        }
        JsonObject reply = new JsonObject();
        int status = status(order);
        reply.addProperty("status", status);
        if (status == 1) {
            reply.addProperty("tradeInfo", "biuOrderId=" + orderId + "&totalCosts=" + order.get("totalCosts").getAsString());
        }
        return reply;
    }

    private JsonObject orderView(JsonObject order) {
        JsonObject activity = find("activities", order.get("actId").getAsString());
        int status = status(order);
        JsonObject view = new JsonObject();
        view.add("biuOrderId", order.get("biuOrderId"));
        view.add("activityName", activity.get("name"));
        view.add("activityDesc", activity.get("desc"));
        view.add("orderListImgUrl", activity.get("frontPageImgUrl"));
        view.add("onlineDate", activity.get("onlineDate"));
        view.addProperty("durationDay", activity.get("durationDay").getAsInt());
        view.addProperty("cityName", cityName(activity.get("cityId").getAsString()));
        view.add("totalCosts", order.get("totalCosts"));
        view.addProperty("status", String.valueOf(status));
        view.addProperty("departureDate", String.valueOf(order.get("departureDate").getAsLong()));
        view.addProperty("scheduledDate", String.valueOf(order.get("scheduledDate").getAsLong()));
        long left = order.get("scheduledDate").getAsLong() + PAY_TIME - System.currentTimeMillis();
        view.addProperty("showTime", String.valueOf(status == 1 ? left : 0));
        return view;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject item : list) {
            array.add(item);
        }
        return array;
    }

    // 天气：位置 Key 为 "纬度_经度"，当前天气由位置算出

    JsonElement weather(String path, Map<String, String> p) {
        if (path.equals("weather/location")) {
            // The location key is made by rounding the sent "lat,lon" to two decimals, with no
            // lookup, so for example q=40.001,-74.004 gives the key 40.00_-74.00.
            String[] latLon = p.get("q").split(",");
            JsonObject location = new JsonObject();
            location.addProperty("Key", String.format(java.util.Locale.US, "%.2f_%.2f",
                    Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1])));
            return location;
        }
        // A weather service reports measured conditions, but here the current weather is a fixed
        // function of the key. For key 40.00_-74.00 that gives 30-40/2 = 10.0 °C and icon 7. The
        // wind is 5+74%20 = 19 km/h from (-74+180)%360 = 106°, and (106+22)/45 = 2 names it "E".
        // Humidity is 40+40%50 = 80 and the UV index is 10-40/9 = 6.
        String[] key = path.substring("weather/current/".length()).split("_");
        double lat = Double.parseDouble(key[0]);
        double lon = Double.parseDouble(key[1]);
        double celsius = Math.round((30 - Math.abs(lat) / 2) * 10) / 10.0;
        double kmh = 5 + Math.abs(lon) % 20;
        int degrees = (int) ((lon + 180) % 360);
        String[] names = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        JsonObject weather = new JsonObject();
        weather.addProperty("WeatherIcon", celsius >= 20 ? 1 : 7);
        weather.add("Temperature", metricImperial(celsius, celsius * 9 / 5 + 32));
        JsonObject direction = new JsonObject();
        direction.addProperty("Degrees", degrees);
        direction.addProperty("Localized", names[(degrees + 22) % 360 / 45]);
        direction.addProperty("English", names[(degrees + 22) % 360 / 45]);
        JsonObject wind = new JsonObject();
        wind.add("Direction", direction);
        wind.add("Speed", metricImperial(kmh, kmh / 1.609344));
        weather.add("Wind", wind);
        weather.addProperty("RelativeHumidity", 40 + (int) Math.abs(lat) % 50);
        weather.addProperty("UVIndex", Math.max(0, 10 - (int) Math.abs(lat) / 9));
        JsonArray reply = new JsonArray();
        reply.add(weather);
        return reply;
    }

    private static JsonObject metricImperial(double metric, double imperial) {
        JsonObject metricValue = new JsonObject();
        metricValue.addProperty("Value", String.format(java.util.Locale.US, "%.1f", metric));
        JsonObject imperialValue = new JsonObject();
        imperialValue.addProperty("Value", String.format(java.util.Locale.US, "%.1f", imperial));
        JsonObject value = new JsonObject();
        value.add("Metric", metricValue);
        value.add("Imperial", imperialValue);
        return value;
    }
}
