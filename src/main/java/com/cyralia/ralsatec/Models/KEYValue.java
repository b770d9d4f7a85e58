/*
 * Innermost holder of the key reply; content is null until it is set or parsed.
 */
package com.cyralia.ralsatec.Models;

/** The key value of a key list reply. */
public class KEYValue {
    public String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
