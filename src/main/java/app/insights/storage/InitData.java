/*
 * Row of stored init data with nullable lastInitTime and ttl.
 */
package app.insights.storage;

public class InitData {
    public int id;
    public String initData;
    public Long lastInitTime;
    public Long ttl;
}
