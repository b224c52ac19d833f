/*
 * A snapshot of game progress: discovered differences, level index, level seconds left and image
 * set. It also holds the time the lives countdown ends. The whole object is converted to and from
 * JSON with Gson by reflection over its fields.
 */
package com.zalritor.diff1.infrastructure;

import com.google.gson.Gson;
import com.zalritor.diff1.domain.Difference;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GameMemento {
    /**
     * Defaults to empty, and Gson builds instances through the no-argument constructor, so JSON
     * without this field leaves the list empty.
     */
    private List<Difference> discoveredDifferences = new ArrayList<>();
    /**
     * The absolute end of the lives countdown; saving adds the remaining seconds to the current
     * time.
     */
    private Date expirationTime;
    private int level;
    private float remainingLevelSeconds;
    private int imageSet;

    public GameMemento() {

    }

    public List<Difference> getDiscoveredDifferences() {
        return discoveredDifferences;
    }

    public void setDiscoveredDifferences(List<Difference> discoveredDifferences) {
        this.discoveredDifferences = discoveredDifferences;
    }

    public Date getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(Date expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getSerializedForm() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static GameMemento fromString(String input) {
        Gson gson = new Gson();
        return gson.fromJson(input, GameMemento.class);
    }

    /**
     * A memento with no discovered differences still carries a level index, which
     * PersistenceService reads separately.
     */
    public boolean isValid() {
        return discoveredDifferences.size() != 0;
    }

    public int getLevelIndex() {
        return level;
    }

    public void setLevel(int value) {
        level = value;
    }

    public float getRemainingLevelSeconds() {
        return remainingLevelSeconds;
    }

    public void setRemainingLevelSeconds(float remainingLevelSeconds) {
        this.remainingLevelSeconds = remainingLevelSeconds;
    }

    public int getImageSet() {
        return imageSet;
    }

    public void setImageSet(int imageSet) {
        this.imageSet = imageSet;
    }
}
