package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

import app.AppContext;

/**
 * Network state of the device: connected or not, the transport type, the operator's MCC+MNC.
 */
public class NetworkUtils {

    /**
     * Whether the active network reaches the internet. Without the app context it can't be told,
     * and the network is taken as available.
     */
    public static boolean isNetworkAvailable() {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return true;
        }
        NetworkCapabilities caps = capabilities(context);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * "wifi", "mobile", "ethernet", "other", or "none" when there is no active network.
     */
    public static String getNetworkType(Context context) {
        NetworkCapabilities caps = capabilities(context);
        if (caps == null) {
            return "none";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "mobile";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "ethernet";
        }
        return "other";
    }

    /**
     * The registered operator's MCC+MNC, "" when unknown.
     */
    public static String getMccMnc(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm == null ? null : tm.getNetworkOperator();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }

    private static NetworkCapabilities capabilities(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm == null ? null : cm.getActiveNetwork();
            return network == null ? null : cm.getNetworkCapabilities(network);
        } catch (Exception e) {
            return null;
        }
    }
}
