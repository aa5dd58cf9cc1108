/*
 * Persists viewer settings as small text files in the app's private files directory, one value per
 * file. Instance methods work on one device: each builds its file name from "Dev_", the current
 * Name and a suffix, so the same key under different names keeps devices separate. Static methods
 * read and write fixed app-wide files, and Name.dat among them records which device the no-arg
 * constructor loads. Every write goes through WriteStringToFile and every read through
 * ReadStringFromFile. Both catch their own errors, so a missing or unreadable value comes back as
 * null rather than as an exception. The fields ending in 0 name older global files, which the
 * no-arg constructor moves into the per-device scheme on first use.
 */
package com.jalviria.E07;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class SettingsInfo {
    /**
     * Numeric device-kind codes; setType stores them as decimal text, so TYPE_DVR48 is written as
     * "1".
     */
    public static final class DeviceType {
        public final static int TYPE_DVR48 = 1;
        public final static int TYPE_DVR_VEHICLE = 2; // Vehicle DVR
        public final static int TYPE_IPCAM_TI = 3;
        public final static int TYPE_NVR_TI = 4;
        public final static int TYPE_DX_DVR = 5;
        public final static int TYPE_PC200_TI = 6;
        public final static int TYPE_CLOUD = 7;
        public final static int TYPE_LEXCARD = 8; // LexCard
        public final static int TYPE_NK100 = 9; // NK100
        public final static int TYPE_WIFI = 10; // Wi-Fi device
    };

    /**
     * Never assigned, so it holds the int default 0, which equals Context.MODE_PRIVATE; files are
     * created private to the app and replaced on each write.
     */
    static int MODE_PRIVATE;
    /**
     * App-wide file names shared by all devices and used only by the static methods.
     */
    static String NAME_FILE_NAME = "Name.dat";
    static String CHANNEL_FILE_NAME = "Channel.dat";
    static String IS_CHANG_DATA_NAME = "ChangData.dat";
    static String VIEW_FOCUS_FILE_NAME = "ViewFocus.dat";
    static String CHANNEL_AMT_FILE_NAME = "ChannelAmt.dat";
    static String AUTODETECTDISPLAY_FILE_NAME = "AutoDetectDisplay.dat";
    /**
     * Older global file names; each getter ending in 0 reads its file and then deletes it.
     */
    String IP_FILE_NAME0 = "IP.dat";
    String PORT_FILE_NAME0 = "Port.dat";
    String CMD_PORT_FILE_NAME0 = "CmdPort.dat";
    String ACCOUNT_FILE_NAME0 = "Account.dat";
    String PASSWORD_FILE_NAME0 = "Password.dat";
    String CHANNEL_SELECT_FILE_NMAE0 = "ChannelSelect.dat";
    String CHANNEL_SHOW_NAME0 = "ChannelShow.dat";
    static String NAME_FILE_AUDIO = "_IsClickAudio.dat";

    /**
     * Device key placed in every per-device file name; "DVR0" gives "Dev_DVR0_IP.dat". Changing it
     * changes which files all instance getters and setters touch.
     */
    String Name = "";

    String GCM = "PushCheck.dat";
    String MainStream = "MainStreamCheck.dat";

    /**
     * A null name falls back to "DVR0"; no files are read or written here.
     */
    public SettingsInfo(String name) {
        Name = name;
        if (Name == null) {
            Name = "DVR0";
        }
    }

    public SettingsInfo() {
        // A null result means Name.dat is missing or unreadable, which this constructor treats as
        // first use.
        Name = getCurrDeviceName();
        if (Name == null) {
            Name = "DVR0";

            // Migration runs before Name.dat is written, so later no-arg constructions find a name
            // and skip this block; by then the legacy files have also been deleted by their
            // readers.
            transferOutOfDateData();

            setCurrDeviceName(Name);
        }
    }

    // Moves settings from the old global files into the per-device files
    private void transferOutOfDateData() {
        // Each legacy getter deletes its file right after reading it, so old values are consumed
        // even when the copy that follows writes nothing.
        String ip = getIP0();
        if (ip != null) {
            // A device type is recorded only when a legacy IP exists, and that device is taken to
            // be TYPE_DVR48.
            setType(Integer
                    .toString(SettingsInfo.DeviceType.TYPE_DVR48));
            setIP(ip);
        }

        String port = getPort0();
        if (port != null) {
            setPort(port);
        }

        String cmdPort = getCmdPort0();
        if (cmdPort != null) {
            setCmdPort(cmdPort);
        }

        String userAccount = getUserAccount0();
        if (userAccount != null) {
            setUserAccount(userAccount);
        }

        String userPassword = getUserPassword0();
        if (userPassword != null) {
            setUserPassword(userPassword);
        }
    }

    /**
     * Moves each per-device file from the old name prefix to the new one, skipping files that do
     * not exist; renameFile catches its own errors, so one failed rename does not stop the others.
     */
    public boolean setName(String name) {
        boolean res;
        try {
            renameFile("Dev_" + Name + "_Type.dat", "Dev_" + name + "_Type.dat");
            renameFile("Dev_" + Name + "_IP.dat", "Dev_" + name + "_IP.dat");
            renameFile("Dev_" + Name + "_Port.dat", "Dev_" + name + "_Port.dat");
            renameFile("Dev_" + Name + "_CmdPort.dat", "Dev_" + name + "_CmdPort.dat");
            renameFile("Dev_" + Name + "_Acc.dat", "Dev_" + name + "_Acc.dat");
            renameFile("Dev_" + Name + "_Pwd.dat", "Dev_" + name + "_Pwd.dat");
            renameFile("Dev_" + Name + "_VehicleID.dat", "Dev_" + name + "_VehicleID.dat");
            renameFile("Dev_" + Name + "_ChannelSelect.dat", "Dev_" + name + "_ChannelSelect.dat");
            renameFile("Dev_" + Name + "_ChannelShow.dat", "Dev_" + name + "_ChannelShow.dat");

            renameFile("Dev_" + Name + "_IsClickVehicleID.dat", "Dev_" + name + "_IsClickVehicleID.dat");
            renameFile("Dev_" + Name + "_DeviceID.dat", "Dev_" + name + "_DeviceID.dat");
            renameFile("Dev_" + Name + "_PushCheck.dat", "Dev_" + name + "_PushCheck.dat");
            renameFile("Dev_" + Name + "_IsClickAudio.dat", "Dev_" + name + "_IsClickAudio.dat");
            // Name changes only after all renames, so the getters keep using the old prefix if
            // anything above throws.
            Name = name;
            res = true;
        } catch (Exception ex) {
            res = false;
        }
        return res;
    }

    /**
     * Each per-device setter replaces the whole content of its Dev_<Name>_<key>.dat file; since
     * WriteStringToFile catches its own errors, the false branch is reached only when something
     * outside that call throws.
     */
    public boolean setSelectChannel(String channel) {
        boolean res;
        try {
            WriteStringToFile("Dev_" + Name + "_ChannelSelect.dat", channel);
            res = true;
        } catch (Exception ex) {
            res = false;
        }
        return res;
    }

    public boolean setShowChannel(String channel) {
        boolean res;
        try {
            WriteStringToFile("Dev_" + Name + "_ChannelShow.dat", channel);
            res = true;
        } catch (Exception ex) {
            res = false;
        }
        return res;
    }

    /**
     * Expects a DeviceType code as decimal text; getType returns the same text back.
     */
    public boolean setType(String type) {
        boolean res;
        try {
            WriteStringToFile("Dev_" + Name + "_Type.dat", type);
            res = true;
        } catch (Exception ex) {
            res = false;
        }
        return res;
    }

    public boolean setIP(String ip) {
        boolean res;
        try {
            WriteStringToFile("Dev_" + Name + "_IP.dat", ip);
            res = true;
        } catch (Exception ex) {
            res = false;
        }
        return res;
    }

    public boolean setPort(String port) {
        boolean res;
        try {
            WriteStringToFile("Dev_" + Name + "_Port.dat", port);
            res = true;
        } catch (Exception ex) {
            res = false;
        }
        return res;
    }

    public boolean setCmdPort(String port) {
        boolean res;
        try {
            WriteStringToFile("Dev_" + Name + "_CmdPort.dat", port);
            res = true;
        } catch (Exception ex) {
            res = false;
        }
        return res;
    }

    public boolean setUserAccount(String userName) {
        boolean res;
        try {
            WriteStringToFile("Dev_" + Name + "_Acc.dat", userName);
            res = true;
        } catch (Exception ex) {
            res = false;
        }
        return res;
    }

    /**
     * Stored the same way as every other value, as the whole file content.
     */
    public boolean setUserPassword(String password) {
        boolean res;
        try {
            WriteStringToFile("Dev_" + Name + "_Pwd.dat", password);
            res = true;
        } catch (Exception ex) {
            res = false;
        }
        return res;
    }

    public boolean setVehicleID(String VehicleID) {
        boolean res;
        try {
            WriteStringToFile("Dev_" + Name + "_VehicleID.dat", VehicleID);
            res = true;
        } catch (Exception ex) {
            res = false;
        }
        return res;
    }

    public boolean setDeviceID(String DeviceID) {
        boolean res;
        try {
            WriteStringToFile("Dev_" + Name + "_DeviceID.dat", DeviceID);
            res = true;
        } catch (Exception ex) {
            res = false;
        }
        return res;
    }

    public boolean setIsClickAudio(String IsClickAudio) {
        boolean res;
        try {
            WriteStringToFile("Dev_" + Name + "_IsClickAudio.dat", IsClickAudio);
            res = true;
        } catch (Exception ex) {
            res = false;
        }
        return res;
    }

    public boolean setIsClickVehicleID(String IsClickVehicleID) {
        boolean res;
        try {
            WriteStringToFile("Dev_" + Name + "_IsClickVehicleID.dat", IsClickVehicleID);
            res = true;
        } catch (Exception ex) {
            res = false;
        }
        return res;
    }

    public boolean setGcm(String GCMInfo) {
        boolean res;
        try {
            WriteStringToFile("Dev_" + Name + "_PushCheck.dat", GCMInfo);
            res = true;
        } catch (Exception ex) {
            res = false;
        }
        return res;
    }

    /**
     * Writes to the key "_MainStreamCheck.dat", which getMainStream reads back.
     */
    public boolean setMainStream(String MainStreamInfo) {
        boolean res;
        try {
            WriteStringToFile("Dev_" + Name + "_MainStreamCheck.dat", MainStreamInfo);
            res = true;
        } catch (Exception ex) {
            res = false;
        }
        return res;
    }

    /**
     * Sets the device that a later no-arg SettingsInfo loads.
     */
    public static boolean setCurrDeviceName(String name) {
        boolean res;
        try {
            WriteStringToFile(NAME_FILE_NAME, name);
            res = true;
        } catch (Exception ex) {
            res = false;
        }
        return res;
    }

    public static boolean setChannel(String channel) {
        boolean res;
        try {
            WriteStringToFile(CHANNEL_FILE_NAME, channel);
            res = true;
        } catch (Exception ex) {
            res = false;
        }
        return res;
    }

    /**
     * Despite the name, this stores the value in ChangData.dat; getIsInitChangData reads it back.
     */
    public static boolean IsInitData(String info) {
        boolean res;
        try {
            WriteStringToFile(IS_CHANG_DATA_NAME, info);
            res = true;
        } catch (Exception ex) {
            res = false;
        }
        return res;
    }

    public static boolean setViewFocus(String channel) {
        boolean res;
        try {
            WriteStringToFile(VIEW_FOCUS_FILE_NAME, channel);
            res = true;
        } catch (Exception ex) {
            res = false;
        }
        return res;
    }

    public static boolean setChannelAmt(String value) {
        boolean res;
        try {
            WriteStringToFile(CHANNEL_AMT_FILE_NAME, value);
            res = true;
        } catch (Exception ex) {
            res = false;
        }
        return res;
    }

    /**
     * Stored as "1" or "0", the form getIsAutoDetectDisplay reads back.
     */
    public static boolean setIsAutoDetectDisplay(boolean value) {
        boolean res;
        String val = "0";
        if (value) {
            val = "1";
        }
        try {
            WriteStringToFile(AUTODETECTDISPLAY_FILE_NAME, val);
            res = true;
        } catch (Exception ex) {
            res = false;
        }
        return res;
    }

    public String getName() {
        return Name;
    }

    /**
     * Per-device getters return null when the file has never been written or cannot be read.
     */
    public String getSelectChannel() {
        return ReadStringFromFile("Dev_" + Name + "_ChannelSelect.dat");
    }

    public String getShowChannel() {
        return ReadStringFromFile("Dev_" + Name + "_ChannelShow.dat");
    }

    public String getType() {
        return ReadStringFromFile("Dev_" + Name + "_Type.dat");
    }

    public String getIP() {
        return ReadStringFromFile("Dev_" + Name + "_IP.dat");
    }

    public String getPort() {
        return ReadStringFromFile("Dev_" + Name + "_Port.dat");
    }

    public String getCmdPort() {
        return ReadStringFromFile("Dev_" + Name + "_CmdPort.dat");
    }

    public String getUserAccount() {
        return ReadStringFromFile("Dev_" + Name + "_Acc.dat");
    }

    public String getUserPassword() {
        return ReadStringFromFile("Dev_" + Name + "_Pwd.dat");
    }

    public String getIsClickAudio() {
        return ReadStringFromFile("Dev_" + Name + "_IsClickAudio.dat");
    }

    public String getGcm() {
        return ReadStringFromFile("Dev_" + Name + "_PushCheck.dat");
    }

    public String getMainStream() {
        return ReadStringFromFile("Dev_" + Name + "_MainStreamCheck.dat");
    }

    public String getIsClickVehicleID() {
        return ReadStringFromFile("Dev_" + Name + "_IsClickVehicleID.dat");
    }

    public String getVehicleID() {
        return ReadStringFromFile("Dev_" + Name + "_VehicleID.dat");
    }

    public String getDeviceID() {
        return ReadStringFromFile("Dev_" + Name + "_DeviceID.dat");
    }

    public static String getCurrDeviceName() {
        return ReadStringFromFile(NAME_FILE_NAME);
    }

    public static String getUserChannel() {
        return ReadStringFromFile(CHANNEL_FILE_NAME);
    }

    public static String getViewFocus() {
        return ReadStringFromFile(VIEW_FOCUS_FILE_NAME);
    }

    public static String getIsInitChangData() {
        return ReadStringFromFile(IS_CHANG_DATA_NAME);
    }

    public static String getUserChannelAmt() {
        return ReadStringFromFile(CHANNEL_AMT_FILE_NAME);
    }

    /**
     * Any content other than exactly "0", including a missing file (null), reads as true, so
     * auto-detect is on by default.
     */
    public static boolean getIsAutoDetectDisplay() {
        String val = ReadStringFromFile(AUTODETECTDISPLAY_FILE_NAME);
        boolean res = true;
        if ("0".equals(val)) {
            res = false;
        }
        return res;
    }

    /**
     * Uses the application context of VacronViewerActivity.mainActivity; any exception, including
     * one from that lookup, is printed and not rethrown, so callers' try blocks never see it.
     */
    private static void WriteStringToFile(String filename, String text) {
        try {
            Context context = VacronViewerActivity.mainActivity
                    .getApplicationContext();
            // Opening the file already truncates it, so a null text, which throws on write, leaves
            // the file empty.
            FileOutputStream fout = context.openFileOutput(filename,
                    MODE_PRIVATE);
            OutputStreamWriter out = new OutputStreamWriter(fout);

            out.write(text);
            out.flush();
            out.close();
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same reading rules as the private overload, but it takes a caller-supplied Context instead
     * of looking one up.
     */
    public static String ReadStringFromFile(String filename, Context context) {
        String ret = null;
        try {
            // At most 50 characters are read; longer content comes back truncated.
            char[] text = new char[50];
            File file = new File(context.getFilesDir(), filename);
            if (!file.exists()) {
                return null;
            }
            FileInputStream input = context.openFileInput(filename);
            InputStreamReader isr = new InputStreamReader(input);
            // A single read call fills the buffer; the slots it does not fill stay 0.
            isr.read(text);
            int len = 0;
            for (int i = 0; i < 50; i++) {
                if (text[i] != 0) {
                    len++;
                }
            }
            ret = String.copyValueOf(text, 0, len);
            isr.close();
            input.close();
        } catch (Exception ex) {
            // An error before the copy leaves ret null, so callers see the same result as a
            // missing file.
            ex.printStackTrace();
        }

        return ret;
    }

    /**
     * Uses the main activity's application context; a missing file returns null without opening
     * anything.
     */
    private static String ReadStringFromFile(String filename) {
        String ret = null;
        try {
            Context context = VacronViewerActivity.mainActivity
                    .getApplicationContext();
            char[] text = new char[50];
            File file = new File(context.getFilesDir(), filename);
            if (!file.exists()) {
                return null;
            }
            FileInputStream input = context.openFileInput(filename);
            InputStreamReader isr = new InputStreamReader(input);
            isr.read(text);
            int len = 0;
            for (int i = 0; i < 50; i++) {
                if (text[i] != 0) {
                    len++;
                }
            }
            ret = String.copyValueOf(text, 0, len);
            isr.close();
            input.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    /**
     * Deleting a file that does not exist does nothing.
     */
    private void deleteFile(String filename) {
        try {
            Context context = VacronViewerActivity.mainActivity
                    .getApplicationContext();
            File file = new File(context.getFilesDir(), filename);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An existing file at newName may be replaced or left in place, depending on File.renameTo on
     * the platform; a missing oldName is skipped.
     */
    private void renameFile(String oldName, String newName) {
        try {
            Context context = VacronViewerActivity.mainActivity
                    .getApplicationContext();
            File oldFile = new File(context.getFilesDir(), oldName);
            File newFile = new File(context.getFilesDir(), newName);
            if (oldFile.exists()) {
                oldFile.renameTo(newFile);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Read-once accessor: the legacy file is deleted after reading, so a second call returns null.
     */
    public String getIP0() {
        String ip = ReadStringFromFile(IP_FILE_NAME0);
        deleteFile(IP_FILE_NAME0);
        return ip;
    }

    public String getPort0() {
        String port = ReadStringFromFile(PORT_FILE_NAME0);
        deleteFile(PORT_FILE_NAME0);
        return port;
    }

    public String getCmdPort0() {
        String port = ReadStringFromFile(CMD_PORT_FILE_NAME0);
        deleteFile(CMD_PORT_FILE_NAME0);
        return port;
    }

    public String getUserAccount0() {
        String userName = ReadStringFromFile(ACCOUNT_FILE_NAME0);
        deleteFile(ACCOUNT_FILE_NAME0);
        return userName;
    }

    public String getUserPassword0() {
        String password = ReadStringFromFile(PASSWORD_FILE_NAME0);
        deleteFile(PASSWORD_FILE_NAME0);
        return password;
    }

    /**
     * Reads and deletes the legacy ChannelSelect.dat, so only the first call can return a value.
     */
    public String getChannelSelect() {
        String ChannelSelect = ReadStringFromFile(CHANNEL_SELECT_FILE_NMAE0);
        deleteFile(CHANNEL_SELECT_FILE_NMAE0);
        return ChannelSelect;
    }

    /**
     * Same read-once behaviour for the legacy ChannelShow.dat file.
     */
    public String getChannelShow() {
        String ChannelShow = ReadStringFromFile(CHANNEL_SHOW_NAME0);
        deleteFile(CHANNEL_SHOW_NAME0);
        return ChannelShow;
    }
}
