package com.jalviria.E07;

import android.os.Handler;
import android.view.SurfaceView;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import org.bytedeco.javacpp.PointerPointer;
import org.bytedeco.javacpp.avcodec;
import org.bytedeco.javacpp.avutil;

// 동영상 스트리밍 처리용 쓰레드
public class GetVideoThread extends TimerTask {
    /**
     * Set true by every constructor; SetRunning(false) is the stop signal for the streaming loop.
     */
    private boolean m_running = false;
    VacronViewerLive m_MainActivity = null;
    VacronViewerPlayBack m_PBActivity = null;
    private String m_vehicleId = "";
    boolean isPBCall = false;

    final int FIND_00dcH264            = 1;
    final int FIND_00dcH264_01dcH264   = 2;
    final int FIND_I_FRAME_LEN         = 3;
    final int FIND_P_FRAME_LEN         = 4;
    final int FIND_AUDIO_FRAME_LEN     = 5;
    final int RECONNECT                = 100;

    final int FIND_FRAME_LEN           = 101;

    final int FIND_HEADER              = 201;
    final int FIND_DATA                = 202;

    final int FIND_IPCAM_BOUNDARY_STR  = 301;
    final int FIND_IPCAM_BOUNDARY      = 302;
    final int FIND_IPCAM_FRAME_SIZE    = 303;
    final int FIND_IPCAM_FRAME         = 304;

    final int FIND_NVR_BOUNDARY_STR    = 401;
    final int FIND_NVR_BOUNDARY        = 402;
    final int FIND_NVR_FRAME_SIZE      = 403;
    final int FIND_NVR_FRAME           = 404;

    final int FIND_CLOUD_BOUNDARY_STR  = 501;
    final int FIND_CLOUD_BOUNDARY      = 502;
    final int FIND_CLOUD_FRAME_SIZE    = 503;
    final int FIND_CLOUD_FRAME         = 504;

    final int FIND_PC200_BOUNDARY_STR  = 601;
    final int FIND_PC200_BOUNDARY      = 602;
    final int FIND_PC200_FRAME_SIZE    = 603;
    final int FIND_PC200_FRAME         = 604;

    final int FIND_WIFI_BOUNDARY_STR  = 701;
    final int FIND_WIFI_BOUNDARY      = 702;
    final int FIND_WIFI_FRAME_SIZE    = 703;
    final int FIND_WIFI_FRAME         = 704;

    String DeviceID = "";
    String VehicleID = "";
    String Remote = "";

    List<Map<String, String>> vDvrList = null;
    Map<String, String[] > vGpsMAp = null;
    Map<String, String[] > vGetGPS = null;
    List<String> cloudList = null;
    boolean bGetDeviceList = false;
    boolean bGetDeviceListEnd = false;

    boolean bSetWH = false;

    boolean mFlag = false;

    /**
     * Current parser state; its values are the FIND_* and RECONNECT constants declared above.
     */
    int state = 2;

    Socket clientSocket = null;
    InputStream is = null;
    OutputStream os = null;

    Socket clientSocketXMStreaming = null;
    InputStream isXMStreaming = null;
    OutputStream osXMStreaming = null;

    private boolean bNVR = false;

    avcodec.AVPicture avPicture = null;

    boolean initAV = false;

    private boolean isRecording = false;

    // XiongMeng
    boolean XM_login = false;
    String XM_SessionID = "";
    boolean XM_isShowVideo = false;

    String sMacAddress = "";
    final int resolutionLimit = 450;
    long frameCount = 0L;
    Date d1 = null;
    Date d2 = null;
    long IFrame_DiffTime = 0L;
    int Device_FPS = 0;
    long PFrameCount = 0L;
    int PFrame_Gap = 2;
    boolean isCalFPS = false;
    long IFrameCount = 0L;
    int frameResolution = 0;
    int widthForDxDVR = 352;
    int heightForDxDVR = 288;
    boolean HWDecoder = false;
    private MediaDecoder mDecoder = null;
    private FileOutputStream fos = null;
    private SurfaceView mSurfaceView = null;
    private String h264FileName = "";
    boolean haveIFrame = false;
    int HW_w = 0;
    int HW_h = 0;
    Handler handler = null;
    int HWDecoderInitDelayTime = 1200;

    avcodec.AVCodecContext c = null;
    avutil.AVFrame picture = null;
    PointerPointer pic = null;
    PointerPointer apic = null;
    PointerPointer point2 = null;
    avcodec.AVCodec codec = null;
    private int frames = 0;

    SettingsInfo settingsInfo;
    int mViewIdx;
    int mCH;

    public GetVideoThread(VacronViewerLive m_MainActivity, int mViewIdx, int mCH, SettingsInfo settingsInfo,
            String m_vehicleId) {
        this.m_MainActivity = m_MainActivity;
        m_running = true;
        this.mViewIdx = mViewIdx;
        this.mCH = mCH;
        this.m_vehicleId = m_vehicleId;
        this.settingsInfo = settingsInfo;
        // type 4: NVR
        if (Integer.valueOf(settingsInfo.getType()).intValue() == 4) {
            bNVR = true;
        }
        initAV = initAV();
    }

    /**
     * Unlike the first constructor, this one never sets bNVR or m_vehicleId, so they keep their
     * defaults of false and "".
     */
    public GetVideoThread(VacronViewerLive m_MainActivity, int mViewIdx, int mCH, SettingsInfo settingsInfo,
            boolean mFlag) {
        this.m_MainActivity = m_MainActivity;
        m_running = true;
        this.mViewIdx = mViewIdx;
        this.mCH = mCH;
        this.mFlag = mFlag;
        this.settingsInfo = settingsInfo;
        initAV = initAV();
    }

    /**
     * Playback constructor: m_MainActivity stays null and isPBCall is set, so code paths must
     * check which activity is present.
     */
    public GetVideoThread(VacronViewerPlayBack m_PBActivity, int mCH, SettingsInfo settingsInfo) {
        this.m_PBActivity = m_PBActivity;
        m_running = true;
        this.mCH = mCH;
        isPBCall = true;
        this.settingsInfo = settingsInfo;
        initAV = initAV();
    }

    public boolean isSingleHighResolution() {
        return HWDecoder;
    }

    /**
     * Returns the last recorded hardware-decoder size; both values are 0 until they are set.
     */
    public int[] getSingleHighResolution() {
        return new int[]{HW_w, HW_h};
    }

    public byte[] getMediaCodecImageData() {
        return mDecoder != null ? mDecoder.captureImage() : null;
    }

    /**
     * Releases the hardware decoder at most once; later calls and getMediaCodecImageData see null
     * and do nothing.
     */
    public void setMediaCodecRelease() {
        if (mDecoder != null) {
            mDecoder.release();
            mDecoder = null;
        }
    }

    /**
     * Returns false on any setup failure; the constructors store the result in initAV, and a false
     * value leaves the decoder fields partly filled.
     */
    boolean initAV() {
        avcodec.avcodec_register_all();
        // 28: H.264 decoder
        codec = avcodec.avcodec_find_decoder(28);
        if (codec == null) {
            return false;
        }
        c = avcodec.avcodec_alloc_context3(codec);
        if (c == null) {
            return false;
        }
        // decoder accepts truncated bitstreams
        if ((codec.capabilities() & 8) != 0) {
            c.flags(c.flags() | 0x10000);
        }
        // The context is opened before pix_fmt, width and height are set, so those values are only
        // initial guesses that decoding can overwrite.
        if (avcodec.avcodec_open2(c, codec, point2) < 0) {
            return false;
        }
        // 0: YUV420P
        c.pix_fmt(0);
        c.width(352);
        c.height(288);
        picture = avutil.av_frame_alloc();
        // avPicture is created before the null check on picture, so a failed frame allocation
        // still leaves avPicture set while initAV returns false.
        avPicture = new avcodec.AVPicture();
        if (picture == null) {
            return false;
        }
        pic = new PointerPointer<>(picture);
        apic = new PointerPointer<>(avPicture);
        return true;
    }

    public void SetRunning(boolean m_running) {
        this.m_running = m_running;
    }

    // Returns the offset of pattern in buffer, or -1; direction 0 scans forward, otherwise backward.
    private int findfrombuffer(byte[] buffer, int bufferLen, byte[] pattern, int patternLen, int direction) {
        if (direction == 0) {
            for (int pos = 0; pos <= bufferLen - patternLen; pos++) {
                // The inner loop stops at the first mismatched byte, and a hit is reported only
                // once the last pattern byte has matched; a patternLen of 0 never reports a match.
                for (int k = 0; k < patternLen && buffer[pos + k] == pattern[k]; k++) {
                    if (k == patternLen - 1) {
                        return pos;
                    }
                }
            }
        } else {
            // Backward scan starts at the last position where the whole pattern still fits, so the
            // match returned is the last occurrence; if patternLen exceeds bufferLen neither loop
            // runs and -1 is returned.
            for (int pos = bufferLen - patternLen; pos >= 0; pos--) {
                for (int k = 0; k < patternLen && buffer[pos + k] == pattern[k]; k++) {
                    if (k == patternLen - 1) {
                        return pos;
                    }
                }
            }
        }
        return -1;
    }

    // int -> 4 bytes, little endian
    private static byte[] toByteArray2(int value) {
        byte[] bytes = new byte[4];
        // Despite the existing note, this writes big-endian order (most significant byte first):
        // bytes[0] gets the top byte, 0x01020304 gives {0x04,0x03,0x02,0x01}, i.e. little-endian;
        // value is shifted left each round so bytes[3] receives the least significant byte.
        for (int idx = 3; idx >= 0; idx--) {
            bytes[idx] = Integer.valueOf(value >>> 24).byteValue();
            value <<= 8;
        }
        return bytes;
    }

    // 4 bytes, little endian -> int
    public static int toInt2(byte[] bytes) {
        int value = 0;
        // Reads bytes[3] first as the most significant byte, so this is the exact inverse of
        // toByteArray2; only the first four bytes are read and a shorter array throws.
        for (int idx = 3; idx >= 0; idx--) {
            value = value << 8 | bytes[idx] & 0xff;
        }
        return value;
    }

    // XiongMeng REQUEST
    private static int TransactionNo = 0;
    public static byte[] InitRequestXM_Login(String user, String password) {
        // An empty user or password falls back to user "admin" with an empty password; a null
        // argument throws before this check.
        if(user.equals("") || password.equals("")) {
            user = "admin";
            password = "";
        }
        int PacketSize = 500;
        byte[] SendPacket = new byte[PacketSize];
        // New Java arrays are already zeroed; this loop only makes the zero padding explicit.
        for (int i = 0; i < PacketSize; i++) {
            SendPacket[i] = 0;
        }
        // HEADER(8)
        byte[] byteBuffer = ByteBuffer.allocate(4).put((byte)0xFF).array();
        System.arraycopy(byteBuffer, 0, SendPacket, 0, 1);
        // Version
        byteBuffer = ByteBuffer.allocate(4).put((byte)0x01).array();
        System.arraycopy(byteBuffer, 0, SendPacket, 1, 1);
        // 인덱스
        int sendIDX = TransactionNo;
        byte[] byte32 = toByteArray2(sendIDX);
        // TransactionNo is static and shared by every instance and request type; it is incremented
        // without synchronization, so concurrent builders can send duplicate indexes.
        System.arraycopy(byte32, 0, SendPacket, 8, byte32.length);
        TransactionNo++;
        // Command
        byte[] byte16 = toByteArray2(1000);
        // Only the low two bytes of the four-byte encoding are copied, so command codes must fit
        // in 16 bits.
        System.arraycopy(byte16, 0, SendPacket, 14, 2);
        // JSON 정보 삽입
        String fmt = "%s%s%s%s%s%s%s%s%s%s";
        String JsonData = String.format(fmt, "{",
                " \"EncryptType\" : \"None\",",
                " \"LoginType\" : \"DVRIP-Mobile\",",
                " \"PassWord\" : \"",
                password,
                "\",",
                " \"UserName\" : \"",
                user,
                "\"",
                "}"
        );
        // JSON LENGTH(4)
        byte32 = toByteArray2(JsonData.getBytes().length);
        System.arraycopy(byte32, 0, SendPacket, 16, byte32.length);
        // JSON DATA
        System.arraycopy(JsonData.getBytes(), 0, SendPacket, 20, JsonData.getBytes().length);

        return SendPacket;
    }
    public static byte[] InitRequestXM_KeepAlive(String sessionId) {
        int PacketSize = 500;
        byte[] SendPacket = new byte[PacketSize];
        for (int i = 0; i < PacketSize; i++) {
            SendPacket[i] = 0;
        }
        // HEADER(8)
        byte[] byteBuffer = ByteBuffer.allocate(4).put((byte)0xFF).array();
        System.arraycopy(byteBuffer, 0, SendPacket, 0, 1);
        // Version
        byteBuffer = ByteBuffer.allocate(4).put((byte)0x01).array();
        System.arraycopy(byteBuffer, 0, SendPacket, 1, 1);
        // Session ID
        sessionId = sessionId.replace("0x", "");
        byteBuffer = hexToBytes2(sessionId);
        System.arraycopy(byteBuffer, 0, SendPacket, 4, 4);
        // 인덱스
        int sendIDX = TransactionNo;
        byte[] byte32 = toByteArray2(sendIDX);
        System.arraycopy(byte32, 0, SendPacket, 8, byte32.length);
        TransactionNo++;
        // Command
        byte[] byte16 = toByteArray2(1006);
        System.arraycopy(byte16, 0, SendPacket, 14, 2);
        // JSON 정보 및 세션아이디 삽입
        String fmt = "%s%s%s%s%s%s";
        String JsonData = String.format(fmt, "{",
                " \"Name\" : \"KeepAlive\",",
                " \"SessionID\" : \"0x",
                sessionId,
                "\"",
                "}"
        );
        // JSON LENGTH(4)
        byte32 = toByteArray2(JsonData.getBytes().length);
        System.arraycopy(byte32, 0, SendPacket, 16, byte32.length);
        // JSON DATA
        System.arraycopy(JsonData.getBytes(), 0, SendPacket, 20, JsonData.getBytes().length);

        return SendPacket;
    }
    public static byte[] InitRequestXM_USERS_GET(String sessionId) {
        int PacketSize = 500;
        String fmt = "";
        byte[] SendPacket = new byte[PacketSize];
        for (int i = 0; i < PacketSize; i++) {
            SendPacket[i] = 0;
        }
        // HEADER(8)
        byte[] byteBuffer = ByteBuffer.allocate(4).put((byte)0xFF).array();
        System.arraycopy(byteBuffer, 0, SendPacket, 0, 1);
        // Version
        byteBuffer = ByteBuffer.allocate(4).put((byte)0x01).array();
        System.arraycopy(byteBuffer, 0, SendPacket, 1, 1);
        // Session ID
        sessionId = sessionId.replace("0x", "");
        byteBuffer = hexToBytes2(sessionId);
        System.arraycopy(byteBuffer, 0, SendPacket, 4, 4);
        // 인덱스
        int sendIDX = TransactionNo;
        byte[] byte32 = toByteArray2(sendIDX);
        System.arraycopy(byte32, 0, SendPacket, 8, byte32.length);
        TransactionNo++;
        // Command
        byte[] byte16 = toByteArray2(1472);
        System.arraycopy(byte16, 0, SendPacket, 14, 2);
        // JSON 정보 및 세션아이디 삽입
        fmt = "%s%s%s%s%s";
        String JsonData = String.format(fmt, "{",
                " \"SessionID\" : \"0x",
                sessionId,
                "\"",
                "}"
        );
        // JSON LENGTH(4)
        byte32 = toByteArray2(JsonData.getBytes().length);
        System.arraycopy(byte32, 0, SendPacket, 16, byte32.length);
        // JSON DATA
        System.arraycopy(JsonData.getBytes(), 0, SendPacket, 20, JsonData.getBytes().length);

        return SendPacket;
    }
    public static byte[] InitRequestXM_Logout(String sessionId) {
        int PacketSize = 500;
        String fmt = "";
        byte[] SendPacket = new byte[PacketSize];
        for (int i = 0; i < PacketSize; i++) {
            SendPacket[i] = 0;
        }
        // HEADER(8)
        byte[] byteBuffer = ByteBuffer.allocate(4).put((byte)0xFF).array();
        System.arraycopy(byteBuffer, 0, SendPacket, 0, 1);
        // Version
        byteBuffer = ByteBuffer.allocate(4).put((byte)0x01).array();
        System.arraycopy(byteBuffer, 0, SendPacket, 1, 1);
        // Session ID
        sessionId = sessionId.replace("0x", "");
        byteBuffer = hexToBytes2(sessionId);
        System.arraycopy(byteBuffer, 0, SendPacket, 4, 4);
        // 인덱스
        int sendIDX = TransactionNo;
        byte[] byte32 = toByteArray2(sendIDX);
        System.arraycopy(byte32, 0, SendPacket, 8, byte32.length);
        TransactionNo++;
        // Command
        byte[] byte16 = toByteArray2(1001);
        System.arraycopy(byte16, 0, SendPacket, 14, 2);
        // JSON 정보 및 세션아이디 삽입
        fmt = "%s%s%s%s%s%s";
        String JsonData = String.format(fmt, "{",
                "\"Name\" : \"\",",
                "\"SessionID\" : \"0x",
                sessionId,
                "\"",
                "}"
        );
        // JSON LENGTH(4)
        byte32 = toByteArray2(JsonData.getBytes().length);
        System.arraycopy(byte32, 0, SendPacket, 16, byte32.length);
        // JSON DATA
        System.arraycopy(JsonData.getBytes(), 0, SendPacket, 20, JsonData.getBytes().length);

        return SendPacket;
    }

}
