/*
 * Copies the four font fields out of a TextStyle; a null style leaves every field null, and
 * isValid then returns false.
 */
package app.flow;

import java.util.List;

public class FontSpec {
    public String fontFamily;
    public List textDecoration;
    public Integer fontWeight;
    public String fontUrl;

    public FontSpec(TextStyle style) {
        if (style != null) {
            this.fontFamily = style.fontFamily;
            this.textDecoration = style.textDecoration;
            this.fontWeight = style.fontWeight;
            this.fontUrl = style.fontUrl;
        }
    }

    /**
     * Valid when all four fields are non-null and fontFamily and fontUrl are not both empty.
     */
    public boolean isValid(){
        return fontFamily!=null && textDecoration != null
                && fontWeight != null && fontUrl!=null && !((fontFamily.equals("")) && (fontUrl.equals("")));
    }
}
