/*
 * Holds one date-time value as plain public fields, each starting at zero or an empty string; the
 * class has no methods, so nothing checks their ranges.
 */
package SmartAssistant;

public class Datetime {
    public int calendar_type_of_text = 0;
    public String date = "";
    public int day = 0;
    public int express_type = 0;
    public int hour = 0;
    public int min = 0;
    public int mon = 0;
    public String original_text = "";
    public int period_of_day = 0;
    public int sec = 0;
    public String time = "";
    public int week = 0;
    public int year = 0;
}
