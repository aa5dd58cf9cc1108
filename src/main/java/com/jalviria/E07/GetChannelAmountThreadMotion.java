/*
 * Runs as a timer task that logs in to the device's command port, asks for its channel count and
 * keeps the reply for callers to poll. run opens a socket with a 1.5 second connect timeout and
 * sends the login line. It then scans replies with findfrombuffer for the "$$boundary\r\n" end
 * marker, and sends the "102" channel request only after a "201" reply. The parsed count goes to
 * iLexCardChannel, and isGetChannel is raised when the attempt ends, whether it worked or failed,
 * so isGetLexCardChannelEnd and getLexCardChl are meant to be read together.
 */
package com.jalviria.E07;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.TimerTask;

// 채널 수를 요청 하고 응답을 확인
public class GetChannelAmountThreadMotion extends TimerTask {
    DeviceList m_DeviceList = null;
    /**
     * Volatile because run sets it on the timer thread while other threads read it through
     * isGetLexCardChannelEnd.
     */
    volatile boolean isGetChannel = false;

    /**
     * Stays "0" unless a "205^" reply is parsed.
     */
    String iLexCardChannel = "0";
    SettingsInfo settingsInfo;

    public GetChannelAmountThreadMotion(DeviceList activity, SettingsInfo settingsInfo) {
        m_DeviceList = activity;
        this.settingsInfo = settingsInfo;
    }

    // flag : 0 앞에서 시작 1 뒤에서 시작
    // result : index 위치 반환
    private int findfrombuffer(byte[] buffer, int bufferlen, byte[] key, int keylen, int flag) {
        // Compares key byte by byte at each start position; flag 0 scans upward from index 0 and
        // any other flag scans downward from bufferlen - keylen, so the hit is the leftmost or the
        // rightmost match. Returns -1 when nothing matches, including when bufferlen is below
        // keylen. Example: 18 bytes "201^ok$$boundary\r\n" with the 12-byte marker and flag 1
        // starts at 6 and returns 6.
        int i = 0;
        int result = -1;

        if (flag == 0) {
            for (i = 0; i <= bufferlen - keylen; i++) {
                for (int j = 0; j < keylen; j++) {
                    if (buffer[i + j] == key[j]) {
                        if (j == (keylen - 1)) {
                            return i;
                        }
                    } else break;
                }

            }
        } else {
            for (i = bufferlen - keylen; i >= 0; i--) {
                for (int j = 0; j < keylen; j++) {
                    if (buffer[i + j] == key[j]) {
                        if (j == (keylen - 1)) {
                            return i;
                        }
                    } else break;
                }

            }
        }

        return result;
    }

    public void run() {
        int flag = 0, nRead = 0, istart = 0, iend = 0;
        // Each read takes at most 1024 bytes at istart, and istart is reset once it passes 7168,
        // so a read never runs past the 8192-byte end (7168 + 1024 = 8192).
        byte[] bufdata = new byte[1024 * 8];
        byte[] cmp = null;
        int icnt = 0;
        Socket socket = null;

        OutputStream out;
        InputStream in;
        Log.d("MobileView", "GetChAmt Timer running");
        try {
            socket = new Socket();
            int port = Integer.valueOf(settingsInfo.getCmdPort());
            SocketAddress socketAddress = new InetSocketAddress(settingsInfo.getIP(), port);

            socket.connect(socketAddress, 1500);


            in = socket.getInputStream();

            out = socket.getOutputStream();

            /*
             101 : login request (account^password)
             201 : login success.
             202 : login fail.
             */
            String password = settingsInfo.getUserAccount() + "^" + settingsInfo.getUserPassword();
            String header = "101" + "^";
            String meta = "$$boundary\r\n";
            String StatusReq = header + password + meta;
            out.write(StatusReq.getBytes());

            // 데이터 읽기
            flag = 0;
            nRead = in.read(bufdata, 0, 1024);
            istart = 0;
            icnt = 0;
            // Reads are appended at istart until a marker shows up; the first read plus at most
            // nine more, ten in all, bound the wait for the login answer.
            while (nRead != -1) {
                istart = istart + nRead;
                // More than 7168 bytes without a marker: drop them and refill from the start.
                if (istart > (1024 * 7))
                    istart = 0;
                cmp = "$$boundary\r\n".getBytes();
                iend = findfrombuffer(bufdata, istart, cmp, cmp.length, 1);
                // Everything before the marker is one reply, decoded as UTF-8 and judged by its
                // code: 201 ends the loop with flag set, 202 ends it with flag 0 so no channel
                // request is sent, and any other reply is discarded by resetting istart.
                if (iend > 0) {
                    byte[] b = new byte[iend];
                    System.arraycopy(bufdata, 0, b, 0, iend);
                    String strData = new String(b, "UTF-8");
                    if (strData.startsWith("201")) {
                        istart = 0;
                        flag = 1;
                        break;
                    } else if (strData.startsWith("202")) {
                        break;
                    }
                    istart = 0;
                }
                if (icnt < 9) {
                    icnt++;
                    nRead = in.read(bufdata, istart, 1024);
                } else {
                    break;
                }
            }
            if (flag != 0) {
                /*
                 102 : channel amount request
                 205 : reply, channel amount is the field after "205^"
                 */
                header = "102";
                meta = "$$boundary\r\n";
                String req = header + meta;
                out.write(req.getBytes());

                // Reads at istart, which the login loop left at 0 after the 201 reply.
                nRead = in.read(bufdata, istart, 1024);
                icnt = 0;
                while (nRead != -1) {
                    istart = istart + nRead;
                    if (istart > (1024 * 7))
                        istart = 0;
                    cmp = "$$boundary\r\n".getBytes();
                    iend = findfrombuffer(bufdata, istart, cmp, cmp.length, 1);
                    if (iend > 0) {
                        byte[] b = new byte[iend];
                        System.arraycopy(bufdata, 0, b, 0, iend);
                        String strData = new String(b, "UTF-8");
                        if (strData.startsWith("205^")) {
                            // Takes the field between "205^" and the next '^', e.g. "205^16^..."
                            // gives "16"; with no second '^' indexOf returns -1, substring throws,
                            // and the catch leaves the count at "0".
                            String mChannelCnt = strData.substring(4, strData.indexOf("^", 4));
                            Log.i("MobileView", "CH_Amt : " + mChannelCnt);
                            iLexCardChannel = mChannelCnt;
                            break;
                        }
                        istart = 0;
                    }
                    if (icnt < 9) {
                        icnt++;
                        nRead = in.read(bufdata, istart, 1024);
                    } else {
                        break;
                    }
                }
            }
            in.close();
            socket.close();
            // Reached after a normal close, including when login failed or no 205 reply came
            // within ten reads.
            isGetChannel = true;
        } catch (Exception e1) {
            // Counts the attempt as finished on failure too, so isGetLexCardChannelEnd reports it
            // over even after a connect timeout or read error; the one-second sleep then holds
            // this timer thread.
            isGetChannel = true;
            Log.i("MobileView", "Exception_GetChAmt : " + e1.getMessage());
            e1.printStackTrace();
            try {
                if (socket != null) socket.close();
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }
    }

    public boolean isGetLexCardChannelEnd() {
        return isGetChannel;
    }

    public String getLexCardChl() {
        return iLexCardChannel;
    }
}
