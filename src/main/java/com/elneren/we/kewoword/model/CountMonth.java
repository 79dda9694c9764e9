/*
 * Carries a flag and two day-by-day series, time and count, bound from JSON by field name. Each
 * series is a ValueBean whose slots hold numbers as strings, so callers parse them themselves.
 */
package com.elneren.we.kewoword.model;

/**
 * 学习统计 (Api/User/count, dayNum=30)
 */
public class CountMonth {
    /**
     * A key absent from the JSON leaves flag at its default, false.
     */
    private boolean flag;
    private ValueBean time, count;

    public boolean isFlag() { return flag; }
    public ValueBean getTime() { return time; }
    public ValueBean getCount() { return count; }

    /**
     * There are thirty fixed slots instead of a list. A reply key beyond value30 has no field and
     * is skipped, and any slot the reply omits stays null. There are no setters or constructor, so
     * values arrive only through reflective JSON binding such as AndroidFastJsonUtils.json2Bean.
     */
    public static class ValueBean {
        private String value1, value2, value3, value4, value5, value6, value7, value8, value9, value10,
                value11, value12, value13, value14, value15, value16, value17, value18, value19, value20,
                value21, value22, value23, value24, value25, value26, value27, value28, value29, value30;

        public String getValue1() { return value1; }
        public String getValue2() { return value2; }
        public String getValue3() { return value3; }
        public String getValue4() { return value4; }
        public String getValue5() { return value5; }
        public String getValue6() { return value6; }
        public String getValue7() { return value7; }
        public String getValue8() { return value8; }
        public String getValue9() { return value9; }
        public String getValue10() { return value10; }
        public String getValue11() { return value11; }
        public String getValue12() { return value12; }
        public String getValue13() { return value13; }
        public String getValue14() { return value14; }
        public String getValue15() { return value15; }
        public String getValue16() { return value16; }
        public String getValue17() { return value17; }
        public String getValue18() { return value18; }
        public String getValue19() { return value19; }
        public String getValue20() { return value20; }
        public String getValue21() { return value21; }
        public String getValue22() { return value22; }
        public String getValue23() { return value23; }
        public String getValue24() { return value24; }
        public String getValue25() { return value25; }
        public String getValue26() { return value26; }
        public String getValue27() { return value27; }
        public String getValue28() { return value28; }
        public String getValue29() { return value29; }
        public String getValue30() { return value30; }
    }
}
