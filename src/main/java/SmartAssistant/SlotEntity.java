/*
 * An entity slot's text and original text; the no-argument constructor leaves both empty.
 */
package SmartAssistant;

public class SlotEntity {
    public String text = "";
    public String original_text = "";

    public SlotEntity() {
    }

    public SlotEntity(String text, String original_text) {
        this.text = text;
        this.original_text = original_text;
    }
}
