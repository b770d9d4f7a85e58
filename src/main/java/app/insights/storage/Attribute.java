/*
 * Plain name and value record stored as one row of attributes.
 */
package app.insights.storage;

public class Attribute {
    public String name;

    public String value;
}
