/*
 * Sorts TunaLog records newest first by parsing each record's RQ string as a yyyyMMdd date; if
 * either date fails to parse, the pair compares as equal.
 */
package com.priviren.oceanfishery.fish.Model;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class TunaTimeComparator implements Comparator<TunaLog> {
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

    @Override
    public int compare(TunaLog p1, TunaLog p2) {
        try {
            // 使用指定的日期格式解析日期字符串
            Date date1 = sdf.parse(p1.getRQ());
            // The operands are swapped on purpose, so a later day sorts ahead of an earlier one.
            Date date2 = sdf.parse(p2.getRQ());
            // 比较日期
            return date2.compareTo(date1);
        } catch (Exception e) {
            // 解析失败时返回0保持原顺序
            return 0;
        }
    }
}
