// Stand-in for the dealer's back office behind the API (customers, bookings, messages...): an
// in-memory store seeded from stubs/dealer-data.json, with one method per endpoint ApiHelper calls.
package dealerstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class DealerStore {

    /** A parsed form POST: text fields ("a.b", "a[0].b" keys as ReflectHelper sends them) and file parts. */
    public record Upload(String fileName, String contentType, byte[] data) {}
    public record Req(Map<String, String> f, Map<String, Upload> files) {
        String s(String k) { String v = f.get(k); return v == null || v.isBlank() ? null : v.trim(); }
        int i(String k, int def) { try { return Integer.parseInt(s(k)); } catch (Exception e) { return def; } }
    }
    private record Session(int customerId, String plate) {}

    static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] TYPE_NAMES = {"投诉", "咨询", "答疑"};

    final JsonObject data;
    final String base;
    final Path uploads;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, JsonObject> terminals = new HashMap<>();
    private final Map<String, Set<Integer>> newsRead = new HashMap<>(), newsReached = new HashMap<>();
    private final Map<String, Map<Integer, Integer>> lockRead = new HashMap<>();
    private int nextId;

    DealerStore(Path dataFile, String base, Path uploads) throws IOException {
        String text = Files.readString(dataFile, StandardCharsets.UTF_8).replace("{base}", base);
        this.data = JsonParser.parseString(text).getAsJsonObject();
        this.base = base;
        this.uploads = Files.createDirectories(uploads);
        this.nextId = maxId(data) + 1;
    }

    /** Endpoints that act for a customer: without a valid AuthenticationTicket they answer -3. */
    private static final Set<String> CUSTOMER_ONLY = Set.of("/customer/logout", "/customer/synchronize", "/customer/updatepwd",
            "/appointment/getappointmenthistory", "/rescue/getrescues", "/pushmessage/getmessages",
            "/customermessage/consult", "/customermessage/getcustomermessages", "/apicoupon/getcoupons");

    /** Runs one API call; path is what follows /Api, e.g. "/Customer/Login". Null for an unknown path. */
    public synchronized JsonObject call(String path, Req r) throws IOException {
        String p = path.toLowerCase();
        JsonObject c = customer(r);
        if (c == null && CUSTOMER_ONLY.contains(p)) return fail(-3, "登录已失效，请重新登录");
        switch (p) {
            case "/customer/login": return login(r);
            case "/customer/logout": sessions.remove(r.s("AuthenticationTicket")); return ok(str(c, "Name") + " 已退出登录");
            case "/customer/updateterminal": return ok("终端已登记，编号 " + terminal(r, c).get("TerminalId").getAsInt());
            case "/customer/synchronize": return synchronize(r, c);
            case "/customer/updatepwd": return updatePwd(r, c);
            case "/siteconfig/getsiteconfigs": return siteConfigs(r);
            case "/app/getsoftversion": return softVersion(r);
            case "/appointment/appointment": return appointment(r, c);
            case "/appointment/getappointmenttimes": return appointmentTimes(r);
            case "/appointment/getappointmenthistory": return page(r, sortDesc(list(c, "_Appointments"), "CreateDate"));
            case "/rescue/rescue": return rescue(r, c);
            case "/rescue/getrescues": return page(r, sortDesc(list(c, "_Rescues"), "BreakdownDateTime"));
            case "/carseries/getcarseries": return carSeries();
            case "/carmodel/getcarmodel": return carModels(r);
            case "/commonfault/getcommonfault": return page(r, list(data, "CommonFaults"));
            case "/pushmessage/getmessages": return messages(r, c);
            case "/pushmessage/getnewsmessages": return newsMessages(r, c);
            case "/pushmessage/messagenotifyback": return notifyBack(r, c);
            case "/lockscreenmessage/getlockscreenmessage": return lockMessage(r, c);
            case "/lockscreenmessage/readedlockscreenmessage": return lockRead(r, c);
            case "/questionnaire/getquestionnaire": return questionnaire();
            case "/questionnaire/submitquestionnaire": return submitQuestionnaire(r, c);
            case "/customermessage/consult": return consult(r, c);
            case "/customermessage/getcustomermessages": return customerMessages(r, c);
            case "/apicoupon/getcoupons": return coupons(r, c);
            default: return null;
        }
    }

    // ---- customers ----

    private JsonObject login(Req r) {
        String user = norm(r.s("UserName")), pwd = r.f().getOrDefault("PassWord", "");
        if (user.isEmpty() || pwd.isEmpty()) return fail(0, "请输入车牌号或手机号和密码");
        for (JsonObject c : list(data, "Customers")) {
            JsonObject car = null;
            for (JsonObject k : list(c, "_Cars")) if (norm(str(k, "LicensePlate")).equals(user)) car = k;
            if (car == null && user.equals(str(c, "Mobile")) && !list(c, "_Cars").isEmpty()) car = list(c, "_Cars").get(0);
            if (car == null && !user.equals(str(c, "Mobile"))) continue;
            if (!pwd.equals(str(c, "_Password"))) return fail(0, "用户名或密码错误");
            String ticket = UUID.randomUUID().toString().replace("-", "");
            sessions.put(ticket, new Session(c.get("CustomerId").getAsInt(), car == null ? null : str(car, "LicensePlate")));
            JsonObject res = ok("登录成功，欢迎您，" + str(c, "Name"));
            res.addProperty("AuthenticationTicket", ticket);
            res.add("UserInfo", userInfo(c, car, terminal(r, c)));
            return res;
        }
        return fail(0, "用户名或密码错误");
    }

    /** BaseUserInfo's fields: the customer's own ones, the car logged in with, and this terminal. */
    private JsonObject userInfo(JsonObject c, JsonObject car, JsonObject terminal) {
        JsonObject u = strip(c);
        u.addProperty("TerminalId", terminal.get("TerminalId").getAsInt());
        if (car != null) {
            for (Map.Entry<String, JsonElement> e : strip(car).entrySet()) u.add(e.getKey(), e.getValue());
            JsonObject series = byId(list(data, "CarSeries"), "CarSeriesId", car.get("CarSeriesId").getAsInt());
            JsonObject model = model(car.get("CarModelId").getAsInt());
            u.add("CarBrandId", data.getAsJsonObject("Brand").get("CarBrandId"));
            u.add("CarBrandName", data.getAsJsonObject("Brand").get("CarBrandName"));
            if (series != null) u.addProperty("CarSeriesName", str(series, "Name"));
            if (model != null) {
                String name = modelName(model);
                u.addProperty("CarModelName", name);
                u.addProperty("CarmodelName", name);
                u.addProperty("CarModelImagePath", str(model, "ImagePath"));
            }
        }
        return u;
    }

    /** The terminal record of the calling device, created on first sight, bound to the customer if any. */
    private JsonObject terminal(Req r, JsonObject c) {
        String code = r.f().getOrDefault("TerminalCode", "");
        JsonObject t = terminals.computeIfAbsent(code, k -> { JsonObject n = new JsonObject(); n.addProperty("TerminalId", nextId++); return n; });
        for (String k : List.of("TerminalCode", "TerminalModel", "TerminalVersion", "PushToken", "PushProvider", "AppVersion", "IsDisableNotification"))
            if (r.s(k) != null) t.addProperty(k, r.s(k));
        if (c != null) t.add("CustomerId", c.get("CustomerId"));
        return t;
    }

    private JsonObject synchronize(Req r, JsonObject c) {
        String mobile = r.s("Mobile"), email = r.s("Email");
        if (mobile != null && !mobile.matches("1\\d{10}")) return fail(0, "请输入正确格式的手机号码");
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+")) return fail(0, "请输入正确格式的邮箱");
        for (JsonObject o : list(data, "Customers"))
            if (o != c && mobile != null && mobile.equals(str(o, "Mobile"))) return fail(0, "该手机号已被其他客户使用");
        LocalDate birthday = day(r.s("Birthday"));
        if (r.s("Birthday") != null && birthday == null) return fail(0, "生日格式不正确");
        for (String k : List.of("Name", "Email", "Mobile", "Location")) if (r.s(k) != null) c.addProperty(k, r.s(k));
        if (birthday != null) c.addProperty("Birthday", birthday.toString());
        return ok("资料修改成功：" + str(c, "Name") + "，" + str(c, "Mobile"));
    }

    private JsonObject updatePwd(Req r, JsonObject c) {
        String old = r.f().getOrDefault("OriginalPassword", ""), pwd = r.f().getOrDefault("Password", "");
        if (!old.equals(str(c, "_Password"))) return fail(0, "原密码不正确");
        if (pwd.length() < 6) return fail(0, "新密码至少 6 位");
        c.addProperty("_Password", pwd);
        return ok("密码修改成功，下次请使用新密码登录");
    }

    // ---- site, version, cars, faults ----

    private JsonObject siteConfigs(Req r) {
        Set<String> asked = new HashSet<>();
        if (r.s("Configs") != null) for (String n : r.s("Configs").split(",")) if (!n.isBlank()) asked.add(n.trim());
        JsonArray out = new JsonArray();
        for (JsonObject nv : list(data, "SiteConfigs")) if (asked.isEmpty() || asked.contains(str(nv, "Name"))) out.add(nv.deepCopy());
        JsonObject res = ok("返回 " + out.size() + " 项配置");
        res.add("SiteConfigs", out);
        return res;
    }

    private JsonObject softVersion(Req r) {
        JsonObject v = data.getAsJsonObject("SoftVersion");
        float mine = 0, latest = Float.parseFloat(str(v, "VersionNo"));
        try { mine = Float.parseFloat(r.s("AppVersion")); } catch (Exception ignored) { }
        JsonObject res = ok(latest > mine ? "发现新版本 " + str(v, "VersionNo") : "已是最新版本");
        for (Map.Entry<String, JsonElement> e : v.entrySet()) res.add(e.getKey(), e.getValue());
        return res;
    }

    private JsonObject carSeries() {
        JsonArray out = new JsonArray();
        for (JsonObject s : list(data, "CarSeries")) out.add(strip(s));
        JsonObject res = ok("共 " + out.size() + " 个车系");
        res.add("CarSeriess", out);
        return res;
    }

    private JsonObject carModels(Req r) {
        int id = r.i("CarSeriesId", 0);
        JsonArray out = new JsonArray();
        for (JsonObject s : list(data, "CarSeries")) {
            if (id != 0 && s.get("CarSeriesId").getAsInt() != id) continue;
            for (JsonObject m : list(s, "_Models")) { JsonObject o = strip(m); o.add("CarSeriesId", s.get("CarSeriesId")); out.add(o); }
        }
        if (id != 0 && byId(list(data, "CarSeries"), "CarSeriesId", id) == null) return fail(0, "车系不存在");
        JsonObject res = ok("共 " + out.size() + " 个车型");
        res.add("CarModels", out);
        return res;
    }

    // ---- appointments and rescues ----

    private List<String> freeSlots(LocalDate day) {
        JsonObject cfg = data.getAsJsonObject("AppointmentSlots");
        boolean weekend = day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY;
        int capacity = cfg.get("Capacity").getAsInt();
        Map<String, Integer> taken = new HashMap<>();
        List<JsonObject> all = new ArrayList<>(list(data, "_GuestAppointments"));
        for (JsonObject c : list(data, "Customers")) all.addAll(list(c, "_Appointments"));
        for (JsonObject a : all)
            if (str(a, "ArrivalDate").startsWith(day.toString()) && a.get("Status").getAsInt() != 2)
                taken.merge(str(a, "AppointmentTimeValue"), 1, Integer::sum);
        String now = LocalDateTime.now().toLocalTime().toString();
        List<String> out = new ArrayList<>();
        for (JsonElement e : cfg.getAsJsonArray(weekend ? "Weekend" : "Weekday")) {
            String t = e.getAsString();
            if (taken.getOrDefault(t, 0) < capacity && !(day.equals(LocalDate.now()) && t.compareTo(now) <= 0)) out.add(t);
        }
        return out;
    }

    private JsonObject appointmentTimes(Req r) {
        LocalDate day = day(r.s("ArrivalDate"));
        if (day == null) return fail(0, "请选择到店日期");
        if (day.isBefore(LocalDate.now())) return fail(0, "不能预约今天之前的日期");
        List<String> slots = freeSlots(day);
        if (slots.isEmpty()) return fail(0, day + " 已约满，请选择其他日期");
        JsonObject res = ok(day + " 可预约 " + slots.size() + " 个时段");
        JsonArray a = new JsonArray();
        slots.forEach(a::add);
        res.add("AppointmentTimes", a);
        return res;
    }

    private JsonObject appointment(Req r, JsonObject c) {
        LocalDate day = day(r.s("ArrivalDate"));
        String time = r.s("AppointmentTimeValue"), plate = norm(r.s("LicensePlate"));
        int type = r.i("ServiceType", 0), modelId = r.i("CarModelId", 0);
        if (plate.length() != 7) return fail(0, "请填写正确的车牌号码");
        if (r.s("Name") == null) return fail(0, "请填写车主姓名");
        if (r.s("Mobile") == null || !r.s("Mobile").matches("1\\d{10}")) return fail(0, "请填写有效手机号码");
        if (type < 1 || type > 3) return fail(0, "请选择服务类型");
        if (day == null || day.isBefore(LocalDate.now())) return fail(0, "请选择今天或以后的到店日期");
        if (time == null || !freeSlots(day).contains(time)) return fail(0, day + " " + time + " 不可预约，请重新选择时段");
        JsonObject model = model(modelId);
        JsonObject a = new JsonObject();
        a.addProperty("AppointmentId", nextId++);
        a.addProperty("Status", 0);
        a.addProperty("AppointmentType", type);
        a.addProperty("LicensePlate", plate);
        a.addProperty("TripDistance", r.i("TripDistance", 0));
        if (model != null) a.addProperty("CarModelName", modelName(model));
        a.addProperty("ArrivalDate", day + " 00:00:00");
        a.addProperty("AppointmentTimeValue", time);
        a.addProperty("ContactName", r.s("Name"));
        a.addProperty("ContactTel", r.s("Mobile"));
        a.addProperty("NeedPickupService", "true".equalsIgnoreCase(r.s("NeedPickupService")));
        if (r.s("CarLocation") != null) a.addProperty("CarLocation", r.s("CarLocation"));
        a.addProperty("CreateDate", now());
        addFloat(a, "Latitude", r.s("Latitude"));
        addFloat(a, "Longitude", r.s("Longitude"));
        a.addProperty("Sex", r.i("Sex", 1));
        list(c == null ? data : c, c == null ? "_GuestAppointments" : "_Appointments").add(a);
        return ok("预约成功：" + day + " " + time + "，预约号 " + a.get("AppointmentId").getAsInt());
    }

    private JsonObject rescue(Req r, JsonObject c) {
        Session s = sessions.get(r.s("AuthenticationTicket"));
        JsonObject x = new JsonObject();
        x.addProperty("BreakdownId", nextId++);
        x.addProperty("BreakdownDateTime", now());
        x.addProperty("Name", r.s("Name") != null || c == null ? r.s("Name") : str(c, "Name"));
        x.addProperty("Mobile", r.s("Mobile") != null || c == null ? r.s("Mobile") : str(c, "Mobile"));
        x.addProperty("LicensePlate", r.s("LicensePlate") != null || s == null ? r.s("LicensePlate") : s.plate());
        x.addProperty("Status", 0);
        x.addProperty("_Address", r.s("Address"));
        addFloat(x, "_Latitude", r.s("Latitude"));
        addFloat(x, "_Longitude", r.s("Longitude"));
        list(c == null ? data : c, c == null ? "_GuestRescues" : "_Rescues").add(x);
        return ok("救援请求已收到（编号 " + x.get("BreakdownId").getAsInt() + "），请保持电话畅通");
    }

    // ---- push, news and lock-screen messages ----

    private String reader(Req r, JsonObject c) {
        return c != null ? "C" + c.get("CustomerId").getAsInt() : "T" + r.f().getOrDefault("TerminalCode", "");
    }

    private JsonObject messages(Req r, JsonObject c) {
        List<JsonObject> out = new ArrayList<>();
        int unread = 0;
        for (JsonObject m : list(c, "_Messages")) {
            JsonObject o = strip(m);
            o.addProperty("IsRead", m.has("IsRead") && m.get("IsRead").getAsBoolean());
            if (!o.get("IsRead").getAsBoolean()) unread++;
            out.add(o);
        }
        JsonObject res = page(r, sortDesc(out, "Date"));
        res.addProperty("Badge", unread);
        return res;
    }

    private JsonObject newsMessages(Req r, JsonObject c) {
        Set<Integer> read = newsRead.getOrDefault(reader(r, c), Set.of());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : list(data, "NewsMessages")) {
            JsonObject o = strip(m);
            o.addProperty("IsRead", read.contains(m.get("PushMessageId").getAsInt()));
            out.add(o);
        }
        JsonObject res = page(r, sortDesc(out, "Date"));
        res.addProperty("Badge", (int) out.stream().filter(o -> !o.get("IsRead").getAsBoolean()).count());
        return res;
    }

    private JsonObject notifyBack(Req r, JsonObject c) {
        int id = r.i("MessageRecordId", 0);
        boolean read = "true".equalsIgnoreCase(r.s("IsRead"));
        JsonObject own = null;
        if (c != null) for (JsonObject m : list(c, "_Messages")) if (m.get("PushMessageId").getAsInt() == id) own = m;
        if (c != null && own == null) for (JsonObject m : list(c, "_Messages")) if (m.has("BusTagId") && m.get("BusTagId").getAsInt() == id) own = m;
        if (own != null) {
            own.addProperty(read ? "IsRead" : "_Reached", true);
        } else if (byId(list(data, "NewsMessages"), "PushMessageId", id) != null) {
            (read ? newsRead : newsReached).computeIfAbsent(reader(r, c), k -> new HashSet<>()).add(id);
        } else return fail(0, "消息 " + id + " 不存在");
        return ok("消息 " + id + (read ? " 已标记为已读" : " 已送达"));
    }

    private JsonObject findLock(int id, JsonObject c) {
        JsonObject m = byId(list(data, "LockScreenMessages"), "MessageRecordId", id);
        if (m == null && c != null) {   // a push message id whose BusTagId names the lock-screen message
            JsonObject p = byId(list(c, "_Messages"), "PushMessageId", id);
            if (p != null && "LockScrMsg".equals(str(p, "BusModule")) && p.has("BusTagId"))
                m = byId(list(data, "LockScreenMessages"), "MessageRecordId", p.get("BusTagId").getAsInt());
        }
        return m;
    }

    private JsonObject lockMessage(Req r, JsonObject c) {
        JsonObject m = findLock(r.i("MessageId", 0), c);
        if (m == null) return fail(0, "锁屏消息 " + r.i("MessageId", 0) + " 不存在");
        Integer type = lockRead.getOrDefault(reader(r, c), Map.of()).get(m.get("MessageRecordId").getAsInt());
        JsonObject o = strip(m);
        o.addProperty("IsRead", type != null);
        o.addProperty("ReadType", type == null ? 0 : type);
        JsonObject res = ok(null);
        res.add("LockScreenMessage", o);
        return res;
    }

    private JsonObject lockRead(Req r, JsonObject c) {
        int id = r.i("MessageRecordId", 0), type = r.i("ReadType", -1);
        if (byId(list(data, "LockScreenMessages"), "MessageRecordId", id) == null) return fail(0, "锁屏消息 " + id + " 不存在");
        if (type != 0 && type != 1) return fail(0, "阅读方式不正确");
        lockRead.computeIfAbsent(reader(r, c), k -> new HashMap<>()).put(id, type);
        return ok("锁屏消息 " + id + (type == 0 ? " 已查看详情" : " 已解锁阅读"));
    }

    // ---- questionnaire ----

    private JsonObject questionnaire() {
        JsonObject q = data.getAsJsonObject("Questionnaire"), res = ok(null);
        for (Map.Entry<String, JsonElement> e : strip(q).entrySet()) res.add(e.getKey(), e.getValue());
        return res;
    }

    private JsonObject submitQuestionnaire(Req r, JsonObject c) {
        JsonObject q = data.getAsJsonObject("Questionnaire");
        if (r.i("QuestionnaireId", 0) != q.get("QuestionnaireId").getAsInt()) return fail(0, "问卷已更新，请重新打开问卷");
        Map<Integer, String> answers = new HashMap<>();
        for (Map.Entry<String, String> e : r.f().entrySet()) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("AnswerItem\\[(\\d+)]\\.QuestionnaireItemId").matcher(e.getKey());
            if (m.matches()) answers.put(Integer.parseInt(e.getValue().trim()), r.f().getOrDefault("AnswerItem[" + m.group(1) + "].Answer", "").trim());
        }
        JsonObject saved = new JsonObject();
        for (JsonObject item : list(q, "Items")) {
            int id = item.get("QuestionnaireItemId").getAsInt(), type = item.get("Type").getAsInt();
            String a = answers.remove(id), name = str(item, "Name");
            boolean required = item.has("IsRquired") && item.get("IsRquired").getAsBoolean();
            if (a == null || a.isEmpty()) {
                if (required) return fail(0, (type == 3 || type == 4 ? "请填写“" : "请选择“") + name + "”");
                continue;
            }
            List<String> allowed = type == 1 ? List.of(str(item, "TrueName"), str(item, "FalseName"))
                    : type == 0 || type == 2 ? List.of(str(item, "CandidateItems").split(",")) : null;
            if (allowed != null) for (String part : type == 2 ? a.split(",") : new String[]{a})
                if (!allowed.contains(part)) return fail(0, "“" + name + "”没有选项“" + part + "”");
            saved.addProperty(String.valueOf(id), a);
        }
        if (!answers.isEmpty()) return fail(0, "问卷中没有题目 " + answers.keySet());
        JsonObject sub = new JsonObject();
        sub.addProperty("Id", nextId++);
        if (c != null) sub.add("CustomerId", c.get("CustomerId"));
        for (String k : List.of("LicensePlate", "Name", "CarModelId", "ServiceType")) sub.addProperty(k, r.s(k));
        sub.addProperty("ArrivalDate", String.valueOf(day(r.s("ArrivalDate"))));
        sub.addProperty("SubmitDate", now());
        sub.add("Answers", saved);
        list(data, "_QuestionnaireAnswers").add(sub);
        return ok("问卷提交成功（回答 " + saved.size() + " 题），感谢您的参与");
    }

    // ---- consultations, dealer replies, coupons ----

    private JsonObject consult(Req r, JsonObject c) throws IOException {
        int type = r.i("ComentType", -1);
        String text = r.s("Coment");
        Upload file = r.files().get("File");
        if (type < 0 || type > 2) return fail(0, "咨询类型不正确");
        if (text == null && (file == null || file.data().length == 0)) return fail(0, "内容不能为空");
        int id = nextId++;
        JsonObject x = new JsonObject();
        x.addProperty("Id", id);
        x.addProperty("Type", type);
        x.addProperty("Coment", text);
        x.addProperty("Date", now());
        if (file != null) {
            String name = id + "_" + (file.fileName() == null ? "upload" : Path.of(file.fileName()).getFileName().toString().replaceAll("[^\\w.-]", "_"));
            Files.write(uploads.resolve(name), file.data());
            x.addProperty("File", base + "Files/" + name);
            x.addProperty("FileSize", file.data().length);
        }
        list(c, "_Consultations").add(x);
        String snippet = text != null ? (text.length() > 20 ? text.substring(0, 20) + "…" : text) : "图片";
        JsonObject reply = new JsonObject();
        reply.addProperty("CustomerMessageId", String.valueOf(nextId++));
        reply.addProperty("Message", data.getAsJsonObject("AutoReplies").get(String.valueOf(type)).getAsString().replace("{text}", snippet));
        reply.addProperty("MessageDate", now());
        reply.addProperty("MessageType", type);
        reply.addProperty("QuestionType", type == 0 ? 2 : 1);
        list(c, "_DealerReplies").add(reply);
        return ok("已收到您的" + TYPE_NAMES[type] + "（编号 " + id + (file != null ? "，图片 " + file.data().length + " 字节" : "") + "）");
    }

    private JsonObject customerMessages(Req r, JsonObject c) {
        List<JsonObject> pending = new ArrayList<>();
        for (JsonObject m : list(c, "_DealerReplies")) if (!m.has("_Delivered")) pending.add(m);
        int size = r.i("PageSize", 0) > 0 ? r.i("PageSize", 0) : pending.size();
        JsonArray items = new JsonArray();
        for (JsonObject m : pending.subList(0, Math.min(size, pending.size()))) { m.addProperty("_Delivered", now()); items.add(strip(m)); }
        JsonObject res = ok(items.size() + " 条新回复");
        res.add("Items", items);
        res.addProperty("Total", pending.size());
        res.addProperty("Page", Math.max(1, r.i("Page", 1)));
        res.addProperty("PageSize", size);
        return res;
    }

    private JsonObject coupons(Req r, JsonObject c) {
        List<JsonObject> out = new ArrayList<>();
        String now = now();
        int unused = 0;
        for (JsonObject k : list(c, "_Coupons")) {
            JsonObject o = strip(k);
            if (o.get("Status").getAsInt() == 0 && str(o, "ExpiryDate").compareTo(now) < 0) o.addProperty("Status", 2);
            if (o.get("Status").getAsInt() == 0) unused++;
            out.add(o);
        }
        JsonObject res = page(r, out);
        res.addProperty("UnusedTotal", unused);
        return res;
    }

    // ---- pages served outside /Api ----

    /** The violation-query page the site config points at: finds the car by plate and frame-number tail. */
    public synchronized String violationPage(String plate, String frame) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>违章查询</title></head><body>"
                + "<form method=\"get\"><p>车牌号 <input id=\"F_CARLICENCE\" name=\"F_CARLICENCE\" value=\"" + esc(plate) + "\"></p>"
                + "<p>车架号后6位 <input id=\"F_CARODENTIFIER\" name=\"F_CARODENTIFIER\" value=\"" + esc(frame) + "\"></p>"
                + "<p><button type=\"submit\">查询</button></p></form><div id=\"result\">");
        if (plate != null && !plate.isBlank()) {
            JsonObject car = null;
            for (JsonObject c : list(data, "Customers")) for (JsonObject k : list(c, "_Cars")) if (norm(str(k, "LicensePlate")).equals(norm(plate))) car = k;
            if (car == null || frame == null || frame.isBlank() || !str(car, "FrameNO").toUpperCase().endsWith(frame.trim().toUpperCase()))
                sb.append("<p>车牌号与车架号不匹配</p>");
            else if (list(car, "_Violations").isEmpty()) sb.append("<p>").append(esc(str(car, "LicensePlate"))).append(" 暂无违章记录</p>");
            else for (JsonObject v : list(car, "_Violations"))
                sb.append("<p>").append(esc(str(v, "Date"))).append(" ").append(esc(str(v, "Place"))).append(" ").append(esc(str(v, "Behavior")))
                  .append("，罚款 ").append(v.get("Fine").getAsInt()).append(" 元，记 ").append(v.get("Points").getAsInt()).append(" 分</p>");
        }
        return sb.append("</div><div class=\"foot\">").append(esc(siteValue("4s店名称"))).append("</div></body></html>").toString();
    }

    /** The live data the answers come from (SiteConfigs, SoftVersion, NewsMessages, ...); change it under the store's lock. */
    public JsonObject data() { return data; }

    String siteValue(String name) {
        for (JsonObject nv : list(data, "SiteConfigs")) if (name.equals(str(nv, "Name"))) return str(nv, "Value");
        return null;
    }

    // ---- helpers ----

    JsonObject customer(Req r) {
        Session s = sessions.get(r.s("AuthenticationTicket"));
        return s == null ? null : byId(list(data, "Customers"), "CustomerId", s.customerId());
    }

    private JsonObject page(Req r, List<JsonObject> all) {
        int size = r.i("PageSize", 0) <= 0 ? 10 : Math.min(r.i("PageSize", 0), 100), page = Math.max(1, r.i("Page", 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) items.add(strip(all.get(i)));
        JsonObject res = ok("第 " + page + " 页，共 " + all.size() + " 条");
        res.add("Items", items);
        res.addProperty("Total", all.size());
        res.addProperty("Page", page);
        res.addProperty("PageSize", size);
        return res;
    }

    private static JsonObject ok(String desc) { return fail(1, desc); }

    private static JsonObject fail(int code, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("StatusCode", code);
        if (desc != null) o.addProperty("StatusDescription", desc);
        return o;
    }

    /** The named array of o as a live list of objects (created empty when missing). */
    static List<JsonObject> list(JsonObject o, String key) {
        if (!o.has(key)) o.add(key, new JsonArray());
        JsonArray a = o.getAsJsonArray(key);
        return new java.util.AbstractList<>() {
            public JsonObject get(int i) { return a.get(i).getAsJsonObject(); }
            public int size() { return a.size(); }
            public boolean add(JsonObject e) { a.add(e); return true; }
        };
    }

    private static List<JsonObject> sortDesc(List<JsonObject> l, String dateKey) {
        List<JsonObject> out = new ArrayList<>(l);
        out.sort(Comparator.comparing((JsonObject o) -> str(o, dateKey) == null ? "" : str(o, dateKey)).reversed());
        return out;
    }

    /** A deep copy without the internal ("_") keys. */
    static JsonObject strip(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue().deepCopy());
        return c;
    }

    private static JsonObject byId(List<JsonObject> l, String key, int id) {
        for (JsonObject o : l) if (o.has(key) && o.get(key).getAsInt() == id) return o;
        return null;
    }

    private JsonObject model(int id) {
        for (JsonObject s : list(data, "CarSeries")) { JsonObject m = byId(list(s, "_Models"), "CarModelId", id); if (m != null) return m; }
        return null;
    }

    private String modelName(JsonObject model) {
        for (JsonObject s : list(data, "CarSeries")) if (list(s, "_Models").contains(model)) return str(s, "Name") + " " + str(model, "Name");
        return str(model, "Name");
    }

    static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null; }

    private static String norm(String s) { return s == null ? "" : s.replace(" ", "").toUpperCase(); }

    private static String now() { return LocalDateTime.now().format(OUT); }

    /** The day of a request date, sent as "yyyy-MM-dd HH:mm:ss"; only the date part is read. */
    private static LocalDate day(String s) {
        try { return s == null ? null : LocalDate.parse(s.trim().substring(0, 10)); } catch (Exception e) { return null; }
    }

    private static void addFloat(JsonObject o, String k, String v) {
        try { if (v != null) o.addProperty(k, Float.parseFloat(v)); } catch (NumberFormatException ignored) { }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static int maxId(JsonElement e) {
        int max = 0;
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) max = Math.max(max, maxId(x));
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
            if (x.getKey().endsWith("Id") && x.getValue().isJsonPrimitive()) {
                try { max = Math.max(max, Integer.parseInt(x.getValue().getAsString())); } catch (NumberFormatException ignored) { }
            } else max = Math.max(max, maxId(x.getValue()));
        }
        return max;
    }
}
