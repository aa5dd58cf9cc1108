package com.jalviria.E07;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** The emulated phone: an accelerometer, and Wi-Fi on 127.0.0.1/8 with the given gateway. */
public class AppHost {

    public static void prepare(String gateway) {
        Context context = RuntimeEnvironment.getApplication();
        Object activityThread = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(AppHost.class.getClassLoader(), "android.app.ActivityThread"), "currentActivityThread");
        ReflectionHelpers.setField(activityThread, "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = littleEndian("127.0.0.1");
        dhcp.netmask = littleEndian("255.0.0.0");
        dhcp.gateway = littleEndian(gateway);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    static int littleEndian(String address) {
        String[] b = address.split("\\.");
        int value = 0;
        for (int i = 3; i >= 0; i--) {
            value = (value << 8) | Integer.parseInt(b[i]);
        }
        return value;
    }
}
