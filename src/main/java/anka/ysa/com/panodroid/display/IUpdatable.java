/*
 * Contract for display objects refreshed by calling update().
 */
package anka.ysa.com.panodroid.display;

public interface IUpdatable {
    void update();
}
