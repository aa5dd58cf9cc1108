/*
 * Streams a recorded time range of one channel from the device over a TCP socket and shows it at
 * the stream's own frame rate. run() builds the FFmpeg decoder only for software decoding, then
 * runNVR_PlayBack drives a three-step parser (boundary line, header lines, frame body) over the
 * socket, reconnecting from the last reported play time when the link drops. Each accepted frame
 * goes either to MediaDecoder or to decodeFrame, which makes a Bitmap through
 * convertFrameToBitmap. Recording is started and stopped from other threads; those calls and the
 * per-frame writers are synchronized on this object, and stopping either converts raw H.264 to MP4
 * or closes the FFmpeg recorder.
 */
package com.jalviria.E07;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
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
import java.util.Date;

import org.bytedeco.ffmpeg.avcodec.AVCodec;
import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avcodec.AVPicture;
import org.bytedeco.ffmpeg.avutil.AVDictionary;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.ffmpeg.global.swscale;
import org.bytedeco.ffmpeg.swscale.SwsContext;
import org.bytedeco.ffmpeg.swscale.SwsFilter;
import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;

/**
 * 回放功能: 向 E07 裝置要 /playback.m4v (與 GetE07DownloadThread 相同的請求與 multipart 格式),
 * 硬解時送給 MediaDecoder, 軟解時以 FFmpeg 解成 Bitmap 交給 VacronViewerPlayBack.refreshImage.
 * 送給 handler 的訊息: 1 狀態("1"連線中,"2"已送出請求), 2 目前時間/結束時間, 3 無法連線,
 * 4 斷線後無法續接, 5 播放到結束時間, 6 影像寬高(建立硬解碼器), 7 15秒內收不到影像.
 */
public class GetE07PlayBackThread extends Thread {
    /**
     * Written by setRunning from another thread and read on each pass of the playback loop, hence
     * volatile; the loop also clears it itself once the end time is reached.
     */
    private volatile boolean m_running=false;
    private VacronViewerPlayBack m_PBActivity = null;

    /**
     * RECONNECT is not a parse step: it falls to the default branch of the switch, which closes
     * the socket so the next pass opens a new connection.
     */
    private final int RECONNECT = 100;
    private final int FIND_NVR_BOUNDARY = 402;
    private final int FIND_NVR_FRAME_SIZE = 403;
    private final int FIND_NVR_FRAME = 404;

    /**
     * Where the parser stands in the current multipart response; reset to FIND_NVR_BOUNDARY on
     * every new connection.
     */
    private int state=FIND_NVR_BOUNDARY;

    private Socket clientSocket = null;
    private InputStream is = null;
    private OutputStream os = null;

    private String Stream_Port="";					// 裝置接受的連線埠號//

    private String Account="";
    private String Password="";

    private String playBack_IPAddress="";		// 回放功能, IP address of the Server//
    private String playBack_StartTime="";		// 回放功能, 開始時間//
    private String playBack_EndTime="";			// 回放功能, 結束時間//
    /**
     * Kept in the yyyy-MM-dd+HH:mm:ss form written by the progress code and sent as the start of
     * each new request, so a reconnect resumes from the last second shown.
     */
    private String currPlayDateTime="";			// 回放功能, 到目前為止所播放到的日期/時間//
    private String orgPlayDateTime="";			// 回放功能, 最初的開始日期/時間//
    private String recordType="";

    /*回放功能*/
    private Handler handler=null;
    private int mCH=0;
    private String recID;
    /**
     * Fixed at construction; it decides whether run() builds the FFmpeg context, which decoder
     * each frame goes to, and whether recording writes raw H.264 or re-encodes bitmaps.
     */
    private boolean canHWDecode = false;
    private MediaDecoder mDecoder = null;
    /**
     * Milliseconds the thread waits after sending message 6, giving the handler time to create the
     * hardware decoder before the first frame is fed to it.
     */
    private final int HWDecoderInitDelayTime = 1200;

    /**
     * Default until an X-Framerate header arrives; it sets the playback pace, the FFmpeg
     * recorder's rate and the MP4 track timing.
     */
    int iVideoFrameRate = 25;

    /*錄影*/
    private volatile boolean isRecording = false;
    private FFmpegFrameRecorder recorder = null;
    private AndroidFrameConverter converter = null;
    FileOutputStream fos=null;
    String h264FileName = "";
    /**
     * Cleared when a raw recording starts, so the .h264 file begins with the first IDR frame
     * written after that point.
     */
    private boolean haveIFrame = false;

    /*軟解*/
    private AVCodecContext c = null;
    private AVFrame picture = null;
    private AVPicture avPicture = null;
    private SwsContext img_convert_ctx = null;
    /**
     * Size the scaler and RGBA picture were built for; a decoded frame of another size makes
     * convertFrameToBitmap rebuild both.
     */
    private int scaleWidth = 0, scaleHeight = 0;

    public GetE07PlayBackThread(VacronViewerPlayBack PBActivity, String ip, String port, String account,
                                String password, String ch, String startTime, String endtime, Handler handler,
                                String orgStartTime, String recordType, boolean canHWDecode, MediaDecoder decoder, String recID) {
        m_PBActivity = PBActivity;
        // The channel text must be an integer or construction throws NumberFormatException;
        // recording file names show this value plus one.
        mCH = Integer.valueOf(ch);
        playBack_StartTime = startTime;
        currPlayDateTime = startTime;
        orgPlayDateTime = orgStartTime;
        playBack_EndTime = endtime;
        Log.i("TAG","currPlayDateTime :"+currPlayDateTime);
        Log.i("TAG","playBack_EndTime :"+playBack_EndTime);

        playBack_IPAddress=ip;
        Stream_Port=port;
        Account=account;
        Password=password;
        this.handler = handler;
        this.recordType = recordType;
        this.canHWDecode = canHWDecode;
        mDecoder = decoder;
        // Set here rather than in run(), so a setRunning(false) before the thread starts keeps the
        // loop from ever connecting.
        m_running=true;
        this.recID = recID;
    }

    /**
     * Called from another thread; stopping closes the socket, so a blocked read throws, the catch
     * sends no failure message because m_running is false, and the loop ends after its one-second
     * pause.
     */
    public void setRunning(boolean running){
        m_running = running;
        Log.i("TAG", "P002 m_running:" + m_running);
        /*關閉連線, 讓讀取中的迴圈離開*/
        if(!running)
            CloseConn1();
    }

    public boolean isRecording() {
        return isRecording;
    }

    public synchronized void startRecordingToFile() {
        // This path is used on Q and earlier; newer releases switch to the public Downloads
        // directory below.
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

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        // Name without extension: device name, local start time and the channel counted from one,
        // so channel index 0 gives the suffix _ch1; .h264 or .mp4 is appended later.
        h264FileName = videoPath + "/" + m_PBActivity.getDeviceName() + "_" + formatter.format(new Date()) + "_ch" + String.valueOf(mCH+1);
        Log.i("TAG","Start Recording:" + h264FileName);

        // Only hardware decoding opens a file here; software decoding opens its MP4 recorder on
        // the first decoded bitmap, in recordBitmap.
        if(canHWDecode) {
            /*硬解: 存原始 H264, 停止時轉成 MP4*/
            try {
                // If opening fails, fos stays null and wirteToH264File then writes nothing for
                // this recording.
                fos = new FileOutputStream(new File(h264FileName + ".h264"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            haveIFrame = false;
        }
        isRecording = true;
    }

    /**
     * Synchronized with the per-frame writers, so the file is not closed while a frame is being
     * written; a second call returns at once.
     */
    public synchronized void stopRecordingToFile() {
        if(!isRecording)
            return;
        // Cleared first, so a writer that takes the lock afterwards sees false and skips its
        // frame.
        isRecording = false;
        Log.i("TAG","Stop Recording:" + h264FileName);

        if(canHWDecode) {
            saveToMP4();
        }
        else {
            try {
                if(recorder != null) {
                    // stop() finishes the MP4 file; recorder is nulled even when this throws, so
                    // the next recording builds a fresh one.
                    recorder.stop();
                    recorder.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder = null;
        }
    }

    /**
     * A failed initAV only logs: it leaves c or picture null, so decodeFrame returns without doing
     * anything.
     */
    public void run() {
        if(!canHWDecode) {
            if(!initAV()) {
                Log.e("TAG", "initAV fail");
            }
        }

        runNVR_PlayBack();

        /*結束時仍在錄影, 另開執行緒存檔, 以免 interrupt() 中斷存檔*/
        if(isRecording) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    stopRecordingToFile();
                }
            }).start();
        }
        // Runs after the loop has ended, so no decode is still using the FFmpeg context.
        FreeAV();
    }

    /**
     * Every exit path ends in CloseConn1 at the bottom, and each outcome reaches the handler
     * through the message codes listed on the class.
     */
    private void runNVR_PlayBack() {
        int lineSize = 1024;
        byte[] lineBuf = new byte[lineSize];

        byte[] frameBuf = null;
        int contentLen = 0, len, len2=-1, readLen, isPTS = 0;
        // Annex B start code that every accepted frame must begin with.
        byte H264_Signature[] = {0x00, 0x00, 0x00, 0x01};
        byte h264Header[] = new byte[4];

        SimpleDateFormat dateformat = new SimpleDateFormat();
        dateformat.applyPattern("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat();
        sdf2.applyPattern("yyyy-MM-dd+HH:mm:ss");

        /*連線時要找的 Content-Type*/
        String contentType = "video/h264";
        Date startDT=null, endDT=null;

        try {
            // Both times need a yyyy-MM-dd date in characters 0 to 9 and HH:mm:ss in 11 to 18, any
            // one separator between; a shorter or unparsable string sends message 3 and ends
            // playback.
            startDT = dateformat.parse(playBack_StartTime.substring(0,10) + " " + playBack_StartTime.substring(11,19));
            endDT = dateformat.parse(playBack_EndTime.substring(0,10) + " " + playBack_EndTime.substring(11,19));
        } catch(Exception e1) {
            Log.e("TAG", "playBack time:" + e1.getMessage());
            sendMsg(3, null);
            return;
        }

        boolean isConnected = false;		// 曾經連線並送出請求//
        boolean haveKeyFrame = false;		// 連線後已收到 SPS+IDR, 可開始解碼//
        boolean isDecoderCreate = false;
        int iReconnect = 0;
        // Zero until the first request is sent, so the 15-second check cannot fire while the first
        // connection is still being made.
        long iTimeOutDate = 0;				// 最後一次顯示畫面(或連線)的時間//
        long videoTime = 0;
        long lastShowSec = 0;
        // Pacing anchor in ms and frames shown since it; frame n is due at paceStart + n * 1000 /
        // fps.
        long paceStart = 0, paceCount = 0;

        sendMsg(1, "1");
        while (m_running == true) {
            try {
                /*連線後超過15秒仍未取得完整的Frame, 通知畫面*/
                if(iTimeOutDate > 0 && (new Date().getTime() - iTimeOutDate) > 15000) {
                    Log.i("TAG", "PlayBack timeout");
                    sendMsg(7, null);
                    break;
                }

                //Socket connect//
                if(clientSocket==null)
                {
                    // isConnected turns true only after a request was sent, so the first
                    // connection is never counted as a retry.
                    if(isConnected) {
                        /*斷線後由最後播放的時間續接, 連續失敗超過3次就通知畫面*/
                        iReconnect++;
                        // A displayed frame resets iReconnect, so this counts consecutive
                        // rebuilds: the fourth in a row without a frame ends playback.
                        if(iReconnect > 3) {
                            sendMsg(4, null);
                            break;
                        }
                        Log.i("TAG", "續傳:" + currPlayDateTime);
                    }

                    // A new response starts mid-stream, so decoding waits again for an SPS+IDR
                    // frame and pacing restarts.
                    haveKeyFrame = false;
                    paceStart = 0;
                    state=FIND_NVR_BOUNDARY;
                    clientSocket = new Socket();
                    clientSocket.setReceiveBufferSize(1024*200);

                    // The connect waits at most 5 s; afterwards any read blocking 15 s throws,
                    // which the catch turns into a reconnect once a request had been sent.
                    clientSocket.connect(new InetSocketAddress(playBack_IPAddress,
                            Integer.valueOf(Stream_Port)), 5000);
                    clientSocket.setSoTimeout(15000);
                    is = clientSocket.getInputStream();
                    os = clientSocket.getOutputStream();

                    String auth=Account+":"+Password;
                    byte[] encodedAuth = Base64.encode(auth.getBytes(), Base64.NO_WRAP);
                    String encText = new String(encodedAuth);

                    // The request carries the channel, the Base64 account:password and
                    // currPlayDateTime as its start, so after a drop it asks from the last second
                    // reported.
                    byte[] b = GetE07DownloadThread.InitRequest_NVRTI(mCH, playBack_IPAddress, encText, currPlayDateTime, recID);
                    os.write(b);
                    os.flush();

                    Log.i("TAG", "P001, currPlayDateTime:" + currPlayDateTime);
                    isConnected = true;
                    // Only the first request sends status "2" and starts the timeout clock; later
                    // reconnects keep the clock running from the last shown frame.
                    if(iTimeOutDate == 0) {
                        iTimeOutDate = new Date().getTime();
                        sendMsg(1, "2");
                    }
                }

                switch(state) {

                    case FIND_NVR_BOUNDARY:
                        // Skips lines until one contains video/h264; a return of 0 (empty line)
                        // keeps looking and a negative return means the peer closed.
                        len2 = GetE07DownloadThread.SocketRecvLine(is, lineBuf, lineSize);
                        if (len2 > 0) {
                            if (new String(lineBuf).indexOf(contentType) >= 0) {
                                state = FIND_NVR_FRAME_SIZE;
                            }
                            break;
                        }
                        if (len2 == 0)
                            break;

                        Log.i("TAG", "P003 connection lost");
                        state = RECONNECT;
                        break;
                    case FIND_NVR_FRAME_SIZE:
                        // Length and X-PTS are cleared per part, so a part lacking them is skipped
                        // rather than reusing the previous values.
                        contentLen=0;
                        isPTS = 0;
                        //Read packet info//
                        while(true) {
                            // Reads header lines until the empty line that ends them (0) or a lost
                            // connection (negative).
                            len2 = GetE07DownloadThread.SocketRecvLine(is, lineBuf, lineSize);
                            if (len2 <= 0)
                                break;

                            String data= new String(lineBuf);

                            if(data.indexOf("X-PTS:") >= 0){
                                isPTS = 1;
                            }

                            // The value is the text after the first colon, so "X-Framerate: 30"
                            // gives 30; a non-numeric value throws and is handled by the catch
                            // like a connection error.
                            if(data.indexOf("X-Framerate: ") >= 0) {
                                /*可由此得知影像播放速度*/
                                iVideoFrameRate = Integer.parseInt(data.substring(0, len2).split(":")[1].trim());
                            }

                            if (data.indexOf("X-Time:") >= 0) {
                                // X-Time is in seconds; turned into milliseconds it compares with
                                // Date.getTime() for the end check and the progress messages.
                                videoTime = Long.parseLong(data.substring(0, len2).split(":")[1].trim());
                                videoTime = videoTime * 1000;
                            }

                            // The number starts 16 characters after the match, the length of
                            // "Content-Length: ", so "Content-Length: 5120" gives 5120.
                            int lenPos = data.indexOf("Content-Length: ");
                            if (lenPos >= 0)
                                contentLen = Integer.parseInt(data.substring(lenPos + 16, len2).trim());
                        }

                        if (len2 < 0) {
                            state = RECONNECT;
                            break;
                        }

                        /*已播放到結束時間*/
                        if (videoTime > endDT.getTime()) {
                            // A part whose X-Time is past the end time stops playback: message 5
                            // goes out and clearing m_running ends the loop after this pass.
                            Log.i("TAG", "PlayBack finish CH" + mCH);
                            sendMsg(5, null);
                            m_running = false;
                            break;
                        }

                        // A body is read only when the part gave a length and carried X-PTS;
                        // otherwise the parser looks for the next boundary.
                        if (contentLen > 0 && isPTS != 0)
                            state = FIND_NVR_FRAME;
                        else
                            state = FIND_NVR_BOUNDARY;
                        break;
                    case FIND_NVR_FRAME:
                        // Sized exactly to Content-Length; the loop below keeps reading until that
                        // many bytes arrived, since one read may return fewer.
                        frameBuf = new byte[contentLen];
                        readLen = contentLen;
                        len = 0;

                        //Read frame data//
                        while(readLen > 0 && len2 >= 0){
                            len2 = is.read(frameBuf, len, readLen);
                            readLen = readLen - len2;
                            len += len2;
                        }

                        if(len2 < 0)
                        {
                            Log.i("TAG","P004");
                            //判斷是不是連線有無//
                            state = RECONNECT;
                            break;
                        }

                        //Check HeaderSign//
                        for (int i = 0; i < 4; i++)
                            h264Header[i] = frameBuf[i];

                        // Set before the checks, so a rejected frame just moves on to the next
                        // part.
                        state = FIND_NVR_BOUNDARY;
                        // Frames not starting with 00 00 00 01, or shorter than announced, are
                        // dropped without decoding.
                        if (!Arrays.equals(H264_Signature, h264Header) || len != contentLen)
                            break;

                        boolean isDecoded = false;
                        /*連線後由 SPS+IDR 開始解碼*/
                        if (!haveKeyFrame) {
                            // The first frame decoded on each connection must begin with an SPS
                            // and hold an IDR slice; frames before it are skipped.
                            int[] wh = readSPSWidthHeight(frameBuf);
                            if (wh == null || !H264Utils.idrSlice(ByteBuffer.wrap(frameBuf)))
                                break;
                            haveKeyFrame = true;

                            // Hardware path, once per thread: message 6 carries the size, e.g.
                            // {352, 288}, the thread sleeps while the decoder is made, then feeds
                            // this key frame up to 100 times until doDecode accepts it or playback
                            // stops.
                            if (canHWDecode && !isDecoderCreate) {
                                sendMsg(6, wh);
                                Thread.sleep(HWDecoderInitDelayTime);
                                isDecoderCreate = true;
                                for (int i = 0; i < 100 && m_running; i++) {
                                    if (mDecoder.doDecode(frameBuf, len))
                                        break;
                                }
                                // Marks the key frame as already decoded so the shared decode step
                                // below does not feed it twice.
                                isDecoded = true;
                            }
                        }

                        /*依影格速度播放*/
                        if(iVideoFrameRate <= 0) iVideoFrameRate = 25;
                        long now = new Date().getTime();
                        // Restarts pacing when playback falls more than a second behind, so it
                        // does not rush to catch up: at 25 fps frame 10 is due at paceStart+400,
                        // and arriving at paceStart+1500 (1100 ms late) resets the anchor.
                        if (paceStart == 0 || now - (paceStart + paceCount * 1000 / iVideoFrameRate) > 1000) {
                            paceStart = now;
                            paceCount = 0;
                        }
                        long due = paceStart + paceCount * 1000 / iVideoFrameRate;
                        if (due > now)
                            Thread.sleep(due - now);
                        paceCount++;

                        if (!isDecoded) {
                            if (canHWDecode)
                                mDecoder.doDecode(frameBuf, len);
                            else
                                decodeFrame(frameBuf, len);
                        }

                        /*錄影(硬解): 由 IDR 開始存原始 H264*/
                        if (canHWDecode && isRecording)
                            wirteToH264File(frameBuf, len);

                        // A shown frame proves the connection works: the retry counter clears and
                        // the 15-second timeout clock restarts.
                        iReconnect = 0;
                        iTimeOutDate = new Date().getTime();

                        /*每秒通知畫面目前播放的時間, 停止後不再通知*/
                        if (m_running && videoTime / 1000 != lastShowSec && videoTime >= startDT.getTime()) {
                            // Sent once per second of video time and only after the stream reaches
                            // the requested start; the same formatted time is what a reconnect
                            // resumes from.
                            lastShowSec = videoTime / 1000;
                            Date videoDate = new Date();
                            videoDate.setTime(videoTime);
                            currPlayDateTime = sdf2.format(videoDate);
                            sendMsg(2, new String[]{currPlayDateTime, playBack_EndTime});
                        }
                        break;
                    // Reached only from RECONNECT; closing nulls clientSocket, so after the
                    // half-second pause the next pass reconnects.
                    default:
                        /*若沒連接無資料時, 要休息半秒鐘*/
                        CloseConn1();
                        Thread.sleep(500);

                        break;
                }

            } catch(Exception ex) {
                ex.printStackTrace();
                // Any connect, read or parse failure closes the socket; if a request was ever sent
                // the loop retries after one second, otherwise message 3 ends playback, unless a
                // user stop cleared m_running.
                CloseConn1();
                /*第一次就無法連線*/
                if(m_running && !isConnected) {
                    sendMsg(3, null);
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                continue;

            }
        }

        CloseConn1();
    }

    /**
     * Hands the code and payload to the handler's thread; obj is null, a status string, a time
     * pair or a width/height array depending on what.
     */
    private void sendMsg(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /*取得 SPS 中的影像寬高, 不是 SPS 開頭時傳回 null*/
    private int[] readSPSWidthHeight(byte[] buf) {
        try {
            // Looks only at the first NAL unit of the frame; NAL type 7 is a sequence parameter
            // set.
            ByteBuffer buffer = H264Utils.nextNALUnit(ByteBuffer.wrap(buf));
            if (buffer != null) {
                NALUnit nu = NALUnit.read(buffer);
                if (nu.type.getValue() == 7) {
                    SeqParameterSet sps = SeqParameterSet.read(buffer);
                    // Size in 16-pixel macroblocks without cropping: stored values 21 and 17 give
                    // 22*16 = 352 by 18*16 = 288.
                    int w = (sps.pic_width_in_mbs_minus1 + 1) << 4;
                    int h = (sps.pic_height_in_map_units_minus1 + 1) << 4;
                    if (w > 0 && h > 0)
                        return new int[]{w, h};
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Closes and nulls stream and socket; called from this thread and from setRunning, and the
     * null clientSocket is what makes the loop reconnect.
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
     * Returns false at the first step that fails, which leaves c or picture null for decodeFrame's
     * check.
     */
    private boolean initAV() {
        AVCodec codec = avcodec.avcodec_find_decoder(avcodec.AV_CODEC_ID_H264);
        if (codec == null)
            return false;
        c = avcodec.avcodec_alloc_context3(codec);
        if (c == null)
            return false;
        if (avcodec.avcodec_open2(c, codec, (AVDictionary) null) < 0)
            return false;
        picture = avutil.av_frame_alloc();
        // Its pixel buffers are allocated later, in convertFrameToBitmap, once the decoded size is
        // known.
        avPicture = new AVPicture();
        return picture != null;
    }

    /**
     * avPicture buffers exist only alongside the scaler, so they are freed only when
     * img_convert_ctx was created.
     */
    private void FreeAV() {
        if (img_convert_ctx != null) {
            swscale.sws_freeContext(img_convert_ctx);
            img_convert_ctx = null;
            avcodec.avpicture_free(avPicture);
        }
        if (c != null) {
            avcodec.avcodec_free_context(c);
            c = null;
        }
        if (picture != null) {
            avutil.av_frame_free(picture);
            picture = null;
        }
    }

    /*軟解: 解出的畫面轉成 Bitmap 顯示, 錄影時一併寫入 MP4*/
    private void decodeFrame(byte[] h264buffer, int frameLen) {
        if (c == null || picture == null)
            return;
        // Copies the frame into native memory with AV_INPUT_BUFFER_PADDING_SIZE extra zero bytes,
        // which FFmpeg requires after input data.
        BytePointer buffer = new BytePointer(Arrays.copyOf(h264buffer, frameLen + avcodec.AV_INPUT_BUFFER_PADDING_SIZE));
        AVPacket packet = new AVPacket();
        avcodec.av_init_packet(packet);
        packet.data(buffer);
        packet.size(frameLen);
        int[] got_frame = new int[1];

        int res = 0;
        int pos = 0;
        // Each decode call returns the bytes it consumed; the data pointer and size advance by
        // that much until nothing is left or the call returns zero or an error.
        while (res >= 0 && packet.size() > 0) {
            got_frame[0] = 0;
            res = avcodec.avcodec_decode_video2(c, picture, got_frame, packet);
            if (res <= 0)
                break;
            pos += res;
            packet.size(packet.size() - res);
            packet.data(buffer.position(pos));

            // Only calls that complete a picture give a Bitmap; it goes to the screen and, while
            // recording, to the MP4 encoder.
            if (got_frame[0] != 0) {
                Bitmap bitmap = convertFrameToBitmap();
                if (bitmap != null) {
                    m_PBActivity.refreshImage(bitmap);
                    if (isRecording)
                        recordBitmap(bitmap);
                }
            }
        }
        // The native copy is freed on every call, since a new one is made per frame.
        buffer.deallocate();
    }

    private Bitmap convertFrameToBitmap() {
        Bitmap bitmap = null;
        try {
            int width = c.width();
            int height = c.height();
            // Rebuilds the RGBA buffer and scaler only on the first frame or when the decoded size
            // changes.
            if (img_convert_ctx == null || width != scaleWidth || height != scaleHeight) {
                if (img_convert_ctx != null) {
                    swscale.sws_freeContext(img_convert_ctx);
                    avcodec.avpicture_free(avPicture);
                }
                avcodec.avpicture_alloc(avPicture, avutil.AV_PIX_FMT_RGBA, width, height);
                // Converts the decoder's pixel format to RGBA at the same width and height, with
                // no resizing.
                img_convert_ctx = swscale.sws_getContext(width, height, c.pix_fmt(), width, height,
                        avutil.AV_PIX_FMT_RGBA, swscale.SWS_FAST_BILINEAR, (SwsFilter) null, (SwsFilter) null, (double[]) null);
                scaleWidth = width;
                scaleHeight = height;
            }
            swscale.sws_scale(img_convert_ctx, picture.data(), picture.linesize(), 0, height, avPicture.data(), avPicture.linesize());

            // Copies whole rows, linesize(0) bytes each, into the array the Bitmap is filled from.
            int size = avPicture.linesize(0) * height;
            byte[] rgba = new byte[size];
            avPicture.data(0).get(rgba, 0, size);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgba));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /*錄影(軟解): 第一張畫面決定 MP4 的大小*/
    private synchronized void recordBitmap(Bitmap bitmap) {
        // Rechecks isRecording under the lock, since a stop may have run between the caller's
        // check and this point.
        try {
            if (!isRecording)
                return;
            // Built lazily so the MP4 takes the first bitmap's width and height; the rate falls
            // back to 15 when none is positive.
            if (recorder == null) {
                recorder = new FFmpegFrameRecorder(h264FileName + ".mp4", bitmap.getWidth(), bitmap.getHeight());
                recorder.setFormat("mp4");
                recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
                recorder.setPixelFormat(avutil.AV_PIX_FMT_YUV420P);
                recorder.setFrameRate(iVideoFrameRate > 0 ? iVideoFrameRate : 15);
                recorder.start();
                converter = new AndroidFrameConverter();
            }
            recorder.record(converter.convert(bitmap));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "recordBitmap:" + e.getMessage());
        }
    }

    private synchronized void wirteToH264File(byte[] buf, int bufLen) {
        try {
            if(fos != null && isRecording) {
                // Drops frames until one holding an IDR slice, so the file can be decoded from its
                // start.
                if (!haveIFrame) {
                    if (!H264Utils.idrSlice(ByteBuffer.wrap(buf)))
                        return;
                    haveIFrame = true;
                }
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
     * Closes the raw file, wraps it as an H.264 track, writes <name>.mp4 and deletes the .h264
     * file only after that write succeeds.
     */
    private void saveToMP4() {
        File h264File = new File(h264FileName + ".h264");

        try {

            if(fos!=null)
            {
                fos.flush();
                fos.close();
                fos = null;
            }

            if(h264File.exists()) {
                final FileDataSourceImpl fileDataSource = new FileDataSourceImpl(h264File);

                /*矯正影格速度*/
                if(iVideoFrameRate > 30) iVideoFrameRate = 25;
                if(iVideoFrameRate < 5) iVideoFrameRate = 15;
                // Timescale fps*1000 with 1000 ticks per sample gives each frame 1/fps s, e.g. 25
                // fps gives 25000 and 40 ms per frame; above, over 30 became 25 and under 5 became
                // 15.
                H264TrackImpl h264Track = new H264TrackImpl(fileDataSource, "eng", iVideoFrameRate * 1000, 1000);

                Movie mp4Movie = new Movie();

                mp4Movie.addTrack(h264Track);
                Container mp4file = new DefaultMp4Builder().build(mp4Movie);

                Log.i("TAG","mp4FileName:" + h264FileName + ".mp4");
                // A local stream that shadows the field, which was already closed above.
                FileOutputStream fos = new FileOutputStream(new File(h264FileName + ".mp4"));

                mp4file.writeContainer(fos.getChannel());

                fos.close();
                fileDataSource.close();

                h264File.delete();
                Log.i("TAG", "saveToMP4 Success!!");
            }
            else {
                Log.i("TAG", "saveToMP4 filename:" + h264FileName + ".h264 Not Found!!");
            }

        }
        catch(Exception e) {
            e.printStackTrace();
            Log.e("TAG", "saveToMP4:" + e.getMessage());
        }
    }
}
