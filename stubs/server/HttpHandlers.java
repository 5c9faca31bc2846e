// Part of the back-end stand-in (see Server): the HTTP side. Uploads (avatar, album, feed
// images) signed by uid and cookie are kept in memory and served back under /files/; the pages
// the app opens get a plain page; /download/ serves the update package that 24 names; the pay
// request is a billing stand-in that always answers unpaid.
package server;

import com.bean.CommonModel;
import com.bean.LiveModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

class HttpHandlers {

    private final State state;

    HttpHandlers(Server server) {
        this.state = server.state();
        server.onHttp("/upload_icon", this::uploadIcon);
        server.onHttp("/upload_album", this::uploadAlbum);
        server.onHttp("/delete_album", this::deleteAlbum);
        server.onHttp("/upload_feed", this::uploadFeed);
        server.onHttp("/files/", this::file);
        server.onHttp("/show/", this::page);
        server.onHttp("/apply/", this::page);
        server.onHttp("/vote/", this::page);
        server.onHttp("/download/", this::download);
        server.onHttp("/pay/rechange.html", this::pay);
    }

    /** The path of the update package of a version. */
    static String packagePath(String version) {
        return "/download/daldeto-" + version + ".apk";
    }

    private static Map<String, Object> result(int code, String msg) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        return result;
    }

    /** Stores the signed-in user's posted picture, hands it to use, and answers its URL. */
    private Http.Response upload(Http.Request req, BiConsumer<State.User, String> use) {
        State.User user = state.signedIn(req.field("uid"), req.field("cookie"));
        if (user == null) {
            return Http.Response.json(result(1, "登录已失效"));
        }
        Http.Part picture = req.files.get("postfile");
        if (picture == null) {
            return Http.Response.json(result(2, "没有图片"));
        }
        String url = state.storeFile(picture.filename, picture.data);
        use.accept(user, url);
        Map<String, Object> result = result(0, "");
        result.put("url", url);
        return Http.Response.json(result);
    }

    private Http.Response uploadIcon(Http.Request req) {
        return upload(req, (user, url) -> {
            CommonModel.BaseUserInfo.Builder base = user.info.getUser().toBuilder().setIconUrl(url);
            user.info = user.info.toBuilder().setUser(base).build();
        });
    }

    private Http.Response uploadAlbum(Http.Request req) {
        return upload(req, (user, url) -> state.albums.computeIfAbsent(user.id, k -> new ArrayList<>()).add(0, url));
    }

    private Http.Response deleteAlbum(Http.Request req) {
        State.User user = state.signedIn(req.field("uid"), req.field("cookie"));
        if (user == null) {
            return Http.Response.json(result(1, "登录已失效"));
        }
        List<String> album = state.albums.get(user.id);
        String url = req.field("url");
        if (album == null || !album.remove(url)) {
            return Http.Response.json(result(3, "图片不存在"));
        }
        String path = state.localPath(url);
        if (path != null) {
            state.files.remove(path);
        }
        return Http.Response.json(result(0, ""));
    }

    /** Feed images postfile0..n, named in the fileName list; the index is the number after postfile. */
    private Http.Response uploadFeed(Http.Request req) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("id", req.field("id"));
        List<Map<String, Object>> succeeded = new ArrayList<>();
        List<Map<String, Object>> failed = new ArrayList<>();
        if (state.signedIn(req.field("uid"), req.field("cookie")) == null) {
            result.put("resultCode", 1);
            result.put("resultMessage", "登录已失效");
            return Http.Response.json(result);
        }
        for (JsonElement element : JsonParser.parseString(req.field("fileName")).getAsJsonArray()) {
            String name = element.getAsString();
            Http.Part picture = req.files.get(name);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("index", Integer.parseInt(name.substring("postfile".length())));
            if (picture != null && picture.data.length > 0) {
                item.put("url", state.storeFile(picture.filename, picture.data));
                succeeded.add(item);
            } else {
                item.put("url", "");
                failed.add(item);
            }
        }
        result.put("resultCode", failed.isEmpty() ? 0 : 2);
        result.put("resultMessage", failed.isEmpty() ? "" : "部分图片上传失败");
        result.put("succeedList", succeeded);
        result.put("failedList", failed);
        return Http.Response.json(result);
    }

    private Http.Response file(Http.Request req) {
        State.StoredFile file = state.files.get(req.path);
        return file == null ? Http.Response.notFound() : new Http.Response(200, file.contentType, file.data);
    }

    /** A plain page: its name and the parameters it was opened with. */
    private Http.Response page(Http.Request req) {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1).replace(".html", "");
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(Http.escape(name)).append("</title></head><body><h1>").append(Http.escape(name)).append("</h1>");
        for (Map.Entry<String, String> field : req.fields.entrySet()) {
            page.append("<p>").append(Http.escape(field.getKey())).append(": ")
                    .append(Http.escape(field.getValue())).append("</p>");
        }
        return Http.Response.html(page.append("</body></html>").toString());
    }

    /** The update package stand-in of the newest version. */
    private Http.Response download(Http.Request req) {
        String version = state.update.getNextVersion();
        if (!req.path.equals(packagePath(version))) {
            return Http.Response.notFound();
        }
        return new Http.Response(200, "application/vnd.android.package-archive",
                Http.utf8("daldeto " + version + " update package stand-in\n" + state.update.getIntroduction()));
    }

    /** Billing stand-in: checks the user and the recharge option, charges nothing, answers unpaid. */
    private Http.Response pay(Http.Request req) {
        JsonObject json = JsonParser.parseString(req.field("json")).getAsJsonObject();
        String userId = json.has("a") ? json.get("a").getAsString() : "";
        String optionId = json.has("c") ? json.get("c").getAsString() : "";
        Map<String, Object> result = new LinkedHashMap<>();
        LiveModel.RechargeOption option = null;
        for (LiveModel.RechargeOption o : state.rechargeOptions) {
            if (o.getId().equals(optionId)) {
                option = o;
            }
        }
        if (state.user(userId) == null) {
            result.put("status", 1);
            result.put("msg", "请先登录");
        } else if (option == null) {
            result.put("status", 2);
            result.put("msg", "充值选项不存在");
        } else {
            result.put("status", 3);
            result.put("msg", "暂不支持在线支付");
        }
        return Http.Response.json(result);
    }
}
