/*
 * Holds push-notification state and content in one singleton. It keeps several Long timestamps and
 * indices cached in memory and written through to KeyValueStore, a fixed set of PushConfig presets
 * built from string resources and Flutter asset image paths, per-type push times that live only in
 * the store, and loaders that pick a random quiz from a locale-specific JSON asset. All property
 * initializers run together the first time the object is touched. That first access reads the
 * stored Longs once and resolves string arrays through Utils.getApp(), which must already return
 * the application by then. Afterwards the cached properties change only through their setters,
 * while getLastPushTime, setLastPushTime and lastMediaPushTime go to the store on every call.
 */
package push

import assets.AssetReader
import com.valneren.verse.R
import com.valneren.verse.data.KinjQuiz
import com.valneren.verse.pigeon.PigeonNotification
import com.blankj.utilcode.util.Utils
import common.JsonUtils
import typeutil.TypeToken
import app.util.KeyValueStore

/**
 * As a Kotlin object there is one instance per process, so every caller shares the cached fields
 * below and sees the others' writes.
 */
object PushStateStore {
    /**
     * Read once from the store at object initialization, with 0 as the default when nothing is
     * stored, so a first run sees 0 rather than a real time. Later reads return the in-memory
     * field, so a value written under this key by anything other than this setter is not seen
     * until the object is initialized again.
     */
    var lastQuizPushTime: Long = KeyValueStore.instance.getLong("KEY_LAST_CLICK_QUIZ_PUSH_TIME", 0)
        set(value) {
            // The field is assigned first so getters in this process return the new value at once.
            // The store write that follows lets the next initialization read the same value back.
            field = value
            // This key string must stay identical to the one in the initializer above. If the two
            // drifted apart, the setter would write a key that is never read, and the value would
            // reset to 0 on the next load.
            KeyValueStore.instance.putLong("KEY_LAST_CLICK_QUIZ_PUSH_TIME", value)
        }

    /**
     * Same cache-and-write-through pattern as lastQuizPushTime, under its own key, and 0 until
     * first set.
     */
    var lastResidentDayBtnTime: Long = KeyValueStore.instance.getLong("KEY_LAST_CLICK_RESIDENT_DAY_BTN_TIME", 0)
        set(value) {
            // Field before store, as in lastQuizPushTime, so the getter never lags behind the last
            // assignment.
            field = value
            // Key must match the initializer's key exactly for the stored value to be picked up on
            // the next load.
            KeyValueStore.instance.putLong("KEY_LAST_CLICK_RESIDENT_DAY_BTN_TIME", value)
        }

    /**
     * Another independent timestamp with the same pattern. Setting it has no effect on
     * lastResidentDayBtnTime, even though both keys follow the same naming style.
     */
    var lastResidentAmenBtnTime: Long = KeyValueStore.instance.getLong("KEY_LAST_CLICK_RESIDENT_AMEN_BTN_TIME", 0)
        set(value) {
            // Updates the in-memory copy that later reads return.
            field = value
            // Written under the same key the initializer reads, so the two lines must change
            // together.
            KeyValueStore.instance.putLong("KEY_LAST_CLICK_RESIDENT_AMEN_BTN_TIME", value)
        }

    /**
     * Kept as a Long, like the timestamps, even though the name speaks of a type. Whatever value a
     * caller stores comes back unchanged, and 0 is returned before the first write.
     */
    var lastQuizType: Long = KeyValueStore.instance.getLong("KEY_LAST_QUIZ_TYPE", 0)
        set(value) {
            // Caches the new value for reads in this process.
            field = value
            // Key shared with the initializer above; a rename must touch both.
            KeyValueStore.instance.putLong("KEY_LAST_QUIZ_TYPE", value)
        }

    /**
     * Same Long cache-and-store pattern as lastQuizType, under a separate key, with 0 before the
     * first write.
     */
    var lastPlanType: Long = KeyValueStore.instance.getLong("KEY_LAST_PLAN_TYPE", 0)
        set(value) {
            // In-memory copy first, then the store.
            field = value
            // Must use the same key string as the initializer for the value to survive a reload of
            // the object.
            KeyValueStore.instance.putLong("KEY_LAST_PLAN_TYPE", value)
        }

    /**
     * Index kept as a Long. Nothing in this object bounds it, so any check against a list size
     * belongs to the code that reads or writes it.
     */
    var lastPortraitIndex: Long = KeyValueStore.instance.getLong("KEY_LAST_PORTRAIT_INDEX", 0)
        set(value) {
            // Field first so an immediate read returns this index.
            field = value
            // Written under the key the initializer reads, so the next initialization starts from
            // this index rather than 0.
            KeyValueStore.instance.putLong("KEY_LAST_PORTRAIT_INDEX", value)
        }

    /**
     * Preset whose first argument, the resource-ID list, is empty; its texts come instead from the
     * kinj_push_txt_dayamen string array, passed by name as contentTexts. That array is resolved
     * once, during object initialization, against the app resources' configuration at that moment,
     * so a later language change does not update these texts until the object is created again.
     */
    val dayAmenConfig = PushConfig(
        emptyList(),
        R.string.kinj_new_txt_connect,
        R.string.kinj_pusht_txt_titleday,
        R.string.kinj_today_btn_amen,
        "flutter_assets/images/kinj_home_background1.jpg",
        contentTexts = Utils.getApp().resources.getStringArray(R.array.kinj_push_txt_dayamen).toList()
    )

    /**
     * Night counterpart of dayAmenConfig. It differs in the first two string resources, uses
     * kinj_home_background2.jpg, and reads its contentTexts from the kinj_push_txt_nightamen
     * array; the button resource is the same.
     */
    val nightAmenConfig = PushConfig(
        emptyList(),
        R.string.kinj_me_txt_talktogod,
        R.string.kinj_pusht_txt_titlenight,
        R.string.kinj_today_btn_amen,
        "flutter_assets/images/kinj_home_background2.jpg",
        contentTexts = Utils.getApp().resources.getStringArray(R.array.kinj_push_txt_nightamen).toList()
    )

    /**
     * Same arguments as dayAmenConfig except the title resource kinj_ios_txt_morningprayer. Each
     * preset calls getStringArray on its own, so the same array is read twice and the two presets
     * hold separate but equal lists.
     */
    val morningPrayerConfig = PushConfig(
        emptyList(),
        R.string.kinj_new_txt_connect,
        R.string.kinj_ios_txt_morningprayer,
        R.string.kinj_today_btn_amen,
        "flutter_assets/images/kinj_home_background1.jpg",
        contentTexts = Utils.getApp().resources.getStringArray(R.array.kinj_push_txt_dayamen).toList()
    )

    /**
     * Matches nightAmenConfig in every argument except the title resource
     * kinj_ios_txt_nightprayer, and likewise reads the night string array on its own.
     */
    val nightPrayerConfig = PushConfig(
        emptyList(),
        R.string.kinj_me_txt_talktogod,
        R.string.kinj_ios_txt_nightprayer,
        R.string.kinj_today_btn_amen,
        "flutter_assets/images/kinj_home_background2.jpg",
        contentTexts = Utils.getApp().resources.getStringArray(R.array.kinj_push_txt_nightamen).toList()
    )

    /**
     * Four text IDs are passed positionally here, and contentTexts is not given, so it takes
     * whatever default PushConfig declares. This preset is the only one shown with the
     * kinj_study_plan.jpg image.
     */
    val studyPlanConfig = PushConfig(
        listOf(
            R.string.kinj_push_txt_study1,
            R.string.kinj_push_txt_study2,
            R.string.kinj_push_txt_study3,
            R.string.kinj_push_txt_study4
        ),
        R.string.kinj_push_txt_shortstudy,
        R.string.kinj_push_txt_titlestudy,
        R.string.kinj_push_btn_start,
        "flutter_assets/images/kinj_study_plan.jpg"
    )

    /**
     * Six text IDs. The unstarted-plan preset repeats these same six at the head of its list and
     * then adds fifty more. The lists are separate literals, so editing this one does not change
     * that one. Both share the short text, title, button and image resources.
     */
    val planConfig = PushConfig(
        listOf(
            R.string.kinj_push_txt_plan,
            R.string.kinj_push_txt_plan2,
            R.string.kinj_push_txt_plan3,
            R.string.kinj_push_plan1,
            R.string.kinj_push_plan2,
            R.string.kinj_push_plan3
        ),
        R.string.kinj_push_txt_shortplan,
        R.string.kinj_pusht_txt_titleplan,
        R.string.kinj_common_btn_start,
        "flutter_assets/images/kinj_home_background4.jpg"
    )

    //计划未开始
    val unstartedPlanConfig = PushConfig(
        listOf(
            R.string.kinj_push_txt_plan,
            R.string.kinj_push_txt_plan2,
            R.string.kinj_push_txt_plan3,
            R.string.kinj_push_plan1,
            R.string.kinj_push_plan2,
            R.string.kinj_push_plan3,

            R.string.kinj_push_txt_plaln_unstart_1,
            R.string.kinj_push_txt_plaln_unstart_2,
            R.string.kinj_push_txt_plaln_unstart_3,
            R.string.kinj_push_txt_plaln_unstart_4,
            R.string.kinj_push_txt_plaln_unstart_5,
            R.string.kinj_push_txt_plaln_unstart_6,
            R.string.kinj_push_txt_plaln_unstart_7,
            R.string.kinj_push_txt_plaln_unstart_8,
            R.string.kinj_push_txt_plaln_unstart_9,
            R.string.kinj_push_txt_plaln_unstart_10,
            R.string.kinj_push_txt_plaln_unstart_11,
            R.string.kinj_push_txt_plaln_unstart_12,
            R.string.kinj_push_txt_plaln_unstart_13,
            R.string.kinj_push_txt_plaln_unstart_14,
            R.string.kinj_push_txt_plaln_unstart_15,
            R.string.kinj_push_txt_plaln_unstart_16,
            R.string.kinj_push_txt_plaln_unstart_17,
            R.string.kinj_push_txt_plaln_unstart_18,
            R.string.kinj_push_txt_plaln_unstart_19,
            R.string.kinj_push_txt_plaln_unstart_20,
            R.string.kinj_push_txt_plaln_unstart_21,
            R.string.kinj_push_txt_plaln_unstart_22,
            R.string.kinj_push_txt_plaln_unstart_23,
            R.string.kinj_push_txt_plaln_unstart_24,
            R.string.kinj_push_txt_plaln_unstart_25,
            R.string.kinj_push_txt_plaln_unstart_26,
            R.string.kinj_push_txt_plaln_unstart_27,
            R.string.kinj_push_txt_plaln_unstart_28,
            R.string.kinj_push_txt_plaln_unstart_29,
            R.string.kinj_push_txt_plaln_unstart_30,
            R.string.kinj_push_txt_plaln_unstart_31,
            R.string.kinj_push_txt_plaln_unstart_32,
            R.string.kinj_push_txt_plaln_unstart_33,
            R.string.kinj_push_txt_plaln_unstart_34,
            R.string.kinj_push_txt_plaln_unstart_35,
            R.string.kinj_push_txt_plaln_unstart_36,
            R.string.kinj_push_txt_plaln_unstart_37,
            R.string.kinj_push_txt_plaln_unstart_38,
            R.string.kinj_push_txt_plaln_unstart_39,
            R.string.kinj_push_txt_plaln_unstart_40,
            R.string.kinj_push_txt_plaln_unstart_41,
            R.string.kinj_push_txt_plaln_unstart_42,
            R.string.kinj_push_txt_plaln_unstart_43,
            R.string.kinj_push_txt_plaln_unstart_44,
            R.string.kinj_push_txt_plaln_unstart_45,
            R.string.kinj_push_txt_plaln_unstart_46,
            R.string.kinj_push_txt_plaln_unstart_47,
            R.string.kinj_push_txt_plaln_unstart_48,
            R.string.kinj_push_txt_plaln_unstart_49,
            R.string.kinj_push_txt_plaln_unstart_50
        ),
        R.string.kinj_push_txt_shortplan,
        R.string.kinj_pusht_txt_titleplan,
        R.string.kinj_common_btn_start,
        "flutter_assets/images/kinj_home_background4.jpg"
    )

    //每日一句金句
    val dailyVerseConfig = PushConfig(
        listOf(
            R.string.kinj_push_txt_bibleword_1,
            R.string.kinj_push_txt_bibleword_2,
            R.string.kinj_push_txt_bibleword_3,
            R.string.kinj_push_txt_bibleword_4,
            R.string.kinj_push_txt_bibleword_5,
            R.string.kinj_push_txt_bibleword_6,
            R.string.kinj_push_txt_bibleword_7,
            R.string.kinj_push_txt_bibleword_8,
            R.string.kinj_push_txt_bibleword_9,
            R.string.kinj_push_txt_bibleword_10,
            R.string.kinj_push_txt_bibleword_11,
            R.string.kinj_push_txt_bibleword_12,
            R.string.kinj_push_txt_bibleword_13,
            R.string.kinj_push_txt_bibleword_14,
            R.string.kinj_push_txt_bibleword_15,
            R.string.kinj_push_txt_bibleword_16,
            R.string.kinj_push_txt_bibleword_17,
            R.string.kinj_push_txt_bibleword_18,
            R.string.kinj_push_txt_bibleword_19,
            R.string.kinj_push_txt_bibleword_20,
            R.string.kinj_push_txt_bibleword_21,
            R.string.kinj_push_txt_bibleword_22,
            R.string.kinj_push_txt_bibleword_23,
            R.string.kinj_push_txt_bibleword_24,
            R.string.kinj_push_txt_bibleword_25,
            R.string.kinj_push_txt_bibleword_26,
            R.string.kinj_push_txt_bibleword_27,
            R.string.kinj_push_txt_bibleword_28,
            R.string.kinj_push_txt_bibleword_29,
            R.string.kinj_push_txt_bibleword_30,
            R.string.kinj_push_txt_bibleword_31,
            R.string.kinj_push_txt_bibleword_32,
            R.string.kinj_push_txt_bibleword_33,
            R.string.kinj_push_txt_bibleword_34,
            R.string.kinj_push_txt_bibleword_35,
            R.string.kinj_push_txt_bibleword_36,
            R.string.kinj_push_txt_bibleword_37,
            R.string.kinj_push_txt_bibleword_38,
            R.string.kinj_push_txt_bibleword_39,
            R.string.kinj_push_txt_bibleword_40,
            R.string.kinj_push_txt_bibleword_41,
            R.string.kinj_push_txt_bibleword_42,
            R.string.kinj_push_txt_bibleword_43,
            R.string.kinj_push_txt_bibleword_44,
            R.string.kinj_push_txt_bibleword_45,
            R.string.kinj_push_txt_bibleword_46,
            R.string.kinj_push_txt_bibleword_47,
            R.string.kinj_push_txt_bibleword_48,
            R.string.kinj_push_txt_bibleword_49,
            R.string.kinj_push_txt_bibleword_50,
            R.string.kinj_push_txt_bibleword_51,
            R.string.kinj_push_txt_bibleword_52,
            R.string.kinj_push_txt_bibleword_53,
            R.string.kinj_push_txt_bibleword_54,
            R.string.kinj_push_txt_bibleword_55,
            R.string.kinj_push_txt_bibleword_56,
            R.string.kinj_push_txt_bibleword_57,
            R.string.kinj_push_txt_bibleword_58,
            R.string.kinj_push_txt_bibleword_59,
            R.string.kinj_push_txt_bibleword_60,
            R.string.kinj_push_txt_bibleword_61,
            R.string.kinj_push_txt_bibleword_62,
            R.string.kinj_push_txt_bibleword_63,
            R.string.kinj_push_txt_bibleword_64,
            R.string.kinj_push_txt_bibleword_65,
            R.string.kinj_push_txt_bibleword_66,
            R.string.kinj_push_txt_bibleword_67,
            R.string.kinj_push_txt_bibleword_68,
            R.string.kinj_push_txt_bibleword_69,
            R.string.kinj_push_txt_bibleword_70,
            R.string.kinj_push_txt_bibleword_71,
            R.string.kinj_push_txt_bibleword_72,
            R.string.kinj_push_txt_bibleword_73,
            R.string.kinj_push_txt_bibleword_74,
            R.string.kinj_push_txt_bibleword_75,
            R.string.kinj_push_txt_bibleword_76,
            R.string.kinj_push_txt_bibleword_77,
            R.string.kinj_push_txt_bibleword_78,
            R.string.kinj_push_txt_bibleword_79,
            R.string.kinj_push_txt_bibleword_80,
            R.string.kinj_push_txt_bibleword_81,
            R.string.kinj_push_txt_bibleword_82,
            R.string.kinj_push_txt_bibleword_83,
            R.string.kinj_push_txt_bibleword_84,
            R.string.kinj_push_txt_bibleword_85,
            R.string.kinj_push_txt_bibleword_86,
            R.string.kinj_push_txt_bibleword_87,
            R.string.kinj_push_txt_bibleword_88,
            R.string.kinj_push_txt_bibleword_89,
            R.string.kinj_push_txt_bibleword_90,
            R.string.kinj_push_txt_bibleword_91,
            R.string.kinj_push_txt_bibleword_92,
            R.string.kinj_push_txt_bibleword_93,
            R.string.kinj_push_txt_bibleword_94,
            R.string.kinj_push_txt_bibleword_95,
            R.string.kinj_push_txt_bibleword_96,
            R.string.kinj_push_txt_bibleword_97,
            R.string.kinj_push_txt_bibleword_98,
            R.string.kinj_push_txt_bibleword_99,
            R.string.kinj_push_txt_bibleword_100,
            R.string.kinj_push_txt_bibleword_101,
            R.string.kinj_push_txt_bibleword_102,
            R.string.kinj_push_txt_bibleword_103,
            R.string.kinj_push_txt_bibleword_104,
            R.string.kinj_push_txt_bibleword_105,
            R.string.kinj_push_txt_bibleword_106,
            R.string.kinj_push_txt_bibleword_107,
            R.string.kinj_push_txt_bibleword_108,
            R.string.kinj_push_txt_bibleword_109,
            R.string.kinj_push_txt_bibleword_110,
            R.string.kinj_push_txt_bibleword_111,
            R.string.kinj_push_txt_bibleword_112,
            R.string.kinj_push_txt_bibleword_113,
            R.string.kinj_push_txt_bibleword_114,
            R.string.kinj_push_txt_bibleword_115,
            R.string.kinj_push_txt_bibleword_116,
            R.string.kinj_push_txt_bibleword_117,
            R.string.kinj_push_txt_bibleword_118,
            R.string.kinj_push_txt_bibleword_119,
            R.string.kinj_push_txt_bibleword_120,
            R.string.kinj_push_txt_bibleword_121,
            R.string.kinj_push_txt_bibleword_122,
            R.string.kinj_push_txt_bibleword_123,
            R.string.kinj_push_txt_bibleword_124,
            R.string.kinj_push_txt_bibleword_125,
            R.string.kinj_push_txt_bibleword_126,
            R.string.kinj_push_txt_bibleword_127,
            R.string.kinj_push_txt_bibleword_128,
            R.string.kinj_push_txt_bibleword_129,
            R.string.kinj_push_txt_bibleword_130,
            R.string.kinj_push_txt_bibleword_131,
            R.string.kinj_push_txt_bibleword_132,
            R.string.kinj_push_txt_bibleword_133,
            R.string.kinj_push_txt_bibleword_134,
            R.string.kinj_push_txt_bibleword_135,
            R.string.kinj_push_txt_bibleword_136,
            R.string.kinj_push_txt_bibleword_137,
            R.string.kinj_push_txt_bibleword_138,
            R.string.kinj_push_txt_bibleword_139,
            R.string.kinj_push_txt_bibleword_140,
            R.string.kinj_push_txt_bibleword_141,
            R.string.kinj_push_txt_bibleword_142,
            R.string.kinj_push_txt_bibleword_143,
            R.string.kinj_push_txt_bibleword_144,
            R.string.kinj_push_txt_bibleword_145,
            R.string.kinj_push_txt_bibleword_146,
            R.string.kinj_push_txt_bibleword_147,
            R.string.kinj_push_txt_bibleword_148,
            R.string.kinj_push_txt_bibleword_149,
            R.string.kinj_push_txt_bibleword_150,
            R.string.kinj_push_txt_bibleword_151,
            R.string.kinj_push_txt_bibleword_152,
            R.string.kinj_push_txt_bibleword_153,
            R.string.kinj_push_txt_bibleword_154,
            R.string.kinj_push_txt_bibleword_155,
            R.string.kinj_push_txt_bibleword_156,
            R.string.kinj_push_txt_bibleword_157,
            R.string.kinj_push_txt_bibleword_158,
            R.string.kinj_push_txt_bibleword_159,
            R.string.kinj_push_txt_bibleword_160,
            R.string.kinj_push_txt_bibleword_161,
            R.string.kinj_push_txt_bibleword_162,
            R.string.kinj_push_txt_bibleword_163,
            R.string.kinj_push_txt_bibleword_164,
            R.string.kinj_push_txt_bibleword_165,
            R.string.kinj_push_txt_bibleword_166,
            R.string.kinj_push_txt_bibleword_167,
            R.string.kinj_push_txt_bibleword_168,
            R.string.kinj_push_txt_bibleword_169,
            R.string.kinj_push_txt_bibleword_170,
            R.string.kinj_push_txt_bibleword_171,
            R.string.kinj_push_txt_bibleword_172,
            R.string.kinj_push_txt_bibleword_173,
            R.string.kinj_push_txt_bibleword_174,
            R.string.kinj_push_txt_bibleword_175,
            R.string.kinj_push_txt_bibleword_176,
            R.string.kinj_push_txt_bibleword_177,
            R.string.kinj_push_txt_bibleword_178,
            R.string.kinj_push_txt_bibleword_179,
            R.string.kinj_push_txt_bibleword_180,
            R.string.kinj_push_txt_bibleword_181,
            R.string.kinj_push_txt_bibleword_182,
            R.string.kinj_push_txt_bibleword_183,
            R.string.kinj_push_txt_bibleword_184,
            R.string.kinj_push_txt_bibleword_185,
            R.string.kinj_push_txt_bibleword_186,
            R.string.kinj_push_txt_bibleword_187,
            R.string.kinj_push_txt_bibleword_188,
            R.string.kinj_push_txt_bibleword_189,
            R.string.kinj_push_txt_bibleword_190,
            R.string.kinj_push_txt_bibleword_191,
            R.string.kinj_push_txt_bibleword_192,
            R.string.kinj_push_txt_bibleword_193,
            R.string.kinj_push_txt_bibleword_194,
            R.string.kinj_push_txt_bibleword_195,
            R.string.kinj_push_txt_bibleword_196,
            R.string.kinj_push_txt_bibleword_197,
            R.string.kinj_push_txt_bibleword_198,
            R.string.kinj_push_txt_bibleword_199,
            R.string.kinj_push_txt_bibleword_200,
            R.string.kinj_push_txt_bibleword_201,
            R.string.kinj_push_txt_bibleword_202,
            R.string.kinj_push_txt_bibleword_203,
            R.string.kinj_push_txt_bibleword_204,
            R.string.kinj_push_txt_bibleword_205,
            R.string.kinj_push_txt_bibleword_206,
            R.string.kinj_push_txt_bibleword_207,
            R.string.kinj_push_txt_bibleword_208,
            R.string.kinj_push_txt_bibleword_209,
            R.string.kinj_push_txt_bibleword_210,
            R.string.kinj_push_txt_bibleword_211,
            R.string.kinj_push_txt_bibleword_212,
            R.string.kinj_push_txt_bibleword_213,
            R.string.kinj_push_txt_bibleword_214,
            R.string.kinj_push_txt_bibleword_215,
            R.string.kinj_push_txt_bibleword_216,
            R.string.kinj_push_txt_bibleword_217,
            R.string.kinj_push_txt_bibleword_218,
            R.string.kinj_push_txt_bibleword_219,
            R.string.kinj_push_txt_bibleword_220,
            R.string.kinj_push_txt_bibleword_221,
            R.string.kinj_push_txt_bibleword_222,
            R.string.kinj_push_txt_bibleword_223,
            R.string.kinj_push_txt_bibleword_224,
            R.string.kinj_push_txt_bibleword_225,
            R.string.kinj_push_txt_bibleword_226,
            R.string.kinj_push_txt_bibleword_227,
            R.string.kinj_push_txt_bibleword_228,
            R.string.kinj_push_txt_bibleword_229,
            R.string.kinj_push_txt_bibleword_230,
            R.string.kinj_push_txt_bibleword_231,
            R.string.kinj_push_txt_bibleword_232,
            R.string.kinj_push_txt_bibleword_233,
            R.string.kinj_push_txt_bibleword_234,
            R.string.kinj_push_txt_bibleword_235,
            R.string.kinj_push_txt_bibleword_236,
            R.string.kinj_push_txt_bibleword_237,
            R.string.kinj_push_txt_bibleword_238,
            R.string.kinj_push_txt_bibleword_239,
            R.string.kinj_push_txt_bibleword_240,
            R.string.kinj_push_txt_bibleword_241,
            R.string.kinj_push_txt_bibleword_242,
            R.string.kinj_push_txt_bibleword_243,
            R.string.kinj_push_txt_bibleword_244,
            R.string.kinj_push_txt_bibleword_245,
            R.string.kinj_push_txt_bibleword_246,
            R.string.kinj_push_txt_bibleword_247,
            R.string.kinj_push_txt_bibleword_248,
            R.string.kinj_push_txt_bibleword_249,
            R.string.kinj_push_txt_bibleword_250,
            R.string.kinj_push_txt_bibleword_251,
            R.string.kinj_push_txt_bibleword_252,
            R.string.kinj_push_txt_bibleword_253
        ),
        R.string.kinj_push_txt_dailyverse,
        R.string.kinj_push_txt_dailyverse1,
        R.string.kinj_me_txt_pray,
        "flutter_assets/images/kinj_home_background1.jpg"
    )

    //quiz
    val quizConfig = PushConfig(
        emptyList(),
        R.string.kinj_push_txt_shortplan,
        R.string.kinj_push_txt_quiz,
        R.string.kinj_common_btn_start,
        "flutter_assets/images/kinj_home_background4.jpg"
    )

    /**
     * Eight text IDs: kinj_push_txt_morningpray first, then kinj_push_daypray2 through
     * kinj_push_daypray8. Its short-text resource, title resource and image are the same ones
     * nightPrayConfig uses; only the list and the last string resource set them apart.
     */
    val morningPrayConfig = PushConfig(
        listOf(
            R.string.kinj_push_txt_morningpray,
            R.string.kinj_push_daypray2,
            R.string.kinj_push_daypray3,
            R.string.kinj_push_daypray4,
            R.string.kinj_push_daypray5,
            R.string.kinj_push_daypray6,
            R.string.kinj_push_daypray7,
            R.string.kinj_push_daypray8
        ),
        R.string.kinj_push_txt_shortmorningpray,
        R.string.kinj_push_txt_praytitle,
        R.string.kinj_pray_txt_happy,
        "flutter_assets/images/kinj_home_background4.jpg"
    )

    /**
     * Seven IDs: kinj_push_txt_nightpray followed by kinj_ios_push_nightpray2 through 7. The short
     * text, title and image match morningPrayConfig, while the fourth argument is
     * kinj_pray_txt_faith instead of kinj_pray_txt_happy.
     */
    val nightPrayConfig = PushConfig(
        listOf(
            R.string.kinj_push_txt_nightpray,
            R.string.kinj_ios_push_nightpray2,
            R.string.kinj_ios_push_nightpray3,
            R.string.kinj_ios_push_nightpray4,
            R.string.kinj_ios_push_nightpray5,
            R.string.kinj_ios_push_nightpray6,
            R.string.kinj_ios_push_nightpray7
        ),
        R.string.kinj_push_txt_shortmorningpray,
        R.string.kinj_push_txt_praytitle,
        R.string.kinj_pray_txt_faith,
        "flutter_assets/images/kinj_home_background4.jpg"
    )


    /**
     * Last push time per push type; a null type uses the shared "_LAST" key.
     */
    fun getLastPushTime(type: PigeonNotification.PushType? = null) =
        KeyValueStore.instance.getLong(if (type == null) "KEY_LAST_PUSH_TIME_LAST" else "KEY_LAST_PUSH_TIME_${type.name}", 0)

    /**
     * Writes under the same key rule getLastPushTime reads. A null type goes to
     * KEY_LAST_PUSH_TIME_LAST, and any other type goes to KEY_LAST_PUSH_TIME_ plus the enum
     * constant's name, so a constant named X stores under KEY_LAST_PUSH_TIME_X. Because the key
     * comes from name, renaming a constant strands its earlier time under the old key, and the
     * getter then returns 0 for it.
     */
    fun setLastPushTime(time: Long, type: PigeonNotification.PushType? = null) {
        // Writes only one key. Setting a specific type leaves KEY_LAST_PUSH_TIME_LAST untouched,
        // so a caller that wants both the per-type and the shared time updated must call this
        // twice, once with the type and once with null. The value goes straight to the store with
        // no in-memory copy, so getLastPushTime sees it on its next call.
        KeyValueStore.instance.putLong(
            if (type == null) "KEY_LAST_PUSH_TIME_LAST" else "KEY_LAST_PUSH_TIME_${type.name}",
            time
        )
    }

    /**
     * Unlike the cached properties above, both accessors go to the store on every access. A value
     * written under this key elsewhere is therefore seen on the next read. Reads return 0 until
     * the first write.
     */
    var lastMediaPushTime: Long
        get() = KeyValueStore.instance.getLong("KEY_LAST_MEDIA_PUSH_TIME_LAST", 0)
        set(value) = KeyValueStore.instance.putLong("KEY_LAST_MEDIA_PUSH_TIME_LAST", value)

    /**
     * Reads a JSON array of quizzes from an asset path and parses it with the Gson from JsonUtils
     * as List<KinjQuiz>. The result is nullable, and the two getters below add its items only when
     * it is non-null.
     */
    fun loadQuizList(path: String): List<KinjQuiz>? {
        return try {
            // The whole asset is read into one string before parsing, so the entire file is held
            // in memory for the duration of the call.
            val text = AssetReader.readText(path)
            // The anonymous TypeToken subclass carries the full generic List<KinjQuiz> type to the
            // parser, which a plain class literal cannot express because of type erasure.
            JsonUtils.getGson().fromJson(text, object :
                TypeToken<List<KinjQuiz>?>() {}.type)
        } catch (e: Exception) {
            // Any exception from reading or parsing is caught here; its stack trace is printed and
            // nothing is rethrown.
            e.printStackTrace()
            // Callers only see null, so they cannot tell a missing file from malformed JSON.
            null
        }
    }

    /**
     * Returns one random quiz from the origin set that matches the app language. It reads and
     * parses the asset again on every call, with no caching between calls.
     */
    fun getOriginQuiz(): KinjQuiz {
        // Locale.toLanguageTag yields tags such as pt-BR or es-419, so the prefix checks below
        // match every region of a language. For example, es-MX picks the es file, while fr-FR or
        // en-US falls through to the en file.
        val locale = com.blankj.utilcode.util.LanguageUtils.getAppContextLanguage()
        val bakQuizs = arrayListOf<KinjQuiz>()
        // Branches are tried in order and the first match wins. The three prefixes cannot both
        // match one tag, so their order does not change the result.
        when {
            // The let block runs only when loadQuizList returns non-null. On a failed load nothing
            // is added and bakQuizs stays empty.
            locale.toLanguageTag().startsWith("pt") -> loadQuizList("flutter_assets/assets/kinj_quiz_pt_origin.json")?.let { bakQuizs.addAll(it) }
            locale.toLanguageTag().startsWith("es") -> loadQuizList("flutter_assets/assets/kinj_quiz_es_origin.json")?.let { bakQuizs.addAll(it) }
            locale.toLanguageTag().startsWith("ko") -> loadQuizList("flutter_assets/assets/kinj_quiz_ko_origin.json")?.let { bakQuizs.addAll(it) }
            else -> loadQuizList("flutter_assets/assets/kinj_quiz_en_origin.json")?.let { bakQuizs.addAll(it) }
        }
        // Kotlin's random() picks uniformly and throws NoSuchElementException on an empty list. A
        // missing or unreadable asset, or one holding an empty array, therefore makes this call
        // throw instead of returning a quiz.
        return bakQuizs.random()
    }

    /**
     * Same locale selection and random pick as getOriginQuiz, but over the attract files. The
     * fallback file name has no en segment, unlike the origin fallback, so the two getters differ
     * in naming there.
     */
    fun getAttractQuiz(): KinjQuiz {
        // Same language source as getOriginQuiz, read fresh on each call, so a language change
        // takes effect on the next call.
        val locale = com.blankj.utilcode.util.LanguageUtils.getAppContextLanguage()
        val bakQuizs = arrayListOf<KinjQuiz>()
        // First matching prefix wins, tested in the same pt, es, ko order as in getOriginQuiz.
        when {
            // As above, a null result from loadQuizList adds nothing and leaves the list empty.
            locale.toLanguageTag().startsWith("pt") -> loadQuizList("flutter_assets/assets/kinj_quiz_pt_attract.json")?.let { bakQuizs.addAll(it) }
            locale.toLanguageTag().startsWith("es") -> loadQuizList("flutter_assets/assets/kinj_quiz_es_attract.json")?.let { bakQuizs.addAll(it) }
            locale.toLanguageTag().startsWith("ko") -> loadQuizList("flutter_assets/assets/kinj_quiz_ko_attract.json")?.let { bakQuizs.addAll(it) }
            else -> loadQuizList("flutter_assets/assets/kinj_quiz_attract.json")?.let { bakQuizs.addAll(it) }
        }
        // Throws NoSuchElementException under the same empty-list conditions as getOriginQuiz.
        // Otherwise it returns one element, chosen uniformly from the loaded list.
        return bakQuizs.random()
    }

}
