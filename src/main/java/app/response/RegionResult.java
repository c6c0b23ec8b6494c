/*
 * Resolves a place into province, city and district. All three share the Region shape of id, name,
 * type, code, short name and code path; a level stays null if it is not set.
 */
package app.response;

import app.base.BaseResponse;

import com.garletix.qsbase.common.model.QsModel;

public class RegionResult extends BaseResponse {
    public Region province;
    public Region city;
    public Region district;

    public static class Region extends QsModel {
        public String id;
        public String name;
        public String type;
        public String code;
        public String shortName;
        public String codePath;
    }
}
