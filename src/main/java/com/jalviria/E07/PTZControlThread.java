/*
 * Sends one PTZ command over a new TCP connection when run as a TimerTask. InitRequest builds a
 * zero-filled 500-byte request with five big-endian header ints, then four little-endian ints for
 * channel mask, command, point and speed. run connects to strServer on the port parsed from
 * strDisplayPort and writes the request without reading a reply. It always closes the connection
 * afterwards.
 */
package com.jalviria.E07;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.TimerTask;

public class PTZControlThread extends TimerTask {

    private final static int ProtocolVersion = 1;
    private final static int VMS_PTZ = 24;
    /**
     * Shared by all instances and incremented once per request, so requests carry 0, 1, 2 and so
     * on.
     */
    private static int TransactionNo = 0;
    VacronViewerLive m_MainActivity = null;
    String strServer;
    String strDisplayPort;
    Socket clientSocket = null;
    InputStream is = null;
    OutputStream os = null;
    int mCH;
    int mCmd;
    int mPoint;
    int mSpeed;

    public PTZControlThread(VacronViewerLive _m_MainActivity, int _ch, int _cmd, int _point, int _speedLevel, String _strServer, String _strDisplayPort) {
        m_MainActivity = _m_MainActivity;
        mCH = _ch;
        mCmd = _cmd;
        mPoint = _point;
        mSpeed = _speedLevel;
        strDisplayPort = _strDisplayPort;
        strServer = _strServer;
    }

    public static byte[] toByteArrayLittleEndian0(int value) {
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.putInt(value);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        byte[] new_array = new byte[bb.capacity()];
        bb.rewind();
        bb.get(new_array);
        return new_array;
    }

    /**
     * Writes the low byte first. Each pass stores the top byte into ret[i], from i=3 down to 0,
     * then shifts left. For example, 258 (0x102) gives {2,1,0,0}.
     */
    private static byte[] toByteArrayLittleEndian(int value) {
        byte[] ret = new byte[4];
        for (int i = 3; i >= 0; i--) {
            ret[i] = Integer.valueOf(value >>> 24).byteValue();
            value <<= 8;
        }
        return ret;
    }

    public static byte[] InitRequest(int ch, int cmd, int point, int speed) {

        byte[] request = new byte[500];
        for (int i = 0; i < 500; i++)
            request[i] = (byte) 0;

        // Header ints use ByteBuffer's default big-endian order. Bytes 0-3 hold the protocol
        // version, 4-7 the code 24, 8-11 the transaction number, 12-15 zero and 16-19 the value
        // 112.
        System.arraycopy(ByteBuffer.allocate(4).putInt(ProtocolVersion).array(), 0, request, 0, 4);
        System.arraycopy(ByteBuffer.allocate(4).putInt(VMS_PTZ).array(), 0, request, 4, 4);
        System.arraycopy(ByteBuffer.allocate(4).putInt(TransactionNo).array(), 0, request, 8, 4);
        System.arraycopy(ByteBuffer.allocate(4).putInt(0).array(), 0, request, 12, 4);
        System.arraycopy(ByteBuffer.allocate(4).putInt(112).array(), 0, request, 16, 4);
        TransactionNo++;

        // The channel is sent as a bit mask: ch 0 gives {1,0,0,0} and ch 3 gives {8,0,0,0}. Java
        // masks the shift count to five bits, so ch 32 gives the same mask as ch 0.
        System.arraycopy(toByteArrayLittleEndian(1 << ch), 0, request, 20, 4);         //Channel

        System.arraycopy(toByteArrayLittleEndian(cmd), 0, request, 24, 4);
        System.arraycopy(toByteArrayLittleEndian(point), 0, request, 28, 4);         //point

        System.arraycopy(toByteArrayLittleEndian(speed), 0, request, 32, 4);
        return request;
    }

    @Override
    public void run() {

        try {
            //連線
            if (clientSocket == null) {
                // A non-numeric port, an unreachable host or a failed write is caught below, and
                // CloseConnection still runs.
                clientSocket = new Socket(strServer, Integer.valueOf(strDisplayPort).intValue());
                is = clientSocket.getInputStream();
                os = clientSocket.getOutputStream();

                byte[] b = InitRequest(mCH, mCmd, mPoint, mSpeed);
                os.write(b);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //關閉連結
        CloseConnection();

    }

    /**
     * Shuts down output, then input, then closes. It nulls the socket so the null check in run
     * would connect again; failures are only printed.
     */
    void CloseConnection() {

        try {

            if (clientSocket != null) {
                clientSocket.shutdownOutput();// 關閉輸出流
                clientSocket.shutdownInput();// 關閉輸入流

                clientSocket.close();
                is = null;
                clientSocket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
