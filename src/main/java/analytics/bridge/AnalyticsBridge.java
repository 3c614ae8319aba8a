package analytics.bridge;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * 将Analytics事件发送和用户属性设置转发给Google Analytics SDK。
 * 监听Google Analytics SDK中记录的事件。
 */
public interface AnalyticsBridge {

  /**
   * 分析集合事件的接口。
   */
  @KeepForSdk
  interface EventListener {
    /**
     * 在GA SDK中记录事件时调用。
     */
    @KeepForSdk
    void onEvent(int eventId, @Nullable Bundle extras);
  }

  /** 表示来自事件监听器的注册。 */
  @KeepForSdk
  interface ListenerRegistration {}

  /**
   * 将给定的用户属性记录到SDK中。
   *
   * @param origin 指示属性来源的字符串。
   * @param name 用户属性的名称。
   * @param value 属性的值。
   */
  @KeepForSdk
  void setUserProperty(@NonNull String origin, @NonNull String name, @NonNull Object value);

  /**
   * 将事件记录到SDK中。
   *
   * @param origin 指示事件来源的字符串。
   * @param name 事件的名称。
   * @param bundle 事件的参数。
   */
  @KeepForSdk
  void logEvent(@NonNull String origin, @NonNull String name, @Nullable Bundle bundle);

  /**
   * 为给定的事件来源注册事件监听器。
   *
   * @param origin 指示事件来源的字符串。
   * @param listener 事件发生时接收回调的监听器。
   * @return 表示本次注册的对象；无法注册时为null。
   */
  @KeepForSdk
  @Nullable
  ListenerRegistration registerListener(@NonNull String origin, @NonNull EventListener listener);
}
