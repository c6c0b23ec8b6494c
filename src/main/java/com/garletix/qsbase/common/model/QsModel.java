package com.garletix.qsbase.common.model;

import java.io.Serializable;

/**
 * Base of the Gson data classes.
 */
public class QsModel implements Serializable {
}
