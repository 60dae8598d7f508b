/*
 * A number slot: decimal and fraction strings, plus integer, type and ordinal numbers.
 */
package SmartAssistant;

public class SlotNumber {
    public String decimal = "";
    public String original_text = "";
    public String fraction = "";
    public long integer = 0;
    public int number_type = 0;
    public int ordinal = 0;
}
