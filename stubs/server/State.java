// Part of the back-end stand-in (see Server): everything the server knows, in memory, seeded at
// start from the data file (JSON, read with Gson). In the file, "{server}" stands for this
// server's host:port, and each "info" object is a protobuf message written field by field under
// its .proto names (enums by value name); the keys beside it are the server's own.
package server;

import com.bean.CommonModel;
import com.bean.LiveModel;
import com.bean.LoginModel;
import com.bean.MessageModel;
import com.bean.UpdataModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State {

    public static class User {
        public final String id;
        /** The password as the app sends it (AppUtils.encodePassword). */
        public String password;
        /** The cookie of the user's latest login, or null after a logout. */
        public String cookie;
        public boolean hasSetUserInfo;
        public int coins;
        public CommonModel.UserInfo info;

        User(String id) {
            this.id = id;
        }
    }

    public static class Room {
        public final String actorId;
        /** The room without its actor (see roomInfo). */
        public LiveModel.RoomInfo info;
        /** The sessions in the room: entered with 10, not since gone to another room or closed. */
        public final Set<Session> members = new LinkedHashSet<>();
        /** The room's messages that history (85) gives, oldest first. */
        public final List<LiveModel.GeneralMessage> messages = new ArrayList<>();
        /** Credit given in the room by user id, for the contribution list (17). */
        public final Map<String, Long> contributions = new HashMap<>();
        /** The room's site vote (VoteHandlers), or null. */
        public SiteVote siteVote;
        /** The ids of the other actors on stage with the room's own, for the room's actors (12, 25). */
        public final List<String> stage = new ArrayList<>();

        Room(String actorId, LiveModel.RoomInfo info) {
            this.actorId = actorId;
            this.info = info;
        }
    }

    /** A play-bill channel: its class and the ids of its rooms. */
    public static class Bill {
        public final List<String> roomIds = new ArrayList<>();
        public LiveModel.PlayBill info;
    }

    /** A user's own live show (UserLiveHandlers), live until its heartbeats stop. */
    public static class Show {
        public final String uid;
        public final int streamId;
        public final String roomId;
        public final String title;
        public final String photoUrl;
        public final String location;
        /** When the show started or last beat (ms), and how many heartbeats came. */
        public long lastBeat;
        public int beats;

        public Show(String uid, int streamId, String roomId, String title, String photoUrl, String location, long now) {
            this.uid = uid;
            this.streamId = streamId;
            this.roomId = roomId;
            this.title = title;
            this.photoUrl = photoUrl;
            this.location = location;
            this.lastBeat = now;
        }
    }

    /** One visit to a user's page: who came and when (seconds). */
    public static class Visit {
        public final String visitor;
        public final long time;

        Visit(String visitor, long time) {
            this.visitor = visitor;
            this.time = time;
        }
    }

    public static class StoredFile {
        public final String contentType;
        public final byte[] data;

        StoredFile(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** The data file, for sections an area reads itself. */
    public final JsonObject data;
    public final String address;
    public final Map<String, User> users = new LinkedHashMap<>();
    /** Every cookie given out and not logged out, to its user id. */
    public final Map<String, String> cookies = new HashMap<>();
    /** Guest ids by device guid. */
    public final Map<String, String> guests = new HashMap<>();
    public final Map<String, Room> rooms = new LinkedHashMap<>();
    public final List<Bill> bills = new ArrayList<>();
    public String giftVersion = "";
    public final List<UpdataModel.GiftGroup> giftGroups = new ArrayList<>();
    public final List<UpdataModel.NumberSense> numberSenses = new ArrayList<>();
    public final List<LiveModel.RechargeOption> rechargeOptions = new ArrayList<>();
    /** The newest app version (nextVersion, introduction, forcible); downloadUrl is this server's. */
    public UpdataModel.UpdateInfo update;
    /** The live-video SDK's ids given with each login (sdkAppId, accountType, appId3Rd). */
    public LoginModel.QCloudAccount liveSdk;
    /** Files served under /files/, by path. */
    public final Map<String, StoredFile> files = new HashMap<>();
    /** Whom each user follows (user id to the ids followed, in order). */
    public final Map<String, Set<String>> follows = new HashMap<>();
    /** Album photo URLs by user id, newest first. */
    public final Map<String, List<String>> albums = new HashMap<>();
    /** The users' own live shows by stream id, in the order they started. */
    public final Map<Integer, Show> shows = new LinkedHashMap<>();
    /** Visits to each user's page (a logged-in user asking 5 about them), newest first, one per visitor. */
    public final Map<String, List<Visit>> visits = new HashMap<>();
    /** Gifts each user received, newest first (timestamps in seconds). */
    public final Map<String, List<CommonModel.GiftInfo>> receivedGifts = new HashMap<>();
    /** The verification code last sent to each phone (standing in for the SMS; RegisterHandlers). */
    public final Map<String, String> verifyCodes = new HashMap<>();
    /** The system notices, oldest first (ChatHandlers; seeded from the data file's "chat" section). */
    public final List<MessageModel.NotificationInfo> notices = new ArrayList<>();
    private long nextId = 20000;

    State(String dataFile, String address) throws IOException {
        this.address = address;
        File file = new File(dataFile);
        String text;
        try (InputStream in = new FileInputStream(file)) {
            text = new String(Server.readAll(in), StandardCharsets.UTF_8);
        }
        data = JsonParser.parseString(text.replace("{server}", address)).getAsJsonObject();

        for (JsonElement element : array("users")) {
            JsonObject entry = element.getAsJsonObject();
            CommonModel.UserInfo info = proto(entry.get("info"), CommonModel.UserInfo.getDefaultInstance());
            User user = new User(info.getUser().getId());
            user.password = AccountHandlers.encodePassword(entry.get("password").getAsString());
            user.hasSetUserInfo = entry.has("hasSetUserInfo") && entry.get("hasSetUserInfo").getAsBoolean();
            user.coins = entry.has("coins") ? entry.get("coins").getAsInt() : 0;
            user.info = info;
            users.put(user.id, user);
        }
        for (JsonElement element : array("rooms")) {
            JsonObject entry = element.getAsJsonObject();
            LiveModel.RoomInfo info = proto(entry.get("info"), LiveModel.RoomInfo.getDefaultInstance());
            Room room = new Room(entry.get("actor").getAsString(), info);
            for (JsonElement id : entry.has("stage") ? entry.getAsJsonArray("stage") : new JsonArray()) {
                room.stage.add(id.getAsString());
            }
            rooms.put(info.getRoomId(), room);
        }
        for (JsonElement element : array("bills")) {
            JsonObject entry = element.getAsJsonObject();
            Bill bill = new Bill();
            bill.info = proto(entry.get("info"), LiveModel.PlayBill.getDefaultInstance());
            for (JsonElement id : entry.getAsJsonArray("rooms")) {
                bill.roomIds.add(id.getAsString());
            }
            bills.add(bill);
        }
        JsonObject gifts = data.getAsJsonObject("gifts");
        if (gifts != null) {
            giftVersion = gifts.get("version").getAsString();
            for (JsonElement group : gifts.getAsJsonArray("groups")) {
                giftGroups.add(proto(group, UpdataModel.GiftGroup.getDefaultInstance()));
            }
            for (JsonElement sense : gifts.getAsJsonArray("senses")) {
                numberSenses.add(proto(sense, UpdataModel.NumberSense.getDefaultInstance()));
            }
        }
        for (JsonElement option : array("rechargeOptions")) {
            rechargeOptions.add(proto(option, LiveModel.RechargeOption.getDefaultInstance()));
        }
        JsonObject albumSeeds = data.getAsJsonObject("albums");
        if (albumSeeds != null) {
            for (Map.Entry<String, JsonElement> album : albumSeeds.entrySet()) {
                List<String> photos = new ArrayList<>();
                for (JsonElement url : album.getValue().getAsJsonArray()) {
                    photos.add(url.getAsString());
                }
                albums.put(album.getKey(), photos);
            }
        }
        for (JsonElement element : array("receivedGifts")) {
            JsonObject entry = element.getAsJsonObject();
            giftReceived(entry.get("to").getAsString(), proto(entry.get("info"), CommonModel.GiftInfo.getDefaultInstance()));
        }
        update = proto(data.get("update"), UpdataModel.UpdateInfo.getDefaultInstance());
        liveSdk = proto(data.get("liveSdk"), LoginModel.QCloudAccount.getDefaultInstance());

        // the pictures the seeded URLs name, from the files folder beside the data file
        File[] pictures = new File(file.getAbsoluteFile().getParentFile(), "files").listFiles();
        if (pictures != null) {
            for (File picture : pictures) {
                try (InputStream in = new FileInputStream(picture)) {
                    byte[] bytes = Server.readAll(in);
                    files.put("/files/" + picture.getName(), new StoredFile(contentType(picture.getName(), bytes), bytes));
                }
            }
        }
    }

    public User user(String id) {
        return id == null ? null : users.get(id);
    }

    /** The user whose account name or mobile phone is name, or null. */
    public User findAccount(String name) {
        for (User user : users.values()) {
            CommonModel.BaseUserInfo base = user.info.getUser();
            if (name.equals(base.getAccount()) || name.equals(base.getMobilePhone())) {
                return user;
            }
        }
        return null;
    }

    /** The user that the uid and cookie (as the app's uploads send them) sign in, or null. */
    public User signedIn(String uid, String cookie) {
        return uid != null && uid.equals(cookies.get(cookie)) ? users.get(uid) : null;
    }

    /** The ids that the user follows (kept). */
    public Set<String> followed(String id) {
        Set<String> ids = follows.get(id);
        if (ids == null) {
            ids = new LinkedHashSet<>();
            follows.put(id, ids);
        }
        return ids;
    }

    /** How the other user stands to me: followed by me, following me, both, or neither. */
    public CommonModel.Relationship relation(String me, String other) {
        boolean iFollow = followed(me).contains(other);
        boolean followsMe = followed(other).contains(me);
        return iFollow && followsMe ? CommonModel.Relationship.Friend
                : iFollow ? CommonModel.Relationship.Attention
                : followsMe ? CommonModel.Relationship.Fans : CommonModel.Relationship.None;
    }

    /** The user's info with its current fan and follow counts, as seen by the viewer (may be null). */
    public CommonModel.UserInfo userInfo(User user, String viewer) {
        int fans = 0;
        for (Set<String> ids : follows.values()) {
            if (ids.contains(user.id)) {
                fans++;
            }
        }
        CommonModel.UserInfo.Builder info = user.info.toBuilder();
        info.getUserBuilder().setFansCount(fans).setFollowedCount(followed(user.id).size());
        if (viewer != null) {
            info.setRelation(relation(viewer, user.id));
        }
        return info.build();
    }

    /** Records that the visitor opened the host's page now; an earlier visit of the same visitor gives way. */
    public void visit(String host, String visitor) {
        List<Visit> list = visits.computeIfAbsent(host, k -> new ArrayList<>());
        list.removeIf(v -> v.visitor.equals(visitor));
        list.add(0, new Visit(visitor, System.currentTimeMillis() / 1000));
    }

    /** Records a gift the user received (newest first). */
    public void giftReceived(String to, CommonModel.GiftInfo gift) {
        receivedGifts.computeIfAbsent(to, k -> new ArrayList<>()).add(0, gift);
    }

    /** The room with its actor's current info. */
    public LiveModel.RoomInfo roomInfo(Room room) {
        User actor = users.get(room.actorId);
        LiveModel.RoomInfo.Builder info = room.info.toBuilder();
        if (actor != null) {
            info.setActorInfo(userInfo(actor, null));
        }
        return info.build();
    }

    /** A new id, unique in this run. */
    public String newId() {
        return String.valueOf(++nextId);
    }

    /** Stores a file and gives its URL on this server. */
    public String storeFile(String filename, byte[] bytes) {
        String name = newId();
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        if (dot >= 0) {
            name += filename.substring(dot).toLowerCase();
        }
        files.put("/files/" + name, new StoredFile(contentType(filename, bytes), bytes));
        return "http://" + address + "/files/" + name;
    }

    /** The path of a URL this server gave out, or null. */
    public String localPath(String url) {
        String prefix = "http://" + address;
        return url != null && url.startsWith(prefix) ? url.substring(prefix.length()) : null;
    }

    private static String contentType(String filename, byte[] bytes) {
        String type = filename == null ? null : URLConnection.guessContentTypeFromName(filename);
        if (type == null) {
            try {
                type = URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(bytes));
            } catch (IOException ignored) {
            }
        }
        return type == null ? "application/octet-stream" : type;
    }

    private JsonArray array(String name) {
        JsonArray array = data.getAsJsonArray(name);
        return array == null ? new JsonArray() : array;
    }

    /** The message that a JSON object writes field by field; an absent object gives the default. */
    @SuppressWarnings("unchecked")
    public static <T extends Message> T proto(JsonElement json, T type) {
        if (json == null || json.isJsonNull()) {
            return type;
        }
        return (T) merge(json.getAsJsonObject(), type.newBuilderForType()).build();
    }

    private static Message.Builder merge(JsonObject json, Message.Builder builder) {
        Descriptors.Descriptor type = builder.getDescriptorForType();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            Descriptors.FieldDescriptor field = type.findFieldByName(entry.getKey());
            if (field == null) {
                throw new IllegalArgumentException(type.getName() + " has no field " + entry.getKey());
            }
            if (field.isRepeated()) {
                for (JsonElement item : entry.getValue().getAsJsonArray()) {
                    builder.addRepeatedField(field, value(field, item, builder));
                }
            } else {
                builder.setField(field, value(field, entry.getValue(), builder));
            }
        }
        return builder;
    }

    private static Object value(Descriptors.FieldDescriptor field, JsonElement json, Message.Builder parent) {
        switch (field.getJavaType()) {
            case INT:
                return json.getAsInt();
            case LONG:
                return json.getAsLong();
            case FLOAT:
                return json.getAsFloat();
            case DOUBLE:
                return json.getAsDouble();
            case BOOLEAN:
                return json.getAsBoolean();
            case STRING:
                return json.getAsString();
            case BYTE_STRING:
                return ByteString.copyFromUtf8(json.getAsString());
            case ENUM:
                Descriptors.EnumValueDescriptor value = field.getEnumType().findValueByName(json.getAsString());
                if (value == null) {
                    throw new IllegalArgumentException(field.getFullName() + " has no value " + json);
                }
                return value;
            default:
                return merge(json.getAsJsonObject(), parent.newBuilderForField(field)).build();
        }
    }
}
