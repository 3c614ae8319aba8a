package identity.interop;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

/**
 * 提供令牌的接口。
 */
@KeepForSdk
public interface TokenProvider {
  /** 令牌监听器。 */
  @KeepForSdk
  public interface TokenListener {}

  /**
   * 返回一个将包含令牌的任务。
   */
  @NonNull
  @KeepForSdk
  Task<String> getTokenTask();

  /** 获取令牌，可能为null。 */
  @Nullable
  @KeepForSdk
  String getToken();

  /**
   * 添加令牌监听器。
   */
  @KeepForSdk
  void addTokenListener(TokenListener listener);
}
