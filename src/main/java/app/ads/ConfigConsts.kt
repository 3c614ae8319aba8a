package app.ads

import android.util.Base64
import debug.DebugConfig
import app.log.Logger
import collector.PlatformType
import java.util.concurrent.atomic.AtomicBoolean

object ConfigConsts {
    fun getPlatformIndexMap(): Map<PlatformType, Int> = platformIndexMap

    private val platformIndexMap = mapOf(
        PlatformType.PLATFORM_ADMOB to 1,
        PlatformType.PLATFORM_META to 1,
        PlatformType.PLATFORM_TRADPLUS to 1,
        PlatformType.PLATFORM_TOPON to 1
    )

    var preIndex0 = ""
    var pKeyIndex1 = ""
    var pkgIndex2 = ""
    var naitveIndex3 = ""
    var iLrIndex4 = ""
    var htmlUnknowIndex5 = ""
    var divIdMysWrapperIndex6 = ""
    var httpsRrIndex7 = ""
    var mp4Index8 = ""
    var htmlIndex9 = ""
    var htmlBackgroundIndex10 = ""
    var html5AdDataIndex11 = ""
    var googleTemplateDataIndex12 = ""
    var htmlPlayIndex13 = ""
    var linkIndex14 = ""
    var typeTextCssIndex15 = ""
    var htmlCssIndex16 = ""
    var newVideoInterstitialIndex17 = ""
    var htmlX3dIndex18 = ""
    var doctypeHtmlIndex19 = ""
    var docWriteIndex20 = ""
    var htmlDoctypeWriteIndex21 = ""
    var htmlDoctypeIndex22 = ""
    var interfaceIndex23 = ""
    var actionIndex24 = ""
    var paramIndex25 = ""
    var idIndex26 = ""
    var adUrlIndex27 = ""
    var unicodedStringIndex28 = ""
    var adTitleIndex29 = ""
    var adDescIndex30 = ""
    var adImageUrlIndex31 = ""
    var adVideoUrlIndex32 = ""
    var adClickUrlIndex33 = ""
    var adPackageNameIndex34 = ""
    var adIconUrlIndex35 = ""
    var iTIndex36 = ""
    var iLtIndex37 = ""
    var iSIndex38 = ""
    var iImlIndex39 = ""
    var iVdlIndex40 = ""

    var iLrIndex41 = ""
    var iNmIndex42 = ""
    var iIcnIndex43 = ""
    var markupIndex44 = ""

    var iconIndex45 = ""
    var imageIndex46 = ""
    var urlIndex47 = ""

    var fbadCommandIndex48 = ""
    var subtitleIndex49 = ""
    var titleIndex50 = ""
    var packageIndex51 = ""

    var bodyIndex52 = ""
    var videoUrlIndex53 = ""
    var videoHdUrlIndex54 = ""
    var videoHdDashUrlIndex55 = ""
    var admobIndex56 = ""
    var metaIndex57 = ""
    var audienceNetworkIndex58 = ""
    var tradplusAdCacheManagerClassnameIndex59 = ""

    var getInstanceIndex60 = ""
    var getReadyAdIndex61 = ""
    var getAdapterIndex62 = ""
    var getNetworkNameIndex63 = ""

    var tfIndex64 = ""
    var pmlIndex65 = ""
    var pSIndex66 = ""
    var reportKeyRespIdIndex67 = ""
    var reportKeyDescIndex68 = ""
    var reportKeyClickUrlIndex69 = ""
    var reportKeyIconUrlIndex70 = ""
    var reportKeyImageUrlIndex71 = ""
    var reportKeyVideoUrlIndex72 = ""
    var reportKeyPkgNameIndex73 = ""
    var reportKeyTitleIndex74 = ""
    var getResponseInfoIndex75 = ""
    var getResponseIdIndex76 = ""

    // 线程安全的标记，防止重复初始化
    val initialized = AtomicBoolean(false)

    fun Array<String?>.getStringOrEmpty(index: Int): String = getOrNull(index) ?: ""

    fun loadConfig(json: String?) {
        if (initialized.getAndSet(true)) {
            if (DebugConfig.enabled) Logger.log("Consts properties already initialized, skipping. Current value: ${this}")
            return
        }
        
        if (json.isNullOrBlank()) {
            return
        }
        
        try {
            // 解码Base64并解析JSON数组
            val decodedJson = String(Base64.decode(json, Base64.DEFAULT), Charsets.UTF_8)
            if (DebugConfig.enabled) Logger.log("Consts properties initialized json:$decodedJson")
            val jsonArray = org.json.JSONArray(decodedJson)
            if (DebugConfig.enabled) Logger.log("Consts properties initialized jsonArray:$jsonArray")

            // 将JSON数组转换为字符串数组
            val list = Array(jsonArray.length()) { jsonArray.optString(it) }
            assignConfig(list)
            
            if (DebugConfig.enabled) Logger.log("Consts properties initialized end: $this")
        } catch (e: Throwable) {
            if (DebugConfig.enabled) Logger.error("Consts properties initialization failed: ${e.message}")
        }
    }



    fun assignConfig(list: Array<String?>) {
        preIndex0 = list.getStringOrEmpty(0)
        pKeyIndex1 = list.getStringOrEmpty(1)
        pkgIndex2 = list.getStringOrEmpty(2)
        naitveIndex3 = list.getStringOrEmpty(3)
        iLrIndex4 = list.getStringOrEmpty(4)
        htmlUnknowIndex5 = list.getStringOrEmpty(5)
        divIdMysWrapperIndex6 = list.getStringOrEmpty(6)
        httpsRrIndex7 = list.getStringOrEmpty(7)
        mp4Index8 = list.getStringOrEmpty(8)
        htmlIndex9 = list.getStringOrEmpty(9)
        htmlBackgroundIndex10 = list.getStringOrEmpty(10)
        html5AdDataIndex11 = list.getStringOrEmpty(11)
        googleTemplateDataIndex12 = list.getStringOrEmpty(12)
        htmlPlayIndex13 = list.getStringOrEmpty(13)
        linkIndex14 = list.getStringOrEmpty(14)
        typeTextCssIndex15 = list.getStringOrEmpty(15)
        htmlCssIndex16 = list.getStringOrEmpty(16)
        newVideoInterstitialIndex17 = list.getStringOrEmpty(17)
        htmlX3dIndex18 = list.getStringOrEmpty(18)
        doctypeHtmlIndex19 = list.getStringOrEmpty(19)
        docWriteIndex20 = list.getStringOrEmpty(20)
        htmlDoctypeWriteIndex21 = list.getStringOrEmpty(21)
        htmlDoctypeIndex22 = list.getStringOrEmpty(22)
        interfaceIndex23 = list.getStringOrEmpty(23)
        actionIndex24 = list.getStringOrEmpty(24)
        paramIndex25 = list.getStringOrEmpty(25)
        idIndex26 = list.getStringOrEmpty(26)
        adUrlIndex27 = list.getStringOrEmpty(27)
        unicodedStringIndex28 = list.getStringOrEmpty(28)
        adTitleIndex29 = list.getStringOrEmpty(29)
        adDescIndex30 = list.getStringOrEmpty(30)
        adImageUrlIndex31 = list.getStringOrEmpty(31)
        adVideoUrlIndex32 = list.getStringOrEmpty(32)
        adClickUrlIndex33 = list.getStringOrEmpty(33)
        adPackageNameIndex34 = list.getStringOrEmpty(34)
        adIconUrlIndex35 = list.getStringOrEmpty(35)
        iTIndex36 = list.getStringOrEmpty(36)
        iLtIndex37 = list.getStringOrEmpty(37)
        iSIndex38 = list.getStringOrEmpty(38)
        iImlIndex39 = list.getStringOrEmpty(39)
        iVdlIndex40 = list.getStringOrEmpty(40)
        iLrIndex41 = list.getStringOrEmpty(41)
        iNmIndex42 = list.getStringOrEmpty(42)
        iIcnIndex43 = list.getStringOrEmpty(43)
        markupIndex44 = list.getStringOrEmpty(44)
        iconIndex45 = list.getStringOrEmpty(45)
        imageIndex46 = list.getStringOrEmpty(46)
        urlIndex47 = list.getStringOrEmpty(47)
        fbadCommandIndex48 = list.getStringOrEmpty(48)
        subtitleIndex49 = list.getStringOrEmpty(49)
        titleIndex50 = list.getStringOrEmpty(50)
        packageIndex51 = list.getStringOrEmpty(51)
        bodyIndex52 = list.getStringOrEmpty(52)
        videoUrlIndex53 = list.getStringOrEmpty(53)
        videoHdUrlIndex54 = list.getStringOrEmpty(54)
        videoHdDashUrlIndex55 = list.getStringOrEmpty(55)
        admobIndex56 = list.getStringOrEmpty(56)
        metaIndex57 = list.getStringOrEmpty(57)
        audienceNetworkIndex58 = list.getStringOrEmpty(58)
        tradplusAdCacheManagerClassnameIndex59 = list.getStringOrEmpty(59)
        getInstanceIndex60 = list.getStringOrEmpty(60)
        getReadyAdIndex61 = list.getStringOrEmpty(61)
        getAdapterIndex62 = list.getStringOrEmpty(62)
        getNetworkNameIndex63 = list.getStringOrEmpty(63)
        tfIndex64 = list.getStringOrEmpty(64)
        pmlIndex65 = list.getStringOrEmpty(65)
        pSIndex66 = list.getStringOrEmpty(66)
        reportKeyRespIdIndex67 = list.getStringOrEmpty(67)
        reportKeyDescIndex68 = list.getStringOrEmpty(68)
        reportKeyClickUrlIndex69 = list.getStringOrEmpty(69)
        reportKeyIconUrlIndex70 = list.getStringOrEmpty(70)
        reportKeyImageUrlIndex71 = list.getStringOrEmpty(71)
        reportKeyVideoUrlIndex72 = list.getStringOrEmpty(72)
        reportKeyPkgNameIndex73 = list.getStringOrEmpty(73)
        reportKeyTitleIndex74 = list.getStringOrEmpty(74)
        getResponseInfoIndex75 = list.getStringOrEmpty(75)
        getResponseIdIndex76 = list.getStringOrEmpty(76)
    }

    override fun toString(): String {
        if (!DebugConfig.enabled) return ""

        return "Consts(PRE_INDEX_0='$preIndex0'," +
                " P_KEY_INDEX_1='$pKeyIndex1'," +
                " PKG_INDEX_2='$pkgIndex2'," +
                " NAITVE_INDEX_3='$naitveIndex3'," +
                " I_LR_INDEX_4='$iLrIndex4'," +
                " HTML_UNKNOW_INDEX_5='$htmlUnknowIndex5'," +
                " DIV_ID_MYS_WRAPPER_INDEX_6='$divIdMysWrapperIndex6'," +
                " HTTPS_RR_INDEX_7='$httpsRrIndex7'," +
                " MP4_INDEX_8='$mp4Index8'," +
                " HTML_INDEX_9='$htmlIndex9'," +
                " HTML_BACKGROUND_INDEX_10='$htmlBackgroundIndex10'," +
                " HTML5ADDATA_INDEX_11='$html5AdDataIndex11'," +
                " GOOGLE_TEMPLATE_DATA_INDEX_12='$googleTemplateDataIndex12'," +
                " HTML_PLAY_INDEX_13='$htmlPlayIndex13'," +
                " LINK_INDEX_14='$linkIndex14'," +
                " TYPE_TEXT_CSS_INDEX_15='$typeTextCssIndex15'," +
                " HTML_CSS_INDEX_16='$htmlCssIndex16'," +
                " NEW_VIDEOINTERSTITIAL_INDEX_17='$newVideoInterstitialIndex17'," +
                " HTML_X3D_INDEX_18='$htmlX3dIndex18'," +
                " DOCTYPE_HTML_INDEX_19='$doctypeHtmlIndex19'," +
                " DOC_WRITE_INDEX_20='$docWriteIndex20'," +
                " HTML_DOCTYPE_WRITE_INDEX_21='$htmlDoctypeWriteIndex21'," +
                " HTML_DOCTYPE_INDEX_22='$htmlDoctypeIndex22'," +
                " INTERFACE_INDEX_23='$interfaceIndex23'," +
                " ACTION_INDEX_24='$actionIndex24'," +
                " PARAM_INDEX_25='$paramIndex25'," +
                " ID_INDEX_26='$idIndex26'," +
                " ADURL_INDEX_27='$adUrlIndex27'," +
                " UNICODEDSTRING_INDEX_28='$unicodedStringIndex28'," +
                " AD_TITLE_INDEX_29='$adTitleIndex29'," +
                " AD_DESC_INDEX_30='$adDescIndex30'," +
                " AD_IMAGE_URL_INDEX_31='$adImageUrlIndex31'," +
                " AD_VIDEO_URL_INDEX_32='$adVideoUrlIndex32'," +
                " AD_CLICK_URL_INDEX_33='$adClickUrlIndex33'," +
                " AD_PACKAGE_NAME_INDEX_34='$adPackageNameIndex34'," +
                " AD_ICON_URL_INDEX_35='$adIconUrlIndex35'," +
                " I_T_INDEX_36='$iTIndex36'," +
                " I_LT_INDEX_37='$iLtIndex37'," +
                " I_S_INDEX_38='$iSIndex38'," +
                " I_IML_INDEX_39='$iImlIndex39'," +
                " I_VDL_INDEX_40='$iVdlIndex40'," +
                " I_LR_INDEX_41='$iLrIndex41'," +
                " I_NM_INDEX_42='$iNmIndex42'," +
                " I_ICN_INDEX_43='$iIcnIndex43'," +
                " MARKUP_INDEX_44='$markupIndex44'," +
                " ICON_INDEX_45='$iconIndex45'," +
                " IMAGE_INDEX_46='$imageIndex46'," +
                " URL_INDEX_47='$urlIndex47'," +
                " FBAD_COMMAND_INDEX_48='$fbadCommandIndex48'," +
                " SUBTITLE_INDEX_49='$subtitleIndex49'," +
                " TITLE_INDEX_50='$titleIndex50'," +
                " PACKAGE_INDEX_51='$packageIndex51'," +
                " BODY_INDEX_52='$bodyIndex52'," +
                " VIDEO_URL_INDEX_53='$videoUrlIndex53'," +
                " VIDEO_HD_URL_INDEX_54='$videoHdUrlIndex54'," +
                " VIDEO_HD_DASH_URL_INDEX_55='$videoHdDashUrlIndex55'," +
                " ADMOB_INDEX_56='$admobIndex56'," +
                " META_INDEX_57='$metaIndex57'," +
                " AUDIENCE_NETWORK_INDEX_58='$audienceNetworkIndex58'," +
                " TRADPLUS_ADCACHEMANAGER_CLASSNAME_INDEX_59='$tradplusAdCacheManagerClassnameIndex59'," +
                " GET_INSTANCE_INDEX_60='$getInstanceIndex60'," +
                " GET_READYAD_INDEX_61='$getReadyAdIndex61'," +
                " GET_ADAPTER_INDEX_62='$getAdapterIndex62'," +
                " GET_NETWORK_NAME_INDEX_63='$getNetworkNameIndex63'," +
                " TF_INDEX_64='$tfIndex64'," +
                " PML_INDEX_65='$pmlIndex65'," +
                " P_S_INDEX_66='$pSIndex66'," +
                " REPORT_KEY_RESP_ID_INDEX_67='$reportKeyRespIdIndex67'," +
                " REPORT_KEY_DESC_INDEX_68='$reportKeyDescIndex68'," +
                " REPORT_KEY_CLICK_URL_INDEX_69='$reportKeyClickUrlIndex69'," +
                " REPORT_KEY_ICON_URL_INDEX_70='$reportKeyIconUrlIndex70'," +
                " REPORT_KEY_IMAGE_URL_INDEX_71='$reportKeyImageUrlIndex71'," +
                " REPORT_KEY_VIDEO_URL_INDEX_72='$reportKeyVideoUrlIndex72'," +
                " REPORT_KEY_PKG_NAME_INDEX_73='$reportKeyPkgNameIndex73'," +
                " REPORT_KEY_TITLE_INDEX_74='$reportKeyTitleIndex74'," +
                " GET_RESPONSE_INFO_INDEX_75='$getResponseInfoIndex75'," +
                " GET_RESPONSE_ID_INDEX_76='$getResponseIdIndex76')"
    }
}
