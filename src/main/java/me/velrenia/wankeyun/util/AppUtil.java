/*
 * Static helpers for hashing, request signing, cookie parsing, device identifiers, decimal
 * arithmetic and formatting, clipboard access and input checks. md5 is the base for saltedMd5,
 * signParams and the fallback identifiers in androidId and deviceId, so they all get its
 * 32-character lowercase hex output. None of the methods keep state between calls.
 */
package me.velrenia.wankeyun.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil {
  /**
   * MD5加密
   *
   * @param text 加密的文字
   */
  public static String md5(String text) {
    String result = "";
    MessageDigest md5;
    try {
      md5 = MessageDigest.getInstance("MD5");
      md5.update(text.getBytes());
      // Signum 1 makes the digest an unsigned number, so the hex text never has a minus sign.
      BigInteger hash = new BigInteger(1, md5.digest());
      result = hash.toString(16);
      // toString(16) drops leading zeros, so a digest starting with byte 0x0a yields 31 characters
      // and one '0' is prepended to restore 32.
      String s = new String(new char[32 - result.length()]).replace("\0", "0");
      result = s + result;
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * MD5后交换部分字符位置，再次MD5
   *
   * @param text 加密的文字
   */
  public static String saltedMd5(String text) {
    // This needs md5 to return 32 characters, since indexes up to 27 are read below.
    text = md5(text);
    StringBuilder sb = new StringBuilder(text);
    char a = sb.charAt(2);
    char b = sb.charAt(8);
    char c = sb.charAt(17);
    char d = sb.charAt(27);
    // Deleting from the highest index down keeps the lower indexes valid, and inserting in rising
    // order puts each character back at its slot; the net effect swaps positions 2 with 8 and 17
    // with 27 before hashing again.
    sb.delete(27, 28);
    sb.delete(17, 18);
    sb.delete(8, 9);
    sb.delete(2, 3);
    sb.insert(2, b);
    sb.insert(8, a);
    sb.insert(17, d);
    sb.insert(27, c);
    return md5(sb.toString());
  }

  /**
   * 生成大写的随机UUID
   *
   * @return 大写的随机UUID
   */
  public static String randomUuid() {
    return UUID.randomUUID().toString().toUpperCase();
  }


  /**
   * 获取ANDROID_ID，获取失败时用异常信息MD5的前16位(大写)代替
   *
   * @param context 上下文
   * @return String 唯一标识字符串
   */
  public static String androidId(Context context) {
    String androidId;
    try {
      androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    } catch (Exception e) {
      // On failure the identifier becomes the first 16 hex characters of the exception text's
      // hash, in upper case, so the same exception message always gives the same value.
      androidId = md5(e.toString()).substring(0, 16).toUpperCase();
    }
    return androidId;
  }

  /**
   * 获取设备id，获取失败时用异常信息MD5的前15位代替
   *
   * @param context 上下文
   * @return String
   */
  public static String deviceId(Context context) {
    String DeviceId;
    try {
      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      DeviceId = telephonyManager.getDeviceId();
    } catch (Exception e) {
      // Unlike androidId, this fallback takes 15 characters and keeps them lower case.
      DeviceId = md5(e.toString()).substring(0, 15);
    }
    return DeviceId;
  }

  public static String signParams(Map<String, String> keyValues, String authKey) {
    List<String> parameters = new ArrayList<>();
    for (Map.Entry<String, String> entry : keyValues.entrySet()) {
      String pair = entry.getKey() + "=" + entry.getValue();
      parameters.add(pair);
    }

    // Whole "key=value" strings are sorted in natural String order, so {b=2, a=1} with authKey k
    // becomes "a=1&b=2&key=k" before hashing.
    Collections.sort(parameters, new Comparator<String>() {
      @Override
      public int compare(String o1, String o2) {
        return o1.compareTo(o2);
      }
    });

    StringBuilder paramString = new StringBuilder();
    for (int i = 0; i < parameters.size(); i++) {
      paramString.append(parameters.get(i));
      if (i != parameters.size() - 1) {
        paramString.append("&");
      }
    }
    // The separator is added even when the map is empty, in which case the hashed text is just
    // "&key=" plus authKey.
    paramString.append("&");
    paramString.append("key=").append(authKey);

    return AppUtil.md5(paramString.toString());
  }

  /**
   * 从cookie中获取sessionid
   */
  public static String getSessionId(List<String> cookies) {
    for (String cookie : cookies) {
      String sessionId = "sessionid";
      // The first cookie containing "sessionid" anywhere is split on "; ", and the value after the
      // first '=' of the first matching segment is returned; a segment with no '=' is returned
      // whole, since indexOf gives -1.
      if (cookie.contains(sessionId)) {
        String[] splits = cookie.split("; ");
        for (String value : splits) {
          if (value.contains(sessionId)) {
            int index = value.indexOf('=');
            sessionId = value.substring(index + 1);
            return sessionId;
          }
        }

      }
    }
    return "";
  }

  /**
   * 提供精确的加法运算
   *
   * @param v1 被加数
   * @param v2 加数
   * @return 两个参数的和
   */
  public static double addDouble(double v1, double v2) {
    // Going through Double.toString uses the shortest decimal form of each value, so 0.1 plus 0.2
    // gives 0.3 rather than 0.30000000000000004.
    BigDecimal b1 = new BigDecimal(Double.toString(v1));
    BigDecimal b2 = new BigDecimal(Double.toString(v2));
    return b1.add(b2).doubleValue();
  }

  public static String addStrings(String value1, String value2) {
    // Both strings must be valid decimal numbers, or BigDecimal throws NumberFormatException; the
    // sum keeps the exact scale, so "1.10" plus "2" gives "3.10".
    BigDecimal b1 = new BigDecimal(value1);
    BigDecimal b2 = new BigDecimal(value2);
    return b1.add(b2).toString();
  }

  /**
   * 清除所有标点符号
   */
  public static String removeSpecialChars(String inputString) {
    // Whitespace is removed along with punctuation, since it is outside the kept classes.
    String regEx = "[^a-zA-Z0-9\\u4E00-\\u9FA5_]";   //清除掉所有特殊字符(保留中文,英文,数字,下划线)
    Pattern p = Pattern.compile(regEx);
    Matcher m = p.matcher(inputString);
    return m.replaceAll("").trim();
  }

  public static String getVersionName(Context context) {
    String versionName = "未知";
    try {
      String packageName = context.getPackageName();
      versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
      if (versionName == null || versionName.length() <= 0) {
        versionName = "未知";
      }
    } catch (Exception e) {
      Log.e("VersionInfo", "Exception", e);
    }
    return versionName;
  }
  public static boolean copyToClipboard(Context context,String text){
    //获取剪贴板管理器：
    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    // 创建普通字符型ClipData
    ClipData mClipData = ClipData.newPlainText("Label", text);
    boolean result = false;
    // 将ClipData内容放到系统剪贴板里。
    if (cm != null) {
      // A null clipboard service yields false and nothing is copied.
      cm.setPrimaryClip(mClipData);
      result = true;
    }
    return result;
  }
  /**
   * 格式化数字格式,最多保留两位小数,解析失败时原样返回
   */
  public static String formatDecimal(String unformat) {
    String formatedString = unformat;
    try {
      //格式化小数点格式，保留两位小数点
      java.text.DecimalFormat format = new java.text.DecimalFormat(".##");
      formatedString = format.format(Double.parseDouble(unformat));
    } catch (Exception e) {
      LogUtil.log("--->",e.toString());
    }
    return formatedString;
  }

  /**
   * 校验Email的正则表达式
   * """^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"""
   */
  public static boolean isEmail(String testStr) {
    Pattern p = null;
    Matcher m = null;
    boolean b = false;
    // Any exception, such as a null input reaching the matcher, yields false.
    try {
      p = Pattern.compile("^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
      m = p.matcher(testStr);
      b = m.matches();
    } catch (Exception e) {
      b = false;
    }
    return b;
  }

}
