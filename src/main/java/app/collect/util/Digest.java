/*
 * Hashes a string to its MD5 text through the SDK's MD5 helper.
 */
package app.collect.util;

import com.privirio.floatingcloudsdk.utils.MD5Util;

public class Digest {

    public static String hash(String s) {
        return MD5Util.MD5(s);
    }
}
