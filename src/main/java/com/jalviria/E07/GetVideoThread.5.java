package com.jalviria.E07;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.jalviria.E07.util.Util;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Date;
import java.util.TimerTask;
import org.json.JSONObject;

public class GetVideoThread extends TimerTask {
    protected byte[] m_out_bytes;
    private boolean m_running = false;

    int state;
    Socket clientSocket;
    InputStream is;
    OutputStream os;
    Socket clientSocketXMStreaming;
    InputStream isXMStreaming;
    OutputStream osXMStreaming;

    private boolean isRecording;

    boolean XM_login = false ;
    String  XM_SessionID ;
    boolean HWDecoder ;

    private MediaDecoder mDecoder;
    boolean haveIFrame ;
    int HW_w,HW_h ;
    Handler handler ;
    int HWDecoderInitDelayTime  ;

    SettingsInfo settingsInfo ;
    int mViewIdx ;
    int mCH ;
    void runDVR_XM() {
        byte[] byteHeader = new byte[4];
        byte[] byteHeader1 = new byte[1];
        byte[] byteLen = new byte[4];
        byte[] respone_data = new byte[1024];
        byte[] HeaderI = {0x0, 0x0, 0x1, (byte) 0xfc};
        byte[] HeaderI2 = {0x0, 0x0, 0x1, (byte) 0xfd};
        byte[] HeaderI3 = {0x0, 0x0, 0x1, (byte) 0xfa};
        byte[] HeaderP = {0x0, 0x0, 0x1, (byte) 0xfe};
        byte[] HeaderP2 = {0x0, 0x0, 0x1, (byte) 0xf9};
        String startcode = getHexString(new byte[20]);
        String iframe = getHexString(HeaderI3);
        String strsessionsourcecode = "";

        byte[] hearderCh0 = new byte[8];
        byte[] hearderCh1 = new byte[8];

        byte[] widthBytes = new byte[4];
        byte[] heightBytes = new byte[4];

        byte[] havediff = new byte[8];
        byte[] totlen = new byte[4];
        byte[] subheader = new byte[8];

        int framelen = 0;
        byte[] buffer = new byte[1024 * 32];
        byte[] rawData = new byte[1024 * 32];
        long beforetickM = new Date().getTime();
        boolean showvideo = false ;
        boolean haveData = false;
        boolean bFrist = true;
        int sourcelen = 1024 * 32;
        boolean bIFrame = false;
        boolean bPFrame = false;
        // a recognised header whose payload is not a video frame
        boolean bOtherFrame = false;
        int extradata_size = 0;
        int incount = 0;
        int send_count = 1 ;
        boolean decodeFirst = true ;
        String tempsession = "" ;
        DataInputStream dis = null;
        while (m_running) {
            try {

                long tickM = new Date().getTime();

                if (clientSocket == null ) {
                    bFrist = true;
                    state = 2;
                    clientSocket = new Socket();
                    try {

                        clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())), 5000);
                        is = clientSocket.getInputStream();
                        os = clientSocket.getOutputStream();

                        if(XM_login==false) {
                            byte[] out_buf = InitRequestXM_Login(settingsInfo.getUserAccount(),settingsInfo.getUserPassword());
                            os.write(out_buf);
                            int nLen = is.read(respone_data, 0, 1024);
                            if (nLen > 0) {
                                nLen -= 20;

                                String strResponse = new String(respone_data, 20, nLen);
                                JSONObject jsonObjRe = new JSONObject(strResponse);
                                if (jsonObjRe.getString("Ret").compareTo("100") == 0) {
                                    XM_login = true;
                                    XM_SessionID = jsonObjRe.getString("SessionID");
                                    out_buf = InitRequestXM_USERS_GET(XM_SessionID);
                                    os.write(out_buf);
                                    byte[] bytes = new byte[1024 * 20];
                                    boolean bConnect = true ;
                                    int availablelen = 0 ;
                                    int noLogin = 0 ;
                                    nLen = is.read(bytes, 0, 1024 * 20);
                                    if (nLen > 0) {
                                        strResponse = new String(bytes, 20, nLen - 20);
                                        JSONObject ujsonObjRe = null ;
                                        // the reply may arrive in several pieces; wait for a complete JSON body
                                        while((ujsonObjRe = getJosnFormat(strResponse))==null) {
                                            noLogin++ ;
                                            Thread.sleep(50);

                                            availablelen = is.available();
                                            if(availablelen<0 || noLogin>=20)
                                            {
                                                Log.i("runDVR_XM4-1-1", "~~~~~~~~~Josn err~~~~~~~~~~~~~~" + mViewIdx);
                                                bConnect = false ;
                                                break ;
                                            }

                                            nLen += is.read(bytes, nLen, availablelen);
                                            strResponse = new String(bytes, 20, nLen - 20);
                                        }
                                        if(bConnect)
                                        {
                                            showvideo = isShowvideo(ujsonObjRe,settingsInfo.getUserAccount());
                                            if (!showvideo) {
                                                m_running = false;
                                                state = 100;
                                            }
                                        }
                                        else
                                        {
                                            state = 100;
                                        }
                                    } else {
                                        state = 100;
                                    }

                                } else {
                                    state = 100;
                                }

                            }
                        }

                        if (XM_login && showvideo ) {

                            byte[] buf = InitRequestXM_KeepAlive(XM_SessionID);

                            os.write(buf);
                            int nLen = is.read(respone_data, 0, 1024);
                            nLen -= 20;
                            String strResponse = new String(respone_data, 20, nLen);

                            clientSocketXMStreaming = new Socket(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort()));
                            clientSocketXMStreaming.setReceiveBufferSize(102400);
                            clientSocketXMStreaming.setSoTimeout(10000);

                            isXMStreaming = clientSocketXMStreaming.getInputStream();
                            osXMStreaming = clientSocketXMStreaming.getOutputStream();
                            dis = new DataInputStream(isXMStreaming);
                            if(HWDecoder) {
                                buf = InitRequestXM_LiveStreamingClaim(mCH, XM_SessionID,true);
                            }
                            else
                            {
                                buf = InitRequestXM_LiveStreamingClaim(mCH, XM_SessionID,false);
                            }
                            osXMStreaming.write(buf);
                            nLen = isXMStreaming.read(respone_data, 0, 1024);
                            if (nLen > 0) {
                                nLen -= 20;
                                strResponse = new String(respone_data, 20, nLen);
                                if(HWDecoder) {
                                    buf = InitRequestXM_LiveStreamingStart(mCH,XM_SessionID,true);
                                }
                                else
                                {
                                    buf = InitRequestXM_LiveStreamingStart(mCH,XM_SessionID,false);
                                }
                                tempsession = XM_SessionID.substring(2,XM_SessionID.length());
                                byte[] sessionbyte = Util.hexToBytes2(tempsession);
                                hearderCh0[0] = (byte) 0xFF;
                                hearderCh0[1] = (byte) 0x01;
                                hearderCh0[2] = (byte) 0x00;
                                hearderCh0[3] = (byte) 0x00;
                                hearderCh0[4] = sessionbyte[0];
                                hearderCh0[5] = sessionbyte[1];
                                hearderCh0[6] = sessionbyte[2];
                                hearderCh0[7] = sessionbyte[3];

                                hearderCh1[0] = (byte) 0xFF;
                                hearderCh1[1] = (byte) 0x01;
                                hearderCh1[2] = (byte) 0x01;
                                hearderCh1[3] = (byte) 0x00;
                                hearderCh1[4] = sessionbyte[0];
                                hearderCh1[5] = sessionbyte[1];
                                hearderCh1[6] = sessionbyte[2];
                                hearderCh1[7] = sessionbyte[3];
                                int flen = 0 ;
                                if(HWDecoder) {

                                    os.write(buf);

                                    flen = is.read(respone_data, 0, 20);
                                }
                                else
                                {

                                    osXMStreaming.write(buf);

                                    flen = isXMStreaming.read(respone_data, 0, 20);
                                }


                                if (flen == 20) {
                                    byte[] respone_data2 = new byte[8];
                                    System.arraycopy(respone_data, 0, respone_data2, 0, 8);
                                    strsessionsourcecode = getHexString(respone_data2);

                                }
                                else {
                                    state = 100;
                                }
                            } else
                            {
                                state = 100;
                            }

                        }
                        bFrist = true;

                    } catch (Exception e) {
                        e.printStackTrace();
                        XM_login = false ;
                        CloseConnection();
                        try {
                            Thread.sleep(2000);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        continue;

                    }
                }

                if(!HWDecoder)
                {
                    switch (state) {
                        case 2:
                        {
                            // the frame buffer is reallocated for every frame in this mode
                            buffer = null;
                            int nLen = isXMStreaming.read(byteHeader1, 0, 1);
                            if (nLen == 1) {
                                // slide the last four received bytes to look for a frame header
                                for (int i = 0; i < 3; i++) {
                                    byteHeader[i] = byteHeader[i + 1];
                                }
                                byteHeader[3] = byteHeader1[0];
                                if (Arrays.equals(byteHeader, HeaderI)) {
                                    state = 3;
                                    haveData = true;
                                } else if (Arrays.equals(byteHeader, HeaderI2)) {
                                    state = 4;
                                    haveData = true;
                                }
                            } else if (nLen < 0) {
                                state = 100;
                            }
                            break;
                        }
                        case 5:
                        {
                            int nLen = isXMStreaming.read(respone_data, 0, 2);
                            if (nLen == 2) {
                                nLen = isXMStreaming.read(byteLen, 0, 2);
                                if(nLen<0)
                                {
                                    state = 100;
                                    break;
                                }
                                framelen = toInt2(byteLen);
                                m_out_bytes = new byte[framelen];
                                int templen = framelen;

                                while (templen > 0 && nLen >= 0) {
                                    nLen = dis.read(m_out_bytes, 0, framelen);
                                    templen -= nLen;
                                }
                                if(nLen<0)
                                {
                                    state = 100;
                                }
                                else {
                                    processAudioBuffer(m_out_bytes);
                                }
                                state = 2;
                            } else {
                                state = 100;
                            }
                            break;
                        }
                        case 4:
                        {
                            int nLen = isXMStreaming.read(byteLen, 0, 4);
                            if (nLen < 0) {
                                state = 100;
                                break ;
                            }
                            framelen = toInt2(byteLen);
                            buffer = new byte[framelen+1024];
                            int templen = framelen;
                            int alen = 0;
                            int readlen = 0;

                            while (templen > 0 && nLen >= 0) {
                                nLen = isXMStreaming.read(buffer, alen, templen);
                                readlen += nLen;
                                String strHex = getHexString(buffer);
                                int pos = strHex.indexOf(strsessionsourcecode);
                                boolean skipFrame = false;
                                if (pos <= 0) {

                                    pos = strHex.indexOf(iframe);
                                    if (pos > 0) {
                                        skipFrame = true;
                                    }
                                }
                                // strip the 20-byte packet headers embedded in the frame data
                                while (!skipFrame && pos > 0 && strHex.length() >= (startcode.length() + pos)) {
                                    strHex = strHex.substring(0, pos) + strHex.substring(pos + startcode.length(), strHex.length());
                                    nLen -= 20 ;
                                    readlen -= 20;
                                    pos = strHex.indexOf(strsessionsourcecode);
                                    if (pos <= 0) {
                                        pos = strHex.indexOf(iframe);
                                        if (pos > 0) {
                                            skipFrame = true;
                                        }
                                    }
                                }
                                if (skipFrame) {
                                    haveData = false;
                                    break;
                                }
                                buffer = hexStringToByteArray(strHex);
                                templen = framelen - readlen;
                                alen += nLen;
                            }
                            if (nLen >= 0 && haveData) {
                                if (alen > 0 && alen == framelen && bFrist == false) {
                                    UpdateFrame(buffer, alen);
                                }
                                state = 2;
                            } else {
                                state = 100;
                            }
                            break;

                        }
                        case 3:
                        {
                            int nLen = isXMStreaming.read(respone_data, 0, 8);
                            if(nLen!=8)
                            {
                                state = 100 ;
                                break;
                            }
                            widthBytes[0] = respone_data[2];
                            widthBytes[1] = 0;
                            widthBytes[2] = 0;
                            widthBytes[3] = 0;

                            int width = Math.abs(Util.toInt2(widthBytes) * 8);

                            heightBytes[0] = respone_data[3];
                            heightBytes[1] = 0;
                            heightBytes[2] = 0;
                            heightBytes[3] = 0;
                            int height = Math.abs(Util.toInt2(heightBytes) * 8);

                            if(bFrist==true && width>0 && height >0 )
                            {
                                setAvCodecContextWH( width,  height);
                                Log.i("TAG", "width:" + width + ", height:" + height);
                                bFrist =false ;
                            }
                            nLen = isXMStreaming.read(byteLen, 0, 4);

                            Thread.sleep(20);
                            if (nLen < 0) {
                                state = 100;
                                break ;
                            }
                            framelen = toInt2(byteLen);

                            buffer = new byte[framelen+1024];
                            int templen = framelen;
                            int alen = 0;
                            int readlen = 0;

                            while (templen > 0 && nLen >= 0) {
                                nLen = isXMStreaming.read(buffer, alen, templen);
                                readlen += nLen;
                                String strHex = getHexString(buffer);
                                int pos = strHex.indexOf(strsessionsourcecode);
                                boolean skipFrame = false;
                                if (pos <= 0) {

                                    pos = strHex.indexOf(iframe);
                                    if (pos > 0) {
                                        skipFrame = true;
                                    }
                                }
                                // strip the 20-byte packet headers embedded in the frame data
                                while (!skipFrame && pos > 0 && strHex.length() >= (startcode.length() + pos)) {
                                    strHex = strHex.substring(0, pos) + strHex.substring(pos + startcode.length(), strHex.length());
                                    nLen -= 20 ;
                                    readlen -= 20;
                                    pos = strHex.indexOf(strsessionsourcecode);
                                    if (pos <= 0) {
                                        pos = strHex.indexOf(iframe);
                                        if (pos > 0) {
                                            skipFrame = true;
                                        }
                                    }
                                }
                                if (skipFrame) {
                                    haveData = false;
                                    break;
                                }
                                buffer = hexStringToByteArray(strHex);
                                templen = framelen - readlen;
                                alen += nLen;
                            }
                            if (nLen >= 0 && haveData) {
                                if (alen > 0 && alen == framelen && bFrist == false) {
                                    UpdateFrame(buffer, alen);
                                }
                                state = 2;
                            } else {
                                state = 100;
                            }
                            break;
                        }
                        default:
                        {
                            XM_login = false;
                            CloseConnection();
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
                else
                {
                    if (state == 100) {
                        Log.i("TAG", "state == RECONNECT");
                    } else if (isXMStreaming.read(havediff, 0, 8) != 8) {
                        XM_login = false;
                        CloseConnection();
                        try {
                            Thread.sleep(300);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (Arrays.equals(havediff, hearderCh0) || Arrays.equals(havediff, hearderCh1)) {

                        isXMStreaming.read(subheader, 0, 8);
                        isXMStreaming.read(totlen, 0, 4);
                        int tempLen = Util.toInt2(totlen);
                        int nLen2 = tempLen;
                        int alen = 0;
                        int nLen3 = 0;
                        while (nLen2 > 0 && nLen3 >= 0) {
                            nLen3 = isXMStreaming.read(rawData, alen, nLen2);
                            nLen2 -= nLen3;
                            alen += nLen3;
                        }
                        if (nLen3 < 0) {
                            XM_login = false;
                            CloseConnection();
                            try {
                                Thread.sleep(300);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // split the packet into frames and collect each frame in buffer
                        alen = 0;
                        while (true) {
                            byteHeader[0] = rawData[alen];
                            byteHeader[1] = rawData[alen + 1];
                            byteHeader[2] = rawData[alen + 2];
                            byteHeader[3] = rawData[alen + 3];

                            if (Arrays.equals(byteHeader, HeaderI)) {
                                if (bFrist == true) {

                                    widthBytes[0] = rawData[alen + 6];
                                    widthBytes[1] = 0;
                                    widthBytes[2] = 0;
                                    widthBytes[3] = 0;

                                    int width = Math.abs(Util.toInt2(widthBytes) * 8);

                                    heightBytes[0] = rawData[alen + 7];
                                    heightBytes[1] = 0;
                                    heightBytes[2] = 0;
                                    heightBytes[3] = 0;
                                    int height = Math.abs(Util.toInt2(heightBytes) * 8);

                                    if (width > 0 && height > 0) {
                                        HW_w = width ;
                                        HW_h = height ;
                                        if(HWDecoder) {
                                            mDecoder.createDecoder(width, height);
                                            Thread.sleep(HWDecoderInitDelayTime);
                                        }
                                        else {
                                            setAvCodecContextWH(width, height);
                                        }
                                        bFrist = false;
                                        decodeFirst = true ;
                                    }
                                }

                                byteLen[0] = rawData[alen + 12];
                                byteLen[1] = rawData[alen + 13];
                                byteLen[2] = rawData[alen + 14];
                                byteLen[3] = rawData[alen + 15];
                                framelen = toInt2(byteLen);

                                if (framelen > sourcelen) {
                                    buffer = new byte[framelen];
                                    sourcelen = framelen;
                                }
                                bIFrame = true;
                                bPFrame = false;
                                bOtherFrame = false;
                                extradata_size = 0;
                                incount = 16;
                            } else if (Arrays.equals(byteHeader, HeaderI2)) {
                                byteLen[0] = rawData[alen + 4];
                                byteLen[1] = rawData[alen + 5];
                                byteLen[2] = rawData[alen + 6];
                                byteLen[3] = rawData[alen + 7];
                                framelen = toInt2(byteLen);

                                if (framelen > sourcelen) {
                                    buffer = new byte[framelen];
                                    sourcelen = framelen;
                                }
                                bIFrame = false;
                                bPFrame = true;
                                bOtherFrame = false;
                                extradata_size = 0;
                                incount = 8;
                            } else if (Arrays.equals(byteHeader, HeaderI3)) {
                                byteLen[0] = rawData[alen + 6];
                                byteLen[1] = rawData[alen + 7];
                                byteLen[2] = 0;
                                byteLen[3] = 0;
                                framelen = toInt2(byteLen);

                                if (framelen > sourcelen) {
                                    buffer = new byte[framelen];
                                    sourcelen = framelen;
                                }
                                bIFrame = false;
                                bPFrame = false;
                                bOtherFrame = true;
                                extradata_size = 0;
                                incount = 8;
                            } else if (Arrays.equals(byteHeader, HeaderP)) {
                                byteLen[0] = rawData[alen + 12];
                                byteLen[1] = rawData[alen + 13];
                                byteLen[2] = rawData[alen + 14];
                                byteLen[3] = rawData[alen + 15];
                                framelen = toInt2(byteLen);

                                if (framelen > sourcelen) {
                                    buffer = new byte[framelen];
                                    sourcelen = framelen;
                                }
                                bIFrame = false;
                                bPFrame = false;
                                bOtherFrame = true;
                                extradata_size = 0;
                                incount = 16;
                            } else if (Arrays.equals(byteHeader, HeaderP2)) {
                                byteLen[0] = rawData[alen + 6];
                                byteLen[1] = rawData[alen + 7];
                                byteLen[2] = 0;
                                byteLen[3] = 0;
                                framelen = toInt2(byteLen);

                                if (framelen > sourcelen) {
                                    buffer = new byte[framelen];
                                    sourcelen = framelen;
                                }
                                bIFrame = false;
                                bPFrame = false;
                                bOtherFrame = true;
                                extradata_size = 0;
                                incount = 8;
                            }

                            if ((!bIFrame && !bPFrame && !bOtherFrame) || tempLen <= 0) {
                                Log.i("TAG", "isFrist:" + bFrist + ",isIFrame:" + bIFrame + ",isPFrame:" + bPFrame + ",left:" + tempLen);
                                break;
                            }

                            int nLen = tempLen - alen - incount;
                            int need = framelen - extradata_size;
                            boolean moreInPacket;
                            if (nLen > need) {
                                System.arraycopy(rawData, incount + alen, buffer, extradata_size, need);
                                alen = alen + need + incount;
                                nLen = need;
                                moreInPacket = true;
                            } else {
                                if (alen > 0) {
                                    System.arraycopy(rawData, incount + alen, buffer, extradata_size, nLen);
                                } else {
                                    System.arraycopy(rawData, incount, buffer, extradata_size, nLen);
                                }
                                moreInPacket = false;
                            }

                            extradata_size += nLen;
                            if (!bFrist && extradata_size == framelen && (bIFrame || bPFrame)) {
                                if(HWDecoder) {
                                    if(decodeFirst)
                                    {
                                        int xx = 0 ;
                                        while (xx < 10000 && mDecoder.doDecode(buffer,extradata_size)==false) {
                                            xx++;
                                        }

                                        decodeFirst = false ;
                                    }
                                    else
                                        mDecoder.doDecode(buffer,extradata_size);
                                    if(send_count==1)
                                    {
                                        Message message = new Message();
                                        message.what = 2;
                                        handler.sendMessage(message);
                                        send_count = 0 ;
                                    }
                                    if(isRecording) {
                                        if (haveIFrame) {
                                            wirteToH264File(buffer, extradata_size);
                                        } else {
                                            if (bIFrame) {
                                                wirteToH264File(buffer, extradata_size);
                                                haveIFrame = true;
                                            }
                                        }
                                    }
                                }
                                else
                                    UpdateFrame(buffer, extradata_size);
                                bIFrame = false;
                                bPFrame = false;
                                bOtherFrame = false;
                            }
                            incount = 0;
                            if (!moreInPacket) {
                                break;
                            }
                        }
                    }
                }

                if (tickM - beforetickM > 30000) {
                    byte[] keeplivebuf = Util.InitRequestXM_KeepAlive(XM_SessionID);
                    os.write(keeplivebuf);
                    is.read(respone_data, 0, 1024);
                    beforetickM = new Date().getTime();
                }

        } catch (Exception ex) {
            ex.printStackTrace();
            XM_login = false;
            CloseConnection();
            try {
                Thread.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        }
        if(mDecoder!=null) {
            mDecoder.release();
            mDecoder = null ;
        }
        CloseConnection();
        FreeAV();
    }
}
