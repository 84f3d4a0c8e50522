package app.worker;

import A.A_2;
import A.P_2;

import U0.l_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.w_2;

import app.boot.BrowserActivity;
import app.boot.TextUtil;
import app.camera.activity.CameraFlashActivity;
import app.dialog.AppUtil;
import app.dispatch.DownloadListenerImpl;
import app.dispatch.TaskRunner;
import app.task.TaskWrapper;
import app.web.ClickHandler;
import app.web.DownloadStartListener;
import app.web.PullRefreshHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;

import l.x0_2;

import app.download.o_2;
import app.download.q_2;
import app.download.r_2;

import scan.decode.BitmapLuminanceSource;

/**
 * Runs one of several jobs chosen by taskType. The payload is cast to the type that branch
 * expects, so a mismatched pair throws ClassCastException.
 */
public final class TaskRunnable implements Runnable {

  public final int taskType;
  public final Object payload;

  public TaskRunnable(int i, Object task) {
    taskType = i;
    payload = task;
    marker();
  }

  /**
   * The int argument is not stored; tasks built here always take type 17 and the default branch.
   */
  public TaskRunnable(TaskWrapper taskWrapper, int i) {
    taskType = 17;
    payload = taskWrapper;
    marker();
  }

  private final void handleRequest() {
    o0.c stats = (o0.c) payload;
    start:
    {
      // Work starts only from state 10; any other state is logged with the task id and state.
      if (stats.d != 10)  {
        marker();
        Locale.getDefault();
        f.a_2.P(stats,
            TextUtil.decodeBase64(decodeText("x5RhxJNhx5jEk1k4ZVV4SVhIbG1URWcwaHBaMmdnWTI5dVkzVnljbVZ1ZENCallYVnpaU3dnZEdocGN5QjBZWE5ySUNWa0lIZHBiR3dnYm05MElITjBZWEowTENCaVpXTmhkWE5sSUhSb1pTQnZaaUJ6ZEdGMGRYTWdhWE51WENkMElIUnZUR0YxYm1Ob1VHOXZiRG9nSldUSGxtVEVnOFdyeDVqRWhRPT1hx5jEk8ec7p+IxJU=")), stats.a(), stats.d);
      } else {
        o0.b_2 request = stats.c_3;
        request.getClass();
        r_2 downloadCache = o_2.a.c();
        try {
          if (!downloadCache.b(request))  {
            Object object = stats.b;
            // The state is re-checked under the lock on stats.b, so only one thread can move d
            // from 10 to 11; a second runner sees 11 and logs instead of starting the request
            // twice.
            synchronized (object) {
              if (stats.d != 10)  {
                marker();
                logMessage("Y2LEgWHHmMSTWmNXcnhJZkhsbVRFZzBocFoyZ2dZMjl1WTNWeWNtVnVkQ0JqWVhWelpTd2dkR2hwY3lCMFlYTnJJQ1ZrSUhkcGJHd2dibTkwSUhOMFlYSjBMQ0IwYUdVZ2MzUmhkSFZ6SUdOaGJsd25kQ0JoYzNOcFoyNGdkRzhnZEc5R2FXeGxSRzkzYm14dllXUlRaWEoyYVdObExDQmlaV05oZFhObElIUm9aU0J6ZEdGMGRYTWdhWE51WENkMElIUnZUR0YxYm1Ob1VHOXZiRG9nSldUSGxtVEVnKzZmaU1lYXhJYz1hx5jEk8eY7p+IxIM=", "Y2LEgWHHmMSTWmNXcnhJZkhsbVRFZzBocFoyZ2dZMjl1WTNWeWNtVnVkQ0JqWVhWelpTd2dkR2hwY3lCMFlYTnJJQ1ZrSUhkcGJHd2dibTkwSUhOMFlYSjBMQ0IwYUdVZ2MzUmhkSFZ6SUdOaGJsd25kQ0JoYzNOcFoyNGdkRzhnZEc5R2FXeGxSRzkzYm14dllXUlRaWEoyYVdObExDQmlaV05oZFhObElIUm9aU0J6ZEdGMGRYTWdhWE51WENkMElIUnZUR0YxYm1Ob1VHOXZiRG9nSldUSGxtVEVnKzZmaU1lYXhJYz1hx5jEk8eY7p+IxIM=");
                f.a_2.P(stats, TextUtil.decodeBase64(decodeText("Y2LEgWHHmMSTWmNXcnhJZkhsbVRFZzBocFoyZ2dZMjl1WTNWeWNtVnVkQ0JqWVhWelpTd2dkR2hwY3lCMFlYTnJJQ1ZrSUhkcGJHd2dibTkwSUhOMFlYSjBMQ0IwYUdVZ2MzUmhkSFZ6SUdOaGJsd25kQ0JoYzNOcFoyNGdkRzhnZEc5R2FXeGxSRzkzYm14dllXUlRaWEoyYVdObExDQmlaV05oZFhObElIUm9aU0J6ZEdGMGRYTWdhWE51WENkMElIUnZUR0YxYm1Ob1VHOXZiRG9nSldUSGxtVEVnKzZmaU1lYXhJYz1hx5jEk8eY7p+IxIM=")), stats.a(), stats.d);
                break start;
              }
              stats.d = 11;
            }
            l_2 downloadManager = o0.e_2.a;
            downloadManager.a(request);
            int n = request.a();
            String str2 = request.e;
            boolean z = request.g;
            String str = request.f_3;
            int cf = z0.f_2.a;
            // When g is set, e is replaced by c(e, f), or by null if f is null.
            if (str2 != null && z) {
              str2 = str != null ? z0.f_2.c(str2, str) : null;
            }
            // The download is started only when z() returns false for this id and path.
            if (!f.a_2.z(n, str2, false, true))  {
              DownloadListenerImpl downloadRegistry = o0.j_2.a;
              String str3 = request.d;
              String str4 = request.e;
              boolean z2 = request.g;
              int n4 = request.i;
              stats.c_3.getClass();
              boolean started = ((q_2) downloadRegistry.target).u(str3, str4, z2, n4);
              // If d became -2 while the start call ran, the request is logged again and, if it
              // had started, stopped by id.
              if (stats.d == -2)  {
                marker();
                logMessage("x5zun4jEg2HHmMSTeGF0aXhJbkhsbVRFZzBocFoyZ2dZMjl1WTNWeWNtVnVkQ0JqWVhWelpTd2dkR2hwY3lCMFlYTnJJQ1ZrSUhkcGJHd2dZbVVnY0dGMWMyVmtMR0psWTJGMWMyVWdiMllnZEdobElITjBZWFIxY3lCcGN5QndZWFZ6WldRc0lITnZJSFJvWlNCd1lYVnpaU0JoWTNScGIyNGdiWFZ6ZENCaVpTQmhjSEJzYVdWa3g1Wmt4SVB1bjRqSGxzU0phx5jEk2VixIU=", "x5zun4jEg2HHmMSTeGF0aXhJbkhsbVRFZzBocFoyZ2dZMjl1WTNWeWNtVnVkQ0JqWVhWelpTd2dkR2hwY3lCMFlYTnJJQ1ZrSUhkcGJHd2dZbVVnY0dGMWMyVmtMR0psWTJGMWMyVWdiMllnZEdobElITjBZWFIxY3lCcGN5QndZWFZ6WldRc0lITnZJSFJvWlNCd1lYVnpaU0JoWTNScGIyNGdiWFZ6ZENCaVpTQmhjSEJzYVdWa3g1Wmt4SVB1bjRqSGxzU0phx5jEk2VixIU=");
                f.a_2.P(stats, TextUtil.decodeBase64(decodeText("x5zun4jEg2HHmMSTeGF0aXhJbkhsbVRFZzBocFoyZ2dZMjl1WTNWeWNtVnVkQ0JqWVhWelpTd2dkR2hwY3lCMFlYTnJJQ1ZrSUhkcGJHd2dZbVVnY0dGMWMyVmtMR0psWTJGMWMyVWdiMllnZEdobElITjBZWFIxY3lCcGN5QndZWFZ6WldRc0lITnZJSFJvWlNCd1lYVnpaU0JoWTNScGIyNGdiWFZ6ZENCaVpTQmhjSEJzYVdWa3g1Wmt4SVB1bjRqSGxzU0phx5jEk2VixIU=")), stats.a());
                if (started) {
                  downloadRegistry.stop(stats.a());
                }
              } else if (!started) {
                if (!downloadCache.b(request)) {
                  marker();
                  logMessage("ZmHEhWHHmMSTWmNlYXhJdkhsbVRFZzA5alkzVnlJRlZ1YTI1dmQyNGdSWEp5YjNJc0lIZG9aVzRnY21WeGRXVnpkQ0IwYnlCemRHRnlkQ0J0WVhsaVpTQnpiMjFsSUhCeWIySnNaVzBnYVc0Z1ltbHVaR1Z5TENCdFlYbGlaU0IwYUdVZ2NISnZZMlZ6Y3lCM1lYTWdhMmxzYkdWa0lHbHVJSFZ1Wlhod1pXTjBaV1F1eDVaa3hJUEZxOGVZeElzPWHHmMSTZceYxIc=", "ZmHEhWHHmMSTWmNlYXhJdkhsbVRFZzA5alkzVnlJRlZ1YTI1dmQyNGdSWEp5YjNJc0lIZG9aVzRnY21WeGRXVnpkQ0IwYnlCemRHRnlkQ0J0WVhsaVpTQnpiMjFsSUhCeWIySnNaVzBnYVc0Z1ltbHVaR1Z5TENCdFlYbGlaU0IwYUdVZ2NISnZZMlZ6Y3lCM1lYTWdhMmxzYkdWa0lHbHVJSFZ1Wlhod1pXTjBaV1F1eDVaa3hJUEZxOGVZeElzPWHHmMSTZceYxIc=");
                  String str5 = TextUtil.decodeBase64(decodeText("ZmHEhWHHmMSTWmNlYXhJdkhsbVRFZzA5alkzVnlJRlZ1YTI1dmQyNGdSWEp5YjNJc0lIZG9aVzRnY21WeGRXVnpkQ0IwYnlCemRHRnlkQ0J0WVhsaVpTQnpiMjFsSUhCeWIySnNaVzBnYVc0Z1ltbHVaR1Z5TENCdFlYbGlaU0IwYUdVZ2NISnZZMlZ6Y3lCM1lYTWdhMmxzYkdWa0lHbHVJSFZ1Wlhod1pXTjBaV1F1eDVaa3hJUEZxOGVZeElzPWHHmMSTZceYxIc="));
                  v0.q_2 downloadMessage = stats.e(new RuntimeException(str5));
                  ArrayList list = downloadManager.a;
                  int n2 = 1;
                  // Re-adding is skipped when the manager's list already holds this request, so it
                  // is never listed twice before i() reports the error.
                  if (!list.isEmpty() && list.contains(request)) {
                    n2 = 0;
                  }
                  if (n2 != 0) {
                    downloadCache.c(request);
                    downloadManager.a(request);
                  }
                  downloadManager.i(request, downloadMessage);
                }
              } else {
                downloadCache.c(request);
              }
            }
          }
        } catch (Throwable th) {
          th.printStackTrace();
          o0.e_2.a.i(request, stats.e(th));
        }
      }
    }

    marker();
  }

  /** Intentionally does nothing. */
  public static void logMessage(String a2, String a3) {
  }

  /**
   * Base64-decodes the input, keeps the part after the separator and unescapes
   * quotes and newlines; returns the input unchanged if it cannot be decoded.
   */
  public static String decodeText(String input) {
    String result;
    try {
      Executors.defaultThreadFactory();
      byte[] bytes = Base64.decode(input, 0);
      System.nanoTime();
      // The bytes are read with the platform default charset.
      String decoded = new String(bytes);
      marker();
      logMessage("a\u01d8\u0113", "a\u01d8\u0113");
      // Only the text between the first and second separator is kept. Input with no separator
      // throws on index 1 and falls into the catch, returning the input unchanged.
      result = decoded.split("a\u01d8\u0113")[1];
    } catch (Exception ex) {
      marker();
      return input;
    }
    marker();
    SystemClock.elapsedRealtime();
    marker();
    // The replacements run in this order on literal backslash sequences: \' becomes ', \n becomes
    // a newline, and \r is dropped.
    String unquoted = result.replace("\\'", "'");
    System.nanoTime();
    marker();
    marker();
    ViewConfiguration.getPressedStateDuration();
    String withNewlines = unquoted.replace("\\n", "\n");
    Looper.getMainLooper();
    marker();
    logMessage("\\r", "\\r");
    marker();
    Collections.emptyList();
    String cleaned = withNewlines.replace("\\r", "");
    Collections.emptyList();
    marker();
    return cleaned;
  }

  public static String marker() {
    return "jd2nioz7k8d461kt8wvkkf35w0ossuxc9blo5aznx";
  }

  @Override
  public boolean equals(Object obj) {
    boolean z;
    switch (taskType) {
      case 16:
        // A type-16 task also equals the very o0.c it carries, compared by identity.
        if (super.equals(obj) || obj == ((o0.c) payload)) {
          z = true;
        } else {
          z = false;
        }
        return z;
      default:
        return super.equals(obj);
    }
  }
  @Override
  public final void run() {
    R.k_2 zxingResult = null;
    switch (taskType) {
      case 0:
        f_2 dispatchWorker = (f_2) payload;
        dispatchWorker.a = 4;
        // c() runs unless both l.c is set and a() returns true.
        if(!dispatchWorker.l.c || !dispatchWorker.a()) {
          dispatchWorker.c();
        }
        break;
      case 1:
        D.g mHScrollRunnable = (D.g) payload;
        boolean z2 = true;
        if (!mHScrollRunnable.o) {
          break;
        }
        // Restarting resets the start and sample times and clears the end time (-1), so the next
        // delta counts from now.
        if (mHScrollRunnable.m) {
          mHScrollRunnable.m = false;
          D.a_2 mHScroller = mHScrollRunnable.a;
          long currentTime = AnimationUtils.currentAnimationTimeMillis();
          mHScroller.e = currentTime;
          mHScroller.g_2 = -1L;
          mHScroller.f = currentTime;
          mHScroller.h = 0.5F;
        }
        // Scrolling stops when the end time g_2 + i has passed (only if g_2 is positive) or when
        // e() returns false.
        if (!((mHScrollRunnable.a.g_2 <= 0 || AnimationUtils.currentAnimationTimeMillis() <= mHScrollRunnable.a.g_2 + mHScrollRunnable.a.i) && mHScrollRunnable.e())) {
          z2 = false;
        }

        if (!z2) {
          mHScrollRunnable.o = false;
          break;
        } else {
          if(mHScrollRunnable.n) {
            mHScrollRunnable.n = false;
            View view = mHScrollRunnable.c;
            long now = SystemClock.uptimeMillis();
            // The view gets a single ACTION_CANCEL, guarded by n, so it drops the touch sequence
            // in progress while scrolling runs on.
            MotionEvent vc = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            view.onTouchEvent(vc);
            vc.recycle();
          }
          D.a_2 sobj = mHScrollRunnable.a;
          // f is set at the reset above, so reaching here with f still 0 means the scroll was
          // never started; this is treated as an error instead of computing a delta from time
          // zero.
          if (sobj.f == 0){
            marker();
            logMessage("x5jDusSLYceYxJN3N3JGcThTUng1Wmt4SU5EWVc1dWIzUWdZMjl0Y0hWMFpTQnpZM0p2Ykd3Z1pHVnNkR0VnWW1WbWIzSmxJR05oYkd4cGJtY2djM1JoY25Rb0tjZVdaTVNEeDVydW40akVrUT09YceYxJNjZsSN", "x5jDusSLYceYxJN3N3JGcThTUng1Wmt4SU5EWVc1dWIzUWdZMjl0Y0hWMFpTQnpZM0p2Ykd3Z1pHVnNkR0VnWW1WbWIzSmxJR05oYkd4cGJtY2djM1JoY25Rb0tjZVdaTVNEeDVydW40akVrUT09YceYxJNjZsSN");
            throw new RuntimeException(
                TextUtil.decodeBase64(decodeText("x5jDusSLYceYxJN3N3JGcThTUng1Wmt4SU5EWVc1dWIzUWdZMjl0Y0hWMFpTQnpZM0p2Ykd3Z1pHVnNkR0VnWW1WbWIzSmxJR05oYkd4cGJtY2djM1JoY25Rb0tjZVdaTVNEeDVydW40akVrUT09YceYxJNjZsSN")));
          }
          long currentTime = AnimationUtils.currentAnimationTimeMillis();
          float f2 = sobj.a(currentTime);
          long j2 = currentTime - sobj.f; sobj.f = currentTime;
          // The factor 4f - 4f² is 4f(1 - f): zero at f = 0 and f = 1 and peaking at 1 when f =
          // 0.5. With 16 ms elapsed, f = 0.5 and d = 2, the step is 16 * 1 * 2 = 32.
          int i3 = (int) (j2 * (f2 * 4.0F + -4.0F * f2 * f2) * sobj.d);
          D.h_2.b(mHScrollRunnable.q, i3);
          WeakHashMap weakHashMap2 = P_2.a;
          A_2.m(mHScrollRunnable.c, this);
        }
        break;
      case 2:
        while (true) {
          U0.g waitTask = (U0.g) payload;
          // a() returns -1 to end the loop, 0 to call it again at once, or a wait in nanoseconds.
          // For example, 2,500,000 ns splits into 2 ms and 500,000 ns.
          long j = waitTask.a(System.nanoTime());
          if (j == -1L) {
            break;
          }
          if (j > 0L) {
            long millis = j / 1000000L;
            int nanos = (int) (j - (1000000L * millis));
            // wait() needs this object's monitor. A wakeup or interrupt only ends the wait early;
            // the loop then asks a() again.
            synchronized(payload) {
              try {
                ((U0.g)payload).wait(millis, nanos);
              }catch(InterruptedException interruptedException){
              }
            }
          }
        }
        break;
      case 3:
        try {
          androidx.activity.h_2.d((f.k_2) payload);
          break;
        } catch (IllegalStateException ll) {
          String message = ll.getMessage();
          marker();
          // Only an IllegalStateException with this exact message is absorbed; any other message
          // is rethrown.
          if (!TextUtils.equals(message, TextUtil.decodeBase64(decodeText("ZWTEiWHHmMSTWk1PNnhJL0hsbVRFZzBOaGJpQnViM1FnY0dWeVptOXliU0IwYUdseklHRmpkR2x2YmlCaFpuUmxjaUJ2YmxOaGRtVkpibk4wWVc1alpWTjBZWFJseDVaa3hJTmtZc1NQYceYxJNjZsSL")))) {
            throw ll;
          }
          // This break keeps the catch path from falling into case 4.
          break;
        }
      case 4:
        ((androidx.fragment.app.o_2) payload).e(true);
        break;
      case 5:
        w_2 c = (w_2) payload;
        // ON_PAUSE goes out first and sets c. ON_STOP is sent only once a is 0 and the pause has
        // already happened.
        if (c.b == 0) {
          c.c = true;
          c.f.d(androidx.lifecycle.j_2.ON_PAUSE);
        }
        if (c.a == 0 && c.c) {
          c.f.d(androidx.lifecycle.j_2.ON_STOP);
          c.d = true;
        }
        break;
      case 6:
        h.e_2 progressDrawable = (h.e_2) payload;
        progressDrawable.a(true);
        progressDrawable.invalidateSelf();
        break;
      case 7:
        ((ClickHandler) ((DownloadListenerImpl) payload).target).binding.loadingView.setVisibility(8);
        break;
      case 8:
        PtrClassicFrameLayout ptrClassicFrameLayout = ((PullRefreshHandler) payload).refreshLayout;
        // Remaining time is p minus the time since q. With p = 500 and q set 200 ms ago, the
        // runnable t is reposted in 300 ms; at 0 or below it finishes now.
        int currentTime2 = (int) (ptrClassicFrameLayout.p - (System.currentTimeMillis() - ptrClassicFrameLayout.q));
        if (currentTime2 <= 0) {
          ptrClassicFrameLayout.a = 4;
          // c() runs unless both l.c is set and a() returns true.
          if(!ptrClassicFrameLayout.l.c || !ptrClassicFrameLayout.a()) {
            ptrClassicFrameLayout.c();
          }
        } else {
          ptrClassicFrameLayout.postDelayed(ptrClassicFrameLayout.t, currentTime2);
        }
        break;
      case 9:
        PtrClassicFrameLayout ptrClassicFrameLayout2 = ((PullRefreshHandler) payload).refreshLayout;
        int currentTime3 = (int) (ptrClassicFrameLayout2.p - (System.currentTimeMillis() - ptrClassicFrameLayout2.q));
        if (currentTime3 <= 0) {
          ptrClassicFrameLayout2.a = 4;
          if(!ptrClassicFrameLayout2.l.c || !ptrClassicFrameLayout2.a()) {
            ptrClassicFrameLayout2.c();
          }
        } else {
          ptrClassicFrameLayout2.postDelayed(ptrClassicFrameLayout2.t, currentTime3);
        }
        break;
      case 10:
        Context context = ((BrowserActivity) ((DownloadListenerImpl) ((TaskRunner) payload).owner).target).context;
        AppUtil.showMessage(context, context.getString(2131492940));
        break;
      case 11:
        Context context2 = ((DownloadStartListener) ((TaskRunner) payload).owner).host.context;
        AppUtil.showMessage(context2, context2.getString(2131492940));
        break;
      case 12:
        x0_2 n = (x0_2) payload;
        n.l_3 = null;
        n.drawableStateChanged();
        break;
      case 13:
        ActionMenuView view2 = ((Toolbar) payload).a;
        // The menu view or its presenter may not exist yet; either being null makes this a no-op.
        if (view2 != null) {
          l.k_2 actionMenuPresenter2 = view2.t;
          if (actionMenuPresenter2 != null) {
            actionMenuPresenter2.l();
          }
        }
        break;
      case 14:
        CameraFlashActivity activity = (CameraFlashActivity) payload;
        String image = activity.selectedImagePath;
        if (!TextUtils.isEmpty(image)) {
          Hashtable hashtable = new Hashtable<>();
          R.d_2 decodeHintType = R.d_2.CHARACTER_SET;
          marker();
          logMessage("ZGPEh2HHmMSTWk1lYXhJM0hsbVRFZzFWVVJqakhsbVRFZzhlYXg1akVqUT09YceYxJPHlGbEiQ==", "ZGPEh2HHmMSTWk1lYXhJM0hsbVRFZzFWVVJqakhsbVRFZzhlYXg1akVqUT09YceYxJPHlGbEiQ==");
          hashtable.put(decodeHintType, TextUtil.decodeBase64(decodeText("ZGPEh2HHmMSTWk1lYXhJM0hsbVRFZzFWVVJqakhsbVRFZzhlYXg1akVqUT09YceYxJPHlGbEiQ==")));
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inJustDecodeBounds = true;
          BitmapFactory.decodeFile(image, options);
          options.inJustDecodeBounds = false;
          // The first decode reads only the bounds; the sample size targets about 200 px of
          // height. A 1000 px image gives 5, and a height below 200 or an unreadable file gives 1.
          int floor = (int) (((float) options.outHeight) / 200.0f);
          int i5 = floor;
          if (floor <= 0) {
            i5 = 1;
          }
          options.inSampleSize = i5;
          Bitmap decodeFile = BitmapFactory.decodeFile(image, options);
          BitmapLuminanceSource bitmapLuminanceSource = new BitmapLuminanceSource(decodeFile);
          R.b_2 binaryBitmap = new R.b_2(new V.f_2(bitmapLuminanceSource));
          l0.a_2 multiFormatReader = new l0.a_2();
          // Decode failures are only printed; they leave zxingResult null, which reports 102.
          try {
            // keeps the catch clause for R.c valid
            if (false) {
              throw (R.c) null;
            }
            zxingResult = multiFormatReader.a(binaryBitmap, hashtable);
          } catch (R.h_2 e) {
            e.printStackTrace();
          } catch (R.c e2) {
            e2.printStackTrace();
          } catch (R.e_2 e3) {
            e3.printStackTrace();
          }
        }
        // An empty path also reaches this point with a null result, so the handler always gets
        // exactly one message, 101 with the text or 102.
        if (zxingResult != null) {
          Message obtain2 = new Message();
          obtain2.what = 101;
          obtain2.obj = zxingResult.a;
          activity.helper.sendMessage(obtain2);
        } else {
          Message obtain3 = new Message();
          obtain3.what = 102;
          activity.helper.sendMessage(obtain3);
        }
        break;
      case 15:
        ((o0.i_2) payload).a();
        break;
      case 16:
        handleRequest();
        break;
      default:
        Object value = ((TaskWrapper) payload).value;
        break;
    }
    marker();
  }
}
