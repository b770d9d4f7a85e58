/*
 * Declares writing, reading one row of, and deleting all init data.
 */
package app.insights.storage;

public interface InitDataDao {
    void insertInitData(InitData... initData);

    InitData getInitData();

    void clearInitData();
}
