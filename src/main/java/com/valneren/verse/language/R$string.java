/*
 * Holds a flat table of public static int fields, one per named string entry, laid out like an
 * Android R string class. Callers read a field and hand the number to a lookup; nothing here
 * computes, checks or calls anything. There is no shared state beyond the fields themselves, and
 * no call order is needed, because static initialisation assigns every value when the class is
 * first used. No field is final, so the values are not compile-time constants: each use reads the
 * field's current value rather than an inlined copy, and no field can appear as a switch case
 * label.
 */
package com.valneren.verse.language;

/**
 * Declared final, so no subclass can add or hide fields. It still has the implicit public
 * constructor, but an instance carries no state, so callers read the static fields directly.
 */
public final class R$string {
    /**
     * Declaration order is not value order. This field holds 2131886509, while
     * kinj_App_PermissionManagement three lines below holds 2131886508. Code must pick each field
     * by name and must not treat the next declared field as the previous value plus one.
     */
    public static int kinj_App_PermissionManagement_AllowNotice = 2131886509;
    public static int kinj_App_PermissionManagement_AutoRun = 2131886510;
    public static int kinj_App_PermissionManagement_Go = 2131886511;
    /**
     * The plain group name holds the smallest value of the four App_PermissionManagement fields.
     * The run is 2131886508 here, then 2131886509 (AllowNotice), 2131886510 (AutoRun) and
     * 2131886511 (Go), so sorting these four by value puts this one first.
     */
    public static int kinj_App_PermissionManagement = 2131886508;
    public static int kinj_App_tips_Latest = 2131886512;
    /**
     * The value jumps from 2131886512 on the line above to 2131886514 here. The skipped 2131886513
     * belongs to kinj_app_name, declared at the very end of the class.
     */
    public static int kinj_awaken_push_48_hour_3 = 2131886514;
    public static int kinj_comm_txt_shortname = 2131886515;
    public static int kinj_common_btn_go = 2131886516;
    public static int kinj_common_btn_start = 2131886517;
    /**
     * The ios_push_night values follow the text order of the names, not their numeric suffixes.
     * night10 through night15 take 2131886518 to 2131886523, and night6 through night9 then take
     * 2131886524 to 2131886527. For example, night6 is not night10 minus four; it is night15 plus
     * one.
     */
    public static int kinj_ios_push_night10 = 2131886518;
    public static int kinj_ios_push_night11 = 2131886519;
    public static int kinj_ios_push_night12 = 2131886520;
    public static int kinj_ios_push_night13 = 2131886521;
    public static int kinj_ios_push_night14 = 2131886522;
    public static int kinj_ios_push_night15 = 2131886523;
    public static int kinj_ios_push_night6 = 2131886524;
    public static int kinj_ios_push_night7 = 2131886525;
    public static int kinj_ios_push_night8 = 2131886526;
    public static int kinj_ios_push_night9 = 2131886527;
    /**
     * The nightpray suffixes run from 2 to 7, with six consecutive values from 2131886528 to
     * 2131886533. A name built from a suffix of 1 or 8 matches no field in this table.
     */
    public static int kinj_ios_push_nightpray2 = 2131886528;
    public static int kinj_ios_push_nightpray3 = 2131886529;
    public static int kinj_ios_push_nightpray4 = 2131886530;
    public static int kinj_ios_push_nightpray5 = 2131886531;
    public static int kinj_ios_push_nightpray6 = 2131886532;
    public static int kinj_ios_push_nightpray7 = 2131886533;
    public static int kinj_ios_push_verse1 = 2131886534;
    public static int kinj_ios_push_verse2 = 2131886535;
    /**
     * The four att entries take consecutive values from 2131886536 to 2131886539. attagain and
     * attagaindetail are separate fields with separate values, so each must be used where its own
     * text is wanted.
     */
    public static int kinj_ios_txt_att = 2131886536;
    public static int kinj_ios_txt_attagain = 2131886537;
    public static int kinj_ios_txt_attagaindetail = 2131886538;
    public static int kinj_ios_txt_atton = 2131886539;
    public static int kinj_ios_txt_biblechallenge = 2131886540;
    public static int kinj_ios_txt_morningprayer = 2131886541;
    public static int kinj_ios_txt_nightprayer = 2131886542;
    public static int kinj_ios_txt_picallow = 2131886543;
    public static int kinj_ios_txt_talktogod = 2131886544;
    public static int kinj_ios_txt_verse = 2131886545;
    /**
     * This value, 2131886297, lies outside the main kinj run that starts at 2131886508. It shares
     * a lower range with kinj_me_txt_talktogod (2131886299), kinj_notifi_txt_withgod (2131886301),
     * kinj_push_btn_other (2131886320) and kinj_push_btn_quiz (2131886321). A range check over the
     * main run would miss all five.
     */
    public static int kinj_me_btn_praynow = 2131886297;
    /**
     * kinj_me_txt_pray sits in the main run at 2131886546, even though the me_btn and
     * me_txt_talktogod fields around it sit in the lower range.
     */
    public static int kinj_me_txt_pray = 2131886546;
    public static int kinj_me_txt_talktogod = 2131886299;
    public static int kinj_media_btn_amen = 2131886547;
    public static int kinj_new_sys_float_title = 2131886548;
    public static int kinj_new_txt_connect = 2131886549;
    public static int kinj_notifi_txt_withgod = 2131886301;
    public static int kinj_notify_txt_amendone = 2131886550;
    public static int kinj_notify_txt_amenopened = 2131886551;
    /**
     * These five permission fields take consecutive values from 2131886552 to 2131886556. They
     * form a separate set from the four App_PermissionManagement fields at the top, so swapping a
     * name between the two sets changes which entry is resolved.
     */
    public static int kinj_permission_txt_allownotifiy = 2131886552;
    public static int kinj_permission_txt_autostart = 2131886553;
    public static int kinj_permission_txt_describe = 2131886554;
    public static int kinj_permission_txt_permission = 2131886555;
    public static int kinj_permission_txt_required = 2131886556;
    public static int kinj_plan_txt_planno14_detail = 2131886557;
    /**
     * The eight pray mood fields, calm through vigorous, take consecutive values from 2131886558
     * to 2131886565, in the alphabetical order of their last word.
     */
    public static int kinj_pray_txt_calm = 2131886558;
    public static int kinj_pray_txt_faith = 2131886559;
    public static int kinj_pray_txt_happy = 2131886560;
    public static int kinj_pray_txt_life = 2131886561;
    public static int kinj_pray_txt_nervious = 2131886562;
    public static int kinj_pray_txt_sad = 2131886563;
    public static int kinj_pray_txt_tired = 2131886564;
    public static int kinj_pray_txt_vigorous = 2131886565;
    /**
     * The push button values mix both ranges. dearlord is 2131886566 and later is 2131886567,
     * while other and quiz drop to 2131886320 and 2131886321, and start returns to 2131886568.
     */
    public static int kinj_push_btn_dearlord = 2131886566;
    public static int kinj_push_btn_later = 2131886567;
    public static int kinj_push_btn_other = 2131886320;
    public static int kinj_push_btn_quiz = 2131886321;
    public static int kinj_push_btn_start = 2131886568;
    /**
     * The daypray suffixes run from 2 to 8, with seven consecutive values from 2131886569 to
     * 2131886575. As with nightpray, a suffix of 1 matches no field here.
     */
    public static int kinj_push_daypray2 = 2131886569;
    public static int kinj_push_daypray3 = 2131886570;
    public static int kinj_push_daypray4 = 2131886571;
    public static int kinj_push_daypray5 = 2131886572;
    public static int kinj_push_daypray6 = 2131886573;
    public static int kinj_push_daypray7 = 2131886574;
    public static int kinj_push_daypray8 = 2131886575;
    /**
     * push_plan1 to push_plan3 take 2131886576 to 2131886578. They are separate from
     * push_txt_plan, plan2 and plan3 further down, which hold 2131886905 to 2131886907.
     */
    public static int kinj_push_plan1 = 2131886576;
    public static int kinj_push_plan2 = 2131886577;
    public static int kinj_push_plan3 = 2131886578;
    public static int kinj_push_txt_amen_godisthereason = 2131886579;
    public static int kinj_push_txt_amen_honest = 2131886580;
    public static int kinj_push_txt_amen_needarest = 2131886581;
    public static int kinj_push_txt_amen_stopworring = 2131886582;
    public static int kinj_push_txt_amenjustpray = 2131886583;
    /**
     * The bibleword fields have suffixes 1 to 253, and their values fill the block from 2131886584
     * to 2131886836 without gaps, 253 in all. The values follow the names' text order, not the
     * numeric suffix: _1 is 2131886584, _10 is 2131886585 and _100 is 2131886586. So the value for
     * suffix n is not 2131886584 + n − 1. For n = 2 that sum gives 2131886585, which is _10, while
     * _2 is actually 2131886695. Choose the field by its full name.
     */
    public static int kinj_push_txt_bibleword_1 = 2131886584;
    public static int kinj_push_txt_bibleword_10 = 2131886585;
    public static int kinj_push_txt_bibleword_100 = 2131886586;
    public static int kinj_push_txt_bibleword_101 = 2131886587;
    public static int kinj_push_txt_bibleword_102 = 2131886588;
    public static int kinj_push_txt_bibleword_103 = 2131886589;
    public static int kinj_push_txt_bibleword_104 = 2131886590;
    public static int kinj_push_txt_bibleword_105 = 2131886591;
    public static int kinj_push_txt_bibleword_106 = 2131886592;
    public static int kinj_push_txt_bibleword_107 = 2131886593;
    public static int kinj_push_txt_bibleword_108 = 2131886594;
    public static int kinj_push_txt_bibleword_109 = 2131886595;
    public static int kinj_push_txt_bibleword_11 = 2131886596;
    public static int kinj_push_txt_bibleword_110 = 2131886597;
    public static int kinj_push_txt_bibleword_111 = 2131886598;
    public static int kinj_push_txt_bibleword_112 = 2131886599;
    public static int kinj_push_txt_bibleword_113 = 2131886600;
    public static int kinj_push_txt_bibleword_114 = 2131886601;
    public static int kinj_push_txt_bibleword_115 = 2131886602;
    public static int kinj_push_txt_bibleword_116 = 2131886603;
    public static int kinj_push_txt_bibleword_117 = 2131886604;
    public static int kinj_push_txt_bibleword_118 = 2131886605;
    public static int kinj_push_txt_bibleword_119 = 2131886606;
    public static int kinj_push_txt_bibleword_12 = 2131886607;
    public static int kinj_push_txt_bibleword_120 = 2131886608;
    public static int kinj_push_txt_bibleword_121 = 2131886609;
    public static int kinj_push_txt_bibleword_122 = 2131886610;
    public static int kinj_push_txt_bibleword_123 = 2131886611;
    public static int kinj_push_txt_bibleword_124 = 2131886612;
    public static int kinj_push_txt_bibleword_125 = 2131886613;
    public static int kinj_push_txt_bibleword_126 = 2131886614;
    public static int kinj_push_txt_bibleword_127 = 2131886615;
    public static int kinj_push_txt_bibleword_128 = 2131886616;
    public static int kinj_push_txt_bibleword_129 = 2131886617;
    public static int kinj_push_txt_bibleword_13 = 2131886618;
    public static int kinj_push_txt_bibleword_130 = 2131886619;
    public static int kinj_push_txt_bibleword_131 = 2131886620;
    public static int kinj_push_txt_bibleword_132 = 2131886621;
    public static int kinj_push_txt_bibleword_133 = 2131886622;
    public static int kinj_push_txt_bibleword_134 = 2131886623;
    public static int kinj_push_txt_bibleword_135 = 2131886624;
    public static int kinj_push_txt_bibleword_136 = 2131886625;
    public static int kinj_push_txt_bibleword_137 = 2131886626;
    public static int kinj_push_txt_bibleword_138 = 2131886627;
    public static int kinj_push_txt_bibleword_139 = 2131886628;
    public static int kinj_push_txt_bibleword_14 = 2131886629;
    public static int kinj_push_txt_bibleword_140 = 2131886630;
    public static int kinj_push_txt_bibleword_141 = 2131886631;
    public static int kinj_push_txt_bibleword_142 = 2131886632;
    public static int kinj_push_txt_bibleword_143 = 2131886633;
    public static int kinj_push_txt_bibleword_144 = 2131886634;
    public static int kinj_push_txt_bibleword_145 = 2131886635;
    public static int kinj_push_txt_bibleword_146 = 2131886636;
    public static int kinj_push_txt_bibleword_147 = 2131886637;
    public static int kinj_push_txt_bibleword_148 = 2131886638;
    public static int kinj_push_txt_bibleword_149 = 2131886639;
    public static int kinj_push_txt_bibleword_15 = 2131886640;
    public static int kinj_push_txt_bibleword_150 = 2131886641;
    public static int kinj_push_txt_bibleword_151 = 2131886642;
    public static int kinj_push_txt_bibleword_152 = 2131886643;
    public static int kinj_push_txt_bibleword_153 = 2131886644;
    public static int kinj_push_txt_bibleword_154 = 2131886645;
    public static int kinj_push_txt_bibleword_155 = 2131886646;
    public static int kinj_push_txt_bibleword_156 = 2131886647;
    public static int kinj_push_txt_bibleword_157 = 2131886648;
    public static int kinj_push_txt_bibleword_158 = 2131886649;
    public static int kinj_push_txt_bibleword_159 = 2131886650;
    public static int kinj_push_txt_bibleword_16 = 2131886651;
    public static int kinj_push_txt_bibleword_160 = 2131886652;
    public static int kinj_push_txt_bibleword_161 = 2131886653;
    public static int kinj_push_txt_bibleword_162 = 2131886654;
    public static int kinj_push_txt_bibleword_163 = 2131886655;
    public static int kinj_push_txt_bibleword_164 = 2131886656;
    public static int kinj_push_txt_bibleword_165 = 2131886657;
    public static int kinj_push_txt_bibleword_166 = 2131886658;
    public static int kinj_push_txt_bibleword_167 = 2131886659;
    public static int kinj_push_txt_bibleword_168 = 2131886660;
    public static int kinj_push_txt_bibleword_169 = 2131886661;
    public static int kinj_push_txt_bibleword_17 = 2131886662;
    public static int kinj_push_txt_bibleword_170 = 2131886663;
    public static int kinj_push_txt_bibleword_171 = 2131886664;
    public static int kinj_push_txt_bibleword_172 = 2131886665;
    public static int kinj_push_txt_bibleword_173 = 2131886666;
    public static int kinj_push_txt_bibleword_174 = 2131886667;
    public static int kinj_push_txt_bibleword_175 = 2131886668;
    public static int kinj_push_txt_bibleword_176 = 2131886669;
    public static int kinj_push_txt_bibleword_177 = 2131886670;
    public static int kinj_push_txt_bibleword_178 = 2131886671;
    public static int kinj_push_txt_bibleword_179 = 2131886672;
    public static int kinj_push_txt_bibleword_18 = 2131886673;
    public static int kinj_push_txt_bibleword_180 = 2131886674;
    public static int kinj_push_txt_bibleword_181 = 2131886675;
    public static int kinj_push_txt_bibleword_182 = 2131886676;
    public static int kinj_push_txt_bibleword_183 = 2131886677;
    public static int kinj_push_txt_bibleword_184 = 2131886678;
    public static int kinj_push_txt_bibleword_185 = 2131886679;
    public static int kinj_push_txt_bibleword_186 = 2131886680;
    public static int kinj_push_txt_bibleword_187 = 2131886681;
    public static int kinj_push_txt_bibleword_188 = 2131886682;
    public static int kinj_push_txt_bibleword_189 = 2131886683;
    public static int kinj_push_txt_bibleword_19 = 2131886684;
    public static int kinj_push_txt_bibleword_190 = 2131886685;
    public static int kinj_push_txt_bibleword_191 = 2131886686;
    public static int kinj_push_txt_bibleword_192 = 2131886687;
    public static int kinj_push_txt_bibleword_193 = 2131886688;
    public static int kinj_push_txt_bibleword_194 = 2131886689;
    public static int kinj_push_txt_bibleword_195 = 2131886690;
    public static int kinj_push_txt_bibleword_196 = 2131886691;
    public static int kinj_push_txt_bibleword_197 = 2131886692;
    public static int kinj_push_txt_bibleword_198 = 2131886693;
    public static int kinj_push_txt_bibleword_199 = 2131886694;
    /**
     * _2 is 111 above _1: 2131886584 + 111 = 2131886695. In text order, _1 is followed by _10 to
     * _19 (10 names) and _100 to _199 (100 names) before _2 comes up. The same skip pattern
     * repeats for _3 through _9.
     */
    public static int kinj_push_txt_bibleword_2 = 2131886695;
    public static int kinj_push_txt_bibleword_20 = 2131886696;
    public static int kinj_push_txt_bibleword_200 = 2131886697;
    public static int kinj_push_txt_bibleword_201 = 2131886698;
    public static int kinj_push_txt_bibleword_202 = 2131886699;
    public static int kinj_push_txt_bibleword_203 = 2131886700;
    public static int kinj_push_txt_bibleword_204 = 2131886701;
    public static int kinj_push_txt_bibleword_205 = 2131886702;
    public static int kinj_push_txt_bibleword_206 = 2131886703;
    public static int kinj_push_txt_bibleword_207 = 2131886704;
    public static int kinj_push_txt_bibleword_208 = 2131886705;
    public static int kinj_push_txt_bibleword_209 = 2131886706;
    public static int kinj_push_txt_bibleword_21 = 2131886707;
    public static int kinj_push_txt_bibleword_210 = 2131886708;
    public static int kinj_push_txt_bibleword_211 = 2131886709;
    public static int kinj_push_txt_bibleword_212 = 2131886710;
    public static int kinj_push_txt_bibleword_213 = 2131886711;
    public static int kinj_push_txt_bibleword_214 = 2131886712;
    public static int kinj_push_txt_bibleword_215 = 2131886713;
    public static int kinj_push_txt_bibleword_216 = 2131886714;
    public static int kinj_push_txt_bibleword_217 = 2131886715;
    public static int kinj_push_txt_bibleword_218 = 2131886716;
    public static int kinj_push_txt_bibleword_219 = 2131886717;
    public static int kinj_push_txt_bibleword_22 = 2131886718;
    public static int kinj_push_txt_bibleword_220 = 2131886719;
    public static int kinj_push_txt_bibleword_221 = 2131886720;
    public static int kinj_push_txt_bibleword_222 = 2131886721;
    public static int kinj_push_txt_bibleword_223 = 2131886722;
    public static int kinj_push_txt_bibleword_224 = 2131886723;
    public static int kinj_push_txt_bibleword_225 = 2131886724;
    public static int kinj_push_txt_bibleword_226 = 2131886725;
    public static int kinj_push_txt_bibleword_227 = 2131886726;
    public static int kinj_push_txt_bibleword_228 = 2131886727;
    public static int kinj_push_txt_bibleword_229 = 2131886728;
    public static int kinj_push_txt_bibleword_23 = 2131886729;
    public static int kinj_push_txt_bibleword_230 = 2131886730;
    public static int kinj_push_txt_bibleword_231 = 2131886731;
    public static int kinj_push_txt_bibleword_232 = 2131886732;
    public static int kinj_push_txt_bibleword_233 = 2131886733;
    public static int kinj_push_txt_bibleword_234 = 2131886734;
    public static int kinj_push_txt_bibleword_235 = 2131886735;
    public static int kinj_push_txt_bibleword_236 = 2131886736;
    public static int kinj_push_txt_bibleword_237 = 2131886737;
    public static int kinj_push_txt_bibleword_238 = 2131886738;
    public static int kinj_push_txt_bibleword_239 = 2131886739;
    public static int kinj_push_txt_bibleword_24 = 2131886740;
    public static int kinj_push_txt_bibleword_240 = 2131886741;
    public static int kinj_push_txt_bibleword_241 = 2131886742;
    public static int kinj_push_txt_bibleword_242 = 2131886743;
    public static int kinj_push_txt_bibleword_243 = 2131886744;
    public static int kinj_push_txt_bibleword_244 = 2131886745;
    public static int kinj_push_txt_bibleword_245 = 2131886746;
    public static int kinj_push_txt_bibleword_246 = 2131886747;
    public static int kinj_push_txt_bibleword_247 = 2131886748;
    public static int kinj_push_txt_bibleword_248 = 2131886749;
    public static int kinj_push_txt_bibleword_249 = 2131886750;
    public static int kinj_push_txt_bibleword_25 = 2131886751;
    /**
     * _250 to _253 close the 25x names. _26 follows at 2131886756 because the text "253" sorts
     * before "26".
     */
    public static int kinj_push_txt_bibleword_250 = 2131886752;
    public static int kinj_push_txt_bibleword_251 = 2131886753;
    public static int kinj_push_txt_bibleword_252 = 2131886754;
    public static int kinj_push_txt_bibleword_253 = 2131886755;
    public static int kinj_push_txt_bibleword_26 = 2131886756;
    public static int kinj_push_txt_bibleword_27 = 2131886757;
    public static int kinj_push_txt_bibleword_28 = 2131886758;
    public static int kinj_push_txt_bibleword_29 = 2131886759;
    public static int kinj_push_txt_bibleword_3 = 2131886760;
    public static int kinj_push_txt_bibleword_30 = 2131886761;
    public static int kinj_push_txt_bibleword_31 = 2131886762;
    public static int kinj_push_txt_bibleword_32 = 2131886763;
    public static int kinj_push_txt_bibleword_33 = 2131886764;
    public static int kinj_push_txt_bibleword_34 = 2131886765;
    public static int kinj_push_txt_bibleword_35 = 2131886766;
    public static int kinj_push_txt_bibleword_36 = 2131886767;
    public static int kinj_push_txt_bibleword_37 = 2131886768;
    public static int kinj_push_txt_bibleword_38 = 2131886769;
    public static int kinj_push_txt_bibleword_39 = 2131886770;
    public static int kinj_push_txt_bibleword_4 = 2131886771;
    public static int kinj_push_txt_bibleword_40 = 2131886772;
    public static int kinj_push_txt_bibleword_41 = 2131886773;
    public static int kinj_push_txt_bibleword_42 = 2131886774;
    public static int kinj_push_txt_bibleword_43 = 2131886775;
    public static int kinj_push_txt_bibleword_44 = 2131886776;
    public static int kinj_push_txt_bibleword_45 = 2131886777;
    public static int kinj_push_txt_bibleword_46 = 2131886778;
    public static int kinj_push_txt_bibleword_47 = 2131886779;
    public static int kinj_push_txt_bibleword_48 = 2131886780;
    public static int kinj_push_txt_bibleword_49 = 2131886781;
    public static int kinj_push_txt_bibleword_5 = 2131886782;
    public static int kinj_push_txt_bibleword_50 = 2131886783;
    public static int kinj_push_txt_bibleword_51 = 2131886784;
    public static int kinj_push_txt_bibleword_52 = 2131886785;
    public static int kinj_push_txt_bibleword_53 = 2131886786;
    public static int kinj_push_txt_bibleword_54 = 2131886787;
    public static int kinj_push_txt_bibleword_55 = 2131886788;
    public static int kinj_push_txt_bibleword_56 = 2131886789;
    public static int kinj_push_txt_bibleword_57 = 2131886790;
    public static int kinj_push_txt_bibleword_58 = 2131886791;
    public static int kinj_push_txt_bibleword_59 = 2131886792;
    public static int kinj_push_txt_bibleword_6 = 2131886793;
    public static int kinj_push_txt_bibleword_60 = 2131886794;
    public static int kinj_push_txt_bibleword_61 = 2131886795;
    public static int kinj_push_txt_bibleword_62 = 2131886796;
    public static int kinj_push_txt_bibleword_63 = 2131886797;
    public static int kinj_push_txt_bibleword_64 = 2131886798;
    public static int kinj_push_txt_bibleword_65 = 2131886799;
    public static int kinj_push_txt_bibleword_66 = 2131886800;
    public static int kinj_push_txt_bibleword_67 = 2131886801;
    public static int kinj_push_txt_bibleword_68 = 2131886802;
    public static int kinj_push_txt_bibleword_69 = 2131886803;
    public static int kinj_push_txt_bibleword_7 = 2131886804;
    public static int kinj_push_txt_bibleword_70 = 2131886805;
    public static int kinj_push_txt_bibleword_71 = 2131886806;
    public static int kinj_push_txt_bibleword_72 = 2131886807;
    public static int kinj_push_txt_bibleword_73 = 2131886808;
    public static int kinj_push_txt_bibleword_74 = 2131886809;
    public static int kinj_push_txt_bibleword_75 = 2131886810;
    public static int kinj_push_txt_bibleword_76 = 2131886811;
    public static int kinj_push_txt_bibleword_77 = 2131886812;
    public static int kinj_push_txt_bibleword_78 = 2131886813;
    public static int kinj_push_txt_bibleword_79 = 2131886814;
    public static int kinj_push_txt_bibleword_8 = 2131886815;
    public static int kinj_push_txt_bibleword_80 = 2131886816;
    public static int kinj_push_txt_bibleword_81 = 2131886817;
    public static int kinj_push_txt_bibleword_82 = 2131886818;
    public static int kinj_push_txt_bibleword_83 = 2131886819;
    public static int kinj_push_txt_bibleword_84 = 2131886820;
    public static int kinj_push_txt_bibleword_85 = 2131886821;
    public static int kinj_push_txt_bibleword_86 = 2131886822;
    public static int kinj_push_txt_bibleword_87 = 2131886823;
    public static int kinj_push_txt_bibleword_88 = 2131886824;
    public static int kinj_push_txt_bibleword_89 = 2131886825;
    public static int kinj_push_txt_bibleword_9 = 2131886826;
    public static int kinj_push_txt_bibleword_90 = 2131886827;
    public static int kinj_push_txt_bibleword_91 = 2131886828;
    public static int kinj_push_txt_bibleword_92 = 2131886829;
    public static int kinj_push_txt_bibleword_93 = 2131886830;
    public static int kinj_push_txt_bibleword_94 = 2131886831;
    public static int kinj_push_txt_bibleword_95 = 2131886832;
    public static int kinj_push_txt_bibleword_96 = 2131886833;
    public static int kinj_push_txt_bibleword_97 = 2131886834;
    public static int kinj_push_txt_bibleword_98 = 2131886835;
    /**
     * _99 holds the highest value of the bibleword block, 2131886836, not _253. Code that takes
     * the largest bibleword value as the last suffix would land here.
     */
    public static int kinj_push_txt_bibleword_99 = 2131886836;
    /**
     * dailyverse and dailyverse1 are two distinct entries, 2131886837 and 2131886838, not one
     * entry with an alias.
     */
    public static int kinj_push_txt_dailyverse = 2131886837;
    public static int kinj_push_txt_dailyverse1 = 2131886838;
    /**
     * day1 to day5 take consecutive values from 2131886839 to 2131886843. They have single-digit
     * suffixes, so text order and numeric order agree here.
     */
    public static int kinj_push_txt_day1 = 2131886839;
    public static int kinj_push_txt_day2 = 2131886840;
    public static int kinj_push_txt_day3 = 2131886841;
    public static int kinj_push_txt_day4 = 2131886842;
    public static int kinj_push_txt_day5 = 2131886843;
    public static int kinj_push_txt_morningpray = 2131886844;
    public static int kinj_push_txt_morningprayfocused = 2131886845;
    /**
     * night1 to night5 take consecutive values from 2131886846 to 2131886850. Like day1 to day5,
     * their order matches their numbers.
     */
    public static int kinj_push_txt_night1 = 2131886846;
    public static int kinj_push_txt_night2 = 2131886847;
    public static int kinj_push_txt_night3 = 2131886848;
    public static int kinj_push_txt_night4 = 2131886849;
    public static int kinj_push_txt_night5 = 2131886850;
    public static int kinj_push_txt_nightpray = 2131886851;
    /**
     * The plaln_unstart fields have suffixes 1 to 53, with values filling 2131886852 to 2131886904
     * in name text order, like the bibleword block. _2 is 2131886863, which is _1 plus 11, because
     * _10 to _19 come between them. _9 holds the top value, 2131886904.
     */
    public static int kinj_push_txt_plaln_unstart_1 = 2131886852;
    public static int kinj_push_txt_plaln_unstart_10 = 2131886853;
    public static int kinj_push_txt_plaln_unstart_11 = 2131886854;
    public static int kinj_push_txt_plaln_unstart_12 = 2131886855;
    public static int kinj_push_txt_plaln_unstart_13 = 2131886856;
    public static int kinj_push_txt_plaln_unstart_14 = 2131886857;
    public static int kinj_push_txt_plaln_unstart_15 = 2131886858;
    public static int kinj_push_txt_plaln_unstart_16 = 2131886859;
    public static int kinj_push_txt_plaln_unstart_17 = 2131886860;
    public static int kinj_push_txt_plaln_unstart_18 = 2131886861;
    public static int kinj_push_txt_plaln_unstart_19 = 2131886862;
    public static int kinj_push_txt_plaln_unstart_2 = 2131886863;
    public static int kinj_push_txt_plaln_unstart_20 = 2131886864;
    public static int kinj_push_txt_plaln_unstart_21 = 2131886865;
    public static int kinj_push_txt_plaln_unstart_22 = 2131886866;
    public static int kinj_push_txt_plaln_unstart_23 = 2131886867;
    public static int kinj_push_txt_plaln_unstart_24 = 2131886868;
    public static int kinj_push_txt_plaln_unstart_25 = 2131886869;
    public static int kinj_push_txt_plaln_unstart_26 = 2131886870;
    public static int kinj_push_txt_plaln_unstart_27 = 2131886871;
    public static int kinj_push_txt_plaln_unstart_28 = 2131886872;
    public static int kinj_push_txt_plaln_unstart_29 = 2131886873;
    public static int kinj_push_txt_plaln_unstart_3 = 2131886874;
    public static int kinj_push_txt_plaln_unstart_30 = 2131886875;
    public static int kinj_push_txt_plaln_unstart_31 = 2131886876;
    public static int kinj_push_txt_plaln_unstart_32 = 2131886877;
    public static int kinj_push_txt_plaln_unstart_33 = 2131886878;
    public static int kinj_push_txt_plaln_unstart_34 = 2131886879;
    public static int kinj_push_txt_plaln_unstart_35 = 2131886880;
    public static int kinj_push_txt_plaln_unstart_36 = 2131886881;
    public static int kinj_push_txt_plaln_unstart_37 = 2131886882;
    public static int kinj_push_txt_plaln_unstart_38 = 2131886883;
    public static int kinj_push_txt_plaln_unstart_39 = 2131886884;
    public static int kinj_push_txt_plaln_unstart_4 = 2131886885;
    public static int kinj_push_txt_plaln_unstart_40 = 2131886886;
    public static int kinj_push_txt_plaln_unstart_41 = 2131886887;
    public static int kinj_push_txt_plaln_unstart_42 = 2131886888;
    public static int kinj_push_txt_plaln_unstart_43 = 2131886889;
    public static int kinj_push_txt_plaln_unstart_44 = 2131886890;
    public static int kinj_push_txt_plaln_unstart_45 = 2131886891;
    public static int kinj_push_txt_plaln_unstart_46 = 2131886892;
    public static int kinj_push_txt_plaln_unstart_47 = 2131886893;
    public static int kinj_push_txt_plaln_unstart_48 = 2131886894;
    public static int kinj_push_txt_plaln_unstart_49 = 2131886895;
    /**
     * _5 at 2131886896 follows _49 at 2131886895. That confirms the text order: every name
     * starting with "4" sorts before "5".
     */
    public static int kinj_push_txt_plaln_unstart_5 = 2131886896;
    public static int kinj_push_txt_plaln_unstart_50 = 2131886897;
    public static int kinj_push_txt_plaln_unstart_51 = 2131886898;
    public static int kinj_push_txt_plaln_unstart_52 = 2131886899;
    public static int kinj_push_txt_plaln_unstart_53 = 2131886900;
    public static int kinj_push_txt_plaln_unstart_6 = 2131886901;
    public static int kinj_push_txt_plaln_unstart_7 = 2131886902;
    public static int kinj_push_txt_plaln_unstart_8 = 2131886903;
    public static int kinj_push_txt_plaln_unstart_9 = 2131886904;
    /**
     * push_txt_plan, plan2 and plan3 are a different set from push_plan1 to push_plan3 above, and
     * there is no push_txt_plan1. The unsuffixed name plays the first slot in this set.
     */
    public static int kinj_push_txt_plan = 2131886905;
    public static int kinj_push_txt_plan2 = 2131886906;
    public static int kinj_push_txt_plan3 = 2131886907;
    public static int kinj_push_txt_praytitle = 2131886908;
    public static int kinj_push_txt_quiz = 2131886909;
    public static int kinj_push_txt_shortmorningpray = 2131886910;
    public static int kinj_push_txt_shortplan = 2131886911;
    public static int kinj_push_txt_shortstudy = 2131886912;
    public static int kinj_push_txt_study1 = 2131886913;
    public static int kinj_push_txt_study2 = 2131886914;
    public static int kinj_push_txt_study3 = 2131886915;
    public static int kinj_push_txt_study4 = 2131886916;
    public static int kinj_push_txt_titlestudy = 2131886917;
    /**
     * These three names start with kinj_pusht_, not kinj_push_. A prefix match on "kinj_push_"
     * does not include them, even though their values, 2131886918 to 2131886920, sit inside the
     * push run.
     */
    public static int kinj_pusht_txt_titleday = 2131886918;
    public static int kinj_pusht_txt_titlenight = 2131886919;
    public static int kinj_pusht_txt_titleplan = 2131886920;
    public static int kinj_study_txt_question = 2131886921;
    public static int kinj_sys_notification_txt_biblename = 2131886922;
    public static int kinj_sys_notification_txt_notificationtitle = 2131886923;
    /**
     * kinj_today_txt_undoplan at 2131886927 closes the main kinj run that began at 2131886508. The
     * next value in this table is 2131887071.
     */
    public static int kinj_today_btn_amen = 2131886924;
    public static int kinj_today_tab_day = 2131886925;
    public static int kinj_today_tab_night = 2131886926;
    public static int kinj_today_txt_undoplan = 2131886927;
    /**
     * The prems fields take 24 consecutive values, from 2131887071 to 2131887094, well above the
     * kinj run. A check that a value lies between 2131886508 and 2131886927 therefore never
     * matches a prems entry.
     */
    public static int prems_autostart_btn_got = 2131887071;
    public static int prems_autostart_btn_opened = 2131887072;
    public static int prems_autostart_btn_unopened = 2131887073;
    public static int prems_autostart_confrim_title = 2131887074;
    /**
     * hw_guide_content1 to 4 (2131887075 to 2131887078) and hw_guidecontent1 to 4 (2131887079 to
     * 2131887082) are two separate sets of four. Writing the name with or without the underscore
     * before "content" resolves a different entry.
     */
    public static int prems_autostart_hw_guide_content1 = 2131887075;
    public static int prems_autostart_hw_guide_content2 = 2131887076;
    public static int prems_autostart_hw_guide_content3 = 2131887077;
    public static int prems_autostart_hw_guide_content4 = 2131887078;
    public static int prems_autostart_hw_guidecontent1 = 2131887079;
    public static int prems_autostart_hw_guidecontent2 = 2131887080;
    public static int prems_autostart_hw_guidecontent3 = 2131887081;
    public static int prems_autostart_hw_guidecontent4 = 2131887082;
    public static int prems_autostart_perm_hw = 2131887083;
    /**
     * sccroll_txt (2131887084) and scroll_txt (2131887085) are distinct fields with distinct
     * values. Renaming a use from one to the other changes which text is resolved.
     */
    public static int prems_autostart_sccroll_txt = 2131887084;
    public static int prems_autostart_scroll_txt = 2131887085;
    public static int prems_autostart_txt_content = 2131887086;
    public static int prems_autostart_txt_title = 2131887087;
    public static int prems_close_tips = 2131887088;
    public static int prems_notify_float_switch = 2131887089;
    public static int prems_notify_float_title = 2131887090;
    /**
     * The three notify_perm fields take 2131887091 to 2131887093. They are separate from the
     * notify_float pair just above at 2131887089 and 2131887090.
     */
    public static int prems_notify_perm_btn_go_open = 2131887091;
    public static int prems_notify_perm_title = 2131887092;
    public static int prems_notify_perm_txt = 2131887093;
    public static int prems_open_text = 2131887094;
    /**
     * Though declared last, this field's value, 2131886513, belongs to the main kinj run. It sits
     * between kinj_App_tips_Latest (2131886512) and kinj_awaken_push_48_hour_3 (2131886514),
     * filling the gap left near the top of the class.
     */
    public static int kinj_app_name = 2131886513;
}
