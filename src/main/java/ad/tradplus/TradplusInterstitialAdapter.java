/*
 * Adapts a TradPlus TPInterstitial to the app's InterstitialAdBase. loadAd takes one of two paths:
 * it calls load straight away, or it first reads a preset config on AdExecutor and then calls load
 * from TaskExecutor. load builds the TPInterstitial and its listeners once per instance and starts
 * a load on every call. The listeners turn SDK callbacks into the base class's load, show, click,
 * close and revenue reports. The registered TradplusPlatform keeps a shared set of loaded ad ids:
 * adId joins it on a successful load and leaves it on impression, failure or expiry, and a load
 * whose adId is already in the set is reported as a failure.
 */
package ad.tradplus;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.jalvator.ads.adapter.tradplus.TradplusPlatform;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.AdPlatform;
import com.jalvator.ads.optActualAd.impl.InterstitialAdBase;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;

import ads.lifecycle.AdExecutor;
import ads.mediation.TradPlusLoadListener;

import app.config2.PlatformRegistry;

import app.AppContext;

import bid.BidInfo;

import collector.AdType;

import event.AdEventData;

import debug.DebugConfig;

import executor.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

public class TradplusInterstitialAdapter extends InterstitialAdBase<TPInterstitial>  {
  /**
   * Put in front of show-failure messages through getTag.
   */
  public final String tag = TradplusInterstitialAdapter.class.getSimpleName();

  /**
   * Created on the first load after construction or destroy, and reused until destroy sets it back
   * to null.
   */
  public TPInterstitial interstitial;
  /**
   * Ad unit id of the latest load, used as the key for the platform's loaded-ad-id set and for
   * clearing the SDK cache.
   */
  public String adId = "";
  /**
   * Keeps the previous value when the load map has no arg_ad_request_id entry or that entry is not
   * a String.
   */
  public String requestId = "";
  /**
   * eCPM from the latest successful price extraction; it goes into the paid-event data on AdMob
   * impressions.
   */
  public double lastPrice = 0d;

  public TradplusInterstitialAdapter(AdEventListener listener) {
    super(listener);
  }

  @Override
  public boolean isExpired(){
    boolean readyAd = true;
    if (interstitial!=null && interstitial.isReady()){
      readyAd = false;
    } else {
      removeLoadedAdId();
    }
    return readyAd;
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

    private final TradplusInterstitialAdapter adapter;
    private final String adId;
    private final Map params;

    public LoadTask(TradplusInterstitialAdapter adapter,String adId,Map map){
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
    // These two SDK calls run on every load, including repeat loads on an existing instance.
    TradplusPlatform.setMetaPlatformEnable(adId);

    TradplusHelper.disableAutoLoad(adId);

    this.adId = adId;
    if (map!=null){
      Object tad = map.get("arg_ad_request_id");
      if (tad instanceof  String){
        requestId = (String) tad;
      }
    }
    if (DebugConfig.DEBUG){
      AdLog.d("third","[Tradplus] [插页] 开始加载，adId："+adId);
    }
    Context context = AppContext.getInstance().getContext();
    // Instance, preset config and listeners are set up only on the first load; later calls skip
    // this block, so a config passed then is ignored and the listeners keep the adId of the first
    // call.
    if (interstitial == null){
      interstitial = new TPInterstitial(context,adId);
      if (config != null){
        if (DebugConfig.DEBUG){
          AdLog.d("third","[Tradplus] [插页] 设置预置策略，adId："+adId
                  +", size："+config.length());
        }
        interstitial.setDefaultConfig(config);
      }
      // Drops adId from the shared set when nothing is cached yet, so the coming onAdLoaded is not
      // taken for a repeat.
      boolean hasAd = interstitial.isReady();
      if (!hasAd){
        removeLoadedAdId();
      }

      interstitial.setAutoLoadCallback(true);
      interstitial.setAdListener(new InterstitialAdListener() {
        @Override
        public void onAdLoaded(TPAdInfo tpAdInfo) {
          AdPlatform platform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TRADPLUS);
          if (platform instanceof TradplusPlatform){
            // 同一adId已经加载过，按重复加载报错
            if (((TradplusPlatform) platform).hasLoadedAdId(adId)){
              if (DebugConfig.DEBUG){
                AdLog.d("third","[Tradplus] [插页] 已经调用加载，不允许重复加载，adId："+adId);
              }
              // A repeat is reported with code -2009 and returns before marking, pricing and
              // load-success reporting.
              int errorCode = 0;
              String errorMsg = "load interstitial exception, platformId = 22error : ad has loaded adId : "+adId;
              reportLoadFailure(-2009,errorCode,errorMsg);
              return;
            }
          }
          // After this mark, another onAdLoaded for the same adId counts as a repeat until an
          // impression, failure or expiry clears it.
          markAdLoaded(TradplusInterstitialAdapter.this);

          if (DebugConfig.DEBUG) {
            AdLog.d("third",
                "[Tradplus] [插页] 加载成功，adId：" + adId+", networkFirmId："+tpAdInfo.adNetworkId);
          }

          // Also stores lastPrice and reports revenue; the price is 0 when the info is null or the
          // computation throws.
          double ecpm = extractPrice(tpAdInfo);
          int networkId = TradplusHelper.mapNetworkId(tpAdInfo.adNetworkId);

          // Posted to TaskExecutor instead of being run inside the SDK callback.
          TaskExecutor.getInstance().execute(()-> onAdLoadSuccess(networkId));

          boolean isBidding = tpAdInfo.isBiddingNetwork;
          TradplusReporter.reportAsync(
                  adId,
                  networkId,
                  AdType.TYPE_INTER,
                  getRequestId(TradplusInterstitialAdapter.this),
                  ecpm,
                  isBidding
          );
        }

        @Override
        public void onAdVideoEnd(TPAdInfo tpAdInfo) {
        }

        @Override
        public void onAdImpression(TPAdInfo tpAdInfo) {
          // Clearing on impression lets the same adId load again after it has been shown.
          removeLoadedAdIdOf(TradplusInterstitialAdapter.this);

          if (DebugConfig.DEBUG){
            AdLog.d("third","[Tradplus] [插页] show成功，adId："+adId);
          }

          int networkId = TradplusHelper.mapNetworkId(tpAdInfo.adNetworkId);
          // Network ids of -1 or below are reported without a network id.
          if (networkId > -1) {
            onAdShown(networkId);
          } else {
            onAdShown();
          }

          // Only AdMob impressions send paid-event data, built from the ad info and the lastPrice
          // saved at load.
          if (networkId == OptAdPlatform.AdPlatFormId.AD_MOB) {
            AdEventData eventData = TradplusHelper.buildPaidInfo(tpAdInfo,2,lastPrice);
            reportAdValue(eventData);
          }

        }

        @Override
        public void onAdClosed(TPAdInfo tpAdInfo) {
          if (DebugConfig.DEBUG){
            AdLog.d("third","[Tradplus] [插页] 关闭，adId："+adId);
          }
          reportClose();
        }

        @Override
        public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
          // Cleared before the null check, so a null error still frees adId even though nothing is
          // reported.
          removeLoadedAdIdOf(TradplusInterstitialAdapter.this);
          if (tpAdError != null){
            int errorCode = tpAdError.getErrorCode();
            if (DebugConfig.DEBUG){
              AdLog.d("third","[Tradplus] [插页] show失败，adId："+adId+" code："+errorCode
                      +" message："+tpAdError.getErrorMsg());
            }
            // Show failure code -4002, with the message prefixed by this adapter's tag.
            reportShowFailure(-4002,errorCode, getTag(TradplusInterstitialAdapter.this)+" | "+tpAdError.getErrorMsg());
          }
        }

        @Override
        public void onAdVideoStart(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdClicked(TPAdInfo tpAdInfo) {
          if (DebugConfig.DEBUG){
            AdLog.d("third","[Tradplus] [插页] 点击，adId："+adId);
          }
          int networkId = TradplusHelper.mapNetworkId(tpAdInfo.adNetworkId);
          if (networkId > -1) {
            reportClick(networkId);
          } else {
            reportClick();
          }

        }

        @Override
        public void onAdFailed(TPAdError tpAdError) {
          // Cleared before the null check, so a null error frees adId without a failure report.
          removeLoadedAdIdOf(TradplusInterstitialAdapter.this);
          if (tpAdError != null){
            int errorCode = tpAdError.getErrorCode();
            if (DebugConfig.DEBUG){
              AdLog.d("third","[Tradplus] [插页] 加载失败，adId："+adId+" code："+errorCode
                      +" message："+tpAdError.getErrorMsg());
            }
            reportLoadFailure(-1001,errorCode,tpAdError.getErrorMsg());
          }

        }
      });


      // Second listener for load progress; only onAdStartLoad adds behaviour, and the bidding
      // overrides just call super.
      interstitial.setAllAdLoadListener(new TradPlusLoadListener(DebugConfig.DEBUG ? "插页" : "",adId){
        @Override
        public void onAdStartLoad(String s) {
          super.onAdStartLoad(s);
          // onAdLoadStart fires when loading starts, before any ad has arrived.
          onAdLoadStart();
        }

        @Override
        public void onBiddingStart(TPAdInfo tpAdInfo) {
          super.onBiddingStart(tpAdInfo);
        }

        @Override
        public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {
          super.onBiddingEnd(tpAdInfo, tpAdError);
        }
      });
    } else {
      // A reused instance gets the same readiness check as a new one.
      boolean hasAd = interstitial.isReady();
      if (!hasAd){
        removeLoadedAdId();
      }
    }

    // local extras
    Map<String,Object> webExtra = new HashMap<>();
    // A new params map on each load, filled by TradplusHelper with the immersive-mode entries.
    TradplusHelper.putImmersiveMode(webExtra);
    interstitial.setCustomParams(webExtra);

    // Both branches reach this call; results arrive through the listeners set up on the first
    // load.
    interstitial.loadAd();
  }


  @Override
  public boolean show(@Nullable Activity activity){
    if (DebugConfig.DEBUG){
      AdLog.d("third","[Tradplus] [插页] 开始调用show，adId："+adId);
    }
    if (interstitial != null && interstitial.isReady()){
      if (DebugConfig.DEBUG){
        AdLog.d("third","[Tradplus] [插页] 开始show，adId："+adId);
      }
      interstitial.showAd(activity,"");
      return true;
    }
    return false;
  }

  @Override
  public void release(){
    if (DebugConfig.DEBUG){
      AdLog.d("third","[Tradplus] [插页] 清除缓存，adId："+adId);
    }
    TradPlusSdk.clearCache(adId);
  }

  @Override
  public void destroy(){
    if (interstitial != null) {
      interstitial.onDestroy();
      interstitial = null;
    }
  }


  // 成功后记录广告id
  public static void markAdLoaded(TradplusInterstitialAdapter adapter) {
    // Static accessors like this one let the listener code reach private members through an
    // explicit adapter reference.
    adapter.addLoadedAdId();
  }
  private void addLoadedAdId(){
    // Does nothing unless the registry holds a TradplusPlatform for the TRADPLUS id.
    AdPlatform platform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TRADPLUS);
    if (platform instanceof TradplusPlatform){
      ((TradplusPlatform) platform).addLoadedAdId(adId);
    }
  }

  public static double extractPriceOf(TradplusInterstitialAdapter adapter, TPAdInfo info) {
    return adapter.extractPrice(info);
  }

  public static String getRequestId(TradplusInterstitialAdapter adapter) {
    return adapter.requestId;
  }

  /**
   * Returns 0 for null info or when computeEcpm throws; in that case lastPrice keeps its old value
   * and no revenue is reported.
   */
  private double extractPrice(TPAdInfo info) {
    double ecpm = 0d;
    if (info != null){
      try {
        ecpm = TradplusHelper.computeEcpm(info);
        lastPrice = ecpm;
        reportRevenue(ecpm);
      } catch (Throwable throwable) {
        throwable.printStackTrace();
      }

    }
    return ecpm;
  }


  public static void removeLoadedAdIdOf(TradplusInterstitialAdapter adapter) {
    adapter.removeLoadedAdId();
  }

  private void removeLoadedAdId(){
    // Does nothing unless the registry holds a TradplusPlatform, the same condition as
    // addLoadedAdId.
    AdPlatform platform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TRADPLUS);
    if (platform instanceof TradplusPlatform){
      ((TradplusPlatform) platform).removeLoadedAdId(adId);
    }
  }

  public static double getLastPrice(TradplusInterstitialAdapter adapter) {
    return adapter.lastPrice;
  }

  public static String getTag(TradplusInterstitialAdapter adapter) {
    return adapter.tag;
  }

}
