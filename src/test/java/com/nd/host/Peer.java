package com.nd.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;

/** A second IM user played by the test: signs in at the stand-ins and talks IMS frames over a socket. */
public final class Peer implements AutoCloseable {

    public final long uid;
    private final Socket socket;
    private final DataOutputStream out;
    private final DataInputStream in;

    /** Registers name at the sign-in stand-in, logs in through it and UAP, and comes online on the IM socket. */
    public Peer(String name, String password) throws Exception {
        // The steps are ordered: register, log in for a ticket, then trade the ticket for uid and
        // sid.
        http("http://auth.example/user", "{\"username\":\"" + name + "\",\"password\":\"" + password + "\"}");
        JSONObject shell = http("http://auth.example/login", "{\"username\":\"" + name + "\",\"password\":\"" + password + "\"}");
        JSONObject uap = http("http://uap.example/login/ticket", "{\"ticket\":\"" + shell.getString("ticket") + "\"}");
        // Set before any frame is sent, since send writes uid into every header.
        uid = uap.getLong("uid");
        socket = new Socket("127.0.0.1", 7779);
        out = new DataOutputStream(socket.getOutputStream());
        in = new DataInputStream(socket.getInputStream());
        byte[] sid = uap.getString("sid").getBytes(StandardCharsets.UTF_8);
        // Sid goes as a 2-byte length followed by its UTF-8 bytes.
        send(117, 0, ByteBuffer.allocate(2 + sid.length).putShort((short) sid.length).put(sid).array());
        // Every reply's short at offset 4, which send always writes as 0, must be 200.
        assertEquals(200, read().getShort(4));
        send(36864, 0, new byte[] {0, 1, 0, 0, 11, 0, 0, 0, 6});
        assertEquals(200, read().getShort(4));
    }

    /** Sends a person-to-person message (cmd 32) of the given type to uid. */
    public void say(long to, int type, String text) throws Exception {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        // Body: 1 type byte, 8-byte recipient, 2-byte length, text; "hi" makes 13 bytes and a
        // 41-byte frame. Texts over 32767 bytes don't fit the length.
        send(32, 1, ByteBuffer.allocate(11 + t.length).put((byte) type).putLong(to).putShort((short) t.length).put(t).array());
    }

    /**
     * Reads frames until one with cmd arrives; returns the whole frame (header at 0, body at 28). Called on
     * the main thread, it runs the app's main looper meanwhile.
     */
    public ByteBuffer await(int cmd) throws Exception {
        FutureTask<ByteBuffer> frame = new FutureTask<>(() -> {
            ByteBuffer got = read();
            // The cmd is masked because cmd values above 32767, such as 36864, read back negative.
            // Frames with other cmds are dropped.
            while ((got.getShort(18) & 0xffff) != cmd) {
                got = read();
            }
            return got;
        });
        // Off the main thread nothing pumps, so the read blocks right here.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            frame.run();
            return frame.get();
        }
        // On the main thread the read runs on a worker while the looper is pumped; if nothing
        // comes in 20 s, the worker stays blocked until close.
        new Thread(frame).start();
        assertTrue("no frame " + cmd, Host.pumpUntil(frame::isDone, 20000));
        return frame.get();
    }

    /** The content of a delivered message (cmd 31). */
    public static String text(ByteBuffer delivered) {
        // The length is the short at 57 and the text starts at 59; the body starts at 28, so 29
        // body bytes come before it.
        byte[] text = new byte[delivered.getShort(57)];
        delivered.position(59);
        delivered.get(text);
        return new String(text, StandardCharsets.UTF_8);
    }

    public void send(int cmd, int seq, byte[] body) throws Exception {
        // The header is 28 bytes: int, short 0, uid, int 0, cmd at 18, seq at 20, body length at
        // 24.
        out.write(ByteBuffer.allocate(28 + body.length).putInt(54328).putShort((short) 0).putLong(uid).putInt(0)
                .putShort((short) cmd).putInt(seq).putInt(body.length).put(body).array());
    }

    private ByteBuffer read() throws Exception {
        byte[] head = new byte[28];
        in.readFully(head);
        // The body length comes from the header's int at offset 24.
        byte[] all = new byte[28 + ByteBuffer.wrap(head).getInt(24)];
        System.arraycopy(head, 0, all, 0, 28);
        in.readFully(all, 28, all.length - 28);
        return ByteBuffer.wrap(all);
    }

    public static JSONObject http(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Writing a body turns the request into a POST; an error status makes getInputStream
        // throw.
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Override
    public void close() throws Exception {
        // Closing the socket closes both streams and ends any blocked await.
        socket.close();
    }
}
