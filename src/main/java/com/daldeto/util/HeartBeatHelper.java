/*
 * Holds the bound network service and builds framed protobuf packets. When the service binding
 * delivers a LocalBinder, the helper keeps the service, marks itself connected and asks the
 * service to connect to the server; a disconnect clears both. stopHeartBeat sends an explicit
 * broadcast to NetworkReceiver carrying extra_stop=true.
 */
package com.daldeto.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.protobuf.AbstractMessage;
import com.ixranix.NetworkReceiver;
import com.service.NetworkService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteOrder;

public class HeartBeatHelper {
    static NetworkService service;
    private static boolean connected = false;

    /**
     * Set once, when the class is first loaded.
     */
    public static long startTime = System.currentTimeMillis();

    private static ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((NetworkService.LocalBinder) binder).getService();
            connected = true;
            AppUtils.log("onServiceConnected");
            service.connectToServer();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppUtils.log("onServiceDisconnected");
            connected = false;
            service = null;
        }
    };

    public static void stopHeartBeat(Context context) {
        AppUtils.log("stopHeartBeat");
        Intent intent = new Intent(context, NetworkReceiver.class);
        intent.putExtra("extra_stop", true);
        context.sendBroadcast(intent);
    }

    /**
     * Packet layout: 4-byte length (body + 4), 4-byte uri, protobuf body.
     */
    public static byte[] buildPacket(int protouri, AbstractMessage gm, boolean replypacket) throws IOException {

        int currPacketLen = gm != null ? gm.getSerializedSize() : 0;

        byte[] bytes = new byte[4];
        byte[] bytes1 = new byte[4];
        int uri;
        if (replypacket) {
            // The message id moves up one byte and the low byte marks direction, 0x01 for a
            // request and 0x02 for a reply. For example, protouri 5 sent as a request gives 5 << 8
            // | 1 = 1281; ids of 2^24 or more lose their high bits.
            uri = protouri << 8 | 0x02;
        } else {
            uri = protouri << 8 | 0x01;
        }
        // The length counts the body plus the 4-byte uri but not the length field itself: a
        // 10-byte body gives 14 and an 18-byte packet, and a null message gives 4 and an 8-byte
        // packet.
        AppUtils.writeInt(bytes, 0, currPacketLen + 4, ByteOrder.BIG_ENDIAN);
        AppUtils.writeInt(bytes1, 0, uri, ByteOrder.BIG_ENDIAN);
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        bao.write(bytes);
        bao.write(bytes1);
        if (gm != null) bao.write(gm.toByteArray());

        AppUtils.log("uri=" + uri + ",len=" + (currPacketLen + 4));

        return bao.toByteArray();
    }
}
