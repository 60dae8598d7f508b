/*
 * Checks TrSemantic.toJson. A slot whose values hold a SlotNumber encoded by SlotCodec must come
 * back decoded in the JSON, alongside the operation and session_complete fields, and a default
 * TrSemantic must produce no slots key at all.
 */
package com.tencent.ai.sdk.tr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import SmartAssistant.SemanticSlot;
import SmartAssistant.SlotNumber;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrSemanticTest {
    @Test
    public void toJsonCarriesTheSlotsBack() throws Exception {
        SlotNumber number = new SlotNumber();
        number.integer = 7;
        number.original_text = "seven";
        SemanticSlot slot = new SemanticSlot();
        slot.name = "volume";
        slot.slot_struct = 3;
        slot.values = new ArrayList<>();
        // Slot values are stored as encoded bytes, and toJson must decode them back into the
        // integer and original_text fields read below.
        slot.values.add(SlotCodec.toBytes(number));
        ArrayList<SemanticSlot> slots = new ArrayList<>();
        slots.add(slot);

        JSONObject json = new JSONObject(new TrSemantic("globalctrl", "set_volume", "volume seven", slots).toJson());
        assertEquals("set_volume", json.getString("operation"));
        assertFalse(json.getBoolean("session_complete"));
        JSONObject value = json.getJSONArray("slots").getJSONObject(0).getJSONArray("values").getJSONObject(0);
        assertEquals(7, value.getLong("integer"));
        assertEquals("seven", value.getString("original_text"));
        // A TrSemantic built with no arguments produces JSON without a slots key rather than an
        // empty array.
        assertFalse(new JSONObject(new TrSemantic().toJson()).has("slots"));
    }
}
