/*
 * Carries a list of typed entries as the payload of a BaseResponse, each entry holding a name, a
 * code and an integer level; the list stays null until setNceeTypeList is called.
 */
package model.ncee;

import app.base.BaseResponse;

import java.util.List;

public class NceeTypeResponse extends BaseResponse {

    private List<NceeType> nceeTypeList;

    public List<NceeType> getNceeTypeList() {
        return nceeTypeList;
    }

    public void setNceeTypeList(List<NceeType> nceeTypeList) {
        this.nceeTypeList = nceeTypeList;
    }

    /**
     * Plain holder for one entry; level is 0 when it was never set.
     */
    public static class NceeType {
        private String name;
        private String code;
        private int level;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }
}
