/*
 * Expression codes live in two places: the public constants, which other code reads by field name,
 * and a set built once at class load from PREFIXES and the numbers 1 to 20, which containsKey and
 * getSmiledText check. getSmiledText scans the text with a loose pattern, keeps only matches found
 * in the set, looks up the drawable named by the code without its brackets, and covers the code
 * with an ImageSpan. The constants, PREFIXES and the loop bound must stay in step, because a code
 * missing from the set is never shown as a picture.
 */
package com.talrivan.lover.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情。
 * Each expression has a code "[name]" that goes into the message text; the field named after the
 * expression holds its code (ChatActivity reads the fields by name), and the drawable of the same
 * name is its picture.
 */
public class SmileUtils {

    /**
     * Each group holds twenty codes numbered with two digits, 01 to 20, the same form the static
     * block builds with "%02d".
     */
    public static final String smile01 = "[smile01]", smile02 = "[smile02]", smile03 = "[smile03]", smile04 = "[smile04]", smile05 = "[smile05]",
            smile06 = "[smile06]", smile07 = "[smile07]", smile08 = "[smile08]", smile09 = "[smile09]", smile10 = "[smile10]",
            smile11 = "[smile11]", smile12 = "[smile12]", smile13 = "[smile13]", smile14 = "[smile14]", smile15 = "[smile15]",
            smile16 = "[smile16]", smile17 = "[smile17]", smile18 = "[smile18]", smile19 = "[smile19]", smile20 = "[smile20]";
    public static final String cry01 = "[cry01]", cry02 = "[cry02]", cry03 = "[cry03]", cry04 = "[cry04]", cry05 = "[cry05]",
            cry06 = "[cry06]", cry07 = "[cry07]", cry08 = "[cry08]", cry09 = "[cry09]", cry10 = "[cry10]",
            cry11 = "[cry11]", cry12 = "[cry12]", cry13 = "[cry13]", cry14 = "[cry14]", cry15 = "[cry15]",
            cry16 = "[cry16]", cry17 = "[cry17]", cry18 = "[cry18]", cry19 = "[cry19]", cry20 = "[cry20]";
    public static final String et01 = "[et01]", et02 = "[et02]", et03 = "[et03]", et04 = "[et04]", et05 = "[et05]",
            et06 = "[et06]", et07 = "[et07]", et08 = "[et08]", et09 = "[et09]", et10 = "[et10]",
            et11 = "[et11]", et12 = "[et12]", et13 = "[et13]", et14 = "[et14]", et15 = "[et15]",
            et16 = "[et16]", et17 = "[et17]", et18 = "[et18]", et19 = "[et19]", et20 = "[et20]";
    public static final String hand01 = "[hand01]", hand02 = "[hand02]", hand03 = "[hand03]", hand04 = "[hand04]", hand05 = "[hand05]",
            hand06 = "[hand06]", hand07 = "[hand07]", hand08 = "[hand08]", hand09 = "[hand09]", hand10 = "[hand10]",
            hand11 = "[hand11]", hand12 = "[hand12]", hand13 = "[hand13]", hand14 = "[hand14]", hand15 = "[hand15]",
            hand16 = "[hand16]", hand17 = "[hand17]", hand18 = "[hand18]", hand19 = "[hand19]", hand20 = "[hand20]";
    public static final String food01 = "[food01]", food02 = "[food02]", food03 = "[food03]", food04 = "[food04]", food05 = "[food05]",
            food06 = "[food06]", food07 = "[food07]", food08 = "[food08]", food09 = "[food09]", food10 = "[food10]",
            food11 = "[food11]", food12 = "[food12]", food13 = "[food13]", food14 = "[food14]", food15 = "[food15]",
            food16 = "[food16]", food17 = "[food17]", food18 = "[food18]", food19 = "[food19]", food20 = "[food20]";
    public static final String animal01 = "[animal01]", animal02 = "[animal02]", animal03 = "[animal03]", animal04 = "[animal04]", animal05 = "[animal05]",
            animal06 = "[animal06]", animal07 = "[animal07]", animal08 = "[animal08]", animal09 = "[animal09]", animal10 = "[animal10]",
            animal11 = "[animal11]", animal12 = "[animal12]", animal13 = "[animal13]", animal14 = "[animal14]", animal15 = "[animal15]",
            animal16 = "[animal16]", animal17 = "[animal17]", animal18 = "[animal18]", animal19 = "[animal19]", animal20 = "[animal20]";
    public static final String flower01 = "[flower01]", flower02 = "[flower02]", flower03 = "[flower03]", flower04 = "[flower04]", flower05 = "[flower05]",
            flower06 = "[flower06]", flower07 = "[flower07]", flower08 = "[flower08]", flower09 = "[flower09]", flower10 = "[flower10]",
            flower11 = "[flower11]", flower12 = "[flower12]", flower13 = "[flower13]", flower14 = "[flower14]", flower15 = "[flower15]",
            flower16 = "[flower16]", flower17 = "[flower17]", flower18 = "[flower18]", flower19 = "[flower19]", flower20 = "[flower20]";
    public static final String life01 = "[life01]", life02 = "[life02]", life03 = "[life03]", life04 = "[life04]", life05 = "[life05]",
            life06 = "[life06]", life07 = "[life07]", life08 = "[life08]", life09 = "[life09]", life10 = "[life10]",
            life11 = "[life11]", life12 = "[life12]", life13 = "[life13]", life14 = "[life14]", life15 = "[life15]",
            life16 = "[life16]", life17 = "[life17]", life18 = "[life18]", life19 = "[life19]", life20 = "[life20]";
    public static final String day01 = "[day01]", day02 = "[day02]", day03 = "[day03]", day04 = "[day04]", day05 = "[day05]",
            day06 = "[day06]", day07 = "[day07]", day08 = "[day08]", day09 = "[day09]", day10 = "[day10]",
            day11 = "[day11]", day12 = "[day12]", day13 = "[day13]", day14 = "[day14]", day15 = "[day15]",
            day16 = "[day16]", day17 = "[day17]", day18 = "[day18]", day19 = "[day19]", day20 = "[day20]";
    /**
     * Last group; its prefix "others" is also the last entry of PREFIXES.
     */
    public static final String others01 = "[others01]", others02 = "[others02]", others03 = "[others03]", others04 = "[others04]", others05 = "[others05]",
            others06 = "[others06]", others07 = "[others07]", others08 = "[others08]", others09 = "[others09]", others10 = "[others10]",
            others11 = "[others11]", others12 = "[others12]", others13 = "[others13]", others14 = "[others14]", others15 = "[others15]",
            others16 = "[others16]", others17 = "[others17]", others18 = "[others18]", others19 = "[others19]", others20 = "[others20]";

    /**
     * Every prefix must be lowercase letters only, or CODE would never match its codes.
     */
    private static final String[] PREFIXES = {"smile", "cry", "et", "hand", "food", "animal", "flower", "life", "day", "others"};
    /**
     * Matches "[", one or more lowercase letters, exactly two digits and "]": "[smile1]" and
     * "[Smile01]" do not match, while "[abc99]" matches but is then dropped by the set check.
     */
    private static final Pattern CODE = Pattern.compile("\\[[a-z]+\\d\\d\\]");
    /**
     * Written only in the static block: 10 prefixes times 20 numbers gives 200 codes.
     */
    private static final Set<String> codes = new HashSet<String>();

    static {
        for (String prefix : PREFIXES) {
            for (int i = 1; i <= 20; i++) {
                // For prefix "cry" and i = 5 this adds "[cry05]"; i = 20 adds "[cry20]".
                codes.add(String.format("[%s%02d]", prefix, i));
            }
        }
    }

    public static boolean containsKey(String key) {
        // An exact match that includes the brackets: "[smile01]" is true, "smile01" is false.
        return codes.contains(key);
    }

    /**
     * The text with each expression code shown as its picture. Codes whose drawable is missing
     * stay as text.
     */
    public static Spannable getSmiledText(Context context, String text) {
        // A null text becomes "", giving an empty Spannable; spans go on this copy, so the
        // caller's String is left as it was.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
        // Setting spans does not change the characters, so the matcher's positions stay valid
        // while spans are added during the scan.
        Matcher matcher = CODE.matcher(spannable);
        while (matcher.find()) {
            String code = matcher.group();
            if (!codes.contains(code)) {
                continue;
            }
            // Removing the brackets gives the drawable name, e.g. "[food07]" looks up "food07";
            // getIdentifier returns 0 when there is no such resource.
            int resId = context.getResources().getIdentifier(code.substring(1, code.length() - 1),
                    "drawable", context.getPackageName());
            if (resId != 0) {
                // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the code is not taken
                // into the image span.
                spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Returned even when nothing matched, holding the plain text unchanged.
        return spannable;
    }
}
