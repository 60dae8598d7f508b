/*
 * A start and an end as strings, both empty by default.
 */
package SmartAssistant;

public class IntervalDatetime {
    public String start = "";
    public String end = "";
}
