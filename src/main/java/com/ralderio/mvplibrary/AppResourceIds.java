/*
 * Supplies fixed integer ids as compile-time constants in one nested class per kind: styles, view
 * ids, strings, drawables, dimensions, colors, booleans and attributes. None of these classes has
 * methods or mutable state, and no call order is needed; code reads a field such as
 * StyleIds.style_7f060000 and receives a plain int. Values follow the Android packed id layout
 * 0xPPTTEEEE, where the top byte is 0x7f in every group here, the middle byte is shared by all ids
 * of one group, and the low 16 bits number the entry. Each field is a static final int set from a
 * literal, so javac copies the value into every class that reads it, and a changed value reaches
 * those readers only after they are recompiled.
 */
package com.ralderio.mvplibrary;

import android.support.annotation.ai;
import android.support.annotation.f;
import android.support.annotation.h;
import android.support.annotation.l;
import android.support.annotation.m;
import android.support.annotation.o;
import android.support.annotation.r;
import android.support.annotation.u;

/**
 * Resource id constants of the library, grouped by resource type.
 */
public final class AppResourceIds {
  /**
   * Style ids live in the 0x7f06 block, whose base is 0x7f000000 (2130706432) plus 0x060000
   * (393216), giving 2131099648. Each entry then adds its low 16 bits. For example style_7f060014
   * is 2131099648 + 0x14 (20) = 2131099668. The name carries the same hex number as the value, so
   * a reader can check a literal by converting the name's suffix.
   */
  public static final class StyleIds {
    /**
     * The first style id is the block base itself: entry part 0, so the literal equals 0x7f060000
     * exactly. Every field in this class carries the same annotation, and a new style id added
     * here would take it too.
     */
    @ai
    public static final int style_7f060000 = 2131099648;
    @ai
    public static final int style_7f060001 = 2131099649;
    @ai
    public static final int style_7f060002 = 2131099650;
    @ai
    public static final int style_7f060003 = 2131099651;
    @ai
    public static final int style_7f060004 = 2131099652;
    @ai
    public static final int style_7f060005 = 2131099653;
    @ai
    public static final int style_7f060006 = 2131099654;
    @ai
    public static final int style_7f060007 = 2131099655;
    @ai
    public static final int style_7f060008 = 2131099656;
    @ai
    public static final int style_7f060009 = 2131099657;
    /**
     * 0x0a is 10, so this literal is 2131099648 + 10 = 2131099658. This matches the name read as
     * hex, not as decimal digits.
     */
    @ai
    public static final int style_7f06000a = 2131099658;
    @ai
    public static final int style_7f06000b = 2131099659;
    @ai
    public static final int style_7f06000c = 2131099660;
    @ai
    public static final int style_7f06000d = 2131099661;
    @ai
    public static final int style_7f06000e = 2131099662;
    @ai
    public static final int style_7f06000f = 2131099663;
    @ai
    public static final int style_7f060010 = 2131099664;
    @ai
    public static final int style_7f060011 = 2131099665;
    @ai
    public static final int style_7f060012 = 2131099666;
    /**
     * Declared before style_7f060013 although its value is one higher (2131099668 against
     * 2131099667). Each field is an independent constant, so the order of these two lines has no
     * effect on either value.
     */
    @ai
    public static final int style_7f060014 = 2131099668;
    /**
     * 0x13 is 19, giving 2131099648 + 19 = 2131099667. This is one below the field declared just
     * above it.
     */
    @ai
    public static final int style_7f060013 = 2131099667;
  }

  /**
   * View ids occupy the 0x7f0a block, base 0x7f0a0000 = 2131361792. The five values shown run from
   * that base to 2131361796. Because they are constant expressions, Java allows them as case
   * labels in a switch statement. A field whose initializer was not a constant could not be used
   * that way.
   */
  public static final class ViewIds {
    /**
     * Entry 0x0001 gives 2131361792 + 1 = 2131361793. Every field in ViewIds carries the same
     * annotation, just as each other group here uses one annotation for all of its fields.
     */
    @u
    public static final int view_7f0a0001 = 2131361793;
    @u
    public static final int view_7f0a0002 = 2131361794;
    /**
     * Entry part 0, so 2131361792 is exactly 0x7f0a0000. The whole int is still non-zero because
     * the package byte 0x7f sits in the top bits. It is declared third, after entries 1 and 2,
     * which does not change any value.
     */
    @u
    public static final int view_7f0a0000 = 2131361792;
    @u
    public static final int view_7f0a0003 = 2131361795;
    /**
     * 0x0004 gives 2131361796, the highest view id declared here.
     */
    @u
    public static final int view_7f0a0004 = 2131361796;
  }

  /**
   * String ids use the 0x7f0c block, base 0x7f000000 + 0x0c0000 = 2130706432 + 786432 =
   * 2131492864. Declaration order is unrelated to numeric order (0x51 comes before 0x50, and
   * 0x0000 appears far down the list). To find an id, search by name or by value rather than by
   * position.
   */
  public static final class StringIds {
    /**
     * Worked check of the name-to-value rule: 0x51 is 81, and 2131492864 + 81 = 2131492945, the
     * literal on this line.
     */
    @r
    public static final int string_7f0c0051 = 2131492945;
    /**
     * 0x50 is 80, giving 2131492944. It is one below the field declared just above it.
     */
    @r
    public static final int string_7f0c0050 = 2131492944;
    @r
    public static final int string_7f0c0059 = 2131492953;
    @r
    public static final int string_7f0c0041 = 2131492929;
    @r
    public static final int string_7f0c000f = 2131492879;
    @r
    public static final int string_7f0c005d = 2131492957;
    @r
    public static final int string_7f0c0034 = 2131492916;
    /**
     * 0x77 is 119, so 2131492864 + 119 = 2131492983, the largest value anywhere in this class. It
     * still fits a signed int with room to spare, because Integer.MAX_VALUE is 2147483647 and the
     * 0x7f top byte leaves the sign bit clear.
     */
    @r
    public static final int string_7f0c0077 = 2131492983;
    @r
    public static final int string_7f0c003f = 2131492927;
    @r
    public static final int string_7f0c0052 = 2131492946;
    @r
    public static final int string_7f0c0017 = 2131492887;
    @r
    public static final int string_7f0c0004 = 2131492868;
    /**
     * 0x10 is 16, giving 2131492880. Note that a name's suffix is hex throughout, so
     * string_7f0c0010 is entry sixteen, not ten.
     */
    @r
    public static final int string_7f0c0010 = 2131492880;
    @r
    public static final int string_7f0c0043 = 2131492931;
    @r
    public static final int string_7f0c0005 = 2131492869;
    @r
    public static final int string_7f0c0006 = 2131492870;
    @r
    public static final int string_7f0c0007 = 2131492871;
    @r
    public static final int string_7f0c006a = 2131492970;
    @r
    public static final int string_7f0c0038 = 2131492920;
    @r
    public static final int string_7f0c0040 = 2131492928;
    @r
    public static final int string_7f0c0076 = 2131492982;
    @r
    public static final int string_7f0c002b = 2131492907;
    @r
    public static final int string_7f0c0029 = 2131492905;
    @r
    public static final int string_7f0c0070 = 2131492976;
    @r
    public static final int string_7f0c0074 = 2131492980;
    @r
    public static final int string_7f0c000c = 2131492876;
    @r
    public static final int string_7f0c006b = 2131492971;
    @r
    public static final int string_7f0c002a = 2131492906;
    @r
    public static final int string_7f0c002f = 2131492911;
    @r
    public static final int string_7f0c004f = 2131492943;
    @r
    public static final int string_7f0c004c = 2131492940;
    @r
    public static final int string_7f0c004d = 2131492941;
    @r
    public static final int string_7f0c005f = 2131492959;
    @r
    public static final int string_7f0c005e = 2131492958;
    @r
    public static final int string_7f0c0060 = 2131492960;
    @r
    public static final int string_7f0c0065 = 2131492965;
    @r
    public static final int string_7f0c0061 = 2131492961;
    @r
    public static final int string_7f0c0067 = 2131492967;
    @r
    public static final int string_7f0c0062 = 2131492962;
    @r
    public static final int string_7f0c0063 = 2131492963;
    @r
    public static final int string_7f0c0064 = 2131492964;
    @r
    public static final int string_7f0c0068 = 2131492968;
    @r
    public static final int string_7f0c0069 = 2131492969;
    @r
    public static final int string_7f0c0054 = 2131492948;
    @r
    public static final int string_7f0c0012 = 2131492882;
    @r
    public static final int string_7f0c0013 = 2131492883;
    @r
    public static final int string_7f0c0014 = 2131492884;
    @r
    public static final int string_7f0c002d = 2131492909;
    @r
    public static final int string_7f0c0046 = 2131492934;
    @r
    public static final int string_7f0c000a = 2131492874;
    @r
    public static final int string_7f0c0030 = 2131492912;
    @r
    public static final int string_7f0c0031 = 2131492913;
    @r
    public static final int string_7f0c0032 = 2131492914;
    @r
    public static final int string_7f0c0042 = 2131492930;
    @r
    public static final int string_7f0c0018 = 2131492888;
    @r
    public static final int string_7f0c0019 = 2131492889;
    @r
    public static final int string_7f0c001a = 2131492890;
    @r
    public static final int string_7f0c001b = 2131492891;
    @r
    public static final int string_7f0c001c = 2131492892;
    @r
    public static final int string_7f0c0024 = 2131492900;
    @r
    public static final int string_7f0c0025 = 2131492901;
    /**
     * 0x6e is 110, and 2131492864 + 110 = 2131492974.
     */
    @r
    public static final int string_7f0c006e = 2131492974;
    @r
    public static final int string_7f0c0035 = 2131492917;
    @r
    public static final int string_7f0c0026 = 2131492902;
    @r
    public static final int string_7f0c0027 = 2131492903;
    @r
    public static final int string_7f0c002e = 2131492910;
    @r
    public static final int string_7f0c0039 = 2131492921;
    @r
    public static final int string_7f0c0011 = 2131492881;
    @r
    public static final int string_7f0c000d = 2131492877;
    @r
    public static final int string_7f0c002c = 2131492908;
    @r
    public static final int string_7f0c001d = 2131492893;
    @r
    public static final int string_7f0c001e = 2131492894;
    @r
    public static final int string_7f0c001f = 2131492895;
    @r
    public static final int string_7f0c0020 = 2131492896;
    @r
    public static final int string_7f0c0021 = 2131492897;
    @r
    public static final int string_7f0c0047 = 2131492935;
    @r
    public static final int string_7f0c0008 = 2131492872;
    @r
    public static final int string_7f0c0009 = 2131492873;
    @r
    public static final int string_7f0c0055 = 2131492949;
    @r
    public static final int string_7f0c005b = 2131492955;
    @r
    public static final int string_7f0c006d = 2131492973;
    @r
    public static final int string_7f0c0066 = 2131492966;
    @r
    public static final int string_7f0c000e = 2131492878;
    @r
    public static final int string_7f0c0075 = 2131492981;
    @r
    public static final int string_7f0c0073 = 2131492979;
    @r
    public static final int string_7f0c0022 = 2131492898;
    @r
    public static final int string_7f0c004e = 2131492942;
    @r
    public static final int string_7f0c0071 = 2131492977;
    @r
    public static final int string_7f0c0044 = 2131492932;
    @r
    public static final int string_7f0c0049 = 2131492937;
    @r
    public static final int string_7f0c0048 = 2131492936;
    @r
    public static final int string_7f0c000b = 2131492875;
    @r
    public static final int string_7f0c0015 = 2131492885;
    @r
    public static final int string_7f0c0023 = 2131492899;
    @r
    public static final int string_7f0c003a = 2131492922;
    @r
    public static final int string_7f0c0016 = 2131492886;
    /**
     * Entry 0 of the string block: 2131492864 is exactly the base 0x7f0c0000, even though the
     * field is declared near the end.
     */
    @r
    public static final int string_7f0c0000 = 2131492864;
    @r
    public static final int string_7f0c005a = 2131492954;
    @r
    public static final int string_7f0c0056 = 2131492950;
    @r
    public static final int string_7f0c0001 = 2131492865;
    @r
    public static final int string_7f0c003c = 2131492924;
    @r
    public static final int string_7f0c003b = 2131492923;
    @r
    public static final int string_7f0c005c = 2131492956;
    @r
    public static final int string_7f0c006f = 2131492975;
    @r
    public static final int string_7f0c0002 = 2131492866;
    @r
    public static final int string_7f0c0003 = 2131492867;
    @r
    public static final int string_7f0c0058 = 2131492952;
    @r
    public static final int string_7f0c0057 = 2131492951;
    @r
    public static final int string_7f0c003d = 2131492925;
    @r
    public static final int string_7f0c003e = 2131492926;
    @r
    public static final int string_7f0c004a = 2131492938;
    @r
    public static final int string_7f0c0036 = 2131492918;
    @r
    public static final int string_7f0c0033 = 2131492915;
    @r
    public static final int string_7f0c0045 = 2131492933;
    @r
    public static final int string_7f0c006c = 2131492972;
    @r
    public static final int string_7f0c0028 = 2131492904;
    @r
    public static final int string_7f0c0053 = 2131492947;
    @r
    public static final int string_7f0c0072 = 2131492978;
    @r
    public static final int string_7f0c0037 = 2131492919;
    /**
     * The last string field declared is 0x4b, which is 75, so 2131492864 + 75 = 2131492939. The
     * highest string entry, 0x77, was declared much earlier.
     */
    @r
    public static final int string_7f0c004b = 2131492939;
  }

  /**
   * Drawable ids sit in the 0x7f02 block, base 2130706432 + 0x020000 (131072) = 2130837504. The
   * list starts at entry 0x1a and runs upward, puts entry 0x00 in the middle, and ends with 0x01
   * through 0x19. Neighbouring lines are therefore not always neighbouring ids.
   */
  public static final class DrawableIds {
    /**
     * 0x1a is 26, so 2130837504 + 26 = 2130837530. This is the first drawable declared, not the
     * lowest.
     */
    @o
    public static final int drawable_7f02001a = 2130837530;
    @o
    public static final int drawable_7f02001b = 2130837531;
    @o
    public static final int drawable_7f02001c = 2130837532;
    @o
    public static final int drawable_7f02001d = 2130837533;
    @o
    public static final int drawable_7f02001e = 2130837534;
    @o
    public static final int drawable_7f02001f = 2130837535;
    @o
    public static final int drawable_7f020020 = 2130837536;
    @o
    public static final int drawable_7f020021 = 2130837537;
    @o
    public static final int drawable_7f020022 = 2130837538;
    @o
    public static final int drawable_7f020023 = 2130837539;
    @o
    public static final int drawable_7f020024 = 2130837540;
    @o
    public static final int drawable_7f020025 = 2130837541;
    @o
    public static final int drawable_7f020026 = 2130837542;
    @o
    public static final int drawable_7f020027 = 2130837543;
    @o
    public static final int drawable_7f020028 = 2130837544;
    @o
    public static final int drawable_7f020029 = 2130837545;
    @o
    public static final int drawable_7f02002a = 2130837546;
    @o
    public static final int drawable_7f02002b = 2130837547;
    @o
    public static final int drawable_7f02002c = 2130837548;
    @o
    public static final int drawable_7f02002d = 2130837549;
    @o
    public static final int drawable_7f02002e = 2130837550;
    @o
    public static final int drawable_7f02002f = 2130837551;
    @o
    public static final int drawable_7f020030 = 2130837552;
    @o
    public static final int drawable_7f020031 = 2130837553;
    @o
    public static final int drawable_7f020032 = 2130837554;
    /**
     * 0x33 is 51, giving 2130837555. The next declaration drops back to entry 0 before the
     * sequence continues at 0x34.
     */
    @o
    public static final int drawable_7f020033 = 2130837555;
    /**
     * Entry 0 of the drawable block: its literal, 2130837504, is the base 0x7f020000 itself.
     */
    @o
    public static final int drawable_7f020000 = 2130837504;
    @o
    public static final int drawable_7f020034 = 2130837556;
    @o
    public static final int drawable_7f020035 = 2130837557;
    @o
    public static final int drawable_7f020036 = 2130837558;
    @o
    public static final int drawable_7f020037 = 2130837559;
    @o
    public static final int drawable_7f020038 = 2130837560;
    @o
    public static final int drawable_7f020039 = 2130837561;
    @o
    public static final int drawable_7f02003a = 2130837562;
    @o
    public static final int drawable_7f02003b = 2130837563;
    @o
    public static final int drawable_7f02003c = 2130837564;
    @o
    public static final int drawable_7f02003d = 2130837565;
    @o
    public static final int drawable_7f02003e = 2130837566;
    @o
    public static final int drawable_7f02003f = 2130837567;
    @o
    public static final int drawable_7f020040 = 2130837568;
    @o
    public static final int drawable_7f020041 = 2130837569;
    @o
    public static final int drawable_7f020042 = 2130837570;
    @o
    public static final int drawable_7f020043 = 2130837571;
    @o
    public static final int drawable_7f020044 = 2130837572;
    @o
    public static final int drawable_7f020045 = 2130837573;
    @o
    public static final int drawable_7f020046 = 2130837574;
    @o
    public static final int drawable_7f020047 = 2130837575;
    @o
    public static final int drawable_7f020048 = 2130837576;
    @o
    public static final int drawable_7f020049 = 2130837577;
    @o
    public static final int drawable_7f02004a = 2130837578;
    @o
    public static final int drawable_7f02004b = 2130837579;
    /**
     * 0x4d (2130837581) is declared before 0x4c (2130837580). Since each line stands alone as a
     * constant, swapping them would change nothing a reader of either field sees.
     */
    @o
    public static final int drawable_7f02004d = 2130837581;
    @o
    public static final int drawable_7f02004c = 2130837580;
    /**
     * 0x01 gives 2130837505. From here to the end of the class, drawable entries run upward one by
     * one.
     */
    @o
    public static final int drawable_7f020001 = 2130837505;
    @o
    public static final int drawable_7f020002 = 2130837506;
    @o
    public static final int drawable_7f020003 = 2130837507;
    @o
    public static final int drawable_7f020004 = 2130837508;
    @o
    public static final int drawable_7f020005 = 2130837509;
    @o
    public static final int drawable_7f020006 = 2130837510;
    @o
    public static final int drawable_7f020007 = 2130837511;
    @o
    public static final int drawable_7f020008 = 2130837512;
    @o
    public static final int drawable_7f020009 = 2130837513;
    @o
    public static final int drawable_7f02000a = 2130837514;
    @o
    public static final int drawable_7f02000b = 2130837515;
    @o
    public static final int drawable_7f02000c = 2130837516;
    @o
    public static final int drawable_7f02000d = 2130837517;
    @o
    public static final int drawable_7f02000e = 2130837518;
    @o
    public static final int drawable_7f02000f = 2130837519;
    @o
    public static final int drawable_7f020010 = 2130837520;
    @o
    public static final int drawable_7f020011 = 2130837521;
    @o
    public static final int drawable_7f020012 = 2130837522;
    @o
    public static final int drawable_7f020013 = 2130837523;
    @o
    public static final int drawable_7f020014 = 2130837524;
    @o
    public static final int drawable_7f020015 = 2130837525;
    @o
    public static final int drawable_7f020016 = 2130837526;
    @o
    public static final int drawable_7f020017 = 2130837527;
    @o
    public static final int drawable_7f020018 = 2130837528;
    /**
     * The last drawable declared is 0x19, which is 25, so 2130837504 + 25 = 2130837529. This is
     * one below drawable_7f02001a, the first field of this class.
     */
    @o
    public static final int drawable_7f020019 = 2130837529;
  }

  /**
   * Dimension ids use the 0x7f08 block, base 2130706432 + 0x080000 (524288) = 2131230720. Entries
   * are interleaved, for example 0x09, then 0x22, then 0x0a, so reading the list in order does not
   * walk the ids in order.
   */
  public static final class DimenIds {
    @m
    public static final int dimen_7f080008 = 2131230728;
    @m
    public static final int dimen_7f080009 = 2131230729;
    /**
     * 0x22 is 34, so 2131230720 + 34 = 2131230754. It sits between entries 0x09 and 0x0a in the
     * declaration order.
     */
    @m
    public static final int dimen_7f080022 = 2131230754;
    @m
    public static final int dimen_7f08000a = 2131230730;
    @m
    public static final int dimen_7f08000b = 2131230731;
    @m
    public static final int dimen_7f080023 = 2131230755;
    @m
    public static final int dimen_7f080024 = 2131230756;
    @m
    public static final int dimen_7f080025 = 2131230757;
    @m
    public static final int dimen_7f080026 = 2131230758;
    @m
    public static final int dimen_7f080027 = 2131230759;
    @m
    public static final int dimen_7f080028 = 2131230760;
    @m
    public static final int dimen_7f080029 = 2131230761;
    @m
    public static final int dimen_7f08002a = 2131230762;
    @m
    public static final int dimen_7f08002b = 2131230763;
    @m
    public static final int dimen_7f08002c = 2131230764;
    @m
    public static final int dimen_7f08002d = 2131230765;
    @m
    public static final int dimen_7f08002e = 2131230766;
    @m
    public static final int dimen_7f08002f = 2131230767;
    @m
    public static final int dimen_7f080030 = 2131230768;
    @m
    public static final int dimen_7f08000c = 2131230732;
    @m
    public static final int dimen_7f080031 = 2131230769;
    @m
    public static final int dimen_7f080032 = 2131230770;
    @m
    public static final int dimen_7f080033 = 2131230771;
    /**
     * 0x10 is 16, giving 2131230736. It is placed among the 0x3x entries rather than next to 0x0f.
     */
    @m
    public static final int dimen_7f080010 = 2131230736;
    @m
    public static final int dimen_7f080034 = 2131230772;
    @m
    public static final int dimen_7f080035 = 2131230773;
    @m
    public static final int dimen_7f08000d = 2131230733;
    @m
    public static final int dimen_7f080036 = 2131230774;
    @m
    public static final int dimen_7f080037 = 2131230775;
    @m
    public static final int dimen_7f080038 = 2131230776;
    @m
    public static final int dimen_7f080039 = 2131230777;
    @m
    public static final int dimen_7f08003a = 2131230778;
    @m
    public static final int dimen_7f08003b = 2131230779;
    @m
    public static final int dimen_7f08003c = 2131230780;
    @m
    public static final int dimen_7f08003d = 2131230781;
    @m
    public static final int dimen_7f08003e = 2131230782;
    @m
    public static final int dimen_7f08003f = 2131230783;
    @m
    public static final int dimen_7f080040 = 2131230784;
    @m
    public static final int dimen_7f080041 = 2131230785;
    @m
    public static final int dimen_7f080003 = 2131230723;
    @m
    public static final int dimen_7f080042 = 2131230786;
    @m
    public static final int dimen_7f080004 = 2131230724;
    @m
    public static final int dimen_7f080043 = 2131230787;
    @m
    public static final int dimen_7f080044 = 2131230788;
    @m
    public static final int dimen_7f080045 = 2131230789;
    @m
    public static final int dimen_7f080046 = 2131230790;
    @m
    public static final int dimen_7f080047 = 2131230791;
    @m
    public static final int dimen_7f080048 = 2131230792;
    @m
    public static final int dimen_7f080049 = 2131230793;
    @m
    public static final int dimen_7f08004a = 2131230794;
    @m
    public static final int dimen_7f08004b = 2131230795;
    @m
    public static final int dimen_7f08004c = 2131230796;
    /**
     * 0x4d is 77, and 2131230720 + 77 = 2131230797, the highest dimension id declared.
     */
    @m
    public static final int dimen_7f08004d = 2131230797;
    @m
    public static final int dimen_7f080001 = 2131230721;
    @m
    public static final int dimen_7f08000e = 2131230734;
    @m
    public static final int dimen_7f08000f = 2131230735;
    @m
    public static final int dimen_7f080011 = 2131230737;
    @m
    public static final int dimen_7f080012 = 2131230738;
    @m
    public static final int dimen_7f080013 = 2131230739;
    @m
    public static final int dimen_7f080002 = 2131230722;
    @m
    public static final int dimen_7f080014 = 2131230740;
    @m
    public static final int dimen_7f080015 = 2131230741;
    @m
    public static final int dimen_7f080016 = 2131230742;
    @m
    public static final int dimen_7f080017 = 2131230743;
    @m
    public static final int dimen_7f080018 = 2131230744;
    @m
    public static final int dimen_7f080019 = 2131230745;
    @m
    public static final int dimen_7f08001a = 2131230746;
    /**
     * Entry 0: 2131230720 is the base 0x7f080000 itself, declared near the end of the class.
     */
    @m
    public static final int dimen_7f080000 = 2131230720;
    @m
    public static final int dimen_7f08001b = 2131230747;
    @m
    public static final int dimen_7f08001c = 2131230748;
    @m
    public static final int dimen_7f08001d = 2131230749;
    @m
    public static final int dimen_7f08001e = 2131230750;
    @m
    public static final int dimen_7f080005 = 2131230725;
    @m
    public static final int dimen_7f08001f = 2131230751;
    @m
    public static final int dimen_7f080020 = 2131230752;
    @m
    public static final int dimen_7f080021 = 2131230753;
    @m
    public static final int dimen_7f080006 = 2131230726;
    /**
     * The last dimension field is 0x07, so 2131230720 + 7 = 2131230727. The declaration before it
     * is 0x06, one lower.
     */
    @m
    public static final int dimen_7f080007 = 2131230727;
  }

  /**
   * Color ids use the 0x7f0b block, base 2130706432 + 0x0b0000 (720896) = 2131427328. Declarations
   * start at entry 0x10 and leave 0x00 through 0x0f for the end. Entries 0x3c, 0x46, 0x47, 0x44
   * and 0x45 are slotted in among unrelated neighbours.
   */
  public static final class ColorIds {
    /**
     * 0x10 is 16, giving 2131427344, the first color declared.
     */
    @l
    public static final int color_7f0b0010 = 2131427344;
    @l
    public static final int color_7f0b0011 = 2131427345;
    @l
    public static final int color_7f0b0012 = 2131427346;
    @l
    public static final int color_7f0b0013 = 2131427347;
    @l
    public static final int color_7f0b0014 = 2131427348;
    @l
    public static final int color_7f0b0015 = 2131427349;
    @l
    public static final int color_7f0b0016 = 2131427350;
    @l
    public static final int color_7f0b0017 = 2131427351;
    @l
    public static final int color_7f0b0018 = 2131427352;
    @l
    public static final int color_7f0b0019 = 2131427353;
    @l
    public static final int color_7f0b001a = 2131427354;
    @l
    public static final int color_7f0b001b = 2131427355;
    @l
    public static final int color_7f0b001c = 2131427356;
    @l
    public static final int color_7f0b001d = 2131427357;
    @l
    public static final int color_7f0b001e = 2131427358;
    @l
    public static final int color_7f0b001f = 2131427359;
    @l
    public static final int color_7f0b0020 = 2131427360;
    @l
    public static final int color_7f0b0021 = 2131427361;
    @l
    public static final int color_7f0b0022 = 2131427362;
    @l
    public static final int color_7f0b0023 = 2131427363;
    @l
    public static final int color_7f0b0024 = 2131427364;
    @l
    public static final int color_7f0b0025 = 2131427365;
    @l
    public static final int color_7f0b0026 = 2131427366;
    @l
    public static final int color_7f0b0027 = 2131427367;
    @l
    public static final int color_7f0b0028 = 2131427368;
    @l
    public static final int color_7f0b0029 = 2131427369;
    /**
     * 0x3c is 60, so 2131427328 + 60 = 2131427388. It is declared between 0x29 and 0x2a, while its
     * numeric neighbours 0x3b and 0x3d appear further down.
     */
    @l
    public static final int color_7f0b003c = 2131427388;
    @l
    public static final int color_7f0b002a = 2131427370;
    @l
    public static final int color_7f0b002b = 2131427371;
    @l
    public static final int color_7f0b002c = 2131427372;
    @l
    public static final int color_7f0b002d = 2131427373;
    @l
    public static final int color_7f0b002e = 2131427374;
    @l
    public static final int color_7f0b002f = 2131427375;
    @l
    public static final int color_7f0b0030 = 2131427376;
    @l
    public static final int color_7f0b0031 = 2131427377;
    @l
    public static final int color_7f0b0032 = 2131427378;
    @l
    public static final int color_7f0b0033 = 2131427379;
    @l
    public static final int color_7f0b0034 = 2131427380;
    @l
    public static final int color_7f0b0035 = 2131427381;
    @l
    public static final int color_7f0b0036 = 2131427382;
    @l
    public static final int color_7f0b0037 = 2131427383;
    @l
    public static final int color_7f0b0038 = 2131427384;
    @l
    public static final int color_7f0b0039 = 2131427385;
    /**
     * 0x46 is 70, giving 2131427398. Together with 0x47 (2131427399) on the next field, these are
     * the two highest color ids, declared before 0x3a.
     */
    @l
    public static final int color_7f0b0046 = 2131427398;
    @l
    public static final int color_7f0b0047 = 2131427399;
    @l
    public static final int color_7f0b003a = 2131427386;
    @l
    public static final int color_7f0b003b = 2131427387;
    @l
    public static final int color_7f0b003d = 2131427389;
    @l
    public static final int color_7f0b003e = 2131427390;
    /**
     * Entry 0: 2131427328 equals the block base 0x7f0b0000.
     */
    @l
    public static final int color_7f0b0000 = 2131427328;
    @l
    public static final int color_7f0b003f = 2131427391;
    @l
    public static final int color_7f0b0040 = 2131427392;
    @l
    public static final int color_7f0b0041 = 2131427393;
    @l
    public static final int color_7f0b0042 = 2131427394;
    @l
    public static final int color_7f0b0043 = 2131427395;
    @l
    public static final int color_7f0b0001 = 2131427329;
    @l
    public static final int color_7f0b0002 = 2131427330;
    @l
    public static final int color_7f0b0003 = 2131427331;
    /**
     * 0x44 is 68, giving 2131427396. It is declared between entries 0x03 and 0x04.
     */
    @l
    public static final int color_7f0b0044 = 2131427396;
    @l
    public static final int color_7f0b0045 = 2131427397;
    @l
    public static final int color_7f0b0004 = 2131427332;
    @l
    public static final int color_7f0b0005 = 2131427333;
    @l
    public static final int color_7f0b0006 = 2131427334;
    @l
    public static final int color_7f0b0007 = 2131427335;
    @l
    public static final int color_7f0b0008 = 2131427336;
    @l
    public static final int color_7f0b0009 = 2131427337;
    @l
    public static final int color_7f0b000a = 2131427338;
    @l
    public static final int color_7f0b000b = 2131427339;
    @l
    public static final int color_7f0b000c = 2131427340;
    @l
    public static final int color_7f0b000d = 2131427341;
    @l
    public static final int color_7f0b000e = 2131427342;
    /**
     * The last color field is 0x0f, which is 15, so 2131427328 + 15 = 2131427343. That is one
     * below color_7f0b0010, the first field of this class.
     */
    @l
    public static final int color_7f0b000f = 2131427343;
  }

  /**
   * Boolean ids use the 0x7f07 block, base 2130706432 + 0x070000 (458752) = 2131165184. The nine
   * entries 0x00 to 0x08 are declared in the order 3, 1, 4, 0, 5, 2, 6, 7, 8.
   */
  public static final class BoolIds {
    /**
     * Entry 3 gives 2131165184 + 3 = 2131165187.
     */
    @h
    public static final int bool_7f070003 = 2131165187;
    @h
    public static final int bool_7f070001 = 2131165185;
    @h
    public static final int bool_7f070004 = 2131165188;
    /**
     * Entry 0: 2131165184 is the block base itself, declared fourth in this class.
     */
    @h
    public static final int bool_7f070000 = 2131165184;
    @h
    public static final int bool_7f070005 = 2131165189;
    @h
    public static final int bool_7f070002 = 2131165186;
    @h
    public static final int bool_7f070006 = 2131165190;
    @h
    public static final int bool_7f070007 = 2131165191;
    /**
     * Entry 8 gives 2131165192, the highest boolean id.
     */
    @h
    public static final int bool_7f070008 = 2131165192;
  }

  /**
   * Attribute ids use the 0x7f01 block, base 2130706432 + 0x010000 (65536) = 2130771968. It is the
   * lowest type byte among the groups here. Entries from 0x00 to 0xdf appear in no numeric order,
   * so an entry must be located by searching for its name or value.
   */
  public static final class AttrIds {
    /**
     * 0x42 is 66, so 2130771968 + 66 = 2130772034.
     */
    @f
    public static final int attr_7f010042 = 2130772034;
    @f
    public static final int attr_7f01003f = 2130772031;
    @f
    public static final int attr_7f01004a = 2130772042;
    @f
    public static final int attr_7f010033 = 2130772019;
    @f
    public static final int attr_7f010034 = 2130772020;
    /**
     * 0xb3 is 179, giving 2130772147. It is declared just before 0xb2 (2130772146).
     */
    @f
    public static final int attr_7f0100b3 = 2130772147;
    @f
    public static final int attr_7f0100b2 = 2130772146;
    @f
    public static final int attr_7f01005d = 2130772061;
    @f
    public static final int attr_7f010080 = 2130772096;
    @f
    public static final int attr_7f010081 = 2130772097;
    @f
    public static final int attr_7f01007f = 2130772095;
    @f
    public static final int attr_7f010082 = 2130772098;
    @f
    public static final int attr_7f010096 = 2130772118;
    @f
    public static final int attr_7f0100a3 = 2130772131;
    @f
    public static final int attr_7f0100a4 = 2130772132;
    @f
    public static final int attr_7f010087 = 2130772103;
    @f
    public static final int attr_7f01000c = 2130771980;
    @f
    public static final int attr_7f01000e = 2130771982;
    @f
    public static final int attr_7f01000d = 2130771981;
    /**
     * 0xde is 222, so 2130771968 + 222 = 2130772190. With 0xdf (2130772191) on the next field,
     * these form the top of the attribute range.
     */
    @f
    public static final int attr_7f0100de = 2130772190;
    @f
    public static final int attr_7f0100df = 2130772191;
    @f
    public static final int attr_7f0100a5 = 2130772133;
    @f
    public static final int attr_7f01005a = 2130772058;
    @f
    public static final int attr_7f010057 = 2130772055;
    @f
    public static final int attr_7f010085 = 2130772101;
    @f
    public static final int attr_7f010086 = 2130772102;
    @f
    public static final int attr_7f01003b = 2130772027;
    @f
    public static final int attr_7f010076 = 2130772086;
    @f
    public static final int attr_7f010077 = 2130772087;
    @f
    public static final int attr_7f01007d = 2130772093;
    @f
    public static final int attr_7f0100c1 = 2130772161;
    @f
    public static final int attr_7f010017 = 2130771991;
    @f
    public static final int attr_7f010018 = 2130771992;
    @f
    public static final int attr_7f010019 = 2130771993;
    @f
    public static final int attr_7f010016 = 2130771990;
    @f
    public static final int attr_7f01007e = 2130772094;
    @f
    public static final int attr_7f01000f = 2130771983;
    @f
    public static final int attr_7f0100bb = 2130772155;
    @f
    public static final int attr_7f01004f = 2130772047;
    @f
    public static final int attr_7f01004e = 2130772046;
    @f
    public static final int attr_7f010005 = 2130771973;
    @f
    public static final int attr_7f01000b = 2130771979;
    @f
    public static final int attr_7f01005c = 2130772060;
    @f
    public static final int attr_7f0100af = 2130772143;
    @f
    public static final int attr_7f01005b = 2130772059;
    @f
    public static final int attr_7f0100a1 = 2130772129;
    /**
     * Entry 0: 2130771968, the block base and the smallest value in the whole class. No group here
     * uses a type byte below 0x01.
     */
    @f
    public static final int attr_7f010000 = 2130771968;
    @f
    public static final int attr_7f01006e = 2130772078;
    @f
    public static final int attr_7f010052 = 2130772050;
    @f
    public static final int attr_7f010063 = 2130772067;
    @f
    public static final int attr_7f010062 = 2130772066;
    @f
    public static final int attr_7f01008c = 2130772108;
    @f
    public static final int attr_7f01001a = 2130771994;
    @f
    public static final int attr_7f010084 = 2130772100;
    @f
    public static final int attr_7f010056 = 2130772054;
    @f
    public static final int attr_7f01001f = 2130771999;
    @f
    public static final int attr_7f010088 = 2130772104;
    @f
    public static final int attr_7f010089 = 2130772105;
    @f
    public static final int attr_7f01009d = 2130772125;
    @f
    public static final int attr_7f01009e = 2130772126;
    @f
    public static final int attr_7f0100a7 = 2130772135;
    @f
    public static final int attr_7f01008a = 2130772106;
    @f
    public static final int attr_7f01008b = 2130772107;
    @f
    public static final int attr_7f010099 = 2130772121;
    @f
    public static final int attr_7f01009b = 2130772123;
    @f
    public static final int attr_7f010098 = 2130772120;
    @f
    public static final int attr_7f01009c = 2130772124;
    @f
    public static final int attr_7f010097 = 2130772119;
    @f
    public static final int attr_7f01009a = 2130772122;
    @f
    public static final int attr_7f0100bc = 2130772156;
    @f
    public static final int attr_7f01001c = 2130771996;
    /**
     * 0xd5 is 213, giving 2130772181. It is one above the 0xd4 field declared right after it.
     */
    @f
    public static final int attr_7f0100d5 = 2130772181;
    @f
    public static final int attr_7f0100d4 = 2130772180;
    @f
    public static final int attr_7f01009f = 2130772127;
    @f
    public static final int attr_7f010078 = 2130772088;
    @f
    public static final int attr_7f01007c = 2130772092;
    @f
    public static final int attr_7f01007a = 2130772090;
    @f
    public static final int attr_7f01007b = 2130772091;
    @f
    public static final int attr_7f010079 = 2130772089;
    @f
    public static final int attr_7f01003c = 2130772028;
    @f
    public static final int attr_7f01006a = 2130772074;
    @f
    public static final int attr_7f01006c = 2130772076;
    @f
    public static final int attr_7f01006d = 2130772077;
    @f
    public static final int attr_7f01000a = 2130771978;
    @f
    public static final int attr_7f0100d8 = 2130772184;
    @f
    public static final int attr_7f0100d3 = 2130772179;
    @f
    public static final int attr_7f0100ad = 2130772141;
    @f
    public static final int attr_7f0100b5 = 2130772149;
    @f
    public static final int attr_7f010021 = 2130772001;
    @f
    public static final int attr_7f0100d7 = 2130772183;
    @f
    public static final int attr_7f0100d6 = 2130772182;
    @f
    public static final int attr_7f010004 = 2130771972;
    @f
    public static final int attr_7f0100b6 = 2130772150;
    @f
    public static final int attr_7f0100dc = 2130772188;
    @f
    public static final int attr_7f0100db = 2130772187;
    @f
    public static final int attr_7f010072 = 2130772082;
    @f
    public static final int attr_7f010074 = 2130772084;
    @f
    public static final int attr_7f010073 = 2130772083;
    @f
    public static final int attr_7f010060 = 2130772064;
    @f
    public static final int attr_7f01001b = 2130771995;
    @f
    public static final int attr_7f010061 = 2130772065;
    @f
    public static final int attr_7f0100b4 = 2130772148;
    @f
    public static final int attr_7f010013 = 2130771987;
    @f
    public static final int attr_7f010011 = 2130771985;
    @f
    public static final int attr_7f0100c3 = 2130772163;
    @f
    public static final int attr_7f0100ba = 2130772154;
    @f
    public static final int attr_7f01001e = 2130771998;
    @f
    public static final int attr_7f0100a2 = 2130772130;
    @f
    public static final int attr_7f0100ac = 2130772140;
    @f
    public static final int attr_7f0100bd = 2130772157;
    /**
     * 0x01 is 1, giving 2130771969. It is placed far from 0x00 and 0x02 in the declaration order.
     */
    @f
    public static final int attr_7f010001 = 2130771969;
    @f
    public static final int attr_7f010015 = 2130771989;
    @f
    public static final int attr_7f010054 = 2130772052;
    @f
    public static final int attr_7f010010 = 2130771984;
    @f
    public static final int attr_7f010009 = 2130771977;
    @f
    public static final int attr_7f0100b9 = 2130772153;
    @f
    public static final int attr_7f010064 = 2130772068;
    @f
    public static final int attr_7f010012 = 2130771986;
    @f
    public static final int attr_7f01001d = 2130771997;
    @f
    public static final int attr_7f010002 = 2130771970;
    @f
    public static final int attr_7f010014 = 2130771988;
    @f
    public static final int attr_7f0100b8 = 2130772152;
    @f
    public static final int attr_7f010095 = 2130772117;
    @f
    public static final int attr_7f010094 = 2130772116;
    @f
    public static final int attr_7f0100aa = 2130772138;
    @f
    public static final int attr_7f010075 = 2130772085;
    @f
    public static final int attr_7f010050 = 2130772048;
    @f
    public static final int attr_7f010023 = 2130772003;
    @f
    public static final int attr_7f010020 = 2130772000;
    @f
    public static final int attr_7f01006f = 2130772079;
    @f
    public static final int attr_7f010069 = 2130772073;
    @f
    public static final int attr_7f01006b = 2130772075;
    @f
    public static final int attr_7f010035 = 2130772021;
    @f
    public static final int attr_7f010008 = 2130771976;
    @f
    public static final int attr_7f0100c2 = 2130772162;
    @f
    public static final int attr_7f0100c8 = 2130772168;
    @f
    public static final int attr_7f0100c9 = 2130772169;
    @f
    public static final int attr_7f010093 = 2130772115;
    @f
    public static final int attr_7f0100c7 = 2130772167;
    @f
    public static final int attr_7f010025 = 2130772005;
    @f
    public static final int attr_7f01004c = 2130772044;
    @f
    public static final int attr_7f010070 = 2130772080;
    @f
    public static final int attr_7f010071 = 2130772081;
    @f
    public static final int attr_7f010066 = 2130772070;
    @f
    public static final int attr_7f010065 = 2130772069;
    @f
    public static final int attr_7f01004d = 2130772045;
    @f
    public static final int attr_7f010083 = 2130772099;
    @f
    public static final int attr_7f010067 = 2130772071;
    @f
    public static final int attr_7f0100dd = 2130772189;
    @f
    public static final int attr_7f0100a6 = 2130772134;
    @f
    public static final int attr_7f0100c6 = 2130772166;
    @f
    public static final int attr_7f010003 = 2130771971;
    @f
    public static final int attr_7f0100d2 = 2130772178;
    @f
    public static final int attr_7f0100d0 = 2130772176;
    @f
    public static final int attr_7f0100cf = 2130772175;
    @f
    public static final int attr_7f0100d1 = 2130772177;
    /**
     * 0xce is 206, so 2130771968 + 206 = 2130772174. It follows 0xd1 and precedes 0xcc in the
     * list.
     */
    @f
    public static final int attr_7f0100ce = 2130772174;
    @f
    public static final int attr_7f0100cc = 2130772172;
    @f
    public static final int attr_7f0100d9 = 2130772185;
    @f
    public static final int attr_7f01008d = 2130772109;
    @f
    public static final int attr_7f01008e = 2130772110;
    @f
    public static final int attr_7f01008f = 2130772111;
    @f
    public static final int attr_7f010090 = 2130772112;
    @f
    public static final int attr_7f0100bf = 2130772159;
    @f
    public static final int attr_7f0100be = 2130772158;
    @f
    public static final int attr_7f010068 = 2130772072;
    @f
    public static final int attr_7f010091 = 2130772113;
    @f
    public static final int attr_7f010058 = 2130772056;
    @f
    public static final int attr_7f010059 = 2130772057;
    @f
    public static final int attr_7f0100a9 = 2130772137;
    @f
    public static final int attr_7f0100b0 = 2130772144;
    @f
    public static final int attr_7f0100ae = 2130772142;
    @f
    public static final int attr_7f0100cb = 2130772171;
    @f
    public static final int attr_7f010022 = 2130772002;
    @f
    public static final int attr_7f0100a0 = 2130772128;
    @f
    public static final int attr_7f010053 = 2130772051;
    @f
    public static final int attr_7f010092 = 2130772114;
    @f
    public static final int attr_7f0100ca = 2130772170;
    @f
    public static final int attr_7f010024 = 2130772004;
    @f
    public static final int attr_7f0100b7 = 2130772151;
    @f
    public static final int attr_7f0100ab = 2130772139;
    @f
    public static final int attr_7f0100c4 = 2130772164;
    @f
    public static final int attr_7f010006 = 2130771974;
    @f
    public static final int attr_7f0100cd = 2130772173;
    @f
    public static final int attr_7f0100da = 2130772186;
    @f
    public static final int attr_7f01003a = 2130772026;
    @f
    public static final int attr_7f010007 = 2130771975;
    @f
    public static final int attr_7f01005f = 2130772063;
    @f
    public static final int attr_7f01005e = 2130772062;
    @f
    public static final int attr_7f0100c5 = 2130772165;
    @f
    public static final int attr_7f0100a8 = 2130772136;
    @f
    public static final int attr_7f0100c0 = 2130772160;
    /**
     * 0x26 is 38, giving 2130772006. A short run of nearby entries from 0x26 to 0x39 follows,
     * though still not strictly in order.
     */
    @f
    public static final int attr_7f010026 = 2130772006;
    @f
    public static final int attr_7f010028 = 2130772008;
    @f
    public static final int attr_7f010029 = 2130772009;
    @f
    public static final int attr_7f01002d = 2130772013;
    @f
    public static final int attr_7f01002b = 2130772011;
    @f
    public static final int attr_7f01002a = 2130772010;
    @f
    public static final int attr_7f01002c = 2130772012;
    @f
    public static final int attr_7f01002e = 2130772014;
    @f
    public static final int attr_7f01002f = 2130772015;
    @f
    public static final int attr_7f010027 = 2130772007;
    @f
    public static final int attr_7f010037 = 2130772023;
    @f
    public static final int attr_7f010036 = 2130772022;
    @f
    public static final int attr_7f010031 = 2130772017;
    @f
    public static final int attr_7f010030 = 2130772016;
    @f
    public static final int attr_7f010032 = 2130772018;
    @f
    public static final int attr_7f010038 = 2130772024;
    @f
    public static final int attr_7f010039 = 2130772025;
    @f
    public static final int attr_7f010055 = 2130772053;
    @f
    public static final int attr_7f010051 = 2130772049;
    @f
    public static final int attr_7f0100b1 = 2130772145;
    @f
    public static final int attr_7f01003d = 2130772029;
    @f
    public static final int attr_7f01003e = 2130772030;
    @f
    public static final int attr_7f010041 = 2130772033;
    @f
    public static final int attr_7f010040 = 2130772032;
    @f
    public static final int attr_7f010043 = 2130772035;
    @f
    public static final int attr_7f010045 = 2130772037;
    @f
    public static final int attr_7f010044 = 2130772036;
    @f
    public static final int attr_7f010049 = 2130772041;
    @f
    public static final int attr_7f010046 = 2130772038;
    @f
    public static final int attr_7f01004b = 2130772043;
    @f
    public static final int attr_7f010047 = 2130772039;
    /**
     * The final field of the class is 0x48, which is 72, so 2130771968 + 72 = 2130772040.
     */
    @f
    public static final int attr_7f010048 = 2130772040;
  }
}
