package SmartAssistant;

import java.util.ArrayList;

/**
 * One slot; each value is an encoded SlotDatetime (slot_struct 0), SlotEntity (1), SlotLocation
 * (2) or SlotNumber (3).
 */
public class SemanticSlot {
    public String name = "";
    public String type = "";
    public int slot_struct = 0;
    public ArrayList<byte[]> values = null;
}
