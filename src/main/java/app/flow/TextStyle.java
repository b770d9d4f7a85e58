/*
 * Reads text and background styling from a JSON styles object; each key is copied only when
 * present, and anything absent keeps its initialiser. valid is set to true partway through, and
 * any JSONException after that, from fontURL, shouldAnimate, numberOfLines or bgImage, resets it
 * to false. clone is Object's field-by-field copy, so a copy shares the same textDecoration list.
 */
package app.flow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextStyle implements Cloneable {
    /*
    Built from a JSON styles object.
    Strings are empty, numbers are 0 and lists are empty when not set.
    * */

    public Boolean valid = false;
    public String bgColor = "";
    public String bgImage = "";
    /**
     * bgType is recomputed only when a "bgImage" key is present; otherwise it stays IMAGE.
     */
    public String bgType  = "IMAGE"; // LOTTIE or IMAGE
    public String bgImageFit = "CENTER_CROP";
    public Integer borderSize = 0;
    public String borderColor = "";
    public Integer borderRadius = 0;
    public Float fontSize = 0f;
    public String fontColor = "";
    public Float fontSpacing = 0f;
    public Integer fontWeight = 0;
    public Integer lineHeight = 0;
    /**
     * When parsed, this holds the decoration strings in array order.
     */
    public List textDecoration = new ArrayList();
    public String fontFamily = "";
    public String fontUrl = "";
    public Boolean shouldAnimate = false;
    public Integer numberOfLines = 0;


   @Override
   public TextStyle clone() {
        TextStyle copy = null;
        try {
            copy = (TextStyle) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // If cloning fails, a fresh default style is returned; its valid flag is false.
            copy = new TextStyle();
        }
        return copy;
    }

    public String getBgImage() {
        // A null bgImage is reported as "".
        return bgImage == null ? "" : bgImage;
    }


    public TextStyle(JSONObject json) {
        try {
            if (json.has("bgColor")) {
                 this.bgColor = (json.getString("bgColor"));
            }

            if (json.has("borderSize")) {
                this.borderSize =(json.getInt("borderSize"));
            }

            if (json.has("borderColor")) {
                this.borderColor = (json.getString("borderColor"));
            }

            if (json.has("borderRadius")) {
                this.borderRadius = (json.getInt("borderRadius"));
            }

            if (json.has("fontSize")) {
                this.fontSize = ((float)json.getDouble("fontSize"));
            }

            if (json.has("fontColor")) {
                this.fontColor = (json.getString("fontColor"));
            }

            if (json.has("fontSpacing")) {
                this.fontSpacing = ((float) json.getDouble("fontSpacing"));
            }

            if (json.has("fontWeight")) {
                this.fontWeight = (json.getInt("fontWeight"));
            }

            if (json.has("lineHeight")) {
                this.lineHeight = (json.getInt("lineHeight"));
            }

            if (json.has("textDecoration")) {
                JSONArray decorations = (json.getJSONArray("textDecoration"));
                // A fresh list replaces the default, so an empty JSON array yields an empty list.
                this.textDecoration = new ArrayList();
                for(int i=0; i<decorations.length(); i++) {
                    this.textDecoration.add(decorations.getString(i));
                }
            }

            if (json.has("fontFamily")) {
                this.fontFamily = (json.getString("fontFamily"));
            }

            // Every key before this point parsed; an exception from a key after it still flips
            // valid back to false in the catch.
            this.valid = true;
            // The JSON key is spelled "fontURL" with capitals, while the field is fontUrl.
            if (json.has("fontURL")) {
                this.fontUrl = (json.getString("fontURL"));
            }

            // A JSON null keeps the default instead of throwing.
            if (json.has("shouldAnimate") && !json.isNull("shouldAnimate")) {
                this.shouldAnimate = json.getBoolean("shouldAnimate");
            }
            if (json.has("numberOfLines") && !json.isNull("numberOfLines")) {
                this.numberOfLines = json.getInt("numberOfLines");
            }


            // background image styles
            if (json.has("bgImage")) {
                bgImage = json.optString("bgImage","");
                bgImageFit = json.optString("bgImageFit","CENTER_CROP");
                // The suffix check is case-sensitive; for example, "intro.json" gives LOTTIE and
                // "bg.png" gives IMAGE.
                bgType = (bgImage != null && (bgImage.endsWith(".lottie") || bgImage.endsWith(".json")) ? "LOTTIE" : "IMAGE");
            }

        } catch(JSONException e) {
            this.valid =false;
            e.printStackTrace();
        }
    }

    /**
     * Leaves valid false, so ElementLayout treats a node without styles as invalid.
     */
    public TextStyle() {}
}
