/*
 * Reads device and network facts through Android system services, taken from the application
 * context that QsHelper holds, and returns most of them as short code strings. Network type and
 * carrier come back as the "1"–"4" codes below, or as an empty string when nothing applies. The
 * device id falls back to a random UUID. The IP lookup walks every interface for a non-loopback
 * IPv4 address.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garletix.qsbase.common.utils.QsHelper;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class DeviceInfoUtils {

    /**
     * Network-type codes returned by getNetworkType.
     */
    private static final String NET_TYPE_MOBILE = "1";
    private static final String NET_TYPE_WIFI = "2";
    /**
     * Carrier codes returned by getSimOperatorType.
     */
    private static final String CARRIER_CMCC = "1";
    private static final String CARRIER_UNICOM = "2";
    private static final String CARRIER_TELECOM = "3";
    private static final String CARRIER_OTHER = "4";

    /**
     * 获取设备唯一id，如果没有获取到则会随机生成一个
     */
    public static String getDeviceId() {
        TelephonyManager telephonyManager = (TelephonyManager) QsHelper.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A missing service or an empty id falls back to a new random UUID. Without a telephony
        // id, each call therefore returns a different value, and a caller that needs a stable id
        // must store the first one.
        String deviceId = telephonyManager == null ? null : telephonyManager.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) deviceId = UUID.randomUUID().toString();
        return deviceId;
    }

    /**
     * 获取网络类型
     */
    public static String getNetworkType() {
        // Mobile data is tested first, so when both mobile and Wi-Fi report connected the result
        // is "1". When neither is connected it returns an empty string, never null.
        return isMobileConnected() ? NET_TYPE_MOBILE : isWifiConnected() ? NET_TYPE_WIFI : "";
    }

    /**
     * 判断数据流量是否连接
     */
    public static boolean isMobileConnected() {
        ConnectivityManager conn = (ConnectivityManager) QsHelper.getInstance().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Asks for the mobile network's info alone. A null NetworkInfo for that type counts as not
        // connected.
        NetworkInfo networkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * 判断WIFI是否连接
     */
    public static boolean isWifiConnected() {
        ConnectivityManager conn = (ConnectivityManager) QsHelper.getInstance().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * 检查网络是否可用
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) QsHelper.getInstance().getApplication().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Returns true as soon as any network of any type is connected. A null service or a
            // null array gives false.
            NetworkInfo[] net_info = connectivityManager.getAllNetworkInfo();
            if (net_info != null) {
                for (NetworkInfo aNet_info : net_info) {
                    if (aNet_info.isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取运营商类型
     * 1：移动，2：联通
     * 3：电信，4：其他
     */
    public static String getSimOperatorType() {
        String operatorType = "";
        TelephonyManager telephonyManager = (TelephonyManager) QsHelper.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator returns the SIM operator's numeric code string. The listed codes map to
        // the three named carrier constants, and any other non-null value maps to CARRIER_OTHER.
        // Only a null operator leaves the empty result.
        String operator = telephonyManager.getSimOperator();
        if (operator != null) {
            switch (operator) {
                case "46000":
                case "46002":
                case "46007":
                    operatorType = CARRIER_CMCC;
                    break;
                case "46001":
                    operatorType = CARRIER_UNICOM;
                    break;
                case "46003":
                    operatorType = CARRIER_TELECOM;
                    break;
                default:
                    operatorType = CARRIER_OTHER;
                    break;
            }
        }
        return operatorType;
    }

    public static String getLocalIpAddress() {
        String hostIp = null;
        try {
            Enumeration nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia;
            while (nis.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = ias.nextElement();
                    if (ia instanceof Inet6Address) {
                        continue;// skip ipv6
                    }
                    String ip = ia.getHostAddress();
                    // 过滤掉127.0.0.1
                    if (!"127.0.0.1".equals(ip)) {
                        hostIp = ia.getHostAddress();
                        // This break leaves only the inner address loop, and the outer loop keeps
                        // scanning. A later interface with a qualifying address therefore replaces
                        // hostIp, so the result comes from the last interface that has one.
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            // Only the initial interface listing throws SocketException, so this path returns null
            // after logging.
            e.printStackTrace();
        }
        return hostIp;
    }

}
