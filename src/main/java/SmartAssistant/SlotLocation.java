/*
 * A location slot as plain fields: address parts and original text as strings, and coordinates as
 * doubles that default to zero.
 */
package SmartAssistant;

public class SlotLocation {
    public String city = "";
    public String country = "";
    public String district = "";
    public double latitude = 0;
    public double longitude = 0;
    public String original_text = "";
    public String province = "";
    public String street = "";
    public String title = "";
    public String town = "";
    public String vLBSKeyData = "";
}
