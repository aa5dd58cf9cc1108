/*
 * Edits the connection settings held by SettingsInfo: IP, display port, command port, account and
 * password. The fields are filled from a fresh SettingsInfo on each resume and written back on
 * each pause, so onResume must run before onPause for settingsInfo to exist. The activity also
 * reports whether it is alive to ManageApplication, and when no tracked activity is left alive
 * after it stops, the Wi-Fi network is removed through Util.
 */
package com.jalviria.E07;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalviria.E07.util.ManageApplication;
import com.jalviria.E07.util.Util;

public class VacronViewerSettings extends Activity {

    EditText editTextIP;
    EditText editTextDisplayPort;
    EditText editTextCmdPort;
    EditText editTextAcc;
    EditText editTextPwd;
    SettingsInfo settingsInfo;
    Spinner spinnerChannel;

    /**
     * Set in onCreate; onResume and onStop use it to record this activity's alive state.
     */
    private ManageApplication application = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        application = (ManageApplication) getApplication();

        setContentView(R.layout.settings);

        editTextIP = findViewById(R.id.editTextIP);
        editTextDisplayPort = findViewById(R.id.editTextDisplayPort);
        editTextCmdPort = findViewById(R.id.editTextCmdPort);
        editTextAcc = findViewById(R.id.editTextAcc);
        editTextPwd = findViewById(R.id.editTextPwd);
    }

    @Override
    public void onStop() {
        // Marked not alive before the check, so this activity does not count itself as still
        // running.
        application.addActivityStatus(this, false);

        if (!application.isAllActivityAlive()) {
            Util.removeWiFiNetwork(this);
        }
        super.onStop();
    }

    //===============================================================================================
    @Override
    public void onResume() {

        super.onResume();
        application.addActivityStatus(this, true);

        try {
            // A new SettingsInfo is built on every resume; a null value leaves that field's
            // current text in place.
            settingsInfo = new SettingsInfo();

            String cStr;
            cStr = settingsInfo.getIP();
            if (cStr != null) {
                editTextIP.setText(cStr);
            }

            cStr = settingsInfo.getPort();
            if (cStr != null) {
                editTextDisplayPort.setText(cStr);
            }

            cStr = settingsInfo.getCmdPort();
            if (cStr != null) {
                editTextCmdPort.setText(cStr);
            }

            cStr = settingsInfo.getUserAccount();
            if (cStr != null) {
                editTextAcc.setText(cStr);
            }

            cStr = settingsInfo.getUserPassword();
            if (cStr != null) {
                editTextPwd.setText(cStr);
            }
        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }

    //===============================================================================================
    @Override
    public void onPause() {

        super.onPause();

        try {

            // Every field is written back, changed or not; if settingsInfo was never created, the
            // exception is caught here and nothing is saved.
            settingsInfo.setIP(editTextIP.getText().toString());
            settingsInfo.setPort(editTextDisplayPort.getText().toString());
            settingsInfo.setCmdPort(editTextCmdPort.getText().toString());
            settingsInfo.setUserAccount(editTextAcc.getText().toString());
            settingsInfo.setUserPassword(editTextPwd.getText().toString());

        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }
    //===============================================================================================
}
