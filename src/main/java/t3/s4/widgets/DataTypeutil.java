/*
 * Parses a string to a float, returning 0 whenever parsing throws. For example, "abc" or null
 * gives 0, while "2.5" gives 2.5.
 */
package t3.s4.widgets;

public class DataTypeutil {

    /**
     * 将字符串转为小数点型
     *
     * @param FloatString
     * @return
     * @throws Exception
     */
    public static float StrToFloat(String FloatString) throws Exception {
        float Float_Answer;
        try {
            Float_Answer = Float.valueOf(FloatString);
        } catch (Exception e) {
            Float_Answer = 0;
        }
        return Float_Answer;
    }
}
