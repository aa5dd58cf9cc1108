/*
 * Logs in to a device over TCP and sends one PTZ command when run as a TimerTask. XMLogin makes up
 * to three attempts, each on a new socket, and keeps the SessionID from a successful JSON reply.
 * runDVR_XM_PTZControl then writes the command built by Util.InitRequestXM_PTZ. When bStop is set,
 * it follows with a stop request and waits for a reply. Socket and streams are shared fields used
 * by both methods and released by CloseConnection after every run.
 */
package com.jalviria.E07;

import android.util.Log;

import com.jalviria.E07.util.Util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Objects;
import java.util.TimerTask;

import org.json.JSONObject;

public class PTZControlThreadForDX  extends TimerTask {

    VacronViewerLive m_MainActivity = null;
    String IPAddress="", stream_Port="";
    int channel = 0;

    long param_Number= 0;
    long param_Preset = 0, param_Tour=0;
    long param_Step= 5;
    boolean XM_login=false;
    String account="admin", password="";
    Socket clientSocket = null;
    InputStream is = null;
    OutputStream os = null;
    String XM_SessionID="";
    /**
     * Passed in the preset slot of the follow-up request that stops the movement.
     */
    int param_Stop = -1;                // -1 停止
    String PTZcommand;
    boolean bStop;

    public PTZControlThreadForDX(VacronViewerLive m_MainActivity, String IPAddress, String stream_port,
                                 String account, String password, int Channel, String PTZcommand, boolean bstop,
                                 long param_Preset, long param_Step, long param_Tour)
    {
        // The default account "admin" with an empty password is kept unless both supplied values
        // are non-empty. A null argument throws NullPointerException here.
        if (!account.equals("") && !password.equals("")) {
            this.account = account;
            this.password = password;
        }

        this.m_MainActivity = m_MainActivity;
        this.IPAddress = IPAddress;
        this.stream_Port = stream_port;
        this.channel = Channel;

        this.PTZcommand = PTZcommand;
        this.param_Preset = param_Preset;
        this.param_Step = param_Step;
        this.param_Tour = param_Tour;

        this.bStop = bstop;
    }

    @Override
    public void run() {

        runDVR_XM_PTZControl();

    }

    void runDVR_XM_PTZControl()
    {
        XM_login = false;

        try {
            if (XMLogin(account,password)) {
                byte[] data = new byte[1024];
                XM_login = true;
                byte[] byPTZ = Util.InitRequestXM_PTZ(XM_SessionID, PTZcommand, channel, param_Number, param_Preset, param_Step, param_Tour);
                os.write(byPTZ);

                Log.i("start", "   " + PTZcommand);

                // With bStop, the stop request follows the move at once, then the task blocks on
                // one read of up to 1024 bytes. Without bStop nothing is read.
                if (bStop) {
                    byPTZ = Util.InitRequestXM_PTZ(XM_SessionID, PTZcommand, channel, param_Number, param_Stop, param_Step, param_Tour);
                    os.write(byPTZ);
                    //等待回應
                    is.read(data, 0, 1024);
                }
            }

           } catch (Exception e) {

            Log.i("runDVR_XM_PTZControl Exception1", e.getMessage());

            try {
                // On failure after login the task still tries to halt the device. It sends the
                // stop request if bStop is set, otherwise the cruise-stop command.
                if ( bStop) {
                    byte[] byPTZ = Util.InitRequestXM_PTZ(XM_SessionID, PTZcommand, channel, param_Number, param_Stop, param_Step, param_Tour);
                    os.write(byPTZ);
                } else {
                    byte[] byPTZ = Util.InitRequestXM_PTZ(XM_SessionID, m_MainActivity.PTZACTION_CRUISE_STOP_DX, channel, param_Number, param_Preset, param_Step, param_Tour);
                    os.write(byPTZ);
                }
            }  catch (Exception e2) {

                Log.i("runDVR_XM_PTZControl Exception2", e.getMessage());
            }
        }

        CloseConnection();
    }
    private boolean XMLogin(String account, String password)
    {
        byte[] data = new byte[1024];
        //連線, 最多嘗試3次
        int nRepeat = 0;
        boolean bl = false;
        // Each attempt closes any socket and streams left from the last one. It then connects with
        // a five-second timeout to stream_Port, or to 34567 when that is empty.
        while (nRepeat<3) {
            nRepeat++;
        try {
            if (clientSocket != null) {
                //關閉
                clientSocket.close();
                clientSocket = null;
            }
            if (is != null) {
                is.close();
                is = null;
            }

            if (os != null) {
                os.close();
                os = null;
            }
             clientSocket = new Socket();
             clientSocket.connect(new InetSocketAddress(IPAddress, Integer.valueOf(stream_Port.equals("")?"34567":stream_Port).intValue()),5000);//timeout=5秒.

             is = clientSocket.getInputStream();
             os = clientSocket.getOutputStream();

            byte[] byLogin = Util.InitRequestXM_Login(account, password);

            os.write(byLogin);//login

            // The reply must arrive in this one read. Its first 20 bytes are skipped as a header
            // and the rest is parsed as JSON. A reply under 20 bytes gives a negative length,
            // throws, and counts as a failed attempt.
            int nbytes = is.read(data, 0, data.length);

            if (nbytes > 0) {
                //不含header
                int offset = 20;
                nbytes -= offset;
                String sData = new String(data, offset, nbytes);
                JSONObject objXM_Login = new JSONObject(sData);
                // A Ret of "100" is taken as success and ends the loop. Any other Ret, an empty
                // read or an exception waits one second before the next try, so three failures
                // return false.
                if (objXM_Login.getString("Ret").compareTo("100") == 0) {
                    bl = true;
                    XM_SessionID = objXM_Login.getString("SessionID");
                    break;
                } else{
                    Thread.sleep(1000);
                }
            } else {
                Thread.sleep(1000);
            }
        }catch (Exception e) {
            Log.i("TAG", "AA01");
            Log.e("TAG", e.getMessage());
            try{Thread.sleep(1000);}catch(Exception e2){}
        }
        }
        return bl;
    }

    /**
     * Shuts down both directions, closes, and nulls the socket; exceptions are only printed.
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
