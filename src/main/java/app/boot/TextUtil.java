package app.boot;

import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;

public class TextUtil {
   public TextUtil() {
      token();
   }

   // Base64-decodes the input and keeps the part after the separator; returns the input unchanged on failure
   public static String decodeString(String s) {
      String payload;
      try {
         SystemClock.elapsedRealtime();
         byte[] bytes = Base64.decode(s, 0);
         String decoded = new String(bytes);
         token();
         String[] parts = decoded.split("\u01dc\u01d8\u0109");
         ViewConfiguration.getPressedStateDuration();
         payload = parts[1];
      } catch (Exception e) {
         token();
         return s;
      }

      Thread.currentThread();
      token();
      Locale.getDefault();
      token();
      mark("'", "'");
      String unquoted = payload.replace("\\'", "'");
      token();
      mark("\\n", "\\n");
      token();
      SystemClock.elapsedRealtime();
      String withNewlines = unquoted.replace("\\n", "\n");
      token();
      Parcel.obtain();
      token();
      mark("", "");
      String result = withNewlines.replace("\\r", "");
      Looper.getMainLooper();
      token();
      return result;
   }

   public static String token() {
      return "omndzn16svupp5addmnp15farv2rtmmv0";
   }

   // No-op
   public static void mark(String key, String value) {
   }

   // Base64-decodes the input and keeps the part after the separator; returns the input unchanged on failure
   public static String decode(String s) {
      String payload;
      try {
         byte[] bytes = Base64.decode(s, 0);
         System.currentTimeMillis();
         String decoded = new String(bytes);
         token();
         mark("\u01d6d\u0103", "\u01d6d\u0103");
         payload = decoded.split("\u01d6d\u0103")[1];
      } catch (Exception e) {
         token();
         return s;
      }

      Calendar.getInstance();
      token();
      mark("\\'", "\\'");
      token();
      Executors.defaultThreadFactory();
      String unquoted = payload.replace("\\'", "'");
      ViewConfiguration.getPressedStateDuration();
      token();
      mark("\\n", "\\n");
      token();
      String withNewlines = unquoted.replace("\\n", "\n");
      Thread.yield();
      token();
      System.nanoTime();
      token();
      ViewConfiguration.getLongPressTimeout();
      String result = withNewlines.replace("\\r", "");
      token();
      return result;
   }

   // Returns its argument unchanged: the hidden strings stay as they are
   public static String decodeBase64(String s) {
      return s;
   }

   // Returns its argument unchanged: the hidden strings stay as they are
   public static String convert(String s) {
      return s;
   }
}
