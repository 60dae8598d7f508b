/*
 * A repeat type number with an optional interval, which is null by default.
 */
package SmartAssistant;

public class RepeatDateTime {
    public int repeat_datetime_type = 0;
    public IntervalDatetime interval = null;
}
