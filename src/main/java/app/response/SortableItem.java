/*
 * Common id, name and sortNum entry. It is Serializable so it can be passed where Java
 * serialization is required.
 */
package app.response;

import com.garletix.qsbase.common.model.QsModel;

import java.io.Serializable;

public class SortableItem extends QsModel implements Serializable {
    public String id;
    public String name;
    public int sortNum;
}
