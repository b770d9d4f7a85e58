/*
 * Parses one JSON layout node into an ElementLayout and builds its child layouts by recursing into
 * the "layouts" array. Required scalars are read with get* calls. Each optional settings object is
 * handed to its own class only when its key is present; otherwise the field keeps its default
 * instance. valid becomes true only at the very end. A JSONException, an invalid child or invalid
 * styles leaves valid false and returns early, with the remaining fields still at their defaults.
 * Because a parent fails whenever a child fails, invalidity spreads up the tree.
 */
package app.flow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.animation.WebViewPl;

public class ElementLayout {

    /**
     * These are the two distribution values; a JSON "distribution" string replaces the default as
     * given, with no check against them.
     */
    public static String DISTRIBUTION_EQUAL = "EQUAL";
    public static String DISTRIBUTION_UNEQUAL = "UNEQUAL";

    public Boolean valid = false;
    public Integer offsetX = 0;
    public Integer offsetY = 0;
    /**
     * Margin and padding default to four zeros and are replaced by a fresh four-slot array when
     * parsed.
     */
    public float[] margin = new float[4];
    public float[] padding = new float[4];
    public Float width = 0f;
    public Float height = 0f;
    /**
     * This value is kept when the JSON has no "landscapeWidth" key.
     */
    public Integer landscapeWidth = 400;
    public String alignX = "";
    public String alignY = "";
    public String layoutDirection = "";
    public String value = "";
    public String layoutType = "";
    public String distribution = DISTRIBUTION_UNEQUAL;
    public TextStyle styles = new TextStyle();
    public Integer layoutWeight = 1;
    public List<ElementLayout> layouts = new ArrayList<>();
    public ActionSpec onAction = new ActionSpec();
    public PipSettings videoSettings = new PipSettings();

    public IndicatorSettings carouselSettings = new IndicatorSettings();

    public GridLayout gridSettings = new GridLayout();

    public CloseButtonSettings floaterSettings = new CloseButtonSettings();
    public LottieSettings lottieSettings = new LottieSettings();
    /**
     * Neither constructor here sets this field, so it stays null unless assigned elsewhere.
     */
    public WebViewPl animation;
    public RewardState rewardSettings = new RewardState();
    public boolean preloadWebview = false;

    // empty layout
    public ElementLayout() {

    }

    public ElementLayout(JSONObject json) {
        try {
            this.offsetX = json.getInt("offsetX");
            this.offsetY = json.getInt("offsetY");

            JSONArray marginArray = json.getJSONArray("margin");
            this.margin = new float[4];
            // The loop assumes at most four entries; a shorter array leaves the remaining slots at
            // 0, so [8, 4] gives {8, 4, 0, 0}.
            for(int i=0; i<marginArray.length(); i++) {
                this.margin[i] = (float) marginArray.getDouble(i);
            }

            JSONArray paddingArray = json.getJSONArray("padding");
            this.padding = new float[4];
            for(int i=0; i<paddingArray.length(); i++) {
                this.padding[i] = (float) paddingArray.getDouble(i);
            }

            this.width = (float)  json.getDouble("width");
            this.height = (float)  json.getDouble("height");

            if (json.has("landscapeWidth")){
                this.landscapeWidth = json.getInt("landscapeWidth");
            }

            this.alignX = json.getString("alignX");
            this.alignY = json.getString("alignY");
            this.layoutDirection = json.getString("layoutDirection");
            this.value = json.getString("value");
            this.layoutType = json.getString("layoutType");

            this.layoutWeight = json.getInt("layoutWeight");

            // "layouts" is fetched before onAction is read, so a node without it throws and ends
            // invalid before any action or child is parsed.
            JSONArray layoutsArray = json.getJSONArray("layouts");

            if (json.has("onAction")) {
                // A failure here only leaves onAction as the empty default ActionSpec; it does not
                // make the layout invalid.
                try {
                    this.onAction = new ActionSpec(json.getJSONObject("onAction"));
                } catch (JSONException e) {
                }
            }

            // Each child is parsed by the same constructor, so this recursion walks the whole
            // subtree depth first.
            this.layouts.clear();
            for(int i=0; i<layoutsArray.length(); i++){
                ElementLayout child = new ElementLayout(layoutsArray.getJSONObject(i));
                if(child.valid) {
                    this.layouts.add(child);
                } else {
                    // Children accepted before the invalid one stay in layouts, but every setting
                    // after this point keeps its default.
                    this.valid = false;
                    return;
                }
            }

            // checking video Settings
            if(json.has("videoSettings")){
                JSONObject videoSettings = json.getJSONObject("videoSettings");
                this.videoSettings = new PipSettings(videoSettings);
            }

            if(json.has("styles")){
                JSONObject styles = json.getJSONObject("styles");
                this.styles = new TextStyle(styles);
            }

            // The default TextStyle has valid false, so a node with no "styles" key also ends up
            // invalid here, which makes styles required in practice.
            if (!this.styles.valid){
                this.valid = false;
                return;
            }

            if(json.has("carouselSettings")){
                JSONObject carouselSettings = json.getJSONObject("carouselSettings");
                this.carouselSettings = new IndicatorSettings(carouselSettings);
            }

            if(json.has("gridSettings")){
                JSONObject gridSettings = json.getJSONObject("gridSettings");
                this.gridSettings = new GridLayout(gridSettings);
            }
            if (json.has("floaterSettings")){
                JSONObject floaterSettings = json.getJSONObject("floaterSettings");
                this.floaterSettings = new CloseButtonSettings(floaterSettings);
            }
            if (json.has("rewardSettings")){
                JSONObject rewardSettings = json.getJSONObject("rewardSettings");
                this.rewardSettings = new RewardState(rewardSettings);
            }

            if(json.has("distribution")){
                this.distribution  = json.getString("distribution");
            }
            // Unlike the other optional settings, a JSON null here is skipped instead of making
            // getJSONObject throw.
            if (json.has("lottieSettings") && !json.isNull("lottieSettings")) {
                JSONObject lottieSettings = json.getJSONObject("lottieSettings");
                this.lottieSettings = new LottieSettings(lottieSettings);
            }

            // whether the webview should be preloaded
            this.preloadWebview = json.optBoolean("preloadWebview", false);
            // This is reached only when every required key parsed and every child and the styles
            // were valid.
            this.valid = true;

        } catch (JSONException e) {
            this.valid = false;
            e.printStackTrace();
        }
    }

}
