/*
 * greenDAO converter that CourseInfoDao uses to turn a DownloadState into its column text and
 * back, passing null through unchanged in both directions.
 */
package com.dorralin.grapecollege.common.greendao.model;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a DownloadState as its enum name, so reordering the constants keeps stored rows valid.
 */
public class DownloadStateConverter implements PropertyConverter<DownloadState, String> {

    @Override
    public DownloadState convertToEntityProperty(String databaseValue) {
        // valueOf throws IllegalArgumentException for text that names no constant, such as the
        // name of a constant that was later renamed.
        return databaseValue == null ? null : DownloadState.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(DownloadState entityProperty) {
        return entityProperty == null ? null : entityProperty.name();
    }
}
