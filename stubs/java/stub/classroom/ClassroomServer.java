/*
 * Stand-in for the classroom PC (not the project's code). The real classroom PC is a separate program that runs the
 * lesson and commands the students' tablets; it is not rebuilt here. This plain stand-in on loopback speaks just
 * enough of what the app's classroom side (com.calvetro.traceclass: NetWorkProcess, YJSService, BusinessManager,
 * TraceClassActivity) expects for the classroom screens to connect and run:
 *  - discovery: it announces itself to UDP 127.0.0.1:4348 every second (presp.pdata pservername, pserverid, piinum,
 *    pteacherid, pteachername, pclassname, pclassid, pmode); the app takes the host from the packet's source;
 *  - heartbeat: the 4 bytes 55 AA 55 55 to UDP 127.0.0.1:4347 every second, and the same 4 bytes echoed on TCP;
 *  - TCP 10001: frames 55 AA 55 AA + 4-byte little-endian length + UTF-8 JSON (an optional length + attachment
 *    after it is read and dropped). Each request {rpid, rkey, rsid, rparams} gets a reply frame {ppid = rpid, pkey,
 *    pret, presp{pdata, pbserrcode}}. 300003 logs a teacher (rusertype 1) or a student (2) into the lesson and answers
 *    the lesson data (pclassver from the room's classver); a student's login and logout are pushed to the teachers as 110001 {pstudentid, plogin}; 300004
 *    (reconnect) answers pstatus 1, or 2 once the teacher has ended the class (100045 / 100150), which is also pushed
 *    to the students as 210040; 300002 (check) and every other command are acknowledged;
 *  - relay (YJSCommandType): each command is acknowledged, then the PC passes it on. Teacher to students (all, or the
 *    one named by rstudentid / rstudents): praise 100013 / 100082 -> 210005 (also the answer machine's 100388 with
 *    rscore to its one student, and 100393 / group praise 210191 to each of rstudents), lock 100014 / 100080 -> 210006, unlock
 *    100015 / 100081 -> 210007, cut screen 100011 -> 210002, 100065 -> 210003, question 100020 {rtype, rtaskid} ->
 *    210015 {ptype, ptaskid}, collect 100021 / 100121 -> 210016, race 100016 rtype 1 -> 210010 {ptype 1}, web page 100071 ->
 *    110071, 100073 -> 110073, groups 100189 -> 210189, 100190 -> 210190. Random pick: 100016 rtype 3 starts it, 100196
 *    stops it on a logged-in student drawn at random: the teacher gets 110002 {ptype 3, pstudentid}, the students
 *    210010 {ptype 3, pstudentname}. Students to the teacher: the first 200004 of a race wins (210010 psuccess 1 to
 *    it, 110002 {ptype 1, pstudentid} to the teacher, later ones pret 0); answers and submissions (200007 choice,
 *    100304 photo / recording, 200010 exam, 200121 practice, 200015 material, 100188 vote) reach the teacher as 110003
 *    {pstudentid, ptaskid, panswer} (an exam's 200010: its anuuid and ans); a group picked by a student (200150) as 110188;
 *    the end-of-class rating (200151 rpoint, of 100) is printed as `[classroom] rating from STUDENT: rpoint N`;
 *  - a question or a race the teacher starts is a class activity: the full page set's teacher gets 110010
 *    {pactivityid (the task id), pactivityname (抢答1, 多选题1 …)}, which its 回顾 lists;
 *  - each frame passed on to the students is printed as `[classroom] PPID to STUDENT` (or `to every student`);
 *    the 工具 page's broadcast, curtain, spotlight and ranking (100061/100062, 100050, 100053, 100054, 100385, 100070)
 *    change the PC's own screen, printed as `[classroom] PC screen: ...` (the ranking of praise from the praises passed on);
 *  - sendToPhones(json) sends one frame as it is given to every connected phone; main() runs the PC on its own
 *    (every line typed is such a frame), so two launchers (two phones) meet through it;
 *  - file ports: TCP 10002 takes framed uploads (screenshots), HTTP 10004 POST /file/upload/... stores the body and
 *    answers {filepath, state: 1}; GET /file/NAME hands out a file uploaded so (the students' photos and
 *    recordings, a picture put up for a material, the lesson's pages 1.jpg … and 0.zip, whose folder /file the login
 *    answers as ppageurl with ppagecount); GET /file/exam/ID hands out the exam package ID (a zip whose one
 *    entry is the paper's JSON, as NetWorkHttpDownload reads it) from the room's exams or stub/classroom/exams.json, for the PC's exam
 *    210020 {ptestid, ptestname, purl}; POST /exam/status?lessonid=..&paperid=.. (the login's pexamurl) keeps a
 *    student's exam state.
 * start(...) starts it (the launcher may call it); stop() ends it.
 */
package stub.classroom;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class ClassroomServer {

    public static final int PORT_CMD = 10001;
    public static final int PORT_UPLOAD = 10002;
    public static final int PORT_HTTP = 10004;
    public static final int PORT_HEARTBEAT = 4347;
    public static final int PORT_DISCOVERY = 4348;

    static final byte[] MAGIC = {0x55, (byte) 0xAA, 0x55, (byte) 0xAA};
    static final byte[] HEARTBEAT = {0x55, (byte) 0xAA, 0x55, 0x55};

    private final JSONObject room;
    private final InetAddress loopback = InetAddress.getLoopbackAddress();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    /** roster: student id -> {pstudentid, pstudentname, pgroup, pgroupname, plogin} */
    private final Map<String, JSONObject> students = new LinkedHashMap<>();
    /** pmsgid of pushed messages; the app drops a pmsgid it has seen, also across runs, so it starts at the clock */
    private final AtomicLong msgId = new AtomicLong(System.currentTimeMillis());
    private final File uploadDir;

    private volatile boolean running = true;
    private volatile boolean classOver;
    private String sessionId = UUID.randomUUID().toString();
    private String teacherId;
    private String teacherName;
    /** the running question, race or random pick */
    private String taskId;
    private boolean racing;
    private boolean picking;
    private final java.util.Random random = new java.util.Random();
    /** the PC's own screen (工具 page): broadcasting, 拉幕 / 聚光灯 or null, praises passed on by student id */
    private boolean broadcasting;
    private String screenMode;
    private final Map<String, Integer> praises = new LinkedHashMap<>();
    /** the class activities the teacher started: id -> name */
    private final Map<String, String> activities = new LinkedHashMap<>();

    private ServerSocket cmdServer;
    private ServerSocket uploadServer;
    private HttpServer httpServer;
    private DatagramSocket udp;
    private final List<byte[]> uploads = new CopyOnWriteArrayList<>();
    /** exam papers by id (pauuid) and the exam states the students posted */
    private final JSONObject exams;
    private final List<String> examStates = new CopyOnWriteArrayList<>();

    /**
     * @param room the classroom: servername, serverid, classid, classname, teacherid, teachername, pmode and a
     *             students array of {pstudentid, pstudentname[, pgroup, pgroupname]}, classver (the page set the
     *             login answers as pclassver: 0 simple, 1 full, 2 answer machine; none = full); missing keys take the
     *             values the first teacher login brings (teacher) or stay empty (roster fills as students log in)
     */
    public static ClassroomServer start(JSONObject room) throws IOException {
        ClassroomServer server = new ClassroomServer(room == null ? new JSONObject() : room);
        server.startAll();
        return server;
    }

    ClassroomServer(JSONObject room) throws IOException {
        this.room = room;
        this.teacherId = room.getString("teacherid");
        this.teacherName = room.getString("teachername");
        JSONArray list = room.getJSONArray("students");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject s = list.getJSONObject(i);
                JSONObject st = new JSONObject(true);
                st.put("pstudentid", s.getString("pstudentid"));
                st.put("pstudentname", s.getString("pstudentname"));
                st.put("pgroup", s.getString("pgroup"));
                st.put("pgroupname", s.getString("pgroupname"));
                st.put("plogin", 0);
                students.put(st.getString("pstudentid"), st);
            }
        }
        uploadDir = Files.createTempDirectory("classroom-uploads").toFile();
        lessonPages();
        JSONObject given = room.getJSONObject("exams");
        if (given == null) {
            InputStream in = ClassroomServer.class.getResourceAsStream("/stub/classroom/exams.json");
            given = in == null ? new JSONObject() : JSONObject.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        exams = given;
    }

    /** the lesson's pages: plain pictures, one colour each */
    static final int[] PAGES = {0xbbdefb, 0xc8e6c9, 0xffe0b2};

    /**
     * the room's lesson, in the pages' folder the login answers as ppageurl (/file): N.jpg for each page (the
     * teacher's page picture) and 0.zip holding them all (the students download and unzip it)
     */
    private void lessonPages() throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        java.util.zip.ZipOutputStream zos = new java.util.zip.ZipOutputStream(zip);
        for (int i = 0; i < PAGES.length; i++) {
            byte[] jpg = stub.server.StoreServer.plainPicture(640, 480, PAGES[i], "jpg");
            Files.write(new File(uploadDir, (i + 1) + ".jpg").toPath(), jpg);
            zos.putNextEntry(new java.util.zip.ZipEntry((i + 1) + ".jpg"));
            zos.write(jpg);
            zos.closeEntry();
        }
        zos.close();
        Files.write(new File(uploadDir, "0.zip").toPath(), zip.toByteArray());
    }

    private void startAll() throws IOException {
        cmdServer = new ServerSocket();
        cmdServer.setReuseAddress(true);
        cmdServer.bind(new InetSocketAddress(loopback, PORT_CMD));
        uploadServer = new ServerSocket();
        uploadServer.setReuseAddress(true);
        uploadServer.bind(new InetSocketAddress(loopback, PORT_UPLOAD));
        httpServer = HttpServer.create(new InetSocketAddress(loopback, PORT_HTTP), 0);
        httpServer.createContext("/file/upload/", new UploadHandler());
        httpServer.createContext("/file/exam/", new ExamHandler());
        httpServer.createContext("/exam/", new ExamHandler());
        httpServer.createContext("/file/", new FileHandler());
        httpServer.start();
        udp = new DatagramSocket();
        daemon("classroom-cmd", new Runnable() {
            public void run() {
                acceptLoop(cmdServer, true);
            }
        });
        daemon("classroom-upload", new Runnable() {
            public void run() {
                acceptLoop(uploadServer, false);
            }
        });
        daemon("classroom-announce", new Runnable() {
            public void run() {
                announceLoop();
            }
        });
    }

    public void stop() {
        running = false;
        closeQuietly(cmdServer);
        closeQuietly(uploadServer);
        if (httpServer != null) {
            httpServer.stop(0);
        }
        if (udp != null) {
            udp.close();
        }
        for (Client c : clients) {
            closeQuietly(c.socket);
        }
    }

    /** The exam states students posted to /exam/status, in order (query and body). */
    public List<String> getExamStates() {
        return examStates;
    }

    /** Number of uploads received on the file ports (10002 frames with an attachment, 10004 posts). */
    public int getUploadCount() {
        return uploads.size();
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---------------------------------------------------------------- discovery and heartbeat

    private void announceLoop() {
        while (running) {
            try {
                JSONObject pdata = new JSONObject(true);
                pdata.put("pservername", room.getString("servername") != null ? room.getString("servername") : "classroom");
                pdata.put("pserverid", room.getString("serverid") != null ? room.getString("serverid") : "1");
                pdata.put("piinum", room.getString("iinum"));
                pdata.put("pteacherid", teacherId);
                pdata.put("pteachername", teacherName);
                pdata.put("pclassname", room.getString("classname"));
                pdata.put("pclassid", room.getString("classid"));
                pdata.put("pmode", room.getInteger("pmode") != null ? room.getInteger("pmode") : 1);
                byte[] info = reply(300005, null, 1, pdata).toJSONString().getBytes(StandardCharsets.UTF_8);
                udp.send(new DatagramPacket(info, info.length, loopback, PORT_DISCOVERY));
                udp.send(new DatagramPacket(HEARTBEAT, HEARTBEAT.length, loopback, PORT_HEARTBEAT));
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    // ---------------------------------------------------------------- TCP framing

    private void acceptLoop(ServerSocket server, final boolean commands) {
        while (running) {
            try {
                final Socket socket = server.accept();
                daemon("classroom-client", new Runnable() {
                    public void run() {
                        serve(socket, commands);
                    }
                });
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void serve(Socket socket, boolean commands) {
        Client client = new Client(socket);
        if (commands) {
            clients.add(client);
        }
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] head = new byte[4];
            while (running) {
                in.readFully(head);
                if (same(head, HEARTBEAT)) {
                    client.write(HEARTBEAT);
                    continue;
                }
                if (!same(head, MAGIC)) {
                    // length of an attachment that follows the previous frame's JSON
                    int skip = littleEndian(head);
                    byte[] attachment = new byte[Math.max(0, skip)];
                    in.readFully(attachment);
                    uploads.add(attachment);
                    continue;
                }
                in.readFully(head);
                byte[] body = new byte[Math.max(0, littleEndian(head))];
                in.readFully(body);
                if (commands) {
                    handle(client, JSONObject.parseObject(new String(body, StandardCharsets.UTF_8)));
                }
            }
        } catch (EOFException e) {
            // the app closed the connection
        } catch (Exception e) {
            if (running) {
                e.printStackTrace();
            }
        } finally {
            clients.remove(client);
            closeQuietly(socket);
            if (client.studentId != null) {
                studentLogin(client.studentId, false);
            }
        }
    }

    static boolean same(byte[] a, byte[] b) {
        for (int i = 0; i < 4; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    static int littleEndian(byte[] b) {
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    static byte[] frame(JSONObject json) {
        byte[] data = json.toJSONString().getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[8 + data.length];
        System.arraycopy(MAGIC, 0, out, 0, 4);
        int n = data.length;
        out[4] = (byte) n;
        out[5] = (byte) (n >> 8);
        out[6] = (byte) (n >> 16);
        out[7] = (byte) (n >> 24);
        System.arraycopy(data, 0, out, 8, n);
        return out;
    }

    JSONObject reply(int pid, String key, int ret, JSONObject pdata) {
        JSONObject json = new JSONObject(true);
        json.put("pver", "1");
        json.put("ppid", pid);
        json.put("pmsgid", msgId.incrementAndGet());
        json.put("pret", ret);
        json.put("pkey", key);
        JSONObject resp = new JSONObject(true);
        resp.put("pdata", pdata != null ? pdata : new JSONObject());
        resp.put("pbserrcode", ret == 1 ? 0 : 1);
        json.put("presp", resp);
        return json;
    }

    // ---------------------------------------------------------------- commands

    private void handle(Client client, JSONObject request) throws IOException {
        int pid = request.getIntValue("rpid");
        String key = request.getString("rkey");
        JSONObject params = request.getJSONObject("rparams");
        if (params == null) {
            params = new JSONObject();
        }
        switch (pid) {
            case 300003:
                client.write(frame(login(client, key, params)));
                return;
            case 300004: {
                JSONObject pdata = new JSONObject();
                pdata.put("pstatus", classOver ? 2 : 1);
                client.write(frame(reply(pid, key, 1, pdata)));
                return;
            }
            case 100045:
            case 100150:
                client.write(frame(reply(pid, key, 1, null)));
                endClass();
                return;
            case 200004:
                race(client, key);
                return;
            default:
                client.write(frame(reply(pid, key, 1, null)));
                relay(client, pid, params);
                if (client.teacher) {
                    pcScreen(pid, params);
                }
        }
    }

    /** the PC passes a command on, as YJSCommandType names them */
    private synchronized void relay(Client client, int pid, JSONObject params) {
        JSONObject pdata = new JSONObject(true);
        String to = params.getString("rstudentid");
        if (client.studentId != null) {
            switch (pid) {
                case 200151:
                    System.out.println("[classroom] rating from " + client.studentId + ": rpoint " + params.get("rpoint"));
                    break;
                case 200010:
                    pdata.put("pstudentid", client.studentId);
                    pdata.put("ptaskid", params.getString("anuuid"));
                    pdata.put("panswer", params.get("ans"));
                    push(true, reply(110003, null, 1, pdata));
                    break;
                case 200007:
                case 100304:
                case 200121:
                case 200015:
                case 100188:
                    pdata.put("pstudentid", client.studentId);
                    pdata.put("ptaskid", params.getString("rtaskid") != null ? params.getString("rtaskid") : taskId);
                    pdata.put("panswer", params.get("ranswer"));
                    push(true, reply(110003, null, 1, pdata));
                    break;
                case 200150:
                    pdata.put("pstudentid", client.studentId);
                    pdata.put("pgroup", params.getString("rgroupid"));
                    pdata.put("pstudentname", params.getString("rstudentname"));
                    push(true, reply(110188, null, 1, pdata));
                    break;
            }
            return;
        }
        switch (pid) {
            case 100013:
            case 100082:
                pdata.put("pstudentid", to);
                pdata.put("ppoint", params.get("rpoint"));
                toStudents(pid == 100013 ? to : null, reply(210005, null, 1, pdata));
                break;
            case 100388:
                pdata.put("pstudentid", to);
                pdata.put("ppoint", params.get("rscore"));
                if (to != null) {
                    toStudents(to, reply(210005, null, 1, pdata));
                }
                break;
            case 100393:
            case 210191:
                JSONArray praised = params.getJSONArray("rstudents");
                for (int i = 0; praised != null && i < praised.size(); i++) {
                    JSONObject one = new JSONObject(true);
                    one.put("pstudentid", praised.getJSONObject(i).getString("rstudentid"));
                    one.put("pgroupname", params.getString("rgroupname"));
                    toStudents(one.getString("pstudentid"), reply(210005, null, 1, one));
                }
                break;
            case 100014:
            case 100080:
                pdata.put("pstudentid", to);
                toStudents(pid == 100014 ? to : null, reply(210006, null, 1, pdata));
                break;
            case 100015:
            case 100081:
                pdata.put("pstudentid", to);
                toStudents(pid == 100015 ? to : null, reply(210007, null, 1, pdata));
                break;
            case 100011:
                toStudents(to == null || to.length() == 0 ? null : to, reply(210002, null, 1, pdata));
                break;
            case 100065:
                toStudents(null, reply(210003, null, 1, pdata));
                break;
            case 100020:
                taskId = params.getString("rtaskid");
                pdata.put("ptype", params.get("rtype"));
                pdata.put("ptaskid", taskId);
                toStudents(null, reply(210015, null, 1, pdata));
                int rtype = params.getIntValue("rtype");
                newActivity(taskId, rtype == 2 ? "多选题" : rtype == 6 ? "拍照题" : rtype == 7 ? "录音题" : "课堂提问");
                break;
            case 100021:
            case 100121:
                toStudents(null, reply(210016, null, 1, pdata));
                break;
            case 100016:
                taskId = params.getString("rtaskid");
                if (params.getIntValue("rtype") == 3) {
                    picking = true;
                } else {
                    racing = true;
                    pdata.put("ptype", 1);
                    toStudents(null, reply(210010, null, 1, pdata));
                    newActivity(taskId, "抢答");
                }
                break;
            case 100196:
                racing = false;
                if (picking) {
                    picking = false;
                    List<JSONObject> online = new ArrayList<>();
                    for (JSONObject st : students.values()) {
                        if (st.getIntValue("plogin") == 1) {
                            online.add(st);
                        }
                    }
                    if (!online.isEmpty()) {
                        JSONObject st = online.get(random.nextInt(online.size()));
                        pdata.put("ptype", 3);
                        pdata.put("pstudentid", st.getString("pstudentid"));
                        push(true, reply(110002, null, 1, pdata));
                        JSONObject named = new JSONObject(true);
                        named.put("ptype", 3);
                        named.put("pstudentname", st.getString("pstudentname"));
                        toStudents(null, reply(210010, null, 1, named));
                    }
                }
                break;
            case 100071:
            case 100073:
                pdata.put("pweburl", params.getString("rweburl"));
                JSONObject message = reply(pid == 100071 ? 110071 : 110073, null, 1, pdata);
                JSONArray listed = params.getJSONArray("rstudents");
                if (pid == 100071 && listed != null && !listed.isEmpty()) {
                    for (int i = 0; i < listed.size(); i++) {
                        toStudents(listed.getJSONObject(i).getString("rstudentid"), message);
                    }
                } else {
                    toStudents(null, message);
                }
                break;
            case 100189:
                pdata.put("pgroupcount", params.get("rgroupcount"));
                toStudents(null, reply(210189, null, 1, pdata));
                break;
            case 100190:
                pdata.put("pgroupinfo", params.get("rgroupinfo"));
                toStudents(null, reply(210190, null, 1, pdata));
                break;
        }
    }

    /**
     * what the teacher's 工具 page turns on the PC's own screen (no command type passes these to the tablets):
     * broadcast 100061 / 100062, mouse 100050 (ends curtain and spotlight), curtain 100053, spotlight 100054, ranking
     * 100385 {rstate, rtype 1 groups / 2 praise / 3 task rtaskid}, close window 100070; praise 100013 / 100393 (rstudentid or
     * rstudents) and
     * 100082 (all) are counted for the praise ranking. Each change is printed as `[classroom] PC screen: ...`.
     */
    private synchronized void pcScreen(int pid, JSONObject params) {
        String shown;
        switch (pid) {
            case 100013:
            case 100082:
            case 100393:
                String named = params.getString("rstudentid") + " " + params.getString("rstudents");
                for (JSONObject st : students.values()) {
                    if (pid == 100082 || named.contains("\"" + st.getString("pstudentid") + "\"") || named.startsWith(st.getString("pstudentid") + " ")) {
                        praises.put(st.getString("pstudentid"), praises.getOrDefault(st.getString("pstudentid"), 0) + 1);
                    }
                }
                return;
            case 100061:
            case 100062:
                broadcasting = pid == 100061;
                shown = broadcasting ? "广播 教师屏幕到每个学生" : "广播结束";
                break;
            case 100050:
                screenMode = null;
                shown = "鼠标";
                break;
            case 100053:
                screenMode = "拉幕";
                shown = screenMode;
                break;
            case 100054:
                screenMode = "聚光灯";
                shown = screenMode;
                break;
            case 100385:
                if (params.getIntValue("rstate") != 1) {
                    shown = "排行关闭";
                } else if (params.getIntValue("rtype") == 2) {
                    List<String> ranked = new ArrayList<>(students.keySet());
                    ranked.sort((a, b) -> praises.getOrDefault(b, 0) - praises.getOrDefault(a, 0));
                    StringBuilder sb = new StringBuilder("表扬排行");
                    for (String id : ranked) {
                        sb.append(' ').append(students.get(id).getString("pstudentname")).append(' ').append(praises.getOrDefault(id, 0));
                    }
                    shown = sb.toString();
                } else if (params.getIntValue("rtype") == 1) {
                    shown = "分组排行";
                } else {
                    shown = "排行 " + params.getString("rtaskid");
                }
                break;
            case 100070:
                shown = "窗口关闭";
                break;
            default:
                return;
        }
        System.out.println("[classroom] PC screen: " + shown);
    }

    /**
     * the teacher started a question (100020) or a race (100016): the PC keeps it as a class activity, numbered by
     * kind (抢答1, 多选题1 …), and tells the teachers of the full page set (110010 {pactivityid, pactivityname}), whose
     * 回顾 lists it; the simple and answer-machine sets keep their own records
     */
    private void newActivity(String id, String kind) {
        String classver = room.getString("classver");
        if (id == null || (classver != null && !classver.equals("1"))) {
            return;
        }
        int n = 1;
        for (String name : activities.values()) {
            if (name.startsWith(kind)) {
                n++;
            }
        }
        activities.put(id, kind + n);
        JSONObject pdata = new JSONObject(true);
        pdata.put("pactivityid", id);
        pdata.put("pactivityname", kind + n);
        push(true, reply(110010, null, 1, pdata));
    }

    /** a race (100016 rtype 1): the first student's 200004 wins */
    private synchronized void race(Client client, String key) throws IOException {
        if (!racing || client.studentId == null) {
            JSONObject late = reply(200004, key, 0, null);
            late.getJSONObject("presp").put("pbserrmsg", "已有同学抢先回答");
            client.write(frame(late));
            return;
        }
        racing = false;
        client.write(frame(reply(200004, key, 1, null)));
        JSONObject won = new JSONObject(true);
        won.put("ptype", 1);
        won.put("psuccess", 1);
        client.write(frame(reply(210010, null, 1, won)));
        JSONObject pdata = new JSONObject(true);
        pdata.put("ptype", 1);
        pdata.put("pstudentid", client.studentId);
        push(true, reply(110002, null, 1, pdata));
    }

    /** to one student (studentId) or, with null, to every student */
    private void toStudents(String studentId, JSONObject message) {
        System.out.println("[classroom] " + message.getIntValue("ppid") + " to " + (studentId == null ? "every student" : studentId));
        byte[] data = frame(message);
        for (Client c : clients) {
            if (c.studentId != null && (studentId == null || studentId.equals(c.studentId))) {
                try {
                    c.write(data);
                } catch (IOException e) {
                    closeQuietly(c.socket);
                }
            }
        }
    }

    /** the PC sends one frame, as it is given, to every connected phone */
    public void sendToPhones(String json) {
        JSONObject message = JSONObject.parseObject(json);
        if (!message.containsKey("pmsgid")) {
            message.put("pmsgid", msgId.incrementAndGet());
        }
        byte[] data = frame(message);
        for (Client c : clients) {
            try {
                c.write(data);
            } catch (IOException e) {
                closeQuietly(c.socket);
            }
        }
    }

    /** the PC on its own: java stub.classroom.ClassroomServer [room.json]; each line typed goes to every phone */
    public static void main(String[] args) throws IOException {
        JSONObject room = args.length > 0 ? JSONObject.parseObject(new String(Files.readAllBytes(new File(args[0]).toPath()),
                StandardCharsets.UTF_8)) : null;
        ClassroomServer server = start(room);
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            if (line.trim().startsWith("{")) {
                server.sendToPhones(line.trim());
            }
        }
        server.stop();
    }

    private synchronized JSONObject login(Client client, String key, JSONObject params) {
        String userId = params.getString("ruserid");
        String userName = params.getString("rusername");
        if (userId == null || userId.length() == 0) {
            JSONObject failed = reply(300003, key, 0, null);
            failed.getJSONObject("presp").put("pbserrmsg", "用户为空");
            return failed;
        }
        JSONObject pdata = new JSONObject(true);
        String psid = UUID.randomUUID().toString();
        if (params.getIntValue("rusertype") == 1) {
            if (classOver || teacherId == null || !teacherId.equals(userId)) {
                // a new lesson
                sessionId = UUID.randomUUID().toString();
                classOver = false;
            }
            teacherId = userId;
            teacherName = userName;
            client.teacher = true;
        } else {
            client.studentId = userId;
            if (!students.containsKey(userId)) {
                JSONObject st = new JSONObject(true);
                st.put("pstudentid", userId);
                st.put("pstudentname", userName);
                st.put("plogin", 0);
                students.put(userId, st);
            }
            pdata.put("pstudentid", userId);
            pdata.put("pstudentname", students.get(userId).getString("pstudentname"));
        }
        pdata.put("psid", psid);
        pdata.put("psessionid", sessionId);
        pdata.put("plessionid", sessionId);
        pdata.put("pteacherid", teacherId);
        pdata.put("ppointname", room.getString("classname"));
        pdata.put("pclassid", room.getString("classid"));
        pdata.put("proomclassid", room.getString("classid"));
        pdata.put("ppagecount", PAGES.length);
        pdata.put("ppageurl", "http://" + loopback.getHostAddress() + ":" + PORT_HTTP + "/file");
        pdata.put("pmode", room.getInteger("pmode") != null ? room.getInteger("pmode") : 1);
        pdata.put("pclassver", room.getString("classver"));
        pdata.put("pexamurl", "http://" + loopback.getHostAddress() + ":" + PORT_HTTP + "/exam");
        JSONArray screens = new JSONArray();
        JSONObject screen = new JSONObject();
        screen.put("index", 0);
        screen.put("name", room.getString("servername") != null ? room.getString("servername") : "classroom");
        screens.add(screen);
        pdata.put("pscreens", screens);
        pdata.put("pprimaryscreenindex", 0);
        JSONObject result = reply(300003, key, 1, pdata);
        if (client.studentId != null) {
            studentLogin(client.studentId, true);
        }
        pdata.put("pstudents", new JSONArray(new ArrayList<Object>(students.values())));
        return result;
    }

    /** marks a student in or out and tells the teachers (110001) */
    private synchronized void studentLogin(String studentId, boolean login) {
        JSONObject st = students.get(studentId);
        if (st != null) {
            st.put("plogin", login ? 1 : 0);
        }
        JSONObject pdata = new JSONObject(true);
        pdata.put("pstudentid", studentId);
        pdata.put("plogin", login ? 1 : 0);
        push(true, reply(110001, null, 1, pdata));
    }

    /** the teacher ended the class: the students get 210040 (下课) */
    private synchronized void endClass() {
        classOver = true;
        push(false, reply(210040, null, 1, null));
    }

    private void push(boolean toTeachers, JSONObject message) {
        byte[] data = frame(message);
        for (Client c : clients) {
            if (toTeachers ? c.teacher : c.studentId != null) {
                try {
                    c.write(data);
                } catch (IOException e) {
                    closeQuietly(c.socket);
                }
            }
        }
    }

    static class Client {
        final Socket socket;
        boolean teacher;
        String studentId;

        Client(Socket socket) {
            this.socket = socket;
        }

        synchronized void write(byte[] data) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            body.write(buffer, 0, len);
        }
        return body.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP 10004 uploads and exams

    /** GET /file/exam/ID: the exam package (a zip of ID.json); POST /exam/status: a student's exam state */
    class ExamHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            byte[] out;
            int code = 200;
            if (path.startsWith("/exam/")) {
                examStates.add(exchange.getRequestURI().getQuery() + " " + new String(body, StandardCharsets.UTF_8));
                out = "{\"state\":1}".getBytes(StandardCharsets.UTF_8);
            } else {
                String id = path.substring("/file/exam/".length()).replace(".zip", "");
                JSONObject paper = exams.getJSONObject(id);
                if (paper == null) {
                    code = 404;
                    out = new byte[0];
                } else {
                    // one STORED entry, so its size (the download's 100% mark) is in the local header
                    byte[] json = paper.toJSONString().getBytes(StandardCharsets.UTF_8);
                    java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                    crc.update(json);
                    java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(id + ".json");
                    entry.setMethod(java.util.zip.ZipEntry.STORED);
                    entry.setSize(json.length);
                    entry.setCrc(crc.getValue());
                    ByteArrayOutputStream zip = new ByteArrayOutputStream();
                    java.util.zip.ZipOutputStream zos = new java.util.zip.ZipOutputStream(zip);
                    zos.putNextEntry(entry);
                    zos.write(json);
                    zos.closeEntry();
                    zos.close();
                    out = zip.toByteArray();
                    exchange.getResponseHeaders().set("Content-Type", "application/zip");
                }
            }
            exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        }
    }

    /** GET /file/NAME: a file the PC holds (one uploaded to it, answered as filepath /file/NAME) */
    class FileHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            readAll(exchange.getRequestBody());
            File file = new File(uploadDir, exchange.getRequestURI().getPath().substring("/file/".length()));
            if (!"GET".equals(exchange.getRequestMethod()) || !uploadDir.equals(file.getParentFile()) || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] out = Files.readAllBytes(file.toPath());
            String type = java.net.URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(out));
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        }
    }

    class UploadHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            JSONObject answer = new JSONObject(true);
            if ("POST".equals(exchange.getRequestMethod())) {
                String name = UUID.randomUUID().toString();
                File file = new File(uploadDir, name);
                Files.write(file.toPath(), body.toByteArray());
                uploads.add(body.toByteArray());
                answer.put("filepath", "/file/" + name);
            }
            answer.put("state", 1);
            byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        }
    }
}
