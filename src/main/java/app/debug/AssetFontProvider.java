/*
 * Supplies Lottie with typefaces by font family name. It first scans the "fonts" asset folder for
 * a .ttf whose file name matches the family, ignoring case. Failing that, it looks in FontLoader's
 * shared map through a FontSpec built from a TextStyle with only fontFamily set. It returns
 * Typeface.DEFAULT when neither finds a typeface or any step throws.
 */
package app.debug;

import app.flow.FontSpec;
import app.flow.TextStyle;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.airbnb.lottie.FontAssetDelegate;

public class AssetFontProvider extends FontAssetDelegate {
    public final AssetManager assets;

    public AssetFontProvider(AssetManager assets) {
        this.assets = assets;
    }

    @Override
    public Typeface fetchFont(String family) {
        try {
            String[] files = assets.list("fonts");
            if (files != null) {
                for (String file : files) {
                    // Case-insensitive match, so family "Roboto" picks up "roboto.TTF".
                    if (file.equalsIgnoreCase(family + ".ttf")) {
                        return Typeface.createFromAsset(assets, "fonts/" + file);
                    }
                }
            }
            final TextStyle textStyle = new TextStyle();
            textStyle.fontFamily = family;
            final FontSpec fontSpec = new FontSpec(textStyle);
            final Typeface cached = FontLoader.getCachedTypeface(fontSpec);
            if (cached != null) {
                return cached;
            }
        } catch (Exception ignored) {
        }
        return Typeface.DEFAULT;
    }
}
