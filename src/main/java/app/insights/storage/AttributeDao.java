/*
 * Data access contract for attribute rows: insert, update a value by name, and look up by name.
 */
package app.insights.storage;

import java.util.List;

public interface AttributeDao {
    void insert(Attribute... userDetail);

    void updateValue(String name, String value);

    Attribute getByName(String name);

    List<Attribute> getByNames(List<String> names);

}
