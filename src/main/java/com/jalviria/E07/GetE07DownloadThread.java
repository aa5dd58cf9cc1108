/*
 * Downloads recorded H.264 video for one or two channels from a recorder over a plain socket, then
 * turns it into an MP4 file. Each pass sends an HTTP-style GET with Basic authorization and parses
 * the reply with a state machine: a boundary line, then header lines, then a body of
 * Content-Length bytes. Frames are written to a raw .h264 file, starting at the first IDR slice.
 * When a frame's X-Time passes the end time, mp4parser wraps the file in an MP4 and the raw file
 * is deleted. An inner watchdog thread closes the socket when the main loop has not stamped
 * currDateTime for 20 seconds. After a dropped connection, the download resumes a few seconds
 * before the last kept frame and skips frames until it finds that frame again. Progress, a
 * 15-second no-frame notice and the before/after-save events go to the Handler as message codes 3,
 * 5, 4 and 7.
 */
package com.jalviria.E07;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.jalviria.E07.util.Util;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.H264TrackImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.jcodec.codecs.h264.H264Utils;

/**
 * One instance drives a whole download: run() owns the socket, the parser state and the output
 * file, and the inner watchdog shares the socket fields and the m_running flag with it.
 */
public class GetE07DownloadThread extends Thread {
    /**
     * Loop flag read by both run() and the watchdog; set false by setRunning or once the end time
     * is reached, and set true again between the two passes of a dual download.
     */
    private boolean m_running=false;
    private playBackQuery m_PBActivity = null;

    private final int FIND_00dcH264_01dcH264 = 2;
    /**
     * No switch case handles this value, so it falls into the default branch, which closes the
     * connection and sleeps; the next iteration then reconnects because clientSocket is null.
     */
    private final int RECONNECT = 100;
    private final int FIND_NVR_BOUNDARY_STR = 401;
    private final int FIND_NVR_BOUNDARY = 402;
    private final int FIND_NVR_FRAME_SIZE = 403;
    private final int FIND_NVR_FRAME = 404;

    /**
     * Current parser step; every new connection resets it to FIND_NVR_BOUNDARY, so the starting
     * value is replaced before the switch first runs.
     */
    private int state=FIND_00dcH264_01dcH264;

    private Socket clientSocket = null;
    private InputStream is = null;
    private OutputStream os = null;

    /**
     * Parsed with Integer.valueOf at connect time, so a non-numeric value throws inside the loop
     * and leads to retries.
     */
    private String Stream_Port="";					// 裝置接受的連線埠號//

    private String Account="";
    private String Password="";


    private String playBack_IPAddress="";		// 回放功能, IP address of the Server//
    private String playBack_StartTime="";		// 回放功能, 開始時間//
    private String playBack_EndTime="";			// 回放功能, 結束時間//
    /**
     * Time sent as stime in each request; every reader takes the date from characters 0-10 and the
     * time from 11-19, so the separator at index 10 may be a space, '+' or any other single
     * character.
     */
    private String currPlayDateTime="";			// 回放功能, 到目前為止所播放到的日期/時間//
    private String orgPlayDateTime="";			// 回放功能, 最初的開始日期/時間//

    private int framerate = 23;					// 回放功能, 播放速率//

    private final String STORAGE_QUERY_PACKET_TAG = "STOR";
    private final int QUERY_PB_GET_SEGMENTS = 3;

    /*回放功能*/
    private Handler handler=null;
    /**
     * Channel number sent in the request and used as the index into the eight-slot resume arrays
     * in runNVR_Download; the file name uses mCH+1.
     */
    private int mCH=0;
    boolean isPause = false;
    boolean checkIFrame = true;
    boolean canDecode = false;
    int[] wh = null;

    /**
     * Raw H.264 output, opened lazily by createH264File on the first IDR frame and closed by
     * saveToMP4, setRunning or the end of runNVR_Download.
     */
    FileOutputStream fos=null;
    /**
     * Base name without extension, shared by createH264File and saveToMP4 so both build the same
     * .h264 and .mp4 paths.
     */
    String h264FileName = "";
    /**
     * Overwritten by each X-Framerate header; saveToMP4 clamps it before building the MP4
     * timescale.
     */
    int iVideoFrameRate = 25;

    GetE07DownloadSubThread subThread = null;
    /**
     * Heartbeat in milliseconds, stamped at the top of every loop iteration; a read blocked in the
     * socket stops the stamping, and the watchdog reacts to that.
     */
    long currDateTime = 0;
    boolean isDual = false;
    /**
     * Timestamp prefix in the yyyy-MM-dd_HH-mm-ss pattern, fixed once per run so both channels of
     * a dual download share it and differ only by their _chN suffix.
     */
    private String saveFileNameLead = "";
    /**
     * Set only when a pass reaches the end time; run() checks it to decide whether the second
     * channel of a dual download may start.
     */
    boolean isDownloadFinish = false;

    /**
     * The start time is stored three times: as the fixed origin for progress, as the moving play
     * position used in requests, and as the original value that run() restores before each channel
     * pass.
     */
    public GetE07DownloadThread(playBackQuery PBActivity, String ip, String port, String account,
                                String password, String ch, String startTime, String endtime, Handler handler, boolean isDual,String recID) {
        m_PBActivity = PBActivity;
        mCH = Integer.valueOf(ch);
        playBack_StartTime = startTime;
        currPlayDateTime = startTime;
        orgPlayDateTime = startTime;
        playBack_EndTime = endtime;
        Log.i("TAG","currPlayDateTime :"+currPlayDateTime);
        Log.i("TAG","playBack_EndTime :"+playBack_EndTime);

        playBack_IPAddress=ip;
        Stream_Port=port;
        Account=account;
        Password=password;
        this.handler = handler;
        this.isDual = isDual;
        // Set here so run()'s download loop is entered without a separate start call.
        m_running=true;
        this.recID = recID;
    }

    /**
     * Clears the loop flag and closes the raw file; the socket stays open, so the loop stops once
     * its current read returns or the watchdog closes the connection.
     */
    public void setRunning(boolean running){
        m_running = running;
        Log.i("TAG", "B002 m_running:" + m_running);
        try {
            if(fos!=null)
            {
                fos.close();
                fos = null;
            }
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Reads the first four bytes as a little-endian int, with bs[3] most significant:
     * {0x01,0x00,0x00,0x00} gives 1 and {0x00,0x01,0x00,0x00} gives 256; an array shorter than
     * four bytes throws.
     */
    public static int toInt2(byte[] bs)
    {
        int val=0;
        for(int i=3;i>=0;i--)
        {
            val<<=8;
            val|=bs[i]&0xff;
        }
        return val;
    }

    /**
     * Watchdog that runs while m_running is true, checking the heartbeat once a second.
     */
    public class GetE07DownloadSubThread extends  Thread{
        @Override
        public void run() {
            while(m_running){
                try{
                    // After more than 20 s without a heartbeat, closing the streams makes the
                    // blocked read throw; the main catch then sleeps and reconnects. Because of
                    // the one-second sleep, detection can lag by up to about a second more.
                    if(currDateTime > 0 && (new Date().getTime() - currDateTime) > 20000)
                    {
                        Log.i("TAG","SubThread");
                        CloseConn1();
                    }
                    Thread.sleep(1000);
                } catch(Exception e) {
                }
            }
        }
    }

    /**
     * Starts the watchdog, fixes the file-name prefix, then runs one download pass, or two for a
     * dual download.
     */
    public void run() {
        subThread = new GetE07DownloadSubThread();
        subThread.start();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        Date dt = calendar.getTime();
        saveFileNameLead = formatter.format(dt);

        // Dual mode downloads channel 1 first and channel 0 second, restoring the original start
        // time before each pass. Both passes share the prefix, so they produce _ch2 and _ch1
        // files.
        if(isDual) {
            mCH = 1;
            currPlayDateTime = orgPlayDateTime;
            runNVR_Download();
            mCH = 0;
            currPlayDateTime = orgPlayDateTime;
            // The first pass leaves m_running false when it finishes; it is set true again only if
            // that pass ended normally, so a stop requested during channel 1 also skips channel 0.
            if(isDownloadFinish) {
                m_running = true;
            }
            runNVR_Download();
        }
        else {
            runNVR_Download();
        }

    }

    String recID;
    /**
     * Connects, requests playback from currPlayDateTime, and loops through the boundary, header
     * and frame states until the end time is reached or m_running is cleared. Any exception closes
     * the connection and the next iteration reconnects, resuming from the last kept frame.
     */
    private void runNVR_Download() {
        // Local flags reset on every pass: h264File limits each pass to one file creation, and
        // isSPS stays 1 once the first SPS-led frame has been seen, which enables writing for all
        // later frames.
        int h264File = 0,isSPS = 0,isPTS = 0;
        int lineSize = 1024;
        byte[] lineBuf = new byte[lineSize];

        // Starts at 256 KiB and is replaced by a larger array whenever a Content-Length exceeds
        // it; it is never shrunk.
        int frameSize = 256 * 1024;
        byte[] frameBuf = new byte[frameSize];
        int contentLen = 0, len, len2=-1, readLen;
        // Each signature is a four-byte Annex B start code plus one NAL header byte (0x67 SPS,
        // 0x68 PPS, 0x61 and 0x41 non-IDR slices); a body is accepted only if its first five bytes
        // equal one of them.
        byte H264_SPS_Signature[] = {0x00, 0x00, 0x00, 0x01, 0x67};
        byte H264_PPS_Signature[] = {0x00, 0x00, 0x00, 0x01, 0x68};
        byte H264_a1_Signature[] = {0x00, 0x00, 0x00, 0x01, 0x61};
        byte H264_41_Signature[] = {0x00, 0x00, 0x00, 0x01, 0x41};
        byte h264Header[] = new byte[5];

        SimpleDateFormat dateformat = new SimpleDateFormat();
        dateformat.applyPattern("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss.SSS");
        SimpleDateFormat sdf2 = new SimpleDateFormat();
        // The '+' pattern matches the query form of stime; the request builder still cuts
        // characters 0-10 and 11-19, so this form and the space-separated form both work.
        sdf2.applyPattern("yyyy-MM-dd+HH:mm:ss");

        /*連線時要找的 Content-Type*/
        String contentType = "image/mpeg4";
        int iRetryCount=0;
        /*用于記錄最後一張Frame的畫面*/
        byte btLastIFrame[][] = new byte[8][1024*2];
        int iFrameLen[] = new int[8];
        long videoLongTime[] = new long[8];
        Date startDT=null, endDT=null;
        double totalDT = 0;


        iFrameLen[0] = 0;
        iFrameLen[1] = 0;
        iFrameLen[2] = 0;
        iFrameLen[3] = 0;
        iFrameLen[4] = 0;
        iFrameLen[5] = 0;
        iFrameLen[6] = 0;
        iFrameLen[7] = 0;
        videoLongTime[0] = 0;
        videoLongTime[1] = 0;
        videoLongTime[2] = 0;
        videoLongTime[3] = 0;
        videoLongTime[4] = 0;
        videoLongTime[5] = 0;
        videoLongTime[6] = 0;
        videoLongTime[7] = 0;

        // sConnTime and iconnCnt count reconnects that happen at the same play time; when that
        // count goes above 3, the play time is pushed forward.
        String sConnTime = "";
        // Last progress value reported, so the Handler receives only positive increments within a
        // pass.
        long iVerticalPos = 0;
        int iconnCnt = 0;

        try {
            // Total span in milliseconds; for example, a start of 10:00:00 and an end of 10:10:00
            // give 600000. A parse failure leaves totalDT at 0.
            startDT = dateformat.parse(playBack_StartTime.substring(0,10) + " " + playBack_StartTime.substring(11,19));
            endDT = dateformat.parse(playBack_EndTime.substring(0,10) + " " + playBack_EndTime.substring(11,19));
            totalDT = (endDT.getTime() - startDT.getTime());
        } catch(Exception e1) {
            totalDT = 0;
        }


        // iFindFrame turns 1 once a complete frame is accepted; iTimeOutDate holds the time of the
        // first received line and starts the 15-second no-frame check.
        int iFindFrame = 0;
        long iTimeOutDate = 0;

        long videoTime = 0;

        // 1 while frames replayed after a resume are being skipped until the saved frame is found
        // again.
        int isResumeModel = 0;

        long dDate = 0;
        String tmpDateTime = "";

        // Reset so the second channel of a dual download waits for its own IDR frame before
        // writing.
        haveIFrame = false;
        while (m_running == true) {
            try {
                dDate = (new Date()).getTime();
                currDateTime = dDate;

                if(m_running == false)
                    break;

                //Socket connect//
                if(clientSocket==null)
                {
                    /*接收到中斷的命令時用來判斷是否要連線接續*/
                    if(iFrameLen[mCH] > 0 && videoLongTime[mCH] > 0)
                    {
                        Date dtContinue = new Date();
                        dtContinue.setTime((videoLongTime[mCH] -3) * 1000);
                        currPlayDateTime = sdf2.format(dtContinue);
                        Log.i("TAG", "續傳:" + sdf2.format(dtContinue));
                        isResumeModel = 1;
                    }


                    state=FIND_NVR_BOUNDARY;
                    contentType = "video/h264";
                    clientSocket = new Socket();
                    // The receive buffer of about 200 KB and the 5000 ms connect timeout on the
                    // next line govern how a new connection is opened.
                    clientSocket.setReceiveBufferSize(1024*200);

                    clientSocket.connect(new InetSocketAddress(playBack_IPAddress,
                            Integer.valueOf(Stream_Port)), 5000);
                    is = clientSocket.getInputStream();
                    os = clientSocket.getOutputStream();

                    String auth=Account+":"+Password;
                    // NO_WRAP keeps the Base64 of account:password on one line, so the
                    // Authorization header is not broken by an inserted newline.
                    byte[] encodedAuth = Base64.encode(auth.getBytes(), Base64.NO_WRAP);
                    String encText = new String(encodedAuth);

                    byte[] b = InitRequest_NVRTI(mCH, playBack_IPAddress, encText, currPlayDateTime, recID);
                    // Writes the whole 500-byte buffer, so the request is followed by zero padding
                    // after its blank line.
                    os.write(b);
                    os.flush();

                    Log.i("TAG", "B001, currPlayDateTime:" + currPlayDateTime);
                    contentType = "video/h264";
                    iRetryCount = 0;
                }


                /*連線取得資料後超過15秒仍未取得完整的Frame, 通知畫面*/
                if(iFindFrame == 0 && iTimeOutDate > 0)
                {
                    // Once 15 s have passed since the first data with no accepted frame, message 5
                    // is sent on every loop iteration until a frame is accepted, because
                    // iFindFrame is never reset.
                    if((new Date().getTime() - iTimeOutDate) > 15000) {
                        Message msg = new Message();
                        msg.what = 5;
                        handler.sendMessage(msg);
                    }
                }

                switch(state) {

                    case FIND_NVR_BOUNDARY:
                        // Returns the line length without CR/LF, 0 for a blank line and -1 on end
                        // of stream or error.
                        len2 = SocketRecvLine(is, lineBuf, lineSize);
                        if (len2 > 0) {
                            // 記錄第一次取回資料的時間//
                            if(iTimeOutDate == 0)
                            {
                                iTimeOutDate = new Date().getTime();
                            }

                            // The whole 1024-byte buffer becomes the string, zero padding
                            // included; indexOf still finds the content type within the line read.
                            if (new String(lineBuf).indexOf(contentType) >= 0) {
                                state = FIND_NVR_FRAME_SIZE;
                                iRetryCount = 0;
                            }
                            break;
                        }
                        if (len2 == 0)
                            break;

                        // Each -1 read costs a 500 ms sleep; after six failures in a row (count
                        // above 5), about 3 s, the state becomes RECONNECT and the same-time
                        // counter advances if this play time already caused a reconnect.
                        Log.i("TAG", "C001, iRetryCount:" + iRetryCount);
                        iRetryCount++;
                        Thread.sleep(500);
                        if (iRetryCount > 5) {
                            state = RECONNECT;
                            if (sConnTime.equals(currPlayDateTime))
                                iconnCnt++;
                            sConnTime = currPlayDateTime;
                            iRetryCount = 0;
                        }

                        /*同一時間點一直取不到資料, 將抓取時間往後加一秒*/
                        if (iconnCnt > 3) {
                            if (iFrameLen[mCH] > 0 && videoLongTime[mCH] > 0) {
                                Date dtNext = new Date();
                                dtNext.setTime(videoLongTime[mCH] * 1000);
                                currPlayDateTime = sdf2.format(dtNext);
                            }
                            currPlayDateTime = dateformat.format(dateformat.parse(currPlayDateTime.substring(0,10) + " "
                                    + currPlayDateTime.substring(11,19)).getTime() + 1000);

                            iFrameLen[mCH] = 0;
                            videoLongTime[mCH] = 0;
                            Log.i("TAG", "無法抓取資料, 抓取資料的時間累加1秒!! " + currPlayDateTime);
                            iconnCnt = 0;
                            isResumeModel = 0;
                        }
                        break;
                    // Reads header lines until a blank line (0) or an error (-1); contentLen and
                    // isPTS are reset first so values from the previous frame cannot carry over.
                    case FIND_NVR_FRAME_SIZE:
                        contentLen=0;
                        isPTS = 0;
                        //Read packet info//
                        while(true) {
                            len2 = SocketRecvLine(is, lineBuf, lineSize);
                            if (len2 <= 0)
                                break;

                            String data= new String(lineBuf);

                            if(data.indexOf("X-PTS:") >= 0){
                                isPTS = 1;
                            }


                            if(data.indexOf("X-Framerate: ") >= 0) {
                                /*可由此得知影像播放速度*/
                                iVideoFrameRate = Integer.parseInt(data.substring(0, len2).split(":")[1].trim());
                            }

                            if (data.indexOf("X-Time:") >= 0) {
                                // X-Time holds epoch seconds; multiplying by 1000 gives
                                // milliseconds for Date, and tmpDateTime receives the local-time
                                // string used for ordering and progress.
                                videoTime = Long.parseLong(data.substring(0, len2).split(":")[1].trim());
                                videoTime = videoTime * 1000;

                                Date videoDate = new Date();
                                videoDate.setTime(videoTime);
                                tmpDateTime = dateformat.format(videoDate);
                            }

                            int lenPos = data.indexOf("Content-Length: ");
                            if (lenPos >= 0)
                                contentLen = Integer.parseInt(data.substring(lenPos + 16, len2).trim());
                        }

                        /*已下載到結束時間, 轉存為MP4*/
                        if (videoTime > endDT.getTime()) {
                            if(!isDual || mCH == 0) {
                                Message msg = new Message();
                                msg.what = 4;
                                handler.sendMessage(msg);
                            }
                            Log.i("TAG", "Save MP4 CH" + mCH);
                            saveToMP4();
                            if(!isDual || mCH == 0) {
                                Message msg = new Message();
                                msg.what = 7;
                                handler.sendMessage(msg);
                            }
                            m_running = false;
                            isDownloadFinish = true;
                        }

                        // A body is read only when the headers gave a positive length and included
                        // X-PTS; otherwise the parser returns to the boundary search and the body
                        // bytes are later consumed as lines.
                        if (contentLen > 0 && isPTS != 0)
                            state = FIND_NVR_FRAME;
                        else
                            state = FIND_NVR_BOUNDARY;
                        break;
                    case FIND_NVR_FRAME:
                        if (contentLen > frameSize) {
                            frameSize = contentLen;
                            frameBuf = new byte[frameSize];
                        }

                        readLen = contentLen;
                        len = 0;

                        //Read frame data//
                        while(readLen > 0 && len2 >= 0){
                            len2 = is.read(frameBuf, len, readLen);
                            readLen = readLen - len2;
                            len += len2;
                        }

                        //Check HeaderSign//
                        for (int i = 0; i < 5; i++)
                            h264Header[i] = frameBuf[i];

                        // End of stream during a body is treated as a dropped connection.
                        if(len2 < 0)
                        {
                            Log.i("TAG","F003");
                            //判斷是不是連線有無//
                            state = RECONNECT;
                            break;
                        }

                        if (isResumeModel == 0 && (Arrays.equals(H264_SPS_Signature, h264Header)
                                || (Arrays.equals(H264_a1_Signature, h264Header) ||
                                Arrays.equals(H264_PPS_Signature, h264Header) ||
                                Arrays.equals(H264_41_Signature, h264Header)))
                        ) {
                            // Only a fully read body is used; a short one is logged and dropped.
                            if (len > 0 && len == contentLen) {
                                if (Arrays.equals(H264_SPS_Signature, h264Header))
                                    isSPS = 1;

                                Date startTime = dateformat.parse(tmpDateTime.substring(0,10) + " " + tmpDateTime.substring(11,19));
                                Date endTime = dateformat.parse(currPlayDateTime.substring(0,10) + " " + currPlayDateTime.substring(11,19));

                                if (tmpDateTime != null && !tmpDateTime.equals("")) {

                                    // Only frames at or after the current play time are kept, so
                                    // frames the recorder replays from earlier are dropped; a
                                    // strictly later frame shows progress and clears the same-time
                                    // reconnect counter.
                                    if (startTime.getTime() >= endTime.getTime()) {
                                        if (startTime.getTime() > endTime.getTime()) {
                                            iconnCnt = 0;
                                        }
                                        currPlayDateTime = tmpDateTime;

                                        // Progress fraction of the whole span. For example, a
                                        // frame at 10:03:00 in a 10:00 to 10:10 span gives 0.3,
                                        // reported as 30 in single mode, and as 21 for channel 0
                                        // or 9 for channel 1 in dual mode. The two passes scale to
                                        // 70 and 30 and iVerticalPos restarts per pass, so the
                                        // totals add up to 100.
                                        double elapsedDT = (dateformat.parse(tmpDateTime).getTime() - startDT.getTime());
                                        double videoPos = (elapsedDT / totalDT);

                                        long barPos = 0;

                                        if(isDual) {
                                            if(mCH == 0) {
                                                barPos = Math.round((videoPos * 70));
                                            }
                                            else {
                                                barPos = Math.round((videoPos * 30));
                                            }
                                        }
                                        else {
                                            barPos = Math.round((videoPos * 100));
                                        }
                                        if(barPos > iVerticalPos) {

                                            Message msg = new Message();
                                            msg.what = 3;
                                            // msg.obj carries only the increase since the last
                                            // report, as a string.
                                            msg.obj = String.valueOf((barPos - iVerticalPos));
                                            handler.sendMessage(msg);
                                            iVerticalPos = barPos;
                                        }

                                        // Nothing is written until an SPS-led frame has been seen;
                                        // before the first IDR, each such frame is checked with
                                        // H264Utils.idrSlice, and the first IDR opens the file and
                                        // becomes its first frame.
                                        if(isSPS == 1) {
                                            if(haveIFrame) {
                                                wirteToH264File(frameBuf, len);
                                            }
                                            else {
                                                try {
                                                    boolean isIFrame = H264Utils.idrSlice(ByteBuffer.wrap(frameBuf));
                                                    if(isIFrame) {

                                                        if(h264File == 0) {
                                                            createH264File();
                                                            h264File = 1;
                                                        }

                                                        wirteToH264File(frameBuf, len);
                                                        haveIFrame = true;
                                                    }
                                                } catch(Exception e) {
                                                }
                                            }

                                            /*將目前VIDEO做續傳使用*/
                                            if (len > 1024*2)
                                                System.arraycopy(frameBuf, 0, btLastIFrame[mCH], 0, 1024*2);
                                            else
                                                System.arraycopy(frameBuf, 0, btLastIFrame[mCH], 0, len);

                                            iFrameLen[mCH] = contentLen;
                                            videoLongTime[mCH] = videoTime / 1000;
                                        }
                                    }
                                }
                                // Stops the 15-second no-frame notice for the rest of the pass.
                                iFindFrame = 1;
                            }
                            else {
                                Log.i("TAG","Frame ...");
                            }
                            state = FIND_NVR_BOUNDARY;
                            break;
                        }
                        else {
                            /*判斷是不是還是重覆從原點開始*/


                            if(isResumeModel == 1) {
                                boolean isSamePos = false;
                                if(videoTime / 1000 > videoLongTime[mCH]) {
                                    Log.i("TAG","videoTime > videoLongTime[mCH]");
                                    throw new Exception();
                                }

                                if((contentLen == iFrameLen[mCH]) && (videoLongTime[mCH] == (videoTime / 1000))) {
                                    byte btTemp1[];
                                    byte btTemp2[];
                                    // Compares at most 2048 bytes, because that is all the slot
                                    // keeps; shorter frames compare only contentLen bytes.
                                    if (contentLen > 1024 * 2) {
                                        btTemp1 = new byte[1024*2];
                                        btTemp2 = new byte[1024*2];
                                        System.arraycopy(frameBuf, 0, btTemp1, 0, 1024*2);
                                        System.arraycopy(btLastIFrame[mCH], 0, btTemp2, 0, 1024*2);
                                    } else {
                                        btTemp1 = new byte[contentLen];
                                        btTemp2 = new byte[contentLen];
                                        System.arraycopy(frameBuf, 0, btTemp1, 0, contentLen);
                                        System.arraycopy(btLastIFrame[mCH], 0, btTemp2, 0, contentLen);
                                    }
                                    isSamePos = Arrays.equals(btTemp1, btTemp2);
                                    if(isSamePos) {
                                        Log.i("TAG","找到續傳點!");
                                        isResumeModel = 0;
                                    }
                                }
                            }

                            state = FIND_NVR_BOUNDARY;
                            break;
                        }
                    // Reached for RECONNECT: closing the connection makes the next iteration open
                    // a new one, and the sleep spaces out the attempts.
                    default:
                        /*若沒連接無資料時, 要休息半秒鐘*/
                        CloseConn1();
                        Thread.sleep(500);

                        break;
                }

            } catch(Exception ex) {
                ex.printStackTrace();
                CloseConn1();
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                continue;

            }
        }

        // Closes the connection and the raw file when the pass ends, whether it finished or was
        // stopped.
        CloseConn1();

        try {
            if(fos!=null)
            {
                fos.close();
                fos = null;
            }
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Little-endian decode of the whole array, b[0] least significant; {0x34,0x12} gives 0x1234,
     * and in longer arrays only the first four bytes affect the result.
     */
    public int byteToInt(byte[] b) {
        int targets = 0;
        for (int i = b.length - 1; i >= 0; i--) {
            targets = (targets << 8) | (b[i] & 0xff);
        }
        return targets;
    }

    /**
     * Closes the input, the output and the socket in that order and clears each field; a null
     * clientSocket is what makes runNVR_Download reconnect, and both threads call this.
     */
    private void CloseConn1() {
        try{
            if (is != null) {
                is.close();
                is = null;
            }

            if (os != null) {
                os.close();
                os = null;
            }

            if (clientSocket != null) {
                clientSocket.close();
                clientSocket = null;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the Wi-Fi MAC address as reported by WifiManager with the colons removed, leaving
     * only the hex digits joined together.
     */
    public String getMacAddress(Context context) {
        // wifi mac地址
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String macAddress = info.getMacAddress();
        String macAddress1 = "";
        String[] mac = macAddress.split(":");

        for (String w : mac) {
            macAddress1 += w;
        }

        Log.i("macAddress!!", macAddress1);
        return macAddress1;
    }


    /**
     * 可以将字节数组转换为String<br>
     * 每个字节的数据转换为16进制表示
     *
     * @param bytes 8位字节数组
     * @return 16进制表示的字符串
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }

            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 通用的16进制的字符串转byte数组转换
     *
     * @param hexstring 16进制的字符串数据
     * @return 8位的字节数组
     */
    public static byte[] hexStringToBytes(String hexstring) {
        // Decodes pairs of characters after upper-casing, so "0aFF" gives {0x0A,(byte)0xFF}; an
        // odd final character is ignored, and a character outside 0-9A-F maps to -1 in charToByte
        // and corrupts the byte it belongs to.
        if (hexstring == null || hexstring.equals("")) {
            return null;
        }
        hexstring = hexstring.toUpperCase();
        int length = hexstring.length() / 2;
        char[] hexchars = hexstring.toCharArray();
        byte[] bt = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            bt[i] = (byte) (charToByte(hexchars[pos]) << 4 | charToByte(hexchars[pos + 1]));
        }
        return bt;
    }

    private static byte charToByte(char c) {
        String Bytes = "0123456789ABCDEF";
        return (byte) Bytes.indexOf(c);
    }


    /**
     * Builds the playback GET for the channel at speed 1, with stime as date+time cut from fixed
     * positions and an id parameter only when recID is non-empty. The request is copied into a
     * zero-filled 500-byte array; a longer request makes arraycopy throw.
     */
    static byte[] InitRequest_NVRTI(int ch, String ip, String auth, String currPlayDateTime, String recID) {
        String strReq = "";
        if(recID != null && !recID.equals("")) {
            strReq = "GET /playback.m4v?id=" + recID + "&channel=" + ch + "&speed=1&stime=" + currPlayDateTime.substring(0, 10)
                    + "+" + currPlayDateTime.substring(11, 19) + " HTTP/1.1\r\n"
                    + "Accept: image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, */*\r\n"
                    + "User-Agent: SampleViewer for Android\r\n"
                    + "Authorization: Basic " + auth + "\r\n"
                    + "Host: " + ip + "\r\n"
                    + "Connection: Keep-Alive\r\n"
                    + "\r\n";
        }
        else {
            strReq = "GET /playback.m4v?channel=" + ch + "&speed=1&stime=" + currPlayDateTime.substring(0, 10)
                    + "+" + currPlayDateTime.substring(11, 19) + " HTTP/1.1\r\n"
                    + "Accept: image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, */*\r\n"
                    + "User-Agent: SampleViewer for Android\r\n"
                    + "Authorization: Basic " + auth + "\r\n"
                    + "Host: " + ip + "\r\n"
                    + "Connection: Keep-Alive\r\n"
                    + "\r\n";
        }
        byte aryByte[] = new byte[500];
        for (int i = 0; i < 500; i++) {
            aryByte[i] = 0;
        }

        System.arraycopy(strReq.getBytes(), 0, aryByte, 0, strReq.getBytes().length);

        return aryByte;
    }

    /**
     * Reads one byte at a time so nothing past the newline is consumed. '\r' is skipped, '\n' ends
     * the line and is zeroed, so "Content-Length: 10\r\n" returns 18. A line of lineSize bytes or
     * more returns lineSize and leaves the rest for the next call.
     */
    static int SocketRecvLine(InputStream is, byte[] line, int lineSize) {
        for (int i = 0; i < lineSize; i++)
            line[i] = 0;

        int len=0;

        while(len < lineSize){
            try {
                if(is.read(line, len, 1)<=0)
                    return -1;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TAG", "SocketRecvLine:" + e.getMessage());
                return -1;
            }

            if (line[len] == '\n') {
                line[len] = 0;
                break;
            }
            else if(line[len] != '\r')
                len++;
        }
        return len;
    }

    /**
     * Builds a 32-byte packet: the four-byte tag, then the record id bytes, then the 4-byte
     * encoding of QUERY_PB_GET_SEGMENTS from Util.toByteArray2, with the rest zero. For an 8-byte
     * id the code sits at offsets 12-15, and an id longer than 24 bytes makes arraycopy throw.
     */
    private byte[] PB_GET_SEGMENTS(String recordd_id){

        int packet_size = (4*8);
        byte tmpAry[] = new byte[packet_size];
        for(int i=0; i<packet_size; i++) {
            tmpAry[i] = 0;
        }
        int index = 0;
        System.arraycopy(STORAGE_QUERY_PACKET_TAG.getBytes(), 0, tmpAry, index, STORAGE_QUERY_PACKET_TAG.getBytes().length);
        index += STORAGE_QUERY_PACKET_TAG.getBytes().length;
        System.arraycopy(recordd_id.getBytes(), 0, tmpAry, index, recordd_id.getBytes().length);
        index += recordd_id.getBytes().length;
        System.arraycopy(Util.toByteArray2(QUERY_PB_GET_SEGMENTS), 0, tmpAry, index, 4);

        return tmpAry;
    }

    /**
     * The target directory sits under external storage, or under the public Downloads directory
     * when the SDK is above Q, and is created if missing. The file is named prefix_ch{mCH+1}.h264
     * and is opened only when no file is already open; if opening fails, fos stays null and later
     * writes are skipped.
     */
    private void createH264File() {
        String videoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VacronPlayer/videos";

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q) {
            File downloadsDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS);
            videoPath = downloadsDir.getAbsolutePath() + "/VacronPlayer/videos";
        }
        File fVideoDir = new File(videoPath);

        if (!fVideoDir.exists()) {
            fVideoDir.mkdirs();
        }

        String saveFileName = saveFileNameLead + "_ch"+String.valueOf(mCH+1);

        File h264File = new File(fVideoDir, saveFileName + ".h264");

        if(fos==null)
        {
            h264FileName = saveFileName;
            Log.i("TAG","Create H264 File:" + h264FileName + ".h264");

            try {
                if(fos!=null)
                {
                    fos.close();
                    fos = null;
                }
                fos = new FileOutputStream(h264File);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Flushes after each frame so the file on disk holds every frame written so far.
     */
    private void wirteToH264File(byte[] buf, int bufLen) {
        try {
            if(fos != null) {
                fos.write(buf, 0, bufLen);
                fos.flush();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "wirteToH264File:" + e.getMessage());
        }
    }

    /**
     * Set once the first IDR frame is written; after that, frames are written without the IDR
     * check.
     */
    private boolean haveIFrame = false;
    /**
     * Closes the raw file, parses it as an H.264 track, writes a single-track MP4 with the same
     * base name in the same directory, then deletes the raw file. On any exception the raw file is
     * kept and the method returns after a short sleep.
     */
    private void saveToMP4() {
        String videoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VacronPlayer/videos";

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q) {
            File downloadsDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS);
            videoPath = downloadsDir.getAbsolutePath() + "/VacronPlayer/videos";
        }

        File fVideoDir = new File(videoPath);

        File h264File = new File(fVideoDir, h264FileName + ".h264");

        File resultFile = new File(fVideoDir, h264FileName + ".mp4"); // 最终输出的 mp4 文件

        try {

            if(fos!=null)
            {
                fos.flush();
                fos.close();
                fos = null;
            }

            if(h264File.exists()) {
                final FileDataSourceImpl fileDataSource = new FileDataSourceImpl(h264File);
                H264TrackImpl h264Track = null;

                /*矯正影格速度*/
                if(iVideoFrameRate > 30) iVideoFrameRate = 25;
                if(iVideoFrameRate < 5) iVideoFrameRate = 15;

                // The rate is lowered by rate/45, so 25 gives 25 - 0.556 = 24.444 and a timescale
                // of 24444; with a frame duration of 1000, the track plays at about 24.44 frames
                // per second.
                float rateAdjustment = (iVideoFrameRate / 45.0f);
                float adjustedFrameRate = iVideoFrameRate  - rateAdjustment;
                long timescale = (long)(adjustedFrameRate * 1000);
                Log.i("TAG", "dTmpA1:" + timescale);
                /*設定輸出的MP4*/
                h264Track = new H264TrackImpl(fileDataSource,"eng", timescale, 1000);

                Log.i("TAG","h264FileName:" + videoPath + "/" + h264FileName + ".h264");

                Movie mp4Movie = new Movie();

                mp4Movie.addTrack(h264Track);
                Container mp4file = new DefaultMp4Builder().build(mp4Movie);

                Log.i("TAG","mp4FileName:" + videoPath + "/" + h264FileName + ".mp4");
                // This local stream hides the fos field and writes to the path that resultFile
                // also names.
                FileOutputStream fos = new FileOutputStream(new File(videoPath + "/" + h264FileName + ".mp4"));

                mp4file.writeContainer(fos.getChannel());

                fos.close();
                fileDataSource.close();

                // The raw file is deleted only after the MP4 has been written and both streams are
                // closed.
                h264File.delete();
                Log.i("TAG", "saveToMP4 Success!!");
            }
            else {
                Log.i("TAG", "saveToMP4 filename:" + h264FileName + ".264 Not Found!!");
            }

        }
        catch(Exception e) {
            e.printStackTrace();
            Log.e("TAG", "saveToMP4:" + e.getMessage());
            try {
                Thread.sleep(500);
            }
            catch(Exception e1) {}
        }
    }

    /**
     * Returns the byte as an unsigned value from 0 to 255, so (byte)0xFF gives 255.
     */
    public int byteToInt(byte b){

        int targets = (b)&0xFF ;

        return targets;

    }

}
