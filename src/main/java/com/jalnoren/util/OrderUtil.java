/*
 * Makes order numbers and account IDs; the account is the device's Android ID.
 */
package com.jalnoren.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class OrderUtil {

    /**
     * 订单号：时间加随机数
     */
    public static String getOrderNo() {
        // A 14-digit local time stamp plus a zero-padded six-digit random number gives 20 digits;
        // a draw of 42 ends the number with 000042.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%06d", new Random().nextInt(1000000));
    }

    /**
     * 账号：本设备
     */
    public static String getAccountId() {
        return DeviceUtil.getDeviceId();
    }
}
