// Compile placeholder (pending/README.md) for app.debug.StudyStyles, the survey styles, which a
// later issue brings into the build: only the members the core calls; styles are not kept.
package app.debug;

import org.json.JSONObject;

import java.util.regex.Pattern;

public class StudyStyles {
    public static boolean isHexColor(String hex) {
        return hex != null && Pattern.compile("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$").matcher(hex).matches();
    }

    public void parseStyle(JSONObject styles) {
    }
}
