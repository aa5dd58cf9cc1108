/*
 * Timer task that streams still images for one channel from the device's video port and hands each
 * to the live view. run connects with a 1.5 second timeout and sends a login line carrying the
 * channel number. It then reads into an 8 KB buffer until the stream ends, decoding the bytes
 * before each "$$boundary\r\n" marker as a bitmap for refreshImage at mViewIdx. SetRunning(false),
 * or one frame received in frame mode, makes later runs do nothing.
 */
package com.jalviria.E07;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.TimerTask;

//thread: get screen to bitmap from LexCard

public class GetVideoThreadMotion extends TimerTask {
    /**
     * Checked only at the start of run; clearing it does not stop a read loop already in progress.
     */
    private boolean m_running = false;
    Bitmap m_Bitmap = null;
    VacronViewerLive m_LiveActivity = null;
    SettingsInfo settingsInfo;
    int mViewIdx;
    int mCH;

    public GetVideoThreadMotion(VacronViewerLive activity, int viewIndex, int ch, SettingsInfo settingsInfo) {
        m_LiveActivity = activity;
        this.settingsInfo = settingsInfo;
        m_running = true;
        mViewIdx = viewIndex;
        mCH = ch;
    }

    public void SetParams(Activity activity) {
    }

    public void SetRunning(boolean run) {
        m_running = run;
    }

    // flag : 0 앞에서 시작 1 뒤에서 시작
    // result : index 위치 반환
    private int findfrombuffer(byte[] buffer, int bufferlen, byte[] key, int keylen, int flag) {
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
        if (m_running) {
            int nRead = 0, istart = 0, iend = 0;
            byte[] bufdata = new byte[1024 * 8];
            byte[] cmp = null;
            Socket socket = null;
            InputStream in;
            OutputStream out;

            try {
                socket = new Socket();
                int port = Integer.valueOf(settingsInfo.getPort());
                SocketAddress socketAddress = new InetSocketAddress(settingsInfo.getIP(), port);

                socket.connect(socketAddress, 1500);


                in = socket.getInputStream();

                out = socket.getOutputStream();


                // request: 101^account^password^channel
                String password = settingsInfo.getUserAccount() + "^" + settingsInfo.getUserPassword();
                String header = "101" + "^";
                // Full request is "101^account^password^channel$$boundary\r\n", with the channel
                // taken from mCH.
                String meta = "^" + mCH + "$$boundary\r\n";
                String StatusReq = header + password + meta;
                out.write(StatusReq.getBytes());

                // 데이터 읽기
                nRead = in.read(bufdata, 0, 1024);
                istart = 0;
                while (nRead != -1) {
                    istart = istart + nRead;

                    // Over 7168 buffered bytes with no marker: discard them and refill from index
                    // 0, which keeps each 1024-byte read inside the 8192-byte buffer.
                    if (istart > (1024 * 7))
                        istart = 0;
                    cmp = "$$boundary\r\n".getBytes();
                    // Backward search, so the last marker among the buffered bytes is the one
                    // used.
                    iend = findfrombuffer(bufdata, istart, cmp, cmp.length, 1);
                    if (iend > 0) {
                        // the image data follows a 4 byte header
                        m_Bitmap = BitmapFactory.decodeByteArray(bufdata, 4, iend - 4);
                        // refreshImage receives whatever decodeByteArray returns, which is null
                        // when the bytes do not form a supported image.
                        m_LiveActivity.refreshImage(mViewIdx, m_Bitmap);
                        // bytes after the marker start the next image
                        istart -= iend + cmp.length;
                        // Example: 5000 bytes buffered with the marker at 3000 and a 12-byte
                        // marker leaves istart = 1988, and those 1988 bytes move to the front so
                        // the next read appends after them.
                        System.arraycopy(bufdata, iend + cmp.length, bufdata, 0, istart);
                        // In frame mode one image is enough: running is cleared so later timer
                        // runs skip, and the loop exits so the streams and socket get closed.
                        if (m_LiveActivity.m_bFrameMode) {
                            m_running = false;
                            break;
                        }
                    }
                    nRead = in.read(bufdata, istart, 1024);
                }
                in.close();
                socket.close();

            } catch (Exception e1) {

                // Connect, read and decode errors land here, and the one-second sleep delays this
                // timer thread before it returns.
                Log.d("MobileView", "Exception_GetVideo : " + e1.getMessage());
                e1.printStackTrace();
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            }
        }
    }
}
