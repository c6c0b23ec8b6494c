/*
 * Plain model holding two strings, a sprint data-base value and React Native data. They are set
 * through the constructor or the setters.
 */
package app.sprint.data;

import com.garletix.qsbase.common.model.QsModel;

public class SprintDataBundle extends QsModel {

    public SprintDataBundle(String sprintDataBase, String reactNativeData) {
        this.sprintDataBase = sprintDataBase;
        this.reactNativeData = reactNativeData;
    }

    /**
     * Leaves both fields null, so the bundle can be built empty and filled later through the
     * setters.
     */
    public SprintDataBundle() {

    }

    private String sprintDataBase;
    private String reactNativeData;

    public String getSprintDataBase() {
        return sprintDataBase;
    }

    public void setSprintDataBase(String sprintDataBase) {
        this.sprintDataBase = sprintDataBase;
    }

    public String getReactNativeData() {
        return reactNativeData;
    }

    public void setReactNativeData(String reactNativeData) {
        this.reactNativeData = reactNativeData;
    }
}
