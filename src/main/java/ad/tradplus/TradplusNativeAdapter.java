/*
 * Adapts a TradPlus TPNative to the app's AppOpenAdBase, using the same two load paths as the
 * interstitial adapter: a direct load, or a preset-config read on AdExecutor followed by load on
 * TaskExecutor. Each load call builds a new TPNative, applies the preset config, wires listeners
 * that turn SDK callbacks into load, show, click, close and revenue reports, and then starts
 * loading. adId stays in the TradplusPlatform loaded-ad-id set from a successful load until the
 * next impression, failure or expiry. A load for an id already in that set is reported as a
 * failure. Showing wraps the current TPNative in a TradplusNativeAd bound to the given container.
 */
package ad.tradplus;

import android.content.Context;

import com.jalvator.ads.adapter.tradplus.TradplusPlatform;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdPlatform;
import com.jalvator.ads.optActualAd.impl.AppOpenAdBase;
import com.jalvator.ads.optActualAd.impl.ExtendedAdEventListener;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.nativead.NativeAdListener;
import com.tradplus.ads.open.nativead.TPNative;

import ads.lifecycle.AdExecutor;
import ads.mediation.TradPlusLoadListener;

import app.config2.PlatformRegistry;

import app.AppContext;

import bid.BidInfo;

import collector.AdType;

import event.AdEventData;

import nativead.NativeAdContainer;

import debug.DebugConfig;

import executor.TaskExecutor;

import java.util.Map;

public class TradplusNativeAdapter extends AppOpenAdBase<TPNative>  {
  public final String tag = TradplusNativeAdapter.class.getSimpleName();

  /**
   * Replaced on every load; destroy calls onDestroy on it and sets it to null.
   */
  public TPNative nativeAd;
  /**
   * Ad unit id of the latest load, used as the key for the loaded-ad-id set and for cache
   * clearing.
   */
  public String adId = "";
  /**
   * Keeps the previous value when the load map has no String arg_ad_request_id.
   */
  public String requestId = "";
  /**
   * eCPM found for the ad unit at load; it is sent with AdMob paid-event data.
   */
  public double lastPrice = 0d;

  public TradplusNativeAdapter(ExtendedAdEventListener listener) {
    super(listener);
  }

  @Override
  public boolean isExpired(){
    // Returns true after dropping adId from the loaded set when there is no instance or it is not
    // ready, so a later load is not refused as a repeat.
    if (nativeAd==null || !nativeAd.isReady()){
      removeLoadedAdId();
      return true;
    }
    return false;
  }

  @Override
  public void loadAdWithBid(String adId, BidInfo info) {
  }

  @Override
  public void onExpired(){
    removeLoadedAdId();
  }

  @Override
  public void loadAd(String adId, Map<String, Object> map){
    // A false result sends the preset-config read to AdExecutor first; a true result loads now
    // with a null config.
    if (!TradplusHelper.isLoadedAdId(
            AppContext.getInstance().getContext(),adId)){
      AdExecutor.execute(new LoadTask(this,adId,map));
    } else {
      load(adId,map,null);
    }
  }

  /**
   * Reads the preset config on AdExecutor, then hands load to TaskExecutor with the result, which
   * may be null.
   */
  private static class LoadTask implements Runnable {

    private final TradplusNativeAdapter adapter;
    private final String adId;
    private final Map params;

    public LoadTask(TradplusNativeAdapter adapter, String adId, Map map){
      this.adapter = adapter;
      this.adId = adId;
      this.params = map;
    }
    @Override
    public void run() {
      // 在后台读取预置配置，再切回去加载
      String s1 = TradplusHelper.readConfigFile(AppContext.getInstance().getContext(),adId);
      TaskExecutor.getInstance().execute(new LoadResultTask(this,s1));
    }

    private static class LoadResultTask implements Runnable{
      private final LoadTask task;
      private final String config;
      public LoadResultTask(LoadTask task,String config){
        this.task = task;
        this.config = config;
      }

      @Override
      public void run() {
        // 带着预置配置开始加载
        task.adapter.load(task.adId,task.params,config);
      }
    }
  }


  // 加载广告
  public void load(String adId, Map<String, Object> map, String config){
    // The same two SDK setup calls as the interstitial adapter, made in the opposite order and
    // before the instance is created.
    TradplusHelper.disableAutoLoad(adId);
    TradplusPlatform.setMetaPlatformEnable(adId);

    this.adId = adId;
    if (map!=null){
      Object tad = map.get("arg_ad_request_id");
      if (tad instanceof  String){
        requestId = (String) tad;
      }
    }
    if (DebugConfig.DEBUG){
      AdLog.d("third","[Tradplus] [原生] 开始加载，adId："+adId);
    }
    Context context = AppContext.getInstance().getContext();
    // A new instance on each call, so the preset config and listeners always match this call's
    // adId.
    nativeAd = new TPNative(context,adId);

    if (config != null){
      if (DebugConfig.DEBUG){
        AdLog.d("third","[Tradplus] [原生] 设置预置策略，adId："+adId
                +", size："+config.length());
      }
      nativeAd.setDefaultConfig(config);
    }

    nativeAd.setAutoLoadCallback(true);
    nativeAd.setAdListener(new NativeAdListener() {
      @Override
      public void onAdLoaded(TPAdInfo tpAdInfo, TPBaseAd tpBaseAd) {
        AdPlatform platform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TRADPLUS);
        if (platform instanceof TradplusPlatform){
          // 同一adId已经加载过，按重复加载报错
          if (((TradplusPlatform) platform).hasLoadedAdId(adId)){
            if (DebugConfig.DEBUG){
              AdLog.d("third","[Tradplus] [原生] 已经调用加载，不允许重复加载，adId："+adId);
            }
            int errorCode = 0;
            String errorMsg = "load interstitial exception, platformId = 22error : ad has loaded adId : "+adId;
            // Reported with code -2009, skipping marking, pricing and load-success reporting.
            reportLoadFailure(-2009,errorCode,errorMsg);
            return;
          }
        }

        // After this mark, another onAdLoaded for the same adId counts as a repeat until an
        // impression, failure or expiry clears it.
        markAdLoaded(TradplusNativeAdapter.this);

        if (DebugConfig.DEBUG) {
            AdLog.d("third",
                "[Tradplus] [原生] 加载成功，adId：" + adId+"networkFirmId："+tpAdInfo.adNetworkId);
        }

        // The price comes from a lookup by the ad unit id in the info, and is 0 when that lookup
        // throws.
        double ecpm = extractPriceOf(TradplusNativeAdapter.this, tpAdInfo);
        int networkId = TradplusHelper.mapNetworkId(tpAdInfo.adNetworkId);

        // Posted to TaskExecutor instead of being run inside the SDK callback.
        TaskExecutor.getInstance().execute(()-> onAdLoadSuccess(networkId));

        boolean isBidding = tpAdInfo.isBiddingNetwork;
        TradplusReporter.reportAsync(
                adId,
                networkId,
                AdType.TYPE_NATIVE,
                getRequestId(TradplusNativeAdapter.this),
                ecpm,
                isBidding
        );
      }

      @Override
      public void onAdImpression(TPAdInfo tpAdInfo) {
        // Clearing on impression lets the same adId load again after it has been shown.
        removeLoadedAdIdOf(TradplusNativeAdapter.this);

        if (DebugConfig.DEBUG){
          AdLog.d("third","[Tradplus] [原生] show成功，adId："+adId);
        }

        int networkId = TradplusHelper.mapNetworkId(tpAdInfo.adNetworkId);
        // Network ids of -1 or below are reported without a network id.
        if (networkId > -1) {
          onAdShown(networkId);
        } else {
          onAdShown();
        }
        // Only AdMob impressions send paid-event data, which uses the lastPrice saved at load.
        if (networkId == OptAdPlatform.AdPlatFormId.AD_MOB) {
          AdEventData eventData = TradplusHelper.buildPaidInfo(tpAdInfo,3,getLastPrice(TradplusNativeAdapter.this));
          reportAdValue(eventData);
        }
      }

      @Override
      public void onAdLoadFailed(TPAdError tpAdError) {
        // Freed before the null check, so a null error frees adId without a report.
        removeLoadedAdIdOf(TradplusNativeAdapter.this);

        if (tpAdError != null){
          int errorCode = tpAdError.getErrorCode();
          if (DebugConfig.DEBUG){
            AdLog.d("third","[Tradplus] [原生] 加载失败，adId："+adId+" code："+errorCode
                    +" message："+tpAdError.getErrorMsg());
          }
          reportLoadFailure(-1001,errorCode,tpAdError.getErrorMsg());
        }
      }

      @Override
      public void onAdShowFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
        removeLoadedAdIdOf(TradplusNativeAdapter.this);

        if (tpAdError != null){
          if (DebugConfig.DEBUG){
            AdLog.d("third","[Tradplus] [原生] show失败，adId："+adId+" code："+tpAdError.getErrorCode()
                    +" message："+tpAdError.getErrorMsg());
          }
          // Show failure code -4001, with the SDK message alone and no tag prefix.
          reportShowFailure(-4001,tpAdError.getErrorCode(),tpAdError.getErrorMsg());
        }
      }

      @Override
      public void onAdClicked(TPAdInfo tpAdInfo) {
        if (DebugConfig.DEBUG){
          AdLog.d("third","[Tradplus] [原生] 点击，adId："+adId);
        }
        int networkId = TradplusHelper.mapNetworkId(tpAdInfo.adNetworkId);
        if (networkId > -1) {
          reportClick(networkId);
        } else {
          reportClick();
        }
      }

      @Override
      public void onAdClosed(TPAdInfo tpAdInfo) {
        if (DebugConfig.DEBUG){
          AdLog.d("third","[Tradplus] [原生] 关闭，adId："+adId);
        }
        reportClose();
      }
    });

    // Only bidding hooks, both calling super; there is no onAdStartLoad override here, so
    // onAdLoadStart is not reported by this adapter.
    nativeAd.setAllAdLoadListener(new TradPlusLoadListener(DebugConfig.DEBUG ? "原生" : "",adId){

      @Override
      public void onBiddingStart(TPAdInfo tpAdInfo) {
        super.onBiddingStart(tpAdInfo);
      }

      @Override
      public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {
        super.onBiddingEnd(tpAdInfo, tpAdError);
      }
    });

    // Checked on the new instance after the listeners are set, so adId leaves the loaded set
    // before loading unless the instance is already ready.
    if (!nativeAd.isReady()){
      removeLoadedAdId();
    }
    nativeAd.loadAd();
  }

  @Override
  public boolean showAd(NativeAdContainer nativeAdContainer){
    if (DebugConfig.DEBUG){
      AdLog.d("third","[Tradplus] [原生] 开始调用show，adId："+adId);
    }
    if (nativeAdContainer != null && nativeAdContainer.getContext() != null && nativeAd != null){
      if (DebugConfig.DEBUG){
        AdLog.d("third","[Tradplus] [原生] 开始show，adId："+adId);
      }
      // A new wrapper on each call around the current TPNative.
      TradplusNativeAd ad = new TradplusNativeAd(nativeAd);
      return ad.showNativeAd(nativeAdContainer);
    }
    return false;
  }

  @Override
  public void release(){
    if (DebugConfig.DEBUG){
      AdLog.d("third","[Tradplus] [原生] 清除缓存，adId："+adId);
    }
    TradPlusSdk.clearCache(adId);
  }

  @Override
  public void destroy(){
    if (nativeAd != null) {
      nativeAd.onDestroy();
      nativeAd = null;
    }
  }

  public static void markAdLoaded(TradplusNativeAdapter adapter) {
    // Static accessor that lets the listener reach the private addLoadedAdId.
    adapter.addLoadedAdId();
  }
  private void addLoadedAdId(){
    // Does nothing unless the registry holds a TradplusPlatform for the TRADPLUS id.
    AdPlatform platform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TRADPLUS);
    if (platform instanceof TradplusPlatform){
      ((TradplusPlatform) platform).addLoadedAdId(adId);
    }
  }


  public static double extractPriceOf(TradplusNativeAdapter adapter, TPAdInfo info) {
    return adapter.extractPrice(info);
  }

  public static String getRequestId(TradplusNativeAdapter adapter) {
    return adapter.requestId;
  }

  private double extractPrice(TPAdInfo tpAdInfo) {
    // Returns 0 for null info or when searchEcpm throws, leaving lastPrice unchanged and reporting
    // no revenue; otherwise each call sets lastPrice and reports revenue.
    double p = 0d;
    if (tpAdInfo != null){
      try {
        p = TradplusHelper.searchEcpm(tpAdInfo.tpAdUnitId);
        lastPrice = p;
        reportRevenue(p);
      } catch (Throwable throwable) {
        throwable.printStackTrace();
      }
    }
    return p;
  }


  public static void removeLoadedAdIdOf(TradplusNativeAdapter adapter) {
    adapter.removeLoadedAdId();
  }

  private void removeLoadedAdId(){
    // Does nothing unless a TradplusPlatform is registered, matching addLoadedAdId.
    AdPlatform platform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TRADPLUS);
    if (platform instanceof TradplusPlatform){
      ((TradplusPlatform) platform).removeLoadedAdId(adId);
    }
  }

  public static double getLastPrice(TradplusNativeAdapter adapter) {
    return adapter.lastPrice;
  }
}
