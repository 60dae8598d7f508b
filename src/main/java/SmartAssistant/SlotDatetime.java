/*
 * A datetime slot value: a validity flag, texts, a type number and optional datetime, interval and
 * repeat parts.
 */
package SmartAssistant;

public class SlotDatetime {
    public boolean is_valid = false;
    public String old_json = "";
    public String original_text = "";
    public int type = 0;
    public Datetime datetime = null;
    public IntervalDatetime interval = null;
    public RepeatDateTime repeat = null;
}
