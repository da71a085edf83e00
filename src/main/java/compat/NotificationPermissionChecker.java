/*
 * Reports whether the app may post notifications. from wraps a Context and fetches its
 * NotificationManager; areNotificationsEnabled asks that manager on API 24 and later, and on older
 * releases reads the post-notification app op for the app's uid and package through reflection.
 */
package compat;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public final class NotificationPermissionChecker {
  private final Context context;
  private final NotificationManager notificationManager;

  private NotificationPermissionChecker(Context context) {
    this.context = context;
    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  public static NotificationPermissionChecker from(Context context) {
    return new NotificationPermissionChecker(context);
  }

  public boolean areNotificationsEnabled() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return notificationManager.areNotificationsEnabled();
    } else {
      // Before API 24, query the hidden AppOps check through reflection
      AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
      ApplicationInfo appInfo = context.getApplicationInfo();
      String pkg = context.getApplicationContext().getPackageName();
      int uid = appInfo.uid;

      try {
        Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
        // checkOpNoThrow takes the op code, uid and package name and returns a mode instead of
        // throwing when the op is denied.
        Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
        Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
        // The field is static, so the object passed to getInt is ignored.
        int value = opPostNotificationValue.getInt(Integer.class);
        // Only MODE_ALLOWED counts as enabled; any other mode gives false.
        return ((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
      } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
        // Any reflection failure reports notifications as enabled.
        return true;
      }
    }
  }

  private static Set<String> activeChannels = new HashSet<>();
  private static final Object channelLock = new Object();
  private static final Object staticLock = new Object();

}
