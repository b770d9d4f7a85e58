/*
 * Applies each operation in array order to one working copy. The ops share helpers: pointer splits
 * a path, get walks it, add and remove change the parent node in place, and index turns array
 * tokens into positions. Because later operations see the results of earlier ones, a failure
 * partway through throws and discards the partial copy.
 */
package jsonpatch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A JSON Patch (RFC 6902) over Gson trees: add, remove, replace, move, copy and test, with paths
 * as JSON Pointers (RFC 6901). apply leaves its argument as it was and returns the patched copy;
 * a patch that does not fit the document throws IllegalArgumentException.
 */
public class JsonPatch {
    public final JsonArray operations;

    public JsonPatch(JsonArray operations) {
        this.operations = operations;
    }

    public static JsonPatch parse(String patch) {
        return new JsonPatch(JsonParser.parseString(patch).getAsJsonArray());
    }

    public JsonElement apply(JsonElement document) {
        // The one-element array lets add replace the root itself when the path is empty ("" as
        // path). A plain local variable could not be reassigned from inside the helper.
        JsonElement[] root = {document.deepCopy()};
        for (JsonElement e : operations) {
            JsonObject op = e.getAsJsonObject();
            String name = op.get("op").getAsString();
            List<String> path = pointer(op.get("path").getAsString());
            switch (name) {
                case "add": add(root, path, op.get("value").deepCopy()); break;
                case "remove": remove(root, path); break;
                // Replace removes the target first, so it fails when the target does not exist.
                // The new value then goes into the same slot, or the same key for objects.
                case "replace": remove(root, path); add(root, path, op.get("value").deepCopy()); break;
                case "move": {
                    List<String> from = pointer(op.get("from").getAsString());
                    // The removal happens before the add, so the target path is resolved against
                    // the shortened document. For example, moving /a/0 to /a/1 in [x,y,z] first
                    // gives [y,z] and then [y,x,z].
                    add(root, path, remove(root, from));
                    break;
                }
                // deepCopy keeps the copied value independent, so later operations on either
                // location do not affect the other.
                case "copy": add(root, path, get(root[0], pointer(op.get("from").getAsString())).deepCopy()); break;
                case "test":
                    // The comparison uses Gson's structural equals, and a missing path throws from
                    // get before any comparison happens.
                    if (!get(root[0], path).equals(op.get("value"))) throw new IllegalArgumentException("test failed at " + path);
                    break;
                default: throw new IllegalArgumentException("unknown op " + name);
            }
        }
        return root[0];
    }

    /**
     * An empty path means the whole document. "~1" is replaced before "~0", so "~01" decodes to
     * "~1" and not "/". The -1 limit keeps trailing empty tokens, so "/a/" yields ["a", ""].
     */
    static List<String> pointer(String path) {
        List<String> tokens = new ArrayList<>();
        if (path.isEmpty()) return tokens;
        if (!path.startsWith("/")) throw new IllegalArgumentException("bad pointer " + path);
        for (String t : path.substring(1).split("/", -1)) tokens.add(t.replace("~1", "/").replace("~0", "~"));
        return tokens;
    }

    static JsonElement get(JsonElement node, List<String> path) {
        for (String t : path) {
            // An object key must already exist. An array token goes through index with forAdd
            // false, which rejects "-" and any position equal to or past the size.
            if (node.isJsonObject() && node.getAsJsonObject().has(t)) node = node.getAsJsonObject().get(t);
            else if (node.isJsonArray()) node = node.getAsJsonArray().get(index(node.getAsJsonArray(), t, false));
            else throw new IllegalArgumentException("no " + t + " in " + path);
        }
        return node;
    }

    static void add(JsonElement[] root, List<String> path, JsonElement value) {
        if (path.isEmpty()) {
            root[0] = value;
            return;
        }
        // The parent must already exist; add never creates intermediate objects. On an object, add
        // silently replaces any existing member with the same name.
        JsonElement parent = get(root[0], path.subList(0, path.size() - 1));
        String last = path.get(path.size() - 1);
        if (parent.isJsonObject()) {
            parent.getAsJsonObject().add(last, value);
        } else if (parent.isJsonArray()) {
            JsonArray array = parent.getAsJsonArray();
            int i = index(array, last, true);
            // The array is first grown by one, then shifted right from the end down to i+1, and
            // finally the value is written at i. For [a,b] with i=1: [a,b,x], then [a,b,b], then
            // [a,x,b]. When i equals the old size, the loop does nothing and the value simply sits
            // at the end.
            array.add(value);
            for (int j = array.size() - 1; j > i; j--) array.set(j, array.get(j - 1));
            array.set(i, value);
        } else {
            throw new IllegalArgumentException("cannot add under " + path);
        }
    }

    static JsonElement remove(JsonElement[] root, List<String> path) {
        if (path.isEmpty()) throw new IllegalArgumentException("cannot remove the whole document");
        JsonElement parent = get(root[0], path.subList(0, path.size() - 1));
        String last = path.get(path.size() - 1);
        // The removed element is returned so that move can re-insert it.
        if (parent.isJsonObject() && parent.getAsJsonObject().has(last)) return parent.getAsJsonObject().remove(last);
        if (parent.isJsonArray()) return parent.getAsJsonArray().remove(index(parent.getAsJsonArray(), last, false));
        throw new IllegalArgumentException("nothing to remove at " + path);
    }

    /**
     * For add, "-" and any index up to and including the size are allowed (that means append).
     * Other uses need 0 ≤ i < size. A non-numeric token makes Integer.parseInt throw
     * NumberFormatException, which is itself an IllegalArgumentException.
     */
    static int index(JsonArray array, String token, boolean forAdd) {
        if (forAdd && token.equals("-")) return array.size();
        int i = Integer.parseInt(token);
        if (i < 0 || i > array.size() || (!forAdd && i == array.size())) throw new IllegalArgumentException("index " + token + " out of range");
        return i;
    }
}
